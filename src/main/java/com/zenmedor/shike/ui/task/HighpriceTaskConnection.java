/*
 * Binds the high-price task screen to the download service. When the service connects, it stores
 * the service on the activity and registers a progress listener that is built from this
 * connection.
 */
package com.zenmedor.shike.ui.task;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zenmedor.shike.common.service.DownloadBinder;

class HighpriceTaskConnection implements ServiceConnection {
	final HighpriceTaskListActivity activity;

	HighpriceTaskConnection(HighpriceTaskListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		DownloadBinder binder = (DownloadBinder) service;
		this.activity.downloadService = binder.getService();
		this.activity.downloadService
				.setProgressListener(new HighpriceDownloadListener(this));
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}
}
