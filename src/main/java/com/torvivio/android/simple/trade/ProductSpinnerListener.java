/*
 * Handles spinner picks on FundTradePanel. Depending on the page's columnCount, it stores the
 * picked position as the withdraw-type or dividend-type index, then triggers the field update for
 * the spinner.
 */
package com.torvivio.android.simple.trade;

import android.view.View;
import android.widget.AdapterView;

class ProductSpinnerListener implements AdapterView.OnItemSelectedListener {
	final FundTradePanel owner;

	ProductSpinnerListener(FundTradePanel page) {
		this.owner = page;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int id, long longid) {
		if (parent != null) {
			switch (owner.viewState.columnCount) {
			case 4123:
				// The position is stored only when it lies inside the matching list, for example
				// position 2 with a three-item list. Other columnCount values store nothing but
				// still run the update.
				if (id >= 0 && owner.withdrawTypeList != null && id < owner.withdrawTypeList.size()) {
					owner.continueIndex = id;
				}
				break;
			case 4128:
				if (id >= 0 && owner.dividendTypeList != null && id < owner.dividendTypeList.size()) {
					owner.dividendTypeIndex = id;
				}
				break;
			}
			owner.updateFieldValue(parent, 1, "");
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
