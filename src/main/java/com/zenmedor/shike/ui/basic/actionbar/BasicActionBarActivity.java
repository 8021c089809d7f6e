/*
 * Base screen that places a subclass's content inside a common action-bar layout. onCreate sets
 * the action-bar layout, binds the back, title, menu and search views, builds the menu buttons
 * with updateMenu, and then inflates getContentLayoutId into the content container at full size.
 * Clicks on the bound views all go to this class's onClick, which closes the screen, forwards a
 * menu id, cancels a search or starts one. Subclasses must supply the content layout and
 * startSearch, and may override getVisibleMenuCount, onMenuItemClick, onSearchCancel and
 * closeActivity to change behaviour.
 */
package com.zenmedor.shike.ui.basic.actionbar;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmedor.shike.R;
import com.zenmedor.shike.ui.basic.BasicActivity;
import com.zenmedor.shike.utils.log.Logger;

import java.util.ArrayList;

/**
 * 该类继承BasicActivity并带有ActionBar
 *
 */
public abstract class BasicActionBarActivity extends BasicActivity implements View.OnClickListener {

    /**
     * Root of the bar; updateMenu looks up the menu separators inside it.
     */
    protected View actionBar;

    private LinearLayout contentContainer;

    private View backContainer;
    private ImageView backButton;
    //搜索里
    private View searchBar;
    private View searchRightIcon;
    private ImageView searchLogo;

    private ImageView logoView;
    private TextView titleView;

    private View menuContainer;
    private ImageView menu1Button;
    private ImageView menu2Button;
    private ImageView menu3Button;
    private ImageView cancelButton;

    /**
     * Rebuilt on each updateMenu call; its first three entries map to the three icon buttons in
     * order.
     */
    private ArrayList<MenuItem> menuItems;

    // layout ------------------------------------------------------------------
    protected int getActionBarLayoutId() {
        // A layout returned by an override must still contain every id that bindViews and
        // updateMenu look up.
        return R.layout.basic_action_bar;
    }

    /**
     * 子类继承实现该方法，返回内容View，该方法实现类似于Activity的setContentView()
     * @return 返回内容View的Layout Id
     */
    protected abstract int getContentLayoutId();

    protected abstract void startSearch(BasicActionBarActivity activity);

    protected int getVisibleMenuCount(ArrayList<MenuItem> items) {
        // Receives the list right after updateMenu clears it, so an override can add items there
        // and return how many of them get icon buttons, at most three. The default adds nothing
        // and returns 2.
        return 2;
    }

    // listeners ---------------------------------------------------------------
    protected void onMenuItemClick(int menuId) {
    }

