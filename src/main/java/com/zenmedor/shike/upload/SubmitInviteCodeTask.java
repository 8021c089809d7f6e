/*
 * Submits an invite code in the background. Once the task finishes, onPostExecute reports the
 * server's ret_code to UploadLogic on the main thread.
 */
package com.zenmedor.shike.upload;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.zenmedor.shike.ui.profile.HttpHelper;

import org.json.JSONObject;

public class SubmitInviteCodeTask extends AsyncTask<Void,Void,String>{
	
	final UploadLogic callback;
	public String url;
	public String params;
	
	
	public SubmitInviteCodeTask(UploadLogic callback){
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
				Log.w("UploadLogic","网络异常--获取用户信息");
				// An empty reply or a thrown request sends -1879048188 from the worker thread. The
				// later parse of "" in onPostExecute then throws and is only printed.
				callback.sendMessage(-1879048188, result);
			}
			Log.i("UploadLogic提交邀请码返回的result：",result);
	
		}catch (Exception e) {
			callback.sendMessage(-1879048188, result);
			e.printStackTrace();
		}
		return result;
	}
	
	protected void onPostExecute(String result) {
		try{
			String res = new JSONObject(result).getString("ret_code");
			if (res.equals("0")) {
				// A non-zero ret_code is passed to the callback along with -1879048188, rather
				// than null.
				callback.sendMessage(-1879048189, res);
			}else if (res.equals("999999")) {
				callback.sendMessage(268435473);
			}else{
				callback.sendMessage(-1879048188, res);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		super.onPostExecute(result);
	}

}
