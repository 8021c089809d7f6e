/*
 * Invite-code entry dialog: the user types a code or taps random, confirm or the close image, and
 * the caller wires each of these through a setter. A text watcher installed in initView restyles
 * the confirm and random buttons as the field empties or fills.
 */
package com.zenmedor.shike.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmedor.shike.R;

public class InputInviteCodeDialog extends Dialog implements View.OnClickListener {

	/**
	 * Left package-private so that InviteCodeTextWatcher can read the field and restyle the two
	 * text buttons.
	 */
	EditText inviteCodeEdit;
	TextView positiveText;
	private ImageView cancelImage;
	TextView randomText;

	public InputInviteCodeDialog(Context context) {
		super(context, R.style.Dialog);
		initView();

	}

	private void initView() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.input_invite_code_dialog, null);
		inviteCodeEdit = (EditText)view.findViewById(R.id.input_invite_code_edit);
		positiveText = (TextView)view.findViewById(R.id.positive_txtv);
		randomText = (TextView)view.findViewById(R.id.random_txtv);
		cancelImage = (ImageView) view.findViewById(R.id.inputCode_dialog_cancle_third);
		inviteCodeEdit.addTextChangedListener(new InviteCodeTextWatcher(this));
		super.setContentView(view);
	}
	/**
	 * Trims surrounding whitespace, so "  AB12 " gives "AB12" and a blank field gives an empty
	 * string.
	 */
	public String getInviteCode() {
		return inviteCodeEdit.getText().toString().trim();
	}
	public void setPositiveListener(View.OnClickListener listener) {
		positiveText.setOnClickListener(listener);
	}
	public void setCancelListener(View.OnClickListener listener) {
		cancelImage.setOnClickListener(listener);
	}
	public void setRandomListener(View.OnClickListener listener) {
		randomText.setOnClickListener(listener);
	}

	@Override
	public void onClick(View v) {

	}
}
