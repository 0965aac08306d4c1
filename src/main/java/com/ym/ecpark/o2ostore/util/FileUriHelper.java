package com.ym.ecpark.o2ostore.util;

import android.net.Uri;

import java.io.File;

/** The file:// Uri of a local file. */
public class FileUriHelper {

    public static Uri toUri(File file) {
        return Uri.fromFile(file);
    }
}
