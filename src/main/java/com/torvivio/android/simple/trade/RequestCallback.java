/*
 * Handles the keyboard's primary action by building a session for request 117 on the page, marking
 * it cancelled and finishing it at once. The secondary action is ignored.
 */
package com.torvivio.android.simple.trade;

import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.tool.KeyboardActionCallback;

class RequestCallback implements KeyboardActionCallback {

	final RemarkCallback page;

	RequestCallback(RemarkCallback page) {
		this.page = page;
	}

	@Override
	public void onPrimary() {
		NetLinkSession nls = new NetLinkSession(117, 1, page);
		nls.cancelled = true;
		nls.onFinish();
	}

	@Override
	public void onSecondary() {
	}
}
