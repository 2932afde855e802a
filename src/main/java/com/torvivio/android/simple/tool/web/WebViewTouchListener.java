/*
 * Touch listener that gives the touched view focus on both press and release. It resets
 * AppController's shared focusInputX/Y to 0 on press and stores the raw screen point of the
 * release. Returning false leaves the event to the view's own handling, so scrolling and taps
 * still work.
 */
package com.torvivio.android.simple.tool.web;

import android.view.MotionEvent;
import android.view.View;

import com.torvivio.android.simple.app.AppController;

class WebViewTouchListener implements android.view.View.OnTouchListener {

    final TztWebView webView;

    WebViewTouchListener(TztWebView webview) {
        webView = webview;
    }

    public boolean onTouch(View view, MotionEvent motionevent) {
		switch (motionevent.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			if (!view.hasFocus())
				view.requestFocus();
			AppController.focusInputX = 0;
			AppController.focusInputY = 0;
		}
			break;
		case MotionEvent.ACTION_UP: {
			if (!view.hasFocus())
				view.requestFocus();
			AppController.focusInputX = (int) motionevent.getRawX();
			AppController.focusInputY = (int) motionevent.getRawY();

		}
			break;
		default:
			break;
		}
        return false;
    }
}
