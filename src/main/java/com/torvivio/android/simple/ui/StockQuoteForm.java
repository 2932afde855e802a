/*
 * Shows the quote panel for one instrument. It requests the quote, decodes the binary reply into
 * numbers, turns them into cells of label, text and color, and paints those cells in one of two
 * layouts. Requests go out from initTitle through requestQuote, and from setBusy for form type
 * 1002. fillRequest adds the parameters, sendPacket passes a reply with action 43 to
 * parseQuoteData, and onTick formats quoteValues into cellTexts and cellColors. The draw methods
 * read only those cell arrays: drawQuoteTable when AppController.config.enabled is set,
 * drawPriceRows otherwise, and each pass records hit regions for the icon and the sell and buy
 * blocks. stockCode holds the code the data belongs to, and any mismatch with titleText discards
 * the current work and issues a new request instead.
 */
package com.torvivio.android.simple.ui;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint.Align;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.MainApplication;
import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.FormBase;
import com.torvivio.android.simple.base.MarkerLabel;
import com.torvivio.android.simple.tool.BitmapHolder;
import com.torvivio.android.simple.tool.CanvasPainter;
import com.torvivio.android.simple.tool.LogUtil;

public class StockQuoteForm extends FormBase {
    /**
     * Three parallel rows of display text, indexed by entry. Row 0 holds labels taken from
     * DataUtils.columnLabels, row 1 a secondary text (the prices of order-book entries 17 to 36),
     * and row 2 the main value. onTick refills all three rows, and both draw methods return at
     * once while row 0 is null.
     */
    protected String[][] cellTexts = new String[3][];
    /**
     * Colors matching cellTexts cell for cell. onTick sizes rows 0 to 2 to the label count, so
     * every index that is valid for a text is also valid here.
     */
    protected int[][] cellColors = new int[3][];

    /**
     * Numbers decoded by parseQuoteData: 37 slots outside market group A and 31 inside it. In the
     * larger array, slots 28 to 36 are either derived or read after the first 27 values. onTick
     * formats the slots by fixed index.
     */
    protected long[] quoteValues;
    /**
     * Second set of numbers. onTick reads it only for the level-2 rows 27 to 36, and only when
     * showLevel2 is set and the array is non-null.
     */
    protected long[] extraValues;
    protected boolean canScroll;

    /**
     * Decimal count read from the quote packet. It is passed to every DataUtils.formatSignedValue
     * call in onTick.
     */
    protected int decimals;
    protected String marketName;
    /**
     * Column layout switch for both draw methods: above 2, both value columns are drawn.
     * sendPacket sets it to 3 through setFullMode.
     */
    protected int pageMode;

    /**
     * Icon loaded by createToggleImage; drawHeaderRow draws it directly after the price text.
     */
    protected BitmapHolder badgeImage;
    protected int rowsPerPage;
    /**
     * Selects label set 4 in onTick and the shorter scroll height in initFields. parseQuoteData
     * sets it from the reply's Level field, and onTick clears it for item ids 16, 32, 4352 and
     * 4608.
     */
    protected boolean showLevel2 = false;
    /**
     * Extra vertical gap. drawPriceRows adds it once per row, and drawHeaderRow adds it twice to
     * the height of its two-row band.
     */
    public int lineHeight;
    /**
     * Hit regions rebuilt on every draw. onDraw sets all three to null first, so a region exists
     * only if the last pass reached the code that sets it.
     */
    protected Bounds iconBounds;
    protected Bounds sellBounds;
    protected Bounds buyBounds;
    /**
     * Baselines that drawQuoteTable stores at the rows following the "卖一" and "买五" entries.
     */
    private int sellY;
    private int buyY;

    /**
     * Code that the current request and data belong to. It is compared with titleText, and on any
     * mismatch resetStockCodeIfChanged and setBusy adopt titleText and start over.
     */
    public String stockCode;

    /**
     * formType serves both as the FormBase form type and as formInfo.columnCount. That count
     * decides whether the periodic timer starts here and which request setBusy builds.
     */
    public StockQuoteForm(Activity context, View uiTools, int formType, Bounds bounds) {
        super(context, uiTools, bounds, formType, false);
        formInfo.columnCount = formType;
        // The timerTask null check keeps a second timer from being started; onShow and sendPacket
        // use the same guard.
        if (timerTask == null && AppController.isStockToHuGuDbCode(formInfo.columnCount)) {
            startTimer(this, appState.hqRefreshTime);
        }

        // With config disabled, initTitle sets the title and sends the first request right away.
        initTitle();
    }

    /**
     * With a single page, handleKeyCode's paging always lands back on index 0: 0 - 1 wraps to
     * pageCount - 1 = 0, and 0 + 1 reaches pageCount and wraps to 0.
     */
    private void resetPageCount() {
        formInfo.pageCount = 1;
    }

    /**
     * Sets the scroll range from the number of entries. Before any labels exist it falls back to
     * FormBase. Otherwise scrollStart is bounds stretched to the content height, and scrollEnd is
     * bounds itself.
     */
    @Override
    public void initFields() {
        if (cellTexts == null || cellTexts[0] == null) {
            super.initFields();
        } else {
            int totalHeight = 0;
            // Level-2 data packs two entries per row, hence half the count plus two header rows.
            // Example with rowHeight 30: 37 entries give (18 + 2) * 36 = 720 pixels, while 27
            // entries without level 2 give 28 * 36 = 1008.
            if (showLevel2) {
                totalHeight = (cellTexts[0].length / 2 + 2) * (getRowHeight() + 6);
            } else {
                totalHeight = (cellTexts[0].length + 1) * (getRowHeight() + 6);
            }

            // Content shorter than the view is stretched to the view height, so scrollStart is
            // never shorter than bounds.
            if (totalHeight < bounds.getHeight()) {
                totalHeight = bounds.getHeight();
            }

            scrollStart = new Bounds(bounds.left, bounds.top, bounds.right, bounds.top
                    + totalHeight);
            scrollEnd = bounds;
            requestRedraw();
        }
    }

    /**
     * Loads the badge drawn beside the price. It is one of two drawables, chosen by
     * appState.containsCurrentStock(), so calling this again after that state changes swaps the
     * image. onTick calls it after every rebuild of the cells.
     */
    public void createToggleImage() {
        badgeImage = new BitmapHolder(MainApplication.getAppContext(), (appState
                .containsCurrentStock()) ? DataUtils.getDrawableId(getContext(),
                "tzt_padquerydelstock") : DataUtils.getDrawableId(getContext(),
                "tzt_padqueryaddstock"));
    }

    /**
     * Sends the quote request through openLink, using the text built by the parent view's
     * buildTitleText(1). initTitle calls it when config is disabled.
     */
    public void requestQuote() {
        openLink(appState.asViewGroupBase(parentView).buildTitleText(1), "", "");
    }

    /**
     * pageMode 3 turns on both value columns in drawPriceRows and drawQuoteTable. sendPacket calls
     * this for every reply it accepts.
     */
    protected void setFullMode() {
        pageMode = 3;
    }

