/*
 * On each touch of the title bar's centre area, stores in needsRefresh whether the touch is on the
 * right half. TitleSearchClickListener passes that flag on when centerLayout is clicked.
 */
package com.torvivio.android.simple.trade;

import android.view.MotionEvent;
import android.view.View;

class NavTouchListener implements View.OnTouchListener {
	final TitleBar owner;

	NavTouchListener(TitleBar titleBar) {
		this.owner = titleBar;
	}

	@Override
	public boolean onTouch(View v, MotionEvent evt) {
		if (this.owner.rightArrowButton != null) {
			if (this.owner.rightArrowButton.getVisibility() == View.VISIBLE) {
				int x = (int) evt.getX();
				// Integer half-width. Example: width 200 gives true for x=100 and false for x=99.
				this.owner.needsRefresh = x >= this.owner.centerLayout
						.getWidth() / 2;
			}// End if.
		}
		return false;
	}
}// End class.
