/*
 * Asks the server to delete the push token. It sends no fields of its own and names neither a
 * success nor an error callback.
 */
package com.ym.ecpark.o2ostore.request;

import com.ym.ecpark.o2ostore.bean.ApiResponse;

import connect.network.http.joggle.ARequest;
import app.net.base.RequestMode;

@ARequest(resultType = ApiResponse.class, requestMode = RequestMode.POST,
        url = "/app/shutdown/delete-push-token")
public class DeletePushTokenRequest extends BaseRequest {
}
