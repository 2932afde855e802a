package com.torvivio.android.simple.ui;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.base.BaseScreen;
import com.torvivio.android.simple.tool.LogUtil;

public class TradeQueryScreen extends BaseScreen {
	public int dealPriceIndex = -1;
	public int accountIndex = -1;
	public int contactIndex = -1;
	public int priceIndex = -1;
	public int amountIndex = -1;
	public int bankNameColumn = -1;
	public int currencyCodeColumn = -1;
	public int currentSetColumn = -1;
	public int checkColumn = -1;
	public int cancelStockIndex = -1;
	public int dateIndex = -1;

	public String bussinesType = "";

	public int marketColumn = -1;

	public int fundCodeIndex = -1;
	public int fundNameIndex2 = -1;
	public int fundTypeIndex = -1;
	public int balanceIndex = -1;
	public int serialNoIndex = -1;
	public int endDateColumn = -1;

	
	/**
	 * Reports the rows of a batch reply whose result column is "-1", showing them in one dialog;
	 * always returns true.
	 */
	private boolean checkGridRows(NetLinkSession session)
	{
		int dealResultIndex = -1;

		session.response.getInt("JJDMIndex", -1);
		dealResultIndex = session.response.getInt("ContactIndex", -1);
		session.response.getInt("MaxCount");

		String grid = session.response.getString("Grid");
		if (grid == null) {
			if (!DataUtils.isNullOrEmpty(session.errorMessage)) {
				input(937, "", session.errorMessage, 1);
			}
		} else {
			int cnt = NetLinkSession.countChar(grid, '\n');
			String[][] strGrid = NetLinkSession.splitLines(grid, cnt);
			// A first row with fewer than two columns is treated as an error reply rather than a
			// grid, and only the error message is shown.
			if (strGrid != null && strGrid.length > 0 && strGrid[0].length < 2) {
				if (!DataUtils.isNullOrEmpty(session.errorMessage)) {
					input(937, "", session.errorMessage, 1);
				}
			} else {
				// A grid with only a header row falls through to the final return without any
				// dialog.
				if (strGrid.length > 1) {
					// collect "header:value" lines of every row whose result column is -1
					String strtemp = "";
					// Row 0 holds the column headers, so data rows start at 1 and the header row
					// supplies the label for each value.
					for (int i = 1; i < strGrid.length; i++) {
						for (int j = 0; j < strGrid[0].length; j++) {
							// A row is listed only when its value in the "ContactIndex" column
							// equals "-1"; every header/value pair of that row is appended. With
							// ContactIndex absent the index stays -1 and indexing throws.
							if (strGrid[i][dealResultIndex].equals("-1")) {
								strtemp += strGrid[0][j] + ":";
								strtemp += strGrid[i][j] + "\r\n";
							}

						}
					}
					if (!DataUtils.isNullOrEmpty(strtemp)) {
						input(941, "", strtemp, 1);
					}
					return true;
				}
			}
		}
		return true;
	}

	/**
	 * Stores "code,value;" pairs for every data row under PARAM_YIJIAN_ZHUHESHUJU and starts the
	 * fund query; a non-empty error message suppresses all of this.
	 */
	private boolean prepareBatchSubmit(NetLinkSession session) {

		if(!DataUtils.isNullOrEmpty(session.errorMessage)) {
			input(937, "", session.errorMessage, 1);
		}
		else {
			dealPriceIndex = session.response.getInt("JJDMIndex", -1);
			fixedColumnIndex = session.response.getInt("KYIndex", -1);
			session.response.getInt("MaxCount");
			
			String grid = session.response.getString("Grid");
			int cnt = NetLinkSession.countChar(grid, '\n');
			String[][] strGrid = NetLinkSession.splitLines(grid, cnt);

			// Fewer than two rows means no data rows beyond the header, so the shared grid is
			// cleared instead.
			if (strGrid.length < 2) {
				QueryState.gridData = null;
			} else {
				if(null !=strGrid && strGrid.length > 1){
	            	String strtemp="";
	            	for(int i=1;i<strGrid.length;i++){
	            		// Each row adds one pair, e.g. codes "000001" and "200" give
	            		// "000001,200;". Missing JJDMIndex or KYIndex leaves -1 and indexing
	            		// throws.
	            		strtemp += strGrid[i][dealPriceIndex] + ","+ strGrid[i][fixedColumnIndex] + ";";
	            	}
	            	DataUtils.putConfigValue("PARAM_YIJIAN_ZHUHESHUJU",strtemp);
	            }
				// Marks the grid as selectable; buildBatchEntrustRequest resets this for actions
				// 622 and 623.
				isSelectable = true;
				requestFundQuery();
			}
		}
		return true;
	
	}

