package com.zenmedor.shike.ui.task.horizontalListView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenmedor.shike.utils.image.ImageLoader;

/**
 * One ImageView per screenshot path. The paths are relative to the task image host, as the app
 * icon on the same page. A tap on an image goes to the given listener (no tag: Glide owns it).
 */
public class PhotoListAdapter extends BaseAdapter {

	private static final String IMAGE_HOST = "http://img.task.example/";

	private final Context context;
	private final String[] srcs;
	private final View.OnClickListener listener;

	public PhotoListAdapter(Context context, String[] srcs, View.OnClickListener listener) {
		this.context = context;
		this.srcs = srcs;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return srcs == null ? 0 : srcs.length;
	}

	@Override
	public Object getItem(int position) {
		return srcs[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView instanceof ImageView) {
			imageView = (ImageView) convertView;
		} else {
			float density = context.getResources().getDisplayMetrics().density;
			imageView = new ImageView(context);
			// A portrait screenshot: 120 x 200 dp with 4 dp between images.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (120 * density),
					(int) (200 * density));
			lp.rightMargin = (int) (4 * density);
			imageView.setLayoutParams(lp);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		if (listener != null) {
			imageView.setOnClickListener(listener);
		}
		ImageLoader.displayImage(context, imageView, IMAGE_HOST + srcs[position]);
		return imageView;
	}
}
