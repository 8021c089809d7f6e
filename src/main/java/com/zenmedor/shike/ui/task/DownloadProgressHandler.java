/*
 * Receives download progress from the service and mirrors it into the activity's progress bar and
 * hint text. When rate is exactly 2 it unbinds the service and posts a message to the activity.
 */
package com.zenmedor.shike.ui.task;

import com.zenmedor.shike.common.service.DownloadProgressListener;

class DownloadProgressHandler implements DownloadProgressListener {
    final SignTaskServiceConnection connection;

    DownloadProgressHandler(SignTaskServiceConnection connection) {
        this.connection = connection;
    }

    @Override
    public void onProgress(float rate) {

        // The rate is scaled by 100 and truncated, e.g. 0.376 gives 37 and the final value 2 gives
        // 200.
        connection.activity.downloadProgress.setProgress((int) (rate * 100));
        // A rate of 2 or more shows 100%, so the hint never passes 100 even at the final value.
        if (rate < 2) {
            connection.activity.downloadHintView.setText("下载应用..." + (int) (rate * 100) + "%");
        } else {
            connection.activity.downloadHintView.setText("下载应用...100%");
        }

        if (rate == 2f) {
            // Checking bound keeps a repeated final report from unbinding twice.
            if (connection.activity.bound) {
                connection.activity.getApplication().unbindService(
                        connection.activity.serviceConnection);
                connection.activity.downloadService = null;
                connection.activity.bound = false;
                connection.activity.sendMessage(318767111);
            }
        }
    }
}
