/*
 * Button listener that moves the news detail page on to its next item.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

class NextClickListener implements View.OnClickListener {
	final NewsDetailView page;

	NextClickListener(NewsDetailView p1) {
		page = p1;
	}

	@Override
	public void onClick(View view) {
		page.goNext();
	}
}
