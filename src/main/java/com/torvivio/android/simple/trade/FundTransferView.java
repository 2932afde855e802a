/*
 * Runs a money-transfer form whose layout, requests and validation all depend on the mode kept in
 * state.columnCount (2135, 2136, 2138 or 2140). setBusy picks a NetLinkSession action from the
 * mode and from whether state.cells already holds rows, and buildPacket sends that action to one
 * of the build*Request methods, which copy the form's snapshot fields onto the session. sendPacket
 * parses the reply into state.cells, the static column indexes and the controller tables, then
 * handleResponse runs refreshForMode, which fills the spinners, the account labels and the
 * password rows. submitTransfer checks the inputs, stores them in the snapshot fields and calls
 * setBusy again, so the builders only ever read values captured at submit time.
 */
package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.MarkerLabel;
import com.torvivio.android.simple.base.tztEditText;
import com.torvivio.android.simple.tool.tztSpinner;

import java.util.ArrayList;

/**
 * A BasePage whose rows are rebuilt by createViews; the static column indexes are shared by every
 * instance, so the most recently parsed reply decides which columns all of them read.
 */
public class FundTransferView extends BasePage {
	/**
	 * Column positions inside each grid row, read from reply keys by parseCurrencyGrid and
	 * parseQueryGrid; getInt's default makes them -1 when a key is missing.
	 */
	public static int currencyIndex;
	public static int bankIndex;
	public static int bankNameIndex;
	public static int fundAccountIndex;
	public static int currencyCodeIndex;
	public static int usableIndex;
	public static int passwordIdentifyIndex;
	public static int availableIndex;
	String bankNo;
	/**
	 * Selected positions in the currency, out-bank and in-bank spinners; each populate method
	 * resets its own to 0 whenever it refills that spinner.
	 */
	int currencyPos;
	int outBankPos;
	int inBankPos;

	private LinearLayout bankRow;
	private LinearLayout amountRow;
	private LinearLayout bankPasswordRow;
	private LinearLayout fundAccountRow;
	private LinearLayout usableRow;
	private LinearLayout inBankRow;
	private LinearLayout fundPasswordRow;

	tztSpinner currencySpinner;
	private tztSpinner outBankSpinner;
	private tztSpinner inBankSpinner;
	/**
	 * Lists kept in step with the spinner entries, so spinner position n maps to element n; null
	 * means not filled yet, and refreshForMode fills only the lists that are null.
	 */
	private ArrayList currencyCodes;
	private ArrayList outBankCodes;
	private ArrayList outAccounts;
	private ArrayList inBankNames;

	String bankAccount;
	private tztEditText amountEdit;
	tztEditText bankPasswordEdit;
	tztEditText fundPasswordEdit;
	/**
	 * Snapshot of the form, written by submitTransfer (direction by setBusy) and read by the
	 * request builders; isAllowed clears the passwords and the amount.
	 */
	private String direction;
	private String moneyType;
	private String outAccount;
	private String transferAmount;
	private String fetchPassword;
	private String bankPassword;

	private TextView titleView;
	private TextView fundAccountLabel;
	TextView fundAccountView;

	private TextView usableAmountLabel;
	TextView usableAmountView;
	private TextView currencyLabel;
	private TextView outBankLabel;
	private TextView amountLabel;
	private TextView bankPasswordLabel;
	private TextView inBankLabel;
	private TextView fundPasswordLabel;
	private LinearLayout headerRow;

	/**
	 * Start empty so createViews can show them before any reply arrives.
	 */
	String fundAccount = "";
	String usableAmount = "";
	private String inAccount = "";
	/**
	 * Becomes true once a transfer has been submitted or mode 2136 has made its automatic
	 * follow-up; chooseRequest then sends action 194 instead of loading the cached grid.
	 */
	private boolean requested = false;

	/**
	 * The mode m goes both to BasePage and into columnCount, and it must be stored before
	 * setupTitle, which picks the default title by columnCount.
	 */
	public FundTransferView(Activity activity, View contentView, int m, Bounds b) {
		super(activity, contentView, b, m, false);
		state.columnCount = m;
		setupTitle();
	}

	/**
	 * Removes duplicate currency names with a linear scan of the names already kept; each distinct
	 * name keeps the code from the first row that has it. Example: currency names A, A, B in rows
	 * 0, 1, 2 give entries [A, B] with codes from rows 0 and 2.
	 */
	private void populateCurrencySpinner() {
		currencyPos = 0;

		if (state.cells != null) {
			ArrayList list = new ArrayList();
			currencyCodes = new ArrayList();

			boolean found = false;
			for (int i = 0; i < state.cells.length; i++) {
				found = false;

				for (int j = 0; j < list.size(); j++) {
					if (state.cells[i][FundTransferView.currencyIndex]
							.equals(list.get(j))) {
						found = true;
						break;
					}
				}

				if (!found) {
					list.add(state.cells[i][FundTransferView.currencyIndex]);

					currencyCodes
							.add(state.cells[i][FundTransferView.currencyCodeIndex]);

				}
			}

			ArrayAdapter adapter = new ArrayAdapter(AppController.currentActivity,
					android.R.layout.simple_spinner_item, list);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			currencySpinner.setAdapter(adapter);
			currencySpinner.setSelection(0);
			currencySpinner
					.setOnItemSelectedListener(new ResetItemSelectedListener(
							this));
		}
	}

