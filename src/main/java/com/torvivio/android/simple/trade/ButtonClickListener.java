/*
 * Forwards each click on a non-null view to OtcFundView.applyFieldAction with code 1 and an empty
 * value.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

class ButtonClickListener implements View.OnClickListener {
	final OtcFundView owner;

	ButtonClickListener(OtcFundView page) {
		this.owner = page;
	}

	@Override
	public void onClick(View v) {
		if (v != null) {
			owner.applyFieldAction(v, 1, "");
		}
	}
}
