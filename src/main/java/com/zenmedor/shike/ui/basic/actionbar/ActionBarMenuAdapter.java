/*
 * List adapter for the action bar's overflow menu items, filled through setItems on the base
 * adapter. Each row is a bare TextView that shows a MenuItem label and is enabled to match the
 * item. A row click passes the item's id to the activity's onMenuItemClick, the same callback the
 * icon buttons use.
 */
package com.zenmedor.shike.ui.basic.actionbar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zenmedor.shike.ui.basic.listview.BaseListAdapter;

public class ActionBarMenuAdapter extends BaseListAdapter implements
        AdapterView.OnItemClickListener {

    // data ---------------------------------------------------------------
    final BasicActionBarActivity activity;

    // constructor --------------------------------------------------------
    public ActionBarMenuAdapter(BasicActionBarActivity activity) {
        this.activity = activity;
    }

    // layout -------------------------------------------------------------
    @Override
    protected View getItemView(int position, View convertView,
                           ViewGroup parent) {
        // A recycled row already carries its MenuViewHolder in its tag, so no new view is built
        // for it.
        MenuViewHolder viewHolder = (convertView != null) ? (MenuViewHolder) convertView
                .getTag() : null;
        if (convertView == null) {
            // a first row: its label is the row view
            viewHolder = new MenuViewHolder();
            viewHolder.label = new TextView(parent.getContext());
            convertView = viewHolder.label;
            convertView.setTag(viewHolder);
        }
        MenuItem menuItem = (MenuItem) getItem(position);

        // Enabled state is set on every bind, because a recycled row may come from an item with a
        // different state.
        convertView.setEnabled(menuItem.isEnabled());
        viewHolder.label.setText(menuItem.getLabel());

        return convertView;
    }

    // events -------------------------------------------------------------
    @Override
    public boolean isEnabled(int position) {
        // Disabled items report false here, so the list does not treat their rows as clickable.
        return ((MenuItem) getItem(position)).isEnabled();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        MenuItem menuItem = (MenuItem) getItem(position);
        activity.onMenuItemClick(menuItem.getId());
    }
}
