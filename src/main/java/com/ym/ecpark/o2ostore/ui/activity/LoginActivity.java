/*
 * Handles sign-in: it checks the typed account and password, requires the agreement box, hashes
 * the password with MD5 and submits a LoginRequest through RequestDispatcher with this activity as
 * receiver. loggingIn blocks further submissions until one of the two callbacks clears it. On
 * success the request, the remembered password and the returned UserInfo go to AppVeteran's
 * key-value store, and MainActivity replaces this screen. onCreate restores both checkboxes and
 * the stored request, and logs in by itself when a password is remembered but no UserInfo is
 * stored.
 */
package com.ym.ecpark.o2ostore.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import app.net.http.RequestDispatcher;

import com.ym.ecpark.o2ostore.AppVeteran;
import com.ym.ecpark.o2ostore.R;
import com.ym.ecpark.o2ostore.bean.ApiResponse;
import com.ym.ecpark.o2ostore.bean.UserInfo;
import com.ym.ecpark.o2ostore.helper.PrivacyLinkSpan;
import com.ym.ecpark.o2ostore.helper.UpdateVersionHelper;
import com.ym.ecpark.o2ostore.request.LoginRequest;
import com.norvatro.ard.cactus.uiaf.BaseActivity;

import connect.network.http.joggle.RequestCallback;

import crypto.Md5Util;

import app.net.http.HttpTask;

import json.bind.JsonUtil;

