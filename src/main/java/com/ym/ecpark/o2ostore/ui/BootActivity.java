/*
 * Splash and first-launch screen. On API 23 and above it asks for runtime permissions, and whether
 * they are granted or denied it waits 1500 ms before running checkFirstStart. On first launch it
 * shows a three-page guide, and an extra swipe on the last page opens login. On later launches it
 * tries to log in silently with saved credentials, and it falls back to LoginActivity on a non-200
 * response, a network error or missing credentials. goToLogin records the "firstStart" flag as
 * false, so the guide is shown only until the user first reaches login.
 */
package com.ym.ecpark.o2ostore.ui;

import store.PreferenceStore;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.ym.ecpark.o2ostore.AppVeteran;
import com.ym.ecpark.o2ostore.R;
import com.ym.ecpark.o2ostore.adapter.AdapterGuidePages;
import com.ym.ecpark.o2ostore.model.ResponseData;
import com.ym.ecpark.o2ostore.model.UserInfo;
import com.ym.ecpark.o2ostore.request.LoginInfo;
import com.norvatro.ard.cactus.net.RequestManager;
import com.norvatro.ard.cactus.uiaf.PermissionsActivity;
import com.norvatro.ard.cactus.uiaf.HandlerManager;

import crypto.Encryptor;
import util.StringUtils;
import json.JsonUtils;

import connect.network.http.HttpError;

import java.util.ArrayList;

public class BootActivity extends PermissionsActivity {

