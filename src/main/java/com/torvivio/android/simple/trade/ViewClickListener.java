/*
 * Forwards every non-null click to the owning page's onViewClick; a null view is ignored.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

class ViewClickListener implements View.OnClickListener {

	ViewClickListener(WebPageActivity page) {
		this.owner = page;
	}

	@Override
	public void onClick(View view) {
		if (view != null)
			this.owner.onViewClick(view);
	}

	final WebPageActivity owner;
}
