/*
 * JavaScript callback that casts its value to String and stores it as the web view's
 * go-back-on-load method.
 */
package com.torvivio.android.simple.tool.web;

class GoBackOnLoadCallBack implements TztWebViewJavaScriptCallBack {

	final TztWebView webView;

	GoBackOnLoadCallBack(TztWebView webview) {
		this.webView = webview;
	}

	public void OnCallBack(Object obj) {
		webView.setGoBackOnLoadMethod((String) obj);
	}
}
