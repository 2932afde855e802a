/*
 * Wraps a support ViewPager and pins a strip of indicator points to its bottom edge. The pages
 * come from a ViewPagerItemFactory, which builds them from a data list. setActivity, setHost and
 * setCallback configure the factory. setData builds the views and the point ids, and refreshPager
 * attaches the adapter, jumps to a distant item and rebuilds the points. updateCurrentPage then
 * syncs the selected point and the page's busy flag. Page events are passed on to a
 * PageChangeListener. onInterceptTouchEvent works out the drag direction and lets some chart pages
 * keep gestures from the pager.
 */
package com.torvivio.android.simple.tool.viewpager;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torvivio.android.simple.app.MyScrollView;
import com.torvivio.android.simple.app.ViewGroupBase;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.PageCallback;
import com.torvivio.android.simple.trade.QuoteTabView;
import com.torvivio.android.simple.trade.TechCycleView;
import com.torvivio.android.simple.ui.TechCanvasView;
import com.torvivio.android.simple.ui.TrendView;

import java.util.LinkedList;

public class TztViewPager extends LinearLayout implements ViewPager.OnPageChangeListener {

    private RelativeLayout pagerContainer;
    private ViewPager viewPager;
    private RelativeLayout pointContainer;
    private LinearLayout pointBar;
    private TztViewPagerPointView pointView;
    private ViewPagerAdapter adapter;
    private PageChangeListener pageListener;
    private ViewPagerItemFactory helper;
    /**
     * Height in pixels of the bottom strip that holds the points; setPointHeight resizes the strip
     * once it exists.
     */
    private int pointHeight = 15;
    private boolean pointsEnabled = true;

    /**
     * Where the current gesture started. 0 means not yet recorded, so a touch exactly at x or y 0
     * is never taken as a start.
     */
    private float lastTouchX = 0;
    private float lastTouchY = 0;
    /**
     * 0 until the drag direction is decided, then 1 for vertical or 2 for horizontal. Reset on
     * every ACTION_DOWN.
     */
    private int touchDirection = 0;

    public TztViewPager(Context context) {
        super(context);
        initViews(context);
    }

