package com.torvivio.android.simple.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.view.Menu;
import android.widget.PopupWindow;
import android.widget.Toast;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.CacheFile;
import com.torvivio.android.simple.base.IniConfig;
import com.torvivio.android.simple.base.RaceData;
import com.torvivio.android.simple.tool.LogUtil;
import com.torvivio.android.simple.tool.ToolSettings;
import com.torvivio.android.simple.trade.MultiValueStore;
import com.torvivio.android.simple.trade.StockDatabaseHelper;
import com.torvivio.android.simple.webserver.LocalWebServer;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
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
	public static Map pageParams;
	private static AppController instance;
	public static Activity currentActivity;
	public static Intent launchIntent;
	public static boolean initialized = false;
	private static boolean usingDefaultPub = true;
	private static String logBuffer = "";
	/**
	 * -10000 marks "no saved state". hasSavedState and resetSavedState rely on this exact value,
	 * so any real saved state must be greater than it.
	 */
	private static int savedState = -10000;
	public static boolean debugMode = false;
	public static int selectedIndex = -1;
	public static Vector stockList = new Vector();
	public static Vector alertList = new Vector();
	public static Vector pageStack = new Vector();
	public static Vector selfStocks = new Vector();

	public static String kind = "1";
	public static String ipAddress = "";
	public static String cachedToken = "";
	public static String cachedName = "";
	public static boolean loginPending = false;

	public static boolean accountLoggedIn = false;
	public static boolean amLoggedIn = false;
	public static boolean quoteLoaded = false;
	public static boolean hasReturned = false;

	public static AppConfig config = new AppConfig();

	private static IniConfig iniConfig = null;
	public static Vector editTexts = null;
	public static int cursorStart = 0;
	public static int inputMode = 1;
	public static int pageSize = 20;
	public static int jyLoginType = 0;
	public static int fileDownloadCrc = 0;
	public static int bufferSize = 0;
	public static int orderTotal = 0;
	public static String filterName = null;
	public static String filterValue = null;
	public static int activeRow = -1;
	public static String remoteNotice = "";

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
	public Vector rowData;
	public String pendingData;
	public boolean isFrozen;
	public boolean isHighlighted;
	public int highlightRow;
	public String headerText;
	public String footerText;
	public String statusText;
	public int fontSize;
	public int lineHeight;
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
	public String actionText;
	public String actionName;
	public int selectedColumn;
	public StockDatabaseHelper stockDbHelper;
	public String[][] cellValues;
	public LinkedList cellQueue;
	public Bitmap bitmap;
	public PopupWindow popupWindow;
	public LocalWebServer httpServer;
	public Toast toast;
	public int colorMain;
	public float scale;
	public int colorDown;
	public int colorText;
	public int screenHeight;
	public AddressInfo jhAddress;
	public AddressInfo hqAddress;
	public AddressInfo jyAddress;
	public AddressInfo infoAddress;
	public boolean isBusy = false;
	public boolean busy = false;
	public final int screenIndex = -80;
	public final int baseOffset = 0;
	public int scrollOffset = 0;
	public int maxRows = 50;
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
	 * This is evaluated once, when the single instance is built, so later changes to config.left
	 * do not update it.
	 */
	public boolean isTargetBuild = config.left == 1600 || config.left == 1602;
	public boolean showWelcome = false;
	public boolean checkUpdate = true;
	public String updateUrl = "";
	public int updateType = 0;
	public String quoteMode = "1";
	public String tradeMode = "1";
	public String stockCode = "";
	public String stockName = "";
	public String lastStockCode = "";
	public String lastStockName = "";
	public String lastMarket = "";
	public String searchText = "";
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
	public int noReadMsgCount = -1;
	public final int maxRetry = 6;
	public boolean[] featureFlags = new boolean[2];
	public boolean exitFlag = false;
	public boolean hasMarket = false;
	public int menuOffset = 0;
	public int menuPage = 1;
	public String menuTitle = "";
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
	public MultiValueStore infoStore = new MultiValueStore();
	private com.baidu.location.g locationClient = null;
	public String locationText = "";
	public String locationState = "0";
	public String fromText;
	public String portText;
	public String sysName;
	public RaceData accountManager;
	public FeatureFlags pageLoader;
	public TableLayoutConfig tabController;
	public boolean autoStart;
	public boolean autoSelect;

	/**
	 * Order matters here. Build-specific defaults are set first, then the config, address and push
	 * files are loaded. The ini-based flags, restricted mode, the tab controller and self stocks
	 * come after those. Pub detection runs near the end, and default self stocks are loaded last.
	 */
	private AppController() {
		// The 2013 protocol flag is stored in the static initialized field for the whole app.
		initialized = config.page.isProtocol2013();
		Log.e("m_bProtocol2013", "m_bProtocol2013=" + initialized);

		// Each config.left value selects a quote/trade kind, a refresh interval or a colour
		// scheme. Values not listed keep the field defaults: kind "1" and a 20-second refresh.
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
			this.loginPending = true;
			// falls through
		case 2700:
			this.autoStart = true;
			this.autoSelect = true;
			break;
		default:
			break;
		}
		exitFlag = config.fullScreen;
		hasMarket = config.isOnline();

		loadConfig();
		loadAddressConfig();
		loadPushConfig();

		// If the asset is missing or empty, all four source fields become empty strings, never
		// null.
		String tzt_tztfrom = readAssetText("tzt_Tztfrom.ini");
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
		getIniConfig();
		this.accountManager = new RaceData();
		this.pageLoader = new FeatureFlags("");

		// Debug mode is on only when the ini value for "SSL" is exactly "1".
		debugMode = getIniConfig().getValue("SSL",//$NON-NLS-1$
				0).equals("1");

		loadFeatureTips();
		// In restricted mode the instance is marked busy from the start.
		if (checkRestrictedMode()) {
			this.busy = true;
		}
		this.tabController = new TableLayoutConfig(this, 0);
		restoreSelfStocks();

		// In the 2800 build, account state is cleared first. Login is then marked pending only if
		// an IP address is already known.
		if (this.config.left == 2800) {
			this.clearAccountState(currentActivity);
			if (!DataUtils.isNullOrEmpty(ipAddress)) {
				this.loginPending = true;
			}
			loadTradeSettings();
		} else if (this.config.left >= 1200 && this.config.left < 1300) {
			loadAnnouncement();
		}
		// A build run through the obfuscator has no class named "Pub" under the package prefix
		try {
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
		// The network layer is told the detection result only after the try block, so it gets a
		// value even when the class lookup throws.
		TztNetWork.NetResponse.setDefaultPub(usingDefaultPub);

		Log.e("bPackageWithProguard", "bPackageWithProguard="
				+ usingDefaultPub);

		loadDefaultSelfStock();
	}

	/**
	 * Returns true when configId is restricted. Every listed id returns true. 1000 returns false
	 * only when config.left is 1002. 1533 returns false only when config.left is 2100. Any other
	 * id returns false.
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

	public static int getPadding() {
		return getInstance().colorText;
	}

	public static int getMargin() {
		return getInstance().colorDown;
	}

	/**
	 * Puts savedState back to the sentinel, so hasSavedState reports false afterwards.
	 */
	public static void resetSavedState() {
		savedState = -10000;
	}

	public static boolean hasSavedState() {
		return savedState > -10000;
	}

	/**
	 * Example: with no saved state this returns 0, not -10000.
	 */
	public static int getSavedStateOrDefault() {
		return hasSavedState() ? savedState : 0;
	}

	/**
	 * Returns null if a service with the same class name is already running. Otherwise it returns
	 * the intent that was used to start the service.
	 */
	public static Intent startServiceIfNotRunning(Context context,
			@SuppressWarnings("rawtypes") Class cls) {
		if (isServiceRunning(context, cls.getName())) {
			return null;
		}
		Intent result = new Intent();
		result.setClass(context, cls);
		// FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity issue the start.
		result.addFlags(268435456);// FLAG_ACTIVITY_NEW_TASK
		context.startService(result);
		return result;
	}

	private static NetworkInfo.State getNetworkState(Context context, int ntype) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getNetworkInfo(ntype);
		return info == null ? null : info.getState();
	}

	/**
	 * Created lazily on first call. The constructor reads configuration and asset files, so the
	 * first call does that work.
	 */
	public static AppController getInstance(){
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
		// No active network gives an empty string.
		if (networkInfo == null) {
			return netType;
		}
		String nType = networkInfo.getTypeName();
		String extraInfo = networkInfo.getExtraInfo();
		int type = networkInfo.getType();

		// Either the type name or the numeric type is enough to count as wifi.
		if (nType.equals("WIFI") || type == connectivityManager.TYPE_WIFI) {
			netType = "wifi";
		} else if (nType.equals("MOBILE")) {
			// extraInfo is consulted only when the numeric type is not TYPE_MOBILE.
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
		// An unavailable MAC address is reported as an empty string rather than null.
		if (wifiInfo.getMacAddress() == null)
			return "";
		else
			return wifiInfo.getMacAddress();
	}

	// Keys preceded by ';' are commented out and skipped
	public static String findIniValue(String defContent, String key) {
		int n;
		String result = "";
		if (defContent == null || defContent.equals("")) {
			result = "";
		} else {
			while (defContent.length() >= key.length()) {
				n = defContent.indexOf(key);
				if (n < 0) {
					result = "";
					return result;
				} else if (n > 0) {
					// A match preceded by ';' is cut away along with the key, and the search goes
					// on in the rest of the text.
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
				// A line ending is appended when none is present, so a value on the last line
				// without a terminator can still be found.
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

	/**
	 * Entries look like "[3 14:5]text". Date.getDay gives the day of the week (0 to 6), not the
	 * day of the month. Minutes are not zero-padded.
	 */
	public static void appendLog(String message) {
		Date calendar = new Date();
		int date = calendar.getDay();
		int hour = calendar.getHours();
		int min = calendar.getMinutes();
		// The buffer only grows; nothing in this method trims it.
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
		int start = text.indexOf("<GRID");
		int off = 0;
		int end = -1;
		LinkedList children = new LinkedList();
		if (records != null)
			records.clear();
		if (colors != null)
			colors.clear();

		// 分割标签内容
		int totalLen = text.length();
		while (off < totalLen) {
			if (start >= 0)
				end = text.indexOf(">", start);
			// When no further '>' follows, the rest of the text is kept as plain key=value
			// content.
			if (end < off) {
				children.add(text.substring(off));
				break;
			}

			if (end > off)
				children.add(text.substring(off, start));

			String tag = text.substring(start + 1, end);
			int nextTag = text.indexOf("</" + tag + ">", end);
			// A tag with no matching closing tag ends the block scan, and the remaining text is
			// treated as key=value content.
			if (nextTag < off) {
				children.add(text.substring(off));
				break;
			}

			// 保存标签
			if (records != null) {
				// The block body starts after "<" plus the tag plus ">", which is the tag length +
				// 2.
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

					int n = kv.indexOf("=");
					// A line that starts with '=' or has no '=' is ignored.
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
		if (target == null) {
			docheck = result;
		} else if (AppController.config.left == 1600 && config.fullScreen) {
			if (target instanceof BasePage) {
				// Besides features enabled at level 1, the ids 1519, 1520 and 1521 are also
				// checked.
				if (AppController.isFeatureEnabled(funcId, 1)
						|| funcId == 1519 || funcId == 1520 || funcId == 1521) {
					// The request is refused only when an account kind is present and is not "2".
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
			// Only the first 100 running services are examined.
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
			// A missing or empty cache entry 45 leaves remoteNotice unchanged, but the
			// standard-build step below still runs.
			CacheFile cacheFile = new CacheFile(45, false);
			byte[] data = cacheFile.read();
			cacheFile.close();
			if ((data == null) || (data.length <= 0)) {
				return;
			}
			String utf8 = new String(data);
			if ((utf8 == null) || (utf8.length() <= 0)) {
				return;
			}
			remoteNotice = utf8;
		} catch (Exception e) {

		}

		// In standard builds, remoteNotice is replaced with ipAddress even after it was read from
		// cache. An empty address clears the account state.
		if (isStandardBuild()) {
			remoteNotice = ipAddress;

			boolean isblank = DataUtils.isNullOrEmpty(ipAddress);
			if (isblank) {
				clearAccountState(currentActivity);
			}
		}
	}

	/**
	 * Only config.left 1602 counts as non-standard.
	 */
	public static boolean isStandardBuild() {
		switch (config.left) {
		case 1602:
			return false;
		default:
			return true;
		}
	}

	/**
	 * Feature flags come from the ini "FeaturesTips" list (for example "0|1"). Saved states in
	 * cache entry 31 can then override them. Nothing is loaded when the tip list is empty.
	 */
	private void loadFeatureTips() {
		String tips = getIniConfig().getValue("FeaturesTips", 0);
		if (tips.length() != 0) {
			// A trailing CRLF is removed, so the last item compares equal to "0" or "1".
			String[] items = (tips.endsWith("\r\n") ? tips.substring(0, tips.length() - 2) : tips).split("\\|");
			for (int k = 0; k < items.length; k++) {
				if (items[k].equals("0")) {
					featureFlags[0] = true;
				} else if (items[k].equals("1")) {
					featureFlags[1] = true;
				}
			}
			try {
				CacheFile cacheFile = new CacheFile(31, false);
				byte[] data = cacheFile.read();
				cacheFile.close();
				if (data != null && data.length > 0) {
					String saved = new String(data);
					if (!DataUtils.isNullOrEmpty(saved)) {
						// Saved states are "index,flag" pairs separated by '|'
						String[] pairs = saved.split("\\|");
						for (int i = 0; i < pairs.length; i++) {
							String[] pair = pairs[i].split("\\,");
							// An index other than 0 or 1, or a pair with no comma, throws. The
							// exception is swallowed, and the pairs after it are not applied.
							featureFlags[DataUtils.parseIntSafe(pair[0])] = pair[1].equals("1");
						}
					}
				}
			} catch (Exception e) {
			}
		}
	}

	public static String getDefaultHqMenu() {
		// The default menu is read from the asset file as raw bytes and decoded with the platform
		// charset.
		byte[] data = readAssetBytes(MainApplication.getAppContext(), "tzt_defaultHqMenu.ini");
		return new String(data);
	}

	// 获取ini 文件
	public static IniConfig getIniConfig() {
		// Built on first use and shared afterwards.
		if (iniConfig == null) {
			createIniConfig();
		}
		return iniConfig;
	}
}
