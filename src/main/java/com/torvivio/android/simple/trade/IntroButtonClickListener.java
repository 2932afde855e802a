/*
 * Handles the button on the last intro image: it records the controller's appVersion through
 * AppController.writeAccountFileChange and opens the default page, the same exit
 * IntroPageChangeListener takes.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;

class IntroButtonClickListener implements View.OnClickListener {

    final IntroPagesView introView;

    IntroButtonClickListener(IntroPagesView introView) {
        this.introView = introView;
    }

    public void onClick(View view) {
        AppController.writeAccountFileChange(introView.controller.appVersion);
        introView.openPage(DataUtils.defaultCode, false);
    }
}
