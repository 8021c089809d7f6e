/*
 * Feeds share entries, each a Map of string fields, into list rows inflated from
 * activity_shaidan_item. getView reuses a recycled row through the ShaidanViewHolder kept in its
 * tag. It then fills the nickname, ID, content, avatar, optional share image, an amount or count
 * line chosen by show_type, and the creation time. Callers assign items and showTypeLabel
 * directly. A null items list counts as empty, but showTypeLabel is unboxed for every row, so it
 * must be set before the first row is drawn.
 */
package com.zenmedor.shike.ui.sharelist;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmedor.shike.R;
import com.zenmedor.shike.utils.image.ImageLoader;

import java.util.List;
import java.util.Map;

public class ShaidanAdapter extends BaseAdapter {

	public List<Map<String,String>> items;
	public Boolean showTypeLabel;
	private Activity activity;
	/**
	 * Holds only the most recently bound row's holder; each getView call overwrites it, so it
	 * carries no per-row state between calls.
	 */
	private ShaidanViewHolder holder;

	public ShaidanAdapter(Activity activity){
		init();
		this.activity=activity;
	}

	public void init() {
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int i) {
		// When items is non-null, i must be in range, since List.get throws for an index outside
		// the list.
		return items == null ? null : items.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position doubles as the id, so an entry's id changes whenever earlier entries are
		// added or removed.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		// A null view means there is no recycled row to reuse. A fresh row is inflated, each child
		// is looked up once, and the holder goes into the tag so later reuse skips findViewById.
		if (view == null) {
			LayoutInflater
					li = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder = new ShaidanViewHolder();
			view = li.inflate(R.layout.activity_shaidan_item, null);
			holder.appIcon = (ImageView) view.findViewById(R.id.app_icon_imgv);
			holder.nickname = (TextView) view.findViewById(R.id.nickname_txt);
			holder.shareId = (TextView) view.findViewById(R.id.shareid_txt);
			holder.apprenticeNum = (TextView) view.findViewById(R.id.apprentice_num_txt);
			holder.note = (TextView)view.findViewById(R.id.note_txt);
			holder.datetime = (TextView)view.findViewById(R.id.datetime_txt);
			holder.shareImage = (ImageView)view.findViewById(R.id.imageShare);
			holder.apprenticeLabel = (TextView) view.findViewById(R.id.apprentice_txt);
			holder.showType = (TextView)view.findViewById(R.id.showclassType);
			view.setTag(holder);
		} else {
			holder = (ShaidanViewHolder) view.getTag();
		}
		holder.nickname.setText(items.get(i).get("nickname"));
		holder.shareId.setText("ID:" + items.get(i).get("user_id"));
		holder.note.setText(items.get(i).get("content"));

		String headico;
		// The text "null" marks a missing avatar and falls back to a bundled asset image. The map
		// value itself must be non-null, because equals is called on it.
		if(!items.get(i).get("head_ico").equals("null")){
			headico = items.get(i).get("head_ico");

		}else{
			headico = "file:///android_asset/txxx.png";
		}
		ImageLoader.displayImage(activity,holder.appIcon,headico);
		String imgList = items.get(i).get("imgList");
		// With no imgList entry, no image load starts for this row. Otherwise the value is
		// appended to the share host as a relative path.
		if(imgList != null){
			ImageLoader.displayImage(activity,holder.shareImage,"http://share.example/" + imgList);
		}

		// A show_type of "1" shows the withdrawn amount after a currency sign, so withdraw "20"
		// becomes "￥20". Any other value shows shareNum followed by the people suffix. show_type
		// must be present, since equals is called on it.
		if(items.get(i).get("show_type").equals("1"))
		{
			holder.apprenticeLabel.setText(activity.getString(R.string.already_exchange));
			holder.apprenticeNum.setText("￥"+items.get(i).get("withdraw"));
		}else {
			holder.apprenticeLabel.setText(activity.getString(R.string.already_friend));
			holder.apprenticeNum.setText(items.get(i).get("shareNum") + activity.getString(R.string.people));
		}
		// The type label is written only when showTypeLabel is true. "1" and "2" each have their
		// own label, and any other value gets the third.
		if(showTypeLabel)
		{
			if(items.get(i).get("show_type").equals("1"))
			{
				holder.showType.setText(activity.getResources().getString(R.string.postal));
			}else if(items.get(i).get("show_type").equals("2"))
			{
				holder.showType.setText(activity.getResources().getString(R.string.apprentice_spinner));
			}else {
				holder.showType.setText(activity.getResources().getString(R.string.diary_spinner));
			}
		}
		holder.datetime.setText(items.get(i).get("create_time"));
		return view;
	}
}
