/*
 * Catches uncaught exceptions and has CrashReportWriter save a report on another thread, then
 * passes the exception to the handler that was installed when this object was built.
 * buildReportHeader supplies the version, device, memory and SDK lines that the writer puts before
 * the stack trace. preferences opens the same "xiaozuan_pref" file that FilePathUtils reads, and
 * the writer records the report there.
 */
package com.zenmedor.shike.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.format.Formatter;

import com.zenmedor.shike.utils.log.Logger;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String LINE_SEPARATOR = System.getProperty("line.separator");

	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * Set by the first exception, so any later one goes straight to the previous handler instead
     * of starting another report.
     */
    private boolean isHandlingException;  //是否已在处理异常

	String reportHeader;
	SharedPreferences preferences;
	
	public CrashHandler(Context ctx) {
		context = ctx;
		// Captured once, so it is whatever handler was installed when this constructor ran.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		preferences = context.getSharedPreferences("xiaozuan_pref", Context.MODE_PRIVATE);
	}

	final String buildReportHeader(String reportName) {
		PackageInfo packageInfo = null;
		PackageManager packageManager = context.getPackageManager();
		String packagename = context.getPackageName();
		try {

			packageInfo = packageManager.getPackageInfo(packagename, 0);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

		BufferedReader reader = null;

		long totalMem = 0;
		try {

			reader = new BufferedReader(new FileReader("/proc/meminfo"), 8192);
			String temp = reader.readLine();
			// 第一行为 MemTotal，单位 kB
			totalMem = temp == null ? 0 : Integer.valueOf(temp.split("\\s+")[1]) * 1024L;
			reader.close();

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		String totalMemoryStr = Formatter.formatFileSize(context, totalMem);

		// availMem is the system-wide available memory, not this process's use.
		ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(memInfo);
		String availMemStr = Formatter.formatFileSize(context, memInfo.availMem);

		StringBuilder builder = new StringBuilder();
		builder.append("Time: ").append(reportName);
		builder.append(LINE_SEPARATOR);
		if (null != packageInfo) {
			builder.append("Version: ").append(packageInfo.versionName);
			builder.append(LINE_SEPARATOR);
		}
		builder.append("DeviceType: ").append(Build.DEVICE);
		builder.append(LINE_SEPARATOR);
		builder.append("Mem(Total): ").append(totalMemoryStr);
		builder.append(LINE_SEPARATOR);
		builder.append("Mem(Free): ").append(availMemStr);
		builder.append(LINE_SEPARATOR);
		builder.append("OS: ").append(android.os.Build.VERSION.SDK_INT);
		builder.append(LINE_SEPARATOR);
		builder.append("Stack: ");
		builder.append(LINE_SEPARATOR);
		// This local shadows the reportHeader field; CrashReportWriter is what stores the result
		// in the field.
		String reportHeader = builder.toString();
		builder.delete(0, builder.length());
		return reportHeader;
	}


	// 异常捕获
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Logger.error("GlobalExceptionHandler", "Caught Global Exception", ex);

		if (this.isHandlingException) {
			this.defaultHandler.uncaughtException(thread, ex);
		} else {
			this.isHandlingException = true;
			// The report is written on a new thread; the previous handler, which ends the process,
			// is called once it is done.
			Thread writer = new Thread(new CrashReportWriter(this, ex));
			writer.start();
			try {
				writer.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			this.defaultHandler.uncaughtException(thread, ex);
		}
	}

}
