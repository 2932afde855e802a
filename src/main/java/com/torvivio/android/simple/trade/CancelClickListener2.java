/*
 * A dialog click listener that keeps its owning GridPage and does nothing when clicked.
 */
package com.torvivio.android.simple.trade;

import android.content.DialogInterface;

class CancelClickListener2 implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
	
	CancelClickListener2(GridPage page) {
		this.owner = page;
	}

	final GridPage owner;
}
