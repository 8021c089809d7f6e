/*
 * Lets the user compose a share post: choose one image, choose one of three share types, write
 * text, then submit. Submitting takes two requests: ProfileApi uploads the image, and when
 * handleMessage receives the upload reply it reads the image URL and calls TaskApi.sendShow with
 * the text and shareType. shareType and imagePath carry the choices from onCreate and the pickers
 * through onClick to those replies. A further reply shows a notice and closes the screen.
 */
package com.zenmedor.shike.ui.sharelist;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmedor.shike.BaseApplication;
import com.zenmedor.shike.R;
import com.zenmedor.shike.data.mobile.ProfileApi;
import com.zenmedor.shike.task.TaskApi;
import com.zenmedor.shike.ui.basic.BasicActivity;
import com.zenmedor.shike.ui.imagechose.MediaChoseActivity;
import com.zenmedor.shike.utils.ImageUtil;
import com.zenmedor.shike.utils.image.ImageLoader;
import com.zenmedor.shike.utils.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class MakeMeShareActivity extends BasicActivity implements View.OnClickListener
{

	private ImageView imageView;
	private EditText contentEdit;
	private LinearLayout updateLayout;
	private RelativeLayout loadingLayout;
	private ImageView loadingImage;
	private TextView saveButton;

	private ProfileApi uploadModel;
	private TaskApi shareModel;

	/**
	 * Empty until a type is chosen, then "1", "2" or "3". Save refuses to run while it is empty.
	 */
	String shareType = "";
	/**
	 * Path set in onActivityResult; empty means no image yet.
	 */
	String imagePath = "";
	Timer countdownTimer;
	/**
	 * How many posts of each type the user may make, taken from the launch extras. A value of 0,
	 * which is also what a missing extra gives, blocks that type's button.
	 */
	int putCount,friendCount,noteCount;
	private TextView putButton,friendButton,noteButton;
	private TextView titleView;
	private LinearLayout backLayout;
	
	@Override
	protected void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		switch (msg.what)
		{
			// Hides the spinner, shows the form again and toasts the ret_msg field of the JSON
			// reply. If the reply can't be parsed or lacks that key, no toast is shown.
			case 318767134:
				loadingLayout.setVisibility(View.GONE);
				updateLayout.setVisibility(View.VISIBLE);
				try
				{
					JSONObject jsonObject = new JSONObject((String) msg.obj);
					Toast.makeText(MakeMeShareActivity.this, jsonObject.getString("ret_msg"), Toast.LENGTH_SHORT).show();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				break;
			// This case and the one further below both restore the form and show the upload-failed
			// text, so the user can press save again.
			case 318767126:
				loadingLayout.setVisibility(View.GONE);
				updateLayout.setVisibility(View.VISIBLE);
				Toast.makeText(MakeMeShareActivity.this, getResources().getString(R.string.upload_img_fail), Toast.LENGTH_SHORT).show();
				break;
			case 318767125:
				// Ends the flow: shows the saved notice and closes the activity.
				Toast.makeText(MakeMeShareActivity.this, getResources().getString(R.string.has_saved_wait_for), Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 1073741827:
				loadingLayout.setVisibility(View.GONE);
				updateLayout.setVisibility(View.VISIBLE);
				Toast.makeText(MakeMeShareActivity.this, getResources().getString(R.string.upload_img_fail), Toast.LENGTH_SHORT).show();
				break;
			case 1073741826:
				// Reads ret_data.data from the upload reply as the image URL. If parsing fails,
				// the URL stays empty and sendShow still runs with it. Nothing is sent when there
				// is no current user id.
				String imgUrl = "";
				try
				{
					JSONObject obj = new JSONObject((String) msg.obj);
					JSONObject resultObj = obj.getJSONObject("ret_data");
					imgUrl = resultObj.getString("data");
					Log.i("MakeMeShareActivity", imgUrl);
				} 
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				if (!BaseApplication.getCurrentUserId().equals(""))
				{
					shareModel.sendShow(BaseApplication.getCurrentUserId(),contentEdit.getText().toString(), shareType, null, imgUrl);
				}
				break;
			case 318767118:
				countdownTimer.cancel();
				break;
	        default:
	            break;
        }
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_make_me_sheet);
		initViews();
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The "class" extra preselects the type: "tixian" gives "1", "shoutu" "2" and "rizi" "3".
		// Any other value leaves shareType empty, so save asks for a type. Only the field is set;
		// the type buttons keep their initial look.
		String intentData = bundle.getString("class");
		putCount = bundle.getInt("putCount");
		friendCount = bundle.getInt("friendCount");
		noteCount = bundle.getInt("noteCount");
		if (intentData.equals("tixian"))
		{
			shareType = "1";
		} 
		else if (intentData.equals("shoutu"))
		{
			shareType = "2";
		} 
		else if (intentData.equals("rizi"))
		{
			shareType = "3";
			// For type "3" the hint text is replaced and sized to 15. Passing true makes
			// AbsoluteSizeSpan read that size in dip, not pixels.
			SpannableString ss = new SpannableString(getResources().getString(R.string.shai_content_length_80));
			ss.setSpan(new AbsoluteSizeSpan(15, true), 0, ss.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			contentEdit.setHint(new SpannedString(ss));
		}

	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.back:
				finish();
			break;
	    case R.id.savetextbtn:	// 保存
    	Logger.debug("MakeMeShareActivity", "save.................");
    	// Checks run in the order image, type, text. The first failure toasts and returns, so only
    	// one problem is reported per tap.
    	if (imagePath.equals(""))
    		{
    		Toast.makeText(MakeMeShareActivity.this, getResources().getString(R.string.please_chose_image), Toast.LENGTH_SHORT).show();
    		return;
    		}
    	if (shareType.equals(""))
    		{
    		Toast.makeText(MakeMeShareActivity.this, getResources().getString(R.string.chose_shai_type), Toast.LENGTH_SHORT).show();
    		return;
    		}
    	if (contentEdit.getText().toString().equals(""))
    		{
    		Toast.makeText(MakeMeShareActivity.this, getResources().getString(R.string.shai_content), Toast.LENGTH_SHORT).show();
    		return;
    		}
    	if (shareType.equals("3"))
    		{
    		// Type "3" needs at least 80 characters: 79 only toasts and uploads nothing, while 80
    		// starts the upload.
    		if (contentEdit.getText().toString().length() < 80)
    			{
    			Toast.makeText(MakeMeShareActivity.this, getResources().getString(R.string.shai_content_length), Toast.LENGTH_SHORT).show();
    			}
    		else
    			{
    			loadingLayout.setVisibility(View.VISIBLE);
    			updateLayout.setVisibility(View.GONE);
    			// This is only the first step. The post is sent from handleMessage after the
    			// image URL comes back.
    			uploadModel.uploadImage(imagePath);
    			}
    		}
    	else
    		{
    		loadingLayout.setVisibility(View.VISIBLE);
			updateLayout.setVisibility(View.GONE);
    		uploadModel.uploadImage(imagePath);
    		}
        break;
            
        case R.id.image_share_img:	// 上传图片
        	// Asks the chooser for a single item. Request code 100 is what onActivityResult
        	// matches.
        	Intent intent = new Intent(MakeMeShareActivity.this,MediaChoseActivity.class);
			intent.putExtra("max_chose_count", 1);
			startActivityForResult(intent, 100);
        break;
        
        case R.id.shaiPut:	// 提现
        	// A zero allowance only toasts; the current selection and shareType stay as they were.
        	if(putCount==0){
        		Toast.makeText(this, getResources().getString(R.string.request_for_no_tan), Toast.LENGTH_SHORT).show();
        	}else{
        		selectShareType(1);
        	}
        break;
      case R.id.ShaiFriend:	// 首屠
    	  if(friendCount==0){
    	  	Toast.makeText(this, getResources().getString(R.string.request_for_no_tan), Toast.LENGTH_SHORT).show();
    	  }else{
    		  selectShareType(2);
    	  }
      break;
      case R.id.shaiNote:	// 日子
    	  if(noteCount==0){
    	  	Toast.makeText(this, getResources().getString(R.string.request_for_no_tan), Toast.LENGTH_SHORT).show();
    	  }else{
    		  selectShareType(3);
    	  }	
      break;
      
		}
	}
	
	/**
	 * Resets all three buttons to grey first, so for 1 to 3 exactly one shows as chosen. Any other
	 * value leaves all three grey and shareType unchanged.
	 */
	private void selectShareType(int chose) {
		resetShareTypeButtons();
		switch (chose) {
			case 1: {
				putButton.setTextColor(Color.parseColor("#ffffff"));
				putButton.setBackgroundResource(R.drawable.hong);
				shareType = "1";
				break;
			}
			case 2: {
				friendButton.setTextColor(Color.parseColor("#ffffff"));
				friendButton.setBackgroundResource(R.drawable.hong);
				shareType = "2";
				break;
			}
			case 3: {
				noteButton.setTextColor(Color.parseColor("#ffffff"));
				noteButton.setBackgroundResource(R.drawable.hong);
				shareType = "3";
				break;
			}
		}
	}

	private void initViews()
	{
		 saveButton = (TextView)findViewById(R.id.savetextbtn);// 保存按钮
		 saveButton.setOnClickListener(this);
		
		 backLayout = (LinearLayout) findViewById(R.id.back);// 返回按钮
         backLayout.setVisibility(View.VISIBLE);
         backLayout.setOnClickListener(this);
         
         titleView = (TextView) findViewById(R.id.title_textView);				
         titleView.setText(getResources().getString(R.string.make_me_sheet));
         
		contentEdit = (EditText) findViewById(R.id.share_happy_txt);
		imageView = (ImageView) findViewById(R.id.image_share_img);
		imageView.setOnClickListener(this);
		
		updateLayout = (LinearLayout) findViewById(R.id.linearLayout_chose_update);
		loadingLayout = (RelativeLayout) findViewById(R.id.update_loading_progress_lay);
		loadingImage = (ImageView) findViewById(R.id.update_loading_progress_imgv);
		// The spinner animation starts once here. Later code only toggles loadingLayout's
		// visibility, which hides or reveals it.
		playLoadingAnimation(loadingImage);
		
		putButton = (TextView)findViewById(R.id.shaiPut);
		putButton.setOnClickListener(this);
		friendButton = (TextView)findViewById(R.id.ShaiFriend);
		friendButton.setOnClickListener(this);
		noteButton = (TextView)findViewById(R.id.shaiNote);
		noteButton.setOnClickListener(this);
	}
	
	/**
	 * 将图片上传加载按钮和选择图片上传按钮转化动画
	 * @param shareImgv
	 */
	public void playLoadingAnimation(ImageView shareImgv)
	{
		Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.dialog_load_animation);
		shareImgv.startAnimation(operatingAnim);
	}
	
	private void resetShareTypeButtons() {
		putButton.setTextColor(Color.parseColor("#333333"));
		putButton.setBackgroundResource(R.drawable.hui);
		friendButton.setTextColor(Color.parseColor("#333333"));
		friendButton.setBackgroundResource(R.drawable.hui);
		noteButton.setTextColor(Color.parseColor("#333333"));
		noteButton.setBackgroundResource(R.drawable.hui);
	}

	@Override
	protected void initLogics()
	{
		// handleMessage and onClick use these models, so they must be set before any response
		// or click arrives.
		shareModel = (TaskApi) super.getLogic(TaskApi.class);
		uploadModel = (ProfileApi) super.getLogic(ProfileApi.class);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelling, another request code or no data leaves the current image in place. So does
		// an empty or missing "data" list.
		if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null)
		{
			ArrayList<String> srcPaths = data.getStringArrayListExtra("data");
			Logger.debug("MakeMeShareActivity", "111111111111=" + srcPaths);
			if (srcPaths != null && !srcPaths.isEmpty() )
			{
				// Only the first pick is used. imagePath becomes the path
				// ImageUtil.compressImageFile returns for it with 960 and 960, and that same path
				// is previewed here and uploaded on save.
				imagePath = ImageUtil.compressImageFile(srcPaths.get(0), 960, 960);
				ImageLoader.displayImage(this, imageView, Uri.fromFile(new File(imagePath)).toString());
			}
		}
	}
}
