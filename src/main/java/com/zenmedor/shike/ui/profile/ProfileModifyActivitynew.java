/*
 * Lets the signed-in user review and change their profile: nickname, avatar, WeChat and QQ
 * binding, with entry points to invite-code, mobile and password screens. onCreate reads the
 * cached profile from BaseApplication, asks ProfileApi to load the user centre when none is
 * cached, and fills the views. handleMessage turns ProfileApi replies into view refreshes, toasts
 * or closing the screen. Camera, album and other-app pictures go through the system crop (request
 * 6), whose bitmap is written to a shared temp file, while a MediaChoseActivity pick (request
 * 1000) is used as returned. In both cases photoFileName holds the path that uploadPhoto sends.
 */
package com.zenmedor.shike.ui.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmedor.shike.BaseApplication;
import com.zenmedor.shike.R;
import com.zenmedor.shike.common.PhotoLoader;
import com.zenmedor.shike.common.model.ProfileInfoModel;
import com.zenmedor.shike.data.mobile.ProfileApi;
import com.zenmedor.shike.upload.UploadApi;
import com.zenmedor.shike.ui.basic.BasicActivity;
import com.zenmedor.shike.ui.home.LookOverFriendActivity;
import com.zenmedor.shike.ui.imagechose.MediaChoseActivity;
import com.zenmedor.shike.utils.ImageUtil;
import com.zenmedor.shike.utils.StringUtil;
import com.zenmedor.shike.utils.UriPathUtil;
import com.zenmedor.shike.common.CropCircleTransformation;
import com.zenmedor.shike.utils.image.ImageLoader;
import com.zenmedor.shike.utils.log.Logger;
import com.zenmedor.shike.utils.log.file.FileUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * 
 * @description 编辑个人资料页面
 * @file ProfileModifyActivitynew.java
 * 
 */
