package com.ym.ecpark.o2ostore.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The local file path behind a picked Uri: a file:// Uri gives its path; a content:// Uri gives
 * the media store's file column when the provider has one, otherwise its content is copied into
 * the app's cache directory and that copy's path is returned.
 */
public class UriPathResolver {

    public static String getFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                String path = index >= 0 ? cursor.getString(index) : null;
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (IllegalArgumentException e) {
            // the provider has no file column
        }
        String name = String.valueOf(uri.getLastPathSegment());
        name = name.substring(name.lastIndexOf('/') + 1);
        File copy = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + "_" + name);
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (java.io.IOException e) {
            return null;
        }
        return copy.getPath();
    }
}
