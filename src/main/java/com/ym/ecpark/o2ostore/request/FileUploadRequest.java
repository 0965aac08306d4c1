/*
 * Uploads file content held as a String in the file field. BaseRequest serializes that field into
 * the JSON body and builds the headers from the common parameters.
 */
package com.ym.ecpark.o2ostore.request;

import com.ym.ecpark.o2ostore.bean.ApiResponse;

import connect.network.http.joggle.ARequest;
import app.net.base.RequestMode;

@ARequest(resultType = ApiResponse.class, successMethod = "onUploadFileSCB", errorMethod = "onUploadFileECB",
        requestMode = RequestMode.POST, url = "/app/file/upload")
public class FileUploadRequest extends BaseRequest {

    private String file;

    public void setFile(String file) {
        this.file = file;
    }
}
