/*
 * Each click calls the owner's stepUpQuantity; which view was clicked does not matter.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

class QuantityUpClickListener implements View.OnClickListener {
	final RemarkCallback owner;

	QuantityUpClickListener(RemarkCallback owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.stepUpQuantity();
	}
}
