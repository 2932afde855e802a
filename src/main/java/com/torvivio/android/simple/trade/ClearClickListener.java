/*
 * Copies the page's available amount into the quantity input and refreshes the input state;
 * nothing happens when the page has no quantity input.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

class ClearClickListener implements View.OnClickListener {

	final RemarkCallback page;

	ClearClickListener(RemarkCallback page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		if (page.quantityInput != null) {
			page.quantityInput.setText(page.availableAmount);
			page.refreshInput();
		}
	}
}
