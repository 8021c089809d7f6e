/*
 * When its view is clicked, moves the activity's ViewPager to the page index fixed at
 * construction.
 */
package com.zenmedor.shike.ui.sharelist;

import android.view.View;

public class TabClickListener implements View.OnClickListener{
    final ShareListActivity activity;
    private int index;
    public TabClickListener(ShareListActivity activity, int index)
    {
        this.activity = activity;
        this.index = index;
    }
    @Override
    public void onClick(View view)
    {
        activity.viewPager.setCurrentItem(index);
    }
}
