/*
 * Profile tab that fills its views from the profile kept by BaseApplication and opens other
 * screens when rows are tapped. updateUserInfo reads the profile in onCreate, again in every
 * onResume, and when message 1073741828 arrives, so values changed elsewhere appear without
 * restarting the screen. onClick maps each view id to a target activity, a dialog or a web page.
 * The update and clean dialogs look up their own views from the dialog window before showing it.
 * Nothing is drawn from the profile while getProfile returns null.
 */
package com.zenmedor.shike.ui.profile;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmedor.shike.BaseApplication;
import com.zenmedor.shike.R;
import com.zenmedor.shike.ui.basic.BasicActivity;
import com.zenmedor.shike.ui.dialog.CleanRubbishDialog;
import com.zenmedor.shike.ui.dialog.ExchangeSuccessDialog;
import com.zenmedor.shike.ui.home.LookOverFriendActivity;
import com.zenmedor.shike.ui.home.NewMoneyExchangeActivity;
import com.zenmedor.shike.ui.home.WEBActivity;
import com.zenmedor.shike.ui.more.SettingActivity;
import com.zenmedor.shike.ui.more.WeiXinBindingActivity;
import com.zenmedor.shike.ui.profile.customerservice.CustomerServiceActivity;
import com.zenmedor.shike.common.CropCircleTransformation;
import com.zenmedor.shike.utils.image.ImageLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.math.BigDecimal;

public class NewProfileTabActivity extends BasicActivity implements View.OnClickListener{

	/**
	 * Chooses which text and buttons the update dialog shows; true gives the no-new-version
	 * variant.
	 */
	private boolean upToDate = true;
	private RelativeLayout incomeDetailsRow;
	private RelativeLayout customServiceRow;
	private RelativeLayout settingsRow;
	private RelativeLayout disclaimerRow;
	private RelativeLayout myMessageRow;
	private RelativeLayout aboutUsRow;
	private RelativeLayout infoRow;
	private RelativeLayout invitationRecordRow;

	private ImageView headImageView;
	private TextView usernameView;
	private TextView totalIncomeView;
	private TextView todayIncomeView;
	private TextView alreadyPaidView;
	private TextView balanceView;
	private TextView inviteCodeView;
	private TextView reflectView;
	private TextView msgNumView;

	/**
	 * Views inside the update dialog, reassigned each time that dialog is built.
	 */
	private TextView updateHintView;
	private TextView updateSureView;
	private TextView updateCancelView;
	/**
	 * Views inside the clean dialog, reassigned each time that dialog is built.
	 */
	ImageView cleanRubbishImageView;
	TextView cleanRubbishHintView;

