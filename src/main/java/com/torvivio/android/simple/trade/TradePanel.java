/*
 * Drives a fund subscription and redemption form: the user picks an operation type and an account
 * from selectors, enters a six-digit code and confirms an amount. Requests are chained through
 * nextAction, which setBusy turns into a NetLinkSession action: 150 or 151 for the code query, 116
 * for available funds and 110 for the entrust. buildPacket fills that session's parameters, and
 * sendPacket parses its response by the same action. Parsed values are held in fields such as
 * stockCode, accounts and maxMoney, and updateFields posts refreshFields to copy them into the
 * tagged views. isAllowed clears all of this state whenever the base class reports a reset.
 */
package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.app.StateListener;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.base.ActionDialog;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.MarkerLabel;
import com.torvivio.android.simple.tool.LogUtil;

import java.lang.reflect.Array;

public class TradePanel extends BasePage implements StateListener
{
	/**
	 * Set to the queried stock code whenever a code-query response carries a buysell field;
	 * handleMessage refuses to submit unless it still equals stockCode.
	 */
	protected String buySellCode;
	private TextView tipView;
	/**
	 * Account rows from the code query: column 0 is shown and sent as WTAccount, column 1 is sent
	 * as WTAccountType, and column 2 becomes maxVolume.
	 */
	private String[][] accounts;
	/**
	 * 0 for subscription and 1 for redemption; it indexes operationNames and priceTypes and picks
	 * query action 150 or 151.
	 */
	private int tradeType = 0;
	int accountIndex;
	/**
	 * Read by setBusy to choose the next session action; it holds a view tag or "trade".
	 */
	private String nextAction = "";
	/**
	 * Indexed by tradeType: buildEntrustRequest sends column 0 as PriceType and column 1 as
	 * Direction.
	 */
	private String[][] priceTypes = { { "3", "B" }, { "4", "S" } };
	/**
	 * Selector labels, subscription then redemption; the row order must match the tradeType
	 * values.
	 */
	private String[][] operationNames = { { "基金申购" }, { "基金赎回" } };
	String stockCode = "";
	private String stockName = "";
	private String maxMoney = "";
	private String maxVolume = "";
	private String inputAmount = "";
	private OnClickListener clickListener = new TradeClickListener(this);

	/**
	 * code goes to the base page and is also kept as viewState.columnCount, which later serves as
	 * the confirmation dialog id and the table group argument.
	 */
	public TradePanel(Activity activity, View view, int code, Bounds bounds)
	{
		super(activity, view, bounds, code, true);
		setGravity(3);
		this.viewState.columnCount = code;
		// The title is set before initLayout so that the optional title view is created with it.
		updateTitle();
		initLayout();
	}

	private void initViews()
	{
		// Seeds stockCode from the stored PARAM_STOCKCODE config value.
		stockCode = DataUtils.takeConfigValue("PARAM_STOCKCODE", true);
		View view;

		view = findViewWithTag("trade_type");
		if ((view instanceof TextView))
			((TextView) view).setOnClickListener(this.clickListener);
		view = findViewWithTag("trade_account");
		if ((view instanceof TextView))
			((TextView) view).setOnClickListener(this.clickListener);

		EditText editText = (EditText) findViewWithTag("trade_code");
		if ((editText instanceof EditText))
		{
			// Input type 2 is the numeric class, and the six-character cap matches the length at
			// which TradeCodeWatcher starts a query.
			editText.setInputType(2);
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
			addCodeWatcher(editText);
			applyNumberKeys(true, editText);
			// Mode 2 with an empty value blanks the code field; the watcher is already attached,
			// so this fires onTextChanged, which stays below six characters and only refreshes.
			dispatchViewAction(editText, 2, "");
		}
		editText = (EditText) findViewWithTag("trade_money");
		editText.setInputType(2);
	}

	/**
	 * Routes by the view's tag, so only views whose tag is one of the names handled in
	 * dispatchAction have any effect.
	 */
	void dispatchViewAction(View view, int mode, String value)
	{
		if (view != null)
			dispatchAction((String) view.getTag(), mode, value);
	}

	private void addCodeWatcher(EditText editText)
	{
		editText.addTextChangedListener(new TradeCodeWatcher(this, editText));
	}

