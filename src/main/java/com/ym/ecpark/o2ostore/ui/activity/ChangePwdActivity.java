/*
 * Password-change screen that checks three inputs locally, sends MD5 digests of the old and new
 * passwords through the request dispatcher, and reports the server reply in a dialog. The reply
 * travels inside the dialog through setData, so the dialog's button handler can tell success from
 * failure after the user acknowledges it. On success the screen returns RESULT_OK, finishes and
 * signs the user out, which makes the launching account screen close too. The submitting flag
 * blocks repeat submits from the moment a request is sent until either callback runs.
 */
package com.ym.ecpark.o2ostore.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.norvatro.ard.cactus.dialog.DialogHelper;

import app.net.http.HttpTask;

import com.ym.ecpark.o2ostore.R;
import com.ym.ecpark.o2ostore.bean.ApiResponse;
import com.ym.ecpark.o2ostore.dialog.CurrencyDialog;
import com.ym.ecpark.o2ostore.helper.KeyboardHelper;
import com.ym.ecpark.o2ostore.helper.SignInManagerHelper;
import com.ym.ecpark.o2ostore.helper.TitleBarHelper;
import com.ym.ecpark.o2ostore.request.ChangePasswordRequest;
import com.norvatro.ard.cactus.uiaf.BaseActivity;

import app.net.http.RequestDispatcher;

import crypto.Md5Util;

/**
 * 修改登录密码
 */
public class ChangePwdActivity extends BaseActivity implements View.OnClickListener {

    private EditText oldPwdInput, newPwdInput, confirmPwdInput;
    private boolean submitting = false;

    @Keep
    private void onChangePwdCallBack(HttpTask task) {
        // Not called from within this class. Both outcomes show one dialog: the server message on
        // failure and a success text otherwise.
        ApiResponse response = (ApiResponse) task.getResult();
        String title;
        String btnText;
        CurrencyDialog dialog = CurrencyDialog.builder(CurrencyDialog.class, this);
        dialog.setTitle(getString(R.string.operate_title));
        dialog.setCallBackTarget(this);
        // The response is stored on the dialog so onDialogCallBack can check its code.
        dialog.setData(response);
        if (response.getCode() != 200) {
            title = response.getMessage();
            btnText = getString(R.string.know_already);
        } else {
            title = getString(R.string.operate_success);
            btnText = getString(R.string.dialog_ok);
        }
        dialog.setContent(title);
        // The dialog calls onDialogCallBack on this activity by name when its button is pressed.
        dialog.setRightBtnClickListener("onDialogCallBack", btnText);
        DialogHelper.show(dialog);
        // Cleared here and in the error callback so the user can submit again.
        submitting = false;
    }

    @Keep
    private void onChangePwdErrorCallBack(HttpTask task) {
        submitting = false;
        Toast.makeText(this, getString(R.string.message_http_error_verify_user), Toast.LENGTH_LONG).show();
    }

    /**
     * 成功之后，需要重新登录验证
     * @param dialog CurrencyDialog
     */
    @Keep
    private void onDialogCallBack(CurrencyDialog dialog) {
        // Only a 200 reply leads on; a failure just closes the dialog and leaves the form for
        // another try.
        ApiResponse response = (ApiResponse) dialog.getData();
        DialogHelper.dismiss(dialog);
        if (response.getCode() == 200) {
            // RESULT_OK reaches AccountManageActivity under request code 256, which then closes
            // that screen as well; logout runs once this screen is already finishing.
            setResult(Activity.RESULT_OK);
            finish();
            SignInManagerHelper.getInstance().logout();
        }
    }

