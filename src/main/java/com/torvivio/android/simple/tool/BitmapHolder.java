/*
 * Wraps one Bitmap that comes from a drawable resource (by ID or by name) or is handed in
 * directly, and can rescale it right after loading. A failed load leaves bitmap null instead of
 * throwing, so callers check isEmpty or the zero sizes from getWidth and getHeight. scale replaces
 * the held bitmap with a resized copy, so later reads see the new size.
 */
package com.torvivio.android.simple.tool;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import com.torvivio.android.simple.app.DataUtils;

public final class BitmapHolder {
	public Bitmap bitmap;

	/**
	 * Scales to height d and keeps the aspect ratio with integer math: a 200x100 bitmap with d=50
	 * gives width 200*50/100=100, so 100x50.
	 */
	public BitmapHolder(Context context, int resourceID, int d) {
		this(context, resourceID);
		if (bitmap == null)
			return;
		int w1 = bitmap.getWidth();
		int h1 = bitmap.getHeight();
		int w = w1 * d / h1;
		scale(w, d);
	}

	/**
	 * A non-positive w or h keeps that side's original size, so w=0,h=80 on 200x100 gives 200x80
	 * without keeping the ratio.
	 */
	public BitmapHolder(Context context, int resourceID, int w, int h) {
		this(context, resourceID);
		if (bitmap == null)
			return;
		if (w <= 0)
			w = bitmap.getWidth();
		if (h <= 0)
			h = bitmap.getHeight();
		scale(w, h);
	}

	public BitmapHolder(Context context, int resourceID) {
		// Any exception, including a drawable that is not a BitmapDrawable and so fails the cast,
		// is swallowed and leaves bitmap null.
		try {
			if (resourceID > 0) {
				Resources res = context.getResources();
				BitmapDrawable drawAvatar = (BitmapDrawable) res
						.getDrawable(resourceID);
				setBitmapFromDrawable(drawAvatar);
			} else {
				this.bitmap = null;
			}
		} catch (Exception e) {
		}
	}

	public int getWidth() {
		return bitmap == null ? 0 : bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap == null ? 0 : bitmap.getHeight();
	}

	/**
	 * Callers in this class reach it only after checking that bitmap is non-null.
	 */
	public Bitmap scale(int newWidth, int newHeight) {
		// 获得图片的宽高
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		return this.bitmap;

	}

	public Bitmap setBitmapFromDrawable(BitmapDrawable drawAvatar) {
		this.bitmap = drawAvatar.getBitmap();
		return bitmap;
	};

	public BitmapHolder(Context context, String bmpName) {
		this(context, DataUtils.getDrawableId(context, bmpName));
	}

	public boolean isEmpty() {
		return this.bitmap == null;
	}

	public BitmapHolder(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
