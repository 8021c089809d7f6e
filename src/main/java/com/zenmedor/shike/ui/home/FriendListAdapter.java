/*
 * Feeds a ListView with invited-friend rows, one per map in items, filling a head icon and four
 * text fields. Rows are recycled through a FriendViewHolder kept as the view's tag, so only new
 * rows are inflated and have their views looked up. A null items list counts as zero rows.
 */
package com.zenmedor.shike.ui.home;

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

public class FriendListAdapter extends BaseAdapter {
    public List<Map<String, String>> items;
    private FriendViewHolder holder = null;
    private Activity activity;

    public FriendListAdapter(Activity activity) {
        init();
        this.activity = activity;
    }

    public void init() {

    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new FriendViewHolder();
            view = inflater.inflate(R.layout.activity_friend_list_item, null);
            holder.headView = (ImageView) view.findViewById(R.id.friend_head_icon);
            holder.nameView = (TextView) view.findViewById(R.id.friend_name_txt);
            holder.titleView = (TextView) view.findViewById(R.id.friend_title_txt);
            holder.timeView = (TextView) view.findViewById(R.id.friend_time_txt);
            holder.incomeView = (TextView) view.findViewById(R.id.friend_income_txt);
            view.setTag(holder);
        } else {
            holder = (FriendViewHolder) view.getTag();
        }
        holder.nameView.setText(items.get(position).get("invite_user_name"));
        // Every row gets the same apprentice label; only the name, time, income and icon come from
        // the map.
        holder.titleView.setText(activity.getString(R.string.apprentice));
        holder.timeView.setText(items.get(position).get("invite_time"));
        // Income is wrapped between two string resources, so with income "5" the text is the
        // a_profit string, then "5", then the current_balance_detail string.
        holder.incomeView.setText(activity.getString(R.string.a_profit)+items.get(position).get("income")+activity.getString(R.string.current_balance_detail));
        String imgUrl = items.get(position).get("head_ico");
        // The head icon is loaded only when head_ico is present; otherwise the image view keeps
        // whatever a recycled row showed before.
        if(imgUrl != null){
            ImageLoader.displayImage(activity, holder.headView, imgUrl);
        }
        return view;
    }

}
