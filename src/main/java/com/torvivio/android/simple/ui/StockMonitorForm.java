/*
 * Requests and shows paged grids for the monitor forms, chosen by form code (1246, 1247, 1248,
 * 1254). setBusy picks the action for the form (20116, 20117, 20118), resets paging when titleText
 * changes and starts the session, and buildPacket writes paging parameters for 20116 and 20118.
 * sendPacket takes each reply and runs parseResponse, which fills formInfo with the Grid rows and
 * any BinData colours, then shows the form and may start a refresh timer. The first page keeps its
 * header row and header colours, and each later page gets them put in front.
 */
package com.torvivio.android.simple.ui;

import android.app.Activity;
import android.util.Base64;
import android.view.View;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.tool.LogUtil;

/**
 * 个股监控、全盘监控、累计数据、资金流向页面的数据收发
 *
 */
public class StockMonitorForm extends StockSortPage
{

    /**
     * Last grid parsed from a reply; it is copied into formInfo.cells only when non-null.
     */
    protected String[][] gridData;
    /**
     * titleText at the previous setBusy; a different value means a new stock, so held rows are
     * dropped and paging restarts.
     */
    private String       lastStockCode = "";
    /**
     * Only form 1247 keeps sorting enabled; the constructor clears it for every other form code.
     */
    private boolean      sortEnabled = true;
    /**
     * Colours of the header row, one per column, taken from the first page and put in front of
     * each later page's colours, matching the header row put in front of its cells.
     */
    private int []       colorCache    = null;

    /**
     * startIndex 0 makes the first reply take the first-page branch of parseResponse. A timer at
     * appState.hqRefreshTime starts only if none runs yet and isStockToHuGuDbCode accepts the
     * column count.
     */
    public StockMonitorForm(Activity context, View parent, int formCode, Bounds bounds)
    {
        super(context, parent, formCode, bounds);
        formInfo.startIndex = 0;
        if (formInfo.columnCount != 1247)
            sortEnabled = false;

        if (this.timerTask == null)
        {
            if (AppController.isStockToHuGuDbCode(formInfo.columnCount))
            {
                startTimer(this, appState.hqRefreshTime);
            }
        }
    }

    /**
     * Writes the stock code, paging start, page size, device type and itemId (as market number)
     * into the session after refresh(); exceptions are logged, and the method returns null for
     * actions 20116 and 20118.
     */
    private byte[] buildSortRequest2(NetLinkSession request)
    {
        try
        {
            request.refresh();
            request.putParam("StockCode", titleText);
            request.putParam("StartPos", formInfo.startIndex + "");
            request.setParam("MaxCount", pageSize + "");
            request.setParam("DeviceType", deviceType);
            request.setParam("NewMarketNo", itemId + "");
        }
        catch (Exception e)
        {
            LogUtil.logError("error", LogUtil.getStackTrace(e));
        }
        return null;
    }

    /**
     * Parses the reply held in the session, with the row count read from the response and BinData
     * colour decoding on.
     */
    private void buildGridRequest(NetLinkSession request)
    {
        parseResponse(request, true, true);
    }

    /**
     * Stores the '|'-separated DeviceType list of a 20117 reply; updateSelectedRow indexes it by
     * selected row to get itemId. A missing or empty field keeps the previous list.
     */
    private void handleDirectionReply(NetLinkSession request)
    {
        String devicetype = request.response.getString("DeviceType");
        if (devicetype != null && !devicetype.equals(""))
        {
            formInfo.deviceTypes = DataUtils.splitByChar(devicetype, '|');
            if (!AppController.config.enabled)
            {
                updateSelectedRow();
            }
        }
    }

    /**
     * Sets itemId, which buildSortRequest2 sends as NewMarketNo. Form 1247 uses 0. Other forms
     * need at least two rows and selected below cells.length - 1: with 5 rows, selected 0 to 3
     * pass and 4 returns false. An index past the end of deviceTypes throws and falls back to 0.
     */
    @Override
    public boolean updateSelectedRow()
    {
        boolean retval = true;
        if (formInfo.columnCount == 1247)
        {
            itemId = 0;
            retval = true;
        }
        else
        {
            if (formInfo != null && formInfo.cells != null && formInfo.cells.length > 1 && formInfo.selected < (formInfo.cells.length - 1))
            {
                try
                {
                    itemId = formInfo.deviceTypes != null ? DataUtils.parseIntSafe(formInfo.deviceTypes[formInfo.selected]) : 0;
                }
                catch (Exception ex)
                {
                    itemId = 0;
                }

                retval = true;
            }
            else
            {
                retval = false;
            }
        }

        return retval;
    }

