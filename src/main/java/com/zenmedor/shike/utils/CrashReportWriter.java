/*
 * Runnable that CrashHandler runs and joins to save one crash report to external storage and flag
 * it in shared preferences. It builds the header through the handler, appends the throwable's
 * printed stack trace and writes the text to a fixed file in the log directory.
 */
package com.zenmedor.shike.utils;

import android.content.SharedPreferences;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Date;

class CrashReportWriter implements Runnable {
    final CrashHandler handler;
    private final Throwable error;

    CrashReportWriter(CrashHandler handler, Throwable ex) {
        this.handler = handler;
        this.error = ex;
    }

    @Override
    public void run() {
        FileOutputStream out = null;
        File report = null;
        try {
            // Nothing is written and no flag is set when external storage isn't mounted or the log
            // directory can't be created.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                return;
            }
            String name = DateFormats.compactDateTimeFormat.format(new Date(System.currentTimeMillis()));
            this.handler.reportHeader = this.handler.buildReportHeader(name);

            String reportDir = FilePathUtils.getInstance().createLocalDirPath(null, null, FilePathUtils.LocalDirType.LOG);
            String fileName = "FaultReport(tortoise)";
            if (StringUtil.isEmpty(reportDir)) {
            	return;
            } else {
	            // The name is fixed, and FileOutputStream without append truncates, so each crash
	            // replaces the previous report.
	            report = new File(reportDir, fileName + ".txt");
	            if (!report.exists()) {
	                report.createNewFile();
	            }
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            PrintStream printstream = new PrintStream(baos);
            this.error.printStackTrace(printstream);
            String errorStack = new String(baos.toByteArray());
            try {
                baos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String reportCache = this.handler.reportHeader + errorStack;
            out = new FileOutputStream(report);
            out.write(reportCache.getBytes());
            // Reached only after the write succeeded. commit writes synchronously, so the flags
            // are stored before CrashHandler's join returns.
            SharedPreferences.Editor editor = this.handler.preferences.edit();
            editor.putBoolean("hasError", true);
            editor.putString("errorLogName", fileName +".txt");
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
