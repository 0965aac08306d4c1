/*
 * STAND-IN for the JPush SDK's JPushMessageReceiver (JPush is not served). JPush hands its results
 * to the app as the broadcast RECEIVE_MESSAGE (category = the app's package); this base reads that
 * broadcast and calls the callback its extras name: a registration id, a custom message, or an
 * alias/tag operation result.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    public static final String RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!RECEIVE_MESSAGE.equals(intent.getAction())) {
            return;
        }
        if (intent.hasExtra(JPushInterface.EXTRA_REGISTRATION_ID)) {
            onRegister(context, intent.getStringExtra(JPushInterface.EXTRA_REGISTRATION_ID));
        } else if (intent.hasExtra(JPushInterface.EXTRA_MESSAGE)) {
            onMessage(context, new CustomMessage(intent));
        } else if (intent.hasExtra(JPushInterface.EXTRA_ALIAS)) {
            onAliasOperatorResult(context, new JPushMessage(intent));
        } else if (intent.hasExtra(JPushInterface.EXTRA_TAGS)) {
            onTagOperatorResult(context, new JPushMessage(intent));
        }
    }

    public void onRegister(Context context, String registrationId) {
    }

    public void onMessage(Context context, CustomMessage message) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage message) {
    }

    public void onTagOperatorResult(Context context, JPushMessage message) {
    }
}
