/*
 * Binds each grid cell to the activity's imagePaths by position and shows the check view when that
 * path is in chosenPaths, so a notifyDataSetChanged from the activity refreshes the marks.
 */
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
	public Object getItem(int position)
	{
		return activity.imagePaths.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		MediaChoseViewHolder holder;
		// Recycled cells reuse the holder kept in the tag and skip the lookups by id.
		if (convertView == null)
		{
			convertView = LayoutInflater.from(activity).inflate(R.layout.media_chose_item, parent, false);
			holder = new MediaChoseViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.media_item_img);
			holder.check = convertView.findViewById(R.id.media_item_check);
			convertView.setTag(holder);
		}
		else
		{
			holder = (MediaChoseViewHolder) convertView.getTag();
		}
		String path = activity.imagePaths.get(position);
		ImageLoader.displayImage(activity, holder.image, Uri.fromFile(new File(path)).toString());
		// Visibility is set on every bind because a recycled cell may still carry the mark of
		// another path.
		holder.check.setVisibility(activity.chosenPaths.contains(path) ? View.VISIBLE : View.GONE);
		return convertView;
	}

	static class MediaChoseViewHolder
	{
		ImageView image;
		View check;
	}
}
