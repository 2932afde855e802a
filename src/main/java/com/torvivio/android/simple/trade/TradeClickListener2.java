/*
 * Forwards each click on a non-null view to FundTradePage2.updateField with code 1 and an empty
 * value.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

class TradeClickListener2 implements View.OnClickListener {
	final FundTradePage2 owner;

	TradeClickListener2(FundTradePage2 page) {
		this.owner = page;
	}

	public void onClick(View view) {
		if (view != null) {
			owner.updateField(view, 1, "");
		}
	}
}
