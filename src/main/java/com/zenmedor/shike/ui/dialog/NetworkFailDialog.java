/*
 * OK/cancel dialog on the network_fail_dialog layout; its button actions come from setOkListener
 * and setCancelListener.
 */
package com.zenmedor.shike.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zenmedor.shike.R;

public class NetworkFailDialog extends Dialog {
	private Button okButton;
	private Button cancelButton;

	public NetworkFailDialog(Context context) {
		super(context, R.style.Dialog);
		initView();
	}

	/**
	 * Calls super.setContentView because this class's own setContentView overloads do nothing.
	 */
	private void initView() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.network_fail_dialog, null);
		okButton = (Button) view.findViewById(R.id.netFailOKBtn);
		cancelButton = (Button) view.findViewById(R.id.netFailCancelBtn);
		super.setContentView(view);
	}

	public void setOkListener(View.OnClickListener listener) {
		okButton.setOnClickListener(listener);
	}
	public void setCancelListener(View.OnClickListener listener) {
		cancelButton.setOnClickListener(listener);
	}

	/**
	 * All three overloads are no-ops, so a caller trying to replace the content later is ignored
	 * and the inflated layout stays.
	 */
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
