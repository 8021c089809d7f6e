/*
 * Shows the user's income records in a pull-to-refresh list with two tabs. loadTab takes a tab
 * code (99 or 100), restyles the tabs and asks the ProfileApi model for page 1. The model's reply
 * arrives in handleMessage, which parses the JSON rows into incomeItems through parseItems,
 * decides from the paging data whether more pages remain, and shows either the list or an empty
 * view. A third reply kind carries PageResult pages that accumulate in friendDividendItems behind
 * a load-more footer. Rows persist across replies, so switching tabs clears incomeItems before the
 * next load.
 */
package com.zenmedor.shike.ui.profile;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmedor.shike.BaseApplication;
import com.zenmedor.shike.R;
import com.zenmedor.shike.common.model.PageResult;
import com.zenmedor.shike.data.mobile.ProfileApi;
import com.zenmedor.shike.ui.basic.BasicActivity;
import com.zenmedor.shike.ui.basic.listview.PullToRefreshListView;
import com.zenmedor.shike.ui.home.StatusBarHelper;
import com.zenmedor.shike.utils.JsonParseUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：收入流水<p>
 */
public class IncomeDetailActivity extends BasicActivity implements View.OnClickListener {
    /**
     * Holds the last code passed to loadTab, 99 or 100. onClick compares against it, so tapping
     * the current tab does not reload.
     */
    private int tabType = 0;
    private TextView titleView; // 标题
    private LinearLayout backLayout; // 返回按钮
    private TextView taskTab; // 任务收入标识
    private TextView dividendTab; // 好友分成标识

    private PullToRefreshListView listView;

    ProfileApi incomeModel;
    View footerView;
    /**
     * Rows per page, taken from an account-log reply's paging.pagesize. It is 0 until such a reply
     * arrives, and no other reply sets it.
     */
    private int pageSize;
    /**
     * The page number sent with each request, reset to 1 by loadTab. handleMessage compares it
     * with totalPage and uses it to scroll to the new page's first row.
     */
    int currentPage = 1;
    IncomeListAdapter incomeAdapter;
    /**
     * Rows from every reply for tabs 99 and 100, appended in order. Only onClick clears it.
     */
    List<Map<String, String>> incomeItems = new ArrayList<Map<String, String>>();
    /**
     * The page count from the last reply's paging.totalpage. It keeps its previous value when that
     * field fails to parse.
     */
    int totalPage;
    private Map<String, String> currentItem;

    private IncomeDetailAdapter detailAdapter;
    TextView loadMoreText;
    /**
     * Rows from every non-empty PageResult reply, appended in order. No shown code clears this
     * list.
     */
    private List<Map<String, String>> friendDividendItems; // 好友分成的条目
    private List<Map<String, String>> friendDividendPage; // 好友分成的一页Item
    private PageResult listModel;
    /**
     * In the dividend branch totalPages receives PageResult's pageIndex, and totalCount the pages
     * known so far: one more than totalPages while the page came full (pageSize rows), else
     * totalPages, so equal values mark the last page.
     */
    int totalPages = 1;
    int pageRows = 50;
    int totalCount = 0;

