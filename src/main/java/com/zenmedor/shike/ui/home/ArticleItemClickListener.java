package com.zenmedor.shike.ui.home;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章列表list点击监听器
 */
class ArticleItemClickListener implements AdapterView.OnItemClickListener {

	final ArticleListActivity activity;

	ArticleItemClickListener(ArticleListActivity articleListActivity) {
		this.activity=articleListActivity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// 点击listview的item获取对应数据
		activity.selectedItem = activity.articleList.get(position - 1);

		JSONObject jsonObject;
		try {
			// The "id" value becomes taskId and is what receiveArticleTask gets. If a key is
			// missing, the call throws and nothing is requested.
			jsonObject = new JSONObject(activity.selectedItem);

			activity.taskId = jsonObject.getInt("id");
			activity.articleId = jsonObject.getInt("article_id");
			ArticleListActivity.articleService.receiveArticleTask(activity.taskId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
