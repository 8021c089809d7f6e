/*
 * Holds a snapshot of a TouchImageView's zoom, x and y translation and scale type; the values can
 * change, the view reference cannot.
 */
package com.zenmedor.shike.ui.basic.view;

import android.widget.ImageView;

class ViewState {
    
	public float zoom;
    public float transX;
    public float transY;
    public ImageView.ScaleType scaleType;

    final TouchImageView view;
    
    public ViewState(TouchImageView view, float zoom, float transX, float transY, ImageView.ScaleType scaleType ) {
        this.view = view;
        this.zoom = zoom;
        this.transX = transX;
        this.transY = transY;
        this.scaleType = scaleType;
    }
}
