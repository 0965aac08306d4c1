/*
 * Launch screen that walks through privacy consent, startup permissions, and either a first-run
 * guide or a login check, then hands off to the login or main screen. The order is fixed. onCreate
 * shows the privacy dialog unless consent is stored, and consent leads to requestStartPermissions.
 * The permission result, or a skipped request, leads to checkLoginAfterDelay, which posts a
 * delayed task that branches on the stored firstStart flag. The flags are kept as "true"/"false"
 * strings in the app key-value store, and a missing value is read as true.
 */
package com.ym.ecpark.o2ostore.ui.activity;

import app.cache.CacheManager;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import com.norvatro.ard.cactus.dialog.DialogHelper;

import app.net.http.HttpTask;

import com.baidu.mobstat.StatService;
import com.ym.ecpark.o2ostore.AppVeteran;
import com.ym.ecpark.o2ostore.R;
import com.ym.ecpark.o2ostore.adapter.AdapterGuidePages;
import com.ym.ecpark.o2ostore.bean.ApiResponse;
import com.ym.ecpark.o2ostore.bean.UserInfo;
import com.ym.ecpark.o2ostore.dialog.PrivacyPolicyDialog;
import com.ym.ecpark.o2ostore.request.UserInfoRequest;
import com.norvatro.ard.cactus.uiaf.MessageBus;
import com.norvatro.ard.cactus.uiaf.PermissionsActivity;

import app.util.StringUtils;

import app.net.http.RequestDispatcher;

import connect.network.http.joggle.RequestCallback;

