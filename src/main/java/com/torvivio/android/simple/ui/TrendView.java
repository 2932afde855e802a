/*
 * Draws an intraday price chart for one security code and keeps it current. setBusy creates a
 * NetLinkSession with code 20109, and buildPacket fills it through buildRequestBody. sendPacket
 * passes the reply to parseResponse, which decodes Base64 nibble-packed rows into trendData, the
 * level2 arrays and the axis labels, then calls refreshData to lay out x positions and rebuild the
 * info table before onDraw paints through drawAll or drawContent. touchStartX is shared state:
 * after each reply it points at the last received row, so the next request continues from there
 * and appends. rowHeight is used as the selected point index by touch, key and table code, and
 * form 1603 steps through a list of history dates.
 */
package com.torvivio.android.simple.ui;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.PadViewGroup;
import com.torvivio.android.simple.app.PhoneViewGroup;
import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.app.RequestDbStore;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.FormBase;
import com.torvivio.android.simple.base.QuoteChartForm;
import com.torvivio.android.simple.base.RaceData;
import com.torvivio.android.simple.stockpage.StockFlowView;
import com.torvivio.android.simple.stockpage.StockPagerView;
import com.torvivio.android.simple.tool.CanvasPainter;
import com.torvivio.android.simple.tool.LogUtil;
import com.torvivio.android.simple.tool.BitmapHolder;
import com.torvivio.android.simple.trade.HistoryTrendView;
import com.torvivio.android.simple.trade.QuoteTabView;

import java.lang.reflect.Array;

/**
 * Extends QuoteChartForm and fills its inherited fields (pageSize, rowHeight, touchStartX,
 * mainRect, subRect, bottomRect, quoteLabels, tableData2); pageSize counts the points received so
 * far, and rowHeight holds the selected point index rather than a height.
 */
public final class TrendView extends QuoteChartForm {
    /**
     * When true the selection stays where the user put it; otherwise refreshData moves rowHeight
     * to the newest point. drawAll draws the detail table only while this is set.
     */
    public boolean crosshair;
    /**
     * Set from header nibbles 27 to 30 divided by 100 each time a reply carries BinData.
     */
    public long prevClose;
    /**
     * Read from the header at offset 14 with 8 units; it is the divisor for the cumulative volume
     * share in info column 7.
     */
    public long totalVolume;
    public long maxHolding; // 分时图最高持仓
    public long minHolding; // 分时图最低持仓
    public long holdingRange; // 分时持仓数值区间
    public long basePrice; // 分时基本价
    /**
     * Copied from unitScale by refreshData, or by fillInfoTable when not positive; it is added to
     * the powersOfTen index in the percent and line-drawing arithmetic.
     */
    public int scaleIndex;
    /**
     * Created lazily by drawMenuButtons whenever buttonRects is null; the show image sits at the
     * right edge while collapsed, the hide image at the left edge of the expanded panel.
     */
    public BitmapHolder showMenuButton;
    public BitmapHolder hideMenuButton;
    /**
     * Tab images for the two-panel header, created once at half the panel width; drawInfoRows and
     * drawPriceRows place them in opposite halves so the selected image covers the active panel's
     * tab.
     */
    public BitmapHolder pkSelectedButton;
    public BitmapHolder pkUnselectedButton;
    /**
     * Sent as the EndDate parameter of every chart request.
     */
    public String endDate;
    /**
     * True only when the reply's level field is "2" and level2bin decodes to a non-empty array; it
     * gates level2 parsing and the bottom-chart tap toggle.
     */
    private boolean hasLevel2;
    /**
     * Per-point arrays sized maxCount: prices, averages, volumes and running totalVolumes, plus
     * optional leads, holdings and newsFlags, which parseResponse sets to null when a reply lacks
     * them.
     */
    private TimeTable trendData;
    /**
     * Pixel x of each point, filled by layoutPoints; hit tests and every line drawer index it in
     * step with trendData.
     */
    private IndexTable pointPositions;
    /**
     * maxCount rows of 7 longs: column 0 is the first value read per row, columns 2 to 6 five
     * further values, and column 1 the sum of columns 2 and 3; fillInfoTable shows columns 1 to 5.
     */
    private long[][] levelData;
    /**
     * Column 1 of levelData per row, carried forward on rows without data; drawLevel2Line plots
     * this array.
     */
    private long[] levelTotals;
    public int sectionIndex = 0;
    /**
     * Code whose data is loaded; compared with titleText to detect a switch, and while it is empty
     * setBusy treats the next call as a new code.
     */
    private String requestedCode = "";
    public long priceRange = 0L; // 分时价格数值区间
    public long volumeMax = 0L; // 分时在最大成交量
    /**
     * Dates for form 1603, split from a '|' separated config value; historyIndex is kept inside
     * its bounds and selectedDate mirrors the current entry until buildRequestBody sends and
     * clears it.
     */
    public String[] historyDates;
    public int historyIndex;
    public String selectedDate;
    /**
     * Slot count from the reply's MaxCount; it sizes every per-point array, so it must be set
     * before resetData or the allocation in parseResponse uses it.
     */
    public int maxCount;
    /**
     * Text before the first '|' of BinData; while it is still empty, parsing sends one title
     * notification.
     */
    private String stockName;
    /**
     * Running maximum of each reply's largest volume, reset to 0 by resetData; refreshData copies
     * it into volumeMax for the volume bars.
     */
    private long pressStartTime;
    /**
     * Running maximum of the header's high value; shown in info column 5 and used by refreshData
     * for priceRange.
     */
    private long pressEndTime;
    /**
     * Running minimum of the header's low value, seeded from the first header; shown in info
     * column 6 and used for priceRange.
     */
    private long lastTapTime;
    /**
     * Set only by the second constructor; showPrevDate and showNextDate call it without a null
     * check.
     */
    HistoryTrendView dateSelector;

    public TrendView(Activity activity, View view, int formId, Bounds rect) {
        super(activity, view, formId, rect);
        // The form id is stored in formInfo.columnCount, and the branches here and in the drawing
        // code key on it.
        formInfo.columnCount = formId;
        selectedIndex2 = 0;
        columnCounts = new int[] {
                8, 3, 2, 5
        };
        // The side panel starts expanded only when config and showMenu allow it and the form is
        // neither 1587 nor 1603.
        if (AppController.config.enabled && appState.showMenu && formInfo.columnCount != 1587
                && formInfo.columnCount != 1603) {
            isExpanded = true;
        }
        if (formInfo.columnCount == 1603) {
            // 历史分时
            historyDates = DataUtils.splitToArray(DataUtils.takeConfigValue("PARAM_HISTORYTREND_DATES", true), "|");
            historyIndex = DataUtils.parseIntSafe(DataUtils.takeConfigValue("PARAM_INFO_SELEETED", true));
            if (historyDates != null) {
                // A stored index past the end is clamped to the last date so selectedDate can be
                // read; a null list leaves selectedDate null.
                if (historyIndex >= historyDates.length) {
                    historyIndex = historyDates.length - 1;
                }
                selectedDate = historyDates[historyIndex];
            }
        }
        // The timerTask check keeps a second timer from starting; periodic refresh runs only for
        // forms accepted by isStockToHuGuDbCode, and never for form 1603.
        if (timerTask == null && formInfo.columnCount != 1603 && AppController.isStockToHuGuDbCode(formInfo.columnCount)) {
            startTimer(this, appState.hqRefreshTime);
        }
        // initFields and onLoad run last so they see the history dates and index set above.
        initFields();
        onLoad();
    }

    public TrendView(Activity activity, View view, int formId, Bounds rect, HistoryTrendView dateSelector) {
        this(activity, view, formId, rect);
        this.dateSelector = dateSelector;
        // dateSelector is assigned only after this(...) has already run onLoad while it was still
        // null, so the date title is pushed here.
        this.dateSelector.setTrendTitle(selectedDate);
    }

    /**
     * Markets that get two side panels: parseResponse gives them sliderCount 2 so cycleMode
     * alternates lastIndex, and setDefaultMode starts them on panel 1.
     */
    private boolean isSupportedMarket() {
        return appState.isStockMarket(FormBase.itemId) || appState.isIndexTypeCode(FormBase.itemId)
                || appState.isBondMarket(FormBase.itemId);
    }

    private void drawLevel2Line(CanvasPainter pen, Bounds rect, int[] xs, long[] values, int max, int min) {
        // Plots values upward from rect.bottom with min at the bottom and max at the top, in fixed
        // point: scale = height * powersOfTen[digits] / range and y = bottom - (v - min) * scale /
        // powersOfTen[digits]. Points are clamped to the rect. Equal max and min draw nothing,
        // which also keeps range from being zero.
        if (values != null && max != min) {
            int bottom = rect.bottom;
            int range = max - min;
            int digits = scaleLevel(rect.height(), (long) range) + scaleIndex;
            int scale = (int) (rect.height() * DataUtils.powersOfTen[digits] / range);
            int lastY = (int) (bottom - (values[0] - min) * scale / DataUtils.powersOfTen[digits]);
            pen.setColor(-22016);
            int count = this.pageSize;
            if (this.pageSize == maxCount) {
                count = this.pageSize;
            }
            painter.setAntiAlias(true);
            int i = 1;
            // The line ends at the first point that layoutPoints has not placed, so only received
            // points are joined.
            while (i < count && xs[i] > 0) {
                int y;
                if (xs[i] <= 0) {
                    y = lastY;
                } else {
                    y = (int) (bottom - (values[i] - min) * scale / DataUtils.powersOfTen[digits]);
                    if (y > bottom) {
                        y = bottom;
                    } else if (y < rect.top) {
                        y = rect.top;
                    }
                    pen.drawLine(xs[i - 1], lastY, xs[i], y);
                }
                i++;
                lastY = y;
            }
            painter.setAntiAlias(false);
        }
    }

    // 返回第二列的最大值与最小值
    private long[] findMinMax(long[][] rows) {
        // rows must be non-empty, with at least two columns in every row; callers wrap it in try
        // blocks. For levelData it scans all maxCount rows, not only the pageSize rows received.
        long max = rows[0][1];
        long min = rows[0][1];
        for (int i = 1; i < rows.length; i++) {
            if (max < rows[i][1]) {
                max = rows[i][1];
            }
            if (min > rows[i][1]) {
                min = rows[i][1];
            }
        }
        return new long[] {
                max, min
        };
    }

