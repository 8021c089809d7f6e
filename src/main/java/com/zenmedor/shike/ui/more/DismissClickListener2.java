package com.zenmedor.shike.ui.more;

import android.view.View;

import com.zenmedor.shike.ui.home.UpdateDialog;

/**
 * Cancel handler for the update dialog. It only dismisses the dialog, so nothing is downloaded.
 */
class DismissClickListener2 implements View.OnClickListener{
    final SettingActivity activity;
    private final UpdateDialog dialog;

    DismissClickListener2(SettingActivity settingActivity, UpdateDialog dialog) {
        this.activity = settingActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
