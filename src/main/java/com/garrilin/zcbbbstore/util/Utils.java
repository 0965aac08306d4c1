/*
 * Screen helpers for toasts, dialogs, input checks, the running activity, the app version and
 * bitmap rotation. Both dialog factories go through createDialog, which builds the view in code
 * and differs only in showing a spinner and blocking cancel. isAppInstalled delegates to HlpUtils,
 * and checkPhone and strIsEmpty apply the same rules as RegexUtils.checkMobile and
 * HlpUtils.isEmpty.
 */
package com.garrilin.zcbbbstore.util;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.List;

/** Helpers of the store screens: toasts, the loading dialog, input checks. */
public class Utils {

	/**
	 * Pattern is yyyy-MM-dd HH:mm, minute precision, with a space and colons in the output.
	 */
	public static final SimpleDateFormat datetimeFormatter4FileName = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToastLong(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	/** A modal dialog with a spinner and the message. */
	public static Dialog createLoadingDialog(Context context, String msg) {
		// Cannot be cancelled by the user, so the caller must dismiss it when the work ends.
		return createDialog(context, msg, true);
	}

	/** A dialog that shows the message alone. */
	public static Dialog createOKDialog(Context context, String msg) {
		return createDialog(context, msg, false);
	}

	private static Dialog createDialog(Context context, String msg, boolean loading) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		// 16dp turned into pixels, e.g. density 2.0 gives 32 px of padding on each side.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		if (loading)
			layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText(msg);
		layout.addView(text);
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		// A loading dialog cannot be cancelled; a message-only dialog can be closed with the back
		// key.
		dialog.setCancelable(!loading);
		dialog.setContentView(layout);
		return dialog;
	}

	/** An 11-digit mainland mobile number. */
	public static boolean checkPhone(String phone) {
		// A 1, then 3 to 9, then nine digits, 11 in all; matches needs the whole string, so spaces
		// or a country prefix fail.
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}

	public static boolean strIsEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** Whether the given activity is the one on top of this app's task. */
	public static boolean isRunningForeground(Context context, String activityClassName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for one task, the most recent; on newer platforms this call reports only the
		// caller's own tasks.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty())
			return false;
		ComponentName top = tasks.get(0).topActivity;
		// Compares the fully qualified class name, so callers pass something like
		// SomeActivity.class.getName().
		return top != null && activityClassName.equals(top.getClassName());
	}

	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// The app's own package should always be found; the empty string covers the checked
			// exception.
			return "";
		}
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		return HlpUtils.isPkgInstalled(context, packageName);
	}


	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// Filtering is on for smoother output; the result is sized to the rotated bounds, so at 90
		// degrees a 400x300 bitmap becomes 300x400.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
