/*
 * Screen for binding the account with an invite code and for saving a bundled QR code picture.
 * onCreate inflates the layout, tints the status bar and runs initView, which wires the back view,
 * the code input, the QR image and the bind button to onClick. The bind button sends the current
 * user id and the trimmed code through the ProfileApi object set in initLogics, and tapping the
 * image opens a SavePicDialog. handleMessage turns save and bind result codes into toasts.
 */
package com.zenmedor.shike.ui.more;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmedor.shike.BaseApplication;
import com.zenmedor.shike.R;
import com.zenmedor.shike.data.mobile.ProfileApi;
import com.zenmedor.shike.ui.basic.BasicActivity;
import com.zenmedor.shike.ui.dialog.SavePicDialog;
import com.zenmedor.shike.ui.home.StatusBarHelper;

public class WeiXinBindingActivity extends BasicActivity implements View.OnClickListener {
	//绑定微信的页面标题
	private LinearLayout backLayout;
	private TextView titleText;
	
	//微信二维码图片
	private ImageView qrCodeImage;
	
	//邀请码输入框
	private EditText bindingCodeInput;
	
	//绑定按钮
	private Button bindingButton;
	
	//保存二维码的Bitmap
	Bitmap qrCodeBitmap;
	
	/**
	 * Set in initLogics and used both for bindWeChat and, after a successful bind, for
	 * loadUserCenter.
	 */
	ProfileApi presenter;

	
	private void initView(){
		backLayout = (LinearLayout) findViewById(R.id.back);
    	backLayout.setVisibility(View.VISIBLE);
    	backLayout.setOnClickListener(this);
    	
    	bindingCodeInput = (EditText)findViewById(R.id.binding_code_ET);
    	qrCodeImage = (ImageView)findViewById(R.id.qrcode_IV);
    	qrCodeImage.setOnClickListener(this);
    	
    	titleText = (TextView) findViewById(R.id.title_textView);
		titleText.setText(getResources().getString(R.string.wx_binding_title));
		
		bindingButton = (Button)findViewById(R.id.Btn_Binding);
		bindingButton.setOnClickListener(this);
	}
	/**
	 * 点击显示对话框，是否确定要保存至本地
	 */
	private void showSaveQrCodeDialog(){
		try{
			//从本地读取图片
			qrCodeBitmap =  BitmapFactory.decodeResource(getResources(),R.drawable.qrcode_for_xiaozhuan);
			SavePicDialog savePicDialog = new SavePicDialog(this);
			savePicDialog.setSavePicListener(new WeixinOpenClickListener(this, savePicDialog));
			savePicDialog.setNegativeListener(new WeixinDismissClickListener(this, savePicDialog));
			savePicDialog.show(); 	
			
		}catch(Exception e){
			Log.w("WeiXinBindingActivity","从本地图片获取Bitmap异常");
			Toast.makeText(this, getResources().getString(R.string.wx_binding_save_pic_error), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		 
	}
	
	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Only these four codes are handled, and any other value does nothing beyond the
		// superclass handling. On bind failure msg.obj is cast to String, so the sender must put
		// the error text there.
		switch(msg.what){
			//保存到本地成功
			case 1073741849:
				Toast.makeText(this, getResources().getString(R.string.wx_binding_save_pic_success), Toast.LENGTH_SHORT).show();
				
				break;
			//保存到本地失败
			case 1073741850:
				Toast.makeText(this, getResources().getString(R.string.wx_binding_save_pic_error), Toast.LENGTH_SHORT).show();
				
				break;
			//绑定微信号成功
			case 352321537:
				Toast.makeText(this, getResources().getString(R.string.wx_binding_success), Toast.LENGTH_SHORT).show();
				//调用我的首页接口
				presenter.loadUserCenter();
				finish();//绑定微信成功后，销毁当前界面
				break;
				
			//绑定微信号失败
			case 352321538:
				String message = (String)msg.obj;
				Toast.makeText(this, getResources().getString(R.string.wx_binding_fail)+message, Toast.LENGTH_SHORT).show();
				break;
		}
	}
	@Override
	protected void initLogics() {
		super.initLogics();
		presenter = (ProfileApi) getLogic(ProfileApi.class);
	}
	
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			//返回
			case R.id.back:
				finish();
				break;
			//点击绑定按钮，
			case R.id.Btn_Binding:
				// The code is trimmed, so input of only spaces counts as empty and stops with a
				// prompt toast before any request is sent.
				String inviteCode = bindingCodeInput.getText().toString().trim();
				if(TextUtils.isEmpty(inviteCode)){
					Toast.makeText(this, getResources().getString(R.string.wx_binding_please_input_inviteCode), Toast.LENGTH_SHORT).show();
					return;
				}
				Log.i("WeiXinBindingActivity","您输入的验证码为："+inviteCode);
				
				/*
				 * 执行绑定微信的接口
				 */
				presenter.bindWeChat(BaseApplication.getCurrentUserId(), inviteCode);
				
				break;
			case R.id.qrcode_IV:
				showSaveQrCodeDialog();
				break;
		
		}
		
	}
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_binding_weixin);
		
		StatusBarHelper.tintStatusBar(getWindow());

		initView();
	}
}
