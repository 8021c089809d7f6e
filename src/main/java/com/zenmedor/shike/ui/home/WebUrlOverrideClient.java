/*
 * Keeps navigation inside the WebView: every requested URL is loaded into the same view and
 * reported as handled, instead of being passed to another app.
 */
package com.zenmedor.shike.ui.home;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebUrlOverrideClient extends WebViewClient {
    final WEBActivity activity;

    WebUrlOverrideClient(WEBActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
