/*
 * Builds and drives one margin-trading order-entry page: a code, account, price and volume form
 * above a footer with fund figures, latest and limit prices and five buy and sell quote levels.
 * The page's column count picks tradeType (1–6) in the constructor, and tradeType then steers the
 * titles, the credit-row labels, whether the quote query is action 428 (buy side) or 429 (sell
 * side), and the order direction. Each request is a NetLinkSession: buildPacket fills it by
 * action, sendPacket parses the reply into shared fields (stockCode, price, quoteGrid,
 * accountGrid, fundValueText, queryState.cells), and onLoadingDone hands the action to
 * handleMessage(int), which copies those fields into the views. An order passes submitOrder's
 * checks and a confirmation dialog; onEvent then sets resetMode, so setBusy sends action 400
 * instead of a quote query, and buildPacket clears resetMode again. Broker codes in
 * AppController.config switch labels, sizes, arrows and colours throughout.
 */
package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.graphics.Color;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.app.StateListener;
import com.torvivio.android.simple.base.ActionDialog;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.MarkerLabel;
import com.torvivio.android.simple.base.tztEditText;
import com.torvivio.android.simple.tool.LogUtil;

import java.lang.reflect.Array;
import java.text.DecimalFormat;

/**
 * Dialog results arrive through onEvent, button messages through handleMessage(MarkerLabel), and
 * replies through sendPacket, onPacketSent and onLoadingDone; all of them read and write the same
 * instance fields, so a reply's parse step has to finish before its display step runs.
 */
public class EntrustPanel extends BasePage implements StateListener {
	/**
	 * Order values as last read from the inputs by submitOrder or from a reply by
	 * parseEntrustInfo; the display code copies them back into the edits, so field and widget can
	 * differ until the next repaint.
	 */
	protected String volume;
	protected String stockName;
	protected String availableAmount;
	protected String bankVolume;
	/**
	 * Price from the reply's Price key when isAlertCode holds for the view's column count,
	 * otherwise a copy of price; it fills the latest cell of quoteGrid.
	 */
	protected String latestPrice;
	protected String totalVolume;
	/**
	 * Item 5 of the buysell quote string, or "0.00" when the reply has no quote; compareToPrice
	 * colours each price against it.
	 */
	protected String referencePrice;
	private TextView titleView;
	private LinearLayout accountRow;
	private LinearLayout entrustTypeRow;
	TextView accountText;
	TextView entrustTypeText;
	ImageView accountArrow;
	private ImageView entrustTypeArrow;
	private LinearLayout priceRow;
	private TextView priceLabel;
	tztEditText priceEdit;
	ImageView priceDownButton;
	ImageView priceUpButton;
	private LinearLayout volumeRow;
	/**
	 * Code of the last parsed entrust reply; a ContactID price is taken only when the reply's code
	 * differs from it, so a price typed for the same code is not overwritten by a re-query.
	 */
	protected String lastQueryCode;
	/**
	 * Set to stockCode only when a reply carries a buysell quote; submitOrder refuses to continue
	 * unless it equals the code in the code edit, so an order needs a quote for that same code
	 * first.
	 */
	protected String quoteCode;
	/**
	 * Raw '|'-separated quote string; the display branch of handleMessage(int) repaints the inputs
	 * and quote views only while this is non-null.
	 */
	protected String quoteData;
	/**
	 * Text colours, same shape as quoteGrid: -986896 is the neutral value, -256 is given to the
	 * volume cells, and price cells get DataUtils.colorUp or colorDown from compareToPrice.
	 */
	protected int[][] quoteColors;
	/**
	 * Seven rows of six cells: row 0 latest/change/current volume, row 1 limit up/limit
	 * down/total, rows 2–6 quote levels 1–5 with [1] buy price, [2] buy volume, [4] sell price,
	 * [5] sell volume; odd label cells sit between the values.
	 */
	protected String[][] quoteGrid;
	/**
	 * Account rows without the header line: column 0 is the account sent as WTACCOUNT and shown in
	 * accountText, column 1 its type, column 2 the available amount.
	 */
	protected String[][] accountGrid;
	/**
	 * Read by buildOrderRequest for column 1989 and, through pwtIndex, for the PWTACCOUNT value.
	 */
	protected String[][] secondAccountGrid;
	/**
	 * Rows parsed from the ini entry of this page: [0] is the label shown, [1] the column code
	 * that refreshEntrustType switches the page to.
	 */
	protected String[][] entrustTypes;
	protected String extraInfo;
	protected LinearLayout codeRow;
	/**
	 * Numeric, at most six characters; like volumeEdit it carries CodeInputWatcher2 through the
	 * addTextWatcher override.
	 */
	protected tztEditText codeEdit;
	protected TextView codeEcho;
	protected ImageView codeArrow;
	protected TextView stockNameText;
	/**
	 * Column of the available quantity in queryState.cells, -1 when the reply names none;
	 * selectAccount reads it for the sell pages 4002 and 4006.
	 */
	protected int availableIndex;
	/**
	 * Column of the debit amount (debitamountindex); for trade type 5 the first row fills the fund
	 * figure in parseStockPrice and the picked row does so in onEvent(408).
	 */
	protected int debitAmountIndex;
	private TextView buy1Label;
	private TextView buy1Price;
	private TextView buy1Volume;
	private LinearLayout level2Row;
	private TextView sell2Label;
	private TextView sell2Price;
	private TextView sell2Volume;
	private TextView buy2Label;
	private TextView buy2Price;
	private TextView buy2Volume;
	private LinearLayout level3Row;
	private TextView sell3Label;
	private TextView sell3Price;
	private TextView sell3Volume;
	private TextView buy3Label;
	private TextView buy3Price;
	private TextView buy3Volume;
	private LinearLayout level4Row;
	private TextView sell4Label;
	private TextView sell4Price;
	private TextView sell4Volume;
	private TextView buy4Label;
	private TextView buy4Price;
	private TextView buy4Volume;
	private LinearLayout level5Row;
	private TextView sell5Label;
	private TextView volumeLabel;
	tztEditText volumeEdit;
	ImageView volumeDownButton;
	ImageView volumeUpButton;
	private TextView availableView;
	Button firstButton;
	Button secondButton;
	private LinearLayout creditRow;
	private TextView fundLabel;
	private TextView fundValue;
	private TextView tradableLabel;
	private TextView tradableValue;
	private LinearLayout latestRow;
	private TextView latestLabel;
	private TextView latestValue;
	private TextView totalLabel;
	private TextView totalValue;
	private LinearLayout limitRow;
	private TextView limitUpLabel;
	private TextView limitUpValue;
	private TextView limitDownLabel;
	private TextView limitDownValue;
	private LinearLayout level1Row;
	private TextView sell1Label;
	private TextView sell1Price;
	private TextView sell1Volume;
	private TextView sell5Price;
	private TextView sell5Volume;
	private TextView buy5Label;
	private TextView buy5Price;
	private TextView buy5Volume;
	/**
	 * Cached credit-row texts: updateLabels writes the labels, parseGridAndPrice, parseStockPrice
	 * and onEvent(408) the fund value, and the display path the tradable value; updateLabels with
	 * visible set empties all four.
	 */
	private String fundLabelText = "";
	private String fundValueText = "";
	private String tradableLabelText = "";
	private String tradableValueText = "";
	/**
	 * Code the next query or order uses; when it is empty setBusy calls onStart to pick up
	 * PARAM_STOCKCODE and, if still empty, falls back to onInit without sending a quote query.
	 */
	protected String stockCode = "";
	protected String price = "";
	/**
	 * Sent as the NeedCheck parameter of the entrust query.
	 */
	protected String needCheck = "0";
	protected String auxText = "";
	/**
	 * 1–6 from the column count (4001/4022→1, 4002/4023→2, 4003–4006→3–6) and 0 for any other
	 * column; it chooses labels, the fund query action, CREDITTYPE and the Direction, which is "B"
	 * for 1, 3 and 5.
	 */
	protected int tradeType = 0;
	/**
	 * Power of ten for one price tick: 100 steps by 0.01, 1000 by 0.001; the spin methods refresh
	 * it from the typed price before each step.
	 */
	int priceScale = 100;
	/**
	 * Decimals shown after a spin step, the digit count of priceScale minus one: 100 → 2, 1000 →
	 * 3.
	 */
	protected int priceDigits = 2;
	/**
	 * True from a confirmed order until buildPacket runs; while set, setBusy sends the 400 submit
	 * instead of a quote query and onDone sends nothing.
	 */
	protected boolean resetMode = false;
	/**
	 * Columns of the stock name and code in queryState.cells; each stock-list reply replaces them,
	 * and -1 means the reply did not name the column.
	 */
	protected int nameIndex = 1;
	protected int stockCodeIndex = 0;
	protected int extraIndex = 0;
	/**
	 * When true, parseAvailableInfo leaves queryState.cells in place instead of searching it for
	 * stockCode and then dropping it.
	 */
	protected boolean skipAvailableLookup = false;
	/**
	 * Available quantity found by parseAvailableInfo; set to "0" when no row matched.
	 */
	protected String availableValue = null;
	protected String pendingValue = null;
	protected String defaultCount = "0";
	/**
	 * Risk-level column from a 7108 reply (KHFXJBIndex), -1 until one arrives; handleMessage(7108)
	 * checks that column of the first row.
	 */
	protected int riskLevelIndex = -1;
	// chosen account (936), stock row (403/408), entrust type (950); bond direction; PWT account row; toolbar rows
	protected int selectedIndex, selectedRow, selectedType, directionFlag, pwtIndex;
	/**
	 * Toolbar rows parsed from the ini value of this page's buy or sell bar; loadButtons passes
	 * them to buildButtons.
	 */
	protected String[][] toolbarItems;
	boolean codeLoaded;// cleared when a new code is typed (CodeInputWatcher2)
	boolean entrustFlag;// set by the confirm button on the credit pages 4025/4026 (ActionClickListener)
	/**
	 * True for the quote refresh sent by onDone, false for setBusy; while true the display path
	 * repaints only the quotes, not the inputs, and updateLabels does not request the fund
	 * figures.
	 */
	public boolean quoteOnly = false;
	/**
	 * Set when the price edit is left with a new price; the next display pass then updates only
	 * the tradable amount and returns.
	 */
	public boolean priceChanged = false;
	/**
	 * False only for broker 2800; field initialisers run before the constructor body, so this and
	 * inputWidth are ready when buildLayout sizes the edits.
	 */
	public boolean showSpinButtons = isDefaultTheme();
	public int inputWidth = controller.isFeatureBlocked(130);
	private int labelMargin = controller.isFeatureBlocked(10);
	/**
	 * Grey marks a hint (no account chosen yet), dark grey a real value in accountText.
	 */
	private int hintColor = Color.rgb(128, 128, 128);
	private int textColor = Color.rgb(61, 61, 61);
	/**
	 * viewClickListener is shared by the account and entrust-type views, their arrows and the four
	 * spin buttons, so its handler has to tell them apart by view.
	 */
	protected View.OnClickListener actionClickListener = new ActionClickListener(this);
	protected View.OnClickListener viewClickListener = new ViewClickListener2(this);

	/**
	 * Builds the whole page at once. tradeType has to be set before buildLayout, because
	 * buildLayout → buildCreditRow → updateLabels picks the credit-row labels by tradeType;
	 * initTitle runs last and raises the title through showTitleDialog.
	 */
	public EntrustPanel(Activity activity, View contentView, int columnCount, Bounds bounds) {
		super(activity, contentView, bounds, columnCount, true);
		setGravity(3);
		if (AppController.config.brokerCode == 1602) {
			// Broker 1602 replaces the bounds through adjustBounds before anything is laid out.
			this.bounds = adjustBounds(true, this.bounds);
		}
		this.queryState.columnCount = columnCount;
		// Columns 4022 and 4023 share trade types 1 and 2 with 4001 and 4002, so they use the same
		// labels, fund queries and confirmation ids.
		if (this.queryState.columnCount == 4001 || this.queryState.columnCount == 4022) {
			this.tradeType = 1;
		} else if (this.queryState.columnCount == 4002 || this.queryState.columnCount == 4023) {
			this.tradeType = 2;
		} else if (this.queryState.columnCount == 4003) {
			this.tradeType = 3;
		} else if (this.queryState.columnCount == 4004) {
			this.tradeType = 4;
		} else if (this.queryState.columnCount == 4005) {
			this.tradeType = 5;
		} else if (this.queryState.columnCount == 4006) {
			this.tradeType = 6;
		}
		buildLayout();
		initTitle();
	}

	/**
	 * Resets quoteGrid to its label layout with empty values and every colour to the neutral
	 * value; parseEntrustInfo calls this when a reply has no buysell quote.
	 */
	private void initQuoteGrid() {
		this.quoteGrid = new String[][]{new String[]{"最新", "", "涨幅", "", "现量", ""}, new String[]{"涨停", "", "跌停", "", "总量", ""}, new String[]{"买一", "", "", "卖一", "", ""}, new String[]{"买二", "", "", "卖二", "", ""}, new String[]{"买三", "", "", "卖三", "", ""}, new String[]{"买四", "", "", "卖四", "", ""}, new String[]{"买五", "", "", "卖五", "", ""}};
		this.quoteColors = new int[this.quoteGrid.length][this.quoteGrid[0].length];
		for (int i = 0; i < this.quoteGrid.length; i++) {
			for (int j = 0; j < this.quoteGrid[i].length; j++) {
				this.quoteColors[i][j] = -986896;
			}
		}
		// Brokers 1600 and 1602 also blank the current-volume label and value in row 0.
		if (AppController.config.brokerCode == 1600 || AppController.config.brokerCode == 1602) {
			this.quoteGrid[0][4] = "";
			this.quoteGrid[0][5] = "";
		}
	}

	/**
	 * Section name for ini lookups: buildEntrustTypeRow reads the entrust types from
	 * AppController.getIniConfig() under it.
	 */
	private String getTitleText() {
		return GridPage.gridNameForCode(this.viewState.columnCount, true);
	}

	/**
	 * An index past the end yields "", so a short quote string leaves the trailing cells blank
	 * instead of throwing.
	 */
	private String getArrayItem(String[] arrayList, int index) {
		return (index >= arrayList.length || arrayList == null) ? "" : arrayList[index];
	}

	/**
	 * Builds the fund/tradable row: two label-value pairs whose values carry weight 2 to share the
	 * spare width, split by a column gap, added to root or, when root is null, to the page itself.
	 * It ends with updateLabels(false, true), which blanks the cached texts and writes the labels,
	 * so tradeType must be set before this runs.
	 */
	private void buildCreditRow(LinearLayout root) {
		LinearLayout.LayoutParams min = new LinearLayout.LayoutParams(-2, -2);
		LinearLayout.LayoutParams max = new LinearLayout.LayoutParams(-1, -2);
		max.weight = 2.0f;
		this.creditRow = new LinearLayout(getContext());
		this.creditRow.setId(this.creditRow.hashCode());
		this.creditRow.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
		this.creditRow.setOrientation(0);
		this.creditRow.setGravity(19);
		this.creditRow.setPadding(this.padding * 3, 0, 0, this.padding);
		this.fundLabel = new TextView(getContext());
		this.fundLabel.setLayoutParams(min);
		this.fundLabel.setTextSize(controller.columnY);
		String label = "资金";
		// Placeholder text only; the updateLabels call at the end overwrites it for trade types
		// 1–6 and hides the row for any other.
		if (this.queryState.columnCount == 4001 || this.queryState.columnCount == 4002 || this.queryState.columnCount == 4003 || this.queryState.columnCount == 4006) {
			label = "资金";
		} else if (this.queryState.columnCount == 4004) {
			label = "专户";
		} else if (this.queryState.columnCount == 4005) {
			label = "应补";
		}
		this.fundLabel.setText(label);
		this.fundLabel.setGravity(17);
		this.fundValue = new TextView(getContext());
		this.fundValue.setId(this.fundValue.hashCode());
		this.fundValue.setLayoutParams(max);
		this.fundValue.setTextSize(controller.columnY);
		this.fundValue.setGravity(17);
		this.tradableLabel = new TextView(getContext());
		this.tradableLabel.setLayoutParams(min);
		this.tradableLabel.setTextSize(controller.columnY);
		String label2 = "约买";
		if (this.queryState.columnCount == 4001 || this.queryState.columnCount == 4003 || this.queryState.columnCount == 4005) {
			label2 = "约买";
		} else if (this.queryState.columnCount == 4002 || this.queryState.columnCount == 4004 || this.queryState.columnCount == 4006) {
			label2 = "可卖";
		}
		this.tradableLabel.setText(label2);
		this.tradableLabel.setGravity(17);
		this.tradableValue = new TextView(getContext());
		this.tradableValue.setId(this.tradableValue.hashCode());
		this.tradableValue.setLayoutParams(max);
		this.tradableValue.setTextSize(controller.columnY);
		this.tradableValue.setGravity(17);
		this.creditRow.addView(this.fundLabel);
		this.creditRow.addView(this.fundValue);
		this.creditRow.addView(createColumnGap(false, 0));
		this.creditRow.addView(this.tradableLabel);
		this.creditRow.addView(this.tradableValue);
		if (root == null) {
			addView(this.creditRow);
		} else {
			root.addView(this.creditRow);
		}
		updateLabels(false, true);
	}

