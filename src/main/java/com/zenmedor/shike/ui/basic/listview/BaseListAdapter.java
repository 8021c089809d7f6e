package com.zenmedor.shike.ui.basic.listview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Adapter over a list of items; subclasses build the row views in getItemView.
 */
public abstract class BaseListAdapter extends BaseAdapter {

    private ArrayList<?> items = new ArrayList<Object>();

    /**
     * Replaces the items (null means none) and refreshes the list.
     */
    public void setItems(ArrayList<?> items) {
        this.items = items != null ? items : new ArrayList<Object>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView, parent);
    }

    protected abstract View getItemView(int position, View convertView, ViewGroup parent);
}
