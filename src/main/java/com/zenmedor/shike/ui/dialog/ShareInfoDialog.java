/*
 * Share-options dialog on the share_info_dialog layout with three text choices and a close image.
 * The caller gives each one its action through a matching setter, and the dialog itself attaches
 * no listeners.
 */
package com.zenmedor.shike.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmedor.shike.R;

public class ShareInfoDialog extends Dialog {

	private ImageView cancelImage;
	private TextView tixianText;
	private TextView friendText;
	private TextView noteText;

	public ShareInfoDialog(Context context) {
		super(context, R.style.Dialog);
		initView();
	}

	/**
	 * Runs from the constructor and uses super.setContentView, since this class's overloads drop
	 * any content.
	 */
	private void initView() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.share_info_dialog, null);
		cancelImage = (ImageView) view.findViewById(R.id.cancelimgbtn);
		tixianText = (TextView) view.findViewById(R.id.share_list_tixian_btn);
		friendText = (TextView) view
				.findViewById(R.id.share_list_friend_btn);
		noteText = (TextView) view.findViewById(R.id.share_list_note_btn);

		super.setContentView(view);
	}

	public void setTixianListener(View.OnClickListener listener) {
		tixianText.setOnClickListener(listener);
	}

	public void setFriendListener(View.OnClickListener listener) {
		friendText.setOnClickListener(listener);
	}

	public void setNoteListener(View.OnClickListener listener) {
		noteText.setOnClickListener(listener);
	}
	public void setCancelListener(View.OnClickListener listener) {
		cancelImage.setOnClickListener(listener);
	}

	/**
	 * Each overload ignores its argument, so the inflated share_info_dialog view cannot be
	 * replaced after construction.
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
