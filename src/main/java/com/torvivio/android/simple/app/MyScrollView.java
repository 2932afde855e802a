/*
 * Wraps a single page view (content) in a ScrollView and splits its touch input between the page
 * and the scroller. The page is built through a PageNavigator when ref is above zero, or taken
 * from the first inflated child. A down event records start coordinates and goes to the page. Once
 * a move drifts more than 5 px, gestureState fixes the direction: vertical drags run through
 * handleTouchAction and ScrollView scrolling, while horizontal drags go only to the page.
 * handleTouchAction tells a FormBase page when a drag reaches the top or bottom edge, and onLayout
 * places the child by the page's own bounds.
 */
package com.torvivio.android.simple.app;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.FormBase;
import com.torvivio.android.simple.base.PageCallback;
import com.torvivio.android.simple.base.QuoteGridView;

public class MyScrollView extends ScrollView {

	private Rect clipRect = new Rect();
	/**
	 * Null until the constructor builds a page (ref above zero) or onFinishInflate takes the first
	 * child; most handlers check it before use.
	 */
	public View content;
	public ViewGroupBase parentGroup;
	public PageNavigator viewFactory;

	/**
	 * Y of the previous move in the current drag; 0 means none yet, so the next move only records
	 * a value.
	 */
	private int lastY;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollView(Context context, ViewGroupBase vgb,
			PageNavigator pf, Bounds bound, int ref, boolean flag, boolean extra) {
		super(context);
		parentGroup = vgb;
		// the group's navigator is only used here, it is not kept in viewFactory
		PageNavigator navigator;
		if (pf != null) {
			viewFactory = pf;
			navigator = pf;
		} else {
			navigator = vgb.actionHandler;
		}
		if (ref > 0) {
			content = navigator.createPage(AppController.currentActivity, this,
					ref, bound, flag, extra);
			LayoutParams lp = new LayoutParams(bound.getWidth(), bound.getHeight());
			setLayoutParams(lp);
			addContent();
		}

		// applyNineGridBackground always runs first; the background becomes transparent (color 0)
		// when it returns false or the page is not a BasePage.
		if (!AppController.getInstance().applyNineGridBackground(vgb, ref, this)
				|| !(content instanceof BasePage)) {
			setBackgroundColor(0);
		}
		setVerticalFadingEdgeEnabled(false);
		setVerticalScrollBarEnabled(true);
		setHorizontalScrollBarEnabled(true);
		// Direction tracking is on only for QuoteGridView pages; elsewhere gestureState stays -1
		// and onTouchEvent hands moves and ups to ScrollView.
		if (content instanceof QuoteGridView)
			gestureState = 0;
	}

	public void addContent(){
		if(content!=null)
			addView(content);
	}