	/**
	 * Keeps only the rows whose currency code equals the code at currencyPos, so currencyCodes
	 * must already be filled and currencyPos must be inside it. outBankCodes and outAccounts get
	 * one entry per kept row, in the same order as the names.
	 */
	final void populateOutBankSpinner() {
		outBankPos = 0;

		String moneyCode;
		if (state.cells != null) {
			ArrayList list = new ArrayList();
			outBankCodes = new ArrayList();
			outAccounts = new ArrayList();
			for (int i = 0; i < state.cells.length; i++) {
				moneyCode = currencyCodes.get(currencyPos).toString();
				if (moneyCode
						.equals(state.cells[i][FundTransferView.currencyCodeIndex])) {
					list.add(state.cells[i][FundTransferView.bankNameIndex]);

					// In mode 2140 the fund-account column is kept as the bank code, so outAccount
					// and inAccount hold fund accounts in that mode, and buildOutRequest sends
					// them as OUTFUNDACCOUNT and INFUNDACCOUNT.
					if (state.columnCount == 2140) {
						outBankCodes
								.add(state.cells[i][FundTransferView.fundAccountIndex]);
					} else {
						outBankCodes
								.add(state.cells[i][FundTransferView.bankIndex]);
					}

					outAccounts
							.add(state.cells[i][FundTransferView.fundAccountIndex]);

				}
			}

			ArrayAdapter adapter = new ArrayAdapter(AppController.currentActivity,
					android.R.layout.simple_spinner_item, list);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			outBankSpinner.setAdapter(adapter);
			outBankSpinner.setSelection(0);

			outBankSpinner
					.setOnItemSelectedListener(new ParamItemSelectedListener(
							this));
		}
	}

	/**
	 * Uses the same row filter and order as populateOutBankSpinner, so position n in the in-bank
	 * spinner refers to the same row as position n in outBankCodes, which submitTransfer relies on
	 * to read inAccount.
	 */
	private void populateInBankSpinner() {
		inBankPos = 0;

		String moneyCode;
		if (state.cells != null) {
			ArrayList list = new ArrayList();
			inBankNames = new ArrayList();
			for (int i = 0; i < state.cells.length; i++) {
				moneyCode = currencyCodes.get(currencyPos).toString();
				if (moneyCode
						.equals(state.cells[i][FundTransferView.currencyCodeIndex])) {
					list.add(state.cells[i][FundTransferView.bankNameIndex]);
					inBankNames
							.add(state.cells[i][FundTransferView.bankNameIndex]);
				}
			}

			ArrayAdapter adapter = new ArrayAdapter(AppController.currentActivity,
					android.R.layout.simple_spinner_item, list);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			inBankSpinner.setAdapter(adapter);
			inBankSpinner.setSelection(0);

			inBankSpinner
					.setOnItemSelectedListener(new ParamIndexSelectedListener(
							this));
		}
	}

	/**
	 * Every builder first makes the two passwords match: a non-empty fetchPassword overwrites
	 * bankPassword, otherwise fetchPassword takes bankPassword (fetch "" and bank "12" both end as
	 * "12"). Each then resets the session, puts its parameters and returns null. An exception is
	 * only logged, so any parameters put before it stay on the session.
	 */
	private byte[] buildAccountRequest(NetLinkSession s) {
		String oldPassword = fetchPassword;
		if (oldPassword != null && !oldPassword.equals("")) {
			bankPassword = oldPassword;
		} else {
			fetchPassword = bankPassword;
		}
		try {
			s.refresh();
			s.putParam("account", AppController.account.accountNo);
		} catch (Exception e) {
			Log.e("error", Log.getStackTraceString(e));
		}
		return null;
	}

	/**
	 * Action 345 request. direction is "0" in mode 2135 and "1" in mode 2136 (set in setBusy).
	 * When AppController.initialized is false, the fund account and currency travel inside one
	 * HsString parameter instead of as separate parameters.
	 */
	private byte[] buildTransferRequest(NetLinkSession s) {
		String oldPassword = fetchPassword;
		if (oldPassword != null && !oldPassword.equals("")) {
			bankPassword = oldPassword;
		} else {
			fetchPassword = bankPassword;
		}
		try {
			s.refresh();
			s.putParam("BankIndent", outAccount);
			s.putParam("BankPassword", bankPassword);
			s.putParam("FetchPassword", fetchPassword);
			s.putParam("BankDirection", direction);
			s.putParam("BankVolume", transferAmount);

			if (AppController.initialized) {
				s.putParam("FUNDACCOUNT", fundAccount);
				s.putParam("MONEYTYPE", moneyType);
			} else {
				// Example: fundAccount "F1" and moneyType "0" give
				// "\r\nFUNDACCOUNT=F1\r\nMONEYTYPE=0\r\n", one key=value per CRLF-separated line.
				s.putParam("HsString", "\r\n" + "FUNDACCOUNT=" + fundAccount
						+ "\r\n" + "MONEYTYPE=" + moneyType + "\r\n");
			}
		} catch (Exception e) {
			Log.e("error", Log.getStackTraceString(e));
		}
		return null;
	}

	/**
	 * Action 194 query with fixed paging (start 0, up to 100 rows) and empty filters; the reply is
	 * read by parseQueryGrid.
	 */
	private byte[] buildQueryRequest(NetLinkSession s) {
		String oldPassword = fetchPassword;
		if (oldPassword != null && !oldPassword.equals("")) {
			bankPassword = oldPassword;
		} else {
			fetchPassword = bankPassword;
		}
		try {
			s.refresh();
			s.putParam("StartPos", "0");
			s.putParam("MaxCount", "100");
			s.putParam("FUNDACCOUNT", "");
			s.putParam("MONEYTYPE", "");
			s.putParam("Direction", "");
		} catch (Exception e) {
			Log.e("error", Log.getStackTraceString(e));
		}
		return null;
	}

