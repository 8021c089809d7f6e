/*
 * Connects the task profile screen to the download service. Once connected, it stores the service
 * on the activity and attaches a TaskDownloadListener, which then drives the screen's progress
 * views and the later unbinding.
 */
package com.zenmedor.shike.ui.task;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zenmedor.shike.common.service.DownloadBinder;

class TaskServiceConnection implements ServiceConnection {
	final TaskProfileActivity activity;
	
	TaskServiceConnection(TaskProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// The cast expects the binder to be a DownloadBinder. A binder of any other type throws
		// ClassCastException here.
		DownloadBinder downloadBinder = (DownloadBinder) service;
		activity.downloadService = downloadBinder.getService();
		activity.downloadService.setProgressListener(new TaskDownloadListener(this));
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {}

}
