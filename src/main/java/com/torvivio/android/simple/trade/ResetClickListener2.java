/*
 * Saves the panel's parameters and then applies its settings, in that order, on each tap.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

class ResetClickListener2 implements View.OnClickListener {

    final QuoteSettingsView panel;

    ResetClickListener2(QuoteSettingsView panel) {
        this.panel = panel;
    }

    public void onClick(View v) {
        panel.saveParams();
        panel.applySettings();
    }
}
