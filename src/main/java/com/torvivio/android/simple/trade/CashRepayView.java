/*
 * Drives a cash repayment screen for page type 4024. setBusy starts either a one-row query (action
 * 406) or a repayment (action 421), buildPacket fills the request parameters for that action, and
 * sendPacket handles the reply before passing it to the base page. The 406 reply supplies column
 * indexes and a header-plus-one-row grid. That grid later fills the available and due amounts, the
 * currency list and the money type sent with a repayment. The flags firstLoad and repaying decide
 * which request setBusy sends, and dialog results in onEvent set them before calling setBusy.
 */
package com.torvivio.android.simple.trade;

import com.torvivio.android.simple.app.DataUtils;
import android.app.Activity;
import android.graphics.Color;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.MarkerLabel;
import com.torvivio.android.simple.tool.LogUtil;

import java.util.ArrayList;

public class CashRepayView extends BasePage {
	/**
	 * Header line kept from the first grid reply; later replies come without it and get it
	 * prepended before splitting.
	 */
	public String header = "";
	// key indexes
	int dbbIndex = -1;
	/**
	 * Like dbbIndex, each index stays -1 until a 406 reply supplies it, and the first value
	 * received is kept.
	 */
	int fzzjeIndex = -1;
	int fzjeIndex = -1;
	int fzlxIndex = -1;
	int zjhkIndex = -1;
	int rzrqIndex = -1;
	int moneyTypeIndex = -1;
	int moneyNameIndex = -1;
	/**
	 * Set when the user is asked to confirm a repayment; while set, setBusy sends action 421
	 * instead of nothing.
	 */
	public boolean repaying = false;
	/**
	 * True until the first setBusy call, which then sends the 406 query; onEvent sets it again to
	 * force another query.
	 */
	private boolean firstLoad = true;

	public CashRepayView(Activity context, View parent, int action,
			Bounds bounds) {
		super(context, parent, bounds, action, true);
		this.setGravity(Gravity.LEFT);
		// Every later switch on 4024 reads the action from state.columnCount, so initTitle must
		// run after this assignment.
		this.state.columnCount = action;
		// first load
		initTitle();
	}

