/*
 * Switches the owner between verification-code and dynamic-password entry from the spinner
 * position. Position 0 shows the code row and any other position shows the dynamic-password row,
 * with useDynPwd set to match. The owner is refreshed after each change.
 */
package com.torvivio.android.simple.trade;

import android.view.View;
import android.widget.AdapterView;

class TypeSpinnerListener implements AdapterView.OnItemSelectedListener {
	final TradeBasePage owner;

	TypeSpinnerListener(TradeBasePage owner) {
		this.owner = owner;
	}

	@Override
	public void onItemSelected(AdapterView parent, View v, int position, long id) {
		// cardMode true-密码方式 false-验证码方式
		owner.useDynPwd = (position != 0);
		if (owner.useDynPwd == false) {
			owner.verifyCodeRow.setVisibility(View.VISIBLE);
			owner.dynPwdRow.setVisibility(View.GONE);
		} else {
			// 显示动态密码
			owner.dynPwdRow.setVisibility(View.VISIBLE);
			owner.verifyCodeRow.setVisibility(View.GONE);
		}
		owner.refresh();
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}
}
