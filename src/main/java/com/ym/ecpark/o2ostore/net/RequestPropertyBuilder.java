/*
 * Builds the common map sent with each request. It holds the cached lp JSON, the shared HighParams
 * as hp JSON, platform, app version and a timestamp in seconds. Token and a signature of the body
 * are added only when a user is stored.
 */
package com.ym.ecpark.o2ostore.net;

import com.ym.ecpark.o2ostore.AppVeteran;
import com.ym.ecpark.o2ostore.bean.UserInfo;
import com.ym.ecpark.o2ostore.util.NetworkUtils;
import com.ym.ecpark.o2ostore.util.SignUtil;
import com.ym.ecpark.o2ostore.helper.UpdateVersionHelper;

import json.bind.JsonUtil;

import app.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class RequestPropertyBuilder {

    public static Map<String, Object> buildCommonParams(Object body) {
        Map<String, Object> params = new HashMap<>();
        HighParams highParams = AppVeteran.getHighParams();
        // Mutates the shared HighParams, so the hp JSON always carries the network type read at
        // this call.
        highParams.setNetworkType(NetworkUtils.getNetworkType(AppVeteran.getInstance()));
        // The stored user is looked up under the UserInfo class name; a null result means token
        // and sign are left out of the map.
        UserInfo userData = (UserInfo) AppVeteran.getKvStore().getSerializable(UserInfo.class.getName());
        if (userData != null) {
            highParams.setToken(userData.getToken());// 把token写入高级参数
            params.put("token", userData.getToken());
            // The body is converted to a map and signed with the user's salt; an empty signature
            // leaves sign out.
            String sign = SignUtil.sign(JsonUtil.toMap(body), userData.getSignSalt());
            if (StringUtils.isNotEmpty(sign)) {
                params.put("sign", sign);
            }
        }
        params.put("lp", AppVeteran.lowParamsJson);
        params.put("hp", JsonUtil.toJson(highParams));
        // Same platform code 1 as the platform field in lowParamsJson.
        params.put("platform", 1);
        params.put("v", UpdateVersionHelper.getHelper().getOriginalVersion());
        // Integer division gives whole seconds, e.g. 1700000000999 ms becomes 1700000000.
        params.put("timestamp", System.currentTimeMillis() / 1000);
        return params;
    }
}
