/*
 * Moves an ActionDialog one page back, wrapping from the first page to the last, and keeps the
 * alert on screen while the page is redrawn.
 */
package com.torvivio.android.simple.base;

import android.content.DialogInterface;

import com.torvivio.android.simple.tool.LogUtil;

import java.lang.reflect.Field;

class PreviousClickListener implements DialogInterface.OnClickListener {
	final ActionDialog owner;

	PreviousClickListener(ActionDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// With 3 messages, index 1 becomes 0 and wraps to 3.
		owner.currentIndex -= 1;
		if (owner.currentIndex < 1) {
			owner.currentIndex = owner.messages.size();
		}
		try {
			Field field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			// 将mShowing变量设为false，表示对话框已关闭
			field.set(dialog, false);
		} catch (Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
		owner.showCurrentPage();
	}
}
