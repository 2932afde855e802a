/*
 * Stores the picked spinner index as the transfer view's outBankPos. When the view's cell table
 * has rows, it also copies that row's fund account and usable amount into the view's fields and
 * into whichever text views exist.
 */
package com.torvivio.android.simple.trade;

import android.view.View;
import android.widget.AdapterView;

class ParamItemSelectedListener implements AdapterView.OnItemSelectedListener {
	final FundTransferView owner;

	ParamItemSelectedListener(FundTransferView view) {
		owner = view;
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterview, View view, int i, long l) {
		owner.outBankPos = i;

		if (owner.viewState.cells != null) {
			// Only non-empty tables are read. The selected index is assumed to be a
			// valid row.
			if (owner.viewState.cells.length > 0) {
				owner.fundAccount = owner.viewState.cells[owner.outBankPos][FundTransferView.fundAccountIndex];
				// Each field is set even when its text view is null; only the display update is
				// skipped.
				if (owner.fundAccountView != null)
					owner.fundAccountView.setText(owner.fundAccount);
				owner.usableAmount = owner.viewState.cells[owner.outBankPos][FundTransferView.usableIndex];
				if (owner.usableAmountView != null)
					owner.usableAmountView.setText(owner.usableAmount);
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterview) {
	}
}
