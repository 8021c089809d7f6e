/*
 * Dismiss listener for the sign-task dialog. It keeps a reference to its owning
 * SignTaskItemClickListener and does nothing when the dialog closes.
 */
package com.zenmedor.shike.ui.task;

import android.content.DialogInterface;

class SignTaskDismissListener implements DialogInterface.OnDismissListener {
	final SignTaskItemClickListener owner;
	
	SignTaskDismissListener(SignTaskItemClickListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
	}

}
