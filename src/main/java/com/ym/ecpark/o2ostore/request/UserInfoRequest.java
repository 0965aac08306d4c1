/*
 * Fetches the user's info and carries no fields of its own. Failures go to the callback named for
 * login errors.
 */
package com.ym.ecpark.o2ostore.request;

import com.ym.ecpark.o2ostore.bean.ApiResponse;

import connect.network.http.joggle.ARequest;
import app.net.base.RequestMode;

@ARequest(successMethod = "onGetUserInfoSCB", errorMethod = "onLoginErrorCallBack", resultType = ApiResponse.class,
        requestMode = RequestMode.POST, url = "/app/user/bizuser/info")
public class UserInfoRequest extends BaseRequest { }
