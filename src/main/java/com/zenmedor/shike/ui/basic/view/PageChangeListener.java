package com.zenmedor.shike.ui.basic.view;

/**
 * Told when a GuideLayout settles on another page.
 */
public interface PageChangeListener {

    void onPageSelected(int index);
}
