/*
 * Supplies ViewPager pages for a list of ZoomImageInfo, one inflated image layout per position.
 * Each page's views are cached in holders by position, so createPage reuses a cached page and only
 * loads the image again; destroyItem clears that slot and detaches the view. The page object is
 * the image layout itself, matched by identity in isViewFromObject. setImages must come before any
 * page is created and after any list change, since it sizes holders to the list.
 */
package com.zenmedor.shike.ui.basic.zoom;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmedor.shike.R;
import com.zenmedor.shike.common.FaceRecord;
import com.zenmedor.shike.common.PhotoLoader;
import com.zenmedor.shike.utils.StringUtil;
import com.zenmedor.shike.utils.log.Logger;

import java.util.List;

public class ZoomPagerAdapter extends PagerAdapter {

    private Context context;
    private OnSingleTapListener listener;
    private List<ZoomImageInfo> images;
    /**
     * One slot per list position, null until the page is created and again after destroyItem.
     */
    private ZoomPageHolder[] holders;//当前已经初始化的UI view
    private PhotoLoader photoLoader;
	private View.OnClickListener clickListener;
    
    public ZoomPagerAdapter(Context context, OnSingleTapListener listener, View.OnClickListener clickListener) {
        super();
        this.context = context;
        this.listener = listener;
        this.clickListener = clickListener;//图片的单击事件
        // Loads every page's image; built once per adapter.
        photoLoader = new PhotoLoader(context, null);
    }

	
	/**
	 * Ignores a missing array and positions outside the list.
	 */
	private void clearHolder(int position) {
		if ((holders != null) && (position >= 0) && (position < getCount())) {
			holders[position] = null;
		}
	}
	
	/**
	 * position must lie within the list, since loadImage reads the info it gets. Inflating with no
	 * parent leaves layout params to addView, which sets MATCH_PARENT both ways.
	 */
	public View createPage(ViewGroup container, int position) {
		ZoomImageInfo info = this.getImageInfo(position);
		ZoomPageHolder holder = getHolder(position);
		if ( holder == null ) {
			LayoutInflater es = LayoutInflater.from(context);
			View view = es.inflate(R.layout.activity_chat_image_view, null);
			holder = new ZoomPageHolder();
			holder.image =(ImageView) view.findViewById(R.id.iv_big_image);
			holder.progressLayout = (RelativeLayout) view.findViewById(R.id.chat_pro_layout);
			holder.progressText = (TextView) view.findViewById(R.id.chat_pro_txt);
			holder.imageLayout = (RelativeLayout)view.findViewById(R.id.chat_image_layout);
			holder.downloadView = (LinearLayout) view.findViewById(R.id.download_view);
		    holders[ position ] = holder;
		}
		// Runs on reuse too, so a returning page asks the loader again.
		loadImage(holder, info);
		holder.imageLayout.setOnClickListener(clickListener);
		Logger.debug("ZoomViewPagerAdapter", "add view : "+ holder.imageLayout+" position : "+ position);
		container.addView(holder.imageLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return holder.imageLayout;
	}

	public ZoomPageHolder getHolder(int position) {
	    return (holders == null || position < 0 || position >= getCount()) ? null : holders[ position ];
	}

	/**
	 * Empties the caller's list in place, since setImages keeps the same reference, and drops
	 * every holder; getCount becomes 0. No change notification is sent.
	 */
	public void clear() {
	    if (images != null) {
	        images.clear();
	    }
		if ( holders != null ) {
			holders = null;
		}
	}
	
	/**
	 * An empty id skips loading and leaves the image view as it was; otherwise it requests the
	 * original image at 800 by 800, keyed by the id, with a placeholder while loading.
	 */
	public void loadImage(ZoomPageHolder holder, ZoomImageInfo chatImageInfo) {
		if (!StringUtil.isEmpty(chatImageInfo.getmImgId())) {
			photoLoader.display(holder.image, new FaceRecord(PhotoLoader.FaceType.ORIGINAL, chatImageInfo.getmImgId(), PhotoLoader.FaceSource.Blog, R.drawable.zoom_placeholder, "http://www.imagestore.example:8080/sharefile/upload" + chatImageInfo.getmImgId(), 800, 800, chatImageInfo.getmImgId()));
		}
	}
	
	/**
	 * Stores the list itself, not a copy; a null list gives a count of 0 and an empty holder
	 * array.
	 */
	public void setImages(List<ZoomImageInfo> list) {
	    this.images = list;
	    holders = new ZoomPageHolder[this.getCount()];
	}
	
	/**
	 * null for any position outside the list.
	 */
	public ZoomImageInfo getImageInfo(int position) {
		return this.images == null || position < 0 || position >= getCount() ? null : images.get(position);
	}
	
	public void reset() {
	    clear();
	}

	/**
	 * object is the image layout returned by createPage.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		clearHolder( position );
		Logger.debug("ZoomViewPagerAdapter", "remove view : "+ object+" position : "+ position);
		container.removeView((View)object);
	}
	
	@Override
	public int getCount() {
		return images != null ? images.size() : 0;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return createPage( container, position );
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
