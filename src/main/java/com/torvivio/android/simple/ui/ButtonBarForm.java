/*
 * Shows a row of tappable labels built from table rows and turns a completed tap into a
 * handleMessage call. forwardTableData replaces the items, marks the bar visible, lays one
 * MarkerLabel per row across equal-width slots and refreshes. A down event records the first label
 * under the finger in pressedIndex; an up event fires only if that label still contains the
 * release point.
 */
package com.torvivio.android.simple.ui;

import android.app.Activity;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.FormBase;
import com.torvivio.android.simple.base.MarkerLabel;
import com.torvivio.android.simple.tool.BitmapHolder;
import com.torvivio.android.simple.tool.CanvasPainter;

import java.util.Vector;

public class ButtonBarForm extends FormBase {

	private BitmapHolder background;
	private Vector items;
	private boolean visible;

	/**
	 * Index into items of the label pressed by the last down event, or -1 when none.
	 */
	private int pressedIndex;

	public ButtonBarForm(Activity context, View owner, int footOffset,
			Bounds bounds) {
		super(context, owner, bounds, false);
		items = new Vector();
		BroadcastView.footerOffset = footOffset;
		background = new BitmapHolder(AppController.currentActivity,
				"tzt_toolbarbg");
		background.scale(getAvailableWidth(), getBoundsHeight());
	}

	public void hide() {
		visible = false;
	}

	public void show() {
		visible = true;
	}

	public void clearItems() {
		items.removeAllElements();
		hide();
	}

	public void press(MotionEvent event,int x, int y) {
		// Starts at -1 so a touch outside every label arms nothing; with overlapping labels the
		// first one wins.
		pressedIndex = -1;
		for (int i = 0; i < items.size(); i++) {
			MarkerLabel item = (MarkerLabel) items.elementAt(i);
			if (item.contains(x, y)) {
				pressedIndex = i;
				break;
			}
		}
	}

	public void addItems(MarkerLabel[] newItems) {
		for (int i = 0; i < newItems.length; i++) {
			addItem(newItems[i]);
		}
	}

	@Override
	public void forwardTableData(String[][] values) {
		if (values != null) {
			clearItems();
			tableData = values;
			show();
			buildItems(tableData);
			refresh();
		}
	}

	public void release(MotionEvent event,int x, int y) {
		// The size check covers items cleared between down and up.
		if (pressedIndex != -1 && pressedIndex < items.size()) {
			MarkerLabel item = (MarkerLabel) items.elementAt(pressedIndex);
			pressedIndex = -1;
			if (item.contains(x, y)) {
				handleMessage(item);
			}
		}
	}

	public void addItem(MarkerLabel item) {
		items.addElement(item);
	}

	public void buildItems(String[][] array) {
		if (array != null && array.length > 0) {
			MarkerLabel[] markers = new MarkerLabel[array.length];
			// Example: width 480 with 4 rows gives slots 0-120, 120-240 and so on; a division
			// remainder stays uncovered on the right.
			int dw = bounds.width() / array.length;
			int fgSize = (bounds.height() + FormBase.getCachedDensity()) / 2;
			for (int i = 0; i < array.length; i++) {
				Bounds rc = new Bounds(i * dw, bounds.top, (i + 1)
						* dw, bounds.bottom);
				markers[i] = new MarkerLabel(array[i][0], array[i][1], rc,
						fgSize);
			}
			addItems(markers);
		}
	}

	@Override
	public void setBusy(boolean value) {
		refreshWithCheck();
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (canvas != null){
		CanvasPainter cp = painter;
		cp.setCanvas(canvas);
		if (visible) {
			if (background == null) {
				
				cp.setColor(DataUtils.colorNone);
				cp.drawRect(bounds.left
						+ 0, 0, bounds.width(),
						bounds.height());
			} else {
				cp.drawBitmap(background,bounds.left + 0, 0, 0);
			}

		}
		// Labels are drawn whether or not the bar is visible; only the background depends on that
		// flag.
		if (!DataUtils.isEmptyVector(items)) {

			cp.setColor(-986896);
			for (int i = 0; i < items.size(); i++) {
				((MarkerLabel) items.elementAt(i)).draw(cp, null);
			}
		}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final int x = (int) event.getX();
		final int y = (int) event.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			press(event, x, y);
			break;
		case MotionEvent.ACTION_UP:
			release(event, x, y);
			break;
		}

		// Returning true for every event, including down, keeps later events of the gesture
		// arriving here.
		return true;
	}
}
