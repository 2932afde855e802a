package com.torvivio.android.simple.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import com.torvivio.android.simple.base.CacheFile;
import com.torvivio.android.simple.tool.LogUtil;
import com.torvivio.android.simple.tool.ToolSettings;
import java.util.Vector;

public class AppController {

	public static boolean initialized = false;

	public static Activity currentActivity;
	public static Vector pageStack = new Vector();
	public static AppConfig config = new AppConfig();
	public int cellSpacing;
	public int actionCode;
	public AddressInfo jhAddress;
	public AddressInfo hqAddress;
	public AddressInfo jyAddress;
	public int currentState;
	public int currentIndex;
	public int itemCount;
	public int optionCode;
	public boolean optionEnabled;
	public int rowCount;
	public int columnCount;
	public int selectedRow;
	public String statusText;
	public int requestId;
	public boolean[] featureFlags;
	public boolean dialogShowing;
	public boolean busy;

	public String loadStoredText() {
        try {
            // A failed or empty read returns "" rather than null. Cache slot 29 holds this text
            // and slot 32 holds the notice.
            CacheFile cacheFile = new CacheFile(29, false);
            byte[] data = cacheFile.readBytes();
            cacheFile.close();
            if (data != null && data.length > 0) return new String(data);
        } catch (Exception e) {
        }
        return "";
    }