	/**
	 * Edge notification happens once per drag: scrollTriggered is cleared on down and set by the
	 * first later move that finds the view at the top (onFocusChanged(true)) or bottom
	 * (onFocusChanged(false)). When both hold, as with a form shorter than the view, the top wins
	 * because of the break.
	 */
	public void handleTouchAction(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:

			scrollTriggered = false;
			lastY = 0;
			break;
		case MotionEvent.ACTION_UP:
			lastY = 0;
			pullDistance = 0;

			if (content instanceof FormBase) {
				FormBase form = (FormBase) content;
				if (form != null) {
					form.updateScrollState();
					form.deltaX = 0;
					form.deltaY = 0;
				}
			}
			break;

		case MotionEvent.ACTION_MOVE:

			// lastY is an int, so this is true for 0, and a sample taken at Y 0 also counts as not
			// yet recorded.
			if (lastY <= 0.1f) {
				scrollTriggered = false;
				lastY = (int) ev.getY();
				break;
			}
			lastY = (int) ev.getY();
			if (content instanceof FormBase) {
				if (!scrollTriggered) {
					if (isAtTop()) {
						scrollTriggered = true;
						FormBase form = (FormBase) content;
						form.onFocusChanged(true);
						break;
					}
					if (isAtBottom()) {
						scrollTriggered = true;
						FormBase form = (FormBase) content;
						form.onFocusChanged(false);
					}
				}
			}
		default:
			break;
		}
	}

	public void layoutChildren(boolean changed, int l, int t, int r, int b) {
		onLayout(true, l, t, r, b);
	}

	@Override
	public boolean arrowScroll(int direction) {
		boolean flag = super.arrowScroll(direction);
		return flag;
	}

	public boolean isAtTop() {
		if (content instanceof FormBase) {
			int top = getScrollY();
			if (top <= 0) {
				return true;
			}
		}
		return false;
	}

	public boolean isAtBottom() {
		if (!(content instanceof FormBase))
			return false;
		FormBase form = (FormBase) content;
		// Bottom is reached once scrollY covers the form's height beyond the viewport: a
		// scrollStart 1200 px high in an 800 px view gives 400.
		int compareVal = form.scrollStart.getHeight() - getHeight();

		if (getScrollY() >= compareVal) {
			return true;
		}
		return false;
	}

	public boolean scrollTriggered;
	public float pullDistance;

	@Override
	public void computeScroll() {
		super.computeScroll();
	}

	/**
	 * Touch-down coordinates and the down-minus-current offsets; downX and downY at 0 mean no down
	 * has been seen since the last up.
	 */
	public int downX, downY, deltaX, deltaY;
	// -1: gestures not tracked, 0: undecided, 1: vertical, 2: horizontal
	private int gestureState = -1;

	@Override
	protected void onFinishInflate() {
		if (getChildCount() > 0) {
			content = getChildAt(0);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (content != null) {
			if (content instanceof PageCallback) {
				PageCallback pc = (PageCallback) content;
				pc.onKeyDown(keyCode, event);
			}
		}
		// Every key is reported as handled, so ScrollView's own key scrolling never runs.
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (content != null) {
			PageCallback pc = (PageCallback) content;
			pc.onKeyUp(keyCode, event);
		}
		return true;
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		// Replaces ScrollView's layout: the child spans the page bounds' left to right from y 0,
		// as tall as scrollStart for a FormBase or the bounds for a BasePage. Other content, and
		// bounds with no positive bottom, leave the child unplaced.
		if (content != null) {
			if (content instanceof FormBase) {
				FormBase form = (FormBase) content;
				if (form.scrollStart != null && form.scrollStart.bottom > 0) {
					View v = getChildAt(0);
					v.layout(form.bounds.left, 0, form.bounds.right,
							form.scrollStart.getHeight());
				}
			} else if (content instanceof BasePage) {
				BasePage page = (BasePage) content;
				if (page.bounds != null && page.bounds.bottom > 0) {

					if (page.bounds != null) {
						View v = getChildAt(0);
						v.layout(page.bounds.left, 0,
								page.bounds.right, page.bounds.height());
					}
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		boolean result = false;
		if (content == null) {
			result = super.onTouchEvent(event);
			return result;
		}
		switch (action) {

		case MotionEvent.ACTION_DOWN: {
			scrollTriggered = false;
			downX = (int) event.getX();
			downY = (int) event.getY();
			// Direction is re-decided for each gesture where tracking is on; the page must
			// implement PageCallback for the forwarding below.
			if (gestureState >= 0)
				gestureState = 0;

			((PageCallback) content).onTouchEvent(event);
			handleTouchAction(event);
			break;
		}

		case MotionEvent.ACTION_UP: {

			downX = 0;
			downY = 0;
			// Vertical gestures end through handleTouchAction and ScrollView's up handling;
			// horizontal or undecided ones go only to the page and return false; with tracking off
			// (-1) the up reaches ScrollView.
			if (gestureState == 1) {
				gestureState = 0;
				handleTouchAction(event);
			} else if (gestureState == 2) {
				gestureState = 0;
				((PageCallback) content).onTouchEvent(event);
				return result;
			} else if (gestureState == 0) {
				((PageCallback) content).onTouchEvent(event);
				return result;
			}
			break;
		}

		case MotionEvent.ACTION_MOVE:

			boolean flag = false;
			// Zero start coordinates mean this move follows an up with no new down: it only
			// records a start and returns false.
			if (downX == 0 && downY == 0) {
				if (gestureState >= 0)
					gestureState = 0;
				flag = true;
			}
			if (downX == 0)
				downX = (int) event.getX();
			if (downY == 0)
				downY = (int) event.getY();
			if (!flag) {

				deltaX = downX - (int) event.getX();
				deltaY = downY - (int) event.getY();

				// decide the gesture direction once both offsets are large enough
				if (gestureState == 0) {
					// One offset must exceed 5 px before a direction is chosen, and events are
					// swallowed until then. For example, deltaX 4 with deltaY 3 stays undecided.
					if (Math.abs(deltaX) <= 5 && Math.abs(deltaY) <= 5) {
						return result;
					} else {
						// The larger offset decides, so deltaX -12 with deltaY 8 makes a
						// horizontal gesture (2).
						if (Math.abs(deltaX) > Math.abs(deltaY)) {
							gestureState = 2;
						} else {
							gestureState = 1;
						}
					}
				}

				if (gestureState == 1) {
					handleTouchAction(event);
				} else if (gestureState == 2) {
					((PageCallback) content).onTouchEvent(event);
					return result;
				}
			} else {
				return result;
			}
			break;
		default:
			break;
		}
		result = super.onTouchEvent(event);
		return result;
	}

	@Override
	public void setHorizontalScrollBarEnabled(boolean horizontalScrollBarEnabled) {
		// Scroll bars are forced off when config.left is 1600 or 1602; the constructor's calls
		// pass through here too.
		horizontalScrollBarEnabled = (AppController.config.left == 1600 || AppController.config.left == 1602)?
				false:horizontalScrollBarEnabled;
		super.setHorizontalScrollBarEnabled(horizontalScrollBarEnabled);
	}

	@Override
	public void setVerticalScrollBarEnabled(boolean verticalScrollBarEnabled) {
		verticalScrollBarEnabled = (AppController.config.left == 1600 || AppController.config.left == 1602)?
				false:verticalScrollBarEnabled;
		super.setVerticalScrollBarEnabled(verticalScrollBarEnabled);
	}
}
