/*
 * Verifies the existing mobile number with a captcha. mobile and captcha are serialized by
 * BaseRequest into the JSON body, and errors go to the same callback name that BindMobileRequest
 * uses.
 */
package com.ym.ecpark.o2ostore.request;

import com.ym.ecpark.o2ostore.bean.ApiResponse;

import connect.network.http.joggle.ARequest;
import app.net.base.RequestMode;

/**
 * 验证手机号
 * 
 */
@ARequest(successMethod = "onVerifyMobileCB", errorMethod = "onErrorCallBack", resultType = ApiResponse.class,
        requestMode = RequestMode.POST, url = "/app/user/bizuser/old-mobile/verify")
public class VerifyMobileRequest extends BaseRequest {

    private String mobile;
    private String captcha;

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
