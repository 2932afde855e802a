/*
 * When the agreement box is checked, recomputes the sign and cancel buttons from the selected
 * account; when it is unchecked, disables both so neither action is possible without agreement.
 */
package com.torvivio.android.simple.trade;

import android.widget.CompoundButton;

/** 同意CheckBox的选中状态变更监听器 */
class AgreeCheckListener implements CompoundButton.OnCheckedChangeListener {

	final RightsSignView owner;
	
	AgreeCheckListener(RightsSignView owner) {
		this.owner = owner;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		
		if (isChecked) {
			owner.updateButtons();
		} else {
			owner.signButton.setEnabled(false);
			owner.cancelButton.setEnabled(false);
		}

	}
	
}
