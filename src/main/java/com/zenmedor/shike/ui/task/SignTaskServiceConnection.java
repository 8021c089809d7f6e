/*
 * Receives the download service binding for the sign task screen. It stores the service on the
 * activity and attaches a progress handler that updates the activity's download views.
 */
package com.zenmedor.shike.ui.task;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zenmedor.shike.common.service.DownloadBinder;

class SignTaskServiceConnection implements ServiceConnection {
    final SignTaskActivity activity;

    SignTaskServiceConnection(SignTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        // The cast works only for a DownloadBinder; a binder of any other type throws
        // ClassCastException.
        DownloadBinder binder = (DownloadBinder) service;
        activity.downloadService = binder.getService();
        activity.downloadService.setProgressListener(new DownloadProgressHandler(this));
    }

    @Override
    public void onServiceDisconnected(ComponentName arg0) {

    }
}
