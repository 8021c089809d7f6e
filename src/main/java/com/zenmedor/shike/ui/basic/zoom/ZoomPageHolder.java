/*
 * Keeps one pager page's inflated views together so ZoomPagerAdapter can reuse them by position
 * without looking them up again.
 */
package com.zenmedor.shike.ui.basic.zoom;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ZoomPageHolder {
    public RelativeLayout imageLayout;
    public RelativeLayout progressLayout;
    public LinearLayout downloadView;
    public ImageView image;
    public TextView progressText;
}
