/*
 * Handles sign-out: logout unbinds the push device and sends a logout request, and both its
 * success and error callbacks run clearLoginState. The local session is therefore cleared whatever
 * the server answers. clearLoginState pauses push, drops the cached password but keeps the login
 * record, clears cached user info, opens the login screen and wipes WebView databases, cookies and
 * storage.
 */
package com.ym.ecpark.o2ostore.helper;

import android.content.Intent;

import androidx.annotation.Keep;

import com.ym.ecpark.o2ostore.AppVeteran;
import com.ym.ecpark.o2ostore.bean.UserInfo;
import com.ym.ecpark.o2ostore.request.LoginRequest;
import com.ym.ecpark.o2ostore.request.LogoutRequest;
import com.ym.ecpark.o2ostore.push.PushManager;
import com.ym.ecpark.o2ostore.ui.activity.LoginActivity;
import com.ym.ecpark.o2ostore.util.WebDataCleaner;
import com.norvatro.ard.cactus.uiaf.ActivityStack;

import app.net.http.RequestDispatcher;
import app.net.http.HttpTask;

public class SignInManagerHelper {

    /**
     * Lazily created with double-checked locking in getInstance.
     */
    private static SignInManagerHelper instance;

    private SignInManagerHelper() {

    }

    public static SignInManagerHelper getInstance() {
        if (instance == null) {
            synchronized (SignInManagerHelper.class) {
                if (instance == null) {
                    instance = new SignInManagerHelper();
                }
            }
        }
        return instance;
    }

    @Keep
    private void onLogoutCallBack(HttpTask task) {
        clearLoginState();
    }

    @Keep
    private void onLogoutErrorCallBack(HttpTask task) {
        clearLoginState();
    }

    /**
     * 直接清楚登录信息并跳转登录页面
     */
    public void clearLoginState() {
        //暂停推送
        PushManager.getInstance().pausePush();

        //修改密码
        LoginRequest loginRequest = (LoginRequest) AppVeteran.getCacheManager().getSerializable(LoginRequest.class.getName());
        // The record is written back with only the password removed, so the cached account stays
        // readable, e.g. by LogUploadHelper.
        if (loginRequest != null) {
            loginRequest.setPassword(null);
            AppVeteran.getCacheManager().put(LoginRequest.class.getName(), loginRequest);
        }

        //清空用户数据
        AppVeteran.getCacheManager().put(UserInfo.class.getName(), null);

        //跳转到登录页面
        Intent intent = new Intent(AppVeteran.getContext(), LoginActivity.class);
        // The login screen is started from whichever activity is currently on top, so one must
        // exist.
        ActivityStack.getInstance().getCurrentActivity().startActivity(intent);
        ActivityStack.getInstance().finishActivity(LoginActivity.class);

        // Web data is cleared last so that earlier pages hold no session data.
        WebDataCleaner.clearWebViewDatabases(AppVeteran.getContext());
        WebDataCleaner.clearCookies();
        WebDataCleaner.clearWebStorage();
    }

    public void logout() {
        //注销
        PushManager.getInstance().unbindDevice();
        LogoutRequest request = new LogoutRequest();
        RequestDispatcher.getInstance().dispatch(request, this);
    }

}
