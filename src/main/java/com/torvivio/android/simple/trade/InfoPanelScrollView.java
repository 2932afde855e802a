/*
 * Horizontal scroller for the paged grid that keeps the owner's page indicator in step with
 * touches. While a finger moves (action 2), the indicator shows scrollX as a fraction of
 * scrollWidth. On lift (action 1), a snap runnable is posted. When the owner has no rootView,
 * touches go straight to the base class.
 */
package com.torvivio.android.simple.trade;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

class InfoPanelScrollView extends HorizontalScrollView {

	final InfoPanelView owner;
	private final int scrollWidth;

	InfoPanelScrollView(InfoPanelView owner, Context context, int scrollWidth) {
		super(context);
		this.owner = owner;
		this.scrollWidth = scrollWidth;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled;
		if (this.owner.rootView == null) {
			handled = super.onTouchEvent(event);
		} else {
			switch (event.getAction()) {
			case 1: {
				// snap to a page shortly after the finger is lifted
				new Handler().postDelayed(new InfoPanelSnapRunnable(this,
						this.scrollWidth), 10);
				break;
			}
			case 2: {
				this.owner.indicator.setProgress(this.getScrollX()
						/ ((float) this.scrollWidth), 0, 0, 0);
			}
			}

			handled = super.onTouchEvent(event);
		}

		return handled;
	}
}
