/*
 * Shows one record of a table, handed over through config values, as a list of header titles
 * paired with that record's values, and lets the user step through records or leave with the
 * chosen one. For page types 4042 and 2115, setBusy takes the table text and a '|'-separated
 * action string from config. It fills rows with the header at index 0, sets rowIndex, detailType
 * and the title, then builds the view. onLoadingDone turns the current row into list items, and
 * record navigation wraps around at both ends. Most actions write the zero-based record index and
 * a page type back into config and call goBack.
 */
package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.FormBase;
import com.torvivio.android.simple.base.ListItem;
import com.torvivio.android.simple.base.MarkerLabel;
import com.torvivio.android.simple.tool.DragListAdapter;
import com.torvivio.android.simple.tool.DragListView;

import java.util.ArrayList;

public class StockDetailPage extends BasePage {
    /**
     * Seventh field of the action string parsed in setBusy; keyColumn below is the sixth.
     */
    protected int valueColumn;
    /**
     * Rows from the detail content: row 0 holds the column titles and rows 1 to rowCount hold the
     * records.
     */
    protected String[][] rows;
    protected int keyColumn;
    protected int cursor = 0;
    protected String stockCode = "";
    protected String stockName = "";
    protected String queryText = "";
    /**
     * The rows that messages 2114, 2113 and 2112 jump to: 3, 2 and 1.
     */
    private int sortModeC = 3;
    private int sortModeB = 2;
    private int sortModeA = 1;
    /**
     * One-based record index into rows. Code that writes PARAM_ORDERCANCLE_SELECT stores rowIndex
     * - 1, so record 3 is stored as "2".
     */
    private int rowIndex = 1;
    /**
     * Column of the current row whose cell is handed on as the stock or fund code.
     */
    private int colIndex;
    /**
     * Record type from the action string. It picks the button layout, the center-key action and
     * the page type that openCurrentPage writes.
     */
    private int detailType;
    /**
     * Makes buildView shorten the bounds by the title bar height only once.
     */
    private boolean titleHeightTaken;

    public StockDetailPage(Activity act, View parent, int pageId,
                           Bounds pageBounds) {
        super(act, parent, pageBounds, pageId, false);
        // The page id doubles as the column count that setBusy and loadButtons switch on.
        viewState.columnCount = pageId;

        if (AppController.config.clientType == 1602) {
            bounds = adjustBounds(true, bounds);
        }

    }

    /**
     * Each openPageNNNN method stores the zero-based selected record and its page type, then goes
     * back. For example, rowIndex 3 stores "2" together with "2502".
     */
    public void openPage2502() {
        String userJson = "";

        userJson = rowIndex - 1 + "";

        DataUtils.putConfigValue("PARAM_ORDERCANCLE_SELECT", userJson);
        DataUtils.putConfigValue("PARAM_MENU_PAGETYPE", "2502");
        goBack();
    }

    public void openPage2517() {
        String userJson = "";

        userJson = rowIndex - 1 + "";

        DataUtils.putConfigValue("PARAM_ORDERCANCLE_SELECT", userJson);
        DataUtils.putConfigValue("PARAM_MENU_PAGETYPE", "2517");
        goBack();
    }

    public void openPage2503() {
        String userJson = "";

        userJson = rowIndex - 1 + "";

        DataUtils.putConfigValue("PARAM_ORDERCANCLE_SELECT", userJson);
        DataUtils.putConfigValue("PARAM_MENU_PAGETYPE", "2503");
        goBack();
    }

    public void openPage2516() {
        String userJson = "";

        userJson = rowIndex - 1 + "";

        DataUtils.putConfigValue("PARAM_ORDERCANCLE_SELECT", userJson);
        DataUtils.putConfigValue("PARAM_MENU_PAGETYPE", "2516");
        goBack();
    }

    public void openPage2605() {
        String userJson = "";

        userJson = rowIndex - 1 + "";

        DataUtils.putConfigValue("PARAM_ORDERCANCLE_SELECT", userJson);
        DataUtils.putConfigValue("PARAM_MENU_PAGETYPE", "2605");
        goBack();
    }

    public void openPage2606() {
        String userJson = "";

        userJson = rowIndex - 1 + "";

        DataUtils.putConfigValue("PARAM_ORDERCANCLE_SELECT", userJson);
        DataUtils.putConfigValue("PARAM_MENU_PAGETYPE", "2606");
        goBack();
    }

