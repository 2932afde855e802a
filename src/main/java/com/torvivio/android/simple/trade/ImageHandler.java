/*
 * A Handler tied to one image view and URL: each message it receives carries a Drawable in obj,
 * which it passes with that view and URL to the callback's loadImage.
 */
package com.torvivio.android.simple.trade;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

class ImageHandler extends Handler
{
		final ImageLoader loader;
		private final ImageLoader2 callback;
		private final ImageView imageView;
		private final String imageUrl;
		
		ImageHandler(ImageLoader loader, ImageLoader2 callback, 
				ImageView imageView, String imageUrl){
			this.loader = loader;
			this.callback = callback;
			this.imageView = imageView;
			this.imageUrl = imageUrl;
		}
		
		@Override
		public void handleMessage(Message message){
			// A non-Drawable obj fails this cast with ClassCastException; a null obj passes
			// through as null.
			callback.loadImage((Drawable)message.obj, imageView, imageUrl);
		}
				
	}
