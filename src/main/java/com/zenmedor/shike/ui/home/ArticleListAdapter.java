/*
 * Feeds a ListView with article rows, each built from one map in items whose string values fill
 * four text fields of a row layout. Rows are recycled: a new row is inflated and its views are
 * cached in an ArticleViewHolder stored as the view's tag, and a reused row reads the holder back
 * from that tag. items starts null and is set from outside, and a null list shows as zero rows.
 */
package com.zenmedor.shike.ui.home;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenmedor.shike.R;

import java.util.List;
import java.util.Map;

public class ArticleListAdapter extends BaseAdapter {
    public List<Map<String, String>> items;
    private ArticleViewHolder holder = null;
    private Activity activity;

    public ArticleListAdapter(Activity activity) {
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
            holder = new ArticleViewHolder();
            // Inflating with a null parent means the root layout parameters from the row XML are
            // not applied.
            view = inflater.inflate(R.layout.activity_article_list_item, null);
            holder.titleView = (TextView) view.findViewById(R.id.tv_article_title);
            holder.timeView = (TextView) view.findViewById(R.id.tv_article_time);
            holder.priceView = (TextView) view.findViewById(R.id.tv_article_price);
            holder.descriptionView = (TextView) view.findViewById(R.id.tv_article_description);
            view.setTag(holder);
        } else {
            holder = (ArticleViewHolder) view.getTag();
        }
        holder.titleView.setText(items.get(position).get("title"));
        // Date and time are joined with three spaces; a missing key appears as the text "null",
        // because string concatenation turns null into that word.
        holder.timeView.setText(items.get(position).get("start_date")+"   "+items.get(position).get("start_time"));
        holder.priceView.setText(items.get(position).get("point"));
        holder.descriptionView.setText(items.get(position).get("description"));
        return view;
    }

}
