/*
 * Bridges calls from a web page into the app: the page passes a JSON string to getActionInfo,
 * which parses it into a JsMessage and branches on its action type. Depending on the type, it
 * sends the cached user info back to the page through the event bus, opens a plate or VIN scan
 * screen for a result, or opens another web screen. Other types start an APK update, clear the
 * login state, show an error view or share a page. Each instance is bound to either a WebFragment
 * or a WebActivity, and actions that start screens or show the error view use the fragment when
 * present and otherwise the activity.
 */
package com.ym.ecpark.o2ostore.js;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import androidx.annotation.Keep;

import app.event.Event;
import app.event.EventBus;

import app.net.http.RequestDispatcher;

import com.ym.ecpark.o2ostore.AppVeteran;
import com.ym.ecpark.o2ostore.bean.ShareInfo;
import com.ym.ecpark.o2ostore.bean.UserInfo;
import com.ym.ecpark.o2ostore.bean.VersionInfo;
import com.ym.ecpark.o2ostore.helper.SignInManagerHelper;
import com.ym.ecpark.o2ostore.helper.UpdateVersionHelper;
import com.ym.ecpark.o2ostore.request.UserInfoRequest;
import com.ym.ecpark.o2ostore.ui.activity.ScanPlateActivity;
import com.ym.ecpark.o2ostore.ui.activity.ScanVINActivity;
import com.ym.ecpark.o2ostore.ui.common.WebActivity;
import com.ym.ecpark.o2ostore.ui.fragment.WebFragment;
import com.ym.ecpark.o2ostore.wxapi.WxShareHelper;

import com.norvatro.ard.cactus.uiaf.MessageBus;

import json.bind.JsonUtil;

import quataza.QuataZa;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述: web端js回调。
 */
@Keep
public class JsCallBack {

    /**
     * js 回调action类型 获取app用户信息, userInfo
     */
    private static final String ACTION_TYPE_GET_USER = "getAppUserInfo";

    /**
     * js 回调action类型 打开第三方网页
     */
    private static final String ACTION_TYPE_OPEN_THIRD_WEB = "openThirdWeb";

    /**
     * js 回调action类型 扫码车牌号
     */
    private static final String ACTION_TYPE_SCAN_PLATE = "scanPlate";

    /**
     * js 回调action类型 扫码vin码
     */
    private static final String ACTION_TYPE_SCAN_VIN = "scanVin";

    /**
     * js 回调action类型 更新apk
     */
    private static final String ACTION_TYPE_UPDATE_APK = "updateApk";

    /**
     * js 回调action类型 分享
     */
    private static final String JS_CALL_BACK_ACTION_SHARE = "shareaction";

    /**
     * js 回调action类型 退出登录
     */
    private static final String JS_CALL_LOGOUT = "logout";

    /**
     * js 回调action类型 网页加载失败
     */
    private static final String JS_CALL_WEB_LOAD_FAIL = "webLoadFail";

    /** The name under which the pages reach this bridge. */
    public static final String NAME = "JsCallBack";

    /**
     * Exactly one of mFragment and mActivity is set, by whichever constructor ran, and the other
     * stays null; the branches below test mFragment to pick the host.
     */
    private WebFragment mFragment;

    private WebActivity mActivity;

    /**
     * Rejects a null host with NullPointerException, so the field chosen here can be used later
     * without null checks.
     */
    public JsCallBack(WebActivity activity) {
        if (activity == null) {
            throw new NullPointerException("activity is null !!!");
        }
        mActivity = activity;
    }

    public JsCallBack(WebFragment fragment) {
        if (fragment == null) {
            throw new NullPointerException("fragment is null !!!");
        }
        mFragment = fragment;
    }

