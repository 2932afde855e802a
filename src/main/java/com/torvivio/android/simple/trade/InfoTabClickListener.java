/*
 * Switches the info panel's lower content to the page code given at construction. It removes the
 * current page from contentBar, calls its onShow, and builds the new page at panelHeight through
 * createPanel. It then restores every tab's normal look, marks the clicked view, adds the new page
 * and refreshes the layout.
 */
package com.torvivio.android.simple.trade;

import android.view.View;
import android.widget.TextView;

import com.torvivio.android.simple.base.PageCallback;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.AppController;

class InfoTabClickListener implements View.OnClickListener {

	final InfoPanelView owner;

	/**
	 * Holds the page code parsed from the tab's entry, not a position in tabViews.
	 */
	private final int tabIndex;

	InfoTabClickListener(InfoPanelView owner, int tabIndex) {
		this.owner = owner;
		this.tabIndex = tabIndex;
	}

	@Override
	public void onClick(View view) {
		this.owner.contentBar.removeView(this.owner.currentView);
		// The removed page must implement PageCallback, or this cast throws before any tab
		// changes.
		PageCallback page = (PageCallback) this.owner.currentView;
		page.onShow(false);

		this.owner.currentView = null;

		this.owner.currentView = this.owner.createPanel(this.tabIndex, this.owner.panelHeight, false);

		// reset all tabs, then highlight the clicked one
		for (int i = 0; i < this.owner.tabViews.length; ++i) {
			this.owner.tabViews[i].setBackgroundResource(DataUtils.getDrawableId(this.owner.getContext(),
					"tzt_infotitile"));
			this.owner.tabViews[i].setTextColor(-6316129);
			if (AppController.config.left == 2100) {
				this.owner.tabViews[i].setTextColor(-1);
			}
		}

		view.setBackgroundResource(DataUtils.getDrawableId(this.owner.getContext(), "tzt_infotitleselected"));
		((TextView) view).setTextColor(-1);
		this.owner.contentBar.addView(this.owner.currentView);
		this.owner.refreshLayout();

	}
}
