/*
 * Single-button notice on the receivetask_fail_dialog layout; setOkListener decides what the OK
 * button does.
 */
package com.zenmedor.shike.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zenmedor.shike.R;

public class ReceiveTaskFailDialog extends Dialog {
	private Button okButton;

	public ReceiveTaskFailDialog(Context context) {
		super(context, R.style.Dialog);
		initView();
	}
	private void initView() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.receivetask_fail_dialog, null);
		okButton = (Button) view.findViewById(R.id.OKBtn);
		// Must be super's version: the overrides below discard any content view, including this
		// one if called without super.
		super.setContentView(view);
	}

	/**
	 * No listener is set by default, so until this is called a tap on OK does nothing.
	 */
	public void setOkListener(View.OnClickListener listener) {
		okButton.setOnClickListener(listener);
	}

	@Override
	public void setContentView(int layoutResID) {
	}

	@Override
	public void setContentView(View view) {
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
	}
}
