/*
 * Reacts to the account-type spinner on the login page. The first entry selects the communication
 * password and any other entry a dynamic token, setting useDynPwd and the password field's hint. A
 * six-character limit is set only for the first entry.
 */
package com.torvivio.android.simple.trade;

import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;

class AccountTypeListener implements AdapterView.OnItemSelectedListener {
	final LoginPage owner;

	AccountTypeListener(LoginPage loginPage) {
		this.owner = loginPage;
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view,
			int position, long id) {
		owner.useDynPwd = (position != 0);
		if (position == 0) {
			owner.commPwdInput.setHint("输入通讯密码");
			owner.commPwdInput
					.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							6) });
		} else {
			owner.commPwdInput.setHint("输入动态口令");
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
