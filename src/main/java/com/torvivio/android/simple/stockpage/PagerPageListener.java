/*
 * Feeds pager scroll-state changes back into the owning StockPagerView: every state is stored, and
 * when state 0 arrives on a position other than lastPage, the pager's current page is updated.
 */
package com.torvivio.android.simple.stockpage;

import com.torvivio.android.simple.tool.viewpager.PageChangeListener;

class PagerPageListener implements PageChangeListener {

	final StockPagerView owner;

	PagerPageListener(StockPagerView pageview) {
		owner = pageview;
	}

	@Override
	public void onPageSelected(int index) {
	}

	@Override
	public void onScrollStateChanged(int state) {
		owner.scrollState = state;
		switch (state) {
		case 0:
			if (owner.lastPage != owner.pager.getCurrentPosition()) {
				owner.lastPage = owner.pager.getCurrentPosition();
				owner.pager.updateCurrentPage(false);
			}
			break;
		}
	}
}
