package com.zenmedor.shike.ui.imagechose;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmedor.shike.R;
import com.zenmedor.shike.ui.basic.BasicActivity;
import com.zenmedor.shike.utils.log.Logger;

import java.io.File;
import java.util.ArrayList;

/**
 * Picks images from the device's MediaStore, shown newest first in a grid.
 * <p>
 * In: int "max_chose_count" (default 1); boolean "crop" with int "crop_image_w" /
 * "crop_image_h". Out: RESULT_OK with the ArrayList&lt;String&gt; "data" of the chosen file
 * paths. With one image to choose, a tap chooses it at once; otherwise taps mark images and the
 * done button returns them. With "crop" the chosen image goes through CropImageActivity first and
 * "data" holds the cropped file's path.
 */
public class MediaChoseActivity extends BasicActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	static final int REQUEST_CROP = 101;

	private int maxChoseCount = 1;
	private boolean crop;
	private int cropWidth;
	private int cropHeight;
	private String cropOutputPath;

	/** paths of the images on the device, newest first */
	final ArrayList<String> imagePaths = new ArrayList<String>();
	/** chosen paths, in the order they were chosen */
	final ArrayList<String> chosenPaths = new ArrayList<String>();

	private MediaChoseAdapter adapter;
	private TextView doneButton;
	private TextView emptyText;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_media_chose);
		Intent intent = getIntent();
		maxChoseCount = Math.max(1, intent.getIntExtra("max_chose_count", 1));
		crop = intent.getBooleanExtra("crop", false);
		cropWidth = intent.getIntExtra("crop_image_w", 0);
		cropHeight = intent.getIntExtra("crop_image_h", 0);
		if (crop)
		{
			// the crop screen takes one image
			maxChoseCount = 1;
		}
		initViews();
		loadImages();
	}

	private void initViews()
	{
		LinearLayout backLayout = (LinearLayout) findViewById(R.id.back);
		backLayout.setVisibility(View.VISIBLE);
		backLayout.setOnClickListener(this);
		TextView titleView = (TextView) findViewById(R.id.title_textView);
		titleView.setText(getResources().getString(R.string.media_chose_title));

		doneButton = (TextView) findViewById(R.id.media_chose_done);
		doneButton.setOnClickListener(this);
		// a single image is returned on tap, so there is nothing to confirm
		doneButton.setVisibility(maxChoseCount > 1 ? View.VISIBLE : View.GONE);
		emptyText = (TextView) findViewById(R.id.media_chose_empty);

		GridView gridView = (GridView) findViewById(R.id.media_chose_grid);
		adapter = new MediaChoseAdapter(this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		updateDoneButton();
	}

	/**
	 * Reads the paths of the device's images from MediaStore. Rows whose file is gone are left out.
	 */
	private void loadImages()
	{
		imagePaths.clear();
		Cursor cursor = null;
		try
		{
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			if (cursor != null)
			{
				int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				while (column >= 0 && cursor.moveToNext())
				{
					String path = cursor.getString(column);
					if (path != null && path.length() > 0 && new File(path).exists())
					{
						imagePaths.add(path);
					}
				}
			}
		}
		catch (Exception e)
		{
			Logger.error("MediaChoseActivity", "query images failed: " + e);
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
		adapter.notifyDataSetChanged();
		emptyText.setVisibility(imagePaths.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		String path = imagePaths.get(position);
		if (maxChoseCount == 1)
		{
			chosenPaths.clear();
			chosenPaths.add(path);
			finishChose();
			return;
		}
		if (chosenPaths.contains(path))
		{
			chosenPaths.remove(path);
		}
		else if (chosenPaths.size() >= maxChoseCount)
		{
			Toast.makeText(this, getResources().getString(R.string.media_chose_max, maxChoseCount), Toast.LENGTH_SHORT).show();
			return;
		}
		else
		{
			chosenPaths.add(path);
		}
		adapter.notifyDataSetChanged();
		updateDoneButton();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.back:
				finish();
				break;
			case R.id.media_chose_done:
				if (chosenPaths.isEmpty())
				{
					Toast.makeText(this, getResources().getString(R.string.please_chose_image), Toast.LENGTH_SHORT).show();
				}
				else
				{
					finishChose();
				}
				break;
			default:
				break;
		}
	}

	private void updateDoneButton()
	{
		doneButton.setText(getResources().getString(R.string.media_chose_done, chosenPaths.size(), maxChoseCount));
	}

	/**
	 * Returns the chosen paths, or with "crop" sends the first one to the crop screen.
	 */
	private void finishChose()
	{
		if (crop)
		{
			File output = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
			cropOutputPath = output.getAbsolutePath();
			Intent intent = new Intent(this, CropImageActivity.class);
			intent.setData(Uri.fromFile(new File(chosenPaths.get(0))));
			if (cropWidth > 0)
			{
				intent.putExtra("crop_image_w", cropWidth);
			}
			if (cropHeight > 0)
			{
				intent.putExtra("crop_image_h", cropHeight);
			}
			intent.putExtra("output", cropOutputPath);
			startActivityForResult(intent, REQUEST_CROP);
			return;
		}
		returnPaths(chosenPaths);
	}

	private void returnPaths(ArrayList<String> paths)
	{
		Intent data = new Intent();
		data.putStringArrayListExtra("data", new ArrayList<String>(paths));
		setResult(Activity.RESULT_OK, data);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_CROP)
		{
			return;
		}
		if (resultCode == Activity.RESULT_OK && cropOutputPath != null && new File(cropOutputPath).exists())
		{
			ArrayList<String> paths = new ArrayList<String>();
			paths.add(cropOutputPath);
			returnPaths(paths);
		}
		else
		{
			// crop left or failed: the user may choose again
			chosenPaths.clear();
			adapter.notifyDataSetChanged();
			updateDoneButton();
		}
	}
}