	// mode 3 opens a selector, 2 sets the field text, 1 queries the entered code
	private void dispatchAction(String tag, int mode, String value)
	{
		if (DataUtils.isNullOrEmpty(tag))
			return;

		if (tag.equals("trade_type"))
		{
			if (mode != 3)
			{
				if (mode == 2)
					GridModel.setViewText(this, tag, value);
			}
			else
				showSelector("操作类型", this.operationNames, 928);
		}
		else if (tag.equals("trade_account"))
		{
			if (mode != 3)
			{
				if (mode == 2)
					GridModel.setViewText(this, tag, value);
			}
			else
				showSelector("股东账号", this.accounts, 936);
		}
		else if (tag.equals("trade_code"))
		{
			if (mode == 1)
			{
				// Storing the tag makes setBusy start a 150 or 151 code query, depending on
				// tradeType.
				this.nextAction = tag;
				setBusy(false);
			}
			else if (mode == 2)
			{
				GridModel.setViewText(this, tag, value);
			}
		}
		else if (tag.equals("trade_maxmoney"))
		{
			if (mode == 2)
				GridModel.setViewText(this, tag, value);
		}
		else if (tag.equals("trade_name"))
		{
			if (mode == 2)
				GridModel.setViewText(this, tag, value);
		}
		else if (tag.equals("trade_max"))
		{
			if (mode == 2)
				GridModel.setViewText(this, tag, value);
		}
		else if ((tag.equals("trade_money")) && (mode == 2))
			GridModel.setViewText(this, tag, value);
	}

	private void showSelector(String title, String[][] items, int dialogId)
	{
		// A list with one entry or none shows no dialog, so a single account cannot be reselected.
		if ((items == null) || (items.length <= 1))
			return;

		String[] arr = new String[items.length];

		for (int i = 0; i < items.length; i++)
			arr[i] = items[i][0];

		// The dialog id (928 or 936) comes back in onEvent together with the chosen index.
		new ActionDialog(AppController.currentActivity, this, dialogId, "选择" + title, arr);
		controller.hideInputMethods();
	}

	/**
	 * Copies the code-query response into panel state; the StockCode from the response replaces
	 * the typed code only when it is present.
	 */
	private boolean applyQueryResult(NetLinkSession session)
	{
		LogUtil.logError("BankLsh", session.response.getString("BankLsh"));
		this.stockName = session.response.getString("Title");
		String str = session.response.getString("StockCode");
		if (str != null)
			this.stockCode = str;
		str = session.response.getString("buysell");
		if (str != null)
			this.buySellCode = this.stockCode;
		int count = session.response.getInt("MaxCount");
		if (count > 0)
		{
			String grid = session.response.getString("Grid");
			if (grid != null)
			{
				// MaxCount rows are split from the Grid text, and the selection is reset to the
				// first row, whose column 2 seeds maxVolume.
				this.accounts = NetLinkSession.splitLines(grid, count);

				this.accountIndex = 0;
				if ((this.accounts != null) && (this.accounts.length > 0))
					this.maxVolume = this.accounts[this.accountIndex][2];

				LogUtil.logError("BankMoney", session.response.getString("BankMoney"));
				LogUtil.logError("BankVolume", session.response.getString("BankVolume"));
			}
		}
		return true;
	}

