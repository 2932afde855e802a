/*
 * Positive-button handler for the dial confirmation: it builds a tel: URI from the held number and
 * starts an ACTION_CALL intent from the dispatcher's context, which places the call directly
 * instead of opening the dialer.
 */
package com.torvivio.android.simple.tool.web;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class PhoneCallListener implements android.content.DialogInterface.OnClickListener {

    private final String phoneNumber;
    final TztWebViewDealUrlData data;

    PhoneCallListener(TztWebViewDealUrlData webviewdealurldata, String s) {
        data = webviewdealurldata;
        phoneNumber = s;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        Intent intent = new Intent("android.intent.action.CALL", Uri.parse((new StringBuilder("tel:")).append(phoneNumber).toString()));
        data.getContext().startActivity(intent);
    }
}
