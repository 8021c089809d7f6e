/*
 * Receives task-result broadcasts for NewHomeActivity. Every broadcast records state 1 for the
 * current channel in the shared static taskStateStore. A SUCCESS action shows a toast, replaces
 * the task views with the completed layout and reloads the user center. A FAIL action only hides
 * the task views.
 */
package com.zenmedor.shike.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.zenmedor.shike.R;

class TaskResultReceiver extends BroadcastReceiver {
    final NewHomeActivity activity;

    TaskResultReceiver(NewHomeActivity newHomeActivity) {
        this.activity = newHomeActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The state is written before the action is checked, so SUCCESS, FAIL and any other action
        // all set it.
        NewHomeActivity.taskStateStore.put(NewHomeActivity.channelName, 1);
        if ("com.zenmedor.broadcasttest.SUCCESS".equals(intent.getAction())) {
            Toast.makeText(this.activity, this.activity.getResources().getString(R.string.mission_accomplished), Toast.LENGTH_SHORT).show();
            // The layouts are toggled only when dividerView exists. The user-center reload below
            // runs either way.
            if (this.activity.dividerView != null) {
                this.activity.dividerView.setVisibility(View.GONE);
                this.activity.executeTaskLayout.setVisibility(View.GONE);
                this.activity.taskCompleteLayout.setVisibility(View.VISIBLE);
            }
            this.activity.accountPresenter.loadUserCenter();
        } else if ("com.zenmedor.broadcasttest.FAIL".equals(intent.getAction()) && this.activity.dividerView != null) {
            this.activity.dividerView.setVisibility(View.GONE);
            this.activity.executeTaskLayout.setVisibility(View.GONE);
        }
    }
}
