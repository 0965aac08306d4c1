/*
 * Default behaviour for every request. The common parameters and the JSON body are both derived
 * from the request object itself, so a subclass usually only declares fields and setters.
 */
package com.ym.ecpark.o2ostore.request;

import com.ym.ecpark.o2ostore.net.RequestPropertyBuilder;
import json.bind.JsonUtil;

import connect.network.http.joggle.RequestData;

import java.util.Map;

public class BaseRequest implements RequestData {
    @Override
    public Map<String, Object> getRequestProperty() {
        return RequestPropertyBuilder.buildCommonParams(this);
    }

    @Override
    public byte[] getSendData() {
        return JsonUtil.toJson(this).getBytes();
    }
}
