/*
 * Mirrors download progress from the download service onto the task profile screen's progress bar
 * and hint text. On completion it unbinds the service and installs the package named by
 * storePackage.
 */
package com.zenmedor.shike.ui.task;

import com.zenmedor.shike.R;
import com.zenmedor.shike.common.service.DownloadProgressListener;
import com.zenmedor.shike.ui.basic.BasicActivity;

class TaskDownloadListener implements DownloadProgressListener {
	final TaskServiceConnection connection;
	
	TaskDownloadListener(TaskServiceConnection connection) {
		this.connection = connection;
	}

	@Override
	public void onProgress(float progress) {
		connection.activity.progressBar.setProgress((int) (progress * 100));
		// Below 2, the hint shows progress times 100, truncated, so 0.5 gives 50%. At 2 or more it
		// always shows 100%.
		if (progress<2d) {
			connection.activity.downloadHintView.setText(connection.activity.getResources().getString(R.string.downloading_task) + (int) (progress * 100) + "%");
		} else {
			connection.activity.downloadHintView.setText(connection.activity.getResources().getString(R.string.downloading_task) + 100 + "%");
		}

		// A progress of exactly 2 signals completion. Resetting bound keeps a repeated completion
		// callback from unbinding again.
		if (progress == 2 && connection.activity.bound) {
			connection.activity.getApplication().unbindService(connection.activity.serviceConnection);
			connection.activity.downloadService = null;
			connection.activity.bound = false;
			connection.activity.sendMessage(318767111);
			BasicActivity.installApk(connection.activity.storePackage);
		}
	}

}
