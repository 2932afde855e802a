/*
 * Reloads the held TztWebView whenever an update check finishes, ignoring the request, response
 * and JSON payload it receives.
 */
package com.torvivio.android.simple.tool.web;

import com.torvivio.android.simple.webserver.TztNetWork;

import org.json.JSONObject;

class CheckUpdateReloadListener implements TztWebViewCheckUpdateListener {

    final TztWebView webView;

    CheckUpdateReloadListener(TztWebView webview) {
        this.webView = webview;
    }

    public void OnCheckUpdateFinish(TztNetWork.NetRequest checkupdateresult, TztNetWork.NetResponse updateinfo, JSONObject jsonobject) {
    	
        webView.reload();
    }
}