	/**
	 * Needs cells to hold the header row plus at least one data row; otherwise the spinner keeps
	 * its old adapter, though selectedIndex is still reset to 0.
	 */
	private void fillCurrencySpinner() {
		selectedIndex = 0;
		if (this.state.cells != null && this.state.cells.length >= 2) {
			// build currency spinner
			ArrayList<String> list = new ArrayList<String>();
			// Index 0 is not accepted here, so a name column at position 0 falls back to the
			// single default entry; each data row from row 1 adds one name.
			if (this.moneyNameIndex > 0) {
				// fill from cells
				for (int p = 1; p < this.state.cells.length; p++)
					list.add(this.state.cells[p][moneyNameIndex]);
			} else
				list.add("人民币"); // at least
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					AppController.currentActivity,
					android.R.layout.simple_spinner_item, list);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			this.currencySpinner.setAdapter(adapter);
			this.currencySpinner.setSelection(0);
		}
	}

	/**
	 * Reads the money type from the first data row, so a 406 query must have loaded cells first;
	 * parameters go into the session and null is returned.
	 */
	private byte[] buildRepayRequest(NetLinkSession session) {
		try {
			session.refresh();
			String hsString = "\r\n" + "MONEYTYPE="
					+ (moneyTypeIndex == -1 ? 0
							: this.state.cells[1][moneyTypeIndex])
					+ "\r\n";
			session.addParam("account",
					AppController.pendingSession.accountNo);
			session.addParam("Volume", this.amountInput.getText().toString());
			// With no money type column known the value 0 is used; it is sent either as its own
			// MONEYTYPE parameter or packed into the CRLF-delimited HsString, chosen by
			// AppController.initialized.
			if (AppController.initialized) {
				session.addParam("MONEYTYPE",
						(moneyTypeIndex == -1 ? 0
								: this.state.cells[1][moneyTypeIndex])
								.toString());
			} else
				session.addParam("HsString", hsString);
		} catch (Exception ex) {
			// Any failure, such as cells not loaded yet, is only logged; the method still returns
			// null as on success.
			LogUtil.logError("error", LogUtil.getStackTrace(ex));
		}
		return null;
	}

	/**
	 * Passes the reply through isAllowed, which may push an empty follow-up session, then shows
	 * the reply's error message; sendPacket ignores the return value.
	 */
	private boolean handleRepayResult(NetLinkSession session) {
		// handle result
		this.isAllowed(2, session.errorNo, session.action);
		// show ok
		this.showMessage(session.action, "", session.errorMessage, 1);
		return true;
	}

	/**
	 * Asks for one record from position 0, which is why applyPageData expects a header line plus a
	 * single data row.
	 */
	private byte[] buildQueryRequest(NetLinkSession session) {
		try {
			session.refresh();
			session.addParam("account",
					AppController.pendingSession.accountNo);
			session.addParam("StartPos", "0");
			session.addParam("MaxCount", "1");
		} catch (Exception ex) {
			LogUtil.logError("error", LogUtil.getStackTrace(ex));
		}
		return null;
	}

	/**
	 * An index is looked up only while still -1, so a later reply without the key cannot erase it;
	 * returns false when applyPageData finds no records.
	 */
	private boolean loadColumnIndexes(NetLinkSession session) {
		// load key indexes
		if (dbbIndex == -1)
			dbbIndex = session.response.getInt("dbblindex", -1);
		if (fzzjeIndex == -1)
			fzzjeIndex = session.response.getInt("fzzjeindex", -1);
		if (fzjeIndex == -1)
			fzjeIndex = session.response.getInt("fzjeindex", -1);
		if (fzlxIndex == -1)
			fzlxIndex = session.response.getInt("fzlxindex", -1);
		if (zjhkIndex == -1)
			zjhkIndex = session.response.getInt("zjhkindex", -1);
		if (rzrqIndex == -1)
			rzrqIndex = session.response.getInt("rzrqindex", -1);
		if (moneyTypeIndex == -1)
			moneyTypeIndex = session.response.getInt("moneytypeindex", -1);
		if (moneyNameIndex == -1)
			moneyNameIndex = session.response.getInt("moneynameindex", -1);
		// apply paging data
		return this.applyPageData(session);
	}

	/**
	 * An empty or non-positive-decimal amount shows message 941 and stops. The confirmation with
	 * id 4024 appears only for page type 4024, and repaying is set first so the later setBusy
	 * sends action 421.
	 */
	public void submitRepay() {
		String amount = this.amountInput.getText().toString();
		if (amount.equals("")) {
			this.showMessage(941, "提示信息", "还款金额错误，请重新输入", 3);
			return;
		}
		if (!DataUtils.isPositiveDecimal(amount, true)) {
			this.showMessage(941, "提示信息", "还款金额错误，请重新输入", 3);
			return;
		}
		controller.hideInputMethods();
		String msg = "操作类型:  现金还款" + "\r\n" + "还款金额:  "
				+ amount + " 元" + "\r\n" + "是否同意发出该笔委托?";
		if (this.state.columnCount == 4024) {
			this.repaying = true;
			this.showMessage(4024, "", msg, 0);
		}
	}

	// show title message
	public void showTitleMessage() {
		this.notifyMessage(this.viewState.caption, "", "");
	}

	// || override: handle dialog result
	@Override
	public void onEvent(final int buttonId, final int type) {
		// Type 23: button 421 forces a fresh 406 query, while any other button lets setBusy send
		// the repayment while repaying is still true and then clears it.
		if (type == 23) {
			switch (buttonId) {
			case 421:
				firstLoad = true;
				setBusy(false);
				break;
			default:
				setBusy(false);
				this.repaying = false;
				break;
			}
		} else if (type == 4) {
			this.repaying = false;
			switch (buttonId) {
			case 938:
				if (amountInput != null)
					this.amountInput.setText("");
				break;
			default:
				break;
			}
		}
	}

	// view event process route
	@Override
	public void handleMessage(MarkerLabel sender) {
		// Marker 0x450 starts submitRepay and 0x454 calls setBusy(true); other markers go to the
		// base page.
		switch (sender.colorValue) {
		case 0x00000450:
			this.submitRepay();
			break;
		case 0x00000454:
			setBusy(true);
			break;
		default:
			super.handleMessage(sender); // use default implement
			break;
		}
	}

	@Override
	public void onPacketSent(String message, int type, NetLinkSession session) {
		// A pending refresh set by setBusy is reported first; an empty message then ends the call.
		if (pendingRefresh)
			this.onFlagsUpdated(false, true, 100);
		if (DataUtils.isNullOrEmpty(message))
			return;
		// Negative error numbers go through isAllowed and a message with id 938; otherwise the
		// text is posted with its type.
		if (session.errorNo < 0) {
			this.isAllowed(2, session.errorNo, session.action);
			this.showMessage(938, "", message, 3);
		} else {
			this.postText(message, type);
		}
	}

	@Override
	public boolean isAllowed(final int headerCount, int id,
			final int type) {
		// When the base check passes, an empty session goes straight to the base sendPacket,
		// bypassing this class's switch, which would drop action 0; its exceptions are ignored.
		boolean ret = super.isAllowed(headerCount, id, type);
		if (ret) {
			try {
				super.sendPacket(new NetLinkSession(0, 0, null)); // empty
																		// response
			} catch (Exception ex) {
			}
		}
		return ret;
	}

	// application specified methods
	@Override
	public byte[] buildPacket(NetLinkSession session) {
		// Both builders only add parameters and return null, so the result is null for 406, 421
		// and any other action.
		byte[] bs = null;
		switch (session.action) {
		case 406:
			bs = buildQueryRequest(session);
			break;
		case 421:
			bs = buildRepayRequest(session);
			break;
		}
		return bs;
	}

	@Override
	public synchronized void sendPacket(NetLinkSession session) {
		// Synchronized, so one reply at a time is handled here; a 406 reply with no records stops
		// after its message, and actions other than 406 and 421 never reach the base handler.
		switch (session.action) {
		case 406:
			if (!loadColumnIndexes(session))
				return;
			break;
		case 421:
			handleRepayResult(session);
			break;
		default:
			return;
		}
		// handle common response
		super.sendPacket(session);
		// || handle on tick
		try {
			// onTick failures are only logged so that refreshLayout still runs.
			this.onTick();
		} catch (Exception ex) {
			LogUtil.logError("error", Log.getStackTraceString(ex));
		}
		// finish request
		this.refreshLayout();
	}

	@Override
	public void onLoadingDone(final int action) {
		switch (action) {
		case 406:
			// Each index is checked against the header row width before reading the first data
			// row; an unknown index leaves its label unchanged.
			if (zjhkIndex >= 0 && zjhkIndex < this.state.cells[0].length)
				availableValue.setText(this.state.cells[1][zjhkIndex]);
			if (fzjeIndex >= 0 && fzjeIndex < this.state.cells[0].length)
				dueValue.setText(this.state.cells[1][fzjeIndex]);
			fillCurrencySpinner();
			break;
		case 421:
			// After a repayment reply the amount field is emptied; buttons are reloaded for every
			// action.
			amountInput.setText("");
			break;
		default:
			break;
		}
		this.loadButtons();
	}

	@Override
	public void initTitle() {
		// init page title
		if (this.viewState.caption == null || this.viewState.caption.equals("")) {
			this.viewState.caption = DataUtils.takeConfigValue("PARAM_TITLE", true);
			// back default title
			if (this.viewState.caption == null || this.viewState.caption.equals("")) {
				switch (this.state.columnCount) {
				case 4024:
					if (AppController.config.left == 2200
							|| AppController.config.left == 2201
							|| AppController.config.left == 2000
							|| AppController.config.left == 2002
							|| AppController.config.left == 2001)
						this.viewState.caption = "现金还款";
					else
						this.viewState.caption = "直接还款";
					break;
				default:
					break;
				}
			}
		}
		// show title message
		showTitleMessage();
	}

	@Override
	public void setBusy(boolean busy) {
		// Set on every call, so the next onPacketSent reports flag changes.
		this.pendingRefresh = true;
		NetLinkSession session = null;
		switch (this.state.columnCount) {
		case 4024:
			// The layout is built on the first call for type 4024, since currencyRow stays null
			// until buildLayout runs.
			if (this.currencyRow == null)
				buildLayout();
			// firstLoad wins over repaying: the first call queries with 406, later calls send 421
			// only while repaying, and otherwise nothing is sent.
			if (firstLoad) {
				firstLoad = false;
				// initialize
				session = new NetLinkSession(406, 1, this, 1);
			} else if (this.repaying)
				session = new NetLinkSession(421, 1, this, 1);
			break;
		default:
			break;
		}
		if (session != null) {
			// The busy argument becomes the session's cancelled flag before onFinish, so
			// setBusy(true) starts the session marked cancelled.
			session.cancelled = busy;
			session.onFinish();
		}
	}

	public boolean applyPageData(NetLinkSession session) {
		int maxCount = session.response.getInt("MaxCount");
		// MaxCount of 0 or less means no records: the error message or a default no-records text
		// is shown, and false stops sendPacket.
		if (maxCount <= 0) {
			if (session.errorMessage == null || session.errorMessage.equals(""))
				this.onPacketSent("处理成功，查无记录!", 3, session);
			else
				this.onPacketSent(session.errorMessage, 3, session);
			return false;
		}
		// first, setup page size
		this.state.pageSize = maxCount;
		// transform current status
		int step = (this.state.step == 0) ? this.state.step + 1
				: this.state.step;
		// total page step
		if (step >= maxCount)
			this.state.rowCount = maxCount - step + 1;
		else
			this.state.rowCount = 1;
		// accurate page size
		int size = this.state.rowCount;
		if (this.state.step == 0)
			size++;
		// parse source string
		String text = session.response.getString("Grid");
		if (text == null)
			return true;
		// Later pages get the saved header prepended and split into size + 1 lines; the first page
		// saves its header and moves step to 1.
		if (this.state.step > 0)
			this.state.cells = NetLinkSession.splitLines(header + text,
					size + 1);
		else {
			// get header line
			header = session.firstLine(text);
			this.state.step = 1;
			// parse cell rows
			this.state.cells = NetLinkSession.splitLines(text, size);
		}
		// fix state flags
		if (this.state.cells != null && this.state.cells.length == 2
				&& this.state.cells[0].length == 1)
			onPacketSent(this.state.cells[0][0] + "," + this.state.cells[1][0],
					3, session);
		else
			if (this.state.flags > this.state.cells.length - 2)
				this.state.flags = this.state.cells.length - 2;
		return true;
	}

	@Override
	public void buildLayout() {
		// Rebuilds the form from scratch in this order: title (skipped in compact mode), currency,
		// available balance, amount due and repayment amount rows, each view taking its hashCode
		// as id.
		this.removeAllViews();
		// title
		if (!AppController.config.compactMode) {
			titleLabel = createTitleText(this.viewState.caption);
			this.addView(titleLabel);
		}
		// ||========================
		// ||  创建还款币种控件
		// ||========================
		this.currencyRow = this.createRow(
				DataUtils.getDrawableId(this.getContext(),
						"tzt_tablegroupcellheader"), 1);
		this.currencyRow.setId(this.currencyRow.hashCode());
		// left side
		this.currencyLabel = this.createLabel("币种", Color.WHITE,
				this.controller.fontSize, this.controller.isFeatureBlocked(90), 0);
		this.currencyLabel.setId(this.currencyLabel.hashCode());
		// centre side
		this.currencySpinner = this.createSpinner("选择币种");
		// The spinner keeps the layout params createSpinner gave it; only the width is replaced.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this.currencySpinner
				.getLayoutParams();
		lp.width = this.controller.isFeatureBlocked(170);
		this.currencySpinner.setLayoutParams(lp);
		this.currencySpinner.setId(this.currencySpinner.hashCode());
		// build all children of first line
		this.currencyRow.addView(this.currencyLabel);
		this.currencyRow.addView(this.currencySpinner);
		// ||========================
		// ||  创建可用余额控件
		// ||========================
		this.availableRow = this.createRow(
				DataUtils.getDrawableId(this.getContext(),
						"tzt_tablegroupcellcenter"), 0);
		this.availableRow.setId(this.availableRow.hashCode());
		// left side
		this.availableLabel = this.createLabel("可用余额", Color.WHITE,
				this.controller.fontSize, this.controller.isFeatureBlocked(90), 0);
		this.availableLabel.setId(this.availableLabel.hashCode());
		// centre side
		this.availableValue = this.createLabel("", Color.WHITE,
				this.controller.fontSize, this.controller.isFeatureBlocked(170),
				0);
		this.availableValue.setId(this.availableValue.hashCode());
		// build all children of second line
		this.availableRow.addView(this.availableLabel);
		this.availableRow.addView(this.availableValue);
		// ||========================
		// ||  创建负债金额控件
		// ||========================
		this.dueRow = this.createRow(
				DataUtils.getDrawableId(this.getContext(),
						"tzt_tablegroupcellcenter"), 0);
		this.dueRow.setId(this.dueRow.hashCode());
		// left side
		this.dueLabel = this.createLabel("需还款额", Color.WHITE,
				this.controller.fontSize, this.controller.isFeatureBlocked(90), 0);
		this.dueLabel.setId(this.dueLabel.hashCode());
		// centre side
		this.dueValue = this.createLabel("", Color.WHITE,
				this.controller.fontSize, this.controller.isFeatureBlocked(170),
				0);
		this.dueValue.setId(this.dueValue.hashCode());
		// right side
		this.dueUnitLabel = this.createLabel("元", Color.WHITE,
				this.controller.fontSize, 3 * this.padding, 0);
		this.dueUnitLabel.setId(this.dueUnitLabel.hashCode());
		// build all children of third line
		this.dueRow.addView(this.dueLabel);
		this.dueRow.addView(this.dueValue);
		this.dueRow.addView(this.dueUnitLabel);
		// ||========================
		// ||  创建还款数量控件
		// ||========================
		this.amountRow = this.createHorizontalPanel(AppController.config.compactMode ? DataUtils.getDrawableId(this.getContext(),
						"tzt_tablegroupcellcenter")
				: DataUtils.getDrawableId(this.getContext(),
						"tzt_tablegroupcellcenter"),
				AppController.config.compactMode ? 2 : 0);
		this.amountRow.setId(this.amountRow.hashCode());
		// left side
		this.amountLabel = this.createLabel("还款额", Color.WHITE,
				this.controller.fontSize, this.controller.isFeatureBlocked(90), 0);
		this.amountLabel.setId(this.amountLabel.hashCode());
		// centre side
		this.amountInput = this.createEditText("输入金额",
				this.controller.isFeatureBlocked(170), LinearLayout.LayoutParams.WRAP_CONTENT);
		this.amountInput.setId(this.amountInput.hashCode());
		// Decimal number input, matching the positive-decimal check in submitRepay.
		this.amountInput.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		// right side
		this.amountUnitLabel = this.createLabel("元", Color.WHITE,
				this.controller.fontSize, 3 * this.padding, 0);
		this.amountUnitLabel.setId(this.amountUnitLabel.hashCode());
		// build all children of fourth line
		this.amountRow.addView(this.amountLabel);
		this.amountRow.addView(this.amountInput);
		this.amountRow.addView(this.amountUnitLabel);
		// ||-----------------------
		// || add the child views
		// ||-----------------------
		this.addView(this.currencyRow);
		this.addView(this.availableRow);
		this.addView(this.dueRow);
		this.addView(this.amountRow);
		// place title into label
		this.loadButtons();
	}

	@Override
	public void loadButtons() {
		// Only type 4024 has a button bar key; other types look up an empty key.
		String key = "";
		switch (this.state.columnCount) {
		case 4024:
			key = "traderzrqzhijietomoneybar";
			break;
		default:
			break;
		}
		// The button set comes from the ini config entry for the key, parsed as a nested table.
		this.buttonTable = DataUtils.parseNestedTable(AppController.getIniConfig().getString(key,
						6));
		this.buildButtons(this.buttonTable);
	}

	/**
	 * These views are created in buildLayout and are null before it runs; currencyRow also serves
	 * as the marker that the layout exists.
	 */
	private Spinner currencySpinner;
	int selectedIndex;// currency spinner row (fillCurrencySpinner)
	private EditText amountInput;
	private TextView dueValue;
	private TextView amountUnitLabel;
	private TextView currencyLabel;
	private TextView dueUnitLabel;
	private TextView availableLabel;
	private TextView amountLabel;
	private TextView dueLabel;
	private TextView availableValue;
	private TextView titleLabel;
	private LinearLayout currencyRow;
	private LinearLayout availableRow;
	private LinearLayout dueRow;
	private LinearLayout amountRow;
}
