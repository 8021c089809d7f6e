/*
 * Dialog in the shared Dialog style that only displays the clean_rubbish_dialog layout. The
 * constructor inflates it and keeps its image and hint views, and no method lets callers change
 * them or attach listeners.
 */
package com.zenmedor.shike.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmedor.shike.R;

public class CleanRubbishDialog extends Dialog {
	private ImageView rubbishImage;
	private TextView rubbishHintText;
	public CleanRubbishDialog(Context context) {
		super(context, R.style.Dialog);
		initView();
	}
	private void initView() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.clean_rubbish_dialog, null);
		rubbishImage=(ImageView) view.findViewById(R.id.clean_rubbish_imgv);
		rubbishHintText = (TextView) view.findViewById(R.id.clean_rubbish_hint_txtv);
		super.setContentView(view);
	}
}
