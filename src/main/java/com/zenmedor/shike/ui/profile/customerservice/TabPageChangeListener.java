/*
 * Keeps the tab strip in step with the pager. onPageSelected highlights the tab at the new
 * position and records it in currentPage. onPageScrolled, which fires repeatedly during a swipe,
 * moves the cursor to that page's slot and highlights its tab again. The listener reads and writes
 * the activity's shared fields, so tabs, colors, cursor and screenWidth must be set before any
 * page event.
 */
package com.zenmedor.shike.ui.profile.customerservice;

import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

public class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    final CustomerServiceActivity activity;

    public TabPageChangeListener(CustomerServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        // 先复位所有的标题
        activity.tabTask.setTextColor(activity.unselectedColor);
        activity.tabPut.setTextColor(activity.unselectedColor);
        activity.tabInvite.setTextColor(activity.unselectedColor);
        activity.tabOther.setTextColor(activity.unselectedColor);
        // 根据当前的坐标选择性地高亮
        switch (position) {
            case 0:
                activity.tabTask.setTextColor(activity.selectedColor);
                break;
            case 1:
                activity.tabPut.setTextColor(activity.selectedColor);
                break;
            case 2:
                activity.tabInvite.setTextColor(activity.selectedColor);
                break;

            case 3:
                activity.tabOther.setTextColor(activity.selectedColor);
                break;
        }
        activity.currentPage = position;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) activity.cursor.getLayoutParams();
        // Moves the cursor only when position equals currentPage. Other calls only reapply the layout
        // params.
        if (activity.currentPage == 0 && position == 0) {
            // Example: with screenWidth 1080 and currentPage 2, leftMargin = 2 * (1080 / 4) = 540
            // pixels.
            lp.leftMargin = activity.currentPage * (activity.screenWidth / 4);
            activity.tabTask.setTextColor(activity.selectedColor);
        } else if (activity.currentPage == 1 && position == 1) {
            lp.leftMargin = activity.currentPage * (activity.screenWidth / 4);
            activity.tabPut.setTextColor(activity.selectedColor);
        } else if (activity.currentPage == 2 && position == 2) {
            lp.leftMargin = activity.currentPage * (activity.screenWidth / 4);
            activity.tabInvite.setTextColor(activity.selectedColor);
        } else if (activity.currentPage == 3 && position == 3) {
            lp.leftMargin = activity.currentPage * (activity.screenWidth / 4);
            activity.tabOther.setTextColor(activity.selectedColor);
        }
        // Runs on every scroll callback so a changed margin takes effect; integer division drops
        // any remainder of the quarter width, so 1081 / 4 gives 270.
        activity.cursor.setLayoutParams(lp);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
