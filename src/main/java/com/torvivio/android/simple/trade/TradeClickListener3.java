/*
 * Click handler that moves the page from state 50501 to 50502, from 1287 to 1107, or from 4614 to
 * 4611. From any other state it asks the configured view factory for intent 10320 and starts it
 * when both the factory and the intent exist.
 */
package com.torvivio.android.simple.trade;

import android.content.Intent;
import android.view.View;

import com.torvivio.android.simple.app.AppController;

class TradeClickListener3 implements View.OnClickListener {
	final WebPageView2 page;

	TradeClickListener3( WebPageView2 page) {
		this.page = page;
	}

	@Override
	public void onClick(final View v) {
		if (page.viewState.columnCount == 50501) {
			page.onStateChanged(50502, true);
		} else if (page.viewState.columnCount == 1287) {
			page.onStateChanged(1107, true);
		} else if (page.viewState.columnCount == 4614) {
			page.onStateChanged(4611, true);
		} else {
			if (null != AppController.config.getViewFactory()) {
				Intent intent = AppController.config.getViewFactory().createIntent(10320, null);
				if (null != intent) {
					AppController.currentActivity.startActivity(intent);
				}
			}
		}
	}

}
