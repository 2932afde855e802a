package com.torvivio.android.simple.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.torvivio.android.simple.base.ActionDialog;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.FormBase;
import com.torvivio.android.simple.base.ListItem;
import com.torvivio.android.simple.base.PageCallback;
import com.torvivio.android.simple.base.QuoteChartForm;
import com.torvivio.android.simple.trade.FileDownloader;
import com.torvivio.android.simple.trade.FundDingTou;
import com.torvivio.android.simple.trade.HqMenuView2;
import com.torvivio.android.simple.trade.MainToolbar;
import com.torvivio.android.simple.trade.WebPageActivity;
import com.torvivio.android.simple.trade.WebPageView2;
import com.torvivio.android.simple.tool.LogUtil;
import com.torvivio.android.simple.tool.TextMeasurer;
import com.torvivio.android.simple.tool.TztKeyBoardView;
import com.torvivio.android.simple.webserver.LocalWebServer;

import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Timer;
import java.util.regex.Pattern;

public class ViewGroupBase extends ViewGroup {
	/**
	 * The Context given to the constructor; it is reused to build the ProgressBar and to clear
	 * cookies or reset login state.
	 */
	public Context context;
	public View contentView;
	public ProgressBar loadingBar;
	/**
	 * Side of the square loading bar in pixels. The constructors set it to 100, and layoutPanels
	 * recomputes it before building the bar.
	 */
	public int loadingSize;
	public View headerView;
	public View toolbarView;
	public View footerView;
	public TztKeyBoardView keyboardView;
	
	/**
	 * Panel rectangles, all rebuilt by each layoutPanels call. On the !config.enabled path,
	 * screenBounds and contentBounds are the same object.
	 */
	public Bounds topBounds;
	public Bounds toolbarBounds;
	public Bounds contentBounds;
	public Bounds screenBounds;
	public Bounds footerBounds;
	
	/**
	 * Always this view. It is passed wherever a View is expected, as in asViewGroupBase((View)
	 * selfView).
	 */
	public ViewGroupBase selfView;
	/**
	 * Navigator whose backStack handleUrlAction pops for actions 10064 and 10065.
	 */
	public PageNavigator actionHandler;
	
	/**
	 * Set by buildTitleText to the measured title height plus 20.
	 */
	public int textBoxHeight;
	public int pendingPageId;
	public int pendingRequestId;
	
	/**
	 * Null after cancelTimer until ensureTimer or createTimer assigns a new one.
	 */
	public Timer timer;
	public Bounds quoteBounds;// pad: the quote area under the page
	public View accountList;// pad: the account bar above the page
	public View broadcastView;// the BroadcastView that shows pushed messages
	public QuoteChartForm pageHandler;// pad: the chart form a chart with an indicator list hands "open indicator list" to (nothing sets it yet)

	// The group's one page timer; pages schedule their RefreshTimerTask on it.
	public void createTimer() {
		// A plain new Timer() is not a daemon, unlike the Timer(true) that ensureTimer creates.
		timer = new Timer();
	}

	/**
	 * All three constructors do the same setup: a loading size of 100, the self reference, a new
	 * PageNavigator and a daemon timer. Keep them in step when changing one.
	 */
	public ViewGroupBase(Context context) {
		super(context);
		loadingSize = 100;
		this.context = context;
		selfView = this;
		actionHandler = new PageNavigator();
		ensureTimer();
	}

