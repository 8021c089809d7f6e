/*
 * Shows the disclaimer and lets the user read its full text in a web page. The user confirms by
 * checking a radio button and then tapping the agree button. Agreeing writes a preference flag,
 * reports device details, opens the main tab screen and finishes this one.
 */
package com.zenmedor.shike.ui.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenmedor.shike.R;
import com.zenmedor.shike.upload.UploadApi;
import com.zenmedor.shike.ui.MainTabActivity;
import com.zenmedor.shike.ui.basic.BasicActivity;
import com.zenmedor.shike.utils.ChannelUtil;

public class DisclaimerActivity extends BasicActivity implements View.OnClickListener {

	SharedPreferences preferences;
	private TextView agreeButton;
	private TextView alreadyAgreeButton;
	private RadioButton disclaimerRadio;
	private UploadApi uploadApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.disclaimer);
		initViews();
	}

	private void submitDeviceInfo() {
		// Screen density and pixel size come from the current display metrics.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		uploadApi.reportDeviceInfo(ChannelUtil.getModel(),
				ChannelUtil.getBrand(), ChannelUtil.getManufacturer(),
				ChannelUtil.getOsVersion(),
				String.valueOf(ChannelUtil.getSdkVersion()), metrics.densityDpi,
				metrics.widthPixels, metrics.heightPixels,
				ChannelUtil.getManufacturer());
	}

	private void initViews() {

		agreeButton = (TextView) findViewById(R.id.sure_agree);
		agreeButton.setOnClickListener(this);

		alreadyAgreeButton = (TextView) findViewById(R.id.already_agree);
		alreadyAgreeButton.setOnClickListener(this);
		disclaimerRadio = (RadioButton) findViewById(R.id.radioDis);
		disclaimerRadio.setOnClickListener(this);
		// The confirm button starts gray until the radio button has been clicked.
		if (!disclaimerRadio.isChecked()) {
			alreadyAgreeButton.setBackgroundColor(Color.GRAY);
		}
	}

	@Override
	protected void initLogics() {
		super.initLogics();
		uploadApi = (UploadApi) super.getLogic(UploadApi.class);
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.sure_agree:
			intent = new Intent(this, WEBActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("title",
					getResources().getString(R.string.disclaimer));
			bundle.putString("url", "http://portal.example//site/article_detail/id/12");
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.radioDis:
			// A standalone RadioButton cannot be unchecked by clicking it again, so this active
			// background stays once it is set.
			alreadyAgreeButton.setBackgroundResource(R.drawable.btn_anzhuang);
			break;

		case R.id.already_agree:
			// Taps while the radio button is unchecked do nothing.
			if (disclaimerRadio.isChecked()) {
				preferences = getSharedPreferences("isFirst", MODE_PRIVATE);
				// commit writes the flag synchronously, before the screen is left.
				preferences.edit().putBoolean("FIRST", false).commit();
				// Device info is uploaded only once the user has agreed.
				submitDeviceInfo();
				startActivity(new Intent(this, MainTabActivity.class));
				finish();
			}
			break;
		}
	}
}
