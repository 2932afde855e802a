package com.torvivio.android.simple.ui;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.app.PadViewGroup;
import com.torvivio.android.simple.base.QuoteGridView;

public class TradeOrderPage extends QuoteGridView
{
public String stockCode = "";
public String secondaryValue = "";

//表格列索引，-1 表示不存在该列
public int extraColumn = -1;
public int accountIndex = -1;
public int contactIndex = -1;
public int spareColumn = -1;
public int currentSetColumn = -1;
public int auxColumn = -1;
public int optionColumn = -1;
public int flagColumn = -1;
public int typeColumn = -1;
public int dateIndex = -1;
public int amountIndex = -1;
public int marketColumn = -1;
public int nameColumn = -1;
public int priceColumn = -1;
public int dealNoIndex = -1;
public int serialNoIndex = -1;
public int remarkColumn = -1;
public int kgzqColumn = -1;
public int kgrqColumn = -1;
public int beginDateColumn = -1;
public int endDateColumn = -1;
public int periodIndex = -1;
public int amountIndex2 = -1;

/**
 * 撤单确认操作窗口内容
 * */
public void confirmCancel()
{
	if(!hasMultipleRows())
	{
		showAlertDialog(941, "", "\u6ca1\u6709\u53ef\u64a4\u59d4\u6258!", 1);
		return;
	}

	//禁止撤单
	if((statusColumn >= 0) &&(formInfo.cells[formInfo.currentRow+1][statusColumn].equals("不可撤")||
			formInfo.cells[formInfo.currentRow+1][statusColumn].equals("否") || formInfo.cells[formInfo.currentRow+1][statusColumn].equals("0")))
	{
		showAlertDialog(941, "", "\u8be5\u59d4\u6258\u4e0d\u53ef\u64a4!", 1);
		return;
	}

	// Every cell read below may throw if currentRow or a column index is outside the grid, and the
	// catch turns that into an error alert instead of a half-built dialog.
	String s = null;
	try
	{
		s = "\u64a4\u5355\u786e\u8ba4\u4fe1\u606f\r\n";
		if(selectedRow >= 0)
		{
			// Data rows start at index 1 because row 0 holds the column headers, so the selected
			// row is read at currentRow+1 while its label comes from row 0 of the same column.
			s = s + formInfo.cells[0][selectedRow] + ":" + formInfo.cells[formInfo.currentRow+1][selectedRow] + "\r\n";
		}
		if(stockIndex >= 0)
		{
			s = s + formInfo.cells[0][stockIndex] + ":" + formInfo.cells[formInfo.currentRow+1][stockIndex] + "\r\n";
		}
		if(amountIndex >= 0)
		{
			s = s + formInfo.cells[0][amountIndex] + ":" + formInfo.cells[formInfo.currentRow+1][amountIndex] + "\r\n";
		}

		s = s + "\u662f\u5426\u540c\u610f\u53d1\u51fa\u8be5\u7b14\u59d4\u6258?\r\n";
	}
	catch(Exception e)
	{
		showAlertDialog(941, "", "\u64a4\u5355\u53c2\u6570\u9519\u8bef!", 1);
		return;
	}

	// Only the listed page ids get a confirm dialog; any other page id, or page 3509 outside
	// product ids 1600 and 1602, returns without showing anything.
	if(formInfo.pageId == 2519 || formInfo.pageId == 2522 || formInfo.pageId == 4126 || formInfo.pageId == 4124 ||
			formInfo.pageId == 4619 || formInfo.pageId == 4616 ||
			formInfo.pageId == 13452)
	{
		showAlertDialog(2519, "\u64a4\u5355\u786e\u8ba4\u4fe1\u606f", s, 0);
	}
	else if(formInfo.pageId == 4156 || formInfo.pageId == 4155)
	{
		showAlertDialog(4156, "\u64a4\u5355\u786e\u8ba4\u4fe1\u606f", s, 0);
	}
	else if(formInfo.pageId == 4358 || formInfo.pageId == 4362)
	{
		showAlertDialog(4358, "\u64a4\u5355\u786e\u8ba4\u4fe1\u606f", s, 0);
	}
	else if(AppController.config.productId == 1600 || AppController.config.productId == 1602)
	{
		if(formInfo.pageId == 3509)
		{
			showAlertDialog(formInfo.pageId, "\u64a4\u5355\u786e\u8ba4\u4fe1\u606f", s, 0);
		}
	}
	else if(formInfo.pageId == 20051 || formInfo.pageId == 20052)
	{
		showAlertDialog(formInfo.pageId, "\u64a4\u5355\u786e\u8ba4\u4fe1\u606f", s, 0);
	}
}

/**
 * 资金归集
 * */
public void confirmFundCollect()
{
	// At least two rows are needed because the values come from row 1, the first data row. Product
	// 1900 may go without the currentSetColumn column; every other product needs it.
	if(formInfo.cells == null || formInfo.cells.length < 2 || accountIndex < 0 ||
			(currentSetColumn < 0 && AppController.config.productId != 1900))
	{
		showAlertDialog(941, "", "\u8d44\u91d1\u5f52\u96c6\u53c2\u6570\u9519\u8bef!", 1);
		return;
	}
	String s = "\u8d44\u91d1\u5f52\u96c6\u786e\u8ba4\u4fe1\u606f\r\n";
	if(accountIndex >= 0)
	{
		// This always reads row 1, not the selected row, so only the first data row is collected.
		s = s + formInfo.cells[0][accountIndex] + ":" + formInfo.cells[1][accountIndex] + "\r\n";
	}
	if(currentSetColumn >= 0)
	{
		s = s+ formInfo.cells[0][currentSetColumn] + ":" + formInfo.cells[1][currentSetColumn] + "\r\n";
	}
	showAlertDialog(2139, "\u786e\u8ba4\u4fe1\u606f", s + "\u662f\u5426\u540c\u610f\u53d1\u51fa\u8be5\u7b14\u8d44\u91d1\u5f52\u96c6\u59d4\u6258?", 0);
}

public void requestRefresh()
{
	needRefresh = true;
	setBusy(false);
}

public void submitPurchase()
{
	updateSelectedRow();
	DataUtils.putConfigValue("PARAM_STOCKCODE", stockCode);
	if(DataUtils.isSpecialCode(formInfo.pageId))
	{
		openPage(4153,true);
	}
	else
	{
		openPage(2502,true);
	}
}

public void submitRedemption()
{
	updateSelectedRow();
	DataUtils.putConfigValue("PARAM_STOCKCODE", stockCode);
	if(DataUtils.isSpecialCode(formInfo.pageId))
	{
		openPage(4152, true);
	}
	else
	{
		openPage(2501, true);
	}
}

public void openAccountPage()
{
	//若当前行存在分支代码
	if(companyCodeIndex >= 0 && companyCodeIndex < formInfo.cells[0].length
		&& formInfo.currentRow < formInfo.cells.length)
	{
		DataUtils.putConfigValue("PARAM_ACCOUNT_DEPART", formInfo.cells[formInfo.currentRow+1][companyCodeIndex]);
	}

	//若当前行存在公司代码
	if(companyIndex >= 0 && companyIndex < formInfo.cells[0].length
		&& formInfo.currentRow < formInfo.cells.length)
	{
		DataUtils.putConfigValue("PARAM_ACCOUNT_COMPANY", formInfo.cells[formInfo.currentRow+1][companyIndex]);
	}
	if(AppController.config.phoneMode)
	{
		openPage(2527,true);
	}
	else
	{
		((PadViewGroup)ActivityUtil.app(parentView)).openAccount(stockCode, formInfo.pageId);
	}
}

/**
 * 基金详情
 * */
public void openFundDetail()
{
	//基金页面筛选所使用的基金代码、基金公司代码参数传值
	if(hasMultipleRows() && stockIndex >= 0 && formInfo.currentRow >= 0)
	{
		if(formInfo.currentRow < formInfo.cells.length)
		{
			if(stockIndex < formInfo.cells[formInfo.currentRow].length)
			{
				DataUtils.putConfigValue("PARAM_JIJIN_CHAXUNDAIMA", formInfo.cells[formInfo.currentRow+1][stockIndex]);
			}
		}
	}

	if(hasMultipleRows() && companyCodeIndex >= 0 && formInfo.currentRow >= 0)
	{
		if(formInfo.currentRow < formInfo.cells.length)
		{
			if(companyCodeIndex < formInfo.cells[formInfo.currentRow].length)
			{
				DataUtils.putConfigValue("PARAM_JIJIN_GONGSIDAIMA", formInfo.cells[formInfo.currentRow+1][companyCodeIndex]);
			}
		}
	}

	//没有行选中则默认第一行
	if(formInfo.currentRow < 0)
	{
		formInfo.currentRow = 0;
	}

	if(formInfo.cells.length >= 2)
	{
		String s1 = "";
		// This joins every cell of the chosen row with a trailing "|". For example, cells A, B and
		// C give "A|B|C|" and then a line break.
		for(int i = 0; i < formInfo.cells[0].length; i++)
		{
			s1 = s1 + formInfo.cells[formInfo.currentRow+1][i] + "|";
		}
		s1 = s1 + "\r\n";
		// The action string is menuId|pageId|row|link|stockIndex|contactIndex followed by two
		// separators. The page that reads it depends on this field order.
		DataUtils.putConfigValue("PARAM_STOCKDETAIL_ACTION", formInfo.menuId + "|"
							+ formInfo.pageId + "|"
							+ formInfo.currentRow + "|"
							+ formInfo.link + "|"
							+ stockIndex + "|"
							+ contactIndex + "||");
		DataUtils.putConfigValue("PARAM_STOCKDETAIL_CONTENT", s1);
		if(AppController.config.phoneMode)
		{
				openPage(2604,true);
		}
		else
		{
			((PadViewGroup)ActivityUtil.app(parentView)).showStockDetail();
		}
	}
}

public void openFundConfirm()
{
	updateSelectedRow();
	DataUtils.putConfigValue("PARAM_STOCKCODE", stockCode);
	String s = "";
	//JJKYIndex
	int jjkyIndex = ActivityUtil.readIntConfig(formInfo.configText, "jjkyindex", 0);
	int jjgsdmIndex = ActivityUtil.readIntConfig(formInfo.configText, "jjgsdm", 0);
	int jjmcIndex = ActivityUtil.readIntConfig(formInfo.configText, "jjmcindex", 0);
	int priceIndex = ActivityUtil.readIntConfig(formInfo.configText, "priceindex", 0);

	if(jjkyIndex >= 0 && jjkyIndex < formInfo.cells[0].length &&
			formInfo.currentRow < formInfo.cells.length)
	{
		DataUtils.putConfigValue("PARAM_JIJIN_COUNT", formInfo.cells[formInfo.currentRow+1][jjkyIndex]);
	}
	//添加内容
	if(jjgsdmIndex >= 0 && jjgsdmIndex < formInfo.cells[0].length &&
			formInfo.currentRow < formInfo.cells.length)
	{
		s = "jjgsdmindex=" + formInfo.cells[formInfo.currentRow+1][jjgsdmIndex] + "\r\n";
		DataUtils.putConfigValue("PARAM_JIJIN_GONGSIDAIMA", formInfo.cells[formInfo.currentRow+1][jjgsdmIndex]);
	}
	if(jjmcIndex >= 0 && jjmcIndex < formInfo.cells[0].length &&
			formInfo.currentRow < formInfo.cells.length)
	{
		DataUtils.putConfigValue("PARAM_JIJIN_GONGSIMINGCHEN", formInfo.cells[formInfo.currentRow+1][jjmcIndex]);
		s = s+ "jjmcindex=" + formInfo.cells[formInfo.currentRow+1][jjmcIndex] + "\r\n";
	}
	if(priceIndex >= 0 && priceIndex < formInfo.cells[0].length &&
			formInfo.currentRow < formInfo.cells.length)
	{
		s = s+ "priceindex=" + formInfo.cells[formInfo.currentRow+1][priceIndex] + "\r\n";
	}
	// This replaces the company code stored a few lines above with the combined key=value text, so
	// the later value is what the next page sees.
	DataUtils.putConfigValue("PARAM_JIJIN_GONGSIDAIMA", s);
	if(AppController.config.phoneMode)
	{
		openPage(2517,true);
	}
}

public void requestFundQuery()
{
	isLoading = true;
	// The request is built and finished at once, with cancelled cleared first. The reply comes
	// back through sendPacket under action 611.
	NetLinkSession packet = new NetLinkSession(611, 1, this);
	if (packet !=null)
	{
		packet.cancelled = false;
		packet.onFinish();
	}
}

public void requestFundAction()
{
	isLoading = true;
	NetLinkSession packet;
	switch(formInfo.pageId)
	{
	// Page 2614 sends action 623; every other page sends 622. Both replies go to
	// handleFundActionReply.
	case 2614:
		packet = new NetLinkSession(623, 1, this);
		break;
	default:
		packet = new NetLinkSession(622, 1, this);
		break;
	}
	if (packet !=null)
	{
		packet.cancelled = false;
		packet.onFinish();
	}
}

public void requestFundList()
{
	isLoading = true;
	NetLinkSession packet = new NetLinkSession(621, 1, this);
	if (packet !=null)
	{
		packet.cancelled = false;
		packet.onFinish();
	}
}

/**
 * 修改打开修改页面
 * */
public void openModifyPage()
{
	String s1 = "";
	if(formInfo.cells == null || formInfo.cells.length <= 0)
	{
		return;
	}
	else if(formInfo.cells[0].length == 1)
	{
		showAlertDialog(941, "", "\u6ca1\u6709\u53ef\u4fee\u6539\u57fa\u91d1!", 1);
		return;
	}
	else
	{
		// Column mode 0 sends the whole row. Any other mode sends a fixed field order, and the
		// page that reads PARAM_INFOSTRING depends on that order.
		if(AppController.config.columnMode == 0)
		{
			for(int i = 0; i < formInfo.cells[formInfo.currentRow+1].length; i++)
			{
				s1 = s1 + formInfo.cells[formInfo.currentRow+1][i] + "|";
			}
		}
		else
		{
			// A column index of -1 makes the first bad read throw. The catch keeps whatever was
			// already appended and then adds key=value lines only for columns in range, so the
			// text can mix both formats.
			try
			{
				s1 += formInfo.cells[formInfo.currentRow+1][companyCodeIndex] + "|";
				s1 += formInfo.cells[formInfo.currentRow+1][stockIndex] + "|";
				s1 += formInfo.cells[formInfo.currentRow+1][kgzqColumn] + "|";
				s1 += formInfo.cells[formInfo.currentRow+1][kgrqColumn] + "|";
				s1 += formInfo.cells[formInfo.currentRow+1][beginDateColumn] + "|";
				s1 += formInfo.cells[formInfo.currentRow+1][endDateColumn] + "|";
				s1 += formInfo.cells[formInfo.currentRow+1][periodIndex] + "|";
				s1 += formInfo.cells[formInfo.currentRow+1][amountIndex2] + "|";
				s1 += formInfo.cells[formInfo.currentRow+1][dealNoIndex] + "|";
				s1 += formInfo.cells[formInfo.currentRow+1][serialNoIndex] + "|";
				s1 += formInfo.cells[formInfo.currentRow+1][dateIndex] + "|\r\n";
			}
			catch (Exception e)
			{
				//出错时按列逐项追加存在的内容
				if ((stockIndex > -1) && (stockIndex < formInfo.cells[0].length))
					s1 += "stockIndex=" + formInfo.cells[formInfo.currentRow+1][stockIndex] + "\r\n";
				if ((companyCodeIndex > -1) && (companyCodeIndex < formInfo.cells[0].length))
					s1 += "JJGSDMIndex=" + formInfo.cells[formInfo.currentRow+1][companyCodeIndex] + "\r\n";
				if ((beginDateColumn > -1) && (beginDateColumn < formInfo.cells[0].length))
					s1 += "StartDateIndex=" + formInfo.cells[formInfo.currentRow+1][beginDateColumn] + "\r\n";
				if ((endDateColumn > -1) && (endDateColumn < formInfo.cells[0].length))
					s1 += "EndDateIndex=" + formInfo.cells[formInfo.currentRow+1][endDateColumn] + "\r\n";
				if ((kgzqColumn > -1) && (kgzqColumn < formInfo.cells[0].length))
					s1 += "KkzqIndex=" + formInfo.cells[formInfo.currentRow+1][kgzqColumn] + "\r\n";
				if ((kgrqColumn > -1) && (kgrqColumn < formInfo.cells[0].length))
					s1 += "KkDateIndex=" + formInfo.cells[formInfo.currentRow+1][kgrqColumn] + "\r\n";
			}
		}
		//行内容添加
		DataUtils.putConfigValue("PARAM_INFOSTRING", s1);
		if(AppController.config.phoneMode)
		{
			openPage(2605,true);
		}
		else
		{
			((PadViewGroup)ActivityUtil.app(this.parentView)).showModifyView();
		}
	}
}

public void submitFundRequest()
{
	updateSelectedRow();
	DataUtils.putConfigValue("PARAM_STOCKCODE", stockCode);
	int jjkyIndex = ActivityUtil.readIntConfig(formInfo.configText, "jjkyindex", 0);
	// The null check must come before the cells[0] access, so a missing grid skips the write but
	// still opens the page.
	if(formInfo.cells != null
		&& jjkyIndex >= 0
		&& jjkyIndex < formInfo.cells[0].length
		&& formInfo.currentRow < formInfo.cells.length)
	{
		DataUtils.putConfigValue("PARAM_STOCKDETAIL_CONTENT", formInfo.cells[formInfo.currentRow+1][jjkyIndex]);
	}
	if(DataUtils.isSpecialCode(formInfo.pageId))
	{
		openPage(4154,true);
	}
	else
	{
		openPage(2503,true);
	}
}

/**
 * 确认撤单
 * */
public void confirmProxyEntrust()
{
	if(!hasMultipleRows())
	{
		showAlertDialog(941, "", "\u8bf7\u9009\u62e9\u4ee3\u7406\u59d4\u6258!", 3);
	}
	else
	{
		String s = "";
		try
		{
			if(contactIndex >= 0)
			{
				s = "\u4ee3\u7406\u59d4\u6258\u786e\u8ba4\u4fe1\u606f\r\n\u59d4\u6258\u53f7:"
					+ formInfo.cells[formInfo.currentRow+1][contactIndex] + "\r\n";
			}
			if(dateIndex >= 0)
			{
				s = s + "\u59d4\u6258\u65e5\u671f:"
					+ formInfo.cells[formInfo.currentRow+1][dateIndex] + "\r\n";
			}
			s = s + "\u662f\u5426\u540c\u610f\u53d1\u51fa\u8be5\u7b14\u59d4\u6258?\r\n";
		}
		catch(Exception e)
		{
			showAlertDialog(941, "", "\u4ee3\u7406\u59d4\u6258\u53c2\u6570\u9519\u8bef!", 1);
			return;
		}
		showAlertDialog(2105, "\u4ee3\u7406\u59d4\u6258\u64a4\u5355\u786e\u8ba4\u4fe1\u606f", s, 0);
	}
}

public void openF10Url()
{

	// currentRow is compared with the column count, not the row count, and the stock code is put
	// into the configured format string as its only argument.
	if(formInfo.cells != null && formInfo.cells.length > 0
		&& formInfo.currentRow >= 0 && formInfo.currentRow < formInfo.cells[0].length
		&& stockIndex >= 0 && stockIndex < formInfo.cells[0].length)
	{
		String strUrl = String.format(AppController.getIniConfig().readValue("tztdgzqcftccinfourl", 1),
				formInfo.cells[formInfo.currentRow+1][stockIndex]);
		DataUtils.putConfigValue("PARAM_HTTPServer", strUrl);
		openPage(1070, true);
	}
}

public void openWebPage()
{
	openLink(formInfo.link, "", "");
}

/**
 * Returns the row position whose first field is "1021" in the configured table. It falls back to 0
 * when there is no match or the parse fails, so a missing entry cannot be told apart from a match
 * at 0.
 */
public int findF10TabIndex()
{
	int index = 0;
	try
	{
		String sf10 = AppController.getIniConfig().readValue("tzthqtopbarbtn_f10_all", 8);
		String[][] arr = DataUtils.parseNestedTable(sf10);
		for(int i = 0; i < arr.length; i++)
		{
			if(arr[i][0].equals("1021"))
			{
				index = i;
				break;
			}
		}

	}
	catch(Exception e)
	{
		index = 0;
	}
	return index;
}

/**
 * Action 128 with a non-empty error message is reported and returns early, so finishPacket is
 * skipped for it. Every other action, matched or not, reaches finishPacket at the end.
 */
@Override
public synchronized void sendPacket(NetLinkSession packet)
{
	//带错误信息的应答直接提示
	if ((packet.action == 128) && (packet.errorMessage != null) && !packet.errorMessage.equals("") )
	{
		onPacketSent(packet.errorMessage, 3, packet);
		return;
	}
	// Several action groups go to the same handler; they are kept apart only as they are listed,
	// and merging or moving a case must keep it on the same handler.
	switch (packet.action)
	{
		case 10:
		case 347:
		case 639:
		{
			handleCommonPacket(packet);
			break;
		}
		case 111:
		case 120:
		case 141:
		case 195:
		case 198:
		case 343:
		case 383:
		case 384:
		case 385:
		case 386:
		case 401:
		case 431:
		case 521:
		case 537:
		case 552:
		{
			handleGridError(packet);
			break;
		}
		case 113:
		case 134:
		case 137:
		case 145:
		case 157:
		case 179:
		case 199:
		case 357:
		case 593:
		case 637:
		case 643:
		case 677:
		case 678:
		case 4695:
		case 4696:
		case 4697:
		case 4698:
		case 7000:
		case 7001:
		case 7004:
		case 7005:
		case 7006:
		case 7008:
		case 7009:
		{
			parseStockIndexes(packet);
			break;
		}
		case 114:
		{
			loadStockIndexes(packet);
			break;
		}
		case 115:
		case 116:
		case 121:
		case 122:
		case 123:
		case 125:
		case 127:
		case 149:
		case 197:
		case 341:
		case 387:
		case 388:
		case 390:
		case 391:
		case 392:
		case 393:
		case 394:
		case 426:
		case 441:
		case 465:
		case 474:
		case 475:
		case 511:
		case 630:
		case 634:
		case 636:
		case 651:
		{
			loadGridIfAny(packet);
			break;
		}
		case 117:
		{
			loadDetailIndexes(packet);
			break;
		}
		case 135:
		case 136:
		case 652:
		{
			parseMarginIndexes(packet);
			break;
		}
		case 152:
		{
			parseStockIndexes(packet);
			break;
		}
		case 154:
		{
			parseQuoteIndexes(packet);
			break;
		}
		case 189:
		{
			handleCommonPacket(packet);
			break;
		}
		case 191:
		case 352:
		case 635:
		case 650:
		case 661:
		case 668:
		case 670:
		{
			applyColumnIndexes(packet);
			break;
		}
		case 194:
		{
			parseSubscribeIndexes(packet);
			break;
		}
		case 349:
		case 5013:
		case 5014:
		case 5016:
		case 6015:
		case 6016:
		case 6017:
		case 7101:
		case 7103:
		case 7107:
		{
			handleCommonPacket(packet);
			break;
		}
		case 353:
		case 354:
		{
			readFundGrid(packet);
			break;
		}
		case 355:
		case 530:
		case 539:
		{
			parseFundCodeIndex(packet);
			break;
		}
		case 356:
		{
			parseStockIndexes(packet);
			break;
		}
		case 370:
		case 371:
		{
			readGridIndexes(packet);
			break;
		}
		case 372:
		case 373:
		case 374:
		{
			handleCommonPacket(packet);
			break;
		}
		case 380:
		{
			loadResultGrid(packet);
			break;
		}
		case 389:
		case 411:
		case 433:
		case 437:
		case 445:
		case 446:
		case 647:
		case 648:
		{
			handleCommonPacket(packet);
			break;
		}
		case 402:
		case 403:
		case 405:
		case 407:
		case 408:
		case 412:
		case 414:
		case 415:
		case 416:
		case 417:
		case 418:
		case 419:
		case 434:
		case 448:
		case 454:
		case 455:
		case 456:
		case 463:
		{
			readStockIndexes(packet);
			break;
		}
		case 404:
		{
			readDrawStatusIndexes(packet);
			break;
		}
		case 406:
		case 442:
		case 462:
		{
			readCreditIndexes(packet);
			break;
		}
		case 413:
		case 420:
		{
			readAmountIndexes(packet);
			break;
		}
		case 469:
		case 470:
		case 20011:
		case 20014:
		{
			handleCommonPacket(packet);
			break;
		}
		case 522:
		{
			applyColumnIndexes(packet);
			break;
		}
		case 536:
		{
			parseFundCompanyIndexes(packet);
			break;
		}
		case 541:
		{
			loadQueryIndexes(packet);
			break;
		}
		case 553:
		{
			parseOrderIndexes(packet);
			break;
		}
		case 571:
		{
			handleCommonPacket(packet);
			break;
		}
		case 604:
		case 605:
		case 606:
		case 608:
		case 674:
		case 5001:
		{
			handleCommonPacket(packet);
			break;
		}
		case 611:
		{
			handleFundQueryReply(packet);
			break;
		}
		case 616:
		{
			parseJjgsAndJjdm(packet);
			break;
		}
		case 620:
		case 621:
		{
			handleFundListReply(packet);
			break;
		}
		case 622:
		case 623:
		{
			handleFundActionReply(packet);
			break;
		}
		case 624:
		{
			handleFundStatusReply(packet);
			break;
		}
		case 625:
		{
			loadDateIndexes(packet);
			break;
		}
		case 631:
		{
			handleCommonPacket(packet);
			break;
		}
		case 664:
		case 665:
		{
			parseJjdmIndex(packet);
			break;
		}
		case 671:
		case 672:
		case 673:
		{
			parseNewStockIndexes(packet);
			break;
		}
		case 5213:
		{
			handleGridError(packet);
			break;
		}
		case 5214:
		{
			parseSimulationIndexes(packet);
			break;
		}
		case 5215:
		{
			parseSimulationOrders(packet);
			break;
		}
		case 5216:
		{
			parseSimulationDeals(packet);
			break;
		}
		case 5218:
		{
			parseSystemQuery(packet);
			break;
		}
		case 7102:
		{
			handleCommonPacket(packet);
			break;
		}
		case 7105:
		{
			readContactAndDateIndexes(packet);
			break;
		}
		case 7106:
		{
			showQueryNotice(packet);
			break;
		}
		case 20271:
			readIndexParams(packet);
			break;
		case 44332:
		{
			loadGridFromResponse(packet);
			break;
		}
		default:
			break;
	}
	finishPacket(packet);
}

}
