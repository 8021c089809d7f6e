/*
 * Binds the download service to NewHomeActivity. When the service connects, the binder is
 * unwrapped into the service and stored on the activity. A progress listener built from this
 * connection is then attached, so later progress reports reach the activity's download views.
 */
package com.zenmedor.shike.ui.home;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zenmedor.shike.common.service.DownloadBinder;

class DownloadServiceConnection implements ServiceConnection {
    final NewHomeActivity activity;

    DownloadServiceConnection(NewHomeActivity newHomeActivity) {
        this.activity = newHomeActivity;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        this.activity.downloadService = ((DownloadBinder) iBinder).getService();
        // The listener reaches the activity through this connection's activity field.
        this.activity.downloadService.setProgressListener(new DownloadProgressListener(this));
    }

    /**
     * Disconnection leaves the activity's downloadService field unchanged.
     */
    @Override
    public void onServiceDisconnected(ComponentName componentName) {
    }
}
