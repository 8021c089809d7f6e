/*
 * Timer job that reports an article task as finished through the shared task model, using the
 * stored token; any failure is printed and swallowed.
 */
package com.zenmedor.shike.ui.home;

import java.util.TimerTask;

class DelayedWebCallTask extends TimerTask {
    private final String token;

    final WEBActivity activity;

    DelayedWebCallTask(WEBActivity activity, String token) {
        this.activity = activity;
        this.token = token;
    }

    @Override
    public void run() {
        try {
            WEBActivity.taskModel.finishArticleTask(this.token);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
