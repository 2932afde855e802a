/*
 * Click handler that passes any non-null clicked view to the panel's handleViewAction, in mode 1
 * with an empty value.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
	final NewShareOrderPanel owner;

	ItemClickListener(NewShareOrderPanel panel) { owner = panel; }

	@Override
	public void onClick(View v) {
		if (v == null) return;
		
		owner.handleViewAction(v, 1, "");
	}
}
