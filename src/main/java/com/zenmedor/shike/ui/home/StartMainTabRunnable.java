/*
 * Opens the main tab screen and finishes the start page, so pressing back from the main tabs does
 * not return to it.
 */
package com.zenmedor.shike.ui.home;

import android.content.Intent;

import com.zenmedor.shike.ui.MainTabActivity;

class StartMainTabRunnable implements Runnable {
    final StartPageeActivity activity;

    StartMainTabRunnable(StartPageeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(activity, MainTabActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
