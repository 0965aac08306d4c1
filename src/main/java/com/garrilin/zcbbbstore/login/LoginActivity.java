/*
 * Signs a store user in: it reads the user id and password, optionally points the app at another
 * server, then sends two login requests in parallel through bl.login and bl.orderlogin. Each
 * worker thread reports through handler. Only the first request's success saves the credentials
 * and opens MainNewActivity, while a failure of either dismisses the dialog and shows the returned
 * message when there is one. onCreate reads saved credentials back into the form, and a hidden
 * server field appears after rapid taps on the logo text.
 */
package com.garrilin.zcbbbstore.login;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.garrilin.zcbbbstore.ApplicationTool;
import com.garrilin.zcbbbstore.Config;
import com.garrilin.zcbbbstore.SpData;
import com.garrilin.zcbbbstore.model.HttpResult;
import com.garrilin.zcbbbstore.store.MainNewActivity;
import com.garrilin.zcbbbstore.util.HlpUtils;
import com.garrilin.zcbbbstore.util.Utils;
import com.ym.ecpark.o2ostore.R;

import java.net.SocketException;
import java.util.Date;

public class LoginActivity extends Activity implements OnClickListener{

    EditText userNameEt, passwordEt, mode_et;
    String userName, password;
    Dialog progressDialog;
    HttpResult hr, hrOrder;
    TextView logo_textView;
    AlertDialog startDialog;
    Button btn_login;

