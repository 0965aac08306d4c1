/*
 * Account-settings screen that shows the signed-in user's details and routes taps to logout, phone
 * binding or management, password change and account cancellation. onCreate wires the title bar
 * back button and four rows to the single onClick handler. onResume refills the views each time
 * the screen comes back, so changes made in child screens show up here. The password screen is
 * started for a result so that a successful change, which signs the user out, also closes this
 * screen.
 */
package com.ym.ecpark.o2ostore.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.norvatro.ard.cactus.dialog.DialogHelper;

import com.ym.ecpark.o2ostore.AppVeteran;
import com.ym.ecpark.o2ostore.R;
import com.ym.ecpark.o2ostore.bean.UserInfo;
import com.ym.ecpark.o2ostore.dialog.CurrencyDialog;
import com.ym.ecpark.o2ostore.dialog.LogoutAccountDialog;
import com.ym.ecpark.o2ostore.helper.SignInManagerHelper;
import com.ym.ecpark.o2ostore.helper.TitleBarHelper;
import com.norvatro.ard.cactus.uiaf.BaseActivity;
import com.norvatro.ard.cactus.uiaf.ViewInjector;

import app.util.StringUtils;

public class AccountManageActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // 256 is the request code passed when starting ChangePwdActivity. That screen returns
        // RESULT_OK only after a successful change and logout, so staying here would show a stale
        // account.
        if(256 == requestCode && resultCode == Activity.RESULT_OK) {
            finish();//重新登录
        }
    }

    /**
     * 点击事件
     * @param view 视图
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // The title bar back button is wired to this listener and has no case of its own, so
            // it falls to default and closes the screen.
            default://返回
                finish();
                break;
            case R.id.btn_logout://登出
                SignInManagerHelper.getInstance().logout();
                finish();
                break;
            case R.id.tx_phone://注册手机号
            {
                // Reads the cached user record to choose the target screen: with no mobile on file
                // it opens the binding screen, otherwise the mobile management screen.
                UserInfo userInfo = (UserInfo) AppVeteran.getKvStore().getSerializable(UserInfo.class.getName());
                if (StringUtils.isEmpty(userInfo.getUserMobile())) {
                    startActivity(new Intent(this, BindPhoneActivity.class));
                } else {
                    startActivity(new Intent(this, MobileManager.class));
                }
                break;
            }
            case R.id.login_pwd://修改登录密码
                startActivityForResult(new Intent(this, ChangePwdActivity.class), 256);
                break;
            case R.id.logout_account://注销账号
                DialogHelper.show(CurrencyDialog.builder(LogoutAccountDialog.class, this));
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_manage);
        setSwipeBackEnabled(true);
        TitleBarHelper titleBarHelper = new TitleBarHelper(viewHelper);
        titleBarHelper.getRightText().setVisibility(View.GONE);
        titleBarHelper.setTitleColor(R.color.colorText);
        titleBarHelper.setTitleRes(R.string.account_manage);
        titleBarHelper.setBarColor(R.color.colorOther1);
        titleBarHelper.setLeftClickListener(this);
        viewHelper.setOnClickListener(R.id.tx_phone, this);
        viewHelper.setOnClickListener(R.id.logout_account, this);
        viewHelper.setOnClickListener(R.id.btn_logout, this);
        viewHelper.setOnClickListener(R.id.login_pwd, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserInfo userInfo = (UserInfo) AppVeteran.getKvStore().getFromMemory(UserInfo.class.getName());
        String userMobile = null;
        if (userInfo != null) {
            // Binds the cached user's fields onto the matching views; the mobile number is handled
            // separately below.
            ViewInjector.inject(this, userInfo);
            userMobile = userInfo.getUserMobile();
            // Only an 11-character number is masked, keeping the first three and last four digits:
            // 13812345678 becomes 138****5678. Other lengths are shown as stored.
            if(StringUtils.isNotEmpty(userMobile) && userMobile.length() == 11){
                userMobile = userMobile.substring(0, 3) + "****" + userMobile.substring(7, 11);
            }
        }
        // An absent user or an empty number shows the register-phone prompt instead.
        if (StringUtils.isEmpty(userMobile)) {
            viewHelper.setTextRes(R.id.tv_user_mobile, R.string.register_phone);
        }else {
            viewHelper.setText(R.id.tv_user_mobile, userMobile);
        }
    }
}
