/*
 * Supplies one page view per entry of a type-code array. getView maps each type to a page class
 * and to bounds trimmed by an optional offset. It reuses views from a cache array indexed by fixed
 * slot numbers 0 to 3, not by position. Several types share one slot, so a slot holds whichever of
 * them was stored last. Types with no case get a new GuidePageView on every call, and that page
 * reads types to find the last page.
 */
package com.torvivio.android.simple.tool;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.ViewGroupBase;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.FormBase;
import com.torvivio.android.simple.trade.F10PageView;
import com.torvivio.android.simple.trade.GridPage;
import com.torvivio.android.simple.trade.QuoteTabView;
import com.torvivio.android.simple.trade.QuoteTabView2;
import com.torvivio.android.simple.trade.TechCycleView;
import com.torvivio.android.simple.ui.TechCanvasView;
import com.torvivio.android.simple.ui.TrendView;

public class PanelAdapter extends BaseAdapter {

	/**
	 * Sized to types.length in the constructor. Cases 1587, 1995 and 1039 check the length before
	 * touching slots 1 or 3; the other cases read their slot directly, so they need at least
	 * slot+1 types.
	 */
	private View[] cachedViews;
	Bounds bounds;
	private ViewGroupBase parent;
	private Activity activity;
	protected LayoutInflater inflater;
	protected int firstType;
	private int offset;
	/**
	 * Page type codes, one per adapter position; getCount returns its length.
	 */
	int[] types;
	/**
	 * When true, getView subtracts offset as rd from the height of most page types.
	 */
	private boolean useOffset;

	public PanelAdapter(Activity activity, View parent, int[] types,
			Bounds bounds, boolean useOffset, int offset, int firstType) {

		this.bounds = bounds;
		this.activity = activity;
		// parent must be a ViewGroupBase, or this cast throws ClassCastException.
		this.parent = (ViewGroupBase) parent;
		this.types = types;
		cachedViews = new View[this.types.length];
		this.useOffset = useOffset;
		this.offset = offset;
		// A negative index becomes 1, and an array of one entry forces index 0. firstType then
		// keeps the type code at that index, not the index. Example: types {1000, 1601} with
		// firstType -1 gives index 1 and stores 1601. types must be non-empty, and the index must
		// be below its length.
		firstType = firstType < 0 ? 1 : firstType;
		firstType = this.types.length <= 1 ? 0 : firstType;
		this.firstType = this.types[firstType];
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return types.length;
	}

