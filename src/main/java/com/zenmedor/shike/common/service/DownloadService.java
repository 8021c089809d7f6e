/*
 * Bound service that downloads an APK through the system DownloadManager and opens the package
 * installer on it. Binding with download_url and title extras starts the job, and an existing
 * target file is opened straight away. Otherwise the request is enqueued and a completion receiver
 * is registered. A content observer on the download provider starts a scheduler that polls the
 * download every 300 ms; the byte counts go to the progress handler and from there to the
 * listener. Polling, the observer and the receiver are torn down on completion or in onDestroy.
 */
package com.zenmedor.shike.common.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.zenmedor.shike.utils.FilePathUtils;

import java.io.File;
import java.util.concurrent.ScheduledExecutorService;

public class DownloadService extends Service {
    private static final String TAG = DownloadService.class.getSimpleName();
    private DownloadBinder binder;
    private BroadcastReceiver downloadReceiver;
    /**
     * Built during construction, before onCreate, because the content observer uses it as its
     * callback handler and the scheduler thread posts progress to it.
     */
    public Handler progressHandler = new DownloadProgressHandler(this);
    /**
     * Assigned by the DownloadContentObserver constructor, so it is null until startDownload runs.
     */
    ScheduledExecutorService scheduler;
    Runnable pollRunnable  = new DownloadPollRunnable(this);
    Context mContext; //当前程序Context
    DownloadManager downloadManager; //下载服务Manager
    /**
     * Id returned by enqueue. It stays 0 when nothing was enqueued (empty url or existing file),
     * and that value is what gets queried, removed and compared against completion broadcasts.
     */
    long downloadId; //下载任务id
    private String downloadUrl; //下载地址
    private String downloadTitle; //下载标题
    DownloadProgressListener progressListener;  //下载进度通知
    private DownloadContentObserver downloadObserver; // 用于监听下载进度


    @Override
    public void onCreate() {
        super.onCreate();
        this.mContext = getApplicationContext();
        binder = new DownloadBinder(this);
    }

    /**
     * 开始下载
     * @param url 下载地址
     * @param title 下载标题
     */
    private void startDownload(String url, String title) {
        Log.i(TAG, "downloadApk url = " + url + ",title = " + title);
        this.downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        // The observer, and with it the scheduler, is set up before the url is checked, so both
        // exist even when nothing is enqueued.
        this.downloadObserver = new DownloadContentObserver(this);
        registerDownloadObserver();
        if (TextUtils.isEmpty(url)) {
            Log.i(TAG, "url is empty, return directly");
        } else {
            String downloadFolder = FilePathUtils.getInstance().createLocalDirPath(null, null, FilePathUtils.LocalDirType.DOWNLOAD);
            String suffix = ".apk";
            String apkName = title + suffix;
            if (TextUtils.isEmpty(downloadFolder)) {
                Log.i(TAG, "downloadFolder is empty");
                // Falls back to the root of external storage when no download directory could be
                // created.
                downloadFolder = Environment.getExternalStorageDirectory().getPath() + "/";
            }
            String apkFileName = downloadFolder + apkName;
            Log.i(TAG, "downLoadApk apkFileName: " + apkFileName);
            File file = new File(apkFileName);
            Uri uri = Uri.parse(apkFileName);
            // apkUri is a file URI only for a path without a scheme. The destination set below
            // keeps the parsed URI in the other case.
            Uri apkUri = uri.getScheme() == null ? Uri.fromFile(new File(apkFileName)) : null;
            // An existing file named after the title is opened instead of downloading again.
            if (file.exists()) {
                Log.i(TAG, apkFileName + " file is exists, open apk");
                openApk(mContext, apkUri);
            } else {
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setDescription("正在下载应用");
                request.setTitle(title);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                request.setDestinationUri(uri.getScheme() == null ? Uri.fromFile(new File(apkFileName)) : uri);
                // enqueue returns at once. The id ties later queries and completion broadcasts to
                // this download.
                downloadId = downloadManager.enqueue(request);
                // Registered after enqueue so the receiver compares broadcasts against the new id.
                registerDownloadReceiver();
            }
        }
    }

    /**
     * 查询下载状态
     * @param downloadId downloadId
     * @return 已下载字节数、总字节数、下载状态
     */
    private int[] queryDownloadStatus(long downloadId) {
        // The -1 byte defaults make the progress handler skip the update, and status stays 0 when
        // the query returns no row.
        int[] bytesAndStatus = new int[] {-1, -1, 0};
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(new long[]{downloadId});
        Cursor cursor = null;

        try {
            cursor = downloadManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
            // Downloaded bytes go to slot 0 and total bytes to slot 1, matching arg1 and arg2 in
            // pollProgress.
            bytesAndStatus[0] = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            bytesAndStatus[1] = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            bytesAndStatus[2] = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

        return bytesAndStatus;
    }

    private void registerDownloadReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        intentFilter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        downloadReceiver = new DownloadCompleteReceiver(this);
        // The filter accepts both completion and notification-click actions, but the receiver acts
        // only on completion.
        registerReceiver(downloadReceiver, intentFilter);
    }

    /**
     * 打开apk文件
     */
    static void openApk(Context context, Uri downloadApk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // mContext is the application context, and starting an activity from a non-activity
        // context needs a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(downloadApk, "application/vnd.android.package-archive");
        try {
            // A missing installer activity is logged, not thrown.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.d(TAG, "no activity for " + downloadApk, e);
        }
    }

    private void unregisterDownloadReceiver() {
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }

    }

    private void registerDownloadObserver() {
        // Skipped when startDownload has not created the observer yet.
        if (downloadObserver != null) {
            // 监听所有下载任务的变化
            getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), false, downloadObserver);
        }
    }

    private void unregisterDownloadObserver() {
        if (downloadObserver != null) {
            getContentResolver().unregisterContentObserver(downloadObserver);
        }
    }
    /**
     * Stops the progress pipeline. Shutting down the scheduler ends the fixed-rate polls, clearing
     * the handler drops progress messages already queued, and unregistering the observer means no
     * new polling starts. Called on completion and again in onDestroy.
     */
    final void stopPolling() {
        if (scheduler != null && !scheduler.isShutdown()) {
            scheduler.shutdown();
        }

        if (progressHandler != null) {
            // A null token removes every pending callback and message on this handler.
            progressHandler.removeCallbacksAndMessages(null);
        }
        unregisterDownloadObserver();

    }

    final void pollProgress() {
        int[] bytesAndStatus = queryDownloadStatus(downloadId);
        // Runs on the scheduler thread, and the handler carries the result to its own thread. what
        // 1 is the only kind the handler reports; it ignores the status placed in obj.
        progressHandler.sendMessage(progressHandler.obtainMessage(1, bytesAndStatus[0], bytesAndStatus[1], Integer.valueOf(bytesAndStatus[2])));
    }
    public void cancelDownload() {
        if (downloadManager != null) {
            // Before the first bind there is no manager, so there is nothing to cancel.
            downloadManager.remove(downloadId);
        }
    }

    public void setProgressListener(DownloadProgressListener listener) {
        this.progressListener = listener;
    }
    @Override
    public IBinder onBind(Intent intent) {
        // The system caches the binder per intent and compares intents without their extras. A
        // second bind with a different url therefore does not reach here while the service lives.
        downloadUrl = intent.getStringExtra("download_url");
        downloadTitle = intent.getStringExtra("title");
        startDownload(downloadUrl, downloadTitle);
        return binder;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tears down what startDownload set up, whether or not the download finished.
        unregisterDownloadReceiver();
        unregisterDownloadObserver();
        stopPolling();
    }
}
