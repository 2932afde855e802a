/*
 * Click listener that calls its owner's goBack to leave the current page.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

class ReturnClickListener implements View.OnClickListener {
	final RemarkCallback owner;

	ReturnClickListener(RemarkCallback trade) {
		owner = trade;
	}

	@Override
	public void onClick(View view) {
		owner.goBack();
	}
}
