/*
 * Shows one of several quote detail lists, picked by the page id given to the constructor and kept
 * in viewState.columnCount: a paged trade list (1020, 1249), a price-volume table (1024),
 * key-value text rows (1025), a table read from action 10125 (1284) and two menu lists (1538,
 * 1539). setBusy creates a NetLinkSession for the action the page id maps to, and buildPacket
 * fills its parameters. The reply comes back through sendPacket, which parses it into raw arrays;
 * onTick formats those into cellTexts and cellColors, and rebuildList turns them into ListItem
 * rows for the DragListView. Before a request or reply is used, stockCode is compared with
 * FormBase.titleText, and a mismatch resets and reloads the page; startPos and pageSize pick the
 * window the next request asks for.
 */
package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.graphics.Color;
import android.util.Base64;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.app.PhoneViewGroup;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.FormBase;
import com.torvivio.android.simple.base.ListItem;
import com.torvivio.android.simple.base.MarkerLabel;
import com.torvivio.android.simple.base.RaceData;
import com.torvivio.android.simple.stockpage.StockFlowView;
import com.torvivio.android.simple.stockpage.StockPagerView;
import com.torvivio.android.simple.tool.CanvasPainter;
import com.torvivio.android.simple.tool.DragListAdapter;
import com.torvivio.android.simple.tool.DragListView;
import com.torvivio.android.simple.tool.LogUtil;
import com.torvivio.android.simple.ui.TechCanvasView;
import com.torvivio.android.simple.ui.TrendView;

import java.util.ArrayList;
import java.util.List;

/**
 * 行情明细视图 包括分时成交明细、分价量表、财务数据、有效期查询及技术指标菜单
 */
public class QuotePage extends BasePage {
    /**
     * Passed to controller.shouldUpdateTitle at the end of onTick; nothing in this class assigns
     * it.
     */
    boolean refreshFlag;
    /**
     * Display text indexed by column, then row. onTick writes it, onPacketSent replaces it with a
     * single error cell, and resetData sets it to three empty columns; rebuildList reads it for
     * pages 1020, 1249 and 1024.
     */
    private String[][] cellTexts;
    /**
     * Only row 0 is used. Its three slots receive drawable ids in onTick and are indexed by the
     * direction code stored in cellColors[2].
     */
    private int[][] cellIcons;
    /**
     * Colours that match cellTexts cell for cell, except row 2 on the trade pages, which holds the
     * direction code rather than a colour.
     */
    private int[][] cellColors;
    /**
     * One int[4] per trade record, in the order time, price, volume, direction code, as
     * readTradeData stores them.
     */
    private int[][] rowData;
    /**
     * Read from the reply header and passed to DataUtils.getChangeColor with each price.
     */
    private int priceDigits;
    /**
     * Read from the reply header and passed to DataUtils.formatSignedValue when prices are
     * formatted.
     */
    private int priceScale;
    /**
     * Parallel to prices: entry i of both arrays comes from the same 8-byte record of a page-1024
     * reply.
     */
    private long[] volumes;
    private int[] prices;
    private String financeText;
    /**
     * Number of records in the last parsed reply. It starts at 50, and onScrollStateChanged and
     * handleKey also use it as the step by which startPos moves.
     */
    private int pageSize;
    private String level;
    /**
     * Row count after the last rebuildList, or -1 before the first one; onScrollStateChanged
     * compares it with viewState.maxCount.
     */
    private int totalCount;
    private boolean showQuestionIcon;
    private ImageView questionIcon;
    private String stockCode;
    /**
     * This and the next two fields hold the latest values from onScroll, so onScrollStateChanged
     * can tell whether the list is at its top or bottom.
     */
    private int firstVisible;
    private int visibleCount;
    private int totalItems;
    /**
     * List position saved before a page change; rebuildList selects the row after it once the new
     * rows are in place.
     */
    private int savedFirstVisible;
    /**
     * Offset sent as StartPos by buildPagedRequest. resetData sets it to 0, and scrolling and keys
     * move it.
     */
    private int startPos;
    TechCanvasView techView;
    /**
     * Menu code highlighted in the 1538/1539 lists. It defaults to "0" and setBusy may overwrite
     * it from PARAM_MENU_PAGETYPE.
     */
    String selectedKey;

    /**
     * The super call takes bounds and layoutIndex in the reverse order of this signature. Every
     * later branch depends on the page id, so it is stored in columnCount before anything reads
     * it.
     */
    public QuotePage(Activity activity, View parentView, int layoutIndex, Bounds bounds) {
        super(activity, parentView, bounds, layoutIndex, false);
        selectedKey = "0";
        cellTexts = new String[3][];
        cellColors = new int[3][];
        pageSize = 50;
        totalCount = -1;
        showQuestionIcon = false;
        firstVisible = -1;
        visibleCount = -1;
        totalItems = -1;
        savedFirstVisible = -1;
        // Every switch and if on the page id in this class reads this value.
        viewState.columnCount = layoutIndex;
        // Only cellIcons[0] gets storage, three slots, one for each direction code that
        // readTradeData can produce.
        cellIcons = new int[2][];
        cellIcons[0] = new int[3];
        setBackgroundColor(0);
        // The guide controller.popupWindow is only shown for pages 1249 and 1020, when no controller.popupWindow is open and the
        // guide is enabled.
        if ((viewState.columnCount == 1249 || viewState.columnCount == 1020) && controller.popupWindow == null && AppController.isGuideEnabled(
                viewState.columnCount)) {
            showGuidePopup(this, controller.guideInfo);
        }
        initTitle();
        // Sent as the Level parameter by buildPagedRequest. The five-argument constructor
        // overwrites it with "1" only after this whole body, including setupList, has run.
        level = "2";
        setupList();
    }

    /**
     * Identical to the four-argument constructor apart from level; flag is not read.
     */
    public QuotePage(Activity activity, View parentView, int layoutIndex, Bounds bounds, boolean flag) {
        this(activity, parentView, layoutIndex, bounds);
        level = "1";
    }

