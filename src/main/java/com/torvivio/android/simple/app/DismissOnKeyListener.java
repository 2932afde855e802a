/*
 * On any key event, dismisses the controller's shared popup window and clears the field, then
 * returns false so the key event is not consumed.
 */
package com.torvivio.android.simple.app;

import android.view.KeyEvent;
import android.view.View;

class DismissOnKeyListener implements View.OnKeyListener {

    final AppController appContext;

    DismissOnKeyListener(AppController pContext) {
        appContext = pContext;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (appContext.popupWindow != null) {
            appContext.popupWindow.dismiss();
            appContext.popupWindow = null;
        }

        return false;
    }
}
