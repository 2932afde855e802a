/*
 * Shows the stocks matching a typed code and opens a function page for the one chosen.
 * onStockCodeInput stores the uppercased code and, for qualifying input, schedules
 * DelayedRequestTask, which calls setBusy to send an action-32 lookup built by buildPacket. The
 * reply reaches sendPacket, where parseStockList fills rows and processResponse leads to
 * onLoadingDone and fillTable, which builds one table row of four cells per result. Taps on a row
 * or icon cell copy a stock into stockCode, stockName and marketType; icon taps also set mode and
 * send an action-55 request whose reply goes to the controller.
 */
package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.app.PadViewGroup;
import com.torvivio.android.simple.app.StockKey;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.FormBase;
import com.torvivio.android.simple.tool.LogUtil;
import com.torvivio.android.simple.tool.QueryKeyboard;

/**
 * 股票查询结果列表
 */
public class StockQueryList extends BasePage {
    public String stockCode;
    public String stockName;
    /**
     * Filled by parseStockList, and a row's position is the index tagged on its views.
     */
    String[][] rows;// [证券代码][证券名称][市场代码]
    String marketType;
    TableLayout tableLayout = null;
    /**
     * Four views per result row (code, name, col3 icon, col4 icon), so row i owns cells[i*4]
     * through cells[i*4+3].
     */
    View[] cells = null;
    private View.OnClickListener cellClickListener = new CellClickListener(this);
    private View.OnClickListener rowClickListener = new RowClickListener(this);

    /**
     * Set to 1 by a col3 tap and 0 by a col4 tap, then passed to controller.buildRequest for
     * action 55.
     */
    int mode;

    View rootView;
    QueryKeyboard callback;

    public StockQueryList(Activity activity, View contentView, View rootView, QueryKeyboard callback, int pageType,
                          Bounds b) {
        super(activity, contentView, b, pageType, false);
        this.viewState.columnCount = pageType;
        // rootView must be assigned before findViews, which looks up the table inside it.
        this.rootView = rootView;
        this.callback = callback;
        findViews();
    }

    /**
     * 包请求参数
     */
    private byte[] fillRequestParams(NetLinkSession session) {
        try {
            session.refresh();
            session.putParam("StockCode", stockCode);
            session.putParam("Account", "1");
            session.putParam("NewMarketNo", "0");
        } catch (Exception e) {
            LogUtil.logError("error", LogUtil.getStackTrace(e));
        }
        return null;
    }

    /**
     * 打开选中股票的功能页面
     */

    public void openSelectedFunction() {
        // Clears the keyboard's input before leaving the list.
        if (callback != null) {
            callback.notifyInput("");
        }
        // 跳转
        if (controller.asViewGroupBase(rootView) instanceof PadViewGroup) {
            // Only a PadViewGroup host navigates; otherwise the method ends after notifying the
            // callback.
            controller.closePopupWindow();
            PadViewGroup pvg = (PadViewGroup) controller.asViewGroupBase(rootView);
            String tag = "";
            int page = 0;
            // The current form's tag picks the target only in layout mode 4; in other modes, or
            // with an empty tag, page stays 0 and falls to switchPage(1512).
            if (pvg.layoutMode == 4) {
                if (pvg.currentForm != null && pvg.currentForm.getTag() != null) tag = pvg.currentForm.getTag().toString();
                if (!DataUtils.isNullOrEmpty(tag)) {
                    page = DataUtils.parseIntSafe(tag);
                } else {
                    page = 0;
                }
            }
            switch (page) {
                case 1510: {
                    pvg.openInfoPage("F9info", 1510);
                    break;
                }
                case 1021: {
                    pvg.openInfoPage("F10info", 1021);
                    break;
                }
                // Expects the current form to be a WebPageView2 whenever its tag parses to 1544.
                case 1544:
                    ((WebPageView2) pvg.currentForm).updateStockCodes();
                    break;
                default:
                    pvg.switchPage(1512);
                    break;
            }
            return;
        }

    }

    // 选择股票
    public void selectRow(View cell) {
        // The tag is the row index set in fillTable, and an index outside rows keeps the previous
        // selection.
        int index = DataUtils.parseIntSafe(cell.getTag().toString());
        if (index >= 0 && index < rows.length) {
            stockCode = rows[index][0];
            stockName = rows[index][1];
            marketType = rows[index][2];
            // Publishes the selection through FormBase statics, with the market text parsed to an
            // int item id.
            FormBase.titleText = stockCode;
            FormBase.subtitleText = rows[index][1];
            FormBase.itemId = DataUtils.parseIntSafe(rows[index][2]);
        }

    }

