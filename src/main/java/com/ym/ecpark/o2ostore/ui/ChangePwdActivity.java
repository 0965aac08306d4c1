/*
 * Validates the old, new and repeated passwords and sends an encrypted change request for the
 * stored user. The server's answer is shown in a dialog whose confirm button calls
 * onDialogCallBack by name. On success that callback sets RESULT_OK, finishes and logs out. The
 * submitting flag blocks further submits from the moment a request is sent until either callback
 * runs.
 */
package com.ym.ecpark.o2ostore.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ym.ecpark.o2ostore.AppVeteran;
import com.ym.ecpark.o2ostore.R;
import com.ym.ecpark.o2ostore.model.UserInfo;
import com.ym.ecpark.o2ostore.request.ChangePwdRequest;
import com.ym.ecpark.o2ostore.dialog.CurrencyDialog;
import com.ym.ecpark.o2ostore.helper.TitleBarHelper;
import com.ym.ecpark.o2ostore.helper.KeyboardHelper;
import com.ym.ecpark.o2ostore.helper.LogoutHelper;
import com.ym.ecpark.o2ostore.model.ResponseData;
import com.norvatro.ard.cactus.dialog.DialogManager;
import com.norvatro.ard.cactus.net.RequestManager;
import com.norvatro.ard.cactus.uiaf.BaseActivity;

import crypto.Encryptor;

import connect.network.http.HttpError;

/**
 * 修改密码activity
 */
public class ChangePwdActivity extends BaseActivity implements View.OnClickListener {

