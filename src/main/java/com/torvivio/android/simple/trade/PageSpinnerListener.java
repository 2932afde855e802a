/*
 * Stores the chosen spinner position as the owner's page index, then either calls isAllowed or
 * requests data by type, depending on the global query mode.
 */
package com.torvivio.android.simple.trade;

import android.view.View;
import android.widget.AdapterView;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.PadViewGroup;

class PageSpinnerListener implements AdapterView.OnItemSelectedListener {

	final EntrustView owner;
	
	PageSpinnerListener(EntrustView owner) {
		this.owner = owner;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		owner.viewState.pageIndex = position;
		if (AppController.config.queryMode == 0) {
			owner.isAllowed(1, -1, 0);
		}
		else {
			owner.requestByType(1);
		}
		
		// When config.enabled is false, the root view's PadViewGroup is also told the selected
		// page; the cast expects the controller to return a PadViewGroup for that view.
		if (!AppController.config.enabled) {
			// Padviewgroup记录所选的分页
			PadViewGroup padViewGroup = (PadViewGroup) owner.controller.asViewGroupBase(owner.rootView);
			padViewGroup.selectPage(owner.viewState.pageIndex);
		}
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
	
}
