/*
 * Pages a list on scroll. When scrolling goes idle or flings (states 0 and 2) with the last row
 * visible, it sets the next start index to the row count plus one. It then reloads through
 * setBusy, unless that index exceeds firstTotal (query type 1285) or secondTotal.
 */
package com.torvivio.android.simple.trade;

import android.widget.AbsListView;

class GridScrollListener implements AbsListView.OnScrollListener {

	final GreenSoftwarePage parent;

	GridScrollListener(GreenSoftwarePage page) {
		this.parent = page;
	}

	@Override
	public void onScroll(AbsListView scrollView, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView listView, int scrollState) {
		switch (scrollState) {
		case 0:
		case 2: {
			// load the next page once the last row has become visible
			if (listView.getLastVisiblePosition() == listView.getCount() - 1) {
				this.parent.viewState.startIndex = listView.getCount() + 1;
				if (this.parent.viewState.startIndex <= (this.parent.viewState.columnCount == 1285
						? this.parent.viewState.firstTotal : this.parent.viewState.secondTotal)) {
					this.parent.setBusy(false);
				}
			}
			break;
		}
		default: {
			break;
		}
		}
	}
}
