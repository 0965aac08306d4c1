/*
 * Runs actions that page JavaScript asks the app to perform, through one JavascriptInterface entry
 * point that switches on an action string. For the user-info action it reads the stored UserInfo,
 * wraps it with LoginInfoFactory and sends it back as JSON by calling the page's "callJs" function
 * through the shared JsExecutor. For the two scan actions it opens a scanner activity from the
 * fragment for a result, with request code 1001 for plates and 1002 for VINs, so the result comes
 * back to the fragment. Any other action string does nothing.
 */
package com.ym.ecpark.o2ostore.callback;

import android.content.Intent;
import android.support.annotation.Keep;
import android.webkit.JavascriptInterface;

import com.ym.ecpark.o2ostore.AppVeteran;
import com.ym.ecpark.o2ostore.model.UserInfo;
import com.ym.ecpark.o2ostore.request.LoginInfoFactory;
import com.ym.ecpark.o2ostore.ui.ScanPlateActivity;
import com.ym.ecpark.o2ostore.ui.ScanVINActivity;
import com.ym.ecpark.o2ostore.ui.fragment.WebFragment;
import com.norvatro.ard.cactus.uiaf.HandlerManager;

import web.bridge.JsCall;
import web.bridge.JsExecutor;

import util.AppLogger;

import json.JsonUtils;

/**
 * 所有js 交给app 执行的事情 都写在这里
 */
@Keep
public class JsCallBack {

    /**
     * Owning fragment; it runs the JavaScript reply on the UI thread and starts the scanner
     * activities, so their results are delivered to it.
     */
    private WebFragment mFragment;
    private static final String ACTION_TYPE_GET_USER = "getAppUserInfo";//获取用户信息
    /**
     * 扫描车牌
     */
    private static final String ACTION_TYPE_SCAN_PLATE = "scanPlate";
    /**
     * 扫描vin
     */
    private static final String ACTION_TYPE_SCAN_VIN = "scanVin";

    public JsCallBack(WebFragment fragment) {
        mFragment = fragment;
    }

    /**
     * WebView calls JavascriptInterface methods on its own background thread, not the main thread,
     * so every branch hands its UI work to the main thread. jsonData is only logged.
     */
    @JavascriptInterface
    @Keep
    public void getActionInfo(String strType, String jsonData) {
        AppLogger.debug("---------------------> JavascriptInterface  getActionInfo = strType = " + strType + " jsonData = " + jsonData);
        if (ACTION_TYPE_GET_USER.equals(strType)) {
            // Reads the object stored under the UserInfo class name, the same key that login
            // writes after it succeeds.
            UserInfo userInfo = (UserInfo) AppVeteran.getPreferenceStore().getObject(UserInfo.class.getName());

            LoginInfoFactory loginInfo = LoginInfoFactory.createLoginInfo(JsonUtils.toJson(userInfo));
            //—— js 回调 调用方法
            JsExecutor jsExecutor = AppVeteran.getJsExecutor();
            JsCall jsCall = new JsCall(WebFragment.jsTarget);
            jsCall.setMethodName("callJs");
            jsCall.addArgument((Object) JsonUtils.toJson(loginInfo));
            // The call is built here but run through runOnUi, because evaluating script in the
            // WebView has to happen on the UI thread.
            mFragment.runOnUi(() -> jsExecutor.execute(jsCall));
        } else if (ACTION_TYPE_SCAN_PLATE.equals(strType)) {
            HandlerManager.getInstance().getMainHandler().post(() -> {
                Intent intent = new Intent(mFragment.getActivity(), ScanPlateActivity.class);
                // REORDER_TO_FRONT brings an existing scanner instance forward instead of stacking
                // a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                mFragment.startActivityForResult(intent, 1001);
            });
        } else if (ACTION_TYPE_SCAN_VIN.equals(strType)) {
            HandlerManager.getInstance().getMainHandler().post(() -> {
                Intent intent = new Intent(mFragment.getActivity(), ScanVINActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                mFragment.startActivityForResult(intent, 1002);
            });
        }
    }
}
