package com.torvivio.android.simple.ui;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.PadViewGroup;
import com.torvivio.android.simple.base.QuoteGridView;

/**
 * 委托管理页面
 * 
 */
public class TradeOrderPage extends QuoteGridView {

	 /**股票代码和股票名字*/
    public String stockCode = "";
    public String stockName = "";
     
    
    /**账号列索引*/
    public int accountIndex = -1;
    /**合同编号*/
    public int contactIndex = -1;
    
    /**基金状态列索引*/
    public int currentSetColumn = -1;
    /**日期列索引*/
    public int dateIndex = -1;    
    
    /**数量列索引*/
    public int amountIndex = -1;
    /**基金代码列索引*/
	public int fundCodeIndex = -1;
	/**基金名称列索引*/
	public int fundNameIndex2 = -1;
	/**基金类型*/
	public int fundTypeIndex = -1;
	/**公司名称*/
	public int companyNameIndex = -1;
	/**公司代码*/
	public int companyCodeIndex = -1;	
	/**价格列索引*/
	public int priceIndex = -1;
	/**收益率列索引*/
	public int interPriceIndex = -1;	
	/**交易类别列索引*/
	public int dateIndex2 = -1;	
	/**基金数量列索引*/
	public int countIndex = -1;  
	/**优先级*/
	public int commissionIndex = -1;
	/**约定序号*/
    public int contractNoColumn = -1;
 /**对手席位*/
    public int counterpartyIndex = -1;
	/**
	 * 按键选中操作
	 */
	public void dispatchAction() {
		// Row 0 of table.rows is the header row, so the data row for selectedRow is always read at
		// selectedRow+1 throughout this switch.
		switch (table.functionId) {
		case 541:
		case 4113:
			// In detail mode this case does nothing; it never falls back to openDetailPage.
			if (!AppController.config.detailMode)
			{
				// updateSelectedRow runs before the puts so stockCode and stockName hold the
				// selected row; for 541 they are then overwritten below from the fund columns.
				this.updateSelectedRow();
				DataUtils.putConfigValue("PARAM_STOCKCODE", stockCode);
				DataUtils.putConfigValue("PARAM_TRADE_FUND_NAME", stockName);
				
				if (table.functionId == 541) {			
					// Only the header width is checked, so a negative selectedRow or a
					// selectedRow+1 past the last row still throws here.
					if (table.rows != null && table.rows[0].length > this.fundTypeIndex && this.fundTypeIndex>=0) {
						DataUtils.putConfigValue("PARAM_TRADE_FUND_TYPE",
								table.rows[table.selectedRow+1][this.fundTypeIndex]);					
					}		
					// Unlike the fund type check, there is no fundCodeIndex>=0 test here; an index
					// of -1 passes the width check and indexes the row at -1.
					if(table.rows!=null && table.rows.length>1 && table.rows[0].length > this.fundCodeIndex) {					
						stockCode = table.rows[table.selectedRow+1][this.fundCodeIndex];
						DataUtils.putConfigValue("PARAM_STOCKCODE",
								table.rows[table.selectedRow+1][this.fundCodeIndex]);
					}				
					if(table.rows!=null && table.rows.length>1&& table.rows[0].length > this.fundNameIndex2) {					
						stockName = table.rows[table.selectedRow+1][this.fundNameIndex2];
						DataUtils.putConfigValue("PARAM_TRADE_FUND_NAME", stockName);
					}				
				}
				if (table.rows != null && table.rows[0].length > this.companyNameIndex && companyNameIndex>=0) {
					DataUtils.putConfigValue("PARAM_JIJIN_GONGSIMINGCHEN",
							table.rows[table.selectedRow+1][companyNameIndex]);					
				}
				if (table.rows != null && table.rows[0].length > this.amountIndex && amountIndex>=0) {
					DataUtils.putConfigValue("PARAM_JIJIN_COUNT",
							table.rows[table.selectedRow+1][amountIndex]);					
				}
				if (table.rows != null && table.rows[0].length > this.priceIndex && priceIndex>=0) {
					DataUtils.putConfigValue("PARAM_TRADE_FUND_CFJE",
							table.rows[table.selectedRow+1][priceIndex]);					
				}
				((PadViewGroup)host.getView(MAIN_ID)).openFundPage(stockCode, table.functionId);
			}
			break;
		// Cases 2105, 2108, 3001 and 3002 show the revoke confirmation outside detail mode; in
		// detail mode they open the detail page instead.
		case 2105:
		case 2108:
		case 3001:
		case 3002:
			if (AppController.config.detailMode)
			{
				openDetailPage();
				break;
			}
			this.confirmRevoke();
			break;
		case 2107:
		case 4159:
			if (AppController.config.detailMode)
			{
				openDetailPage();
				break;
			}
			updateSelectedRow();
			DataUtils.putConfigValue("PARAM_STOCKCODE", stockCode);
			PadViewGroup view = (PadViewGroup)host.getView(MAIN_ID);
			if (view != null)
			{
				// When page 4026 is not open, the plain trade page opens without the function id;
				// otherwise the page is told which function requested it.
				if (view.findPage(4026) == null)
				{
					view.openTradePage(stockCode);
				}
				else
				{
					view.openTradePageFor(stockCode, table.functionId);
				}
			}
			break;
		case 2139:
			if (AppController.config.detailMode)
			{
				openDetailPage();
				break;
			}
			confirmPledgeRevoke();
			break;
		case 2142:
			if (AppController.config.detailMode)
			{
				openDetailPage();
				break;
			}
			confirmApplyRevoke();
			break;
		// This case has no action outside detail mode.
		case 2146:
			if (AppController.config.detailMode)
			{
				openDetailPage();
			}
			break;
		case 2515:
			if (AppController.config.detailMode)
			{
				openDetailPage();
				break;
			}
			prepareOrderModify();
			((PadViewGroup)host.getView(MAIN_ID)).openOrderPage(stockCode, table.functionId);
			break;
		case 2519:
		case 2522:
		case 4124:
		case 4126:
		case 4358:
		case 4362:
		case 4616:
		case 4619:
		case 4694:
		case 13452:
			if (AppController.config.detailMode)
			{
				openDetailPage();
				break;
			}
			this.confirmRevoke();
			break;
		case 2524:
			if (AppController.config.detailMode)
			{
				openDetailPage();
				break;
			}
			this.openFundConfirm();
			((PadViewGroup)host.getView(MAIN_ID)).openOrderPage(stockCode, table.functionId);
			break;
		case 2526:
		case 4161:
			if (AppController.config.detailMode)
			{
				openDetailPage();
				break;
			}
			confirmFundRevoke();
			break;
		case 2533:
		case 2534:
		case 2535:
		case 2670:
		case 4617:
			if (AppController.config.detailMode)
			{
				openDetailPage();
				break;
			}
			this.updateSelectedRow();
			DataUtils.putConfigValue("PARAM_STOCKCODE", this.stockCode);
			((PadViewGroup)host.getView(MAIN_ID)).openOrderPage(stockCode, table.functionId);
			break;
		case 2602:
		case 2603:
			if (AppController.config.detailMode)
			{
				openDetailPage();
				break;
			}
			this.openFundDetail();
			break;
		case 2607:
			if (AppController.config.detailMode)
			{
				openDetailPage();
				break;
			}
			// If page 2605 is open, the selection is edited in place; otherwise the account
			// cancellation is confirmed.
			if (((PadViewGroup)host.getView(MAIN_ID)).findPage(2605) != null)
			{
				openModifyPage();
			}
			else
			{
				confirmAccountCancel();
			}
			break;
		// Both cases ignore the key press in either mode.
		case 2613:
		case 2614:
			break;
		case 2624:
		case 2625:
		case 4654:
		case 4655:
		case 20051:
		case 20052:
			if (AppController.config.detailMode)
			{
				openDetailPage();
				break;
			}
			this.confirmRevoke();
			break;
		case 2654:
		case 2656:
			if (AppController.config.detailMode)
			{
				openDetailPage();
				break;
			}
			// Revoke is suppressed while page 2502 is current.
			if (AppController.config.currentPageId != 2502)
			{
				this.confirmRevoke();
			}
			break;
		case 3004:
			if (!AppController.config.detailMode)
			{
				this.updateSelectedRow();
				DataUtils.putConfigValue("PARAM_STOCKCODE", stockCode);
				// table.rows is not null-checked in this case, so an empty table throws before any
				// put.
				if (table.rows[0].length > amountIndex && amountIndex > -1) {
					DataUtils.putConfigValue("PARAM_SANBAN_SHULIANG",
							table.rows[table.selectedRow+1][amountIndex]);				
				}
				if (table.rows[0].length > contractNoColumn && contractNoColumn > -1) {
					DataUtils.putConfigValue("PARAM_SANBAN_YUEDINGXUHAO",
							table.rows[table.selectedRow+1][contractNoColumn]);				
				}
				if (table.rows[0].length > counterpartyIndex && counterpartyIndex > -1) {
					DataUtils.putConfigValue("PARAM_SANBAN_DUISHIOXIWEI",
							table.rows[table.selectedRow+1][counterpartyIndex]);
				}
				PadViewGroup view1 = (PadViewGroup)host.getView(MAIN_ID);
				if (view1 != null)
				{
					view1.openTradePage(stockCode);
				}
			}
			break;
		case 3502:
			// This case runs no detail-mode check; confirmRepurchase handles the key press in both
			// modes.
			confirmRepurchase();
			break;
		case 3503:
		case 3509:
			// These cases test the current page id 2200, not detailMode, to decide between the
			// detail page and cancellation.
			if (AppController.config.currentPageId == 2200)
			{
				openDetailPage();
				break;
			}
			confirmOrderCancel();
			break;
		case 3508:
			// The stock code is stored before updateSelectedRow, so this key holds the previous
			// selection's code.
			DataUtils.putConfigValue("PARAM_BJHGSTOCKCODE",stockCode);
			if (!AppController.config.detailMode)
			{
				this.updateSelectedRow();
				DataUtils.putConfigValue("PARAM_STOCKCODE", stockCode);
				DataUtils.putConfigValue("PARAM_TRADE_FUND_NAME", stockName);
				((PadViewGroup) host.getView(MAIN_ID))
						.openRepurchasePage(stockCode);
			}
			break;
		case 3510:
		case 3511:
		case 3512:
			if (AppController.config.currentPageId == 2200) {
				openDetailPage();
				break;
			}

			confirmTerminate();
			break;
		case 4007:
		case 4010:
		case 4028:
		case 4050:
			if (AppController.config.detailMode)
			{
				openDetailPage();
				break;
			}
			this.confirmRevoke();
			break;
		case 4009:
		case 4014:
			if (AppController.config.detailMode)
			{
				openDetailPage();
				break;
			}
			this.updateSelectedRow();
			DataUtils.putConfigValue("PARAM_STOCKCODE", stockCode);
			((PadViewGroup)host.getView(MAIN_ID)).openTradePageFor(stockCode, table.functionId);
			break;
		case 4051:
		case 4052:
			if (AppController.config.detailMode)
			{
				openDetailPage();
				break;
			}
			this.updateSelectedRow();
			DataUtils.putConfigValue("PARAM_STOCKCODE", stockCode);
			((PadViewGroup)host.getView(MAIN_ID)).openTradePageFor(stockCode, table.functionId);
			break;
		case 4095:						
			//优先级设置
			DataUtils.putConfigValue("PARAM_RZRQ_CONTACTID", String.valueOf(contactIndex));
			DataUtils.putConfigValue("PARAM_DATE", String.valueOf(dateIndex));
			DataUtils.putConfigValue("PARAM_RZRQ_YONGXIANJI", String.valueOf(commissionIndex));

			if (AppController.config.detailMode)
			{
				openDetailPage();
				break;
			}
			// The dialog id 929 is what ties the answer back to priority setting.
			showDialog(929, "设置优先级", "",0);
			break;
		case 4125:
		case 4127:
		case 4131:
		case 4132:
		case 4383:
		case 4384:
			if (AppController.config.detailMode)
			{
				openDetailPage();
				break;
			}
			this.updateSelectedRow();
			DataUtils.putConfigValue("PARAM_STOCKCODE", stockCode);
			// The countIndex > -1 and countIndex>=0 tests are the same condition.
			if(table.rows!=null && countIndex > -1 && table.rows[0].length > countIndex && countIndex>=0) {
				DataUtils.putConfigValue("PARAM_JIJIN_COUNT",
						table.rows[table.selectedRow+1][countIndex]);
			}
			if(table.rows!=null && currentSetColumn > -1 && table.rows[0].length > currentSetColumn && currentSetColumn>=0) {
				DataUtils.putConfigValue("PARAM_TRADE_FUND_STATE",
						table.rows[table.selectedRow+1][currentSetColumn]);
			}
			((PadViewGroup)host.getView(MAIN_ID)).openFundPage(stockCode, table.functionId);			
			break;
		case 4155:
		case 4156:
		case 4160:
			if (AppController.config.detailMode)
			{
				openDetailPage();
				break;
			}
			this.confirmRevoke();
			break;
		case 4267:
		case 4268:
		case 4269:
			// Needs at least one data row below the header; otherwise nothing is stored and no
			// page opens.
			if (!AppController.config.detailMode && table.rows != null && table.rows.length > 1)
			{
				this.updateSelectedRow();
				if (table.rows[0].length > fundNameIndex2 && fundNameIndex2 > -1) {
					DataUtils.putConfigValue("PARAM_TRADE_FUND_NAME",
							table.rows[table.selectedRow+1][fundNameIndex2]);
				}
				if (table.rows[0].length > accountIndex && accountIndex > -1) {
					DataUtils.putConfigValue("PARAM_JIJIN_GUDONDAIMA",
							table.rows[table.selectedRow+1][accountIndex]);
				}
				if (table.rows[0].length > amountIndex && amountIndex > -1) {
					DataUtils.putConfigValue("PARAM_JIJIN_COUNT",
							table.rows[table.selectedRow+1][amountIndex]);
				}
				if (table.rows[0].length > companyCodeIndex && companyCodeIndex > -1) {
					DataUtils.putConfigValue("PARAM_JIJIN_GONGSIDAIMA",
							table.rows[table.selectedRow+1][companyCodeIndex]);
				}
				if (table.rows[0].length > companyNameIndex && companyNameIndex > -1) {
					DataUtils.putConfigValue("PARAM_JIJIN_GONGSIMINGCHEN",
							table.rows[table.selectedRow+1][companyNameIndex]);
				}
				if (table.rows[0].length > dateIndex2 && dateIndex2 > -1) {
					DataUtils.putConfigValue("PARAM_JIJIN_JIAOYILEBEI",
							table.rows[table.selectedRow+1][dateIndex2]);
				}
				((PadViewGroup)host.getView(MAIN_ID)).openFundCompanyPage(stockCode, table.functionId);
			}
			break;
		case 4361:
			if (AppController.config.detailMode)
			{
				openDetailPage();
				break;
			}
			DataUtils.putConfigValue("PARAM_STOCKCODE", stockCode);
			((PadViewGroup)host.getView(MAIN_ID)).openStockPage(stockCode);
			break;
		case 4375:
			if (AppController.config.detailMode)
			{
				openDetailPage();
				break;
			}
			confirmReservationCancel();
			break; 	
		case 20050:
			if (!AppController.config.detailMode)
			{
				this.updateSelectedRow();
				// No bounds checks in this case: every index must be valid, or an
				// ArrayIndexOutOfBoundsException escapes dispatchAction.
				DataUtils.putConfigValue("PARAM_JIJIN_CHAXUNDAIMA",
						table.rows[table.selectedRow+1][fundCodeIndex]);
				DataUtils.putConfigValue("PARAM_JIJIN_GONGSIMINGCHEN",
						table.rows[table.selectedRow+1][fundNameIndex2]);
				DataUtils.putConfigValue("PARAM_DATE",
						table.rows[table.selectedRow+1][dateIndex]);
				DataUtils.putConfigValue("PARAM_JIJIN_SOUYILU",
						table.rows[table.selectedRow+1][interPriceIndex]);
				
				DataUtils.putConfigValue("PARAM_JIJIN_JINZHI",
						table.rows[table.selectedRow+1][priceIndex]);
				((PadViewGroup)host.getView(MAIN_ID))
				.openFundQueryPage(stockCode, table.functionId);
			}
			break;
		case 20053:
			if (!AppController.config.detailMode)
			{
				this.updateSelectedRow();
				DataUtils.putConfigValue("PARAM_JIJIN_CHAXUNDAIMA",
						table.rows[table.selectedRow+1][fundCodeIndex]);
				DataUtils.putConfigValue("PARAM_JIJIN_GONGSIMINGCHEN",
						table.rows[table.selectedRow+1][fundNameIndex2]);
				DataUtils.putConfigValue("PARAM_JIJIN_COUNT",
						table.rows[table.selectedRow+1][countIndex]);
				((PadViewGroup)host.getView(MAIN_ID))
				.openFundQueryPage(stockCode, table.functionId);
			}
			break;
		default:
			// Any function id not listed opens the detail page regardless of detailMode.
			openDetailPage();
			break;
		}
	}