    //splash 闪屏延迟毫秒值
    private final int SPLASH_DELAY_MS = 1500;
    /**
     * ViewPager positions are zero-based, so index 1 is the second guide page and index 2 is the
     * third. Position 0 is handled by the default branch.
     */
    private final int FIRST_PAGE_INDEX = 1;
    private final int SECOND_PAGE_INDEX = 2;
    /**
     * Cleared when a drag starts and set again on settling or idle. Reaching idle while it is
     * still false means the drag ended without the pager moving.
     */
    public boolean guideFinished = false;
    private ViewPager guidePager = null;
    /**
     * Stays true unless the stored "firstStart" string is non-empty. A missing key therefore shows
     * the guide.
     */
    private boolean firstStart = true;
    /**
     * Kept as one Runnable instance so onDestroy can remove the same callback that was posted;
     * without this, a delayed check could run after the activity is gone.
     */
    private final Runnable firstStartCheck = this::checkFirstStart;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boot);

        // Below API 23, permissions are granted at install time, so the flow moves on directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissions(Manifest.permission.CAMERA, Manifest.permission.VIBRATE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            onPermissionsGranted();
        }
    }

    @Override
    public void onPermissionsGranted() {
        HandlerManager.getInstance().getMainHandler().postDelayed(firstStartCheck, SPLASH_DELAY_MS);
    }

    private void checkFirstStart() {
        PreferenceStore preferenceStore = AppVeteran.getPreferenceStore();
        String firstStartStr = preferenceStore.getString("firstStart");
        if (StringUtils.isNotEmpty(firstStartStr)) {
            firstStart = Boolean.parseBoolean(firstStartStr);
        }
        if (firstStart) {
            viewHelper.showView(R.id.layoutGuidePages);
            setupGuidePages();
        } else {
            // Auto-login is tried only when saved login info exists and its password is non-empty;
            // otherwise the user goes to the login screen.
            LoginInfo loginInfo = (LoginInfo) preferenceStore.getSavedObject("login_info");
            if (loginInfo != null && StringUtils.isNotEmpty(loginInfo.getPassword())) {
                // The password is encrypted on the loaded object before it is sent, matching how
                // ChangePwdActivity encrypts passwords for requests.
                loginInfo.setPassword(Encryptor.encrypt(loginInfo.getPassword()));
                RequestManager.getInstance().login(loginInfo, this);
            } else {
                goToLogin();
            }
        }
    }

    @Keep
    private void onLoginSuccessCallBack(ResponseData responseData) {
        // Any code other than 200 counts as a failure: the server's message is shown and the user
        // goes to manual login.
        if (responseData.getCode() != 200) {
            Toast.makeText(this, responseData.getMessage(), Toast.LENGTH_SHORT).show();
            goToLogin();
        } else {
            UserInfo userInfo = JsonUtils.fromJson(UserInfo.class, responseData.getResult());
            // Stored under the UserInfo class name, the key that the account, change-password and
            // JavaScript bridge code read.
            AppVeteran.getPreferenceStore().put(UserInfo.class.getName(), userInfo);
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    @Keep
    private void onLoginErrorCallBack(HttpError error) {
        goToLogin();
    }

    @Override
    public void onPermissionsDenied(String... deniedPermissions) {
        Toast.makeText(this, "用户拒绝了权限申请,会影响正常使用!!!", Toast.LENGTH_LONG).show();
        // A denial still continues after the splash delay, with only a warning toast.
        HandlerManager.getInstance().getMainHandler().postDelayed(firstStartCheck, SPLASH_DELAY_MS);
    }

    @Override
    protected void onDestroy() {
        // Removes the pending check so it cannot start login or the guide after the activity is
        // destroyed.
        HandlerManager.getInstance().getMainHandler().removeCallbacks(firstStartCheck);
        super.onDestroy();
    }

    private void goToLogin() {
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);

        // The flag is written only while firstStart is true, so once it is false, later launches
        // that reach login do not write it again.
        if (firstStart) {
            AppVeteran.getPreferenceStore().put("firstStart", (Object) String.valueOf(false));
        }
        finish();
    }

    private void setupGuidePages() {
        ArrayList<View> pages = new ArrayList<>();
        LayoutInflater inflator = LayoutInflater.from(this);
        pages.add(inflator.inflate(R.layout.view_page_one, null));
        pages.add(inflator.inflate(R.layout.view_page_two, null));
        pages.add(inflator.inflate(R.layout.view_page_three, null));

        AdapterGuidePages bPagerAdapter = new AdapterGuidePages(pages);
        guidePager = (ViewPager) viewHelper.findView(R.id.vpBootPager);
        guidePager.setAdapter(bPagerAdapter);

        guidePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case FIRST_PAGE_INDEX:
                        viewHelper.findView(R.id.ivDotsTwo).setBackgroundResource(R.drawable.shape_round_gray);
                        viewHelper.findView(R.id.ivDotsOne).setBackgroundResource(R.drawable.shape_round_white);
                        viewHelper.findView(R.id.ivDotsThree).setBackgroundResource(R.drawable.shape_round_white);
                        break;
                    case SECOND_PAGE_INDEX:
                        viewHelper.findView(R.id.ivDotsThree).setBackgroundResource(R.drawable.shape_round_gray);
                        viewHelper.findView(R.id.ivDotsTwo).setBackgroundResource(R.drawable.shape_round_white);
                        break;
                    default:
                        viewHelper.findView(R.id.ivDotsOne).setBackgroundResource(R.drawable.shape_round_gray);
                        viewHelper.findView(R.id.ivDotsTwo).setBackgroundResource(R.drawable.shape_round_white);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // A normal swipe goes DRAGGING (false), then SETTLING (true), then IDLE, so simply
                // arriving on the last page does not open login. On the last page (item 2 of 3), a
                // drag that releases straight to IDLE without settling leaves the flag false, and
                // 2 == 3 - 1, so goToLogin runs.
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        // 当滑动到最后一个页面时候,跳转到登录界面
                        if (guidePager.getCurrentItem() == guidePager.getAdapter().getCount() - 1 && !guideFinished) {
                            goToLogin();
                        }
                        guideFinished = true;
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        guideFinished = false;
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        guideFinished = true;
                        break;
                }
            }
        });
    }

}
