/*
 * Routes each URL that a page navigates to or raises from script. onWebClientUrlLis is the entry
 * point: it completes root-relative paths against the local server, sets local mode and parses the
 * query. It then tries the dial, action, stock and video handlers in order, and most of them let
 * the host listener answer first. A URL that none of them claims goes to the host's OnLoadingUrl
 * and is then loaded.
 */
package com.torvivio.android.simple.tool.web;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.webserver.LocalWebServer;
import com.torvivio.android.simple.webserver.NetworkStateHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TztWebViewDealUrlData {
	private Context context;
	private TztWebView m_vTztWebView = null;
	
	public TztWebViewDealUrlData(Context mContext,TztWebView mTztWebView){
		setContext(mContext);
		m_vTztWebView = mTztWebView;
	}
	
	/**
	 * @param url
	 * @param param:附带参数
	 * @return boolean
	 */
	public boolean IsActionCall(String url,Map param){
		boolean ret = false;
		boolean bRet = false;
		
		ret = false;
		if (m_vTztWebView.getTztWebViewClientUrlDealListener() != null){
			 bRet = m_vTztWebView.getTztWebViewClientUrlDealListener().OnActionCall(url,param);
		}
		if (bRet)
			return bRet;
		
		if (url.startsWith("tel:")){
			url = "http://"+url;
		}
		
		String regex = "\\d{2,4}-\\d{7,8}";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(url);
		
		// a bare number such as 010-12345678 is dialed as it is
		String call = "http://tel:";
		if (!m.matches()){
			if (url.startsWith(call)){
				int endindex = 0;
				if (url.endsWith("/")) endindex = 1;
				url = url.substring(call.length(),url.length()-endindex);
			} else {
				url = "";
			}
		}
		
		// A non-empty number opens a confirmation dialog and counts as handled at once;
		// PhoneCallListener dials only if the user taps the positive button.
		if (url != null && url.length() > 0)
		{
			AlertDialog dlg = new AlertDialog.Builder(getContext())
			.setTitle("温馨提示") 
			.setMessage("确定拨打电话:" + url + "?")
			.setPositiveButton("确定",new PhoneCallListener(this,url))
			.setNegativeButton("取消",new DialCancelListener(this))
			.show();
			return true;
		}
		return ret;
		
	}
	
	/**
	 * 内部页面跳转
	 * @param url
	 * @param param:附带参数
	 * @return boolean
	 */
	public boolean IsActionPageType(String url,Map param){
		boolean ret = false;
		if (url == null || url.length() <= 0 ){
			return ret;
		}
		int iActionUrl = 0;
  		String actionType = "http://action:";
		if (url.startsWith(actionType))
		{
			if (url.endsWith("/")){
				url = url.substring(0,url.length()-1);
			}
			int index = actionType.length();
			url = url.substring(index,url.length());
			index = url.indexOf("?");
			String actionurl = url;
			String actionval = url;
			if (index > 0){
				actionurl = url.substring(0,index);
				actionval = url.substring(index+1,url.length());
			}
			if (actionurl.indexOf("/") > 0)
				actionurl = actionurl.substring(0,actionurl.indexOf("/"));
			if (actionurl != null && actionurl.length() > 0)
				iActionUrl = Integer.parseInt(actionurl);
			if (iActionUrl > 0){
				Map dParam = onDealParamsWithAction(iActionUrl,actionval);
				switch (iActionUrl) {
					case 1964: //打开指定的路径
					{
							// If the url parameter is itself an action URL, it is dispatched
							// again. Otherwise a relative path gets a leading slash and the fixed
							// local origin, and http(s) URLs load unchanged. Nothing loads if the
							// parameter is absent, and the case still reports handled.
							m_vTztWebView.closeCurrWebView();
							String strUrl = (String)dParam.get("url");
							if (!IsActionPageType(strUrl, null)) {
								if(strUrl != null && strUrl.length() > 0
										&& !strUrl.startsWith("http://")
										&& !strUrl.startsWith("https://")){
									if(!strUrl.startsWith("/")){
										strUrl = "/"+strUrl;
									}
									strUrl = "http://127.0.0.1:8888" + strUrl;
								}
								if(strUrl != null && strUrl.length() > 0){
									m_vTztWebView.loadUrl(strUrl);
								}
							}
							return true;
					}
					case 3413:    //处理返回
						if (m_vTztWebView.getTztWebViewClientUrlDealListener() != null){
							ret = m_vTztWebView.getTztWebViewClientUrlDealListener().OnReturenBack();
							if (ret)
								return ret;
						}
						break;
					case 10002://关闭当前
						// Goes back in history if it can; otherwise it asks the host to go back
						// and ignores the answer.
						if (m_vTztWebView.canGoBack()){
							m_vTztWebView.goBack();
						}else{
							if (m_vTztWebView.getTztWebViewClientUrlDealListener() != null){
								m_vTztWebView.getTztWebViewClientUrlDealListener().OnReturenBack();
							}
						}
						if (m_vTztWebView.getTztWebViewProgressListener() != null){
							m_vTztWebView.getTztWebViewProgressListener().StopPageProgress();
						}
						return true;
					  case 10050:
						 // A false answer, or no audio listener, falls through to
						 // OnActionPageType; 10051 works the same way.
						 if (m_vTztWebView.getTztWebViewAudioListener() != null ){
							 ret = m_vTztWebView.getTztWebViewAudioListener().onOpenVideo(iActionUrl,actionval,dParam);
							 if (ret)
								 return ret;
						 }
						  break;
					  case 10051:
						 if (m_vTztWebView.getTztWebViewAudioListener() != null ){
							 ret = m_vTztWebView.getTztWebViewAudioListener().onPhotograph(iActionUrl,actionval,dParam);
							 if (ret)
								 return ret;
						 }
						  break;
					  case 10052:
						  // When a certificate listener exists, the URL is handled whatever
						  // happens; 10053 works the same way.
						  if (m_vTztWebView.getTztWebViewCERRequestListener() != null){
							  m_vTztWebView.getTztWebViewCERRequestListener().onCreateP10(iActionUrl,actionval,dParam);
							  return true;
						  }
						  break;
					  case 10053:
						  if (m_vTztWebView.getTztWebViewCERRequestListener() != null){
							  m_vTztWebView.getTztWebViewCERRequestListener().onRequestCER(iActionUrl,actionval,dParam);
							  return true;
						  }
						  break;
					case 10071:{
						// Needs AppController.currentActivity to be set. It cancels the app's
						// shown notifications, zeroes the unread count and saves it.
						NotificationManager notificationManager = (NotificationManager) AppController.currentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
				        notificationManager.cancelAll();
				        AppController.getInstance().noReadMsgCount = 0;
				        AppController.getInstance().saveConfig();
				        return true;
					}
				  default:
					break;
				}

				// Codes that no case claimed reach the host here; even a false answer leaves the
				// URL marked as handled.
				if (m_vTztWebView.getTztWebViewClientUrlDealListener() != null){
					ret = m_vTztWebView.getTztWebViewClientUrlDealListener().OnActionPageType(iActionUrl,actionval,dParam);
					if (ret)
						return ret;
				}
			}
			ret = true;
		}
		return ret;
	}
	/**
	 * 股票跳转
	 * @param url
	 * @param param:附带参数
	 * @return boolean
	 */
	public boolean IsActionStock(String url,Map param){
		boolean ret = false;
		
		if (url == null || url.length() <= 0 ){
			return ret;
		}
		String actionType = "http://stock:";
		if (url.startsWith(actionType))
		{
			if (url.endsWith("/")){
				url = url.substring(0,url.length()-1);
			}
			int index = actionType.length();
			url = url.substring(index,url.length());
			index = url.indexOf("=");
			String actionurl = "";
			String actionval = url;
			if (index > 0)
			{
				index = url.indexOf("?");
				if (index >= 0){
					actionurl = url.substring(0,index);
					actionval = url.substring(index+1,url.length());
				}
			}else{
				actionurl = url;
				actionval = "";
			}
			
			if (actionurl.endsWith("/")){
				actionurl = actionurl.substring(0,actionurl.length()-1);
			}
			// An empty code leaves the URL unclaimed. Otherwise the host gets the code with an
			// empty second argument, and the URL counts as handled whatever it returns.
			if (actionurl != null && actionurl.length() > 0){
				if (m_vTztWebView.getTztWebViewClientUrlDealListener() != null){
					ret = m_vTztWebView.getTztWebViewClientUrlDealListener().OnActionStock(actionurl, "");
					if (ret)
						return ret;
				}

				ret = true;
			}
			
		}
		return ret ;
	}
	
	/**
	 * 视频播放
	 * @param url
	 * @param param:附带参数
	 * @return boolean
	 */
	public boolean IsActionVideo(String url,Map param){
		boolean ret = false;
		if (url == null || url.length() <= 0 ){
			return ret;
		}
		// Takes the MIME type from the path's extension, or null if the extension is unknown.
		// startActivity throws ActivityNotFoundException when no app can view the result.
		String actionType = "http://tztvideo:";
		if (url.startsWith(actionType))
		{
			String sourcePath = "";
			if (url.endsWith("/")){
				url = url.substring(0,url.length()-1);
			}
			int index = actionType.length();
			url = url.substring(index,url.length());
			sourcePath = url;
			String fileEnds = MimeTypeMap.getFileExtensionFromUrl(sourcePath);
			String fileType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileEnds);
			Intent videoIntent = new Intent(Intent.ACTION_VIEW);
			videoIntent.setDataAndType(Uri.parse(sourcePath), fileType);
			getContext().startActivity(videoIntent);
			ret = true;
		}
		return ret;
	}
	
	public Context getContext() {
		return context;
	}
	
	/**根据URL判断是使用ajax加载还是跳转加载
	 * @param url
	 */
	public boolean isUrlAjax(String url){
		boolean ret = false;
		if (url == null || url.length() <= 0 )
			return ret;
		// Cuts the local server URL at the first ':' after the scheme to drop the port, so any URL
		// on that host matches, as does one starting with bare 127.0.0.1.
		String baseUrl = LocalWebServer.getLocalUrl();
		int index = baseUrl.indexOf(":", "http://".length());
		if (index > 0){
			baseUrl = baseUrl.substring(0, index);
		}
		if (url.toLowerCase().startsWith(baseUrl) 
				|| url.toLowerCase().startsWith("127.0.0.1"))
			ret = true;
		return ret;
	}
	/**处理参数
	 * @param url
	 * @return
	 */
	public Map onDealParamsWithAction(int iAction,String url){
		Map Param = new HashMap();
		Param.clear();
		if (url != null && url.length() > 0){
			String spit = "&&";
			switch (iAction) {
			case 2608:
			case 2615:
			case 10050:
			case 10051:
			case 10052:
			case 10053:
				spit = "&";
				break;
			default:
				break;
			}
			
			TztDealSystemView.GetMapValue(url, null, Param, spit, false);
		}
		// An empty map is returned as it is; otherwise each value is Uri.decode'd into a new map,
		// so a%20b becomes "a b".
		Map dParam = Param;
		if (Param.size() > 0)
		{
			//解码处理
			dParam = new HashMap();
			dParam.clear();
			
			Iterator iter = Param.entrySet().iterator(); 
			while (iter.hasNext()) { 
			    Map.Entry entry = (Map.Entry) iter.next(); 
			    String key = (String)entry.getKey(); 
			    String val = (String)entry.getValue(); 
			    
			    
			    String  DecodeVal = Uri.decode(val); 
			    dParam.put(key, DecodeVal);
			}
			Param.clear();
		}
		return dParam;
	}
	/**URL过滤处理
	 * @param url
	 */
	public void onWebClientUrlLis(String url){
		System.out.println("onWebClientUrlLis:"+url);
		if (url == null || url.length() <= 0)
			return;
		if (!url.startsWith("http://") && url.startsWith("/")){
			url = LocalWebServer.getLocalUrl()+url;
		} else {
			if (url.startsWith("http://127.0.0.1")) {
				NetworkStateHelper.setLocalMode(getContext(), true);
			} else {
				NetworkStateHelper.setLocalMode(getContext(), false);
			}
		}
		String sLowUrl = url.toLowerCase();
		// The query is the text after the first '?', minus one trailing slash, split on '&'; a '?'
		// at index 0 is ignored.
		int index = url.indexOf("?");
		Map param = new HashMap();
		if (index > 0){
			String query;
			if (url.endsWith("/")){
				query = url.substring(index+1,url.length()-1);
			}else{
				query = url.substring(index+1,url.length());
			}
			TztDealSystemView.GetMapValue(query, null, param, "&", false);
		}
		boolean isDeal = false;
		// The first handler that returns true ends the routing; the dial check runs first and may
		// already show its dialog.
		isDeal = IsActionCall(url,param);
		if (!isDeal){
			isDeal = IsActionPageType(url,param);
		}
		
		if (!isDeal){
			isDeal = IsActionStock(url,param);
		}
		
		if (!isDeal){
			isDeal = IsActionVideo(url,param);
		}
		
		if (isDeal
				|| sLowUrl.trim().equals("about:blank"))
			return;
		
		if (m_vTztWebView.getTztWebViewClientUrlDealListener() != null){
			isDeal = m_vTztWebView.getTztWebViewClientUrlDealListener().OnLoadingUrl(url,param);
		}
		
		if (isDeal){
			return;
		}
		
		// Local-host URLs load through the TztWebView wrapper; other URLs load straight into its
		// current WebView, if there is one.
		boolean ret = isUrlAjax(url);
		if (ret) {
			m_vTztWebView.loadUrl(url);
			return;
		}

		WebView vView = m_vTztWebView.getCurWebView();
		if (vView != null)
			vView.loadUrl(url);
	}
	public void setContext(Context context) {
		this.context = context;
	}
}
