/*
 * Click handler that calls increasePrice on its NewShareOrderPanel on any click, whatever view was
 * clicked.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

class SecondActionClickListener2 implements View.OnClickListener {
	final NewShareOrderPanel owner;

	SecondActionClickListener2(NewShareOrderPanel panel) { owner = panel; }

	@Override
	public void onClick(View v) {
		owner.increasePrice();
	}
}
