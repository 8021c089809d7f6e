/*
 * Pages a fixed list of views in a ViewPager, using each view itself as the page key.
 */
package com.zenmedor.shike.ui.home;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    private List<View> views;

    public ViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(this.views.get(position));
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so the pager never asks for a page.
        return this.views != null ? this.views.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view added to the container is also returned as the key, so isViewFromObject can
        // match by identity.
        container.addView(this.views.get(position));
        return this.views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
