/*
 * Shows the local self-stock list (AppController.selfStocks) as a draggable list and exchanges it
 * with the server by download, upload, sync, and a single-stock request when a row is removed.
 * Buttons, message codes and dialog results go through confirmDownload, confirmUpload, confirmSync
 * and onEvent, which set pendingAction. requestData turns pendingAction into a NetLinkSession with
 * action 56 or 55, plus mode and requestType, and then clears it. buildPacket fills that session
 * by action and mode, sendPacket parses the reply into viewState.cells and viewState.headers, and
 * processResponse leads to refreshList, which rebuilds the rows and, for downloads and syncs,
 * rewrites and saves selfStocks. merging, mode and requestType are set before a request and read
 * again when its reply arrives.
 */
package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.app.StockKey;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.ListItem;
import com.torvivio.android.simple.base.MarkerLabel;
import com.torvivio.android.simple.tool.DragListAdapter;
import com.torvivio.android.simple.tool.DragListView;
import com.torvivio.android.simple.tool.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

public class SelfStockView extends BasePage {
    Button downloadButton, uploadButton;
    LinearLayout headerView, progressLayout;
    /**
     * Rows parsed from the "editselfstockbar" ini entry by loadToolbar; when the title is shown, a
     * non-empty table makes rebuildViews reserve one row height for the bar.
     */
    String[][] toolbarRows;
    // the page's bounds as given, before rebuildViews takes the bar rows off them
    Bounds fullBounds;

    /**
     * Action chosen by the last confirmation or row removal: 1 download (action 56), 2 upload and
     * 3 sync (both action 55), 4 the single-stock request from onItemAdded. 0 makes requestData
     * refresh only from local data, and requestData resets this to 0 after each use.
     */
    public int pendingAction = 0;
    /**
     * Request type passed to controller.buildRequest by buildGridRequest: 2 for upload, 3 for
     * sync, 0 otherwise.
     */
    public int requestType = 0;
    /**
     * Selects the action-55 branch in buildPacket and sendPacket: 1 upload, 2 sync, 3 the single
     * code|market request.
     */
    public int mode;
    /**
     * True during a sync. onEvent result 3 sets it; the download and upload buttons and
     * onItemAdded clear it. It changes buildGridRequest's last argument, sendPacket's parsing, and
     * which code column and headers index refreshList reads.
     */
    public boolean merging;
    /**
     * Code and market of the last removed row, joined as code|market, by buildPacket for the
     * mode-3 request.
     */
    public String stockCode;
    public String stockMarket;

    /**
     * Copies selfStocks into viewState.cells (name, code) and viewState.headers (market type as
     * text), so the first refreshList(0) can show the local list without a server reply. Defaults
     * are loaded first when the list is empty; if it is still empty, cells and headers are not
     * assigned here.
     */
    public SelfStockView(Activity activity, View view, int page, Bounds vb) {
        super(activity, view, vb, page, true);

        // The page number also serves as columnCount, which requestData switches on (1001 or 1518)
        // and which identifies this page to tryOpenPage and setPendingPage.
        viewState.columnCount = page;

        int pad = padding;
        super.setPadding(pad, 0, pad, 0);

        if (DataUtils.isEmptyVector(AppController.selfStocks)) {
            controller.loadDefaultSelfStock();
        }

        if (!DataUtils.isEmptyVector(AppController.selfStocks)) {

            int count = AppController.selfStocks.size();
            viewState.cells = new String[count][2];
            viewState.headers = new String[count];

            for (int i = 0; i < count; i++) {
                StockKey item = (StockKey) (AppController.selfStocks
                        .elementAt(i));
                viewState.cells[i][0] = item.codeName;
                viewState.cells[i][1] = item.code;
                viewState.headers[i] = String.valueOf(item.marketType);
            }
        }
        // fullBounds is still null here, so this first call records the bounds passed to the
        // constructor.
        rebuildViews();
        showEditEntry();
        loadToolbar();

    }

