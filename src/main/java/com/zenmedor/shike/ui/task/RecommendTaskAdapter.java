/*
 * Binds recommended task maps to list rows that show the description, the name, the price after a
 * yuan sign, and an icon loaded from its URL. items starts null and is assigned from outside;
 * until then the list has no rows.
 */
package com.zenmedor.shike.ui.task;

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

public class RecommendTaskAdapter extends BaseAdapter {
    public List<Map<String, String>> items;
    private Activity activity;
    /**
     * Holder of the row most recently bound; each getView call replaces it.
     */
    private RecommendTaskHolder holder;


    public RecommendTaskAdapter(Activity activity) {
        init();
        this.activity = activity;
    }

    public void init() {


    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view can be attached before data arrives.
        if (items == null)
            return 0;
        return items.size();
    }

    @Override
    public Object getItem(int arg0) {
        if (items == null)
            return null;
        return items.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {

        return arg0;
    }

    @Override
    public View getView(int arg0, View arg1, ViewGroup arg2) {
        if (arg1 == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new RecommendTaskHolder();

            // With a null parent, the layout parameters on the row's root element are not applied.
            arg1 = inflater.inflate(R.layout.rec_task_list_item, null);
            holder.head = (ImageView) arg1.findViewById(R.id.task_head);
            holder.displayName = (TextView) arg1.findViewById(R.id.task_displayname);
            holder.info = (TextView) arg1.findViewById(R.id.task_info);
            holder.point = (TextView) arg1.findViewById(R.id.task_point);
            holder.desc = (TextView) arg1.findViewById(R.id.task_desc);
            holder.statusItem = arg1.findViewById(R.id.task_status_item);
            arg1.setTag(holder);
        } else {
            holder = (RecommendTaskHolder) arg1.getTag();
        }
        // getView reads items without a null check; the list calls it only for positions below
        // getCount.
        holder.info.setText(items.get(arg0).get("taskdesc"));
        holder.displayName.setText(items.get(arg0).get("name"));
        // The price text is the stored "price" string after a fullwidth yuan sign.
        holder.point.setText("￥" + items.get(arg0).get("price"));
        String icon_url = items.get(arg0).get("icon_url");
        if (icon_url != null) {
            ImageLoader.displayImage(activity, holder.head, icon_url);
        }
        return arg1;
    }

}