    // 刷新明细面板
    private void fillInfoTable() {
        int defaultDigits = 2;
        if (trendData != null) {
            // scaleIndex falls back to unitScale when refreshData has not set it yet.
            if (scaleIndex <= 0) {
                scaleIndex = unitScale;
            }
            try {
                // Difference of the selected point from basePrice, in the same units as the
                // prices, cast to int.
                int change = (int) (trendData.prices[rowHeight] - basePrice);
                // The table is built once; row 0 holds the headers and row 1 is rewritten for each
                // selected point.
                if (tableData2 == null) {
                    int[] dims = {2, 18};
                    tableData2 = (String[][]) Array.newInstance(String.class, dims);
                    tableData2[0] = new String[] {
                            "\u65f6", "\u65b0", "\u6628", "\u6da8", "\u5e45", "\u9ad8", "\u4f4e", "\u6362",
                            "", "", "", "\u5206\u65f6\u91cf", "", "\u51c0", "\u4e3b", "\u5927", "\u4e2d", "\u6563"
                    };
                }
                // formatTimeAt turns the selected index into an HH:MM time from the session table.
                tableData2[1][0] = formatTimeAt(rowHeight);
                tableData2[1][1] = DataUtils.formatDecimal(trendData.prices[rowHeight], scaleIndex, decimalDigits);
                tableData2[1][2] = DataUtils.formatDecimal(basePrice, scaleIndex, decimalDigits);
                tableData2[1][3] = DataUtils.formatDecimal(change, scaleIndex, decimalDigits);
                // The change ratio is computed in integers: rate = change * powersOfTen[digits +
                // 2] * powersOfTen[scaleIndex] / basePrice, formatted with digits + scaleIndex.
                // With decimalDigits 1 and scaleIndex 0, digits is 2 - 1 + 2 + 1 = 4. A basePrice
                // of zero or less gives 0 instead of dividing.
                if (decimalDigits < 2) {
                    int digits = 2 - decimalDigits + (scaleIndex != 0 ? 1 : defaultDigits) + 1;
                    long rate = basePrice > 0L
                            ? change * DataUtils.powersOfTen[digits + 2] * DataUtils.powersOfTen[scaleIndex] / basePrice
                            : 0L;
                    tableData2[1][4] = DataUtils.formatDecimal(rate, digits + scaleIndex, 2) + "%";
                } else {
                    int digits;
                    // With scaleIndex 0, digits is 2; if the two factors multiply to 10000, a
                    // change of 12 over basePrice 1000 gives rate 120.
                    if (scaleIndex == 0) {
                        digits = 2;
                    } else {
                        digits = 1;
                    }
                    long rate = basePrice > 0L
                            ? change * DataUtils.powersOfTen[digits + 2] * DataUtils.powersOfTen[scaleIndex] / basePrice
                            : 0L;
                    tableData2[1][4] = DataUtils.formatDecimal(rate, digits + scaleIndex, 2) + "%";
                }
                tableData2[1][5] = DataUtils.formatDecimal(pressEndTime, scaleIndex, decimalDigits);
                tableData2[1][6] = DataUtils.formatDecimal(lastTapTime, scaleIndex, decimalDigits);
                // This shows the cumulative volume as a share of the day total, in hundredths of a
                // percent (times 10000, formatted with 2 digits). A total of 0 shows a
                // placeholder.
                tableData2[1][7] = totalVolume > 0L
                        ? DataUtils.formatDecimal(trendData.totalVolumes[rowHeight] * 10000L / totalVolume, 2,
                        decimalDigits) + "%" : "-.-%";
                tableData2[1][8] = "";
                tableData2[1][9] = "";
                tableData2[1][10] = "";
                tableData2[1][11] = DataUtils.formatAmount(trendData.volumes[rowHeight], 0, 2);
                // 18 colors, one per column of row 1; price cells compare with basePrice and
                // change cells with zero.
                columnColors = new int[] {
                        -986896,
                        trendData.prices[rowHeight] >= basePrice ? DataUtils.colorUp : DataUtils.colorDown,
                        -986896,
                        change > 0 ? DataUtils.colorUp : DataUtils.colorDown,
                        change > 0 ? DataUtils.colorUp : DataUtils.colorDown,
                        pressEndTime >= basePrice ? DataUtils.colorUp : DataUtils.colorDown,
                        lastTapTime >= basePrice ? DataUtils.colorUp : DataUtils.colorDown,
                        -986896,
                        trendData.prices[rowHeight] >= basePrice ? DataUtils.colorUp : DataUtils.colorDown,
                        trendData.averages[rowHeight] >= basePrice ? DataUtils.colorUp : DataUtils.colorDown,
                        -986896, -986896, upColor, ma5Color, upColor, ma5Color, volumeUpColor, ma5Color
                };
                tableData2[0][11] = "\u5206\u65f6\u91cf";
                tableData2[1][11] = DataUtils.formatAmount(trendData.volumes[rowHeight], 0, 2);
                // Column 12 shows the holding only when the reply carried ChiCangL data; otherwise
                // its header is blanked.
                if (trendData.holdings != null) {
                    tableData2[0][12] = "\u6301\u4ed3\u7ebf";
                    tableData2[1][12] = String.valueOf(trendData.holdings[rowHeight]);
                } else {
                    tableData2[0][12] = "";
                }
                // Columns 13 to 17 take levelData columns 1 to 5 of the selected row; the sign is
                // added separately because only the magnitude goes through formatAmount and
                // toUnitString. Cells still empty become "-.-".
                for (int col = 13; col < 18; col++) {
                    if (levelData != null) {
                        tableData2[1][col] = (levelData[rowHeight][col - 12] < 0L ? "-" : "")
                                + toUnitString(DataUtils.formatAmount(Math.abs(levelData[rowHeight][col - 12]), 0, 2));
                    }
                    if (DataUtils.isNullOrEmpty(tableData2[1][col])) {
                        tableData2[1][col] = "-.-";
                    }
                }
            } catch (Exception e) {
                // Any index or parse error is logged, and the cells keep their previous text.
                LogUtil.logError("error", LogUtil.getStackTrace(e));
            }
        }
    }

    // 计算每个交易时段的分钟数
    private void parseTimeSlots() {
        // columnLabels holds start and end times in pairs, each "HH:MM"; each weight is a slot
        // length in minutes, e.g. "09:30" to "11:30" gives 120. An odd trailing label is dropped
        // by the integer halving.
        int count = columnLabels.length / 2;
        columnWeights = new int[count];
        for (int i = 0; i < count; i++) {
            int h1 = DataUtils.parseIntSafe(columnLabels[i * 2].substring(0, 2));
            int m1 = DataUtils.parseIntSafe(columnLabels[i * 2].substring(3, 5));
            int h2 = DataUtils.parseIntSafe(columnLabels[i * 2 + 1].substring(0, 2));
            int m2 = DataUtils.parseIntSafe(columnLabels[i * 2 + 1].substring(3, 5));
            columnWeights[i] = (h2 - h1) * 60 + (m2 - m1);
        }
    }

    private String formatVolume(String text) {
        // Text that is not a number is returned unchanged, because the parse failure is swallowed.
        try {
            text = DataUtils.formatAmount(Long.parseLong(text), 0, 0);
        } catch (Exception e) {
        }
        return text;
    }

    /**
     * Maps a point index, counted in minutes across the sessions, to a clock time. total is the
     * length up to and including slot, and before the length of the slots ahead of it. With slots
     * 09:30-11:30 and 13:00-15:00, minute 150 passes slot 0 (total 120), lands in slot 1 (total
     * 240), subtracts before 120 and gives 13:00 + 30 = 13:30; minute 120 still maps to 11:30.
     * Indexes past the last slot return "".
     */
    private String formatTimeAt(int minute) {
        if (columnWeights == null) {
            parseTimeSlots();
        }
        int slot = 0;
        int before = 0;
        int total = 0;
        while (slot < columnWeights.length) {
            total += columnWeights[slot];
            if (slot - 1 > 0) {
                before += columnWeights[slot - 1];
            } else {
                before = columnWeights[0];
            }
            if (total < minute) {
                slot++;
                continue;
            }
            if (slot > 0) {
                minute -= before;
            }
            int startHour = DataUtils.parseIntSafe(columnLabels[slot * 2].substring(0, 2));
            int startMinute = DataUtils.parseIntSafe(columnLabels[slot * 2].substring(3, 5));
            int hour = startHour + minute / 60;
            int min = startMinute + minute % 60;
            // One carry or borrow is enough because startMinute plus minute % 60 stays between 0
            // and 118 for non-negative input.
            if (min >= 60) {
                hour++;
                min -= 60;
            } else if (min < 0) {
                hour--;
                min += 60;
            }
            return (hour < 10 ? "0" + hour : "" + hour) + ":" + (min < 10 ? "0" + min : "" + min);
        }
        return "";
    }

    // 查询请求
    private byte[] buildRequestBody(NetLinkSession request) {
        // Adds the query parameters to the request in place and always returns null; nothing is
        // added while requestedCode is empty.
        if (!DataUtils.isNullOrEmpty(requestedCode)) {
            // StartPos restarts at 0 when touchStartX is not below pageSize or showGrid asks for a
            // full reload; otherwise the request continues from touchStartX.
            if (touchStartX >= pageSize || showGrid) {
                touchStartX = 0;
            }
            try {
                request.refresh();
                request.addParam("StockCode", requestedCode);
                request.addParam("StartPos", String.valueOf(touchStartX));
                request.addParam("Level", "");
                request.addParam("AccountIndex", appState.getAccountIndex());
                request.addParam("NewMarketNo", String.valueOf(FormBase.itemId));
                request.addParam("BeginDate", selectedDate);
                request.addParam("EndDate", endDate);
                // selectedDate is cleared once sent, so only the request right after a date change
                // carries BeginDate; later refreshes send the cleared value.
                selectedDate = "";
                LogUtil.logError("StockType", requestedCode + ":" + FormBase.itemId);
            } catch (Exception e) {
                LogUtil.logError("error", LogUtil.getStackTrace(e));
            }
        }
        return null;
    }