    /**
     * Clears the stored self-stocks through the controller and rebuilds the views with an empty
     * item list; message code 1517 leads here.
     */
    private void resetList() {
        controller.resetSelfStocks();
        items = new ArrayList<ListItem>();
        rebuildViews();
    }

    /**
     * Fills the session for action 60. StartPos is forced to 0 and viewState.step is reset with
     * it; MaxCount is the number of local stocks and Grid is the tab-joined list. The request is
     * carried in the session's parameters and the returned array is null; an exception while
     * filling is logged.
     */
    private byte[] buildSetRecentStockRequest(NetLinkSession session) {

        // Loading defaults first means Grid and MaxCount describe the default list, not an empty
        // one.
        if (DataUtils.isEmptyVector(AppController.selfStocks)) {
            controller.loadDefaultSelfStock();
        }
        Vector stockVector = AppController.selfStocks;
        String s = controller.joinTabItems(stockVector);
        try {

            session.refresh();

            viewState.step = 0;
            session.putParam("StartPos", String
                    .valueOf(viewState.step));

            session.putParam("MaxCount", String
                    .valueOf(AppController.selfStocks.size()));
            session.putParam("Grid", s);
            session.putParam("StockIndex", "1");
            session.putParam("DeviceType", "1");
            session.putParam("AccountIndex", "9");
            session.putParam("Direction", "0");
            session.putParam("NewMarketNo", "1");
            LogUtil.logError("stockList", s + "====setRecentStock()");
        } catch (Exception e) {
            LogUtil.logError("error", LogUtil.getStackTrace(e));
        }

        return null;
    }

    /**
     * Fills the session for action 56. StartPos continues from viewState.step, at most 1000 rows
     * are requested, and Account is added only when config.left is 1600 or 1602. Returns null,
     * like buildSetRecentStockRequest.
     */
    private byte[] buildDownloadRequest(NetLinkSession session) {

        try {
            session.refresh();

            session.putParam("StartPos", String
                    .valueOf(viewState.step));
            session.putParam("MaxCount", "1000");
            session.putParam("ErrorNo", "0");
            session.putParam("AccountType", "10");
            if (AppController.config.left == 1600
                    || AppController.config.left == 1602) {
                session.putParam("Account",
                        controller.accountNo);
            }

        } catch (Exception e) {
            LogUtil.logError("error", LogUtil.getStackTrace(e));
        }

        return null;
    }

    /**
     * Returns at once unless checkLoginAndSend allows the request, and shows nothing when
     * tryOpenPage handles this page. Dialog id 1 is the result value that onEvent turns into
     * pendingAction 1.
     */
    final void confirmDownload(int requestCode) {
        if (!this.checkLoginAndSend(requestCode))
            return;

        if (controller.tryOpenPage(viewState.columnCount,
                false, controller.asViewGroupBase(rootView))) {
        } else {
            showDialog(1, "", "确定要将服务器自选股列表下载至本地且覆盖本地自选股?",
                    0);
        }
    }

    /**
     * Same checks as confirmDownload; dialog id 2 matches onEvent's case that sets pendingAction
     * 2.
     */
    final void confirmUpload(int requestCode) {
        if (!this.checkLoginAndSend(requestCode))
            return;

        if (controller.tryOpenPage(viewState.columnCount,
                false, controller.asViewGroupBase(rootView))) {
        } else {
            showDialog(2, "", "确定要将本地自选股列表上传至服务器且覆盖服务器原有列表?", 0);
        }
    }

    /**
     * Same checks again; dialog id 3 matches onEvent case 3, which also sets merging.
     */
    final void confirmSync(int requestCode) {
        if (!this.checkLoginAndSend(requestCode))
            return;

        if (controller.tryOpenPage(viewState.columnCount,
                false, controller.asViewGroupBase(rootView))) {
        } else {
            showDialog(3, "", "确定要将此账户在其他客户端上的自选股进行同步?", 0);
        }
    }

