/*
 * Row holder for the overflow menu adapter, holding the label TextView that is also the row view.
 */
package com.zenmedor.shike.ui.basic.actionbar;

import android.widget.TextView;

/**
 * MenuViewHolder
 *
 */
class MenuViewHolder {

    // content
    TextView label;

    MenuViewHolder() {
    }
}
