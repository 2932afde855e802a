/*
 * On click, copies the owner panel's availableAmount into volume and into the volume field when
 * that field exists and the amount is non-empty; otherwise nothing changes.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

import com.torvivio.android.simple.app.DataUtils;

class SetTextClickListener implements View.OnClickListener {

	final EntrustPanel owner;
	
	SetTextClickListener(EntrustPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		String voloumPercent = owner.availableAmount;

		if (owner.volumeEdit != null) {

			if (!DataUtils.isNullOrEmpty(voloumPercent)) {
				owner.volume = voloumPercent;
				owner.volumeEdit.setText(voloumPercent);
			}

		}
	}
	
}