    /**
     * Message ids used by the login threads; the message obj carries the HttpResult, or null.
     */
    final int loginOK = 1007;
    final int loginFail = 1201;
    Handler handler = new Handler() {
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                // Credentials are saved only after the main login succeeds. The login screen is
                // then finished so Back does not return to it.
                case loginOK:
                    remenber();
                    progressDialog.dismiss();
                    startActivity(new Intent(LoginActivity.this,
                            MainNewActivity.class));
                    finish();
                    break;
                case loginFail:
                    progressDialog.dismiss();
                    HttpResult httpresultF = (HttpResult) msg.obj;
                    // Prefers the result attached to the message. When that is null it falls back
                    // to the shared hr field, and it shows nothing if both are null.
                    if (httpresultF != null)
                        Utils.showToast(LoginActivity.this, httpresultF.getMsg());
                    else if (hr != null)
                        Utils.showToast(LoginActivity.this, hr.getMsg());
                    break;
            }
        };
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_store_login);
        ApplicationTool.getInstance().activitis.add(this);

        userNameEt = (EditText) findViewById(R.id.userName_et);
        passwordEt = (EditText) findViewById(R.id.password_et);
        mode_et = (EditText) findViewById(R.id.mode_et);
        logo_textView = (TextView) findViewById(R.id.logo_textView);
        btn_login = (Button) findViewById(R.id.btn_login);

        logo_textView.setOnClickListener(this);
        btn_login.setOnClickListener(this);

        FillUserinfo();
    }

    /**
     * An empty mode selects the Zhengshi server set and "2" selects the Test set. Anything else is
     * read as host or host:port and used for both the API and web servers. Example: "myhost:8080"
     * gives pos 6, host "myhost" and port 8080, while "myhost" has no colon and keeps port 80.
     */
    private void saveIp() {
        String mode = mode_et.getText().toString().trim();
        Config cfg = Config.getInstance(getApplicationContext());

        if (HlpUtils.isEmpty(mode)) {
            cfg.setIp(Config.apiServerZhengshi, Config.apiPortZhengshi, Config.webServerZhengshi, Config.webPortZhengshi);
        } else if ("2".equals(mode)) {
            cfg.setIp(Config.apiServerTest, Config.apiPortTest, Config.webServerTest, Config.webPortTest);
        } else {
            int pos = mode.indexOf(":");
            int port = 80;
            String ip;
            if (pos > 0) {
                ip = mode.substring(0, pos);
                // The text after the colon must be a decimal integer, else Integer.parseInt throws
                // NumberFormatException.
                port = Integer.parseInt(mode.substring(pos + 1));
            } else {
                ip = mode;
            }
            cfg.setIp(ip, port, ip, port);
        }
    }

    public void login() {
        userName = userNameEt.getText().toString();
        password = passwordEt.getText().toString();

        // The server choice is applied only after doTrans has revealed the mode field; otherwise
        // the current Config setting stays.
        if (hasShowMode) {
            saveIp();
        }

        if (!password.equals("") && !userName.equals("")) {
            if (progressDialog != null)
                progressDialog.dismiss();

            // Stored app-wide before the requests start, whether or not the login then succeeds.
            ApplicationTool.getInstance().loginUserId = userName;
            ApplicationTool.getInstance().LoginPassword = password;

            progressDialog = Utils.createLoadingDialog(LoginActivity.this, "正在登录");
            progressDialog.show();

            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        hr = ApplicationTool.getInstance().bl.login(userName, password);
                        if (hr != null && hr.getRet() == 1)
                            handler.obtainMessage(loginOK, hr).sendToTarget();
                        else
                            handler.obtainMessage(loginFail, hr).sendToTarget();
                    } catch (SocketException e) {
                        e.printStackTrace();
                        // On an exception hr keeps whatever an earlier attempt left, possibly
                        // null, and the handler shows that message or none.
                        handler.obtainMessage(loginFail, hr).sendToTarget();
                    } catch (Exception he) {
                        handler.obtainMessage(loginFail, hr).sendToTarget();
                        he.printStackTrace();

                    }
                }
            }).start();

            // Second login request, to the order server; only its failure is reported (loginFail with hrOrder)
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // Runs at the same time as the first request, so its failure toast can
                        // arrive before or after the first thread's message.
                        hrOrder = ApplicationTool.getInstance().bl.orderlogin(userName, password);
                        if (hrOrder == null || hrOrder.getRet() != 1)
                            handler.obtainMessage(loginFail, hrOrder).sendToTarget();
                    } catch (SocketException e) {
                        e.printStackTrace();
                        handler.obtainMessage(loginFail, hrOrder).sendToTarget();

                    } catch (Exception he) {
                        handler.obtainMessage(loginFail, hrOrder).sendToTarget();
                        he.printStackTrace();
                    }
                }
            }).start();
        } else {
            Utils.showToast(LoginActivity.this, "帐号或者密码不能为空");
        }
    }

    public void FillUserinfo() {
        SpData sp = ApplicationTool.getInstance().spData;
        // The user id is always restored. The password is restored only when keyRemember was saved
        // as true, which remenber takes from the checkbox.
        boolean isMemory = sp.getBooleanValue("keyRemember", false);
        userName = sp.getStringValue("keyLoginUserId", "");
        userNameEt.setText(userName);
        if (isMemory) {
            password = sp.getStringValue("keyLoginPassword", "");
            passwordEt.setText(password);
        }
    }

    public void remenber() {
        SpData sp = ApplicationTool.getInstance().spData;
        // Both fields are written on every successful login whatever the checkbox says. The flag
        // only decides whether FillUserinfo reads the password back.
        sp.setStringValue("keyLoginUserId", userNameEt.getText().toString());
        sp.setStringValue("keyLoginPassword", passwordEt.getText().toString());
        sp.setBooleanValue("keyRemember", ((CheckBox) findViewById(R.id.cb_remeber)).isChecked());
    }

    /**
     * 忘记密码
     */
    public void forgetPwd(View v) {
        startDialog = new AlertDialog.Builder(this).create();
        // show() runs first so that the layout set on the window afterwards replaces the default
        // AlertDialog content instead of being overwritten when the dialog is created.
        startDialog.show();
        Window window = startDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.mystyle); // 添加动画

        window.setContentView(R.layout.alert_dialog );

        TextView title = (TextView) window.findViewById(R.id.alert_title);
        title.setText("\n拨打客服电话: \n" + this.getResources().getString(R.string.service_phone) + " 找回密码?");

        // 为取消按钮添加事件,关闭对话框
        window.findViewById(R.id.alert_cancel).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        startDialog.dismiss();
                    }
                });

        // 为确认按钮添加事件,拨打客服电话
        window.findViewById(R.id.alert_canfirm).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent(
                                Intent.ACTION_CALL,
                                Uri.parse("tel:"
                                        + getResources()
                                        .getString(R.string.service_phone)));
                        // Without CALL_PHONE it only requests the permission and places no call.
                        // The dialog closes either way, so the user has to tap forgot-password
                        // again after granting.
                        if (ContextCompat.checkSelfPermission(LoginActivity.this,
                                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(LoginActivity.this,
                                    new String[] { Manifest.permission.CALL_PHONE }, 0);
                        } else {
                            startActivity(intent);
                        }
                        startDialog.dismiss();
                    }
                });
    }

    public void finish(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ApplicationTool.getInstance().activitis.remove(this);
    }

    @Override
    public void onClick(View v) {
        // Only the logo text and the login button register this listener in onCreate.
        switch (v.getId()) {
            case R.id.logo_textView:
                doTrans();
                break;

            case R.id.btn_login:
                login();
                break;
        }
    }

    /**
     * Tap counter state for doTrans; t is the time in milliseconds when the current 5-second
     * window began.
     */
    int times = 0;// logo点击次数
    long t = 0;
    boolean hasShowMode = false;

    private void doTrans() {
        times++;
        long now = new Date().getTime();
        // The first tap, or any tap 5 seconds or more after the window start, restarts the count
        // at 1 with a new window.
        if (times == 1 || now - t >= 5000) {
            times = 1;
            t = now;
        }

        // Trace: a first tap at 0 s and ten more within 5 s make times 11 on the eleventh tap.
        // That reveals mode_et and sets hasShowMode, and times drops to 0 so later taps start a
        // new window.
        if (times > 10 && new Date().getTime() - t < 5000) {
            times = 0;
            mode_et.setVisibility(View.VISIBLE);
            hasShowMode = true;
        }
    }
}