    /**
     * Entry point for the page, whose JSON must carry the actionType and data fields of JsMessage.
     * A null parse result returns early, and an unknown action type falls through every branch and
     * does nothing. Methods exposed through JavascriptInterface run on a WebView background
     * thread, so UI work below is posted to the MessageBus handler or run through runAction.
     */
    @Keep
    @JavascriptInterface
    public void getActionInfo(final String jsonData) {
        QuataZa.e("---------------------> JavascriptInterface  getActionInfo  jsonData = " + jsonData);

        final JsMessage message = JsonUtil.fromJson(JsMessage.class, jsonData);
        if (message == null) {
            return;
        }

        //获取当前app用户信息
        if (ACTION_TYPE_GET_USER.equals(message.getActionType())) {
            //获取用户信息
            UserInfo userInfo = (UserInfo) AppVeteran.getCache().getFromMemory(UserInfo.class.getName());
            // Stamps the app version onto the cached user info before it is serialized for the
            // page.
            userInfo.setV(UpdateVersionHelper.getHelper().getOriginalVersion());
            // The user JSON becomes the data of a passUserInfo message, and that message is
            // serialized again as the event payload, so the user info is a JSON string nested
            // inside JSON.
            final JsMessage loginMessage = JsMessage.createLoginInfo(JsonUtil.toJson(userInfo));
            final EventBus eventBus = AppVeteran.getEventBus();
            final Event event = new Event();
            // The event is posted only when a fragment hosts the bridge, and it goes through the
            // fragment's runAction rather than being posted directly.
            event.setTopic(WebFragment.shareKey);
            event.setTag("callJs");
            event.setPayload(JsonUtil.toJson(loginMessage));
            if (null != mFragment)
                mFragment.runAction(() -> eventBus.post(event));
        } else if (ACTION_TYPE_SCAN_PLATE.equals(message.getActionType())) { //打开扫车牌号
            // Starting the activity is posted to the MessageBus handler instead of running on the
            // bridge thread. Request code 1001 tells the host's result callback that a plate scan
            // returned, as 1002 does for VIN below.
            MessageBus.getInstance().getHandler().post(() -> {
                Intent intent = new Intent(AppVeteran.getContext(), ScanPlateActivity.class);
                if (null != mFragment)
                    mFragment.startActivityForResult(intent, 1001);
                else
                    mActivity.startActivityForResult(intent, 1001);
            });

        } else if (ACTION_TYPE_SCAN_VIN.equals(message.getActionType())) { //打开扫vin码
            MessageBus.getInstance().getHandler().post(() -> {
                Intent intent = new Intent(AppVeteran.getContext(), ScanVINActivity.class);
                if (null != mFragment)
                    mFragment.startActivityForResult(intent, 1002);
                else
                    mActivity.startActivityForResult(intent, 1002);
            });
        } else if (ACTION_TYPE_OPEN_THIRD_WEB.equals(message.getActionType())) {

            // If data is not JSON or lacks url, the exception is printed and url stays null, yet
            // the web screen is still started with that null url.
            String url = null;
            try {
                url = new JSONObject(message.getData()).getString("url");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(AppVeteran.getContext(), WebActivity.class);
            intent.putExtra("intent_key_url", url);
            intent.putExtra("intent_key_is_show_tile", true);
            if (null != mFragment)
                mFragment.startActivity(intent);
            else
                mActivity.startActivity(intent);

            UserInfoRequest request = new UserInfoRequest();
            RequestDispatcher.getInstance().send(request, this);
        } else if (ACTION_TYPE_UPDATE_APK.equals(message.getActionType())) {//调用app的apk更新
            // Data must be JSON for a VersionInfo; the dialog flag is switched on before update is
            // handed the parsed version.
            VersionInfo versionInfo = JsonUtil.fromJson(VersionInfo.class, message.getData());
            UpdateVersionHelper.getHelper().setNeedShowDialog(true);
            UpdateVersionHelper.getHelper().update(versionInfo);
        } else if (JS_CALL_LOGOUT.equals(message.getActionType())) {
            SignInManagerHelper.getInstance().clearLoginState();
        } else if (JS_CALL_WEB_LOAD_FAIL.equals(message.getActionType())) {
            // showErrorView changes views, so it is posted to the MessageBus handler for whichever
            // host is set.
            if (null != mFragment)
                MessageBus.getInstance().getHandler().post(() -> mFragment.showErrorView());
            else
                MessageBus.getInstance().getHandler().post(() -> mActivity.showErrorView());
        } else if (JS_CALL_BACK_ACTION_SHARE.equals(message.getActionType())) {
            //分享
            ShareInfo shareInfo = JsonUtil.fromJson(ShareInfo.class, message.getData());
            // Share data that does not parse into ShareInfo is dropped silently; otherwise its
            // title, details and url go to WxShareHelper.
            if (shareInfo != null) {
                WxShareHelper.getInstance().shareWebPage(shareInfo.getTitle(), shareInfo.getDetails(), shareInfo
                        .getUrl(), null, 0);
            }
        }
    }

}