import json.bind.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BootActivity extends PermissionsActivity {

    private ViewPager guidePager = null;
    /**
     * Defaults to true and is overwritten from the stored "firstStart" string when one exists, so
     * a fresh install counts as a first start.
     */
    private boolean firstStart = true;
    /**
     * Set false only while a drag is in progress; onPageScrollStateChanged uses it to decide when
     * the guide ends.
     */
    public boolean userDragging = false;
    /**
     * Kept so onDestroy can remove the delayed check if the screen closes first.
     */
    private Runnable loginCheckTask = null;

    /**
     * 登录界面
     */
    private void goToLogin(){
        startActivity(new Intent(this, LoginActivity.class));
        //引导界面第一次显示
        if (firstStart) {
            // Storing "false" makes later launches skip the guide and the permission request and
            // go straight to the login check.
            AppVeteran.getKvStore().put("firstStart", String.valueOf(false));
        }
        finish();
    }

    /**
     * 延迟检查是否是登录
     */
    private void checkLoginAfterDelay() {
        // Marks the statistics SDK as authorized; in the normal flow this runs after privacy
        // consent has been given.
        StatService.setAuthorizedState(this, true);
        //延迟检测
        loginCheckTask = () -> {
            CacheManager cacheManager = AppVeteran.getKvStore();
            String firstStartKv = cacheManager.getString("firstStart");
            if(StringUtils.isNotEmpty(firstStartKv)){
                firstStart = Boolean.parseBoolean(firstStartKv);
            }
            if(firstStart) {//第一次启动
                viewHelper.show(R.id.navigation_cover);
                showGuidePages();//显示导航页
            }else {//登录已有账号的验证
                UserInfo userInfo = (UserInfo) cacheManager.getSerializable(UserInfo.class.getName());
                // With no cached user there is nothing to validate, so the screen goes straight to
                // login.
                if(userInfo != null) {
                    UserInfoRequest userInfoRequest = new UserInfoRequest();
                    // Checks the saved login with the server before entering the app; the reply is
                    // handled by onGetUserInfoSCB or onLoginErrorCallBack.
                    RequestDispatcher.getInstance().send(userInfoRequest, this);
                }else {
                    goToLogin();
                }
            }
        };
        // Runs the check 1500 ms later on the shared handler, so the boot screen stays visible for
        // that time.
        MessageBus.getInstance().getHandler().postDelayed(loginCheckTask, 1500);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boot);
        setHomeKeyEnabled(true);
        //显示隐私政策
        showPrivacyIfNeeded();
    }

    /**
     * 根据是否第一次启动显示隐私政策条款
     */
    private void showPrivacyIfNeeded() {
        String firstShowDialogKv =
                AppVeteran.getKvStore().getString("firstShowPrivacyDialog");
        // A missing value shows the dialog; in this class only onDialogAgreeCB stores "false".
        boolean showPrivacy = StringUtils.isNotEmpty(firstShowDialogKv) ? Boolean.parseBoolean(firstShowDialogKv) : true;
        if (showPrivacy) {
            PrivacyPolicyDialog privacyPolicyDialog =
                    PrivacyPolicyDialog.builder(this, this);
            // The dialog calls these methods on this activity by name. The first continues
            // startup; the second closes this screen.
            privacyPolicyDialog.setPrivacyClickListener("onDialogAgreeCB");
            privacyPolicyDialog.setUserAgreementClickListener("onDialogExitCB");
            DialogHelper.show(privacyPolicyDialog);
        }else {
            requestStartPermissions();
        }
    }

    /**
     * onDialogAgree
     * @param dialog PrivacyPolicyDialog
     */
    @Keep
    private void onDialogAgreeCB(PrivacyPolicyDialog dialog) {
        DialogHelper.dismiss(dialog);
        // Stored before continuing so later launches skip the dialog.
        AppVeteran.getKvStore().put("firstShowPrivacyDialog", String.valueOf(false));
        requestStartPermissions();
    }

    /**
     * onDialogExit
     * @param dialog PrivacyPolicyDialog
     */
    @Keep
    private void onDialogExitCB(PrivacyPolicyDialog dialog) {
        DialogHelper.dismiss(dialog);
        // Declining ends startup here: no permissions are requested and no login check runs.
        finish();
    }

    /**
     * 启动权限
     */
    private void requestStartPermissions() {
        String firstStartKv = AppVeteran.getKvStore().getString("firstStart");
        if(StringUtils.isNotEmpty(firstStartKv)) {
            firstStart = Boolean.parseBoolean(firstStartKv);
        }
        // Permissions are requested only on a first start on Android 6.0 or later; otherwise
        // startup goes straight to the login check. The grant and denial callbacks both continue
        // the same way, so a denial does not stop startup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && firstStart) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.VIBRATE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.INTERNET}, 0x123);
        } else {
            checkLoginAfterDelay();
        }
    }

    /**
     * 登录有效性验证回调
     * @param task HttpTask
     */
    @Keep
    private void onGetUserInfoSCB(HttpTask task) {
        ApiResponse apiResponse = (ApiResponse) task.getResult();
        // On 200 the server's user data replaces the cached record. The token, sign salt and
        // enAccount are copied over from the old record, so those stored values survive the
        // replacement.
        if (apiResponse.getCode() == 200) {
            UserInfo oldUserInfo = (UserInfo) AppVeteran.getKvStore().getSerializable(UserInfo.class.getName());
            UserInfo newUserInfo = JsonUtil.fromJson(UserInfo.class, apiResponse.getData());
            newUserInfo.setToken(oldUserInfo.getToken());
            newUserInfo.setSignSalt(oldUserInfo.getSignSalt());
            newUserInfo.setEnAccount(oldUserInfo.getEnAccount());
            //更新本地保存用户信息
            AppVeteran.getKvStore().put(UserInfo.class.getName(), newUserInfo);

            // Passes the account value to the dispatcher's callback under the header name
            // enAccount.
            RequestCallback requestCallback = RequestDispatcher.getInstance().getCallback();
            Map<String, Object> headers = new HashMap<>();
            headers.put("enAccount", newUserInfo.getEnAccount());
            requestCallback.onHeaders(headers);

            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            // Any other code shows the server message and falls back to the login screen.
            Toast.makeText(this, apiResponse.getMessage(), Toast.LENGTH_SHORT).show();
            goToLogin();
        }
    }

    @Keep
    private void onLoginErrorCallBack(HttpTask task) {
        // A failed request also falls back to the login screen.
        goToLogin();
    }

    /**
     * 引导页显示
     */
    private void showGuidePages(){
        // There are three guide pages, so the last index is 2.
        ArrayList<View> views = new ArrayList<>();
        LayoutInflater inflater = LayoutInflater.from(this);
        views.add(inflater.inflate(R.layout.guide_page_01, null));
        views.add(inflater.inflate(R.layout.guide_page_02, null));
        views.add(inflater.inflate(R.layout.guide_page_03, null));
        AdapterGuidePages adapter = new AdapterGuidePages(views);
        guidePager = (ViewPager) viewHelper.findViewById(R.id.guide_pages_container);
        guidePager.setAdapter(adapter);
        guidePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // Switches the indicator dot backgrounds according to the selected page index.
                switch (arg0){
                    case 1:
                        viewHelper.findViewById(R.id.point_3).setBackgroundResource(R.drawable.boot_point_on);
                        viewHelper.findViewById(R.id.point_1).setBackgroundResource(R.drawable.boot_point_off);
                        viewHelper.findViewById(R.id.point_2).setBackgroundResource(R.drawable.boot_point_off);
                        break;
                    case 2:
                        viewHelper.findViewById(R.id.point_2).setBackgroundResource(R.drawable.boot_point_on);
                        viewHelper.findViewById(R.id.point_3).setBackgroundResource(R.drawable.boot_point_off);
                        break;
                    default:
                        viewHelper.findViewById(R.id.point_1).setBackgroundResource(R.drawable.boot_point_on);
                        viewHelper.findViewById(R.id.point_3).setBackgroundResource(R.drawable.boot_point_off);
                        break;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int status) {
                // goToLogin runs when the pager comes to rest on the last page and no settling
                // phase has followed the latest drag. A drag sets the flag false and settling sets
                // it true. For example, after a swipe from page 1 to page 2 the settling phase
                // sets the flag true, so merely arriving on the last page does not end the guide.
                // Each idle state sets the flag true again.
                switch (status){
                    case ViewPager.SCROLL_STATE_IDLE:
                        if (guidePager.getCurrentItem() == guidePager.getAdapter().getCount() - 1 && !userDragging) {
                            goToLogin();
                        }
                        userDragging = true;
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        userDragging = false;
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        userDragging = true;
                        break;
                }
            }
        });
    }

    @Override
    public void onPermissionsGranted(String... permissions) {
        // Grant and denial both proceed to the login check.
        checkLoginAfterDelay();
    }

    @Override
    public void onPermissionsDenied(String... permissions) {
        checkLoginAfterDelay();
    }

    @Override
    protected void onDestroy() {
        // Removes the delayed login check so it cannot run after the screen is destroyed, for
        // example when the user leaves during the 1.5-second delay.
        if (loginCheckTask != null) {
            MessageBus.getInstance().getHandler().removeCallbacks(loginCheckTask);
        }
        super.onDestroy();
    }
}