    /**
     * Client types 2000 and 2002 instead pass the selected cell as the fund query code with an
     * empty company code. They open page 2604 only when the title bar is shown.
     */
    public void openPage2604() {
        if (AppController.config.clientType == 2000
                || AppController.config.clientType == 2002) {

            DataUtils.putConfigValue("PARAM_JIJIN_CHAXUNDAIMA", rows[rowIndex][colIndex]);
            DataUtils.putConfigValue("PARAM_JIJIN_GONGSIDAIMA", "");

            if (AppController.config.showTitle) {
                openPage(2604, true);
            }
        } else {

            String userJson = "";

            userJson = rowIndex - 1 + "";

            DataUtils.putConfigValue("PARAM_ORDERCANCLE_SELECT", userJson);
            DataUtils.putConfigValue("PARAM_MENU_PAGETYPE", "2604");
            goBack();

        }
    }

    /**
     * Stores the same values as openPage2516; handleMessage reaches it for message 2139.
     */
    public void openPage2516Alt() {
        String userJson = "";

        userJson = rowIndex - 1 + "";

        DataUtils.putConfigValue("PARAM_ORDERCANCLE_SELECT", userJson);
        DataUtils.putConfigValue("PARAM_MENU_PAGETYPE", "2516");
        goBack();
    }

    public void openPage2527() {
        String userJson = "";

        userJson = rowIndex - 1 + "";

        DataUtils.putConfigValue("PARAM_ORDERCANCLE_SELECT", userJson);
        DataUtils.putConfigValue("PARAM_MENU_PAGETYPE", "2527");
        goBack();
    }

    public void openPage2501() {
        String userJson = "";

        userJson = rowIndex - 1 + "";

        DataUtils.putConfigValue("PARAM_ORDERCANCLE_SELECT", userJson);
        DataUtils.putConfigValue("PARAM_MENU_PAGETYPE", "2501");
        goBack();
    }

    public void openPage2103() {
        String userJson = "";

        userJson = rowIndex - 1 + "";

        DataUtils.putConfigValue("PARAM_ORDERCANCLE_SELECT", userJson);
        DataUtils.putConfigValue("PARAM_MENU_PAGETYPE", "2103");
        goBack();
    }

    public void openPage1021() {
        String userJson = "";

        userJson = rowIndex - 1 + "";

        DataUtils.putConfigValue("PARAM_ORDERCANCLE_SELECT", userJson);
        DataUtils.putConfigValue("PARAM_MENU_PAGETYPE", "1021");
        goBack();
    }

    public void openPage4095() {
        String userJson = "";

        userJson = rowIndex - 1 + "";

        DataUtils.putConfigValue("PARAM_ORDERCANCLE_SELECT", userJson);
        DataUtils.putConfigValue("PARAM_MENU_PAGETYPE", "4095");
        goBack();
    }

    public void previousRecord() {
        viewState.startIndex = 0;

        // With a single record there is nowhere to step, so a notice is shown and rowIndex stays.
        // Otherwise it steps back and wraps from 1 to rowCount, so 1 becomes 3 when rowCount is 3.
        if (viewState.rowCount == 1) {
            showMessage(941, "", "当前页第一条记录", 1);
        } else {
            if (rowIndex > 1) {
                rowIndex--;
            } else {
                rowIndex = viewState.rowCount;
            }
        }

        initTitle();
        try {
            // Renders again with an empty session; any exception it throws is ignored.
            parseResponse(new NetLinkSession(0, 0, null));
        } catch (Exception ex) {
        }

    }

    public void nextRecord() {
        viewState.startIndex = 0;

        // Mirrors previousRecord: it steps forward and wraps from rowCount back to 1, so 3 becomes
        // 1 when rowCount is 3.
        if (viewState.rowCount == 1) {
            showMessage(941, "", "当前页最后一条记录", 1);
        } else {
            if (rowIndex < viewState.rowCount) {
                rowIndex++;

            } else {
                rowIndex = 1;
            }
        }

        initTitle();
        try {
            parseResponse(new NetLinkSession(0, 0, null));
        } catch (Exception ex) {
        }
    }

    public void refreshDetail() {
        notifyMessage(viewState.title, "", "");
    }

    /**
     * Unlike the fixed openPageNNNN methods, this stores detailType as the page type.
     */
    public void openCurrentPage() {
        String userJson = "";

        userJson = rowIndex - 1 + "";

        DataUtils.putConfigValue("PARAM_ORDERCANCLE_SELECT", userJson);
        DataUtils.putConfigValue("PARAM_MENU_PAGETYPE", detailType + "");
        goBack();
    }

