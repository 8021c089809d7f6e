package com.zenmedor.shike.ui.home;

import com.zenmedor.shike.R;
import com.zenmedor.shike.ui.basic.BasicActivity;

class DownloadProgressListener implements com.zenmedor.shike.common.service.DownloadProgressListener {
    final DownloadServiceConnection connection;

    DownloadProgressListener(DownloadServiceConnection downloadServiceConnection) {
        this.connection = downloadServiceConnection;
    }

    @Override
    public void onProgress(float progress) {
        this.connection.activity.downloadProgress.setProgress((int) (100.0f * progress));
        // progress is scaled to a percent, so 0.45 shows 45%. Values of 2.0 or more display as
        // 100%.
        if (progress < 2.0f) {
            this.connection.activity.downloadHintText.setText(this.connection.activity.getResources().getString(R.string.downloading_task) + ((int) (100.0f * progress)) + "%");
        } else {
            this.connection.activity.downloadHintText.setText(this.connection.activity.getResources().getString(R.string.downloading_task) + 100 + "%");
        }
        // Only progress == 2.0 ends the download. serviceBound prevents a second unbind if 2.0
        // arrives again, and state is cleared before the install starts.
        if (progress == 2.0f && this.connection.activity.serviceBound) {
            this.connection.activity.getApplication().unbindService(this.connection.activity.downloadConnection);
            this.connection.activity.downloadService = null;
            this.connection.activity.serviceBound = false;
            this.connection.activity.sendMessage(318767111);
            BasicActivity.installApk(this.connection.activity.launchTarget);
        }
    }
}
