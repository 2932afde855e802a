/*
 * Dialog key handler that reports every key event as consumed, so keys such as Back never reach
 * the dialog's default key handling.
 */
package com.torvivio.android.simple.tool.web;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ChromeKeyListener implements android.content.DialogInterface.OnKeyListener {

    final TztWebViewChromeListener listener;

    ChromeKeyListener(TztWebViewChromeListener webviewchromelistener) {
        listener = webviewchromelistener;
    }

    public boolean onKey(DialogInterface dialoginterface, int i, KeyEvent keyevent) {
        return true;
    }
}
