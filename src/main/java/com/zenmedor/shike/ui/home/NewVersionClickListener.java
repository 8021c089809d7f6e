/*
 * Confirm action of the update dialog. It receives the download URL and the dialog at construction
 * and holds HomeActivity without using it.
 */
package com.zenmedor.shike.ui.home;

import android.view.View;

import com.zenmedor.shike.ui.basic.BasicActivity;

class NewVersionClickListener implements View.OnClickListener {
    final HomeActivity activity;
    private final String url;
    private final UpdateDialog dialog;

    /**
     * The url is passed unchanged to BasicActivity.download when the view is clicked.
     */
    NewVersionClickListener(HomeActivity homeActivity, String url, UpdateDialog updateDialog) {
        this.activity = homeActivity;
        this.url = url;
        this.dialog = updateDialog;
    }

    @Override
    public void onClick(View view) {
        // Starts downloading the update under the "新版本" title, then closes the dialog.
        BasicActivity.download(this.url, "新版本");
        this.dialog.dismiss();
    }
}
