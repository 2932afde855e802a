/*
 * Shows a quote grid whose request, session action and default sort are all chosen from
 * formInfo.columnCount. The constructor and onCodeChanged/onTextReceived set the page code, sort
 * column and direction, and the title from config values. setBusy then picks the NetLinkSession
 * action and starts it. buildPacket fills that session's parameters through one of three builders.
 * sendPacket takes the reply, parses it into formInfo.cells and labels, publishes the table to
 * appState, shows it, and may start the refresh timer. selfStockLocate links these steps: it
 * switches self-stock page 1516 to the sort request and merges the returned rows into
 * AppController.selfStocks once.
 */
package com.torvivio.android.simple.ui;

import android.app.Activity;
import android.view.View;
import android.widget.Scroller;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.MainApplication;
import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.app.StockKey;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.QuoteGridView;
import com.torvivio.android.simple.tool.BitmapHolder;
import com.torvivio.android.simple.tool.LogUtil;

import java.util.Vector;

/**
 * Grid page for sorted quote lists, self-stock lists and recent-browse lists; formInfo.columnCount
 * selects which request is built and which session action is used.
 */
public class StockSortPage extends QuoteGridView {
	
	public StockSortPage(Activity activity, View parent, int pid1, Bounds bs) {
		super(activity, parent, pid1, bs);
		// No row is selected until the user picks one; onRowSelected only acts on an index of 0 or
		// more.
		// The selected row is QuoteGridView's flags (the data row its taps set).
		formInfo.flags = -1;
		// For the self-stock codes, the page code is also stored under PARAM_MENU_PAGETYPE. For
		// 1208/1505 the business id, which setBusy later uses as the session action, and the stock
		// code sent by buildStockListRequest both come from config.
		switch (formInfo.columnCount) {
		case 1009:
			DataUtils.takeConfigValue("PARAM_SORT", true);
			break;
		case 1001:// 我的自选
		case 1134: // 自选分组三
		case 1133: // 自选分组二
		case 1516: // 股票自选
			DataUtils.takeConfigValue("PARAM_SORT", true);
			DataUtils.putConfigValue("PARAM_MENU_PAGETYPE", String.valueOf(formInfo.columnCount));
			break;
		case 1208:
		case 1505:
			businessId = DataUtils.parseIntSafe(DataUtils.takeConfigValue("PARAM_HQMENUACTION", true));
			formInfo.stockCode = DataUtils.takeConfigValue("PARAM_INFOSTRING", true);
			break;
		}
		// This runs after the switch, so the default sort comes from the final columnCount.
		loadSortParams();
		if (formInfo.columnCount == 1516 ||formInfo.columnCount==1001 ) {// 股票自选
			if (AppController.config.productType == 1600 || AppController.config.productType == 1602) {
				DataUtils.takeConfigValue("PARAM_TITLE", true);
			}

			if (DataUtils.isEmptyVector(AppController.selfStocks)) {
				appState.loadSelfStocks();
			}
			// 判断是否配置自选股 快速定位配置自选行
			if (!DataUtils.isNullOrEmpty(AppController.getIniConfig().getString("defaultselfstock", 0)) && AppController.config.left != 1600 && AppController.config.left != 1602) {
				final String strtemp = AppController.getIniConfig().getString("defaultselfstock", 0);
				if (!DataUtils.isNullOrEmpty(strtemp)) {
					final int linefeedCount = NetLinkSession.countChar(strtemp, '|');
					// Each '|' ends a record and commas become field separators, e.g.
					// "A,B,C|D,E,F" becomes "A|B|C|\r\nD|E|F". The count passed is the number of
					// '|' in the raw string.
					final String[][] codelist = NetLinkSession.splitLines(strtemp.replace("|", "|\r\n").replace(",", "|"), linefeedCount);
					// m counts configured codes (field 1) that match some self stock. The inner
					// break counts each configured code once. The list is judged complete only
					// when both sizes agree and every code matched.
					if (codelist.length == AppController.selfStocks.size()) {
						int m = 0;
						for (int i = 0; i < codelist.length; i++) {
							for (int j = 0; j < AppController.selfStocks.size(); j++) {
								if (codelist[i][1].equals(((StockKey) AppController.selfStocks.elementAt(j)).code)) {
									m++;
									break;
								}
							}
						}
						if (codelist.length == m) {
							selfStockLocate = true;
						}
					}
				}
			}
		}
		// The icon is built only when none exists yet.
		if (sortIcon == null) {
			sortIcon = new BitmapHolder(MainApplication.getAppContext(), DataUtils.getDrawableId(getContext(), "tztthirdpoint"), AppController.loadIcon(2), AppController.loadIcon(AppController.ICON_SIZE));
		}
		// The refresh timer starts only if none is running and the page code passes
		// isStockToHuGuDbCode.
		if ((timerTask == null) && AppController.isStockToHuGuDbCode(formInfo.columnCount)) {
			startTimer(this,  appState.hqRefreshTime);
		}
		initTitle();
	}

