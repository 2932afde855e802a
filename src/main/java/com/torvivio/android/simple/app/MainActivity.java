/*
 * Hosts the app's page system: onCreate builds a PageController over the tzt_main layout, and the
 * lifecycle, result, key and menu callbacks pass on to it or to its current pageView. Static
 * fields and the AppController singleton carry state between this activity, its pages and later
 * recreations. On each resume it refreshes registered network callbacks, reloads a pending page,
 * and checks a login link whose text is parsed into a code for the content view. Orientation
 * changes on chart pages switch, lock or unlock layouts, and focus changes record the visible
 * screen area in appState.
 */
package com.torvivio.android.simple.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.torvivio.android.simple.base.PageCallback;
import com.torvivio.android.simple.stockpage.StockFlowView;
import com.torvivio.android.simple.stockpage.StockPagerView;
import com.torvivio.android.simple.tool.LogUtil;
import com.torvivio.android.simple.tool.softupdatetip.TztSoftUpdateTipView;
import com.torvivio.android.simple.ui.TechCanvasView;
import com.torvivio.android.simple.ui.TrendView;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MainActivity extends android.app.Activity {
	/**
	 * Start page code for PageController. onCreate turns any value at or below zero into 2004, and
	 * being static it outlives a recreated activity in the same process.
	 */
	public static int requestCode=0;
	/**
	 * When above zero, onResume reloads that page and sets it back to 0, so each pending request
	 * is served once.
	 */
	public static int pendingCode=0;
	PageController viewGroupManager;
	/**
	 * Set in onKeyDown and cleared in onKeyUp, so a key-up reaches the page only after a key-down
	 * seen here.
	 */
	private boolean keyDown=false;
	public int mode=0;
	public AppController appState;
	private boolean active=false;
	/**
	 * Returns the MD5 of b as 32 uppercase hex characters, high nibble first for each byte, or the
	 * empty string if any exception occurs.
	 */
	public final String md5Hex(byte [] b) { 
		char hexDigit[] = {
		     '0', '1', '2', '3', '4', '5', '6', '7',
		     '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
		    }; 

		String ret="";
		try {
		
          MessageDigest md = MessageDigest.getInstance("MD5"); 
          md.update(b);
          byte[] data = md.digest();
          int l = data.length; 
          char out[] = new char[l * 2];
            int k = 0;
            for (int i = 0; i < l; i++) { 
                byte byte0 = data[i];
                // The byte is sign-extended to int, but the shift then mask still gives its high
                // nibble: 0xB4 (-76) yields 'B' here and '4' on the next line.
                out[k++] = hexDigit[byte0 >>> 4 & 0xf];
                out[k++] = hexDigit[byte0 & 0xf];
            } 
            ret = new String(out);
        }
        catch   (Exception  e) {}
		return ret;
	}
	
	// accepts the link only from a caller with the expected signature and a verify code of this or the previous window
	public void handleLoginScheme(){		
        String scheme=getIntent().getScheme();
        // Any exception here, such as a null scheme or a From package that is not installed,
        // leaves locationText as it was.
        try{
        	if(scheme.equals("com.zxjt20140213"))
        	{            		
        		Uri uri =  getIntent().getData();
        		String from=uri.getQueryParameter("From");
        		String verifyCode=uri.getQueryParameter("VerifyCode");
        		PackageManager localPackageManager =  getPackageManager();
        		PackageInfo localPackageInfo =  localPackageManager.getPackageInfo(from, PackageManager.GET_SIGNATURES);
        		// Only the first signing certificate of the calling package is hashed and compared
        		// with the fixed value below.
        		String md5=md5Hex(localPackageInfo.signatures[0].toByteArray());
      	  	
        		// Codes are per hour. preTime is ten minutes earlier, so it names the previous
        		// hour only during the first ten minutes of an hour, when a code from that hour is
        		// still accepted.
        		SimpleDateFormat format=new SimpleDateFormat("yyyy年MM月dd日HH");
        		Date curTime=new Date(System.currentTimeMillis());//获取当前时间     	  
        		Date preTime=new Date(System.currentTimeMillis()-10*60*1000);
        		String curTimeString=format.format(curTime);
        		String preTimeString=format.format(preTime);
        		// The expected code is md5Hex of the fixed prefix plus the hour string, so it only
        		// matches an uppercase hex verify code.
        		String curTimeCoded=md5Hex(("98A6788BEEAEAA9446E0A7D146D222BE"+curTimeString).getBytes());
        		String preTimeCoded=md5Hex(("98A6788BEEAEAA9446E0A7D146D222BE"+preTimeString).getBytes());
        		if(md5.equals("98A6788BEEAEAA9446E0A7D146D222BE")&&(curTimeCoded.equals(verifyCode)||preTimeCoded.equals(verifyCode)))
        		{
        			// The still-encoded scheme-specific part is kept for onResume to parse, with
        			// locationState marking the accepted link.
        			AppController.getInstance().locationText=uri.getEncodedSchemeSpecificPart();
        			AppController.getInstance().locationState="1";
        		}
        		else
        		{
        			// A failed check clears any earlier text, so onResume ignores this link.
        			AppController.getInstance().locationText="";
        		}
        	}
        }
        catch(Exception ex){}
	}
	/**
	 * Stores the page with CurrentView only when it has an action handler; onResume refreshes
	 * network callbacks only while one is stored.
	 */
	public void detachView() {
		if(viewGroupManager.pageView != null&& viewGroupManager.pageView.actionHandler != null )
		{
			CurrentView.setCurrent(viewGroupManager.pageView);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		viewGroupManager.onActivityResult(requestCode,resultCode,data);
	}
	@Override
    public void onSaveInstanceState(Bundle outState) {
        detachView();
        super.onSaveInstanceState(outState);
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		LogUtil.logError("onConfigurationChanged", newConfig.toString());
		super.onConfigurationChanged(newConfig);
		// All orientation handling below runs only with debugMode on and config.enabled true.
		if(AppController.debugMode)
		{

			if(!AppController.config.enabled){
				return;
			}
			
			
			PhoneViewGroup pageView=(PhoneViewGroup)this.viewGroupManager.pageView;
			// Content that is none of these four views and is not claimed by the helper gets no
			// landscape handling: in portrait the screen is locked to portrait, and either way the
			// method returns.
			if(!(pageView.contentView instanceof StockPagerView)
					&&!(pageView.contentView instanceof StockFlowView)
					&&!(pageView.contentView instanceof TrendView)
					&&!(pageView.contentView instanceof TechCanvasView)
					&&(AppController.config.getHelper()==null
					|| !AppController.config.getHelper().isHandled(pageView)))
			{
				if(appState.isPortrait())
				{
					if(AppController.debugMode)
					{
						AppController.lockPortrait();
					}
				}	
				return ;
			}
			View curView = pageView.contentView;
			// The helper may map the content to the view to inspect; a null result falls back to
			// the content view.
			if(appState.isLandscape())
			{
				if(AppController.config.getHelper()!=null)
				{
					curView=AppController.config.getHelper().resolveView(curView);
				}
				if(curView==null) curView = pageView.contentView;
				if(!(curView instanceof StockPagerView) )
				{
					if(AppController.debugMode)
					{
						AppController.lockPortrait();
					}
				}
				else
				{
					// A StockPagerView page of 1004 also shows the update tip with 1601, and a
					// page with swipe enabled switches to page 1587.
					int curCode=((StockPagerView)curView).getPageId();
					if(curCode==1004)
					{
						TztSoftUpdateTipView myAdsView =
								new TztSoftUpdateTipView(this,AppController.currentActivity);
						myAdsView.setHostGroup(pageView);
						myAdsView.show(1601);
					}
					if(AppController.config.isSwipeEnabled(curCode) && AppController.debugMode)
					{
						pageView.switchPage(1587);
					}
				}
			}
			else if(appState.isPortrait())
			{
				if(AppController.config.getHelper()!=null)
				{
					curView=AppController.config.getHelper().resolveBackView(curView);
				}
				if(curView==null) curView = pageView.contentView;
				
				// Back in portrait, a flow view is left by going back one step, and orientation is
				// unlocked again.
				if(curView instanceof StockFlowView)
				{
					
					pageView.ensurePanels();
					PageNavigator navigator=pageView.actionHandler;
					navigator.goBack(-1,"");	
					if(AppController.debugMode)
					{
						AppController.unlockOrientation();
					}
				}
			}
		}
	}
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppController.currentActivity = this;
		appState= AppController.getInstance();
		LogUtil.logError("", "onCreate()");

		if(requestCode<=0) 
		{
			requestCode=2004;
		}
		// The window feature has to be requested before setContentView adds content, or the
		// platform rejects the request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(DataUtils.getLayoutId(this, "tzt_main"));
		viewGroupManager = new PageController(this,
				DataUtils.getViewId(this,"tztViewGroupLinearLayout"), 
				DataUtils.getViewId(this,"tztViewGroup"),
				DataUtils.getViewId(this,"tztkeyboardview"),requestCode);
		// exitFlag is reset before start so the new page controller begins in a running state.
		AppController.getInstance().exitFlag = false;
		viewGroupManager.start();	
		// the crash handler compares the crashed page with requestCode to decide on a restart
		CrashHandler.getInstance().setCurrentView(viewGroupManager.pageView);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if(AppController.config.enabled)
		{
			appState.showPopup(1514, null, null,viewGroupManager.pageView);
			// no system menu: false leaves the panel unprepared, so the next menu key shows the grid again
			return false;
		}
		else
		{
			return super.onCreateOptionsMenu(menu);
		}
	}

	@Override
	protected void onDestroy() {
		AppController.getInstance().flushStockBuffer();
		super.onDestroy();

		LogUtil.logError("onDestroy", "onDestroy");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		keyDown=true;
		// Every key goes to the current page and is reported as handled, so the activity's default
		// key handling, back included, does not run.
		viewGroupManager.pageView.onKeyDown(keyCode, event);
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if(keyDown)
		{
			keyDown=false;
			viewGroupManager.pageView.onKeyUp(keyCode, event);
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogUtil.logError("", "onPause");
		detachView();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.logError("ISDEALPUSHReq", "ISDEALPUSHReq:"+tztActivityMsg.dealingPush );
		// Callbacks are refreshed only when no push message is in progress and detachView recorded
		// a page.
		if( tztActivityMsg.dealingPush == false && CurrentView.getCurrent() != null ){

			if(DataUtils.netCallbackFourth!= null)
			{

				DataUtils.netCallbackFourth.refresh();
			}

			if(DataUtils.netCallbackFirst!= null)
			{
				DataUtils.netCallbackFirst.refresh();
			}
			if(DataUtils.netCallbackThird!= null)
			{

				DataUtils.netCallbackThird.refresh();
			}
		}
		appState.cellSize++;
		// Cleared here and set again in onStop, so isBusy is true only between a stop and the next
		// resume.
		appState.isBusy = false;
		LogUtil.logError("", "onResume");	
       if(pendingCode>0 && viewGroupManager.pageView!=null)
       {
    	   viewGroupManager.pageView.reloadPage(pendingCode);
    	   pendingCode=0;
       }
       // Rechecks the link from getIntent() on each resume, so the hour window decides whether a
       // repeated resume still accepts it.
       handleLoginScheme();
       if(!DataUtils.isNullOrEmpty(AppController.getInstance().locationText))
       {
    	   if(viewGroupManager!=null&&viewGroupManager.pageView!=null
    			   &&viewGroupManager.pageView.contentView!=null)
           {    	   
        	   String url=AppController.getInstance().locationText;
               int errorCode=-1;
               try{
                 // Keeps the text between the first "//" and the first "?". For "//1234?From=p"
                 // this parses 1234, while a missing "?" or a non-number throws and falls back to
                 // DataUtils.defaultCode.
                 url=url.substring(url.indexOf("//")+"//".length(),url.indexOf("?"));
                 errorCode=Integer.parseInt(url);        	   
               }
               catch(Exception ex){ errorCode=DataUtils.defaultCode;} 
               // Cleared only once a content view exists; otherwise the text stays for a later
               // resume.
               AppController.getInstance().locationText="";
               if(viewGroupManager.pageView.contentView instanceof PageCallback)
        	   {
            	   ((PageCallback)viewGroupManager.pageView.contentView).onStateChanged(DataUtils.mapErrorCode(errorCode), false);
        	   }
               
           }
       }
	   // The controller resumes last, after any reload or link code has reached the page.
	   viewGroupManager.resume();	
	}
	@Override
	protected void onStop() {
		super.onStop();
		appState.isBusy = true;
		LogUtil.logError("", "onStop");
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that reach the activity are consumed.
		return true;
	}
	@Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Rect rect= new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);        
        // bottomH is the display height below the visible frame, e.g. a 1920 display with a frame
        // bottom of 1800 gives 120.
        int screenBottom = getWindow().getWindowManager().getDefaultDisplay().getHeight();
        int bottomH=screenBottom - rect.bottom;
        int topPos=rect.top;
        // A frame starting at 0 takes its bottom offset from colorDown instead; otherwise the
        // frame top and the height below it are stored.
        if(topPos==0)
        {
        	appState.areaTop=0;
        	appState.bottomOffset=appState.areaTop==0?appState.colorDown-rect.bottom:0;
        }
        else
        {
        	appState.areaTop=topPos;
        	appState.bottomOffset=bottomH;
        }
    }

}
