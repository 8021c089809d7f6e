/*
 * On click, swaps the activity's clean-rubbish image and hint to their done state; both activity
 * fields must be assigned before any click arrives.
 */
package com.zenmedor.shike.ui.profile;

import android.view.View;

import com.zenmedor.shike.R;

class ClearRubbishClickListener implements View.OnClickListener {
    final NewProfileTabActivity activity;

    ClearRubbishClickListener(NewProfileTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.cleanRubbishImageView.setImageResource(R.drawable.clean_rubbish_done);
        activity.cleanRubbishHintView.setText(R.string.clean_rubbish_done);
    }
}
