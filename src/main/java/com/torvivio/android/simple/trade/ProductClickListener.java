/*
 * Forwards each click on a non-null view to FundTradePanel.updateFieldValue with code 1 and an
 * empty value.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

class ProductClickListener implements View.OnClickListener {
	final FundTradePanel owner;

	ProductClickListener(FundTradePanel page) {
		this.owner = page;
	}

	public void onClick(View view) {
		if (view != null) {
			owner.updateFieldValue(view, 1, "");
		}
	}
}
