/*
 * Button listener that moves the news detail page back to its previous item.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

class PrevClickListener implements View.OnClickListener {
	final NewsDetailView page;

	PrevClickListener(NewsDetailView p1) {
		page = p1;
	}

	@Override
	public void onClick(View view) {
		page.goPrevious();
	}
}
