/*
 * A dialog that inflates the task detail layout, keeps references to its views and lets callers
 * attach click handlers for the execute, go-to, find-more and cancel controls. The views are
 * looked up once in the constructor, so each setter can be used right after construction. The
 * dialog's own click handling, registered on the icon, does nothing. TaskListItemClickListener,
 * for example, creates it, attaches listeners and shows it.
 */
package com.zenmedor.shike.ui.task;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmedor.shike.R;

public class TaskDetailDialog extends Dialog implements View.OnClickListener {
	
	private ImageView iconView;
	private TextView nameView;
	private TextView sizeView;
	private TextView downloadIncomeView;
	private TextView signIncomeView;
	private TextView strategyView;
	private TextView strategyDetailView;
	private Button executeButton;
	private Button gotoButton;
	private Button findMoreButton;
	private View dividerView;
	private RelativeLayout completeLayout;
	private LinearLayout executeLayout;
	private ImageView completeImage;
	private RelativeLayout cancelLayout;

	public TaskDetailDialog(Context context) {
		// R.style.Dialog supplies the window theme. initViews must run here so that the setters
		// below find their buttons already assigned.
		super(context, R.style.Dialog);
		initViews();
	}
	
	private void initViews() {
		// The layout is inflated with no parent and becomes the dialog's content through
		// setContentView below.
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.task_dialog_new, null);
		iconView = (ImageView) view.findViewById(R.id.app_icon);
		iconView.setOnClickListener(this);
		nameView = (TextView) view.findViewById(R.id.app_name);
		sizeView = (TextView) view.findViewById(R.id.app_size);
		downloadIncomeView = (TextView) view.findViewById(R.id.download_income);
		signIncomeView = (TextView) view.findViewById(R.id.sign_income);
		strategyView = (TextView) view.findViewById(R.id.task_strategy);
		strategyDetailView = (TextView) view.findViewById(R.id.task_strategy_detail);
		executeButton = (Button) view.findViewById(R.id.execute_task);
		gotoButton = (Button) view.findViewById(R.id.goto_task);
		findMoreButton = (Button) view.findViewById(R.id.find_more);
		dividerView = findViewById(R.id.divider_view2);
		completeLayout = (RelativeLayout) findViewById(R.id.task_complete_lay);
		executeLayout = (LinearLayout) findViewById(R.id.execute_task_lay);
		completeImage = (ImageView) findViewById(R.id.task_complete);
		cancelLayout = (RelativeLayout) view.findViewById(R.id.cancle_lay);
		super.setContentView(view);
	}

	
	/**
	 * Each setter replaces any earlier listener on its control, because an Android view holds one
	 * click listener.
	 */
	public void setExecuteListener(View.OnClickListener onClickListener) {
		executeButton.setOnClickListener(onClickListener);
	}
	
	public void setGotoListener(View.OnClickListener onClickListener) {
		gotoButton.setOnClickListener(onClickListener);
	}
	
	public void setFindMoreListener(View.OnClickListener onClickListener) {
		findMoreButton.setOnClickListener(onClickListener);
	}
	
	public void setCancelListener(View.OnClickListener onClickListener) {
		cancelLayout.setOnClickListener(onClickListener);
	}
	
	/**
	 * This is registered on the icon in initViews, so icon taps are consumed with no effect.
	 */
	@Override
	public void onClick(View v) {
	}
	
}