	/**
	 * Runs at the start of each buildPacket, so self-stock pages 1001/1133/1134 always request
	 * with stock index 56. Other pages keep their current index.
	 */
	private void applyStockIndex() {
		switch (formInfo.columnCount) {
		case 1001:
		case 1133:
		case 1134:
			formInfo.stockIndex = 56;
			break;
		}
	}

	public int listType = 1;

	public String deviceType = "0";

	public boolean selfStockLocate = false; // 自选股快速定位
	/**
	 * Sent as NewMarketNo only by buildStockListRequest; the sort and grid requests send "1"
	 * instead.
	 */
	public int marketNo; // 请求参数 NewMarketNo 的值

	/**
	 * Writes the sort query into the session's parameters and returns null; the caller gets
	 * nothing back in the byte array. ErrorNo carries the self-stock group: "0" for 1001/1516, "1"
	 * for 1133, "2" for 1134, empty otherwise. Any exception while setting parameters is logged
	 * and swallowed, so the session may be left partly filled.
	 */
	private byte[] buildSortRequest2(final NetLinkSession nse) {
		try {
			nse.refresh();
			nse.putParam("StartPos", String.valueOf(formInfo.step));
			String tempNitCount = String.valueOf(pageSize);
			String newMarketNo = "";
			if ((formInfo.columnCount == 1001) || (formInfo.columnCount == 1516)) {
				newMarketNo = "0";
				// While locating, up to 1000 rows are asked for instead of one page, so the reply
				// can cover the whole self-stock list for the merge in sendPacket.
				if (selfStockLocate) {
					tempNitCount = "1000";
				}
			} else if (formInfo.columnCount == 1133) {
				newMarketNo = "1";
			} else if (formInfo.columnCount == 1134) {
				newMarketNo = "2";
			}
			nse.setParam("MaxCount", tempNitCount);
			nse.setParam("ErrorNo", newMarketNo);
			nse.setParam("StockIndex", String.valueOf(formInfo.stockIndex));
			nse.setParam("AccountIndex", String.valueOf(formInfo.sortColumn));
			nse.setParam("DeviceType", deviceType);
			nse.putParam("Direction", String.valueOf(formInfo.mode));
			nse.setParam("Lead", "1");
			nse.setParam("NewMarketNo", "1");

			// The account number is added only for product types 1600/1602 on the action 89
			// session.
			if (AppController.config.productType == 1600 || AppController.config.productType == 1602) {
				if (nse.action == 89) {
					nse.putParam("Account", appState.accountNo);
				}

			}
			LogUtil.logError("m_nSortStartPos", String.valueOf(formInfo.startIndex));
		} catch (Exception exception) {
			LogUtil.logError("error", LogUtil.getStackTrace(exception));
		}
		LogUtil.logError("TableSort", "d.m_nSortType=" + formInfo.sortColumn);
		LogUtil.logError("TableSort", "d.m_nUpDown=" + formInfo.mode);
		return null;
	}