	/**
	 * With requestFlag set, requests the fund/credit figures for the current trade type;
	 * otherwise updates the credit row labels.
	 */
	private void updateLabels(boolean requestFlag, boolean visible) {
		// With visible set, the labels and values start blank; without it, the current fund and
		// tradable values survive a relabel.
		if (visible) {
			this.fundLabelText = "";
			this.fundValueText = "";
			this.tradableLabelText = "";
			this.tradableValueText = "";
		}
		// In display mode the row is made visible first; the default branch hides it again (GONE)
		// for a trade type outside 1–6.
		if (!requestFlag) {
			this.creditRow.setVisibility(0);
		}
		// For trade types 3–5 these brokers label the fund figure 负债; type 6 always does.
		boolean isCreditAccount = AppController.config.brokerCode == 1500 || AppController.config.brokerCode == 1501 || AppController.config.brokerCode == 2100 || AppController.config.brokerCode == 2101;
		NetLinkSession session = null;
		// Request mode picks the fund query: 402 for types 1 and 2, 406 for 3, 4 and 6, and for 5
		// the rule below; replies to 402/406 go through parseGridAndPrice.
		switch (this.tradeType) {
			case 1:
				if (requestFlag) {
					session = new NetLinkSession(402, 1, this, 1);
				} else {
					this.fundLabelText = "资金";
					this.tradableLabelText = "约买";
					if (AppController.config.brokerCode == 2100 || AppController.config.brokerCode == 2101) this.fundLabelText = "保证金";
				}
				break;
			case 2:
				if (requestFlag) {
					session = new NetLinkSession(402, 1, this, 1);
				} else {
					this.fundLabelText = "资金";
					this.tradableLabelText = "约卖";
				}
				break;
			case 3:
				if (requestFlag) {
					session = new NetLinkSession(406, 1, this, 1);
				} else {
					if (isCreditAccount) {
						this.fundLabelText = "负债";
					} else {
						this.fundLabelText = "金额";
					}
					// This runs after the credit-account branch, so brokers 2100 and 2101 end with
					// 保证金 although they also count as credit accounts.
					if (AppController.config.brokerCode == 2100 || AppController.config.brokerCode == 2101) this.fundLabelText = "保证金";
					this.tradableLabelText = "约买";
				}
				break;
			case 4:
				if (requestFlag) {
					session = new NetLinkSession(406, 1, this, 1);
				} else {
					if (isCreditAccount) {
						this.fundLabelText = "负债";
					} else {
						if (AppController.config.brokerCode == 1600 || AppController.config.brokerCode == 1601 || AppController.config.brokerCode == 1602) {
							this.fundLabelText = "专户";
						} else {
							this.fundLabelText = "金额";
						}
						// Broker 2100 sets 保证金 here, and the line after the branch gives 2100 and
						// 2101 保证金 in either case.
						if (AppController.config.brokerCode == 2100) this.fundLabelText = "保证金";
					}
					if (AppController.config.brokerCode == 2100 || AppController.config.brokerCode == 2101) this.fundLabelText = "保证金";
					this.tradableLabelText = "约卖";
				}
				break;
			case 5:
				if (requestFlag) {
					// Type 5 asks 408 in tradeMode 1, else 406 for brokers 2100/2101, else sends
					// nothing; brokers 1600 and 1602 always get 408. Example: broker 1600 in
					// tradeMode 0 first gets null, then 408.
					session = AppController.config.tradeMode == 1 ? new NetLinkSession(408, 1, this, 1)
							: AppController.config.brokerCode != 2100 && AppController.config.brokerCode != 2101
							? null : new NetLinkSession(406, 1, this, 1);
					if (AppController.config.brokerCode == 1600 || AppController.config.brokerCode == 1602) {
						session = new NetLinkSession(408, 1, this, 1);
					}
				} else {
					if (isCreditAccount) {
						this.fundLabelText = "负债";
					} else {
						this.fundLabelText = "合约";
					}
					this.tradableLabelText = "约买";
				}
				break;
			case 6:
				if (requestFlag) {
					session = new NetLinkSession(406, 1, this, 1);
				} else {
					this.fundLabelText = "负债";
					this.tradableLabelText = "约卖";
				}
				break;
			default:
				if (!requestFlag) {
					this.creditRow.setVisibility(8);
				}
				session = null;
				break;
		}
		// Values go through formatNumber with two digits, so a fund value of "123456" shows as
		// "12.34万".
		if (!requestFlag) {
			this.fundLabel.setText(this.fundLabelText);
			this.fundValue.setText(formatNumber(this.fundValueText, 2));
			this.tradableLabel.setText(this.tradableLabelText);
			this.tradableValue.setText(formatNumber(this.tradableValueText, 2));
			// Attaches a fresh SetTextClickListener on every relabel.
			bindSetTextClick(this.tradableValue);
		} else if (session != null && !this.quoteOnly) {
			session.cancelled = true;
			session.onFinish();
		}
	}

	/**
	 * Both sides are compared as integers with the point removed, so they must carry the same
	 * number of decimals: "12.35" against 1234 (from "12.34") gives 1235 > 1234 and colorUp; equal
	 * values or a failed parse stay neutral.
	 */
	private int compareToPrice(String value, int priceBase) {
		int color = -986896;
		try {
			int p = DataUtils.parseIntSafe(removeDecimalPoint(value));
			if (p > priceBase) {
				color = DataUtils.colorUp;
			} else if (p < priceBase) {
				color = DataUtils.colorDown;
			}
		} catch (Exception e) {
		}
		return color;
	}

	/**
	 * Builds a session for functionNo and dispatches it through onFinish with cancelled false.
	 */
	private void sendRequest(int functionNo, int delayMode) {
		NetLinkSession session = new NetLinkSession(functionNo, 1, this, delayMode);
		session.cancelled = true;
		if (session == null) {
			return;
		}
		session.cancelled = false;
		session.onFinish();
	}

	/**
	 * Joins the digits around the first '.', so "12.34" → "1234"; a value with no '.' makes
	 * substring throw and the result stays null.
	 */
	private String removeDecimalPoint(String value) {
		String valueInt = null;
		try {
			String valueIntTmp = value.substring(0, value.indexOf('.'));
			valueInt = valueIntTmp + value.substring(value.indexOf('.') + 1);
		} catch (Exception e) {
		}
		return valueInt;
	}