    /**
     * Builds the three-label header for page 1020 and shrinks listView to leave room for it.
     * listView must already exist, which setupList guarantees by calling this after creating it.
     */
    private void addTimeHeader() {
        LinearLayout header = new LinearLayout(getContext());
        // 0 is LinearLayout.HORIZONTAL, so the labels sit side by side.
        header.setOrientation(0);
        header.setBackgroundColor(Color.rgb(42, 42, 42));
        header.setLayoutParams(new LinearLayout.LayoutParams(getBoundsWidth(), controller.rowHeight
                - controller.isFeatureBlocked(8)));
        int columnWidth = getBoundsWidth() / 3 - controller.isFeatureBlocked(15);
        // All labels share these params. With weight 1.0 each, they split the row's spare width
        // equally, and -1 (MATCH_PARENT) gives them the full header height.
        LinearLayout.LayoutParams columnParams = new LinearLayout.LayoutParams(columnWidth, -1);
        columnParams.weight = 1.0F;
        TextView timeLabel = new TextView(getContext());
        timeLabel.setLayoutParams(columnParams);
        timeLabel.setText("\u65F6\u95F4");
        // 19 is Gravity.CENTER_VERTICAL | Gravity.LEFT; the middle label uses 17 (CENTER) and the
        // last uses 21 (CENTER_VERTICAL | RIGHT).
        timeLabel.setGravity(19);
        timeLabel.setTextColor(Color.rgb(254, 254, 254));
        timeLabel.setPadding(controller.isFeatureBlocked(2), 0, 0, 0);
        TextView priceLabel = new TextView(getContext());
        priceLabel.setLayoutParams(columnParams);
        priceLabel.setText("\u6700\u65B0");
        priceLabel.setGravity(17);
        priceLabel.setTextColor(Color.rgb(254, 254, 254));
        TextView volumeLabel = new TextView(getContext());
        volumeLabel.setLayoutParams(columnParams);
        volumeLabel.setText("\u73B0\u624B");
        volumeLabel.setGravity(21);
        volumeLabel.setTextColor(Color.rgb(254, 254, 254));
        header.addView(timeLabel);
        header.addView(priceLabel);
        header.addView(volumeLabel);
        // The list height drops by controller.isFeatureBlocked(20), and the header is added to
        // this view right after.
        listView.setLayoutParams(new LinearLayout.LayoutParams(
                getBoundsWidth(), getBoundsHeight() - controller.isFeatureBlocked(20)));
        addView(header);
    }

    /**
     * The two-label counterpart of addTimeHeader, used for page 1024. The same order applies:
     * listView must exist before this resizes it.
     */
    private void addPriceHeader() {
        LinearLayout header = new LinearLayout(getContext());
        header.setOrientation(0);
        header.setBackgroundColor(Color.rgb(42, 42, 42));
        header.setLayoutParams(new LinearLayout.LayoutParams(getBoundsWidth(), controller.rowHeight
                - controller.isFeatureBlocked(8)));
        int columnWidth = getBoundsWidth() / 3 - controller.isFeatureBlocked(15);
        LinearLayout.LayoutParams columnParams = new LinearLayout.LayoutParams(columnWidth, -1);
        columnParams.weight = 1.0F;
        TextView priceLabel = new TextView(getContext());
        priceLabel.setLayoutParams(columnParams);
        priceLabel.setText("\u4EF7\u683C");
        priceLabel.setGravity(19);
        priceLabel.setTextColor(Color.rgb(254, 254, 254));
        priceLabel.setPadding(controller.isFeatureBlocked(2), 0, 0, 0);
        TextView volumeLabel = new TextView(getContext());
        volumeLabel.setLayoutParams(columnParams);
        volumeLabel.setText("\u6570\u91CF");
        volumeLabel.setGravity(21);
        volumeLabel.setTextColor(Color.rgb(254, 254, 254));
        header.addView(priceLabel);
        header.addView(volumeLabel);
        listView.setLayoutParams(new LinearLayout.LayoutParams(
                getBoundsWidth(), getBoundsHeight() - controller.isFeatureBlocked(20)));
        addView(header);
    }

    /**
     * 读取分时成交明细
     */
    private boolean readTradeData(NetLinkSession packet) {
        // onScrollStateChanged compares this reply value with startPos and totalCount to decide
        // whether another page can be requested.
        viewState.maxCount = packet.response.getInt("MaxCount");
        int stockType = packet.response.getInt("stocktype");
        // length stays -1 only when BinData is absent. An empty array gets past this check.
        int length = -1;
        byte[] data = packet.response.getBytes("BinData");
        if (data != null)
            length = data.length;
        if (length < 0)
            return true;
        // BinData holds plain text up to the first index from indexOfPipe, used as the subtitle,
        // and then a Base64 segment that ends at the next such index.
        int end = NetLinkSession.indexOfPipe(data, 0);
        String subtitle = new String(data, 0, end).trim();
        int start = end + 1;
        if (!DataUtils.isNullOrEmpty(subtitle))
            FormBase.subtitleText = subtitle;
        data = Base64.decode(data, start,
                NetLinkSession.indexOfPipe(data, start) - start, 0);
        // In the decoded header, the four bytes from offset 0 give priceDigits and the byte at
        // offset 4 gives priceScale.
        priceDigits = packet.decodeNibbles(data, 0, 4);
        priceScale = packet.decodeNibbles(data, 4, 1);
        // Grid is a separate Base64 field that holds the record table.
        data = packet.response.getBytes("Grid");
        if (data != null)
            data = Base64.decode(data, 0, data.length, 0);
        int gridLength = -1;
        if (data != null)
            gridLength = data.length;
        // If Grid is missing, empty or at least 100000 bytes, the method returns here. rowData and
        // pageSize keep the previous reply's values, and the Level, AccountIndex and market-number
        // steps below are skipped.
        if (gridLength < 0 || gridLength <= 0 || gridLength >= 100000)
            return true;
        // 每条记录11字节：时间2、价格4、成交量4、方向1
        pageSize = gridLength / 11;
        // Integer division drops a partial record. For example, 560 bytes give pageSize 50 and
        // leave 10 bytes unread.
        if (pageSize > 0) {
            rowData = new int[pageSize][];
            int offset = 0;
            for (int row = 0; row < pageSize; row++) {
                rowData[row] = new int[4];
                // The two-byte time is later printed by formatTime as HH:MM, or as HH:MM:SS once
                // Level2 seconds are appended below.
                rowData[row][0] = packet.readShortPair(data, offset);
                offset += 2;
                rowData[row][1] = packet.decodeNibbles(data, offset, 4);
                offset += 4;
                // Integer division by 100, so a decoded 12345 becomes 123.
                rowData[row][2] = packet.decodeNibbles(data, offset, 4) / 100;
                offset += 4;
                // Remaps the direction byte: 0 stays 0, 1 becomes 2, 2 becomes 1 and 3 becomes 0.
                // The result always lies in 0..2, and onTick and rebuildList use it to pick one of
                // the tzt_detailnone, tzt_detaildown and tzt_detailup slots, in that order.
                rowData[row][3] = (packet.decodeNibbles(data, offset, 1) * 2) % 3;
                offset++;
            }

        }
        String levelText = packet.response.getString("Level");
        // The question icon is considered only on page 1249 when config.levelMode is at least 1; a
        // Level other than "2" removes an icon that is already shown.
        if (AppController.config.levelMode >= 1 && viewState.columnCount == 1249) {
            showQuestionIcon = levelText != null && levelText.equals("2");
            if (!showQuestionIcon)
                if (questionIcon != null)
                    removeView(questionIcon);
        }
        // Level2Bin, when present, holds one byte per record.
        byte[] level2Data = packet.response.getBytes("Level2Bin");
        if (level2Data != null)
            level2Data = Base64.decode(level2Data, 0, level2Data.length, 0);
        length = -1;
        if (level2Data != null)
            length = level2Data.length;
        if (length > 0) {
            // Level2 数据为每条时间追加秒数
            int offset = 0;
            // Appends the byte to each time: 930 and 5 give 93005, which formatTime prints as
            // 09:30:05. The loop reads one byte for each of the pageSize rows parsed above.
            for (int row = 0; row < pageSize; row++) {
                rowData[row][0] = rowData[row][0] * 100
                        + packet.decodeNibbles(level2Data, offset, 1);
                offset++;
            }

        }
        // controller.checkMessage runs only while controller.isOrdering and the reply carries a
        // positive AccountIndex.
        int accountIndex = packet.response.getInt("AccountIndex");
        if (controller.isOrdering && accountIndex > 0)
            controller.checkMessage(packet);
        // A positive NewMarketNo takes priority over stocktype. FormBase.itemId is sent back as
        // NewMarketNo by the request builders and passed to formatSignedValue in onTick.
        int marketNo = packet.response.getInt("NewMarketNo");
        if (marketNo > 0)
            FormBase.itemId = marketNo;
        else
            FormBase.itemId = stockType;
        // Every path returns true, and sendPacket ignores the result.
        return true;
    }

