/*
 * Click handler that calls decreasePrice on its NewShareOrderPanel on any click, whatever view was
 * clicked.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

class FirstActionClickListener2 implements View.OnClickListener {
	final NewShareOrderPanel owner;

	FirstActionClickListener2(NewShareOrderPanel panel) { owner = panel; }

	@Override
	public void onClick(View v) {
		owner.decreasePrice();
	}
}
