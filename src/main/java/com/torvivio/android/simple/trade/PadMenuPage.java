package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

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
		// Only list pages that are not trade pages get the sort list; every other code, including
		// list pages that are also trade pages, gets the trade order page.
		if (controller.isListPage(pageId) && !controller.isTradePage(pageId))
			page = new StockSortPage(activity, container, pageId, bounds);
		else
			page = new TradeOrderPage(activity, container, pageId, bounds);
		// the form draws itself on its bounds; it gets their size, as the pages that hold a form give it
		addView(page, new LinearLayout.LayoutParams(bounds.width(), bounds.height()));
	}

	@Override
	public void setBusy(boolean busy) {
		// The busy state goes straight to the inner form; this page keeps none of its own.
		page.setBusy(busy);
	}

	// back from a page opened over it (PageNavigator.restorePage): the form is shown again, as the
	// pages holding forms pass it on (HomePageFlow); TradeOrderPage then takes up a row action
	// that page handed back (the order detail's 撤单)
	@Override
	public void setChildVisible(boolean visible) {
		super.setChildVisible(visible);
		// The form's onShow runs after the page's own visibility has changed.
		page.onShow(visible);
	}
}
