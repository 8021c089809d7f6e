/*
 * Picture-saving prompt with a save button and a negative button; the caller supplies their
 * actions through setSavePicListener and setNegativeListener.
 */
package com.zenmedor.shike.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zenmedor.shike.R;

/**
 * @description 保存图片对话框
 * 
 */
public class SavePicDialog extends Dialog {
	private Button savePicButton;
	private Button negativeButton;
	public SavePicDialog(Context context) {
		super(context,R.style.Dialog);
		initView();
	}
	private void initView(){
		View view=LayoutInflater.from(getContext()).inflate(R.layout.save_pic_dialog, null);
		savePicButton=(Button) view.findViewById(R.id.savePicButton);
		negativeButton=(Button) view.findViewById(R.id.negativeButton);
		// Goes through super because the setContentView overrides in this class are empty.
		super.setContentView(view);
	}
	public void setSavePicListener(View.OnClickListener listener){
		savePicButton.setOnClickListener(listener);
	}
	public void setNegativeListener(View.OnClickListener listener){
		negativeButton.setOnClickListener(listener);
	}

	/**
	 * Empty overloads lock the dialog to the save_pic_dialog layout; later calls have no effect.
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
