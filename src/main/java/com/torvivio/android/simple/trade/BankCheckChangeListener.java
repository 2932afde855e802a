/*
 * Stores the opposite of the checkbox state in the owner's controller.showNotice flag: unchecked
 * sets it true, checked sets it false. The configuration is saved after every change.
 */
package com.torvivio.android.simple.trade;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

class BankCheckChangeListener implements OnCheckedChangeListener {
	
	BankCheckChangeListener(WebPageView2 page)
	  {
	    this.owner = page;
	  }
	  final WebPageView2 owner;

	@Override
	public void onCheckedChanged(CompoundButton button,
			boolean isChecked) {
		if (isChecked == false)
		    {
		      this.owner.controller.showNotice = true;
		      this.owner.controller.saveConfig();
		    }
		else {
			this.owner.controller.showNotice = false;
		      this.owner.controller.saveConfig();
		}
	}

}
