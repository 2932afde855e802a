/*
 * Click handler that removes the given tip view from its container frame, and does nothing while
 * no container has been set.
 */
package com.torvivio.android.simple.tool.softupdatetip;

import android.view.View;

class TipDismissListener implements View.OnClickListener {

	final TztSoftUpdateTipView tipView;

	TipDismissListener(TztSoftUpdateTipView view) {
		tipView = view;
	}

	@Override
	public void onClick(View view) {
		if (tipView.containerLayout != null) {
			tipView.containerLayout.removeView(tipView);
		}
	}
}