	/**
	 * Sends an explicit stock list as the Grid parameter instead of a market sort. 1009 uses the
	 * recent-browse stack and 1516 the self-stock list. For any other page code, stockArray stays
	 * null when it is joined.
	 */
	private byte[] buildGridRequest(final NetLinkSession nse) {
		String stockList;
		Vector stockArray = null;
		switch (formInfo.columnCount) {

		case 1009: // 最近浏览
			// loadSelfStocks is called when the stack is null, before the stack is tested for
			// being empty.
			if (AppController.pageStack == null) {
				appState.loadSelfStocks();
			}
			if (DataUtils.isEmptyVector(AppController.pageStack)) {// 如果为空则初始化
				String strtemp = AppController.getIniConfig().getString("defaultselfstock", 0);
				if (!DataUtils.isNullOrEmpty(strtemp)) {
					strtemp = DataUtils.insertLineBreaks(strtemp);
					strtemp = strtemp.replace(",", "|");
					// Here records are counted by '\r', which insertLineBreaks produces, rather
					// than by '|'.
					final int linefeedCount = NetLinkSession.countChar(strtemp, '\r');
					final String[][] codelist = NetLinkSession.splitLines(strtemp, linefeedCount);
					for (int i = 0; i < codelist.length; i++) {
						if (codelist[i] != null) {
							// Null records are skipped. Each other record supplies three fields,
							// indexes 0 to 2, to a StockKey.
							AppController.pageStack.add(new StockKey(codelist[i][0], codelist[i][1], codelist[i][2]));
						}
					}
				}
			}
			stockArray = AppController.pageStack;
			break;

		case 1516: // 我的自选
			if (DataUtils.isEmptyVector(AppController.selfStocks)){
				appState.initDefaultSelfStock();
			}
			stockArray = AppController.selfStocks;
			break;

		}
		stockList = appState.joinTabItems(stockArray);
		try {
			nse.refresh();
			nse.putParam("StartPos", String.valueOf(formInfo.step));
			nse.setParam("MaxCount", String.valueOf(pageSize));
			nse.setParam("Grid", stockList);
			nse.setParam("StockIndex", "1");
			nse.setParam("DeviceType", deviceType);
			nse.setParam("AccountIndex", String.valueOf(formInfo.sortColumn));
			nse.putParam("Direction", String.valueOf(formInfo.mode));
			nse.setParam("Lead", "1");
			nse.setParam("NewMarketNo", "1");
			LogUtil.logError("stockList", stockList + "UserStockCanvas");

			LogUtil.logError("m_nSortStartPos", String.valueOf(formInfo.startIndex));
		} catch (Exception exception) {
			LogUtil.logError("error", LogUtil.getStackTrace(exception));
		}
		LogUtil.logError("TableSort", "d.m_nSortType=" + formInfo.sortColumn);
		LogUtil.logError("TableSort", "d.m_nUpDown=" + formInfo.mode);
		return null;
	}

	/**
	 * The sort-column lookup runs before each load, so it needs the header row formInfo.cells[0]
	 * to exist.
	 */
	@Override
	public void onBeforeLoad() {
		locateSortColumn();
	}

	/**
	 * Rewrites the fourth dot-separated part of a four-part stock code to hold the current sort.
	 * The value is sortColumn*2 plus 1 for mode 0 or 0 for mode 1. For example, column 3 with mode
	 * 0 gives 7, and mode 1 gives 6. With sortColumn -1 the code is rebuilt with its parts
	 * unchanged plus a trailing dot. Codes with another part count are left as they are.
	 */
	public void buildStockCode() {
		if (!DataUtils.isNullOrEmpty(formInfo.stockCode)) {
			String[] stockCodes;
			stockCodes = DataUtils.splitByChar(formInfo.stockCode, '.');
			if (stockCodes.length == 4) {
				if (formInfo.sortColumn == -1) {
					formInfo.stockCode = stockCodes[0] + "." + stockCodes[1] + "." + stockCodes[2] + "." + stockCodes[3] + ".";
				} else {
					formInfo.stockCode = stockCodes[0] + "." + stockCodes[1] + "." + stockCodes[2] + "." + ((formInfo.sortColumn * 2) + ((formInfo.mode + 1) % 2)) + ".";
				}
			}
		}
	}

	public void updateTitle() {
		openLink(formInfo.title + formInfo.titleSuffix, "", "");
	}

