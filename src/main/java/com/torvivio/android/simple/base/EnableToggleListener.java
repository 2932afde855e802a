/*
 * Links a checkbox to the dialog's remark checkbox and input field: both are enabled while it is
 * checked and disabled while it is unchecked.
 */
package com.torvivio.android.simple.base;

import android.widget.CompoundButton;

class EnableToggleListener implements CompoundButton.OnCheckedChangeListener {
	final ActionDialog owner;

	EnableToggleListener(ActionDialog cd) {
		owner = cd;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			owner.addRemarkBox.setEnabled(true);
			owner.inputEdit.setEnabled(true);
		} else {
			owner.addRemarkBox.setEnabled(false);
			owner.inputEdit.setEnabled(false);
		}
	}

}