    // 解析分时图数据
    private synchronized boolean parseResponse(NetLinkSession request) {
        // A negative errorNo returns false without touching data; otherwise errorNo is the number
        // of rows in this reply, written from touchStartX on. Fields are decoded in order: session
        // times, header, Grid rows, Lead, ChiCangL, Title, market, level2, axis labels, then
        // refreshData. Exceptions are logged, and touchStartX still moves to the last row.
        try {
            if (request.errorNo < 0) {
                return false;
            }
            int startPos = request.response.getInt("StartPos");
            // A reply that starts after our position would leave a gap, so the data restarts from
            // 0 with a new full request.
            if (touchStartX < startPos) {
                touchStartX = 0;
                showGrid = true;
                setBusy(false);
                return false;
            }
            // A first-page reply that was neither cancelled nor forced is stored through
            // onFormDetached; onPause later loads that cache for the same form.
            if (formInfo.columnCount != 1603 && startPos == 0 && !request.cancelled && !request.needRefresh) {
                onFormDetached(request);
            }
            if (startPos == 0) {
                //清空原数据
                resetData();
            }
            String times = request.response.getString("BeginDate");
            // A trailing '|' gets a line break appended before splitting so the last field is
            // kept; only the first row of the result becomes columnLabels.
            String[][] timeTable = DataUtils.splitRows(times.endsWith("|") ? times + "\r\n" : times, "|");
            columnLabels = new String[timeTable[0].length];
            for (int i = 0; i < columnLabels.length; i++) {
                columnLabels[i] = timeTable[0][i];
            }
            // A request from 0 recomputes session lengths from the new labels.
            if (touchStartX == 0) {
                columnWeights = null;
            }
            if (columnWeights == null) {
                parseTimeSlots();
            }
            maxCount = request.response.getInt("MaxCount");
            long high = 0L;
            long low = 0L;
            byte[] binData = request.response.getBytes("BinData");
            // BinData is the name, a '|', then a Base64 header read with decodeNibbles at fixed
            // offsets: 4 units at 0 and 4, 1 unit at 8 and 9, low at 10, totalVolume at 14 with 8
            // units, high at 22, a reset flag at 26 and prevClose at 27.
            if ((binData == null ? -1 : binData.length) > 0) {
                boolean noName = DataUtils.isNullOrEmpty(stockName);
                int separator = NetLinkSession.indexOfPipe(binData, 0);
                stockName = new String(binData, 0, separator).trim();
                int offset = separator + 1;
                byte[] header = Base64.decode(binData, offset, binData.length - offset, 0);
                // The title notification goes out only the first time a name arrives, and not on
                // form 1603.
                if (noName && formInfo.columnCount != 1603) {
                    appState.notifyViewMessage(parentView, appState.asViewGroupBase(parentView).buildTitleText(1), "", "", this);
                }
                timeStamp = request.decodeNibbles(header, 0, 4);
                lastUpdateTime = request.decodeNibbles(header, 4, 4);
                decimalDigits = request.decodeNibbles(header, 8, 1);
                unitScale = request.decodeNibbles(header, 9, 1);
                low = request.decodeNibbles(header, 10, 4);
                if (lastTapTime == 0L) {
                    lastTapTime = low;
                }
                totalVolume = request.decodeNibbles(header, 14, 8);
                high = request.decodeNibbles(header, 22, 4);
                // Flag value 1 drops all points and the selection so the arrays are rebuilt from 0
                // below.
                if (request.decodeNibbles(header, 26, 1) == 1L) {
                    trendData = null;
                    touchStartX = 0;
                    crosshair = false;
                    rowHeight = 0;
                }
                prevClose = request.decodeNibbles(header, 27, 4) / 100;
            }
            // Arrays are reallocated at the new maxCount on a first page; later pages write into
            // the existing ones.
            if (trendData == null || touchStartX == 0) {
                trendData = new TimeTable(maxCount);
                pointPositions = new IndexTable(maxCount);
                int[] dims = {maxCount, 7};
                levelData = (long[][]) Array.newInstance(long.class, dims);
                levelTotals = new long[maxCount];
            }
            // Example: touchStartX 240 and errorNo 2 give pageSize 242, so rows 240 and 241 are
            // decoded below.
            pageSize = touchStartX + request.errorNo;
            byte[] grid = request.response.getBytes("Grid");
            if (grid != null) {
                grid = Base64.decode(grid, 0, grid.length, 0);
            }
            int gridLength = grid == null ? -1 : grid.length;
            int index = touchStartX;
            long maxVolume;
            // Each Grid row is 12 units: price and average as 4-unit offsets from low, then a
            // volume clamped at 0. totalVolumes chains from the previous row, so earlier rows must
            // already be present; low 1000 with offsets 15 and 12 gives price 1015 and average
            // 1012.
            if (gridLength > 0) {
                maxVolume = 0L;
                int offset = 0;
                for (; index < pageSize; index++) {
                    trendData.prices[index] = request.decodeNibbles(grid, offset, 4) + low;
                    offset += 4;
                    trendData.averages[index] = request.decodeNibbles(grid, offset, 4) + low;
                    offset += 4;
                    long volume = request.decodeNibbles(grid, offset, 4);
                    offset += 4;
                    if (volume < 0L) {
                        volume = 0L;
                    }
                    maxVolume = maxVolume < volume ? volume : maxVolume;
                    trendData.volumes[index] = volume;
                    trendData.totalVolumes[index] = (index > 0 ? trendData.totalVolumes[index - 1] : 0L) + volume;
                }
            } else {
                maxVolume = 0L;
            }
            // Missing header values fall back to timeStamp so the axis range below is not built
            // from zeros.
            if (lastUpdateTime == 0L) {
                lastUpdateTime = timeStamp;
            }
            if (lastTapTime == 0L) {
                low = timeStamp;
                lastTapTime = low;
            }
            if (high == 0L) {
                high = timeStamp;
            }
            byte[] lead = request.response.getBytes("Lead");
            if (lead != null) {
                lead = Base64.decode(lead, 0, lead.length, 0);
            }
            int leadLength = lead == null ? -1 : lead.length;
            int leadOffset = 0;
            // Lead values take 4 units per new row; a reply without them removes the whole array,
            // not only the new rows.
            if (leadLength > 0) {
                if (trendData.leads == null) {
                    trendData.leads = new int[maxCount];
                }
                for (int i = touchStartX; i < pageSize; i++) {
                    trendData.leads[i] = request.decodeNibbles(lead, leadOffset, 4);
                    leadOffset += 4;
                }
            } else if (trendData.leads != null) {
                trendData.leads = null;
            }
            // 持仓
            byte[] holding = request.response.getBytes("ChiCangL");
            if (holding != null) {
                holding = Base64.decode(holding, 0, holding.length, 0);
            }
            int holdingLength = holding == null ? -1 : holding.length;
            int holdingOffset = 0;
            // Only new rows are decoded, 4 units each, but the max and min are recomputed over
            // rows 0 to pageSize - 1.
            if (holdingLength > 0) {
                if (trendData.holdings == null) {
                    trendData.holdings = new long[maxCount];
                }
                int i = 0;
                maxHolding = 0L;
                minHolding = 0L;
                for (; i < pageSize; i++) {
                    if (i >= touchStartX) {
                        trendData.holdings[i] = request.decodeNibbles(holding, holdingOffset, 4);
                        holdingOffset += 4;
                    }
                    if (maxHolding < trendData.holdings[i]) {
                        maxHolding = trendData.holdings[i];
                    }
                    // The minimum is seeded from the first row. Starting from the 0
                    // set above would keep minHolding at 0 for all-positive data. Both bounds
                    // cover all rows received so far.
                    if (minHolding > trendData.holdings[i] || i == 0) {
                        minHolding = trendData.holdings[i];
                    }
                }
            } else {
                maxHolding = 0L;
                minHolding = 0L;
                if (trendData.holdings != null) {
                    trendData.holdings = null;
                }
            }
            byte[] title = request.response.getBytes("Title");
            if (title != null) {
                title = Base64.decode(title, 0, title.length, 0);
            }
            // Title starts with a 4-unit count, then 2 units per flagged row as an offset from
            // touchStartX; count 2 with offsets 0 and 3 from touchStartX 100 flags rows 100 and
            // 103.
            if ((title == null ? -1 : title.length) > 0) {
                if (trendData.newsFlags == null) {
                    trendData.newsFlags = new boolean[maxCount];
                }
                int count = request.decodeNibbles(title, 0, 4);
                int titleOffset = 4;
                while (true) {
                    int remaining = count - 1;
                    if (count <= 0) {
                        break;
                    }
                    int start = touchStartX;
                    int pos = request.decodeNibbles(title, titleOffset, 2) + start;
                    trendData.newsFlags[pos] = true;
                    titleOffset += 2;
                    count = remaining;
                }
            }
            //市场信息
            itemId = request.response.getInt("NewMarketNo");
            // A negative NewMarketNo falls back to stocktype; chartLeft keeps the same id for
            // shouldShowHolding.
            if (itemId < 0) {
                itemId = request.response.getInt("stocktype");
            }
            chartLeft = itemId;
            if (isSupportedMarket()) {
                sliderCount = 2;
            } else {
                sliderCount = 1;
            }
            // resetData sets lastIndex to -1, so the panel mode is chosen once per full load.
            if (lastIndex == -1) {
                setDefaultMode();
            }
            String level = request.response.getString("level");
            hasLevel2 = level != null && level.equals("2");
            byte[] level2 = request.response.getBytes("level2bin");
            if (level2 != null) {
                level2 = Base64.decode(level2, 0, level2.length, 0);
            }
            int level2Length;
            if (level2 == null) {
                level2Length = -1;
            } else {
                level2Length = level2.length;
            }
            hasLevel2 = level2Length > 0 & hasLevel2;
            if (!hasLevel2) {
                selectedIndex2 = 0;
            }
            // level2bin starts with a 4-unit unitDivisor, then per row a 4-unit value for column
            // 0. Row 0, or a nonzero column 0, reads five more values into columns 2 to 6 and sums
            // 2 and 3 into column 1, keeping the previous row's columns 1 to 6 if columns 2 to 5
            // are all zero. A zero column 0 skips its 20 units. Past the buffer end the whole
            // previous row is copied with total 0.
            if (hasLevel2) {
                unitDivisor = request.decodeNibbles(level2, 0, 4);
                if (level2Length > 0) {
                    int i = touchStartX;
                    int offset = 4;
                    for (; i < pageSize; i++) {
                        if (offset >= level2Length) {
                            System.arraycopy(levelData[i - 1], 0, levelData[i], 0, levelData[i].length);
                            levelTotals[i] = 0L;
                        } else {
                            levelData[i][0] = request.decodeNibbles(level2, offset, 4);
                            offset += 4;
                            if (i == 0 || levelData[i][0] != 0L) {
                                levelData[i][1] = 0L;
                                for (int col = 2; col < levelData[i].length; col++) {
                                    levelData[i][col] = request.decodeNibbles(level2, offset, 4);
                                    offset += 4;
                                    if (col < 4) {
                                        levelData[i][1] += levelData[i][col];
                                    }
                                }
                                if (i != 0 && levelData[i][2] == 0L && levelData[i][3] == 0L
                                        && levelData[i][4] == 0L && levelData[i][5] == 0L) {
                                    System.arraycopy(levelData[i - 1], 1, levelData[i], 1, levelData[i].length - 1);
                                }
                                levelTotals[i] = levelData[i][1];
                            } else {
                                // 没有数据时沿用上一条
                                System.arraycopy(levelData[i - 1], 1, levelData[i], 1, levelData[i].length - 1);
                                offset += 20;
                                levelTotals[i] = levelTotals[i - 1];
                            }
                        }
                    }
                }
                // Labels 8 to 10 show the largest column-1 value, the midpoint and the smallest.
                long[] range = findMinMax(levelData);
                quoteLabels[8] = toUnitString(DataUtils.formatAmount(range[0], 0, 2));
                quoteLabels[9] = toUnitString(DataUtils.formatAmount((range[0] + range[1]) / 2L, 0, 2));
                quoteLabels[10] = toUnitString(DataUtils.formatAmount(range[1], 0, 2));
            }
            int accountIndex = request.response.getInt("AccountIndex");
            // Replies with a positive AccountIndex go to checkMessage while ordering is active.
            if (appState.isOrdering && accountIndex > 0) {
                appState.checkMessage(request);
            }
            // Volume labels change only when this reply's maximum is at least the running maximum,
            // or is 0: they become the top, half and zero.
            if (pressStartTime <= maxVolume || maxVolume == 0L) {
                quoteLabels[5] = DataUtils.formatAmount(maxVolume, 0, 2);
                quoteLabels[6] = DataUtils.formatAmount(maxVolume / 2L, 0, 2);
                quoteLabels[7] = "0";
            }
            // Labels are centred on timeStamp with step half the larger distance to high or low,
            // times 10 for one extra decimal. Example: timeStamp 1000, high 1040, low 980 give
            // upper 400, lower 200, step 200, maxValue 1040, minValue 960 and label values 10400,
            // 10200, 1000, 9800, 9600.
            if (pressEndTime <= high || lastTapTime >= low || low == 0L || high == 0L) {
                long upper = Math.abs(timeStamp - high) * 10L;
                long lower = Math.abs(timeStamp - low) * 10L;
                long step = (upper < lower ? lower : upper) / 2L;
                maxValue = (timeStamp * 10L + 2L * step) / 10L;
                minValue = (timeStamp * 10L - 2L * step) / 10L;
                quoteLabels[0] = DataUtils.formatDecimal(timeStamp * 10L + 2L * step, unitScale + 1, decimalDigits);
                quoteLabels[1] = DataUtils.formatDecimal(timeStamp * 10L + step, unitScale + 1, decimalDigits);
                quoteLabels[2] = DataUtils.formatDecimal(timeStamp, unitScale, decimalDigits);
                quoteLabels[3] = DataUtils.formatDecimal(timeStamp * 10L - step, unitScale + 1, decimalDigits);
                quoteLabels[4] = DataUtils.formatDecimal(timeStamp * 10L - step * 2L, unitScale + 1, decimalDigits);
                // An inner label that equals a neighbour after formatting is blanked so no value
                // is printed twice.
                if (quoteLabels[1].equals(quoteLabels[0]) || quoteLabels[1].equals(quoteLabels[2])) {
                    quoteLabels[1] = "";
                }
                if (quoteLabels[3].equals(quoteLabels[4]) || quoteLabels[3].equals(quoteLabels[2])) {
                    quoteLabels[3] = "";
                }
            }
            // The running extremes are updated after the label checks, so those checks compare
            // against earlier replies only.
            if (pressStartTime < maxVolume) {
                pressStartTime = maxVolume;
            }
            if (pressEndTime < high) {
                pressEndTime = high;
            }
            if (lastTapTime > low) {
                lastTapTime = low;
            }
            refreshData();
        } catch (Exception e) {
            LogUtil.logError("error", LogUtil.getStackTrace(e));
        }
        // Pointing at the last row makes the next request start from that row again.
        if (pageSize > 0) {
            touchStartX = pageSize - 1;
        }
        return true;
    }

