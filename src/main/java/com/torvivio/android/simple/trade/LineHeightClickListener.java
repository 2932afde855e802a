package com.torvivio.android.simple.trade;

import android.view.View;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.base.ActionDialog;

/**
 * Opens a picker listing each entry of barWidthOptions as text; the chosen entry comes back
 * through the owner's onEvent under code 5.
 */
class LineHeightClickListener implements View.OnClickListener {

    final QuoteSettingsView owner;

    LineHeightClickListener(QuoteSettingsView owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        String[] arrItem = new String[owner.barWidthOptions.length];
        for (int i = 0; i < owner.barWidthOptions.length; i++) {
            arrItem[i] = new StringBuilder(String.valueOf(owner.barWidthOptions[i])).toString();
        }
        new ActionDialog(AppController.currentActivity, owner, 5, "行高设置",
                arrItem);
        // Runs right after the dialog is created, before any choice is made, so it does not
        // reflect the new value.
        owner.refresh();

    }
}
