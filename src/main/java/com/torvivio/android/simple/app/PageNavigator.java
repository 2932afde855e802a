/*
 * Tracks which page views are alive and in what order, and builds new page views from numeric page
 * ids. Four Stacks of page-id strings hold history: backStack for general back navigation, plus
 * hqPages, tradePages and infoPages as category histories. AppController.isStockToHuGuDbCode,
 * isMenuAllowed(id, 1) and isListPageCode choose the category. pageViews caches the View for each
 * registered id. createPage may redirect a request to a login or prerequisite page before choosing
 * a View class, while addPage records the new page through registerPage. goBack pops backStack and
 * hands the target to restorePage, which reshows the cached view or asks the current view group to
 * open a default page.
 */
package com.torvivio.android.simple.app;

import android.app.Activity;
import android.view.View;

import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.webserver.NetworkStateHelper;
import com.torvivio.android.simple.stockpage.SecondPageFlow;
import com.torvivio.android.simple.stockpage.StockFlowView;
import com.torvivio.android.simple.stockpage.StockPagerView;
import com.torvivio.android.simple.tool.LogUtil;
import com.torvivio.android.simple.trade.WebPageView2;
import com.torvivio.android.simple.trade.DateRangeQuery;
import com.torvivio.android.simple.trade.FundOperationView;
import com.torvivio.android.simple.trade.FuturesOrderView;
import com.torvivio.android.simple.trade.InfoPanelView;
import com.torvivio.android.simple.trade.Message2;
import com.torvivio.android.simple.trade.HqMenuView2;
import com.torvivio.android.simple.trade.MainToolbar;
import com.torvivio.android.simple.trade.VersionUploadPage;
import com.torvivio.android.simple.trade.PadMenuPage;
import com.torvivio.android.simple.trade.WebPageActivity;
import com.torvivio.android.simple.trade.Page1010View;
import com.torvivio.android.simple.trade.SectionLayout;
import com.torvivio.android.simple.trade.InfoListView;
import com.torvivio.android.simple.trade.DisplaySettingsView;
import com.torvivio.android.simple.trade.NewsDetailView;
import com.torvivio.android.simple.trade.QuotePage;
import com.torvivio.android.simple.trade.TitleListPage;
import com.torvivio.android.simple.trade.ServerSettingsView;
import com.torvivio.android.simple.trade.FriendRecommendPage;
import com.torvivio.android.simple.trade.DeliveryTimeSettings;
import com.torvivio.android.simple.trade.CardActivationView;
import com.torvivio.android.simple.trade.Page1283View;
import com.torvivio.android.simple.trade.GreenSoftwarePage;
import com.torvivio.android.simple.trade.EightGridView;
import com.torvivio.android.simple.trade.TitleBar;
import com.torvivio.android.simple.trade.BottomToolbar;
import com.torvivio.android.simple.trade.SelfStockView;
import com.torvivio.android.simple.trade.CustomerServicePage;
import com.torvivio.android.simple.trade.QuoteTabView;
import com.torvivio.android.simple.trade.TechCycleView;
import com.torvivio.android.simple.trade.F10PageView;
import com.torvivio.android.simple.trade.HistoryTrendView;
import com.torvivio.android.simple.trade.AjaxTestView;
import com.torvivio.android.simple.trade.ServerListView;
import com.torvivio.android.simple.trade.EntrustListPage;
import com.torvivio.android.simple.trade.QuoteSettingsView;
import com.torvivio.android.simple.trade.OtcFundView;
import com.torvivio.android.simple.trade.LoginView;
import com.torvivio.android.simple.trade.HeadPage;
import com.torvivio.android.simple.trade.AccountAddView;
import com.torvivio.android.simple.trade.RemarkCallback;
import com.torvivio.android.simple.trade.StockDetailPage;
import com.torvivio.android.simple.trade.PasswordModifyPage;
import com.torvivio.android.simple.trade.TradePanel;
import com.torvivio.android.simple.trade.BankTransferPage;
import com.torvivio.android.simple.trade.FundTransferView;
import com.torvivio.android.simple.trade.MoreTransferView;
import com.torvivio.android.simple.trade.UserInfoView;
import com.torvivio.android.simple.trade.RightsSignView;
import com.torvivio.android.simple.trade.FundTradePage;
import com.torvivio.android.simple.trade.FundDingTou;
import com.torvivio.android.simple.trade.LofSplitPage;
import com.torvivio.android.simple.trade.FundTradeView;
import com.torvivio.android.simple.trade.StockTradePage;
import com.torvivio.android.simple.trade.BuyEntrustView;
import com.torvivio.android.simple.trade.EntrustPanel;
import com.torvivio.android.simple.trade.CashRepayView;
import com.torvivio.android.simple.trade.EntrustView;
import com.torvivio.android.simple.trade.TraderDetailView;
import com.torvivio.android.simple.trade.LoginPage;
import com.torvivio.android.simple.trade.TradeView;
import com.torvivio.android.simple.trade.NewShareOrderPanel;
import com.torvivio.android.simple.trade.FundBusinessView;
import com.torvivio.android.simple.trade.FundTradePanel;
import com.torvivio.android.simple.trade.FundTradePage2;
import com.torvivio.android.simple.trade.BondEntryView;
import com.torvivio.android.simple.trade.FuturesSettingsView;
import com.torvivio.android.simple.trade.ThreeBoardQuery;
import com.torvivio.android.simple.trade.SpeedTestView;
import com.torvivio.android.simple.trade.TradeBasePage;
import com.torvivio.android.simple.ui.TradeOrderPage;
import com.torvivio.android.simple.trade.GridPage;
import com.torvivio.android.simple.trade.TransferView;
import com.torvivio.android.simple.ui.BroadcastView;
import com.torvivio.android.simple.ui.OrderQueuePage;
import com.torvivio.android.simple.ui.FundCardView;
import com.torvivio.android.simple.ui.RiskPositionForm;
import com.torvivio.android.simple.ui.StockMonitorForm;
import com.torvivio.android.simple.ui.StockSearchView;
import com.torvivio.android.simple.ui.StockSortPage;
import com.torvivio.android.simple.ui.TechCanvasView;
import com.torvivio.android.simple.ui.TrendView;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;

public class PageNavigator {

	/**
	 * AppController singleton taken in the constructor; createPage uses it for canInteract,
	 * asViewGroupBase, showToast and the login-state flags.
	 */
	AppController config;
	/**
	 * Keys are page-id strings, sometimes longer than four characters (for example with a "/"
	 * suffix), and values are Views. Entries leave through registerPage's pop loop,
	 * resetBackStack's sweep and restorePage with cmd -1.
	 */
	public Hashtable pageViews = new Hashtable();
	/**
	 * The last view built or kept by createPage. getCurrentViewGroup reads it to find the active
	 * container. restorePage does not change it because it uses a local variable of the same name.
	 */
	public View currentPage;
	/**
	 * General back history that goBack pops. addPage pushes ids here through registerPage, and
	 * resetBackStack rebuilds it from one category stack.
	 */
	public Stack backStack = new Stack();
	/**
	 * History of pages whose four-digit prefix passes AppController.isStockToHuGuDbCode. goBack
	 * falls back to 1206 when this category has no cached view.
	 */
	public Stack hqPages = new Stack();
	/**
	 * History of pages that pass AppController.isMenuAllowed(id, 1). goBack falls back to
	 * getDefaultPageId when this category has no cached view.
	 */
	public Stack tradePages = new Stack();
	/**
	 * History of pages that pass AppController.isListPageCode. goBack falls back to 1012 when this
	 * category has no cached view.
	 */
	public Stack infoPages = new Stack();
	public final int pendingPageId = -1;
	
