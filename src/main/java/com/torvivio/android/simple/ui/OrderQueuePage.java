/*
 * Shows one of several market-depth pages for a stock, chosen by formInfo.columnCount, which the
 * constructor copies from the form id: buy/sell queues (1250), ten-level quotes (1251), a
 * large-order monitor (1252) and market analysis (1258). setBusy creates a NetLinkSession whose
 * action matches the page, buildPacket fills its fields, and sendPacket parses the reply into
 * cellText, cellColors or formInfo.cells. sendPacket then derives column widths and calls
 * showForm. initFields sizes the scroll area from the same arrays. onDraw switches on columnCount
 * to one drawing method, and each of those checks that the arrays it reads exist first. Drawing
 * records sellBounds and buyBounds, and onTouchEvent tests them for double taps, so a tap only
 * works on areas drawn in the latest frame.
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
import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.app.PadViewGroup;
import com.torvivio.android.simple.app.StockKey;
import com.torvivio.android.simple.app.ViewGroupBase;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.FormBase;
import com.torvivio.android.simple.base.MarkerLabel;
import com.torvivio.android.simple.tool.CanvasPainter;
import com.torvivio.android.simple.tool.LogUtil;

import java.util.Arrays;
import java.util.Vector;

/**
 * OrderQueuePage: 买卖队列、十档报价、大单监控及市场分析页面
 */
public class OrderQueuePage extends StockQuoteForm {
	/**
	 * Display strings for the current page. The shape depends on who wrote it last: onReset makes
	 * 5x4, 19x5 or 18x6; resetPageCount makes 37x3; parseGridResponse makes half the grid's rows
	 * with twice its columns.
	 */
	private String[][] cellText;
	/**
	 * Per-cell colors for the 1250 layout. Only onReset fills it, with one default color.
	 * drawQueueLists and drawQueueHeaders read rows 3 and 4, so cellText must still have the 5x4
	 * queue shape when they run.
	 */
	private int[][] cellColors2;
	/**
	 * Queue text split into lines by wrapText. Only onReset assigns these two fields, using the
	 * queue arrays as they are at that moment.
	 */
	protected Vector buyLines;
	protected Vector sellLines;

	/**
	 * Widest text per cellText column plus 6 px, from computeColumnWidths. For pages 1250–1252,
	 * onDraw and initFields do nothing until this and visibleWidths are non-null.
	 */
	private int[] columnWidths;
	/**
	 * Widths for columns firstColumn..lastColumn, each padded with an equal share of the leftover
	 * width. drawRows indexes it with j - firstColumn.
	 */
	private int[] visibleWidths;
	/**
	 * Queue entries drawn one per cell by drawQueueLists and drawQueueHeaders. onReset sets both
	 * queues to a single empty string, and initFields divides their lengths by the entries per
	 * line to size the view.
	 */
	private String[] buyQueue;
	private String[] sellQueue;
	/**
	 * Despite the name, holds four horizontal widths. resetPageCount measures and pads them, and
	 * drawRows uses them to place the two detail items that share a line.
	 */
	private int[] sectionHeights;
	/**
	 * Set by resetPageCount when the leftover width would be negative. drawRows then draws every
	 * row one per line instead of pairing the detail items.
	 */
	private boolean overflowing;
	/**
	 * lastClickTime holds the down time of the previous tap inside the sell or buy area, and
	 * touchDownTime2 the down time of the current release. onTouchEvent compares them to detect a
	 * double tap within 500 ms.
	 */
	private long lastClickTime = 0, touchDownTime2 = 0;
	/**
	 * First column drawn in the level rows. Keys 21 and 22 move it, and computeVisibleWidths is
	 * then run again.
	 */
	private int firstColumn = 0;
	/**
	 * Last column that fits in the available width, counted from firstColumn. Only
	 * computeVisibleWidths sets it.
	 */
	private int lastColumn = 0;
	/**
	 * True when every column from firstColumn to the end fits. Key 22 does nothing while this is
	 * true.
	 */
	private boolean allColumnsFit = false;
	/**
	 * drawTradeList adds this to its running offset after each row, so with 0 the rows stay evenly
	 * spaced.
	 */
	private int rowGap = 0; // extra gap added below each queue row (none set)

	/**
	 * The order matters: columnCount must be set before onReset, because onReset switches on it to
	 * pick the placeholder layout.
	 */
	public OrderQueuePage(Activity parent, View parentView, int formId, Bounds bounds) {
		super(parent, parentView, formId, bounds);
		formInfo.columnCount = formId;

		onReset();
		// A refresh timer is started only when none exists and isStockToHuGuDbCode accepts the
		// page code. sendPacket and onShow repeat the same check, so at most one timer is created
		// by this class.
		if (timerTask == null && AppController.isStockToHuGuDbCode(formInfo.columnCount))
			startTimer(this, appState.hqRefreshTime);
	}
	
	// 根据行情数据生成十档报价明细表
	private void resetPageCount() {
		// Rows 0–9 are sell ten down to sell one, rows 10–19 are buy one to buy ten, and rows
		// 20–35 are detail items. Row 36 stays blank. Level rows use column 0 for the label, 1 for
		// the price and 2 for the volume. Detail rows put the value in column 2 and leave column 1
		// empty.
		cellText = new String[37][3];
		// cellColors is sized to match so that any later (row, column) lookup in drawRows stays in
		// range.
		cellColors = new int[cellText.length][cellText[0].length];
		
		for (int i = 0; i < cellColors.length; i++)
			for (int j = 0; j < cellColors[i].length; j++) {
				cellColors[i][j] = -986896;
				cellText[i][j] = "";
			}
		// This local hides the decimals field. It holds quoteValues[0], the value shown as 昨收 in
		// row 29, and is the second argument to getChangeColor, while this.decimals is used for
		// formatting.
		long decimals = quoteValues[0];
		int iColorDefault = -986896;
		
		cellText[0][0] = "卖十";
		cellText[1][0] = "卖九";
		cellText[2][0] = "卖八";
		cellText[3][0] = "卖七";
		cellText[4][0] = "卖六";
		cellText[5][0] = "卖五";
		cellText[6][0] = "卖四";
		cellText[7][0] = "卖三";
		cellText[8][0] = "卖二";
		cellText[9][0] = "卖一";
		cellText[19][0] = "买十";
		cellText[18][0] = "买九";
		cellText[17][0] = "买八";
		cellText[16][0] = "买七";
		cellText[15][0] = "买六";
		cellText[14][0] = "买五";
		cellText[13][0] = "买四";
		cellText[12][0] = "买三";
		cellText[11][0] = "买二";
		cellText[10][0] = "买一";

		// j is incremented twice per pass (once in the color line, once by the loop), so each pass
		// reads a price at an even index and its volume at the next odd index. Passes: j=0→row 15,
		// j=2→16, j=4→17, j=6→18, j=8→19. That maps extraValues[0..9] onto buy six to buy ten.
		for (int j = 0, i = 15; j < 10; j++, i++) {
			cellText[i][1] = DataUtils.formatSignedValue(extraValues[j], false, true, this.decimals, itemId);
			cellColors[i][1] = DataUtils.getChangeColor(extraValues[j++], decimals);
			// Volumes are divided by 100 with integer division, so 12345 shows as "123".
			cellText[i][2] = Long.toString(extraValues[j] / 100);
			cellColors[i][2] = -22016;
		}

		// Same pairwise walk over extraValues[10..19]. i counts down from 4 to 0, so the outermost
		// sell level lands in row 0, next to its "卖十" label.
		for (int j = 10, i = 4; j < 20; j++, i--) {
			cellText[i][1] = DataUtils.formatSignedValue(extraValues[j], false, true, this.decimals, itemId);
			cellColors[i][1] = DataUtils.getChangeColor(extraValues[j++], decimals);
			// As on the buy side, the volume comes from the odd slot right after the price and is
			// divided by 100.
			cellText[i][2] = Long.toString(extraValues[j] / 100);
			cellColors[i][2] = -22016;
		}

		// Levels five to one on each side come from quoteValues, with each price slot followed by
		// its volume slot. Sell rows 5–9 use pairs 25/26, 23/24, 17/18, 15/16 and 13/14. Buy rows
		// 10–14 use 7/8, 9/10, 11/12, 19/20 and 21/22.
		cellText[5][1] = DataUtils.formatSignedValue(quoteValues[25], false, true, this.decimals, itemId);
		cellColors[5][1] = DataUtils.getChangeColor(quoteValues[25], decimals);
		cellText[5][2] = Long.toString(quoteValues[26] / 100);
		cellColors[5][2] = -22016;

		cellText[6][1] = DataUtils.formatSignedValue(quoteValues[23], false, true, this.decimals, itemId);
		cellColors[6][1] = DataUtils.getChangeColor(quoteValues[23], decimals);
		cellText[6][2] = Long.toString(quoteValues[24] / 100);
		cellColors[6][2] = -22016;

		cellText[7][1] = DataUtils.formatSignedValue(quoteValues[17], false, true, this.decimals, itemId);
		cellColors[7][1] = DataUtils.getChangeColor(quoteValues[17], decimals);
		cellText[7][2] = Long.toString(quoteValues[18] / 100);
		cellColors[7][2] = -22016;
		
		cellText[8][1] = DataUtils.formatSignedValue(quoteValues[15], false, true, this.decimals, itemId);
		cellColors[8][1] = DataUtils.getChangeColor(quoteValues[15], decimals);
		cellText[8][2] = Long.toString(quoteValues[16] / 100);
		cellColors[8][2] = -22016;
		
		cellText[9][1] = DataUtils.formatSignedValue(quoteValues[13], false, true, this.decimals, itemId);
		cellColors[9][1] = DataUtils.getChangeColor(quoteValues[13], decimals);
		cellText[9][2] = Long.toString(quoteValues[14] / 100);
		cellColors[9][2] = -22016;

		cellText[10][1] = DataUtils.formatSignedValue(quoteValues[7], false, true, this.decimals, itemId);
		cellColors[10][1] = DataUtils.getChangeColor(quoteValues[7], decimals);
		cellText[10][2] = Long.toString(quoteValues[8] / 100);
		cellColors[10][2] = -22016;

		cellText[11][1] = DataUtils.formatSignedValue(quoteValues[9], false, true, this.decimals, itemId);
		cellColors[11][1] = DataUtils.getChangeColor(quoteValues[9], decimals);
		cellText[11][2] = Long.toString(quoteValues[10] / 100);
		cellColors[11][2] = -22016;

		cellText[12][1] = DataUtils.formatSignedValue(quoteValues[11], false, true, this.decimals, itemId);
		cellColors[12][1] = DataUtils.getChangeColor(quoteValues[11], decimals);
		cellText[12][2] = Long.toString(quoteValues[12] / 100);
		cellColors[12][2] = -22016;

		cellText[13][1] = DataUtils.formatSignedValue(quoteValues[19], false, true, this.decimals, itemId);
		cellColors[13][1] = DataUtils.getChangeColor(quoteValues[19], decimals);
		cellText[13][2] = Long.toString(quoteValues[20] / 100);
		cellColors[13][2] = -22016;

		cellText[14][1] = DataUtils.formatSignedValue(quoteValues[21], false, true, this.decimals, itemId);
		cellColors[14][1] = DataUtils.getChangeColor(quoteValues[21], decimals);
		cellText[14][2] = Long.toString(quoteValues[22] / 100);
		cellColors[14][2] = -22016;

		// Detail rows from here on put a label in column 0 and a value in column 2. Rows 20–22 are
		// drawn by drawRows as a header block, not as rows.
		cellText[20][0] = "最新";
		cellColors[20][0] = iColorDefault;
		cellText[20][2] = DataUtils.formatSignedValue(quoteValues[4], false, true, this.decimals, itemId);
		cellColors[20][2] = DataUtils.getChangeColor(quoteValues[4], decimals);

		cellText[21][0] = "涨跌";
		cellColors[21][0] = iColorDefault;
		// Unlike the prices, the change is formatted with false as the third argument, and its
		// color is computed against 0 instead of decimals.
		cellText[21][2] = DataUtils.formatSignedValue(quoteValues[29], false, false, this.decimals, itemId);
		cellColors[21][2] = DataUtils.getChangeColor(quoteValues[29], 0);

		cellText[22][0] = "幅度";
		cellColors[22][0] = iColorDefault;
		// The percentage fields are handed to formatPercent with 10000 as the scale argument.
		cellText[22][2] = DataUtils.formatPercent(quoteValues[30], 10000, false);
		cellColors[22][2] = cellColors[22][1];

		cellText[23][0] = "换手";
		cellColors[23][0] = iColorDefault;
		cellText[23][2] = DataUtils.formatPercent(quoteValues[34], 10000, false);
		cellColors[23][2] = -22016;

		cellText[24][0] = "现手";
		cellColors[24][0] = iColorDefault;
		cellText[24][2] = Long.toString(quoteValues[27] / 100);
		cellColors[24][2] = -22016;

		cellText[25][0] = "总手";
		cellColors[25][0] = iColorDefault;
		cellText[25][2] = Long.toString(quoteValues[5] / 100);
		cellColors[25][2] = -22016;

		cellText[26][0] = "总额";
		cellColors[26][0] = iColorDefault;
		// The total amount is divided by 10 before it is formatted like a price.
		cellText[26][2] = DataUtils.formatSignedValue((quoteValues[6] / 10), false, true, this.decimals, itemId);
		cellColors[26][2] = -15597569;

		cellText[27][0] = "均价";
		cellColors[27][0] = iColorDefault;
		cellText[27][2] = DataUtils.formatSignedValue(quoteValues[28], false, true, this.decimals, itemId);
		cellColors[27][2] = DataUtils.getChangeColor(quoteValues[28], decimals);

		cellText[28][0] = "开盘";
		cellColors[28][0] = iColorDefault;
		cellText[28][2] = DataUtils.formatSignedValue(quoteValues[1], false, true, this.decimals, itemId);
		cellColors[28][2] = DataUtils.getChangeColor(quoteValues[1], decimals);

		cellText[29][0] = "昨收";
		cellColors[29][0] = iColorDefault;
		cellText[29][2] = DataUtils.formatSignedValue(quoteValues[0], false, true, this.decimals, itemId);
		cellColors[29][2] = DataUtils.getChangeColor(quoteValues[0], decimals);

		cellText[30][0] = "最高";
		cellColors[30][0] = iColorDefault;
		cellText[30][2] = DataUtils.formatSignedValue(quoteValues[2], false, true, this.decimals, itemId);
		cellColors[30][2] = DataUtils.getChangeColor(quoteValues[2], decimals);

		cellText[31][0] = "最低";
		cellColors[31][0] = iColorDefault;
		cellText[31][2] = DataUtils.formatSignedValue(quoteValues[3], false, true, this.decimals, itemId);
		cellColors[31][2] = DataUtils.getChangeColor(quoteValues[3], decimals);
		
		// Sums the volumes of all ten buy levels (quoteValues odd slots plus extraValues odd indices
		// 1..9). totalSells does the same for the sell levels.
		long totalBuys = quoteValues[8] + quoteValues[10] + quoteValues[12] + quoteValues[20] + quoteValues[22] + extraValues[1] + extraValues[3] + extraValues[5] + extraValues[7] + extraValues[9];
		long totalSells = quoteValues[14] + quoteValues[16] + quoteValues[18] + quoteValues[24] + quoteValues[26] + extraValues[11] + extraValues[13] + extraValues[15] + extraValues[17] + extraValues[19];

		// Skips the ratio when both sums are zero, which avoids division by zero. quoteValues[31]
		// then keeps whatever it held before.
		if (totalBuys + totalSells != 0) {
			// Both branches compute about (buys − sells) × 10000 / (buys + sells). The first
			// divides the denominator by 100 first, which keeps the product smaller when the gap
			// is large. Example: buys 30000 and sells 10000 give 20000 × 100 / 400 = 5000; buys
			// 300 and sells 100 give 200 × 10000 / 400 = 5000.
			if (Math.abs(totalBuys - totalSells) > 10000)
				quoteValues[31] = (totalBuys - totalSells) * 100 / ((totalBuys + totalSells) / 100);
			else
				quoteValues[31] = (totalBuys - totalSells) * 1000 * 10 / (totalBuys + totalSells);
		}
		// Raw volume difference. Row 33 shows it divided by 100.
		quoteValues[32] = totalBuys - totalSells; // wei

		// The indexes 01, 02 and 03 are octal literals with the values 1, 2 and 3. The range is
		// (high − low) × 10000 / previous close, for example (1100 − 1000) × 10000 / 1000 = 1000.
		// It is only computed when both the open and the previous close are non-zero.
		if (quoteValues[01] != 0 && quoteValues[0] != 0)
			quoteValues[33] = (quoteValues[02] - quoteValues[03]) * 1000 * 10 / quoteValues[0]; // zhenfu

		cellText[32][0] = "委比";
		cellColors[32][0] = iColorDefault;
		cellText[32][2] = DataUtils.formatPercent(quoteValues[31], 10000, false);
		cellColors[32][2] = DataUtils.getChangeColor(quoteValues[31], 0);

		cellText[33][0] = "委差";
		cellColors[33][0] = iColorDefault;
		cellText[33][2] = Long.toString(quoteValues[32] / 100);
		cellColors[33][2] = cellColors[34][1];

		cellText[34][0] = "内盘";
		cellColors[34][0] = iColorDefault;
		cellText[34][2] = Long.toString(quoteValues[35] / 100);
		cellColors[34][2] = DataUtils.colorDown;

		cellText[35][0] = "外盘";
		cellColors[35][0] = iColorDefault;
		cellText[35][2] = Long.toString(quoteValues[36] / 100);
		cellColors[35][2] = DataUtils.colorUp;
		
		// Everything below only measures widths for the paired detail layout. With config disabled
		// this returns early, and sectionHeights and overflowing keep their earlier values.
		if (!AppController.config.enabled)
			return;
		
		sectionHeights = new int[4];
		// All four widths start at the measured width of the "外盘" label.
		Arrays.fill(sectionHeights, painter.measureTextWidth(cellText[35][0]));
		
		// Twice the label width, taken before the loop can change sectionHeights[0].
		int leftOffset = sectionHeights[0] * 2;
		// Starts at row 23 (7 × 3 + 2), the first detail row that drawRows places in the paired
		// layout.
		for (int i = 7 * 3 + 2; i < cellText.length; i++) {
			int lenCurr = painter.measureTextWidth(cellText[35][2]);
			if (i % 2 == 0 && lenCurr > sectionHeights[1])
				sectionHeights[0] = lenCurr;
			else if (i % 2 > 0 && lenCurr > sectionHeights[3])
				sectionHeights[1] = lenCurr;
		}
		// The width left after an 18 px margin, two measured widths and leftOffset, split four
		// ways. Example: width 480, measured widths 60 and 60, leftOffset 80 gives (480 − 18 − 60
		// − 60 − 80) / 4 = 65.
		int spaceWidth = (getAvailableWidth() - 18 - sectionHeights[1] - sectionHeights[3] - leftOffset) / 4;
		// A negative share means the pairs cannot fit. The early return leaves the widths
		// unpadded, and drawRows switches to one item per line.
		overflowing = spaceWidth < 0;
		if (overflowing)
			return;
		
		// Each of the four widths gets the same share, so the two columns of a pair stay
		// symmetric.
		for (int i = 0; i < sectionHeights.length; i++)
			sectionHeights[i] += spaceWidth;
	}
	
