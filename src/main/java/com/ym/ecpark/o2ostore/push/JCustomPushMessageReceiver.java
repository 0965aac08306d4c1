/*
 * Logs the results of JPush alias and tag operations through QuataZa.info, after the base receiver
 * has handled them.
 */
package com.ym.ecpark.o2ostore.push;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import quataza.QuataZa;

public class JCustomPushMessageReceiver extends JPushMessageReceiver {
    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        // The super call comes first, so the library's default handling still runs before the log
        // line.
        super.onAliasOperatorResult(context, jPushMessage);
        QuataZa.info("JiCustomPushMessageReceiver onAliasOperatorResult jPushMessage = " + jPushMessage);
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onTagOperatorResult(context, jPushMessage);
        QuataZa.info("JiCustomPushMessageReceiver onTagOperatorResult " + jPushMessage);
    }
}
