package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the JPush Android SDK's JPushInterface (not served here), with only the members the
 * app calls. It connects to no push service: init only records that the app asked for push.
 */
public class JPushInterface {

	private static boolean debugMode;
	private static Context appContext;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context context) {
		appContext = context.getApplicationContext();
		if (debugMode)
			Log.d("JPush", "init (stand-in, no push service) for " + appContext.getPackageName());
	}
}
