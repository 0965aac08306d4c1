package com.ym.ecpark.o2ostore.request;

import com.ym.ecpark.o2ostore.bean.ApiResponse;

import connect.network.http.joggle.ARequest;
import app.net.base.RequestMode;

/**
 * Signs the staff account in; the password is sent as its MD5. Kept in the KV store under its
 * class name, so the login screen can fill the account back in.
 */
@ARequest(successMethod = "onLoginSuccessCallBack", errorMethod = "onLoginErrorCallBack", resultType = ApiResponse.class,
        requestMode = RequestMode.POST, url = "/app/user/bizuser/login")
public class LoginRequest extends BaseRequest {

    private String account;
    private String password;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
