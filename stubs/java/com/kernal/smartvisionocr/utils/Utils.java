/*
 * STAND-IN for the Kernal SmartVision SDK's file helper (the SDK is not served): the root of the
 * external storage, under which the engine keeps its data files.
 */
package com.kernal.smartvisionocr.utils;

import android.os.Environment;

public class Utils {
    public static String getSDPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }
}
