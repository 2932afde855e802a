/*
 * Negative-button handler for the dial confirmation dialog; its click does nothing, so the dialog
 * just closes and no call is placed.
 */
package com.torvivio.android.simple.tool.web;

import android.content.DialogInterface;

class DialCancelListener implements android.content.DialogInterface.OnClickListener {

    final TztWebViewDealUrlData data;

    DialCancelListener(TztWebViewDealUrlData webviewdealurldata) {
        data = webviewdealurldata;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
    }
}
