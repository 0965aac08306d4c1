/*
 * Asks for an SMS captcha to be sent to the mobile number. usage is fixed at 1 and has no setter,
 * so every request carries that value, and it is read only through BaseRequest's serialization.
 */
package com.ym.ecpark.o2ostore.request;

import com.ym.ecpark.o2ostore.bean.ApiResponse;

import connect.network.http.joggle.ARequest;
import app.net.base.RequestMode;

@SuppressWarnings("unused")
@ARequest(successMethod = "onSendSuccessCallBack", errorMethod = "onErrorCallBack", resultType = ApiResponse.class,
        requestMode = RequestMode.POST, url = "/app/send-sms-captcha")
public class SmsCaptchaRequest extends BaseRequest {

    private int usage = 1;
    private String mobile = null;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
