/*
 * Confirm action of the ordinary update dialog. It reads the new_version string as the download
 * title, passes it with the stored url to BasicActivity.download, then dismisses the dialog.
 */
package com.zenmedor.shike.ui.more;

import android.view.View;

import com.zenmedor.shike.R;
import com.zenmedor.shike.ui.basic.BasicActivity;
import com.zenmedor.shike.ui.home.UpdateDialog;

class UpdateClickListener implements View.OnClickListener {
    final SettingActivity activity;
    private final String url;
    private final UpdateDialog dialog;

    UpdateClickListener(SettingActivity activity, String url, UpdateDialog dialog) {
        this.activity = activity;
        this.url = url;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String title = activity.getResources().getString(
                R.string.new_version);
        BasicActivity.download(this.url, title);
        dialog.dismiss();
    }
}
