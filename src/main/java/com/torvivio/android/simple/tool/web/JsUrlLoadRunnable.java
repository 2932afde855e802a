/*
 * Routes a URL raised by page script through the web view's URL dispatcher, and does nothing if
 * the script bridge holds no web view.
 */
package com.torvivio.android.simple.tool.web;

class JsUrlLoadRunnable implements Runnable {

    private final String url;
    final TztWebViewJavaScript script;

    JsUrlLoadRunnable(TztWebViewJavaScript webviewjavascript, String s) {
        script = webviewjavascript;
        url = s;
    }

    public void run() {
    	 if (script.m_vCurWebView != null){
	   		 script.m_vCurWebView.getTztWebViewDealUrlData().onWebClientUrlLis(url);
		  }
    }
}
