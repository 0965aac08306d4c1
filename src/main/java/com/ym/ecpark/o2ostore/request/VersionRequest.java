/*
 * Asks for the latest Android version. It carries no fields of its own, and results go to the
 * update callbacks named in the annotation.
 */
package com.ym.ecpark.o2ostore.request;

import com.ym.ecpark.o2ostore.bean.ApiResponse;

import connect.network.http.joggle.ARequest;
import app.net.base.RequestMode;

@ARequest(successMethod = "onUpdateVersionCallBack", errorMethod = "onUpdateErrorCallBack", resultType = ApiResponse.class,
        requestMode = RequestMode.POST, url = "/app/android-latest-version")
public class VersionRequest extends BaseRequest { }
