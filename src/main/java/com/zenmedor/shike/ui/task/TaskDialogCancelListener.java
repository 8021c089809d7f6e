package com.zenmedor.shike.ui.task;

import android.view.View;
import android.widget.Toast;

import com.zenmedor.shike.BaseApplication;
import com.zenmedor.shike.R;

class TaskDialogCancelListener implements View.OnClickListener {
	final TaskListItemClickListener holder;
	private final TaskDetailDialog dialog;
	
	TaskDialogCancelListener(TaskListItemClickListener holder,
			TaskDetailDialog dialog) {
		this.holder = holder;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		// Dismissing also triggers TaskDialogDismissListener, which cancels the task and reloads
		// the tab as well.
		dialog.dismiss();
		// Only an active download is cancelled. The service reference is cleared before unbinding.
		if (holder.activity.downloadService != null) {

			holder.activity.downloadService.cancelDownload();
			holder.activity.downloadService = null;
			holder.activity.getApplication().unbindService(holder.activity.serviceConnection);
			Toast.makeText(holder.activity, holder.activity.getResources().getString(R.string.Downloading_cancel), Toast.LENGTH_SHORT)
					.show();
			HighpriceTaskListActivity.taskManager.cancelTask(BaseApplication.getDeviceToken());
			HighpriceTaskListActivity.sendStopBroadcast();
			holder.activity.loadCurrentTabData();
		}
	}

}
