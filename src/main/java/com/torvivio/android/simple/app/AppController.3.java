package com.torvivio.android.simple.app;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.PopupWindow;
import com.torvivio.android.simple.base.CacheFile;
import com.torvivio.android.simple.tool.BitmapHolder;
import com.torvivio.android.simple.tool.CanvasPainter;
import com.torvivio.android.simple.tool.LogUtil;
import com.torvivio.android.simple.tool.ToolSettings;
import com.torvivio.android.simple.trade.QuoteTabView;
import com.torvivio.android.simple.trade.QuoteTabView2;
import com.torvivio.android.simple.trade.TechCycleView;
import com.torvivio.android.simple.webserver.LocalWebServer;

public class AppController {
	public static ToolSettings account;
	public static Activity currentActivity;
	public static Intent launchIntent;
	public static boolean initialized = false;
	public static boolean hasReturned = false;
	public static AppConfig config = new AppConfig();
	public String[][] gridTable;
	public int barWidth;
	public int barHeight;
	public boolean isFrozen;
	public boolean isHighlighted;
	public int highlightRow;
	public String headerText;
	public String footerText;
	public String statusText;
	public int fontSize;
	public int lineHeight;
	public int hqMenuCount;
	public int actionCode;
	public PopupWindow popupWindow;
	public LocalWebServer httpServer;
	public AddressInfo hqAddress;
	public AddressInfo jyAddress;
	public int bufferSize;
	public boolean autoLogin;
	public boolean loginFlag;
	public String lastInputCode;
	public boolean autoRefreshAddress;
	public String statusMessage;
	public boolean refreshFlag;
	public boolean enableSort;
	public boolean enableFilter;
	public int hqRefreshTime;
	public int klineFuquan;
	public int panelMargin;
	public int panelPadding;
	public int bottomOffset;
	public int columnX;
	public int columnY;
	public int columnZ;
	public int pageSize;
	public boolean isDebug2;
	public String accountNo;
	public String accountPassword;
	public String lastSessionCode;
	public String brokerCode;
	public String jiaoyiZhanghaoAccount;
	public String jiaoyiZhanghaoRzrqAccount;
	public boolean saveTradeAccount;
	public boolean saveTraderZrqAccount;
	public boolean saveFuturesAccount;
	public boolean isTargetBuild;
	public int itemSpacing;
	public String activeSmsInfo;
	public String quoteMode;
	public int noReadMsgCount;
	public String hqMenuVersion;
	public boolean autoPushMsg;
	public boolean noticeWithSound;
	public String hqMenuCrc;
	public boolean exitFlag;
	public String cookieName;
	public String cookiePath;
	public boolean autoRefresh;
	public boolean autoLogin2;
	public boolean autoStart;
	public boolean autoSelect;

	protected void initLogos() {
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
		int size = getIconSize(20);
		DataUtils.prefStore4 = new BitmapHolder(currentActivity, DataUtils.getDrawableId(currentActivity, "tzt_questionmark"), size);
		if (DataUtils.getDrawableId(currentActivity, "tzt_hliqlogout") > 0) {
			DataUtils.prefStore5 = new BitmapHolder(currentActivity, DataUtils.getDrawableId(currentActivity, "tzt_hliqlogout"), size);
			DataUtils.prefStore6 = new BitmapHolder(currentActivity, DataUtils.getDrawableId(currentActivity, "tzt_hliqlogin"), size);
			DataUtils.prefStore7 = new BitmapHolder(currentActivity, DataUtils.getDrawableId(currentActivity, "tzt_hliqsysinfo"), size);
		}
	}

