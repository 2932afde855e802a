/*
 * Stores the account spinner position in selectedIndex and, for page type 4025, copies the
 * matching accountGrid entry into the selection fields; each selection then calls
 * handleMessage(-1).
 */
package com.torvivio.android.simple.trade;

import android.view.View;
import android.widget.AdapterView;

import com.torvivio.android.simple.app.AppController;

class MoneyTypeSelectListener implements AdapterView.OnItemSelectedListener {
	final EntrustView page;

	MoneyTypeSelectListener(EntrustView page) {
		this.page = page;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
		page.accountSpinner.getSelectedItem().toString();
		page.selectedIndex = pos;
		switch (page.state.columnCount) {
		case 4025:
		
			if (page.accountGrid != null) {
				// The spinner position indexes accountGrid rows directly; column 2 becomes both
				// selectedValue and selectedName.
				page.selectedValue = page.accountGrid[page.selectedIndex][2];

				if(AppController.config.left==1602||AppController.config.left==1600){
					page.selectedValue = page.accountGrid[page.selectedIndex][2];
				}
				page.selectedName = page.selectedValue;
			}
			break;

		default:
			break;
		}
		page.handleMessage(-1);
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

}
