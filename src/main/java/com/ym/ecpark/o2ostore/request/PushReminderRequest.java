/*
 * Saves a reminder whose body is written by hand instead of by serialization. The JSON text is
 * rebuilt on each call with the stored userId inserted, and every other value is fixed except the
 * plate number suffix. The headers still come from BaseRequest's common parameters.
 */
package com.ym.ecpark.o2ostore.request;

import com.ym.ecpark.o2ostore.bean.ApiResponse;

import connect.network.http.joggle.ARequest;
import app.net.base.RequestMode;

@ARequest(successMethod = "onPushCallBack", resultType = ApiResponse.class,
        requestMode = RequestMode.POST, url = "/h5/insurance/remind/save", errorMethod = "onPushErrorCallBack")
public class PushReminderRequest extends BaseRequest {

    private String userId = "1116";

    @Override
    public byte[] getSendData() {
        // The plate suffix is characters 7 to 11 of the current time in milliseconds; for example,
        // 1561234567890 gives 56789, so the suffix changes between calls.
        String body = "{\n" +
                "  \"name\":\"推送测试url2\",\n" +
                "  \"storeId\":\"e44af8d6-8436-4a05-9afb-5608b2a00527\",\n" +
                "  \"userId\":\"" + userId + "\",\n" +
                "  \"forceRenewDays\": \"90\",\n" +
                "  \"bizRenewDays\": \"90\",\n" +
                "  \"bizExpireDate\": \"2019-06-29 23:59:59\",\n" +
                "  \"plateNumber\": \"粤A" + String.valueOf(System.currentTimeMillis()).substring(7, 12) + "\",\n" +
                "  \"forceExpireDate\": \"2019-06-29 23:59:59\"\n" +
                "}";
        // getBytes uses the platform default charset, which decides how the non-ASCII text is
        // encoded.
        return body.getBytes();
    }



    public void setUserId(String userId) {
        this.userId = userId;
    }

}
