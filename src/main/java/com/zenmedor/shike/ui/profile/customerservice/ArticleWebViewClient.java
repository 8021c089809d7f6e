/*
 * Loads each requested URL into the same WebView, so a link followed on an article page opens
 * inside that view.
 */
package com.zenmedor.shike.ui.profile.customerservice;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class ArticleWebViewClient extends WebViewClient {
    final CustomerServiceActivity activity;

    ArticleWebViewClient(CustomerServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return false;
    }
}
