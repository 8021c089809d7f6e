package com.zenmedor.shike.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenmedor.shike.common.CropCircleTransformation;

/**
 * Image loading through Glide 3.
 */
public class ImageLoader {

    /**
     * Loads the url (http(s), file:// or content://) into the view. A null view does nothing.
     */
    public static void displayImage(Context context, ImageView imageView, String url) {
        if (context == null || imageView == null) {
            return;
        }
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * Loads the url at size x size pixels through the transformation (the round avatar crop).
     */
    @SuppressWarnings("unchecked")
    public static void displayImage(Context context, ImageView imageView,
            CropCircleTransformation transformation, String url, int size) {
        if (context == null || imageView == null) {
            return;
        }
        if (transformation == null) {
            Glide.with(context).load(url).override(size, size).into(imageView);
        } else {
            Glide.with(context).load(url).override(size, size).bitmapTransform(transformation)
                    .into(imageView);
        }
    }

    /**
     * Shows a bitmap that is already in memory, replacing any pending Glide load of the view.
     */
    public static void showBitmap(ImageView imageView, Bitmap bitmap) {
        if (imageView == null) {
            return;
        }
        Glide.clear(imageView);
        imageView.setImageBitmap(bitmap);
    }
}
