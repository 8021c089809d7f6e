/*
 * Click handler for the exchange success dialog that does one thing: it dismisses the dialog,
 * leaving the exchange activity and its state as they are.
 */
package com.zenmedor.shike.ui.home;

import android.view.View;

import com.zenmedor.shike.ui.dialog.ExchangeSuccessTextDialog;

class MoneyExchangeCloseListener implements View.OnClickListener {
    private final ExchangeSuccessTextDialog dialog;

    final NewMoneyExchangeActivity activity;

    MoneyExchangeCloseListener(NewMoneyExchangeActivity activity, ExchangeSuccessTextDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
