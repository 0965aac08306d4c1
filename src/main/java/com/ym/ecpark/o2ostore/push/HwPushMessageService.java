/*
 * Receives HMS push callbacks. A message's data string is parsed into a PushMessage and handed to
 * PushManager for display, and a new token is stored and uploaded through PushManager.
 */
package com.ym.ecpark.o2ostore.push;

import android.text.TextUtils;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.ym.ecpark.o2ostore.bean.PushMessage;

import json.bind.JsonUtil;

import quataza.QuataZa;

public class HwPushMessageService extends HmsMessageService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        QuataZa.e("==> Hw onMessageReceived");
        // Null messages, empty data and data that parses to null are all dropped before
        // PushManager sees anything.
        if (message == null)
            return;
        String msg = message.getData();
        QuataZa.e("==> HW onMessageReceived msg = " + msg);
        if (TextUtils.isEmpty(msg))
            return;

        if (TextUtils.isEmpty(msg))
            return;
        PushMessage bean = JsonUtil.fromJson(PushMessage.class, msg);
        if (bean == null)
            return;

        PushManager.getInstance().handleCustomMessage(bean);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        QuataZa.e("==> Hw onNewToken = " + token);
        // Empty tokens are ignored so the stored token is not overwritten with one.
        if (!TextUtils.isEmpty(token))
            PushManager.getInstance().setDeviceToken(token);
    }
}