    public void showTitle() {
        notifyMessage(viewState.code, "", "");
    }

    /**
     * Only requestCode 23 starts a request: results 1 to 3 become pendingAction, and
     * requestData(false) sends it at once. Other results with code 23 change nothing, and any
     * other requestCode discards the pending action.
     */
    @Override
    public void onEvent(int result, int requestCode) {

        if (requestCode == 23) {
            switch (result) {
                case 1:
                    pendingAction = 1;
                    requestData(false);
                    break;
                case 2:
                    pendingAction = 2;
                    requestData(false);
                    break;
                case 3:
                    pendingAction = 3;
                    // Set before requestData so that buildGridRequest and the reply handling in
                    // sendPacket see the sync.
                    merging = true;
                    requestData(false);
                    break;
            }
        } else {
            pendingAction = 0;
        }
    }

    /**
     * Codes 1519, 1520 and 1521 go through the same confirmations as the upload, download and
     * merge buttons, and 1517 clears the list; every other code is left to the base page.
     */
    @Override
    public void handleMessage(MarkerLabel tag) {
        switch (tag.colorValue) {
            case 1517 :
                resetList();
                break;
            case 1519 :
                confirmUpload(tag.colorValue);
                break;
            case 1520 :
                confirmDownload(tag.colorValue);
                break;
            case 1521 :
                confirmSync(tag.colorValue);
                break;
            default :
                super.handleMessage(tag);
        }
    }

    /**
     * Removes the given row. Its StockKey leaves selfStocks, the shortened list is saved with the
     * same arguments refreshList uses, and the row leaves the adapter. When the row has a code, a
     * mode-3 request for that single stock is then sent with busy true. Does nothing while items
     * is null.
     */
    public void onItemAdded(ListItem item) {
        if (items != null) {
            stockCode = item.code;
            stockMarket = item.marketType;

            StockKey selfStock = new StockKey(item.name, stockCode,
                    stockMarket);
            selfStock.remove(AppController.selfStocks);
            controller.saveAdList(
                    AppController.selfStocks,
                    25, false);
            items.remove(item);
            adapter.notifyDataSetChanged();
            if (!DataUtils.isNullOrEmpty(stockCode)) {
                pendingAction = 4;
                merging = false;
                requestData(true);
            }
        }
    }

    @Override
    public void onPacketSent(String message, int packetType,
                             NetLinkSession session) {
        if (pendingRefresh)
            this.onFlagsUpdated(false, true, 100);

        // Only a real packet type with a non-empty message is shown: a negative errorNo gives a
        // dialog, and anything else goes to postText.
        if (packetType != -1 &&
                !DataUtils.isNullOrEmpty(message)) {
            if (session.errorNo < 0) {
                showDialog(viewState.columnCount, "", message, 3);
            } else {
                postText(message, packetType);
            }

        }
    }

    /**
     * Chooses the request body by session action: 60 recent stocks, 56 download, 55 by mode. For
     * mode 3 the body is one entry, e.g. stockCode " ABC " with market "1" gives "ABC|1,". Any
     * other action or mode returns null.
     */
    @Override
    public byte[] buildPacket(NetLinkSession session) {
        byte[] packet = null;
        switch (session.action) {
            case 60 :
                packet = buildSetRecentStockRequest(session);
                break;
            case 56 :
                packet = buildDownloadRequest(session);
                break;
            case 55 :
                if (mode == 1) {
                    packet = buildGridRequest(session);
                } else if (mode == 3) {
                    String s = stockCode.trim() + "|" + stockMarket + ",";
                    packet = controller.buildRequest(session, s, 1,
                            0);

                } else if (mode == 2) {
                    packet = buildGridRequest(session);
                }
                break;
        }
        return packet;
    }

