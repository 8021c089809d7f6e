/*
 * Shows exchange records with a readable status, on the same row layout as ExchangeRecordsAdapter
 * and with the same holder-tag recycling. For each row, getView first turns the map's status code
 * into a string resource through mapStatusToText, which leaves the result in the statusMessage
 * field. It then binds that message, the amount and the full createtime. items must be assigned
 * before the adapter is used.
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

public class ExchangeStatusRecordsAdapter extends BaseAdapter {

    private Activity activity;
    public List<Map<String, String>> items;
    private ExchangeStatusRecordHolder holder;
    /**
     * Holds the result of mapStatusToText and is valid only until the next row is bound.
     */
    private String statusMessage;

    public ExchangeStatusRecordsAdapter(Activity activity) {
        init();
        this.activity = activity;
    }

    public void init(){}

    /**
     * Maps "3" to the success text and "2" or "4" to the failure text, and gives any other code
     * the pending text; for example "1" yields exchange_loading. A null status throws
     * NullPointerException at equals.
     */
    private void mapStatusToText(String status) {
        if (status.equals("3")) {
            statusMessage = activity.getString(R.string.exchange_sucess);
        } else if (status.equals("2") || status.equals("4")) {
            statusMessage = activity.getString(R.string.exchange_fail);
        } else {
            statusMessage = activity.getString(R.string.exchange_loading);
        }

    }
    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new ExchangeStatusRecordHolder();
            view = inflater.inflate(R.layout.exchange_records_list_item, null);
            holder.statusText = (TextView) view.findViewById(R.id.tixian_status);
            holder.amountText = (TextView) view.findViewById(R.id.tixian_moneys);
            holder.timeText = (TextView) view.findViewById(R.id.tixian_time);
            holder.rowView = view.findViewById(R.id.exchange_records_item);
            view.setTag(holder);
        } else {
            holder = (ExchangeStatusRecordHolder) view.getTag();
        }

        // Must run before the status text is set, because it delivers statusMessage as a side
        // effect rather than a return value.
        mapStatusToText(items.get(position).get("status"));
        holder.statusText.setText(statusMessage);
        holder.amountText.setText("￥" + items.get(position).get("amount"));
        // createtime is shown whole here, so no minimum length applies.
        holder.timeText.setText(items.get(position).get("createtime"));
        return view;
    }
}
