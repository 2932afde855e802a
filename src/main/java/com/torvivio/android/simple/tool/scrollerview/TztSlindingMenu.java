/*
 * Lays the content at the left of one horizontal row with the menu after it, so a scroll of
 * menuWidth reveals the menu. toggleMenu flips menuShowing, and a finger-up recomputes it; both
 * paths glide to exactly 0 or menuWidth. Until setMenu is called, touches are neither intercepted
 * nor consumed, and toggleMenu does nothing. setMenuWidth and setMenu may come in either order,
 * since each sizes an existing menu with the current width.
 */
package com.torvivio.android.simple.tool.scrollerview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * Content page with a menu page to its right that slides in over menuWidth pixels
 * (toggleMenu). No second menu is ever set by the callers, so it never shows.
 */
public class TztSlindingMenu extends HorizontalScrollView {

    private final LinearLayout row;
    private View content;
    private View menu;
    private int menuWidth;
    private boolean menuShowing = false;

    public TztSlindingMenu(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row);
    }

    public void setMenuWidth(int width) {
        menuWidth = width;
        if (menu != null) {
            menu.setLayoutParams(new LinearLayout.LayoutParams(menuWidth, LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

    public void setContent(View view) {
        if (content != null) {
            row.removeView(content);
        }
        content = view;
        // The content takes this view's own layout-params width when params are set, otherwise
        // MATCH_PARENT; params set later do not resize it.
        content.setLayoutParams(new LinearLayout.LayoutParams(getLayoutParams() != null ? getLayoutParams().width
                : LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Index 0 keeps the content left of the menu even when setMenu ran first.
        row.addView(content, 0);
    }

    public void setMenu(View view) {
        if (menu != null) {
            row.removeView(menu);
        }
        menu = view;
        menu.setLayoutParams(new LinearLayout.LayoutParams(menuWidth, LinearLayout.LayoutParams.MATCH_PARENT));
        row.addView(menu);
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public boolean isSecondMenuShowing() {
        return false;
    }

    public void toggleMenu() {
        if (menu == null) {
            return;
        }
        menuShowing = !menuShowing;
        smoothScrollTo(menuShowing ? menuWidth : 0, 0);
    }

    public void toggleSecondMenu() {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return menu != null && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (menu == null) {
            return false;
        }
        boolean handled = super.onTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // Snaps to whichever side is nearer: with menuWidth 300, scrollX 160 shows the menu at
            // 300, and scrollX 150 hides it at 0.
            menuShowing = getScrollX() > menuWidth / 2;
            smoothScrollTo(menuShowing ? menuWidth : 0, 0);
            return true;
        }
        return handled;
    }
}
