/*
 * Uploads a new avatar. The constructor compresses the image file to the given size, turns it
 * upright by its recorded rotation and keeps it as Base64 text in a private entity. Both the
 * headers and the JSON body are built from that entity instead of from the request itself, so
 * headImg is the only field sent.
 */
package com.ym.ecpark.o2ostore.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.ym.ecpark.o2ostore.bean.ApiResponse;
import com.ym.ecpark.o2ostore.net.RequestPropertyBuilder;
import com.ym.ecpark.o2ostore.util.ImageUtil;
import lib.graphics.bitmap.BitmapUtils;
import json.bind.JsonUtil;

import connect.network.http.joggle.ARequest;
import app.net.base.RequestMode;

import java.io.Serializable;
import java.util.Map;

// 上传头像
@ARequest(successMethod = "onUploadFileSuccessCallBack", errorMethod = "onUploadFileErrorCallBack", resultType = ApiResponse.class,
        requestMode = RequestMode.POST, url = "/app/user/bizuser/info-with-head-img/change")
public class AvatarUploadRequest extends BaseRequest {

    private AvatarEntity mUploadEntity = new AvatarEntity();

    public AvatarUploadRequest(String path, int width, int height) {
        // If compression returns null, headImg is never set.
        byte[] bytes = ImageUtil.compressFile(path, width, height);
        if (bytes != null) {
            int rotateAngle = BitmapUtils.getRotateDegree(path);
            // Rotation happens only for a positive angle. The bytes are decoded, rotated and
            // re-encoded, and each bitmap is recycled only after the one that replaces it exists.
            if (rotateAngle > 0) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                Bitmap rotateBitmap = BitmapUtils.rotate(bitmap, rotateAngle);
                bitmap.recycle();
                bytes = BitmapUtils.toByteArray(rotateBitmap);
                rotateBitmap.recycle();
            }
            // NO_WRAP keeps the Base64 text on one line; for example, 3 bytes become 4 characters
            // with no trailing newline.
            mUploadEntity.setHeadImg(Base64.encodeToString(bytes, Base64.NO_WRAP));
        }
    }

    @Override
    public Map<String, Object> getRequestProperty() {
        // The common parameters come from the entity, matching the body that getSendData sends.
        return RequestPropertyBuilder.buildCommonParams(mUploadEntity);
    }

    @Override
    public byte[] getSendData() {
        return JsonUtil.toJson(mUploadEntity).getBytes();
    }

    private static class AvatarEntity implements Serializable {

        private String headImg;

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }
    }
}
