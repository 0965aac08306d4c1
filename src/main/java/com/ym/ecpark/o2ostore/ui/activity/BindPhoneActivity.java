/*
 * Screen for binding a mobile number to the account, with a second mode that first verifies the
 * current number before a new one can be entered. A text watcher enables the send-code and submit
 * controls as the user types. Clicks send an SMS captcha request, or a verify or bind request,
 * through the request dispatcher, and the callback methods react to the server replies. A
 * self-reposting countdown on the shared message handler throttles captcha resends;
 * countdownSeconds at 60 means no countdown is running. The bindMode field decides what submit
 * does and is switched from 1 to 0 once verification succeeds.
 */
package com.ym.ecpark.o2ostore.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.norvatro.ard.cactus.dialog.DialogHelper;

import app.net.http.HttpTask;

import com.ym.ecpark.o2ostore.AppVeteran;
import com.ym.ecpark.o2ostore.R;
import com.ym.ecpark.o2ostore.bean.ApiResponse;
import com.ym.ecpark.o2ostore.bean.UserInfo;
import com.ym.ecpark.o2ostore.dialog.CurrencyDialog;
import com.ym.ecpark.o2ostore.helper.TitleBarHelper;
import com.ym.ecpark.o2ostore.request.BindMobileRequest;
import com.ym.ecpark.o2ostore.request.SmsCaptchaRequest;
import com.ym.ecpark.o2ostore.request.VerifyMobileRequest;
import com.norvatro.ard.cactus.uiaf.BaseActivity;
import com.norvatro.ard.cactus.uiaf.MessageBus;

import app.util.StringUtils;

import app.net.http.RequestDispatcher;