	/**
	 * Prepares a 116 session by refreshing it and asking for rows starting at 1, up to 100; it
	 * returns null, and any exception is logged.
	 */
	private byte[] buildMaxMoneyRequest(NetLinkSession session)
	{
		try
		{
			session.refresh();
			session.setParam("StartPos", "1");
			session.setParam("MaxCount", "100");
			return null;
		}
		catch (Exception e)
		{
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Uses the same paging as the 116 request plus the current stockCode, with NeedCheck sent as
	 * 0.
	 */
	private byte[] buildCodeRequest(NetLinkSession session)
	{
		try
		{
			session.refresh();
			session.setParam("startpos", "1");
			session.setParam("maxcount", "100");
			session.setParam("StockCode", this.stockCode);
			session.setParam("NeedCheck", "0");
			return null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public void showTipMessage()
	{
		notifyMessage(this.viewState.title, "", "");
	}

        @Override
	public void onStart()
	{
		// Writing the config code into the field runs TradeCodeWatcher, which queries the code
		// once it reaches six characters and differs from stockCode.
		String str = DataUtils.takeConfigValue("PARAM_STOCKCODE", true);
		((EditText) findViewWithTag("trade_code")).setText(str);
	}

        @Override
	public void onEvent(int dialogId, int index)
	{
		// Dialog 941 is the validation error shown by handleMessage, so closing it changes
		// nothing.
		if (dialogId != 941)
		{
			if (dialogId == 928)
			{
				this.tradeType = index;
				dispatchAction("trade_type", 2, this.operationNames[this.tradeType][0]);
				// versionType 1500 also relabels the amount field and its caption for subscription
				// or redemption.
				if (AppController.config.versionType == 1500)
				{
					EditText editText = (EditText) findViewWithTag("trade_money");
					editText.setHint(this.tradeType == 0 ? "输入申购金额" : "输入赎回份额");
					GridModel.setViewText(this, "trade_money_view", this.tradeType == 0 ? "申购金额" : "赎回份额");
				}
				GridModel.setViewText(this, "trade_max_view", tradeType == 0 ? "申购上限" : "可赎份额");
				// Changing the operation re-runs the code query, since tradeType picks action 150
				// or 151.
				dispatchAction("trade_code", 1, "");
				isAllowed(2, -1, 0);
			}
			else if (dialogId == 936)
			{
				this.accountIndex = index;
				dispatchViewAction(findViewWithTag("trade_account"), 2, this.accounts[this.accountIndex][0]);
				// Only redemption shows the selected account's column 2 volume as the maximum.
				if (this.tradeType == 1)
				{
					this.maxVolume = this.accounts[this.accountIndex][2];
					dispatchViewAction(findViewWithTag("trade_max"), 2, this.maxVolume);
				}
			}
			else if ((index == 23) && (dialogId == this.viewState.columnCount))
			{
				// The confirmation dialog uses columnCount as its id; index 23 from it makes
				// setBusy send the 110 entrust.
				this.nextAction = "trade";
				setBusy(false);
			}
			refreshView();
		}
	}

        @Override
	public void handleMessage(MarkerLabel label)
	{
		if (label.colorValue == 1104)
		{
			EditText editText = (EditText) findViewWithTag("trade_code");
			String code = editText.getText().toString();
			editText = (EditText) findViewWithTag("trade_money");
			this.inputAmount = editText.getText().toString();
			String message;
			// Submission needs the last code query to have returned buysell for stockCode and the
			// field to still show that code; a newly typed code fails here until its query has
			// been applied.
			if ((DataUtils.isNullOrEmpty(this.buySellCode)) || (!this.buySellCode.equals(this.stockCode)) || (!code.equals(this.stockCode)))
				message = "基金代码信息查询错误!";
			else if (DataUtils.isPositiveInt(this.inputAmount, true))
			{
				// The confirmation lists operation, account, code, name and amount on lines
				// separated by CRLF; the amount label follows tradeType.
				message = this.operationNames[this.tradeType][0] + "\r\n" + "账号:" + this.accounts[this.accountIndex][0] + "\r\n" + "股票代码:" + this.stockCode + "\r\n" + "股票名称:" + this.stockName + "\r\n" + (this.tradeType == 0 ? "金额:" : "数量:") + this.inputAmount + "\r\n" + "是否同意发出该笔委托?";
				showDialog(viewState.columnCount, "", message, 0);
				// Returning here skips the error dialog below.
				return;
			}
			else
				message = (this.tradeType == 0 ? "金额:" : "数量:") + "错误，请重新输入";
			showMessage(941, "", message, 3);
		}
		else
		{
			super.handleMessage(label);
		}
	}

        @Override
	public void onPacketSent(String message, int type, NetLinkSession session)
	{
		// pendingRefresh is set by setBusy before each request.
		if (this.pendingRefresh)
			onFlagsUpdated(false, true, 100);
		if (!DataUtils.isNullOrEmpty(message))
			if (session.errorNo < 0)
			{
				// A negative errorNo lets the base class decide whether to reset the form, and the
				// message is then shown as dialog 938; otherwise the message is posted as text.
				isAllowed(2, session.errorNo, session.action);
				showMessage(938, "", message, 3);
			}
			else
			{
				postText(message, type);
			}
	}

        @Override
	public void onDone(boolean done)
	{
	}

        @Override
	public boolean isAllowed(int mode, int errorNo, int action)
	{
		// When the base class reports a reset, every trade field is cleared and accounts becomes a
		// 0x0 array, so refreshFields writes an empty account.
		boolean reset = super.isAllowed(mode, errorNo, action);
		if (reset)
		{
			this.accountIndex = 0;
			this.stockCode = "";
			this.inputAmount = "";
			this.maxVolume = "";
			this.maxMoney = "";
			this.stockName = "";
			int[] dim = { 0, 0 };
		
			this.accounts = ((String[][]) Array.newInstance(String.class, dim));
			try
			{
				// A listener-less session is built only to be handed to updateFields so that
				// refreshFields runs for its action; if building it throws, no refresh is queued.
				NetLinkSession session = new NetLinkSession(0, 0, null);
				updateFields(session);
			}
			catch (Exception e)
			{
			}
		}
		return reset;
	}

        @Override
	public byte[] buildPacket(NetLinkSession session)
	{
		// Each builder sets parameters on the session itself and returns null, so data stays null;
		// actions other than these four also give null.
		byte[] data = null;
		switch (session.action)
		{
		case 116:
			data = buildMaxMoneyRequest(session);
			break;
		case 110:
			data = buildEntrustRequest(session);
			break;
		case 150:
		case 151:
			data = buildCodeRequest(session);
		}
		return data;
	}

        @Override
	public synchronized void sendPacket(NetLinkSession session)
	{
		// Parses a response by the same action codes as buildPacket; being synchronized, it never
		// parses two responses at once on this panel.
		switch (session.action)
		{
		case 116:
			parseMaxMoney(session);
			break;
		case 110:
			onEntrustResponse(session);
			break;
		case 150:
		case 151:
			applyQueryResult(session);
			updateFields(session);
			// A code query is always followed by a 116 request for available funds, started here
			// before returning.
			this.nextAction = "trade_maxmoney";
			setBusy(false);
			return;
		default:
                    return;
		}
		

		// Reached only for 116 and 110: the fields are refreshed, then onTick runs, and any
		// exception it throws is printed.
		updateFields(session);
		try
		{
			onTick();
		}
		catch (Exception e)
		{
			System.out.println("initData Error");
			e.printStackTrace();
		}
	}

	/**
	 * Writes panel state into the tagged views for the action just handled: 0 rewrites the whole
	 * form and its labels, 116 the fund limits, and 150 or 151 the code-query results.
	 */
	public void refreshFields(int action)
	{
		
		switch (action)
		{
		case 0:
			dispatchAction("trade_type", 2, this.operationNames[this.tradeType][0]);
			dispatchAction("trade_code", 2, this.stockCode);
			// accounts can be null before any query or empty after a reset, so both cases are
			// checked before the selected row is read.
			dispatchAction("trade_account", 2, this.accounts != null && this.accounts.length != 0 ? this.accounts[this.accountIndex][0] : "");
			dispatchAction("trade_name", 2, this.stockName);
			dispatchAction("trade_maxmoney", 2, this.maxMoney);
			dispatchAction("trade_max", 2, this.maxVolume);
			dispatchAction("trade_money", 2, this.inputAmount);
			 EditText editText = (EditText)findViewWithTag("trade_money");
		      editText.setHint(this.tradeType == 0 ? "输入申购金额" : "输入赎回份额");
		      GridModel.setViewText(this, "trade_max_view", this.tradeType == 0 ? "申购上限" : "可赎份额");
		      GridModel.setViewText(this, "trade_money_view", this.tradeType == 0 ? "申购金额" : "赎回份额");
		      GridModel.setViewText(this, "trade_maxmoney_lable", "可用资金");
		      updateTitle();
			break;
		case 116:
			dispatchAction("trade_maxmoney", 2, this.maxMoney);
			// trade_max is rewritten here only for subscription; for redemption it keeps the
			// volume set by the code query or the account selector.
			if (this.tradeType != 0)
				break;
			dispatchAction("trade_max", 2, this.maxVolume);
			break;
		case 150:
		case 151:
			// Only redemption (151) writes maxVolume, which applyQueryResult took from the first
			// account row.
			if (action == 151)
				dispatchAction("trade_max", 2, this.maxVolume);
			dispatchAction("trade_code", 2, this.stockCode);
			dispatchAction("trade_account", 2, this.accounts != null && this.accounts.length != 0 ? this.accounts[this.accountIndex][0] : "");
			dispatchAction("trade_name", 2, this.stockName);
		}
		refreshView();
	}

	public void updateTitle()
	{
		// Both trade types get the same title; showTipMessage then passes it to notifyMessage.
		switch (this.tradeType)
		{
		case 0:
			this.viewState.title = "交易所基金申购赎回";
			break;
		case 1:
			this.viewState.title = "交易所基金申购赎回";
			break;
		default:
                    break;
		}
		showTipMessage();
	}

        @Override
	public void setBusy(boolean cancelled)
	{
		// Set before the action is chosen so that onPacketSent knows a request was started.
		this.pendingRefresh = true;
		NetLinkSession session;
		// Example: after a six-digit code is typed in redemption mode, nextAction is "trade_code"
		// and tradeType is 1, giving a session with action 151.
		if (this.nextAction.equals("trade_code"))
			session = new NetLinkSession(this.tradeType == 0 ? 150 : 151, 1, this);
		else if (this.nextAction.equals("trade_maxmoney"))
			session = new NetLinkSession(116, 1, this);
		else if (this.nextAction.equals("trade"))
			session = new NetLinkSession(110, 1, this);
		else
		{
			// Any other nextAction, including the initial empty string, starts nothing and only
			// clears the refreshing state.
			setRefreshing(false);
			return;
		}

		if (session != null)
		{
			// cancelled is stored on the session before onFinish is called on it.
			session.cancelled = cancelled;
			session.onFinish();
		}
	}

	protected boolean onEntrustResponse(NetLinkSession session)
	{
		// The base class may reset the form after an entrust reply, and the reply's errorMessage
		// is then shown as dialog 937.
		isAllowed(2, session.errorNo, session.action);
		showMessage(937, "", session.errorMessage, 1);
		return true;
	}

	public boolean parseMaxMoney(NetLinkSession session)
	{
		if (session.response.getInt("MaxCount") > 0)
		{
			String grid = session.response.getString("Grid");
			if (grid != null)
			{
				// The row count is the number of carriage returns in Grid. Example: a header plus
				// two data rows, each ending in \r, gives rows 3, and data keeps the two rows
				// after the header.
				int rows = NetLinkSession.countChar(grid, '\r');
				String[][] lines = NetLinkSession.splitLines(grid, rows);
				String[][] data;
				// the first line is a header and is skipped
				if (lines.length >= 2)
				{
					int[] dim = { rows - 1, lines[0].length };
					data = (String[][]) Array.newInstance(String.class, dim);
					System.arraycopy(lines, 1, data, 0, rows - 1);
				}
				else
				{
					data = lines;
				}
				// availableindex picks the column of the first data row that becomes maxMoney;
				// when it is negative (-1 is the fallback passed), maxMoney is empty.
				int index = session.response.getInt("availableindex", -1);
				if (data.length > 0)
					this.maxMoney = index >= 0 ? data[0][index] : "";
				else
				{
					this.maxMoney = "";
					// With no data rows, subscription also clears maxVolume.
					if (this.tradeType == 0)
						this.maxVolume = "";
				}
			}
		}
		return true;
	}

	/**
	 * Fills the 110 request from the selected account row, stockCode, the typed amount as Volume,
	 * and tradeType's PriceType and Direction; Price is left empty, and accounts must hold the
	 * selected row.
	 */
	protected byte[] buildEntrustRequest(NetLinkSession session)
	{
		try
		{
			session.refresh();
			session.setParam("WTAccountType", this.accounts[this.accountIndex][1]);
			session.setParam("WTAccount", this.accounts[this.accountIndex][0]);
			session.setParam("StockCode", this.stockCode);
			session.setParam("Price", "");
			session.setParam("Volume", this.inputAmount);
			session.setParam("Direction", this.priceTypes[this.tradeType][1]);
			session.setParam("CommBatchEntrustInfo", "0");
			session.setParam("PriceType", this.priceTypes[this.tradeType][0]);
			return null;
		}
		catch (Exception e)
		{
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	public void initLayout()
	{
		// The page is rebuilt from scratch; initViews runs after the table group is added because
		// it looks views up by tag.
		removeAllViews();
		if (AppController.config.showTitle)
		{
			this.tipView = createTitleText(this.viewState.title);
			addView(this.tipView);
		}

		GridModel.addTableGroup(this, "", this.viewState.columnCount, this.controller);
		initViews();
		GridModel.addFooterButtons(this, "commonyes", 3);
	}

	private void updateFields(final NetLinkSession session)
	{
		// session is captured as final so the posted task reads its action when it runs, instead
		// of the refresh happening here directly.
		post(new Runnable() { public void run() { refreshFields(session.action); } });
	}
}
