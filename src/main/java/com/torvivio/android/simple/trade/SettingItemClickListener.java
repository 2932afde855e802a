package com.torvivio.android.simple.trade;

import android.view.View;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.base.ActionDialog;

/**
 * Opens a picker over paramNames; the selection returns to the page's onEvent under code 12.
 */
class SettingItemClickListener implements View.OnClickListener {

    final QuoteSettingsView panel;

    SettingItemClickListener(QuoteSettingsView panel) {
        this.panel = panel;
    }

    public void onClick(View v) {
        new ActionDialog(AppController.currentActivity, panel, 12, "选择设置项",
                panel.paramNames);
        panel.refresh();
    }
}