import java.util.regex.Pattern;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private EditText phoneInput,captchaInput;
    private TextView sendCodeView;
    private Button submitButton;
    /**
     * Created on the first successful captcha send and reused after that; onDestroy removes it
     * from the shared handler.
     */
    private CountdownTask countdownTask = null;
    /**
     * 60 is the idle value. Send-code clicks are ignored while it differs, and the countdown task
     * resets it to 60 when it finishes.
     */
    private volatile int countdownSeconds = 60;
    private Pattern mobilePattern;//手机号码正则表达式
    /**
     * Set while a captcha send is in flight so repeated taps don't send twice; the success and
     * error callbacks clear it.
     */
    private boolean requesting = false;
    private int bindMode;//绑定模式，0是未绑定手机号码，1是替换绑定手机号码

    /**
     * 绑定手机回调
     * @param task HttpTask
     */
    @Keep
    private void onBindSuccessCallBack(HttpTask task) {
        // Not called from within this class. A non-200 code with no server message gets a fallback
        // text, so every failure shows a toast; a message that comes with a 200 is shown too.
        ApiResponse apiResponse = (ApiResponse) task.getResult();
        String errorMsg = apiResponse.getMessage();
        if(StringUtils.isEmpty(errorMsg) && apiResponse.getCode() != 200) {
            errorMsg = "绑定手机号码失败!";
        }
        if(!StringUtils.isEmpty(errorMsg)) {
            Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
        }
        // On success the entered number is written into the cached user record before the screen
        // closes.
        if(apiResponse.getCode() == 200) {
            String mobile = phoneInput.getText().toString();
            UserInfo userInfo = (UserInfo) AppVeteran.getKvStore().getSerializable(UserInfo.class.getName());
            userInfo.setUserMobile(mobile);
            AppVeteran.getKvStore().put(UserInfo.class.getName(), userInfo);
            finish();
        }
    }

    /**
     * 确认绑定手机号
     * @param dialog CurrencyDialog
     */
    @Keep
    private void onDialogBindPhone(CurrencyDialog dialog){
        // Sends the bind request, then closes the confirmation dialog. This method is reached
        // through the right button registered by name in onClick.
        submitBind();
        DialogHelper.dismiss(dialog);
    }

    @Keep
    private void onErrorCallBack(HttpTask task) {
        Toast.makeText(this, getString(R.string.message_http_error_verify_user), Toast.LENGTH_SHORT).show();
        // Clears the in-flight flag so the send-code button works again after a failed request.
        requesting = false;
    }

    /**
     * 发送验证码回调
     * @param task HttpTask
     */
    @Keep
    private void onSendSuccessCallBack(HttpTask task) {
        ApiResponse apiResponse = (ApiResponse) task.getResult();
        // Only a 200 starts the countdown. Any other code shows the server message and leaves
        // countdownSeconds at 60, so the user can retry at once.
        if(apiResponse.getCode() == 200) {
            if(countdownTask == null) {
                countdownTask = new CountdownTask();
            }
            MessageBus.getInstance().getHandler().post(countdownTask);
        }else {
            Toast.makeText(this, apiResponse.getMessage(), Toast.LENGTH_SHORT).show();
        }
        requesting = false;
    }

    /**
     * 验证手机号码回调
     * @param task HttpTask
     */
    @Keep
    private void onVerifyMobileCB(HttpTask task) {
        ApiResponse response = (ApiResponse) task.getResult();
        // A 200 means the current number is verified. A running countdown is cut short by forcing
        // it to 0, which the countdown task treats as finished on its next tick.
        if (response.getCode() == 200) {
            //验证结束
            if (countdownSeconds != 60) countdownSeconds = 0;
            //清空数据,重建UI
            viewHelper.setText(R.id.tv_submit, getString(R.string.next_step));
            // Both fields are cleared, and the phone field, which onCreate disabled in mode 1, is
            // re-enabled and focused for a new number. bindMode then becomes 0, so the next submit
            // takes the bind-confirmation path instead of verification.
            phoneInput.getText().clear();
            captchaInput.getText().clear();
            //下面设置有效
            phoneInput.setEnabled(true);
            phoneInput.setFocusable(true);
            phoneInput.setFocusableInTouchMode(true);
            phoneInput.requestFocus();
            //手机号码替换绑定
            bindMode = 0;
        } else {
            Toast.makeText(this, response.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        setSwipeBackEnabled(true);
        TitleBarHelper titleBarHelper = new TitleBarHelper(viewHelper);
        titleBarHelper.getRightText().setVisibility(View.GONE);
        titleBarHelper.setTitleColor(R.color.colorText);
        titleBarHelper.setBarColor(R.color.colorOther1);
        titleBarHelper.setLeftClickListener(this);

        captchaInput = (EditText) viewHelper.findViewById(R.id.bind_phone_captcha);
        phoneInput = (EditText) viewHelper.findViewById(R.id.bind_phone_input);
        sendCodeView = (TextView) viewHelper.setOnClickListener(R.id.send_code, this);
        submitButton = (Button) viewHelper.setOnClickListener(R.id.submit_btn, this);

        phoneInput.addTextChangedListener(this);
        captchaInput.addTextChangedListener(this);

        // Matches exactly 11 digits starting with 1. This is stricter than the length-only check
        // in afterTextChanged, so the click handler checks the format again.
        mobilePattern = Pattern.compile("^1\\d{10}$");

        // The mode comes from the "bind_mode" intent extra and defaults to 0 when it is absent;
        // AccountManageActivity starts this screen without it.
        bindMode = getIntent().getIntExtra("bind_mode", 0);
        // In mode 1 the phone field is locked and prefilled with the current number, so only the
        // captcha is entered for verification.
        if(1 == bindMode) {
            titleBarHelper.setTitleRes(R.string.mobile_manage);
            viewHelper.setText(R.id.tv_submit, getString(R.string.list_str_34));
            phoneInput.setEnabled(false);
        }else {
            titleBarHelper.setTitleRes(R.string.bind_phone);
        }

        // Prefills the cached mobile number in both modes.
        UserInfo userInfo = (UserInfo) AppVeteran.getKvStore().getSerializable(UserInfo.class.getName());
        phoneInput.setText(userInfo.getUserMobile());
    }

    @Override
    protected void onDestroy() {
        // Removing the pending tick stops the countdown from touching views after the screen is
        // gone, since the handler is shared beyond this activity.
        if(countdownTask != null) {
            MessageBus.getInstance().getHandler().removeCallbacks(countdownTask);
        }
        super.onDestroy();
    }

    /**
     * 取消对话框
     * @param dialog CurrencyDialog
     */
    @Keep
    protected void onDialogCancel(CurrencyDialog dialog) {
        DialogHelper.dismiss(dialog);
    }

    /**
     * 手机号码格式验证
     * @param mobile 手机号
     * @return 验证结果
     */
    private boolean matchesMobile(String mobile) {
        // matches() requires the whole string to fit the pattern, so leading or trailing spaces
        // fail.
        return mobilePattern.matcher(mobile).matches();
    }

    /**
     * 绑定手机
     */
    private void submitBind() {
        // Sends the entered number and captcha untrimmed; the reply is handled by
        // onBindSuccessCallBack or onErrorCallBack.
        BindMobileRequest request = new BindMobileRequest();
        String phone = phoneInput.getText().toString();
        String captcha = captchaInput.getText().toString();
        request.setMobile(phone);
        request.setCaptcha(captcha);
        RequestDispatcher.getInstance().send(request, this);
    }

    /**
     * 发送验证码请求
     * @param phone 手机号码
     */
    private void sendCaptcha(String phone) {
        SmsCaptchaRequest request = new SmsCaptchaRequest();
        request.setMobile(phone);
        RequestDispatcher.getInstance().send(request, this);
    }

    /**
     * 验证手机号码
     */
    private void verifyCaptcha() {
        String phone = phoneInput.getText().toString();
        String captcha = captchaInput.getText().toString();
        VerifyMobileRequest request = new VerifyMobileRequest();
        request.setMobile(phone);
        request.setCaptcha(captcha);
        RequestDispatcher.getInstance().send(request, this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Send-code is enabled at exactly 11 phone characters. Submit needs at least 4 captcha
        // characters plus the 11 phone characters; the stricter format check happens on click.
        boolean isMobile = phoneInput.getText().length() == 11;
        sendCodeView.setEnabled(isMobile);
        submitButton.setEnabled(captchaInput.getText().length() > 3 && isMobile);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Views other than send-code are either submit or the title bar back button, and back
        // closes the screen.
        if (viewId != R.id.send_code) {
            if(viewId == R.id.submit_btn) {
                String phone = phoneInput.getText().toString();
                // An invalid number shows an info dialog with only an acknowledge button and sends
                // nothing.
                if (!matchesMobile(phone)) {
                    CurrencyDialog dialog = CurrencyDialog.builder(CurrencyDialog.class, this);
                    dialog.setTitle(getString(R.string.app_tip));
                    dialog.setContent(getString(R.string.cancellation_account_tip));
                    dialog.setRightBtnText(getString(R.string.know_already));
                    DialogHelper.show(dialog);
                }else {
                    // Mode 1 verifies the captcha for the current number. Mode 0 asks for
                    // confirmation first, because binding can move the number away from another
                    // store.
                    if(bindMode == 1) {
                        verifyCaptcha();
                    }else {
                        CurrencyDialog dialog = CurrencyDialog.builder(CurrencyDialog.class, this);
                        dialog.setCallBackTarget(this);
                        dialog.setTitle(getString(R.string.app_tip));
                        dialog.setContent("若您的手机号码绑定了其他门店，执行此次绑定操作后，手机号" + phone + "绑定的门店将被替换成当前的门店，确定执行此绑定操作?");
                        // The dialog calls these methods on this activity by name, using the
                        // target set by setCallBackTarget.
                        dialog.setRightBtnClickListener("onDialogBindPhone",getString(R.string.bind_phone));
                        dialog.setLeftBtnClickListener("onDialogCancel",getString(R.string.cancel));
                        DialogHelper.show(dialog);
                    }
                }
            }else {
                finish();
            }
        } else if (countdownSeconds != 60) {
            return;
        } else if (requesting) {
            return;
        } else {
            String account = phoneInput.getText().toString();
            if (!matchesMobile(account)) {
                CurrencyDialog dialog = CurrencyDialog.builder(CurrencyDialog.class, this);
                dialog.setTitle(getString(R.string.app_tip));
                dialog.setContent(getString(R.string.cancellation_account_tip));
                dialog.setRightBtnText(getString(R.string.know_already));
                DialogHelper.show(dialog);
            } else {
                // The flag is set before sending, so a second tap before the reply is ignored.
                requesting = true;
                sendCaptcha(account);
            }
        }
    }

    /**
     * Counts down once a second on the shared handler by reposting itself. Starting from 60, the
     * first tick shows 59s and each later tick shows one less. The tick that finds 1 restores the
     * resend label and resets the counter to 60 instead of reposting.
     */
    private class CountdownTask implements Runnable {
        @Override
        public void run() {
            // Also catches 0, which onVerifyMobileCB sets to end a countdown early.
            if (countdownSeconds <= 1) {
                sendCodeView.setText(R.string.resend);
                countdownSeconds = 60;
            } else {
                countdownSeconds--;
                sendCodeView.setText(countdownSeconds + "s后重发");
                MessageBus.getInstance().getHandler().postDelayed(countdownTask, 1000);
            }
        }
    }
}
