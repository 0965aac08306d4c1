/*
 * A hidden developer screen that lets a tester switch the app's API and web base URLs, toggle
 * logging, fake the reported app version, and fire one-off test actions (WeChat share, push
 * reminder, log upload). onCreate wires the views, shows the domain reference text, restores the
 * stored log flag, and opens an IdentityCheckDialog whose cancel closes the screen. URL work goes
 * through the two input fields: fillUrlFields and the environment dialog only prefill them, and
 * nothing changes until submitUrlChange checks them and applyUrls writes them to AppConfig, the
 * dispatcher and the persistent store.
 */
package com.ym.ecpark.o2ostore.ui.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import app.net.http.HttpTask;

import app.util.StringUtils;

import com.norvatro.ard.cactus.dialog.DialogHelper;

import app.net.http.RequestDispatcher;

import com.ym.ecpark.o2ostore.AppConfig;
import com.ym.ecpark.o2ostore.AppVeteran;
import com.ym.ecpark.o2ostore.R;
import com.ym.ecpark.o2ostore.bean.ApiResponse;
import com.ym.ecpark.o2ostore.dialog.IdentityCheckDialog;
import com.ym.ecpark.o2ostore.helper.LogUploadHelper;
import com.ym.ecpark.o2ostore.helper.SignInManagerHelper;
import com.ym.ecpark.o2ostore.helper.UpdateVersionHelper;
import com.ym.ecpark.o2ostore.net.AppVersionRequest;
import com.ym.ecpark.o2ostore.request.PushReminderRequest;
import com.ym.ecpark.o2ostore.wxapi.WxShareHelper;
import com.norvatro.ard.cactus.uiaf.BaseActivity;

import json.bind.JsonUtil;

import quataza.QuataZa;

