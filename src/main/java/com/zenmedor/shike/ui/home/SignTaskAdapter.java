/*
 * Feeds a ListView with sign-in task rows, one per map in items, showing an optional date heading,
 * an app icon, name, size, description and a money cell whose look depends on the row's state. A
 * null items list counts as zero rows. A holder is still created and tagged, but getView builds
 * every row from scratch, so no view state carries over between rows.
 */
package com.zenmedor.shike.ui.home;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmedor.shike.R;
import com.zenmedor.shike.utils.image.ImageLoader;

import java.util.List;
import java.util.Map;

public class SignTaskAdapter extends BaseAdapter {
    public List<Map<String, String>> items;
    private SignTaskViewHolder holder = null;
    private Activity activity;

    public SignTaskAdapter(Activity activity) {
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
        // rows are always inflated anew instead of being recycled
        if (true) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new SignTaskViewHolder();
            view = inflater.inflate(R.layout.activity_sign_new_third, null);
            holder.dateView = (TextView) view.findViewById(R.id.daySignTime);
            holder.iconView = (ImageView) view.findViewById(R.id.app_icon_imgv);
            holder.nameView = (TextView) view.findViewById(R.id.app_name_txtv);
            holder.sizeView = (TextView) view.findViewById(R.id.app_size_txtv);
            holder.introView = (TextView) view.findViewById(R.id.app_introduce_txtv);
            holder.moneyLayout = (RelativeLayout) view.findViewById(R.id.moeny_relativelay);
            holder.moneyView = (TextView) view.findViewById(R.id.money_txtv);
            view.setTag(holder);
        } else {
            holder = (SignTaskViewHolder) view.getTag();
        }
        // The date heading is shown only for rows that carry a date; other rows keep the
        // visibility set in the layout.
        if(items.get(position).get("date") != null ){
            holder.dateView.setVisibility(View.VISIBLE);
            holder.dateView.setText(items.get(position).get("date"));
        }

        // canDo "0" shows the earn_unknown_yun text in grey on the xbut1 background; otherwise
        // hadDo "1" shows had_signed in the same grey style, and any other hadDo shows the reward.
        // A missing canDo, or a missing hadDo, leaves the cell as the layout defines it.
        if(items.get(position).get("canDo") != null){
            if(items.get(position).get("canDo").equals("0")){
                holder.moneyLayout.setBackgroundResource(R.drawable.xbut1);
                holder.moneyView.setTextColor(Color.parseColor("#7E7E7E"));
                holder.moneyView.setText(activity.getString(R.string.earn_unknown_yun));
            }else{
                if(items.get(position).get("hadDo") != null){
                    if(items.get(position).get("hadDo").equals("1")){
                        holder.moneyView.setText(activity.getString(R.string.had_signed));
                        holder.moneyView.setTextColor(Color.parseColor("#7E7E7E"));
                        holder.moneyLayout.setBackgroundResource(R.drawable.xbut1);
                    }else{
                        // With point "2" the text is the make_a_profit string, then "2", then the
                        // current_balance_detail string, on the layout's default background and
                        // color.
                        holder.moneyView.setText(activity.getString(R.string.make_a_profit)+items.get(position).get("point") + activity.getString(R.string.current_balance_detail));
                    }
                }
            }
        }

        holder.nameView.setText(items.get(position).get("name"));
        // Size is shown in megabytes as given, so packageSize "12.5" becomes "12.5MB"; a missing
        // value shows as "nullMB".
        holder.sizeView.setText(items.get(position).get("packageSize") + "MB");
        holder.introView.setText(items.get(position).get("mark"));
        String imgUrl = items.get(position).get("a_ico");
        // a_ico is a relative path appended to a fixed base URL; without it no icon is requested.
        if(imgUrl != null){
            ImageLoader.displayImage(activity, holder.iconView, "http://api.example/" + imgUrl);
        }
        return view;
    }

}
