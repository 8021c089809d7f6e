package com.zenmedor.shike.ui.home;

import java.util.TimerTask;

class DelayedWebCallTask extends TimerTask {
    private final String message;

    final WEBActivity activity;

    DelayedWebCallTask(WEBActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        // Runs on the timer thread. Any exception is printed and dropped, so the Timer's thread is
        // not killed.
        try {
            WEBActivity.taskModel.finishArticleTask(this.message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