    /**
     * Every path clears pendingRefresh first. Actions 56 and 60 and the sync reply continue to
     * processResponse, showEditEntry when canShow allows it, and refresh; the mode-3 and mode-1
     * replies return early, so the list is not rebuilt for them.
     */
    @Override
    public synchronized void sendPacket(NetLinkSession session) {
        super.pendingRefresh = false;
        switch (session.action) {
            case 56 :
                parseGridResponse(session);
                // Emptied so that refreshList(56), reached through processResponse, rebuilds
                // selfStocks only from the downloaded rows.
                AppController.selfStocks = new Vector();
                if (!merging) {
                    if (session.action == 89 ||
                            session.action == 56) {
                        showDialog(session.action, "", "自选股下载成功.", 3);
                    }
                }
                break;
            case 60 :
                parseRecentStocks(session);
                break;
            case 55 :
                // The sync reply is parsed into selfStocks and cells and its server message is
                // shown; the break then leads on to refreshList with merging still true.
                if (merging) {
                    parseSyncResponse(session);
                    super.pendingRefresh = false;
                    showDialog(941, "",
                            session.errorMessage, 1);
                } else if (mode == 3) {
                    super.pendingRefresh = false;
                    controller.onPacket(session, this);
                    return;
                } else if (mode == 1) {
                    super.pendingRefresh = false;
                    showDialog(941, "",
                            session.errorMessage, 1);
                    return;
                }
                break;
        }

        processResponse(session);
        if (controller.canShow(viewState.columnCount,
                session)) {
            showEditEntry();
        }
        refresh();
    }

    /**
     * Rebuilds the rows from viewState.cells and viewState.headers for the given action (0 local,
     * 55 sync, 56 download, 60 recent stocks, 89). Row height is 2/10 and width 3/10 of the bounds
     * width, so 480 gives height 96 and width 144. For a download or sync each row also goes into
     * selfStocks after any earlier copy is removed, so a stock appears once, and the list is
     * saved.
     */
    public void refreshList(int action) {

        // A sync starts from an empty vector, so the loop leaves selfStocks holding only this
        // reply's rows; action 89 empties it as well.
        if (action == 89 || merging) {
            AppController.selfStocks = new Vector();
        }

        items = new ArrayList<ListItem>();
        int h = getBoundsWidth() * 2 / 10;
        int w = getBoundsWidth() * 3 / 10;
        int step = 0;

        for (int i = 0; i < viewState.cells.length; i++) {
            ListItem item = new ListItem();
            String tempName = viewState.cells[i][0];
            if (action == 60) {
                // the first row of the recent-stock grid is not a stock
                if (i == 0) {
                    // step makes every later row read headers[i - 1], because headers has no entry
                    // for this first row.
                    step = 1;
                    continue;
                }
                // Keeps the text after the first '.', so "3.ABC" becomes "ABC"; a name without '.'
                // stays whole because indexOf returns -1.
                tempName = tempName.substring(
                        tempName.indexOf(".") + 1, tempName.length());
            }

            item.name = tempName;
            item.title = tempName;// the row's name as DragListAdapter and its reorder (insertItem) read it
            item.width = w;

            // The code is taken from the last column, judged by the width of row 0; with
            // two-column rows (local or download) that is column 1. A sync reads column 1
            // directly, because its rows carry the market as a third column.
            String code = viewState.cells[i][viewState.cells[0].length - 1];
            if (merging) {
                code = viewState.cells[i][1];
            }

            item.code = code;
            item.width = w;
            item.textSize = controller.fontSize;
            item.height = h;
            item.color = controller.colorText;
            // Sync rows index headers by i, other rows by i - step, so row 1 of a recent-stock
            // reply reads headers[0].
            item.marketType = viewState.headers[merging ? i : i - step];

            if (action == 56 || merging) {
                StockKey selfStock = new StockKey(
                        item.name, item.code,
                        item.marketType);
                selfStock.remove(AppController.selfStocks);
                AppController.selfStocks.add(selfStock);
            }
            items.add(item);
        }

        if (action == 56 || merging) {
            controller.saveAdList(
                    AppController.selfStocks,
                    25, false);
        }

        controller.restoreSelfStocks();
        loadToolbar();

        refreshList();
    }

