/*
 * Click listener that asks its owner page to refresh its shown content.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
	final RemarkCallback owner;

	RefreshClickListener(RemarkCallback sub) {
		owner = sub;
	}

	@Override
	public void onClick(View view) {
		owner.refresh();
	}
}
