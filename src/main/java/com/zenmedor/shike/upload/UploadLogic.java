/*
 * Builds query strings for update checks, invite-code submission and device-info reports, then
 * starts one AsyncTask per call. It also serves as the callback those tasks send numeric messages
 * to through LogicBase. Each method creates a fresh task, sets its url and params and then
 * executes it, because an AsyncTask can run only once. Calls return immediately, and outcomes
 * arrive later as messages.
 */
package com.zenmedor.shike.upload;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.zenmedor.shike.frameworkbase.logic.LogicBase;
import com.zenmedor.shike.utils.log.Logger;

public class UploadLogic extends LogicBase implements UploadApi{

	private Context context;
	private final int modeZero = 0x00;
	private final int modeOne = 0x01;
	
	public UploadLogic(Context context) {
		this.context = context;
	}

	@Override
	public void checkUpdate(int channel, int platform, String version,boolean forceUpdate) {
		Log.d("UploadLogic","检测更新");
		CheckUpdateTask asyTask = new CheckUpdateTask(this);
		asyTask.url = "https://server.example/simple/update";
		StringBuilder sb = new StringBuilder();
		// For example, channel 3, platform 1 and version "1.2" give "c=3&p=1&v=1.2". The version
		// is appended without encoding.
		sb.append("c=").append(channel).append("&")
				.append("p=").append(platform).append("&")
				.append("v=").append(version);
		asyTask.params = sb.toString();
		asyTask.forceUpdate = forceUpdate;
		asyTask.execute();
	}
	
	@Override
	public void submitInviteCode(String inviteCode){
		Log.d("UploadLogic","上传邀请码");
		Logger.debug("UploadLogic","code = "+inviteCode);
		SubmitInviteCodeTask asyTask = new SubmitInviteCodeTask(this);
		asyTask.url = "http://server.example/invite/doInvite";
		StringBuilder sb = new StringBuilder();
		// inviteCode is appended as given, so params is "code=" followed by the raw text.
		sb.append("code=").append(inviteCode);
		asyTask.params = sb.toString();
		asyTask.execute();
	}
	
	@Override
	public void reportDeviceInfo(String model,String product,String cpu,
			String version,String sdk,int ppi,int width,int height,String manufacturer){
		Log.d("UploadLogic","上传设备信息");
		
		StringBuilder sb = new StringBuilder();
		// String fields go through Uri.encode, so a model of "ab c" becomes "ab%20c". The int
		// fields are appended directly.
		sb.append("model=").append(Uri.encode(model)).append("&")
		.append("product=").append(Uri.encode(product)).append("&")
		.append("cpu=").append(Uri.encode(cpu)).append("&")
		.append("version=").append(Uri.encode(version)).append("&")
		.append("sdk=").append(Uri.encode(sdk)).append("&")
		.append("ppi=").append(ppi).append("&")
		.append("width=").append(width).append("&")
		.append("height=").append(height).append("&")
		.append("MANUFACTURER=").append(Uri.encode(manufacturer));
		Logger.debug("UploadLogic",sb.toString());
		ReportDeviceInfoTask asyTask = new ReportDeviceInfoTask(this);
		asyTask.url  = "http://server.example/ucenter/reportDeviceInfo";
		asyTask.params = sb.toString();
		asyTask.execute();
	
	}

}
