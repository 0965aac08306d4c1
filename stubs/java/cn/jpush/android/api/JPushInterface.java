/*
 * STAND-IN for the JPush Android SDK's JPushInterface (not served here), with only the members the
 * app calls. It connects to no push service: init records that the app asked for push, and the
 * registration id is made from the device (its Android id and the package), as JPush makes one per
 * device and app.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class JPushInterface {

	/** Extras of the broadcast JPush delivers to the app's JPushMessageReceiver. */
	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
	public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_ALIAS = "cn.jpush.android.ALIAS";
	public static final String EXTRA_TAGS = "cn.jpush.android.TAGS";
	public static final String EXTRA_ERROR_CODE = "cn.jpush.android.ERROR_CODE";
	public static final String EXTRA_SEQUENCE = "cn.jpush.android.SEQUENCE";

	private static boolean debugMode;
	private static Context appContext;
	private static boolean stopped;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context context) {
		appContext = context.getApplicationContext();
		if (debugMode)
			Log.d("JPush", "init (stand-in, no push service) for " + appContext.getPackageName());
	}

	/** The device's registration id; empty until init. */
	public static String getRegistrationID(Context context) {
		if (appContext == null)
			return "";
		String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return UUID.nameUUIDFromBytes((device + "/" + context.getPackageName()).getBytes(StandardCharsets.UTF_8))
				.toString().replace("-", "");
	}

	public static void stopPush(Context context) {
		stopped = true;
	}

	public static void resumePush(Context context) {
		stopped = false;
	}

	public static boolean isPushStopped(Context context) {
		return stopped;
	}
}
