/*
 * STAND-IN for HMS Push Kit's HmsMessageService (HMS is not served). Push Kit starts the app's
 * subclass with the action ACTION and an extra MESSAGE_TYPE: "received_message" (the data message
 * in the extras) goes to onMessageReceived, "new_token" (extra DEVICE_TOKEN) to onNewToken.
 */
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {

    public static final String ACTION = "com.huawei.push.action.MESSAGING_EVENT";
    public static final String MESSAGE_TYPE = "message_type";
    public static final String DEVICE_TOKEN = "device_token";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String type = intent == null ? null : intent.getStringExtra(MESSAGE_TYPE);
        if ("received_message".equals(type)) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        } else if ("new_token".equals(type)) {
            onNewToken(intent.getStringExtra(DEVICE_TOKEN));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
