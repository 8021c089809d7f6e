/*
 * Two-button confirmation dialog on the exchange_success_dialog layout. Callers attach actions
 * through setSureListener and setCancelListener after constructing it, since the constructor is
 * what finds the buttons.
 */
package com.zenmedor.shike.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenmedor.shike.R;

public class ExchangeSuccessDialog extends Dialog implements View.OnClickListener {

	private TextView hintContentText;
	private TextView sureText;
	private TextView cancelText;

	public ExchangeSuccessDialog(Context context) {
		super(context, R.style.Dialog);
		initView();

	}

	private void initView() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.exchange_success_dialog, null);
		hintContentText = (TextView) view
				.findViewById(R.id.hint_content_txtv);
		sureText = (TextView) view
				.findViewById(R.id.sure_txtv);
		cancelText = (TextView) view.findViewById(R.id.cancle_txtv);
		super.setContentView(view);
	}

	public void setSureListener(View.OnClickListener listener) {
		sureText.setOnClickListener(listener);
	}
	public void setCancelListener(View.OnClickListener listener) {
		cancelText.setOnClickListener(listener);
	}
	/**
	 * Left empty and never registered on a view, so the buttons respond only to listeners passed
	 * to the setters.
	 */
	@Override
	public void onClick(View v) {

	}
}