	// 绘制行，列可能不从第一列开始
	private synchronized int drawRows(CanvasPainter painter, int top, int left, int rowCount, String[][] source) {
		// With config enabled, labels start at x = 6, prices are right-aligned at 3/5 of the
		// width, and volumes are right-aligned at width − 6. Otherwise all three x positions stay
		// 0.
		int offsetX = 0, spanLeft = 0, spanRight = 0;
		if (AppController.config.enabled) {
			offsetX = 6;
			spanLeft = getAvailableWidth() * 3 / 5;
			spanRight = getAvailableWidth() - 6;
		}
		// Content moves up by the scroll offset, so the same y math works at any scroll position.
		int offsetY = top + (0 - getScrollOffset());
		if (AppController.config.enabled)
			drawPanelBackground(painter, 3, 0);

		// Draws the latest price, change and percent (rows 20–22, column 2) as a header block in
		// the latest price's color. Element [0] of the returned array, capped at 6, becomes extra
		// row spacing, and element [1] becomes the starting y.
		int[] detailHeights = drawTextBlock(painter, source[20][2], source[21][2], source[22][2], cellColors[20][2], 6, offsetY, 24);
		int rowHeight = detailHeights[0] > 0 ? (Math.min(detailHeights[0], 6)) : 0;
		// Row pitch is text height plus that spacing. The same pitch is used for the level rows
		// and for the detail pairs.
		int innerHeight = getTextHeight() + rowHeight;
		int rowY = detailHeights[1] + innerHeight;
		painter.setColor(-13948117);
		// The separator sits one text height above the first row's baseline, which puts it above
		// the text.
		painter.drawLine(offsetX, rowY - getTextHeight(), spanRight, rowY - getTextHeight());

		int posX = 0;
		// When overflowing, all 37 rows are drawn, and i jumps from 20 to 23 because rows 20–22
		// were already drawn in the header block. Otherwise only the 20 level rows are drawn here,
		// and the detail rows follow as pairs below.
		for (int i = 0; i < (overflowing ? source.length : 20); i++) {
			if (i == 20)
				i += 3;

			int usedWidth = 0;
			// The x position depends on the column index (0, 1 or other), not on the widths.
			// visibleWidths must have at least lastColumn − firstColumn + 1 entries, which
			// computeVisibleWidths ensures.
			for (int j = firstColumn; j <= lastColumn; j++) {
				painter.setColor(cellColors[i][j]);
				int currentWidth = visibleWidths[j - firstColumn];
				if (j == 0)
					posX = offsetX;
				else if (j == 1)
					posX = spanLeft;
				else
					posX = spanRight;

				// The label column is left-aligned and the number columns are right-aligned at
				// their x, so digits line up on their last character.
				painter.drawTextAligned(source[i][j], posX, rowY, j != 0 ? Paint.Align.RIGHT : Paint.Align.LEFT);
				usedWidth += currentWidth;
			}

			// After the last sell row (卖一) its bounds are recorded for double-tap handling and a
			// divider is drawn. buyBounds below starts at sellBounds.bottom, so it depends on this
			// being set first.
			if (i == 9) {
				// 卖盘区域，用于双击跳转
				sellBounds = new Bounds(0, 0 - getScrollOffset(), getAvailableWidth(), rowY);
				painter.setColor(-13948117);
				painter.drawLine(offsetX, rowY + rowHeight, spanRight, rowY + rowHeight);
			} else if (i == 19) {
				buyBounds = new Bounds(0, sellBounds.bottom, getAvailableWidth(), rowY);
				painter.setColor(-13948117);
				painter.drawLine(offsetX, rowY + rowHeight, spanRight, rowY + rowHeight);
			}
			// Each row moves down one pitch, including after the dividers.
			rowY += innerHeight;
		}
		if (!overflowing) {
			// 明细区两项一行
			for (int i = 23; i < source.length; i++) {
				if (i % 2 != 0)
					posX = 6;
				for (int j = 0; j < 3; j += 2) {
					painter.setColor(cellColors[i][j]);
					painter.drawTextAligned(source[i][j], posX, rowY,
							j > 0 ? Paint.Align.RIGHT : Paint.Align.LEFT);
					// Only after the label (j == 0) does posX move to where the value will be
					// right-aligned. The value itself leaves posX unchanged.
					posX = j == 0 ? (i % 2 != 0 ? sectionHeights[0] + sectionHeights[1] :
						sectionHeights[2] + sectionHeights[3]) + posX : posX;
				}

				posX += 6;
				// rowY advances only after an even row, so each odd/even pair shares one baseline.
				rowY = i % 2 == 0 ? rowY + innerHeight : rowY;
			}
			// Returns the y just below the last drawn line.
			return rowY;
		}

		return rowY;
	}
	
	// 按可用宽度将队列文本分行
	private Vector wrapText(String[] queue) {
		// A null or empty queue gives an empty Vector and not null, so callers can store the
		// result directly.
		if (queue == null || queue.length == 0)
			return new Vector();

		Vector result = new Vector();
		String part = "";

		// Greedy packing. Each entry is added with a trailing space, and when the next entry plus
		// 6 px would exceed the available width, the current line is stored first. With onReset's
		// {""}, the result is a single line holding one space.
		for (int i = 0; i < queue.length; i++) {
			if (textWidth(part + queue[i] + " ") + 6.0F > getAvailableWidth()) {
				result.addElement(part);
				part = "";
			}
			part += queue[i] + " ";
		}

		// Stores the last partial line, which the loop leaves pending.
		if (!part.equals("")) {
			result.addElement(part);
		}

		return result;
	}
	
