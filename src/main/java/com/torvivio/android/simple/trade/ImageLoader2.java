/*
 * Declares one method that loads an image for a URL into an ImageView, given a Drawable.
 */
package com.torvivio.android.simple.trade;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public interface ImageLoader2 {

	public void loadImage(Drawable layerDrawable, ImageView imageView, String url);
	
}
