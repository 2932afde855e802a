/*
 * Handles a close click: with config enabled it sends the page a back-key action, otherwise it
 * closes the controller's popup window. Clicks are ignored while a refresh is pending.
 */
package com.torvivio.android.simple.trade;

import android.view.KeyEvent;
import android.view.View;

import com.torvivio.android.simple.app.AppController;

class RefreshClickListener2 implements View.OnClickListener {
	final TradeBasePage page;

	RefreshClickListener2(TradeBasePage page) {
		this.page = page;
	}
	
	
	@Override
	public void onClick(View arg0) {
		if (!page.pendingRefresh) {
        	if (AppController.config.enabled) {
        		page.onAction(KeyEvent.KEYCODE_BACK);
        	}
        	else {
            	page.controller.closePopupWindow();
        	}
        }
	}
}
