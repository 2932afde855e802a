package com.torvivio.android.simple.tool.viewpager;

import android.view.View;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;

/**
 * The first tap shows the disclaimer page at most once per process via the controller's dutyShownCount counter;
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
            if (owner.controller.dutyShownCount <= 0) {
                owner.controller.dutyShownCount++;
                String content = AppController.readAsset("tzt_duty.html");
                owner.showDialog(937, "免责条款", content, 1);
            }
        } else {
            owner.onStateChanged(DataUtils.defaultCode, false);
        }
    }
}
