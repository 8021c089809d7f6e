/*
 * Handles the cancel button on the task dialog by closing the dialog first. Only while a download
 * service is bound does it cancel the download, unbind the service, show the cancel message,
 * cancel this device's task and send the stop broadcast.
 */
package com.zenmedor.shike.ui.home;

import android.view.View;
import android.widget.Toast;

import com.zenmedor.shike.BaseApplication;
import com.zenmedor.shike.R;

/**
 * 取消下载的点击监听器。
 */
class CancelDownloadClickListener implements View.OnClickListener {
	final TaskItemClickListener parent;

	CancelDownloadClickListener(TaskItemClickListener taskItemClickListener) {
		this.parent = taskItemClickListener;
	}

	@Override
	public void onClick(View v) {
		// 取消下载监听器
		parent.activity.taskDialog.dismiss();
		if (parent.activity.downloadService != null) {
			parent.activity.downloadService.cancelDownload();
			// Cleared before unbinding, so a second click skips the whole block.
			parent.activity.downloadService = null;
			parent.activity.getApplication().unbindService(parent.activity.downloadConnection);
			Toast.makeText(
					parent.activity,
					parent.activity.getResources().getString(R.string.Downloading_cancel), Toast.LENGTH_SHORT)
					.show();
			NewHomeActivity.taskApi.cancelTask(BaseApplication.getDeviceToken());
			NewHomeActivity.sendStopBroadcast();
		}
	}
}
