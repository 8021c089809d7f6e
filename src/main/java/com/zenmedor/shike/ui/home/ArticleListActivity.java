/*
 * Fetches article tasks page by page through the task service and shows them in a pull-to-refresh
 * list. Each resume resets to page 1 and requests that page plus the user center. Replies arrive
 * as messages in handleMessage: code 51 stores the paging totals and replaces the list, and code
 * 52 appends to it, both through loadArticles. Code 54 opens a web page for the claimed article,
 * passing along the token and task time from the reply.
 */
package com.zenmedor.shike.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenmedor.shike.R;
import com.zenmedor.shike.data.mobile.ProfileApi;
import com.zenmedor.shike.task.TaskApi;
import com.zenmedor.shike.ui.basic.BasicActivity;
import com.zenmedor.shike.ui.basic.listview.PullToRefreshListView;
import com.zenmedor.shike.utils.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the paged list of article tasks. Data arrives through handleMessage after
 * articleService requests a page, and the result code decides whether the list is replaced or
 * appended to.
 */
public class ArticleListActivity extends BasicActivity implements View.OnClickListener {
	/**
	 * Each entry is one task, mapping every key of its JSON object to a string value.
	 */
	List<Map<String, String>> articleList = new ArrayList<Map<String, String>>();
	/**
	 * Scratch slot for the task being parsed; a fresh map is assigned per task so earlier entries
	 * are not overwritten.
	 */
	private Map<String, String> currentItem;
	Map<String, String> selectedItem = null;

	private PullToRefreshListView listView;
	private ArticleListAdapter articleAdapter;
	private ProfileApi profileApi;
	private RelativeLayout loadingLayout;
	private ImageView loadingImage;
	private RelativeLayout noDataLayout;
	
	/**
	 * totalPage and pageSize are set only from a code 51 reply, so they hold their previous values
	 * (0 at first) until one arrives.
	 */
	int currentPage;
	int totalPage;
	int pageSize;
	int taskId;
	int articleId;
	
	/**
	 * Static, so it is shared by all instances; it is assigned in initLogics.
	 */
	static TaskApi articleService;

	@Override
	protected void onResume() {
		super.onResume();
		// Every return to this screen reloads from page 1, so appended pages are dropped.
		refreshArticles();
	}

	private void startLoadingAnimation(ImageView v) {
		v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.dialog_load_animation));
	}

	private void setItemClickListener(PullToRefreshListView listView) {
		listView.setOnItemClickListener(new ArticleItemClickListener(ArticleListActivity.this));
	}

	/**
	 * Parsing runs first, so currentPage and articleList match the response before the all-loaded
	 * flag and the empty view are decided. With an empty list the no-data view is shown, and the
	 * adapter, which shares articleList once it has been shown, is told of the emptied list.
	 */
	private void loadArticles(String response, boolean isRefresh) {
		parseArticles(response, isRefresh);
		listView.onRefreshComplete();
		// Example: totalPage 1 after the first page gives 1 >= 1, so loading more is turned off.
		if (currentPage >= totalPage) {
			listView.setNoMoreData(true);
		} else {
			listView.setNoMoreData(false);
		}
		if (articleList.size() == 0) {
			articleAdapter.notifyDataSetChanged();
			noDataLayout.setVisibility(View.VISIBLE);
		} else {
			setItemClickListener(listView);
			// The adapter holds the same list object, so later parses show up after the next
			// notifyDataSetChanged.
			articleAdapter.items = articleList;
			articleAdapter.notifyDataSetChanged();
			listView.setAdapter(articleAdapter);
			// Example: currentPage 2 and pageSize 10 select position 10, the first item of page 2;
			// after a refresh currentPage is 1, so the position is 0.
			listView.setSelection((currentPage - 1) * pageSize); // 跳转到刷新前位置
			setRefreshListener(listView);
			noDataLayout.setVisibility(View.GONE);
		}
		loadingLayout.setVisibility(View.GONE);
	}

	private void setRefreshListener(PullToRefreshListView listView) {
		listView.setRefreshListener(new ArticleListListener(ArticleListActivity.this));
	}

	private void parseArticles(String response, boolean isRefresh) {
		try {
			if (isRefresh) {
				// The list is cleared before parsing, so a reply that fails to parse leaves an
				// empty list and the no-data view.
				articleList.clear();
				currentPage = 1;
			}
			JSONObject mJson = new JSONObject(response);
			JSONArray taskArray = mJson.getJSONArray("taskList");
			for (int i = 0; i < taskArray.length(); i++) {
				JSONObject temp = taskArray.getJSONObject(i);
				Iterator<?> it = temp.keys();
				currentItem = new HashMap<String, String>();
				while (it.hasNext()) {
					String key = it.next().toString();
					// getString coerces numbers and booleans to text, so every value is stored as
					// a String.
					currentItem.put(key, temp.getString(key));
				}
				articleList.add(currentItem);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initViews() {
		listView = (PullToRefreshListView) findViewById(R.id.pl_article);
		articleAdapter = new ArticleListAdapter(this);
		loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading_article);
		loadingImage = (ImageView) findViewById(R.id.iv_loading_article);
		// The loading overlay stays up until the first loadArticles hides it.
		startLoadingAnimation(loadingImage);
		loadingLayout.setVisibility(View.VISIBLE);
		noDataLayout = (RelativeLayout) findViewById(R.id.rl_no_data);
	}

	private void refreshArticles() {
		currentPage = 1;
		articleService.loadArticleTasks(currentPage);
		profileApi.loadUserCenter();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_list);
		initViews();
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 51:
			try {
				// Paging is read before loadArticles, so the no-more-data check uses the new
				// totals. If paging is missing, the old totals stay and the list still loads.
				JSONObject data = new JSONObject(((String) msg.obj)).getJSONObject("paging");
				totalPage = data.getInt("totalpage");
				pageSize = data.getInt("pagesize");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			loadArticles((String) msg.obj, true);
			break;
		case 52:
			loadArticles((String) msg.obj, false);
			break;
		case 53:
			Logger.info("ArticleListActivity", (String) msg.obj);
			break;

		case 54:
			Logger.info("ArticleListActivity", "领取文章任务成功" + (String) msg.obj);
			String url = "http://portal.example//site/article_detail/id/" + articleId;
			try {
				// token and taskTime are both required; if either is absent, no page is opened.
				JSONObject task = new JSONObject(((String) msg.obj));
				String token = task.getString("token");
				String taskTime = task.getString("taskTime");
				Intent intent = new Intent(this, WEBActivity.class);
				Bundle articlebundle = new Bundle();
				articlebundle.putString("title", getResources().getString(R.string.articleList_activity_label));
				articlebundle.putString("url", url);
				articlebundle.putString("token", token);
				articlebundle.putString("taskTime", taskTime);
				intent.putExtras(articlebundle);
				startActivity(intent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		case 55:
			Logger.info("ArticleListActivity", "领取文章任务失败" + (String) msg.obj);
			break;
		// This code triggers a full reload from page 1.
		case 268435457:
			refreshArticles();
			break;
		}
	}

	@Override
	protected void initLogics() {
		articleService = (TaskApi) super.getLogic(TaskApi.class);
		profileApi = (ProfileApi) super.getLogic(ProfileApi.class);
	}

	@Override
	public void onClick(View v) {
	}

}