	/**
	 * Action 346 request, sent by mode 2138. FUNDACCOUNT and MONEYTYPE are put before the branch,
	 * so when initialized is false they are sent both as separate parameters and inside HsString,
	 * which also carries a fixed extra line.
	 */
	private byte[] buildConfirmRequest(NetLinkSession s) {
		String oldPassword = fetchPassword;
		if (oldPassword != null && !oldPassword.equals("")) {
			bankPassword = oldPassword;
		} else {
			fetchPassword = bankPassword;
		}
		try {
			s.refresh();
			s.putParam("account", AppController.account.accountNo);

			s.putParam("BankIndent", outAccount);
			s.putParam("BankPassword", bankPassword);
			s.putParam("FetchPassword", fetchPassword);

			s.putParam("FUNDACCOUNT", fundAccount);
			s.putParam("MONEYTYPE", moneyType);

			if (AppController.initialized) {

				s.putParam("FUNDACCOUNT", fundAccount);
				s.putParam("MONEYTYPE", moneyType);
			} else {
				s.putParam("HsString", "\r\n" + "FUNDACCOUNT=" + fundAccount
						+ "\r\n" + "MONEYTYPE=" + moneyType + "\r\n"
						+ "4242575354" + "\r\n");
			}

		} catch (Exception e) {
			Log.e("error", Log.getStackTraceString(e));
		}
		return null;
	}

	/**
	 * Action 344 request, sent by mode 2140 once rows are loaded; BankVolume is a separate
	 * parameter in both branches, and only the accounts and currency move into HsString.
	 */
	private byte[] buildOutRequest(NetLinkSession s) {
		String oldPassword = fetchPassword;
		if (oldPassword != null && !oldPassword.equals("")) {
			bankPassword = oldPassword;
		} else {
			fetchPassword = bankPassword;
		}
		try {
			s.refresh();
			s.putParam("BankVolume", transferAmount);
			if (AppController.initialized) {
				s.putParam("OUTFUNDACCOUNT", outAccount);
				s.putParam("INFUNDACCOUNT", inAccount);
				s.putParam("MONEYTYPE", moneyType);
			} else {
				s.putParam("HsString", "\r\n" + "OUTFUNDACCOUNT=" + outAccount
						+ "\r\n" + "INFUNDACCOUNT=" + inAccount + "\r\n"
						+ "MONEYTYPE=" + moneyType + "\r\n");
			}

		} catch (Exception e) {
			Log.e("error", Log.getStackTraceString(e));
		}
		return null;
	}

	/**
	 * Action 196 request with CASHCHECK fixed to "0"; unlike buildOutRequest, the HsString branch
	 * also puts BankVolume inside the string.
	 */
	private byte[] buildCashCheckRequest(NetLinkSession s) {
		String oldPassword = fetchPassword;
		if (oldPassword != null && !oldPassword.equals("")) {
			bankPassword = oldPassword;
		} else {
			fetchPassword = bankPassword;
		}
		try {
			s.refresh();
			if(AppController.initialized){
				s.putParam("OUTFUNDACCOUNT", outAccount);
				s.putParam("INFUNDACCOUNT", inAccount);
				s.putParam("BankVolume", transferAmount);
				s.putParam("CASHCHECK", "0");
				s.putParam("MONEYTYPE", moneyType);
			}else{
				s.putParam("HsString","\r\n"
						+"OUTFUNDACCOUNT="+outAccount+"\r\n"
						+"INFUNDACCOUNT="+inAccount+"\r\n"
						+"BankVolume="+transferAmount+"\r\n"
						+"CASHCHECK=0\r\n"
						+"MONEYTYPE="+moneyType+"\r\n");
			}
		} catch (Exception e) {
			Log.e("error", Log.getStackTraceString(e));
		}
		return null;
	}