    /**
     * Clears the selection, running extremes and all per-point arrays, reallocating them at the
     * current maxCount, and sets lastIndex to -1 so parseResponse picks the default panel again.
     * It also replaces appState.accountManager with a new RaceData and refreshes
     * QuoteTabView.fundCard when present.
     */
    public void resetData() {
        lastIndex = -1;
        sliderCount = 0;
        touchStartX = 0;
        pressStartTime = 0L;
        pressEndTime = 0L;
        lastTapTime = 0L;
        crosshair = false;
        formInfo.caption = "";
        rowHeight = 0;
        trendData = new TimeTable(maxCount);
        pointPositions = new IndexTable(maxCount);
        initQuoteLabels();
        int[] dims = {maxCount, 7};
        levelData = (long[][]) Array.newInstance(long.class, dims);
        levelTotals = new long[maxCount];
        if (QuoteTabView.fundCard != null) {
            appState.accountManager = new RaceData();
            QuoteTabView.fundCard.refresh();
        }
    }

    /**
     * With sliderCount 2, lastIndex alternates 0, 1, 0; other markets stay on 0. onTick rebuilds
     * the data before the redraw.
     */
    public void cycleMode() {
        if (isSupportedMarket()) {
            lastIndex = (lastIndex + 1) % sliderCount;
        } else {
            lastIndex = 0;
        }
        isExpanded = true;
        onTick();
        refresh();
    }

    /**
     * drawMenuButtons draws drawPriceRows for 1 and drawInfoRows for 0.
     */
    public void setDefaultMode() {
        if (isSupportedMarket()) {
            lastIndex = 1;
        } else {
            lastIndex = 0;
        }
    }

    public void refreshPadState() {
        // Only when config is disabled is parentView cast to PadViewGroup; it receives whether
        // this is form 1003, the selected index and the crosshair state.
        if (!AppController.config.enabled) {
            ((PadViewGroup) parentView).updateCursorState(formInfo.columnCount == 1003, rowHeight, crosshair);
        }
    }

    /**
     * Steps back one date; showGrid makes the next request start at 0, and setBusy(false) sends
     * it. At the first date a toast is shown instead.
     */
    public void showPrevDate() {
        if (AppController.config.enabled && historyDates != null) {
            if (historyIndex > 0) {
                historyIndex--;
                showGrid = true;
                selectedDate = historyDates[historyIndex];
                dateSelector.setTrendTitle(selectedDate);
                setBusy(false);
            } else {
                appState.showToast("\u7b2c\u4e00\u65e5");
            }
        }
    }

    /**
     * Mirror of showPrevDate: moves one date forward, or shows a toast at the last date.
     */
    public void showNextDate() {
        if (AppController.config.enabled && historyDates != null) {
            if (historyIndex < historyDates.length - 1) {
                historyIndex++;
                showGrid = true;
                selectedDate = historyDates[historyIndex];
                dateSelector.setTrendTitle(selectedDate);
                setBusy(false);
            } else {
                appState.showToast("\u6700\u540e\u4e00\u65e5");
            }
        }
    }

    public boolean shouldShowHolding() {
        // False without a requested code or on form 1627. Otherwise true unless chartLeft belongs
        // to group A or C, while the upper-cased codes 1A0001 and 2A01 are always true; drawAll
        // then draws the averages line.
        String code = (DataUtils.isNullOrEmpty(requestedCode) ? FormBase.titleText : requestedCode).toUpperCase();
        return !DataUtils.isNullOrEmpty(requestedCode) && formInfo.columnCount != 1627
                ? !appState.isCodeGroupA(chartLeft) && !appState.isCodeGroupC(chartLeft) || code.equals("1A0001")
                || code.equals("2A01") : false;
    }

    public void refreshData() {
        // Order matters: layoutRects sets the rects, layoutPoints reads mainRect, and basePrice
        // and scaleIndex must be set before fillInfoTable. priceRange is twice the larger distance
        // to the extremes: timeStamp 1000, pressEndTime 1040 and lastTapTime 980 give 80.
        layoutRects();
        if (!crosshair && pageSize > 0) {
            rowHeight = pageSize - 1;
        }
        layoutPoints(mainRect);
        basePrice = timeStamp;
        scaleIndex = unitScale;
        fillInfoTable();
        long highRange = Math.abs(timeStamp - pressEndTime);
        long lowRange = Math.abs(timeStamp - lastTapTime);
        priceRange = (highRange < lowRange ? lowRange : highRange) * 2L;
        volumeMax = pressStartTime;
        holdingRange = maxHolding - minHolding;
    }

    public void selectAt(int x, int y, MotionEvent event) {
        // Picks the segment that contains x and selects its left end: x between positions[i-1] and
        // positions[i] selects i-1, and x at or past the last position selects the last point. A
        // touch outside the chart rows turns the crosshair off and selects the newest point.
        if (trendData != null && pointPositions != null && pointPositions.positions != null && mainRect != null
                && (formInfo.columnCount != 1003 || subRect != null) && pageSize > 0) {
            if (x > 0 && y >= mainRect.top && y <= (bottomRect != null ? bottomRect : mainRect).bottom) {
                if (x < pointPositions.positions[pageSize - 1]) {
                    for (int i = 1; i < pageSize; i++) {
                        if (x >= pointPositions.positions[i - 1] && x <= pointPositions.positions[i]) {
                            if (rowHeight != i - 1) {
                                rowHeight = i - 1;
                            }
                            // A tap on the top text line over a flagged point opens page 1511 and
                            // skips the redraw.
                            if (AppController.config.enabled && y < getTextHeight() + mainRect.top
                                    && trendData.newsFlags != null && trendData.newsFlags[rowHeight]) {
                                openPage(1511, null, true);
                                return;
                            }
                            break;
                        }
                    }
                } else {
                    rowHeight = pageSize - 1;
                }
                // cursorY keeps the touch height only inside mainRect and is -1 otherwise.
                if (y >= mainRect.top && y <= mainRect.bottom) {
                    cursorY = y;
                } else {
                    cursorY = -1;
                }
                cursorX = pointPositions.positions[rowHeight];
                // level2画面点击切换显示
                if (AppController.config.enabled && hasLevel2 && (AppController.config.left == 1000
                        || AppController.config.left == 1001 || AppController.config.left == 1002)
                        && event.getAction() != 2 && y >= bottomRect.top && y <= bottomRect.top + bottomRect.height()) {
                    selectedIndex2 = (selectedIndex2 + 1) % 2;
                }
                fillInfoTable();
            } else {
                if (crosshair) {
                    crosshair = false;
                }
                rowHeight = pageSize - 1;
                fillInfoTable();
            }
            refreshPadState();
            refresh();
        }
    }

