package com.torvivio.android.simple.trade;

import android.view.View;
import android.widget.AdapterView;

/**
 * Resets the state of the account-add page when another spinner item is selected.
 */
class ItemSelectionListener implements AdapterView.OnItemSelectedListener { 
	
	final AccountAddView owner;
    ItemSelectionListener(AccountAddView owner){
    	this.owner = owner;
    }
    
    /**
     * Listen to the spinner item change event. This method can be used
     * to update the UI layout while a item of spinner is changed.
     */
    @Override
    public void onItemSelected(AdapterView parent,View v,int position,long id)
    {
	   	// Only a real change of position clears the loaded lists and the password flag, so
	   	// reselecting the same entry keeps what was fetched.
	   	if (owner.securitiesIndex!=position)
		{
			// Reset flag.
			owner.securitiesIndex = position;
			owner.branchList = null;
			owner.accountTypeList = null;
			owner.accountTypeList = null;
			owner.branchList = null;
			owner.needCommPassword = false;
			
			// Call the setBusy method, update UI when selectedItem changed.
		    owner.pendingStep =1;
		    owner.setBusy(false);
		}
    }
    
    @Override
    public void onNothingSelected(AdapterView parent)
	{
    	
	}  
}