	// 从 firstColumn 起计算能显示的列，并把剩余宽度平均分给各列
	private int[] computeVisibleWidths(int[] widths) {
		// Adds up widths from firstColumn until the total exceeds the available width, and sets
		// lastColumn to the column before that. Example: widths {100, 120, 150}, width 300,
		// firstColumn 0: 100, 220, then 370 > 300, so lastColumn = 1 and the used width is 220.
		int visibleWidth = 0;
		allColumnsFit = true;

		for (int i = firstColumn; i < widths.length; i++) {
			visibleWidth += widths[i];
			if (visibleWidth > getAvailableWidth()) {
				// 此列放不下，退回上一列
				lastColumn = i - 1;
				visibleWidth -= widths[i];
				allColumnsFit = false;
				break;
			}
		}

		// The loop never broke, so everything up to the last column fits.
		if (allColumnsFit) {
			lastColumn = widths.length - 1;
		}

		int[] visibles = new int[lastColumn - firstColumn + 1];
		// Leftover width per visible column, minus 3. Continuing the example: (300 − 220) / 2 − 3
		// = 37, giving {137, 157}.
		int modulo = (getAvailableWidth() - visibleWidth) / visibles.length - 3;

		for (int i = 0; i < visibles.length; i++) {
			visibles[i] = widths[firstColumn + i] + modulo;
		}

		return visibles;
	}

	// 计算每列宽
	private int[] computeColumnWidths(String[][] matrix) {
		// A null matrix gives null. sendPacket only calls this with non-null text, so columnWidths
		// is only null before the first reply.
		if (matrix == null)
			return null;

		// The column count comes from row 0, so every row is expected to have at least that many
		// columns.
		int[] result = new int[matrix[0].length];

		// 取每列中最宽的文本
		for (int j = 0; j < result.length; j++) {
			result[j] = 0;

			for (int i = 0; i < matrix.length; i++) {
				// Null cells count as zero width, and the others get 6 px of padding on top of
				// their measured width.
				int width = (matrix[i][j] == null) ? 0 : (int) textWidth(matrix[i][j]) + 6;

				if (width > result[j]) {
					result[j] = width;
				}
			}
		}

		return result;
	}
   
	// 将数字字符串格式化为亿/万单位
	private String formatAmount(String amount) {
		// Works on character counts, so it truncates rather than rounds. Example: "123456789" (9
		// chars) becomes "1" + "." + "23" + "亿" = "1.23亿". "1234567" (7 chars) drops the last four
		// digits and becomes "123万". Five characters or fewer are returned unchanged.
		if (amount.length() > 8)
			amount = amount.substring(0, amount.length() - 8) + "." + amount.substring(amount.length() - 8, amount.length() - 6) + "亿";
		else if (amount.length() > 5)
			amount = amount.substring(0, amount.length() - 4) + "万";
		return amount;
	}

	/**
	 * Layout used by page 1250 when config is disabled. The left half holds the sell-one summary,
	 * the sell queue, the buy-one summary and the buy queue, split at ten line heights. The right
	 * half lists the ten levels from cellTexts.
	 */
	private synchronized void drawQueueLists(CanvasPainter painter) {
		// Cells per queue line: half the width divided by the width of "88888".
		int boundsHalfWidth = getAvailableWidth() / 2;
		int widthTop = (int) textWidth("88888");
		int intd_colNum = boundsHalfWidth / widthTop;
		// If the remainder is more than half a cell, one more column is added and every cell
		// shrinks. Example: half 290 and cell 58 give 5 columns with remainder 0, so no change.
		// Half 290 and cell 60 give 4 columns with remainder 50 > 30, so 5 columns of 58.
		if (boundsHalfWidth % widthTop > widthTop / 2) {
			widthTop = boundsHalfWidth / ++intd_colNum;
		}
		int lineHeight = getRowHeight() + 3;
		// Each group of lines is drawn between disableDrawing and prepareTextDraw, and this
		// pairing is kept for every line group in the method.
		disableDrawing();
		painter.setColor(-13948117);
		// A vertical divider at mid-width, plus horizontal rules at the top and at 20 line
		// heights.
		painter.drawLine(bounds.left + boundsHalfWidth - 1, 0, bounds.left + boundsHalfWidth - 1, 20 * lineHeight);
		painter.drawLine(0, 1, bounds.getWidth(), 1);
		painter.drawLine(0, 20 * lineHeight, bounds.getWidth(), 20 * lineHeight);
		prepareTextDraw();
		int col = 0;
		int row = 0 + lineHeight;
		// 卖一档汇总
		if (cellText != null && cellText.length > 4) {
			String TM_temp = "";
			for (int i = 0; i < cellText[4].length; i++) {
				TM_temp += cellText[4][i];
			}
			int gap = (boundsHalfWidth - (int) textWidth(TM_temp)) / cellText[4].length;
			for (int i = 0; i < cellText[4].length; i++) {
				painter.setColor(cellColors2[4][i]);
				painter.drawTextAligned(cellText[4][i], col, row - 3, Paint.Align.LEFT);
				col += (int) textWidth(cellText[4][i]) + gap;
			}
		}
		disableDrawing();
		painter.setColor(-13948117);
		painter.drawLine(0, row, boundsHalfWidth, row);
		prepareTextDraw();
		int queueY = row + lineHeight;
		// 卖盘队列
		painter.setColor(DataUtils.colorDown);
		if (sellQueue != null) {
			int queueX = 0;
			// At most nine lines of intd_colNum entries are drawn. Each entry is right-aligned at
			// a running x that grows by cell width − 3.
			for (int i = 0; i < Math.min(9 * intd_colNum, sellQueue.length); i++) {
				queueX += widthTop - 3;
				painter.drawTextAligned(sellQueue[i], queueX, queueY - 3, Paint.Align.RIGHT);
				// 换行
				if (i > 0 && (i + 1) % intd_colNum == 0) {
					queueY += lineHeight;
					queueX = 0;
				}
			}
		}
		disableDrawing();
		// The buy half starts at ten line heights, the same y as the frame's middle.
		int separatorY = lineHeight * 10;
		painter.setColor(-13948117);
		painter.drawLine(0, separatorY, boundsHalfWidth, separatorY);
		prepareTextDraw();
		col = 0;
		row = separatorY + lineHeight;
		painter.setColor(DataUtils.colorUp);
		// 买一档汇总
		if (cellText != null && cellText.length > 4) {
			String TM_temp = "";
			for (int i = 0; i < cellText[3].length; i++) {
				TM_temp += cellText[3][i];
			}
			int gap = (boundsHalfWidth - (int) textWidth(TM_temp)) / cellText[3].length;
			for (int i = 0; i < cellText[3].length; i++) {
				painter.setColor(cellColors2[3][i]);
				painter.drawTextAligned(cellText[3][i], col, row - 3, Paint.Align.LEFT);
				col += (int) textWidth(cellText[3][i]) + gap;
			}
		}
		disableDrawing();
		painter.setColor(-13948117);
		painter.drawLine(0, row, boundsHalfWidth, row);
		prepareTextDraw();
		queueY = row + lineHeight;
		// 买盘队列
		painter.setColor(DataUtils.colorUp);
		if (buyQueue != null) {
			int queueX = 0;
			for (int i = 0; i < Math.min(9 * intd_colNum, buyQueue.length); i++) {
				queueX += widthTop - 3;
				painter.drawTextAligned(buyQueue[i], queueX, queueY - 3, Paint.Align.RIGHT);
				// 换行
				if (i > 0 && (i + 1) % intd_colNum == 0) {
					queueY += lineHeight;
					queueX = 0;
				}
			}
		}
		disableDrawing();
		separatorY = lineHeight * 10;
		painter.setColor(-13948117);
		painter.drawLine(0, separatorY, boundsHalfWidth, separatorY);
		
		// 右半边绘制十档买卖价量
		if (cellTexts != null) {
			prepareTextDraw();
			// The right half is split into thirds: label at its left edge, price one third in, and
			// volume right-aligned at the right edge minus 3.
			int priceWidth = boundsHalfWidth / 3;
			String[] sLeft = {"卖十", "卖九", "卖八", "卖七", "卖六", "卖五", "卖四", "卖三", "卖二", "卖一", "买一", "买二", "买三", "买四", "买五", "买六", "买七", "买八", "买九", "买十"};
			int levelY = lineHeight;
			for (int i = 0; i < 20; i++) {
				painter.setColor(cellColors[i][0]);
				painter.drawTextAligned(sLeft[i], boundsHalfWidth, levelY - 3, Paint.Align.LEFT);
				// 价格
				painter.setColor(cellColors[i][1]);
				// Text starting with "-" is replaced, by "--" for a price and by "0" for a volume.
				painter.drawTextAligned(cellTexts[i][0].startsWith("-") ? "--" : cellTexts[i][0], boundsHalfWidth + priceWidth, levelY - 3, Paint.Align.LEFT);
				// 量
				painter.setColor(cellColors[i][2]);
				painter.drawTextAligned(cellTexts[i][1].startsWith("-") ? "0" : cellTexts[i][1], priceWidth * 3 + boundsHalfWidth - 3, levelY - 3, Paint.Align.RIGHT);
				// 买卖盘之间的分隔线
				if (i == 9) {
					disableDrawing();
					painter.setColor(-13948117);
					painter.drawLine(boundsHalfWidth, levelY, boundsHalfWidth * 2, levelY);
					prepareTextDraw();
				}
				levelY += lineHeight;
			}
			return;
		}
	}

	/**
	 * Layout used by page 1250 when config is enabled. Both queues are drawn in full in two
	 * halves, over a grid whose line count follows the longer queue.
	 */
	private synchronized void drawQueueHeaders(CanvasPainter painter) {
		int i = 0;
		int sWidthLongTop = (int) textWidth("88888");
		// Entries per line in one half. Example: width 480 and cell 60 give 480 / 120 = 4.
		int sNumLong = getAvailableWidth() / (sWidthLongTop * 2);
		// Lines needed by the longer queue, at least 1 each, plus 2. Example: 10 buy entries and 3
		// sell entries with 4 per line give max(2, 1) + 2 = 4. initFields uses the same formula to
		// size the view.
		int largestQueueLength = Math.max(buyQueue == null ? 1 : Math.max(buyQueue.length / sNumLong, 1),
				sellQueue != null ? Math.max(sellQueue.length / sNumLong, 1) : 1) + 2;
		int rowHeight = getRowHeight();

		int y = 3 - getScrollOffset();
		disableDrawing();
		if (!AppController.config.enabled) {
		}
		painter.setColor(-13948117);
		// The outline runs down to scrollStart.bottom, which initFields sets, so it spans the
		// whole scrollable content.
		painter.drawRectOutlineBySize(0, y, bounds.width(), scrollStart.bottom - y);
		painter.drawLine(bounds.getWidth() / 2, y, bounds.getWidth() / 2, scrollStart.bottom);

		for (int line = 0; line < largestQueueLength + 3; line++) {
			y += rowHeight;
			painter.drawLine(0, y, bounds.getWidth() - 3, y);
		}

		prepareTextDraw();
		// Left half: the 委卖队列 title, then the row-4 summary cells spaced an eighth of the width
		// apart, then the sell queue starting one row lower.
		int termIndex = rowHeight - getScrollOffset();
		painter.setColor(-22016);
		painter.drawTextAligned("委卖队列", 3, termIndex, Paint.Align.LEFT);
		termIndex += rowHeight;
		if (cellText != null && cellText.length > 4) {
			int sX = bounds.getWidth() / 8;
			int colX = 3;
			for (int j = 0; j < cellText[4].length; j++) {
				painter.setColor(cellColors2[4][j]);
				painter.drawTextAligned(cellText[4][j], colX, termIndex, Paint.Align.LEFT);
				colX += sX;
			}
		}
		int sellRow = termIndex + rowHeight;
		painter.setColor(DataUtils.colorDown);
		if (sellQueue != null) {
			int sellCol = 0;
			for (int j = 0; j < sellQueue.length; j++) {
				sellCol += sWidthLongTop - 3;
				painter.drawTextAligned(sellQueue[j], sellCol, sellRow, Paint.Align.RIGHT);
				// Wraps after every sNumLong entries.
				if (j > 0 && (j + 1) % sNumLong == 0) {
					sellRow += rowHeight;
					sellCol = 0;
				}
			}
		}

		// The right half repeats the left-half layout for buys, starting at mid-width + 3 and
		// using row 3 of the summary.
		int col = bounds.getWidth() / 2 + 3;
		int row = rowHeight - getScrollOffset();
		painter.setColor(-22016);
		painter.drawTextAligned("委买队列", col, row, Paint.Align.LEFT);
		row += rowHeight;
		if (cellText != null && cellText.length > 4) {
			int boundsHeight_ = bounds.getWidth() / 8;
			for (int j = 0; j < cellText[3].length; j++) {
				painter.setColor(cellColors2[3][j]);
				painter.drawTextAligned(cellText[3][j], col, row, Paint.Align.LEFT);
				col += boundsHeight_;
			}
		}
		int buyCol = bounds.getWidth() / 2;
		row += rowHeight;
		painter.setColor(DataUtils.colorUp);
		if (buyQueue != null) {
			// Reuses i, declared at the top as 0, as the buy-queue index.
			for (; i < buyQueue.length; i++) {
				buyCol += sWidthLongTop - 3;
				painter.drawTextAligned(buyQueue[i], buyCol, row, Paint.Align.RIGHT);
				if (i > 0 && (i + 1) % sNumLong == 0) {
					row += rowHeight;
					buyCol = bounds.getWidth() / 2;
				}
			}
			return;
		}
	}

