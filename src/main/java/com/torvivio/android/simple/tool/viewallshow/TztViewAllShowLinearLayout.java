/*
 * A vertical LinearLayout that, on each computeScroll pass, compares its ScrollView's scroll
 * offset with the content view's position and calls a VisibilityListener. shown is true while
 * onShow is still due. onShow fires once scrollY reaches the content's top, and onHide fires once
 * scrollY falls back below bottom minus height. The flag flips each time, so each callback fires
 * once per crossing.
 */
package com.torvivio.android.simple.tool.viewallshow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class TztViewAllShowLinearLayout extends LinearLayout {
    private View contentView;
    private ScrollView scrollView;
    private VisibilityListener listener;
    private boolean shown = true;

    public TztViewAllShowLinearLayout(Context context) {
        super(context);
        initLayout();
    }

    public TztViewAllShowLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    private void initLayout() {
        setOrientation(LinearLayout.VERTICAL);
    }

    public View getContentView() {
        return contentView;
    }

    public void setScrollView(ScrollView view) {
        scrollView = view;
    }

    public void setListener(VisibilityListener l) {
        listener = l;
    }

    public ScrollView getScrollView() {
        return scrollView;
    }

    public VisibilityListener getListener() {
        return listener;
    }

    @Override
    public void computeScroll() {
        // Nothing happens until the content view, the scroll view and the listener are all set.
        if (getContentView() == null || getScrollView() == null
                || getListener() == null)
            return;
        int scrollY = getScrollView().getScrollY();
        if (shown && scrollY >= getContentView().getTop()) {
            getListener().onShow();
            shown = false;
        }
        if (!shown
                && scrollY < (getContentView().getBottom() - getContentView()
                        .getHeight())) {
            getListener().onHide();
            shown = true;
        }
    }
}
