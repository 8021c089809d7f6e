/*
 * Updates the task profile screen from market task result broadcasts. On success it shows a
 * completion toast, reveals the details layout and hides the first and second layouts. On failure
 * it only hides those two layouts.
 */
package com.zenmedor.shike.ui.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.zenmedor.shike.R;

class TaskProfileReceiver extends BroadcastReceiver {
	final TaskProfileActivity activity;
	
	TaskProfileReceiver(TaskProfileActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Actions other than the two market results are ignored.
		if ("com.zenmedor.broadcasttest.market.SUCCESS".equals(intent.getAction())) {
			Toast.makeText(activity, activity.getResources().getString(R.string.mission_accomplished), Toast.LENGTH_SHORT)
			.show();
			activity.detailsLayout.setVisibility(View.VISIBLE);
			activity.firstLayout.setVisibility(View.GONE);
			activity.secondLayout.setVisibility(View.GONE);
		} else if ("com.zenmedor.broadcasttest.market.FAIL".equals(intent.getAction())) {
			activity.firstLayout.setVisibility(View.GONE);
			activity.secondLayout.setVisibility(View.GONE);
		}
	}

}
