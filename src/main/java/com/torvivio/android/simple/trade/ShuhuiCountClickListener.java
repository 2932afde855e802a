/*
 * On a click, reads the text of the view tagged tzttradefund_otc_shuhui_kequjine and passes it to
 * applyFieldAction with code 2 for the view tagged tzttradefund_otc_shuhui_count.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

class ShuhuiCountClickListener implements View.OnClickListener {

	final OtcFundView owner;

	ShuhuiCountClickListener(OtcFundView page) {
		this.owner = page;
	}

	@Override
	public void onClick(View v) {
		if (v != null) {
			View shuhuiCountView = owner.findViewWithTag("tzttradefund_otc_shuhui_count");
			owner.applyFieldAction(shuhuiCountView, 2, GridModel.getViewText(owner, "tzttradefund_otc_shuhui_kequjine"));
		}
	}
}
