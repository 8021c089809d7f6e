/*
 * Switches the clear-cache dialog's picture and hint text to their finished state on click. It
 * writes into the two views that SettingActivity assigns just before attaching this listener.
 */
package com.zenmedor.shike.ui.more;

import android.view.View;

import com.zenmedor.shike.R;

class ClearCacheClickListener implements View.OnClickListener {
    final SettingActivity activity;

    ClearCacheClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.cleanRubbishImage
                .setImageResource(R.drawable.clean_rubbish_done);
        activity.cleanRubbishHint
                .setText(R.string.clean_rubbish_done);
    }
}
