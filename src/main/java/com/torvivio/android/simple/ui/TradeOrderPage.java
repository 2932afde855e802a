package com.torvivio.android.simple.ui;

import android.app.Activity;
import android.view.View;
import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.QuoteGridView;

public class TradeOrderPage extends QuoteGridView
{
    // =========================================================================
    // Fields
    // =========================================================================

    boolean abortPending;
    public String prevStockCode = "";
    public String currentStockCode = "";
    public int dealPriceIndex = -1;
    public int accountIndex = -1;
    public int contactIndex = -1;
    public int fundNameIndex = -1;
    public int bankNameColumn = -1;
    public int currencyCodeColumn = -1;
    public int currentSetColumn = -1;
    public int checkColumn = -1;
    public int cancelStockIndex = -1;
    public int dateIndex = -1;
    public int amountIndex = -1;
    /** Business type from {@code PARAM_SANBAN_TYPE}; "all" is stored as empty. */
    public String businessType = "";
    public int marketColumn = -1;
    public int fundCodeIndex = -1;
    public int fundNameIndex2 = -1;
    public int fundTypeIndex = -1;
    public int balanceIndex = -1;
    public int companyNameIndex = -1;
    public int companyCodeIndex = -1;
    public int priceIndex = -1;
    public int interPriceIndex = -1;
    public int daysIndex = -1;
    public int sendSnIndex = -1;
    public int serialNoIndex = -1;
    public int productTypeIndex = -1;
    public int dateIndex2 = -1;
    public int kgzqColumn = -1;
    public int kgrqColumn = -1;
    public int beginDateColumn = -1;
    public int endDateColumn = -1;
    public int periodIndex = -1;
    public int amountIndex2 = -1;
    public int countIndex = -1;
    public int commissionIndex = -1;
    public String pendingText2 = "";
    public int pendingIndex = 0;
    public int contractNoColumn = -1;
    public int counterpartyIndex = -1;
    public int indexIdColumn = -1;
    public int param1Column = -1;
    public int param6Column = -1;
    public int param2Column = -1;
    public int param3Column = -1;
    private boolean confirmed = true;

