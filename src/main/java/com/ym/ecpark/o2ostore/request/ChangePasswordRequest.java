/*
 * Changes the password. The setters fill oldPwd and newPwd, which BaseRequest serializes into the
 * JSON body, and a setter that is never called leaves its field null.
 */
package com.ym.ecpark.o2ostore.request;

import com.ym.ecpark.o2ostore.bean.ApiResponse;

import connect.network.http.joggle.ARequest;
import app.net.base.RequestMode;

@ARequest(successMethod = "onChangePwdCallBack", errorMethod = "onChangePwdErrorCallBack", resultType = ApiResponse.class,
        requestMode = RequestMode.POST, url = "/app/user/bizuser/pwd/change")
public class ChangePasswordRequest extends BaseRequest {

    private String oldPwd = null;
    private String newPwd = null;

    public void setNewPassword(String newPwd) {
        this.newPwd = newPwd;
    }

    public void setOldPassword(String oldPwd) {
        this.oldPwd = oldPwd;
    }
}
