package com.torvivio.android.simple.ui;
import com.torvivio.android.simple.base.QuoteGridView;
import com.torvivio.android.simple.base.MarkerLabel;
import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.tool.LogUtil;

/**
 * 交易委托页面 — 委托查询、撤单、回购、排序与翻页请求参数
 */
public class TradeOrderPage extends QuoteGridView {
    public String stockCode = "";
    public int accountIndex = -1;
    public int contactIndex = -1;
    public int dateIndex = -1;
    public String businessType = "";
    public int fundCodeIdx = -1;
    public int fundNameIdx = -1;
    public int serialNoIndex = -1;
    public int countIndex = -1;
    public String pendingText2 = "";

    /**
     * 根据股票代码查询
     */
    public void queryByStockCode(int funcId){
        // The selected row is updated before the stock code is stored in config and the request is
        // sent.
        updateSelectedRow();
        DataUtils.putConfigValue("PARAM_STOCKCODE", stockCode);
        this.sendRequest(funcId, true);
    }

    /**
     * 基金撤单：保存所选行的基金代码、公司名称和份额后发送请求
     */
    public void cancelEntrust(MarkerLabel entry) {
        if (QueryState.table!=null
                && QueryState.table.length > 0
                && QueryState.table[0] != null
                && QueryState.table[0].length >= 2) {
            if (QueryState.selectedRow >= 0
                    && QueryState.selectedRow < QueryState.table[0].length
                    && fundCodeIdx >= 0
                    && fundCodeIdx < QueryState.table[0].length
                    && fundNameIdx >= 0
                    && fundNameIdx < QueryState.table[0].length) {
                // 基金代码、基金名称、份额
                DataUtils.putConfigValue("PARAM_JIJIN_CHAXUNDAIMA", QueryState.table[QueryState.selectedRow+1][fundCodeIdx]);
                DataUtils.putConfigValue("PARAM_JIJIN_GONGSIMINGCHEN", QueryState.table[QueryState.selectedRow+1][fundNameIdx]);
                // Unlike the code and name indexes, countIndex is not checked before this lookup.
                DataUtils.putConfigValue("PARAM_JIJIN_COUNT", QueryState.table[QueryState.selectedRow+1][countIndex]);
                // 发送基金撤单请求
                this.sendRequest(entry.colorValue, true);
            }
        } else {
            // This dialog appears only when the table is missing, empty, or has fewer than 2
            // columns. A table that passes that check but has an invalid selection or column index
            // sends nothing and shows no message.
            showDialog(941, "", "没有可撤委托!", 3);
        }
    }

    /**
     * 回购委托：保存所选行的股票代码后发送请求
     */
    public void buybackEntrust(MarkerLabel entry) {
        if (QueryState.table!=null
                && QueryState.table.length > 0
                && QueryState.selectedRow >= 0
        && QueryState.selectedRow < QueryState.table[0].length
        && this.stockCodeIndex >= 0
        && this.stockCodeIndex < QueryState.table[0].length)

        {
            // When any check fails, nothing is stored or sent and no message is shown.
            DataUtils.putConfigValue("PARAM_BJHGSTOCKCODE", QueryState.table[QueryState.selectedRow+1][this.stockCodeIndex]);
            this.sendRequest(entry.colorValue, true);
        }
    }

    /**
     * 日期查询类功能刷新前清空起止日期
     */
    @Override
    public void resetDateParams() {
        // Only date-query functions have their begin and end dates cleared. The base reset runs
        // afterwards in every case.
        if (AppController.isDateQueryFunc(QueryState.funcId)) {
            DataUtils.putConfigValue("PARAM_DATE_BEGIN", "");
            DataUtils.putConfigValue("PARAM_DATE_END", "");
        }
        super.resetDateParams();
    }

    /**
     * 选中有效行时打开该行（功能 10422 除外）
     */
    @Override
    public void onCellAction(int col) {
        if (QueryState.table != null
                && QueryState.selectedRow >= 0
                && QueryState.selectedRow < QueryState.table.length
                && QueryState.funcId != 10422) {
            openSelectedRow();
        }
    }

    @Override
    public void onSortChanged(int newSortColumn) {
        // A sort change only resets the date parameters. The reload itself is driven by sortBy.
        this.resetDateParams();
    }

