/*
 * Hosts a stock's detail panels in a TztViewPager and keeps FormBase's static stock fields in step
 * with it, with the panel ids chosen from config and the stock's item type. The constructor fills
 * pageIds, then buildViews creates the pager on the tab from resolvePageIndex; for config left
 * 2800 with titles shown, it also adds a button bar after the pager. PagerPageListener writes
 * scrollState and lastPage back into this object, and setBusy does nothing while scrollState is
 * non-zero. Messages, visibility, back and active state go to the panel from pager.getViewAt(-1),
 * while refreshPages reaches every panel.
 */
package com.torvivio.android.simple.stockpage;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.MyScrollView;
import com.torvivio.android.simple.app.StockKey;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.FeatureFlags;
import com.torvivio.android.simple.app.ViewGroupBase;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.FormBase;
import com.torvivio.android.simple.base.ListItem;
import com.torvivio.android.simple.base.MarkerLabel;
import com.torvivio.android.simple.base.PageCallback;
import com.torvivio.android.simple.base.RaceData;
import com.torvivio.android.simple.tool.viewpager.PageChangeListener;
import com.torvivio.android.simple.tool.viewpager.TztViewPager;
import com.torvivio.android.simple.ui.ButtonBarForm;
import com.torvivio.android.simple.webserver.NetworkStateHelper;

import java.util.LinkedList;

public class StockPagerView extends BasePage {
	/**
	 * Ids handed to the pager by setData. They are filled once in the constructor, and setBusy
	 * compares their count with the stock's type.
	 */
	private LinkedList pageIds;
	private int pageType;
	TztViewPager pager;
	/**
	 * The field holds an itemId, with 0 meaning none is known yet; buildViews' local of the same
	 * name holds a tab index.
	 */
	private int savedIndex;
	private String configKey;
	private String[][] titleConfig;

	private PageChangeListener pageListener;
	/**
	 * Position last handled by PagerPageListener; settling again on the same position triggers no
	 * update.
	 */
	int lastPage;
	/**
	 * Latest state from PagerPageListener; any value other than 0 makes setBusy return early.
	 */
	int scrollState;

	private ViewGroupBase host;

	
	public StockPagerView(Activity appContext, View parent, int pageID, Bounds rect) {
		super(appContext, parent, rect, pageID, false);
		pageIds = new LinkedList();
		pageType = 0;
		savedIndex = 0;
		configKey = "coml2";
		lastPage = 0;
		scrollState = 0;
		pageListener = new PagerPageListener(this);
		pageIds.clear();
		// addPageIds reads FormBase.itemId and must run before buildViews hands pageIds to the
		// pager.
		addPageIds();
		// Replaces whatever pageID the StockFlowView constructor stored in the shared menuAction.
		StockFlowView.menuAction = 1599;
		pageType = pageID;
		// A positive itemId is remembered so that setBusy can detect a change of stock type.
		if (FormBase.itemId > 0) {
			savedIndex = FormBase.itemId;
		}

		DataUtils.putConfigValue("PARAM_HQMENUACTION", (new StringBuilder(String.valueOf(StockFlowView.menuAction))).toString());
		host = (ViewGroupBase) (parent instanceof MyScrollView ? ((MyScrollView) parent).parentGroup : parent);
		if (controller.pageLoader == null) {
			controller.pageLoader = new FeatureFlags("");
		}

		controller.accountManager = new RaceData();
		buildViews();
		reloadStockName();
		this.loadTitle();
		controller.addRecentStock(new StockKey(FormBase.subtitleText, FormBase.titleText, FormBase.itemId));
	}



