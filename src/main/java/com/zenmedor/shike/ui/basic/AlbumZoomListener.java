/*
 * Single-tap callback bound to an AlbumActivity and created as one of its fields; onSingleTap has
 * an empty body, so taps reported to it change nothing.
 */
package com.zenmedor.shike.ui.basic;

import com.zenmedor.shike.ui.basic.zoom.OnSingleTapListener;

class AlbumZoomListener implements OnSingleTapListener {

    /*************************************************
     * inner var
     ************************************************/
    final AlbumActivity activity;

    /**
     * constructor
     */
    AlbumZoomListener(AlbumActivity activity) {
        this.activity = activity;
    }

    /*************************************************
     * override methods
     ************************************************/
    @Override
    public void onSingleTap() {

    }

}
