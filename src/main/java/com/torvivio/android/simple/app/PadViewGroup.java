package com.torvivio.android.simple.app;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.FormBase;
import com.torvivio.android.simple.trade.HqMenuView2;
import com.torvivio.android.simple.trade.MainToolbar;
import com.torvivio.android.simple.trade.WebPageView2;
import com.torvivio.android.simple.ui.StockSearchView;

import java.util.List;

/**
 * Tablet layout, the twin of PhoneViewGroup: the search/title bar (code 1503) on top, the bottom
 * toolbar (code 1504) below, and one current page between them. Every child is identified by the
 * page code in its tag.
 */
public class PadViewGroup extends ViewGroupBase {

	public int layoutMode;// title bar style: 4 while a web page is shown
	public int displayMode;// 0 spreads spare width over all columns, 1 widens the first three
	public int fixedAreaWidth;
	public int leftPanelWidth;
	public int rightPanelWidth;
	public int popupWidth;
	public int pageId;// code of the page shown
	public int selectedPage;
	public int cursorIndex = -1;
	public int panel;
	public List list;
	public View pageView;// the menu page (HqMenuView2) last shown
	public View pendingView;
	public String pendingUrl;
	public String pendingTab;
	public BasePage currentPage;
	public BasePage currentForm;
	public WebPageView2 webForm;
	public Bounds padBounds;

	public PadViewGroup(Context context) {
		super(context);
	}

	public PadViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void layoutPanels(Bounds parent, int p) {
		super.layoutPanels(parent, p);
		// Bars take a scaled 48 dp each; the page gets the rest.
		int bar = AppController.getInstance().isFeatureBlocked(48);
		// Top and footer bounds are taken from the full area before contentBounds is narrowed
		// below. Example: height 800 and bar 72 give top 0..72, footer 728..800, page 72..728.
		topBounds = new Bounds(0, 0, contentBounds.right, bar);
		footerBounds = new Bounds(0, contentBounds.bottom - bar, contentBounds.right, contentBounds.bottom);
		padBounds = contentBounds = new Bounds(0, bar, contentBounds.right, contentBounds.bottom - bar);
		// Both widths are half the narrowed page width; 1280 gives 640.
		popupWidth = fixedAreaWidth = contentBounds.width() / 2;
		// The bars are built after their bounds are set, since they are created with those bounds.
		// The tag text lets onLayout find them.
		headerView = actionHandler.createPage(AppController.currentActivity, this, 1503, topBounds, false, true);
		replaceView(headerView, "1503");
		footerView = actionHandler.createPage(AppController.currentActivity, this, 1504, footerBounds, false, true);
		replaceView(footerView, "1504");
		// The first page is not recorded in the history.
		showPage(p, false);
	}

