/*
 * An image holder that keeps its drawable behind a soft reference, so the collector may reclaim it
 * under memory pressure. applyTo reports whether the drawable was still there when it set the
 * view's bitmap.
 */
package com.zenmedor.shike.common;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

class DrawableImageHolder extends ImageHolder {

    private SoftReference<Drawable> drawableRef;

    DrawableImageHolder() {
    }

    @Override
    public void setDrawable(Object drawable) {
        drawableRef = (drawable == null ? null : new SoftReference<Drawable>((Drawable) drawable));
    }

    @Override
    public boolean isEmpty() {
        return drawableRef == null;
    }

    @Override
    public boolean applyTo(ImageView view) {
        boolean loaded = false;

        // PhotoLoader calls this only after isEmpty is false. A reclaimed reference returns false
        // so the caller can reload.
        if (drawableRef.get() == null) {
            loaded = false;
        } else {
            view.setImageBitmap(((BitmapDrawable) drawableRef.get()).getBitmap());
            loaded = true;
        }

        return loaded;
    }
}