	/**
	 * Page 1252. Over an 18-row table it draws totals for buys (left) and sells (right) with a
	 * colored square per order size, a pie of the eight size percentages at top left, and the
	 * formInfo.cells detail list at top right.
	 */
	private synchronized void drawSummaryTable(CanvasPainter painter_) {
		if (cellText == null)
			return;
		disableDrawing();
		// A sixth of the width, used as the horizontal step between the label, amount and percent
		// columns.
		int heightStep = bounds.getWidth() / 6;

		int length = cellText.length;
		int rowHeight = getRowHeight();
		// Rows get 6 px of padding. Every y step below uses this padded height.
		rowHeight += 6;
		
		// Rows reserved for the top area: at least 5, or as many as formInfo.cells has.
		int tempSpanForGraph = 5;
		if (formInfo.cells != null) {
			if (formInfo.cells.length < 5)
				tempSpanForGraph = 5;
			else
				tempSpanForGraph = formInfo.cells.length;
		}
		
		// Height of the top area. Example: rowHeight 30, 5 rows, width 400 gives min(150, 200) =
		// 150. With a view height of 800 and 18 rows, 800 − 540 = 260 > 150, so it becomes
		// min(260, 160) = 160.
		int levelSpace = Math.min(rowHeight * tempSpanForGraph, getAvailableWidth() / 2);
		
		if (getBoundsHeight() - rowHeight * length > levelSpace) {
			levelSpace = Math.min(getBoundsHeight() - rowHeight * length, (getAvailableWidth() * 2) / 5);
		}
		
		// The table starts below the top area, moved up by the scroll offset.
		int y = levelSpace + 3 - getScrollOffset();
		
		disableDrawing();
		if (!AppController.config.enabled) {
		}
		painter_.setColor(-13948117);
		// Both branches draw the same row rules and the same six-row mid divider. With config
		// enabled an outline down to scrollStart.bottom replaces the single top rule.
		if (!AppController.config.enabled) {
			painter_.drawLine(0, y, bounds.getWidth(), y);
			painter_.drawLine(bounds.getWidth() / 2, y, bounds.getWidth() / 2, rowHeight * 6 + y);
			for (int i = 0; i < length; i++) {
				y += rowHeight;
				painter_.drawLine(0, y, bounds.getWidth() - 3, y);
			}
		} else {
			painter_.drawRectOutlineBySize(0, y, bounds.width(), scrollStart.bottom - y);
			painter_.drawLine(bounds.getWidth() / 2, y, bounds.getWidth() / 2, rowHeight * 6 + y);
			for (int i = 0; i < length; i++) {
				y += rowHeight;
				painter_.drawLine(0, y, bounds.getWidth() - 3, y);
			}
		}
		prepareTextDraw();
		// Left column: the cellText[0][1] header is centered at a quarter of the width, then rows
		// 1–5 of columns 0–2. Rows 2–5 get a square before the label, in the same color as their
		// pie slice.
		int startX = bounds.getWidth() / 4;
		y = levelSpace + rowHeight - getScrollOffset();
		painter_.setColor(-22016);
		painter_.drawTextAligned(cellText[0][1], startX, y - 3, Paint.Align.CENTER);
		y = y + rowHeight;
		int startX1 = 3;
		int startX2 = startX1 + heightStep;
		int startX3 = startX2 + heightStep;
		// Eight colors shared by the squares and the pie. Left rows 2–5 use indexes 0–3 and right
		// rows 2–5 use indexes 4–7, which matches the slice order below.
		int[] colorForCanvas = {5246762, 209787968, 11874408, 14173059, 537905, 1403494, 2205853, 3002042};
		// 总买
		if (cellText != null) {
			painter_.setColor(-986896);
			painter_.drawTextAligned(cellText[1][0], startX1, y - 3, Paint.Align.LEFT);
			painter_.setColor(-22016);
			painter_.drawTextAligned(formatAmount(cellText[1][1]), startX2, y - 3, Paint.Align.LEFT);
			painter_.drawTextAligned(cellText[1][2], startX3, y - 3, Paint.Align.LEFT);
			y += rowHeight;
			// The square is one row high (less the 6 px padding) and rowHeight − 3 wide. The label
			// starts one row height further right.
			painter_.fillRect(startX1, y - rowHeight + 6, startX1 + rowHeight - 3, y, colorForCanvas[0]);
			painter_.setColor(-986896);
			painter_.drawTextAligned(cellText[2][0], startX1 + rowHeight, y - 3, Paint.Align.LEFT);
			painter_.setColor(-22016);
			painter_.drawTextAligned(formatAmount(cellText[2][1]), startX2, y - 3, Paint.Align.LEFT);
			painter_.drawTextAligned(cellText[2][2], startX3, y - 3, Paint.Align.LEFT);
			
			y += rowHeight;
			painter_.fillRect(startX1, y - rowHeight + 6, startX1 + rowHeight - 3, y, colorForCanvas[1]);
			painter_.setColor(-986896);
			painter_.drawTextAligned(cellText[3][0], startX1 + rowHeight, y - 3, Paint.Align.LEFT);
			painter_.setColor(-22016);
			painter_.drawTextAligned(formatAmount(cellText[3][1]), startX2, y - 3, Paint.Align.LEFT);
			painter_.drawTextAligned(cellText[3][2], startX3, y - 3, Paint.Align.LEFT);
			
			y += rowHeight;
			painter_.fillRect(startX1, y - rowHeight + 6, startX1 + rowHeight - 3, y, colorForCanvas[2]);
			painter_.setColor(-986896);
			painter_.drawTextAligned(cellText[4][0], startX1 + rowHeight, y - 3, Paint.Align.LEFT);
			painter_.setColor(-22016);
			painter_.drawTextAligned(formatAmount(cellText[4][1]), startX2, y - 3, Paint.Align.LEFT);
			painter_.drawTextAligned(cellText[4][2], startX3, y - 3, Paint.Align.LEFT);
			
			y += rowHeight;
			painter_.fillRect(startX1, y - rowHeight + 6, startX1 + rowHeight - 3, y, colorForCanvas[3]);
			painter_.setColor(-986896);
			painter_.drawTextAligned(cellText[5][0], startX1 + rowHeight, y - 3, Paint.Align.LEFT);
			painter_.setColor(-22016);
			painter_.drawTextAligned(formatAmount(cellText[5][1]), startX2, y - 3, Paint.Align.LEFT);
			painter_.drawTextAligned(cellText[5][2], startX3, y - 3, Paint.Align.LEFT);
		}
		
		// 总卖
		startX = bounds.getWidth() * 3 / 4;
		y = levelSpace + rowHeight - getScrollOffset();
		painter_.setColor(-22016);
		painter_.drawTextAligned(cellText[0][4], startX, y - 3, Paint.Align.CENTER);
		y = y + rowHeight;
		startX1 = bounds.getWidth() / 2 + 3;
		startX2 = startX1 + heightStep;
		startX3 = heightStep + startX2;
		
		if (cellText != null) {
			painter_.setColor(-986896);
			painter_.drawTextAligned(cellText[1][3], startX1, y - 3, Paint.Align.LEFT);
			painter_.setColor(-22016);
			painter_.drawTextAligned(formatAmount(cellText[1][4]), startX2, y - 3, Paint.Align.LEFT);
			painter_.drawTextAligned(cellText[1][5], startX3, y - 3, Paint.Align.LEFT);
			y += rowHeight;
			painter_.fillRect(startX1, y - rowHeight + 6, startX1 + rowHeight - 3, y, colorForCanvas[4]);
			painter_.setColor(-986896);
			painter_.drawTextAligned(cellText[2][3], startX1 + rowHeight, y - 3, Paint.Align.LEFT);
			painter_.setColor(-22016);
			painter_.drawTextAligned(formatAmount(cellText[2][4]), startX2, y - 3, Paint.Align.LEFT);
			painter_.drawTextAligned(cellText[2][5], startX3, y - 3, Paint.Align.LEFT);
			
			y += rowHeight;
			painter_.fillRect(startX1, y - rowHeight + 6, startX1 + rowHeight - 3, y, colorForCanvas[5]);
			painter_.setColor(-986896);
			painter_.drawTextAligned(cellText[3][3], startX1 + rowHeight, y - 3, Paint.Align.LEFT);
			painter_.setColor(-22016);
			painter_.drawTextAligned(formatAmount(cellText[3][4]), startX2, y - 3, Paint.Align.LEFT);
			painter_.drawTextAligned(cellText[3][5], startX3, y - 3, Paint.Align.LEFT);
			
			y += rowHeight;
			painter_.fillRect(startX1, y - rowHeight + 6, startX1 + rowHeight - 3, y, colorForCanvas[6]);
			painter_.setColor(-986896);
			painter_.drawTextAligned(cellText[4][3], startX1 + rowHeight, y - 3, Paint.Align.LEFT);
			painter_.setColor(-22016);
			painter_.drawTextAligned(formatAmount(cellText[4][4]), startX2, y - 3, Paint.Align.LEFT);
			painter_.drawTextAligned(cellText[4][5], startX3, y - 3, Paint.Align.LEFT);
			
			y += rowHeight;
			painter_.fillRect(startX1, y - rowHeight + 6, startX1 + rowHeight - 3, y, colorForCanvas[7]);
			painter_.setColor(-986896);
			painter_.drawTextAligned(cellText[5][3], startX1 + rowHeight, y - 3, Paint.Align.LEFT);
			painter_.setColor(-22016);
			painter_.drawTextAligned(formatAmount(cellText[5][4]), startX2, y - 3, Paint.Align.LEFT);
			painter_.drawTextAligned(cellText[5][5], startX3, y - 3, Paint.Align.LEFT);
			
			y += rowHeight;
		}
		
		// 右上方的明细列表
		int[] maxSeries = new int[3];
		if (formInfo.cells != null) {
			int listTop = rowHeight + 3 - getScrollOffset();
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < formInfo.cells.length; j++) {
					if (maxSeries[i] < textWidth(formInfo.cells[j][i]))
						maxSeries[i] = (int) textWidth(formInfo.cells[j][i]) + 10;
				}
			}
			int llen = maxSeries[0] + maxSeries[1] + maxSeries[2];
			int listX;
			// A list narrower than half the width is padded by a third of the shortfall per column
			// and starts at mid-width. Otherwise it is pushed against the right edge. Example:
			// half 200 and list 140 give 20 px added per column and x = 200.
			if (llen < getAvailableWidth() / 2) {
				int fillCount = (getAvailableWidth() / 2 - llen) / 3;
				maxSeries[0] += fillCount;
				maxSeries[1] += fillCount;
				maxSeries[2] = fillCount + maxSeries[2];
				listX = getAvailableWidth() / 2;
			} else {
				listX = getAvailableWidth() - llen;
			}
			
