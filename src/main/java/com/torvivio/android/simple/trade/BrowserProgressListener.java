/*
 * Forwards web view load progress to the page: both start callbacks report 0 and both stop
 * callbacks report 100, each with the same two flags. When a page finishes and refreshTitleState
 * returns false, the web view's own title becomes the page's stored title and label text.
 */
package com.torvivio.android.simple.trade;

import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.tool.web.TztWebViewProgressListener;

class BrowserProgressListener implements TztWebViewProgressListener {
    final WebPageView2 page;

    BrowserProgressListener(WebPageView2 page) {
        this.page = page;
    }

    @Override
    public void StartPageProgress() {
        page.onFlagsUpdated(true, true, 0);
    }

    @Override
    public void StartProgress() {
        page.onFlagsUpdated(true, true, 0);
    }

    @Override
    public void StopPageProgress() {
        page.onFlagsUpdated(true, true, 100);
        if (!page.refreshTitleState()) {
            String mstrTeleNowtitle = page.webView.getTitle();
            // A null or empty web view title leaves the stored title and the label unchanged.
            if (!DataUtils.isNullOrEmpty(mstrTeleNowtitle)) {
                page.queryState.title = mstrTeleNowtitle;
                if (!DataUtils.isNullOrEmpty(page.queryState.title)) {
                    page.showTitleIfNeeded();
                }
                if (null != page.titleText) {
                    page.titleText.setText(mstrTeleNowtitle);
                }
            }
        }
    }

    @Override
    public void StopProgress() {
        page.onFlagsUpdated(true, true, 100);
    }

}
