/*
 * Keeps the app's process-wide state in one lazily built singleton and in many static fields, and
 * offers the helpers that pages call for menu gating, login checks, network checks, ini and
 * cache-file parsing, popups and quote decoding. getInstance builds the instance on first use. The
 * constructor reads the build code (config.left), the saved settings in cache file 8, the server
 * addresses in file 33, the push settings in file 26, the system ini, the feature tips and the
 * saved self-stock list. Most saved settings are "key=value\r\n" text in numbered CacheFile slots,
 * read through findLineValue by getIntConfig, getStringConfig and isFlagOn, and each save method
 * rewrites its whole slot. The static login flags (loginPending, accountLoggedIn, amLoggedIn,
 * quoteLoaded) decide which login popup (2001, 2050, 4020 or 4691) a menu code must pass through
 * first.
 */
package com.torvivio.android.simple.app;

import com.torvivio.android.simple.webserver.TztNetWork;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.CacheFile;
import com.torvivio.android.simple.base.FormBase;
import com.torvivio.android.simple.base.IniConfig;
import com.torvivio.android.simple.base.IniParser;
import com.torvivio.android.simple.base.PageCallback;
import com.torvivio.android.simple.base.ProtocolCallback;
import com.torvivio.android.simple.base.QuoteGridView;
import com.torvivio.android.simple.base.RaceData;
import com.torvivio.android.simple.callback.Models;
import com.torvivio.android.simple.core.Core;
import com.torvivio.android.simple.tool.BitmapHolder;
import com.torvivio.android.simple.tool.CanvasPainter;
import com.torvivio.android.simple.tool.LogUtil;
import com.torvivio.android.simple.tool.QueryKeyboard;
import com.torvivio.android.simple.tool.TextSizePopupHost;
import com.torvivio.android.simple.tool.ToolSettings;
import com.torvivio.android.simple.trade.AccountAddView;
import com.torvivio.android.simple.trade.DateRangeQuery;
import com.torvivio.android.simple.trade.GridPage;
import com.torvivio.android.simple.trade.InfoPanelView;
import com.torvivio.android.simple.trade.LoginPage;
import com.torvivio.android.simple.trade.LoginView;
import com.torvivio.android.simple.trade.MenuGridView;
import com.torvivio.android.simple.trade.MultiValueStore;
import com.torvivio.android.simple.trade.PopupWebPanel;
import com.torvivio.android.simple.trade.QuotePage;
import com.torvivio.android.simple.trade.QuoteTabView;
import com.torvivio.android.simple.trade.QuoteTabView2;
import com.torvivio.android.simple.trade.SelfStockView;
import com.torvivio.android.simple.trade.ServerListView;
import com.torvivio.android.simple.trade.StockDatabaseHelper;
import com.torvivio.android.simple.trade.TechCycleView;
import com.torvivio.android.simple.trade.TitleBar;
import com.torvivio.android.simple.trade.TradeBasePage;
import com.torvivio.android.simple.trade.WebPageView2;
import com.torvivio.android.simple.ui.StockSearchView;
import com.torvivio.android.simple.webserver.LocalWebServer;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Application-wide shared state, startup configuration and helpers for
 * network, service, ini parsing and feature gating.
 */
public class AppController {
	public static ToolSettings thirdTabPanel;
	public static ToolSettings loginTabPanel;
	public static ToolSettings pendingSession;
	public static ToolSettings backupConfig;
	public static ToolSettings fifthTabPanel;
	public static boolean isLoggedIn;
	/**
	 * Page parameters keyed by upper-case names. checkFeatureAccess reads JYACCOUNTKIND from this
	 * map on the 1600 full-screen build. A null map lets every feature through there.
	 */
	public static Map pageParams;
	/**
	 * The shared instance, created by getInstance on its first call. isHiddenMenu reads this field
	 * directly, so getInstance must have run before it is called.
	 */
	private static AppController instance;
	/**
	 * The activity that most helpers use for system services, layouts, popups, toasts and
	 * orientation. It must be set before those helpers run, because most of them dereference it
	 * without a null check.
	 */
	public static Activity currentActivity;
	/**
	 * Intent of the message service that startMsgService started. It is kept so that
	 * stopMessageService can stop that service; it is null when no service was started from here.
	 */
	public static Intent launchIntent;
	/**
	 * Copied from config.page.enabled by the constructor and written to the log.
	 */
	public static boolean initialized = false;
	/**
	 * Becomes false only when the constructor manages to instantiate the Pub class under the
	 * package prefix. The value goes to TztNetWork.NetResponse.setDefaultPub and is returned by
	 * getDefaultServerSet.
	 */
	private static boolean usingDefaultPub = true;
	/**
	 * In-memory log text. appendLog adds to it and getLog returns it; nothing in this class
	 * shortens it.
	 */
	private static String logBuffer = "";
	/**
	 * -10000 is the "nothing saved" value, because hasSavedState counts anything above it.
	 * setDefaultServerPort stores here the page code to reopen after a login, and
	 * resolveSavedState hands that code out once and then resets the field.
	 */
	private static int savedState = -10000;
	/**
	 * Turned on when the SSL value of the system ini is "1".
	 */
	public static boolean debugMode = false;
	/**
	 * Reset to -1 by clearOnErrorCode for its listed query codes.
	 */
	public static int selectedIndex = -1;
	public static Vector stockList = new Vector();
	public static Vector alertList = new Vector();
	/**
	 * Recently viewed stocks (StockKey entries), newest first. addRecentStock caps the list at 50,
	 * and the list is stored in cache file 24.
	 */
	public static Vector pageStack = new Vector();
	/**
	 * 自选股列表
	 */
	public static Vector selfStocks = new Vector();

	/**
	 * Build kind that the constructor picks from config.left: "1" by default, "3" for 1002/1003,
	 * "2" for 2600 and "0" for most other listed builds. It is static even though the constructor
	 * assigns it through this.
	 */
	public static String kind = "1";
	/**
	 * Mobile number of the device login, saved as mobilecode in cache file 18. Builds 2600, 2700
	 * and 2702 store the device id here instead. When it is empty, handleLoginRequest resets the
	 * stored login, and loadRemoteNotice does the same on standard builds.
	 */
	public static String ipAddress = "";
	/**
	 * Check key of the device login, saved as checkkey in cache file 18. A non-empty value lets
	 * auto-login work on builds where isLoginError is false.
	 */
	public static String cachedToken = "";
	/**
	 * Password of the device login, saved as password in cache file 18. It can stand in for the
	 * check key in handleLoginRequest's auto-login test.
	 */
	public static String cachedName = "";
	/**
	 * True once a device login is in place. handleLoginRequest then does nothing, and
	 * dispatchClick lets pages open. isLoginPending also reports true on build 1501 whatever this
	 * holds.
	 */
	public static boolean loginPending = false;

	/**
	 * Trade account logged in. Without it, trade codes get login popup 2050 from
	 * resolveRequiredFeature and dispatchClick.
	 */
	public static boolean accountLoggedIn = false;
	/**
	 * Account for codes 4000-4099 logged in. Without it those codes get login popup 4020 first.
	 */
	public static boolean amLoggedIn = false;
	/**
	 * Login state for codes 4690-4789. Without it those codes get popup 4691 first.
	 */
	public static boolean quoteLoaded = false;
	/**
	 * Set once startHttpServer has started the local web server and its listener.
	 */
	public static boolean hasReturned = false;

	/**
	 * Static build configuration. config.left is the build code that most switches in this class
	 * test.
	 */
	public static AppConfig config = new AppConfig();

	/**
	 * Sections of the asset tzt_SystermSetting.ini. It is loaded the first time getIniConfig runs
	 * and stays null when the asset cannot be read.
	 */
	private static IniConfig iniConfig = null;
	/**
	 * Edit fields whose soft keyboards hideInputMethods closes.
	 */
	public static Vector editTexts = null;
	/**
	 * Set from jiaoyishuoding in cache file 35 by loadTradeSettings; -1 when that key is absent.
	 */
	public static int cursorStart = 0;
	public static int inputMode = 1;
	public static double gpsX, gpsY;// location the web pages put into ($tztgpsx)/($tztgpsy) urls
	public static int focusInputX, focusInputY;// focused input position ViewGroupBase.onSizeChanged keeps above the soft keyboard
	public int touchCount;// touches intercepted by the view group
	/**
	 * Saved as runcount in cache file 8 and read back by loadConfig, with the current value as the
	 * default.
	 */
	public static int pageSize = 20;
	public static int jyLoginType = 0;
	/**
	 * Set from filedownloadcrc in cache file 35 by loadTradeSettings; 0 when absent.
	 */
	public static int fileDownloadCrc = 0;
	public static int bufferSize = 0;
	public static int pageOffset;// column of a menu row (NetLinkSession.parseLines) that holds the category, 0 = none
	public int orderIndex = -1;// column of a menu row that holds the flag, -1 = use bufferSize
	public static int orderTotal = 0;
	public static String filterName = null;
	public static String filterValue = null;
	public static int activeRow = -1;
	public static int hideSegmentIndex = -1;
	/**
	 * Notice text. loadRemoteNotice reads it from cache file 45, keeps the previous text when the
	 * file is empty, and on standard builds replaces it with ipAddress.
	 */
	public static String remoteNotice = "";

	/**
	 * Technical-indicator table parsed from techsetindicate in cache file 8, or from the ini
	 * default when the saved table is missing or has the wrong number of rows. saveConfig writes
	 * it back as comma-joined cells, with '|' after each row.
	 */
	public String[][] gridTable;
	public int barWidth;
	public int barHeight;
	public int cellPadding;
	public int cellSpacing;
	public boolean isGridVisible;
	public String[] columnTitles;
	public boolean showHeaders;
	public String[] columnWidths;
	public String[] columnKeys;
	public String[] columnAlign;
	public String[] columnFormats;
	public String[] columnColors;
	public String[] columnSorts;
	public String[] columnTypes;
	public String[] passwordFlags, rowFlagsAlt, rowModes, currencyCodes, currencyNames, bankNames, bankCodes;
	public String[] fundAccounts;// fund account per transfer row (GridPage.handleAccountGrid, fundaccountindex)
	public String[] creditBankCodes;
	// Bank and account tables of the trade login replies (TradeBasePage: 104 fills accountNames..passwordIdents, 100 the rzrq* ones).
	public String[] accountNames, accountCodes, filteredNames, filteredCodes, passwordIdents;
	public String[] rzrqBranchCodes, rzrqBranchNames, rzrqRowNames, rzrqRowCodes, rzrqNames, rzrqCodes, rzrqPwdIdents;
	public Vector tradeRows, rzrqRows;
	public boolean emptyBank, emptyBranch;
	public int dynPwdIndex = -1, splitMode;
	// Mobile login (LoginView): the balanced-server reply arrived; highest LogVolume the server sent.
	public boolean balanced;
	public String logVolume = "";
	// Entrust list (EntrustListPage, RevokeToggleListener): revoked orders are shown.
	public boolean showRevoke;
	/**
	 * Grid and cookie text shared between pages; nothing in this class reads these two fields.
	 */
	public String gridText, cookieText;
	public Vector rowData;
	/**
	 * Pending query data that clearOnErrorCode empties for its listed codes.
	 */
	public String pendingData;
	/**
	 * Saved as pushonlywify in cache file 26.
	 */
	public boolean isFrozen;
	/**
	 * Saved as noticewithshake in cache file 26.
	 */
	public boolean isHighlighted;
	/**
	 * Saved as pushtimespan in cache file 26. It reads as 5 when the file lacks that key.
	 */
	public int highlightRow;
	/**
	 * Saved as pushbegindate in cache file 26.
	 */
	public String headerText;
	/**
	 * Saved as pushenddate in cache file 26.
	 */
	public String footerText;
	/**
	 * Saved as xcscindexcrc in cache file 8, next to indexWidth and lineHeight.
	 */
	public String statusText;
	// fontSize: the pages' label font (their textSize), the general font columnX
	public int fontSize;
	public int indexWidth;// saved as "xcscindexwidth", with lineHeight as "xcscindexheight"
	public int lineHeight;
	/**
	 * Type of the popup that showPopup or showOverlay showed last. While it is 1961 and that popup
	 * is still showing, closePopupWindow leaves it open and showPopup accepts only another 1961.
	 */
	public int actionCode;
	public String[] tradeColumnTitles;
	public boolean tradeShowHeaders;
	public String[] tradeColumnWidths;
	public String[] tradeColumnKeys;
	public String[] tradeColumnAlign;
	public String[] tradeColumnFormats;
	public String[] tradeColumnColors;
	public String[] tradeColumnSorts;
	public Vector tradeRowData;
	/**
	 * Device id that buildImeiImsi or buildDeviceInfo read last. A failed read keeps the previous
	 * value.
	 */
	public String actionText;
	/**
	 * Subscriber id that buildImeiImsi or buildDeviceInfo read last. A failed read keeps the
	 * previous value.
	 */
	public String actionName;
	public int selectedColumn;
	public StockDatabaseHelper stockDbHelper;
	/**
	 * Rows that setTable builds, each with three cells: the row's last column, its first column
	 * without any prefix up to '.', and its count.
	 */
	public String[][] cellValues;
	public LinkedList cellQueue;
	/**
	 * Guide overlay image. drawNavigationBitmaps draws it at the size of the clip area and
	 * showOverlay shows it.
	 */
	public Bitmap bitmap;
	/**
	 * The one popup this controller tracks. showPopup replaces it, and closePopupWindow dismisses
	 * it and clears the reference.
	 */
	public PopupWindow popupWindow;
	/**
	 * Local web server started once by startHttpServer.
	 */
	public LocalWebServer httpServer;
	/**
	 * Toast reused by showToast; it is created on first use.
	 */
	public Toast toast;
	/**
	 * Screen densityDpi set by updateScreenMetrics. isFeatureBlocked multiplies by it and divides
	 * by 160, so every scaled size is 0 until updateScreenMetrics has run.
	 */
	public int colorMain;
	/**
	 * Screen density factor set by updateScreenMetrics. It is only logged here.
	 */
	public float scale;
	/**
	 * Height of the clip area given to updateScreenMetrics. getMargin returns it; popups cap their
	 * height at it, and the overlay bitmap uses it as its height.
	 */
	public int colorDown;
	/**
	 * Width of the clip area given to updateScreenMetrics. getPadding returns it; menu popups and
	 * the overlay bitmap use it as their width.
	 */
	public int colorText;
	public int itemColor;// ListItem.tint of plain info-list rows (0; nothing sets it)
	/**
	 * Display height in pixels. loadWelcomeImage passes it through isFeatureBlocked to choose a
	 * welcome-image size.
	 */
	public int screenHeight;
	/**
	 * Address of the second link, built only when config.visible. It feeds
	 * DataUtils.netCallbackSecond, and runAction builds it with kind 3 from tztJhHost.
	 */
	public AddressInfo jhAddress;
	/**
	 * Address of the first link, built when config.isSupported. It feeds
	 * DataUtils.netCallbackFirst, is built with kind 0 from tztHqHost, and its host is the
	 * fallback for the jy and info hosts.
	 */
	public AddressInfo hqAddress;
	/**
	 * Address of the fourth link, built when config.isMarketTab. It feeds
	 * DataUtils.netCallbackFourth and is built with kind 1 from tztJyHost.
	 */
	public AddressInfo jyAddress;
	/**
	 * Address of the third link, built when config.isMarketPage. It feeds
	 * DataUtils.netCallbackThird and is built with kind 2 from tztZxHost.
	 */
	public AddressInfo infoAddress;
	/**
	 * When true, showToast shows nothing even if busy is set.
	 */
	public boolean isBusy = false;
	/**
	 * Set by the constructor in limited mode (isLimitedMode). showToast shows messages only while
	 * this is true and isBusy is false.
	 */
	public boolean busy = false;
	public final int screenIndex = -80;
	public final int baseOffset = 0;
	public int dutyShownCount = 0;// times the disclaimer (tzt_duty.html) was shown in this process
	public int scrollOffset = 0;
	public int maxRows = 50;
	/**
	 * List row height. getItemSize returns it as the height of one bar row.
	 */
	public int rowHeight = 40;
	public int titleHeight = 60;
	public int selectedRow = -1;
	public boolean autoRefresh = true;
	public boolean landscape = false;
	public String statusMessage = "";
	public boolean showTitle = true;
	public String titleText = "";
	public boolean showMenu = true;
	public boolean showStatusBar = true;
	public boolean needsReload = false;
	/**
	 * Quote refresh interval. The default is 20, and the constructor sets 10 or 5 for some builds.
	 * loadConfig runs after that switch, so a saved hqrefreshtime in cache file 8 wins.
	 */
	public int hqRefreshTime = 20;
	public int quoteType = 0;
	public int marketType = 0;
	public int sortType = 0;
	public int sortDirection = 1;
	public int rowCount = 10;
	public boolean keyboardShown = false;
	public int titleFontSize = 16;
	public int textFontSize = 14;
	public int buttonHeight = 40;
	/**
	 * Saved as fromver in the asset tzt_Tztfrom.ini; empty when that asset is missing.
	 */
	public String cFrom = "";
	public String serverAddress = "";
	public ArrayList pageHistory = new ArrayList();
	public ArrayList menuHistory = new ArrayList();
	public int menuIndex = 0;
	public String accountName = "";
	public final String accountKey = "zjaccount";//$NON-NLS-1$
	public final String appTitle = "集中交易";//$NON-NLS-1$
	public final String marginKey = "rzrq";//$NON-NLS-1$
	public boolean showNotice = true;
	public String userCode = "";
	public String userName = "";
	public String accountType = "";
	public String branchCode = "";
	public String mobileNumber = "";
	public String tradeAccount = "";
	public String customerId = "";
	public String sessionId = "";
	public boolean allowTrade = true;
	public boolean allowQuote = true;
	public boolean allowInfo = true;
	/**
	 * Starts true for builds 1600 and 1602, which works because the static config is ready before
	 * any instance exists. loadConfig then replaces it with savecompw from cache file 8, and
	 * saveConfig writes lasttradeacompw only while it is on.
	 */
	public boolean isTargetBuild = config.left == 1600 || config.left == 1602;
	public boolean showWelcome = false;
	public boolean checkUpdate = true;
	public String updateUrl = "";
	public int updateType = 0;
	/**
	 * Saved as zxid in cache file 8. loadConfig turns a missing, zero or negative value into "1".
	 */
	public String quoteMode = "1";
	public String tradeMode = "1";
	public String stockCode = "";
	public String stockName = "";
	public String lastStockCode = "";
	public String lastStockName = "";
	public String lastMarket = "";
	public String searchText = "";
	public List lastSearchResults;// rows of the last stock search (action 32, trade.StockSearchView); nothing reads them yet
	public Bounds[] guideInfo;// anchor points of the quote list guide (QuotePage 1249/1020); nothing fills them
	public int currentPage = -1;
	public int pageStart = 0;
	public int pageTotal = 0;
	public boolean isRefreshing = false;
	public boolean isLoading = false;
	public boolean isExiting = false;
	public String exitMessage = "";
	public String startMode = "1";
	public int startPage = -1;
	public String startParam = "";
	public boolean showSplash = true;
	public boolean showGuide = true;
	public String versionText = "";
	/**
	 * Number of unread messages. It is -1 until loadConfig reads noreadmsgcount, and saveConfig
	 * writes negative values as 0.
	 */
	public int noReadMsgCount = -1;
	public final int maxRetry = 6;
	/**
	 * Whether the guide overlay of screen 0 and of screen 1 is still to be shown. FeaturesTips in
	 * the ini turns them on, cache file 31 overrides them, and showOverlay clears a flag once it
	 * has shown that guide.
	 */
	public boolean[] featureFlags = new boolean[2];
	/**
	 * Copied from config.fullScreen. When set, repaintTopHq and notifyViewMessage do nothing,
	 * updateScreenMetrics makes the title and tool bar heights 0, and dismiss finishes the
	 * activity instead of ending the process.
	 */
	public boolean exitFlag = false;
	/**
	 * Copied from config.isImportTab. canInteract checks the group's keyboard only while it is
	 * set.
	 */
	public boolean hasMarket = false;
	public int menuOffset = 0;
	public int menuPage = 1;
	public String menuTitle = "";
	// 菜单句柄
	public Menu menu = null;
	public String smsCode = "";
	public String smsPhone = "";
	public String pushToken = "";
	public String pushUserId = "";
	public int pushCount = 0;
	public TimerTask refreshTask = null;
	public boolean canRefresh = true;
	public boolean canPush = true;
	public boolean pushEnabled = false;
	public MultiValueStore quoteStore = new MultiValueStore();
	public MultiValueStore tradeStore = new MultiValueStore();
	/**
	 * clearStock and the 1600/1602 branch of changeConfig set it to null.
	 */
	public MultiValueStore infoStore = new MultiValueStore();
	/**
	 * Location client that startLocation takes from the application and releaseLocation drops.
	 */
	private com.baidu.location.g locationClient = null;
	public String locationText = "";
	public String locationState = "0";
	/**
	 * Value of cfrom in the asset tzt_Tztfrom.ini. reportAccount sends it as tfrom, and it is
	 * logged at startup.
	 */
	public String fromText;
	/**
	 * Value of sysver in the asset tzt_Tztfrom.ini; empty when that asset is missing.
	 */
	public String portText;
	/**
	 * Value of sysname in the asset tzt_Tztfrom.ini; empty when that asset is missing.
	 */
	public String sysName;
	/**
	 * Quote snapshot of the current stock. parseLoginPacket and bindQuote fill it, and resetQuote
	 * and changeRacer replace it with a new RaceData.
	 */
	public RaceData accountManager;
	public FeatureFlags pageLoader;
	public TableLayoutConfig tabController;
	/**
	 * Set for builds 2700 and 2702 before loadConfig, which then replaces it with autostart from
	 * cache file 8 when that file has content.
	 */
	public boolean autoStart;
	/**
	 * Set for builds 2700 and 2702 before loadConfig, which then replaces it with autoselect from
	 * cache file 8 when that file has content.
	 */
	public boolean autoSelect;

	public  static ToolSettings		 juhuoDiaoduObject;
	public  static ToolSettings		 trendTabPanelObject;
	public  static boolean 			 tzt_ExitFlag = false;
	/**
	 * maskStockNo masks account numbers on build 2800 only while this is 1.
	 */
	public static int     xinyongEnableInfo = 1;
	/**
	 * Sent as uniqueid by reportAccount.
	 */
	public static String  recommend_Stock = "";
	public  int     tztBottomHeight;
	public  int     tztTabHeight;
	public  int     tztHeaderHeight;
	public  int     tztGridItemSpace;
	public  int     tztScrollStart;
	public  boolean stateFlag = false;
	// Quote forms with an order panel: replies carrying an AccountIndex go to checkMessage and
	// errors repaint the top quote. Nothing sets it yet.
	public boolean isOrdering;
	// K-line chart: draw type-3 markers as hollow circles (TechCanvasView.drawMarker). Nothing sets it yet.
	public boolean showHollowMarkers;
	// Level-2 quote form: the AccountIndex reply field carries the base64 block of ten price/volume
	// levels (OrderQueuePage.parseLongValues). Nothing sets it yet.
	public static boolean binaryQuoteEnabled;
	// Row layouts of the quote detail lists (QuotePage; DragListAdapter: "0" three columns, "1" the middle one blank).
	public String columnRowStyle = "0", fullRowStyle = "1";
	// Tech menu (QuotePage 1538/1539): the 10101 row is marked selected while this is 1; nothing sets it.
	public int mainIndicator;
	// Height of the quote tab bar (tztTabHeight; nothing sets it yet), under the chart card and as its least height.
	public static int getTabBarHeight() {
		return getInstance().tztTabHeight;
	}

	/**
	 * The two minimum heights below both equal the tab bar height, which is 0 while tztTabHeight
	 * is unset.
	 */
	public static int getMinBarHeight() {
		return getTabBarHeight();
	}

	public static int getMinTabHeight() {
		return getTabBarHeight();
	}

	// Home grid (GridPage.setBusy): check the version on entry when on and an update message is
	// known; trade login popup 2050 instead of 2001 (SelfStockView); LogVolume sent with the index
	// bar request 20401 (IndexBarView). Nothing sets them.
	public boolean autoCheckUpdate;
	public static String updateMessage = "";
	public static boolean useAltLogin, logVolumeEnabled;
	// Height of one bar row (code input, search bar, menu row of BottomBarView): the list row height.
	public static int getItemSize() {
		return getInstance().rowHeight;
	}
	// One column of a four-column screen grid: TitleBar's 1610 popup is three of them wide (showPopup
	// sizes the 1610 page itself, so the width only fills the event bounds).
	public static int getColumnWidth() {
		// getPadding is the width of the clip area, so a 1080-pixel-wide area gives columns of 270
		// pixels.
		return getPadding() / 4;
	}

	// The AccountIndex parameter the quote pages send: "1" (as FundFlowView always sends) asks for
	// the quote header that checkMessage parses from the reply, while isOrdering is on.
	public String getAccountIndex() {
		return isOrdering ? "1" : "0";
	}
	public int  tztTempNum;
	/**
	 * Returned by getScreenScale.
	 */
	public  int     tztScreenScale;
	/**
	 * Returned by getTztAddNum.
	 */
	public int  tztAddNum;
	public int    bottomPadding;
	/**
	 * Set to "" by the constructor; being final, it keeps that value.
	 */
	public final String  tztHeaderTxt;
	public final String  refeshTimerString;
	public String  m_strHqHeadInfo;
	public String  m_strFlag;
	public int  nMenuItemNum;
	/**
	 * Set from config.page.type in initSettings and returned by getScreenMode.
	 */
	public int  displayMode;
	/**
	 * Set by initSettings from the ini key shownewhq ("1" means on).
	 */
	public boolean isShowNewHq;
	/**
	 * Login type of the device login, saved as logintype in cache file 18 on builds 1000-1099.
	 * loadMobilePass turns a negative value into 0 when a check key is stored and into 1
	 * otherwise; resetLoginState sets it to 0.
	 */
	public int loginType;
	public String  adid;

	/**
	 * Current trade account. reportAccount reads its customerBranch and appendAccountName its
	 * display name. clearAccount drops it, and handleLogout removes its alias first.
	 */
	public static ToolSettings account;
	/**
	 * Saved as hqmenucount in cache file 8.
	 */
	public int hqMenuCount;
	/**
	 * Saved as autologin in cache file 8. handleLoginRequest auto-logins only while it is on. When
	 * it is off, saveLoginCredentials empties the check key on builds 2100 and 2101.
	 */
	public boolean autoLogin;
	public boolean loginFlag;
	public boolean logoutFlag;// set when a web page logs the trade account out (dialogs 945/2128)
	public String lastInputCode;
	/**
	 * Saved as autorefreshaddress in cache file 8. initSettings then replaces it with the ini
	 * value, whose default is "1".
	 */
	public boolean autoRefreshAddress;
	public boolean refreshFlag;
	/**
	 * Saved as hqrefresh in cache file 8.
	 */
	public boolean enableSort;
	/**
	 * Saved as issmall in cache file 8.
	 */
	public boolean enableFilter;
	/**
	 * Saved as klinefuquan in cache file 8.
	 */
	public int klineFuquan;
	public int markMode, selectedTab;// K-line chart toggles 0/1 (TechCanvasView actions 10301/10201): price-grid marks (20181), extra average lines
	public int panelMargin;
	public int panelPadding;
	public int bottomOffset;
	/**
	 * General font size, saved as mainfont. It starts at textFontSize, saveConfig copies it into
	 * fontSize, and showToast uses it as the text size.
	 */
	public int columnX;
	/**
	 * Quote font size, saved as hqfont. It starts at textFontSize.
	 */
	public int columnY;
	public int columnZ = 40;// line height ("lingheight"); the saved setting replaces it, like rowHeight
	/**
	 * Saved as istradelogout in cache file 8 and returned by isReady. readBoolFlag gives true when
	 * the key is missing.
	 */
	public boolean isDebug2;
	/**
	 * Saved trade account (lasttradeaccount), written only while saveTradeAccount is on. On builds
	 * 1600 and 1602, buildRequest sends it as Account while a trade account is logged in.
	 */
	public String accountNo;
	public String accountPassword;
	public String lastSessionCode = "";// the saved account (loadConfig); none on a fresh install
	public String brokerCode = "";// the saved account (loadConfig); none on a fresh install
	public String jiaoyiZhanghaoAccount;
	public String jiaoyiZhanghaoRzrqAccount;
	/**
	 * While on, saveConfig also writes accountNo as lasttradeaccount.
	 */
	public boolean saveTradeAccount;
	/**
	 * While on, saveConfig also writes lastSessionCode as lasttraderzrqaccount.
	 */
	public boolean saveTraderZrqAccount;
	/**
	 * While on, saveConfig also writes brokerCode as lasttradefuturesaccount.
	 */
	public boolean saveFuturesAccount;
	public int itemSpacing;
	/**
	 * Saved as activesmsinfo in cache file 8.
	 */
	public String activeSmsInfo;
	/**
	 * Saved as hqmenuversion in cache file 8.
	 */
	public String hqMenuVersion;
	/**
	 * Saved as autopushmsg in both cache file 8 and cache file 26. startMsgService starts the push
	 * service only while it is on.
	 */
	public boolean autoPushMsg;
	/**
	 * Saved as noticewithsound in cache file 26.
	 */
	public boolean noticeWithSound;
	/**
	 * Saved as hqmenucrc in cache file 8.
	 */
	public String hqMenuCrc;
	/**
	 * Saved as inputajaxurl in cache file 8.
	 */
	public String cookieName;
	/**
	 * Saved as presaveversion in cache file 8.
	 */
	public String cookiePath;
	/**
	 * Saved as showcaogenchedankline in cache file 8.
	 */
	public boolean autoLogin2;

	/**
	 * Connection state. setState stores it, and a negative value also drops the link sockets.
	 */
	public int currentState;
	public int currentIndex;
	public int itemCount;
	public int optionCode;
	public boolean optionEnabled;
	public int columnCount;
	public int requestId;
	public boolean dialogShowing;

    public int index;
    public int offsetY;
    public String pendingKey;
    // navigation state PageNavigator.createPage reads: lastCode 1 = margin rights checked, isConfirmed = account session confirmed (4058)
    public int lastCode, accountCount;
    public boolean isConfirmed, isSilent, showHidden;
    private static boolean pendingDefault;// the fallback page shown by PageNavigator.restorePage is pending

