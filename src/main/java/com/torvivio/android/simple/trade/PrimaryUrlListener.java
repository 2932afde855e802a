/*
 * Routes link actions from the page's main web view. Page-type actions go to the page's
 * handleAction and then to the view-group handler. Stock links set the shared FormBase title
 * fields and open a stock view, and back requests exit the page. SecondaryUrlListener does the
 * same for subWebView.
 */
package com.torvivio.android.simple.trade;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.base.FormBase;
import com.torvivio.android.simple.tool.web.TztWebViewClientUrlDealListener;

import java.util.Map;

class PrimaryUrlListener implements TztWebViewClientUrlDealListener {

	PrimaryUrlListener(WebPageActivity pagePtr) {
		this.owner = pagePtr;
	}

	@Override
	public boolean OnActionCall(String actionName, Map params) {
		boolean bHandled = false;

		if (this.owner.controller.asViewGroupBase(this.owner.rootView) != null) {
			bHandled = this.owner.controller.asViewGroupBase(this.owner.rootView)
					.dialPhone(actionName);
		}

		return bHandled;
	}

	@Override
	public boolean OnActionPageType(int actionType, String param, Map params) {
		// Always reports the page-type action as handled, even when neither handler takes it. The
		// view-group handler runs only when handleAction returns false.
		boolean bHandled = true;
		if (!this.owner.handleAction(actionType, param,
				params, this.owner.webView)) {
			if (this.owner.controller.asViewGroupBase(this.owner.rootView) != null) {
				this.owner.controller.asViewGroupBase(this.owner.rootView).handleUrlAction(
						this.owner, actionType, param);
			}
		}

		return bHandled;
	}

	@Override
	public boolean OnActionStock(String stockId, String extra) {
		boolean bHandled = false;

		if (!DataUtils.isNullOrEmpty(stockId)) {

			// The stock id goes into static FormBase fields before switching; a null or empty id
			// changes nothing and returns false.
			FormBase.titleText = stockId;
			FormBase.subtitleText = "";
			FormBase.itemId = 0;

			if (AppController.config.switchWholePage)
				this.owner.onStateChanged(1600, false);
			else
				this.owner.controller.selectInGroup(FormBase.itemId,this.owner.controller.asViewGroupBase(this.owner.rootView));
			bHandled = true;
		}

		return bHandled;
	}

	@Override
	public boolean OnFinishCurrentView() {
		return false;
	}

	@Override
	public boolean OnLoadingUrl(String urlMessage, Map params) {
		return false;
	}

	@Override
	public boolean OnReturenBack() {
		this.owner.exitPage();

		return false;
	}

	final WebPageActivity owner;
}
