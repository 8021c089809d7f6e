/*
 * Timer job that reports the state of the home loading layout to the activity as a message: one
 * code while the layout is visible, another while it is gone, and none while it is invisible.
 */
package com.zenmedor.shike.ui.home;

import android.view.View;

import java.util.TimerTask;

class NewHomeVisibilityTask extends TimerTask {
    final NewHomeActivity activity;

    NewHomeVisibilityTask(NewHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if(activity.loadingLayout.getVisibility() == View.VISIBLE) {
            activity.sendMessage(318767117);
        }
        if(activity.loadingLayout.getVisibility() == View.GONE) {
            activity.sendMessage(318767118);
        }
    }
}
