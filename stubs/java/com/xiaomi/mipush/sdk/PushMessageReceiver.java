/*
 * STAND-IN for the MiPush SDK's PushMessageReceiver (not served; the app overrides its obfuscated
 * callbacks a/b/c). MiPush hands results to the app as the broadcasts RECEIVE_MESSAGE and
 * MESSAGE_ARRIVED carrying the message in KEY_MESSAGE; this base calls a (onCommandResult) for a
 * command result, b (onNotificationMessageArrived) for an arrival, and c
 * (onNotificationMessageClicked) for a click on a notified message.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";
    public static final String KEY_MESSAGE = "key_message";

    @Override
    public void onReceive(Context context, Intent intent) {
        Serializable message = intent.getSerializableExtra(KEY_MESSAGE);
        if (message instanceof MiPushCommandMessage) {
            a(context, (MiPushCommandMessage) message);
        } else if (message instanceof MiPushMessage) {
            if (MESSAGE_ARRIVED.equals(intent.getAction())) {
                b(context, (MiPushMessage) message);
            } else if (((MiPushMessage) message).isNotified()) {
                c(context, (MiPushMessage) message);
            }
        }
    }

    /** onCommandResult */
    public void a(Context context, MiPushCommandMessage message) {
    }

    /** onNotificationMessageArrived */
    public void b(Context context, MiPushMessage message) {
    }

    /** onNotificationMessageClicked */
    public void c(Context context, MiPushMessage message) {
    }
}
