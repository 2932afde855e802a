/*
 * Closes the panel's popup window on click, and does nothing when the view or window is null or
 * the window is already hidden.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

class PopupDismissListener implements View.OnClickListener {

	PopupDismissListener(PopupWebPanel panel) {
		popuPtr = panel;
	}

	@Override
	public void onClick(View view) {
		if ((view != null) && (popuPtr.popupWindow != null)
				&& (popuPtr.popupWindow.isShowing()))
			popuPtr.popupWindow.dismiss();
	}

	private final PopupWebPanel popuPtr;
}
