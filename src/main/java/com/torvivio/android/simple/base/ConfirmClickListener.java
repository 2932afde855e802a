/*
 * Handles the confirm button of an ActionDialog: if the share box is ticked, it adds a remark line
 * to the dialog's payload and sends it through the view's RemarkCallback; the dialog is then
 * dismissed.
 */
package com.torvivio.android.simple.base;

import android.view.View;

import com.torvivio.android.simple.trade.RemarkCallback;

class ConfirmClickListener implements View.OnClickListener {
	final ActionDialog owner;
	private final View view;

	ConfirmClickListener(ActionDialog cd, View v) {
		owner = cd;
		view = v;
	}

	@Override
	public void onClick(View confirmBtn) {
		if (confirmBtn != null) {
			if (owner.shareBox.isChecked()) {
				// The remark is empty when the remark box is unticked, e.g. payload "a=1" becomes
				// "a=1\r\nremark=".
				owner.payload += "\r\n" + "remark=" + (owner.addRemarkBox.isChecked() ? owner.inputEdit.getText() : "");
				((RemarkCallback) view).requestWithParams(owner.requestId, true, owner.payload);
			}
			owner.customDialog.dismiss();
		}
	}
}
