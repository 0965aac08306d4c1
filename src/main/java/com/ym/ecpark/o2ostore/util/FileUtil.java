/*
 * Existence checks for a File or a path string that accept null: null or empty input returns false
 * instead of throwing.
 */
package com.ym.ecpark.o2ostore.util;

import android.text.TextUtils;

import java.io.File;

public class FileUtil {
    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    public static boolean existsPath(String path) {
        if (TextUtils.isEmpty(path)) return false;
        return exists(new File(path));
    }
}