	/**
	 * Picks the fallback page for the trade category from AppController.config.left. The values
	 * 1500, 1600, 1602, 2200 and 2800 give 1287, and anything else gives 2101, so left 1600 yields
	 * 1287 and left 1200 yields 2101.
	 */
	public static int getDefaultPageId() {
		int nPageID;
		switch (AppController.config.left) {
			case 1500:
			case 1600:
			case 1602:
			case 2200:
			case 2800:
				nPageID = 1287;
				break;
			default:
				nPageID = 2101;
				break;
		}
		return nPageID;
	}
	
	/**
	 * Removes the newest entry from tradePages and returns it as an int. On an empty stack, an
	 * empty string goes to DataUtils.parseIntSafe, so the result is whatever that returns for
	 * empty input. Entries with a suffix are parsed whole, not by prefix.
	 */
	public int popTradePageId() {
		String pageId = "";
		if(tradePages != null && tradePages.size() > 0) {
			pageId = (String)tradePages.pop();
		}
    	return DataUtils.parseIntSafe(pageId);
	}
	
	/**
	 * Takes the AppController instance and starts with no current page. All stacks and the cache
	 * start empty through their field initialisers.
	 */
	public PageNavigator() {
		config = AppController.getInstance();
		this.currentPage = null;
	}

	/**
	 * Records page under pageId in pageStack and pageViews and returns a parent page id, which
	 * addPage uses to decide whether the page belongs in the back history. If pageId is already in
	 * both the stack and the cache, entries above and including its match are first popped and
	 * uncached. With append set, the method then returns -1 without pushing. Otherwise the parent
	 * id comes from viewParent.getPageId(), and the hq or info stack may be trimmed. The first
	 * entry of an empty stack or cache instead takes its parent id from the first four characters
	 * of pageId.
	 */
	public int registerPage(View viewParent, Stack pageStack, View page, String pageId, boolean append) {
		int pageIdParent = -1;
		// onPrepare runs on every call. A page that addPage records in a category stack and in
		// backStack therefore gets onPrepare twice.
		if (page instanceof BasePage) {
			((BasePage) page).onPrepare();
		}
		if (pageStack.size() > 0 && pageViews.size() > 0) {
			if (pageStack.contains(pageId) && pageViews.containsKey(pageId)) {
				if (pageStack != null && !pageStack.isEmpty()) {
					// The loop counter plays no part in stopping. The loop ends on a matching
					// entry (break or return) or when the stack becomes empty.
					for (int i = pageStack.size() - 1; i >= 0 && !pageStack.isEmpty(); i++) {
						String cCurPageId = (String) pageStack.pop();
						pageViews.remove(cCurPageId);
						System.gc();
						// Matching uses endsWith, so a stack entry that ends with pageId also
						// counts. Example: with stack [1200, 1206] and pageId "1206", "1206" is
						// popped and uncached, then the loop stops. Steps 186 and 187 then push
						// and cache it again.
						if (cCurPageId.endsWith(pageId)) {
							if (append) {
								return pageIdParent;
							}
							break;
						}
					}
				}
			}
			if (viewParent != null) {
				// This cast needs viewParent to implement PageCallback; a view that does not
				// implement it makes the cast throw ClassCastException.
				pageIdParent = ((com.torvivio.android.simple.base.PageCallback) viewParent).getPageId();// a chart page (FormBase) is no BasePage
				// When the parent page is in the hq category, hqPages is cut back to its newest
				// entry ending with pageId, whatever stack was passed in. If no entry matches,
				// popStackUntil empties hqPages.
				if (AppController.isStockToHuGuDbCode(pageIdParent)) {
					if (viewParent instanceof HqMenuView2) {
						HqMenuView2 mh = (HqMenuView2) viewParent;
						// An HqMenuView2 parent trims hqPages only when showAll is set. Any other
						// hq parent always trims it.
						if (mh.showAll) {
							popStackUntil(hqPages, pageId + "", false);
						}
					} else {
						popStackUntil(hqPages, pageId + "", false);
					}
				} else if (AppController.isListPageCode(pageIdParent)) {
					// infoPages is trimmed only while AppController.selectedIndex is -1.
					if (AppController.selectedIndex == -1) {
						popStackUntil(infoPages, pageId + "", false);
					}
				}
			} else {
				pageIdParent = -1;
			}
		} else {
			// First registration into an empty stack or cache. pageId must have at least four
			// characters here, or substring throws StringIndexOutOfBoundsException.
			pageIdParent = DataUtils.parseIntSafe(pageId.substring(0, 4));
		}
		// An id already present in the stack but missing from the cache skips the pop loop, so it
		// is pushed a second time.
		pageStack.push(pageId);
		pageViews.put(pageId, page);
		return pageIdParent;
	}

