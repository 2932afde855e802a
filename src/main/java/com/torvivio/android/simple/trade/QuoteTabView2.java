/*
 * Lays out a vertical quote screen: a shared card view on top, a tab bar under it, and a content
 * area showing one of four lazily created tab pages with ids 1996 to 1999. rebuild clears the
 * view, computes the three bounds, then adds card, tab bar and content in that order. The page of
 * the current tab also receives busy and active calls through createListener.
 */
package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.PageCallback;
import com.torvivio.android.simple.ui.FundCardView;
import com.torvivio.android.simple.ui.FundFlowView;

public class QuoteTabView2 extends HqMenuView {
	String[][] tabData;
	/**
	 * Static, so all instances share one card view; each initViews call replaces it.
	 */
	public static FundCardView fundCardView;

	public FundFlowView firstTabView;
	public FundFlowView secondTabView;
	public FundFlowView thirdTabView;
	public FundFlowView fourthTabView;

	public QuoteTabView2( Activity hostActivity, View firstView, int pageId, Bounds bounds) {
		super(hostActivity, firstView, pageId, bounds);

		// A starting menuAction outside 1996 to 1999 falls back to the first tab, so rebuild opens
		// a tab page.
		viewState.columnCount = pageId;

		switch (menuAction) {
		case 1996:
		case 1997:
		case 1998:
		case 1999:
			break;
		default:
			menuAction = 1996;
			break;
		}

		rebuild();
	}

	/**
	 * Chart is tabWidth tall from bounds.top, tab bar sits under it; menu height is what
	 * remains below the tab bar.
	 */
	public void computeLayout() {
		// For example, bounds top 0 and bottom 800, tabWidth 300 and a tab bar 60 high give a
		// chart from 0 to 300, tabs from 300 to 360, and a menu height of 800 minus 360, which is
		// 440.
		chartBounds = new Bounds(bounds.left, bounds.top,
				bounds.right, bounds.top + tabWidth);
		tabBounds = new Bounds(bounds.left, chartBounds.bottom,
				bounds.right, chartBounds.bottom + AppController.getTabBarHeight());
		menuBounds = new Bounds(bounds.left, 0, bounds.right,
				bounds.bottom - tabBounds.bottom);
	}

	@Override
	public PageCallback createListener() {
		PageCallback lnsr;
		// Returns the cached page of the current tab, which stays null until showTab creates it;
		// both callers here check for null.
		switch (menuAction) {
		case 1996:
			lnsr = firstTabView;
			break;
		case 1997:
			lnsr = secondTabView;
			break;
		case 1998:
			lnsr = thirdTabView;
			break;
		case 1999:
			lnsr = fourthTabView;
			break;
		default:
			lnsr = super.createListener();
			break;
		}
		return lnsr;
	}

	public void selectTab(int tabId) {
		removeView(contentView);

		menuAction = tabId;
		// The tag of the button found for the new id is parsed back into an int. The content
		// removed above is added back only when that value is one of the four tab ids and equals
		// tabId.
		int oldTabId = DataUtils.parseIntSafe(((Button) tabLayout
				.findViewWithTag(menuAction)).getTag().toString());

		switch (oldTabId) {
		case 1996:
		case 1997:
		case 1998:
		case 1999:
			if (oldTabId == tabId) {
				// The last two tabs share the content area with their own extra layout
				if (tabId == 1998 || tabId == 1999) {
					showTab(oldTabId);
					// Here the content view takes half the menu height and the chosen tab's own
					// contentLayout fills the rest. Both tabs' layouts are removed first so only
					// one shows.
					LayoutParams lp = new LayoutParams(menuBounds.getWidth(), menuBounds.getHeight() / 2);
					contentView.setLayoutParams(lp);
					addView(contentView);
					if (null != thirdTabView) {
						removeView(thirdTabView.contentLayout);
					}
					if (null != fourthTabView) {
						removeView(fourthTabView.contentLayout);
					}
					switch (tabId) {
					case 1998:
						if (null != thirdTabView && null != thirdTabView.contentLayout) {
							addView(thirdTabView.contentLayout);
						}
						break;
					case 1999:
						if (null != fourthTabView && null != fourthTabView.contentLayout) {
							addView(fourthTabView.contentLayout);
						}
						break;
					default:
						break;
					}
				} else {
					showTab(oldTabId);
					if (null != thirdTabView) {
						removeView(thirdTabView.contentLayout);
					}
					if (null != fourthTabView) {
						removeView(fourthTabView.contentLayout);
					}
					addView(contentView);
				}
			}
			break;
		}

		refresh();
	}

