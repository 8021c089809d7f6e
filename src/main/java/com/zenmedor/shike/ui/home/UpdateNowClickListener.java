/*
 * Update-now button: it hands the stored URL to BasicActivity.download with the title "新版本", then
 * closes the dialog. The download call comes first, so the dialog closes only after that call
 * returns.
 */
package com.zenmedor.shike.ui.home;

import android.view.View;

import com.zenmedor.shike.ui.basic.BasicActivity;

class UpdateNowClickListener implements View.OnClickListener{
    private final String url;

    private final UpdateDialog dialog;

    final HomeActivity activity;

    UpdateNowClickListener(HomeActivity activity, String url, UpdateDialog dialog) {
        this.activity = activity;
        this.url = url;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        BasicActivity.download(url, "新版本");
        dialog.dismiss();
    }
}
