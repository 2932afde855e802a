/*
 * Runs a trading query and cancel page whose behaviour is picked by formInfo.columnCount, the page
 * id. setBusy turns that id, plus the pendingRefresh flag, into a NetLinkSession action and sends
 * it. buildPacket then fills that session's parameters, choosing the builder by action or by page
 * id, and sendPacket sends each reply by action to a parser that reads column-index fields and
 * splits the Grid text into formInfo.cells or viewState.cells. Row actions (dispatchAction,
 * handleMessage) read the selected row at flags+1 through those indexes, store config values and
 * open pages or confirmation dialogs. A confirmed dialog comes back through onEvent or onCommand,
 * which sets pendingRefresh and calls setBusy again, so the next request is the submit variant.
 * Column indexes are also written into footer text as CRLF "key=value" lines, which onBeforeLoad
 * reads back with getIntConfig.
 */
package com.torvivio.android.simple.ui;

import android.app.Activity;
import android.view.View;
import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.app.PadViewGroup;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.MarkerLabel;
import com.torvivio.android.simple.base.QuoteGridView;
import com.torvivio.android.simple.tool.CanvasPainter;
import com.torvivio.android.simple.tool.LogUtil;

/**
 * 委托管理页面
 * 
 */
/**
 * Trade/query page whose setBusy override gates on login state and then dispatches one network
 * request chosen by formInfo.columnCount.
 */
/**
 * 交易委托页面 — 委托查询、撤单、回购、排序与翻页请求参数
 */
public class TradeOrderPage extends QuoteGridView
{
    // =========================================================================
    // Fields
    // =========================================================================

    boolean abortPending;
    /**
     * Filled from PARAM_STOCKCODE by the constructor, and only when the page id is 3004.
     */
    public String prevStockCode = "";
    public String currentStockCode = "";
    /**
     * Fund-code column of the replies to actions 611 and 624, read from JJDMIndex.
     * applyWeightedValues and prepareBatchSubmit use it as the key of each "code,value;" pair they
     * build.
     */
    public int dealPriceIndex = -1;
    /**账号列索引*/
    public int accountIndex = -1;
    /**合同编号*/
    public int contactIndex = -1;
    public int fundNameIndex = -1;
    /**
     * Bank-name column from banknameindex, read by parseFundAccountIndexes. It is written into the
     * footer, and onBeforeLoad restores it for pages 2139 and 2142 only.
     */
    public int bankNameColumn = -1;
    /**
     * Currency column from currencycodeindex. buildOutFundRequest reads it from row 1 and sends it
     * as MONEYTYPE, so a value of -1 makes that builder throw and log instead of sending the
     * field.
     */
    public int currencyCodeColumn = -1;
    /**基金状态列索引*/
    public int currentSetColumn = -1;
    public int checkColumn = -1;
    public int cancelStockIndex = -1;
    /**日期列索引*/
    public int dateIndex = -1;
    /**数量列索引*/
    public int amountIndex = -1;
    /** Business type from {@code PARAM_SANBAN_TYPE}; "all" is stored as empty. */
    public String businessType = "";
    /**
     * Account-type or market column. fillRowParams, fillRowDetailParams and buildSellOrderRequest
     * send it as WTACCOUNTTYPE or WTAccountType, and confirmCancelOrder refuses to build a dialog
     * while it is negative.
     */
    public int marketColumn = -1;
    /**基金代码列索引*/
    public int fundCodeIndex = -1;
    /**基金名称列索引*/
    public int fundNameIndex2 = -1;
    /**基金类型*/
    public int fundTypeIndex = -1;
    /**
     * handleFundCompanyGrid sets this to the JJGSDM column, or to 0 when the reply has none. That
     * column is the value compared between consecutive rows to collect each company once.
     */
    public int balanceIndex = -1;
    /**公司名称*/
    public int companyNameIndex = -1;
    /**公司代码*/
    public int companyCodeIndex = -1;
    /**价格列索引*/
    public int priceIndex = -1;
    /**收益率列索引*/
    public int interPriceIndex = -1;
    public int daysIndex = -1;
    /**
     * SendSnIndex column read by parseOrderIndexes. confirmAccountCancel shows it as one
     * "header:value" line when it is non-negative.
     */
    public int sendSnIndex = -1;
    /**
     * Serial-number column. parseOrderIndexes reads it from SnoIndex, readSerialGrid from
     * SerialNoIndex, and loadDateIndexes for request 390 from SerialNoIndex with CONTACTINDEX as
     * the fallback.
     */
    public int serialNoIndex = -1;
    public int productTypeIndex = -1;
    /**交易类别列索引*/
    public int dateIndex2 = -1;
    /**
     * The four date columns here come from parseOrderIndexes. openModifyPage copies them into
     * PARAM_INFOSTRING when columnMode is not 0.
     */
    public int kgzqColumn = -1;
    public int kgrqColumn = -1;
    public int beginDateColumn = -1;
    public int endDateColumn = -1;
    /**
     * periodIndex (tzytindex) and amountIndex2 (tzjeindex) are saved in the footer and in
     * PARAM_TRADE_FUND_SHUOYING, and openModifyPage copies the row values at these columns into
     * PARAM_INFOSTRING.
     */
    public int periodIndex = -1;
    public int amountIndex2 = -1;
    /**基金数量列索引*/
    public int countIndex = -1;
    /**优先级*/
    public int commissionIndex = -1;
    /**
     * Priority typed into dialog 929, accepted by onCommand only as at most six digits.
     * fillCancelParams sends it as PRIOR on the next 4095 request.
     */
    public String pendingText2 = "";
    public int pendingIndex = 0;
    /**约定序号*/
    public int contractNoColumn = -1;
    /**对手席位*/
    public int counterpartyIndex = -1;
    /**
     * Column indexes read by readIndexParams from the index_* fields of the action 20271 reply
     * (page 10422).
     */
    public int indexIdColumn = -1;
    public int param1Column = -1;
    public int param6Column = -1;
    public int param2Column = -1;
    public int param3Column = -1;
    /**
     * Starts true. The constructor sets it to whether PARAM_TRADETABLETWICECLICK equals "0", but
     * only when that value is non-empty. isPressActive uses it to turn off press handling for
     * pages 2107 and 4009 when config.left is 1600 or 1602.
     */
    private boolean confirmed = true;

	 /**股票代码和股票名字*/
    public String stockCode = "";
	/**
	 * selectRowValues fills stockCode and stockName from the selected row, trimmed. Most row
	 * actions write stockCode to PARAM_STOCKCODE right after updateSelectedRow.
	 */
	public String stockName = "";
	public int spareIndex = -1;
	public int secondSpareIndex = -1;
	public int thirdSpareIndex = -1;
	public int fourthSpareIndex = -1;
	public int fifthSpareIndex = -1;
	public int sixthSpareIndex = -1;
	public int seventhSpareIndex = -1;
	/**
	 * PriorIndex column of the action 7105 reply. readContactAndDateIndexes puts it first in
	 * sortableColumns, with sort code 1.
	 */
	public int priorIndex = -1;
   /**
    * parseOrderIndexes copies this from sendSnIndex. fillFundDetailRequest sends the row value at
    * it as SENDSN, and openModifyPage includes it in the row text.
    */
   public int dealNoIndex = -1;
   /**
    * fillFundDetailRequest sends the row value at this column as ProductType when fundQueryMode is
    * 0. It starts at -1.
    */
   public int directionIndex = -1;
public String secondaryValue = "";

//表格列索引，-1 表示不存在该列
public int extraColumn = -1;
public int spareColumn = -1;
public int auxColumn = -1;
public int optionColumn = -1;
public int flagColumn = -1;
public int typeColumn = -1;
public int nameColumn = -1;
public int priceColumn = -1;
public int remarkColumn = -1;

	/**
	 * Set to true by setBusy when page 2603 is loaded.
	 */
	boolean autoSubmitEnabled;
    /**
     * Cleared by prepareSubmit each time a 937 dialog is confirmed.
     */
    boolean switchable;
    /**
     * Main code column of the selected row. Many parsers fill it from StockIndex, JJDMIndex,
     * jjdmindex, stockcodeindex or FundCodeIndex, depending on the reply, and onBeforeLoad
     * restores it from the footer.
     */
    public int stockIndex = -1;
    /**
     * Company column. openAccountPage writes the selected row's value at it to
     * PARAM_ACCOUNT_COMPANY when it lies inside the header width.
     */
    public int companyIndex = -1;
    /**
     * saveStockCode writes the selected row's cell at this column to PARAM_ZRT_STOCKCODESETTING.
     * It starts at -1, which makes saveStockCode do nothing.
     */
    public int columnIndex = -1;
    public int gsIndex = -1;
    /**
     * The credit columns from here on are filled by readCreditIndexes only while they are still
     * -1. The first reply that names them fixes them for the life of the page.
     */
    public int guaranteeRatioIndex = -1;
    public int guaranteeAssetIndex = -1;
    public int totalDebtIndex = -1;
    public int debtAmountIndex = -1;
    public int debtInterestIndex = -1;
    public int repayIndex = -1;
    public int marginTradeIndex = -1;

    /**
     * Builds the page and reads the settings that later methods depend on: the press-confirmation
     * flag, the title, and for page 3004 the preset stock code and business type.
     */
    public TradeOrderPage(Activity activity, View parent, int columnId, Bounds alarm)
    {
        super(activity, parent, columnId, alarm);

        // -1 means no row is selected. confirmCancelOrder treats it as having nothing to cancel.
        viewState.flags = -1;

        // An empty setting keeps confirmed at true. Any non-empty value other than "0" sets it to
        // false.
        String tableTwice = DataUtils.takeConfigValue("PARAM_TRADETABLETWICECLICK", true);
        if (!DataUtils.isNullOrEmpty(tableTwice))
        {
            confirmed = tableTwice.equals("0");
        }

        // Runs after super, so formInfo and AppController.config can be read. It may also open a
        // web page when the page has no header row.
        updateTitle();

        switch (columnId)
        {
        // Page 3004 preloads its filters here; fillStockParams later sends stockCode and
        // businessType with each request.
        case 3004:
            prevStockCode = DataUtils.takeConfigValue("PARAM_STOCKCODE", true);
            businessType = DataUtils.takeConfigValue("PARAM_SANBAN_TYPE", true);
            // "all" is stored as an empty string, so fillStockParams sends an empty YXMMLB value
            // (or an empty YXMMLB line inside HsString).
            if (businessType.equals("all"))
            {
                businessType = "";

            }
            break;

        default:
            break;
        }
    }

