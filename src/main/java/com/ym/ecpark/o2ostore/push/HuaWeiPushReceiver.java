/*
 * Handles Huawei push events. The device token is stored in PushManager. Each message body is
 * parsed as JSON into a PushMessage and passed to PushManager. When a notification or its button
 * is opened, that notification is cancelled by the id in extras. Every override calls the
 * superclass first or returns its result, so its handling still runs.
 */
package com.ym.ecpark.o2ostore.push;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.support.api.push.PushReceiver;
import com.ym.ecpark.o2ostore.bean.PushMessage;
import json.bind.JsonUtil;
import quataza.QuataZa;

public class HuaWeiPushReceiver extends PushReceiver {
    @Override
    public void onToken(Context context, String token, Bundle extras) {
        super.onToken(context, token, extras);
        PushManager.getInstance().setDeviceToken(token);
        QuataZa.e("HuaWeiPushReceiver onToken = " + token);
    }


    @Override
    public boolean onPushMsg(Context context, byte[] message, Bundle extras) {
        if (message != null) {
            // The bytes are decoded with the platform default charset, which is UTF-8 on Android.
            String msg = new String(message);
            QuataZa.e("HuaWeiPushReceiver onPushMsg msg = " + msg);
            PushMessage pushMessage = JsonUtil.fromJson(PushMessage.class, msg);
            PushManager.getInstance().handleCustomMessage(pushMessage);
        }
        // The superclass result is returned unchanged, whether or not a message was parsed.
        return super.onPushMsg(context, message, extras);
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        super.onEvent(context, event, extras);
        // The check comes after super.onEvent, so the superclass still sees every event, including
        // null ones.
        if(context == null||event==null){
            return;
        }
        QuataZa.debug("HuaWeiPushReceiver onEvent event = " + event);
        if (Event.NOTIFICATION_OPENED == event || Event.NOTIFICATION_CLICK_BTN == event) {
            // 0 is the fallback for a missing key, so it means there is no notification to cancel.
            int notifyId = extras.getInt("pushNotifyId", 0);
            if (notifyId != 0) {
                NotificationManager notificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(notifyId);
            }
            String message = extras.getString("pushMsg", "");
            QuataZa.debug("HuaWeiPushReceiver onEvent message = " + message);
        }
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        super.onPushState(context, pushState);
        QuataZa.debug("HuaWeiPushReceiver onPushState pushState = " + pushState);
    }
}
