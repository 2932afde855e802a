/*
 * Copies the position chosen in the page's normal account spinner into normalIndex; clearing the
 * selection leaves it unchanged.
 */
package com.torvivio.android.simple.trade;

import android.view.View;
import android.widget.AdapterView;

class AccountSelectListener2 implements AdapterView.OnItemSelectedListener {
	final EntrustView page;

	AccountSelectListener2(EntrustView page) {
		this.page = page;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
		page.normalAccountSpinner.getSelectedItem().toString();
		page.normalIndex = pos;

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

}
