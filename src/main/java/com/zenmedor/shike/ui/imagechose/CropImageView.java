/*
 * Draws a drawable panned and scaled under a centred crop frame, shades the area outside it, and
 * renders the framed part into a bitmap on request. layoutImage sets the frame, minScale, scale
 * and offsets. onDraw and getCropImage both draw through drawImage with the same offset and scale,
 * so the saved bitmap matches what is shown. Finger moves change the offsets and the ScaleListener
 * changes scale around the pinch focus; both end in keepFrameCovered. A new drawable or view size
 * resets zoom and pan, and laidOut makes drawing or cropping lay out again until a measured size
 * has been used.
 */
package com.zenmedor.shike.ui.imagechose;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Shows an image under a fixed crop frame of the requested aspect. The user moves the image with
 * one finger and zooms it with two; the image always covers the frame. getCropImage returns the
 * part under the frame at the requested size.
 */
public class CropImageView extends View
{
    /**
     * The frame may take at most 90% of the view's width and height, leaving a shaded border.
     */
    private static final float FRAME_RATIO = 0.9f;
    /**
     * Zoom is capped at four times the scale that just covers the frame.
     */
    private static final float MAX_ZOOM = 4f;

    private Drawable drawable;
    private int cropWidth;
    private int cropHeight;

    /** the frame, in view coordinates */
    private final RectF frame = new RectF();
    /** image scale and the image's top-left corner, in view coordinates */
    private float scale = 1f;
    private float minScale = 1f;
    private float offsetX;
    private float offsetY;
    /**
     * True only after layoutImage ran with a measured view; while false, onDraw and getCropImage
     * lay out again first.
     */
    private boolean laidOut;

    private float lastX;
    private float lastY;
    private final ScaleGestureDetector scaleDetector;

    private final Paint shadePaint = new Paint();
    private final Paint framePaint = new Paint();

    public CropImageView(Context context)
    {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        shadePaint.setColor(Color.argb(0x99, 0, 0, 0));
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2f * context.getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
    }

    /**
     * Shows the drawable under a frame of cropW:cropH. Sizes of 0 or less take the image's own.
     */
    public void setDrawable(Drawable drawable, int cropW, int cropH)
    {
        this.drawable = drawable;
        int imageW = imageWidth();
        int imageH = imageHeight();
        // Example: cropW 0 on an 800x600 image takes 800 as the width; the max with 1 keeps the
        // size above zero when there is no image or no intrinsic size.
        this.cropWidth = cropW > 0 ? cropW : Math.max(imageW, 1);
        this.cropHeight = cropH > 0 ? cropH : Math.max(imageH, 1);
        if (drawable != null)
        {
            // Bounds at the intrinsic size let drawImage position and size the image through the
            // canvas alone.
            drawable.setBounds(0, 0, imageW, imageH);
        }
        laidOut = false;
        layoutImage(getWidth(), getHeight());
        invalidate();
    }