    private EditText oldPwdInput;
    private EditText newPwdInput;
    private EditText confirmPwdInput;
    /**
     * Set once the request is sent and cleared in both the success and the network-error
     * callbacks, so repeated taps cannot send duplicate requests.
     */
    private boolean submitting = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        setImmersive(true);
        final TitleBarHelper titleBarHelper = new TitleBarHelper(viewHelper);
        titleBarHelper.getRightView().setVisibility(View.GONE);
        titleBarHelper.setTitleColor(R.color.white);
        titleBarHelper.setTitle(R.string.change_password);
        titleBarHelper.setBackgroundColor(R.color.main_blue);
        titleBarHelper.setLeftClickListener(this);
        viewHelper.setOnClickListener(R.id.btnChangePwdConfirm, this);
        oldPwdInput = (EditText) viewHelper.findView(R.id.etChangePwdOldPwd);
        newPwdInput = (EditText) viewHelper.findView(R.id.etChangePwdNewPwd);
        confirmPwdInput = (EditText) viewHelper.findView(R.id.etChangePwdNewPwdAgain);
    }

    @Override
    public void onClick(final View view) {
        //确认按钮
        if (view.getId() == R.id.btnChangePwdConfirm) {
            if (submitting) {
                return;
            }
            final String oldPwd = oldPwdInput.getText().toString();
            final String newPwd = newPwdInput.getText().toString();
            final String confirmPwd = confirmPwdInput.getText().toString();
            // Checks run in a fixed order: empty old, empty new, empty repeat, then a minimum
            // length of 6 for each, then that the new and repeated passwords match. Only the first
            // failure is shown. Example: an old password of 5 characters stops at the old-password
            // length message, even when the new passwords differ.
            if (TextUtils.isEmpty(oldPwd)) {
                final CurrencyDialog reminderDialog = CurrencyDialog.create(CurrencyDialog.class, this);
                reminderDialog.setTitle(getString(R.string.pwd_title));
                reminderDialog.setMessage(getString(R.string.input_old_pwd));
                reminderDialog.setButtonText(getString(R.string.know_it));
                DialogManager.show(reminderDialog);
                return;
            }

            if (TextUtils.isEmpty(newPwd)) {
                final CurrencyDialog reminderDialog = CurrencyDialog.create(CurrencyDialog.class, this);
                reminderDialog.setTitle(getString(R.string.pwd_title));
                reminderDialog.setMessage(getString(R.string.input_new_pwd));
                reminderDialog.setButtonText(getString(R.string.know_it));
                DialogManager.show(reminderDialog);
                return;
            }

            if (TextUtils.isEmpty(confirmPwd)) {
                final CurrencyDialog reminderDialog = CurrencyDialog.create(CurrencyDialog.class, this);
                reminderDialog.setTitle(getString(R.string.pwd_title));
                reminderDialog.setMessage(getString(R.string.input_new_again_pwd));
                reminderDialog.setButtonText(getString(R.string.know_it));
                DialogManager.show(reminderDialog);
                return;
            }

            if (oldPwd.length() < 6) {
                final CurrencyDialog reminderDialog = CurrencyDialog.create(CurrencyDialog.class, this);
                reminderDialog.setTitle(getString(R.string.pwd_title));
                reminderDialog.setMessage(getString(R.string.old_pwd_error_title));
                reminderDialog.setButtonText(getString(R.string.know_it));
                DialogManager.show(reminderDialog);
                return;
            }

            if (newPwd.length() < 6) {
                final CurrencyDialog reminderDialog = CurrencyDialog.create(CurrencyDialog.class, this);
                reminderDialog.setTitle(getString(R.string.pwd_title));
                reminderDialog.setMessage(getString(R.string.pwd_length_too_short));
                reminderDialog.setButtonText(getString(R.string.know_it));
                DialogManager.show(reminderDialog);
                return;
            }

            if (confirmPwd.length() < 6) {
                final CurrencyDialog reminderDialog = CurrencyDialog.create(CurrencyDialog.class, this);
                reminderDialog.setTitle(getString(R.string.pwd_title));
                reminderDialog.setMessage(getString(R.string.pwd_length_too_short));
                reminderDialog.setButtonText(getString(R.string.know_it));
                DialogManager.show(reminderDialog);
                return;
            }


            if (!newPwd.equals(confirmPwd)) {
                final CurrencyDialog reminderDialog = CurrencyDialog.create(CurrencyDialog.class, this);
                reminderDialog.setTitle(getString(R.string.pwd_title));
                reminderDialog.setMessage(getString(R.string.pwd_not_match));
                reminderDialog.setButtonText(getString(R.string.know_it));
                DialogManager.show(reminderDialog);
                return;
            }

            //修改密码
            final UserInfo userInfo = (UserInfo) AppVeteran.getPreferenceStore().getObject(UserInfo.class.getName());
            final ChangePwdRequest request = new ChangePwdRequest();
            // Both passwords are encrypted before sending; the user id comes from the UserInfo
            // stored at login.
            request.setNewPassword(Encryptor.encrypt(newPwd));
            request.setOldPassword(Encryptor.encrypt(oldPwd));
            request.setUserId(userInfo.getUserId());
            RequestManager.getInstance().changePassword(request, this);
            KeyboardHelper.hideKeyboard(view);
            // Set only after every check has passed and the request has been issued, so a failed
            // check never blocks the next attempt.
            submitting = true;
            return;
        }
        finish();
    }

    @Keep
    private void onChangePwdCallBack(final ResponseData responseData) {

        final CurrencyDialog reminderDialog = CurrencyDialog.create(CurrencyDialog.class, this);
        reminderDialog.setTitle(getString(R.string.pwd_title));
        reminderDialog.setCallbackTarget(this);
        reminderDialog.setData(responseData);
        final String okStr;
        if (responseData.getCode() != 200) {
            reminderDialog.setMessage(responseData.getMessage());
            okStr = getString(R.string.know_it);
        } else {
            reminderDialog.setMessage(getString(R.string.change_pwd_success));
            okStr = getString(R.string.re_login);
        }

        // Names the method the dialog calls on the target set above, which is why onDialogCallBack
        // is kept even though nothing here calls it directly.
        reminderDialog.setConfirmButton("onDialogCallBack", okStr);
        DialogManager.show(reminderDialog);

        submitting = false;
    }

    @Keep
    private void onChangePwdErrorCallBack(HttpError error) {
        Toast.makeText(this, getString(R.string.toast_net_error), Toast.LENGTH_LONG).show();
        submitting = false;
    }

    /**
     * 通用dialog回调
     */
    @Keep
    private void onDialogCallBack(final CurrencyDialog dialog) {
        // A non-200 response only dismisses the dialog and leaves the screen open for another try.
        final ResponseData responseData = (ResponseData) dialog.getData();
        DialogManager.dismiss(dialog);
        //如果修改密码成功：1、关闭修改密码页面 2、退出登录
        if (responseData.getCode() == 200) {
            // RESULT_OK lets AccountManageActivity close as well. Logout runs after finish(), so
            // both screens are leaving when the session ends.
            setResult(Activity.RESULT_OK);
            finish();
            LogoutHelper.logout();
        }
    }
}