	public void locateSortColumn() {
		if (sortableColumns == null) {
			// Each entry is {header text, "-1", table number}, and table number minus 1040 is the
			// sort column, e.g. "最新" 1048 maps to column 8.
			sortableColumns = new String[][] { { "幅度", "-1", "1040" }, { "涨幅", "-1", "1040" }, { "涨跌幅", "-1", "1040" }, { "今日涨幅", "-1", "1040" }, { "今日跌幅", "-1", "1040" }, { "振幅", "-1", "1041" }, { "总手", "-1", "1042" }, { "量比", "-1", "1043" }, { "总额", "-1", "1044" },
					{ "委比", "-1", "1045" }, { "换手", "-1", "1046" }, { "代码", "-1", "1047" }, { "名称", "-1", "1047" }, { "股票名称", "-1", "1047" }, { "日期", "-1", "1047" }, { "股票简称", "-1", "1047" }, { "买入人数", "-1", "1047" }, { "卖出人数", "-1", "1047" }, { "关注人数", "-1", "1047" },
					{ "上涨天数", "-1", "1047" }, { "下跌天数", "-1", "1047" }, { "总涨幅", "-1", "1047" }, { "总跌幅", "-1", "1047" }, { "最新", "-1", "1048" }, { "最新价", "-1", "1048" }, { "净流入", "-1", "1081" }, { "3日涨幅", "-1", "1112" }, { "10日涨幅", "-1", "1113" }, { "增仓比例", "-1", "1090" },
					{ "增仓占比", "-1", "1090" }, { "排名", "-1", "1100" }, { "当日排名", "-1", "1100" }, { "3日排名", "-1", "1100" }, { "10日排名", "-1", "1100" } };
		}
		// Runs only once per menu change. The first header whose text equals the column name
		// whose table number maps to sortColumn is taken as the sorted column.
		if (sortedColumnIndex < 0) {
			for (int i = 0; i < sortableColumns.length; i++) {
				int tablePos = DataUtils.parseIntSafe(sortableColumns[i][2]);
				if (formInfo.sortColumn == (tablePos - 1040)) {
					for (int j = 0; j < formInfo.cells[0].length; j++) {
						if (sortableColumns[i][0].equals(formInfo.cells[0][j])) {
							// The index stored is the entry's position in sortableColumns, not the
							// header position j.
							sortedColumnIndex = i;
							return;
						}
					}
				}
			}
		}
	}

	/**
	 * Bounds are replaced only when new ones are given. A fresh Scroller drops any scroll in
	 * progress before the columns and title are rebuilt.
	 */
	@Override
	public void onBoundsChanged(Bounds bs, String stockID) {
		if (bs != null) {
			bounds = bs;
		}
		scroller = new Scroller(getContext());
		refreshColumns();
		initTitle();
	}

	@Override
	public void onPacketSent(String message, int type, NetLinkSession nse) {
		super.onPacketSent(message, type, nse);
	}

	/**
	 * Picks the request builder for the page code; the builders write into nse's parameters. For
	 * 1516 the choice follows selfStockLocate, matching setBusy's choice of action 89 or 60. A
	 * page code not listed gets no parameters.
	 */
	@Override
	public byte[] buildPacket(NetLinkSession nse) {
		applyStockIndex();
		byte[] data = null;
		switch (formInfo.columnCount) {
		case 1001: // 我的自选
		case 1133: // 自选分组二
		case 1134:// 自选分组三
		case 1040:
		case 1041:
		case 1042:
		case 1043:
		case 1044:
		case 1045:
		case 1046:
		case 1047:
			data = buildSortRequest2(nse);
			break;
		case 1005: // 综合排名
		case 1177:
		case 1179: // 场外基金
			data = buildSortRequest2(nse);
			break;
		case 1008: // 大盘指数
			data = buildStockListRequest(nse);
			break;
		case 1009: // 最近浏览
			data = buildGridRequest(nse);
			break;
		case 1516:
			if (selfStockLocate) {
				data = buildSortRequest2(nse);
			} else {
				data = buildGridRequest(nse);
			}

			break;
		case 1208:
		case 1505:
			data = buildStockListRequest(nse);
			break;
		}
		return data;
	}

	/**
	 * PARAM_SORT packs the sort as column*2 + direction, e.g. 15 gives column 7 and mode 1. When
	 * no value of 0 or more is read, per-page defaults apply. Pages 1001/1007/1133/1134/1173/1175
	 * set only the column and keep the current mode, and unlisted pages keep both.
	 */
	public void loadSortParams() {
		int sortType = DataUtils.parseIntSafe(DataUtils.takeConfigValue("PARAM_SORT", false));
		if (sortType > -1) {
			formInfo.sortColumn = (short) (sortType / 2);
			formInfo.mode = (short) (sortType % 2);
		} else {
			switch (formInfo.columnCount) {
			case 1001:
			case 1007:
			case 1133:
			case 1134:
			case 1173:
			case 1175:
				formInfo.sortColumn = 7;
				break;
			case 1008:
				formInfo.sortColumn = 7;
				formInfo.mode = 1;
				break;
			case 1516:
				formInfo.sortColumn = (short) 9;
				formInfo.mode = 1;
				break;
			case 1208:
			case 1505:
				formInfo.sortColumn = 0;
				formInfo.mode = 1;
				break;
			case 1009: // 最近浏览
				formInfo.sortColumn = 9;
				formInfo.mode = 0;
				break;
			}
		}
	}

