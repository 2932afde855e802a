/*
 * Forwards scroll events from a DragListView to its host and records whether the list's last item
 * is visible.
 */
package com.torvivio.android.simple.tool;

import android.widget.AbsListView;

import com.torvivio.android.simple.trade.HqMenuView2;

class DragScrollListener implements AbsListView.OnScrollListener {
	final DragListView list;

	DragScrollListener(DragListView list) {
		this.list = list;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// A HqMenuView2 host gets no onScroll forwarding, and scrollToEnd then keeps its old
		// value.
		if (!(list.host instanceof HqMenuView2)) {
			list.host.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
			// Example: first 10, 5 visible, 15 total gives 10+5 == 15, so scrollToEnd is true.
			if (firstVisibleItem + visibleItemCount == totalItemCount) {
				list.scrollToEnd = true;
			} else {
				list.scrollToEnd = false;
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// One state change is passed on only while scrolling is set, then the flag is cleared.
		if (list.scrolling) {
			list.host.onScrollStateChanged(view, scrollState);
			list.scrolling = false;
		}
	}
}
