package com.torvivio.android.simple.app;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.CacheFile;
import com.torvivio.android.simple.base.FormBase;
import com.torvivio.android.simple.base.PageCallback;
import com.torvivio.android.simple.base.RaceData;
import com.torvivio.android.simple.tool.LogUtil;
import com.torvivio.android.simple.tool.ToolSettings;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

public class AppContext {
	public static ToolSettings account;
	public static ToolSettings backupConfig;
	public static ToolSettings fifthTabPanel;
	public RaceData accountManager;

	/**
	 * Builds the trade host and port from the ini config. The host is always made to end in '&',
	 * so "a.b" becomes "a.b&".
	 */
	public void fillHostConfig(AddressInfo addressInfo) {
		addressInfo.holeAddressCache = getIniConfig().getText("tztJyHost", 0);
		if (!addressInfo.holeAddressCache.endsWith("&")) {
			addressInfo.holeAddressCache = String
					.valueOf(addressInfo.holeAddressCache) + "&";
		}
		addressInfo.holeAddress = addressInfo.holeAddressCache;
		int length = addressInfo.count;
		addressInfo.count = StringUtil
				.parseIntSafe(getIniConfig().getText("tztJyPort", 0));
		// unionAddress is built from the parsed port before the qzMode restore and the default, so
		// it can differ from the final count.
		addressInfo.unionAddress = String.valueOf(addressInfo.count) + "&";
		// In qzMode the port read above is discarded and the previous count is kept.
		if (addressInfo.qzMode) {
			addressInfo.count = length;
		}
		// A negative count falls back to port 7778.
		if (addressInfo.count < 0) {
			addressInfo.count = 7778;
		}
	}

	public static Activity currentActivity;
	public static boolean initialized = false;
	public static boolean debugMode = false;
	public static int selectedIndex = -1;
	public boolean isBusy = false;
	public boolean busy = false;
	public static Vector stockList = new Vector();
	public static Vector alertList = new Vector();
	public static Vector pageStack = new Vector();
	public static Vector selfStocks = new Vector();
	public static String ipAddress = "";
	public static String cachedToken = "";
	public static String cachedName = "";
	public static boolean loginPending = false;
	public static boolean accountLoggedIn = false;
	public static boolean amLoggedIn = false;
	public static boolean quoteLoaded = false;
	public static AppConfig config = new AppConfig();
	public static Vector editTexts = null;
	public Toast toast;
	public PopupWindow popupWindow;
	public String accountNo;
	public String accountPassword;
	public String brokerCode;
	private com.baidu.location.g locationClient;
	public String portText;
	public String dateKey;
	public String fromText;
	public static int cursorStart = 0;
	public static int accountProtection = 1;
	public static int pageSize2 = 20;
	public String lastSessionCode;
	public static int fileDownloadCrc = 0;
	public String orderCode;
	public String orderText;
	public int cellSpacing;
	public String macAddressValue;
	public String localIpAddress;
	public int bufferSize;
	public boolean autoLogin;
	public String actionText;
	public String actionName;
	public String pendingKey;
	public String cFrom;
	public ArrayList pendingList;
	public ArrayList cachedList;
	public String pendingData;
	public int bottomOffset;
	public int columnX;
	public boolean enableSort;
	public String footerMessage;
	public String remarkText;
	public int loginType;
	public final int index;
	public final String accountKey;
	public boolean isDebug2;
	public int pageSize;