    // 计算每个数据点的横坐标
    public void layoutPoints(Bounds rect) {
        // x of point i is left + round(i * width / maxCount), in fixed point: step is the width
        // times the factor over maxCount, and the remainder rounds half up. With factor 100, width
        // 240 and maxCount 241, step is 99, so i = 10 gives 990, i.e. 9 remainder 90, and x = left
        // + 10. If pageSize exceeds the array, the error is logged with its length.
        if (pointPositions != null && maxCount > 0) {
            int digits = scaleLevel(rect.height(), (long) maxCount);
            int step = (int) (mainRect.width() * DataUtils.powersOfTen[digits] / maxCount);
            int left = rect.left;
            int divisor = (int) DataUtils.powersOfTen[digits];
            int half = (int) (DataUtils.powersOfTen[digits] / 2L);
            int i = 0;
            try {
                for (; i < pageSize; i++) {
                    int scaled = step * i;
                    long x = scaled / divisor;
                    if ((long) (scaled % divisor) >= half) {
                        x += 1L;
                    }
                    pointPositions.positions[i] = (int) (x + left);
                }
            } catch (Exception e) {
                LogUtil.logInfo("",
                        "m_pXYPos=" + pointPositions + "m_pXYPos.m_x=" + pointPositions.positions.length + "m_pXYPos="
                                + pointPositions);
            }
        }
    }

    /**
     * A new rect drops buttonRects so drawMenuButtons rebuilds them; a changed titleText resets
     * the data and reloads through onPause.
     */
    @Override
    public void onBoundsChanged(Bounds rect, String code) {
        if (rect != null) {
            this.bounds = rect;
            buttonRects = null;
        }
        resetLayout();
        if (DataUtils.isNullOrEmpty(requestedCode) || !requestedCode.equals(titleText)) {
            requestedCode = titleText;
            onPause();
            initFields();
        }
    }

    /**
     * Layout used for form 1255, chosen in onDraw: bottom chart, level2 totals line, labels,
     * right-hand table and optional crosshair. Level2 errors, such as having no data yet, are
     * swallowed so the rest still draws.
     */
    public synchronized void drawContent(CanvasPainter pen) {
        disableDrawing();
        drawBottomChart(pen, true);
        try {
            long[] range = findMinMax(levelData);
            drawLevel2Line(pen, bottomRect, pointPositions.positions, levelTotals, (int) range[0], (int) range[1]);
        } catch (Exception e) {
        }
        prepareTextDraw();
        drawLowerLabels(pen, bottomRect, Paint.Align.LEFT);
        drawRightTable(pen, subRect, tableData2);
        drawColumnLabels(pen, bottomRect, bottomRect.left);
        if (crosshair) {
            drawCrosshairLine(pen, bottomRect);
        }
    }

    /**
     * Leads are percentages of half the rect height from the middle: half 50 and lead 40 draw a
     * bar from the middle up 20 pixels, and negative values go down in negativeColor. Zero values
     * and unplaced points are skipped.
     */
    public void drawSymbols(CanvasPainter pen, Bounds rect, int[] leads, int[] xs, int positiveColor,
            int negativeColor) {
        if (leads != null) {
            int half = rect.height() / 2;
            int middle = rect.top + half;
            for (int i = 0; i < pageSize; i++) {
                if (leads[i] != 0 && xs[i] > 0) {
                    int y = middle - leads[i] * half / 100;
                    if (leads[i] >= 0) {
                        pen.setColor(positiveColor);
                    } else {
                        pen.setColor(negativeColor);
                    }
                    pen.drawLine(xs[i] + offsetX, y + offsetY, xs[i] + offsetX, offsetY + middle);
                }
            }
        }
    }

    /**
     * Draws values as a line centred on basePrice, with range spanning the full height: y = middle
     * - scale * (v - basePrice) / factor, where scale = height * factor / range. Zero values and
     * unplaced points are skipped, and the next drawn point links back to the last one; stroke
     * width and anti-aliasing are switched back afterwards.
     */
    public void drawHoldingLine(CanvasPainter pen, Bounds rect, long[] values, int[] xs, long range, int color) {
        if (range != 0L && values != null && xs != null) {
            painter.swapStrokeWidth(1.0F);
            painter.setAntiAlias(true);
            int digits = scaleLevel(rect.height(), range);
            int scale = (int) (rect.height() * DataUtils.powersOfTen[scaleIndex + digits] / range);
            pen.setColor(color);
            int middle = rect.top + rect.height() / 2;
            int lastY = 0;
            for (int i = 0; i < pageSize; i++) {
                if (values[i] != 0L && xs[i] > 0) {
                    int y = (int) (middle - scale * (values[i] - basePrice) / DataUtils.powersOfTen[scaleIndex + digits]);
                    if (i > 0) {
                        pen.drawLine(xs[i - 1] + offsetX, lastY + offsetY, xs[i] + offsetX, offsetY + y);
                    }
                    lastY = y;
                }
            }
            painter.swapStrokeWidth(0.0F);
            painter.setAntiAlias(false);
        }
    }

    /**
     * Vertical volume bars rise from the rect bottom, scaled so range reaches the full height, and
     * bars reaching or passing baseline are held at it. A bar uses riseColor when its price is at
     * least the previous price and fallColor otherwise; the first bar always uses riseColor.
     */
    public void drawLevelLines(CanvasPainter pen, Bounds rect, long[] prices, long[] volumes, int[] xs, long range,
            int riseColor, int fallColor) {
        if (range != 0L && prices != null && volumes != null && xs != null) {
            int digits = scaleLevel(rect.height(), range) + scaleIndex;
            int scale = (int) (rect.height() * DataUtils.powersOfTen[digits] / range);
            int baseline = rect.bottom - 1;
            long scaledBase = DataUtils.powersOfTen[digits] * baseline;
            for (int i = 0; i < pageSize; i++) {
                if (volumes[i] != 0L && xs[i] > 0) {
                    int y = (int) ((scaledBase - scale * volumes[i]) / DataUtils.powersOfTen[digits]) + 1;
                    if (y >= baseline) {
                        y = baseline;
                    }
                    if (i == 0) {
                        pen.setColor(riseColor);
                    } else if (prices[i] >= prices[i - 1]) {
                        pen.setColor(riseColor);
                    } else {
                        pen.setColor(fallColor);
                    }
                    pen.drawLine(xs[i] + offsetX, y + offsetY, xs[i] + offsetX, offsetY + baseline + 1);
                }
            }
        }
    }

    // 绘制资讯标识
    public void drawMarkers(CanvasPainter pen, Bounds rect, boolean[] flags, int[] xs, int color) {
        // Draws '*' on the top text line over each flagged point, only when the first point is
        // placed inside the rect; text drawing state is set before and reset after.
        int i = 0;
        if (flags != null && xs != null && xs[0] != 0 && xs[0] >= rect.left) {
            prepareTextDraw();
            pen.setColor(color);
            int y = rect.top - 1 + getTextHeight();
            for (; i < pageSize; i++) {
                if (flags[i]) {
                    pen.drawTextAligned("*", xs[i] + offsetX, offsetY + y, Paint.Align.CENTER);
                }
            }
            disableDrawing();
        }
    }

    /**
     * Keys are ignored while isIdle holds, and the redraw is skipped while a request is pending.
     */
    @Override
    public boolean onAction(int keyCode) {
        if (!isIdle(keyCode)) {
            handleKeyCode(keyCode);
            if (!isLoading) {
                refresh();
            }
        }
        return true;
    }

    /**
     * Action 10116 goes through buildContactRequest with "1004"; every other action fills the
     * chart query.
     */
    @Override
    public byte[] buildPacket(NetLinkSession request) {
        return request.action == 10116 ? buildContactRequest(request, "1004") : buildRequestBody(request);
    }

    /**
     * Returns 0 for the show button while collapsed; while expanded, 1 for the hide button and 2
     * anywhere else in the panel. Returns -1 for no hit, for no sliders, or before the button
     * rects exist.
     */
    public int hitTestIndex(int x, int y) {
        int index = 1;
        if (sliderCount > 0 && buttonRects != null) {
            if (isExpanded) {
                if (buttonRects[1] == null || !buttonRects[1].contains(x, y)) {
                    index = buttonRects[2] != null && buttonRects[2].contains(x, y) ? 2 : -1;
                }
            } else {
                index = buttonRects[0] != null && buttonRects[0].contains(x, y) ? 0 : -1;
            }
        } else {
            index = -1;
        }
        return index;
    }

    /**
     * Selects a point from outside touch handling; indexes at or past pageSize are ignored, and
     * crosshair takes the given state.
     */
    public void selectIndex(int index, boolean selected) {
        if (index < pageSize && pointPositions != null) {
            crosshair = selected;
            rowHeight = index;
            cursorX = pointPositions.positions[rowHeight];
            fillInfoTable();
            refresh();
        }
    }

    /**
     * A reply for an older code is dropped: the code is updated and onPause reloads. Action 32
     * only clears isLoading. A non-cancelled reply clears showGrid so later requests continue from
     * touchStartX, and after parsing the timer starts if missing, unless config is enabled or the
     * form is 1603.
     */
    @Override
    public synchronized void sendPacket(NetLinkSession request) {
        if (request.action == 10116) {
            parseContactResponse(request);
        } else if (!DataUtils.isNullOrEmpty(requestedCode) && requestedCode.equals(titleText)) {
            if (request.action == 32) {
                isLoading = false;
            } else {
                if (!request.cancelled) {
                    showGrid = false;
                }
                parseResponse(request);
                refreshAfterError(request);
                if (this.timerTask == null && !AppController.config.enabled && formInfo.columnCount != 1603
                        && AppController.isStockToHuGuDbCode(formInfo.columnCount)) {
                    startTimer(this, appState.hqRefreshTime);
                }
            }
        } else {
            requestedCode = titleText;
            onPause();
        }
    }

