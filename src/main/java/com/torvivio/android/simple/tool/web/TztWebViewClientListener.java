/*
 * WebView client that splits page traffic between the local web server and outside sites. Resource
 * loads set the network helper's local mode while the web view's net state is 1. Page start and
 * finish drive the progress listener, except for tel:, action: and stock: pseudo-URLs. Navigation
 * to those pseudo-URLs or to the local server is handed to the web view's URL dispatcher instead
 * of the default loading.
 */
package com.torvivio.android.simple.tool.web;

import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torvivio.android.simple.webserver.LocalWebServer;
import com.torvivio.android.simple.webserver.NetworkStateHelper;

public class TztWebViewClientListener extends WebViewClient {
	private TztWebView m_vCurWebView = null;
	
	public TztWebViewClientListener(TztWebView mWebView){
		m_vCurWebView = mWebView;
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		if (m_vCurWebView != null && m_vCurWebView.getCurrNetState() == 1){
			if (url.startsWith("http://") && (!url.startsWith(LocalWebServer.getLocalUrl()))){
				System.out.println(""+url);
				NetworkStateHelper.setLocalMode(m_vCurWebView.getContext(), false);
			}else{
				NetworkStateHelper.setLocalMode(m_vCurWebView.getContext(), true);
			}
		}
		super.onLoadResource(view, url);
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		if (url.startsWith("http://tel:")
				|| url.startsWith("http://action:")
				|| url.startsWith("http://stock:")) 
			return;
		if (m_vCurWebView != null && m_vCurWebView.isNeedScrollToTop()){
			m_vCurWebView.scrollTo(0, 0);
		}
		if (m_vCurWebView != null && m_vCurWebView.getTztWebViewProgressListener() != null){
			m_vCurWebView.getTztWebViewProgressListener().StopPageProgress();
		}
		super.onPageFinished(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// These dispatcher checks are not pure tests: a matching tel: URL already opens the dial
		// dialog, and action: or stock: URLs are acted on before progress would start.
		if (m_vCurWebView.getTztWebViewDealUrlData().IsActionCall(url,null)
				|| m_vCurWebView.getTztWebViewDealUrlData().IsActionPageType(url,null)
				|| m_vCurWebView.getTztWebViewDealUrlData().IsActionStock(url,null))
			 return;
		
		 if (m_vCurWebView != null && m_vCurWebView.getTztWebViewProgressListener() != null ){
			 m_vCurWebView.getTztWebViewProgressListener().StartPageProgress();
		 }
		 if(android.os.Build.VERSION.SDK_INT > 8 && android.os.Build.VERSION.SDK_INT < 11){
			System.out.println(""+m_vCurWebView.getCurWebView().getUrl());
		 }
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onReceivedError(WebView view,  int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host,String realm) {
		super.onReceivedHttpAuthRequest(view, handler, host, realm);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returns true, so the WebView does not load the URL itself, for pseudo-URLs and
		// local-server URLs, which onWebClientUrlLis handles instead. With no web view, every URL
		// is blocked.
		boolean ret = true;
		if (m_vCurWebView != null){
			if (url.startsWith("http://")
					&& !url.startsWith("http://action")
					&& !url.startsWith("http://tel:")
					&& !url.startsWith("http://stock:")
					&& !url.startsWith(LocalWebServer.getLocalUrl())){
				ret = super.shouldOverrideUrlLoading(view, url);	
			}else{
				m_vCurWebView.getTztWebViewDealUrlData().onWebClientUrlLis(url);
			}
			
		}
		
		return ret;
	}

}
