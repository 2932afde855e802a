/*
 * Calls the page's price step-down only while its price input is enabled, so clicks on a disabled
 * input do nothing.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

	final RemarkCallback page;

	CancelClickListener(RemarkCallback page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		if (page.priceInput.isEnabled())
			page.stepDownPrice();
	}
}
