/*
 * Keeps the transfer view's two spinners on the same position. Choosing an item here records it as
 * currencyIndex and moves bankSpinner to match.
 */
package com.torvivio.android.simple.trade;

import android.view.View;
import android.widget.AdapterView;

class FirstSpinnerListener implements AdapterView.OnItemSelectedListener {
	final TransferView page;

	FirstSpinnerListener(TransferView transferView) {
		page = transferView;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view,
			int position, long id) {
		page.currencyIndex = position;

		if (null != page.bankSpinner) {
			// bankSpinner is moved only when the indices differ, so a selection that already
			// matches causes no further setSelection.
			if (page.currencyIndex != page.bankIndex) {
				page.bankSpinner.setSelection(page.currencyIndex);
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
		
	}
}
