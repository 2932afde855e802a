package com.torvivio.android.simple.trade;

import android.view.KeyEvent;
import android.view.View;

import com.torvivio.android.simple.app.AppController;

/**
 * In local mode acts as a back key press; otherwise opens the popup. Ignored while busy.
 */
class RefreshClickListener2 implements View.OnClickListener {
	final TradeLoginView page;

	RefreshClickListener2(TradeLoginView page) {
		this.page = page;
	}
	
	
	@Override
	public void onClick(View arg0) {
		if (!page.busy) {
        	if (AppController.config.localMode) {
        		page.onKeyDown2(KeyEvent.KEYCODE_BACK);
        	}
        	else {
            	page.appSettings.openPopup();
        	}
        }
	}
}
