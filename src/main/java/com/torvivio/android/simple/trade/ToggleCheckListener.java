/*
 * Copies the checkbox state into the page's useDynPwd flag. The dynamic password row is shown when
 * checked and set to GONE when unchecked, and a missing row is skipped.
 */
package com.torvivio.android.simple.trade;

import android.view.View;
import android.widget.CompoundButton;

class ToggleCheckListener implements
		CompoundButton.OnCheckedChangeListener {

	final TradeBasePage page;

	ToggleCheckListener(TradeBasePage page) {
		this.page = page;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		page.useDynPwd = isChecked;
		if (page.dynPwdRow != null)
			page.dynPwdRow.setVisibility(page.useDynPwd ? View.VISIBLE
					: View.GONE);
	}

}
