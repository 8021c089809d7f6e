/*
 * Keeps the three tab headers and the sliding cursor of the high-price task screen in step with
 * the view pager. When a page is selected, it resets every header colour, highlights the chosen
 * one and shows the loading layout. For a signed-in user it also asks the shared task manager for
 * that tab's data. It then records the index in the static currentTabIndex, which onPageScrolled
 * and the dialog listeners read.
 */
package com.zenmedor.shike.ui.task;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.zenmedor.shike.BaseApplication;

public class HighpriceTabPageListener implements ViewPager.OnPageChangeListener {
	final HighpriceTaskListActivity activity;
	
	public HighpriceTabPageListener(HighpriceTaskListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onPageSelected(int position) {
		activity.signTab.setTextColor(activity.unselectedTextColor);
		activity.platTab.setTextColor(activity.unselectedTextColor);
		activity.marketTab.setTextColor(activity.unselectedTextColor);
		activity.loadingLay.setVisibility(View.VISIBLE);
		switch (position) {
		case 0:
			activity.signTab.setTextColor(activity.selectedTextColor);
			// An empty current user id means no one is signed in. In that case no request is sent,
			// and only the colours and loading layout change.
			if (!BaseApplication.getCurrentUserId().equals("")) {
				HighpriceTaskListActivity.taskManager.checkTasks();
			}
			break;
		case 1:
			activity.platTab.setTextColor(activity.selectedTextColor);
			if (!BaseApplication.getCurrentUserId().equals("")) {
				HighpriceTaskListActivity.taskManager.installTask(1);
			}
			break;
		case 2:
			activity.marketTab.setTextColor(activity.selectedTextColor);
			if (!BaseApplication.getCurrentUserId().equals("")) {
				HighpriceTaskListActivity.taskManager.installMarketTask(1, activity.channel, 1);
			}
			break;
		default:
			break;
		}
		// This is set after the switch, so onPageScrolled compares against the new tab only once
		// selection has finished.
		HighpriceTaskListActivity.currentTabIndex = position;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) activity.cursor.getLayoutParams();
		// The cursor moves only when the scrolled position equals the recorded tab, and it snaps
		// to that tab's third of the screen. On a 1080-pixel screen, tab 2 gets a left margin of 2
		// × 360 = 720.
		if (HighpriceTaskListActivity.currentTabIndex == 0 && position == 0) {
			params.leftMargin = HighpriceTaskListActivity.currentTabIndex * (activity.screenWidth / 3);
			activity.signTab.setTextColor(activity.selectedTextColor);
		} else if (HighpriceTaskListActivity.currentTabIndex == 1 && position == 1) {
			params.leftMargin = HighpriceTaskListActivity.currentTabIndex * (activity.screenWidth / 3);
			activity.platTab.setTextColor(activity.selectedTextColor);
		} else if (HighpriceTaskListActivity.currentTabIndex == 2 && position == 2) {
			params.leftMargin = HighpriceTaskListActivity.currentTabIndex * (activity.screenWidth / 3);
			activity.marketTab.setTextColor(activity.selectedTextColor);
		}
		activity.cursor.setLayoutParams(params);
	}

	@Override
	public void onPageScrollStateChanged(int state) {}
}
