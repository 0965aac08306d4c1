/*
 * Reports the device's push token and device details. The four string fields set here are
 * serialized as the JSON body, and only a success callback is named.
 */
package com.ym.ecpark.o2ostore.request;

import com.ym.ecpark.o2ostore.bean.ApiResponse;

import connect.network.http.joggle.ARequest;
import app.net.base.RequestMode;

@ARequest(successMethod = "onPushRegSCB", resultType = ApiResponse.class, requestMode = RequestMode.POST,
        url = "/app/init/collect-push-token")
public class PushTokenRequest extends BaseRequest {

    /**
     * Each field stays null unless its setter runs, and the setters are independent, so any subset
     * of them may be set.
     */
    private String deviceToken = null;
    private String deviceModel = null;
    private String deviceSystem = null;
    private String model = null;

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceSystem(String deviceSystem) {
        this.deviceSystem = deviceSystem;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setModel(String model) {
        this.model = model;
    }
}