    /**
     * Forms 1605 and 1627 have no sub chart, and without points only axis labels are drawn.
     * Otherwise the main chart gets lead bars, the optional averages line, the price line and
     * markers, followed by volume bars and holdings when selectedIndex2 is 0 or the level2 line
     * when it is 1. The detail table side depends on whether the selection is in the first half of
     * maxCount.
     */
    public synchronized void drawAll(CanvasPainter pen) {
        disableDrawing();
        drawVolumeBars(pen, true);
        if (formInfo.columnCount != 1605 && formInfo.columnCount != 1627) {
            drawSubChart(pen, true);
        }
        if (pageSize <= 0) {
            prepareTextDraw();
            drawQuoteLabels(pen, mainRect, Paint.Align.RIGHT);
            if (formInfo.columnCount != 1605 && formInfo.columnCount != 1627) {
                drawMidQuoteLabels(pen, subRect, Paint.Align.LEFT);
            }
        } else if (trendData != null) {
            if (formInfo.columnCount != 1627) {
                drawSymbols(pen, mainRect, trendData.leads, pointPositions.positions, textColor, upColor);
            }
            if (shouldShowHolding()) {
                drawHoldingLine(pen, mainRect, trendData.averages, pointPositions.positions, priceRange,
                        ma5Color);
            }
            // The price line is scaled by priceRange, so the running high and low both fit the
            // main rect.
            drawHoldingLine(pen, mainRect, trendData.prices, pointPositions.positions, priceRange, -781);
            if (AppController.config.left != 1600 && AppController.config.left != 1602) {
                drawMarkers(pen, mainRect, trendData.newsFlags, pointPositions.positions, -65281);
            }
            if (selectedIndex2 == 0) {
                if (formInfo.columnCount != 1605 && formInfo.columnCount != 1627) {
                    drawLevelLines(pen, subRect, trendData.prices, trendData.volumes, pointPositions.positions,
                            volumeMax, textColor, upColor);
                    holdingRange = maxHolding - minHolding;
                    // Holdings are drawn relative to minHolding over the range max - min.
                    drawCurve(pen, subRect, trendData.holdings, pointPositions.positions, holdingRange, upColor);
                }
                prepareTextDraw();
                drawQuoteLabels(pen, mainRect, Paint.Align.RIGHT);
                if (formInfo.columnCount != 1605 && formInfo.columnCount != 1627) {
                    drawMidQuoteLabels(pen, subRect, Paint.Align.LEFT);
                    drawColumnLabels(pen, subRect, subRect.left);
                } else {
                    drawColumnLabels(pen, mainRect, mainRect.left);
                }
            } else {
                try {
                    if (AppController.config.enabled) {
                        long[] range = findMinMax(levelData);
                        drawLevel2Line(pen, bottomRect, pointPositions.positions, levelTotals, (int) range[0],
                                (int) range[1]);
                    }
                } catch (Exception e) {
                }
                prepareTextDraw();
                drawQuoteLabels(pen, mainRect, Paint.Align.RIGHT);
                if (AppController.config.enabled) {
                    drawLowerLabels(pen, bottomRect, Paint.Align.LEFT);
                    drawColumnLabels(pen, bottomRect, bottomRect.left);
                } else {
                    drawMidQuoteLabels(pen, subRect, Paint.Align.LEFT);
                    drawColumnLabels(pen, subRect, subRect.left);
                }
            }
            drawLeftTable(painter, mainRect, tableData2, "");
            if (crosshair) {
                drawDetailTable(painter, mainRect, subRect, tableData2, rowHeight < maxCount / 2);
            }
            if (AppController.config.enabled && appState.showMenu && formInfo.columnCount != 1627) {
                if (formInfo.columnCount != 1603) {
                    drawMenuButtons(pen, bounds);
                }
                sectionIndex = 0;
            }
        }
    }

    /**
     * Button rects are built once per layout: rect 2 is the right third of the view down to
     * subRect.bottom, rect 1 the hide button just left of it, and rect 0 the show button at the
     * right edge, both vertically centred. The images are a quarter of the bounds height tall and
     * height / 11 wide.
     */
    public void drawMenuButtons(CanvasPainter pen, Bounds rect) {
        if (sliderCount > 0) {
            if (buttonRects == null) {
                showMenuButton = new BitmapHolder(AppController.currentActivity,
                        DataUtils.getDrawableId(getContext(), "tzt_showmenu"), (int) (getBoundsHeight() / (4.0F * 2.75F)),
                        getBoundsHeight() / 4);
                hideMenuButton = new BitmapHolder(AppController.currentActivity,
                        DataUtils.getDrawableId(getContext(), "tzt_hidemenu"), (int) (getBoundsHeight() / (2.75F * 4.0F)),
                        getBoundsHeight() / 4);
                buttonRects = new Bounds[3];
                buttonRects[2] = new Bounds(bounds.left + bounds.width() * 2 / 3, bounds.top, bounds.right,
                        subRect.bottom - 1);
                if (hideMenuButton != null && !hideMenuButton.isEmpty()) {
                    buttonRects[1] = new Bounds(buttonRects[2].left - hideMenuButton.getWidth(),
                            (bounds.top + bounds.bottom) / 2 - hideMenuButton.getHeight() / 2, buttonRects[2].left,
                            (bounds.top + bounds.bottom) / 2 + hideMenuButton.getHeight() / 2);
                }
                if (showMenuButton != null && !showMenuButton.isEmpty()) {
                    buttonRects[0] = new Bounds(bounds.right - showMenuButton.getWidth(),
                            (bounds.top + bounds.bottom) / 2 - showMenuButton.getHeight() / 2, bounds.right,
                            (bounds.top + bounds.bottom) / 2 + showMenuButton.getHeight() / 2);
                }
            }
            if (isExpanded) {
                painter.setColor(DataUtils.colorDark);
                painter.drawRect(buttonRects[2].left, buttonRects[2].top, buttonRects[2].width(),
                        buttonRects[2].height());
                if (buttonRects[2] != null) {
                    disableDrawing();
                    painter.fillRect(buttonRects[2].left, buttonRects[2].top + 3, buttonRects[2].right,
                            buttonRects[2].bottom, -13948117);
                    // lastIndex chooses which panel fills rect 2.
                    if (lastIndex == 0) {
                        drawInfoRows(pen, buttonRects[2]);
                    } else if (lastIndex == 1) {
                        drawPriceRows(pen, buttonRects[2]);
                    }
                    // config.left 1600 and 1602 hide both buttons.
                    if (hideMenuButton != null && !hideMenuButton.isEmpty() && buttonRects[1] != null
                            && AppController.config.left != 1600 && AppController.config.left != 1602) {
                        pen.drawBitmap(hideMenuButton, buttonRects[1].left, buttonRects[1].top, 0);
                    }
                }
            } else if (showMenuButton != null && !showMenuButton.isEmpty() && buttonRects[0] != null
                    && AppController.config.left != 1600 && AppController.config.left != 1602) {
                pen.drawBitmap(showMenuButton, buttonRects[0].left + 1, buttonRects[0].top, 0);
            }
        }
    }

    // 绘制持仓线
    public void drawCurve(CanvasPainter pen, Bounds rect, long[] values, int[] xs, long range, int color) {
        // Plots holdings upward from the rect bottom relative to minHolding, with range mapped to
        // the full height through factor index scaleIndex + 2 + digits. A zero value repeats the
        // previous y, or the bottom for the first point, so gaps show as flat steps; points
        // without an x position are still joined.
        if (range != 0L && values != null && xs != null) {
            int digits = scaleLevel(rect.height(), range);
            int scale = (int) (rect.height() * DataUtils.powersOfTen[scaleIndex + 2 + digits] / range);
            pen.setColor(color);
            int bottom = rect.top + rect.height();
            int lastY = 0;
            int i = 0;
            while (i < pageSize) {
                int y;
                if (values[i] == 0L) {
                    if (i > 0) {
                        y = lastY;
                    } else {
                        y = bottom;
                    }
                } else {
                    y = (int) (bottom - scale * (values[i] - minHolding) / DataUtils.powersOfTen[scaleIndex + 2 + digits]);
                }
                if (i > 0) {
                    pen.drawLine(xs[i - 1] + offsetX, lastY + offsetY, xs[i] + offsetX, offsetY + y);
                }
                i++;
                lastY = y;
            }
        }
    }

