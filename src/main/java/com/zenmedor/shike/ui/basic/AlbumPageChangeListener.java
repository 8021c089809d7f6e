package com.zenmedor.shike.ui.basic;

import android.support.v4.view.df;

class AlbumPageChangeListener implements df {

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
    public void a(int position) {
        activity.currentPageHolder = activity.imageAdapter.getHolder(position);
        activity.currentImage = activity.imageInfos.get(position);
        activity.currentIndex = position;
    }

    @Override
    public void a(int arg0, float arg1, int arg2) {

    }

    @Override
    public void b(int arg0) {

    }

}