    /**
     * Returns true when stockCode is null, empty or different from titleText. In that case it
     * first syncs stockCode to titleText and calls onPause, which issues a new request through
     * setBusy for form type 1002. Callers such as sendPacket and parseQuoteData stop their work
     * when it returns true.
     */
    public boolean resetStockCodeIfChanged() {
        if (DataUtils.isNullOrEmpty(stockCode)
                || !stockCode.equals(titleText)) {
            stockCode = titleText;
            onPause();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void handleMessage(MarkerLabel message) {
        // Messages 1100 and 1101 become up and down key presses for paging; every other value goes
        // to FormBase.
        switch (message.colorValue) {
            case 1100:
                handleKeyCode(KeyEvent.KEYCODE_DPAD_UP);
                return;
            case 1101:
                handleKeyCode(KeyEvent.KEYCODE_DPAD_DOWN);
                return;
        }

        super.handleMessage(message);
    }

    /**
     * A null rectangle keeps the current bounds. The stock code is synced, onPause issues a new
     * request, and initFields recomputes the scroll range for the new size.
     */
    @Override
    public void onBoundsChanged(Bounds tRect, String pStkCode) {
        if (tRect != null) {
            bounds = tRect;
        }

        if (DataUtils.isNullOrEmpty(stockCode)
                || !stockCode.equals(titleText)) {
            stockCode = titleText;
        }

        onPause();

        initFields();
    }

    /**
     * Paints the two-block layout used when config is disabled. The left block shows a two-row
     * price header, the change and the summary entries. The right block shows either the
     * order-book entries or the second half of the list, with up to three texts per row. Any
     * exception ends drawing for this pass without being reported.
     */
    public synchronized void drawPriceRows(CanvasPainter canvasPainter) {
        if (cellTexts == null || cellTexts[0] == null) {
            return;
        }

        // Scrolling moves every row up by the scroll offset.
        final int offset = 0 - getScrollOffset();
        int col2 = 0;
        int col4 = 0;
        int col1 = 0;
        int tableBottom = 0;
        int rightEdge = 0;
        int sep = 0;
        // The width is split in fifths. Left-block labels sit at x 3 and their values at
        // cellWidth; right-block labels sit at 2 * cellWidth, row-1 text at 3 * cellWidth, and
        // row-2 text is right-aligned at the far edge. Example: 500 pixels give 100, 200, 300 and
        // 494.
        int cellWidth = getAvailableWidth() / 5;

        try {
            // Outside full mode, row-1 text goes to x -1 and row-2 text ends at 3 * cellWidth.
            if (pageMode > 2) {
                col2 = cellWidth * 2;
                rightEdge = getAvailableWidth() - 6 + 0;
                col1 = 0 + cellWidth * 3;
                tableBottom = 0 + cellWidth;
            } else {
                col2 = cellWidth * 2;
                rightEdge = 0 + cellWidth * 3;
                col1 = -1;
                tableBottom = 0 + cellWidth;
            }

            int col = rowsPerPage * (pageMode - 1) + 2;
            int widIndex = cellTexts.length - 1;
            if (pageMode == 3 && col > widIndex) {
            }

            // Entry count of the label set; it selects between the two layouts below.
            int maxlines = 0;
            if (cellTexts[0] != null) {
                maxlines = cellTexts[0].length;
            }

            prepareTextDraw();
            // Row pitch: the form's row height plus 6 pixels.
            int cellHeight = getRowHeight() + 6;

            // Each pass draws one screen row, and the branches break once the entries run out. sep
            // grows by lineHeight per row, so row i has its baseline at (i + 1) * cellHeight + i *
            // lineHeight below the scrolled top.
            for (int i = 0; i < 100; i++) {
                int y = (i + 1) * cellHeight + offset + sep;

                // More than 18 entries selects the order-book layout. The right block shows
                // entries 17 to 26 on rows 0 to 9, while the left block shows the header, the
                // change and the summary entries.
                if (maxlines > 18) {
                    if (i == 0) {
                        // Rows 0 and 1 on the left are taken by the two-row price header.
                        drawHeaderRow(canvasPainter, y, offset, col2, cellHeight);

                        // Called after drawHeaderRow, which changed the painter's text size and
                        // stroke width, and before the right-block cells are drawn.
                        prepareTextDraw();
                        int headerRowY = i * (cellHeight) + offset + cellHeight;
                        canvasPainter.setColor(cellColors[0][i + 17]);
                        canvasPainter.drawTextAligned(cellTexts[0][i + 17], col2, headerRowY, Align.LEFT);

                        canvasPainter.setColor(cellColors[1][i + 17]);
                        canvasPainter.drawTextAligned(cellTexts[1][i + 17], col1, headerRowY, Align.LEFT);

                        canvasPainter.setColor(cellColors[2][i + 17]);
                        canvasPainter.drawTextAligned(cellTexts[2][i + 17], rightEdge, headerRowY, Align.RIGHT);
                    } else if (i == 1) {
                        canvasPainter.setColor(cellColors[0][i + 17]);

                        canvasPainter.drawTextAligned(cellTexts[0][i + 17], col2, i * cellHeight + offset + cellHeight
                                + sep, Align.LEFT);

                        canvasPainter.setColor(cellColors[1][i + 17]);
                        canvasPainter.drawTextAligned(cellTexts[1][i + 17], col1, i * cellHeight + offset + cellHeight
                                + sep, Align.LEFT);

                        canvasPainter.setColor(cellColors[2][i + 17]);
                        canvasPainter.drawTextAligned(cellTexts[2][i + 17], rightEdge, i * cellHeight + offset + cellHeight
                                + sep, Align.RIGHT);
                    } else if (i == 2) {
                        // Row 2 on the left shows the change ([2][2]) and the percent ([2][3])
                        // below the price header.
                        canvasPainter.setColor(cellColors[2][2]);
                        canvasPainter.drawTextAligned(cellTexts[2][2], 3, i * cellHeight + offset + cellHeight + sep,
                                Align.LEFT);

                        canvasPainter.setColor(cellColors[2][3]);
                        canvasPainter.drawTextAligned(cellTexts[2][3], tableBottom, i * cellHeight + offset + cellHeight
                                + sep, Align.LEFT);

                        canvasPainter.setColor(cellColors[0][i + 17]);
                        canvasPainter.drawTextAligned(cellTexts[0][i + 17], col2, i * cellHeight + offset + cellHeight
                                + sep, Align.LEFT);

                        canvasPainter.setColor(cellColors[1][i + 17]);
                        canvasPainter.drawTextAligned(cellTexts[1][i + 17], col1, i * cellHeight + offset + cellHeight
                                + sep, Align.LEFT);

                        canvasPainter.setColor(cellColors[2][i + 17]);
                        canvasPainter.drawTextAligned(cellTexts[2][i + 17], rightEdge, i * cellHeight + offset
                                + cellHeight + sep, Align.RIGHT);
                    } else if (i < 10) {
                        // Rows 3 to 9 on the left show entries 4 to 10 (entry i + 1).
                        canvasPainter.setColor(cellColors[0][i + 1]);
                        canvasPainter.drawTextAligned(cellTexts[0][i + 1], 3, i * cellHeight + offset + cellHeight + sep,
                                Align.LEFT);

                        canvasPainter.setColor(cellColors[2][i + 1]);
                        canvasPainter.drawTextAligned(cellTexts[2][i + 1], tableBottom, i * cellHeight + offset
                                + cellHeight + sep, Align.LEFT);

                        canvasPainter.setColor(cellColors[0][i + 17]);
                        canvasPainter.drawTextAligned(cellTexts[0][i + 17], col2, i * cellHeight + offset + cellHeight
                                + sep, Align.LEFT);

                        canvasPainter.setColor(cellColors[1][i + 17]);
                        canvasPainter.drawTextAligned(cellTexts[1][i + 17], col1, i * cellHeight + offset + cellHeight
                                + sep, Align.LEFT);

                        canvasPainter.setColor(cellColors[2][i + 17]);
                        canvasPainter.drawTextAligned(cellTexts[2][i + 17], rightEdge, i * cellHeight + offset
                                + cellHeight + sep, Align.RIGHT);

                        // After right-block row 4, a line is drawn and the area above it becomes
                        // sellBounds. Rows 5 to 9 become buyBounds, which starts at
                        // sellBounds.bottom and therefore relies on row 4 having been handled
                        // first.
                        if (i == 4) {
                            canvasPainter.setColor(0xFF2B2B2B);
                            canvasPainter.drawLine(col2, i * cellHeight + offset + cellHeight + 6 + sep,
                                    rightEdge, i * cellHeight + offset + cellHeight + 6 + sep);
                            sellBounds = new Bounds(col2, 0 - getScrollOffset(), getAvailableWidth(),
                                    i * cellHeight + offset + cellHeight);
                        } else if (i == 9) {
                            buyBounds = new Bounds(col2, sellBounds.bottom, getAvailableWidth(),
                                    i * cellHeight + offset + cellHeight);
                        }
                    } else if (i < 17) {
                        // From row 10, the left block takes entry 3i - 21 and the right block
                        // entry 3i - 20, so row 11 shows entries 12 and 13. Drawing stops when the
                        // left entry reaches the last ten entries, which fill the right block's
                        // rows 0 to 9.
                        if ((i - 10) * 2 + i - 1 >= cellTexts[0].length - 10)
                            break;
                        canvasPainter.setColor(cellColors[0][(i - 10) * 2 + i - 1]);
                        canvasPainter.drawTextAligned(cellTexts[0][(i - 10) * 2 + i - 1], 3, i * cellHeight + offset
                                + cellHeight + sep, Align.LEFT);

                        canvasPainter.setColor(cellColors[2][(i - 10) * 2 + i - 1]);
                        canvasPainter.drawTextAligned(cellTexts[2][(i - 10) * 2 + i - 1], tableBottom, i * cellHeight
                                + offset + cellHeight + sep, Align.LEFT);

                        // When the right entry would fall into the last ten, the code row ([0][0]
                        // as label, titleText from [2][0]) is drawn in its place and the loop
                        // ends.
                        if ((i - 10) * 2 + i >= cellTexts[0].length - 10) {
                            canvasPainter.setColor(cellColors[0][0]);
                            canvasPainter.drawTextAligned(cellTexts[0][0], col2, i * cellHeight + offset + cellHeight
                                    + sep, Align.LEFT);

                            canvasPainter.setColor(cellColors[2][0]);
                            canvasPainter.drawTextAligned(cellTexts[2][0], rightEdge, i * cellHeight + offset
                                    + cellHeight + sep, Align.RIGHT);
                            break;
                        }

                        canvasPainter.setColor(cellColors[0][(i - 10) * 2 + i]);
                        canvasPainter.drawTextAligned(cellTexts[0][(i - 10) * 2 + i], col2, i * cellHeight + offset
                                + cellHeight + sep, Align.LEFT);

                        if (cellTexts[1][(i - 10) * 2 + i] != null) {
                            canvasPainter.setColor(cellColors[1][(i - 10) * 2 + i]);
                            canvasPainter.drawTextAligned(cellTexts[1][(i - 10) * 2 + i], col1, i * cellHeight + offset
                                    + cellHeight + sep, Align.LEFT);
                        }

                        canvasPainter.setColor(cellColors[2][(i - 10) * 2 + i]);
                        canvasPainter.drawTextAligned(cellTexts[2][(i - 10) * 2 + i], rightEdge, i * cellHeight + offset
                                + cellHeight + sep, Align.RIGHT);
                    }
                } else {
                    // With 18 or fewer entries the list is split into halves, and tc0 is the first
                    // entry of the right block: 1 + ceil((n - 1) / 2). Example: 17 entries give 9,
                    // and 18 give 10.
                    int tc0 = (cellTexts[0].length - 1) / 2 + 1
                            + ((cellTexts[0].length - 1) % 2 > 0 ? 1 : 0);
                    // Rows 0 and 1 again hold the price header on the left, with entries tc0 and
                    // tc0 + 1 on the right.
                    if (i == 0) {
                        drawHeaderRow(canvasPainter, y, offset, col2, cellHeight);

                        prepareTextDraw();
                        canvasPainter.setColor(cellColors[0][tc0]);
                        canvasPainter.drawTextAligned(cellTexts[0][tc0], col2, 0 + cellHeight + offset, Align.LEFT);

                        if (cellTexts[1][tc0] != null) {
                            canvasPainter.setColor(cellColors[1][tc0]);
                            canvasPainter.drawTextAligned(cellTexts[1][tc0], col1, 0 + cellHeight + offset,
                                    Align.LEFT);
                        }

                        canvasPainter.setColor(cellColors[2][tc0]);
                        canvasPainter.drawTextAligned(cellTexts[2][tc0], rightEdge, 0 + cellHeight + offset,
                                Align.RIGHT);
                    } else if (i == 1) {
                        canvasPainter.setColor(cellColors[0][i + tc0]);
                        canvasPainter.drawTextAligned(cellTexts[0][i + tc0], col2, i * cellHeight + offset + cellHeight
                                + sep, Align.LEFT);

                        if (cellTexts[1][i + tc0] != null) {
                            canvasPainter.setColor(cellColors[1][i + tc0]);
                            canvasPainter.drawTextAligned(cellTexts[1][i + tc0], col1, i * cellHeight + offset
                                    + cellHeight + sep, Align.LEFT);
                        }

                        canvasPainter.setColor(cellColors[2][i + tc0]);
                        canvasPainter.drawTextAligned(cellTexts[2][i + tc0], rightEdge, i * cellHeight + offset
                                + cellHeight + sep, Align.RIGHT);
                    } else if (i == 2) {
                        canvasPainter.setColor(cellColors[2][2]);
                        canvasPainter.drawTextAligned(cellTexts[2][2], 3, i * cellHeight + offset + cellHeight + sep,
                                Align.LEFT);

                        canvasPainter.setColor(cellColors[2][3]);
                        canvasPainter.drawTextAligned(cellTexts[2][3], tableBottom, i * cellHeight + offset
                                + cellHeight + sep, Align.LEFT);

                        canvasPainter.setColor(cellColors[0][i + tc0]);
                        canvasPainter.drawTextAligned(cellTexts[0][i + tc0], col2, i * cellHeight + offset + cellHeight
                                + sep, Align.LEFT);

                        if (cellTexts[1][i + tc0] != null) {
                            canvasPainter.setColor(cellColors[1][i + tc0]);
                            canvasPainter.drawTextAligned(cellTexts[1][i + tc0], col1, i * cellHeight + offset
                                    + cellHeight + sep, Align.LEFT);
                        }

                        canvasPainter.setColor(cellColors[2][i + tc0]);
                        canvasPainter.drawTextAligned(cellTexts[2][i + tc0], rightEdge, i * cellHeight + offset
                                + cellHeight + sep, Align.RIGHT);
                    } else if (i + 1 < tc0) {
                        if (i + 1 >= cellTexts[0].length)
                            break;
                        canvasPainter.setColor(cellColors[0][i + 1]);
                        canvasPainter.drawTextAligned(cellTexts[0][i + 1], 3, i * cellHeight + offset + cellHeight + sep,
                                Align.LEFT);

                        canvasPainter.setColor(cellColors[2][i + 1]);
                        canvasPainter.drawTextAligned(cellTexts[2][1 + i], tableBottom, i * cellHeight + offset
                                + cellHeight + sep, Align.LEFT);

                        // Once the right half runs out, the code row takes the right slot and
                        // drawing ends.
                        if (i + tc0 >= cellTexts[0].length) {
                            canvasPainter.setColor(cellColors[0][0]);
                            canvasPainter.drawTextAligned(cellTexts[0][0], col2, i * cellHeight + offset + cellHeight
                                    + sep, Align.LEFT);

                            canvasPainter.setColor(cellColors[2][0]);
                            canvasPainter.drawTextAligned(cellTexts[2][0], rightEdge, i * cellHeight + offset
                                    + cellHeight + sep, Align.RIGHT);
                            break;
                        }

                        canvasPainter.setColor(cellColors[0][i + tc0]);
                        canvasPainter.drawTextAligned(cellTexts[0][i + tc0], col2, i * cellHeight + offset + cellHeight
                                + sep, Align.LEFT);

                        if (cellTexts[1][i + tc0] != null) {
                            canvasPainter.setColor(cellColors[1][i + tc0]);
                            canvasPainter.drawTextAligned(cellTexts[1][i + tc0], col1, i * cellHeight + offset
                                    + cellHeight + sep, Align.LEFT);
                        }

                        canvasPainter.setColor(cellColors[2][i + tc0]);
                        canvasPainter.drawTextAligned(cellTexts[2][i + tc0], rightEdge, i * cellHeight + offset
                                + cellHeight + sep, Align.RIGHT);
                    }
                }
                // Gap carried into the next row's y.
                sep += lineHeight;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onAction(int keyCode) {
        handleKeyCode(keyCode);

        // isLoading is set by setBusy and cleared in onTick, so refresh is skipped between a
        // setBusy call and the next onTick.
        if (!isLoading) {
            refresh();
        }

        return true;
    }

    @Override
    public byte[] buildPacket(NetLinkSession openLink) {
        return fillRequest(openLink);
    }

    /**
     * Draws a large title with two small values stacked to its right, shrinking the font until the
     * whole line fits. drawQuoteTable uses it for the price with its change and percent. It
     * returns the per-row share of the height left below the block, together with the block
     * height.
     */
    public synchronized int[] drawTextBlock(CanvasPainter canvasPainter, String target, String value00, String value01, int color, int x0,
                                            int tableLeft, int columns) {
        prepareTextDraw();
        int blockHeight = appState.getScaledSizeY() + getTextHeight() + 3;
        int textsize = blockHeight;

        int tx0 = 0;

        // shrink the text until the title and the two side values fit the width
        while (true) {
            textsize--;
            canvasPainter.setTextSizeReturningOld(textsize);
            tx0 = (int) measureTextWithSize(target, textsize);
            // Each pass measures the title at textsize and the two side values at textsize / 2 -
            // 3. It stops once the title plus the wider value fit in the available width less 9
            // pixels.
            canvasPainter.setTextSizeReturningOld(textsize / 2 - 3);
            if ((int) (tx0 + Math.max(measureTextWithSize(value00, textsize / 2 - 3), measureTextWithSize(value01, textsize / 2 - 3))) <= getAvailableWidth() - (3 + 6))
                break;
        }

        canvasPainter.setTextSizeReturningOld(textsize);
        canvasPainter.setColor(color);

        // The title is drawn vertically centred in the block.
        int top = (blockHeight - getTextHeight()) / 2;
        canvasPainter.drawText(target, x0, top);

        tx0 = (int) measureTextWithSize(target, textsize);
        // The side values start at x0 + 3 plus the larger of the title width and half the view
        // width.
        if (tx0 > getWidth() / 2) {
        } else {
            tx0 = getWidth() / 2;
        }

        top = x0 + 3 + tx0;

        canvasPainter.setTextSizeReturningOld(textsize / 2 - 3);
        // The two value lines are centred vertically, with the gap above the first line equal to
        // the gap between them. Example: a 100-pixel block and 30-pixel text give tx0 = 20,
        // placing the lines at 20 and 70.
        tx0 = (blockHeight - getTextHeight() * 2) / 2;

        canvasPainter.drawText(value00, top, tx0);
        canvasPainter.drawText(value01, top, tx0 + (getTextHeight() + tx0));
        prepareTextDraw();

        // The first value divides the height left below the block by columns; drawQuoteTable
        // passes its row count there. The second value is the block height, which becomes the
        // caller's starting y.
        return new int[]{(getBoundsHeight() - blockHeight - getTextHeight()) / columns, blockHeight};
    }

    /**
     * Handles a reply. If the stock code changed since the request, the reply is dropped because a
     * new request has already been issued. Otherwise action 43 is decoded, full column mode is
     * set, and showForm displays the form.
     */
    @Override
    public synchronized void sendPacket(NetLinkSession openLink) {
        if (resetStockCodeIfChanged()) {
            return;
        }

        switch (openLink.action) {
            case 43:
                parseResponse(openLink);
                break;
        }

        setFullMode();

        showForm(openLink);

        // Here the timer starts only when config is enabled; the constructor and onShow start it
        // without that check.
        if (timerTask == null && AppController.config.enabled
                && AppController.isStockToHuGuDbCode(formInfo.columnCount)) {
            startTimer(this, appState.hqRefreshTime);
        }
    }

    /**
     * Paints the single-column table used when config is enabled. A top block shows the price, and
     * the entries follow in the order of indexes. Each row has a left label and up to two
     * right-aligned texts from rows col and row1, and the rows after "卖一" and "买五" close the sell
     * and buy hit regions.
     */
    public synchronized void drawQuoteTable(CanvasPainter canvasPainter) {
        if (cellTexts == null || cellTexts[0] == null) {
            return;
        }

        final int offset = 0 - getScrollOffset();

        if (AppController.config.enabled) {
            drawPanelBackground(canvasPainter, 3, 0);
        }

        // Right edge of the last column. col1 is the edge of column col: the middle plus the width
        // of "卖" in full mode, otherwise the same edge as column row1.
        int col2 = getAvailableWidth() - 3;

        int col1;
        if (pageMode > 2) {
            int offx0 = (int) textWidth("卖");
            col1 = (getAvailableWidth() / 2) + offx0;
        } else {
            col1 = col2;
        }

        // Rows of cellTexts shown as the middle and right columns. With pageMode 3 and rowsPerPage
        // 0 these are 1 and 2. A larger rowsPerPage pushes row1 past the last row (2), and the
        // clamp below brings the pair back to 1 and 2.
        int col = rowsPerPage * (pageMode - 1) + 1;
        int row1 = rowsPerPage * (pageMode - 1) + 2;

        int widIndex = cellTexts.length - 1;
        if (pageMode == 3 && row1 > widIndex) {
            col = widIndex - 1;
            row1 = widIndex;
        }

        int y = 0;
        int cellHeight = getRowHeight() + 6;
        // Display order by entry index: entries 17 to 26 first, then entry 0 (the code row), then
        // 4 to 16. Entries 1 to 3 appear in the top block instead.
        int[] indexes = new int[]{17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 0, 4, 5,
                6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16};

        // At most 24 rows, or fewer when the label set is shorter.
        int maxlines = 0;
        if (cellTexts[0] != null) {
            if (indexes.length > cellTexts[0].length) {
                maxlines = cellTexts[0].length;
            } else {
                maxlines = indexes.length;
            }
        }

        // Top block: the price ([row1][1]) in a large font, with the change and percent beside it.
        // Its returned height becomes the y of the separator and the start of the rows.
        int[] coords = drawTextBlock(canvasPainter, cellTexts[row1][1], cellTexts[row1][2],
                cellTexts[row1][3], cellColors[row1][1], 6, 9, maxlines);
        int rowStep = getRowHeight() + 6;
        y = coords[1];

        canvasPainter.setColor(0xFF2B2B2B);
        canvasPainter.drawLine(6, y + 6, col2, y + 6);

        for (int i = 0; i < maxlines; i++) {
            try {
                int index = -1;
                // Up to 17 entries: the first ten slots of indexes are skipped, so the rows start
                // at entry 0. Exactly 18: the first row shows entry 17, then slots 11 onward
                // follow. More than 18: every slot is used in order.
                if (maxlines <= 17) {
                    index = i + 10;
                } else if (maxlines <= 18) {
                    if (i > 0) {
                        index = i + 10;
                    } else {
                        index = i;
                    }
                } else {
                    index = i;
                }

                if (index < indexes.length) {
                    // Slots whose entry lies beyond the label set are skipped without advancing y.
                    if (indexes[index] < cellTexts[0].length) {
                        y += rowStep;

                        if (cellTexts[0][indexes[index]] != null) {
                            canvasPainter.setColor(cellColors[0][indexes[index]]);

                            canvasPainter.drawTextAligned(cellTexts[0][indexes[index]], 6, y, Align.LEFT);
                        }

                        if (pageMode > 1) {
                            if (cellTexts.length > 1 && cellTexts[col][indexes[index]] != null) {
                                canvasPainter.setColor(cellColors[col][indexes[index]]);
                                canvasPainter.drawTextAligned(cellTexts[col][indexes[index]], col1, y,
                                        Align.RIGHT);
                            }

                            if (pageMode > 2) {
                                if (cellTexts.length > 1
                                        && cellTexts[row1][indexes[index]] != null) {
                                    canvasPainter.setColor(cellColors[row1][indexes[index]]);
                                    canvasPainter.drawTextAligned(cellTexts[row1][indexes[index]], col2, y,
                                            Align.RIGHT);
                                }
                            }
                        }

                        // The separator and the hit regions look at the previous slot's entry, so
                        // the line is drawn just below the previous row's baseline (y - rowStep +
                        // 6).
                        index -= 1;
                        if (maxlines > 17) {
                            if (index < 0) {
                                index = 0;
                            }
                            // Only the entries labelled "卖一" and "買五" end a block. sellBounds runs
                            // from the scrolled top down to that point, and buyBounds continues
                            // from sellBounds.bottom, so a "买五" match before any "卖一" match throws
                            // and the catch below ends the loop.
                            if (cellTexts[0][indexes[index]] == "卖一" || cellTexts[0][indexes[index]] == "买五") {
                                canvasPainter.setColor(0xFF2B2B2B);
                                canvasPainter.drawLine(6, y - rowStep + 6, col2, y - rowStep
                                        + 6);

                                if (cellTexts[0][indexes[index]] == "卖一") {
                                    sellBounds = new Bounds(0, 0 - getScrollOffset(), getAvailableWidth(),
                                            y - cellHeight + 3);
                                } else if (cellTexts[0][indexes[index]] == "买五") {
                                    buyBounds = new Bounds(0, sellBounds.bottom, getAvailableWidth(),
                                            y - cellHeight + 3);
                                }
                                if (cellTexts[0][indexes[index]] == "卖一") {
                                    sellY = y;
                                }
                                if (cellTexts[0][indexes[index]] == "买五") {
                                    buyY = y;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure stops drawing the remaining rows for this pass.
                break;
            }
        }

    }

    /**
     * Draws the price ([2][1]) and the badge icon centred together in a band two rows tall, inside
     * the space left of x. It shrinks the font until both fit and records iconBounds. The font
     * size and stroke are set on painter, while the width is measured through canvasPainter.paint.
     */
    public void drawHeaderRow(CanvasPainter canvasPainter, int y, int offset, int x, int cellHeight) {
        int value = 32;
        // The font starts at size 32, and value is one lower afterwards, so the shrink loop
        // continues from 31.
        painter.setTextSizeReturningOld(value--);

        painter.swapStrokeWidth(2f);

        // Baseline that centres one text line in a band two rows tall. Example: cellHeight 36,
        // lineHeight 4 and a text height of 30 give an 80-pixel band and a baseline at offset + 80
        // - 25 = offset + 55.
        int bottom = offset + ((cellHeight + lineHeight) * 2)
                - (((cellHeight + lineHeight) * 2) - getTextHeight()) / 2;

        canvasPainter.setColor(cellColors[2][1]);

        int width = (int) canvasPainter.paint.measureText(cellTexts[2][1]);

        // Shrinks one size step at a time until the price plus the 30-pixel icon is narrower than
        // x, the start of the right block.
        if (width + 30 > x) {
            while (true) {
                painter.setTextSizeReturningOld(value--);
                width = (int) canvasPainter.paint.measureText(cellTexts[2][1]);
                if (width + 30 < x)
                    break;
            }
        }

        // Price and icon are centred together in [0, x]. With x 400 and width 200, the price
        // starts at 85 and the icon at 285, right after it.
        canvasPainter.drawTextAligned(cellTexts[2][1], (x - width - 30) / 2, bottom, Align.LEFT);

        if (badgeImage != null) {
            int top = offset
                    + (((cellHeight + lineHeight) * 2) - getTextHeight()) / 2;
            canvasPainter.drawBitmap(badgeImage, (x + width - 30) / 2, top, 0);
            // The icon hit area is 30 pixels wide and two rows tall.
            iconBounds = new Bounds((x + width - 30) / 2, offset, (x + width - 30) / 2 + 30, offset
                    + ((cellHeight + lineHeight) * 2));
        }
    }

    /**
     * Starts the timer if needed, lets FormBase show the form, then issues a request through
     * setBusy with tag as the cancelled flag.
     */
    @Override
    public void onShow(boolean tag) {
        if (timerTask == null && AppController.isStockToHuGuDbCode(formInfo.columnCount)) {
            startTimer(this, appState.hqRefreshTime);
        }

        super.onShow(tag);

        setBusy(tag);
    }

    @Override
    public boolean isKeyConsumed(int b) {
        return true;
    }

    /**
     * With config disabled, each call sets the title and sends a new request; with config enabled,
     * nothing is sent here.
     */
    @Override
    public void initTitle() {
        if (!AppController.config.enabled) {
            formInfo.title = "最新报价";
            requestQuote();
        }
    }

    /**
     * Pages up and down with wrap-around. Example: with pageCount 3 and pageIndex 0, up gives 2,
     * and down from 2 gives 0. Codes 1100 and 1101 act like the arrow keys so that handleMessage
     * can reuse this method.
     */
    public void handleKeyCode(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case 1100:
                formInfo.pageIndex--;
                if (formInfo.pageIndex < 0) {
                    formInfo.pageIndex = formInfo.pageCount - 1;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case 1101:
                formInfo.pageIndex++;
                if (formInfo.pageIndex >= formInfo.pageCount) {
                    formInfo.pageIndex = 0;
                }
                break;
            case KeyEvent.KEYCODE_BACK:
                goBack();
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                // The centre key opens page 1600.
                openPage(1600, null, false);
                break;
            default:
                break;
        }
    }

    /**
     * After a failed request with action 43, 20119, 20115 or 20130 and config disabled, this asks
     * appState to repaint page 1600 while appState.isOrdering is set. FormBase then handles the
     * error.
     */
    @Override
    public void refreshAfterError(NetLinkSession openLink) {
        if (!AppController.config.enabled
                && (openLink.action == 43
                || openLink.action == 20119
                || openLink.action == 20115 || openLink.action == 20130)) {
            if (appState.isOrdering) {
                appState.repaintTopHq(1600);
            }
        }

        super.refreshAfterError(openLink);
    }

    /**
     * Marks the form as loading. For form type 1002 it builds a request with action 43 and
     * finishes it, using tag as the cancelled flag. If stockCode is out of step with titleText, it
     * only syncs it and re-enters through onPause; the second pass finds the two equal and sends
     * the request with cancelled false.
     */
    @Override
    public void setBusy(boolean tag) {
        isLoading = true;

        if (stockCode == null ? titleText != null : !stockCode.equals(titleText)) {
            stockCode = titleText;
            onPause();
            return;
        }

        NetLinkSession openLink = null;
        // Only form type 1002 gets a request here; other types only set isLoading.
        switch (formInfo.columnCount) {
            case 1002:
                openLink = new NetLinkSession(43, 0, this);
                break;
        }

        if (openLink != null) {
            openLink.cancelled = tag;
            openLink.onFinish();
        }

    }

    /**
     * Sets the request parameters on openLink, returning null in every case. The parameters are
     * set only while titleText is non-empty. A failure while setting them is logged and does not
     * propagate.
     */
    protected byte[] fillRequest(NetLinkSession openLink) {
        // This local shadows the field. It only decides whether parameters are set, while
        // StockCode below takes this.stockCode.
        String stockCode = titleText;

        if (!DataUtils.isNullOrEmpty(stockCode)) {
            try {
                openLink.refresh();

                openLink.setParam("StockCode", this.stockCode);
                openLink.setParam("Level", "");
                openLink.setParam("AccountIndex", appState.getAccountIndex());
                // NewMarketNo sends back itemId, which parseQuoteData set from the previous reply.
                openLink.setParam("NewMarketNo", Integer.toString(itemId));
            } catch (Exception e) {
                LogUtil.logError("error", LogUtil.getStackTrace(e));
            }
        }

        return null;
    }

    protected boolean parseResponse(NetLinkSession openLink) {
        return parseQuoteData(openLink);
    }

    /**
     * Decodes BinData. The text between the first and second '|' becomes subtitleText, and the
     * Base64 text between the second and third '|' is the binary quote. It returns false only when
     * the decoded code differs from stockCode. On a missing BinData or any exception it returns
     * true, and an exception is logged while fields set before it keep their new values.
     */
    protected boolean parseQuoteData(NetLinkSession openLink) {
        try {
            byte[] bytes = openLink.response.getBytes("BinData");
            int count = (bytes == null ? -1 : bytes.length);
            if (count < 0) {
                return true;
            }

            int pos0 = 0;

            // Skips past the first separator.
            pos0 = NetLinkSession.indexOfPipe(bytes, pos0) + 1;

            int end = NetLinkSession.indexOfPipe(bytes, pos0);
            subtitleText = (new String(bytes, pos0, end - pos0)).trim();

            int pos1 = end + 1;

            pos0 = NetLinkSession.indexOfPipe(bytes, pos1);
            // From here bytes is the decoded binary record, and all indexes below are offsets into
            // it.
            bytes = Base64.decode(bytes, pos1, pos0 - pos1, Base64.DEFAULT);

            pos1 = pos0 + 1;

            // Byte 0 is the market id and bytes 1 to 6 the stock code; an empty code leaves
            // titleText unchanged.
            byte marketId = bytes[0];

            String stockCode = openLink.readString(bytes, 1, 6, false);
            if (!DataUtils.isNullOrEmpty(stockCode)) {
                titleText = stockCode;
            }

            // A reply for a different code than the one requested is discarded here.
            if (resetStockCodeIfChanged()) {
               return false;
            }

            long value0;

            int textIndex = 7;

            // Outside group A, the record holds 27 four-byte values from offset 7. Value 6 is read
            // with readDecodedLong and the rest with decodeNibbles.
            if (!appState.isCodeGroupA(marketId)) {
                quoteValues = new long[37];
                for (int i = 0; i < 27; i++) {
                    if (i == 6) {
                        value0 = openLink.readDecodedLong(bytes, textIndex);
                    } else {
                        value0 = openLink.decodeNibbles(bytes, textIndex, 4);
                    }

                    quoteValues[i] = value0;

                    textIndex += 4;
                }

                // four bytes are skipped before the next value
                textIndex += 4;

                // Offsets: the 27 values span 7 to 114 and bytes 115 to 118 are skipped, so slot
                // 27 is at 119, the decimal byte at 123, the two-byte market name at 124, and
                // slots 34 to 36 at 126, 130 and 134.
                value0 = openLink.decodeNibbles(bytes, textIndex, 4);
                quoteValues[27] = value0;
                textIndex += 4;

                value0 = bytes[textIndex];
                decimals = (int) value0;
                textIndex += 1;

                marketName = openLink.readString(bytes, textIndex, 2, false);
                textIndex += 2;

                value0 = openLink.decodeNibbles(bytes, textIndex, 4);
                quoteValues[34] = value0;
                textIndex += 4;

                value0 = openLink.decodeNibbles(bytes, textIndex, 4);
                quoteValues[35] = value0;
                textIndex += 4;

                value0 = openLink.decodeNibbles(bytes, textIndex, 4);
                quoteValues[36] = value0;
                textIndex += 4;

                // Integer steps: [6]=500000 and [5]=10000 give 500000 / 100 * 10 = 50000. For a
                // [5] from 1 to 99 the divisor is 0, so the slot is left as it is.
                if (quoteValues[5] / 100 != 0) {
                    quoteValues[28] = quoteValues[6]
                            / (quoteValues[5] / 100) * 10;
                }

                // Slot 29 is the change from slot 0 to slot 4, and it stays 0 while either slot is
                // 0.
                if (quoteValues[4] != 0 && quoteValues[0] != 0) {
                    quoteValues[29] = quoteValues[4]
                            - quoteValues[0];
                } else {
                    quoteValues[29] = 0;
                }

                if (quoteValues[1] != 0) {
                    // 涨跌幅
                    StringBuilder sb = new StringBuilder();
                    // Change ratio in thousandths of a percent, then rounded to hundredths.
                    // Example: slot 4 at 1007 and slot 0 at 1003 give 4 * 100000 / 1003 = 398,
                    // which rounds up to 40, meaning 0.40 percent.
                    sb.append("").append(
                            (quoteValues[4] - quoteValues[0]) * 1000
                                    * 100L
                                    / quoteValues[0]);
                    long rate = DataUtils.parseIntSafe(sb.toString());
                    long rounded = rate / 10;
                    int mod = (int) (rate % 10);
                    if (mod >= 5) {
                        rounded = rounded + 1;
                    }
                    quoteValues[30] = rounded;
                }

                // Slot sums used as the buy and sell totals for slots 31 and 32.
                long aMarketBuy = quoteValues[8] + quoteValues[10]
                        + quoteValues[12] + quoteValues[20] + quoteValues[22];
                long aMarketSell = quoteValues[14] + quoteValues[16]
                        + quoteValues[18] + quoteValues[24] + quoteValues[26];
                // Slot 31 is (buy - sell) / (buy + sell) in hundredths of a percent. The branch
                // for differences above 10000 multiplies by 100 and divides the total by 100
                // first, which gives the same scale. Example: 30000 and 10000 give 100 * 20000 /
                // 400 = 5000, and 3000 and 1000 give 10000 * 2000 / 4000 = 5000.
                if (aMarketBuy + aMarketSell != 0) {
                    long value = Math.abs(aMarketBuy - aMarketSell);
                    if (value > 10000L) {
                        quoteValues[31] = 100
                                * (aMarketBuy - aMarketSell)
                                / ((aMarketBuy + aMarketSell) / 100);
                    } else {
                        quoteValues[31] = 1000
                                * (aMarketBuy - aMarketSell)
                                * 10
                                / (aMarketBuy + aMarketSell);
                    }
                }

                quoteValues[32] = aMarketBuy
                        - aMarketSell;

                // Slot 33 is slot 2 minus slot 3, relative to slot 0, in hundredths of a percent:
                // a difference of 20 over 1000 gives 200.
                if (quoteValues[1] != 0) {
                    quoteValues[33] = 1000
                            * (quoteValues[2] - quoteValues[3])
                            * 10
                            / quoteValues[0];
                }

            } else {
                // Group A record: six four-byte values from offset 7 (7 to 30); a readDecodedLong
                // at 31, stored times 10; two-byte values at 35 and 37, then two skipped bytes;
                // four-byte values at 41 and 45, then 16 skipped bytes; a two-byte value at 65;
                // and, after 56 more skipped bytes, the decimal byte at 123 and the market name at
                // 124.
                quoteValues = new long[31];
                for (int i = 0; i < 6; i++) {
                    quoteValues[i] = openLink.decodeNibbles(bytes, textIndex, 4);
                    textIndex += 4;
                }

                value0 = openLink.readDecodedLong(bytes, textIndex);
                quoteValues[6] = 10 * value0;
                textIndex += 4;

                value0 = openLink.decodeNibbles(bytes, textIndex, 2);
                quoteValues[7] = value0;
                textIndex += 2;

                value0 = openLink.decodeNibbles(bytes, textIndex, 2);
                quoteValues[8] = value0;
                textIndex += 2 + 2;

                value0 = openLink.decodeNibbles(bytes, textIndex, 4);
                quoteValues[9] = value0;
                textIndex += 4;

                value0 = openLink.decodeNibbles(bytes, textIndex, 4);
                quoteValues[10] = value0;
                textIndex += 4 + 16;

                value0 = openLink.decodeNibbles(bytes, textIndex, 2);
                textIndex += 2 + 56;
                decimals = (int) bytes[textIndex];
                marketName = openLink.readString(bytes, textIndex + 1, 2, false);

                // Slot 13 is the share of slot 9 over slot 10 in hundredths of a percent: 600 and
                // 400 give 10000 * 200 / 1000 = 2000. Slot 14 is their plain difference.
                if (quoteValues[9] + quoteValues[10] != 0) {
                    quoteValues[13] = 1000
                            * (quoteValues[9] - quoteValues[10]) * 10
                            / (quoteValues[9] + quoteValues[10]);
                }

                quoteValues[14] = quoteValues[9] - quoteValues[10];

                // Slot 15 is the two-byte value from offset 65 less slots 7 and 8; onTick shows
                // "--" when it is negative.
                quoteValues[15] = value0
                        - quoteValues[7]
                        - quoteValues[8];

                quoteValues[29] = quoteValues[4]
                        - quoteValues[0];
                if (quoteValues[1] != 0) {
                    // Slot 30 here uses the same hundredths-of-a-percent scale as above, but
                    // truncated rather than rounded.
                    quoteValues[30] = 1000
                            * (quoteValues[4] - quoteValues[0]) * 10
                            / quoteValues[0];
                }
            }

            // Group A never uses level 2. Otherwise Level is read only when config.levelMode is at
            // least 1, and when it is not, showLevel2 keeps its previous value.
            if (appState.isCodeGroupA(marketId)) {
                showLevel2 = false;
            } else if (AppController.config.levelMode >= 1) {
                String level = openLink.response.getString("Level");

                showLevel2 = (level != null && level.equals("2"));
            }

            // A positive NewMarketNo in the reply takes precedence over the market id byte.
            int marketCode = openLink.response.getInt("NewMarketNo");
            if (marketCode > 0) {
                itemId = marketCode;
            } else {
                itemId = marketId;
            }
        } catch (Exception e) {
            LogUtil.logError("error", LogUtil.getStackTrace(e));
        }
        return true;
    }

    /**
     * Binds the painter to the canvas, paints the background, then draws one of the two layouts.
     * Any exception ends the pass silently.
     */
    @Override
    public void onDraw(Canvas canvas) {
        painter.setCanvas(canvas);
        enableDrawing();
        paintBackground(true);

        try {
            // Hit regions are cleared before each pass, so only the regions drawn in this pass
            // remain set.
            iconBounds = null;
            sellBounds = null;
            buyBounds = null;

            // config.enabled chooses the single-column table; otherwise the two-block price layout
            // is drawn.
            if (AppController.config.enabled) {
                drawQuoteTable(painter);
            } else {
                drawPriceRows(painter);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Acts only on touches that FormBase handled. A vertical fling during a move sets isPaused,
     * and lifting the finger clears deltaX, deltaY and the pause.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (super.onTouchEvent(event)) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    if (isVerticalFling())
                        isPaused = true;
                    break;
                case MotionEvent.ACTION_UP:
                    deltaX = deltaY = 0;
                    isPaused = false;
                    break;
            }

            return true;
        }

        return false;
    }

    /**
     * Rebuilds every display cell from quoteValues, clears isLoading, and then refreshes the
     * scroll range, page count and badge. It needs quoteValues to be set before it runs, because
     * it reads slot 0 unconditionally.
     */
    @Override
    public void onTick() {
        int isIndex = 0;

        isLoading = false;
        // Label set choice: level 2 first, then group A, then item ids above 0x2000 (set 2 for a
        // secondary market, 3 otherwise), and set 0 for everything else.
        if (showLevel2) {
            isIndex = 4;
        } else if (appState.isCodeGroupA(itemId)) {
            isIndex = 1;
        } else if (itemId > 70 && itemId > 0x2000) {
            isIndex = appState.isSecondaryMarket(itemId) ? 2 : 3;
        } else {
            isIndex = 0;
        }

        // Every later index into rows 0 to 2 depends on this label set's length. The default
        // branch below writes up to entry 26 and the level-2 rows up to entry 36, so the chosen
        // set must have at least that many entries.
        cellTexts[0] = DataUtils.columnLabels[isIndex];
        final int col = cellTexts[0].length;
        cellColors[0] = new int[col];

        for (int i = 0; i < col; i++) {
            cellColors[0][i] = 0xFFF0F0F0;
        }

        cellTexts[1] = new String[col];
        cellColors[1] = new int[col];

        cellTexts[2] = new String[col];
        cellColors[2] = new int[col];

        // Slot 0 is the reference that every price color is compared with through getChangeColor.
        long reference = quoteValues[0];

        // Entries 0 to 7 are the same for every market: code, price, change, percent, then slots 0
        // to 3.
        cellTexts[2][0] = titleText;

        cellColors[2][0] = 0xFFFFAA00;

        cellTexts[2][1] = DataUtils.formatSignedValue(quoteValues[4], false, true, decimals,
                itemId);

        cellColors[2][1] = DataUtils.getChangeColor(quoteValues[4], reference);

        cellTexts[2][2] = DataUtils.formatSignedValue(
                quoteValues[29], false, false, decimals, itemId);
        cellColors[2][2] = DataUtils
                .getChangeColor(quoteValues[29], 0);

        cellTexts[2][3] = DataUtils.formatPercent(quoteValues[30],
                10000, false);
        cellColors[2][3] = cellColors[2][2];

        cellTexts[2][4] = DataUtils.formatSignedValue(quoteValues[0], false, true,
                decimals, itemId);
        cellColors[2][4] = DataUtils
                .getChangeColor(quoteValues[0], reference);

        cellTexts[2][5] = DataUtils.formatSignedValue(quoteValues[1],
                false, true, decimals, itemId);
        cellColors[2][5] = DataUtils
                .getChangeColor(quoteValues[1], reference);

        cellTexts[2][6] = DataUtils.formatSignedValue(quoteValues[2],
                false, true, decimals, itemId);
        cellColors[2][6] = DataUtils
                .getChangeColor(quoteValues[2], reference);

        cellTexts[2][7] = DataUtils.formatSignedValue(quoteValues[3],
                false, true, decimals, itemId);
        cellColors[2][7] = DataUtils
                .getChangeColor(quoteValues[3], reference);

        // The remaining entries depend on itemId. Ids 16, 32, 4352 and 4608 use the group A slots
        // 5 to 15 and turn level 2 off.
        switch (itemId) {
            case 16:
            case 32:
            case 4352:
            case 4608:
                showLevel2 = false;

                cellTexts[2][8] = Long
                        .toString(quoteValues[5]);
                cellColors[2][8] = 0xFFFFAA00;

                cellTexts[2][9] = DataUtils.formatSignedValue(quoteValues[6],
                        false, true, decimals, itemId);
                cellColors[2][9] = 0xFF11FFFF;

                cellTexts[2][10] = Long.toString(quoteValues[9]);
                cellColors[2][10] = DataUtils.colorUp;

                cellTexts[2][11] = Long.toString(quoteValues[10]);
                cellColors[2][11] = DataUtils.colorDown;

                cellTexts[2][12] = DataUtils
                        .formatPercent(quoteValues[13], 10000, false);
                cellColors[2][12] = DataUtils
                        .getChangeColor(quoteValues[13], 0);

                cellTexts[2][13] = Long.toString(quoteValues[14]);
                cellColors[2][13] = cellColors[2][12];

                cellTexts[2][14] = Long.toString(quoteValues[7]);
                cellColors[2][14] = DataUtils.colorUp;

                cellTexts[2][15] = ((quoteValues[15]) < 0) ? "--" : Long
                        .toString(quoteValues[15]);
                cellColors[2][15] = 0xFFFFFCF3;

                cellTexts[2][16] = Long.toString(quoteValues[8]);
                cellColors[2][16] = DataUtils.colorDown;
                break;
            // These ids show slot 33 as a percent, then slots 13 and 7 as prices.
            case 81:
            case 82:
            case 83:
            case 33024:
            case 33280:
            case 33536:
                cellTexts[2][8] = DataUtils
                        .formatPercent(quoteValues[33],
                                10000, false);
                cellColors[2][8] = DataUtils
                        .getChangeColor(quoteValues[33], 0);

                cellTexts[2][9] = DataUtils.formatSignedValue(quoteValues[13],
                        false, true, decimals, itemId);
                cellColors[2][9] = DataUtils
                        .getChangeColor(quoteValues[13], reference);

                cellTexts[2][10] = DataUtils.formatSignedValue(quoteValues[7],
                        false, true, decimals, itemId);
                cellColors[2][10] = DataUtils
                        .getChangeColor(quoteValues[7], reference);
                break;
            default:
                // Item ids above 0x2000 show volumes divided by 100, with prices placed in row 1
                // for entries 10 and 11.
                if (itemId > 70 && itemId > 0x2000) {
                    cellTexts[2][8] = DataUtils
                            .formatPercent(quoteValues[31],
                                    10000, false);
                    cellColors[2][8] = DataUtils
                            .getChangeColor(quoteValues[31], 0);

                    cellTexts[2][9] = Long
                            .toString(quoteValues[32] / 100);
                    cellColors[2][9] = cellColors[2][8];

                    cellTexts[1][10] = DataUtils.formatSignedValue(
                            quoteValues[13], false, true, decimals, itemId);
                    cellColors[1][10] = DataUtils
                            .getChangeColor(quoteValues[13], reference);

                    cellTexts[2][10] = Long.toString(quoteValues[14] / 100);
                    cellColors[2][10] = 0xFFFFAA00;

                    cellTexts[1][11] = DataUtils.formatSignedValue(
                            quoteValues[7], false, true, decimals, itemId);
                    cellColors[1][11] = DataUtils
                            .getChangeColor(quoteValues[7], reference);
                    cellTexts[2][11] = Long.toString(quoteValues[8] / 100);
                    cellColors[2][11] = 0xFFFFAA00;

                    cellTexts[2][12] = Long.toString(quoteValues[5] / 100);
                    cellColors[2][12] = 0xFFFFAA00;

                    cellTexts[2][13] = Long.toString(quoteValues[9] / 100);
                    cellColors[2][13] = 0xFFFFAA00;

                    cellTexts[2][14] = Long.toString(quoteValues[27] / 100);
                    cellColors[2][14] = 0xFFFFAA00;

                    cellTexts[2][15] = Long.toString(quoteValues[19] / 100);
                    cellColors[2][15] = DataUtils.getChangeColor(quoteValues[19], 0);

                    cellTexts[2][16] = Long.toString(quoteValues[15] / 100);
                    cellColors[2][16] = 0xFFFFAA00;

                    cellTexts[2][17] = Long.toString(quoteValues[17] / 100);
                    cellColors[2][17] = 0xFFFFAA00;
                } else {
                    // For the remaining ids, entries 8 to 16 are summary figures and entries 17 to
                    // 26 are ten price and volume pairs, with prices in row 1 and volumes divided
                    // by 100 in row 2.
                    cellTexts[2][8] = DataUtils.formatSignedValue(
                            quoteValues[28],
                            false, true, decimals, itemId);
                    cellColors[2][8] = DataUtils
                            .getChangeColor(quoteValues[28], reference);

                    cellTexts[2][9] = Long
                            .toString(quoteValues[5] / 100);
                    cellColors[2][9] = 0xFFFFAA00;

                    cellTexts[2][10] = DataUtils.formatSignedValue(
                            quoteValues[6] / 10, false, true, decimals, itemId);
                    cellColors[2][10] = 0xFF11FFFF;

                    cellTexts[2][11] = Long.toString(quoteValues[27] / 100);
                    cellColors[2][11] = 0xFFFFAA00;

                    cellTexts[2][12] = DataUtils
                            .formatPercent(quoteValues[34], 10000, false);
                    cellColors[2][12] = 0xFFFFAA00;

                    cellTexts[2][13] = DataUtils
                            .formatPercent(quoteValues[31],
                                    10000, false);
                    cellColors[2][13] = DataUtils
                            .getChangeColor(quoteValues[31], 0);

                    cellTexts[2][14] = Long
                            .toString(quoteValues[32] / 100);
                    cellColors[2][14] = cellColors[2][13];

                    cellTexts[2][15] = Long.toString(quoteValues[35] / 100);
                    cellColors[2][15] = DataUtils.colorDown;

                    cellTexts[2][16] = Long.toString(quoteValues[36] / 100);
                    cellColors[2][16] = DataUtils.colorUp;

                    cellTexts[1][17] = DataUtils
                            .formatSignedValue(quoteValues[25], false, true, decimals, itemId);
                    cellColors[1][17] = DataUtils
                            .getChangeColor(quoteValues[25], reference);

                    cellTexts[2][17] = Long.toString(quoteValues[26] / 100);
                    cellColors[2][17] = 0xFFFFAA00;

                    cellTexts[1][18] = DataUtils
                            .formatSignedValue(quoteValues[23], false, true, decimals, itemId);
                    cellColors[1][18] = DataUtils
                            .getChangeColor(quoteValues[23], reference);

                    cellTexts[2][18] = Long.toString(quoteValues[24] / 100);
                    cellColors[2][18] = 0xFFFFAA00;

                    cellTexts[1][19] = DataUtils
                            .formatSignedValue(quoteValues[17], false, true, decimals, itemId);
                    cellColors[1][19] = DataUtils
                            .getChangeColor(quoteValues[17], reference);

                    cellTexts[2][19] = Long.toString(quoteValues[18] / 100);
                    cellColors[2][19] = 0xFFFFAA00;

                    cellTexts[1][20] = DataUtils
                            .formatSignedValue(quoteValues[15], false, true, decimals, itemId);
                    cellColors[1][20] = DataUtils
                            .getChangeColor(quoteValues[15], reference);

                    cellTexts[2][20] = Long.toString(quoteValues[16] / 100);
                    cellColors[2][20] = 0xFFFFAA00;

                    cellTexts[1][21] = DataUtils
                            .formatSignedValue(quoteValues[13], false, true, decimals, itemId);
                    cellColors[1][21] = DataUtils
                            .getChangeColor(quoteValues[13], reference);

                    cellTexts[2][21] = Long.toString(quoteValues[14] / 100);
                    cellColors[2][21] = 0xFFFFAA00;

                    cellTexts[1][22] = DataUtils
                            .formatSignedValue(quoteValues[7], false, true, decimals, itemId);
                    cellColors[1][22] = DataUtils
                            .getChangeColor(quoteValues[7], reference);

                    cellTexts[2][22] = Long.toString(quoteValues[8] / 100);
                    cellColors[2][22] = 0xFFFFAA00;

                    cellTexts[1][23] = DataUtils
                            .formatSignedValue(quoteValues[9], false, true, decimals, itemId);
                    cellColors[1][23] = DataUtils
                            .getChangeColor(quoteValues[9], reference);

                    cellTexts[2][23] = Long.toString(quoteValues[10] / 100);
                    cellColors[2][23] = 0xFFFFAA00;

                    cellTexts[1][24] = DataUtils
                            .formatSignedValue(quoteValues[11], false, true, decimals, itemId);
                    cellColors[1][24] = DataUtils
                            .getChangeColor(quoteValues[11], reference);

                    cellTexts[2][24] = Long.toString(quoteValues[12] / 100);
                    cellColors[2][24] = 0xFFFFAA00;

                    cellTexts[1][25] = DataUtils
                            .formatSignedValue(quoteValues[19], false, true, decimals, itemId);
                    cellColors[1][25] = DataUtils
                            .getChangeColor(quoteValues[19], reference);

                    cellTexts[2][25] = Long.toString(quoteValues[20] / 100);
                    cellColors[2][25] = 0xFFFFAA00;

                    cellTexts[1][26] = DataUtils
                            .formatSignedValue(quoteValues[21], false, true, decimals, itemId);
                    cellColors[1][26] = DataUtils
                            .getChangeColor(quoteValues[21], reference);

                    cellTexts[2][26] = Long.toString(quoteValues[22] / 100);
                    cellColors[2][26] = 0xFFFFAA00;

                    // These rows need extraValues to be filled. While the array is unset, they
                    // are left empty.
                    if (showLevel2 && extraValues != null) {
                        cellTexts[1][27] = DataUtils
                                .formatSignedValue(extraValues[18], false, true, decimals, itemId);
                        cellColors[1][27] = DataUtils
                                .getChangeColor(extraValues[18], reference);

                        cellTexts[2][27] = Long.toString(extraValues[19] / 100);
                        cellColors[2][27] = 0xFFFFAA00;

                        cellTexts[1][28] = DataUtils
                                .formatSignedValue(extraValues[16], false, true, decimals, itemId);
                        cellColors[1][28] = DataUtils
                                .getChangeColor(extraValues[16], reference);

                        cellTexts[2][28] = Long.toString(extraValues[17] / 100);
                        cellColors[2][28] = 0xFFFFAA00;

                        cellTexts[1][29] = DataUtils
                                .formatSignedValue(extraValues[14], false, true, decimals, itemId);
                        cellColors[1][29] = DataUtils
                                .getChangeColor(extraValues[14], reference);

                        cellTexts[2][29] = Long.toString(extraValues[15] / 100);
                        cellColors[2][29] = 0xFFFFAA00;

                        cellTexts[1][30] = DataUtils
                                .formatSignedValue(extraValues[12], false, true, decimals, itemId);
                        cellColors[1][30] = DataUtils
                                .getChangeColor(extraValues[12], reference);

                        cellTexts[2][30] = Long.toString(extraValues[13] / 100);
                        cellColors[2][30] = 0xFFFFAA00;

                        cellTexts[1][31] = DataUtils
                                .formatSignedValue(extraValues[10], false, true, decimals, itemId);
                        cellColors[1][31] = DataUtils
                                .getChangeColor(extraValues[10], reference);

                        cellTexts[2][31] = Long.toString(extraValues[11] / 100);
                        cellColors[2][31] = 0xFFFFAA00;

                        cellTexts[1][32] = DataUtils
                                .formatSignedValue(extraValues[8], false, true, decimals, itemId);
                        cellColors[1][32] = DataUtils
                                .getChangeColor(extraValues[8], reference);

                        cellTexts[2][32] = Long.toString(extraValues[9] / 100);
                        cellColors[2][32] = 0xFFFFAA00;

                        cellTexts[1][33] = DataUtils
                                .formatSignedValue(extraValues[6], false, true, decimals, itemId);
                        cellColors[1][33] = DataUtils
                                .getChangeColor(extraValues[6], reference);

                        cellTexts[2][33] = Long.toString(extraValues[7] / 100);
                        cellColors[2][33] = 0xFFFFAA00;

                        cellTexts[1][34] = DataUtils
                                .formatSignedValue(extraValues[4], false, true, decimals, itemId);
                        cellColors[1][34] = DataUtils
                                .getChangeColor(extraValues[4], reference);

                        cellTexts[2][34] = Long.toString(extraValues[5] / 100);
                        cellColors[2][34] = 0xFFFFAA00;

                        cellTexts[1][35] = DataUtils
                                .formatSignedValue(extraValues[2], false, true, decimals, itemId);
                        cellColors[1][35] = DataUtils
                                .getChangeColor(extraValues[2], reference);

                        cellTexts[2][35] = Long.toString(extraValues[3] / 100);
                        cellColors[2][35] = 0xFFFFAA00;

                        cellTexts[1][36] = DataUtils
                                .formatSignedValue(extraValues[0], false, true, decimals, itemId);
                        cellColors[1][36] = DataUtils
                                .getChangeColor(extraValues[0], reference);

                        cellTexts[2][36] = Long.toString(extraValues[1] / 100);
                        cellColors[2][36] = 0xFFFFAA00;
                    }
                }
                break;
        }

        canScroll = false;

        // Once the cells are rebuilt, the scroll range is recomputed, paging is reset to one page,
        // and the badge is reloaded for the current list state. If access is granted, initTitle
        // may then send the next request when config is disabled.
        initFields();

        resetPageCount();

        createToggleImage();

        if (AppController.checkFeatureAccess(formInfo.columnCount, currentForm)) {
            initTitle();
        }
    }

    /**
     * Pausing issues a non-cancelled request through setBusy(false) for form type 1002, so a
     * paused form reloads its quote.
     */
    @Override
    public void onPause() {
        setBusy(false);
    }
}