    @Override
    public void handleMessage(MarkerLabel msg) {
        // Dispatches on the message's colorValue to stock pages, record navigation, the selection
        // methods or the jumps to records 1 to 3; any other value goes to the base page.
        switch (msg.colorValue) {
            case 2104:
            case 2152:
            case 12319:
                openStockPage(msg.colorValue);
                break;
            case 2105:
            case 2519:
            case 3503:
            case 3509:
            case 3510:
            case 3511:
            case 3521:
            case 3522:
            case 3523:
            case 4007:
            case 4156:
            case 4358:
            case 4375:
            case 4616:
            case 4694:
            case 13452:
            case 20051:
            case 20052:
                openCurrentPage();
                break;
            case 1600:
                // Message 1600 passes the selected cell to FormBase before it opens the page.
                FormBase.setTitleAndItem(rows[rowIndex][colIndex], "", 0);
                openPage(msg.colorValue, true);
                break;

            case 1113:
                previousRecord();
                break;
            case 1114:
                nextRecord();
                break;
            case 4095:
                openPage4095();
                break;
            case 1021:
                openPage1021();
                break;
            case 2103:
                openPage2103();
                break;
            case 2501:
                openPage2501();
                break;
            case 2502:
                openPage2502();
                break;
            case 2503:
                openPage2503();
                break;
            case 2516:
                openPage2516();
                break;
            case 2517:
                openPage2517();
                break;
            case 2527:
                openPage2527();
                break;

            case 2112:
                // These three cases set rowIndex to 1, 2 or 3 and keep the message text as
                // queryText. They then call setBusy(false), which reloads only for page types 4042
                // and 2115.
                rowIndex = sortModeA;
                queryText = msg.text;
                setBusy(false);
                break;
            case 2113:
                rowIndex = sortModeB;
                queryText = msg.text;
                setBusy(false);
                break;
            case 2114:
                rowIndex = sortModeC;
                queryText = msg.text;
                setBusy(false);
                break;
            case 1100:
                // Passes key code 19 (D-pad up), and 1101 passes 20 (D-pad down). handleKey has no
                // case for either code, so both return at its default.
                handleKey(19);
                break;
            case 1101:
                handleKey(20);
                break;
            case 2605:
                openPage2605();
                break;
            case 2606:
                openPage2606();
                break;
            case 2139:
                openPage2516Alt();
                break;
            case 2604:
                openPage2604();
                break;
            default:
                super.handleMessage(msg);
        }
    }

    @Override
    public boolean isKeyConsumed(int nextPageType) {
        // Nothing happens until setBusy has loaded rows, and setBusy(false) runs only when no
        // refresh is pending. The key is always reported as consumed.
        if (rows != null) {
            handleKey(nextPageType);

            if (!pendingRefresh) {
                setBusy(false);
            }
        }

        return true;
    }

    @Override
    public void onLoadingDone(int sortMode) {
        items = new ArrayList<ListItem>();
        // Each item gets half the bounds width for its title and half for its value, so a 480-wide
        // page gives 240 and 240.
        int col = getBoundsWidth() / 2;
        if (rows != null && rows.length > 0) {
            // One item is made per header column, with the title from row 0 and the value from the
            // same column of rowIndex, so a 5-column table yields 5 items.
            for (int i = 0; i < rows[0].length; i++) {
                ListItem item = new ListItem();
                item.title = rows[0][i];
                item.value = rows[rowIndex][i];

                item.titleColor = -986896;
                item.valueColor = -986896;

                item.titleWidth = col;
                item.valueWidth = col;
                // the list's two-text row (DragListAdapter 2115/4042) shows code as the value
                item.code = item.value;
                item.codeColor = item.valueColor;
                item.codeWidth = item.valueWidth;
                item.textSize = controller.textFontSize;

                items.add(item);
            }

            refreshList();
            refreshLayout();

        }
    }

    @Override
    public void initTitle() {
        if (AppController.config.showTitle) {
            // A title that setBusy set is kept; only a missing or empty title falls back to
            // "detail".
            if (viewState.title == null
                    || viewState.title.equals("")) {
                int formId = viewState.columnCount;
                viewState.title = "详情";
            }
            refreshDetail();
        }
    }