	// The default tab depends on the page type; a stored selection overrides it.
	private int resolvePageIndex() {
		// For example, pageType 1020 gives tab 1 and 1021 gives tab 0. 1031 gives tab 2 unless the
		// item is a single-page type, in which case it stays 0.
		int nIndex = 0;
		switch (pageType) {
		case 1002:
		case 1020:
		case 1627:
		case 1003:
		case 1250:
		case 1024:
		case 1252:
		case 1541:
		case 1605:
		case 1540:
			nIndex = 1;
			break;

		case 1021:
		case 1025:
		case 1621:
		case 1511:
		case 1946:
			nIndex = 0;
			break;

		case 1031:
		case 1032:
		case 1033:
		case 1242:
		case 1240:
		case 1241:
		case 1004:
		case 1604:
			if (!controller.isSinglePageType(FormBase.itemId)) {
				nIndex = 2;
			}
			break;

		default:
			nIndex = 1;
			break;
		}
		// For config left 2800 and 1602, addPageIds has already stored "0" here, so those
		// configurations open on the first tab.
		int nSelected = DataUtils.parseIntSafe(DataUtils.takeConfigValue("PARAM_INFO_SELEETED", true));
		if (nSelected < 0) {
			nSelected = nIndex;
		}
		return nSelected;
	}

	/**
	 * Picks 1, 3 or 4 ids: a single-page item type gets only 1601. Config left 2800 adds 1995 for
	 * items with an extra page, checking hasExtraPage before isSinglePageType, and config left
	 * 1602 adds 1039 to the usual three.
	 */
	private void addPageIds() {
		if (AppController.config.left == 2800) {
			if (controller.hasExtraPage(FormBase.itemId)) {
				pageIds.add(new Integer(1600));
				pageIds.add(new Integer(1601));
				pageIds.add(new Integer(1602));
				pageIds.add(new Integer(1995));
			} else if (controller.isSinglePageType(FormBase.itemId)) {
				pageIds.add(new Integer(1601));
			} else {
				pageIds.add(new Integer(1600));
				pageIds.add(new Integer(1601));
				pageIds.add(new Integer(1602));
			}
			DataUtils.putConfigValue("PARAM_INFO_SELEETED", "0");
		} else if (AppController.config.left == 1602) {
			if (controller.isSinglePageType(FormBase.itemId)) {
				pageIds.add(new Integer(1601));
			} else {
				pageIds.add(new Integer(1600));
				pageIds.add(new Integer(1601));
				pageIds.add(new Integer(1602));
				pageIds.add(new Integer(1039));
			}
			DataUtils.putConfigValue("PARAM_INFO_SELEETED", "0");
		} else {
			if (controller.isSinglePageType(FormBase.itemId)) {
				pageIds.add(new Integer(1601));
			} else {
				pageIds.add(new Integer(1600));
				pageIds.add(new Integer(1601));
				pageIds.add(new Integer(1602));
			}
		}
	}

	/**
	 * subtitleText is filled from PARAM_STOCKNAME only when empty, although the value is taken in
	 * both branches. The title built with argument 1 is then posted as the first message field.
	 */
	public void loadStockName() {
		if (DataUtils.isNullOrEmpty(FormBase.subtitleText)) {
			FormBase.subtitleText = DataUtils.takeConfigValue("PARAM_STOCKNAME", true);
		} else {
			DataUtils.takeConfigValue("PARAM_STOCKNAME", true);
		}
		String strTitle = controller.asViewGroupBase(rootView).buildTitleText(1);
		notifyMessage(strTitle, "", "");
	}

	/**
	 * Runs the base refresh, then refreshes each panel the pager returns by index, unwrapping
	 * MyScrollView and skipping null slots.
	 */
	public void refreshPages() {
		super.refresh();
		if (pager instanceof TztViewPager) {
			int count = ((TztViewPager) pager).getItemCount();
			for (int i = 0; i < count; i++) {
				View panel = ((TztViewPager) pager).getViewAt(i);
				if (panel != null) {
					if (panel instanceof MyScrollView) {
						panel = ((MyScrollView) panel).content;
					}
					((PageCallback) panel).refresh();
				}
			}

		} else if (pager instanceof PageCallback) {
			((PageCallback) pager).refresh();
		}
	}

