/*
 * Shows a full-screen, portrait-locked pager of images whose ids arrive in an ImageData extra
 * named "image_list". onCreate runs initData first, which drops empty ids and shifts the start
 * index to match. If initData finishes the activity, no views are built. Otherwise initViews
 * creates the pager, its page-change listener and a ZoomPagerAdapter whose close listener finishes
 * the activity, and initPager gives the image list to the adapter and jumps to the start page.
 * From then on AlbumPageChangeListener keeps currentIndex, currentImage and currentPageHolder in
 * step with the visible page, and onDestroy resets the adapter.
 */
package com.zenmedor.shike.ui.basic;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zenmedor.shike.R;
import com.zenmedor.shike.ui.basic.zoom.ZoomImageInfo;
import com.zenmedor.shike.ui.basic.zoom.ZoomPageHolder;
import com.zenmedor.shike.ui.basic.zoom.ZoomPagerAdapter;
import com.zenmedor.shike.utils.StringUtil;
import com.zenmedor.shike.utils.log.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends BasicActivity {

    /**
     * Created in initViews; AlbumPageChangeListener reads the holder for each selected page from
     * it.
     */
    ZoomPagerAdapter imageAdapter;
    /**
     * Non-empty ids from the intent, in their original order, so an index into this list is also a
     * pager position.
     */
    List<ZoomImageInfo> imageInfos;
    ZoomImageInfo currentImage;
    ZoomPageHolder currentPageHolder;
    // 由AlbumAutoScrollThread递增的计数
    int delayCount;
    /**
     * Pager position of the shown image: the intent's index minus the number of empty ids before
     * it.
     */
    int currentIndex = 0;

    private ViewPager viewPager;
    private int imageCount = 0;

    private AlbumAutoScrollThread autoScrollThread = null;

    // listeners --------------------------------------------------------------
    private AlbumZoomListener zoomListener = new AlbumZoomListener(
            this);

    /**
     * Must run after initViews and after initData has not finished the activity, because it uses
     * imageAdapter, viewPager and imageInfos.
     */
    private void initPager() {
        // update image detail view
        imageAdapter.setImages(imageInfos);

        // update image icon view
        viewPager.setAdapter(imageAdapter);
        viewPager.setCurrentItem(currentIndex);
        // Set once here for the start page; later values come from
        // AlbumPageChangeListener.onPageSelected.
        currentPageHolder = imageAdapter
                .getHolder(currentIndex);
    }

    // logic ------------------------------------------------------------------
    private void initData() {
        // With no extra, no list, an empty list or an index past the end, the screen closes before
        // any view is built.
        ImageData data = (ImageData) getIntent().getSerializableExtra("image_list");
        if (data == null
                || data.mList == null
                || data.mList.size() == 0
                || data.mIndex >= data.mList.size()) {
            finish();
            return;
        }

        Logger.debug("album_dev", "initData data.mList" + data.mList.size());

        currentIndex = data.mIndex;

        imageInfos = new ArrayList<>();
        // Example: ids ["a", "", "b"] with index 2 give imageInfos [a, b] and currentIndex 1,
        // which still points at "b".
        String imageId = "";
        for (int i = 0; i < data.mList.size(); i++) {
            imageId = data.mList.get(i);
            if (!StringUtil.isEmpty(imageId)) {
                imageInfos.add(new ZoomImageInfo(imageId));
            } else if (i < data.mIndex) {
                // each empty entry skipped before the chosen one moves it one place up
                currentIndex--;
            }
        }
        // the chosen entry was empty and no image follows it
        if (currentIndex >= imageInfos.size()) {
            // Example: ids ["a", ""] with index 1 leave one image and currentIndex 1, so the
            // screen closes.
            finish();
            return;
        }
        currentImage = imageInfos.get(currentIndex);
        imageCount = imageInfos.size();
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.img_bigicon);
        viewPager
                .setOnPageChangeListener(new AlbumPageChangeListener(this));

        View.OnClickListener closeClickListener = new AlbumCloseClickListener(this);
        // The adapter starts with no images; initPager supplies the list.
        imageAdapter = new ZoomPagerAdapter(this, null,
                closeClickListener);
    }

    // lifecycle --------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.blog_imageshower);

        // initData may call finish(), and returning here keeps views from being built without an
        // image list.
        initData();
        if (isFinishing()) {
            return;
        }
        initViews();
        initPager();

        new AlbumNoopClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Still null when initData finished the activity before initViews ran.
        if (imageAdapter != null) {
            imageAdapter.reset();
        }
        super.onDestroy();
    }

    /**
     * Serializable payload the caller puts under "image_list": the list of image id strings and
     * the index of the image to open first.
     */
    public static class ImageData implements Serializable {
        public final int mIndex;
        public final List<String> mList;

        public ImageData(int index, List<String> list) {
            mIndex = index;
            mList = list;
        }
    }
}
