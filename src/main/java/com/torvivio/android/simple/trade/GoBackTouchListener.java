/*
 * On each touch, asks the owning page's web view for the GoBackOnLoad element's value and passes
 * it to a new GoBackScriptCallback.
 */
package com.torvivio.android.simple.trade;

import android.view.MotionEvent;
import android.view.View;

class GoBackTouchListener implements View.OnTouchListener {

	GoBackTouchListener(WebPageActivity pagePtr) {
		this.owner = pagePtr;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		this.owner.webView.getContent(
				"document.getElementById(\"GoBackOnLoad\").value",
				new GoBackScriptCallback(this));
		// Returning false leaves the touch unconsumed, so normal touch handling still runs.
		return false;
	}

	final WebPageActivity owner;
}
