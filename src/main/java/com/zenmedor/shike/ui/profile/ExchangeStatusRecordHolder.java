/*
 * Caches one exchange-status row's status, amount and time views for rebinding.
 */
package com.zenmedor.shike.ui.profile;

import android.view.View;
import android.widget.TextView;

class ExchangeStatusRecordHolder {
    public View rowView;
    TextView statusText;
    TextView amountText;
    TextView timeText;
}
