/*
 * Click handler that sends the held web page back one step whenever its view is clicked.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

class ActionClickListener2 implements View.OnClickListener {
	final WebPageView2 page;

	ActionClickListener2( WebPageView2 page) {
		this.page = page;
	}

	@Override
	public void onClick(final View v) {
		page.goBack();
	}

}
