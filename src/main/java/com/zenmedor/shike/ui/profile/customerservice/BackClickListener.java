/*
 * Finishes the customer-service activity on click, which returns the user to the previous screen
 * in the task.
 */
package com.zenmedor.shike.ui.profile.customerservice;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final CustomerServiceActivity activity;

    BackClickListener(CustomerServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
