/*
 * Shows the login form, checks the account and password, and submits a LoginInfo request through
 * RequestManager with this activity as the callback target. Saved credentials in the app store
 * fill in the form and start an automatic login from onCreate. The loggingIn flag is set after
 * each submit and cleared by either callback, and it blocks further clicks while a request is
 * pending. On a 200 response the credentials and the decoded UserInfo are stored and MainActivity
 * is started. The agreement checkbox state is saved separately, and a manual login requires it to
 * be checked.
 */
package com.ym.ecpark.o2ostore.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import crypto.Encryptor;

import com.ym.ecpark.o2ostore.AppVeteran;
import com.ym.ecpark.o2ostore.R;
import com.ym.ecpark.o2ostore.span.UrlSpanBuilder;
import com.ym.ecpark.o2ostore.request.LoginInfo;
import com.ym.ecpark.o2ostore.model.ResponseData;
import com.ym.ecpark.o2ostore.model.UserInfo;
import com.ym.ecpark.o2ostore.helper.UpdateVersionHelper;
import com.norvatro.ard.cactus.net.RequestManager;
import com.norvatro.ard.cactus.uiaf.BaseActivity;

import connect.network.http.HttpError;

import common.StringUtils;

import json.JsonUtils;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText accountEdit;
    private EditText passwordEdit;
    private CheckBox agreeCheckBox;
    private LoginInfo loginInfo;
    /**
     * True from a submit until a callback runs; onClick returns early while it is set, so a double
     * tap cannot send two requests.
     */
    private boolean loggingIn = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        accountEdit = (EditText) viewHelper.findView(R.id.etLoginAccount);
        passwordEdit = (EditText) viewHelper.findView(R.id.etLoginPwd);
        viewHelper.setOnClickListener(R.id.btnLogin, this);

        agreeCheckBox = (CheckBox) viewHelper.findView(R.id.cbLoginAgree);
        TextView tvAgree = (TextView) viewHelper.findView(R.id.tvAgree);
        tvAgree.setMovementMethod(LinkMovementMethod.getInstance());
        // Each toggle is written to the store at once, so the choice is kept even if no login
        // follows.
        agreeCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            LoginActivity.saveAgreementState(buttonView, isChecked);
        });

        // The two spans link character ranges 3 to 9 and 12 to 17 of the agree string, with
        // exclusive ends, so they cover six and five characters. Changing that string's text means
        // moving these offsets. The LinkMovementMethod set above is what makes the spans respond
        // to taps.
        SpannableString spannable = new SpannableString(getString(R.string.agree));
        spannable.setSpan(
                new UrlSpanBuilder().setColor(getResources().getColor(R.color.main_blue)).setUrl("http://docs.example/app/user.html")
                , 3, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(
                new UrlSpanBuilder().setColor(getResources().getColor(R.color.main_blue)).setUrl("http://docs.example/app/privacy.html")
                , 12, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvAgree.setText(spannable);
        // The flag is stored as a string; a missing key gives false, and parseBoolean returns true
        // only for "true" in any letter case.
        String v = AppVeteran.getStore().getString("read_agreement");
        boolean read = v == null ? false : Boolean.parseBoolean(v);
        agreeCheckBox.setChecked(read);

        // Saved credentials: fill in the form and log in automatically
        loginInfo = (LoginInfo) AppVeteran.getStore().read("login_info");
        if (loginInfo != null) {
            accountEdit.setText(loginInfo.getUserName());
            // Auto-login runs only when a password was saved; a saved account with an empty
            // password just fills in the name. The saved password is the field text (see the
            // success callback), so it is shown and then encrypted into loginInfo. This path skips
            // the length and agreement checks in onClick.
            if (StringUtils.isNotEmpty(loginInfo.getPassword())) {
                passwordEdit.setText(loginInfo.getPassword());
                loginInfo.setPassword(Encryptor.encrypt(loginInfo.getPassword()));
                RequestManager.getInstance().submit(loginInfo, this);
                loggingIn = true;
            }
        }

        // initVersion receives this activity first, and the dialog is switched off before
        // checkNewVersion runs.
        UpdateVersionHelper.getHelper().initVersion(this);
        UpdateVersionHelper.getHelper().setNeedShowDialog(false);
        UpdateVersionHelper.getHelper().checkNewVersion();
    }

    private static void saveAgreementState(CompoundButton v, boolean checked) {
        AppVeteran.getStore().put("read_agreement", (Object) String.valueOf(checked));
    }

    @Override
    public void onClick(View v) {
        // The checks run in this order: empty account, empty password, password under 6
        // characters, agreement unchecked. The first failure shows its toast and stops, so a
        // 5-character password is rejected before the checkbox is read.
        if (loggingIn) {
            return;
        }
        String account = accountEdit.getText().toString();
        String pwd = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(account)) {
            Toast.makeText(this.getApplicationContext(), R.string.hin_input_account, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            Toast.makeText(this.getApplicationContext(), R.string.hin_input_pwd, Toast.LENGTH_SHORT).show();
            return;
        }
        if (pwd.length() < 6) {
            Toast.makeText(this.getApplicationContext(), R.string.pwd_length_too_short, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!agreeCheckBox.isChecked()) {
            Toast.makeText(this.getApplicationContext(), R.string.toast_read_agreement, Toast.LENGTH_SHORT).show();
            return;
        }
        // A loginInfo read from the store is reused, otherwise a new one is made; its password
        // holds the encrypted form while the request is pending.
        if (loginInfo == null) {
            loginInfo = new LoginInfo();
        }
        loginInfo.setUserName(account);
        loginInfo.setPassword(Encryptor.encrypt(pwd));
        RequestManager.getInstance().submit(loginInfo, this);
        loggingIn = true;
    }

    @Keep
    private void onLoginSuccessCallBack(ResponseData responseData) {
        loggingIn = false;
        if (responseData.getCode() != 200) {
            Toast.makeText(this, responseData.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        UserInfo userInfo = JsonUtils.fromJson(UserInfo.class, responseData.getResult());
        // The password is set back to the field text before saving, so the stored login_info holds
        // the value onCreate will put in the field and encrypt for the next automatic login.
        loginInfo.setPassword(passwordEdit.getText().toString());
        AppVeteran.getStore().put("login_info", (Object) loginInfo);
        AppVeteran.getStore().put(UserInfo.class.getName(), userInfo);
        this.startActivity(new Intent(this, MainActivity.class));
    }

    @Keep
    private void onLoginErrorCallBack(HttpError error) {
        Toast.makeText(this.getApplicationContext(), getString(R.string.toast_net_error), Toast.LENGTH_SHORT).show();
        loggingIn = false;
    }
}
