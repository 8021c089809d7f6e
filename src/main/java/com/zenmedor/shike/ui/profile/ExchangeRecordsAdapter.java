/*
 * Binds a list of string maps to rows of the exchange-record layout and reuses rows through an
 * ExchangeRecordHolder stored as each view's tag. items must be assigned before the list view
 * queries the adapter. The view looked up as the status field shows the nickname, and the amount
 * view shows the income after a ￥ prefix.
 */
package com.zenmedor.shike.ui.profile;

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

/**
 * List adapter for invite records, on the exchange-record row layout. Each row is a map with keys
 * nickname, income and createtime.
 */
public class ExchangeRecordsAdapter extends BaseAdapter {
    public List<Map<String, String>> items;
    private Activity activity;
    private ExchangeRecordHolder holder;

    public ExchangeRecordsAdapter(Activity activity) {
        init();
        this.activity = activity;
    }

    /**
     * Runs from the constructor before activity is assigned, so code added here cannot use
     * activity.
     */
    public void init(){}

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * The position serves as the id, so ids follow list order.
     */
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // With no recycled view, a row is inflated and its holder is tagged onto it; otherwise the
        // tag is cast back to the holder.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new ExchangeRecordHolder();
            view = inflater.inflate(R.layout.exchange_records_list_item, null);
            holder.statusText = (TextView) view.findViewById(R.id.tixian_status);
            holder.amountText = (TextView) view.findViewById(R.id.tixian_moneys);
            holder.timeText = (TextView) view.findViewById(R.id.tixian_time);
            holder.rowView = view.findViewById(R.id.exchange_records_item);
            view.setTag(holder);
        } else {
            holder = (ExchangeRecordHolder) view.getTag();
        }

        holder.statusText.setText(items.get(position).get("nickname"));
        // A missing income key prints as ￥null through string concatenation.
        holder.amountText.setText("￥" + items.get(position).get("income"));
        // createtime must be non-null with at least ten characters, because only its first ten are
        // shown and subSequence throws otherwise.
        holder.timeText.setText(items.get(position).get("createtime").subSequence(0, 10));
        return view;
    }
}
