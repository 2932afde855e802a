/*
 * Flips the panel's autoRefresh flag and keeps the view in step with it. When the flag becomes
 * true, the toggle shows the on icon and refreshRow becomes visible; when false, it shows the off
 * icon and the row is hidden. It then redraws.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

import com.torvivio.android.simple.app.DataUtils;

class ToggleClickListener2 implements View.OnClickListener {

    final QuoteSettingsView panel;

    ToggleClickListener2(QuoteSettingsView panel) {
        this.panel = panel;
    }

    public void onClick(View v) {
        panel.autoRefresh = !panel.autoRefresh;
        if (panel.autoRefresh) {
            panel.toggleImage.setImageResource(DataUtils.getDrawableId(panel.getContext(),
                    "tzt_toggle_on"));
            panel.refreshRow.setVisibility(View.VISIBLE);
        } else {
            panel.toggleImage.setImageResource(DataUtils.getDrawableId(panel.getContext(),
                    "tzt_toggle_off"));
            panel.refreshRow.setVisibility(View.GONE);
        }
        panel.refresh();
    }
}
