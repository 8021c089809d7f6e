/*
 * Footer click handler for the account log. While totalPages is below totalCount, it increments
 * totalPages and loads that page for the current user. Once they are equal, it shows the footer
 * with the no-more-data text.
 */
package com.zenmedor.shike.ui.profile;

import android.view.View;

import com.zenmedor.shike.BaseApplication;
import com.zenmedor.shike.R;

class LoadMoreClickListener implements View.OnClickListener {
	final IncomeDetailActivity activity;

	LoadMoreClickListener(IncomeDetailActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		if (this.activity.totalPages < this.activity.totalCount)
		{
			this.activity.totalPages++;
			this.activity.incomeModel.loadAccountLog(BaseApplication.getCurrentUserId(),
					this.activity.totalPages);
		} else {
			activity.footerView.setVisibility(View.VISIBLE);
			activity.loadMoreText.setText(R.string.no_more_data);
		}
	}
}
