/*
 * Routes actions raised by the web view client to the page and its enclosing view group. Phone
 * calls and stock addresses go straight to the view group. Page-type actions may first record a
 * pending URL and login settings on the page, then go to the view group's URL handler.
 */
package com.torvivio.android.simple.trade;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.tool.web.TztWebViewClientUrlDealListener;

import java.util.Map;

class BrowserUrlDealListener implements TztWebViewClientUrlDealListener {
	final WebPageView2 page;

	BrowserUrlDealListener(final WebPageView2 page) {
		this.page = page;
	}

	@Override
	public boolean OnActionCall(final String url, final Map param) {
		boolean handled = false;
		// With no enclosing view group, the call is reported as unhandled.
		if (null != page.controller.asViewGroupBase(page.rootView)) {
			handled = page.controller.asViewGroupBase(page.rootView).dialPhone(url);
		}
		return handled;
	}

	@Override
	public boolean OnActionPageType(final int ACTIONPAGETYPE, final String url, final Map param) {
		// For type 10090 when logged in, the target loads at once (falling back to calling the
		// named script) and true is returned without involving the view group. When logged out,
		// the target is kept as pendingUrl and the login settings are saved.
		if (ACTIONPAGETYPE == 10090) {
			page.extraText = (String) param.get("loginkind");

			page.extraValue = (String) param.get("logintype");

			String destUrl = (String) param.get("url");

			if (AppController.accountLoggedIn) {
				if (DataUtils.isNullOrEmpty(destUrl)) {
					destUrl = "javascript:" + ((String) param.get("jsfuncname"));
				}

				page.loadUrl(destUrl);
				return true;
			} else {
				page.pendingUrl = "";
				page.pendingUrl = (String) param.get("url");

				if (DataUtils.isNullOrEmpty(page.pendingUrl)) {
					page.pendingUrl = (String) param.get("jsfuncname");
					if (null == page.pendingUrl) {
						page.pendingUrl = (String) param.get("JsFuncName");
					}
					page.pendingUrl = "javascript:" + page.pendingUrl;
				}

				if (DataUtils.isNullOrEmpty(page.extraValue)) {
					page.extraValue = "1";
				}
				if (page.extraValue.equals("1")) {
					if (DataUtils.isNullOrEmpty(page.extraText)) {
						page.extraText = "1";
					}
				}
				// Any logintype other than 1 is saved as 2, so 3 gives logintype=2. An empty one
				// first defaults to 1, and then an empty loginkind also becomes 1.
				DataUtils.putConfigValue("PARAM_TRADE_LOGINTYPE", "logintype=" + (page.extraValue.equals("1") ? page.extraValue : "2"));
				DataUtils.putConfigValue("PARAM_ACTIONPAGETYPE_PARAM", "loginkind=" + page.extraText);
			}
		} else if (ACTIONPAGETYPE == 10063) {
			page.pendingUrl = "";
			// Unlike the 10090 branch, the script name is stored without a javascript: prefix.
			page.pendingUrl = (String) param.get("jsfuncname");
		}

		if (null != page.controller.asViewGroupBase(page.rootView)) {
			page.controller.asViewGroupBase(page.rootView).handleUrlAction(page, ACTIONPAGETYPE, url);
		}

		return false;
	}

	@Override
	public boolean OnActionStock(final String url, final String szContnet) {
		boolean handled = false;
		// Any non-empty url counts as handled, even when no view group is there to take it.
		if (!DataUtils.isNullOrEmpty(url)) {
			if (null != page.controller.asViewGroupBase(page.rootView)) {
				page.controller.asViewGroupBase(page.rootView).handleAddressInput(page, url);
			}
			handled = true;
		}
		return handled;
	}

	@Override
	public boolean OnFinishCurrentView() {
		return false;
	}

	@Override
	public boolean OnLoadingUrl(final String url, final Map param) {
		return false;
	}

	@Override
	public boolean OnReturenBack() {
		page.navigateBackDefault();
		return false;
	}

}
