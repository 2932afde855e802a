/*
 * Background thread that fetches a drawable for one key through ImageLoader.fetchDrawable. It
 * stores the result in the owner's cache wrapped in a SoftReference, then posts it to the given
 * handler as a message with what 0 and the drawable as obj.
 */
package com.torvivio.android.simple.trade;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

class ImageLoadThread extends Thread {
	final ImageLoader owner;
	private final String key;
	private final Handler handler;

	ImageLoadThread(ImageLoader loader, String url, Handler handler) {
		owner = loader;
		this.key = url;
		this.handler = handler;
	}

	@Override
	public void run() {
		String url = key;
		Drawable drawable = ImageLoader.fetchDrawable(url);

		owner.cache.put(url, new SoftReference<Drawable>(drawable));
		Message message = handler.obtainMessage(0, drawable);
		handler.sendMessage(message);
	}
}
