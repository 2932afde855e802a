/*
 * Refreshes network state for the current activity, then reopens the page's current state, with
 * state 1621 redirected to 1602.
 */
package com.torvivio.android.simple.trade;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.webserver.NetworkStateHelper;

/**
 * Saves title and server to config, then opens the page for viewState.columnCount.
 */
class LoadPageTask implements Runnable {
	final WebPageView2 page;

	LoadPageTask(WebPageView2 page) {
		this.page = page;
	}

	@Override
	public void run() {
        // Any exception from these steps is caught and ignored, so the steps after the failing one
        // are skipped without notice.
        try {
        	NetworkStateHelper.update(AppController.currentActivity, true);
            DataUtils.putConfigValue("PARAM_TITLE", page.queryState.title);
            DataUtils.putConfigValue("PARAM_HTTPServer", page.targetUrl);
            // State 1621 is not reopened itself; it resets the selected-info setting to 0 and
            // opens 1602 instead.
            if (page.viewState.columnCount == 1621) {
                    DataUtils.putConfigValue("PARAM_INFO_SELEETED", "0");
                    page.onStateChanged(1602, false);
            } else {
                    page.onStateChanged(page.viewState.columnCount, false);
            }
        } catch (Exception ex) {
        }
	}

}
