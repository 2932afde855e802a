/*
 * Forwards every touch on the broadcast view to its handleTouch and returns false, so the touch is
 * not consumed and other handling still runs.
 */
package com.torvivio.android.simple.ui;

import android.view.MotionEvent;
import android.view.View;

class BroadcastTouchListener implements android.view.View.OnTouchListener {
	final BroadcastView owner;

	BroadcastTouchListener(BroadcastView owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
		this.owner.handleTouch(paramMotionEvent);
		return false;
	}
}
