/*
 * Dialog click listener that ignores every click, whichever button was pressed.
 */
package com.torvivio.android.simple.trade;

import android.content.DialogInterface;

class EmptyDialogListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