    /**
     * flag true takes rowCount from the response's ErrorNo field; flag false counts newlines in
     * the Grid text instead. br true also decodes BinData colours. A null split leaves the earlier
     * cells in place.
     */
    protected void parseResponse(NetLinkSession session, boolean flag, boolean br)
    {
        {
            formInfo.maxCount = session.response.getInt("MaxCount");
            String data = null;
            if (flag)
            {
                formInfo.rowCount = session.response.getInt("ErrorNo");
                data = session.response.getString("Grid");
            }
            else
            {
                data = session.response.getString("Grid");
                formInfo.rowCount = NetLinkSession.countChar(data, '\n');
            }

            gridData = NetLinkSession.splitLines(data, formInfo.rowCount);
            if (gridData != null)
            {
                formInfo.cells = gridData;
            }
        }

        if (br && (AppController.initialized))
        {
            byte[] bindata = session.response.getBytes("BinData");
            // Base64 flags 0 select the library's default decoding mode.
            bindata = bindata != null ? Base64.decode(bindata, 0, bindata.length, 0) : bindata;
            int n = bindata == null ? -1 : bindata.length;
            // A missing or too short BinData leaves rowColors and the table header handling below untouched.
            if (n < 2)
            {
                return;
            }
            // 前两个字节为头部，其后每个字节对应一个颜色值
            int pos = 0;
            int header = session.decodeNibbles(bindata, pos++, 1) * 100 + session.decodeNibbles(bindata, pos++, 1);
            int i = 0;
            // One colour per byte after the two header bytes: 7 decoded bytes give 5 colours. A
            // code of 0 becomes -986896, the value QuoteBuffer fills its colours with.
            formInfo.colors = new int[n - 2];
            for (; i < n - 2; i++, pos++)
            {
                formInfo.colors[i] = session.decodeNibbles(bindata, pos, 1);
                if (formInfo.colors[i] == 0)
                    formInfo.colors[i] = -986896;
            }
        }

        // This branch reads formInfo.cells[0] and formInfo.columns, so cells must be non-empty and
        // columns set by an earlier first page.
        if (formInfo.startIndex != 0)
        {
            // 非首页数据：在前面补上表头行
            String[][] newdata = new String[formInfo.cells.length + 1][formInfo.cells[0].length];
            // Row 0 gets the saved column titles and the page's rows move down by one: 20 received
            // rows become 21.
            for (int i = 0; i < formInfo.columns.size(); i++)
            {
                newdata[0][i] = (String) formInfo.columns.get(i);
            }
            System.arraycopy(formInfo.cells, 0, newdata, 1, formInfo.cells.length);
            formInfo.cells = newdata;
            // Needs colorCache from an earlier first page with br true; header colours go first,
            // so 5 cached plus 100 new give 105.
            if (br)
            {
                {
                    int[] colors = new int[formInfo.colors.length + colorCache.length];
                    System.arraycopy(colorCache, 0, colors, 0, colorCache.length);
                    System.arraycopy(formInfo.colors, 0, colors, colorCache.length, formInfo.colors.length);
                    formInfo.colors = colors;
                }
            }
        }
        else
        {
            // Later replies now take the prepend branch, and StartPos is sent as 1, until setBusy
            // resets startIndex for a new stock.
            formInfo.startIndex = 1;
            // Column titles come from the first row only when none are set yet.
            if (formInfo.columns.size() == 0)
            {
                for (int i = 0; i < formInfo.cells[0].length; i++)
                {
                    formInfo.columns.add(formInfo.cells[0][i]);
                }
            }

            if (br)
            {
                // Keeps the first columns.size() colours as the header row's; formInfo.colors must
                // be at least that long or arraycopy throws.
                colorCache = new int[formInfo.columns.size()];
                System.arraycopy(formInfo.colors, 0, colorCache, 0, colorCache.length);
            }
        }
    }

    /**
     * Takes the new bounds when given; with config.enabled, column widths are recomputed from the
     * current cells first. onPause then reissues the form's request through setBusy(false), and
     * initFields runs again.
     */
    @Override
    public void onBoundsChanged(Bounds newBounds, String code)
    {
        {
            if (newBounds != null)
                this.bounds = newBounds;
        }
        
        if (AppController.config.enabled)
        {
            {
                computeColumnWidths(formInfo.cells);
                initFields();
            }
        }

        onPause();

        initFields();
    }

    /**
     * Without config.enabled all goes to the base class. With it, a 20116 session, or any session
     * on a form whose column count is 20117, ends loading through onFlagsUpdated and posts the id
     * and size as text, but only for a size other than -1, a non-empty id and a session not marked
     * cancelled by setBusy.
     */
    @Override
    public void onPacketSent(String id, int size, NetLinkSession session)
    {
        if (!AppController.config.enabled)
        {
            super.onPacketSent(id, size, session);
        }
        else
        {
            if (session.action == 20116 || formInfo.columnCount == 20117)
            {
                if (isLoading)
                {
                    onFlagsUpdated(false, true, 100);
                }

                if (size != -1 && (!DataUtils.isEmpty(id)) && !session.cancelled)
                {
                    postTextMessage(id, size);
                }

            }
            else
            {
                super.onPacketSent(id, size, session);
            }
        }
    }

