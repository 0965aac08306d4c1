/*
 * Supplies token-bearing headers for authenticated requests and keeps the inherited JSON body of
 * the request's own fields.
 */
package com.ym.ecpark.o2ostore.request;

import com.ym.ecpark.o2ostore.AppVeteran;
import com.ym.ecpark.o2ostore.bean.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class AuthRequest extends BaseRequest {
    @Override
    public Map<String, Object> getRequestProperty() {
        // Starts empty rather than from the common parameters, so subclasses send only these two
        // headers.
        Map<String, Object> properties = new HashMap<>();
        @SuppressWarnings("unchecked")
        UserInfo userInfo = AppVeteran.getKvStore().getSerializable(UserInfo.class.getName());
        properties.put("Authorization", "APP " + userInfo.getToken());
        properties.put("x-origin", 3);
        return properties;
    }
}