    /**
     * 读取分价量数据
     */
    private boolean readVolumeData(NetLinkSession packet) {
        // Parses page-1024 replies (action 35). It uses the same BinData header layout as
        // readTradeData, but it reads no MaxCount, applies no size ceiling and handles no Level
        // fields.
        int stockType = packet.response.getInt("stocktype");
        int length = -1;
        byte[] data = packet.response.getBytes("BinData");
        if (data != null)
            length = data.length;
        if (length < 0) {
            return true;
        }
        int end = NetLinkSession.indexOfPipe(data, 0);
        String subtitle = new String(data, 0, end).trim();
        int start = end + 1;
        if (!DataUtils.isNullOrEmpty(subtitle))
            FormBase.subtitleText = subtitle;
        data = Base64.decode(data, start,
                NetLinkSession.indexOfPipe(data, start) - start, 0);
        priceDigits = packet.decodeNibbles(data, 0, 4);
        priceScale = packet.decodeNibbles(data, 4, 1);
        data = packet.response.getBytes("Grid");
        if (data != null)
            data = Base64.decode(data, 0, data.length, 0);
        length = -1;
        if (data != null)
            length = data.length;
        // A missing or empty Grid leaves prices, volumes and pageSize as the previous reply left
        // them.
        if (length < 0 || length <= 0) {
            return true;
        }
        // 每条记录8字节：价格4、成交量4
        pageSize = length / 8;
        // For example, an 80-byte Grid gives ten records, each a four-byte price followed by a
        // four-byte volume.
        if (pageSize > 0) {
            volumes = new long[pageSize];
            prices = new int[pageSize];
            int offset = 0;
            for (int row = 0; row < pageSize; row++) {
                prices[row] = packet.decodeNibbles(data, offset, 4);
                offset += 4;
                // The volume is divided by 100 with integer division, just as in the trade
                // records.
                volumes[row] = packet.decodeNibbles(data, offset, 4) / 100;
                offset += 4;
            }

        }
        int accountIndex = packet.response.getInt("AccountIndex");
        if (controller.isOrdering && accountIndex > 0) {
            controller.checkMessage(packet);
        }
        int marketNo = packet.response.getInt("NewMarketNo");
        if (marketNo > 0) {
            FormBase.itemId = marketNo;
        } else {
            FormBase.itemId = stockType;
        }
        return true;
    }

    /**
     * Parses page-1025 replies (action 37). Here BinData is read as a plain string, not as binary.
     */
    private boolean readFinanceData(NetLinkSession packet) {
        int stockType = packet.response.getInt("stocktype");
        String subtitle = packet.response.getString("BinData");
        if (!DataUtils.isNullOrEmpty(subtitle))
            FormBase.subtitleText = subtitle;
        // Fallback chain: the text falls back to the session's errorMessage and then to a fixed
        // text, so financeText is never empty after this method.
        financeText = packet.response.getString("Grid");
        if (DataUtils.isNullOrEmpty(financeText))
            financeText = packet.errorMessage;
        if (DataUtils.isNullOrEmpty(financeText))
            financeText = "\u6682\u65E0\u8D22\u52A1\u6570\u636E";
        int marketNo = packet.response.getInt("NewMarketNo");
        if (marketNo > 0) {
            FormBase.itemId = marketNo;
        } else {
            FormBase.itemId = stockType;
        }
        return true;
    }

    /**
     * Used for page 1284. It refreshes the session and adds no parameters; a failure is logged,
     * not thrown.
     */
    private byte[] prepareRequest(NetLinkSession session) {
        try {
            session.refresh();
        } catch (Exception exception) {
            LogUtil.logError("error", LogUtil.getStackTrace(exception));
        }
        return null;
    }

    /**
     * The line count found by splitting on CRLF is passed to NetLinkSession.splitLines along with
     * the raw text, and the rows it returns become viewState.cells for rebuildList.
     */
    private void readMenuGrid(NetLinkSession session) {
        String grid = session.response.getString("Grid");
        String[] lines = grid
                .split("\r\n");
        viewState.cells = NetLinkSession.splitLines(grid, lines.length);
    }

    /**
     * Used for pages 1020 and 1249. It sends the current startPos, a fixed MaxCount of "50"
     * whatever pageSize holds, the level field and the itemId from the last reply. Every builder
     * here returns null, so the request travels only in the session parameters.
     */
    private byte[] buildPagedRequest(NetLinkSession session) {
        try {
            session.refresh();
            session.putParam("StartPos", new StringBuilder(String.valueOf(startPos)).toString());
            session.putParam("MaxCount", "50");
            session.putParam("StockCode", stockCode);
            session.putParam("Level", level);
            session.putParam("AccountIndex", controller.getAccountIndex());
            session.putParam("NewMarketNo", new StringBuilder(String
                    .valueOf(FormBase.itemId)).toString());
        } catch (Exception exception) {
            LogUtil.logError("error", LogUtil.getStackTrace(exception));
        }
        return null;
    }