	/**
	 * Stock-account settings. On build 2800, changeConfig reads its keyword in mode 1 before it
	 * nulls the field; clearStock also nulls it.
	 */
	public static ToolSettings	_stockSet;
	/**
	 * clearStock nulls it together with the other stock-session state.
	 */
	public static ToolSettings	_orderSet;
	/**
	 * clearOption nulls it together with the other option-session state.
	 */
	public static ToolSettings	_optionSet;
	/**
	 * Account aliases (ToolSettings entries with keyword and displayName). appendAccountName
	 * searches it; clearKeyword and changeConfig remove the first entry whose keyword matches.
	 */
	public static Vector		arAlias				= new Vector();
	/**
	 * While false, and with exitFlag also false, dismiss ends the whole process instead of
	 * finishing the activity. exitTrade clears it.
	 */
	public static boolean		tradeLoggedIn		= false;
	/**
	 * Cleared by clearAccount, exitTrade and the logout paths of changeConfig.
	 */
	public static boolean		loginSet			= false;
	/**
	 * Cleared by clearStock, exitTrade and changeConfig.
	 */
	public static boolean		stockLoginSet		= false;
	/**
	 * Cleared by clearOption and exitTrade.
	 */
	public static boolean		optionLoginSet		= false;
	public Core					core;
	/**
	 * Display width in pixels, read once at construction.
	 */
	public final int			screenWidth;
	public int					areaLeft;
	public int					areaTop;
	public int					areaWidth;
	public int					areaHeight;
	/**
	 * versionName of the installed package, or "" when the lookup fails. reportAccount sends it as
	 * version.
	 */
	public final String			appVersion;
	/**
	 * Set when loadAnnouncement decides that the announcement is to be shown.
	 */
	public boolean				isShowGongGao;
	/**
	 * Flag of the announcement saved in cache file 34 as the first field; saveAnnouncement writes
	 * it as "1" or "0".
	 */
	public boolean				showGongGao;
	/**
	 * Text of the announcement, the second field of cache file 34.
	 */
	public String				gongGaoInform;
	public int					status;
	/**
	 * getModeFlag returns "2" while this is set and "0" otherwise.
	 */
	public boolean				secondMode;
	public boolean				stockSessionActive;
	/**
	 * exitTrade empties it.
	 */
	public String				archive;
	/**
	 * clearAccount and the 1600/1602 branch of changeConfig null it.
	 */
	public MultiValueStore		multiStore;
	/**
	 * clearOption nulls it.
	 */
	public MultiValueStore		ContractPairsStore;

	public int paddingValue;
	public int marginValue;
	public String[] menuItems;
	public boolean started = false;
	// Splash page (trade.HeadPage) state: url of the 44001 reply, grid-config and fade modes.
	public String savedUrl = "";
	public boolean urlChanged, autoConnect, headPageDone;
	/**
	 * gridConfigMode and animationMode belong to the splash page; nothing in this class reads
	 * them.
	 */
	public int gridConfigMode, animationMode;
	/**
	 * Title bar height, returned by getTitleBarHeight. updateScreenMetrics sets it to config.style
	 * scaled by density, or to 0 in full-screen mode.
	 */
	public int gridSpacing;
	/**
	 * Tool bar height, returned by getToolBarHeight. updateScreenMetrics sets it to config.level
	 * scaled by density, or to 0 in full-screen mode.
	 */
	public int indexU;
	public String pageTitle = "";
	public boolean activeFlag;
	/**
	 * Dropped when the trade account logs out (2128) on builds 1600 and 1602.
	 */
	public MultiValueStore accountSession;

	public String dateKey;
	/**
	 * Set from zhanghaobaohu in cache file 35 by loadTradeSettings; 1 when absent.
	 */
	public static int accountProtection = 1;
	/**
	 * Set from baohutime in cache file 35 by loadTradeSettings; 0 when absent.
	 */
	public static int pageSize2 = 20;
	public static final int MSG_COMMON_DUPLIACTE_ERROR = -80;// session taken over by another login: NetLinkSession.shouldIgnoreError lets -80 reach the page unless a login is pending
	public static final int indicatorMinHeight = 15;// least height (dp) of the page-dot strip under the stock pagers and flows, as TztViewPager's default pointHeight
	/**
	 * Android release version that buildDeviceInfo last read.
	 */
	public String orderCode;
	/**
	 * Device model that buildDeviceInfo last read.
	 */
	public String orderText;
	/**
	 * Wifi MAC address that buildDeviceInfo last read; it may be null.
	 */
	public String macAddressValue;
	/**
	 * First non-loopback address that buildDeviceInfo last read; it may be null.
	 */
	public String localIpAddress;
	/**
	 * clearOnErrorCode nulls it for its listed codes.
	 */
	public ArrayList pendingList;
	public ArrayList cachedList;
	public String footerMessage;
	public String remarkText;

	/**
	 * Builds the shared state in an order that matters. The per-build defaults come first, then
	 * the saved settings from file 8 (which may overwrite some defaults), the link addresses, the
	 * push settings, the source info, the ini flags, the feature tips and the self stocks. It must
	 * run after MainApplication has an application context.
	 */
	private AppController() {
		Context context = MainApplication.getAppContext();
		this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		String version = "";
		try {
			// A missing package info leaves appVersion empty instead of making construction fail.
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
		}
		this.appVersion = version;
		this.tztHeaderTxt = "";
		this.refeshTimerString = "";
		initialized = config.page.enabled;
		Log.e("m_bProtocol2013", "m_bProtocol2013=" + initialized);

		// Per-build defaults keyed by config.left. Colour overrides go into DataUtils statics for
		// the whole process. Because loadConfig runs afterwards, a saved hqrefreshtime, autostart
		// or autoselect replaces what this switch sets.
		switch (config.left) {
		case 1000:
			if (config.code.equals("newandroidwp")) {
				this.hqRefreshTime = 10;
			}
			break;
		case 1002:
		case 1003:
			this.kind = "3";
			break;
		case 1300:
		case 1301:
		case 1600:
		case 1700:
		case 1701:
		case 2000:
		case 2001:
		case 2002:
		case 2200:
		case 2201:
		case 2300:
		case 2301:
			this.kind = "0";
			break;
		case 1500:
		case 1501:
			this.kind = "0";
			DataUtils.colorUp = Color.rgb(204, 33, 0);
			DataUtils.colorDown = Color.rgb(0, 204, 99);
			DataUtils.colorAccent = Color.rgb(42, 42, 42);
			break;
		case 1602:
			this.kind = "0";
			this.hqRefreshTime = 10;
			DataUtils.colorGray = 0xff282828;
			DataUtils.colorNone = 0xff1b1b1b;
			DataUtils.colorDark = 0xff1b1b1b;
			DataUtils.colorAccent = Color.rgb(56, 56, 56);
			break;
		case 2100:
		case 2101:
		case 2800:
			this.hqRefreshTime = 5;
			this.kind = "0";
			break;
		case 2600:
			this.kind = "2";
			break;
		case 2702:
			// Build 2702 marks the device login as pending, then takes the same auto-start flags
			// as 2700.
			this.loginPending = true;
			// falls through
		case 2700:
			this.autoStart = true;
			this.autoSelect = true;
			break;
		default:
			break;
		}
		// In full-screen mode the title and tool bars have height 0, and the updates that depend
		// on exitFlag are skipped.
		exitFlag = config.fullScreen;
		hasMarket = config.isImportTab();

		// first run: the general ("mainfont") and quote ("hqfont") fonts start at the text font; the saved settings replace them
		this.columnX = this.textFontSize;
		this.columnY = this.textFontSize;
		loadConfig();
		// loadConfig may have replaced columnX, so the label font is taken only after it has run.
		this.fontSize = this.columnX;
		// Address setup creates or updates the NetCallback links. It reads tzt hosts and ports
		// from the ini, which getIniConfig loads on demand.
		loadAddressConfig();
		loadPushConfig();

		// The asset holds key=value lines. Without it, all four source fields are empty strings.
		String tzt_tztfrom = getInfoText("tzt_Tztfrom.ini");
		if (!DataUtils.isNullOrEmpty(tzt_tztfrom)) {
			fromText = getStringConfig(tzt_tztfrom, "cfrom", "");
			portText = getStringConfig(tzt_tztfrom, "sysver", "");
			sysName = getStringConfig(tzt_tztfrom, "sysname", "");
			cFrom = getStringConfig(tzt_tztfrom, "fromver", "");
		} else {
			fromText = "";
			portText = "";
			sysName = "";
			cFrom = "";
		}
		Log.e("CFrom", fromText);
		// Makes sure the system ini is loaded before the lookups below use it.
		getIniConfig();
		this.accountManager = new RaceData();
		this.pageLoader = new FeatureFlags("");

		debugMode = getIniConfig().getValue("SSL",//$NON-NLS-1$
				0).equals("1");

		// featureFlags must be filled before showOverlay or drawNavigationBitmaps consult them.
		loadFeatureTips();
		// In limited mode showToast becomes active and reportAccount sends nothing.
		if (isLimitedMode()) {
			this.busy = true;
		}
		this.tabController = new TableLayoutConfig(this, 0);
		// Self stocks come from cache file 25. readStocks falls back to the recent list in file 24
		// when file 25 is empty.
		restoreSelfStocks();

		// Build 2800 starts with the device login cleared and then reads the trade protection
		// settings from cache file 35.
		if (this.config.left == 2800) {
			resetLoginState(currentActivity);
			if (!DataUtils.isNullOrEmpty(ipAddress)) {
				this.loginPending = true;
			}
			loadTradeSettings();
		} else if (this.config.left >= 1200 && this.config.left < 1300) {
			loadAnnouncement();
		}
		// A build run through the obfuscator has no class named "Pub" under the package prefix
		try {
			// Any failure to find, create or cast the class leaves usingDefaultPub true.
			DataUtils mPub = (DataUtils) Class.forName(
					DataUtils.getPackagePrefix() + ".android.simple.app.Pub")
					.newInstance();
			if (mPub == null) {
				usingDefaultPub = true;
			} else {
				usingDefaultPub = false;
				LogUtil.logError("bPackageWithProguard", "myPub.hashCode="
						+ mPub.hashCode());
			}
		} catch (Exception e) {
			usingDefaultPub = true;
		}
		// The network layer learns which setting was found.
		TztNetWork.NetResponse.setDefaultPub(usingDefaultPub);

		Log.e("bPackageWithProguard", "bPackageWithProguard="
				+ usingDefaultPub);

		// Empties cache file 27: saveRecord with an empty record and replace set writes an empty
		// history.
		loadDefaultSelfStock();
	}

	/**
	 * Tells whether a code is in the fixed list that needs no device login; isListedCode combines
	 * it with config.isSwipeEnabled. Listed codes return true. 1533 is true unless the build is
	 * 2100, and 1000 is true unless the build is 1002. Any other code is false.
	 */
	public static boolean isRestrictedCode(int configId) {
		boolean z = false;
		switch (configId) {
		case 1000:
			if (config.left != 1002)
				break;
			return z;
		case 1003:
		case 1004:
		case 1006:
		case 1010:
		case 1011:
		case 1015:
		case 1017:
		case 1018:
		case 1019:
		case 1026:
		case 1030:
		case 1035:
		case 1037:
		case 1098:
		case 1099:
		case 1107:
		case 1115:
		case 1152:
		case 1153:
		case 1154:
		case 1155:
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
		case 1214:
		case 1215:
		case 1216:
		case 1217:
		case 1219:
		case 1220:
		case 1221:
		case 1257:
		case 1258:
		case 1283:
		case 1285:
		case 1286:
		case 1288:
		case 1289:
		case 1501:
		case 1502:
		case 1503:
		case 1504:
		case 1507:
		case 1508:
		case 1511:
		case 1513:
		case 1523:
		case 1524:
		case 1525:
		case 1528:
		case 1529:
		case 1534:
		case 1535:
		case 1536:
		case 1537:
		case 1538:
		case 1539:
		case 1542:
		case 1543:
		case 1544:
		case 1549:
		case 1550:
		case 1551:
		case 1552:
		case 1553:
		case 1554:
		case 1555:
		case 1556:
		case 1557:
		case 1558:
		case 1559:
		case 1560:
		case 1561:
		case 1562:
		case 1563:
		case 1567:
		case 1587:
		case 1588:
		case 1603:
		case 1621:
		case 1622:
		case 1623:
		case 1624:
		case 1625:
		case 1626:
		case 1632:
		case 1636:
		case 1947:
		case 1950:
		case 1951:
		case 1964:
		case 1968:
		case 1969:
		case 1970:
		case 1971:
		case 2000:
		case 2001:
		case 2004:
		case 2008:
		case 10061:
		case 50501:
		case 50521:
		case 50523:
			break;
		case 1533:
			if (config.left != 2100)
				z = true;
			return z;
		default:
			return z;
		}
		return true;
	}

	/**
	 * Returns colorText, the width of the clip area from updateScreenMetrics; it is 0 before that
	 * has run.
	 */
	public static int getPadding() {
		return getInstance().colorText;
	}

	/**
	 * Returns colorDown, the height of the clip area from updateScreenMetrics.
	 */
	public static int getMargin() {
		return getInstance().colorDown;
	}

	public static void resetSavedState() {
		savedState = -10000;
	}

	/**
	 * Any value above the -10000 sentinel counts as saved, including 0 and negative codes.
	 */
	public static boolean hasSavedState() {
		return savedState > -10000;
	}

	/**
	 * Gives 0 instead of the sentinel when nothing is saved, and leaves the saved value in place.
	 */
	public static int getSavedStateOrDefault() {
		return hasSavedState() ? savedState : 0;
	}

	public static boolean isPending() {
		return pendingDefault;
	}

	public static void setPending() {
		pendingDefault = true;
	}

	public static void clearPending() {
		pendingDefault = false;
	}

	/**
	 * Starts the service unless a running service has the same class name. Returns the intent it
	 * used, or null when the service was already running.
	 */
	public static Intent startServiceIfNotRunning(Context context,
			@SuppressWarnings("rawtypes") Class cls) {
		if (isServiceRunning(context, cls.getName())) {
			return null;
		}
		Intent result = new Intent();
		result.setClass(context, cls);
		result.addFlags(268435456);// FLAG_ACTIVITY_NEW_TASK
		context.startService(result);
		return result;
	}

