package com.zenmedor.shike.ui.more;

import android.view.View;

import com.zenmedor.shike.ui.home.UpdateDialog;

/**
 * Cancel handler for the forced update dialog. It only dismisses the dialog, so nothing is
 * downloaded.
 */
class ForceUpdateDismissClickListener implements View.OnClickListener{
    final SettingActivity activity;
    private final UpdateDialog dialog;

    ForceUpdateDismissClickListener(SettingActivity settingActivity, UpdateDialog dialog) {
        this.activity = settingActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