	@Override
	public Object getItem(int position) {
		// The item is just the position, boxed as an Integer.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parentGroup) {
		int type = types[position];
		int menuHeight = 0;
		FormBase.getCachedDensity();
		int rd = 0;
		// rd is offset only when useOffset is set, otherwise 0.
		if (useOffset)
			rd = offset;

		View pageView = null;
		Bounds rect = null;
		if (cachedViews == null) {
			cachedViews = new View[types.length];
		}
		// Slot sharing example: with types {1600, 1588}, position 0 stores a QuoteTabView in slot
		// 0. Position 1 then finds slot 0 filled and returns that same QuoteTabView instead of a
		// TechCanvasView.
		switch (type) {
		// Full height. When AppController.config.left is 2800 the page is a GridPage; otherwise
		// the action handler builds it. Cached in slot 0.
		case 1000:

			rect = new Bounds(bounds.left, bounds.top, bounds.width(), bounds.height() - 0);
			if (cachedViews == null || cachedViews[0] == null) {

				int ko = AppController.config.left;
				if (ko == 2800) {
					pageView = new GridPage(activity, parent, type, rect);
				} else {
					pageView = parent.actionHandler.createPage(activity, parent,
							type, rect, false, false);
				}
			} else {
				pageView = cachedViews[0];
			}
			if (cachedViews.length >= 1)
				cachedViews[0] = pageView;
			break;
		// The slot depends on isSinglePageType(FormBase.itemId), slot 0 when true and slot 1
		// otherwise, so one type can produce two separate TechCycleView instances.
		case 1601: {
			rect = new Bounds(bounds.left, bounds.top, bounds.width(), bounds.height() - 0);
			boolean isSafeCurrency = AppController.getInstance()
					.isSinglePageType(FormBase.itemId);
			if (isSafeCurrency) {
				if (cachedViews == null || cachedViews[0] == null) {
					pageView = new TechCycleView(activity, parent, type, rect);
				} else {
					pageView = cachedViews[0];
				}
				if (cachedViews.length >= 1)
					cachedViews[0] = pageView;
			} else {

				if (cachedViews == null || cachedViews[1] == null) {
					pageView = new TechCycleView(activity, parent, type, rect);

				} else {
					pageView = cachedViews[1];
				}
				if (cachedViews.length >= 2)
					cachedViews[1] = pageView;

			}
			break;
		}
		case 1600:
			// Height reduced by rd; the QuoteTabView is cached in slot 0.
			rect = new Bounds(bounds.left, bounds.top, bounds.width(), bounds.height() - rd);
			if (cachedViews == null || cachedViews[0] == null) {
				pageView = new QuoteTabView(activity, parent, type, rect);
			} else {
				pageView = ((View) cachedViews[0]);
			}
			if (cachedViews.length >= 1)
				cachedViews[0] = pageView;

			break;
		case 1995:
			rect = new Bounds(bounds.left, bounds.top, bounds.width(), bounds.height() - rd);
			// Slot 3 is read and written only when types.length is at least 4; shorter arrays
			// skip caching.
			if (cachedViews == null || cachedViews.length < 4 || cachedViews[3] == null) {
				pageView = new QuoteTabView2(activity, parent, type, rect);
			} else {
				pageView = cachedViews[3];
			}
			if (cachedViews.length >= 4)
				cachedViews[3] = pageView;
			break;
		// Full height; the TrendView goes in slot 1 behind a length check, so a one-type array
		// builds a new view on each call.
		case 1587:
			rect = new Bounds(bounds.left, bounds.top, bounds.width(), bounds.height() - 0);
			if (cachedViews == null || cachedViews.length < 2 || cachedViews[1] == null) {
				pageView = new TrendView(activity, parent, type, rect);
			} else {
				pageView = cachedViews[1];
			}
			if (cachedViews.length >= 2)
				cachedViews[1] = pageView;

			break;
		case 1602:
			// Height reduced by rd; the F10PageView is cached in slot 2.
			rect = new Bounds(bounds.left, bounds.top, bounds.width(), bounds.height() - rd);
			if (cachedViews == null || cachedViews[2] == null) {
				pageView = new F10PageView(activity, parent, type, rect);
			} else {
				pageView = cachedViews[2];
			}
			if (cachedViews.length >= 3)
				cachedViews[2] = pageView;
			break;
		case 1220:
			// always built anew, only stored in the cache
			rect = new Bounds(bounds.left, bounds.top, bounds.width(), bounds.height() - 0);
			// Overwriting slot 1 means a later 1289, 1287, 1587 or non-single-page 1601 lookup
			// returns this page instead of building its own.
			pageView = parent.actionHandler.createPage(activity, parent, type,
					rect, false, false);
			if (cachedViews.length >= 2)
				cachedViews[1] = pageView;
			break;
		case 1289:
			// Action-handler page cached in slot 1, height reduced by rd.
			rect = new Bounds(bounds.left, bounds.top, bounds.width(), bounds.height() - rd);
			if (cachedViews == null || cachedViews[1] == null) {

				pageView = parent.actionHandler.createPage(activity, parent,
						type, rect, false, false);
			} else {
				pageView = cachedViews[1];
			}
			if (cachedViews.length >= 2)
				cachedViews[1] = pageView;
			break;
		case 1287:
			// Height subtracts both rd and offset. With useOffset set and offset 40 the page loses
			// 80; with useOffset clear it loses 40.
			rect = new Bounds(bounds.left, bounds.top, bounds.width(), bounds.height() - rd
					- offset);
			if (cachedViews == null || cachedViews[1] == null) {
				pageView = new GridPage(activity, parent, type, rect);

			} else {
				pageView = cachedViews[1];
			}
			if (cachedViews.length >= 2)
				cachedViews[1] = pageView;

			break;
		case 1288:
			// Action-handler page cached in slot 0, height reduced by rd.
			rect = new Bounds(bounds.left, bounds.top, bounds.width(), bounds.height() - rd);
			if (cachedViews == null || cachedViews[0] == null) {
				pageView = parent.actionHandler.createPage(activity, parent,
						type, rect, false, false);
			} else {
				pageView = cachedViews[0];
			}
			if (cachedViews.length >= 1)
				cachedViews[0] = pageView;
			break;
		case 1039:
			// menuHeight is still 0, so only rd is removed. This is the only case that passes true
			// as the action handler's fifth argument.
			rect = new Bounds(bounds.left, bounds.top, bounds.width(), bounds.height() - menuHeight
					- rd);

			if (cachedViews == null || cachedViews.length < 4 || cachedViews[3] == null) {

				pageView = parent.actionHandler.createPage(activity, parent,
						type, rect, true, false);

			} else {
				pageView = cachedViews[3];
			}
			if (cachedViews.length >= 4)
				cachedViews[3] = pageView;

			break;
		case 1588:
			// TechCanvasView cached in slot 0, height reduced by rd.
			rect = new Bounds(bounds.left, bounds.top, bounds.width(), bounds.height() - rd);
			if (cachedViews == null || cachedViews[0] == null) {
				pageView = new TechCanvasView(activity, parent, type, rect);
			} else {
				pageView = cachedViews[0];
			}
			if (cachedViews.length >= 1)
				cachedViews[0] = pageView;
			break;
		default:
			// Never cached. The page gets the full bounds, and getCachedDensity() serves as its
			// height offset.
			pageView = new GuidePageView(this, activity, parent, type, bounds,
					FormBase.getCachedDensity());

			break;
		}
		return pageView;
	}
}
