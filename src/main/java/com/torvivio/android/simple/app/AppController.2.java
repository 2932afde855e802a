package com.torvivio.android.simple.app;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;
import com.torvivio.android.simple.base.CacheFile;
import com.torvivio.android.simple.base.IniConfig;
import com.torvivio.android.simple.base.IniParser;
import com.torvivio.android.simple.control.MenuHelper;
import com.torvivio.android.simple.tool.LogUtil;
import com.torvivio.android.simple.tool.ToolSettings;

import java.io.InputStream;

/**
 * Holds app-wide state in static fields and per-instance layout and session values; several static
 * methods read the instance through the static instance field.
 */
public class AppController {
	public  static ToolSettings		 accountObject;
	public  static ToolSettings		 juhuoDiaoduObject;
	public  static ToolSettings		 trendTabPanelObject;
	private static AppController     instance;
	public  static Activity 	     m_pActivity;
	public  static boolean 			 tzt_ExitFlag = false;
	private static boolean           defaultServerSet = true;
	private static int               defaultServerPort = -10000;
	public  static boolean 			 static_DebugMode = false;

	public  static String  strIP =  "";
	public  static String  strDigestPwd =  "";
	public  static String  strCustName =  "";
	public  static boolean  is_ForceLogin  =  false;
	public  static boolean  isLogined =  false;
	public  static boolean  isAMLogined =  false;
	public  static boolean  isQuoteDataUpdate =  false;
	public  static AppConfig    tzt_config = new AppConfig();
	private static IniConfig    iniConfig = null;
	public static int     xinyongEnableInfo = 1; 
	public static String  recommend_Stock = ""; 

	public String[][]   gridTable;
	public  int     tztBottomHeight;
	public  int     tztTabHeight;
	public  int     tztHeaderHeight;
	public  int     tztLineHeight;
	public  boolean 			 isGridVisible;
	 
	public Toast toast;

	public  int     tztGridItemSpace; 
	public  float   scaleRatio;
	public  int     tztScrollStart;
	public  int     tztRecordPerPage;

	public AddressInfo hangQingAddress;
	public AddressInfo jiaoYiAddress;
	public AddressInfo juhuoDiaoduAddress;

	public  boolean stateFlag = false;

	public int  tztTempNum;
	public  int     tztScreenScale;
	public int  tztAddNum;
	public int    bottomPadding;  

	public  boolean isAutoLogin;  
	public  boolean  isAutoRefAdress; 

	public final String  tztHeaderTxt;
	public final String  refeshTimerString;

	public String  m_strTradeAccount;
	public String  m_strHqHeadInfo;
	public String  m_strFlag;

	public int  nMenuItemNum;
	public int  displayMode;
	public boolean isShowNewHq;
	public int loginType;
	public String  adid;

	// Reads the system settings ini from the assets into the shared config.
	public static boolean loadSystemSetting() {
		boolean loaded = false;
		// Returns false when the asset is missing or empty, and any config already loaded is then
		// left as it was.
		byte[] data = readAssetBytes(MainApplication.getContext(), "tzt_SystermSetting.ini");
		if (data != null && data.length > 0) {
			// The ini bytes are decoded as GBK, so the asset has to be saved in that charset for
			// non-ASCII values to come out right.
			IniParser parser = new IniParser(data, 0, data.length, "GBK");
			// The config object is created once and reused, so a second load overwrites these ten
			// keys but keeps any other fields.
			if (iniConfig == null) {
				iniConfig = new IniConfig();
			}
			iniConfig.systemSetting = parser.getValue("systemsetting");
			iniConfig.gridOrList = parser.getValue("sys_gridorlist");
			iniConfig.fundTradeMenu = parser.getValue("sys_toolbar_menu_fundtrade");
			iniConfig.otherMenu = parser.getValue("sys_toolbar_menu_other");
			iniConfig.moreMenu = parser.getValue("sys_toolbar_menu_more");
			iniConfig.rzrqTradeMenu = parser.getValue("sys_toolbar_menu_rzrqtrade");
			iniConfig.stockTradeMenu = parser.getValue("sys_toolbar_menu_stocktrade");
			iniConfig.trendOrTech = parser.getValue("sys_trendortech");
			iniConfig.hrefUrl = parser.getValue("sys_hrefurl");
			iniConfig.futuresMenu = parser.getValue("sys_toolbar_menu_futures");
			loaded = true;
		}
		return loaded;
	}