    public void confirmReservationCancel()
    {
    	// The length test on table.rows is below 1, not below 2, so a header-only table reaches
    	// rows[selectedRow+1] and can throw there.
    	if(table.rows==null || table.rows.length < 1 || dateIndex < 0 || dateIndex>=table.rows[table.selectedRow+1].length || contactIndex<0 || contactIndex>=table.rows[table.selectedRow+1].length)
    	{
    		return;
    	}
    	// Dialog id 4375 matches the case that calls this method, so the answer is routed back to
    	// reservation cancel.
    	showDialog(4375, "确认信息", String.format("流水号:%s\r\n发生日期:%s\r\n\r\n确认取消预约取款?", table.rows[table.selectedRow+1][contactIndex], table.rows[table.selectedRow+1][dateIndex]), 0);
    }
    
	/**
	 * 委托撤单，出确认框
	 */
	public void confirmRevoke() {
		//2700、2702以外的页面先检查是否有可撤委托
		if (AppController.config.currentPageId != 2700 && AppController.config.currentPageId != 2702) {
			// The status column is looked up lazily by the "drawindex" key and cached in the field
			// for later calls.
			if (statusColumn < 0) {
				statusColumn = host.getColumnIndex(table.columnInfo, "drawindex", statusColumn);
			}

			if (!hasMultipleRows() || table.selectedRow == -1) {
				showDialog(941, "", "没有可撤委托!", 3);
				return;
			}
			// The null check only guards the first comparison; a null cell or null rows in the
			// later comparisons still throws.
			if (statusColumn >= 0 && (table.rows != null && table.rows[table.selectedRow+1][statusColumn].equals("不可撤")||
					table.rows[table.selectedRow+1][statusColumn].equals("否")||
					table.rows[table.selectedRow+1][statusColumn].equals("0")))
			{
				showDialog(941, "", "该委托不可撤!", 1);
				return;
			}
		}
		String strConfirm = "";
		// Account and contract columns are also looked up lazily and cached; contactIndex is
		// resolved here but not used in the message.
		if (accountIndex < 0) {
			accountIndex = host.getColumnIndex(table.columnInfo, "accountindex", accountIndex);
		}
		if (contactIndex < 0) {
			contactIndex = host.getColumnIndex(table.columnInfo, "contactindex", contactIndex);
		}
		// A bad row or column index is caught here and reported as a parameter error instead of
		// crashing.
		try {
			// If accountIndex stays negative, the header line is never added and the message
			// starts at the stock code.
			if (accountIndex >= 0) {
				strConfirm = "撤单确认信息\r\n" + "账号:"
						+ table.rows[table.selectedRow + 1][accountIndex] + "\r\n";
			}
			if (codeColumn >= 0) {
				strConfirm += "股票代码:" + table.rows[table.selectedRow+1][codeColumn] + "\r\n";
			}
			strConfirm += "是否同意发出该笔委托?\r\n";
		} catch (Exception ex) {
			showDialog(941, "", "撤单参数错误!", 1);
			return;
		}
		// Dialog id 2105 is used for every revoke confirmation, whatever function id started it.
		showDialog(2105, "撤单确认信息", strConfirm, 0);
	}
	
