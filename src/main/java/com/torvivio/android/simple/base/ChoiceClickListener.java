/*
 * Forwards a clicked dialog item to the owning ActionDialog's onCallback, passing the platform's
 * index unchanged.
 */
package com.torvivio.android.simple.base;

import android.content.DialogInterface;

class ChoiceClickListener implements android.content.DialogInterface.OnClickListener {
	final ActionDialog owner;
	ChoiceClickListener(ActionDialog owner){
		this.owner=owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.owner.onCallback(which);
	}
}
