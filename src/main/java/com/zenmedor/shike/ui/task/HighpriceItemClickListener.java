/*
 * Handles taps on the market list of the high-price task screen. It stores the tapped row, its
 * package name and its apk file name on the activity. It then either handles an app that is
 * already installed or downloaded, or opens the task profile screen for the row's id.
 */
package com.zenmedor.shike.ui.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import org.json.JSONException;
import org.json.JSONObject;

import com.zenmedor.shike.utils.AppUtils;

class HighpriceItemClickListener implements AdapterView.OnItemClickListener {
	final HighpriceTaskListActivity activity;
	
	HighpriceItemClickListener(HighpriceTaskListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//点击第position项，但第一项是headerview，所以相当于点击position-1项
		activity.appInfo = activity.marketList.get(position-1);
		activity.packageName = activity.appInfo.get("a_package").trim();
		// The apk file name is the fixed prefix joined to the trimmed package name, so package
		// com.a.b gives xz_com.a.b. The installed and downloaded checks below read it.
		activity.apkPath = "xz_"+activity.packageName;
		//如果已经安装或已下载，则不打开详情页
		if (AppUtils.isPackageInstalled(activity, activity.packageName)||AppUtils.isApkDownloaded(activity.apkPath)) {
			// The claim's result sets the detail views' buttons, so they are bound first, as for plat rows.
			activity.initAppDetailViews(new TaskDetailDialog(activity).getWindow());
			activity.handleInstalledApp();
		} else {
			try {
				// The row map becomes JSON only so its id can be read. A row without id throws
				// JSONException, which is printed, and no screen opens.
				JSONObject json = new JSONObject(activity.appInfo);
				String contentId = json.getString("id");
				Intent intent = new Intent(activity, TaskProfileActivity.class);
				Bundle data = new Bundle();
				data.putString("taskId", contentId);
				intent.putExtras(data);
				activity.startActivity(intent);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
