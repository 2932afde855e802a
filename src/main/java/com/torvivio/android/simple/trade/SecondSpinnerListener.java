/*
 * Mirror of the first spinner listener: choosing an item here records it as bankIndex and moves
 * currencySpinner to the same position.
 */
package com.torvivio.android.simple.trade;

import android.view.View;
import android.widget.AdapterView;

class SecondSpinnerListener implements AdapterView.OnItemSelectedListener {
	final TransferView page;

	SecondSpinnerListener(TransferView transferView) {
		page = transferView;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view,
			int position, long id) {
		page.bankIndex = position;

		if (null != page.currencySpinner) {
			// currencySpinner is moved only when the indices differ, so a matching selection
			// causes no further setSelection.
			if (page.currencyIndex != page.bankIndex) {
				page.currencySpinner.setSelection(page.bankIndex);
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
		
	}
}