	public boolean isSpecialKeyA(int i) {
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

	public void closePopupWindow() {
		LogUtil.logError("ClosePopupWindow", "ClosePopupWindow");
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
		tztMsgService.running = false;
		if (launchIntent != null) {
			currentActivity.stopService(launchIntent);
			launchIntent = null;
		}
	}

	public boolean isValidCode(int code) {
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
		if (this.httpServer == null) {
			try {
				this.httpServer = new LocalWebServer(null, getRandomPort());
				this.httpServer.start();
				this.httpServer.startListening();
				hasReturned = true;
			} catch (Exception e) {
				LogUtil.logError("NanoHTTPD", LogUtil.getStackTrace(e));
			}
		}
	}

	public boolean isCodeGroupA(int code) {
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
			if (this.gridTable == null) {
				this.gridTable = DataUtils.parseNestedTable(getIniConfig().getValue("techsetindicate", 8));
			}
			for (int i = 0; i < this.gridTable.length; i++) {
				for (int j = 0; j < this.gridTable[i].length - 1; j++) {
					content += this.gridTable[i][j] + ",";
				}
				content += this.gridTable[i][this.gridTable[i].length - 1] + "|";
			}
			content += "\r\n";
			content += "mainfont=" + this.columnX + "\r\n";
			content += "hqfont=" + this.columnY + "\r\n";
			content += "lingheight=" + this.columnZ + "\r\n";
			content += "zxid=" + this.quoteMode + "\r\n";
			content += "noreadmsgcount=" + (this.noReadMsgCount < 0 ? 0 : this.noReadMsgCount) + "\r\n";
			content += "hqmenuversion=" + this.hqMenuVersion + "\r\n";
			content += "hqmenucrc=" + this.hqMenuCrc + "\r\n";
			content += "hqmenucount=" + this.hqMenuCount + "\r\n";
			content += "activesmsinfo=" + this.activeSmsInfo + "\r\n";
			content += "xcscindexcrc=" + this.statusText + "\r\n";
			content += "xcscindexwidth=" + this.fontSize + "\r\n";
			content += "xcscindexheight=" + this.lineHeight + "\r\n";
			content += "autostart=" + (this.autoStart ? 1 : 0) + "\r\n";
			content += "autoselect=" + (this.autoSelect ? 1 : 0) + "\r\n";
			content += "caogenshare=" + (this.autoRefresh ? 1 : 0) + "\r\n";
			content += "showcaogenchedankline=" + (this.autoLogin2 ? 1 : 0) + "\r\n";
			content += "inputajaxurl=" + this.cookieName + "\r\n";
			content += "presaveversion=" + this.cookiePath + "\r\n";
			cache.write(content.getBytes());
			cache.close();
		} catch (Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
	}

	public boolean isCodeGroupC(int code) {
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
		try {
			CacheFile cache = new CacheFile(8, false);
			byte[] cnt = cache.readAll();
			cache.close();
			if (cnt != null && cnt.length > 0) {
				String content = new String(cnt);
				if (!DataUtils.isNullOrEmpty(content)) {
					if (!getStringConfig(content, "USE", "").equals("") && !getStringConfig(content, "USE", "").equals("-1")) {
						cache.delete();
					} else {
						this.pageSize = getIntConfig(content, "runcount", this.pageSize);
						this.autoLogin = isFlagSet(content, "autologin");
						this.autoRefreshAddress = isFlagSet(content, "autorefreshaddress");
						this.accountNo = getStringConfig(content, "lasttradeaccount", "");
						this.lastSessionCode = getStringConfig(content, "lasttraderzrqaccount", "");
						this.brokerCode = getStringConfig(content, "lasttradefuturesaccount", "");
						this.isDebug2 = readBoolFlag(content, "istradelogout", true);
						this.saveTraderZrqAccount = isFlagSet(content, "savetraderzrqaccount");
						this.saveTradeAccount = isFlagSet(content, "savetradeaccount");
						this.isTargetBuild = isFlagSet(content, "savecompw");
						this.accountPassword = getStringConfig(content, "lasttradeacompw", "");
						this.jiaoyiZhanghaoAccount = getStringConfig(content, "jiaoyizhanghaoaccout", "");
						this.jiaoyiZhanghaoRzrqAccount = getStringConfig(content, "jiaoyizhanghaorzrqaccout", "");
						this.autoPushMsg = isFlagSet(content, "autopushmsg");
						this.enableSort = isFlagSet(content, "hqrefresh");
						this.enableFilter = isFlagSet(content, "issmall");
						this.hqRefreshTime = getIntConfig(content, "hqrefreshtime", this.hqRefreshTime);
						this.klineFuquan = getIntConfig(content, "klinefuquan", this.klineFuquan);
						String indic = getStringConfig(content, "techsetindicate", "");
						String indicDefault = getIniConfig().getValue("techsetindicate", 8);
						if (indic == null || indic.length() == 0 || indic.equals("-1") || DataUtils.parseNestedTable(indic).length != DataUtils.parseNestedTable(indicDefault).length) {
							indic = indicDefault;
						}
						this.gridTable = DataUtils.parseNestedTable(indic);
						this.columnX = getIntConfig(content, "mainfont", this.columnX);
						this.columnY = getIntConfig(content, "hqfont", this.columnY);
						this.columnZ = getIntConfig(content, "lingheight", this.columnZ);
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
						this.fontSize = DataUtils.parseIntSafe(getStringConfig(content, "xcscindexwidth", ""));
						this.lineHeight = DataUtils.parseIntSafe(getStringConfig(content, "xcscindexheight", ""));
						this.autoStart = isFlagSet(content, "autostart");
						this.autoSelect = isFlagSet(content, "autoselect");
						this.autoRefresh = isFlagSet(content, "caogenshare");
						this.autoLogin2 = isFlagSet(content, "showcaogenchedankline");
						this.cookieName = getStringConfig(content, "inputajaxurl", "");
						this.cookiePath = getStringConfig(content, "presaveversion", "");
					}
				}
			}
		} catch (Exception e) {
		}
	}

	public boolean isCodeGroupD(int code) {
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
			cache.write(content.getBytes());
			cache.close();
		} catch (Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
	}

	public boolean isCodeGroupE(int code) {
		switch (code < 4096 ? code : (code & 65280)) {
		case 112:
		case 8960:
			return true;
		default:
			return false;
		}
	}

	public void loadPushConfig() {
		try {
			CacheFile cache = new CacheFile(26, false);
			byte[] cnt = cache.readAll();
			cache.close();
			if (cnt != null && cnt.length > 0) {
				String content = new java.lang.String(cnt);
				if (!DataUtils.isNullOrEmpty(content)) {
					this.autoPushMsg = isFlagSet(content, "autopushmsg");
					this.isFrozen = isFlagSet(content, "pushonlywify");
					this.noticeWithSound = isFlagSet(content, "noticewithsound");
					this.isHighlighted = isFlagSet(content, "noticewithshake");
					this.highlightRow = getIntConfig(content, "pushtimespan", 5);
					this.headerText = getStringConfig(content, "pushbegindate", "");
					this.footerText = getStringConfig(content, "pushenddate", "");
				}
			}
		} catch (Exception e) {
		}
	}

	public boolean isMessageCode(int code) {
		return isCodeGroupC(code) || isCodeGroupE(code) || isCodeGroupA(code) || isCodeGroupB(code);
	}

	public String loadFormattedData() {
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
		if (this.exitFlag)
			return;
		switch (firstCode) {
		case 1600:
			try {
				QuoteTabView.instance.refresh(new NetLinkSession(0, 0, null));
				break;
			} catch (Exception e) {
				LogUtil.logError("RC.repaintTopHq", Log.getStackTraceString(e));
			}
			break;
		case 1601:
			try {
				TechCycleView.instance.refresh(new NetLinkSession(0, 0, null));
				break;
			} catch (Exception e) {
				LogUtil.logError("RC.repaintTopHq", Log.getStackTraceString(e));
			}
			break;
		case 1995:
			try {
				QuoteTabView2.instance.refresh(new NetLinkSession(0, 0, null));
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
}
