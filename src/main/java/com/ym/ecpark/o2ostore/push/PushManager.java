/*
 * Picks one push provider per device and keeps the device token in step with the server. init
 * reads a cached ROM code, or detects and caches it, then chooses JPush, Mi push or HMS and
 * records the choice in pushChannel; resumePush and pausePush then start or stop that provider.
 * Every receiver reports tokens through setDeviceToken, which uploads the token once a cached user
 * exists, and the HTTP callback marks the upload done only on code 200. Incoming custom messages
 * become notifications whose click opens MainActivity with the message url.
 */
package com.ym.ecpark.o2ostore.push;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Keep;

import app.worker.BaseTask;
import app.worker.TaskManager;

import base.config.services.loader.AppConfig;
import app.notify.NotificationBuilder;
import app.notify.NotificationManager;
import app.net.http.RequestDispatcher;

import app.cache.CacheManager;

import cn.jpush.android.api.JPushInterface;

import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.push.HmsMessaging;
import com.xiaomi.mipush.sdk.g_2;
import com.ym.ecpark.o2ostore.AppVeteran;
import com.ym.ecpark.o2ostore.R;
import com.ym.ecpark.o2ostore.bean.ApiResponse;
import com.ym.ecpark.o2ostore.bean.PushMessage;
import com.ym.ecpark.o2ostore.bean.UserInfo;
import com.ym.ecpark.o2ostore.request.DeletePushTokenRequest;
import com.ym.ecpark.o2ostore.request.PushTokenRequest;
import com.ym.ecpark.o2ostore.ui.activity.MainActivity;
import com.ym.ecpark.o2ostore.util.DeviceUtil;

import quataza.QuataZa;

import app.net.http.HttpTask;

import app.util.StringUtils;

/**
 * Push 配置管理类
 */
public class PushManager {

    /**
     * Lazily created singleton; getInstance checks and creates it inside a lock on the class, so
     * concurrent first calls yield one instance.
     */
    private static PushManager instance;

    /**
     * Provider chosen by init: 1 for JPush, 2 for Mi push, 3 for HMS. It is -1 before init, and
     * then resumePush and pausePush do nothing.
     */
    private int pushChannel = -1;

    /**
     * 通知
     */
    private NotificationBuilder notification = null;

    /**
     * 通知ID
     */
    private int notificationId = 1;

    /**
     * 设备的推送token
     */
    private String deviceToken;

    /**
     * token是否上送到服务器
     */
    private boolean tokenUploaded = false;

    /**
     * 华为推送是否打开
     */
    private boolean hmsPushOn = false;

    /**
     * Kept so the task can stop itself through TaskManager once the token fetch ends.
     */
    private HwTokenTask hwTokenTask;

    private PushManager() {
    }