	public void showRevokeDetail() {
		if (hasMultipleRows()) {
			// Each comparison null-checks its own cell, unlike confirmRevoke, so a null status
			// cell counts as revocable.
			if (statusColumn >= 0 && (table.rows[table.selectedRow+1][statusColumn] != null && table.rows[table.selectedRow+1][statusColumn].equals("不可撤")||
					table.rows[table.selectedRow+1][statusColumn] != null && table.rows[table.selectedRow+1][statusColumn].equals("否")||
					table.rows[table.selectedRow+1][statusColumn] != null && table.rows[table.selectedRow+1][statusColumn].equals("0")))
			{
				showDialog(941, "", "该委托不可撤!", 1);
			}
			else{
				String strConfirm = "";
				try {
					// accountIndex is read without a >=0 check; a negative value lands in the
					// catch and reports a parameter error.
					strConfirm = "撤单确认信息\r\n" + "账号:"
							+ table.rows[table.selectedRow + 1][accountIndex] + "\r\n";
					if (fundCodeIndex >= 0) {
						strConfirm += "基金代码:" + table.rows[table.selectedRow+1][fundCodeIndex] + "\r\n";
					}
					if (fundNameIndex2 >= 0) {
						strConfirm += "基金名称:" + table.rows[table.selectedRow+1][fundNameIndex2] + "\r\n";
					}
					if (priceIndex >= 0) {
						strConfirm += "价格:" + table.rows[table.selectedRow+1][priceIndex] + "\r\n";
					}
					if (amountIndex >= 0) {
						strConfirm += "数量:" + table.rows[table.selectedRow+1][amountIndex] + "\r\n";
					}
					strConfirm += "是否同意发出该笔委托?\r\n";
				} catch (Exception ex) {
					showDialog(941, "", "撤单参数错误!", 1);
					return;
				}
				showDialog(2105, "撤单确认信息", strConfirm, 0);
			}
		} else {
			showDialog(941, "", "没有可撤委托!", 3);
		}
	}
	
