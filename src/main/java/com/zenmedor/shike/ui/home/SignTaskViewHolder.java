/*
 * Caches the views of one sign-in task row, including the money cell's layout, whose background
 * the adapter changes to match the row's state.
 */
package com.zenmedor.shike.ui.home;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SignTaskViewHolder {
    TextView dateView;
    ImageView iconView;
    TextView nameView;
    TextView sizeView;
    TextView introView;
    RelativeLayout moneyLayout;
    TextView moneyView;
}
