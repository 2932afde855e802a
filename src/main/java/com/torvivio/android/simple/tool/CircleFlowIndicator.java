package com.torvivio.android.simple.tool;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * A row of count dots for a ViewFlow or a paged grid; the filled dot sits at the flow's position,
 * e.g. 0.5 is half way from the first page to the second. The dots are centred in the width given
 * by setWidth, or in the view's own width.
 */
public class CircleFlowIndicator extends View {
	public int count = 2;
	float position;
	int width;
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleFlowIndicator(Context context) {
		super(context);
	}

	public void setWidth(int width) {
		this.width = width;
		invalidate();
	}

	// position is the scroll offset in pages; x, y and oldX are the scroll that gave it.
	public void setProgress(float position, int x, int y, int oldX) {
		this.position = position;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Dots of radius r, 4r apart.
		int r = getHeight() / 4;
		// The row of dots spans (4·count − 2)·r. Example: count 3, r 5 and width 100 give centres
		// at 30, 50 and 70.
		int left = ((width > 0 ? width : getWidth()) - (count * 4 - 2) * r) / 2 + r;
		paint.setColor(Color.GRAY);
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * 4 * r, getHeight() / 2, r, paint);
		}
		paint.setColor(Color.WHITE);
		// A fractional position draws the filled dot between two grey ones.
		canvas.drawCircle(left + position * 4 * r, getHeight() / 2, r, paint);
	}
}
