/*
 * Reacts to system download broadcasts for the download service. When the service's own download
 * finishes, it stops progress polling, saves the downloaded file's path, opens the installer and
 * sends the listener the end marker 2.0.
 */
package com.zenmedor.shike.common.service;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zenmedor.shike.utils.PrefsUtil;

class DownloadCompleteReceiver extends BroadcastReceiver {
    final DownloadService downloadService;

    DownloadCompleteReceiver(DownloadService service) {
        this.downloadService = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        long completedId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
        String action = intent.getAction();
        switch (action) {
            case DownloadManager.ACTION_DOWNLOAD_COMPLETE:
                // Only the service's current download counts. -1 is the default when the broadcast
                // carries no id, so it is rejected even if downloadId also holds -1.
                if (this.downloadService.downloadId == completedId && completedId != -1L && this.downloadService.downloadManager != null) {
                    Uri downloadedUri = this.downloadService.downloadManager.getUriForDownloadedFile(this.downloadService.downloadId);
                    this.downloadService.stopPolling();

                    if (downloadedUri != null) {        //跳转至立即安装
                        PrefsUtil.putValue("download.path", downloadedUri.getPath());
                        DownloadService.openApk(this.downloadService.mContext, downloadedUri);
                    }
                    if (this.downloadService.progressListener != null) {
                        // 2.0 lies outside the 0..1 ratio range and tells the listener the
                        // download is over; it is sent even when no file URI came back.
                        this.downloadService.progressListener.onProgress(2.0F);
                    }
                }
            // ACTION_NOTIFICATION_CLICKED, which the service also registers for, ends up here and
            // has no effect.
            default:
        }
    }
}
