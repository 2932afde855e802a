/*
 * Hosts a stack of WebViews inside a LinearLayout and shows only one child at a time. loadUrl does
 * one of three things with a URL: it hands it to TztWebViewDealUrlData as an action, loads it into
 * the current view, or creates or re-shows a cached WebView. Cached views are keyed by the URL
 * without its query. Two structures share this state: m_AyWebViewWithUrl orders the keys with the
 * visible page last, and m_AyWebViewList maps each key to its WebView, so addRecentUrl,
 * popWebViewWithUrl, closeCurrWebView and goBack must change both together. goBack prefers the
 * WebView's own history and only then pops the stack, finishing the view through the URL-deal
 * listener when the stack empties.
 */
package com.torvivio.android.simple.tool.web;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.webserver.LocalWebServer;
import com.torvivio.android.simple.webserver.NetworkStateHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

public class TztWebView extends LinearLayout
{
	private TztWebViewAudioListener pTztWebViewAudioListener;
	private TztWebViewCERRequestListener pTztWebViewCERRequestListener;
	private TztWebViewCheckUpdateListener pTztWebViewCheckUpdateListener;
	private TztWebViewClientUrlDealListener pTztWebViewClientUrlDealListener;
	private TztWebViewProgressListener pTztWebViewProgressListener;
	private TztWebViewRequestListener pTztWebViewRequestListener;
	/**
	 * Created in both constructors, so getTztWebViewDealUrlData never returns null and loadUrl
	 * uses it without a check.
	 */
	private TztWebViewDealUrlData pTztWebViewDealUrlData;
	
	private LocalWebServer pAjaxEngine;
	private Context pContext;
	
	/**
	 * Navigation order of query-stripped URLs; the last entry is the page on screen. It holds no
	 * duplicates, because addRecentUrl only appends an absent URL or moves an existing one to the
	 * end.
	 */
	private LinkedList m_AyWebViewWithUrl = new LinkedList();
	/**
	 * Query-stripped URL to its WebView, filled by newWebView; closeCurrWebView and goBack remove
	 * a key here whenever they drop it from m_AyWebViewWithUrl.
	 */
	private Map m_AyWebViewList = new HashMap();
	private String _DefGoBackOnLoadMethod = "GoBackOnLoad();";
	private boolean m_bIsLoginChanged = false;
	private boolean m_bIsScrollToTop = true;
	private boolean _bIsDeleteView = true; // 是否 删除页面
	/**
	 * One-shot flag set by reload; the next getTztWebViewProgressListener call returns null and
	 * clears it.
	 */
	private boolean _bIsReload = false;

	private TztWebViewJavaScriptCallBack pTztWebViewJavaScriptCallBack;
	
	
	public TztWebView(Context context)
	{
		super(context);
		pContext = context;
		m_AyWebViewList.clear();
		m_AyWebViewWithUrl.clear();
		// Only this constructor forces vertical orientation; the attribute-set constructor leaves
		// orientation to the layout attributes.
		this.setOrientation(LinearLayout.VERTICAL);
		pTztWebViewDealUrlData = new TztWebViewDealUrlData(this.getContext(), this);
	}
	
