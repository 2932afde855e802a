/*
 * Handles a buy click after hiding the keyboard. A logged-in user goes straight to page 1624.
 * Otherwise any popup closes, and then a pending login switches the pad view to 1624 with the
 * title 模拟炒股, or else login is requested with the page as its callback.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.PadViewGroup;
import com.torvivio.android.simple.base.PageCallback;

class BuyClickListener implements View.OnClickListener {

	final TradeBasePage page;

	BuyClickListener(TradeBasePage page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		page.controller.hideInputMethods();
		if (AppController.isLoggedIn) {
			page.openPage(1624, true);
		} else {
			page.controller.closePopupWindow();
			if (AppController.loginPending) {
				((PadViewGroup) page.controller.asViewGroupBase(page.rootView))
						.switchTo(1624);
				((PadViewGroup) page.controller.asViewGroupBase(page.rootView))
						.setTitle("模拟炒股");
			} else {
				page.controller.handleLoginRequest((PageCallback) page);
			}
		}
	}
}