    /**
     * Showing or hiding the page runs requestData with that flag, which becomes the session's
     * cancelled value.
     */
    @Override
    public void onShow(boolean visible) {
        super.onShow(visible);
        this.requestData(visible);
    }

    // The phone's group loads a page it opens through setBusy (PageNavigator.createPage, the refresh timer);
    // onShow above is the pad's call.
    @Override
    public void setBusy(boolean busy) {
        super.setBusy(busy);
        this.requestData(busy);
    }

    /**
     * Acts only when the title is shown: sets the title text and pushes it out through showTitle.
     */
    public void showEditEntry() {
        if (AppController.config.showTitle) {
            viewState.code = "编辑自选";
            showTitle();
        }
    }

    /**
     * Turns columnCount and pendingAction into a NetLinkSession and starts it with onFinish, with
     * busy as its cancelled flag. Page 1001 always asks for action 89. Page 1518 maps
     * pendingAction 1 to action 56; 2, 3 and 4 to action 55 with modes 1, 2 and 3; and 0 to a
     * local refresh with no session. Other pages create no session but leave pendingRefresh set.
     */
    public void requestData(boolean busy) {
        super.pendingRefresh = true;
        NetLinkSession nl = null;
        switch (viewState.columnCount) {
            case 1001 :
                nl = new NetLinkSession(89, 0, this);
                break;
            case 1518 :
                // A session with action 0 makes processResponse call refreshList(0) directly; any
                // exception from it is swallowed.
                if (pendingAction == 0) {
                    requestType = 0;
                    try {
                        processResponse(new NetLinkSession(
                                0, 0, this));
                    } catch (Exception e) {
                    }
                } else if (pendingAction == 1) {
                    requestType = 0;
                    nl = new NetLinkSession(56, 0, this);
                } else if (pendingAction == 2) {
                    requestType = 2;
                    mode = 1;
                    nl = new NetLinkSession(55, 0, this);
                } else if (pendingAction == 3) {
                    requestType = 3;
                    mode = 2;
                    nl = new NetLinkSession(55, 0, this);
                } else if (pendingAction == 4) {
                    requestType = 0;
                    mode = 3;
                    nl = new NetLinkSession(55, 0, this);
                }
                // Cleared after every call for page 1518, so one confirmation sends one request.
                pendingAction = 0;
                break;
        }

        if (nl != null) {
            nl.cancelled = busy;
            nl.onFinish();
        }
    }

    /**
     * Sends the whole local list, tab-joined, with the current requestType; a sync passes 1000 as
     * the last argument, other modes pass 0.
     */
    public byte[] buildGridRequest(NetLinkSession session) {

        String  stockList = controller.joinTabItems(AppController.selfStocks);

        return controller.buildRequest(session, stockList, requestType, merging ? 1000 : 0);

    }

    /**
     * Parses an action-60 reply. MaxCount gives pageSize and ErrorNo the row count; with no rows
     * or an empty Grid nothing else changes. Headers come from DeviceType split on '|', or one "0"
     * per row when it is absent, and NewMarketNo replaces them when present. Always returns true.
     */
    protected boolean parseRecentStocks(NetLinkSession session) {
        viewState.pageSize = session.response.getInt("MaxCount");
        viewState.rowCount = session.response.getInt("ErrorNo");
        if (viewState.rowCount > 0) {
            String grid = session.response.getString("Grid");
            if (grid == null || grid.equals("")) return true;

            viewState.cells = NetLinkSession.splitLines(grid,
                    viewState.rowCount);

            String deviceType = session.response.getString("DeviceType");

            if (deviceType == null
                    || deviceType.equals("")) {

                viewState.headers = new String[viewState.rowCount];
                Arrays.fill(viewState.headers, "0");
            } else {
                viewState.headers = DataUtils.splitByChar(
                        deviceType, '|');
            }

            String newMarketNo = session.response.getString("NewMarketNo");

            if (!(newMarketNo == null
                    || newMarketNo.equals("")))
                viewState.headers = DataUtils.splitByChar(
                        newMarketNo, '|');

        }

        return true;

    }

