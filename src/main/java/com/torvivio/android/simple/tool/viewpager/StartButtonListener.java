package com.torvivio.android.simple.tool.viewpager;

import android.view.View;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.AppSettings;
import com.torvivio.android.simple.app.DataUtils;

/**
 * The first tap shows the disclaimer page at most once per process via the dutyPageCount counter;
 * the next tap leaves the page.
 */
class StartButtonListener implements android.view.View.OnClickListener {
    final WelcomeAdView owner;

    StartButtonListener(WelcomeAdView adView) {
        owner = adView;
    }

    @Override
    public void onClick(View btnWhat) {
        if (!owner.dutyShown) {
            owner.dutyShown = true;
            if (AppSettings.dutyPageCount <= 0) {
                AppSettings.dutyPageCount++;
                String content = AppController.loadFileText("tzt_duty.html");
                owner.openContentPage(937, "免责条款", content, 1);
            }
        } else {
            owner.switchPage(DataUtils.defaultCode, false);
        }
    }
}
