/*
 * Android image helpers: JPEG compression of bitmaps and byte arrays, decoding of image files with
 * limited memory, and intents that open the camera, the document picker or the gallery. Taking a
 * photo needs two calls in order. createImageUri makes a target file under DCIM/Camera, stores its
 * absolute path in the static photoPath and returns a Uri, which takePhoto then gives to the
 * camera app. Each launcher starts the intent from the fragment when one is given, otherwise from
 * the activity, with a fixed request code that the caller's result handler must match.
 */
package com.ym.ecpark.o2ostore.util;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class ImageUtil {

    /**
     * 图片压缩，输出jpeg格式数据
     *
     * @param quality 0~100
     */
    public static byte[] compressBitmap(Bitmap bitmap, int quality) {
        // Stays null when the bitmap is null or recycled, or when compression throws.
        byte[] data = null;
        if (bitmap != null && !bitmap.isRecycled()) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                // quality goes straight to Bitmap.compress, which expects 0 to 100.
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                data = baos.toByteArray();
                baos.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    baos.close();
                } catch (IOException e) {
                }
            }
        }
        return data;
    }

    /**
     * 计算BitmapFactory.Options inSampleSize
     */
    public static void calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Reads the bounds that an earlier decode with inJustDecodeBounds set left in options.
        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;

        // Scales only when both sides exceed the request: 4000x3000 for 1000x1000 gives ratios 4
        // and 3, so inSampleSize is 4, while a 4000x800 image keeps 1 because its height is under
        // 1000.
        if (width > reqWidth && height > reqHeight) {
            int widthRatio = Math.round((float) width / (float) reqWidth);
            int heightRatio = Math.round((float) height / (float) reqHeight);

            // Taking the larger ratio shrinks the image by the factor of whichever side is further
            // over its target.
            inSampleSize = Math.max(widthRatio, heightRatio);
        }
        options.inSampleSize = inSampleSize;
    }


    /**
     * 根据传入的大小压缩图片
     * @return  返回一个Jpeg格式的 byte[]
     */
    public static byte[] compressFile(String picPath, int targetWidth,
                                      int targetHeight) {
        // The decoded bitmap may be null for an unreadable path, and compressBitmap then returns
        // null; at quality 100 the size drops only through sampling.
        Bitmap bmp = decodeSampledBitmap(picPath,targetWidth,targetHeight);
        return compressBitmap(bmp, 100);
    }

    /**
     * 根据传入的质量压缩图片
     * @return  返回一个Jpeg格式的 byte[]
     */
    public static byte[] compressBytes(byte[] datas, int quality) {
        // Null input or a quality of 0 or less returns null before any decoding.
        if (datas == null || quality <= 0)
            return null;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        byte[] result = null;
        try {
            // decodeByteArray returns null for undecodable data; the exception that compress then
            // raises is caught by the Throwable handler, so the method returns null.
            Bitmap bitmap = BitmapFactory.decodeByteArray(datas, 0, datas.length);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            result = stream.toByteArray();
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 返回压缩后的图片（调整图片大小 防止OOM错误）
     */
    public static Bitmap decodeSampledBitmap(String picPath, int targetWidth,
                                      int targetHeight) {
        Bitmap bitmap = null;
        final BitmapFactory.Options sizeOptions = new BitmapFactory.Options();
        // The first pass reads only the dimensions, without allocating pixels.
        sizeOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picPath, sizeOptions);

        int width = sizeOptions.outWidth;
        int height = sizeOptions.outHeight;

        // Only images both wider and taller than 4096 take this path; it decodes just the top-left
        // 2048x2048 area in RGB_565, at 2 bytes per pixel or 8 MiB, instead of the whole picture.
        if(width > 4096 && height > 4096){
            try {
                BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(picPath, false);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                if (width > 4096) width = 2048;
                if (height > 4096) height = 2048;
                Rect rect = new Rect(0, 0, width, height);
                bitmap = decoder.decodeRegion(rect, options);
                // The decoder is released as soon as its single region has been read.
                decoder.recycle();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else {
            // Otherwise the same options object, now carrying inSampleSize, is reused for the full
            // decode.
            calculateSampleSize(sizeOptions, targetWidth, targetHeight);
            sizeOptions.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(picPath, sizeOptions);
        }
        return bitmap;
    }

    /**
     * Set by createImageUri to the absolute path of the latest photo file; it is static, so each
     * successful call overwrites it.
     */
    public static String photoPath;

    public static String getCameraDir(){
        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // Returns null when the public DCIM folder is unavailable; the path it returns ends with a
        // slash.
        if (directory == null || !directory.exists()){
            return null;
        }
        return directory.getAbsolutePath() + "/Camera/";
    }

    /**
     * 创建一条图片地址uri,用于保存拍照后的照片
     * @return 图片的uri
     */
    public static Uri createImageUri(Context context, String authority) {
        // Any storage state other than mounted returns null.
        String status = Environment.getExternalStorageState();
        // 仅在外部存储已挂载时创建
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            String cameraDir = getCameraDir();
            if (cameraDir == null){
                return null;
            }
            File file = new File(cameraDir);
            boolean exists = file.exists();
            // mkdirs creates DCIM/Camera if needed; if that fails, null is returned instead of a
            // Uri to a folder that does not exist.
            if (!exists){
                exists = file.mkdirs();
            }
            if (!exists){
                return null;
            }

            // The current time in milliseconds names the file, so calls in different milliseconds
            // get different names; the file itself is not created here.
            file = new File(file, System.currentTimeMillis() +".jpg");
            Uri imageUri = null;
            // From Android N on, a FileProvider content Uri is used; authority must match a
            // provider the app declares, or getUriForFile throws.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                imageUri = FileProvider.getUriForFile(context, authority, file);
            } else {
                imageUri = Uri.fromFile(file);
            }
            // photoPath is updated only after a Uri has been obtained, so a null return leaves the
            // previous value.
            photoPath = file.getAbsolutePath();
            return imageUri;
        } else {
            return null;
        }
    }

    public static void takePhoto(Activity activity, Fragment fragment, Uri imageUri){
        // With no host or no Uri, nothing is launched and nothing is reported.
        if (activity == null && fragment == null) return;
        if (imageUri == null) return;
        try{
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                // Grants the camera app read access to the content Uri on Android N and later.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            if (fragment != null){
                fragment.startActivityForResult(intent, 200);
            } else {
                activity.startActivityForResult(intent, 200);
            }
        }catch (Exception e){
            // A failure such as having no camera app is printed and then shown as a short toast;
            // with no context at all the toast is skipped.
            e.printStackTrace();
            // If only a fragment was given, the fragment's activity is used for this toast.
            Context toastContext = activity != null ? activity : fragment.getActivity();
            if (toastContext != null) {
                Toast.makeText(toastContext, "拍照异常!!!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static void pickFile(Activity activity, Fragment fragment) {
        if (activity == null && fragment == null) return;
        Intent intent = new Intent();
        intent.setType("*/*");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        } else {
            intent.setAction(Intent.ACTION_GET_CONTENT);
        }

        if (fragment != null){
            fragment.startActivityForResult(intent, 300);
        } else {
            activity.startActivityForResult(intent, 300);
        }
    }

    /**
     * 从相册选择图片
     */
    public static void pickImage(Activity activity, Fragment fragment) {
        if (activity == null && fragment == null) return;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        if (fragment != null){
            fragment.startActivityForResult(intent, 111);
        } else {
            activity.startActivityForResult(intent, 111);
        }
    }
}
