package com.torvivio.android.simple.trade;

import android.view.View;
import android.widget.AdapterView;

class DengjiSpinnerListener implements AdapterView.OnItemSelectedListener {
	final FundTradePage2 owner;

	DengjiSpinnerListener(FundTradePage2 page) {
		this.owner = page;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (parent != null) {
			owner.statusIndex = position;
			// The status field is updated only for a position inside statusList. An out-of-range
			// position is still stored in statusIndex.
			if (owner.statusIndex >= 0 && owner.statusIndex < owner.statusList.size()) {
				View view_dengjistatus = owner.findViewWithTag("tradetty_dengji_status");
				owner.updateField(view_dengjistatus, 2, "");
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