    /**
     * 转成时间xx:xx:xx
     */
    private String formatTime(int time) {
        // Turns a packed time into text: 930 gives "09:30" and 93005 gives "09:30:05". Only values
        // above 9999 get a seconds part, and each part is zero-padded to two digits.
        String hours = Integer.toString(time / 100);
        String minutes = Integer.toString(time % 100);
        String seconds = null;
        if (time > 9999) {
            hours = Integer.toString(time / 10000);
            minutes = Integer.toString((time / 100) % 100);
            seconds = Integer.toString(time % 100);
        }
        if (hours.length() < 2)
            hours = (new StringBuilder("0")).append(hours).toString();
        if (minutes.length() < 2)
            minutes = (new StringBuilder("0")).append(minutes).toString();
        if (seconds != null && seconds.length() < 2)
            seconds = (new StringBuilder("0")).append(seconds).toString();
        return (new StringBuilder(String.valueOf(hours))).append(":")
                .append(minutes)
                .append(seconds == null ? "" : (new StringBuilder(":")).append(
                        seconds).toString()).toString();
    }

    /**
     * Used for page 1024, whose session carries action 35 and whose reply readVolumeData parses.
     * It always starts at position 0.
     */
    private byte[] buildPriceRequest(NetLinkSession session) {
        try {
            session.refresh();
            session.putParam("StartPos", "0");
            session.putParam("MaxCount", "50");
            session.putParam("StockCode", stockCode);
            session.putParam("AccountIndex", controller.getAccountIndex());
            session.putParam("NewMarketNo", new StringBuilder(String
                    .valueOf(FormBase.itemId)).toString());
        } catch (Exception exception) {
            LogUtil.logError("error", LogUtil.getStackTrace(exception));
        }
        return null;
    }

    /**
     * Used for page 1025, whose session carries action 37 and whose reply readFinanceData parses.
     * It asks for 200 entries and sends neither AccountIndex nor Level.
     */
    private byte[] buildVolumeRequest(NetLinkSession session) {
        try {
            session.refresh();
            session.putParam("StartPos", "0");
            session.putParam("MaxCount", "200");
            session.putParam("StockCode", stockCode);
            session.putParam("NewMarketNo", new StringBuilder(String
                    .valueOf(FormBase.itemId)).toString());
        } catch (Exception exception) {
            LogUtil.logError("error", LogUtil.getStackTrace(exception));
        }
        return null;
    }

    /**
     * Clears the parsed data and the paging offset, then rebuilds the list from the empty arrays.
     * Pages 1020, 1249 and 1024 end up with no rows, while page 1025 gets one empty full-width
     * row, because "" splits into a single empty line.
     */
    public void resetData() {
        cellTexts = new String[3][0];
        cellColors = new int[3][0];
        financeText = "";
        startPos = 0;
        int action = 0;
        // The action only affects the compact-mode onStateChanged checks inside rebuildList. Page
        // ids not listed here pass 0.
        switch (viewState.columnCount) {
            case 1020:
            case 1249:
                action = 44;
                break;

            case 1024:
                action = 35;
                break;

            case 1025:
                action = 37;
                break;
        }
        rebuildList(action);
        // When a quote tab is current, controller.accountManager is replaced with a fresh RaceData
        // before that tab refreshes.
        if (QuoteTabView.current != null) {
            controller.accountManager = new RaceData();
            QuoteTabView.current.refreshData();
        }
    }

    /**
     * Page 1284 passes the caption that initTitle sets. Every other page passes the title text
     * built by the root view group.
     */
    public void loadDefault() {
        switch (viewState.columnCount) {
            default:
                notifyMessage(controller.asViewGroupBase(rootView)
                        .buildTitleText(1), "", "");
            break;

            case 1284:
                notifyMessage(viewState.caption, "", "");
                break;
        }
    }

    /**
     * The view must be a TechCanvasView, or the cast throws. Menu taps in onItemClick go to it, so
     * it must be set before the 1538/1539 lists are used.
     */
    public void setHostView(View view) {
        techView = (TechCanvasView) view;
    }

