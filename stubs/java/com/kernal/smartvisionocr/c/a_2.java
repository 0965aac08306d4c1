/*
 * STAND-IN for an obfuscated class of the Kernal SmartVision SDK (the SDK is not served; the name
 * is the one the code calls). b(Context) prepares the engine's data folder
 * (<external storage>/AndroidWT/smartVisition/<package>/) before the service is bound.
 */
package com.kernal.smartvisionocr.c;

import android.content.Context;

import com.kernal.smartvisionocr.utils.Utils;

import java.io.File;

public class a_2 {
    public static void b(Context context) {
        new File(Utils.getSDPath() + "/AndroidWT/smartVisition/" + context.getPackageName() + "/").mkdirs();
    }
}
