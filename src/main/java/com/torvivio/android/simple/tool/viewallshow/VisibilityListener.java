/*
 * A callback pair for scrolled content entering and leaving view.
 */
package com.torvivio.android.simple.tool.viewallshow;

public interface VisibilityListener {
    void onShow();

    void onHide();
}
