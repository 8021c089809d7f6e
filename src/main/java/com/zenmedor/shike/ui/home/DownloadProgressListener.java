package com.zenmedor.shike.ui.home;

import com.zenmedor.shike.R;
import com.zenmedor.shike.ui.basic.BasicActivity;

class DownloadProgressListener implements com.zenmedor.shike.common.service.DownloadProgressListener {
    final DownloadServiceConnection holder;

    DownloadProgressListener(DownloadServiceConnection downloadServiceConnection) {
        this.holder = downloadServiceConnection;
    }

    @Override
    public void onProgress(float f) {
        this.holder.activity.downloadProgress.setProgress((int) (100.0f * f));
        // f is scaled to a percent, so 0.45 shows 45%. Values of 2.0 or more display as 100%.
        if (f < 2.0f) {
            this.holder.activity.downloadHintText.setText(this.holder.activity.getResources().getString(R.string.downloading_task) + ((int) (100.0f * f)) + "%");
        } else {
            this.holder.activity.downloadHintText.setText(this.holder.activity.getResources().getString(R.string.downloading_task) + 100 + "%");
        }
        // Only f == 2.0 ends the download. serviceBound prevents a second unbind if 2.0 arrives
        // again, and state is cleared before the install starts.
        if (f == 2.0f && this.holder.activity.serviceBound) {
            this.holder.activity.getApplication().unbindService(this.holder.activity.downloadConnection);
            this.holder.activity.downloadService = null;
            this.holder.activity.serviceBound = false;
            this.holder.activity.sendMessage(318767111);
            BasicActivity.installApk(this.holder.activity.launchTarget);
        }
    }
}
