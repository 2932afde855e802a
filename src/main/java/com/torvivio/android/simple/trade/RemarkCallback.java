package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.app.PadViewGroup;
import com.torvivio.android.simple.app.StateListener;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.ActionDialog;
import com.torvivio.android.simple.base.MarkerLabel;
import com.torvivio.android.simple.base.tztEditText;
import com.torvivio.android.simple.tool.LogUtil;

import java.lang.reflect.Array;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * The page tag passed to the constructor is kept in viewState.columnCount and read throughout to
 * choose behavior. tradeType is derived from it once in the constructor, and afterwards only the
 * bond-operation dialog (id 928) changes it.
 */
public class RemarkCallback extends BasePage implements StateListener {
	/**
	 * Limited to six numeric characters by buildCodeRow; its text watchers come from
	 * addTextWatcher, and on tag 12345 it is disabled.
	 */
	protected tztEditText stockCodeInput;
	protected TextView codeNameView;
	protected tztEditText quantityInput;
	protected tztEditText priceInput;
	/**
	 * Created only for tags 2151 and 2152, so it stays null on every other page; resetPage and
	 * selectPriceType test it for null before touching it.
	 */
	public TextView entrustModeButton;
	/**
	 * Shows column 0 of the selected accountList row, or a gray placeholder when no account list
	 * is loaded; clicking it runs accountClick.
	 */
	protected TextView accountPickView;
	/**
	 * Text is built by refreshAvailable as "可买 " or "可卖 " plus the formatted availableAmount; in
	 * display mode 0 it is hidden and the fund row's directionValue shows the amount instead.
	 */
	protected TextView availableView;
	protected TextView titleBar;
	protected ImageView priceDownIcon;
	protected ImageView priceUpIcon;
	protected ImageView quantityDownIcon;
	protected ImageView quantityUpIcon;
	protected ImageView extraIcon;
	protected LinearLayout entrustRow;
	protected TextView priceLabel;
	protected LinearLayout codeRow;
	protected LinearLayout accountRow;
	protected LinearLayout priceRow;
	protected LinearLayout quantityRow;
	protected LinearLayout latestRow;
	protected TextView latestLabel;
	protected LinearLayout upDownRow;
	protected LinearLayout limitRow;
	protected LinearLayout sellOneRow;
	protected TextView sellOneLabel;
	protected LinearLayout sellTwoRow;
	protected TextView sellTwoLabel;
	protected LinearLayout sellThreeRow;
	protected TextView sellThreeLabel;
	protected LinearLayout sellFourRow;
	protected TextView sellFourLabel;
	protected LinearLayout sellFiveRow;
	protected TextView sellFiveLabel;
	/**
	 * Built by buildFundRow only when display mode is 0, so it, fundLabel, fundValue,
	 * directionLabel and directionValue can be null; applyBackground, resetPage, onLoadingDone and
	 * buildView check for that.
	 */
	protected LinearLayout fundRow;
	protected LinearLayout menuRow;
	protected TextView quantityLabel;
	protected LinearLayout entrustModeRow;

	protected TextView latestValue;
	protected TextView totalLabel;
	protected TextView totalValue;
	protected TextView volumeLabel;
	protected TextView volumeValue;
	protected TextView upLabel;
	protected TextView upValue;
	protected TextView limitUpLabel;
	protected TextView limitUpValue;
	protected TextView limitDownLabel;
	protected TextView limitDownValue;
	protected TextView buyOneLabel;
	protected TextView buyOneValue;
	protected TextView buyOneVolume;
	protected TextView sellOneValue;
	protected TextView sellOneVolume;
	protected TextView buyTwoLabel;
	protected TextView buyTwoValue;
	protected TextView buyTwoVolume;
	protected TextView sellTwoValue;
	protected TextView sellTwoVolume;
	protected TextView buyThreeLabel;
	protected TextView buyThreeValue;
	protected TextView buyThreeVolume;
	protected TextView sellThreeValue;
	protected TextView sellThreeVolume;
	protected TextView buyFourLabel;
	protected TextView buyFourValue;
	protected TextView buyFourVolume;
	protected TextView sellFourValue;
	protected TextView sellFourVolume;
	protected TextView buyFiveLabel;
	protected TextView buyFiveValue;
	protected TextView buyFiveVolume;
	protected TextView sellFiveValue;
	protected TextView sellFiveVolume;
	protected TextView fundLabel;
	protected TextView fundValue;
	protected TextView directionLabel;
	protected TextView directionValue;
	protected TextView menuButton;

	/**
	 * Rows split from the "Grid" of a 150/151 response. Column 0 is the account shown and sent as
	 * WTAccount, column 1 the account type sent as WTAccountType and tested for an "SH" or "SZ"
	 * prefix, column 2 the available amount. Null until a response with rows arrives; resetFields
	 * nulls it again.
	 */
	public String[][] accountList;
	/**
	 * Set to stockCode whenever a response carries a non-empty buysell field. submitOrder refuses
	 * an order whose code differs from it, except on client types 2300 and 2301.
	 */
	protected String quotedCode;
	/**
	 * Entrust-mode tables loaded from INI keys in buildEntrustModeRow; each row is {display name,
	 * type code}. selectPriceType copies one of them, chosen by account prefix, into priceTypes; a
	 * code of "0" keeps the typed price, any other code locks the price input.
	 */
	public String[][] szPriceTypes;
	public String[][] shPriceTypes;
	public String[][] priceTypes;
	ArrayList itemList = new ArrayList();
	/**
	 * Code for which ContactID last applied. A ContactID only overwrites price when the returned
	 * code differs from this, so a price typed for the same code survives repeated refreshes.
	 */
	public String prevCode = "";
	/**
	 * Balance text from BankLsh, Usable or BankVolume, in that order of preference; shown in
	 * fundValue through formatAmount.
	 */
	public String balanceText = "";
	public String stockName = "";
	public String latestPrice = "";
	public String totalVolume = "";
	public String lastKind = "";
	/**
	 * Field 5 of the buysell text. priceColor compares every shown price against it after both
	 * have their decimal point removed.
	 */
	public String lastClose = "";
	/**
	 * Column 2 of the selected account row; refreshAvailable and directionValue show it through
	 * formatAmount.
	 */
	public String availableAmount = "";
	/**
	 * Raw '|'-separated quote string from the last response that carried one; parseBankResponse
	 * and parseQuoteResponse split it into quoteTable.
	 */
	public String buySellText = "";
	/**
	 * Sent as NeedCheck with every quote request built by buildQueryRequest.
	 */
	private String needCheck = "1";
	// 交易类型 0 买入 1 卖出 2 行权 3 债券转股 4 债券回售 5 按委托方式买入 6 按委托方式卖出
	protected int tradeType = 0;
	/**
	 * Code the page trades. It is seeded from PARAM_STOCKCODE with a trailing '&' removed,
	 * replaced by any StockCode a response returns, and cleared by resetPage and isAllowed; an
	 * empty code makes setBusy and onDone skip the quote query.
	 */
	protected String stockCode = "";
	/**
	 * Order price. ContactID or the quote's Price field fills it, submitOrder overwrites it from
	 * the input and empties it for non-limit orders, and buildTradeRequest sends it.
	 */
	protected String price = "";
	protected String volume = "";
	/**
	 * Set to "B" or "S" by buildTradeRequest according to tradeType; types 3 and 4 leave it empty.
	 */
	protected String direction = "";
	protected String tempValue = "";
	/**
	 * Newline-separated key=value text. handleOrderError builds it and shows it in dialog 943;
	 * requestWithParams replaces it; buildSharePacket reads its keys through
	 * controller.getValueForKey and then empties it.
	 */
	public String pendingParams = "";
	/**
	 * True after a confirm dialog returns button 23 on an order tag. While true, setBusy sends an
	 * order action (110, 350 or 351) instead of a quote query; buildTradeRequest, onStart,
	 * resetPage, isAllowed and handleMessage 1108 set it back to false.
	 */
	protected boolean suspended = false;
	int selectedSection;// bond section chosen in dialog 928 (0 transfer, 1 buyback)
	private String batchInfo = "0";
	/**
	 * Parsed from CommBatchEntrustInfo of an action-150 response, -2 when absent or for other
	 * actions. On tags 2103 and 2151, submitOrder uses it: -1 shows bankMoneyText only, 0 appends
	 * bankMoneyText to the confirm text, 1 or -2 confirms as usual.
	 */
	private int commBatchFlag = -2;
	/**
	 * BankMoney text from the same 150 response; buildQueryRequest clears it before each 150 query
	 * so an older value cannot reach the next confirm dialog.
	 */
	private String bankMoneyText = "";
	/**
	 * Scale used by the price arrows: 100 steps of one hundredth. DataUtils.getDecimalScale
	 * recomputes it from the typed price on each press, and decimals is derived from its digit
	 * count.
	 */
	int priceStep = 100;
	int decimals = 2;
	/**
	 * Column indexes into the holdings grid read by parseHoldIndexes; each is -1 until a 117
	 * response sets it, and onLoadingDone reports a parameter error while one of stockIndex or
	 * stockNameIndex is still negative.
	 */
	private int stockIndex = -1;
	private int stockNameIndex = -1;
	private int kyIndex = -1;
	/**
	 * Row of accountList in use. The account dialog (936) sets it and switchDirection resets it to
	 * 0; selectAccount, submitOrder and buildTradeRequest index accountList with it without a
	 * bounds check of their own.
	 */
	int accountIndex;
	/**
	 * Row of priceTypes chosen in the entrust-mode dialog; selectAccount resets it to 0 for tags
	 * 2151 and 2152.
	 */
	int selectedIndex;
	public String priceType = "";
	/**
	 * Set by onDone before its quiet refresh and cleared by setBusy and resetFields; while it is
	 * true, onLoadingDone leaves the code, price, quantity and amount views alone and redraws only
	 * the quote panel.
	 */
	public boolean refreshing = false;
	/**
	 * Tells onEvent that the next dialog-936 result is an entrust-mode choice rather than an
	 * account choice, since both dialogs share that id.
	 */
	public boolean fromPriceSelect = false;
	/**
	 * Set when the price input loses focus on a refresh-action page. The next quote request then
	 * carries the typed Price, and onLoadingDone only refreshes the available amount;
	 * onLoadingDone and onPacketSent clear it.
	 */
	public boolean priceEdited = false;
	public String tempText = "";
	/**
	 * Evaluated during field initialization, which Java runs after the BasePage constructor
	 * returns and before the constructor body stores pageTag in viewState.columnCount, so
	 * isSpecialType reads whatever columnCount the base constructor left. When true, buildPriceRow
	 * and buildQuantityRow shrink their inputs by one arrow button plus padding.
	 */
	public boolean showPriceArrows = !isSpecialType() || canShowArrows();
	/**
	 * Base width for the code input; the price and quantity inputs use it minus room for an arrow
	 * when showPriceArrows is true.
	 */
	public int inputWidth = controller.isFeatureBlocked(130);
	private int labelMargin = controller.isFeatureBlocked(10);
	private int grayColor = Color.rgb(128, 128, 128);
	private int darkColor = Color.rgb(61, 61, 61);

	/**
	 * Order matters here: the tag must be stored before the tradeType switch, the early buildView
	 * and initTitle, all of which read viewState.columnCount.
	 */
	public RemarkCallback(Activity context, View parentView, int pageTag, Bounds bounds) {
		super(context, parentView, bounds, pageTag, true);
		// 3 is Gravity.LEFT.
		setGravity(3);
		if (AppController.config.clientType == 1602) {
			bounds = adjustBounds(true, bounds);
		}
		viewState.columnCount = pageTag;
		// A stored code may end in '&', which is stripped so that "600000&" becomes "600000";
		// onStart applies the same rule.
		stockCode = DataUtils.takeConfigValue("PARAM_STOCKCODE", true);
		if (!DataUtils.isNullOrEmpty(stockCode) && stockCode.endsWith("&")) {
			stockCode = stockCode.substring(0, stockCode.length() - 1);
		}

		// Tags not listed here, such as 12345 or 4632 to 4637, keep tradeType 0. Tag 2111 starts
		// at 3 (bond transfer), and dialog 928 can move it to 4. Tradeype 4 is reached only
		// through that dialog.
		switch(viewState.columnCount) {
		case 3005:
		case 3007:
		case 2103:
		case 3009:
			tradeType = 0;
			break;
		case 3006:
		case 3008:
		case 2104:
		case 3010:
		case 12319:
			tradeType = 1;
			break;
		case 2110:
			tradeType = 2;
			break;
		case 2111:
			tradeType = 3;
			break;
		case 2151:
			tradeType = 5;
			break;
		case 2152:
			tradeType = 6;
			break;
		}

		// Only these tags build their views now; the rest build them on the first setBusy call,
		// which checks accountRow for null.
		switch(viewState.columnCount) {
		case 2103:
		case 2104:
		case 2151:
		case 2152:
		case 12319:
			buildView();
		}

		initTitle();
	}

	/**
	 * Returns "" when the index is past the end, so a short buysell string leaves blank cells; for
	 * example, a 24-field string gives "" for field 25, the change column.
	 */
	private String itemAt(String[] arr, int index) {
		return index < arr.length && arr != null ? arr[index] : "";
	}

	/**
	 * Builds the fund/amount row shown when display mode is 0. A null row adds it directly to this
	 * page; buildView passes the footer panel instead.
	 */
	private void buildFundRow(LinearLayout row) {
		LinearLayout.LayoutParams wp = new LinearLayout.LayoutParams(-2, -2);
		LinearLayout.LayoutParams hp = new LinearLayout.LayoutParams(-1, -2);
		hp.weight = 2.0F;
		fundRow = new LinearLayout(getContext());
		fundRow.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
		fundRow.setOrientation(0);
		// 19 is Gravity.LEFT | Gravity.CENTER_VERTICAL; the 3 × padding left inset matches the
		// other quote rows.
		fundRow.setGravity(19);
		fundRow.setPadding(padding * 3, 0, 0, padding);
		fundLabel = new TextView(getContext());
		fundLabel.setLayoutParams(wp);
		fundLabel.setTextSize((float)controller.columnY);
		fundLabel.setText("资金");
		fundLabel.setGravity(17);
		fundValue = new TextView(getContext());
		fundValue.setLayoutParams(hp);
		fundValue.setTextSize((float)controller.columnY);
		fundValue.setGravity(17);
		directionLabel = new TextView(getContext());
		directionLabel.setLayoutParams(wp);
		directionLabel.setTextSize((float)controller.columnY);
		String title = "";
		// Buy-side tags title the second pair "约买", sell-side tags "约卖"; any other tag leaves the
		// label empty.
		switch(viewState.columnCount) {
		case 3005:
		case 3007:
		case 3009:
		case 2103:
		case 2151:
		case 4632:
		case 4634:
		case 4636:
			title = "约买";
			break;
		case 3006:
		case 3008:
		case 3010:
		case 2104:
		case 2152:
		case 4633:
		case 4635:
		case 4637:
		case 12319:
			title = "约卖";
		}

		directionLabel.setText(title);
		directionLabel.setGravity(17);
		directionValue = new TextView(getContext());
		directionValue.setLayoutParams(hp);
		directionValue.setTextSize((float)controller.columnY);
		directionValue.setGravity(17);
		// directionValue receives availableAmount in onLoadingDone, and gets the same click
		// listener as availableView through bindAmountClick.
		bindAmountClick(directionValue);
		fundRow.addView(fundLabel);
		fundRow.addView(fundValue);
		fundRow.addView(createSpacer(false, 0));
		fundRow.addView(directionLabel);
		fundRow.addView(directionValue);
		if (row == null) {
			addView(fundRow);
		} else {
			row.addView(fundRow);
		}
	}

