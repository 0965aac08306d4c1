package com.renvebex.ExceptionCollector;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Writes an uncaught exception's stack trace to a file in the app's files dir ("crash/"), tells the
 * exception collector about it (ExceptionCollector.ActionSendException), then hands the crash on to
 * the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance;
	private Context context;
	private Thread.UncaughtExceptionHandler previous;

	public static synchronized CrashHandler getInstance() {
		if (instance == null)
			instance = new CrashHandler();
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			previous = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			StringWriter sw = new StringWriter();
			ex.printStackTrace(new PrintWriter(sw));
			File dir = new File(context.getFilesDir(), "crash");
			dir.mkdirs();
			File file = new File(dir, "crash-" + System.currentTimeMillis() + ".txt");
			try (FileOutputStream out = new FileOutputStream(file)) {
				out.write(sw.toString().getBytes("UTF-8"));
			}
			Intent i = new Intent(ExceptionCollector.ActionSendException);
			i.putExtra(ExceptionCollector.ParameterSendExceptionFileName, file.getAbsolutePath());
			i.putExtra(ExceptionCollector.ParameterSendExceptionPackageName, context.getPackageName());
			context.sendBroadcast(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (previous != null)
			previous.uncaughtException(thread, ex);
	}
}