	private static NetworkInfo.State getNetworkState(Context context, int ntype) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getNetworkInfo(ntype);
		// Null when the platform has no network info for that type. isWifiConnected passes type 1,
		// the platform's wifi type.
		return info == null ? null : info.getState();
	}

	public static AppController getInstance(){
		// Builds the shared instance on the first call and returns that same instance on every
		// later call.
		if(instance == null) instance = new AppController();
		return instance;
	}

	/**
	 * @param activity
	 *            activity used to reach the connectivity service, or null for the current one
	 * @return "wifi", "net", "wap" or an empty string
	 */
	public static String getNetworkType(Activity activity) {
		String netType = "";
		// A null activity falls back to currentActivity, which must then be set.
		if (activity == null)
			activity = currentActivity;
		ConnectivityManager connectivityManager = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo == null) {
			// No active network gives the empty string.
			return netType;
		}
		String nType = networkInfo.getTypeName();
		String extraInfo = networkInfo.getExtraInfo();
		int type = networkInfo.getType();

		// Wifi is recognised by type name or type. A mobile network is "net" when its type is
		// TYPE_MOBILE or its APN is cmnet, and "wap" for cmwap. Any other case stays empty.
		if (nType.equals("WIFI") || type == connectivityManager.TYPE_WIFI) {
			netType = "wifi";
		} else if (nType.equals("MOBILE")) {
			if (type == connectivityManager.TYPE_MOBILE
					|| extraInfo.equals("cmnet")) {
				netType = "net";
			} else if (extraInfo.equals("cmwap")) {
				netType = "wap";
			}
		}
		return netType;
	}

	public static String getWifiMacAddress(Context context) {
		WifiManager mWifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
		// Returns "" rather than null when the platform reports no MAC address.
		if (wifiInfo.getMacAddress() == null)
			return "";
		else
			return wifiInfo.getMacAddress();
	}

	// Keys preceded by ';' are commented out and skipped
	public static String findIniValue(String defContent, String key) {
		int n;
		String result = "";
		// Null or empty content gives "".
		if (defContent == null || defContent.equals("")) {
			result = "";
		} else {
			// Finds the first occurrence of key that is not preceded by ';' and returns the text
			// after the next '=' up to the line end. For ";key=old\r\nkey=new" the first hit sits
			// after ';', so the search goes on in the rest and returns "new". A key at the very
			// start of the content skips the ';' test.
			while (defContent.length() >= key.length()) {
				n = defContent.indexOf(key);
				if (n < 0) {
					result = "";
					return result;
				} else if (n > 0) {
					String prevChar = defContent.substring(n - 1, n);
					if (prevChar.equals(";")) {
						defContent = defContent.substring(n + key.length(),
								defContent.length());
						continue;
					}
				}
				n += key.length();
				defContent = defContent.substring(n, defContent.length());
				n = defContent.indexOf("=") + 1;
				// The text is given a closing "\r\n" when it lacks one, so that the last line's
				// value can be cut as well.
				if (!defContent.endsWith("\n")) {
					if (!defContent.endsWith("\r")) {
						defContent += "\r\n";
					} else {
						defContent += "\n";
					}
				}
				int m = defContent.indexOf("\r\n");
				if (m < 0) {
					result = "";
				} else {
					result = defContent.substring(n, m);
				}
				break;
			}
		}
		return result;
	}

	public static void appendLog(String message) {
		Date calendar = new Date();
		// Uses the Date getters, so the day is the day of the week (0-6) and minutes are not
		// zero-padded. A Wednesday at 14:05 gives "[3 14:5]" before the message.
		int date = calendar.getDay();
		int hour = calendar.getHours();
		int min = calendar.getMinutes();
		logBuffer = logBuffer.concat("[").concat(date + " ").concat(hour + ":").concat(min + "]").concat(String.valueOf(message)).concat("\r\n");
	}

	/**
	 * 解析表格配置
	 * 
	 * @param text
	 *            配置内容
	 * @param records
	 *            表格定义输出
	 * @param colors
	 *            颜色输出
	 */
	public static void parseGridConfig(String text, Map records, Map colors) {
		// Splits text into <GRIDname>...</GRIDname> blocks and the plain text between them. For
		// "a=1\r\n<GRIDX>r1\r\nr2</GRIDX>\r\nb=2", records gets "gridx" mapped to the array
		// ["r1","r2"], and colors gets "a" mapped to "1" and "b" mapped to "2". Either map may be
		// null to skip that output.
		int start = text.indexOf("<GRID");
		int off = 0;
		int end = -1;
		LinkedList children = new LinkedList();
		// Both outputs are cleared first, so they only hold what this call found.
		if (records != null)
			records.clear();
		if (colors != null)
			colors.clear();

		// 分割标签内容
		int totalLen = text.length();
		// With no "<GRID" in the text, start and end stay at -1, and the whole text becomes one
		// plain chunk on the first pass.
		while (off < totalLen) {
			if (start >= 0)
				end = text.indexOf(">", start);
			// No further tag, or a tag without '>', ends the walk: the rest of the text becomes a
			// plain chunk.
			if (end < off) {
				children.add(text.substring(off));
				break;
			}

			if (end > off)
				children.add(text.substring(off, start));

			// The tag name includes the GRID prefix, e.g. "GRIDX", and the closing tag must repeat
			// that name exactly.
			String tag = text.substring(start + 1, end);
			int nextTag = text.indexOf("</" + tag + ">", end);
			// A tag without its closing tag makes the rest of the text plain.
			if (nextTag < off) {
				children.add(text.substring(off));
				break;
			}

			// 保存标签
			if (records != null) {
				// The body begins after '<', the tag name and '>', i.e. at start + tag length + 2.
				String[] list = text.substring(start + tag.length() + 2,
						nextTag).split("\r\n");
				records.put(tag.toLowerCase(), list);
			}

			// 准备下一个标签
			off = nextTag + tag.length() + 3;
			start = text.indexOf("<GRID", off);
		}

		// 保存键值对
		if (colors != null) {
			for (int i = 0; i < children.size(); ++i) {
				String s = (String) children.get(i);
				String[] kvs = DataUtils.splitToArray(s, "\r\n");

				for (int k = 0; k < kvs.length; ++k) {
					String kv = kvs[k];

					// Only lines with a non-empty key before the first '=' are kept; the key is
					// lower-cased and the value keeps its case.
					int n = kv.indexOf("=");
					if ((n > 0) && (n < kv.length()))
						colors.put(kv.substring(0, n).toLowerCase(),
								kv.substring(n + 1));
				}
			}
		}
	}

	public static void setUsingDefaultPub(boolean usingDefaultPub) {
		AppController.usingDefaultPub = usingDefaultPub;
	}

	/**
	 * 检查是否允许操作
	 * 
	 * @return true if access was refused and the user has been told
	 */
	public static boolean checkFeatureAccess(int funcId, Object target) {
		boolean docheck;
		boolean result = false;
		// Refuses only on build 1600 in full-screen mode. A BasePage target is refused, with an
		// in-page message, for trade codes (isMenuAllowed with type 1) and for 1519-1521 when
		// JYACCOUNTKIND is set and is not "2". An Activity target there is always refused with an
		// alert dialog. A null or other target is never refused.
		if (target == null) {
			docheck = result;
		} else if (AppController.config.left == 1600 && config.fullScreen) {
			if (target instanceof BasePage) {
				if (AppController.isMenuAllowed(funcId, 1)
						|| funcId == 1519 || funcId == 1520 || funcId == 1521) {
					if (AppController.pageParams != null
							&& !DataUtils
									.isNullOrEmpty(((String) AppController.pageParams
											.get("jyaccountkind".toUpperCase())))
							&& !((String) AppController.pageParams
									.get("jyaccountkind".toUpperCase()))
									.equals("2")
					) {
						((BasePage) target).showMessage(941, "",
								"很抱歉！该功能仅对示例用户提供,请退出程序重新登录。",
								3);
						docheck = true;
					} else {
						docheck = result;
					}
				} else {
					docheck = result;
				}

			} else {
				if (target instanceof Activity) {
					AlertDialog.Builder builer = new AlertDialog.Builder((Activity) target);
					builer.setTitle("提示信息");
					builer.setMessage("很抱歉！该功能仅对示例用户提供,请退出程序重新登录。");
					builer.setPositiveButton("确定", new EmptyDialogClickListener());
					builer.setCancelable(false);
					builer.create();
					builer.show();
					docheck = true;
				} else {
					docheck = result;
				}
			}
		} else {
			docheck = result;
		}
		return docheck;
	}

	public static boolean isServiceRunning(Context context, String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		try {
			// Looks through at most 100 running services for an exact class-name match.
			List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(100);

			if (serviceList.size() <= 0) {
				return false;
			}

			for (int i = 0; i < serviceList.size(); i++) {
				if (serviceList.get(i).service.getClassName().equals(className)) {
					isRunning = true;
					break;
				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}

		return isRunning;
	}

	public static void loadRemoteNotice() {
		try {
			// Loads the notice from cache file 45 (saved by saveExtraCache). An empty file keeps
			// the current remoteNotice, and any read error is ignored.
			CacheFile cacheFile = new CacheFile(45, false);
			byte[] data = cacheFile.readAll();
			cacheFile.close();
			if ((data == null) || (data.length <= 0)) {
				data = new byte[0];
			}
			String utf8 = new String(data);
			if ((utf8 == null) || (utf8.length() <= 0)) {
				utf8 = remoteNotice;
			}
			remoteNotice = utf8;
		} catch (Exception e) {

		}

		// Every build except 1602 then overwrites the notice with ipAddress. An empty ipAddress
		// also resets the stored device login.
		if (isStandardBuild()) {
			remoteNotice = ipAddress;

			boolean isblank = DataUtils.isNullOrEmpty(ipAddress);
			if (isblank) {
				getInstance().resetLoginState(currentActivity);
			}
		}
	}

	public static boolean isStandardBuild() {
		// Only build 1602 is non-standard.
		switch (config.left) {
		case 1602:
			return false;
		default:
			return true;
		}
	}

	private void loadFeatureTips() {
		// FeaturesTips lists screen indexes separated by '|', with a trailing "\r\n" ignored. "0"
		// and "1" turn on the guide for that screen, so "0|1\r\n" turns on both.
		String tips = getIniConfig().getValue("FeaturesTips", 0);
		if (tips.length() != 0) {
			String[] items = (tips.endsWith("\r\n") ? tips.substring(0, tips.length() - 2) : tips).split("\\|");
			for (int k = 0; k < items.length; k++) {
				if (items[k].equals("0")) {
					featureFlags[0] = true;
				} else if (items[k].equals("1")) {
					featureFlags[1] = true;
				}
			}
			// Runs only when the ini named some guides. The saved "index,flag" pairs from cache
			// file 31 then override them: "0,0|1,1" leaves screen 0 off and screen 1 on. A bad
			// pair stops the override there, and the earlier pairs stay applied.
			try {
				CacheFile cacheFile = new CacheFile(31, false);
				byte[] data = cacheFile.readAll();
				cacheFile.close();
				if (data != null && data.length > 0) {
					String saved = new String(data);
					if (!DataUtils.isNullOrEmpty(saved)) {
						// Saved states are "index,flag" pairs separated by '|'
						String[] pairs = saved.split("\\|");
						for (int i = 0; i < pairs.length; i++) {
							String[] pair = pairs[i].split("\\,");
							featureFlags[DataUtils.parseIntSafe(pair[0])] = pair[1].equals("1");
						}
					}
				}
			} catch (Exception e) {
			}
		}
	}

	public static String getDefaultHqMenu() {
		// A missing asset makes new String throw, because readAssetBytes returns null.
		byte[] data = readAssetBytes(MainApplication.getAppContext(), "tzt_defaultHqMenu.ini");
		return new String(data);
	}

	// 获取ini 文件
	public static IniConfig getIniConfig() {
		// If the asset cannot be read, the null iniConfig is returned, and the next call tries to
		// load it again.
		if (iniConfig == null) {
			loadSystemSetting();
		}
		return iniConfig;
	}

	// Reads the system settings ini from the assets into the shared config.
	public static boolean loadSystemSetting() {
		boolean loaded = false;
		// The ini is decoded as GBK. Each named section replaces one table of the shared IniConfig
		// on every successful call. A missing or empty asset returns false and leaves the tables
		// as they were.
		byte[] data = readAssetBytes(MainApplication.getContext(), "tzt_SystermSetting.ini");
		if (data != null && data.length > 0) {
			IniParser parser = new IniParser(data, 0, data.length, "GBK");
			if (iniConfig == null) {
				iniConfig = new IniConfig();
			}
			iniConfig.tableA = parser.getSection("systemsetting");
			iniConfig.tableC = parser.getSection("sys_gridorlist");
			iniConfig.tableF = parser.getSection("sys_toolbar_menu_fundtrade");
			iniConfig.tableD = parser.getSection("sys_toolbar_menu_other");
			iniConfig.tableI = parser.getSection("sys_toolbar_menu_more");
			iniConfig.tableH = parser.getSection("sys_toolbar_menu_rzrqtrade");
			iniConfig.tableE = parser.getSection("sys_toolbar_menu_stocktrade");
			iniConfig.tableJ = parser.getSection("sys_trendortech");
			iniConfig.tableB = parser.getSection("sys_hrefurl");
			iniConfig.tableG = parser.getSection("sys_toolbar_menu_futures");
			loaded = true;
		}
		return loaded;
	}

	// Returns 2 for wifi, airplane mode or a connection without proxy, 1 for a proxied connection.
	public static int getNetworkType() {
		int type = 1;
		Context context = MainApplication.getContext();
		// Only makes sure the shared instance exists.
		getInstance();
		int detectedType;
		int found;
		// The legacy wifi_on setting must be on and a wifi connection must actually be up.
		if (Settings.System.getInt(context.getContentResolver(), "wifi_on", 0) == 1 && isWifiConnected(context)) {
			detectedType = 2;
			found = 1;
		} else {
			detectedType = -1;
			found = 0;
		}
		// Airplane mode counts as type 2 too.
		if (found == 0 && Settings.System.getInt(context.getContentResolver(), "airplane_mode_on", 0) == 1) {
			detectedType = 2;
			found = 1;
		}
		if (found == 0) {
			// With neither wifi nor airplane mode, a missing default proxy host or port gives 2;
			// otherwise the result stays 1.
			if (Proxy.getDefaultHost() == null || Proxy.getDefaultPort() == -1) {
				type = 2;
			}
		} else {
			type = detectedType;
		}
		return type;
	}

	public static boolean isSpecialPage() {
		boolean result = true;
		// With config.allMenusEnabled every build counts. Otherwise only builds 1501, 2600 and
		// 2900 count. isLimitedMode treats these builds as not limited.
		if (!config.allMenusEnabled) {
			switch (config.left) {
			case 1501:
			case 2600:
			case 2900:
				break;
			default:
				result = false;
				break;
			}
		}
		return result;
	}

	public static boolean isBlockAutoLogin() {
		// True only when config.canExit is set and the build is 2700 or 2800.
		boolean result = false;
		if (config.canExit) {
			switch (config.left) {
			case 2700:
			case 2800:
				result = true;
				break;
			default:
				break;
			}
		}
		return result;
	}

	// Splash (HeadPageHandler): a stored check key opens the mobile page 1010.
	public static boolean isValidToken(String token) {
		return !DataUtils.isNullOrEmpty(token);
	}

	// Code of the last toolbar/menu item tapped (MainToolbar, BottomToolbar, GridPage.openItem).
	public int currentAction;

	public void setCurrentAction(int code) {
		currentAction = code;
	}

	// Page to reopen once the trade login 2050 it leads to is done (toolbars, GridPage).
	public static int pendingPage;

	public static void setPendingPage(int code) {
		pendingPage = code;
	}

	public static boolean isLoginPending() {
		boolean result = loginPending;
		// Code 1501 always counts as pending, whatever loginPending holds.
		return config.left == 1501 ?
				true :
					result;
	}

	// Replaces the first occurrence of target in text with replacement.
	public static String replaceOnce(String text, String target, String replacement) {
		// Only the first match is replaced: replaceOnce("a######b", "######", "600000") gives
		// "a600000b". Text without the target comes back unchanged.
		int index = text.indexOf(target);
		return index >= 0
				? text.substring(0, index) + replacement + text.substring(index + target.length(), text.length())
				: text;
	}

	// Returns the value of "key=value" at the start of a "\r\n"-separated line, or "-1".
	public static String findLineValue(String aStr_Content, 
			String aStr_Key, 
			boolean aBool_User) {
		String ret = "-1";
		if (aStr_Content != null) {
			// Matching runs on a lower-cased copy, so keys must be given in lower case. The value
			// is cut from the original text and keeps its case; aStr_User does not affect the
			// result.
			String lower = aStr_Content.toLowerCase();
			int sum = 0;
			lower.indexOf(aStr_Key, 0);
			while (aStr_Key.length() + sum < lower.length()) {
				int index = lower.indexOf(aStr_Key, sum);
				sum += aStr_Key.length() + index;
				// A hit counts only at the very start of the text or right after "\r\n", and only
				// when '=' follows. Otherwise the search resumes after it. In
				// "commhqport=8\r\nhqport=7", key "hqport" first hits inside commhqport, is
				// skipped, and then yields "7". A missing key ends the loop with "-1".
				if (index != 0 && (index < 2 || !lower.substring(index - 2, index).equals("\r\n"))
						|| !lower.substring(aStr_Key.length() + index, aStr_Key.length() + index + 1).equals("=")) {
					continue;
				}
				if (index >= 0) {
					// The value runs to the end of its line, or to the end of the text on the last
					// line.
					int nEnd = lower.indexOf("\r\n", index);
					if (nEnd < 0) {
						nEnd = lower.length();
					}
					if (nEnd > 0) {
						try {
							return aStr_Content.substring(aStr_Key.length() + index + 1, nEnd);
						} catch (Exception e) {
							return ret;
						}
					}
				}
				return "-1";
			}
		}
		return ret;
	}

	public static boolean isMenuAllowed(int nMenuCode, int nType) {
		boolean allowed = true;
		// Tells whether a code counts as a trade function; dispatchClick asks for trade login 2050
		// for these when no trade account is logged in. With type 1, the default page, 2050, 4020
		// and any code with a grid name count at once. Otherwise codes 2101-3999, 4100-9999 and
		// the other-market codes count.
		if (nType != 1 || nMenuCode != PageNavigator.getDefaultPageId() && nMenuCode != 2050 && nMenuCode != 4020
				&& DataUtils.isNullOrEmpty(GridPage.gridNameForCode(nMenuCode, true))) {
			// Builds other than 1600/1602 leave out 4000-4099 and 4812. With type 0 they also
			// admit each build's short list of extra codes below.
			if (config.left != 1600 && config.left != 1602) {
				if ((nMenuCode <= 2100 || nMenuCode >= 4000) && (nMenuCode <= 4100 || nMenuCode >= 4500)
						&& (nMenuCode < 4100 || nMenuCode >= 10000 || nMenuCode == 4812)
						&& (nMenuCode < 4670 || nMenuCode >= 4690) && !isOtherMarket(nMenuCode)) {
					if (nType == 0) {
						if (config.left != 2700 && config.left != 2702) {
							if (config.left == 2701) {
								switch (nMenuCode) {
								case 1616:
								case 1619:
									return allowed;
								default:
									break;
								}
							} else if (config.left != 1200 && config.left != 1201) {
								if (config.left == 2400) {
									switch (nMenuCode) {
									case 1911:
									case 1912:
									case 1913:
									case 1914:
									case 1915:
										return allowed;
									default:
										break;
									}
								}
							} else {
								switch (nMenuCode) {
								case 1063:
								case 1064:
								case 1065:
								case 1066:
								case 1067:
								case 1071:
								case 1072:
									return allowed;
								default:
									break;
								}
							}
						} else {
							switch (nMenuCode) {
							case 1609:
							case 1612:
							case 1614:
							case 1616:
							case 1617:
							case 1618:
							case 1619:
								return allowed;
							default:
								break;
							}
						}
					}
					allowed = false;
				}
			} else if (isIn40xx(nMenuCode)) {
				if (nType != 1) {
					allowed = false;
				}
			} else if ((nMenuCode <= 2100 || nMenuCode >= 4000) && (nMenuCode <= 4100 || nMenuCode >= 4500)
					&& (nMenuCode < 4100 || nMenuCode >= 10000)
					&& (!isOtherMarket(nMenuCode) || nMenuCode == 50502 || nMenuCode == 50524)) {
				allowed = false;
			}
		}
		return allowed;
	}

	public static byte[] readAssetBytes(Context aContext, String szText) {
		try {
			// Reads the whole asset with one read sized by available(). Any failure is logged and
			// gives null.
			InputStream is = aContext.getAssets().open(szText);
			if (is != null) {
				byte[] lpLogoMsg = new byte[is.available()];
				is.read(lpLogoMsg);
				is.close();
				return lpLogoMsg;
			}
			LogUtil.logInfo("", "m_pActivity is null");
		} catch (Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	/** The text (UTF-8) of an asset file, "" when it cannot be read. */
	public static String readAsset(String name) {
		byte[] data = readAssetBytes(MainApplication.getAppContext(), name);
		return data == null ? "" : new String(data, java.nio.charset.Charset.forName("UTF-8"));
	}

	public static void loadMobilePass(Context aContext) {
		// Restores the device login from cache file 18 (mobilecode, checkkey and password, plus
		// logintype on builds 1000-1099). A key with an empty value keeps what the static field
		// already held. Builds 2600, 2700 and 2702 use the device id instead, with no check key.
		if (config.left != 2600 && config.left != 2700 && config.left != 2702) {
			String cacheStrig = "GetMobilePass()\r\n";
			try {
				CacheFile aFile = new CacheFile(18, false);
				byte[] szLogomsg = aFile.readAll();
				aFile.close();
				String strTemp =""; 
				if (szLogomsg != null && szLogomsg.length > 0) {
					strTemp = new String(szLogomsg);
				}
				if (!strTemp.equals("")) {
					String szTempStr = getInstance().getValueForKey(strTemp, "mobilecode");
					if (!DataUtils.isNullOrEmpty(szTempStr)) {
						ipAddress = szTempStr;
					} 
					if (ipAddress == null) {
						ipAddress = "";
					}
					szTempStr = getInstance().getValueForKey(strTemp, "checkkey");
					if (!DataUtils.isNullOrEmpty(szTempStr)) {
						cachedToken = szTempStr;
					} 
					if (cachedToken == null) {
						cachedToken = "";
					}
					szTempStr = getInstance().getValueForKey(strTemp, "password");
					if (!DataUtils.isNullOrEmpty(szTempStr)) {
						cachedName = szTempStr;
					} 
					if (cachedName == null) {
						cachedName = "";
					}
					if (config.left >= 1000 && config.left < 1100) {
						szTempStr = getInstance().getValueForKey(strTemp, "logintype");
						if (!DataUtils.isNullOrEmpty(szTempStr)) {
							// A non-numeric logintype makes parseInt throw; the catch below only
							// logs it, and the values restored so far stay.
							instance.loginType = Integer.parseInt(szTempStr);
						}
						// A negative stored type is replaced: 0 when a check key is known,
						// otherwise 1.
						if (instance.loginType < 0) {
							if (!DataUtils.isNullOrEmpty(cachedToken)) {
								instance.loginType = 0;
							} else {
								instance.loginType = 1;
							}
						}
					}
				}
				cacheStrig = "GetMobilePass()\r\n" + "mobilecode=" + ipAddress + "\r\n" + "checkkey=" + cachedToken
						+ "\r\npassword=" + cachedName + "\r\n";
				appendLog(cacheStrig);
			} catch (Exception e) {
				appendLog(cacheStrig + LogUtil.getStackTrace(e));
			}
		} else {
			ipAddress = getIMEI(); 
			cachedToken = "";
		}
		// On builds 1600 and 1602 a known mobile number alone marks the device login as pending.
		if ((config.left == 1600 || config.left == 1602) 
				&& !DataUtils.isNullOrEmpty(ipAddress)) {
			loginPending = true;
		}
	}

	public static void setDefaultServerPort(int serverPort) {
		// Stores the code of the page to reopen once a login has finished; dispatchClick calls
		// this before it shows a login popup.
		savedState = serverPort;
	}

	public static boolean isWifiConnected(Context context) {
		return getNetworkState(context, 1) == NetworkInfo.State.CONNECTED;
	}

	public static int resolveSavedState(int nType) {
		// Hands the saved code out once and then clears it; otherwise it returns the argument.
		// After setDefaultServerPort(1601), resolveSavedState(0) gives 1601 and the next call
		// gives 0.
		if (hasSavedState()) {
			nType = savedState;
			resetSavedState();
		}
		return nType;
	}

	public static int getStatusBarHeight(Context context) {
		// Reads the platform's status_bar_height dimension from the system resources.
		return Resources.getSystem()
				.getDimensionPixelSize(Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android"));
	}

	public static String fillStockCode(String text, String stockCode) {
		// Fills the first "######" with the code, or with 1A0001 when no code is given.
		return replaceOnce(text, "######", DataUtils.isNullOrEmpty(stockCode) ? "1A0001" : stockCode);
	}

	public static String readCacheFileText(String szUrl) {
		// A missing, empty or unreadable file gives "".
		try {
			CacheFile aFile = new CacheFile(szUrl, false);
			byte[] szLogomsg = aFile.readAll();
			aFile.close();
			if (szLogomsg != null && szLogomsg.length > 0) {
				return new String(szLogomsg);
			}
		} catch (Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
		return "";
	}

	public static boolean getDefaultServerSet() {
		return usingDefaultPub;
	}

	public static boolean isLimitedMode() {
		// canExit builds are limited unless isSpecialPage lets every menu through.
		return config.canExit && !isSpecialPage();
	}

	public static boolean isAccountQueryCode(int wtCode) {
		switch (wtCode) {
		case 1012:
		case 1064:
		case 1065:
		case 1066:
		case 1067:
		case 1214:
		case 1215:
		case 1216:
		case 1217:
		case 1218:
		case 1513:
			return true;
		default:
			return false;
		}
	}

	public static String getInfoText(String szFileName) {
		byte[] btLogo = readAssetBytes(MainApplication.getContext(), szFileName);
		// Text of the asset in the platform's default charset, or "" when the asset is missing or
		// empty.
		return btLogo != null && btLogo.length > 0 ? new String(btLogo) : "";
	}

	public static void lockPortrait() {
		// Needs currentActivity to be set.
		LogUtil.logError("SCREEN", "ActivityInfo.SCREEN_ORIENTATION_PORTRAIT");
		currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	public static boolean isStockToHuGuDbCode(int wtCode) {
		boolean lbValue = true;
		// True for the codes listed here and for every code that isCannotTradeCode lists.
		switch(wtCode){
		case 1208:
		case 1243:
		case 1244: 
		case 1245:
		case 1246: 
		case 1247: 
		case 1248:
		case 1249: 
		case 1250:
		case 1251: 
		case 1252: 
		case 1253:
		case 1254:
		case 1255:
		case 1256:
		case 1258:
		case 1505:
		case 1518:
		case 1599:
		case 1600:
		case 1601:
		case 1602:
		case 1603:
			break;
		default:
			if (isCannotTradeCode(wtCode)) {
				break;
			}
			lbValue = false;
			break;
		}
		return lbValue;	
	}

	public static void unlockOrientation() {
		// Needs currentActivity to be set.
		LogUtil.logError("SCREEN", "ActivityInfo.SCREEN_ORIENTATION_USER");
		currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
	}

	// Stores the stock code as a parameter unless it is configured as not tradable.
	public static void saveStockCode(String strStockCode) {
		if (!DataUtils.isNullOrEmpty(strStockCode)) {
			// cannottradecode is matched as a substring of the ini text, so any code that appears
			// inside that text is stored as "". A null or empty code leaves the parameter
			// unchanged.
			String cannotTradeCodes = getIniConfig().getString("cannottradecode", 0);
			String code = strStockCode.trim();
			DataUtils.putConfigValue("PARAM_STOCKCODE",
					!DataUtils.isNullOrEmpty(cannotTradeCodes) && cannotTradeCodes.indexOf(code) >= 0 ? "" : code);
		}
	}

	public static boolean isCannotTradeCode(int wtCode) {
		switch (wtCode) {
			case 1001:
			case 1133:
			case 1134:
			case 1171:
			case 1172:
			case 1173:
			case 1174:
			case 1175:
			case 1176:
			case 1177:
			case 1178:
			case 1179:
			case 1180:
			case 1188:
			case 1189:
			case 1190:
			case 1191:
			case 1193:
			case 1194:
			case 1195:
			case 1196:
			case 1197:
			case 1198:
			case 1199:
			case 1205:
			case 1206:
			case 1207:
			case 1516:
			case 50523:
			return true;
		}
		return false;
	}

	public static String maskStockNo(String strStockNo) {
		// On build 2800 with xinyongEnableInfo 1, codes longer than three characters keep only
		// their first two and last two characters: "600123" becomes "60**23".
		if (config.left == 2800 && xinyongEnableInfo == 1 && strStockNo.length() > 3) {
			return strStockNo.substring(0, 
					2) + "**" + strStockNo.substring(strStockNo.length()-2, 
													 strStockNo.length());
		}
		return strStockNo;		
	}

	public static boolean checkAccountFileChange(String accountData) {
		boolean changed = false;
		// Only build 1602 compares. The account text is checked against cache file 42 (written by
		// writeAccountFileChange); a missing or empty file counts as changed, and a read error as
		// unchanged. Every other build reports false.
		if (config.left == 1602) {
			try {
				CacheFile aFile = new CacheFile(42, false);
				byte[] filename = aFile.readAll();
				aFile.close();
				if (filename != null && filename.length > 0) {
					String szFildName = new String(filename);
					if (szFildName != null && szFildName.length() > 0) {
						if (!szFildName.equals(accountData)) changed = true;
					} else {
						changed = true;
					}
				} else {
					changed = true;
				} 
			} catch(Exception e) {
				System.out.println(Log.getStackTraceString(e));
			}
		}
		return changed;
	}

	public static void writeAccountFileChange(String strInfo) {
		// Stores the text that checkAccountFileChange compares with; errors are printed, not
		// thrown.
		try {
			CacheFile aFile = new CacheFile(42, true);
			aFile.writeString(strInfo);
			aFile.close();
		} catch(Exception e){
			System.out.println(Log.getStackTraceString(e));
		}
	}

	public static boolean isListPageCode(int wtCode) {
		switch (wtCode) {
		case 1017:
		case 1021:
		case 1030:
		case 1035:
		case 1037:
		case 1061:
		case 1070:
		case 1071:
		case 1072:
		case 1074:
		case 1287:
		case 1527:
		case 1533:
		case 1534:
		case 1535:
		case 1536:
		case 1564:
		case 1565:
		case 1566:
		case 1567:
		case 1608:
		case 1609:
		case 1610:
		case 1612:
		case 1614:
		case 1615:
		case 1616:
		case 1617:
		case 1618:
		case 1619:
		case 1620:
		case 1621:
		case 1624:
		case 1625:
		case 1630:
		case 1631:
		case 1632:
		case 1634:
		case 1635:
		case 1636:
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
		case 1962:
		case 1963:
		case 1964:
		case 1966:
		case 1969:
		case 2061:
		case 2149:
		case 2150:
		case 4119:
		case 4351:
		case 4381:
		case 4382:
		case 4611:
		case 4614:
		case 4626:
		case 4639:
		case 10021:
		case 10061:
		case 12333:
		case 12334:
		case 12396:
		case 12847:
		case 15031:
		case 15032:
		case 20013:
		case 50501:
		case 50521:
			return true;
		default:
			return false;
		}
	}

	public static void saveExtraCache(String strInfo) {
		// Stores the notice text that loadRemoteNotice reads from cache file 45; failures are
		// ignored.
		try {
			CacheFile aFile = new CacheFile(45, true);
			aFile.writeString(strInfo);
			aFile.close();
		} catch (Exception e) {}
	}

	public static boolean isHiddenMenu(int nMenuCode) {
		// Reads the instance field directly, so getInstance must have run.
		return !instance.showHidden && config.isCategoryTab(nMenuCode);
	}

	public static void reportAccount(String account) {
		// Outside limited mode this sends request 44801 on the first link with the account,
		// recommend_Stock, the source, the app version and the current account's customer branch.
		// The reply goes to an empty callback. AppController.account must be set.
		if (!isLimitedMode()) {
			TztNetWork.NetRequest request = new TztNetWork.NetRequest(DataUtils.netCallbackFirst, 44801, new EmptyNetCallback());
			request.putParam("account", account);
			request.putParam("uniqueid", recommend_Stock);
			request.putParam("tfrom", getInstance().fromText);
			request.putParam("version", getInstance().appVersion);
			request.putParam("khbranch", AppController.account.customerBranch);
			request.send();
		}
	}

	public static boolean isCode1587Or1588(int wtCode) {
		return wtCode == 1588 || wtCode == 1587;
	}

	public static String getIMEI() {		
		// Falls back from the telephony device id to ANDROID_ID and then to the wifi MAC address.
		// Returns "" when no activity is set or every source is empty.
		String deviceID = null;
		if(currentActivity !=null){
			TelephonyManager telephonyManager = (TelephonyManager) currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
			deviceID = telephonyManager.getDeviceId();
			if (deviceID == null) deviceID = "";
			if (deviceID.length() <=0)
			{
				deviceID = Settings.Secure.getString(currentActivity.getContentResolver(),
						Settings.Secure.ANDROID_ID);  	
			}
			if (deviceID == null) deviceID = "";
			if (deviceID.length() <=0)
			{
				deviceID = getWifiMacAddress((Context) currentActivity);  
			}
		}
		return deviceID == null?"":deviceID;
	}

	// Callers' names for the trade-login (2050) and margin-login (4020) gates that tryOpenPage uses.
	public static boolean isTradeFunction(int code, int type) { return isMenuAllowed(code, type); }
	public static boolean isQueryFunction(int code) { return isIn40xx(code); }

	public static boolean isIn40xx(int nWTCode) {
		// 4000-4099 plus 4812, 15031 and 15032; these codes need login 4020 first.
		return nWTCode >= 4000 && nWTCode < 4100 || nWTCode == 4812 || nWTCode == 15031 || nWTCode == 15032;
	}

	public static boolean isIn4690Range(int nWTCode) {
		// The range that needs popup 4691 first.
		return nWTCode >= 4690 && nWTCode < 4790;
	}

	public static boolean isOtherMarket(int wtCode) {
		// 12301-99999, except 15031 and 15032, which isIn40xx claims.
		return wtCode > 12300 && wtCode < 100000 && wtCode != 15031 && wtCode != 15032;
	}

	public static boolean isSpecialFeature(int nStockType) {
		// Codes that resolveRequiredFeature sends to page 2116 once the matching login is in
		// place.
		switch (nStockType) {
		case 2121:
		case 2123:
		case 2124:
		case 2125:
		case 2153:
		case 2154:
		case 2155:
		case 2520:
		case 2521:
		case 2623:
		case 2626:
		case 2655:
		case 3505:
		case 3506:
		case 4029:
		case 4030:
		case 4031:
		case 4034:
		case 4039:
		case 4040:
		case 4055:
		case 4057:
		case 4079:
		case 4080:
		case 4081:
		case 4093:
		case 4094:
		case 4117:
		case 4157:
		case 4158:
		case 4620:
		case 4621:
		case 4699:
		case 12384:
			return true;
		}		
		return false;
	}

	// Returns the menu code that has to be shown first for the given code, or -1.
	public static int resolveRequiredFeature(int nStockType) {
		// On canExit builds, and for listed codes, nothing is required. Without a device login the
		// answer is 2001. For an unlisted 2105 with no trade account it is 2050; once a trade
		// account is logged in, 2121 gives 2116 and 2105 gives -1.
		if (!config.canExit && !isListedCode(nStockType)) {
			if (!isLoginPending()) {
				return 2001;
			}
			if (nStockType >= 2100 && nStockType < 4000 || 
					nStockType >= 4100 && nStockType < 4690 || 
					isOtherMarket(nStockType)) {
				if (!accountLoggedIn) return 2050;
				if (isSpecialFeature(nStockType)) return 2116;
			} else if (nStockType >= 4000 && nStockType < 4100) {
				if (!amLoggedIn) return 4020; 
				if (isSpecialFeature(nStockType)) return 2116; 
			} else if (nStockType >= 4690 && nStockType < 4790) {
				if (!quoteLoaded) return 4691;
				if (isSpecialFeature(nStockType)) return 2116; 
			}
		}
		return -1;
	}

	public static int getScreenScale() {
		return getInstance().tztScreenScale;
	}

	public static boolean isIn2064x(int nWTCode) {
		return nWTCode >= 20640 && nWTCode <= 20643;
	}

	// The sort list's name for isIn2064x: block menus listed on page 1208, whose rows open action + 10.
	public static boolean isHqMenu(int nWTCode) {
		return isIn2064x(nWTCode);
	}

	// Icon sizes from static code: isFeatureBlocked's dip scaling. ICON_SIZE is the sortable-column
	// marker's height (QuoteGridView.sortIcon); 0 keeps the image's own height.
	public static final int ICON_SIZE = 0;

	public static int loadIcon(int dip) {
		// Scales a dip value with isFeatureBlocked: at 320 dpi, 20 gives 40.
		return getInstance().isFeatureBlocked(dip);
	}

	// ".logcat" typed in the pad stock search: log output (LogUtil) is switched on.
	public static void showLogcat() {
		LogUtil.debugEnabled = true;
	}

	public static int getTztAddNum() {
		return getInstance().tztAddNum;
	}

	public static boolean isMenuVisible(int nMenuCode) {
		// Without canExit every menu is shown. With it, category tabs stay hidden unless
		// showHidden is set on the instance.
		return !config.canExit || !isHiddenMenu(nMenuCode);
	}

	public static boolean isListedCode(int nInnerCode){
		// Listed means in the fixed isRestrictedCode list or reported by config.isSwipeEnabled.
		boolean builtIn = isRestrictedCode(nInnerCode);
		return !builtIn ? config.isSwipeEnabled(nInnerCode) : builtIn;
	}

	public int getTztTempNum() {
		return getInstance().tztTempNum;
	}

	// Stock types that get only the chart page 1601 in the stock pagers (StockPagerView,
	// PanelAdapter, ViewPagerItemFactory, BasePage.dispatchPage for 1004) and types that get the
	// extra page 1995 (2800 build). No caller names the types, so none is listed: every stock
	// gets the full page set.
	public boolean isSinglePageType(int stockType) {
		return false;
	}

	public boolean hasExtraPage(int stockType) {
		return false;
	}

	// canShow: on the phone, messages of a "silent" page code are dropped unless the stock type
	// is a "holding" one (1599 always shows). No caller names the codes or types, so none is
	// listed and every message is shown.
	public static boolean isSilentCode(int code) {
		return false;
	}

	public boolean isHoldingCode(int stockType) {
		return false;
	}

	/**
	 * The first page of a cached info column, kept in the cache file of its page id (CacheFile
	 * tempdata<id>.dat) and shown on the next cold start before the request returns.
	 */
	public void saveCachedGrid(String grid, int pageId) {
		try {
			// Overwrites the page's slot with the grid text; errors are logged.
			CacheFile file = new CacheFile(pageId, true);
			file.writeBytes(grid.getBytes());
			file.close();
		} catch (Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
	}

	public String loadCachedGrid(int pageId) {
		// Counterpart of saveCachedGrid. It returns "" when the slot is missing, empty or
		// unreadable.
		try {
			CacheFile file = new CacheFile(pageId, false);
			byte[] data = file.readAll();
			file.close();
			if (data != null && data.length > 0)
				return new String(data);
		} catch (Exception e) {
		}
		return "";
	}

	public boolean isIndexTypeCode(int wtCode) {
		switch (wtCode) {
		case 20:
		case 23:
		case 36:
		case 39:
		case 4356:
		case 4612:
			return true;
		default:
			return false;
		}
	}

	public boolean isQuoteCode(int wtCode) {
		switch (wtCode) {
		case 113:
		case 114:
		case 115:
		case 116:
		case 0x4601:
		case 0x4602:
		case 0x4603:
		case 0x4604:
			return true;

		default:
			return false;
		}
	}

	public void initSettings() {
		// Reloads cache file 8, then reads autoRefreshAddress from the ini (default "1"), so the
		// ini value replaces the saved one. shownewhq also comes from the ini.
		loadConfig();
		displayMode = config.page.type;
		isShowNewHq = getIniConfig().getStringOr("shownewhq", "0", 8).equals("1");
		autoRefreshAddress = getIniConfig().getStringOr("autorefreshaddress", "1", 0).equals("1");
	}

	public boolean isShortCode(int wtcode) {
		switch (wtcode) {
		case 116:
		case 17924:
			return true;
		default:
			return false;
		}
	}

	public boolean isRangeCode(int wtcode) {
		// Types from 4096 up compare only their high byte, so 0x4605 becomes 0x4600 (17920) and
		// matches. Below 4096 the code itself must be 71-73 or 75-77, which leaves out 74.
		switch (wtcode >= 4096 ? wtcode & 0xff00 : wtcode) {
		case 71:
		case 72:
		case 73:
		case 75:
		case 76:
		case 77:
		case 16640:
		case 16896:
		case 17152:
		case 17664:
		case 17920:
		case 17968:
			return true;
		default:
			return false;
		}
	}

	// Stock types (as the lists above and isCodeGroupA..E use them): from 4096 up the high byte is the
	// exchange (0x11 Shanghai, 0x12 Shenzhen, 0x21-0x23 Hong Kong, 0x41-0x47 futures with 0x44 the
	// spot exchange isRangeCode leaves out, 0x51-0x5b outer markets, 0x81-0x83 funds) and the low
	// byte the kind (0 index, 1 A share, 2 B share, 3 bond, 4 fund); under 4096 Shanghai is 0x10 |
	// kind, Shenzhen 0x20 | kind, and the other exchanges have one code each (71-77, 81-83, 90-99,
	// 110-112).
	public boolean isStockMarket(int code) {
		// Kind 1 on both exchanges in both encodings: 0x11, 0x21, 0x1101 and 0x1201.
		return code == 17 || code == 33 || code == 4353 || code == 4609;
	}

	public boolean isShareMarket(int code) {
		// Kind 2 on both exchanges: 0x12, 0x22, 0x1102 and 0x1202.
		return code == 18 || code == 34 || code == 4354 || code == 4610;
	}

	public boolean isBondMarket(int code) {
		// Kind 3 on both exchanges: 0x13, 0x23, 0x1103 and 0x1203.
		return code == 19 || code == 35 || code == 4355 || code == 4611;
	}

	// An index type drawn with the other markets' panel; no caller names one (1A0001 and 2A01 are
	// matched by their code), so none is listed.
	public boolean isSpecialIndex(int code) {
		return false;
	}

	public boolean isDerivativeMarket(int code) {
		// From 4096 up, any type whose top hex digit is 4 (0x4xxx); below 4096, codes 71-79.
		return code >= 4096 ? (code & 0xf000) == 0x4000 : code > 70 && code < 80;
	}

	public boolean isDerivativeSpot(int code) {
		// Code 74, or any type with high byte 0x44.
		return code == 74 || code >= 4096 && (code & 0xff00) == 0x4400;
	}

	// Types above 0x2000 quoted as spot (prices, amplitude) rather than as futures (settlement,
	// open interest), the same test TrendView.drawInfoRows makes.
	public boolean isSecondaryMarket(int code) {
		// For example, 0x4400 is no range code and is a derivative but a spot one, so it gives
		// true; 0x4100 gives false because isRangeCode matches it.
		return !isRangeCode(code) && (!isDerivativeMarket(code) || isDerivativeSpot(code));
	}

	// The exchange part of a stock type.
	public int getMarketType(int code) {
		// 0x1101 gives 0x1100, 33 gives 32 (below 64 only the high nibble stays), and 75 stays 75.
		return code >= 4096 ? code & 0xff00 : code < 64 ? code & 0xf0 : code;
	}

	// A quote form rebuilds its title after a re-layout, but not while a vertical drag scrolls it
	// (FormBase.isPaused).
	public boolean shouldUpdateTitle(int formCode, boolean dragging) {
		return !dragging;
	}

	// Guide overlay of the quote list pages 1249/1020 (QuotePage.showGuidePopup). FeaturesTips /
	// featureFlags name only screens 0 (InfoPanelView) and 1 (FundCardView), so no list page has one.
	public static boolean isGuideEnabled(int pageCode) {
		return false;
	}

	// Hook a page runs on a dialog event while the trade account is logged in (trade.StockSearchView.onEvent);
	// no caller shows what to refresh, so the login state is left as it is.
	public void refreshLoginState() {
	}

	// K-line period codes (techcycle ini, TechCanvasView.periodLabels): 0 day, 1-4 5/15/30/60
	// minutes, 5 week, 6 month, 7 custom days (barHeight), 8 custom minutes (cellPadding).
	public boolean isMinutePeriod(int period) {
		return (period >= 1 && period <= 4) || period == 8;
	}

	public boolean isDayPeriod(int period) {
		return period == 0 || period == 7;
	}

	public boolean isWeekPeriod(int period) {
		return period == 5;
	}

	public boolean isMonthPeriod(int period) {
		return period == 6;
	}

	// Width of one CJK character at the given text size.
	public int getFontWidth(int size) {
		return CanvasPainter.measureTextWidth("国", size);
	}

	public boolean isFundNameCode(int wtCode){
		// Types from 4096 up are reduced to their high byte. The code then matches 81-83, 90-99,
		// high bytes 0x51-0x59 and 0x5b, and the fund high bytes 0x81-0x83.
		boolean result = true;
		if (wtCode >= 4096) {
			wtCode &= 0xff00;
		}
		switch (wtCode) {
		case 81:
		case 82:
		case 83:
		case 90:
		case 91:
		case 92:
		case 93:
		case 94:
		case 95:
		case 96:
		case 97:
		case 98:
		case 99:
		case 20736:
		case 20992:
		case 21248:
		case 21504:
		case 21760:
		case 22016:
		case 22272:
		case 22528:
		case 22784:
		case 23296:
		case 33024:
		case 33280:
		case 33536:
			break;
		default:
			switch (wtCode & 0xff00) {
			case 20736:
				return result;
			default:
				result = false;
				return result;
			}
		}
		return result;
	}

	public boolean isFundTypeCode(int wtCode) {
		// 81-83 below 4096, or high byte 0x81-0x83 from 4096 up.
		switch (wtCode >= 4096 ? wtCode & 0xff00 : wtCode) {
		case 81:
		case 82:
		case 83:
		case 33024:
		case 33280:
		case 33536:
			return true;
		default:
			return false;
		}
	}

	protected void initLogos() {
		// Loads the shared logo, title bar and tool bar images into the DataUtils preference
		// holders. Phone builds (config.enabled) pass the larger of the clip width and height plus
		// the bar heights; others pass the fixed values 2 and 100. The question-mark and login
		// icons use a size of 20 dip, scaled.
		int padding = Math.max(getPadding(), getMargin());
		if (config.enabled) {
			DataUtils.prefStore1 = new BitmapHolder(currentActivity, DataUtils.getDrawableId(currentActivity, "tzt_logo"), 0, getTitleBarHeight());
			DataUtils.prefStore2 = new BitmapHolder(currentActivity, DataUtils.getDrawableId(currentActivity, "tzt_titlebarbg"), padding, getTitleBarHeight());
			DataUtils.prefStore3 = new BitmapHolder(currentActivity, DataUtils.getDrawableId(currentActivity, "tzt_toolbarbg"), padding, getToolBarHeight());
		} else {
			DataUtils.prefStore1 = new BitmapHolder(currentActivity, DataUtils.getDrawableId(currentActivity, "tzt_logo"));
			DataUtils.prefStore2 = new BitmapHolder(currentActivity, DataUtils.getDrawableId(currentActivity, "tzt_titlebarbg"), 2, getTitleBarHeight());
			DataUtils.prefStore3 = new BitmapHolder(currentActivity, DataUtils.getDrawableId(currentActivity, "tzt_toolbarbg"), 100, getToolBarHeight());
		}

		CanvasPainter.getDefaultTextHeight();
		int size = isFeatureBlocked(20);
		DataUtils.prefStore4 = new BitmapHolder(currentActivity, DataUtils.getDrawableId(currentActivity, "tzt_questionmark"), size);
		// The three login icons are loaded only when the tzt_hliqlogout drawable exists.
		if (DataUtils.getDrawableId(currentActivity, "tzt_hliqlogout") > 0) {
			DataUtils.prefStore5 = new BitmapHolder(currentActivity, DataUtils.getDrawableId(currentActivity, "tzt_hliqlogout"), size);
			DataUtils.prefStore6 = new BitmapHolder(currentActivity, DataUtils.getDrawableId(currentActivity, "tzt_hliqlogin"), size);
			DataUtils.prefStore7 = new BitmapHolder(currentActivity, DataUtils.getDrawableId(currentActivity, "tzt_hliqsysinfo"), size);
		}
	}

	public boolean isSpecialKeyA(int i) {
		// A fixed set of stock types, listed in both the pre-4096 and the 0x11xx/0x12xx encodings.
		switch (i) {
		case 17:
		case 18:
		case 19:
		case 21:
		case 22:
		case 23:
		case 26:
		case 27:
		case 33:
		case 34:
		case 35:
		case 37:
		case 38:
		case 39:
		case 42:
		case 43:
		case 4353:
		case 4354:
		case 4355:
		case 4356:
		case 4357:
		case 4358:
		case 4362:
		case 4364:
		case 4609:
		case 4610:
		case 4611:
		case 4612:
		case 4613:
		case 4614:
		case 4618:
		case 4619:
		case 4620:
			return true;
		default:
			return false;
		}
	}

	// Date/three-board query pages close their pad popup with this before the result page opens.
	public void clearResults() {
		closePopupWindow();
	}

	public void closePopupWindow() {
		LogUtil.logError("ClosePopupWindow", "ClosePopupWindow");
		// A 1961 popup that is still showing is left open. Otherwise the tracked popup is
		// dismissed and forgotten. A failing dismiss is logged and leaves the reference set.
		if (this.actionCode == 1961) {
			if (this.popupWindow == null) {
			} else if (this.popupWindow == null || this.popupWindow.isShowing()) {
				return;
			}
		}
		if (this.popupWindow == null)
			return;
		try {
			this.popupWindow.dismiss();
			this.popupWindow = null;
		} catch (Exception e) {
			LogUtil.logError("error", "ClosePopupWindow\r\n" + LogUtil.getStackTrace(e));
		}
	}

	public boolean isSpecialKeyB(int i) {
		// A smaller fixed set of stock types in both encodings.
		switch (i) {
		case 17:
		case 22:
		case 26:
		case 27:
		case 33:
		case 37:
		case 38:
		case 42:
		case 43:
		case 4353:
		case 4357:
		case 4358:
		case 4364:
		case 4609:
		case 4613:
		case 4614:
		case 4618:
		case 4619:
		case 4620:
			return true;
		default:
			return false;
		}
	}

	public void stopMessageService() {
		// The service's running flag is cleared first. The intent is used to stop the service, so
		// currentActivity must be set whenever an intent is held.
		tztMsgService.running = false;
		if (launchIntent != null) {
			currentActivity.stopService(launchIntent);
			launchIntent = null;
		}
	}

	public boolean isValidCode(int code) {
		// Pre-4096 types 17-19, 21-27, 33-35 and 37-43, or the ranges 0x1101-0x110F and
		// 0x1201-0x120F.
		switch (code) {
		case 17:
		case 18:
		case 19:
		case 21:
		case 22:
		case 23:
		case 24:
		case 25:
		case 26:
		case 27:
		case 33:
		case 34:
		case 35:
		case 37:
		case 38:
		case 39:
		case 40:
		case 41:
		case 42:
		case 43:
			return true;
		default:
			return code >= 4096 && (code >= 4353 && code <= 4367 || code >= 4609 && code <= 4623);
		}
	}

	public void startHttpServer() {
		// Starts the local web server and its listener once. If starting throws, httpServer stays
		// assigned, so a later call does not create another server.
		if (this.httpServer == null) {
			try {
				this.httpServer = new LocalWebServer(null, false);
				this.httpServer.start();
				this.httpServer.startListening();
				hasReturned = true;
			} catch (Exception e) {
				LogUtil.logError("NanoHTTPD", LogUtil.getStackTrace(e));
			}
		}
	}

	public boolean isCodeGroupA(int code) {
		// Kind 0 on both exchanges in both encodings: 0x10, 0x20, 0x1100 and 0x1200.
		// parseLoginPacket picks its shorter layout for these types.
		switch (code) {
		case 16:
		case 32:
		case 4352:
		case 4608:
			return true;
		default:
			return false;
		}
	}

	public boolean isLoginError() {
		// For these builds handleLoginRequest auto-logins with just a stored mobile number; the
		// other builds also need a check key or a password.
		switch (config.left) {
		case 1002:
		case 1003:
		case 1100:
		case 1500:
		case 1600:
		case 1602:
		case 2000:
		case 2001:
		case 2002:
		case 2500:
		case 2502:
			return true;
		}
		return false;
	}

	public boolean isCodeGroupB(int code) {
		// 51, 52, 0x4661 and 0x4662.
		switch (code) {
		case 51:
		case 52:
		case 18017:
		case 18018:
			return true;
		default:
			return false;
		}
	}

	public void saveConfig() {
		// Rebuilds cache file 8 from scratch as key=value lines in the form loadConfig reads. A
		// key not written here is gone after the save. The read-mode CacheFile is only a fallback
		// for the case where opening for writing fails.
		try {
			CacheFile cache = new CacheFile(8, false);
			try {
				cache = new CacheFile(8, true);
			} catch (Exception e) {
			}
			String content = "" + "runcount=" + this.pageSize + "\r\n";
			content += "autologin=" + (this.autoLogin ? 1 : 0) + "\r\n";
			content += "autorefreshaddress=" + (this.autoRefreshAddress ? 1 : 0) + "\r\n";
			content += "savetradeaccount=" + (this.saveTradeAccount ? 1 : 0) + "\r\n";
			// Account numbers are written only while their save flag is on, so turning a flag off
			// drops the saved account on the next save.
			if (this.saveTradeAccount) content += "lasttradeaccount=" + this.accountNo + "\r\n";
			content += "savecompw=" + (this.isTargetBuild ? 1 : 0) + "\r\n";
			if (this.isTargetBuild && !DataUtils.isNullOrEmpty(this.accountPassword)) content += "lasttradeacompw=" + this.accountPassword + "\r\n";
			content += "savetraderzrqaccount=" + (this.saveTraderZrqAccount ? 1 : 0) + "\r\n";
			if (this.saveTraderZrqAccount) content += "lasttraderzrqaccount=" + this.lastSessionCode + "\r\n";
			content += "istradelogout=" + (this.isDebug2 ? 1 : 0) + "\r\n";
			content += "jiaoyizhanghaoaccout=" + this.jiaoyiZhanghaoAccount + "\r\n";
			if (this.saveFuturesAccount) content += "lasttradefuturesaccount=" + this.brokerCode + "\r\n";
			content += "jiaoyizhanghaoaccout=" + this.jiaoyiZhanghaoAccount + "\r\n";
			content += "jiaoyizhanghaorzrqaccout=" + this.jiaoyiZhanghaoRzrqAccount + "\r\n";
			content += "autopushmsg=" + (this.autoPushMsg ? 1 : 0) + "\r\n";
			content += "hqrefresh=" + (this.enableSort ? 1 : 0) + "\r\n";
			content += "issmall=" + (this.enableFilter ? 1 : 0) + "\r\n";
			content += "hqrefreshtime=" + this.hqRefreshTime + "\r\n";
			content += "klinefuquan=" + this.klineFuquan + "\r\n";
			content += "techsetindicate=";
			// If the indicator table was never loaded, the ini default is saved.
			if (this.gridTable == null) {
				this.gridTable = DataUtils.parseNestedTable(getIniConfig().getString("techsetindicate", 8));
			}
			// Each row becomes its cells joined by ',' followed by '|': rows {"a","b"} and {"c"}
			// give "a,b|c|".
			for (int i = 0; i < this.gridTable.length; i++) {
				for (int j = 0; j < this.gridTable[i].length - 1; j++) {
					content += this.gridTable[i][j] + ",";
				}
				content += this.gridTable[i][this.gridTable[i].length - 1] + "|";
			}
			content += "\r\n";
			this.fontSize = this.columnX;// a changed general font reaches the labels with the save
			content += "mainfont=" + this.columnX + "\r\n";
			content += "hqfont=" + this.columnY + "\r\n";
			content += "lingheight=" + this.columnZ + "\r\n";
			content += "zxid=" + this.quoteMode + "\r\n";
			// A count still at -1 is saved as 0.
			content += "noreadmsgcount=" + (this.noReadMsgCount < 0 ? 0 : this.noReadMsgCount) + "\r\n";
			content += "hqmenuversion=" + this.hqMenuVersion + "\r\n";
			content += "hqmenucrc=" + this.hqMenuCrc + "\r\n";
			content += "hqmenucount=" + this.hqMenuCount + "\r\n";
			content += "activesmsinfo=" + this.activeSmsInfo + "\r\n";
			content += "xcscindexcrc=" + this.statusText + "\r\n";
			content += "xcscindexwidth=" + this.indexWidth + "\r\n";
			content += "xcscindexheight=" + this.lineHeight + "\r\n";
			content += "autostart=" + (this.autoStart ? 1 : 0) + "\r\n";
			content += "autoselect=" + (this.autoSelect ? 1 : 0) + "\r\n";
			content += "caogenshare=" + (this.autoRefresh ? 1 : 0) + "\r\n";
			content += "showcaogenchedankline=" + (this.autoLogin2 ? 1 : 0) + "\r\n";
			content += "inputajaxurl=" + this.cookieName + "\r\n";
			content += "presaveversion=" + this.cookiePath + "\r\n";
			cache.writeBytes(content.getBytes());
			cache.close();
		} catch (Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
	}

	public boolean isCodeGroupC(int code) {
		// 90, 112, 0x2300-0x2302, or any type whose high byte is 0x51.
		switch (code) {
		case 90:
		case 112:
		case 8960:
		case 8961:
		case 8962:
		case 20736:
			return true;
		default:
			switch (code & 65280) {
			case 20736:
				return true;
			default:
				return false;
			}
		}
	}

	public void loadConfig() {
		// Reads cache file 8 into the settings fields; a missing or empty file leaves every field
		// as it was. A missing key gives the current value for most numbers and "" for strings,
		// but true for every isFlagOn flag, because findLineValue then returns "-1", which ends
		// with "1".
		try {
			CacheFile cache = new CacheFile(8, false);
			byte[] cnt = cache.readAll();
			cache.close();
			if (cnt != null && cnt.length > 0) {
				String content = new String(cnt);
				if (!DataUtils.isNullOrEmpty(content)) {
					if (!getStringConfig(content, "USE", "").equals("") && !getStringConfig(content, "USE", "").equals("-1")) {
						cache.resetFile();
					} else {
						this.pageSize = getIntConfig(content, "runcount", this.pageSize);
						this.autoLogin = isFlagOn(content, "autologin");
						this.autoRefreshAddress = isFlagOn(content, "autorefreshaddress");
						this.accountNo = getStringConfig(content, "lasttradeaccount", "");
						this.lastSessionCode = getStringConfig(content, "lasttraderzrqaccount", "");
						this.brokerCode = getStringConfig(content, "lasttradefuturesaccount", "");
						this.isDebug2 = readBoolFlag(content, "istradelogout", true);
						this.saveTraderZrqAccount = isFlagOn(content, "savetraderzrqaccount");
						this.saveTradeAccount = isFlagOn(content, "savetradeaccount");
						this.isTargetBuild = isFlagOn(content, "savecompw");
						this.accountPassword = getStringConfig(content, "lasttradeacompw", "");
						this.jiaoyiZhanghaoAccount = getStringConfig(content, "jiaoyizhanghaoaccout", "");
						this.jiaoyiZhanghaoRzrqAccount = getStringConfig(content, "jiaoyizhanghaorzrqaccout", "");
						this.autoPushMsg = isFlagOn(content, "autopushmsg");
						this.enableSort = isFlagOn(content, "hqrefresh");
						this.enableFilter = isFlagOn(content, "issmall");
						this.hqRefreshTime = getIntConfig(content, "hqrefreshtime", this.hqRefreshTime);
						this.klineFuquan = getIntConfig(content, "klinefuquan", this.klineFuquan);
						String indic = getStringConfig(content, "techsetindicate", "");
						String indicDefault = getIniConfig().getString("techsetindicate", 8);
						// The saved indicator table is used only when it has as many rows as the
						// ini default; otherwise the default replaces it.
						if (indic == null || indic.length() == 0 || indic.equals("-1") || DataUtils.parseNestedTable(indic).length != DataUtils.parseNestedTable(indicDefault).length) {
							indic = indicDefault;
						}
						this.gridTable = DataUtils.parseNestedTable(indic);
						this.columnX = getIntConfig(content, "mainfont", this.columnX);
						this.columnY = getIntConfig(content, "hqfont", this.columnY);
						this.columnZ = getIntConfig(content, "lingheight", this.columnZ);
						// zxid is parsed as a number and turned back into text; a missing, zero or
						// negative value becomes "1" below.
						this.quoteMode = "" + getIntConfig(content, "zxid", -1);
						if (this.quoteMode == null || this.quoteMode.length() < 1 || DataUtils.parseIntSafe(this.quoteMode) < 1) {
							this.quoteMode = "1";
						}
						this.noReadMsgCount = getIntConfig(content, "noreadmsgcount", 0);
						this.hqMenuVersion = getStringConfig(content, "hqmenuversion", "");
						this.hqMenuCrc = getStringConfig(content, "hqmenucrc", "");
						this.hqMenuCount = getIntConfig(content, "hqmenucount", 0);
						this.activeSmsInfo = getStringConfig(content, "activesmsinfo", "");
						this.statusText = getStringConfig(content, "xcscindexcrc", "");
						// parseIntSafe handles the empty default used here when the key is
						// missing.
						this.indexWidth = DataUtils.parseIntSafe(getStringConfig(content, "xcscindexwidth", ""));
						this.lineHeight = DataUtils.parseIntSafe(getStringConfig(content, "xcscindexheight", ""));
						this.autoStart = isFlagOn(content, "autostart");
						this.autoSelect = isFlagOn(content, "autoselect");
						this.autoRefresh = isFlagOn(content, "caogenshare");
						this.autoLogin2 = isFlagOn(content, "showcaogenchedankline");
						this.cookieName = getStringConfig(content, "inputajaxurl", "");
						this.cookiePath = getStringConfig(content, "presaveversion", "");
					}
				}
			}
		} catch (Exception e) {
		}
	}

	public boolean isCodeGroupD(int code) {
		// 110-112, or high byte 0x21, 0x22 or 0x23.
		switch (code < 4096 ? code : (code & 65280)) {
		case 110:
		case 111:
		case 112:
		case 8448:
		case 8704:
		case 8960:
			return true;
		default:
			return false;
		}
	}

	public void savePushConfig() {
		// Writes the push settings to cache file 26 in the key=value form that loadPushConfig
		// reads.
		try {
			CacheFile cache = new CacheFile(26, false);
			try {
				cache = new CacheFile(26, true);
			} catch (Exception e) {
			}
			String content = "" + "autopushmsg=" + (this.autoPushMsg ? 1 : 0) + "\r\n";
			content += "pushonlywify=" + (this.isFrozen ? 1 : 0) + "\r\n";
			content += "noticewithsound=" + (this.noticeWithSound ? 1 : 0) + "\r\n";
			content += "noticewithshake=" + (this.isHighlighted ? 1 : 0) + "\r\n";
			content += "pushtimespan=" + this.highlightRow + "\r\n";
			content += "pushbegindate=" + this.headerText + "\r\n";
			content += "pushenddate=" + this.footerText + "\r\n";
			cache.writeBytes(content.getBytes());
			cache.close();
		} catch (Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
	}

	public boolean isCodeGroupE(int code) {
		// 112, or high byte 0x23.
		switch (code < 4096 ? code : (code & 65280)) {
		case 112:
		case 8960:
			return true;
		default:
			return false;
		}
	}

	public void loadPushConfig() {
		// A missing file leaves the fields as they were. A file without a flag reads that flag as
		// on, and one without pushtimespan reads it as 5.
		try {
			CacheFile cache = new CacheFile(26, false);
			byte[] cnt = cache.readAll();
			cache.close();
			if (cnt != null && cnt.length > 0) {
				String content = new java.lang.String(cnt);
				if (!DataUtils.isNullOrEmpty(content)) {
					this.autoPushMsg = isFlagOn(content, "autopushmsg");
					this.isFrozen = isFlagOn(content, "pushonlywify");
					this.noticeWithSound = isFlagOn(content, "noticewithsound");
					this.isHighlighted = isFlagOn(content, "noticewithshake");
					this.highlightRow = getIntConfig(content, "pushtimespan", 5);
					this.headerText = getStringConfig(content, "pushbegindate", "");
					this.footerText = getStringConfig(content, "pushenddate", "");
				}
			}
		} catch (Exception e) {
		}
	}

	public boolean isMessageCode(int code) {
		// The union of groups C, E, A and B.
		return isCodeGroupC(code) || isCodeGroupE(code) || isCodeGroupA(code) || isCodeGroupB(code);
	}

	public String loadFormattedData() {
		// Reads the record history from cache file 27. A line with exactly six '|' (seven fields)
		// gets "||" appended, so "a|b|c|d|e|f|g" becomes nine fields. Every line ends with "\r\n"
		// in the result, and any error gives "".
		String rv = "";
		try {
			CacheFile cache = new CacheFile(27, false);
			byte[] cnt = cache.readAll();
			cache.close();
			if (cnt != null && cnt.length > 0) {
				String content = new java.lang.String(cnt);
				String[] lines = DataUtils.splitToArray(content, "\r\n");
				if (lines != null) {
					// pad rows that have only seven fields with two empty ones
					for (int i = 0; i < lines.length; i++) {
						if (NetLinkSession.countChar(lines[i], '|') == 6) {
							lines[i] += "||";
						}
						rv += lines[i] + "\r\n";
					}
				} else {
					rv = content;
				}
			}
		} catch (Exception e) {
			rv = "";
		}
		return rv;
	}

	public void repaintTopHq(int firstCode) {
		// In full-screen mode nothing is resent.
		if (this.exitFlag)
			return;
		// Sends an empty packet to the card view of quote tab 1600, tech cycle 1601 or second
		// quote tab 1995. Other codes do nothing, and an error is logged.
		switch (firstCode) {
		case 1600:
			try {
				QuoteTabView.fundCard.sendPacket(new NetLinkSession(0, 0, null));
				break;
			} catch (Exception e) {
				LogUtil.logError("RC.repaintTopHq", Log.getStackTraceString(e));
			}
			break;
		case 1601:
			try {
				TechCycleView.fundCardView.sendPacket(new NetLinkSession(0, 0, null));
				break;
			} catch (Exception e) {
				LogUtil.logError("RC.repaintTopHq", Log.getStackTraceString(e));
			}
			break;
		case 1995:
			try {
				QuoteTabView2.fundCardView.sendPacket(new NetLinkSession(0, 0, null));
				break;
			} catch (Exception e) {
				LogUtil.logError("RC.repaintTopHq", Log.getStackTraceString(e));
			}
			break;
		}
	}

	public void loadDefaultSelfStock() {
		String content = "";
		saveRecord(content, true);
	}

	public String loadFormattedDataAlt() {
		// Same as loadFormattedData, but for cache file 28, which saveCache28 writes.
		String forAlternative = "";
		try {
			CacheFile cache = new CacheFile(28, false);
			byte[] cnt = cache.readAll();
			cache.close();
			if (cnt != null && cnt.length > 0) {
				String content = new java.lang.String(cnt);
				String[] lines = DataUtils.splitToArray(content, "\r\n");
				if (lines != null) {
					for (int i = 0; i < lines.length; i++) {
						if (NetLinkSession.countChar(lines[i], '|') == 6) {
							lines[i] += "||";
						}
						forAlternative += lines[i] + "\r\n";
					}
				} else {
					forAlternative = content;
				}
			}
		} catch (Exception e) {
			forAlternative = "";
		}
		return forAlternative;
	}

	public String loadStoredText() {
        // Search history from cache file 29, written by addSearchHistory; "" when it is missing.
        try {
            CacheFile cacheFile = new CacheFile(29, false);
            byte[] data = cacheFile.readAll();
            cacheFile.close();
            if (data != null && data.length > 0) return new String(data);
        } catch (Exception e) {
        }
        return "";
    }

	public void loadWelcomeImage() {
        // Cache file 22 holds the tag of the current welcome image. The ini URL is picked by
        // scaled screen height, and the tag (or 0 when there is none) is appended to it. A reply
        // "imageUrl|tag" whose tag differs downloads the image into slot 23 and stores the new
        // tag.
        String urlBase = "";
        CacheFile welcomeCache = new CacheFile(22, false);
        try {
            urlBase = welcomeCache.readText(0, welcomeCache.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String urlResource;
        int height = isFeatureBlocked(screenHeight);
        // On phone builds, 533 and up use the 800 URL, 480-532 the 480 URL, and below that the 320
        // URL. Other builds use 600, 1024 or 1280 by the upper bounds shown.
        if (config.enabled) {
            if (height>= 533) {
            	urlResource = getIniConfig().getString("tztwelcomeurl800", 1);
            } else{
            	if (height>= 480) {
            		urlResource = getIniConfig().getString("tztwelcomeurl480", 1);
            	} else {
            		urlResource = getIniConfig().getString("tztwelcomeurl320", 1);
            	}
            } 
        } else if (height<= 600) {
        	urlResource = getIniConfig().getString("tztwelcomeurl600", 1);
        } else if (height<= 1024) {
        	urlResource = getIniConfig().getString("tztwelcomeurl1024", 1);
        } else {
        	urlResource = getIniConfig().getString("tztwelcomeurl1280", 1);
        }
        if (!DataUtils.isNullOrEmpty(urlResource)) {
            String responseText = DataUtils.fetchUrlContent(urlBase.equals("") ? new StringBuilder(String.valueOf(urlResource) ).append(0).toString(): new StringBuilder(String.valueOf(urlResource)).append(urlBase).toString());
            if (!responseText.equals("")) {
                String[] urlParts = responseText.split("\\|");
                if (urlParts != null && urlParts.length > 1 && !urlParts[1].equals(urlBase)) {
                    Bitmap welcomeBitmap = DataUtils.downloadBitmap(urlParts[0]);
                    if (welcomeBitmap != null) {
                        try {
                            DataUtils.saveBitmap(23, welcomeBitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            welcomeCache.writeString(urlParts[1]);
                            welcomeCache.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

	public String loadStoredNotice() {
        // Notice text from cache file 32, written by saveCache32; "" when it is missing.
        try {
            CacheFile cacheFile = new CacheFile(32, false);
            byte[] data = cacheFile.readAll();
            cacheFile.close();
            if (data != null && data.length > 0) return new String(data);
        } catch (Exception e) {
        }
        return "";
    }

	public boolean isStandardMode() {
        // False only on builds 1600-1602 while no trade account is logged in.
        return config.left != 1600 && config.left != 1601 && config.left != 1602 || accountLoggedIn;
    }

	// Drops the open sockets of the four links (MainActivity.onResume's twin); each connects again
	// on its next request (SpeedTestView before it applies the sorted servers).
	public void resetLinks() {
		if (DataUtils.netCallbackFirst != null) DataUtils.netCallbackFirst.refresh();
		if (DataUtils.netCallbackSecond != null) DataUtils.netCallbackSecond.refresh();
		if (DataUtils.netCallbackThird != null) DataUtils.netCallbackThird.refresh();
		if (DataUtils.netCallbackFourth != null) DataUtils.netCallbackFourth.refresh();
	}

	// Connection state; ServerSettingsView resets it (-1) after saving servers, which drops the
	// links' sockets so the next request reaches the new servers.
	public void setState(int state) {
		currentState = state;
		if (state < 0) resetLinks();
	}

	// The server probe SpeedTestView times (action 213) on the hq link, answered to the page:
	// ServerSettingsView sends one to the freshly saved servers.
	public NetLinkSession createRequest(PageCallback page) {
		return new NetLinkSession(213, 0, page);
	}

	public void sendRequest(NetLinkSession session) {
		// Hands the session straight to its onFinish.
		session.onFinish();
	}

	/**
	 * Builds each enabled link's AddressInfo once from the ini (runAction). It then overrides the
	 * address from cache file 33 when that file has text, or writes the defaults there when it is
	 * empty. Finally it creates the four NetCallback links, or points existing ones at the new
	 * address.
	 */
	public void loadAddressConfig() {
        try {
            if (config.visible && jhAddress == null) {
                jhAddress = new AddressInfo(3);
                this.runAction(3, jhAddress);
            }
            if (config.isSupported() && hqAddress == null) {
                hqAddress = new AddressInfo(0);
                this.runAction(0, hqAddress);
            }
            if (config.isMarketTab() && jyAddress == null) {
                jyAddress = new AddressInfo(1);
                this.runAction(1, jyAddress);
            }
            if (config.isMarketPage() && infoAddress == null) {
                infoAddress = new AddressInfo(2);
                this.runAction(2, infoAddress);
            }
            CacheFile cacheFile = new CacheFile(33, false);
            byte[] data = cacheFile.readAll();
            cacheFile.close();
            if (data != null && data.length > 0) {
                String configText;
                // A file holding only empty text returns here, before the links below are created
                // or updated.
                if (DataUtils.isNullOrEmpty(configText = new String(data)))return;
                LogUtil.logError("AddressConfig","========GetAddressConfig()\r\n"+configText);
                if (config.isSupported()) {
                    hqAddress.qzMode = this.isFlagOn(configText,"forcehqaddressport");
                    hqAddress.holeAddress = this.getStringConfig(configText, "commhqaddress", hqAddress.holeAddressCache);
                    // Every host list must end with '&'; one is appended when it is missing.
                    if (!hqAddress.holeAddress.endsWith("&")) hqAddress.holeAddress = new StringBuilder(String.valueOf(hqAddress.holeAddress)).append("&").toString();
                    this.hqAddress.holeAddressCache = this.hqAddress.holeAddress;
                    LogUtil.logError("RefreshAddress","Rc#AddressConfig:GetAddressConfig,HoleAddress="+this.hqAddress.holeAddress);
                    hqAddress.qzAddress = this.getStringConfig(configText, "qzhqaddress", "");
                    hqAddress.suffix = this.getStringConfig(configText, "inputhqaddress", "");
                    hqAddress.count = this.getIntConfig(configText, "hqport", 7778);
                    // commhqport defaults to the hqport number, e.g. "7778".
                    hqAddress.unionAddress = this.getStringConfig(configText, "commhqport", new StringBuilder(String.valueOf(hqAddress.count)).toString());
                    hqAddress.buildConfig();
                }
                if (config.visible) {
                    this.jhAddress.qzMode = this.isFlagOn(configText,"forcejhaddressport");
                    this.jhAddress.holeAddress = this.getStringConfig(configText, "commjhaddress", "");
                    if (!this.jhAddress.holeAddress.endsWith("&")) this.jhAddress.holeAddress = new StringBuilder(String.valueOf(jhAddress.holeAddress)).append("&").toString();
                    this.jhAddress.holeAddressCache = this.jhAddress.holeAddress;
                    this.jhAddress.qzAddress = this.getStringConfig(configText, "qzjhaddress", "");
                    this.jhAddress.suffix = this.getStringConfig(configText, "inputjhaddress", "");
                    // Unlike the other links, the jh port defaults to its current count and has no
                    // union-address key.
                    this.jhAddress.count = this.getIntConfig(configText, "jhport", jhAddress.count);
                    this.jhAddress.buildConfig();
                }
                if (config.isMarketTab()) {
                    this.jyAddress.qzMode = this.isFlagOn(configText,"forcejyaddressport");
                    // The jy and info hosts default to the cached hq host.
                    this.jyAddress.holeAddress = this.getStringConfig(configText, "commjyaddress", this.hqAddress.holeAddressCache);
                    if (!this.jyAddress.holeAddress.endsWith("&")) this.jyAddress.holeAddress = new StringBuilder(String.valueOf(jyAddress.holeAddress)).append("&").toString();
                    this.jyAddress.holeAddressCache = this.jyAddress.holeAddress;
                    this.jyAddress.qzAddress = this.getStringConfig(configText, "qzjyaddress", "");
                    this.jyAddress.suffix = this.getStringConfig(configText, "inputjyaddress", "");
                    this.jyAddress.count = this.getIntConfig(configText, "jyport", 7778);
                    this.jyAddress.unionAddress = this.getStringConfig(configText, "commjyport", new StringBuilder(String.valueOf(this.jyAddress.count)).toString());
                    this.jyAddress.buildConfig();
                }
                if (config.isMarketPage()) {
                    this.infoAddress.qzMode = this.isFlagOn(configText,"forcezxaddressport");
                    this.infoAddress.holeAddress = this.getStringConfig(configText, "commzxaddress", this.hqAddress.holeAddressCache);
                    if (!this.infoAddress.holeAddress.endsWith("&")) this.infoAddress.holeAddress = new StringBuilder(String.valueOf(infoAddress.holeAddress)).append("&").toString();
                    this.infoAddress.holeAddressCache = this.infoAddress.holeAddress;
                    this.infoAddress.qzAddress = this.getStringConfig(configText, "qzzxaddress", "");
                    this.infoAddress.suffix = this.getStringConfig(configText, "inputzxaddress", "");
                    this.infoAddress.count = this.getIntConfig(configText, "zxport", 7778);
                    this.infoAddress.unionAddress = this.getStringConfig(configText, "commzxport", new StringBuilder(String.valueOf(this.infoAddress.count)).toString());
                    this.infoAddress.buildConfig();
                }
            } else {
            	this.saveAddressConfig();
            }
        } catch (Exception e) {
        }
        // Exceptions above are swallowed, and the links are still set up from whatever addresses
        // exist.
        if (config.visible) {
            if (DataUtils.netCallbackSecond == null) DataUtils.netCallbackSecond = new TztNetWork.NetCallback(MainApplication.getAppContext(), jhAddress.getAddress("GetAddressConfig()"), jhAddress.getCount(), cellSpacing);
            else DataUtils.netCallbackSecond.setAddress(jhAddress.getAddress("GetAddressConfig()"));
        }
        if (config.isSupported()) {
            if (DataUtils.netCallbackFirst == null) DataUtils.netCallbackFirst = new TztNetWork.NetCallback(MainApplication.getAppContext(), hqAddress.getAddress("GetAddressConfig()"), hqAddress.getCount(), cellSpacing);
            else DataUtils.netCallbackFirst.setAddress(hqAddress.getAddress("GetAddressConfig()"));
        }
        if (config.isMarketTab()) {
            if (DataUtils.netCallbackFourth == null) DataUtils.netCallbackFourth = new TztNetWork.NetCallback(MainApplication.getAppContext(), jyAddress.getAddress("GetAddressConfig()"), jyAddress.getCount(), cellSpacing);
            else DataUtils.netCallbackFourth.setAddress(jyAddress.getAddress("GetAddressConfig()"));
        }
        if (config.isMarketPage()) {
            if (DataUtils.netCallbackThird == null) DataUtils.netCallbackThird = new TztNetWork.NetCallback(MainApplication.getAppContext(), infoAddress.getAddress("GetAddressConfig()"), infoAddress.getCount(), cellSpacing);
            else DataUtils.netCallbackThird.setAddress(infoAddress.getAddress("GetAddressConfig()"));
        }
    }

	public void saveAddressConfig() {
        // Writes the enabled links' settings in the key=value form that loadAddressConfig reads; a
        // link whose flag is off is left out.
        try {
        	CacheFile cacheFile = new CacheFile(33, false);
            try {
                cacheFile = new CacheFile(33, true);
            } catch (Exception e) {
            }
        	String configText = "";
            if (config.isSupported()) {
            	configText = new StringBuilder(String.valueOf(configText)).append("forcehqaddressport=").append(hqAddress.qzMode ? "1" : "0").append("\r\n").toString();
                configText = new StringBuilder( String.valueOf(configText)).append("qzhqaddress=").append(hqAddress.qzAddress).append("\r\n").toString();
                configText = new StringBuilder(String.valueOf(configText)).append("inputhqaddress=").append(hqAddress.suffix).append("\r\n").toString();
                configText = new StringBuilder(String.valueOf(configText)).append("commhqaddress=").append(hqAddress.holeAddress).append("\r\n").toString();
                configText = new StringBuilder(String.valueOf(configText)).append("hqport=").append(hqAddress.count).append("\r\n").toString();
                configText = new StringBuilder(String.valueOf(configText)).append("commhqport=").append(hqAddress.unionAddress).append("\r\n").toString();
            }
            if (config.visible) {
            	configText = new StringBuilder(String.valueOf(configText)).append("forcejhaddressport=").append(jhAddress.qzMode ? "1" : "0") .append("\r\n").toString();
                configText = new StringBuilder(String.valueOf(configText)).append("qzjhaddress=").append(jhAddress.qzAddress) .append("\r\n").toString();
                configText = new StringBuilder(String.valueOf(configText)).append("inputjhaddress=").append(jhAddress.suffix) .append("\r\n").toString();
                configText = new StringBuilder(String.valueOf(configText)).append("commjhaddress=").append(jhAddress.holeAddress) .append("\r\n").toString();
                configText = new StringBuilder(String.valueOf(configText)).append("jhport=").append(jhAddress.count) .append("\r\n").toString();
            }
            if (config.isMarketTab()) {
            	configText = new StringBuilder(String.valueOf(configText)).append("forcejyaddressport=").append(jyAddress.qzMode ? "1" : "0") .append("\r\n").toString();
                configText = new StringBuilder(String.valueOf(configText)).append("qzjyaddress=").append(jyAddress.qzAddress) .append("\r\n").toString();
                configText = new StringBuilder(String.valueOf(configText)).append("inputjyaddress=").append(jyAddress.suffix) .append("\r\n").toString();
                configText = new StringBuilder(String.valueOf(configText)).append("commjyaddress=").append(jyAddress.holeAddress) .append("\r\n").toString();
                configText = new StringBuilder(String.valueOf(configText)).append("jyport=").append(jyAddress.count) .append("\r\n").toString();
                configText = new StringBuilder(String.valueOf(configText)).append("commjyport=").append(jyAddress.unionAddress) .append("\r\n").toString();
            }
            if (config.isMarketPage()) {
            	configText = new StringBuilder(String.valueOf(configText)).append("forcezxaddressport=").append(infoAddress.qzMode ? "1" : "0").append("\r\n").toString();
                configText = new StringBuilder(String.valueOf(configText)).append("qzzxaddress=").append(infoAddress.qzAddress).append("\r\n").toString();
                configText = new StringBuilder(String.valueOf(configText)).append("inputzxaddress=").append(infoAddress.suffix).append("\r\n").toString();
                configText = new StringBuilder(String.valueOf(configText)).append("commzxaddress=").append(infoAddress.holeAddress).append("\r\n").toString();
                configText = new StringBuilder(String.valueOf(configText)).append("zxport=").append(infoAddress.count).append("\r\n").toString();
                configText = new StringBuilder(String.valueOf(configText)).append("commzxport=").append(infoAddress.unionAddress).append("\r\n").toString();
            }
            LogUtil.logError("AddressConfig","========SaveAddressConfig()\r\n"+configText);
            cacheFile.writeBytes(configText.getBytes());
            cacheFile.close();
        } catch (Exception e) {
        	LogUtil.logError("error",LogUtil.getStackTrace( e));
        }
    }

	public void reloadTabItems() {
        // Saves the recent list to cache file 24 without force.
        saveAdList(pageStack, 24, false);
    }

	// Scales a value by colorMain / 160 (density-style conversion).
	public int isFeatureBlocked(int value) {
        // Example: at 480 dpi, 100 becomes 300. Integer division truncates, so at 240 dpi 15
        // becomes 22 rather than 22.5.
        return colorMain * value / 160;
    }

	public int getIntConfig(String configText, String key, int defaultValue) {
        String configValue = this.findLineValue(configText, key, true);
        // findLineValue returning "-1" means the key is absent, in which case the default is
        // used. As a result, a stored value of literally -1 can never be read back.
        return !configValue.equals("-1") ? DataUtils.parseIntSafe(configValue) : defaultValue;
    }

	public String getStringConfig(String configText, String key, String defaultValue) {
        String configValue = this.findLineValue(configText, key, true);
        // A missing key gives the default, and so does a stored value of -1.
        return !configValue.equals("-1") ? configValue : defaultValue;
    }

	public String joinTabItems(Vector PageItems) {
        // Joins stocks as "code|market," pairs, so two stocks give "600000|17,000001|33," with the
        // trailing comma kept. Entries that are null or whose code is "--" are removed from the
        // vector itself. A null vector gives "".
        String itemCodes = "";
        if (PageItems != null) {
            for(int i = 0; i < PageItems.size(); ++i) {
                StockKey stockItem = (StockKey) PageItems.elementAt(i);
                if (stockItem != null) {
                    if (stockItem.code.equals("--")) {
                    	PageItems.remove(i);
                        --i;
                        continue;
                    }
                    itemCodes = new StringBuilder(String.valueOf(itemCodes)).append(stockItem.code).append("|").append(stockItem.marketType).append(",").toString();
                    continue;
                }
                PageItems.remove(i);
                i--;
            }
            if (itemCodes.startsWith(",")) itemCodes = itemCodes.substring(1, itemCodes.length());
            return itemCodes;
        }
        new java.util.Vector();
        return itemCodes;
    }

	public synchronized void showOverlay(int actionCode, int currentScreen) {
        // Shows a screen's guide only once. The flag is cleared and saved to cache file 31 before
        // the image is shown, so the guide stays off on later runs. The image covers the clip area
        // at alpha 160 of 255, with key and touch listeners attached.
        if (this.featureFlags[currentScreen]) {
        	ImageView overlayImage = new ImageView(this.currentActivity);
        	overlayImage.setOnKeyListener(new DismissOnKeyListener(this));
        	overlayImage.setOnTouchListener(new DismissOnTouchListener(this));
            this.featureFlags[currentScreen] = false;
            this.saveFeatureTips();
            overlayImage.setImageBitmap(this.bitmap);
            overlayImage.setLayoutParams(new LinearLayout.LayoutParams(this.colorText, this.colorDown));
            overlayImage.setAlpha(160);
            this.popupWindow = new PopupWindow(overlayImage, this.colorText, this.colorDown, true);
            this.popupWindow.showAtLocation(overlayImage, Gravity.CENTER, 0, 0);
            this.actionCode = actionCode;
            if (this.popupWindow == null) return;
        }
    }

	// Stores the PARAM_INFOSTRING parameter for the chosen action.
	public void applyParamInfo(int param, int index, String[][] optionsTable) {
        // For most actions the value is column 4 of the chosen options row. 20193 stores "56",
        // 20194 and 20198 store "", and 20195 leaves the parameter alone.
        switch(param){
		case 20191:
			DataUtils.putConfigValue("PARAM_INFOSTRING", optionsTable[index][4]);
			break;
		case 20192:
			DataUtils.putConfigValue("PARAM_INFOSTRING", optionsTable[index][4]);
			break;
		case 20193:
			DataUtils.putConfigValue("PARAM_INFOSTRING", "56");
			break;
		case 20194:
			DataUtils.putConfigValue("PARAM_INFOSTRING", "");
			break;
		case 20195:
			break;
		case 20196:
			DataUtils.putConfigValue("PARAM_INFOSTRING", optionsTable[index][4]);
			break;
		case 20197:
			DataUtils.putConfigValue("PARAM_INFOSTRING", optionsTable[index][4]);
			break;
        case 20198:
        	DataUtils.putConfigValue("PARAM_INFOSTRING", "");
			break;
        default:
            // Actions 20610-20619 store the self-stock list in joinTabItems form instead.
            if (param>= 20610 && param< 20620) {
                if (DataUtils.isEmptyVector(selfStocks)) loadDefaultSelfStock();
                DataUtils.putConfigValue("PARAM_INFOSTRING", joinTabItems(selfStocks));
                break;
            }
            DataUtils.putConfigValue("PARAM_INFOSTRING", optionsTable[index][4]);
            break;
        }
    }

    public void loadZxAddress(AddressInfo address) {
        // Fills the info link from tztZxHost and tztZxPort in the ini. unionAddress always takes
        // the ini port plus '&'. In forced mode (qzMode) count keeps its previous port, and a
        // negative port becomes 7778.
        address.holeAddressCache = getIniConfig().getString("tztZxHost", 0);
        if (!address.holeAddressCache.endsWith("&")) {
            address.holeAddressCache = new StringBuilder(String.valueOf(address.holeAddressCache)).append("&").toString();
        }
        address.holeAddress = address.holeAddressCache;
        int oldPort = address.count;
        address.count = DataUtils.parseIntSafe(getIniConfig().getString("tztZxPort", 0));
        address.unionAddress = new StringBuilder(String.valueOf(address.count)).append("&").toString();
        if (address.qzMode) {
            address.count = oldPort;
        }
        if (address.count < 0) {
            address.count = 7778;
        }
    }

    public synchronized void onPacket(NetLinkSession session, PageCallback page) {

    }

    public void onBind(PageCallback page) {

    }

    public void dispatchClick(PageCallback page, View view, ViewState state,
            Bounds bounds, int code, String param, boolean flag1, boolean flag2) {
        // Routes a tapped code. Phone builds (config.enabled) ignore a repeat of the current
        // config.limit page. Unlisted codes without a device login start that login, except on
        // build 2700. Anything else goes to the group's onAction.
        ViewGroupBase base = this.asViewGroupBase(view);
        if (AppController.config.enabled) {
            if (base != null) {
                // A tap on config.limit while that page (matched by its viewState.columnCount) is
                // already shown is ignored.
                if (code == AppController.config.limit) {
                    View child = base.findChildByTag(code);
                    if ((child instanceof InfoPanelView ? ((InfoPanelView) child).viewState.columnCount
                            : child instanceof GridPage ? ((GridPage) child).viewState.columnCount : 0) == code) {
                        return;
                    }
                }
                // setDefaultServerPort keeps the code so that the page can reopen after the login.
                if (AppController.config.left != 2700 && !AppController.loginPending && !AppController.isListedCode(code)) {
                    AppController.setDefaultServerPort(code);
                    this.handleLoginRequest(page);
                } else {
                    base.onAction(state, view, code, param, flag1, flag2);
                }
            }
        } else if (base != null) {
            // Pad builds check the device login, then trade login (2050), margin login (4020) and
            // login 4691 in turn, saving the code each time. A code with an extra digit opens the
            // matching pad panel. Anything else only clears the busy state of the page already
            // shown.
            int redirected = 0;
            int pageCode;
            // codes above 10000 may stand for a page code followed by one extra digit
            if (code > 10000 && check_access(code)) {
                pageCode = code / 10;
                redirected = 1;
            } else {
                pageCode = code;
            }
            if (!AppController.isListedCode(pageCode) && !AppController.loginPending && !AppController.isLoginPending()) {
                AppController.setDefaultServerPort(code);
                this.handleLoginRequest(page);
            } else if (AppController.isMenuAllowed(pageCode, 0) && !AppController.accountLoggedIn) {
                AppController.setDefaultServerPort(code);
                this.showPopup(2050, null, null, base);
            } else if (AppController.isIn40xx(pageCode) && !AppController.amLoggedIn) {
                AppController.setDefaultServerPort(code);
                this.showPopup(4020, null, null, base);
            } else if (AppController.isIn4690Range(pageCode) && !AppController.quoteLoaded) {
                // The 4691 gate saves pageCode, while the other gates save the raw code.
                AppController.setDefaultServerPort(pageCode);
                this.showPopup(4691, null, null, base);
            } else if (pageCode > 10000 && check_access(pageCode)) {
                int subCode = pageCode / 10;
            } else if (redirected != 0) {
                switch (pageCode) {
                    case 1061:
                        ((PadViewGroup) base).openLink("tztdgzqcftrooturl", 1061);
                        ((PadViewGroup) base).setTitle("\u8d22\u5bcc\u901a");
                        break;
                    case 1071:
                        if (!DataUtils.isNullOrEmpty(DataUtils.takeConfigValue("PARAM_HTTPServer", false))) {
                            ((PadViewGroup) base).pendingUrl = null;
                            ((PadViewGroup) base).openLinkWithFlag("tztdgzqcftrooturl", 1061, true);
                            ((PadViewGroup) base).setTitle("\u8d22\u5bcc\u901a");
                        }
                        break;
                    case 1072:
                        ((PadViewGroup) base).openLink("tztdgzqcfthudongurl", 1072);
                        ((PadViewGroup) base).setTitle("TQ\u4e92\u52a8");
                        break;
                    case 1630:
                        ((PadViewGroup) base).selectCode(pageCode);
                        ((PadViewGroup) base).setTitle("\u6295\u8d44\u5feb\u901f");
                        break;
                    case 1962:
                        ((PadViewGroup) base).selectCode(pageCode);
                        ((PadViewGroup) base).setTitle("\u6211\u7684\u7092\u8ddf");
                        break;
                    case 2005:
                        this.showPopup(pageCode, null, null, this.asViewGroupBase(view));
                        break;
                    case 2103:
                    case 2104:
                    case 2151:
                    case 2152:
                    case 12319:
                        ((PadViewGroup) base).setTitle("");
                        ((PadViewGroup) base).markCode(pageCode);
                        ((PadViewGroup) base).findPanel(((PadViewGroup) base).panel).refreshList(((PadViewGroup) base).list, "2103");
                        break;
                    case 2117:
                        ((PadViewGroup) base).setTitle("");
                        ((PadViewGroup) base).resetCode(pageCode);
                        break;
                    case 4001:
                    case 4002:
                        ((PadViewGroup) base).setTitle("");
                        ((PadViewGroup) base).loadCode(pageCode);
                        ((PadViewGroup) base).findPanel(((PadViewGroup) base).panel).refreshList(((PadViewGroup) base).list, "4001");
                        break;
                    case 4015:
                        ((PadViewGroup) base).setTitle("");
                        ((PadViewGroup) base).showCode(pageCode);
                        break;
                    case 4026:
                        ((PadViewGroup) base).showCode(pageCode);
                        ((PadViewGroup) base).setTitle("\u62c5\u4fdd\u54c1\u5212\u8f6c");
                        break;
                    default:
                        break;
                }
            } else {
                // Without a redirect, the page for this code is expected to be a child already;
                // only its busy state is reset.
                View child = base.findChildByTag(pageCode);
                if (child instanceof MyScrollView) {
                    child = ((MyScrollView) child).content;
                }
                // A missing child falls back to page 2100 when the state is 2116, or reopens the
                // default code when it is 2001.
                if (child == null) {
                    if (state.columnCount == 2116) {
                        child = base.findChildByTag(2100);
                        if (child instanceof MyScrollView) {
                            child = ((MyScrollView) child).content;
                        }
                    } else if (state.columnCount == 2001 && base != null) {
                        ((PadViewGroup) base).openDefault(DataUtils.defaultCode, false);
                        return;
                    }
                }
                if (child instanceof ProtocolCallback) {
                    ((ProtocolCallback) child).setBusy(false);
                }
            }
        }
    }

    public void writeSection(String content, int sectionId) {
        try {
            // Replaces one "start=[id]\r\n...end=[id]" section of cache file 30 and appends the
            // new copy at the end. The old text is read before the file is reopened for writing.
            CacheFile file = new CacheFile(30, false);
            byte[] data = file.readAll();
            try {
                file = new CacheFile(30, true);
            } catch (Exception ignored) {
            }

            String text = "";
            String startTag = "start=[" + sectionId + "]\r\n";
            String endTag = "end=[" + sectionId + "]";
            // drop the old copy of this section before appending the new one
            if (data != null) {
                text = new String(data);
                // Example: "start=[1]\r\nxend=[1]start=[2]\r\nyend=[2]" with content "z" for id 1
                // becomes "start=[2]\r\nyend=[2]start=[1]\r\nzend=[1]". A start tag without its
                // end tag drops everything after it.
                int start = text.indexOf(startTag);
                if (start >= 0) {
                    int end = text.indexOf(endTag);
                    if (end >= 0) {
                        text = new StringBuilder(String.valueOf(text.substring(0, start)))
                                .append(text.substring(endTag.length() + end, text.length())).toString();
                    } else {
                        text = text.substring(0, start);
                    }
                }
            }

            file.writeBytes(new StringBuilder(String.valueOf(text)).append(startTag).append(content).append(endTag)
                    .toString().getBytes());
            file.close();
        } catch (Exception e) {
            LogUtil.logError("error", LogUtil.getStackTrace(e));
        }
    }

    public synchronized void saveRecord(String record, boolean replace) {
        try {
            String trimmed;
            // Puts a record in front of the history in cache file 27, or replaces the history when
            // replace is set. A trailing blank line is cut to a single "\r\n", and a record that
            // is only "\r\n" adds nothing.
            if (record.endsWith("\r\n\r\n")) {
                trimmed = record.substring(0, record.length() - 2);
            } else {
                trimmed = record;
            }

            String head = trimmed.equals("\r\n") ? "" : trimmed;
            String history;
            if (!replace) {
                history = this.loadFormattedData();
            } else {
                history = "";
            }

            // keep only the first 49 lines of the older records
            if (NetLinkSession.countChar(history, 13) >= 50) {
                String rest = history;
                history = "";
                for (int line = 0; line < 49; line++) {
                    int pos = rest.indexOf("\r\n");
                    if (pos >= 0) {
                        history = new StringBuilder(String.valueOf(history)).append(rest.substring(0, pos + 2)).toString();
                        pos += 2;
                        rest = rest.substring(pos, rest.length());
                    }
                }
            }

            String all = new StringBuilder(String.valueOf(head)).append(history).toString();
            CacheFile file = new CacheFile(27, false);
            try {
                file = new CacheFile(27, true);
            } catch (Exception ignored) {
            }

            file.writeBytes(all.getBytes());
            file.close();
        } catch (Exception e) {
            LogUtil.logError("error", LogUtil.getStackTrace(e));
        }
    }

    public void saveAdList(Vector stocks, int fileId, boolean force) {
        // Writes stocks to the cache file as "name,code,market|" entries, so one stock
        // ("A","600000",17) gives "A,600000,17|". A null vector writes nothing.
        if (stocks != null) {
            try {
                String text = "";
                for (int i = 0; i < stocks.size(); i++) {
                    StockKey key = (StockKey) stocks.elementAt(i);
                    text = new StringBuilder(String.valueOf(text)).append(key.codeName).append(",").append(key.code)
                            .append(",").append(key.marketType).append("|").toString();
                }

                // Without force, an empty list is written only when the file holds at most one
                // stock; force always writes.
                if (DataUtils.isNullOrEmpty(text) && !force) {
                    int empty = stocks.size() <= 0 ? 1 : 0;
                    Vector saved = this.readStocks(fileId);
                    if (empty == 0 || saved.size() > 1) {
                        return;
                    }
                }

                CacheFile file = new CacheFile(fileId, true);
                file.writeBytes(text.getBytes());
                file.close();
                return;
            } catch (Exception e) {
                LogUtil.logError("error", LogUtil.getStackTrace(e));
            }
        }
    }

    public void addItem(boolean remove, StockKey key) {
        this.addItemTo(remove, key, AppController.currentActivity);
    }

    public void addItemTo(boolean remove, StockKey key, Activity activity) {
        // Removes any equal key from the self-stock list and, unless remove is set, appends the
        // key at the end. loadSelfStocks then reorders the list against the default and saves
        // cache file 25.
        key.remove(AppController.selfStocks);
        if (!remove) {
            AppController.selfStocks.addElement(key);
        }

        AppController.getInstance().loadSelfStocks();
    }

    public void bindQuote(long[] values, int decimals, int stockType) {
        // Turns the decoded quote array into display strings and colours on accountManager.
        // values[0] is the reference that every price colour is measured against. The stock type
        // chooses the field set: index types (isCodeGroupA), fund types (isFundTypeCode), types
        // above 8192, or the full set for all others.
        if (values == null) {
            return;
        }

        long reference = values[0];
        this.accountManager.setLastLap(DataUtils.formatSignedValue(values[4], false, true, decimals, stockType));
        this.accountManager.setSector3Ms(DataUtils.getChangeColor(values[4], reference));
        // When values[4] is 0, the change fields show zero instead of values[29] and values[30],
        // and the case is logged.
        if (values[4] == 0L) {
            LogUtil.logError("m_pStockData", "    m_pStockData=" + this.accountManager.getLastLap() + ";" + values[4]);
        }

        this.accountManager.setPitTime(DataUtils.formatSignedValue(values[4] == 0L ? 0L : values[29], false,
                values[4] == 0L, decimals, stockType));
        this.accountManager.setPitCountColor(DataUtils.getChangeColor(values[29], 0L));
        this.accountManager.setFuelPct(DataUtils.formatPercent(values[4] == 0L ? 0L : values[30], 10000, false));
        this.accountManager.setIntervalColor(this.accountManager.getPitCountColor());
        this.accountManager.setBestLap(DataUtils.formatSignedValue(values[0], false, true, decimals, stockType));
        this.accountManager.setSector1Ms(DataUtils.getChangeColor(reference, reference));
        this.accountManager.setTyreCompound(DataUtils.formatSignedValue(values[1], false, true, decimals, stockType));
        this.accountManager.setRankColor(DataUtils.getChangeColor(values[1], reference));
        this.accountManager.setGapToLeader(DataUtils.formatSignedValue(values[2], false, true, decimals, stockType));
        this.accountManager.setGapMs(DataUtils.getChangeColor(values[2], reference));
        this.accountManager.setIntervalAhead(DataUtils.formatSignedValue(values[3], false, true, decimals, stockType));
        this.accountManager.setPositionColor(DataUtils.getChangeColor(values[3], reference));
        switch (stockType) {
            case 16:
            case 32:
            case 4352:
            case 4608: {
                String volume = values[5] > 100000000L
                        ? new StringBuilder(String.valueOf(DataUtils.formatSignedValue(values[5] / 100000L, false, true, 2, stockType)))
                                .append("\u4ebf").toString()
                        : values[5] > 10000L
                                ? new StringBuilder(String.valueOf(values[5] / 10000L)).append("\u4e07").toString()
                                : new StringBuilder(String.valueOf(values[5])).toString();
                this.accountManager.setPenalty(volume);
                String amount = values[6] > 10000000L
                        ? new StringBuilder(String.valueOf(DataUtils.formatSignedValue(values[6] / 10000L, false, true, 2, stockType)))
                                .append("\u4ebf").toString()
                        : values[6] > 1000L
                                ? new StringBuilder(String.valueOf(values[6] / 1000L)).append("\u4e07").toString()
                                : new StringBuilder(String.valueOf(values[6] * 10L)).toString();
                this.accountManager.setGrid(amount);
                String value9 = values[9] > 100000000L
                        ? new StringBuilder(String.valueOf(values[9] / 100000000L)).append("\u4ebf").toString()
                        : values[9] > 10000L
                                ? new StringBuilder(String.valueOf(values[9] / 10000L)).append("\u4e07").toString()
                                : new StringBuilder(String.valueOf(values[9])).toString();
                this.accountManager.setSpeedKmh(value9);
                String value10 = values[10] > 100000000L
                        ? new StringBuilder(String.valueOf(values[10] / 100000000L)).append("\u4ebf").toString()
                        : values[10] > 10000L
                                ? new StringBuilder(String.valueOf(values[10] / 10000L)).append("\u4e07").toString()
                                : new StringBuilder(String.valueOf(values[10])).toString();
                this.accountManager.setTyreAge(value10);
                this.accountManager.setErsPct(DataUtils.formatPercent(values[13], 10000, false));
                this.accountManager.setGapMsAhead(DataUtils.getChangeColor(values[13], 0L));
                this.accountManager.setKersStatus(new StringBuilder(String.valueOf(values[14])).toString());
                this.accountManager.setLastLapMsAlt(DataUtils.getChangeColor(values[14], 0L));
                DataUtils.formatAmount(values[7], 0, 0);
                this.accountManager.setEngineMode(new StringBuilder(String.valueOf(values[7])).toString());
                DataUtils.formatAmount(values[15], 0, 0);
                // A negative values[15] is shown as "--".
                this.accountManager.setGear(values[15] < 0L ? "--" : new StringBuilder(String.valueOf(values[15])).toString());
                DataUtils.formatAmount(values[8], 0, 0);
                this.accountManager.setFuelLaps(new StringBuilder(String.valueOf(values[8])).toString());
                this.accountManager.setThrottlePct(DataUtils.formatPercent(values[31], 10000, false));
                break;
            }
            case 81:
            case 82:
            case 83:
            case 33024:
            case 33280:
            case 33536: {
                this.accountManager.setThrottlePct(DataUtils.formatPercent(values[33], 10000, false));
                this.accountManager.setBestLapDelta(DataUtils.formatSignedValue(values[13], false, true, decimals, stockType));
                this.accountManager.setFuelMsAlt(DataUtils.getChangeColor(values[13], reference));
                this.accountManager.setOilPressure(new StringBuilder(String.valueOf(DataUtils.formatDecimal(values[14], 2, 0))).toString());
                this.accountManager.setSectorTime1(DataUtils.formatSignedValue(values[7], false, true, decimals, stockType));
                this.accountManager.setBestSectorMs(DataUtils.getChangeColor(values[7], reference));
                this.accountManager.setFuelConsumption(new StringBuilder(String.valueOf(DataUtils.formatDecimal(values[8], 2, 0))).toString());
                this.accountManager.setPositionText(new StringBuilder(String.valueOf(DataUtils.formatDecimal(values[27], 2, 0))).toString());
                break;
            }
            default: {
                this.accountManager.setBestLapDelta(DataUtils.formatSignedValue(values[13], false, true, decimals, stockType));
                this.accountManager.setFuelMsAlt(DataUtils.getChangeColor(values[13], reference));
                this.accountManager.setOilPressure(new StringBuilder(String.valueOf(DataUtils.formatDecimal(values[14], 2, 0))).toString());
                this.accountManager.setSectorTime1(DataUtils.formatSignedValue(values[7], false, true, decimals, stockType));
                this.accountManager.setBestSectorMs(DataUtils.getChangeColor(values[7], reference));
                this.accountManager.setFuelConsumption(new StringBuilder(String.valueOf(DataUtils.formatDecimal(values[8], 2, 0))).toString());
                // Types above 8192 take this short set of values divided by 100 and return without
                // the full set below.
                if (stockType > 70 && stockType > 8192) {
                    this.accountManager.setErsPct(DataUtils.formatPercent(values[31], 10000, false));
                    this.accountManager.setGapMsAhead(DataUtils.getChangeColor(values[31], 0L));
                    this.accountManager.setKersStatus(new StringBuilder(String.valueOf(values[32] / 100L)).toString());
                    this.accountManager.setLastLapMsAlt(this.accountManager.getSpeedMs());
                    this.accountManager.setPenalty(new StringBuilder(String.valueOf(values[5] / 100L)).toString());
                    this.accountManager.setPitStatus(new StringBuilder(String.valueOf(values[9] / 100L)).toString());
                    this.accountManager.setPositionText(new StringBuilder(String.valueOf(values[27] / 100L)).toString());
                    this.accountManager.setBrakeBias(new StringBuilder(String.valueOf(values[19] / 100L)).toString());
                    this.accountManager.setLapCount(new StringBuilder(String.valueOf(values[15] / 100L)).toString());
                    this.accountManager.setPitStops(new StringBuilder(String.valueOf(values[17] / 100L)).toString());
                    this.accountManager.setManufacturer(new StringBuilder(String.valueOf(DataUtils.formatDecimal(values[21], 2, 0))).toString());
                    this.accountManager.setSector1(new StringBuilder(String.valueOf(values[22] / 100L)).toString());
                    this.accountManager.setDefaultColor(DataUtils.getChangeColor(values[22], reference));
                    this.accountManager.setSector3(new StringBuilder(String.valueOf(values[23] / 100L)).toString());
                    this.accountManager.setPitColor(DataUtils.getChangeColor(values[23], reference));
                    this.accountManager.setGapAhead(new StringBuilder(String.valueOf(values[25] / 100L)).toString());
                    this.accountManager.setPitDuration(DataUtils.getChangeColor(values[25], reference));
                    this.accountManager.setPositionText(new StringBuilder(String.valueOf(values[27] / 100L)).toString());
                    break;
                }

                this.accountManager.setRpm(DataUtils.formatSignedValue(values[28], false, true, decimals, stockType));
                this.accountManager.setSpeedMs(DataUtils.getChangeColor(values[28], reference));
                this.accountManager.setPenalty(new StringBuilder(String.valueOf(values[5] / 100L)).toString());
                String amount = values[6] > 100000000L
                        ? new StringBuilder(String.valueOf(DataUtils.formatSignedValue(values[6] / 100000L, false, true, decimals, stockType)))
                                .append("\u4ebf").toString()
                        : values[6] > 10000L
                                ? new StringBuilder(String.valueOf(values[6] / 10000L)).append("\u4e07").toString()
                                : new StringBuilder(String.valueOf(values[6])).toString();
                this.accountManager.setGrid(amount);
                this.accountManager.setPositionText(new StringBuilder(String.valueOf(values[27] / 100L)).toString());
                this.accountManager.setRankText(DataUtils.formatPercent(values[34], 10000, false));
                this.accountManager.setErsPct(DataUtils.formatPercent(values[31], 10000, false));
                this.accountManager.setGapMsAhead(DataUtils.getChangeColor(values[31], 0L));
                this.accountManager.setKersStatus(new StringBuilder(String.valueOf(DataUtils.formatDecimal(values[32], 2, 0))).toString());
                this.accountManager.setLastLapMsAlt(DataUtils.getChangeColor(values[32], 0L));
                this.accountManager.setLapCount(new StringBuilder(String.valueOf(DataUtils.formatDecimal(values[35], 2, 0))).toString());
                this.accountManager.setPitStops(new StringBuilder(String.valueOf(DataUtils.formatDecimal(values[36], 2, 0))).toString());
                this.accountManager.setBrakeWear(DataUtils.formatSignedValue(values[25], false, true, decimals, stockType));
                this.accountManager.setSpeedColorMs(DataUtils.getChangeColor(values[25], reference));
                this.accountManager.setErsCharge(new StringBuilder(String.valueOf(DataUtils.formatDecimal(values[26], 2, 0))).toString());
                this.accountManager.setTyreWearRear(DataUtils.formatSignedValue(values[23], false, true, decimals, stockType));
                this.accountManager.setPitStatusColor(DataUtils.getChangeColor(values[23], reference));
                this.accountManager.setDrsStatus(new StringBuilder(String.valueOf(DataUtils.formatDecimal(values[24], 2, 0))).toString());
                this.accountManager.setTyreWearFront(DataUtils.formatSignedValue(values[17], false, true, decimals, stockType));
                this.accountManager.setPenaltyColor(DataUtils.getChangeColor(values[17], reference));
                this.accountManager.setGearText(new StringBuilder(String.valueOf(DataUtils.formatDecimal(values[18], 2, 0))).toString());
                this.accountManager.setBestSectorDelta(DataUtils.formatSignedValue(values[15], false, true, decimals, stockType));
                this.accountManager.setGridMs(DataUtils.getChangeColor(values[15], reference));
                this.accountManager.setThrottle(new StringBuilder(String.valueOf(DataUtils.formatDecimal(values[16], 2, 0))).toString());
                this.accountManager.setSectorTime2(DataUtils.formatSignedValue(values[9], false, true, decimals, stockType));
                this.accountManager.setLapMsAlt(DataUtils.getChangeColor(values[9], reference));
                this.accountManager.setErsMode(new StringBuilder(String.valueOf(DataUtils.formatDecimal(values[10], 2, 0))).toString());
                this.accountManager.setSectorTime3(DataUtils.formatSignedValue(values[11], false, true, decimals, stockType));
                this.accountManager.setIntervalMs(DataUtils.getChangeColor(values[11], reference));
                this.accountManager.setTyrePressure(new StringBuilder(String.valueOf(DataUtils.formatDecimal(values[12], 2, 0))).toString());
                this.accountManager.setLapDelta(DataUtils.formatSignedValue(values[19], false, true, decimals, stockType));
                this.accountManager.setTyreMs(DataUtils.getChangeColor(values[19], reference));
                this.accountManager.setBrakeTemp(new StringBuilder(String.valueOf(DataUtils.formatDecimal(values[20], 2, 0))).toString());
                this.accountManager.setLastLapDelta(DataUtils.formatSignedValue(values[21], false, true, decimals, stockType));
                this.accountManager.setClockMs(DataUtils.getChangeColor(values[21], reference));
                this.accountManager.setEngineTemp(new StringBuilder(String.valueOf(DataUtils.formatDecimal(values[22], 2, 0))).toString());
                this.accountManager.setThrottlePct(DataUtils.formatPercent(values[33], 10000, false));
                this.accountManager.setTyreTempPct(DataUtils.formatPercent(values[38], 10000, false));
                this.accountManager.setTyreLapMs(DataUtils.getChangeColor(values[38], 0L));
                this.accountManager.setSpeedPct(DataUtils.formatDecimal(values[37], 2, 2));
                this.accountManager.setSector1Best(DataUtils.formatDecimal(values[39], 3, decimals));
                this.accountManager.setSector2Best(DataUtils.formatDecimal(values[40], 4, decimals));
                this.accountManager.setTyreAgeMs(DataUtils.getChangeColor(values[40], 0L));
                this.accountManager.setSector3Best(new StringBuilder(String.valueOf(DataUtils.formatAmount(values[41], values[41] > 10000L ? 4 : 0, decimals)))
                        .append(values[41] > 10000L ? "\u4ebf" : "\u4e07").toString());
                this.accountManager.setLapBest(new StringBuilder(String.valueOf(DataUtils.formatAmount(values[42], values[42] > 10000L ? 4 : 0, decimals)))
                        .append(values[42] > 10000L ? "\u4ebf" : "\u4e07").toString());
                break;
            }
        }
    }

    public void setTable(String[][] table, String[] counts) {
        // Row 0 of table is a header that only sets the column count. Each later row gives its
        // last column trimmed, its first column without the text up to the first '.', and
        // counts[row-1], or "0" when counts is short or null. Row ["1.Alpha","x","7"] with counts
        // ["3"] gives ["7","Alpha","3"]. The first column of table is changed in place.
        if (table == null) {
            return;
        }

        String[][] cells = new String[table.length + -1][3];
        int row = 1;
        while (row < table.length) {
            cells[row + -1][0] = table[row][table[0].length - 1].trim();
            int dot = table[row][0].indexOf(".");
            if (dot >= 0) {
                table[row][0] = table[row][0].substring(dot + 1, table[row][0].length());
            }

            cells[row + -1][1] = table[row][0];
            String count = "0";
            try {
                count = counts[row + -1];
            }
            catch (Exception ignored) {
            }

            cells[row + -1][2] = count;
            ++row;
        }

        this.cellValues = cells;
    }

    public boolean canShow(int code, NetLinkSession session) {
        boolean result;
        // A message passes unless a phone build marks the code silent for a stock type that is not
        // a holding one; 1599 always passes. A passing message with a null session is shown, and
        // one whose session was cancelled is dropped.
        if (!AppController.config.enabled || !isSilentCode(code) || this.isHoldingCode(FormBase.itemId) || code == 1599) {
            if (session == null) {
                result = true;
            }
            else if (session != null && !session.cancelled) {
                result = true;
                return result;
            }
            else {
                result = false;
            }
        }
        else {
            result = false;
        }

        return result;
    }

    public boolean tryOpenPage(int code, boolean silent, ViewGroupBase base) {
        boolean result = true;
        // Returns true when a pad build must first get the device login for this unlisted code.
        // Unless silent, it closes the tracked popup and starts that login, using the group's
        // content view, which must be a StockSearchView. Otherwise it returns false and the caller
        // may open the page.
        if (!AppController.config.enabled && !AppController.isListedCode(code) && !this.isLoginPending()) {
            if (!silent) {
                if (this.popupWindow != null) {
                    this.closePopupWindow();
                }

                this.handleLoginRequest((PageCallback) (StockSearchView) base.contentView);
            }
        }
        else {
            result = false;
        }

        return result;
    }

    public boolean canInteract(View view) {
        boolean result;
        // False only while hasMarket is set and the group's keyboard view is visible.
        if (this.hasMarket) {
            ViewGroupBase base = this.asViewGroupBase(view);
            if (base != null) {
                // the group hosts a popup: its soft keyboard is shown (the keyboard view is always there)
                if (base.keyboardView != null && base.keyboardView.getVisibility() == View.VISIBLE) {
                    result = false;
                    return result;
                }
            }
        }

        result = true;
        return result;
    }

    public boolean applyNineGridBackground(ViewGroupBase base, int code, View view) {
        // Build 2800 phone pages that are neither swipe, trade nor list pages get the
        // tzt_ninegridbgimg background; the return value says whether it was applied.
        boolean applied = AppController.config.left == 2800 && AppController.config.enabled && !AppController.config.isSwipeEnabled(code) && !this.isTradePage(code) && !this.isListPage(code) ? true : false;
        if (applied) {
            view.setBackgroundResource(DataUtils.getDrawableId(AppController.currentActivity, "tzt_ninegridbgimg"));
        }

        return applied;
    }

    public boolean isValidItem(StockKey key) {
        boolean result;
        // True when the key is in the non-empty self-stock list, compared by StockKey.contains.
        if (key != null && !DataUtils.isEmptyVector(AppController.selfStocks) && key.contains(AppController.selfStocks)) {
            result = true;
        }
        else {
            result = false;
        }

        return result;
    }

    public synchronized boolean checkMessage(NetLinkSession session) {
        boolean result;
        // parseLoginPacket always returns true, so this does too; the parse result shows only in
        // accountManager.
        if (this.parseLoginPacket(session)) {
            result = true;
        }
        else {
            result = false;
        }

        return result;
    }

	public int getViewIndex(View v)
	{
		// Page id of the view's page callback, or -1 when the view, its group or the callback is
		// missing.
		return v != null && asViewGroupBase( v ) != null && asViewGroupBase( v ).getPageCallback( (View) null ) != null
				? asViewGroupBase( v ).getPageCallback( (View) null ).getPageId() : -1;
	}

	/**
	 * 从 key=value\r\n 格式的文本中取出 key 对应的值
	 */
	public String getValueForKey(String text, String key)
	{
		String value = "";
		// The first "key=" anywhere in the text wins, even inside a longer key. The value runs to
		// the next "\r\n" or to the end of the text, so "a=1\r\nb=2" with key "b" gives "2", and a
		// missing key gives "".
		int start = text.indexOf( key + "=" );
		if( start >= 0 )
		{
			int end = text.indexOf( "\r\n", start );
			value = end >= 0 ? text.substring( start + key.length() + 1, end )
					: text.substring( key.length() + start + 1 );
		}
		return value;
	}

	public void clearStock()
	{
		// Drops the stock-account session: its flags, settings and infoStore go, and the stock
		// account text kept on NetLinkSession is emptied. handleLogout 4043 and changeConfig's
		// error path call this.
		stockLoginSet = false;
		_orderSet = null;
		stockSessionActive = false;
		infoStore = null;
		_stockSet = null;
		NetLinkSession.stockAccountText = "";
	}

	/**
	 * 手动退出应用程序的处理
	 */
	public void dismiss(ViewGroupBase vgb)
	{
		try
		{
			// Cancels the group's timer and hides the soft keyboard first. Errors there are logged
			// and do not stop the exit.
			vgb.cancelTimer();
			InputMethodManager imm = (InputMethodManager) MainApplication.getContext()
					.getSystemService( "input_method" );
			if( currentActivity != null && currentActivity.getCurrentFocus() != null )
			{
				imm.hideSoftInputFromWindow( currentActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS );
			}
		}catch( Exception ee )
		{
			LogUtil.logError( "error", LogUtil.getStackTrace( ee ) );
		}
		// 未登录交易且没有退出标志时，直接结束进程
		if( !tradeLoggedIn && !getInstance().exitFlag )
		{
			android.os.Process.killProcess( android.os.Process.myPid() );
		}else
		{
			// Otherwise the group gets a fresh timer and only the activity finishes, so the
			// process keeps running.
			vgb.timer = new Timer();
			currentActivity.finish();
		}
	}

	/*
	 * 组装地址配置，如果错误恢复默认地址
	 */
	public void assembleAddress(AddressInfo jhAddressInfo)
	{
		// Fills the address that runAction 0 builds for hqAddress from tztHqHost and tztHqPort,
		// with the port rules of loadZxAddress: forced mode keeps the previous port, and a
		// negative port becomes 7778.
		jhAddressInfo.holeAddressCache = getIniConfig().getString( "tztHqHost", 0 );
		if( !jhAddressInfo.holeAddressCache.endsWith( "&" ) )
		{
			jhAddressInfo.holeAddressCache = jhAddressInfo.holeAddressCache + "&";
		}
		jhAddressInfo.holeAddress = jhAddressInfo.holeAddressCache;

		int n = jhAddressInfo.count;
		jhAddressInfo.count = DataUtils.parseIntSafe( getIniConfig().getString( "tztHqPort", 0 ) );
		jhAddressInfo.unionAddress = jhAddressInfo.count + "&";
		if( jhAddressInfo.qzMode )
		{
			jhAddressInfo.count = n;
		}
		if( jhAddressInfo.count < 0 )
		{
			jhAddressInfo.count = 7778;
		}
	}

	/**
	 * 改变配置，根据handler不同做出对应的业务处理
	 * 
	 * @param netData
	 */
	public void changeConfig(NetLinkSession netData)
	{
		// On builds other than 2700, 2702 and 1600-1602, only build 2800 acts first. By
		// netData.mode it drops the stock account (1), nothing (2) or the trade account (any other
		// mode), then removes the first alias with that account's keyword. The 2700/2702/1600-1602
		// builds instead clear both login flags and both stores.
		if( config.left != 2700 && config.left != 2702 && config.left != 1600 && config.left != 1602
				&& config.left != 1601 )
		{
			if( config.left == 2800 )
			{
				String keynum;
				switch( netData.mode )
				{
					case 1:
						stockLoginSet = false;
						// This reads _stockSet before nulling it, so a null _stockSet here throws.
						// The default branch has the same rule for account.
						keynum = _stockSet.keyword;
						_stockSet = null;
						break;
					case 2:
						keynum = "";
						break;
					default:
						loginSet = false;
						keynum = account.accountNo;
						account = null;
						break;
				}
				if( arAlias != null && arAlias.size() > 0 )
				{
					for( int i = 0; i < arAlias.size(); i++ )
					{
						if( keynum.equals( ( (ToolSettings) arAlias.get( i ) ).keyword ) )
						{
							arAlias.remove( i );
							break;
						}
					}
				}
			}
		}else
		{
			loginSet = false;
			stockLoginSet = false;
			multiStore = null;
			infoStore = null;
		}
		// Unless the action is 223, this picks the login page to go back to. An error code clears
		// the stock session and returns to 4020 (or to 2050 with login type "1" on builds
		// 1500-1599). Any other action clears loginSet and returns to 2050, with login type "0" on
		// those builds.
		if( netData.action != 223 )
		{
			int backindex = 2050;
			if( DataUtils.isErrorCode( netData.action ) )
			{
				getInstance().clearStock();
				backindex = 4020;
				if( config.left >= 1500 && config.left < 1600 )
				{
					backindex = 2050;
					DataUtils.putConfigValue( "PARAM_TRADE_LOGINTYPE", "1" );
				}
			}else
			{
				loginSet = false;
				if( config.left >= 1500 && config.left < 1600 )
				{
					DataUtils.putConfigValue( "PARAM_TRADE_LOGINTYPE", "0" );
				}
			}
			// Phone builds show the limit page and then the back page; on 1600/1602 the back page
			// is the source page of the calling page or form. Pad builds only refresh the caller's
			// own page.
			if( config.enabled )
			{
				if( ( config.left == 1600 || config.left == 1602 ) && netData.callback != null )
				{
					if( netData.callback instanceof BasePage )
					{
						backindex = ( (BasePage) netData.callback ).viewState.sourcePageId;
					}else if( netData.callback instanceof QuoteGridView )
					{
						backindex = ( (QuoteGridView) netData.callback ).formInfo.sourcePageId;
					}
				}
				if( netData.callback != null )
				{
					// The limit page is shown first and the back page second, so the back page
					// ends on top. When the default page is 1287, 1287 replaces config.limit.
					int limit = PageNavigator.getDefaultPageId() == 1287 ? 1287 : config.limit;
					netData.callback.onStateChanged( limit, false );
					netData.callback.onStateChanged( backindex, false );
				}
			}else if( netData.callback instanceof PageCallback )
			{
				netData.callback.onStateChanged( netData.callback.getPageId(), false );
			}
		}
	}

	// A newly typed order code drops the previous stock's quote snapshot (CodeInputWatcher2, CodeTextWatcher3).
	public void resetQuote()
	{
		accountManager = new RaceData();
	}

	public void changeRacer(String user)
	{
		// A different non-empty name starts a fresh snapshot that carries the new name. An empty
		// stored name leaves the current snapshot and its name as they are.
		if( !DataUtils.isNullOrEmpty( accountManager.getDriverName() ) && !accountManager.getDriverName().equals( user ) )
		{
			accountManager = new RaceData();
			accountManager.setDriverName( user );
		}
	}

	public boolean check_access(int index)
	{
		// Only page 12384 is denied, and only when config is disabled; every other index is
		// allowed.
		if( !config.enabled )
		{
			switch( index )
			{
				case 12384:
					return false;
				default:
					break;
			}
		}
		return true;
	}

	/**
	 * 在标题后附加当前账号的显示名
	 */
	public String appendAccountName(String title)
	{
		if( account != null )
		{
			// The display name is looked up once from arAlias and cached on account, so later
			// calls skip the search. Example: title "Trade" with displayName "A1" gives
			// "Trade(A1)".
			if( DataUtils.isNullOrEmpty( account.displayName ) && arAlias != null )
			{
				for( int i = 0; i < arAlias.size(); i++ )
				{
					if( account.accountNo.equals( ( (ToolSettings) arAlias.get( i ) ).keyword ) )
					{
						account.displayName = ( (ToolSettings) arAlias.get( i ) ).displayName;
						break;
					}
				}
			}
			if( !DataUtils.isNullOrEmpty( account.displayName ) )
			{
				title = title + "(" + account.displayName + ")";
			}
		}
		return title;
	}

	public void clearAccount()
	{
		loginSet = false;
		multiStore = null;
		account = null;
	}

	// A logged-out account's alias (display name) leaves arAlias: the first one with its keyword,
	// as changeConfig does for 2800.
	public static void clearKeyword(String keyword)
	{
		if( arAlias != null && arAlias.size() > 0 )
		{
			for( int i = 0; i < arAlias.size(); i++ )
			{
				if( keyword.equals( ( (ToolSettings) arAlias.get( i ) ).keyword ) )
				{
					arAlias.remove( i );
					break;
				}
			}
		}
	}

	// Called by the splash (trade.HeadPage) after it builds its views; no state of its own yet.
	public void updateState()
	{
	}

	public void startMessageService(ViewGroupBase vgb)
	{
		tztMsgService.setViewGroup( vgb );
		if( !tztMsgService.running )
		{
			startMsgService( vgb );
		}
	}

	public void assembleHQAddr(AddressInfo jhAddressinfo)
	{
		jhAddressinfo.holeAddressCache = getIniConfig().getString( "tztJhHost", 0 );
		if( !jhAddressinfo.holeAddressCache.endsWith( "&" ) )
		{
			jhAddressinfo.holeAddressCache = jhAddressinfo.holeAddressCache + "&";
		}
		jhAddressinfo.holeAddress = jhAddressinfo.holeAddressCache;
		int n = jhAddressinfo.count;
		jhAddressinfo.count = DataUtils.parseIntSafe( getIniConfig().getString( "tztJhPort", 0 ) );
		jhAddressinfo.unionAddress = jhAddressinfo.count + "&";
		if( jhAddressinfo.qzMode )
		{
			jhAddressinfo.count = n;
		}
		if( jhAddressinfo.count < 0 )
		{
			jhAddressinfo.count = 7778;
		}
		if( DataUtils.isNullOrEmpty( jhAddressinfo.holeAddressCache ) )
		{
			jhAddressinfo.holeAddressCache = "quotes.example";
		}
	}

	public void writeFile(String path, String content)
	{
		// Writes text to the named cache file; errors are logged.
		try
		{
			CacheFile file = new CacheFile( path, true );
			file.writeBytes(content.getBytes());
			file.close();
		}catch( Exception e )
		{
			LogUtil.logError( "error", LogUtil.getStackTrace( e ) );
		}
	}

	public boolean isOverlayVisible(View view)
	{
		boolean visible = false;
		if( !config.enabled )
		{
			ViewGroupBase vgb = asViewGroupBase( view );
			if( vgb != null )
			{
				View child = vgb.findChildByTag( 999 );
				if( child != null && child.getVisibility() == View.VISIBLE )
				{
					visible = true;
				}
			}
		}
		return visible;
	}

	public View inflateByName(String name)
	{
		return inflateLayout( DataUtils.getLayoutId( currentActivity, name ) );
	}

	public void clearOption()
	{
		optionLoginSet = false;
		ContractPairsStore = null;
		_optionSet = null;
		NetLinkSession.optionAccountText = "";
	}

	public void exitTrade(View view)
	{
		tradeLoggedIn = false;
		loginSet = false;
		stockLoginSet = false;
		optionLoginSet = false;
		archive = "";
		resetLoginState( currentActivity );
		asViewGroupBase( view ).getPageCallback( asViewGroupBase( view ).contentView ).onStateChanged( 1000, false );
	}

	public View inflateLayout(int id)
	{
		return currentActivity.getLayoutInflater().inflate( id, null );
	}

	public String getLog()
	{
		return logBuffer;
	}

	/**
	 * 读取 start=[id] 与 end=[id] 之间的内容
	 */
	public String readSection(int id)
	{
		// Only the first start tag counts, and the end tag is searched from the start of the text.
		// A missing tag, an empty file or a read error gives "".
		try
		{
			CacheFile file = new CacheFile( 30, false );
			byte[] data = file.readAll();
			file.close();
			if( data != null && data.length > 0 )
			{
				String text = new String( data );
				String section = "";
				String startTag = "start=[" + id + "]\r\n";
				String endTag = "end=[" + id + "]";
				int start = text.indexOf( startTag );
				if( start >= 0 )
				{
					int end = text.indexOf( endTag );
					if( end >= 0 )
					{
						return text.substring( startTag.length() + start, end );
					}
				}
				return section;
			}
		}catch( Exception e )
		{
		}
		return "";
	}

	public void saveCache28(String content)
	{
		try
		{
			CacheFile file = new CacheFile( 28, false );
			try
			{
				file = new CacheFile( 28, true );
			}catch( Exception ignored )
			{
			}
			file.writeBytes(content.getBytes());
			file.close();
		}catch( Exception e )
		{
			LogUtil.logError( "error", LogUtil.getStackTrace( e ) );
		}
	}

	public void showOptionsMenu()
	{
		currentActivity.openOptionsMenu();
		if( menu != null )
		{
			currentActivity.onCreateOptionsMenu( menu );
		}
	}

	/**
	 * 关闭对话框，level 为 -1 时依次全部关闭
	 */
	public void closeDialogs(int level)
	{
		// Level -1 falls through every case and closes the default, third, second and first
		// dialogs in that order. Level 3 closes the third dialog. Levels 2 and 1 close the second
		// or first dialog, or the default one when theirs is missing. Any other level closes only
		// the default dialog.
		switch( level )
		{
			default:
				if( DataUtils.defaultDialog != null )
				{
					DataUtils.defaultDialog.close();
					DataUtils.defaultDialog = null;
				}
				if( level != -1 )
				{
					break;
				}
			case 3:
				if( DataUtils.thirdDialog != null )
				{
					DataUtils.thirdDialog.close();
					DataUtils.thirdDialog = null;
				}
				if( level != -1 )
				{
					break;
				}
			case 2:
				if( DataUtils.secondDialog != null )
				{
					DataUtils.secondDialog.close();
					DataUtils.secondDialog = null;
				}else if( DataUtils.defaultDialog != null )
				{
					DataUtils.defaultDialog.close();
					DataUtils.defaultDialog = null;
				}
				if( level != -1 )
				{
					break;
				}
			case 1:
				if( DataUtils.firstDialog != null )
				{
					DataUtils.firstDialog.close();
					DataUtils.firstDialog = null;
				}else if( DataUtils.defaultDialog != null )
				{
					DataUtils.defaultDialog.close();
					DataUtils.defaultDialog = null;
				}
				break;
		}
	}

	/**
	 * 将代码加到历史记录最前面，已存在则不处理
	 */
	public void addSearchHistory(String code)
	{
		// New lines are "code|timestamp|\r\n" put in front of the old text. Nothing here shortens
		// the history.
		try
		{
			String history = loadStoredText();
			String[][] rows = NetLinkSession.splitLines( history, NetLinkSession.countChar( history, 13 ) );
			if( rows != null )
			{
				for( int i = 0; i < rows.length; i++ )
				{
					if( rows[i][0].equals( code ) )
					{
						return;
					}
				}
			}
			String record = code + "|" + System.currentTimeMillis() + "|\r\n" + history;
			CacheFile file = new CacheFile( 29, false );
			try
			{
				file = new CacheFile( 29, true );
			}catch( Exception ignored )
			{
			}
			file.writeBytes(record.getBytes());
			file.close();
		}catch( Exception e )
		{
			LogUtil.logError( "error", LogUtil.getStackTrace( e ) );
		}
	}

	public Vector readStocks(int fileId)
	{
		// Parses "name,code,market|" entries by turning '|' into line ends and ',' into field
		// separators, so "A,600000,17|" gives one key (A, 600000, 17). Text without '|' is read as
		// a bare "code,code," list with empty names and market 0. Read errors give an empty list.
		Vector vector = new Vector();
		try
		{
			CacheFile file = new CacheFile( fileId, false );
			byte[] data = file.readAll();
			file.close();
			if( data != null && data.length > 0 )
			{
				String text = new String( data );
				LogUtil.logError( "stockList", text + "====ReadStock()" );
				if( DataUtils.isNullOrEmpty( text ) )
				{
					return vector;
				}
				if( text.indexOf( "|" ) >= 0 )
				{
					String table = text.replace( "|", "|\r\n" ).replace( ",", "|" );
					String[][] rows = NetLinkSession.splitLines( table, NetLinkSession.countChar( table, 13 ) );
					for( int i = 0; i < rows.length; i++ )
					{
						if( rows[i] != null )
						{
							vector.add( new StockKey( rows[i][0], rows[i][1], rows[i][2] ) );
						}
					}
				}else
				{
					int pos = text.indexOf( ",", 0 );
					int start = 0;
					for( ; pos >= 0; pos = text.indexOf( ",", start ) )
					{
						String stockCode = text.substring( start, pos );
						vector.addElement( new StockKey( "", stockCode.trim(), 0 ) );
						start = pos + 1;
					}
				}
			}
		}catch( Exception e )
		{
		}
		// An empty self-stock file (25) is seeded from the recent list in file 24, and the seed is
		// saved back to file 25.
		if( fileId == 25 && vector.size() == 0 )
		{
			loadRecentStocks();
			for( StockKey entry : (Vector<StockKey>) pageStack )
			{
				vector.addElement( new StockKey( entry.codeName, entry.code.trim(), 0 ) );
			}
			if( vector.size() > 0 )
			{
				saveAdList( vector, 25, false );
			}
			return vector;
		}
		return vector;
	}

	public void saveCache32(String content)
	{
		try
		{
			CacheFile file = new CacheFile( 32, false );
			file.writeBytes(content.getBytes());
			file.close();
		}catch( Exception e )
		{
			LogUtil.logError( "error", LogUtil.getStackTrace( e ) );
		}
	}

	public boolean isPortrait()
	{
		// The platform's ORIENTATION_PORTRAIT is 1.
		return currentActivity.getResources().getConfiguration().orientation == 1;
	}

	public void saveCache37(String content)
	{
		try
		{
			if( !DataUtils.isNullOrEmpty( content ) )
			{
				CacheFile file = new CacheFile( 37, true );
				file.writeBytes(content.getBytes());
				file.close();
			}
		}catch( Exception e )
		{
			LogUtil.logError( "error", LogUtil.getStackTrace( e ) );
		}
	}

	// The index bar's reply failed with -202008 (IndexBarView.sendPacket): its cached grid (file 37,
	// saveCache37) is dropped so it is not read back; the view is not used (nothing shows more).
	public void clearCache(View view)
	{
		new CacheFile( 37, false ).resetFile();
	}

	public boolean isLandscape()
	{
		// The platform's ORIENTATION_LANDSCAPE is 2.
		return currentActivity.getResources().getConfiguration().orientation == 2;
	}

	public boolean isSpecialPage(int action)
	{
		boolean result;
		switch( action )
		{
			case 4084:
				result = true;
				break;
			default:
				result = false;
				break;
		}
		return result;
	}

	public void saveCache11(String content)
	{
		try
		{
			CacheFile file = new CacheFile( 11, true );
			file.writeBytes(content.getBytes());
			file.close();
		}catch( Exception e )
		{
			LogUtil.logError( "error", LogUtil.getStackTrace( e ) );
		}
	}

	public void loadAnnouncement()
	{
		try
		{
			CacheFile filex = new CacheFile( 34, false );
			byte[] temp = filex.readAll();
			filex.close();
			if( temp != null && temp.length > 0 )
			{
				String str = new String( temp );
				if( !DataUtils.isNullOrEmpty( str ) )
				{
					LogUtil.logInfo( "getGongGao", str );
					String[] tem = str.split( "," );
					showGongGao = tem[0].equals( "1" );
					gongGaoInform = tem[1];
					if( showGongGao )
					{
						isShowGongGao = true;
					}else
					{
						Calendar c = Calendar.getInstance();
						if( !( "" + c.get( Calendar.YEAR ) + c.get( Calendar.MONTH ) + c.get( Calendar.DAY_OF_MONTH ) )
								.equals( tem[2] ) )
						{
							showGongGao = true;
							isShowGongGao = true;
							saveAnnouncement();
						}
					}
				}
			}
		}catch( Exception e )
		{
			saveAnnouncement();
		}
	}

	public boolean isListPage(int action)
	{
		boolean result;
		switch( action )
		{
			case 1001:
			case 1005:
			case 1008:
			case 1009:
			case 1027:
			case 1028:
			case 1029:
			case 1133:
			case 1134:
			case 1177:
			case 1179:
			case 1208:
			case 1505:
			case 1516:
				result = true;
				break;
			default:
				result = false;
				break;
		}
		return result;
	}

	// Hq menu pages whose buttons HqMenuView2 leaves in PARAM_HQMENUBUTTONS (it opens 1208 or 1505).
	public boolean isMenuType(int action)
	{
		return action == 1208 || action == 1505;
	}

	// The refinancing list paged by stock code (TradeOrderPage 4084: StockCode = PARAM_ZRT_STOCKCODESETTING).
	public boolean hasCodeInput(int action)
	{
		return action == 4084;
	}

	public void saveAnnouncement()
	{
		CacheFile filex = null;
		try
		{
			filex = new CacheFile( 34, true );
		}catch( Exception ignored )
		{
		}
		try
		{
			Calendar c = Calendar.getInstance();
			int year = c.get( Calendar.YEAR );
			int month = c.get( Calendar.MONTH );
			int day = c.get( Calendar.DAY_OF_MONTH );
			String str = ( showGongGao ? "1" : "0" ) + "," + gongGaoInform + "," + year + month + day;
			LogUtil.logInfo( "saveGongGao", str );
			filex.writeBytes(str.getBytes());
			filex.close();
		}catch( Exception e )
		{
			LogUtil.logError( "error", LogUtil.getStackTrace( e ) );
		}
	}

	public boolean isTradePage(int action)
	{
		boolean result;
		switch( action )
		{
			case 1063:
			case 1064:
			case 1065:
			case 1066:
			case 1067:
			case 1071:
			case 2100:
			case 2105:
			case 2106:
			case 2107:
			case 2108:
			case 2109:
			case 2120:
			case 2121:
			case 2123:
			case 2124:
			case 2125:
			case 2126:
			case 2132:
			case 2137:
			case 2139:
			case 2141:
			case 2142:
			case 2146:
			case 2153:
			case 2154:
			case 2155:
			case 2515:
			case 2519:
			case 2520:
			case 2521:
			case 2522:
			case 2523:
			case 2524:
			case 2525:
			case 2526:
			case 2528:
			case 2529:
			case 2530:
			case 2533:
			case 2534:
			case 2535:
			case 2602:
			case 2603:
			case 2607:
			case 2612:
			case 2613:
			case 2614:
			case 2616:
			case 2617:
			case 2622:
			case 2623:
			case 2624:
			case 2625:
			case 2626:
			case 2654:
			case 2655:
			case 2656:
			case 2670:
			case 3001:
			case 3002:
			case 3004:
			case 3013:
			case 3502:
			case 3503:
			case 3504:
			case 3505:
			case 3507:
			case 3508:
			case 3509:
			case 3510:
			case 3511:
			case 3512:
			case 3516:
			case 3517:
			case 3518:
			case 3519:
			case 3520:
			case 3521:
			case 3522:
			case 3523:
			case 3524:
			case 4007:
			case 4008:
			case 4009:
			case 4010:
			case 4011:
			case 4012:
			case 4013:
			case 4014:
			case 4018:
			case 4028:
			case 4029:
			case 4030:
			case 4031:
			case 4032:
			case 4033:
			case 4034:
			case 4035:
			case 4036:
			case 4037:
			case 4038:
			case 4039:
			case 4040:
			case 4050:
			case 4051:
			case 4052:
			case 4053:
			case 4054:
			case 4055:
			case 4056:
			case 4057:
			case 4059:
			case 4061:
			case 4062:
			case 4063:
			case 4070:
			case 4071:
			case 4078:
			case 4079:
			case 4080:
			case 4081:
			case 4084:
			case 4085:
			case 4087:
			case 4088:
			case 4090:
			case 4092:
			case 4093:
			case 4094:
			case 4095:
			case 4096:
			case 4102:
			case 4106:
			case 4113:
			case 4117:
			case 4124:
			case 4125:
			case 4126:
			case 4127:
			case 4131:
			case 4132:
			case 4155:
			case 4156:
			case 4157:
			case 4158:
			case 4159:
			case 4162:
			case 4254:
			case 4255:
			case 4260:
			case 4262:
			case 4264:
			case 4267:
			case 4268:
			case 4269:
			case 4351:
			case 4352:
			case 4353:
			case 4358:
			case 4361:
			case 4362:
			case 4363:
			case 4375:
			case 4383:
			case 4384:
			case 4616:
			case 4617:
			case 4618:
			case 4619:
			case 4620:
			case 4621:
			case 4622:
			case 4623:
			case 4624:
			case 4625:
			case 4638:
			case 4654:
			case 4655:
			case 4656:
			case 4674:
			case 4677:
			case 4678:
			case 4679:
			case 4694:
			case 4695:
			case 4696:
			case 4697:
			case 4698:
			case 4699:
			case 4704:
			case 12335:
			case 12336:
			case 12365:
			case 12366:
			case 12384:
			case 13450:
			case 13451:
			case 13452:
			case 20013:
			case 20050:
			case 20051:
			case 20052:
			case 20053:
				result = true;
				break;
			default:
				result = false;
				break;
		}
		return result;
	}

	/**
	 * 保存功能提示状态，格式为 序号,标志|序号,标志
	 */
	public void saveFeatureTips()
	{
		// Flags {false, true} are saved as "0,0|1,1", the form loadFeatureTips reads back.
		CacheFile file = null;
		try
		{
			file = new CacheFile( 31, true );
		}catch( Exception ignored )
		{
		}
		try
		{
			String str = "";
			for( int i = 0; i < featureFlags.length; i++ )
			{
				str = str + i + "," + ( featureFlags[i] ? "1" : "0" ) + ( i < featureFlags.length - 1 ? "|" : "" );
			}
			LogUtil.logInfo( "saveFeaturesTips", str );
			file.writeBytes(str.getBytes());
			file.close();
		}catch( Exception e )
		{
			LogUtil.logError( "error", LogUtil.getStackTrace( e ) );
		}
	}

	public boolean containsCurrentStock()
	{
		// Builds a key from FormBase's subtitle and title text, in that order, and checks it
		// against the self-stock list.
		return isValidItem( new StockKey( FormBase.subtitleText, FormBase.titleText ) );
	}

	public void initDefaultSelfStock()
	{
		// Only when the list is still empty after loadSelfStocks is it filled from the ini
		// defaultselfstock ("name,code,market|..."). Rows with fewer than three fields are
		// skipped, and builds 1600/1602 drop duplicates before each add. The result is not saved
		// here.
		loadSelfStocks();
		if( DataUtils.isEmptyVector( selfStocks ) )
		{
			selfStocks = new Vector();
			String value = getIniConfig().getString( "defaultselfstock", 0 );
			if( !DataUtils.isNullOrEmpty( value ) )
			{
				String table = value.replace( "|", "|\r\n" ).replace( ",", "|" );
				String[][] rows = NetLinkSession.splitLines( table, NetLinkSession.countChar( table, 13 ) );
				for( int i = 0; i < rows.length; i++ )
				{
					if( rows[i] != null && rows[i].length >= 3 )
					{
						StockKey item = new StockKey( rows[i][0], rows[i][1], rows[i][2] );
						if( config.left == 1600 || config.left == 1602 )
						{
							item.remove( selfStocks );
						}
						selfStocks.add( item );
					}
				}
			}
		}
	}

	public String getModeFlag()
	{
		// "2" in second mode, otherwise "0".
		return secondMode ? "2" : "0";
	}

	public int getScaledSizeX()
	{
		// General font size scaled by density.
		return isFeatureBlocked( columnX );
	}

	public int getScaledSizeY()
	{
		// Quote font size scaled by density.
		return isFeatureBlocked( columnY );
	}

	public int getScaledSizeZ()
	{
		// Line height scaled by density.
		return isFeatureBlocked( columnZ );
	}

	public int getScreenMode()
	{
		return getInstance().displayMode;
	}

	/**
	 * Opens one popup for a page type and replaces the tracked one. While a 1961 popup is showing,
	 * only another 1961 gets through. The type chooses the view, then how the window is sized and
	 * placed. Unknown types return without showing anything. The dismiss listener receives the
	 * type and the group.
	 */
	public synchronized void showPopup(int type, View srcObj, Bounds eventBounds, ViewGroupBase viewgroup) {
		if (type > 0 &&
			(this.actionCode != 1961
				|| type == 1961
				|| this.popupWindow == null
				|| (this.popupWindow != null && !this.popupWindow.isShowing()))
		) {
			// The tracked popup is closed first; a showing 1961 popup stays open.
			this.closePopupWindow();

			int width;
			// Phone builds use 337 dip wide; pad builds use the group's popupWidth, so viewgroup
			// must then be a PadViewGroup.
			if (AppController.config.enabled)
				width = isFeatureBlocked(337);
			else
				width = ((PadViewGroup) viewgroup).popupWidth;
			// Height is the smaller of 497 dip and the clip height: at 320 dpi 497 becomes 994, so
			// a 900-pixel area gives 900.
			int height = Math.min(
					isFeatureBlocked(497),
					this.colorDown
				);

			int defaultToolbarId = 0;

			View popupView;
			switch (type) {
				case 1018:
				case 1071:
				case 1074:
				case 1152:
				case 1610:
				case 1961:
				case 1962:
				case 1963:
				case 1964:
				case 1966:
				case 2149:
				case 2150:
				case 2517:
				case 2527:
				case 2537:
				case 2604:
					popupView = viewgroup.actionHandler.createPage(AppController.currentActivity, viewgroup, type,
							new Bounds(0, 0, width, height), false, true);
					break;
				case 1153:
				case 1513:
					popupView = viewgroup.actionHandler.createPage(AppController.currentActivity, viewgroup, type,
							new Bounds(0, 0, width, height), false, true);
					break;
				case 1287:
					// 1287 opens a menu only on build 2800, using 1287 as the toolbar id.
					if (AppController.config.left != 2800)
						return;
					defaultToolbarId = type;
					// falls through to the toolbar menu
				case 1514:
					{
						// Otherwise the toolbar id comes from the source page's or form's view
						// state; any other source leaves 0.
						if (defaultToolbarId <= 0)
						{
							if (srcObj instanceof BasePage)
								defaultToolbarId = ((BasePage) srcObj).viewState.toolbarId;
							else if (srcObj instanceof FormBase)
								defaultToolbarId = ((FormBase) srcObj).formInfo.toolbarId;
						}

						popupView = new MenuGridView(
								AppController.currentActivity,
								viewgroup,
								defaultToolbarId
						);
						width = AppController.getInstance().colorText;
					}
					break;
				case 1512:
					// 1512 sizes the window to its background image.
					width = AppController.currentActivity.getResources().getDrawable(DataUtils.getDrawableId(AppController.currentActivity, "tzt_padquerysearchbg")).getIntrinsicWidth();
					height = AppController.currentActivity.getResources().getDrawable(DataUtils.getDrawableId(AppController.currentActivity, "tzt_padquerysearchbg")).getIntrinsicHeight();
					popupView = this.inflateByName("tzt_padquerykeyboard");
					break;
				case 1518:
					popupView = new SelfStockView(AppController.currentActivity, viewgroup, type,
							new Bounds(0, 0, width, height));
					((BasePage) popupView).setTitleVisible(false);
					break;
				case 1522:
					popupView = new TextSizePopupHost(AppController.currentActivity, viewgroup, getTitleBarHeight());
					break;
				case 1538:
				case 1539:
					// 1538 and 1539 size their page to the event bounds, so eventBounds must not
					// be null for them.
					popupView = new QuotePage(AppController.currentActivity, viewgroup, type,
							new Bounds(0, 0, eventBounds.width(), eventBounds.height()));
					((QuotePage) popupView).setHostView(srcObj);
					((BasePage) popupView).setTitleVisible(false);
					// its rows (the techcycle/techindicate table) are built in setBusy, as createPage starts a page
					((BasePage) popupView).setBusy(false);
					break;
				case 1626:
					popupView = new ServerListView(AppController.currentActivity, viewgroup, type,
							new Bounds(0, 0, width, height));
					((BasePage) popupView).setTitleVisible(false);
					break;
				case 2001:
				case 2005:
					popupView = AppController.config.createView(AppController.currentActivity, viewgroup, type,
							new Bounds(0, 0, width, height), false, false);
					// The config may supply its own login view, with LoginView as the fallback.
					// The title is hidden when a mobile number is stored.
					if (popupView == null) {
						popupView = new LoginView(AppController.currentActivity, viewgroup, type,
								new Bounds(0, 0, width, height));
					}
					if (!DataUtils.isNullOrEmpty(ipAddress))
						((BasePage) popupView).setTitleVisible(false);
					break;
				case 2050:
				case 4020:
					popupView = AppController.config.createView(AppController.currentActivity, viewgroup, type,
							new Bounds(0, 0, width, height), false, false);
					if (popupView == null) {
						popupView = new TradeBasePage(AppController.currentActivity, viewgroup, type,
								new Bounds(0, 0, width, height));
					}
					((BasePage) popupView).setTitleVisible(false);
					break;
				case 2051:
					popupView = new AccountAddView(AppController.currentActivity, viewgroup, type,
							new Bounds(0, 0, width, height));
					((BasePage) popupView).setTitleVisible(false);
					break;
				case 2116:
					popupView = new DateRangeQuery(AppController.currentActivity, viewgroup, type,
							new Bounds(0, 0, width, height));
					((BasePage) popupView).setTitleVisible(false);
					break;
				case 4058:
					popupView = new LoginPage(AppController.currentActivity, viewgroup, type,
							new Bounds(0, 0, width, height));
					((BasePage) popupView).setTitleVisible(false);
					break;
				case 10021:
				{
					Bounds pageBounds;
					// Phone builds size 10021 to the event bounds and pad builds to the default
					// size. eventBounds is replaced so that the placement below uses the same
					// bounds.
					if (!AppController.config.enabled)
						pageBounds = new Bounds(0, 0, width, height);
					else
						pageBounds = eventBounds;

					popupView = viewgroup.actionHandler.createPage(AppController.currentActivity, viewgroup, type,
							pageBounds, false, true);
					((WebPageView2) popupView).setPageView(srcObj);
					eventBounds = pageBounds;
				}
				break;
				case 10068:
					popupView = new PopupWebPanel(AppController.currentActivity, viewgroup, getMargin());
					break;
				default:
					return;
			}
			if (popupView != null)
			{
				// 1512 is right-aligned under the title bar when there are no event bounds, and
				// otherwise dropped below the event's right edge.
				if (type == 1512)
				{
					this.popupWindow = new PopupWindow(
							popupView,
							width,
							height,
							true
							);

					new QueryKeyboard(popupView, AppController.currentActivity, viewgroup.contentView);
					this.popupWindow.setBackgroundDrawable(AppController.currentActivity.getResources().getDrawable(DataUtils.getDrawableId(AppController.currentActivity, "tzt_padquerysearchbg")));

					if (Bounds.isEmpty(eventBounds)) {
						this.popupWindow.showAtLocation(popupView, Gravity.NO_GRAVITY, getPadding() - width, this.gridSpacing + this.areaTop);
					}
					else
					{
						this.popupWindow.showAsDropDown(popupView, eventBounds.right - width, eventBounds.height() + this.areaTop);
					}
				}
				else if (type != 1514 && (AppController.config.left != 2800 || type != 1287))
				{
					// 1522 spans the width at the top, below the title and status bars, unless the
					// source page has its own header.
					if (type == 1522)
					{
						this.popupWindow = new PopupWindow(
								popupView,
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT,
								true
								);
						this.popupWindow.setBackgroundDrawable(new BitmapDrawable());

						int offsetY = getTitleBarHeight() + getStatusBarHeight(AppController.currentActivity);
						if (srcObj != null) {
							ViewState baseViewState = null;
							if (srcObj instanceof BasePage)
								baseViewState = ((BasePage) srcObj).viewState;
							else if (srcObj instanceof FormBase)
								baseViewState = ((FormBase) srcObj).formInfo;

							if (baseViewState != null && baseViewState.hasHeader)
								offsetY = 0;
						}

						this.popupWindow.showAtLocation(popupView, Gravity.TOP, 0, offsetY);
						((TextSizePopupHost) popupView).setPopupWindow(this.popupWindow);
					}
					else if (type == 10068)
					{
						this.popupWindow = new PopupWindow(
								popupView,
								ViewGroup.LayoutParams.MATCH_PARENT,
								getMargin(),
								true
								);
						this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
						this.popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);
						((PopupWebPanel) popupView).setPopupWindow(this.popupWindow);
					}
					else if (type != 1513 && type != 1153 && type != 1152 && type != 1518 && type != 1961
							&& type != 1074 && type != 1071 && (AppController.config.enabled || type != 10021))
					{
						// 1538, 1539, 1610 and 10021 on phone builds are placed at the event
						// bounds with the tech menu background.
						if (type != 1538 && type != 1539 && type != 1610 && (!AppController.config.enabled || type != 10021))
						{
							// The login pages 2050, 4020, 2001 and 2005 use the trade login
							// background when that drawable exists.
							if (type != 2050 && type != 4020 && type != 2001 && type != 2005)
							{
								// 2149, 2150 and 1962 are centred without a background. Every
								// other type is wrapped in a scroll view of the popup size.
								if (type != 2149 && type != 2150 && type != 1962)
								{
									ScrollView scrollView = new ScrollView(AppController.currentActivity);

									scrollView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
									scrollView.addView(popupView);

									this.popupWindow = new PopupWindow(
											scrollView,
											width,
											height,
											true
											);
									this.popupWindow.setBackgroundDrawable(AppController.currentActivity.getResources().getDrawable(DataUtils.getDrawableId(AppController.currentActivity, "tzt_popupwindowbg")));
									this.popupWindow.showAtLocation(scrollView, Gravity.CENTER, 0, 0);
								}
								else
								{
									this.popupWindow = new PopupWindow(
											popupView,
											width,
											height,
											true
											);
									this.popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
								}
							}
							else
							{
								this.popupWindow = new PopupWindow(
										popupView,
										width,
										height,
										true
										);

								int loginImage = DataUtils.getDrawableId(AppController.currentActivity, "tzt_tradeloginbgimg");
								int nImage = loginImage <= 0
										? DataUtils.getDrawableId(AppController.currentActivity, "tzt_popupwindowbg")
										: loginImage;

								this.popupWindow.setBackgroundDrawable(AppController.currentActivity.getResources().getDrawable(nImage));
								this.popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
							}
						}
						else
						{
							this.popupWindow = new PopupWindow(
									popupView,
									eventBounds.width(),
									eventBounds.height(),
									true
									);

							this.popupWindow.setBackgroundDrawable(AppController.currentActivity.getResources().getDrawable(DataUtils.getDrawableId(AppController.currentActivity, "tzt_techmenubg")));
							this.popupWindow.showAtLocation(popupView, Gravity.LEFT | Gravity.TOP, eventBounds.left, eventBounds.top);
						}
					}
					else
					{
						this.popupWindow = new PopupWindow(
								popupView,
								width,
								height,
								true
								);
						this.popupWindow.setBackgroundDrawable(AppController.currentActivity.getResources().getDrawable(DataUtils.getDrawableId(AppController.currentActivity, "tzt_popupwindowbg")));
						this.popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
					}
				}
				else
				{
					// Menus (1514, or 1287 on 2800) are skipped when the menu has no
					// configuration. They span the clip width at the bottom, above the tool bar,
					// unless the source view state is dirty.
					if (DataUtils.isNullOrEmpty(((MenuGridView) popupView).getMenuConfig()))
						return;

					this.popupWindow = new PopupWindow(
							popupView,
							width,
							ViewGroup.LayoutParams.WRAP_CONTENT,
							true
							);

					this.popupWindow.setBackgroundDrawable(new BitmapDrawable());

					int offset = getToolBarHeight();
					if (srcObj != null) {
						ViewState baseViewState = null;

						if (srcObj instanceof BasePage)
							baseViewState = ((BasePage) srcObj).viewState;
						else if (srcObj instanceof FormBase)
							baseViewState = ((FormBase) srcObj).formInfo;

						if (baseViewState != null && baseViewState.dirty)
							offset = 0;
					}

					this.popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, offset);

					((MenuGridView) popupView).setPopup(this.popupWindow);
				}

				// The shown type becomes actionCode, which closePopupWindow and this method check
				// for 1961.
				this.actionCode = type;

				if (this.popupWindow != null)
				{
					this.popupWindow.setOnDismissListener(new DismissListener(this, type, viewgroup));
				}
			}
		}
	}

	public void selectInGroup(int id, ViewGroupBase vg) {
		// Needs a PadViewGroup; other groups fail the cast.
		if (vg != null)
		{
			((PadViewGroup) vg).selectItem(id);
		}
	}

	public void runAction(int id, AddressInfo wrapper) {
		// Maps the link kind to its ini loader: 0 uses tztHqHost, 1 tztJyHost, 2 tztZxHost and 3
		// tztJhHost. Every kind, known or not, then gets buildConfig.
		switch (id)
		{
			case 0:
			{
				assembleAddress(wrapper);
				break;
			}

			case 1:
			{
				fillHostConfig(wrapper);
				break;
			}

			case 2:
			{
				loadZxAddress(wrapper);
				break;
			}

			case 3:
			{
				assembleHQAddr(wrapper);
				break;
			}

			default:
			{
				break;
			}
		}

		wrapper.buildConfig();
	}

	public void handleLogout(int pageType, BasePage vg, int byTTSTip, boolean alertMsg) {

		// Needs a page unless running full-screen
		if ((vg == null) && (!AppController.config.fullScreen)) return;

		// Logs one account kind out: 2128 the trade account, 4043 the stock session (clearStock),
		// 4707 the option session (clearOption). The current account's alias is removed first.
		// When vg is null in full-screen mode, alertMsg must be false.
		if (AppController.account != null)
		{
			AppController.clearKeyword(AppController.account.accountNo);
		}

		switch (pageType)
		{
			case 2128:
			{
				NetLinkSession.tokenMain = "";

				// Builds other than 1600/1602 only clear the trade account and may show the given
				// dialog.
				if ((AppController.config.left != 1600) &&
					(AppController.config.left != 1602))
				{
					AppController.accountLoggedIn = false;

					this.clearAccount();

					if (alertMsg)
						vg.showDialog(byTTSTip, "", "交易账号已登出", 3);

					break;
				}

				// On 1600/1602 the stock session and account session are cleared as well, and the
				// dialog says whether anything was logged in. In full-screen mode the callback
				// interface then gets event 3802.
				if (AppController.accountLoggedIn)
				{
					AppController.accountLoggedIn = false;
					AppController.amLoggedIn = false;
					this.clearStock();

					this.accountSession = null;

					if (alertMsg)
						vg.showDialog(941, "", "账号已经成功退出!", 3);
				}
				else
				{
					if (alertMsg)
						vg.showDialog(941, "", "当前没有账号登录!", 1);
				}

				if ((AppController.config.fullScreen) &&
					(Models.callbackInterface != null))
				{
					Models.callbackInterface.onEvent(3802, 1, "交易账号已经登出\r\n");
				}

				break;
			}

			case 4043:
			{
				this.clearStock();

				if (alertMsg)
					vg.showDialog(byTTSTip, "", "融资融券账号已登出", 3);

				break;
			}

			case 4707:
			{
				this.clearOption();

				if (alertMsg)
					vg.showDialog(byTTSTip, "", "期货账号已登出", 3);

				break;
			}

			default:
			{
				break;
			}
		}
	}

	public void drawNavigationBitmaps(int layout, Bounds[] refs, View content) {

		// Draws the guide for layout 0 or 1 into a new bitmap the size of the clip area, when that
		// guide is still due and the build is not 1602. The refs array is changed in place, so
		// each call needs fresh bounds; layout 0 reads three anchors and layout 1 four. Any error
		// is swallowed.
		if (featureFlags[layout] && config.left != 1602)
		{
			try
			{
				bitmap = Bitmap.createBitmap(
						this.colorText, this.colorDown,
						Bitmap.Config.RGB_565
				);

				Canvas canvas = new Canvas(bitmap);

				Bitmap iconFill = (new BitmapHolder(currentActivity, "tzt_dh_gl")).bitmap;

				Paint paint = new Paint();

				paint.setTextAlign(Paint.Align.CENTER);

				// Move every anchor below the bottom of the page content
				for (int i = 0; i < refs.length; i++)
				{
					Bounds ref = refs[i];
					int baseTop = ref.top;
					ref.top = ((ViewGroupBase) content).contentView.getBottom() + baseTop;
				}

				switch (layout)
				{
					case 0:
					{
						Bitmap iconRed = (new BitmapHolder(currentActivity, "tzt_dh_sy_hd")).bitmap;

						// Move all down by the height
						for (int i = 0; i < refs.length; i++)
						{
							refs[i].top += iconRed.getHeight();
						}

						canvas.drawBitmap(iconRed, refs[0].left, refs[0].top, paint);

						Bitmap iconRedFill = (new BitmapHolder(currentActivity, "tzt_dh_sy_tohd")).bitmap;
						float left = refs[0].left;
						float top = refs[0].top;
						canvas.drawBitmap(iconRedFill, left, iconRed.getHeight() + top, paint);

						canvas.drawBitmap(new BitmapHolder(currentActivity, "tzt_dh_sy_wz").bitmap,
								refs[1].left, refs[1].top, paint);

						canvas.drawBitmap(iconFill, refs[2].left, refs[2].top, paint);

						canvas.drawBitmap(new BitmapHolder(currentActivity, "tzt_dh_sy_top").bitmap,
								refs[2].left + iconFill.getWidth() / 2, (float) refs[2].top - iconFill.getHeight(), paint);

						break;
					}

					case 1:
					{
						canvas.drawBitmap(iconFill, refs[0].left, refs[0].top, paint);

						canvas.drawBitmap(new BitmapHolder(currentActivity, "tzt_dh_fs_topl").bitmap,
								refs[0].left + iconFill.getWidth() / 2, (float) refs[0].top + iconFill.getHeight(), paint);

						canvas.drawBitmap(iconFill, refs[1].left, refs[1].top, paint);

						canvas.drawBitmap(new BitmapHolder(currentActivity, "tzt_dh_fs_topr").bitmap,
								refs[1].left, (float) refs[1].top + iconFill.getHeight(), paint);

						canvas.drawBitmap(new BitmapHolder(currentActivity, "tzt_dh_fs_wz").bitmap,
								refs[2].left, refs[2].top, paint);

						canvas.drawBitmap(new BitmapHolder(currentActivity, "tzt_dh_fs_hd").bitmap,
								refs[3].left, refs[3].top, paint);

						break;
					}

					default:
					{
						break;
					}
				}

				// Save the layers
				canvas.save(31);

				canvas.restore();

			} catch (Exception e) {
			}
		}
	}

	public void updateScreenMetrics(Activity context, Bounds clip) {

		// Records the density, the screen height and the clip size that the other sizes derive
		// from.
		DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();

		this.colorMain = dm.densityDpi;
		this.scale = dm.density;

		LogUtil.logError("densityDpi", "densityDpi = " + this.colorMain);
		LogUtil.logError("densityDpi", "density = " + this.scale);

		this.screenHeight = dm.heightPixels;

		this.colorDown = clip.height();

		this.colorText = clip.width();

		// A negative bottomOffset counts from the bottom: -50 with a 1000-pixel clip height
		// becomes 950.
		if (this.bottomOffset < 0) this.bottomOffset += this.colorDown;

		// Title and tool bars are 0 in full-screen mode; otherwise they come from config.style and
		// config.level scaled by density, so style 48 at 320 dpi gives 96.
		if (exitFlag)
		{
			this.indexU = 0;
			this.gridSpacing = 0;
		}
		else
		{
			this.gridSpacing = config.style;

			this.indexU = config.level;

			this.gridSpacing = isFeatureBlocked(this.gridSpacing);

			this.indexU = isFeatureBlocked(this.indexU);
		}
	}

	public void openUrl(Activity context, String web, boolean process, ViewGroupBase viewGroup) {
		// Opens the URL with an ACTION_VIEW intent; any failure is ignored. With process set, all
		// state is saved and the group dismissed afterwards, even when opening failed.
		try
		{
			Uri uri = Uri.parse(web);

			context.startActivity(new Intent("android.intent.action.VIEW", uri));

		} catch (Exception e) { }

		if (process)
		{
			this.saveAllState(viewGroup);
		}
	}

	// Save the account info to the cache file
	public void saveLoginCredentials(Context context, boolean isRegister) {
		try {
			// Writes only when registering, or when a mobile number is set together with a check
			// key or a password. The format is the one loadMobilePass reads.
			if ((isRegister) || (!DataUtils.isNullOrEmpty(ipAddress) && ((!DataUtils.isNullOrEmpty(cachedToken)) || (!DataUtils.isNullOrEmpty(cachedName)))))
			{
				CacheFile cache = new CacheFile(18, false);

				try {
					cache = new CacheFile(18, true);
				}
				catch (Exception e) {
				}

				// Without autoLogin, builds 2100 and 2101 drop the check key in memory and in the
				// file.
				if (!autoLogin)
					if (AppController.config.left == 2100
						|| AppController.config.left == 2101)
						cachedToken = "";

				String bPhoneInfo =
						"mobilecode=" + ipAddress + "\r\n"
						+ "checkkey=" + cachedToken + "\r\n"
						+ "password=" + cachedName + "\r\n";

				if ((AppController.config.left >= 1000) &&
					(AppController.config.left < 1100))
				{
					bPhoneInfo += "logintype=" + loginType + "\r\n";
				}

				LogUtil.logError("SaveMobilePass", "mobilecode=" + ipAddress);

				cache.writeBytes(bPhoneInfo.getBytes());

				cache.close();
			}
		}
		catch (Exception e) {
			LogUtil.logError("SaveMobilePass", LogUtil.getStackTrace(e));
		}
	}

	public void showTradeMenuAt(View stockCtrl, int mobileId) {

		// Phone builds except 1600, 1602, 1005, 2700 and 2301 open the given menu id when it is
		// positive, or toolbar menu 1514, for the view's page.
		if (AppController.config.enabled
			&& AppController.config.left != 1600
			&& AppController.config.left != 1602
			&& AppController.config.left != 1005
			&& AppController.config.left != 2700
			&& AppController.config.left != 2301)
		{
			this.showPopup(mobileId <= 0 ? 1514 : mobileId,
					(View) asViewGroupBase(stockCtrl).getPageCallback((View) null),
					null,
					asViewGroupBase(stockCtrl));
		}
	}

	public void notifyViewMessage(View element, String title, String id, String text, PageCallback callback) {

		// Updates a page title. Phone builds set id, title and text on the TitleBar of the
		// element's group. Pad builds show only the title on the PadViewGroup. Full-screen mode
		// does nothing.
		if (exitFlag)
			return;

		if (AppController.config.enabled)
		{
			// a page being built in a scroll view: its group's content may still be the old scroll view
			if (element instanceof MyScrollView) {
				((TitleBar) ((MyScrollView) element).parentGroup.headerView).setTitleParts(id, title, text);
				return;
			}
			// a page built straight in its group (rootView is the group): that group's own header; its content may still be the previous page's scroll view
			if (element instanceof ViewGroupBase && ((ViewGroupBase) element).headerView instanceof TitleBar) {
				((TitleBar) ((ViewGroupBase) element).headerView).setTitleParts(id, title, text);
				return;
			}
			BasePage page;
			if (element instanceof MyScrollView)
				page = (BasePage) ((MyScrollView) element).parentGroup.contentView;
			else if (element instanceof ViewGroupBase)
				page = (BasePage) ((ViewGroupBase) element).contentView;
			else
				page = (BasePage) element;

			if (page != null)
				((TitleBar) asViewGroupBase(page.rootView).headerView).setTitleParts(id, title, text);
			return;
		}

		PadViewGroup vg = null;

		if (element instanceof MyScrollView)
		{
			vg = (PadViewGroup) ((MyScrollView) element).parentGroup;
		}
		else if (element instanceof PadViewGroup)
		{
			vg = (PadViewGroup) element;
		}

		if (vg != null)
		{
			vg.setMessage(title);
		}
	}

	public void openServiceUrl(PadViewGroup viewGroup, int typeId, String message, boolean isEdit) {
		String configUrl;
		// Maps pad service codes to ini URL keys and opens them in the group, editable when isEdit
		// is set. The self-stock and alert pages open directly while loginPending, and otherwise
		// start the login. Unknown codes show their page with the message as title. 1622 maps to
		// an empty key, so nothing opens.
		switch (typeId)
		{
			case 1013:
			{
				configUrl = "rechargeway";
				break;
			}
			case 1018:
			{
				configUrl = "tztmianzeinfo";
				break;
			}
			case 1019:
			{
				configUrl = "banbeninfos";
				break;
			}
			case 1030:
			{
				configUrl = "tztservercenterurl";
				break;
			}
			// 自选股
			case 1140:
			case 1154:
			{
				if (AppController.loginPending)
				{
					viewGroup.setTitle(message);
					viewGroup.showPage(typeId);
					return;
				}

				this.handleLoginRequest((PageCallback) (BasePage) viewGroup.contentView);
				return;
			}
			// 预警
			case 1527:
			{
				if (AppController.loginPending)
				{
					viewGroup.setTitle("预警设置");
					viewGroup.showPage(typeId);
					return;
				}

				this.handleLoginRequest((PageCallback) (BasePage) viewGroup.contentView);
				return;
			}
			case 1534:
			{
				configUrl = "tztkefuonlineurl";
				break;
			}
			case 1535:
			{
				configUrl = "tztkefumyurl";
				break;
			}
			case 1544:
			{
				configUrl = "tztSdyj_Ylyc";
				break;
			}
			case 1622:
			{
				configUrl = "";
				break;
			}
			case 1950:
			{
				configUrl = "tztfwtkurl";
				break;
			}
			case 1951:
			{
				configUrl = "tztyywdurl";
				break;
			}
			// 超跟入口配置地址
			case 1963:
			{
				configUrl = "tztchaogensetting";
				break;
			}
			// 个人中心
			case 1966:
			{
				configUrl = "tztgerenzhongxinurl";
				break;
			}
			default:
			{
				viewGroup.setTitle(message);
				viewGroup.showPage(typeId);
				return;
			}
		}
		DataUtils.takeConfigValue("PARAM_HTTPServer", true);
		if (!DataUtils.isNullOrEmpty(configUrl))
		{
			viewGroup.setTitle(message);

			if (isEdit)
				viewGroup.openEditUrl(configUrl, typeId);
			else
				viewGroup.openUrl(configUrl, typeId, false);
		}
	}

	public void startMsgService(ViewGroupBase viewGroup)
	{
		// Runs only when config.showTitle and autoPushMsg are on. A service already started or
		// found running is stopped first, so the service restarts with the new group.
		if (AppController.config.showTitle && AppController.getInstance().autoPushMsg)
		{
			// Stop a service that was already started
			if (launchIntent != null ||
				AppController.isServiceRunning(currentActivity, tztMsgService.class.getName()))
			{
				stopMessageService();
			}

			tztMsgService.running = true;

			launchIntent = new Intent();

			launchIntent.setClass(currentActivity, tztMsgService.class);
			currentActivity.startService(launchIntent);

			tztMsgService.setViewGroup(viewGroup);

			System.out.println("TztPushMsg Rc.StartMsgService()");
		}
	}

	public void fillHostConfig(AddressInfo addressInfo) {
		// Fills the address that runAction 1 builds for jyAddress from tztJyHost and tztJyPort,
		// with the same port rules as loadZxAddress.
		addressInfo.holeAddressCache = getIniConfig().getString("tztJyHost", 0);
		if (!addressInfo.holeAddressCache.endsWith("&")) {
			addressInfo.holeAddressCache = String
					.valueOf(addressInfo.holeAddressCache) + "&";
		}
		addressInfo.holeAddress = addressInfo.holeAddressCache;
		int length = addressInfo.count;
		addressInfo.count = DataUtils
				.parseIntSafe(getIniConfig().getString("tztJyPort", 0));
		addressInfo.unionAddress = String.valueOf(addressInfo.count) + "&";
		if (addressInfo.qzMode) {
			addressInfo.count = length;
		}
		if (addressInfo.count < 0) {
			addressInfo.count = 7778;
		}
	}

	public void startLocation(Activity activity) {
		// Runs only when there is no client or its b() call returns false. The activity's
		// application must be a MainApplication: its vibrator field is set, and its
		// locationService becomes this controller's client.
		if (activity == null) {
			activity = currentActivity;
		}
		if (this.locationClient == null || !this.locationClient.b()) {
			// 配置定位参数后启动定位
			com.baidu.location.l option = new com.baidu.location.l();
			option.a(true);
			option.a("bd09ll");
			option.c("com.baidu.location.service_v2.9");
			option.b(true);
			option.b("all");
			option.a(3000);
			option.b(1);
			option.c(10);
			option.c(true);

			((MainApplication) activity.getApplication()).vibrator = (Vibrator) activity
					.getApplication().getSystemService(
							Context.VIBRATOR_SERVICE);
			this.locationClient = ((MainApplication) activity.getApplication()).locationService;
			this.locationClient.a(option);

			this.locationClient.c();
		}
	}

	public void releaseLocation() {
		// The client is dropped only when its b() call returns true.
		if (this.locationClient != null && this.locationClient.b()) {
			this.locationClient.d();// 注销掉定位监听
			this.locationClient = null;
		}
	}

	public void resetLoginState(Context context) {
		// Forgets the device login in memory and in cache file 18. All login flags go off, the
		// credentials become empty, loginType becomes 0 and PARAM_RESET_LOGIN is set to "1".
		// saveLoginCredentials runs with register set, so the empty values are written.
		loginPending = false;
		accountLoggedIn = false;
		amLoggedIn = false;
		quoteLoaded = false;
		cachedName = "";
		ipAddress = "";
		cachedToken = "";
		loginType = 0;
		DataUtils.putConfigValue("PARAM_RESET_LOGIN", "1");
		saveLoginCredentials(context, true);
	}

	/**
	 * 保存各项数据后关闭给定页面
	 */
	// First-commit callers' name for saveAllState (exit confirm 939, empty back stack, LoginView.refreshPageState).
	public void reloadAll(ViewGroupBase base) {
		saveAllState(base);
	}

	public void saveAllState(ViewGroupBase base) {
		// Saves the settings (file 8), the self stocks (file 25), the recent stocks (file 24) and
		// the buffered log (file 14). Only then is the group dismissed, because dismiss may end
		// the process.
		getInstance().saveConfig();
		getInstance().loadSelfStocks();
		getInstance().reloadTabItems();
		getInstance().flushStockBuffer();
		if (base != null) {
			dismiss(base);
		}
	}

	public boolean readBoolFlag(String key1, String key2, boolean defaultVal) {
		// The default applies only to an empty value. A missing key reads as "-1" and so as true.
		return DataUtils.isNullOrEmpty(findLineValue(key1, key2, true)) ? defaultVal
				: findLineValue(key1, key2, true).endsWith("1");
	}

	public boolean isFlagOn(String key1, String key2) {
		// Any value ending in "1" is on, e.g. "1" or "11". A missing key gives "-1" and is on too.
		return findLineValue(key1, key2, true).endsWith("1");
	}

	public byte[] buildRequest(NetLinkSession param, String code,
			int type, int p3) {
		// Resets the session and fills the standard list-query parameters. StartPos is 0, MaxCount
		// is the count with negatives made 0, then Grid and Direction; Volume 0 is sent only for
		// direction 0, and AccountType is 10. On 1600/1602 the trade account is added, empty while
		// no trade account is logged in. The return value is always null.
		try {
			if (p3 < 0) {
				p3 = 0;
			}

			param.refresh();
			param.putParam("StartPos", "0");
			param.putParam("MaxCount", new StringBuilder(String.valueOf(p3))
					.toString());
			param.putParam("ErrorNo", "0");
			param.putParam("Grid", code);
			param.putParam("Direction", new StringBuilder(String.valueOf(type))
					.toString());
			if (type == 0) {
				param.putParam("Volume", "0");
			}
			param.putParam("AccountType", "10");
			if (config.left == 1600
					|| config.left == 1602) {
				param.putParam("Account", accountLoggedIn ? this.accountNo
						: "");
			}
		} catch (Exception localException) {
			LogUtil.logError("error", LogUtil.getStackTrace(localException));
		}
		return null;
	}

	/**
	 * 按默认自选股配置调整自选股顺序并保存
	 */
	public void loadSelfStocks() {
		// When the self-stock list holds exactly the default stocks (same count, every default
		// code found), it is rebuilt in the default order: defaults A,B with list B,A give A,B.
		// Either way the list is saved to file 25 without force.
		if (selfStocks != null) {
			String text = getIniConfig().getString("defaultselfstock", 0);
			if (!DataUtils.isNullOrEmpty(text)) {
				int count = NetLinkSession.countChar(text, '|');
				text = text.replace("|", "|\r\n");
				text = text.replace(",", "|");
				String[][] defaultGd = NetLinkSession.splitLines(text, count);
				if (defaultGd.length == selfStocks.size()) {
					int index = 0;
					for (int i = 0; i < defaultGd.length; ++i) {
						for (int j = 0; j < selfStocks.size(); ++j) {
							if (defaultGd[i][1]
									.equals(((StockKey) selfStocks.elementAt(j)).code)) {
								++index;
								break;
							}
						}
					}
					if (defaultGd.length == index) {
						selfStocks = new Vector();
						for (int i = 0; i < defaultGd.length; ++i) {
							selfStocks.add(new StockKey(defaultGd[i][0],
									defaultGd[i][1], defaultGd[i][2]));
						}
					}
				}
			}
		}
		saveAdList(selfStocks, 25, false);
	}

	public void restoreSelfStocks() {
		// A missing file yields the recent list as seed, through readStocks.
		selfStocks = readStocks(25);
	}

	public void resetSelfStocks() {
		// force writes the empty list even over a saved one.
		selfStocks = new Vector();
		saveAdList(selfStocks, 25, true);
	}

	/**
	 * 加载最近浏览的股票列表
	 */
	public void loadRecentStocks() {
		// Replaces the list with the stocks read from file 24.
		pageStack = readStocks(24);
	}

	public void resetRecentStocks() {
		// force writes the empty list even over a saved one.
		pageStack = new Vector<StockKey>();
		saveAdList(pageStack, 24, true);
	}

	public void addRecentStock(StockKey indexCodeGroup) {
		// Moves the stock to the front, dropping an earlier copy; past 50 entries the oldest one
		// falls off. A null list is reloaded from file 24 first.
		if (pageStack != null) {
			indexCodeGroup.remove(pageStack);
		} else {
			pageStack = new Vector<StockKey>();
			loadRecentStocks();
		}
		pageStack.insertElementAt(indexCodeGroup, 0);
		if (pageStack.size() > 50) {
			pageStack.removeElementAt(pageStack.size() - 1);
		}
	}

	public void flushStockBuffer() {
		// Puts the log text already in file 14 in front of LogUtil.logTag, rewrites the file with
		// the whole text and clears logTag. On failure, logTag keeps the combined text.
		LogUtil.logTag = String.valueOf(readStockBuffer()) + LogUtil.logTag;
		try {
			CacheFile cache = new CacheFile(14, true);
			cache.writeBytes(LogUtil.logTag.getBytes());
			cache.close();
			LogUtil.logTag = "";
		} catch (Exception localException1) {
			LogUtil.logError("error", LogUtil.getStackTrace(localException1));
		}
	}

	/**
	 * 读取已缓存的日志内容
	 */
	public String readStockBuffer() {
		byte[] cachedData;
		// "" for a missing, empty or unreadable file.
		try {
			CacheFile cache = new CacheFile(14, false);
			cachedData = cache.readAll();
			cache.close();
			if (cachedData == null || cachedData.length <= 0) {
				return "";
			}
		} catch (Exception localException1) {
			LogUtil.logError("error", LogUtil.getStackTrace(localException1));
			return "";
		}
		return new String(cachedData);
	}

	public void clearStockBuffer() {
		// Closes the log file and drops the log text not yet written.
		CacheFile.closeLogFile();
		LogUtil.logTag = "";
	}

	public String readKeyString() {
		byte[] cachedData;
		// Index bar grid from cache file 37; null when it is missing or unreadable.
		try {
			CacheFile cache = new CacheFile(37, false);
			cachedData = cache.readAll();
			cache.close();
			if (cachedData == null || cachedData.length <= 0) {
				return null;
			}
		} catch (Exception localException1) {
			LogUtil.logError("error", LogUtil.getStackTrace(localException1));
			return null;
		}
		return new String(cachedData);
	}

	/**
	 * Reads the token from cache slot 11. A stored value of 32 characters or fewer is wiped from
	 * storage and treated as absent. An absent token falls back to getDefaultHqMenu().
	 */
	public String readDeviceToken() {
		String token = "";
		try {
			byte[] cachedData;
			CacheFile cache = new CacheFile(11, false);
			cachedData = cache.readAll();
			cache.close();
			if (cachedData != null && cachedData.length > 0) {
				token = new String(cachedData);
				if (token == null || token.length() <= 32) {
					saveCache11("");
					token = "";
				}
			}
		} catch (Exception localException1) {
			LogUtil.logError("error", LogUtil.getStackTrace(localException1));
		}
		if (DataUtils.isNullOrEmpty(token)) {
			token = getDefaultHqMenu();
		}
		return token;
	}

	public boolean isPopupShowing() {
		// True only while a tracked popup is on screen.
		return this.popupWindow != null && this.popupWindow.isShowing();
	}

	public String buildImeiImsi() {
		TelephonyManager telephonyManager = null;
		// Returns "imei=<id>#3imsi=<id>#3". The ids are kept in actionText and actionName, and a
		// failed read keeps the previous value.
		try {
			telephonyManager = (TelephonyManager) currentActivity
					.getSystemService(Context.TELEPHONY_SERVICE);
		} catch (Exception localException1) {
		}
		if (telephonyManager != null) {
			try {
				actionName = telephonyManager.getSubscriberId();
			} catch (Exception localException2) {
			}
			try {
				actionText = telephonyManager.getDeviceId();
			} catch (Exception localException3) {
			}
		}
		return "imei=" + (actionText == null ? "" : actionText) + "#3"
				+ "imsi=" + (actionName == null ? "" : actionName) + "#3";
	}

	public String buildDeviceInfo() {
		// Returns "key:value," pairs describing the device. Without a telephony manager no field
		// is refreshed and the old values are used. Builds 1500/1501 add "IP=" and then the local
		// address and MAC without labels; the others add "IP:". connectiontype is cellSpacing.
		TelephonyManager telephonyManager = null;
		try {
			telephonyManager = (TelephonyManager) currentActivity
					.getSystemService(Context.TELEPHONY_SERVICE);
		} catch (Exception localException1) {
		}
		if (telephonyManager != null) {
			try {
				actionName = telephonyManager.getSubscriberId();
			} catch (Exception localException2) {
			}
			try {
				actionText = telephonyManager.getDeviceId();
			} catch (Exception localException3) {
			}
			try {
				orderText = Build.MODEL;
			} catch (Exception localException4) {
			}
			try {
				orderCode = Build.VERSION.RELEASE;
			} catch (Exception localException5) {
			}
			try {
				localIpAddress = getLocalIpAddress();
			} catch (Exception localException6) {
			}
			try {
				macAddressValue = getWifiMacAddress();
			} catch (Exception localException7) {
			}
		}
		String str2 = "mobilekind:android," + "imei:"
				+ (actionText == null ? "" : actionText) + "," + "imsi:"
				+ (actionName == null ? "" : actionName) + "," + "phonekind:"
				+ (orderText == null ? "" : orderText) + "," + "phoneve:"
				+ (orderCode == null ? "" : orderCode) + "," + "ipadd:"
				+ (localIpAddress == null ? "" : localIpAddress) + ","
				+ "phonemac:" + (macAddressValue == null ? "" : macAddressValue)
				+ "," + "connectiontype:" + cellSpacing + ",";
		if (config.left == 1500 || config.left == 1501) {
			str2 = str2 + "IP=" + ipAddress + ",";
			str2 = str2 + localIpAddress + "," + macAddressValue;
		} else {
			str2 = str2 + "IP:" + ipAddress + ",";
		}
		return str2;
	}

	public String getLocalIpAddress() {
		// First non-loopback address of any interface in enumeration order, which may be IPv6;
		// null when there is none or on a socket error.
		try {
			Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces();
			while (en.hasMoreElements()) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
			LogUtil.logError("WifiPreference IpAddress", ex.toString());
		}
		return null;
	}

	public String getWifiMacAddress() {
		// null on any failure, including a missing currentActivity.
		String macAddress = null;
		try {
			WifiManager wifi = (WifiManager) currentActivity
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			macAddress = info.getMacAddress();
		} catch (Exception localException1) {
		}
		return macAddress;
	}

	public boolean isMode2700() {
		// True only on build 2700.
		switch (config.left) {
		case 2700:
			return true;
		}
		return false;
	}

	public void hideInputMethods() {
		// Hides the keyboard for each registered edit field that is attached to a window.
		if (this.editTexts != null && this.editTexts.size() > 0) {
			InputMethodManager imm = (InputMethodManager) currentActivity
					.getSystemService(currentActivity.INPUT_METHOD_SERVICE);
			if (imm != null) {
				for (int index = 0; index < this.editTexts.size(); ++index) {
					EditText pEditText = (EditText) this.editTexts.get(index);
					if (pEditText != null) {
						if (pEditText.getWindowToken() != null) {
							imm.hideSoftInputFromWindow(
									pEditText.getWindowToken(), 0);
						}
					}
				}
			}
		}
	}

	public String loadTradeSettings() {
		// Reads the trade protection settings from cache file 35 into statics and returns the raw
		// text, or "" when the file is missing.
		String text = "";
		byte[] fileData = null;
		try {
			CacheFile cacheFile = new CacheFile(35, false);
			fileData = cacheFile.readAll();
			cacheFile.close();
			if (fileData != null && fileData.length > 0) {
				text = new String(fileData);
				cursorStart = getIntConfig(text, "jiaoyishuoding", -1);
				accountProtection = getIntConfig(text, "zhanghaobaohu", 1);
				pageSize2 = getIntConfig(text, "baohutime", 0);
				fileDownloadCrc = getIntConfig(text, "filedownloadcrc", 0);
			} else {
				text = "";
			}
		} catch (Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
		return text;
	}

	public String getTodayDateString() {
		// Local date as yyyyMMdd.
		Date currentDate = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		return dateFormat.format(currentDate);
	}

	public ViewGroupBase asViewGroupBase(View pView) {
		// A scroll view maps to its parent group; anything else is cast, so another view type
		// throws and null stays null.
		if (pView instanceof MyScrollView) {
			return ((MyScrollView) pView).parentGroup;
		}
		return (ViewGroupBase) pView;
	}

	public void clearOnErrorCode(int code) {
		// For the listed query codes, drops the selected row and the pending data.
		switch (code) {
		case 1012:
		case 1013:
		case 1021:
		case 1064:
		case 1065:
		case 1066:
		case 1067:
		case 1150:
		case 1154:
		case 1155:
		case 1214:
		case 1215:
		case 1216:
		case 1217:
		case 1218:
		case 1511:
		case 1528:
		case 1529:
		case 1530:
		case 1537:
		case 1542:
		case 1550:
		case 1551:
		case 1552:
		case 1553:
		case 1554:
		case 1555:
		case 1556:
		case 1557:
		case 1558:
		case 1559:
		case 1560:
		case 1561:
		case 1562:
		case 1563:
		case 1944:
			selectedIndex = -1;
			this.pendingList = null;
			this.pendingData = "";
			break;
		default:
			break;
		}
	}

	public void handleLoginRequest(PageCallback pController) {
		// Does nothing while a device login is pending or on build 2700; pController must not be
		// null, since its view is read first. An empty mobile number resets the stored login. Pad
		// builds show popup 2001.
		ViewGroupBase parent = asViewGroupBase(pController.getView());
		if (this.loginPending || config.left == 2700) {
			return;
		}
		if (DataUtils.isNullOrEmpty(ipAddress)) {
			resetLoginState(currentActivity);
		}
		if (config.enabled) {
			// Phone builds with autoLogin and a usable stored login build page 2001 in the
			// background and go back. Otherwise they switch to 2001.
			if (this.autoLogin && !DataUtils.isNullOrEmpty(ipAddress)
					&& (isLoginError()
							|| !isLoginError()
							&& (!DataUtils.isNullOrEmpty(cachedToken) || !DataUtils
									.isNullOrEmpty(cachedName)))) {
				parent.actionHandler.createPage(currentActivity, parent, 2001,
						new Bounds(), false, false);
				pController.goBack();
			} else {
				pController.onStateChanged(2001, true);
			}
		} else {
			showPopup(2001, null, null, parent);
		}
	}

	public void showToast(String msg) {
		// Shows the message only while busy is set and isBusy is clear. The text size is columnX,
		// and one Toast object is reused.
		if (DataUtils.isNullOrEmpty(msg)) {
			return;
		}
		if (!this.busy || this.isBusy) {
			return;
		}
		LinearLayout linearLayout = new LinearLayout(currentActivity);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		linearLayout.setGravity(Gravity.CENTER);
		int text_bg = DataUtils.getDrawableId(currentActivity,
				"tzt_textviewcyclebg");
		TextView textView = new TextView(currentActivity);
		textView.setTextSize(columnX);
		textView.setText(msg);
		textView.setTextColor(-986896);
		textView.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		textView.setGravity(Gravity.CENTER);
		textView.setBackgroundResource(text_bg);
		textView.setPadding(5, 5, 5, 5);
		linearLayout.addView(textView);
		if (this.toast == null) {
			this.toast = new Toast(currentActivity);
		}
		this.toast.setView(linearLayout);
		this.toast.setDuration(Toast.LENGTH_SHORT);
		this.toast.show();
	}

	public boolean isReady() {
		// Returns the flag saved as istradelogout.
		return this.isDebug2;
	}

	public synchronized boolean parseLoginPacket(NetLinkSession nlSession) {
		// Decodes the '|'-separated WTAccount field into accountManager and then bindQuote. After
		// a skipped field and a name come base64 blocks; the layout is chosen by FormBase.itemId.
		// The block's first byte goes to bindQuote as the stock type, and the byte before the time
		// as the decimal count. Errors are logged and the result is always true.
		appendLog(FormBase.titleText);
		try {
			byte[] data = nlSession.response.getBytes("WTAccount");
			int len = data == null ? -1 : data.length;
			if (len >= 0) {
				int pos = 0;
				// 跳过取到第1个|
				pos = NetLinkSession.indexOfPipe(data, pos) + 1;
				int endIdx = NetLinkSession.indexOfPipe(data, pos);
				String s = new String(data, pos, endIdx - pos);
				this.accountManager.setTeamName(s);
				LogUtil.logError(
						"m_pStockData",
						"Action=" + nlSession.action + ";m_pStockData="
								+ this.accountManager.getTeamName());
				pos = endIdx + 1;
				endIdx = NetLinkSession.indexOfPipe(data, pos);
				// Base64 flag 0 is the platform's DEFAULT decoding.
				byte[] decoded = Base64.decode(data, pos, endIdx - pos, 0);
				pos = endIdx + 1;

				byte m_nAlpha = decoded[0];
				this.accountManager
						.setDriverName(nlSession.readString(decoded, 1, 6, false));
				this.accountManager.setCarIndex(FormBase.itemId);

				long price_quote[];
				int i;
				int quoteItems;
				int index = 7;
				byte time_quote = 0;
				String quote_time = "";
				if (isCodeGroupA(FormBase.itemId)) {
					quoteItems = 32;
					price_quote = new long[quoteItems];
					for (i = 0; i < 6; i++, index += 4) {
						price_quote[i] = nlSession.decodeNibbles(decoded, index,
								4);
					}

					price_quote[6] = 10L * nlSession.readDecodedLong(decoded,
							index);
					index += 4;
					price_quote[7] = nlSession.decodeNibbles(decoded, index, 2);
					index += 2;
					price_quote[8] = nlSession.decodeNibbles(decoded, index, 2);
					index += 2;
					index += 2;
					price_quote[9] = nlSession.decodeNibbles(decoded, index, 4);
					index += 4;
					price_quote[10] = nlSession
							.decodeNibbles(decoded, index, 4);
					index += 4;
					index += (4 * 4);
					int count = nlSession.decodeNibbles(decoded, index, 2);
					index += 2;
					index += 56;
					time_quote = decoded[index++];
					quote_time = nlSession.formatTime(decoded, index);
					index += 2;

					// Buy/sell balance in ten-thousandths: 300 against 100 gives 10000*200/400 =
					// 5000.
					if (price_quote[9] + price_quote[10] != 0) {
						price_quote[13] = 10 * 1000 * (price_quote[9] - price_quote[10])
								/ (price_quote[9] + price_quote[10]);
					}

					price_quote[14] = price_quote[9] - price_quote[10];
					price_quote[15] = count - price_quote[7] - price_quote[8];
					price_quote[29] = price_quote[4] - price_quote[0];

					if (price_quote[1] != 0) {
						price_quote[30] = 10 * 1000 * (price_quote[4] - price_quote[0])
								/ price_quote[0];
					}

					// The next block replaces values 29-31.
					index += (4 * 4);
					endIdx = NetLinkSession.indexOfPipe(data, pos);
					decoded = Base64.decode(data, pos, endIdx - pos, 0);
					pos = endIdx + 1;
					price_quote[29] = nlSession.decodeNibbles(decoded, 0, 4);
					price_quote[30] = nlSession.decodeNibbles(decoded, 4, 4);
					price_quote[31] = nlSession.decodeNibbles(decoded, 8, 4);
				} else {
					quoteItems = 43;
					price_quote = new long[quoteItems];
					// Value 6 is read with readDecodedLong; the other 26 values are four-byte
					// fields.
					for (i = 0; i < 27; i++, index += 4) {
						if (i == 6) {
							price_quote[i] = nlSession.readDecodedLong(decoded,
									index);
						} else {
							price_quote[i] = nlSession.decodeNibbles(decoded, index,
									4);
						}
					}
					index += 4;
					price_quote[27] = nlSession.decodeNibbles(decoded, index, 4);
					index += 4;
					time_quote = decoded[index++];
					quote_time = nlSession.formatTime(decoded, index);
					index += 2;

					price_quote[34] = nlSession.decodeNibbles(decoded, index, 4);
					index += 4;
					price_quote[35] = nlSession.decodeNibbles(decoded, index, 4);
					index += 4;
					price_quote[36] = nlSession.decodeNibbles(decoded, index, 4);
					index += 4;
					if (price_quote[5] / 100 != 0) {
						price_quote[28] = price_quote[6] / (price_quote[5] / 100)
								* 10;
					}

					if (price_quote[4] != 0 && price_quote[0] != 0) {
						price_quote[29] = price_quote[4] - price_quote[0];
					} else {
						price_quote[29] = 0;
					}

					// The change percentage keeps one extra digit and rounds it half up: 14285
					// becomes 1429 and 14284 becomes 1428. A negative remainder never rounds up.
					if (price_quote[1] != 0) {
						long percent = DataUtils
								.parseIntSafe(""
										+ (1000 * 100 * (price_quote[4] - price_quote[0]) / price_quote[0]));
						long v = (percent / 10);
						if ((int) (percent % 10) >= 5) {
							v++;
						}
						price_quote[30] = v;
					}

					// Buys sum fields 8, 10, 12, 20 and 22; sells sum fields 14, 16, 18, 24 and
					// 26.
					long buys = price_quote[8] + price_quote[10] + price_quote[12]
							+ price_quote[20] + price_quote[22];

					long sells = price_quote[14] + price_quote[16] + price_quote[18]
							+ price_quote[24] + price_quote[26];

					if (buys + sells != 0) {
						// For imbalances above 10000 the divisor is first divided by 100 to keep
						// the product small: buys 30000 and sells 10000 give 100*20000/400 = 5000,
						// the same result as the other form.
						if (Math.abs(buys - sells) > 10000) {
							price_quote[31] = 100 * (buys - sells)
									/ ((buys + sells) / 100);
						} else {
							price_quote[31] = 10 * 1000 * (buys - sells)
									/ (buys + sells);
						}
					}

					price_quote[32] = buys - sells;
					if (price_quote[1] != 0) {
						price_quote[33] = 10 * 1000 * (price_quote[2] - price_quote[3])
								/ price_quote[0];
					}

					price_quote[28] = nlSession.decodeNibbles(decoded, index, 4);

					index += 4;
					// The next block replaces values 29, 30 and 33 and adds 37.
					endIdx = NetLinkSession.indexOfPipe(data, pos);
					decoded = Base64.decode(data, pos, endIdx - pos, 0);
					pos = endIdx + 1;
					price_quote[29] = nlSession.decodeNibbles(decoded, 0, 4);
					price_quote[30] = nlSession.decodeNibbles(decoded, 4, 4);
					price_quote[33] = nlSession.decodeNibbles(decoded, 8, 4);
					price_quote[37] = nlSession.decodeNibbles(decoded, 12, 4);

					// Two text fields follow and go to setRaceStatus and setLapTimeText; two more
					// base64 blocks fill values 38-42.
					endIdx = NetLinkSession.indexOfPipe(data, pos);
					String quoteName = new String(data, pos, endIdx - pos);
					this.accountManager.setRaceStatus(quoteName);
					pos = endIdx + 1;
					endIdx = NetLinkSession.indexOfPipe(data, pos);
					String quoteRemark = new String(data, pos, endIdx - pos);
					this.accountManager.setLapTimeText(quoteRemark);
					pos = endIdx + 1;
					endIdx = NetLinkSession.indexOfPipe(data, pos);
					decoded = Base64.decode(data, pos, endIdx - pos, 0);
					pos = endIdx + 1;
					price_quote[38] = nlSession.decodeNibbles(decoded, 0, 4);
					endIdx = NetLinkSession.indexOfPipe(data, pos);
					decoded = Base64.decode(data, pos, endIdx - pos, 0);
					pos = endIdx + 1;
					price_quote[39] = nlSession.decodeNibbles(decoded, 0, 4);
					price_quote[40] = nlSession.decodeNibbles(decoded, 4, 4);
					price_quote[41] = nlSession.decodeNibbles(decoded, 8, 4);
					price_quote[42] = nlSession.decodeNibbles(decoded, 12, 4);
				}
				this.accountManager.setClock(quote_time);
				try {
					bindQuote(price_quote, time_quote, m_nAlpha);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} catch (Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
		return true;
	}
	// Counts the returns of the main activity to the front (MainActivity.onResume).
	public int cellSize;

	// Height of the title bar and of the bottom tool bar, scaled in updateScreenMetrics (0 in full
	// screen).
	public static int getTitleBarHeight() {
		return getInstance().gridSpacing;
	}

	public static int getToolBarHeight() {
		return getInstance().indexU;
	}

	// PageController.restoreState: no app title is ever passed (PageController.title stays null), so the config's default page applies.
	public static boolean hasAppTitle() {
		return false;
	}

	// ViewState default of dirty (page shown without the bottom toolbar): no setting names a margin key, so pages keep the toolbar.
	public static boolean hasMarginKey() {
		return false;
	}

	// ViewGroupBase: the app never asks for an immersive window, so the content ends above the toolbar.
	public static boolean isImmersive() {
		return false;
	}

	// Pad pages already reach to the bottom of the quote area in the 1600 full-screen build (the
	// BasePage constructor extends them), so BasePage.adjustBounds shrinks instead of growing.
	public static boolean isAlignedTop() {
		return config.left == 1600 && config.fullScreen;
	}

	// Pad chart codes whose "open indicator list" goes to the group's pageHandler
	// (QuoteChartForm.openIndicatorDetail). No caller names them: every chart sets its title.
	public static boolean hasIndicatorList(int code) {
		return false;
	}

	// Before the page layout is built for new screen metrics, a popup sized for the old ones is
	// closed.
	public void resetLayout() {
		closePopupWindow();
	}

	// Clears the web cookies when no device login is stored.
	public static void clearLoginCookies(Context context) {
		// The cookie sync manager is created before the cookie manager is used, as older platform
		// versions require.
		CookieSyncManager.createInstance(context);
		CookieManager.getInstance().removeAllCookie();
	}

	public static boolean isNetworkAvailable(Context context) {
		// True only for an active network that is connected.
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
