/*
 * Caches one recommended task row's child views and is stored in the row's tag for reuse.
 */
package com.zenmedor.shike.ui.task;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class RecommendTaskHolder {
    ImageView head;
    TextView displayName;
    TextView info;
    TextView desc;
    TextView point;
    public View statusItem;
}