	/**
	 * A negative code is ignored. Clearing sortableColumns and sortedColumnIndex makes
	 * locateSortColumn rebuild its table and search again for the new page. The request is sent
	 * with step 0 before the title is refreshed.
	 */
	@Override
	public void onCodeChanged(int targetMenuTypeNo) {
		if (targetMenuTypeNo >= 0) {
			formInfo.columnCount = targetMenuTypeNo;
			sortableColumns = null;
			sortedColumnIndex = -1;
			loadSortParams();
			formInfo.step = 0;
			pagingBackward = false;
			needsReload = true;
			setBusy(false);
			String titleStr = DataUtils.takeConfigValue("PARAM_TITLE", true);
			if (!DataUtils.isNullOrEmpty(titleStr)) {
				formInfo.title = titleStr;
			}
			initTitle();
		}
	}

	/**
	 * Handles the reply on the session. Actions 20191–20199 and 20600–20699 go through
	 * handleDirectionReply; all others are parsed as a grid. Only the grid path does the one-time
	 * self-stock merge. The method is synchronized, so replies are handled one at a time on this
	 * page.
	 */
	@Override
	public synchronized void sendPacket(NetLinkSession pse) {
		switch (pse.action) {
		case 20191:
		case 20192:
		case 20193:
		case 20194:
		case 20195:
		case 20196:
		case 20197:
		case 20198:
		case 20199:
			handleDirectionReply(pse);
			break;
		default:
			if ((pse.action >= 20600) && (pse.action <= 20699)) {
				handleDirectionReply(pse);
				break;
			} else {
				parseGridResponse(pse);
			}
			// The flag is cleared first, so the merge happens once per locate request.
			if (selfStockLocate) {
				selfStockLocate = false;
				if (formInfo.cells != null) {
					// Row 0 holds headers, so data starts at row 1 and its label is labels[r-1].
					// The code comes from the last cell. Rows already in selfStocks are skipped.
					for (int r = 1; r < formInfo.cells.length; r++) {
						StockKey code = new StockKey(formInfo.cells[r][0], formInfo.cells[r][formInfo.cells[r].length - 1], formInfo.labels[r - 1]);
						if (!code.contains(AppController.selfStocks)) {
							AppController.selfStocks.addElement(code);
						}
					}
				}
			}
		}
		try {
			if (formInfo.cells != null) {
				// Any exception from publishing the table is ignored so that showForm still runs.
				appState.setTable(formInfo.cells, formInfo.labels);
			}
		} catch (Exception ex) {
		}
		LogUtil.logError("m_nSortStartPos", "getData()");
		showForm(pse);
		// The timer here also requires a page code below 1500 and demo mode off.
		if ((formInfo.columnCount < 1500) && (timerTask == null) && !AppController.config.demoMode&&AppController.isStockToHuGuDbCode(formInfo.columnCount)) {
			startTimer(this,  appState.hqRefreshTime);
		}
	}

	/**
	 * Maps the reply's Direction to resultKind: 1 gives 1, 2 gives 3, any other value gives 2.
	 * Only resultKind 3 parses the grid. For it, zero rows posts a "no records" message and
	 * returns false, and more rows than pageSize are cut to pageSize.
	 */
	private boolean handleDirectionReply(NetLinkSession paramNetLinkSession) {
		int i = paramNetLinkSession.response.getInt("Direction");
		if (i == 1) {
			formInfo.resultKind = 1;
		} else if (i == 2) {
			formInfo.resultKind = 3;
		} else {
			formInfo.resultKind = 2;
		}
		if (3 == formInfo.resultKind) {
			parseGridResponse(paramNetLinkSession);
			if (formInfo.rowCount == 0) {
				onPacketSent("处理成功，查无记录!", 3, paramNetLinkSession);
				return false;
			}
			if (formInfo.rowCount > pageSize) {
				formInfo.rowCount = pageSize;
			}
		}
		return true;
	}

