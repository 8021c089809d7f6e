/*
 * Caches the four text views of one article row for reuse.
 */
package com.zenmedor.shike.ui.home;

import android.widget.TextView;

public class ArticleViewHolder {
    TextView titleView;
    TextView timeView;
    TextView priceView;
    TextView descriptionView;
}