    @Override
    public void onColumnSelected(int columnIndex) {
        // Selecting a column re-sorts by that column.
        sortBy(columnIndex);
    }

    /**
     * 弹出委托确认框，显示所选行的账号、股票代码、流水号和委托日期
     */
    public void confirmEntrustAction(int actionId) {
        String actionName = "";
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
        // An actionId outside the listed cases leaves actionName empty, so the dialog texts start
        // with no action name.
        if (!hasSelectedRow()) {
            showDialog(941, "", "请选择" + actionName + "的委托!", 3);
        } else {
            String message = "";
            String confirmText;
            try {
                // Each field is added only when its column index is set (at least 0), so the
                // confirmation lists only the columns this page knows about.
                if (accountIndex >= 0) {
                    message = new StringBuilder(String.valueOf(actionName)).append("确认信息\r\n账号:")
                            .append(QueryState.table[QueryState.selectedRow + 1][accountIndex]).append("\r\n").toString();
                }
                if (stockCodeIndex >= 0) {
                    message = new StringBuilder(String.valueOf(message)).append("股票代码:")
                            .append(QueryState.table[QueryState.selectedRow + 1][stockCodeIndex]).append("\r\n").toString();
                }
                if (serialNoIndex >= 0) {
                    message = new StringBuilder(String.valueOf(message)).append("流水号:")
                            .append(QueryState.table[QueryState.selectedRow + 1][serialNoIndex]).append("\r\n").toString();
                }
                String withDate = dateIndex >= 0
                        ? new StringBuilder(String.valueOf(message)).append("委托日期:")
                        .append(QueryState.table[QueryState.selectedRow + 1][dateIndex]).append("\r\n").toString() : message;
                confirmText = new StringBuilder(String.valueOf(withDate))
                        .append("是否同意发出该笔委托?\r\n").toString();
            } catch (Exception e) {
                // An out-of-range row or column lands here. The user sees a parameter error, and
                // the confirmation dialog is never shown.
                showDialog(941, "", new StringBuilder(String.valueOf(actionName)).append("参数错误!").toString(), 1);
                return;
            }
            // The dialog id is the actionId itself, so the user's answer can be routed back to the
            // action being confirmed.
            showDialog(actionId, new StringBuilder(String.valueOf(actionName)).append("确认信息").toString(), confirmText, 0);
        }
    }

    /**
     * 设置排序列并从第一页重新加载
     */
    public void sortBy(int columnIndex) {
        this.QueryState.sortColumn = (short) columnIndex;
        // A new sort order makes the old position meaningless, so paging restarts at position 1,
        // page 1.
        this.QueryState.startPos = 1;
        this.QueryState.pageIndex = 1;
        // These flags request a fresh load with the busy state cleared.
        this.needsReload = true;
        this.isFlinging = true;
        this.setBusy(false);
    }

    /**
     * 分页与排序参数
     */
    protected byte[] fillInitialParams(NetLinkSession session) {
        // Any exception is swallowed. The request proceeds with whichever parameters were set
        // before the failure, and null is always returned.
        try {
            session.refresh();
            session.setParam("StartPos", new StringBuilder(String.valueOf(QueryState.startPos)).toString());
            session.setParam("MaxCount", new StringBuilder(String.valueOf(pageSize)).toString());
            // A sort column of 0 is sent as 1, so the server always receives a column number of at
            // least 1.
            session.setParam("SortCol", new StringBuilder(String.valueOf(QueryState.sortColumn == 0 ? 1 : (int) QueryState.sortColumn)).toString());
            session.setParam("SortDirection", new StringBuilder(String.valueOf(QueryState.sortDirection)).toString());
        } catch (Exception e) {}
        return null;
    }

    /**
     * 撤单参数：合同号、成交日期、优先级
     */
    protected byte[] fillCancelParams(NetLinkSession session) {
        try {
            session.refresh();
            // The row, the contact column and the date column are not bounds-checked here. An
            // exception stops further parameters from being set and is ignored.
            session.setParam("ContactID", QueryState.table[QueryState.selectedRow+1][contactIndex]);
            session.setParam("DEALDATE", QueryState.table[QueryState.selectedRow+1][dateIndex]);
            // PRIOR takes pendingText2 as it stands, which is empty unless it has been set
            // elsewhere.
            session.setParam("PRIOR", pendingText2);
        } catch (Exception e) {}
        return null;
    }