    /**
     * Parses a download reply into two-column cells (name, code) and headers taken from the third
     * column. A null row leaves that row's entries and header null. A non-positive count or an
     * empty Grid keeps the old cells; always returns true.
     */
    protected boolean parseGridResponse(NetLinkSession session) {
        viewState.pageSize = session.response.getInt("MaxCount");
        viewState.rowCount = session.response.getInt("ErrorNo");
        if (viewState.rowCount > 0) {
            String grid = session.response.getString("Grid");
            if(grid == null || grid.equals("")) return true;

            String[][] tempCells = NetLinkSession
                    .splitLines(grid, viewState.rowCount);

            if (tempCells != null) {
                viewState.cells = new String[tempCells.length][2];
                viewState.headers = new String[tempCells.length];

                for (int i = 0; i < tempCells.length; i++) {
                    if (tempCells[i] != null) {
                        // name
                        viewState.cells[i][0] = tempCells[i][0];
                        // code
                        viewState.cells[i][1] = tempCells[i][1];
                        // market type
                        viewState.headers[i] = tempCells[i][2];
                    }
                }
            }
        }

        return true;

    }

    /**
     * Parses a sync reply and replaces selfStocks with its rows at once. Here the row count is
     * recounted from Grid with countChar instead of taken from ErrorNo. Each row needs three
     * columns: name, code and market, and the market also fills headers. With no rows, this method
     * leaves selfStocks unchanged.
     */
    protected boolean parseSyncResponse(NetLinkSession session) {
        viewState.pageSize = session.response.getInt("MaxCount");
        viewState.rowCount = session.response.getInt("ErrorNo");
        String grid = session.response.getString("Grid");
        if(grid == null || grid.equals("")) return true;

        viewState.rowCount = NetLinkSession.countChar(grid, 13);
        viewState.cells = NetLinkSession
                .splitLines(grid,
                        viewState.rowCount);

        viewState.headers = new String[viewState.cells.length];
        Arrays.fill(viewState.headers, "0");

        if (viewState.cells.length > 0) {
            AppController.selfStocks.clear();
            for (int i = 0; i < viewState.cells.length; i++) {
                StockKey selfStock = new StockKey(
                        viewState.cells[i][0],
                        viewState.cells[i][1],
                        viewState.cells[i][2]);
                viewState.headers[i] = viewState.cells[i][2];
                AppController.selfStocks.add(selfStock);
            }
            controller.loadSelfStocks();
            return true;
        }

        return true;

    }

    /**
     * Returns true only when AppController.checkFeatureAccess refuses and the controller is in
     * standard mode; when checkFeatureAccess accepts, the result is false and the confirm methods
     * stop. Outside standard mode, a refusal records this page as pending and opens page 2050 with
     * useAltLogin or 2001 otherwise, through onStateChanged when the title is shown or as a popup
     * when it is not.
     */
    public boolean checkLoginAndSend(int requestCode) {
        if (!AppController.checkFeatureAccess(requestCode, this)) {
            if (!controller.isStandardMode()) {
                // not ready yet: remember this page and open the trade login page
                AppController.setPendingPage(viewState.columnCount);
                if (AppController.config.showTitle) {
                    if (AppController.useAltLogin) {
                        onStateChanged(2050, true);
                    } else {
                        onStateChanged(2001, true);
                    }
                } else {
                    if (AppController.useAltLogin) {
                        controller.showPopup(2050, null, null, controller.asViewGroupBase(rootView));
                    } else {
                        controller.showPopup(2001, null, null, controller.asViewGroupBase(rootView));
                    }
                }
            } else {
                return true;
            }


        }
        return false;

    }

