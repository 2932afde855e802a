/*
 * Lays out icon-and-label buttons in two horizontal rows, built from a table whose rows hold a
 * title and a target code. setBusy picks an ini key from the query type held in
 * viewState.columnCount and reads a '|'-separated list from it. It turns the list into that table
 * and hands it to loadGrid, which makes one GridItemView per row and splits them between the two
 * rows. Cell height comes from the bounds height minus reservedHeight, so a caller that places an
 * indicator under the grid passes that height to the five-argument constructor.
 */
package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.app.AppController;

public class EightGridView extends BasePage {

	public int buttonCount = 0;
	public GridItemView[] buttons;

	/**
	 * Height kept free below the two rows; it stays zero unless the five-argument constructor sets
	 * it.
	 */
	public int reservedHeight = 0;

	public EightGridView(Activity activity, View scroller, int queryType, Bounds bounds) {
		super(activity, scroller, bounds, queryType, false);
		// Half of this padding is put above the grid, and GridItemView subtracts twice it when
		// sizing its icon and label.
		this.padding = this.controller.isFeatureBlocked(6);

		this.setPadding(0, this.padding / 2, 0, 0);
	}

	public EightGridView(Activity activity, View scroller, int queryType, Bounds bounds, int reservedHeight) {
		this(activity, scroller, queryType, bounds);
		this.reservedHeight = reservedHeight;
	}

	public int getAvailableHeight() {
		return this.getBoundsHeight() - this.reservedHeight;
	}

	public void loadGrid(String[][] grid) {
		this.removeAllViews();
		this.buttonCount = grid.length;
		this.buttons = new GridItemView[this.buttonCount];
		this.viewState.cells = null;
		this.viewState.cells = grid;
		// two horizontal rows of buttons
		LinearLayout[] container = new LinearLayout[2];
		int i = 0;
		while (i < container.length) {
			container[i] = new LinearLayout(this.getContext());
			container[i].setOrientation(0);
			++i;
		}

		// Each row holds buttonCount / 2 buttons, and Math.max keeps the divisor at least one. For
		// example, 8 buttons on a 480-wide bounds give 480 / 4 = 120 per button.
		int buttonWidth = this.getBoundsWidth() / Math.max(1, (this.buttonCount) / 2);

		for (int j = 0; j < this.buttonCount; ++j) {
			this.buttons[j] = new GridItemView(this, this.getContext(), this, this.rootView);
			this.buttons[j].bind(DataUtils.getDrawableId(this.getContext(), "tzt_" + this.viewState.cells[j][1]),
					this.viewState.cells[j][0], this.viewState.cells[j][1]);
			LinearLayout.LayoutParams gridItemLayoutParams = new LinearLayout.LayoutParams(buttonWidth,
					this.getAvailableHeight() / 2);
			this.buttons[j].setLayoutParams(gridItemLayoutParams);

			// With an odd count the integer division puts the extra button in the second row: with
			// 9 buttons, indices 0 to 3 go in the first row and 4 to 8 in the second.
			if (j < (this.buttonCount) / 2) {
				container[0].addView(this.buttons[j]);
			} else {
				container[1].addView(this.buttons[j]);
			}
		}

		this.addView(container[0]);
		this.addView(container[1]);
		this.refreshLayout();

	}

	/**
	 * Acts only when config.enabled is set; otherwise the method changes nothing.
	 */
	public void updateContent() {
		if (AppController.config.enabled) {
			this.formInfo.sysName = this.appSettings.sysName;
			this.notifyMessage(this.viewState.sysName, "", "");
		}

	}

	@Override
	public void setBusy(boolean reload) {
		String defaultEightGridString = "";

		switch (this.viewState.columnCount) {

		case 1288: {
			defaultEightGridString = "eightgridindex";
			break;
		}
		case 1289: {
			defaultEightGridString = "eightgridindex2";
			break;
		}
		default: {
			break;
		}
		}

		String iniString = AppController.getIniConfig().getString(defaultEightGridString, 2);
		// The number of '|' separators is taken as the button count; when it is zero nothing is
		// rebuilt and only the layout is refreshed.
		this.buttonCount = NetLinkSession.countChar(iniString, '|');

		if (this.buttonCount > 0) {
			iniString = DataUtils.insertLineBreaks(iniString);
			// Commas become '|' before the text is split into buttonCount rows, whose first two
			// fields loadGrid reads as the title and the target.
			iniString = iniString.replace(",", "|");
			String[][] grid = NetLinkSession.splitLines(iniString, this.buttonCount);
			this.loadGrid(grid);
		}

		this.refreshLayout();

	}

}
