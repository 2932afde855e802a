/*
 * Serves both the sign and cancel buttons of RightsSignView: it records the chosen action in
 * agreeRequested, picks a confirmation message by function id, and shows a dialog keyed by that
 * id. A disabled button, an id outside the switch or any other view produces no dialog.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

/**
 * 签署和解约按钮事件监听器
 */
class SignButtonClickListener implements View.OnClickListener {

	final RightsSignView owner;
	
	SignButtonClickListener(RightsSignView owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {

		if (v != null) {

			String msg = "";

			// A disabled button, e.g. a cancel click while cancel is disabled, leaves
			// agreeRequested and msg untouched, so no dialog opens.
			if (v == owner.signButton && owner.signButton.isEnabled()) {
				owner.agreeRequested = true;
				switch (owner.viewState.columnCount) {
				case 2159:
				case 4077:
					msg = "\u60a8\u786e\u8ba4\u8981\u5f00\u901a\u9000\u5e02\u4ea4\u6613\u534f\u8bae\u5417?";
					break;
				case 2158:
				case 4076:
					msg = "\u60a8\u786e\u8ba4\u8981\u5f00\u901a\u9000\u5e02\u4ea4\u6613\u534f\u8bae\u5417?";
					break;
				case 2157:
				case 4075:
					msg = "\u60a8\u786e\u8ba4\u8981\u5f00\u901a\u98ce\u9669\u8b66\u793a\u534f\u8bae\u5417?";
					break;
				}
			}
			else if (v == owner.cancelButton && owner.cancelButton.isEnabled()) {
				owner.agreeRequested = false;
				switch (owner.viewState.columnCount) {
				case 2159:
				case 4077:
					msg = "\u60a8\u786e\u8ba4\u8981\u53d6\u6d88\u9000\u5e02\u4ea4\u6613\u534f\u8bae\u5417?";
					break;
				case 2158:
				case 4076:
					msg = "\u60a8\u786e\u8ba4\u8981\u53d6\u6d88\u9000\u5e02\u4ea4\u6613\u534f\u8bae\u5417?";
					break;
				case 2157:
				case 4075:
					msg = "\u60a8\u786e\u8ba4\u8981\u53d6\u6d88\u98ce\u9669\u8b66\u793a\u534f\u8bae\u5417?";
					break;
				}
			}
			
			if (msg != null && msg.length() > 0) {
				// The dialog uses the function id, but RightsSignView.onEvent decides from
				// viewState.columnCount and the second argument, not from this id.
				owner.showDialog(owner.viewState.columnCount, "", msg, 0);
			}
		}
		
	}
	
}
