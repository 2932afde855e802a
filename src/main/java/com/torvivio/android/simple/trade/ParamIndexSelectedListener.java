/*
 * Stores the index picked in the spinner as the transfer view's inBankPos. Nothing is redrawn, and
 * clearing the selection is ignored.
 */
package com.torvivio.android.simple.trade;

import android.view.View;
import android.widget.AdapterView;

class ParamIndexSelectedListener implements AdapterView.OnItemSelectedListener {
	final FundTransferView owner;

	ParamIndexSelectedListener(FundTransferView view) {
		owner = view;
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterview, View view, int i, long l) {
		owner.inBankPos = i;
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterview) {
	}
}
