/*
 * Negative-button handler for a JavaScript prompt dialog: cancelling the held JsPromptResult makes
 * the page's prompt() call return null rather than any text typed in the dialog.
 */
package com.torvivio.android.simple.tool.web;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

class JsPromptCancelListener implements android.content.DialogInterface.OnClickListener {

    private final JsPromptResult result;
    final TztWebViewChromeListener listener;

    JsPromptCancelListener(TztWebViewChromeListener webviewchromelistener, JsPromptResult jspromptresult) {
        listener = webviewchromelistener;
        result = jspromptresult;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        result.cancel();
    }
}
