/*
 * Turns exceptions into user-facing messages and, when debug is on, also dumps their stack traces
 * to a log file named with a timestamp.
 */
package com.garrilin.zcbbbstore.util;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Date;

public class ExceptionUtil {
	/**
	 * Connection-refused, unknown-host and socket-timeout errors map to fixed messages. Any other
	 * exception falls back to getMessage, which may be null.
	 */
	public static String getExceptionDesc(Exception e) {
		String s = null;
		if (e instanceof ConnectException) {
			s = "连接失败，请确认网络已经正常连接";
		} else if (e instanceof UnknownHostException) {
			s = "无法识别主机，请检查网络是否正常连接";
		} else if (e instanceof SocketTimeoutException) {
			s = "连接服务器超时";
		}
		if (s == null) {
			s = e.getMessage();
		}
		return s;
	}

	public static void writeExceptionInfo2File(Exception e,boolean debug)

	{
        // When debug is false, this method does nothing at all.
        if(debug){
		e.printStackTrace();
		// 用于记录异常信息
		ByteArrayOutputStream expMsg = new ByteArrayOutputStream();
		// 写入exMsg
		PrintStream out = new PrintStream(expMsg);
		// 记录异常信息
		e.printStackTrace(out);
		// 将异常信息写入 文件中
		HlpUtils.writeString2File("/sdcard/da_"
				+ HlpUtils.datetimeFormatter4FileName.format(new Date())
				+ "_log.txt", expMsg.toString());
        }
	}
}
