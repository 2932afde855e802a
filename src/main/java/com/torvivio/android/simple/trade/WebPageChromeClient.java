/*
 * Forwards page load progress to the activity's progress bar, scaled by 100 because
 * Activity.setProgress takes 0 to 10000; for example, 50 percent becomes 5000.
 */
package com.torvivio.android.simple.trade;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.torvivio.android.simple.app.AppController;

class WebPageChromeClient extends WebChromeClient {

    final WebPageView page;

    WebPageChromeClient(WebPageView page) {
        this.page = page;
    }

    public void onProgressChanged(WebView view, int newProgress) {
        AppController.currentActivity
                .setProgress(newProgress * 100);
    }

}