	public ViewGroupBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadingSize = 100;
		this.context = context;
		selfView = this;
		actionHandler = new PageNavigator();
		ensureTimer();
	}

	public ViewGroupBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadingSize = 100;
		this.context = context;
		selfView = this;
		actionHandler = new PageNavigator();
		ensureTimer();
	}

	/**
	 * 描述：findChildByTag.
	 *
	 * @param vTag the v tag
	 * @return the = tag
	 */
	public View findChildByTag(int vTag) {
		// Returns the first child whose tag parses to vTag, or null. A negative vTag returns null
		// without scanning. showLoading and hideLoading use it with 999, the tag layoutPanels
		// gives the loading bar.
		View retVal = null;
		if (vTag < 0) {
			return retVal;
		}
		final int cCount = this.getChildCount();
		for (int i = 0; i < cCount; i++) {
			final View item = this.getChildAt(i);
			if (DataUtils.parseIntSafe(item.getTag().toString()) == vTag) {
				retVal = item;
				break;
			}
		}
		return retVal;
	}

	// 是否为特殊的功能请求
	public boolean isSpecialAction(int pageID) {
		// result starts true. Ids in the first list break out and return true, and ids in the
		// second list return true at once. Any other id is true only through the 1000 and 2001
		// checks below. For example, 1000 is true when orderTotal is non-zero or config.left is
		// 2700, 2200 or 2800.
		boolean result = true;
		switch (pageID) {
			case 1003: case 1004: case 1006: case 1010: case 1011: case 1012: case 1013: case 1017:
			case 1018: case 1020: case 1021: case 1022: case 1025: case 1030: case 1035: case 1037:
			case 1107: case 1150: case 1151: case 1152: case 1153: case 1154: case 1155: case 1188:
			case 1189: case 1190: case 1191: case 1192: case 1193: case 1194: case 1196: case 1197:
			case 1198: case 1199: case 1200: case 1205: case 1206: case 1207: case 1209: case 1210:
			case 1211: case 1214: case 1215: case 1216: case 1217: case 1218: case 1240: case 1241:
			case 1242: case 1250: case 1251: case 1252: case 1253: case 1284: case 1285: case 1286:
			case 1288: case 1289: case 1501: case 1502: case 1511: case 1513: case 1518: case 1524:
			case 1525: case 1527: case 1528: case 1529: case 1530: case 1533: case 1534: case 1535:
			case 1536: case 1537: case 1542: case 1543: case 1544: case 1549: case 1550: case 1551:
			case 1552: case 1553: case 1554: case 1555: case 1556: case 1557: case 1558: case 1559:
			case 1560: case 1561: case 1562: case 1563: case 1600: case 1601: case 1602: case 1603:
			case 1604: case 1605: case 1606: case 1607: case 1608: case 1609: case 1610: case 1612:
			case 1614: case 1615: case 1616: case 1617: case 1618: case 1619: case 1620: case 1621:
			case 1622: case 1623: case 1624: case 1625: case 1627: case 1630: case 1631: case 1632:
			case 1634: case 1635: case 1636: case 1901: case 1902: case 1903: case 1904: case 1908:
			case 1909: case 1943: case 1944: case 1946: case 1950: case 1951: case 1960: case 1961:
			case 1962: case 1963: case 1964: case 1965: case 1966: case 1969: case 1970: case 1971:
			case 1979: case 1980: case 1981: case 2004: case 2005: case 2008: case 2115: case 2149:
			case 2150: case 2157: case 2158: case 2159: case 2608: case 2609: case 2610: case 2611:
			case 2671: case 4042: case 4075: case 4076: case 4077: case 4118: case 4119: case 4351:
			case 4380: case 4381: case 4382: case 4501: case 4614: case 4626: case 4639: case 10021:
			case 10061: case 10062: case 10064: case 10422: case 12333: case 12334: case 12396: case 12847:
			case 15031: case 15032: case 50501: case 50502: case 50521: case 50523: case 50524:
				break;
			default:
				switch (pageID) {
					case 1006: case 1061: case 1062: case 1115: case 1220: case 1221: case 1287: case 1290:
					case 1291: case 1292: case 1293: case 1547: case 1900: case 1905: case 1906: case 1907:
					case 2101: case 2102: case 2129: case 2134: case 2500: case 2536: case 2600: case 2601:
					case 2672: case 3011: case 3515: case 4000: case 4019: case 4045: case 4046: case 4047:
					case 4048: case 4072: case 4073: case 4089: case 4101: case 4120: case 4151: case 4251:
					case 4263: case 4354: case 4379: case 4451: case 4611: case 4631: case 4671: case 4692:
					case 4700: case 4791: case 4811: case 4812:
						return result;
					default:
						// 首页和交易只在特定版本下视为特殊请求
						if (pageID == 1000 && (AppController.getInstance().orderTotal != 0 || AppController.config.left == 2700
								|| AppController.config.left == 2200 || AppController.config.left == 2800)
								|| pageID == 2001 && (AppController.config.left == 1000 || AppController.config.left == 1001
								|| AppController.config.left == 2100)) {
							return result;
						}
						// Reached by every id outside both lists that fails the 1000/2001 test.
						// For example, 2001 with config.left 2100 returned true above, while 2001
						// with config.left 2700 ends here as false.
						result = false;
						return result;
				}
		}
		return result;
	}

	// 准备显示的方法
	protected void onPrepare() {

	}

	/**
	 * 描述：加载内容.
	 */
	public void onCreateContent() {

	}

  /**
   * Empty hook. Nothing in this class reacts to msgId.
   */
  public void onNotify(int msgId) {

  }

	public void onLoadComplete() {

	}

	/**
	 * 事件调用主对话框.
	 */
	public void confirmExit() {
		// With exitFlag set, the confirmation is skipped and onDialogResult(939, 23) runs
		// directly, which saves all state. Otherwise the dialog is built with this view and
		// request code 939, the code that onDialogResult tests.
		if (AppController.getInstance().exitFlag) {
			onDialogResult(939, 23);
		} else {
			new ActionDialog(AppController.currentActivity, this, 939, "", "您确定退出程序么？", 0);
		}
	}

	/** 计算标题行的实际高度. */
	public String buildTitleText(int titleFontStyle) {
		// Builds the title from the static FormBase.subtitleText and titleText, which
		// handleAddressInput writes. Style 0 joins them on one line, so " ABC " and "Bank" give
		// "ABC  Bank". Style 1 puts them on two lines, so an empty subtitle with "Bank" gives "
		// \nBank". Any other style keeps "  ".
		String posText = "  ";
		switch (titleFontStyle) {
		case 0: {
			if (!DataUtils.isNullOrEmpty(FormBase.subtitleText)) {
				posText = FormBase.subtitleText.trim() + "  ";
			}
			if (!DataUtils.isNullOrEmpty(FormBase.titleText)) {
				posText += FormBase.titleText.trim();
			}
			break;
		}
		case 1: {
			if (!DataUtils.isNullOrEmpty(FormBase.subtitleText)) {
				posText = FormBase.subtitleText.trim();
			}
			if (!DataUtils.isNullOrEmpty(FormBase.titleText)) {
				posText += "\n" + FormBase.titleText.trim();
			}
			break;
		}
		default:
			break;
		}
		TextMeasurer myLabel = new TextMeasurer();
		myLabel.setTextSize(AppController.getInstance().getScaledSizeX());
		// The height is measured at the scaled X size with 20 added, and is kept in textBoxHeight
		// for the caller.
		textBoxHeight = (int) myLabel.measureHeight(posText, AppController.getInstance().getScaledSizeX()) + 20;
		return posText;
	}

	// 取当前内容视图对应的页面回调
	public PageCallback getPageCallback(View pageView) {
		// Reads contentView, not the argument. A MyScrollView is unwrapped to its content once,
		// and anything that is not a PageCallback, or any exception, gives null.
		try {
			if (contentView instanceof MyScrollView) {
				View content = ((MyScrollView) contentView).content;
				return content != null && content instanceof PageCallback ? (PageCallback) content : null;
			}
			if (contentView instanceof PageCallback) {
				return (PageCallback) contentView;
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 描述：handleButtonAction.
	 *
	 * @param parentView the parent view
	 * @param ctrlView 控件
	 * @param actionID the action id
	 * @param paramValue the param
	 * @param isChecked the checked flag
	 */
	public void handleButtonAction(PadViewGroup parentView, View ctrlView, int actionID, String paramValue, boolean isChecked) {
		// ctrlView must be an HqMenuView2 or null, because it is cast before any check. Only a
		// control tagged 1204 reacts. If the menu has no item with code actionID, AppController
		// opens the service URL for that id against parentView. Other tags are ignored.
		final HqMenuView2 mainToolbar = (HqMenuView2) ctrlView;
		if (ctrlView != null && ctrlView.getTag() != null) {
			switch (DataUtils.parseIntSafe(ctrlView.getTag().toString())) {
				case 1204:
					if (!mainToolbar.selectItemByCode(actionID)) {
						AppController.getInstance().openServiceUrl(parentView, actionID, paramValue, true);
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 描述：计算各区域的位置和大小.
	 *
	 * @param parent the parent
	 * @param p the p
	 */
	public void layoutPanels(Bounds parent, int p) {
		// With config.enabled, the loading bar gets half the title bar height. Otherwise it takes
		// the int returned by isFeatureBlocked(100).
		if (AppController.config.enabled) {
			loadingSize = AppController.getTitleBarHeight() / 2;
		} else {
			loadingSize = AppController.getInstance().isFeatureBlocked(100);
		}
		
		if(!AppController.config.enabled){//平板
			// The top, toolbar and footer panels become 1x1 placeholders. Content and screen share
			// one Bounds built from getPadding() and getMargin().
			topBounds = new Bounds(0, 0, 1, 1);
			toolbarBounds = new Bounds(0, 0, 1, 1);
			footerBounds = new Bounds(0, 0, 1, 1);
			contentBounds = new Bounds(0, 0, AppController.getPadding(), AppController.getMargin());
			screenBounds = contentBounds;
		}
		else {
			topBounds = new Bounds(0, 0, AppController.getPadding(), AppController.getTitleBarHeight());
			// The toolbar sits at the bottom, from getMargin() minus the toolbar height down to
			// getMargin(). With a margin of 1920 and a toolbar of 120, its top is 1800.
			toolbarBounds = new Bounds(0, AppController.getMargin() - AppController.getToolBarHeight(),
					AppController.getPadding(), AppController.getMargin());
			if (AppController.config.enabled) {
				// The footer is a strip of scaledSizeY + 12 above the toolbar, inside the content
				// area, which runs from the title bar down to the toolbar top. With scaledSizeY 36
				// the footer spans 1752 to 1800.
				footerBounds = new Bounds(0, toolbarBounds.top - (AppController.getInstance().getScaledSizeY() + 12), AppController.getPadding(), toolbarBounds.top);
				contentBounds = new Bounds(0, topBounds.bottom, AppController.getPadding(), toolbarBounds.top);
			} else {
				footerBounds = new Bounds(0, toolbarBounds.top, AppController.getPadding(), toolbarBounds.top);
				contentBounds = new Bounds(0, topBounds.bottom, AppController.getPadding(), footerBounds.top);
			}
			// In immersive mode the footer and content bottom move down by one toolbar height.
			// Continuing the example, the footer spans 1872 to 1920 and the content bottom becomes
			// 1920.
			if (AppController.isImmersive()) {
				footerBounds.top += AppController.getToolBarHeight();
				footerBounds.bottom += AppController.getToolBarHeight();
				contentBounds.bottom += AppController.getToolBarHeight();
			}
			screenBounds = new Bounds(0, 0, 
					AppController.getMargin() + (AppController.getInstance().areaTop + AppController.getInstance().bottomOffset)
					, AppController.getPadding() - (AppController.getInstance().areaTop));
		}

		// 等待框
		loadingBar  = new ProgressBar(context);
		loadingBar.setLayoutParams(new LayoutParams(loadingSize, loadingSize));
		loadingBar.setTag("999");
		loadingBar.setVisibility(ProgressBar.GONE);

		//清除Cookies信息.
		if (DataUtils.isNullOrEmpty(AppController.ipAddress)) {
			AppController.clearLoginCookies(context);
		}
	}

	/**
	 * The base answer is always false.
	 */
	public boolean hasPendingPage() {
		return false;
	}

	// 刷新页面
	public void refreshPage(View pageView) {
		// Only a view implementing PageCallback is refreshed; unlike getPageCallback, a
		// MyScrollView is not unwrapped. Exceptions thrown by refresh are dropped.
		try {
			if (pageView != null) {
				if (pageView instanceof PageCallback) {
					((PageCallback) pageView).refresh();
				}
			}
		} catch (Exception ex) {

		}
	}

	// 获取ViewState 事件处理
	public ViewState getPageHandler(View pageView) {
		// Unwraps one MyScrollView level, then returns formInfo from a FormBase, which is tested
		// first, or from a BasePage. Empty scroll content, other view types or any exception give
		// null.
		if (pageView == null)
			return null;
		ViewState retVal = null;
		try {
			if (pageView instanceof MyScrollView) {
				pageView = ((MyScrollView) pageView).content;
				if (pageView == null) {
					return null;
				} else if (pageView instanceof FormBase) {
					retVal = ((FormBase) pageView).formInfo;
				} else if (pageView instanceof BasePage) {
					retVal = ((BasePage) pageView).formInfo;
				}
			} else if (pageView instanceof FormBase) {
				retVal = ((FormBase) pageView).formInfo;
			} else if (pageView instanceof BasePage) {
				retVal = ((BasePage) pageView).formInfo;
			}
		} catch (Exception e) {
		}
		return retVal;
	}

	// 替换视图
	public void replaceView(View curView, String vTag) {
		// Removal goes through the overridden removeView, which detaches only when a child with
		// the same positive numeric tag exists. The view is then made visible and focus is
		// cleared. It is re-added last, so it draws above the other children. An empty vTag keeps
		// the existing tag.
		if (curView != null) {
			removeView(curView);
			if (curView.getVisibility() != View.VISIBLE) {
				curView.setVisibility(View.VISIBLE);
			}
			if (!DataUtils.isNullOrEmpty(vTag)) {
				curView.setTag(vTag);
			}
			curView.clearFocus();
			this.addView(curView);
		}
	}

	/**
	 * Walks the children from last to first, so a removal never shifts an index still to be
	 * visited. Tags 1501 to 1504, 1099 and 1098 always stay, along with any tag found in vIDs.
	 * vIDs must be sorted ascending for Arrays.binarySearch. For example, vIDs {1000, 2001} with
	 * children tagged 1501, 1000 and 3000 removes only 3000.
	 */
	public void removeViewsExcept(int[] vIDs) {
		try {
			int vID = 0;
			int cCount = this.getChildCount();
			while (cCount > 0) {
				View item = this.getChildAt(cCount - 1);
				cCount -= 1;
				vID = DataUtils.parseIntSafe(item.getTag().toString());
				if (vID != 1501 && vID != 1502 && vID != 1503 && vID != 1504 && vID != 1099 && vID != 1098) {
					if (vIDs != null) {
						if (Arrays.binarySearch(vIDs, vID) >= 0)
							continue;
					}
					// super.removeView skips the tag match done by this class's removeView.
					super.removeView(item);
				}// end if
			}// end while
		} catch (Exception ex) {
			// Any exception ends the sweep early; children already removed stay removed.
			LogUtil.logError("error", LogUtil.getStackTrace(ex));
		}
	}

	/**
	 * 方法说明：“确定”按钮事件.
	 *
	 * @param requestCode the request code
	 * @param resultCode the result code
	 */
	public void onDialogResult(int requestCode, int resultCode) {
		// Only result 23 on request 939, the exit confirmation from confirmExit, has an effect: it
		// saves all state through AppController.
		switch (resultCode) {
		case 23:
			if (requestCode == 939) {
				AppController.getInstance().saveAllState(this);
			}
			break;
		default:
			break;
		}
	}

	//重载方法，处理新Activity操作
	public void onAction(ViewState state, View pageView, int actionID, String action, boolean pageFlag, boolean actionFlag) {
		
		
	}

	//重载方法，处理URL链接
	public void onUrl(String url) {

	}

	// 重载方法，处理其他Activity返回
	public void handleResult(int requestCode, int resultCode, Intent data) {
		
	}

	// 重载方法，处理其他view返回
	public void onViewTagged(View view, String tagValue) {
		
	}

	// Hooks the layouts override (PhoneViewGroup): the page made current again, a page reloaded
	// by code, the title, the history key, the footer state, text sizes applied, the page paused.
	public void setCurrentView(View view, String from) {
	}

	public void reloadPage(int ref) {
	}

	public void setTitle2(String title) {
	}

	public void updateTag() {
	}

	public boolean isRightEnabled() {
		return false;
	}

	public void refreshContent() {
	}

	protected void dispatchPause() {
	}

	// The layout's own panel, shown/hidden by BasePage.showUpgrade/hideUpgrade for a page without
	// an upgradeLayout (PadViewGroup.hidePanel overrides).
	public void showPanel() {
	}

	public void hidePanel() {
	}

	//处理URL请求
	public boolean handleUrlAction(BasePage pageView, int actionId, String url) {
		// Returns false only when the final action id is not positive. Every positive id counts as
		// handled, even when no branch below acts or pageView is null. actionFlag stays false and
		// is used only by the phone default branch.
		boolean actionFlag = false;
		boolean handled = true;
		if (actionId <= 0) {
			if (url.startsWith("http://action:")) {
				if (url.endsWith("/")) {
					url = url.substring(0, url.length() - 1);
				}
				url = url.substring("http://action:".length(), url.length());
				int pos = url.indexOf("?");
				int posTmp = 0;
				// pos > 0 also rejects a '?' in the first position, which sends the text to the
				// no-parameter branch.
				if (pos > 0) {
					posTmp = pos + 1;
					String action = url.substring(0, pos);
					pos = action.indexOf("/");
					if (pos > 0) {
						action = action.substring(0, pos);
					}
					actionId = DataUtils.parseIntSafe(action);
					url = url.substring(posTmp, url.length());
				} else {
					String action = url;
					pos = action.indexOf("/");
					if (pos > 0) {
						action = action.substring(0, pos);
					}
					actionId = DataUtils.parseIntSafe(action);
				}
			} else {
				actionId = 0;
			}
		}
		// Both a given id and a parsed id pass through mapErrorCode before the sign test.
		actionId = DataUtils.mapErrorCode(actionId);
		if (actionId > 0) {
			// The single-argument URLDecoder.decode uses the platform default charset. The decoded
			// string is stored for every positive id, and some cases below overwrite or take it.
			url = URLDecoder.decode(url);
			DataUtils.putConfigValue("PARAM_HTTPSERVER_PARAM", url);
			// Cases that return end the request here. Cases that break (1035, 2501 to 2604, 3413,
			// 10062 and unlisted ids) continue into the layout-specific dispatch below.
			switch (actionId) {
				case 1035: {
					HashMap<String, String> paramMap = new HashMap<String, String>();
					paramMap.clear();
					// These parameters are separated by "&&" and read back by uppercase keys such
					// as "URL".
					DataUtils.parseGridSections(url, null, paramMap, "&&", true);
					DataUtils.putConfigValue("PARAM_HTTPServer", paramMap.get("URL"));
					break;
				}
				case 1522: {
					AppController.getInstance().showPopup(1522, pageView.rootView, null,
							pageView.controller.asViewGroupBase(pageView.rootView));
					return handled;
				}
				case 2128: { //注销当前登录账号
					// With config.left 1602 the logout confirmation uses request 945; otherwise it
					// uses 2128. With no account logged in, both paths show message 941 instead.
					if (AppController.config.left == 1602) {
						if (AppController.accountLoggedIn) {
							pageView.showMessage(945, "", "确定要退出当前帐号?", 5);
							return handled;
						}
						pageView.showMessage(941, "", "当前没有账号登录!", 1);
						return handled;
					}
					if (AppController.accountLoggedIn) {
						pageView.showMessage(2128, "", "确定要注销当前登录账号?", 5);
						return handled;
					}
					pageView.showMessage(941, "", "当前没有账号登录!", 1);
					return handled;
				}
				case 2501:
				case 2502:
				case 2503:
				case 2604: {
					HashMap<String, String> paramMap = new HashMap<String, String>();
					paramMap.clear();
					DataUtils.parseGridSections(url, null, paramMap, "&&", true);
					String fundCode = paramMap.get("FUNDCODE");
					// A missing FUNDCODE is stored as an empty string rather than null.
					DataUtils.putConfigValue("PARAM_STOCKCODE", fundCode == null? "" : fundCode);
					break;
				}
				case 3413: {
					// 3413 is rewritten to 10002 only when config.left is 1600 or 1602, so it then
					// goes through the back handling below.
					if (AppController.config.left != 1600 && AppController.config.left != 1602) {
						break;
					}
					actionId = 10002;
					break;
				}
				case 10020: { // 发送短信
					// The whole URL is lowercased before extraction. Keys therefore match in any
					// case, but the number and the message body come out lowercased too:
					// "MobileCode=123&Content=Hi" sends "hi" to "123".
					String lowerUrl = url.toLowerCase();
					String mobileCode = extractParam(lowerUrl, "mobilecode");
					String content = extractParam(lowerUrl, "content");
					Intent intent = new Intent();
					intent.setAction("android.intent.action.SENDTO");
					intent.setData(Uri.parse("smsto:" + mobileCode));
					intent.putExtra("sms_body", content);
					AppController.currentActivity.startActivity(intent);
					return handled;
				}
				case 10054: { // 文件下载
					HashMap<String, String> paramMap = new HashMap<String, String>();
					paramMap.clear();
					DataUtils.parseGridSections(url, null, paramMap, "&&", true);
					// The file type, source URL and data all come from the "&&" parameters. The
					// page's webView is attached only for a WebPageView2 or a WebPageActivity.
					FileDownloader downloader = new FileDownloader(getContext(), "", paramMap.get("TZTFILETYPE"),
							paramMap.get("URL"), paramMap.get("TZTFILEDATA"));
					if (pageView instanceof WebPageView2) {
						downloader.setWebView(((WebPageView2) pageView).webView);
					} else if (pageView instanceof WebPageActivity) {
						downloader.setWebView(((WebPageActivity) pageView).webView);
					}
					downloader.setBusy(false);
					return handled;
				}
				case 10062: { // 替换GPS坐标
					// Replaces the two GPS placeholders with the current AppController coordinates
					// and stores the result again before the dispatch below.
					url = url.replace("($tztgpsx)", String.valueOf(AppController.gpsX))
							.replace("($tztgpsy)", String.valueOf(AppController.gpsY));
					DataUtils.putConfigValue("PARAM_HTTPSERVER_PARAM", url);
					break;
				}
				case 10064:
				{
					// Pops the navigator's back stack with "1035" as the stop entry, then moves
					// the page to state 10064.
					this.actionHandler.popStackUntil(this.actionHandler.backStack, "1035", true);
					pageView.onStateChanged(10064, false);
					return handled;
				}
				case 10065:
				{
					this.actionHandler.popStackUntil(this.actionHandler.backStack, "50501", true);
					// Records "10065" as the page type before the page moves to 50501.
					DataUtils.putConfigValue("PARAM_ACTIONPAGETYPE_PARAM", actionId + "");
					pageView.onStateChanged(50501, false);
					return handled;
				}
				case 10068: {
					HashMap<String, String> paramMap = new HashMap<String, String>();
					paramMap.clear();
					DataUtils.parseGridSections(url, null, paramMap, "&&", true);
					// Overwrites the stored parameter string with only the URL value, then opens
					// popup 10068 on the page's root.
					DataUtils.putConfigValue("PARAM_HTTPSERVER_PARAM", paramMap.get("URL"));
					pageView.controller.showPopup(actionId, pageView.rootView, null,
							pageView.controller.asViewGroupBase(pageView.rootView));
					return handled;
				}
				case 10070: {
					pageView.onStateChanged(10070, true);
					return handled;
				}
				case 10405: //重置登录和交易验证
				{
					AppController.getInstance().resetLoginState(context);
					AppController.getInstance().clearStock();
					return handled;
				}
				default:
					break;
			}

			// With no page, nothing else runs but the result is still true. The date range
			// parameters are cleared before every dispatch.
			if (pageView != null) {
				//动态设置日期
				DataUtils.putConfigValue("PARAM_DATE_BEGIN","");
				DataUtils.putConfigValue("PARAM_DATE_END","");
				
				if (AppController.config.enabled) {
					switch (actionId) {
						case 1105:
						// A WebPageView2 holding an inner page closes the popup instead of going
						// back.
						case 10002: {
							if (pageView instanceof WebPageView2) {
								if (((WebPageView2) pageView).pageView != null) {
									AppController.getInstance().closePopupWindow();
									break;
								}
							}
							pageView.goBack();
							break;
						}
						case 1515: {
							//登录
							pageView.controller.loadMobilePass(getContext());
							// Loads the mobile pass first, then moves the page to state 2001.
							pageView.onStateChanged(2001, false);
							break;
						}
						case 10021: {
							// Only status=1 acts. The WebPageView2's inner page is cast to
							// FundDingTou, so for this id that inner page must be a FundDingTou.
							// "status=1&&x=2" yields "1".
							int status = DataUtils.parseIntSafe(extractParam(url, "status"));
							if (status == 1) {
								AppController.getInstance().closePopupWindow();
								FundDingTou fundDingTou = pageView instanceof WebPageView2 ? (FundDingTou)((WebPageView2)pageView).pageView : null;
								if (fundDingTou != null) {
									fundDingTou.submitOrder(status);
								}
							}
							break;
						}
						case 10048:
						case 10320: { 
							// Nothing happens when there is no view factory or when it returns no
							// Intent for the id.
							if (AppController.config.getViewFactory() != null) {
								Intent intent = AppController.config.getViewFactory().createIntent(actionId, null);
								if (intent != null) {
									AppController.currentActivity.startActivity(intent);
								}
							}
							break;
						}
						case 10061:
						{
							DataUtils.putConfigValue("PARAM_HTTPSERVER_PARAM", url);
							pageView.onStateChanged(actionId,true);
							break;
						}
						case 10090: {
							pageView.onStateChanged(10090, true);
							break;
						}
						case 10330: {
							// Takes the stored parameter string out, then opens the "url"
							// parameter. This lookup is case-sensitive, unlike the SMS case.
							DataUtils.takeConfigValue("PARAM_HTTPSERVER_PARAM", true);
							String pageUrl = extractParam(url, "url");
							AppController.getInstance().openUrl(AppController.currentActivity, pageUrl, false, this);
							break;
						}
						default: {
							// For config.left 2700 the popup closes, and 1609 becomes 1000 when
							// neither an account nor a trade session is logged in.
							if(AppController.config.left == 2700){
								AppController.getInstance().closePopupWindow();
								if(!AppController.accountLoggedIn && !AppController.tradeLoggedIn && actionId == 1609){ //如果当前未登录
									actionId = 1000;
								}
							}
							if(toolbarView instanceof MainToolbar && (AppController.config.left == 1600 || AppController.config.left == 1602)){
								((MainToolbar) toolbarView).selectItem(actionId);
							}
							// The state change is forced to true for listed codes or while a login
							// is pending; otherwise it passes actionFlag, which is false.
							pageView.onStateChanged(actionId,
									AppController.isListedCode(actionId) || AppController.loginPending ? true : actionFlag);
							break;
						}
					}
				} else {
					// The page's controller view must be a PadViewGroup for this cast to succeed.
					final PadViewGroup parentView = (PadViewGroup) pageView.controller.asViewGroupBase(pageView.rootView);
					switch (actionId) {
						case 1068: {
							//取消
							parentView.resetPage();
							break;
						}
						//呼叫银行
						case 1071: {
							// A relative path is joined to the local web server, so "bank/a.htm"
							// becomes getLocalUrl() + "/bank/a.htm". When logged in, the page
							// opens in place as 1061; otherwise the id is loaded and popup 2050 is
							// shown.
							String strUrl = url;
							if(!strUrl.startsWith("http")){ //相对路径
								strUrl = LocalWebServer.getLocalUrl() + "/" + strUrl;
							}
							if(AppController.accountLoggedIn){
								DataUtils.putConfigValue("PARAM_HTTPServer", strUrl);
								parentView.pendingView = null;
								parentView.openWithUrl("tztdgzqcftrooturl", 1061, true);
								parentView.setTitle("财富通");
							}
							else {
								DataUtils.putConfigValue("PARAM_HTTPServer", strUrl);
								parentView.loadPage(actionId);
								AppController.getInstance().showPopup(2050, null, null, AppController.getInstance().asViewGroupBase((View) selfView));
							}
							break;
						}
						case 1074: {
							String strUrl = url;
							if(!strUrl.startsWith("http")){ //相对路径
								strUrl = LocalWebServer.getLocalUrl() + "/" + strUrl;
							}
							DataUtils.putConfigValue("PARAM_HTTPServer", strUrl);
							AppController.getInstance().showPopup(actionId, null, null, AppController.getInstance().asViewGroupBase(pageView.rootView));
							break;
						}
						case 2050: {
							AppController.getInstance().showPopup(actionId, null, null, AppController.getInstance().asViewGroupBase(pageView.rootView));
							break;
						}
						case 1515: {
							//登录
							pageView.controller.loadMobilePass(getContext());
							// After the mobile pass is loaded, 2001 goes to the pad menu, which
							// acts only if the current page view is tagged 1204.
							handleButtonAction(parentView, parentView.pageView, 2001, "", false);
							break;
						}
						case 10021: {
							int status = DataUtils.parseIntSafe(extractParam(url, "status"));
							if (status == 1) {
								AppController.getInstance().closePopupWindow();
								FundDingTou fundDingTou = pageView instanceof WebPageView2 ? (FundDingTou)((WebPageView2)pageView).pageView : null;
								if (fundDingTou != null) {
									fundDingTou.submitOrder(status);
								}
							}
							break;
						}
						case 10330: {
							DataUtils.takeConfigValue("PARAM_HTTPSERVER_PARAM", true);
							String pageUrl = extractParam(url, "url");
							AppController.getInstance().openUrl(AppController.currentActivity, pageUrl, false, this);
							break;
						}
						case 1105:
						case 10002: {
						    // An inner page closes the popup. Web history goes back inside the web
						    // view. Otherwise a BACK key-up with a null event goes to the
						    // PadViewGroup.
						    if (pageView instanceof WebPageView2) {
						    	if (((WebPageView2) pageView).pageView != null) {
									AppController.getInstance().closePopupWindow();
									break;
								}
							}
							if (pageView instanceof WebPageView2 && ((WebPageView2) pageView).webView.canGoBack()) {
								pageView.goBack();
							} else {
								parentView.onKeyUp(KeyEvent.KEYCODE_BACK, null);
							}
							break;
						}
						case 1516: {
							parentView.setPageFlag(actionId, false);
							break;
						}
						case 1965: {
							((WebPageView2) pageView).showLoadingPage();
							break;
						}
						case 1964: {
							((WebPageView2) pageView).clearPageState();
							// The target is the ini value for "tztchaogengoto" followed directly
							// by the "url" parameter.
							String iniValue = AppController.getIniConfig().getString("tztchaogengoto", 1)
									+ extractParam(url, "url");
							((WebPageView2) pageView).webView.loadUrl(iniValue);
							break;
						}
						case 1533: {
							((WebPageView2) pageView).clearPageState();
							((WebPageView2) pageView).webView.loadUrl(((WebPageView2) pageView).resolveUrlByKey("tztkefuonlineurl"));
							break;
						}
						case 1527: {
							((WebPageView2) pageView).clearPageState();
							((WebPageView2) pageView).webView.loadUrl(((WebPageView2) pageView).resolveUrlByKey("tztyujingurl"));
							break;
						}
						
						default: {
							// Unlisted ids go to the pad menu; handleButtonAction acts only when
							// parentView.pageView is tagged 1204.
							handleButtonAction(parentView, parentView.pageView, actionId, "", false);
							break;
						}
					}
				}
			}
		} else {
			handled = false;
		}
		return handled;
	}

	/**
	 * 描述：dialPhone.
	 *
	 * @param phoneNo the phone
	 * @return true, if successful
	 */
	public boolean dialPhone(String phoneNo) {
		boolean retVal = false;
		if(phoneNo.startsWith("tel:")){ 
			phoneNo = "http://" + phoneNo; 
		}
		
		// The default accepts numbers like "010-12345678": 2 to 4 digits, a dash, then 7 to 8
		// digits. config.left 2500 relaxes the second group and allows an optional dashed third
		// group. A string of digits only is accepted too.
		String s1 = "\\d{2,4}-\\d{7,8}";
		switch (AppController.config.left) {
			case 2500:{
				s1 = "\\d{2,4}-\\d{2,8}-?\\d{0,8}";
				break;
			}
			default:{
				break;
			}
		}
		
		final Pattern p = Pattern.compile(s1);
		boolean vMatch = p.matcher(phoneNo).matches() || DataUtils.isAllDigits(phoneNo);
		if (vMatch || phoneNo.startsWith("http://tel:")) {
			if (!vMatch) {
				int pos = 0;
				if (phoneNo.endsWith("/")) {
					pos = 1;
				}
				phoneNo = phoneNo.substring("http://tel:".length(), phoneNo.length() - pos);
			}
			p.matcher(phoneNo);
			
			String sMessage = "确定拨打电话:";
			switch (AppController.config.left) {
			
				// config.left 2000 and 2002 put a longer fixed text in front of the confirmation
				// prompt.
				case 2000:
				case 2002:{
					sMessage = "      想知道您的理财需求吗？想获得实用的理财方法吗？想定制专属于您的理财服务吗？请登录www.wealth-test.example进行“理财定位测试”，精准把握您的理财需求，免费体验“金穗理财”为您提供的贵宾级证券经纪服务，祝您实现财富增长。\r\n\r\n确定拨打电话:";
					break;
				}
				default:{
					break;
				}
			}
			
			new AlertDialog.Builder(AppController.currentActivity)
					.setTitle("温馨提示")
					.setMessage(sMessage + phoneNo + "?")
					.setPositiveButton("确定", new CallClickListener(this, phoneNo))
					.setNegativeButton("取消", new CancelClickListener(this)).show();
			retVal = true;
		}
		return retVal;
	}

	 // 设置超时的任务
	public void ensureTimer() {
		// Creates a daemon timer only when none exists, so it never replaces a live one.
		if (timer == null) {
			timer = new Timer(true);
		}
	}

	// 取消超时的任务
	public void cancelTimer() {
		// A cancelled Timer cannot schedule again, so the field is cleared to let ensureTimer
		// create a fresh one.
		if (timer != null) {
			timer.purge();
			timer.cancel();
		}
		timer = null;
	}
	
	public void showLoading() {

		// Does nothing for config.left 2900 or before layoutPanels has built the bar. The bar is
		// added only if no child tagged 999 exists, and the empty tag passed to replaceView keeps
		// its "999".
		if (AppController.config.left != 2900 && loadingBar != null) {
			loadingBar.setVisibility(ProgressBar.VISIBLE);
			if (findChildByTag(999) == null) {
				replaceView(loadingBar, "");
			}
		}
	}
	
	public void hideLoading() {

		// removeView finds the bar again by its numeric tag, so it must still carry "999".
		if (AppController.config.left != 2900 && loadingBar != null) {
			loadingBar.setVisibility(ProgressBar.GONE);
			if (findChildByTag(999) != null) {
				removeView(loadingBar);
			}
		}
	}

	/**
	 * 处理“回车”.
	 * 
	 * @param sStock
	 *            the v
	 * @return true, if successful
	 */
	public boolean handleAddressInput(BasePage pageView, String sStock) {
		// A trailing slash is dropped. Text with '=' but no '?' returns true at once with nothing
		// done. Otherwise "123456?a=1" splits into code "123456" and query "a=1", and text without
		// '=' is taken whole as the code. The code goes into the static FormBase title, used later
		// by buildTitleText.
		boolean retVal = false;
		String sUrl = "";
		if (!DataUtils.isNullOrEmpty(sStock)) {
			if (sStock.endsWith("/")) {
				sStock = sStock.substring(0, sStock.length() - 1);
			}
			if (sStock.indexOf("=") >= 0) { //带参数的url
				int pos = sStock.indexOf("?");
				if (pos < 0)
					return true;
				
				sUrl = sStock.substring(0, pos);
				
				if (sUrl.endsWith("/")) {
					sUrl = sStock.substring(0, sUrl.length() - 1);
				}
				sStock = sStock.substring(pos + 1, sStock.length());
			} else {
				sUrl = sStock.endsWith("/") ? sStock.substring(0,
						sStock.length() - 1) : sStock;
				sStock = "";
			}
			
			if (!DataUtils.isNullOrEmpty(sUrl)) {
				FormBase.titleText = sUrl;
				FormBase.subtitleText = "";
				FormBase.itemId = 0;
				retVal = true;
				try {
					// Uses the first stock match to fill the subtitle name and the item type.
					// Lookup errors leave the name empty and the item id at 0.
					LinkedList<ListItem> databaseView = AppController.getInstance().stockDbHelper.searchStocks(sUrl, 1);
					if (databaseView != null && databaseView.size() > 0) {
						ListItem item = databaseView.get(0);
						FormBase.subtitleText = item.name;
						FormBase.itemId = DataUtils.parseIntSafe(item.type);
					}
				} catch (Exception error) {
				}
				// Without a page the statics are still set and the result is true.
				if (pageView == null) {
					return true;
				}
				if (AppController.config.enabled) {
					// A query containing '=' after its first character makes the page go back
					// first, then the page moves to state 1600.
					if (!DataUtils.isNullOrEmpty(sStock) && sStock.indexOf("=") > 0) {
						pageView.goBack();
					}
					pageView.onStateChanged(1600, false);
				} else {
					((PadViewGroup) pageView.controller.asViewGroupBase((View) selfView)).finishLoad();
				}
			}
		}
		return retVal;
	}

	// 拦截任务Touch事件
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Every intercept pass is counted on AppController.touchCount before the default handling
		// runs.
		AppController.getInstance().touchCount++;
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * Positions no children, so the Bounds from layoutPanels are not applied here.
	 */
	@Override
	public void onLayout(boolean flag, int i, int j, int k, int l) {
		
	}
	
	// Key按下的时候回调
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys go to the content view only. Exceptions are dropped, and with no content view the
		// result is false.
		try{
			if (contentView != null) {
				return contentView.onKeyDown(keyCode, event);
			}
		//确保不闪退
		}catch(Exception e){ }
		return false;
	}

	/**
	 * 描述：onKeyUp.
	 * 
	 * @param keyCode key按下的码,即哪个键
	 * @param event key事件
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		try {
			if(contentView != null){
				return contentView.onKeyUp(keyCode, event);
			}
		//确保不闪退
		} catch (Exception e) {
		}
		return false;
	}

	// 方法说明：onSizeChanged.
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Acts only when the view got shorter without getting wider, and only while a focused
		// input position is recorded.
		if (oldh > 0 && oldw > 0 && w <= oldw && h < oldh
				&& AppController.focusInputX > 0 && AppController.focusInputY > 0) {
			// An input above the new bottom edge is still visible, so nothing moves and its
			// position stays recorded.
			if (AppController.focusInputY < h) {
				return;
			}
			// All children move up by the overlap plus 20. For h 1000 and input Y 1300 the offset
			// is -320. An input exactly at h gives 0, which becomes -200 and then -220.
			int nDif = h - AppController.focusInputY;
			if (nDif >= 0) {
				nDif = -200;
			}
			nDif -= 20;
			int nCount = getChildCount();
			if (nCount > 0) {
				for (int i = 0; i < nCount; i++) {
					final View softKeyboardView = getChildAt(i);
					softKeyboardView.offsetTopAndBottom(nDif);
				}
			}
			// Clearing the recorded position makes the shift happen once per focus.
			AppController.focusInputX = 0;
			AppController.focusInputY = 0;
		}
	}

	// 移除Child视图
	@Override
	public void removeView(View child) {
		// A null or untagged child is ignored. The view is removed, after being set to GONE, only
		// when some current child has the same positive numeric tag. A tag that parses to zero or
		// below removes nothing.
		if (child == null || child.getTag() == null) {
			return;
		}
		final int vTag = DataUtils.parseIntSafe(child.getTag().toString());
		int nCount = getChildCount();
		for (int i = 0; i < nCount; i++) {
			final View softKeyboardView = getChildAt(i);
			final int sTag = DataUtils.parseIntSafe(softKeyboardView.getTag()
					.toString());
			if (vTag > 0 && sTag == vTag) {
				child.setVisibility(View.GONE);
				super.removeView(child);
				break;
			}
		}
	}

	// 描述：extractParam.
	public String extractParam(String url, String key) {
		// Finds the first "key=" anywhere in url and returns the text up to the next '&', or ""
		// when absent. For example, "a=1&url=x&b=2" with "url" gives "x", and "status=1&&x" with
		// "status" gives "1". Matching is case-sensitive.
		String param = "";
		int pos = url.indexOf(key + "=");
		if (pos >= 0) {
			param = url.substring(url.indexOf(key + "=")
					+ (key + "=").length(), url.length());
			pos = param.indexOf("&");
			if(pos < 0) {
				pos = param.length();
			}
			param = param.substring(0, pos);
		}
		return param;
	}
	
}
