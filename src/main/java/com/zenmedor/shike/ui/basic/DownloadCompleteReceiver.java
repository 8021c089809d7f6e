/*
 * Handles download-complete broadcasts for downloads recorded in BasicActivity.downloadIds and
 * ignores all other ids. For a known id it queries the DownloadManager row to read the local file
 * name and title. When a name is found it builds a Uri, asks the activity to show the file, passes
 * the Uri to BasicActivity.installDownloadedFile with the stored downloadTarget, and sends a
 * "downloadversion_finished" broadcast carrying the path. If the query fails or finds no row, the
 * name stays empty and none of these steps runs.
 */
package com.zenmedor.shike.ui.basic;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

/************************************************
 * 本地下载功能代码
 ************************************************/

// 监听download管理器的下载完成事件
class DownloadCompleteReceiver extends BroadcastReceiver {

    /*************************************************
     * inner var
     ************************************************/
    final BasicActivity activity;

    DownloadCompleteReceiver(BasicActivity basicActivity) {
        super();
        activity = basicActivity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent != null) {
            // -1 is the fallback when the extra is missing; processing goes on only if downloadIds
            // has the resulting key.
            final long id = intent.getLongExtra(
                    DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (BasicActivity.downloadIds.containsKey(id)) {
                Log.i("BasicActivity", id + " download complete");

                String ret = "";
                DownloadManager.Query q = new DownloadManager.Query();
                q.setFilterById(id);
                Cursor c = null;
                String filename = "";
                String downloadTitle = "";
                try {
                    // The query is filtered to this one id; moveToFirst is false when the row no
                    // longer exists, which leaves filename empty.
                    c = BasicActivity.downloadManager.query(q);
                    if (c.moveToFirst()) {
                        String status = c.getString(c
                                .getColumnIndex(DownloadManager.COLUMN_STATUS));
                        int index = c
                                .getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                        String totalsize = c.getString(index);
                        index = c
                                .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                        String currentsize = c.getString(index);
                        filename = c
                                .getString(c
                                        .getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                        // Read from COLUMN_LOCAL_URI and used only in the log line below.
                        String mimetype = c
                                .getString(c
                                        .getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        downloadTitle = c
                                .getString(c
                                        .getColumnIndex(DownloadManager.COLUMN_TITLE));

                        ret = "mDownLoadReceiver download filename:" + filename
                                + " mimetype:" + mimetype + " status: "
                                + status;

                        Log.d("BasicActivity", ret);
                    }
                } catch (Exception e) {
                    Log.w("BasicActivity", id + " download query failed", e);
                } finally {
                    // The cursor is closed whether the reads succeed or throw.
                    if (c != null) {
                        c.close();
                    }
                }

                // Empty when the query threw, returned no row, or the file-name column was empty.
                if (!TextUtils.isEmpty(filename)) {
                    Uri uri = Uri.parse(filename);
                    // A plain path has no scheme: for example "/storage/a.apk" becomes a file Uri,
                    // while a value that already has a scheme is used as parsed.
                    if (uri.getScheme() == null) {
                        uri = Uri.fromFile(new File(filename));
                    }
                    // Order matters to receivers: the file is shown first, then installation is
                    // started, then the broadcast goes out.
                    activity.showDownloadedFile(downloadTitle, uri);
                    // 自动安装
                    BasicActivity.installDownloadedFile(
                            BasicActivity.downloadTarget, uri);

                    // 发一个广播消息
                    Intent intentmessage = new Intent();
                    // Receivers of this action get the raw file-name string, not the Uri built
                    // above.
                    intentmessage.setAction("downloadversion_finished");
                    intentmessage.putExtra("downloadfilepath",
                            filename);
                    BasicActivity
                            .sendDownloadFinishedBroadcast(intentmessage);
                }
            }
        }
    }

}