    /**
     * The request code is the notification id, and FLAG_UPDATE_CURRENT replaces the extras of a
     * pending intent with the same code. Distinct ids therefore keep each notification's url
     * separate.
     */
    private PendingIntent buildClickIntent(String data, int id) {
        Intent intent = new Intent(AppVeteran.getContext(), MainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("intent_key_url", data);
        intent.putExtras(bundle);
        return PendingIntent.getActivity(AppVeteran.getContext(), id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static PushManager getInstance() {
        synchronized (PushManager.class) {
            if (instance == null) {
                instance = new PushManager();
            }
        }
        return instance;
    }

    /**
     * 初始化
     */
    public PushManager init() {
        // The ROM code is cached under sys_code so detection runs once; later calls parse the
        // cached string.
        final CacheManager cache = AppVeteran.getCache();
        String codeStr = cache.getString("sys_code");
        int code;
        if (StringUtils.isEmpty(codeStr)) {
            code = DeviceUtil.getRomType();
            cache.put("sys_code", String.valueOf(code));
        } else {
            code = Integer.parseInt(codeStr);
        }

        // 1002 selects Mi push, 1003 selects HMS, and any other code falls back to JPush. HMS is
        // not started here; resumePush starts it when pushChannel is 3.
        if (code == 1002) {//小米系统
            initXiaomiPush();

            pushChannel = 2;
        } else if (code == 1003) //华为系统
        {
            pushChannel = 3;
        } else {
            initJPush();
            pushChannel = 1;
        }
        return instance;
    }

    private void startHuaweiPush()
    {
        // Turns push on, then fetches the token in HwTokenTask through TaskManager rather than
        // inline.
        HmsMessaging.getInstance(AppVeteran.getContext()).turnOnPush();

        hwTokenTask = new HwTokenTask();
        TaskManager.getInstance().acquireBasic(hwTokenTask, null);
    }

    /**
     * 初始化极光推送平台
     */
    private void initJPush() {
        JPushInterface.setDebugMode(false);
        JPushInterface.init(AppVeteran.getContext());

        // 获取Registration ID
        String jiPushToken = JPushInterface.getRegistrationID(AppVeteran.getContext());
        QuataZa.n("==> PushManager initJiPush token = " + jiPushToken);

        // An empty ID is not stored; JGPushReceiver also passes IDs to setDeviceToken when
        // registration is reported.
        if (!TextUtils.isEmpty(jiPushToken)) {
            getInstance().setDeviceToken(jiPushToken);
        }
    }

    private void initXiaomiPush() {
        g_2.s(AppVeteran.getContext());
        g_2.J(AppVeteran.getContext(), "YOUR_MI_PUSH_APP_ID", "YOUR_MI_PUSH_APP_KEY");
    }

    /**
     * 上送device token
     */
    private void uploadDeviceInfo() {
        // Skips the upload once tokenUploaded is true. Only onPushRegSCB sets it, on code 200, so
        // calls made before that response can send again.
        if (tokenUploaded) {
            return;
        }
        // Without a cached user nothing is sent; the token stays in deviceToken and goes out on
        // the next setDeviceToken call, the only caller of this method.
        UserInfo userInfo = (UserInfo) AppVeteran.getCache().getSerializable(UserInfo.class.getName());
        if (userInfo != null) {
            // A device by maker X, model Y, release 13 sends X(Y) and Android: 13, with model set
            // to the ROM code, such as 1002.
            String devModel = Build.MANUFACTURER + "(" + Build.MODEL + ")";
            String devSystem = "Android: " + Build.VERSION.RELEASE;
            String model = String.valueOf(PushManager.getInstance().getSysCode());
            PushTokenRequest httpRequest = new PushTokenRequest();
            httpRequest.setDeviceToken(deviceToken);
            httpRequest.setDeviceModel(devModel);
            httpRequest.setDeviceSystem(devSystem);
            httpRequest.setModel(model);
            RequestDispatcher.getInstance().send(httpRequest, this);
        }
    }

    /**
     * Same lookup as init but without caching a detected code, so before init it detects the ROM
     * type on each call.
     */
    public int getSysCode(){
        final CacheManager cache = AppVeteran.getCache();
        String codeStr = cache.getString("sys_code");
        int code;
        if (StringUtils.isEmpty(codeStr)) {
            code = DeviceUtil.getRomType();
        } else {
            code = Integer.parseInt(codeStr);
        }

        return code;
    }

    /**
     * 通知
     */
    private void showNotification(int msgId, String title, String data) {
        if (notification == null) {
            notification = new NotificationBuilder(AppVeteran.getContext());
        }
        // Adding the running counter makes ids differ even when msgId repeats: msgId 5 gives id 6
        // on the first call and 7 on the next.
        final int id = msgId + notificationId;
        notification.setNotificationId(id);
        // The message description becomes the title, the body is a fixed prompt, and the click
        // intent carries the url.
        notification.setContent(title, "点击查看", buildClickIntent(data, id), R.mipmap.icon_notify_msg, false);
        NotificationManager.getInstance().show(notification);

        notificationId++;
    }

    /**
     * 处理自定义消息
     */
    public void handleCustomMessage(PushMessage bean) {
        PushMessage.CustomContent cBean = bean.getCustom_content();
        if (bean == null || cBean == null) {
            return;
        }
        showNotification(cBean.getMsgId(), bean.getDescription(), cBean.getUrl());
    }

    /**
     * 解绑设备
     */
    public void unbindDevice() {
        // Clears the flag at once, without waiting for the delete response, so the next
        // setDeviceToken uploads again.
        final DeletePushTokenRequest request = new DeletePushTokenRequest();
        RequestDispatcher.getInstance().send(request, instance);
        tokenUploaded = false;
    }

    /**
     * Every provider reports its token here; storing it first means any later call retries the
     * upload with the latest token.
     */
    public void setDeviceToken(String token) {
        deviceToken = token;
        uploadDeviceInfo();
    }

    //重新启动推送
    public void resumePush() {
        // For JPush the current registration ID is re-sent before resuming, so a token missed
        // earlier is uploaded once a user is cached.
        if (pushChannel == 1) {
            String jiPushToken = JPushInterface.getRegistrationID(AppVeteran.getContext());
            QuataZa.e("==> startPush jiPushToken = " + jiPushToken);

            if (StringUtils.isNotEmpty(jiPushToken)) {
                setDeviceToken(jiPushToken);
            }
            JPushInterface.resumePush(AppVeteran.getContext());
        } else if (pushChannel == 3) {
            // The hmsPushOn guard skips starting HMS again; pausePush resets the flag to false
            // after turning push off.
            if (hmsPushOn) {
                return;
            }
            startHuaweiPush();
        } else if (pushChannel == 2) {
            g_2.s(AppVeteran.getContext());
            g_2.U(AppVeteran.getContext(), "YOUR_MI_PUSH_APP_ID");
        }

    }

    //停止推送
    public void pausePush() {
        if (pushChannel == 1) {
            JPushInterface.stopPush(AppVeteran.getContext());
        } else if (pushChannel == 3) {
            if (hmsPushOn) {
                HmsMessaging.getInstance(AppVeteran.getContext()).turnOffPush();
                hmsPushOn = false;
            }
        } else if (pushChannel == 2) {
            g_2.r(AppVeteran.getContext());
            g_2.l0(AppVeteran.getContext());
        }
    }

    //----------------------------------------------------------------------------------
    // 推送上送服务器HTTP回调
    //----------------------------------------------------------------------------------
    @Keep
    private void onPushRegSCB(HttpTask task) {
        // The result is cast to ApiResponse; any code other than 200 leaves tokenUploaded false,
        // so the next setDeviceToken retries.
        ApiResponse response = (ApiResponse) task.getResult();
        tokenUploaded = response.getCode() == 200;
    }

    /**
     * Fetches the HMS token inside stop(), using the app id from the client/app_id entry of
     * AppConfig, and passes a non-empty token to setDeviceToken.
     */
    private class HwTokenTask extends BaseTask {

        @Override
        protected void stop() {
            try {
                String appId = AppConfig.fromContext(AppVeteran.getContext())
                        .getString("client/app_id");
                String token = HmsInstanceId.getInstance(AppVeteran.getContext()).getToken(appId, "HCM");
                QuataZa.e("==> Hw PushToken = " + token);
                if (!TextUtils.isEmpty(token))
                    PushManager.this.setDeviceToken(token);
            } catch (ApiException e) {
                e.printStackTrace();
            } finally {
                // The finally block stops the task whatever the outcome of the fetch.
                TaskManager.getInstance().stopTask(hwTokenTask);
            }
        }
    }
}