    /** Fill paging and cycle type parameters into the request. */
    private byte[] buildCycleParams(NetLinkSession rl)
    {
        // Used for pages 13450, 13451 and, when no submit is pending, 13452. Paging starts at
        // viewState.step with up to pageSize rows.
        try
        {
            rl.refresh();
            rl.putParam("StartPos", String.valueOf(viewState.step));
            rl.putParam("MaxCount", String.valueOf(pageSize));
            // CycleType is "1" only for page 13450. Pages 13451 and 13452 both send "2".
            if (viewState.columnCount == 13450)
            {
                rl.putParam("CycleType", "1");
            }
            else
            {
                rl.putParam("CycleType", "2");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Returns null like the other builders here: the parameters are carried by the session
        // object, not by the return value.
        return null;
    }

    /** Fill paging and operation parameters into the request. */
    private byte[] buildOperationParams(NetLinkSession rl)
    {
        try
        {
            rl.refresh();
            rl.putParam("StartPos", String.valueOf(viewState.step));
            rl.putParam("MaxCount", String.valueOf(pageSize));
            // Page 4623 sends OPERATION "0" and page 4624 sends "1". Pages 4622 and 4625 use the
            // same builder but send no OPERATION field.
            if (viewState.columnCount == 4623)
            {
                rl.putParam("OPERATION", "0");
            }
            else if (viewState.columnCount == 4624)
            {
                rl.putParam("OPERATION", "1");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /** Clears the switch flag and, for pages that submit requests, marks a reload. */
    private void prepareSubmit()
    {
        // Called by onEvent when a 937 dialog is confirmed on pages other than 622, 623, 2613 and
        // 2614.
        switchable = false;
        // For the listed pages a reload is started. pendingRefresh is not set, so setBusy picks
        // the plain query action, not the submit action. Other pages only clear switchable.
        switch (viewState.columnCount)
        {
        case 2105:
        case 2108:
        case 2519:
        case 2606:
        case 2607:
        case 2624:
        case 2625:
        case 2654:
        case 2656:
        case 3001:
        case 3002:
        case 3502:
        case 3503:
        case 3509:
        case 3510:
        case 3511:
        case 3512:
        case 4007:
        case 4050:
        case 4095:
        case 4124:
        case 4156:
        case 4254:
        case 4358:
        case 4375:
        case 4616:
        case 4654:
        case 4655:
        case 4694:
        case 20051:
        case 20052:
            needsReload = true;
            setBusy(false);
            break;
        default:
            break;
        }
    }

    /** Load the Grid blob of a response into the table. Returns true if Grid was present. */
    private boolean loadGridFromResponse(NetLinkSession rl)
    {
        // Handles the action 44332 reply. An absent or empty Grid returns false and leaves the
        // table as it was.
        String grid = rl.response.getString("Grid");
        if (DataUtils.isNullOrEmpty(grid))
        {
            return false;
        }
        // countChar with 10 counts line feeds. A header line plus two data lines, each ending in a
        // line feed, gives 3, which splitLines takes as the row count.
        int rows = NetLinkSession.countChar(grid, 10);
        viewState.cells = NetLinkSession.splitLines(grid, rows);
        // These three lookups do not change any field. Only the Grid text changes the table.
        rl.response.getInt("StockCodeIndex", -1);
        rl.response.getInt("DateIndex", -1);
        rl.response.getInt("PriceIndex", -1);
        return true;
    }

    /** Validate the selected order and show the cancel confirmation. */
    private void confirmCancelOrder()
    {
        // Falls back to the drawindex value written into formInfo.footer by an earlier parse.
        if (statusColumn < 0)
        {
            statusColumn = appState.getIntConfig(formInfo.footer, "drawindex", statusColumn);
        }
        // Needs at least one data row and a selected row. flags is -1 until a row is picked.
        if (!hasMultipleRows() || viewState.flags == -1)
        {
            showAlert(941, "", "没有可撤委托!", 3);
        }

        else
        {
            // Row flags+1 is the selected data row, because row 0 holds the headers. A status cell
            // of 不可撤, 否 or 0 stops the cancel.
            if (statusColumn >= 0 && (viewState.cells != null && viewState.cells[viewState.flags + 1][statusColumn].equals("不可撤") || viewState.cells[viewState.flags + 1][statusColumn].equals("否") || viewState.cells[viewState.flags + 1][statusColumn].equals("0")))
            {
                showAlert(941, "", "该委托不可撤!", 1);
                return;
            }
            // accountIndex and contactIndex fall back to the footer's accountindex and
            // contactindex keys, as statusColumn does.
            if (accountIndex < 0)
            {
                accountIndex = appState.getIntConfig(formInfo.footer, "accountindex", accountIndex);
            }
            if (contactIndex < 0)
            {
                contactIndex = appState.getIntConfig(formInfo.footer, "contactindex", contactIndex);
            }
            // All four columns must be known before the dialog text is built.
            if (accountIndex < 0 || stockIndex < 0 || marketColumn < 0 || contactIndex < 0)
            {
                showAlert(941, "", "撤单参数错误!", 1);
                return;
            }
            // The largest of the four indexes must fit in the selected row. For example, indexes
            // 2, 5, 3 and 7 need at least 8 cells.
            int maxIdx = Math.max(accountIndex, Math.max(stockIndex, Math.max(marketColumn, contactIndex)));
            if (maxIdx >= viewState.cells[viewState.flags + 1].length)
            {
                showAlert(941, "", "撤单参数错误!", 1);
                return;
            }

            String s;
            try
            {
                s = "";
                s += "是否同意发出该笔撤单?" + "\r\n";
            }
            catch (Exception e)
            {
                showAlert(941, "", "撤单参数错误!", 1);
                return;
            }
            // Dialog 2105 comes back through onEvent, which calls reloadPage. The next setBusy
            // then sends the page's submit action.
            showAlert(2105, "撤单确认信息", s, 0);
        }
    }

    private boolean parseJjdmIndex(NetLinkSession rl)
    {
        // Used for actions 664 and 665 (pages 2534 and 2535). The fund-code column is read before
        // the shared paged parse.
        fundCodeIndex = rl.response.getInt("jjdmindex", -1);
        return parsePagedResponse(rl);
    }

    /** Show the account cancellation confirmation for the selected row. */
    private void confirmAccountCancel()
    {
        // A table with no data rows shows an alert and builds no text.
        if (hasMultipleRows() == false)
        {
            showAlert(941, "", "没有可销户委托!", 1);
        }
        else
        {
            String s;
            try
            {
                // Each known column adds a "header:value" line, taken from header row 0 and
                // selected row flags+1. selectedRow is used as a column index here.
                s = "";
                s += "销户确认信息" + "\r\n";
                if (selectedRow >= 0)
                {
                    s += viewState.cells[0][selectedRow] + ":" + viewState.cells[viewState.flags + 1][selectedRow] + "\r\n";
                }
                if (stockIndex >= 0)
                {
                    s += viewState.cells[0][stockIndex] + ":" + viewState.cells[viewState.flags + 1][stockIndex] + "\r\n";
                }
                if (sendSnIndex >= 0)
                {
                    s += viewState.cells[0][sendSnIndex] + ":" + viewState.cells[viewState.flags + 1][sendSnIndex] + "\r\n";
                }
                if (serialNoIndex >= 0)
                {
                    s += viewState.cells[0][serialNoIndex] + ":" + viewState.cells[viewState.flags + 1][serialNoIndex] + "\r\n";
                }
                if (dateIndex >= 0)
                {
                    s += viewState.cells[0][dateIndex] + ":" + viewState.cells[viewState.flags + 1][dateIndex] + "\r\n";
                }
                // A failed lookup on any column lands in the catch, which shows the
                // parameter-error alert instead of a partial dialog.
                s += "是否同意发出请求?" + "\r\n";
            }
            catch (Exception e)
            {
                showAlert(941, "", "销户参数错误!", 1);
                return;
            }
            // Dialog 2606 comes back to onEvent, which calls reloadPageAgain. For page 2607 that
            // reload sends action 552 with fillFundDetailRequest.
            showAlert(2606, "销户确认信息", s, 0);
        }
    }

    /** fundcodeindex with jjdmindex fallback, plus CurrentSet and JJKYIndex. */
    private boolean parseFundCodeIndex(NetLinkSession rl)
    {
        // Prefers fundcodeindex and reads jjdmindex only when the first is -1 or missing. Used for
        // actions 355, 530 and 539.
        fundCodeIndex = rl.response.getInt("fundcodeindex", -1);
        if (fundCodeIndex <= -1)
        {
            fundCodeIndex = rl.response.getInt("jjdmindex", -1);
        }
        currentSetColumn = rl.response.getInt("CurrentSet", -1);
        countIndex = rl.response.getInt("JJKYIndex", -1);
        return parsePagedResponse(rl);
    }

    private boolean parseFundCompanyIndexes(NetLinkSession rl)
    {
        // Handles the action 536 reply for pages 4117 and 4375. confirmReservationCancel and
        // buildSerialRequest read dateIndex and contactIndex set here.
        companyNameIndex = rl.response.getInt("JJGSMC", -1);
        // JJGSDMINDEX is tried only when JJGSDM is absent.
        altKeyColumn = rl.response.getInt("JJGSDM", -1);
        if (altKeyColumn == -1)
        {
            altKeyColumn = rl.response.getInt("JJGSDMINDEX", -1);
        }
        stockIndex = rl.response.getInt("JJDMIndex", -1);
        // selectedRow is used as a column index. It holds the JJMCIndex column of this reply.
        selectedRow = rl.response.getInt("JJMCIndex", -1);
        dateIndex = rl.response.getInt("InitDateIndex", -1);
        contactIndex = rl.response.getInt("SerialNoIndex", -1);
        return parsePagedResponse(rl);
    }

    private boolean parseStockAccountIndexes(NetLinkSession rl)
    {
        // Handles the action 5218 reply. sortColumn receives the ykindex column, which
        // onBeforeLoad later restores from the footer for pages 2000-2499 and 3000-3499.
        stockIndex = rl.response.getInt("StockIndex", -1);
        accountIndex = rl.response.getInt("AccountIndex", -1);
        sortColumn = rl.response.getInt("ykindex", -1);
        // The footer is stored as "\r\nkey=value" lines so that getIntConfig can read
        // the indexes back later.
        viewState.footer = //
                "\r\nstockindex=" + stockIndex + //
                        "\r\naccountindex=" + accountIndex + //
                        "\r\nykindex=" + sortColumn + "\r\n";
        return parsePagedResponse(rl);
    }

    private boolean parseJjdmOnly(NetLinkSession rl)
    {
        // Handles actions 135, 136 and 652 (history pages). The footer keeps jjdmindex, which
        // onBeforeLoad reads back as stockIndex for pages 2500-2999.
        stockIndex = rl.response.getInt("jjdmindex", -1);
        viewState.footer = //
                "\r\njjdmindex=" + stockIndex + //
                        "\r\n";
        return parsePagedResponse(rl);
    }

    private boolean parseFundAccountIndexes(NetLinkSession rl)
    {
        // Handles action 194 (pages 2139 and 2142 before a submit). onBeforeLoad restores these
        // three footer keys for those two pages only.
        accountIndex = rl.response.getInt("fundaccountindex", -1);
        bankNameColumn = rl.response.getInt("banknameindex", -1);
        currencyCodeColumn = rl.response.getInt("currencycodeindex", -1);
        viewState.footer = //
                "\r\nfundaccountindex=" + accountIndex + //
                        "\r\nbanknameindex=" + bankNameColumn + //
                        "\r\ncurrencycodeindex=" + currencyCodeColumn + //
                        "\r\n";
        return parsePagedResponse(rl);
    }

    private boolean parseJjgsIndexes(NetLinkSession rl)
    {
        // Handles action 154 (pages 2526, 2530 and 4161). The footer keys are lower-case so
        // getIntConfig can look them up under the same names.
        altKeyColumn = rl.response.getInt("jjgsdm", -1);
        companyNameIndex = rl.response.getInt("jjgsmc", -1);
        viewState.footer = //
                "\r\njjgsdm=" + altKeyColumn + //
                        "\r\njjgsmc=" + companyNameIndex + //
                        "\r\n";
        return parsePagedResponse(rl);
    }

    private boolean parseJjgsAndJjdm(NetLinkSession rl)
    {
        // Handles action 616 for page 2603, keeping the company and fund-code columns.
        altKeyColumn = rl.response.getInt("jjgsdm", -1);
        stockIndex = rl.response.getInt("jjdmindex", -1);
        viewState.footer = //
                "\r\njjgsdm=" + altKeyColumn + //
                        "\r\njjdmindex=" + stockIndex + //
                        "\r\n";
        return parsePagedResponse(rl);
    }

    /** Reads the column indexes and also stores them in PARAM_TRADE_FUND_SHUOYING. */
    private boolean parseOrderIndexes(NetLinkSession rl)
    {
        // Handles the action 553 reply for the page 2607 list. The paged parse runs first, and its
        // result is returned after all indexes are read.
        boolean rc = parsePagedResponse(rl);
        sendSnIndex = rl.response.getInt("SendSnIndex", -1);
        // the plan's serial number, which the cancel (552, fillFundDetailRequest) sends as SENDSN
        dealNoIndex = sendSnIndex;
        serialNoIndex = rl.response.getInt("SnoIndex", -1);
        // FundCodeIndex takes precedence. jjdmindex is read only when FundCodeIndex is missing,
        // which is checked below after the other reads.
        stockIndex = rl.response.getInt("FundCodeIndex", -1);
        dateIndex = rl.response.getInt("OrderDateIndex", -1);
        altKeyColumn = rl.response.getInt("jjgsdm", -1);
        kgzqColumn = rl.response.getInt("kgzqindex", -1);
        kgrqColumn = rl.response.getInt("kgrqindex", -1);
        beginDateColumn = rl.response.getInt("begindateindex", -1);
        endDateColumn = rl.response.getInt("enddateindex", -1);
        periodIndex = rl.response.getInt("tzytindex", -1);
        amountIndex2 = rl.response.getInt("tzjeindex", -1);
        productTypeIndex = rl.response.getInt("producttypeindex", -1);
        if (stockIndex < 0)
        {
            stockIndex = rl.response.getInt("jjdmindex", -1);
        }
        // The footer keeps only the columns of the modify view. The config copy below adds send
        // and serial numbers, stock, date and product type.
        viewState.footer = //
                "\r\njjgsdm=" + altKeyColumn + //
                        "\r\nkgzqindex=" + kgzqColumn + //
                        "\r\nkgrqindex=" + kgrqColumn + //
                        "\r\nbegindateindex=" + beginDateColumn + //
                        "\r\nenddateindex=" + endDateColumn + //
                        "\r\ntzytindex=" + periodIndex + //
                        "\r\ntzjeindex=" + amountIndex2 + //
                        "\r\n";
        DataUtils.putConfigValue("PARAM_TRADE_FUND_SHUOYING", "" + //
                "\r\nsendsnindex=" + sendSnIndex + //
                "\r\nsnoindex=" + serialNoIndex + //
                "\r\nstockindex=" + stockIndex + //
                "\r\ndateindex=" + dateIndex + //
                "\r\njjgsdm=" + altKeyColumn + //
                "\r\nkgzqindex=" + kgzqColumn + //
                "\r\nkgrqindex=" + kgrqColumn + //
                "\r\nbegindateindex=" + beginDateColumn + //
                "\r\nenddateindex=" + endDateColumn + //
                "\r\ntzytindex=" + periodIndex + //
                "\r\ntzjeindex=" + amountIndex2 + //
                "\r\nproducttypeindex=" + productTypeIndex + //
                "\r\n");
        return rc;
    }

    private boolean parseContactIndex(NetLinkSession rl)
    {
        // Handles action 5215 for pages 20051 and 20052. The footer holds contactindex alone.
        contactIndex = rl.response.getInt("ContactIndex", -1);
        viewState.footer = //
                "\r\ncontactindex=" + contactIndex + //
                        "\r\n";
        return parsePagedResponse(rl);
    }

    /** Reads the column indexes of the response; which ones depends on the page id. */
    private boolean parseStockIndexes(NetLinkSession rl)
    {
        // Handles the query replies of most order pages. The order of the steps matters: the code
        // column is resolved first, then the common indexes, then the page-range block.
        AppController.hideSegmentIndex = rl.response.getInt("HideSegemntIndex", -1);
        // Fallback chain: StockIndex, then JJDMIndex, then stockcodeindex. Each is tried only
        // while the previous one gave -1.
        stockIndex = rl.response.getInt("StockIndex", -1);
        if (stockIndex == -1)
        {
            if (stockIndex == -1)
            {
                stockIndex = rl.response.getInt("JJDMIndex", -1);
            }
            if (stockIndex == -1)
            {
                stockIndex = rl.response.getInt("stockcodeindex", -1);
            }
        }
        // Action 356 (pages 4124 and 4126) keeps its current accountIndex. Every other action
        // overwrites it from AccountIndex.
        if (rl.action != 356)
        {
            if (stockIndex == -1)
            {
                stockIndex = rl.response.getInt("JJDMIndex", -1);
            }
            if (stockIndex == -1)
            {
                stockIndex = rl.response.getInt("stockcodeindex", -1);
            }
            accountIndex = rl.response.getInt("AccountIndex", -1);
        }
        contactIndex = rl.response.getInt("ContactIndex", -1);
        statusColumn = rl.response.getInt("DrawIndex", -1);
        dateIndex = rl.response.getInt("DateIndex", -1);
        // Pages 2000-2499 write the four cancel columns into the footer, and four display columns
        // into viewState.label as CRLF key=value lines.
        if (viewState.columnCount >= 2000 && viewState.columnCount < 2500)
        {
            viewState.footer = //
                    "\r\nstockindex=" + stockIndex + //
                            "\r\naccountindex=" + accountIndex + //
                            "\r\ncontactindex=" + contactIndex + //
                            "\r\ndrawindex=" + statusColumn + //
                            "\r\n";
            int stocknameindex = rl.response.getInt("stocknameindex", -1);
            int priceindex = rl.response.getInt("priceindex", -1);
            int buydirectionindex = rl.response.getInt("buydirectionindex", -1);
            int amountindex = rl.response.getInt("amountindex", -1);
            viewState.label = //
                    "\r\nstocknameindex=" + stocknameindex + //
                            "\r\npriceindex=" + priceindex + //
                            "\r\nbuydirectionindex=" + buydirectionindex + //
                            "\r\namountindex=" + amountindex;
        }
        else if ((viewState.columnCount >= 2500 && viewState.columnCount < 3000) || DataUtils.isSpecialCode(viewState.columnCount) || (viewState.columnCount >= 4354 && viewState.columnCount < 4371) || (viewState.columnCount >= 4611 && viewState.columnCount < 4630))
        {
            viewState.footer = "";
            if (stockIndex == -1)
            {
                stockIndex = rl.response.getInt("jjdmindex", -1);
            }
            viewState.footer += "\r\njjdmindex=" + stockIndex + "\r\n";
            if (selectedRow == -1)
            {
                selectedRow = rl.response.getInt("jjmcindex", -1);
            }
            viewState.footer += "\r\njjmcindex=" + selectedRow + "\r\n";
            if (altKeyColumn == -1)
            {
                altKeyColumn = rl.response.getInt("jjgsdm", -1);
            }
            // The jjgsdm line is appended to formInfo.footer, while the other lines go to
            // viewState.footer.
            formInfo.footer += "\r\njjgsdm=" + altKeyColumn + "\r\n";
            if (accountIndex == -1)
            {
                accountIndex = rl.response.getInt("jjaccountindex", -1);
            }
            viewState.footer += "\r\njjaccountindex=" + accountIndex + "\r\n";
            if (contactIndex == -1)
            {
                contactIndex = rl.response.getInt("contactindex", -1);
            }
            viewState.footer += "\r\ncontactindex=" + contactIndex + "\r\n";
            if (statusColumn == -1)
            {
                statusColumn = rl.response.getInt("drawindex", -1);
            }
            viewState.footer += "\r\ndrawindex=" + statusColumn + "\r\n";
            if (dateIndex == -1)
            {
                dateIndex = rl.response.getInt("dateindex", -1);
            }
            viewState.footer += "\r\ndateindex=" + dateIndex + "\r\n";
            if (amountIndex == -1)
            {
                amountIndex = rl.response.getInt("amountindex", -1);
            }
            viewState.footer += "\r\namountindex=" + amountIndex + "\r\n";
            if (currentSetColumn == -1)
            {
                currentSetColumn = rl.response.getInt("currentset", -1);
            }
            viewState.footer += "\r\ncurrentset=" + currentSetColumn + "\r\n";
            if (countIndex == -1)
            {
                countIndex = rl.response.getInt("jjkyindex", -1);
            }
            viewState.footer += "\r\njjkyindex=" + countIndex + "\r\n";
            if (priceIndex == -1)
            {
                priceIndex = rl.response.getInt("PriceIndex", -1);
            }
            viewState.footer += "\r\npriceindex=" + priceIndex + "\r\n";
            // Pages 2654 and 2656 under config.left 1600 or 1602 take marketColumn from
            // MarketIndex and store it under the accountTypeIndex key.
            if ((formInfo.columnCount == 2656 || formInfo.columnCount == 2654) && (AppController.config.left == 1600 || AppController.config.left == 1602))
            {
                marketColumn = rl.response.getInt("MarketIndex", -1);
                viewState.footer += "\r\naccountTypeIndex=" + marketColumn + "\r\n";

            }
            if (marketColumn == -1)
            {
                marketColumn = rl.response.getInt("MarketIndex", -1);
            }
        }
        else if (viewState.columnCount > 3000 && viewState.columnCount < 3500)
        {
            if (amountIndex == -1)
            {
                amountIndex = rl.response.getInt("amountindex", -1);
            }
            if (contractNoColumn == -1)
            {
                contractNoColumn = rl.response.getInt("contractnoindex", -1);
            }
            if (counterpartyIndex == -1)
            {
                counterpartyIndex = rl.response.getInt("seatnoindex", -1);
            }
        }
        return parsePagedResponse(rl);
    }

    /**
     * Loads the Grid and, for each row whose fund code has a nonzero value stored in
     * {@code PARAM_YIJIAN_ZHUHESHUJU}, keeps the smaller of that value and the row's own value;
     * the resulting "code,value;" pairs are stored back.
     */
    private boolean applyWeightedValues(NetLinkSession rl)
    {
        // Handles the action 611 reply sent by requestFundQuery. headerCount receives the KYIndex
        // column and sortRow the ExKeyIndex column.
        dealPriceIndex = rl.response.getInt("JJDMIndex", -1);
        headerCount = rl.response.getInt("KYIndex", -1);
        sortRow = rl.response.getInt("ExKeyIndex", -1);
        rl.response.getString("MaxCount");
        String sign = rl.response.getString("Grid");
        if (sign != null)
        {
            int lines = NetLinkSession.countChar(sign, 10);
            // Fewer than two lines means no data rows, so the stored pairs are left untouched.
            if (lines >= 2)
            {
                viewState.cells = NetLinkSession.splitLines(sign, lines);
                String blk = DataUtils.takeConfigValue("PARAM_YIJIAN_ZHUHESHUJU", false);
                String setting = "";
                // With no stored pairs, the grid loads unchanged.
                if (viewState.cells == null || viewState.cells.length <= 1 || DataUtils.isNullOrEmpty(blk))
                {
                    return true;
                }
                for (int r = 1; r < viewState.cells.length; r++)
                {
                    // Looks up the row's fund code in the stored "code,value;" text. With
                    // "A,5;B,3;" and code "A", i3 is 0 + 1 = 1, j3 is 3, and the number read is
                    // "5".
                    int i3 = blk.indexOf(viewState.cells[r][dealPriceIndex]) + viewState.cells[r][dealPriceIndex].length();
                    int j3 = blk.indexOf(";", i3);
                    try
                    {
                        if (i3 < 0)
                        {
                            continue;
                        }
                        // With stored 5 and row value 8, the row becomes "5.0", the smaller value
                        // as a float string, and "A,5.0;" is appended.
                        float f = Float.valueOf(blk.substring(i3 + 1, j3));
                        float f2 = Float.valueOf(viewState.cells[r][headerCount]);
                        // A zero on either side leaves the row unchanged and keeps it out of the
                        // new pairs.
                        if (f == 0 || f2 == 0)
                        {
                            continue;
                        }
                        viewState.cells[r][headerCount] = f > f2 ? f2 + "" : f + "";
                        setting += viewState.cells[r][dealPriceIndex] + "," + viewState.cells[r][headerCount] + ";";
                    }
                    catch (Exception e)
                    {
                    }
                }
                // Rows that were skipped or failed to parse are left out of the rewritten
                // PARAM_YIJIAN_ZHUHESHUJU.
                DataUtils.putConfigValue("PARAM_YIJIAN_ZHUHESHUJU", setting);
                return true;
            }
        }
        return true;
    }

    /**
     * Loads the Grid and appends the two columns "基金权重" and "基金金额" from
     * {@code PARAM_YIJIAN_QUANZHONGJINE}; sets {@link #isSelectable} unless
     * {@code PARAM_YIJIAN_XIANSHI} is "1120".
     */
    private boolean applyWeightTable(NetLinkSession rl)
    {
        // Reads the whole Grid, not one page, and the line count decides the table size.
        dealPriceIndex = rl.response.getInt("JJDMIndex", -1);
        rl.response.getString("MaxCount");
        String sign = rl.response.getString("Grid");
        if (sign == null)
        {
            return true;
        }
        String[][] t = NetLinkSession.splitLines(sign, NetLinkSession.countChar(sign, 10));
        if (t != null && t.length > 0 && t[0].length < 2)
        {
            // Fewer than two columns is treated as no data.
            t = null;
        }
        String tzsz = DataUtils.takeConfigValue("PARAM_YIJIAN_QUANZHONGJINE", false);
        String[] tszb = DataUtils.splitByChar(tzsz, ';');
        if (t != null && t.length > 1)
        {
            // Each row gets two extra cells. A 3x4 grid becomes 3x6, with the two new headers in
            // row 0.
            String[][] result = new String[t.length][t[0].length + 2];
            result[0][result[0].length - 2] = "基金权重";
            result[0][result[0].length - 1] = "基金金额";
            for (int i = 0; i < t.length; i++)
            {
                for (int j = 0; j < t[0].length; j++)
                {
                    result[i][j] = t[i][j];
                }
                if (i != 0)
                {
                    // Data row i takes its weight and amount from the (i-1)th ";"-separated pair,
                    // so pair "0.5,1000" fills row 1 with "0.5" and "1000".
                    String[] s3 = DataUtils.splitByChar(tszb[i - 1], ',');
                    result[i][result[0].length - 2] = s3[0];
                    result[i][result[0].length - 1] = s3[1];
                }
            }
            viewState.cells = result;
        }
        else
        {
            viewState.cells = t;
        }
        // Any PARAM_YIJIAN_XIANSHI value other than "1120", including empty, makes the table
        // selectable.
        if (!DataUtils.takeConfigValue("PARAM_YIJIAN_XIANSHI", true).equals("1120"))
        {
            isSelectable = true;
        }
        return true;
    }

	/**
	 * Query parameters for pages 2139 and 2142 when no submit is pending: the first 100 rows. With
	 * AppController.initialized the fields are sent one by one; otherwise they are packed into one
	 * HsString of CRLF key=value lines.
	 */
	private byte[] fillDefaultParams(com.torvivio.android.simple.app.NetLinkSession speedNetSession) {
		try {
			speedNetSession.refresh();
			speedNetSession.putParam("StartPos", "0");
			speedNetSession.putParam("MaxCount", "100");
			if (com.torvivio.android.simple.app.AppController.initialized)
			{
				speedNetSession.putParam("MONEYTYPE", "");
				speedNetSession.putParam("Direction", "");
			}
			else {
				String params = "\r\nFUNDACCOUNT=" + "" + "\r\nMONEYTYPE=" + "" + "\r\nDirection=" + ""+ "\r\n";
				speedNetSession.putParam("HsString", params);
			}
		} catch (Exception e) {
			com.torvivio.android.simple.tool.LogUtil.logError("error", com.torvivio.android.simple.tool.LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Fixed page size of 100 rows starting at formInfo.step. Used for pages 2106 and 3517-3523.
	 */
	private byte[] fillPagingParams(com.torvivio.android.simple.app.NetLinkSession speedNetSession) {
		try {
			speedNetSession.refresh();
			speedNetSession.putParam("StartPos", formInfo.step + "");
			speedNetSession.putParam("MaxCount", 100+"");
		} catch (Exception e) {
			com.torvivio.android.simple.tool.LogUtil.logError("error", com.torvivio.android.simple.tool.LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Submit parameters for the large page group whose confirm dialog sets pendingRefresh. The
	 * batch entry is ",account,contact;" from the selected row; account 123 with contact 45 gives
	 * ",123,45;".
	 */
	private byte[] fillBatchEntrustParams(com.torvivio.android.simple.app.NetLinkSession speedNetSession) {
		try {
			speedNetSession.refresh();
			speedNetSession.putParam("StartPos", formInfo.step + "");
			speedNetSession.putParam("MaxCount", pageSize + "");
			// A negative index or an out-of-range row throws here. The catch below logs it, so the
			// request goes out with paging only.
			String commBatchEntrustInfo = "," + formInfo.cells[formInfo.flags + 1][accountIndex] + ","
					+ formInfo.cells[formInfo.flags + 1][contactIndex] + ";";
			if (com.torvivio.android.simple.app.AppController.initialized)
			{
				speedNetSession.putParam("CommBatchEntrustInfo", commBatchEntrustInfo);
			}
			else{
				speedNetSession.putParam("Hsstring", commBatchEntrustInfo);
			}
		} catch (Exception e) {
			com.torvivio.android.simple.tool.LogUtil.logError("error", com.torvivio.android.simple.tool.LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Submit parameters for page 4694: only the selected row's contact id.
	 */
	private byte[] fillContactParams(com.torvivio.android.simple.app.NetLinkSession speedNetSession) {
		try {
			speedNetSession.refresh();
			speedNetSession.putParam("ContactID", formInfo.cells[formInfo.flags + 1][contactIndex]);
		} catch (Exception e) {
			com.torvivio.android.simple.tool.LogUtil.logError("error", com.torvivio.android.simple.tool.LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Submit parameters for pages 2519, 2522, 4124, 4126, 4155, 4156, 4358, 4362, 4616, 4619 and
	 * 13452. The HsString form also carries JJDJGSDM from altKeyColumn, which the field-by-field
	 * form does not.
	 */
	private byte[] fillEntrustQueryParams(com.torvivio.android.simple.app.NetLinkSession speedNetSession) {
		try {
			speedNetSession.refresh();
			if (com.torvivio.android.simple.app.AppController.initialized)
			{
				speedNetSession.putParam("ContactID", formInfo.cells[formInfo.flags + 1][contactIndex]);
				speedNetSession.putParam("FundAccount",  com.torvivio.android.simple.app.AppController.account.accountNo);
				speedNetSession.putParam("ENTRUSTDATE", formInfo.cells[formInfo.flags + 1][dateIndex]);
				speedNetSession.putParam("FUNDCODE", formInfo.cells[formInfo.flags + 1][stockIndex]);
			}
			else {
				String params = "\r\nContactID=" + formInfo.cells[formInfo.flags + 1][contactIndex] + "\r\nFundAccount="
						+ com.torvivio.android.simple.app.AppController.account.accountNo + "\r\nENTRUSTDATE=" + formInfo.cells[formInfo.flags + 1][dateIndex] + "\r\nFUNDCODE="
						+ formInfo.cells[formInfo.flags + 1][stockIndex] + "\r\nJJDJGSDM=" + formInfo.cells[formInfo.flags + 1][altKeyColumn] + "\r\n";
				speedNetSession.putParam("Hsstring", params);
			}
		} catch (Exception e) {
			com.torvivio.android.simple.tool.LogUtil.logError("error", com.torvivio.android.simple.tool.LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Page 2132 and, when tradeMode is not 0, page 4018. Page 4018 takes its credentials from
	 * pendingSession and its bank code from creditBankCodes; other pages use account and
	 * bankCodes.
	 */
	private byte[] fillAccountParams(com.torvivio.android.simple.app.NetLinkSession speedNetSession) {
		try {
			speedNetSession.refresh();
			speedNetSession.putParam("YybCode",  formInfo.columnCount == 4018 ? com.torvivio.android.simple.app.AppController.pendingSession.code : com.torvivio.android.simple.app.AppController.account.code);
			speedNetSession.putParam("account",  formInfo.columnCount == 4018 ? com.torvivio.android.simple.app.AppController.pendingSession.accountNo : com.torvivio.android.simple.app.AppController.account.accountNo);
			speedNetSession.putParam("accounttype",  formInfo.columnCount == 4018 ? com.torvivio.android.simple.app.AppController.pendingSession.accountType : com.torvivio.android.simple.app.AppController.account.accountType);
			speedNetSession.putParam("password",  formInfo.columnCount == 4018 ? com.torvivio.android.simple.app.AppController.pendingSession.password : com.torvivio.android.simple.app.AppController.account.password);
			speedNetSession.putParam("StartPos", formInfo.step + "");
			speedNetSession.putParam("MaxCount", pageSize + "");
			// BankIndent falls back to "0" when the list of bank codes is null or empty.
			String bankno = "0";
			if (appState.bankCodes != null && appState.bankCodes.length > 0) {
				bankno = appState.bankCodes[0];
			}
			if (formInfo.columnCount == 4018)
			{
				bankno = "0";
				if (appState.creditBankCodes != null && appState.creditBankCodes.length > 0) {
					bankno = appState.creditBankCodes[0];
				}
			}
			speedNetSession.putParam("BankIndent", bankno);
			speedNetSession.putParam("BankPassword", "");
			speedNetSession.putParam("FetchPassword", "");
		} catch (Exception e) {
			com.torvivio.android.simple.tool.LogUtil.logError("error", com.torvivio.android.simple.tool.LogUtil.getStackTrace(e));
		}
		return null;
	}
	/**
	 * Handles action 7106, the page 4095 priority submit. A non-empty error opens dialog 937,
	 * whose confirmation reloads page 4095 through prepareSubmit.
	 */
	private boolean showQueryNotice(com.torvivio.android.simple.app.NetLinkSession speedNetSession) {
		if (speedNetSession.errorMessage != null && !speedNetSession.errorMessage.equals("")) {
			showDialog(937, "", speedNetSession.errorMessage, 1);
		}
		return true;
	}
	/**
	 * Handles action 7105 for page 4095. The three columns found here become the sortable choices.
	 */
	private boolean readContactAndDateIndexes(com.torvivio.android.simple.app.NetLinkSession speedNetSession) {
		contactIndex = speedNetSession.response.getInt("ContactIndex", -1);
		dateIndex = speedNetSession.response.getInt("DateIndex", -1);
		priorIndex = speedNetSession.response.getInt("PriorIndex", -1);
		parseGridResponse(speedNetSession);

		// sortableColumns gets one {header, column, sort code} triple for each column. The sort
		// codes are 1 for priority, 2 for contact and 3 for date, and all three columns must
		// exist.
		if (formInfo.cells != null && contactIndex > -1 && dateIndex > -1 && priorIndex > -1) {
			sortableColumns = new String[3][3];
			sortableColumns[0][0] = formInfo.cells[0][priorIndex];
			sortableColumns[0][1] = "" + priorIndex;
			sortableColumns[0][2] = "" + 1;
			sortableColumns[1][0] = formInfo.cells[0][contactIndex];
			sortableColumns[1][1] = "" + contactIndex;
			sortableColumns[1][2] = "" + 2;
			sortableColumns[2][0] = formInfo.cells[0][dateIndex];
			sortableColumns[2][1] = "" + dateIndex;
			sortableColumns[2][2] = "" + 3;
		}
		return true;
	}

	private boolean readFundGrid(com.torvivio.android.simple.app.NetLinkSession speedNetSession) {
		// JJDMIndex is preferred over FundCodeIndex. If Grid is empty, the previous
		// formInfo.cells is kept rather than cleared.
		fundCodeIndex = speedNetSession.response.getInt("JJDMIndex", -1);
		if (fundCodeIndex == -1)
			fundCodeIndex = speedNetSession.response.getInt("FundCodeIndex", -1);
		// MaxCount from the reply is used as the row count, so the Grid is not counted here.
		int rows = speedNetSession.response.getInt("MaxCount");
		String grid = speedNetSession.response.getString("Grid");
		if (!com.torvivio.android.simple.app.DataUtils.isNullOrEmpty(grid)) {
			formInfo.cells = com.torvivio.android.simple.app.NetLinkSession.splitLines(grid, rows);
		}
		return true;
	}

	/**
	 * Handles action 5216 for page 20050. dispatchAction reads the five columns set here when a
	 * row is opened.
	 */
	private boolean readYieldGrid(com.torvivio.android.simple.app.NetLinkSession speedNetSession) {
		fundCodeIndex = speedNetSession.response.getInt("JJDMIndex", -1);
		fundNameIndex2 = speedNetSession.response.getInt("JJMCIndex", -1);
		dateIndex = speedNetSession.response.getInt("EndDateIndex", -1);
		interPriceIndex = speedNetSession.response.getInt("YieldIndex", -1);
		priceIndex = speedNetSession.response.getInt("PriceIndex", -1);
		int count = speedNetSession.response.getInt("MaxCount");
		if (count > 0) {
			String data = speedNetSession.response.getString("Grid");
			if (data != null) {
				// Rows are counted by carriage returns (13), not line feeds.
				int total = com.torvivio.android.simple.app.NetLinkSession.countChar(data, 13);
				formInfo.cells = com.torvivio.android.simple.app.NetLinkSession.splitLines(data, total);
			}
		}
		return true;
	}

	/**
	 * Handles actions 370 and 371. Returns false on an empty Grid, and then cells and the three
	 * indexes keep their earlier values.
	 */
	private boolean readSerialGrid(com.torvivio.android.simple.app.NetLinkSession speedNetSession) {
		speedNetSession.response.getInt("MaxCount");

		String grid = speedNetSession.response.getString("Grid");
		if (!com.torvivio.android.simple.app.DataUtils.isNullOrEmpty(grid)) {
			int rows = com.torvivio.android.simple.app.NetLinkSession.countChar(grid, 10);
			formInfo.cells = com.torvivio.android.simple.app.NetLinkSession.splitLines(grid, rows);
			dateIndex = speedNetSession.response.getInt("DateIndex", -1);
			serialNoIndex = speedNetSession.response.getInt("SerialNoIndex", -1);
			accountIndex = speedNetSession.response.getInt("ZJAccountIndex", -1);
			return true;
		}
		return false;
	}

	/**
	 * action is the page id passed by buildPacket. Page 3508 leaves out identity_type and
	 * WTAccount, while pages 3510-3512 send both as empty.
	 */
	private byte[] fillStockParams(com.torvivio.android.simple.app.NetLinkSession speedNetSession, int action) {
		try {
			speedNetSession.refresh();
			speedNetSession.putParam("StockCode", "");
			if (action != 3508) {
				speedNetSession.putParam("identity_type", "");
				speedNetSession.putParam("WTAccount", "");
			}
			speedNetSession.putParam("StartPos", formInfo.step + "");
			speedNetSession.putParam("MaxCount", pageSize + "");
		} catch (Exception e) {
			com.torvivio.android.simple.tool.LogUtil.logError("error", com.torvivio.android.simple.tool.LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Query for page 4007: account from pendingSession, with direction "1".
	 */
	private byte[] fillDirectionParams(com.torvivio.android.simple.app.NetLinkSession speedNetSession) {
		try {
			speedNetSession.refresh();
			speedNetSession.putParam("account", com.torvivio.android.simple.app.AppController.pendingSession.accountNo);
			speedNetSession.putParam("StartPos", formInfo.step + "");
			speedNetSession.putParam("MaxCount", pageSize + "");
			speedNetSession.putParam("direction", "1");
		} catch (Exception e) {
			com.torvivio.android.simple.tool.LogUtil.logError("error", com.torvivio.android.simple.tool.LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Query for page 4028 when no submit is pending and the page is paged by account.
	 */
	private byte[] fillAccountPage(com.torvivio.android.simple.app.NetLinkSession speedNetSession) {
		try {
			speedNetSession.refresh();
			speedNetSession.putParam("account", com.torvivio.android.simple.app.AppController.pendingSession.accountNo);
			speedNetSession.putParam("StartPos", formInfo.step + "");
			speedNetSession.putParam("MaxCount", pageSize + "");
		} catch (Exception e) {
			com.torvivio.android.simple.tool.LogUtil.logError("error", com.torvivio.android.simple.tool.LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Handles action 404 (pages 4007 and 4010). stockIndex is not read here, so the footer records
	 * whatever value it already has.
	 */
	private boolean readDrawStatusIndexes(com.torvivio.android.simple.app.NetLinkSession speedNetSession) {
		accountIndex = speedNetSession.response.getInt("AccountIndex", -1);
		contactIndex = speedNetSession.response.getInt("ContactIndex", -1);
		statusColumn = speedNetSession.response.getInt("DrawIndex", -1);
		// These CRLF key=value summaries are stored in formInfo for other readers, so their key
		// names and order must stay as they are.
		formInfo.footer = "\r\nstockindex=" + stockIndex + "\r\naccountindex=" + accountIndex + "\r\ncontactindex=" + contactIndex + "\r\ndrawindex="
				+ statusColumn + "\r\ncontactindex=" + contactIndex + "\r\n";
		int stockNameIndex = speedNetSession.response.getInt("stocknameindex", -1);
		int priceIndex = speedNetSession.response.getInt("priceindex", -1);
		int directionIndex = speedNetSession.response.getInt("buydirectionindex", -1);
		int amountIndex = speedNetSession.response.getInt("amountindex", -1);
		formInfo.label = "\r\nstocknameindex=" + stockNameIndex + "\r\npriceindex=" + priceIndex + "\r\nbuydirectionindex=" + directionIndex
				+ "\r\namountindex=" + amountIndex;
		boolean b = parseGridResponse(speedNetSession);
		// statusColumn must be above 0 and inside the header width, so column 0 is never relabelled.
		// The loop starts at row 0, but a header cell changes only if it reads "0" or "1".
		if (formInfo.cells != null && formInfo.cells[0] != null && statusColumn > 0 && statusColumn < formInfo.cells[0].length) {
			for (int i = 0; i < formInfo.cells.length; i++) {
				if (formInfo.cells[i][statusColumn].equals("0")) {
					formInfo.cells[i][statusColumn] = "不可撤";
				} else if (formInfo.cells[i][statusColumn].equals("1")) {
					formInfo.cells[i][statusColumn] = "可撤";
				}

			}
		}
		return b;
	}
	/**
	 * Handles actions 413 and 420. The PriceIndex and MarketIndex reads do not change any field.
	 */
	private boolean readAmountIndexes(com.torvivio.android.simple.app.NetLinkSession speedNetSession) {
		statusColumn = speedNetSession.response.getInt("DrawIndex", -1);
		contactIndex = speedNetSession.response.getInt("ContactIndex", -1);
		accountIndex = speedNetSession.response.getInt("AccountIndex", -1);
		speedNetSession.response.getInt("PriceIndex", -1);
		amountIndex = speedNetSession.response.getInt("AmountIndex", -1);
		speedNetSession.response.getInt("MarketIndex", -1);
		boolean b = parseGridResponse(speedNetSession);

		return b;
	}
	/**
	 * The catch keeps a failed lookup from stopping the grid parse. Fields already set keep their
	 * values.
	 */
	private boolean readStockIndexes(com.torvivio.android.simple.app.NetLinkSession speedNetSession) {
		try {
			stockIndex = speedNetSession.response.getInt("stockcodeindex", -1);
			// stockcodeindex is preferred and stockindex is the fallback. kyindex likewise falls
			// back to debitamountindex.
			if (stockIndex < 0) {
				stockIndex = speedNetSession.response.getInt("stockindex", -1);
			}
			amountIndex = speedNetSession.response.getInt("kyindex", -1);
			if (amountIndex < 0) {
				amountIndex = speedNetSession.response.getInt("debitamountindex", -1);
			}
		} catch (Exception e) {
		}

		return parseGridResponse(speedNetSession);
	}

	/**
	 * Query for pages 4012 and 4059, paged by the pendingSession account.
	 */
	private byte[] fillAccountPageRequest(com.torvivio.android.simple.app.NetLinkSession speedNetSession) {
		try {
			speedNetSession.refresh();
			speedNetSession.putParam("account", com.torvivio.android.simple.app.AppController.pendingSession.accountNo);
			speedNetSession.putParam("StartPos", formInfo.step + "");
			speedNetSession.putParam("MaxCount", pageSize + "");
		} catch (Exception e) {
			com.torvivio.android.simple.tool.LogUtil.logError("error", com.torvivio.android.simple.tool.LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Handles actions 406, 442 and 462. Each field is filled only while it is -1.
	 */
	private boolean readCreditIndexes(com.torvivio.android.simple.app.NetLinkSession speedNetSession) {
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
	/**
	 * Submit for pages 4007, 4010 and 4028. Under config.left 1600 or 1602 the account comes from
	 * the selected row and a CommBatchEntrustInfo line is added; otherwise the account comes from
	 * pendingSession.
	 */
	private byte[] fillContactAccountParams(com.torvivio.android.simple.app.NetLinkSession speedNetSession) {
		try {
			speedNetSession.refresh();
			if (com.torvivio.android.simple.app.AppController.config.left == 1600 || com.torvivio.android.simple.app.AppController.config.left == 1602) {
				speedNetSession.putParam("account", formInfo.cells[formInfo.flags + 1][accountIndex]);
			} else {
				speedNetSession.putParam("account", com.torvivio.android.simple.app.AppController.pendingSession.accountNo);
			}

			speedNetSession.putParam("contactid", formInfo.cells[formInfo.flags + 1][contactIndex]);
			if (com.torvivio.android.simple.app.AppController.config.left == 1600 || com.torvivio.android.simple.app.AppController.config.left == 1602) {
				speedNetSession.putParam("CommBatchEntrustInfo", "," + formInfo.cells[formInfo.flags + 1][accountIndex] + ","
						+ formInfo.cells[formInfo.flags + 1][contactIndex] + ";\r\n");
			}
		} catch (Exception e) {
			com.torvivio.android.simple.tool.LogUtil.logError("error", com.torvivio.android.simple.tool.LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Pages 4061-4063: the first 100 rows for the logged-in account. Action 456 (page 4063) also
	 * sends three empty filter fields.
	 */
	private byte[] fillAccountStockParams(com.torvivio.android.simple.app.NetLinkSession speedNetSession) {
		try {
			speedNetSession.refresh();
			speedNetSession.putParam("StartPos", "0");
			speedNetSession.putParam("MaxCount", "100");
			speedNetSession.putParam("Account", com.torvivio.android.simple.app.AppController.account.accountNo);
			if (speedNetSession.action == 456) {
				speedNetSession.putParam("StockCode", "");
				speedNetSession.putParam("WTACCOUNT", "");
				speedNetSession.putParam("WTACCOUNTTYPE", "");
			}

		} catch (Exception e) {
			com.torvivio.android.simple.tool.LogUtil.logError("error", com.torvivio.android.simple.tool.LogUtil.getStackTrace(e));
		}
		return null;
	}
	/**
	 * Handles action 20271 (page 10422). The grid is parsed after the five index fields are read.
	 */
	private void readIndexParams(com.torvivio.android.simple.app.NetLinkSession speedNetSession) {
		indexIdColumn = speedNetSession.response.getInt("index_id", -1);
		param6Column = speedNetSession.response.getInt("index_p6", -1);
		param1Column = speedNetSession.response.getInt("index_p1", -1);
		param2Column = speedNetSession.response.getInt("index_p2", -1);
		param3Column = speedNetSession.response.getInt("index_p3", -1);
		parseGridResponse(speedNetSession);
	}

	/**
	 * action is the page id passed by buildPacket, not the session action. Page 3503 sends
	 * Direction "0" under config.left 1600 or 1602, and page 3509 sends Direction "1" only under
	 * 1600.
	 */
	private byte[] fillOrderTypeParams(com.torvivio.android.simple.app.NetLinkSession speedNetSession, int action) {
		try {
			speedNetSession.refresh();
			speedNetSession.putParam("StartPos", formInfo.step + "");
			speedNetSession.putParam("MaxCount", pageSize + "");
			switch (action) {
			case 3516:
				speedNetSession.putParam("WTACCOUNT", "");
				speedNetSession.putParam("WTACCOUNTTYPE", "");
				break;

			case 3503:
				if (com.torvivio.android.simple.app.AppController.config.left == 1600 || com.torvivio.android.simple.app.AppController.config.left == 1602) {
					speedNetSession.putParam("Direction", "0");
				}
				break;

			case 3509:
				if (com.torvivio.android.simple.app.AppController.config.left == 1600) {
					speedNetSession.putParam("Direction", "1");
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
	 * Copies the code and name of the selected row into stockCode and stockName. Both indexes must
	 * be non-negative and below the header width minus one, so the last column is never read.
	 */
	private void selectRowValues(int idx, int nameIndex) {
		if (idx < formInfo.cells[0].length - 1 && idx >= 0) {
			// With a header 4 cells wide, idx may be 0, 1 or 2. An idx out of range leaves
			// stockCode and stockName as they were.
			String code = formInfo.cells[formInfo.flags + 1][idx];
			String name = "";
			if (nameIndex >= 0 && nameIndex < formInfo.cells[0].length - 1) {
				name = formInfo.cells[formInfo.flags + 1][nameIndex];
			}
			if (!com.torvivio.android.simple.app.DataUtils.isNullOrEmpty(code)) {
				com.torvivio.android.simple.app.DataUtils.isNullOrEmpty(name);
			}
			// A non-empty code replaces stockCode and clears stockName when no name is present. A
			// name on its own can still replace stockName.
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

	/**
	 * Submit parameters for pages 2654 and 2656. Each field is sent only when its column is
	 * non-negative and inside the header width.
	 */
	public byte[] fillRowParams(com.torvivio.android.simple.app.NetLinkSession speedNetSession) {
		try {
			speedNetSession.refresh();
			if (formInfo.cells != null && formInfo.cells.length > 0) {
				if (formInfo.cells[0].length > stockIndex && stockIndex > -1) {
					speedNetSession.putParam("StockCode", formInfo.cells[formInfo.flags + 1][stockIndex]);
				}
				if (formInfo.cells[0].length > contactIndex && contactIndex > -1) {
					speedNetSession.putParam("ContactID", formInfo.cells[formInfo.flags + 1][contactIndex]);
				}
				if (formInfo.cells[0].length > marketColumn && marketColumn > -1) {
					speedNetSession.putParam("WTACCOUNTTYPE", formInfo.cells[formInfo.flags + 1][marketColumn]);
				}
			}
		} catch (Exception e) {
			com.torvivio.android.simple.tool.LogUtil.logError("error", com.torvivio.android.simple.tool.LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Query for page 2656. It sends the same fields as fillSellQueryParams, including Direction
	 * "0".
	 */
	public byte[] fillBuyQueryParams(com.torvivio.android.simple.app.NetLinkSession speedNetSession) {
		try {
			speedNetSession.refresh();
			speedNetSession.putParam("WTAccountType", "");
			speedNetSession.putParam("WTAccount", "");
			speedNetSession.putParam("StockCode", "");
			speedNetSession.putParam("Direction", "0");
			speedNetSession.putParam("StartPos", formInfo.step + "");
			speedNetSession.putParam("MaxCount", pageSize + "");
		} catch (Exception e) {
			com.torvivio.android.simple.tool.LogUtil.logError("error", com.torvivio.android.simple.tool.LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Query for page 2654 whether or not config.left is 1600 or 1602.
	 */
	public byte[] fillSellQueryParams(com.torvivio.android.simple.app.NetLinkSession speedNetSession) {
		try {
			speedNetSession.refresh();
			speedNetSession.putParam("WTAccountType", "");
			speedNetSession.putParam("WTAccount", "");
			speedNetSession.putParam("StockCode", "");
			speedNetSession.putParam("Direction", "0");
			speedNetSession.putParam("StartPos", formInfo.step + "");
			speedNetSession.putParam("MaxCount", pageSize + "");
		} catch (Exception e) {
			com.torvivio.android.simple.tool.LogUtil.logError("error", com.torvivio.android.simple.tool.LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Submit for page 2654 under config.left 1600 or 1602. A -1 index throws, and the catch logs
	 * it.
	 */
	public byte[] fillRowDetailParams(com.torvivio.android.simple.app.NetLinkSession speedNetSession) {
		try {
			speedNetSession.refresh();
			speedNetSession.putParam("ContactID", formInfo.cells[formInfo.flags + 1][contactIndex]);
			speedNetSession.putParam("FundAccount", formInfo.cells[formInfo.flags + 1][accountIndex]);
			speedNetSession.putParam("FundCode", formInfo.cells[formInfo.flags + 1][stockIndex]);
			speedNetSession.putParam("WTAccountType", formInfo.cells[formInfo.flags + 1][marketColumn]);
		} catch (Exception e) {
			com.torvivio.android.simple.tool.LogUtil.logError("error", com.torvivio.android.simple.tool.LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Query for pages 2622, 2624, 2625, 3504 and 4654-4656 when no submit is pending.
	 */
	public byte[] fillHoldingQueryParams(com.torvivio.android.simple.app.NetLinkSession speedNetSession) {
		try {
			speedNetSession.refresh();
			speedNetSession.putParam("StartPos", formInfo.step + "");
			speedNetSession.putParam("MaxCount", pageSize + "");
			speedNetSession.putParam("Account", com.torvivio.android.simple.app.AppController.account.accountNo);
			speedNetSession.putParam("WTAccountType", "");
			speedNetSession.putParam("WTAccount", "");
			speedNetSession.putParam("StockCode", "");
		} catch (Exception e) {
			com.torvivio.android.simple.tool.LogUtil.logError("error", com.torvivio.android.simple.tool.LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Submit variant for the same pages, sent while pendingRefresh is set.
	 */
	public byte[] fillContactQueryParams(com.torvivio.android.simple.app.NetLinkSession speedNetSession) {
		try {
			speedNetSession.refresh();
			speedNetSession.putParam("StartPos", formInfo.step + "");
			speedNetSession.putParam("MaxCount", pageSize + "");
			speedNetSession.putParam("Account", com.torvivio.android.simple.app.AppController.account.accountNo);
			speedNetSession.putParam("WTAccountType", "");
			speedNetSession.putParam("StockCode", "");
			speedNetSession.putParam("ContactID", "");
		} catch (Exception e) {
			com.torvivio.android.simple.tool.LogUtil.logError("error", com.torvivio.android.simple.tool.LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Pages 2623 and 2626. formInfo.subtitle and caption are sent as BeginDate and EndDate, and
	 * action 634 (page 2626) leaves out Account.
	 */
	public byte[] fillDateRangeParams(com.torvivio.android.simple.app.NetLinkSession speedNetSession) {
		try {
			speedNetSession.refresh();
			speedNetSession.putParam("StartPos", formInfo.step + "");
			speedNetSession.putParam("MaxCount", pageSize + "");
			if (speedNetSession.action != 2626) {
				speedNetSession.putParam("Account", com.torvivio.android.simple.app.AppController.account.accountNo);
			}
			speedNetSession.putParam("WTAccountType", "");
			speedNetSession.putParam("WTAccount", "");
			speedNetSession.putParam("StockCode", "");
			speedNetSession.putParam("BeginDate", formInfo.subtitle);
			speedNetSession.putParam("EndDate", formInfo.caption);
		} catch (Exception e) {
			com.torvivio.android.simple.tool.LogUtil.logError("error", com.torvivio.android.simple.tool.LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Credit history pages. Action 445 leaves out the pendingSession account, and every other
	 * action sends it.
	 */
	public byte[] fillHistoryParams(com.torvivio.android.simple.app.NetLinkSession speedNetSession) {
		try {
			speedNetSession.refresh();

			if (speedNetSession.action != 445) {
				speedNetSession.putParam("account", com.torvivio.android.simple.app.AppController.pendingSession.accountNo);
			}
			speedNetSession.putParam("StartPos", formInfo.step + "");
			speedNetSession.putParam("MaxCount", pageSize + "");
			speedNetSession.putParam("BeginDate", formInfo.subtitle);
			speedNetSession.putParam("EndDate", formInfo.caption);
		} catch (Exception e) {
			com.torvivio.android.simple.tool.LogUtil.logError("error", com.torvivio.android.simple.tool.LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Page 4102. Actions 570 and 571 add paging, and every action sends empty FUNDCODE and
	 * JJDJGSDM.
	 */
	public byte[] fillFundParams(com.torvivio.android.simple.app.NetLinkSession speedNetSession) {
		try {
			speedNetSession.refresh();
			switch (speedNetSession.action) {
			case 570:
			case 571:
				speedNetSession.putParam("StartPos", formInfo.step + "");
				speedNetSession.putParam("MaxCount", pageSize + "");
				break;

			default:
				break;
			}
			speedNetSession.putParam("FUNDCODE", "");
			speedNetSession.putParam("JJDJGSDM", "");
		} catch (Exception e) {
			com.torvivio.android.simple.tool.LogUtil.logError("error", com.torvivio.android.simple.tool.LogUtil.getStackTrace(e));
		}
		return null;
	}

   /**
    * Query for the page 2607 list (action 553), with every filter field left empty.
    */
   public byte[] fillFundListRequest(final NetLinkSession link) {
      try {
         link.refresh();
         link.putParam("FUNDACCOUNT", "");
         link.putParam("FUNDCODE", "");
         link.putParam("JJDJGSDM", "");
         link.putParam("JJTADM", "");
         // StartPos and MaxCount page the query: starting at formInfo.step with pageSize
         // rows per request.
         link.putParam("StartPos", new StringBuilder(String.valueOf(formInfo.step)).toString());
         link.putParam("MaxCount", new StringBuilder(String.valueOf(this.pageSize)).toString());
      }
      catch (Exception exception) {
         LogUtil.logError("error", LogUtil.getStackTrace(exception));
      }
      return null;
   }

   /**
    * Submit for page 2607 (action 552), built from the selected plan row.
    */
   public byte[] fillFundDetailRequest(final NetLinkSession link) {
      try {
         link.refresh();
         link.putParam("FUNDACCOUNT", AppController.account.fundAccount);
         // With fundQueryMode 0, ENTRUSTDATE and SNO go out empty and ProductType comes from
         // directionIndex. Any other mode fills date and serial number from the row.
         if (AppController.config.fundQueryMode == 0) {
            link.putParam("JJDJGSDM", formInfo.cells[formInfo.flags + 1][this.altKeyColumn]);
            link.putParam("SENDSN", formInfo.cells[formInfo.flags + 1][this.dealNoIndex]);
            link.putParam("FUNDCODE", formInfo.cells[formInfo.flags + 1][this.stockIndex]);
            link.putParam("ENTRUSTDATE", "");
            link.putParam("SNO", "");
            link.putParam("ProductType", formInfo.cells[formInfo.flags + 1][this.directionIndex]);
         }
         else {
            link.putParam("JJDJGSDM", formInfo.cells[formInfo.flags + 1][this.altKeyColumn]);
            link.putParam("SENDSN", formInfo.cells[formInfo.flags + 1][this.dealNoIndex]);
            link.putParam("FUNDCODE", formInfo.cells[formInfo.flags + 1][this.stockIndex]);
            link.putParam("ENTRUSTDATE", formInfo.cells[formInfo.flags + 1][this.dateIndex]);
            link.putParam("SNO", formInfo.cells[formInfo.flags + 1][this.serialNoIndex]);
         }
      }
      catch (Exception exception) {
         LogUtil.logError("error", LogUtil.getStackTrace(exception));
      }
      return null;
   }

   /**
    * Pages 2137 and 2141. config.left 2000-2002 adds fundaccount " " (one space), 2800 also sends
    * BeginDate and EndDate "0", and other values send paging only.
    */
   public byte[] fillFundStatusRequest(final NetLinkSession link) {
      try {
         link.refresh();
         link.putParam("StartPos", new StringBuilder(String.valueOf(formInfo.step)).toString());
         link.putParam("MaxCount", new StringBuilder(String.valueOf(this.pageSize)).toString());
         switch (AppController.config.left) {
            case 2000:
            case 2001:
            case 2002: {
               link.putParam("fundaccount", " ");
               break;
            }
            case 2800: {
               link.putParam("fundaccount", " ");
               link.putParam("BeginDate", "0");
               link.putParam("EndDate", "0");
               break;
            }
         }
      }
      catch (Exception exception) {
         LogUtil.logError("error", LogUtil.getStackTrace(exception));
      }
      return null;
   }

   /**
    * Handles actions 671-673 (pages 4267-4269). MaxCount is the row count, and the indexes are
    * read only when at least one row was split.
    */
   public boolean loadOrderGrid(final NetLinkSession link) {
      boolean b = false;
      final int max_count = link.response.getInt("MaxCount");
      if (max_count > 0) {
         final String grid_data = link.response.getString("Grid");
         if (!DataUtils.isNullOrEmpty(grid_data)) {
            formInfo.cells = NetLinkSession.splitLines(grid_data, max_count);
            if (formInfo.cells != null && formInfo.cells.length > 0) {
               this.accountIndex = link.response.getInt("AccountIndex", -1);
               // dateIndex2 takes the marketindex column. dispatchAction writes its value as
               // PARAM_JIJIN_JIAOYILEBEI.
               this.dateIndex2 = link.response.getInt("marketindex", -1);
               this.fundCodeIndex = link.response.getInt("stockcodeindex", -1);
               this.fundNameIndex2 = link.response.getInt("stocknameindex", -1);
               this.companyCodeIndex = link.response.getInt("compcodeindex", -1);
               this.companyNameIndex = link.response.getInt("compnameindex", -1);
               this.amountIndex = link.response.getInt("proamountindex", -1);
               b = true;
            }
         }
      }
      return b;
   }

   @Override
   public boolean updateSelectedRow() {
      // Needs a data row and flags below length-1, so row flags+1 exists. Otherwise nothing
      // changes and true is still returned.
      if (formInfo.cells != null && formInfo.cells.length > 1 && formInfo.flags < formInfo.cells.length - 1) {
         // Fund-list pages read code and name from the fund columns. Other pages use stockIndex
         // and the column held in selectedRow.
         if (formInfo.columnCount == 4127 || formInfo.columnCount == 2534 || formInfo.columnCount == 2535 || formInfo.columnCount == 4125
               || formInfo.columnCount == 4267 || formInfo.columnCount == 4268 || formInfo.columnCount == 4269 || formInfo.columnCount == 4113
               || formInfo.columnCount == 2670 || formInfo.columnCount == 4131 || formInfo.columnCount == 4132 || formInfo.columnCount == 4383
               || formInfo.columnCount == 4384 || formInfo.columnCount == 20050 || formInfo.columnCount == 20053) {
            this.selectRowValues(this.fundCodeIndex, this.fundNameIndex2);
         }
         else {
            this.selectRowValues(this.stockIndex, this.selectedRow);
         }
      }
      return true;
   }

   /**
    * Handles action 541. The fund code falls back from JJDMIndex to FundCodeIndex, and rows are
    * counted by carriage returns.
    */
   public boolean loadQueryIndexes(final NetLinkSession link) {
      this.fundCodeIndex = link.response.getInt("JJDMIndex", -1);
      if (this.fundCodeIndex == -1) {
         this.fundCodeIndex = link.response.getInt("FundCodeIndex", -1);
      }
      this.fundNameIndex2 = link.response.getInt("JJMCIndex", -1);
      this.fundTypeIndex = link.response.getInt("StateIndex", -1);
      link.response.getInt("MaxCount");
      final String grid_data = link.response.getString("Grid");
      if (grid_data != null) {
         final int i = NetLinkSession.countChar(grid_data, 13);
         formInfo.cells = NetLinkSession.splitLines(grid_data, i);
      }
      return true;
   }

   /**
    * Shared handler for many query actions. The table is replaced only when MaxCount is positive
    * and a Grid is present.
    */
   public boolean loadGridIfAny(final NetLinkSession link) {
      final int max_count = link.response.getInt("MaxCount");
      if (max_count > 0) {
         final String grid_data = link.response.getString("Grid");
         if (grid_data != null) {
            final int i = NetLinkSession.countChar(grid_data, 13);
            formInfo.cells = NetLinkSession.splitLines(grid_data, i);
         }
      }
      return true;
   }

   @Override
   public void onBeforeLoad() {
      // Clears the loading flag so that the setBusy calls below, and those of onShow, are not
      // stopped by the isLoading guard.
      super.isLoading = false;
      // Restores column indexes from the footer written by the parsers. The key set depends on the
      // page range: cancel keys for 2000-2499 and 3000-3499, fund keys for 2500-2999.
      if (formInfo.columnCount >= 2000 && formInfo.columnCount < 2500 || formInfo.columnCount >= 3000 && formInfo.columnCount < 3500) {
         if (formInfo.columnCount == 2139 || formInfo.columnCount == 2142) {
            this.accountIndex = appState.getIntConfig(formInfo.footer, "fundaccountindex", this.accountIndex);
            this.bankNameColumn = appState.getIntConfig(formInfo.footer, "banknameindex", this.bankNameColumn);
            this.currencyCodeColumn = appState.getIntConfig(formInfo.footer, "currencycodeindex", this.currencyCodeColumn);
         }
         else {
            this.stockIndex = appState.getIntConfig(formInfo.footer, "stockindex", this.stockIndex);
            this.accountIndex = appState.getIntConfig(formInfo.footer, "accountindex", this.accountIndex);
            this.contactIndex = appState.getIntConfig(formInfo.footer, "contactindex", this.contactIndex);
            this.statusColumn = appState.getIntConfig(formInfo.footer, "drawindex", this.statusColumn);
            this.sortColumn = appState.getIntConfig(formInfo.footer, "ykindex", this.sortColumn);
         }
      }
      else if (formInfo.columnCount >= 2500 && formInfo.columnCount < 3000) {
         this.stockIndex = appState.getIntConfig(formInfo.footer, "jjdmindex", this.stockIndex);
         this.selectedRow = appState.getIntConfig(formInfo.footer, "jjmcindex", this.selectedRow);
         this.accountIndex = appState.getIntConfig(formInfo.footer, "jjaccountindex", this.accountIndex);
         this.contactIndex = appState.getIntConfig(formInfo.footer, "contactindex", this.contactIndex);
         this.statusColumn = appState.getIntConfig(formInfo.footer, "drawindex", this.statusColumn);
         this.altKeyColumn = appState.getIntConfig(formInfo.footer, "jjgsdm", this.altKeyColumn);
         this.dateIndex = appState.getIntConfig(formInfo.footer, "dateindex", this.dateIndex);
         this.amountIndex = appState.getIntConfig(formInfo.footer, "amountindex", this.amountIndex);
         this.currentSetColumn = appState.getIntConfig(formInfo.footer, "currentset", this.currentSetColumn);
      }
      // A non-empty PARAM_ORDERCANCLE_SELECT presets the selected row and runs the page's row
      // action at once, steered by PARAM_MENU_PAGETYPE.
      final String config_select = DataUtils.takeConfigValue("PARAM_ORDERCANCLE_SELECT", true);
      if (config_select.length() > 0) {
         formInfo.flags = DataUtils.parseIntSafe(config_select);
         final String header = DataUtils.takeConfigValue("PARAM_MENU_PAGETYPE", true);
         switch (formInfo.columnCount) {
            case 2105:
            case 2108: {
               this.confirmRevoke();
               break;
            }
            case 2139: {
               this.confirmFundCollect();
               break;
            }
            case 2146: {
               break;
            }
            case 2502: {
               this.submitPurchase();
               break;
            }
            case 2503: {
               this.submitFundRequest();
               break;
            }
            case 2515:
            case 4160: {
               this.saveSelectedFund();
               break;
            }
            case 2519:
            case 2522:
            case 2533:
            case 3503:
            case 3509:
            case 4124:
            case 4125:
            case 4126:
            case 4131:
            case 4132:
            case 4155:
            case 4156:
            case 4159:
            case 4358:
            case 4361:
            case 4362:
            case 4383:
            case 4384:
            case 4616:
            case 4617:
            case 4619:
            case 4694:
            case 13452:
            case 20051:
            case 20052: {
               // In this shared group the menu type decides the action: cancel for the listed ids,
               // purchase for 2502, fund request for 2503, and nothing for any other value.
               if ("2522".equals(header)
                     || "2519".equals(header)
                     || "4156".equals(header)
                     || "4358".equals(header)
                     || "4362".equals(header)
                     || "4124".equals(header)
                     || "4126".equals(header)
                     || "4619".equals(header)
                     || "4616".equals(header)
                     || "4617".equals(header)
                     || "3509".equals(header)
                     || "3503".equals(header)
                     || "4155".equals(header)
                     || "4694".equals(header)
                     || "20051".equals(header)
                     || "13452".equals(header)
                     || "20052".equals(header)) {
                  this.confirmCancel();
               }
               else if ("2502".equals(header)) {
                  this.submitPurchase();
               }
               else if ("2503".equals(header)) {
                  this.submitFundRequest();
               }
               break;
            }
            case 2524: {
               this.openFundConfirm();
               break;
            }
            case 2526:
            case 4161: {
               this.openAccountPage();
               break;
            }
            case 2603:
            case 2604: {
               this.openFundDetail();
               break;
            }
            case 2607: {
               // Page 2607 opens the modify view for menu type 2605 and the account-cancel dialog
               // for 2606.
               if ("2605".equals(header)) {
                  this.openModifyPage();
               }
               else if ("2606".equals(header)) {
                  this.confirmAccountCancel();
               }
               break;
            }
            case 2624:
            case 2625:
            case 2654:
            case 2656:
            case 3001:
            case 3002:
            case 4007:
            case 4010:
            case 4028:
            case 4254:
            case 4654:
            case 4655: {
               this.confirmRevoke();
               break;
            }
            case 4095: {
               this.showDialog(929, "设置优先级", "", 0);
               break;
            }
            case 4375: {
               this.confirmReservationCancel();
               break;
            }
            default: {
               // Unknown pages pass a non-empty menu type on as a MarkerLabel to handleMessage.
               if (!DataUtils.isNullOrEmpty(header)) {
                  this.handleMessage(new MarkerLabel("", header, null, 0));
               }
               break;
            }
         }
      }
   }

   /**
    * Handles action 117 (pages 1071, 2107 and 2146). The indexes are read even when the reply has
    * no Grid.
    */
   public boolean loadDetailIndexes(final NetLinkSession link) {
      this.selectedRow = link.response.getInt("JJDMIndex", -1);
      this.stockIndex = link.response.getInt("JJMCIndex", -1);
      this.contactIndex = link.response.getInt("ContactIndex", -1);
      this.dateIndex = link.response.getInt("DateIndex", -1);
      final int max_count = link.response.getInt("MaxCount");
      if (max_count > 0) {
         final String grid_data = link.response.getString("Grid");
         if (grid_data != null) {
            final int i = NetLinkSession.countChar(grid_data, 13);
            formInfo.cells = NetLinkSession.splitLines(grid_data, i);
         }
      }
      return true;
   }

   /**
    * Handles action 114 (page 2109), reading fund columns and available quantity.
    */
   public boolean loadStockIndexes(final NetLinkSession link) {
      this.fundCodeIndex = link.response.getInt("JJDMIndex", -1);
      this.fundNameIndex2 = link.response.getInt("JJMCIndex", -1);
      this.amountIndex = link.response.getInt("StockNumIndex", -1);
      this.countIndex = link.response.getInt("JJKYIndex", -1);
      final int max_count = link.response.getInt("MaxCount");
      if (max_count > 0) {
         final String grid_data = link.response.getString("Grid");
         if (grid_data != null && grid_data.length() > 0) {
            final int i = NetLinkSession.countChar(grid_data, 13);
            formInfo.cells = NetLinkSession.splitLines(grid_data, i);
         }
      }
      return true;
   }

   /**
    * Handles action 380 (page 3508). The paged parse runs first and the indexes are read after it.
    */
   protected boolean loadPriceIndexes(final NetLinkSession link) {
      final boolean before_load_result = this.parsePagedResponse(link);
      this.stockIndex = link.response.getInt("stockcodeindex", -1);
      this.selectedRow = link.response.getInt("stocknameindex", -1);
      this.priceIndex = link.response.getInt("PriceIndex", -1);
      this.interPriceIndex = link.response.getInt("InterPriceIndex", -1);
      this.amountIndex = link.response.getInt("AmonutIndex", -1);
      this.daysIndex = link.response.getInt("DaysIndex", -1);
      return before_load_result;
   }

   protected boolean loadDateIndexes(final NetLinkSession link) {
      final boolean before_load_result = this.parsePagedResponse(link);
      this.contactIndex = link.response.getInt("contactIndex");
      // Which columns are read depends on requestId. Request 390 also reads end date, serial
      // number (with CONTACTINDEX as the fallback) and account; 391 and 392 read only the date.
      if (link.requestId == 388) {
         this.dateIndex = link.response.getInt("dateindex", -1);
      }
      else if (link.requestId == 390) {
         this.statusColumn = link.response.getInt("drawindex");
         this.dateIndex = link.response.getInt("dateindex", -1);
         this.endDateColumn = link.response.getInt("enddateindex", -1);
         this.serialNoIndex = link.response.getInt("SerialNoIndex", -1);
         if (this.serialNoIndex < 0) {
            this.serialNoIndex = link.response.getInt("CONTACTINDEX", -1);
         }
         this.accountIndex = link.response.getInt("ZJAccountIndex", -1);
      }
      else if (link.requestId != 391 && link.requestId != 392) {
         this.statusColumn = link.response.getInt("drawindex");
         this.dateIndex = link.response.getInt("dateindex", -1);
      }
      else {
         this.dateIndex = link.response.getInt("dateindex", -1);
      }
      // Pages 3503, 3509 and 3510 replace a 0 or 1 status with its label. statusColumn must be
      // above 0 and inside the header width.
      if (formInfo.cells != null && formInfo.cells[0] != null && (formInfo.columnCount == 3509 || formInfo.columnCount == 3503 || formInfo.columnCount == 3510) && this.statusColumn > 0 && this.statusColumn < formInfo.cells[0].length) {
         for (int i = 0; i < formInfo.cells.length; ++i) {
            if (formInfo.cells[i][this.statusColumn].equals("0")) {
               formInfo.cells[i][this.statusColumn] = "不可撤";
            }
            else {
               if (!formInfo.cells[i][this.statusColumn].equals("1")) {
                  continue;
               }
               formInfo.cells[i][this.statusColumn] = "可撤";
            }
         }
      }
      return before_load_result;
   }

   @Override
   public boolean isPressActive() {
      boolean b = true;
      // Under config.left 1600 or 1602, pages 2107 and 4009 turn off presses when confirmed is
      // false, and every other page stays active. Other config values defer to the superclass.
      if (AppController.config.left == 1600 || AppController.config.left == 1602) {
         if ((formInfo.columnCount == 2107 || formInfo.columnCount == 4009) && !this.confirmed) {
            b = false;
         }
      }
      else {
         b = super.isPressActive();
      }
      return b;
   }

   /**
    * Submit for page 4028 with action 431, and for pages 4050 and 4056. It sends the logged-in
    * account credentials with the selected contact id.
    */
   public byte[] fillAccountRequest(final NetLinkSession link) {
      try {
         link.refresh();
         link.putParam("account", AppController.account.accountNo);
         link.putParam("password", AppController.account.password);
         link.putParam("ContactID", formInfo.cells[formInfo.flags + 1][this.contactIndex]);
         link.putParam("WTACCOUNTTYPE", AppController.account.accountType);
      }
      catch (Exception exception) {
         LogUtil.logError("error", LogUtil.getStackTrace(exception));
      }
      return null;
   }

   /**
    * Page 2529 sends no fields beyond what refresh sets.
    */
   public byte[] fillBaseRequest(final NetLinkSession link) {
      try {
         link.refresh();
      }
      catch (Exception exception) {
         LogUtil.logError("error", LogUtil.getStackTrace(exception));
      }
      return null;
   }

   /**
    * FUNDCODE carries businessType, which setBusy loads from PARAM_JIJIN_CHAXUNDAIMA for pages
    * 2525, 2526, 2530 and 4161.
    */
   public byte[] fillFundCodeRequest(final NetLinkSession link) {
      try {
         link.refresh();
         link.putParam("StartPos", new StringBuilder(String.valueOf(formInfo.step)).toString());
         link.putParam("MaxCount", new StringBuilder(String.valueOf(this.pageSize)).toString());
         if (AppController.initialized) {
            link.putParam("FUNDCODE", this.businessType);
         }
         else {
            link.putParam("HsString", "\r\nFUNDCODE=" + this.businessType + "\r\n");
         }
      }
      catch (Exception exception) {
         LogUtil.logError("error", LogUtil.getStackTrace(exception));
      }
      return null;
   }

   /**
    * Query for pages 20051 and 20052 when no cancel is pending.
    */
   public byte[] fillPagingRequest(final NetLinkSession link) {
      try {
         link.refresh();
         link.putParam("StartPos", new StringBuilder(String.valueOf(formInfo.step)).toString());
         link.putParam("MaxCount", new StringBuilder(String.valueOf(this.pageSize)).toString());
      }
      catch (Exception exception) {
         LogUtil.logError("error", LogUtil.getStackTrace(exception));
      }
      return null;
   }

   /**
    * True when there are at least two rows and either a third row or a second column. A 2x1 table
    * gives false, a 2x3 table gives true, and a 3x1 table gives true.
    */
   public boolean hasMultipleRows() {
      return formInfo.cells != null
            && (formInfo.cells.length > 2 || formInfo.cells[0].length > 1)
            && formInfo.cells.length > 1;
   }

   /**
    * Page 10422 (action 20271) sends the same remoteNotice value in all three identity fields.
    */
   public byte[] fillMobileRequest(final NetLinkSession link) {
      link.refresh();
      link.putParam("Mobile_tel", AppController.remoteNotice);
      link.putParam("Uniqueid", AppController.remoteNotice);
      link.putParam("MobileCode", AppController.remoteNotice);
      link.putParam("StartPos", new StringBuilder(String.valueOf(formInfo.step)).toString());
      link.putParam("MaxCount", new StringBuilder(String.valueOf(this.pageSize)).toString());
      return null;
   }

   public void openDetailPage() {
      // Needs data rows and either a multi-column header or a first header of at least six
      // characters.
      if (this.hasMultipleRows() && (formInfo.cells[0].length > 1 || formInfo.cells[0][0].length() >= 6)) {
         final StringBuilder builder = new StringBuilder();
         // The whole table is serialised, with cells ending in "|" and rows ending in CRLF, so the
         // detail page gets every row, not just the selected one.
         for (int i = 0; i < formInfo.cells.length; ++i) {
            for (int j = 0; j < formInfo.cells[i].length; ++j) {
               builder.append(formInfo.cells[i][j]).append("|");
            }
            builder.append("\r\n");
         }
         if (formInfo.flags < 0) {
            formInfo.flags = 0;
         }
         final StringBuilder builder2 = new StringBuilder();
         // Action text is "sourcePageId|columnCount|flags|description|stockIndex|contactIndex||".
         // flags is forced to 0 first, so no row selected opens the first data row.
         builder2.append(formInfo.sourcePageId).append("|").append(formInfo.columnCount).append("|").append(formInfo.flags)
               .append("|").append(formInfo.description).append("|").append(this.stockIndex).append("|")
               .append(this.contactIndex).append("||");
         DataUtils.putConfigValue("PARAM_STOCKDETAIL_ACTION", builder2.toString());
         DataUtils.putConfigValue("PARAM_STOCKDETAIL_CONTENT", builder.toString());
         // Pages in the 40xx group open page 4042, and all others open page 2115.
         this.openPage(AppController.isIn40xx(formInfo.columnCount) ? 4042 : 2115, null, true);
      }
      else {
         this.showDialog(941, "", "无可显示的记录!", 3);
      }
   }

   public void saveSelectedFund() {
      this.updateSelectedRow();
      String s = "";
      String s2 = "";
      if (formInfo.cells != null && formInfo.cells.length > 1 && formInfo.cells[0].length > 1) {
         // selectedRow is a column index here. The value at it becomes PARAM_ACCOUNT_COMPANY, and
         // an empty value stops with an alert.
         if (this.selectedRow <= formInfo.cells[0].length - 1 && this.selectedRow >= 0) {
            s = formInfo.cells[formInfo.flags + 1][this.selectedRow];
         }
         if (this.currentSetColumn <= formInfo.cells[0].length - 1 && this.currentSetColumn >= 0) {
            s2 = formInfo.cells[formInfo.flags + 1][this.currentSetColumn];
         }
         if (DataUtils.isNullOrEmpty(s)) {
            showDialog(941, "", "无可设置的基金!", 3);
         }
         else {
            DataUtils.putConfigValue("PARAM_STOCKCODE", this.stockCode);
            DataUtils.putConfigValue("PARAM_ACCOUNT_COMPANY", s);
            DataUtils.putConfigValue("PARAM_INFOSTRING", s2);
            // PARAM_ACCOUNT_DEPART receives the altKeyColumn number itself, not a cell value.
            DataUtils.putConfigValue("PARAM_ACCOUNT_DEPART", new StringBuilder(String.valueOf(this.altKeyColumn)).toString());
            // Page 2516 opens only when fundSettingEnabled is set. Otherwise only the config
            // values are written.
            if (AppController.config.fundSettingEnabled) {
               this.openPage(2516, null, true);
            }
         }
      }
      else {
         showDialog(941, "", "无可设置的基金!", 3);
      }
   }

   @Override
   public void onEvent(final int id, final int no) {
      // Acts only when no is 23 and the dialog is not the 941 alert. Dialog ids are the page or
      // action ids that opened them.
      if (id != 941 && no == 23) {
         switch (id) {
            case 2108:
            case 2105:
            case 2624:
            case 2625:
            case 2654:
            case 2656:
            case 3001:
            case 3002:
            case 3502:
            case 3510:
            case 3509:
            case 3503:
            case 3511:
            case 3512:
            case 3521:
            case 3522:
            case 3523:
            case 4254:
            case 4654:
            case 4655:
            case 4007:
            case 4375:
            case 4010:
            case 4028:
            case 4050:
            case 20051:
            case 20052:
               // reloadPage sets pendingRefresh, so the next setBusy sends the submit action for
               // the current page. For example, page 2105 sends action 120.
               this.reloadPage();
               break;
            case 2606: {
               this.reloadPageAgain();
               break;
            }
            case 937: {
               // A 937 error confirmed on pages 622, 623, 2613 or 2614 does nothing. Any other
               // page goes through prepareSubmit.
               switch (formInfo.columnCount) {
                  case 623:
                  case 622:
                  case 2613:
                  case 2614: {
                     break;
                  }
                  default: {
                     this.prepareSubmit();
                     break;
                  }
               }
               break;
            }
            case 2519:
            case 4358:
            case 4616:
            case 4156:
            case 4694: {
               this.requestRefresh();
               break;
            }
            case 2139: {
               this.requestRefresh();
               break;
            }
         }
      }
   }

   @Override
   public void onCommand(final int id, final String text, final int no) {
      if (id == 929 && no == 23) {
         // Accepts priorities of up to six digits: "12" is stored and sent, while "1234567" or
         // "1a" shows an error. pendingRefresh makes page 4095 send action 7106.
         if (text.length() <= 6 && DataUtils.isAllDigits(text)) {
            this.pendingText2 = text;
            super.pendingRefresh = true;
            this.setBusy(false);
         }
         else {
            this.showDialog(941, "", "请输入正确的优先级序号", 1);
         }
      }
   }

    @Override
    public void handleMessage(MarkerLabel msg) {
        // Row readers below use flags+1, so no selection is treated as the first data row.
        if (formInfo.flags < 0) {
            formInfo.flags = 0;
        }
        switch (msg.colorValue) {
            case 1070:
                openF10Url();
                return;
            case 1108:
                // Forces a reload of the query and drops any pending submit.
                this.pendingRefresh = false;
                this.needsReload = true;
                setBusy(false);
                return;
            case 1121:
                if (formInfo.cells != null && formInfo.cells.length > 1) {
                    // Page 2614 refuses redemption while no holding pairs are stored. A table with
                    // fewer than two columns is also refused before requestFundAction runs.
                    if (formInfo.columnCount == 2614
                            && DataUtils.isNullOrEmpty(DataUtils.takeConfigValue("PARAM_YIJIAN_ZHUHESHUJU", false))) {
                        showDialog(941, "", "\u8be5\u7ec4\u5408\u6301\u6709\u4efd\u989d\u4e3a\u96f6\u4e0d\u80fd\u8d4e\u56de", 1);
                        return;
                    }
                    if (formInfo.cells[0].length < 2) {
                        showDialog(941, "", "\u65e0\u53ef\u8d4e\u56de\u7ec4\u5408\u57fa\u91d1\uff01", 1);
                        return;
                    }
                    requestFundAction();
                    return;
                }
                showDialog(941, "", "\u8be5\u7ec4\u5408\u7b56\u7565\u7684\u80a1\u7968\u4ee3\u7801\u4e3a\u7a7a", 1);
                return;
            case 1122:
                requestFundList();
                return;
            case 1600:
                // Selects the row, titles the page with it and reports the message id to
                // onStateChanged. An empty stockCode does nothing.
                updateSelectedRow();
                if (!DataUtils.isNullOrEmpty(this.stockCode)) {
                    setTitleAndItem(this.stockCode, this.stockName, 0);
                    DataUtils.putConfigValue("PARAM_INFO_SELEETED", "1");
                    onStateChanged(msg.colorValue, true);
                    return;
                }
                return;
            case 1021:
                updateSelectedRow();
                if (!DataUtils.isNullOrEmpty(this.stockCode)) {
                    setTitleAndItem(this.stockCode, this.stockName, 0);
                    // PARAM_INFO_SELEETED gets the index of the "1021" entry in the F10 tab list,
                    // or 0 if none is found.
                    DataUtils.putConfigValue("PARAM_INFO_SELEETED", new StringBuilder(String.valueOf(findF10TabIndex())).toString());
                    onStateChanged(msg.colorValue, true);
                    return;
                }
                return;
            case 2104:
            case 2152:
            case 12319:
                queryByStockCode(msg.colorValue);
                return;
            case 2105:
                // Pages 2654 and 2656 use confirmRevoke unless config.left is 1600 or 1602, which
                // use confirmCancelOrder. Page 3524 confirms a proxy entrust, page 4254 shows the
                // fund detail, and page 4375 cancels a reservation.
                switch (formInfo.columnCount) {
                    case 2654:
                    case 2656:
                        if (AppController.config.left != 1600 && AppController.config.left != 1602) {
                            confirmRevoke();
                            return;
                        } else {
                            confirmCancelOrder();
                            return;
                        }
                    case 3524:
                        confirmProxyEntrust();
                        return;
                    case 4254:
                        showRevokeDetail();
                        return;
                    case 4375:
                        confirmReservationCancel();
                        return;
                    default:
                        confirmRevoke();
                        return;
                }
            case 2106:
            case 2107:
                onStateChanged(msg.colorValue, false);
                return;
            case 2115:
            case 4042:
                // Page 4095 stores its column numbers (not cell values) before the detail page
                // opens.
                if (formInfo.columnCount == 4095) {
                    DataUtils.putConfigValue("PARAM_RZRQ_CONTACTID", new StringBuilder(String.valueOf(this.contactIndex)).toString());
                    DataUtils.putConfigValue("PARAM_DATE", new StringBuilder(String.valueOf(this.dateIndex)).toString());
                    DataUtils.putConfigValue("PARAM_RZRQ_YONGXIANJI", new StringBuilder(String.valueOf(this.commissionIndex)).toString());
                }
                openDetailPage();
                return;
            case 2139:
                confirmFundCollect();
                return;
            case 2142:
                requestRefresh();
                return;
            case 2501:
                submitRedemption();
                return;
            case 2502:
                submitPurchase();
                return;
            case 2503:
                submitFundRequest();
                return;
            case 2516:
                saveSelectedFund();
                return;
            case 2517:
                openFundConfirm();
                return;
            case 2519:
            case 4156:
            case 4358:
            case 4616:
            case 4694:
            case 13452:
            case 20051:
            case 20052:
                confirmCancel();
                return;
            case 2527:
            case 2537:
            case 4161:
                openAccountPage();
                return;
            case 2604:
                openFundDetail();
                return;
            case 2605:
                openModifyPage();
                return;
            case 2606:
                confirmAccountCancel();
                return;
            case 3501:
                buybackEntrust(msg);
                return;
            case 3502:
            case 3512:
                confirmTerminate();
                return;
            case 3503:
            case 3510:
            case 3511:
            case 3521:
            case 3522:
            case 3523:
                confirmEntrustAction(msg.colorValue);
                return;
            case 4007:
            case 4010:
                confirmRevoke();
                return;
            case 4008:
            case 4009:
                onStateChanged(msg.colorValue, false);
                return;
            case 4082:
                saveStockCode(msg);
                return;
            case 4085:
                confirmExtension(msg);
                return;
            case 4095:
                showDialog(929, "\u8bbe\u7f6e\u4f18\u5148\u7ea7", "", 0);
                return;
            case 20012:
                cancelEntrust(msg);
                return;
            default:
                // Unhandled message ids go to the superclass.
                super.handleMessage(msg);
                return;
        }
    }

    @Override
    public void drawFocusBorder(CanvasPainter canvas, int startX, int startY, int width, int height) {
        // Drawing is turned off while the border is set up and turned back on afterwards.
        disableDrawing();
        canvas.setColor(this.colorBorder);
        // The rectangle starts one pixel above startY.
        canvas.drawRect(startX, startY - 1, width, height);
        enableDrawing();
    }

    @Override
    public void onPacketSent(String msg, int msgType, NetLinkSession session) {
        // A load in progress is reported through onFlagsUpdated before any message is shown.
        if (this.isLoading) {
            onFlagsUpdated(false, true, 100);
        }
        if (!DataUtils.isNullOrEmpty(msg)) {
            // A negative errorNo shows the message in the 941 alert, and any other errorNo posts
            // it as text with msgType.
            if (session.errorNo < 0) {
                showDialog(941, "", msg, 3);
            } else {
                postTextMessage(msg, msgType);
            }
        }
    }

    @Override
    public byte[] buildPacket(NetLinkSession session) {
        int actionIn = 1;

        // Special page codes raise pageSize to 1000. The field keeps that value for later requests
        // from this page.
        if (DataUtils.isSpecialCode(formInfo.columnCount)) {
            this.pageSize = 1000;
        }
        // Actions 611 and 20271 choose their builder by action, whatever the page is. All other
        // actions choose by page id.
        switch (session.action) {
            case 611:
                return buildFundPfCodeRequest(session);
            case 20271:
                return fillMobileRequest(session);
            default:
                switch (formInfo.columnCount) {
                    case 541:
                        return fillFundCodeParams(session);
                    case 1071:
                    case 2105:
                    case 2107:
                    case 2108:
                    case 2109:
                    case 2126:
                    case 2146:
                    case 2515:
                    case 2524:
                    case 2533:
                    case 4078:
                    case 4125:
                    case 4131:
                    case 4132:
                    case 4159:
                    case 4160:
                    case 4361:
                    case 4363:
                    case 4383:
                    case 4384:
                    case 4617:
                        // The first build after a confirmation sends the submit and clears the
                        // flag, so the build after it is a plain query again.
                        if (this.pendingRefresh) {
                            this.pendingRefresh = false;
                            return fillBatchEntrustParams(session);
                        }
                        return buildQuoteRequest(session);
                    case 2106:
                        return fillPagingParams(session);
                    case 2120:
                        return buildQuoteRequest(session);
                    case 2121:
                    case 2123:
                    case 2124:
                    case 2125:
                    case 2154:
                    case 2155:
                    case 2520:
                    case 2521:
                    case 2655:
                    case 4034:
                    case 4079:
                    case 4080:
                    case 4081:
                    case 4094:
                    case 4157:
                    case 4158:
                    case 4620:
                    case 4621:
                    case 12384:
                        return buildDateRangeRequest(session);
                    case 2132:
                        return fillAccountParams(session);
                    // Page ids without a case send a request that has no parameters.
                    default:
                        return null;
                    case 2137:
                        return fillFundStatusRequest(session);
                    case 2139:
                    case 2142:
                        if (this.pendingRefresh) {
                            this.pendingRefresh = false;
                            return buildOutFundRequest(session);
                        }
                        return fillDefaultParams(session);
                    case 2141:
                        if (this.pendingRefresh) {
                            this.pendingRefresh = false;
                            return buildOutFundRequest(session);
                        }
                        return fillFundStatusRequest(session);
                    case 2153:
                        return buildMoneyRequest(session);
                    case 2519:
                    case 2522:
                    case 4124:
                    case 4126:
                    case 4155:
                    case 4156:
                    case 4358:
                    case 4362:
                    case 4616:
                    case 4619:
                        if (this.pendingRefresh) {
                            this.pendingRefresh = false;
                            return fillEntrustQueryParams(session);
                        }
                        return buildQuoteRequest(session);
                    case 2523:
                    case 4255:
                    case 4260:
                    case 4262:
                    case 4264:
                        return buildQuoteRequest(session);
                    case 2525:
                    case 2526:
                    case 2530:
                    case 2602:
                    case 4161:
                        return fillFundCodeRequest(session);
                    case 2528:
                        return buildQuoteRequest(session);
                    case 2529:
                        return fillBaseRequest(session);
                    case 2534:
                    case 2535:
                    case 4352:
                    case 4353:
                        return buildFundCodeRequest(session);
                    case 2603:
                        return fillFundParams2(session);
                    case 2607:
                        if (this.pendingRefresh) {
                            this.pendingRefresh = false;
                            return fillFundDetailRequest(session);
                        }
                        return fillFundListRequest(session);
                    case 2612:
                    case 2613:
                    case 2614:
                        return buildBatchEntrustRequest(session);
                    case 2622:
                    case 2624:
                    case 2625:
                    case 3504:
                    case 4654:
                    case 4655:
                    case 4656:
                        if (this.pendingRefresh) {
                            return fillContactQueryParams(session);
                        }
                        return fillHoldingQueryParams(session);
                    case 2623:
                        return fillDateRangeParams(session);
                    case 2626:
                        return fillDateRangeParams(session);
                    case 2654:
                        // Under config.left 1600 or 1602 the submit uses fillRowDetailParams and
                        // pendingRefresh is not cleared here.
                        if (AppController.config.left != 1600 && AppController.config.left != 1602) {
                            if (this.pendingRefresh) {
                                this.pendingRefresh = false;
                                return fillRowParams(session);
                            }
                            return fillSellQueryParams(session);
                        } else if (this.pendingRefresh) {
                            return fillRowDetailParams(session);
                        } else {
                            return fillSellQueryParams(session);
                        }
                    case 2656:
                        if (this.pendingRefresh) {
                            this.pendingRefresh = false;
                            return fillRowParams(session);
                        }
                        return fillBuyQueryParams(session);
                    case 2670:
                        return buildQuoteRequest(session);
                    // action_in "0" for page 3001 and "1" for page 3002 is the only difference
                    // between the two.
                    case 3001:
                        actionIn = 0;
                        // fall through: 3001 and 3002 differ only in action_in
                    case 3002:
                        if (this.pendingRefresh) {
                            this.pendingRefresh = false;
                            return buildSbAccountRequest(session);
                        }
                        return appendCommonParams(session, actionIn);
                    case 3004:
                        return fillStockParams(session);
                    case 3013:
                        return fillSbAccountParams(session);
                    case 3502:
                        // Page 3502 sends the trade-date submit once and clears pendingRefresh in
                        // both branches.
                        if (formInfo.columnCount == 3502 && this.pendingRefresh) {
                            this.pendingRefresh = false;
                            return buildTradeDateRequest(session);
                        }
                        this.pendingRefresh = false;
                        return fillOrderTypeParams(session, formInfo.columnCount);
                    case 3503:
                    case 3509:
                    case 3516:
                        if (!this.pendingRefresh) {
                            return fillOrderTypeParams(session, formInfo.columnCount);
                        }
                        this.pendingRefresh = false;
                        return buildTradeDateRequest(session);
                    case 3505:
                        return buildPagedDateRequest(session);
                    case 3507:
                        return fillOrderTypeParams(session, formInfo.columnCount);
                    case 3508:
                        return fillStockParams(session, formInfo.columnCount);
                    case 3510:
                        if (!this.pendingRefresh) {
                            return fillStockParams(session, formInfo.columnCount);
                        }
                        this.pendingRefresh = false;
                        // While pendingRefresh is set, page 3510 picks its builder by the session
                        // action. Action 383 gives the trade-date request, 386 gives the
                        // date-range request, and any other action gives the plain stock query.
                        switch (session.action) {
                            case 383:
                                return buildTradeDateRequest(session);
                            case 386:
                                return buildDateRangeRequest2(session);
                            default:
                                return fillStockParams(session, formInfo.columnCount);
                        }
                    case 3511:
                    case 3512:
                        if (this.pendingRefresh) {
                            this.pendingRefresh = false;
                            return buildTradeDateRequest(session);
                        }
                        return fillStockParams(session, formInfo.columnCount);
                    case 3517:
                    case 3518:
                    case 3519:
                    case 3522:
                    case 3523:
                        return fillPagingParams(session);
                    case 3521:
                        if (this.pendingRefresh) {
                            this.pendingRefresh = false;
                            return buildOptionalDateContactRequest(session);
                        }
                        return fillPageParams(session);
                    case 4007:
                    case 4010:
                        if (this.pendingRefresh) {
                            this.pendingRefresh = false;
                            return fillContactAccountParams(session);
                        } else if (formInfo.columnCount == 4007) {
                            return fillDirectionParams(session);
                        } else {
                            return buildAccountPageRequest(session);
                        }
                    case 4008:
                    case 4009:
                    case 4011:
                    case 4013:
                    case 4014:
                    case 4033:
                    case 4035:
                    case 4036:
                    case 4037:
                    case 4038:
                    case 4051:
                    case 4052:
                    case 4053:
                    case 4054:
                    case 4087:
                    case 4088:
                    case 12365:
                        // These pages have no submit variant, and pendingRefresh is cleared before
                        // their query is built.
                        this.pendingRefresh = false;
                        return buildAccountPageRequest(session);
                    case 4012:
                    case 4059:
                        return fillAccountPageRequest(session);
                    case 4018:
                        this.pendingRefresh = false;
                        // tradeMode 0 uses the bank request. Any other mode uses fillAccountParams
                        // with pendingSession credentials.
                        if (AppController.config.tradeMode == 0) {
                            return buildBankRequest(session);
                        }
                        return fillAccountParams(session);
                    case 4028:
                        if (this.pendingRefresh) {
                            this.pendingRefresh = false;
                            // Page 4028 submits with action 431 through fillAccountRequest, and
                            // other submit actions use fillContactAccountParams.
                            if (session.action == 431) {
                                return fillAccountRequest(session);
                            }
                            return fillContactAccountParams(session);
                        }
                        return fillAccountPage(session);
                    case 4029:
                    case 4030:
                    case 4031:
                    case 4032:
                    case 4039:
                    case 4040:
                    case 4055:
                    case 4057:
                    case 4093:
                        return fillHistoryParams(session);
                    case 4050:
                    case 4056:
                        if (this.pendingRefresh) {
                            this.pendingRefresh = false;
                            return fillAccountRequest(session);
                        }
                        return buildAccountPageRequest(session);
                    case 4061:
                    case 4062:
                    case 4063:
                        return fillAccountStockParams(session);
                    case 4070:
                    case 4071:
                    case 4106:
                    case 4113:
                    case 4162:
                    case 12335:
                    case 12336:
                    case 12366:
                        return buildQuoteRequest(session);
                    case 4084:
                        return buildStockCodePagedRequest(session);
                    case 4085:
                        if (this.pendingRefresh) {
                            this.pendingRefresh = false;
                            return buildAccountContactRequest(session);
                        }
                        return buildAccountPagedRequest(session);
                    case 4090:
                        return buildStockQueryRequest(session);
                    case 4092:
                    case 4096:
                        return buildAccountPageRequest(session);
                    case 4095:
                        if (this.pendingRefresh) {
                            this.pendingRefresh = false;
                            return fillCancelParams(session);
                        }
                        return fillInitialParams(session);
                    case 4102:
                        return fillFundParams(session);
                    case 4117:
                        return buildVolumeDateRequest(session);
                    case 4127:
                        return buildQuoteRequest(session);
                    case 4254:
                        if (this.pendingRefresh) {
                            this.pendingRefresh = false;
                            return buildSellOrderRequest(session);
                        }
                        return buildQuoteRequest(session);
                    case 4267:
                    case 4268:
                    case 4269:
                        return buildFundQueryRequest(session);
                    case 4375:
                        if (this.pendingRefresh) {
                            this.pendingRefresh = false;
                            return buildSerialRequest(session);
                        }
                        return buildVolumeDateRequest(session);
                    case 4618:
                    case 4638:
                    case 4674:
                    case 4677:
                    case 4678:
                    case 4679:
                        return buildPagedRequestWithAccount(session);
                    case 4622:
                    case 4623:
                    case 4624:
                    case 4625:
                        return buildOperationParams(session);
                    case 4694:
                        if (this.pendingRefresh) {
                            this.pendingRefresh = false;
                            return fillContactParams(session);
                        }
                        return buildReversePageRequest(session);
                    case 4695:
                    case 4697:
                    case 4698:
                        return buildSortRequest(session);
                    case 4696:
                        return buildReversePageRequest(session);
                    case 4699:
                        return buildDateRangeRequest(session);
                    case 4704:
                        return fillPagingParams2(session);
                    case 13450:
                    case 13451:
                        return buildCycleParams(session);
                    case 13452:
                        if (this.pendingRefresh) {
                            this.pendingRefresh = false;
                            return fillEntrustQueryParams(session);
                        }
                        return buildCycleParams(session);
                    case 20013:
                        return fillFirstPageParams(session);
                    case 20050:
                        return fillStockCodeParams(session);
                    case 20051:
                    case 20052:
                        if (this.pendingRefresh) {
                            this.pendingRefresh = false;
                            return fillEntrustParams(session);
                        }
                        return fillPagingRequest(session);
                    case 20053:
                        return buildPagedRequest100(session);
                }
        }
    }

    /**
     * Pages 3001 and 3002 query sbaccount holdings. action_in is 0 or 1 and goes out as its own
     * field, or inside HsString when AppController.initialized is false.
     */
    public byte[] appendCommonParams(NetLinkSession session, int actionIn) {
        try {
            session.refresh();
            session.putParam("StartPos", new StringBuilder(String.valueOf(formInfo.step)).toString());
            session.putParam("MaxCount", new StringBuilder(String.valueOf(this.pageSize)).toString());
            session.putParam("WTAccountType", "sbaccount");
            session.putParam("StockCode", "");
            if (AppController.initialized) {
                session.putParam("action_in", new StringBuilder(String.valueOf(actionIn)).toString());
            } else {
                session.putParam("HsString", "\r\naction_in=" + actionIn + "\r\n");
            }
        } catch (Exception e) {
            LogUtil.logError("error", LogUtil.getStackTrace(e));
        }
        return null;
    }
	/**
	 * 按键选中操作
	 */
	public void dispatchAction() {
		// With config.enabled, most pages just open the detail page. Otherwise each page runs its
		// own action: confirm a cancel, open a trade or fund page, or store row values for the
		// next page. Unknown pages open the detail page.
		switch (formInfo.columnCount) {
		case 541:
		case 4113:
			// Pages 541 and 4113 store the selected fund's values in config, then open the fund
			// page. Page 541 also overwrites the code and name from the fund columns.
			if (!AppController.config.enabled)
			{
				this.updateSelectedRow();
				DataUtils.putConfigValue("PARAM_STOCKCODE", stockCode);
				DataUtils.putConfigValue("PARAM_TRADE_FUND_NAME", stockName);
				
				if (formInfo.columnCount == 541) {			
					// The fund type is stored only when its column is non-negative and inside the
					// header width.
					if (formInfo.cells != null && formInfo.cells[0].length > this.fundTypeIndex && this.fundTypeIndex>=0) {
						DataUtils.putConfigValue("PARAM_TRADE_FUND_TYPE",
								formInfo.cells[formInfo.flags+1][this.fundTypeIndex]);					
					}		
					// Like the fund type check, fundCodeIndex must be non-negative and inside the
					// header width before the row is read.
					if(formInfo.cells!=null && formInfo.cells.length>1 && formInfo.cells[0].length > this.fundCodeIndex && this.fundCodeIndex>=0) {					
						stockCode = formInfo.cells[formInfo.flags+1][this.fundCodeIndex];
						DataUtils.putConfigValue("PARAM_STOCKCODE",
								formInfo.cells[formInfo.flags+1][this.fundCodeIndex]);
					}				
					if(formInfo.cells!=null && formInfo.cells.length>1&& formInfo.cells[0].length > this.fundNameIndex2 && this.fundNameIndex2>=0) {					
						stockName = formInfo.cells[formInfo.flags+1][this.fundNameIndex2];
						DataUtils.putConfigValue("PARAM_TRADE_FUND_NAME", stockName);
					}				
				}
				// Each optional column is copied only when it is non-negative and inside the
				// header width.
				if (formInfo.cells != null && formInfo.cells[0].length > this.companyNameIndex && companyNameIndex>=0) {
					DataUtils.putConfigValue("PARAM_JIJIN_GONGSIMINGCHEN",
							formInfo.cells[formInfo.flags+1][companyNameIndex]);					
				}
				if (formInfo.cells != null && formInfo.cells[0].length > this.amountIndex && amountIndex>=0) {
					DataUtils.putConfigValue("PARAM_JIJIN_COUNT",
							formInfo.cells[formInfo.flags+1][amountIndex]);					
				}
				if (formInfo.cells != null && formInfo.cells[0].length > this.priceIndex && priceIndex>=0) {
					DataUtils.putConfigValue("PARAM_TRADE_FUND_CFJE",
							formInfo.cells[formInfo.flags+1][priceIndex]);					
				}
				((PadViewGroup)appState.asViewGroupBase(parentView)).openFundPage(stockCode, formInfo.columnCount);
			}
			break;
		case 2105:
		case 2108:
		case 3001:
		case 3002:
			if (AppController.config.enabled)
			{
				openDetailPage();
				break;
			}
			this.confirmRevoke();
			break;
		case 2107:
		case 4159:
			if (AppController.config.enabled)
			{
				openDetailPage();
				break;
			}
			updateSelectedRow();
			DataUtils.putConfigValue("PARAM_STOCKCODE", stockCode);
			PadViewGroup view = (PadViewGroup)appState.asViewGroupBase(parentView);
			if (view != null)
			{
				// When page 4026 is not open, the trade page opens for the stock. When it is open,
				// the existing page is given the stock and page id.
				if (view.findPage(4026) == null)
				{
					view.openTradePage(stockCode);
				}
				else
				{
					view.openTradePageFor(stockCode, formInfo.columnCount);
				}
			}
			break;
		case 2139:
			if (AppController.config.enabled)
			{
				openDetailPage();
				break;
			}
			confirmFundCollect();
			break;
		case 2142:
			if (AppController.config.enabled)
			{
				openDetailPage();
				break;
			}
			requestRefresh();
			break;
		case 2146:
			if (AppController.config.enabled)
			{
				openDetailPage();
			}
			break;
		case 2515:
			if (AppController.config.enabled)
			{
				openDetailPage();
				break;
			}
			updateSelectedRow();
			((PadViewGroup)appState.asViewGroupBase(parentView)).openOrderPage(stockCode, formInfo.columnCount);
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
			if (AppController.config.enabled)
			{
				openDetailPage();
				break;
			}
			this.confirmRevoke();
			break;
		case 2524:
			if (AppController.config.enabled)
			{
				openDetailPage();
				break;
			}
			// Page 2524 runs openFundConfirm and then opens the order page with the selected stock
			// code.
			this.openFundConfirm();
			((PadViewGroup)appState.asViewGroupBase(parentView)).openOrderPage(stockCode, formInfo.columnCount);
			break;
		case 2526:
		case 4161:
			if (AppController.config.enabled)
			{
				openDetailPage();
				break;
			}
			openAccountPage();
			break;
		case 2533:
		case 2534:
		case 2535:
		case 2670:
		case 4617:
			if (AppController.config.enabled)
			{
				openDetailPage();
				break;
			}
			this.updateSelectedRow();
			DataUtils.putConfigValue("PARAM_STOCKCODE", this.stockCode);
			((PadViewGroup)appState.asViewGroupBase(parentView)).openOrderPage(stockCode, formInfo.columnCount);
			break;
		case 2602:
		case 2603:
			if (AppController.config.enabled)
			{
				openDetailPage();
				break;
			}
			this.openFundDetail();
			break;
		case 2607:
			if (AppController.config.enabled)
			{
				openDetailPage();
				break;
			}
			// If the modify page 2605 is open, the row goes there. Otherwise the account-cancel
			// dialog opens.
			if (((PadViewGroup)appState.asViewGroupBase(parentView)).findPage(2605) != null)
			{
				openModifyPage();
			}
			else
			{
				confirmAccountCancel();
			}
			break;
		case 2613:
		case 2614:
			break;
		case 2624:
		case 2625:
		case 4654:
		case 4655:
		case 20051:
		case 20052:
			if (AppController.config.enabled)
			{
				openDetailPage();
				break;
			}
			this.confirmRevoke();
			break;
		case 2654:
		case 2656:
			if (AppController.config.enabled)
			{
				openDetailPage();
				break;
			}
			// Pages 2654 and 2656 do nothing under config.left 2502.
			if (AppController.config.left != 2502)
			{
				this.confirmRevoke();
			}
			break;
		case 3004:
			if (!AppController.config.enabled)
			{
				this.updateSelectedRow();
				DataUtils.putConfigValue("PARAM_STOCKCODE", stockCode);
				// Page 3004 stores quantity, contract number and seat from the columns read by
				// parseStockIndexes before it opens the trade page.
				if (formInfo.cells[0].length > amountIndex && amountIndex > -1) {
					DataUtils.putConfigValue("PARAM_SANBAN_SHULIANG",
							formInfo.cells[formInfo.flags+1][amountIndex]);				
				}
				if (formInfo.cells[0].length > contractNoColumn && contractNoColumn > -1) {
					DataUtils.putConfigValue("PARAM_SANBAN_YUEDINGXUHAO",
							formInfo.cells[formInfo.flags+1][contractNoColumn]);				
				}
				if (formInfo.cells[0].length > counterpartyIndex && counterpartyIndex > -1) {
					DataUtils.putConfigValue("PARAM_SANBAN_DUISHIOXIWEI",
							formInfo.cells[formInfo.flags+1][counterpartyIndex]);
				}
				PadViewGroup view1 = (PadViewGroup)appState.asViewGroupBase(parentView);
				if (view1 != null)
				{
					view1.openTradePage(stockCode);
				}
			}
			break;
		case 3502:
			// Page 3502 always goes to the repurchase dialog, even with config.enabled.
			confirmRepurchase();
			break;
		case 3503:
		case 3509:
			// Pages 3503, 3509 and 3510-3512 open the detail page only under config.left 2200, not
			// when config.enabled is set.
			if (AppController.config.left == 2200)
			{
				openDetailPage();
				break;
			}
			confirmOrderCancel();
			break;
		case 3508:
			// The stockCode written here is the value it has before updateSelectedRow runs below.
			DataUtils.putConfigValue("PARAM_BJHGSTOCKCODE",stockCode);
			if (!AppController.config.enabled)
			{
				this.updateSelectedRow();
				DataUtils.putConfigValue("PARAM_STOCKCODE", stockCode);
				DataUtils.putConfigValue("PARAM_TRADE_FUND_NAME", stockName);
				((PadViewGroup) appState.asViewGroupBase(parentView))
						.openRepurchasePage(stockCode);
			}
			break;
		case 3510:
		case 3511:
		case 3512:
			if (AppController.config.left == 2200) {
				openDetailPage();
				break;
			}

			confirmTerminate();
			break;
		case 4007:
		case 4010:
		case 4028:
		case 4050:
			if (AppController.config.enabled)
			{
				openDetailPage();
				break;
			}
			this.confirmRevoke();
			break;
		case 4009:
		case 4014:
			if (AppController.config.enabled)
			{
				openDetailPage();
				break;
			}
			this.updateSelectedRow();
			DataUtils.putConfigValue("PARAM_STOCKCODE", stockCode);
			((PadViewGroup)appState.asViewGroupBase(parentView)).openTradePageFor(stockCode, formInfo.columnCount);
			break;
		case 4051:
		case 4052:
			if (AppController.config.enabled)
			{
				openDetailPage();
				break;
			}
			this.updateSelectedRow();
			DataUtils.putConfigValue("PARAM_STOCKCODE", stockCode);
			((PadViewGroup)appState.asViewGroupBase(parentView)).openTradePageFor(stockCode, formInfo.columnCount);
			break;
		case 4095:						
			//优先级设置
			DataUtils.putConfigValue("PARAM_RZRQ_CONTACTID", String.valueOf(contactIndex));
			DataUtils.putConfigValue("PARAM_DATE", String.valueOf(dateIndex));
			DataUtils.putConfigValue("PARAM_RZRQ_YONGXIANJI", String.valueOf(commissionIndex));

			if (AppController.config.enabled)
			{
				openDetailPage();
				break;
			}
			showDialog(929, "设置优先级", "",0);
			break;
		case 4125:
		case 4127:
		case 4131:
		case 4132:
		case 4383:
		case 4384:
			if (AppController.config.enabled)
			{
				openDetailPage();
				break;
			}
			this.updateSelectedRow();
			DataUtils.putConfigValue("PARAM_STOCKCODE", stockCode);
			// Page-specific values are copied only when their column is non-negative and inside
			// the header width.
			if(formInfo.cells!=null && countIndex > -1 && formInfo.cells[0].length > countIndex && countIndex>=0) {
				DataUtils.putConfigValue("PARAM_JIJIN_COUNT",
						formInfo.cells[formInfo.flags+1][countIndex]);
			}
			if(formInfo.cells!=null && currentSetColumn > -1 && formInfo.cells[0].length > currentSetColumn && currentSetColumn>=0) {
				DataUtils.putConfigValue("PARAM_TRADE_FUND_STATE",
						formInfo.cells[formInfo.flags+1][currentSetColumn]);
			}
			((PadViewGroup)appState.asViewGroupBase(parentView)).openFundPage(stockCode, formInfo.columnCount);			
			break;
		case 4155:
		case 4156:
		case 4160:
			if (AppController.config.enabled)
			{
				openDetailPage();
				break;
			}
			this.confirmRevoke();
			break;
		case 4267:
		case 4268:
		case 4269:
			// Pages 4267-4269 need at least one data row. Each optional column is copied only when
			// it is non-negative and inside the header width.
			if (!AppController.config.enabled && formInfo.cells != null && formInfo.cells.length > 1)
			{
				this.updateSelectedRow();
				if (formInfo.cells[0].length > fundNameIndex2 && fundNameIndex2 > -1) {
					DataUtils.putConfigValue("PARAM_TRADE_FUND_NAME",
							formInfo.cells[formInfo.flags+1][fundNameIndex2]);
				}
				if (formInfo.cells[0].length > accountIndex && accountIndex > -1) {
					DataUtils.putConfigValue("PARAM_JIJIN_GUDONDAIMA",
							formInfo.cells[formInfo.flags+1][accountIndex]);
				}
				if (formInfo.cells[0].length > amountIndex && amountIndex > -1) {
					DataUtils.putConfigValue("PARAM_JIJIN_COUNT",
							formInfo.cells[formInfo.flags+1][amountIndex]);
				}
				if (formInfo.cells[0].length > companyCodeIndex && companyCodeIndex > -1) {
					DataUtils.putConfigValue("PARAM_JIJIN_GONGSIDAIMA",
							formInfo.cells[formInfo.flags+1][companyCodeIndex]);
				}
				if (formInfo.cells[0].length > companyNameIndex && companyNameIndex > -1) {
					DataUtils.putConfigValue("PARAM_JIJIN_GONGSIMINGCHEN",
							formInfo.cells[formInfo.flags+1][companyNameIndex]);
				}
				if (formInfo.cells[0].length > dateIndex2 && dateIndex2 > -1) {
					DataUtils.putConfigValue("PARAM_JIJIN_JIAOYILEBEI",
							formInfo.cells[formInfo.flags+1][dateIndex2]);
				}
				((PadViewGroup)appState.asViewGroupBase(parentView)).openFundCompanyPage(stockCode, formInfo.columnCount);
			}
			break;
		case 4361:
			if (AppController.config.enabled)
			{
				openDetailPage();
				break;
			}
			DataUtils.putConfigValue("PARAM_STOCKCODE", stockCode);
			((PadViewGroup)appState.asViewGroupBase(parentView)).openStockPage(stockCode);
			break;
		case 4375:
			if (AppController.config.enabled)
			{
				openDetailPage();
				break;
			}
			confirmReservationCancel();
			break; 	
		case 20050:
			if (!AppController.config.enabled)
			{
				this.updateSelectedRow();
				// Pages 20050 and 20053 copy their fund columns into config values without range
				// checks, then open the fund query page.
				DataUtils.putConfigValue("PARAM_JIJIN_CHAXUNDAIMA",
						formInfo.cells[formInfo.flags+1][fundCodeIndex]);
				DataUtils.putConfigValue("PARAM_JIJIN_GONGSIMINGCHEN",
						formInfo.cells[formInfo.flags+1][fundNameIndex2]);
				DataUtils.putConfigValue("PARAM_DATE",
						formInfo.cells[formInfo.flags+1][dateIndex]);
				DataUtils.putConfigValue("PARAM_JIJIN_SOUYILU",
						formInfo.cells[formInfo.flags+1][interPriceIndex]);
				
				DataUtils.putConfigValue("PARAM_JIJIN_JINZHI",
						formInfo.cells[formInfo.flags+1][priceIndex]);
				((PadViewGroup)appState.asViewGroupBase(parentView))
				.openFundQueryPage(stockCode, formInfo.columnCount);
			}
			break;
		case 20053:
			if (!AppController.config.enabled)
			{
				this.updateSelectedRow();
				DataUtils.putConfigValue("PARAM_JIJIN_CHAXUNDAIMA",
						formInfo.cells[formInfo.flags+1][fundCodeIndex]);
				DataUtils.putConfigValue("PARAM_JIJIN_GONGSIMINGCHEN",
						formInfo.cells[formInfo.flags+1][fundNameIndex2]);
				DataUtils.putConfigValue("PARAM_JIJIN_COUNT",
						formInfo.cells[formInfo.flags+1][countIndex]);
				((PadViewGroup)appState.asViewGroupBase(parentView))
				.openFundQueryPage(stockCode, formInfo.columnCount);
			}
			break;
		default:
			openDetailPage();
			break;
		}
	}

    public void confirmReservationCancel()
    {
    	// The length test on table.rows is below 2, so a header-only table returns before
    	// rows[selectedRow+1] is read.
    	if(formInfo.cells==null || formInfo.cells.length < 2 || dateIndex < 0 || dateIndex>=formInfo.cells[formInfo.flags+1].length || contactIndex<0 || contactIndex>=formInfo.cells[formInfo.flags+1].length)
    	{
    		return;
    	}
    	// Dialog 4375 comes back to onEvent as a reload. Page 4375 then sends action 537, built by
    	// buildSerialRequest from the same date and contact columns.
    	showDialog(4375, "确认信息", String.format("流水号:%s\r\n发生日期:%s\r\n\r\n确认取消预约取款?", formInfo.cells[formInfo.flags+1][contactIndex], formInfo.cells[formInfo.flags+1][dateIndex]), 0);
    }
    
	/**
	 * 委托撤单，出确认框
	 */
	public void confirmRevoke() {
		//2700、2702以外的页面先检查是否有可撤委托
		if (AppController.config.left != 2700 && AppController.config.left != 2702) {
			// statusColumn falls back to the footer's drawindex, as in confirmCancelOrder.
			if (statusColumn < 0) {
				statusColumn = appState.getIntConfig(formInfo.footer, "drawindex", statusColumn);
			}

			// Needs data rows and a selected row. flags -1 shows the nothing-to-cancel alert.
			if (!hasMultipleRows() || formInfo.flags == -1) {
				showDialog(941, "", "没有可撤委托!", 3);
				return;
			}
			if (statusColumn >= 0 && (formInfo.cells != null && formInfo.cells[formInfo.flags+1][statusColumn].equals("不可撤")||
					formInfo.cells[formInfo.flags+1][statusColumn].equals("否")||
					formInfo.cells[formInfo.flags+1][statusColumn].equals("0")))
			{
				showDialog(941, "", "该委托不可撤!", 1);
				return;
			}
		}
		String strConfirm = "";
		if (accountIndex < 0) {
			accountIndex = appState.getIntConfig(formInfo.footer, "accountindex", accountIndex);
		}
		if (contactIndex < 0) {
			contactIndex = appState.getIntConfig(formInfo.footer, "contactindex", contactIndex);
		}
		try {
			// Account and code lines are added only for known columns. A bad row or column lands
			// in the catch and shows the parameter-error alert.
			if (accountIndex >= 0) {
				strConfirm = "撤单确认信息\r\n" + "账号:"
						+ formInfo.cells[formInfo.flags + 1][accountIndex] + "\r\n";
			}
			if (codeColumn >= 0) {
				strConfirm += "股票代码:" + formInfo.cells[formInfo.flags+1][codeColumn] + "\r\n";
			}
			strConfirm += "是否同意发出该笔委托?\r\n";
		} catch (Exception ex) {
			showDialog(941, "", "撤单参数错误!", 1);
			return;
		}
		// Dialog id 2105 is used for every page. onEvent reloads on it, which sends the page's
		// submit action.
		showDialog(2105, "撤单确认信息", strConfirm, 0);
	}
	
	public void showRevokeDetail() {
		if (hasMultipleRows()) {
			// Page 4254 blocks the same three status values as the other cancel dialogs, with a
			// null check on each.
			if (statusColumn >= 0 && (formInfo.cells[formInfo.flags+1][statusColumn] != null && formInfo.cells[formInfo.flags+1][statusColumn].equals("不可撤")||
					formInfo.cells[formInfo.flags+1][statusColumn] != null && formInfo.cells[formInfo.flags+1][statusColumn].equals("否")||
					formInfo.cells[formInfo.flags+1][statusColumn] != null && formInfo.cells[formInfo.flags+1][statusColumn].equals("0")))
			{
				showDialog(941, "", "该委托不可撤!", 1);
			}
			else{
				String strConfirm = "";
				try {
					// A negative accountIndex throws on the first lookup. The catch then shows the
					// parameter-error alert instead of the dialog.
					strConfirm = "撤单确认信息\r\n" + "账号:"
							+ formInfo.cells[formInfo.flags + 1][accountIndex] + "\r\n";
					if (fundCodeIndex >= 0) {
						strConfirm += "基金代码:" + formInfo.cells[formInfo.flags+1][fundCodeIndex] + "\r\n";
					}
					if (fundNameIndex2 >= 0) {
						strConfirm += "基金名称:" + formInfo.cells[formInfo.flags+1][fundNameIndex2] + "\r\n";
					}
					if (priceIndex >= 0) {
						strConfirm += "价格:" + formInfo.cells[formInfo.flags+1][priceIndex] + "\r\n";
					}
					if (amountIndex >= 0) {
						strConfirm += "数量:" + formInfo.cells[formInfo.flags+1][amountIndex] + "\r\n";
					}
					strConfirm += "是否同意发出该笔委托?\r\n";
				} catch (Exception ex) {
					showDialog(941, "", "撤单参数错误!", 1);
					return;
				}
				// Confirming dialog 2105 on page 4254 reloads with action 521, and
				// buildSellOrderRequest sends the row as a sell order.
				showDialog(2105, "撤单确认信息", strConfirm, 0);
			}
		} else {
			showDialog(941, "", "没有可撤委托!", 3);
		}
	}
	
	public void confirmTerminate() {
		// Returns with no alert when the contact or date column is unknown.
		if (contactIndex < 0 || dateIndex < 0) {
			return;
		}
		if (hasMultipleRows()) {
			String strConfirm = "您确定对所选证券进行终止处理吗？";
			// The dialog id is the page id. For pages 3510-3512 onEvent reloads on it, and the
			// next build is the trade-date submit.
			showDialog(formInfo.columnCount, "终止确认信息", strConfirm, 0);
		} else {
			showDialog(941, "", "没有可撤委托!", 1);
		}
	}
	
	public void confirmRepurchase() {
    	// Same silent check as confirmTerminate. No row check follows, so an empty table still
    	// gets the dialog.
    	if(contactIndex<0 || dateIndex<0)
    	{
    		return;
    	}
		String strConfirm = "您确定对所选证券进行提前回购处理吗？";
		// Confirming on page 3502 reloads with action 384. buildTradeDateRequest then sends the
		// contact id and BEGINDATE from the selected row.
		showDialog(formInfo.columnCount, "购回确认信息", strConfirm, 0);		
    }
	
	public void confirmOrderCancel() {
		if (hasMultipleRows()) {
			// Pages 3503 and 3509 block the same three status values before asking for
			// confirmation.
			if(statusColumn >= 0 && (formInfo.cells[formInfo.flags+1][statusColumn].equals("不可撤")
					|| formInfo.cells[formInfo.flags+1][statusColumn].equals("否")
					|| formInfo.cells[formInfo.flags+1][statusColumn].equals("0"))) {
				showDialog(941, "", "该委托不可撤!", 1);
			} else {
				String strConfirm = "您确定对所选证券进行撤单处理吗？";
				showDialog(formInfo.columnCount, "撤单确认信息", strConfirm, 0);
			}
		} else {
			showDialog(941, "", "没有可撤委托!", 3);
		}		
	}
	
	/**
	 * 刷新页面
	 */
	public void reloadPage() {
		// pendingRefresh makes the next setBusy and buildPacket pair pick the submit action. busy
		// false is copied to session.cancelled.
		pendingRefresh = true;
		setBusy(false);
	}
	
	/**
	 * Same steps as reloadPage. onEvent uses it for dialog 2606 (account cancel).
	 */
	public void reloadPageAgain() {
		pendingRefresh = true;
		setBusy(false);
	}

/**
 * 撤单确认操作窗口内容
 * */
public void confirmCancel()
{
	// Used by the fund and OTC cancel pages. A table with no data rows shows an alert at once.
	if(!hasMultipleRows())
	{
		showDialog(941, "", "\u6ca1\u6709\u53ef\u64a4\u59d4\u6258!", 1);
		return;
	}

	//禁止撤单
	if((statusColumn >= 0) &&(formInfo.cells[formInfo.flags+1][statusColumn].equals("不可撤")||
			formInfo.cells[formInfo.flags+1][statusColumn].equals("否") || formInfo.cells[formInfo.flags+1][statusColumn].equals("0")))
	{
		showDialog(941, "", "\u8be5\u59d4\u6258\u4e0d\u53ef\u64a4!", 1);
		return;
	}

	String s = null;
	try
	{
		s = "\u64a4\u5355\u786e\u8ba4\u4fe1\u606f\r\n";
		// selectedRow, stockIndex and amountIndex are column indexes. Each known one adds a
		// "header:value" line for the selected row.
		if(selectedRow >= 0)
		{
			s = s + formInfo.cells[0][selectedRow] + ":" + formInfo.cells[formInfo.flags+1][selectedRow] + "\r\n";
		}
		if(stockIndex >= 0)
		{
			s = s + formInfo.cells[0][stockIndex] + ":" + formInfo.cells[formInfo.flags+1][stockIndex] + "\r\n";
		}
		if(amountIndex >= 0)
		{
			s = s + formInfo.cells[0][amountIndex] + ":" + formInfo.cells[formInfo.flags+1][amountIndex] + "\r\n";
		}

		s = s + "\u662f\u5426\u540c\u610f\u53d1\u51fa\u8be5\u7b14\u59d4\u6258?\r\n";
	}
	catch(Exception e)
	{
		showDialog(941, "", "\u64a4\u5355\u53c2\u6570\u9519\u8bef!", 1);
		return;
	}

	// The dialog id is chosen so that onEvent recognises it as a cancel: 2519, 4156, 4358 or the
	// page's own id. Pages not named in any branch end without a dialog.
	if(formInfo.columnCount == 2519 || formInfo.columnCount == 2522 || formInfo.columnCount == 4126 || formInfo.columnCount == 4124 ||
			formInfo.columnCount == 4619 || formInfo.columnCount == 4616 ||
			formInfo.columnCount == 13452)
	{
		showDialog(2519, "\u64a4\u5355\u786e\u8ba4\u4fe1\u606f", s, 0);
	}
	else if(formInfo.columnCount == 4156 || formInfo.columnCount == 4155)
	{
		showDialog(4156, "\u64a4\u5355\u786e\u8ba4\u4fe1\u606f", s, 0);
	}
	else if(formInfo.columnCount == 4358 || formInfo.columnCount == 4362)
	{
		showDialog(4358, "\u64a4\u5355\u786e\u8ba4\u4fe1\u606f", s, 0);
	}
	else if((AppController.config.left == 1600 || AppController.config.left == 1602) && formInfo.columnCount == 3509)
	{
		if(formInfo.columnCount == 3509)
		{
			showDialog(formInfo.columnCount, "\u64a4\u5355\u786e\u8ba4\u4fe1\u606f", s, 0);
		}
	}
	else if(formInfo.columnCount == 20051 || formInfo.columnCount == 20052)
	{
		showDialog(formInfo.columnCount, "\u64a4\u5355\u786e\u8ba4\u4fe1\u606f", s, 0);
	}
}

/**
 * 资金归集
 * */
public void confirmFundCollect()
{
	// Reads row 1, the first data row, whatever flags is. config.left 1900 does not need the
	// currentSetColumn.
	if(formInfo.cells == null || formInfo.cells.length < 2 || accountIndex < 0 ||
			(currentSetColumn < 0 && AppController.config.left != 1900))
	{
		showDialog(941, "", "\u8d44\u91d1\u5f52\u96c6\u53c2\u6570\u9519\u8bef!", 1);
		return;
	}
	String s = "\u8d44\u91d1\u5f52\u96c6\u786e\u8ba4\u4fe1\u606f\r\n";
	if(accountIndex >= 0)
	{
		s = s + formInfo.cells[0][accountIndex] + ":" + formInfo.cells[1][accountIndex] + "\r\n";
	}
	if(currentSetColumn >= 0)
	{
		s = s+ formInfo.cells[0][currentSetColumn] + ":" + formInfo.cells[1][currentSetColumn] + "\r\n";
	}
	// Confirming dialog 2139 calls requestRefresh. Page 2139 then sends action 343, built from row
	// 1 by buildOutFundRequest.
	showDialog(2139, "\u786e\u8ba4\u4fe1\u606f", s + "\u662f\u5426\u540c\u610f\u53d1\u51fa\u8be5\u7b14\u8d44\u91d1\u5f52\u96c6\u59d4\u6258?", 0);
}

public void requestRefresh()
{
	// Same as reloadPage: the next request for this page is its submit variant.
	pendingRefresh = true;
	setBusy(false);
}

public void submitPurchase()
{
	updateSelectedRow();
	DataUtils.putConfigValue("PARAM_STOCKCODE", stockCode);
	// Special page codes open page 4153 instead of 2502. submitRedemption below does the same with
	// 4152 and 2501.
	if(DataUtils.isSpecialCode(formInfo.columnCount))
	{
		openPage(4153, null, true);
	}
	else
	{
		openPage(2502, null, true);
	}
}

public void submitRedemption()
{
	updateSelectedRow();
	DataUtils.putConfigValue("PARAM_STOCKCODE", stockCode);
	if(DataUtils.isSpecialCode(formInfo.columnCount))
	{
		openPage(4152, null, true);
	}
	else
	{
		openPage(2501, null, true);
	}
}

public void openAccountPage()
{
	//若当前行存在分支代码
	if(companyCodeIndex >= 0 && companyCodeIndex < formInfo.cells[0].length
		&& formInfo.flags < formInfo.cells.length)
	{
		DataUtils.putConfigValue("PARAM_ACCOUNT_DEPART", formInfo.cells[formInfo.flags+1][companyCodeIndex]);
	}

	//若当前行存在公司代码
	if(companyIndex >= 0 && companyIndex < formInfo.cells[0].length
		&& formInfo.flags < formInfo.cells.length)
	{
		DataUtils.putConfigValue("PARAM_ACCOUNT_COMPANY", formInfo.cells[formInfo.flags+1][companyIndex]);
	}
	// With config.enabled, page 2527 opens. Otherwise the pad view opens the account page for
	// stockCode.
	if(AppController.config.enabled)
	{
		openPage(2527, null, true);
	}
	else
	{
		((PadViewGroup)appState.asViewGroupBase(parentView)).openAccount(stockCode, formInfo.columnCount);
	}
}

/**
 * 基金详情
 * */
public void openFundDetail()
{
	//基金页面筛选所使用的基金代码、基金公司代码参数传值
	if(hasMultipleRows() && stockIndex >= 0 && formInfo.flags >= 0)
	{
		// The range check uses the width of row flags, while the value is read from row flags+1.
		if(formInfo.flags < formInfo.cells.length)
		{
			if(stockIndex < formInfo.cells[formInfo.flags].length)
			{
				DataUtils.putConfigValue("PARAM_JIJIN_CHAXUNDAIMA", formInfo.cells[formInfo.flags+1][stockIndex]);
			}
		}
	}

	if(hasMultipleRows() && companyCodeIndex >= 0 && formInfo.flags >= 0)
	{
		if(formInfo.flags < formInfo.cells.length)
		{
			if(companyCodeIndex < formInfo.cells[formInfo.flags].length)
			{
				DataUtils.putConfigValue("PARAM_JIJIN_GONGSIDAIMA", formInfo.cells[formInfo.flags+1][companyCodeIndex]);
			}
		}
	}

	//没有行选中则默认第一行
	if(formInfo.flags < 0)
	{
		formInfo.flags = 0;
	}

	// Only the selected row is serialised, as "|"-ended cells. The action text uses menuId and
	// link in place of sourcePageId and description.
	if(formInfo.cells.length >= 2)
	{
		String s1 = "";
		for(int i = 0; i < formInfo.cells[0].length; i++)
		{
			s1 = s1 + formInfo.cells[formInfo.flags+1][i] + "|";
		}
		s1 = s1 + "\r\n";
		DataUtils.putConfigValue("PARAM_STOCKDETAIL_ACTION", formInfo.menuId + "|"
							+ formInfo.columnCount + "|"
							+ formInfo.flags + "|"
							+ formInfo.link + "|"
							+ stockIndex + "|"
							+ contactIndex + "||");
		DataUtils.putConfigValue("PARAM_STOCKDETAIL_CONTENT", s1);
		if(AppController.config.enabled)
		{
				openPage(2604, null, true);
		}
		else
		{
			((PadViewGroup)appState.asViewGroupBase(parentView)).showStockDetail();
		}
	}
}

public void openFundConfirm()
{
	updateSelectedRow();
	DataUtils.putConfigValue("PARAM_STOCKCODE", stockCode);
	String s = "";
	//JJKYIndex
	int jjkyIndex = appState.getIntConfig(formInfo.footer, "jjkyindex", 0);
	int jjgsdmIndex = appState.getIntConfig(formInfo.footer, "jjgsdm", 0);
	int jjmcIndex = appState.getIntConfig(formInfo.footer, "jjmcindex", 0);
	int priceIndex = appState.getIntConfig(formInfo.footer, "priceindex", 0);

	if(jjkyIndex >= 0 && jjkyIndex < formInfo.cells[0].length &&
			formInfo.flags < formInfo.cells.length)
	{
		DataUtils.putConfigValue("PARAM_JIJIN_COUNT", formInfo.cells[formInfo.flags+1][jjkyIndex]);
	}
	//添加内容
	if(jjgsdmIndex >= 0 && jjgsdmIndex < formInfo.cells[0].length &&
			formInfo.flags < formInfo.cells.length)
	{
		s = "jjgsdmindex=" + formInfo.cells[formInfo.flags+1][jjgsdmIndex] + "\r\n";
		DataUtils.putConfigValue("PARAM_JIJIN_GONGSIDAIMA", formInfo.cells[formInfo.flags+1][jjgsdmIndex]);
	}
	if(jjmcIndex >= 0 && jjmcIndex < formInfo.cells[0].length &&
			formInfo.flags < formInfo.cells.length)
	{
		DataUtils.putConfigValue("PARAM_JIJIN_GONGSIMINGCHEN", formInfo.cells[formInfo.flags+1][jjmcIndex]);
		s = s+ "jjmcindex=" + formInfo.cells[formInfo.flags+1][jjmcIndex] + "\r\n";
	}
	if(priceIndex >= 0 && priceIndex < formInfo.cells[0].length &&
			formInfo.flags < formInfo.cells.length)
	{
		s = s+ "priceindex=" + formInfo.cells[formInfo.flags+1][priceIndex] + "\r\n";
	}
	// This second write replaces the company code stored above with the assembled key=value text.
	DataUtils.putConfigValue("PARAM_JIJIN_GONGSIDAIMA", s);
	if(AppController.config.enabled)
	{
		openPage(2517, null, true);
	}
}

public void requestFundQuery()
{
	// Sends action 611 directly, without the login checks of setBusy. buildFundPfCodeRequest fills
	// it, and applyWeightedValues reads the reply.
	isLoading = true;
	NetLinkSession packet = new NetLinkSession(611, 1, this);
	if (packet !=null)
	{
		packet.cancelled = false;
		packet.onFinish();
	}
}

public void requestFundAction()
{
	// Pages 2612-2614 build these with buildBatchEntrustRequest, which sends
	// PARAM_YIJIAN_ZHUHESHUJU for actions 622 and 623.
	isLoading = true;
	NetLinkSession packet;
	switch(formInfo.columnCount)
	{
	// Page 2614 sends action 623; every other page sends 622. Both replies go to
	// checkGridRows.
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
	// Action 621 sends PARAM_YIJIAN_FUNDGS. handleFundCompanyGrid then rebuilds that list from the
	// rows whose result is "-1".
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
	// An empty table returns silently. A header one cell wide shows an alert instead.
	if(formInfo.cells == null || formInfo.cells.length <= 0)
	{
		return;
	}
	else if(formInfo.cells[0].length == 1)
	{
		showDialog(941, "", "\u6ca1\u6709\u53ef\u4fee\u6539\u57fa\u91d1!", 1);
		return;
	}
	else
	{
		// columnMode 0 copies every cell of the selected row. Other modes copy eleven named
		// columns in a fixed order.
		if(AppController.config.columnMode == 0)
		{
			for(int i = 0; i < formInfo.cells[formInfo.flags+1].length; i++)
			{
				s1 = s1 + formInfo.cells[formInfo.flags+1][i] + "|";
			}
		}
		else
		{
			// A bad index stops the list partway. Text already appended stays, and the catch adds
			// key=value lines for the columns that are in range.
			try
			{
				s1 += formInfo.cells[formInfo.flags+1][companyCodeIndex] + "|";
				s1 += formInfo.cells[formInfo.flags+1][stockIndex] + "|";
				s1 += formInfo.cells[formInfo.flags+1][kgzqColumn] + "|";
				s1 += formInfo.cells[formInfo.flags+1][kgrqColumn] + "|";
				s1 += formInfo.cells[formInfo.flags+1][beginDateColumn] + "|";
				s1 += formInfo.cells[formInfo.flags+1][endDateColumn] + "|";
				s1 += formInfo.cells[formInfo.flags+1][periodIndex] + "|";
				s1 += formInfo.cells[formInfo.flags+1][amountIndex2] + "|";
				s1 += formInfo.cells[formInfo.flags+1][dealNoIndex] + "|";
				s1 += formInfo.cells[formInfo.flags+1][serialNoIndex] + "|";
				s1 += formInfo.cells[formInfo.flags+1][dateIndex] + "|\r\n";
			}
			catch (Exception e)
			{
				//出错时按列逐项追加存在的内容
				if ((stockIndex > -1) && (stockIndex < formInfo.cells[0].length))
					s1 += "stockIndex=" + formInfo.cells[formInfo.flags+1][stockIndex] + "\r\n";
				if ((companyCodeIndex > -1) && (companyCodeIndex < formInfo.cells[0].length))
					s1 += "JJGSDMIndex=" + formInfo.cells[formInfo.flags+1][companyCodeIndex] + "\r\n";
				if ((beginDateColumn > -1) && (beginDateColumn < formInfo.cells[0].length))
					s1 += "StartDateIndex=" + formInfo.cells[formInfo.flags+1][beginDateColumn] + "\r\n";
				if ((endDateColumn > -1) && (endDateColumn < formInfo.cells[0].length))
					s1 += "EndDateIndex=" + formInfo.cells[formInfo.flags+1][endDateColumn] + "\r\n";
				if ((kgzqColumn > -1) && (kgzqColumn < formInfo.cells[0].length))
					s1 += "KkzqIndex=" + formInfo.cells[formInfo.flags+1][kgzqColumn] + "\r\n";
				if ((kgrqColumn > -1) && (kgrqColumn < formInfo.cells[0].length))
					s1 += "KkDateIndex=" + formInfo.cells[formInfo.flags+1][kgrqColumn] + "\r\n";
			}
		}
		//行内容添加
		DataUtils.putConfigValue("PARAM_INFOSTRING", s1);
		if(AppController.config.enabled)
		{
			openPage(2605, null, true);
		}
		else
		{
			((PadViewGroup)appState.asViewGroupBase(this.parentView)).showModifyView();
		}
	}
}

public void submitFundRequest()
{
	updateSelectedRow();
	DataUtils.putConfigValue("PARAM_STOCKCODE", stockCode);
	// jjkyindex defaults to 0, so column 0 is stored when the footer lacks the key.
	int jjkyIndex = appState.getIntConfig(formInfo.footer, "jjkyindex", 0);
	if(formInfo.cells != null
		&& jjkyIndex >= 0
		&& jjkyIndex < formInfo.cells[0].length
		&& formInfo.flags < formInfo.cells.length)
	{
		DataUtils.putConfigValue("PARAM_STOCKDETAIL_CONTENT", formInfo.cells[formInfo.flags+1][jjkyIndex]);
	}
	// Special page codes open page 4154, and all others open page 2503.
	if(DataUtils.isSpecialCode(formInfo.columnCount))
	{
		openPage(4154, null, true);
	}
	else
	{
		openPage(2503, null, true);
	}
}

/**
 * 确认撤单
 * */
public void confirmProxyEntrust()
{
	if(!hasMultipleRows())
	{
		showDialog(941, "", "\u8bf7\u9009\u62e9\u4ee3\u7406\u59d4\u6258!", 3);
	}
	else
	{
		String s = "";
		try
		{
			// Contact and date lines are added only for known columns. Dialog 2105 then goes
			// through onEvent like the other cancels.
			if(contactIndex >= 0)
			{
				s = "\u4ee3\u7406\u59d4\u6258\u786e\u8ba4\u4fe1\u606f\r\n\u59d4\u6258\u53f7:"
					+ formInfo.cells[formInfo.flags+1][contactIndex] + "\r\n";
			}
			if(dateIndex >= 0)
			{
				s = s + "\u59d4\u6258\u65e5\u671f:"
					+ formInfo.cells[formInfo.flags+1][dateIndex] + "\r\n";
			}
			s = s + "\u662f\u5426\u540c\u610f\u53d1\u51fa\u8be5\u7b14\u59d4\u6258?\r\n";
		}
		catch(Exception e)
		{
			showDialog(941, "", "\u4ee3\u7406\u59d4\u6258\u53c2\u6570\u9519\u8bef!", 1);
			return;
		}
		showDialog(2105, "\u4ee3\u7406\u59d4\u6258\u64a4\u5355\u786e\u8ba4\u4fe1\u606f", s, 0);
	}
}

public void openF10Url()
{

	// stockIndex must be inside the header width. flags is compared with the header width, not
	// with the row count.
	if(formInfo.cells != null && formInfo.cells.length > 0
		&& formInfo.flags >= 0 && formInfo.flags < formInfo.cells[0].length
		&& stockIndex >= 0 && stockIndex < formInfo.cells[0].length)
	{
		// The URL pattern comes from the ini key tztdgzqcftccinfourl. The selected code is
		// formatted into it, and page 1070 opens with it.
		String strUrl = String.format(AppController.getIniConfig().getString("tztdgzqcftccinfourl", 1),
				formInfo.cells[formInfo.flags+1][stockIndex]);
		DataUtils.putConfigValue("PARAM_HTTPServer", strUrl);
		openPage(1070, null, true);
	}
}

public void openWebPage()
{
	// the title updateTitle has just chosen (link is set nowhere: a null title threw in TitleBar)
	openLink(formInfo.description, "", "");
}

public int findF10TabIndex()
{
	// Returns the row of the first "1021" entry in the F10 tab table. It returns 0 when there is
	// none or when parsing fails.
	int index = 0;
	try
	{
		String sf10 = AppController.getIniConfig().getString("tzthqtopbarbtn_f10_all", 8);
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
 * Action 128 with a non-empty error message is reported and returns early, so refreshAfterError is
 * skipped for it. Every other action, matched or not, reaches refreshAfterError at the end.
 */
@Override
public synchronized void sendPacket(NetLinkSession packet)
{
	//带错误信息的应答直接提示
	if ((packet.action == 128) && (packet.errorMessage != null) && !packet.errorMessage.equals("") )
	{
		// msgType 3 goes to onPacketSent, which shows the message, or posts it when errorNo is not
		// negative.
		onPacketSent(packet.errorMessage, 3, packet);
		return;
	}
	switch (packet.action)
	{
		case 10:
		case 347:
		case 639:
		{
			// Each case chooses the parser for one reply shape. Parsers set column indexes and the
			// table, and refreshAfterError runs after the switch.
			parsePagedResponse(packet);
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
			// Submit replies: an error message shows dialog 937, whose confirmation reloads the
			// page through prepareSubmit.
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
			// Query replies whose index fields depend on the page range. Action 356 keeps
			// accountIndex.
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
			// The reply sets only the table, not column indexes, and the rows are counted by
			// carriage returns.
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
			parseJjdmOnly(packet);
			break;
		}
		case 152:
		{
			parseStockIndexes(packet);
			break;
		}
		case 154:
		{
			parseJjgsIndexes(packet);
			break;
		}
		case 189:
		{
			parsePagedResponse(packet);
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
			// Applies the common index set and turns 0 or 1 status cells into labels.
			applyColumnIndexes(packet);
			break;
		}
		case 194:
		{
			parseFundAccountIndexes(packet);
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
			parsePagedResponse(packet);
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
			readSerialGrid(packet);
			break;
		}
		case 372:
		case 373:
		case 374:
		{
			parsePagedResponse(packet);
			break;
		}
		case 380:
		{
			loadPriceIndexes(packet);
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
			parsePagedResponse(packet);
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
			parsePagedResponse(packet);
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
			parsePagedResponse(packet);
			break;
		}
		case 604:
		case 605:
		case 606:
		case 608:
		case 674:
		case 5001:
		{
			parsePagedResponse(packet);
			break;
		}
		case 611:
		{
			// Reply to requestFundQuery. It caps each row's value at the one stored in
			// PARAM_YIJIAN_ZHUHESHUJU.
			applyWeightedValues(packet);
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
			// Replies 620 and 621 rebuild the fund-company list in PARAM_YIJIAN_FUNDGS.
			handleFundCompanyGrid(packet);
			break;
		}
		case 622:
		case 623:
		{
			// Shows the rows whose result column is "-1" after a batch action.
			checkGridRows(packet);
			break;
		}
		case 624:
		{
			// Reply to action 624. It stores the holding pairs and then sends action 611.
			prepareBatchSubmit(packet);
			break;
		}
		case 625:
		{
			loadDateIndexes(packet);
			break;
		}
		case 631:
		{
			parsePagedResponse(packet);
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
			loadOrderGrid(packet);
			break;
		}
		case 5213:
		{
			handleGridError(packet);
			break;
		}
		case 5214:
		{
			parsePagedResponse(packet);
			break;
		}
		case 5215:
		{
			parseContactIndex(packet);
			break;
		}
		case 5216:
		{
			readYieldGrid(packet);
			break;
		}
		case 5218:
		{
			parseStockAccountIndexes(packet);
			break;
		}
		case 7102:
		{
			parsePagedResponse(packet);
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
	// Runs for every action except an action 128 error.
	refreshAfterError(packet);
}

	@Override
	public void onTextReceived(String value) {
		// The text is the new page id. Paging restarts at page 0, going forward.
		formInfo.columnCount = DataUtils.parseIntSafe(value);
		formInfo.pageNumber = 0;
		pagingBackward = false;
		
        // Restricted ids open popup 2116. Other ids reload at once through setBusy.
        if (AppController.isRestrictedCode(formInfo.columnCount)) { //权限控制
        	appState.showPopup(2116, null, null, appState.asViewGroupBase(parentView));
        } else {
        	needsReload = true;
			isFlinging = true;
			setBusy(false);
        }
	}
	
	public void saveStockCode(MarkerLabel marker) {
		// The column must be inside the header width. flags is compared with the header width as
		// well.
		if (formInfo.cells != null && formInfo.cells.length > 0 && formInfo.cells[0] != null 
				&& formInfo.cells[0].length >= 2 && formInfo.flags >= 0 && formInfo.flags < formInfo.cells[0].length 
				&& columnIndex >= 0 && columnIndex < formInfo.cells[0].length) {
			DataUtils.putConfigValue("PARAM_ZRT_STOCKCODESETTING", formInfo.cells[formInfo.flags + 1][columnIndex]);
			onStateChanged(marker.colorValue, true);
		}
	}
	
	@Override
	public void onShow(boolean visible) {
		super.onShow(visible);
		// Restores footer indexes and any preset row selection before the forced reload below.
		onBeforeLoad();
		switch (formInfo.columnCount) {
		case 1071:
		case 2107:
		case 2515:
		case 2607:
		case 4160:
			isLoading = false;
			needsReload = true;
			// These five pages reload on every show. visible is passed as busy, and setBusy copies
			// it to session.cancelled.
			setBusy(visible);
			break;
		default:
			break;
		}
	}
	
	public void updateTitle() {
		// Titles are set only with config.enabled or while the pad view is showing. PARAM_TITLE is
		// preferred over the built-in table.
		if (AppController.config.enabled || ((PadViewGroup) appState.asViewGroupBase(parentView)).isShowing()) {
			if (formInfo.description == null || formInfo.description.equals("")) {
				formInfo.description = DataUtils.takeConfigValue("PARAM_TITLE", true);
				if (formInfo.description == null || formInfo.description.equals("")) {
					// Pages without a case use PARAM_TITLE again, which may leave the title empty.
					int c = formInfo.columnCount;
					switch (c) {
					case 1071:
						formInfo.description = "持仓消息"; 
						break;
					case 2105:
						formInfo.description = "查撤委托";
						break;
					case 2106:
						formInfo.description = "查询资金"; 
						break;
					case 2107:
						if (AppController.config.left == 1602) {
							formInfo.description = "我的持仓";
						} else {
							formInfo.description = "查询股票";
						}
						break;
					case 2108:
						formInfo.description = "当日委托";
						break;
					case 2109:
						formInfo.description = "当日成交";
						break;
					case 2120:
						formInfo.description = "资产总值";
						break;
					case 2121:
						formInfo.description = "历史成交";
						break;
					case 2123:
						formInfo.description = "资金流水";
						if (AppController.config.left == 2100 || AppController.config.left == 2101) {
							formInfo.description = "资金明细";
						}
						break;
					case 2124:
						formInfo.description = "交割单查询";
						break;
					case 2125:
						formInfo.description = "查询配号";
						break;
					case 2126:
						formInfo.description = "股东资料";
						break;
					case 2132:
						formInfo.description = "转账流水";
						break;
					case 2137:
						formInfo.description = "转账流水";
						break;
					case 2139:
						formInfo.description = "资金归集";
						break;
					case 2141:
						formInfo.description = "调拨流水";
						break;
					case 2146:
						formInfo.description = "持仓产品";
						break;
					case 2153:
						formInfo.description = "对账单查询";
						break;
					case 2154:
						formInfo.description = "计划转账查询";
						break;
					case 2155:
						formInfo.description = "历史内转查询";
						break;
					case 2515:
					case 4160:
						formInfo.description = "分红设置";						
						break;
					case 2519:
						formInfo.description = "撤销委托";
						break;
					case 2520:
					case 2655:
					case 4158:
					case 4620:
						formInfo.description = "历史委托"; 
						break;
					case 2521:
					case 4157:
					case 4621:
					case 4699:
						formInfo.description = "历史成交";
						break;
					case 2522:
						formInfo.description = "当日委托";
						break;
					case 2524:
						formInfo.description = "基金转换";
						break;
					case 2525:
						formInfo.description = "基金净值";
						break;
					case 2526:
					case 4161:
						formInfo.description = "基金开户";
						break;
					case 2528:
						formInfo.description = "基金账户";
						break;
					case 2530:
						formInfo.description = "基金公司";
						break;
					case 2533:
					case 4125:
					case 4361:
					case 4617:
						formInfo.description = "持仓基金";
						break;
					case 2534:
						formInfo.description = "可认购基金";
						break;
					case 2535:
						formInfo.description = "可申购基金";
						break;
					case 2603:
						formInfo.description = "可定投基金";
						break;
					case 2607:
						formInfo.description = "已定投基金";
						break;
					case 2612:
						formInfo.description = "一键式开户";
						break;
					case 2613:
						if (DataUtils.takeConfigValue("PARAM_YIJIAN_XIANSHI", false).equals("1120")) {
							formInfo.description = "组合基金";
						} else {
							formInfo.description = "组合申购";
						}
						break;
					case 2614:
						formInfo.description = "组合赎回";
						break;
					case 2623:
						formInfo.description = "LOF历史委托";
						break;
					case 2626:
						formInfo.description = "LOF历史成交";
						break;
					case 2656:
						formInfo.description = "查撤委托";
						break;
					case 3001:
						formInfo.description = "委托查询";
						break;
					case 3002:
						formInfo.description = "三板撤单";
						break;
					case 3004:
						formInfo.description = "三板行情";
						break;
					case 3502:
						formInfo.description = "提前购回";
						break;
					case 3503:
						formInfo.description = "委托查询"; 
						break;
					case 3505:
						formInfo.description = "历史委托查询";
						break;
					case 3507:
						formInfo.description = "未到期查询";
						break;
					case 3509:
						formInfo.description = "续作终止";
						break;
					case 3510:
						formInfo.description = "续作终止";
						break;
					case 3512:
						formInfo.description = "预约提前购回";
						break;
					case 3516:
						formInfo.description = "质押明细查询";
						break;
					case 4007:
						formInfo.description = "委托撤单";							
						break;
					case 4008:
						formInfo.description = "资金查询";
						break;
					case 4009:
						formInfo.description = "股票查询";
						break;
					case 4010:
						formInfo.description = "查询委托";
						break;
					case 4011:
						formInfo.description = "当日成交";
						break;
					case 4012:
						formInfo.description = "查询资产";
						break;
					case 4013:
						formInfo.description = "融资合约";						
						break;
					case 4014:
						formInfo.description = "融券合约";						
						break;
					case 4018:
						formInfo.description = "转账流水";
						break;		
					case 4028:
						formInfo.description = "划转撤单"; 
						break;	
					case 4029:
						if (AppController.config.left == 1600 || AppController.config.left == 1602) {
							formInfo.description = "历史成交";
						} else {
							formInfo.description = "融资融券历史成交查询";
						}						
						break;
					case 4030:
						if (AppController.config.left == 1600 || AppController.config.left == 1602) {
							formInfo.description = "历史委托";
						} else {
							formInfo.description = "融资融券历史委托查询";
						}						
						break;
					case 4031:
						if (AppController.config.left == 1600 || AppController.config.left == 1602) {
							formInfo.description = "资金流水";
						} else {
							formInfo.description = "融资融券资金流水";
						}						
						break;
					case 4033:
						if (AppController.config.left == 1600 || AppController.config.left == 1602) {
							formInfo.description = "信用合约未平仓查询";
						} else {
							formInfo.description = "融资融券信用合约未平仓查询";
						}						
						break;
					case 4034:
						if (AppController.config.left == 1600 || AppController.config.left == 1602) {
							formInfo.description = "信用合约已平仓查询";
						} else {
							formInfo.description = "融资融券信用合约已平仓查询";
						}						
						break;
					case 4038: 
						formInfo.description = "查询担保品";
						break;	
					case 4039:
						if (AppController.config.left == 1600 || AppController.config.left == 1602) {
							formInfo.description = "交割单查询";
						} else {
							formInfo.description = "融资融券交割单查询";
						}						
						break;
					case 4040:
						if (AppController.config.left == 1600 || AppController.config.left == 1602) {
							formInfo.description = "对账单查询";
						} else {
							formInfo.description = "融资融券对账单查询";
						}						
						break;
					case 4050:
						formInfo.description = "划转流水"; 
						break;	
					case 4051:
						formInfo.description = "标的券查询";
						break;
					case 4052:
						formInfo.description = "可融证券";
						break;
					case 4053:
						formInfo.description = "融资债细";
						break;
					case 4054:
						formInfo.description = "融券债细";
						break;
					case 4055:
						formInfo.description = "负债变动流水";
						break;						
					case 4056:
						formInfo.description = "非交易委托过户";
						break;
					case 4057:
						formInfo.description = "资金历史";
						break;
					case 4070:
						formInfo.description = "专项股票头寸";
						break;	
					case 4071:
						formInfo.description = "专项资金头寸";
						break;
					case 4079:
						formInfo.description = "已偿还融资负债";
						break;
					case 4080:
						formInfo.description = "已偿还融券负债";
						break;	
					case 4081:
						formInfo.description = "历史非交易划转查询";
						break;	
					case 4084:
						formInfo.description = "转融通预约标的信息查询";
						break;
					case 4085:
						formInfo.description = "预约合约查询";
						break;
					case 4087:
						formInfo.description = "查询专项头寸标的券";
						break;
					case 4088:
						formInfo.description = "查询专项证券申报委托";
						break;
					case 4090:
						formInfo.description = "转融券预约期限费率查询";
						break;
					case 4092:
					case 12366:
						formInfo.description = "新股申购额度查询";
						break;
					case 4093:
						formInfo.description = "新股配号查询";
						break;
					case 4094:
					case 12384:
						formInfo.description = "新股中签查询";
						break;
					case 4096:
					case 12335:
						formInfo.description = "委托查询"; 
						break;
					case 4111:
						formInfo.description = "服务策略";
						break;
					case 4117:
						formInfo.description = "预约取款";
						break;
					case 4131:
						formInfo.description = "可认购产品";
						break;
					case 4132:
						formInfo.description = "可申购产品";
						break;
					case 4155:
						formInfo.description = "当日委托";
						break;
					case 4156:
						formInfo.description = "撤销委托";
						break;
					case 4159:
						formInfo.description = "持仓产品";
						break;
					case 4162:
						formInfo.description = "紫金账户查询";
						break;	
					case 4254:
						formInfo.description = "ETF委托撤单";
						break;
					case 4255:
						formInfo.description = "现金认购查询";
						break;
					case 4260:
					case 4264:
						formInfo.description = "股票认购查询";
						break;
					case 4262:
						formInfo.description = "深市认购查询";
						break;
					case 4616:
						formInfo.description = "委托撤单";							
						break;
					case 4622:
						formInfo.description = "本期多空比";
						break;
					case 4623:
						formInfo.description = "本期委托查询";
						break;
					case 4624:
						formInfo.description = "下期委托查询";
						break;
					case 4625:
						formInfo.description = "本期委托盈亏预估";
						break;
					case 4638:
						formInfo.description = "行情查询";
						break;
					case 4654:
						formInfo.description = "基金撤单";
						break;
					case 4655:
						formInfo.description = "查询委托";
						break;
					case 4656:
						formInfo.description = "查询成交";
						break;
					case 4674:
						formInfo.description = "质押明细查询";
						break;
					case 4677:
						formInfo.description = "未到期回购查询";
						break;
					case 4678:
						formInfo.description = "标准券明细查询";
						break;
					case 12336:
						formInfo.description = "查询可申购新股";
						break;
					case 12365:
						formInfo.description = "证券出借合约查询";
						break;
					case 13450:
						formInfo.description = "日版综合查询";
						break;
					case 13451:
						formInfo.description = "周版综合查询";
						break;
					case 13452:
						formInfo.description = "周版撤单查询";
						break;
					case 20013:
						formInfo.description = "OTC电子合同查询";
						// The second assignment replaces the first, so page 20013 is titled with
						// the later text.
						formInfo.description = "转融券预约期限费率查询";
						break;
					case 20050:
						formInfo.description = "OTC产品查询";
						break;
					case 20051:
						formInfo.description = "OTC当日委托";
						break;
					case 20052:
						formInfo.description = "OTC委托撤单";
						break;
					case 20053:
						formInfo.description = "OTC份额查询";
						break;
					default:
						formInfo.description = DataUtils.takeConfigValue("PARAM_TITLE", true);
						break;
					}
				}
			}
			// Pages with no header row open a web page titled with the chosen description.
			if (!hasHeaderRow) {
				openWebPage();				
			}
		}
	}

	public void confirmExtension(MarkerLabel marker) { //申请展期
		// Needs a contact column and a data row. The dialog id is the page id.
		if (contactIndex >= 0 && formInfo.cells != null && formInfo.cells.length >= 2) {
			showDialog(formInfo.columnCount, "申请展期确认信息", "您确定对所选定项进行申请展期？", 0);
		}
	}

	/**
	 * Checks the required logins, then builds and sends the request that
	 * belongs to the current function id.
	 */
	@Override
	public void setBusy(boolean busy) {
		NetLinkSession session = null;
		// Clears the shared active row before any request is built.
		AppController.activeRow = -1;
		// When config.canExit is set, all three login gates and interceptNavigation are
		// bypassed and the request is built directly.
		if (!AppController.config.canExit) {
			// tryOpenPage can take over the request, for example by opening another page. When it
			// returns true, nothing is sent from here.
			if (appState.tryOpenPage(formInfo.columnCount, busy, appState.asViewGroupBase(parentView)))
				return;
			// Gates in order: account login for allowed menus (popup 2050), then the 40xx login
			// (popup 4020), then quote loading for the 4690 range (popup 4691). Each gate first
			// sets the default server port.
			if (!AppController.accountLoggedIn
					&& AppController.isMenuAllowed(formInfo.columnCount,
							0)) {
				AppController.setDefaultServerPort(formInfo.columnCount);
				appState.showPopup(2050, null, null,
						appState.asViewGroupBase(parentView));
				return;
			} else if (!AppController.amLoggedIn
					&& AppController.isIn40xx(formInfo.columnCount)) {
				AppController.setDefaultServerPort(formInfo.columnCount);
				appState.showPopup(4020, null, null,
						appState.asViewGroupBase(parentView));
				return;
			} else if (!AppController.quoteLoaded
					&& AppController.isIn4690Range(formInfo.columnCount)) {
				AppController.setDefaultServerPort(formInfo.columnCount);
				appState.showPopup(4691, null, null,
						appState.asViewGroupBase(parentView));
				return;
			}
		}
		// isLoading stops a second request while one is running. Page 2100 never sends one.
		if (isLoading || (formInfo.columnCount == 2100))
			return;
		isLoading = true;
		// A requestState of 1 is reset to 0 before the new request.
		if (formInfo.requestState == 1)
			formInfo.requestState = 0;
		// Each page maps to one action. Pages with a pending submit often use a second action:
		// page 2105 sends 152 to query and 120 to cancel.
		switch (formInfo.columnCount) {
		case 541:
			session = new NetLinkSession(541, 1, this);
			break;
		case 1071:
		case 2107:
			session = new NetLinkSession(117, 1, this);
			break;
		case 2105:
			if (!pendingRefresh)
				session = new NetLinkSession(152, 1, this);
			else
				session = new NetLinkSession(120, 1, this);
			break;
		case 2106:
			session = new NetLinkSession(116, 1, this);
			break;
		case 2108:
			if (!pendingRefresh)
				session = new NetLinkSession(113, 1, this);
			else
				session = new NetLinkSession(120, 1, this);
			break;
		case 2109:
			session = new NetLinkSession(114, 1, this);
			break;
		case 2120:
			session = new NetLinkSession(631, 1, this);
			break;
		case 2121:
			// loadDateRange runs before date-bounded history queries, and the builders send the
			// dates from formInfo.subtitle and caption.
			loadDateRange();
			session = new NetLinkSession(115, 1, this);
			break;
		case 2123:
			loadDateRange();
			session = new NetLinkSession(125, 1, this);
			break;
		case 2124:
			loadDateRange();
			session = new NetLinkSession(121, 1, this);
			break;
		case 2125:
			loadDateRange();
			session = new NetLinkSession(123, 1, this);
			break;
		case 2126:
			session = new NetLinkSession(122, 1, this);
			break;
		case 2132:
			session = new NetLinkSession(127, 1, this);
			break;
		case 2137:
			session = new NetLinkSession(341, 1, this);
			break;
		case 2139:
			if (pendingRefresh)
				session = new NetLinkSession(343, 1, this);
			else
				session = new NetLinkSession(194, 1, this);
			break;
		case 2141:
			session = new NetLinkSession(197, 1, this);
			break;
		case 2142:
			if (pendingRefresh)
				session = new NetLinkSession(195, 1, this);
			else
				session = new NetLinkSession(194, 1, this);
			break;
		case 2146:
			session = new NetLinkSession(117, 1, this);
			break;
		case 2153:
			loadDateRange();
			session = new NetLinkSession(630, 1, this);
			break;
		case 2154:
			loadDateRange();
			session = new NetLinkSession(511, 1, this);
			break;
		case 2155:
			loadDateRange();
			session = new NetLinkSession(651, 1, this);
			break;
		case 2515:
		case 2524:
		case 4160:
			session = new NetLinkSession(137, 1, this);
			break;
		case 2519:
		case 4156:
		case 4358:
		case 4616:
			if (!pendingRefresh)
				session = new NetLinkSession(157, 1, this);
			else
				session = new NetLinkSession(141, 1, this);
			break;
		case 2520:
		case 4158:
		case 4620:
			loadDateRange();
			session = new NetLinkSession(135, 1, this);
			break;
		case 2521:
		case 4157:
		case 4621:
			loadDateRange();
			session = new NetLinkSession(136, 1, this);
			break;
		case 2522:
		case 4155:
		case 4362:
		case 4619:
			if (!pendingRefresh)
				session = new NetLinkSession(134, 1, this);
			else
				session = new NetLinkSession(141, 1, this);
			break;
		case 2523:
			session = new NetLinkSession(639, 1, this);
			break;
		case 2525:
			// businessType is reloaded here and goes out as FUNDCODE in fillFundCodeRequest.
			businessType = DataUtils.takeConfigValue(
					"PARAM_JIJIN_CHAXUNDAIMA", false);
			session = new NetLinkSession(145, 1, this);
			break;
		case 2526:
		case 2530:
		case 4161:
			businessType = DataUtils.takeConfigValue(
					"PARAM_JIJIN_CHAXUNDAIMA", false);
			session = new NetLinkSession(154, 1, this);
			break;
		case 2528:
			session = new NetLinkSession(149, 1, this);
			break;
		case 2529:
			session = new NetLinkSession(189, 1, this);
			break;
		case 2533:
		case 4159:
		case 4361:
		case 4617:
			if (!pendingRefresh)
				session = new NetLinkSession(137, 1, this);
			else
				session = new NetLinkSession(141, 1, this);
			break;
		case 2534:
			session = new NetLinkSession(664, 1, this);
			break;
		case 2535:
			session = new NetLinkSession(665, 1, this);
			break;
		case 2602:
			session = new NetLinkSession(145, 1, this);
			break;
		case 2603:
			autoSubmitEnabled = true;
			session = new NetLinkSession(616, 1, this);
			break;
		case 2607:
			if (pendingRefresh)
				session = new NetLinkSession(552, 1, this);
			else
				session = new NetLinkSession(553, 1, this);
			break;
		case 2612:
			session = new NetLinkSession(620, 1, this);
			break;
		case 2613:
			session = new NetLinkSession(624, 1, this);
			break;
		case 2614:
			session = new NetLinkSession(625, 1, this);
			break;
		case 2622:
		case 4656:
			session = new NetLinkSession(635, 1, this);
			break;
		case 2623:
			loadDateRange();
			session = new NetLinkSession(636, 1, this);
			break;
		case 2624:
		case 2625:
		case 4654:
		case 4655:
			if (!pendingRefresh)
				session = new NetLinkSession(637, 1, this);
			else
				session = new NetLinkSession(638, 1, this);
			break;
		case 2626:
			session = new NetLinkSession(634, 1, this);
			break;
		case 2654:
		case 2656:
			if (AppController.config.left != 1600
					&& AppController.config.left != 1602) {
				if (!pendingRefresh)
					session = new NetLinkSession(643, 1, this);
				else
					session = new NetLinkSession(640, 1, this);
			} else {
				if (!pendingRefresh)
					session = new NetLinkSession(593, 1, this);
				else
					session = new NetLinkSession(592, 1, this);
			}
			break;
		case 2655:
			loadDateRange();
			session = new NetLinkSession(652, 1, this);
			break;
		case 2670:
			session = new NetLinkSession(191, 1, this);
			break;
		case 3001:
		case 3002:
			if (!pendingRefresh)
				session = new NetLinkSession(179, 1, this);
			else
				session = new NetLinkSession(198, 1, this);
			break;
		case 3004:
			session = new NetLinkSession(199, 1, this);
			break;
		case 3013:
			session = new NetLinkSession(347, 1, this);
			break;
		case 3502:
		case 3507:
			if (formInfo.columnCount == 3502 && pendingRefresh)
				session = new NetLinkSession(384, 1, this);
			else
				session = new NetLinkSession(388, 1, this);
			break;
		case 3503:
			if (!pendingRefresh) {
				session = new NetLinkSession(387, 1, this);
			} else {
				if (AppController.config.left != 1600
						&& AppController.config.left != 1602) {
					session = new NetLinkSession(383, 1, this);
				} else {
					session = new NetLinkSession(385, 1, this);
				}
			}
			break;
		case 3504:
			session = new NetLinkSession(650, 1, this);
			break;
		case 3505:
			loadDateRange();
			session = new NetLinkSession(389, 1, this);
			break;
		case 3508:
			session = new NetLinkSession(380, 1, this);
			break;
		case 3509:
			if (!pendingRefresh) {
				if (AppController.config.left != 1600
						&& AppController.config.left != 1602) {
					session = new NetLinkSession(393, 1, this);
				} else {
					session = new NetLinkSession(387, 1, this);
				}
			} else {
				session = new NetLinkSession(383, 1, this);
			}
			break;
		case 3510:
			if (pendingRefresh) {
				if (AppController.config.left != 2200
						&& AppController.config.left != 2201) {
					session = new NetLinkSession(383, 1, this);
				} else {
					session = new NetLinkSession(386, 1, this);
				}
			} else {
				session = new NetLinkSession(390, 1, this);
			}
			break;
		case 3511:
			if (pendingRefresh)
				session = new NetLinkSession(385, 1, this);
			else
				session = new NetLinkSession(391, 1, this);
			break;
		case 3512:
			if (pendingRefresh) {
				session = new NetLinkSession(385, 1, this);
			} else {
				if (AppController.config.left != 1600 && AppController.config.left != 1602) {
					session = new NetLinkSession(392, 1, this);
				} else {
					session = new NetLinkSession(388, 1, this);
				}
			}
			break;
		case 3516:
			session = new NetLinkSession(394, 1, this);
			break;
		case 3517:
			session = new NetLinkSession(372, 1, this);
			break;
		case 3518:
			session = new NetLinkSession(373, 1, this);
			break;
		case 3519:
			session = new NetLinkSession(374, 1, this);
			break;
		case 3521:
			if (!pendingRefresh)
				session = new NetLinkSession(390, 1, this);
			else
				session = new NetLinkSession(375, 1, this);
			break;
		case 3522:
			if (!pendingRefresh)
				session = new NetLinkSession(370, 1, this);
			else
				session = new NetLinkSession(384, 1, this);
			break;
		case 3523:
			if (!pendingRefresh)
				session = new NetLinkSession(371, 1, this);
			else
				session = new NetLinkSession(385, 1, this);
			break;
		case 4007:
		case 4010:
			// The credit pages pass a fourth constructor argument of 1, and pages 4694-4704 pass
			// 2.
			if (!pendingRefresh)
				session = new NetLinkSession(404, 1, this, 1);
			else
				session = new NetLinkSession(401, 1, this, 1);
			break;
		case 4008:
			session = new NetLinkSession(402, 1, this, 1);
			break;
		case 4009:
			session = new NetLinkSession(403, 1, this, 1);
			break;
		case 4011:
			session = new NetLinkSession(405, 1, this, 1);
			break;
		case 4012:
		case 4059:
			session = new NetLinkSession(406, 1, this, 1);
			break;
		case 4013:
			session = new NetLinkSession(407, 1, this, 1);
			break;
		case 4014:
			session = new NetLinkSession(408, 1, this, 1);
			break;
		case 4018:
			session = new NetLinkSession(426, 1, this, 1);
			break;
		case 4028:
			if (pendingRefresh) {
				session = new NetLinkSession(431, 1, this, 1);
			} else if (AppController.config.left != 2100
					&& AppController.config.left != 2101) {
				loadDateRange();
				session = new NetLinkSession(420, 1, this, 1);
			} else {
				session = new NetLinkSession(413, 1, this, 1);
			}
			break;
		case 4029:
			loadDateRange();
			session = new NetLinkSession(433, 1, this, 1);
			break;
		case 4030:
			loadDateRange();
			session = new NetLinkSession(446, 1, this, 1);
			break;
		case 4031:
			loadDateRange();
			session = new NetLinkSession(411, 1, this, 1);
			break;
		case 4032:
			session = new NetLinkSession(437, 1, this, 1);
			break;
		case 4033:
			session = new NetLinkSession(407, 1, this, 1);
			break;
		case 4034:
			loadDateRange();
			session = new NetLinkSession(445, 1, this, 1);
			break;
		case 4035:
			session = new NetLinkSession(442, 1, this, 1);
			break;
		case 4036:
			session = new NetLinkSession(462, 1, this, 1);
			break;
		case 4037:
			session = new NetLinkSession(448, 1, this, 1);
			break;
		case 4038:
			session = new NetLinkSession(414, 1, this, 1);
			break;
		case 4039:
			loadDateRange();
			session = new NetLinkSession(412, 1, this, 1);
			break;
		case 4040:
			loadDateRange();
			session = new NetLinkSession(463, 1, this, 1);
			break;
		case 4050:
			if (pendingRefresh)
				session = new NetLinkSession(431, 1, this, 1);
			else
				session = new NetLinkSession(413, 1, this, 1);
			break;
		case 4051:
			session = new NetLinkSession(415, 1, this, 1);
			break;
		case 4052:
			session = new NetLinkSession(416, 1, this, 1);
			break;
		case 4053:
			session = new NetLinkSession(417, 1, this, 1);
			break;
		case 4054:
			session = new NetLinkSession(418, 1, this, 1);
			break;
		case 4055:
			loadDateRange();
			session = new NetLinkSession(419, 1, this, 1);
			break;
		case 4056:
			if (pendingRefresh) {
				session = new NetLinkSession(431, 1, this, 1);
			} else {
				loadDateRange();
				session = new NetLinkSession(420, 1, this, 1);
			}
			break;
		case 4057:
			loadDateRange();
			session = new NetLinkSession(434, 1, this, 1);
			break;
		case 4061:
			session = new NetLinkSession(454, 1, this, 1);
			break;
		case 4062:
			session = new NetLinkSession(455, 1, this, 1);
			break;
		case 4063:
			session = new NetLinkSession(456, 1, this, 1);
			break;
		case 4070:
			session = new NetLinkSession(469, 1, this);
			break;
		case 4071:
			session = new NetLinkSession(470, 1, this);
			break;
		case 4078:
			session = new NetLinkSession(441, 1, this, 1);
			break;
		case 4079:
			loadDateRange();
			session = new NetLinkSession(474, 1, this, 1);
			break;
		case 4080:
			loadDateRange();
			session = new NetLinkSession(475, 1, this, 1);
			break;
		case 4081:
			loadDateRange();
			session = new NetLinkSession(465, 1, this, 1);
			break;
		case 4084:
			session = new NetLinkSession(7000, 1, this, 1);
			break;
		case 4085:
			if (!pendingRefresh)
				session = new NetLinkSession(7004, 1, this, 1);
			else
				session = new NetLinkSession(7017, 1, this, 1);
			break;
		case 4087:
			session = new NetLinkSession(7008, 1, this, 1);
			break;
		case 4088:
			session = new NetLinkSession(7009, 1, this, 1);
			break;
		case 4090:
			session = new NetLinkSession(7001, 1, this, 1);
			break;
		case 4092:
			session = new NetLinkSession(7101, 1, this, 1);
			break;
		case 4093:
			loadDateRange();
			session = new NetLinkSession(7102, 1, this, 1);
			break;
		case 4094:
			loadDateRange();
			session = new NetLinkSession(7103, 1, this, 1);
			break;
		case 4095:
			if (!pendingRefresh)
				session = new NetLinkSession(7105, 1, this, 1);
			else
				session = new NetLinkSession(7106, 1, this, 1);
			break;
		case 4096:
			session = new NetLinkSession(7107, 1, this, 1);
			break;
		case 4102:
			session = new NetLinkSession(571, 1, this);
			break;
		case 4106:
			session = new NetLinkSession(134, 1, this);
			break;
		case 4113:
			session = new NetLinkSession(530, 1, this);
			break;
		case 4117:
			loadDateRange();
			session = new NetLinkSession(536, 1, this);
			break;
		case 4124:
		case 4126:
			if (!pendingRefresh)
				session = new NetLinkSession(356, 1, this);
			else
				session = new NetLinkSession(141, 1, this);
			break;
		case 4125:
			if (!pendingRefresh)
				session = new NetLinkSession(355, 1, this);
			else
				session = new NetLinkSession(141, 1, this);
			break;
		case 4127:
			session = new NetLinkSession(352, 1, this);
			break;
		case 4131:
			session = new NetLinkSession(353, 1, this);
			break;
		case 4132:
			session = new NetLinkSession(354, 1, this);
			break;
		case 4162:
			session = new NetLinkSession(10, 1, this);
			break;
		case 4254:
			if (!pendingRefresh)
				session = new NetLinkSession(522, 1, this);
			else
				session = new NetLinkSession(521, 1, this);
			break;
		case 4255:
			session = new NetLinkSession(668, 1, this);
			break;
		case 4260:
		case 4264:
			session = new NetLinkSession(670, 1, this);
			break;
		case 4262:
			session = new NetLinkSession(661, 1, this);
			break;
		case 20013:
			new NetLinkSession(5218, 1, this);
			// falls through to 4267
		case 4267:
			session = new NetLinkSession(671, 1, this);
			break;
		case 4268:
			session = new NetLinkSession(672, 1, this);
			break;
		case 4269:
			session = new NetLinkSession(673, 1, this);
			break;
		case 4352:
			session = new NetLinkSession(647, 1, this);
			break;
		case 4353:
			session = new NetLinkSession(648, 1, this);
			break;
		case 4363:
			session = new NetLinkSession(357, 1, this);
			break;
		case 4375:
			if (pendingRefresh)
				session = new NetLinkSession(537, 1, this);
			else
				session = new NetLinkSession(536, 1, this);
			break;
		case 4383:
			if (AppController.config.left != 2200
					&& AppController.config.left != 2201)
				session = new NetLinkSession(539, 1, this);
			else
				session = new NetLinkSession(530, 1, this);
			break;
		case 4384:
			session = new NetLinkSession(530, 1, this);
			break;
		case 4618:
			session = new NetLinkSession(674, 1, this);
			break;
		case 4622:
			session = new NetLinkSession(6016, 1, this);
			break;
		case 4623:
		case 4624:
			session = new NetLinkSession(6015, 1, this);
			break;
		case 4625:
			session = new NetLinkSession(6017, 1, this);
			break;
		case 4638:
			session = new NetLinkSession(5001, 1, this);
			break;
		case 4674:
			session = new NetLinkSession(604, 1, this);
			break;
		case 4677:
			session = new NetLinkSession(605, 1, this);
			break;
		case 4678:
			session = new NetLinkSession(606, 1, this);
			break;
		case 4679:
			session = new NetLinkSession(608, 1, this);
			break;
		case 4694:
			if (!pendingRefresh)
				session = new NetLinkSession(166, 1, this, 2);
			else
				session = new NetLinkSession(366, 1, this, 2);
			break;
		case 4695:
			session = new NetLinkSession(165, 1, this, 2);
			break;
		case 4696:
			session = new NetLinkSession(166, 1, this, 2);
			break;
		case 4697:
			session = new NetLinkSession(164, 1, this, 2);
			break;
		case 4698:
			session = new NetLinkSession(170, 1, this, 2);
			break;
		case 4699:
			loadDateRange();
			session = new NetLinkSession(368, 1, this, 2);
			break;
		case 4704:
			session = new NetLinkSession(163, 1, this, 2);
			break;
		case 10422:
			session = new NetLinkSession(20271, 0, this);
			break;
		case 12335:
			session = new NetLinkSession(5016, 1, this);
			break;
		case 12336:
			session = new NetLinkSession(5014, 1, this, 0);
			break;
		case 12365:
			session = new NetLinkSession(7006, 1, this);
			break;
		case 12366:
			session = new NetLinkSession(5013, 1, this, 0);
			break;
		case 12384:
			loadDateRange();
			session = new NetLinkSession(349, 1, this);
			break;
		case 13450:
		case 13451:
			session = new NetLinkSession(677, 1, this);
			break;
		case 13452:
			if (!pendingRefresh)
				session = new NetLinkSession(678, 1, this);
			else
				session = new NetLinkSession(141, 1, this);
			break;
		case 20050:
			session = new NetLinkSession(5216, 1, this);
			break;
		case 20051:
		case 20052:
			if (!pendingRefresh)
				session = new NetLinkSession(5215, 1, this);
			else
				session = new NetLinkSession(5213, 1, this);
			break;
		case 20053:
			session = new NetLinkSession(5214, 1, this);
			break;
		default:
			break;
		}
		// Same cancelled and onFinish steps as requestFundQuery. Page ids without a case leave
		// session null, and nothing is sent.
		if (session != null) {
			session.cancelled = busy;
			session.onFinish();
		}
	}

    /**
     * 根据股票代码查询
     */
    public void queryByStockCode(int funcId){
        // Handles messages 2104, 2152 and 12319: stores the selected code and reports the message
        // id.
        updateSelectedRow();
        DataUtils.putConfigValue("PARAM_STOCKCODE", stockCode);
        this.onStateChanged(funcId, true);
    }

    /**
     * 基金撤单：保存所选行的基金代码、公司名称和份额后发送请求
     */
    public void cancelEntrust(MarkerLabel entry) {
        if (formInfo.cells!=null
                && formInfo.cells.length > 0
                && formInfo.cells[0] != null
                && formInfo.cells[0].length >= 2) {
            // fundCodeIndex and fundNameIndex2 must be inside the header width. flags is compared
            // with the header width.
            if (formInfo.flags >= 0
                    && formInfo.flags < formInfo.cells[0].length
                    && fundCodeIndex >= 0
                    && fundCodeIndex < formInfo.cells[0].length
                    && fundNameIndex2 >= 0
                    && fundNameIndex2 < formInfo.cells[0].length) {
                // 基金代码、基金名称、份额
                DataUtils.putConfigValue("PARAM_JIJIN_CHAXUNDAIMA", formInfo.cells[formInfo.flags+1][fundCodeIndex]);
                DataUtils.putConfigValue("PARAM_JIJIN_GONGSIMINGCHEN", formInfo.cells[formInfo.flags+1][fundNameIndex2]);
                DataUtils.putConfigValue("PARAM_JIJIN_COUNT", formInfo.cells[formInfo.flags+1][countIndex]);
                // 发送基金撤单请求
                this.onStateChanged(entry.colorValue, true);
            }
        } else {
            showDialog(941, "", "没有可撤委托!", 3);
        }
    }

    /**
     * 回购委托：保存所选行的股票代码后发送请求
     */
    public void buybackEntrust(MarkerLabel entry) {
        // Handles message 3501: stores the selected row's code as PARAM_BJHGSTOCKCODE, then
        // reports the id.
        if (formInfo.cells!=null
                && formInfo.cells.length > 0
                && formInfo.flags >= 0
        && formInfo.flags < formInfo.cells[0].length
        && this.stockIndex >= 0
        && this.stockIndex < formInfo.cells[0].length)

        {
            DataUtils.putConfigValue("PARAM_BJHGSTOCKCODE", formInfo.cells[formInfo.flags+1][this.stockIndex]);
            this.onStateChanged(entry.colorValue, true);
        }
    }

    /**
     * 日期查询类功能刷新前清空起止日期
     */
    @Override
    public void resetDateParams() {
        // Special features clear the stored begin and end dates before the superclass resets its
        // own.
        if (AppController.isSpecialFeature(formInfo.columnCount)) {
            DataUtils.putConfigValue("PARAM_DATE_BEGIN", "");
            DataUtils.putConfigValue("PARAM_DATE_END", "");
        }
        super.resetDateParams();
    }

    // QuoteGridView reports a tapped row (and the centre key) as onRowSelected(23): it opens the row.
    @Override
    public void onRowSelected(int key) {
        onCellAction(key);
    }

    /**
     * 选中有效行时打开该行（功能 10422 除外）
     */
    @Override
    public void onCellAction(int col) {
        // Needs a row index inside the table. Page 10422 never opens rows.
        if (formInfo.cells != null
                && formInfo.flags >= 0
                && formInfo.flags < formInfo.cells.length
                && formInfo.columnCount != 10422) {
            dispatchAction();
        }
    }

    @Override
    public void onSortChanged(int newSortColumn) {
        // A sort change only clears dates here. onColumnSelected and sortBy start the reload.
        this.resetDateParams();
    }

    public void onColumnSelected(int columnIndex) {
        sortBy(columnIndex);
    }

    /**
     * 弹出委托确认框，显示所选行的账号、股票代码、流水号和委托日期
     */
    public void confirmEntrustAction(int actionId) {
        String actionName = "";
        // Ids without a name leave actionName empty, and the alert and title then lack the
        // action's name.
        switch (actionId) {
            case 3502:
                actionName = "提前终止";
                break;
            case 3503:
                actionName = "委托查询";
                break;
            case 3510:
                actionName = "续作终止";
                break;
            case 3511:
                actionName = "大额预约终止";
                break;
            case 3512:
                actionName = "预约终止撤单";
                break;
            case 3521:
                actionName = "不在续做";
                break;
            case 3522:
                actionName = "提前回购";
                break;
            case 3523:
                actionName = "提前回购预约";
                break;
            default:
                break;
        }
        if (!hasMultipleRows()) {
            showDialog(941, "", "请选择" + actionName + "的委托!", 3);
        } else {
            String message = "";
            String confirmText;
            try {
                // Account, code and serial lines are added only for known columns. For actionId
                // 3510, account "A1" and code "X", the text starts with 续作终止确认信息 and then 账号:A1.
                if (accountIndex >= 0) {
                    message = new StringBuilder(String.valueOf(actionName)).append("确认信息\r\n账号:")
                            .append(formInfo.cells[formInfo.flags + 1][accountIndex]).append("\r\n").toString();
                }
                if (stockIndex >= 0) {
                    message = new StringBuilder(String.valueOf(message)).append("股票代码:")
                            .append(formInfo.cells[formInfo.flags + 1][stockIndex]).append("\r\n").toString();
                }
                if (serialNoIndex >= 0) {
                    message = new StringBuilder(String.valueOf(message)).append("流水号:")
                            .append(formInfo.cells[formInfo.flags + 1][serialNoIndex]).append("\r\n").toString();
                }
                String withDate = dateIndex >= 0
                        ? new StringBuilder(String.valueOf(message)).append("委托日期:")
                        .append(formInfo.cells[formInfo.flags + 1][dateIndex]).append("\r\n").toString() : message;
                confirmText = new StringBuilder(String.valueOf(withDate))
                        .append("是否同意发出该笔委托?\r\n").toString();
            } catch (Exception e) {
                showDialog(941, "", new StringBuilder(String.valueOf(actionName)).append("参数错误!").toString(), 1);
                return;
            }
            // The dialog id is actionId. onEvent reloads for 3503, 3510, 3511 and 3521-3523, which
            // sends that page's submit.
            showDialog(actionId, new StringBuilder(String.valueOf(actionName)).append("确认信息").toString(), confirmText, 0);
        }
    }

    /**
     * 设置排序列并从第一页重新加载
     */
    public void sortBy(int columnIndex) {
        // The next request starts at step 1 and page index 1 with the new sort column, and reloads
        // through setBusy.
        this.formInfo.sortColumn = (short) columnIndex;
        this.formInfo.step = 1;
        this.formInfo.pageIndex = 1;
        this.needsReload = true;
        this.isFlinging = true;
        this.setBusy(false);
    }

    /**
     * 分页与排序参数
     */
    protected byte[] fillInitialParams(NetLinkSession session) {
        try {
            session.refresh();
            session.putParam("StartPos", new StringBuilder(String.valueOf(formInfo.step)).toString());
            session.putParam("MaxCount", new StringBuilder(String.valueOf(pageSize)).toString());
            // A sortColumn of 0 is sent as "1", so column 4 sends "4" and no choice sends "1".
            // SortDirection comes from formInfo.mode.
            session.putParam("SortCol", new StringBuilder(String.valueOf(formInfo.sortColumn == 0 ? 1 : (int) formInfo.sortColumn)).toString());
            session.putParam("SortDirection", new StringBuilder(String.valueOf(formInfo.mode)).toString());
        } catch (Exception e) {}
        return null;
    }

    /**
     * 撤单参数：合同号、成交日期、优先级
     */
    protected byte[] fillCancelParams(NetLinkSession session) {
        try {
            session.refresh();
            // Page 4095 submit. A bad index is caught silently, and the request still goes out
            // with whatever fields were already set.
            session.putParam("ContactID", formInfo.cells[formInfo.flags+1][contactIndex]);
            session.putParam("DEALDATE", formInfo.cells[formInfo.flags+1][dateIndex]);
            session.putParam("PRIOR", pendingText2);
        } catch (Exception e) {}
        return null;
    }

    /**
     * 基金代码参数
     */
    protected byte[] fillFundCodeParams(NetLinkSession session) {
        try {
            session.refresh();
            // Page 541 sends the current stockCode as FUNDCODE.
            session.putParam("FUNDCODE", stockCode);
        } catch (Exception e) {
            LogUtil.logError("error", LogUtil.getStackTrace(e));
        }
        return null;
    }

    /**
     * 委托参数：合同号、委托日期
     */
    protected byte[] fillEntrustParams(NetLinkSession session) {
        try {
            session.refresh();
            // Submit for pages 20051 and 20052 (action 5213). The reply goes to handleGridError.
            session.putParam("ContactID", formInfo.cells[formInfo.flags+1][this.contactIndex]);
            session.putParam("ENTRUSTDATE", formInfo.cells[formInfo.flags+1][this.dateIndex]);
        } catch (Exception e) {}
        return null;
    }

    /**
     * 分页参数
     */
    public byte[] fillPagingParams2(NetLinkSession session) {
        try {
            session.refresh();
            // Page 4704: plain paging from formInfo.step.
            session.putParam("StartPos", new StringBuilder(String.valueOf(formInfo.step)).toString());
            session.putParam("MaxCount", new StringBuilder(String.valueOf(pageSize)).toString());
            return null;
        } catch (Exception e) {
            LogUtil.logError("error",
                    LogUtil.getStackTrace(e));
            return null;
        }
    }

    /**
     * 分页参数（后设置的值覆盖先设置的值）
     */
    protected byte[] fillPageParams(NetLinkSession session) {
        try {
            session.refresh();
            // Page 3521. The step and pageSize values are put after the fixed 0 and 100.
            session.putParam("StartPos", "0");
            session.putParam("MaxCount", "100");
            session.putParam("StartPos", new StringBuilder(String.valueOf(formInfo.step)).toString());
            session.putParam("MaxCount", new StringBuilder(String.valueOf(pageSize)).toString());
            session.putParam("StartPos", new StringBuilder(String.valueOf(formInfo.step)).toString());
            session.putParam("MaxCount", new StringBuilder(String.valueOf(pageSize)).toString());
        } catch (Exception e) {}
        return null;
    }

    /**
     * 首页参数：从 0 开始取 100 条
     */
    protected byte[] fillFirstPageParams(NetLinkSession session) {
        try {
            session.refresh();
            // Page 20013: the first 100 rows.
            session.putParam("StartPos", "0");
            session.putParam("MaxCount", "100");
        } catch (Exception e) {}
        return null;
    }

    /**
     * 首页参数，股票代码为空
     */
    protected byte[] fillStockCodeParams(NetLinkSession session) {
        try {
            session.refresh();
            // Page 20050: the first 100 rows with an empty stock filter.
            session.putParam("StartPos", "0");
            session.putParam("MaxCount", "100");
            session.putParam("StockCode", "");
        } catch (Exception e) {}

        return null;
    }

    /**
     * 股份账号列表分页参数
     */
    public byte[] fillSbAccountParams(NetLinkSession session) {
        try {
            session.refresh();
            // Page 3013: sbaccount holdings paged from formInfo.step.
            session.putParam("StartPos", new StringBuilder(String.valueOf(formInfo.step)).toString());
            session.putParam("MaxCount", new StringBuilder(String.valueOf(pageSize)).toString());
            session.putParam("WTACCOUNTTYPE", "sbaccount");
            return null;
        } catch (Exception e) {
            LogUtil.logError("error", LogUtil.getStackTrace(e));
            return null;
        }
    }

    /**
     * 股份账号分页参数，附带股票代码与业务类别
     */
    public byte[] fillStockParams(NetLinkSession session) {
        try {
            session.refresh();
            session.putParam("StartPos", new StringBuilder(String.valueOf(formInfo.step)).toString());
            session.putParam("MaxCount", new StringBuilder(String.valueOf(pageSize)).toString());
            session.putParam("WTACCOUNTTYPE", "sbaccount");
            // Page 3004 sends the stockCode and businessType set in the constructor. YXMMLB goes
            // inside HsString when AppController.initialized is false.
            session.putParam("StockCode", stockCode);
            if (AppController.initialized){
                session.putParam("YXMMLB", businessType);
            }else{
                session.putParam("HsString", "\r\nYXMMLB="+businessType+"\r\n");
            }
            return null;
        } catch (Exception e) {
            LogUtil.logError("error", LogUtil.getStackTrace(e));
            return null;
        }

    }

    /**
     * 基金公司列表分页参数
     */
    public byte[] fillFundParams2(NetLinkSession session) {

        try {
            session.refresh();
            // Page 2603: fund list with empty company and fund filters.
            session.putParam("JJDJGSDM", "");
            session.putParam("FUNDCODE", "");
            session.putParam("StartPos", new StringBuilder(String.valueOf(formInfo.step)).toString());
            session.putParam("MaxCount", new StringBuilder(String.valueOf(pageSize)).toString());
            return null;

        } catch (Exception e) {
            LogUtil.logError("error", LogUtil.getStackTrace(e));
            return null;
        }
    }
	
	private boolean checkGridRows(NetLinkSession session)
	{
		// Handles actions 622 and 623. dealResultIndex is the ContactIndex column and marks each
		// row's result.
		int dealResultIndex = -1;

		session.response.getInt("JJDMIndex", -1);
		dealResultIndex = session.response.getInt("ContactIndex", -1);
		session.response.getInt("MaxCount");

		String grid = session.response.getString("Grid");
		// No Grid, or a Grid one column wide, shows the error message as dialog 937 when there is
		// one.
		if (grid == null) {
			if (!DataUtils.isNullOrEmpty(session.errorMessage)) {
				showDialog(937, "", session.errorMessage, 1);
			}
		} else {
			int cnt = NetLinkSession.countChar(grid, '\n');
			String[][] strGrid = NetLinkSession.splitLines(grid, cnt);
			if (strGrid != null && strGrid.length > 0 && strGrid[0].length < 2) {
				if (!DataUtils.isNullOrEmpty(session.errorMessage)) {
					showDialog(937, "", session.errorMessage, 1);
				}
			} else {
				if (strGrid.length > 1) {
					// collect "header:value" lines of every row whose result column is -1
					String strtemp = "";
					for (int i = 1; i < strGrid.length; i++) {
						for (int j = 0; j < strGrid[0].length; j++) {
							// Every column of each failed row (result "-1") is listed. Header
							// "code|result" with row "A|-1" gives "code:A\r\nresult:-1\r\n".
							if (strGrid[i][dealResultIndex].equals("-1")) {
								strtemp += strGrid[0][j] + ":";
								strtemp += strGrid[i][j] + "\r\n";
							}

						}
					}
					if (!DataUtils.isNullOrEmpty(strtemp)) {
						showDialog(941, "", strtemp, 1);
					}
					return true;
				}
			}
		}
		return true;
	}

	private boolean prepareBatchSubmit(NetLinkSession session) {

		// An error shows dialog 937 and leaves the table and the stored pairs as they were.
		if(!DataUtils.isNullOrEmpty(session.errorMessage)) {
			showDialog(937, "", session.errorMessage, 1);
		}
		else {
			dealPriceIndex = session.response.getInt("JJDMIndex", -1);
			fixedColumnIndex = session.response.getInt("KYIndex", -1);
			session.response.getInt("MaxCount");
			
			String grid = session.response.getString("Grid");
			int cnt = NetLinkSession.countChar(grid, '\n');
			String[][] strGrid = NetLinkSession.splitLines(grid, cnt);

			// A header-only reply clears the table and sends no follow-up query.
			if (strGrid.length < 2) {
				formInfo.cells = null;
			} else {
				if(null !=strGrid && strGrid.length > 1){
	            	String strtemp="";
	            	for(int i=1;i<strGrid.length;i++){
	            		// Stores "code,available;" per row. Rows A/100 and B/50 give
	            		// "A,100;B,50;", which applyWeightedValues later caps.
	            		strtemp += strGrid[i][dealPriceIndex] + ","+ strGrid[i][fixedColumnIndex] + ";";
	            	}
	            	DataUtils.putConfigValue("PARAM_YIJIAN_ZHUHESHUJU",strtemp);
	            }
				isSelectable = true;
				// Starts action 611, whose reply updates the table against these pairs.
				requestFundQuery();
			}
		}
		return true;
	
	}

	private boolean handleFundCompanyGrid(NetLinkSession session) {
		DataUtils.takeConfigValue("PARAM_YIJIAN_FUNDGS",true);
		int jjdmIndex = -1;
		int jjmcIndex = -1;
		int dealResultIndex = -1;

		// Missing company columns fall back to column 0. The result column is read only for action
		// 621.
		jjdmIndex = session.response.getInt("JJGSDM", -1);
		balanceIndex = (jjdmIndex > -1 ? jjdmIndex : 0);
		jjmcIndex = session.response.getInt("JJGSMC", -1);
		jjmcIndex = (jjmcIndex > -1 ? jjmcIndex : 0);
		if (session.action == 621) {
			dealResultIndex = session.response.getInt("ContactIndex", -1);
			dealResultIndex = (dealResultIndex > -1 ? dealResultIndex : 0);
		}

		session.response.getInt("MaxCount");

		String grid = session.response.getString("Grid");
		// No Grid, fewer than two lines, or no data rows each move to state 2610 or 2611, chosen
		// by PARAM_YIJIAN_PAGETYPE 2608 or 2609. Other page types stay put.
		if (grid == null) {
			int queryType = 0;
			try {
				queryType = Integer.valueOf(DataUtils.takeConfigValue("PARAM_YIJIAN_PAGETYPE",true));
			} catch (Exception e1) {
			}
			switch (queryType) {
			case 2608:
				onStateChanged(2610, false);
				break;
			case 2609:
				onStateChanged(2611, false);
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
					onStateChanged(2610, false);
					break;
				case 2609:
					onStateChanged(2611, false);
					break;
				default:
					break;
				}
			} else {
				formInfo.cells = NetLinkSession.splitLines(grid, cnt);
				if (!hasMultipleRows()) {
					formInfo.cells = null;
					int queryType = 0;
					try {
						queryType = Integer.valueOf(DataUtils.takeConfigValue("PARAM_YIJIAN_PAGETYPE",true));
					} catch (Exception e1) {
					}
					switch (queryType) {
					case 2608:
						onStateChanged(2610, false);
						break;
					case 2609:
						onStateChanged(2611, false);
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
						if (formInfo.cells != null && formInfo.cells.length > 1) {
							for (int i = 1; i < formInfo.cells.length; i++) {
								// Adds a company only when it differs from the previous row. Rows
								// A, A, B give "A,name;B,name;", and a repeat that is not adjacent
								// is added again.
								if (!strGSRate.equals(formInfo.cells[i][balanceIndex])) {
									strGSRate = formInfo.cells[i][balanceIndex];
									names = names + formInfo.cells[i][balanceIndex] + "," + formInfo.cells[i][jjmcIndex] + ";";
								}
							}
						}
						break;
					case 621:
						if (formInfo.cells != null && formInfo.cells.length > 1) {
							for (int i = 1; i < formInfo.cells.length; i++) {
								// Action 621 lists only the companies of rows whose result column
								// is "-1".
								if (formInfo.cells[i][dealResultIndex].equals("-1")) {
									if (!strGSRate.equals(formInfo.cells[i][balanceIndex])) {
										strGSRate = formInfo.cells[i][balanceIndex];
										names = names + formInfo.cells[i][balanceIndex] + "," + formInfo.cells[i][jjmcIndex]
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

	private boolean applyColumnIndexes(NetLinkSession session) {
		// Handles actions 191, 352, 522, 635, 650, 661, 668 and 670. All eight columns are
		// overwritten by each reply.
		stockIndex = session.response.getInt("stockindex", -1);
		accountIndex = session.response.getInt("accountindex", -1);
		marketColumn = session.response.getInt("marketindex", -1);
		statusColumn = session.response.getInt("drawindex", -1);

		fundCodeIndex = session.response.getInt("jjdmindex", -1);
		fundNameIndex2 = session.response.getInt("jjmcindex", -1);
		priceIndex = session.response.getInt("priceindex", -1);
		amountIndex = session.response.getInt("stocknumindex", -1);

		parsePagedResponse(session);
		
		// replace the cancel flag with its display text
		if (formInfo.cells != null && formInfo.cells[0] != null && statusColumn >0 && statusColumn < formInfo.cells[0].length) {
            for(int i = 0;i < formInfo.cells.length;i++){
            	if(formInfo.cells[i][statusColumn].equals("0")){
            		formInfo.cells[i][statusColumn]="不可撤";
            	}else if(formInfo.cells[i][statusColumn].equals("1")){
            		formInfo.cells[i][statusColumn]="可撤";
            		}
            	}
		}
		return true;
	}

	private boolean handleGridError(NetLinkSession session) {
		// An error opens dialog 937. onEvent then calls prepareSubmit, which reloads the listed
		// pages with their plain query.
		if(session.errorMessage != null && session.errorMessage.length() > 0) {
			showDialog(937, "", session.errorMessage, 1);
		}
		else {
			try {
				// Any failure while loading rows is swallowed, leaving the grid as parsePagedResponse left
				// it.
				parsePagedResponse(session);
			}
			catch(Exception e) {
			}
		}
		return true;
	}

	private byte[] buildTradeDateRequest(NetLinkSession session) {
		try {
			session.refresh();
			// ContactID always comes from the selected row. The other fields depend on the page.
			session.putParam("ContactID", new StringBuilder(String.valueOf(formInfo.cells[formInfo.flags + 1][contactIndex])).toString());

			if (formInfo.columnCount == 3502) {
				session.putParam("BEGINDATE", new StringBuilder(String.valueOf(formInfo.cells[formInfo.flags + 1][dateIndex])).toString());
			} else if (formInfo.columnCount == 3510) {
				session.putParam("WTACCOUNT", AppController.account.accountNo);
				session.putParam("WTACCOUNTTYPE", AppController.account.accountType);
				if (AppController.initialized)
					session.putParam("ENTRUSTDATE", formInfo.cells[formInfo.flags + 1][dateIndex]);
				else {
					session.putParam("HsString", "\r\nENTRUSTDATE=" + formInfo.cells[formInfo.flags + 1][dateIndex] + "\r\n");
				}

			} else if ((formInfo.columnCount == 3511) || (formInfo.columnCount == 3512)) {
				// Under config.left 1600 or 1602, Direction is "0" for both pages. Otherwise page
				// 3511 sends "0" and page 3512 sends "1".
				if (AppController.config.left == 1602
						|| AppController.config.left == 1600) {
					session.putParam("Direction", "0");
				} else {
					session.putParam("Direction", formInfo.columnCount == 3511 ? "0" : formInfo.columnCount == 3512 ? "1" : "0");
				}				
				session.putParam("BEGINDATE", new StringBuilder(String.valueOf(formInfo.cells[formInfo.flags + 1][dateIndex])).toString());
			}
			else if (formInfo.columnCount == 3503) {
				// Page 3503 adds Direction "1" only under config.left 1600 or 1602. Page 3509
				// sends ContactID alone.
				if (AppController.config.left == 1602
						|| AppController.config.left == 1600) {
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
			
			// Page 3510 with action 386 (config.left 2200 or 2201). It sends begin and end dates
			// from the selected row, and the end date goes under the key ENDNDATE.
			session.putParam("ContactID", new StringBuilder(String.valueOf(formInfo.cells[formInfo.flags + 1][contactIndex])).toString());
			session.putParam("Direction", "1");
			session.putParam("BEGINDATE", formInfo.cells[formInfo.flags + 1][dateIndex]);
			session.putParam("ENDNDATE", formInfo.cells[formInfo.flags + 1][endDateColumn]);
		}
		catch(Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	private byte[] buildPagedDateRequest(NetLinkSession session) {
		try {
			session.refresh();
			// Page 3505: date range from formInfo.subtitle and caption, paged.
			session.putParam("BEGINDATE", formInfo.subtitle);
			session.putParam("ENDDATE", formInfo.caption);
			session.putParam("StartPos", new StringBuilder(String.valueOf(formInfo.step)).toString());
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
			// Submit for page 4085 (action 7017): account plus the selected contact id.
			session.putParam("account", AppController.pendingSession.accountNo);
			session.putParam("ContactID", new StringBuilder(String.valueOf(formInfo.cells[formInfo.flags + 1][contactIndex])).toString());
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
			// Page 4085 query. Direction comes from PARAM_ZRT_ZANQIHEYUESETTING.
			session.putParam("Direction", DataUtils.takeConfigValue("PARAM_ZRT_ZANQIHEYUESETTING",false));
			session.putParam("StartPos", new StringBuilder(String.valueOf(formInfo.step)).toString());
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
			// Page 4084: the stock filter comes from PARAM_ZRT_STOCKCODESETTING, which
			// saveStockCode writes.
			session.putParam("StockCode", DataUtils.takeConfigValue("PARAM_ZRT_STOCKCODESETTING",false));
			session.putParam("StartPos", new StringBuilder(String.valueOf(formInfo.step)).toString());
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
			// Shared by pages 4008-4096 and 12365: paged by the pendingSession account.
			session.putParam("account", AppController.pendingSession.accountNo);
			session.putParam("StartPos", new StringBuilder(String.valueOf(formInfo.step)).toString());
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
			// Page 4090: stock, business and term filters come from the PARAM_ZRT settings, with
			// RefMode "1".
			session.putParam("StockCode", DataUtils.takeConfigValue("PARAM_ZRT_STOCKCODESETTING",false));
			session.putParam("direction", DataUtils.takeConfigValue("PARAM_ZRT_YEWUSETTING",false));
			session.putParam("TermCode", DataUtils.takeConfigValue("PARAM_ZRT_QIXIANSETTING",false));
			session.putParam("StartPos", new StringBuilder(String.valueOf(formInfo.step)).toString());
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

			// Action 671 (pages 4267 and 20013) adds three empty filters. Actions 672 and 673 do
			// not.
			if (session.action == 671) {
				session.putParam("WTAccount", "");
				session.putParam("StockCode", "");
				session.putParam("CompCode", "");
			}
			session.putParam("StartPos","0");
			// Fixed paging of up to 1000 rows from position 0, independent of formInfo.step.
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
			// Page 20053: the first 100 rows.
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

			session.putParam("StartPos", new StringBuilder(String.valueOf(formInfo.step)).toString());
			session.putParam("MaxCount", new StringBuilder(String.valueOf(pageSize)).toString());
			// Only action 606 adds account fields, and not under config.left 2200 or 2201. Action
			// 605 sends paging alone.
			if (session.action == 605 || session.action == 606) {
				if (AppController.config.left != 2200
						&& AppController.config.left != 2201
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
			// Page 3521 submit. Each field is sent only when its column is known, and ContactID
			// comes from the serial-number column.
			if (dateIndex >= 0) {
				session.putParam("BEGINDATE", formInfo.cells[formInfo.flags + 1][dateIndex]);
			}			
			if (serialNoIndex>=0) {
				session.putParam("ContactID", formInfo.cells[formInfo.flags + 1][serialNoIndex]);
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
			// Sends empty stock, identity and account filters with up to 100 rows from
			// formInfo.step.
			session.putParam("StockCode", "");
			session.putParam("identity_type", "");
			session.putParam("WTAccount", "");
			session.putParam("StartPos", new StringBuilder(String.valueOf(formInfo.step)).toString());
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
			
			// Pages 2534, 2535, 4352 and 4353: fund list with empty filters, paged.
			session.putParam("JJDJGSDM", "");
			session.putParam("FUNDCODE", "");
			session.putParam("StartPos", new StringBuilder(String.valueOf(formInfo.step)).toString());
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
			
			// Page 4375 submit: date and serial number of the selected row. config.left 2200 or
			// 2201 also sends the company and fund code.
			session.putParam("INITDATE", formInfo.cells[formInfo.flags + 1][dateIndex]);
			session.putParam("SERIALNO", formInfo.cells[formInfo.flags + 1][contactIndex]);
			if (AppController.config.left == 2200
					|| AppController.config.left == 2201) {
				session.putParam("JJDJGSDM", formInfo.cells[formInfo.flags + 1][altKeyColumn]);
				session.putParam("FUNDCODE", formInfo.cells[formInfo.flags + 1][stockIndex]);				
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

			// Only page 4117 sends its date range. Page 4375 sends empty dates.
			session.putParam("BeginDate", formInfo.columnCount == 4117 ? formInfo.subtitle : "");
			session.putParam("EndDate", formInfo.columnCount == 4117 ? formInfo.caption : "");
			session.putParam("StartPos", new StringBuilder(String.valueOf(formInfo.step)).toString());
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
			session.putParam("StartPos", new StringBuilder(String.valueOf(formInfo.step)).toString());
			session.putParam("MaxCount",new StringBuilder(String.valueOf(pageSize)).toString());
			session.putParam("BankPassword", "");
			// Page 4018 with tradeMode 0. BankIndent uses the first credit bank code, and "0" when
			// there is none.
			final String bankIndent = (appState.bankCodes != null && appState.bankCodes.length > 0) ? appState.bankCodes[0] : "0";
			session.putParam("BankIndent", formInfo.columnCount == 4018
					? (appState.creditBankCodes != null && appState.creditBankCodes.length > 0) ? appState.creditBankCodes[0] : "0"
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

		// Action 611 sends the portfolio code from PARAM_YIJIAN_ZHUHEDAIMA, first 100 rows.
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
			// Actions 622 and 623 stop row selection, and prepareBatchSubmit or applyWeightTable
			// turn it back on.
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

			// Page 3001 or 3002 submit: sbaccount with the selected contact id.
			session.putParam("WTACCOUNTTYPE", "sbaccount");
			session.putParam("ContactID", formInfo.cells[formInfo.flags + 1][contactIndex]);
		}
		catch(Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	private byte[] buildSellOrderRequest(NetLinkSession session) {
		try {

			session.refresh();

			session.putParam("WTAccount", formInfo.cells[formInfo.flags + 1][accountIndex]);
			session.putParam("WTAccountType", formInfo.cells[formInfo.flags + 1][marketColumn]);
			session.putParam("FundCode", formInfo.cells[formInfo.flags + 1][fundCodeIndex]);
			// StockCode is sent only when the cell is non-empty and at least six characters long.
			// The other fields come from the selected row, and Direction is "S".
			if(!DataUtils.isNullOrEmpty(formInfo.cells[formInfo.flags + 1][stockIndex]) && formInfo.cells[formInfo.flags + 1][stockIndex].length()>=6)
			{
				session.putParam("StockCode", formInfo.cells[formInfo.flags + 1][stockIndex]);
			}
			session.putParam("Price", formInfo.cells[formInfo.flags + 1][priceIndex]);
			session.putParam("Volume", formInfo.cells[formInfo.flags + 1][amountIndex]);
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

			// Uses row 1, the first data row, as confirmFundCollect does, rather than the selected
			// row.
			String outFundAcc = formInfo.cells[1][accountIndex];
			String strMoneyType = formInfo.cells[1][currencyCodeColumn];
			// Sends separate fields when AppController.initialized is set. Otherwise one HsString
			// carries the same three CRLF key=value lines.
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
