/*
 * Finds which button in host.buttonList was clicked by comparing its tag with each index, then
 * sends that button's title from buttonTable to the host as a MarkerLabel.
 */
package com.torvivio.android.simple.base;

import android.view.View;
import android.widget.Button;

class ButtonClickListener implements View.OnClickListener {
    private final Button button;
    private final int focusMode;
    final BasePage host;

    ButtonClickListener(BasePage page, Button button, int focusMode) {
        host = page;
        this.button = button;
        this.focusMode = focusMode;
    }

    @Override
    public void onClick(View v) {
        int i;
        String title = "";
        for (i = 0; i < host.buttonList.size(); i++) {
            // The tag must be the decimal index string. For example, tag "2" matches i = 2 and
            // reads buttonTable[2][1].
            if (this.button.getTag().toString().equals(new StringBuilder(String.valueOf(i)).toString())) {
                title = host.buttonTable[i][1];
                // With a positive focusMode, only the clicked button stays focusable in touch mode
                // and takes focus.
                if (this.focusMode > 0) {
                    ((Button) host.buttonList.elementAt(i)).setFocusableInTouchMode(true);
                    ((Button) host.buttonList.elementAt(i)).requestFocus();
                }
            } else if (this.focusMode > 0) {
                ((Button) host.buttonList.elementAt(i)).setFocusableInTouchMode(false);
            }
        }
        // Nothing is sent when no index matched or the title is empty.
        if (title.length() > 0) {
            host.handleMessage(new MarkerLabel("", title, new Bounds(0, 0, 0, 0), 0));
        }
    }
}