	/**
	 * An empty keyword does nothing. Otherwise the page becomes 1208 when the business id is 20196
	 * or an hq menu, and 1505 for any other id. Sort state then resets as in onCodeChanged, with
	 * isFlinging also set before the request.
	 */
	@Override
	public void onTextReceived(String keyword) {
		if (!DataUtils.isNullOrEmpty(keyword)) {
			formInfo.columnCount = 1505;
			businessId = DataUtils.parseIntSafe(DataUtils.takeConfigValue("PARAM_HQMENUACTION", true));
			formInfo.stockCode = DataUtils.takeConfigValue("PARAM_INFOSTRING", true);
			if ((20196 == businessId) || AppController.isHqMenu(businessId)) {
				formInfo.columnCount = 1208;
			} else {
				formInfo.columnCount = 1505;
			}
			sortableColumns = null;
			sortedColumnIndex = -1;
			loadSortParams();
			formInfo.step = 0;
			pagingBackward = false;
			needsReload = true;
			isFlinging = true;
			setBusy(false);
			String titleStr = DataUtils.takeConfigValue("PARAM_TITLE", true);
			if (!DataUtils.isNullOrEmpty(titleStr)) {
				formInfo.title = titleStr;
			}
			initTitle();
		}
	}

	/**
	 * The table is republished before the base class shows the page. A new request is made only
	 * when resultKind is 0 or 3.
	 */
	@Override
	public void onShow(boolean isHeader) {
		if (formInfo.cells != null) {
			appState.setTable(formInfo.cells, formInfo.labels);
		}
		if ((timerTask == null) && AppController.isStockToHuGuDbCode(formInfo.columnCount)) {
			startTimer(this,  appState.hqRefreshTime);
		}
		super.onShow(isHeader);
		if ((0 == formInfo.resultKind) || (3 == formInfo.resultKind)) {
			setBusy(isHeader);
		}
	}

	/**
	 * An empty title is filled from PARAM_TITLE, then from a per-page name, then from PARAM_TITLE
	 * again for other pages. Null becomes "". The result is upper-cased and is pushed to the title
	 * bar only when there is no header row.
	 */
	@Override
	public void initTitle() {
		if ((formInfo.title == null) || formInfo.title.equals("")) {
			formInfo.title = DataUtils.takeConfigValue("PARAM_TITLE", true);
			if ((formInfo.title == null) || formInfo.title.equals("")) {
				switch (formInfo.columnCount) {
				case 1005:
					formInfo.title = "综合排名";
					break;
				case 1001:
				case 1516:
					formInfo.title = "我的自选";
					break;
				case 1007:
					formInfo.title = "全球市场";
					break;
				case 1008:
					formInfo.title = "大盘指数";
					break;
				case 1009:
					formInfo.title = "最近浏览";
					break;
				case 1133:
					formInfo.title = "自选分组二";
					break;
				case 1134:
					formInfo.title = "自选分组三";
					break;
				case 1179:
					formInfo.title = "场外基金";
					break;
				default:
					formInfo.title = DataUtils.takeConfigValue("PARAM_TITLE", true);
				}
			}
		}
		if (formInfo.title == null) {
			formInfo.title = "";
		}
		formInfo.title = formInfo.title.toUpperCase();
		if (!hasHeaderRow) {
			updateTitle();
		}
	}

	@Override
	public void setBusy(boolean noSnapshot) {
		// When appState opens the page itself, nothing is requested and isLoading stays unchanged.
		if (appState.tryOpenPage(formInfo.columnCount, noSnapshot, appState.asViewGroupBase(parentView)))
			return;
		isLoading = true;
		NetLinkSession nse = null;
		switch (formInfo.columnCount) {
		case 1040:
		case 1041:
		case 1042:
		case 1043:
		case 1044:
		case 1045:
		case 1046:
		case 1047:
		case 1001:
		case 1133:
		case 1134:
			nse = new NetLinkSession(89, 0, this);
					break;
		case 1005:
		case 1177:
		case 1179:
			nse = new NetLinkSession(89, 0, this);
			break;
		case 1008:
			nse = new NetLinkSession(20198, 0, this);
			break;
		case 1009:
			nse = new NetLinkSession(60, 0, this);
			break;
		// Codes 1029, 1027 and 1028 act locally (clear recent stocks, next page, previous page)
		// and return without a session.
		case 1029:
				appState.resetRecentStocks();
				refreshWithCheck();
				isReady = true;
				onPacketSent("清空最近浏览记录成功！", 3, null);
				return;
		case 1027:
			goNextPage();
			return;
		case 1028:
			goPreviousPage();
			return;
		case 1505:
		case 1208:
			nse = new NetLinkSession(businessId, 0, this);
			break;
		case 1516:
			if (selfStockLocate) {
				nse = new NetLinkSession(89, 0, this);
			} else {
				nse = new NetLinkSession(60, 0, this);
			}

			break;
		}
		LogUtil.logError("m_nSortStartPos", "createReq()");
		if (nse != null) {
			// noSnapshot is passed to the session as its cancelled flag before onFinish runs it.
			nse.cancelled = noSnapshot;
			nse.onFinish();
		}
	}