	/**
	 * Fund query parameters: the account number from AppController.account, start position 1 and
	 * at most 1000 rows; it returns null after filling the session, and buildPacket passes that
	 * on.
	 */
	private byte[] buildQueryRequest(NetLinkSession session) {
		try {
			session.refresh();
			session.addParam("account", AppController.account.accountNo);
			session.addParam("StartPos", "1");
			session.addParam("MaxCount", "1000");
		} catch (Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Same parameters as buildQueryRequest; buildPacket picks it for trade type 5 in tradeMode 0.
	 */
	private byte[] buildQueryRequestAlt(NetLinkSession session) {
		try {
			session.refresh();
			session.addParam("account", AppController.account.accountNo);
			session.addParam("StartPos", "1");
			session.addParam("MaxCount", "1000");
		} catch (Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Handles the 7108 reply: cells get every split line but the first, and KHFXJBIndex names the
	 * column handleMessage(7108) reads as the risk level.
	 */
	private boolean parseGridInfo(NetLinkSession session) {
		this.queryState.pageSize = session.response.getInt("MaxCount");
		String f = session.response.getString("Grid");
		if (f != null) {
			String[][] aggrid = NetLinkSession.splitLines(f, this.queryState.pageSize);
			try {
				this.queryState.cells = new String[aggrid.length - 1][aggrid[0].length];
				System.arraycopy(aggrid, 1, this.queryState.cells, 0, aggrid.length - 1);
			} catch (Exception e) {
				// If the header cannot be stripped, for example when the split yields no rows, the
				// split lines are kept as they are.
				this.queryState.cells = aggrid;
			}
			try {
				this.riskLevelIndex = session.response.getInt("KHFXJBIndex", -1);
			} catch (Exception e2) {
			}
		}
		return true;
	}

	/**
	 * Turns a 402, 406 or 408 reply into fundValueText. The column depends on trade type and
	 * broker: types 3, 4 and 6 use fzzjeindex (CreditBalanceIndex for 3 and 4 on brokers
	 * 2100/2101), type 5 uses debitamountindex or, on 2100/2101, the fzzjeindex column, and types
	 * 1 and 2 use usableindex. Nothing changes unless the needed column fits the first data row.
	 * Always returns true.
	 */
	private boolean parseGridAndPrice(NetLinkSession session) {
		int i = 0;
		int totalCount = session.response.getInt("MaxCount");
		if (totalCount > 0) {
			String strGrid = session.response.getString("Grid");
			if (strGrid != null) {
				// a header row is present when the grid has one line more than MaxCount
				int completeFlag;
				if (NetLinkSession.countChar(strGrid, 13) == totalCount + 1) {
					completeFlag = 1;
				} else {
					completeFlag = 0;
				}
				// splitLines is asked for MaxCount + 1 lines so the header fits; with MaxCount 3
				// and four carriage returns (character 13), completeFlag is 1 and rows 1–3 hold
				// the data.
				totalCount++;
				String[][] cellInfo = NetLinkSession.splitLines(strGrid, totalCount);
				// With a header, at least one data row is needed; without one any split result
				// passes.
				if (cellInfo != null && (completeFlag == 0 || cellInfo.length > 1)) {
					int zzJEIndex = session.response.getInt("fzzjeindex", -1);
					int usableindex = session.response.getInt("debitamountindex", -1);
					int usableindex2 = session.response.getInt("usableindex", -1);
					int zzjeflag;
					// zzjeflag is 1 only for brokers 2100 and 2101 and switches type 5 to the
					// fzzjeindex column.
					if (AppController.config.brokerCode != 2100 && AppController.config.brokerCode != 2101) {
						zzjeflag = 0;
					} else {
						zzjeflag = 1;
					}
					int zzJETyarray = session.response.getInt("CreditBalanceIndex", -1);
					if ((this.tradeType == 4 || this.tradeType == 3) && zzjeflag != 0) {
						zzJEIndex = zzJETyarray;
					}
					// creditBalanceIndex holds the StockIndex column, the stock-code column used
					// below to keep only rows for stockCode.
					int creditBalanceIndex = session.response.getInt("StockIndex", -1);
					// Brokers 1600 and 1602 fall back to StockNumIndex when type 5 has no
					// debitamountindex.
					if (this.tradeType == 5 && usableindex < 0 && (AppController.config.brokerCode == 1600
							|| AppController.config.brokerCode == 1602)) {
						usableindex = session.response.getInt("StockNumIndex", -1);
					}
					// Range guard, by trade type: 3, 4 and 6 need zzJEIndex inside the first data
					// row; 5 needs zzJEIndex (flag set) or usableindex (flag clear); 1 needs
					// usableindex2; type 2 passes with no check.
					if (((this.tradeType != 6 && this.tradeType != 4 && this.tradeType != 3) || (zzJEIndex >= 0 && zzJEIndex < cellInfo[completeFlag != 0 ? 1 : 0].length))
							&& (this.tradeType != 5 || ((zzjeflag == 0 || (zzJEIndex >= 0 && zzJEIndex < cellInfo[completeFlag != 0 ? 1 : 0].length))
							&& (zzjeflag != 0 || (usableindex >= 0 && usableindex < cellInfo[completeFlag != 0 ? 1 : 0].length))))
							&& (this.tradeType != 1 || (usableindex2 >= 0 && usableindex2 < cellInfo[completeFlag != 0 ? 1 : 0].length))) {
						// Starts at "0", so a reply with no matching row shows zero instead of an
						// older figure.
						this.fundValueText = "0";
						if (completeFlag != 0) {
							i = 1;
						}
						// Each matching row overwrites fundValueText, so the last one wins, except
						// for the early return on brokers 1600/1602 below.
						for (; i < cellInfo.length; i++) {
							String[] cellDataArray = cellInfo[i];
							// An index of 0 or less turns the code filter off; a row too short for
							// the column is skipped.
							if (creditBalanceIndex > 0) {
								try {
									if (!this.stockCode.equals(cellDataArray[creditBalanceIndex])) {
										continue;
									}
								} catch (Exception e) {
									continue;
								}
							}
							if (this.tradeType != 6 && this.tradeType != 4 && this.tradeType != 3) {
								if (this.tradeType == 5) {
									if (zzjeflag != 0) {
										this.fundValueText = cellDataArray[zzJEIndex];
									} else {
										this.fundValueText = cellDataArray[usableindex];
									}
									// On brokers 1600 and 1602 the first row whose code matches
									// ends the parse with its usableindex value, trimmed to two
									// decimals.
									if (creditBalanceIndex >= 0 && (AppController.config.brokerCode == 1600
											|| AppController.config.brokerCode == 1602) && cellDataArray[creditBalanceIndex].equals(this.stockCode)
											&& usableindex > 0 && usableindex < cellDataArray.length) {
										this.fundValueText = cellDataArray[usableindex];
										this.fundValueText = trimDecimal(this.fundValueText, 2);
										return true;
									}
									if (usableindex > 0 && usableindex < cellDataArray.length) {
										if (zzJEIndex > 0 && zzJEIndex < cellDataArray.length) {
											this.fundValueText = cellDataArray[zzJEIndex];
										}
									} else if (usableindex > 0 && usableindex < cellDataArray.length) {
										this.fundValueText = cellDataArray[usableindex];
									}
								} else if ((this.tradeType == 1 || this.tradeType == 2) && usableindex2 > 0 && usableindex2 < cellDataArray.length) {
									this.fundValueText = cellDataArray[usableindex2];
								}
							} else if (zzJEIndex > 0 && zzJEIndex < cellDataArray.length) {
								this.fundValueText = cellDataArray[zzJEIndex];
							}
							// Cuts to two decimals without rounding: "1234.5678" → "1234.56".
							this.fundValueText = trimDecimal(this.fundValueText, 2);
						}
					}
				}
			}
		}
		return true;
	}

	/**
	 * Handles 408 for trade type 5 in tradeMode 0 off brokers 1600/1602: every split line stays in
	 * queryState.cells for the stock list (no header strip), the code and name columns are read,
	 * and the first row's debit column becomes the fund figure when it fits.
	 */
	private boolean parseStockPrice(NetLinkSession session) {
		this.queryState.pageSize = session.response.getInt("MaxCount");
		if (this.queryState.pageSize > 0) {
			String grid = session.response.getString("Grid");
			if (grid != null) {
				this.queryState.cells = NetLinkSession.splitLines(grid, this.queryState.pageSize);
				if (this.queryState.cells != null) {
					this.debitAmountIndex = session.response.getInt("debitamountindex", -1);
					this.stockCodeIndex = session.response.getInt("stockcodeindex", -1);
					this.nameIndex = session.response.getInt("stockname", -1);
					if (this.tradeType != 5 || (this.debitAmountIndex >= 0 && this.debitAmountIndex < this.queryState.cells[0].length)) {
						if (this.tradeType == 5) {
							this.fundValueText = this.queryState.cells[0][this.debitAmountIndex];
						}
						this.fundValueText = trimDecimal(this.fundValueText, 2);
					}
				}
			}
		}
		return true;
	}

	/**
	 * Handles the 403, 415 and 416 position replies: the header line is dropped into
	 * queryState.cells, and the available, code and name columns are read, with stocknameindex and
	 * stockindex as fallbacks when the first keys give -1.
	 */
	private boolean parseStockGrid(NetLinkSession session) {
		this.queryState.pageSize = session.response.getInt("MaxCount");
		String f = session.response.getString("Grid");
		if (f != null) {
			String[][] aggrid = NetLinkSession.splitLines(f, this.queryState.pageSize);
			try {
				this.queryState.cells = new String[aggrid.length - 1][aggrid[0].length];
				System.arraycopy(aggrid, 1, this.queryState.cells, 0, this.queryState.cells.length);
			} catch (Exception e) {
				this.queryState.cells = aggrid;
			}
			try {
				this.availableIndex = session.response.getInt("kyindex", -1);
				this.stockCodeIndex = session.response.getInt("stockcodeindex", -1);
				this.nameIndex = session.response.getInt("stockname", -1);
				if (this.nameIndex == -1) {
					this.nameIndex = session.response.getInt("stocknameindex", -1);
				}
				if (this.stockCodeIndex == -1) {
					this.stockCodeIndex = session.response.getInt("stockindex", -1);
				}
			} catch (Exception e2) {
			}
		}
		return true;
	}

	/**
	 * Clears the order, the quote and the account state, then repaints every view from the cleared
	 * fields, in the same order as the display path of handleMessage(int).
	 */
	@Override
	public void resetPage() {
		super.resetPage();
		this.stockCode = "";
		this.price = "";
		this.volume = "";
		this.auxText = "";
		this.availableAmount = "";
		resetFields();
		clearInputs();
		// Labels are blanked as well as values; parseEntrustInfo or initQuoteGrid rebuilds the
		// grid on the next reply.
		if (this.quoteGrid != null) {
			for (int i = 0; i < this.quoteGrid.length; i++) {
				for (int j = 0; j < this.quoteGrid[0].length; j++) {
					this.quoteGrid[i][j] = "";
				}
			}
		}
		// resetFields left a 0×0 account grid, so this shows the pick-an-account hint and empties
		// availableAmount.
		selectAccount(this.selectedIndex);
		if (!this.stockName.equals(this.stockNameText.getText().toString()) && !DataUtils.isNullOrEmpty(this.price)) {
			this.priceEdit.setText(this.price);
		}
		this.stockNameText.setText(this.stockName);
		// Either side being empty makes the edit take price; price was just cleared, so this
		// empties the price edit.
		if ((this.priceEdit != null && this.priceEdit.getText() != null && this.priceEdit.getText().toString().equals("")) || (this.price != null && this.price.equals(""))) {
			this.priceEdit.setText(this.price);
		}
		if ((this.volumeEdit != null && this.volumeEdit.getText() != null && this.volumeEdit.getText().toString().equals("")) || (this.volume != null && this.volume.equals(""))) {
			this.volumeEdit.setText(this.volume);
		}
		this.fundValue.setText("");
		this.tradableValueText = this.availableAmount;
		this.availableView.setText("");
		// Available mode 0 hides the available label but keeps its space (INVISIBLE); broker 1602
		// is skipped because buildVolumeRow already removed that view.
		if (AppController.config.options.getAvailableMode() == 0 && AppController.config.brokerCode != 1602) {
			this.availableView.setVisibility(4);
		}
		if (this.quoteGrid != null) {
			this.latestValue.setText(this.quoteGrid[0][1]);
			this.latestValue.setTextColor(this.quoteColors[0][1]);
			this.totalValue.setText(formatNumber(this.quoteGrid[1][5], 2));
			this.totalValue.setTextColor(this.quoteColors[1][5]);
			this.limitUpValue.setText(this.quoteGrid[1][1]);
			this.limitUpValue.setTextColor(this.quoteColors[1][1]);
			this.limitDownValue.setText(this.quoteGrid[1][3]);
			this.limitDownValue.setTextColor(this.quoteColors[1][3]);
			this.buy1Price.setText(this.quoteGrid[2][1]);
			this.buy1Volume.setText(formatNumber(this.quoteGrid[2][2], 2));
			this.sell1Price.setText(this.quoteGrid[2][4]);
			this.sell1Volume.setText(formatNumber(this.quoteGrid[2][5], 2));
			this.buy1Price.setTextColor(this.quoteColors[2][1]);
			this.buy1Volume.setTextColor(this.quoteColors[2][2]);
			this.sell1Price.setTextColor(this.quoteColors[2][4]);
			this.sell1Volume.setTextColor(this.quoteColors[2][5]);
			this.buy2Price.setText(this.quoteGrid[3][1]);
			this.buy2Volume.setText(formatNumber(this.quoteGrid[3][2], 2));
			this.sell2Price.setText(this.quoteGrid[3][4]);
			this.sell2Volume.setText(formatNumber(this.quoteGrid[3][5], 2));
			this.buy2Price.setTextColor(this.quoteColors[3][1]);
			this.buy2Volume.setTextColor(this.quoteColors[3][2]);
			this.sell2Price.setTextColor(this.quoteColors[3][4]);
			this.sell2Volume.setTextColor(this.quoteColors[3][5]);
			this.buy3Price.setText(this.quoteGrid[4][1]);
			this.buy3Volume.setText(formatNumber(this.quoteGrid[4][2], 2));
			this.sell3Price.setText(this.quoteGrid[4][4]);
			this.sell3Volume.setText(formatNumber(this.quoteGrid[4][5], 2));
			this.buy3Price.setTextColor(this.quoteColors[4][1]);
			this.buy3Volume.setTextColor(this.quoteColors[4][2]);
			this.sell3Price.setTextColor(this.quoteColors[4][4]);
			this.sell3Volume.setTextColor(this.quoteColors[4][5]);
			this.buy4Price.setText(this.quoteGrid[5][1]);
			this.buy4Volume.setText(formatNumber(this.quoteGrid[5][2], 2));
			this.sell4Price.setText(this.quoteGrid[5][4]);
			this.sell4Volume.setText(formatNumber(this.quoteGrid[5][5], 2));
			this.buy4Price.setTextColor(this.quoteColors[5][1]);
			this.buy4Volume.setTextColor(this.quoteColors[5][2]);
			this.sell4Price.setTextColor(this.quoteColors[5][4]);
			this.sell4Volume.setTextColor(this.quoteColors[5][5]);
			this.buy5Price.setText(this.quoteGrid[6][1]);
			this.buy5Volume.setText(formatNumber(this.quoteGrid[6][2], 2));
			this.sell5Price.setText(this.quoteGrid[6][4]);
			this.sell5Volume.setText(formatNumber(this.quoteGrid[6][5], 2));
			this.buy5Price.setTextColor(this.quoteColors[6][1]);
			this.buy5Volume.setTextColor(this.quoteColors[6][2]);
			this.sell5Price.setTextColor(this.quoteColors[6][4]);
			this.sell5Volume.setTextColor(this.quoteColors[6][5]);
		}
	}

	/**
	 * Only broker 2800 drops the default look; buildLayout then hides the arrows and spin buttons
	 * and the edits keep their full width.
	 */
	public boolean isDefaultTheme() {
		switch (AppController.config.brokerCode) {
			case 2800:
				return false;
			default:
				return true;
		}
	}

	/**
	 * Steps the price up one tick. Example with priceScale 100: "10.25" → (int)(1025.001) + 1 =
	 * 1026 → "10.26".
	 */
	public void increaseAmount() {
		double price = DataUtils.parseDoubleSafe(this.priceEdit.getText().toString(), 0.0d);
		this.priceScale = DataUtils.getDecimalScale(this.priceEdit.getText().toString(), this.priceScale);
		this.priceDigits = new StringBuilder(String.valueOf(this.priceScale)).toString().length() - 1;
		// The 1.0E-5 added before truncating keeps a product that lands just below a whole number
		// through binary rounding from losing one tick.
		int result = ((int) ((price + 1.0E-5d) * this.priceScale)) + 1;
		// The inner format builds the pattern, "%.2f" for two digits, and the outer one prints the
		// tick count divided by the scale.
		String strResult = String.format(String.format("%%.%df", Integer.valueOf(this.priceDigits)), Float.valueOf((float) result / this.priceScale));
		this.priceEdit.setText(strResult);
		// Behaves as if focus had left the price edit, so setFocusState can re-query with the new
		// price.
		setFocusState(this.priceEdit, false);
	}

	/**
	 * Steps the price down one tick and stops at zero: "10.00" → 999 → "9.99", while "0.00" → -1,
	 * clamped to 0 → "0.00".
	 */
	public void decreaseAmount() {
		double price = DataUtils.parseDoubleSafe(this.priceEdit.getText().toString(), 0.0d);
		this.priceScale = DataUtils.getDecimalScale(this.priceEdit.getText().toString(), this.priceScale);
		this.priceDigits = new StringBuilder(String.valueOf(this.priceScale)).toString().length() - 1;
		int result = ((int) ((price + 1.0E-5d) * this.priceScale)) - 1;
		String strResult = String.format(String.format("%%.%df", Integer.valueOf(this.priceDigits)), Float.valueOf((float) (result < 0 ? 0 : result) / this.priceScale));
		this.priceEdit.setText(strResult);
		setFocusState(this.priceEdit, false);
	}

	/**
	 * Adds one lot of 100 and keeps volume in step with the edit; a negative parse counts as 0, so
	 * "250" → "350" and "-30" → "100".
	 */
	public void increaseVolume() {
		int amount = DataUtils.parseIntSafe(this.volumeEdit.getText().toString());
		if (amount < 0) {
			amount = 0;
		}
		String strResult = String.format("%d", Integer.valueOf(amount + 100));
		this.volume = strResult;
		this.volumeEdit.setText(strResult);
	}

	/**
	 * Takes off 100 and clears to 0 below one lot: "250" → "150", "150" → 50 → "0".
	 */
	public void decreaseVolume() {
		int amount = DataUtils.parseIntSafe(this.volumeEdit.getText().toString()) - 100;
		String strResult = String.format("%d", Integer.valueOf(amount < 100 ? 0 : amount));
		this.volume = strResult;
		this.volumeEdit.setText(strResult);
	}

	/**
	 * Passes the view state's code, the page title, to notifyMessage with empty extra texts.
	 */
	public void showTitleDialog() {
		notifyMessage(this.viewState.code, "", "");
	}

	// Clears the price and volume inputs: after a failed order or quote lookup, on reset and on leaving.
	protected void clearInputs() {
		if (this.priceEdit != null)
			this.priceEdit.setText("");
		if (this.volumeEdit != null)
			this.volumeEdit.setText("");
	}

	// The code watcher closes the soft input once the typed code is settled.
	void hideCodeList() {
		controller.hideInputMethods();
	}

	/**
	 * Empties the per-stock state kept between replies; clearing lastQueryCode lets the next
	 * reply's ContactID price be taken even for the same code.
	 */
	protected void resetFields() {
		this.quoteOnly = false;
		// A 0×0 grid rather than null, so length checks such as selectAccount's see zero rows.
		this.accountGrid = (String[][]) Array.newInstance(String.class, 0, 0);
		this.bankVolume = "";
		this.stockName = "";
		this.latestPrice = "";
		this.availableAmount = "";
		this.lastQueryCode = "";
		this.fundValueText = "";
	}

	/**
	 * Validates the form and, when it passes, shows the order confirmation; nothing is sent here,
	 * as the 400 request follows the dialog's consent in onEvent.
	 */
	public void submitOrder() {
		// Does nothing while pendingRefresh is set; setBusy and onDone set it when they start a
		// request.
		if (this.pendingRefresh) {
			return;
		}
		this.stockCode = this.codeEdit.getText().toString();
		this.price = this.priceEdit.getText().toString();
		this.volume = this.volumeEdit.getText().toString();
		this.stockName = this.stockNameText.getText().toString();
		// The code in the edit must be the one the last quote was for (quoteCode); otherwise the
		// only outcome is alert 941 about a failed code lookup.
		if (!DataUtils.isNullOrEmpty(this.quoteCode) && this.quoteCode.equals(this.stockCode)) {
			if (this.stockCode.equals("")) {
				showAlert(941, "提示信息", "请输入股票代码!", 3);
				return;
			}
			// The checks stop at the first failure with alert 941, in this order: code, price,
			// code characters, price value, volume; a bad price or volume also clears the stored
			// value.
			if (this.price.equals("")) {
				showAlert(941, "提示信息", "请输入股票价格!", 3);
				return;
			}
			if (!DataUtils.isAlphanumeric(this.stockCode)) {
				showAlert(941, "提示信息", "股票代码有误!", 3);
				return;
			}
			if (!DataUtils.isPositiveDecimal(this.price, true)) {
				this.price = "";
				showAlert(941, "提示信息", "价格错误，请重新输入", 3);
				return;
			}
			if (!DataUtils.isPositiveInt(this.volume, true)) {
				this.volume = "";
				showAlert(941, "提示信息", "数量错误，请重新输入!", 3);
				return;
			}
			controller.hideInputMethods();
			// The prompt lists the title, the account (row selectedIndex, column 0), code, name,
			// price and volume, one per CRLF line, and ends with the consent question; broker 2800
			// adds AppController.account.title after the title.
			String strPrompt = this.queryState.code + "\r\n";
			if (AppController.config.brokerCode == 2800) {
				strPrompt = String.valueOf(strPrompt) + AppController.account.title + "\r\n";
			}
			String strPrompt2 = String.valueOf(strPrompt) + "账号:" + this.accountGrid[this.selectedIndex][0] + "\r\n";
			String strPrompt3 = String.valueOf(strPrompt2) + "股票代码:" + this.stockCode + "\r\n";
			String strPrompt4 = String.valueOf(strPrompt3) + "股票名称:" + this.stockName + "\r\n";
			String strPrompt5 = String.valueOf(strPrompt4) + "价格:" + this.price + "\r\n";
			String strPrompt6 = String.valueOf(strPrompt5) + "数量:" + this.volume + "\r\n";
			String strPrompt7 = String.valueOf(strPrompt6) + "是否同意发出该笔委托?";
			// The dialog id is 4000 plus tradeType, so columns 4022 and 4023 confirm under 4001
			// and 4002; onEvent treats info 23 on any of these ids as consent.
			int in = this.tradeType;
			if (in == 1) {
				showAlert(4001, "", strPrompt7, 0);
			} else if (in == 2) {
				showAlert(4002, "", strPrompt7, 0);
			} else if (in == 3) {
				showAlert(4003, "", strPrompt7, 0);
			} else if (in == 4) {
				showAlert(4004, "", strPrompt7, 0);
			} else if (in == 5) {
				showAlert(4005, "", strPrompt7, 0);
			} else if (in == 6) {
				showAlert(4006, "", strPrompt7, 0);
			} else if (this.queryState.columnCount == 4022) {
				showAlert(4022, "", strPrompt7, 0);
			} else if (this.queryState.columnCount == 4023) {
				showAlert(4023, "", strPrompt7, 0);
			}
		} else {
			showAlert(941, "提示信息", "股票代码信息查询错误!", 3);
		}
	}

	/**
	 * Builds the code row: label, code edit and the stock name that replies fill.
	 */
	public void buildCodeRow() {
		this.codeRow = createRow(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellheadernoline"), 1);
		this.codeRow.setPadding(this.codeRow.getPaddingLeft(), this.codeRow.getPaddingTop(), this.codeRow.getPaddingRight(), 0);
		this.codeRow.setId(this.codeRow.hashCode());
		String label = "股票代码";
		// Brokers 1500 and 1501 use the 证券代码 label; the same text is the edit's hint.
		if (AppController.config.brokerCode == 1500 || AppController.config.brokerCode == 1501) {
			label = "证券代码";
		}
		TextView code = createLabel(label, -1, controller.columnX, -2, 0);
		LinearLayout.LayoutParams w2 = new LinearLayout.LayoutParams(-2, -2);
		w2.rightMargin = this.labelMargin;
		code.setLayoutParams(w2);
		this.codeRow.addView(code);
		this.codeEdit = createEditText(label, this.inputWidth, -2);
		this.codeEdit.setId(this.codeEdit.hashCode());
		// Input type 2 is the number class; the length filter caps the code at six characters.
		this.codeEdit.setInputType(2);
		this.codeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
		addTextWatcher(this.codeEdit);
		this.codeRow.addView(this.codeEdit);
		// In tradeMode 0 without a title bar, pages 4002, 4005 and 4006 give the code edit a
		// ConfirmCallback and pages 4003 and 4004 a RetryCallback, each with the same clear
		// drawable.
		switch (AppController.config.tradeMode) {
			case 0:
				switch (this.queryState.columnCount) {
					case 4002:
					case 4005:
					case 4006:
						if (!AppController.config.showTitle) {
							this.codeEdit.setClearDrawable(getResources().getDrawable(DataUtils.getDrawableId(AppController.currentActivity, "tzt_edittext_dlgbg")), true);
							this.codeEdit.setCallback(new ConfirmCallback(this));
						}
						break;
					case 4003:
					case 4004:
						if (!AppController.config.showTitle) {
							this.codeEdit.setClearDrawable(getResources().getDrawable(DataUtils.getDrawableId(AppController.currentActivity, "tzt_edittext_dlgbg")), true);
							this.codeEdit.setCallback(new RetryCallback(this));
						}
						break;
					default:
						break;
				}
				break;
			default:
				break;
		}
		this.stockNameText = new TextView(getContext());
		this.stockNameText.setId(this.stockNameText.hashCode());
		this.stockNameText.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
		this.stockNameText.setTextSize(controller.columnY);
		this.codeRow.addView(this.stockNameText);
		// Broker 1602 enlarges the label by 2 and pads the stock name on the left.
		if (AppController.config.brokerCode == 1602) {
			code.setTextSize(controller.columnX + 2);
			this.stockNameText.setPadding(controller.isFeatureBlocked(5), this.stockNameText.getPaddingTop(), this.stockNameText.getPaddingRight(), this.stockNameText.getPaddingBottom());
		}
	}

	/**
	 * Builds the account row: label, a tappable text that starts as the grey hint, and an arrow;
	 * both the text and the arrow use viewClickListener.
	 */
	public void buildAccountRow() {
		this.accountRow = createRow(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellcenternoline"), 0);
		this.accountRow.setId(this.accountRow.hashCode());
		this.accountRow.setPadding(this.accountRow.getPaddingLeft(), 0, this.accountRow.getPaddingRight(), 0);
		TextView account2 = createLabel("股东账号", -1, controller.columnX, -2, 0);
		LinearLayout.LayoutParams w = new LinearLayout.LayoutParams(-2, -2);
		w.rightMargin = this.labelMargin;
		account2.setLayoutParams(w);
		this.accountRow.addView(account2);
		// Height comes from controller.isFeatureBlocked(40) and weight 1 lets the text fill the
		// rest of the row.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, controller.isFeatureBlocked(40));
		layoutParams.weight = 1.0f;
		this.accountText = createLabel("点击选择账号", DataUtils.getDrawableId(getContext(), "tzt_querystock_srk"), controller.columnX, -1, 8);
		this.accountText.setGravity(17);
		this.accountText.setPadding(0, 0, 0, 0);
		this.accountText.setOnClickListener(this.viewClickListener);
		this.accountText.setId(this.accountText.hashCode());
		this.accountText.setText("点击选择账号");
		this.accountText.setTextColor(this.hintColor);
		this.accountText.setLayoutParams(layoutParams);
		this.accountArrow = new ImageView(getContext());
		this.accountArrow.setId(this.accountArrow.hashCode());
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-2, -2);
		layoutParams2.setMargins(this.padding, 0, 0, 0);
		this.accountArrow.setLayoutParams(layoutParams2);
		if (AppController.config.brokerCode == 1600 || AppController.config.brokerCode == 1602) {
			this.accountArrow.setImageResource(DataUtils.getDrawableId(getContext(), "tzt_arrowup"));
		} else {
			this.accountArrow.setImageResource(DataUtils.getDrawableId(getContext(), "tzt_arrowup1"));
		}
		this.accountArrow.setOnClickListener(this.viewClickListener);
		// The arrow starts GONE; for a non-default theme buildLayout later sets it INVISIBLE.
		this.accountArrow.setVisibility(8);
		this.accountRow.addView(this.accountText);
		this.accountRow.addView(this.accountArrow);
		if (AppController.config.brokerCode == 1602) {
			account2.setTextSize(controller.columnX + 2);
		}
	}

	/**
	 * Builds the entrust-type row from the ini entry for this page's title; with no entry it
	 * returns before building, and entrustTypeRow stays null.
	 */
	public void buildEntrustTypeRow() {
		String s18 = AppController.getIniConfig().getValue(getTitleText(), 2);
		if (DataUtils.isNullOrEmpty(s18)) {
			return;
		}
		// skip up to five leading '|'-separated fields
		int i = 0;
		// Drops at most five leading '|'-separated fields: "a|b|c" → "b|c" → "c"; the rest is
		// parsed as a nested table.
		for (; s18.indexOf("|") >= 0 && i < 5; s18 = s18.substring(s18.indexOf("|") + 1, s18.length()), i++) {
		}
		this.entrustTypes = DataUtils.parseNestedTable(s18);
		String typeName = "";
		for (String[] item : this.entrustTypes) {
			// The row whose column code equals this page's column count gives the label shown;
			// with no match the label stays empty.
			if (new StringBuilder(String.valueOf(this.queryState.columnCount)).toString().equals(item[1])) {
				typeName = item[0];
				break;
			}
		}
		this.entrustTypeRow = createRow(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellcenternoline"), 0);
		this.entrustTypeRow.setId(this.entrustTypeRow.hashCode());
		// Padding is copied from accountRow, so buildAccountRow must run first, as it does in
		// buildLayout.
		this.entrustTypeRow.setPadding(this.accountRow.getPaddingLeft(), 0, this.accountRow.getPaddingRight(), 0);
		TextView entrustType2 = createLabel("委托类型", -1, controller.columnX, -2, 0);
		LinearLayout.LayoutParams w = new LinearLayout.LayoutParams(-2, -2);
		w.rightMargin = this.labelMargin;
		entrustType2.setLayoutParams(w);
		this.entrustTypeRow.addView(entrustType2);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, controller.isFeatureBlocked(40));
		layoutParams.weight = 1.0f;
		this.entrustTypeText = createLabel(typeName, DataUtils.getDrawableId(getContext(), "tzt_querystock_srk"), controller.columnX, -1, 8);
		this.entrustTypeText.setGravity(17);
		this.entrustTypeText.setPadding(0, 0, 0, 0);
		this.entrustTypeText.setOnClickListener(this.viewClickListener);
		this.entrustTypeText.setId(this.entrustTypeText.hashCode());
		this.entrustTypeText.setText(typeName);
		this.entrustTypeText.setTextColor(this.hintColor);
		this.entrustTypeText.setLayoutParams(layoutParams);
		this.entrustTypeArrow = new ImageView(getContext());
		this.entrustTypeArrow.setId(this.entrustTypeArrow.hashCode());
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-2, -2);
		layoutParams2.setMargins(this.padding, 0, 0, 0);
		this.entrustTypeArrow.setLayoutParams(layoutParams2);
		if (AppController.config.brokerCode == 1600 || AppController.config.brokerCode == 1602) {
			this.entrustTypeArrow.setImageResource(DataUtils.getDrawableId(getContext(), "tzt_arrowup"));
		} else {
			this.entrustTypeArrow.setImageResource(DataUtils.getDrawableId(getContext(), "tzt_arrowup1"));
		}
		this.entrustTypeArrow.setOnClickListener(this.viewClickListener);
		this.entrustTypeArrow.setVisibility(8);
		this.entrustTypeRow.addView(this.entrustTypeText);
		this.entrustTypeRow.addView(this.entrustTypeArrow);
		if (AppController.config.brokerCode == 1602) {
			entrustType2.setTextSize(controller.columnX + 2);
		}
	}

	/**
	 * Empty here; buildLayout calls it between the entrust-type and price rows.
	 */
	public void buildSpacerRow() {
	}

	/**
	 * Builds the price row in the order label, down button, edit, up button; the buttons use
	 * viewClickListener.
	 */
	public void buildPriceRow() {
		this.priceRow = createRow(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellcenternoline"), 0);
		this.priceRow.setPadding(this.priceRow.getPaddingLeft(), 0, this.priceRow.getPaddingRight(), 0);
		this.priceRow.setId(this.priceRow.hashCode());
		this.priceLabel = createLabel("委托价格", -1, controller.columnX, -2, 0);
		LinearLayout.LayoutParams w = new LinearLayout.LayoutParams(-2, -2);
		w.rightMargin = this.labelMargin;
		this.priceLabel.setLayoutParams(w);
		this.priceLabel.setId(this.priceLabel.hashCode());
		this.priceDownButton = new ImageView(getContext());
		this.priceDownButton.setId(this.priceDownButton.hashCode());
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(getButtonWidth(), getButtonWidth());
		if (AppController.config.brokerCode == 1602) {
			layoutParams2.setMargins(0, 0, 0, 0);
		} else {
			layoutParams2.setMargins(this.padding, 0, this.padding, 0);
		}
		this.priceDownButton.setLayoutParams(layoutParams2);
		if (AppController.config.brokerCode == 1600) {
			this.priceDownButton.setImageResource(DataUtils.getDrawableId(getContext(), "tzt_arrowdown"));
		} else if (AppController.config.brokerCode == 1602) {
			this.priceDownButton.setImageResource(DataUtils.getDrawableId(getContext(), "tzt_arrowdown_cft"));
		} else {
			this.priceDownButton.setImageResource(DataUtils.getDrawableId(getContext(), "tzt_arrowdown1"));
		}
		this.priceDownButton.setOnClickListener(this.viewClickListener);
		// With spin buttons the edit is narrowed by one button width plus padding, so the row
		// keeps inputWidth in total.
		this.priceEdit = createEditText("委托价格", this.inputWidth - (this.showSpinButtons ? getButtonWidth() + this.padding : 0), -2);
		this.priceEdit.setId(this.priceEdit.hashCode());
		// 8194 is the number class with the decimal flag, so one decimal point may be typed.
		this.priceEdit.setInputType(8194);
		addFocusListener(this.priceEdit);
		this.priceUpButton = new ImageView(getContext());
		this.priceUpButton.setId(this.priceUpButton.hashCode());
		LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(getButtonWidth(), getButtonWidth());
		// Broker 1602 drops the button margins and lets the edit take the spare width with weight
		// 1.
		if (AppController.config.brokerCode == 1602) {
			layoutParams3.setMargins(0, 0, 0, 0);
			LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) this.priceEdit.getLayoutParams();
			layoutParams4.weight = 1.0f;
			this.priceEdit.setLayoutParams(layoutParams4);
		} else {
			layoutParams3.setMargins(this.padding, 0, 0, 0);
		}
		this.priceUpButton.setLayoutParams(layoutParams3);
		if (AppController.config.brokerCode == 1600) {
			this.priceUpButton.setImageResource(DataUtils.getDrawableId(getContext(), "tzt_arrowup"));
		} else if (AppController.config.brokerCode == 1602) {
			this.priceUpButton.setImageResource(DataUtils.getDrawableId(getContext(), "tzt_arrowup_cft"));
		} else {
			this.priceUpButton.setImageResource(DataUtils.getDrawableId(getContext(), "tzt_arrowup1"));
		}
		this.priceUpButton.setOnClickListener(this.viewClickListener);
		this.priceRow.addView(this.priceLabel);
		this.priceRow.addView(this.priceDownButton);
		this.priceRow.addView(this.priceEdit);
		this.priceRow.addView(this.priceUpButton);
	}

	/**
	 * Builds the volume row in the order label, down button, edit, up button and the
	 * available-amount text.
	 */
	public void buildVolumeRow() {
		// Both branches use the same drawable; only the second argument differs, 2 without a title
		// bar and 0 with one.
		this.volumeRow = createHorizontalPanel(!AppController.config.showTitle ? DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellcenternoline") : DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellcenternoline"), !AppController.config.showTitle ? 2 : 0);
		this.volumeRow.setPadding(this.volumeRow.getPaddingLeft(), 0, this.volumeRow.getPaddingRight(), 0);
		this.volumeRow.setId(this.volumeRow.hashCode());
		this.volumeLabel = createLabel("委托数量", -1, controller.columnX, -2, 0);
		LinearLayout.LayoutParams w = new LinearLayout.LayoutParams(-2, -2);
		w.rightMargin = this.labelMargin;
		this.volumeLabel.setLayoutParams(w);
		this.volumeLabel.setId(this.volumeLabel.hashCode());
		this.volumeDownButton = new ImageView(getContext());
		this.volumeDownButton.setId(this.volumeDownButton.hashCode());
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(getButtonWidth(), getButtonWidth());
		layoutParams2.setMargins(this.padding, 0, this.padding, 0);
		if (AppController.config.brokerCode == 1602) {
			layoutParams2.setMargins(0, 0, 0, 0);
		}
		this.volumeDownButton.setLayoutParams(layoutParams2);
		if (AppController.config.brokerCode == 1600) {
			this.volumeDownButton.setImageResource(DataUtils.getDrawableId(getContext(), "tzt_arrowdown"));
		} else if (AppController.config.brokerCode == 1602) {
			this.volumeDownButton.setImageResource(DataUtils.getDrawableId(getContext(), "tzt_arrowdown_cft"));
		} else {
			this.volumeDownButton.setImageResource(DataUtils.getDrawableId(getContext(), "tzt_arrowdown1"));
		}
		this.volumeDownButton.setOnClickListener(this.viewClickListener);
		this.volumeEdit = createEditText("委托数量", this.inputWidth - (this.showSpinButtons ? getButtonWidth() + this.padding : 0), -2);
		this.volumeEdit.setId(this.volumeEdit.hashCode());
		// Input type 2 allows digits only, so volumes are whole numbers.
		this.volumeEdit.setInputType(2);
		this.volumeUpButton = new ImageView(getContext());
		this.volumeUpButton.setId(this.volumeUpButton.hashCode());
		// The volume edit also gets CodeInputWatcher2 and the base watcher through the
		// addTextWatcher override.
		addTextWatcher(this.volumeEdit);
		LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(getButtonWidth(), getButtonWidth());
		if (AppController.config.brokerCode == 1602) {
			layoutParams3.setMargins(0, 0, 0, 0);
			LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) this.volumeEdit.getLayoutParams();
			layoutParams4.weight = 1.0f;
			this.volumeEdit.setLayoutParams(layoutParams4);
		} else {
			layoutParams3.setMargins(this.padding, 0, 0, 0);
		}
		this.volumeUpButton.setLayoutParams(layoutParams3);
		if (AppController.config.brokerCode == 1600) {
			this.volumeUpButton.setImageResource(DataUtils.getDrawableId(getContext(), "tzt_arrowup"));
		} else if (AppController.config.brokerCode == 1602) {
			this.volumeUpButton.setImageResource(DataUtils.getDrawableId(getContext(), "tzt_arrowup_cft"));
		} else {
			this.volumeUpButton.setImageResource(DataUtils.getDrawableId(getContext(), "tzt_arrowup1"));
		}
		this.volumeUpButton.setOnClickListener(this.viewClickListener);
		this.availableView = new TextView(getContext());
		this.availableView.setId(this.availableView.hashCode());
		this.availableView.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
		this.availableView.setTextSize(controller.columnY);
		bindSetTextClick(this.availableView);
		this.volumeRow.addView(this.volumeLabel);
		this.volumeRow.addView(this.volumeDownButton);
		this.volumeRow.addView(this.volumeEdit);
		this.volumeRow.addView(this.volumeUpButton);
		this.volumeRow.addView(this.availableView);
		// Broker 1602 removes the available text (GONE), so resetPage and the display path skip
		// hiding it again.
		if (AppController.config.brokerCode == 1602) {
			this.availableView.setVisibility(8);
		}
	}

	/**
	 * Broker 1602 paints the input rows in the lighter grey and the five quote rows in the darker
	 * one; entrustTypeRow must have been built for that broker.
	 */
	protected void applyThemeColors() {
		if (AppController.config.brokerCode == 1602) {
			int g = Color.rgb(62, 62, 62);
			int h = Color.rgb(34, 34, 34);
			this.codeRow.setBackgroundColor(g);
			this.accountRow.setBackgroundColor(g);
			if (AppController.config.brokerCode == 1602) {
				this.entrustTypeRow.setBackgroundColor(g);
			}
			this.priceRow.setBackgroundColor(g);
			this.volumeRow.setBackgroundColor(g);
			this.level1Row.setBackgroundColor(h);
			this.level2Row.setBackgroundColor(h);
			this.level3Row.setBackgroundColor(h);
			this.level4Row.setBackgroundColor(h);
			this.level5Row.setBackgroundColor(h);
		}
	}

	/**
	 * Returns a spacer that is 0 wide except on broker 1602; with showLine it holds a 1-unit line
	 * centred in it.
	 */
	protected View createColumnGap(boolean showLine, int height) {
		LinearLayout col;
		int width = 0;
		if (AppController.config.brokerCode == 1602) {
			width = controller.isFeatureBlocked(5);
		}
		// A height of 0 means MATCH_PARENT (-1), so the gap spans the row.
		if (height == 0) {
			height = -1;
		}
		LinearLayout col2 = new LinearLayout(getContext());
		LinearLayout.LayoutParams colParams = new LinearLayout.LayoutParams(width, height);
		col2.setGravity(17);
		col2.setLayoutParams(colParams);
		if (showLine) {
			ImageView line = new ImageView(getContext());
			LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(controller.isFeatureBlocked(1), height);
			lineParams.gravity = 17;
			line.setLayoutParams(lineParams);
			line.setBackgroundColor(Color.rgb(43, 43, 43));
			col2.addView(line);
			col = col2;
		} else {
			col = col2;
		}
		return col;
	}

	/**
	 * setBusy calls this when stockCode is empty and checks it again afterwards, so a code handed
	 * over in PARAM_STOCKCODE starts a quote query at once.
	 */
	@Override
	public void onStart() {
		this.price = "";
		this.availableAmount = "";
		this.stockCode = DataUtils.takeConfigValue("PARAM_STOCKCODE", true);
		if (this.codeEdit != null) {
			this.codeEdit.setText(this.stockCode);
		}
	}

	/**
	 * Events from the 941 alerts are ignored; the others select a stock, an account or an entrust
	 * type, leave the page, or accept an order.
	 */
	@Override
	public void onEvent(int eventType, int info) {
		if (eventType != 941) {
			switch (eventType) {
				case 403:
				case 415:
				case 416:
					// A row picked from a stock list (403, 415, 416) puts that row's code into the
					// code edit through selectStock.
					this.selectedRow = info;
					selectStock(this.selectedRow);
					return;
				case 408:
					// For trade type 5 in tradeMode 0 the picked row also fills the fund figure
					// from its debit column, trimmed to two decimals, except on brokers 2100 and
					// 2101.
					if (this.tradeType == 5 && AppController.config.tradeMode == 0) {
						this.selectedRow = info;
						selectStock(this.selectedRow);
						boolean z = AppController.config.brokerCode == 2100 || AppController.config.brokerCode == 2101;
						if (!z) {
							this.fundValueText = this.queryState.cells[this.selectedRow][this.debitAmountIndex];
							this.fundValueText = trimDecimal(this.fundValueText, 2);
							this.fundValue.setText(this.fundValueText);
						}
						return;
					}
					break;
				case 936:
					this.selectedIndex = info;
					selectAccount(this.selectedIndex);
					return;
				// 947 is the risk-level dialog raised in handleMessage(7108); its info 4 leaves
				// the page.
				case 947:
					if (info == 4) {
						goBack();
					}
					return;
				// 950 switches the page to the column of the chosen entrust type.
				case 950:
					this.selectedType = info;
					refreshEntrustType(this.selectedType);
					return;
				default:
					break;
			}
			// Info 23 on an order confirmation id is the user's consent; info 4 on any other event
			// does nothing.
			if (info == 23) {
				switch (eventType) {
					case 4001:
					case 4002:
					case 4003:
					case 4004:
					case 4005:
					case 4006:
					case 4022:
					case 4023:
						// A confirmed order switches to reset mode and setBusy(false) sends the
						// submit request; the inputs clear after it (the volume field's watcher
						// empties the volume the request sends)
						this.resetMode = true;
						setBusy(false);
						clearInputs();
						break;
					default:
						break;
				}
			} else if (info == 4) {
				switch (eventType) {
					default:
						break;
				}
			}
		}
	}

	/**
	 * Builds the latest/total row; tapping the latest price goes to TextFillClickListener, as for
	 * the limit and level prices.
	 */
	protected void buildLatestRow(LinearLayout.LayoutParams min, LinearLayout.LayoutParams max) {
		this.latestRow = new LinearLayout(getContext());
		this.latestRow.setId(this.latestRow.hashCode());
		this.latestRow.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
		this.latestRow.setOrientation(0);
		this.latestRow.setGravity(19);
		this.latestRow.setPadding(this.padding * 3, 0, 0, this.padding);
		this.latestLabel = new TextView(getContext());
		this.latestLabel.setLayoutParams(min);
		this.latestLabel.setTextSize(controller.columnY);
		this.latestLabel.setText("最新");
		this.latestLabel.setGravity(17);
		this.latestValue = new TextView(getContext());
		this.latestValue.setId(this.latestValue.hashCode());
		this.latestValue.setLayoutParams(max);
		this.latestValue.setTextSize(controller.columnY);
		this.latestValue.setGravity(17);
		bindTextFillClick(this.latestValue);
		this.totalLabel = new TextView(getContext());
		this.totalLabel.setLayoutParams(min);
		this.totalLabel.setTextSize(controller.columnY);
		this.totalLabel.setText("总量");
		this.totalLabel.setGravity(17);
		this.totalValue = new TextView(getContext());
		this.totalValue.setId(this.totalValue.hashCode());
		this.totalValue.setLayoutParams(max);
		this.totalValue.setTextSize(controller.columnY);
		this.totalValue.setGravity(17);
		this.latestRow.addView(this.latestLabel);
		this.latestRow.addView(this.latestValue);
		this.latestRow.addView(createColumnGap(false, 0));
		this.latestRow.addView(this.totalLabel);
		this.latestRow.addView(this.totalValue);
	}

	/**
	 * Each level row is sell side, a 1-unit line, then buy side; buildLayout passes its
	 * fixed-width params as max, for prices, and its weighted ones as num, for volumes.
	 */
	protected void buildSellOneRow(LinearLayout.LayoutParams min, LinearLayout.LayoutParams max, LinearLayout.LayoutParams num, int rowHeight) {
		this.level1Row = new LinearLayout(getContext());
		this.level1Row.setLayoutParams(new LinearLayout.LayoutParams(-1, rowHeight));
		this.level1Row.setOrientation(0);
		this.level1Row.setGravity(19);
		this.level1Row.setPadding(this.padding * 3, 0, 0, this.padding);
		this.sell1Label = new TextView(getContext());
		this.sell1Label.setLayoutParams(min);
		this.sell1Label.setTextSize(controller.columnY);
		this.sell1Label.setText("卖一");
		this.sell1Price = new TextView(getContext());
		this.sell1Price.setLayoutParams(max);
		this.sell1Price.setSingleLine();
		this.sell1Price.setTextSize(controller.columnY);
		bindTextFillClick(this.sell1Price);
		this.sell1Volume = new TextView(getContext());
		this.sell1Volume.setLayoutParams(num);
		this.sell1Volume.setTextSize(controller.columnY);
		this.sell1Volume.setGravity(1);
		this.buy1Label = new TextView(getContext());
		this.buy1Label.setLayoutParams(min);
		this.buy1Label.setTextSize(controller.columnY);
		this.buy1Label.setText("买一");
		this.buy1Price = new TextView(getContext());
		this.buy1Price.setLayoutParams(max);
		this.buy1Price.setSingleLine();
		this.buy1Price.setTextSize(controller.columnY);
		bindTextFillClick(this.buy1Price);
		this.buy1Volume = new TextView(getContext());
		this.buy1Volume.setLayoutParams(num);
		this.buy1Volume.setTextSize(controller.columnY);
		this.buy1Volume.setGravity(1);
		this.level1Row.addView(this.sell1Label);
		this.level1Row.addView(this.sell1Price);
		this.level1Row.addView(this.sell1Volume);
		this.level1Row.addView(createColumnGap(true, rowHeight));
		this.level1Row.addView(this.buy1Label);
		this.level1Row.addView(this.buy1Price);
		this.level1Row.addView(this.buy1Volume);
	}

	/**
	 * Used for the tradable value and the available text.
	 */
	protected void bindSetTextClick(TextView view) {
		view.setOnClickListener(new SetTextClickListener(this));
	}

	/**
	 * Button messages arrive with their id in label.colorValue.
	 */
	@Override
	public void handleMessage(MarkerLabel label) {
		switch (label.colorValue) {
			// 1108 refreshes: resetMode is cleared first, so setBusy(true) sends a quote query and
			// never the 400 submit.
			case 1108:
				this.resetMode = false;
				setBusy(true);
				break;
			// 1112 resets the page through isAllowed, just as a failed reply does.
			case 1112:
				isAllowed(2, -1, 0);
				break;
			// The 4001 and 4002 buttons start the order checks; the other page ids reach these
			// through the dialog ids in onEvent instead.
			case 4001:
			case 4002:
				submitOrder();
				break;
			default:
				super.handleMessage(label);
				break;
		}
	}

	/**
	 * Leaving an enabled, clickable price edit on a page where isRefreshAction holds saves the
	 * price, sets priceChanged and re-queries, so the reply refreshes only the tradable amount.
	 */
	@Override
	public void setFocusState(tztEditText editText, boolean hasFocus) {
		super.setFocusState(editText, hasFocus);
		if (editText == this.priceEdit && this.priceEdit.isEnabled() && this.priceEdit.isClickable() && !hasFocus && isRefreshAction(this.viewState.columnCount)) {
			this.price = this.priceEdit.getText().toString();
			this.priceChanged = true;
			setBusy(false);
		}
	}

	/**
	 * Reports the outcome of a sent request: negative error numbers reset the page and raise alert
	 * 938, while other messages go to postText.
	 */
	@Override
	public void onPacketSent(String message, int error, NetLinkSession session) {
		// A pending refresh first calls onFlagsUpdated(false, true, 100).
		if (this.pendingRefresh) {
			onFlagsUpdated(false, true, 100);
		}
		if (!DataUtils.isNullOrEmpty(message)) {
			if (session.errorNo < 0) {
				isAllowed(2, session.errorNo, session.action);
				// Session errors and failed quote queries (428, 429) also clear priceChanged and
				// the typed price and volume.
				if (session.isSessionError() || session.action == 428 || session.action == 429) {
					if (this.priceChanged) {
						this.priceChanged = false;
					}
					clearInputs();
				}
				showAlert(938, "", message, 3);
			} else {
				postText(message, error);
			}
		}
	}

	/**
	 * Re-sends the quote query for the current code without touching the inputs: quoteOnly makes
	 * the display path repaint only the quotes.
	 */
	@Override
	public void onDone(boolean cancelled) {
		this.quoteOnly = true;
		this.pendingRefresh = true;
		NetLinkSession session = null;
		// Buy-side columns query with 428 and sell-side ones with 429; nothing is sent while
		// resetMode is set or when stockCode is empty.
		switch (this.queryState.columnCount) {
			case 4001:
				if (!this.resetMode && !DataUtils.isNullOrEmpty(this.stockCode)) {
					session = new NetLinkSession(428, 1, this, 1);
				}
				break;
			case 4002:
				if (!this.resetMode && !DataUtils.isNullOrEmpty(this.stockCode)) {
					session = new NetLinkSession(429, 1, this, 1);
				}
				break;
			case 4003:
				if (!this.resetMode && !DataUtils.isNullOrEmpty(this.stockCode)) {
					session = new NetLinkSession(428, 1, this, 1);
				}
				break;
			case 4004:
				if (!this.resetMode && !DataUtils.isNullOrEmpty(this.stockCode)) {
					session = new NetLinkSession(429, 1, this, 1);
				}
				break;
			case 4005:
				if (!this.resetMode && !DataUtils.isNullOrEmpty(this.stockCode)) {
					session = new NetLinkSession(428, 1, this, 1);
				}
				break;
			case 4006:
				if (!this.resetMode && !DataUtils.isNullOrEmpty(this.stockCode)) {
					session = new NetLinkSession(429, 1, this, 1);
				}
				break;
			case 4022:
				if (!this.resetMode && !DataUtils.isNullOrEmpty(this.stockCode)) {
					session = new NetLinkSession(428, 1, this, 1);
				}
				break;
			case 4023:
				if (!this.resetMode && !DataUtils.isNullOrEmpty(this.stockCode)) {
					session = new NetLinkSession(429, 1, this, 1);
				}
				break;
			default:
				break;
		}
		if (session != null) {
			session.cancelled = cancelled;
			session.onFinish();
		}
	}

	/**
	 * When the base returns true, the page empties its order, account and quote state and sends a
	 * session for action 0.
	 */
	@Override
	public boolean isAllowed(int dialogId, int buttonIndex, int sender) {
		boolean result = super.isAllowed(dialogId, buttonIndex, sender);
		if (result) {
			this.stockCode = "";
			this.price = "";
			this.volume = "";
			this.auxText = "";
			resetFields();
			clearInputs();
			if (this.quoteGrid != null) {
				for (int i = 0; i < this.quoteGrid.length; i++) {
					for (int j = 0; j < this.quoteGrid[0].length; j++) {
						this.quoteGrid[i][j] = "";
					}
				}
			}
			try {
				// The action 0 session goes straight to the base sendPacket, since this class's
				// own sendPacket returns without calling the base for action 0; any exception is
				// ignored.
				super.sendPacket(new NetLinkSession(0, 0, null));
			} catch (Exception e) {
			}
		}
		return result;
	}

	/**
	 * Fills the outgoing session by action; every builder here returns null after adding its
	 * parameters.
	 */
	@Override
	public byte[] buildPacket(NetLinkSession session) {
		byte[] data;
		// Clearing resetMode here means a 400 submit is built once; the next setBusy queries
		// again.
		this.resetMode = false;
		switch (session.action) {
			case 400:
				data = buildSubmitRequest(session);
				break;
			case 402:
			case 406:
			case 408:
				data = this.tradeType == 5 && AppController.config.tradeMode == 0 ? buildQueryRequestAlt(session) : buildQueryRequest(session);
				break;
			case 403:
			case 415:
			case 416:
				data = buildPositionRequest(session);
				break;
			case 428:
			case 429:
				data = buildEntrustRequest(session);
				break;
			// 7108 uses the same parameters as the position lists: start position 0, at most 1000
			// rows.
			case 7108:
				data = buildPositionRequest(session);
				break;
			default:
				data = null;
				break;
		}
		return data;
	}

	/**
	 * Cuts, without rounding, to at most decimal digits after the first '.': ("12.3456", 2) →
	 * "12.34"; "12.3" and ".5" stay as they are, the second because the point must not come first.
	 */
	public String trimDecimal(String strData, int decimal) {
		if (!DataUtils.isNullOrEmpty(strData)) {
			int pos = strData.indexOf(".");
			if (pos > 0 && strData.length() > decimal + pos) {
				strData = strData.substring(0, pos + decimal + 1);
			}
		}
		return strData;
	}

	/**
	 * Builds the limit-up/limit-down row; both values take TextFillClickListener.
	 */
	protected void buildLimitRow(LinearLayout.LayoutParams min, LinearLayout.LayoutParams max) {
		this.limitRow = new LinearLayout(getContext());
		this.limitRow.setId(this.limitRow.hashCode());
		this.limitRow.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
		this.limitRow.setOrientation(0);
		this.limitRow.setGravity(19);
		this.limitRow.setPadding(this.padding * 3, 0, 0, this.padding);
		this.limitUpLabel = new TextView(getContext());
		this.limitUpLabel.setLayoutParams(min);
		this.limitUpLabel.setTextSize(controller.columnY);
		this.limitUpLabel.setText("涨停");
		this.limitUpLabel.setGravity(17);
		this.limitUpValue = new TextView(getContext());
		this.limitUpValue.setId(this.limitUpValue.hashCode());
		this.limitUpValue.setLayoutParams(max);
		this.limitUpValue.setTextSize(controller.columnY);
		this.limitUpValue.setGravity(17);
		bindTextFillClick(this.limitUpValue);
		this.limitDownLabel = new TextView(getContext());
		this.limitDownLabel.setLayoutParams(min);
		this.limitDownLabel.setTextSize(controller.columnY);
		this.limitDownLabel.setText("跌停");
		this.limitDownLabel.setGravity(17);
		this.limitDownValue = new TextView(getContext());
		this.limitDownValue.setId(this.limitDownValue.hashCode());
		this.limitDownValue.setLayoutParams(max);
		this.limitDownValue.setTextSize(controller.columnY);
		this.limitDownValue.setGravity(17);
		bindTextFillClick(this.limitDownValue);
		this.limitRow.addView(this.limitUpLabel);
		this.limitRow.addView(this.limitUpValue);
		this.limitRow.addView(createColumnGap(false, 0));
		this.limitRow.addView(this.limitDownLabel);
		this.limitRow.addView(this.limitDownValue);
	}

	/**
	 * Same layout as the level-one row, for level two.
	 */
	protected void buildSellTwoRow(LinearLayout.LayoutParams min, LinearLayout.LayoutParams max, LinearLayout.LayoutParams num, int rowHeight) {
		this.level2Row = new LinearLayout(getContext());
		this.level2Row.setLayoutParams(new LinearLayout.LayoutParams(-1, rowHeight));
		this.level2Row.setOrientation(0);
		this.level2Row.setGravity(19);
		this.level2Row.setPadding(this.padding * 3, 0, 0, this.padding);
		this.sell2Label = new TextView(getContext());
		this.sell2Label.setLayoutParams(min);
		this.sell2Label.setTextSize(controller.columnY);
		this.sell2Label.setText("卖二");
		this.sell2Price = new TextView(getContext());
		this.sell2Price.setLayoutParams(max);
		this.sell2Price.setSingleLine();
		this.sell2Price.setTextSize(controller.columnY);
		bindTextFillClick(this.sell2Price);
		this.sell2Volume = new TextView(getContext());
		this.sell2Volume.setLayoutParams(num);
		this.sell2Volume.setTextSize(controller.columnY);
		this.sell2Volume.setGravity(1);
		this.buy2Label = new TextView(getContext());
		this.buy2Label.setLayoutParams(min);
		this.buy2Label.setTextSize(controller.columnY);
		this.buy2Label.setText("买二");
		this.buy2Price = new TextView(getContext());
		this.buy2Price.setLayoutParams(max);
		this.buy2Price.setSingleLine();
		this.buy2Price.setTextSize(controller.columnY);
		bindTextFillClick(this.buy2Price);
		this.buy2Volume = new TextView(getContext());
		this.buy2Volume.setLayoutParams(num);
		this.buy2Volume.setTextSize(controller.columnY);
		this.buy2Volume.setGravity(1);
		this.level2Row.addView(this.sell2Label);
		this.level2Row.addView(this.sell2Price);
		this.level2Row.addView(this.sell2Volume);
		this.level2Row.addView(createColumnGap(true, rowHeight));
		this.level2Row.addView(this.buy2Label);
		this.level2Row.addView(this.buy2Price);
		this.level2Row.addView(this.buy2Volume);
	}

	protected void bindTextFillClick(TextView price) {
		price.setOnClickListener(new TextFillClickListener(this, price));
	}

	/**
	 * Parses a reply by action before the base sees it; synchronized, so two replies cannot parse
	 * into the shared fields at once.
	 */
	@Override
	public synchronized void sendPacket(NetLinkSession session) {
		switch (session.action) {
			// The 400 reply goes to handleError, which resets the page and shows the session's
			// error message; the base, onTick and refreshLayout are skipped.
			case 400:
				handleError(session);
				return;
			case 402:
			case 406:
				parseGridAndPrice(session);
				break;
			case 403:
			case 415:
			case 416:
				parseStockGrid(session);
				break;
			case 408:
				// 408 goes to parseStockPrice only for trade type 5 in tradeMode 0 off brokers
				// 1600/1602; otherwise it is read as a fund reply.
				if (this.tradeType == 5 && AppController.config.tradeMode == 0 && AppController.config.brokerCode != 1600
						&& AppController.config.brokerCode != 1602) {
					parseStockPrice(session);
					break;
				}
				parseGridAndPrice(session);
				break;
			case 428:
			case 429:
				parseEntrustInfo(session);
				break;
			case 7108:
				parseGridInfo(session);
				break;
			// Unknown actions return without reaching the base.
			default:
				return;
		}
		// After parsing, the base handles the session, onTick runs with any exception logged, and
		// the layout is refreshed.
		super.sendPacket(session);
		try {
			onTick();
		} catch (Exception e) {
			Log.e("error", Log.getStackTraceString(e));
		}
		refreshLayout();
	}

	/**
	 * The code watcher is added before the base watcher, so it sees each change first.
	 */
	@Override
	public void addTextWatcher(tztEditText currentText) {
		currentText.addTextChangedListener(new CodeInputWatcher2(this, currentText));
		super.addTextWatcher(currentText);
	}

	// the base shows a parsed reply through onLoadingDone(action): this page's display of it is handleMessage(action)
	@Override
	public void onLoadingDone(int action) {
		handleMessage(action);
	}

	/**
	 * Shows a parsed reply by action: stock lists for 403, 415 and 416 (and 408 on the type-5 list
	 * path), a risk check for 7108, the full quote repaint for every other action, and a page
	 * reset through isAllowed for 400.
	 */
	public void handleMessage(int eventType) {
		switch (eventType) {
			// 400 leaves the switch and reaches the isAllowed call at the end.
			case 400:
				break;
			case 403:
				if (this.queryState.cells != null) {
					showStockList("选择当前负券", eventType);
				}
				return;
			case 408:
				// On brokers 1600 and 1602 a type-5 408 reply shows the fund figure and then
				// leaves the switch, so the isAllowed call at the end runs as well.
				if (this.tradeType == 5
						&& (AppController.config.brokerCode == 1600 || AppController.config.brokerCode == 1602)) {
					this.fundValue.setText(this.fundValueText);
					break;
				}
				if (this.tradeType == 5 && AppController.config.tradeMode == 0) {
					if (this.queryState.cells != null) {
						showStockList("选择当前负券", eventType);
					}
					return;
				}
				// otherwise handled like any other response
			default:
				// With no quote string nothing is repainted, and only the labels below are
				// refreshed.
				if (this.quoteData != null) {
					// A price-only change refreshes the tradable amount, "0" when empty, and
					// returns before the labels are refreshed.
					if (this.priceChanged) {
						this.priceChanged = false;
						if (this.tradableValue != null) {
							if (DataUtils.isNullOrEmpty(this.availableAmount)) {
								this.availableAmount = "0";
							}
							this.tradableValueText = this.availableAmount;
							this.tradableValue.setText(formatNumber(this.availableAmount, 2));
						}
						return;
					}
					// A query from setBusy also resyncs the account, code, name, price, volume and
					// available texts; the onDone refresh (quoteOnly) skips them.
					if (!this.quoteOnly) {
						selectAccount(this.selectedIndex);
						if (!this.stockCode.equals(this.codeEdit.getText().toString())) {
							this.codeEdit.setText(this.stockCode);
							if (this.codeEcho != null) {
								this.codeEcho.setText(this.stockCode);
							}
						}
						// A new stock name arriving with a price replaces the typed price with the
						// reply's.
						if (!this.stockName.equals(this.stockNameText.getText().toString()) && !DataUtils.isNullOrEmpty(this.price)) {
							this.priceEdit.setText(this.price);
						}
						this.stockNameText.setText(this.stockName);
						// Either side empty makes the edit take price: an empty edit gets the
						// reply's price, and an empty price clears the edit.
						if ((this.priceEdit.getText() != null && this.priceEdit.getText().toString().equals("")) || (this.price != null && this.price.equals(""))) {
							this.priceEdit.setText(this.price);
						}
						if ((this.volumeEdit.getText() != null && this.volumeEdit.getText().toString().equals("")) || (this.volume != null && this.volume.equals(""))) {
							this.volumeEdit.setText(this.volume);
						}
						this.fundValue.setText(formatNumber(this.fundValueText, 2));
						// An empty available amount shows as "0".
						if (DataUtils.isNullOrEmpty(this.availableAmount)) {
							this.availableAmount = "0";
						}
						this.tradableValueText = this.availableAmount;
						this.availableView.setText(formatNumber(this.availableAmount, 2));
						if (AppController.config.options.getAvailableMode() == 0 && AppController.config.brokerCode != 1602) {
							this.availableView.setVisibility(4);
						}
					}
					this.latestValue.setText(this.quoteGrid[0][1]);
					this.latestValue.setTextColor(this.quoteColors[0][1]);
					this.totalValue.setText(formatNumber(this.quoteGrid[1][5], 2));
					this.totalValue.setTextColor(this.quoteColors[1][5]);
					this.limitUpValue.setText(this.quoteGrid[1][1]);
					this.limitUpValue.setTextColor(this.quoteColors[1][1]);
					this.limitDownValue.setText(this.quoteGrid[1][3]);
					this.limitDownValue.setTextColor(this.quoteColors[1][3]);
					this.buy1Price.setText(this.quoteGrid[2][1]);
					this.buy1Volume.setText(formatNumber(this.quoteGrid[2][2], 2));
					this.sell1Price.setText(this.quoteGrid[2][4]);
					this.sell1Volume.setText(formatNumber(this.quoteGrid[2][5], 2));
					this.buy1Price.setTextColor(this.quoteColors[2][1]);
					this.buy1Volume.setTextColor(this.quoteColors[2][2]);
					this.sell1Price.setTextColor(this.quoteColors[2][4]);
					this.sell1Volume.setTextColor(this.quoteColors[2][5]);
					this.buy2Price.setText(this.quoteGrid[3][1]);
					this.buy2Volume.setText(formatNumber(this.quoteGrid[3][2], 2));
					this.sell2Price.setText(this.quoteGrid[3][4]);
					this.sell2Volume.setText(formatNumber(this.quoteGrid[3][5], 2));
					this.buy2Price.setTextColor(this.quoteColors[3][1]);
					this.buy2Volume.setTextColor(this.quoteColors[3][2]);
					this.sell2Price.setTextColor(this.quoteColors[3][4]);
					this.sell2Volume.setTextColor(this.quoteColors[3][5]);
					this.buy3Price.setText(this.quoteGrid[4][1]);
					this.buy3Volume.setText(formatNumber(this.quoteGrid[4][2], 2));
					this.sell3Price.setText(this.quoteGrid[4][4]);
					this.sell3Volume.setText(formatNumber(this.quoteGrid[4][5], 2));
					this.buy3Price.setTextColor(this.quoteColors[4][1]);
					this.buy3Volume.setTextColor(this.quoteColors[4][2]);
					this.sell3Price.setTextColor(this.quoteColors[4][4]);
					this.sell3Volume.setTextColor(this.quoteColors[4][5]);
					this.buy4Price.setText(this.quoteGrid[5][1]);
					this.buy4Volume.setText(formatNumber(this.quoteGrid[5][2], 2));
					this.sell4Price.setText(this.quoteGrid[5][4]);
					this.sell4Volume.setText(formatNumber(this.quoteGrid[5][5], 2));
					this.buy4Price.setTextColor(this.quoteColors[5][1]);
					this.buy4Volume.setTextColor(this.quoteColors[5][2]);
					this.sell4Price.setTextColor(this.quoteColors[5][4]);
					this.sell4Volume.setTextColor(this.quoteColors[5][5]);
					this.buy5Price.setText(this.quoteGrid[6][1]);
					this.buy5Volume.setText(formatNumber(this.quoteGrid[6][2], 2));
					this.sell5Price.setText(this.quoteGrid[6][4]);
					this.sell5Volume.setText(formatNumber(this.quoteGrid[6][5], 2));
					this.buy5Price.setTextColor(this.quoteColors[6][1]);
					this.buy5Volume.setTextColor(this.quoteColors[6][2]);
					this.sell5Price.setTextColor(this.quoteColors[6][4]);
					this.sell5Volume.setTextColor(this.quoteColors[6][5]);
					refresh();
				}
				// Labels are refreshed without clearing the cached values, and both values are
				// reformatted.
				updateLabels(false, false);
				return;
			case 415:
			case 416:
				if (this.queryState.cells != null) {
					showStockList("选择标的证券", eventType);
				}
				return;
			// A risk level below 3 in the first row raises dialog 947, whose button 4 leaves the
			// page through onEvent; a level that is not a number ends here with no dialog.
			case 7108:
				if (this.riskLevelIndex > -1 && this.queryState.cells != null && this.queryState.cells[0].length > this.riskLevelIndex) {
					try {
						if (Integer.parseInt(this.queryState.cells[0][this.riskLevelIndex]) < 3) {
							new ActionDialog(AppController.currentActivity, this, 947,
									"提示信息",
									"您的风险等级承受能力不是高风险等级，不能进行此项业务。",
									3, true);
							clearDialog();
						}
						return;
					} catch (Exception e) {
						return;
					}
				}
				return;
		}
		// Reached for 400 and the 1600/1602 408 case; it resets the page when the base allows.
		isAllowed(2, -1, eventType);
	}

	protected void buildSellThreeRow(LinearLayout.LayoutParams min, LinearLayout.LayoutParams max, LinearLayout.LayoutParams num, int rowHeight) {
		this.level3Row = new LinearLayout(getContext());
		this.level3Row.setLayoutParams(new LinearLayout.LayoutParams(-1, rowHeight));
		this.level3Row.setOrientation(0);
		this.level3Row.setGravity(19);
		this.level3Row.setPadding(this.padding * 3, 0, 0, this.padding);
		this.sell3Label = new TextView(getContext());
		this.sell3Label.setLayoutParams(min);
		this.sell3Label.setTextSize(controller.columnY);
		this.sell3Label.setText("卖三");
		this.sell3Price = new TextView(getContext());
		this.sell3Price.setLayoutParams(max);
		this.sell3Price.setSingleLine();
		this.sell3Price.setTextSize(controller.columnY);
		bindTextFillClick(this.sell3Price);
		this.sell3Volume = new TextView(getContext());
		this.sell3Volume.setLayoutParams(num);
		this.sell3Volume.setTextSize(controller.columnY);
		this.sell3Volume.setGravity(1);
		this.buy3Label = new TextView(getContext());
		this.buy3Label.setLayoutParams(min);
		this.buy3Label.setTextSize(controller.columnY);
		this.buy3Label.setText("买三");
		this.buy3Price = new TextView(getContext());
		this.buy3Price.setLayoutParams(max);
		this.buy3Price.setSingleLine();
		this.buy3Price.setTextSize(controller.columnY);
		bindTextFillClick(this.buy3Price);
		this.buy3Volume = new TextView(getContext());
		this.buy3Volume.setLayoutParams(num);
		this.buy3Volume.setTextSize(controller.columnY);
		this.buy3Volume.setGravity(1);
		this.level3Row.addView(this.sell3Label);
		this.level3Row.addView(this.sell3Price);
		this.level3Row.addView(this.sell3Volume);
		this.level3Row.addView(createColumnGap(true, rowHeight));
		this.level3Row.addView(this.buy3Label);
		this.level3Row.addView(this.buy3Price);
		this.level3Row.addView(this.buy3Volume);
	}

	/**
	 * Offers one "code name" item per row of queryState.cells; the dialog carries eventType as its
	 * id, so the choice comes back through onEvent under the same number. Without rows, or with a
	 * code or name column outside the first row, alert 941 says nothing was found.
	 */
	protected void showStockList(String dialogTitle, int eventType) {
		if (this.queryState.cells != null && this.queryState.cells.length > 0 && this.stockCodeIndex >= 0 && this.stockCodeIndex < this.queryState.cells[0].length && this.nameIndex >= 0 && this.nameIndex < this.queryState.cells[0].length) {
			String[] items = new String[this.queryState.cells.length];
			for (int i = 0; i < this.queryState.cells.length; i++) {
				items[i] = String.valueOf(this.queryState.cells[i][this.stockCodeIndex]) + " " + this.queryState.cells[i][this.nameIndex];
			}
			new ActionDialog(AppController.currentActivity, this.rootView, eventType, dialogTitle, items);
			clearDialog();
			return;
		}
		showAlert(941, "提示", "查无可用证券代码", 1);
	}

	/**
	 * Drops the fraction and abbreviates large positive values with 亿/万 and the given number of decimals.
	 */
	public String formatNumber(String value, int digit) {
		// Examples: "123456789.5" → "1.23亿", "56789" → "5.67万", "9999" → "9999", "0" → "0", "-5.7"
		// → "-5", "abc" → "", and null or empty → "".
		int flagTage = 1;
		if (DataUtils.isNullOrEmpty(value)) {
			value = "";
		} else {
			// The fraction is dropped before anything else, so the units and decimals come from
			// the integer part only.
			if (value.indexOf(".") > 0) {
				value = value.substring(0, value.indexOf("."));
			}
			// Negative values skip the rest and keep only the cut integer part.
			if (value.indexOf("-") < 0 || DataUtils.parseIntSafe(value) >= 0) {
				long lValue;
				try {
					lValue = Long.parseLong(value);
				} catch (Exception e) {
					value = "";
					return value;
				}
				String value2 = "";
				if (lValue > 0L) {
					float f = lValue;
					// More than 1e8 puts the point eight digits from the right: "123456789" →
					// "1.23456789" with 亿.
					if (Math.abs(f) > 1.0E8f) {
						value2 = "亿";
						value = String.valueOf(value.substring(0, value.length() - 8)) + "." + value.substring(value.length() - 8, value.length());
					} else if (Math.abs(f) > 10000.0f) {
						value2 = "万";
						value = String.valueOf(value.substring(0, value.length() - 4)) + "." + value.substring(value.length() - 4, value.length());
					} else {
						flagTage = 0;
					}
					// Cutting to digit decimals before formatting stops DecimalFormat from
					// rounding up: "5.6789" → "5.67", not "5.68".
					if (value.indexOf(".") > 0 && digit < value.substring(value.indexOf(".") + 1).length()) {
						value = value.substring(0, value.indexOf(".") + 1 + digit);
					}
					float fValue = DataUtils.parseFloatSafe(value);
					if (flagTage == 0) {
						digit = 0;
					}
					String sPattern = digit > 0 ? "0." : "0";
					for (int i = 0; i < digit; i++) {
						sPattern = String.valueOf(sPattern) + "0";
					}
					DecimalFormat df = new DecimalFormat(sPattern);
					value = df.format(fValue);
					// A leading "." gets a zero in front.
					if (value.startsWith(".")) {
						value = "0" + value;
					}
				}
				value = String.valueOf(value) + value2;
			}
		}
		return value;
	}

	/**
	 * The title comes from PARAM_TITLE when one was handed over; otherwise it is chosen by column,
	 * with brokers 1602, 2500 and 2502 naming the buy and sell pages differently.
	 */
	@Override
	public void initTitle() {
		this.queryState.code = DataUtils.takeConfigValue("PARAM_TITLE", true);
		if (DataUtils.isNullOrEmpty(this.queryState.code)) {
			boolean guaranteeNames = AppController.config.brokerCode == 2500 || AppController.config.brokerCode == 2502;
			switch (this.queryState.columnCount) {
				case 4001:
					if (AppController.config.brokerCode == 1602) {
						this.queryState.code = "担保买入";
					} else {
						this.queryState.code = guaranteeNames ? "担保品买入" : "普通买入";
					}
					break;
				case 4002:
					if (AppController.config.brokerCode == 1602) {
						this.queryState.code = "担保卖出";
					} else {
						this.queryState.code = guaranteeNames ? "担保品卖出" : "普通卖出";
					}
					break;
				case 4003:
					this.queryState.code = "融资买入";
					break;
				case 4004:
					this.queryState.code = "融券卖出";
					break;
				case 4005:
					this.queryState.code = "买券还券";
					break;
				case 4006:
					this.queryState.code = "卖券还款";
					break;
				case 4022:
					this.queryState.code = "担保品买入";
					break;
				case 4023:
					this.queryState.code = "担保品卖出";
					break;
				default:
					break;
			}
		}
		showTitleDialog();
	}

	protected void buildSellFourRow(LinearLayout.LayoutParams min, LinearLayout.LayoutParams max, LinearLayout.LayoutParams num, int rowHeight) {
		this.level4Row = new LinearLayout(getContext());
		this.level4Row.setLayoutParams(new LinearLayout.LayoutParams(-1, rowHeight));
		this.level4Row.setOrientation(0);
		this.level4Row.setGravity(19);
		this.level4Row.setPadding(this.padding * 3, 0, 0, this.padding);
		this.sell4Label = new TextView(getContext());
		this.sell4Label.setLayoutParams(min);
		this.sell4Label.setTextSize(controller.columnY);
		this.sell4Label.setText("卖四");
		this.sell4Price = new TextView(getContext());
		this.sell4Price.setLayoutParams(max);
		this.sell4Price.setSingleLine();
		this.sell4Price.setTextSize(controller.columnY);
		bindTextFillClick(this.sell4Price);
		this.sell4Volume = new TextView(getContext());
		this.sell4Volume.setLayoutParams(num);
		this.sell4Volume.setTextSize(controller.columnY);
		this.sell4Volume.setGravity(1);
		this.buy4Label = new TextView(getContext());
		this.buy4Label.setLayoutParams(min);
		this.buy4Label.setTextSize(controller.columnY);
		this.buy4Label.setText("买四");
		this.buy4Price = new TextView(getContext());
		this.buy4Price.setLayoutParams(max);
		this.buy4Price.setSingleLine();
		this.buy4Price.setTextSize(controller.columnY);
		bindTextFillClick(this.buy4Price);
		this.buy4Volume = new TextView(getContext());
		this.buy4Volume.setLayoutParams(num);
		this.buy4Volume.setTextSize(controller.columnY);
		this.buy4Volume.setGravity(1);
		this.level4Row.addView(this.sell4Label);
		this.level4Row.addView(this.sell4Price);
		this.level4Row.addView(this.sell4Volume);
		this.level4Row.addView(createColumnGap(true, rowHeight));
		this.level4Row.addView(this.buy4Label);
		this.level4Row.addView(this.buy4Price);
		this.level4Row.addView(this.buy4Volume);
	}

	/**
	 * Starts a request for the page: a quote query for the current code (428 on buy-side columns,
	 * 429 on sell-side ones) or, in resetMode, the 400 submit. With no code even after onStart,
	 * the page falls back to onInit, and on pages 4003 and 4004 broker 1500 also sends the 7108
	 * risk query. quoteOnly is cleared so the reply resyncs the inputs.
	 */
	@Override
	public void setBusy(boolean requestFlag) {
		this.quoteOnly = false;
		this.pendingRefresh = true;
		NetLinkSession session = null;
		switch (this.queryState.columnCount) {
			case 4001:
				if (!this.resetMode) {
					if (DataUtils.isNullOrEmpty(this.stockCode)) {
						onStart();
					}
					if (!DataUtils.isNullOrEmpty(this.stockCode)) {
						session = new NetLinkSession(428, 1, this, 1);
						break;
					}
					onInit();
					return;
				}
				// In resetMode the submit goes out; its parameters come from buildSubmitRequest,
				// which reads the values submitOrder stored.
				session = new NetLinkSession(400, 1, this, 1);
				session.cancelled = true;
				break;
			case 4002:
				if (!this.resetMode) {
					if (DataUtils.isNullOrEmpty(this.stockCode)) {
						onStart();
					}
					if (!DataUtils.isNullOrEmpty(this.stockCode)) {
						session = new NetLinkSession(429, 1, this, 1);
						break;
					}
					onInit();
					return;
				}
				session = new NetLinkSession(400, 1, this, 1);
				session.cancelled = true;
				break;
			case 4003:
				if (!this.resetMode) {
					if (DataUtils.isNullOrEmpty(this.stockCode)) {
						onStart();
					}
					if (!DataUtils.isNullOrEmpty(this.stockCode)) {
						session = new NetLinkSession(428, 1, this, 1);
						break;
					}
					onInit();
					// Broker 1500 checks the risk level on margin buy and short sell pages as soon
					// as they open without a code.
					if (AppController.config.brokerCode == 1500) {
						NetLinkSession session2 = new NetLinkSession(7108, 1, this, 1);
						if (session2 != null) {
							session2.cancelled = requestFlag;
							session2.onFinish();
							return;
						}
					}
					return;
				}
				session = new NetLinkSession(400, 1, this, 1);
				session.cancelled = true;
				break;
			case 4004:
				if (!this.resetMode) {
					if (DataUtils.isNullOrEmpty(this.stockCode)) {
						onStart();
					}
					if (!DataUtils.isNullOrEmpty(this.stockCode)) {
						session = new NetLinkSession(429, 1, this, 1);
						break;
					}
					onInit();
					if (AppController.config.brokerCode == 1500) {
						NetLinkSession session2 = new NetLinkSession(7108, 1, this, 1);
						if (session2 != null) {
							session2.cancelled = requestFlag;
							session2.onFinish();
							return;
						}
					}
					return;
				}
				session = new NetLinkSession(400, 1, this, 1);
				session.cancelled = true;
				break;
			case 4005:
				if (!this.resetMode) {
					if (DataUtils.isNullOrEmpty(this.stockCode)) {
						onStart();
					}
					if (!DataUtils.isNullOrEmpty(this.stockCode)) {
						session = new NetLinkSession(428, 1, this, 1);
						break;
					}
					onInit();
					return;
				}
				session = new NetLinkSession(400, 1, this, 1);
				session.cancelled = true;
				break;
			case 4006:
				if (!this.resetMode) {
					if (DataUtils.isNullOrEmpty(this.stockCode)) {
						onStart();
					}
					if (!DataUtils.isNullOrEmpty(this.stockCode)) {
						session = new NetLinkSession(429, 1, this, 1);
						break;
					}
					onInit();
					return;
				}
				session = new NetLinkSession(400, 1, this, 1);
				session.cancelled = true;
				break;
			case 4022:
				if (!this.resetMode) {
					if (DataUtils.isNullOrEmpty(this.stockCode)) {
						onStart();
					}
					if (!DataUtils.isNullOrEmpty(this.stockCode)) {
						session = new NetLinkSession(428, 1, this, 1);
						break;
					}
					onInit();
					return;
				}
				session = new NetLinkSession(400, 1, this, 1);
				session.cancelled = true;
				break;
			case 4023:
				if (!this.resetMode) {
					if (DataUtils.isNullOrEmpty(this.stockCode)) {
						onStart();
					}
					if (!DataUtils.isNullOrEmpty(this.stockCode)) {
						session = new NetLinkSession(429, 1, this, 1);
						break;
					}
					onInit();
					return;
				}
				session = new NetLinkSession(400, 1, this, 1);
				session.cancelled = true;
				break;
			default:
				break;
		}
		// requestFlag becomes the session's cancelled flag before onFinish sends it.
		if (session != null) {
			session.cancelled = requestFlag;
			session.onFinish();
		}
	}

	/**
	 * Parameters for the position lists and the 7108 query: the account number, start position 0
	 * (the fund query starts at 1) and at most 1000 rows.
	 */
	protected byte[] buildPositionRequest(NetLinkSession session) {
		try {
			session.refresh();
			session.addParam("account", AppController.account.accountNo);
			session.addParam("StartPos", "0");
			session.addParam("MaxCount", "1000");
		} catch (Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Same layout as the level-one row, for level five.
	 */
	protected void buildSellFiveRow(LinearLayout.LayoutParams min, LinearLayout.LayoutParams max, LinearLayout.LayoutParams num, int rowHeight) {
		this.level5Row = new LinearLayout(getContext());
		this.level5Row.setLayoutParams(new LinearLayout.LayoutParams(-1, rowHeight));
		this.level5Row.setOrientation(0);
		this.level5Row.setGravity(19);
		this.level5Row.setPadding(this.padding * 3, 0, 0, this.padding);
		this.sell5Label = new TextView(getContext());
		this.sell5Label.setLayoutParams(min);
		this.sell5Label.setTextSize(controller.columnY);
		this.sell5Label.setText("卖五");
		this.sell5Price = new TextView(getContext());
		this.sell5Price.setLayoutParams(max);
		this.sell5Price.setSingleLine();
		this.sell5Price.setTextSize(controller.columnY);
		bindTextFillClick(this.sell5Price);
		this.sell5Volume = new TextView(getContext());
		this.sell5Volume.setLayoutParams(num);
		this.sell5Volume.setTextSize(controller.columnY);
		this.sell5Volume.setGravity(1);
		this.buy5Label = new TextView(getContext());
		this.buy5Label.setLayoutParams(min);
		this.buy5Label.setTextSize(controller.columnY);
		this.buy5Label.setText("买五");
		this.buy5Price = new TextView(getContext());
		this.buy5Price.setLayoutParams(max);
		this.buy5Price.setSingleLine();
		this.buy5Price.setTextSize(controller.columnY);
		bindTextFillClick(this.buy5Price);
		this.buy5Volume = new TextView(getContext());
		this.buy5Volume.setLayoutParams(num);
		this.buy5Volume.setTextSize(controller.columnY);
		this.buy5Volume.setGravity(1);
		this.level5Row.addView(this.sell5Label);
		this.level5Row.addView(this.sell5Price);
		this.level5Row.addView(this.sell5Volume);
		this.level5Row.addView(createColumnGap(true, rowHeight));
		this.level5Row.addView(this.buy5Label);
		this.level5Row.addView(this.buy5Price);
		this.level5Row.addView(this.buy5Volume);
	}

	/**
	 * Reads the available quantity for stockCode from a position grid. With MaxCount 0 or below it
	 * clears availableAmount and stops. Otherwise the grid is split into as many lines as it has
	 * carriage returns, the kyindex column (or StockNumIndex) of the row whose stockindex column
	 * matches becomes availableAmount and availableValue, and the cells are then dropped unless
	 * skipAvailableLookup keeps them.
	 */
	protected void parseAvailableInfo(NetLinkSession session) {
		if (session.response.getInt("MaxCount") <= 0) {
			this.availableAmount = "";
			return;
		}
		String strGrid = session.response.getString("Grid");
		if (strGrid != null) {
			this.availableIndex = session.response.getInt("kyindex", -1);
			if (this.availableIndex < 0) {
				this.availableIndex = session.response.getInt("StockNumIndex", -1);
			}
			this.stockCodeIndex = session.response.getInt("stockindex", -1);
			this.nameIndex = session.response.getInt("stocknameindex", -1);
			int lineCount = NetLinkSession.countChar(strGrid, 13);
			this.queryState.cells = NetLinkSession.splitLines(strGrid, lineCount);
			if (!this.skipAvailableLookup) {
				for (int i = 0; i < this.queryState.cells.length; i++) {
					if (this.queryState.cells[i][this.stockCodeIndex].equals(this.stockCode)) {
						this.availableValue = this.availableAmount = this.queryState.cells[i][this.availableIndex];
						break;
					}
				}
				this.queryState.cells = null;
			}
			if (DataUtils.isNullOrEmpty(this.availableValue)) {
				this.availableValue = "0";
			}
		}
	}

	/**
	 * Divider for the footer: 0 high except on broker 1602, where a bottom divider is 1 unit high
	 * and holds a 1-unit line, and a top one is 7 units high.
	 */
	protected View createRowDivider(boolean bottom) {
		int h = 0;
		if (AppController.config.brokerCode != 1602) {
			h = 0;
		} else if (bottom) {
			h = controller.isFeatureBlocked(1);
		} else {
			h = controller.isFeatureBlocked(7);
		}
		LinearLayout div = new LinearLayout(getContext());
		LinearLayout.LayoutParams divUnit = new LinearLayout.LayoutParams(getBoundsWidth(), h);
		div.setLayoutParams(divUnit);
		div.setBackgroundColor(Color.rgb(34, 34, 34));
		div.setPadding(this.padding * 3, 0, this.padding * 3, 0);
		if (bottom) {
			TextView divLine = new TextView(div.getContext());
			LinearLayout.LayoutParams divLineUnit = new LinearLayout.LayoutParams(getBoundsWidth(), controller.isFeatureBlocked(1));
			divLineUnit.gravity = 17;
			divLine.setLayoutParams(divLineUnit);
			divLine.setBackgroundColor(Color.rgb(43, 43, 43));
			div.addView(divLine);
			return div;
		}
		return div;
	}

	/**
	 * Clears the price and volume before the base leaves the page.
	 */
	@Override
	public void goBack() {
		clearInputs();
		super.goBack();
	}

	/**
	 * Parameters for the 428/429 quote query: the code, an empty order account and type, and, for
	 * every action but 461, the price, Direction, NeedCheck, CREDITTYPE and PRICETYPE 0.
	 */
	protected byte[] buildEntrustRequest(NetLinkSession session) {
		try {
			session.refresh();
			session.addParam("StartPos", "0");
			session.addParam("MaxCount", "100");
			session.addParam("StockCode", this.stockCode);
			session.addParam("WTACCOUNT", "");
			session.addParam("WTACCOUNTTYPE", "");
			String s2 = "";
			String s3 = "0";
			// Types 1, 3 and 5 send "B" and 2, 4 and 6 send "S", with CREDITTYPE equal to the
			// type; type 7 sends "0s"/8 or "0t"/9 by directionFlag, and column 4025 with any other
			// type sends "0" with CREDITTYPE "0".
			switch (this.tradeType) {
				case 1:
				case 3:
				case 5:
					s2 = "B";
					s3 = new StringBuilder(String.valueOf(this.tradeType)).toString();
					break;
				case 2:
				case 4:
				case 6:
					s2 = "S";
					s3 = new StringBuilder(String.valueOf(this.tradeType)).toString();
					break;
				case 7:
					if (this.directionFlag == 0) {
						s2 = "0s";
						s3 = "8";
					} else if (this.directionFlag == 1) {
						s2 = "0t";
						s3 = "9";
					}
					break;
				default:
					if (this.queryState.columnCount == 4025) {
						s2 = "0";
						break;
					}
					break;
			}
			switch (session.action) {
				case 461:
					break;
				default:
					session.addParam("Price", this.price);
					session.addParam("Direction", s2);
					session.addParam("NeedCheck", this.needCheck);
					// With AppController.initialized the two codes go as separate parameters;
					// otherwise they are packed into HsString as CRLF-separated key=value lines.
					if (AppController.initialized) {
						session.addParam("CREDITTYPE", new StringBuilder(String.valueOf(s3)).toString());
						session.addParam("PRICETYPE", "0");
						break;
					} else {
						session.addParam("HsString", "\r\nCREDITTYPE=" + s3 + "\r\nPRICETYPE=0\r\n");
						break;
					}
			}
		} catch (Exception e) {
			Log.e("error", Log.getStackTraceString(e));
		}
		return null;
	}

	/**
	 * Parameters for the 400 order: the account number, the code, the account and account type
	 * from row selectedIndex, the direction ("B" for types 1, 3 and 5, else "S"), price, volume,
	 * PRICETYPE 0 and CREDITTYPE equal to tradeType.
	 */
	protected byte[] buildSubmitRequest(NetLinkSession session) {
		try {
			session.refresh();
			session.addParam("account", AppController.account.accountNo);
			session.addParam("StockCode", this.stockCode);
			session.addParam("WTACCOUNT", this.accountGrid[this.selectedIndex][0]);
			session.addParam("WTACCOUNTTYPE", this.accountGrid[this.selectedIndex][1]);
			session.addParam("Direction", (this.tradeType == 1 || this.tradeType == 3 || this.tradeType == 5) ? "B" : "S");
			session.addParam("Price", this.price);
			session.addParam("Volume", this.volume);
			if (AppController.initialized) {
				session.addParam("PRICETYPE", "0");
				session.addParam("CREDITTYPE", new StringBuilder(String.valueOf(this.tradeType)).toString());
			} else {
				session.addParam("HsString", "\r\nPRICETYPE=0\r\nCREDITTYPE=" + this.tradeType + "\r\n");
			}
		} catch (Exception e) {
			Log.e("error", Log.getStackTraceString(e));
		}
		return null;
	}

	/**
	 * Order parameters for a transfer-style request: column 1989 takes its account from
	 * AppController.pendingSession and its order account from secondAccountGrid, other columns
	 * from AppController.account and accountGrid; Direction is "1" when directionFlag is 0,
	 * otherwise "2". tradeMode 0 adds the fund account, PWT account and Lead.
	 */
	public byte[] buildOrderRequest(NetLinkSession session) {
		try {
			session.refresh();
			if (this.queryState.columnCount == 1989) {
				session.addParam("Account", AppController.pendingSession.accountNo);
			} else {
				session.addParam("Account", AppController.account.accountNo);
			}
			session.addParam("StockCode", this.stockCode);
			if (this.queryState.columnCount == 1989) {
				session.addParam("WTAccount", this.secondAccountGrid[this.selectedIndex][0]);
				session.addParam("WTAccountType", this.secondAccountGrid[this.selectedIndex][1]);
			} else {
				session.addParam("WTAccount", this.accountGrid[this.selectedIndex][0]);
				session.addParam("WTAccountType", this.accountGrid[this.selectedIndex][1]);
			}
			session.addParam("Direction", this.directionFlag == 0 ? "1" : "2");
			session.addParam("Volume", this.volume);
			if (AppController.config.tradeMode == 0) {
				session.addParam("PFUNDACCOUNT", AppController.thirdTabPanel.accountNo);
				session.addParam("PWTACCOUNT", this.secondAccountGrid[this.pwtIndex][0]);
				session.addParam("Lead", AppController.thirdTabPanel.lead);
			}
		} catch (Exception e) {
			Log.e("error", Log.getStackTraceString(e));
		}
		return null;
	}

	/**
	 * Clears the stored price, then writes the picked row's code into the code edit; rows or a
	 * code column outside queryState.cells are skipped.
	 */
	protected void selectStock(int selectedIndex) {
		this.price = "";
		if (this.queryState.cells != null && this.queryState.cells.length > selectedIndex && this.queryState.cells[0].length > this.stockCodeIndex) {
			this.codeEdit.setText(this.queryState.cells[selectedIndex][this.stockCodeIndex]);
		}
		refreshLayout();
	}

	/**
	 * Reads a 428/429 reply: name, code and price, the quote grid and colours, and the account
	 * grid; it ends by requesting the fund figures with updateLabels(true, false). A missing Title
	 * clears both the name and the price.
	 */
	protected boolean parseEntrustInfo(NetLinkSession session) {
		String strTmp = session.response.getString("BankVolume");
		if (strTmp != null) {
			this.bankVolume = strTmp;
		} else {
			this.bankVolume = "";
		}
		// bankVolume ends as BankLsh only when BankVolume was missing or empty and BankLsh is
		// present; in every other case it ends empty.
		String strTmp2 = session.response.getString("BankLsh");
		if (strTmp2 != null && (this.bankVolume == null || this.bankVolume.equals(""))) {
			this.bankVolume = strTmp2;
		} else {
			this.bankVolume = "";
		}
		String strTmp3 = session.response.getString("Title");
		if (strTmp3 != null) {
			this.stockName = strTmp3;
		} else {
			this.stockName = "";
			this.price = "";
		}
		String strTmp4 = session.response.getString("StockCode");
		if (strTmp4 != null) {
			this.stockCode = strTmp4;
		}
		String strTmp5 = session.response.getString("ContactID");
		if (strTmp5 != null) {
			// The ContactID price replaces price only for a code other than lastQueryCode, so a
			// typed price survives a re-query of the same code.
			if (this.lastQueryCode == null || !this.stockCode.equals(this.lastQueryCode)) {
				this.price = strTmp5;
			}
			this.lastQueryCode = this.stockCode;
		} else {
			this.lastQueryCode = this.stockCode;
		}
		if (isAlertCode(this.viewState.columnCount)) {
			String strTmp6 = session.response.getString("Price");
			if (strTmp6 != null) {
				this.latestPrice = strTmp6;
				this.lastQueryCode = this.stockCode;
			} else {
				this.latestPrice = "";
				this.lastQueryCode = this.stockCode;
			}
		} else {
			this.latestPrice = this.price;
		}
		session.response.getString("Volume");
		session.response.getString("Amount");
		String strTmp9 = session.response.getString("buysell");
		if (!DataUtils.isNullOrEmpty(strTmp9)) {
			this.quoteCode = this.stockCode;
			this.quoteData = strTmp9;
			// Item map: 0 total volume, 1–4 buy-one price and volume then sell-one price and
			// volume, 5 reference price, 6 and 7 limit up and down, 8–15 buy levels 2–5 as
			// price/volume pairs, 16–23 sell levels 2–5, 24 current volume, 25 change.
			String[] array = DataUtils.splitByChar(this.quoteData, '|');
			this.totalVolume = getArrayItem(array, 0);
			if (this.totalVolume == null) {
				this.totalVolume = "";
			}
			this.referencePrice = getArrayItem(array, 5);
			this.quoteGrid = new String[][]{new String[]{"最新", this.latestPrice, "涨幅", getArrayItem(array, 25), "现量", getArrayItem(array, 24)}, new String[]{"涨停", getArrayItem(array, 6), "跌停", getArrayItem(array, 7), "总量", getArrayItem(array, 0)}, new String[]{"买一", getArrayItem(array, 1), getArrayItem(array, 2), "卖一", getArrayItem(array, 3), getArrayItem(array, 4)}, new String[]{"买二", getArrayItem(array, 8), getArrayItem(array, 9), "卖二", getArrayItem(array, 16), getArrayItem(array, 17)}, new String[]{"买三", getArrayItem(array, 10), getArrayItem(array, 11), "卖三", getArrayItem(array, 18), getArrayItem(array, 19)}, new String[]{"买四", getArrayItem(array, 12), getArrayItem(array, 13), "卖四", getArrayItem(array, 20), getArrayItem(array, 21)}, new String[]{"买五", getArrayItem(array, 14), getArrayItem(array, 15), "卖五", getArrayItem(array, 22), getArrayItem(array, 23)}};
			try {
				// Prices are coloured by comparing them, with the point removed, against the
				// reference price; see compareToPrice for the same-decimals rule.
				int referencePrice = DataUtils.parseIntSafe(removeDecimalPoint(this.referencePrice));
				this.quoteColors = new int[][]{new int[]{-986896, compareToPrice(this.latestPrice, referencePrice), -986896, compareToPrice(getArrayItem(array, 25), referencePrice), -986896, -256}, new int[]{-986896, compareToPrice(getArrayItem(array, 6), referencePrice), -986896, compareToPrice(getArrayItem(array, 7), referencePrice), -986896, -256}, new int[]{-986896, compareToPrice(getArrayItem(array, 1), referencePrice), -256, -986896, compareToPrice(getArrayItem(array, 3), referencePrice), -256}, new int[]{-986896, compareToPrice(getArrayItem(array, 8), referencePrice), -256, -986896, compareToPrice(getArrayItem(array, 16), referencePrice), -256}, new int[]{-986896, compareToPrice(getArrayItem(array, 10), referencePrice), -256, -986896, compareToPrice(getArrayItem(array, 18), referencePrice), -256}, new int[]{-986896, compareToPrice(getArrayItem(array, 12), referencePrice), -256, -986896, compareToPrice(getArrayItem(array, 20), referencePrice), -256}, new int[]{-986896, compareToPrice(getArrayItem(array, 14), referencePrice), -256, -986896, compareToPrice(getArrayItem(array, 22), referencePrice), -256}};
			} catch (Exception e) {
				// If colouring fails, every cell of quoteColors goes back to the neutral value.
				for (int i = 0; i < this.quoteGrid.length; i++) {
					for (int j = 0; j < this.quoteGrid[i].length; j++) {
						this.quoteColors[i][j] = -986896;
					}
				}
			}
			// Brokers 1600 and 1602 blank the current-volume cells when item 24 is empty or "--".
			if ((AppController.config.brokerCode == 1600 || AppController.config.brokerCode == 1602) && (getArrayItem(array, 24).equals("") || getArrayItem(array, 24).equals("--"))) {
				this.quoteGrid[0][4] = "";
				this.quoteGrid[0][5] = "";
			}
		} else {
			this.totalVolume = "";
			this.referencePrice = "0.00";
			initQuoteGrid();
		}
		// The account grid is parsed before the fund query goes out, since updateLabels in request
		// mode may send a new request at once.
		boolean result = parseAccountGrid(session);
		updateLabels(true, false);
		return result;
	}

	/**
	 * Shows account row index and sets availableAmount for it: sell pages 4002 and 4006 in
	 * tradeMode 0 off brokers 1600/1602 read the position row selectedRow when an available column
	 * is known, everything else reads column 2 of the selected account row, and brokers 1600 and
	 * 1602 always do. An index past the grid shows the hint and empties the amount.
	 */
	public void selectAccount(int index) {
		if (this.accountText != null) {
			if (this.accountGrid != null && this.accountGrid.length > index) {
				this.accountText.setText(this.accountGrid[index][0]);
				this.accountText.setTextColor(this.textColor);
				switch (this.queryState.columnCount) {
					case 4002:
					case 4006:
						if (AppController.config.tradeMode == 0 && this.availableIndex >= 0 && this.queryState.cells != null
								&& AppController.config.brokerCode != 1600
								&& AppController.config.brokerCode != 1602) {
							if (this.queryState.cells != null && this.queryState.cells.length > 0 && this.queryState.cells[0].length > 2 && this.queryState.cells[0].length > this.availableIndex) {
								this.availableAmount = this.queryState.cells[this.selectedRow][this.availableIndex];
							}
							break;
						}
						// falls through to the account grid value
					default:
						if (this.accountGrid != null) {
							this.availableAmount = this.accountGrid[this.selectedIndex][2];
						}
						break;
				}
				if (AppController.config.brokerCode == 1602 || AppController.config.brokerCode == 1600) {
					this.availableAmount = this.accountGrid[this.selectedIndex][2];
				}
			} else {
				this.accountText.setText("点击选择帐号");
				this.accountText.setTextColor(this.hintColor);
				this.availableAmount = "";
			}
			// The amount keeps only its integer part: "1200.50" → "1200".
			if (!DataUtils.isNullOrEmpty(this.availableAmount) && this.availableAmount.indexOf(".") > 0) {
				this.availableAmount = this.availableAmount.substring(0, this.availableAmount.indexOf("."));
			}
			refresh();
		}
	}

	/**
	 * Replaces accountGrid from the reply, dropping the header line when there is more than one
	 * line; outside pages 4002 and 4006 it also takes column 2 of row selectedIndex as
	 * availableAmount, and sets the grid to null when its rows have fewer than two columns.
	 * MaxCount 0 or below only clears availableAmount. Always returns true.
	 */
	public boolean parseAccountGrid(NetLinkSession session) {
		if (session.response.getInt("MaxCount") <= 0) {
			this.availableAmount = "";
		} else {
			String strGrid = session.response.getString("Grid");
			if (strGrid != null) {
				int lineCount = NetLinkSession.countChar(strGrid, 13);
				this.accountGrid = NetLinkSession.splitLines(strGrid, lineCount);
				if (lineCount > 1) {
					// drop the header row
					String[][] tmp = new String[this.accountGrid.length - 1][this.accountGrid[0].length];
					System.arraycopy(this.accountGrid, 1, tmp, 0, this.accountGrid.length - 1);
					this.accountGrid = tmp;
				}
				// The sell pages skip this because selectAccount reads their amount from the
				// position cells.
				switch (this.queryState.columnCount) {
					case 4002:
					case 4006:
						break;
					default:
						if (this.selectedIndex < this.accountGrid.length) {
							if (this.accountGrid != null && this.accountGrid.length > 0 && this.accountGrid[0] != null && this.accountGrid[0].length > 1) {
								this.availableAmount = this.accountGrid[this.selectedIndex][2];
								break;
							}
							this.accountGrid = null;
						}
						break;
				}
			}
		}
		return true;
	}

	/**
	 * An index past the parsed types, or a column code that does not parse to a positive number,
	 * leaves the page as it is.
	 */
	public void refreshEntrustType(int selectedType) {
		if (this.entrustTypes != null && this.entrustTypes != null && this.entrustTypes.length > selectedType) {
			int newCol = DataUtils.parseIntSafe(this.entrustTypes[selectedType][1]);
			if (newCol > 0) {
				onStateChanged(newCol, false);
			}
		}
	}

	/**
	 * Resets the page through isAllowed, then shows the session's error message in alert 937.
	 */
	protected boolean handleError(NetLinkSession session) {
		isAllowed(2, session.errorNo, session.action);
		showAlert(937, "", session.errorMessage, 1);
		return true;
	}

	/**
	 * Spacer between input rows: 5 units high when AppController.config.left is 1602, 0 otherwise.
	 */
	protected View buildDivider(int color) {
		int h = AppController.config.left == 1602 ? controller.isFeatureBlocked(5) : 0;
		LinearLayout div = new LinearLayout(getContext());
		LinearLayout.LayoutParams divUnit = new LinearLayout.LayoutParams(getBoundsWidth(), h);
		div.setLayoutParams(divUnit);
		div.setBackgroundColor(color);
		return div;
	}

	/**
	 * Same name, bank and account handling as parseEntrustInfo, without the quote or the fund
	 * request; returns parseAccountGrid's result.
	 */
	protected boolean parseBankInfo(NetLinkSession session) {
		String strTmp = session.response.getString("BankVolume");
		if (strTmp != null) {
			this.bankVolume = strTmp;
		} else {
			this.bankVolume = "";
		}
		String strTmp2 = session.response.getString("BankLsh");
		if (strTmp2 != null && (this.bankVolume == null || this.bankVolume.equals(""))) {
			this.bankVolume = strTmp2;
		} else {
			this.bankVolume = "";
		}
		String strTmp3 = session.response.getString("Title");
		if (strTmp3 != null) {
			this.stockName = strTmp3;
		} else {
			this.stockName = "";
			this.price = "";
		}
		session.response.getString("");
		this.extraInfo = session.response.getString("");
		return parseAccountGrid(session);
	}

	/**
	 * Rebuilds the page from scratch: every input row and quote row is built first, then added in
	 * display order with dividers, the toolbar from loadButtons is restyled, and the footer
	 * gathers the credit, latest, limit and five level rows. Theme visibility, colours and the
	 * 1602 sizes are applied last, since they need every view to exist.
	 */
	@Override
	public void buildLayout() {
		int g = Color.rgb(62, 62, 62);
		int h = Color.rgb(34, 34, 34);
		if (AppController.config.brokerCode == 1602) {
			setBackgroundColor(h);
		}
		removeAllViews();
		if (!!AppController.config.showTitle) {
			this.titleView = createTitleText(this.viewState.code);
			addView(this.titleView);
		}
		buildCodeRow();
		buildAccountRow();
		buildEntrustTypeRow();
		buildSpacerRow();
		buildPriceRow();
		buildVolumeRow();
		LinearLayout.LayoutParams min = new LinearLayout.LayoutParams(-2, -2);
		LinearLayout.LayoutParams max = new LinearLayout.LayoutParams(-1, -2);
		max.weight = 2.0f;
		buildLatestRow(min, max);
		buildLimitRow(min, max);
		LinearLayout.LayoutParams min2 = new LinearLayout.LayoutParams(-1, -2);
		min2.weight = 1.0f;
		LinearLayout.LayoutParams num = new LinearLayout.LayoutParams(controller.isFeatureBlocked(45), -2);
		int g2 = controller.isFeatureBlocked(40);
		// Prices receive the fixed-width params (isFeatureBlocked(45)) and volumes the weight-1
		// ones, because of the parameter order of the row builders.
		buildSellOneRow(min, num, min2, g2);
		buildSellTwoRow(min, num, min2, g2);
		buildSellThreeRow(min, num, min2, g2);
		buildSellFourRow(min, num, min2, g2);
		buildSellFiveRow(min, num, min2, g2);
		addView(this.codeRow);
		addView(buildDivider(g));
		addView(this.accountRow);
		addView(buildDivider(g));
		// The entrust-type row is only shown on broker 1602.
		if (AppController.config.brokerCode == 1602) {
			addView(this.entrustTypeRow);
			addView(buildDivider(g));
		}
		addView(this.priceRow);
		addView(buildDivider(g));
		addView(this.volumeRow);
		addView(buildDivider(g));
		// loadButtons adds the toolbar between the volume row and the footer; it is then found by
		// its tag to take the row background and zero vertical padding.
		loadButtons();
		addView(buildDivider(g));
		LinearLayout toolbarGroup = (LinearLayout) findViewWithTag("tzttradetoolbarlayout");
		if (toolbarGroup != null) {
			toolbarGroup.setBackgroundResource(DataUtils.getDrawableId(AppController.currentActivity, "tzt_tablegroupcellcenternoline"));
			toolbarGroup.setPadding(toolbarGroup.getPaddingLeft(), 0, toolbarGroup.getPaddingRight(), 0);
		}
		LinearLayout footer = createPanel(DataUtils.getDrawableId(AppController.currentActivity, "tzt_tablegroupcellfooternoline"), 2);
		footer.setOrientation(1);
		footer.setPadding(0, 0, 0, footer.getPaddingBottom());
		// buildCreditRow runs after the footer exists so the row goes into it; its updateLabels
		// call needs tradeType, which the constructor has already set.
		buildCreditRow(footer);
		footer.addView(createRowDivider(false));
		footer.addView(this.latestRow);
		footer.addView(createRowDivider(false));
		footer.addView(this.limitRow);
		footer.addView(createRowDivider(true));
		footer.addView(this.level1Row);
		footer.addView(createRowDivider(true));
		footer.addView(this.level2Row);
		footer.addView(createRowDivider(true));
		footer.addView(this.level3Row);
		footer.addView(createRowDivider(true));
		footer.addView(this.level4Row);
		footer.addView(createRowDivider(true));
		footer.addView(this.level5Row);
		addView(footer);
		// For a non-default theme, arrows and spin buttons become INVISIBLE, so they keep their
		// space.
		if (!isDefaultTheme()) {
			if (this.accountArrow != null) {
				this.accountArrow.setVisibility(4);
			}
			if (this.codeArrow != null) {
				this.codeArrow.setVisibility(4);
			}
			if (this.priceUpButton != null) {
				this.priceUpButton.setVisibility(4);
			}
			if (this.priceDownButton != null) {
				this.priceDownButton.setVisibility(4);
			}
			if (this.volumeUpButton != null) {
				this.volumeUpButton.setVisibility(4);
			}
			if (this.volumeDownButton != null) {
				this.volumeDownButton.setVisibility(4);
			}
		}
		applyThemeColors();
		// Broker 1602 pads the rows by 10 units, centres the price and volume text, and sets the
		// footer and credit labels to columnX + 2 and the quote cells to columnX.
		if (AppController.config.brokerCode == 1602) {
			int p2 = controller.isFeatureBlocked(10);
			int p3 = controller.isFeatureBlocked(10);
			int t1 = controller.columnX + 2;
			int t2 = controller.columnX;
			footer.setBackgroundColor(h);
			if (toolbarGroup != null) {
				toolbarGroup.setBackgroundColor(g);
				toolbarGroup.setPadding(p2, toolbarGroup.getPaddingTop(), p3, p2 / 2);
			}
			this.priceEdit.setGravity(17);
			this.volumeEdit.setGravity(17);
			this.codeRow.setPadding(p2, controller.isFeatureBlocked(5), p3, this.codeRow.getPaddingBottom());
			this.accountRow.setPadding(p2, this.accountRow.getPaddingTop(), p3, this.accountRow.getPaddingBottom());
			if (AppController.config.brokerCode == 1602) {
				this.entrustTypeRow.setPadding(p2, this.entrustTypeRow.getPaddingTop(), p3, this.entrustTypeRow.getPaddingBottom());
			}
			this.priceRow.setPadding(p2, this.priceRow.getPaddingTop(), p3, this.priceRow.getPaddingBottom());
			this.volumeRow.setPadding(p2, this.volumeRow.getPaddingTop(), p3, this.volumeRow.getPaddingBottom());
			this.level1Row.setPadding(this.level1Row.getPaddingLeft(), 0, this.level1Row.getPaddingRight(), 0);
			this.level2Row.setPadding(this.level2Row.getPaddingLeft(), 0, this.level2Row.getPaddingRight(), 0);
			this.level3Row.setPadding(this.level3Row.getPaddingLeft(), 0, this.level3Row.getPaddingRight(), 0);
			this.level4Row.setPadding(this.level4Row.getPaddingLeft(), 0, this.level4Row.getPaddingRight(), 0);
			this.level5Row.setPadding(this.level5Row.getPaddingLeft(), 0, this.level5Row.getPaddingRight(), 0);
			this.volumeLabel.setTextSize(t1);
			this.priceLabel.setTextSize(t1);
			this.tradableLabel.setTextSize(t1);
			this.tradableValue.setTextSize(t1);
			this.fundLabel.setTextSize(t1);
			this.fundValue.setTextSize(t1);
			this.totalLabel.setTextSize(t1);
			this.totalValue.setTextSize(t1);
			this.latestLabel.setTextSize(t1);
			this.latestValue.setTextSize(t1);
			this.limitDownLabel.setTextSize(t1);
			this.limitDownValue.setTextSize(t1);
			this.limitUpLabel.setTextSize(t1);
			this.limitUpValue.setTextSize(t1);
			this.buy1Label.setTextSize(t2);
			this.buy2Label.setTextSize(t2);
			this.buy3Label.setTextSize(t2);
			this.buy4Label.setTextSize(t2);
			this.buy5Label.setTextSize(t2);
			this.buy1Price.setTextSize(t2);
			this.buy2Price.setTextSize(t2);
			this.buy3Price.setTextSize(t2);
			this.buy4Price.setTextSize(t2);
			this.buy5Price.setTextSize(t2);
			this.buy1Volume.setTextSize(t2);
			this.buy2Volume.setTextSize(t2);
			this.buy3Volume.setTextSize(t2);
			this.buy4Volume.setTextSize(t2);
			this.buy5Volume.setTextSize(t2);
			this.sell1Label.setTextSize(t2);
			this.sell2Label.setTextSize(t2);
			this.sell3Label.setTextSize(t2);
			this.sell4Label.setTextSize(t2);
			this.sell5Label.setTextSize(t2);
			this.sell1Price.setTextSize(t2);
			this.sell2Price.setTextSize(t2);
			this.sell3Price.setTextSize(t2);
			this.sell4Price.setTextSize(t2);
			this.sell5Price.setTextSize(t2);
			this.sell1Volume.setTextSize(t2);
			this.sell2Volume.setTextSize(t2);
			this.sell3Volume.setTextSize(t2);
			this.sell4Volume.setTextSize(t2);
			this.sell5Volume.setTextSize(t2);
		}
	}

	/**
	 * Buy-side columns (4001, 4003, 4005, 4022) read the normal buy bar and sell-side ones the
	 * sell bar; the value at index 6 of that entry is parsed into toolbarItems and built as
	 * buttons.
	 */
	@Override
	public void loadButtons() {
		String iniKeyName = "";
		switch (this.queryState.columnCount) {
			case 4001:
			case 4003:
			case 4005:
			case 4022:
				iniKeyName = "traderzrqnormalbuybar";
				break;
			case 4002:
			case 4004:
			case 4006:
			case 4023:
				iniKeyName = "traderzrqnormalsellbar";
				break;
			default:
				break;
		}
		this.toolbarItems = DataUtils.parseNestedTable(AppController.getIniConfig().getValue(iniKeyName, 6));
		buildButtons(this.toolbarItems);
	}
}