	// Returns 2 for wifi, airplane mode or a connection without proxy, 1 for a proxied connection.
	public static int getNetworkType() {
		int type = 1;
		Context context = MainApplication.getContext();
		getInstance();
		int detectedType;
		int found;
		// Wifi counts only when the wifi_on setting is 1 and the wifi network is also connected;
		// the setting alone is not enough.
		if (Settings.System.getInt(context.getContentResolver(), "wifi_on", 0) == 1 && isWifiConnected(context)) {
			detectedType = 2;
			found = 1;
		} else {
			detectedType = -1;
			found = 0;
		}
		// Airplane mode also gives 2, even though no network may be up.
		if (found == 0 && Settings.System.getInt(context.getContentResolver(), "airplane_mode_on", 0) == 1) {
			detectedType = 2;
			found = 1;
		}
		if (found == 0) {
			// With no default proxy host or port the connection is treated as direct (2); only a
			// complete host and port give 1.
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
		// When all menus are enabled this is always true; otherwise only the codes 1501, 2600 and
		// 2900 keep it true.
		if (!tzt_config.allMenusEnabled) {
			switch (tzt_config.code) {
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
		boolean result = false;
		if (tzt_config.canExit) {
			switch (tzt_config.code) {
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

	public static boolean isLoginPending() {
		boolean result = is_ForceLogin;
		// Code 1501 always counts as pending, whatever is_ForceLogin holds.
		return tzt_config.code == 1501 ?
				true :
					result;
	}

	// Replaces the first occurrence of target in text with replacement.
	public static String replaceOnce(String text, String target, String replacement) {
		// Throws if text is null; an empty target matches at index 0, so the replacement is put in
		// front of the text.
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
			// Only the content is lowercased, so the key must be passed in lowercase to match; the
			// returned value keeps its original case.
			String lower = aStr_Content.toLowerCase();
			int sum = 0;
			lower.indexOf(aStr_Key, 0);
			// Each pass moves sum past the match just found, so the next search starts after it.
			while (aStr_Key.length() + sum < lower.length()) {
				int index = lower.indexOf(aStr_Key, sum);
				// If the key is missing, index is -1 and sum still grows by key length minus one,
				// so the loop keeps searching ahead and ends once sum is near the end of the
				// string.
				sum += aStr_Key.length() + index;
				// A match counts only at offset 0 or right after "\r\n", and only when "=" follows
				// the key. For "a=1\r\nb=2" and key "b", index is 5 and the value is "2".
				if (index != 0 && (index < 2 || !lower.substring(index - 2, index).equals("\r\n"))
						|| !lower.substring(aStr_Key.length() + index, aStr_Key.length() + index + 1).equals("=")) {
					continue;
				}
				if (index >= 0) {
					int nEnd = lower.indexOf("\r\n", index);
					if (nEnd < 0) {
						nEnd = lower.length();
					}
					if (nEnd > 0) {
						try {
							// The value runs to the next "\r\n" or to the end of the content.
							return aStr_Content.substring(aStr_Key.length() + index + 1, nEnd);
						} catch (Exception e) {
							return ret;
						}
					}
				}
				// A match that gets this far always returns, so a later duplicate key is never
				// read.
				return "-1";
			}
		}
		return ret;
	}

	public static boolean isMenuAllowed(int nMenuCode, int nType) {
		boolean allowed = true;
		// For type 1, the default code, 2050, 4020 and any code that has a menu name are always
		// allowed; every other case falls through to the config checks below.
		if (nType != 1 || nMenuCode != MenuCodes.getDefaultCode() && nMenuCode != 2050 && nMenuCode != 4020
				&& DataUtils.isNullOrEmpty(MenuHelper.getMenuName(nMenuCode, true))) {
			if (tzt_config.code != 1600 && tzt_config.code != 1602) {
				// Codes in 2101..3999, 4101..4499, 4100..9999 other than 4812, 4670..4689 or
				// another market are allowed here; all other codes are refused unless a switch
				// below returns early.
				if ((nMenuCode <= 2100 || nMenuCode >= 4000) && (nMenuCode <= 4100 || nMenuCode >= 4500)
						&& (nMenuCode < 4100 || nMenuCode >= 10000 || nMenuCode == 4812)
						&& (nMenuCode < 4670 || nMenuCode >= 4690) && !isOtherMarket(nMenuCode)) {
					if (nType == 0) {
						if (tzt_config.code != 2700 && tzt_config.code != 2702) {
							if (tzt_config.code == 2701) {
								switch (nMenuCode) {
								case 1616:
								case 1619:
									return allowed;
								default:
									break;
								}
							} else if (tzt_config.code != 1200 && tzt_config.code != 1201) {
								if (tzt_config.code == 2400) {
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
			InputStream is = aContext.getAssets().open(szText);
			if (is != null) {
				// available() is taken as the full size of the asset and a single read() fills the
				// buffer, so the whole file is expected in one call.
				byte[] lpLogoMsg = new byte[is.available()];
				is.read(lpLogoMsg);
				is.close();
				return lpLogoMsg;
			}
			LogUtil.i("", "m_pActivity is null");
		} catch (Exception e) {
			LogUtil.e("error", LogUtil.getExceptionMsg(e));
		}
		return null;
	}

	public static void loadMobilePass(Context aContext) {
		if (tzt_config.code != 2600 && tzt_config.code != 2700 && tzt_config.code != 2702) {
			String cacheStrig = "GetMobilePass()\r\n";
			try {
				CacheFile aFile = new CacheFile(18, false);
				byte[] szLogomsg = aFile.readBytes();
				aFile.close();
				String strTemp =""; 
				if (szLogomsg != null && szLogomsg.length > 0) {
					strTemp = new String(szLogomsg);
				}
				if (!strTemp.equals("")) {
					String szTempStr = getValueByKey(strTemp, "mobilecode");
					if (!DataUtils.isNullOrEmpty(szTempStr)) {
						strIP = szTempStr;
					} 
					if (strIP == null) {
						strIP = "";
					}
					szTempStr = getValueByKey(strTemp, "checkkey");
					if (!DataUtils.isNullOrEmpty(szTempStr)) {
						strDigestPwd = szTempStr;
					} 
					if (strDigestPwd == null) {
						strDigestPwd = "";
					}
					szTempStr = getValueByKey(strTemp, "password");
					if (!DataUtils.isNullOrEmpty(szTempStr)) {
						strCustName = szTempStr;
					} 
					if (strCustName == null) {
						strCustName = "";
					}
					// The login type is read only for configs 1000..1099; a negative value left
					// after this falls back to 0 when a digest is stored, otherwise to 1.
					if (tzt_config.code >= 1000 && tzt_config.code < 1100) {
						szTempStr = getValueByKey(strTemp, "logintype");
						if (!DataUtils.isNullOrEmpty(szTempStr)) {
							// A logintype value that is not a number throws here, and the catch
							// then logs the exception together with the default cache string.
							instance.loginType = Integer.parseInt(szTempStr);
						}
						if (instance.loginType < 0) {
							if (!DataUtils.isNullOrEmpty(strDigestPwd)) {
								instance.loginType = 0;
							} else {
								instance.loginType = 1;
							}
						}
					}
				}
				// Only the three fields are rebuilt here for the log; logintype is left out.
				cacheStrig = "GetMobilePass()\r\n" + "mobilecode=" + strIP + "\r\n" + "checkkey=" + strDigestPwd
						+ "\r\npassword=" + strCustName + "\r\n";
				setErrorInfo(cacheStrig);
			} catch (Exception e) {
				setErrorInfo(cacheStrig + LogUtil.getExceptionMsg(e));
			}
		} else {
			// For configs 2600, 2700 and 2702 the device id is used in place of the cached mobile
			// code.
			strIP = getIMEI(); 
			strDigestPwd = "";
		}
		// A non-empty mobile code forces a login only under configs 1600 and 1602.
		if ((tzt_config.code == 1600 || tzt_config.code == 1602) 
				&& !DataUtils.isNullOrEmpty(strIP)) {
			is_ForceLogin = true;
		}
	}

	public static void setDefaultServerPort(int serverPort) {
		defaultServerPort = serverPort;
	}

	public static boolean isWifiConnected(Context context) {
		return getNetworkState(context, 1) == NetworkInfo.State.CONNECTED;
	}

	public static int resolveSavedState(int nType) {
		// A saved state replaces the given type with the default server port once and is then
		// cleared, so the next call gets nType back.
		if (hasSavedState()) {
			nType = defaultServerPort;
			resetSavedState();
		}
		return nType;
	}

	public static int getStatusBarHeight(Context context) {
		return Resources.getSystem()
				.getDimensionPixelSize(Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android"));
	}

	public static String fillStockCode(String text, String stockCode) {
		// An empty stock code is replaced with the placeholder "1A0001" before it is put into the
		// "######" slot.
		return replaceOnce(text, "######", DataUtils.isNullOrEmpty(stockCode) ? "1A0001" : stockCode);
	}

	public static String readCacheFileText(String szUrl) {
		try {
			CacheFile aFile = new CacheFile(szUrl, false);
			byte[] szLogomsg = aFile.readBytes();
			aFile.close();
			if (szLogomsg != null && szLogomsg.length > 0) {
				return new String(szLogomsg);
			}
		} catch (Exception e) {
			LogUtil.e("error", LogUtil.getExceptionMsg(e));
		}
		return "";
	}

	public static boolean getDefaultServerSet() {
		return defaultServerSet;
	}

	public static boolean isLimitedMode() {
		return tzt_config.canExit && !isSpecialPage();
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
		return btLogo != null && btLogo.length > 0 ? new String(btLogo) : "";
	}

	public static void lockPortrait() {
		LogUtil.e("SCREEN", "ActivityInfo.SCREEN_ORIENTATION_PORTRAIT");
		m_pActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	public static boolean isStockToHuGuDbCode(int wtCode) {
		boolean lbValue = true;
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
			// Besides the listed codes, every code that cannot be traded also gives true.
			if (isCannotTradeCode(wtCode)) {
				break;
			}
			lbValue = false;
			break;
		}
		return lbValue;	
	}

	public static void unlockOrientation() {
		LogUtil.e("SCREEN", "ActivityInfo.SCREEN_ORIENTATION_USER");
		m_pActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
	}

	// Stores the stock code as a parameter unless it is configured as not tradable.
	public static void saveStockCode(String strStockCode) {
		if (!DataUtils.isNullOrEmpty(strStockCode)) {
			// This is a plain substring test on the configured list, so a code that is part of a
			// longer listed code is also treated as not tradable.
			String cannotTradeCodes = getIniConfig().getValue("cannottradecode", 0);
			String code = strStockCode.trim();
			// A code that cannot be traded is stored as "" rather than left unchanged, which
			// clears the earlier value.
			DataUtils.setParam("PARAM_STOCKCODE",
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
		// Under config 2800 codes longer than three characters keep their first and last two
		// characters. For "123456" this gives "12**56".
		if (tzt_config.code == 2800 && xinyongEnableInfo == 1 && strStockNo.length() > 3) {
			return strStockNo.substring(0, 
					2) + "**" + strStockNo.substring(strStockNo.length()-2, 
													 strStockNo.length());
		}
		return strStockNo;		
	}

	public static boolean checkAccountFileChange(String accountData) {
		boolean changed = false;
		// Only config 1602 compares against the cache; other configs always return false, and so
		// does a read error.
		if (tzt_config.code == 1602) {
			try {
				CacheFile aFile = new CacheFile(42, false);
				byte[] filename = aFile.readBytes();
				aFile.close();
				if (filename != null && filename.length > 0) {
					String szFildName = new String(filename);
					// A missing or empty cached value counts as a change.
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
		try {
			CacheFile aFile = new CacheFile(42, true);
			aFile.write(strInfo);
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
		try {
			CacheFile aFile = new CacheFile(45, true);
			aFile.write(strInfo);
			aFile.close();
		} catch (Exception e) {}
	}

	public static boolean isHiddenMenu(int nMenuCode) {
		return !instance.showHidden && tzt_config.isHiddenCode(nMenuCode);
	}

	public static void reportAccount(String account) {
		if (!isRequestBlocked()) {
			TztNetWork.Request request = new TztNetWork.Request(DataUtils.appContext, 44801, new AccountReportCallback());
			request.put("account", account);
			request.put("uniqueid", recommend_Stock);
			request.put("tfrom", tzt_config.tfrom);
			request.put("version", getInstance().appVersion);
			request.put("khbranch", accountObject.branchCode);
			request.send();
		}
	}

	public static boolean isCode1587Or1588(int wtCode) {
		return wtCode == 1588 || wtCode == 1587;
	}

	public static String getIMEI() {		
		String deviceID = null;
		if(m_pActivity !=null){
			TelephonyManager telephonyManager = (TelephonyManager) m_pActivity.getSystemService(Context.TELEPHONY_SERVICE);
			// The device id is tried first, then ANDROID_ID, then the MAC address, each one only
			// when the one before it is empty.
			deviceID = telephonyManager.getDeviceId();
			if (deviceID == null) deviceID = "";
			if (deviceID.length() <=0)
			{
				deviceID = Settings.Secure.getString(m_pActivity.getContentResolver(),
						Settings.Secure.ANDROID_ID);  	
			}
			if (deviceID == null) deviceID = "";
			if (deviceID.length() <=0)
			{
				deviceID = getLocalMacAddress((Context) m_pActivity);  
			}
		}
		// Returns "" when there is no activity, so callers never get null.
		return deviceID == null?"":deviceID;
	}

	public static boolean isIn40xx(int nWTCode) {
		return nWTCode >= 4000 && nWTCode < 4100 || nWTCode == 4812 || nWTCode == 15031 || nWTCode == 15032;
	}

	public static boolean isIn4690Range(int nWTCode) {
		return nWTCode >= 4690 && nWTCode < 4790;
	}

	public static boolean isOtherMarket(int wtCode) {
		// The range is exclusive, 12301..99999, and leaves out 15031 and 15032, which belong to
		// isIn40xx.
		return wtCode > 12300 && wtCode < 100000 && wtCode != 15031 && wtCode != 15032;
	}

	public static boolean isSpecialFeature(int nStockType) {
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
		// Returns -1 when the config can exit or the code is listed; otherwise a pending login is
		// needed first (2001).
		if (!tzt_config.canExit && !isListedCode(nStockType)) {
			if (!isLoginPending()) {
				return 2001;
			}
			// Each range checks its own login flag first (2050, 4020, 4691), then whether a
			// special feature needs 2116.
			if (nStockType >= 2100 && nStockType < 4000 || 
					nStockType >= 4100 && nStockType < 4690 || 
					isOtherMarket(nStockType)) {
				if (!isLogined) return 2050;
				if (isSpecialFeature(nStockType)) return 2116;
			} else if (nStockType >= 4000 && nStockType < 4100) {
				if (!isAMLogined) return 4020; 
				if (isSpecialFeature(nStockType)) return 2116; 
			} else if (nStockType >= 4690 && nStockType < 4790) {
				if (!isQuoteDataUpdate) return 4691;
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

	public static int getTztAddNum() {
		return getInstance().tztAddNum;
	}

	public static boolean isMenuVisible(int nMenuCode) {
		return !tzt_config.canExit || !isHiddenMenu(nMenuCode);
	}

	public static boolean isListedCode(int nInnerCode){
		boolean builtIn = isBuiltInCode(nInnerCode);
		// Built-in codes are always listed; the config is asked about other codes only.
		return !builtIn ? tzt_config.hasInnerCode(nInnerCode) : builtIn;
	}

	public int getTztTempNum() {
		return getInstance().tztTempNum;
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
		initConfig();
		displayMode = tzt_config.display.getMode();
		isShowNewHq = getIniConfig().getValueOrDefault("shownewhq", "0", 8).equals("1");
		isAutoRefAdress = getIniConfig().getValueOrDefault("autorefreshaddress", "1", 0).equals("1");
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
		// Codes from 4096 up are compared by their high byte alone, for example 0x4148 masks to
		// 0x4100 (16640).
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

	public boolean isFundNameCode(int wtCode){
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
			// A masked code whose high byte is 0x5100 was already matched above, so this inner
			// case only makes a difference for codes under 4096.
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
}
