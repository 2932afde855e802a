/*
 * Draws a thin horizontal bar as two rounded rectangles: a white track across the view's width and
 * a blue fill from the left edge whose right edge is `progress`. Both constructors build the
 * paints. The width is read from the view on the first draw, because it is still 0 when the view
 * is constructed.
 */
package com.torvivio.android.simple.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

public class ProgressBar extends View {
	public ProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initPaints();
	}

	public ProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initPaints();
	}

	/* Initialization */
	private static boolean enabled = false;
	private final int minHeight = 5;
	/**
	 * `width` starts at 0, which makes onDraw fetch the real width; only `height` gets the 5-pixel
	 * default.
	 */
	public int width, height = minHeight;
	/**
	 * Progress is in pixels, not a fraction, because it is used directly as the fill's right edge:
	 * a value of 50 fills 50 pixels whatever the view's width.
	 */
	private float progress;
	private RectF trackRect, progressRect;
	private Paint trackPaint = null, progressPaint = null;
	private final int trackColor = Color.WHITE, progressColor = Color.rgb(30, 30, 255);

	private void initPaints() {
		// At construction the track has zero width because `width` is still 0; onDraw stretches it
		// once the view is measured.
		this.trackRect = new RectF(0, 0, width, height);
		this.trackPaint = new Paint();
		this.trackPaint.setColor(this.trackColor);
		this.trackPaint.setStyle(Paint.Style.FILL);
		this.trackPaint.setAntiAlias(true);
		this.progressPaint = new Paint();
		this.progressPaint.setColor(this.progressColor);
		this.progressPaint.setStyle(Paint.Style.FILL);
		this.progressPaint.setAntiAlias(true);
	}

	private Thread animThread = null;
	private Handler handler = new ProgressInvalidateHandler(this);

	/* Paint */
	@Override
	protected void onDraw(Canvas canvas) {
		// Any exception thrown while drawing is caught and ignored, so that frame shows whatever
		// was drawn before the failure.
		try {
			// While getWidth() still returns 0 this check passes again, so the width is retried on
			// each draw until the view has been laid out.
			if (this.width <= 0) {
				this.width = this.getWidth();
				this.trackRect.right = width;
			}
			canvas.drawRoundRect(this.trackRect, 3.0f, 3.0f, this.trackPaint);
			// The fill rectangle is rebuilt on every draw so that it follows the current progress.
			this.progressRect = new RectF(0, 0, this.progress, this.height);
			canvas.drawRoundRect(this.progressRect, 3.0f, 3.0f, this.progressPaint);
			super.onDraw(canvas);
		} catch (Exception ex) {
		}
	}
}
