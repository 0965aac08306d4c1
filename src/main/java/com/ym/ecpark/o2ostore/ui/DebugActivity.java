/*
 * Debug screen that switches the API and web page base URLs. A dialog of presets, or manual input,
 * fills two fields. Saving writes them to AppConfig, the RequestManager config and the preference
 * store under "api_url" and "web_url", then kills the process and schedules BootActivity one
 * second later. Picking a preset only fills the fields; nothing changes until the switch button is
 * pressed.
 */
package com.ym.ecpark.o2ostore.ui;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ym.ecpark.o2ostore.AppVeteran;
import com.ym.ecpark.o2ostore.R;
import com.ym.ecpark.o2ostore.AppConfig;
import com.norvatro.ard.cactus.net.RequestManager;
import com.norvatro.ard.cactus.uiaf.BaseActivity;

/**
 * 测试地址切换页面
 */
public class DebugActivity extends BaseActivity implements View.OnClickListener {

    private EditText apiUrlInput = null;
    private EditText mallUrlInput = null;
    //当前url的显示
    private TextView currentUrlView = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_url);
        currentUrlView = (TextView) viewHelper.findView(R.id.tvCurrentUrl);
        apiUrlInput = (EditText) viewHelper.findView(R.id.etApiUrl);
        mallUrlInput = (EditText) viewHelper.findView(R.id.etMallUrl);
        viewHelper.setOnClickListener(R.id.btnShowUrlListDialog, this);
        viewHelper.setOnClickListener(R.id.btnSwitchUrl, this);
        viewHelper.setOnClickListener(R.id.btnOpenLogin, this);
        showCurrentUrl();

        // A fixed reference list of the preset domains; it does not change with the current
        // selection.
        final TextView textView = (TextView) viewHelper.findView(R.id.tvDefaultUrl);
        StringBuilder sb = new StringBuilder();
        sb.append("测试api域名：");
        sb.append("\n");
        sb.append("http://test-api.example");
        sb.append("\n");
        sb.append("测试商城域名:");
        sb.append("\n");
        sb.append("http://test-api.example/mall/appIndex/www/index.html");
        sb.append("\n");

        sb.append("预发布api域名：");
        sb.append("\n");
        sb.append("http://staging-api.example");
        sb.append("\n");
        sb.append("预发布商城域名:");
        sb.append("\n");
        sb.append("http://staging-api.example/mall/appIndex/www/index.html");
        sb.append("\n");

        sb.append("正式api域名：");
        sb.append("\n");
        sb.append("http://api.example");
        sb.append("\n");
        sb.append("正式商城域名:");
        sb.append("\n");
        sb.append("http://api.example/mall/appIndex/www/index.html");
        sb.append("\n");
        sb.append("\n");
        textView.setText(sb.toString());
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btnShowUrlListDialog:
                showUrlSelectDialog();
                return;
            case R.id.btnSwitchUrl:
                switchUrl();
                return;
            case R.id.btnOpenLogin:
                startActivity(new Intent(this, LoginActivity.class));
                return;
            default:
                //nothing to do
        }
    }

    private void switchUrl() {
        final String apiUrl = apiUrlInput.getText().toString();
        final String mallUrl = mallUrlInput.getText().toString();
        // Both fields must be non-empty before anything is saved or the process is restarted.
        if (TextUtils.isEmpty(apiUrl) || TextUtils.isEmpty(mallUrl)) {
            Toast.makeText(this, "域名不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        // The values are saved before the restart because the static AppConfig fields are lost
        // when the process exits; the preference store copy is what remains.
        saveUrls();
        restartApp();
    }

    private void restartApp() {
        Intent intent = new Intent(this, BootActivity.class);
        //延迟1秒启动
        int startupTime = 1000;
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 123456, so
        // repeated switches schedule only one relaunch.
        PendingIntent restartIntent = PendingIntent.getActivity(this, 123456, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // An RTC alarm fires on wall-clock time, startupTime (1000 ms) after now, and does not
        // wake a sleeping device.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + startupTime, restartIntent);
        // Ends the process at once, dropping every in-memory state. The alarm set above relaunches
        // the app through BootActivity.
        System.exit(0);
    }

    private void saveUrls() {
        final String apiUrl = apiUrlInput.getText().toString();
        final String mallUrl = mallUrlInput.getText().toString();
        AppConfig.apiUrl = apiUrl;
        RequestManager.getInstance().getConfig().setBaseUrl(apiUrl);
        AppVeteran.getPreferenceStore().put("api_url", (Object) apiUrl);
        AppConfig.webUrl = mallUrl;
        AppVeteran.getPreferenceStore().put("web_url", (Object) mallUrl);
    }

    private void showCurrentUrl() {
        // Any exception while building the text is printed, and the view keeps its previous text.
        try {
            String currentApiUrl = AppConfig.apiUrl;
            String currentMallUrl = AppConfig.webUrl;
            final StringBuilder sb = new StringBuilder();
            sb.append("当前api域名：");
            sb.append("\n");
            sb.append(currentApiUrl);
            sb.append("\n");
            sb.append("当前商城域名:");
            sb.append("\n");
            sb.append(currentMallUrl);
            sb.append("\n");
            currentUrlView.setText(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showUrlSelectDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Item indexes 0, 1 and 2 map to the branches in onUrlSelected.
        builder.setItems(new String[]{"beta", "预发布", "正式"}, this::onUrlSelected);
        builder.setNegativeButton(R.string.cancel, DebugActivity::dismissDialog);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void onUrlSelected(DialogInterface dialog, int which) {
        // Index 1 picks staging and 2 picks production. Index 0, the "beta" item, and any other
        // value fall to the test URLs.
        switch (which) {
            case 1:
                applyUrls("http://staging-api.example", "http://staging-api.example/mall/appIndex/www/index.html");
                break;
            case 2:
                applyUrls("http://api.example", "http://api.example/mall/appIndex/www/index.html");
                break;
            default:
                applyUrls("http://test-api.example", "http://test-api.example/mall/appIndex/www/index.html");
                break;
        }
    }

    /**
     * Static so it can serve as a method reference for the cancel button; it only closes the
     * dialog.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Only fills the two input fields; saving still needs the switch button, which runs its own
     * empty check.
     */
    private void applyUrls(String apiUrl, String mallUrl) {
        if (TextUtils.isEmpty(apiUrl) || TextUtils.isEmpty(mallUrl)) {
            Toast.makeText(this, "域名不能为空", Toast.LENGTH_LONG).show();
        } else {
            apiUrlInput.setText(apiUrl);
            mallUrlInput.setText(mallUrl);
        }
    }
}
