/*
 * Each click calls the owner's stepUpPrice; which view was clicked does not matter.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

class PriceUpClickListener implements View.OnClickListener {
	final RemarkCallback owner;

	PriceUpClickListener(RemarkCallback owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.stepUpPrice();
	}
}
