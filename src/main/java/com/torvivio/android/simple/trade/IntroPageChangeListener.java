/*
 * Reacts to intro page changes by counting from the end. Reaching the last page, the blank one,
 * leaves the intro the same way the button does. The page before it, which holds the button, turns
 * scrolling off, and any other page turns it back on.
 */
package com.torvivio.android.simple.trade;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.tool.scrollerview.PageChangeListener;

class IntroPageChangeListener implements PageChangeListener {

    final IntroPagesView introView;

    IntroPageChangeListener(IntroPagesView introView) {
        this.introView = introView;
    }

    @Override
    public void onPageChanged(int i) {
        if (i == introView.scroller.getPageCount() - 1) {
            AppController.writeAccountFileChange(introView.controller.appVersion);
            introView.openPage(DataUtils.defaultCode, false);
        } else if (i == introView.scroller.getPageCount() - 2) {
            introView.scroller.setScrollEnabled(false);
        } else {
            introView.scroller.setScrollEnabled(true);
        }
    }

}
