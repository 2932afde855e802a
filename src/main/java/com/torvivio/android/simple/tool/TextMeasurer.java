/*
 * Measures the pixel width and height of strings from Paint ink bounds. Width uses the instance
 * textSize when positive and a default-size Paint otherwise; height takes an explicit size. Every
 * method builds a fresh Paint per call.
 */
package com.torvivio.android.simple.tool;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

public class TextMeasurer {
	static int scale = 1;
	Typeface typeface = null;
	int textSize = 0;

	public TextMeasurer() {
		// Falls back to Typeface.DEFAULT when create returns null.
		typeface = Typeface.create("宋体", Typeface.NORMAL);
		if (typeface == null)
			typeface = Typeface.DEFAULT;
	}

	/**
	 * 测试文字宽度
	 */
	public static int measureTextWidth(String str) {
		int h;
		Paint paint;

		// A default Paint measures at the platform's default text size. str must be non-null.
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Rect rect = new Rect();
		paint.getTextBounds(str, 0, str.length(), rect);
		// Ink bounds can be narrower than Paint.measureText for the same string.
		h = Math.abs(rect.width());
		return h;
	}

	public int getTextWidth(String str) {
		// A textSize of zero or less falls back to the static default-size measurement.
		if (textSize <= 0)
			return measureTextWidth(str);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(textSize);
		Rect rect = new Rect();
		paint.getTextBounds(str, 0, str.length(), rect);
		return Math.abs(rect.width());
	}

	/**
	 * Text size for getTextWidth; 0 (the default) measures with the default paint size.
	 */
	public void setTextSize(int size) {
		textSize = size;
	}

	/**
	 * Height of the text's ink bounds at the given size.
	 */
	public int measureHeight(String str, int size) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(size);
		Rect rect = new Rect();
		paint.getTextBounds(str, 0, str.length(), rect);
		return Math.abs(rect.height());
	}
}