    public TztViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT));

        pagerContainer = new RelativeLayout(context);
        pagerContainer.setLayoutParams(new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

        viewPager = new ViewPager(context);
        viewPager.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT));
        // Registers this class as the pager's page-change callback; the onPage* overrides below
        // receive the events.
        viewPager.setOnPageChangeListener(this);

        // The strip spans the full width, is pointHeight tall and sits on the bottom edge of the
        // pager.
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, pointHeight);
        containerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        pointContainer = new RelativeLayout(context);
        pointContainer.setLayoutParams(containerParams);
        pointContainer.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams pointBarParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
        pointBarParams.alignWithParent = true;
        pointBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        pointBar = new LinearLayout(context);
        pointBar.setOrientation(LinearLayout.HORIZONTAL);
        pointBar.setLayoutParams(pointBarParams);
        pointBar.setGravity(Gravity.CENTER_HORIZONTAL);
        pointContainer.addView(pointBar);

        // The pager is added before the strip, so the RelativeLayout draws the points on top of
        // the pages.
        pagerContainer.addView(viewPager);
        pagerContainer.addView(pointContainer);

        addView(pagerContainer);

        pointView = new TztViewPagerPointView(getContext());
        adapter = new ViewPagerAdapter(this);
        helper = new ViewPagerItemFactory(this);
    }

    public int getPointHeight() {
        return pointHeight;
    }

    @Override
    public void onPageSelected(int page) {
        if (getPageListener() != null) {
            getPageListener().onPageSelected(page);
        }
    }

    @Override
    public void onPageScrolled(int page, float delta, int offset) {
    }

    public void setActivity(Activity activity) {
        helper.setActivity(activity);
    }

    public void setHost(ViewGroupBase parent) {
        helper.setParentGroup(parent);
    }

    public void setCallback(Bounds cb) {
        helper.setPageBounds(cb);
    }

    public void setPageListener(PageChangeListener listener) {
        pageListener = listener;
    }

    /**
     * The same data list also becomes the point ids, and rebuildPoints casts each entry to
     * Integer. Nothing changes on screen until refreshPager runs.
     */
    public void setData(LinkedList data) {
        LinkedList pages = helper.buildViews(data);
        adapter.setItems(pages);
        if (arePointsEnabled()) {
            pointView.setPointIds(data);
        }
    }

    public void updateCurrentPage(boolean autoRefresh) {
        if (arePointsEnabled()) {
            pointView.selectPoint(getCurrentPosition());
        }
        View view = getViewAt(getCurrentPosition());
        if (view != null) {
            // A MyScrollView page is unwrapped to its content. The resulting view must implement
            // PageCallback, or the cast throws ClassCastException.
            PageCallback cb = (PageCallback) (view instanceof MyScrollView ? ((MyScrollView) view).content
                    : view);
            cb.setBusy(autoRefresh);
        }
    }

    /**
     * Decides whether the current page keeps the gesture. Certain page ids claim it while a
     * crosshair or cursor mode is on. A QuoteTabView that wraps a MyScrollView claims vertical
     * drags, where deltaY > deltaX as absolute distances, e.g. 4 across and 30 down. A
     * TechCycleView claims touches inside its searchRect.
     */
    protected boolean shouldDisallowIntercept(int x, int y, int deltaX, int deltaY) {
        View currentView = (View) adapter.getItems().get(getCurrentPosition());
        boolean disallow = false;
        if (currentView instanceof QuoteTabView) {
            QuoteTabView qtView = (QuoteTabView) currentView;
            if (qtView.getPageId() == 1003 || qtView.getPageId() == 1605 || qtView.getPageId() == 1627) {
                if (qtView.stockPage.crosshair) {
                    disallow = true;
                }
            } else if (qtView.contentView instanceof MyScrollView && deltaY > deltaX) {
                disallow = true;
            }
        } else if (currentView instanceof TrendView) {
            TrendView trendView = (TrendView) currentView;
            if (trendView.getPageId() == 1587 && trendView.crosshair) {
                disallow = true;
            }
        }
        // This chain is separate from the one above, so a view can match either chain.
        if (currentView instanceof TechCycleView) {
            TechCycleView techCycleView = (TechCycleView) currentView;
            if (techCycleView.getPageId() == 1004 || techCycleView.getPageId() == 1604) {
                if (techCycleView.cycleList.cursorMode) {
                    disallow = true;
                }
                if (techCycleView.searchRect != null
                        && techCycleView.searchRect.contains(x, y)) {
                    disallow = true;
                }
            }
        } else if (currentView instanceof TechCanvasView) {
            TechCanvasView techCanvasView = (TechCanvasView) currentView;
            if (techCanvasView.getPageId() == 1588 && techCanvasView.cursorMode) {
                disallow = true;
            }
        }
        // The flag is sent on every call, so a later move that no longer qualifies hands the
        // gesture back. The request goes to the page's parent, the pager it was added to, and
        // travels up through the ancestors.
        if (disallow) {
            currentView.getParent().requestDisallowInterceptTouchEvent(true);
        } else {
            currentView.getParent().requestDisallowInterceptTouchEvent(false);
        }
        return disallow;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (getPageListener() != null) {
            getPageListener().onScrollStateChanged(state);
        }
    }

    public boolean arePointsEnabled() {
        return pointsEnabled;
    }

    public PageChangeListener getPageListener() {
        return pageListener;
    }

    public void setPointHeight(int height) {
        pointHeight = height;
        if (pointContainer != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pointContainer
                    .getLayoutParams();
            params.height = pointHeight;
            pointContainer.setLayoutParams(params);
        }
    }

    /**
     * The pager's item index is virtual, so it is folded into the real list, e.g. 3 items and item
     * 302 give position 2. With no items the modulo throws ArithmeticException, and before setData
     * the item list is null.
     */
    public int getCurrentPosition() {
        return viewPager.getCurrentItem() % getItemCount();
    }

    public void setCurrentItem(int nPage) {
        viewPager.setCurrentItem(nPage);
    }

    public int getItemCount() {
        return adapter.getItems().size();
    }

    public View getViewAt(int nViewIndex) {
        // A negative index means the current page. An index past the end, or an empty list, gives
        // null.
        if (nViewIndex < 0) {
            nViewIndex = getCurrentPosition();
        }
        View currentView = null;
        if (adapter.getItems() != null && getItemCount() > 0
                && nViewIndex >= 0
                && nViewIndex < getItemCount()) {
            currentView = (View) adapter.getItems().get(nViewIndex);
        }
        return currentView;
    }

    public void refreshPager() {
        viewPager.setAdapter(adapter);
        // Starts far from item 0 so the user can swipe backwards many times. The start is a
        // multiple of the count, so it maps to position 0, e.g. 3 items start at item 300.
        viewPager.setCurrentItem(getItemCount() * 100);
        if (arePointsEnabled()) {
            pointBar.removeAllViews();
            pointView.rebuildPoints();
            pointBar.addView(pointView);
        } else {
            pointBar.removeAllViews();
            pointBar.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Here deltaX and deltaY hold the event's raw coordinates, not differences.
        float deltaX = event.getX();
        float deltaY = event.getY();
        boolean shouldIntercept = false;
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN: {
            if (deltaX > 0) {
                lastTouchX = deltaX;
            }
            if (deltaY > 0) {
                lastTouchY = deltaY;
            }
            touchDirection = 0;
            break;
        }
        case MotionEvent.ACTION_MOVE: {
            // If ACTION_DOWN recorded no start, the first move becomes the start and the event is
            // not passed to the superclass.
            if (lastTouchX == 0 || lastTouchY == 0) {
                if (deltaX > 0) {
                    lastTouchX = deltaX;
                }
                if (deltaY > 0) {
                    lastTouchY = deltaY;
                }
                return shouldIntercept;
            }
            int distanceX = (int) Math.abs(deltaX - lastTouchX);
            int distanceY = (int) Math.abs(deltaY - lastTouchY);
            if (touchDirection == 0) {
                // The direction is fixed once either axis has moved more than 5 pixels, and it is
                // horizontal only when the x distance is larger. From a start at (100,200), a move
                // to (104,203) stays undecided and returns false, while a move to (120,206) fixes
                // it as horizontal.
                if (Math.abs(distanceX) > 5 || Math.abs(distanceY) > 5) {
                    if (Math.abs(distanceX) > Math.abs(distanceY)) {
                        touchDirection = 2;
                    } else {
                        touchDirection = 1;
                    }
                } else {
                    return shouldIntercept;
                }
            }
            // Once a direction is known, every move checks again whether the current page should
            // keep the gesture.
            if (adapter.getItems() != null && getItemCount() > 0) {
                shouldDisallowIntercept((int) event.getX(), (int) event.getY(),
                        distanceX, distanceY);
            }
            break;
        }
        default:
            break;
        }
        // The return value comes from the superclass, not from the direction or disallow checks
        // above.
        shouldIntercept = super.onInterceptTouchEvent(event);

        return shouldIntercept;
    }
}