    /**
     * The part of the image under the frame, scaled to the crop size; null without an image.
     */
    public Bitmap getCropImage()
    {
        if (drawable == null || imageWidth() <= 0 || imageHeight() <= 0)
        {
            return null;
        }
        if (!laidOut)
        {
            layoutImage(getWidth(), getHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(cropWidth, cropHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // White shows through wherever the image has transparent pixels.
        canvas.drawColor(Color.WHITE);
        // The scale maps the frame's size onto the bitmap and the translate moves the frame's
        // corner to the origin, so a point p ends at (p - frame.left) * cropWidth / frame.width().
        // A 900 px frame saved at 300 px is therefore drawn at a third of its size.
        canvas.scale(cropWidth / frame.width(), cropHeight / frame.height());
        canvas.translate(-frame.left, -frame.top);
        drawImage(canvas);
        return bitmap;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        laidOut = false;
        layoutImage(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (drawable == null)
        {
            return;
        }
        if (!laidOut)
        {
            layoutImage(getWidth(), getHeight());
        }
        drawImage(canvas);
        int w = getWidth();
        int h = getHeight();
        // The four shade bands tile the area outside the frame without overlapping: full-width
        // strips above and below, and side pieces only between the frame's top and bottom, so the
        // alpha is not doubled at the corners.
        canvas.drawRect(0, 0, w, frame.top, shadePaint);
        canvas.drawRect(0, frame.bottom, w, h, shadePaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, shadePaint);
        canvas.drawRect(frame.right, frame.top, w, frame.bottom, shadePaint);
        canvas.drawRect(frame, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (drawable == null)
        {
            return super.onTouchEvent(event);
        }
        // The detector sees every event first, so a pinch can begin on any pointer change.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_DOWN:
                // the remaining finger goes on from where it is
                int index = event.getActionIndex() == 0 ? 1 : 0;
                if (event.getPointerCount() > index)
                {
                    lastX = event.getX(index);
                    lastY = event.getY(index);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning pauses while a pinch runs or more than one finger is down; lastX/lastY
                // still move on, so the pan resumes without a jump.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1)
                {
                    offsetX += event.getX() - lastX;
                    offsetY += event.getY() - lastY;
                    keepFrameCovered();
                    invalidate();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            default:
                break;
        }
        return true;
    }

    private int imageWidth()
    {
        // getIntrinsicWidth gives -1 for drawables without a size, which the checks against 0
        // treat as no image.
        return drawable == null ? 0 : drawable.getIntrinsicWidth();
    }

    private int imageHeight()
    {
        return drawable == null ? 0 : drawable.getIntrinsicHeight();
    }

    private void drawImage(Canvas canvas)
    {
        canvas.save();
        canvas.translate(offsetX, offsetY);
        canvas.scale(scale, scale);
        drawable.draw(canvas);
        canvas.restore();
    }

    /**
     * Places the frame in the middle of the view, as large as fits, and the image centred under it
     * at the smallest scale that covers it. A view not yet measured uses the image's size.
     */
    private void layoutImage(int viewW, int viewH)
    {
        int imageW = imageWidth();
        int imageH = imageHeight();
        if (drawable == null || imageW <= 0 || imageH <= 0 || cropWidth <= 0 || cropHeight <= 0)
        {
            return;
        }
        float areaW = viewW > 0 ? viewW * FRAME_RATIO : imageW;
        float areaH = viewH > 0 ? viewH * FRAME_RATIO : imageH;
        // Example: a 1080x1920 view and a 300x300 crop give areas 972 and 1728, so frameScale is
        // min(3.24, 5.76) = 3.24 and the frame is 972x972 with its corner at (54, 474).
        float frameScale = Math.min(areaW / cropWidth, areaH / cropHeight);
        float frameW = cropWidth * frameScale;
        float frameH = cropHeight * frameScale;
        float centerX = viewW > 0 ? viewW / 2f : imageW / 2f;
        float centerY = viewH > 0 ? viewH / 2f : imageH / 2f;
        frame.set(centerX - frameW / 2f, centerY - frameH / 2f, centerX + frameW / 2f, centerY + frameH / 2f);

        // The larger ratio makes the image cover the frame on both axes: an 800x600 image under
        // that frame needs max(1.215, 1.62) = 1.62, which shows it at 1296x972 with its corner at
        // (-108, 474).
        minScale = Math.max(frameW / imageW, frameH / imageH);
        scale = minScale;
        offsetX = centerX - imageW * scale / 2f;
        offsetY = centerY - imageH * scale / 2f;
        // An unmeasured view still gets a layout from the image size but stays marked for another
        // pass.
        laidOut = viewW > 0 && viewH > 0;
    }

    /** Moves the image back so that no part of the frame is left uncovered. */
    private void keepFrameCovered()
    {
        float w = imageWidth() * scale;
        float h = imageHeight() * scale;
        // While scale stays at or above minScale, the image is at least as wide and tall as the
        // frame, so the two checks on each axis cannot both apply.
        if (offsetX > frame.left)
        {
            offsetX = frame.left;
        }
        if (offsetX + w < frame.right)
        {
            offsetX = frame.right - w;
        }
        if (offsetY > frame.top)
        {
            offsetY = frame.top;
        }
        if (offsetY + h < frame.bottom)
        {
            offsetY = frame.bottom - h;
        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
    {
        @Override
        public boolean onScale(ScaleGestureDetector detector)
        {
            // Clamping first and deriving factor from the clamped scale keeps the offsets in step
            // with the scale actually applied.
            float newScale = Math.max(minScale, Math.min(minScale * MAX_ZOOM, scale * detector.getScaleFactor()));
            float factor = newScale / scale;
            float focusX = detector.getFocusX();
            float focusY = detector.getFocusY();
            // Scaling the distance from the focus keeps the image point under the fingers fixed:
            // focus 500, offset 100 and factor 2 give offset -300, and the point that was 400 px
            // right of the corner is now 800 px right, still at 500.
            offsetX = focusX - (focusX - offsetX) * factor;
            offsetY = focusY - (focusY - offsetY) * factor;
            scale = newScale;
            keepFrameCovered();
            invalidate();
            return true;
        }
    }
}