    private View nullPagerView; // 分页的空数据View布局
    private TextView noDataHintView; // 空数据提示
    private boolean taskLoaded = true, dividendLoaded = true;
    private RelativeLayout loadingLayout; // 加载的Loading界面
    private ImageView loadingImage;
    private RelativeLayout noSignLayout; // 未签到的界面显示
    private RelativeLayout tabLayout; // taskTab和dividendTab的布局

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_detail);
        StatusBarHelper.tintStatusBar(getWindow());
        initViews();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        Log.i("IncomeDetailActivity", "...........onResume.............");
        super.onResume();
    }

    /**
     * 功能:切换标签并加载对应的列表
     *
     * @param index
     */
    public void loadTab(int index) {
        tabType = index;
        // updateTabStyle resets both tabs to white text and the checked background. The branch
        // below then gives the other tab red text and the unchecked background, so the chosen tab
        // is the one left in the checked style.
        updateTabStyle();
        switch (index) {

            // Tab 99 requests page 1 of the account log for the current user. The task-income
            // tab's click leads here.
            case 99:
                currentPage = 1;
                incomeModel.loadAccountLog(BaseApplication.getCurrentUserId(), currentPage);// 现金列表
                dividendTab.setTextColor(Color.parseColor("#ff3d5d"));
                dividendTab.setBackgroundResource(R.drawable.income_detail_tab2_unchecked);
                break;
            // Tab 100 requests page 1 of the task log. The friend-dividend tab's click leads here.
            // Any other index only restyles both tabs and sends no request.
            case 100:
                currentPage = 1;
                incomeModel.loadTaskLog(currentPage);
                taskTab.setTextColor(Color.parseColor("#ff3d5d"));
                taskTab.setBackgroundResource(R.drawable.income_detail_tab1_unchecked);

                break;
        }

    }

    public void updateTabStyle() {
        taskTab.setTextColor(Color.parseColor("#ffffff"));
        taskTab.setBackgroundResource(R.drawable.income_detail_tab1_checked);
        dividendTab.setTextColor(Color.parseColor("#ffffff"));
        dividendTab.setBackgroundResource(R.drawable.income_detail_tab2_checked);

    }

    @Override
    protected void handleMessage(Message msg) {
        JSONObject jsobject;
        switch (msg.what) {
            // 获取现金流水（收益）列表成功
            case 369098753:
                // The raw JSON is read twice: once here for the paging object, then by parseItems
                // for the accountLog array.
                String indexjson = (String) msg.obj;
                // 解析底部数据
                try {
                    // If paging is missing, totalPage and pageSize keep their old values and the
                    // rows are still parsed.
                    jsobject = new JSONObject(indexjson).getJSONObject("paging");
                    totalPage = jsobject.getInt("totalpage");
                    pageSize = jsobject.getInt("pagesize");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                parseItems((String) msg.obj, "accountLog");
                listView.onRefreshComplete();
                // Loading stops once the current page reaches the total. For example, page 3 of 3
                // calls setNoMoreData(true).
                if (currentPage >= totalPage) {
                    // 所有数据请求完成
                    listView.setNoMoreData(true);

                } else {
                    // 尚有其他页面尚未请求
                    listView.setNoMoreData(false);
                }
                // incomeItems holds every page loaded since the last clear, so the empty view
                // shows only when nothing has arrived at all.
                if (incomeItems.size() == 0) {
                    loadingLayout.setVisibility(View.GONE);
                    noSignLayout.setVisibility(View.VISIBLE);
                } else {
                    incomeAdapter.setListType("taskIncome");
                    incomeAdapter.items = incomeItems;
                    incomeAdapter.notifyDataSetChanged();
                    listView.setAdapter(incomeAdapter);
                    // Scrolls to the first row of the page just appended. With pageSize 10 and
                    // currentPage 3, the position is (3 - 1) * 10 = 20.
                    listView.setSelection((currentPage - 1) * pageSize);
                    listView.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.GONE);
                    noSignLayout.setVisibility(View.GONE);
                    // A fresh refresh listener is set on each reply. The task-log branch sets
                    // ListPagingListener instead.
                    listView.setRefreshListener(new IncomeDetailRefreshListener(this));
                }

                break;

            // 获取现金流水（收益）列表失败
            case 369098754:
                Toast.makeText(this, R.string.msg_get_task_income_error, Toast.LENGTH_SHORT).show();
                // Hiding the loading view and ending the pull gesture lets the user pull again
                // after the error.
                loadingLayout.setVisibility(View.GONE);
                listView.onRefreshComplete();
                break;

            case 318767143:
                Log.i("IncomeDetailActivity", "获取任务记录成功" + (String) msg.obj);
                JSONArray taskLogArray = null;
                try {
                    JSONObject jsobj = new JSONObject((String) msg.obj);
                    // If getJSONArray or getJSONObject throws, the rest of this branch is skipped,
                    // including onRefreshComplete.
                    taskLogArray = jsobj.getJSONArray("taskLogList");
                    totalPage = jsobj.getJSONObject("paging").getInt("totalpage");
                    // An empty array only hides the loading view here. The incomeItems check below
                    // still decides between the list and the empty view.
                    if (taskLogArray.length() == 0) {
                        loadingLayout.setVisibility(View.GONE);
                    } else {
                        parseItems((String) msg.obj, "taskLogList");
                    }

                    listView.onRefreshComplete();
                    if (currentPage >= totalPage) {
                        // 所有数据请求完成
                        listView.setNoMoreData(true);

                    } else {
                        // 尚有其他页面尚未请求
                        listView.setNoMoreData(false);
                    }
                    if (incomeItems.size() == 0) {
                        loadingLayout.setVisibility(View.GONE);
                        noSignLayout.setVisibility(View.VISIBLE);
                    } else {
                        incomeAdapter.setListType("taskLog");
                        incomeAdapter.items = incomeItems;// 把数据给他
                        incomeAdapter.notifyDataSetChanged();
                        listView.setAdapter(incomeAdapter);
                        // This reply does not set pageSize. The value is whatever an account-log
                        // reply last stored, or 0, which scrolls to the top.
                        listView.setSelection((currentPage - 1) * pageSize);// 设置滚动到指定的位置
                        listView.setVisibility(View.VISIBLE);
                        loadingLayout.setVisibility(View.GONE);
                        noSignLayout.setVisibility(View.GONE);
                        listView.setRefreshListener(new ListPagingListener(this));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            // 获取好友分成数据
            case 369098755:

                // The rows come from the "message" key of the reply. PageResult also supplies
                // pageIndex and pageSize.
                listModel = JsonParseUtil.parsePageResult((String) msg.obj, "message");
                friendDividendPage = listModel.getItems();
                totalPages = listModel.getPageIndex();
                // Worked case with pageIndex 2 and pageSize 20: 20 rows give totalCount 3, so the
                // rows are appended with the load-more footer; 12 rows give totalCount 2, the
                // last-page branch.
                totalCount = friendDividendPage.size() < listModel.getPageSize() ? totalPages
                        : totalPages + 1;

                // The footer is hidden on every reply and shown again only by the branches below.
                footerView.setVisibility(View.GONE);
                if (friendDividendPage.size() == 0) {
                    // An empty page hides the list and shows the empty view even if earlier pages
                    // were loaded. friendDividendItems keeps those earlier rows.
                    listView.setVisibility(View.GONE);
                    nullPagerView.setVisibility(View.VISIBLE);
                    noDataHintView.setText(R.string.no_friend_dividend);

                } else {
                    listView.setVisibility(View.VISIBLE);
                    nullPagerView.setVisibility(View.GONE);
                    // A full page may have more after it: the rows are appended and the load-more
                    // footer appears. A shorter page is the last one.
                    if (totalPages < totalCount) {
                        // 一页没有显示完
                        for (int i = 0; i < friendDividendPage.size(); i++) {
                            friendDividendItems.add(friendDividendPage.get(i));
                        }
                        footerView.setVisibility(View.VISIBLE);
                        loadMoreText.setText(R.string.load_more_data);
                    }

                    // Exactly one of the two branches runs, since totalCount is either totalPages
                    // or one more.
                    if (totalPages == totalCount) {
                        // 最后一页
                        for (int i = 0; i < friendDividendPage.size(); i++) {
                            friendDividendItems.add(friendDividendPage.get(i));
                        }
                        // A single-page result shows no footer at all. A later last page shows the
                        // no-more-data text.
                        if (totalPages != 1) {
                            footerView.setVisibility(View.VISIBLE);
                            loadMoreText.setText(R.string.no_more_data);
                        }
                    }

                    // 数据渲染
                    detailAdapter = new IncomeDetailAdapter(this, friendDividendItems, 1001);

                    // A new adapter over the whole accumulated list is built on each non-empty
                    // reply, so the list shows every page so far.
                    listView.setAdapter(detailAdapter);
                    // Footer taps go to LoadMoreClickListener, which is reattached on each
                    // non-empty reply.
                    footerView.setOnClickListener(new LoadMoreClickListener(this));
                    detailAdapter.notifyDataSetChanged();
                }
                break;

            // 获取好友分成数据失败 (the task-log tab's failure too)
            case 318767142:
            case 369098756:
                Toast.makeText(this, R.string.msg_get_friend_dividend_error, Toast.LENGTH_SHORT).show();
                loadingLayout.setVisibility(View.GONE);
                listView.onRefreshComplete();
                break;

        }
    }

    // 解析JSON数组为列表数据
    private void parseItems(String json, String json_key) {
        // Each array element becomes a HashMap of all its keys, with each value read as a string,
        // and the map is appended to incomeItems. A JSONException stops the loop but keeps the
        // rows already added.
        JSONArray jsArray;
        try {

            jsArray = new JSONObject(json).getJSONArray(json_key);
            for (int i = 0; i < jsArray.length(); i++) {
                JSONObject jsobject = jsArray.getJSONObject(i);
                Iterator<?> iterator = jsobject.keys();
                // A new map is made for each element, so currentItem only ever refers to the last
                // row parsed.
                currentItem = new HashMap<String, String>();
                while (iterator.hasNext()) {
                    String key = iterator.next().toString();
                    currentItem.put(key, jsobject.getString(key));
                }
                incomeItems.add(currentItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 初始化界面控件
    private void initViews() {
        // 标题
        titleView = (TextView) findViewById(R.id.title_textView);
        titleView.setText(getResources().getString(R.string.income_details));
        // 返回按钮
        backLayout = (LinearLayout) findViewById(R.id.back);
        backLayout.setOnClickListener(this);
        backLayout.setVisibility(View.VISIBLE);
        listView = (PullToRefreshListView) findViewById(R.id.income_detail_listview);
        // 获取tab控件
        taskTab = (TextView) findViewById(R.id.task_income_tab);
        dividendTab = (TextView) findViewById(R.id.friend_dividend_tab);

        taskTab.setOnClickListener(this);
        dividendTab.setOnClickListener(this);

        tabLayout = (RelativeLayout) findViewById(R.id.tab_lay);

        // Logged-in users get no tab row, so only the initial tab 99 list can be reached.
        if (BaseApplication.isLoggedIn()) {
            tabLayout.setVisibility(View.GONE);
        }

        // These lists must exist before a PageResult reply arrives, because that branch reads and
        // appends to them.
        listModel = new PageResult();
        friendDividendPage = new ArrayList<Map<String, String>>();
        friendDividendItems = new ArrayList<Map<String, String>>();
        nullPagerView = findViewById(R.id.null_pager);
        noDataHintView = (TextView) findViewById(R.id.no_data_hint_txtv);
        footerView = LayoutInflater.from(this).inflate(R.layout.list_foot_view_new, null);
        footerView.setVisibility(View.GONE);
        loadMoreText = (TextView) footerView.findViewById(R.id.load_more_data_txtv);
        // The first request is sent here, before incomeAdapter, loadingLayout and noSignLayout are
        // assigned. handleMessage uses them when the reply comes.
        loadTab(99);
        incomeAdapter = new IncomeListAdapter(this);
        loadingLayout = (RelativeLayout) findViewById(R.id.mylist_loading_progress_lay);
        loadingImage = (ImageView) findViewById(R.id.mylist_loading_progress_imgv);
        // The spinner runs until a reply hides loadingLayout.
        startLoadingAnimation(loadingImage);
        noSignLayout = (RelativeLayout) findViewById(R.id.no_sign_mylist_lay);
    }

    /**
     * 展示正在加载中的View
     */
    public void startLoadingAnimation(ImageView imgv) {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.dialog_load_animation);
        imgv.startAnimation(anim);
    }

    @Override
    protected void initLogics() {
        super.initLogics();
        // This assigns the model that loadTab sends every request through.
        incomeModel = (ProfileApi) super.getLogic(ProfileApi.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回按钮
            case R.id.back:
                // The shared row list is cleared before finishing, and the adapter is told that
                // its rows are gone.
                incomeItems.clear();
                incomeAdapter.notifyDataSetChanged();

                finish();
                break;
            // 任务收入
            case R.id.task_income_tab:
                // Only a switch to a different tab reloads. The rows are cleared first, so the new
                // tab's page 1 is not appended to the old tab's rows.
                if (tabType != 99) {
                    incomeItems.clear();
                    listView.setVisibility(View.GONE);
                    // The loading view covers the hidden list until the reply for the new tab
                    // arrives.
                    loadingLayout.setVisibility(View.VISIBLE);
                    loadTab(99);

                }
                break;
            // 好友分成
            case R.id.friend_dividend_tab:
                if (tabType != 100) {
                    incomeItems.clear();
                    listView.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.VISIBLE);
                    loadTab(100);
                }
                break;
        }
    }

}
