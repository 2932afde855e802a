/*
 * Receives one message per fade step from fadeStep, on the thread that built the page. While
 * shouldFinish is false, it applies the new alpha and opens the default pad page once head data
 * has arrived. When shouldFinish turns true, it stops the ticker and the request timers and then
 * opens the next page.
 */
package com.torvivio.android.simple.trade;

import android.os.Handler;
import android.os.Message;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.PadViewGroup;

class HeadPageHandler extends Handler
{
	  final HeadPage page;

	  HeadPageHandler( final HeadPage page)
	  {
	    super();
	    this.page =  page;
	  }

	  @Override
	  public void handleMessage( Message msg)
	  {
	    if (this.page.shouldFinish())
	    {
	    	// loadState 2 ends the ticker loop, and stopped keeps shouldFinish false from now on,
	    	// so this branch runs once.
	    	this.page.loadState = 2;
	    	this.page.appSettings.headPageDone = true;
	    	this.page.stopped = true;
	    	this.page.controller.status = 3;
	    	this.page.pageRequest.clearTimers();
	    	this.page.welcomeRequest.clearTimers();
	    	
	      if (AppController.config.enabled)
	      {
	    	// Blocks any further request sends.
	    	this.page.requestFailed = true;
	        // The cached token is kept only for that exact cookie path; a valid token opens page
	        // 1010.
	        if (!"[20140729]001".equals(this.page.controller.cookiePath))
	        	AppController.cachedToken = "";
	        if (AppController.isValidToken(AppController.cachedToken))
	        {
	          int errorCode = 1010;
	          this.page.openPage(errorCode, false);
	        }
	        else if (!DataUtils.isNullOrEmpty(AppController.getInstance().locationText))
	        {
	          int indexError;
	          String errorString = AppController.getInstance().locationText;
	          // The page id sits between "//" and "?" of the pending location.
	          try
	          {
	            String startParam = "//";
	            int n = errorString.indexOf(startParam);
	            n += startParam.length();
	            String endParam = "?";
	            int m = errorString.indexOf(endParam);
	            String externName = errorString.substring(n, m);
	            indexError = Integer.parseInt(externName);
	          }
	          catch (Exception e)
	          {
	            indexError = DataUtils.defaultCode;
	          }
	          // Cleared so the location is used only once.
	          AppController.getInstance().locationText = "";
	          this.page.openPage(DataUtils.mapErrorCode(indexError), false);
	        }
	        else
	        {
	        	this.page.openPage(DataUtils.defaultCode, false);
	        }
	      }
	      else
	      {
	    	  // Except for appType 1003 with no login pending, the pad view switches to the
	    	  // default page; that one case instead tries an auto-connect on first entry.
	    	  if( (AppController.config.appType ==  1003 && AppController.loginPending) || (AppController.config.appType !=  1003) ) {
	    		  PadViewGroup group = (PadViewGroup)  this.page.controller.asViewGroupBase(this.page.rootView);
	    		  group.switchPage( DataUtils.defaultCode, false);
	    	  }
	    	  else if( this.page.firstEntry )
	    	  {
	    		  this.page.firstEntry = false;
	    		  this.page.connectIfReady();
	    	  }
	    	  
	    	if (this.page.appSettings.urlChanged)
	        {
	          this.page.controller.showPopup( 1961, null, null, this.page.controller.asViewGroupBase(this.page.rootView));
	        }
	      }
	    }
	    else
	    {
	      if ( this.page.headDataLoaded)
	      {
	    	  this.page.headDataLoaded = false;
	    	  this.page.openDefaultPadPage();
	      }
	      this.page.applyAlpha();
	    }
	  }
}
