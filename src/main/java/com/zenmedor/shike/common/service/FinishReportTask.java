/*
 * Background task that reports a finished task to the server with HttpHelper.httpGet, using the
 * url and postBody the caller sets. A reply whose ret_code is "0" sends a local success broadcast
 * through the owning service's LocalBroadcastManager. Any other code, an unparsable reply or an
 * exception falls through to the service's sendFail.
 */
package com.zenmedor.shike.common.service;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.zenmedor.shike.BaseApplication;
import com.zenmedor.shike.ui.profile.HttpHelper;

import org.json.JSONObject;

public class FinishReportTask extends AsyncTask {
    final LongRunCheckService service;
    public String url;

    public String postBody;

    public FinishReportTask(LongRunCheckService service) {
        this.service = service;
    }

    protected String doReport(Void... voids) {
        String result = "";

        // An empty url is only logged; the request is still attempted, and any exception it raises
        // ends in sendFail.
        if(TextUtils.isEmpty(this.url)) {
            Log.w("TaskLogic", "url 为空");
        }

        try {
            result = HttpHelper.httpGet(this.url, this.postBody);
            // An empty reply is logged and then fails JSON parsing, which lands in the catch and
            // sends the failure broadcast.
            if(TextUtils.isEmpty(result)) {
                Log.w("LongRunCheckService", "网络异常--完成任务");
            }

            Log.i("LongRunCheckService", "完成领取任务Result: " + result);
            JSONObject obj = new JSONObject(result);
            String ret_code = obj.getString("ret_code");
            if(ret_code.equals("0")) {
                Intent msg = new Intent();
                // Page index 3 selects the market variant of the action, mirroring sendFail.
                if(BaseApplication.getPageIndex() == 3){
                    msg.setAction("com.zenmedor.broadcasttest.market.SUCCESS");
                }else{
                    msg.setAction("com.zenmedor.broadcasttest.SUCCESS");
                }
                this.service.localBroadcastManager.sendBroadcast(msg);
                return result;
            }
        } catch (Exception e) {
            Log.w("LongRunCheckService", "上报异常");
        }
        this.service.sendFail();
        return result;
    }

    @Override
    protected Object doInBackground(Object[] param) {
        // AsyncTask is used raw with Object parameters. The cast holds because execute is called
        // with a Void array.
        return this.doReport((Void[])param);
    }
}