public class ProfileModifyActivitynew extends BasicActivity implements
		TextWatcher, View.OnClickListener {

	/**
	 * Obtained in initLogics; it must be set before onCreate's loadUserCenter call and before any
	 * avatar upload or nickname update.
	 */
	ProfileApi profileService;
	private File photoFile = null;

	/**
	 * Built in updateViews only when WeChat is bound, over Glide's shared bitmap pool, and passed
	 * to ImageLoader to round the avatar.
	 */
	CropCircleTransformation circleTransformation;

	private ImageView headImage;
	private ImageView weixinArrow;
	private TextView userIdText;
	private TextView weixinBindingText;
	private TextView qqBindingText;
	private TextView inviteCodeText;
	private TextView nameText;
	private LinearLayout backLayout;
	private RelativeLayout weixinLayout;
	private RelativeLayout qqLayout;
	private RelativeLayout friendCodeLayout;
	private TextView titleText;
	private UploadApi uploadService;
	private String resultText;
	/**
	 * Path of the avatar to upload. Each avatar branch of onActivityResult overwrites it, and
	 * after a successful crop it is the temp file the cropped bitmap was written to. It stays null
	 * until a picture is chosen.
	 */
	private String photoFileName = null;
	/**
	 * Set from the "register" extra in onCreate. Together with bindingDone it decides whether the
	 * back button, the back key and the 1073741826 reply open the main tab.
	 */
	private boolean fromLogin = false;
	private boolean bindingDone = false;

	private String pendingText = "";
	public PhotoLoader photoLoader;
	private TextView sexText;
	/**
	 * Read only as a fallback for nickname and gender when the matching view text is empty, and
	 * null-checked before each use.
	 */
	private ProfileInfoModel profileInfo;
	/**
	 * Cached profile from BaseApplication.getProfile(). Null means nothing is cached yet, and
	 * updateViews then shows placeholders until the 1073741828 reply reloads it.
	 */
	private ProfileInfoModel userProfile;

	/**
	 * Resolves a content URI to a file path by querying the MediaStore DATA column and reading the
	 * first row. It returns "" when the query yields no cursor, and the column value itself may be
	 * null, which the camera branch catches with StringUtil.isEmpty. Cursors from managedQuery are
	 * managed by the activity, so this method closes the cursor only below SDK 14.
	 */
	private String getRealPathFromUri(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		String path = "";
		if (cursor != null) {
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			path = cursor.getString(column_index);

			if (Integer.parseInt(Build.VERSION.SDK) < 14) {
				cursor.close();
			}
		}
		return path;
	}

	/**
	 * Starts the system crop action on the image with a 1:1 aspect and a 120 by 120 output, asking
	 * for the bitmap itself back ("return-data") rather than a file. This class always passes
	 * request code 6, so the result lands in the case 6 branch, which reads that bitmap from the
	 * "data" extra.
	 */
	public static void cropImage(Uri uri, int requestCode, Activity activity) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 120);
		intent.putExtra("outputY", 120);
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, requestCode);
	}
	
	

	/**
	 * Must run after setContentView and before updateViews, which writes into the views bound
	 * here. Only the back, WeChat, friend-code and QQ rows get this activity as click listener.
	 */
	private void initViews() {
		headImage = (ImageView) findViewById(R.id.imageHeadInfo);
		weixinArrow = (ImageView) findViewById(R.id.right_arrow_weixin);
		titleText = (TextView) findViewById(R.id.title_textView);
		titleText.setText(R.string.profile_modify_title);
		backLayout = (LinearLayout) findViewById(R.id.back);
		backLayout.setOnClickListener(this);
		backLayout.setVisibility(View.VISIBLE);
		nameText = (TextView) findViewById(R.id.txtNameInfo);
		weixinBindingText = (TextView) findViewById(R.id.weixin_binding_txt);
		weixinLayout = (RelativeLayout) findViewById(R.id.weixin_lay);
		weixinLayout.setOnClickListener(this);
		friendCodeLayout = (RelativeLayout) findViewById(R.id.friend_code);
		friendCodeLayout.setOnClickListener(this);
		qqLayout = (RelativeLayout) findViewById(R.id.qq_lay);
		qqLayout.setOnClickListener(this);
		qqBindingText = (TextView) findViewById(R.id.qq_binding_txt);
		inviteCodeText = (TextView) findViewById(R.id.invite_code_detail);
		sexText = (TextView) findViewById(R.id.sex_txt);
	}

	/**
	 * When userProfile is null, the WeChat, invite-code and QQ rows show the unknown string and
	 * the name row is left alone. WeChat counts as bound only when getIsbindWX() is the string
	 * "true", and only then is the avatar loaded with a circle crop. A QQ value that is null or
	 * the literal text "null" shows the not-bound text, so getqq() returning "null" reads as
	 * unbound instead of printing "null".
	 */
	private void updateViews() {
		if (userProfile == null) {
			weixinBindingText.setText(getResources().getString(R.string.unkown));
			inviteCodeText.setText(getResources().getString(R.string.unkown));
			qqBindingText.setText(getResources().getString(R.string.unkown));
		} else {
			if (userProfile.getIsbindWX().equals("true")) {
				weixinBindingText.setText(getResources().getString(
						R.string.wx_binding_is));

				BitmapPool bitmapPool = Glide.get(this).getBitmapPool();
				circleTransformation = new CropCircleTransformation(bitmapPool);
				ImageLoader.displayImage(this, headImage, circleTransformation,
						userProfile.getHeadimgUrl(), 100);

				nameText.setText(getResources().getString(R.string.user_id)
						+ userProfile.getUserId());

			} else {
				weixinBindingText.setText(getResources().getString(
						R.string.wx_binding_not));
				nameText.setText(getResources().getString(R.string.user_id)
						+ userProfile.getUserId());
			}
			inviteCodeText.setText(userProfile.getInviteCode());
			if (userProfile.getqq() == null
					|| userProfile.getqq().equals("null")) {
				qqBindingText.setText(getResources().getString(
						R.string.wx_binding_not));
			} else {
				qqBindingText.setText(userProfile.getqq());
			}

		}

	}

	/**
	 * 跳转到首页
	 * */
	private void goToMainTab() {
		// Starts the main tab through an implicit action and does not finish this screen. The back
		// button calls finish afterwards, and the back key leaves that to default handling.
		Intent intent = new Intent();
		intent.setAction("cn.sns.shike.MAINTAB");
		startActivity(intent);
	}

	private void showBindDialog() {
		InviteQqDialog dialog = new InviteQqDialog(this);
		dialog.setPositiveListener(new ProfileModifyConfirmListener(this,
				dialog));
		dialog.setNegativeListener(new ProfileModifyCancelListener(this, dialog));
		dialog.show();

	}

	/**
	 * Sends whatever path the last avatar branch of onActivityResult left in photoFileName. The
	 * value is null if no such branch has run.
	 */
	private void uploadPhoto() {
		profileService.uploadAvatar(photoFileName);
	}

	/**
	 * Receives ProfileApi replies and the 101 message posted by the crop branch. Codes not listed
	 * here reach only super.handleMessage.
	 */
	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		String name;
		String gender;
		Bitmap bitmap = null;

		switch (msg.what) {

		// system error
		case -1879048188:
			String result = (String) msg.obj;
			break;

		// profile updated
		case 1073741826:
			resultText = (String) msg.obj;

			name = nameText.getText().toString();
			gender = sexText.getText().toString();
			if (gender.equals(getResources().getString(R.string.profile_sex_boy))) {
			}

			// After a profile update in the registration flow, the main tab is opened but this
			// screen stays open.
			if (fromLogin && !bindingDone) {
				goToMainTab();
			}
			break;

		// photo upload failed
		case 1073741827:
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.upload_fail),
					Toast.LENGTH_SHORT).show();
			break;

		// cropped photo ready to show
		case 101:
			// Shows the cropped bitmap a second time, 150 ms after the crop branch first displayed
			// it. A message without a bitmap changes nothing.
			bitmap = (Bitmap) msg.obj;
			if (bitmap != null) {
				ImageLoader.showBitmap(headImage, bitmap);
			}
			break;

		// user centre loaded
		case 1073741828:
			// Arrives after the user-centre load that onCreate starts when no profile is cached,
			// or that a successful edit requests. The cache is read again and every row is
			// refreshed.
			userProfile = BaseApplication.getProfile();
			updateViews();
			break;

		// profile edit succeeded
		case 1073741830:
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.edit_suceess),
					Toast.LENGTH_SHORT).show();
			// Requests a fresh user-centre load, then closes this screen.
			profileService.loadUserCenter();
			finish();
			break;
		// profile edit failed
		case 1073741831:
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.edit_fail),
					Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	protected void initLogics() {
		// Both services come from the base class's getLogic. onCreate calls this before
		// loadUserCenter, so profileService is set in time.
		uploadService = (UploadApi) super.getLogic(UploadApi.class);
		profileService = (ProfileApi) super.getLogic(ProfileApi.class);
		photoLoader = new PhotoLoader(this, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any other result code, such as a cancelled crop or pick, leaves photoFileName and the
		// avatar unchanged.
		if (resultCode == RESULT_OK) {

			Logger.debug("ProfileModifyActivitynew", "onActivityResult requestCode = "
					+ requestCode);
			Uri selectedContentUri = null;
			String selectedPath = null;
			
            String selectedContentPathOther = null;
			switch (requestCode) {

			// photo taken with the camera
			case 4:
				if (data != null && data.getData() != null) {
					selectedPath = getRealPathFromUri(data.getData());
				}
				// If the camera returned no usable URI, the fixed temp path under external storage
				// is used. A crop result is later written to the same file.
				if (StringUtil.isEmpty(selectedPath)) {
					selectedPath = Environment
							.getExternalStorageDirectory()
							.getAbsolutePath()
							+ "/shike"
							+ "/tmp_profilepic.jpg";
				}
				// The picture taken; the crop result goes to the temp file, not over it.
				photoFileName = selectedPath;
				if (!StringUtil.isEmpty(selectedPath)) {
					cropImage(Uri.fromFile(new File(selectedPath)), 6, this);
				}
				break;

			// picture picked through another app
			case 7:
				if (data != null && data.getData() != null) {
					// A path that cannot be resolved is dropped without a message, leaving the
					// previous avatar choice in place.
					selectedContentPathOther = UriPathUtil.getPathFromIntent(this, data);
			
					Logger.info("ProfileModifyActivitynew", "selectedContentPathOther = "
							+ selectedContentPathOther);
					if (!StringUtil.isEmpty(selectedContentPathOther)) {
						photoFileName = selectedContentPathOther;
						Logger.info("ProfileModifyActivitynew", "HEAD_ALBUM_OTHER mPhotoFileName= "
								+ Uri.fromFile(new File(photoFileName)));
						cropImage(Uri.fromFile(new File(selectedContentPathOther)),
								6, this);
					}
				}

				break;
			// cropped picture returned
			case 6:
				if (data != null) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						Bitmap photo = extras.getParcelable("data");
						if (photo != null) {
							// The cropped image goes to the shared temp file, so the picked picture
							// itself is kept.
							photoFileName = Environment
									.getExternalStorageDirectory()
									.getAbsolutePath()
									+ "/shike"
									+ "/tmp_profilepic.jpg";
							Logger.info("ProfileModifyActivitynew", "mPhotoFileName= "
									+ photoFileName);
							// The bitmap is encoded as PNG bytes and written to the temp path,
							// which is what uploadPhoto later sends.
							FileUtils.writeBytes(ImageUtil.bitmapToPng(photo), photoFileName);
							ImageLoader.showBitmap(headImage, photo);

							// Posted with a 150 ms delay; case 101 in handleMessage shows the same
							// bitmap again.
							Message msg = new Message();
							msg.what = 101;
							msg.obj = photo;
							sendMessageDelayed(msg, 150);

						}
					}
				}
				break;

			// picture picked from the album
			case 5:

				if (data != null) {
					selectedContentUri = data.getData();
					if (selectedContentUri != null) {
						if (selectedContentUri.toString()
								.startsWith("content")) {
							selectedPath = getRealPathFromUri(selectedContentUri);

						} else {
							selectedPath = selectedContentUri.toString()
									.substring(selectedContentUri.toString().indexOf(":") + 3);
						}
					}

					try {
						// Percent escapes are decoded, so "/sdcard/a%20b.jpg" becomes "/sdcard/a
						// b.jpg", and URLDecoder also turns "+" into a space. UTF-8 is always
						// supported, so the catch only satisfies the checked exception; its
						// fallback uses the platform default encoding.
						selectedPath = URLDecoder.decode(selectedPath, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						selectedPath = URLDecoder.decode(selectedPath);
					}

					photoFileName = selectedPath;
					Logger.info("ProfileModifyActivitynew", "HEAD_ALBUM selectedContentUri= "
							+ selectedContentUri);
					// The crop is started on the original URI. photoFileName keeps the decoded
					// path until the crop result replaces it with the temp file.
					cropImage(selectedContentUri,
							6, this);
				}

				break;
			// picture chosen in MediaChoseActivity
			case 1000:

				ArrayList<String> picPaths = data
						.getStringArrayListExtra("data");

				// Only the first returned path is used, and a null or empty list leaves the
				// previous choice.
				if (picPaths != null && !picPaths.isEmpty()) {
					String picPath = picPaths.get(0);

					photoFileName = picPath;

					// Memory and disk caching are both skipped, so a new picture saved under an
					// already used path still shows the new image.
					Glide.with(this).load(picPath).skipMemoryCache(true)
							.diskCacheStrategy(DiskCacheStrategy.NONE)
							.placeholder(R.drawable.icon_login)
							.error(R.drawable.icon_login).centerCrop()
							.into(headImage);
				}
				break;
			// nickname edited
			case 0:
				// The edit screen returns the new nickname under "resultinfo"; it is saved like the QQ
				// number (1073741830 / 1073741831).
				if (data != null) {
					nameText.setText(data.getExtras().getString("resultinfo"));
					profileService.updateUserInfo(data.getExtras().getString("resultinfo"), null);
				}
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		// Shared by the nickname and WeChat branches; the other branches build their own intents.
		Intent profileModifyIntent = new Intent();
		switch (id) {
		case R.id.back:
			// Same registration-flow check as the back key and the 1073741826 reply.
			if (fromLogin && !bindingDone) {
				goToMainTab();
			}
			finish();

			break;

		case R.id.qq_lay:
			showBindDialog();
			break;

		case R.id.right_btn:
			uploadPhoto();
			break;

		case R.id.profile_modify_header:
			// Asks MediaChoseActivity for a 480 by 480 crop; its result comes back as request
			// 1000.
			Intent intent = new Intent(this, MediaChoseActivity.class);
			intent.putExtra("crop", true);
			intent.putExtra("crop_image_w", 480);
			intent.putExtra("crop_image_h", 480);                  
			startActivityForResult(intent, 1000);
			break;

		case R.id.nickname_lay:
			String name = nameText.getText().toString();
			// When the name row is empty, the nickname from profileInfo is offered instead. The
			// edited value returns as request 0.
			if (profileInfo != null && StringUtil.isEmpty(name)) {
				name = profileInfo.getNickname();
			}
			profileModifyIntent.setAction("cn.sns.shike.PROFILEINFOEDIT");
			profileModifyIntent.putExtra("profile_info_edit_type",
					"profile_nickname");
			profileModifyIntent.putExtra("profile_text", name);
			startActivityForResult(profileModifyIntent, 0);
			break;

		case R.id.sex_lay:
			String gender = sexText.getText().toString();

			if (profileInfo != null && StringUtil.isEmpty(gender)) {
				gender = profileInfo.getGender();
			}
			break;

		case R.id.weixin_lay:

			// A bound user only gets a toast. Otherwise, including when userProfile is null, this
			// screen closes and the WeChat binding screen opens through an implicit action.
			if (userProfile != null && userProfile.getIsbindWX().equals("true")) {
				
				Toast.makeText(this,getResources().getString(R.string.wx_binding_binded), Toast.LENGTH_SHORT).show();
						
				
			} else {

				
				finish();
				profileModifyIntent.setAction("cn.sns.shike.WEIXIN_BINDING_ACTIVITY");
				startActivity(profileModifyIntent);

			}

			break;
		case R.id.friend_code:
			// Acts only when the invite-code text equals "". It then closes this screen and opens
			// LookOverFriendActivity with "open" set to "open".
			if (inviteCodeText.getText().equals("")) {
				finish();
				Intent invite = new Intent(this, LookOverFriendActivity.class);
				Bundle inviteCode = new Bundle();
				inviteCode.putString("open", "open");
				invite.putExtras(inviteCode);
				startActivity(invite);
			}
			break;
		case R.id.mobile_lay:

			// The mobile and password screens both receive the current user id under the "id"
			// extra.
			Intent mobile = new Intent(this, Changemobile.class);
			Bundle mobileId = new Bundle();
			mobileId.putString("id", BaseApplication.getCurrentUserId());
			mobile.putExtras(mobileId);
			startActivity(mobile);

			break;
		case R.id.reset_Password:

			Intent pwd = new Intent(this, Changepassword.class);
			Bundle pwdId = new Bundle();
			pwdId.putString("id", BaseApplication.getCurrentUserId());
			pwd.putExtras(pwdId);
			startActivity(pwd);

			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Logger.info("ProfileModifyActivitynew",
				"Configuration " + newConfig.orientation);
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Order matters: the layout comes before initViews, initLogics before loadUserCenter, and
	 * initViews before updateViews. With no cached profile, the rows show placeholders until the
	 * 1073741828 reply.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.profile_modify1);
		fromLogin = getIntent().getBooleanExtra("register", false);
		userProfile = BaseApplication.getProfile();
		initLogics();
		if (userProfile == null) {
			profileService.loadUserCenter();
		}
		initViews();
		updateViews();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key in the registration flow opens the main tab. The method still returns
		// super.onKeyDown, so the default back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (fromLogin && !bindingDone) {
				goToMainTab();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

}
