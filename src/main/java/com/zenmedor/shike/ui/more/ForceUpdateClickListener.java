package com.zenmedor.shike.ui.more;

import android.view.View;

import com.zenmedor.shike.R;
import com.zenmedor.shike.ui.basic.BasicActivity;
import com.zenmedor.shike.ui.home.UpdateDialog;

/**
 * Confirm handler for the forced update dialog: it starts the download and then closes the
 * dialog.
 */
class ForceUpdateClickListener implements View.OnClickListener{
    final SettingActivity activity;
    private final String downloadUrl;
    private final UpdateDialog dialog;

    ForceUpdateClickListener(SettingActivity settingActivity, String downloadUrl, UpdateDialog dialog) {
        this.activity = settingActivity;
        this.downloadUrl = downloadUrl;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The download title is the new_version string from the settings screen's resources.
        BasicActivity.download(downloadUrl, activity.getResources().getString(R.string.new_version));
        dialog.dismiss();
    }
}
