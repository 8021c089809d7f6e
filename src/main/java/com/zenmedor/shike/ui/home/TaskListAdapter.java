/*
 * Feeds a ListView with app task rows, one per map in items, showing an icon, name, size,
 * description and reward. Rows are recycled: new ones are inflated and their views are cached in a
 * TaskViewHolder set as the tag, and reused ones take the holder back from the tag, so each field
 * must be rewritten on every call. A null items list counts as zero rows.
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

public class TaskListAdapter extends BaseAdapter {
    public List<Map<String, String>> items;
    private TaskViewHolder holder = null;
    private Activity activity;

    public TaskListAdapter(Activity activity) {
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
            holder = new TaskViewHolder();
            view = inflater.inflate(R.layout.task_listview_model, null);
            holder.iconView = (ImageView) view.findViewById(R.id.app_icon_imgv);
            holder.nameView = (TextView) view.findViewById(R.id.app_name_txtv);
            holder.sizeView = (TextView) view.findViewById(R.id.app_size_txtv);
            holder.introView = (TextView) view.findViewById(R.id.app_introduce_txtv);
            holder.moneyView = (TextView) view.findViewById(R.id.money_txtv);
            view.setTag(holder);
        } else {
            holder = (TaskViewHolder) view.getTag();
        }
        holder.nameView.setText(items.get(position).get("name"));
        // packageSize is shown as given plus "MB", so "12.5" becomes "12.5MB" and a missing value
        // becomes "nullMB".
        holder.sizeView.setText(items.get(position).get("packageSize") + "MB");
        holder.introView.setText(items.get(position).get("mark"));
        // The reward wraps point in fixed currency text, so point "1.5" reads "赚￥1.5元".
        holder.moneyView.setText("赚￥"+items.get(position).get("point")+"元");
        // a_ico is a relative path appended to a fixed base URL. A missing path clears a recycled
        // row's previous icon.
        String imgUrl = items.get(position).get("a_ico");
        if(imgUrl != null){
            ImageLoader.displayImage(activity, holder.iconView, "http://api.example/"+imgUrl);
        } else {
            ImageLoader.showBitmap(holder.iconView, null);
        }
        return view;
    }

}