    @Override
    public void setBusy(boolean isBusy) {
        // Only page types 4042 and 2115 load anything; for any other page type this does nothing.
        switch (viewState.columnCount) {
            case 4042:
            case 2115: {
                String content = "", error = "";
                int idx;
                content = DataUtils.takeConfigValue("PARAM_STOCKDETAIL_CONTENT", false);
                // '|'-separated: count|detail type|row|title|column|key column|value column
                error = DataUtils.takeConfigValue("PARAM_STOCKDETAIL_ACTION", false);

                // Every field, the last one included, must end with '|'. A missing separator makes
                // indexOf return -1, and substring then throws.
                idx = error.indexOf("|");
                viewState.rowCount = DataUtils.parseIntSafe(error.substring(0, idx));
                // rowCount ends up as the number of newlines in content minus one, so a header
                // plus three records with four newlines gives 3.
                viewState.rowCount = NetLinkSession.countChar(content, '\n') - 1;
                error = error.substring(idx + 1, error.length());

                idx = error.indexOf("|");
                detailType = DataUtils.parseIntSafe(error.substring(0, idx));
                error = error.substring(idx + 1, error.length());

                idx = error.indexOf("|");
                // The third field is zero-based; adding 1 skips the header, so "0" selects
                // rows[1].
                rowIndex = DataUtils.parseIntSafe(error.substring(0, idx)) + 1;
                error = error.substring(idx + 1, error.length());

                idx = error.indexOf("|");
                // Client type 1602 shows the fourth field alone. Other client types append " -
                // detail", so "Orders" becomes "Orders - 详情".
                if (AppController.config.clientType == 1602) {
                    viewState.title = error.substring(0, idx);
                } else {
                    viewState.title = error.substring(0, idx) + " - 详情";
                }
                error = error.substring(idx + 1, error.length());

                idx = error.indexOf("|");
                colIndex = DataUtils.parseIntSafe(error.substring(0, idx));
                error = error.substring(idx + 1, error.length());

                idx = error.indexOf("|");
                keyColumn = DataUtils.parseIntSafe(error.substring(0, idx));
                error = error.substring(idx + 1, error.length());

                idx = error.indexOf("|");
                valueColumn = DataUtils.parseIntSafe(error.substring(0, idx));

                viewState.pageRecordCount = viewState.rowCount;

                cursor = 0;
                // Asks for one line more than the record count, so row 0 can hold the header that
                // onLoadingDone reads its titles from.
                rows = NetLinkSession.splitLines(content, viewState.pageRecordCount + 1);

                // The title and the list view are set up first. parseResponse then runs with an
                // empty session, and any exception it throws is ignored.
                initTitle();
                buildView();

                try {
                    parseResponse(new NetLinkSession(0, 0, null));
                } catch (Exception ex) {
                }
            }
            break;
        }
    }

    /**
     * Allows switching to every page type.
     */
    public boolean canSwitch(int pageType) {
        boolean canSwitch = true;

        return canSwitch;
    }


    public void openStockPage(int mainMenuId) {
        // The selected cell is stored as the stock code before openPage is called.
        DataUtils.putConfigValue("PARAM_STOCKCODE", rows[rowIndex][colIndex]);

        openPage(mainMenuId, false);
    }


    public void handleKey(int keyCode) {
        // Left and right step through records with wraparound and return without leaving. Center
        // and back reach goBack after the switch, and any other key returns unchanged.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (rowIndex > 1) {
                    rowIndex--;
                } else {
                    rowIndex = viewState.rowCount;
                }
                try {
                    parseResponse(new NetLinkSession(0, 0, null));
                } catch (Exception ex) {
                }
                return;

            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (rowIndex < viewState.rowCount) {
                    rowIndex++;
                } else {
                    rowIndex = 1;
                }

                try {
                    parseResponse(new NetLinkSession(0, 0, null));
                } catch (Exception ex) {
                }
                return;

