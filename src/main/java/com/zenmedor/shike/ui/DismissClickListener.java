/*
 * Click handler for the update dialog's second button: a click only dismisses the dialog it was
 * built with and touches nothing else.
 */
package com.zenmedor.shike.ui;

import android.view.View;

import com.zenmedor.shike.ui.home.UpdateDialog;

class DismissClickListener implements View.OnClickListener {
	final MainTabActivity tabActivity;
	private final UpdateDialog dialog;

	DismissClickListener(MainTabActivity mainTabActivity,
			UpdateDialog updateDialog) {
		tabActivity = mainTabActivity;
		this.dialog = updateDialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
