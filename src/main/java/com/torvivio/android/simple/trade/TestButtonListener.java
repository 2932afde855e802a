/*
 * Start-button handler: it starts a test only while the page is idle, and otherwise shows a wait
 * dialog.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

class TestButtonListener implements View.OnClickListener {

	final SpeedTestView owner;
	TestButtonListener(SpeedTestView owner){
		this.owner = owner;
	}
	@Override
	public void onClick(View v) {
		if (owner.idle) {
			owner.startTest();
		} else {
			owner.showDialog(owner.viewState.columnCount, "", "尚未测试完成，请稍后!", 2);
		}
	}

}