            case KeyEvent.KEYCODE_DPAD_CENTER:
                // Before center reaches goBack, detail types 2104 and 2107 open a stock page with
                // the selected code, and 2515 stores the 2516 selection.
                if (detailType == 2104
                        || detailType == 2107) {
                    openStockPage(detailType);
                } else if (detailType == 2515) {
                    openPage2516();
                }
                break;
            case KeyEvent.KEYCODE_BACK:
                break;
            default:
                return;
        }
        goBack();

    }

    @Override
    public void buildView() {
        // The view is rebuilt from scratch. loadButtons runs first because the bounds change below
        // depends on the button table it parses.
        this.removeAllViews();
        this.setOrientation(VERTICAL);
        loadButtons();
        // When a layout table exists, the title height is taken off the bounds height. It is
        // subtracted only once, not again on later rebuilds.
        if (buttonTable != null && buttonTable.length > 0 && !titleHeightTaken) {
            int titleHeight = AppController.getTitleBarHeight();

            bounds = new Bounds(bounds.left, bounds.top, bounds.width(), bounds.height()
                    - titleHeight);
            titleHeightTaken = true;
        }
        items = new ArrayList<ListItem>();
        if (items != null) {
            // The list gets this page's handler and an adapter that is built with the page type.
            listView = new DragListView(AppController.currentActivity, this, true);
            listView.setHandler(handler);

            adapter = new DragListAdapter(AppController.currentActivity, listView, items, viewState.columnCount);
            listView.setAdapter(adapter);
            listView.setVerticalFadingEdgeEnabled(false);

            this.addView(listView);
        }

        buildBottomBar(DataUtils.colorDark, 0);

    }


    @Override
    public void loadButtons() {
        // Names the ini config section whose layout table becomes buttonTable. "searchdetail"
        // stays for page types other than 4042 and 2115, and for any detail type not listed.
        String file = "searchdetail";
        switch (viewState.columnCount) {
            case 4042:
            case 2115:
                switch (detailType) {
                    case 1063:
                        file = "fundduoguyidetail";
                        break;
                    case 1064:
                    case 1065:
                    case 1066:
                    case 1067:
                        file = "fundlicaidetail";
                        break;
                    case 2105:
                    case 2108:
                    case 2624:
                    case 2625:
                    case 3001:
                    case 3002:
                    case 4028:
                    case 4375:
                    case 4654:
                    case 4655:
                        file = "searchcanceldetail";// 撤单详情
                        break;
                    case 2107:
                        file = "searchstockdetail";
                        break;
                    case 2139:
                        file = "multmoneycollectiondetail";
                        break;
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
                    case 4694:
                    case 13452:
                        file = "fundcanceldetail";// 基金撤单(撤单详情)
                        break;
                    case 2515:
                        file = "fundfenhongdetail";
                        break;
                    case 2524:
                        file = "funddetail";
                        break;
                    case 2526:
                    case 4161:
                        file = "fundkaihusearchdetail";
                        break;
                    case 2533:
                    case 2670:
                    case 4125:
                    case 4131:
                    case 4132:
                    case 4159:
                    case 4361:
                    case 4383:
                    case 4384:
                    case 4617:
                        file = "fundsearchfunddetail";
                        break;
                    case 2602:
                        file = "funddingtoudetail";
                        break;
                    case 2603:
                        file = "fundkedingtoudetail";
                        break;
                    case 2607:
                        file = "fundyidingtoudetail";

                        break;

                    case 2654:
                        // Detail type 2654 uses the plain layout on client types 2500 and 1500 and
                        // the cancel layout on other client types; type 2656 does the reverse for
                        // 1600 and 1602.
                        file = AppController.config.clientType == 2500
                                || AppController.config.clientType == 1500 ? "searchdetail" : "searchcanceldetail";
                        break;

                    case 2656:
                        file = AppController.config.clientType == 1600
                                || AppController.config.clientType == 1602 ? "searchcanceldetail" : "searchdetail";
                        break;

                    case 3503:
                    case 3509:
                        file = "tradebjhgweituochaxundetail";
                        break;

                    case 3510:
                        file = "tradebjhgxuzhuozhongzhidetail";
                        break;

                    case 3511:
                        file = "tradebjhgdaeyuyuezhongzhidetail";
                        break;

                    case 3512:
                        file = "tradebjhgyuyuetiqiangouhuidetail";
                        break;
                    case 4007:
                    case 4010:
                        file = "traderzrqcanceldetail";
                        break;
                    case 4095:
                        file = "traderzrqzidinyishunxudetail";
                        break;
                    case 20051:
                    case 20052:
                        file = "fundotcchedandetail";
                        break;
                    case 20053:
                        file = "fundotcfenedetail";
                        break;
                }
                break;
        }

        // The section text is parsed into the nested table that buildView checks before it takes
        // off the title height.
        buttonTable = DataUtils.parseNestedTable(AppController.getIniConfig().getString(file, 9));
    }

}
