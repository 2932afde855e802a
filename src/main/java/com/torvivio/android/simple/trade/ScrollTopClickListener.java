/*
 * Handles a click that leads home: with config enabled it makes 1000 the default code, resets
 * saved state and opens page 1000; otherwise the root view's pad group scrolls to the current
 * default code.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.PadViewGroup;

class ScrollTopClickListener implements View.OnClickListener {
	final TradeBasePage page;

	ScrollTopClickListener(TradeBasePage page) {
		this.page = page;
	}
	
	
	@Override
	public void onClick(View arg0) {
		if (AppController.config.enabled) {
			DataUtils.defaultCode = 1000;
			AppController.resetSavedState();
			page.openPage(1000, false);
		}
		else {
        	((PadViewGroup)page.controller.asViewGroupBase(page.rootView)).scrollTo(DataUtils.defaultCode, false);
		}
	}
}
