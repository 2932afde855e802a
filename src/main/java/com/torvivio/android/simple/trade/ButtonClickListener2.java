/*
 * Click handler shared by the order view's arrow, confirm and cancel buttons. It compares a number
 * taken from the clicked view with each button's id in turn, and calls the matching price or
 * quantity step method on the owning FuturesOrderView.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

class ButtonClickListener2 implements View.OnClickListener {
	final FuturesOrderView owner;

	ButtonClickListener2(FuturesOrderView owner) { this.owner = owner;}

	@Override
	public void onClick(View v) {
		// A null view is ignored, and only the first test that matches runs.
		if (v != null) {
			int id = v.hashCode();
			if (id == owner.priceUpArrow.getId()) {
				owner.stepPriceUp();
			} else if (id == owner.priceDownArrow.getId()) {
				owner.stepPriceDown();
			} else if (id == owner.quantityDownArrow.getId()) {
				owner.stepQuantityDown();
			} else if (id == owner.quantityUpArrow.getId()) {
				owner.stepQuantityUp();
			} else if (owner.confirmButton != null && id == owner.confirmButton
					.getId()) {
				if (owner.pendingRefresh){

				}
			} else if (owner.confirmButton != null && id == owner.cancelButton.getId()) {
				if (owner.pendingRefresh){

				}
			}
		}
	}
}
