/*
 * Highlights the clicked tab by first giving every tab button a dark background with light text,
 * then swapping those colors on the clicked view.
 */
package com.torvivio.android.simple.trade;

import android.view.View;
import android.widget.TextView;

import com.torvivio.android.simple.app.DataUtils;

class TabClickListener implements View.OnClickListener {

	final TradeBasePage page;

	TabClickListener(TradeBasePage page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < page.tabButtons.length; i++) {
			page.tabButtons[i].setBackgroundColor(DataUtils.colorDark);
			page.tabButtons[i].setTextColor(0xfff0f0f0);
		}
		v.setBackgroundColor(0xfff0f0f0);
		((TextView) v).setTextColor(DataUtils.colorDark);
		// The clicked view's id becomes the selected tab index, and loading-done code 207 is
		// raised afterwards.
		page.selectedTabIndex = v.getId();
		page.onLoadingDone(207);
	}
}
