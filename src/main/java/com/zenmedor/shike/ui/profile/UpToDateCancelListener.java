/*
 * Click handler that only dismisses the ExchangeSuccessDialog it was built with; it keeps the
 * activity reference but the click never uses it.
 */
package com.zenmedor.shike.ui.profile;

import android.view.View;

import com.zenmedor.shike.ui.dialog.ExchangeSuccessDialog;

class UpToDateCancelListener implements View.OnClickListener {
	final NewProfileTabActivity activity;
	private final ExchangeSuccessDialog dialog;

	UpToDateCancelListener(NewProfileTabActivity activity,
			ExchangeSuccessDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		this.dialog.dismiss();
	}
}
