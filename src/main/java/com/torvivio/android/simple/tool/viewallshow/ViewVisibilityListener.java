/*
 * Passes the scroll visibility callbacks to the owning layout's indicatorView: onShow sets it
 * VISIBLE and onHide sets it GONE, and both are skipped while it is null.
 */
package com.torvivio.android.simple.tool.viewallshow;

import android.view.View;

class ViewVisibilityListener implements VisibilityListener {
    final TztViewScrollViewLinearLayout owner;

    ViewVisibilityListener(TztViewScrollViewLinearLayout parent) {
        owner = parent;
    }

    @Override
    public void onShow() {
        if (owner.indicatorView != null) {
            owner.indicatorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onHide() {
        if (owner.indicatorView != null) {
            owner.indicatorView.setVisibility(View.GONE);
        }
    }
}