    /**
     * Only 20116 and 20118 get this form's parameters; every other action uses the base class
     * packet.
     */
    @Override
    public byte[] buildPacket(NetLinkSession request)
    {
        byte[] retval;
        switch (request.action)
        {
            case 20116:// 个股监控: the shown stock's trades (setBusy keeps its rows per titleText), filled as 20118 is
            case 20118:
                retval = buildSortRequest2(request);
                break;

            default:
                retval = super.buildPacket(request);
                break;
        }
        return retval;
    }

    /**
     * Handles the reply held in the session: each of the three actions parses the grid, 20116 also
     * takes the title initTitle uses, 20117 also stores device types. Other actions go to the base
     * class and return early, skipping showForm and the timer start.
     */
    @Override
    public synchronized void sendPacket(NetLinkSession session)
    {
        switch (session.action)
        {
            case 20116:
                buildGridRequest(session);
                subtitleText = session.response.getString("title");
                break;
            case 20117:
                buildGridRequest(session);
                handleDirectionReply(session);
                break;

            case 20118:
                buildGridRequest(session);
                break;

            default:
                super.sendPacket(session);
                return;
        }

        {
            showForm(session);
            {
                // After a shown reply the timer starts only when none runs, config.enabled is set
                // and the column count qualifies.
                if (this.timerTask == null)
                {
                    if (AppController.config.enabled)
                    {
                        if (AppController.isStockToHuGuDbCode(formInfo.columnCount))
                        {
                            startTimer(this, appState.hqRefreshTime);
                        }
                    }
                }
            }
        }
    }

    /**
     * Unlike sendPacket, the timer start here does not need config.enabled. The base onShow runs
     * before setBusy sends the form's request.
     */
    @Override
    public void onShow(boolean refreshGrid)
    {
        if (this.timerTask == null)
        {
            {
                if (AppController.isStockToHuGuDbCode(this.formInfo.columnCount))
                    startTimer(this, appState.hqRefreshTime);
            }
        }
        super.onShow(refreshGrid);
        setBusy(refreshGrid);

    }

    /**
     * Fills an empty title only while config.enabled is off, as subtitleText plus a suffix by form
     * code: subtitleText "ABC" on form 1247 gives "ABC-全盘监控". Other codes leave the title
     * unchanged.
     */
    @Override
    public void initTitle()
    {
        if (!AppController.config.enabled && (formInfo.title == null || formInfo.title.equals("")))
        {
            switch (formInfo.columnCount)
            {
                case 1246:
                {
                    formInfo.title = subtitleText + "-个股监控";
                    break;
                }

                case 1247:
                {
                    formInfo.title = subtitleText + "-全盘监控";
                    break;
                }

                case 1248:
                {
                    formInfo.title = subtitleText + "-累计数据";
                    break;
                }

                case 1254:
                {
                    formInfo.title = subtitleText + "-资金流向";
                    break;
                }

                default:
                    break;
            }
        }
    }

    /**
     * Does nothing when appState.tryOpenPage returns true. Otherwise marks loading, sets
     * scrollMode 2 and starts a session: 1246 sends 20116, 1247 sends 20117, 1254 sends 20118,
     * other codes send nothing.
     */
    @Override
    public void setBusy(boolean isbusy)
    {
        if (!appState.tryOpenPage(formInfo.columnCount, isbusy, appState.asViewGroupBase(parentView)))
        {
            // Resetting startIndex makes the next reply parse as a first page with its header row.
            if (!lastStockCode.equals(titleText))
            {
                formInfo.cells = null;
                formInfo.rowCount = 0;
                formInfo.startIndex = 0;
            }
            lastStockCode = titleText;

            NetLinkSession session = null;
            scrollMode = 2;
            isLoading = true;
            switch (formInfo.columnCount)
            {
                case 1246:
                {
                    session = new NetLinkSession(20116, 0, this);
                    break;
                }
                case 1247:
                {
                    session = new NetLinkSession(20117, 0, this);
                    break;
                }
                case 1248:
                {
                    // Form 1248 sends no request and just redraws rows already held; it needs
                    // formInfo.cells to be set.
                    if (formInfo.cells != null)
                    {
                        formInfo.rowCount = formInfo.cells.length - 1;
                        this.refreshWithCheck();
                    }
                    return;
                }
                case 1254:
                {
                    session = new NetLinkSession(20118, 0, this);
                    break;
                }

                default:
                {
                    break;
                }
            }
            if (session != null)
            {
                {
                    // The isbusy argument becomes the cancelled flag, which onPacketSent checks
                    // before posting text.
                    session.cancelled = isbusy;
                    session.onFinish();
                }
            }
        }
    }

    /**
     * A cell action only redraws; no request is made.
     */
    @Override
    public void onCellAction(int index)
    {
        refreshWithCheck();
    }

    /**
     * Calls setBusy(false), which, unless tryOpenPage returns true, sends the form's request again
     * with cancelled false.
     */
    @Override
    public void onPause()
    {
        this.setBusy(false);
    }
}
