package com.zenmedor.shike.ui.imagechose;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;

/**
 * Save button of the crop screen: writes the framed part of the image to the output path and
 * returns it to the caller.
 */
class SaveCropClickListener implements View.OnClickListener
{
    final CropImageActivity activity;
    private final CropImageView cropImageView;

    SaveCropClickListener(CropImageActivity activity, CropImageView cropImageView)
    {
        this.activity = activity;
        this.cropImageView = cropImageView;
    }

    @Override
    public void onClick(View view)
    {
        File file = CropImageActivity.saveBitmap(cropImageView.getCropImage(), activity.outputPath);
        // saveBitmap returns null on any error; the caller then gets no result.
        if (file != null)
        {
            Intent intent = new Intent();
            intent.setData(Uri.fromFile(file));
            intent.putExtra("output", file.getAbsolutePath());
            activity.setResult(Activity.RESULT_OK, intent);
        }
        else
        {
            activity.setResult(Activity.RESULT_CANCELED);
        }
        activity.finish();
    }
}
