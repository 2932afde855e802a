/*
 * On a tile click, publishes the cell's code, name and parsed type through FormBase's static
 * fields. When no popup is showing and a tab item is current, it opens the trade menu there. It
 * then records the stock as recent and signals state 1600 to the list view.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.StockKey;
import com.torvivio.android.simple.base.FormBase;

class StockCellClickListener implements View.OnClickListener {
	final StockCell cell;

	StockCellClickListener(StockCell cell) {
		this.cell = cell;
	}

	@Override
	public void onClick(View view) {
		FormBase.titleText = cell.stockCode;
		FormBase.subtitleText = cell.stockName;
		FormBase.itemId = DataUtils.parseIntSafe(cell.stockType);
		// Any exception from opening the menu is dropped, so the stock is still recorded and the
		// state change still sent.
		try {
			if (cell.listView.controller.popupWindow == null && cell.listView.controller.tabController.currentItem != null)
				cell.listView.controller.showTradeMenuAt(cell.listView.controller.tabController.currentItem, cell.listView.formInfo.menuIndex);
		} catch (Exception ex) {
		}

		cell.listView.controller.addRecentStock(new StockKey(FormBase.subtitleText, FormBase.titleText, FormBase.itemId));
		cell.listView.onStateChanged(1600, true);
	}
}
