package com.torvivio.android.simple.ui;
import com.torvivio.android.simple.base.QuoteGridView;

public class TradeOrderPage extends QuoteGridView {
	public String stockCode = "";
	public String stockName = "";
	public int accountIndex = -1;
	public int contactIndex = -1;
	public int dateIndex = -1;
	public int amountIndex = -1;
	public int marketColumn = -1;
	public int fundCodeIndex = -1;
	public int fundNameIndex2 = -1;
	public int spareIndex = -1;
	public int secondSpareIndex = -1;
	public int thirdSpareIndex = -1;
	public int priceIndex = -1;
	public int interPriceIndex = -1;
	public int fourthSpareIndex = -1;
	public int fifthSpareIndex = -1;
	public int serialNoIndex = -1;
	public int sixthSpareIndex = -1;
	public int seventhSpareIndex = -1;
	public int priorIndex = -1;
	public int indexIdColumn = -1;
	public int param1Column = -1;
	public int param6Column = -1;
	public int param2Column = -1;
	public int param3Column = -1;

	/**
	 * Every fill method refreshes the session first and then sets params. Any exception is logged
	 * rather than thrown, and the method always returns null.
	 */
	private byte[] fillDefaultParams(com.torvivio.android.simple.app.NetLinkSession speedNetSession) {
		try {
			speedNetSession.refresh();
			speedNetSession.setParam("StartPos", "0");
			speedNetSession.setParam("MaxCount", "100");
			// An initialized controller takes named params; otherwise the same fields are packed
			// into one HsString block.
			if (com.torvivio.android.simple.app.AppController.initialized)
			{
				speedNetSession.setParam("MONEYTYPE", "");
				speedNetSession.setParam("Direction", "");
			}
			else {
				// The fallback sends one HsString of CRLF-separated key=value lines, with a CRLF
				// at each end. Here every value is empty, giving
				// "\r\nFUNDACCOUNT=\r\nMONEYTYPE=\r\nDirection=\r\n".
				String params = "\r\nFUNDACCOUNT=" + "" + "\r\nMONEYTYPE=" + "" + "\r\nDirection=" + ""+ "\r\n";
				speedNetSession.setParam("HsString", params);
			}
		} catch (Exception e) {
			com.torvivio.android.simple.tool.LogUtil.logError("error", com.torvivio.android.simple.tool.LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * MaxCount is fixed at 100 here, not pageSize, while StartPos follows the current paging
	 * position.
	 */
	private byte[] fillPagingParams(com.torvivio.android.simple.app.NetLinkSession speedNetSession) {
		try {
			speedNetSession.refresh();
			speedNetSession.setParam("StartPos", QueryState.startPos + "");
			speedNetSession.setParam("MaxCount", 100+"");
		} catch (Exception e) {
			com.torvivio.android.simple.tool.LogUtil.logError("error", com.torvivio.android.simple.tool.LogUtil.getStackTrace(e));
		}
		return null;
	}

	private byte[] fillBatchEntrustParams(com.torvivio.android.simple.app.NetLinkSession speedNetSession) {
		try {
			speedNetSession.refresh();
			speedNetSession.setParam("StartPos", QueryState.startPos + "");
			speedNetSession.setParam("MaxCount", pageSize + "");
			// The format is ",account,contact;". For account A1 and contact C9 this gives
			// ",A1,C9;". The row is selectedRow + 1 because row 0 is the header.
			String commBatchEntrustInfo = "," + QueryState.grid[QueryState.selectedRow + 1][accountIndex] + ","
					+ QueryState.grid[QueryState.selectedRow + 1][contactIndex] + ";";
			if (com.torvivio.android.simple.app.AppController.initialized)
			{
				speedNetSession.setParam("CommBatchEntrustInfo", commBatchEntrustInfo);
			}
			else{
				speedNetSession.setParam("Hsstring", commBatchEntrustInfo);
			}
		} catch (Exception e) {
			com.torvivio.android.simple.tool.LogUtil.logError("error", com.torvivio.android.simple.tool.LogUtil.getStackTrace(e));
		}
		return null;
	}

	private byte[] fillContactParams(com.torvivio.android.simple.app.NetLinkSession speedNetSession) {
		try {
			speedNetSession.refresh();
			speedNetSession.setParam("ContactID", QueryState.grid[QueryState.selectedRow + 1][contactIndex]);
		} catch (Exception e) {
			com.torvivio.android.simple.tool.LogUtil.logError("error", com.torvivio.android.simple.tool.LogUtil.getStackTrace(e));
		}
		return null;
	}

	private byte[] fillEntrustQueryParams(com.torvivio.android.simple.app.NetLinkSession speedNetSession) {
		try {
			speedNetSession.refresh();
			if (com.torvivio.android.simple.app.AppController.initialized)
			{
				speedNetSession.setParam("ContactID", QueryState.grid[QueryState.selectedRow + 1][contactIndex]);
				speedNetSession.setParam("FundAccount",  com.torvivio.android.simple.app.AppController.account.accountNo);
				speedNetSession.setParam("ENTRUSTDATE", QueryState.grid[QueryState.selectedRow + 1][dateIndex]);
				speedNetSession.setParam("FUNDCODE", QueryState.grid[QueryState.selectedRow + 1][stockCodeIndex]);
			}
			else {
				// Same CRLF key=value layout as HsString, but this branch alone also sends
				// JJDJGSDM taken from the fund company column.
				String params = "\r\nContactID=" + QueryState.grid[QueryState.selectedRow + 1][contactIndex] + "\r\nFundAccount="
						+ com.torvivio.android.simple.app.AppController.account.accountNo + "\r\nENTRUSTDATE=" + QueryState.grid[QueryState.selectedRow + 1][dateIndex] + "\r\nFUNDCODE="
						+ QueryState.grid[QueryState.selectedRow + 1][stockCodeIndex] + "\r\nJJDJGSDM=" + QueryState.grid[QueryState.selectedRow + 1][fundCompanyIndex] + "\r\n";
				speedNetSession.setParam("Hsstring", params);
			}
		} catch (Exception e) {
			com.torvivio.android.simple.tool.LogUtil.logError("error", com.torvivio.android.simple.tool.LogUtil.getStackTrace(e));
		}
		return null;
	}

	private byte[] fillAccountParams(com.torvivio.android.simple.app.NetLinkSession speedNetSession) {
		try {
			speedNetSession.refresh();
			// When pageId is 4018, every credential comes from pendingSession; on all other pages
			// it comes from account. All four lines must use the same source, or the login fields
			// come from two different sessions.
			speedNetSession.setParam("YybCode",  QueryState.pageId == 4018 ? com.torvivio.android.simple.app.AppController.pendingSession.branchCode : com.torvivio.android.simple.app.AppController.account.branchCode);
			speedNetSession.setParam("account",  QueryState.pageId == 4018 ? com.torvivio.android.simple.app.AppController.pendingSession.accountNo : com.torvivio.android.simple.app.AppController.account.accountNo);
			speedNetSession.setParam("accounttype",  QueryState.pageId == 4018 ? com.torvivio.android.simple.app.AppController.pendingSession.accountType : com.torvivio.android.simple.app.AppController.account.accountType);
			speedNetSession.setParam("password",  QueryState.pageId == 4018 ? com.torvivio.android.simple.app.AppController.pendingSession.password : com.torvivio.android.simple.app.AppController.account.password);
			speedNetSession.setParam("StartPos", QueryState.startPos + "");
			speedNetSession.setParam("MaxCount", pageSize + "");
			// bankno defaults to "0" and otherwise takes the first bank entry. Page 4018 resets it
			// and checks only the credit bank list, so the ordinary list never applies there.
			String bankno = "0";
			if (ActivityUtil.bankIndents != null && ActivityUtil.bankIndents.length > 0) {
				bankno = ActivityUtil.bankIndents[0];
			}
			if (QueryState.pageId == 4018)
			{
				bankno = "0";
				if (ActivityUtil.creditBankIndents != null && ActivityUtil.creditBankIndents.length > 0) {
					bankno = ActivityUtil.creditBankIndents[0];
				}
			}
			speedNetSession.setParam("BankIndent", bankno);
			speedNetSession.setParam("BankPassword", "");
			speedNetSession.setParam("FetchPassword", "");
		} catch (Exception e) {
			com.torvivio.android.simple.tool.LogUtil.logError("error", com.torvivio.android.simple.tool.LogUtil.getStackTrace(e));
		}
		return null;
	}
	private boolean showQueryNotice(com.torvivio.android.simple.app.NetLinkSession speedNetSession) {
		// The dialog appears only for a non-empty error message. True is returned either way.
		if (speedNetSession.errorMessage != null && !speedNetSession.errorMessage.equals("")) {
			showMessageDialog(937, "", speedNetSession.errorMessage, 1);
		}
		return true;
	}
	private boolean readContactAndDateIndexes(com.torvivio.android.simple.app.NetLinkSession speedNetSession) {
		contactIndex = speedNetSession.response.getInt("ContactIndex", -1);
		dateIndex = speedNetSession.response.getInt("DateIndex", -1);
		priorIndex = speedNetSession.response.getInt("PriorIndex", -1);
		parseGridResponse(speedNetSession);

		// The sort table is built only when all three columns are known. Each entry holds the
		// header text from row 0, the column number, and a sort key from 1 to 3.
		if (QueryState.grid != null && contactIndex > -1 && dateIndex > -1 && priorIndex > -1) {
			sortableColumns = new String[3][3];
			sortableColumns[0][0] = QueryState.grid[0][priorIndex];
			sortableColumns[0][1] = "" + priorIndex;
			sortableColumns[0][2] = "" + 1;
			sortableColumns[1][0] = QueryState.grid[0][contactIndex];
			sortableColumns[1][1] = "" + contactIndex;
			sortableColumns[1][2] = "" + 2;
			sortableColumns[2][0] = QueryState.grid[0][dateIndex];
			sortableColumns[2][1] = "" + dateIndex;
			sortableColumns[2][2] = "" + 3;
		}
		return true;
	}

	private boolean readFundGrid(com.torvivio.android.simple.app.NetLinkSession speedNetSession) {
		// JJDMIndex is preferred over FundCodeIndex. If Grid is empty, the previous
		// QueryState.grid is kept rather than cleared.
		fundCodeIndex = speedNetSession.response.getInt("JJDMIndex", -1);
		if (fundCodeIndex == -1)
			fundCodeIndex = speedNetSession.response.getInt("FundCodeIndex", -1);
		int rows = speedNetSession.response.getIntValue("MaxCount");
		String grid = speedNetSession.response.getString("Grid");
		if (!com.torvivio.android.simple.app.DataUtils.isNullOrEmpty(grid)) {
			QueryState.grid = com.torvivio.android.simple.app.NetLinkSession.splitLines(grid, rows);
		}
		return true;
	}

	private boolean readYieldGrid(com.torvivio.android.simple.app.NetLinkSession speedNetSession) {
		fundCodeIndex = speedNetSession.response.getInt("JJDMIndex", -1);
		fundNameIndex2 = speedNetSession.response.getInt("JJMCIndex", -1);
		dateIndex = speedNetSession.response.getInt("EndDateIndex", -1);
		interPriceIndex = speedNetSession.response.getInt("YieldIndex", -1);
		priceIndex = speedNetSession.response.getInt("PriceIndex", -1);
		int count = speedNetSession.response.getIntValue("MaxCount");
		if (count > 0) {
			String data = speedNetSession.response.getString("Grid");
			if (data != null) {
				// Rows are counted by carriage returns (char 13) here, while readSerialGrid counts
				// line feeds (char 10). Each count must match the separator the server sends for
				// that reply.
				int total = com.torvivio.android.simple.app.NetLinkSession.countChar(data, 13);
				QueryState.grid = com.torvivio.android.simple.app.NetLinkSession.splitLines(data, total);
			}
		}
		return true;
	}

	private boolean readSerialGrid(com.torvivio.android.simple.app.NetLinkSession speedNetSession) {
		speedNetSession.response.getIntValue("MaxCount");

		String grid = speedNetSession.response.getString("Grid");
		if (!com.torvivio.android.simple.app.DataUtils.isNullOrEmpty(grid)) {
			// The indexes below are read only when a grid arrived; with no grid they keep their
			// old values and false is returned.
			int rows = com.torvivio.android.simple.app.NetLinkSession.countChar(grid, 10);
			QueryState.grid = com.torvivio.android.simple.app.NetLinkSession.splitLines(grid, rows);
			dateIndex = speedNetSession.response.getInt("DateIndex", -1);
			serialNoIndex = speedNetSession.response.getInt("SerialNoIndex", -1);
			accountIndex = speedNetSession.response.getInt("ZJAccountIndex", -1);
			return true;
		}
		return false;
	}

	private byte[] fillStockParams(com.torvivio.android.simple.app.NetLinkSession speedNetSession, int action) {
		try {
			speedNetSession.refresh();
			speedNetSession.setParam("StockCode", "");
			// Action 3508 omits identity_type and WTAccount; all other actions send both of them
			// empty.
			if (action != 3508) {
				speedNetSession.setParam("identity_type", "");
				speedNetSession.setParam("WTAccount", "");
			}
			speedNetSession.setParam("StartPos", QueryState.startPos + "");
			speedNetSession.setParam("MaxCount", pageSize + "");
		} catch (Exception e) {
			com.torvivio.android.simple.tool.LogUtil.logError("error", com.torvivio.android.simple.tool.LogUtil.getStackTrace(e));
		}
		return null;
	}

	private byte[] fillDirectionParams(com.torvivio.android.simple.app.NetLinkSession speedNetSession) {
		try {
			speedNetSession.refresh();
			speedNetSession.setParam("account", com.torvivio.android.simple.app.AppController.pendingSession.accountNo);
			speedNetSession.setParam("StartPos", QueryState.startPos + "");
			speedNetSession.setParam("MaxCount", pageSize + "");
			speedNetSession.setParam("direction", "1");
		} catch (Exception e) {
			com.torvivio.android.simple.tool.LogUtil.logError("error", com.torvivio.android.simple.tool.LogUtil.getStackTrace(e));
		}
		return null;
	}

	private byte[] fillAccountPage(com.torvivio.android.simple.app.NetLinkSession speedNetSession) {
		try {
			speedNetSession.refresh();
			speedNetSession.setParam("account", com.torvivio.android.simple.app.AppController.pendingSession.accountNo);
			speedNetSession.setParam("StartPos", QueryState.startPos + "");
			speedNetSession.setParam("MaxCount", pageSize + "");
		} catch (Exception e) {
			com.torvivio.android.simple.tool.LogUtil.logError("error", com.torvivio.android.simple.tool.LogUtil.getStackTrace(e));
		}
		return null;
	}

	private boolean readDrawStatusIndexes(com.torvivio.android.simple.app.NetLinkSession speedNetSession) {
		accountIndex = speedNetSession.response.getInt("AccountIndex", -1);
		contactIndex = speedNetSession.response.getInt("ContactIndex", -1);
		drawIndex = speedNetSession.response.getInt("DrawIndex", -1);
		// These CRLF key=value summaries are stored in QueryState for other readers, so their key
		// names and order must stay as they are.
		QueryState.indexSummary = "\r\nstockindex=" + stockCodeIndex + "\r\naccountindex=" + accountIndex + "\r\ncontactindex=" + contactIndex + "\r\ndrawindex="
				+ drawIndex + "\r\ncontactindex=" + contactIndex + "\r\n";
		int stockNameIndex = speedNetSession.response.getInt("stocknameindex", -1);
		int priceIndex = speedNetSession.response.getInt("priceindex", -1);
		int directionIndex = speedNetSession.response.getInt("buydirectionindex", -1);
		int amountIndex = speedNetSession.response.getInt("amountindex", -1);
		QueryState.detailIndexSummary = "\r\nstocknameindex=" + stockNameIndex + "\r\npriceindex=" + priceIndex + "\r\nbuydirectionindex=" + directionIndex
				+ "\r\namountindex=" + amountIndex;
		boolean b = parseGridResponse(speedNetSession);
		// drawIndex must be above 0 and inside the header width, so column 0 is never relabelled.
		// The loop starts at row 0, but a header cell changes only if it reads "0" or "1".
		if (QueryState.grid != null && QueryState.grid[0] != null && drawIndex > 0 && drawIndex < QueryState.grid[0].length) {
			for (int i = 0; i < QueryState.grid.length; i++) {
				// The grid is rewritten in place, so later readers of this column see the labels
				// and no longer see the raw "0"/"1" codes.
				if (QueryState.grid[i][drawIndex].equals("0")) {
					QueryState.grid[i][drawIndex] = "不可撤";
				} else if (QueryState.grid[i][drawIndex].equals("1")) {
					QueryState.grid[i][drawIndex] = "可撤";
				}

			}
		}
		return b;
	}
	/**
	 * PriceIndex and MarketIndex are read but not stored, so priceIndex and marketColumn keep
	 * their earlier values.
	 */
	private boolean readAmountIndexes(com.torvivio.android.simple.app.NetLinkSession speedNetSession) {
		drawIndex = speedNetSession.response.getInt("DrawIndex", -1);
		contactIndex = speedNetSession.response.getInt("ContactIndex", -1);
		accountIndex = speedNetSession.response.getInt("AccountIndex", -1);
		speedNetSession.response.getInt("PriceIndex", -1);
		amountIndex = speedNetSession.response.getInt("AmountIndex", -1);
		speedNetSession.response.getInt("MarketIndex", -1);
		boolean b = parseGridResponse(speedNetSession);

		return b;
	}
	private boolean readStockIndexes(com.torvivio.android.simple.app.NetLinkSession speedNetSession) {
		try {
			stockCodeIndex = speedNetSession.response.getInt("stockcodeindex", -1);
			// A negative index from the first key falls back to an alternative key. Exceptions
			// here are dropped without logging, and the grid is parsed regardless.
			if (stockCodeIndex < 0) {
				stockCodeIndex = speedNetSession.response.getInt("stockindex", -1);
			}
			amountIndex = speedNetSession.response.getInt("kyindex", -1);
			if (amountIndex < 0) {
				amountIndex = speedNetSession.response.getInt("debitamountindex", -1);
			}
		} catch (Exception e) {
		}

		return parseGridResponse(speedNetSession);
	}

	private byte[] fillAccountPageRequest(com.torvivio.android.simple.app.NetLinkSession speedNetSession) {
		try {
			speedNetSession.refresh();
			speedNetSession.setParam("account", com.torvivio.android.simple.app.AppController.pendingSession.accountNo);
			speedNetSession.setParam("StartPos", QueryState.startPos + "");
			speedNetSession.setParam("MaxCount", pageSize + "");
		} catch (Exception e) {
			com.torvivio.android.simple.tool.LogUtil.logError("error", com.torvivio.android.simple.tool.LogUtil.getStackTrace(e));
		}
		return null;
	}

	private boolean readCreditIndexes(com.torvivio.android.simple.app.NetLinkSession speedNetSession) {
		// Each index is looked up only while it is still -1, so the first reply that supplies it
		// wins and later replies never overwrite it.
		if (guaranteeRatioIndex == -1) {
			guaranteeRatioIndex = speedNetSession.response.getInt("dbblindex", -1);
		}
		if (guaranteeAssetIndex == -1) {
			guaranteeAssetIndex = speedNetSession.response.getInt("dbzcindex", -1);
		}
		if (gsIndex == -1) {
			gsIndex = speedNetSession.response.getInt("gsindex", -1);
		}
		if (totalDebtIndex == -1) {
			totalDebtIndex = speedNetSession.response.getInt("fzzjeindex", -1);
		}
		if (debtAmountIndex == -1) {
			debtAmountIndex = speedNetSession.response.getInt("fzjeindex", -1);
		}
		if (debtInterestIndex == -1) {
			debtInterestIndex = speedNetSession.response.getInt("fzlxindex", -1);
		}
		if (repayIndex == -1) {
			repayIndex = speedNetSession.response.getInt("zjhkindex", -1);
		}
		if (marginTradeIndex == -1) {
			marginTradeIndex = speedNetSession.response.getInt("rzrqindex", -1);
		}
		return parseGridResponse(speedNetSession);
	}
	private byte[] fillContactAccountParams(com.torvivio.android.simple.app.NetLinkSession speedNetSession) {
		try {
			speedNetSession.refresh();
			// Server types 1600 and 1602 take the account from the selected row and also send
			// CommBatchEntrustInfo, which here ends with a CRLF. Other types use the pending
			// session's account.
			if (com.torvivio.android.simple.app.AppController.serverConfig.serverType == 1600 || com.torvivio.android.simple.app.AppController.serverConfig.serverType == 1602) {
				speedNetSession.setParam("account", QueryState.grid[QueryState.selectedRow + 1][accountIndex]);
			} else {
				speedNetSession.setParam("account", com.torvivio.android.simple.app.AppController.pendingSession.accountNo);
			}

			speedNetSession.setParam("contactid", QueryState.grid[QueryState.selectedRow + 1][contactIndex]);
			if (com.torvivio.android.simple.app.AppController.serverConfig.serverType == 1600 || com.torvivio.android.simple.app.AppController.serverConfig.serverType == 1602) {
				speedNetSession.setParam("CommBatchEntrustInfo", "," + QueryState.grid[QueryState.selectedRow + 1][accountIndex] + ","
						+ QueryState.grid[QueryState.selectedRow + 1][contactIndex] + ";\r\n");
			}
		} catch (Exception e) {
			com.torvivio.android.simple.tool.LogUtil.logError("error", com.torvivio.android.simple.tool.LogUtil.getStackTrace(e));
		}
		return null;
	}

	private byte[] fillAccountStockParams(com.torvivio.android.simple.app.NetLinkSession speedNetSession) {
		try {
			speedNetSession.refresh();
			speedNetSession.setParam("StartPos", "0");
			speedNetSession.setParam("MaxCount", "100");
			speedNetSession.setParam("Account", com.torvivio.android.simple.app.AppController.account.accountNo);
			// Only action 456 adds the empty StockCode and WTACCOUNT filters.
			if (speedNetSession.action == 456) {
				speedNetSession.setParam("StockCode", "");
				speedNetSession.setParam("WTACCOUNT", "");
				speedNetSession.setParam("WTACCOUNTTYPE", "");
			}

		} catch (Exception e) {
			com.torvivio.android.simple.tool.LogUtil.logError("error", com.torvivio.android.simple.tool.LogUtil.getStackTrace(e));
		}
		return null;
	}
	private void readIndexParams(com.torvivio.android.simple.app.NetLinkSession speedNetSession) {
		indexIdColumn = speedNetSession.response.getInt("index_id", -1);
		param6Column = speedNetSession.response.getInt("index_p6", -1);
		param1Column = speedNetSession.response.getInt("index_p1", -1);
		param2Column = speedNetSession.response.getInt("index_p2", -1);
		param3Column = speedNetSession.response.getInt("index_p3", -1);
		parseGridResponse(speedNetSession);
	}

	private byte[] fillOrderTypeParams(com.torvivio.android.simple.app.NetLinkSession speedNetSession, int action) {
		try {
			speedNetSession.refresh();
			speedNetSession.setParam("StartPos", QueryState.startPos + "");
			speedNetSession.setParam("MaxCount", pageSize + "");
			// Direction is set only for action 3503 on server types 1600/1602 ("0") and for action
			// 3509 on server type 1600 ("1"). Every other combination sends no Direction.
			switch (action) {
			case 3516:
				speedNetSession.setParam("WTACCOUNT", "");
				speedNetSession.setParam("WTACCOUNTTYPE", "");
				break;

			case 3503:
				if (com.torvivio.android.simple.app.AppController.serverConfig.serverType == 1600 || com.torvivio.android.simple.app.AppController.serverConfig.serverType == 1602) {
					speedNetSession.setParam("Direction", "0");
				}
				break;

			case 3509:
				if (com.torvivio.android.simple.app.AppController.serverConfig.serverType == 1600) {
					speedNetSession.setParam("Direction", "1");
				}
				break;

			default:
				break;
			}
		} catch (Exception e) {
			com.torvivio.android.simple.tool.LogUtil.logError("error", com.torvivio.android.simple.tool.LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Only the selected data row is read, since grid row 0 holds the column headers. Both bounds
	 * stop one short of the header width, so the last column is never taken as code or name.
	 */
	private void selectRowValues(int idx, int nameIndex) {
		if (idx < QueryState.grid[0].length - 1 && idx >= 0) {
			String code = QueryState.grid[QueryState.selectedRow + 1][idx];
			String name = "";
			if (nameIndex >= 0 && nameIndex < QueryState.grid[0].length - 1) {
				name = QueryState.grid[QueryState.selectedRow + 1][nameIndex];
			}
			// A non-empty code replaces stockCode and clears stockName when no name came with it.
			// An empty code leaves stockCode as it was, while a non-empty name still replaces
			// stockName.
			if (!com.torvivio.android.simple.app.DataUtils.isNullOrEmpty(code)) {
				com.torvivio.android.simple.app.DataUtils.isNullOrEmpty(name);
			}
			if (!com.torvivio.android.simple.app.DataUtils.isNullOrEmpty(code)) {
				stockCode = code.trim();
				if (com.torvivio.android.simple.app.DataUtils.isNullOrEmpty(name)) {
					stockName = "";
				}
			}
			if (!com.torvivio.android.simple.app.DataUtils.isNullOrEmpty(name)) {
				stockName = name.trim();
			}
		}
	}

	public byte[] fillRowParams(com.torvivio.android.simple.app.NetLinkSession speedNetSession) {
		try {
			speedNetSession.refresh();
			if (QueryState.grid != null && QueryState.grid.length > 0) {
				// Each column is sent only when its index lies inside the header width, so a
				// column the reply did not define is skipped and no exception is thrown.
				if (QueryState.grid[0].length > stockCodeIndex && stockCodeIndex > -1) {
					speedNetSession.setParam("StockCode", QueryState.grid[QueryState.selectedRow + 1][stockCodeIndex]);
				}
				if (QueryState.grid[0].length > contactIndex && contactIndex > -1) {
					speedNetSession.setParam("ContactID", QueryState.grid[QueryState.selectedRow + 1][contactIndex]);
				}
				if (QueryState.grid[0].length > marketColumn && marketColumn > -1) {
					speedNetSession.setParam("WTACCOUNTTYPE", QueryState.grid[QueryState.selectedRow + 1][marketColumn]);
				}
			}
		} catch (Exception e) {
			com.torvivio.android.simple.tool.LogUtil.logError("error", com.torvivio.android.simple.tool.LogUtil.getStackTrace(e));
		}
		return null;
	}

	public byte[] fillBuyQueryParams(com.torvivio.android.simple.app.NetLinkSession speedNetSession) {
		try {
			speedNetSession.refresh();
			speedNetSession.setParam("WTAccountType", "");
			speedNetSession.setParam("WTAccount", "");
			speedNetSession.setParam("StockCode", "");
			speedNetSession.setParam("Direction", "0");
			speedNetSession.setParam("StartPos", QueryState.startPos + "");
			speedNetSession.setParam("MaxCount", pageSize + "");
		} catch (Exception e) {
			com.torvivio.android.simple.tool.LogUtil.logError("error", com.torvivio.android.simple.tool.LogUtil.getStackTrace(e));
		}
		return null;
	}

	public byte[] fillSellQueryParams(com.torvivio.android.simple.app.NetLinkSession speedNetSession) {
		try {
			speedNetSession.refresh();
			speedNetSession.setParam("WTAccountType", "");
			speedNetSession.setParam("WTAccount", "");
			speedNetSession.setParam("StockCode", "");
			speedNetSession.setParam("Direction", "0");
			speedNetSession.setParam("StartPos", QueryState.startPos + "");
			speedNetSession.setParam("MaxCount", pageSize + "");
		} catch (Exception e) {
			com.torvivio.android.simple.tool.LogUtil.logError("error", com.torvivio.android.simple.tool.LogUtil.getStackTrace(e));
		}
		return null;
	}

	public byte[] fillRowDetailParams(com.torvivio.android.simple.app.NetLinkSession speedNetSession) {
		try {
			speedNetSession.refresh();
			// These accesses have no bounds checks. If any index is still -1, the access throws,
			// the catch logs it, and whatever params were set before that point stay on the
			// session.
			speedNetSession.setParam("ContactID", QueryState.grid[QueryState.selectedRow + 1][contactIndex]);
			speedNetSession.setParam("FundAccount", QueryState.grid[QueryState.selectedRow + 1][accountIndex]);
			speedNetSession.setParam("FundCode", QueryState.grid[QueryState.selectedRow + 1][stockCodeIndex]);
			speedNetSession.setParam("WTAccountType", QueryState.grid[QueryState.selectedRow + 1][marketColumn]);
		} catch (Exception e) {
			com.torvivio.android.simple.tool.LogUtil.logError("error", com.torvivio.android.simple.tool.LogUtil.getStackTrace(e));
		}
		return null;
	}

	public byte[] fillHoldingQueryParams(com.torvivio.android.simple.app.NetLinkSession speedNetSession) {
		try {
			speedNetSession.refresh();
			speedNetSession.setParam("StartPos", QueryState.startPos + "");
			speedNetSession.setParam("MaxCount", pageSize + "");
			speedNetSession.setParam("Account", com.torvivio.android.simple.app.AppController.account.accountNo);
			speedNetSession.setParam("WTAccountType", "");
			speedNetSession.setParam("WTAccount", "");
			speedNetSession.setParam("StockCode", "");
		} catch (Exception e) {
			com.torvivio.android.simple.tool.LogUtil.logError("error", com.torvivio.android.simple.tool.LogUtil.getStackTrace(e));
		}
		return null;
	}

	public byte[] fillContactQueryParams(com.torvivio.android.simple.app.NetLinkSession speedNetSession) {
		try {
			speedNetSession.refresh();
			speedNetSession.setParam("StartPos", QueryState.startPos + "");
			speedNetSession.setParam("MaxCount", pageSize + "");
			speedNetSession.setParam("Account", com.torvivio.android.simple.app.AppController.account.accountNo);
			speedNetSession.setParam("WTAccountType", "");
			speedNetSession.setParam("StockCode", "");
			speedNetSession.setParam("ContactID", "");
		} catch (Exception e) {
			com.torvivio.android.simple.tool.LogUtil.logError("error", com.torvivio.android.simple.tool.LogUtil.getStackTrace(e));
		}
		return null;
	}

	public byte[] fillDateRangeParams(com.torvivio.android.simple.app.NetLinkSession speedNetSession) {
		try {
			speedNetSession.refresh();
			speedNetSession.setParam("StartPos", QueryState.startPos + "");
			speedNetSession.setParam("MaxCount", pageSize + "");
			// Action 2626 omits Account; the date range is sent for every action.
			if (speedNetSession.action != 2626) {
				speedNetSession.setParam("Account", com.torvivio.android.simple.app.AppController.account.accountNo);
			}
			speedNetSession.setParam("WTAccountType", "");
			speedNetSession.setParam("WTAccount", "");
			speedNetSession.setParam("StockCode", "");
			speedNetSession.setParam("BeginDate", QueryState.beginDate);
			speedNetSession.setParam("EndDate", QueryState.endDate);
		} catch (Exception e) {
			com.torvivio.android.simple.tool.LogUtil.logError("error", com.torvivio.android.simple.tool.LogUtil.getStackTrace(e));
		}
		return null;
	}

	public byte[] fillHistoryParams(com.torvivio.android.simple.app.NetLinkSession speedNetSession) {
		try {
			speedNetSession.refresh();

			// Action 445 omits the pending account.
			if (speedNetSession.action != 445) {
				speedNetSession.setParam("account", com.torvivio.android.simple.app.AppController.pendingSession.accountNo);
			}
			speedNetSession.setParam("StartPos", QueryState.startPos + "");
			speedNetSession.setParam("MaxCount", pageSize + "");
			speedNetSession.setParam("BeginDate", QueryState.beginDate);
			speedNetSession.setParam("EndDate", QueryState.endDate);
		} catch (Exception e) {
			com.torvivio.android.simple.tool.LogUtil.logError("error", com.torvivio.android.simple.tool.LogUtil.getStackTrace(e));
		}
		return null;
	}

	public byte[] fillFundParams(com.torvivio.android.simple.app.NetLinkSession speedNetSession) {
		try {
			speedNetSession.refresh();
			// Only actions 570 and 571 get paging params; the empty fund filters are sent for
			// every action.
			switch (speedNetSession.action) {
			case 570:
			case 571:
				speedNetSession.setParam("StartPos", QueryState.startPos + "");
				speedNetSession.setParam("MaxCount", pageSize + "");
				break;

			default:
				break;
			}
			speedNetSession.setParam("FUNDCODE", "");
			speedNetSession.setParam("JJDJGSDM", "");
		} catch (Exception e) {
			com.torvivio.android.simple.tool.LogUtil.logError("error", com.torvivio.android.simple.tool.LogUtil.getStackTrace(e));
		}
		return null;
	}

}
