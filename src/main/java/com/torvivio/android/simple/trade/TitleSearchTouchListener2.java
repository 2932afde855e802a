/*
 * Swaps a title search view's background as touch events arrive. Down and move show the pressed
 * drawable and up restores the normal one, unless the product is 1600 or 1602.
 */
package com.torvivio.android.simple.trade;

import android.view.MotionEvent;
import android.view.View;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;

class TitleSearchTouchListener2 implements View.OnTouchListener {
	final TitleBar owner;

	TitleSearchTouchListener2(TitleBar owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent evt) {
		// For products 1600 and 1602 the background is left unchanged.
		if (AppController.config.productType != 1600
				&& AppController.config.productType != 1602) {
			switch (evt.getAction()) {
			case MotionEvent.ACTION_DOWN:
				v.setBackgroundResource(DataUtils.getDrawableId(this.owner
						.getContext(), "tzt_titlesearchdown"));
				break;
			case MotionEvent.ACTION_UP:
				v.setBackgroundResource(DataUtils.getDrawableId(this.owner
						.getContext(), "tzt_titlesearch"));
				break;
			case MotionEvent.ACTION_MOVE:
				v.setBackgroundResource(DataUtils.getDrawableId(this.owner
						.getContext(), "tzt_titlesearchdown"));
				break;
			default:
				break;
			}// End switch.
		}
		// Returns false so the view's click listener still receives the tap.
		return false;
	}
}// End class.
