/*
 * Builds and drives a form page where the user enters a security code and an amount, sees the
 * matching product's details, and confirms a buy order. setBusy picks the request for the current
 * state: action 380 when a code is set, 381 when no code is set on versionType 1600 or 1602, and
 * 382 once onEvent has set reloading. buildPacket routes each outgoing request to a builder by
 * action. sendPacket routes each reply to its parser, then calls refreshView and clears
 * pendingRefresh. onLoadingDone copies the stored row's cells into the labels, so buildViews must
 * run before any method that touches the widgets.
 */
package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.app.StateListener;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.MarkerLabel;
import com.torvivio.android.simple.base.tztEditText;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class BuyEntrustView extends BasePage implements StateListener {
	/**
	 * setBusy treats a null codeRow as the sign that buildViews has not run yet.
	 */
	private LinearLayout codeRow;
	private LinearLayout nameRow;
	private LinearLayout balanceRow;
	private LinearLayout amountRow;
	private LinearLayout minBuyRow;
	private LinearLayout unitRow;
	private LinearLayout termRow;
	private LinearLayout yieldRow;
	private LinearLayout earlyRow;
	private LinearLayout unusedRow;
	private LinearLayout endDateRow;
	private ImageView arrowImage;

	private TextView titleView;
	private TextView codeLabel;
	/**
	 * Holds at most 6 characters because of the length filter set in buildViews; submitEntrust
	 * reads the code to submit from here.
	 */
	tztEditText codeInput;
	private TextView nameLabel;
	private TextView nameValue;
	private TextView balanceLabel;
	private TextView balanceValue;
	private TextView amountLabel;
	private tztEditText amountInput;
	private TextView amountUnit;
	private TextView minBuyLabel;
	private TextView minBuyValue;
	private TextView minBuyUnit;
	private TextView unitLabel;
	private TextView unitValue;
	private TextView unitSuffix;
	private TextView termLabel;
	private TextView termValue;
	private TextView termUnit;
	private TextView yieldLabel;
	private TextView yieldValue;
	private TextView yieldUnit;
	private TextView earlyLabel;
	private TextView earlyValue;
	private TextView earlyUnit;

	private TextView unusedLabel;
	private TextView unusedValue;
	private CheckBox endDateCheck;
	/**
	 * Shows the chosen end date as year-month-day through updateDateText; it only reacts to clicks
	 * once onLoadingDone makes it clickable.
	 */
	TextView endDateField;

	/**
	 * Set by onEvent after the confirm dialog, it makes setBusy send the 382 order instead of a
	 * query; onStart resets it.
	 */
	boolean reloading = false;
	/**
	 * Starts from config PARAM_BJHGSTOCKCODE, is replaced by the input text in submitEntrust, and
	 * is cleared when isAllowed succeeds; parseGridResult matches grid rows against it.
	 */
	String stockCode = "";// 证券代码
	/**
	 * Copied from amountInput in submitEntrust and sent as Volume.
	 */
	private String entrustAmount = "";// 委托金额
	/**
	 * Column positions within each grid row, read from the 380 reply; -1 means the reply gave no
	 * such column. They also serve as the keys of keyedRow.
	 */
	private int stockCodeIndex = (-1);
	private int stockNameIndex = (-1);
	private int repoDateIndex = (-1);
	private int yieldIndex = (-1);
	private int proYieldIndex = (-1);
	private int leastBuyIndex = (-1);
	private int jyzgIndex = (-1);
	private int buyUnitIndex = (-1);
	private int balanceIndex = (-1);
	private int statusIndex = (-1);
	private int noDrawIndex = (-1);
	private int accountTypeIndex = (-1);
	protected int rowIndex = (-1);
	/**
	 * Grid rows whose code does not match stockCode, kept as raw String arrays.
	 */
	private java.util.LinkedList rows = new java.util.LinkedList();
	protected int currentKeyRow = (-1);
	/**
	 * Cells of the grid row whose code matches stockCode, keyed by Integer column index.
	 * onLoadingDone and buildSubmitParams read it.
	 */
	private Map keyedRow = new HashMap();
	/**
	 * Filled lazily by buildSubmitParams, first from keyedRow and then from the logged-in account.
	 */
	private String accountType = "";
	/**
	 * Value from the 381 reply that onLoadingDone shows as the available balance.
	 */
	private String answerNo = "";

	public BuyEntrustView(Activity activity, View parent, int action, Bounds bounds) {
		super(activity, parent, bounds, action, true);

		setGravity(Gravity.LEFT);
		// setBusy later switches on columnCount, so only pages built with action 3501 ever send
		// requests.
		this.viewState.columnCount = action;
		this.stockCode = DataUtils.takeConfigValue(
				"PARAM_BJHGSTOCKCODE", true);
		this.initTitle();
	}
	private void addRow(LinkedList rowList, String[] cells) {
		// Any added row sets rowIndex to 0; parseGridResult, isAllowed and resetPage put it back
		// to -1.
		this.rowIndex = 0;
		rowList.add(cells);
	}
	/**
	 * Sets up a three-column row with weights 1:2:1, so the middle value cell gets twice the spare
	 * width of each side cell. Any other column number leaves the params unchanged. The target
	 * must already carry LinearLayout params for the cast to work, and a null target is ignored.
	 */
	private void applyColumnLayout(View target, int column) {
		if (target != null) {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) target.getLayoutParams();
			if (column == 0) {
				layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
				layoutParams.weight = 1.0f;
			} else if (column == 1) {
				layoutParams.gravity = Gravity.CENTER;
				layoutParams.weight = 2.0f;
			} else if (column == 2) {
				layoutParams.gravity = Gravity.CENTER_VERTICAL
						| Gravity.RIGHT;
				layoutParams.weight = 1.0f;
			}
			target.setLayoutParams(layoutParams);
		}
	}
	private byte[] buildQueryRequest(NetLinkSession packet) {
		try {
			// MaxCount is "1" when a code is known and empty otherwise. The method always returns
			// null; its output is the params it puts on packet.
			packet.refresh();
			packet.putParam("StockCode", this.stockCode);
			packet.putParam("StartPos", "0");
			packet.putParam("MaxCount", ((this.stockCode != null) && (this.stockCode
					.length() > 0)) ? "1" : "");
		} catch (Exception e) {
		}
		return null;
	}
	@Override
	public void buildViews() {
		this.removeAllViews();
		
		if (!!AppController.config.showTitle) {
			this.titleView = createTitleText(this.viewState.title);
			addView(this.titleView);
		}
		codeRow = createRow(DataUtils.getDrawableId(
				getContext(), "tzt_tablegroupcellheader"), 1);
		codeLabel = createLabel("证券代码:", -1,
				controller.fontSize, -2, 0);
		codeInput = createEditText("输入证券代码", -2, -2);
		InputFilter[] filters = new InputFilter[1];
		filters[0] = new InputFilter.LengthFilter(6);
		codeInput.getText().setFilters(filters);
		arrowImage = new ImageView(codeRow.getContext());
		LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(
				-2, -2);
		arrowParams.setMargins(padding, 0, 0, 0);
		// Prefills the code when config supplied one at construction.
		if (!DataUtils.isNullOrEmpty(this.stockCode)) {
			codeInput.setText(this.stockCode);
		}
		arrowImage.setLayoutParams(arrowParams);
		if ((AppController.config.versionType == 1600)
				|| (AppController.config.versionType == 1602)) {
			arrowImage.setImageResource(DataUtils.getDrawableId(
					getContext(), "tzt_arrowup"));
		} else {
			arrowImage.setImageResource(DataUtils.getDrawableId(
					getContext(), "tzt_arrowup1"));
		}
		arrowImage.setId(arrowImage.hashCode());
		arrowImage.setOnClickListener(clickListener);
		arrowImage.setVisibility(View.INVISIBLE);
		codeRow.addView(codeLabel);
		codeRow.addView(this.codeInput);
		codeRow.addView(arrowImage);
		addTextWatcher(this.codeInput);
		nameRow = createRow(DataUtils.getDrawableId(
				getContext(), "tzt_tablegroupcellcenter"), 0);
		nameLabel = createLabel("证券名称:",
				-1, controller.fontSize,
				controller.isFeatureBlocked(this.labelWidth),
				-2);
		nameValue = createLabel("", -1,
				controller.fontSize, -2, -2);
		nameValue.setGravity(17);
		// An invisible third cell keeps this two-value row on the same 1:2:1 grid as the rows that
		// have a unit.
		TextView nameReserve = createLabel("", -1,
				controller.fontSize, -2, 0);
		nameReserve.setVisibility(View.INVISIBLE);
		applyColumnLayout(nameLabel, 0);
		applyColumnLayout(nameValue, 1);
		applyColumnLayout(nameReserve, 2);
		nameRow.addView(nameLabel);
		nameRow.addView(nameValue);
		nameRow.addView(nameReserve);
		balanceRow = createRow(DataUtils.getDrawableId(
				getContext(), "tzt_tablegroupcellcenter"), 0);
		balanceLabel = createLabel("可用余额:", -1,
				controller.fontSize, controller.isFeatureBlocked(this.labelWidth),
				-2);
		balanceValue = createLabel("", -1,
				controller.fontSize, -2, -2);
		balanceValue.setGravity(17);
		TextView balanceReserve = createLabel("", -1,
				controller.fontSize, -2, 0);
		balanceReserve.setVisibility(View.INVISIBLE);
		applyColumnLayout(balanceLabel, 0);
		applyColumnLayout(balanceValue, 1);
		applyColumnLayout(balanceReserve, 2);
		balanceRow.addView(balanceLabel);
		balanceRow.addView(balanceValue);
		balanceRow.addView(balanceReserve);
		amountRow = createRow(DataUtils.getDrawableId(
				getContext(), "tzt_tablegroupcellcenter"), 0);
		amountLabel = createLabel("委托金额:", -1,
				controller.fontSize, -2, -2);
		amountInput = createEditText("输入委托金额", -2, -2);
		amountUnit = createLabel("元", -1,
				controller.fontSize, -2, -2);
		// Gravity 5 aligns the unit to the right, and the padding keeps it off the row edge.
		amountUnit.setGravity(5);
		amountUnit.setPadding(0, 0, 3 * padding, 0);
		amountRow.addView(amountLabel);
		amountRow.addView(amountInput);
		amountRow.addView(amountUnit);
		minBuyRow = createRow(DataUtils.getDrawableId(
				getContext(), "tzt_tablegroupcellcenter"), 0);
		minBuyLabel = createLabel("最小买入金额:",
				-1, controller.fontSize,
				controller.isFeatureBlocked(this.labelWidth),
				-2);
		minBuyValue = createLabel("", -1,
				controller.fontSize, -2, -2);
		minBuyValue.setGravity(17);
		minBuyUnit = createLabel("元", -1,
				controller.fontSize, -2, -2);
		minBuyUnit.setGravity(5);
		minBuyUnit.setPadding(0, 0, 3 * padding, 0);
		applyColumnLayout(minBuyLabel, 0);
		applyColumnLayout(minBuyValue, 1);
		applyColumnLayout(minBuyUnit, 2);
		minBuyRow.addView(minBuyLabel);
		minBuyRow.addView(minBuyValue);
		minBuyRow.addView(minBuyUnit);
		unitRow = createRow(DataUtils.getDrawableId(
				getContext(), "tzt_tablegroupcellcenter"), 0);
		unitLabel = createLabel("交易单位:", -1,
				controller.fontSize, controller.isFeatureBlocked(this.labelWidth),
				-2);
		unitValue = createLabel("", -1,
				controller.fontSize, -2, -2);
		unitValue.setGravity(17);
		unitSuffix = createLabel("元", -1,
				controller.fontSize, -2, -2);
		unitSuffix.setGravity(5);
		unitSuffix.setPadding(0, 0, 3 * padding, 0);
		applyColumnLayout(unitLabel, 0);
		applyColumnLayout(unitValue, 1);
		applyColumnLayout(unitSuffix, 2);
		unitRow.addView(unitLabel);
		unitRow.addView(unitValue);
		unitRow.addView(unitSuffix);
		termRow = createRow(DataUtils.getDrawableId(
				getContext(), "tzt_tablegroupcellcenter"), 0);
		termLabel = createLabel("期限", -1,
				controller.fontSize, controller.isFeatureBlocked(this.labelWidth),
				-2);
		termValue = createLabel("", -1,
				controller.fontSize, -2, -2);
		termValue.setGravity(17);
		termUnit = createLabel("天", -1,
				controller.fontSize, -2, -2);
		termUnit.setGravity(5);
		termUnit.setPadding(0, 0, 3 * padding, 0);
		applyColumnLayout(termLabel, 0);
		applyColumnLayout(termValue, 1);
		applyColumnLayout(termUnit, 2);
		termRow.addView(termLabel);
		termRow.addView(termValue);
		termRow.addView(termUnit);
		yieldRow = createRow(DataUtils.getDrawableId(
				getContext(), "tzt_tablegroupcellcenter"), 0);
		yieldLabel = createLabel("到期年收益率",
				-1, controller.fontSize,
				controller.isFeatureBlocked(this.labelWidth),
				-2);
		yieldValue = createLabel("", -1,
				controller.fontSize, -2, -2);
		yieldValue.setGravity(17);
		yieldUnit = createLabel("%", -1,
				controller.fontSize, -2, -2);
		yieldUnit.setGravity(5);
		yieldUnit.setPadding(0, 0, 3 * padding, 0);
		applyColumnLayout(yieldLabel, 0);
		applyColumnLayout(yieldValue, 1);
		applyColumnLayout(yieldUnit, 2);
		yieldRow.addView(yieldLabel);
		yieldRow.addView(yieldValue);
		yieldRow.addView(yieldUnit);
		earlyRow = createRow(DataUtils.getDrawableId(
				getContext(), "tzt_tablegroupcellcenter"), 0);
		earlyLabel = createLabel("提前终止年收益率",
				-1, controller.fontSize,
				controller.isFeatureBlocked(this.labelWidth),
				-2);
		earlyValue = createLabel("", -1,
				controller.fontSize, -2, -2);
		earlyValue.setGravity(17);
		earlyUnit = createLabel("%", -1,
				controller.fontSize, -2, -2);
		earlyUnit.setGravity(5);
		earlyUnit.setPadding(0, 0, 3 * padding, 0);
		applyColumnLayout(earlyLabel, 0);
		applyColumnLayout(earlyValue, 1);
		applyColumnLayout(earlyUnit, 2);
		earlyRow.addView(earlyLabel);
		earlyRow.addView(earlyValue);
		earlyRow.addView(earlyUnit);
		unusedRow = createRow(DataUtils.getDrawableId(
				getContext(), "tzt_tablegroupcellcenter"), 0);
		unusedLabel = createLabel("未用额度",
				-1, controller.fontSize,
				controller.isFeatureBlocked(this.labelWidth),
				-2);
		unusedValue = createLabel("", -1,
				controller.fontSize, -2, -2);
		unusedValue.setGravity(17);
		applyColumnLayout(unusedLabel, 0);
		// Both cells here get column-0 layout, so label and value share the row with equal weight.
		applyColumnLayout(unusedValue, 0);
		unusedRow.addView(unusedLabel);
		unusedRow.addView(unusedValue);
		int bottomBg = !AppController.config.showTitle ? DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellcenter")
				: DataUtils.getDrawableId(getContext(),
						"tzt_tablegroupcellcenter");
		if (!AppController.config.showTitle) {
		}
		endDateRow = createRow(bottomBg, 0);
		endDateCheck = new CheckBox(endDateRow.getContext());
		LinearLayout.LayoutParams checkParams = new LinearLayout.LayoutParams(
				-2, -2);
		endDateCheck.setLayoutParams(checkParams);
		endDateCheck.setText("终止日期");
		// On versionType 2200 and 2201 the end-date box starts checked; elsewhere it starts
		// unchecked.
		switch (AppController.config.versionType) {
		case 2200:
		case 2201:
			endDateCheck.setChecked(true);
			break;
		default:
			endDateCheck.setChecked(false);
			break;
		}
		endDateCheck
				.setOnCheckedChangeListener(new ClickableToggleListener(this));
		endDateField = createLabel("终止日期", DataUtils.getDrawableId(
				getContext(), "tzt_querystock_srk"), controller.fontSize,
				-1, 8);
		LinearLayout.LayoutParams dateParams = (LinearLayout.LayoutParams) endDateField
				.getLayoutParams();
		dateParams.setMargins(padding * 3, 0, 0, 0);
		endDateField.setLayoutParams(dateParams);
		endDateField.setOnClickListener(clickListener);
		endDateField.setGravity(Gravity.CENTER);
		// The date field is inert until onLoadingDone sees a no-draw cell of "1" outside
		// versionType 2200 and 2201.
		endDateField.setClickable(false);

		endDateRow.addView(endDateCheck);
		endDateRow.addView(endDateField);

		this.addView(codeRow);
		this.addView(nameRow);
		this.addView(balanceRow);
		this.addView(amountRow);
		this.addView(minBuyRow);
		this.addView(unitRow);
		this.addView(termRow);
		this.addView(yieldRow);
		this.addView(earlyRow);
		// The unused-quota row is shown only on versionType 1600 and 1602, where onLoadingDone
		// puts the balance column there.
		if ((AppController.config.versionType == 1600)
				|| (AppController.config.versionType == 1602)) {
			this.addView(this.unusedRow);
		}
		this.addView(endDateRow);
		// the 确定 bar (commonyes, 1104) that handleMessage submits on
		loadButtons();
		refreshLayout();

		Calendar cal = Calendar.getInstance();
		// The default end date is 100 years ahead on versionType 2200 and 2201, and one year ahead
		// elsewhere.
		switch (AppController.config.versionType) {
		case 2200:
		case 2201:
			cal.add(Calendar.YEAR, 100);
			if (endDateField != null)
				endDateField.setClickable(false);
			break;
		default:
			cal.add(Calendar.YEAR, 1);
			break;
		}

		calYear = cal.get(Calendar.YEAR);
		calMonth = cal.get(Calendar.MONTH);
		calDay = cal.get(Calendar.DAY_OF_MONTH);
		// Packs the date as a yyyymmdd number, with the 0-based month shifted up by one. For
		// example, year Y, month index 2 and day 5 give Y*10000 + 300 + 5.
		endDate = (long) this.calYear * 10000 + (this.calMonth + 1) * 100
				+ this.calDay;
		// The date* fields are what updateDateText shows; they start equal to the computed
		// default.
		this.dateYear = this.calYear;
		this.dateMonth = this.calMonth;
		this.dateDay = this.calDay;
		this.updateDateText(endDateField);
	}
	@Override
	public void initTitle() {
		// Uses config PARAM_TITLE when it is set, and falls back to "委托买入" when it is empty.
		this.viewState.title = DataUtils.takeConfigValue(
				"PARAM_TITLE", true);

		if (DataUtils.isNullOrEmpty(this.viewState.title)) {
			this.viewState.title = "委托买入";
		}

		this.showTitleDialog();
	}

	private byte[] buildSubmitParams(NetLinkSession packet) {
		try {
			// Resolves the account type in order: the stored value, then the accountType column of
			// keyedRow when that key is present, then the logged-in account's type.
			if (DataUtils.isNullOrEmpty(this.accountType)) {
				if ((this.keyedRow != null)
						&& (this.keyedRow.size() > 0)
						&& (this.accountTypeIndex >= 0)
						&& (this.keyedRow.containsKey(Integer
								.valueOf(this.accountTypeIndex)))) {
					this.accountType = ((String) this.keyedRow
							.get(Integer.valueOf(this.accountTypeIndex)));
				}
			}
			if (DataUtils.isNullOrEmpty(this.accountType)) {
				this.accountType = AppController.account.accountType;
			}
			packet.refresh();
			packet.putParam("StockCode", this.stockCode);
			// The account number and account type are left out on versionType 2200 and 2201.
			if ((AppController.config.versionType != 2200)
					&& (AppController.config.versionType != 2201)) {
				packet.putParam("WTACCOUNT", AppController.account.accountNo);
				packet.putParam("WTACCOUNTTYPE", this.accountType);
			}
			packet.putParam("Volume", this.entrustAmount);
			// EndDate carries the packed yyyymmdd value and Direction "1" only when the box is
			// checked. Otherwise EndDate is empty and Direction is "0".
			if (this.endDateCheck.isChecked()) {
				packet.putParam("EndDate", this.endDate + "");
				packet.putParam("Direction", "1");
			} else {
				packet.putParam("EndDate", "");
				packet.putParam("Direction", "0");
			}
		} catch (Exception e) {
		}
		return null;
	}
	@Override
	public void onLoadingDone(int action) {
		// skipped while no code is entered and a product list is loaded
		if (!DataUtils.isNullOrEmpty(this.stockCode)
				|| (this.rows.size() <= 0)) {
			// After a 381 reply only the balance label changes, and only if answerNo is non-empty.
			if (action == 381) {
				if (!DataUtils.isNullOrEmpty(this.answerNo)) {
					if (this.balanceValue != null) {
						this.balanceValue.setText(this.answerNo);
					}
				}
			} else if (this.keyedRow.size() > 0) {
				boolean is0059 = (AppController.config.versionType == 1600)
						|| (AppController.config.versionType == 1602);
				// get with an int autoboxes to Integer, so it matches the keys storeRow put. A -1
				// index or a missing cell gives null, which becomes "".
				String tStr = (String) this.keyedRow.get(this.stockCodeIndex);
				if (tStr == null) {
				}
				tStr = (String) this.keyedRow.get(this.stockNameIndex);
				if (tStr == null) {
					tStr = "";
				}
				this.nameValue.setText(tStr);
				if (this.balanceIndex > (-1)) {
					tStr = (String) this.keyedRow.get(this.balanceIndex);
					if (tStr == null) {
						tStr = "";
					}
					// On versionType 1600 and 1602 the balance column fills the unused-quota
					// label, and answerNo stays as the displayed balance.
					if ((AppController.config.versionType == 1600)
							|| (AppController.config.versionType == 1602)) {
						this.unusedValue.setText(tStr);
						if (!DataUtils.isNullOrEmpty(this.answerNo)) {
							this.balanceValue.setText(this.answerNo);
						}
					} else {
						this.balanceValue.setText(tStr);
					}
				}
				tStr = (String) this.keyedRow.get(this.leastBuyIndex);
				if (tStr == null) {
					tStr = "";
				}
				// The minimum buy amount is also prefilled as the entrust amount, so the user
				// starts from the smallest allowed value.
				this.amountInput.setText(tStr);
				this.minBuyValue.setText(tStr);
				tStr = (String) this.keyedRow.get(this.repoDateIndex);
				if (tStr == null) {
					tStr = "";
				}
				this.termValue.setText(tStr);
				tStr = (String) this.keyedRow.get(this.yieldIndex);
				if (tStr == null) {
					tStr = "";
				}
				this.yieldValue.setText(tStr);
				tStr = (String) this.keyedRow.get(this.proYieldIndex);
				if (tStr == null) {
					tStr = "";
				}
				this.earlyValue.setText(tStr);
				// The unit and no-draw cells are only read outside versionType 1600 and 1602,
				// matching what storeRow saves for those versions.
				if (!is0059) {
					tStr = (String) this.keyedRow.get(this.buyUnitIndex);
					if (tStr == null) {
						tStr = "";
					}
					this.unitValue.setText(tStr);
					if (this.noDrawIndex > (-1)) {
						tStr = (String) this.keyedRow.get(this.noDrawIndex);
						if (tStr == null) {
							tStr = "";
						}
						// A no-draw cell of "1" enables and checks the end-date box; any other
						// value disables and unchecks it and locks the date field.
						if (tStr.equals("1")) {
							this.endDateCheck.setClickable(true);
							this.endDateCheck.setChecked(true);
							switch (AppController.config.versionType) {
							case 2200:
							case 2201:
								this.endDateField.setClickable(false);
								break;
							default:
								this.endDateField.setClickable(true);
								break;
							}
						} else {
							this.endDateCheck.setClickable(false);
							this.endDateCheck.setChecked(false);
							this.endDateField.setClickable(false);
						}
					}
				}
				// On versionType 2200 and 2201 the box is forced checked and a 381 balance request
				// follows each loaded product.
				if ((AppController.config.versionType == 2200)
						|| (AppController.config.versionType == 2201)) {
					this.endDateCheck.setChecked(true);
					this.requestAvailableBalance();
				}
			}
		}
		// After a 382 order reply, isAllowed clears the form when the base class reports the
		// message processed.
		if (action == 382) {
			this.isAllowed(2, 0, action);
		}
	}
	public void requestAvailableBalance() {
		// pendingRefresh blocks the confirm button in handleMessage until sendPacket handles this
		// reply.
		this.pendingRefresh = true;
		NetLinkSession packet = new NetLinkSession(
				381, 1, this);
		if (packet != null) {
			packet.cancelled = false;
			packet.onFinish();
		}
	}
	/**
	 * Adds no params after refresh and always returns null.
	 */
	public byte[] buildBalanceRequest(NetLinkSession packet) {
		try {
			packet.refresh();
		} catch (Exception e) {
		}
		return null;
	}
	private void showResultMessage(NetLinkSession packet) {
		// Shows the reply's errorMessage in dialog 941 with mode 1 and an empty title.
		this.showDialog(941, "", packet.errorMessage, 1);
	}
	@Override
	public void onShow(boolean show) {
		super.onShow(show);
		// Each show or hide goes through setBusy, which builds the request for the current state
		// with cancelled set to show.
		this.setBusy(show);
	}
	@Override
	public byte[] buildPacket(NetLinkSession packet) {
		// Actions other than 380, 381 and 382 yield null.
		byte[] requestBuffer = null;
		switch (packet.action) {
		case 380:
			requestBuffer = this.buildQueryRequest(packet);
			break;
		case 381:
			requestBuffer = this.buildBalanceRequest(packet);
			break;
		case 382:
			requestBuffer = this.buildSubmitParams(packet);
			break;
		}
		return requestBuffer;
	}
	@Override
	public void handleMessage(MarkerLabel markerLabel) {
		switch (markerLabel.colorValue) {
		case 1105:
			this.goBack();
			break;
		case 1104:
			// The confirm is ignored while a request is outstanding, which stops a second
			// submission before the reply arrives.
			if (!this.pendingRefresh) {
				this.submitEntrust();
			}
			break;
		default:
			super.handleMessage(markerLabel);
			break;
		}
	}
	private void parseGridResult(NetLinkSession packet) {
		int rowCount = packet.response.getInt("MaxCount");
		// A MaxCount of zero or less posts "查无数据" with action 3 instead of parsing.
		if (rowCount <= 0) {
			this.onPacketSent("查无数据", 3, packet);
			return;
		}
		String grid = packet.response.getString("Grid");
		if (grid == null) {
			return;
		}
		// Lowercase index keys are read first. For five of the columns, a camel-case key is the
		// fallback when the first read gives -1.
		this.stockCodeIndex = packet.response.getInt("stockcodeindex", -1);
		this.stockNameIndex = packet.response.getInt("stocknameindex", -1);
		this.repoDateIndex = packet.response.getInt("hgqxindex", -1);
		this.yieldIndex = packet.response.getInt("dqnsylindex", -1);
		this.proYieldIndex = packet.response.getInt("proghnsylindex", -1);
		this.leastBuyIndex = packet.response.getInt("zxmrjeindex", -1);
		this.jyzgIndex = packet.response.getInt("jyzgjeindex", -1);
		this.buyUnitIndex = packet.response.getInt("jydwindex", -1);
		this.balanceIndex = packet.response.getInt("kyedindex", -1);
		this.statusIndex = packet.response.getInt("statusindex", -1);
		this.noDrawIndex = packet.response.getInt("nodrawfirstcolindex", -1);
		this.accountTypeIndex = packet.response.getInt("accounttypeindex", -1);
		if (this.leastBuyIndex == (-1)) {
			this.leastBuyIndex = packet.response.getInt("LeastBuyIndex", -1);
		}
		if (this.buyUnitIndex == (-1)) {
			this.buyUnitIndex = packet.response.getInt("BuyUnitIndex", -1);
		}
		if (this.repoDateIndex == (-1)) {
			this.repoDateIndex = packet.response.getInt("RepoDateIndex", -1);
		}
		if (this.yieldIndex == (-1)) {
			this.yieldIndex = packet.response.getInt("YieldIndex", -1);
		}
		if (this.proYieldIndex == (-1)) {
			this.proYieldIndex = packet.response.getInt("ProYieldIndex", -1);
		}
		int cols = rowCount + 1;
		String[][] gridData = NetLinkSession.splitLines(grid, cols);
		if (gridData == null) {
			return;
		}
		int rowCount2 = gridData.length;
		if (rowCount2 <= 1) {
			return;
		}
		// Previous results are dropped only after the reply has parsed into usable lines.
		this.rowIndex = (-1);
		this.rows.clear();
		this.currentKeyRow = (-1);
		this.keyedRow.clear();
		for (int i = 1; i < rowCount2; ++i) {
			String[] thisRow = gridData[i];
			// initColumnIndexes always returns true, but on versionType 1600 and 1602 it first
			// points four indexes at column 0 for every row.
			if ((thisRow == null)
					|| (!this.initColumnIndexes(
							thisRow,
							(AppController.config.versionType == 1600)
									|| (AppController.config.versionType == 1602)))) {
				continue;
			}
			String stockCode = thisRow[this.stockCodeIndex];
			if (stockCode == null) {
				continue;
			}
			// The row matching a non-empty stockCode goes into keyedRow, and a later match
			// overwrites the same keys. With no code set, every row lands in rows.
			if ((stockCode.equals(this.stockCode))
					&& (!DataUtils.isNullOrEmpty(this.stockCode))) {
				this.storeRow(
						this.keyedRow,
						thisRow,
						(AppController.config.versionType == 1600)
								|| (AppController.config.versionType == 1602));
				continue;
			}
			this.addRow(this.rows, thisRow);
		}
	}
	@Override
	public boolean isAllowed(int action, int message, int errorNo) {
		boolean processed = super.isAllowed(action, message,
				errorNo);
		// Only when the base class reports processed does it clear all order state and every
		// field, including the code input.
		if (processed) {
			this.stockCode = "";
			this.keyedRow.clear();
			this.rows.clear();
			this.currentKeyRow = (-1);
			this.rowIndex = (-1);
			this.entrustAmount = "";
			this.accountType = "";
			this.answerNo = "";
			this.codeInput.setText("");
			this.amountInput.setText("");
			this.balanceValue.setText("");
			this.nameValue.setText("");
			this.minBuyValue.setText("");
			this.unitValue.setText("");
			this.termValue.setText("");
			this.yieldValue.setText("");
			this.earlyValue.setText("");
		}
		return processed;
	}
	@Override
	public void onDone(boolean success) {
	}
	@Override
	public void onStart() {
		// Rereads the code from config with a false flag, unlike the constructor's true.
		this.stockCode = DataUtils.takeConfigValue(
				"PARAM_BJHGSTOCKCODE", false);
		this.reloading = false;
		// setBusy runs before the input is refilled, so the request uses the freshly read
		// stockCode.
		this.setBusy(false);

		if ((this.codeInput != null)
				&& (!DataUtils.isNullOrEmpty(this.stockCode))) {
			this.codeInput.setText(this.stockCode);
		}
	}
	@Override
	public void onEvent(int requestCode, int resultCode) {
		// Request code 3501 matches the dialog id used by submitEntrust; result 23 switches
		// setBusy to sending the 382 order.
		if ((resultCode == 23) && (requestCode == 3501)) {
			this.reloading = true;
			this.setBusy(false);
		}
	}
	private boolean initColumnIndexes(String[] rowData, boolean isBankBond) {
		// For the bank-bond case these four indexes all become 0, so storeRow and onLoadingDone
		// read those cells from column 0.
		if (isBankBond) {
			this.accountTypeIndex = 0;
			this.noDrawIndex = 0;
			this.buyUnitIndex = 0;
			this.jyzgIndex = 0;
		}
		return true;
	}
	/**
	 * Shared click handler attached to arrowImage and endDateField.
	 */
	View.OnClickListener clickListener = new DatePickerClickListener(
			this);

	/**
	 * Passed through controller.isFeatureBlocked to form the width argument of createLabel for
	 * several labels.
	 */
	private int labelWidth = 140;
	/**
	 * Default end date computed in buildViews; the month is 0-based as in Calendar.
	 */
	int calYear;
	int calMonth;
	int calDay;
	int dateYear;
	int dateMonth;
	int dateDay;
	/**
	 * End date packed as yyyymmdd; buildSubmitParams sends it when the box is checked.
	 */
	long endDate = 0;
	DatePickerDialog.OnDateSetListener dateListener = new DateSetListener(
			this);

	@Override
	public void onPacketSent(String text, int action, NetLinkSession packet) {
		// While a request is pending, this first calls onFlagsUpdated(false, true, 100).
		if (this.pendingRefresh) {
			this.onFlagsUpdated(false, true, 100);
		}
		if (!DataUtils.isNullOrEmpty(text)) {
			// A negative errorNo shows text in dialog 941 with mode 3; otherwise the text is
			// posted with the given action.
			if (packet.errorNo < 0) {
				this.showDialog(941, "", text, 3);
			} else {
				this.postText(text, action);
			}
		}
	}
	private void readAnswerNo(NetLinkSession packet) {
		String answerNo = packet.response
				.getString("answerno");
		// An empty answerno in the reply keeps the previous value.
		if (!DataUtils.isNullOrEmpty(answerNo)) {
			this.answerNo = answerNo;
		}
	}
	@Override
	public void resetPage() {
		// Clears order state like isAllowed, but keeps stockCode and the code input. setBusy calls
		// it when no code is set.
		super.resetPage();
		keyedRow.clear();
		rows.clear();
		currentKeyRow = -1;
		rowIndex = -1;
		entrustAmount = "";
		accountType = "";
		answerNo = "";
		amountInput.setText("");
		nameValue.setText("");
		balanceValue.setText("");
		minBuyValue.setText("");
		unitValue.setText("");
		termValue.setText("");
		yieldValue.setText("");
		earlyValue.setText("");
	}
	@Override
	public void setBusy(boolean busy) {
		// pendingRefresh is set on every call, even when no request is built; only sendPacket
		// clears it.
		this.pendingRefresh = true;
		NetLinkSession packet = null;
		switch (this.viewState.columnCount) {
		case 3501:
			if (!reloading) {
				// Builds the views on demand, so the first call can come before the page was
				// built.
				if (this.codeRow == null) {
					buildViews();
				}
				// A known code queries its product with 380. With no code the form is reset, and
				// only versionType 1600 and 1602 ask for the balance with 381.
				if (!DataUtils.isNullOrEmpty(this.stockCode)) {
					packet = new NetLinkSession(
							380, 1, this);
				} else {
					this.resetPage();

					if ((AppController.config.versionType == 1600)
							|| (AppController.config.versionType == 1602)) {
						packet = new NetLinkSession(
								381, 1, this);
					}
				}
			} else {
				// After the confirm dialog, this sends the 382 order with enabled set to false.
				packet = new NetLinkSession(
						382, 1, this);
				packet.enabled = false;
			}
			break;
		}
		if (packet != null) {
			// The request's cancelled flag mirrors busy before onFinish is called.
			packet.cancelled = busy;
			packet.onFinish();
		}
	}
	@Override
	public synchronized void sendPacket(NetLinkSession packet) {
		// Each reply is parsed by action before super.sendPacket and refreshView, so the refreshed
		// view sees the new data.
		switch (packet.action) {
		case 380:
			this.parseGridResult(packet);
			break;
		case 381:
			this.readAnswerNo(packet);
			break;
		case 382:
			this.showResultMessage(packet);
			break;
		}
		super.sendPacket(packet);

		refreshView();
		// Clearing the flag last keeps the confirm button blocked until the whole reply has been
		// handled.
		pendingRefresh = false;
	}
	public void showTitleDialog() {
		notifyMessage(viewState.title, "", "");
	}
	private void storeRow(Map rowMap, String[] rowData, boolean isBankBond) {
		// Copies each known cell into rowMap under its column index, turning null cells into "".
		// Balance and status are copied only when their index is above -1.
		String tStr = (String) rowData[this.stockCodeIndex];
		if (tStr == null) {
			tStr = "";
		}
		rowMap.put(Integer.valueOf(this.stockCodeIndex), tStr);
		tStr = (String) rowData[this.stockNameIndex];
		if (tStr == null) {
			tStr = "";
		}
		rowMap.put(Integer.valueOf(this.stockNameIndex), tStr);
		tStr = (String) rowData[this.repoDateIndex];
		if (tStr == null) {
			tStr = "";
		}
		rowMap.put(Integer.valueOf(this.repoDateIndex), tStr);
		tStr = (String) rowData[this.yieldIndex];
		if (tStr == null) {
			tStr = "";
		}
		rowMap.put(Integer.valueOf(this.yieldIndex), tStr);
		tStr = (String) rowData[this.proYieldIndex];
		if (tStr == null) {
			tStr = "";
		}
		rowMap.put(Integer.valueOf(this.proYieldIndex), tStr);
		tStr = (String) rowData[this.leastBuyIndex];
		if (tStr == null) {
			tStr = "";
		}
		rowMap.put(Integer.valueOf(this.leastBuyIndex), tStr);
		if (this.balanceIndex > (-1)) {
			tStr = (String) rowData[this.balanceIndex];
			if (tStr == null) {
				tStr = "";
			}
			rowMap.put(Integer.valueOf(this.balanceIndex), tStr);
		}
		if (this.statusIndex > (-1)) {
			tStr = (String) rowData[this.statusIndex];
			if (tStr == null) {
				tStr = "";
			}
			rowMap.put(Integer.valueOf(this.statusIndex), tStr);
		}
		// In the bank-bond case, the jyzg, unit, no-draw and account-type cells are not stored.
		if (isBankBond) {
			return;
		}
		if (this.jyzgIndex > (-1)) {
			tStr = (String) rowData[this.jyzgIndex];
			if (tStr == null) {
				tStr = "";
			}
			rowMap.put(Integer.valueOf(this.jyzgIndex), tStr);
		}
		tStr = (String) rowData[this.buyUnitIndex];
		if (tStr == null) {
			tStr = "";
		}
		rowMap.put(Integer.valueOf(this.buyUnitIndex), tStr);
		if (this.noDrawIndex > (-1)) {
			tStr = (String) rowData[this.noDrawIndex];
			if (tStr == null) {
				tStr = "";
			}
			rowMap.put(Integer.valueOf(this.noDrawIndex), tStr);
		}
		tStr = (String) rowData[this.accountTypeIndex];
		if (tStr == null) {
			tStr = "";
		}
		rowMap.put(Integer.valueOf(this.accountTypeIndex), tStr);
	}
	private void submitEntrust() {
		// Takes the code and amount from the inputs, stopping with a prompt dialog if either is
		// empty.
		this.stockCode = this.codeInput.getText().toString();
		this.entrustAmount = this.amountInput.getText().toString();
		if (DataUtils.isNullOrEmpty(this.stockCode)) {
			this.showDialog(941, "提示信息", "请输入股票代码", 3);
			return;
		}
		if (DataUtils.isNullOrEmpty(this.entrustAmount)) {
			this.showDialog(941, "提示信息", "请输入委托金额", 3);
			return;
		}
		controller.hideInputMethods();
		String message;
		// The confirmation names the code, the displayed name and the amount; dialog 3501 leads
		// back through onEvent to the 382 order.
		message = "证券代码:" + this.stockCode + "\r\n股票名称:"
				+ this.nameValue.getText().toString() + "\r\n委托金额:"
				+ this.entrustAmount + "\r\n是否同意发出该笔委托?";
		this.showDialog(3501, "", message, 0);
	}

	/**
	 * Shows the date with the 0-based month shifted up by one. For example, dateYear Y, dateMonth
	 * 2 and dateDay 5 give "Y-03-05".
	 */
	void updateDateText(TextView target) {
		target.setText(new StringBuilder()
				.append(this.dateYear).append("-")
				.append(this.twoDigits((this.dateMonth) + 1)).append("-")
				.append(this.twoDigits(this.dateDay)));
	}

	private String twoDigits(int value) {
		// Pads single digits with a leading zero: 7 gives "07" and 12 stays "12".
		return value < 10 ? "0" + String.valueOf(value) : String.valueOf(value);
	}

	@Override
	public void addTextWatcher(tztEditText edit) {
		// Adds the page's own TextInputWatcher before the base class adds its watchers.
		edit.addTextChangedListener(new TextInputWatcher(this, edit));
		super.addTextWatcher(edit);
	}
}
