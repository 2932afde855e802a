package com.torvivio.android.simple.ui;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.base.MarkerLabel;
import com.torvivio.android.simple.base.QuoteGridView;
import com.torvivio.android.simple.tool.CanvasPainter;
import com.torvivio.android.simple.tool.LogUtil;

/**
 * Trading list page: turns menu/button message codes into actions and builds the request packet
 * for the current function id and session action. The -1 indices and empty strings mean "not yet
 * chosen".
 */
public class TradeOrderPage extends QuoteGridView {
    public String stockCode = "";
    public String stockName = "";
    public int contactIndex = -1;
    public int dateIndex = -1;
    public int amountIndex = -1;
    public String businessType = "";
    public int marketColumn = -1;
    public int fundCodeIndex = -1;
    public int fundNameIndex2 = -1;
    public int fundTypeIndex = -1;
    public int balanceIndex = -1;
    public int companyNameIndex = -1;
    public int daysIndex = -1;
    public int serialNoIndex = -1;
    public int directionIndex = -1;
    public int commissionIndex = -1;
    public String pendingText2 = "";

    @Override
    public void handleMessage(MarkerLabel msg) {
        // A negative selection is clamped to row 0 before dispatch, so every branch below can read
        // the selected row without its own range check.
        if (queryState.selectedIndex < 0) {
            queryState.selectedIndex = 0;
        }
        switch (msg.colorValue) {
            case 1070:
                openF10Url();
                return;
            case 1108:
                this.pendingRefresh = false;
                this.needsReload = true;
                setBusy(false);
                return;
            case 1121:
                // Needs the header row plus at least one data row; with only a header, or no
                // table, the empty-strategy message is shown.
                if (queryState.tableData != null && queryState.tableData.length > 1) {
                    // For function 2614 an empty or missing PARAM_YIJIAN_ZHUHESHUJU config value
                    // blocks the redemption before any row checks run.
                    if (queryState.functionId == 2614
                            && DataUtils.isNullOrEmpty(DataUtils.getConfigValue("PARAM_YIJIAN_ZHUHESHUJU", false))) {
                        showMessage(941, "", "\u8be5\u7ec4\u5408\u6301\u6709\u4efd\u989d\u4e3a\u96f6\u4e0d\u80fd\u8d4e\u56de", 1);
                        return;
                    }
                    // A header with fewer than two columns is treated as having no redeemable
                    // fund.
                    if (queryState.tableData[0].length < 2) {
                        showMessage(941, "", "\u65e0\u53ef\u8d4e\u56de\u7ec4\u5408\u57fa\u91d1\uff01", 1);
                        return;
                    }
                    redeemPortfolio();
                    return;
                }
                showMessage(941, "", "\u8be5\u7ec4\u5408\u7b56\u7565\u7684\u80a1\u7968\u4ee3\u7801\u4e3a\u7a7a", 1);
                return;
            case 1122:
                requestFundList();
                return;
            case 1600:
                // The selected row must be copied into stockCode/stockName first; when the row
                // yields an empty code, nothing is selected and no state change is fired.
                updateSelectedRow();
                if (!DataUtils.isNullOrEmpty(this.stockCode)) {
                    selectStock(this.stockCode, this.stockName, 0);
                    DataUtils.putConfigValue("PARAM_INFO_SELEETED", "1");
                    onStateChanged(msg.colorValue, true);
                    return;
                }
                return;
            case 1021:
                updateSelectedRow();
                if (!DataUtils.isNullOrEmpty(this.stockCode)) {
                    selectStock(this.stockCode, this.stockName, 0);
                    // Unlike 1600, which always stores "1", this stores the index returned by
                    // findF10TabIndex as text, so the page that opens lands on that tab.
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
                // For 2105 the confirm dialog depends on the function id. Any id not listed falls
                // back to confirmRevoke.
                switch (queryState.functionId) {
                    case 2654:
                    case 2656:
                        // Entry types 1600 and 1602 use the cancel-order flow. Every other entry
                        // type uses the revoke flow. buildPacket branches on the same two entry
                        // types for 2654.
                        if (AppController.config.entryType != 1600 && AppController.config.entryType != 1602) {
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
                // Only function 4095 stores the column indices as config values, and it must do so
                // before openDetailPage so that page can read them. For other ids the detail page
                // opens without them.
                if (queryState.functionId == 4095) {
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
                confirmEntrust(msg.colorValue);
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
                showMessage(929, "\u8bbe\u7f6e\u4f18\u5148\u7ea7", "", 0);
                return;
            case 20012:
                cancelEntrust(msg);
                return;
            default:
                // Codes not handled here go to the base grid view.
                super.handleMessage(msg);
                return;
        }
    }

    @Override
    public void drawSelection(CanvasPainter canvas, int startX, int startY, int width, int height) {
        // Drawing is disabled while the border is drawn and enabled again afterwards. Each disable
        // must be matched by an enable, or later painting stays off.
        disableDrawing();
        canvas.setColor(this.colorBorder);
        // The rectangle starts one pixel above startY so the border also covers the row's top
        // edge.
        canvas.drawRect(startX, startY - 1, width, height);
        enableDrawing();
    }

    @Override
    public void onPacketSent(String msg, int msgType, NetLinkSession session) {
        // A pending load is finished here, before any message is shown.
        if (this.isLoading) {
            onFlagsUpdated(false, true, 100);
        }
        // With an empty text nothing is shown. A negative errorNo shows it as an error dialog, and
        // zero or above posts it as a normal text message.
        if (!DataUtils.isNullOrEmpty(msg)) {
            if (session.errorNo < 0) {
                showMessage(941, "", msg, 3);
            } else {
                postTextMessage(msg, msgType);
            }
        }
    }

    @Override
    public byte[] buildPacket(NetLinkSession session) {
        // Defaults to 1. Only function 3001 changes it to 0.
        int actionIn = 1;

        // Special function codes raise the page size to 1000 rows. This happens before any builder
        // runs, so every builder below reads the raised value.
        if (DataUtils.isSpecialCode(queryState.functionId)) {
            this.pageSize = 1000;
        }
        // The session action is checked before the function id. Actions 611 and 20271 always use
        // their own builders, whatever page function is active.
        switch (session.action) {
            case 611:
                return buildFundPfCodeRequest(session);
            case 20271:
                return fillMobileRequest(session);
            default:
                switch (queryState.functionId) {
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
                        // pendingRefresh means one follow-up request is due. Most branches clear
                        // it before building that request, so only the next packet takes the
                        // alternate builder and later calls fall back to the normal query.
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
                    // Function ids not listed here build no packet and return null.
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
                        // Here the flag is not cleared, so every call keeps building the contact
                        // query until something else resets pendingRefresh.
                        if (this.pendingRefresh) {
                            return fillContactQueryParams(session);
                        }
                        return fillHoldingQueryParams(session);
                    case 2623:
                        return fillDateRangeParams(session);
                    case 2626:
                        return fillDateRangeParams(session);
                    case 2654:
                        // The entry-type split matches handleMessage case 2105. In the 1600/1602
                        // branch the flag is not cleared, so the row-detail request repeats until
                        // the flag is reset elsewhere.
                        if (AppController.config.entryType != 1600 && AppController.config.entryType != 1602) {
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
                        // The functionId check always holds inside this case. Both paths leave
                        // pendingRefresh false.
                        if (queryState.functionId == 3502 && this.pendingRefresh) {
                            this.pendingRefresh = false;
                            return buildTradeDateRequest(session);
                        }
                        this.pendingRefresh = false;
                        return fillOrderTypeParams(session, queryState.functionId);
                    case 3503:
                    case 3509:
                    case 3516:
                        if (!this.pendingRefresh) {
                            return fillOrderTypeParams(session, queryState.functionId);
                        }
                        this.pendingRefresh = false;
                        return buildTradeDateRequest(session);
                    case 3505:
                        return buildPagedDateRequest(session);
                    case 3507:
                        return fillOrderTypeParams(session, queryState.functionId);
                    case 3508:
                        return fillStockTypeParams(session, queryState.functionId);
                    case 3510:
                        if (!this.pendingRefresh) {
                            return fillStockTypeParams(session, queryState.functionId);
                        }
                        this.pendingRefresh = false;
                        // After a refresh, session action 383 gets the trade-date request and 386
                        // the date-range request. Any other action falls back to the stock-type
                        // query even though the flag has been cleared.
                        switch (session.action) {
                            case 383:
                                return buildTradeDateRequest(session);
                            case 386:
                                return buildDateRangeRequest2(session);
                            default:
                                return fillStockTypeParams(session, queryState.functionId);
                        }
                    case 3511:
                    case 3512:
                        if (this.pendingRefresh) {
                            this.pendingRefresh = false;
                            return buildTradeDateRequest(session);
                        }
                        return fillStockTypeParams(session, queryState.functionId);
                    case 3517:
                    case 3518:
                    case 3519:
                    case 3522:
                    case 3523:
                        return fillPagingParams(session);
                    case 3521:
                        if (this.pendingRefresh) {
                            this.pendingRefresh = false;
                            return buildEntrustSubmitRequest(session);
                        }
                        return buildEntrustQueryRequest(session);
                    case 4007:
                    case 4010:
                        if (this.pendingRefresh) {
                            this.pendingRefresh = false;
                            return fillContactAccountParams(session);
                        } else if (queryState.functionId == 4007) {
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
                        // The flag is cleared even though it is not used, so a refresh requested
                        // earlier does not carry over to another function.
                        this.pendingRefresh = false;
                        return buildAccountPageRequest(session);
                    case 4012:
                    case 4059:
                        return fillAccountPageRequest(session);
                    case 4018:
                        this.pendingRefresh = false;
                        // Trade mode 0 builds the bank request. Any other mode builds the account
                        // request. Both clear the refresh flag.
                        if (AppController.config.tradeMode == 0) {
                            return buildBankRequest(session);
                        }
                        return fillAccountParams(session);
                    case 4028:
                        if (this.pendingRefresh) {
                            this.pendingRefresh = false;
                            // After a refresh, action 431 gets the account request and any other
                            // action gets the contact-account request.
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
                        return fillPagedSortParams(session);
                    case 4102:
                        return fillFundParams(session);
                    case 4117:
                        return buildVolumeDateRequest(session);
                    case 4127:
                        return fillQueryRequest(session);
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
                        return buildDepositQueryRequest(session);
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
                        return buildStatusQueryRequest(session);
                    case 20050:
                        return buildInfoQueryRequest(session);
                    case 20051:
                    case 20052:
                        if (this.pendingRefresh) {
                            this.pendingRefresh = false;
                            return buildSubmitRequest(session);
                        }
                        return buildRecordQueryRequest(session);
                    case 20053:
                        return buildPagedRequest100(session);
                }
        }
    }

    /**
     * Fills the sbaccount list query for functions 3001/3002. actionIn is 0 for 3001 and 1 for
     * 3002. It always returns null, so the parameters are only set on the session. Failures are
     * logged and do not propagate.
     */
    public byte[] appendCommonParams(NetLinkSession session, int actionIn) {
        try {
            // Refreshes the session before the parameters are set.
            session.refresh();
            // StartPos and MaxCount set the paging window. For example, startPos 0 with pageSize
            // 1000 on a special code asks for the first 1000 rows.
            session.setParam("StartPos", new StringBuilder(String.valueOf(queryState.startPos)).toString());
            session.setParam("MaxCount", new StringBuilder(String.valueOf(this.pageSize)).toString());
            session.setParam("WTAccountType", "sbaccount");
            // An empty StockCode is sent, so the query is not limited to one stock.
            session.setParam("StockCode", "");
            // Once the app is initialized, action_in is sent as its own parameter. Before that it
            // is packed into HsString as a CRLF-wrapped key=value line, for example
            // "\r\naction_in=0\r\n" for 3001.
            if (AppController.initialized) {
                session.setParam("action_in", new StringBuilder(String.valueOf(actionIn)).toString());
            } else {
                session.setParam("HsString", "\r\naction_in=" + actionIn + "\r\n");
            }
        } catch (Exception e) {
            LogUtil.logError("error", LogUtil.getStackTrace(e));
        }
        return null;
    }

}
