/*
 * On any touch, dismisses the controller's shared popup window and nulls the field so later
 * touches skip it, then returns false, leaving the touch unconsumed.
 */
package com.torvivio.android.simple.app;

import android.view.MotionEvent;
import android.view.View;

class DismissOnTouchListener implements View.OnTouchListener {

    final AppController appContext;

    DismissOnTouchListener(AppController pContext) {
        appContext = pContext;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {
        if (appContext.popupWindow != null) {
            appContext.popupWindow.dismiss();
            appContext.popupWindow = null;
        }

        return false;
    }
}
