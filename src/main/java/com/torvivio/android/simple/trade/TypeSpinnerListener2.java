/*
 * Applies a password-type choice to PasswordModifyPage. It stores the row index and name, shows or
 * hides the original field, and resets the hints and text of all three inputs.
 */
package com.torvivio.android.simple.trade;

import android.view.View;
import android.widget.AdapterView;

class TypeSpinnerListener2 implements AdapterView.OnItemSelectedListener {

	final PasswordModifyPage page;

	TypeSpinnerListener2(PasswordModifyPage passwordmodifypage) {
		page = passwordmodifypage;
	}

	@Override
	public void onItemSelected(AdapterView adapterview, View view, int i, long l) {
		page.selectedIndex = i;
		page.typeName = page.typeList[page.selectedIndex][0];
		// type "3" needs no original password
		if (page.typeList[page.selectedIndex][1].equals("3"))
			page.originalRow.setVisibility(8);
		else
			page.originalRow.setVisibility(0);
		// Drops 重置 from the name, so a row named 重置交易密码 yields the hints 原交易密码, 新交易密码 and 确认交易密码.
		if (page.typeName.indexOf("重置") >= 0)
			page.typeName = page.typeName.replace("重置", "");
		// Each input is cleared on every selection, so switching type discards anything typed.
		if (page.originalInput != null) {
			page.originalInput.setHint((new StringBuilder()).append("原").append(
					page.typeName).toString());
			page.originalInput.setText("");
		}
		if (page.newInput != null) {
			page.newInput.setHint((new StringBuilder()).append("新").append(
					page.typeName).toString());
			page.newInput.setText("");
		}
		if (page.confirmInput != null) {
			page.confirmInput.setHint((new StringBuilder()).append("确认").append(
					page.typeName).toString());
			page.confirmInput.setText("");
		}
	}

	@Override
	public void onNothingSelected(AdapterView adapterview) {
	}
}