	public void confirmTerminate() {
		// Silently does nothing when the contract or date column was not found, without any
		// dialog.
		if (contactIndex < 0 || dateIndex < 0) {
			return;
		}
		if (hasMultipleRows()) {
			String strConfirm = "您确定对所选证券进行终止处理吗？";
			// The dialog uses the current function id so the answer returns to 3510, 3511 or 3512.
			showDialog(table.functionId, "终止确认信息", strConfirm, 0);
		} else {
			showDialog(941, "", "没有可撤委托!", 1);
		}
	}
	
	public void confirmRepurchase() {
    	// No row-count check here, unlike confirmTerminate; the dialog shows even when the table
    	// has no data rows.
    	if(contactIndex<0 || dateIndex<0)
    	{
    		return;
    	}
		String strConfirm = "您确定对所选证券进行提前回购处理吗？";
		showDialog(table.functionId, "购回确认信息", strConfirm, 0);		
    }
	
	public void confirmOrderCancel() {
		if (hasMultipleRows()) {
			if(statusColumn >= 0 && (table.rows[table.selectedRow+1][statusColumn].equals("不可撤")
					|| table.rows[table.selectedRow+1][statusColumn].equals("否")
					|| table.rows[table.selectedRow+1][statusColumn].equals("0"))) {
				showDialog(941, "", "该委托不可撤!", 1);
			} else {
				String strConfirm = "您确定对所选证券进行撤单处理吗？";
				showDialog(table.functionId, "撤单确认信息", strConfirm, 0);
			}
		} else {
			showDialog(941, "", "没有可撤委托!", 3);
		}		
	}
	
	/**
	 * 刷新页面
	 */
	public void reloadPage() {
		// The refresh is only flagged; clearing the busy state lets the pending refresh run.
		pendingRefresh = true;
		setBusy(false);
	}
	
	public void reloadPageAgain() {
		pendingRefresh = true;
		setBusy(false);
	}
}
