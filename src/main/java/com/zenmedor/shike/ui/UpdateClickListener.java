/*
 * Update-now handler for the update dialog: a click starts a download of the stored URL, titled
 * with the activity's new_version string, then dismisses the dialog.
 */
package com.zenmedor.shike.ui;

import android.view.View;

import com.zenmedor.shike.R;
import com.zenmedor.shike.ui.basic.BasicActivity;
import com.zenmedor.shike.ui.home.UpdateDialog;

class UpdateClickListener implements View.OnClickListener {

	final MainTabActivity tabActivity;
	private final String url;
	private final UpdateDialog dialog;

	UpdateClickListener(MainTabActivity mainTabActivity, String url,
			UpdateDialog updateDialog) {
		tabActivity = mainTabActivity;
		this.url = url;
		this.dialog = updateDialog;
	}

	@Override
	public void onClick(View v) {
		BasicActivity.download(url,
				tabActivity.getResources().getString(R.string.new_version));
		dialog.dismiss();
	}
}
