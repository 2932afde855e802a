/*
 * Ties a web view's loading to its WebPageView: busy flags at the start and finish of each load, a
 * scroll back to the top when done, and link routing.
 */
package com.torvivio.android.simple.trade;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ScrollView;

import com.torvivio.android.simple.tool.LogUtil;

class WebPageViewClient extends WebViewClient {

    final WebPageView page;
    private final ScrollView scrollView;

    WebPageViewClient(WebPageView page, ScrollView scrollView) {
        this.page = page;
        this.scrollView = scrollView;
    }

    public void onPageFinished(WebView webview, String s) {
        // New content starts at the top of its ScrollView.
        scrollView.scrollTo(0, 0);
        page.onFlagsUpdated(true, true, 100);
        super.onPageFinished(webview, s);
    }

    public void onPageStarted(WebView webview, String s, Bitmap bitmap) {
        page.onFlagsUpdated(true, true, 0);
        super.onPageStarted(webview, s, bitmap);
    }

    /**
     * Always returns true, so the WebView never loads a link itself. With no root container, the
     * same view loads it. Otherwise the container may take it as an action; if it does not,
     * about:blank is dropped and anything else goes to the content pane.
     */
    public boolean shouldOverrideUrlLoading(WebView webview, String s) {
        LogUtil.logError("loadUrl", s);
        if (page.controller.asViewGroupBase(page.rootView) == null) {
            webview.loadUrl(s);
        } else if (!page.controller.asViewGroupBase(page.rootView).handleUrlAction(page, -1, s)) {
            if (s.trim().equals("about:blank")) {
                return true;
            }
            if (page.contentWeb != null) {
                page.contentWeb.loadUrl(s);
            }
        }
        return true;
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        page.controller.showToast(description);
    }
}