    // 滚动停止时，到达底部加载下一页，到达顶部加载上一页
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only page 1020 pages by scrolling, and the scrollState argument is not checked. Example:
        // startPos 0, pageSize 50, totalCount 50 and maxCount 120 with row 49 visible at the
        // bottom move startPos to 50 and request the next window.
        if (viewState.columnCount == 1020) {
            if (view.getLastVisiblePosition() == totalCount - 1
                    && (firstVisible + visibleCount) >= totalItems
                    && viewState.maxCount > totalCount)
                if (viewState.maxCount > startPos && viewState.maxCount != totalCount) {
                    // The current first visible row is saved so rebuildList can select near it
                    // once the new window has loaded.
                    int step = pageSize;
                    savedFirstVisible = view.getFirstVisiblePosition();
                    startPos = step + startPos;
                    setBusy(false);
                } else {
                    // Reached when maxCount is not above startPos or equals totalCount, so no
                    // request is sent.
                    postText("\u6700\u540E\u4E00\u9875", 0);
                }
            else if (view.getFirstVisiblePosition() == 0
                    && firstVisible == 0)
                if (startPos == 0) {
                    postText("\u7B2C\u4E00\u9875", 0);
                } else {
                    int step = pageSize;
                    savedFirstVisible = view.getFirstVisiblePosition();
                    startPos -= step;
                    if (startPos < 0)
                        startPos = 0;
                    setBusy(false);
                }
        }
    }

    @Override
    public void onScroll(AbsListView view, int first, int visible, int total) {
        // These values are only cached here and are read by the next onScrollStateChanged call.
        firstVisible = first;
        visibleCount = visible;
        totalItems = total;
    }

    @Override
    public void handleMessage(MarkerLabel label) {
        // colorValue serves as the message code. 1100 and 1101 are routed through isKeyConsumed as
        // keys 19 and 20, which handleKey treats the same way.
        switch (label.colorValue) {
            case 1002:
            case 1021:
                onStateChanged(label.colorValue, false);
                break;

            case 1100:
                isKeyConsumed(19);
                break;

            case 1101:
                isKeyConsumed(20);
                break;

            default:
                super.handleMessage(label);
                break;
        }
    }

    @Override
    public void onBoundsChanged(Bounds bounds, String text) {
        // A null bounds keeps the current one. The stock code is synced first, so the setBusy
        // inside reloadAll does not take its stock-change branch again.
        if (bounds != null)
            this.bounds = bounds;
        if ((viewState.columnCount == 1020 || viewState.columnCount == 1024 || viewState.columnCount == 1025)
                && (DataUtils.isNullOrEmpty(stockCode) || !stockCode.equals(FormBase.titleText)))
            stockCode = FormBase.titleText;
        reloadAll();
        onPageShown();
    }

    @Override
    public void onItemClick(ListItem item) {
        // Only the menu pages react to taps. The popup is closed before the item's key is passed
        // to techView.
        if (viewState.columnCount == 1538 || viewState.columnCount == 1539) {
            controller.closePopupWindow();
            techView.onMenuAction(item.key);
        }
    }

    @Override
    public void onPacketSent(String message, int result, NetLinkSession session) {
        // Action 44 and pages 1249 and 1024 handle the reply here; everything else goes to the
        // base class.
        if (session.action != 44 && viewState.columnCount != 1249 && viewState.columnCount != 1024) {
            super.onPacketSent(message, result, session);
        } else {
            // A pending request is flagged through onFlagsUpdated before the result is checked.
            if (pendingRefresh)
                onFlagsUpdated(false, true, 100);
            if (result != -1) {
                // Replacing cellTexts with a single cell makes rebuildList take its single-message
                // branch and show errorMessage across the full row width. On page 1024 the next
                // onTick enlarges the array again.
                cellTexts = new String[1][1];
                cellTexts[0][0] = session.errorMessage;
                try {
                    int accountIndex = 0;
                    // AccountIndex is checked only for actions 44 and 35. Parse errors are logged
                    // so that the rebuild below still runs.
                    switch (session.action) {
                        case 44:
                            accountIndex = session.response.getInt("AccountIndex");
                            if (controller.isOrdering && accountIndex > 0)
                                controller.checkMessage(session);
                            break;

                        case 35:
                            accountIndex = session.response.getInt("AccountIndex");
                            if (controller.isOrdering && accountIndex > 0)
                                controller.checkMessage(session);
                            break;
                    }
                } catch (Exception exception) {
                    LogUtil.logError("\u89E3\u6790\u9519\u8BEF",
                            LogUtil.getStackTrace(exception));
                }
                try {
                    // Exceptions from rebuildList are caught so that a failed rebuild does not
                    // escape the network callback.
                    rebuildList(session.action);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean isKeyConsumed(int keyCode) {
        handleKey(keyCode);
        if (!pendingRefresh)
            refresh();
        return true;
    }

    @Override
    public byte[] buildPacket(NetLinkSession session) {
        byte[] body = null;
        // Pages 1538, 1539 and any unlisted id leave the session untouched and return null.
        switch (viewState.columnCount) {
            case 1020:
            case 1249:
                body = buildPagedRequest(session);
                break;

            case 1024:
                body = buildPriceRequest(session);
                break;

            case 1025:
                body = buildVolumeRequest(session);
                break;

            case 1284:
                body = prepareRequest(session);
                break;
        }
        return body;
    }

    @Override
    public synchronized void sendPacket(NetLinkSession session) {
        // Runs in synchronized mode on this page, and a null session is ignored. If the stock code
        // changed after the request went out, the reply is dropped and reloadAll sends a new
        // request instead.
        if (session != null)
            if ((viewState.columnCount == 1020 || viewState.columnCount == 1024 || viewState.columnCount == 1025)
                    && (DataUtils.isNullOrEmpty(stockCode) || !stockCode.equals(FormBase.titleText))) {
                stockCode = FormBase.titleText;
                reloadAll();
            } else {
                // An action not listed here still goes through onTick and rebuildList with the
                // arrays unchanged.
                switch (session.action) {
                    case 35:
                        readVolumeData(session);
                        break;

                    case 37:
                        readFinanceData(session);
                        break;

                    case 44:
                        readTradeData(session);
                        break;

                    case 10125:
                        readMenuGrid(session);
                        break;
                }
                // onTick turns the parsed raw arrays into cell texts and colours. It must run
                // before rebuildList builds the list.
                onTick();
                rebuildList(session.action);
                // The guide popup can appear after every reply while no popup is open and the
                // page's guide is enabled.
                if ((viewState.columnCount == 1249 || viewState.columnCount == 1020) && controller.popupWindow == null && !AppController.config.compactMode && AppController.isGuideEnabled(
                        viewState.columnCount))
                    showGuidePopup(this, controller.guideInfo);
            }
    }

    /**
     * Builds the rows for the current page id into a fresh list, then copies them into the
     * previous list instance and switches back to it, so items keeps referring to the same object
     * across rebuilds. Any exception is swallowed, and an early return skips refreshList.
     */
    public void rebuildList(int action) {
        try {
            List oldItems = items;
            items = new ArrayList();
            if (viewState.columnCount == 1020 || viewState.columnCount == 1249) {
                // Both pages clear the previous rows: a reply holds the whole page from startPos,
                // so a refresh at the same position would append the same rows again.
                if (items != null)
                    items.clear();
                if (oldItems != null) {
                    oldItems.clear();
                }
                // Example with width 300 and padding 5: time column 105, price column 95, volume
                // column 85.
                int timeWidth = getBoundsWidth() / 3 + padding;
                int priceWidth = timeWidth - padding * 2;
                int volumeWidth = priceWidth - padding * 2;
                // Right after construction cellTexts[0] is null; returning here leaves the list as
                // it was and skips refreshList.
                if (cellTexts[0] == null) {
                    return;
                }
                if (cellTexts.length == 1 && cellTexts[0].length == 1) {
                    int width = getBoundsWidth();
                    ListItem item = new ListItem();
                    item.text1 = cellTexts[0][0];
                    item.text2 = "";
                    item.text3 = "";
                    item.color1 = -1;
                    item.color2 = -1;
                    item.color3 = -1;
                    item.col1X = width;
                    item.col2X = 0;
                    item.col3X = 0;
                    item.layoutType = controller.fullRowStyle;
                    item.extraSize = controller.rowHeight;
                    items.add(item);
                } else {
                    // One row per time cell; cellTexts and cellColors must have the same length in
                    // each of their three columns, as onTick builds them.
                    for (int i = 0; i < cellTexts[0].length; i++) {
                        ListItem item = new ListItem();
                        item.text1 = cellTexts[0][i];
                        item.text2 = cellTexts[1][i];
                        item.text3 = cellTexts[2][i];
                        item.color1 = cellColors[0][i];
                        item.color2 = cellColors[1][i];
                        // The volume column always uses the fixed value -22016, the same one
                        // onTick puts into cellColors[1] for page 1024.
                        item.color3 = -22016;
                        item.col1X = timeWidth;
                        item.col2X = priceWidth;
                        item.col3X = volumeWidth;
                        // The direction code from readTradeData, always 0..2, selects one of the
                        // three icon ids in cellIcons[0].
                        item.icon = cellIcons[0][cellColors[2][i]];
                        item.layoutType = controller.columnRowStyle;
                        items.add(item);
                    }

                }
                // The question icon is created and added only once. showQuestionIcon comes from
                // the Level field in readTradeData.
                if (showQuestionIcon && questionIcon == null) {
                    questionIcon = new ImageView(getContext());
                    questionIcon
                            .setImageResource(DataUtils.getDrawableId(getContext(), "tzt_questionmark"));
                    LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                            DataUtils.prefStore4.getWidth(),
                            DataUtils.prefStore4.getHeight());
                    questionIcon.setLayoutParams(iconParams);
                    addView(questionIcon);
                }
                // In compact mode, a trade reply that arrives while controller.isOrdering is set
                // also triggers state 1600.
                if (AppController.config.compactMode && action == 44 && (controller.isOrdering))
                    onStateChanged(1600, false);
            } else if (viewState.columnCount == 1024) {
                if (items != null)
                    items.clear();
                if (oldItems != null)
                    oldItems.clear();
                // Example with width 400: the price column is 185 wide and the other two columns
                // are 100 each.
                int priceWidth = getBoundsWidth() / 2 - 15;
                int volumeWidth = getBoundsWidth() / 4;
                if (cellTexts[0] == null) {
                    return;
                }
                if (cellTexts.length == 1 && cellTexts[0].length == 1) {
                    int width = getBoundsWidth();
                    ListItem item = new ListItem();
                    item.text1 = cellTexts[0][0];
                    item.text2 = "";
                    item.text3 = "";
                    item.color1 = -1;
                    item.color2 = -1;
                    item.color3 = -1;
                    item.col1X = width;
                    item.col2X = 0;
                    item.col3X = 0;
                    item.icon = -1;
                    item.layoutType = controller.fullRowStyle;
                    item.extraSize = controller.rowHeight;
                    items.add(item);
                } else {
                    for (int i = 0; i < cellTexts[0].length; i++) {
                        ListItem item = new ListItem();
                        item.text1 = cellTexts[0][i];
                        item.text2 = "";
                        // The middle column stays blank; the price goes to the first column and
                        // the volume to the third.
                        item.text3 = cellTexts[1][i];
                        item.color1 = cellColors[0][i];
                        item.color2 = 0;
                        item.color3 = cellColors[1][i];
                        item.col1X = priceWidth;
                        item.col2X = volumeWidth;
                        item.col3X = volumeWidth;
                        item.icon = -1;
                        item.layoutType = controller.columnRowStyle;
                        items.add(item);
                    }

                }
                if (AppController.config.compactMode && action == 35 && (controller.isOrdering))
                    onStateChanged(1600, false);
            } else if (viewState.columnCount == 1025) {
                if (items != null)
                    items.clear();
                if (oldItems != null)
                    oldItems.clear();
                // financeText is null only before any reset or reply, in which case no rows are
                // built.
                if (financeText != null) {
                    String separator = "\r\n";
                    // Example: "abc:12\r\nxyz" gives one split row with title "abc" and value
                    // "12", then one full-width row "xyz". A colon at index 0 also produces a
                    // full-width row.
                    String[] lines = financeText
                            .split(separator);
                    int halfWidth = getBoundsWidth() / 2;
                    // split drops trailing empty strings, so text made only of separators yields
                    // no lines and is replaced by one fixed line.
                    if (lines.length <= 0)
                        lines = (new String[]{"\u6682\u65E0\u8D22\u52A1\u6570\u636E"});
                    for (int i = 0; i < lines.length; i++) {
                        ListItem item = new ListItem();
                        int colon = lines[i].indexOf(":");
                        if (colon > 0) {
                            item.title = lines[i].substring(0, colon);
                            item.value = lines[i].substring(colon + 1,
                                    lines[i].length());
                            item.bgColor = 0xfff0f0f0;
                            item.bgColor2 = 0xfff0f0f0;
                            item.col4X = halfWidth;
                            item.col5X = halfWidth;
                            item.layoutType = controller.columnRowStyle;
                        } else {
                            item.title = lines[i];
                            item.value = "";
                            item.bgColor = 0xfff0f0f0;
                            item.bgColor2 = 0xfff0f0f0;
                            item.col4X = getBoundsWidth();
                            item.col5X = 0;
                            item.layoutType = controller.fullRowStyle;
                            item.extraSize = controller.rowHeight;
                        }
                        items.add(item);
                    }
                }
            } else if (viewState.columnCount == 1538 || viewState.columnCount == 1539) {
                if (items != null)
                    items.clear();
                if (oldItems != null)
                    oldItems.clear();
                (new CanvasPainter()).setTextSizeReturningOld(controller.fontSize);
                // Each row is twice FormBase.getTextHeight() tall, read after a painter's text
                // size has been set to controller.fontSize.
                int itemHeight = FormBase.getTextHeight() * 2;
                int itemWidth = getBoundsWidth() - padding * 2;
                for (int i = 0; i < viewState.cells.length; i++) {
                    ListItem item = new ListItem();
                    item.title = viewState.cells[i][0];
                    item.bgColor = 0xfff0f0f0;
                    item.textColor = 0xff3b3b3b;
                    item.col4X = itemWidth;
                    item.extraSize = itemHeight;
                    item.layoutType = controller.columnRowStyle;
                    item.tag = (new StringBuilder(String.valueOf(viewState.columnCount))).toString();
                    // onItemClick passes this key, parsed from the row's code, on to techView.
                    item.key = DataUtils.parseIntSafe(viewState.cells[i][1]);
                    // A row is highlighted when its code matches selectedKey or one of the
                    // controller's offset values; for example, mainIndicator 3 matches the code
                    // "10103".
                    if (viewState.cells[i][1].equals(selectedKey))
                        item.icon = DataUtils.getDrawableId(getContext(), "tzt_techmenuselectedbg");
                    else if (viewState.cells[i][1].equals((new StringBuilder(String.valueOf(controller.klineFuquan + 10000))).toString()))
                        item.icon = DataUtils.getDrawableId(getContext(), "tzt_techmenuselectedbg");
                    else if (viewState.cells[i][1].equals((new StringBuilder(String.valueOf(controller.mainIndicator + 10100))).toString()))
                        item.icon = DataUtils.getDrawableId(getContext(), "tzt_techmenuselectedbg");
                    else if (viewState.cells[i][1].equals((new StringBuilder(String.valueOf(controller.selectedTab + 10200))).toString()))
                        item.icon = DataUtils.getDrawableId(getContext(), "tzt_techmenuselectedbg");
                    // the row under the names DragListAdapter.getTechSettingBarView draws it by, and its
                    // code: DragListView passes a tap on to onItemClick only for a row with a code
                    item.backgroundColor = item.bgColor;
                    item.titleColor = item.textColor;
                    item.minHeight = item.extraSize;
                    item.iconRes = item.icon;
                    item.textSize = controller.fontSize;
                    item.code = viewState.cells[i][1];
                    items.add(item);
                }

            } else if (viewState.columnCount == 1284) {
                // The value column is 20 wider and the text column 20 narrower than a third of the
                // width.
                int columnWidth = getBoundsWidth() / 3;
                for (int i = 0; viewState.cells != null && i < viewState.cells.length; i++) {
                    ListItem item = new ListItem();
                    item.title = viewState.cells[i][0];
                    // Row 0 shows its raw value. In later rows a non-empty value is reformatted as
                    // a prefix followed by characters 0-4, "-", characters 4-6, "-" and the rest.
                    // A non-empty value shorter than six characters throws, which the outer catch
                    // swallows before refreshList is reached.
                    item.value = i == 0 ? viewState.cells[i][1] :
                            viewState.cells[i][1].length() > 0 ? (new StringBuilder("\u81F3")).append(viewState.cells[i][1].substring(0, 4)).append("-").append(viewState.cells[i][1].substring(4, 6)).append("-").append(viewState.cells[i][1].substring(6)).toString() : "";
                    item.text1 = viewState.cells[i][2];
                    item.bgColor = 0xfff0f0f0;
                    item.bgColor2 = 0xfff0f0f0;
                    item.color1 = 0xfff0f0f0;
                    item.col4X = columnWidth + 20;
                    item.col5X = columnWidth;
                    item.col1X = columnWidth - 20;
                    item.layoutType = controller.columnRowStyle;
                    items.add(item);
                }

            }
            // Copies the new rows into the old list instance, and totalCount then records the
            // final row count for scroll paging.
            if (items != null && oldItems != null) {
                oldItems.addAll(items);
                items = oldItems;
                totalCount = items.size();
            }
            refreshList();
            // The row after the saved first visible row is selected, so a page change keeps the
            // list near where it was.
            if (savedFirstVisible >= 0)
                listView.setSelection(savedFirstVisible + 1);
            updateListState();
        } catch (Exception exception) {}
    }

    /**
     * Besides redrawing, this overload ends with setBusy(flag), so every call also sends a new
     * request.
     */
    public void refreshList(boolean flag) {
        // The guide controller.popupWindow is shown at most while no controller.popupWindow is open, outside compact mode, and only
        // when the guide is enabled for this page.
        if ((viewState.columnCount == 1249 || viewState.columnCount == 1020) && controller.popupWindow == null && !AppController.config.compactMode && AppController.isGuideEnabled(
                viewState.columnCount))
            showGuidePopup(this, controller.guideInfo);
        super.refreshList();
        setBusy(flag);
    }

    public void initTitle() {
        // Outside compact mode this does nothing. Page 1284 takes its caption from PARAM_TITLE, or
        // from a fixed text when that value is empty.
        if (AppController.config.compactMode) {
            switch (viewState.columnCount) {
                case 1284:
                    String title = DataUtils.takeConfigValue("PARAM_TITLE", true);
                    if (!DataUtils.isNullOrEmpty(title))
                        viewState.caption = title;
                    else
                        viewState.caption = "\u6709\u6548\u671F\u67E5\u8BE2";
                    break;
            }
            loadDefault();
        }
    }

    @Override
    public void setBusy(boolean flag) {
        if (!controller.tryOpenPage(viewState.columnCount, flag, controller.asViewGroupBase(rootView))) {
            if (viewState.columnCount == 1020 || viewState.columnCount == 1024 || viewState.columnCount == 1025) {
                // An empty stockCode silently takes the title. A different non-empty code triggers
                // reloadAll, which calls this method again with the codes now equal, so the
                // recursion stops after one round.
                if (DataUtils.isNullOrEmpty(stockCode))
                    stockCode = FormBase.titleText;
                if (!DataUtils.isNullOrEmpty(stockCode) && !stockCode.equals(FormBase.titleText)) {
                    stockCode = FormBase.titleText;
                    reloadAll();
                    return;
                }
            }
            switch (viewState.columnCount) {
                case 1020:
                case 1024:
                case 1025:
                case 1249:
                    // With auto-refresh on, the refresh timer stops when the root group's content
                    // view is one of the four listed types.
                    if (controller.autoRefresh) {
                        PhoneViewGroup phoneViewGroup = (PhoneViewGroup) controller
                                .asViewGroupBase(rootView);
                        if (phoneViewGroup.contentView instanceof StockPagerView ||
                                phoneViewGroup.contentView instanceof StockFlowView ||
                                phoneViewGroup.contentView instanceof TrendView ||
                                phoneViewGroup.contentView instanceof TechCanvasView)
                            stopRefreshTimer();
                    }
                    break;
            }
            pendingRefresh = true;
            NetLinkSession session = null;
            switch (viewState.columnCount) {
                default:
                    break;

                case 1020:
                case 1249:
                    session = new NetLinkSession(44, 0, this);
                    break;

                case 1024:
                    session = new NetLinkSession(35, 0, this);
                    break;

                case 1025:
                    session = new NetLinkSession(37, 0, this);
                    break;

                case 1284:
                    session = new NetLinkSession(10125, 0, this);
                    break;

                // The menu pages need no request: their rows come from the ini tables "techcycle"
                // and "techindicate". The method returns before the session code below.
                case 1538: {
                    String pageType = DataUtils.takeConfigValue("PARAM_MENU_PAGETYPE", true);
                    if (!DataUtils.isNullOrEmpty(pageType))
                        selectedKey = pageType;
                    setPadding(padding, padding, padding, padding);
                    viewState.cells = DataUtils.parseNestedTable(
                            AppController.getIniConfig()
                                    .getString("techcycle", 8));
                    showMenuList();
                    return;
                }

                case 1539: {
                    String pageType = DataUtils.takeConfigValue("PARAM_MENU_PAGETYPE", true);
                    if (!DataUtils.isNullOrEmpty(pageType))
                        selectedKey = pageType;
                    setPadding(padding, padding, padding, padding);
                    viewState.cells = DataUtils.parseNestedTable(
                            AppController.getIniConfig()
                                    .getString("techindicate", 8));
                    showMenuList();
                    return;
                }
            }
            if (session != null) {
                // The caller's flag becomes session.cancelled before onFinish dispatches the
                // session.
                session.cancelled = flag;
                session.onFinish();
            }
        }
    }

    /**
     * Always true for every key code.
     */
    public boolean canHandleKey(int keyCode) {
        return true;
    }

    /**
     * Routes keys to paging, navigation and state changes. Key 20 or 1101 moves pageIndex forward
     * and key 19 or 1100 moves it back, both wrapping; with pageCount 3, index 2 goes to 0 and
     * index 0 goes to 2.
     */
    public void handleKey(int keyCode) {
        switch (keyCode) {
            default:
                break;

            case 21:
                // Paging by keys uses the bounds height as the step. Example: startPos 100,
                // pageSize 50 and height 40 give pageSize 40 and startPos 60. Key 22 moves forward
                // only once pageSize already equals that height.
                if (startPos >= pageSize) {
                    pageSize = getBoundsHeight();
                    startPos -= pageSize;
                    setBusy(false);
                }
                break;

            case 22:
                if (pageSize == getBoundsHeight()) {
                    startPos += pageSize;
                    setBusy(false);
                }
                break;

            case 4:
                goBack();
                break;

            case 20:
            case 1101:
                viewState.pageIndex++;
                if (viewState.pageIndex >= viewState.pageCount)
                    viewState.pageIndex = 0;
                initTitle();
                break;

            case 19:
            case 1100:
                viewState.pageIndex--;
                if (viewState.pageIndex < 0)
                    viewState.pageIndex = viewState.pageCount - 1;
                initTitle();
                break;

            case 23:
                onStateChanged(1600, false);
                break;
        }
    }

    @Override
    public void onTick() {
        // pendingRefresh is cleared first, even when a branch below returns early without
        // formatting anything.
        pendingRefresh = false;
        switch (viewState.columnCount) {
            default:
                break;

            case 1020:
            case 1249:
                // Without parsed rows the method returns here and skips the title update at the
                // end.
                if (rowData != null && pageSize > 0) {
                    cellTexts = new String[3][pageSize];
                    cellColors = new int[3][pageSize];
                    for (int i = 0; i < pageSize; i++) {
                        cellTexts[0][i] = formatTime(rowData[i][0]);
                        cellColors[0][i] = 0xfff0f0f0;
                        cellTexts[1][i] = DataUtils.formatSignedValue(rowData[i][1], false, true,
                                priceScale, FormBase.itemId);
                        cellColors[1][i] = DataUtils.getChangeColor(rowData[i][1],
                                priceDigits);
                        cellTexts[2][i] = (new StringBuilder(String
                                .valueOf(rowData[i][2])))
                                .toString();
                        // Row 2 keeps the direction code, not a colour; rebuildList uses it as an
                        // icon index.
                        cellColors[2][i] = rowData[i][3];
                    }
                    // The three icon ids are reloaded on every tick. If loading fails, the earlier
                    // ids stay, which are 0 before the first successful load.
                    try {
                        cellIcons[0][0] = DataUtils.getDrawableId(getContext(), "tzt_detailnone");
                        cellIcons[0][1] = DataUtils.getDrawableId(getContext(), "tzt_detaildown");
                        cellIcons[0][2] = DataUtils.getDrawableId(getContext(), "tzt_detailup");
                    } catch (Exception exception) {
                    }
                } else {
                    return;
                }
                break;

            case 1024:
                if (volumes != null && pageSize > 0) {
                    int count = 0;
                    // Only records with a non-negative volume are shown, and the arrays are sized
                    // to that count.
                    for (int i = 0; i < pageSize; i++)
                        if (volumes[i] >= 0L)
                            count++;

                    // After onPacketSent has shrunk cellTexts to a single cell, this restores
                    // three columns before columns 0 and 1 are reassigned.
                    if (cellTexts.length < 2)
                        cellTexts = new String[3][];
                    cellTexts[0] = new String[count];
                    cellTexts[1] = new String[count];
                    cellColors[0] = new int[count];
                    cellColors[1] = new int[count];
                    int filled = 0;
                    for (int i = 0; i < pageSize; i++) {
                        int price = prices[i];
                        if (volumes[i] >= 0L) {
                            // 倒序填充
                            cellTexts[0][count - filled - 1] = DataUtils.formatSignedValue(price, false, true,
                                    priceScale, FormBase.itemId);
                            cellColors[0][count - filled - 1] = DataUtils.getChangeColor(price,
                                    priceDigits);
                            cellTexts[1][count - filled - 1] = (new StringBuilder(
                                    String.valueOf(volumes[i]))).toString();
                            cellColors[1][count - filled - 1] = -22016;
                            filled++;
                        }
                    }

                } else {
                    return;
                }
                break;

            case 1538:
            case 1539:
                try {
                    // The menu pages rebuild their rows from viewState.cells on each tick.
                    rebuildList(1538);
                } catch (Exception exception) {
                    LogUtil.logError("error", LogUtil.getStackTrace(exception));
                }
                break;
        }
        // The controller decides from the page id and refreshFlag whether the title is rebuilt.
        if (controller.shouldUpdateTitle(viewState.columnCount, refreshFlag))
            initTitle();
    }

    public void reloadAll() {
        // The reset runs first so that startPos and the old rows are cleared before setBusy sends
        // the new request.
        resetData();
        setBusy(false);
    }

    public void setupList() {
        // Clears existing children, so calling this again replaces the list and header instead of
        // adding duplicates.
        try {
            removeAllViews();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        items = new ArrayList<ListItem>();
        if (items != null) {
            listView = new DragListView(
                    AppController.currentActivity, this,
                    true);
            listView.setHandler(handler);
            // The adapter receives the items list created just above. rebuildList later swaps its
            // new rows into whatever list items refers to at that time.
            adapter = new DragListAdapter(
                    AppController.currentActivity, listView, items,
                    viewState.columnCount);
            listView.setAdapter(adapter);
            listView.setVerticalFadingEdgeEnabled(false);
            // Each header is added before listView, so it sits above the list; pages other than
            // 1020 and 1024 get no header.
            if (viewState.columnCount == 1020)
                addTimeHeader();
            else if (viewState.columnCount == 1024)
                addPriceHeader();
            addView(listView);

        }
    }

    // The shown-page hook (PageCallback.onAttach) after a reload.
    void onPageShown() {
        onAttach();
    }

    // The tech menu pages 1538/1539 build their rows from the ini table in viewState.cells.
    void showMenuList() {
        // Passes action 1538 for both menu pages. The menu branch of rebuildList does not read the
        // action.
        rebuildList(1538);
    }

    // Redraws the list once its items and selection are set (GreenSoftwarePage's twin).
    private void updateListState() {
        adapter.notifyDataSetChanged();
    }

    // The list pages' guide overlay at the given anchors, drawn and shown once like InfoPanelView's
    // (reached only when AppController.isGuideEnabled).
    void showGuidePopup(QuotePage page, Bounds[] anchors) {
        controller.drawNavigationBitmaps(1, anchors, page.rootView);
        controller.showOverlay(page.viewState.columnCount, 1);
    }
}
