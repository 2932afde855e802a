/*
 * Drives one credit-trade form page, chosen by the page number kept in viewState.columnCount
 * (1989, 4025, 4026, 4027 or 4060), which sets its title, rows, requests and button bar. setBusy
 * picks the request for the page; buildPacket fills each action's parameters; sendPacket parses
 * the replies into shared fields such as accountGrid, secondAccountGrid, viewState.cells,
 * displayAmount, maxAmount, stockName and queriedCode. handleMessage(int) then copies those fields
 * onto the views. submitOrder checks the input against the last looked-up code and shows a confirm
 * message whose id is the page number. When onEvent gets choice 23 for that id, it sets
 * useAltRequest and calls setBusy again, which this time sends the page's order action instead of
 * its lookup.
 */
package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.app.PadViewGroup;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.MarkerLabel;
import com.torvivio.android.simple.base.tztEditText;
import com.torvivio.android.simple.tool.LogUtil;

import java.util.ArrayList;

/**
 * One form page serves the debt-repay, collateral-transfer, spare-share transfer and voting
 * screens; viewFlags alone decides which one the instance becomes.
 */
public class EntrustView extends EntrustPanel {

	private TextView titleLabel; //标题
	// reply column indexes and amounts of the credit-trade pages (4025-4027, 4060, 1989)
	int stockIndex = -1, amountIndex = -1, kyIndex = -1, normalIndex, rowIndex, gridColumns;
	/**
	 * displayAmount is what amountValue shows; maxAmount is the per-stock amount taken from
	 * holdings replies and capped against holdAmount for page 4025; bankLsh is shown instead of
	 * displayAmount on page 4027.
	 */
	String displayAmount = "", maxAmount = "", currentAmount = "", holdAmount = "", subtitle = "", bankLsh = "";
	/**
	 * needSelect makes page 4025 (and the 403 reply of page 4026) show a stock list instead of
	 * amounts, and any onEvent clears it; useAltRequest switches setBusy from the lookup request
	 * to the order request.
	 */
	boolean needSelect, useAltRequest, queryEnabled;
	String selectedValue = "", selectedName = "", selectedCode = "";// chosen account row value (MoneyTypeSelectListener), cleared on a new code (CodeInputWatcher3)
	private String queriedCode = ""; // code of the last lookup reply (151, 428, 429, 461), checked in submitOrder

	private LinearLayout stockRow; //股东账号行
	Spinner accountSpinner; //股东账号下拉框
	private LinearLayout accountRow; //普通账户行
	Spinner normalAccountSpinner; //普通账户下拉框
	private LinearLayout transferRow; //划转方向行
	private Spinner transferDirectionSpinner;//划转方向下拉框

	private LinearLayout amountRow; //最大数量行
	private LinearLayout quantityRow;//数量输入行
	private LinearLayout nameRow; //股票名称行
	private LinearLayout priceRow2; //投票金额行
	private LinearLayout debtRow; //负债数量行

	private TextView stockCodeLabel; //股东代码标签
	private TextView accountLabel; //普通账户标签
	private TextView codeLabel; //证券代码标签
	private TextView transferDirectionLabel; //划转方向标签
	private TextView maxAmountLabel;  //最大数量标签
	private TextView unitLabel;	//最大数量单位
	private TextView quantityLabel;  //数量标签
	private TextView quantityUnitLabel;	//数量单位
	private TextView nameLabel;  //股票名称标签
	private TextView priceLabel2; //投票金额标签
	private TextView debtLabel;  //负债数量标签

	private TextView contractCountView; //合约数量
	private TextView amountValue; //最大数量
	private EditText quantityInput;	//数量输入框
	private TextView nameValue;	//股票名称
	private EditText priceInput2; //投票金额
	private TextView debtValue; //负债数量

	/**
	 * Built with this view at field initialisation, so it exists before buildLayout attaches it to
	 * the transfer direction spinner.
	 */
	AdapterView.OnItemSelectedListener directionListener = new PageSpinnerListener(this);

	/**
	 * viewFlags becomes the page number; gridColumns is 7 for pages 1989 and 4026, 9 for 4060, and
	 * stays 0 for 4025 and 4027.
	 */
	public EntrustView(Activity activity, View viewGroup, int viewFlags,
					   Bounds layoutParams) {
		super(activity, viewGroup, viewFlags, layoutParams);
		setGravity(Gravity.LEFT);
		// Every page switch in this class reads this value, so it must be set before buildLayout,
		// initTitle or setBusy run.
		viewState.columnCount = viewFlags;
		switch (viewState.columnCount) {
			case 1989:
			case 4026:
				gridColumns = 7;
				break;
			case 4060:
				gridColumns = 9;
				break;
		}
	}

