/*
 * Builds the quote screen for one security as a vertical stack: a fund card, a tab bar chosen by
 * market type, the selected tab's page and an optional quick-trade bar. The constructor normalises
 * menuAction and fixes the tab type, then calls rebuildView, which runs computeLayout for the
 * bounds before buildLayout. Tab pages are created on first use by showTab and cached in fields.
 * createListener maps menuAction back to the cached page, so setBusy, propagateActive and
 * getSelectedAction can forward to it. Most decisions read the shared FormBase.itemId and
 * FormBase.titleText of the current security.
 */
package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.MyScrollView;
import com.torvivio.android.simple.app.PhoneViewGroup;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.FormBase;
import com.torvivio.android.simple.base.ListItem;
import com.torvivio.android.simple.base.PageCallback;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.stockpage.StockFlowView;
import com.torvivio.android.simple.stockpage.StockPagerView;
import com.torvivio.android.simple.tool.softupdatetip.TztSoftUpdateTipView;
import com.torvivio.android.simple.ui.FundCardView;
import com.torvivio.android.simple.ui.TechCanvasView;
import com.torvivio.android.simple.ui.RiskPositionForm;
import com.torvivio.android.simple.ui.OrderQueuePage;
import com.torvivio.android.simple.ui.TrendView;

import java.util.LinkedList;

public class QuoteTabView extends HqMenuView {
	/**
	 * Tab types returned by resolveTabType. Each picks a top-bar menu key in refreshTopBar and a
	 * set of allowed tabs in checkTabAllowed.
	 */
	final int typeIndex = 0;
	final int typeOthers = 3;
	final int typeHuShen = 1;
	final int typeOtherMarket = 2;
	final int typeHuShenA = 4;

	/**
	 * Replaced on every buildLayout call and, being static, shared by all instances.
	 */
	public static FundCardView fundCard;
	/**
	 * Tab pages, filled in by showTab on the first visit to their action and reused afterwards.
	 */
	public TrendView stockPage;
	public QuotePage fundPage;
	public QuotePage indexPage;
	public MyScrollView scrollPage;
	public OrderQueuePage minutePage;
	public RiskPositionForm klinePage;
	public WebPageView2 f10Page;
	public LinearLayout quickBar;
	/**
	 * Type the tab bar was last built for. checkTabAllowed and refreshTopBar compare a freshly
	 * resolved type with it to notice that the security changed.
	 */
	int tabType;
	// The quote tab view last built; QuotePage refreshes it with its own reload.
	public static QuoteTabView current;
	/**
	 * Quick-bar height, set by computeLayout from the 2105 button image only when there is a quick
	 * bar; otherwise it stays 0.
	 */
	private int buttonHeight = 0;

	public QuoteTabView(Activity activity, View view, int type, Bounds bounds) {
		super(activity, view, type, bounds);
		current = this;
		// The type argument is kept as the column count that setBusy passes to the update-tip
		// view.
		viewState.columnCount = type;
		// With both flags set, the panel's content bounds replace the bounds given to the
		// constructor.
		if (AppController.config.usePanelBounds && AppController.config.customLayout) {
			this.bounds = controller.asViewGroupBase(rootView).contentBounds;
		}

		// Only these actions are kept and any other falls back to 1003, the trend page; for
		// example, 1258 becomes 1003 here.
		switch (menuAction) {
		case 1250:
		case 1002:
		case 1020:
		case 1024:
		case 1252:
		case 1540:
		case 1541:
		case 1604:
		case 1946: // F10
		case 1003:
			break;

		default:
			menuAction = 1003;
			break;
		}

		// Called with false so tabType holds the current type before refreshTopBar compares
		// against it.
		tabType = resolveTabType(false);

		this.setBackgroundColor(DataUtils.colorDark);
		rebuildView();
	}

	public void rebuildView() {
		// Clears all children first, so a rebuild does not stack a second card, tab bar and page
		// under the old ones.
		removeAllViews();
		setOrientation(LinearLayout.VERTICAL);
		// computeLayout must run before buildLayout, which sizes the card, tab bar and content
		// from chartBounds, tabBounds and menuBounds.
		computeLayout();
		buildLayout(menuAction);
	}

