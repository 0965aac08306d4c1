/*
 * Asks for deletion of the user's own account. It carries no fields of its own, and it names only
 * a success callback.
 */
package com.ym.ecpark.o2ostore.request;

import com.ym.ecpark.o2ostore.bean.ApiResponse;

import connect.network.http.joggle.ARequest;
import app.net.base.RequestMode;

@ARequest(successMethod = "onDeleteUserSCB", resultType = ApiResponse.class,
        requestMode = RequestMode.POST, url = "/app/user/user-info/self-delete")
public class DeleteAccountRequest extends BaseRequest { }