    // 盘口面板
    public void drawInfoRows(CanvasPainter pen, Bounds rect) {
        // Group C items and group A items that are not special indexes use label set 2. Otherwise
        // stock and share markets use set 1, index codes set 5, and the rest set 3 or 4 by the
        // range and derivative checks. values and colors must be at least as long as
        // DataUtils.fieldLabels[labelSet], because the loop indexes all three alike.
        int labelSet;
        String[] values;
        int[] colors;
        if (!appState.isCodeGroupC(FormBase.itemId)
                && (!appState.isCodeGroupA(FormBase.itemId) || appState.isSpecialIndex(FormBase.itemId))) {
            if (!appState.isStockMarket(FormBase.itemId) && !appState.isShareMarket(FormBase.itemId)) {
                if (appState.isIndexTypeCode(FormBase.itemId)) {
                    labelSet = 5;
                    values = new String[] {
                            appState.accountManager.getRpm(), appState.accountManager.getPositionText(),
                            appState.accountManager.getPenalty(), appState.accountManager.getSpeedPct(),
                            appState.accountManager.getErsPct(), appState.accountManager.getKersStatus(),
                            appState.accountManager.getLapCount(), appState.accountManager.getPitStops()
                    };
                    colors = new int[] {
                            appState.accountManager.getSpeedMs(), appState.accountManager.getLapColor(),
                            appState.accountManager.getErsColor(), appState.accountManager.getSpeedColor(),
                            appState.accountManager.getGapMsAhead(), appState.accountManager.getLastLapMsAlt(),
                            appState.accountManager.getGapColor(), appState.accountManager.getTimeColor()
                    };
                } else if (!appState.isRangeCode(FormBase.itemId)
                        && (!appState.isDerivativeMarket(FormBase.itemId) || appState.isDerivativeSpot(FormBase.itemId))) {
                    labelSet = 3;
                    values = new String[] {
                            appState.accountManager.getBestLap(), appState.accountManager.getTyreCompound(),
                            appState.accountManager.getGapToLeader(), appState.accountManager.getIntervalAhead(),
                            appState.accountManager.getThrottlePct(), appState.accountManager.getBestLapDelta(),
                            appState.accountManager.getSectorTime1()
                    };
                    colors = new int[] {
                            appState.accountManager.getSector1Ms(), appState.accountManager.getRankColor(),
                            appState.accountManager.getGapMs(), appState.accountManager.getPositionColor(),
                            appState.accountManager.getTopLapMs(), appState.accountManager.getFuelMsAlt(),
                            appState.accountManager.getBestSectorMs()
                    };
                } else {
                    labelSet = 4;
                    values = new String[] {
                            appState.accountManager.getBestLap(), appState.accountManager.getTyreCompound(),
                            appState.accountManager.getGapToLeader(), appState.accountManager.getIntervalAhead(),
                            appState.accountManager.getErsPct(), appState.accountManager.getKersStatus(),
                            appState.accountManager.getBestLapDelta(), appState.accountManager.getSectorTime1(),
                            appState.accountManager.getPenalty(), appState.accountManager.getPositionText(),
                            appState.accountManager.getPitStatus(), appState.accountManager.getBrakeBias(),
                            appState.accountManager.getLapCount(), appState.accountManager.getPitStops()
                    };
                    colors = new int[] {
                            appState.accountManager.getSector1Ms(), appState.accountManager.getRankColor(),
                            appState.accountManager.getGapMs(), appState.accountManager.getPositionColor(),
                            appState.accountManager.getGapMsAhead(), appState.accountManager.getLastLapMsAlt(),
                            appState.accountManager.getFuelMsAlt(), appState.accountManager.getBestSectorMs(),
                            appState.accountManager.getErsColor(), appState.accountManager.getLapColor(),
                            appState.accountManager.getGridColor(), appState.accountManager.getPitStatusMs(),
                            appState.accountManager.getGapColor(), appState.accountManager.getTimeColor()
                    };
                }
            } else {
                labelSet = 1;
                values = new String[] {
                        appState.accountManager.getRpm(), appState.accountManager.getPositionText(),
                        appState.accountManager.getPenalty(), appState.accountManager.getRankText(),
                        appState.accountManager.getSector1Best(), appState.accountManager.getSector2Best(),
                        appState.accountManager.getSector3Best(), appState.accountManager.getLapBest(),
                        appState.accountManager.getSpeedPct(), appState.accountManager.getErsPct(),
                        appState.accountManager.getKersStatus(), appState.accountManager.getLapCount(),
                        appState.accountManager.getPitStops()
                };
                colors = new int[] {
                        appState.accountManager.getSpeedMs(), appState.accountManager.getLapColor(),
                        appState.accountManager.getErsColor(), appState.accountManager.getSectorColor(),
                        appState.accountManager.getTyreLapMsAlt(), appState.accountManager.getTyreAgeMs(),
                        appState.accountManager.getSector3Color(), appState.accountManager.getGapColorMs(),
                        appState.accountManager.getSpeedColor(), appState.accountManager.getGapMsAhead(),
                        appState.accountManager.getLastLapMsAlt(), appState.accountManager.getGapColor(),
                        appState.accountManager.getTimeColor()
                };
            }
        } else {
            labelSet = 2;
            values = new String[] {
                    appState.accountManager.getBestLap(), appState.accountManager.getTyreCompound(),
                    appState.accountManager.getThrottlePct(), appState.accountManager.getPenalty(),
                    appState.accountManager.getErsPct(), appState.accountManager.getKersStatus(),
                    appState.accountManager.getSpeedKmh(), appState.accountManager.getTyreAge(),
                    appState.accountManager.getEngineMode(), appState.accountManager.getGear(),
                    appState.accountManager.getFuelLaps()
            };
            colors = new int[] {
                    appState.accountManager.getSector1Ms(), appState.accountManager.getRankColor(),
                    appState.accountManager.getTopLapMs(), appState.accountManager.getErsColor(),
                    appState.accountManager.getGapMsAhead(), appState.accountManager.getLastLapMsAlt(),
                    appState.accountManager.getDrsColor(), appState.accountManager.getFuelLapsColor(),
                    appState.accountManager.getRaceColor(), appState.accountManager.getPenaltyMs(),
                    appState.accountManager.getBestLapColor()
            };
        }
        String[][] table = {DataUtils.fieldLabels[labelSet], values};
        if (table != null && table[0] != null && table[1] != null) {
            prepareTextDraw();
            int tabHeight;
            if (sliderCount == 2) {
                tabHeight = getTextHeight() * 2;
            } else {
                tabHeight = 0;
            }
            int left = rect.left;
            int top = rect.top + 3;
            int halfWidth = rect.width() / 2;
            // Rows share the height after 6 pixels of padding, the tabs and a 1-pixel gap per row:
            // height 406, tabHeight 40 and 8 labels give (406 - 6 - 40 - 8) / 8 = 44. Text size is
            // then capped just below getScaledSizeY.
            int lineHeight = (rect.height() - 6 - tabHeight - table[0].length) / table[0].length;
            int textSize;
            if (lineHeight >= appState.getScaledSizeY()) {
                textSize = appState.getScaledSizeY() - 1;
            } else {
                textSize = lineHeight;
            }
            // With two sliders a tab header is drawn; here the selected image covers the left
            // half, the first panel's tab.
            if (sliderCount == 2) {
                if (pkSelectedButton == null) {
                    pkSelectedButton = new BitmapHolder(AppController.currentActivity,
                            DataUtils.getDrawableId(getContext(), "tzt_newpkselected"), halfWidth, tabHeight);
                }
                if (pkUnselectedButton == null) {
                    pkUnselectedButton = new BitmapHolder(AppController.currentActivity,
                            DataUtils.getDrawableId(getContext(), "tzt_newpkunselect"), halfWidth, tabHeight);
                }
                pen.drawBitmapAligned(pkSelectedButton, left, top, Paint.Align.LEFT);
                pen.drawBitmapAligned(pkUnselectedButton, left + halfWidth, top, Paint.Align.LEFT);
                pen.setColor(-986896);
                int textY = rect.top + (getTextHeight() + tabHeight) / 2;
                pen.drawTextAligned("\u76d8\u53e3", halfWidth / 2 + left, textY, Paint.Align.CENTER);
                pen.drawTextAligned("\u4e94\u6863", left + halfWidth + halfWidth / 2, textY, Paint.Align.CENTER);
            }
            int right = rect.right - 3;
            int textLeft = rect.left + 3;
            int rowTop = tabHeight + (rect.top + 3);
            int y = (lineHeight + textSize) / 2 + rowTop;
            pen.setTextSizeReturningOld(textSize);
            for (int i = 0; i < table[0].length; i++) {
                pen.setColor(-986896);
                pen.drawTextAligned(table[0][i], textLeft, y, Paint.Align.LEFT);
                pen.setColor(colors[i]);
                pen.drawTextAligned(table[1][i], right, y, Paint.Align.RIGHT);
                y += lineHeight + 1;
            }
        }
    }

    /**
     * Starts the timer when needed before super.onShow, then loads through setBusy.
     */
    @Override
    public void onShow(boolean refresh) {
        if (timerTask == null && formInfo.columnCount != 1603 && AppController.isStockToHuGuDbCode(formInfo.columnCount)) {
            startTimer(this, appState.hqRefreshTime);
        }
        super.onShow(refresh);
        setBusy(refresh);
    }

    /**
     * All keys are reported as consumed.
     */
    @Override
    public boolean isKeyConsumed(int keyCode) {
        return true;
    }

    /**
     * Returns false only when the point hits no button; config.left 1602 ignores the show and hide
     * buttons.
     */
    public boolean onModeKey(int x, int y) {
        boolean handled = false;
        switch (hitTestIndex(x, y)) {
            case 0:
                if (AppController.config.left == 1602) {
                    break;
                }
                isExpanded = true;
                crosshair = false;
                onTick();
                refresh();
                break;
            case 1:
                if (AppController.config.left != 1602) {
                    isExpanded = false;
                    onTick();
                    refresh();
                }
                break;
            case 2:
                cycleMode();
                break;
            default:
                return handled;
        }
        return true;
    }

    /**
     * Does nothing unless config is enabled. Form 1603 only refreshes the date title, which needs
     * historyDates once dateSelector is set; other forms defer to the base class.
     */
    @Override
    public void onLoad() {
        if (AppController.config.enabled) {
            if (formInfo.columnCount == 1603) {
                if (dateSelector != null) {
                    selectedDate = historyDates[historyIndex];
                    dateSelector.setTrendTitle(selectedDate);
                }
            } else {
                super.onLoad();
            }
        }
    }

    /**
     * Key 4 first dismisses the crosshair, otherwise clears PARAM_STOCKCODE and goes back. Keys 21
     * and 22 step the selection left and right, starting at the newest or the first point when the
     * crosshair was off. Key 23 opens page 1004, and 19, 20, 1100 and 1101 are consumed with no
     * effect.
     */
    public void handleKeyCode(int keyCode) {
        switch (keyCode) {
            case 4:
                if (crosshair) {
                    crosshair = false;
                    break;
                }
                DataUtils.putConfigValue("PARAM_STOCKCODE", "");
                goBack();
                break;
            case 19:
            case 20:
            case 1100:
            case 1101:
                break;
            case 21:
                if (pageSize > 0) {
                    if (crosshair) {
                        if (rowHeight > 0) {
                            rowHeight--;
                        }
                    } else {
                        crosshair = true;
                        rowHeight = pageSize - 1;
                    }
                    cursorX = pointPositions.positions[rowHeight];
                    fillInfoTable();
                }
                break;
            case 22:
                if (pageSize > 0) {
                    if (crosshair) {
                        if (rowHeight < pageSize - 1) {
                            rowHeight++;
                        }
                    } else {
                        crosshair = true;
                        rowHeight = 0;
                    }
                    cursorX = pointPositions.positions[rowHeight];
                    fillInfoTable();
                }
                break;
            case 23:
                openPage(1004, null, false);
                break;
            default:
                break;
        }
    }