	/**
	 * Builds the distinct fund company list ("code,name;") into PARAM_YIJIAN_FUNDGS. When the grid
	 * is missing, has under two line breaks, or has a single row, the page is switched according
	 * to PARAM_YIJIAN_PAGETYPE instead.
	 */
	private boolean handleFundCompanyGrid(NetLinkSession session) {
		// Clears any company list left from an earlier reply before the new one is built.
		DataUtils.takeConfigValue("PARAM_YIJIAN_FUNDGS",true);
		int jjdmIndex = -1;
		int jjmcIndex = -1;
		int dealResultIndex = -1;

		jjdmIndex = session.response.getInt("JJGSDM", -1);
		// Missing code or name columns fall back to column 0.
		balanceIndex = (jjdmIndex > -1 ? jjdmIndex : 0);
		jjmcIndex = session.response.getInt("JJGSMC", -1);
		jjmcIndex = (jjmcIndex > -1 ? jjmcIndex : 0);
		if (session.action == 621) {
			dealResultIndex = session.response.getInt("ContactIndex", -1);
			dealResultIndex = (dealResultIndex > -1 ? dealResultIndex : 0);
		}

		session.response.getInt("MaxCount");

		String grid = session.response.getString("Grid");
		if (grid == null) {
			int queryType = 0;
			try {
				// A missing or non-numeric page type leaves 0, which matches no case and leaves
				// the state unchanged.
				queryType = Integer.valueOf(DataUtils.takeConfigValue("PARAM_YIJIAN_PAGETYPE",true));
			} catch (Exception e1) {
			}
			switch (queryType) {
			// Page type 2608 moves to state 2610 and 2609 moves to 2611.
			case 2608:
				setState(2610, false);
				break;
			case 2609:
				setState(2611, false);
				break;
			default:
				break;
			}
		} else {
			int cnt = NetLinkSession.countChar(grid, '\n');
			if (cnt < 2) {
				int queryType = 0;
				try {
					queryType = Integer.valueOf(DataUtils.takeConfigValue("PARAM_YIJIAN_PAGETYPE",true));
				} catch (Exception e1) {
				}
				switch (queryType) {
				case 2608:
					setState(2610, false);
					break;
				case 2609:
					setState(2611, false);
					break;
				default:
					break;
				}
			} else {
				QueryState.gridData = NetLinkSession.splitLines(grid, cnt);
				if (!hasMultipleRows()) {
					QueryState.gridData = null;
					int queryType = 0;
					try {
						queryType = Integer.valueOf(DataUtils.takeConfigValue("PARAM_YIJIAN_PAGETYPE",true));
					} catch (Exception e1) {
					}
					switch (queryType) {
					case 2608:
						setState(2610, false);
						break;
					case 2609:
						setState(2611, false);
						break;
					default:
						break;
					}
				} else {
					// "code,name;" for each distinct fund company
					String names = "";
					String strGSRate = "";
					switch (session.action) {
					case 620:
						if (QueryState.gridData != null && QueryState.gridData.length > 1) {
							for (int i = 1; i < QueryState.gridData.length; i++) {
								// Only a change from the previous row's code adds an entry, so
								// duplicates are removed only when equal codes are adjacent.
								if (!strGSRate.equals(QueryState.gridData[i][balanceIndex])) {
									strGSRate = QueryState.gridData[i][balanceIndex];
									names = names + QueryState.gridData[i][balanceIndex] + "," + QueryState.gridData[i][jjmcIndex] + ";";
								}
							}
						}
						break;
					case 621:
						if (QueryState.gridData != null && QueryState.gridData.length > 1) {
							for (int i = 1; i < QueryState.gridData.length; i++) {
								// For action 621 only rows whose result column is "-1" are
								// included.
								if (QueryState.gridData[i][dealResultIndex].equals("-1")) {
									if (!strGSRate.equals(QueryState.gridData[i][balanceIndex])) {
										strGSRate = QueryState.gridData[i][balanceIndex];
										names = names + QueryState.gridData[i][balanceIndex] + "," + QueryState.gridData[i][jjmcIndex]
												+ ";";
									}
								}
							}
						}
						break;
					default:
						break;
					}
					DataUtils.putConfigValue("PARAM_YIJIAN_FUNDGS",names);
				}
			}
		}
		return true;
	}

