/*
 * Opens input dialog 931 prefilled with the current range, for example "8:00-20:00".
 */
package com.torvivio.android.simple.trade;

import android.view.View;

class TimeClickListener implements View.OnClickListener {
	final DeliveryTimeSettings page;

	TimeClickListener(DeliveryTimeSettings page) {
		this.page = page;
	}

	public void onClick(View arg0) {
		this.page.showDialog(931, "请输入接收推送时间",
				this.page.getTimeRange(), 3);
	}
}
