/*
 * Caches one play-record row's views so the adapter can rebind a recycled row without repeated
 * lookups.
 */
package com.zenmedor.shike.ui.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class AppPlayRecordHolder {
    public View rowView;
    ImageView headImage;
    TextView nameText;
    TextView pointText;
    TextView playTimeText;
}
