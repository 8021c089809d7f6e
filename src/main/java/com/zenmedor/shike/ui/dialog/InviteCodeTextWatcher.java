/*
 * Text watcher for InputInviteCodeDialog that, after each edit, swaps the button backgrounds
 * between two states depending on whether the trimmed invite code is empty.
 */
package com.zenmedor.shike.ui.dialog;

import android.text.Editable;
import android.text.TextWatcher;

import com.zenmedor.shike.R;

class InviteCodeTextWatcher implements TextWatcher {

	final InputInviteCodeDialog dialog;

	InviteCodeTextWatcher(InputInviteCodeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Whitespace-only input counts as empty: "   " leaves confirm on positive_btn_none and
		// random on cancle_btn.
		if (dialog.inviteCodeEdit.getText().toString().trim().equals("")) {
			dialog.positiveText
					.setBackgroundResource(R.drawable.positive_btn_none);
			dialog.randomText.setBackgroundResource(R.drawable.cancle_btn);
		} else {
			dialog.positiveText.setBackgroundResource(R.drawable.positive_btn);
			dialog.randomText
					.setBackgroundResource(R.drawable.positive_btn_none);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

}