    // logic -------------------------------------------------------------------
    private void bindViews() {
        // action bar
        actionBar = findViewById(R.id.actionbar);

        // back
        backContainer = findViewById(R.id.actionbar_back_container);
        // Every id used here must exist in the action-bar layout, because the results are used
        // directly.
        logoView = (ImageView) findViewById(R.id.actionbar_logo);
        backButton = (ImageView) findViewById(R.id.actionbar_back);

        // Each clickable view bound here uses this activity as its listener, so the switch in
        // onClick on the view id decides what a click does.
        backContainer.setOnClickListener(this);
        // title
        titleView = (TextView) findViewById(R.id.actionbar_title);

        menuContainer = findViewById(R.id.actionbar_menu_container);
        menu1Button = (ImageView) findViewById(R.id.actionbar_menu_1);
        menu2Button = (ImageView) findViewById(R.id.actionbar_menu_2);
        menu3Button = (ImageView) findViewById(R.id.actionbar_menu_3);
        menu1Button.setOnClickListener(this);
        menu2Button.setOnClickListener(this);
        menu3Button.setOnClickListener(this);
        //搜索逻辑
        findViewById(R.id.searchbar_back_container).setOnClickListener(
                this);

        // 搜索栏右边的logo图标
        searchRightIcon = findViewById(R.id.search_right_icon);
        searchRightIcon.setOnClickListener(this);
        // 搜索栏
        searchBar = findViewById(R.id.search_bar);
        // 搜索框左边的logo图标
        searchLogo = (ImageView) findViewById(R.id.searchbar_logo);
        // 取消按钮
        cancelButton = (ImageView) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);
    }

    /**
     * 绑定Menu按钮
     */
    protected final void bindMenuButton(ImageView imageButton,
                                              MenuItem menuItem) {

        // The item id goes into the tag so onClick can read it back as an Integer; the icon and
        // enabled state come from the item.
        imageButton.setVisibility(View.VISIBLE);
        imageButton.setTag(menuItem.getId());
        imageButton.setImageResource(menuItem.getIconRes());
        imageButton.setEnabled(menuItem.isEnabled());
    }

    /**
     * Reached only from the cancel button while the search icon is visible. The default closes the
     * screen through closeActivity and does not use the text.
     */
    protected void onSearchCancel(String searchText) {
        closeActivity();
    }

    @Override
    public void onBackPressed() {
        // The back key goes through closeActivity, so a subclass that overrides closeActivity
        // changes the back key too.
        closeActivity();
    }

    /**
     * 关闭Activity
     */
    protected void closeActivity() {
        // Back, search-back, search cancel and the back key all close the screen through this
        // method.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back_container:
            case R.id.searchbar_back_container:
                Logger.info("TAG", "searchbar_back_container pressed ");
                // Both back areas close the screen, through closeActivity so overrides apply.
                closeActivity();

                break;

            case R.id.actionbar_menu_1:
            case R.id.actionbar_menu_2:
            case R.id.actionbar_menu_3:
                // Reads the id that bindMenuButton stored; buttons hidden by updateMenu are GONE
                // and cannot be clicked.
                onMenuItemClick(((Integer) v.getTag()));
                break;

            case R.id.cancel:// 取消按钮
                // Cancel acts only while the search icon is visible; otherwise the click is
                // ignored.
                if (searchRightIcon.getVisibility() == View.VISIBLE) {
                    onSearchCancel(null);
                }
                break;

            case R.id.search_right_icon:
                // Passes this activity so the subclass can run its search against the bar's views.
                startSearch(this);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the action-bar layout as the whole screen; subclasses give their content through
        // getContentLayoutId instead of calling setContentView.
        super.setContentView(getActionBarLayoutId());
        bindViews();
        // Must follow bindViews, since updateMenu uses the menu buttons, container and actionBar
        // set there.
        updateMenu();
        contentContainer = (LinearLayout) findViewById(R.id.content_container);

        // we get the inflater
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent, then added to the container with MATCH_PARENT width and
        // height.
        View mainView = inflater.inflate(getContentLayoutId(), null);
        contentContainer.addView(mainView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    protected final void updateMenu() {
        if (menuItems == null) {
            menuItems = new ArrayList<MenuItem>();
        }

        // After clearing, the list holds only what getVisibleMenuCount adds during this call. With
        // the default that is nothing, so numberTotal is 0 and the menu container is hidden.
        menuItems.clear();

        int numberVisible = getVisibleMenuCount(menuItems);
        int numberTotal = menuItems.size();

        if (numberTotal > 0) {
            menuContainer.setVisibility(View.VISIBLE);

            // Example: 5 items with 2 visible bind buttons 1 and 2, hide button 3, show the more
            // separator, and move the items at indexes 2 to 4 into the overflow list.
            if (numberVisible > 0) {
                bindMenuButton(menu1Button, menuItems.get(0));
                actionBar.findViewById(R.id.menu_1_separator).setVisibility(
                        View.VISIBLE);
            } else {
                menu1Button.setVisibility(View.GONE);
                actionBar.findViewById(R.id.menu_1_separator).setVisibility(
                        View.GONE);
            }

            // Each later button needs both enough items and a large enough visible count;
            // otherwise it and its separator are hidden.
            if (numberTotal > 1 && numberVisible > 1) {
                bindMenuButton(menu2Button, menuItems.get(1));
                actionBar.findViewById(R.id.menu_2_separator).setVisibility(
                        View.VISIBLE);
            } else {
                menu2Button.setVisibility(View.GONE);
                actionBar.findViewById(R.id.menu_2_separator).setVisibility(
                        View.GONE);
            }

            if (numberTotal > 2 && numberVisible > 2) {
                bindMenuButton(menu3Button, menuItems.get(2));
                actionBar.findViewById(R.id.menu_3_separator).setVisibility(
                        View.VISIBLE);
            } else {
                menu3Button.setVisibility(View.GONE);
                findViewById(R.id.menu_3_separator).setVisibility(View.GONE);
            }

            // The more separator shows only when some items have no button.
            if (numberTotal > numberVisible) {
                actionBar.findViewById(R.id.menu_more_separator).setVisibility(
                        View.VISIBLE);
            } else {
                actionBar.findViewById(R.id.menu_more_separator).setVisibility(
                        View.GONE);
            }


            if (numberTotal > numberVisible) {
                // Items from index numberVisible to the end have no icon button.
                ArrayList<MenuItem> remainedItems = new ArrayList<MenuItem>();
                for (int i = numberVisible; i < numberTotal; i++) {
                    remainedItems.add(menuItems.get(i));
                }

                ActionBarMenuAdapter dialogAdapter = new ActionBarMenuAdapter(
                        this);

                dialogAdapter.setItems(remainedItems);
            }

        } else {
            // With no items the whole menu area is hidden, and the buttons and separators keep
            // their previous state.
            menuContainer.setVisibility(View.GONE);
        }
    }
}
