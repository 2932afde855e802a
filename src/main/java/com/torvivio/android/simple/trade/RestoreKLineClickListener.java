/*
 * Asks the panel to show a confirmation dialog, tagged 16, about restoring the K-line settings;
 * nothing is changed here.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

class RestoreKLineClickListener implements View.OnClickListener {

    final QuoteSettingsView panel;

    RestoreKLineClickListener(QuoteSettingsView panel) {
        this.panel = panel;
    }

    public void onClick(View v) {
        panel.showDialog(16, "还原K线设置",
                "是否要还原K线设置初始化?", 0);
    }
}
