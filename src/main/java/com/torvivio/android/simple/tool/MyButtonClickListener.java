/*
 * Opens the page named by a MyButton's tag when a view with the same tag string is clicked. In
 * local mode it sends a MarkerLabel built from the tag to the parent as a BasePage; otherwise the
 * parent, as a PadViewGroup, opens the page.
 */
package com.torvivio.android.simple.tool;

import android.view.View;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.PadViewGroup;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.MarkerLabel;

class MyButtonClickListener implements View.OnClickListener {
    final MyButton button;

    MyButtonClickListener(MyButton button) {
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        if (view.getTag().toString().equals(button.tag)) {
            try {
                if (AppController.config.localMode) {
                    ((BasePage) button.parentView).handleMessage(new MarkerLabel("", button.tag, null, 0));
                } else {
                    ((PadViewGroup) button.parentView).openPage(button.tag);
                }
            } catch (Exception e) {
                // A parent of the other type fails its cast and ends up here, so the click is only
                // logged.
                e.printStackTrace();
            }
        }
    }
}
