/*
 * Handles selection on a trade page's two spinners: it stores the chosen position of whichever
 * spinner fired, then refreshes the page.
 */
package com.torvivio.android.simple.trade;

import android.view.View;
import android.widget.AdapterView;

class AccountSelectListener implements AdapterView.OnItemSelectedListener {
	final TradeBasePage page;

	AccountSelectListener(TradeBasePage page) {
		this.page = page;
	}

	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (parent.hashCode() == page.accountTypeSpinner.hashCode()) {
			page.selectedBranchIndex = position;
		}
		else if (parent.hashCode() == page.branchSpinner.hashCode()) {
			// The branch index is stored one below the spinner position, so position 0 gives -1,
			// which TradeSubmitListener treats as no branch.
			page.rzrqBranchIndex = position - 1;
		}
		page.refresh();
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}
}