	public TztWebView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		pContext = context;
		m_AyWebViewList.clear();
		m_AyWebViewWithUrl.clear();
		pTztWebViewDealUrlData = new TztWebViewDealUrlData(this.getContext(), this);
	}
	
	public void ClearWebViewCache(){
		// Only the URL order is cleared; cached WebViews stay in m_AyWebViewList until their key
		// is replaced or removed.
		m_AyWebViewWithUrl.clear();
	}
	
	/**操作之后的页面刷新
	 * 
	 */
	public void GoBackOnLoad(){
		// Always runs the default script text, not the method stored by setGoBackOnLoadMethod.
		GoBackOnLoad("GoBackOnLoad();");
	}
	
	/**操作之后的页面刷新
	 * @param pGoBackOnLoadMethod 要执行的 javascript 方法
	 */
	public void GoBackOnLoad(String pGoBackOnLoadMethod){
		if(pGoBackOnLoadMethod==null||pGoBackOnLoadMethod.length()<=0){
			pGoBackOnLoadMethod = "GoBackOnLoad();";
		}
		if(getCurWebView()!=null){
			getCurWebView().loadUrl("javascript:" + pGoBackOnLoadMethod);
			// When the login state differs from the last value seen here, LoginOnLoad is also run
			// once and the new state recorded, so a later call with the same state skips it; the
			// stored method is reset to the default either way.
			if(m_bIsLoginChanged != AppController.accountLoggedIn){
				m_bIsLoginChanged = AppController.accountLoggedIn;
				getCurWebView().loadUrl("javascript:LoginOnLoad();");
			}
			setGoBackOnLoadMethod("GoBackOnLoad();");
		}
	}
	
	public boolean IsReplaceView(){
		return _bIsDeleteView;
	}
	
	
	public boolean addRecentUrl(String vUrl){
		boolean bOK = false;
		
		if(m_AyWebViewWithUrl==null){
			m_AyWebViewWithUrl = new LinkedList();
			m_AyWebViewWithUrl.clear();
		}
		
		int iPosn = vUrl.indexOf("?");
		if(iPosn>0){
			vUrl = vUrl.substring(0, iPosn);
		}
		
		if(m_AyWebViewWithUrl.size()<=0){
			m_AyWebViewWithUrl.addLast(vUrl);
			bOK = true;
		}
		else if(m_AyWebViewWithUrl.indexOf(vUrl)<0){
			m_AyWebViewWithUrl.addLast(vUrl);
			bOK = true;
		}
		else if(IsReplaceView()){
			// 取出 去掉点,从最后 再一次加入
			m_AyWebViewWithUrl.remove(vUrl);
			m_AyWebViewWithUrl.addLast(vUrl);	
			bOK = true;
		}
		return bOK;
	}
	
	/**是否 可以返回
	 */
	public boolean canGoBack(){
		// Read as (current view can go back in its own history) or (more than one page is on the
		// stack).
		return getCurWebView()!=null&&getCurWebView().canGoBack()||m_AyWebViewWithUrl.size()>1;
	}
	
	/**
	 * Drops the top page from both structures and attaches the new top; when nothing remains, the
	 * child views are left as they were.
	 */
	public void closeCurrWebView(){
		String vCurUrl;
		if(m_AyWebViewWithUrl.size()>0){
			vCurUrl = (String)m_AyWebViewWithUrl.getLast();
			
			// remove last
			m_AyWebViewWithUrl.remove(vCurUrl);
			
			m_AyWebViewList.remove(vCurUrl);
			
			if(m_AyWebViewList.size()>0 && m_AyWebViewWithUrl.size()>0){
				this.removeAllViews();
				this.addView((View)m_AyWebViewList.get(m_AyWebViewWithUrl.getLast()));
			}
		}
	}
	
	public void doHttpServerScrollToTop(){
		if(getCurWebView()!=null && m_bIsScrollToTop) getCurWebView().scrollTo(0, 0);
	}

	/** 请求页面内容
	 * @param pJsCallBack
	 * @param pCallBack
	 */
	public void getContent(String pJsCallBack, TztWebViewJavaScriptCallBack pCallBack){
		if(getCurWebView()!=null) {
			// Keeps only the latest callback, overwriting any earlier pending one. MyWebView is
			// the name under which newWebView registers TztWebViewJavaScript. pJsCallBack is
			// inserted unquoted, so it must be a JavaScript expression.
			pTztWebViewJavaScriptCallBack = pCallBack;
			getCurWebView().loadUrl("javascript:window.MyWebView.getContent("+pJsCallBack+");");
		}
	}
	
	public WebView getCurWebView(){
		return getChildCount()>0?(WebView)this.getChildAt(0): null;
	}
	
	/**联网状况
	 */
	public int getCurrNetState() {
		// Returns 1 only when Wi-Fi is not connected, airplane mode is off, and a default proxy
		// host and port are set; every other case gives 2. Example: Wi-Fi switched on but not
		// connected, airplane mode off, proxy host set with port 80, gives 1.
		boolean bWifiConneted = false;
		boolean booWifi = Settings.System.getInt(pContext.getContentResolver(),"wifi_on", 0) == 1;
		if (booWifi) {
			ConnectivityManager connectMgr = (ConnectivityManager) pContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo nwInfo = connectMgr
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (nwInfo == null)
				bWifiConneted = false;
			else
				bWifiConneted = nwInfo.getState() == NetworkInfo.State.CONNECTED;
		}

		if (!bWifiConneted) {
			booWifi = Settings.System.getInt(pContext.getContentResolver(),
					"airplane_mode_on", 0) == 1;
			if (booWifi) {
				return 2;
			}
		}

		if(bWifiConneted){
			return 2;
		}
		else{
			String apn = Proxy.getDefaultHost();
			if (apn != null&& Proxy.getDefaultPort() != -1) {
				return 1;
			}else{
				return 2;
			}
		}
	}
	
	public String getGoBackOnLoadMethod()
	{
		return _DefGoBackOnLoadMethod;
	}

	/**
	 * Also starts an asynchronous read of the value of the page element with id GoBackOnLoad,
	 * which reaches GoBackOnLoadCallBack later. The returned title is read at once and is "" when
	 * there is no view or no title.
	 */
	public String getTitle() {
		getContent("document.getElementById(\"GoBackOnLoad\").value", new GoBackOnLoadCallBack(this));
		return getCurWebView()!=null?getCurWebView().getTitle()!=null?getCurWebView().getTitle():"":"";
	}
	
	public TztWebViewAudioListener getTztWebViewAudioListener()
	{
		return pTztWebViewAudioListener;
	}

	public TztWebViewCERRequestListener getTztWebViewCERRequestListener()
	{
		return pTztWebViewCERRequestListener;
	}
	
	public TztWebViewCheckUpdateListener getTztWebViewCheckUpdateListener()
	{
		// Created lazily, so this returns a listener even when none was ever set.
		if(pTztWebViewCheckUpdateListener==null) pTztWebViewCheckUpdateListener = new CheckUpdateReloadListener(this);
		return pTztWebViewCheckUpdateListener;
	}
	
	public TztWebViewClientUrlDealListener getTztWebViewClientUrlDealListener()
	{
		return pTztWebViewClientUrlDealListener;
	}
	
	public TztWebViewDealUrlData getTztWebViewDealUrlData() {
		return pTztWebViewDealUrlData;
	}
	
	public TztWebViewJavaScriptCallBack getTztWebViewJavaScriptCallBack()
	{
		return pTztWebViewJavaScriptCallBack;
	}
	

	
	public TztWebViewProgressListener getTztWebViewProgressListener()
	{
		if(_bIsReload){
			_bIsReload = false;
			return null;
		}
		else return pTztWebViewProgressListener;
	}
	
	public TztWebViewRequestListener getTztWebViewRequestListener(){
		return pTztWebViewRequestListener;
	}
	
	/** 当前页面的 路径
	 */
	public String getUrl(){
		return getCurWebView()!=null?getCurWebView().getUrl():"";
	}
	
	/**返回当前webview
	 * 
	 */
	public void goBack(){
		// A view with its own history steps back inside itself; otherwise the whole layout is
		// cleared and the page stack is popped.
		if(getCurWebView()!=null && getCurWebView().canGoBack()){ // 当前页面支持返回，直接返回上一页
			getCurWebView().goBack();
		}
		else{
			// 删掉 当前视图窗口
			this.removeAllViews();
			// An empty stack after the pop asks the URL-deal listener to finish; otherwise the
			// cached view of the new top is attached.
			if(m_AyWebViewWithUrl.size()>0){ 
				String vCurUrl = (String)m_AyWebViewWithUrl.getLast();
				// remove last
				m_AyWebViewWithUrl.remove(vCurUrl);
				m_AyWebViewList.remove(vCurUrl);
				// 退到上一页
				if(m_AyWebViewWithUrl.size()<=0){
					// 退出
					if(this.getTztWebViewClientUrlDealListener()!=null) this.getTztWebViewClientUrlDealListener().OnFinishCurrentView();
				}
				else{
					vCurUrl = (String)m_AyWebViewWithUrl.getLast(); // 获得最后一个，从最后的url中获得数据
					WebView pWebView = (WebView)m_AyWebViewList.get(vCurUrl);
					if(pWebView !=null) {
						getCurrNetState(); // 检测联网状况
						this.addView(pWebView);
					}
				}
			}
		}
		// Pages served from the local server are told to refresh through their GoBackOnLoad script
		// after every back step, including history steps inside one view.
		if(getCurWebView()!=null && getCurWebView().getUrl().startsWith("http://127.0.0.1"))GoBackOnLoad();
		if(m_bIsScrollToTop && getCurWebView()!=null) getCurWebView().scrollTo(0, 0);
	}
	
	/**是否需要滑动至 开头
	 */
	public boolean isNeedScrollToTop(){
		return m_bIsScrollToTop;
	}
	
	/**显示页面
	 * @param url
	 */
	public void loadUrl(String url) {
		int iPosn;
		
		if(url!=null && url.length()>0){
			
			if(AppController.getInstance().httpServer==null && url.startsWith("http://127.0.0.1")){
				AppController.getInstance().startHttpServer();
			}
		
			// Example: "/trade/a.htm" becomes LocalWebServer.getLocalUrl() + "/trade/a.htm".
			if(url.startsWith("http://")==false && url.startsWith("/")){
				url = LocalWebServer.getLocalUrl() + url;
			}
			
			String lowDrUlr = url.toLowerCase();
			// 获得参数 url GROUP， lowDrUlr GROUP
			Map pParaMap = new HashMap();
			
			// 获得参数 url GROUP， lowDrUlr GROUP
			iPosn = url.indexOf("?");
			if(iPosn>0){
				// 取出最后的参数
				iPosn++;
				// Text after the first '?' is split on "&&", and a trailing '/' is dropped first,
				// so "...?id=1&&t=2/" yields the section "id=1&&t=2".
				DataUtils.parseGridSections(url.endsWith("/") ? url.substring(iPosn, url.length()-1) : url.substring(iPosn, url.length()),
						null, pParaMap, "&&", false); //把 window 对应的参数信息赋上
			}
			
			// Action URLs are consumed by TztWebViewDealUrlData and never loaded or stacked.
			if(getTztWebViewDealUrlData().IsActionPageType(lowDrUlr, pParaMap)==false){
				if(url.startsWith("http://")==false && url.startsWith("file:///android_asset/")==false){
					if(getCurWebView()!=null) getCurWebView().loadUrl(url);
				}
				else {
					this.removeAllViews();
					if (url.startsWith("http://127.0.0.1:8888")) {
						url = LocalWebServer.getLocalUrl()
								+ url.substring("http://127.0.0.1:8888".length(),
										url.length());
					}
					// popWebViewWithUrl receives the query-stripped URL, the same key addRecentUrl
					// stored.
					if (addRecentUrl(url)) {
						this.addView(this.newWebView(url));
					} else {
						// 从新加入一遍
						popWebViewWithUrl(url.indexOf("?") > 0 ? url.substring(0, url.indexOf("?")) : url);
					}
				}
				if(url.startsWith("http://127.0.0.1") && pAjaxEngine!=null) pAjaxEngine.setWebView(this);
			}
		}
	}

	/**
	 * Builds and configures a WebView, caches it under the query-stripped URL (replacing any
	 * earlier view under that key), and starts loading. The caller must attach the returned view.
	 */
	public WebView newWebView(String url){
		// 动态生产一个界面对象
		WebView appView = new WebView(getContext());
		appView.setDownloadListener(new TztWebViewDownLoadListener(getContext()));
		LayoutParams linePar= new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);//获取布局参数  
		linePar.weight = 1.0f;//设置权重
		appView.setScrollbarFadingEnabled(false);
		appView.setLayoutParams(linePar);
		appView.setVerticalScrollBarEnabled(false);
		appView.getSettings().setJavaScriptEnabled(true);
		appView.addJavascriptInterface(new TztWebViewJavaScript(this), "MyWebView");
		appView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		appView.requestFocusFromTouch();
	    appView.requestFocus();
   		appView.setWebChromeClient(new TztWebViewChromeListener(null, appView));
    	appView.setWebViewClient(new TztWebViewClientListener(this));
    	appView.setBackgroundColor(0);
    	appView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
   		appView.setOnTouchListener(new WebViewTouchListener(this));
   		
   		if(m_AyWebViewList==null) {
			m_AyWebViewList = new HashMap();
			m_AyWebViewList.clear();
		}
		// 去掉参数后的 url 作为缓存的键
		String vKey = url;
		int iPosn = url.indexOf("?");
		if(iPosn>0){
			vKey = url.substring(0, iPosn);
		}
   		if(vKey!=null && vKey.length()>0){
   			if(m_AyWebViewList.get(vKey)!=null) m_AyWebViewList.remove(vKey);
	   		m_AyWebViewList.put(vKey, appView);
   		}
   		
   		// State 1 (proxy in use) sets the local-mode flag from the URL and defers loading through
   		// a posted UrlLoadRunnable; otherwise the URL loads at once.
   		if(getCurrNetState()==1){
   	   		if(url.startsWith("http://127.0.0.1"))
   	   			NetworkStateHelper.setLocalMode(this.getContext(), true);
   	   		else
   	   			NetworkStateHelper.setLocalMode(this.getContext(), false);
   	   		appView.post(new UrlLoadRunnable(this, appView, url));
   	   	}else{
   	   		appView.loadUrl(url);
   	   	}
		return appView;
	}
	
	/**
	 * Splits vUrl on "&" for the four listed codes and on "&&" for any other code. Every value is
	 * then copied through Uri.decode into a new map, so "%20" becomes a space. A null or empty
	 * vUrl gives an empty map.
	 */
	public Map onDealParamsWithAction(int U, String vUrl){
		Map pParaMap;
		
		pParaMap = new HashMap();
		pParaMap.clear();
		if(vUrl!=null && vUrl.length()>0){
			switch(U){
			case 2608:
			case 2615:		
			case 10050:		
			case 10051:		
				DataUtils.parseGridSections(vUrl, null, pParaMap, "&", false); // 重新赋值 param中的数据	
				break;
			default:
				// 把 window 对应的参数信息赋上
				DataUtils.parseGridSections(vUrl, null, pParaMap, "&&", false); // 重新赋值 param中的数据	
				break;
			}
		}
		// 2、解释参数表
		// 3、获得参数表
		if(pParaMap.size()>0){
			Map pNewParaMap = new HashMap();
			pNewParaMap.clear();
			Set paramset = pParaMap.entrySet(); 
			Iterator paramiter = paramset.iterator();
			while (paramiter.hasNext()) { 
				Map.Entry entry = (Map.Entry) paramiter.next(); 
				pNewParaMap.put((String)entry.getKey(), Uri.decode((String)entry.getValue())); 
			}
			pParaMap.clear(); // 释放
			pParaMap = pNewParaMap;
		}
		return pParaMap;
	}
	
	/**
	 * Moves vUrl to the top of the stack and attaches its cached view without removing existing
	 * children, so callers must clear the layout first, as loadUrl does. Does nothing when vUrl is
	 * not on the stack or either structure is empty.
	 */
	public void popWebViewWithUrl(String vUrl)
	{
		int i;
		String vCurUrl;
		if(m_AyWebViewList.size()>0 && m_AyWebViewWithUrl.size()>0){
			i = m_AyWebViewWithUrl.indexOf(vUrl);
			if(i>=0){
				m_AyWebViewWithUrl.remove(vUrl);
				m_AyWebViewWithUrl.addLast(vUrl);
				vCurUrl = (String)m_AyWebViewWithUrl.getLast(); // 获得最后一个，从最后的url中获得数据
				WebView pWebView = (WebView)m_AyWebViewList.get(vCurUrl);
				if(pWebView !=null) {
					this.addView(pWebView); // 添加对象
					// Outside replace mode the reused page is not reloaded, so progress is stopped
					// and the page is asked to refresh itself by script. The progress getter here
					// also clears the reload flag.
					if(IsReplaceView()==false){
						if(this.getTztWebViewProgressListener()!=null) this.getTztWebViewProgressListener().StopPageProgress();
						// 调用 javascript:OnRefreshWebView(); 联动刷新页面
						pWebView.loadUrl("javascript:OnRefreshWebView();");
					}
				}
			}
		}
	}
	
	/**刷新
	 * 
	 */
	public void reload(){
		// The flag makes the next progress-listener lookup return null. Every cached WebView is
		// reloaded too, not only the visible one.
		if(getCurWebView()!=null) {
			_bIsReload = true;
			getCurWebView().reload();
			Iterator it = m_AyWebViewList.entrySet().iterator();
			while(it.hasNext()){
				Map.Entry window = (Map.Entry) it.next();
				View webview = (View)window.getValue();
				if(webview instanceof WebView){
					((WebView)webview).reload();
				}
			}
		}
	}
	
	@Override
	public void setBackgroundColor(int color)
	{
		super.setBackgroundColor(color);
		// Only the visible WebView gets the color; cached views keep the 0 set by newWebView.
		if(getCurWebView()!=null) getCurWebView().setBackgroundColor(color);
	}

	public void setGoBackOnLoadMethod(String method)
	{
		// A null or empty method keeps the previous one.
		if(method!=null && method.length()>0){
			_DefGoBackOnLoadMethod = method;
		}
	}
	
	public void setReplaceView(boolean bIsDeleteView){
		_bIsDeleteView = bIsDeleteView;
	}
	
	/**
	 * 设置是否 需要滑动至 开头
	 * 
	 * @param mIsScrollToTop
	 */
	public void setScrollToTop(boolean mIsScrollToTop)
	{
		m_bIsScrollToTop = mIsScrollToTop;
	}

	
	public void setTztWebViewAudioListener(TztWebViewAudioListener pTztWebViewAudioListener)
	{
		this.pTztWebViewAudioListener = pTztWebViewAudioListener;
	}
	
	public void setTztWebViewCERRequestListener(TztWebViewCERRequestListener pTztWebViewCERRequestListener)
	{
		this.pTztWebViewCERRequestListener = pTztWebViewCERRequestListener;
	}
	
	public void setTztWebViewCheckUpdateListener(TztWebViewCheckUpdateListener pArg0)
	{
		pTztWebViewCheckUpdateListener = pArg0;
	}
	
	public void setTztWebViewClientUrlDealListener(TztWebViewClientUrlDealListener pArg0)
	{
		pTztWebViewClientUrlDealListener = pArg0;
	}
	
	public void setTztWebViewProgressListener(TztWebViewProgressListener pArg0)
	{
		pTztWebViewProgressListener = pArg0;
	}
	
	public void setTztWebViewRequestListener(TztWebViewRequestListener pArg0)
	{
		pTztWebViewRequestListener = pArg0;
	}
	
	public void setWebServer(LocalWebServer pAjaxEngine)
	{
		this.pAjaxEngine = pAjaxEngine;
	}
	
	public void setWebTextSize(WebSettings.TextSize pTextSize)
	{
		if(getCurWebView()!=null){
			getCurWebView().getSettings().setTextSize(pTextSize);
		}
	}
}
