/*
 * Sends device details to the server in the background. doInBackground only fetches and logs the
 * reply, while onPostExecute runs on the main thread, parses ret_code and notifies UploadLogic.
 */
package com.zenmedor.shike.upload;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.zenmedor.shike.ui.profile.HttpHelper;

import org.json.JSONObject;

public class ReportDeviceInfoTask extends AsyncTask<Void,Void,String>{
	
	final UploadLogic callback;
	public String url;
	public String params;
	
	public ReportDeviceInfoTask(UploadLogic callback){
		this.callback = callback;
	}
	
	@Override
	protected String doInBackground(Void... parm) {
		if (TextUtils.isEmpty(url)) {
			Log.w("UploadLogic", "url 为空");
		}
		String result = ""; // 用来存储结果
		try{
			result = HttpHelper.httpGet(url, this.params);
			if (TextUtils.isEmpty(result)) {
				Log.w("UploadLogic","网络异常--上报设备信息");
				// An empty reply is reported here. onPostExecute then fails to parse "" and only
				// prints the stack trace, so no second message follows.
				callback.sendMessage(-1879048181);
			}
			Log.i("UploadLogic上报设备信息返回的result：",result);
	
		}catch (Exception e) {
			callback.sendMessage(-1879048181,null);
			e.printStackTrace();
		}
		return result;
	}
	
	protected void onPostExecute(String result) {
		try{
			// A ret_code of "0" sends -1879048180 along with the code. "999999" sends 268435473,
			// and anything else sends -1879048181.
			String res = new JSONObject(result).getString("ret_code");
			if (res.equals("0")) {
				callback.sendMessage(-1879048180, res);
			}else if (res.equals("999999")) {
				callback.sendMessage(268435473);
			}else{
				callback.sendMessage(-1879048181, null);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		super.onPostExecute(result);
	}

}
