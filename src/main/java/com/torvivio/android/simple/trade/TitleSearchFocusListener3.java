/*
 * When its view loses focus, resets its background to the normal title search drawable. The
 * drawable is found by name through the owning title bar's context.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

import com.torvivio.android.simple.app.DataUtils;

class TitleSearchFocusListener3 implements View.OnFocusChangeListener {
	final TitleBar owner;

	TitleSearchFocusListener3(TitleBar owner) {
		this.owner = owner;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			v.setBackgroundResource(DataUtils.getDrawableId(
					this.owner.getContext(), "tzt_titlesearch"));
		}
	}
}// End class
