/*
 * Binds a mobile number. The captcha and mobile set here become the JSON body through
 * BaseRequest's serialization, and the result is routed to the callbacks named in the annotation.
 */
package com.ym.ecpark.o2ostore.request;

import com.ym.ecpark.o2ostore.bean.ApiResponse;

import connect.network.http.joggle.ARequest;
import app.net.base.RequestMode;

@ARequest(successMethod = "onBindSuccessCallBack", errorMethod = "onErrorCallBack", resultType = ApiResponse.class,
        requestMode = RequestMode.POST, url = "/app/user/bizuser/mobile/bind")
public class BindMobileRequest extends BaseRequest {

    private String captcha = null;
    private String mobile = null;

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
