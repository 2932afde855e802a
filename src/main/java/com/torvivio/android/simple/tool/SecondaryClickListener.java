/*
 * Click handler that calls onStockIconClick with the view, item and position when the drag list
 * host is a StockSearchView; any other host ignores the click.
 */
package com.torvivio.android.simple.tool;

import android.view.View;

import com.torvivio.android.simple.base.ListItem;
import com.torvivio.android.simple.trade.StockSearchView;

class SecondaryClickListener implements View.OnClickListener {
	final DragListAdapter outer;
	private final ListItem info;
	private final int index;

	SecondaryClickListener(DragListAdapter outer, ListItem info, int position) {
		this.outer = outer;
		this.info = info;
		this.index = position;
	}

	@Override
	public void onClick(View v) {
		if (outer.dragListView.host instanceof StockSearchView)
			((StockSearchView) outer.dragListView.host).onStockIconClick(v, info, index);
	}
}
