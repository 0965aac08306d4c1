/*
 * STAND-IN for the older HMS 2.x push receiver (not served). HMS 2.x delivers broadcasts to it:
 * ACTION_TOKEN (token bytes in "device_token") → onToken, ACTION_MESSAGE (message bytes in
 * "msg_data") → onPushMsg, ACTION_CLICK → onEvent(NOTIFICATION_OPENED), and ACTION_PUSH_STATE
 * ("push_state") → onPushState: the four the app's receiver takes and handles.
 */
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.nio.charset.StandardCharsets;

public abstract class PushReceiver extends BroadcastReceiver {

    public static final String ACTION_TOKEN = "com.huawei.android.push.intent.REGISTRATION";
    public static final String ACTION_MESSAGE = "com.huawei.android.push.intent.RECEIVE";
    public static final String ACTION_CLICK = "com.huawei.android.push.intent.CLICK";
    public static final String ACTION_PUSH_STATE = "com.huawei.intent.action.PUSH_STATE";

    public enum Event {
        NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Bundle extras = intent.getExtras();
        if (ACTION_TOKEN.equals(action)) {
            onToken(context, new String(intent.getByteArrayExtra("device_token"), StandardCharsets.UTF_8), extras);
        } else if (ACTION_MESSAGE.equals(action)) {
            onPushMsg(context, intent.getByteArrayExtra("msg_data"), extras);
        } else if (ACTION_CLICK.equals(action)) {
            onEvent(context, Event.NOTIFICATION_OPENED, extras);
        } else if (ACTION_PUSH_STATE.equals(action)) {
            onPushState(context, intent.getBooleanExtra("push_state", false));
        }
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public boolean onPushMsg(Context context, byte[] message, Bundle extras) {
        return false;
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }

    public void onPushState(Context context, boolean pushState) {
    }
}
