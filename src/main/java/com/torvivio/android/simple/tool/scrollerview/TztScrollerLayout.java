/*
 * Keeps all pages in one horizontal row inside the scroll view and leaves dragging to
 * HorizontalScrollView. When a finger lifts or the gesture is cancelled, it rounds the scroll
 * offset to the nearest page by the view's own width and glides there. It calls the listener only
 * when that page differs from currentPage, which starts at 0.
 */
package com.torvivio.android.simple.tool.scrollerview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * Horizontal pager of full-width pages: a swipe settles on the nearest page and reports it to
 * the PageChangeListener. Scrolling can be locked (setScrollEnabled(false)).
 */
public class TztScrollerLayout extends HorizontalScrollView {

    private final LinearLayout pages;
    private boolean scrollEnabled = true;
    private int currentPage = 0;
    private PageChangeListener pageChangeListener;

    public TztScrollerLayout(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.HORIZONTAL);
        // HorizontalScrollView takes a single direct child, so pages are added to this row
        // instead.
        addView(pages);
    }

    public Context getScrollerContext() {
        return getContext();
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    /** Adds a page; scrollable is kept for the caller's intent, every page is one screen wide. */
    public void addPage(View page, boolean scrollable) {
        pages.addView(page);
    }

    public int getPageCount() {
        return pages.getChildCount();
    }

    public void setOnPageChangeListener(PageChangeListener listener) {
        pageChangeListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While locked nothing is intercepted, so children keep every touch.
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!scrollEnabled) {
            return false;
        }
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getAction();
        // Skipped before layout, when a width of 0 would divide by zero.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && getWidth() > 0) {
            // Adding half a width rounds to the nearest page: width 1080 and scrollX 1700 give
            // 2240 / 1080 = 2, so it snaps to 2160.
            int page = (getScrollX() + getWidth() / 2) / getWidth();
            smoothScrollTo(page * getWidth(), 0);
            if (page != currentPage) {
                currentPage = page;
                if (pageChangeListener != null) {
                    pageChangeListener.onPageChanged(page);
                }
            }
            return true;
        }
        return handled;
    }
}