	/**
	 * Dispatches on msg.colorValue. 1000 goes to the base class, 1108 triggers setBusy(false), and
	 * 1119 goes to the current panel only when its id is 1004, 1604 or 1601; any other value
	 * matching a pageIds entry goes to the current panel, and the rest goes to the base class.
	 */
	@Override
	public void handleMessage(MarkerLabel msg) {
		switch (msg.colorValue) {
		case 1000:
			super.handleMessage(msg);
			return;

		case 1108:
			setBusy(false);
			return;

		case 1119: 
			// Any exception from the cast or from the panel is dropped, leaving the message
			// unhandled.
			try {
				PageCallback mb = (PageCallback) pager.getViewAt(-1);
				if (mb != null
						&& (mb.getPageId() == 1004 || mb.getPageId() == 1604 || mb
								.getPageId() == 1601)) {
					mb.handleMessage(msg);
				}
			} catch (Exception e) {
			}

			return;

		default:
			// Every value except 1514 first triggers the base refresh, whether or not a panel then
			// takes the message.
			if (msg.colorValue != 1514) {
				super.refresh();
			}
			for (int i = 0; i < pageIds.size(); i++) {
				if (msg.colorValue != ((Integer) pageIds.get(i)).intValue()) {
					continue;
				}
				// The current panel is unwrapped from MyScrollView before the PageCallback check.
				View mb = (View) (pager instanceof TztViewPager ? ((View) (pager
						.getViewAt(-1))) : pager);
				if (mb != null) {
					if (mb instanceof MyScrollView) {
						mb = ((MyScrollView) mb).content;
					}
					if (mb != null && mb instanceof PageCallback) {
						((PageCallback) mb).handleMessage(msg);
					}
				}
				return;
			}

			super.handleMessage(msg);
			return;
		}
	}

	/**
	 * Consumes every key by returning true, but only back has an effect.
	 */
	@Override
	public boolean onAction(int key) {
		switch (key) {
		case KeyEvent.KEYCODE_BACK:
			goBack();
			break;
		}

		return true;
	}

	@Override
	public void propagateActive(boolean active) {
		super.propagateActive(active);
		View view = pager.getViewAt(-1);
		if (view != null) {
			if (view instanceof FormBase) {
				((FormBase) view).propagateActive(active);

			} else if (view instanceof BasePage) {
				((BasePage) view).propagateActive(active);
			}
		}
	}

	@Override
	public void refreshCurrent() {
		super.refreshCurrent();
		PageCallback v = (PageCallback) pager.getViewAt(-1);
		if (v != null) {
			v.refresh();
		}
	}

	@Override
	public void setChildVisible(boolean visible) {
		if (controller.pageLoader == null) {
			controller.pageLoader = new FeatureFlags("");
		}
		super.setChildVisible(visible);
		PageCallback v = (PageCallback) pager.getViewAt(-1);
		if (v != null) {
			v.onShow(visible);
		}
	}

	@Override
	public void reloadStockName() {
		if (AppController.config.showTitle) {
			loadStockName();
		}
	}

	@Override
	public void setBusy(boolean busy) {
		if (scrollState != 0)
			return;
		// With no known item type, titleText is searched and the first match is adopted, which
		// also sets savedIndex.
		if (savedIndex <= 0 && controller.stockDbHelper != null) {
			LinkedList selectList = controller.stockDbHelper.searchStocks(FormBase.titleText, 1);
			if (selectList != null && selectList.size() > 0) {
				FormBase.titleText = ((ListItem) selectList.get(0)).code;
				FormBase.subtitleText = ((ListItem) selectList.get(0)).name;
				FormBase.itemId = DataUtils.parseIntSafe(((ListItem) selectList.get(0)).type);
				savedIndex = FormBase.itemId;
				reloadStockName();
			}
		}
		// On a change of type, a one-page pager for a multi-page type reopens as page 1600, and a
		// multi-page pager for a single-page type reopens as 1601. Both cases return without
		// updating the pager.
		if (savedIndex > 0 && savedIndex != FormBase.itemId) {
			savedIndex = FormBase.itemId;
			if (pageIds.size() == 1) {
				if (!controller.isSinglePageType(FormBase.itemId)) {
					openPage(1600, false);
					return;
				}
			} else if (controller.isSinglePageType(FormBase.itemId)) {
				openPage(1601, false);
				return;
			}
		}

		// The flag passed is whether the current panel's id is a list-page code.
		NetworkStateHelper.update(getContext(), AppController.isListPageCode(getPageId()));
		pager.updateCurrentPage(busy);
	}

