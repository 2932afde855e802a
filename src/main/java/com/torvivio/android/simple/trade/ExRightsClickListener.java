package com.torvivio.android.simple.trade;

import android.view.View;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.base.ActionDialog;

/**
 * Opens the exRightsOptions picker; the selection returns to the page's onEvent under code 11.
 */
class ExRightsClickListener implements View.OnClickListener {

    final QuoteSettingsView panel;

    ExRightsClickListener(QuoteSettingsView panel) {
        this.panel = panel;
    }

    public void onClick(View v) {
        new ActionDialog(AppController.currentActivity, panel, 11, "除复权设置",
                panel.exRightsOptions);
        panel.refresh();
    }
}
