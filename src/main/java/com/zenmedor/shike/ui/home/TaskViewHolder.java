/*
 * Caches the icon and four text views of one app task row.
 */
package com.zenmedor.shike.ui.home;

import android.widget.ImageView;
import android.widget.TextView;

public class TaskViewHolder {
    ImageView iconView;
    TextView nameView;
    TextView sizeView;
    TextView introView;
    TextView moneyView;
}
