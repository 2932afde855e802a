package com.torvivio.android.simple.tool.web;

import org.json.JSONObject;

class CheckUpdateReloadListener implements TztWebViewCheckUpdateListener {

    final TztWebView webView;

    CheckUpdateReloadListener(TztWebView webview) {
        this.webView = webview;
    }

    public void OnCheckUpdateFinish(TztNetWork.CheckUpdateResult checkupdateresult, TztNetWork.UpdateInfo updateinfo, JSONObject jsonobject) {
    	
        webView.reload();
    }
}
