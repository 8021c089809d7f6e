/*
 * Click listener handed to the album's pager adapter; a click on any view it is set on finishes
 * the album activity.
 */
package com.zenmedor.shike.ui.basic;

import android.view.View;

final class AlbumCloseClickListener implements View.OnClickListener {

    /*************************************************
     * inner var
     ************************************************/
    final AlbumActivity activity;

    /**
     * constructor
     */
    AlbumCloseClickListener(AlbumActivity activity) {
        this.activity = activity;
    }

    /*************************************************
     * override methods
     ************************************************/
    @Override
    public void onClick(View view) {
        activity.finish();
    }

}
