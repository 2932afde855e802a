/*
 * Gives the left navigation button pressed feedback by swapping its background on touch. Down and
 * move show the pressed drawable and up restores the normal one, except for products 1600 and
 * 1602.
 */
package com.torvivio.android.simple.trade;

import android.view.MotionEvent;
import android.view.View;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;

class NavLeftTouchListener implements View.OnTouchListener {
	final TitleBar owner;

	NavLeftTouchListener(TitleBar owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent evt) {
		// For products 1600 and 1602 no background is changed at all, and the event still falls
		// through unconsumed.
		if (AppController.config.productType != 1600
				&& AppController.config.productType != 1602) {
			switch (evt.getAction()) {
			case MotionEvent.ACTION_DOWN:
				v.setBackgroundResource(DataUtils.getDrawableId(this.owner
						.getContext(), "tzt_navbardownleftbg"));
				break;
			case MotionEvent.ACTION_UP:
				v.setBackgroundResource(DataUtils.getDrawableId(this.owner
						.getContext(), "tzt_navbarleftbg"));
				break;
			case MotionEvent.ACTION_MOVE:
				v.setBackgroundResource(DataUtils.getDrawableId(this.owner
						.getContext(), "tzt_navbardownleftbg"));
				break;
			default:
				break;
			}// End switch.
		}
		return false;
	}
}// End class.
