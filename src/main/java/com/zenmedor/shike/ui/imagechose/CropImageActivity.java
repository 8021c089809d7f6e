/*
 * Screen that crops a local image file to a requested size. onCreate reads the target width and
 * height and the source file URI from the launching intent. setupViews then loads the file into
 * the crop view and wires the save and back buttons. saveBitmap writes a bitmap as JPEG at quality
 * 100 and returns the file, or null on any exception.
 */
package com.zenmedor.shike.ui.imagechose;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.zenmedor.shike.R;

import java.io.File;
import java.io.FileOutputStream;

public class CropImageActivity extends FragmentActivity {
    /**
     * Both sizes start at 0, and onCreate replaces them with intent extras that default to 720.
     */
    public int cropHeight = 0;
    public int cropWidth = 0;
    private String imagePath;
    /**
     * Set from the "output" extra only when the image URI uses the file scheme.
     */
    String outputPath;

    /**
     * An existing file is overwritten through the stream. A new one is created first.
     */
    public static File saveBitmap(Bitmap bitmap, String path) {
        try {
            File file = new File(path);
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            return file;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Must run after imagePath and the crop sizes are set, since the drawable and target size are
     * read from them.
     */
    private void setupViews() {
        CropImageView cropImageView = (CropImageView) findViewById(R.id.cropImg);
        cropImageView.setDrawable(Drawable.createFromPath(this.imagePath), this.cropWidth, this.cropHeight);
        findViewById(R.id.save).setOnClickListener(new SaveCropClickListener(this, cropImageView));
        findViewById(R.id.back_image).setOnClickListener(new BackClickListener(this));
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_crop_image);
        try {
            this.cropWidth = getIntent().getIntExtra("crop_image_w", 720);
            this.cropHeight = getIntent().getIntExtra("crop_image_h", 720);
            Uri data = getIntent().getData();
            // A non-file URI leaves the layout shown with no image or buttons wired. A missing URI
            // throws, and the catch below finishes the activity.
            if ("file".equals(data.getScheme())) {
                this.imagePath = data.getPath();
                this.outputPath = getIntent().getStringExtra("output");
                setupViews();
            }
        } catch (Exception e) {
            finish();
        }
    }
}
