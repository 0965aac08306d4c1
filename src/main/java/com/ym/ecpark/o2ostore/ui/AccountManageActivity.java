/*
 * Shows the stored account details and offers logout and change-password actions. Logout and the
 * title bar's back button both end in finish(). Change password opens ChangePwdActivity for a
 * result, and this screen closes only if that screen reports success.
 */
package com.ym.ecpark.o2ostore.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.ym.ecpark.o2ostore.AppVeteran;
import com.ym.ecpark.o2ostore.R;
import com.ym.ecpark.o2ostore.model.UserInfo;
import com.ym.ecpark.o2ostore.helper.TitleBarHelper;
import com.ym.ecpark.o2ostore.helper.LogoutHelper;
import com.norvatro.ard.cactus.uiaf.BaseActivity;
import com.norvatro.ard.cactus.uiaf.DataBinder;

/**
 * 账号管理设置activity
 */
public class AccountManageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code that marks the ChangePwdActivity result in onActivityResult.
     */
    private final int REQUEST_CHANGE_PWD = 256;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_account_management);
        setImmersive(true);
        final TitleBarHelper titleBarHelper = new TitleBarHelper(viewHelper);
        titleBarHelper.getRightView().setVisibility(View.GONE);
        titleBarHelper.setTitleColor(R.color.white);
        titleBarHelper.setTitle(R.string.account_management);
        titleBarHelper.setBackgroundColor(R.color.main_blue);
        titleBarHelper.setLeftClickListener(this);
        viewHelper.setOnClickListener(R.id.btnAccountManageLogout, this);
        viewHelper.setOnClickListener(R.id.layoutAccountManageChangePwd, this);

        UserInfo userInfo = (UserInfo) AppVeteran.getPreferenceStore().getObject(UserInfo.class.getName());
        // Binding is skipped when no user has been stored, which leaves the views at their layout
        // defaults.
        if (null != userInfo) {
            DataBinder.bind(this, userInfo);
        }
    }

    @Override
    public void onClick(View view) {
        // Logout and any other click, such as the title bar's left view, fall through to finish().
        // The change-password case returns instead, so this screen stays under the new one.
        switch (view.getId()) {
            case R.id.btnAccountManageLogout:
                //退出登录
                LogoutHelper.logout();
                break;
            case R.id.layoutAccountManageChangePwd:
                //修改密码
                startActivityForResult(new Intent(this, ChangePwdActivity.class), REQUEST_CHANGE_PWD);
                return;
        }
        finish();
    }

    /**
     * ChangePwdActivity sets RESULT_OK only after a successful change, and it logs out at that
     * point. This screen then finishes too, rather than staying on the stack.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        //修改密码成功，则退出登录
        if (REQUEST_CHANGE_PWD == requestCode && Activity.RESULT_OK == resultCode) {
            finish();
        }
    }
}
