/*
 * Spinner listener for OtcFundView that ignores both selection and no-selection events. It keeps
 * the page reference but never uses it.
 */
package com.torvivio.android.simple.trade;

import android.view.View;
import android.widget.AdapterView;

class EmptySpinnerListener implements AdapterView.OnItemSelectedListener {
	final OtcFundView owner;

	EmptySpinnerListener(OtcFundView page) {
		this.owner = page;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int id, long longid) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
