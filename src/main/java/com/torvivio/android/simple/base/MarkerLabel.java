/*
 * Holds a text label with a parsed colour, bounds and baseline, and paints it centred horizontally
 * in those bounds. When highlighted, draw() first adds a backdrop: a filled rectangle if no
 * BitmapHolder is given, otherwise the bitmap centred in the bounds.
 */
package com.torvivio.android.simple.base;

import android.graphics.Paint;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.tool.BitmapHolder;
import com.torvivio.android.simple.tool.CanvasPainter;

public class MarkerLabel {
	public Bounds bounds;
	public String text;
	public int colorValue;
	public int baselineY;
	public boolean highlighted;
	
	public MarkerLabel(String text, String colorText, Bounds bounds, int baselineY) {
		this.text = text;
		// If parsing throws, colorValue keeps its default of 0 and construction still succeeds.
		try {
			this.colorValue = DataUtils.parseIntSafe(colorText);
		} catch (Exception ignored) {
		}
		this.bounds = bounds;
		this.baselineY = baselineY;
	}

	public void draw(CanvasPainter painter, BitmapHolder bitmapHolder) {
		if (this.bounds == null || DataUtils.isNullOrEmpty(this.text)) {
			return;
		}
		
		int baseline = this.baselineY;
		painter.setTextSizeReturningOld(AppController.getInstance().isFeatureBlocked(AppController.getInstance().columnX));
		
		if (this.highlighted) {
			if (bitmapHolder == null) {
				painter.swapStrokeWidth(0.0f);
				painter.setAntiAlias(false);
				painter.setColor(3368703);
				painter.drawRect(this.bounds.left, 0, this.bounds.width(), this.bounds.height());
				painter.swapStrokeWidth(1.0f);
				painter.setAntiAlias(true);
				// A config.left from 1500 through 1599 selects -1, and any other value selects
				// -986896; for example, 1550 gives -1 and 1600 gives -986896.
				if(AppController.config.left >= 1500 && AppController.config.left < 1600)
					painter.setColor(-1);
				else painter.setColor(-986896);
			} else {
				// Centres the bitmap: left 100, width 80 and bitmap width 40 give dx = 100 + 20 =
				// 120. This branch sets no text colour, so the painter's current colour is used.
				int dx = this.bounds.left + (this.bounds.width() - bitmapHolder.getWidth()) / 2;
				int dy = (this.bounds.height() - bitmapHolder.getHeight()) / 2;
				
				painter.drawBitmap(bitmapHolder, dx, dy, 0);
			}
		} else {
			if(AppController.config.left >= 1500 && AppController.config.left < 1600)
				painter.setColor(-1);
			else painter.setColor(-986896);
		}
		
		int textX = this.bounds.left + this.bounds.width() / 2;
		painter.drawTextAligned(this.text, textX, baseline, Paint.Align.CENTER);
	}

	public boolean contains(int x, int y) {
		// Only x is tested, inclusive at both edges, so any y passes.
		return x >= this.bounds.left && x <= this.bounds.left + this.bounds.width();
	}
}
