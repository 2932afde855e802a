package com.torvivio.android.simple.trade;

import android.view.MotionEvent;
import android.view.View;

import com.torvivio.android.simple.app.AppController;

/**
 * Touches on WebPageActivity's web view take focus and leave the raw position of the last
 * touch-up in AppController.focusInputX/focusInputY (0 while pressed), as tool.web's listener does
 * for a TztWebView.
 */
class WebViewTouchListener implements View.OnTouchListener {

    final WebPageActivity page;

    WebViewTouchListener(WebPageActivity page) {
        this.page = page;
    }

    public boolean onTouch(View view, MotionEvent motionevent) {
        switch (motionevent.getAction()) {
        case MotionEvent.ACTION_DOWN:
            if (!view.hasFocus())
                view.requestFocus();
            // Zeroed on press, so readers see 0 until the finger lifts.
            AppController.focusInputX = 0;
            AppController.focusInputY = 0;
            break;
        case MotionEvent.ACTION_UP:
            if (!view.hasFocus())
                view.requestFocus();
            // These are raw screen coordinates, not positions within the web view.
            AppController.focusInputX = (int) motionevent.getRawX();
            AppController.focusInputY = (int) motionevent.getRawY();
            break;
        default:
            break;
        }
        // Returning false lets the web view still handle every touch itself.
        return false;
    }
}
