/*
 * Click handler for an ordinary cycle button. It passes the button's numeric tag to the chart's
 * onMenuAction. It then re-highlights the buttons, even when the chart is null.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

import com.torvivio.android.simple.app.DataUtils;

class TechCycleClickListener implements View.OnClickListener {
	final TechCycleView owner;

	TechCycleClickListener(TechCycleView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View button) {
		if (owner.cycleList != null) {
			owner.cycleList.onMenuAction(DataUtils.parseIntSafe(button.getTag()
					.toString()));
		}
		owner.updateCycleButtons(false);
	}
}// End class.