			int listY = listTop - 3;
			// Only rows that fit in the top area are drawn. The loop stops at the first row whose
			// drawing throws.
			int count = Math.min(levelSpace / rowHeight, formInfo.cells.length);
			for (int i = 0; i < count; i++) {
				try {
					painter_.setColor(-986896);
					painter_.drawTextAligned(formInfo.cells[i][0], listX + 3, listY, Paint.Align.LEFT);
					painter_.setColor(formInfo.colors[i]);
					painter_.drawTextAligned(formInfo.cells[i][1], maxSeries[0] + listX + 3, listY, Paint.Align.LEFT);
					painter_.drawTextAligned(formInfo.cells[i][2], bounds.width() - 6, listY, Paint.Align.RIGHT);
					listY += rowHeight;
				} catch (Exception e) {
					break;
				}
			}
		}
		
		// 饼图
		int chartY = 3 - getScrollOffset();
		// Same sizing rule as the top area, then narrowed so that the pie plus the list widths fit
		// across the view.
		int chartSize = Math.min(rowHeight * tempSpanForGraph, getAvailableWidth() / 2);
		if (getBoundsHeight() - rowHeight * length > chartSize) {
			chartSize = Math.min(getBoundsHeight() - rowHeight * length, getAvailableWidth() * 2 / 5);
		}
		if (maxSeries != null) {
			chartSize = Math.min(chartSize, getAvailableWidth() - (maxSeries[0] + maxSeries[1] + maxSeries[2]));
		}
		// 各项比例是否全为零
		boolean isEmpty = true;
		// Only rows 2–5 are read, since i − 2 and i + 2 must stay within the 8 slices. Each
		// percent cell is assumed to end in "%"; text that is not a number counts as zero.
		for (int i = 2; i < 6; i++) {
			// One non-zero percent on either side is enough to use real proportions.
			if (!cellText[i][2].equals("0.00%") || !cellText[i][5].equals("0.00%")) {
				isEmpty = false;
				break;
			}
		}
		
		float[] sliceData = new float[8]; // 每块所占角度
		String[] label = new String[8];
		// 全为零时平均分成八块
		if (isEmpty == false) {
			for (int i = 2; i < 6; i++) {
				// Drops the last character, parses the rest, and converts percent to degrees:
				// "25.00%" gives 25 × 360 / 100 = 90.
				sliceData[i - 2] = DataUtils.parseFloatSafe(cellText[i][2].substring(0, cellText[i][2].length() - 1)) * 360.0F / 100.0F;
				sliceData[i + 2] = DataUtils.parseFloatSafe(cellText[i][5].substring(0, cellText[i][5].length() - 1)) * 360.0F / 100.0F;
				label[i - 2] = cellText[i][2];
				label[i + 2] = cellText[i][5];
			}
		} else {
			for (int i = 2; i < 6; i++) {
				// 12.5% of 360 is 45 degrees per slice, eight equal slices.
				sliceData[i - 2] = 360.0F * 12.5F / 100.0F;
				sliceData[i + 2] = 360.0F * 12.5F / 100.0F;
				label[i - 2] = String.valueOf(12.5F);
				label[i + 2] = String.valueOf(12.5F);
			}
		}
		// Each slice starts where the previous one ended, using truncated int sweeps. The last
		// slice sweeps up to 270, so the circle always closes however the percentages add up.
		// Example with eight 45-degree slices: slice 7 starts at −90 + 315 = 225 and sweeps 45.
		int startD = -90; // 从正上方开始
		for (int i = 0; i < 8; i++) {
			if (i >= 1)
				startD += (int) sliceData[i - 1];
			int sweep = i < 7 ? (int) sliceData[i] : 270 - startD;
			painter_.setColor(colorForCanvas[i]);
			painter_.drawArc(new Bounds(3, chartY, 3 + chartSize, chartY + chartSize), startD, sweep, true);
		}
		return;
	}

	// 市场分析：资金流向饼图与明细
	private synchronized void drawPieCharts(CanvasPainter painter_) {
		// Page 1258. Draws only when formInfo.cells is exactly 5 rows by 4 columns. Row 0 holds
		// headers, row 1 totals and rows 2–4 details. The top half shows inflow, outflow and net
		// text blocks on the left and a pie on the right; the bottom half shows a table of rows
		// 2–4.
		if (formInfo.cells != null && formInfo.cells.length == 5 && formInfo.cells[0].length == 4) {
			prepareTextDraw();
			painter_.setColor(!AppController.config.enabled ? DataUtils.colorGray : -13948117);
			painter_.drawLine(0, 2, bounds.getWidth(), 2);
			int halfHeight = bounds.getHeight() / 2;
			painter_.drawLine(0, halfHeight, bounds.getWidth(), halfHeight);
			int halfWidth = bounds.getWidth() / 2;
			painter_.drawDashedLine(halfWidth, 2, halfWidth, halfHeight);
			int sixthHeight = bounds.getHeight() / 6;
			painter_.drawDashedLine(0, sixthHeight, bounds.getWidth() / 2, sixthHeight);
			int twoSixthHeight = sixthHeight + sixthHeight;
			painter_.drawDashedLine(0, twoSixthHeight, bounds.getWidth() / 2, twoSixthHeight);
			int[] colors = {10682882, 12256260, 16591407, 31235, 232198, 1956386};
			int boxSize = getTextHeight();
			// The int returned here is used as the margin and spacing unit for the whole layout.
			int gap = appState.isFeatureBlocked(5);
			// A twelfth of the height, so the three text blocks each take two cells in the left
			// sixths. The baseline centers the text in its cell: with cell 50 and text 20, y = 50
			// − 15 = 35.
			int cellHeight = bounds.getHeight() / 12;
			int textY = cellHeight - (cellHeight - boxSize) / 2;
			painter_.setColor(-986896);
			painter_.drawTextAligned(formInfo.cells[1][0] + formInfo.cells[0][1], gap, textY, Paint.Align.LEFT);
			// Two color squares, then the inflow total right after them. The outflow block below
			// has the same layout.
			int boxX = gap + gap;
			int boxY = textY + cellHeight;
			painter_.fillRect(boxX, boxY - boxSize, boxX + boxSize, boxY, colors[0]);
			int boxX2 = boxX + (boxSize + gap);
			painter_.fillRect(boxX2, boxY - boxSize, boxX2 + boxSize, boxY, colors[1]);
			painter_.setColor(DataUtils.colorUp);
			painter_.drawTextAligned(formInfo.cells[1][1], boxSize + gap + boxX2, boxY, Paint.Align.LEFT);
			int textY2 = cellHeight * 2 + cellHeight - (cellHeight - boxSize) / 2;
			painter_.setColor(-986896);
			painter_.drawTextAligned(formInfo.cells[1][0] + formInfo.cells[0][2], gap, textY2, Paint.Align.LEFT);
			int outX = gap + gap;
			int outY = textY2 + cellHeight;
			painter_.fillRect(outX, outY - boxSize, outX + boxSize, outY, colors[3]);
			int outX2 = outX + (boxSize + gap);
			painter_.fillRect(outX2, outY - boxSize, outX2 + boxSize, outY, colors[4]);
			painter_.setColor(DataUtils.colorDown);
			painter_.drawTextAligned(formInfo.cells[1][2], boxSize + gap + outX2, outY, Paint.Align.LEFT);
			int textY3 = cellHeight * 4 + cellHeight - (cellHeight - boxSize) / 2;
			painter_.setColor(-986896);
			painter_.drawTextAligned(formInfo.cells[1][0] + formInfo.cells[0][3], gap, textY3, Paint.Align.LEFT);
			int netY = textY3 + cellHeight;
			// Net has no squares, but it starts at the x where text follows the two squares, so
			// the three values line up. Its color depends on the sign of the parsed value.
			int netX = gap + gap + (boxSize + gap) * 2;
			painter_.setColor(DataUtils.parseFloatSafe(formInfo.cells[1][3]) > 0.0F ? DataUtils.colorUp
					: DataUtils.colorDown);
			painter_.drawTextAligned(formInfo.cells[1][3], netX, netY, Paint.Align.LEFT);
			int pieX = gap + bounds.getWidth() / 2;
			// Pie diameter: the smaller of half the height and half the width, minus two margins.
			// On a tall view it is centered vertically in the top half, otherwise centered
			// horizontally in the right half.
			int pieSize = Math.min(bounds.getHeight() / 2, getAvailableWidth() / 2) - gap * 2;
			int pieY;
			if (getBoundsHeight() > getAvailableWidth()) {
				pieY = (bounds.getHeight() / 2 - pieSize) / 2;
			} else {
				pieX = bounds.getWidth() / 2 + (getAvailableWidth() / 2 - pieSize) / 2;
				pieY = gap;
			}
			// Angles are shares of the summed absolute values of rows 2–4, columns 1 and 2. When
			// that sum is 1 or less, six 60-degree slices are used so the pie never divides by a
			// near-zero total.
			float total = 0.0F;
			for (int i = 2; i <= 4; i++) {
				total += Math.abs(DataUtils.parseFloatSafe(formInfo.cells[i][1]))
						+ Math.abs(DataUtils.parseFloatSafe(formInfo.cells[i][2]));
			}
			float[] angles = new float[6];
			if (total > 1.0F) {
				for (int i = 0; i < 3; i++) {
					angles[i] = Math.abs(DataUtils.parseFloatSafe(formInfo.cells[i + 2][1])) / total * 360.0F;
					angles[i + 3] = Math.abs(DataUtils.parseFloatSafe(formInfo.cells[i + 2][2])) / total * 360.0F;
				}
			} else {
				for (int i = 0; i < 3; i++) {
					angles[i] = 60.0F;
					angles[i + 3] = 60.0F;
				}
			}
			// Outflow angles come first, then inflow in reverse row order. The colors are
			// reordered the same way, so each slice keeps its own color.
			float[] sliceData = new float[6];
			sliceData[5] = angles[0];
			sliceData[4] = angles[1];
			sliceData[3] = angles[2];
			sliceData[0] = angles[3];
			sliceData[1] = angles[4];
			sliceData[2] = angles[5];
			int[] sliceColors = new int[6];
			sliceColors[5] = colors[0];
			sliceColors[4] = colors[1];
			sliceColors[3] = colors[2];
			sliceColors[0] = colors[3];
			sliceColors[1] = colors[4];
			sliceColors[2] = colors[5];
			// Same accumulation as the 1252 pie, with the last slice closing at 270 degrees.
			int startD = -90;
			for (int i = 0; i < 6; i++) {
				if (i >= 1)
					startD += (int) sliceData[i - 1];
				int sweep = i < 5 ? (int) sliceData[i] : 270 - startD;
				painter_.setColor(sliceColors[i]);
				painter_.drawArc(new Bounds(pieX, pieY, pieX + pieSize, pieY + pieSize), startD, sweep, true);
			}
			// The table below is drawn after enableDrawing and measures text with painter at the
			// scaled size.
			enableDrawing();
			int rowHeight = bounds.getHeight() / 8;
			int[] contentWidths = new int[4];
			int[] colWidths = new int[4];
			int contentTotal = 0;
			for (int col = 0; col < 4; col++) {
				int max = 0;
				// Content width per column is taken from rows 2 up to length − 2, plus the margin.
				for (int row = 2; row < formInfo.cells.length - 1; row++) {
					int width = (int) painter.measureTextWithSize(formInfo.cells[row][col], appState.getScaledSizeY());
					max = Math.max(max, width);
				}
				contentWidths[col] = max + gap;
				contentTotal += contentWidths[col];
			}
			int totalWidth = 0;
			// Each column is at least as wide as its header. Columns 1 and 2 also reserve room for
			// the color square.
			for (int col = 0; col < 4; col++) {
				colWidths[col] = contentWidths[col];
				int headerWidth = (int) painter.measureTextWithSize(formInfo.cells[0][col], appState.getScaledSizeY());
				if (col == 1 || col == 2)
					headerWidth += boxSize;
				if (colWidths[col] < headerWidth)
					colWidths[col] = headerWidth;
				totalWidth += colWidths[col];
			}
			// 按屏宽等比缩放各列
			float scale = bounds.getWidth() * 100 / totalWidth;
			for (int col = 0; col < 4; col++) {
				colWidths[col] = (int) (colWidths[col] * scale / 100.0F);
			}
			// Row 0 is the header and row 1 is skipped because it is shown in the top half. Rows
			// 2–4 sit (row − 1) row heights below the middle.
			for (int row = 0; row < formInfo.cells.length; row++) {
				if (row == 0) {
					int rowY = bounds.getHeight() / 2 + rowHeight - (rowHeight - boxSize) / 2;
					painter_.setColor(-986896);
					painter_.drawTextAligned(formInfo.cells[0][0], colWidths[0] / 2, rowY, Paint.Align.CENTER);
					int x1 = colWidths[0] + colWidths[1];
					painter_.drawTextAligned(formInfo.cells[0][1], x1, rowY, Paint.Align.RIGHT);
					int x2 = x1 + colWidths[2];
					painter_.drawTextAligned(formInfo.cells[0][2], x2, rowY, Paint.Align.RIGHT);
					int x3 = bounds.getWidth() - gap;
					painter_.drawTextAligned(formInfo.cells[0][3], x3, rowY, Paint.Align.RIGHT);
				} else if (row > 1) {
					int rowY = bounds.getHeight() / 2 + (row - 1) * rowHeight + rowHeight - (rowHeight - boxSize) / 2;
					painter_.setColor(-986896);
					painter_.drawTextAligned(formInfo.cells[row][0], colWidths[0] / 2, rowY, Paint.Align.CENTER);
					int x1 = colWidths[0] + colWidths[1];
					// The square sits left of the right-aligned value, one content width plus one
					// margin from the column edge. It uses colors[row − 2] for inflow and
					// colors[row + 1] for outflow, matching the pie.
					painter_.fillRect(x1 - contentWidths[1] - boxSize - gap, rowY - boxSize, x1 - contentWidths[1] - gap, rowY, colors[row - 2]);
					painter_.setColor(DataUtils.colorUp);
					painter_.drawTextAligned(formInfo.cells[row][1], x1, rowY, Paint.Align.RIGHT);
					int x2 = x1 + colWidths[2];
					painter_.fillRect(x2 - contentWidths[2] - boxSize - gap, rowY - boxSize, x2 - contentWidths[2] - gap, rowY, colors[row - 2 + 3]);
					painter_.setColor(DataUtils.colorDown);
					painter_.drawTextAligned(formInfo.cells[row][2], x2, rowY, Paint.Align.RIGHT);
					int x3 = bounds.getWidth() - gap;
					painter_.setColor(DataUtils.parseFloatSafe(formInfo.cells[row][3]) > 0.0F ? DataUtils.colorUp
							: DataUtils.colorDown);
					painter_.drawTextAligned(formInfo.cells[row][3], x3, rowY, Paint.Align.RIGHT);
				}
			}
			return;
		}
	}

	// 解析买卖各档的价量数据，每项4字节
	private boolean parseLongValues(NetLinkSession session) {
		// Holds 27 values: 13 price/volume pairs plus one trailing value. Only filled when binary
		// quotes are enabled, the payload decodes to exactly 108 bytes (27 × 4) and showLevel2 is
		// set; otherwise the array stays all zero.
		extraValues = new long[27];
		if (AppController.binaryQuoteEnabled) {
			// The Base64 field read here is named AccountIndex. A missing field gives a length of
			// −1 and returns false, and sendPacket then skips width computation.
			byte[] data = session.response.getBytes("AccountIndex");
			if (data != null) {
				data = Base64.decode(data, 0, data.length, 0);
			}
			int dataLength = data == null ? -1 : data.length;
			if (dataLength < 0) {
				return false;
			}
			if (showLevel2) {
				// Any length other than 108 clears showLevel2. sendPacket then goes to
				// resetPageCount2 on this and every later quote until something sets showLevel2
				// again.
				if (dataLength != 108) {
					showLevel2 = false;
					return false;
				}
				int offset = 0;
				int next;
				// Each step reads a pair of 4-byte values: (0, 1), (2, 3) … (24, 25). When next
				// reaches 25, one more value goes into slot 26 and next becomes 27, which ends the
				// loop after 27 reads.
				for (int index = 0; index < 27; index = next) {
					next = index + 1;
					extraValues[index] = session.decodeNibbles(data, offset, 4);
					offset += 4;
					extraValues[next] = session.decodeNibbles(data, offset, 4);
					offset += 4;
					// Without this extra read the loop would end at index 26 and extraValues[26]
					// would stay zero. The 108-byte check assumes this extra read.
					if (next == 25) {
						next++;
						extraValues[next] = session.decodeNibbles(data, offset, 4);
						offset += 4;
					}
					next++;
				}
			}
		}
		return true;
	}

	private boolean parseGridResponse(NetLinkSession session) {
		int i = 0;
		// The row count comes from the ErrorNo field and is passed to splitLines with the Grid
		// text.
		formInfo.rowCount = session.response.getInt("ErrorNo");
		String[][] grid = NetLinkSession.splitLines(session.response.getString("Grid"), formInfo.rowCount);
		try {
			// Each output row joins buy row r with sell row r, so the result has half the rows and
			// twice the columns. Example: a 12×3 grid becomes 6×6.
			cellText = new String[grid.length / 2][grid[0].length * 2];
		} catch (Exception e) {
		}
		cellColors = new int[grid.length / 2][grid[0].length * 2];
		// 前半为买方、后半为卖方，合并成一行
		for (int row = 0; row < grid.length / 2; row++) {
			for (int col = 0; col < grid[row].length; col++) {
				cellText[row][col] = grid[row][col];
				cellText[row][grid[row].length + col] = grid[grid.length / 2 + row][col];
				int color;
				// Row 0 and all non-label cells get one color. Column 0 of the other rows gets the
				// default color.
				if (col == 0 && row != 0) {
					color = -986896;
				} else {
					color = -22016;
				}
				cellColors[row][col + grid[row].length] = color;
				cellColors[row][col] = color;
			}
		}
		// Halved to match the merged row count.
		formInfo.rowCount /= 2;
		int maxCount = session.response.getInt("MaxCount");
		// When MaxCount is positive, the detail list is split into formInfo.cells and each row
		// starts with the default color.
		if (maxCount > 0) {
			formInfo.totalCount += maxCount;
			String level2Bin = session.response.getString("Level2Bin");
			formInfo.cells = NetLinkSession.splitLines(level2Bin, maxCount);
			int[] colors = new int[formInfo.cells.length];
			for (int row = 0; row < colors.length; row++) {
				colors[row] = -986896;
			}
			byte[] data = session.response.getBytes("BinData");
			if (data != null) {
				data = Base64.decode(data, 0, data.length, 0);
			}
			if ((data == null ? -1 : data.length) > 0) {
				// Two one-byte reads are combined as first × 100 + second. Per-row color codes
				// follow from offset 2, one byte per row, and are passed to applyColorCodes.
				int version = session.decodeNibbles(data, 0, 1) * 100 + session.decodeNibbles(data, 1, 1);
				int offset = 2;
				for (; i < colors.length; i++) {
					colors[i] = session.decodeNibbles(data, offset, 1);
					offset++;
				}
				applyColorCodes(colors);
			}
		}
		int accountIndex = session.response.getInt("AccountIndex");
		// While ordering is active and AccountIndex is positive, the session goes to checkMessage.
		// parseMarketResponse and onPacketSent use the same rule.
		if (appState.isOrdering && accountIndex > 0) {
			appState.checkMessage(session);
		}
		return true;
	}

	private boolean parseMarketResponse(NetLinkSession session) {
		// The Grid rows become formInfo.cells directly. drawPieCharts draws only if this yields 5
		// rows of 4.
		formInfo.rowCount = session.response.getInt("ErrorNo");
		String grid = session.response.getString("Grid");
		formInfo.cells = NetLinkSession.splitLines(grid, formInfo.rowCount);
		int accountIndex = session.response.getInt("AccountIndex");
		if (appState.isOrdering && accountIndex > 0) {
			appState.checkMessage(session);
		}
		// The market number from the reply replaces itemId, which the request builders send back
		// as NewMarketNo.
		itemId = session.response.getInt("NewMarketNo");
		return true;
	}

	private byte[] buildQueueRequest(NetLinkSession session) {
		// Only puts fields on the session and returns null in every case. An exception is logged,
		// leaving the session with whatever fields were already put.
		try {
			session.refresh();
			session.put("StockCode", stockCode);
			session.put("Level", "");
			session.put("AccountIndex", appState.getAccountIndex());
			session.putParam("NewMarketNo", String.valueOf(FormBase.itemId));
		} catch (Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	private byte[] buildRequestWithCount(NetLinkSession session) {
		try {
			session.refresh();
			session.put("StockCode", stockCode);
			// The requested item count. parseGridResponse reads MaxCount back from the reply to
			// size the detail list.
			session.putParam("MaxCount", String.valueOf(getItemCount()));
			session.put("DeviceType", "0");
			session.put("AccountIndex", appState.getAccountIndex());
			session.putParam("NewMarketNo", String.valueOf(FormBase.itemId));
		} catch (Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	private byte[] buildRequestStockOnly(NetLinkSession session) {
		try {
			session.refresh();
			session.put("StockCode", stockCode);
			session.put("DeviceType", "0");
			session.put("AccountIndex", appState.getAccountIndex());
			session.putParam("NewMarketNo", String.valueOf(FormBase.itemId));
		} catch (Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	@Override
	public void initFields() {
		// Works out the content height for the page, keeps it at least the view height, then makes
		// scrollStart that tall while scrollEnd stays the view bounds.
		int height = bounds.getHeight();
		
		switch (formInfo.columnCount) {
		case 1251:
			// With level-2 data, 21 or 31 padded rows, depending on config. Without it, the parent
			// class sets up the layout, and the scroll rectangle below is not touched.
			if (showLevel2) {
				int rowCount = !AppController.config.enabled ? 21 : 31;
				height = rowCount * (getRowHeight() + 6);
				break;
			}
			
			super.initFields();
			return;
		case 1252:
			// Thirteen padded rows.
			height = (getRowHeight() + 6) * 13;
			break;
		case 1250:
			// The height is only computed once data and widths exist. With config disabled it is
			// 20 lines, matching drawQueueLists. Otherwise it uses drawQueueHeaders' line count,
			// so the scroll range follows the longer queue.
			if (cellColors != null
					&& columnWidths != null
					&& visibleWidths != null) {
				if (!AppController.config.enabled) {
					prepareTextDraw();
					height = 20 * (getRowHeight() + 3);
					break;
				}
				int widthTop = (int) textWidth("88888");
				int sNumLong = getAvailableWidth() / (widthTop * 2);
				height = (Math.max(buyQueue == null ? 1 : Math.max(buyQueue.length / sNumLong, 1),
						sellQueue != null ? Math.max(sellQueue.length / sNumLong, 1) : 1) + 2) * getRowHeight() + 3;
			}
			break;
		default:
			break;
		}
		
		// Example: a computed 600 with a view height of 800 becomes 800.
		if (height < bounds.getHeight())
			height = bounds.getHeight();
		
		Bounds b = new Bounds(bounds.left, bounds.top, bounds.right, height + bounds.top);
		scrollStart = b;
		scrollEnd = bounds;
		initLayout();
	}

	@Override
	public void requestQuote() {
		openLink(appState.asViewGroupBase(parentView).buildTitleText(1), "", "");
	}

	@Override
	public void handleMessage(MarkerLabel event) {
		// colorValue is used here as an event code. 1002 and 1021 open pages, 1100 and 1101 map to
		// actions 19 and 20, and anything else goes to the parent.
		switch (event.colorValue) {
		case 1002:
		case 1021:
			openPage(event.colorValue, null, false);
			break;
		case 1100:
			onAction(19);
			break;
		case 1101:
			onAction(20);
			break;
		default:
			super.handleMessage(event);
			break;
		}
	}

	@Override
	public void onBoundsChanged(Bounds prevBound, String prevTitle) {
		// A null prevBound keeps the current bounds. The stock code is synced to the title before
		// onTick and initFields run.
		if (prevBound != null)
			bounds = prevBound;
		
		if (DataUtils.isNullOrEmpty(stockCode) || !stockCode.equals(FormBase.titleText))
			stockCode = FormBase.titleText;
		
		onTick();
		initFields();
	}

	@Override
	public void onPacketSent(String result, int errorCode, NetLinkSession session) {
		// Ends the loading state set in setBusy before anything else, even if the reply is then
		// ignored.
		if (isLoading)
			onFlagsUpdated(false, true, 100);
		
		// An errorCode of −1 returns before any message is shown.
		if (errorCode == -1)
			return;
		
		// Exceptions while reading AccountIndex are ignored, so a reply without it still gets to
		// the message handling below.
		if (session.action == 20119) {
			try {
				int appType = session.response.getInt("AccountIndex");
				if (appState.isOrdering && appType > 0) {
					appState.checkMessage(session);
				}
			} catch (Exception e) {
				
			}
		}
		
		// A cancelled session shows no text. A negative status opens a dialog, and anything else
		// is posted as a message.
		if (!DataUtils.isNullOrEmpty(result) && !session.cancelled) {
			if (session.status < 0)
				showDialog(formInfo.columnCount, "", result, 3);
			else
				postTextMessage(result, errorCode);
		}
	}

	@Override
	public byte[] buildPacket(NetLinkSession session) {
		byte[] packetContent;
		// Picks the builder that matches the action setBusy chose. Action 43 goes to the parent,
		// and unknown actions give null.
		switch (session.action) {
		case 43:
			packetContent = super.buildPacket(session);
			break;
		case 20115:
			packetContent = buildQueueRequest(session);
			break;
		case 20119:
			packetContent = buildRequestWithCount(session);
			break;
		case 20130:
			packetContent = buildRequestStockOnly(session);
			break;
		default:
			packetContent = null;
			break;
		}
		return packetContent;
	}

	@Override
	public synchronized void sendPacket(NetLinkSession session) {
		// While a popup is showing, replies are dropped: nothing is parsed and the form is not
		// shown.
		if (appState.isPopupShowing())
			return;

		computeWidths:
		{
			switch (session.action) {
			case 43:
				// The checks short-circuit in order. parseLongValues only runs when the quote
				// parsed and showLevel2 is set. Any failure skips width computation through the
				// labeled break.
				if (!parseResponse(session) || !showLevel2 || !parseLongValues(session)) {
					onTick();
					break computeWidths;
				}
				
				// With config disabled, the parent's onPause runs instead of resetPageCount. The
				// break leaves only the switch, so widths are still computed from the current
				// cellText.
				if (!AppController.config.enabled) {
					super.onPause();
					break;
				}
				resetPageCount();
				break;
			case 20119:
				parseGridResponse(session);
				break;
			case 20130:
				parseMarketResponse(session);
				break;
			default:
				break;
			}
			// Widths come from whichever cellText layout the action left behind. Without them,
			// onDraw draws nothing for pages 1250–1252.
			if (cellText != null) {
				this.columnWidths = computeColumnWidths(cellText);
			}

			if (columnWidths != null) {
				visibleWidths = computeVisibleWidths(columnWidths);
			}
		}
		
		if (timerTask == null && AppController.config.enabled && AppController.isStockToHuGuDbCode(formInfo.columnCount))
			startTimer(this, appState.hqRefreshTime);

		// Always reached, including on the early onTick path, so the form is shown after every
		// reply that gets past the popup check.
		showForm(session);
	}

	/**
	 * 宽屏布局下绘制十档买卖盘及行情明细
	 */
	public synchronized void drawTradeList(CanvasPainter painter_) {
		// Layout for level-2 quotes when config is disabled. cellTexts holds three arrays of at
		// least 37 entries each; two left columns show entries of arrays 0 and 2, and three right
		// columns show one entry from each array.
		if (this.cellTexts == null || this.cellTexts[0] == null)
			return;
		
		int offsetY = 0 - getScrollOffset();
		// The width is split into fifths. The right three columns start at 2/5 and 3/5, with the
		// last column right-aligned at the right edge minus 6.
		int columnWidth = getAvailableWidth() / 5;
		int colX1 = columnWidth;
		int colX2 = columnWidth * 2;
		int rightOffset = getAvailableWidth() - 6;
		int colX3 = columnWidth * 3;
		int pageEnd = rowsPerPage * (pageMode - 1) + 2;
		int length = cellTexts.length - 1;
		
		if (pageMode == 3 && pageEnd > length) {
		}
		
		int columnCount = cellTexts[0] != null ? cellTexts[0].length : 0;
		prepareTextDraw();
		int termIndex = getRowHeight() + 6;
		int offsetRow = 0;
		int top2 = 0;
		
		// Runs a fixed 100 iterations, and any exception stops drawing. Rows 0–4 show right-column
		// entries 27–31, rows 5–14 show entries 17–26, and rows 15–19 show entries 36 down to 32.
		for (int rowIndex = 0; rowIndex < 100; rowIndex++) {
			try {
				// Each row sits one padded row height lower, moved by the scroll offset and by the
				// accumulated rowGap.
				int top = (rowIndex + 1) * termIndex + offsetY + top2;
				if (columnCount >= 37) {
					if (rowIndex == 0) {
						drawHeaderRow(painter_, top, offsetY, colX2, termIndex);
						prepareTextDraw();
						int firstTop = offsetY + termIndex;
						painter_.setColor(cellColors[0][rowIndex + 27]);
						painter_.drawTextAligned(cellTexts[0][rowIndex + 27], colX2, firstTop, Paint.Align.LEFT);
						painter_.setColor(cellColors[1][rowIndex + 27]);
						painter_.drawTextAligned(cellTexts[1][rowIndex + 27], colX3, firstTop, Paint.Align.LEFT);
						painter_.setColor(cellColors[2][rowIndex + 27]);
						painter_.drawTextAligned(cellTexts[2][rowIndex + 27], rightOffset, firstTop, Paint.Align.RIGHT);
					} else if (rowIndex == 1) {
						painter_.setColor(cellColors[0][rowIndex + 27]);
						painter_.drawTextAligned(cellTexts[0][rowIndex + 27], colX2, top, Paint.Align.LEFT);
						painter_.setColor(cellColors[1][rowIndex + 27]);
						painter_.drawTextAligned(cellTexts[1][rowIndex + 27], colX3, top, Paint.Align.LEFT);
						painter_.setColor(cellColors[2][rowIndex + 27]);
						painter_.drawTextAligned(cellTexts[2][rowIndex + 27], rightOffset, top, Paint.Align.RIGHT);
					} else if (rowIndex == 2) {
						painter_.setColor(cellColors[2][2]);
						painter_.drawTextAligned(cellTexts[2][2], 3, top, Paint.Align.LEFT);
						painter_.setColor(cellColors[2][3]);
						painter_.drawTextAligned(cellTexts[2][3], colX1, top, Paint.Align.LEFT);

						painter_.setColor(cellColors[0][rowIndex + 27]);
						painter_.drawTextAligned(cellTexts[0][rowIndex + 27], colX2, top, Paint.Align.LEFT);
						painter_.setColor(cellColors[1][rowIndex + 27]);
						painter_.drawTextAligned(cellTexts[1][rowIndex + 27], colX3, top, Paint.Align.LEFT);
						painter_.setColor(cellColors[2][rowIndex + 27]);
						painter_.drawTextAligned(cellTexts[2][rowIndex + 27], rightOffset, top, Paint.Align.RIGHT);
					} else if (rowIndex < 5) {
						// The left columns show entry rowIndex + 1 only while that index is at
						// most 16.
						if (rowIndex + 1 < 17) {
							painter_.setColor(cellColors[0][rowIndex + 1]);
							painter_.drawTextAligned(cellTexts[0][rowIndex + 1], 3, top, Paint.Align.LEFT);
							painter_.setColor(cellColors[2][rowIndex + 1]);
							painter_.drawTextAligned(cellTexts[2][rowIndex + 1], colX1, top, Paint.Align.LEFT);
						}
						painter_.setColor(cellColors[0][rowIndex + 27]);
						painter_.drawTextAligned(cellTexts[0][rowIndex + 27], colX2, top, Paint.Align.LEFT);
						painter_.setColor(cellColors[1][rowIndex + 27]);
						painter_.drawTextAligned(cellTexts[1][rowIndex + 27], colX3, top, Paint.Align.LEFT);
						painter_.setColor(cellColors[2][rowIndex + 27]);
						painter_.drawTextAligned(cellTexts[2][rowIndex + 27], rightOffset, top, Paint.Align.RIGHT);
					} else if (rowIndex < 10) {
						if (rowIndex + 1 < 17) {
							painter_.setColor(cellColors[0][rowIndex + 1]);
							painter_.drawTextAligned(cellTexts[0][rowIndex + 1], 3, top, Paint.Align.LEFT);
							painter_.setColor(cellColors[2][rowIndex + 1]);
							painter_.drawTextAligned(cellTexts[2][rowIndex + 1], colX1, top, Paint.Align.LEFT);
						}
						painter_.setColor(cellColors[0][rowIndex + 17 - 5]);
						painter_.drawTextAligned(cellTexts[0][rowIndex + 17 - 5], colX2, top, Paint.Align.LEFT);
						painter_.setColor(cellColors[1][rowIndex + 17 - 5]);
						painter_.drawTextAligned(cellTexts[1][rowIndex + 17 - 5], colX3, top, Paint.Align.LEFT);
						painter_.setColor(cellColors[2][rowIndex + 17 - 5]);
						painter_.drawTextAligned(cellTexts[2][rowIndex + 17 - 5], rightOffset, top, Paint.Align.RIGHT);
						if (rowIndex == 9) {
							// 卖盘区域，用于双击跳转
							sellBounds = new Bounds(colX2, 0 - getScrollOffset(), getAvailableWidth(), top);
							painter_.setColor(-13948117);
							painter_.drawLine(colX2, top + 6, getAvailableWidth() - 3, top + 6);
						}
					} else if (rowIndex < 15) {
						if (rowIndex + 1 < 17) {
							painter_.setColor(cellColors[0][rowIndex + 1]);
							painter_.drawTextAligned(cellTexts[0][rowIndex + 1], 3, top, Paint.Align.LEFT);
							painter_.setColor(cellColors[2][rowIndex + 1]);
							painter_.drawTextAligned(cellTexts[2][rowIndex + 1], colX1, top, Paint.Align.LEFT);
						}
						painter_.setColor(cellColors[0][rowIndex + 17 - 5]);
						painter_.drawTextAligned(cellTexts[0][rowIndex + 17 - 5], colX2, top, Paint.Align.LEFT);
						painter_.setColor(cellColors[1][rowIndex + 17 - 5]);
						painter_.drawTextAligned(cellTexts[1][rowIndex + 17 - 5], colX3, top, Paint.Align.LEFT);
						painter_.setColor(cellColors[2][rowIndex + 17 - 5]);
						painter_.drawTextAligned(cellTexts[2][rowIndex + 17 - 5], rightOffset, top, Paint.Align.RIGHT);
					} else if (rowIndex < 20) {
						if (rowIndex == 15)
							offsetRow = rowIndex;

						if (rowIndex + 1 < 17) {
							painter_.setColor(cellColors[0][rowIndex + 1]);
							painter_.drawTextAligned(cellTexts[0][rowIndex + 1], 3, top, Paint.Align.LEFT);
							painter_.setColor(cellColors[2][rowIndex + 1]);
							painter_.drawTextAligned(cellTexts[2][rowIndex + 1], colX1, top, Paint.Align.LEFT);
						}
						// offsetRow is set to 15 at row 15 and grows by 2 per row, so the index
						// goes 36, 35, 34, 33, 32.
						painter_.setColor(cellColors[0][rowIndex + 36 - offsetRow]);
						painter_.drawTextAligned(cellTexts[0][rowIndex + 36 - offsetRow], colX2, top, Paint.Align.LEFT);
						painter_.setColor(cellColors[1][rowIndex + 36 - offsetRow]);
						painter_.drawTextAligned(cellTexts[1][rowIndex + 36 - offsetRow], colX3, top, Paint.Align.LEFT);
						painter_.setColor(cellColors[2][rowIndex + 36 - offsetRow]);
						painter_.drawTextAligned(cellTexts[2][rowIndex + 36 - offsetRow], rightOffset, top, Paint.Align.RIGHT);
						offsetRow += 2;
						// The buy area covers the right three columns from the sell area's bottom
						// to row 19, so rows 0–9 must set sellBounds first.
						if (rowIndex == 19)
							buyBounds = new Bounds(colX2, sellBounds.bottom, getAvailableWidth(), top);
					} else if (rowIndex + 1 < 17) {
						painter_.setColor(cellColors[0][rowIndex + 1]);
						painter_.drawTextAligned(cellTexts[0][rowIndex + 1], 3, top, Paint.Align.LEFT);
						painter_.setColor(cellColors[2][rowIndex + 1]);
						painter_.drawTextAligned(cellTexts[2][rowIndex + 1], colX1, top, Paint.Align.LEFT);
					}
				}
				top2 = rowGap + top2;
			} catch (Exception e) {
				return;
			}
		}
	}

	@Override
	public void onShow(boolean showingSelfOnly) {
		// Starts the timer if none exists, then setBusy sends the request for this page.
		if (timerTask == null && AppController.isStockToHuGuDbCode(formInfo.columnCount)) {
			startTimer(this, appState.hqRefreshTime);
		}
		super.onShow(showingSelfOnly);
		setBusy(showingSelfOnly);
	}

	@Override
	public void initTitle() {
		// Only when config is disabled: sets a page-specific title, then requests the quote title
		// text.
		if (!AppController.config.enabled) {
			switch (formInfo.columnCount) {
			case 1250:
				formInfo.title = subtitleText + "-买卖队列";
				break;
			case 1251:
				formInfo.title = subtitleText + "-十档报价";
				break;
			case 1252:
				formInfo.title = subtitleText + "-大单监控";
				break;
			default:
				super.initTitle();
				break;
			}
			
			requestQuote();
		}
	}

	@Override
	public void handleKeyCode(int keyCode) {
		// Page 1251 without level-2 data leaves key handling to the parent class.
		if (!showLevel2 && formInfo.columnCount == 1251) {
			super.handleKeyCode(keyCode);
			return;
		}

		switch (keyCode) {
		case 4:
			goBack();
			break;
		case 19:
			// Selection wraps: with 5 items, going up from 0 gives 4, and going down from 4 gives
			// 0.
			formInfo.selected--;
			if (formInfo.selected < 0) {
				formInfo.selected = formInfo.itemCount - 1;
			}
			break;
		case 20:
			formInfo.selected++;
			if (formInfo.selected >= formInfo.itemCount) {
				formInfo.selected = 0;
			}
			break;
		case 21:
			// Scrolls the columns left, stopping at the first column, then recomputes what fits.
			--firstColumn;

			if (firstColumn < 0) {
				firstColumn = 0;
			}

			visibleWidths = computeVisibleWidths(columnWidths);
			break;
		case 22:
			// Scrolls right only when some column is hidden. If the last column was already
			// visible, or the index runs past the end, it wraps to column 0.
			if (!allColumnsFit) {
				firstColumn++;

				if ((lastColumn == (columnWidths.length - 1)) || (firstColumn >= columnWidths.length)) {
					firstColumn = 0;
				}

				visibleWidths = computeVisibleWidths(columnWidths);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void setBusy(boolean isBusy) {
		// When tryOpenPage handles the request itself, nothing is sent from here.
		if (appState.tryOpenPage(formInfo.columnCount, isBusy, appState.asViewGroupBase(parentView)))
			return;

		// 当前股票代码为空或与抬头不一致时先同步代码
		if (DataUtils.isNullOrEmpty(stockCode)
				|| !stockCode.equals(FormBase.titleText)) {
			// Returns without sending a request. The next setBusy call will find the code in sync.
			stockCode = FormBase.titleText;
			onTick();
			return;
		}

		// onPacketSent and onPause clear this again.
		isLoading = true;
		NetLinkSession ns = null;
		
		switch (formInfo.columnCount) {
		case 1250:// 买卖队列
			ns = new NetLinkSession(20115, 0, this);
			break;
		case 1251:// 十档报价
			ns = new NetLinkSession(43, 0, this);
			break;
		case 1252:// 大单监控
			ns = new NetLinkSession(20119, 0, this);
			break;
		// Page 1253 sends no session. It only requests the title quote and refreshes the menu.
		case 1253:
			requestQuote();
			refreshMenu();
			return;
		case 1258:// 市场分析
			ns = new NetLinkSession(20130, 0, this);
			break;
		default:
			break;
		}

		if (ns != null) {
			// The busy flag becomes the cancelled flag, and onPacketSent then shows no result text
			// for this session.
			ns.cancelled = isBusy;
			ns.onFinish();// the page fills the request (buildPacket), then it goes out
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		// The painter is pointed at each frame's canvas before anything is drawn.
		painter.setCanvas(canvas);
		enableDrawing();
		paintBackground(true);
		if (!showLevel2 && formInfo.columnCount == 1251) {
			super.onDraw(canvas);
			return;
		}
		// Any exception while drawing is swallowed, leaving that frame partly drawn.
		try {
			switch (formInfo.columnCount) {
			case 1250:
				if (cellColors != null &&
						columnWidths != null &&
						visibleWidths != null) {
					if (!AppController.config.enabled) {
						drawQueueLists(painter);
						break;
					}
					drawQueueHeaders(painter);
				}
				break;
			case 1251:
				if (cellColors != null &&
						columnWidths != null &&
						visibleWidths != null) {
					if (AppController.config.enabled)
						paintBackground(true);
					
					// Hit areas are cleared every frame and drawRows or drawTradeList sets them
					// again, so taps only match regions drawn in the latest frame.
					iconBounds = null;
					sellBounds = null;
					buyBounds = null;
					
					if (!AppController.config.enabled) {
						drawTradeList(painter);
						break;
					}
					
					drawRows(painter, 0, 0, cellText.length, cellText);
				}
				break;
			case 1252:
				if (cellColors != null &&
						columnWidths != null &&
						visibleWidths != null) {
					drawSummaryTable(painter);
				}
				break;
			case 1258:
				drawPieCharts(painter);
				break;
			default:
				break;
			}
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!super.onTouchEvent(event)) {
			return false;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			deltaX = 0;
			deltaY = 0;
			// Recorded before the checks below, so a tap compares against lastClickTime from the
			// previous release.
			touchDownTime2 = event.getDownTime();
			// isPaused is set during a vertical fling, so the release that ends a scroll is not
			// taken as a tap.
			if (!isPaused) {
				if (iconBounds != null && iconBounds.contains((int) event.getX(), (int) event.getY())) {
					StockKey stkInfo = new StockKey(subtitleText, stockCode, itemId);
					boolean returnVal = appState.isValidItem(stkInfo);
					// The isValidItem result is passed to addItem, then the page ticks and
					// refreshes.
					appState.addItem(returnVal, stkInfo);

					onTick();
					refresh();
				} else if (sellBounds != null && sellBounds.contains((int) event.getX(), (int) event.getY())) {
					// 双击卖盘区域
					if (lastClickTime != 0 && lastClickTime != touchDownTime2 && event.getDownTime() - lastClickTime < 500) {
						ViewGroupBase padVG = appState.asViewGroupBase(parentView);
						if (padVG instanceof PadViewGroup)
							((PadViewGroup) padVG).openSellDetail();
						else
							openPage(2103, null, false);
					}
					
					lastClickTime = touchDownTime2;
				} else if (buyBounds != null && buyBounds.contains((int) event.getX(), (int) event.getY())) {
					// 双击买盘区域
					if (lastClickTime != 0 && lastClickTime != touchDownTime2 && event.getDownTime() - lastClickTime < 500) {
						ViewGroupBase padVG = appState.asViewGroupBase(parentView);
						if (padVG instanceof PadViewGroup)
							((PadViewGroup) padVG).openBuyDetail();
						else
							openPage(2104, null, false);
					}
					
					lastClickTime = touchDownTime2;
				}
			}
			
			// Cleared on every release, so one fling only suppresses its own release.
			isPaused = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (isVerticalFling())
				isPaused = true;
			break;
		default:
			break;
		}

		return true;
	}

	@Override
	public void onReset() {
		switch (formInfo.columnCount) {
		// Placeholder summary rows for the queue page. The drawing code reads rows 3 and 4 as the
		// buy-one and sell-one summaries, and cellColors2 is sized to match.
		case 1250:
			cellText = new String[5][4];
			cellText[0] = new String[] { "总买:", "", "均价:", "" };
			cellText[1] = new String[] { "单差:", "", "", "" };
			cellText[2] = new String[] { "总卖:", "", "均价:", "" };
			cellText[3] = new String[] { "买一", "", "手", "笔" };
			cellText[4] = new String[] { "卖一", "", "手", "笔" };
			cellColors2 = new int[cellText.length][cellText[0].length];
			for (int i = 0; i < cellColors2.length; i++)
				Arrays.fill(cellColors2[i], -986896);

			buyQueue = new String[]{""};
			buyLines = wrapText(buyQueue);
			sellQueue = new String[]{""};
			sellLines = wrapText(sellQueue);
			break;
		case 1251:
			// Placeholders for the ten-level page: a header row, ten level rows, then eight detail
			// rows of two label/value pairs.
			cellText = new String[19][5];
			cellText[0] = new String[]{"","买盘","","卖盘",""};
			cellText[1] = new String[] { "-.-", "--", "一", "-.-", "--"};
			cellText[2] = new String[] { "-.-", "--", "二", "-.-", "--" };
			cellText[3] = new String[] { "-.-", "--", "三", "-.-", "--" };
			cellText[4] = new String[] { "-.-", "--", "四", "-.-", "--" };
			cellText[5] = new String[] { "-.-", "--", "五", "-.-", "--" };
			cellText[6] = new String[] { "-.-", "--", "六", "-.-", "--" };
			cellText[7] = new String[] { "-.-", "--", "七", "-.-", "--" };
			cellText[8] = new String[] { "-.-", "--", "八", "-.-", "--" };
			cellText[9] = new String[] { "-.-", "--", "九", "-.-", "--" };
			cellText[10] = new String[] { "-.-", "--", "十", "-.-", "--" };
			cellText[11] = new String[] { "最新", "--", "", "现手", "--" };
			cellText[12] = new String[] { "均价", "--", "", "总手", "--" };
			cellText[13] = new String[] { "涨跌", "--", "", "总额", "--" };
			cellText[14] = new String[] { "幅度", "--", "", "换手", "--" };
			cellText[15] = new String[] { "开盘", "--", "", "昨收", "-.-" };
			cellText[16] = new String[] { "最高", "--", "", "最低", "-.-" };
			cellText[17] = new String[] { "委比", "--", "", "委差", "--" };
			cellText[18] = new String[] { "内盘", "--", "", "外盘", "--" };
			break;
		case 1252:
			// Rows 0–5 are the buy/sell totals that drawSummaryTable reads. Rows 6–17 only add
			// rows, which sets the table's line count.
			cellText = new String[18][6];
			cellText[0] = new String[] { "", "总买", "", "", "总卖", ""  };
			cellText[1] = new String[] { "共", "--", "--%", "共", "--", "--%" };
			cellText[2] = new String[] { "特大", "--", "--%", "特大", "--", "--%" };
			cellText[3] = new String[] { "大单", "--", "--%", "大单", "--", "--%" };
			cellText[4] = new String[] { "中单", "--", "--%", "中单", "--", "--%" };
			cellText[5] = new String[] { "小单", "--", "--%", "小单", "--", "--%" };
			cellText[6] = new String[]{"大笔买入","0","","","特大被动买","405手"};
			cellText[7] = new String[]{"大笔卖出","0","","","特大主动买","405手"};
			cellText[8] = new String[]{"急速拉升","0","","","特大被动买","405手"};
			cellText[9] = new String[]{"猛烈打压","0","","","特大主动卖","405手"};
			cellText[10] = new String[]{"特大主动买","0","1553手","","特大被动买","405手"};
			cellText[11] = new String[]{"特大主动卖","0","","","特大被动买","405手"};
			cellText[12] = new String[]{"特大被动买","0","","","特大被动买","405手"};
			cellText[13] = new String[]{"特大被动卖","0","","","特大被动卖","405手"};
			cellText[14] = new String[]{"特大挂买","0","","","特大被动买","405手"};
			cellText[15] = new String[]{"特大挂卖","0","","","特大挂卖","405手"};
			cellText[16] = new String[]{"拖拉机挂买","0","","","特大挂卖","405手"};
			cellText[17] = new String[]{"拖拉机挂卖","0","","","拖拉机挂卖","405手"};
			break;
		default:
			break;
		}
	}

	@Override
	public void onPause() {
		// Page 1251 without level-2 data is paused by the parent class.
		if (!showLevel2 && formInfo.columnCount == 1251) {
			super.onPause();
			return;
		}
		
		// Clears loading, lays out the scroll area again, and reloads the title only when
		// shouldUpdateTitle allows it.
		isLoading = false;
		
		initFields();
		
		if (appState.shouldUpdateTitle(formInfo.columnCount, isPaused))
			initTitle();
	}
}