	public void loadWelcomeImage() {
        String urlBase = "";
        CacheFile welcomeCache = new CacheFile(22, false);
        try {
            urlBase = welcomeCache.readString(0, welcomeCache.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String urlResource;
        // The screen height is scaled by colorMain / 160 before the thresholds are compared. With
        // colorMain 240 and a height of 400, the value tested is 600.
        int height = isFeatureBlocked(screenHeight);
        // There are two threshold sets. When config.enabled is true, the lower bounds 533 and 480
        // pick the 800, 480 or 320 URL keys. Otherwise, the upper bounds 600 and 1024 pick the
        // 600, 1024 or 1280 keys.
        if (config.enabled) {
            if (height>= 533) {
            	urlResource = defaultConfig().a("tztwelcomeurl800", 1);
            } else{
            	if (height>= 480) {
            		urlResource = defaultConfig().a("tztwelcomeurl480", 1);
            	} else {
            		urlResource = defaultConfig().a("tztwelcomeurl320", 1);
            	}
            } 
        } else if (height<= 600) {
        	urlResource = defaultConfig().a("tztwelcomeurl600", 1);
        } else if (height<= 1024) {
        	urlResource = defaultConfig().a("tztwelcomeurl1024", 1);
        } else {
        	urlResource = defaultConfig().a("tztwelcomeurl1280", 1);
        }
        if (!DataUtils.isNullOrEmpty(urlResource)) {
            String responseText = DataUtils.fetchUrlContent(urlBase.equals("") ? new StringBuilder(String.valueOf(urlResource) ).append(0).toString(): new StringBuilder(String.valueOf(urlResource)).append(urlBase).toString());
            if (!responseText.equals("")) {
                // The response is expected as "imageUrl|stamp". A new image is fetched only when a
                // second field exists and differs from the cached stamp, so an unchanged stamp
                // costs no download.
                String[] urlParts = responseText.split("\\|");
                if (urlParts != null && urlParts.length > 1 && !urlParts[1].equals(urlBase)) {
                    Bitmap welcomeBitmap = DataUtils.downloadBitmap(urlParts[0]);
                    if (welcomeBitmap != null) {
                        try {
                            // The bitmap is saved before the stamp is written. If saving the
                            // bitmap throws, the stamp is still written, and the same stamp will
                            // not trigger another download.
                            DataUtils.saveBitmap(23, welcomeBitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // The stamp is written only after the bitmap decodes to non-null, so a
                            // failed download is retried on the next launch.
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
        try {
            CacheFile cacheFile = new CacheFile(32, false);
            byte[] data = cacheFile.readBytes();
            cacheFile.close();
            if (data != null && data.length > 0) return new String(data);
        } catch (Exception e) {
        }
        return "";
    }

	public boolean isStandardMode() {
        // Modes 1600, 1601 and 1602 count as non-standard only while no account is logged in.
        return config.left != 1600 && config.left != 1601 && config.left != 1602 || accountLoggedIn;
    }

	public void loadAddressConfig() {
        try {
            // Each address object is created and passed to runAction only while it is still null,
            // so repeated calls keep the existing instances and any values parsed into them.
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
            if (config.isSpecialMode() && tabPanelD == null) {
                tabPanelD = new AddressInfo(2);
                this.runAction(2, tabPanelD);
            }
            CacheFile cacheFile = new CacheFile(33, false);
            byte[] data = cacheFile.readBytes();
            cacheFile.close();
            // An empty or missing cache file falls to the else branch, which writes the current
            // address values. That is how the cache gets seeded on first run.
            if (data != null && data.length > 0) {
                String configText;
                // Text that decodes to empty returns at once. In that case the network callbacks
                // below are neither created nor updated.
                if (DataUtils.isNullOrEmpty(configText = new String(data)))return;
                LogUtil.logError("AddressConfig","========GetAddressConfig()\r\n"+configText);
                if (config.isSupported()) {
                    hqAddress.qzMode = this.isFlagSet(configText,"forcehqaddressport");
                    hqAddress.holeAddress = this.getStringConfig(configText, "commhqaddress", hqAddress.holeAddressCache);
                    // Every hole address is forced to end with "&", presumably so query parameters
                    // can be appended to it directly. The normalized value is also copied into
                    // holeAddressCache.
                    if (!hqAddress.holeAddress.endsWith("&")) hqAddress.holeAddress = new StringBuilder(String.valueOf(hqAddress.holeAddress)).append("&").toString();
                    this.hqAddress.holeAddressCache = this.hqAddress.holeAddress;
                    LogUtil.logError("RefreshAddress","Rc#AddressConfig:GetAddressConfig,HoleAddress="+this.hqAddress.holeAddress);
                    hqAddress.qzAddress = this.getStringConfig(configText, "qzhqaddress", "");
                    hqAddress.suffix = this.getStringConfig(configText, "inputhqaddress", "");
                    hqAddress.count = this.getIntConfig(configText, "hqport", 7778);
                    // When commhqport is absent it defaults to the port number as text. With
                    // hqport missing as well, that text is "7778".
                    hqAddress.unionAddress = this.getStringConfig(configText, "commhqport", new StringBuilder(String.valueOf(hqAddress.count)).toString());
                    hqAddress.buildConfig();
                }
                if (config.visible) {
                    this.jhAddress.qzMode = this.isFlagSet(configText,"forcejhaddressport");
                    this.jhAddress.holeAddress = this.getStringConfig(configText, "commjhaddress", "");
                    if (!this.jhAddress.holeAddress.endsWith("&")) this.jhAddress.holeAddress = new StringBuilder(String.valueOf(jhAddress.holeAddress)).append("&").toString();
                    this.jhAddress.holeAddressCache = this.jhAddress.holeAddress;
                    this.jhAddress.qzAddress = this.getStringConfig(configText, "qzjhaddress", "");
                    this.jhAddress.suffix = this.getStringConfig(configText, "inputjhaddress", "");
                    // jhport defaults to the value already in jhAddress.count, not to 7778. Also,
                    // no union port is read for jh.
                    this.jhAddress.count = this.getIntConfig(configText, "jhport", jhAddress.count);
                    this.jhAddress.buildConfig();
                }
                if (config.isMarketTab()) {
                    this.jyAddress.qzMode = this.isFlagSet(configText,"forcejyaddressport");
                    // The jy and zx hole addresses fall back to the hq cached value, so the hq
                    // block has to run first for that fallback to be current. The jh address
                    // defaults to "" instead.
                    this.jyAddress.holeAddress = this.getStringConfig(configText, "commjyaddress", this.hqAddress.holeAddressCache);
                    if (!this.jyAddress.holeAddress.endsWith("&")) this.jyAddress.holeAddress = new StringBuilder(String.valueOf(jyAddress.holeAddress)).append("&").toString();
                    this.jyAddress.holeAddressCache = this.jyAddress.holeAddress;
                    this.jyAddress.qzAddress = this.getStringConfig(configText, "qzjyaddress", "");
                    this.jyAddress.suffix = this.getStringConfig(configText, "inputjyaddress", "");
                    this.jyAddress.count = this.getIntConfig(configText, "jyport", 7778);
                    this.jyAddress.unionAddress = this.getStringConfig(configText, "commjyport", new StringBuilder(String.valueOf(this.jyAddress.count)).toString());
                    this.jyAddress.buildConfig();
                }
                if (config.isSpecialMode()) {
                    this.tabPanelD.qzMode = this.isFlagSet(configText,"forcezxaddressport");
                    this.tabPanelD.holeAddress = this.getStringConfig(configText, "commzxaddress", this.hqAddress.holeAddressCache);
                    if (!this.tabPanelD.holeAddress.endsWith("&")) this.tabPanelD.holeAddress = new StringBuilder(String.valueOf(tabPanelD.holeAddress)).append("&").toString();
                    this.tabPanelD.holeAddressCache = this.tabPanelD.holeAddress;
                    this.tabPanelD.qzAddress = this.getStringConfig(configText, "qzzxaddress", "");
                    this.tabPanelD.suffix = this.getStringConfig(configText, "inputzxaddress", "");
                    this.tabPanelD.count = this.getIntConfig(configText, "zxport", 7778);
                    this.tabPanelD.unionAddress = this.getStringConfig(configText, "commzxport", new StringBuilder(String.valueOf(this.tabPanelD.count)).toString());
                    this.tabPanelD.buildConfig();
                }
            } else {
            	this.saveAddressConfig();
            }
        } catch (Exception e) {
        }
        if (config.visible) {
            // Each network callback is built once, then only re-pointed with setAddress on later
            // calls. Its count and spacing stay as they were at creation.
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
        if (config.isSpecialMode()) {
            if (DataUtils.netCallbackThird == null) DataUtils.netCallbackThird = new TztNetWork.NetCallback(MainApplication.getAppContext(), tabPanelD.getAddress("GetAddressConfig()"), tabPanelD.getCount(), cellSpacing);
            else DataUtils.netCallbackThird.setAddress(tabPanelD.getAddress("GetAddressConfig()"));
        }
    }

	public void saveAddressConfig() {
        try {
        	// The cache is opened twice: first with false, then with true. If the second open
        	// throws, the first handle is used for the write.
        	CacheFile cacheFile = new CacheFile(33, false);
            try {
                cacheFile = new CacheFile(33, true);
            } catch (Exception e) {
            }
        	String configText = "";
            if (config.isSupported()) {
            	// The keys written here match the keys that loadAddressConfig reads back, with one
            	// record per line ending in CRLF. jh has no commjhport entry. Any key renamed in
            	// one method must be renamed in the other.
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
            if (config.isSpecialMode()) {
            	configText = new StringBuilder(String.valueOf(configText)).append("forcezxaddressport=").append(tabPanelD.qzMode ? "1" : "0").append("\r\n").toString();
                configText = new StringBuilder(String.valueOf(configText)).append("qzzxaddress=").append(tabPanelD.qzAddress).append("\r\n").toString();
                configText = new StringBuilder(String.valueOf(configText)).append("inputzxaddress=").append(tabPanelD.suffix).append("\r\n").toString();
                configText = new StringBuilder(String.valueOf(configText)).append("commzxaddress=").append(tabPanelD.holeAddress).append("\r\n").toString();
                configText = new StringBuilder(String.valueOf(configText)).append("zxport=").append(tabPanelD.count).append("\r\n").toString();
                configText = new StringBuilder(String.valueOf(configText)).append("commzxport=").append(tabPanelD.unionAddress).append("\r\n").toString();
            }
            LogUtil.logError("AddressConfig","========SaveAddressConfig()\r\n"+configText);
            cacheFile.writeBytes(configText.getBytes());
            cacheFile.close();
        } catch (Exception e) {
        	LogUtil.logError("error",LogUtil.getStackTrace( e));
        }
    }

	public void reloadTabItems() {
        saveAdList(pageStack, 24, false);
    }

	// Scales a value by colorMain / 160 (density-style conversion).
	public int isFeatureBlocked(int value) {
        // Integer division truncates the result. With colorMain 160, any value is returned
        // unchanged; with 120, the value 533 becomes 399.
        return colorMain * value / 160;
    }

	public int getIntConfig(String configText, String key, int defaultValue) {
        String configValue = this.findConfigValue(configText, key, true);
        // findConfigValue returning "-1" means the key is absent, in which case the default is
        // used. As a result, a stored value of literally -1 can never be read back.
        return !configValue.equals("-1") ? DataUtils.parseIntSafe(configValue) : defaultValue;
    }

	public String getStringConfig(String configText, String key, String defaultValue) {
        String configValue = this.findConfigValue(configText, key, true);
        return !configValue.equals("-1") ? configValue : defaultValue;
    }
	public static ToolSettings account;
	public Bitmap bitmap;
	public PopupWindow popupWindow;
	public static Vector selfStocks = new Vector();
    public static boolean accountLoggedIn = false;
	public int colorMain;
	public int colorDown;
	public int colorText;
	public int screenHeight;
	public AddressInfo tabPanelD;
	public String joinTabItems(Vector PageItems) {
        String itemCodes = "";
        if (PageItems != null) {
            // Null entries and entries whose code is "--" are removed from the passed vector while
            // iterating. The index steps back after each removal so that the next element is not
            // skipped.
            for(int i = 0; i < PageItems.size(); ++i) {
                StockKey stockItem = (StockKey) PageItems.elementAt(i);
                if (stockItem != null) {
                    if (stockItem.code.equals("--")) {
                    	PageItems.remove(i);
                        --i;
                        continue;
                    }
                    // Each entry is written as "code|market," and keeps its trailing comma. For
                    // example, two items give "600000|1,000001|2,".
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
        // Each screen's overlay shows at most once. Its flag is cleared and persisted before the
        // popup opens, so a crash during display will not show it again.
        if (this.featureFlags[currentScreen]) {
        	ImageView overlayImage = new ImageView(this.currentActivity);
        	overlayImage.setOnKeyListener(new DismissOnKeyListener(this));
        	overlayImage.setOnTouchListener(new DismissOnTouchListener(this));
            this.featureFlags[currentScreen] = false;
            this.saveFeatureFlags();
            overlayImage.setImageBitmap(this.bitmap);
            // The popup is sized by colorText as the width and colorDown as the height, and it is
            // focusable so that key events reach the dismiss listener.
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
        switch(param){
		case 20191:
			DataUtils.setParam("PARAM_INFOSTRING", optionsTable[index][4]);
			break;
		case 20192:
			DataUtils.setParam("PARAM_INFOSTRING", optionsTable[index][4]);
			break;
		case 20193:
			DataUtils.setParam("PARAM_INFOSTRING", "56");
			break;
		case 20194:
			DataUtils.setParam("PARAM_INFOSTRING", "");
			break;
		// 20195 leaves any earlier PARAM_INFOSTRING unchanged.
		case 20195:
			break;
		case 20196:
			DataUtils.setParam("PARAM_INFOSTRING", optionsTable[index][4]);
			break;
		case 20197:
			DataUtils.setParam("PARAM_INFOSTRING", optionsTable[index][4]);
			break;
        case 20198:
        	DataUtils.setParam("PARAM_INFOSTRING", "");
			break;
        default:
            // Parameters in the range 20610 to 20619 send the self-stock list, which is loaded
            // from defaults when empty. Any other unlisted parameter reads column 4 of
            // optionsTable, so the row must have at least five entries.
            if (param>= 20610 && param< 20620) {
                if (DataUtils.isEmptyVector(selfStocks)) loadDefaultSelfStock();
                DataUtils.setParam("PARAM_INFOSTRING", joinTabItems(selfStocks));
                break;
            }
            DataUtils.setParam("PARAM_INFOSTRING", optionsTable[index][4]);
            break;
        }
    }

}