    @Override
    public void onClick(View view) {
        // Any click other than submit, in practice the title bar back button, closes the screen.
        if(view.getId() != R.id.btn_submit) {
            finish();
            return;
        }
        // Ignores taps while a change request is in flight.
        if(submitting) return;
        String oldPwd = oldPwdInput.getText().toString();
        String newPwd = newPwdInput.getText().toString();
        String confirmPwd = confirmPwdInput.getText().toString();

        // Checks run in a fixed order and stop at the first failure. First the old, new and
        // confirm fields must not be empty, then none may be shorter than 6 characters, and
        // finally new must equal confirm. For example, an old password of "abc" with the other
        // fields filled shows the old-password length dialog.
        if (TextUtils.isEmpty(oldPwd)) {
            CurrencyDialog dialog = CurrencyDialog.builder(CurrencyDialog.class, this);
            dialog.setTitle(getString(R.string.operate_title));
            dialog.setContent(getString(R.string.old_password_tip));
            dialog.setRightBtnText(getString(R.string.know_already));
            DialogHelper.show(dialog);
        } else if (TextUtils.isEmpty(newPwd)) {
            CurrencyDialog dialog = CurrencyDialog.builder(CurrencyDialog.class, this);
            dialog.setTitle(getString(R.string.operate_title));
            dialog.setContent(getString(R.string.new_password_tip));
            dialog.setRightBtnText(getString(R.string.know_already));
            DialogHelper.show(dialog);
        } else if (TextUtils.isEmpty(confirmPwd)) {
            CurrencyDialog dialog = CurrencyDialog.builder(CurrencyDialog.class, this);
            dialog.setTitle(getString(R.string.operate_title));
            dialog.setContent(getString(R.string.confirm_password_tip));
            dialog.setRightBtnText(getString(R.string.know_already));
            DialogHelper.show(dialog);
        } else if (oldPwd.length() < 6) {
            CurrencyDialog dialog = CurrencyDialog.builder(CurrencyDialog.class, this);
            dialog.setTitle(getString(R.string.operate_title));
            dialog.setContent(getString(R.string.length_6_tip));
            dialog.setRightBtnText(getString(R.string.know_already));
            DialogHelper.show(dialog);
        } else if (newPwd.length() < 6) {
            CurrencyDialog dialog = CurrencyDialog.builder(CurrencyDialog.class, this);
            dialog.setTitle(getString(R.string.operate_title));
            dialog.setContent(getString(R.string.pwd_length_tip));
            dialog.setRightBtnText(getString(R.string.know_already));
            DialogHelper.show(dialog);
        } else if (confirmPwd.length() < 6) {
            CurrencyDialog dialog = CurrencyDialog.builder(CurrencyDialog.class, this);
            dialog.setTitle(getString(R.string.operate_title));
            dialog.setContent(getString(R.string.pwd_length_tip));
            dialog.setRightBtnText(getString(R.string.know_already));
            DialogHelper.show(dialog);
        } else if (newPwd.equals(confirmPwd)) {
            ChangePasswordRequest request = new ChangePasswordRequest();
            // Both passwords are sent as MD5 digests of the typed text; this request carries no
            // plain text.
            request.setNewPassword(Md5Util.md5(newPwd));
            request.setOldPassword(Md5Util.md5(oldPwd));
            RequestDispatcher.getInstance().send(request, this);
            // The keyboard is hidden and the flag is set only after the request has been handed to
            // the dispatcher.
            KeyboardHelper.hide(view);
            submitting = true;
        } else {
            // Reached when the new and confirm passwords are both long enough but differ.
            CurrencyDialog dialog = CurrencyDialog.builder(CurrencyDialog.class, this);
            dialog.setTitle(getString(R.string.operate_title));
            dialog.setContent(getString(R.string.inconsistent_password_tip));
            dialog.setRightBtnText(getString(R.string.know_already));
            DialogHelper.show(dialog);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        setSwipeBackEnabled(true);
        TitleBarHelper titleBarHelper = new TitleBarHelper(viewHelper);
        titleBarHelper.getRightText().setVisibility(View.GONE);
        titleBarHelper.setTitleColor(R.color.colorText);
        titleBarHelper.setTitleRes(R.string.set_change_pwd);
        titleBarHelper.setBarColor(R.color.colorOther1);
        titleBarHelper.setLeftClickListener(this);
        viewHelper.setOnClickListener(R.id.btn_submit, this);

        oldPwdInput = (EditText) viewHelper.findViewById(R.id.change_pwd_old);
        newPwdInput = (EditText) viewHelper.findViewById(R.id.change_pwd_new);
        confirmPwdInput = (EditText) viewHelper.findViewById(R.id.change_pwd_conf);
    }
}
