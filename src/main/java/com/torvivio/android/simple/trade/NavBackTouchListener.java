/*
 * Swaps a view's background between pressed and normal drawables as touch events arrive. Down and
 * move show the pressed image, up restores the normal one, and other actions leave it as it is.
 */
package com.torvivio.android.simple.trade;

import android.view.MotionEvent;
import android.view.View;

import com.torvivio.android.simple.app.DataUtils;

class NavBackTouchListener implements View.OnTouchListener {
	final TitleBar owner;

	NavBackTouchListener(TitleBar owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent evt) {
		switch (evt.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.setBackgroundResource(DataUtils.getDrawableId(
					this.owner.getContext(), "tzt_navbarbackdownbg"));
			break;
		case MotionEvent.ACTION_UP:
			v.setBackgroundResource(DataUtils.getDrawableId(
					this.owner.getContext(), "tzt_navbarbackbg"));
			break;
		case MotionEvent.ACTION_MOVE:
			v.setBackgroundResource(DataUtils.getDrawableId(
					this.owner.getContext(), "tzt_navbarbackdownbg"));
			break;
		default:
			break;
		}// End switch.
		// Returning false leaves the event unconsumed, so the view's own click handling still
		// runs.
		return false;
	}
}// End class.
