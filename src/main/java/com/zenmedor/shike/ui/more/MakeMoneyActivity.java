/*
 * Screen listing four how-to-earn articles. initView, called from onCreate after setContentView,
 * binds the title, the back button and four text entries to this activity as click listener.
 * onClick then either finishes the screen or hands a title and web address to openWebActivity,
 * which starts WEBActivity with them as extras.
 */
package com.zenmedor.shike.ui.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmedor.shike.R;
import com.zenmedor.shike.ui.basic.BasicActivity;
import com.zenmedor.shike.ui.home.WEBActivity;

/**
 * 如何赚钱的页面
 */
public class MakeMoneyActivity extends BasicActivity implements
        View.OnClickListener {
    private LinearLayout back;
    private TextView firstWeb;
    private TextView secondWeb;
    private TextView thirdWeb;
    private TextView fourWeb;
	private TextView title_text;

    /**
     * Packs title and url into a Bundle under the keys "title" and "url", the same keys
     * MoreTabActivity uses when it starts WEBActivity.
     */
    private void openWebActivity(String title, String url) {
        Intent intent = new Intent(MakeMoneyActivity.this, WEBActivity.class);
        Bundle data = new Bundle();
        data.putString("title", title);
        data.putString("url", url);
        intent.putExtras(data);
        startActivity(intent);
    }

    private void initView() {

        title_text = (TextView) findViewById(R.id.title_textView);
        title_text.setText(getResources().getString(R.string.how_to_make_money));
        back = (LinearLayout) findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);

        firstWeb = (TextView) findViewById(R.id.firstweb);
        firstWeb.setOnClickListener(this);

        secondWeb = (TextView) findViewById(R.id.secondweb);
        secondWeb.setOnClickListener(this);

        thirdWeb = (TextView) findViewById(R.id.thirdweb);
        thirdWeb.setOnClickListener(this);

        fourWeb = (TextView) findViewById(R.id.fourweb);
        fourWeb.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each entry maps to one article id, ids 2 to 5 for entries 1 to 4, and its title is the
        // shared heading with the entry number appended; for example the third entry gets heading
        // + "3" and article id 4.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.firstweb:
            	openWebActivity(getResources().getString(R.string.how_to_make_money) + "1", "http://articles.example/site/article_detail/id/2");
            	break;
            case R.id.secondweb:
            	openWebActivity(getResources().getString(R.string.how_to_make_money) + "2", "http://articles.example/site/article_detail/id/3");
            	break;
            case R.id.thirdweb:
            	openWebActivity(getResources().getString(R.string.how_to_make_money) + "3", "http://articles.example/site/article_detail/id/4");
            	break;
            case R.id.fourweb:
            	openWebActivity(getResources().getString(R.string.how_to_make_money) + "4", "http://articles.example/site/article_detail/id/5");
            	break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run after setContentView, since every findViewById in it looks up views in
        // the layout set here.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_money);
        initView();
    }
}
