/*
 * When the agreement box is clicked with no account selected, unchecks it again and shows a
 * message, so agreement only holds after an account is chosen.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

/** 同意按钮点击监听器 */
class AgreeClickListener implements View.OnClickListener {

	final RightsSignView owner;
	
	AgreeClickListener(RightsSignView owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		
		if (owner.selectedIndex < 0) {
			owner.agreeCheckBox.setChecked(false);
			owner.showMessage(941, "", "\u8bf7\u5148\u9009\u62e9\u80a1\u4e1c\u4ee3\u7801", 3);
		}
		
	}
	
}
