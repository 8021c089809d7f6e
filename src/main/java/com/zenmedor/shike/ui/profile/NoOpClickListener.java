/*
 * Click handler that does nothing; it only keeps the NewProfileTabActivity it was created with.
 */
package com.zenmedor.shike.ui.profile;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
	final NewProfileTabActivity activity;

	NoOpClickListener(NewProfileTabActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
	}
}
