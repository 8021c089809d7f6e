/*
 * Exercises the image picker through Robolectric: images are seeded with DeviceImages, the picker
 * is launched with intent extras, and grid clicks, toasts and the result intent are checked. One
 * test covers multi-selection capped by max_chose_count. One covers an empty image store. One
 * covers crop mode, where a grid click starts CropImageActivity and the cropper's result is fed
 * back with receiveResult. The picker finishes only after a saved crop, not after the cropper is
 * backed out of.
 */
package com.zenmedor.shike.ui.imagechose;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.GridView;

import com.zenmedor.shike.AppTest;
import com.zenmedor.shike.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J25 pick and crop an image. */
public class MediaChoseActivityTest extends AppTest {

    /**
     * Builds an explicit picker intent; tests add extras such as max_chose_count or the crop size
     * before launching it.
     */
    private static Intent picker() {
        return new Intent(RuntimeEnvironment.getApplication(), MediaChoseActivity.class);
    }

    @Test
    public void picksUpToTheMaxAndReturnsTheirPaths() throws Exception {
        // Clearing first keeps images from earlier tests out of the grid, so the count of 3 holds.
        DeviceImages.clear();
        String first = DeviceImages.add("one.png", 64, 64);
        String second = DeviceImages.add("two.png", 64, 64);
        DeviceImages.add("three.png", 64, 64);
        MediaChoseActivity screen = launch(MediaChoseActivity.class, picker().putExtra("max_chose_count", 2));
        GridView grid = (GridView) screen.findViewById(R.id.media_chose_grid);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(View.GONE, screen.findViewById(R.id.media_chose_empty).getVisibility());

        // Done with nothing selected must be refused with the choose-an-image toast, and the
        // screen must stay open.
        screen.findViewById(R.id.media_chose_done).performClick();
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        // Items 1 and 2 reach the limit of 2, so the third click, on item 0, must be refused with
        // the maximum toast rather than replace a selection.
        shadowOf(grid).performItemClick(1);
        shadowOf(grid).performItemClick(2);
        shadowOf(grid).performItemClick(0);
        assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.media_chose_done).performClick();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The expected list implies the grid shows the newest image first, so index 1 holds
        // two.png and index 2 holds one.png; paths come back in click order.
        assertEquals(Arrays.asList(second, first), shadowOf(screen).getResultIntent().getStringArrayListExtra("data"));
    }

    @Test
    public void noImagesShowsTheEmptyViewAndBackReturnsNothing() {
        DeviceImages.clear();
        MediaChoseActivity screen = launch(MediaChoseActivity.class, picker());
        // With no images the empty view is shown, and back finishes without setting any result
        // intent.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.media_chose_empty).getVisibility());
        screen.findViewById(R.id.back).performClick();
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(screen).getResultIntent());
    }

    @Test
    public void cropReturnsTheFramedImageAtTheAskedSize() throws Exception {
        DeviceImages.clear();
        // The 1200 by 800 source differs from the asked 480 by 480 in both size and aspect, so the
        // crop must both frame and scale it.
        String source = DeviceImages.add("photo.png", 1200, 800);
        // as the profile editor asks for its avatar
        Intent intent = picker().putExtra("crop", true).putExtra("crop_image_w", 480).putExtra("crop_image_h", 480);
        MediaChoseActivity screen = launch(MediaChoseActivity.class, intent);
        GridView grid = (GridView) screen.findViewById(R.id.media_chose_grid);

        shadowOf(grid).performItemClick(0);
        // In crop mode a click does not return at once; it starts the cropper with the chosen
        // file's URI as data.
        Intent crop = shadowOf(screen).getNextStartedActivity();
        assertEquals(new File(source).toURI().getPath(), crop.getData().getPath());
        CropImageActivity back = launch(CropImageActivity.class, crop);
        // First round: backing out of the cropper and feeding its result to the picker must leave
        // the picker open, so the user can pick again.
        back.findViewById(R.id.back_image).performClick();
        assertTrue(back.isFinishing());
        shadowOf(screen).receiveResult(crop, shadowOf(back).getResultCode(), shadowOf(back).getResultIntent());
        assertFalse(screen.isFinishing());

        // Second round on the same image: this time the cropper has a loaded crop image and saves,
        // returning RESULT_OK.
        shadowOf(grid).performItemClick(0);
        crop = shadowOf(screen).getNextStartedActivity();
        CropImageActivity cropper = launch(CropImageActivity.class, crop);
        assertTrue(((CropImageView) cropper.findViewById(R.id.cropImg)).getCropImage() != null);
        cropper.findViewById(R.id.save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        shadowOf(screen).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        // Only a saved crop finishes the picker, with exactly one path in the data extra.
        assertTrue(screen.isFinishing());
        ArrayList<String> data = shadowOf(screen).getResultIntent().getStringArrayListExtra("data");
        assertEquals(1, data.size());
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(data.get(0), size);
        // Bounds-only decoding reads the saved size without loading pixels; it must be the asked
        // 480 by 480.
        assertEquals(480, size.outWidth);
        assertEquals(480, size.outHeight);
        byte[] head = new byte[2];
        new FileInputStream(data.get(0)).read(head);
        // The two header bytes are masked with 0xFF to undo Java's sign extension, then joined
        // high byte first into one 16-bit value for comparison.
        assertEquals(0xFFD8, (head[0] & 0xFF) << 8 | head[1] & 0xFF);
    }
}
