/*
 * Advances the owning ActionDialog to its next page, wrapping back to 1, and redraws it while
 * keeping the dialog open.
 */
package com.torvivio.android.simple.base;

import android.content.DialogInterface;

import com.torvivio.android.simple.tool.LogUtil;

import java.lang.reflect.Field;

class NextItemClickListener implements android.content.DialogInterface.OnClickListener {
	final ActionDialog owner;
	NextItemClickListener(ActionDialog owner){
		this.owner=owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		int currentIndex = this.owner.currentIndex;
		this.owner.currentIndex = currentIndex + 1;
		// Pages run from 1 to messages.size(). With three messages, 3 steps to 4, which exceeds
		// the size and wraps to 1.
		if (this.owner.currentIndex > this.owner.messages.size()) {
			this.owner.currentIndex = 1;
		}
		// Clearing the superclass's mShowing flag by reflection keeps the framework from
		// dismissing the dialog after this click. Failures are only logged.
		try {
			Class superClass = dialog.getClass().getSuperclass();
			Field field = superClass.getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, false);
		} catch (Exception exception) {
			LogUtil.logError("error", LogUtil.getStackTrace(exception));
		}
		this.owner.showCurrentPage();
	}
}
