/*
 * Each click calls the owner's stepDownPrice; which view was clicked does not matter.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

class PriceDownClickListener implements View.OnClickListener {
	final RemarkCallback owner;

	PriceDownClickListener(RemarkCallback owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.stepDownPrice();
	}
}
