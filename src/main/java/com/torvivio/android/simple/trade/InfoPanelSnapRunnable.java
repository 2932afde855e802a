/*
 * Snaps the grid scroller to a whole page after a touch ends. At or below half a page width it
 * pages left (17) and sets the indicator to 0; beyond that it pages right (66) and sets the
 * indicator to 1. For example, with a width of 240, scrollX 120 goes left.
 */
package com.torvivio.android.simple.trade;

class InfoPanelSnapRunnable implements Runnable {

	final InfoPanelScrollView scrollView;

	private final int pageWidth;

	InfoPanelSnapRunnable(InfoPanelScrollView scrollView, int pageWidth) {
		this.scrollView = scrollView;
		this.pageWidth = pageWidth;
	}

	@Override
	public void run() {
		if (this.scrollView.getScrollX() <= this.pageWidth / 2) {
			this.scrollView.owner.gridScroll.pageScroll(17);
			this.scrollView.owner.indicator.setProgress(0, 0, 0, 0);
			return;
		} else if (this.scrollView.getScrollX() >= this.pageWidth / 2) {
			this.scrollView.owner.gridScroll.pageScroll(66);
			this.scrollView.owner.indicator.setProgress(1, 0, 0, 0);
		}

	}
}
