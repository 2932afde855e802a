/*
 * Flips the info panel between its two layouts by calling togglePanel on every click.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

class InfoPanelToggleListener implements View.OnClickListener {

	final InfoPanelView owner;

	InfoPanelToggleListener(InfoPanelView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		this.owner.togglePanel();
	}
}
