/*
 * Handles taps on the sign and plat task lists of the high-price screen. It stores the tapped row,
 * package name and apk file name on the activity and decides whether to show a task detail dialog.
 * It then binds the activity's detail views to the dialog window and attaches the execute, go-to,
 * cancel and dismiss listeners, which all read the same activity state.
 */
package com.zenmedor.shike.ui.task;

import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Toast;

import com.zenmedor.shike.R;
import com.zenmedor.shike.utils.AppUtils;

class TaskListItemClickListener implements AdapterView.OnItemClickListener {
	final HighpriceTaskListActivity activity;
	
	TaskListItemClickListener(HighpriceTaskListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		TaskDetailDialog dialog = new TaskDetailDialog(activity);
		// Touches outside the dialog do not close it, so it closes only through dismiss calls such
		// as the one in the cancel control.
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		// On the sign tab the dialog shows only when canDo is "1" and hadDo is "0". Otherwise a
		// toast says why: canDo "1" with hadDo "1" reports that the user has already signed.
		if (HighpriceTaskListActivity.currentTabIndex == 0) {
			activity.appInfo = activity.signList.get(position);
			activity.packageName = activity.appInfo.get("a_package").trim();
			activity.apkPath = "xz_"+activity.packageName;
			if (activity.appInfo.containsKey("canDo")&&activity.appInfo.get("canDo").equals("1")){
				if (activity.appInfo.containsKey("hadDo")&&activity.appInfo.get("hadDo").equals("0")){
					dialog.show();
				}else{
					Toast.makeText(activity, activity.getResources().getString(R.string.had_signed), Toast.LENGTH_SHORT).show();
				}
			}else {
				Toast.makeText(activity, activity.getResources().getString(R.string.task_temporary), Toast.LENGTH_SHORT).show();
			}
		} else {
			// Tap position 3 reads platList index 2.
			activity.appInfo = activity.platList.get(position - 1);//因为Header被认为是position为0那项
			activity.packageName = activity.appInfo.get("a_package").trim();
			activity.apkPath = "xz_"+activity.packageName;
			//如果未安装且未下载则显示对话框
			if (AppUtils.isPackageInstalled(activity, activity.packageName)||AppUtils.isApkDownloaded(activity.apkPath)) {
				activity.handleInstalledApp();
			} else {
				dialog.show();
			}
		}
		
		// These steps run whether or not the dialog was shown above.
		activity.initAppDetailViews(window);
		
		dialog.setExecuteListener(new TaskDialogExecuteListener(this));

		dialog.setGotoListener(new TaskDialogGotoListener(this));

		dialog.setCancelListener(new TaskDialogCancelListener(this, dialog));
		
		dialog.setOnDismissListener(new TaskDialogDismissListener(this));
	}

}
