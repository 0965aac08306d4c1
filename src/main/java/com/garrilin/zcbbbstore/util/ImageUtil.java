package com.garrilin.zcbbbstore.util;

import android.os.Environment;

/** Where the store module keeps its pictures and recordings. */
public class ImageUtil {

	public static String getDirPath() {
		return Environment.getExternalStorageDirectory().getPath() + "/CzbbbCache/";
	}
}
