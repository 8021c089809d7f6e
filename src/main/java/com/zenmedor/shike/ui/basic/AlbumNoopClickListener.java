/*
 * Click listener bound to an AlbumActivity; onClick has an empty body, so a click on a view it is
 * set on changes nothing.
 */
package com.zenmedor.shike.ui.basic;

import android.view.View;

final class AlbumNoopClickListener implements View.OnClickListener {

    /*************************************************
     * inner var
     ************************************************/
    final AlbumActivity activity;

    /**
     * constructor
     */
    AlbumNoopClickListener(AlbumActivity activity) {
        this.activity = activity;
    }

    /*************************************************
     * override methods
     ************************************************/
    @Override
    public void onClick(View view) {

    }
}
