/*
 * A RelativeLayout that builds its own nested hierarchy in code: a TztViewAllShowLinearLayout
 * holds a ScrollView, which holds a vertical LinearLayout for the content. The outer layout
 * receives the scroll view and a ViewVisibilityListener, so scroll crossings switch indicatorView
 * between visible and gone.
 */
package com.torvivio.android.simple.tool.viewallshow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

public class TztViewScrollViewLinearLayout extends RelativeLayout {
    private TztViewAllShowLinearLayout allShowLayout;
    private ScrollView scrollView;
    private LinearLayout contentLayout;
    /**
     * Package-visible so that ViewVisibilityListener can show or hide it; while it is null, the
     * callbacks do nothing.
     */
    View indicatorView;
    /**
     * The field initializer runs before the constructor body, so this listener already exists when
     * initViews passes it to the outer layout.
     */
    private VisibilityListener scrollListener = new ViewVisibilityListener(this);

    public TztViewScrollViewLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TztViewScrollViewLinearLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        setLayoutParams(new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

        allShowLayout = new TztViewAllShowLinearLayout(getContext());
        allShowLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

        scrollView = new ScrollView(allShowLayout.getContext());
        scrollView.setLayoutParams(new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

        contentLayout = new LinearLayout(scrollView.getContext());
        contentLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        allShowLayout.setScrollView(scrollView);
        allShowLayout.setListener(scrollListener);

        // A ScrollView accepts only one direct child, so all content goes inside contentLayout.
        scrollView.addView(contentLayout);
        allShowLayout.addView(scrollView);
        addView(allShowLayout);
    }
}