	/**
	 * Fills the shareholder spinner with column 0 of each accountGrid row; the request builders
	 * later read column 1 of the same row as WTACCOUNTTYPE, so the spinner position and
	 * selectedIndex must refer to the same row.
	 */
	private void loadShareholderAccounts() {
		// Reset first so that selectedIndex never points past the end of a new, shorter grid,
		// since every request builder indexes accountGrid[selectedIndex].
		selectedIndex = 0;
		if (accountGrid != null) {
			ArrayList<String> arrayList = new ArrayList<String>();
			for (int i = 0; i < accountGrid.length; i++) {
				arrayList.add(accountGrid[i][0]);
			}
			ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
					AppController.currentActivity,
					android.R.layout.simple_spinner_item, arrayList);
			arrayAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// The selection is set before the listener is attached, so the initial position 0 is
			// taken from the reset selectedIndex rather than from a listener callback.
			accountSpinner.setAdapter(arrayAdapter);
			accountSpinner.setSelection(0);
			accountSpinner.setOnItemSelectedListener(new MoneyTypeSelectListener(this));
		}
	}
	/**
	 * normalIndex is reset even when the grid is null or empty; because resetPage and isAllowed
	 * replace secondAccountGrid with a 0-by-0 array, a call after a reset returns without touching
	 * the spinner.
	 */
	private void loadNormalAccounts() {
		normalIndex = 0;
		if (secondAccountGrid == null
				|| secondAccountGrid.length < 1)
			return;
		ArrayList<String> arrayList = new ArrayList<String>();
		for (int i = 0; i < secondAccountGrid.length; i++) {
			arrayList.add(secondAccountGrid[i][0]);
		}
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
				AppController.currentActivity,
				android.R.layout.simple_spinner_item, arrayList);
		arrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		normalAccountSpinner.setAdapter(arrayAdapter);
		normalAccountSpinner.setSelection(0);
		normalAccountSpinner
				.setOnItemSelectedListener(new AccountSelectListener2(
						this));
	}

	/**
	 * Fills the 117 request with paging only (StartPos 0, MaxCount 1000); the session carries the
	 * parameters and the method always returns null, with any exception logged rather than thrown.
	 */
	private byte[] parseStockPrice(NetLinkSession session) {
		try {
			session.refresh();
			session.setParam("StartPos", "0");
			session.setParam("MaxCount", "1000");
		} catch (Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Fills the 440 request sent as the order on page 4060; a null accountGrid or an out-of-range
	 * selectedIndex throws at the account line, is logged, and leaves Price and Volume unset.
	 */
	private byte[] parseStockGrid(NetLinkSession session) {
		try {
			session.refresh();
			session.setParam("StockCode", stockCode);
			session.putParam("WTACCOUNT", accountGrid[selectedIndex][0]);
			session.putParam("WTACCOUNTTYPE", accountGrid[selectedIndex][1]);
			session.setParam("Price", price);
			session.setParam("Volume", volume);
		}
		catch (Exception e) {
			Log.e("error", Log.getStackTraceString(e));
		}
		return null;
	}

	/**
	 * Shared by the 403 and 408 holdings queries; unlike the 117 request it pages from StartPos 1
	 * and also sends the logged-in account number.
	 */
	private byte[] buildAccountRequest(NetLinkSession session) {
		try {
			session.refresh();
			session.setParam("account", AppController.pendingSession.accountNo);
			session.setParam("StartPos", "1");
			session.setParam("MaxCount", "1000");
		}
		catch (Exception e) {
			Log.e("error", Log.getStackTraceString(e));
		}
		return null;
	}

	/**
	 * Parses the 117 reply; when MaxCount is zero or less it only clears displayAmount and leaves
	 * viewState.cells as it was, so an older grid stays on screen.
	 */
	private boolean parseGridResponse(NetLinkSession session) {
			stockIndex = session.response.getInt("StockIndex", -1);
			if (session.response.getInt("MaxCount") <= 0) {
				displayAmount = "";
			} else {
				String head = session.response.getString("Grid");
				if (head != null) {
					nameIndex = session.response.getInt("stocknameindex", -1);
					// Passing kyIndex as the default keeps the previous column index when a reply
					// omits kyindex; onEvent reads this column from row choice+1 of the grid.
					kyIndex = session.response.getInt("kyindex", kyIndex);
					// The number of character-13 (carriage return) occurrences is used as the row
					// count for splitLines; parseGridAndPrice splits on character 10 instead.
					int count = NetLinkSession.countChar(head, 13);
					viewState.cells = NetLinkSession.splitLines(head, count);
				}
			}
			return true;
	}

	/**
	 * Parses the 403 and 408 holdings replies: column indexes are read first, each with a fallback
	 * key, then parseGridAndPrice rebuilds viewState.cells and both scans below pick values out of
	 * it.
	 */
	private boolean parseStockInfo(NetLinkSession session) {
		int byNums = 0;
		try {
			nameIndex = session.response.getInt("stockname", -1);
			stockIndex = session.response.getInt("stockcodeindex", -1);
			amountIndex = session.response.getInt("debitamountindex", -1);
			byNums = session.response.getInt("currdebitamountindex", -1);
			if (nameIndex == -1) {
				nameIndex = session.response.getInt("stocknameindex", -1);
			}
			if (amountIndex == -1) {
				amountIndex = session.response.getInt("stocknumindex", -1);
			}
			if (stockIndex == -1) {
				stockIndex = session.response.getInt("stockindex", -1);
			}
		}
		catch (Exception ignored) {}
		// parseGridAndPrice nulls viewState.cells first, so a reply with no Grid skips both scans
		// and maxAmount keeps its old value.
		boolean flag = parseGridAndPrice(session);
		if (viewState.cells != null) {
			// The column index is checked only against the width of row 0; every row whose code
			// column equals stockCode overwrites maxAmount, so the last match wins. Example: rows
			// ["600000","100"] and ["600001","200"], stockCode "600001", amountIndex 1 gives
			// "200"; with an empty stockCode every row matches and the last row's value is kept.
			if (viewState.cells.length >= 1 && amountIndex > -1 && amountIndex < viewState.cells[0].length) {
				for (int i = 0; i < viewState.cells.length; i++) {
					if (DataUtils.isNullOrEmpty(stockCode)) {
						maxAmount = viewState.cells[i][amountIndex];
					} else {
						if (viewState.cells[i][stockIndex].equals(stockCode))
							maxAmount = viewState.cells[i][amountIndex];
					}
				}
			}
			// The same scan for the column named by currdebitamountindex; currentAmount is what
			// the debt row shows for brokers 1700 and 1701.
			if (viewState.cells.length >= 1 && byNums > -1 && byNums < viewState.cells[0].length) {
				for (int i = 0; i < viewState.cells.length; i++) {
					if (DataUtils.isNullOrEmpty(stockCode)) {
						currentAmount = viewState.cells[i][byNums];
					} else {
						if (viewState.cells[i][stockIndex].equals(stockCode))
							currentAmount = viewState.cells[i][byNums];
					}
				}
			}
		}
		// Only an empty result becomes "0"; a value left from an earlier reply is kept when no row
		// matched.
		if (DataUtils.isNullOrEmpty(maxAmount)) {
			maxAmount = "0";
		}
		return flag;
	}

	/**
	 * Clears the inputs and the normal-account grid, reloads the shareholder spinner and rewrites
	 * the shown amounts; amountValue is written without a null check, so this relies on
	 * buildLayout having run.
	 */
	@Override
	public void resetPage() {
		subtitle = "";
		volume = "";
		price = "";
		resetFields();
		secondAccountGrid = new String[0][0];
		// Brokers 1600 and 1602 show maxAmount in the contract-count row, so it is cleared here to
		// blank that row too.
		if (AppController.config.brokerType == 1600
				|| AppController.config.brokerType == 1602) {
			maxAmount = "";
		}
		if (accountGrid != null) {
			loadShareholderAccounts();
		}
		if (contractCountView != null) {
			contractCountView.setText(maxAmount);
		}
		amountValue.setText(displayAmount);
		if (quantityInput != null) {
			quantityInput.setText(volume);
		}
	}

	@Override
	public void showTitleDialog() {
		// Passes the page title chosen in initTitle.
		notifyMessage(viewState.code, "", "");
	}

	/**
	 * 校验输入并弹出委托确认
	 */
	@Override
	public void submitOrder() {
		// Both inputs are read into fields so that the confirm message and the request builders
		// use the same values.
		stockCode = codeEdit.getText().toString();
		volume = quantityInput.getText().toString();
		// queriedCode is set only when a lookup reply arrives, so a code typed after the last lookup
		// is rejected until it has been queried again.
		if (DataUtils.isNullOrEmpty(stockCode) || !stockCode.equals(queriedCode)) {
			showMessage(941, "提示信息", "股票代码信息查询错误!",
					3);
			return;
		}
		if (DataUtils.isNullOrEmpty(stockCode)) {
			showMessage(941, "提示信息", "请输入股票代码!",
					3);
			return;
		}
		// The code must also be alphanumeric; the code input itself is already limited to six
		// numeric characters.
		if (!DataUtils.isAlphanumeric(stockCode)) {
			showMessage(941, "提示信息", "股票代码有误!",
					3);
			return;
		}
		// A bad quantity is cleared from the field value so that the next handleMessage writes an
		// empty quantity back to the input.
		if (!DataUtils.isPositiveInt(volume, true)) {
			volume = "";
			showMessage(941, "提示信息", "数量错误，请重新输入!",
					3);
			return;
		}
		controller.hideInputMethods();
		// The shareholder account from accountGrid[selectedIndex] is the default; pages 1989 and
		// 4060 use the secondAccountGrid row at pwtIndex instead. Example: page 1989 with
		// secondAccountGrid rows ["A1",…] and ["B2",…] and pwtIndex 1 shows "B2".
		String account = "";
		if (accountGrid != null
				&& accountGrid.length > 0)
			account = accountGrid[selectedIndex][0];
		if ((viewState.columnCount == 1989 || viewState.columnCount == 4060)
				&& secondAccountGrid != null
				&& secondAccountGrid.length > 0)
			account = secondAccountGrid[pwtIndex][0];
		// Only page 4060 reads and checks a price, taken from the voting-amount input.
		if (viewState.columnCount == 4060
				&& priceInput2 != null) {
			price = priceInput2.getText().toString();
			if (!DataUtils.isPositiveDecimal(price, true)) {
				showMessage(941, "提示信息", "价格错误，请重新输入!",
						3);
				return;
			}
		}
		String message = viewState.code + "\r\n账号:" + account + "\r\n"
				+ "股票代码:"
				+ stockCode + "\r\n" + "股票名称:" + stockName + "\r\n" + "数量:"
				+ volume + "\r\n" + "是否同意发出该笔委托?";
		// The page number is used as the message id; onEvent answers choice 23 for exactly these
		// ids by setting useAltRequest and sending the order, and any other page shows nothing.
		switch (viewState.columnCount) {
			case 1989:
			case 4025:
			case 4026:
			case 4027:
				showMessage(viewState.columnCount, "", message, 0);
				break;
			case 4060:
				message = viewState.code + "\r\n委托账号:" + account + "\r\n"
						+ "证券代码:"
						+ stockCode + "\r\n" + "股票名称:" + stockName + "\r\n"
						+ "投票价格:" + price + "\r\n" +"委托数量:"+volume+"\r\n"+
						 "是否同意发出该笔委托?";
				showMessage(viewState.columnCount, "", message, 0);
				break;
		}
	}

	/**
	 * Starts the 403 holdings query; pendingRefresh makes onPacketSent call onFlagsUpdated when
	 * the reply text arrives.
	 */
	public void initQuoteGrid() {
		pendingRefresh = true;
		NetLinkSession session = new NetLinkSession(403, 1, this, 1);
		if (session != null) {
			session.cancelled = true;
			session.onFinish();
		}
	}

	/**
	 * Same as initQuoteGrid but with the 408 query, which sendPacket parses with parseStockInfo
	 * directly.
	 */
	public void getTitleText() {
		pendingRefresh = true;
		NetLinkSession session = new NetLinkSession(408, 1, this, 1);
		if (session != null) {
			session.cancelled = true;
			session.onFinish();
		}
	}

	/**
	 * Only page 4025 outside list selection computes an amount; each missing input starts the
	 * query that supplies it and returns, so the amount is computed on a later reply.
	 */
	public void updateAvailableAmount() {
		switch (viewState.columnCount) {
			case 4025:
				if (!needSelect) {
					if (DataUtils.isNullOrEmpty(holdAmount)) {
						initQuoteGrid();
						return;
					}
					// Broker 2500 uses holdAmount as both values, so its shown amount is the held
					// amount itself.
					if (AppController.config.brokerType == 2500) {
						maxAmount = holdAmount;
					}
					if (DataUtils.isNullOrEmpty(maxAmount)) {
						getTitleText();
						return;
					}
					// Otherwise the smaller of the two is shown: holdAmount "500" and maxAmount
					// "300" give "300"; a value that does not parse as an int gives "0".
					try {
						int _holdAmount = Integer.parseInt(holdAmount);
						int _maxAmount = Integer.parseInt(maxAmount);
						if (AppController.config.brokerType == 2500) {
							displayAmount = _holdAmount + "";
						} else {
							displayAmount = _holdAmount > _maxAmount ? _maxAmount
									+ ""
									: _holdAmount + "";
						}
					} catch (Exception e) {
						displayAmount = "0";
					}
				}
				break;
		}
	}

	@Override
	public void onStart() {
		// Page 4026 in trade mode 0 opens popup 4058 instead, after remembering the page, when no
		// account is logged in or the logged-in account number differs from thirdTabPanel's; &&
		// binds tighter than ||, so the second branch needs all three of its tests.
		if (viewState.columnCount == 4026
				&& AppController.config.tradeMode == 0
				&& (!AppController.accountLoggedIn
						|| AppController.accountLoggedIn
						&& AppController.account != null && !AppController.account.accountNo.equals(AppController.thirdTabPanel.accountNo))) {
			((PadViewGroup)controller.asViewGroupBase(rootView)).rememberPage(viewState.columnCount);
			controller.showPopup(4058, null, null,
					controller.asViewGroupBase(rootView));
		} else {
			// The code comes from the PARAM_STOCKCODE config value; setting it goes through the
			// text watcher added on codeEdit.
			String code = DataUtils.takeConfigValue("PARAM_STOCKCODE", true);
			codeEdit.setText(code);
		}
	}

	@Override
	public void onEvent(int msgId, int choice) {
		// Cleared for every event, so a list selection never leaves the page waiting for another
		// list.
		needSelect = false;
		switch (msgId) {
			case 941:
				break;
			case 117:
			case 403:
				// Replies 117 and 403 are read one row below the chosen index, while 408 uses the
				// index as is; kyIndex is the column set by the last 117 reply.
				rowIndex = choice;
				selectStock(rowIndex + 1);
				displayAmount = viewState.cells[rowIndex + 1][kyIndex];
				break;
			case 408:
				rowIndex = choice;
				selectStock(rowIndex);
				break;
			case 936:
				// 936 is the shareholder account choice, which moves selectedIndex and so the row
				// every request builder reads.
				selectedIndex = choice;
				selectAccount(selectedIndex);
				break;
			default:
				// Choice 23 on a page-number id is the confirm of submitOrder's message and turns
				// the next setBusy into the order request.
				if (choice == 23) {
					switch (msgId) {
						case 1989:
						case 4025:
						case 4026:
						case 4027:
						case 4060:
							useAltRequest = true;
							setBusy(false);
							break;
					}
					break;
				}
				if (choice == 4) {
					switch (msgId) {
						default:
							break;
					}
				}
				break;
		}
	}

	@Override
	public void handleMessage(MarkerLabel msg) {
		// Action 1104 is the toolbar's submit; everything else keeps the base handling.
		switch (msg.colorValue) {
			case 1104:
				submitOrder();
				break;
			default:
				super.handleMessage(msg);
				break;
		}
	}

	// 处理请求返回的提示信息
	@Override
	public void onPacketSent(String strResult, int action,
							 NetLinkSession session) {
		// pendingRefresh is set by every request starter in this class, so the refresh runs before
		// the text is shown.
		if (pendingRefresh) {
			onFlagsUpdated(false, true, 100);
		}
		if (!DataUtils.isNullOrEmpty(strResult)) {
			// A negative errorNo goes through isAllowed, which may reset the form, before the text
			// is shown as message 938; other text is passed to postText with its action.
			if (session.errorNo < 0) {
				isAllowed(2, session.errorNo, session.action);
				showMessage(938, "", strResult, 3);
			} else {
				postText(strResult, action);
			}
		}
	}

	@Override
	public boolean isAllowed(int actionType, int errorCode, int action) {
		// Only when the base allows it is the form reset as in resetPage, with stockCode also
		// cleared and the views left as they are.
		boolean flag = super.isAllowed(actionType, errorCode, action);
		if (flag) {
			stockCode = "";
			subtitle = "";
			volume = "";
			price = "";
			resetFields();
			secondAccountGrid = new String[0][0];
			if (AppController.config.brokerType == 1600
					|| AppController.config.brokerType == 1602) {
				maxAmount = "";
			}
			try {
				// An empty session is passed to the base sendPacket, bypassing this class's reply
				// parsing; any exception it throws is dropped.
				super.sendPacket(new NetLinkSession(0, 0, null));
			} catch (Exception ex) {
			}
		}
		return flag;
	}

	@Override
	public byte[] buildPacket(NetLinkSession session) {
		byte[] bytes;
		// Maps each action to its parameter builder: 117 list, 151 code lookup, 403/408 holdings,
		// 428/429/461 entrust lookup, and the order actions 422, 430, 440 and 460; any other
		// action gets null.
		switch (session.action) {
			case 117:
				bytes = parseStockPrice(session);
				break;
			case 151:
				bytes = buildQueryRequest(session);
				break;
			case 403:
			case 408:
				bytes = buildAccountRequest(session);
				break;
			case 422:
				bytes = parseGridInfo(session);
				break;
			case 428:
			case 429:
			case 461:
				bytes = buildEntrustRequest(session);
				break;
			case 430:
				bytes = buildOrderRequest(session);
				break;
			case 440:
				bytes = parseStockGrid(session);
				break;
			case 460:
				bytes = buildSubmitRequest(session);
				break;
			default:
				bytes = null;
				break;
		}
		return bytes;
	}

	// Order replies show their message as EntrustPanel's 400 reply does; the 403 holdings reply is parsed as the 408 one.
	private boolean handleTradeResponse(NetLinkSession session) { return handleError(session); }
	private boolean handleHoldingResponse(NetLinkSession session) { return parseStockInfo(session); }

	// 处理请求返回的数据
	@Override
	public synchronized void sendPacket(NetLinkSession session) {
		switch (session.action) {
			case 117:
				parseGridResponse(session);
				break;
			case 151:
				buildQueryRequestAlt(session);
				// With pwtIndex 1 a code lookup is followed by a holdings query for the same code.
				if (pwtIndex == 1)
					requestByType(2);
				break;
			case 400:
			case 422:
			case 430:
			case 460:
				handleTradeResponse(session);
				break;
			case 403:
				handleHoldingResponse(session);
				break;
			case 408:
				parseStockInfo(session);
				break;
			case 428:
			case 429:
				// The lookup reply records the code it answered, which submitOrder compares with
				// the typed code.
				queriedCode = stockCode;
				// In trade mode 0 a 429 reply chains another query: a 151 lookup on pages 4026 and
				// 1989, a 403 holdings query on 4027 and 4060, and none on 4025.
				if (session.action == 429 && AppController.config.tradeMode == 0) {
					if (viewState.columnCount != 4026 && viewState.columnCount != 1989) {
						if (viewState.columnCount != 4025) {
							requestByType(2);
						}
					} else {
						requestByType(0);
					}
				}
				parseEntrustInfo(session);
				if (viewState.columnCount == 4025) {
					// For brokers outside this list, page 4025 shows the amount column of the row
					// at rowIndex, the index of the last list choice, with no row offset.
					if (AppController.config.brokerType != 1600
							&& AppController.config.brokerType != 1602
							&& AppController.config.brokerType != 2200
							&& AppController.config.brokerType != 2201
							&& AppController.config.brokerType != 2100
							&& AppController.config.brokerType != 2101) {
						if (viewState.cells != null
								&& viewState.cells.length > 0
								&& viewState.cells[0].length > amountIndex
								&& amountIndex >= 0) {
							displayAmount = viewState.cells[rowIndex][amountIndex];
						}
					}
				}
				break;
			case 440:
				handleTradeResponse(session);
				break;
			case 461:
				queriedCode = stockCode;
				parseBankInfo(session);
				// 余券划转 shows the spare shares the reply gives (parseBankInfo keeps BankLsh as bankVolume)
				bankLsh = bankVolume;
				// shown as the 429 reply is (EntrustPanel.sendPacket passes on only its own actions)
				handleMessage(session.action);
				break;
			default:
				return;
		}
		// Only brokers 1600, 1601 and 1602 recompute the shown amount after each reply.
		if (AppController.config.brokerType == 1600
				|| AppController.config.brokerType == 1601
				|| AppController.config.brokerType == 1602) {
			updateAvailableAmount();
		}
		// The base class runs after the fields above are set, so it sees this reply's values.
		super.sendPacket(session);
		try {
			onTick();
		} catch (Exception e) {
			Log.e("error", Log.getStackTraceString(e));
		}
		refreshLayout();
	}

	@Override
	public void addTextWatcher(tztEditText content) {
		// The watcher is built with this view and the edit field; per the field notes it clears
		// the selected account values when a new code is typed.
		content.addTextChangedListener(new CodeInputWatcher3(this,content));
	}

	@Override
	public void handleMessage(int msgId) {
		// Any non-negative id reloads the shareholder spinner, which also resets selectedIndex to
		// 0.
		if (msgId >= 0) {
			if (accountGrid != null)
				loadShareholderAccounts();
		}
		if (msgId >= 0) {
			// The normal-account spinner exists only on pages 1989 and 4026 in trade mode 0, so
			// the null check also covers the other pages.
			if (secondAccountGrid != null
					&& normalAccountSpinner != null
					&& AppController.config.tradeMode == 0)
				loadNormalAccounts();
		}
		// The label lets the list cases of page 4026 leave the whole switch and skip the amount
		// update at its end.
		events:
		switch (viewState.columnCount) {
			case 4025:
				// While selecting, page 4025 shows the holdings list and leaves the amount views
				// untouched.
				if (needSelect) {
					if (viewState.cells != null) {
						showStockList("请选择负债证券", msgId);
					}
					break;
				}
				if (contractCountView != null) {
					contractCountView.setText(maxAmount);
				}
				if (amountValue != null) {
					// Brokers 1700 and 1701 show holdAmount as the amount and the debt column from
					// parseStockInfo in the debt row.
					if (AppController.config.brokerType == 1700
							|| AppController.config.brokerType == 1701) {
						displayAmount = holdAmount;
						if (debtValue != null) {
							debtValue.setText(currentAmount);
						}
					}
					amountValue.setText(displayAmount);
				}
				break;
			case 1989:
			case 4060:
				// Written without null checks; setBusy builds the layout first on pages 1989 and
				// 4060.
				amountValue.setText(displayAmount);
				nameValue.setText(stockName);
				if (priceInput2 != null) {
					priceInput2.setText(price);
				}
				break;
			case 4026:
				// A 117 reply always opens the transfer-in list, while a 403 reply opens the
				// transfer-out list only when a selection was asked for.
				switch (msgId) {
					case 117:
						needSelect = false;
						if (viewState.cells != null) {
							showStockList("请选择划入担保品", msgId);
						}
						break events;
					case 403:
						if (needSelect) {
							needSelect = false;
							if (viewState.cells != null) {
								showStockList("请选择划出担保品", msgId);
							}
							break events;
						}
						break;
				}
				amountValue.setText(displayAmount);
				break;
			case 4027:
				// Page 4027 shows the spare-share amount from the 461 reply rather than
				// displayAmount.
				amountValue.setText(bankLsh);
				break;
		}
		// The code field is written only when stockCode is empty, so this clears it after a reset
		// but never overwrites a typed code.
		if (codeEdit != null && DataUtils.isNullOrEmpty(stockCode)) {
			codeEdit.setText(stockCode);
		}
		if (quantityInput != null) {
			quantityInput.setText(volume);
		}
		refreshLayout();
	}

	@Override
	public void initTitle() {
		// A PARAM_TITLE config value wins; each page has its own default title otherwise, and any
		// other page number leaves the title empty.
		viewState.code = DataUtils.takeConfigValue("PARAM_TITLE", true);
		if (DataUtils.isNullOrEmpty(viewState.code)) {
			switch (viewState.columnCount) {
				case 1989:
					viewState.code = "担保品转信用";
					break;
				case 4025:
					viewState.code = "现券还券";
					break;
				case 4026:
					viewState.code = "担保品划转";
					break;
				case 4027:
					viewState.code = "余券划转";
					break;
				case 4060:
					viewState.code = "客户投票";
					break;
			}
		}
		showTitleDialog();
	}

	@Override
	public void setBusy(boolean flag) {
		// Set before any request so that onPacketSent refreshes the flags when the reply text
		// arrives.
		pendingRefresh = true;
		NetLinkSession session = null;
		switch (viewState.columnCount) {
			// Each page first builds its rows if needed, then sends the lookup (useAltRequest
			// false) or the order (true); an empty stockCode calls onInit and sends nothing.
			case 1989: {
				if (stockRow == null) {
					buildLayout();
				}
				if (!useAltRequest) {
					if (!DataUtils.isNullOrEmpty(stockCode)) {
						// Pages 1989, 4026 and 4060 start their lookup through requestByType and
						// return or leave session null, so flag does not reach those sessions.
						requestByType(0);
					} else
						onInit();
					return;
				}
				if (!DataUtils.isNullOrEmpty(stockCode)) {
					session = new NetLinkSession(430, 1, this, 0);
				} else {
					onInit();
					return;
				}
				break;
			}
			case 4025: {
				if (!useAltRequest) {
					// Pages 4025 and 4027 build the layout only on the lookup path; the order path
					// expects it already built.
					if (stockRow == null) {
						buildLayout();
					}
					if (!DataUtils.isNullOrEmpty(stockCode)) {
						session = new NetLinkSession(429, 1,
								this, 1);
					} else {
						onInit();
						return;
					}
				} else {
					// The 422 and 460 order sessions have enabled cleared before they start; the
					// 430 and 440 ones do not.
					session = new NetLinkSession(422, 1, this,
							1);
					session.enabled = false;
				}
				break;
			}
			case 4026: {
				if (stockRow == null) {
					buildLayout();
				}
				if (!useAltRequest) {
					if (!DataUtils.isNullOrEmpty(stockCode)) {
						requestByType(1);
					} else
						onInit();
					return;
				}
				if (!DataUtils.isNullOrEmpty(stockCode)) {
					session = new NetLinkSession(430, 1, this,
							1);
				}else {
					onInit();
					return;
				}
				break;
			}
			case 4027: {
				if (!useAltRequest) {
					if (stockRow == null) {
						buildLayout();
					}
					if (!DataUtils.isNullOrEmpty(stockCode)) {
						session = new NetLinkSession(461, 1,
								this, 1);
					} else {
						onInit();
						return;
					}
				} else {
					session = new NetLinkSession(460, 1, this,
							1);
					session.enabled = false;
				}
				break;
			}
			case 4060:
				if (stockRow == null) {
					buildLayout();
				}
				if (useAltRequest) {
					if (!DataUtils.isNullOrEmpty(stockCode)) {
						session = new NetLinkSession(440, 1,
								this, 1);
					} else {
						onInit();
						return;
					}
				} else {
					if (!DataUtils.isNullOrEmpty(stockCode)) {
						requestByType(1);
					} else {
						onInit();
						return;
					}
				}
				break;
		}
		// flag is stored as the session's cancelled value before onFinish starts it; onEvent
		// passes false.
		if (session != null) {
			session.cancelled = flag;
			session.onFinish();
		}
	}

	/**
	 * Fills the 460 order for page 4027: the logged-in account, code, shareholder account and type
	 * from the selected accountGrid row, and volume, with Direction and Price sent as empty
	 * strings.
	 */
	@Override
	protected byte[] buildSubmitRequest(NetLinkSession session) {
		try {
			session.refresh();
			session.setParam("account", AppController.pendingSession.accountNo);
			session.setParam("StockCode", stockCode);
			session.setParam("WTACCOUNT",
					accountGrid[selectedIndex][0]);
			session.setParam("WTACCOUNTTYPE",
					accountGrid[selectedIndex][1]);
			session.setParam("Direction", "");
			session.setParam("Price", "");
			session.setParam("Volume", volume);
		} catch (Exception ex) {
			Log.e("error", Log.getStackTraceString(ex));
		}
		return null;
	}

	/**
	 * Nothing happens for an empty code except that pendingRefresh stays as it was. Type 0 is the
	 * 151 code lookup, 1 the 429 lookup with the quantity input cleared, 2 the 403 holdings query;
	 * any other type only sets pendingRefresh.
	 */
	public void requestByType(int type) {
		if (!DataUtils.isNullOrEmpty(stockCode)) {
			pendingRefresh = true;
			NetLinkSession session = null;
			switch (type) {
				case 0:
					session = new NetLinkSession(
							151, 1, this, 0);
					break;
				case 1:
					displayAmount = "";
					if (quantityInput != null) {
						quantityInput.setText("");
					}
					session = new NetLinkSession(429, 1, this, 1);
					break;
				case 2:
					displayAmount = "";
					session = new NetLinkSession(403, 1, this,
							1);
					break;
			}
			if (session != null) {
				session.cancelled = false;
				session.onFinish();
			}
		}
	}

    /**
     * 查询证券代码信息的请求包
     */
	protected byte[] buildQueryRequest(NetLinkSession session) {
		try {
			session.refresh();
			session.setParam("StartPos", "1");
			session.setParam("MaxCount", "100");
			session.setParam("StockCode", stockCode);   //输入的股票代码
			session.setParam("NeedCheck", needCheck);
		} catch (Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Fills the name, code and credit account grid from a 151 reply. stockCode is updated even when
	 * the reply has no code, and the check in submitOrder uses the copy kept in queriedCode.
	 */
	protected boolean buildQueryRequestAlt(NetLinkSession session) {
		String name = session.response.getString("Title");
		if (name != null) {
			stockName = name;
		} else {
			stockName = "";
			subtitle = "";
		}
		String code = session.response.getString("StockCode");
		if (code != null) {
			stockCode = code;
		}
		queriedCode = stockCode;
		// MaxCount zero or less clears displayAmount but keeps the previous secondAccountGrid.
		if (session.response.getInt("MaxCount") <= 0) {
			displayAmount = "";
		} else {
			String head = session.response.getString("Grid");
			if (head != null) {
				int count = NetLinkSession.countChar(head, 13);
				secondAccountGrid = NetLinkSession.splitLines(head, count);
				// With pwtIndex 0 the amount comes from column 2 of the first normal-account row.
				if (pwtIndex == 0)
					displayAmount = secondAccountGrid[0][2];
			}
		}
		return true;
	}

	/**
	 * Fills the 422 order for page 4025; as in parseStockGrid, an invalid accountGrid row throws
	 * at the account line and leaves Volume unset.
	 */
	protected byte[] parseGridInfo(NetLinkSession session) {
		try {
			session.refresh();
			session.setParam("account", AppController.pendingSession.accountNo);
			session.setParam("StockCode", stockCode);
			session.setParam("WTACCOUNT",
					accountGrid[selectedIndex][0]);
			session.setParam("WTACCOUNTTYPE",
					accountGrid[selectedIndex][1]);
			session.setParam("Volume", volume);
		}
		catch (Exception e) {
			Log.e("error", Log.getStackTraceString(e));
		}
		return null;
	}

	public boolean parseGridAndPrice(NetLinkSession session) {
			// Cleared first, so any reply without Grid, or with a negative MaxCount, leaves no
			// grid at all.
			viewState.cells = null;
			int i = session.response.getInt("MaxCount");
			// Unlike the other parsers a MaxCount of 0 is accepted here and stored as pageSize.
			if (i >= 0) {
				viewState.pageSize = i;
				String head = session.response.getString("Grid");
				if (head != null) {
					int count = NetLinkSession.countChar(head, 10);
					// Brokers 2200 and 2201 drop the first split row: 3 rows become 2, holding old
					// rows 1 and 2 by reference.
					if (AppController.config.brokerType == 2200
							|| AppController.config.brokerType == 2201) {
						String[][] cells = NetLinkSession.splitLines(head,
								count);
						try {
							// 去掉首行
							viewState.cells = new String[cells.length - 1][cells[0].length];
							System.arraycopy(cells, 1, viewState.cells, 0,
									cells.length - 1);
						} catch (Exception ex) {
							viewState.cells = cells;
						}
					} else {
						viewState.cells = NetLinkSession.splitLines(head,
								count);
					}
				}
			}
			return true;
	}

	@Override
	public void buildLayout() {
		// All views are removed and every row is built afresh, then only the page's subset is
		// added, so repeated calls do not stack rows.
		removeAllViews();
		if (!AppController.config.compactMode) {
			titleLabel = createTitleText(viewState.code);
			addView(titleLabel);
		}
		stockRow = createRow(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellcenter"), 0);
		stockRow.setId(stockRow.hashCode());
		stockCodeLabel = createLabel("股东代码", -1, appSettings.fontSize,
				controller.isFeatureBlocked(90), 0);
		// Page 4026 reuses the shareholder row for the credit account.
		if (viewState.columnCount == 4026) {
			stockCodeLabel.setText("信用账户");
		}
		stockCodeLabel.setId(stockCodeLabel.hashCode());
		accountSpinner = createSpinner( "选择股东账号");
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) accountSpinner.getLayoutParams();
		param.width = controller.isFeatureBlocked(170);
		accountSpinner.setLayoutParams(param);
		accountSpinner.setId(accountSpinner.hashCode());
		stockRow.addView(stockCodeLabel);
		stockRow.addView(accountSpinner);
		// The normal-account row exists only on pages 1989 and 4026 in trade mode 0, while the
		// transfer-direction row is built for both pages in every mode.
		if (viewState.columnCount == 4026 || viewState.columnCount == 1989) {
			if (AppController.config.tradeMode == 0) {
				accountRow = createRow(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellcenter"), 1);
				accountRow.setId(accountRow.hashCode());
				String name = "";
				switch (viewState.columnCount) {
					case 1989:
					case 4026:
						name = "普通账户";
						break;
				}
				accountLabel = createLabel(name, -1, appSettings.fontSize,
						controller.isFeatureBlocked(90), 0);
				accountLabel.setId(accountLabel.hashCode());
				normalAccountSpinner = createSpinner("选择" + name);
				LinearLayout.LayoutParams param2 = (LinearLayout.LayoutParams) normalAccountSpinner.getLayoutParams();
				param2.width = controller.isFeatureBlocked(170);
				normalAccountSpinner.setLayoutParams(param2);
				normalAccountSpinner.setId(normalAccountSpinner.hashCode());
				accountRow.addView(accountLabel);
				accountRow.addView(normalAccountSpinner);
			}

			transferRow = createRow(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellcenter"), 0);
			transferRow.setId(transferRow.hashCode());
			transferDirectionLabel = createLabel("划转方向", -1, appSettings.fontSize,
					controller.isFeatureBlocked(90), 0);
			transferDirectionLabel.setId(transferDirectionLabel.hashCode());
			transferDirectionSpinner = createSpinner( "选择划转方向");
			ArrayList<String> list = new ArrayList<String>();
			list.add("划入信用账户");
			list.add("划出信用账户");
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					AppController.currentActivity,
					android.R.layout.simple_spinner_item, list);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			transferDirectionSpinner.setAdapter(adapter);
			transferDirectionSpinner.setSelection(0);
			transferDirectionSpinner.setOnItemSelectedListener(directionListener);
			LinearLayout.LayoutParams param3 = (LinearLayout.LayoutParams) transferDirectionSpinner.getLayoutParams();
			param3.width = controller.isFeatureBlocked(170);
			transferDirectionSpinner.setLayoutParams(param3);
			transferDirectionSpinner.setId(transferDirectionSpinner.hashCode());
			transferRow.addView(transferDirectionLabel);
			transferRow.addView(transferDirectionSpinner);
		}

		codeRow = createRow(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellheader"), 1);
		codeRow.setId(codeRow.hashCode());
		codeLabel = createLabel("证券代码", -1,
				controller.fontSize, controller.isFeatureBlocked(90), 0);
		codeLabel.setId(codeLabel.hashCode());
		codeEdit = createEditText("输入证券代码",
				controller.isFeatureBlocked(170), -2);
		codeEdit.setId(codeEdit.hashCode());
		// Codes are limited to six characters with a numeric keyboard.
		codeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
		codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		addTextWatcher(codeEdit);
		codeRow.addView(codeLabel);
		codeRow.addView(codeEdit);

		String modeStr = "股票";
		// In trade mode 0, page 4026 and page 4025 in compact mode hide the code input and show a
		// tappable hint label and arrow, both handled by viewClickListener; page 4025 otherwise
		// creates the arrow but never adds it to a row.
		switch (AppController.config.tradeMode) {
			case 0:
				if (AppController.config.brokerType == 1500
						|| AppController.config.brokerType == 1501)
					modeStr = "证券";
				switch (viewState.columnCount) {
					case 4025:
						if (AppController.config.compactMode) {
							codeEdit.setVisibility(View.GONE);
							codeArrow = new ImageView(getContext());
							codeArrow.setId(codeArrow.hashCode());
							codeArrow.setImageResource(DataUtils.getDrawableId(getContext(), "tzt_arrowup1"));
							codeArrow.setOnClickListener(viewClickListener);
							codeEcho = createLabel("点击选择持仓"
											+ modeStr,
									DataUtils.getDrawableId(getContext(),
											"tzt_querystock_srk"),
									controller.fontSize, controller.isFeatureBlocked(170),
									8);
							codeEcho.setHint("点击选择持仓"+modeStr);
							codeEcho.setGravity(Gravity.CENTER_VERTICAL);
							codeEcho.setOnClickListener(viewClickListener);
							codeRow.addView(codeEcho);
							codeRow.addView(codeArrow);
						} else {
							codeArrow = new ImageView(getContext());
							codeArrow.setId(codeArrow.hashCode());
							codeArrow.setImageResource(DataUtils.getDrawableId(getContext(), "tzt_arrowup1"));
							codeArrow.setOnClickListener(viewClickListener);
						}
						break;
					case 4026:
						codeEdit.setVisibility(View.GONE);
						codeArrow = new ImageView(getContext());
						codeArrow.setId(codeArrow.hashCode());
						codeArrow.setImageResource(DataUtils.getDrawableId(getContext(), "tzt_arrowup1"));
						codeArrow.setOnClickListener(viewClickListener);
						codeEcho = createLabel("点击选择持仓" + modeStr, DataUtils.getDrawableId(getContext(),
										"tzt_querystock_srk"),
								controller.fontSize, controller.isFeatureBlocked(170),
								8);
						codeEcho.setGravity(Gravity.CENTER_VERTICAL);
						codeEcho.setHint("点击选择持仓" + modeStr);
						codeEcho.setOnClickListener(viewClickListener);
						codeRow.addView(codeEcho);
						codeRow.addView(codeArrow);
						break;
				}
				break;
		}

		LinearLayout maxOutRow = createRow(
				DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellcenter"), 0);
		// The contract-count row is filled only for brokers 1600 and 1602 and is added only to
		// their 4025 layout.
		if (AppController.config.brokerType == 1600
				|| AppController.config.brokerType == 1602
				) {
			TextView maxLabelView = createLabel("合约数量", -1,
					controller.fontSize, controller.isFeatureBlocked(90), 0);
			contractCountView = new TextView(getContext());
			contractCountView.setId(contractCountView.hashCode());
			contractCountView.setLayoutParams(new LinearLayout.LayoutParams(controller.isFeatureBlocked(170), -2));
			contractCountView.setTextSize(appSettings.fontSize);
			maxOutRow.addView(maxLabelView);
			maxOutRow.addView(contractCountView);
		}
		// The stock name view sits at the end of the code row on every page.
		stockNameText = new TextView(getContext());
		stockNameText.setId(stockNameText.hashCode());
		stockNameText.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
		stockNameText.setTextSize(controller.fontSize);
		codeRow.addView(stockNameText);

		amountRow = createRow(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellcenter"), 0);
		amountRow.setId(amountRow.hashCode());
		String maxName = "当前大胆地持仓";
		// The amount label depends on page and broker; page 4060 keeps the default text and does
		// not add the amount row.
		if (viewState.columnCount == 4027 || viewState.columnCount == 4026) {
			maxName = "最大可划";
		} else if (viewState.columnCount == 4025) {
			switch (AppController.config.brokerType) {
				case 1500:
					maxName = "当前持仓";
					break;
				default:
					maxName = "最大可还";
					break;
			}
			if (AppController.config.brokerType == 1700
					|| AppController.config.brokerType == 1701) {
				maxName = "可用数量";
			}
			if (AppController.config.brokerType == 1700
					|| AppController.config.brokerType == 1701) {
				maxName = "可用数量";
			}
		} else if (viewState.columnCount == 1989) {
			maxName = "最大可转";
		}
		maxAmountLabel = createLabel(maxName, -1, controller.fontSize, controller.isFeatureBlocked(90), 0);
		maxAmountLabel.setId(maxAmountLabel.hashCode());
		amountValue = createLabel("", -1, controller.fontSize, controller.isFeatureBlocked(170), 0);
		amountValue.setId(amountValue.hashCode());
		unitLabel = createLabel("股", -1, controller.fontSize, padding * 3, 0);
		unitLabel.setId(unitLabel.hashCode());
		amountRow.addView(maxAmountLabel);
		amountRow.addView(amountValue);
		amountRow.addView(unitLabel);

		// Both branches use the same drawable; compact mode changes only the last createRow
		// argument, from 0 to 2.
		quantityRow = createRow(
				AppController.config.compactMode ? DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellcenter")
				: DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellcenter"),
				AppController.config.compactMode ? 2 : 0);
		quantityRow.setId(quantityRow.hashCode());
		// Every listed page overrides the default, so the amount label text is used only for other
		// page numbers.
		String quantityName = maxName;
		if (viewState.columnCount == 4027 || viewState.columnCount == 4026) {
			quantityName = "划转数量";
		} else if (viewState.columnCount == 4025) {
			quantityName = "还券数量";
		} else if (viewState.columnCount == 1989) {
			quantityName = "转入数量";
		} else if (viewState.columnCount == 4060) {
			quantityName = "委托数量";
		}
		quantityLabel = createLabel(quantityName, -1, appSettings.fontSize,
				controller.isFeatureBlocked(90), 0);
		quantityLabel.setId(quantityLabel.hashCode());
		quantityInput = createEditText("输入"+quantityName, controller.isFeatureBlocked(170), -2);
		quantityInput.setId(quantityInput.hashCode());
		quantityInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		quantityUnitLabel = createLabel("股", -1, controller.fontSize, padding * 3, 0);
		quantityUnitLabel.setId(quantityUnitLabel.hashCode());
		quantityRow.addView(quantityLabel);
		quantityRow.addView(quantityInput);
		quantityRow.addView(quantityUnitLabel);

		nameRow = createRow(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellcenter"), 1);
		nameRow.setId(nameRow.hashCode());
		nameLabel = createLabel("股票名称", -1, appSettings.fontSize,
				controller.isFeatureBlocked(90), 0);
		nameLabel.setId(nameLabel.hashCode());
		nameValue = createLabel("", -1, appSettings.fontSize,
				controller.isFeatureBlocked(170), 0);
		nameValue.setId(amountValue.hashCode());
		nameRow.addView(nameLabel);
		nameRow.addView(nameValue);

		priceRow2 = createRow(DataUtils.getDrawableId(getContext(),
				"tzt_tablegroupcellcenter"), 1);
		priceRow2.setId(priceRow2.hashCode());
		priceLabel2 = createLabel("投票金额", -1, appSettings.fontSize,
				controller.isFeatureBlocked(90), 0);
		priceLabel2.setId(priceLabel2.hashCode());
		priceInput2 = createEditText("输入投票金额",
				controller.isFeatureBlocked(170), -2);
		priceInput2.setId(priceInput2.hashCode());
		priceInput2.setInputType(InputType.TYPE_CLASS_NUMBER);
		priceRow2.addView(priceLabel2);
		priceRow2.addView(priceInput2);

		debtRow = createRow(DataUtils.getDrawableId(getContext(),
				"tzt_tablegroupcellcenter"), 1);
		debtRow.setId(debtRow.hashCode());
		debtLabel = createLabel("负债数量", -1, appSettings.fontSize,
				controller.isFeatureBlocked(90), 0);
		debtLabel.setId(debtLabel.hashCode());
		debtValue = createLabel("", -1, appSettings.fontSize,
				controller.isFeatureBlocked(90), 0);
		debtValue.setId(debtValue.hashCode());
		debtRow.addView(debtLabel);
		debtRow.addView(debtValue);

		// Rows are added in display order per page; page 1989 adds the shareholder row but hides
		// it, and 4060 adds name and voting rows and hides the quantity unit.
		switch (viewState.columnCount) {
			case 1989:
				addView(codeRow);
				addView(stockRow);
				if (accountRow != null) {
					addView(accountRow);
				}
				addView(nameRow);
				stockRow.setVisibility(View.GONE);
				addView(amountRow);
				addView(quantityRow);
				break;
			case 4026:
				addView(codeRow);
				addView(stockRow);
				if (AppController.config.tradeMode == 0) {
					addView(accountRow);
				}
				addView(transferRow);
				addView(amountRow);
				addView(quantityRow);
				break;
			case 4060:
				addView(codeRow);
				addView(stockRow);
				addView(nameRow);
				addView(priceRow2);
				addView(quantityRow);
				quantityUnitLabel.setVisibility(View.GONE);
				break;
			default:
				addView(codeRow);
				addView(stockRow);
				addView(amountRow);
				addView(quantityRow);
				break;
		}
		// Broker overrides run last: 1600, 1602 and 2800 on page 4025 bring back the plain code
		// input, 1600 and 1602 also re-add the rows with the contract count, and 1700 and 1701
		// replace every page's rows with a layout that includes the debt row.
		switch (AppController.config.brokerType) {
			case 1600:
			case 1602:
			case 2800:
				if (viewState.columnCount == 4025) {
					if (codeEdit != null)
						codeEdit.setVisibility(View.VISIBLE);
					if (codeArrow != null)
						codeArrow.setVisibility(View.GONE);
					if (codeEcho != null)
						codeEcho.setVisibility(View.GONE);
					if (AppController.config.brokerType == 1600
							|| AppController.config.brokerType == 1602) {
						removeAllViews();
						addView(codeRow);
						addView(stockRow);
						addView(maxOutRow);
						addView(amountRow);
						addView(quantityRow);
					}
				}
				break;
			case 1700:
			case 1701:
				removeAllViews();
				addView(codeRow);
				addView(stockRow);
				addView(debtRow);
				addView(amountRow);
				addView(quantityRow);
				break;
		}
		loadButtons();
	}

	@Override
	public void loadButtons() {
		// Each page maps to a section name of the ini config; the parsed nested table becomes the
		// toolbar, and an unknown page looks up an empty name.
		String action = "";
		switch (viewState.columnCount) {
			case 1989:
			case 4026:
				action = "traderzrqdanbaotranfserbar";
				break;
			case 4025:
				action = "traderzrqxianquantoquanbar";
				break;
			case 4027:
				action = "traderzrqyuquantoquanbar";
				break;
			case 4060:
				action = "traderzrqtouqiaobar";
				break;
		}
		toolbarItems = DataUtils.parseNestedTable(AppController.getIniConfig().getString(action, 6));
		buildButtons(toolbarItems);
	}
}
