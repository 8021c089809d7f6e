/*
 * Moves the activity's pager to the fixed index given at construction, 0 to 3 in the activity's
 * wiring; page events from that move drive the tab highlighting in TabPageChangeListener.
 */
package com.zenmedor.shike.ui.profile.customerservice;

import android.view.View;

public class TabClickListener implements View.OnClickListener {
    private int tabIndex=0;
    final CustomerServiceActivity activity;

    public TabClickListener(CustomerServiceActivity activity, int index){
        this.activity = activity;
        tabIndex=index;
    }
    public void onClick(View v) {
        activity.viewPager.setCurrentItem(tabIndex);
    }
}
