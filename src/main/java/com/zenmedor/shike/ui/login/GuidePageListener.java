/*
 * Forwards each page selection from the guide pager to GuideActivity.setCurrentPage, which moves
 * the indicator mark and ignores unchanged or out-of-range indexes.
 */
package com.zenmedor.shike.ui.login;

import com.zenmedor.shike.ui.basic.view.PageChangeListener;

class GuidePageListener implements PageChangeListener {

	final GuideActivity guideActivity;

	GuidePageListener(GuideActivity guideActivity) {
		this.guideActivity = guideActivity;
	}

	@Override
	public void onPageSelected(int index) {
		guideActivity.setCurrentPage(index);
	}

}
