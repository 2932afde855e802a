/*
 * Receives the value GoBackTouchListener reads from the page's GoBackOnLoad element and prints it
 * to standard output.
 */
package com.torvivio.android.simple.trade;

import com.torvivio.android.simple.tool.web.TztWebViewJavaScriptCallBack;

class GoBackScriptCallback implements TztWebViewJavaScriptCallBack {

	GoBackScriptCallback(GoBackTouchListener listener) {
		this.owner = listener;
	}

	@Override
	public void OnCallBack(Object data) {
		System.out.println(data);
	}

	final GoBackTouchListener owner;
}
