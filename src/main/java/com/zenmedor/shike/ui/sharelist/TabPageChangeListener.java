/*
 * Keeps the four-tab header of ShareListActivity in step with its ViewPager. Selecting a page
 * records it as currentTab, resets every title colour, shows the loading layout and empties
 * shareItems, so the new page's list starts blank. Scroll callbacks move the cursor image to the
 * selected tab's slot and colour its title. They do this only when the pager reports the same
 * position as currentTab.
 */
package com.zenmedor.shike.ui.sharelist;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

public class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    final ShareListActivity activity;

    public  TabPageChangeListener(ShareListActivity activity)
    {
        this.activity = activity;
    }
    @Override
    public void onPageSelected(int position) {
        // All titles are reset; updateTabColors below and onPageScrolled colour the selected one.
        activity.currentTab = position;
        activity.tabTitle1.setTextColor(activity.unselectedColor);
        activity.tabTitle2.setTextColor(activity.unselectedColor);
        activity.tabTitle3.setTextColor(activity.unselectedColor);
        activity.tabTitle4.setTextColor(activity.unselectedColor);
        activity.loadingLayout.setVisibility(View.VISIBLE);
        activity.shareItems.clear();
        activity.updateTabColors();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) activity.cursorImage.getLayoutParams();
        // The cursor jumps rather than slides, because leftMargin changes only when position
        // equals currentTab. For example, screenWidth 1080 on tab 2 gives 2 * 270 = 540 pixels.
        // Other positions reapply the params unchanged.
        if (activity.currentTab == 0 && position == 0 ) {
            mLayoutParams.leftMargin = activity.currentTab * (activity.screenWidth / 4);
            activity.tabTitle1.setTextColor(activity.selectedColor);
        } else if (activity.currentTab == 1 && position == 1) {
            mLayoutParams.leftMargin =  activity.currentTab * (activity.screenWidth / 4);
            activity.tabTitle2.setTextColor(activity.selectedColor);
        } else if (activity.currentTab == 2 && position == 2) {
            mLayoutParams.leftMargin = activity.currentTab * (activity.screenWidth / 4);
            activity.tabTitle3.setTextColor(activity.selectedColor);
        }
        else if (activity.currentTab == 3 && position == 3) {
            mLayoutParams.leftMargin = activity.currentTab * (activity.screenWidth / 4);
            activity.tabTitle4.setTextColor(activity.selectedColor);
        }
        activity.cursorImage.setLayoutParams(mLayoutParams);
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {

    }
}
