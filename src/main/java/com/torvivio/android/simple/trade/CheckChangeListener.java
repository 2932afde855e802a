/*
 * Copies the checkbox state into the owning login page's rememberPassword field whenever it
 * changes, and does nothing else.
 */
package com.torvivio.android.simple.trade;

import android.widget.CompoundButton;

class CheckChangeListener implements CompoundButton.OnCheckedChangeListener
{
	CheckChangeListener(LoginView view)
	{
		owner = view;
	}
	
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
	{

		 owner.rememberPassword = isChecked;
	}
	
	final LoginView owner;
}
