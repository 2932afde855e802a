/*
 * Loads a fixed URL into a given WebView when run, so the load can be posted to the thread that
 * owns that view.
 */
package com.torvivio.android.simple.tool.web;

import android.webkit.WebView;

class UrlLoadRunnable implements Runnable {

    private final WebView targetView;
    private final String url;
    
    final TztWebView webView;

    UrlLoadRunnable(TztWebView webview, WebView webview1, String s) {
    	webView= webview;
        targetView = webview1;
        url = s;
    }

    public void run() {
        targetView.loadUrl(url);
    }
}
