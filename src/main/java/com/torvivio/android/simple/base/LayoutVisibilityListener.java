/*
 * Shows or hides a given layout when a checkbox changes: checked sets it to VISIBLE, and unchecked
 * sets it to GONE, so the hidden layout also gives up its space.
 */
package com.torvivio.android.simple.base;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

class LayoutVisibilityListener implements CompoundButton.OnCheckedChangeListener {
	final ActionDialog owner;
	private final LinearLayout layout;

	LayoutVisibilityListener(ActionDialog cd, LinearLayout layout) {
		owner = cd;
		this.layout = layout;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			layout.setVisibility(View.VISIBLE);
		} else {
			layout.setVisibility(View.GONE);
		}
	}
}