    /**
     * 基金代码参数
     */
    protected byte[] fillFundCodeParams(NetLinkSession session) {
        try {
            session.refresh();
            // The stock code field holds the fund code for this request.
            session.setParam("FUNDCODE", stockCode);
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
            // An invalid row or index stops parameter setting silently, and the request may go out
            // without ENTRUSTDATE.
            session.setParam("ContactID", QueryState.table[QueryState.selectedRow+1][this.contactIndex]);
            session.setParam("ENTRUSTDATE", QueryState.table[QueryState.selectedRow+1][this.dateIndex]);
        } catch (Exception e) {}
        return null;
    }

    /**
     * 分页参数
     */
    public byte[] fillPagingParams2(NetLinkSession session) {
        try {
            session.refresh();
            // These use the current paging state, unlike the fixed first-page methods below that
            // send 0 and 100.
            session.setParam("StartPos", new StringBuilder(String.valueOf(QueryState.startPos)).toString());
            session.setParam("MaxCount", new StringBuilder(String.valueOf(pageSize)).toString());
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
            session.setParam("StartPos", "0");
            session.setParam("MaxCount", "100");
            // Only the last StartPos and MaxCount values take effect, so the request ends up
            // carrying the current start position and page size, not 0 and 100.
            session.setParam("StartPos", new StringBuilder(String.valueOf(QueryState.startPos)).toString());
            session.setParam("MaxCount", new StringBuilder(String.valueOf(pageSize)).toString());
            session.setParam("StartPos", new StringBuilder(String.valueOf(QueryState.startPos)).toString());
            session.setParam("MaxCount", new StringBuilder(String.valueOf(pageSize)).toString());
        } catch (Exception e) {}
        return null;
    }

    /**
     * 首页参数：从 0 开始取 100 条
     */
    protected byte[] fillFirstPageParams(NetLinkSession session) {
        try {
            session.refresh();
            // Position 0 is used here, while sortBy resets startPos to 1.
            session.setParam("StartPos", "0");
            session.setParam("MaxCount", "100");
        } catch (Exception e) {}
        return null;
    }

    /**
     * 首页参数，股票代码为空
     */
    protected byte[] fillStockCodeParams(NetLinkSession session) {
        try {
            session.refresh();
            session.setParam("StartPos", "0");
            session.setParam("MaxCount", "100");
            // StockCode is sent explicitly empty rather than left out.
            session.setParam("StockCode", "");
        } catch (Exception e) {}

        return null;
    }

    /**
     * 股份账号列表分页参数
     */
    public byte[] fillSbAccountParams(NetLinkSession session) {
        try {
            session.refresh();
            session.setParam("StartPos", new StringBuilder(String.valueOf(QueryState.startPos)).toString());
            session.setParam("MaxCount", new StringBuilder(String.valueOf(pageSize)).toString());
            // WTACCOUNTTYPE is fixed to "sbaccount" for share-account queries.
            session.setParam("WTACCOUNTTYPE", "sbaccount");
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
            session.setParam("StartPos", new StringBuilder(String.valueOf(QueryState.startPos)).toString());
            session.setParam("MaxCount", new StringBuilder(String.valueOf(pageSize)).toString());
            session.setParam("WTACCOUNTTYPE", "sbaccount");
            session.setParam("StockCode", stockCode);
            if (AppController.initialized){
                // After initialization, the business type is sent under its own key, YXMMLB.
                session.setParam("YXMMLB", businessType);
            }else{
                // Before the controller is initialized, the business type is not sent as its own
                // parameter. It is embedded in the HsString parameter as a "YXMMLB=" line wrapped
                // in CRLF pairs.
                session.setParam("HsString", "\r\nYXMMLB="+businessType+"\r\n");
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
            // The company code and fund code are sent empty rather than left out.
            session.setParam("JJDJGSDM", "");
            session.setParam("FUNDCODE", "");
            session.setParam("StartPos", new StringBuilder(String.valueOf(QueryState.startPos)).toString());
            session.setParam("MaxCount", new StringBuilder(String.valueOf(pageSize)).toString());
            return null;

        } catch (Exception e) {
            LogUtil.logError("error", LogUtil.getStackTrace(e));
            return null;
        }
    }

}