	/**
	 * Adds a horizontal quick-trade bar when hasQuickButtons allows it. The buttons come from the
	 * ini value under quickButtonKey, parsed as a nested table whose rows hold a label and a
	 * numeric type. Rows with fewer than two cells are skipped, and the bar is added only when the
	 * table has at least one row.
	 */
	private void addQuickButtons() {
		LinearLayout.LayoutParams layoutParams;
		Button quickButton;
		if (hasQuickButtons()) {
			// The bar is reused across calls; removeAllViews below drops buttons left from an
			// earlier call.
			if (quickBar == null) {
				quickBar = new LinearLayout(getContext());
			}

			quickBar.setOrientation(LinearLayout.HORIZONTAL);
			layoutParams = new LinearLayout.LayoutParams(tabBounds.width(),
					buttonHeight);
			quickBar.setLayoutParams(layoutParams);

			String key = quickButtonKey();

			String value = AppController.getIniConfig().getValue(key,
					8);
			String[][] menuTable = DataUtils.parseNestedTable(value);

			if (menuTable != null && menuTable.length > 0) {
				quickBar.removeAllViews();

				for (int i = 0; i < menuTable.length; i++) {
					String[] itemData = menuTable[i];

					if ((itemData != null) && (itemData.length >= 2)) {
						int quickType = DataUtils.parseIntSafe(itemData[1]);
						LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								buttonHeight - controller.isFeatureBlocked(2));
						itemParams.weight = 1.0F;
						itemParams.gravity = 16;
						// Labelled buttons get 2-pixel margins at the outer ends and padding
						// between them. Unlabelled ones are spaced by
						// controller.isFeatureBlocked(1) on top and bottom, and on the left after
						// the first.
						if (!DataUtils.isEmpty(itemData[0])) {
							itemParams.leftMargin = padding;

							if (i == 0) {
								itemParams.leftMargin = 2;
							} else if (i == (menuTable.length - 1)) {
								itemParams.rightMargin = 2;
							} else {
								itemParams.leftMargin = padding;
							}

							itemParams.topMargin = 0;
							itemParams.bottomMargin = 1;
						} else {
							itemParams.topMargin = controller.isFeatureBlocked(1);
							itemParams.bottomMargin = controller.isFeatureBlocked(1);

							if (i > 0) {
								itemParams.leftMargin = controller.isFeatureBlocked(1);
							}
						}

						quickButton = createQuickButton(itemData[0],
								itemParams, quickType);
						quickBar.addView(quickButton);
					}
				}

				addView(quickBar);
			}
		}
	}

	/**
	 * True only when the key is non-empty, its ini value is non-empty, customLayout is on and
	 * appType is not 1602.
	 */
	private boolean hasQuickButtons() {
		boolean flag = false;

		String key = quickButtonKey();

		if ((!DataUtils.isEmpty(key))
				&& (!DataUtils.isEmpty(AppController.getIniConfig()
						.getValue(key, 8)))
				&& (AppController.config.customLayout)) {
			switch (AppController.config.appType) {
			case 1602:
				flag = false;
				break;
			default:
				flag = true;
				break;
			}
		}

		return flag;
	}

	/**
	 * Picks the fund key for index codes outside the stock, A-group and bond markets, and the
	 * stock key otherwise. For example, a stock-market itemId makes flag true, so !flag makes it
	 * false and the stock key is returned.
	 */
	private String quickButtonKey() {
		String key = "";

		boolean flag = controller.isStockMarket(FormBase.itemId)
				|| controller.isCodeGroupA(FormBase.itemId)
				|| controller.isBondMarket(FormBase.itemId);

		flag = !flag && controller.isIndexTypeCode(FormBase.itemId);

		switch (flag ? 1 : 0) {
		case 0:
			key = "tzthqbottombarbtn_trade_trend_stock";
			break;
		case 1:
			key = "tzthqbottombarbtn_trade_trend_fund";
			break;

		default:
			break;
		}

		return key;
	}

	private Button createQuickButton(String quickName,
			LinearLayout.LayoutParams layoutParams, int quickType) {
		// The quick type is stored as the tag, and TabClickListener2 reads it back as the menu ID
		// to open.
		Button quickButton = createButton(quickName, -2, 0);
		if (quickType > 0) {
			// A type above zero picks a background image named after it; for example, type 2105
			// loads tzt_kuaisutrade_2105.
			quickButton.setBackgroundResource(DataUtils.getDrawableId(
					AppController.currentActivity, "tzt_kuaisutrade_" + quickType));
		}
		quickButton.setLayoutParams(layoutParams);
		quickButton.setTag(quickType);
		quickButton.setEllipsize(TextUtils.TruncateAt.valueOf("MARQUEE"));
		quickButton.setTextColor(getResources().getColor(
				DataUtils.getDrawableId(getContext(), "tzt_white")));
		quickButton.setOnClickListener(new TabClickListener2(this));
		Paint paint = new Paint();
		paint.setTextSize(controller.fontSize);

		// Shrinks the text by two points when the label, measured at the controller font size, is
		// wider than the button.
		if (paint.measureText(quickName) > quickButton.getWidth()) {
			quickButton.setTextSize(controller.fontSize - 2);
		}
		return quickButton;
	}

	/**
	 * Splits bounds into three bands from top to bottom: chartBounds for the card (tabWidth high),
	 * tabBounds for the tab bar and menuBounds for the content. menuBounds leaves room for the
	 * quick bar when there is one.
	 */
	public void computeLayout() {
		this.chartBounds = new Bounds(this.bounds.left, this.bounds.top,
				this.bounds.right, this.bounds.top + tabWidth);
		// The tab bar is 6.5% of the screen height; for example, a 1280-pixel screen gives
		// 1280*13/200 = 83. With customLayout, a result below the minimum bar height becomes that
		// minimum minus 5.
		int heightCard = (AppController.getInstance().screenHeight * 13) / 200;

		if ((heightCard < AppController.getMinBarHeight())
				&& (AppController.config.customLayout)) {
			heightCard = AppController.getMinBarHeight() - 5;
		}

		// When no item id is known but a title is, the stock database is searched. The first
		// match's typeValue becomes the shared FormBase.itemId, which the market checks here and
		// in other methods read.
		if ((FormBase.itemId == 0) && (!DataUtils.isNullOrEmpty(FormBase.titleText))
				&& (controller.stockDbHelper != null)) {
			LinkedList list = controller.stockDbHelper.searchStocks(FormBase.titleText, 1);

			if ((list == null) || (list.size() < 1)) {
				;
			} else if ((list.get(0) != null) && (list.get(0) != null)) {
				FormBase.itemId = DataUtils.parseIntSafe(((ListItem) list.get(0)).typeValue);
			}

		}

		boolean flag = controller.isStockMarket(FormBase.itemId)
				|| controller.isCodeGroupA(FormBase.itemId)
				|| controller.isBondMarket(FormBase.itemId);

		// Item id 0 also gets a tab bar. Any other market gets a zero-height bar, which makes
		// canSwitchTabs false.
		if (!flag) {
			flag = FormBase.itemId == 0;
		}

		if (flag) {
			this.tabBounds = new Bounds(this.bounds.left, this.chartBounds.bottom,
					this.bounds.right - padding, heightCard + this.chartBounds.bottom);
		} else {
			this.tabBounds = new Bounds(this.bounds.left, this.chartBounds.bottom,
					this.bounds.right - padding, this.chartBounds.bottom);
		}

		if (hasQuickButtons()) {
			Drawable drawable = getResources().getDrawable(DataUtils.getDrawableId(AppController.currentActivity,
									"tzt_kuaisutrade_2105"));
			int selectedImgW = drawable.getIntrinsicWidth();
			drawable = getResources().getDrawable(
					DataUtils.getDrawableId(AppController.currentActivity,
							"tzt_kuaisutrade_2105"));
			int selectedImgH = drawable.getIntrinsicHeight();
			// Scales the 2105 image to a quarter of the tab width, keeping its aspect ratio, then
			// adds isFeatureBlocked(2). For example, an image 120 wide and 60 high with a tab
			// width of 480 gives 60*120/120 = 60.
			this.buttonHeight = (selectedImgH * (this.tabBounds.width() / 4))
					/ selectedImgW + controller.isFeatureBlocked(2);
			// menuBounds starts at 0 and is used only for its width and height; its height is what
			// remains below the tab bar and quick bar.
			this.menuBounds = new Bounds(this.bounds.left, 0,
					this.bounds.right - padding * 2, this.bounds.bottom
							- this.tabBounds.bottom - this.buttonHeight - padding);
		} else {
			this.menuBounds = new Bounds(this.bounds.left, 0,
					this.bounds.right - padding * 2, this.bounds.bottom
							- this.tabBounds.bottom);
		}
	}

	/**
	 * Classifies the current security, checking in order: the two listed codes give the index
	 * type, then the stock market, then Shanghai, Shenzhen or item id -1, then other-exchange
	 * indexes, and anything else is other market. With refresh true it only reports the type; with
	 * false it also stores it in tabType.
	 */
	public int resolveTabType(boolean refresh) {
		int type = 2;
		String code = FormBase.titleText.trim().toLowerCase();
		if ((code.equals("1a0001")) || (code.equals("2a01"))) {
			type = typeIndex;
		} else if (controller.isStockMarket(FormBase.itemId)) {
			type = typeHuShenA;
		} else if (isShanghaiMarket() || isShenzhenMarket() || (FormBase.itemId == -1)) {
			type = typeHuShen;
		} else if (isOtherIndex()) {
			type = typeOthers;
		} else {
			type = typeOtherMarket;
		}

		if (!refresh) {
			tabType = type;
		}

		return type;
	}

	@Override
	public PageCallback createListener() {
		PageCallback callback;

		switch (menuAction) {
		case 1020:
			callback = fundPage;
			break;
		case 1024:
			callback = indexPage;
			break;
		case 1252:
			// The scroll view is not the callback itself; its content is.
			callback = (PageCallback) scrollPage.content;
			break;
		case 1258:
			callback = minutePage;
			break;
		case 1540:
			callback = klinePage;
			break;
		case 1946:
			callback = f10Page;
			break;
		default:
			callback = stockPage;
			break;
		}

		return callback;
	}

	/**
	 * Switches the visible tab. If the current page is busy, only the buttons are redrawn.
	 * Otherwise the content is removed, the action is checked against the market, the old tab
	 * button gets the default background, and showTab supplies the new content.
	 */
	public void selectTab(int action) {
		PageCallback callback = createListener();
		boolean isBusy = false;

		if (callback != null) {
			if (callback instanceof FormBase) {
				isBusy = ((FormBase) callback).isBusy;
			} else if (callback instanceof BasePage) {
				isBusy = ((BasePage) callback).pendingRefresh;
			}

		}

		if (isBusy)
			updateTabButtons();
		else {
			// 4 and 0 are View.INVISIBLE and View.VISIBLE.
			if ((contentView != null) && (contentView.getVisibility() == 4)) {
				contentView.setVisibility(0);
			}

			removeView(contentView);
			// May turn the action into 1003 when the security changed to a type that does not
			// offer it.
			action = checkTabAllowed(action);

			if (action != menuAction) {
				Button tagButton = (Button) tabLayout.findViewWithTag(Integer
						.valueOf(menuAction));

				if (tagButton != null) {
					tagButton.setBackgroundResource(DataUtils.getDrawableId(
							getContext(), "tzt_tabdefult"));
				}

				menuAction = action;
			}

			Button tagButton = (Button) tabLayout.findViewWithTag(Integer
					.valueOf(menuAction));

			if (tagButton != null && tagButton.getTag() == null) {
				return;
			}

			// Without a matching button, menuAction itself is used as the tag.
			int tag = tagButton == null ? menuAction : DataUtils.parseIntSafe(tagButton.getTag().toString());

			// With a quick bar, the trend tab (1003) leaves room for it below the content; other
			// tabs use the full height and drop the bar.
			if (hasQuickButtons()) {
				if (tag == 1003) {
					this.menuBounds = new Bounds(this.bounds.left, 0,
							this.bounds.right, this.bounds.bottom
									- this.tabBounds.bottom - this.buttonHeight
									- padding);
				} else {
					this.menuBounds = new Bounds(this.bounds.left, 0,
							this.bounds.right, this.bounds.bottom
									- this.tabBounds.bottom);

					if (quickBar != null) {
						removeView(quickBar);
                    }
				}
			}

			switch (tag) {
			case 1002:
			case 1258:
			case 1024:
			case 1250:
			case 1252:
			case 1540:
				// The page is re-added only when the button's tag equals the requested action;
				// otherwise the removed content stays off screen.
				if (tag == action) {
					showTab(tag);
					addView(contentView);
				}
				break;

			case 1605:
			case 1627:
			// Trend tabs re-add the quick bar after the content, so it stays at the bottom.
			case 1003:
				if (tag == action) {
					showTab(tag);
					addView(contentView);

					if (quickBar != null) {
						removeView(quickBar);
						addView(quickBar);
					}
				}
				break;

			case 1020:
				if (tag == action) {
					// Each step has its own try, so a failure in showTab still lets the content be
					// added.
					try {
						showTab(tag);
					} catch (Exception e) {
					}
					try {
						addView(contentView);
					} catch (Exception e) {
					}
				}
				break;

			case 1541:
				if (tag == action) {
					// 1541 reuses the trend page and then switches its mode with cycleMode.
					showTab(1003);
					addView(contentView);
					stockPage.cycleMode();
				}
				break;

			case 1946:
				if (tag == action) {
					// F10 is shown only for stock-market securities with a tab bar. Otherwise
					// f10Page becomes contentView without being added, and a message is shown.
					boolean flag = canSwitchTabs()
							&& controller.isStockMarket(FormBase.itemId);

					if (flag) {
						showTab(tag);
						addView(contentView);
					} else {
						contentView = f10Page;
						showMessage(tag, "", "此股票暂无图 表F10", 3);
					}
				}
				break;

			default:
				break;
			}

			updateTabButtons();
		}

	}

	/**
	 * Also passes the active flag to the current tab page when one exists.
	 */
	public void propagateActive(boolean flag) {
		super.propagateActive(flag);
		PageCallback callback = createListener();

		if (callback == null) {
			;
		} else {
			callback.propagateActive(flag);
		}

	}

	@Override
	public void setBusy(boolean force) {
		int allowed = 0;

		try {
			// True when menuParam holds no earlier title.
			boolean flag = DataUtils.isEmpty(menuParam);

			if (menuIndex != FormBase.itemId) {
				refreshTopBar(menuAction);

				if ((!flag) && (menuAction == 1003)) {
					int old = settings.getMarketType(menuIndex);
					int now = controller.getMarketType(FormBase.itemId);

					if (old != now) {
						// menuAction is already 1003 here; allowed only records that a reselect is
						// needed.
						menuAction = 1003;
						allowed = 1;
					}
				}
			}

			menuParam = FormBase.titleText;
			menuIndex = FormBase.itemId;
			// Differs from menuAction when the current tab is not offered for the new security
			// type.
			int currentAllowed = checkTabAllowed(menuAction);

			if ((allowed != 0) || (currentAllowed != menuAction)) {
				selectTab(menuAction);
				return;
			} else if (createListener() == null) {
				;
			} else {

				// The timer is managed only with auto refresh on and a chart view as the panel
				// content, and a page id of 1603 stops it.
				if (controller.autoRefresh) {
					PhoneViewGroup panel = (PhoneViewGroup) controller.asViewGroupBase(rootView);

					if (((panel.contentView instanceof StockPagerView))
							|| ((panel.contentView instanceof StockFlowView))
							|| ((panel.contentView instanceof TrendView))
							|| ((panel.contentView instanceof TechCanvasView))) {
						if (getSelectedAction() == 1603) {
							stopRefreshTimer();
						} else {
							startRefreshTimer();
						}
					}
				}

				createListener().setBusy(force);
			}
		} catch (Exception e) {
		}

		// Reached on every call that does not return early above, using the column count kept by
		// the constructor.
		TztSoftUpdateTipView tipView = new TztSoftUpdateTipView(getContext(), AppController.currentActivity);
		tipView.setHostGroup(controller.asViewGroupBase(this.rootView));
		tipView.show(viewState.columnCount);
	}

	@Override
	public int getSelectedAction() {
		PageCallback callback = createListener();

		if (callback == null) {
			return -1;
		}

		return callback.getPageId();
	}

	/**
	 * Only the trend page is destroyed here, before the base cleanup.
	 */
	public void onDestroy() {
		if (stockPage != null) {
			stockPage.onDestroy();
		}
		super.onDestroy();
	}

	/**
	 * Returns the action unchanged while the resolved type equals tabType. After a type change, it
	 * keeps the action only if the new type lists it and otherwise returns 1003. For example, with
	 * the type switched to typeIndex and action 1020, 1020 is not among 1541, 1252 and 1540, so
	 * 1003 is returned. When the tab bar has no height, any action is kept.
	 */
	public int checkTabAllowed(int action) {
		boolean ok = false;
		int type = this.resolveTabType(true);

		if (type != tabType) {
			// When the tab bar exists, this stores the new tabType and reruns computeLayout, so
			// canSwitchTabs below reads tabBounds for the new type.
			this.refreshTopBar(action);

			if (canSwitchTabs()) {
				switch (type) {
				case typeIndex:
					if ((action == 1541) || (action == 1252)
							|| (action == 1540)) {
						ok = true;
					}
					break;
				case typeHuShen:
					if ((action == 1020) || (action == 1252)
							|| (action == 1250)) {
						ok = true;
					}
					break;
				case typeOtherMarket:
					if ((action == 1020) || (action == 1002)
							|| (action == 1024)) {
						ok = true;
					}
					break;
				case typeOthers:
					if ((action == 1541) || (action == 1020)
							|| (action == 1252)) {
						ok = true;
					}
					break;
				case typeHuShenA:
					if ((action == 1020) || (action == 1252)
							|| (action == 1250)) {
						ok = true;
					}
					break;
				default:
					ok = true;
					break;
				}
			} else {
				ok = true;
			}

			if (!ok) {
				action = 1003;
			}
		}

		return action;
	}

	/**
	 * Rebuilds the tab buttons from the ini menu for the current type. A missing tab bar is
	 * created and filled. An existing one is rebuilt only when it has height or the type changed,
	 * and a type change also stores the new tabType and reruns computeLayout.
	 */
	public void refreshTopBar(int action) {
		int type = resolveTabType(true);
		String menuKey;
		if (tabLayout == null) {
			tabLayout = new LinearLayout(getContext());
		} else {
			if (canSwitchTabs() || (type != tabType)) {
				if (type != tabType) {
					tabType = type;
					computeLayout();
				}
			} else {
				return;
			}
		}

		tabLayout.setLayoutParams(new LinearLayout.LayoutParams(tabBounds.width(),
				tabBounds.height()));

		if (tabLayout.getHeight() == 0 && tabBounds.height() > 0) {
			tabLayout.setLayoutParams(new LinearLayout.LayoutParams(tabBounds
					.width(), tabBounds.height()));
		}

		switch (type) {
		case typeIndex:
			menuKey = "tzthqtopbarbtn_trend_index";
			break;
		case typeHuShen:
			menuKey = "tzthqtopbarbtn_trend_HuShenMarket";
			break;
		case typeOtherMarket:
			menuKey = "tzthqtopbarbtn_trend_OtherMarket";
			break;
		case typeOthers:
			menuKey = "tzthqtopbarbtn_trend_indexothers";
			break;
		case typeHuShenA:
			menuKey = "tzthqtopbarbtn_trend_HuShen_A_Market";
			break;
		default:
			menuKey = "tzthqtopbarbtn_trend_HuShenMarket";
			break;
		}

		// The parsed table is kept in buttonTable, so updateTabButtons can redraw without reading
		// the ini again.
		String menuStr = AppController.getIniConfig().getValue(menuKey, 8);
		buttonTable = DataUtils.parseNestedTable(menuStr);
		buildTabButtons(buttonTable, tabLayout, action);
	}

	/**
	 * Makes contentView the page for the action. On the first visit, the page is only created
	 * through the panel's action handler with menuBounds, and the method returns. Later visits
	 * reuse the cached page and resize it or refresh it with setBusy. 1605, 1627 and 1003 share
	 * the trend page.
	 */
	public void showTab(int action) {
		menuAction = action;
		LinearLayout.LayoutParams contentParams;

		switch (menuAction) {
		case 1605:
		case 1627:
		case 1003:

			if (stockPage == null) {
				contentView = controller.asViewGroupBase(this.rootView).actionHandler.createPage(
						AppController.currentActivity, rootView, menuAction, menuBounds, false, false);
				this.stockPage = ((TrendView) contentView);
				return;
			}

			// computeLayout is rerun first, so the trend page gets the menuBounds computed there
			// rather than the one set in selectTab.
			computeLayout();
			contentParams = new LinearLayout.LayoutParams(menuBounds.width(),
					menuBounds.height());
			stockPage.setLayoutParams(contentParams);
			stockPage.onBoundsChanged(menuBounds, "");
			contentView = stockPage;
			break;

		case 1540:
			if (klinePage == null) {
				contentView = controller.asViewGroupBase(rootView).actionHandler.createPage(
						AppController.currentActivity, rootView, menuAction, menuBounds, false, false);
				this.klinePage = ((RiskPositionForm) contentView);
				return;
			}

			contentView = klinePage;
			setBusy(false);
			break;

		case 1020:

			if (fundPage == null) {
				contentView = controller.asViewGroupBase(this.rootView).actionHandler.createPage(
						AppController.currentActivity, rootView, menuAction, menuBounds, false, false);
				this.fundPage = ((QuotePage) contentView);
				return;
			}

			contentView = fundPage;

			// Except for app types 2100 and 1700, the whole view is refreshed through setBusy;
			// those two refresh only this page.
			if ((AppController.config.appType != 2100) && (AppController.config.appType != 1700)) {
				setBusy(false);
				return;
			}

			fundPage.setBusy(false);
			break;

		case 1024:
			if (indexPage == null) {
				contentView = controller.asViewGroupBase(rootView).actionHandler.createPage(
						AppController.currentActivity, rootView, menuAction, menuBounds, false, false);
				this.indexPage = ((QuotePage) contentView);
				return;
			}

			contentView = indexPage;

			if ((AppController.config.appType != 2100) && (AppController.config.appType != 1700)) {
				setBusy(false);
				return;
			}

			indexPage.setBusy(false);
			break;

		case 1252:

			if (scrollPage == null) {
				// The scroll tab wraps its page in a MyScrollView instead of asking the action
				// handler for it.
				MyScrollView scrollView = new MyScrollView(
						AppController.currentActivity, settings
								.asViewGroupBase(rootView), controller.asViewGroupBase(rootView).actionHandler,
						menuBounds, menuAction, false, false);

				scrollPage = scrollView;
				contentView = scrollPage;
				return;
			}
			
			contentView = scrollPage;
			setBusy(false);
			break;

		case 1258:
			if (minutePage == null) {
				contentView = controller.asViewGroupBase(rootView).actionHandler.createPage(
						AppController.currentActivity, rootView, menuAction, menuBounds, false, false);
				this.minutePage = ((OrderQueuePage) contentView);
				return;
			}

			contentView = minutePage;
			setBusy(false);
			break;

		case 1946:
			
			if (f10Page == null) {
				contentView = controller.asViewGroupBase(rootView).actionHandler.createPage(
						AppController.currentActivity, rootView, menuAction, menuBounds, false, false);
				this.f10Page = ((WebPageView2) contentView);
				return;
			}

			contentView = f10Page;
			setBusy(false);
			break;

		default:

		}

		return;
	}

	/**
	 * Adds the children in display order: the fund card (page 1257) sized to chartBounds, the tab
	 * bar, the selected tab's content sized to menuBounds and, last, the quick bar.
	 */
	public void buildLayout(int action) {
		LinearLayout.LayoutParams chartParams;
		fundCard = (FundCardView) controller.asViewGroupBase(rootView).actionHandler.createPage(AppController.currentActivity, rootView, 1257, chartBounds,
						false, false);
		chartParams = new LinearLayout.LayoutParams(chartBounds.width(), chartBounds.height());
				fundCard.setLayoutParams(chartParams);
				fundCard.setBackgroundResource(DataUtils.getDrawableId(
								getContext(), "tzt_topquotebg"));
		addView(fundCard);
		// Must run before tabLayout is added, because on the first build it is what creates
		// tabLayout.
		refreshTopBar(action);
		addView(tabLayout);

		// Sets contentView, which the next lines size and add.
		showTab(action);

		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
				menuBounds.width(), menuBounds.height());
		contentView.setLayoutParams(contentParams);

		addView(contentView);

		addQuickButtons();
	}

	// The tab bar has a height only for the types computeLayout gives one (stock, index, bond).
	boolean canSwitchTabs() {
		return tabBounds != null && tabBounds.height() > 0;
	}

	// Redraws the tab buttons with the current action highlighted.
	void updateTabButtons() {
		buildTabButtons(buttonTable, tabLayout, menuAction);
	}

	boolean isShanghaiMarket() {
		return controller.getMarketType(FormBase.itemId) == 0x10 || controller.getMarketType(FormBase.itemId) == 0x1100;
	}

	boolean isShenzhenMarket() {
		return controller.getMarketType(FormBase.itemId) == 0x20 || controller.getMarketType(FormBase.itemId) == 0x1200;
	}

	// An index (kind 0) of an exchange other than Shanghai and Shenzhen.
	boolean isOtherIndex() {
		return FormBase.itemId >= 4096 && (FormBase.itemId & 0xff) == 0;
	}

	/**
	 * The refresh goes through setBusy, which also handles a change of security.
	 */
	public void refreshData() {
		setBusy(false);
	}
}