	/**
	 * Creates the page for actionID in the page area, records the page it replaces in the history
	 * when pageFlag is set (as PhoneViewGroup.showPage does), and makes it current. Codes that are
	 * not special actions are wrapped in a MyScrollView.
	 */
	@Override
	public void onAction(ViewState state, View pageView, int actionID, String action, boolean pageFlag, boolean actionFlag) {
		View page = isSpecialAction(actionID) ? actionHandler.createPage(AppController.currentActivity, this,
				actionID, contentBounds, false, actionFlag) : new MyScrollView(AppController.currentActivity,
				this, actionHandler, contentBounds, actionID, false, actionFlag);
		// If creation fails, the old page stays. A MyScrollView with no content counts as a
		// failure.
		if (page == null || page instanceof MyScrollView && ((MyScrollView) page).content == null) {
			return;
		}
		if (state != null && pageFlag) {
			// History key is columnCount followed by the action text; columnCount 2 and action "x"
			// give "2x".
			actionHandler.addPage(pageView, page, state.columnCount + (action == null ? "" : action), false, false);
		}
		// The page area holds one page, so the old one goes before the new one is added.
		removeView(contentView);
		contentView = page;
		pageId = actionID;
		// Both are null when the view is not a BasePage.
		currentPage = currentForm = getForm(page);
		webForm = currentForm instanceof WebPageView2 ? (WebPageView2) currentForm : null;
		layoutMode = webForm != null ? 4 : 0;
		// pageView keeps the last menu page even after another page replaces it.
		if (currentForm instanceof HqMenuView2) {
			this.pageView = currentForm;
		}
		// The tag is the code as text; onLayout parses it back to choose the bounds.
		replaceView(page, actionID + "");
		requestLayout();
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			// Every child needs a tag, since toString on a null tag throws. Tags other than 1503,
			// 1504 and 999 get the page area.
			int tag = DataUtils.parseIntSafe(v.getTag().toString());
			Bounds bd = tag == 1503 ? topBounds : tag == 1504 ? footerBounds : contentBounds;
			if (tag == 999) {// the loading bar sits in the middle of the page area
				// Example: page area 0..1280 wide with loadingSize 80 gives x = 600.
				int x = (contentBounds.left + contentBounds.right - loadingSize) / 2;
				int y = (contentBounds.top + contentBounds.bottom - loadingSize) / 2;
				bd = new Bounds(x, y, x + loadingSize, y + loadingSize);
			}
			// EXACTLY makes each child take exactly its bounds.
			v.measure(MeasureSpec.makeMeasureSpec(bd.width(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(bd.height(), MeasureSpec.EXACTLY));
			v.layout(bd.left, bd.top, bd.right, bd.bottom);
		}
	}

	@Override
	public void handleResult(int requestCode, int resultCode, Intent data) {
		if (currentForm != null) {
			currentForm.onActivityResult(requestCode, resultCode, data);
		}
	}

	// The page behind a view, unwrapping a MyScrollView.
	public BasePage getForm(View form) {
		if (form instanceof MyScrollView) {
			form = ((MyScrollView) form).content;
		}
		return form instanceof BasePage ? (BasePage) form : null;
	}

	public BasePage findPanel(int code) {
		return getForm(findChildByTag(code));
	}

	public View findPage(int code) {
		return findChildByTag(code);
	}

	public void showPage(int code) {
		showPage(code, true);
	}

	public void showPage(int code, boolean back) {
		// The current page is passed as the source, so it is what the history records.
		navigate(this, contentView, code, "", back);
	}

	public void navigate(ViewGroupBase group, View from, int code, String tag, boolean back) {
		onAction(getPageHandler(from), from, code, tag, back, true);
	}

	/**
	 * The methods below all open a page by code through showPage. Those with one argument record
	 * the replaced page in the history.
	 */
	public void openPage(int code) {
		showPage(code);
	}

	public void openPage(int code, boolean back) {
		showPage(code, back);
	}

	public void openPage(String code) {
		showPage(DataUtils.parseIntSafe(code));
	}

	public void openDefault(int code, boolean back) {
		showPage(code, back);
	}

	public void scrollTo(int code, boolean back) {
		showPage(code, back);
	}

	public void switchPage(int code) {
		showPage(code);
	}

	public void switchPage(int code, boolean back) {
		showPage(code, back);
	}

	public void setPageFlag(int code, boolean back) {
		showPage(code, back);
	}

	public void openMenuItem(int code, boolean back) {
		showPage(code, back);
	}

	public void openCommand(int code, boolean back) {
		showPage(code, back);
	}

	public void switchTo(int code) {
		showPage(code);
	}

	public void switchItem(int code) {
		showPage(code);
	}

	public void showMenuItem(int code) {
		showPage(code);
	}

	public void showLogin(int code) {
		showPage(code);
	}

	public void openModal(int code) {
		showPage(code);
	}

	public void openDetail(int code) {
		showPage(code);
	}

	public void selectCode(int code) {
		showPage(code);
	}

	public void markCode(int code) {
		showPage(code);
	}

	public void resetCode(int code) {
		showPage(code);
	}

	public void loadCode(int code) {
		showPage(code);
	}

	public void showCode(int code) {
		showPage(code);
	}

	public void sendDirect(int code) {
		showPage(code);
	}

	public void sendSecondary(int code) {
		showPage(code);
	}

	public void sendText(String code) {
		showPageByAction(code);
	}

	public void showPageByAction(String code) {
		showPage(DataUtils.parseIntSafe(code));
	}

	// Keeps the page to open once the login that follows has succeeded.
	public void rememberPage(int code) {
		// pendingPageId is kept after showNextPage, so a second call opens the same page again.
		pendingPageId = code;
	}

	public void sendLocal(int code) {
		rememberPage(code);
	}

	public void loadPage(int code) {
		rememberPage(code);
	}

	public void showNextPage() {
		// Only a positive code opens a page.
		if (pendingPageId > 0) {
			showPage(pendingPageId);
		}
	}

	// Embedded sub-page: shows it and keeps the code of the page that asked for it.
	public void showSubPage(int code, int from) {
		// Set before showPage, so it is in place while the new page is created.
		pendingRequestId = from;
		showPage(code);
	}

	/**
	 * Opens a web page: the URL of the ini key goes into PARAM_HTTPServer, which the web page reads
	 * first; with keepUrl an URL already put there is kept.
	 */
	public void openUrl(String key, int code, boolean keepUrl) {
		if (!keepUrl || DataUtils.isNullOrEmpty(DataUtils.takeConfigValue("PARAM_HTTPServer", false))) {
			DataUtils.putConfigValue("PARAM_HTTPServer", AppController.getIniConfig().getString(key, 1));
		}
		showPage(code);
	}

	public void openWithUrl(String key, int code, boolean keepUrl) {
		openUrl(key, code, keepUrl);
	}

	public void openLinkWithFlag(String key, int code, boolean keepUrl) {
		openUrl(key, code, keepUrl);
	}

	public void openLink(String key, int code) {
		openUrl(key, code, false);
	}

	public void openPageByName(String key, int code) {
		openUrl(key, code, false);
	}

	public void openEditUrl(String key, int code) {
		openUrl(key, code, false);
	}

	public void openInfoPage(String key, int code) {
		openUrl(key, code, false);
	}

	// Trade and fund pages for a selected code; from is the function that asked.
	void openCodePage(String code, int page, int from) {
		// Stored before showPage, so it is in place while the page is created.
		DataUtils.putConfigValue("PARAM_STOCKCODE", code);
		pendingRequestId = from;
		showPage(page);
	}

	public void openTradePage(String code) {
		openCodePage(code, 2103, 0);
	}

	public void openTradePageFor(String code, int from) {
		openCodePage(code, 2103, from);
	}

	public void openOrderPage(String code, int from) {
		openCodePage(code, 2103, from);
	}

	public void openFundPage(String code, int from) {
		openCodePage(code, 2502, from);
	}

	public void openFundQueryPage(String code, int from) {
		openCodePage(code, 2503, from);
	}

	public void openFundCompanyPage(String code, int from) {
		openCodePage(code, 2517, from);
	}

	public void openAccount(String code, int from) {
		openCodePage(code, 2527, from);
	}

	public void openRepurchasePage(String code) {
		openCodePage(code, 3501, 0);
	}

	public void openStockPage(String code) {
		openCodePage(code, 1600, 0);
	}

	public void showStock() {
		showPage(1600);
	}

	public void finishLoad() {
		showStock();
	}

	public void onDoubleTap() {
		showStock();
	}

	public void showStockDetail() {
		showPage(2604);
	}

	public void showModifyView() {
		showPage(2605);
	}

	// A double tap on the sell side buys, on the buy side sells.
	public void openSellDetail() {
		showPage(2103);
	}

	public void openBuyDetail() {
		showPage(2104);
	}

	public void resetPage() {
		// Passes a null KeyEvent, so the back handling in onKeyUp must not read the event.
		onKeyUp(KeyEvent.KEYCODE_BACK, null);
	}

	public void swipe(int keyCode) {
		onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
	}

	public void refreshPage() {
		refreshPage(contentView);
	}

	public void onDataRefreshed() {
		refreshPage(contentView);
	}

	public void selectPage(int index) {
		// Only records the index; activatePage also refreshes.
		selectedPage = index;
	}

	public void activatePage(int index) {
		selectPage(index);
		refreshPage(contentView);
	}

	public void selectItem(int code) {
		if (toolbarView instanceof MainToolbar) {
			((MainToolbar) toolbarView).selectItem(code);
		}
	}

	public void setPageActive(boolean active) {
		if (currentForm != null) {
			currentForm.onShow(active);
		}
	}

	public void dispatchCommand(int code) {
		if (currentForm != null) {
			currentForm.onCodeChanged(code);
		}
	}

	/**
	 * Places the panel with this code over the whole page area when expanded, otherwise over its
	 * lower half, and returns that area.
	 */
	public Bounds setPanelState(int code, boolean expanded) {
		// Collapsed, the panel starts at the middle of the page area: top 72 and bottom 728 give
		// 400.
		Bounds bd = new Bounds(contentBounds.left, expanded ? contentBounds.top
				: (contentBounds.top + contentBounds.bottom) / 2, contentBounds.right, contentBounds.bottom);
		View v = findChildByTag(code);
		if (v != null) {
			// Laid out directly; the next onLayout puts it back over the whole page area.
			v.layout(bd.left, bd.top, bd.right, bd.bottom);
		}
		return bd;
	}

	public void hidePanel() {
		removeView(findChildByTag(1518));
		refreshPage(contentView);
	}

	public void updateCursorState(boolean minute, int index, boolean shown) {
		// -1 means no cursor is shown.
		cursorIndex = shown ? index : -1;
	}

	public void setTitle(String title) {
		if (headerView instanceof StockSearchView) {
			((StockSearchView) headerView).setTexts(title, "");
		}
	}

	public void setMessage(String text) {
		if (headerView instanceof StockSearchView) {
			((StockSearchView) headerView).setBottomText(text);
		}
	}

	public void showAlert(int id, String title, String text, int mode) {
		if (currentForm != null) {
			currentForm.showDialog(id, title, text, mode);
		}
	}

	public boolean isShowing() {
		return contentView != null && contentView.getVisibility() == View.VISIBLE;
	}

	public boolean isSingleColumn() {
		// With no left panel width, the layout counts as one column.
		return leftPanelWidth == 0;
	}

	// 1516 is the self-stock list, 1009 recent browsing.
	public boolean canEditStocks() {
		return pageId == 1516;
	}

	public boolean canClearHistory() {
		return pageId == 1009;
	}

	public boolean isStockPad() {
		return !AppController.getInstance().isIndexTypeCode(FormBase.itemId);
	}
}