    /**
     * Rebuilds every child view: the title and split line when needed, the drag list bound to
     * items, a hidden progress panel, and either the bottom bar or the download, upload and merge
     * buttons. It can run more than once, as resetList shows, so bounds are recomputed from
     * fullBounds each time.
     */
    public void rebuildViews() {
        super.removeAllViews();
        // Set only on the first call; later calls subtract from these original bounds, so the
        // height is never reduced twice.
        if (fullBounds == null)
            fullBounds = bounds;

        if (!AppController.config.showTitle) {
            // Room for the title row and the button row: two row heights plus six paddings, so
            // rowHeight 40 with padding 5 takes 110 off the full height.
            int tempH = controller.rowHeight * 2
                    + padding * 6;
            this.bounds = new Bounds(bounds.left,
                    bounds.top, bounds.right,
                    fullBounds.height() - tempH);

            LinearLayout titleLayout = new LinearLayout(
                    this.getContext());
            titleLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    getBoundsWidth(), controller.rowHeight));
            titleLayout.setGravity(Gravity.CENTER);
            titleLayout.setOrientation(LinearLayout.HORIZONTAL);
            titleLayout.setPadding(0, padding, 0, 0);

            int titleWidth = getBoundsWidth() - 2 * padding;
            titleView = super
                    .createLabel("编辑自选",
                            Color.WHITE, controller.fontSize, titleWidth, 3);
            titleView.setTextColor(Color.YELLOW);
            titleView.setTextSize(22);
            titleView.setGravity(Gravity.CENTER);
            titleLayout.addView(titleView);
            super.addView(titleLayout);

