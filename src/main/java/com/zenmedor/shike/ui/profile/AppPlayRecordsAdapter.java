/*
 * Feeds a list view with play records, each a map of strings, and reuses row views through a
 * holder stored as each view's tag. The caller must assign items before the adapter is used,
 * because the count, the item lookup and the binding all read it directly. getView inflates a row
 * only when no recycled view is offered, then fills the icon, name, price and date from the map at
 * that position.
 */
package com.zenmedor.shike.ui.profile;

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

public class AppPlayRecordsAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Each map is read by the keys icon_url, name, price and createtime, and the list must be
     * assigned before the list view asks for the count.
     */
    public List<Map<String, String>> items;
    private AppPlayRecordHolder holder;

    public AppPlayRecordsAdapter(Activity activity) {
        init();
        this.activity = activity;
    }

    /**
     * Runs from the constructor before activity is assigned, so anything added here cannot use
     * activity yet.
     */
    public void init() {
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * The position doubles as the id, so an id stays tied to a record only while the list is not
     * reordered.
     */
    public long getItemId(int position) {
        return position;
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // A null convertView means there is no row to recycle: a row is inflated and its holder is
        // stored as the view tag, which the else branch reads back on later calls.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new AppPlayRecordHolder();
            vi = inflater.inflate(R.layout.appplay_records_list_item, null);
            holder.headImage = (ImageView) vi.findViewById(R.id.app_records_head);
            holder.nameText = (TextView) vi.findViewById(R.id.app_records_displayname);
            holder.pointText = (TextView) vi.findViewById(R.id.app_records_point);
            holder.playTimeText = (TextView) vi.findViewById(R.id.app_play_time);
            holder.rowView = vi.findViewById(R.id.appplay_records_item_lay);
            vi.setTag(holder);
        } else {
            holder = (AppPlayRecordHolder) vi.getTag();
        }

        String imageURL = items.get(position).get("icon_url");
        // With no icon_url the image is cleared, so a recycled row drops its earlier icon.
        if (imageURL != null) {
            ImageLoader.displayImage(activity, holder.headImage, imageURL);
        } else {
            ImageLoader.showBitmap(holder.headImage, null);
        }
        holder.nameText.setText(items.get(position).get("name"));
        // If the map has no price key, string concatenation turns the null into the text ￥null.
        holder.pointText.setText("￥" + items.get(position).get("price"));
        // Only the first ten characters of createtime are shown, so the value must be present and
        // at least ten characters long, or subSequence throws.
        holder.playTimeText.setText(items.get(position).get("createtime").subSequence(0, 10));
        return vi;
    }

}
