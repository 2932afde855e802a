/*
 * Bridge object for page JavaScript. getContent hands its value to the web view's script callback
 * on the calling thread. onJsOverrideUrlLoading instead posts the URL to a Handler bound to the
 * thread that constructed this object.
 */
package com.torvivio.android.simple.tool.web;

import android.os.Handler;
import android.webkit.JavascriptInterface;

public class TztWebViewJavaScript {
	 TztWebView m_vCurWebView = null;
	 
	 private Handler handler = new Handler();
	 
	 public TztWebViewJavaScript(TztWebView mCurr){
		 m_vCurWebView = mCurr;
	 }
	 /**js回调函数
	 * @param val
	 */
	@JavascriptInterface
	public void getContent(String val){
		 if (m_vCurWebView != null 
				 && m_vCurWebView.getTztWebViewJavaScriptCallBack() != null){
			 m_vCurWebView.getTztWebViewJavaScriptCallBack().OnCallBack(val);
		 }
	}
	
	@JavascriptInterface
	public void onJsOverrideUrlLoading(String url){
		handler.post(new JsUrlLoadRunnable(this, url));
	}

}
