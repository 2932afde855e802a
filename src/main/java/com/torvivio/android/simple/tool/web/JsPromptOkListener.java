/*
 * Positive-button handler for a JavaScript prompt dialog: the text in the dialog's EditText is
 * read when the button is clicked, not earlier, and passed to the held JsPromptResult, so the
 * page's prompt() call returns that string.
 */
package com.torvivio.android.simple.tool.web;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.widget.EditText;

class JsPromptOkListener implements android.content.DialogInterface.OnClickListener {

    private final JsPromptResult result;
    private final EditText editText;
    final TztWebViewChromeListener listener;

    JsPromptOkListener(TztWebViewChromeListener webviewchromelistener, JsPromptResult jspromptresult, EditText edittext) {
        listener = webviewchromelistener;
        result = jspromptresult;
        editText = edittext;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        result.confirm(editText.getText().toString());
    }
}
