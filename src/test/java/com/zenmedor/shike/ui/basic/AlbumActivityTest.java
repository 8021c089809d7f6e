/*
 * Robolectric tests of AlbumActivity, which gets an AlbumActivity.ImageData (start index plus
 * image numbers) in the "image_list" extra and shows the images in a ViewPager of zoom views. The
 * tests that need real pictures log in a fresh user and upload generated pictures through
 * ProfileApi to get their numbers. They then launch the album and wait until the zoom views have
 * loaded bitmaps before checking page count, current page, widths and the centring matrix. A tap
 * on a page must finish the screen, and an empty list or an index past the end must finish it
 * during launch.
 */
package com.zenmedor.shike.ui.basic;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Message;
import android.support.v4.view.ViewPager;

import com.zenmedor.shike.AppTest;
import com.zenmedor.shike.R;
import com.zenmedor.shike.data.mobile.ProfileApi;
import com.zenmedor.shike.ui.basic.zoom.ZoomImageView;
import com.zenmedor.shike.ui.imagechose.DeviceImages;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J26 album: started by the host with the images' numbers on the image store. */
public class AlbumActivityTest extends AppTest {

    /** Uploads a w x h picture through the app and returns its number on the image store. */
    private static String uploaded(String name, int w, int h) throws Exception {
        // Listening starts before the upload call so its reply cannot arrive unheard; the first
        // message heard is then taken as the upload's answer.
        final List<Message> heard = listen(ProfileApi.class);
        ((ProfileApi) logic(ProfileApi.class)).uploadImage(DeviceImages.add(name, w, h));
        waitFor(() -> !heard.isEmpty());
        // The reply's obj is a JSON string whose ret_data.data field holds the URL of the stored
        // picture.
        String url = new JSONObject((String) heard.get(0).obj).getJSONObject("ret_data").getString("data");
        // Keeps only the digits of the file name before ".png", e.g. ".../pics/4711.png" gives
        // "4711"; a URL that does not match the pattern comes back unchanged.
        return url.replaceAll(".*/(\\d+)\\.png", "$1");
    }

    /** Width of the image the page's zoom view shows. */
    private static int width(ViewPager pager, int child) {
        // child indexes the pager's attached child views, which need not be in page order, so
        // callers compare widths without relying on which child holds which image.
        return ((ZoomImageView) pager.getChildAt(child).findViewById(R.id.iv_big_image)).getImageWidth();
    }

    /**
     * index is the page to open on, counted within ids.
     */
    private static Intent album(int index, List<String> ids) {
        return new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class)
                .putExtra("image_list", new AlbumActivity.ImageData(index, ids));
    }

    @Test
    public void pagesThroughTheStoredImagesAndATapCloses() throws Exception {
        loginNewUser();
        List<String> ids = Arrays.asList(uploaded("wide.png", 300, 200), uploaded("tall.png", 200, 300));
        // Index 1 opens on the second, tall image.
        AlbumActivity screen = launch(AlbumActivity.class, album(1, ids));
        final ViewPager pager = (ViewPager) screen.findViewById(R.id.img_bigicon);
        assertEquals(1, pager.getCurrentItem());
        // Both pages are attached because a ViewPager keeps the neighbour of the current page
        // alive by default.
        assertEquals(2, pager.getChildCount());
        // Widths 300 and 200 sum to 500 and differ, which holds whichever child shows which image,
        // so the wait does not depend on child order.
        waitFor(() -> width(pager, 0) + width(pager, 1) == 500 && width(pager, 0) != width(pager, 1));
        pager.setCurrentItem(0);
        assertEquals(0, pager.getCurrentItem());

        pager.getChildAt(0).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emptyEntriesBeforeTheChosenImageAreSkippedAndItIsCentred() throws Exception {
        loginNewUser();
        // Index 2 names the only non-empty entry; with the two empty strings dropped it becomes
        // page 0 of a single page.
        AlbumActivity screen = launch(AlbumActivity.class, album(2, Arrays.asList("", "", uploaded("wide.png", 300, 200))));
        final ViewPager pager = (ViewPager) screen.findViewById(R.id.img_bigicon);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(1, pager.getChildCount());
        waitFor(() -> width(pager, 0) == 300);
        // fitted to the 320 px width, centred in the 470 px height less 60 dp and 30 dp for a narrow image
        float[] matrix = new float[9];
        ((ZoomImageView) pager.getChildAt(0).findViewById(R.id.iv_big_image)).getImageMatrix().getValues(matrix);
        // Worked number: the 300 x 200 image scaled to 320 wide is 200 * 320 / 300 = 213.33 high,
        // the space is 470 - 60 - 30 = 380, so the top offset is (380 - 213.33) / 2 = 83.33.
        assertEquals((470 - 60 - 30 - 200 * 320 / 300f) / 2, matrix[Matrix.MTRANS_Y], 0.01f);
    }

    @Test
    public void anEmptyListOrAnIndexPastItFinishesAtOnce() {
        // No login or upload is needed here, as the screen must give up before loading anything.
        assertTrue(launch(AlbumActivity.class, album(0, Collections.<String>emptyList())).isFinishing());
        assertTrue(launch(AlbumActivity.class, album(2, Arrays.asList("1", "2"))).isFinishing());
    }
}