	private void initQuoteTable() {
		// Blank 7 × 6 layout used by the parsers and views alike. Rows 0 and 1 hold label/value
		// pairs (latest, change, current volume; limit up, limit down, total). Rows 2 to 6 hold
		// bid label, bid price, bid volume, ask label, ask price, ask volume for levels one to
		// five.
		quoteTable = new String[][]{{"最新", "", "涨幅", "", "现量", ""},
				{"涨停", "", "跌停", "", "总量", ""},
				{"买一", "", "", "卖一", "", ""},
				{"买二", "", "", "卖二", "", ""},
				{"买三", "", "", "卖三", "", ""},
				{"买四", "", "", "卖四", "", ""},
				{"买五", "", "", "卖五", "", ""}};
		int[] size = new int[]{quoteTable.length, quoteTable[0].length};
		// Reflective allocation of an int table with the same 7 × 6 shape, so every cell of
		// quoteTable has a color cell.
		colorTable = (int[][])Array.newInstance(Integer.TYPE, size);

		int i;
		int j;
		for(i = 0; i < quoteTable.length; ++i) {
			for(j = 0; j < quoteTable[i].length; ++j) {
				colorTable[i][j] = -986896;
			}
		}

		// Client types 1600 and 1602 blank the current-volume pair.
		if (AppController.config.clientType == 1600 || AppController.config.clientType == 1602) {
			quoteTable[0][4] = "";
			quoteTable[0][5] = "";
		}

	}

	/**
	 * menuButton exists only on tag 2111, so this and setBondBuybackTitle must run only there;
	 * buildLayout and onEvent 928 call them only for tradeType 3 or 4, which tag 2111 alone starts
	 * with.
	 */
	private void setBondTransferTitle() {
		menuButton.setText("债券转股");
		stockCodeInput.setHint("转股代码");
	}

	private void setBondBuybackTitle() {
		menuButton.setText("债券回售");
		stockCodeInput.setHint("回售代码");
	}

	// 与昨收比较得出涨跌颜色
	private int priceColor(String s, int close) {
		// Both sides are compared as integers with the point removed: "10.52" becomes 1052, and
		// against a close of 1050 it takes colorUp; 1048 would take colorDown, and equal values
		// keep the default -986896. This holds only when the price and the close carry the same
		// number of decimals.
		int color = -986896;
		int fp;
		try {
			fp = DataUtils.parseIntSafe(stripDecimalPoint(s));
		} catch (Exception e) {
			return color;
		}

		if (fp > close) {
			color = DataUtils.colorUp;
		} else if (fp < close) {
			color = DataUtils.colorDown;
		}

		return color;
	}

