/*
 * Calls the page's price step-up only while its price input is enabled, so clicks on a disabled
 * input change nothing.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {

	final RemarkCallback page;

	ConfirmClickListener(RemarkCallback page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		if (page.priceInput.isEnabled())
			page.stepUpPrice();
	}
}