    /**
     * Builds the page for the given column id. The constructor sets viewState.flags to -1, meaning
     * no row is selected, and it reads the double-click setting before the title and per-page
     * values are set up.
     */
    public TradeOrderPage(Activity activity, View parent, int columnId, Bounds alarm)
    {
        super(activity, parent, columnId, alarm);

        // -1 means no row is selected. confirmCancelOrder treats -1 as "nothing to cancel", so
        // this must stay the starting value.
        viewState.flags = -1;

        // confirmed stays true when PARAM_TRADETABLETWICECLICK is missing or empty. When the value
        // is present, only "0" sets it to true; any other value sets it to false.
        String tableTwice = DataUtils.takeConfigValue("PARAM_TRADETABLETWICECLICK", true);
        if (!DataUtils.isNullOrEmpty(tableTwice))
        {
            confirmed = tableTwice.equals("0");
        }

        updateTitle();

        switch (columnId)
        {
        case 3004:
            // Page 3004 takes its starting stock code and business type from config. The stored
            // "all" is mapped to an empty string so that later code treats it as no filter on
            // business type.
            prevStockCode = DataUtils.takeConfigValue("PARAM_STOCKCODE", true);
            businessType = DataUtils.takeConfigValue("PARAM_SANBAN_TYPE", true);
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
        // Always returns null, because the parameters are written into rl itself. Exceptions are
        // printed and swallowed, which can leave rl only partly filled.
        try
        {
            rl.refresh();
            // StartPos is the paging offset held in viewState.step, and MaxCount is the page size.
            rl.putParam("StartPos", String.valueOf(viewState.step));
            rl.putParam("MaxCount", String.valueOf(pageSize));
            // Only page 13450 sends CycleType 1. Every other page sends 2.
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
        return null;
    }

    /** Fill paging and operation parameters into the request. */
    private byte[] buildOperationParams(NetLinkSession rl)
    {
        try
        {
            // Same paging as buildCycleParams. OPERATION is set to 0 only for page 4623 and to 1
            // only for 4624; any other page sends no OPERATION.
            rl.refresh();
            rl.putParam("StartPos", String.valueOf(viewState.step));
            rl.putParam("MaxCount", String.valueOf(pageSize));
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
        // The switch flag is cleared for every page. Only the listed submitting pages also mark a
        // reload and clear the busy state.
        switchable = false;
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
        // Returns false when Grid is missing or empty, and viewState.cells is then left unchanged.
        String grid = rl.response.getString("Grid");
        if (DataUtils.isNullOrEmpty(grid))
        {
            return false;
        }
        // Rows are counted by newline characters (code 10) and passed to splitLines as the line
        // count.
        int rows = NetLinkSession.countChar(grid, 10);
        viewState.cells = NetLinkSession.splitLines(grid, rows);
        // These reads have no effect on the stored column indexes.
        rl.response.getInt("StockCodeIndex", -1);
        rl.response.getInt("DateIndex", -1);
        rl.response.getInt("PriceIndex", -1);
        return true;
    }

    /** Validate the selected order and show the cancel confirmation. */
    private void confirmCancelOrder()
    {
        // The status column is looked up lazily from the footer text. The footer is built as
        // "\r\nkey=value" lines by the parse methods, so the "drawindex" key must match what
        // parseStockIndexes writes.
        if (statusColumn < 0)
        {
            statusColumn = ActivityUtil.findIndex(viewState.footer, "drawindex", statusColumn);
        }
        // Row 0 of cells is the header, so the selected data row is flags + 1. With flags == -1
        // there is no selection, and an alert is shown instead.
        if (!hasMultipleRows() || viewState.flags == -1)
        {
            showAlert(941, "", "没有可撤委托!", 3);
        }

        else
        {
            // A status of "不可撤", "否" or "0" in the selected row means the order cannot be
            // cancelled. The check only runs when a status column is known.
            if (statusColumn >= 0 && (viewState.cells != null && viewState.cells[viewState.flags + 1][statusColumn].equals("不可撤") || viewState.cells[viewState.flags + 1][statusColumn].equals("否") || viewState.cells[viewState.flags + 1][statusColumn].equals("0")))
            {
                showAlert(941, "", "该委托不可撤!", 1);
                return;
            }
            if (accountIndex < 0)
            {
                accountIndex = ActivityUtil.findIndex(viewState.footer, "accountindex", accountIndex);
            }
            if (contactIndex < 0)
            {
                contactIndex = ActivityUtil.findIndex(viewState.footer, "contactindex", contactIndex);
            }
            // All four columns are needed to build the cancel request. A missing one (-1) aborts
            // with a parameter error before any row access.
            if (accountIndex < 0 || stockIndex < 0 || marketColumn < 0 || contactIndex < 0)
            {
                showAlert(941, "", "撤单参数错误!", 1);
                return;
            }
            // The largest needed column must exist in the selected row. Without this check, a
            // short row would throw when its columns are read.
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
            // Id 2105 is also one of the pages that prepareSubmit marks for reload.
            showAlert(2105, "撤单确认信息", s, 0);
        }
    }

    private boolean parseJjdmIndex(NetLinkSession rl)
    {
        // Only the jjdmindex column is read here; the rest is left to parsePagedResponse.
        fundCodeIndex = rl.response.getInt("jjdmindex", -1);
        return parsePagedResponse(rl);
    }

    /** Show the account cancellation confirmation for the selected row. */
    private void confirmAccountCancel()
    {
        // Unlike confirmCancelOrder, this does not check flags == -1 first. An exception raised
        // while reading cells is reported as a parameter error.
        if (hasMultipleRows() == false)
        {
            showAlert(941, "", "没有可销户委托!", 1);
        }
        else
        {
            String s;
            try
            {
                s = "";
                s += "销户确认信息" + "\r\n";
                if (selectedRow >= 0)
                {
                    // Each line of the message has the form "header:value", taken from row 0 and
                    // the selected row, and is added only when that column index is known.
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
                s += "是否同意发出请求?" + "\r\n";
            }
            catch (Exception e)
            {
                showAlert(941, "", "销户参数错误!", 1);
                return;
            }
            showAlert(2606, "销户确认信息", s, 0);
        }
    }

    /** fundcodeindex with jjdmindex fallback, plus CurrentSet and JJKYIndex. */
    private boolean parseFundCodeIndex(NetLinkSession rl)
    {
        fundCodeIndex = rl.response.getInt("fundcodeindex", -1);
        // Falls back to jjdmindex when fundcodeindex is absent.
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
        // The company code comes from JJGSDM, with JJGSDMINDEX as the fallback. Several shared
        // index fields are reused here for fund columns: the fund name goes into selectedRow and
        // the serial number into contactIndex.
        fundCompanyNameIndex = rl.response.getInt("JJGSMC", -1);
        fundCompanyCodeIndex = rl.response.getInt("JJGSDM", -1);
        if (fundCompanyCodeIndex == -1)
        {
            fundCompanyCodeIndex = rl.response.getInt("JJGSDMINDEX", -1);
        }
        stockIndex = rl.response.getInt("JJDMIndex", -1);
        selectedRow = rl.response.getInt("JJMCIndex", -1);
        dateIndex = rl.response.getInt("InitDateIndex", -1);
        contactIndex = rl.response.getInt("SerialNoIndex", -1);
        return parsePagedResponse(rl);
    }

    private boolean parseStockAccountIndexes(NetLinkSession rl)
    {
        stockIndex = rl.response.getInt("StockIndex", -1);
        accountIndex = rl.response.getInt("AccountIndex", -1);
        ykIndex = rl.response.getInt("ykindex", -1);
        // The footer is stored as "\r\nkey=value" lines so that ActivityUtil.findIndex can read
        // the indexes back later.
        viewState.footer = //
                "\r\nstockindex=" + stockIndex + //
                        "\r\naccountindex=" + accountIndex + //
                        "\r\nykindex=" + ykIndex + "\r\n";
        return parsePagedResponse(rl);
    }

    private boolean parseJjdmOnly(NetLinkSession rl)
    {
        stockIndex = rl.response.getInt("jjdmindex", -1);
        viewState.footer = //
                "\r\njjdmindex=" + stockIndex + //
                        "\r\n";
        return parsePagedResponse(rl);
    }

    private boolean parseFundAccountIndexes(NetLinkSession rl)
    {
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
        fundCompanyCodeIndex = rl.response.getInt("jjgsdm", -1);
        fundCompanyNameIndex = rl.response.getInt("jjgsmc", -1);
        viewState.footer = //
                "\r\njjgsdm=" + fundCompanyCodeIndex + //
                        "\r\njjgsmc=" + fundCompanyNameIndex + //
                        "\r\n";
        return parsePagedResponse(rl);
    }

    private boolean parseJjgsAndJjdm(NetLinkSession rl)
    {
        fundCompanyCodeIndex = rl.response.getInt("jjgsdm", -1);
        stockIndex = rl.response.getInt("jjdmindex", -1);
        viewState.footer = //
                "\r\njjgsdm=" + fundCompanyCodeIndex + //
                        "\r\njjdmindex=" + stockIndex + //
                        "\r\n";
        return parsePagedResponse(rl);
    }

    /** Reads the column indexes and also stores them in PARAM_TRADE_FUND_SHUOYING. */
    private boolean parseOrderIndexes(NetLinkSession rl)
    {
        // The response is parsed first. The indexes are read afterwards, so this method's values
        // replace any that parsePagedResponse might set.
        boolean rc = parsePagedResponse(rl);
        sendSnIndex = rl.response.getInt("SendSnIndex", -1);
        serialNoIndex = rl.response.getInt("SnoIndex", -1);
        stockIndex = rl.response.getInt("FundCodeIndex", -1);
        dateIndex = rl.response.getInt("OrderDateIndex", -1);
        fundCompanyCodeIndex = rl.response.getInt("jjgsdm", -1);
        kgzqColumn = rl.response.getInt("kgzqindex", -1);
        kgrqColumn = rl.response.getInt("kgrqindex", -1);
        beginDateColumn = rl.response.getInt("begindateindex", -1);
        endDateColumn = rl.response.getInt("enddateindex", -1);
        periodIndex = rl.response.getInt("tzytindex", -1);
        amountIndex2 = rl.response.getInt("tzjeindex", -1);
        productTypeIndex = rl.response.getInt("producttypeindex", -1);
        // Falls back to jjdmindex only when FundCodeIndex is absent.
        if (stockIndex < 0)
        {
            stockIndex = rl.response.getInt("jjdmindex", -1);
        }
        viewState.footer = //
                "\r\njjgsdm=" + fundCompanyCodeIndex + //
                        "\r\nkgzqindex=" + kgzqColumn + //
                        "\r\nkgrqindex=" + kgrqColumn + //
                        "\r\nbegindateindex=" + beginDateColumn + //
                        "\r\nenddateindex=" + endDateColumn + //
                        "\r\ntzytindex=" + periodIndex + //
                        "\r\ntzjeindex=" + amountIndex2 + //
                        "\r\n";
        // The same indexes are saved in config under PARAM_TRADE_FUND_SHUOYING, as key=value
        // lines, so they outlive this response.
        DataUtils.putConfigValue("PARAM_TRADE_FUND_SHUOYING", "" + //
                "\r\nsendsnindex=" + sendSnIndex + //
                "\r\nsnoindex=" + serialNoIndex + //
                "\r\nstockindex=" + stockIndex + //
                "\r\ndateindex=" + dateIndex + //
                "\r\njjgsdm=" + fundCompanyCodeIndex + //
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
        contactIndex = rl.response.getInt("ContactIndex", -1);
        viewState.footer = //
                "\r\ncontactindex=" + contactIndex + //
                        "\r\n";
        return parsePagedResponse(rl);
    }

    /** Reads the column indexes of the response; which ones depends on the page id. */
    private boolean parseStockIndexes(NetLinkSession rl)
    {
        // StockIndex is tried first, then JJDMIndex, then stockcodeindex; the first one present
        // wins.
        AppController.hideSegmentIndex = rl.response.getInt("HideSegemntIndex", -1);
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
        // For action 356 the account index is not refreshed and keeps its earlier value.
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
        // Pages from 2000 to 2499 also get a label holding the name, price, direction and amount
        // columns.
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
            if (fundCompanyCodeIndex == -1)
            {
                fundCompanyCodeIndex = rl.response.getInt("jjgsdm", -1);
            }
            viewState.footer += "\r\njjgsdm=" + fundCompanyCodeIndex + "\r\n";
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
            // Pages 2654 and 2656 under brokers 1600 and 1602 always re-read MarketIndex and add
            // it to the footer as accountTypeIndex.
            if ((viewState.columnCount == 2656 || viewState.columnCount == 2654) && (AppController.config.brokerId == 1600 || AppController.config.brokerId == 1602))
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
        // Column indexes come from JJDMIndex for the fund code and KYIndex for the value that gets
        // capped.
        dealPriceIndex = rl.response.getInt("JJDMIndex", -1);
        headerCount = rl.response.getInt("KYIndex", -1);
        sortRow = rl.response.getInt("ExKeyIndex", -1);
        rl.response.getValue("MaxCount");
        String sign = rl.response.getString("Grid");
        if (sign != null)
        {
            int lines = NetLinkSession.countChar(sign, 10);
            // At least two lines are needed: the header plus one data row.
            if (lines >= 2)
            {
                viewState.cells = NetLinkSession.splitLines(sign, lines);
                String blk = DataUtils.takeConfigValue("PARAM_YIJIAN_ZHUHESHUJU", false);
                String setting = "";
                if (viewState.cells == null || viewState.cells.length <= 1 || DataUtils.isNullOrEmpty(blk))
                {
                    return true;
                }
                // Row 0 is the header and is skipped.
                for (int r = 1; r < viewState.cells.length; r++)
                {
                    // The stored value starts one character after the fund code (the comma) and
                    // runs to the next ';'. For example, with "000001,1.5;" and code 000001, i3 =
                    // 6 and substring(7, 10) = "1.5".
                    int i3 = blk.indexOf(viewState.cells[r][dealPriceIndex]) + viewState.cells[r][dealPriceIndex].length();
                    int j3 = blk.indexOf(";", i3);
                    try
                    {
                        if (i3 < 0)
                        {
                            continue;
                        }
                        // A value that fails to parse, or an index out of range, makes the row be
                        // skipped silently by the empty catch.
                        float f = Float.valueOf(blk.substring(i3 + 1, j3));
                        float f2 = Float.valueOf(viewState.cells[r][headerCount]);
                        // A zero on either side leaves the row unchanged and leaves its pair out
                        // of the new setting.
                        if (f == 0 || f2 == 0)
                        {
                            continue;
                        }
                        // Keeps the smaller value. For example, with a stored 1.5 and a row value
                        // 2.0 the row shows 1.5 and "000001,1.5;" is saved.
                        viewState.cells[r][headerCount] = f > f2 ? f2 + "" : f + "";
                        setting += viewState.cells[r][dealPriceIndex] + "," + viewState.cells[r][headerCount] + ";";
                    }
                    catch (Exception e)
                    {
                    }
                }
                // The config is overwritten with only the rows processed here, so codes skipped
                // above are dropped from it.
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
        dealPriceIndex = rl.response.getInt("JJDMIndex", -1);
        rl.response.getValue("MaxCount");
        String sign = rl.response.getString("Grid");
        if (sign == null)
        {
            return true;
        }
        String[][] t = NetLinkSession.splitLines(sign, NetLinkSession.countChar(sign, 10));
        // A grid with fewer than two columns is treated as having no data.
        if (t != null && t.length > 0 && t[0].length < 2)
        {
            // Fewer than two columns is treated as no data.
            t = null;
        }
        String tzsz = DataUtils.takeConfigValue("PARAM_YIJIAN_QUANZHONGJINE", false);
        String[] tszb = DataUtils.splitByChar(tzsz, ';');
        if (t != null && t.length > 1)
        {
            // Two extra columns are added for weight and amount.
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
                    // Data row i uses config entry i - 1, so the "weight,amount;" entries must be
                    // in the same order as the grid rows. Each entry needs both parts.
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
        // Rows are selectable unless PARAM_YIJIAN_XIANSHI is "1120".
        if (!DataUtils.takeConfigValue("PARAM_YIJIAN_XIANSHI", true).equals("1120"))
        {
            isSelectable = true;
        }
        return true;
    }

}
