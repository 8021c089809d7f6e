package com.zenmedor.shike.ui.home;

/**
 * Two-outcome callback. The caller decides which actions count as primary and secondary.
 */
public interface ActionCallback {
    void onPrimary();
    void onSecondary();
}
