/*
 * Keeps one account CheckBox checked at a time by storing the checked box's index in
 * owner.selectedIndex, or -1 when none is checked.
 */
package com.torvivio.android.simple.trade;

import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * 股东账号选择监听器
 */
class AccountCheckListener implements CompoundButton.OnCheckedChangeListener {

	final RightsSignView owner;
	
	AccountCheckListener(RightsSignView owner) {
		this.owner = owner;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		int id = (Integer) buttonView.getTag();
		
		if (id < 0) {
			owner.selectedIndex = -1;
		}
		else {
			
			// 只能选中一个
			if (isChecked) {
				
				if (owner.selectedIndex >= 0 && owner.selectedIndex != id) {
					// Unchecking the earlier box re-enters this listener with isChecked false,
					// which sets selectedIndex to -1 just before the next line stores the new id.
					CheckBox previousSelectedBox = (CheckBox) owner.accountLayout.getChildAt(owner.selectedIndex);
					previousSelectedBox.setChecked(false);
				}
				
				owner.selectedIndex = id;
				
			} else {
				owner.selectedIndex = -1;
			}
			
		}
		
	}
	
	
}
