package com.zenmedor.shike.data.mobile;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.zenmedor.shike.frameworkbase.logic.LogicBase;
import com.zenmedor.shike.ui.profile.HttpHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * One GET whose reply the screen waits for under its own pair of codes (phone code and bind,
 * password change and set, the record lists). On ret_code "0" the success code carries ret_msg,
 * or with dataKey set the value under that key of ret_data: a text as it is, a list as rows of
 * texts. 999999 sends 268435473 as in the other tasks; any other code, an empty reply or a parse
 * error sends the failure code with ret_msg (or "").
 */
public class ReplyTask extends AsyncTask {

    final LogicBase logic;
    final int successCode;
    final int failureCode;
    public String url;
    public String params;
    public String dataKey;

    public ReplyTask(LogicBase logic, int successCode, int failureCode) {
        this.logic = logic;
        this.successCode = successCode;
        this.failureCode = failureCode;
    }

    @Override
    protected Object doInBackground(Object... objs) {
        String result = HttpHelper.httpGet(url, params);
        if (TextUtils.isEmpty(result)) {
            Log.w("ReplyTask", "网络异常--" + url);
        }
        try {
            JSONObject json = new JSONObject(result);
            String code = json.getString("ret_code");
            if (code.equals("0")) {
                logic.sendMessage(successCode, dataKey == null ? json.getString("ret_msg")
                        : read(json.getJSONObject("ret_data").get(dataKey)));
            } else if (code.equals("999999")) {
                logic.sendMessage(268435473);
            } else {
                logic.sendMessage(failureCode, json.getString("ret_msg"));
            }
        } catch (Exception e) {
            logic.sendMessage(failureCode, "");
            e.printStackTrace();
        }
        return result;
    }

    private static Object read(Object value) throws Exception {
        if (!(value instanceof JSONArray)) {
            return value.toString();
        }
        JSONArray array = (JSONArray) value;
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            Map<String, String> row = new HashMap<String, String>();
            for (Iterator<?> keys = item.keys(); keys.hasNext(); ) {
                String key = keys.next().toString();
                row.put(key, item.getString(key));
            }
            rows.add(row);
        }
        return rows;
    }
}
