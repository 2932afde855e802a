/*
 * Image-load callback that stores the loaded drawable in the adapter's drawables array at a fixed
 * index and sets it as the view's background.
 */
package com.torvivio.android.simple.tool;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.torvivio.android.simple.trade.ImageLoader2;

class DrawableSlotCallback implements ImageLoader2 {
	final DragListAdapter outer;
	private final int index;

	DrawableSlotCallback(DragListAdapter outer, int index) {
		this.outer = outer;
		this.index = index;
	}

	@Override
	public void loadImage(Drawable drawable, ImageView view, String url) {
		// index must lie within drawables, or the store throws.
		outer.drawables[index] = drawable;
		view.setBackgroundDrawable(drawable);
	}
}
