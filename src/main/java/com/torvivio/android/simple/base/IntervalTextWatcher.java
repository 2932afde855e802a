/*
 * Checks the interval typed into the dialog's input field after every edit, and opens a new
 * ActionDialog with a warning when the value is out of range.
 */
package com.torvivio.android.simple.base;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.torvivio.android.simple.app.DataUtils;

class IntervalTextWatcher implements TextWatcher {
	final ActionDialog owner;
	private final Context context;
	private final View view;

	IntervalTextWatcher(ActionDialog cd, Context con, View v) {
		owner = cd;
		context = con;
		view = v;
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	public void afterTextChanged(Editable edit) {
		String text = owner.inputEdit.getText().toString();
		int interval = DataUtils.parseIntSafe(text);
		// The text is read from the input field, not from edit. Empty text skips the lower check.
		// 0 or a negative number warns, and 11 or more hits the upper check, so 1 to 10 passes.
		if (!DataUtils.isNullOrEmpty(text) && interval < 1) {
			new ActionDialog(context, view, 0, "", "推送间隔必须大于1分钟", -1);
		} else if (interval > 10) {
			new ActionDialog(context, view, 0, "", "推送间隔必须小于10分钟", -1);
		}
	}
}
