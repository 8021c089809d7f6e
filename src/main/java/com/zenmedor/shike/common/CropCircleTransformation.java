/*
 * A Glide bitmap transformation that cuts the largest centred square out of a bitmap and paints it
 * as an anti-aliased circle into a square bitmap. It reuses a pooled bitmap when the pool has one.
 */
package com.zenmedor.shike.common;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

public class CropCircleTransformation implements Transformation<Bitmap> {

    private BitmapPool bitmapPool;

    public CropCircleTransformation(BitmapPool bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();

        // The square's side is the shorter edge, so a 400x300 source gives size 300.
        int size = Math.min(source.getWidth(), source.getHeight());

        // These offsets centre the square. For a 400x300 source, x = 50 and y = 0.
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        // Takes a 32-bit bitmap of the square size from the pool. A new one is created only when
        // the pool returns null.
        Bitmap result = bitmapPool.get(size, size, Bitmap.Config.ARGB_8888);

        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Shifting the shader by -x,-y puts the centred square of the source at the result's
        // origin. When both offsets are zero, the default matrix is kept.
        if (x != 0 || y != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-x, -y);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        paint.setAntiAlias(true);

        // The circle is centred in the square, with a radius of half its side, so it touches all
        // four edges.
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);

        // Wrapped with the pool so Glide can recycle it later. outWidth and outHeight are not
        // used.
        return BitmapResource.obtain(result, bitmapPool);
    }

    @Override
    public String getId() {
        return "CropCircleTransformation()";
    }
}
