/*
 * Loads one page of article tasks in the background and reports it to a TaskLogic through small
 * message codes. It uses 51 for the first page, 52 for later pages and 53 for every failure. url,
 * params and page must be set before the single execute call. ret_code "999999" is reported
 * separately as 268435473.
 */
package com.zenmedor.shike.task;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.zenmedor.shike.ui.profile.HttpHelper;

import org.json.JSONObject;

public class ArticleTaskList extends AsyncTask <Void,Void,String>{
    final TaskLogic logic;
    /**
     * params is forwarded to HttpHelper.httpGet; TaskLogic.loadArticleTasks sets it to "page="
     * plus the page number.
     */
    public String url,params;
    public int page;
    public ArticleTaskList(TaskLogic logic){
        this.logic=logic;
    }
    @Override
    protected String doInBackground(Void... params) {
        // A blank url is only logged; the GET is still attempted.
        if (TextUtils.isEmpty(url)) {
            Log.w("TaskLogic","url 为空");
        }
        String result = "";
        try {
            result=HttpHelper.httpGet(url,this.params);
            if (!TextUtils.isEmpty(result)) {
                Log.i("TaskLogic","获取文章列表: "+result);
                JSONObject json=new JSONObject(result);
                String code = json.getString("ret_code");
                if(code.equals("0")){
                    String tasklistRes = json.getString("ret_data");
                    // Only page 1 takes code 51. For example, page 2 or an unset page of 0 sends
                    // 52, so a caller can tell a fresh list from an appended page.
                    if( page == 1){
                        this.logic.sendMessage(51, tasklistRes);
                    }else{
                        this.logic.sendMessage(52,tasklistRes);
                    }
                }else if (json.getString("ret_code").equals("999999")) {
                    this.logic.sendMessage(268435473);
                }else {
                    this.logic.sendMessage(53);
                }
            }
            else{
                // An empty response gets the same failure code 53 as a bad ret_code or an
                // exception, always without payload.
                this.logic.sendMessage(53);
            }
        }catch(Exception e){
            Log.w("TaskLogic","网络请求异常");
            e.printStackTrace();
            this.logic.sendMessage(53);
        }
        return result;
    }

}