public class DebugActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The two URL fields are the only source applyUrls reads from, so whatever is typed or
     * prefilled here is exactly what gets applied.
     */
    private EditText apiUrlInput;
    private EditText webUrlInput;
    private EditText versionInput;
    private EditText userIdInput;

    private TextView versionText;
    private TextView urlInfoText;

    @Keep
    private void onCancelDialog(IdentityCheckDialog identityCheckDialog) {
        DialogHelper.dismiss(identityCheckDialog);
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);

        urlInfoText = (TextView) viewHelper.findView(R.id.txt_current_url_info);
        apiUrlInput = (EditText) viewHelper.findView(R.id.edt_input_api_url);
        webUrlInput = (EditText) viewHelper.findView(R.id.edt_input_web_url);
        userIdInput = (EditText) viewHelper.findView(R.id.edt_push_reminder_user_id);
        versionText = (TextView) viewHelper.findView(R.id.txt_show_cur_version);
        versionInput = (EditText) viewHelper.findView(R.id.edt_change_cur_version);

        viewHelper.bindClick(R.id.btn_show_urls, this);
        viewHelper.bindClick(R.id.btn_change_urls, this);
        viewHelper.bindClick(R.id.btn_wx_share, this);
        viewHelper.bindClick(R.id.btn_send_push_reminder, this);
        viewHelper.bindClick(R.id.btn_log_upload, this);
        viewHelper.bindClick(R.id.btn_change_version_code, this);

        // Runs only here, so this label shows the URLs in effect when the screen opened and is not
        // refreshed after a change is applied.
        showCurrentUrls();

        TextView txtUrlConfigTip = (TextView) viewHelper.findView(R.id.txt_domain_info);
        StringBuilder builder = new StringBuilder();
        builder.append("测试api域名：").append("\n")
                .append("https://qa-api.shop.example")
                .append("\n")
                .append("测试商城域名:")
                .append("\n")
                .append("https://qa-web.shop.example")
                .append("\n")
                .append("\n")
                .append("预发布api域名：")
                .append("\n")
                .append("https://staging-api.shop.example")
                .append("\n")
                .append("预发布商城域名:")
                .append("\n")
                .append("https://staging-web.shop.example")
                .append("\n")
                .append("\n")
                .append("正式api域名：")
                .append("\n")
                .append("https://api.shop.example")
                .append("\n")
                .append("正式商城域名:")
                .append("\n")
                .append("https://web.shop.example")
                .append("\n");

        txtUrlConfigTip.setText(builder.toString());

        // The flag is stored as text; Boolean.parseBoolean gives true only for "true" in any
        // letter case, so a missing or other value leaves logging shown as off.
        String enableStr = AppVeteran.getKvStore().getString("log_enable");
        boolean enabled = false;
        if (StringUtils.isNotEmpty(enableStr)) {
            try {
                enabled = Boolean.parseBoolean(enableStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        CheckBox logSwitchCB = (CheckBox) viewHelper.findView(R.id.ckb_log_enable);
        // The box is set before its listener is attached, so restoring the state does not call
        // QuataZa or rewrite the stored value.
        logSwitchCB.setChecked(enabled);

        // Each toggle takes effect in QuataZa at once and is saved as "true" or "false" for the
        // next time this screen opens.
        logSwitchCB.setOnCheckedChangeListener((buttonView, isChecked) -> {
            QuataZa.setEnabled(isChecked);
            AppVeteran.getKvStore().put("log_enable", String.valueOf(isChecked));
        });

        // Shown on every open of this screen; the activity itself passes as the dialog's callback
        // target for the named cancel method.
        IdentityCheckDialog okCancelDialog = IdentityCheckDialog.builder(this, this);
        okCancelDialog.setCancelClickListener("onCancelDialog");
        DialogHelper.show(okCancelDialog);

        // Prefills the inputs with the current config; if either value is empty a toast appears
        // and the fields stay blank.
        fillUrlFields(AppConfig.apiUrl, AppConfig.webUrl);
        versionText.setText(UpdateVersionHelper.getHelper().getOriginalVersion());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_show_urls:
                showEnvironmentDialog();
                break;
            case R.id.btn_change_urls:
                submitUrlChange();
                break;
            case R.id.btn_wx_share:
                // for test
                WxShareHelper helper = WxShareHelper.getInstance();
                helper.shareText("测试微信分享", 0);
                break;
            case R.id.btn_send_push_reminder:
                // for test
                PushReminderRequest request = new PushReminderRequest();
                String userId = userIdInput.getText().toString();

                if (StringUtils.isNotEmpty(userId)) {
                    request.setUserId(userId);
                }

                // The task is filled by hand rather than through sendRequest: the request's
                // headers and send data are copied in, the URL follows the configured API URL,
                // and ApiResponse.class is set as the tag.
                HttpTask sr = new HttpTask();
                sr.setSuccess(true);
                sr.setHeaders(request.getRequestProperty());
                sr.setUrl(AppConfig.apiUrl + "/h5/insurance/remind/save");
                sr.setTag(ApiResponse.class);
                sr.setRequestBody(request.getSendData());

                RequestDispatcher.getInstance().submitTask(sr);
                break;
            case R.id.btn_log_upload:
                LogUploadHelper.getInstance().uploadLogs();
                break;
            case R.id.btn_change_version_code:
                // No check is made on the input, so an empty field is stored as an empty version
                // everywhere below.
                String version = versionInput.getText().toString();

                // The new version is pushed into the client info, a freshly built
                // AppVersionRequest serialized into clientInfoJson, and UpdateVersionHelper, so
                // later requests and version checks all see the same value.
                AppVeteran.getHighParams().setVersion(version);

                AppVersionRequest req = new AppVersionRequest();
                req.setOpenUuid(AppVeteran.deviceId);
                req.setScreenWidth(AppVeteran.screenWidth);
                req.setScreenHeight(AppVeteran.screenHeight);
                req.setDeviceModel(AppVeteran.userAgent);
                req.setPlatform(1);
                req.setSystemVersion(version);

                AppVeteran.lowParamsJson = JsonUtil.toCompactJson(req);

                UpdateVersionHelper.getHelper().setOriginalVersion(version);
                versionText.setText(version);

                Toast.makeText(this, "修改版本号成功!!!", Toast.LENGTH_LONG).show();
                break;
        }
    }

    private void showCurrentUrls() {
        try {
            String apiUrl = AppConfig.apiUrl;
            String webUrl = AppConfig.webUrl;

            StringBuilder builder = new StringBuilder();
            builder.append("当前api域名：")
                    .append("\n")
                    .append(apiUrl)
                    .append("\n")
                    .append("当前商城域名:")
                    .append("\n")
                    .append(webUrl)
                    .append("\n");

            urlInfoText.setText(builder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both fields must be non-empty, and at least one must differ from AppConfig; for example,
     * changing only the web URL still passes and applies both fields.
     */
    private void submitUrlChange() {
        String apiUrl = apiUrlInput.getText().toString();
        String webUrl = webUrlInput.getText().toString();

        boolean isEmpty = TextUtils.isEmpty(apiUrl) || TextUtils.isEmpty(webUrl);
        if (isEmpty) {
            Toast.makeText(this, "域名不能为空", Toast.LENGTH_LONG).show();
        } else {
            if (apiUrl.equals(AppConfig.apiUrl) && webUrl.equals(AppConfig.webUrl)) {
                Toast.makeText(this, "当前就是该域名无需改变!!!", Toast.LENGTH_LONG).show();
            } else {
                // change urls
                SignInManagerHelper.getInstance().logout();
                // Sign-out is called before the new URLs are written, so it runs while AppConfig
                // and the dispatcher still hold the old values.
                applyUrls();
                Toast.makeText(this, "域名修改成功!!!", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Only fills the inputs and does not apply anything; the URLs change when the change button
     * runs submitUrlChange.
     */
    private void fillUrlFields(String apiUrl, String webUrl) {
        boolean isEmpty = TextUtils.isEmpty(apiUrl) || TextUtils.isEmpty(webUrl);
        if (isEmpty) {
            Toast.makeText(this, "域名不能为空", Toast.LENGTH_LONG).show();
        } else {
            apiUrlInput.setText(apiUrl);
            webUrlInput.setText(webUrl);
        }
    }

    /**
     * Reads the fields again rather than taking arguments; the API URL goes to AppConfig, the
     * dispatcher's base URL and the store, while the web URL goes only to AppConfig and the store.
     */
    private void applyUrls() {
        String apiUrl = apiUrlInput.getText().toString();
        String webUrl = webUrlInput.getText().toString();

        AppConfig.apiUrl = apiUrl;
        RequestDispatcher.getInstance().getConfig().onFailure(apiUrl);
        AppVeteran.getKvStore().put("api_url", apiUrl);

        AppConfig.webUrl = webUrl;
        AppVeteran.getKvStore().put("web_url", webUrl);
    }

    private void showEnvironmentDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // which is the index of the tapped item, so the case numbers must follow the order of this
        // array; a choice only prefills the fields.
        builder.setItems(new String[]{"dev", "beta", "预发布", "正式"}, (dialog, which) -> {
            switch (which) {
                case 0:
                    fillUrlFields("http://203.0.113.46:19090", "http://203.0.113.46:9998");
                    break;
                case 1:
                    fillUrlFields("https://qa-api.shop.example", "https://qa-web.shop.example");
                    break;
                case 2:
                    fillUrlFields("https://staging-api.shop.example", "https://staging-web.shop.example");
                    break;
                case 3:
                    fillUrlFields("https://api.shop.example", "https://web.shop.example");
                    break;
            }
        });
        builder.setNegativeButton(R.string.app_cancel, (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }
}
