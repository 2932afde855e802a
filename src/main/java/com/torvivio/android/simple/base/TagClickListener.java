/*
 * Turns a click into a MarkerLabel whose text is the clicked view's tag, then hands it to the host
 * page.
 */
package com.torvivio.android.simple.base;

import android.view.View;

class TagClickListener implements View.OnClickListener {
    final BasePage host;

    TagClickListener(BasePage page) {
        host = page;
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            // The tag must be a String, or the cast throws.
            MarkerLabel lable = new MarkerLabel("", (String) v.getTag(), new Bounds(), 0);
            host.handleMessage(lable);
        }
    }
}
