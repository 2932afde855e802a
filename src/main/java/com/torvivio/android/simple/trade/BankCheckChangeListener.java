package com.torvivio.android.simple.trade;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

/**
 * Saves the prompt setting as the opposite of the check box state: unchecked turns the prompt on,
 * checked turns it off.
 */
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
		      this.owner.settings.showPrompt = true;
		      this.owner.settings.saveSettings();
		    }
		else {
			this.owner.settings.showPrompt = false;
		      this.owner.settings.saveSettings();
		}
	}

}
