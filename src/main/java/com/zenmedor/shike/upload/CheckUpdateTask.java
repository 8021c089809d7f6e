/*
 * Fetches app version information in the background and hands the raw JSON reply to UploadLogic.
 * forceUpdate, set by the caller before execute, only chooses the success message: 318767131 when
 * true, 318767162 when false.
 */
package com.zenmedor.shike.upload;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.zenmedor.shike.ui.profile.HttpHelper;

import org.json.JSONObject;

public class CheckUpdateTask extends AsyncTask<Void, Void, String> {

	final UploadLogic callback;
	public String url,params,taskType = "tasklist";
	public boolean forceUpdate;
	
	public CheckUpdateTask(UploadLogic callback) {
		this.callback = callback;
	}

	@Override
	protected String doInBackground(Void... parm) {

		Log.i("UploadLogic", "更新接口路径" + url);

		if (TextUtils.isEmpty(url)) {

			Log.w("TaskLogic", "url 为空");

		}
		String result = ""; // 用来存储结果
		try {
			result = HttpHelper.httpGet(url, this.params);

			if (TextUtils.isEmpty(result)) {

				Log.w("UploadLogic", "网络异常--获取app版本信息");

				callback.sendMessage(318767132);

			} else {

				Log.i("UploadLogic", "获取app版本数据: " + result);

				JSONObject jso = new JSONObject(result);

				if (jso.getString("ret_code").equals("0")) {
					
					// The value is discarded. A reply without ret_data makes this call throw,
					// which lands in the catch and sends 318767132.
					jso.getString("ret_data");
					
					if(forceUpdate)
						callback.sendMessage(318767131,result);
					else
						callback.sendMessage(318767162, result);

				} else if (jso.getString("ret_code").equals(
						"999999")) {

					callback.sendMessage(268435473);

				} else
					callback.sendMessage(318767132, result);

			}
		} catch (Exception e) {

			Log.w("UploadLogic", "网络请求异常");

			// Failures pass result along. It holds the reply text when parsing failed and "" when
			// the request itself threw.
			callback.sendMessage(318767132, result);

			e.printStackTrace();
		}
		return result;
	}
}
