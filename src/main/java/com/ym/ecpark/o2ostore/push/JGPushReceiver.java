/*
 * Handles JPush callbacks. A custom message's text is parsed into a PushMessage, its url has
 * backslashes stripped, and the message is forwarded to PushManager; a registration ID becomes the
 * device token.
 */
package com.ym.ecpark.o2ostore.push;

import android.content.Context;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.ym.ecpark.o2ostore.bean.PushMessage;

import json.bind.JsonUtil;

import quataza.QuataZa;

public class JGPushReceiver extends JPushMessageReceiver {

    @Override
    public void onMessage(Context context, CustomMessage message) {
        QuataZa.n("==> JGPushReceiver onMessage, msg = " + message.toString());
        PushMessage pushMessage = JsonUtil.fromJson(PushMessage.class, message.message);
        if (pushMessage != null) {
            PushMessage.CustomContent content = pushMessage.getCustom_content();
            // Messages without custom content are dropped before reaching PushManager.
            if (content != null) {
                // Removes every backslash from the url, so an escaped a\/b becomes a/b; a null url
                // stays null.
                String urlstr = content.getUrl() == null ? null : content.getUrl().replace("\\", "");
                content.setUrl(urlstr);
                PushManager.getInstance().handleCustomMessage(pushMessage);
            }
        }
    }

    @Override
    public void onRegister(Context context, String registrationID) {
        QuataZa.n("==> JGPushReceiver onRegister registrationID = " + registrationID);
        // Unlike the HMS service, the registration ID is stored without an emptiness check.
        PushManager.getInstance().setDeviceToken(registrationID);
    }
}
