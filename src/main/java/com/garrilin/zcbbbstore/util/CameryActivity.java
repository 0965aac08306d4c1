/*
 * Launches the system camera to write a photo to the path given in the "imagePath" extra, shared
 * through a FileProvider URI, and finishes with RESULT_OK when the camera reports success. The
 * path is saved in onSaveInstanceState. If the activity is recreated and the file already exists,
 * it returns RESULT_OK at once without opening the camera again. Any other outcome simply
 * finishes, leaving the caller with the default canceled result.
 */
package com.garrilin.zcbbbstore.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.garrilin.zcbbbstore.ApplicationTool;

import java.io.File;

/**
 * 拍照Activity 可独立启动 继承onActivityResult回调，增强拍照的独立性
 */
public class CameryActivity extends Activity {
    public static final String IMAGE_PATH = "imagePath";
    /**
     * Holds a static reference to the current instance, which onDestroy clears only if it still
     * points to that same instance.
     */
    private static Activity mContext = null;
    // 请求码
    private static final int GET_IMAGE_REQ = 5000;
    // 文件路径
    private String mImagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApplicationTool.getInstance().activitis.add(this);
        mContext = this;
        if (savedInstanceState != null) {
            mImagePath = savedInstanceState.getString(IMAGE_PATH);
            File mFile = new File(mImagePath);
            if (mFile.exists()) {
                Intent rsl = new Intent();
                // -1 is the value of Activity.RESULT_OK.
                setResult(-1, rsl);
                finish();
            }
        } else {
            mImagePath = getIntent().getStringExtra(IMAGE_PATH);
            // A null or empty path means the camera is never requested, and the activity stays
            // open without finishing itself.
            if (null != mImagePath && mImagePath.length() > 0) {
                showCamera(mImagePath);
            }
        }

    }

    /**
     * 调起相机拍照
     * 
     * @param imagePath
     */
    private void showCamera(String imagePath) {
        Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The authority is the package name plus ".fileProvider" and must match a FileProvider the
        // app declares. The write grant lets the camera app write to that URI.
        imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this,
                getPackageName() + ".fileProvider", new File(imagePath)));
        imageCaptureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(imageCaptureIntent, GET_IMAGE_REQ);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == GET_IMAGE_REQ) {
            Intent rsl = new Intent();
            setResult(Activity.RESULT_OK, rsl);
            finish();
        } else {
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Appending "" turns a null path into the text "null", so the restore branch in onCreate
        // always receives a non-null string.
        outState.putString(IMAGE_PATH, mImagePath + "");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ApplicationTool.getInstance().activitis.remove(this);
        if (mContext == this) {
            mContext = null;
        }
    }
}
