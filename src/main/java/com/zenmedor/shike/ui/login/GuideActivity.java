/*
 * Presents a pager of guide pages whose layout resource ids come in an intent extra that start()
 * supplies. onCreate binds the indicator row and the GuideLayout, registers a GuidePageListener,
 * then initGuides inflates each page and, when there is more than one, one indicator image per
 * page. Page changes from the GuideLayout flow through GuidePageListener into setCurrentPage,
 * which keeps exactly one indicator disabled to mark the current page. A start button found on any
 * page hands off to the first-login screen.
 */
package com.zenmedor.shike.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenmedor.shike.R;
import com.zenmedor.shike.ui.basic.view.GuideLayout;

public class GuideActivity extends Activity {

	private static final String EXTRA_GUIDE_LAYOUTS = "EXTRA_GUIDE_LAYOUTS";
	private GuideLayout guideLayout;
	private LinearLayout indicatorLayout;
	private Button startButton;
	/**
	 * Index of the page whose indicator is disabled; it starts at 0 to match the first indicator
	 * created in initGuides.
	 */
	private int currentPage = 0;

	private void initGuides() {
		// The extra must be present for the loop below; start() is the method in this code that
		// supplies it.
		int[] layouts = getIntent().getIntArrayExtra(EXTRA_GUIDE_LAYOUTS);
		View page;
		for (int resId : layouts) {
			page = getLayoutInflater().inflate(resId, null);
			guideLayout.addView(page);
			if (page != null) {
				// Each page that has a start button gets its own listener; the field keeps only
				// the button from the last such page.
				startButton = (Button) page.findViewById(R.id.start_btn);
				if (startButton != null) {
					startButton.setOnClickListener(new StartClickListener(this));
				}
			}
		}
		if (layouts.length > 1) {
			for (int i = 0; i < layouts.length; i++) {
				ImageView indicator = (ImageView) getLayoutInflater().inflate(R.layout.guide_page_indicator, null);
				// The disabled state marks the current page, so the first indicator starts
				// disabled and the others enabled.
				if (i == 0) {
					indicator.setEnabled(false);
				} else {
					indicator.setEnabled(true);
				}
				indicatorLayout.addView(indicator);
			}
		} else {
			// With a single page no indicators are added and swiping between pages is turned off.
			guideLayout.setScrollEnabled(false);
		}
	}

	final void setCurrentPage(int position) {
		// Out-of-range or unchanged positions are ignored. With one page the indicator row is
		// empty, so getChildCount() - 1 is -1 and every position returns here.
		if (position < 0 || position > (indicatorLayout.getChildCount() - 1) || currentPage == position) {
			return;
		}
		((ImageView) indicatorLayout.getChildAt(currentPage)).setEnabled(true);
		((ImageView) indicatorLayout.getChildAt(position)).setEnabled(false);
		currentPage = position;
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets the caller pass a context that is not an activity.
	 */
	public static void start(Context context, int[] layoutIds) {
		Intent intent = new Intent(context, GuideActivity.class);
		intent.putExtra(EXTRA_GUIDE_LAYOUTS, layoutIds);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guide_activity);
		indicatorLayout = (LinearLayout) findViewById(R.id.llPageIndicator);
		guideLayout = (GuideLayout) findViewById(R.id.glGuide);
		// Both layouts are looked up and the listener set before initGuides fills them.
		guideLayout.setPageChangeListener(new GuidePageListener(this));
		initGuides();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
