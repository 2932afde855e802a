/*
 * When the left navigation button loses focus, restores its normal background. The drawable is
 * looked up by name through the owning title bar's context.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

import com.torvivio.android.simple.app.DataUtils;

class NavLeftFocusListener implements View.OnFocusChangeListener {
	final TitleBar owner;

	NavLeftFocusListener(TitleBar owner) {
		this.owner = owner;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			v.setBackgroundResource(DataUtils.getDrawableId(
					this.owner.getContext(), "tzt_navbarleftbg"));
		}
	}
}// End class
