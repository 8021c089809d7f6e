/*
 * Keeps link navigation inside the same WebView.
 */
package com.zenmedor.shike.ui.home;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class LoadUrlWebViewClient extends WebViewClient {
    final LookOverFriendActivity activity;

    LoadUrlWebViewClient(LookOverFriendActivity lookOverFriendActivity) {
        this.activity = lookOverFriendActivity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        webView.loadUrl(url);
        // Returning true marks the URL as handled here, after it has been loaded into this
        // WebView.
        return true;
    }
}
