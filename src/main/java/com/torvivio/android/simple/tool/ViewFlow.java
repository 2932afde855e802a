/*
 * Lays the adapter's views side by side, each the flow's full size, and pages between them by
 * dragging. A drag past the touch slop is taken from the children and moves the scroll by the
 * finger's change. On release, snapTo picks the nearest child and the Scroller animates there
 * through computeScroll. setSelection and snapTo keep selectedIndex equal to currentChildIndex,
 * and an adapter must be set before setIndicator is called.
 */
package com.torvivio.android.simple.tool;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import com.torvivio.android.simple.base.PageCallback;

/**
 * Horizontally swiping view with one child per adapter position, side by side, each as wide as
 * the flow; a swipe snaps to the nearest child. The owner page is told (setBusy(false)) when
 * another child becomes current, and the indicator follows the scroll.
 */
public class ViewFlow extends AdapterView<Adapter> {
	public Adapter adapter;
	public int selectedIndex;
	public int currentChildIndex;
	public ViewTreeObserver.OnGlobalLayoutListener layoutListener = new FlowLayoutListener(this);
	PageCallback owner;
	CircleFlowIndicator indicator;
	/**
	 * Moved from the previous adapter to the new one on each setAdapter, so only the current
	 * adapter notifies this flow.
	 */
	FlowDataObserver dataObserver = new FlowDataObserver(this);
	Scroller scroller;
	int touchSlop;
	int downX;
	int lastX;

	public ViewFlow(Context context) {
		super(context);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(PanelAdapter adapter, PageCallback owner, int selected) {
		this.owner = owner;
		selectedIndex = selected;
		setAdapter(adapter);
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		adapter.registerDataSetObserver(dataObserver);
		refreshViews();
		// The selection is applied once the flow has its width.
		getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	// Rebuilds the children from the adapter, keeping selectedIndex.
	public void refreshViews() {
		removeAllViewsInLayout();
		for (int i = 0; i < adapter.getCount(); i++) {
			addViewInLayout(adapter.getView(i, null, this), i, new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT), true);
		}
		if (indicator != null) {
			indicator.count = adapter.getCount();
		}
		// Before the first layout getWidth() is 0, so this scroll lands at 0 whatever the index.
		setSelection(selectedIndex);
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return getViewAt(-1);
	}

	// -1 gives the current child.
	public View getViewAt(int index) {
		return getChildAt(index < 0 ? currentChildIndex : index);
	}

	@Override
	public void setSelection(int position) {
		// Clamps to the child range; with no children the bound is -1 and max gives 0. For
		// example, position 5 with 3 children becomes 2.
		selectedIndex = currentChildIndex = Math.max(0, Math.min(position, getChildCount() - 1));
		// Stops a running snap so that computeScroll cannot pull the flow away from the new
		// position.
		scroller.forceFinished(true);
		scrollTo(currentChildIndex * getWidth(), 0);
	}

	public void setIndicator(CircleFlowIndicator indicator) {
		this.indicator = indicator;
		indicator.count = adapter.getCount();
		indicator.setProgress(currentChildIndex, 0, 0, 0);
	}

	public void updateCurrentPage(boolean busy) {
		View v = getViewAt(-1);
		if (v instanceof PageCallback) {
			((PageCallback) v).setBusy(busy);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			// Child i spans i*w to (i+1)*w, so scrollX i*w shows child i; with w 480 the third
			// child starts at 960.
			getChildAt(i).layout(i * (r - l), 0, (i + 1) * (r - l), b - t);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = lastX = (int) ev.getX();
		}
		// Only a drag beyond the slop is taken from the children; taps and small moves still reach
		// them.
		return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int x = (int) ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// A finger moving left makes lastX - x positive, which raises scrollX toward the next
			// child.
			scrollBy(lastX - x, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Adding half a width rounds to the nearest child: with width 400 and scrollX 650,
			// 850/400 gives 2. The max avoids dividing by zero before layout.
			snapTo((getScrollX() + getWidth() / 2) / Math.max(getWidth(), 1));
			break;
		}
		lastX = x;
		// Returning true for every action keeps the rest of the gesture coming here.
		return true;
	}

	void snapTo(int index) {
		index = Math.max(0, Math.min(index, getChildCount() - 1));
		scroller.startScroll(getScrollX(), 0, index * getWidth() - getScrollX(), 0);
		invalidate();
		// A snap back to the same child does not notify the owner.
		if (index != currentChildIndex) {
			selectedIndex = currentChildIndex = index;
			if (owner != null) {
				owner.setBusy(false);
			}
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (indicator != null && getWidth() > 0) {
			// The page position as a fraction: scrollX 600 at width 400 gives 1.5, so the dot sits
			// half way between the second and third.
			indicator.setProgress(l / (float) getWidth(), l, t, oldl);
		}
	}
}
