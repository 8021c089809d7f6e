/*
 * Handles the cancel control of the task detail dialog. It always closes the dialog. If a download
 * service is attached, it also cancels the download, releases the service, tells the user and the
 * task manager, broadcasts a stop and reloads the current tab.
 */
package com.zenmedor.shike.ui.task;

import android.view.View;
import android.widget.Toast;

import com.zenmedor.shike.BaseApplication;
import com.zenmedor.shike.R;

class TaskDialogCancelListener implements View.OnClickListener {
	final TaskListItemClickListener listener;
	private final TaskDetailDialog dialog;
	
	TaskDialogCancelListener(TaskListItemClickListener listener,
			TaskDetailDialog dialog) {
		this.listener = listener;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
		// Nulling downloadService before unbinding means this block runs at most once for each
		// attached service.
		if (listener.activity.downloadService != null) {

			listener.activity.downloadService.cancelDownload();
			listener.activity.downloadService = null;
			listener.activity.getApplication().unbindService(listener.activity.serviceConnection);
			Toast.makeText(listener.activity, listener.activity.getResources().getString(R.string.Downloading_cancel), Toast.LENGTH_SHORT)
					.show();
			HighpriceTaskListActivity.taskManager.cancelTask(BaseApplication.getDeviceToken());
			HighpriceTaskListActivity.sendStopBroadcast();
			listener.activity.loadCurrentTabData();
		}
	}

}
