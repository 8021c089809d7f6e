package com.zenmedor.shike.ui.home;

/**
 * Told when a SmartScrollView is scrolled to its bottom or to its top.
 */
public interface ActionCallback {
    void onScrolledToBottom();
    void onScrolledToTop();
}