	/**
	 * Shows both password rows first, then hides some of them. For products 2300 and 2800, or when
	 * the account or pending session code is "22016", the per-mode rules use outBankPos; otherwise
	 * digits in passwordFlags[currencyPos] decide. Example: with the default flags "235" in mode
	 * 2138, "5" is present, so the bank password row stays visible. Both rows must exist, so
	 * createViews has to run first.
	 */
	public void updateRowVisibility() {
		bankPasswordRow.setVisibility(View.VISIBLE);
		fundPasswordRow.setVisibility(View.VISIBLE);

		if ((AppController.config.productId == 2300)
				|| ((AppController.account != null) && AppController.account.code
						.equals("22016"))
				|| ((AppController.pendingSession != null) && AppController.pendingSession.code
						.equals("22016")) || (AppController.config.productId == 2800)) {
			switch (state.columnCount) {
			case 2135:
			case 2138:
				if (controller.passwordFlags[outBankPos].indexOf("1") < 0) {
					bankPasswordRow.setVisibility(View.GONE);
				}
				fundPasswordRow.setVisibility(View.GONE);
				break;
			case 2136:
				bankPasswordRow.setVisibility(View.GONE);
				break;
			case 4016:
			case 4021:
				// Same digit test as modes 2135 and 2138, but against marketData.rowModes instead
				// of controller.passwordFlags.
				if (marketData.rowModes[outBankPos].indexOf("1") < 0) {
					bankPasswordRow.setVisibility(View.GONE);
				}
				fundPasswordRow.setVisibility(View.GONE);
				break;
			case 4017:
				bankPasswordRow.setVisibility(View.GONE);
				break;
			}
		} else {
			switch (state.columnCount) {
			case 2135:
				if (controller.passwordFlags[currencyPos].indexOf("3") < 0) {
					bankPasswordRow.setVisibility(View.GONE);
				}

				if (controller.passwordFlags[currencyPos].indexOf("4") >= 0) {
					fundPasswordRow.setVisibility(View.VISIBLE);
				}
				break;
			case 2136:
				if (controller.passwordFlags[currencyPos].indexOf("1") >= 0) {
					bankPasswordRow.setVisibility(View.VISIBLE);
				}

				if (controller.passwordFlags[currencyPos].indexOf("2") < 0) {
					fundPasswordRow.setVisibility(View.GONE);
				}
				break;
			case 2138:
				if (controller.passwordFlags[currencyPos].indexOf("5") < 0) {
					bankPasswordRow.setVisibility(View.GONE);
				}
				if (controller.passwordFlags[currencyPos].indexOf("6") >= 0) {
					fundPasswordRow.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	}

	/**
	 * Returns with no message while the spinner lists are still null. The checks then run in this
	 * order: the amount (skipped in mode 2138, which has no amount row), the controller currency
	 * and bank tables filled by keepTransferTables, and, in modes 2135, 2136 and 2140 only, a
	 * positive-decimal amount. A rejected amount clears the edit. On success the inputs are copied
	 * into the snapshot fields and setBusy(false) sends the request for the current mode.
	 */
	public void submitTransfer() {
		String str = amountEdit.getText().toString();
		String temp = bankPasswordEdit == null ? "" : bankPasswordEdit
				.getText().toString();
		String strFundAccount = fundPasswordEdit == null ? ""
				: fundPasswordEdit.getText().toString();

		if (currencyCodes == null || outBankCodes == null) {
			return;
		} else if (currencyPos >= currencyCodes.size()
				|| outBankPos >= outBankCodes.size()) {
			showMessage(941, "", "币种和银行不能为空", 2);
			return;
		}

		if (viewState.columnCount != 2138 && DataUtils.isNullOrEmpty(str)) {
			showMessage(941, "", "转账金额不能为空", 2);
		} else if (controller.currencyCodes == null) {
			showMessage(941, "", "币种不能为空", 2);
		} else if (controller.bankCodes == null) {
			showMessage(941, "", "银行不能为空", 2);
		} else {
			switch (state.columnCount) {
			case 2135:
			case 2136:
			case 2140:
				if (!DataUtils.isPositiveDecimal(str, true)) {
					showMessage(941, "提示信息", "转账金额错误，请重新输入", 3);
					if (amountEdit != null) {
						amountEdit.setText("");
					}
					return;
				}
				break;
			}

			bankPassword = temp;
			fetchPassword = strFundAccount;
			moneyType = currencyCodes.get(currencyPos).toString();
			outAccount = outBankCodes.get(outBankPos).toString();
			// This works because the in-bank list follows the same rows as outBankCodes.
			inAccount = outBankCodes.get(inBankPos).toString();
			transferAmount = str;
			requested = true;
			setBusy(false);
		}
	}

	public void showTitleBar() {
		// Pushes the current title (viewState.code) to the title bar through notifyMessage.
		notifyMessage(viewState.code, "", "");
	}

	@Override
	public void handleMessage(MarkerLabel m) {

		switch (m.colorValue) {

		case 1105:
			refresh();
			break;

		case 1104:
			submitTransfer();
			break;

		default:
			super.handleMessage(m);
			break;

		}
	}

	@Override
	public void onPacketSent(String stream, int len, NetLinkSession s) {
		if (pendingRefresh == true) {
			onFlagsUpdated(false, true, 100);
		}

		if (!DataUtils.isNullOrEmpty(stream)) {
			if (s.errorNo < 0) {
				isAllowed(2, s.errorNo, s.action);
				showMessage(938, "", stream, 3);
			} else {
				postText(stream, len);
			}
		}
	}

	/**
	 * 加载并填充表格数据
	 */
	public boolean loadGridData() {
		// Reads the grid cached in marketData.gridText instead of a network reply. pageSize is one
		// less than the count of character 10 (line feed), which leaves the header row out;
		// splitLines then gets pageSize + 1 lines.
		String str = marketData.gridText;
		state.pageSize = NetLinkSession.countChar(str, 10) - 1;
		state.cells = NetLinkSession.splitLines(str, state.pageSize + 1);

		// 检测出错
		if (state.cells != null) {
			// A two-row grid whose first row has a single cell is treated as an error reply: both
			// cells are shown joined by a comma and the grid is dropped.
			if (state.cells.length == 2 && state.cells[0].length == 1) {
				showMessage(938, "", state.cells[0][0] + "," + state.cells[1][0],
						3);
				state.cells = null;
				return true;
			}
		}

		// One flag string per data row: row i goes to slot i - 1, and "235" is used when the reply
		// names no password column.
		controller.passwordFlags = new String[viewState.pageSize];
		int row = 0;
		for (int i = 1; i < state.cells.length; i++) {
			controller.passwordFlags[row++] = passwordIdentifyIndex > -1 ? viewState.cells[i][passwordIdentifyIndex]
					: "235";
		}

		// 格式化表格
		if (state.cells.length >= 2) {
			// Drops the header row by copying rows 1 to pageSize into a new array; the row arrays
			// themselves are shared, not copied.
			String[][] cells = state.cells;
			state.cells = new String[state.pageSize][state.cells[0].length];
			System.arraycopy(cells, 1, state.cells, 0, state.pageSize);
		}

		if (state.cells != null) {
			fundAccount = state.cells[outBankPos][fundAccountIndex];

			usableAmount = state.cells[outBankPos][usableIndex];

			fundAccountView.setText(fundAccount);

			// The usable amount label is left unchanged when its value equals the fund account.
			if (!usableAmount.equals(fundAccount))
				usableAmountView.setText(usableAmount);

		}

		return true;
	}

	@Override
	public boolean isAllowed(int newMode, int newSort, int newOrder) {
		boolean b = super.isAllowed(newMode, newSort, newOrder);

		if (b) {
			bankPassword = "";
			fetchPassword = "";
			transferAmount = "";

			try {
				NetLinkSession session = new NetLinkSession(0, 0, null);
				handleResponse(session);
			} catch (Exception e) {
			}
		}

		return b;
	}

	@Override
	public byte[] buildPacket(NetLinkSession s) {

		byte[] request = null;

		switch (s.action) {

		case 194:
			request = buildQueryRequest(s);
			break;

		case 196:
			request = buildCashCheckRequest(s);
			break;

		case 340:
			request = buildAccountRequest(s);
			break;

		case 344:
			request = buildOutRequest(s);
			break;

		case 345:
			request = buildTransferRequest(s);
			break;

		case 346:
			request = buildConfirmRequest(s);
			break;

		}

		return request;
	}

	@Override
	public synchronized void sendPacket(NetLinkSession s) {
		if (!DataUtils.isNullOrEmpty(s.errorMessage)) {
			isAllowed(2, s.errorNo, s.action);
			showMessage(937, "", s.errorMessage, 1);
		} else {
			switch (s.action) {
			case 194:
				try {
					onDataReady();
					// Blocks the calling thread for 500 ms while it holds this object's monitor,
					// so other synchronized calls wait for it.
					Thread.sleep(500l);
				} catch (InterruptedException e) {
				}

				parseQueryGrid(s);

				break;
			case 340:
				parseCurrencyGrid(s);
				break;
			default:
				showResultGrid(s);
				break;
			}
		}

		handleResponse(s);

		try {
			onTick();
		} catch (Exception e) {
			System.out.println("initData Error");
			e.printStackTrace();
		}

		refresh();
		// Mode 2136 makes one automatic follow-up after its first reply; setting requested first
		// stops a repeat, and setBusy(true) marks that session as cancelled.
		if (state.columnCount == 2136 && !requested) {
			requested = true;
			setBusy(true);
		}
	}

	@Override
	public void addTextWatcher(tztEditText e) {
		// ParamTextWatcher is registered before the base watchers; createViews calls this only for
		// the password edits of products 2700 and 2702.
		e.addTextChangedListener(new ParamTextWatcher(this, e));
		super.addTextWatcher(e);
	}

	/**
	 * mode is the action of the session that just finished. Mode 0 puts the snapshot back into the
	 * edits, which createViews must already have made. In mode 2140 it also clears the grid and
	 * lists, so the following setBusy finds no rows and sends a fresh 194 query. Any other mode
	 * refills the spinners that are still null and updates the labels and rows.
	 */
	public void refreshForMode(int mode) {
		if (mode == 0) {
			fundPasswordEdit.setText(fetchPassword);
			bankPasswordEdit.setText(bankPassword);
			amountEdit.setText(transferAmount);

			refresh();
			if (state.columnCount == 2140) {
				state.cells = null;
				currencyCodes = null;
				outBankCodes = null;
				inBankNames = null;
				setBusy(false);
			}
		} else {
			switch (state.columnCount) {
			case 2135:
			case 2136:
			case 2140:
			case 2138:
				if (currencyCodes == null) {
					populateCurrencySpinner();
				}

				if (outBankCodes == null) {
					populateOutBankSpinner();
				}

				if (inBankNames == null) {
					populateInBankSpinner();
				}

				if (state.cells != null) {
					fundAccount = state.cells[outBankPos][fundAccountIndex];

					usableAmount = state.cells[outBankPos][usableIndex];

					fundAccountView.setText(fundAccount);

					if (!usableAmount.equals(fundAccount))
						usableAmountView.setText(usableAmount);

				}

				updateRowVisibility();
				break;
			}
		}
	}

	/**
	 * Decides the next request by priority: a typed amount sends 345, a submitted form sends 194,
	 * a grid cached in controller.gridText is loaded on the device with nothing sent, and
	 * otherwise 340 is sent. When the grid is loaded locally, the session passed in comes back
	 * unchanged, and setBusy's callers pass null. Example: a first visit with no amount and no
	 * cache sends 340, whose reply parseCurrencyGrid reads.
	 */
	public NetLinkSession chooseRequest(NetLinkSession session) {
		if (amountEdit != null
				&& !DataUtils.isNullOrEmpty(amountEdit.getText().toString())) {
			session = new NetLinkSession(345, 1, this);
		} else if (requested) {
			session = new NetLinkSession(194, 1, this);
		} else if (!DataUtils.isNullOrEmpty(controller.gridText)) {
			loadGridData();
			createViews();
			updateRowVisibility();
			if (state.columnCount == 2136 && !requested) {
				requested = true;
				setBusy(true);
			}
		} else {
			session = new NetLinkSession(340, 1, this);
		}
		return session;
	}

	/**
	 * A title from the PARAM_TITLE config value comes first; only when it is empty does the mode
	 * supply the default title.
	 */
	public void setupTitle() {

		if (state.code == null || state.code.equals("")) {
			viewState.code = DataUtils.takeConfigValue("PARAM_TITLE", true);
		}

		if (state.code == null || state.code.equals("")) {

			switch (state.columnCount) {

			case 2135:
				state.code = "卡转证券";
				break;

			case 2136:
				state.code = "证券转卡";
				break;

			case 2138:
				state.code = "银行余额";
				break;

			case 2140:
				state.code = "资金调拨";
				break;

			}

		}

		showTitleBar();

	}

	@Override
	public void setBusy(boolean b) {
		pendingRefresh = true;
		NetLinkSession session = null;

		switch (state.columnCount) {

		case 2135:
			if (state.cells == null) {
				createViews();
			}
			direction = "0";
			session = chooseRequest(null);
			break;

		case 2136:
			if (state.cells == null) {
				createViews();
			}
			direction = "1";
			session = chooseRequest(null);
			break;

		case 2138:
			if (state.cells == null) {
				createViews();
			}

			if (state.cells != null && state.cells.length > 0) {
				session = new NetLinkSession(346, 1, this);
			} else if (!DataUtils.isNullOrEmpty(controller.gridText)) {
				loadGridData();
				createViews();
				updateRowVisibility();
				return;
			} else {
				createViews();
				session = new NetLinkSession(340, 1, this);
			}
			break;

		case 2140:
			if (state.cells != null && state.cells.length > 0) {
				session = new NetLinkSession(344, 1, this);
			} else {
				createViews();
				session = new NetLinkSession(194, 1, this);
			}
			break;

		}

		if (session != null) {
			session.cancelled = b;
			session.onFinish();
		}
	}

	/**
	 * Returns false when the reply has no grid or is the two-row error form, and true once it is
	 * parsed. The column indexes and password flags are read here while the header row is still in
	 * state.cells. passwordIdentifyIndex is set only by this parser and stays -1 when the key is
	 * missing, which makes every flag "235". availableIndex is forced to 0.
	 */
	public boolean parseCurrencyGrid(NetLinkSession s) {
		boolean b = false;
		String str = s.response.getString("Grid");
		if (str != null) {
			state.pageSize = NetLinkSession.countChar(str, 10) - 1;

			state.cells = NetLinkSession.splitLines(str, state.pageSize + 1);
			// 检测出错
			if (state.cells != null) {
				if (state.cells.length == 2 && state.cells[0].length == 1) {

					showMessage(938, "", state.cells[0][0] + ","
							+ state.cells[1][0], 3);
					state.cells = null;
					return b;
				}
			}

			FundTransferView.currencyIndex = s.response.getInt("currencyindex", -1);
			FundTransferView.bankIndex = s.response.getInt("bankindex", -1);
			FundTransferView.bankNameIndex = s.response.getInt("banknameindex", -1);
			FundTransferView.fundAccountIndex = s.response.getInt("fundaccountindex", -1);
			FundTransferView.currencyCodeIndex = s.response.getInt(
					"currencycodeindex", -1);
			FundTransferView.usableIndex = s.response.getInt("usableindex", -1);
			FundTransferView.passwordIdentifyIndex = s.response.getInt(
					"passwordidentifyindex", -1);
			FundTransferView.availableIndex = 0;

			controller.passwordFlags = new String[viewState.pageSize];
			int row = 0;
			for (int i = 1; i < state.cells.length; i++) {
				controller.passwordFlags[row++] = FundTransferView.passwordIdentifyIndex > -1 ? viewState.cells[i][FundTransferView.passwordIdentifyIndex]
						: "235";
			}
			// Must run before the header row is stripped, because keepTransferTables skips row 0.
			keepTransferTables(state.cells);

			// 格式化表格
			if (state.cells.length >= 2) {
				String[][] cells = state.cells;
				state.cells = new String[state.pageSize][state.cells[0].length];
				System.arraycopy(cells, 1, state.cells, 0, state.pageSize);
			}
			return true;
		}

		return b;
	}

	/**
	 * The transfer tables that submitTransfer checks, filled as GridPage.handleAccountGrid fills them
	 * from the same kind of reply (row 0 the header).
	 */
	private void keepTransferTables(String[][] rows) {
		controller.currencyNames = new String[rows.length - 1];
		controller.currencyCodes = new String[rows.length - 1];
		controller.bankNames = new String[rows.length - 1];
		controller.bankCodes = new String[rows.length - 1];
		controller.fundAccounts = new String[rows.length - 1];
		// rows must hold at least the header row: with length 1 the tables are empty, and with
		// length 0 the size is -1 and the allocation throws NegativeArraySizeException.
		for (int i = 1; i < rows.length; i++) {
			controller.currencyNames[i - 1] = rows[i][FundTransferView.currencyIndex];
			controller.currencyCodes[i - 1] = rows[i][FundTransferView.currencyCodeIndex];
			controller.bankNames[i - 1] = rows[i][FundTransferView.bankNameIndex];
			controller.bankCodes[i - 1] = rows[i][FundTransferView.bankIndex];
			controller.fundAccounts[i - 1] = rows[i][FundTransferView.fundAccountIndex];
		}
	}

	public boolean parseQueryGrid(NetLinkSession s) {
		// pageSize first takes MaxCount and is replaced when the grid is not empty. Here the bank
		// column comes from "bankcodeindex" rather than "bankindex", and the indexes are read
		// before the error check, so an error reply still changes them. Password flags are not
		// rebuilt, and the method returns true on every path.
		int maxCount = s.response.getInt("MaxCount");
		state.pageSize = maxCount;
		String str = s.response.getString("Grid");
		if (str != null && str.length() > 0) {
			state.pageSize = NetLinkSession.countChar(str, 10) - 1;

			state.cells = NetLinkSession.splitLines(str, state.pageSize + 1);

			usableIndex = s.response.getInt("usableindex", -1);
			fundAccountIndex = s.response.getInt("fundaccountindex", -1);
			bankNameIndex = s.response.getInt("banknameindex", -1);
			currencyIndex = s.response.getInt("currencyindex", -1);
			currencyCodeIndex = s.response.getInt("currencycodeindex", -1);
			bankIndex = s.response.getInt("bankcodeindex", -1);
			availableIndex = s.response.getInt("availableindex", -1);

			// 检测出错
			if (state.cells != null) {
				if (state.cells.length == 2 && state.cells[0].length == 1) {

					showMessage(938, "", state.cells[0][0] + ","
							+ state.cells[1][0], 3);
					state.cells = null;
					return true;
				}
			}

			keepTransferTables(state.cells);
			if (state.cells.length >= 2) {
				String[][] cells = state.cells;
				state.cells = new String[state.pageSize][state.cells[0].length];

				System.arraycopy(cells, 1, state.cells, 0, state.pageSize);
			}
		}
		return true;
	}

	/**
	 * Unlike the other parsers, all lines are kept, including the header. Each column becomes
	 * "header:values" with values from rows 1 onward, and columns are separated by a full-width
	 * comma. Example: rows ["a","b"] and ["1","2"] give the success line, then "a:1，b:2". An empty
	 * grid shows s.errorMessage instead.
	 */
	public boolean showResultGrid(NetLinkSession s) {
		String str = s.response.getString("Grid");
		if (str == null || str.length() <= 0) {
			showMessage(938, "", s.errorMessage, 3);
		} else {
			state.pageSize = NetLinkSession.countChar(str, 10);
			state.cells = NetLinkSession.splitLines(str, state.pageSize);
			if (state.cells == null || state.cells[0] == null) {
				// 解析后为空则显示原始数据
				showMessage(938, "", str, 1);
			} else {
				str = ("处理成功！\r\n");
				for (int i = 0; i < state.cells[0].length; i++) {
					for (int j = 0; j < state.cells.length; j++) {
						if (j == 0) {
							str += state.cells[j][i] + ":";
						} else {
							str += state.cells[j][i];
						}
					}
					if (i < state.cells[0].length - 1) {
						str += "，";
					}

				}

				showMessage(938, "", str, 1);
			}
		}
		return true;
	}

	/**
	 * Rebuilds every row and replaces the spinner and edit fields on each call, so whatever was
	 * typed before is lost unless refreshForMode writes the snapshot back. The spinners are filled
	 * only when state.cells holds rows; otherwise they stay empty until refreshForMode fills them.
	 */
	public void createViews() {
		removeAllViews();

		if (!AppController.config.compactMode) {
			titleView = createTitleText(viewState.code);
		}

		headerRow = createHorizontalPanel(DataUtils.getDrawableId(getContext(),
				"tzt_tablegroupcellheader"), 1);
		headerRow
				.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
		headerRow.setOrientation(LinearLayout.HORIZONTAL);
		headerRow.setGravity(Gravity.CENTER_VERTICAL
				| Gravity.LEFT);

		currencyLabel = new TextView(getContext());
		currencyLabel
				.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
		currencyLabel.setTextSize(controller.fontSize);

		currencyLabel.setText("转账币种: ");

		currencyLabel.setPadding(padding, 0, padding * 3, 0);

		currencySpinner = createSpinner("币种类别");
		if (state.cells != null) {
			populateCurrencySpinner();
		}

		headerRow.addView(currencyLabel);
		headerRow.addView(currencySpinner);

		bankRow = createHorizontalPanel(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellcenter"),
				0);
		bankRow.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		bankRow.setOrientation(LinearLayout.HORIZONTAL);
		bankRow.setGravity(Gravity.CENTER_VERTICAL
				| Gravity.LEFT);

		outBankLabel = new TextView(getContext());
		outBankLabel
				.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
		outBankLabel.setTextSize(controller.fontSize);

		outBankLabel.setText("转账银行: ");

		outBankLabel.setPadding(padding, 0, padding * 3, 0);

		outBankSpinner = createSpinner("转账银行");
		if (state.cells != null) {
			populateOutBankSpinner();
		}

		bankRow.addView(outBankLabel);
		bankRow.addView(outBankSpinner);

		// 转入银行
		inBankRow = createHorizontalPanel(DataUtils.getDrawableId(getContext(),
				"tzt_tablegroupcellcenter"), 0);
		inBankRow.setOrientation(LinearLayout.HORIZONTAL);
		inBankRow
				.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
		inBankRow.setGravity(Gravity.CENTER_VERTICAL
				| Gravity.LEFT);

		inBankLabel = new TextView(getContext());
		inBankLabel
				.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
		inBankLabel.setTextSize(controller.fontSize);
		inBankLabel.setText("转入银行: ");
		inBankLabel.setPadding(padding, 0, padding * 3, 0);

		inBankSpinner = createSpinner("转入银行");
		if (state.cells != null) {
			populateInBankSpinner();
		}

		inBankRow.addView(inBankLabel);
		inBankRow.addView(inBankSpinner);

		fundAccountRow = createHorizontalPanel(DataUtils.getDrawableId(getContext(),
				"tzt_tablegroupcellcenter"), 0);
		fundAccountRow.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		fundAccountRow.setOrientation(LinearLayout.HORIZONTAL);
		fundAccountRow.setGravity(Gravity.CENTER_VERTICAL
				| Gravity.LEFT);

		fundAccountLabel = new TextView(getContext());
		fundAccountLabel
				.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
		fundAccountLabel.setTextSize(controller.fontSize);
		fundAccountLabel.setText("资金账号: ");
		fundAccountLabel.setPadding(padding, 0, padding * 3, 0);

		fundAccountView = new TextView(getContext());
		fundAccountView.setTextSize(controller.fontSize);
		fundAccountView.setText(fundAccount);

		fundAccountRow.addView(fundAccountLabel);
		fundAccountRow.addView(fundAccountView);

		usableRow = createHorizontalPanel(DataUtils.getDrawableId(getContext(),
				"tzt_tablegroupcellcenter"), 0);
		usableRow.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		usableRow.setOrientation(LinearLayout.HORIZONTAL);
		usableRow.setGravity(Gravity.CENTER_VERTICAL
				| Gravity.LEFT);

		usableAmountLabel = new TextView(getContext());
		usableAmountLabel
				.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
		usableAmountLabel.setTextSize(controller.fontSize);
		usableAmountLabel.setText("可取金额: ");
		usableAmountLabel.setPadding(padding, 0, padding * 3, 0);

		usableAmountView = new TextView(getContext());
		usableAmountView.setTextSize(controller.fontSize);
		usableAmountView.setText(usableAmount);

		usableRow.addView(usableAmountLabel);
		usableRow.addView(usableAmountView);

		amountRow = createHorizontalPanel(DataUtils.getDrawableId(getContext(),
				"tzt_tablegroupcellcenter"), 0);
		amountRow
				.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
		amountRow.setOrientation(LinearLayout.HORIZONTAL);
		amountRow.setGravity(Gravity.CENTER_VERTICAL
				| Gravity.LEFT);

		amountLabel = new TextView(getContext());
		amountLabel
				.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
		amountLabel.setTextSize(controller.fontSize);

		amountLabel.setText("转账金额: ");

		amountLabel.setPadding(padding, 0, padding * 3, 0);
		amountEdit = createEditText("请输入转账金额",
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Allows digits and a decimal point, matching the positive-decimal check in
		// submitTransfer.
		amountEdit.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		amountRow.addView(amountLabel);
		amountRow.addView(amountEdit);

		bankPasswordRow = createHorizontalPanel(DataUtils.getDrawableId(getContext(),
				"tzt_tablegroupcellcenter"), 2);
		bankPasswordRow
				.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
		bankPasswordRow.setOrientation(LinearLayout.HORIZONTAL);
		bankPasswordRow.setGravity(Gravity.CENTER_VERTICAL
				| Gravity.LEFT);

		bankPasswordLabel = new TextView(getContext());
		bankPasswordLabel
				.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
		bankPasswordLabel.setTextSize(controller.fontSize);
		bankPasswordLabel.setText("银行密码: ");
		bankPasswordLabel.setPadding(padding, 0, padding * 3, 0);
		bankPasswordEdit = createEditText("请输入银行密码",
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		bankPasswordEdit.setInputType(EditorInfo.TYPE_CLASS_TEXT
				| EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);

		if (AppController.config.productId == 2700 || AppController.config.productId == 2702) {
			addTextWatcher(bankPasswordEdit);
		}

		// Both password edits get the number keypad regardless of product.
		applyNumberKeys(true, bankPasswordEdit);

		bankPasswordRow.addView(bankPasswordLabel);
		bankPasswordRow.addView(bankPasswordEdit);

		fundPasswordRow = createHorizontalPanel(DataUtils.getDrawableId(getContext(),
				"tzt_tablegroupcellcenter"), 2);
		fundPasswordRow
				.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
		fundPasswordRow.setOrientation(LinearLayout.HORIZONTAL);
		fundPasswordRow.setGravity(Gravity.CENTER_VERTICAL
				| Gravity.LEFT);

		fundPasswordLabel = new TextView(getContext());
		fundPasswordLabel
				.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
		fundPasswordLabel.setTextSize(controller.fontSize);
		fundPasswordLabel.setText("资金密码: ");
		fundPasswordLabel.setPadding(padding, 0, padding * 3, 0);
		fundPasswordEdit = createEditText("请输入资金密码",
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		fundPasswordEdit.setInputType(EditorInfo.TYPE_CLASS_TEXT
				| EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);

		if (AppController.config.productId == 2700 || AppController.config.productId == 2702) {
			addTextWatcher(fundPasswordEdit);
		}

		applyNumberKeys(true, fundPasswordEdit);

		fundPasswordRow.addView(fundPasswordLabel);
		fundPasswordRow.addView(fundPasswordEdit);

		if (!AppController.config.compactMode) {
			addView(titleView);
		}

		// Mode 2138 has no amount row, which is why submitTransfer skips the empty-amount check
		// there; mode 2140 adds the in-bank row and leaves out both password rows. The rows hidden
		// here can still be shown again later by updateRowVisibility.
		switch (state.columnCount) {

		case 2135:
			addView(headerRow);
			addView(bankRow);
			addView(fundAccountRow);
			addView(amountRow);
			addView(bankPasswordRow);
			addView(fundPasswordRow);

			fundPasswordRow.setVisibility(View.GONE);
			break;

		case 2136:
			addView(headerRow);
			// 转账银行
			addView(bankRow);
			// 资金账号
			addView(fundAccountRow);
			// Product 1900 does not get the usable amount row in mode 2136.
			if (AppController.config.productId != 1900) {
				addView(usableRow);
			}
			// 转账金额
			addView(amountRow);

			addView(bankPasswordRow);
			bankPasswordRow.setVisibility(View.GONE);

			// 资金密码
			addView(fundPasswordRow);

			break;

		case 2138:
			addView(headerRow);
			addView(bankRow);
			addView(fundAccountRow);
			addView(bankPasswordRow);

			addView(fundPasswordRow);
			fundPasswordRow.setVisibility(View.GONE);
			break;

		case 2140:
			addView(headerRow);
			addView(bankRow);
			addView(inBankRow);
			addView(usableRow);
			addView(amountRow);
			break;

		}
		// the confirm bar (1104 = submitTransfer), as the group's GridModel forms have it
		GridModel.addFooterButtons(this, "commonyes", 3);

		refreshLayout();

	}


	/**
	 * The session is captured as final, and its action is read only when the posted Runnable runs,
	 * to be used as the refreshForMode mode.
	 */
	private void handleResponse(final NetLinkSession session) {
		post(new Runnable() { public void run() { refreshForMode(session.action); } });
	}
}