	/**
	 * Returns the View for pageId and stores it in currentPage. It returns null when no page is
	 * shown: missing margin-trading rights, the browser-link ids, ids 4380 and 4381, a blocked
	 * 2501-2503 request and unknown ids. The requested id may first be replaced by a login or
	 * prerequisite page. switchMode skips the network notice, the feature redirect and the
	 * busy-flag reset at the end. justSplit, with config.enabled, chooses the pager and flow views
	 * and the PadMenuPage fallbacks.
	 */
	public View createPage(Activity activity, View container, int pageId,
			Bounds state, boolean switchMode, boolean justSplit) {
		View v = null;
		// When the container cannot take input, its wrapping view group's keyboard input is reset
		// before the new page appears.
		if (!config.canInteract(container)) {
			ViewGroupBase warp = config.asViewGroupBase(container);
			warp.keyboardView.resetInput();
		}
		// A pending state from earlier survives only if the new page is swipe-enabled.
		if (AppController.isPending() && !AppController.config.isSwipeEnabled(pageId))
			AppController.clearPending();
		// Every redirect below first passes the requested id to AppController.setDefaultServerPort
		// and then overwrites pageId. Branches are else-if chains, so at most one outer branch
		// applies. Example: with loginPending false and left 1200, an unlisted id 3005 becomes
		// 2001.
		if (AppController.config.enabled && !config.exitFlag) {
			if (AppController.isListedCode(pageId)) {
				// Page 1000 becomes 1961 only when accountCount is positive, left is in 1200..1299
				// and isSilent is set.
				if (pageId == 1000 && config.accountCount > 0 && AppController.config.left >= 1200
						&& AppController.config.left < 1300 && config.isSilent) {
					AppController.setDefaultServerPort(pageId);
					pageId = 1961;
				} else if (AppController.config.left == 2102 && !AppController.loginPending && pageId == 1632) {
					AppController.setDefaultServerPort(pageId);
					pageId = 2001;
				}
			} else if (!AppController.loginPending && AppController.config.left != 2700 && AppController.config.left != 2702) {
				AppController.setDefaultServerPort(pageId);
				pageId = 2001;
			} else if (AppController.isMenuAllowed(pageId, 0) && (!AppController.isIn4690Range(pageId) || AppController.quoteLoaded)) {
				// With padding 1, opening this kind of page ends both logins. It clears
				// isConfirmed, accountLoggedIn and amLoggedIn. The toast appears only if
				// amLoggedIn was set.
				if (AppController.config.padding == 1) {
					if (config.isConfirmed) {
						config.isConfirmed = false;
						AppController.accountLoggedIn = false;
					}
					if(AppController.amLoggedIn) {
						config.showToast("融资融券交易已退出.");
					}
					AppController.amLoggedIn = false;
				}
				// Only the first matching check applies. No account login gives 2050, which with
				// left 1500 also stores login type "0". A 40xx page without amLoggedIn gives 4020,
				// or 2050 with login type "1" for left 1500. A special feature whose
				// PARAM_DATE_BEGIN is not eight characters long gives 2116. Page 3004 with
				// PARAM_SANBAN_TYPE shorter than two characters gives 3012.
				if (!AppController.accountLoggedIn) {
					AppController.setDefaultServerPort(pageId);
					pageId = 2050;
					if (AppController.config.left == 1500) {
						DataUtils.putConfigValue("PARAM_TRADE_LOGINTYPE", "0");
					}
				} else if (AppController.isIn40xx(pageId) && !AppController.amLoggedIn) {
					AppController.setDefaultServerPort(pageId);
					pageId = 4020;
					if (AppController.config.left == 1500) {
						pageId = 2050;
						DataUtils.putConfigValue("PARAM_TRADE_LOGINTYPE", "1");
					}
				} else if (AppController.isSpecialFeature(pageId)) {
					if (DataUtils.takeConfigValue("PARAM_DATE_BEGIN", false).length() != 8) {
						AppController.setDefaultServerPort(pageId);
						pageId = 2116;
					}
				} else if (pageId == 3004 && DataUtils.takeConfigValue("PARAM_SANBAN_TYPE", false).length() < 2) {
					AppController.setDefaultServerPort(pageId);
					pageId = 3012;
				}
			} else if (AppController.isIn40xx(pageId)) {
				// For layouts other than 1600 and 1602, lastCode is forced to 1, so the rights
				// check below passes. For 1600 and 1602, a missing account login sends the request
				// to 2050 and skips every later check.
				boolean loginCheckOK = true;
				if (AppController.config.left != 1600 && AppController.config.left != 1602) {
					config.lastCode = 1;
				} else if (!AppController.accountLoggedIn) {
					AppController.setDefaultServerPort(pageId);
					pageId = 2050;
					loginCheckOK = false;
				}
				if (loginCheckOK) {
					// Returns before currentPage is assigned, so the previous page stays current
					// and the caller gets null.
					if (config.lastCode != 1) {
						config.showToast("很抱歉，该账户没有融资融券权限！");
						return null;
					}
					if (config.isConfirmed && AppController.amLoggedIn) {
						config.isConfirmed = true;
					}
					// With padding 1 and isConfirmed not set, the plain account login is cleared.
					// The toast appears only if that login was active.
					if (AppController.config.padding == 1 && !config.isConfirmed) {
						if(AppController.accountLoggedIn) {
							config.showToast("股票交易已退出.");
						}
						AppController.accountLoggedIn = false;
					}
					// lastCode is always 1 at this point, since other values returned above, so
					// only amLoggedIn decides this branch.
					if (!AppController.amLoggedIn && config.lastCode == 1) {
						AppController.setDefaultServerPort(pageId);
						pageId = 4020;
						if (AppController.config.left == 1500) {
							pageId = 2050;
							DataUtils.putConfigValue("PARAM_TRADE_LOGINTYPE", "1");
						}
					} else if (pageId == 4026 && AppController.config.maxItems == 0 && ((!AppController.accountLoggedIn) 
							|| (AppController.accountLoggedIn && AppController.account != null && AppController.thirdTabPanel != null 
							&& !AppController.account.code.equals(AppController.thirdTabPanel.code)))) {
						AppController.setDefaultServerPort(pageId);
						pageId = 4058;
					} else if (AppController.isSpecialFeature(pageId)
							&& DataUtils.takeConfigValue("PARAM_DATE_BEGIN", false).length() != 8) {
						AppController.setDefaultServerPort(pageId);
						pageId = 2116;
					}
				}
			} else if (AppController.isIn4690Range(pageId) && !AppController.quoteLoaded) {
				AppController.setDefaultServerPort(pageId);
				pageId = 4691;
			}
			// Layout 2100 never shows the login pages 2050 and 4020 in split mode.
			if ((pageId == 2050 || pageId == 4020) && AppController.config.left == 2100) {
				justSplit = false;
			}
		}
		// In split mode a swipe-enabled page lets config.createView go first and falls back to
		// StockPagerView. Pages 1587 and 1588 use StockFlowView instead.
		if (justSplit && AppController.config.isSwipeEnabled(pageId) && AppController.config.enabled) {
			v = AppController.config.createView(activity, container, pageId, state, switchMode, justSplit);
			if (v == null) {
				v = new StockPagerView(activity, container, pageId, state);
			}
			currentPage = v;
		} else if (justSplit && AppController.isCode1587Or1588(pageId) && AppController.config.enabled) {
			v = new StockFlowView(activity, container, pageId, state);
			currentPage = v;
		} else {
			// config.createView gets the first chance at every page id; the switch below runs only
			// when it returns null.
			currentPage = v = AppController.config.createView(activity, container, pageId, state, switchMode, justSplit);
			if (v == null) {
				switch (pageId) {
				case 1000:
					// Page 1000 depends on orderTotal: 0 gives GridPage and 1 gives InfoPanelView.
					switch (AppController.getInstance().orderTotal) {
					case 0:
						v = currentPage = new GridPage(activity, container, pageId, state);
						break;
					case 1:
						v = currentPage = new InfoPanelView(activity, container, pageId, state);
						break;
					}
					break;
				case 1002:
				case 1251:
					v = currentPage = new OrderQueuePage(activity, container, pageId, state);
					break;
				case 1003:
				case 1255:
				case 1587:
				case 1605:
				case 1627:
					v = currentPage = new TrendView(activity, container, pageId, state);
					break;
				case 1004:
				case 1031:
				case 1032:
				case 1033:
				case 1240:
				case 1241:
				case 1242:
				case 1588:
				case 1604:
				case 1606:
				case 1607:
					v = currentPage = new TechCanvasView(activity, container, pageId,
							state);
					break;
				case 1006:
				case 1115:
				case 1220:
				case 1287:
				case 1290:
				case 1291:
				case 1292:
				case 1293:
				case 1547:
				case 1900:
				case 1905:
				case 1906:
				case 1907:
				case 2101:
				case 2102:
				case 2129:
				case 2134:
				case 2500:
				case 2536:
				case 2600:
				case 2601:
				case 2620:
				case 2650:
				case 2672:
				case 3011:
				case 3515:
				case 4000:
				case 4019:
				case 4045:
				case 4046:
				case 4047:
				case 4048:
				case 4072:
				case 4073:
				case 4089:
				case 4101:
				case 4120:
				case 4140:
				case 4151:
				case 4251:
				case 4263:
				case 4354:
				case 4379:
				case 4451:
				case 4671:
				case 4692:
				case 4700:
				case 4791:
				case 4811:
				case 4812:
					v = currentPage = new GridPage(activity, container, pageId, state);
					break;
				case 1010:
					v = currentPage = new Page1010View(activity, container, pageId, state);
					break;
				case 1011:
				case 1030:
				case 1037:
				case 1074:
				case 1152:
				case 1524:
				case 1527:
				case 1533:
				case 1534:
				case 1535:
				case 1536:
				case 1543:
				case 1544:
				case 1608:
				case 1609:
				case 1621:
				case 1624:
				case 1630:
				case 1631:
				case 1632:
				case 1634:
				case 1635:
				case 1636:
				case 1901:
				case 1902:
				case 1903:
				case 1904:
				case 1908:
				case 1909:
				case 1910:
				case 1911:
				case 1912:
				case 1913:
				case 1914:
				case 1915:
				case 1943:
				case 1945:
				case 1946:
				case 1947:
				case 1950:
				case 1951:
				case 1960:
				case 1961:
				case 1962:
				case 1963:
				case 1964:
				case 1966:
				case 1969:
				case 1970:
				case 1971:
				case 2149:
				case 2150:
				case 2671:
				case 10021:
				case 10062:
				case 12333:
				case 12334:
				case 12396:
				case 12847:
				case 15031:
				case 15032:
				case 20013:
					v = currentPage = new WebPageView2(activity, container, pageId, state);
					break;
				case 1012:
				case 1013:
				case 1021:
				case 1150:
				case 1151:
				case 1154:
				case 1155:
				case 1210:
				case 1214:
				case 1215:
				case 1216:
				case 1217:
				case 1218:
				case 1219:
				case 1511:
				case 1528:
				case 1529:
				case 1530:
				case 1537:
				case 1542:
				case 1550:
				case 1944: {
					// Page 1012 uses SectionLayout only for layout 2300; every other id in this
					// group gets InfoListView.
					if (pageId == 1012 && AppController.config.left == 2300) {
						v = currentPage = new SectionLayout(activity, container, pageId,
								state);
					} else {
						v = currentPage = new InfoListView(activity, container, pageId, state);
					}
					break;
				}
				case 1015:
					v = currentPage = new DisplaySettingsView(activity, container, pageId, state);
					break;
				case 1018:
				case 1153:
				case 1211:
				case 1513:
				case 1525:
				case 1622: {
					v = currentPage = new NewsDetailView(activity, container, pageId, state);
					break;
				}
				case 1019:
					v = currentPage = new Message2(activity, container, pageId, state);
					break;
				case 1020:
				case 1024:
				case 1025:
				case 1284:
				case 1538:
				case 1539:
					v = currentPage = new QuotePage(activity, container, pageId, state, false);
					break;
				case 1022:
					v = currentPage = new TitleListPage(activity, container, pageId, state);
					break;
				case 1026:
					v = currentPage = new ServerSettingsView(activity, container, pageId, state);
					break;
				case 1034:
					v = currentPage = new FriendRecommendPage(activity, container, pageId, state);
					break;
				case 1099:
					v = currentPage = new BroadcastView(activity, container, pageId,
							state);
					break;
				case 1107:
				case 10063: {
					// This StockSearchView is the trade package's class, named in full. The
					// imported ui StockSearchView serves page 1503.
					v = currentPage = new com.torvivio.android.simple.trade.StockSearchView(activity, container, pageId, state);
					break;
				}
				case 1140:
					v = currentPage = new DeliveryTimeSettings(activity, container, pageId, state);
					break;
				case 1188:
				case 1189:
				case 1190:
				case 1191:
				case 1192:
				case 1193:
				case 1194:
				case 1196:
				case 1197:
				case 1198:
				case 1199:
				case 1200:
				case 1201:
				case 1202:
				case 1203:
				case 1204:
				case 1205:
				case 1206:
				case 1207:
				case 1209:
					v = currentPage = new HqMenuView2(activity, container, pageId, state);
					break;
				case 1212:
				case 1213:
					v = currentPage = new CardActivationView(activity, container, pageId, state);
					break;
				case 1221:
					v = currentPage = new SecondPageFlow(activity, container, pageId, state);
					break;
				case 1246:
				case 1247:
				case 1254:
					v = currentPage = new StockMonitorForm(activity, container,
							pageId, state);
					break;
				case 1249:
					v = currentPage = new QuotePage(activity, container, pageId, state);
					break;
				case 1250:
				case 1252:
				case 1253:
				case 1258:
					v = currentPage = new OrderQueuePage(activity, container, pageId,
							state);
					break;
				case 1257:
					v = currentPage = new FundCardView(activity, container, pageId, state);
					break;
				case 1283:
					v = currentPage = new Page1283View(activity, container, pageId, state);
					break;
				case 1285:
				case 1286:
					v = currentPage = new GreenSoftwarePage(activity, container, pageId, state);
					break;
				case 1288:
				case 1289:
					v = currentPage = new EightGridView(activity, container, pageId, state);
					break;
				case 1501:
					v = currentPage = new TitleBar(activity, container, pageId, state);
					break;
				case 1502:
					// Page 1502 becomes MainToolbar when needsFeatureCheck is true, otherwise
					// BottomToolbar. Page 1504 is always BottomToolbar.
					if(AppController.config.needsFeatureCheck())
						v = currentPage = new MainToolbar(activity, container, pageId, state);
					else
						v = currentPage = new BottomToolbar(activity, container, pageId, state);
					break;
				case 1503:
					v = currentPage = new StockSearchView(activity, container,
							pageId, state);
					break;
				case 1504:
					v = currentPage = new BottomToolbar(activity, container, pageId, state);
					break;
				case 1508: {
					v = currentPage = new InfoListView(activity, container, pageId, state);
					break;
				}
				case 1518:
					v = currentPage = new SelfStockView(activity, container, pageId, state);
					break;
				case 1523:
					v = currentPage = new VersionUploadPage(activity, container, pageId, state);
					break;
				case 1540:
					v = currentPage = new RiskPositionForm(activity, container,
							pageId, state);
					break;
				case 1545:
					v = currentPage = new CustomerServicePage(activity, container, pageId, state);
					break;
				case 1600:
					v = currentPage = new QuoteTabView(activity, container, pageId, state);
					break;
				case 1601:
					v = currentPage = new TechCycleView(activity, container, pageId, state);
					break;
				case 1602:
					v = currentPage = new F10PageView(activity, container, pageId, state);
					break;
				case 1603:
					v = currentPage = new HistoryTrendView(activity, container, pageId, state);
					break;
				case 1625:
					v = currentPage = new AjaxTestView(activity, container, pageId, state);
					break;
				case 1626:
					v = currentPage = new ServerListView(activity, container, pageId, state);
					break;
				case 1965:
					v = currentPage = new EntrustListPage(activity, container, pageId, state);
					break;
				case 1968:
					v = currentPage = new QuoteSettingsView(activity, container, pageId, state);
					break;
				case 1982:
				case 1983:
				case 1984: {
					// These three ids open a URL read from the ini config in the system browser
					// dialog. They create no page, leave currentPage unchanged and return null.
					String url = "";
					switch (pageId) {
					case 1982:
						url = AppController.getIniConfig().getString("gtjazhuyeurl", 1);
						break;
					case 1983:
						url = AppController.getIniConfig().getString("gtjaweibourl", 1);
						break;
					case 1984:
						url = AppController.getIniConfig().getString("gtjawangzhanurl", 1);
						break;
					}
					WebPageView2.showSystemBrowserDialog(url);
					return null;
				}
				case 2000:
				case 2001: {
					v = currentPage = new LoginView(activity, container, pageId, state);
					break;
				}
				case 2004:
					v = currentPage = new HeadPage(activity, container, pageId, state);
					break;
				case 2008:
					v = currentPage = new SpeedTestView(activity, container,
							pageId, state);
					break;
				case 2050:
				case 4020:
				case 4691:
				case 10090:
					// Login-type pages use TradeBasePage except for layouts 1600, 2502 and 1602,
					// which call config.createView again.
					if (AppController.config.left != 1600 && AppController.config.left != 2502
							&& AppController.config.left != 1602) {
						v = currentPage = new TradeBasePage(activity, container, pageId, state);
					} else {
						v = currentPage = AppController.config.createView(activity, container, pageId, state, switchMode, justSplit);
					}
					break;
				case 2051:
					v = currentPage = new AccountAddView(activity, container, pageId, state);
					break;
				case 2103:
				case 2104:
				case 2110:
				case 2111:
				case 2151:
				case 2152:
				case 12319:
					v = currentPage = new RemarkCallback(activity, container, pageId, state);
					break;
				case 2115:
				case 4042:
					v = currentPage = new StockDetailPage(activity, container, pageId, state);
					break;
				case 2116:
					v = currentPage = new DateRangeQuery(activity, container, pageId, state);
					break;
				case 2117:
				case 4015:
				case 4705:
					v = currentPage = new PasswordModifyPage(activity, container, pageId, state);
					break;
				case 2119:
					v = currentPage = new TradePanel(activity, container, pageId, state);
					break;
				case 2130:
				case 2131:
				case 2133:
				case 4016:
				case 4017:
				case 4021: {
					// page.type 0 selects the bank-transfer screens, and any other value selects
					// TransferView or FundTransferView.
					if (AppController.config.page.type == 0) {
						v = currentPage = new BankTransferPage(activity, container, pageId, state);
					} else {
						v = currentPage = new TransferView(activity, container, pageId, state);
					}
					break;
				}
				case 2135:
				case 2136:
				case 2138:
				case 2140: {
					if (AppController.config.page.type == 0) {
						v = currentPage = new MoreTransferView(activity, container, pageId, state);
					} else {
						v = currentPage = new FundTransferView(activity, container, pageId, state);
					}
					break;
				}
				case 2148:
					v = currentPage = new UserInfoView(activity, container, pageId, state);
					break;
				case 2157:
				case 2158:
				case 2159:
				case 4075:
				case 4076:
				case 4077: {
					v = currentPage = new RightsSignView(activity, container, pageId, state);
					break;
				}
				case 2501:
				case 2502:
				case 2503:
					// In layout 2800 these pages need an account whose state is at least 0, and
					// opening one sets that state to -1. Example: state 0 opens the page and
					// becomes -1, so a second request returns null until state is reset.
					if (AppController.config.left == 2800) {
						if (AppController.account != null && AppController.account.state >= 0) {
							AppController.account.state = -1;
						} else {
							return null;
						}
					}
					// page.leftMargin 0 picks FundTradePage and any other value picks
					// FundOperationView; 2504-2537 use the same rule.
					if (AppController.config.page.leftMargin == 0) {
						v = currentPage = new FundTradePage(activity, container, pageId, state);
					} else {
						v = currentPage = new FundOperationView(activity, container, pageId, state);
					}
					break;
				case 2504:
				case 2505:
				case 2506:
				case 2514:
				case 2516:
				case 2517:
				case 2518:
				case 2527:
				case 2537:
					if (AppController.config.page.leftMargin == 0) {
						v = currentPage = new FundTradePage(activity, container, pageId, state);
					} else {
						v = currentPage = new FundOperationView(activity, container, pageId, state);
					}
					break;
				case 2604:
				case 2605:
				case 2606:
					v = currentPage = new FundDingTou(activity, container, pageId, state);
					break;
				case 2621:
					v = currentPage = new LofSplitPage(activity, container, pageId, state);
					break;
				case 2651:
				case 2652:
				case 2653:
					v = currentPage = new FundTradeView(activity, container, pageId, state);
					break;
				case 3005:
				case 3006:
				case 3007:
				case 3008:
				case 3009:
				case 3010:
					v = currentPage = new StockTradePage(activity, container, pageId, state);
					break;
				case 3012:
					v = currentPage = new ThreeBoardQuery(activity, container, pageId, state);
					break;
				case 3501:
					v = currentPage = new BuyEntrustView(activity, container, pageId, state);
					break;
				case 4001:
				case 4002:
				case 4003:
				case 4004:
				case 4005:
				case 4006:
				case 4022:
				case 4023: {
					v = currentPage = new EntrustPanel(activity, container, pageId, state);
					break;
				}
				case 4024:
					v = currentPage = new CashRepayView(activity, container, pageId, state);
					break;
				case 4025:
				case 4026:
				case 4027:
				case 4060: {
					v = currentPage = new EntrustView(activity, container, pageId, state);
					break;
				}
				case 4049:
					v = currentPage = new TraderDetailView(activity, container, pageId, state);
					break;
				case 4058:
					// Sets isConfirmed before the page is built. The 40xx checks above read that
					// flag and skip the padding-1 logout while it is set.
					config.isConfirmed = true;
					v = currentPage = new LoginPage(activity, container, pageId, state);
					break;
				case 4082:
				case 4083:
				case 4086:
				case 12350:
					v = currentPage = new TradeView(activity, container, pageId, state);
					break;
				case 4091:
				case 12318: {
					v = currentPage = new NewShareOrderPanel(activity, container, pageId, state);
					break;
				}
				case 4103:
				case 4104:
				case 4105:
				case 4107:
				case 4108:
				case 4109:
				case 4110:
				case 4111:
				case 4112:
				case 4114:
				case 4115:
				case 4116: {
					v = currentPage = new FundBusinessView(activity, container, pageId, state);
					break;
				}
				case 4121:
				case 4122:
				case 4123: {
					v = currentPage = new FundTradePanel(activity, container, pageId, state);
					break;
				}
				case 4371:
				case 4373:
				case 4374:
				case 4378: {
					v = currentPage = new FundTradePage2(activity, container, pageId, state);
					break;
				}
				case 4380:
				case 4381:
					return null;
				case 4452:
				case 4453: {
					v = currentPage = new BondEntryView(activity, container, pageId, state);
					break;
				}
				case 4693:
					v = currentPage = new FuturesOrderView(activity, container, pageId, state);
					break;
				case 4701:
				case 4702:
				case 4703:
					v = currentPage = new BankTransferPage(activity, container, pageId, state);
					break;
				case 4706:
					v = currentPage = new FuturesSettingsView(activity, container, pageId, state);
					break;
				case 10061:
					v = currentPage = new WebPageActivity(activity, container, pageId, state);
					break;
				case 20010:
				case 20011:
				case 20012:
					v = currentPage = new OtcFundView(activity, container, pageId, state);
					break;
				default:
					// Ids without their own case fall back by category. Trade pages get
					// PadMenuPage in enabled split mode, else TradeOrderPage. List pages get
					// PadMenuPage, else StockSortPage.
					if(AppController.getInstance().isTradePage(pageId)) {
						if(justSplit && AppController.config.enabled) {
							v = currentPage = new PadMenuPage(activity, container, pageId, state);
						}
						else {
							v = currentPage = new TradeOrderPage(activity, container, pageId, state);
						}
					} else if(AppController.getInstance().isListPage(pageId)) {
						if(justSplit && AppController.config.enabled) {
							v = currentPage = new PadMenuPage(activity, container, pageId, state);
						}
						else {
							v = currentPage = new StockSortPage(activity, container, pageId, state);
						}
					}
					// Ids with no view are logged and reported, and null is returned without
					// touching the stacks. A BasePage container shows an alert (id 941, type 3).
					// Any other container shows a toast, except for id 1567. switchMode suppresses
					// both messages.
					if(v == null) {
						LogUtil.logError("to nPageType", pageId+ "");
						String szErr = "该功能尚未开放，敬请期待!["+pageId+"]";
						if(!switchMode) {
							if (container instanceof BasePage) {
								((BasePage) container).showAlert(941, "", szErr, 3);
							} else if(pageId != 1567) {
								AppController.getInstance().showToast(szErr);
							}
						}
						return null;
					}
					break;
				}
			}
		}
		// This block needs currentPage to be non-null, because it reads currentPage.getContext().
		if (!switchMode) {
			NetworkStateHelper.notifyState(
					currentPage.getContext(),
					String.valueOf(pageId));
			// A positive result names a page that must come first. The requested page stays
			// current, but login page 2001 is built or a popup shows for 2001 or 2050. currentPage
			// is saved in t because the nested createPage call overwrites it.
			int newPageId = AppController.resolveRequiredFeature(pageId);
			if (newPageId > 0) {
				View t = currentPage;
				AppController.setDefaultServerPort(pageId);
				if (newPageId == 2001) {
					// Tries loading the mobile pass when ipAddress is empty. If it is still empty,
					// a popup is shown instead of building the login page.
					if (DataUtils.isNullOrEmpty(AppController.ipAddress)) {
						AppController.loadMobilePass(activity);
					}
					if(DataUtils.isNullOrEmpty(AppController.ipAddress)){
						AppController.getInstance().showPopup(
								newPageId, null, null,
								config.asViewGroupBase(container));
					} else {
						// The nested call uses switchMode false and justSplit false. If it yields
						// nothing, a LoginView is built directly so setBusy(false) always has a
						// target.
						BasePage p = (BasePage) createPage(activity, container, newPageId, state, false, false);
						if (p == null) {
							p = new LoginView(activity, container, newPageId, state);
						}
						p.setBusy(false);
					}
				} else if (newPageId == 2050) {
					AppController.getInstance().showPopup(
							newPageId, null, null,
							config.asViewGroupBase(container));
				}
				currentPage = t;
			}
			// The busy flag is cleared when config.enabled is set or no feature redirect exists.
			// Example: with enabled false and newPageId 2001, the page keeps its busy state.
			if (AppController.config.enabled || newPageId < 0) {
				if (currentPage instanceof BasePage) {
					((BasePage) currentPage).setBusy(false);
					if (AppController.config.left == 2700 && AppController.config.enabled) {
						View root = null;
						// A MyScrollView container keeps its view group in content; other
						// containers are used directly. The result is cast to ViewGroupBase to
						// reach its MainToolbar.
						if (container instanceof MyScrollView) {
							root = ((MyScrollView) container).content;
						} else {
							root = container;
						}
						if (root != null) {
							MainToolbar tb = (MainToolbar) ((ViewGroupBase) root).toolbarView;
							if(tb != null) {
								tb.selectItem(pageId);
							}
						}
					}
				}
			}
		}
		return currentPage;
	}

