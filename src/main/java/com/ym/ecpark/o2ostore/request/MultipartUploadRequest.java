package com.ym.ecpark.o2ostore.request;

import com.ym.ecpark.o2ostore.helper.LogUploadHelper;
import com.ym.ecpark.o2ostore.util.FileHasher;
import json.bind.JsonUtil;

import connect.network.http.joggle.ARequest;
import app.net.base.RequestMode;

import java.util.Map;

/**
 * isIndependentTask (callback on its own thread) is handled by the framework; resultType differs from the
 * other requests.
 */
@ARequest(errorMethod = "onUploadECB", resultType = LogUploadHelper.UploadProgress.class, successMethod = "onUploadSCB",
        requestMode = RequestMode.POST, url = "/file/multipart-upload", isIndependentTask = true)
public class MultipartUploadRequest extends AuthRequest {

    private byte[] data = null;

    private String fileId;
    private int partId;
    private String hash;

    @Override
    public Map<String, Object> getRequestProperty() {
        // Starts from the token headers of AuthRequest, then adds the upload-specific ones.
        Map<String, Object> property = super.getRequestProperty();
        // X-Data is serialized before the increment, so it carries the current partId, starting
        // from 0.
        byte[] chunk = data; // the raw bytes are the body, not part of X-Data
        data = null;
        property.put("X-Data", JsonUtil.toJson(this));
        data = chunk;
        property.put("Content-Type", "multipart/form-data; boundary=----abcdefg");
        // X-Data carries the current part number; the next call sends the following one
        partId++;
        return property;
    }

    @Override
    public byte[] getSendData() {
        // The raw bytes are sent unchanged; null is returned if setData was never called.
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
        // The hash is recomputed on every setData, so it always matches the data being sent.
        this.hash = FileHasher.getInstance().hashBytes(data);
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }
}
