package com.garrilin.zcbbbstore.util;

import android.util.Log;

/** Debug log of the store module. */
public class TLog {

	public static final String TAG = "zcbbbstore";

	public static void log(String msg) {
		Log.d(TAG, msg);
	}
}
