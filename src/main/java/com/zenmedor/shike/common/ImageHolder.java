/*
 * Base type for a per-record image slot. PhotoLoader and LoaderThread move its state field between
 * STATE_CANCELED, STATE_DECODING and STATE_DONE. The factory returns a soft-referenced drawable
 * holder for every record.
 */
package com.zenmedor.shike.common;

import android.widget.ImageView;

abstract class ImageHolder {

    // state values: waiting to be loaded, being loaded, finished
    static final int STATE_CANCELED = 0;

    static final int STATE_DECODING = 1;

    static final int STATE_DONE = 2;

    int state;

    public boolean fromDisk = false;

    public ImageHolder() {
    }

    public static ImageHolder create(FaceRecord faceRecord) {
        return new DrawableImageHolder();
    }

    public abstract void setDrawable(Object drawable);

    public abstract boolean isEmpty();

    public abstract boolean applyTo(ImageView imageView);

    @Override
    public String toString() {
        return "imageholder state :" + state;
    }
}
