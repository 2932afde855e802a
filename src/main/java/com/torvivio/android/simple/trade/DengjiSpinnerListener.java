/*
 * Records the position chosen in a FundTradePage2 spinner into the page's statusIndex. No update
 * call follows, so the page only sees the choice when it reads that field.
 */
package com.torvivio.android.simple.trade;

import android.view.View;
import android.widget.AdapterView;

class DengjiSpinnerListener implements AdapterView.OnItemSelectedListener {
	final FundTradePage2 owner;

	DengjiSpinnerListener(FundTradePage2 page) {
		this.owner = page;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (parent != null) {
			// The position is stored as given, with no check against any list size.
			owner.statusIndex = position;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
