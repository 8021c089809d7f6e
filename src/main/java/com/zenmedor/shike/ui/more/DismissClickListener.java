/*
 * Closes the given update dialog on click; SettingActivity attaches it as the postpone action of
 * the ordinary, non-forced update dialog.
 */
package com.zenmedor.shike.ui.more;

import android.view.View;

import com.zenmedor.shike.ui.home.UpdateDialog;

class DismissClickListener implements View.OnClickListener {
    final SettingActivity activity;
    private final UpdateDialog dialog;

    DismissClickListener(SettingActivity activity, UpdateDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
