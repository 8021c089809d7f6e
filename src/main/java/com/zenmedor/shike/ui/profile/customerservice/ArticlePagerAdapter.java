/*
 * Serves the activity's pages list to a ViewPager and uses each page view itself as the page key.
 * instantiateItem adds the view at index 0 of the pager and returns it, so isViewFromObject
 * matches by identity, and destroyItem removes that same view. The count follows pages.size(), so
 * pages must be filled before the adapter is set.
 */
package com.zenmedor.shike.ui.profile.customerservice;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

class ArticlePagerAdapter extends PagerAdapter {
    final CustomerServiceActivity activity;

    ArticlePagerAdapter(CustomerServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void destroyItem(View arg0, int arg1, Object arg2) {
        ((ViewPager) arg0).removeView(activity.pages.get(arg1));
    }

    @Override
    public void finishUpdate(View arg0) {
    }

    @Override
    public int getCount() {
        return activity.pages.size();
    }

    @Override
    public Object instantiateItem(View arg0, int arg1) {
        ((ViewPager) arg0).addView(activity.pages.get(arg1), 0);
        return activity.pages.get(arg1);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View arg0) {
    }
}