	public void propagateActive(final boolean active) {
		super.propagateActive(active);

		PageCallback listener = createListener();
		if (null != listener) {
			listener.propagateActive(active);
		}
	}

	@Override
	public void setBusy(boolean busy) {
		// Busy state goes only to the current tab's page. showTab relies on this to clear busy on
		// a reused page, since it sets menuAction before calling.
		if (null != createListener()) {
			createListener().setBusy(busy);
		}
	}

	public void createTabBar(final int menuAction) {
		tabLayout = new LinearLayout(getContext());
		tabLayout.setLayoutParams(new LinearLayout.LayoutParams(tabBounds
				.getWidth(), tabBounds.getHeight()));
		tabData = DataUtils.parseNestedTable(AppController.getIniConfig()
				.getValue("tzt_gtja_hqtopbarbtn_trend_HuShenMarket", 8));
		buildTabButtons(tabData, tabLayout, menuAction);
	}

	public void showTab(final int nAction) {
		menuAction = nAction;
		// Each tab page is created once through the action handler with menuBounds and then
		// cached. A value outside the four ids updates menuAction but leaves contentView
		// unchanged.
		switch (menuAction) {
		case 1996:
			if (null == firstTabView) {
				contentView = controller.asViewGroupBase(rootView).actionHandler.createPage(AppController.currentActivity,
						rootView, menuAction, menuBounds, false, false);
				firstTabView = (FundFlowView) contentView;
			} else {
				contentView = firstTabView;
				setBusy(false);
			}
			break;

		case 1997:
			if (null == secondTabView) {
				contentView = controller.asViewGroupBase(rootView).actionHandler.createPage(AppController.currentActivity,
						rootView, menuAction, menuBounds, false, false);
				secondTabView = (FundFlowView) contentView;
			} else {
				contentView = secondTabView;
				setBusy(false);
			}
			break;

		case 1998:
			if (null == thirdTabView) {
				contentView = controller.asViewGroupBase(rootView).actionHandler.createPage(AppController.currentActivity,
						rootView, menuAction, menuBounds, false, false);
				thirdTabView = (FundFlowView) contentView;
			} else {
				contentView = thirdTabView;
				setBusy(false);
			}
			break;

		case 1999:
			if (null == fourthTabView) {
				contentView = controller.asViewGroupBase(rootView).actionHandler.createPage(AppController.currentActivity,
						rootView, menuAction, menuBounds, false, false);
				fourthTabView = (FundFlowView) contentView;
			} else {
				contentView = fourthTabView;
				setBusy(false);
			}
			break;
		}
	}

	public void initViews(final int action) {
		// Needs computeLayout to have run first, because the sizes of the card, tab bar and
		// content all come from the bounds it sets.
		fundCardView = (FundCardView) controller.asViewGroupBase(rootView).actionHandler.createPage(
				AppController.currentActivity, rootView, 1257, chartBounds, false, false);
		fundCardView.setLayoutParams(new LinearLayout.LayoutParams(chartBounds.getWidth(), chartBounds.getHeight()));
		fundCardView.setBackgroundResource(DataUtils.getDrawableId(getContext(), "tzt_topquotebg"));

		addView(fundCardView);

		createTabBar(action);
		addView(tabLayout);

		showTab(action);
		LayoutParams lp = new LayoutParams(menuBounds.getWidth(), menuBounds.getHeight());
		contentView.setLayoutParams(lp);
		addView(contentView);
	}

	public void rebuild() {
		removeAllViews();
		setOrientation(LinearLayout.VERTICAL);
		computeLayout();
		initViews(menuAction);
	}

}
