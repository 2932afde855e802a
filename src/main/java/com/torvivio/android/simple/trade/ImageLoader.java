/*
 * Loads drawables from URLs and keeps soft references to them in a map keyed by URL, so the
 * garbage collector may free them under memory pressure. loadDrawable answers from the map while
 * the reference still holds an image. Otherwise it starts an ImageLoadThread with an ImageHandler
 * wrapping the callback and target view, and fetchDrawable does the blocking download.
 */
package com.torvivio.android.simple.trade;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.torvivio.android.simple.tool.LogUtil;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;

public class ImageLoader {
    /**
     * Raw map from URL to a SoftReference of a Drawable; a plain HashMap is not synchronized.
     */
    HashMap cache = new HashMap();

    /**
     * Opens a network connection and blocks until the content arrives.
     */
    public static Drawable fetchDrawable(String imageUrl) {
        InputStream inputStream = null;
        try {
            inputStream = (InputStream) new URL(imageUrl).getContent();
        } catch (Exception e) {
            LogUtil.logError("error", LogUtil.getStackTrace(e));
        }
        return Drawable.createFromStream(inputStream, "src");
    }

    // Returns the cached drawable, or starts a background load and returns null
    public Drawable loadDrawable(String imageUrl, ImageView imageView, ImageLoader2 imageCallback) {
        if (this.cache.containsKey(imageUrl)) {
            // A cleared soft reference yields null, and the image is then loaded again.
            Drawable drawable = (Drawable) ((SoftReference) this.cache.get(imageUrl)).get();
            if (drawable != null) {
                return drawable;
            }
        }
        ImageHandler imageHandler = new ImageHandler(this, imageCallback, imageView, imageUrl);
        new ImageLoadThread(this, imageUrl, imageHandler).start();
        return null;
    }
}
