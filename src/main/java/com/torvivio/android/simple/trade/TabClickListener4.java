/*
 * Click handler for a row of tab labels that share one parent, each carrying an Integer tag used
 * as a row index into viewState.cells.
 */
package com.torvivio.android.simple.trade;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

/**
 * Swaps highlight between tab labels found by their Integer tags and loads the tab's URL from
 * column 2 of viewState.cells.
 */
class TabClickListener4 implements View.OnClickListener {
	private final Drawable normalBackground;
	private final Drawable selectedBackground;
	final WebPageView2 page;

	TabClickListener4(WebPageView2 page, Drawable normalBackground, Drawable selectedBackground) {
		this.page = page;
		this.normalBackground = normalBackground;
		this.selectedBackground = selectedBackground;
	}

	@Override
	public void onClick(View v) {
		// Clicking the tab that is already selected only reloads the web view.
		if (page.selectedIndex == (Integer) v.getTag()) {
			page.webView.reload();
			return;
		}
		// The old label must be found before selectedIndex changes, because the lookup uses the
		// old index.
		TextView prevTextView = (TextView) ((View) v.getParent()).findViewWithTag(page.selectedIndex);
		prevTextView.setBackgroundDrawable(normalBackground);
		prevTextView.setTextColor(0xFFFFFFFF);
		v.setBackgroundDrawable(selectedBackground);
		((TextView) v).setTextColor(0xFF00316B);
		page.selectedIndex = (Integer) v.getTag();
		page.loadUrl(page.viewState.cells[page.selectedIndex][2]);
	}

}