	/**
	 * Reads the column positions from the reply, loads the rows, then rewrites the cancel status
	 * column into display text.
	 */
	private boolean applyColumnIndexes(NetLinkSession session) {
		stockIndex = session.response.getInt("stockindex", -1);
		accountIndex = session.response.getInt("accountindex", -1);
		marketColumn = session.response.getInt("marketindex", -1);
		statusColumn = session.response.getInt("drawindex", -1);

		fundCodeIndex = session.response.getInt("jjdmindex", -1);
		fundNameIndex2 = session.response.getInt("jjmcindex", -1);
		priceIndex = session.response.getInt("priceindex", -1);
		amountIndex = session.response.getInt("stocknumindex", -1);

		loadRows(session);
		
		// replace the cancel flag with its display text
		if (QueryState.gridData != null && QueryState.gridData[0] != null && statusColumn >0 && statusColumn < QueryState.gridData[0].length) {
            for(int i = 0;i < QueryState.gridData.length;i++){
            	if(QueryState.gridData[i][statusColumn].equals("0")){
            		QueryState.gridData[i][statusColumn]="不可撤";
            	}else if(QueryState.gridData[i][statusColumn].equals("1")){
            		QueryState.gridData[i][statusColumn]="可撤";
            		}
            	}
		}
		return true;
	}

	private boolean handleGridError(NetLinkSession session) {
		if(session.errorMessage != null && session.errorMessage.length() > 0) {
			input(937, "", session.errorMessage, 1);
		}
		else {
			try {
				// Any failure while loading rows is swallowed, leaving the grid as loadRows left
				// it.
				loadRows(session);
			}
			catch(Exception e) {
			}
		}
		return true;
	}

