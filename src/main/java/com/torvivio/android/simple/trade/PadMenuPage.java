package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.view.View;

import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.FormBase;
import com.torvivio.android.simple.ui.StockSortPage;
import com.torvivio.android.simple.ui.TradeOrderPage;

/**
 * Page that PageNavigator opens on pad split screens for the codes it has no own page for:
 * it holds the sort list for sort-list codes and the trade query list for trade-query codes.
 */
public class PadMenuPage extends BasePage {
	public FormBase page;

	public PadMenuPage(Activity activity, View container, int pageId, Bounds bounds) {
		super(activity, container, bounds, pageId, false);
		if (controller.isListPage(pageId) && !controller.isTradePage(pageId))
			page = new StockSortPage(activity, container, pageId, bounds);
		else
			page = new TradeOrderPage(activity, container, pageId, bounds);
		addView(page);
	}

	@Override
	public void setBusy(boolean busy) {
		page.setBusy(busy);
	}
}
