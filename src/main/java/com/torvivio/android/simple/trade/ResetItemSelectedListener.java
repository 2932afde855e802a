/*
 * When an item is picked, stores its index as the transfer view's currencyPos and then calls
 * populateOutBankSpinner. The index is stored before that call runs.
 */
package com.torvivio.android.simple.trade;

import android.view.View;
import android.widget.AdapterView;

class ResetItemSelectedListener implements AdapterView.OnItemSelectedListener {
	final FundTransferView owner;

	ResetItemSelectedListener(FundTransferView view) {
		owner = view;
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterview, View view, int i, long l) {
		owner.currencySpinner.getSelectedItem().toString();
		owner.currencyPos = i;
		owner.populateOutBankSpinner();
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterview) {
	}
}