	/**
	 * Fills request parameters from the selected row; gridData row selectedRow + 1 is used because
	 * row 0 is the header. Always returns null, and any exception is only logged, leaving
	 * parameters set so far in place.
	 */
	private byte[] buildTradeDateRequest(NetLinkSession session) {
		try {
			session.refresh();
			session.putParam("ContactID", new StringBuilder(String.valueOf(QueryState.gridData[QueryState.selectedRow + 1][contactIndex])).toString());

			if (QueryState.pageId == 3502) {
				session.putParam("BEGINDATE", new StringBuilder(String.valueOf(QueryState.gridData[QueryState.selectedRow + 1][dateIndex])).toString());
			} else if (QueryState.pageId == 3510) {
				session.putParam("WTACCOUNT", AppController.account.accountNo);
				session.putParam("WTACCOUNTTYPE", AppController.account.accountType);
				// Without initialization the date is sent inside one "HsString" block of
				// CRLF-separated key=value lines instead of as a separate parameter.
				if (AppController.initialized)
					session.putParam("ENTRUSTDATE", QueryState.gridData[QueryState.selectedRow + 1][dateIndex]);
				else {
					session.putParam("HsString", "\r\nENTRUSTDATE=" + QueryState.gridData[QueryState.selectedRow + 1][dateIndex] + "\r\n");
				}

			} else if ((QueryState.pageId == 3511) || (QueryState.pageId == 3512)) {
				// Broker types 1602 and 1600 always send direction "0" on pages 3511 and 3512;
				// others send "1" only for 3512.
				if (AppController.config.brokerType == 1602
						|| AppController.config.brokerType == 1600) {
					session.putParam("Direction", "0");
				} else {
					session.putParam("Direction", QueryState.pageId == 3511 ? "0" : QueryState.pageId == 3512 ? "1" : "0");
				}				
				session.putParam("BEGINDATE", new StringBuilder(String.valueOf(QueryState.gridData[QueryState.selectedRow + 1][dateIndex])).toString());
			}
			else if (QueryState.pageId == 3503) {
				if (AppController.config.brokerType == 1602
						|| AppController.config.brokerType == 1600) {
					session.putParam("Direction", "1");
				}
			}
		} catch (Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	private byte[] buildDateRangeRequest2(NetLinkSession session) {
		try {
			session.refresh();
			
			session.putParam("ContactID", new StringBuilder(String.valueOf(QueryState.gridData[QueryState.selectedRow + 1][contactIndex])).toString());
			session.putParam("Direction", "1");
			session.putParam("BEGINDATE", QueryState.gridData[QueryState.selectedRow + 1][dateIndex]);
			// The key is spelled "ENDNDATE" here, unlike "ENDDATE" in buildPagedDateRequest; the
			// server key must match exactly.
			session.putParam("ENDNDATE", QueryState.gridData[QueryState.selectedRow + 1][endDateColumn]);
		}
		catch(Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	private byte[] buildPagedDateRequest(NetLinkSession session) {
		try {
			session.refresh();
			session.putParam("BEGINDATE", QueryState.beginDate);
			session.putParam("ENDDATE", QueryState.endDate);
			session.putParam("StartPos", new StringBuilder(String.valueOf(QueryState.startPos)).toString());
			session.putParam("MaxCount",new StringBuilder(String.valueOf(pageSize)).toString());
		}
		catch(Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
		return null;
	}
	
	private byte[] buildAccountContactRequest(NetLinkSession session) {
		try {
			session.refresh();
			session.putParam("account", AppController.pendingSession.accountNo);
			session.putParam("ContactID", new StringBuilder(String.valueOf(QueryState.gridData[QueryState.selectedRow + 1][contactIndex])).toString());
		}
		catch(Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	private byte[] buildAccountPagedRequest(NetLinkSession session) {
		try {
			session.refresh();
			session.putParam("account", AppController.pendingSession.accountNo);
			session.putParam("Direction", DataUtils.takeConfigValue("PARAM_ZRT_ZANQIHEYUESETTING",false));
			session.putParam("StartPos", new StringBuilder(String.valueOf(QueryState.startPos)).toString());
			session.putParam("MaxCount", new StringBuilder(String.valueOf(pageSize)).toString());
		}
		catch(Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
		return null;
	}
	
	private byte[] buildStockCodePagedRequest(NetLinkSession session) {
		try {
			session.refresh();
			session.putParam("account", AppController.pendingSession.accountNo);
			session.putParam("StockCode", DataUtils.takeConfigValue("PARAM_ZRT_STOCKCODESETTING",false));
			session.putParam("StartPos", new StringBuilder(String.valueOf(QueryState.startPos)).toString());
			session.putParam("MaxCount", new StringBuilder(String.valueOf(pageSize)).toString());
		}
		catch(Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
		return null;
	}
	
	private byte[] buildAccountPageRequest(NetLinkSession session) {
		try {
			session.refresh();
			session.putParam("account", AppController.pendingSession.accountNo);
			session.putParam("StartPos", new StringBuilder(String.valueOf(QueryState.startPos)).toString());
			session.putParam("MaxCount", new StringBuilder(String.valueOf(pageSize)).toString());
		}
		catch(Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	private byte[] buildStockQueryRequest(NetLinkSession session) {
		try {
			session.refresh();
			session.putParam("StockCode", DataUtils.takeConfigValue("PARAM_ZRT_STOCKCODESETTING",false));
			session.putParam("direction", DataUtils.takeConfigValue("PARAM_ZRT_YEWUSETTING",false));
			session.putParam("TermCode", DataUtils.takeConfigValue("PARAM_ZRT_QIXIANSETTING",false));
			session.putParam("StartPos", new StringBuilder(String.valueOf(QueryState.startPos)).toString());
			session.putParam("MaxCount", new StringBuilder(String.valueOf(pageSize)).toString());
			session.putParam("RefMode", "1");		
		} catch (Exception e) {

			e.printStackTrace();
		}
		return null;
	}
	
	private byte[] buildFundQueryRequest(NetLinkSession session) {
		try {
			session.refresh();

			if (session.action == 671) {
				session.putParam("WTAccount", "");
				session.putParam("StockCode", "");
				session.putParam("CompCode", "");
			}
			session.putParam("StartPos","0");
			// Fixed paging of up to 1000 rows from position 0, independent of QueryState.startPos.
			session.putParam("MaxCount","1000");
			
			session.putParam("STOCKCODE", "");
		}
		catch(Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	private byte[] buildPagedRequest100(NetLinkSession session) {
		try {
			session.refresh();
			session.putParam("StartPos", "0");
			session.putParam("MaxCount", "100");
		}
		catch(Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	private byte[] buildPagedRequestWithAccount(NetLinkSession session) {
		try {
			session.refresh();

			session.putParam("StartPos", new StringBuilder(String.valueOf(QueryState.startPos)).toString());
			session.putParam("MaxCount", new StringBuilder(String.valueOf(pageSize)).toString());
			if (session.action == 605 || session.action == 606) {
				// Account fields are added only for action 606 and only when the broker type is
				// neither 2200 nor 2201.
				if (AppController.config.brokerType != 2200
						&& AppController.config.brokerType != 2201
						&& session.action == 606) {
					session.putParam("fundaccount",AppController.account.fundAccount);
					session.putParam("WTACCOUNT",AppController.account.accountNo);
					session.putParam("WTACCOUNTTYPE",AppController.account.accountType);
				}
			}
		}
		catch(Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
		return null;
	}
	
	private byte[] buildOptionalDateContactRequest(NetLinkSession session) {
		try {
			session.refresh();			
			// Each field is sent only when its column index is known, so a missing column omits
			// the parameter rather than throwing.
			if (dateIndex >= 0) {
				session.putParam("BEGINDATE", QueryState.gridData[QueryState.selectedRow + 1][dateIndex]);
			}			
			if (serialNoIndex>=0) {
				session.putParam("ContactID", QueryState.gridData[QueryState.selectedRow + 1][serialNoIndex]);
			}
		}
		catch(Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	private byte[] buildStockIdentityRequest(NetLinkSession session) {
		try {
			session.refresh();			
			session.putParam("StockCode", "");
			session.putParam("identity_type", "");
			session.putParam("WTAccount", "");
			session.putParam("StartPos", new StringBuilder(String.valueOf(QueryState.startPos)).toString());
			session.putParam("MaxCount", "100");
		}
		catch(Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
		return null;
	}
	
	private byte[] buildFundCodeRequest(NetLinkSession session) {
		try {
			session.refresh();
			
			session.putParam("JJDJGSDM", "");
			session.putParam("FUNDCODE", "");
			session.putParam("StartPos", new StringBuilder(String.valueOf(QueryState.startPos)).toString());
			session.putParam("MaxCount",new StringBuilder(String.valueOf(pageSize)).toString());
		}
		catch (Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
		return null;
		
	}

	private byte[] buildSerialRequest(NetLinkSession session) {
		try {
			session.refresh();			
			
			session.putParam("INITDATE", QueryState.gridData[QueryState.selectedRow + 1][dateIndex]);
			session.putParam("SERIALNO", QueryState.gridData[QueryState.selectedRow + 1][contactIndex]);
			if (AppController.config.brokerType == 2200
					|| AppController.config.brokerType == 2201) {
				// Brokers 2200 and 2201 also need the company and fund code columns of the
				// selected row.
				session.putParam("JJDJGSDM", QueryState.gridData[QueryState.selectedRow + 1][altKeyColumn]);
				session.putParam("FUNDCODE", QueryState.gridData[QueryState.selectedRow + 1][stockIndex]);				
			}	
		}
		catch(Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	private byte[] buildVolumeDateRequest(NetLinkSession session) {
		try {
			session.refresh();

			session.putParam("BeginDate", QueryState.pageId == 4117 ? QueryState.beginDate : "");
			session.putParam("EndDate", QueryState.pageId == 4117 ? QueryState.endDate : "");
			session.putParam("StartPos", new StringBuilder(String.valueOf(QueryState.startPos)).toString());
			session.putParam("MaxCount", new StringBuilder(String.valueOf(pageSize)).toString());
			session.putParam("Volume", "");
		}
		catch(Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	private byte[] buildBankRequest(NetLinkSession session) {
		try {
			session.refresh();

			session.putParam("account", AppController.pendingSession.accountNo);
			session.putParam("StartPos", new StringBuilder(String.valueOf(QueryState.startPos)).toString());
			session.putParam("MaxCount",new StringBuilder(String.valueOf(pageSize)).toString());
			session.putParam("BankPassword", "");
			// Page 4018 takes the first indent option; other pages take the first bank option. An
			// absent or empty array sends "0".
			final String bankIndent = (bankSettings.bankOptions != null && bankSettings.bankOptions.length > 0) ? bankSettings.bankOptions[0] : "0";
			session.putParam("BankIndent", QueryState.pageId == 4018
					? (bankSettings.bankIndentOptions != null && bankSettings.bankIndentOptions.length > 0) ? bankSettings.bankIndentOptions[0] : "0"
					: bankIndent);
		}
		catch(Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	private byte[] buildFundPfCodeRequest(NetLinkSession session)
	{
		String fundpfcode="";

		fundpfcode = DataUtils.takeConfigValue("PARAM_YIJIAN_ZHUHEDAIMA",false);
		try
		{
			session.refresh();

			session.putParam("StartPos", "0");
			session.putParam("MaxCount", "100");		
			session.putParam("fundpfcode", fundpfcode);		
		}
		catch(Exception e)
		{
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
		return null;
	}
	
	/**
	 * The batch info key depends on the action: 621 uses the company list (read with true, the
	 * same flag that clears it in handleFundCompanyGrid), 622 and 623 use the combination data and
	 * turn off selection, everything else uses the fund code value.
	 */
	private byte[] buildBatchEntrustRequest(NetLinkSession session)
	{
		String commbatchentrustinfo="";		
		commbatchentrustinfo=DataUtils.takeConfigValue("PARAM_YIJIAN_FUNDCODE",false);
		

		// the batch entrust info source depends on the request action
		if(session.action == 621)
		{
			commbatchentrustinfo=DataUtils.takeConfigValue("PARAM_YIJIAN_FUNDGS",true);
		}
		else if(session.action == 622 || session.action == 623)
		{
			commbatchentrustinfo=DataUtils.takeConfigValue("PARAM_YIJIAN_ZHUHESHUJU",false);
			isSelectable=false;
		}
        else if(session.action == 624 || session.action == 625)
        {
        	commbatchentrustinfo=DataUtils.takeConfigValue("PARAM_YIJIAN_FUNDCODE",false);
        }
        
		try
		{
			session.refresh();

			session.putParam("FUNDACCOUNT", AppController.account.accountNo);
			session.putParam("CommBatchEntrustInfo", commbatchentrustinfo);
			session.putParam("StartPos", "0");
			session.putParam("MaxCount", "100");
			
		}
		
		catch(Exception e)
		{
			
			e.printStackTrace();
		}
		return null;
	}

	private byte[] buildSbAccountRequest(NetLinkSession session) {
		try {
			session.refresh();

			session.putParam("WTACCOUNTTYPE", "sbaccount");
			session.putParam("ContactID", QueryState.gridData[QueryState.selectedRow + 1][contactIndex]);
		}
		catch(Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	private byte[] buildSellOrderRequest(NetLinkSession session) {
		try {

			session.refresh();

			session.putParam("WTAccount", QueryState.gridData[QueryState.selectedRow + 1][accountIndex]);
			session.putParam("WTAccountType", QueryState.gridData[QueryState.selectedRow + 1][marketColumn]);
			session.putParam("FundCode", QueryState.gridData[QueryState.selectedRow + 1][fundCodeIndex]);
			// The stock code is sent only when it has at least six characters; shorter or empty
			// codes are omitted.
			if(!DataUtils.isNullOrEmpty(QueryState.gridData[QueryState.selectedRow + 1][stockIndex]) && QueryState.gridData[QueryState.selectedRow + 1][stockIndex].length()>=6)
			{
				session.putParam("StockCode", QueryState.gridData[QueryState.selectedRow + 1][stockIndex]);
			}
			session.putParam("Price", QueryState.gridData[QueryState.selectedRow + 1][priceIndex]);
			session.putParam("Volume", QueryState.gridData[QueryState.selectedRow + 1][amountIndex]);
			session.putParam("Direction", "S");
		}
		catch(Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
		return null;
	}
	
	private byte[] buildOutFundRequest(NetLinkSession session) {
		try {

			session.refresh();

			// Always uses the first data row, not the selected one.
			String outFundAcc = QueryState.gridData[1][accountIndex];
			String strMoneyType = QueryState.gridData[1][currencyCodeColumn];
			if (AppController.initialized) {
				session.putParam("OUTFUNDACCOUNT", outFundAcc);
				session.putParam("MONEYTYPE", strMoneyType);
				session.putParam("CASHCHECK", "");
			}
			else {
				session.putParam("HsString", "\r\nOUTFUNDACCOUNT=" + outFundAcc + "\r\nMONEYTYPE=" + strMoneyType + "\r\nCASHCHECK=\r\n");
			}
		}
		catch(Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
		return null;
	}
}
