/*
 * Gives the title search view pressed feedback by swapping its background on touch. Down and move
 * show the pressed drawable and up restores the normal one, except for products 1600 and 1602.
 */
package com.torvivio.android.simple.trade;

import android.view.MotionEvent;
import android.view.View;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;

class TitleSearchTouchListener implements View.OnTouchListener {
	final TitleBar owner;

	TitleSearchTouchListener(TitleBar owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent evt) {
		// For products 1600 and 1602 no background is changed at all.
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
			}
		}
		// Returns false so the view's click listener still receives the tap.
		return false;
	}
}// End class.
