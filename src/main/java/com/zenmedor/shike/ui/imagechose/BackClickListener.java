package com.zenmedor.shike.ui.imagechose;

import android.view.View;

/**
 * Back button of the crop screen: leaves without a result.
 */
class BackClickListener implements View.OnClickListener
{
    final CropImageActivity activity;

    BackClickListener(CropImageActivity activity){this.activity = activity;}
    @Override
    public void onClick(View view)
    {
        activity.finish();
    }
}
