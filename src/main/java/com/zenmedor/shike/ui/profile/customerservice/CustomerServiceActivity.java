/*
 * Shows four web articles in a swipeable pager, with four text tabs and a sliding cursor below
 * them, plus a title bar with back and online-service actions. onCreate sets the layout and then
 * wires the title bar, then the pages and tabs, and last the cursor. The listeners in this package
 * read and write the package-private fields (pages, tabs, colors, cursor, screenWidth,
 * currentPage) directly on the activity, so those fields act as shared state. Tab clicks move the
 * pager, and page events recolor the tabs and place the cursor.
 */
package com.zenmedor.shike.ui.profile.customerservice;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmedor.shike.R;
import com.zenmedor.shike.ui.basic.BasicActivity;

import java.util.ArrayList;
import java.util.List;

public class CustomerServiceActivity extends BasicActivity {

    private LinearLayout backButton;
    private TextView titleText;
    private TextView onlineServiceText;

    /**
     * Index of the selected page. TabPageChangeListener writes it, and onPageScrolled compares
     * against it to place the cursor. It starts at 0, which matches the pager's first page.
     */
    int currentPage;

    /**
     * Stay at -1 until initPagerAndTabs reads the real tab colors from resources, and the
     * listeners read them at event time.
     */
    int selectedColor = -1;
    int unselectedColor = -1;

    ViewPager viewPager;
    List<View> pages;
    private ArticlePagerAdapter pageAdapter;
    /**
     * Display width in pixels; each tab slot and the cursor take a quarter of it.
     */
    int screenWidth;
    ImageView cursor;

    TextView tabTask;
    TextView tabPut;
    TextView tabInvite;
    TextView tabOther;

    /**
     * Each call creates a new WebView that starts loading its URL and appends it, so a page's
     * index equals the order of the calls.
     */
    private void addWebPage(List<View> pages, String url) {
        WebView pageView = new WebView(this);
        pageView.loadUrl(url);
        pageView.setWebViewClient(new ArticleWebViewClient(this));
        pages.add(pageView);
    }

    private void initTitleBar() {
        titleText = (TextView) findViewById(R.id.title_textView);
        titleText.setText(getResources().getString(R.string.customer_service_online));

        backButton = (LinearLayout) findViewById(R.id.back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new BackClickListener(this));

        onlineServiceText = (TextView) findViewById(R.id.title_delete_txt);
        onlineServiceText.setTextColor(Color.WHITE);
        onlineServiceText.setText(getResources().getString(R.string.online_service));
        onlineServiceText.setVisibility(View.VISIBLE);
        onlineServiceText.setOnClickListener(new QqServiceClickListener(this));
    }

    private void initPagerAndTabs() {
        pages = new ArrayList<View>();
        addWebPage(pages, "http://articles.example//site/article_detail/id/8");
        addWebPage(pages, "http://articles.example//site/article_detail/id/9");
        addWebPage(pages,"http://articles.example//site/article_detail/id/10");
        addWebPage(pages,"http://articles.example//site/article_detail/id/11");

        pageAdapter = new ArticlePagerAdapter(this);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(pageAdapter);
        viewPager.setOnPageChangeListener(new TabPageChangeListener(this));

        tabTask = (TextView) findViewById(R.id.tb_task);
        tabPut = (TextView) findViewById(R.id.tb_put);
        tabInvite = (TextView) findViewById(R.id.tb_invite);
        tabOther = (TextView) findViewById(R.id.tb_other);

        // Indexes 0 to 3 match the order in which the pages were added above, so each tab opens
        // its own article.
        tabTask.setOnClickListener(new TabClickListener(this, 0));
        tabPut.setOnClickListener(new TabClickListener(this, 1));
        tabInvite.setOnClickListener(new TabClickListener(this, 2));
        tabOther.setOnClickListener(new TabClickListener(this, 3));

        selectedColor = getResources().getColor(R.color.medical_tab_selected_textcolor);
        unselectedColor = getResources().getColor(R.color.medical_tab_unselected_textcolor);
    }

    private void initCursor() {
        cursor = (ImageView) findViewById(R.id.cursor);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cursor.getLayoutParams();
        // Example: on a screen 1080 pixels wide the cursor is 1080 / 4 = 270 pixels, one tab's
        // width, and the page listener shifts it by that same step per page.
        lp.width = screenWidth / 4;
        cursor.setLayoutParams(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_service);
        initTitleBar();
        initPagerAndTabs();
        // Runs last, and must finish before onPageScrolled reads cursor and screenWidth.
        initCursor();
    }
}
