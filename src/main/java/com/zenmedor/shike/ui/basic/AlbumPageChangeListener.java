/*
 * Keeps the album activity's current-page state in step with its ViewPager. For each selected
 * position it takes the holder from the adapter and the image from imageInfos, and it stores the
 * position as currentIndex. Scroll events and scroll-state changes are ignored.
 */
package com.zenmedor.shike.ui.basic;

import android.support.v4.view.ViewPager;

class AlbumPageChangeListener implements ViewPager.OnPageChangeListener {

    /************************************************
     * private members
     ************************************************/
    final AlbumActivity activity;

    /************************************************
     * constructor
     ************************************************/
    AlbumPageChangeListener(AlbumActivity parent) {
        activity = parent;
    }

    /************************************************
     * override methods
     ************************************************/
    @Override
    public void onPageSelected(int position) {
        // The position can index imageInfos directly because initPager gave the adapter that same
        // list.
        activity.currentPageHolder = activity.imageAdapter.getHolder(position);
        activity.currentImage = activity.imageInfos.get(position);
        activity.currentIndex = position;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
