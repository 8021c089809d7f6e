package com.zenmedor.shike.ui.imagechose;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenmedor.shike.R;
import com.zenmedor.shike.utils.image.ImageLoader;

import java.io.File;

/**
 * Grid cells of MediaChoseActivity: the image, and a mark on the chosen ones.
 */
class MediaChoseAdapter extends BaseAdapter
{
	private final MediaChoseActivity activity;

	MediaChoseAdapter(MediaChoseActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public int getCount()
	{
		return activity.imagePaths.size();
	}

	@Override
	public Object getItem(int i)
	{
		return activity.imagePaths.get(i);
	}

	@Override
	public long getItemId(int i)
	{
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup)
	{
		MediaChoseViewHolder holder;
		if (view == null)
		{
			view = LayoutInflater.from(activity).inflate(R.layout.media_chose_item, viewGroup, false);
			holder = new MediaChoseViewHolder();
			holder.image = (ImageView) view.findViewById(R.id.media_item_img);
			holder.check = view.findViewById(R.id.media_item_check);
			view.setTag(holder);
		}
		else
		{
			holder = (MediaChoseViewHolder) view.getTag();
		}
		String path = activity.imagePaths.get(i);
		ImageLoader.displayImage(activity, holder.image, Uri.fromFile(new File(path)).toString());
		holder.check.setVisibility(activity.chosenPaths.contains(path) ? View.VISIBLE : View.GONE);
		return view;
	}

	static class MediaChoseViewHolder
	{
		ImageView image;
		View check;
	}
}
