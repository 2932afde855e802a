/*
 * Records whether a title touch lands in the right half, which the title click then uses as its
 * step direction.
 */
package com.torvivio.android.simple.stockpage;

import android.view.MotionEvent;
import android.view.View;

class StockFlowTouchListener implements View.OnTouchListener {

	final StockFlowView owner;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (owner.leftArrow != null && owner.leftArrow.getVisibility() == 0) {
			int x = (int) event.getX();
			owner.touchedRight = x >= owner.titleView.getWidth() / 2;
		}
		// Returning false lets the click still fire.
		return false;
	}

	StockFlowTouchListener(StockFlowView stockflowview) {
		owner = stockflowview;
	}
}
