/*
 * Cancel handler for a dialog that does nothing when the dialog is cancelled; it only keeps the
 * chrome listener it was built with.
 */
package com.torvivio.android.simple.tool.web;

import android.content.DialogInterface;

class ChromeDialogCancelListener implements android.content.DialogInterface.OnCancelListener {

    final TztWebViewChromeListener listener;

    ChromeDialogCancelListener(TztWebViewChromeListener webviewchromelistener) {
    	listener = webviewchromelistener;
    }

    public void onCancel(DialogInterface dialoginterface) {
    }
}
