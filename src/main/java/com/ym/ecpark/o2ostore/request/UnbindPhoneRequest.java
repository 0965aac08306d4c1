/*
 * Unbinds a mobile number. The single mobile field is serialized as the JSON body, and results go
 * to the unbind callbacks.
 */
package com.ym.ecpark.o2ostore.request;

import com.ym.ecpark.o2ostore.bean.ApiResponse;

import connect.network.http.joggle.ARequest;
import app.net.base.RequestMode;

/**
 * 解除手机号
 */
@ARequest(successMethod = "onUnbindPhoneCB", errorMethod = "onUnbindPhoneECB", resultType = ApiResponse.class,
        requestMode = RequestMode.POST, url = "/app/user/bizuser/mobile/unbind")
public class UnbindPhoneRequest extends BaseRequest {

    private String mobile;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
