/*
 * Empty click handler for the error alert's positive button, so pressing it just closes the
 * dialog.
 */
package com.torvivio.android.simple.webserver;

import android.content.DialogInterface;

class DialogOkListener implements DialogInterface.OnClickListener
{
	final ErrorDialogRunnable owner;
	
	DialogOkListener(final ErrorDialogRunnable owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onClick(final DialogInterface dialog, final int which)
	{
		
	}
}