	/**
	 * Nothing happens while the app is exiting. Page 1247 uses the base class's row update. In
	 * demo mode on page 1208, a chosen row opens page 1505 for that stock. Its title is the row's
	 * first cell after the first dot, e.g. "SH.ABC" gives "ABC". The action is businessId+10 for
	 * hq menus, otherwise 20199. Every other case opens the current item.
	 */
	@Override
	public void onRowSelected(int relPos) {
		if (appState.isExiting) {
			return;
		}
		/*
		 * 获取当前选中项
		 */
		final boolean currentStockChanged = (formInfo.columnCount == 1247) ? super.updateSelectedRow() : updateSelectedRow();
		if (currentStockChanged) {
			if ((formInfo.flags >= 0) && (formInfo.flags < formInfo.cells.length)) {
				if (AppController.config.demoMode && (formInfo.columnCount == 1208)) {
					// Row 0 is the header, so data row flags is at cells[flags + 1].
					final String stockName = formInfo.cells[formInfo.flags + 1][0];
					DataUtils.putConfigValue("PARAM_TITLE", stockName.indexOf(".") > -1 ? stockName.substring(stockName.indexOf(".") + 1, stockName.length()) : stockName);
					if (AppController.isHqMenu(businessId)) {
						DataUtils.putConfigValue("PARAM_HQMENUACTION", String.valueOf(businessId + 10));
					} else {
						DataUtils.putConfigValue("PARAM_HQMENUACTION", "20199");
					}
					DataUtils.putConfigValue("PARAM_INFOSTRING", titleText);
					openPage(1505, null, true);
				} else {
					openCurrentItem();
				}
			}
		}
	}

	@Override
	public void onCellAction(int cellIndex) {
		setBusy(false);
	}

	/**
	 * Only the listed table numbers trigger a sort; any other value is ignored.
	 */
	@Override
	public void onSortChanged(int sortType) {
		switch (sortType) {

		case 1040:
		case 1041:
		case 1042:
		case 1043:
		case 1044:
		case 1045:
		case 1046:
		case 1047:
		case 1048:
		case 1081:
		case 1090:
		case 1100:
		case 1112:
		case 1113:
			sortByColumn(sortType);
		}
	}

	/**
	 * Turns a table number into a sort column, e.g. 1113 gives 73. It restarts at step 1 and page
	 * 1, and updates the stock code before setBusy so the new request carries the new sort.
	 */
	public void sortByColumn(int columnIndex) {
		formInfo.sortColumn = (short) (columnIndex - 1040);
		formInfo.step = 1;
		formInfo.pageNumber = 1;
		buildStockCode();
		needsReload = true;
		isFlinging = true;
		setBusy(false);
	}

	/**
	 * Fills the stock-list query and returns null. Lead is left out only for action 20197, and
	 * NewMarketNo comes from marketNo.
	 */
	public byte[] buildStockListRequest(NetLinkSession nse) {
		nse.refresh();
		nse.putParam("StartPos", String.valueOf(formInfo.step));
		nse.setParam("MaxCount", String.valueOf(pageSize));
		nse.setParam("AccountIndex", String.valueOf(formInfo.sortColumn));
		nse.putParam("Direction", String.valueOf(formInfo.mode));
		nse.setParam("StockCode", formInfo.stockCode);
		nse.setParam("DeviceType", deviceType);
		if (nse.action != 20197) {
			nse.setParam("Lead", "1");
		}
		nse.setParam("NewMarketNo", String.valueOf(marketNo));
		LogUtil.logError("m_nSortStartPos", String.valueOf(formInfo.startIndex));
		LogUtil.logError("TableSort", "d.m_nSortType=" + formInfo.sortColumn);
		LogUtil.logError("TableSort", "d.m_nUpDown=" + formInfo.mode);
		return null;
	}

}
