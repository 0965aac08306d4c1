/*
 * STAND-IN for HMS's instance id (not served): the push token is made from the device's Android
 * id, the app id and the scope, as HMS issues one per device and app.
 */
package com.huawei.hms.aaid;

import android.content.Context;
import android.provider.Settings;

import com.huawei.hms.common.ApiException;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class HmsInstanceId {

    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context;
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    public String getToken(String appId, String scope) throws ApiException {
        if (appId == null || appId.isEmpty()) {
            throw new ApiException("missing app id");
        }
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return UUID.nameUUIDFromBytes((device + "/" + appId + "/" + scope).getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "");
    }
}