import app.util.StringUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText accountEdit;
    private EditText passwordEdit;
    private LoginRequest loginRequest;
    private CheckBox agreementCheck;
    private CheckBox rememberPasswordCheck;
    /**
     * Set by the first long press on the header; after that, each long press opens DebugActivity.
     */
    private boolean debugUnlocked = false;

    private boolean loggingIn = false;

    @Keep
    private void onLoginErrorCallBack(HttpTask task) {
        this.loggingIn = false;
        byte[] result = task.getResponseBytes();
        if (result != null) {
            Toast.makeText(getApplicationContext(), new String(result), Toast.LENGTH_SHORT).show();
        } else {
            Throwable e = task.getException();
            if (e != null) {
                Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.error_login), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Success callback, also kept. A code other than 200 only toasts the server message; loggingIn
     * is cleared in both cases so the user can retry.
     */
    @Keep
    private void onLoginSuccessCallBack(HttpTask task) {

        ApiResponse response = (ApiResponse) task.getResult();
        this.loggingIn = false;
        if (response.getCode() == 200) {
            UserInfo result = JsonUtil.fromJson(UserInfo.class, response.getData());
            // Replaces the MD5 hash set in onClick with the field's plain text when remember is
            // checked, or with null otherwise, before the request is stored; onCreate hashes it
            // again for an automatic login.
            loginRequest.setPassword(rememberPasswordCheck.isChecked() ? this.passwordEdit.getText().toString() : null);
            if (StringUtils.isNotEmpty(result.getEnAccount())) {
                // URL-encodes enAccount as UTF-8 so the stored UserInfo and the header below use
                // the encoded form; if encoding throws, the trace is printed and the raw value
                // stays.
                try {
                    result.setEnAccount(URLEncoder.encode(result.getEnAccount(), "UTF-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            AppVeteran.getKvStore().put(LoginRequest.class.getName(), loginRequest);
            // key_password is cleared with null when remember is off, so onCreate has nothing to
            // put back.
            if (rememberPasswordCheck.isChecked()) {
                AppVeteran.getKvStore().put("key_password", loginRequest.getPassword());
            } else {
                AppVeteran.getKvStore().put("key_password", null);
            }
            AppVeteran.getKvStore().put(UserInfo.class.getName(), result);

            // Hands the encoded account to the dispatcher's request callback as a header map with
            // the single key enAccount.
            RequestCallback rcb = RequestDispatcher.getInstance().getRequestCallback();
            Map<String, Object> map = new HashMap<>();
            map.put("enAccount", result.getEnAccount());
            rcb.onHeaders(map);

            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            Toast.makeText(this, response.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View targetView) {

        if (loggingIn) {
            // 登录中,直接返回
            return;
        }

        String account = this.accountEdit.getText().toString();
        String password = this.passwordEdit.getText().toString();

        if (TextUtils.isEmpty(account)) {
            Toast.makeText(getApplicationContext(), R.string.error_null_account, Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(password)) {
            Toast.makeText(getApplicationContext(), R.string.error_null_password, Toast.LENGTH_SHORT).show();
            return;
        }

        // Example: abcde, five characters, is rejected, while six characters pass. The check runs
        // on the plain text before hashing.
        if (password.length() < 6) {
            Toast.makeText(getApplicationContext(), R.string.error_short_password, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!this.agreementCheck.isChecked()) {
            //未勾选同意协议的提示.
            Toast.makeText(getApplicationContext(), R.string.label_select_agreement, Toast.LENGTH_SHORT).show();
            return;
        }

        if (loginRequest == null) {
            loginRequest = new LoginRequest();
        }

        loginRequest.setAccount(account);
        loginRequest.setPassword(Md5Util.md5(password));

        // Results arrive in the two callbacks above. loggingIn is set right after submitting, so
        // further taps return early until a callback resets it.
        RequestDispatcher.getInstance().submit(loginRequest, this);

        // 置登陆状态为是
        loggingIn = true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setHomeKeyEnabled(true);

        accountEdit = (EditText) this.viewHelper.findView(R.id.id_account);
        passwordEdit = (EditText) this.viewHelper.findView(R.id.id_password);
        this.viewHelper.setOnClickListener(R.id.btn_login, this);
        // The first long press on the header only sets debugUnlocked; each later one starts
        // DebugActivity. Returning true consumes the press.
        this.viewHelper.setOnLongClickListener(R.id.header, (View targetView) -> {
            if (debugUnlocked) {
                Intent intent = new Intent(LoginActivity.this, DebugActivity.class);
                startActivity(intent);
            } else {
                debugUnlocked = true;
            }
            return true;
        });

        agreementCheck = (CheckBox) this.viewHelper.findView(R.id.id_agreement);
        rememberPasswordCheck = (CheckBox) this.viewHelper.findView(R.id.remember_password);
        TextView tv = (TextView) this.viewHelper.findView(R.id.label_agreement);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        // Both checkbox states are saved as the text true or false on each change and read back
        // below.
        agreementCheck.setOnCheckedChangeListener((buttonView, isChecked) -> AppVeteran.getKvStore().put("read_agreement", String.valueOf(isChecked)));
        rememberPasswordCheck.setOnCheckedChangeListener((buttonView, isChecked) -> AppVeteran.getKvStore().put("key_remember_password", String.valueOf(isChecked)));

        SpannableString ss = new SpannableString(getString(R.string.label_agreement));
        PrivacyLinkSpan ps1 = new PrivacyLinkSpan();
        ps1.setColor(getResources().getColor(R.color.main_tab_text_active));
        ps1.setUrl("http://download.example/docs/user.html");
        // End indexes are exclusive: characters 3 to 8 of the agreement label become the first
        // link, and the second span below covers 12 to 16.
        ss.setSpan(ps1, 3, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        PrivacyLinkSpan ps2 = new PrivacyLinkSpan();
        ps2.setColor(getResources().getColor(R.color.main_tab_text_active));
        ps2.setUrl("http://download.example/docs/privacy.html");
        ss.setSpan(ps2, 12, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv.setText(ss);
        String readAgreement = AppVeteran.getKvStore().getString("read_agreement");
        // A missing key gives false; otherwise parseBoolean is true only for the text true,
        // ignoring case.
        boolean isAgreement = readAgreement == null ? false : Boolean.parseBoolean(readAgreement);
        agreementCheck.setChecked(isAgreement);

        String remember = AppVeteran.getKvStore().getString("key_remember_password");
        boolean isRemember = remember == null ? false : Boolean.parseBoolean(remember);
        rememberPasswordCheck.setChecked(isRemember);


        this.loginRequest = (LoginRequest) AppVeteran.getKvStore().getSerializable(LoginRequest.class.getName());
        UserInfo userInfo = (UserInfo) AppVeteran.getKvStore().getSerializable(UserInfo.class.getName());
        if (loginRequest != null) {
            accountEdit.setText(this.loginRequest.getAccount());

            // Automatic login needs remember on, a non-empty stored password and no stored
            // UserInfo. The stored password is the plain text saved on the last success, so it is
            // hashed here as onClick does.
            if (isRemember && StringUtils.isNotEmpty(loginRequest.getPassword())) {
                passwordEdit.setText(this.loginRequest.getPassword());
                if (userInfo == null) {
                    loginRequest.setPassword(Md5Util.md5(loginRequest.getPassword()));
                    RequestDispatcher.getInstance().submit(this.loginRequest, this);
                    loggingIn = true;
                }
            }
            //记住密码
            if(isRemember) {
                // The field is then overwritten with the separately stored key_password value.
                String value = AppVeteran.getKvStore().getString("key_password");
                passwordEdit.setText(value);
            }
        }

        // Asks the update helper to check for a new version with its show-dialog flag turned off.
        UpdateVersionHelper.getHelper().setNeedShowDialog(false);
        UpdateVersionHelper.getHelper().checkNewVersion();
    }

}
