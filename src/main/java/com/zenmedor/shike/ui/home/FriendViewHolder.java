/*
 * Caches the head image and four text views of one friend row.
 */
package com.zenmedor.shike.ui.home;

import android.widget.ImageView;
import android.widget.TextView;

public class FriendViewHolder {
    ImageView headView;
    TextView nameView;
    TextView titleView;
    TextView timeView;
    TextView incomeView;
}
