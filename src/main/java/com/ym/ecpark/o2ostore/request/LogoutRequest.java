/*
 * Logs the user out. The request has no fields of its own and reports through the logout success
 * and error callbacks.
 */
package com.ym.ecpark.o2ostore.request;

import com.ym.ecpark.o2ostore.bean.ApiResponse;

import connect.network.http.joggle.ARequest;
import app.net.base.RequestMode;

@ARequest(successMethod = "onLogoutCallBack", errorMethod = "onLogoutErrorCallBack", resultType = ApiResponse.class,
        requestMode = RequestMode.POST, url = "/app/user/bizuser/logout")
public class LogoutRequest extends BaseRequest { }