	/**
	 * Drops the first '.' only: "12.34" becomes "1234". A string without '.' makes indexOf return
	 * -1, substring(0, -1) throws, and the method returns null.
	 */
	private String stripDecimalPoint(String v) {
		String result = null;

		try {
			result = v.substring(0, v.indexOf('.')) + v.substring(v.indexOf('.') + 1);
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * Asks for holdings rows from 1 up to 999. The parameters go onto the session and the method
	 * returns null in every path; failures are only logged.
	 */
	private byte[] buildHoldRequest(NetLinkSession s) {
		try {
			s.refresh();
			s.putParam("StartPos", "1");
			s.putParam("MaxCount", "999");
		} catch (Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}

		return null;
	}

	private boolean parseHoldIndexes(NetLinkSession session) {
		// Column positions come from the response itself, so the grid layout can vary per server.
		stockIndex = session.response.getInt("StockIndex", -1);
		// The account column is read but not stored.
		session.response.getInt("AccountIndex", -1);
		stockNameIndex = session.response.getInt("StockNameIndex", -1);
		// The name column falls back to a StockName key and then to the code column; in the last
		// case onLoadingDone shows codes without the "(code)" suffix.
		if (stockNameIndex == -1) {
			stockNameIndex = session.response.getInt("StockName", -1);
			if (stockNameIndex == -1) {
				stockNameIndex = stockIndex;
			}
		}

		kyIndex = session.response.getInt("KYIndex", -1);
		// A negative MaxCount reports errorMessage in dialog 941 on both branches; otherwise the
		// count goes to queryState.rowCount and the grid is split into rows.
		int total = session.response.getInt("MaxCount");
		if (total < 0) {
			if (session.errorMessage != null && !session.errorMessage.equals("")) {
				showDialog(941, "", session.errorMessage, 1);
			} else {
				showDialog(941, "", session.errorMessage, 1);
			}
		} else {
			queryState.rowCount = total;
			String grid = session.response.getString("Grid");
			// countChar(grid, 13) counts carriage returns, which gives the number of rows to
			// split.
			if (grid != null) {
				// 按行数拆分表格
				viewState.cells = NetLinkSession.splitLines(grid, NetLinkSession.countChar(grid, 13));
			}
		}

		return true;
	}

	private boolean parseHoldList(NetLinkSession session) {
		// A count of 0 or less blanks availableAmount but leaves accountList as it was;
		// parseBankResponse runs after resetFields only on some paths, so a previous list can
		// remain.
		int count = session.response.getInt("MaxCount");
		if (count <= 0) {
			availableAmount = "";
		} else {
			String grid = session.response.getString("Grid");
			if (grid != null) {
				accountList = NetLinkSession.splitLines(grid, count);
				// Only when the current accountIndex is inside the new list is the amount taken
				// from its column 2; a first row with fewer than two columns discards the list.
				if (accountIndex < accountList.length) {
					if (accountList != null && accountList.length > 0 && accountList[0] != null && accountList[0].length > 1) {
						availableAmount = accountList[accountIndex][2];
					} else {
						accountList = null;
					}
				}
			}
		}

		return true;
	}

	@Override
	public void resetPage() {
		super.resetPage();
		suspended = false;
		resetFields();
		stockCode = "";
		price = "";
		volume = "";
		availableAmount = "";
		pendingParams = "";
		direction = "";
		setRefreshing(false);
		// accountList was nulled by resetFields, so this shows the placeholder and blanks
		// availableAmount before refreshAvailable runs.
		selectAccount(accountIndex);
		if (!stockName.equals(codeNameView.getText().toString())) {
			if (!DataUtils.isNullOrEmpty(price)) {
				priceInput.setText(price);
			}
		}

		codeNameView.setText(stockName);
		// price was set to "" above, so this always clears the price input; the same holds for
		// volume and the quantity input below.
		if (priceInput.getText().toString().equals("") || price != null && price.equals("")) {
			priceInput.setText(price);
		}

		if (quantityInput.getText().toString().equals("") || volume != null && volume.equals("")) {
			quantityInput.setText(volume);
		}

		refreshAvailable();
		if (directionValue != null) {
			directionValue.setText("");
		}

		if (fundValue != null) {
			fundValue.setText("");
		}

		// Entrust mode returns to its placeholder and priceTypes is dropped, so the next account
		// selection reloads the table.
		if (entrustModeButton != null) {
			entrustModeButton.setText("委托方式");
			entrustModeButton.setTextColor(grayColor);
			priceTypes = null;
		}

		latestValue.setText(quoteTable[0][1]);
		latestValue.setTextColor(colorTable[0][1]);
		// Total volume and each level's volume pass through formatAmount so large numbers show
		// with 万 or 亿; prices are shown as received.
		totalValue.setText(formatAmount(quoteTable[1][5], 2));
		totalValue.setTextColor(colorTable[1][5]);
		upValue.setText(quoteTable[0][3]);
		upValue.setTextColor(colorTable[0][3]);
		volumeValue.setText(quoteTable[0][5]);
		volumeValue.setTextColor(colorTable[0][5]);
		limitUpValue.setText(quoteTable[1][1]);
		limitUpValue.setTextColor(colorTable[1][1]);
		limitDownValue.setText(quoteTable[1][3]);
		limitDownValue.setTextColor(colorTable[1][3]);
		buyOneValue.setText(quoteTable[2][1]);
		buyOneVolume.setText(formatAmount(quoteTable[2][2], 2));
		sellOneValue.setText(quoteTable[2][4]);
		sellOneVolume.setText(formatAmount(quoteTable[2][5], 2));
		buyOneValue.setTextColor(colorTable[2][1]);
		buyOneVolume.setTextColor(colorTable[2][2]);
		sellOneValue.setTextColor(colorTable[2][4]);
		sellOneVolume.setTextColor(colorTable[2][5]);
		buyTwoValue.setText(quoteTable[3][1]);
		buyTwoVolume.setText(formatAmount(quoteTable[3][2], 2));
		sellTwoValue.setText(quoteTable[3][4]);
		sellTwoVolume.setText(formatAmount(quoteTable[3][5], 2));
		buyTwoValue.setTextColor(colorTable[3][1]);
		buyTwoVolume.setTextColor(colorTable[3][2]);
		sellTwoValue.setTextColor(colorTable[3][4]);
		sellTwoVolume.setTextColor(colorTable[3][5]);
		buyThreeValue.setText(quoteTable[4][1]);
		buyThreeVolume.setText(formatAmount(quoteTable[4][2], 2));
		sellThreeValue.setText(quoteTable[4][4]);
		sellThreeVolume.setText(formatAmount(quoteTable[4][5], 2));
		buyThreeValue.setTextColor(colorTable[4][1]);
		buyThreeVolume.setTextColor(colorTable[4][2]);
		sellThreeValue.setTextColor(colorTable[4][4]);
		sellThreeVolume.setTextColor(colorTable[4][5]);
		buyFourValue.setText(quoteTable[5][1]);
		buyFourVolume.setText(formatAmount(quoteTable[5][2], 2));
		sellFourValue.setText(quoteTable[5][4]);
		sellFourVolume.setText(formatAmount(quoteTable[5][5], 2));
		buyFourValue.setTextColor(colorTable[5][1]);
		buyFourVolume.setTextColor(colorTable[5][2]);
		sellFourValue.setTextColor(colorTable[5][4]);
		sellFourVolume.setTextColor(colorTable[5][5]);
		buyFiveValue.setText(quoteTable[6][1]);
		buyFiveVolume.setText(formatAmount(quoteTable[6][2], 2));
		sellFiveValue.setText(quoteTable[6][4]);
		sellFiveVolume.setText(formatAmount(quoteTable[6][5], 2));
		buyFiveValue.setTextColor(colorTable[6][1]);
		buyFiveVolume.setTextColor(colorTable[6][2]);
		sellFiveValue.setTextColor(colorTable[6][4]);
		sellFiveVolume.setTextColor(colorTable[6][5]);
	}

	/**
	 * Tags on which buildView hides the price and quantity arrows unless canShowArrows allows
	 * them; showPriceArrows also reads it.
	 */
	protected boolean isSpecialType() {
		boolean result = false;
		switch(viewState.columnCount) {
		case 2151:
		case 2152:
		case 3005:
		case 3006:
		case 3007:
		case 3008:
		case 3009:
		case 3010:
		case 4632:
		case 4633:
		case 4634:
		case 4635:
		case 4636:
		case 4637:
		case 12345:
			result = true;
		}

		return result;
	}

	/**
	 * Empty hook called by buildView after the quantity row and its color bar are added and before
	 * the toolbar buttons load; overriding it inserts views at that spot.
	 */
	protected void beforeBuild() {
	}

	/**
	 * Second empty hook, called right after beforeBuild in buildView.
	 */
	public void afterBuild() {
	}

	public void buildLayout() {
		// Creates every row object but adds none of them to the page; buildView attaches them
		// afterwards in display order.
		removeAllViews();
		if (AppController.config.clientType == 1602) {
			setBackgroundColor(Color.rgb(34, 34, 34));
		}

		// The title bar is built only when config.enabled is false.
		if (!AppController.config.enabled) {
			titleBar = createTitleText(viewState.title);
		}

		// Tag 2111 gets a header row whose button opens the bond-operation choice; its result
		// arrives in onEvent as dialog 928.
		if (viewState.columnCount == 2111) {
			menuRow = createRow(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellheadernoline"), 1);
			menuRow.setPadding(menuRow.getPaddingLeft(), menuRow.getPaddingTop(), menuRow.getPaddingRight(), 0);
			menuRow.setOrientation(0);
			TextView label = createLabel("选择操作", -1, controller.columnX, -2, 0);
			LinearLayout.LayoutParams wp = new LinearLayout.LayoutParams(-2, -2);
			wp.rightMargin = labelMargin;
			label.setLayoutParams(wp);
			menuButton = createLabel("点击选择操作", DataUtils.getDrawableId(getContext(), "tzt_querystock_srk"), controller.columnX, -1, 8);
			menuButton.setOnClickListener(menuClick);
			menuButton.setPadding(0, 0, 0, 0);
			menuRow.addView(label);
			menuRow.addView(menuButton);
		}

		buildCodeRow();
		buildAccountRow();
		buildEntrustModeRow();
		buildPriceRow();
		buildQuantityRow();
		// wp wraps labels and hp gives values weight 2. The same LayoutParams instances are shared
		// by every label and value view in the three summary rows.
		LinearLayout.LayoutParams wp = new LinearLayout.LayoutParams(-2, -2);
		LinearLayout.LayoutParams hp = new LinearLayout.LayoutParams(-1, -2);
		hp.weight = 2.0F;
		buildLatestRow(wp, hp);
		buildUpDownRow(wp, hp);
		buildLimitRow(wp, hp);
		// vp3 is used for level prices and vp2 for level volumes; both get weight 1 so price and
		// volume split the half-row evenly.
		LinearLayout.LayoutParams vp2 = new LinearLayout.LayoutParams(-1, -2);
		vp2.weight = 1.0F;
		LinearLayout.LayoutParams vp3 = new LinearLayout.LayoutParams(-1, -2);
		vp3.weight = 1.0F;
		// rh is the fixed height for each bid/ask row and for its vertical divider line.
		int rh = controller.isFeatureBlocked(40);
		buildSellOneRow(wp, vp3, vp2, rh);
		buildSellTwoRow(wp, vp3, vp2, rh);
		buildSellThreeRow(wp, vp3, vp2, rh);
		buildSellFourRow(wp, vp3, vp2, rh);
		buildSellFiveRow(wp, vp3, vp2, rh);
		// Applies the bond titles to the views just built; tradeType 3 or 4 arises only on tag
		// 2111, where menuButton exists.
		switch(tradeType) {
		case 3:
			setBondTransferTitle();
			break;
		case 4:
			setBondBuybackTitle();
		}

	}

	/**
	 * Steps the price up by one unit of the last decimal. Example: "10.25" with priceStep 100
	 * gives decimals 2, steps = (int)(10.25001 × 100) = 1025, then 1026, formatted with "%.2f" as
	 * "10.26". The 1e-5 keeps values like 10.2 × 100 from truncating to 1019. Nothing happens
	 * while stockCode is empty.
	 */
	public void stepUpPrice() {
		if (!DataUtils.isNullOrEmpty(stockCode)) {
			double df = DataUtils.parseDoubleSafe(priceInput.getText().toString(), 0.0D);
			priceStep = DataUtils.getDecimalScale(priceInput.getText().toString(), priceStep);
			// The digit count of priceStep minus one gives the decimals: 100 gives 2, 1000 gives
			// 3.
			decimals = (new StringBuilder(String.valueOf(priceStep))).toString().length() - 1;
			int steps = (int)((df + 1.0E-5D) * (double)priceStep);
			++steps;
			// The inner format builds the pattern, for example "%.2f", and the outer one applies
			// it.
			String priceText = String.format(String.format("%%.%df", Integer.valueOf(decimals)), (float)steps / (float)priceStep);
			priceInput.setText(priceText);
			// Reuses the focus-lost handler so a stepped price marks priceEdited and re-queries on
			// refresh-action pages, just as a typed one does.
			setFocusState(priceInput, false);
			refreshLayout();
		}

	}

	/**
	 * Same arithmetic as stepUpPrice, one step down; steps are clamped at 0, so "0.00" stays
	 * "0.00".
	 */
	public void stepDownPrice() {
		if (!DataUtils.isNullOrEmpty(stockCode)) {
			double df = DataUtils.parseDoubleSafe(priceInput.getText().toString(), 0.0D);
			priceStep = DataUtils.getDecimalScale(priceInput.getText().toString(), priceStep);
			decimals = (new StringBuilder(String.valueOf(priceStep))).toString().length() - 1;
			int steps = (int)((df + 1.0E-5D) * (double)priceStep);
			--steps;
			if (steps < 0) {
				steps = 0;
			}

			String priceText = String.format(String.format("%%.%df", Integer.valueOf(decimals)), (float)steps / (float)priceStep);
			priceInput.setText(priceText);
			setFocusState(priceInput, false);
			refreshLayout();
		}

	}

	/**
	 * Adds a fixed 100 without rounding to a lot: "250" becomes "350". A negative parse result is
	 * treated as 0 first.
	 */
	public void stepUpQuantity() {
		if (!DataUtils.isNullOrEmpty(stockCode)) {
			int quantity = DataUtils.parseIntSafe(quantityInput.getText().toString());
			if (quantity < 0) {
				quantity = 0;
			}

			quantity += 100;
			String truncated = String.format("%d", quantity);
			quantityInput.setText(truncated);
			refreshLayout();
		}

	}

	/**
	 * Subtracts 100, and any result below 100 becomes 0: "250" becomes "150", while "150" and
	 * "120" both become "0".
	 */
	public void stepDownQuantity() {
		if (!DataUtils.isNullOrEmpty(stockCode)) {
			int quantity = DataUtils.parseIntSafe(quantityInput.getText().toString()) - 100;
			if (quantity < 100) {
				quantity = 0;
			}

			String truncated = String.format("%d", quantity);
			quantityInput.setText(truncated);
			refreshLayout();
		}
	}

	/**
	 * Reads the three inputs into fields, then validates in a fixed order (quoted code, accounts,
	 * digits-only code, positive integer volume, price) and shows the first failing message in
	 * dialog 941. A passing order opens a confirm dialog whose id is the trade tag; button 23
	 * there reaches onEvent, which sets suspended and calls setBusy so the order request is sent.
	 */
	public void submitOrder() {
		stockCode = stockCodeInput.getText().toString();
		price = priceInput.getText().toString();
		volume = quantityInput.getText().toString();
		// The code typed must match the last code a quote came back for, so an order cannot go out
		// for a code whose quote never loaded; client types 2300 and 2301 skip this check.
		if (AppController.config.clientType != 2300 && AppController.config.clientType != 2301 && (DataUtils.isNullOrEmpty(quotedCode) || !quotedCode.equals(stockCode))) {
			showDialog(941, "提示信息", "股票代码信息查询错误!", 3);
		} else if (accountList == null || accountList.length < 1) {
			showDialog(941, "提示信息", "尚未添加股东账号", 3);
		} else if (!DataUtils.isAllDigits(stockCode)) {
			showDialog(941, "提示信息", "请输入股票代码", 3);
		} else if (!DataUtils.isPositiveInt(volume, true)) {
			showDialog(941, "提示信息", "数量错误，请重新输入", 3);
		} else {
			// An invalid price is an error on tags 2103 and 2104 or when the chosen entrust mode
			// is limit ("0"); on other pages the price is emptied and the order goes out without
			// one.
			if (!DataUtils.isPositiveDecimal(price, true)) {
				if (viewState.columnCount == 2103 || viewState.columnCount == 2104 || priceTypes != null && selectedIndex < priceTypes.length && priceTypes[selectedIndex][1].equals("0")) {
					showDialog(941, "提示信息", "价格错误，请重新输入", 3);
					return;
				}

				price = "";
			}

			controller.hideInputMethods();
			// Uses accountList[accountIndex], which the earlier check guarantees to be non-empty;
			// accountIndex itself comes from the account dialog or a reset to 0.
			String confirmMessage = "账号:" + accountList[accountIndex][0] + "\r\n" + "股票代码:" + stockCode + "\r\n" + "股票名称:" + stockName + "\r\n" + "价格:" + price + "\r\n" + "数量:" + volume + "\r\n" + "是否同意发出该笔委托?";
			switch(viewState.columnCount) {
			case 2103:
				confirmMessage = "委托买入\r\n" + confirmMessage;
				break;
			case 2104:
				confirmMessage = "委托卖出\r\n" + confirmMessage;
				break;
			case 2110:
				confirmMessage = "行权\r\n" + confirmMessage;
				break;
			case 2111:
				confirmMessage = (tradeType == 3 ? "债券转股\r\n" : "债券回售\r\n") + confirmMessage;
				break;
			case 2151:
			case 2152:
				// Entrust-mode pages rebuild the text: a limit type keeps the price line, and any
				// other type shows the mode name in its place.
				if (priceTypes != null && selectedIndex < priceTypes.length) {
					if (priceTypes[selectedIndex][1].equals("0")) {
						confirmMessage = "账号:" + accountList[accountIndex][0] + "\r\n" + "股票代码:" + stockCode + "\r\n" + "股票名称:" + stockName + "\r\n" + "价格:" + price + "\r\n" + "数量:" + volume + "\r\n" + "是否同意发出该笔委托?";
					} else {
						confirmMessage = "账号:" + accountList[accountIndex][0] + "\r\n" + "股票代码:" + stockCode + "\r\n" + "股票名称:" + stockName + "\r\n" + "委托方式:" + priceTypes[selectedIndex][0] + "\r\n" + "数量:" + volume + "\r\n" + "是否同意发出该笔委托?";
					}
				}
				break;
			case 12319:
				confirmMessage = "逆向回购\r\n" + confirmMessage;
			}

			// Tags other than 2103 and 2151 confirm by tradeType; for 2111, types 3 and 4 share
			// dialog 2111.
			if (viewState.columnCount != 2103 && viewState.columnCount != 2151) {
				switch(tradeType) {
				case 0:
					showDialog(2103, "", confirmMessage, 0);
					break;
				case 1:
					showDialog(2104, "", confirmMessage, 0);
					break;
				case 2:
					showDialog(2110, "", confirmMessage, 0);
					break;
				case 3:
				case 4:
					showDialog(2111, "", confirmMessage, 0);
					break;
				case 5:
					showDialog(2151, "", confirmMessage, 0);
					break;
				case 6:
					showDialog(2152, "", confirmMessage, 0);
				}
			} else if (commBatchFlag == -1) {
				if (!DataUtils.isNullOrEmpty(bankMoneyText)) {
					showDialog(941, "", bankMoneyText, 3);
				}
			} else if (commBatchFlag == 0) {
				if (!DataUtils.isNullOrEmpty(bankMoneyText)) {
					confirmMessage = confirmMessage + "\r\n" + bankMoneyText;
					showDialog(viewState.columnCount, "", confirmMessage, 0);
				}
			} else if ((commBatchFlag == 1 || commBatchFlag == -2) && (tradeType == 0 || tradeType == 5)) {
				showDialog(viewState.columnCount, "", confirmMessage, 0);
			}

		}
	}

	/**
	 * Swaps between the buy and sell forms of the same order type (2103/2104, 2151/2152). A
	 * six-character code is parked in PARAM_STOCKCODE so the other page's constructor or onStart
	 * picks it up.
	 */
	public void switchDirection() {
		if (stockCode.length() == 6) {
			DataUtils.putConfigValue("PARAM_STOCKCODE", stockCode);
		}

		// The other page starts at the first account row.
		accountIndex = 0;
		PadViewGroup group;
		if (viewState.columnCount == 2103) {
			// With config.enabled a new page is opened; otherwise the PadViewGroup holding this
			// page switches its visible page.
			if (AppController.config.enabled) {
				openPage(2104, false);
			} else {
				group = (PadViewGroup)controller.asViewGroupBase(rootView);
				group.showPage(2104);
			}
		} else if (viewState.columnCount == 2104) {
			if (AppController.config.enabled) {
				openPage(2103, false);
			} else {
				group = (PadViewGroup)controller.asViewGroupBase(rootView);
				group.showPage(2103);
			}
		} else if (viewState.columnCount == 2151) {
			if (AppController.config.enabled) {
				openPage(2152, false);
			} else {
				group = (PadViewGroup)controller.asViewGroupBase(rootView);
				group.showPage(2152);
			}
		} else if (viewState.columnCount == 2152) {
			if (AppController.config.enabled) {
				openPage(2151, false);
			} else {
				group = (PadViewGroup)controller.asViewGroupBase(rootView);
				group.showPage(2151);
			}
		}

	}

	/**
	 * Clears quote and account data but keeps the typed code, price and volume. resetPage and
	 * handleResult clear those afterwards.
	 */
	// Inputs changed (code typed, amount filled): redraw as the price/quantity steps do.
	void refreshInput() {
		refreshLayout();
	}

	/**
	 * Clears quote and account state and rebuilds the blank quote table, but leaves stockCode,
	 * price, volume and the input views to its callers.
	 */
	protected void resetFields() {
		refreshing = false;
		accountList = null;
		balanceText = "";
		stockName = "";
		latestPrice = "";
		totalVolume = "";
		lastKind = "";
		lastClose = "";
		availableAmount = "";
		buySellText = "";
		prevCode = "";
		initQuoteTable();
	}

	/**
	 * Sends viewState.title; initTitle writes viewState.title only on the menu-lookup path and
	 * queryState.title otherwise.
	 */
	public void refreshTitle() {
		notifyMessage(viewState.title, "", "");
	}

	/**
	 * Example: availableAmount "123456" formats as "12.34万", so a buy page shows "可买 12.34万"; an
	 * empty amount shows "可买 0". Tags outside both lists show the bare number.
	 */
	public void refreshAvailable() {
		String text = formatAmount(availableAmount, 2).trim().replace(" ", "");
		if (DataUtils.isNullOrEmpty(text)) {
			text = "0";
		}

		switch(viewState.columnCount) {
		case 3005:
		case 3007:
		case 3009:
		case 2103:
		case 2151:
			text = "可买 " + text;
			break;
		case 3006:
		case 3008:
		case 3010:
		case 2104:
		case 2152:
		case 12319:
			text = "可卖 " + text;
		}

		availableView.setText(text);
		// Display mode 0 hides this view, and the fund row shows the amount instead.
		if (AppController.config.settings.getDisplayMode() == 0) {
			availableView.setVisibility(8);
		}

	}

	/**
	 * Only client types 1600, 1602 and 2100 return true; the inner switch on the page tag has no
	 * cases, so every other client type returns false.
	 */
	public boolean canShowArrows() {
		boolean result = false;
		switch(AppController.config.clientType) {
		case 1600:
		case 1602:
		case 2100:
			result = true;
			break;
		default:
			switch(viewState.columnCount) {
			}
		}

		return result;
	}

	/**
	 * Builds the code label, the six-digit numeric input and the name view. On tag 2111 the row
	 * uses the center background with zero top padding because the bond menu row sits above it as
	 * the header.
	 */
	protected void buildCodeRow() {
		int codeRowId;
		String codeLabel;
		if (viewState.columnCount != 2111) {
			codeRowId = DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellheadernoline");
			codeRow = createRow(codeRowId, 1);
		} else {
			codeRowId = DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellcenternoline");
			codeRow = createRow(codeRowId, 0);
		}

		codeRow.setPadding(codeRow.getPaddingLeft(), viewState.columnCount != 2111 ? codeRow.getPaddingTop() : 0, codeRow.getPaddingRight(), 0);
		codeLabel = "股票代码";
		// Client types 1500 and 1501 label the field "证券代码" instead of "股票代码"; the same text
		// becomes the input hint.
		if (AppController.config.clientType == 1500 || AppController.config.clientType == 1501) {
			codeLabel = "证券代码";
		}

		TextView label = createLabel(codeLabel, -1, controller.columnX, -2, 0);
		LinearLayout.LayoutParams wp = new LinearLayout.LayoutParams(-2, -2);
		wp.rightMargin = labelMargin;
		label.setLayoutParams(wp);
		stockCodeInput = createEditText(codeLabel, inputWidth, -2);
		// 2 is InputType.TYPE_CLASS_NUMBER.
		stockCodeInput.setInputType(2);
		stockCodeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
		if (!DataUtils.isNullOrEmpty(stockCode)) {
			stockCodeInput.setText(stockCode);
		}

		addTextWatcher(stockCodeInput);
		// Sell-side tags get a clear drawable, except on client type 2800, and a RequestCallback
		// on the input; tag 12345 locks the input.
		switch(viewState.columnCount) {
		case 2104:
		case 2152:
		case 3006:
		case 3008:
		case 3010:
		case 4633:
		case 4635:
		case 4637:
		case 12319:
			if (AppController.config.clientType != 2800) {
				stockCodeInput.setClearDrawable(getResources().getDrawable(DataUtils.getDrawableId(AppController.currentActivity, "tzt_edittext_dlgbg")), true);
			}

			stockCodeInput.setCallback(new RequestCallback(this));
			break;
		case 12345:
			stockCodeInput.setEnabled(false);
			stockCodeInput.setClickable(false);
		}

		codeNameView = new TextView(getContext());
		codeNameView.setLayoutParams(new LinearLayout.LayoutParams(controller.isFeatureBlocked(90), -2));
		codeNameView.setTextSize((float)controller.columnY);
		codeRow.addView(label);
		codeRow.addView(stockCodeInput);
		codeRow.addView(codeNameView);
		if (AppController.config.clientType == 1602) {
			label.setTextSize((float)(controller.columnX + 2));
			codeNameView.setPadding(controller.isFeatureBlocked(5), codeNameView.getPaddingTop(), codeNameView.getPaddingRight(), codeNameView.getPaddingBottom());
		}

	}

	/**
	 * The account picker is the only way to choose a row of accountList; it starts gray with a
	 * placeholder until selectAccount fills it.
	 */
	protected void buildAccountRow() {
		accountRow = createRow(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellcenternoline"), 0);
		accountRow.setPadding(accountRow.getPaddingLeft(), 0, accountRow.getPaddingRight(), 0);
		TextView label = createLabel("股东账号", -1, controller.columnX, -2, 0);
		LinearLayout.LayoutParams wp = new LinearLayout.LayoutParams(-2, -2);
		wp.rightMargin = labelMargin;
		label.setLayoutParams(wp);
		accountPickView = createLabel("点击选择账号", DataUtils.getDrawableId(getContext(), "tzt_edittextbg"), controller.columnX, controller.isFeatureBlocked(getBoundsWidth() / 2), 8);
		accountPickView.setText("点击选择账号");
		accountPickView.setTextColor(grayColor);
		// These params replace the width given to createLabel: full width with weight 1 and a
		// height from isFeatureBlocked(40).
		LinearLayout.LayoutParams xparams = new LinearLayout.LayoutParams(-1, controller.isFeatureBlocked(40));
		xparams.weight = 1.0F;
		accountPickView.setGravity(16);
		accountPickView.setLayoutParams(xparams);
		accountPickView.setOnClickListener(accountClick);
		accountPickView.setPadding(controller.isFeatureBlocked(10), 0, 0, 0);
		accountRow.addView(label);
		accountRow.addView(accountPickView);
		if (AppController.config.clientType == 1602) {
			label.setTextSize((float)(controller.columnX + 2));
		}

	}

	/**
	 * Only tags 2151 and 2152 get an entrust-mode row; for the rest entrustRow stays null and
	 * buildView and applyBackground skip it.
	 */
	protected void buildEntrustModeRow() {
		switch(viewState.columnCount) {
		case 2151:
		case 2152:
			entrustRow = createRow(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellcenternoline"), 0);
			entrustRow.setPadding(entrustRow.getPaddingLeft(), 0, entrustRow.getPaddingRight(), 0);
			TextView modeLabel = createLabel("委托方式", -1, controller.columnX, -2, 0);
			LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(-2, -2);
			labelParams.rightMargin = labelMargin;
			modeLabel.setLayoutParams(labelParams);
			// Both tables are parsed up front so selectPriceType can swap between them by account
			// prefix without reading the INI again.
			shPriceTypes = DataUtils.parseNestedTable(AppController.getIniConfig().getValue("tztstockpricetypehz", 4));
			szPriceTypes = DataUtils.parseNestedTable(AppController.getIniConfig().getValue("tztstockpricetypesz", 4));
			entrustModeRow = createRow(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellcenternoline"), 0);
			entrustModeButton = createLabel("委托方式", DataUtils.getDrawableId(getContext(), "tzt_querystock_srk"), controller.columnX, controller.isFeatureBlocked(getBoundsWidth() / 2), 8);
			entrustModeButton.setText("委托方式");
			entrustModeButton.setTextColor(grayColor);
			LinearLayout.LayoutParams wp = new LinearLayout.LayoutParams(-1, controller.isFeatureBlocked(40));
			wp.weight = 1.0F;
			entrustModeButton.setLayoutParams(wp);
			entrustModeButton.setOnClickListener(entrustClick);
			entrustModeButton.setPadding(controller.isFeatureBlocked(10), 0, 0, 0);
			entrustModeButton.setGravity(16);
			entrustRow.addView(modeLabel);
			entrustRow.addView(entrustModeButton);
			if (AppController.config.clientType == 1602) {
				modeLabel.setTextSize((float)(controller.columnX + 2));
			}
			break;
		}

	}

	/**
	 * Builds the price label, down arrow, input and up arrow in that order; tag 12345 locks the
	 * input.
	 */
	protected void buildPriceRow() {
		priceRow = createRow(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellcenternoline"), 0);
		priceRow.setPadding(priceRow.getPaddingLeft(), 0, priceRow.getPaddingRight(), 0);
		priceLabel = createLabel("委托价格", -1, controller.columnX, -2, 0);
		LinearLayout.LayoutParams wp = new LinearLayout.LayoutParams(-2, -2);
		wp.rightMargin = labelMargin;
		priceLabel.setLayoutParams(wp);
		priceDownIcon = new ImageView(getContext());
		LinearLayout.LayoutParams ps = new LinearLayout.LayoutParams(getButtonWidth(), getButtonWidth());
		if (AppController.config.clientType == 1602) {
			ps.setMargins(0, 0, 0, 0);
		} else {
			ps.setMargins(padding, 0, padding, 0);
		}

		priceDownIcon.setLayoutParams(ps);
		if (AppController.config.clientType == 1600) {
			priceDownIcon.setImageResource(DataUtils.getDrawableId(getContext(), "tzt_arrowdown"));
		} else if (AppController.config.clientType == 1602) {
			priceDownIcon.setImageResource(DataUtils.getDrawableId(getContext(), "tzt_arrowdown_cft"));
		} else {
			priceDownIcon.setImageResource(DataUtils.getDrawableId(getContext(), "tzt_arrowdown1"));
		}

		// The arrow listeners call stepDownPrice and stepUpPrice on this page, which do nothing
		// while stockCode is empty.
		priceDownIcon.setOnClickListener(new PriceDownClickListener(this));
		int priceWidth = inputWidth - (showPriceArrows ? getButtonWidth() + padding : 0);
		priceInput = createEditText("委托价格", priceWidth, -2);
		// 8194 is TYPE_CLASS_NUMBER combined with TYPE_NUMBER_FLAG_DECIMAL, so a decimal point can
		// be typed.
		priceInput.setInputType(8194);
		priceInput.setGravity(17);
		addFocusListener(priceInput);
		// A price handed over through PARAM_STOCKPRICE pre-fills the input.
		String priceText = DataUtils.takeConfigValue("PARAM_STOCKPRICE", true);
		if (priceText != null && priceText.length() > 0) {
			priceInput.setText(priceText);
		}

		priceUpIcon = new ImageView(getContext());
		ps = new LinearLayout.LayoutParams(getButtonWidth(), getButtonWidth());
		// On client type 1602 the input gets weight 1 so it fills the space between the arrows.
		if (AppController.config.clientType == 1602) {
			ps.setMargins(0, 0, 0, 0);
			LinearLayout.LayoutParams xLay = (LinearLayout.LayoutParams)priceInput.getLayoutParams();
			xLay.weight = 1.0F;
			priceInput.setLayoutParams(xLay);
		} else {
			ps.setMargins(padding, 0, 0, 0);
		}

		priceUpIcon.setLayoutParams(ps);
		if (AppController.config.clientType == 1600) {
			priceUpIcon.setImageResource(DataUtils.getDrawableId(getContext(), "tzt_arrowup"));
		} else if (AppController.config.clientType == 1602) {
			priceUpIcon.setImageResource(DataUtils.getDrawableId(getContext(), "tzt_arrowup_cft"));
		} else {
			priceUpIcon.setImageResource(DataUtils.getDrawableId(getContext(), "tzt_arrowup1"));
		}

		priceUpIcon.setOnClickListener(new PriceUpClickListener(this));
		priceRow.addView(priceLabel);
		priceRow.addView(priceDownIcon);
		priceRow.addView(priceInput);
		priceRow.addView(priceUpIcon);
		switch(viewState.columnCount) {
		case 12345:
			priceInput.setEnabled(false);
			priceInput.setClickable(false);
		}

	}

	/**
	 * Spacer between the two halves of a quote row. A height of 0 becomes -1 (MATCH_PARENT); width
	 * is 0 except on client type 1602. With a line it holds a one-unit vertical rule of the given
	 * height.
	 */
	protected View createSpacer(boolean withLine, int height) {
		int width = 0;
		if (AppController.config.clientType == 1602) {
			width = controller.isFeatureBlocked(5);
		}

		if (height == 0) {
			height = -1;
		}

		LinearLayout v = new LinearLayout(getContext());
		LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(width, height);
		v.setGravity(17);
		v.setLayoutParams(vp);
		if (withLine) {
			ImageView view = new ImageView(getContext());
			LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(controller.isFeatureBlocked(1), height);
			lineParams.gravity = 17;
			view.setLayoutParams(lineParams);
			view.setBackgroundColor(Color.rgb(43, 43, 43));
			v.addView(view);
		}

		return v;
	}

	/**
	 * Re-reads PARAM_STOCKCODE when the page starts, passing false where the constructor passes
	 * true, strips a trailing '&', clears suspended and calls setBusy(false) so a quote query runs
	 * for that code.
	 */
	@Override
	public void onStart() {
		String code = DataUtils.takeConfigValue("PARAM_STOCKCODE", false);
		if (!DataUtils.isNullOrEmpty(code)) {
			stockCode = code.endsWith("&") ? code.substring(0, code.length() - 1) : code;
		}
		suspended = false;
		setBusy(false);
	}

	private String[][] quoteTable;
	private int[][] colorTable;
	View.OnClickListener menuClick = new BondOperationClickListener(this);
	View.OnClickListener accountClick = new AccountPickClickListener2(this);
	View.OnClickListener entrustClick = new EntrustPickClickListener(this);

	/**
	 * Results from dialogs: r is the dialog id and btn the pressed button or chosen row. Dialog
	 * 941 results are ignored.
	 */
	@Override
	public void onEvent(int r, int btn) {
		if (r != 941) {
			// A holdings pick from the list built in onLoadingDone puts that row's code column
			// into the code input.
			if (r == 117) {
				stockCodeInput.setText(viewState.cells[btn][stockIndex]);
			} else if (btn == 23) {
				switch(r) {
				case 2103:
				case 2104:
				case 2110:
				case 2111:
				case 2151:
				case 2152:
				case 12319:
					suspended = true;
					setBusy(false);
				}
			} else if (btn == 4) {
				switch(r) {
				}
			} else if (r == 936) {
				// Dialog 936 serves both the entrust-mode list and the account list;
				// fromPriceSelect tells them apart and is reset here after an entrust-mode choice.
				// selectPriceType runs while the flag is still true, so a limit choice puts the
				// stored price back into the input.
				if (fromPriceSelect) {
					selectedIndex = btn;
					if (accountList != null && accountIndex < accountList.length) {
						selectPriceType(accountList[accountIndex][1]);
					}

					fromPriceSelect = false;
				} else {
					accountIndex = btn;
					selectAccount(accountIndex);
				}
			} else if (r == 928) {
				selectedSection = btn;
				switch(selectedSection) {
				case 0:
					tradeType = 3;
					setBondTransferTitle();
					break;
				case 1:
					tradeType = 4;
					setBondBuybackTitle();
				}
			}

		}
	}

	/**
	 * Stores the share parameters and starts a 41139 session at once; buildSharePacket reads them
	 * from pendingParams and sendPacket hands the reply to handleResultError.
	 */
	public void requestWithParams(int pageFlag, boolean needHistory, String params) {
		pendingParams = params;
		NetLinkSession session = new NetLinkSession(41139, 0, this);
		if (session != null) {
			session.cancelled = false;
			session.onFinish();
		}

	}

	/**
	 * Top summary row: latest price and total volume. latestValue gets a fill-click listener like
	 * the level prices, total volume does not.
	 */
	protected void buildLatestRow(LinearLayout.LayoutParams pw, LinearLayout.LayoutParams vw) {
		latestRow = new LinearLayout(getContext());
		latestRow.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
		latestRow.setOrientation(0);
		latestRow.setGravity(19);
		latestRow.setPadding(padding * 3, 0, 0, padding);
		latestLabel = new TextView(getContext());
		latestLabel.setLayoutParams(pw);
		latestLabel.setTextSize((float)controller.columnY);
		latestLabel.setText("最新");
		latestLabel.setGravity(17);
		latestValue = new TextView(getContext());
		latestValue.setLayoutParams(vw);
		latestValue.setTextSize((float)controller.columnY);
		bindFillClick(latestValue);
		latestValue.setGravity(17);
		totalLabel = new TextView(getContext());
		totalLabel.setLayoutParams(pw);
		totalLabel.setTextSize((float)controller.columnY);
		totalLabel.setText("总量");
		totalLabel.setGravity(17);
		totalValue = new TextView(getContext());
		totalValue.setLayoutParams(vw);
		totalValue.setTextSize((float)controller.columnY);
		totalValue.setGravity(17);
		latestRow.addView(latestLabel);
		latestRow.addView(latestValue);
		latestRow.addView(createSpacer(false, 0));
		latestRow.addView(totalLabel);
		latestRow.addView(totalValue);
	}

	/**
	 * Level-one row: the sell side comes first and the buy side after the divider line, although
	 * quoteTable row 2 stores the bid first; views and cells are paired by name in onLoadingDone
	 * and resetPage, not by position.
	 */
	protected void buildSellOneRow(LinearLayout.LayoutParams pw, LinearLayout.LayoutParams cw, LinearLayout.LayoutParams vw, int height) {
		sellOneRow = new LinearLayout(getContext());
		sellOneRow.setLayoutParams(new LinearLayout.LayoutParams(-1, height));
		sellOneRow.setOrientation(0);
		sellOneRow.setGravity(19);
		sellOneRow.setPadding(padding * 3, 0, 0, padding);
		sellOneLabel = new TextView(getContext());
		sellOneLabel.setLayoutParams(pw);
		sellOneLabel.setTextSize((float)controller.columnY);
		sellOneLabel.setText("卖一");
		sellOneValue = new TextView(getContext());
		sellOneValue.setLayoutParams(cw);
		sellOneValue.setSingleLine();
		sellOneValue.setTextSize((float)controller.columnY);
		bindFillClick(sellOneValue);
		sellOneVolume = new TextView(getContext());
		sellOneVolume.setLayoutParams(vw);
		sellOneVolume.setTextSize((float)controller.columnY);
		sellOneVolume.setGravity(1);
		buyOneLabel = new TextView(getContext());
		buyOneLabel.setLayoutParams(pw);
		buyOneLabel.setTextSize((float)controller.columnY);
		buyOneLabel.setText("买一");
		buyOneValue = new TextView(getContext());
		buyOneValue.setLayoutParams(cw);
		buyOneValue.setTextSize((float)controller.columnY);
		bindFillClick(buyOneValue);
		buyOneVolume = new TextView(getContext());
		buyOneVolume.setLayoutParams(vw);
		buyOneVolume.setTextSize((float)controller.columnY);
		buyOneVolume.setGravity(1);
		sellOneRow.addView(sellOneLabel);
		sellOneRow.addView(sellOneValue);
		sellOneRow.addView(sellOneVolume);
		sellOneRow.addView(createSpacer(true, height));
		sellOneRow.addView(buyOneLabel);
		sellOneRow.addView(buyOneValue);
		sellOneRow.addView(buyOneVolume);
	}

	/**
	 * Every price cell in the quote panel (latest, limits, each bid and ask) gets a
	 * FillTextClickListener holding its own view.
	 */
	protected void bindFillClick(TextView tv) {
		tv.setOnClickListener(new FillTextClickListener(this, tv));
	}

	/**
	 * Messages carry a code in event.colorValue. 1108 resumes and refreshes, 1111 swaps buy and
	 * sell, 1112 asks the base for the full reset in isAllowed, and the order tags submit;
	 * anything else goes to the base page.
	 */
	@Override
	public void handleMessage(MarkerLabel event) {
		switch(event.colorValue) {
		case 1108:
			suspended = false;
			if (!DataUtils.isNullOrEmpty(stockCode)) {
				setBusy(true);
			}
			break;
		case 1111:
			switchDirection();
			break;
		case 1112:
			isAllowed(2, 0, event.colorValue);
			break;
		case 2103:
		case 2104:
		case 2110:
		case 2111:
		case 2151:
		case 2152:
		case 12319:
			// setBusy sets pendingRefresh to true, so while a refresh is pending a submit message
			// is dropped.
			if (!pendingRefresh) {
				submitOrder();
			}
			break;
		default:
			super.handleMessage(event);
		}

	}

	@Override
	public void setFocusState(tztEditText input, boolean hasFocus) {
		super.setFocusState(input, hasFocus);
		if (input == priceInput && priceInput.isEnabled() && priceInput.isClickable() && !hasFocus) {
			if (isRefreshAction(viewState.columnCount)) {
				priceEdited = true;
				setBusy(false);
			}
		}

	}

	@Override
	public void onPacketSent(String packet, int bytes, NetLinkSession session) {
		// A pending refresh first updates the base page's flags.
		if (pendingRefresh) {
			onFlagsUpdated(false, true, 100);
		}

		// A negative errorNo is an error. For session errors and quote actions 150/151 the
		// price-edit flag and refreshing state are dropped; every error then goes through
		// isAllowed and is shown in dialog 938. Non-negative results are posted as text.
		if (!DataUtils.isNullOrEmpty(packet)) {
			if (session.errorNo < 0) {
				if (session.isSessionError() || session.action == 150 || session.action == 151) {
					if (priceEdited) {
						priceEdited = false;
					}

					setRefreshing(false);
				}

				isAllowed(2, session.errorNo, session.action);
				showDialog(938, "", packet, 3);
			} else {
				postText(packet, bytes);
			}

		}
	}

	/**
	 * Quiet refresh after the base page finishes: refreshing goes true first so onLoadingDone
	 * redraws only the quote panel. Buy tags query 150 and sell tags 151, only while not suspended
	 * and with a code; tags 2110 and 2111 send nothing, and other tags return.
	 */
	@Override
	public void onDone(boolean cancel) {
		if (!pendingRefresh) {
			refreshing = true;
			NetLinkSession session = null;
			switch(viewState.columnCount) {
			case 2103:
			case 2151:
				if (!suspended && !DataUtils.isNullOrEmpty(stockCode)) {
					session = new NetLinkSession(150, 1, this);
					// enabled is set to false on these sessions before onFinish runs.
					session.enabled = false;
				}
				break;
			case 2104:
			case 2152:
			case 12319:
				if (!suspended && !DataUtils.isNullOrEmpty(stockCode)) {
					session = new NetLinkSession(151, 1, this);
					session.enabled = false;
				}
				break;
			case 2110:
			case 2111:
				break;
			default:
				return;
			}

			if (session != null) {
				// The cancel argument travels as session.cancelled; buildQueryRequest then adds
				// StockIndex and sendPacket routes the reply to parseQuoteResponse instead of
				// parseBankResponse.
				session.cancelled = cancel;
				session.onFinish();
			}

		}
	}

	@Override
	public boolean isAllowed(int r, int btn, int b) {
		boolean result = super.isAllowed(r, btn, b);
		if (result) {
			suspended = false;
			resetFields();
			stockCode = "";
			price = "";
			volume = "";
			availableAmount = "";
			pendingParams = "";
			direction = "";
			setRefreshing(false);

			try {
				super.sendPacket(new NetLinkSession(0, 0, null));
			} catch (Exception e) {
			}
		}

		return result;
	}

	@Override
	public byte[] buildPacket(NetLinkSession session) {
		byte[] result = null;
		switch(session.action) {
		case 110:
		case 350:
		case 351:
			result = buildTradeRequest(session);
			break;
		case 117:
			result = this.buildHoldRequest(session);
			break;
		case 150:
		case 151:
		case 159:
			result = buildQueryRequest(session);
			break;
		case 41139:
			result = this.buildSharePacket(session);
		}

		return result;
	}

	/**
	 * A vertical outer row wraps one horizontal row holding the label, down arrow, input, up arrow
	 * and available-amount view; tag 12345 locks the input.
	 */
	protected void buildQuantityRow() {
		quantityRow = createRow(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellcenternoline"), 0);
		quantityRow.setOrientation(1);
		LinearLayout row = createRow(-1, 0);
		// The inner row copies quantityRow's right padding before the next line zeroes
		// quantityRow's padding, so the order of these two lines matters.
		row.setPadding(row.getPaddingLeft(), 0, quantityRow.getPaddingRight(), 0);
		quantityRow.setPadding(0, 0, 0, 0);
		quantityLabel = createLabel("委托数量", -1, controller.columnX, -2, 0);
		LinearLayout.LayoutParams wp = new LinearLayout.LayoutParams(-2, -2);
		wp.rightMargin = labelMargin;
		quantityLabel.setLayoutParams(wp);
		quantityDownIcon = new ImageView(getContext());
		LinearLayout.LayoutParams ps = new LinearLayout.LayoutParams(getButtonWidth(), getButtonWidth());
		if (AppController.config.clientType == 1602) {
			ps.setMargins(0, 0, 0, 0);
		} else {
			ps.setMargins(padding, 0, padding, 0);
		}

		quantityDownIcon.setLayoutParams(ps);
		if (AppController.config.clientType == 1602) {
			quantityDownIcon.setImageResource(DataUtils.getDrawableId(getContext(), "tzt_arrowdown_cft"));
		} else {
			quantityDownIcon.setImageResource(DataUtils.getDrawableId(getContext(), "tzt_arrowdown1"));
		}

		quantityDownIcon.setOnClickListener(new QuantityDownClickListener(this));
		quantityInput = createEditText("委托数量", inputWidth - (showPriceArrows ? getButtonWidth() + padding : 0), -2);
		quantityInput.setInputType(2);
		quantityInput.setGravity(17);
		addTextWatcher(quantityInput);
		// A count handed over through PARAM_STOCKCOUNT fills both the input and volume, so
		// resetPage and onLoadingDone keep it.
		String countText = DataUtils.takeConfigValue("PARAM_STOCKCOUNT", true);
		if (countText != null && countText.length() > 0) {
			volume = countText;
			quantityInput.setText(countText);
		}

		quantityUpIcon = new ImageView(getContext());
		LinearLayout.LayoutParams upParams = new LinearLayout.LayoutParams(getButtonWidth(), getButtonWidth());
		if (AppController.config.clientType == 1602) {
			upParams.setMargins(0, 0, 0, 0);
			LinearLayout.LayoutParams xLay = (LinearLayout.LayoutParams)quantityInput.getLayoutParams();
			xLay.weight = 1.0F;
			quantityInput.setLayoutParams(xLay);
			row.setPadding(controller.isFeatureBlocked(10), row.getPaddingTop(), controller.isFeatureBlocked(10), row.getPaddingBottom());
		} else {
			upParams.setMargins(padding, 0, 0, 0);
		}

		quantityUpIcon.setLayoutParams(upParams);
		if (AppController.config.clientType == 1602) {
			quantityUpIcon.setImageResource(DataUtils.getDrawableId(getContext(), "tzt_arrowup_cft"));
		} else {
			quantityUpIcon.setImageResource(DataUtils.getDrawableId(getContext(), "tzt_arrowup1"));
		}

		quantityUpIcon.setOnClickListener(new QuantityUpClickListener(this));
		availableView = new TextView(getContext());
		// A fixed 1000-pixel width with two lines and end ellipsis; the row's remaining width
		// clips it, with a minimum width from isFeatureBlocked(80).
		availableView.setLayoutParams(new LinearLayout.LayoutParams(1000, -2));
		availableView.setTextSize((float)controller.columnY);
		availableView.setLines(2);
		availableView.setGravity(16);
		availableView.setMinimumWidth(controller.isFeatureBlocked(80));
		availableView.setEllipsize(TextUtils.TruncateAt.END);
		availableView.setMarqueeRepeatLimit(-1);
		bindAmountClick(availableView);
		row.addView(quantityLabel);
		row.addView(quantityDownIcon);
		row.addView(quantityInput);
		row.addView(quantityUpIcon);
		row.addView(availableView);
		quantityRow.addView(row);
		switch(viewState.columnCount) {
		case 12345:
			quantityInput.setEnabled(false);
			quantityInput.setClickable(false);
		}

	}

	/**
	 * Client type 1602 only: input rows take one shade and quote rows a darker one. entrustRow and
	 * fundRow are checked for null because only some pages build them.
	 */
	protected void applyBackground() {
		if (AppController.config.clientType == 1602) {
			int rowColor = Color.rgb(62, 62, 62);
			int footerColor = Color.rgb(34, 34, 34);
			codeRow.setBackgroundColor(rowColor);
			accountRow.setBackgroundColor(rowColor);
			if (entrustRow != null) {
				entrustRow.setBackgroundColor(rowColor);
			}
			priceRow.setBackgroundColor(rowColor);
			quantityRow.setBackgroundColor(rowColor);
			latestRow.setBackgroundColor(footerColor);
			upDownRow.setBackgroundColor(footerColor);
			limitRow.setBackgroundColor(footerColor);
			sellOneRow.setBackgroundColor(footerColor);
			sellTwoRow.setBackgroundColor(footerColor);
			sellThreeRow.setBackgroundColor(footerColor);
			sellFourRow.setBackgroundColor(footerColor);
			sellFiveRow.setBackgroundColor(footerColor);
			if (fundRow != null) {
				fundRow.setBackgroundColor(footerColor);
			}
		}
	}

	/**
	 * Keeps indexOf + digits characters, i.e. digits − 1 places after the point: "123.456" with 2
	 * becomes "123.4". Strings with no point or a leading point, and strings already short enough
	 * such as "0.5", come back unchanged.
	 */
	public String truncateDecimals(String s, int digits) {
		if (!DataUtils.isNullOrEmpty(s)) {
			int indexOf = s.indexOf(".");
			if (indexOf > 0 && s.length() > digits + indexOf) {
				s = s.substring(0, indexOf + digits);
			}
		}
		return s;
	}

	/**
	 * Change and current-volume row; hidden in display mode 0, where buildFundRow adds the fund
	 * row to the footer.
	 */
	protected void buildUpDownRow(LinearLayout.LayoutParams pw, LinearLayout.LayoutParams vw) {
		upDownRow = new LinearLayout(getContext());
		upDownRow.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
		upDownRow.setOrientation(0);
		upDownRow.setGravity(19);
		upDownRow.setPadding(padding * 3, 0, 0, padding);
		upLabel = new TextView(getContext());
		upLabel.setLayoutParams(pw);
		upLabel.setTextSize((float)controller.columnY);
		upLabel.setText("涨幅");
		upLabel.setGravity(17);
		upValue = new TextView(getContext());
		upValue.setLayoutParams(vw);
		upValue.setTextSize((float)controller.columnY);
		upValue.setGravity(17);
		volumeLabel = new TextView(getContext());
		volumeLabel.setLayoutParams(pw);
		volumeLabel.setTextSize((float)controller.columnY);
		volumeLabel.setText("现量");
		volumeLabel.setGravity(17);
		volumeValue = new TextView(getContext());
		volumeValue.setLayoutParams(vw);
		volumeValue.setTextSize((float)controller.columnY);
		volumeValue.setGravity(17);
		upDownRow.addView(upLabel);
		upDownRow.addView(upValue);
		upDownRow.addView(createSpacer(false, 0));
		upDownRow.addView(volumeLabel);
		upDownRow.addView(volumeValue);
		if (AppController.config.settings.getDisplayMode() == 0) {
			upDownRow.setVisibility(8);
		}
	}

	/**
	 * Level-two row, laid out like level one: sell label, price and volume, a divider line, then
	 * the buy side.
	 */
	protected void buildSellTwoRow(LinearLayout.LayoutParams pw, LinearLayout.LayoutParams cw, LinearLayout.LayoutParams vw, int height) {
		sellTwoRow = new LinearLayout(getContext());
		sellTwoRow.setLayoutParams(new LinearLayout.LayoutParams(-1, height));
		sellTwoRow.setOrientation(0);
		sellTwoRow.setGravity(19);
		sellTwoRow.setPadding(padding * 3, 0, 0, padding);
		sellTwoLabel = new TextView(getContext());
		sellTwoLabel.setLayoutParams(pw);
		sellTwoLabel.setTextSize((float)controller.columnY);
		sellTwoLabel.setText("卖二");
		sellTwoValue = new TextView(getContext());
		sellTwoValue.setLayoutParams(cw);
		sellTwoValue.setSingleLine();
		sellTwoValue.setTextSize((float)controller.columnY);
		bindFillClick(sellTwoValue);
		sellTwoVolume = new TextView(getContext());
		sellTwoVolume.setLayoutParams(vw);
		sellTwoVolume.setTextSize((float)controller.columnY);
		sellTwoVolume.setGravity(1);
		buyTwoLabel = new TextView(getContext());
		buyTwoLabel.setLayoutParams(pw);
		buyTwoLabel.setTextSize((float)controller.columnY);
		buyTwoLabel.setText("买二");
		buyTwoValue = new TextView(getContext());
		buyTwoValue.setLayoutParams(cw);
		buyTwoValue.setTextSize((float)controller.columnY);
		bindFillClick(buyTwoValue);
		buyTwoVolume = new TextView(getContext());
		buyTwoVolume.setLayoutParams(vw);
		buyTwoVolume.setTextSize((float)controller.columnY);
		buyTwoVolume.setGravity(1);
		sellTwoRow.addView(sellTwoLabel);
		sellTwoRow.addView(sellTwoValue);
		sellTwoRow.addView(sellTwoVolume);
		sellTwoRow.addView(createSpacer(true, height));
		sellTwoRow.addView(buyTwoLabel);
		sellTwoRow.addView(buyTwoValue);
		sellTwoRow.addView(buyTwoVolume);
	}

	/**
	 * Used on availableView and directionValue, the two views that show availableAmount.
	 */
	protected void bindAmountClick(TextView view) {
		view.setOnClickListener(new ClearClickListener(this));
	}

	@Override
	public synchronized void sendPacket(NetLinkSession session) {
		switch(session.action) {
		case 110:
		case 350:
		case 351:
			handleOrderError(session);
			return;
		case 117:
			parseHoldIndexes(session);
			break;
		case 150:
		case 151:
		case 159:
			// cancelled came from the cancel argument of setBusy or onDone, and picks the lighter
			// parser, which leaves balance, name and accounts untouched.
			if (session.cancelled) {
				parseQuoteResponse(session);
				break;
			}
			parseBankResponse(session);
			break;
		case 41139:
			handleResultError(session);
			return;
		default:
			return;
		}

		super.sendPacket(session);
		try {
			// An exception from onInit is logged and onDataReady still runs.
			onInit();
		} catch (Exception e) {
			LogUtil.logInfo("", "initData Error");
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
		onDataReady();
	}

	@Override
	public void addTextWatcher(tztEditText text) {
		text.addTextChangedListener(new StockCodeWatcher(this, text));
		super.addTextWatcher(text);
	}

	// 大数值按亿、万换算并保留指定小数位
	public String formatAmount(String s, int digits) {
		// Examples: "123456789" becomes "1.23456789", is cut to "1.23" and prints as "1.23亿";
		// "123456" prints as "12.34万"; "9999" stays "9999". Limits are strict, so "10000" keeps no
		// unit and "100000000" prints as "10000.00万". Any fraction in the input is dropped first.
		int hasUnit = 1;
		int i = 0;
		if (DataUtils.isNullOrEmpty(s)) {
			s = "";
		} else {
			if (s.indexOf(".") > 0) {
				s = s.substring(0, s.indexOf("."));
			}

			// A string holding '-' that parses as negative is returned with only its fraction
			// removed and no unit; "0" comes back as "0" because only positive values get scaled.
			if (s.indexOf("-") < 0 || DataUtils.parseIntSafe(s) >= 0) {
				long parseLong = Long.parseLong(s);
				String unit = "";
				if (parseLong > 0L) {
					float value = parseLong;
					if (Math.abs(value) > 1E08F) {
						unit = "亿";
						s = s.substring(0, s.length() - 8) + "." + s.substring(s.length() - 8, s.length());
					} else if (Math.abs(value) > 10000.0F) {
						unit = "万";
						s = s.substring(0, s.length() - 4) + "." + s.substring(s.length() - 4, s.length());
					} else {
						// Values of 10000 or less take no unit and, through digits = 0, print as
						// whole numbers.
						hasUnit = 0;
					}

					// Truncates rather than rounds before DecimalFormat applies the pattern:
					// "12.3456" is cut to "12.34".
					if (s.indexOf(".") > 0 && digits < s.substring(s.indexOf(".") + 1).length()) {
						s = s.substring(0, s.indexOf(".") + 1 + digits);
					}

					float number = DataUtils.parseFloatSafe(s);
					if (hasUnit == 0) {
						digits = 0;
					}

					String pattern;
					if (digits > 0) {
						pattern = "0.";
					} else {
						pattern = "0";
					}

					for (; i < digits; i++) {
						pattern = pattern + "0";
					}

					s = new DecimalFormat(pattern).format(number);
					if (s.startsWith(".")) {
						s = "0" + s;
					}
				}

				s = s + unit;
			}
		}

		return s;
	}

	/**
	 * Two jobs. For action 117 it turns the holdings grid into a pick list in dialog 117, whose
	 * choice returns to onEvent. For quote actions it copies parsed fields into the inputs (unless
	 * a quiet refresh or price edit is in progress) and always redraws the quote panel.
	 */
	@Override
	public void onLoadingDone(int action) {
		int i = 0;
		if (action == 117) {
			if (viewState.cells == null || stockIndex <= viewState.cells[0].length) {
				// Sized from queryState.rows before the null check on the next line; a missing
				// grid gives an empty list.
				String[] items = new String[viewState.cells == null ? 0 : viewState.cells.length];
				// Each list entry is the name column, then "(code)" when name and code columns
				// differ, then the KY column except on client types 1500 and 1501. A grid of
				// exactly two one-column rows counts as no holdings.
				if (stockIndex >= 0 && stockNameIndex >= 0) {
					if (viewState.cells != null && viewState.cells.length > 0 && (viewState.cells.length != 2 || viewState.cells[0].length != 1)) {
						if (stockIndex < viewState.cells[0].length && stockNameIndex < viewState.cells[0].length && (kyIndex < 0 || kyIndex < viewState.cells[0].length)) {
							for (; i < items.length; i++) {
								String item = viewState.cells[i][stockNameIndex];
								if (stockNameIndex != stockIndex) {
									item = item + "(" + viewState.cells[i][stockIndex] + ")";
								}

								if (AppController.config.clientType != 1500 && AppController.config.clientType != 1501 && kyIndex >= 0) {
									item = item + " " + viewState.cells[i][kyIndex];
								}

								items[i] = item;
							}

							// The dialog is shown and refreshing stops; errors after this point
							// report "参数错误!" for bad indexes and "查无持仓信息!" for an empty grid.
							new ActionDialog(AppController.currentActivity, this, 117, "选择持仓股票", items);
							setRefreshing(false);
							return;
						}

						showDialog(941, "", "参数错误!", 1);
					} else {
						showDialog(941, "", "查无持仓信息!", 1);
					}
				} else {
					showDialog(941, "", "参数错误!", 1);
				}
			}
		} else if (buySellText != null) {
			// After a price edit only the available amount changes, so the price the user typed
			// and the quote panel stay as they are.
			if (priceEdited) {
				priceEdited = false;
				if (directionValue != null) {
					directionValue.setText(formatAmount(availableAmount, 2));
				}

				if (availableView != null) {
					refreshAvailable();
				}
			} else {
				// A full refresh writes the returned code, name, price and volume back into the
				// inputs; a price is pushed into the input only when the name changed or the input
				// is empty.
				if (!refreshing) {
					selectAccount(accountIndex);
					if (!stockCode.equals(stockCodeInput.getText().toString())) {
						stockCodeInput.setText(stockCode);
					}

					if (!stockName.equals(codeNameView.getText().toString()) && !DataUtils.isNullOrEmpty(price)) {
						priceInput.setText(price);
					}

					codeNameView.setText(stockName);
					if (priceInput.getText().toString().equals("") || price != null && price.equals("")) {
						priceInput.setText(price);
					}

					if (quantityInput.getText().toString().equals("") || volume != null && volume.equals("")) {
						quantityInput.setText(volume);
					}

					refreshAvailable();
					if (directionValue != null) {
						directionValue.setText(formatAmount(availableAmount, 2));
					}

					if (fundValue != null) {
						if (DataUtils.isNullOrEmpty(balanceText)) {
							fundValue.setText("");
						} else {
							fundValue.setText(formatAmount(balanceText, 2));
						}
					}
				}

				latestValue.setText(quoteTable[0][1]);
				latestValue.setTextColor(colorTable[0][1]);
				totalValue.setText(formatAmount(quoteTable[1][5], 2));
				totalValue.setTextColor(colorTable[1][5]);
				upValue.setText(quoteTable[0][3]);
				upValue.setTextColor(colorTable[0][3]);
				volumeValue.setText(quoteTable[0][5]);
				volumeValue.setTextColor(colorTable[0][5]);
				limitUpValue.setText(quoteTable[1][1]);
				limitUpValue.setTextColor(colorTable[1][1]);
				limitDownValue.setText(quoteTable[1][3]);
				limitDownValue.setTextColor(colorTable[1][3]);
				buyOneValue.setText(quoteTable[2][1]);
				buyOneVolume.setText(formatAmount(quoteTable[2][2], 2));
				sellOneValue.setText(quoteTable[2][4]);
				sellOneVolume.setText(formatAmount(quoteTable[2][5], 2));
				buyOneValue.setTextColor(colorTable[2][1]);
				buyOneVolume.setTextColor(colorTable[2][2]);
				sellOneValue.setTextColor(colorTable[2][4]);
				sellOneVolume.setTextColor(colorTable[2][5]);
				buyTwoValue.setText(quoteTable[3][1]);
				buyTwoVolume.setText(formatAmount(quoteTable[3][2], 2));
				sellTwoValue.setText(quoteTable[3][4]);
				sellTwoVolume.setText(formatAmount(quoteTable[3][5], 2));
				buyTwoValue.setTextColor(colorTable[3][1]);
				buyTwoVolume.setTextColor(colorTable[3][2]);
				sellTwoValue.setTextColor(colorTable[3][4]);
				sellTwoVolume.setTextColor(colorTable[3][5]);
				buyThreeValue.setText(quoteTable[4][1]);
				buyThreeVolume.setText(formatAmount(quoteTable[4][2], 2));
				sellThreeValue.setText(quoteTable[4][4]);
				sellThreeVolume.setText(formatAmount(quoteTable[4][5], 2));
				buyThreeValue.setTextColor(colorTable[4][1]);
				buyThreeVolume.setTextColor(colorTable[4][2]);
				sellThreeValue.setTextColor(colorTable[4][4]);
				sellThreeVolume.setTextColor(colorTable[4][5]);
				buyFourValue.setText(quoteTable[5][1]);
				buyFourVolume.setText(formatAmount(quoteTable[5][2], 2));
				sellFourValue.setText(quoteTable[5][4]);
				sellFourVolume.setText(formatAmount(quoteTable[5][5], 2));
				buyFourValue.setTextColor(colorTable[5][1]);
				buyFourVolume.setTextColor(colorTable[5][2]);
				sellFourValue.setTextColor(colorTable[5][4]);
				sellFourVolume.setTextColor(colorTable[5][5]);
				buyFiveValue.setText(quoteTable[6][1]);
				buyFiveVolume.setText(formatAmount(quoteTable[6][2], 2));
				sellFiveValue.setText(quoteTable[6][4]);
				sellFiveVolume.setText(formatAmount(quoteTable[6][5], 2));
				buyFiveValue.setTextColor(colorTable[6][1]);
				buyFiveVolume.setTextColor(colorTable[6][2]);
				sellFiveValue.setTextColor(colorTable[6][4]);
				sellFiveVolume.setTextColor(colorTable[6][5]);
				refreshLayout();
			}
		}
	}

	/**
	 * Limit-up and limit-down values both get fill-click listeners like the level prices.
	 */
	protected void buildLimitRow(LinearLayout.LayoutParams pw, LinearLayout.LayoutParams vw) {
		limitRow = new LinearLayout(getContext());
		limitRow.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
		limitRow.setOrientation(0);
		limitRow.setGravity(19);
		limitRow.setPadding(padding * 3, 0, 0, padding);
		limitUpLabel = new TextView(getContext());
		limitUpLabel.setLayoutParams(pw);
		limitUpLabel.setTextSize((float)controller.columnY);
		limitUpLabel.setText("涨停");
		limitUpLabel.setGravity(17);
		limitUpValue = new TextView(getContext());
		limitUpValue.setLayoutParams(vw);
		limitUpValue.setTextSize((float)controller.columnY);
		limitUpValue.setGravity(17);
		bindFillClick(limitUpValue);
		limitDownLabel = new TextView(getContext());
		limitDownLabel.setLayoutParams(pw);
		limitDownLabel.setTextSize((float)controller.columnY);
		limitDownLabel.setText("跌停");
		limitDownLabel.setGravity(17);
		limitDownValue = new TextView(getContext());
		limitDownValue.setLayoutParams(vw);
		limitDownValue.setTextSize((float)controller.columnY);
		limitDownValue.setGravity(17);
		bindFillClick(limitDownValue);
		limitRow.addView(limitUpLabel);
		limitRow.addView(limitUpValue);
		limitRow.addView(createSpacer(false, 0));
		limitRow.addView(limitDownLabel);
		limitRow.addView(limitDownValue);
	}

	/**
	 * Level-three row, laid out like the other level rows.
	 */
	protected void buildSellThreeRow(LinearLayout.LayoutParams pw, LinearLayout.LayoutParams cw, LinearLayout.LayoutParams vw, int height) {
		sellThreeRow = new LinearLayout(getContext());
		sellThreeRow.setLayoutParams(new LinearLayout.LayoutParams(-1, height));
		sellThreeRow.setOrientation(0);
		sellThreeRow.setGravity(19);
		sellThreeRow.setPadding(padding * 3, 0, 0, padding);
		sellThreeLabel = new TextView(getContext());
		sellThreeLabel.setLayoutParams(pw);
		sellThreeLabel.setTextSize((float)controller.columnY);
		sellThreeLabel.setText("卖三");
		sellThreeValue = new TextView(getContext());
		sellThreeValue.setLayoutParams(cw);
		sellThreeValue.setSingleLine();
		sellThreeValue.setTextSize((float)controller.columnY);
		bindFillClick(sellThreeValue);
		sellThreeVolume = new TextView(getContext());
		sellThreeVolume.setLayoutParams(vw);
		sellThreeVolume.setTextSize((float)controller.columnY);
		sellThreeVolume.setGravity(1);
		buyThreeLabel = new TextView(getContext());
		buyThreeLabel.setLayoutParams(pw);
		buyThreeLabel.setTextSize((float)controller.columnY);
		buyThreeLabel.setText("买三");
		buyThreeValue = new TextView(getContext());
		buyThreeValue.setLayoutParams(cw);
		buyThreeValue.setTextSize((float)controller.columnY);
		bindFillClick(buyThreeValue);
		buyThreeVolume = new TextView(getContext());
		buyThreeVolume.setLayoutParams(vw);
		buyThreeVolume.setTextSize((float)controller.columnY);
		buyThreeVolume.setGravity(1);
		sellThreeRow.addView(sellThreeLabel);
		sellThreeRow.addView(sellThreeValue);
		sellThreeRow.addView(sellThreeVolume);
		sellThreeRow.addView(createSpacer(true, height));
		sellThreeRow.addView(buyThreeLabel);
		sellThreeRow.addView(buyThreeValue);
		sellThreeRow.addView(buyThreeVolume);
	}

	@Override
	public void propagateActive(boolean cancel) {
		super.propagateActive(cancel);
		setBusy(cancel);
	}

	@Override
	public void initTitle() {
		int i = 0;
		queryState.title = DataUtils.takeConfigValue("PARAM_TITLE", true);
		if (DataUtils.isNullOrEmpty(queryState.title)) {
			switch(viewState.columnCount) {
			case 2103:
			case 2151:
				if (AppController.config.enabled) {
					queryState.title = "委托买入";
					break;
				}
				try {
					PadViewGroup group = (PadViewGroup)controller.asViewGroupBase(rootView);
					if (group.currentPage instanceof HqMenuView2) {
						int length = ((HqMenuView2)group.currentPage).viewState.cells.length;
						for (; i < length; i++) {
							if (((HqMenuView2)group.currentPage).viewState.cells[i][3].equals(String.valueOf(viewState.columnCount))) {
								viewState.title = ((HqMenuView2)group.currentPage).viewState.cells[i][2];
								break;
							}
						}
					}
					break;
				} catch (Exception e) {
					queryState.title = "委托买入";
					break;
				}
			case 2104:
			case 2152:
				if (AppController.config.enabled) {
					queryState.title = "委托卖出";
					break;
				}
				try {
					PadViewGroup group = (PadViewGroup)controller.asViewGroupBase(rootView);
					if (group.currentPage instanceof HqMenuView2) {
						int length = ((HqMenuView2)group.currentPage).viewState.cells.length;
						for (; i < length; i++) {
							if (((HqMenuView2)group.currentPage).viewState.cells[i][3].equals(String.valueOf(viewState.columnCount))) {
								viewState.title = ((HqMenuView2)group.currentPage).viewState.cells[i][2];
								break;
							}
						}
					}
					break;
				} catch (Exception e) {
					queryState.title = "委托卖出";
					break;
				}
			case 2110:
				queryState.title = "行权交易";
				break;
			case 2111:
				queryState.title = "转股回售";
				break;
			case 12319:
				queryState.title = "逆向回购";
				break;
			case 12345:
				queryState.title = "指定交易";
				break;
			default:
				break;
			}
		}
		refreshTitle();
	}

	/**
	 * Level-four row, laid out like the other level rows.
	 */
	protected void buildSellFourRow(LinearLayout.LayoutParams pw, LinearLayout.LayoutParams cw, LinearLayout.LayoutParams vw, int height) {
		sellFourRow = new LinearLayout(getContext());
		sellFourRow.setLayoutParams(new LinearLayout.LayoutParams(-1, height));
		sellFourRow.setOrientation(0);
		sellFourRow.setGravity(19);
		sellFourRow.setPadding(padding * 3, 0, 0, padding);
		sellFourLabel = new TextView(getContext());
		sellFourLabel.setLayoutParams(pw);
		sellFourLabel.setTextSize((float)controller.columnY);
		sellFourLabel.setText("卖四");
		sellFourValue = new TextView(getContext());
		sellFourValue.setLayoutParams(cw);
		sellFourValue.setSingleLine();
		sellFourValue.setTextSize((float)controller.columnY);
		bindFillClick(sellFourValue);
		sellFourVolume = new TextView(getContext());
		sellFourVolume.setLayoutParams(vw);
		sellFourVolume.setTextSize((float)controller.columnY);
		sellFourVolume.setGravity(1);
		buyFourLabel = new TextView(getContext());
		buyFourLabel.setLayoutParams(pw);
		buyFourLabel.setTextSize((float)controller.columnY);
		buyFourLabel.setText("买四");
		buyFourValue = new TextView(getContext());
		buyFourValue.setLayoutParams(cw);
		buyFourValue.setTextSize((float)controller.columnY);
		bindFillClick(buyFourValue);
		buyFourVolume = new TextView(getContext());
		buyFourVolume.setLayoutParams(vw);
		buyFourVolume.setTextSize((float)controller.columnY);
		buyFourVolume.setGravity(1);
		sellFourRow.addView(sellFourLabel);
		sellFourRow.addView(sellFourValue);
		sellFourRow.addView(sellFourVolume);
		sellFourRow.addView(createSpacer(true, height));
		sellFourRow.addView(buyFourLabel);
		sellFourRow.addView(buyFourValue);
		sellFourRow.addView(buyFourVolume);
	}

	@Override
	public void setBusy(boolean cancel) {
		refreshing = false;
		pendingRefresh = true;
		NetLinkSession session;
		switch(viewState.columnCount) {
		case 2103:
		case 2151:
		case 12345:
			if (!suspended) {
				if (accountRow == null) {
					buildView();
				}
				if (!DataUtils.isNullOrEmpty(stockCode)) {
					session = new NetLinkSession(150, 1, this);
					break;
				}
				setRefreshing(false);
				return;
			}
			// Suspended means a confirm was accepted, so the order action goes out instead;
			// buildTradeRequest clears suspended again.
			session = new NetLinkSession(110, 1, this);
			session.enabled = false;
			break;
		case 2104:
		case 2152:
			if (!suspended) {
				if (accountRow == null) {
					buildView();
				}
				if (!DataUtils.isNullOrEmpty(stockCode)) {
					session = new NetLinkSession(151, 1, this);
					break;
				}
				setRefreshing(false);
				return;
			}
			session = new NetLinkSession(110, 1, this);
			session.enabled = false;
			break;
		case 2110:
			if (!suspended) {
				if (accountRow == null) {
					buildView();
				}
				if (!DataUtils.isNullOrEmpty(stockCode)) {
					session = new NetLinkSession(151, 1, this);
					break;
				}
				setRefreshing(false);
				return;
			}
			session = new NetLinkSession(110, 1, this);
			session.enabled = false;
			break;
		case 2111:
			if (!suspended) {
				if (accountRow == null) {
					buildView();
				}
				if (!DataUtils.isNullOrEmpty(stockCode)) {
					session = new NetLinkSession(151, 1, this);
					break;
				}
				setRefreshing(false);
				return;
			}
			// Bond operations use their own actions: 350 for transfer (tradeType 3) and 351 for
			// buyback.
			session = new NetLinkSession(tradeType == 3 ? 350 : 351, 1, this);
			session.enabled = false;
			break;
		case 12319:
			if (!suspended) {
				if (accountRow == null) {
					buildView();
				}
				if (!DataUtils.isNullOrEmpty(stockCode)) {
					session = new NetLinkSession(150, 1, this);
					break;
				}
				setRefreshing(false);
				return;
			}
			session = new NetLinkSession(110, 1, this);
			session.enabled = false;
			break;
		// Tags without a case send nothing, although pendingRefresh has already been set.
		default:
			return;
		}

		if (session != null) {
			session.cancelled = cancel;
			session.onFinish();
		}
	}

	/**
	 * Fills the share record from pendingParams keys; the volume key is sent as consign, and
	 * branch code and holder account come from AppController.account. pendingParams is emptied
	 * afterwards, so a second send carries empty values. It returns null in every path.
	 */
	protected byte[] buildSharePacket(NetLinkSession s) {
		try {
			s.refresh();
			s.putParam("StockCode", controller.getValueForKey(pendingParams, "stockcode"));
			s.putParam("stockname", controller.getValueForKey(pendingParams, "stockname"));
			s.putParam("direction", controller.getValueForKey(pendingParams, "direction"));
			s.putParam("Price", controller.getValueForKey(pendingParams, "price"));
			s.putParam("yybcode", AppController.account.code);
			s.putParam("remark", controller.getValueForKey(pendingParams, "remark"));
			s.putParam("gdaccount", AppController.account.holderAccount);
			s.putParam("zjaccount", controller.getValueForKey(pendingParams, "zjaccount"));
			s.putParam("consign", controller.getValueForKey(pendingParams, "volume"));
			s.putParam("contract_no", controller.getValueForKey(pendingParams, "contract_no"));
			pendingParams = "";
		} catch (Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}

		return null;
	}

	/**
	 * Level-five row, laid out like the other level rows.
	 */
	protected void buildSellFiveRow(LinearLayout.LayoutParams pw, LinearLayout.LayoutParams cw, LinearLayout.LayoutParams vw, int height) {
		sellFiveRow = new LinearLayout(getContext());
		sellFiveRow.setLayoutParams(new LinearLayout.LayoutParams(-1, height));
		sellFiveRow.setOrientation(0);
		sellFiveRow.setGravity(19);
		sellFiveRow.setPadding(padding * 3, 0, 0, padding);
		sellFiveLabel = new TextView(getContext());
		sellFiveLabel.setLayoutParams(pw);
		sellFiveLabel.setTextSize((float)controller.columnY);
		sellFiveLabel.setText("卖五");
		sellFiveValue = new TextView(getContext());
		sellFiveValue.setLayoutParams(cw);
		sellFiveValue.setSingleLine();
		sellFiveValue.setTextSize((float)controller.columnY);
		bindFillClick(sellFiveValue);
		sellFiveVolume = new TextView(getContext());
		sellFiveVolume.setLayoutParams(vw);
		sellFiveVolume.setTextSize((float)controller.columnY);
		sellFiveVolume.setGravity(1);
		buyFiveLabel = new TextView(getContext());
		buyFiveLabel.setLayoutParams(pw);
		buyFiveLabel.setTextSize((float)controller.columnY);
		buyFiveLabel.setText("买五");
		buyFiveValue = new TextView(getContext());
		buyFiveValue.setLayoutParams(cw);
		buyFiveValue.setTextSize((float)controller.columnY);
		bindFillClick(buyFiveValue);
		buyFiveVolume = new TextView(getContext());
		buyFiveVolume.setLayoutParams(vw);
		buyFiveVolume.setTextSize((float)controller.columnY);
		buyFiveVolume.setGravity(1);
		sellFiveRow.addView(sellFiveLabel);
		sellFiveRow.addView(sellFiveValue);
		sellFiveRow.addView(sellFiveVolume);
		sellFiveRow.addView(createSpacer(true, height));
		sellFiveRow.addView(buyFiveLabel);
		sellFiveRow.addView(buyFiveValue);
		sellFiveRow.addView(buyFiveVolume);
	}

	/**
	 * Quote query for the current code, up to 100 rows. It adds the typed price after a price
	 * edit, PriceType 4 on tag 12319, and StockIndex 1 for a cancelled session.
	 */
	protected byte[] buildQueryRequest(NetLinkSession s) {
		try {
			s.refresh();
			s.putParam("StartPos", "1");
			s.putParam("MaxCount", "100");
			s.putParam("StockCode", stockCode);
			s.putParam("NeedCheck", needCheck);
			if (priceEdited && priceInput != null) {
				s.putParam("Price", priceInput.getText().toString());
			}

			if (viewState.columnCount == 12319) {
				s.putParam("PriceType", "4");
			}

			// For 150 the batch flag and bank text are reset before the request goes out, so a
			// reply without them leaves -2 and "" rather than older values.
			if (s.action == 150) {
				batchInfo = "1";
				commBatchFlag = -2;
				bankMoneyText = "";
				s.putParam("CommBatchEntrustInfo", batchInfo);
			}

			if (s.cancelled) {
				s.putParam("StockIndex", "1");
			}
		} catch (Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}

		return null;
	}

	/**
	 * Horizontal divider in the quote footer; its height is 0 except on client type 1602 (1 with a
	 * line, 7 without), so on other clients dividers take no space.
	 */
	protected View createDivider(boolean withLine) {
		int height;
		if (AppController.config.clientType == 1602) {
			height = withLine ? controller.isFeatureBlocked(1) : controller.isFeatureBlocked(7);
		} else {
			height = 0;
		}

		LinearLayout view = new LinearLayout(getContext());
		android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(getBoundsWidth(), height);
		view.setLayoutParams(lp);
		view.setBackgroundColor(Color.rgb(34, 34, 34));
		view.setPadding(padding * 3, 0, padding * 3, 0);
		if (withLine) {
			TextView separatorLine = new TextView(view.getContext());
			android.widget.LinearLayout.LayoutParams cell = new android.widget.LinearLayout.LayoutParams(getBoundsWidth(), controller.isFeatureBlocked(1));
			cell.gravity = 17;
			separatorLine.setLayoutParams(cell);
			separatorLine.setBackgroundColor(Color.rgb(43, 43, 43));
			view.addView(separatorLine);
		}

		return view;
	}

	/**
	 * Stops any refresh before the base page tears down.
	 */
	@Override
	public void onDestroy() {
		setRefreshing(false);
		super.onDestroy();
	}

	/**
	 * Accounts starting "SH" or "SZ" get their exchange's table; others get a single limit entry.
	 * A type code other than "0" writes "市价委托" into the price input and locks it; "0" unlocks it
	 * and, on the dialog path, restores the stored price. An index past the table leaves the
	 * button and input unchanged.
	 */
	public void selectPriceType(String account) {
		if (account.startsWith("SH")) {
			priceTypes = shPriceTypes;
		} else if (account.startsWith("SZ")) {
			priceTypes = szPriceTypes;
		} else {
			priceTypes = new String[][]{{"限价委托", "0"}};
		}

		if (entrustModeButton != null && priceTypes != null && priceTypes.length > 0 && selectedIndex < priceTypes.length) {
			entrustModeButton.setText(priceTypes[selectedIndex][0]);
			entrustModeButton.setTextColor(darkColor);
			priceType = priceTypes[selectedIndex][1];
			if (!priceType.equals("0")) {
				priceInput.setText("市价委托");
				priceInput.setClickable(false);
				priceInput.setEnabled(false);
				priceInput.setFocusable(false);
			} else {
				if (fromPriceSelect) {
					priceInput.setText(price);
				}

				priceInput.setClickable(true);
				priceInput.setEnabled(true);
				priceInput.setFocusable(true);
			}
		}

	}

	/**
	 * Fills an order from the selected account row and the fields submitOrder stored. Limit
	 * buy/sell use price type "0", exercise uses "P" as a buy, and the entrust-mode types send the
	 * chosen priceType. Bond types 3 and 4 leave the labelled block after Volume, so they send no
	 * Direction, CommBatchEntrustInfo or PriceType.
	 */
	protected byte[] buildTradeRequest(NetLinkSession s) {
		String pt = "";
		label90: {
			try {
				s.refresh();
				s.putParam("WTAccountType", accountList[accountIndex][1]);
				s.putParam("WTAccount", accountList[accountIndex][0]);
				s.putParam("StockCode", stockCode);
				s.putParam("Price", price);
				s.putParam("Volume", volume);
				direction = "";
				switch(tradeType) {
				case 0:
					pt = "0";
					direction = "B";
					break;
				case 1:
					pt = "0";
					direction = "S";
					break;
				case 2:
					pt = "P";
					direction = "B";
					break;
				case 3:
				case 4:
					break label90;
				case 5:
					direction = "B";
					pt = priceType;
					break;
				case 6:
					direction = "S";
					pt = priceType;
				}

				s.putParam("Direction", direction);
				batchInfo = "1";
				s.putParam("CommBatchEntrustInfo", batchInfo);
				s.putParam("PriceType", pt);
			} catch (Exception e) {
				LogUtil.logError("error", LogUtil.getStackTrace(e));
			}
		}

		// Cleared in every path, so the next setBusy goes back to quoting.
		suspended = false;
		return null;
	}

	/**
	 * Full quote parser. It takes the balance, name and code, applies ContactID as the price only
	 * for a new code, builds quoteTable and colorTable from buysell, then reads accounts through
	 * parseHoldList and, for 150, the batch flag and bank text. Its result is that of
	 * parseHoldList.
	 */
	protected boolean parseBankResponse(NetLinkSession s) {
		String tag = s.response.getString("BankLsh");
		if (DataUtils.isNullOrEmpty(tag)) {
			tag = s.response.getString("Usable");
			if (DataUtils.isNullOrEmpty(tag)) {
				tag = s.response.getString("BankVolume");
			}
		}

		if (!DataUtils.isNullOrEmpty(tag)) {
			// With the two-digit argument truncateDecimals keeps one decimal place: "1234.567"
			// becomes "1234.5".
			balanceText = truncateDecimals(tag, 2);
		} else {
			balanceText = "";
		}

		String str;
		if (DataUtils.isNullOrEmpty(balanceText)) {
			str = s.response.getString("BankVolume");
			if (str != null) {
				balanceText = str;
			} else {
				balanceText = "";
			}
		}

		str = s.response.getString("Title");
		if (str != null) {
			stockName = str;
		} else {
			// A reply without a title also drops the stored price.
			stockName = "";
			price = "";
		}

		String code = s.response.getString("StockCode");
		if (!DataUtils.isNullOrEmpty(code)) {
			stockCode = code;
		}

		String contactId = s.response.getString("ContactID");
		if (contactId != null) {
			if (prevCode == null || !stockCode.equals(prevCode)) {
				price = contactId;
			}

			prevCode = stockCode;
		} else {
			prevCode = stockCode;
		}

		// Pages for which isAlertCode is true take the latest price from the reply's Price field
		// and fill an empty order price with it; other pages show the order price as the latest.
		if (!isAlertCode(viewState.columnCount)) {
			latestPrice = price;
		} else {
			String v = s.response.getString("Price");
			if (!DataUtils.isNullOrEmpty(v)) {
				latestPrice = v;
				prevCode = stockCode;
			} else {
				latestPrice = price;
				prevCode = stockCode;
			}

			if (DataUtils.isNullOrEmpty(price)) {
				price = latestPrice;
			}
		}

		String kind = s.response.getString("buysell");
		if (!DataUtils.isNullOrEmpty(kind)) {
			quotedCode = stockCode;
			buySellText = kind;
			// Field map: 0 total volume; 1–2 bid one price/volume; 3–4 ask one; 5 previous close;
			// 6–7 limit up/down; 8–15 bid two to five pairs; 16–23 ask two to five pairs; 24
			// current volume; 25 change.
			String[] parts = DataUtils.splitByChar(buySellText, '|');
			totalVolume = this.itemAt(parts, 0);
			lastClose = this.itemAt(parts, 5);
			quoteTable = new String[][]{{"最新", latestPrice, "涨幅", this.itemAt(parts, 25), "现量", this.itemAt(parts, 24)}, {"涨停", this.itemAt(parts, 6), "跌停", this.itemAt(parts, 7), "总量", this.itemAt(parts, 0)}, {"买一", this.itemAt(parts, 1), this.itemAt(parts, 2), "卖一", this.itemAt(parts, 3), this.itemAt(parts, 4)}, {"买二", this.itemAt(parts, 8), this.itemAt(parts, 9), "卖二", this.itemAt(parts, 16), this.itemAt(parts, 17)}, {"买三", this.itemAt(parts, 10), this.itemAt(parts, 11), "卖三", this.itemAt(parts, 18), this.itemAt(parts, 19)}, {"买四", this.itemAt(parts, 12), this.itemAt(parts, 13), "卖四", this.itemAt(parts, 20), this.itemAt(parts, 21)}, {"买五", this.itemAt(parts, 14), this.itemAt(parts, 15), "卖五", this.itemAt(parts, 22), this.itemAt(parts, 23)}};

			try {
				int e = DataUtils.parseIntSafe(stripDecimalPoint(lastClose));
				// Prices are colored against the previous close, volumes take -256 and labels
				// -986896; if anything throws, every existing color cell is reset to -986896.
				colorTable = new int[][]{{-986896, priceColor(latestPrice, e), -986896, priceColor(latestPrice, e), -986896, -256}, {-986896, priceColor(this.itemAt(parts, 6), e), -986896, priceColor(this.itemAt(parts, 7), e), -986896, -256}, {-986896, priceColor(this.itemAt(parts, 1), e), -256, -986896, priceColor(this.itemAt(parts, 3), e), -256}, {-986896, priceColor(this.itemAt(parts, 8), e), -256, -986896, priceColor(this.itemAt(parts, 16), e), -256}, {-986896, priceColor(this.itemAt(parts, 10), e), -256, -986896, priceColor(this.itemAt(parts, 18), e), -256}, {-986896, priceColor(this.itemAt(parts, 12), e), -256, -986896, priceColor(this.itemAt(parts, 20), e), -256}, {-986896, priceColor(this.itemAt(parts, 14), e), -256, -986896, priceColor(this.itemAt(parts, 22), e), -256}};
			} catch (Exception ex) {
				for(int i = 0; i < quoteTable.length; ++i) {
					for(int j = 0; j < quoteTable[i].length; ++j) {
						colorTable[i][j] = -986896;
					}
				}
			}

			// Client types 1600 and 1602 hide the current-volume pair when field 24 is empty or
			// "--".
			if ((AppController.config.clientType == 1600 || AppController.config.clientType == 1602) && (this.itemAt(parts, 24).equals("") || this.itemAt(parts, 24).equals("--"))) {
				quoteTable[0][4] = "";
				quoteTable[0][5] = "";
			}
		} else {
			totalVolume = "";
			lastClose = "0.00";
			initQuoteTable();
		}

		boolean flag = this.parseHoldList(s);
		if (s.action == 150) {
			String batchResult = s.response.getString("CommBatchEntrustInfo");
			// A missing value becomes -2; a non-numeric one makes Integer.parseInt throw.
			commBatchFlag = Integer.parseInt(DataUtils.isNullOrEmpty(batchResult) ? "-2" : batchResult);
			bankMoneyText = s.response.getString("BankMoney");
			if (DataUtils.isNullOrEmpty(bankMoneyText)) {
				bankMoneyText = "";
			}
		} else {
			commBatchFlag = -2;
			bankMoneyText = "";
		}

		return flag;
	}

	/**
	 * Light quote parser used for cancelled sessions: code, price, latest price and the quote
	 * tables, as in parseBankResponse, but no balance, name, accounts, batch info or empty-price
	 * fill. It ends by taking volume from the quantity input so a later redraw keeps what was
	 * typed.
	 */
	public boolean parseQuoteResponse(NetLinkSession s) {
		String code = s.response.getString("StockCode");
		if (!DataUtils.isNullOrEmpty(code)) {
			stockCode = code;
		}

		String contactId = s.response.getString("ContactID");
		if (contactId != null) {
			if (prevCode == null || !stockCode.equals(prevCode)) {
				price = contactId;
			}

			prevCode = stockCode;
		} else {
			prevCode = stockCode;
		}

		if (!isAlertCode(viewState.columnCount)) {
			latestPrice = price;
		} else {
			String v = s.response.getString("Price");
			if (!DataUtils.isNullOrEmpty(v)) {
				latestPrice = v;
				prevCode = stockCode;
			} else {
				latestPrice = price;
				prevCode = stockCode;
			}
		}

		String kind = s.response.getString("buysell");
		if (!DataUtils.isNullOrEmpty(kind)) {
			quotedCode = stockCode;
			buySellText = kind;
			String[] parts = DataUtils.splitByChar(buySellText, '|');
			totalVolume = this.itemAt(parts, 0);
			lastClose = this.itemAt(parts, 5);
			quoteTable = new String[][]{{"最新", latestPrice, "涨幅", this.itemAt(parts, 25), "现量", this.itemAt(parts, 24)}, {"涨停", this.itemAt(parts, 6), "跌停", this.itemAt(parts, 7), "总量", this.itemAt(parts, 0)}, {"买一", this.itemAt(parts, 1), this.itemAt(parts, 2), "卖一", this.itemAt(parts, 3), this.itemAt(parts, 4)}, {"买二", this.itemAt(parts, 8), this.itemAt(parts, 9), "卖二", this.itemAt(parts, 16), this.itemAt(parts, 17)}, {"买三", this.itemAt(parts, 10), this.itemAt(parts, 11), "卖三", this.itemAt(parts, 18), this.itemAt(parts, 19)}, {"买四", this.itemAt(parts, 12), this.itemAt(parts, 13), "卖四", this.itemAt(parts, 20), this.itemAt(parts, 21)}, {"买五", this.itemAt(parts, 14), this.itemAt(parts, 15), "卖五", this.itemAt(parts, 22), this.itemAt(parts, 23)}};

			try {
				int e = DataUtils.parseIntSafe(stripDecimalPoint(lastClose));
				colorTable = new int[][]{{-986896, priceColor(latestPrice, e), -986896, priceColor(latestPrice, e), -986896, -256}, {-986896, priceColor(this.itemAt(parts, 6), e), -986896, priceColor(this.itemAt(parts, 7), e), -986896, -256}, {-986896, priceColor(this.itemAt(parts, 1), e), -256, -986896, priceColor(this.itemAt(parts, 3), e), -256}, {-986896, priceColor(this.itemAt(parts, 8), e), -256, -986896, priceColor(this.itemAt(parts, 16), e), -256}, {-986896, priceColor(this.itemAt(parts, 10), e), -256, -986896, priceColor(this.itemAt(parts, 18), e), -256}, {-986896, priceColor(this.itemAt(parts, 12), e), -256, -986896, priceColor(this.itemAt(parts, 20), e), -256}, {-986896, priceColor(this.itemAt(parts, 14), e), -256, -986896, priceColor(this.itemAt(parts, 22), e), -256}};
			} catch (Exception ex) {
				for(int i = 0; i < quoteTable.length; ++i) {
					for(int j = 0; j < quoteTable[i].length; ++j) {
						colorTable[i][j] = -986896;
					}
				}
			}

			if ((AppController.config.clientType == 1600 || AppController.config.clientType == 1602) && (this.itemAt(parts, 24).equals("") || this.itemAt(parts, 24).equals("--"))) {
				quoteTable[0][4] = "";
				quoteTable[0][5] = "";
			}
		} else {
			totalVolume = "";
			lastClose = "0.00";
			initQuoteTable();
		}

		volume = quantityInput.getText().toString();
		return true;
	}

	/**
	 * Shows row i and takes its column 2 as the available amount; i must be a valid row, since it
	 * is not bounds-checked. With no list, the placeholder returns and the amount is blanked.
	 */
	public void selectAccount(int i) {
		if (accountList != null && accountList.length > 0) {
			accountPickView.setText(accountList[i][0]);
			accountPickView.setTextColor(darkColor);
			accountPickView.setTextColor(Color.rgb(61, 61, 61));
			availableAmount = accountList[i][2];
		} else {
			accountPickView.setText("点击选择帐号");
			accountPickView.setTextColor(grayColor);
			availableAmount = "";
		}

		// Entrust-mode pages reset the mode to row 0 and reload the table for this account's type,
		// then fall through to the shared redraw.
		switch(viewState.columnCount) {
		case 2151:
		case 2152:
			selectedIndex = 0;
			if (accountList != null && accountList.length > 0) {
				selectPriceType(accountList[i][1]);
			}
		default:
			refreshAvailable();
			refreshLayout();
		}
	}

	/**
	 * Every 41139 reply shows errorMessage in dialog 937 and then goes through the full reset in
	 * isAllowed.
	 */
	protected boolean handleResultError(NetLinkSession session) {
		showDialog(937, "", session.errorMessage, 1);
		isAllowed(2, session.errorNo, session.action);
		return true;
	}

	/**
	 * Separator bar between input rows; its height is 0 except on client type 1602, where it is 5
	 * units.
	 */
	protected View createColorBar(int color) {
		int height = 0;
		if (AppController.config.clientType == 1602) {
			height = controller.isFeatureBlocked(5);
		}

		LinearLayout v = new LinearLayout(getContext());
		android.widget.LinearLayout.LayoutParams vp = new android.widget.LinearLayout.LayoutParams(getBoundsWidth(), height);
		v.setLayoutParams(vp);
		v.setBackgroundColor(color);
		return v;
	}

	/**
	 * Handles every reply to an order action. On tags 2103 and 2104, when config.left is 1000 or
	 * 1001, it builds a share record in pendingParams and shows it in dialog 943; elsewhere
	 * errorMessage goes to dialog 937. The page is then reset through isAllowed.
	 */
	protected boolean handleOrderError(NetLinkSession s) {
		if ((viewState.columnCount == 2103 || viewState.columnCount == 2104) && (AppController.config.left == 1000 || AppController.config.left == 1001)) {
			String type = "";
			if (viewState.columnCount == 2103) {
				type = "买入：";
			} else if (viewState.columnCount == 2104) {
				type = "卖出：";
			}

			// The local price and direction shadow the fields, so the field value is read through
			// this.price.
			String stockcode = type + stockCode;
			String price = "价格：" + this.price + "元";
			String direction = viewState.columnCount == 2103 ? "1" : "2";
			this.pendingParams = new StringBuilder("errorMsg=").append(s.errorMessage).append("\r\n").append("sharelable=").append(stockcode).append("\r\n").append("sharelable2=").append(price).append("\r\n").append("stockcode=").append(stockCode).append("\r\n").append("stockname=").append(stockName).append("\r\n").append("price=").append(this.price).append("\r\n").append("volume=").append(volume).append("\r\n").append("zjaccount=").append(accountList[accountIndex][0]).append("\r\n").append("direction=").append(direction).append("\r\n").append("contract_no=").toString();
			// Text after "合同号为:" becomes contract_no: a message ending "合同号为:12345" yields
			// contract_no=12345, and without the marker contract_no stays empty.
			if (s.errorMessage.indexOf("合同号为:") >= 0) {
				this.pendingParams = new StringBuilder(pendingParams).append(s.errorMessage.substring(s.errorMessage.indexOf("合同号为:") + "合同号为:".length(), s.errorMessage.length())).toString();
			}

			showDialog(943, "炒跟分享", pendingParams, 1);
		} else {
			showDialog(937, "", s.errorMessage, 1);
		}

		isAllowed(2, s.errorNo, s.action);
		return true;
	}

	@Override
	public void buildView() {
		// Gray channel values for separator and background colors, used only for client type 1602
		// styling and the color bars.
		byte separatorColor = 62;
		byte backgroundColor = 34;
		int totalSeparatorColor = Color.rgb(separatorColor, separatorColor, separatorColor);
		int totalBackgroundColor = Color.rgb(backgroundColor, backgroundColor, backgroundColor);
		// buildLayout removes all views and creates fresh rows, so this method can run again; the
		// rows are then added in display order with a color bar after each.
		buildLayout();
		if (titleBar != null) {
			this.addView(titleBar);
		}

		if (viewState.columnCount == 2111) {
			this.addView(menuRow);
		}

		this.addView(codeRow);
		this.addView(this.createColorBar(totalSeparatorColor));
		this.addView(accountRow);
		this.addView(this.createColorBar(totalSeparatorColor));
		if (entrustRow != null) {
			this.addView(entrustRow);
			this.addView(this.createColorBar(totalSeparatorColor));
		}

		// Tag 2111 has no price row; bond orders are sent without a price input.
		if (viewState.columnCount != 2111) {
			this.addView(priceRow);
			this.addView(this.createColorBar(totalSeparatorColor));
		}

		this.addView(quantityRow);
		this.addView(this.createColorBar(totalSeparatorColor));
		this.beforeBuild();
		this.afterBuild();
		this.loadButtons();
		this.addView(this.createColorBar(totalSeparatorColor));
		// loadButtons must run first, since the toolbar layout found by this tag exists only after
		// the buttons are built.
		LinearLayout lb = (LinearLayout)findViewWithTag("tzttradetoolbarlayout");
		if (lb != null) {
			lb.setBackgroundResource(DataUtils.getDrawableId(AppController.currentActivity, "tzt_tablegroupcellcenternoline"));
			lb.setPadding(lb.getPaddingLeft(), 0, lb.getPaddingRight(), 0);
		}

		LinearLayout groupFooter = this.createPanel(DataUtils.getDrawableId(AppController.currentActivity, "tzt_tablegroupcellfooternoline"), 2);
		groupFooter.setOrientation(1);
		groupFooter.setPadding(0, 0, 0, groupFooter.getPaddingBottom());
		// In display mode 0 the fund row heads the footer; buildUpDownRow hides the change row in
		// that mode.
		if (AppController.config.settings.getDisplayMode() == 0) {
			this.buildFundRow(groupFooter);
			groupFooter.addView(this.createDivider(false));
		}

		groupFooter.addView(this.latestRow);
		groupFooter.addView(this.upDownRow);
		groupFooter.addView(this.createDivider(false));
		groupFooter.addView(this.limitRow);
		groupFooter.addView(this.createDivider(true));
		groupFooter.addView(this.sellOneRow);
		groupFooter.addView(this.createDivider(true));
		groupFooter.addView(this.sellTwoRow);
		groupFooter.addView(this.createDivider(true));
		groupFooter.addView(this.sellThreeRow);
		groupFooter.addView(this.createDivider(true));
		groupFooter.addView(this.sellFourRow);
		groupFooter.addView(this.createDivider(true));
		groupFooter.addView(this.sellFiveRow);
		this.addView(groupFooter);
		// Special tags hide all four arrows unless canShowArrows allows them; the extra icon, when
		// present, is always hidden on them.
		if (this.isSpecialType()) {
			if (!this.canShowArrows()) {
				quantityUpIcon.setVisibility(8);
				quantityDownIcon.setVisibility(8);
				priceUpIcon.setVisibility(8);
				priceDownIcon.setVisibility(8);
			}

			if (extraIcon != null) {
				extraIcon.setVisibility(8);
			}
		}

		this.applyBackground();
		// Client type 1602 styling: dark footer, wider side padding on input rows, zero vertical
		// padding on level rows, and larger labels and values except in the bid/ask levels.
		if (AppController.config.clientType == 1602) {
			int backgroundPaddingSize = controller.isFeatureBlocked(10);
			int groupFooterPaddingBottom = controller.isFeatureBlocked(10);
			int largeTextSize = controller.columnX + 2;
			int smallTextSize = controller.columnX;
			groupFooter.setBackgroundColor(totalBackgroundColor);
			groupFooter.setPadding(groupFooter.getPaddingLeft(), groupFooter.getPaddingTop(), this.getPaddingRight(), 0);
			if (lb != null) {
				lb.setBackgroundColor(totalSeparatorColor);
				lb.setPadding(backgroundPaddingSize, lb.getPaddingTop(), groupFooterPaddingBottom, backgroundPaddingSize / 2);
			}

			this.codeRow.setPadding(backgroundPaddingSize, controller.isFeatureBlocked(5), groupFooterPaddingBottom, this.codeRow.getPaddingBottom());
			this.accountRow.setPadding(backgroundPaddingSize, this.accountRow.getPaddingTop(), groupFooterPaddingBottom, this.accountRow.getPaddingBottom());
			this.priceRow.setPadding(backgroundPaddingSize, this.priceRow.getPaddingTop(), groupFooterPaddingBottom, this.priceRow.getPaddingBottom());
			this.quantityRow.setPadding(backgroundPaddingSize, this.quantityRow.getPaddingTop(), groupFooterPaddingBottom, this.quantityRow.getPaddingBottom());
			this.sellOneRow.setPadding(this.sellOneRow.getPaddingLeft(), 0, this.sellOneRow.getPaddingRight(), 0);
			this.sellTwoRow.setPadding(this.sellTwoRow.getPaddingLeft(), 0, this.sellTwoRow.getPaddingRight(), 0);
			this.sellThreeRow.setPadding(this.sellThreeRow.getPaddingLeft(), 0, this.sellThreeRow.getPaddingRight(), 0);
			this.sellFourRow.setPadding(this.sellFourRow.getPaddingLeft(), 0, this.sellFourRow.getPaddingRight(), 0);
			this.sellFiveRow.setPadding(this.sellFiveRow.getPaddingLeft(), 0, this.sellFiveRow.getPaddingRight(), 0);
			if (this.entrustRow != null) {
				this.entrustRow.setPadding(backgroundPaddingSize, this.entrustRow.getPaddingTop(), groupFooterPaddingBottom, this.entrustRow.getPaddingBottom());
			}

			this.codeNameView.setTextSize((float)largeTextSize);
			this.priceLabel.setTextSize((float)largeTextSize);
			this.quantityLabel.setTextSize((float)largeTextSize);
			this.buyOneLabel.setTextSize((float)smallTextSize);
			this.buyTwoLabel.setTextSize((float)smallTextSize);
			this.buyThreeLabel.setTextSize((float)smallTextSize);
			this.buyFourLabel.setTextSize((float)smallTextSize);
			this.buyFiveLabel.setTextSize((float)smallTextSize);
			this.sellOneLabel.setTextSize((float)smallTextSize);
			this.sellTwoLabel.setTextSize((float)smallTextSize);
			this.sellThreeLabel.setTextSize((float)smallTextSize);
			this.sellFourLabel.setTextSize((float)smallTextSize);
			this.sellFiveLabel.setTextSize((float)smallTextSize);
			this.limitUpLabel.setTextSize((float)largeTextSize);
			this.limitDownLabel.setTextSize((float)largeTextSize);
			this.totalLabel.setTextSize((float)largeTextSize);
			this.latestLabel.setTextSize((float)largeTextSize);
			this.volumeLabel.setTextSize((float)largeTextSize);
			this.upLabel.setTextSize((float)largeTextSize);
			if (this.fundLabel != null) {
				this.fundLabel.setTextSize((float)largeTextSize);
				this.directionLabel.setTextSize((float)largeTextSize);
			}
			this.buyOneValue.setTextSize((float)smallTextSize);
			this.buyTwoValue.setTextSize((float)smallTextSize);
			this.buyThreeValue.setTextSize((float)smallTextSize);
			this.buyFourValue.setTextSize((float)smallTextSize);
			this.buyFiveValue.setTextSize((float)smallTextSize);
			this.buyOneVolume.setTextSize((float)smallTextSize);
			this.buyTwoVolume.setTextSize((float)smallTextSize);
			this.buyThreeVolume.setTextSize((float)smallTextSize);
			this.buyFourVolume.setTextSize((float)smallTextSize);
			this.buyFiveVolume.setTextSize((float)smallTextSize);
			this.sellOneValue.setTextSize((float)smallTextSize);
			this.sellTwoValue.setTextSize((float)smallTextSize);
			this.sellThreeValue.setTextSize((float)smallTextSize);
			this.sellFourValue.setTextSize((float)smallTextSize);
			this.sellFiveValue.setTextSize((float)smallTextSize);
			this.sellOneVolume.setTextSize((float)smallTextSize);
			this.sellTwoVolume.setTextSize((float)smallTextSize);
			this.sellThreeVolume.setTextSize((float)smallTextSize);
			this.sellFourVolume.setTextSize((float)smallTextSize);
			this.sellFiveVolume.setTextSize((float)smallTextSize);
			this.limitUpValue.setTextSize((float)largeTextSize);
			this.limitDownValue.setTextSize((float)largeTextSize);
			this.totalValue.setTextSize((float)largeTextSize);
			this.latestValue.setTextSize((float)largeTextSize);
			this.volumeValue.setTextSize((float)largeTextSize);
			if (this.fundValue != null) {
				this.fundValue.setTextSize((float)largeTextSize);
				this.directionValue.setTextSize((float)largeTextSize);
			}
		}

	}

	@Override
	public void loadButtons() {
		String toolKey = "";
		switch(viewState.columnCount) {
		case 2103:
		case 2151:
			toolKey = "tradebuybar";
			break;
		case 2104:
		case 2152:
		case 12319:
			toolKey = "tradesellbar";
			break;
		case 2110:
			toolKey = "tradexqbar";
			break;
		case 2111:
			toolKey = "tradezghsbar";
			break;
		case 12345:
			toolKey = "tradezdtradebar";
		}

		buttonTable = DataUtils.parseNestedTable(AppController.getIniConfig().getString(toolKey, 4));
		buildButtons(buttonTable);
	}
}
