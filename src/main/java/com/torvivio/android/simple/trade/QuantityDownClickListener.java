/*
 * Each click calls the owner's stepDownQuantity; which view was clicked does not matter.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

class QuantityDownClickListener implements View.OnClickListener {
	final RemarkCallback owner;

	QuantityDownClickListener(RemarkCallback owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.stepDownQuantity();
	}
}