	/**
	 * Keeps only the bottom entry of backStack, then pushes every entry of one category stack on
	 * top, bottom first. Example: backStack [A, B, C] with tradePages [T1, T2] and stackID 1130
	 * gives [A, T1, T2]. Unknown ids leave just [A]. Any cached view whose id no stack holds is
	 * then dropped.
	 */
	public void resetBackStack(int stackID) {
		int nCount;
		String pageReport = "====";
		if (backStack.size() > 0) {
			nCount = backStack.size();
			// The loop starts at 1, so size minus one entries are popped and the bottom entry
			// stays.
			for (int i = 1; i < nCount; i++) {
				backStack.pop();
			}
		}
		// The ids 1130, 1131 and 1132 select the trade, hq and info stacks, matching isStackEmpty.
		switch (stackID) {
		case 1130:
			if (tradePages.size() > 0) {
				nCount = tradePages.size();
				for (int i = 0; i < nCount; i++) {
					backStack.push((String) tradePages.elementAt(i));
					pageReport += (String) tradePages.elementAt(i) + ",";
				}
				LogUtil.logError("addPage", "TradePageID:" + pageReport);
			}
			break;
		case 1131:
			if (hqPages.size() > 0) {
				nCount = hqPages.size();
				for (int i = 0; i < nCount; i++) {
					backStack.push((String) hqPages.elementAt(i));
					pageReport += (String) hqPages.elementAt(i) + ",";
				}
				LogUtil.logError("addPage", "m_HqPageID:" + pageReport);
			}
			break;
		case 1132:
			if (infoPages.size() > 0) {
				nCount = infoPages.size();
				for (int i = 0; i < nCount; i++) {
					backStack.push((String) infoPages.elementAt(i));
					pageReport += (String) infoPages.elementAt(i) + ",";
				}
				LogUtil.logError("addPage", "m_InfoPageID:" + pageReport);
			}
			break;
		}
		if (pageViews == null || pageViews.isEmpty()) {
			return;
		}
		// Only cache entries missing from all four stacks are removed, so views still reachable
		// through category history stay cached.
		Enumeration keys = pageViews.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			if (!backStack.contains(key) && !hqPages.contains(key) && !tradePages.contains(key)
					&& !infoPages.contains(key)) {
				pageViews.get(key);
				pageViews.remove(key);
			}
		}
		System.gc();
	}

	/**
	 * Navigates back from pageId. cmd -1 also drops the current category-stack top and lets
	 * restorePage uncache the view it restores. The state before and after is logged.
	 */
	public synchronized void goBack(int cmd, String pageId) {
		int nextPageId;
		String pageReport = "====";
		if (backStack != null && backStack.size() > 0) {
			for (int i = 0; i < backStack.size(); i++) {
				pageReport += "\r\n" + backStack.size() + ":" + (String) backStack.elementAt(i) + ",";
			}
		}
		LogUtil.logError("BackPage", "start:" + pageReport);
		// An empty history may trigger a state save for layout 2200. Full-screen mode finishes the
		// activity, and with config.enabled the current view group is asked to open
		// DataUtils.defaultCode.
		if (backStack.isEmpty()) {
			if (AppController.config.left == 2200 && AppController.getInstance().locationState.equals("1")) {
				ViewGroupBase root = getCurrentViewGroup();
				if (root != null) {
					AppController.getInstance().saveAllState(root);
				}
			}
			for (int i = 0; i < pageViews.size(); i++) {
				if ((DataUtils.defaultCode + "").equals(pageViews.get(i)) && backStack != null) {
					backStack.push(DataUtils.defaultCode + "");
					restorePage(DataUtils.defaultCode + "", backStack, DataUtils.defaultCode, cmd);
					return;
				}
			}
			if (AppController.config.fullScreen) {
				AppController.currentActivity.finish();
			}
			if (AppController.config.enabled) {
				((PhoneViewGroup) getCurrentViewGroup()).onAction(null, null, DataUtils.defaultCode, "", false, true);
			}
		} else {
			// The popped entry is gone even when the method returns early for an id shorter than
			// four characters.
			String prevPageId = (String) backStack.pop();
			if (DataUtils.isNullOrEmpty(prevPageId) || prevPageId.length() < 4) {
				return;
			}
			// If the top entry is the page being left, its category stack is popped too and the
			// method recurses to the next entry. Example: backStack [1200, 1206] and pageId "1206"
			// pops 1206 and the hqPages top, then restores 1200.
			if (prevPageId.equals(pageId)) {
				if (AppController.isStockToHuGuDbCode(DataUtils.parseIntSafe(prevPageId))) {
					if (!hqPages.isEmpty()) {
						hqPages.pop();
					}
				} else if (AppController.isMenuAllowed(DataUtils.parseIntSafe(prevPageId), 1)) {
					if (!tradePages.isEmpty()) {
						tradePages.pop();
					}
				} else if (AppController.isListPageCode(DataUtils.parseIntSafe(prevPageId)) && !infoPages.isEmpty()) {
					infoPages.pop();
				}
				goBack(cmd, pageId);
				return;
			}
			// The category comes from the first four characters, which the length check above
			// guarantees.
			int nPageType = DataUtils.parseIntSafe(prevPageId.substring(0, 4));
			if (AppController.config.left == 2200 
					&& !AppController.isMenuAllowed(nPageType, 1)
					&& AppController.getInstance().locationState.equals("1")) {
				ViewGroupBase root = getCurrentViewGroup();
				if (root != null) {
					AppController.getInstance().saveAllState(root);
				}
			}
			// Each category restores from its own stack, with default 1206 for hq,
			// getDefaultPageId for trade and 1012 for list. With cmd -1, the category top is
			// popped before restoring.
			if (AppController.isStockToHuGuDbCode(nPageType)) {
				nextPageId = 1206;
				if (cmd == -1 && !hqPages.isEmpty()) {
					hqPages.pop();
				}
				restorePage(prevPageId, hqPages, nextPageId, cmd);
			} else {
				if (AppController.isMenuAllowed(nPageType, 1)) {
					nextPageId = getDefaultPageId();
					if (cmd == -1 && !tradePages.isEmpty()) {
						tradePages.pop();
					}
					restorePage(prevPageId, tradePages, nextPageId, cmd);
				} else if (AppController.isListPageCode(nPageType)) {
					nextPageId = 1012;
					if (cmd == -1 && !infoPages.isEmpty()) {
						infoPages.pop();
					}
					restorePage(prevPageId, infoPages, nextPageId, cmd);
				} else {
					// Returning to the home page collapses backStack to that single entry.
					if (prevPageId.equals(DataUtils.defaultCode + "")) {
						backStack.clear();
						backStack.push(prevPageId);
					}
					restorePage(prevPageId, backStack, DataUtils.defaultCode, cmd);
				}
			}
		}
		
		// The end-of-navigation log reflects the stacks after restorePage and any recursion.
		pageReport = "====";
		if (backStack != null && backStack.size() > 0) {
			for (int i = 0; i < backStack.size(); i++) {
				pageReport += "\r\n" + backStack.size() + ":" + (String) backStack.elementAt(i) + ",";
			}
		}
		LogUtil.logError("BackPage", "end:" + pageReport);
	}

	/**
	 * Records page under pageId in its category stack and in backStack. Ids with prototype 1098,
	 * 1099, 1501, 1502 or 2004 are never recorded. isMainTab lets a page enter back history even
	 * when its parent is in another category.
	 */
	public synchronized void addPage(View page, View parentPage, String pageId, boolean append, boolean isMainTab) {
		boolean willAdd = true;
		String pageReport = "====";
		if (backStack != null && backStack.size() > 0) {
			for (int i = 0; i < backStack.size(); i++) {
				pageReport += "\r\n" + backStack.size() + ":" + (String) backStack.elementAt(i) + ",";
			}
		}
		LogUtil.logError("addPage", "start:" + pageReport);

		int prototypePageId = 0;
		// Page ids are parsed by prefix to find the prototype. It uses the first four digits
		// unless a "/" sits at index 5, then the first five. Example: "1206/600000" gives 1206,
		// "12333/x" gives 12333, and "99" is parsed whole.
		if (pageId.length() >= 4) {
			if (pageId.indexOf("/") != 5) {
				prototypePageId = DataUtils.parseIntSafe(pageId.substring(0, 4));
			} else {
				prototypePageId = DataUtils.parseIntSafe(pageId.substring(0, 5));
			}
		} else {
			prototypePageId = DataUtils.parseIntSafe(pageId);
		}

		switch (prototypePageId) {
		case 1098:
		case 1099:
		case 1501:
		case 1502:
		case 2004:
			break;
		default:
			if (pageId.equals("2004")) {
				break;
			}
			if (AppController.isStockToHuGuDbCode(prototypePageId)) {
				int pageIdParent = registerPage(parentPage, hqPages, page, pageId, append);
				// A non-main-tab page whose parent is in a different category is kept only in its
				// category stack. The same rule applies to the trade and list branches.
				if (!isMainTab && !AppController.isStockToHuGuDbCode(pageIdParent)) {
					willAdd = false;
				}
			} else if (AppController.isMenuAllowed(prototypePageId, 1)) {
				int pageIdParent = registerPage(parentPage, tradePages, page, pageId, append);
				if (!isMainTab && !AppController.isMenuAllowed(pageIdParent, 1)) {
					willAdd = false;
				}
			} else if (AppController.isListPageCode(prototypePageId)) {
				int pageIdParent = registerPage(parentPage, infoPages, page, pageId, append);
				if (!isMainTab && !AppController.isListPageCode(pageIdParent)) {
					willAdd = false;
				}
			} else {
				willAdd = false;
			}
			// registerPage already pushes pageId onto backStack unless it returns early on an
			// append match. The push below therefore only adds the id when it is not already
			// present.
			registerPage(parentPage, backStack, page, pageId, append);
			if (willAdd && !backStack.contains(pageId)) {
				backStack.push(pageId);
			}
			pageReport = "====";
			if (backStack != null && backStack.size() > 0) {
				for (int i = 0; i < backStack.size(); i++) {
					pageReport += "\r\n" + backStack.size() + ":" + (String) backStack.elementAt(i) + ",";
				}
			}
			LogUtil.logError("addPage", "end:" + pageReport);
		}
	}

	/**
	 * Pops entries above the newest one that ends with targetPageId, keeping the match. Example:
	 * [1200, 1201, 1206, 1203] with target "1206" finds index 2 and pops 1203. Without a match
	 * stackLevel stays -1 and the whole stack is emptied. With report set, it then navigates back
	 * with cmd -1.
	 */
	public synchronized void popStackUntil(Stack pageStack, String targetPageId, boolean report) {
		if (pageStack == null || pageStack.isEmpty()) {
			return;
		}
		int stackLevel = -1;
		for (int i = pageStack.size() - 1; i >= 0; i--) {
			if (((String) pageStack.elementAt(i)).toString().endsWith(targetPageId + "")) {
				stackLevel = i;
				break;
			}
		}
		for (int j = pageStack.size() - 1; j > stackLevel; j--) {
			String strPrevPageID = (String) pageStack.pop();
		}
		if (report) {
			goBack(-1, "");
		}
	}

	/**
	 * Reshows the cached view for pageId and returns true. Without one, it asks the current view
	 * group to open defaultPage and returns false. An id missing from the cache falls back to its
	 * four-character prefix, so "1206/600000" can reuse the view cached as "1206".
	 */
	public boolean restorePage(String pageId, Stack currentStack, int defaultPage, int cmd) {
		boolean isFound = true;
		View currentPage;
		if (!pageViews.containsKey(pageId) && pageId.length() > 4) {
			pageId = pageId.substring(0, 4);
		}
		if (pageViews.containsKey(pageId)) {
			currentPage = (View) pageViews.get(pageId);
			// With cmd -1 the restored view leaves the cache, except for the home page
			// DataUtils.defaultCode, which stays cached.
			if (cmd == -1 && !pageId.equals(DataUtils.defaultCode + "")) {
				pageViews.remove(pageId);
			}
			// The cached view may be a wrapper. A MyScrollView or PhoneViewGroup is brought
			// forward by its view group and then swapped for its content, so the BasePage refresh
			// below reaches the page itself.
			if (currentPage instanceof MyScrollView) {
				((PhoneViewGroup) ((MyScrollView) currentPage).parentGroup).setCurrentView(currentPage, pageId);
				currentPage = ((MyScrollView) currentPage).content;
			} else if (currentPage instanceof PhoneViewGroup) {
				((PhoneViewGroup) currentPage).setCurrentView(currentPage, pageId);
				currentPage = ((PhoneViewGroup) currentPage).contentView;
			} else if (currentPage instanceof BasePage) {
				ViewGroupBase warp = AppController.getInstance().asViewGroupBase(((BasePage) currentPage).getView());
				warp.setCurrentView(currentPage, pageId);
			}
			// The restored page is refreshed as if newly shown. It sends a network-state notice,
			// calls propagateActive(false), reloads the stock name, shows its children and
			// refreshes current data.
			if (currentPage instanceof BasePage) {
				NetworkStateHelper.notifyState(currentPage.getContext(), String.valueOf(DataUtils.parseIntSafe(pageId)));
				((BasePage) currentPage).propagateActive(false);
				((BasePage) currentPage).reloadStockName();
				((BasePage) currentPage).setChildVisible(true);
				((BasePage) currentPage).refreshCurrent();
				if (AppController.config.left == 2700 && AppController.config.enabled && currentPage != null) {
					MainToolbar tb = (MainToolbar) AppController.getInstance().asViewGroupBase(
							((BasePage) currentPage).getView()).toolbarView;
					if(tb != null) {
						tb.selectItem(DataUtils.parseIntSafe(pageId.length() > 4 ? pageId.substring(0, 4) : pageId));
					}
				}
			}
			// Showing a cached page always ends any pending state.
			if(AppController.isPending()) {
				AppController.clearPending();
			}
		} else {
			// The pending flag is set before opening the default page when that page is
			// swipe-enabled, and cleared otherwise.
			if (AppController.config.isSwipeEnabled(defaultPage)) {
				AppController.setPending();
			} else {
				AppController.clearPending();
			}
			((PhoneViewGroup) getCurrentViewGroup()).onAction(null, null, defaultPage, "", false, true);
			isFound = false;
		}
		return isFound;
	}

	/**
	 * Uses the same ids as resetBackStack: 1130 trade, 1131 hq and 1132 info. Any other id reports
	 * true.
	 */
	public boolean isStackEmpty(int whichPage) {
		boolean result = true;
		switch (whichPage) {
		case 1130:
			result = tradePages.isEmpty();
			break;
		case 1131:
			result = hqPages.isEmpty();
			break;
		case 1132:
			result = infoPages.isEmpty();
			break;
		}
		return result;
	}

	/**
	 * Returns null when no page is current. Otherwise currentPage must be a BasePage, because the
	 * cast throws ClassCastException for any other view.
	 */
	public ViewGroupBase getCurrentViewGroup() {
		ViewGroupBase pageContainer = null;
		if (currentPage != null) {
			pageContainer = config.asViewGroupBase(((BasePage) currentPage).getView());
		}
		return pageContainer;
	}

	/**
	 * Returns the live backStack field, so changes made by the caller alter navigation history
	 * directly.
	 */
	public Stack getBackStack() {
		return backStack;
	}
}
