/*
 * Shows the user's messages in a list. onCreate asks the ProfileApi presenter to load them, and
 * the reply arrives later through handleMessage as a JSON string. The reply is flattened into
 * string maps, with unread entries placed first, and handed to MessageListAdapter. The ids of the
 * unread entries are then sent back through markMessagesRead. A different message makes the
 * presenter reload the user center.
 */
package com.zenmedor.shike.ui.profile;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmedor.shike.R;
import com.zenmedor.shike.data.mobile.ProfileApi;
import com.zenmedor.shike.ui.basic.BasicActivity;
import com.zenmedor.shike.ui.home.StatusBarHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewMessageActivity extends BasicActivity implements View.OnClickListener{

	private TextView titleView;
	private ListView messageList;
	private LinearLayout backLayout;
	private List<MessageData> messages;
	private MessageListAdapter adapter;
	/**
	 * Rows given to the adapter, one map per message holding every JSON key with its value as a
	 * string; this same list object is assigned to adapter.items.
	 */
	private List<Map<String, String>> items = new ArrayList<Map<String, String>>(); 
	private Map<String, String> currentItem;
	private ProfileApi presenter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_message);
		StatusBarHelper.tintStatusBar(getWindow());
		initViews();
		// Relies on initLogics having assigned presenter before this call.
		presenter.loadMessages();
	}
	
	private void initViews(){
		titleView = (TextView) findViewById(R.id.title_textView);
		titleView.setText(this.getResources().getString(R.string.my_message));
		backLayout = (LinearLayout) findViewById(R.id.back);
		backLayout.setOnClickListener(this);
		backLayout.setVisibility(View.VISIBLE);
		messageList = (ListView) findViewById(R.id.message_lv);
		messages = new ArrayList<MessageData>();
		adapter = new MessageListAdapter(this);
	}
	
	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch(msg.what){
		// msg.obj must be the response JSON string with a resultData array; a missing resultData
		// or is_read key throws JSONException, which is caught below and skips both the adapter
		// update and the mark-read call.
		case 1073741853:
			List<String> ids = new ArrayList<String>();
			try {
				JSONObject data = new JSONObject((String)msg.obj);
				JSONArray dataArray = data.getJSONArray("resultData");
				// unread messages come first; their ids are collected to mark them read
				for (int i = 0 ; i < dataArray.length(); i++) {
					JSONObject jsonObject = dataArray.getJSONObject(i);
					Iterator<?> it = jsonObject.keys();
					currentItem = new HashMap<String, String>();
					if (!jsonObject.getString("is_read").equals("true")) {
						while (it.hasNext()) {
							String key = it.next().toString();
							currentItem.put(key, jsonObject.getString(key));
							if (key.equals("id")) {
								ids.add(jsonObject.getString(key));
							}
						}
						items.add(currentItem);
					}
				}

				// The second pass appends the read messages, so entries a (unread), b (read), c
				// (unread) become rows a, c, b, and ids holds a and c.
				for (int i = 0 ; i < dataArray.length(); i++) {
					JSONObject jsonObject = dataArray.getJSONObject(i);
					Iterator<?> it = jsonObject.keys();
					currentItem = new HashMap<String, String>();
					if (jsonObject.getString("is_read").equals("true")) {
						while (it.hasNext()) {
							String key = it.next().toString();
							currentItem.put(key, jsonObject.getString(key));
						}
						items.add(currentItem);
					}
				}
				adapter.items = items;
				adapter.notifyDataSetChanged();
				messageList.setAdapter(adapter);
				// Nothing is sent when no unread message carried an id, for example when every
				// message was already read.
				if (ids.size() != 0) {
					presenter.markMessagesRead(ids);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 1073741855:
			// On this message the presenter reloads the user center.
			presenter.loadUserCenter();
			break;
		case 1073741828:
			Log.i("NewMessageActivity", "重新获取返回值：" + msg.obj);
			break;
		default:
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
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
	
	
}
