/*
 * Positive-button handler for a JavaScript confirm dialog: confirming the held JsResult releases
 * the waiting page script, with its confirm() call returning true.
 */
package com.torvivio.android.simple.tool.web;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsConfirmOkListener implements android.content.DialogInterface.OnClickListener {

    final TztWebViewChromeListener listener;
    private final JsResult result;

    JsConfirmOkListener(TztWebViewChromeListener webviewchromelistener, JsResult jsresult) {
        listener = webviewchromelistener;
        result = jsresult;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        result.confirm();
    }
}