    // 五档面板
    public void drawPriceRows(CanvasPainter pen, Bounds rect) {
        // Ten rows of label, value and formatted volume; a separator is drawn below row index 4,
        // splitting five rows from five. The selected tab image sits on the right half, mirroring
        // drawInfoRows, and text size comes from fieldLabels[1].length rather than the row count.
        String[][] rows = {
                {DataUtils.fieldLabels[0][0], appState.accountManager.getBrakeWear(),
                        formatVolume(appState.accountManager.getErsCharge())},
                {DataUtils.fieldLabels[0][1], appState.accountManager.getTyreWearRear(),
                        formatVolume(appState.accountManager.getDrsStatus())},
                {DataUtils.fieldLabels[0][2], appState.accountManager.getTyreWearFront(),
                        formatVolume(appState.accountManager.getGearText())},
                {DataUtils.fieldLabels[0][3], appState.accountManager.getBestSectorDelta(),
                        formatVolume(appState.accountManager.getThrottle())},
                {DataUtils.fieldLabels[0][4], appState.accountManager.getBestLapDelta(),
                        formatVolume(appState.accountManager.getOilPressure())},
                {DataUtils.fieldLabels[0][5], appState.accountManager.getSectorTime1(),
                        formatVolume(appState.accountManager.getFuelConsumption())},
                {DataUtils.fieldLabels[0][6], appState.accountManager.getSectorTime2(),
                        formatVolume(appState.accountManager.getErsMode())},
                {DataUtils.fieldLabels[0][7], appState.accountManager.getSectorTime3(),
                        formatVolume(appState.accountManager.getTyrePressure())},
                {DataUtils.fieldLabels[0][8], appState.accountManager.getLapDelta(),
                        formatVolume(appState.accountManager.getBrakeTemp())},
                {DataUtils.fieldLabels[0][9], appState.accountManager.getLastLapDelta(),
                        formatVolume(appState.accountManager.getEngineTemp())}
        };
        int[] colors = {
                appState.accountManager.getSpeedColorMs(), appState.accountManager.getPitStatusColor(),
                appState.accountManager.getPenaltyColor(), appState.accountManager.getGridMs(),
                appState.accountManager.getFuelMsAlt(), appState.accountManager.getBestSectorMs(),
                appState.accountManager.getLapMsAlt(), appState.accountManager.getIntervalMs(),
                appState.accountManager.getTyreMs(), appState.accountManager.getClockMs()
        };
        if (rows != null && rows[0] != null && rows[1] != null) {
            prepareTextDraw();
            int tabHeight;
            if (sliderCount == 2) {
                tabHeight = getTextHeight() * 2;
            } else {
                tabHeight = 0;
            }
            int left = rect.left;
            int top = rect.top + 3;
            int halfWidth = rect.width() / 2;
            int lineHeight = (rect.height() - 6 - tabHeight) / rows.length;
            int textSize = (rect.height() - 6 - tabHeight) / DataUtils.fieldLabels[1].length;
            if (textSize >= appState.getScaledSizeY()) {
                textSize = appState.getScaledSizeY() - 1;
            }
            if (sliderCount == 2) {
                if (pkSelectedButton == null) {
                    pkSelectedButton = new BitmapHolder(AppController.currentActivity,
                            DataUtils.getDrawableId(getContext(), "tzt_newpkselected"), halfWidth, tabHeight);
                }
                if (pkUnselectedButton == null) {
                    pkUnselectedButton = new BitmapHolder(AppController.currentActivity,
                            DataUtils.getDrawableId(getContext(), "tzt_newpkunselect"), halfWidth, tabHeight);
                }
                pen.drawBitmapAligned(pkSelectedButton, left + halfWidth, top, Paint.Align.LEFT);
                pen.drawBitmapAligned(pkUnselectedButton, left, top, Paint.Align.LEFT);
                pen.setColor(-986896);
                int textY = rect.top + (getTextHeight() + tabHeight) / 2;
                pen.drawTextAligned("\u76d8\u53e3", halfWidth / 2 + left, textY, Paint.Align.CENTER);
                pen.drawTextAligned("\u4e94\u6863", left + halfWidth + halfWidth / 2, textY, Paint.Align.CENTER);
            }
            int right = rect.right - 3;
            int center = (rect.right + rect.left) / 2;
            int textLeft = rect.left + 3;
            int y = tabHeight + (rect.top + 3) + (lineHeight + textSize) / 2;
            pen.setTextSizeReturningOld(textSize);
            for (int i = 0; i < rows.length; i++) {
                pen.setColor(-986896);
                pen.drawTextAligned(rows[i][0], textLeft, y, Paint.Align.LEFT);
                pen.setColor(colors[i]);
                pen.drawTextAligned(rows[i][1], center, y, Paint.Align.CENTER);
                pen.setColor(-986896);
                pen.drawTextAligned(rows[i][2], right, y, Paint.Align.RIGHT);
                if (i == 4) {
                    // 买卖分隔线
                    pen.setColor(DataUtils.colorGray);
                    painter.setAntiAlias(false);
                    pen.drawLine(rect.left, (lineHeight - getTextHeight()) / 2 + y, rect.right,
                            (lineHeight - getTextHeight()) / 2 + y);
                    painter.setAntiAlias(true);
                }
                y += lineHeight;
            }
        }
    }

    /**
     * Runs only when tryOpenPage declines. The first call with an empty requestedCode records
     * titleText and goes through onPause, which resets and calls back here with the code set, so
     * that call sends the request. A title change also routes through onPause.
     */
    @Override
    public void setBusy(boolean refresh) {
        if (!appState.tryOpenPage(formInfo.columnCount, refresh, appState.asViewGroupBase(parentView))) {
            if (AppController.config.enabled) {
                PhoneViewGroup group = (PhoneViewGroup) appState.asViewGroupBase(parentView);
                if (group.contentView instanceof StockPagerView || group.contentView instanceof StockFlowView
                        || group.contentView instanceof TrendView || group.contentView instanceof TechCanvasView
                        || AppController.config.getHelper() != null
                        && AppController.config.getHelper().isHandled(group)) {
                    // Form 1603 locks portrait and other forms unlock orientation, but only when
                    // the group shows a chart view or the helper handles it.
                    if (formInfo.columnCount == 1603) {
                        AppController.lockPortrait();
                    } else {
                        AppController.unlockOrientation();
                    }
                }
            }
            boolean codeChanged;
            if (DataUtils.isNullOrEmpty(requestedCode)) {
                requestedCode = titleText;
                codeChanged = true;
            } else {
                codeChanged = false;
            }
            if (!codeChanged && !DataUtils.isNullOrEmpty(requestedCode) && requestedCode.equals(titleText)) {
                isLoading = true;
                // needRefresh is read back in parseResponse and onFormDetached to tell forced
                // reloads from normal ones.
                NetLinkSession request = new NetLinkSession(20109, 0, this);
                if (request != null) {
                    request.needRefresh = refresh;
                    // onFinish builds the query (buildPacket: StockCode, StartPos ...) and sends it
                    request.onFinish();
                }
            } else {
                requestedCode = titleText;
                onPause();
            }
        }
    }

    /**
     * Stores a first-page reply that was neither cancelled nor forced in a RequestDbStore created
     * with 1003, after setting its status to 0; errors are swallowed.
     */
    @Override
    public void onFormDetached(NetLinkSession request) {
        try {
            if (request.response.getInt("StartPos") == 0 && !request.cancelled && !request.needRefresh) {
                request.status = 0;
                RequestDbStore store = new RequestDbStore(this, 1003);
                if (store != null) {
                    store.save(request, "", "");
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Works out to: no data yet and keyCode is not 4. So key 4 is handled even before data
     * arrives, and touch handlers pass 0 to test for data.
     */
    public boolean isIdle(int keyCode) {
        return trendData == null && (keyCode == 0 || keyCode != 0 && keyCode != 4);
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    /**
     * Clips to the view, uses drawContent for form 1255 and drawAll otherwise, and swallows
     * drawing errors so restore always runs. tapCount cycles from 0 to 5.
     */
    @Override
    public void onDraw(Canvas canvas) {
        painter.setCanvas(canvas);
        paintBackground(true);
        offsetX = 0;
        offsetY = 0;
        Canvas target = painter.getCanvas();
        target.save();
        target.clipRect(0, 0, getWidth(), getHeight());
        try {
            if (formInfo.columnCount == 1255) {
                drawContent(painter);
            } else {
                drawAll(painter);
            }
        } catch (Exception e) {
        }
        target.restore();
        tapCount++;
        if (tapCount > 5) {
            tapCount = 0;
        }
    }

    /**
     * Handled only when super.onTouchEvent accepts. Press (action 0) selects the touched point
     * outside the buttons. Release (1) checks the buttons; after a vertical fling, a mostly
     * vertical move (over three times the horizontal) scroll-navigates, and on form 1603 without
     * crosshair a mostly horizontal one changes date, leftward to the previous date. Move (2)
     * tracks the selection while the crosshair is on.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        if (super.onTouchEvent(event)) {
            switch (event.getAction()) {
                case 0:
                    handleDoubleTap();
                    if (!isIdle(0) && hitTestIndex((int) event.getX(), (int) event.getY()) < 0) {
                        selectAt((int) event.getX(), (int) event.getY(), event);
                        refreshPadState();
                        // With config disabled, each press toggles the crosshair; with it enabled,
                        // the toggle happens on release instead.
                        if (!AppController.config.enabled) {
                            crosshair = !crosshair;
                            refresh();
                        }
                    }
                    break;
                case 1:
                    resetTapState();
                    if (!isIdle(0) && !onModeKey((int) event.getX(), (int) event.getY())) {
                        if (isPaused) {
                            if (Math.abs(deltaY) > Math.abs(deltaX) * 3) {
                                if (formInfo.columnCount != 1255) {
                                    navigateByScroll();
                                }
                            } else if (formInfo.columnCount == 1603 && !crosshair
                                    && Math.abs(deltaX) > Math.abs(deltaY) * 3) {
                                if (deltaX < 0) {
                                    showPrevDate();
                                } else {
                                    showNextDate();
                                }
                            }
                        } else if (!isHorizontalFling() && AppController.config.enabled
                                && (int) event.getX() >= mainRect.left && (int) event.getX() <= mainRect.right) {
                            crosshair = !crosshair;
                            refresh();
                        }
                    }
                    // The fling state and horizontal delta are cleared after every release so the
                    // next gesture starts fresh.
                    isPaused = false;
                    deltaX = 0;
                    break;
                case 2:
                    if (isVerticalFling()) {
                        isPaused = true;
                        if (!AppController.config.enabled) {
                            crosshair = true;
                        }
                    }
                    if (crosshair && isHorizontalFling() && !isIdle(0)) {
                        selectAt((int) event.getX(), (int) event.getY(), event);
                    }
                    break;
                default:
                    break;
            }
            handled = true;
        }
        return handled;
    }

    /**
     * Rebuilds layout and the info table from current data, reloads when checkFeatureAccess
     * allows, then clears isReady.
     */
    @Override
    public void onTick() {
        isLoading = false;
        try {
            refreshData();
            if (AppController.checkFeatureAccess(formInfo.columnCount, currentForm)) {
                onLoad();
            }
        } catch (Exception e) {
            LogUtil.logError("error", LogUtil.getStackTrace(e));
        }
        isReady = false;
    }

    /**
     * Clears state and forces a full request from 0; for every form except 1603 the first page
     * cached by onFormDetached is loaded too.
     */
    @Override
    public void onPause() {
        resetData();
        touchStartX = 0;
        showGrid = true;
        setBusy(false);
        if (formInfo.columnCount != 1603) {
            RequestDbStore store = new RequestDbStore(this, 1003);
            if (store != null) {
                store.load();
            }
        }
    }
}