	/**
	 * A null activity falls back to currentActivity. Options are applied and c() is called only
	 * when no client is held or b() returns false, so repeated calls do not restart it. The
	 * vibrator is set on the application before the service is taken from it.
	 */
	public void startLocation(Activity activity) {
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

	/**
	 * The client reference is dropped only after d() is called, so a client for which b() is false
	 * is kept.
	 */
	public void releaseLocation() {
		if (this.locationClient != null && this.locationClient.b()) {
			this.locationClient.d();// 注销掉定位监听
			this.locationClient = null;
		}
	}

	/**
	 * Clears cached login state, records PARAM_RESET_LOGIN as "1", then saves credentials with the
	 * reset flag.
	 */
	public void resetLoginState(Context context) {
		loginPending = false;
		accountLoggedIn = false;
		amLoggedIn = false;
		quoteLoaded = false;
		cachedName = "";
		ipAddress = "";
		cachedToken = "";
		loginType = 0;
		StringUtil.putConfigValue("PARAM_RESET_LOGIN", "1");
		saveLoginCredentials(context, true);
	}

	/**
	 * 保存各项数据后关闭给定页面
	 */
	public void saveAllState(ViewGroupBase base) {
		getInstance().saveSettings();
		getInstance().loadSelfStocks();
		getInstance().saveStockData();
		getInstance().flushStockBuffer();
		if (base != null) {
			closeView(base);
		}
	}

	/**
	 * An empty or null flag string yields defaultVal. Otherwise the flag counts as on only when
	 * the string ends with "1".
	 */
	public boolean readBoolFlag(String key1, String key2, boolean defaultVal) {
		return StringUtil.isNullOrEmpty(readFlagString(key1, key2, true)) ? defaultVal
				: readFlagString(key1, key2, true).endsWith("1");
	}

	/**
	 * Unlike readBoolFlag, there is no empty check and no default here.
	 */
	public boolean isFlagOn(String key1, String key2) {
		return readFlagString(key1, key2, true).endsWith("1");
	}

	/**
	 * A negative count is clamped to 0. Volume is sent only for direction 0. Account is sent only
	 * in modes 1600 and 1602, and is empty unless logged in. The method returns null in every
	 * path.
	 */
	public byte[] buildRequest(NetLinkSession param, String code,
			int type, int p3) {
		try {
			if (p3 < 0) {
				p3 = 0;
			}

			param.refresh();
			param.setParam("StartPos", "0");
			param.setParam("MaxCount", new StringBuilder(String.valueOf(p3))
					.toString());
			param.setParam("ErrorNo", "0");
			param.setParam("Grid", code);
			param.setParam("Direction", new StringBuilder(String.valueOf(type))
					.toString());
			if (type == 0) {
				param.setParam("Volume", "0");
			}
			param.setParam("AccountType", "10");
			if (config.left == 1600
					|| config.left == 1602) {
				param.setParam("Account", accountLoggedIn ? this.accountNo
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
		if (selfStocks != null) {
			String text = getIniConfig().getText("defaultselfstock", 0);
			if (!StringUtil.isNullOrEmpty(text)) {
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
		selfStocks = loadStockList(25);
	}

	public void resetSelfStocks() {
		selfStocks = new Vector();
		saveAdList(selfStocks, 25, true);
	}

	/**
	 * 加载最近浏览的股票列表
	 */
	public void loadRecentStocks() {
		pageStack = loadStockList(24);
	}

	public void resetRecentStocks() {
		pageStack = new Vector<StockKey>();
		saveAdList(pageStack, 24, true);
	}

	/**
	 * Keeps a most-recent-first list. Any existing entry for the stock is removed first, so it
	 * appears only once. The list is capped at 50 by dropping the oldest entry.
	 */
	public void addRecentStock(StockKey indexCodeGroup) {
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

	/**
	 * Prepends the already-cached text to the pending log and rewrites slot 14 in full. logTag is
	 * cleared only after a successful write, so a failed write keeps it for the next attempt.
	 */
	public void flushStockBuffer() {
		LogUtil.logTag = String.valueOf(readStockBuffer()) + LogUtil.logTag;
		try {
			CacheFile cache = new CacheFile(14, true);
			cache.write(LogUtil.logTag.getBytes());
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
		try {
			CacheFile cache = new CacheFile(14, false);
			cachedData = cache.read();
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
		CacheFile.clearAll();
		LogUtil.logTag = "";
	}

	public String readKeyString() {
		byte[] cachedData;
		try {
			CacheFile cache = new CacheFile(37, false);
			cachedData = cache.read();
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
	 * storage and treated as absent. An absent token falls back to loadDefaultHqMenu().
	 */
	public String readDeviceToken() {
		String token = "";
		try {
			byte[] cachedData;
			CacheFile cache = new CacheFile(11, false);
			cachedData = cache.read();
			cache.close();
			if (cachedData != null && cachedData.length > 0) {
				token = new String(cachedData);
				if (token == null || token.length() <= 32) {
					saveSettingsFile("");
					token = "";
				}
			}
		} catch (Exception localException1) {
			LogUtil.logError("error", LogUtil.getStackTrace(localException1));
		}
		if (StringUtil.isNullOrEmpty(token)) {
			token = loadDefaultHqMenu();
		}
		return token;
	}

	public boolean isPopupShowing() {
		return this.popupWindow != null && this.popupWindow.isShowing();
	}

	/**
	 * Builds "imei=<id>#3imsi=<id>#3". The ids are stored on the instance, so a failed read leaves
	 * any earlier value in place.
	 */
	public String buildImeiImsi() {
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
		}
		return "imei=" + (actionText == null ? "" : actionText) + "#3"
				+ "imsi=" + (actionName == null ? "" : actionName) + "#3";
	}

	/**
	 * Each value is read separately, and a failed read keeps the previous instance value.
	 * Everything after mobilekind is refreshed only when a TelephonyManager is obtained. Modes
	 * 1500 and 1501 use "IP=" and append the raw local IP and MAC. Other modes use "IP:".
	 */
	public String buildDeviceInfo() {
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

	/**
	 * Returns the first non-loopback address found, which may be IPv6. Returns null if none is
	 * found or enumeration fails.
	 */
	public String getLocalIpAddress() {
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

	/**
	 * Any failure, including a missing activity or Wi-Fi service, yields null.
	 */
	public String getWifiMacAddress() {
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
		switch (config.left) {
		case 2700:
			return true;
		}
		return false;
	}

	/**
	 * Soft input is hidden only for fields that are still attached to a window.
	 */
	public void hideInputMethods() {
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

	/**
	 * Reads trade settings from slot 35. Each key keeps its default (-1, 1, 0, 0) when absent.
	 * When the file is empty or missing, the static fields are left untouched.
	 */
	public String loadTradeSettings() {
		String text = "";
		byte[] fileData = null;
		try {
			CacheFile cacheFile = new CacheFile(35, false);
			fileData = cacheFile.read();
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
		Date currentDate = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		return dateFormat.format(currentDate);
	}

	/**
	 * MyScrollView is unwrapped to its parent group. Any other view must already be a
	 * ViewGroupBase or the cast throws.
	 */
	public ViewGroupBase asViewGroupBase(View pView) {
		if (pView instanceof MyScrollView) {
			return ((MyScrollView) pView).parentGroup;
		}
		return (ViewGroupBase) pView;
	}

	/**
	 * These error codes clear the selection and pending data. All other codes leave them as they
	 * are.
	 */
	public void clearOnErrorCode(int code) {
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

	/**
	 * Does nothing while a login is pending or in mode 2700. Auto-login opens page 2001 directly
	 * and closes the caller. Otherwise the page or a popup is shown.
	 */
	public void handleLoginRequest(PageCallback pController) {
		ViewGroupBase parent = asViewGroupBase(pController.getView());
		if (this.loginPending || config.left == 2700) {
			return;
		}
		if (StringUtil.isNullOrEmpty(ipAddress)) {
			resetAccount(currentActivity);
		}
		if (config.enabled) {
			if (this.autoLogin && !StringUtil.isNullOrEmpty(ipAddress)
					&& (isLoginError()
							|| !isLoginError()
							&& (!StringUtil.isNullOrEmpty(cachedToken) || !StringUtil
									.isNullOrEmpty(cachedName)))) {
				parent.pageLauncher.launchPage(currentActivity, parent, 2001,
						new Bounds(), false, false);
				pController.close();
			} else {
				pController.showPage(2001, true);
			}
		} else {
			showPopup(2001, null, null, parent);
		}
	}

	/**
	 * Shown only when busy is true and isBusy is false. One Toast instance is reused, and its view
	 * is replaced on each call.
	 */
	public void showToast(String msg) {
		if (StringUtil.isNullOrEmpty(msg)) {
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
		int text_bg = StringUtil.getDrawableId(currentActivity,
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
		return this.isDebug2;
	}

	/**
	 * Parses the "WTAccount" field of a login response. The field holds '|'-separated segments.
	 * The first is skipped, the second is the team name, and the rest are Base64 blocks or plain
	 * strings read in a fixed order. Any parse failure is logged, and the method still returns
	 * true in every case.
	 */
	public synchronized boolean parseLoginPacket(NetLinkSession nlSession) {
		logMessage(FormBase.titleText);
		try {
			byte[] data = nlSession.response.getField("WTAccount");
			int len = data == null ? -1 : data.length;
			// A missing field gives len -1 and skips parsing. An empty array still goes in.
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
				// Every decoded block is read at fixed byte offsets, so the order of the reads
				// below must match the packet layout exactly.
				byte[] decoded = Base64.decode(data, pos, endIdx - pos, 0);
				pos = endIdx + 1;

				// Byte 0 of the first block is passed through to bindQuote. Bytes 1 to 6 hold the
				// quote code, so field reading starts at offset 7.
				byte m_nAlpha = decoded[0];
				this.accountManager
						.setQuoteCode(nlSession.readString(decoded, 1, 6, false));
				this.accountManager.setCarIndex(FormBase.itemId);

				long price_quote[];
				int i;
				int quoteItems;
				int index = 7;
				byte time_quote = 0;
				String quote_time = "";
				// Group A codes use a shorter layout with 32 slots. All other codes use 43 slots.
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
					// Two bytes skipped with no field read; keep this so later offsets stay
					// aligned.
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

					// Relative weight in hundredths of a percent. For example, [9]=300 and
					// [10]=100 give 10000*200/400 = 5000.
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

					// The slots written above for 29 and 30 are replaced by values from the next
					// Base64 block, so only the later values reach bindQuote.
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
					// Integer division truncates p5/100 before the divide. The result is scaled by
					// 10 afterwards. Slot 28 is later overwritten by the read that follows.
					if (price_quote[5] != 0) {
						price_quote[28] = price_quote[6] / (price_quote[5] / 100)
								* 10;
					}

					if (price_quote[4] != 0 && price_quote[0] != 0) {
						price_quote[29] = price_quote[4] - price_quote[0];
					} else {
						price_quote[29] = 0;
					}

					// percent is the change in thousandths of a percent, rounded half-up to
					// hundredths. For example, p4=1033 and p0=1000 give 3300, so v=330. A percent
					// of 3305 gives v=331. This slot is replaced again by the next block.
					if (price_quote[1] != 0) {
						long percent = StringUtil
								.parseIntSafe(""
										+ (1000 * 100 * (price_quote[4] - price_quote[0]) / price_quote[0]));
						long v = (percent / 10);
						if ((int) (percent % 10) >= 5) {
							v++;
						}
						price_quote[30] = v;
					}

					long buys = price_quote[8] + price_quote[10] + price_quote[12]
							+ price_quote[20] + price_quote[22];

					long sells = price_quote[14] + price_quote[16] + price_quote[18]
							+ price_quote[24] + price_quote[26];

					if (buys + sells != 0) {
						// For large differences the sum is divided by 100 first, so the
						// intermediate product stays small while the scale stays the same. For
						// example, buys=30000 and sells=10000 give 100*20000/400 = 5000, the same
						// as 10000*20000/40000.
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

					// This overwrites the slot 28 value computed above with the raw field at the
					// current offset.
					price_quote[28] = nlSession.decodeNibbles(decoded, index, 4);

					index += 4;
					endIdx = NetLinkSession.indexOfPipe(data, pos);
					decoded = Base64.decode(data, pos, endIdx - pos, 0);
					pos = endIdx + 1;
					price_quote[29] = nlSession.decodeNibbles(decoded, 0, 4);
					price_quote[30] = nlSession.decodeNibbles(decoded, 4, 4);
					price_quote[33] = nlSession.decodeNibbles(decoded, 8, 4);
					price_quote[37] = nlSession.decodeNibbles(decoded, 12, 4);

					endIdx = NetLinkSession.indexOfPipe(data, pos);
					String quoteName = new String(data, pos, endIdx - pos);
					this.accountManager.setQuoteName(quoteName);
					pos = endIdx + 1;
					endIdx = NetLinkSession.indexOfPipe(data, pos);
					String quoteRemark = new String(data, pos, endIdx - pos);
					this.accountManager.setQuoteRemark(quoteRemark);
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
}