    // 更新显示图标
    void updateCheckIcons(ImageView check0, ImageView check1, StockKey key) {
        if (check0 != null && check1 != null) {
            // One icon ends visible and the other gone: col4 when the controller reports the key
            // as valid, otherwise col3.
            if (controller.isValidItem(key)) {
                check1.setVisibility(View.VISIBLE);
                check0.setVisibility(View.GONE);
            } else {
                check1.setVisibility(View.GONE);
                check0.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public byte[] buildPacket(NetLinkSession packet) {
        switch (packet.action) {
            case 32: {
                return fillRequestParams(packet);
            }
            case 55: {
                // Body is the trimmed code, a pipe and the market, so code "AB1 " with market "2"
                // gives "AB1|2".
                String params = stockCode.trim() + '|' + marketType;
                return controller.buildRequest(packet, params, mode, 0);
            }
        }
        return null;
    }

    @Override
    public synchronized void sendPacket(NetLinkSession packet) {
        switch (packet.action) {
            // Java picks case 55 by its label even though it follows default; action 32 parses the
            // list first, then falls through to the default handling.
            case 32:
                parseStockList(packet);
                // 继续执行 default 分支
            default:
                processResponse(packet);
                try {
                    // onTick failures are logged so refresh still runs.
                    onTick();
                } catch (Exception e) {
                    LogUtil.logError("initData Error", LogUtil.getStackTrace(e));
                }
                refresh();
                break;
            case 55:
                // Clears the flag that setBusy raised before the lookup.
                pendingRefresh = false;
                controller.onPacket(packet, this);
                break;
        }
    }

    public void fillTable(int action) {
        if (rows != null) {
            // A single match whose trimmed code has six or more characters skips the table and
            // opens its function directly.
            if (rows.length == 1 && rows[0][0].trim().length() >= 6) {
                FormBase.titleText = rows[0][0];
                FormBase.subtitleText = rows[0][1];
                FormBase.itemId = DataUtils.parseIntSafe(rows[0][2]);
                openSelectedFunction();
                return;
            }
            ImageView check0;
            ImageView check1;
            tableLayout.removeAllViews();
            // Old rows and cells are discarded, and cells is reallocated to four entries per
            // result.
            cells = new View[rows.length * 4];
            for (int i = 0; i < rows.length; i++) {
                TableRow tableRow = (TableRow) controller.inflateLayout(DataUtils.getLayoutId(AppController.currentActivity, "tzt_pad_querystock_list_items"));
                cells[i * 4] = tableRow.findViewById(DataUtils.getViewId(AppController.currentActivity,"tzt_querystock_list_col1"));
                cells[i * 4 + 1] = tableRow.findViewById(DataUtils.getViewId(AppController.currentActivity,"tzt_querystock_list_col2"));
                cells[i * 4 + 2] = tableRow.findViewById(DataUtils.getViewId(AppController.currentActivity,"tzt_querystock_list_col3"));
                cells[i * 4 + 3] = tableRow.findViewById(DataUtils.getViewId(AppController.currentActivity,"tzt_querystock_list_col4"));
                ((TextView) cells[i * 4]).setText("");
                ((TextView) cells[i * 4 + 1]).setText("");
                // Icon cells start invisible and tagged with the row index; updateCheckIcons below
                // then shows one of them.
                cells[i * 4 + 2].setVisibility(View.INVISIBLE);
                cells[i * 4 + 2].setTag(i);
                cells[i * 4 + 2].setOnClickListener(cellClickListener);
                cells[i * 4 + 3].setVisibility(View.INVISIBLE);
                cells[i * 4 + 3].setTag(i);
                cells[i * 4 + 3].setOnClickListener(cellClickListener);
                tableLayout.addView(tableRow);
                // The row tag lets RowClickListener proceed, and it then selects through the first
                // cell's matching tag.
                tableRow.setTag(i);
                tableRow.setOnClickListener(rowClickListener);
                // ---------------DATA-------------------
                if (rows != null && rows.length > i && rows[i] != null) {
                    ((TextView) cells[i * 4]).setText("(" + rows[i][0] + ")");// 代码
                    // Column 1's tag is what selectRow reads when the whole row is tapped.
                    cells[i * 4].setTag(i);
                    ((TextView) cells[i * 4 + 1]).setText(rows[i][1]);// 名称
                    check0 = (ImageView) cells[i * 4 + 2];
                    check1 = (ImageView) cells[i * 4 + 3];
                    updateCheckIcons(check0, check1, new StockKey(rows[i][1], rows[i][0], rows[i][2]));
                } else {
                    ((TextView) cells[i * 4]).setText("");// 代码
                    cells[i * 4].setTag(i);
                    ((TextView) cells[i * 4 + 1]).setText("");// 名称
                    cells[i * 4 + 2].setVisibility(View.VISIBLE);
                    cells[i * 4 + 3].setVisibility(View.GONE);
                }
            }
            tableLayout.setStretchAllColumns(true);
            refreshLayout();
        }
    }

    protected String parseStockList(NetLinkSession packet) {
        // The market list comes from DeviceType, or from NewMarketNo when that is empty, and is
        // split on pipes.
        String stockType = packet.response.getString("DeviceType");
        if (DataUtils.isNullOrEmpty(stockType)) {
            stockType = packet.response.getString("NewMarketNo");
        }
        String[] stockTypes = null;
        if (!DataUtils.isNullOrEmpty(stockType)) {
            stockTypes = DataUtils.splitToArray(stockType, "|");// 市场
        }
        byte[] binary = packet.response.getBytes("BinData");
        String tip = "";
        // Without BinData the method returns an empty tip and leaves rows as it was.
        int count = binary == null ? -1 : binary.length;// -1: 无记录
        if (count < 0) {
            tip = "";
        } else {
            // One record per market entry, or a single record when no list came back.
            int recCount = stockTypes == null ? 1 : stockTypes.length;
            int begIdx;
            // 结果
            rows = new String[recCount][0];
            begIdx = 0;
            for (int line = 0; line < recCount; line++) {
                rows[line] = new String[3];
                // Each record is two pipe-ended fields, code then name: BinData "A1|Foo|B2|Bar|"
                // with markets "1|2" gives rows [A1, Foo, 1] and [B2, Bar, 2].
                int pipeIndex = NetLinkSession.indexOfPipe(binary, begIdx);
                String code = new String(binary, begIdx, pipeIndex - begIdx);
                begIdx = pipeIndex + 1;
                rows[line][0] = code;
                // 名称
                pipeIndex = NetLinkSession.indexOfPipe(binary, begIdx);
                // Only the name is trimmed, and the returned tip is the last name read.
                tip = new String(binary, begIdx, pipeIndex - begIdx).trim();
                begIdx = pipeIndex + 1;
                rows[line][1] = tip;
                // 市场
                rows[line][2] = stockTypes == null ? packet.response.getInt("stocktype") + "" : stockTypes[line];
            }
        }
        return tip;
    }

    @Override
    public void setBusy(boolean busy) {
        // Marks a refresh as pending until an action-55 reply clears it; the lookup is sent only
        // when a code has been entered.
        this.pendingRefresh = true;
        if (!DataUtils.isNullOrEmpty(stockCode)) {
            NetLinkSession packet = new NetLinkSession(32, 0, this);
            if (packet != null) {
                packet.cancelled = busy;
                packet.send();
            }
        }
    }

    public void onStockCodeInput(String value) {
        stockCode = value;
        // value must not be null, since it is uppercased before any check.
        stockCode = stockCode.toUpperCase();
        // By operator precedence this holds for codes of three or more characters, or for either
        // of the two listed codes.
        boolean auto = stockCode != null && stockCode.length() >= 3 || stockCode.trim().equals("2A01")
                || stockCode.equals("1A0001");
        if (auto) {
            // The lookup runs 500 ms later on the page handler through DelayedRequestTask.
            handler.postDelayed(new DelayedRequestTask(this), 500);
        }
        refresh();
    }

    public void findViews() {
        // 找到TableLayout
        if (rootView != null) {
            // Without a rootView the table stays null.
            tableLayout = (TableLayout) rootView.findViewById(DataUtils.getViewId(AppController.currentActivity,"tzt_padqueryvklist"));
        }
    }

    // The reply is shown on the page's handler thread (BasePage.parseResponse -> onLoadingDone).
    void processResponse(NetLinkSession packet) {
        parseResponse(packet);
    }

    @Override
    public void onLoadingDone(int action) {
        // Rebuilds the table from rows, which parseStockList filled before processResponse was
        // called.
        fillTable(action);
    }
}
