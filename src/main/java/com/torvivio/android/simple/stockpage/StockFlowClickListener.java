/*
 * Routes title-bar clicks from a StockFlowView. The back button and the title are gated by the
 * controller's interaction check on the root view, while the arrows call navigateStock directly,
 * which runs that check itself.
 */
package com.torvivio.android.simple.stockpage;

import android.view.View;

class StockFlowClickListener implements View.OnClickListener {

	final StockFlowView owner;

	StockFlowClickListener(StockFlowView stockflowview) {
		owner = stockflowview;
	}

	@Override
	public void onClick(View v) {
		if (v == null)
			return;
		if (v == owner.backButton) {
			if (owner.controller.canInteract(owner.rootView)) {
				owner.goBack();
			}
		} else if (v == owner.leftArrow) {
			owner.navigateStock(owner.leftArrow, false);
		} else if (v == owner.rightArrow) {
			owner.navigateStock(owner.leftArrow, true);
		} else if (v == owner.titleView && owner.controller.canInteract(owner.rootView)) {
			owner.navigateStock(owner.rightArrow, owner.touchedRight);
		}
	}
}
