/*
 * Invite-friend sheet on the invite_friend_dialog layout with a copy-code text, four share rows
 * and a close image; the caller wires each through its own setter, one view per setter. The hint
 * text view is found but never filled here, so whatever the layout shows stays.
 */
package com.zenmedor.shike.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmedor.shike.R;

public class InviteFriendDialog extends Dialog implements View.OnClickListener {

	private TextView inviteHintText;
	private TextView copyCodeText;
	private RelativeLayout wxLayout;
	private RelativeLayout pyqLayout;
	private ImageView cancelImage;
	private RelativeLayout qqLayout;
	private RelativeLayout weiboLayout;

	public InviteFriendDialog(Context context) {
		super(context, R.style.Dialog);
		initView();
	}

	/**
	 * Must finish before any setter runs, because each setter dereferences a view this method
	 * assigns; the constructor guarantees that.
	 */
	private void initView() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.invite_friend_dialog, null);
		inviteHintText = (TextView) view
				.findViewById(R.id.invite_friend_hint_txtv);
		copyCodeText = (TextView) view.findViewById(R.id.copy_invite_code_txtv);
		wxLayout = (RelativeLayout) view.findViewById(R.id.wx_lay);
		pyqLayout = (RelativeLayout) view.findViewById(R.id.pyq_lay);
		qqLayout = (RelativeLayout) view.findViewById(R.id.qq_lay);
		weiboLayout = (RelativeLayout) view.findViewById(R.id.weibo_lay);
		cancelImage = (ImageView) view
				.findViewById(R.id.invite_friend_dialog_cancle);
		super.setContentView(view);
	}

	public void setCopyListener(View.OnClickListener listener) {
		copyCodeText.setOnClickListener(listener);
	}

	public void setWxListener(View.OnClickListener listener) {
		wxLayout.setOnClickListener(listener);
	}

	public void setPyqListener(View.OnClickListener listener) {
		pyqLayout.setOnClickListener(listener);
	}

	public void setQqListener(View.OnClickListener listener) {
		qqLayout.setOnClickListener(listener);
	}

	public void setWeiboListener(View.OnClickListener listener) {
		weiboLayout.setOnClickListener(listener);
	}

	public void setCancelListener(View.OnClickListener listener) {
		cancelImage.setOnClickListener(listener);
	}

	/**
	 * Empty and never set on a view, so taps on rows that were not wired do nothing.
	 */
	@Override
	public void onClick(View v) {

	}
}
