package com.torvivio.android.simple.trade;

import com.torvivio.android.simple.tool.web.TztWebViewProgressListener;

/**
 * Maps web view progress onto the page's progress flag: each start reports 0 and each stop reports
 * 100.
 */
class ProgressListenerAdapter implements TztWebViewProgressListener {

	ProgressListenerAdapter(WebPageActivity page) {
		this.owner = page;
	}

	@Override
	public void StartPageProgress() {
		this.owner.onFlagsUpdated(false, true, 0);
	}

	@Override
	public void StartProgress() {
		this.owner.onFlagsUpdated(false, true, 0);
	}

	@Override
	public void StopPageProgress() {
		this.owner.onFlagsUpdated(false, true, 100);
		// Only a finished page load updates the title from the web view.
		this.owner.setPageTitle(this.owner.webView.getTitle());
	}

	@Override
	public void StopProgress() {
		this.owner.onFlagsUpdated(false, true, 100);
	}

	final WebPageActivity owner;
}
