/*
 * Shows a profile-editing screen with a title and a back button, and ties a PhotoLoader to the
 * activity lifecycle. initLogics creates the presenter and the loader. onResume and onPause
 * forward to the loader, and onDestroy releases it and clears the field.
 */
package com.zenmedor.shike.ui.profile;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmedor.shike.R;
import com.zenmedor.shike.common.CropCircleTransformation;
import com.zenmedor.shike.common.PhotoLoader;
import com.zenmedor.shike.data.mobile.ProfileApi;
import com.zenmedor.shike.ui.basic.BasicActivity;
import com.zenmedor.shike.ui.home.StatusBarHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public class ProfileModifyActivity extends BasicActivity implements View.OnClickListener{


	private LinearLayout backLayout;
	private TextView titleView;
	private ProfileApi presenter;
	private CropCircleTransformation circleTransformation;
	public PhotoLoader photoLoader;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_modify);
		// Circular crop built from Glide's shared bitmap pool, created before the views.
		BitmapPool bitmapPool = Glide.get(this).getBitmapPool();
		circleTransformation = new CropCircleTransformation(bitmapPool);
		StatusBarHelper.tintStatusBar(getWindow());
		initViews();
		initData();
	}

	private void initViews(){
		backLayout = (LinearLayout) this.findViewById(R.id.back);
		backLayout.setVisibility(View.VISIBLE);
		backLayout.setOnClickListener(this);
		titleView = (TextView) this.findViewById(R.id.title_textView);
		titleView.setText(R.string.profile_modify_title);
	}

	private void initData(){
	}



	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		// Relies on initLogics having created photoLoader; unlike onDestroy, there is no null
		// check here.
		photoLoader.resume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		// The loader is paused before super.onPause runs, mirroring onResume, where it is resumed
		// before super.
		photoLoader.pause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Destroying the loader and nulling the field drops this activity's reference to it; the
		// check skips this when the loader was never created.
		if(photoLoader != null){
			photoLoader.destroy();
			photoLoader = null;
		}
		super.onDestroy();
	}

	@Override
	protected void initLogics() {
		presenter = (ProfileApi) getLogic(ProfileApi.class);
		photoLoader = new PhotoLoader(this,null);
	}

	@Override
	protected void handleMessage(Message msg) {
		// Only the BasicActivity handling applies; the switch has no cases.
		super.handleMessage(msg);

		switch(msg.what){
	
		}
	}

}
