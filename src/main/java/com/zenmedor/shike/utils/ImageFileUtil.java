package com.zenmedor.shike.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.util.TypedValue;

import com.zenmedor.shike.common.CommonConstants;
import com.zenmedor.shike.utils.log.file.FileUtils;

import java.io.File;

/**
 * Saved images go to CommonConstants.savePath + "pic/" + name + ".jpg"; the invite share code reads
 * "pic/invite_code_img.jpg" from there.
 */
public class ImageFileUtil {

    /**
     * Writes the bitmap as a JPEG named name + ".jpg" under savePath/pic/ and asks the media
     * scanner to index it. Returns the file, or null when the bitmap is null or the write fails.
     */
    @SuppressWarnings("deprecation")
    public static File saveBitmap(Context context, Bitmap bitmap, String name) {
        if (bitmap == null || name == null) {
            return null;
        }
        File file = new File(CommonConstants.savePath + "pic/" + name + ".jpg");
        if (!FileUtils.saveBitmap(bitmap, file)) {
            return null;
        }
        if (context != null) {
            Intent scan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
            context.sendBroadcast(scan);
        }
        return file;
    }

    /**
     * Returns a copy of the bitmap with the text drawn centred near its bottom edge, in the given
     * colour at the given size in sp. A null bitmap gives null; empty text gives the bitmap itself.
     */
    public static Bitmap drawWatermark(Context context, Bitmap bitmap, String text, int size, int color) {
        if (bitmap == null || StringUtil.isEmpty(text)) {
            return bitmap;
        }
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (result == null) {
            return bitmap;
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        float textSize = size;
        if (context != null) {
            textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                    context.getResources().getDisplayMetrics());
        }
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        float x = result.getWidth() / 2f;
        // baseline one text height above the bottom edge
        float y = result.getHeight() - textSize;
        canvas.drawText(text, x, y, paint);
        return result;
    }
}
