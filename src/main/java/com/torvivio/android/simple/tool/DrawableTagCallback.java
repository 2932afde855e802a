/*
 * Image-load callback that keeps the loaded drawable in the adapter's drawables slot for its index
 * and shows it as the view background.
 */
package com.torvivio.android.simple.tool;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.torvivio.android.simple.trade.ImageLoader2;

class DrawableTagCallback implements ImageLoader2 {
	final DragListAdapter outer;
	private final int index;

	DrawableTagCallback(DragListAdapter outer, int index) {
		this.outer = outer;
		this.index = index;
	}

	@Override
	public void loadImage(Drawable drawable, ImageView view, String url) {
		// index must be inside drawables, or the write throws.
		outer.drawables[index] = drawable;
		view.setBackgroundDrawable(drawable);
	}
}
