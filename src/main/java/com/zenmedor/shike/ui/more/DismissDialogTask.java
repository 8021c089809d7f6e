/*
 * Timer task that dismisses the cache-cleaning dialog; SettingActivity schedules it 2000 ms after
 * showing the dialog, and run executes on the Timer's own background thread.
 */
package com.zenmedor.shike.ui.more;

import java.util.TimerTask;

import com.zenmedor.shike.ui.dialog.CleanRubbishDialog;

class DismissDialogTask extends TimerTask {
    final SettingActivity activity;
    private final CleanRubbishDialog dialog;

    DismissDialogTask(SettingActivity activity, CleanRubbishDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.dismiss();
    }
}