            headerView = createSplitLine();
            headerView.setPadding(0, padding, 0,
                    padding);
            if (headerView != null) {
                super.addView(headerView);
            }
        } else {
            super.setOrientation(LinearLayout.VERTICAL);
            // Toolbar rows must be loaded before the check below decides whether to reserve a row
            // height for the bar.
            this.loadToolbar();
            if (toolbarRows != null && toolbarRows.length > 0) {
                int tempH = controller.rowHeight;
                this.bounds = new Bounds(bounds.left,
                        bounds.top, bounds.right,
                        fullBounds.height() - tempH);
            }
        }

        listView = new DragListView(
                AppController.currentActivity, this, true);
        listView.setHandler(handler);

        // Keeps existing items so a rebuild shows the same rows; resetList sets a fresh empty list
        // before calling here.
        if (items == null) {
            items = new ArrayList<ListItem>();
        }

        adapter = new DragListAdapter(
                AppController.currentActivity, listView,
                items, viewState.columnCount);
        listView.setAdapter(adapter);
        listView.setVerticalFadingEdgeEnabled(false);
        super.addView(listView);

        // The progress panel is built only for an empty list, with the title hidden and a root
        // view group present, and it starts out hidden.
        if (items.size() <= 0 && !AppController.config.showTitle
                && controller.asViewGroupBase(rootView) != null) {
            progressLayout = createPanel(
                    ViewGroup.LayoutParams.FILL_PARENT, 0);
            ProgressBar progressBar = new ProgressBar(
                    this.getContext());
            progressBar.setMinimumWidth(controller
                    .asViewGroupBase(rootView).loadingSize);
            progressBar.setMinimumHeight(controller
                    .asViewGroupBase(rootView).loadingSize);
            progressLayout.addView(progressBar);

            super.addView(progressLayout);
            progressLayout.setVisibility(View.GONE);
        }

        if (AppController.config.showTitle) {
            buildBottomBar(DataUtils.colorDark, 0);
        }

        // The button row appears only when the title is hidden and config.left is not 1501.
        if (!AppController.config.showTitle
                && AppController.config.left != 1501) {
            LinearLayout layout = new LinearLayout(
                    this.getContext());
            layout.setLayoutParams(new LinearLayout.LayoutParams(
                    getBoundsWidth(), controller.rowHeight + padding
                    * 2));
            layout.setGravity(Gravity.CENTER);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setPadding(0, padding * 2, 0, 0);

            downloadButton = new Button(this.getContext());
            // All three buttons share this LayoutParams, each one third of the width left after
            // six paddings, e.g. (480 - 30) / 3 = 150.
            LinearLayout.LayoutParams buttonParam = new LinearLayout.LayoutParams((getBoundsWidth() - padding * 6) / 3,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            downloadButton.setLayoutParams(buttonParam);
            downloadButton.setGravity(Gravity.CENTER);
            downloadButton.setBackgroundResource(DataUtils.getDrawableId(
                    getContext(), "tzt_buttondownbg"));
            downloadButton.setTextSize(controller.fontSize + 2);
            downloadButton.setText("下载");
            downloadButton.setTextColor(0xfff0f0f0);
            downloadButton.setOnClickListener(new EditDownloadClickListener(
                    this));

            uploadButton = new Button(this.getContext());
            uploadButton.setLayoutParams(buttonParam);
            uploadButton.setGravity(Gravity.CENTER);
            uploadButton.setBackgroundResource(DataUtils.getDrawableId(
                    getContext(), "tzt_buttondownbg"));
            uploadButton.setTextSize(controller.fontSize + 2);
            uploadButton.setText("上传");
            uploadButton.setTextColor(0xfff0f0f0);
            uploadButton
                    .setOnClickListener(new EditUploadClickListener(this));

            Button mergeButton = new Button(this.getContext());
            mergeButton.setLayoutParams(buttonParam);
            mergeButton.setGravity(Gravity.CENTER);
            mergeButton.setBackgroundResource(DataUtils.getDrawableId(
                    getContext(), "tzt_buttondownbg"));
            mergeButton.setTextSize(controller.fontSize + 2);
            mergeButton.setText("合并");
            mergeButton.setTextColor(0xfff0f0f0);
            mergeButton.setOnClickListener(new EditMergeClickListener(this));

            LinearLayout footerLayout = this.createSplitLine();
            footerLayout
                    .setPadding(0, padding, 0, padding);
            if (footerLayout != null) {
                super.addView(footerLayout);
            }

            layout.addView(downloadButton);
            layout.addView(uploadButton);

            // The merge button is left out when config.left is 2001 or 2502, leaving only download
            // and upload.
            if (AppController.config.left != 2001
                    && AppController.config.left != 2502) {
                layout.addView(mergeButton);
            }

            super.addView(layout);
        }
    }

    /**
     * Reads the "editselfstockbar" ini string and parses it into toolbarRows; the constructor,
     * refreshList and, when the title is shown, rebuildViews call it.
     */
    public void loadToolbar() {
        String layout = AppController.getIniConfig().getString("editselfstockbar", 3);
        toolbarRows = DataUtils.parseNestedTable(layout);
    }

    // The local refresh (action 0) runs in this call, inside requestData's try/catch; a reply is
    // shown on the page's handler thread (BasePage.parseResponse -> onLoadingDone).
    void processResponse(NetLinkSession session) {
        // Action 0 marks the local refresh from requestData, which rebuilds the list directly
        // rather than parsing a reply.
        if (session.action == 0) {
            refreshList(0);
        } else {
            parseResponse(session);
        }
    }

    /**
     * Called once a reply is parsed; the reply's action decides in refreshList which columns are
     * read and whether selfStocks is rewritten.
     */
    @Override
    public void onLoadingDone(int action) {
        refreshList(action);
    }
}