	/**
	 * Reports the id of the panel from pager.getViewAt(-1), or -1 before the pager exists or when
	 * no panel is returned.
	 */
	@Override
	public int getPageId() {
		
		if (pager == null) {
			 return -1;
		}
		
		PageCallback bv = (PageCallback) pager.getViewAt(-1);
		if (bv == null) {
			return -1;
		}
		int pageId = bv.getPageId();
		return pageId;
	}

	/**
	 * Back is handed to the current panel instead of the base class.
	 */
	@Override
	public void goBack() {

		 ((PageCallback) pager.getViewAt(-1)).goBack();
		
	}

	@Override
	public void refresh() {
		refreshPages();
	}

	public void buildViews() {
		int h = FormBase.getCachedDensity() + 1;
		if (h < controller.isFeatureBlocked(AppController.indicatorMinHeight))
			h = controller.isFeatureBlocked(AppController.indicatorMinHeight);
		// With config left 2800 and titles shown, bounds loses one title-bar height, which the
		// button bar takes; for example, bottom 800 and a 60 px bar give 740. Because the field is
		// replaced, later readers of bounds see the shorter rect.
		boolean bottomBar = AppController.config.left == 2800 && AppController.config.showTitle;
		if (bottomBar) {
			int t = bounds.bottom - AppController.getTitleBarHeight();
			bounds = new Bounds(bounds.left, bounds.top, bounds.right, t);
		}
		// Starting tab from resolvePageIndex, separate from the savedIndex field.
		int savedIndex = resolvePageIndex();



		pager = new TztViewPager(getContext());
		pager.setLayoutParams(new LinearLayout.LayoutParams(bounds.width(), bounds
				.height()));
		pager.setActivity(AppController.currentActivity);
		pager.setHost(host);
		pager.setCallback(bounds);
		pager.setData(pageIds);
		// The pager is fully configured, including the starting tab and the listener, before
		// refreshPager builds it.
		pager.setCurrentItem(savedIndex);
		pager.setPointHeight(h);
		pager.setPageListener(pageListener);
		pager.refreshPager();

		addView(pager);
		if (bottomBar) {
			int type = StockFlowView.menuAction;
			Bounds r = new Bounds(bounds.left, 0, bounds.right,
					AppController.getTitleBarHeight());
			ButtonBarForm buttonbar = new ButtonBarForm(AppController.currentActivity,
					rootView, type, r);
			// Menu types 1516 and 1001 use oldselfstockbar and any other type uses
			// olduserstockbar; when called from the constructor, menuAction is 1599, so the latter
			// applies.
			String attr = type == 1516 || type == 1001 ? "oldselfstockbar"
					: "olduserstockbar";
			String buttonAttr = AppController.getIniConfig().getString(attr, 3);
			buttonbar.forwardTableData(DataUtils.parseNestedTable(buttonAttr));
			LinearLayout layout = new LinearLayout(getContext());
			layout.setLayoutParams(new LinearLayout.LayoutParams(getBoundsWidth(),
					AppController.getTitleBarHeight()));
			layout.addView(buttonbar);
			addView(layout);
		}
		if (AppController.isPending()) {
			AppController.clearPending();
		}
	}

	/**
	 * Parses the coml2 ini entry as a nested table, keeps it in titleConfig and builds the buttons
	 * from it.
	 */
	public void loadTitle() {
		String ttl = AppController.getIniConfig().getString(configKey, 9);
		titleConfig = DataUtils.parseNestedTable(ttl);
		buildButtons(titleConfig);
	}

}
