/*
 * Relays download progress from the download service to the high-price task screen's progress bar
 * and hint text, reaching them through the owning connection's activity. On completion it unbinds
 * the service and starts installing the downloaded package.
 */
package com.zenmedor.shike.ui.task;

import com.zenmedor.shike.R;
import com.zenmedor.shike.common.service.DownloadProgressListener;
import com.zenmedor.shike.ui.basic.BasicActivity;

class HighpriceDownloadListener implements DownloadProgressListener {
	final HighpriceTaskConnection connection;

	HighpriceDownloadListener(HighpriceTaskConnection connection) {
		this.connection = connection;
	}

	@Override
	public void onProgress(float progress) {
		connection.activity.downloadProgress.setProgress((int) (progress * 100));
		// Values below 2 show progress times 100, truncated, so 0.375 displays 37%. A value of 2
		// or more is capped at 100%.
		if (progress < 2d) {
			connection.activity.downloadHint.setText(connection.activity.getResources().getString(R.string.downloading_task) + (int) (progress * 100) + "%");
		} else {
			connection.activity.downloadHint.setText(connection.activity.getResources().getString(R.string.downloading_task) + 100 + "%");
		}

		// A progress of exactly 2 marks completion. Clearing serviceBound here keeps a later
		// callback with 2 from unbinding a second time.
		if (progress == 2 && connection.activity.serviceBound) {
			connection.activity.getApplication().unbindService(connection.activity.serviceConnection);
			connection.activity.downloadService = null;
			connection.activity.serviceBound = false;
			connection.activity.sendMessage(318767111);
			BasicActivity.installApk(connection.activity.apkPath);
		}
	}

}
