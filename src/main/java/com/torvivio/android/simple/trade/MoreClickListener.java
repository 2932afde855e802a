/*
 * Opens page 1012 through the owner when the trailing label of the tab bar is clicked.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

class MoreClickListener implements View.OnClickListener {

	final InfoPanelView owner;

	MoreClickListener(InfoPanelView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		this.owner.openPage(1012, true);
	}
}
