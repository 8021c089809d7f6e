/*
 * Uses the same exchange_success_dialog layout and buttons as ExchangeSuccessDialog, plus
 * setHintText to replace the message text. The views are looked up in the constructor, so every
 * setter can be called right after construction.
 */
package com.zenmedor.shike.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenmedor.shike.R;

public class ExchangeSuccessTextDialog extends Dialog implements View.OnClickListener {

	private TextView hintContentText;
	private TextView sureText;
	private TextView cancelText;

	public ExchangeSuccessTextDialog(Context context) {
		super(context, R.style.Dialog);
		initView();

	}

	private void initView() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.exchange_success_dialog, null);
		hintContentText = (TextView) view.findViewById(R.id.hint_content_txtv);
		sureText = (TextView) view.findViewById(R.id.sure_txtv);
		cancelText = (TextView) view.findViewById(R.id.cancle_txtv);
		super.setContentView(view);
	}

	public void setSureListener(View.OnClickListener listener) {
		sureText.setOnClickListener(listener);
	}

	/**
	 * Overwrites whatever text the layout supplies; a null argument shows empty text.
	 */
	public void setHintText(String hintContent) {
		hintContentText.setText(hintContent);
	}

	public void setCancelListener(View.OnClickListener listener) {
		cancelText.setOnClickListener(listener);
	}

	/**
	 * Empty; the buttons act only through the setters.
	 */
	@Override
	public void onClick(View v) {

	}
}