	/**
	 * Rounds the head image; it is rebuilt from Glide's bitmap pool on each refresh where the
	 * profile has a non-empty head image URL.
	 */
	CropCircleTransformation circleTransformation;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_profile_third);
		initViews();
		updateUserInfo();
	}

	/**
	 * Looks up every view and registers this activity as their click listener; onResume calls it
	 * again, which only repeats the same lookups and registrations.
	 */
	private void initViews(){
		msgNumView = (TextView) findViewById(R.id.msgNumTxt);
		totalIncomeView = (TextView) findViewById(R.id.totalIncome);
		infoRow = (RelativeLayout) findViewById(R.id.infoRow);

		balanceView = (TextView) findViewById(R.id.mbalance);
		todayIncomeView = (TextView) findViewById(R.id.tIncome);
		alreadyPaidView = (TextView) findViewById(R.id.alreadyP);

		invitationRecordRow = (RelativeLayout) findViewById(R.id.invitation_record);

		customServiceRow = (RelativeLayout) findViewById(R.id.custom_service);

		settingsRow = (RelativeLayout) findViewById(R.id.mine_settings);

		headImageView = (ImageView) findViewById(R.id.head_imgv);
		usernameView = (TextView) findViewById(R.id.username_txtv);

		inviteCodeView = (TextView) findViewById(R.id.invitation_code_txtv);

		reflectView = (TextView) findViewById(R.id.reflect);
		myMessageRow = (RelativeLayout) findViewById(R.id.my_message);
		incomeDetailsRow = (RelativeLayout) findViewById(R.id.income_details);
		aboutUsRow = (RelativeLayout) findViewById(R.id.about_us);

		disclaimerRow = (RelativeLayout) findViewById(R.id.disclaimerrl);

		reflectView.setOnClickListener(this);
		myMessageRow.setOnClickListener(this);
		incomeDetailsRow.setOnClickListener(this);
		aboutUsRow.setOnClickListener(this);
		infoRow.setOnClickListener(this);
		customServiceRow.setOnClickListener(this);
		settingsRow.setOnClickListener(this);
		invitationRecordRow.setOnClickListener(this);
		reflectView.setOnClickListener(this);
		disclaimerRow.setOnClickListener(this);
	}

	/**
	 * Each field is written only when its profile string is non-empty, so an empty value leaves
	 * whatever the view already showed. Money values get the current_balance_detail string
	 * appended.
	 */
	private void updateUserInfo(){

		if(BaseApplication.getProfile() != null){
			if(!BaseApplication.getProfile().getHeadimgUrl().equals("")){
				BitmapPool bitmapPool = Glide.get(this).getBitmapPool();
				circleTransformation = new CropCircleTransformation(bitmapPool);
				ImageLoader.displayImage(this, headImageView, circleTransformation, BaseApplication.getProfile().getHeadimgUrl(), 100);
			}

			if(!BaseApplication.getProfile().getNickname().equals("")){
				usernameView.setText(BaseApplication.getProfile().getNickname());
			}

			if(!BaseApplication.getProfile().getRemain().equals("")){
				balanceView.setText(BaseApplication.getProfile().getRemain() + getResources().getString(R.string.current_balance_detail));
			}

			if(!BaseApplication.getProfile().getTodayincome().equals("")){
				todayIncomeView.setText(BaseApplication.getProfile().getTodayincome() + getResources().getString(R.string.current_balance_detail));
			}

			if(!BaseApplication.getProfile().getOutcome().equals("")){
				alreadyPaidView.setText(BaseApplication.getProfile().getOutcome() + getResources().getString(R.string.current_balance_detail));
			}
			if(!BaseApplication.getProfile().getOutcome().equals("") && !BaseApplication.getProfile().getRemain().equals("")) {
				// Total income is outcome plus remain, rounded half up to two decimals: outcome
				// 1.125 and remain 2 give 3.125, shown as 3.13. new BigDecimal(double) takes the
				// exact binary value of the sum, so rounding acts on that value rather than on the
				// decimal text.
				Double total = Double.parseDouble(BaseApplication.getProfile().getOutcome()) + Double.parseDouble(BaseApplication.getProfile().getRemain());
				BigDecimal exactTotal = new BigDecimal(total);
				double rounded = exactTotal.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
				totalIncomeView.setText(getResources().getString(R.string.all_income) + "￥" +  rounded);
			}

			if(!BaseApplication.getProfile().getInviteCode().equals("")){
				inviteCodeView.setText(getResources().getString(R.string.title_alert) + ":" + BaseApplication.getProfile().getInviteCode());
			}
			// Without an invite code the line is hidden rather than left blank.
			if(BaseApplication.getProfile().getInviteCode().equals("")){
				inviteCodeView.setVisibility(View.GONE);
			}

			// The unread badge shows only for a count that is neither empty nor "0"; otherwise it
			// is hidden, so a count from an earlier refresh disappears.
			if(!BaseApplication.getProfile().getMsgNum().equals("") && !BaseApplication.getProfile().getMsgNum().equals("0")){
				msgNumView.setVisibility(View.VISIBLE);
				msgNumView.setText(getResources().getString(R.string.unread_short_message) + BaseApplication.getProfile().getMsgNum());
			}else{
				msgNumView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Shared by the two web-page cases at the end of the switch.
		Intent intent;
		switch(v.getId()){
		case R.id.mine_settings:
			Intent settingIntent = new Intent(this, SettingActivity.class);
			startActivity(settingIntent);
			break;
		case R.id.income_details:
			Intent detailsIntent = new Intent(this, IncomeDetailActivity.class);
			startActivity(detailsIntent);
			break;

		case R.id.reflect:
			// When isbindWX is "true" NewMoneyExchangeActivity opens, otherwise
			// WeiXinBindingActivity; with no profile the tap does nothing.
			if(BaseApplication.getProfile() != null){
				if(BaseApplication.getProfile().getIsbindWX().equals("true")){
					startActivity(new Intent(this, NewMoneyExchangeActivity.class));
				}else{
					startActivity(new Intent(this, WeiXinBindingActivity.class));
				}
			}
			break;

		case R.id.invitation_record:
			Intent invIntent = new Intent(this, LookOverFriendActivity.class);
			// The NoTaHost extra uses its own name as its value.
			invIntent.putExtra("NoTaHost", "NoTaHost");
			startActivity(invIntent);
			break;

		case R.id.my_message:
			startActivity(new Intent(this, NewMessageActivity.class));
			break;
		case R.id.infoRow:
			startActivity(new Intent(this, ProfileModifyActivitynew.class));
			break;
		case R.id.about_us:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		case R.id.check_update_lay:
			// The dialog's views are fetched from its window before show, so their text and
			// visibility can be set first.
			ExchangeSuccessDialog dialog = new ExchangeSuccessDialog(this);
			Window dialogWindow = dialog.getWindow();
			updateHintView = (TextView) dialogWindow.findViewById(R.id.hint_content_txtv);
			updateSureView = (TextView) dialogWindow.findViewById(R.id.sure_txtv);
			updateCancelView = (TextView) dialogWindow.findViewById(R.id.cancle_txtv);
			if (upToDate) {
				// already the latest version
				updateHintView.setText(R.string.has_no_new_version);
				updateCancelView.setVisibility(View.GONE);
				// In the up-to-date case the cancel button is hidden, leaving only the sure
				// button.
				dialog.setSureListener(new DismissDialogListener(this, dialog));
				dialog.setCancelListener(new UpToDateCancelListener(this, dialog));
			} else {
				// has the newer version
				updateHintView.setText(R.string.has_new_version);
				updateSureView.setText(R.string.choose_update);
				dialog.setSureListener(new NoOpClickListener(this));
				dialog.setCancelListener(new UpdateLaterListener(this, dialog));
			}
			dialog.show();
			break;

		case R.id.custom_service:
			startActivity(new Intent(this, CustomerServiceActivity.class));
			break;
		case R.id.clean_rubbish_lay:
			CleanRubbishDialog cleanDialog = new CleanRubbishDialog(this);
			Window cleanWindow = cleanDialog.getWindow();
			cleanRubbishImageView = (ImageView) cleanWindow.findViewById(R.id.clean_rubbish_imgv);
			cleanRubbishHintView = (TextView) cleanWindow.findViewById(R.id.clean_rubbish_hint_txtv);
			// A tap on the image inside the clean dialog is handled by ClearRubbishClickListener.
			cleanRubbishImageView.setOnClickListener(new ClearRubbishClickListener(this));
			cleanDialog.show();
			break;

		case R.id.disclaimerrl:
			// Web pages are opened with "title" and "url" extras; intent and extras are shared
			// with the case below.
			intent = new Intent(this, WEBActivity.class);
			Bundle extras = new Bundle();
			extras.putString("title", getResources().getString(R.string.disclaimer));
			extras.putString("url", "http://app.example//site/article_detail/id/12");
			intent.putExtras(extras);
			startActivity(intent);
			break;
		case R.id.question_lay:
			intent = new Intent(this, WEBActivity.class);
			extras = new Bundle();
			extras.putString("title", this.getResources().getString(R.string.more_problem));
			// This page is a bundled asset read from the app package, not fetched from the
			// network.
			extras.putString("url", "file:///android_asset/html/problems.html");
			intent.putExtras(extras);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		// Re-reads the profile each time the tab returns to the foreground, so results of screens
		// opened from here, such as a changed balance or binding, appear.
		initViews();
		updateUserInfo();
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch(msg.what){
		// This message triggers the same refresh as onResume and draws the current profile.
		case 1073741828:
			updateUserInfo();
			break;
		default:
			break;
		}
	}
}
