/*
 * Static helpers for blank-text checks, date formatting and day arithmetic, short messages and a
 * simple dialog, the device id, writing text to a file, and package lookup. Day arithmetic goes
 * through Calendar in the default time zone, and the formatters are shared static instances.
 */
package com.garrilin.zcbbbstore.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** Small helpers of the store module: empty checks, date formats, toasts, the device id. */
public class HlpUtils {

	public static final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
	public static final SimpleDateFormat dateIntFormatter = new SimpleDateFormat("yyyyMMdd");
	public static final SimpleDateFormat datetimeFormatters = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static final SimpleDateFormat datetimeFormatterHHmm = new SimpleDateFormat("HH:mm");
	public static final SimpleDateFormat datetimeFormatterMMdd = new SimpleDateFormat("MM-dd");
	public static final SimpleDateFormat datetimeFormatter4FileName = new SimpleDateFormat("yyyyMMddHHmmss");

	public static boolean isEmpty(String s) {
		// Whitespace-only text counts as empty, so a string of spaces returns true.
		return s == null || s.trim().length() == 0;
	}

	/** The id of this device, sent at login. */
	public static String getSerialNo(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static void writeString2File(String path, String text) {
		// Opening the stream truncates the file, and try-with-resources closes it even when the
		// write fails, which can leave the file empty or partial; errors are printed, not thrown,
		// so callers cannot tell success from failure.
		try (FileOutputStream out = new FileOutputStream(path)) {
			out.write(text.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showDailog(Context context, String msg) {
		// A single positive button with no listener just dismisses; the context must be one that
		// can show windows, such as an activity.
		new AlertDialog.Builder(context).setMessage(msg).setPositiveButton("确定", null).show();
	}

	/** The day of the date, at 00:00. */
	public static Date getTheDate(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Zeroing every field below the day yields midnight in the default time zone.
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	/** The date moved by the given number of days. */
	public static Date getNextDate(Date date, int days) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Negative values move backwards, and add carries across month and year ends.
		c.add(Calendar.DAY_OF_MONTH, days);
		return c.getTime();
	}

	public static boolean isPkgInstalled(Context context, String packageName) {
		try {
			// Flag 0 asks for basic info only; NameNotFoundException is the sole signal that the
			// package is absent.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
