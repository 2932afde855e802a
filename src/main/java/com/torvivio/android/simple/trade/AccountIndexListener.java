/*
 * Records the spinner position the user picks as the owner panel's holder index; clearing the
 * selection leaves the stored index unchanged.
 */
package com.torvivio.android.simple.trade;

import android.view.View;
import android.widget.AdapterView;

/**
 * 股东代码选择监听器
 */
class AccountIndexListener implements AdapterView.OnItemSelectedListener {

	final NewShareOrderPanel owner;
	
	AccountIndexListener(NewShareOrderPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> paramAdapterView, View paramView,
			int paramInt, long paramLong) {

		if (paramAdapterView != null) {
			// The position is the raw adapter index, starting at 0.
			owner.holderIndex = paramInt;

			int functionId = owner.viewState.columnCount;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> paramAdapterView) {

	}
	
}
