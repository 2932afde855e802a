/*
 * Draws a candlestick chart with an indicator panel below it for one instrument code, and loads
 * the bars for it through NetLinkSession requests. Responses arrive in sendPacket, which decodes
 * the Base64 grids into the full QuoteBuffer klineData. refreshView then copies the window chosen
 * by pageOffset into the TrendBuffer series, computes moving averages and the selected indicator,
 * and maps values to pixel rows in the TechDrawBuffer drawBuffer. onDraw passes the painter to
 * drawIndicatorPanel, which reads those buffers, while key, menu and touch handlers move cursorBar
 * or change pageOffset or periodIndex and then rebuild through onTick or reload through onPause.
 * refreshVisibleData recreates series and drawBuffer, so x positions, y rows and indicator values
 * must be filled after it, and refreshView does them in that order.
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
import com.torvivio.android.simple.app.MainApplication;
import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.app.PadViewGroup;
import com.torvivio.android.simple.app.PhoneViewGroup;
import com.torvivio.android.simple.app.RequestDbStore;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.FormBase;
import com.torvivio.android.simple.base.MarkerLabel;
import com.torvivio.android.simple.base.PageCallback;
import com.torvivio.android.simple.base.QuoteChartForm;
import com.torvivio.android.simple.base.RaceData;
import com.torvivio.android.simple.stockpage.StockFlowView;
import com.torvivio.android.simple.stockpage.StockPagerView;
import com.torvivio.android.simple.tool.BitmapHolder;
import com.torvivio.android.simple.tool.CanvasPainter;
import com.torvivio.android.simple.tool.LogUtil;
import com.torvivio.android.simple.trade.TechCycleView;

import java.util.Vector;

/**
 * Uses state inherited from QuoteChartForm, such as pageSize, mainRect, subRect, minValue,
 * maxValue, maxVolume, unitScale, decimalDigits, tableData2, columnCounts and columnColors.
 * pageSize is the number of bars decoded into klineData and bounds the indicator loops. sendPacket
 * and drawIndicatorPanel are both synchronized on this instance, so a response is never parsed
 * while the panel is being drawn.
 */
public class TechCanvasView extends QuoteChartForm {

	/**
	 * When false, refreshView moves cursorBar to the newest bar of the current page. When true,
	 * the cursor keeps its bar and is only clamped into the visible window. Touch taps and the
	 * left and right keys switch it on.
	 */
	public boolean cursorMode = false;
	/**
	 * Holds every loaded bar in parallel arrays indexed by absolute bar number, oldest first.
	 * parseKlinePacket replaces it with a larger QuoteBuffer when a refresh adds bars, and
	 * resetState sets it to null before a full reload.
	 */
	public QuoteBuffer klineData;
	/**
	 * Filled from eight header units at offset 10 of the decoded BinData in parseKlinePacket.
	 */
	public long snapshotTime;
	/**
	 * Receives setBusy(false) when a chart marker is hit in updateMarkerAt and after the first
	 * load of form 1606.
	 */
	public PageCallback host;
	/**
	 * Sent as MaxCount. It starts at computeBarCount(0) and grows when the left key pages past the
	 * oldest loaded bar and more bars must be requested.
	 */
	public int maxCount;
	/**
	 * Decoded once from an action 20181 response. In markMode 1, refreshVisibleData aligns it to
	 * the visible dates to build indicatorSeries.
	 */
	public SeriesBuffer priceGrid;
	/**
	 * Set in parseKlinePacket when the server returned fewer bars than the request covered.
	 * computePageCount and the left-key paging in onCommand read it.
	 */
	public boolean hasMoreHistory;
	/**
	 * Decoded once from an action 20182 response; fillAccountFlow reads its two flow arrays for
	 * sub-chart index 11.
	 */
	public TripleBuffer accountGrid;
	public int direction;
	/**
	 * Indexed by indicatorType to title the main chart. Entries 7 and 8 are rebuilt before drawing
	 * as a number taken from appState followed by entry 0 or entry 9.
	 */
	public String[] periodLabels = { "日线", "5MIN", "15MIN", "30MIN", "60MIN",
			"周线", "月线", "", "", "MIN" };
	/**
	 * Sent as StockIndex in buildTechRequest. A value of 0 also enables saving and replaying
	 * responses through RequestDbStore.
	 */
	public int indicatorType;
	/**
	 * Index into periodSteps, which selects the bar width. It stays within 0 and
	 * periodSteps.length - 1 because changePeriod refuses to step past either end.
	 */
	public int periodIndex = 3;
	/**
	 * Highest page number allowed. refreshVisibleData clamps pageOffset to it.
	 */
	public int maxPageOffset;
	/**
	 * Number of whole pages back from the newest bar. 0 shows the newest page.
	 */
	public int pageOffset;
	/**
	 * Number of bars that fit across the chart at the current bar width. It can exceed the number
	 * of loaded bars, so loops use visibleItemCount() instead.
	 */
	public int visibleCount;
	/**
	 * Absolute index in klineData of the leftmost visible bar. series and drawBuffer index 0 map
	 * to it.
	 */
	public int firstVisibleIndex;
	/**
	 * Absolute index in klineData of the bar under the cursor. Buffers local to the window are
	 * read at cursorBar - firstVisibleIndex.
	 */
	public int cursorBar;
	/**
	 * Sent as StartPos. onCommand moves it past the loaded bars to request older history.
	 */
	public int startPos;
	/**
	 * Together with isIndexSelected, switches the lower panel to klineData.percents, drawn on a
	 * fixed 0 to 100 scale.
	 */
	public boolean isIndexSelectedAlt;
	/**
	 * Value of the top price label, set at the end of refreshView.
	 */
	private long sectionIndex;
	/**
	 * Value of the bottom price label, the same as minValue after refreshView.
	 */
	private long priceRange;

	/**
	 * Code of the data currently loaded. When it differs from titleText, a response is dropped and
	 * onPause starts a reload.
	 */
	private String stockCode;

	/**
	 * Visible bars copied from klineData, plus the moving-average values and the indicator outputs
	 * valueA, valueB and valueC, all indexed from firstVisibleIndex.
	 */
	private TrendBuffer series;

	/**
	 * Pixel data for the visible window: x centres, y rows of the price and volume lines, and
	 * volume bar tops. A zero y counts as "no point" for drawPolyline and drawStepBars.
	 */
	private TechDrawBuffer drawBuffer;

	/**
	 * Largest absolute level value decoded so far, updated by trackMaxAbs.
	 */
	private long maxAbsValue = 0L;
	/**
	 * Band, ring, arrow and star values aligned to the visible bars for markMode 1, plus their
	 * upper and lower y rows from layoutIndicator.
	 */
	public StockRowBuffer indicatorSeries;
	/**
	 * Hit boxes of the markers drawn for form 1606, paired with the bar date. The draw methods
	 * clear and refill it, and updateMarkerAt searches it on touch.
	 */
	private Vector markers = new Vector();
	protected BitmapHolder bigIcon;
	protected BitmapHolder smallIcon;
	/**
	 * Bar widths in pixels for each periodIndex, taken from appState for the arguments 3, 5, 7, 9,
	 * 13 and 19. The distance between bar centres is the width plus one pixel.
	 */
	public int[] periodSteps = { appState.isFeatureBlocked(3), appState.isFeatureBlocked(5),
			appState.isFeatureBlocked(7), appState.isFeatureBlocked(9), appState.isFeatureBlocked(13),
			appState.isFeatureBlocked(19) };

	/**
	 * Configures the chart from the form code paramInt, chooses the info-table layout from the
	 * instrument kind, loads the indicator parameters, starts the refresh timer if needed and
	 * calls onLoad.
	 */
	public TechCanvasView(Activity paramContext, View paramBaseViewGroup,
			int paramInt, Bounds paramRect) {
		super(paramContext, paramBaseViewGroup, paramInt, paramRect);
		formInfo.columnCount = paramInt;
		selectedIndex2 = 3;

		// Maps the form code to the indicator type. Codes 1240 to 1242 use fixed types, and 1004,
		// 1604 and 1606 read PARAM_TECH_TYPE, where an empty value means 0.
		switch (formInfo.columnCount) {
		default:
			indicatorType = 0;
			break;
		case 1240:
			indicatorType = 1;
			break;
		case 1241:
			indicatorType = 2;
			break;
		case 1242:
			indicatorType = 3;
			break;
		case 1606:
		case 1604:
		case 1004: {
			String str = DataUtils.takeConfigValue("PARAM_TECH_TYPE", false);
			if (!str.equals("")) {
				indicatorType = Integer.parseInt(str);
			} else {
				indicatorType = 0;
			}
			if (formInfo.columnCount == 1606) {
				// For form 1606 this is 6 / 2 = 3, the middle of the six steps.
				periodIndex = periodSteps.length / 2;
			}
			break;
		}
		}

		// Requests one screen of bars at the narrowest width plus appState.barWidth extra bars, so
		// the longest indicator period has history before the first visible bar.
		maxCount = computeBarCount(0);
		// Slots 0 and 1 open the period and indicator popups, 2 and 3 are the zoom icons placed by
		// drawLegendBadges, and 4 is the button drawn next to the cursor.
		buttonRects = new Bounds[5];
		// A stored PARAM_ACCOUNT_TYPE replaces itemId. If parsing throws, the exception is ignored
		// and the previous itemId stays.
		String str = DataUtils.takeConfigValue("PARAM_ACCOUNT_TYPE", false);
		if (!str.equals("")) {
			try {
				itemId = DataUtils.parseIntSafe(str);
			} catch (Exception localException) {
			}
		}
		// For quote codes the info table is a single short row. Short codes get three cells and
		// other quote codes two. columnCounts[0] stays 0 because the table has no moving-average
		// group.
		if (appState.isQuoteCode(itemId)) {
			periodIndex = 0;

			if (appState.isShortCode(itemId)) {
				columnCounts = new int[2];
				columnCounts[1] = 3;
			} else {
				columnCounts = new int[2];
				columnCounts[1] = 2;
			}
		} else {
			// Splits the 14-cell info row into groups: 7 price cells, 4 moving-average cells
			// starting at columnCounts[0] = 7, and indicator cells starting at 7 + 4 = 11.
			// updateInfoPanel writes cells by these offsets.
			columnCounts = new int[4];
			columnCounts[0] = 7;
			columnCounts[1] = 4;
			columnCounts[2] = 3;
		}
		// gridTable is shared through appState and parsed once from the techsetindicate setting.
		// Row 2 holds the price moving-average periods, row 3 the volume moving-average periods,
		// and the rows used by selectedIndex2 hold indicator parameters. Parameters start at
		// column 2 and "-1" ends them.
		if (appState.gridTable == null) {
			appState.gridTable = DataUtils
					.parseNestedTable(AppController.getIniConfig().getValue(
							"techsetindicate", 8));
		}
		appState.offsetY = 0;
		initIndicatorParams();
		// Starts the periodic refresh only if no timer exists yet and the form code passes
		// AppController.isStockToHuGuDbCode.
		if ((this.timerTask == null) && (AppController.isStockToHuGuDbCode(formInfo.columnCount))) {
			startTimer(this, this.appState.hqRefreshTime);
		}
		onLoad();

	}

	/**
	 * Sets appState.barWidth to the largest parameter found in gridTable from column 2 on, with 25
	 * when none is positive. It also reads barHeight from gridTable[0][2] and cellPadding from
	 * gridTable[1][2]. For rows {"a","b","5","20"} and {"c","d","60"}, barWidth becomes 60.
	 */
	private void initIndicatorParams() {
		AppController localAppController = this.appState;
		this.appState.barWidth=0;
		if (this.appState.gridTable == null) {
			this.appState.gridTable = DataUtils
					.parseNestedTable(AppController.getIniConfig().getValue(
							"techsetindicate", 8));
		}
		for (int i = 0; i < localAppController.gridTable.length; i++) {
			for (int j = 2; j < localAppController.gridTable[i].length; j++) {
				// "-1" end markers parse as negative numbers and cannot raise the maximum, so they
				// need no special case here.
				int k = DataUtils.parseIntSafe(localAppController.gridTable[i][j]);
				if (localAppController.barWidth < k)
					localAppController.barWidth = k;
			}
		}
		if (localAppController.barWidth == 0)
			localAppController.barWidth = 25;
		// A missing row or column throws inside the try, and the previous barHeight is kept. The
		// same holds for cellPadding below.
		try {
			localAppController.barHeight = DataUtils
					.parseIntSafe(localAppController.gridTable[0][2]);
		} catch (Exception localException2) {
		}
		try {
			localAppController.cellPadding = DataUtils
					.parseIntSafe(localAppController.gridTable[1][2]);
		} catch (Exception localException1) {
		}
	}

	/**
	 * Rebuilds the visible window from klineData. It copies the visible bars into series and
	 * computes the window high and low (maxValue and minValue) and the largest ratio
	 * (maxVolume). Those limits drive every y mapping.
	 */
	private void refreshVisibleData() {

		if (klineData != null) {
			// Bars per page at the current width. This is recomputed on every refresh because
			// layout and periodIndex can both change it.
			visibleCount = computeBarsPerPage("");
			maxPageOffset = computePageCount();
			// pageOffset may point past the last page after a bar-width change or a smaller
			// reload, so it is clamped before it sets firstVisibleIndex.
			if (pageOffset >= maxPageOffset) {
				pageOffset = maxPageOffset;
			}
			firstVisibleIndex = computeFirstIndex();
			try {
				// Keeps the close of the bar just before the window, or of bar 0 when the window
				// starts at 0. An index outside klineData is logged and the old timeStamp stays.
				timeStamp = klineData.closes[firstVisibleIndex
						- (firstVisibleIndex > 0 ? 1 : 0)];
			} catch (Exception e) {
				LogUtil.logError("error", LogUtil.getStackTrace(e));
			}

			// The buffers are resized to the window, so older moving-average and indicator values
			// are lost. refreshView recomputes them after this call.
			series = null;
			series = new TrendBuffer(visibleItemCount());
			drawBuffer = null;
			drawBuffer = new TechDrawBuffer(visibleItemCount());
			updateDateLabels();
			// Short codes are scaled over closes and ratios, two lines that share one axis. Other
			// instruments are scaled over highs and lows.
			boolean flag = appState.isShortCode(itemId);
			maxValue = 0L;
			minValue = 0L;
			maxVolume = 0L;
			if (klineData != null) {
				int j = firstVisibleIndex;
				int i = 0;
				while (j < firstVisibleIndex + visibleItemCount()) {
					if (flag) {
						// A minValue of 0 means "not yet set", so a real zero in the data is
						// replaced by the next nonzero value. Closes 5, 3, 0, 4 give minValue 3
						// then 0 then 4, ending at 4.
						if (klineData.closes[j] > maxValue)
							maxValue = klineData.closes[j];
						if (klineData.ratios[j] > maxValue)
							maxValue = klineData.ratios[j];
						if (klineData.closes[j] < minValue || minValue == 0)
							minValue = klineData.closes[j];
						if (klineData.ratios[j] < minValue || minValue == 0)
							minValue = klineData.ratios[j];
					} else {
						if (klineData.highs[j] > maxValue)
							maxValue = klineData.highs[j];
						if (klineData.lows[j] < minValue || minValue == 0)
							minValue = klineData.lows[j];
					}
					// maxVolume scales the volume panel from 0 up to it, whatever the instrument
					// kind.
					if (klineData.ratios[j] > maxVolume)
						maxVolume = klineData.ratios[j];
					series.dates[i] = klineData.dates[j];
					series.opens[i] = klineData.opens[j];
					series.highs[i] = klineData.highs[j];
					series.lows[i] = klineData.lows[j];
					series.closes[i] = klineData.closes[j];
					series.ratios[i] = klineData.ratios[j];
					j++;
					i++;
				}
			}

			// Keeps the price range at least 4 units, because drawCandles and the line mappers
			// return early on a zero range. With maxValue 100 and minValue 98, minValue becomes
			// 96.
			if (maxValue < minValue + 4)
				minValue = maxValue - 4;
			// markMode 1 builds indicatorSeries from priceGrid. Without a priceGrid the method
			// returns, leaving indicatorSeries empty.
			if (appState.markMode == 1) {
				indicatorSeries = null;
				indicatorSeries = new StockRowBuffer(visibleItemCount());

				if (priceGrid == null) {
					return;
				}
				int i = 0;
				int j;
				// Finds the last priceGrid row whose date equals the first visible date. If none
				// matches, i stays 0 and matching starts from the first row.
				for (j = 0; j < priceGrid.dates.length; j++) {
					if (priceGrid.dates[j] == series.dates[0])
						i = j;
				}
				try {
					for (j = 0; j < series.dates.length; j++) {
						// Walks both series together. A matching date copies the row and moves to
						// the next priceGrid row. A bar without a row gets zeros but carries the
						// previous band values, so the band lines have no holes. Dates A, B, C
						// against a grid holding A and C give the row for A, a carried copy for B,
						// and the row for C.
						if ((i < priceGrid.dates.length)
								&& (priceGrid.dates[i] == series.dates[j])) {
							indicatorSeries.dates[j] = priceGrid.dates[i];
							indicatorSeries.ringRed[j] = priceGrid.ringRed[i];
							indicatorSeries.ringBlue[j] = priceGrid.ringBlue[i];
							indicatorSeries.ringNavy[j] = priceGrid.ringNavy[i];
							indicatorSeries.minValues[j] = priceGrid.minPrices[i];
							indicatorSeries.maxValues[j] = priceGrid.maxPrices[i];
							indicatorSeries.volumes[j] = priceGrid.volumes[i];
							indicatorSeries.upFlags[j] = priceGrid.upFlags[i];
							indicatorSeries.buyAmounts[j] = priceGrid.buyAmounts[i];
							indicatorSeries.sellAmounts[j] = priceGrid.sellAmounts[i];
							indicatorSeries.downFlags[j] = priceGrid.downFlags[i];
							indicatorSeries.hollowStar[j] = priceGrid.hollowStar[i];
							indicatorSeries.solidStar[j] = priceGrid.solidStar[i];
							indicatorSeries.upText[j] = priceGrid.upText[i];
							indicatorSeries.bidVolumes[j] = priceGrid.bidVolumes[i];
							indicatorSeries.askVolumes[j] = priceGrid.askVolumes[i];
							indicatorSeries.downText[j] = priceGrid.downText[i];
							indicatorSeries.arrowUp[j] = priceGrid.arrowUp[i];
							indicatorSeries.arrowDown[j] = priceGrid.arrowDown[i];

							i++;
						} else {

							indicatorSeries.dates[j] = 0L;
							indicatorSeries.ringRed[j] = 0L;
							indicatorSeries.ringBlue[j] = 0L;
							indicatorSeries.ringNavy[j] = 0L;
							indicatorSeries.minValues[j] = priceGrid.minPrices[(i - 1 >= 0 ? i - 1
									: 0)];
							indicatorSeries.maxValues[j] = priceGrid.maxPrices[(i - 1 >= 0 ? i - 1
									: 0)];
							indicatorSeries.volumes[j] = 0L;
							indicatorSeries.upFlags[j] = 0L;
							indicatorSeries.buyAmounts[j] = 0L;
							indicatorSeries.sellAmounts[j] = 0L;
							indicatorSeries.downFlags[j] = 0L;
							indicatorSeries.hollowStar[j] = 0L;
							indicatorSeries.solidStar[j] = 0L;
							indicatorSeries.arrowUp[j] = 0L;
							indicatorSeries.arrowDown[j] = 0L;
							indicatorSeries.upText[j] = 0L;
							indicatorSeries.bidVolumes[j] = 0L;
							indicatorSeries.askVolumes[j] = 0L;
							indicatorSeries.downText[j] = 0L;
						}
					}

					// Converts the band values to pixel rows with the same range as the candles,
					// so the bands line up with the price axis. Exceptions here are swallowed and
					// the bands keep their old rows.
					layoutIndicator(indicatorSeries, mainRect,
							firstVisibleIndex, visibleItemCount(), maxValue
									- minValue);
				} catch (Exception localException1) {
				}
			}
		}
	}

	/**
	 * Sets the two date labels under the chart: the first visible bar and the last bar of the
	 * window.
	 */
	private void updateDateLabels() {
		if ((klineData == null) || (klineData.dates == null))
			return;
		int i;
		if (visibleCount > pageSize)
			i = pageSize;
		else
			i = visibleCount;
		columnWeights = new int[1];
		columnWeights[0] = i;
		columnLabels = new String[2];
		columnLabels[0] = (klineData.dates[firstVisibleIndex] + "");

		// Makes the label 8 characters. A 7-digit value gets a leading zero, so 1234567 becomes
		// "01234567", and a longer value keeps its last 8 digits, so 123456789 becomes "23456789".
		if (columnLabels[0].length() < 8)
			columnLabels[0] = ("0" + columnLabels[0]);
		else if (columnLabels[0].length() > 8)
			columnLabels[0] = columnLabels[0].substring(
					-8 + columnLabels[0].length(), columnLabels[0].length());
		columnLabels[1] = (klineData.dates[(-1 + (i + firstVisibleIndex))] + "");

		if (columnLabels[1].length() < 8)
			columnLabels[1] = ("0" + columnLabels[1]);
		else if (columnLabels[1].length() > 8)
			columnLabels[1] = columnLabels[1].substring(
					-8 + columnLabels[1].length(), columnLabels[1].length());
	}

	/**
	 * Maps a sign to a colour: positive gives colorUp, negative gives colorDown, and zero gives a
	 * fixed constant.
	 */
	private long colorForValue(long paramLong) {
		if (paramLong > 0L)
			return DataUtils.colorUp;
		if (paramLong < 0L)
			return DataUtils.colorDown;
		return -781L;
	}

	/**
	 * Integer exponential average with weight 2 / (n + 1): (2 * x + prev * (n - 1)) / (n + 1).
	 * With x = 110, n = 3 and prev = 100 it gives (220 + 200) / 4 = 105.
	 */
	private final long smoothEma(long paramLong1, long paramLong2,
			long paramLong3) {
		return (paramLong1 * 2L + paramLong3 * (-1L + paramLong2))
				/ (paramLong2 + 1L);
	}

	/**
	 * Integer weighted average (x * w + prev * (n - w)) / n. computeKdj uses it with w = 1, so x =
	 * 90, n = 3 and prev = 60 give (90 + 120) / 3 = 70.
	 */
	private final long smoothWeighted(long paramLong1, long paramLong2,
			long paramLong3, long paramLong4) {
		return (paramLong1 * paramLong3 + paramLong4
				* (paramLong2 - paramLong3))
				/ paramLong2;
	}

	/**
	 * Draws the visible candles. Rising bars are outlines with the wick drawn above the close and
	 * below the open; falling and flat bars are filled. A zero value range or a null series draws
	 * nothing.
	 */
	private void drawCandles(CanvasPainter screenPainter, Bounds bounds,
			TrendBuffer series, int[] xPositions, long valueRange,
			int firstIndex, int barWidth, int upColor, int downColor) {
		if (series == null)
			return;
		if (valueRange == 0L) {
			return;
		}
		// Scale is height * 10^k / range pixels per 10^k units, which keeps precision in integer
		// arithmetic. If k is 2, a height of 200 and a range of 400 give 50, so a value 100 units
		// above minValue sits at bottom - 50 * 100 / 100 = bottom - 50.
		int powerIndex = scaleLevel(bounds.height(), valueRange);
		int k = powerIndex + this.unitScale;
		int i1 = (int) (bounds.height() * DataUtils.powersOfTen[k]
				/ valueRange);
		int i2 = bounds.top + bounds.height();
		int i3;
		// Half the bar width, for centring the body on the x position. A width of 1 gives no
		// offset.
		if (barWidth == 1)
			i3 = 0;
		else
			i3 = barWidth / 2;
		disableDrawing();

		// Form 1606 rebuilds its marker hit boxes on every draw, so stale boxes from an earlier
		// window are dropped.
		if (formInfo.columnCount == 1606) {
			markers.clear();
		}
		int index = firstIndex;
		while (index < xPositions.length + firstIndex) {

			// index is absolute for klineData.colors and notes, while idx is relative for series
			// and xPositions.
			int idx = index - firstIndex;
			int yOpen = (int) (i2 - i1 * (series.opens[idx] - this.minValue)
					/ DataUtils.powersOfTen[k]);
			int yHigh = (int) (i2 - i1 * (series.highs[idx] - this.minValue)
					/ DataUtils.powersOfTen[k]);
			int yLow = (int) (i2 - i1 * (series.lows[idx] - this.minValue)
					/ DataUtils.powersOfTen[k]);
			int yClose = (int) (i2 - i1
					* (series.closes[idx] - this.minValue)
					/ DataUtils.powersOfTen[k]);
			int xPos = xPositions[idx];
			// With index colouring on, each bar takes the colour decoded from the Account bytes,
			// and the up and down colours below are skipped.
			if (this.isIndexSelected)
				screenPainter.setColor(klineData.colors[index]);

			int height;
			if (series.closes[idx] > series.opens[idx]) {

				// A body shorter than 2 pixels is drawn 2 pixels tall and raised by one pixel, so
				// doji bars stay visible.
				if (yOpen - yClose < 2) {
					height = 2;
					yClose--;
				} else {
					height = yOpen - yClose;
				}
				if (!isIndexSelected) {
					screenPainter.setColor(upColor);
				}
				screenPainter.drawLine(offsetX + xPos, yHigh + offsetY, offsetX+ xPos, offsetY + yClose);
				screenPainter.drawLine(offsetX + xPos, yOpen - 1 + offsetY, offsetX+ xPos, yLow + offsetY);
				screenPainter.drawRectOutlineBySize(xPositions[idx] - i3+ offsetX, yClose + offsetY,
						barWidth + 1, height);
			}
			else {
				if(yClose - yOpen < 2) {
					height = 2;
					yOpen--;
				} else {
					height = yClose - yOpen;
				}
				if (!isIndexSelected) {
					// A flat bar takes its colour from the previous close: higher is up, lower is
					// down, equal is neutral. Only bars after the second visible one are compared;
					// the first two get the neutral colour.
					if(series.closes[idx] == series.opens[idx]) {
						if(idx > 1) {
							if(series.closes[idx] > series.closes[idx-1]) {
								screenPainter.setColor(upColor);
							} else if(series.closes[idx] < series.closes[idx-1]) {
								screenPainter.setColor(downColor);
							} else {
								screenPainter.setColor(0xfff0f0f0);
							}
						} else {
							screenPainter.setColor(0xfff0f0f0);
						}
					} else {
						screenPainter.setColor(downColor);
					}
				}
				screenPainter.drawLine(offsetX + xPos, yHigh + offsetY, offsetX + xPos, yLow + offsetY);
				screenPainter.drawRect(xPositions[idx] - i3 + offsetX - 1, yOpen + offsetY, barWidth + 1, height);
			}

			// Form 1606 notes are split into lines at '\r'. Field 0 of a line is the marker type
			// passed to drawMarker, and field 1 is a price, scaled by 10^unitScale and mapped to a
			// y row like the candles. Each drawn marker is stored with its bar date for hit
			// testing.
			if (formInfo.columnCount == 1606 && klineData.notes != null) {
				String sdata = klineData.notes[index];
				int sdataLen = NetLinkSession.countChar(sdata, '\r');
				if ((!DataUtils.isNullOrEmpty(sdata)) && (sdataLen > 0)) {
					String[][] sdataList = NetLinkSession.splitLines(sdata,
							sdataLen);
					if (sdataList != null)
						for (int i6 = 0; i6 < sdataList.length; i6++) {
							int i7 = (int) (i2 - i1
									* (DataUtils.parseFloatSafe(sdataList[i6][1])
											* DataUtils.powersOfTen[this.unitScale] - this.minValue)
									/ DataUtils.powersOfTen[k]);
							markers.add(new TimedEntry(this,
									klineData.dates[index], drawMarker(
											screenPainter, DataUtils
													.parseIntSafe(sdataList[i6][0]),
											xPos, i7 + offsetY, (barWidth + 6) / 2)));
						}
				}
			}
			index++;
		}
	}

	/**
	 * Draws bars as vertical high-low lines with an open tick to the left and a close tick to the
	 * right, scaled between the integer minValue and maxValue parameters. Colour A is used when
	 * valuesA <= valuesB.
	 */
	private void drawRangeBars(CanvasPainter screenPainter, Bounds rect,
			int[] xPositions, TrendBuffer data, long[] valuesA,
			long[] valuesB, int barWidth, int firstIndex, int maxValue,
			int minValue, int colorA, int colorB) {
		if (maxValue == minValue)
			return;

		int i1 = rect.top + rect.height();
		int i2 = maxValue - minValue;
		int i3 = scaleLevel(rect.height(), (long) i2);
		int k = this.unitScale + i3;
		int i5 = (int) (rect.height() * DataUtils.powersOfTen[k] / i2);
		int i6;
		if (barWidth == 1)
			i6 = 0;
		else
			i6 = barWidth / 2 + 1;
		for (int index = 0; index < xPositions.length; index++) {
			if (valuesA[index] <= valuesB[index])
				screenPainter.setColor(colorA);
			else
				screenPainter.setColor(colorB);

			int i7 = (int) (i1 - (data.highs[index] - minValue) * i5
					/ DataUtils.powersOfTen[k]);
			int i8 = (int) (i1 - (data.lows[index] - minValue) * i5
					/ DataUtils.powersOfTen[k]);
			int i9 = (int) (i1 - (data.closes[index] - minValue) * i5
					/ DataUtils.powersOfTen[k]);
			int i10 = (int) (i1 - (data.opens[index] - minValue) * i5
					/ DataUtils.powersOfTen[k]);
			screenPainter.drawLine(xPositions[index] + offsetX, i7 + offsetY,
					xPositions[index] + offsetX, i8 + offsetY);
			screenPainter.drawLine(xPositions[index] - i6 + offsetX, offsetY
					+ i10, xPositions[index] + offsetX, i10 + offsetY);
			screenPainter.drawLine(xPositions[index] + offsetX, offsetY + i9,
					xPositions[index] + i6 + offsetX, i9 + offsetY);
		}
	}

	/**
	 * Draws a histogram from the zero line to each value, scaled linearly by height / (maxValue -
	 * minValue).
	 */
	private void drawSignBars(CanvasPainter screenPainter, Bounds rect,
			int[] xPositions, long[] values, int maxValue, int minValue,
			int upColor, int downColor) {
		if (maxValue == minValue)
			return;
		int top = rect.top;
		int i1 = rect.height() + top;
		int i2 = maxValue - minValue;
		scaleLevel(rect.height(), (long) i2);
		// y position of the zero line
		int i4 = i1 - (0 - minValue) * rect.height() / i2;
		// When every value is positive the zero line falls below the panel and is held at the
		// bottom. With maxValue 100, minValue -100 and height 200, zero is at bottom - 100 and a
		// value of 50 is at bottom - 150.
		if (i4 > i1)
			i4 = i1;
		for (int i5 = 0; i5 < xPositions.length; i5++) {
			int i6 = (int) (i1 - (values[i5] - minValue) * rect.height() / i2);
			if (values[i5] >= 0L)
				screenPainter.setColor(upColor);
			else
				screenPainter.setColor(downColor);
			screenPainter.drawLine(xPositions[i5] + offsetX, offsetY + i4,
					xPositions[i5] + offsetX, i6 + offsetY);
		}

	}

	/**
	 * Writes upperY and lowerY from maxValues and minValues using the candle mapping, with the
	 * shared minValue as the base.
	 */
	private void layoutIndicator(StockRowBuffer indicator, Bounds rect,
			int firstIndex, int visibleCount, long valueRange) {
		if (valueRange == 0L || indicator == null
				|| indicatorSeries == null) {
			return;
		}
		int i3 = scaleLevel(rect.height(), valueRange);
		int k = this.unitScale + i3;
		int i5 = (int) (rect.height() * DataUtils.powersOfTen[k] / valueRange);
		int i6 = rect.top;
		int i7 = rect.height() + i6;

		for (int i8 = 0; i8 < indicator.maxValues.length; i8++) {
			int i9 = (int) (i7 - i5
					* (indicator.maxValues[i8] - this.minValue)
					/ DataUtils.powersOfTen[k]);
			int i10 = (int) (i7 - i5
					* (indicator.minValues[i8] - this.minValue)
					/ DataUtils.powersOfTen[k]);
			indicator.upperY[i8] = i9;
			indicator.lowerY[i8] = i10;

		}
	}

	/**
	 * Copies main and retail flows into valueA and valueB, starting at index i + 1 and stopping
	 * after j values or at pageSize. With i = 10 and j = 3 it copies indexes 11, 12 and 13. Index
	 * errors are ignored one by one.
	 */
	private void fillAccountFlow(TripleBuffer accountGrid, int i, int j,
			int[] k) {
		int j1 = 0;
		if (accountGrid != null) {
			int i1 = 0;
			for (; j1 < pageSize; j1++)
				try {
					if ((j1 > i) && (j1 < accountGrid.mainFlow.length)) {
						series.valueA[i1] = accountGrid.mainFlow[j1];
						series.valueB[i1] = accountGrid.retailFlow[j1];
						i1++;
						if (i1 >= j)
							return;
					}
				} catch (Exception localException) {
				}
		}
	}

	/**
	 * Maps percent values 0 to 100 with a whole number of pixels per percent, k = height / 100. A
	 * height of 250 gives k = 2, so 100 percent sits at bottom - 200.
	 */
	private void fillPercentSeries(QuoteBuffer kd, Bounds rect, int i, int j) {
		if ((j == 0) || (kd == null)) {
			return;
		}
		int k = rect.height() / 100;
		int i1 = rect.top + rect.height();
		int i2 = 0;
		for (int i3 = i; i3 < i + j; i3++) {
			series.valueA[i2] = kd.percents[i3];
			drawBuffer.barY[i2] = (int) (i1 - k * kd.percents[i3]);
			i2++;
		}
	}

	/**
	 * Builds up to four moving averages of closes from the gridTable row 2 periods, skipping "-1"
	 * and periods below 1. The first valid period fills line A, the next B, and so on. The scan
	 * starts period - 1 bars before the window when that history exists, so the first visible bar
	 * already has a full average.
	 */
	private void computeMaLines(QuoteBuffer kd, Bounds rect, int i, int j,
			long k) {
		if ((k == 0L) || (kd == null)) {
			return;
		}
		int j2 = scaleLevel(rect.height(), k) + this.unitScale;
		int k2 = (int) (rect.height() * DataUtils.powersOfTen[j2] / k);
		int lineIndex = 0;
		int l = rect.top + rect.height();
		for (int i4 = 2; i4 <= appState.gridTable[2].length - 1; i4++) {
			if (!appState.gridTable[2][i4].equals("-1")) {
				int period = DataUtils.parseIntSafe(appState.gridTable[2][i4]);
				if (period >= 1) {
					long sum = 0L;
					int outIndex = 0;
					int count = 0;
					// outIndex only advances while warming up when the window starts near bar 0,
					// so values stay on their bars. With i = 2 and period 5, bars 0 and 1 push
					// outIndex to 2, and the first average, of bars 0 to 4, lands at slot 2, which
					// is bar 4.
					for (int l5 = i - period >= 0 ? i - (period - 1) : 0; l5 < i + j; l5++) {
						count++;
						sum += kd.closes[l5];
						long l4;
						if (count == period) {
							l4 = sum / period;
						} else {
							if (count <= period) {
								outIndex = l5 + i < period - 1 ? outIndex + 1 : outIndex;
								continue;
							}
							// After the window is full, the bar leaving it is subtracted, so each
							// step costs one add and one subtract.
							sum -= kd.closes[l5 - period];
							l4 = sum / period;
						}
						int l6;
						if ((l4 <= minValue) && (l4 >= maxValue))
							l6 = 0;
						else
							l6 = (int) (l - k2 * (l4 - minValue)
									/ DataUtils.powersOfTen[j2]);
						// A row outside mainRect becomes 0, which drawPolyline treats as a gap.
						if (l6 < rect.top)
							l6 = 0;
						else if (l6 > rect.bottom)
							l6 = 0;
						switch (lineIndex) {
						case 0:
							series.maLineA[outIndex] = l4;
							drawBuffer.lineAY[outIndex] = l6;
							break;
						case 1:
							series.maLineB[outIndex] = l4;
							drawBuffer.lineBY[outIndex] = l6;
							break;
						case 2:
							series.maLineC[outIndex] = l4;
							drawBuffer.lineCY[outIndex] = l6;
							break;
						case 3:
							series.maLineD[outIndex] = l4;
							drawBuffer.lineDY[outIndex] = l6;
							break;
						default:
							break;
						}
						outIndex++;
					}
					lineIndex++;
				}
			}
		}
	}

	/**
	 * For quote codes, fills line A with closes and line B with ratios, and maps both with the
	 * price scale.
	 */
	private void computeOhlcLines(QuoteBuffer kd, Bounds rect, int i, int j,
			long k, boolean flag) {
		if ((k == 0L) || (kd == null)) {
			return;
		}
		int j1 = scaleLevel(rect.height(), k) + this.unitScale;
		int k1 = (int) (rect.height() * DataUtils.powersOfTen[j1] / k);
		int i2 = rect.top + rect.height();
		int j2 = 0;
		int i3 = 0;
		for (int i4 = i; i4 < i + j; i4++) {
			long l1 = kd.closes[i4];
			long l2 = kd.ratios[i4];
			int j3;
			if ((l1 <= minValue) && (l1 >= maxValue)) {
				j3 = 0;
			} else {
				j3 = (int) (i2 - k1 * (l1 - minValue)
						/ DataUtils.powersOfTen[j1]);
				j2 = (int) (i2 - k1 * (l2 - minValue)
						/ DataUtils.powersOfTen[j1]);
			}
			series.maLineA[i3] = l1;
			series.maLineB[i3] = l2;
			drawBuffer.lineAY[i3] = j3;
			drawBuffer.lineBY[i3] = j2;
			i3++;
		}
	}

	/**
	 * Returns the {max, min} of valueA, valueB and valueC together, as the indicator panel range.
	 */
	private long[] computeRange(TrendBuffer series) {
		long[] arrayOfLong1 = new long[2];
		long[] arrayOfLong2 = mergeRange(series.valueA, arrayOfLong1);
		arrayOfLong2 = mergeRange(series.valueB, arrayOfLong2);
		return mergeRange(series.valueC, arrayOfLong2);
	}

	/**
	 * Extends the {max, min} pair with an array. A min of 0 counts as unset, so [5, -3, 8]
	 * starting from {0, 0} gives {8, -3}.
	 */
	private long[] mergeRange(long[] paramArrayOfLong1,
			long[] paramArrayOfLong2) {
		long[] arrayOfLong = new long[2];
		long l1 = paramArrayOfLong2[0];
		long l2 = paramArrayOfLong2[1];
		if (paramArrayOfLong1 != null)
			for (int i = 0; i < paramArrayOfLong1.length; i++) {
				if (l1 < paramArrayOfLong1[i])
					l1 = paramArrayOfLong1[i];
				if ((l2 > paramArrayOfLong1[i]) || (l2 == 0L))
					l2 = paramArrayOfLong1[i];
			}
		arrayOfLong[0] = l1;
		arrayOfLong[1] = l2;
		return arrayOfLong;
	}

	/**
	 * Bars actually drawn: visibleCount, limited to the number loaded.
	 */
	private int visibleItemCount() {
		int i;
		if (visibleCount > pageSize)
			i = pageSize;
		else
			i = visibleCount;
		return i;
	}

	/**
	 * Number of pages available. When history is complete, the first barWidth bars are kept back
	 * as indicator warm-up and leftover bars are not counted. With pageSize 300, barWidth 25 and
	 * 50 bars per page this is 275 / 50 = 5, while with hasMoreHistory set it is 300 / 50 = 6,
	 * rounded up when there is a remainder.
	 */
	private int computePageCount() {
		int i;
		if (pageSize <= appState.barWidth)
			i = 1;
		else {
			i = pageSize - (hasMoreHistory ? 0 : appState.barWidth);
			int j = i / visibleCount;
			if (hasMoreHistory && i % visibleCount > 0)
				j++;
			if (j < 1)
				j = 1;
			return j;
		}
		return i;
	}

	/**
	 * Index of the leftmost bar for pageOffset, clamped at 0. pageSize 300, visibleCount 50 and
	 * pageOffset 2 give 300 - 150 = 150.
	 */
	private int computeFirstIndex() {
		int i = -visibleCount * (1 + pageOffset) + pageSize;
		if (i < 0)
			i = 0;
		return i;
	}

	/**
	 * Fills tableData2 for the bar under the cursor. Row 0 holds the labels and row 1 the
	 * values; columnCounts splits the table into price, moving-average and indicator groups. Any
	 * exception is logged and leaves the table partly updated.
	 */
	private void updateInfoPanel() {
		if (klineData == null) {
			return;
		}
		try {

			// Keeps the cursor on a visible bar before reading drawBuffer, because the x position
			// array only covers the window.
			if(cursorBar < firstVisibleIndex)
				cursorBar = firstVisibleIndex;
			cursorX = drawBuffer.xPositions[(cursorBar - firstVisibleIndex)];

			if (appState.isQuoteCode(itemId)) {
				if (tableData2 == null) {
					if(appState.isShortCode(itemId))
						tableData2 = new String[][] {
						{ "时间", "万份", "七日" }, { "", "", "" } };
					else
						tableData2 = new String[][] {
						{ "时间", "净值" }, { "", "" } };
					columnColors = new int[] {0xffffaa00, 0xfff0f0f0, 0xffffaa00};
				}
				tableData2[0][0] = klineData.dates[cursorBar]+"";
				tableData2[1][0] = "" ;
				tableData2[1][1] = DataUtils.formatDecimal(
						klineData.closes[cursorBar], this.unitScale,
						this.decimalDigits);
				if(appState.isShortCode(itemId))
					tableData2[1][2] = DataUtils.formatDecimal(
							klineData.ratios[cursorBar], this.unitScale, 2)
							+ "%";
			} else {

				long l1;
				long l2;
				// Change and percent change against the previous bar, using volumes when the
				// previous volume is nonzero and closes otherwise. Percent is scaled by 100 *
				// 10^unitScale, so with unitScale 2 a move from 1000 to 1050 gives 50 and 5000 /
				// 1000 = 500.
				if ((klineData.volumes.length > 1) && cursorBar > 0 && klineData.volumes.length > cursorBar && klineData.volumes[-1 + cursorBar] != 0L) {

					l1 = cursorBar >= 1 ? klineData.volumes[cursorBar]
							- klineData.volumes[(-1 + cursorBar)] : -1000L
							* DataUtils.powersOfTen[this.unitScale];

					l2 = cursorBar >= 1 ? (klineData.volumes[cursorBar] - klineData.volumes[(-1 + cursorBar)])
							* 100L * DataUtils.powersOfTen[this.unitScale]
							/ klineData.volumes[(-1 + cursorBar)]
							: -1000L * DataUtils.powersOfTen[this.unitScale];
				} else if ((klineData.closes.length > 1) && cursorBar > 0 && klineData.closes[(-1 + cursorBar)] != 0L) {
					l1 = cursorBar >= 1 ? klineData.closes[cursorBar]
							- klineData.closes[(-1 + cursorBar)] : -1000L
							* DataUtils.powersOfTen[this.unitScale];

					l2 = cursorBar >= 1 ? (klineData.closes[cursorBar] - klineData.closes[(-1 + cursorBar)])
							* 100L * DataUtils.powersOfTen[this.unitScale]
							/ klineData.closes[(-1 + cursorBar)]
							: -1000L * DataUtils.powersOfTen[this.unitScale];
				} else {
					// -1000 * 10^unitScale marks "no previous value"; the cells below then show
					// "-.-".
					l1 = -1000L * DataUtils.powersOfTen[this.unitScale];
					l2 = -1000L * DataUtils.powersOfTen[this.unitScale];
				}
				int i4;
				// The reference close for colouring is the previous bar, or the bar itself when
				// there is no earlier bar.
				if ((klineData.closes.length == 1) || (cursorBar == 0))
					i4 = 0;
				else
					i4 = 1;
				long l3 = klineData.closes[(cursorBar - i4)];
				String[][] arrayOfString;
				if (tableData2 == null) {
					// Built once, with 14 cells in each of the label and value rows, to hold the
					// three groups set up in the constructor.
					arrayOfString = new String[2][14];
					arrayOfString[0] = new String[] { "时", "开", "高", "低", "收",
							"涨", "幅", "", "", "", "", "", "", "" };
					arrayOfString[1] = new String[] { "", "", "", "", "", "",
							"", "", "", "", "", "", "", "" };
					tableData2 = arrayOfString;
					columnColors = new int[14];
				}
				tableData2[1][0] = (klineData.dates[cursorBar]+"");

				if (tableData2[1][0].length() < 8)
					tableData2[1][0] = ("0" + tableData2[1][0]);
				else if (tableData2[1][0].length() > 8)
					tableData2[1][0] = tableData2[1][0].substring(
							-8 + tableData2[1][0].length(),
							tableData2[1][0].length());

				tableData2[1][1] = DataUtils.formatFixed(
						klineData.opens[cursorBar], this.unitScale,
						this.decimalDigits);
				tableData2[1][2] = DataUtils.formatFixed(
						klineData.highs[cursorBar], this.unitScale,
						this.decimalDigits);
				tableData2[1][3] = DataUtils.formatFixed(
						klineData.lows[cursorBar], this.unitScale,
						this.decimalDigits);
				tableData2[1][4] = DataUtils.formatFixed(
						klineData.closes[cursorBar], this.unitScale,
						this.decimalDigits);
				if (l1 > -1000L * DataUtils.powersOfTen[this.unitScale])
					tableData2[1][5] = DataUtils.formatFixed(l1,
							this.unitScale, this.decimalDigits);
				else
					tableData2[1][5] = "-.-";
				if (l2 > -1000L * DataUtils.powersOfTen[this.unitScale])
					tableData2[1][6] = (DataUtils.formatFixed(l2,
							this.unitScale, this.decimalDigits) + "%");
				else
					tableData2[1][6] = "-.-%";
				this.columnColors[0] = 0xfff0f0f0;
				this.columnColors[1] = (klineData.opens[cursorBar] >= l3 ? DataUtils.colorUp
						: DataUtils.colorDown);
				this.columnColors[2] = (klineData.highs[cursorBar] >= l3 ? DataUtils.colorUp
						: DataUtils.colorDown);
				this.columnColors[3] = (klineData.lows[cursorBar] >= l3 ? DataUtils.colorUp
						: DataUtils.colorDown);
				this.columnColors[4] = (klineData.closes[cursorBar] >= l3 ? DataUtils.colorUp
						: DataUtils.colorDown);

				this.columnColors[5] = (l2 > 0L ? DataUtils.colorUp
						: DataUtils.colorDown);
				this.columnColors[6] = this.columnColors[5];

				// A moving-average header is its period, shown only when the cursor has at least
				// period - 1 earlier bars. An empty header also leaves the value cell empty.
				tableData2[0][columnCounts[0]] = ((cursorBar >= DataUtils
						.parseIntSafe(appState.gridTable[2][2]) - 1) ? appState.gridTable[2][2]
						: "");
				tableData2[0][(1 + columnCounts[0])] = ((cursorBar >= DataUtils
						.parseIntSafe(appState.gridTable[2][3]) - 1) ? appState.gridTable[2][3]
						: "");
				tableData2[0][(2 + columnCounts[0])] = ((cursorBar >= DataUtils
						.parseIntSafe(appState.gridTable[2][4]) - 1) ? appState.gridTable[2][4]
						: "");
				if (appState.gridTable[2].length > 5) {
					tableData2[0][(3 + columnCounts[0])] = ((cursorBar >= DataUtils
							.parseIntSafe(appState.gridTable[2][5]) - 1) ? appState.gridTable[2][5]
							: "");
				}

				tableData2[1][columnCounts[0]] = (!tableData2[0][columnCounts[0]]
						.equals("") ? DataUtils.formatFixed(
						series.maLineA[cursorBar - firstVisibleIndex],
						this.unitScale, this.decimalDigits) : "");
				tableData2[1][(columnCounts[0] + 1)] = (!tableData2[0][(columnCounts[0] + 1)]
						.equals("") ? DataUtils.formatFixed(
						series.maLineB[cursorBar - firstVisibleIndex],
						this.unitScale, this.decimalDigits) : "");

				tableData2[1][(columnCounts[0] + 2)] = (!tableData2[0][(columnCounts[0] + 2)]
						.equals("") ? DataUtils.formatFixed(
						series.maLineC[cursorBar - firstVisibleIndex],
						this.unitScale, this.decimalDigits) : "");

				tableData2[1][(columnCounts[0] + 3)] = (!tableData2[0][(columnCounts[0] + 3)]
						.equals("") ? DataUtils.formatFixed(
						series.maLineD[cursorBar - firstVisibleIndex],
						this.unitScale, this.decimalDigits) : "");
				this.columnColors[columnCounts[0]] = this.backgroundColor;
				this.columnColors[(1 + columnCounts[0])] = this.ma5Color;
				this.columnColors[(2 + columnCounts[0])] = this.ma10Color;
				this.columnColors[(3 + columnCounts[0])] = this.upColor;

				// markMode 1 reuses the moving-average cells for the band values of
				// indicatorSeries, with the same enough-history test.
				if (appState.markMode == 1) {
					tableData2[0][columnCounts[0]] = ((cursorBar >= DataUtils
							.parseIntSafe(appState.gridTable[2][2]) - 1) ? "下趋"
							: "");
					tableData2[0][(1 + columnCounts[0])] = ((cursorBar >= DataUtils
							.parseIntSafe(appState.gridTable[2][3]) - 1) ? "上趋"
							: "");
					tableData2[0][(2 + columnCounts[0])] = ((cursorBar >= DataUtils
							.parseIntSafe(appState.gridTable[2][4]) - 1) ? "参考介入"
							: "");

					tableData2[0][(3 + columnCounts[0])] = "";
					tableData2[1][columnCounts[0]] = (!tableData2[0][columnCounts[0]]
							.equals("") ? DataUtils.formatFixed(
							indicatorSeries.minValues[cursorBar
									- firstVisibleIndex], this.unitScale,
							this.decimalDigits) : "");
					tableData2[1][(columnCounts[0] + 1)] = (!tableData2[0][(columnCounts[0] + 1)]
							.equals("") ? DataUtils.formatFixed(
							indicatorSeries.maxValues[cursorBar
									- firstVisibleIndex], this.unitScale,
							this.decimalDigits) : "");
					tableData2[1][(columnCounts[0] + 2)] = (!tableData2[0][(columnCounts[0] + 2)]
							.equals("") ? DataUtils.formatFixed(
							indicatorSeries.volumes[cursorBar
									- firstVisibleIndex], this.unitScale,
							this.decimalDigits) : "");

					tableData2[1][(columnCounts[0] + 3)] = (!tableData2[0][(columnCounts[0]
							+ 3)].equals("") ? ""
							: "");
					this.columnColors[columnCounts[0]] = this.volumeUpColor;
					this.columnColors[(1 + columnCounts[0])] = this.textColor;
					this.columnColors[(2 + columnCounts[0])] = this.highlightColor;
					this.columnColors[(3 + columnCounts[0])] = this.upColor;

				}
				// Clears the indicator group before the selected indicator writes it, so labels
				// from a previously selected indicator do not remain.
				tableData2[0][(columnCounts[1] + columnCounts[0])] = "";
				tableData2[0][(1 + (columnCounts[1] + columnCounts[0]))] = "";
				tableData2[0][(2 + (columnCounts[1] + columnCounts[0]))] = "";

				tableData2[1][(columnCounts[1] + columnCounts[0])] = "";

				if ((this.isIndexSelected) && (this.isIndexSelectedAlt)) {
					tableData2[0][(columnCounts[1] + columnCounts[0])] = " ";
					tableData2[1][(columnCounts[1] + columnCounts[0])] = (klineData.percents[cursorBar] + "%");
					this.columnColors[(1 + columnCounts[1] + columnCounts[0])] = 0xfff0f0f0;
					this.columnColors[(columnCounts[1] + columnCounts[0])] = 0xfff0f0f0;
				} else
					switch (this.selectedIndex2) {
					default:
						break;
					case 3:
						// Volume: the label is gridTable column 1, and the two moving-average
						// cells show their periods once enough bars exist.
						tableData2[0][(columnCounts[1] + columnCounts[0])] = (cursorBar >= 0 ? appState.gridTable[this.selectedIndex2][1]
								: "");
						if (!tableData2[0][(columnCounts[1] + columnCounts[0])]
								.equals("")) {
							tableData2[1][(columnCounts[1] + columnCounts[0])] = DataUtils
									.formatAmount(
											series.valueA[cursorBar
													- firstVisibleIndex], 0, 2);
							this.columnColors[(columnCounts[1] + columnCounts[0])] = (klineData.closes[cursorBar] >= l3 ? this.textColor
									: this.upColor);
						}
						tableData2[0][(1 + (columnCounts[1] + columnCounts[0]))] = (cursorBar >= DataUtils
								.parseIntSafe(appState.gridTable[this.selectedIndex2][2]) - 1 ? appState.gridTable[this.selectedIndex2][2]
								: "");
						if (!tableData2[0][(1 + (columnCounts[1] + columnCounts[0]))]
								.equals("")) {
							tableData2[1][(1 + (columnCounts[1] + columnCounts[0]))] = DataUtils
									.formatAmount(
											series.valueB[cursorBar
													- firstVisibleIndex], 0, 2);
							this.columnColors[(1 + (columnCounts[1] + columnCounts[0]))] = this.ma5Color;
						}
						tableData2[0][(2 + (columnCounts[1] + columnCounts[0]))] = (cursorBar >= DataUtils
								.parseIntSafe(appState.gridTable[this.selectedIndex2][3]) - 1 ? appState.gridTable[this.selectedIndex2][3]
								: "");
						if (!tableData2[0][(2 + (columnCounts[1] + columnCounts[0]))]
								.equals("")) {
							tableData2[1][(2 + (columnCounts[1] + columnCounts[0]))] = DataUtils
									.formatAmount(
											series.valueC[cursorBar
													- firstVisibleIndex], 0, 2);
							this.columnColors[(2 + (columnCounts[1] + columnCounts[0]))] = this.ma10Color;
						}
						break;
					case 4:
						// MACD: valueA is the histogram, valueC is DIF and valueB is DEA, as
						// written by computeMacd.
						String str = "MACD"
								+ indicatorTitle(this.selectedIndex2);
						tableData2[0][(columnCounts[1] + columnCounts[0])] = str;
						if (cursorBar >= 1) {
							tableData2[1][(columnCounts[1] + columnCounts[0])] = DataUtils
									.formatDecimal(
											series.valueA[cursorBar
													- firstVisibleIndex],
											this.unitScale, 2);
							this.columnColors[(columnCounts[1] + columnCounts[0])] = (series.valueA[cursorBar
									- firstVisibleIndex] >= 0L ? DataUtils.colorUp
									: this.upColor);
						}
						tableData2[0][(1 + (columnCounts[1] + columnCounts[0]))] = ((cursorBar >= 1) ? "DIF"
								: "");
						if (!tableData2[0][(1 + (columnCounts[1] + columnCounts[0]))]
								.equals("")) {
							tableData2[1][(1 + (columnCounts[1] + columnCounts[0]))] = DataUtils
									.formatDecimal(
											series.valueC[cursorBar
													- firstVisibleIndex],
											this.unitScale, 2);
							this.columnColors[(1 + (columnCounts[1] + columnCounts[0]))] = this.ma5Color;
						}
						tableData2[0][(2 + (columnCounts[1] + columnCounts[0]))] = ((cursorBar >= 1) ? "DEA"
								: "");
						if (!tableData2[0][(2 + (columnCounts[1] + columnCounts[0]))]
								.equals("")) {
							tableData2[1][(2 + (columnCounts[1] + columnCounts[0]))] = DataUtils
									.formatDecimal(
											series.valueB[cursorBar
													- firstVisibleIndex],
											this.unitScale, 2);
							this.columnColors[(2 + (columnCounts[1] + columnCounts[0]))] = this.ma10Color;
						}
						break;
					case 5:
						str = "KDJ" + indicatorTitle(this.selectedIndex2);
						tableData2[0][(columnCounts[1] + columnCounts[0])] = str;
						if (cursorBar >= 1) {
							String[] arrayOfString1 = tableData2[0];
							int i13 = columnCounts[1] + columnCounts[0];
							arrayOfString1[i13] = (arrayOfString1[i13] + " K");
							// KDJ values are stored as fractions of 10^unitScale and are
							// multiplied by 100 for display.
							tableData2[1][(columnCounts[1] + columnCounts[0])] = DataUtils
									.formatDecimal(
											100L
													* series.valueA[cursorBar
															- firstVisibleIndex],
											this.unitScale, 2);
							this.columnColors[(columnCounts[1] + columnCounts[0])] = this.ma10Color;
						}
						tableData2[0][(1 + (columnCounts[1] + columnCounts[0]))] = ((cursorBar >= 1) ? "D"
								: "");
						if (!tableData2[0][(1 + (columnCounts[1] + columnCounts[0]))]
								.equals("")) {
							tableData2[1][(1 + (columnCounts[1] + columnCounts[0]))] = DataUtils
									.formatDecimal(
											100L
													* series.valueB[cursorBar
															- firstVisibleIndex],
											this.unitScale, 2);
							this.columnColors[(1 + (columnCounts[1] + columnCounts[0]))] = this.ma5Color;
						}
						tableData2[0][(2 + (columnCounts[1] + columnCounts[0]))] = ((cursorBar >= 1) ? "J"
								: "");
						if (!tableData2[0][(2 + (columnCounts[1] + columnCounts[0]))]
								.equals("")) {
							tableData2[1][(2 + (columnCounts[1] + columnCounts[0]))] = DataUtils
									.formatDecimal(
											100L
													* series.valueC[cursorBar
															- firstVisibleIndex],
											this.unitScale, 2);
							this.columnColors[(2 + (columnCounts[1] + columnCounts[0]))] = this.backgroundColor;
						}
						break;
					case 6:
						str = "RSI" + indicatorTitle(this.selectedIndex2);
						tableData2[0][(columnCounts[1] + columnCounts[0])] = str;
						if (cursorBar >= DataUtils
								.parseIntSafe(appState.gridTable[this.selectedIndex2][2]) - 1) {
							String[] arrayOfString1 = tableData2[0];
							int i13 = columnCounts[1] + columnCounts[0];
							arrayOfString1[i13] = (arrayOfString1[i13] + " RSI"
									+ appState.gridTable[this.selectedIndex2][2]);
							tableData2[1][(columnCounts[1] + columnCounts[0])] = DataUtils
									.formatDecimal(
											100L
													* series.valueA[cursorBar
															- firstVisibleIndex],
											this.unitScale, 2);
							this.columnColors[(columnCounts[1] + columnCounts[0])] = this.ma10Color;
						}
						tableData2[0][(1 + (columnCounts[1] + columnCounts[0]))] = (cursorBar >= DataUtils
								.parseIntSafe(appState.gridTable[this.selectedIndex2][3]) - 1 ? "RSI"
								+ appState.gridTable[this.selectedIndex2][3]
								: "");
						if (!tableData2[0][(1 + (columnCounts[1] + columnCounts[0]))]
								.equals("")) {
							tableData2[1][(1 + (columnCounts[1] + columnCounts[0]))] = DataUtils
									.formatDecimal(
											100L
													* series.valueB[cursorBar
															- firstVisibleIndex],
											this.unitScale, 2);
							this.columnColors[(1 + (columnCounts[1] + columnCounts[0]))] = this.ma5Color;
						}
						break;
					case 7:
						str = "WR" + indicatorTitle(this.selectedIndex2);
						tableData2[0][(columnCounts[1] + columnCounts[0])] = str;
						if (cursorBar >= DataUtils
								.parseIntSafe(appState.gridTable[this.selectedIndex2][2]) - 1) {
							tableData2[1][(columnCounts[1] + columnCounts[0])] = DataUtils
									.formatDecimal(
											100L
													* series.valueA[cursorBar
															- firstVisibleIndex],
											this.unitScale, 2);
							this.columnColors[(columnCounts[1] + columnCounts[0])] = this.ma10Color;
						}
						break;
					case 8:
						str = "PSY" + indicatorTitle(this.selectedIndex2);
						tableData2[0][(columnCounts[1] + columnCounts[0])] = str;
						if (cursorBar >= 1) {
							tableData2[1][(columnCounts[1] + columnCounts[0])] = DataUtils
									.formatDecimal(
											100L
													* series.valueA[cursorBar
															- firstVisibleIndex],
											this.unitScale, 2);
							this.columnColors[(columnCounts[1] + columnCounts[0])] = this.ma10Color;
						}
						break;
					case 9:
						str = "BOLL" + indicatorTitle(this.selectedIndex2);
						tableData2[0][(columnCounts[1] + columnCounts[0])] = (str + (cursorBar >= DataUtils
								.parseIntSafe(appState.gridTable[this.selectedIndex2][2]) - 1 ? " MID"
								: ""));
						// BOLL values appear from bar index period on, one bar later than the MID
						// title, which appears from period - 1.
						if (cursorBar >= DataUtils
								.parseIntSafe(appState.gridTable[this.selectedIndex2][2])) {
							tableData2[1][(columnCounts[1] + columnCounts[0])] = DataUtils
									.formatDecimal(
											series.valueA[cursorBar
													- firstVisibleIndex],
											this.unitScale, 2);
							this.columnColors[(columnCounts[1] + columnCounts[0])] = this.ma10Color;
							tableData2[0][(1 + (columnCounts[1] + columnCounts[0]))] = "UP";
							tableData2[1][(1 + (columnCounts[1] + columnCounts[0]))] = DataUtils
									.formatDecimal(
											series.valueB[cursorBar
													- firstVisibleIndex],
											this.unitScale, 2);
							this.columnColors[(1 + (columnCounts[1] + columnCounts[0]))] = this.ma5Color;
							tableData2[0][(2 + (columnCounts[1] + columnCounts[0]))] = "LOW";
							tableData2[1][(2 + (columnCounts[1] + columnCounts[0]))] = DataUtils
									.formatDecimal(
											series.valueC[cursorBar
													- firstVisibleIndex],
											this.unitScale, 2);
							this.columnColors[(2 + (columnCounts[1] + columnCounts[0]))] = this.volumeUpColor;
						}
						break;
					case 10:
						str = "CCI" + indicatorTitle(this.selectedIndex2);
						tableData2[0][(columnCounts[1] + columnCounts[0])] = str;
						if (cursorBar >= DataUtils
								.parseIntSafe(appState.gridTable[this.selectedIndex2][2]) - 1) {
							tableData2[1][(columnCounts[1] + columnCounts[0])] = DataUtils
									.formatDecimal(
											series.valueA[cursorBar
													- firstVisibleIndex],
											this.unitScale, 2);
							this.columnColors[(columnCounts[1] + columnCounts[0])] = this.ma10Color;
						}
						break;
					case 11:
						// Sub-chart 11 shows the two account-flow values from fillAccountFlow
						// under a fixed header.
						tableData2[0][(columnCounts[1] + columnCounts[0])] = "资金指数";
						this.columnColors[(columnCounts[1] + columnCounts[0])] = this.highlightColor;
						tableData2[0][(1 + (columnCounts[1] + columnCounts[0]))] = (cursorBar >= 1 ? "主力"
								: "");
						if (!tableData2[0][(1 + (columnCounts[1] + columnCounts[0]))]
								.equals("")) {
							tableData2[1][(1 + (columnCounts[1] + columnCounts[0]))] = DataUtils
									.formatDecimal(
											series.valueA[cursorBar
													- firstVisibleIndex],
											this.unitScale, 2);
							this.columnColors[(1 + (columnCounts[1] + columnCounts[0]))] = this.textColor;
						}
						tableData2[0][(2 + (columnCounts[1] + columnCounts[0]))] = (cursorBar >= 1 ? "散户"
								: "");
						if (!tableData2[0][(2 + (columnCounts[1] + columnCounts[0]))]
								.equals("")) {
							tableData2[1][(2 + (columnCounts[1] + columnCounts[0]))] = DataUtils
									.formatDecimal(
											series.valueB[cursorBar
													- firstVisibleIndex],
											this.unitScale, 2);
							this.columnColors[(2 + (columnCounts[1] + columnCounts[0]))] = this.volumeUpColor;
						}
						break;
					}
			}
		} catch (Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}

	}

	/**
	 * Finds a marker on the cursor bar whose hit box covers x. When one is found, its date is
	 * stored as PARAM_DATE and the host is told to load.
	 */
	private void updateMarkerAt(int x, int y, int barIndex) {
		TimedEntry marker = null;
		// Iterates over a clone, so a redraw that clears markers during the scan does not disturb
		// it.
		Vector vector = (Vector) markers.clone();
		int i3 = 0;
		int found;
		while (true) {
			if (i3 >= vector.size()) {
				found = 0;
				break;
			}
			marker = (TimedEntry) vector.elementAt(i3);
			if (marker.date.equals(klineData.dates[barIndex] + "")
					&& x >= marker.bounds.left && x <= marker.bounds.right) {
				found = 1;
				break;
			}
			i3++;
		}
		if (found != 0) {
			if (marker != null) {
				DataUtils.putConfigValue("PARAM_DATE", marker.date);
			}
			host.setBusy(false);
		}
	}

	private void trackMaxAbs(long paramLong) {
		long abs = Math.abs(paramLong);
		if (maxAbsValue < abs)
			maxAbsValue = abs;
	}

	/**
	 * Same candle drawing as drawCandles, plus, in markMode 1, the overlays from indicatorSeries:
	 * coloured ring stacks, arrows, flag texts and a star on the last bar.
	 */
	private void drawCandlesWithMarks(CanvasPainter paramSCreenPainter, Bounds paramRect,
			TrendBuffer paramStockData, int[] paramArrayOfInt,
			long paramLong, int paramInt1, int paramInt2, int paramInt3,
			int paramInt4) {
		if ((paramStockData == null) || (paramLong == 0L))
			return;
		int j = scaleLevel(paramRect.height(), paramLong) + this.unitScale;
		int i2 = (int) (paramRect.height() * DataUtils.powersOfTen[j] / paramLong);
		int i3 = paramRect.top + paramRect.height();
		int i4;
		if (paramInt2 == 1)
			i4 = 0;
		else
			i4 = paramInt2 / 2;

		disableDrawing();
		if (formInfo.columnCount == 1606)
			markers.clear();

		for (int i8 = paramInt1; i8 < paramArrayOfInt.length + paramInt1; i8++) {
			int i9 = i8 - paramInt1;
			int i10 = (int) (i3 - i2
					* (paramStockData.opens[i9] - this.minValue)
					/ DataUtils.powersOfTen[j]);
			int i11 = (int) (i3 - i2
					* (paramStockData.highs[i9] - this.minValue)
					/ DataUtils.powersOfTen[j]);
			int i12 = (int) (i3 - i2
					* (paramStockData.lows[i9] - this.minValue)
					/ DataUtils.powersOfTen[j]);
			int i13 = (int) (i3 - i2
					* (paramStockData.closes[i9] - this.minValue)
					/ DataUtils.powersOfTen[j]);
			int i14 = paramArrayOfInt[i9];
			int i5;
			if (this.isIndexSelected)
				paramSCreenPainter.setColor(klineData.colors[i8]);

			if (paramStockData.closes[i9] > paramStockData.opens[i9]) {
				if (i10 - i13 < 2) {
					i5 = 2;
					i13--;
				} else {
					i5 = i10 - i13;
				}
				if (!this.isIndexSelected)
					paramSCreenPainter.setColor(paramInt3);
				paramSCreenPainter.drawLine(offsetX + i14,
						i11 + offsetY, offsetX + i14, offsetY + i13);
				paramSCreenPainter.drawLine(offsetX + i14,
						offsetY + i10 - 1, offsetX + i14, offsetY + i12);
				paramSCreenPainter.drawRectOutlineBySize(
						paramArrayOfInt[i9] - i4 + offsetX, offsetY
								+ i13, 1 + paramInt2, i5);


				int i15 = paramArrayOfInt[i9] - i4 + offsetX;
				int i16 = 1 + paramInt2;
				// Each ring is six rectangles, each narrower than the last: rectangle n starts i16
				// * n / 20 in from the left and is i16 - i16 * n / 10 wide. For i16 = 20,
				// rectangle 2 starts 2 pixels in and is 16 wide, and rectangle 6 starts 6 in and
				// is 8 wide. Each is half the body tall.
				if (appState.markMode == 1) {
					if ((indicatorSeries != null)
							&& (indicatorSeries.ringRed != null)
							&& (indicatorSeries.ringRed[i9] > 0L)) {

						paramSCreenPainter
								.setColor(colorRgb(255, 0x33, 0));
						paramSCreenPainter
								.drawRect(i15, offsetY + i10 - 1 - i5 / 2,
										i16 - i16 / 10, i5 / 2);
						paramSCreenPainter.setColor(colorRgb(255,
								0x66, 0));
						paramSCreenPainter.drawRect(i16 * 2 / 20 + i15, offsetY
								+ i10 - 1 - i5 / 2, i16 - i16 * 2
								/ 10, i5 / 2);

						paramSCreenPainter
								.setColor(colorRgb(255, 0x99, 0));
						paramSCreenPainter.drawRect(i16 * 3 / 20 + i15, offsetY
								+ i10 - 1 - i5 / 2, i16 - i16 * 3
								/ 10, i5 / 2);
						paramSCreenPainter.setColor(colorRgb(255,
								0xbb, 0));
						paramSCreenPainter.drawRect(i16 * 4 / 20 + i15, offsetY
								+ i10 - 1 - i5 / 2, i16 - i16 * 4
								/ 10, i5 / 2);

						paramSCreenPainter
								.setColor(colorRgb(255, 0xdd, 0));
						paramSCreenPainter.drawRect(i16 * 5 / 20 + i15, offsetY
								+ i10 - 1 - i5 / 2, i16 - i16 * 5
								/ 10, i5 / 2);
						paramSCreenPainter.setColor(colorRgb(255, 255,
								0));
						paramSCreenPainter.drawRect(i16 * 6 / 20 + i15, offsetY
								+ i10 - 1 - i5 / 2, i16 - i16 * 6
								/ 10, i5 / 2);
					}


					// On a rising bar the blue ring fills the upper half of the body, starting at
					// the close, while red and navy fill the lower half, ending at the open.
					if ((indicatorSeries != null)
							&& (indicatorSeries.ringBlue != null)
							&& (indicatorSeries.ringBlue[i9] > 0L)) {

						paramSCreenPainter.setColor(colorRgb(0, 68,
								255));
						paramSCreenPainter.drawRect(i15, offsetY
								+ i13, i16 - i16 / 10, i5 / 2);
						paramSCreenPainter.setColor(colorRgb(0,
								0x77, 255));
						paramSCreenPainter.drawRect(i16 * 2 / 20 + i15, offsetY
								+ i13, i16 - i16 * 2 / 10, i5 / 2);

						paramSCreenPainter.setColor(colorRgb(17, 0x99,
								255));
						paramSCreenPainter.drawRect(i16 * 3 / 20 + i15, offsetY
								+ i13, i16 - i16 * 3 / 10, i5 / 2);
						paramSCreenPainter.setColor(colorRgb(34, 0xbb,
								255));
						paramSCreenPainter.drawRect(i16 * 4 / 20 + i15, offsetY
								+ i13, i16 - i16 * 4 / 10, i5 / 2);

						paramSCreenPainter.setColor(colorRgb(51, 0xdd,
								255));
						paramSCreenPainter.drawRect(i16 * 5 / 20 + i15, offsetY
								+ i13, i16 - i16 * 5 / 10, i5 / 2);
						paramSCreenPainter.setColor(colorRgb(51, 255,
								255));
						paramSCreenPainter.drawRect(i16 * 6 / 20 + i15, i13
								+ offsetY, i16 - i16 * 6 / 10, i5 / 2);
					}


					if ((indicatorSeries != null)
							&& (indicatorSeries.ringNavy != null)
							&& (indicatorSeries.ringNavy[i9] > 0L)) {

						paramSCreenPainter
								.setColor(colorRgb(0, 0, 0x55));
						paramSCreenPainter.drawRect(i15, offsetY
								+ i10 - 1 - i5 / 2,
								i16 - i16 / 10, i5 / 2);
						paramSCreenPainter.setColor(colorRgb(0, 0,
								0x77));
						paramSCreenPainter.drawRect(i16 * 2 / 20 + i15, offsetY
								+ i10 - 1 - i5 / 2, i16 - i16 * 2
								/ 10, i5 / 2);

						paramSCreenPainter
								.setColor(colorRgb(0, 0, 0x99));
						paramSCreenPainter.drawRect(i16 * 3 / 20 + i15, offsetY
								+ i10 - 1 - i5 / 2, i16 - i16 * 3
								/ 10, i5 / 2);
						paramSCreenPainter.setColor(colorRgb(0, 0,
								0xbb));
						paramSCreenPainter.drawRect(i16 * 4 / 20 + i15, offsetY
								+ i10 - 1 - i5 / 2, i16 - i16 * 4
								/ 10, i5 / 2);

						paramSCreenPainter
								.setColor(colorRgb(0, 0, 0xdd));
						paramSCreenPainter.drawRect(i16 * 5 / 20 + i15, offsetY
								+ i10 - 1 - i5 / 2, i16 - i16 * 5
								/ 10, i5 / 2);
						paramSCreenPainter
								.setColor(colorRgb(0, 0, 0xff));
						paramSCreenPainter.drawRect(i16 * 6 / 20 + i15, offsetY
								+ i10 - 1 - i5 / 2, i16 - i16 * 6
								/ 10, i5 / 2);
					}


					if ((indicatorSeries != null)
							&& (indicatorSeries.arrowUp != null)
							&& (indicatorSeries.arrowUp[i9] > 0L)) {

						paramSCreenPainter
								.setColor(colorRgb(255, 25, 0));
						paramSCreenPainter.drawText("↑", offsetX + i14
								- textWidth("↑") / 2.0F, offsetY
								+ i10 - 1 + 5);
					}

					// The up-flag text is the upText value, centred on the bar and drawn just
					// below the open line.
					if ((indicatorSeries != null)
							&& (indicatorSeries.upFlags != null)
							&& (indicatorSeries.upFlags[i9] > 0L)
							&& (indicatorSeries != null)
							&& (indicatorSeries.upText != null)) {
						paramSCreenPainter.setColor(colorRgb(
								255, 25, 0));

						String str1 = DataUtils.formatDecimal(
								indicatorSeries.upText[i9], this.unitScale, 2);
						float f2 = offsetX + i14
								- textWidth(DataUtils
										.formatDecimal(
												indicatorSeries.upText[i9],
												this.unitScale, 2)) / 2.0F;

						int i17 = i10 + offsetY - 1 + 5;

						paramSCreenPainter.drawText(str1, f2, i5 / 2
								+ i17);
					}
				}
			} else {
				// On falling bars the body runs from the open (top) to the close (bottom), so red
				// and navy rings take the upper half and blue the lower half.
				if (i13 - i10 < 2) {
					i5 = 2;
					i10--;
				} else {
					i5 = i13 - i10;
				}

				if (!this.isIndexSelected) {
					if(paramStockData.closes[i9] == paramStockData.opens[i9]) {
						if(i9 > 1) {
							if(paramStockData.closes[i9] > paramStockData.closes[i9-1]) {
								paramSCreenPainter.setColor(paramInt3);
							} else if(paramStockData.closes[i9] < paramStockData.closes[i9-1]) {
								paramSCreenPainter.setColor(paramInt4);
							} else {
								paramSCreenPainter.setColor(0xfff0f0f0);
							}
						} else {
							paramSCreenPainter.setColor(0xfff0f0f0);
						}
					} else {
						paramSCreenPainter.setColor(paramInt4);
					}
				}


				paramSCreenPainter.drawLine(offsetX + i14, offsetY + i11, offsetX + i14, offsetY + i12);
				paramSCreenPainter.drawRect(paramArrayOfInt[i9] - i4 + offsetX - 1, offsetY + i10, 1 + paramInt2, i5);


				int i15 = paramArrayOfInt[i9] - i4 + offsetX;
				int i16 = 1 + paramInt2;
				if (appState.markMode == 1) {
					if ((indicatorSeries != null)
							&& (indicatorSeries.ringRed != null)
							&& (indicatorSeries.ringRed[i9] > 0L)) {

						paramSCreenPainter.setColor(colorRgb(
								255, 0x33, 0));
						paramSCreenPainter.drawRect(i15, offsetY + i10 - 1,
								i16 - i16 / 10, i5 / 2);
						paramSCreenPainter.setColor(colorRgb(
								255, 0x66, 0));
						paramSCreenPainter.drawRect(i16 * 2 / 20 + i15,
								offsetY + i10 - 1, i16 - i16 * 2 / 10, i5 / 2);

						paramSCreenPainter.setColor(colorRgb(
								255, 0x99, 0));
						paramSCreenPainter.drawRect(i16 * 3 / 20 + i15,
								offsetY + i10 - 1, i16 - i16 * 3 / 10, i5 / 2);
						paramSCreenPainter.setColor(colorRgb(
								255, 0xbb, 0));
						paramSCreenPainter.drawRect(i16 * 4 / 20 + i15,
								offsetY + i10 - 1, i16 - i16 * 4 / 10, i5 / 2);

						paramSCreenPainter.setColor(colorRgb(
								255, 0xdd, 0));
						paramSCreenPainter.drawRect(i16 * 5 / 20 + i15,
								offsetY + i10 - 1, i16 - i16 * 5 / 10, i5 / 2);
						paramSCreenPainter.setColor(colorRgb(
								255, 255, 0));
						paramSCreenPainter.drawRect(i16 * 6 / 20 + i15,
								offsetY + i10 - 1, i16 - i16 * 6 / 10, i5 / 2);
					}

					if ((indicatorSeries != null)
							&& (indicatorSeries.ringBlue != null)
							&& (indicatorSeries.ringBlue[i9] > 0L)) {

						paramSCreenPainter.setColor(colorRgb(
								0, 68, 255));
						paramSCreenPainter.drawRect(i15, offsetY + i13 - i5
								/ 2, i16 - i16 / 10, i5 / 2);
						paramSCreenPainter.setColor(colorRgb(
								0, 0x77, 255));
						paramSCreenPainter.drawRect(i16 * 2 / 20 + i15,
								offsetY + i13 - i5 / 2, i16 - i16 * 2 / 10,
								i5 / 2);

						paramSCreenPainter.setColor(colorRgb(
								17, 0x99, 255));
						paramSCreenPainter.drawRect(i16 * 3 / 20 + i15,
								offsetY + i13 - i5 / 2, i16 - i16 * 3 / 10,
								i5 / 2);
						paramSCreenPainter.setColor(colorRgb(
								34, 0xbb, 255));
						paramSCreenPainter.drawRect(i16 * 4 / 20 + i15,
								offsetY + i13 - i5 / 2, i16 - i16 * 4 / 10,
								i5 / 2);

						paramSCreenPainter.setColor(colorRgb(
								51, 0xdd, 255));
						paramSCreenPainter.drawRect(i16 * 5 / 20 + i15,
								offsetY + i13 - i5 / 2, i16 - i16 * 5 / 10,
								i5 / 2);
						paramSCreenPainter.setColor(colorRgb(
								51, 255, 255));
						paramSCreenPainter.drawRect(i16 * 6 / 20 + i15, i13
								+ offsetY - i5 / 2, i16 - i16 * 6 / 10, i5 / 2);
					}

					if ((indicatorSeries != null)
							&& (indicatorSeries.ringNavy != null)
							&& (indicatorSeries.ringNavy[i9] > 0L)) {

						paramSCreenPainter.setColor(colorRgb(
								0, 0, 0x55));
						paramSCreenPainter.drawRect(i15, offsetY + i10 - 1,
								i16 - i16 / 10, i5 / 2);
						paramSCreenPainter.setColor(colorRgb(
								0, 0, 0x77));
						paramSCreenPainter.drawRect(i16 * 2 / 20 + i15,
								offsetY + i10 - 1, i16 - i16 * 2 / 10, i5 / 2);

						paramSCreenPainter.setColor(colorRgb(
								0, 0, 0x99));
						paramSCreenPainter.drawRect(i16 * 3 / 20 + i15,
								offsetY + i10 - 1, i16 - i16 * 3 / 10, i5 / 2);
						paramSCreenPainter.setColor(colorRgb(
								0, 0, 0xbb));
						paramSCreenPainter.drawRect(i16 * 4 / 20 + i15,
								offsetY + i10 - 1, i16 - i16 * 4 / 10, i5 / 2);

						paramSCreenPainter.setColor(colorRgb(
								0, 0, 0xdd));
						paramSCreenPainter.drawRect(i16 * 5 / 20 + i15,
								offsetY + i10 - 1, i16 - i16 * 5 / 10, i5 / 2);
						paramSCreenPainter.setColor(colorRgb(
								0, 0, 0xff));
						paramSCreenPainter.drawRect(i16 * 6 / 20 + i15, i10
								+ offsetY - 1, i16 - i16 * 6 / 10, i5 / 2);
					}

					if ((indicatorSeries != null)
							&& (indicatorSeries.arrowDown != null)
							&& (indicatorSeries.arrowDown[i9] > 0L)) {

						paramSCreenPainter.setColor(colorRgb(0, 255,
								0));
						paramSCreenPainter.drawText("↓", offsetX + i14
								- textWidth("↑") / 2.0F, i11 - i5 / 2 + 5);
					}

					if ((indicatorSeries != null)
							&& (indicatorSeries.downFlags != null)
							&& (indicatorSeries.downFlags[i9] > 0L)
							&& (indicatorSeries != null)
							&& (indicatorSeries.downText != null)) {
						paramSCreenPainter.setColor(colorRgb(0,
								255, 0));

						paramSCreenPainter
								.drawText(
										DataUtils
												.formatDecimal(
														indicatorSeries.downText[i9],
														this.unitScale, 2),
										offsetX
												+ i14
												- textWidth(DataUtils
														.formatDecimal(
																indicatorSeries.downText[i9],
																this.unitScale,
																2)) / 2.0F, i11
												+ offsetY - 1 - i5 + 10);
					}
				}
			}
			// The star depends on the last element of indicatorSeries: hollow takes precedence
			// over solid, and an empty string is drawn when neither is set.
			if (appState.markMode == 1 && i8 == -1 + paramArrayOfInt.length + paramInt1){
				paramSCreenPainter.setColor(paramInt3);
				String starText = "";
				if ((indicatorSeries != null)
						&& (indicatorSeries.hollowStar != null)
						&& (indicatorSeries.hollowStar[(-1 + indicatorSeries.hollowStar.length)] > 0L)) {
					starText = "☆";
				} else if ((indicatorSeries != null)
						&& (indicatorSeries.solidStar != null)
						&& (indicatorSeries.solidStar[(-1 + indicatorSeries.solidStar.length)] > 0L)) {
					starText = "★";
				}

				paramSCreenPainter.drawText(starText, offsetX
						+ i14 - textWidth(starText)/ 2.0F, offsetY + i12);
			}
			if (formInfo.columnCount == 1606 && klineData.notes != null) {
				String sdata = klineData.notes[i8];
				int sdataLen = NetLinkSession.countChar(sdata, '\r');

				if ((!DataUtils.isNullOrEmpty(sdata)) && (sdataLen > 0)) {

					String[][] sdataList = NetLinkSession
							.splitLines(sdata, sdataLen);
					if (sdataList != null)
						for (int i20 = 0; i20 < sdataList.length; i20++) {

							int i21 = (int) (i3 - i2
									* (DataUtils.parseFloatSafe(sdataList[i20][1])
											* DataUtils.powersOfTen[this.unitScale] - this.minValue)
									/ DataUtils.powersOfTen[j]);

							markers.add(new TimedEntry(this,
								klineData.dates[i8], drawMarker(
										paramSCreenPainter, DataUtils
												.parseIntSafe(sdataList[i20][0]),
										i14, i21 + offsetY,
										(paramInt2 + 6) / 2)));
					}
				}
			}
		}
	}

	/**
	 * MACD with offsets {fast, slow, signal}; other lengths return with nothing written. The
	 * averages run from bar 0 so they are settled when the window begins, and only bars from
	 * startK on are stored, up to visibleCount values. The first bar seeds each average with
	 * itself.
	 */
	private void computeMacd(QuoteBuffer kd, int startK, int visibleCount, int[] offsets) {
		if ((kd == null) || (offsets == null) || (offsets.length != 3))
			return;
		long fast = 0L;
		long dea = 0L;
		long slow = 0L;
		int i = 0;
		for (int j = 0; j < pageSize; j++) {
			if (j > 0) {
				fast = smoothEma(kd.closes[j], offsets[0], fast);
				slow = smoothEma(kd.closes[j], offsets[1], slow);
				dea = smoothEma(fast - slow, offsets[2], dea);
			} else {
				fast = smoothEma(kd.closes[j], offsets[0], kd.closes[j]);
				slow = smoothEma(kd.closes[j], offsets[1], kd.closes[j]);
				dea = smoothEma(fast - slow, offsets[2], fast - slow);
			}
			if (j >= startK) {
				series.valueC[i] = fast - slow;
				series.valueB[i] = dea;
				// The histogram is twice DIF minus DEA, so DIF 30 and DEA 20 give 20.
				series.valueA[i] = 2L * (series.valueC[i] - series.valueB[i]);
				i++;
				if (i >= visibleCount)
					return;
			}
		}
	}

	/**
	 * Fills volume bar tops from ratios, scaled from 0 to valueRange, then builds moving averages
	 * of ratios for the gridTable row 3 periods in columns 2 to 4. The first valid period goes to
	 * valueB and subLineAY, the second to valueC and subLineBY.
	 */
	private void computeVolumeMa(QuoteBuffer kd, Bounds rect,
			int firstIndex, int visibleCount, long valueRange) {
		if ((valueRange == 0L) || (kd == null)){
			return;
		}
		int k = scaleLevel(rect.height(), valueRange) + this.unitScale;
		int i2 = (int) (rect.height() * DataUtils.powersOfTen[k] / valueRange);
		int i3 = rect.top + rect.height();
		int i4 = 0;
		for (int i5 = firstIndex; i5 < firstIndex + visibleCount; i5++) {
			series.valueA[i4] = kd.ratios[i5];
			drawBuffer.barY[i4] = (int) (i3 - i2 * kd.ratios[i5]
					/ DataUtils.powersOfTen[k]);
			i4++;
		}
		int lineIndex = 1;
		for (int i7 = 2; i7 <= 4; i7++) {
			if (!appState.gridTable[3][i7].equals("-1")) {
				int period = DataUtils.parseIntSafe(appState.gridTable[3][i7]);
				long sum = 0L;
				int outIndex = 0;
				int count = 0;
				// Uses the same look-back and warm-up alignment as computeMaLines. A period of 0
				// or below is skipped through continue without output.
				for (int i11 = firstIndex - period >= 0 ? firstIndex - (period - 1) : 0; i11 < firstIndex + visibleCount; i11++) {
					count++;
					sum += kd.ratios[i11];
					long l2;
					if ((count == period) && (period > 0)) {
						l2 = sum / period;
					} else {
						if ((count <= period) || (period <= 0)) {
							outIndex = i11 + firstIndex < period - 1 ? outIndex + 1 : outIndex;
							continue;
						}
						sum -= kd.ratios[i11 - period];
						l2 = sum / period;
					}
					int i12 = (int) (i3 - i2 * l2 / DataUtils.powersOfTen[k]);

					switch (lineIndex) {
					case 1:
						series.valueB[outIndex] = l2;
						drawBuffer.subLineAY[outIndex] = i12;
						break;
					case 2:
						series.valueC[outIndex] = l2;
						drawBuffer.subLineBY[outIndex] = i12;
						break;
					default:
						break;
					}
					outIndex++;
				}
				lineIndex++;
			}
		}
	}

	/**
	 * Draws a chart marker centred on (x, y) and returns its square hit box of half-size radius.
	 * Types 1 and 2 are three nested translucent circles, and type 3 is a stroke ring drawn only
	 * when appState.showHollowMarkers is set.
	 */
	private com.torvivio.android.simple.base.Bounds drawMarker(CanvasPainter screenPainter, int type, int x, int y, int radius) {
		prepareTextDraw();
		if (type == 1) {
			screenPainter.setColor(-256);
			screenPainter.drawTranslucentCircle(x, y, radius + 2, 170);
			screenPainter.setColor(16711731);
			screenPainter.drawTranslucentCircle(x, y, radius, 170);
			screenPainter.setColor(16737894);
			screenPainter.drawTranslucentCircle(x, y, 2, 255);
		} else if (type == 2) {
			screenPainter.setColor(-256);
			screenPainter.drawTranslucentCircle(x, y, radius + 2, 170);
			screenPainter.setColor(39219);
			screenPainter.drawTranslucentCircle(x, y, radius, 170);
			screenPainter.setColor(65382);
			screenPainter.drawTranslucentCircle(x, y, 2, 255);
		} else if (type == 3 && appState.showHollowMarkers) {
			screenPainter.paint.setStyle(Paint.Style.STROKE);
			screenPainter.setColor(-256);
			screenPainter.drawTranslucentCircle(x, y, radius + 2, 170);
			screenPainter.paint.setStyle(Paint.Style.FILL);
		}
		disableDrawing();
		return new Bounds(x - radius, y - radius, x + radius, y + radius);
	}

	/**
	 * KDJ with offsets {n, m1, m2}. RSV is the close within the n-bar high-low range, scaled by
	 * 10^unitScale. K smooths RSV over m1, D smooths K over m2, and J = 3K - 2D. A flat range
	 * gives RSV 0. For close 15, low 10, high 20 and unitScale 2, RSV is 50, and K from 0 with m1
	 * = 3 is 16.
	 */
	private void computeKdj(QuoteBuffer kd, int startK, int visibleCount, int[] offsets) {
		if (kd == null)
			return;
		long l1 = 0L;
		long low = 0L;
		long high = 0L;
		long l2 = 0L;
		int i = 0;
		for (int j = 0; j < pageSize; j++) {
			long l3;
			if (j != 0) {
				// Before n bars exist, the range covers bars 0 to j, so early values use a shorter
				// window.
				if (j <= -1 + offsets[0]) {
					for (int m = 0; m <= j; m++) {
						if (m == 0) {
							high = kd.highs[m];
							low = kd.lows[m];
						} else {
							if (high < kd.highs[m])
								high = kd.highs[m];
							if (low > kd.lows[m]) {
								low = kd.lows[m];
							}
						}
					}
					l1 = smoothWeighted(high != low ? (kd.closes[j] - low)
							* DataUtils.powersOfTen[this.unitScale] / (high - low) : 0L,
							offsets[1], 1L, l1);
					l2 = smoothWeighted(l1, offsets[2], 1L, l2);
					l3 = 3L * l1 - 2L * l2;
				} else {
					for (int i2 = j + 1 - offsets[0]; i2 <= j; i2++) {
						if (i2 == j + 1 - offsets[0]) {
							high = kd.highs[i2];
							low = kd.lows[i2];
						} else {
							if (high < kd.highs[i2])
								high = kd.highs[i2];
							if (low > kd.lows[i2]) {
								low = kd.lows[i2];
							}
						}
					}
					l1 = smoothWeighted(high != low ? (kd.closes[j] - low)
							* DataUtils.powersOfTen[this.unitScale] / (high - low) : 0L,
							offsets[1], 1L, l1);
					l2 = smoothWeighted(l1, offsets[2], 1L, l2);
					l3 = 3L * l1 - 2L * l2;
				}
			} else {
				l1 = smoothWeighted((kd.highs[j] != kd.lows[j]) ? (kd.closes[j] - kd.lows[j])
						* DataUtils.powersOfTen[this.unitScale]
						/ (kd.highs[j] - kd.lows[j]) : 0L,
						offsets[1], 1L, 0L);
				l2 = smoothWeighted(l1, offsets[2], 1L, 0L);
				l3 = 3L * l1 - 2L * l2;
			}
			if (j >= startK) {
				series.valueA[i] = l1;
				series.valueB[i] = l2;
				series.valueC[i] = l3;
				i++;
				if (i >= visibleCount)
					return;
			}
		}
	}

	/**
	 * Two RSI lines for periods offsets[0] and offsets[1]. Gains and losses are summed until bar
	 * n, then the averages are smoothed with (prev * (n - 1) + change) / n and kept times 10 for
	 * precision. i1 = 10^(unitScale + 1), so with unitScale 2 an up average of 30 and a down
	 * average of 10 give (1000 * 30 / 40 + 5) / 10 = 75.
	 */
	private void computeRsi(QuoteBuffer kd, int startK, int visibleCount, int[] offsets) {
		if (kd == null)
			return;
		int i1 = (int) DataUtils.powersOfTen[(1 + this.unitScale)];
		int i = 0;
		long l1 = 0L;
		long l2 = 0L;
		long l5 = 0L;
		long l6 = 0L;
		long l3 = 0L;
		long l4 = 0L;
		long l7 = 0L;
		long l8 = 0L;
		for (int j = 0; j < pageSize; j++) {
			if (j == 0) {
				series.valueA[i] = 0L;
				series.valueB[i] = 0L;
			} else {
				if (j < offsets[0]) {
					if (kd.closes[j] > kd.closes[(j - 1)])
						l1 += kd.closes[j] - kd.closes[(j - 1)];
					else if (kd.closes[j] < kd.closes[(j - 1)])
						l2 += kd.closes[(j - 1)] - kd.closes[j];
					series.valueA[i] = 0L;
				} else if (j == offsets[0]) {
					if (kd.closes[j] > kd.closes[(j - 1)])
						l1 += kd.closes[j] - kd.closes[(j - 1)];
					else if (kd.closes[j] < kd.closes[(j - 1)])
						l2 += kd.closes[(j - 1)] - kd.closes[j];
					l3 = 10L * l1 / offsets[0];
					l4 = 10L * l2 / offsets[0];
					if (l3 + l4 != 0L)
						series.valueA[i] = ((i1 * l1 / (l1 + l2) + 5L) / 10L);
					else
						series.valueA[i] = 0L;
				} else {
					long up;
					long down;
					if (kd.closes[j] > kd.closes[(j - 1)]) {
						up = l3 * (offsets[0] - 1) + (kd.closes[j] - kd.closes[(j - 1)]) * 10L;
						down = l4 * (offsets[0] - 1);
					} else if (kd.closes[j] < kd.closes[(j - 1)]) {
						up = l3 * (offsets[0] - 1);
						down = l4 * (offsets[0] - 1) + (kd.closes[(j - 1)] - kd.closes[j]) * 10L;
					} else {
						up = l3 * (offsets[0] - 1);
						down = l4 * (offsets[0] - 1);
					}
					l3 = up / offsets[0];
					l4 = down / offsets[0];
					if (l3 + l4 != 0L)
						series.valueA[i] = ((i1 * l3 / (l3 + l4) + 5L) / 10L);
					else
						series.valueA[i] = 0L;
				}
				if (j < offsets[1]) {
					if (kd.closes[j] > kd.closes[(j - 1)])
						l5 += kd.closes[j] - kd.closes[(j - 1)];
					else if (kd.closes[j] < kd.closes[(j - 1)])
						l6 += kd.closes[(j - 1)] - kd.closes[j];
					series.valueB[i] = 0L;
				} else if (j == offsets[1]) {
					if (kd.closes[j] > kd.closes[(j - 1)])
						l5 += kd.closes[j] - kd.closes[(j - 1)];
					else if (kd.closes[j] < kd.closes[(j - 1)])
						l6 += kd.closes[(j - 1)] - kd.closes[j];
					l7 = 10L * l5 / offsets[1];
					l8 = 10L * l6 / offsets[1];
					if (l7 + l8 != 0L)
						series.valueB[i] = ((i1 * l5 / (l5 + l6) + 5L) / 10L);
					else
						series.valueB[i] = 0L;
				} else {
					long up;
					long down;
					if (kd.closes[j] > kd.closes[(j - 1)]) {
						up = l7 * (offsets[1] - 1) + (kd.closes[j] - kd.closes[(j - 1)]) * 10L;
						down = l8 * (offsets[1] - 1);
					} else if (kd.closes[j] < kd.closes[(j - 1)]) {
						up = l7 * (offsets[1] - 1);
						down = l8 * (offsets[1] - 1) + (kd.closes[(j - 1)] - kd.closes[j]) * 10L;
					} else {
						up = l7 * (offsets[1] - 1);
						down = l8 * (offsets[1] - 1);
					}
					l7 = up / offsets[1];
					l8 = down / offsets[1];
					if (l7 + l8 != 0L)
						series.valueB[i] = ((i1 * l7 / (l7 + l8) + 5L) / 10L);
					else
						series.valueB[i] = 0L;
				}

			}

			// Values written before startK land in slot 0 and are overwritten, so only window bars
			// are kept in series.
			if (j >= startK) {
				i++;
				if (i >= visibleCount)
					return;
			}
		}
	}

	/**
	 * Williams %R over offsets[0] bars: (high - close) * 100 / (high - low), multiplied by
	 * 10^(unitScale - 2) to match the unitScale of the other lines. High 20, low 10 and close 12
	 * give 80, kept as 80 when unitScale is 2. Nothing is computed when unitScale is below 2.
	 */
	private void computeWr(QuoteBuffer kd, int startK, int visibleCount, int[] offsets) {
		if ((kd == null) || (this.unitScale < 2))
			return;
		if (kd == null)
			return;
		int j = (int) DataUtils.powersOfTen[(-2 + this.unitScale)];
		int i = 0;
		long l1 = 0L;
		long l2 = 0L;
		for (int k = 0; k < 1; k++)
			if (offsets[k] <= 0) {
				for (int m = 0; m < pageSize; m++)
					series.valueA[i] = 0L;
			} else {
				for (int m = 0; m < pageSize; m++) {
					if (m >= offsets[k] - 1) {
						for (int i1 = m + 1 - offsets[k]; i1 <= m; i1++) {
							if (i1 == m + 1 - offsets[k]) {
								l1 = kd.highs[i1];
								l2 = kd.lows[i1];
							} else {
								if (l1 < kd.highs[i1])
									l1 = kd.highs[i1];
								if (l2 > kd.lows[i1]) {
									l2 = kd.lows[i1];
								}
							}
						}
						if (l1 != l2)
							series.valueA[i] = ((l1 - kd.closes[m]) * 100L / (l1 - l2));
						else
							series.valueA[i] = 0L;
					} else {
						series.valueA[i] = 0L;
					}
					if (m >= startK) {
						series.valueA[i] *= (long) j;
						i++;
						if (i >= visibleCount)
							break;
					}
				}
			}
	}

	/**
	 * PSY: the share of up closes among the last offsets[0] bars, scaled by 10^unitScale. i2
	 * shifts the loop index k to absolute bars, so bar i2 + i4 is tested. With n = 12, 6 rises and
	 * unitScale 2 this is 6 * 100 / 12 = 50.
	 */
	private void computePsy(QuoteBuffer kd, int startK, int visibleCount, int[] offsets) {
		if (kd == null)
			return;
		int j = (int) DataUtils.powersOfTen[this.unitScale];
		int i1 = offsets[0] - 1;
		int i = 0;
		int i2 = startK - i1;
		for (int k = 0; (k < i1 + visibleCount) && (k < pageSize)
				&& (i < series.valueA.length); k++) {
			int i3 = 0;
			if (k >= i1) {
				for (int i4 = k - i1; i4 <= k; i4++) {
					if ((i2 + i4 > 0) && (i2 + i4 < kd.closes.length)
							&& (kd.closes[(i2 + i4)] > kd.closes[((i2 + i4) - 1)]))
						i3++;
				}
				series.valueA[i] = (i3 * j / offsets[0]);
				i++;
			} else {
				// When history exists before the window, the warm-up steps are skipped. Otherwise
				// early values are the share of rises among bars 1 to k, divided by k + 1, with
				// bar 0 counted once.
				if (i2 + k >= 0)
					continue;
				if (k == 0)
					i3 = 1;
				for (int i5 = 1; i5 <= k; i5++) {
					if ((i5 >= kd.closes.length)
							|| (kd.closes[i5] <= kd.closes[(i5 - 1)]))
						continue;
					i3++;
				}

				series.valueA[i] = (i3 * j / (k + 1));
				i++;
			}
		}
	}

	/**
	 * Bollinger bands: MID is the mean close over offsets[0] bars, and UP and LOW are MID plus or
	 * minus offsets[1] times the standard deviation. Closes 10, 12 and 14 with n = 3 give MID 12,
	 * variance 8 / 3 = 2 and deviation 1, so k = 2 gives UP 14 and LOW 10.
	 */
	private void computeBoll(QuoteBuffer kd, int startK, int visibleCount, int[] offsets) {
		if (kd == null)
			return;
		int i1 = offsets[0] - 1;
		int i = 0;
		int i2 = startK - i1;
		for (int j = 0; (j < i1 + visibleCount) && (j < pageSize); j++) {
			if (j >= offsets[0] - 1) {
				long l2 = 0L;
				for (int i3 = j - i1; i3 <= j; i3++) {
					if ((i2 + i3 < 0) || (i2 + i3 >= kd.closes.length))
						continue;
					l2 += kd.closes[(i2 + i3)];
				}
				series.valueA[i] = (l2 / offsets[0]);
				long l3 = 0L;
				for (int i3 = j - i1; i3 <= j; i3++) {
					if ((i2 + i3 < 0) || (i2 + i3 >= kd.closes.length))
						continue;
					l3 += (kd.closes[(i2 + i3)] - series.valueA[i])
							* (kd.closes[(i2 + i3)] - series.valueA[i]);
				}

				long l4 = (long) Math.sqrt(l3 / offsets[0]);
				series.valueB[i] = (series.valueA[i] + offsets[1] * l4);
				series.valueC[i] = (series.valueA[i] - l4 * offsets[1]);
				i++;
			} else {
				// Warm-up steps write zeros into the current slot without advancing it, so the
				// first full value overwrites them.
				series.valueA[i] = 0L;
				series.valueB[i] = 0L;
				series.valueC[i] = 0L;
			}
		}
	}

	/**
	 * Puts StockCode, StartPos and MaxCount on the session itself and returns no bytes. A
	 * cancelled session with bars loaded and showGrid off asks from position 0 for
	 * computeBarCount(2), which is 1.
	 */
	private byte[] buildKlineRequest(NetLinkSession j) {
		if (!DataUtils.isNullOrEmpty(this.stockCode)) {
			try {
				j.refresh();
				j.putParam("StockCode", this.stockCode);

				if ((j.cancelled) && (pageSize > 0) && (!this.showGrid)) {
					j.putParam("StartPos", "0");
					j.putParam("MaxCount", computeBarCount(2)+"");
				} else {
					j.putParam("StartPos", startPos+"");
					j.putParam("MaxCount", maxCount+"");
				}
			} catch (Exception localException) {
				LogUtil.logError("error",
						LogUtil.getStackTrace(localException));
			}
		}
		return null;
	}

	/**
	 * Puts the full chart request on the session: the paging params as in buildKlineRequest, plus
	 * the indicator type, a Volume value (cellPadding for type 8, barHeight for type 7, otherwise
	 * 0), the direction, appState.klineFuquan, the title flags and the account and market numbers.
	 */
	private byte[] buildTechRequest(NetLinkSession session) {
		if (!DataUtils.isNullOrEmpty(this.stockCode))
			try {
				session.refresh();
				session.putParam("StockCode", this.stockCode);

				if ((session.cancelled) && (pageSize > 0) && (!this.showGrid)) {
					session.putParam("StartPos", "0");
					session.putParam("MaxCount", computeBarCount(2) + "");
				} else {
					session.putParam("StartPos", startPos+"");
					session.putParam("MaxCount", maxCount+"");
				}
				session.putParam("StockIndex", indicatorType+"");
				String volume = (indicatorType == 8 ? appState.cellPadding
						: (indicatorType == 7 ? appState.barHeight
								: 0))+"";
				session.putParam("Volume", volume);
				session.putParam("Direction", direction+"");
				session.putParam("BankDirection", appState.klineFuquan+"");
				session.putParam("level", "");
				session.putParam("title", (AppController.config.titleFlag) ? "1" : "0");
				session.putParam("yybcode", (AppController.config.titleFlag) ? "1" : "0");
				session.putParam("AccountIndex", appState.getAccountIndex());
				session.putParam("NewMarketNo", FormBase.itemId+"");
				LogUtil.logError("TechCanvas", "StockCode=" + this.stockCode);
				LogUtil.logError("TechCanvas", "StartPos=" + startPos);

				LogUtil.logError("TechCanvas", "MaxCount=" + maxCount);

				LogUtil.logError("TechCanvas", "StockIndex=" + indicatorType);
				LogUtil.logError("TechCanvas", "volume=" + volume);
				LogUtil.logError("TechCanvas", "Direction=" + direction);
				LogUtil.logError("TechCanvas",
						"BankDirection=" + appState.klineFuquan);
				LogUtil.logError("TechCanvas", "Level=2");
				LogUtil.logError("TechCanvas", "title=" + ((AppController.config.titleFlag) ? "1" : "0"));
				LogUtil.logError("TechCanvas", "yybcode=" + ((AppController.config.titleFlag) ? "1" : "0"));
			} catch (Exception localException) {
				LogUtil.logError("error",
						LogUtil.getStackTrace(localException));
			}
		return null;
	}

	/**
	 * Decodes the action 20181 grid into priceGrid: MaxCount records of 34 four-unit fields each,
	 * a stride of 136. Decoding happens only when priceGrid is null; later responses set the count
	 * to 0 and keep the first grid. An exception stops decoding and keeps the rows already read.
	 */
	private boolean parsePriceGrid(NetLinkSession j) {
		int i = 0;
		int k1 = j.response.getInt("MaxCount");
		byte[] arrayOfByte = j.response.getBytes("Grid");

		if (arrayOfByte != null) {
			arrayOfByte = Base64.decode(arrayOfByte, 0, arrayOfByte.length, 0);
		}
		int k = arrayOfByte == null ? -1 : arrayOfByte.length;

		if (k >= 0)
			try {
				int j1;
				if (this.priceGrid == null) {
					this.priceGrid = new SeriesBuffer(pageSize);
					j1 = 0;
				} else {
					k1 = 0;
					j1 = 0;
				}

				for (; j1 < k1; j1++) {
					priceGrid.dates[j1] = j.decodeNibbles(arrayOfByte, i, 4);
					i += 4;
					priceGrid.minPrices[j1] = j.decodeNibbles(arrayOfByte, i, 4);
					i += 4;
					priceGrid.maxPrices[j1] = j.decodeNibbles(arrayOfByte, i, 4);
					i += 4;
					priceGrid.volumes[j1] = j.decodeNibbles(arrayOfByte, i, 4);
					i += 4;
					priceGrid.arrowUp[j1] = j.decodeNibbles(arrayOfByte, i, 4);
					i += 4;
					priceGrid.arrowDown[j1] = j.decodeNibbles(arrayOfByte, i, 4);
					i += 4;
					priceGrid.upFlags[j1] = j.decodeNibbles(arrayOfByte, i, 4);
					i += 4;
					priceGrid.buyAmounts[j1] = j.decodeNibbles(arrayOfByte, i, 4);
					i += 4;
					priceGrid.sellAmounts[j1] = j.decodeNibbles(arrayOfByte, i, 4);
					i += 4;
					priceGrid.downFlags[j1] = j.decodeNibbles(arrayOfByte, i, 4);
					i += 4;
					priceGrid.hollowStar[j1] = j.decodeNibbles(arrayOfByte, i, 4);
					i += 4;
					priceGrid.solidStar[j1] = j.decodeNibbles(arrayOfByte, i, 4);
					i += 4;
					priceGrid.upText[j1] = j.decodeNibbles(arrayOfByte, i, 4);
					i += 4;
					priceGrid.bidVolumes[j1] = j.decodeNibbles(arrayOfByte, i, 4);
					i += 4;
					priceGrid.askVolumes[j1] = j.decodeNibbles(arrayOfByte, i, 4);
					i += 4;
					priceGrid.downText[j1] = j.decodeNibbles(arrayOfByte, i, 4);
					i += 4;
					priceGrid.ringRed[j1] = j.decodeNibbles(arrayOfByte, i, 4);
					i += 4;
					priceGrid.spareR[j1] = j.decodeNibbles(arrayOfByte, i, 4);
					i += 4;
					priceGrid.spareS[j1] = j.decodeNibbles(arrayOfByte, i, 4);
					i += 4;
					priceGrid.spareT[j1] = j.decodeNibbles(arrayOfByte, i, 4);
					i += 4;
					priceGrid.spareU[j1] = j.decodeNibbles(arrayOfByte, i, 4);
					i += 4;
					priceGrid.spareV[j1] = j.decodeNibbles(arrayOfByte, i, 4);
					i += 4;
					priceGrid.ringBlue[j1] = j.decodeNibbles(arrayOfByte, i, 4);
					i += 4;
					priceGrid.spareX[j1] = j.decodeNibbles(arrayOfByte, i, 4);
					i += 4;
					priceGrid.spareY[j1] = j.decodeNibbles(arrayOfByte, i, 4);
					i += 4;
					priceGrid.spareZ[j1] = j.decodeNibbles(arrayOfByte, i, 4);
					i += 4;
					priceGrid.spareA[j1] = j.decodeNibbles(arrayOfByte, i, 4);
					i += 4;
					priceGrid.spareB[j1] = j.decodeNibbles(arrayOfByte, i, 4);
					i += 4;
					priceGrid.ringNavy[j1] = j.decodeNibbles(arrayOfByte, i, 4);
					i += 4;
					priceGrid.spareD[j1] = j.decodeNibbles(arrayOfByte, i, 4);
					i += 4;
					priceGrid.spareE[j1] = j.decodeNibbles(arrayOfByte, i, 4);
					i += 4;
					priceGrid.spareF[j1] = j.decodeNibbles(arrayOfByte, i, 4);
					i += 4;
					priceGrid.spareG[j1] = j.decodeNibbles(arrayOfByte, i, 4);
					i += 4;
					priceGrid.spareH[j1] = j.decodeNibbles(arrayOfByte, i, 4);
					i += 4;
				}
			} catch (Exception localException) {
			}
		return true;
	}

	/**
	 * Decodes the action 20182 grid into accountGrid: MaxCount records of date, main flow and
	 * retail flow, a stride of 12. As with priceGrid, only the first response after a reset is
	 * decoded.
	 */
	private boolean parseAccountGrid(NetLinkSession j) {
		int i = 0;
		int k1 = j.response.getInt("MaxCount");
		byte[] arrayOfByte = j.response.getBytes("Grid");
		if (arrayOfByte != null)
			arrayOfByte = Base64.decode(arrayOfByte, 0, arrayOfByte.length, 0);
		int k = arrayOfByte == null ? -1 : arrayOfByte.length;

		if (k >= 0)
			try {
				int j1;
				if (accountGrid == null) {
					accountGrid = new TripleBuffer(pageSize);
					j1 = 0;
				} else {
					k1 = 0;
					j1 = 0;
				}

				for (; j1 < k1; j1++) {
					accountGrid.dates[j1] = j.decodeNibbles(arrayOfByte, i, 4);
					i += 4;
					accountGrid.mainFlow[j1] = j.decodeNibbles(arrayOfByte, i, 4);
					i += 4;
					accountGrid.retailFlow[j1] = j.decodeNibbles(arrayOfByte, i, 4);
					i += 4;
				}
			} catch (Exception localException) {
			}
		return true;
	}

	// 解析K线报文
	private boolean parseKlinePacket(NetLinkSession j) {
		try {
			int i = 0;
			LogUtil.logError("TechCanvas", "===getTechData().j.errorNo="
					+ j.errorNo);
			// errorNo carries the number of bar records returned. Zero or fewer returns false and
			// leaves the chart unchanged.
			if (j.errorNo <= 0) {
				return i != 0;
			}
			if (!j.needRefresh && !j.cancelled && this.indicatorType == 0)
				showOverlayForm(j);
			// A non-cancelled session is a full load, so all previous data is dropped first. A
			// cancelled session keeps klineData and merges new bars into it.
			if (!j.cancelled)
				resetState();
			// Marks history as not fully loaded when the server returned fewer bars than the
			// request covered. With maxCount 300 and startPos 0, that means fewer than 301
			// records.
			if ((!this.hasMoreHistory) && (!j.cancelled)
					&& (j.errorNo < maxCount - startPos + 1)) {
				this.hasMoreHistory = true;
			}
			DataUtils.putConfigValue("PARAM_DATE_BEGIN",
					j.response.getString("BeginDate"));
			DataUtils.putConfigValue("PARAM_DATE_END",
					j.response.getString("EndDate"));

			byte[] binData = j.response.getBytes("BinData");
			// The text before the first '|' becomes the subtitle, and the Base64 after it is a
			// header. Unit 0 is the decimal digits, accepted only up to 4; unit 1 is unitScale;
			// units 2 to 5 are a high that can raise maxValue; units 10 to 17 are snapshotTime.
			if ((binData == null ? -1 : binData.length) > 0) {
				int pipePos = NetLinkSession.indexOfPipe(binData, 0);
				this.subtitleText = new String(binData, 0, pipePos - 0).trim();
				int dataStart = pipePos + 1 + 0;
				byte[] header = Base64.decode(binData, dataStart,
						binData.length - dataStart, 0);
				if (header.length > 0) {
					int digits = j.decodeNibbles(header, 0, 1);
					if (digits <= 4) {
						this.decimalDigits = digits;
						this.unitScale = j.decodeNibbles(header, 1, 1);
						long high = j.decodeNibbles(header, 2, 4);
						if (maxValue < high)
							maxValue = high;
						j.decodeNibbles(header, 6, 4);
						snapshotTime = j.decodeNibbles(header, 10, 8);

						// Short codes and quote codes read different header fields into
						// accountManager. Quote-code rates are formatted with scale 2 and coloured
						// by sign.
						if (this.appState.isShortCode(FormBase.itemId)) {
							this.appState.accountManager.setSpeedBest(DataUtils.formatDecimal(
									j.decodeNibbles(header, 26, 4),
									this.unitScale, this.decimalDigits));
							this.appState.accountManager.setFuelBest(DataUtils.formatDecimal(
									j.decodeNibbles(header, 30, 4),
									this.unitScale, 2) + "%");
						} else if (this.appState.isQuoteCode(FormBase.itemId)) {
							int firstRate = j.decodeNibbles(header, 18, 4);
							this.appState.accountManager.setGapBest(DataUtils.formatDecimal(firstRate, 2,
									2) + "%");
							this.appState.accountManager.setRowColor((firstRate > 0) ? DataUtils.colorUp
									: DataUtils.colorDown);
							int secondRate = j.decodeNibbles(header, 22, 4);
							this.appState.accountManager.setPitLossTime(DataUtils.formatDecimal(secondRate, 2,
									2) + "%");
							this.appState.accountManager.setRowColorAlt((secondRate > 0) ? DataUtils.colorUp
									: DataUtils.colorDown);
						}
					}
				}
			}

			byte[] arrayOfByte = j.response.getBytes("Grid");
			if (arrayOfByte != null) {
				arrayOfByte = Base64
						.decode(arrayOfByte, 0, arrayOfByte.length, 0);
			}
			// A null grid leaves klineData untouched but still counts as handled.
			if ((arrayOfByte == null ? -1 : arrayOfByte.length) < 0) {
				return true;
			}
			int count;
			int index;
			int offset;
			int firstNew;
			int skipped = 0;
			if (this.klineData != null) {
				int[] arrayOfInt = new int[j.errorNo];
				int j1 = 0;
				// Bar records are 24 units apart, six 4-unit fields, and the date is first, so
				// this reads only the dates to find where the new data overlaps the old.
				for (int k3 = 0; k3 < j.errorNo; k3++) {
					arrayOfInt[k3] = j.decodeNibbles(arrayOfByte, j1, 4);
					j1 += 24;
				}

				if (!j.cancelled) {
					for (int k3 = 0; k3 < j.errorNo; k3++) {
						// Looks for the oldest loaded date. The records before it are new older
						// bars, so errorNo becomes that count and pageSize grows by it.
						if (arrayOfInt[k3] == this.klineData.dates[0]) {
							j.errorNo = k3;
							break;
						}
					}
					pageSize += j.errorNo;
					count = j.errorNo;
					firstNew = 0;
					index = 0;
					offset = 0;
				} else {
					int k3;
					for (k3 = 0; k3 < j.errorNo; k3++) {
						// Looks for the newest loaded date. Decoding restarts from that record and
						// overwrites the last bar, which may have changed since it was loaded.
						// With pageSize 100 and a match at record 0 of 3, firstNew is 99 and
						// pageSize becomes 102, so bars 99 to 101 are written.
						if (arrayOfInt[k3] == this.klineData.dates[(-1 + this.klineData.dates.length)]) {
							j.errorNo = (j.errorNo - k3);
							break;
						}
					}
					firstNew = pageSize - 1;
					pageSize += j.errorNo - 1;
					count = pageSize;
					offset = k3 * 24;
					skipped = k3;
					index = firstNew;
				}
				int l3 = j.cancelled ? 0 : j.errorNo;
				// When the series must grow, every parallel array is copied into a larger
				// QuoteBuffer, and drawing buffers are dropped so they are rebuilt at the new size.
				// Any array added to QuoteBuffer must be copied here as well, or it will stay empty
				// after the load.
				if ((l3 == 0) && (this.klineData.dates.length < pageSize)) {
					this.series = null;
					this.drawBuffer = null;
					QuoteBuffer localKLineData = this.klineData;
					this.klineData = null;
					this.klineData = new QuoteBuffer(pageSize);
					int i6 = localKLineData.dates.length;
					System.arraycopy(localKLineData.dates, 0,
							this.klineData.dates, l3, i6);
					localKLineData.dates = null;
					System.arraycopy(localKLineData.opens, 0,
							this.klineData.opens, l3, i6);
					localKLineData.opens = null;
					System.arraycopy(localKLineData.highs, 0,
							this.klineData.highs, l3, i6);
					localKLineData.highs = null;
					System.arraycopy(localKLineData.lows, 0,
							this.klineData.lows, l3, i6);
					localKLineData.lows = null;
					System.arraycopy(localKLineData.closes, 0,
							this.klineData.closes, l3, i6);
					localKLineData.closes = null;
					System.arraycopy(localKLineData.ratios, 0,
							this.klineData.ratios, l3, i6);
					localKLineData.ratios = null;
					System.arraycopy(localKLineData.percents, 0,
							this.klineData.percents, l3, i6);
					localKLineData.percents = null;
					System.arraycopy(localKLineData.volumes, 0,
							this.klineData.volumes, l3, i6);
					localKLineData.volumes = null;
					System.arraycopy(localKLineData.colors, 0,
							this.klineData.colors, l3, i6);
					localKLineData.colors = null;
					System.arraycopy(localKLineData.levelB, 0,
							this.klineData.levelB, l3, i6);
					localKLineData.levelB = null;
					System.arraycopy(localKLineData.levelD, 0,
							this.klineData.levelD, l3, i6);
					localKLineData.levelD = null;
					System.arraycopy(localKLineData.levelC, 0,
							this.klineData.levelC, l3, i6);
					localKLineData.levelC = null;
					System.arraycopy(localKLineData.levelA, 0,
							this.klineData.levelA, l3, i6);
					localKLineData.levelA = null;
					System.arraycopy(localKLineData.levelSums, 0,
							this.klineData.levelSums, l3, i6);
					localKLineData.levelSums = null;
					System.arraycopy(localKLineData.colorA, 0,
							this.klineData.colorA, l3, i6);
					localKLineData.colorA = null;
					System.arraycopy(localKLineData.colorC, 0,
							this.klineData.colorC, l3, i6);
					localKLineData.colorC = null;
					System.arraycopy(localKLineData.colorB, 0,
							this.klineData.colorB, l3, i6);
					localKLineData.colorB = null;
					System.arraycopy(localKLineData.colorD, 0,
							this.klineData.colorD, l3, i6);
					localKLineData.colorD = null;
					System.arraycopy(localKLineData.notes, 0,
							this.klineData.notes, l3, i6);
					localKLineData.notes = null;
					// After growing, the cursor moves to the last bar of the current page, counted
					// from the new pageSize.
					this.cursorBar = (pageSize - visibleCount * pageOffset - 1);
				}
			} else {
				// A first load writes the records from index 0, and pageSize is startPos plus the
				// count returned.
				pageSize = (startPos + j.errorNo);
				count = j.errorNo;
				this.klineData = new QuoteBuffer(pageSize);
				if (formInfo.columnCount == 1606)
					this.host.setBusy(false);
				index = 0;
				offset = 0;
				firstNew = 0;
			}

			// Each bar is six 4-unit fields. ratios is read unsigned, unlike the other fields.
			for (; index < count; index++) {
				klineData.dates[index] = j.decodeNibbles(
						arrayOfByte, offset, 4);
				offset += 4;
				klineData.opens[index] = j.decodeNibbles(
						arrayOfByte, offset, 4);
				offset += 4;
				klineData.highs[index] = j.decodeNibbles(
						arrayOfByte, offset, 4);
				offset += 4;
				klineData.lows[index] = j.decodeNibbles(
						arrayOfByte, offset, 4);
				offset += 4;
				klineData.closes[index] = j.decodeNibbles(
						arrayOfByte, offset, 4);
				offset += 4;
				klineData.ratios[index] = j.readUnsignedInt(
						arrayOfByte, offset, 4);
				offset += 4;
			}

			// The extra per-bar arrays are decoded only when new bars were written, starting at
			// firstNew and skipping the same number of records as the grid.
			if (firstNew < count) {
				itemId = j.response.getInt("NewMarketNo");
				// A negative NewMarketNo falls back to the stocktype field.
				if (itemId < 0) {
					itemId = j.response.getInt("stocktype");
				}
				if (this.appState.isQuoteCode(FormBase.itemId)) {
					periodIndex = 2;
				}
				byte[] accountList = j.response.getBytes("AccountList");
				if (accountList != null) {
					accountList = Base64.decode(accountList, 0, accountList.length, 0);
				}
				if ((accountList == null ? -1 : accountList.length) > 0) {
					// Volumes are 4 units per bar, offset by the records skipped in the grid.
					int pos = skipped * 4;
					for (int n = firstNew; n < count; n++) {
						this.klineData.volumes[n] = j.decodeNibbles(accountList, pos, 4);
						pos += 4;
					}
				}
				String level = j.response.getString("level");
				byte[] levelData = j.response.getBytes("level2bin");
				if (levelData != null) {
					levelData = Base64.decode(levelData, 0, levelData.length, 0);
				}
				int levelLength = levelData == null ? -1 : levelData.length;
				// Level data is read only when level is "2": four signed values per bar, 16 units
				// per record. Their sum of the first two and a sign colour for each are kept for
				// drawing.
				if (level != null && level.equals("2") && levelLength > 0) {
					int n = firstNew - 1;
					int pos = skipped * 16;
					while (++n < count) {
						this.klineData.levelA[n] = j.decodeNibbles(levelData, pos, 4);
						pos += 4;
						trackMaxAbs(this.klineData.levelA[n]);
						this.klineData.levelB[n] = j.decodeNibbles(levelData, pos, 4);
						pos += 4;
						trackMaxAbs(this.klineData.levelB[n]);
						this.klineData.levelC[n] = j.decodeNibbles(levelData, pos, 4);
						pos += 4;
						trackMaxAbs(this.klineData.levelC[n]);
						this.klineData.levelD[n] = j.decodeNibbles(levelData, pos, 4);
						pos += 4;
						trackMaxAbs(this.klineData.levelD[n]);
						this.klineData.levelSums[n] = this.klineData.levelA[n] + this.klineData.levelB[n];
						this.klineData.colorD[n] = colorForValue(this.klineData.levelA[n]);
						this.klineData.colorA[n] = colorForValue(this.klineData.levelB[n]);
						this.klineData.colorB[n] = colorForValue(this.klineData.levelC[n]);
						this.klineData.colorC[n] = colorForValue(this.klineData.levelD[n]);
					}
				}
				byte[] account = j.response.getBytes("Account");
				if (account != null) {
					account = Base64.decode(account, 0, account.length, 0);
				}
				// Account bytes give one unit per bar: 0 is neutral, 1 is up, 2 is a separate
				// highlight colour and other values are down. Their presence sets isPressed, which
				// handleMessage needs before index colouring can be switched on.
				if ((account == null ? -1 : account.length) > 0) {
					isPressed = true;
					int accountPos = skipped;
					for (; firstNew < count; firstNew++) {
						long flag = j.decodeNibbles(account, accountPos, 1);
						accountPos++;
						this.klineData.colors[firstNew] = flag == 0L ? 0xfff0f0f0
								: flag == 1L ? DataUtils.colorUp
								: flag == 2L ? 0xffffaa00 : DataUtils.colorDown;
					}
				} else {
					isPressed = false;
					isIndexSelected = false;
				}
				isIndexSelectedAlt = false;
				int accountIndex = j.response.getInt("AccountIndex");
				if (this.appState.isOrdering && accountIndex > 0) {
					this.appState.checkMessage(j);
				}
			}
			// Rebuilds the window, indicators and info table from the new bars.
			refreshView();
		} catch (Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
		return true;

	}

	/**
	 * Starts an action 20181 request for priceGrid. sendPacket calls it after each main chart
	 * response in markMode 1.
	 */
	public void requestKline() {
		isLoading = true;
		NetLinkSession j = new NetLinkSession(20181, 0, this);
		if (j != null) {
			j.cancelled = false;
			j.onFinish();
		}
	}

	/**
	 * Clears loaded data and view position so the next response starts a fresh chart. With series
	 * and drawBuffer null, drawIndicatorPanel draws no bars until refreshView runs again.
	 */
	public void resetState() {
		this.startPos = 0;
		this.maxVolume = 0L;
		this.maxValue = 0L;
		this.minValue = 0L;
		this.formInfo.queryText = "";
		this.priceGrid = null;
		this.accountGrid = null;
		this.klineData = null;
		this.cursorMode = false;
		this.pageOffset = 0;
		this.cursorBar = 0;
		this.maxCount = computeBarCount(0);
		this.series = null;
		resetTapState();
		this.drawBuffer = null;
		this.hasMoreHistory = false;
		// When the fund card view exists, its data is replaced with a fresh RaceData and the card
		// is ticked, so it does not keep values from the previous code.
		if (TechCycleView.fundCardView != null) {
			appState.accountManager = new RaceData();
			TechCycleView.fundCardView.onTick();
		}
	}

	// 获取K线数据
	public long[] getDataArray() {
		// Returns the live date array of klineData, not a copy.
		return this.klineData.dates;
	}

	/**
	 * Recreates the three indicator arrays at window size and fills them for selectedIndex2. Forms
	 * 1604 and 1606 have no lower panel and skip straight to updateInfoPanel.
	 */
	public void updateIndicatorData() {
		this.series.valueA = null;
		this.series.valueB = null;
		this.series.valueC = null;
		this.series.valueA = new long[visibleItemCount()];
		this.series.valueB = new long[visibleItemCount()];
		this.series.valueC = new long[visibleItemCount()];

		if ((formInfo.columnCount != 1604) && (formInfo.columnCount != 1606)) {
			if ((isIndexSelected) && (isIndexSelectedAlt)) {
				fillPercentSeries(klineData,
								subRect, firstVisibleIndex, visibleItemCount());
			} else
				switch (selectedIndex2) {
				case 3:
					computeVolumeMa(klineData,
							subRect, firstVisibleIndex, visibleItemCount(),
							maxVolume);
					break;
				case 4:
					computeMacd(klineData, firstVisibleIndex, visibleItemCount(), getIndicatorParams(selectedIndex2));
					break;
				case 5:
					computeKdj(klineData, firstVisibleIndex, visibleItemCount(), getIndicatorParams(selectedIndex2));
					break;
				case 6:
					computeRsi(klineData, firstVisibleIndex, visibleItemCount(), getIndicatorParams(selectedIndex2));
					break;
				case 7:
					computeWr(klineData, firstVisibleIndex, visibleItemCount(), getIndicatorParams(selectedIndex2));
					break;
				case 8:
					computePsy(klineData, firstVisibleIndex, visibleItemCount(), getIndicatorParams(selectedIndex2));
					break;
				case 9:
					computeBoll(klineData, firstVisibleIndex, visibleItemCount(), getIndicatorParams(selectedIndex2));
					break;
				case 10:
					computeCci(klineData, firstVisibleIndex, visibleItemCount(), getIndicatorParams(selectedIndex2));
					break;
				case 11:
					fillAccountFlow(accountGrid, firstVisibleIndex, visibleItemCount(), getIndicatorParams(selectedIndex2));
					break;
				// An unknown index falls back to volume (3) and recomputes once.
				default:
					selectedIndex2 = 3;
					updateIndicatorData();
					break;
				}
		}
		updateInfoPanel();
	}

	/**
	 * With no bars, only lays out and draws the empty frame. Otherwise it builds labels, the
	 * window, the layout, x positions, moving averages, indicator values and the info table, in
	 * that order.
	 */
	public void refreshView() {
		if (pageSize <= 0) {

			if (this.appState.isQuoteCode(FormBase.itemId)) {
				computeDrawBoundsB();
			} else {
				layoutRects();
			}
			try {
				this.drawIndicatorPanel((CanvasPainter) null);
			} catch (Exception e) {
				LogUtil.logError("error", LogUtil.getStackTrace(e));
			}
			if (appState.checkFeatureAccess(formInfo.columnCount, currentForm)) {
				onLoad();
			}
			return;
		}
		long l1;
		if ((this.isIndexSelected) && (this.isIndexSelectedAlt))
			l1 = 100L;
		else
			l1 = this.maxVolume;
		this.quoteLabels[5] = DataUtils.formatAmount(l1, 0, 2);
		if ((this.isIndexSelected) && (this.isIndexSelectedAlt))
			l1 = 50L;
		else
			l1 = this.maxVolume / 2L;
		this.quoteLabels[6] = DataUtils.formatAmount(l1, 0, 2);
		quoteLabels[7] = "0";

		// Five price labels at quarter steps from minValue. The step is truncated, so a range of
		// 10 gives a step of 2 and a top label 8 above minValue. A range of 100 to 200 gives 200,
		// 175, 150, 125 and 100.
		long l2 = (maxValue - minValue) / 4L;

		refreshVisibleData();

		long l3;
		if ((this.isIndexSelected) && (this.isIndexSelectedAlt))
			l3 = 100L;
		else
			l3 = this.maxVolume;
		this.quoteLabels[5] = DataUtils.formatAmount(l3, 0, 2);
		if ((this.isIndexSelected) && (this.isIndexSelectedAlt))
			l3 = 50L;
		else
			l3 = this.maxVolume / 2L;
		this.quoteLabels[6] = DataUtils.formatAmount(l3, 0, 2);
		quoteLabels[7] = "0";

		long l4 = maxValue - minValue;
		long l5 = l4 / 4L;
		this.quoteLabels[0] = DataUtils.formatDecimal(minValue + 4L * l5,
				this.unitScale, this.decimalDigits);
		this.quoteLabels[1] = DataUtils.formatDecimal(minValue + 3L * l5,
				this.unitScale, this.decimalDigits);
		this.quoteLabels[2] = DataUtils
				.formatDecimal(minValue + 2L * l5, this.unitScale,
						this.decimalDigits);
		this.quoteLabels[3] = DataUtils.formatDecimal(minValue + l5,
				this.unitScale, this.decimalDigits);
		this.quoteLabels[4] = DataUtils.formatDecimal(minValue,
				this.unitScale, this.decimalDigits);

		this.sectionIndex = (l5 * 4L + this.minValue);
		this.priceRange = this.minValue;

		if (this.appState.isQuoteCode(FormBase.itemId))
			computeDrawBoundsB();
		else
			layoutRects();

		// Runs the window again after layout, because the label width used by layout changes how
		// many bars fit. The buffers it creates are filled below.
		refreshVisibleData();

		if (this.appState.isQuoteCode(FormBase.itemId))
			computeDrawBoundsB();
		else
			layoutRects();
		try {
			// Outside cursor mode the cursor goes to the last bar of the current page. In cursor
			// mode it goes to the newest bar when it lies left of the window, or is clamped to the
			// last visible bar when it lies to the right.
			if (!cursorMode) {
				if (pageSize < visibleCount)
					cursorBar = (-1 + pageSize);
				else
					cursorBar = (pageSize - visibleCount * pageOffset - 1);
			} else if (cursorBar < firstVisibleIndex)
				cursorBar = (-1 + pageSize);
			else if (cursorBar > -1 + (firstVisibleIndex + visibleItemCount()))
				cursorBar = (-1 + (firstVisibleIndex + visibleItemCount()));
			// The distance between bar centres is the bar width plus one pixel.
			fillXPositions(mainRect, firstVisibleIndex,
					visibleItemCount(), 1 + periodSteps[periodIndex]);
			if (!appState.isQuoteCode(FormBase.itemId)) {
				computeMaLines(klineData,
						mainRect, firstVisibleIndex, visibleItemCount(),
						l4);
				updateIndicatorData();
			} else {
				computeOhlcLines(klineData, mainRect, firstVisibleIndex,
						visibleItemCount(), l4, appState.isShortCode(FormBase.itemId));
				updateInfoPanel();
			}

		} catch (Exception localException1) {
			LogUtil.logError("error", LogUtil.getStackTrace(localException1));
		}

	}

	/**
	 * Quote-code layout: one chart area with two text lines of margin above and below, used as
	 * both mainRect and subRect.
	 */
	public void computeDrawBoundsB() {
		int i = getTextHeight() * 2;
		int j = getBoundsHeight() - i * 2;
		int k = computeLabelWidth();
		int i1 = getAvailableWidth() - 1;
		mainRect = null;
		this.mainRect = new Bounds(k, i, i1, j + i);
		this.subRect = this.mainRect;
	}

	/**
	 * Moves the cursor to the bar under x and redraws. A bar owns the span from half a width left
	 * of its centre up to the next bar's left edge. With centres 10, 16 and 22 and half-width 2, x
	 * = 13 selects bar 0; x past the last bar's left edge selects the last bar.
	 */
	public void handleCursorMove(int paramInt1, int paramInt2,
			MotionEvent paramMotionEvent) {
		if ((this.pageSize <= 0) || ((formInfo.columnCount == 1004) && (subRect == null)))
			return;
		int i;
		if(periodSteps[periodIndex] == 1)
			i=0;
		else
			i=periodSteps[periodIndex] / 2;
		if (paramInt1 < drawBuffer.xPositions[(-1 + visibleItemCount())] - i) {
			for (int j = 0; j < -1 + visibleItemCount(); j++)
				if ((paramInt1 >= this.drawBuffer.xPositions[j] - i)
						&& (paramInt1 <= this.drawBuffer.xPositions[(1 + j)] - i)) {
					cursorBar = (j + firstVisibleIndex);
					break;
				}
		} else {
			cursorBar = (-1 + visibleItemCount() + firstVisibleIndex);
		}
		// cursorY is kept only inside mainRect; -1 hides the horizontal cursor line.
		if ((paramInt2 >= mainRect.top) && (paramInt2 <= mainRect.bottom))
			cursorY = paramInt2;
		else
			this.cursorY = -1;
		updateInfoPanel();
		if (formInfo.columnCount == 1606) {
			updateMarkerAt(paramInt1, paramInt2, this.cursorBar);
		}
		refresh();
	}

	/**
	 * Message 1119 toggles index colouring. Turning it on lasts only if Account colours were
	 * decoded (isPressed); otherwise it falls back to off. appState.offsetY records the result.
	 */
	@Override
	public void handleMessage(MarkerLabel message) {
		int i = 1;
		if (message.colorValue == 1119) {
			this.isIndexSelected = (!this.isIndexSelected);
			if (this.isIndexSelected) {
				indicatorType = 0;
				this.isIndexSelected = this.isPressed;
				if (this.isPressed) {
					updateIndicatorData();
					updateInfoPanel();
				}

			}
			appState.offsetY = (!this.isIndexSelected ? 0 : i);
			refresh();
		}else
			super.handleMessage(message);
	}

	/**
	 * Fills drawBuffer.xPositions with bar centres spaced barStep apart. The first centre is
	 * rect.left + half a step + 1, so left 40 and step 6 give 44, 50, 56 and so on.
	 */
	public void fillXPositions(Bounds rect, int startIndex, int barCount,
			int barStep) {

		int k = 0;
		int m = rect.left;
		int n = (barStep == 1 ? 0 : barStep / 2) + m + 1;
		for (int i = startIndex; i < startIndex + barCount; i++) {
			if (i == startIndex)
				drawBuffer.xPositions[k] = n;
			else
				drawBuffer.xPositions[k] = (drawBuffer.xPositions[(k - 1)] + barStep);
			k++;
		}
	}

	/**
	 * A new code replaces stockCode, then onPause resets and reloads and initFields runs. The same
	 * code keeps its data and only lays out again.
	 */
	@Override
	public void onBoundsChanged(Bounds rect, String code ){
		if(rect!=null) {
			bounds =rect;
		}
		resetLayout();
		if(DataUtils.isNullOrEmpty(stockCode) || !stockCode.equals(titleText)) {
			stockCode= titleText;
			onPause();
			initFields();
		}
	}

	/**
	 * First sets the lower panel range i (max) and k (min) and its three labels for the selected
	 * indicator, then draws the quote-code line chart or the candle chart with its lower panel and
	 * tables.
	 */
	public synchronized void drawIndicatorPanel(CanvasPainter screenPainter) {
		int i = 0;
		int k = 0;
		try {
			if(isIndexSelected && isIndexSelectedAlt) {
				quoteLabels[5] ="100%";
				quoteLabels[6]="50%";
				quoteLabels[7] = "0%";
				k = 0;
				i = 0;
			} else if(this.selectedIndex2 == 3) {
				long l1 = maxVolume;
				quoteLabels[5] = DataUtils.formatAmount(l1, 0, 2);
				l1 = maxVolume / 2L;
				quoteLabels[6] = DataUtils.formatAmount(l1,0,2);
				quoteLabels[7] = "0";
				k = 0;
				i = 0;
			} else if (selectedIndex2 != 5 && selectedIndex2 != 6 && selectedIndex2 != 7 && selectedIndex2 != 8) {
				if (this.isIndexSelected && this.isIndexSelectedAlt) {
					long[] arrayOfLong = computeRange(series);
					i = (int) arrayOfLong[0];
					k = (int) arrayOfLong[1];
					quoteLabels[5] = String.valueOf(i) + "%";
					quoteLabels[6] = String.valueOf((i + k) / 2) + "%";
					quoteLabels[7] = String.valueOf(k) + "%";
				} else {
					long[] arrayOfLong = computeRange(series);
					i = (int) arrayOfLong[0];
					k = (int) arrayOfLong[1];
					quoteLabels[5] = DataUtils.formatDecimal(i,
							unitScale, 2);
					int m = (i+k)/2;
					quoteLabels[6] = DataUtils.formatDecimal(m,
							this.unitScale, 2);
					quoteLabels[7] =DataUtils.formatDecimal(k,
							this.unitScale, 2);
				}
			} else {
				i =(int) DataUtils.powersOfTen[unitScale];
				k = 0;
				quoteLabels[5] = DataUtils.formatDecimal(i*100, unitScale,2);
				int m = (i+0)/2;
				quoteLabels[6] = DataUtils.formatDecimal(m*100, unitScale, 2);
				quoteLabels[7] = DataUtils.formatDecimal(0, unitScale, 2);
				k = 0;
			}
		} catch (Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}

		if (appState.isQuoteCode(FormBase.itemId)) {
			disableDrawing();
			drawGridFrame(screenPainter);

			prepareTextDraw();

			drawQuoteLabels(screenPainter, mainRect, Paint.Align.RIGHT);

			drawColumnLabels(screenPainter, subRect, subRect.left);

			// Quote codes draw the close line, plus the ratio line for short codes.
			if (pageSize > 0) {
				drawPolyline(screenPainter, mainRect, drawBuffer.xPositions, drawBuffer.lineAY, 0xfff0f0f0);
				if(appState.isShortCode(FormBase.itemId))
					drawPolyline(screenPainter, mainRect, drawBuffer.xPositions, drawBuffer.lineBY, 0xffffaa00);
				drawLeftTable(screenPainter, mainRect, tableData2, "");
				if (cursorMode)
					drawDetailTable(screenPainter, mainRect, subRect, tableData2,
							cursorBar - firstVisibleIndex <= visibleCount / 2);
			}

		} else {

			disableDrawing();
			drawVolumeBars(screenPainter, false);
			prepareTextDraw();

			if((formInfo.columnCount != 1606) && (formInfo.columnCount != 1604)) {
				if(indicatorType == 7) {
					periodLabels[indicatorType] = appState.barHeight + this.periodLabels[0];
				}else if(indicatorType == 8) {
					periodLabels[indicatorType] = appState.cellPadding + this.periodLabels[9];
				}
				drawIndicatorTitles(screenPainter, mainRect, periodLabels[indicatorType]);
			}


			if((formInfo.columnCount != 1604) && (formInfo.columnCount != 1606)) {
				drawSubChart(screenPainter, false);
			}

			if (pageSize <= 0) {
				prepareTextDraw();
				drawQuoteLabels(screenPainter, mainRect, Paint.Align.RIGHT);
				if((formInfo.columnCount != 1604) && (formInfo.columnCount != 1606)) {
					drawMidQuoteLabels(screenPainter, subRect, Paint.Align.LEFT);
				}

				drawColumnLabels(screenPainter, subRect, subRect.left);
			} else if (series != null) {
				long l1 = maxValue - minValue;
				switch (formInfo.columnCount) {
				// Form 1607 draws only a close line instead of candles.
				case 1607:
					drawPolyline(screenPainter, mainRect, drawBuffer.xPositions,drawBuffer.lineAY, this.backgroundColor);
					break;
				default:
					if (appState.markMode == 1) {
						drawCandlesWithMarks(screenPainter, mainRect,
								series, drawBuffer.xPositions, l1,
								firstVisibleIndex,
								periodSteps[periodIndex],
								this.textColor,
								this.upColor);
					} else {
						drawCandles(screenPainter, mainRect, series,
								drawBuffer.xPositions, l1,
								firstVisibleIndex,
								periodSteps[periodIndex],
								this.textColor,
								this.upColor);
					}

					// markMode 1 draws the two band lines and leaves the switch early, so the
					// moving-average lines are not drawn over the bands.
					if (appState.markMode == 1) {
						if ((indicatorSeries != null)
								&& (indicatorSeries.lowerY != null)) {
							drawPolyline(screenPainter,
									mainRect,
									drawBuffer.xPositions,
									indicatorSeries.lowerY,
									colorRgb(0, 255, 100));
						}

						if ((indicatorSeries != null)
								&& (indicatorSeries.upperY != null)) {
							drawPolyline(screenPainter,
									mainRect,
									drawBuffer.xPositions,
									indicatorSeries.upperY,
									colorRgb(255, 25, 0));
						}
						break;
					}
					// appState.selectedTab 1 draws the four moving averages; 0 hides them.
					if (appState.selectedTab == 1) {
						drawPolyline(screenPainter, mainRect, drawBuffer.xPositions,drawBuffer.lineCY, this.ma10Color);

						drawPolyline(screenPainter, mainRect, drawBuffer.xPositions,drawBuffer.lineBY, this.ma5Color);

						drawPolyline(screenPainter, mainRect, drawBuffer.xPositions,drawBuffer.lineAY, this.backgroundColor);

						drawPolyline(screenPainter, mainRect, drawBuffer.xPositions,drawBuffer.lineDY, this.upColor);
					}
					break;
				}
				if((formInfo.columnCount != 1604) && (formInfo.columnCount != 1606)) {
					try {
						if (isIndexSelected && isIndexSelectedAlt) {
							drawScaledLine(screenPainter, subRect, drawBuffer.xPositions, series.valueA,100,0,0xfff0f0f0);
						} else
							switch (selectedIndex2) {
							case 3:

								drawStepBars(screenPainter, subRect, drawBuffer.xPositions,drawBuffer.barY,
										series.opens, series.closes,
										firstVisibleIndex,
										periodSteps[periodIndex],
										this.textColor,
										this.upColor);

								drawPolyline(screenPainter, subRect, drawBuffer.xPositions,drawBuffer.subLineAY, this.ma5Color);

								drawPolyline(screenPainter, subRect,drawBuffer.xPositions, drawBuffer.subLineBY, this.ma10Color);
								break;
							case 4:
								drawSignBars(screenPainter, subRect, drawBuffer.xPositions, series.valueA, i, k ,DataUtils.colorUp, this.upColor);

								drawScaledLine(screenPainter, subRect, drawBuffer.xPositions, series.valueB, i, k, this.ma10Color);

								drawScaledLine(screenPainter, subRect, drawBuffer.xPositions,series.valueC, i, k, this.ma5Color);
								break;
							case 5:
								drawScaledLine(screenPainter, subRect,drawBuffer.xPositions, series.valueA, i, k,  this.ma10Color);

								drawScaledLine(screenPainter, subRect, drawBuffer.xPositions,series.valueB, i, k, this.ma5Color);

								drawScaledLine(screenPainter, subRect, drawBuffer.xPositions,series.valueC, i, k, this.backgroundColor);

								break;
							case 6:
								drawScaledLine(screenPainter, subRect, drawBuffer.xPositions,series.valueA, i, k, this.ma10Color);

								drawScaledLine(screenPainter, subRect,drawBuffer.xPositions,series.valueB, i, k, this.ma5Color);

								break;
							case 7:

								drawScaledLine(screenPainter, subRect, drawBuffer.xPositions,series.valueA, i, k, this.ma10Color);

								break;
							case 8:

								drawScaledLine(screenPainter, subRect, drawBuffer.xPositions,series.valueA, i, k,this.ma10Color);

								break;
							// BOLL widens its range to cover the candle window, so the bars drawn
							// with drawRangeBars fit on the same scale as the bands.
							case 9:
								if(i < maxValue)
									i = (int) maxValue;
								if(k > minValue || k == 0)
									k = (int) minValue;

								drawScaledLine(screenPainter, subRect, drawBuffer.xPositions,series.valueA, i, k, this.ma10Color);

								drawScaledLine(screenPainter, subRect, drawBuffer.xPositions,series.valueB, i, k, this.ma5Color);

								drawScaledLine(screenPainter, subRect, drawBuffer.xPositions, series.valueC, i, k, this.volumeUpColor);

								drawRangeBars(screenPainter, subRect, drawBuffer.xPositions, series, series.opens, series.closes,
										periodSteps[periodIndex],
										firstVisibleIndex, i, k,
										this.textColor,
										this.upColor);


								break;
							case 10:
								drawScaledLine(screenPainter, subRect, drawBuffer.xPositions,series.valueA, i, k, this.ma10Color);

								break;
							case 11:
								drawScaledLine(screenPainter, subRect, drawBuffer.xPositions,series.valueA, i, k, this.textColor);

								drawScaledLine(screenPainter, subRect,drawBuffer.xPositions,series.valueB, i, k,this.volumeUpColor);
								break;
							default:
								selectedIndex2 = 3;
								this.updateIndicatorData();
								break;
							}

					} catch (Exception localException) {
					}
				}

				prepareTextDraw();
				drawQuoteLabels(screenPainter, mainRect, Paint.Align.RIGHT);
				if((formInfo.columnCount != 1604) && (formInfo.columnCount != 1606)) {
					drawMidQuoteLabels(screenPainter, subRect, Paint.Align.LEFT);
					drawColumnLabels(screenPainter, subRect, subRect.left);
				}else {
					drawColumnLabels(screenPainter, mainRect, mainRect.left);
				}
				drawLegendBadges(screenPainter, mainRect);
				if (formInfo.columnCount == 1606) {
					 drawDetailTable(screenPainter, mainRect, subRect, tableData2,
							 cursorBar - firstVisibleIndex <= visibleCount / 2);
				}else {

					if(indicatorType == 7)
						periodLabels[indicatorType] = appState.barHeight+this.periodLabels[0];
					else if(indicatorType == 8)
						periodLabels[indicatorType] = appState.cellPadding+this.periodLabels[9];

					drawLeftTable(screenPainter, mainRect, tableData2, appState.isQuoteCode(FormBase.itemId) ? "" : periodLabels[indicatorType]);

					if (this.cursorMode) {

						drawDetailTable(screenPainter, mainRect, subRect, tableData2,
								cursorBar - firstVisibleIndex <= visibleCount / 2);

						// In cursor mode on phone form 1004, draws a button in buttonRects[4]
						// centred on the cursor at the top of the lower panel. onTouchEvent turns
						// a tap on it into state 1603.
						if((!AppController.config.enabled) && (formInfo.columnCount == 1004) && (indicatorType == 0) && (cursorX + offsetX >= mainRect.left) && (AppController.config.left != 2700) && (AppController.config.left != 2701)) {

							int i14 = (int) measureTextWithSize("分时",appState.getScaledSizeY())+6;
							buttonRects[4] = new Bounds(cursorX-i14/2, subRect.top, i14/2+cursorX, subRect.top+getTextHeight()+6);
							drawBox(screenPainter,buttonRects[4], DataUtils.colorUp, DataUtils.colorUp);


							screenPainter.setColor(0xfff0f0f0);
							screenPainter.drawTextAligned("分时", cursorX, subRect.top + getTextHeight(), Paint.Align.CENTER);

						}

					}

				}
			}
		}

	}

	/**
	 * Draws connected segments inside bounds and skips any segment with a zero y at either end.
	 * Rows above bounds.top are clamped in the caller's array, so the array is changed in place.
	 */
	public void drawPolyline(CanvasPainter screenPainter, Bounds bounds,
			int[] xPositions, int[] yPositions, int color) {
		screenPainter.getCanvas().save();
		screenPainter.clipRect(bounds.left, bounds.top, bounds.width(),
				bounds.height());
		screenPainter.setColor(color);
		for (int i = 1; i < xPositions.length; i++) {
			if ((yPositions[(i - 1)] != 0) && (yPositions[i] != 0)) {

				if (yPositions[(i - 1)] < bounds.top)
					yPositions[(i - 1)] = bounds.top;
				if (yPositions[i] < bounds.top)
					yPositions[i] = bounds.top;
				screenPainter.drawLine(offsetX + xPositions[(i - 1)],offsetY + yPositions[(i - 1)],offsetX + xPositions[i], offsetY + yPositions[i]);
			}
		}
		screenPainter.getCanvas().restore();
	}

	/**
	 * Volume bars from each step y down to the panel bottom. Bars where valuesA <= valuesB are
	 * outlined in colorA, the others filled in colorB. A zero y draws nothing, and tops at or
	 * below the bottom are held at it.
	 */
	public void drawStepBars(CanvasPainter screenPainter, Bounds bounds,
			int[] xPositions, int[] stepYPositions, long[] valuesA,
			long[] valuesB, int firstIndex, int stepWidth, int colorA,
			int colorB) {
		int j = bounds.top + bounds.height();
		int k;
		if (stepWidth == 1)
			k = 0;
		else
			k = stepWidth / 2;
		for (int m = 0; m < xPositions.length; m++)
			if (stepYPositions[m] != 0)
				if (valuesA[m] <= valuesB[m]) {
					screenPainter.setColor(colorA);
					if (stepYPositions[m] >= j) {
						stepYPositions[m] = j - 1;
					}
					screenPainter.drawRectOutlineBySize(offsetX + xPositions[m] - k, stepYPositions[m] + offsetY, stepWidth+1,1+j-stepYPositions[m]);
				} else {
					screenPainter.setColor(colorB);
					if (stepYPositions[m] > j)
						stepYPositions[m] = j;
					screenPainter.drawRect(offsetX + xPositions[m] - k - 1,
							offsetY + stepYPositions[m], stepWidth+1,j - stepYPositions[m]);
				}
	}

	/**
	 * Draws values as a line scaled between maxValue and minValue, clamping each point into
	 * bounds. A null array or an empty range draws nothing.
	 */
	public void drawScaledLine(CanvasPainter screenPainter, Bounds bounds, int[] xPositions, long[] values, int maxValue, int minValue, int color) {
		if (values == null)
			return;
		if (maxValue == minValue)
			return;
		int i2 = bounds.top;
		int i5 = bounds.height() + i2;
		int i3 = maxValue - minValue;
		int k = scaleLevel(bounds.height(), (long) i3) + this.unitScale;
		int i6 = (int) (bounds.height() * DataUtils.powersOfTen[k] / i3);
		screenPainter.setColor(color);
		int i7 = (int) (i5 - (values[0] - minValue) * i6
				/ DataUtils.powersOfTen[k]);
		if (i7 > i5)
			i7 = i5;
		else if (i7 < bounds.top)
			i7 = bounds.top;
		for (int i8 = 1; i8 < xPositions.length; i8++) {
			int i9 = (int) (i5 - (values[i8] - minValue) * i6
					/ DataUtils.powersOfTen[k]);
			if (i9 > i5)
				i9 = i5;
			else if (i9 < bounds.top)
				i9 = bounds.top;
			screenPainter.drawLine(offsetX + xPositions[(i8 - 1)], offsetY + i7,offsetX + xPositions[i8], offsetY + i9);
			i7 = i9;
		}
	}

	/**
	 * CCI over offsets[0] bars of typical price (close + open + high + low) / 4. The value is
	 * (price - mean) / (0.015 * mean deviation), scaled by 10^unitScale. Price 110, mean 100,
	 * deviation 5 and unitScale 2 give 10 * 1000 * 100 / 75 = 13333. A zero deviation gives 0.
	 */
	public void computeCci(QuoteBuffer kd, int startK, int visibleCount, int[] offsets) {
		if (kd == null)
			return;
		int i = 0;
		int j = startK;
		try {
			for (; j < startK + visibleCount && j < pageSize; j++) {
				if (j >= offsets[0] - 1) {
					long sum = 0L;
					for (int m = j + 1 - offsets[0]; m <= j; m++) {
						sum += (kd.closes[m] + kd.opens[m] + kd.highs[m] + kd.lows[m]) / 4L;
					}
					long mean = sum / offsets[0];
					long deviation = 0L;
					for (int m = j + 1 - offsets[0]; m <= j; m++) {
						deviation = (long) (deviation + Math.abs(((double) kd.closes[m]
								+ kd.opens[m] + kd.highs[m] + kd.lows[m]) / 4.0 - mean));
					}
					long meanDeviation = deviation / offsets[0];
					if (meanDeviation > 0L) {
						series.valueA[i] = (int) ((((double) kd.closes[j] + kd.opens[j]
								+ kd.highs[j] + kd.lows[j]) / 4.0 - mean) * 1000.0
								* DataUtils.powersOfTen[this.unitScale] / (meanDeviation * 15L));
					} else {
						series.valueA[i] = 0L;
					}
					i++;
				} else {
					series.valueA[i] = 0L;
				}
			}
		} catch (NullPointerException e) {
		}
	}

	/**
	 * Notes are indexed like klineData and read by the candle drawers for form 1606.
	 */
	public void setNotes(String[] paramArrayOfString) {
		this.klineData.notes = paramArrayOfString;
	}

	@Override
	public boolean onAction(int paramInt) {
		if (!AppController.config.enabled && AppController.config.enabled && this.appState.isLandscape()) {
			postTextMessage("请旋转手机到竖屏", 0);
		} else if (!isDragging(paramInt)) {
			onCommand(paramInt, 1);
			if (!isLoading)
				refresh();
		}
		return true;
	}

	/**
	 * Chooses the request builder by action: 20181 and 20182 get the short paging request, 10116
	 * the contact request, and the rest the full chart request.
	 */
	@Override
	public byte[] buildPacket(NetLinkSession j) {
		byte[] arrayOfByte;
		switch (j.action) {
		default:
			arrayOfByte = buildTechRequest(j);
			break;
		case 20181:
		case 20182:
			arrayOfByte = buildKlineRequest(j);
			break;
		case 10116:
			arrayOfByte = buildContactRequest(j,"1007");
			break;
		}
		return arrayOfByte;
	}

	/**
	 * paramInt2 is the cursor step in bars; onAction passes 1.
	 */
	public void onCommand(int paramInt1, int paramInt2) {
		switch (paramInt1) {
		default:
			break;
		// 1101 and 20 widen the bars; 1100 and 19 narrow them.
		case 1100:
		case 19:
		case 1101:
		case 20:
			changePeriod(paramInt1);
			break;
		case 23:
			if (appState.isQuoteCode(FormBase.itemId)) {
				goBack();
				break;
			}
			onStateChanged(1002, false);
			break;
		// The first press enters cursor mode on the newest bar of the page. With the cursor at the
		// left edge it pages back one page. Reaching the last page with history still incomplete
		// moves startPos past the loaded bars, asks for one more page and reloads.
		case 21://左方向键
			if (pageSize > 0) {
				if (this.cursorMode) {
					if ((cursorBar <= pageSize
							- visibleCount * (1 + this.pageOffset))
							&& (pageSize > visibleCount)) {
						this.pageOffset++;
						if ((this.pageOffset >= this.maxPageOffset)
								&& (!this.hasMoreHistory)) {
							this.pageOffset = this.maxPageOffset;
							startPos = pageSize + 1;
							this.maxCount = (startPos + computeBarCount(1));
							setBusy(false);
							break;
						}
						this.firstVisibleIndex = computeFirstIndex();
						if (firstVisibleIndex > 0)
							this.cursorBar = (this.firstVisibleIndex + visibleCount - 1);
						onTick();
						break;
					}
					this.cursorBar -= paramInt2;
					if (this.cursorBar < this.firstVisibleIndex)
						this.cursorBar = this.firstVisibleIndex;
				} else {
					cursorMode = true;
					cursorBar = (pageSize - visibleCount * pageOffset - 1);
				}
				updateInfoPanel();
			}
			break;
		// Moves the cursor right inside the window. At the right edge it pages forward and puts
		// the cursor on the first bar of the new page.
		case 22://右方向键
			if (pageSize > 0) {
				if (this.cursorMode) {
					if (cursorBar < firstVisibleIndex + visibleItemCount() - 1) {
						cursorBar += paramInt2;
						if (cursorBar > firstVisibleIndex
								+ visibleItemCount() - 1)
							cursorBar = (firstVisibleIndex
									+ visibleItemCount() - 1);
					} else if (this.pageOffset > 0) {
						this.pageOffset--;
						this.firstVisibleIndex = computeFirstIndex();
						if ((cursorBar < firstVisibleIndex)
								|| (cursorBar >= firstVisibleIndex + visibleItemCount() - 1))
							cursorBar = firstVisibleIndex;
						onTick();
						break;
					}
				} else {
					this.cursorMode = true;
					if (pageSize < visibleCount)
						cursorBar = 0;
					else
						this.cursorBar = (pageSize - visibleCount
								* (this.pageOffset + 1));
				}
				updateInfoPanel();
			}
			break;
		// Back first leaves cursor mode, and only a second back leaves the page.
		case 4: // 两下返回键
			if (this.cursorMode) {
				this.cursorMode = false;
				break;
			}
			goBack();
			break;
		}

	}

	@Override
	public synchronized void sendPacket(NetLinkSession j) {
		// Chart responses are used only while stockCode still matches titleText. A mismatch means
		// the code changed, so the response is dropped and a reload starts.
		if (j.action == 10116) {
			parseContactResponse(j);
		} else if ((!DataUtils.isNullOrEmpty(this.stockCode))
				&& (this.stockCode.equals(this.titleText))) {
			if (j.action == 32) {
				isLoading = false;
			} else {
				if (j.action == 20181) {
					parsePriceGrid(j);
				} else if (j.action == 20182) {
					parseAccountGrid(j);
				} else {
					LogUtil.logError("showTime", "getData(),t="
							+ System.currentTimeMillis());
					if (!j.needRefresh)
						this.showGrid = false;
					parseKlinePacket(j);
					// In markMode 1, each main response is followed by a priceGrid request so the
					// bands match the new bars.
					if (appState.markMode == 1) {
						this.requestKline();
					}
				}
				this.refreshAfterError(j);
				if ((timerTask == null) && (AppController.config.enabled) && (AppController.isStockToHuGuDbCode(formInfo.columnCount)))
					startTimer(this, this.appState.hqRefreshTime);
			}
		} else {
			this.stockCode = this.titleText;
			onPause();
		}
	}

	/**
	 * Outlines mainRect and subRect in gray and draws a separator halfway between their bottoms.
	 */
	public void drawGridFrame(CanvasPainter screenPainter) {
		screenPainter.setColor(DataUtils.colorGray);
		screenPainter.drawRectOutlineBySize(mainRect.left + offsetX, mainRect.top + offsetY, mainRect.width() + 1, mainRect.height() + 2);
		screenPainter.drawRectOutlineBySize(subRect.left + offsetX, subRect.top + offsetY, subRect.width() + 1, subRect.height() + 2);
		// line between the main and the sub chart
		int i = (mainRect.bottom + subRect.bottom) / 2 + 1;
		screenPainter.drawLine(subRect.left + offsetX, offsetY + i, subRect.left + offsetX + subRect.width(), i + offsetY);
	}

	/**
	 * Draws the two zoom icons below the chart, four text lines square, and records their hit
	 * boxes in buttonRects 2 and 3 on first use. An icon is faded when periodIndex is already at
	 * its end of periodSteps.
	 */
	public void drawLegendBadges(CanvasPainter screenPainter,Bounds bounds) {
		int k = this.getTextHeight()*4;
		if(this.bigIcon == null)
			this.bigIcon = new BitmapHolder(MainApplication.getAppContext(),DataUtils.getDrawableId(getContext(),"tzt_tech2big"),k, k);
		if(this.smallIcon == null)
			this.smallIcon = new BitmapHolder(MainApplication.getAppContext(),DataUtils.getDrawableId(getContext(),"tzt_tech2small"),k, k);
		int i1 = bounds.left + bounds.width() /2 - k;
		int left = bounds.left;
		int i2 = bounds.width() /2 + left;
		int j = bounds.bottom - this.bigIcon.getHeight()* 3/4;
		if(buttonRects[2] == null)
			buttonRects[2] = new Bounds(i2, j, i2+k, bounds.bottom);
		if(buttonRects[3] == null)
			buttonRects[3] = new Bounds(i1, j, k+i1, bounds.bottom);

		int alpha;
		alpha = (periodIndex == (periodSteps.length - 1)) ? 0x55 : 0xFF;

		screenPainter.drawBitmapWithAlpha(this.bigIcon, i2, j,alpha, 0xFF);
		alpha = (periodIndex == 0) ? 0x55 : 0xFF;

		screenPainter.drawBitmapWithAlpha(this.smallIcon, i1, j, alpha, 0xFF);

	}

	/**
	 * Restarts the refresh timer if needed, then setBusy with the show flag, which makes the
	 * request an incremental refresh when true.
	 */
	@Override
	public void onShow(boolean paramBoolean)
	{
		if ((this.timerTask == null) && (AppController.isStockToHuGuDbCode(this.formInfo.columnCount)))
			startTimer(this, this.appState.hqRefreshTime);
		super.onShow(paramBoolean);
		setBusy(paramBoolean);
	}

	@Override
	public boolean isKeyConsumed(int paramInt) {
		// Claims every key for this view.
		return true;
	}

	/**
	 * Steps periodIndex by one within periodSteps and recomputes how many bars fit. With enough
	 * data, the view returns to the newest page and the cursor is pulled onto it, then onTick
	 * rebuilds.
	 */
	public void changePeriod(int paramInt) {
		if ((paramInt != 1101) && (paramInt != 20)) {
			if ((paramInt == 1100) || (paramInt == 19)) {
				if (periodIndex <= 0)
					return;
				this.periodIndex = (this.periodIndex - 1);
			}
		} else {
			if (this.periodIndex >= this.periodSteps.length - 1)
				return;
			this.periodIndex = (1 + this.periodIndex);
		}
		this.visibleCount = computeBarsPerPage("");
		if (this.pageSize > this.visibleCount + this.appState.barWidth) {
			this.maxPageOffset = computePageCount();
			this.pageOffset = ((this.pageSize - this.cursorBar - 1) / this.visibleCount);
			this.pageOffset=0;
			if (this.cursorBar < this.pageSize - this.visibleCount)
				this.cursorBar = (this.pageSize - this.visibleCount);
		}
		onTick();
	}

	/**
	 * Sends a chart request when appState does not take over the page. With an empty stockCode,
	 * the code is adopted and onPause runs, and onPause calls back here to send the request.
	 * paramBoolean becomes the session's cancelled flag, which selects a merge instead of a full
	 * load.
	 */
	@Override
	public void setBusy(boolean paramBoolean) {
		if (!this.appState.tryOpenPage(this.formInfo.columnCount, paramBoolean,this.appState.asViewGroupBase(this.parentView))) {
			if (AppController.config.enabled) {
				PhoneViewGroup localPhoneViewGroup = (PhoneViewGroup) this.appState.asViewGroupBase(this.parentView);
				if (((localPhoneViewGroup.contentView instanceof StockPagerView))
						|| ((localPhoneViewGroup.contentView instanceof StockFlowView))
						|| ((localPhoneViewGroup.contentView instanceof TrendView))
						|| ((localPhoneViewGroup.contentView instanceof TechCanvasView))
						|| ((AppController.config.getHelper() != null) && (AppController.config.getHelper().isHandled(localPhoneViewGroup)))) {
					AppController.unlockOrientation();
				}
			}

			int i;
			if (DataUtils.isNullOrEmpty(this.stockCode)) {
				this.stockCode = this.titleText;
				i = 1;
			} else {
				i = 0;
			}
			if ((i == 0) && (!DataUtils.isNullOrEmpty(this.stockCode))
					&& (this.stockCode.equals(this.titleText))) {
				this.isLoading = true;
				NetLinkSession localObject = new NetLinkSession(64, 0, this);
				if (localObject != null) {
					localObject.cancelled = paramBoolean;
					localObject.onFinish();
				}
			} else if (!DataUtils.isNullOrEmpty(this.titleText)) {
				this.stockCode = this.titleText;
				onPause();
			}
		}
	}

	/**
	 * Bars that fit in the width left after the labels, with half a pitch kept as margin. Width
	 * 400, label 60 and bar width 5 give (400 - 60 - 3) / 6 = 56.
	 */
	public int computeBarsPerPage(String text) {

		int k = this.computeLabelWidth();
		return (this.getAvailableWidth() - k - (1 + this.periodSteps[this.periodIndex]) / 2)
				/ (1 + this.periodSteps[this.periodIndex]);
	}

	/**
	 * Menu codes below 100 set indicatorType and reload. 100 to 9999 set selectedIndex2 = code %
	 * 100 and recompute locally, except 111, which reloads. The 10001 to 10301 codes toggle
	 * klineFuquan, index colouring, moving-average visibility and markMode, each followed by a
	 * reload.
	 */
	public void onMenuAction(int paramInt) {
		if (paramInt < 0)
			return;
		if (paramInt < 100) {
			this.indicatorType = paramInt;
			int currentType = this.indicatorType;
			appState.offsetY = 0;
			isIndexSelected = false;
			onPause();
		} else {
			if (paramInt == 111) {
				this.selectedIndex2 = (paramInt % 100);
				onPause();
			} else if (paramInt < 10000) {
				this.selectedIndex2 = (paramInt % 100);

				updateIndicatorData();
			} else if (paramInt == 10001) {
				appState.klineFuquan= ((1 + appState.klineFuquan) % 2);

				onPause();
			} else if (paramInt == 10101) {
				this.handleMessage(new MarkerLabel("","1119",null,0));
				onPause();
			} else if (paramInt == 10201) {
				appState.selectedTab = ((1 + appState.selectedTab) % 2);
				onPause();
			} else if (paramInt == 10301) {
				appState.markMode = ((1 + appState.markMode) % 2);
				onPause();
			}
		}
		refresh();
	}

	/**
	 * Saves an untouched full-load session for indicator type 0 so onPause can replay it from
	 * RequestDbStore before the network answers.
	 */
	@Override
	public void onFormDetached(NetLinkSession j) {
		try {
			if (!j.needRefresh && !j.cancelled && (this.indicatorType == 0)) {
				j.status = 0;
				RequestDbStore replayTask = new RequestDbStore(this, 1004);
				if (replayTask != null)
					replayTask.save(j, "", "");
			}
		} catch (Exception localException) {
		}
	}

	/**
	 * Returns true when no series exists yet and paramInt is not 4, which blocks commands and
	 * touches until data is shown.
	 */
	public boolean isDragging(int paramInt) {
		return series == null && ((paramInt == 0) || (paramInt != 0) && (paramInt != 4));
	}

	/**
	 * Mode 0 counts bars at the narrowest width plus barWidth for warm-up; mode 1 counts bars at
	 * the current width plus one; mode 2 gives 1; any other mode gives half the width.
	 */
	public final int computeBarCount(int mode) {
		int count = 1;
		if (mode == 0)
			count = (this.getAvailableWidth() - this.computeLabelWidth()) / (1 + this.periodSteps[0]) + this.appState.barWidth;
		else if (mode == 1)
			count = (this.getAvailableWidth() - this.computeLabelWidth()) / (1 + this.periodSteps[periodIndex]) + 1;
		else if (mode != 2)
			count = (this.getAvailableWidth() - this.computeLabelWidth()) / 2;
		return count;
	}

	/**
	 * Returns the numeric parameters of a gridTable row from column 2 up to the first "-1", or
	 * null for a row outside the table. A row {"a","b","5","10","-1","20"} gives {5, 10}.
	 */
	public int[] getIndicatorParams(int paramInt) {
		if ((paramInt < 0)|| (paramInt > appState.gridTable.length - 1))
			return null;
		int j = 2;
		while (j < appState.gridTable[paramInt].length) {
			if (appState.gridTable[paramInt][j].equals("-1"))
				break;
			j++;
		}
		int[] arrayOfInt = new int[j - 2];
		j = 2;
		while (j < arrayOfInt.length + 2) {
			arrayOfInt[(j - 2)] = DataUtils
					.parseIntSafe(appState.gridTable[paramInt][j]);
			j++;
		}
		return arrayOfInt;
	}

	/**
	 * Formats the row's parameters as "(5,10)" for the info table.
	 */
	public String indicatorTitle(int paramInt) {
		int[] arrayOfInt = getIndicatorParams(paramInt);
		String str = "(";
		for (int i = 0; i < arrayOfInt.length; i++)
			if (i == 0)
				str =str+ arrayOfInt[i];
			else
				str =str+ ","+ arrayOfInt[i];
		str = str + ")";
		return str;
	}

	/**
	 * Resets the draw offsets, draws the chart, and cycles tapCount through 0 to 5. Drawing
	 * exceptions are swallowed so a bad frame does not crash the view.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		painter.setCanvas(canvas);
		paintBackground(true);
		offsetX=0;
		offsetY=0;

		try {
			this.drawIndicatorPanel(painter);
		} catch (Exception localException) {
		}
		this.tapCount = (1 + this.tapCount);
		if (this.tapCount > 5)
			this.tapCount = 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		boolean bool = true;
		int i = 0;
		if (!super.onTouchEvent(evt)) {
			bool = false;
		} else {
			// Down opens popups, steps zoom or moves the cursor; up toggles cursor mode or
			// scrolls; move drags the cursor. Nothing is handled while isDragging(0) holds.
			touch: switch (evt.getAction()) {
			case MotionEvent.ACTION_DOWN:
				handleDoubleTap();

				if (!isDragging(0)) {
					if (!this.appState.exitFlag) {
						for (int n = 0; n < this.buttonRects.length; n++) {
							if ((buttonRects[n] != null) && buttonRects[n].contains((int) evt.getX(), (int) evt.getY())) {
								// Buttons 0 and 1 open the period or indicator popup, sized from
								// the techcycle or techindicate settings. On phones it opens below
								// the button, or is moved up when it would run past the margin.
								if (n < 2) {
									cursorMode = false;
									int j = (n == 1) ? (selectedIndex2 + 100) : indicatorType;
									DataUtils.putConfigValue("PARAM_MENU_PAGETYPE", j + "");
									Bounds paramRect;
									if (!AppController.config.enabled) {
										paramRect = appState.asViewGroupBase(parentView).contentBounds;
									} else {
										paramRect = appState.asViewGroupBase(parentView).contentBounds;// a pad's padBounds is its contentBounds; the phone's group is no PadViewGroup
									}
									String techName = n == 0 ? "techcycle" : "techindicate";
									String[][] str2d = DataUtils.parseNestedTable(AppController
											.getIniConfig().getValue(techName, 8));
									prepareTextDraw();
									int i4 = str2d.length * FormBase.getTextHeight() * 2 + this.appState.isFeatureBlocked(str2d.length * 3);
									int i5 = (int) textWidth("自定义分钟线") + 20;
									int i6;
									int i7;

									if (!AppController.config.enabled) {
										if (i4 > AppController.getMargin() - this.appState.areaTop - bounds.top - buttonRects[n].bottom) {
											int left = paramRect.left + paramRect.extraFirst;
											i7 = bounds.width() + left;
											i6 = AppController.getMargin() - i4 + buttonRects[n].height() - 3;
										} else {
											i7 = paramRect.extraFirst + paramRect.left;
											i6 = this.appState.areaTop + bounds.top + buttonRects[n].bottom;
										}
									} else {
										i7 = paramRect.extraFirst + paramRect.left;
										i6 = this.appState.areaTop + paramRect.extraSecond + buttonRects[n].bottom;
									}

									Bounds tmpRect = new Bounds(i7, i6, i5 + i7, i4 + i6);
									this.appState.showPopup(n == 0 ? 1538 : 1539, this, tmpRect, this.appState.asViewGroupBase(parentView));
								} else if (n == 2) {
									changePeriod(20);
								} else if (n == 3) {
									changePeriod(19);
								} else if (n == 4 && cursorMode && klineData != null) {
									String str = "";
									for (; i < klineData.dates.length; i++)
										str = str + klineData.dates[i] + "|";

									DataUtils.putConfigValue("PARAM_HISTORYTREND_DATES", str);
									DataUtils.putConfigValue("PARAM_INFO_SELEETED", this.cursorBar + "");
									this.appState.asViewGroupBase(parentView).getPageCallback((View) null).onStateChanged(1603, true);
								}
								this.refresh();
								break touch;
							}
						}
						handleCursorMove((int) evt.getX(), (int) evt.getY(), evt);
						if (AppController.config.enabled) {
							// On pads a tap outside the buttons toggles cursor mode, since i is 0
							// here.
							this.cursorMode = !this.cursorMode ? true : i != 0;
							this.refresh();
						}
						break;
					}
					while (true) {
						if (i >= this.buttonRects.length) {
							handleCursorMove((int) evt.getX(), (int) evt.getY(), evt);
							break;
						}
						if ((buttonRects[i] != null) && buttonRects[i].contains((int) evt.getX(), (int) evt.getY())) {
							if (i == 2) {
								changePeriod(20);
							} else if (i == 3) {
								changePeriod(19);
							}
							this.refresh();
							break;
						}
						i++;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				resetTapState();
				if (!isDragging(0)) {
					if (isPaused) {
						// A paused gesture that is mostly vertical, at least three times its
						// horizontal movement, pages through codes instead of moving the cursor.
						if (Math.abs(deltaY) > Math.abs(deltaX) * 3)
							navigateByScroll();
					} else if (!isHorizontalFling()) {
						boolean flag;
						if (!this.appState.exitFlag) {
							flag = true;
							for (int n = 0; n < this.buttonRects.length; n++) {
								if ((buttonRects[n] != null) && buttonRects[n].contains((int) evt.getX(), (int) evt.getY())) {
									flag = false;
								}
							}
						} else {
							// A tap on the lower panel of form 1004 outside cursor mode steps
							// selectedIndex2, wrapping from above 109 back to 103.
							if ((formInfo.columnCount == 1004) && (!cursorMode) && (this.subRect.contains((int) evt.getX(), (int) evt.getY()))) {
								this.selectedIndex2++;
								if (selectedIndex2 > 109)
									selectedIndex2 = 103;
								updateIndicatorData();
								break;
							}
							flag = true;
						}

						// On phones a tap inside the chart width toggles cursor mode. Leaving it
						// puts the cursor back on the newest bar.
						if (!AppController.config.enabled && flag && klineData != null && (int) evt.getX() >= mainRect.left && (int) evt.getX() <= mainRect.right) {
							this.cursorMode = !this.cursorMode;
							if (!cursorMode && klineData.dates != null && klineData.dates.length > 0) {
								cursorBar = (klineData.dates.length - 1);
								updateInfoPanel();
							}
							this.refresh();
						}
					}
				}
				this.isPaused = false;
				this.deltaX = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				if (isVerticalFling()) {
					isPaused = true;
					if (AppController.config.enabled)
						cursorMode = true;
				}
				if ((cursorMode) && (isHorizontalFling()) && (!isDragging(0))) {
					handleCursorMove((int) evt.getX(), (int) evt.getY(), evt);
				}
				break;
			default:
				break;
			}
		}
		return bool;
	}

	/**
	 * Rebuilds the view from klineData, runs onLoad when feature access allows, and posts an
	 * invalidate so onDraw runs on the UI thread.
	 */
	@Override
	public void onTick() {

		this.isLoading = false;
		super.onTick();
		try {
			refreshView();
			LogUtil.logError("showTime", "iniData(),t="
					+ System.currentTimeMillis());

			if (appState.checkFeatureAccess(formInfo.columnCount, currentForm))
				onLoad();
		} catch (Exception localException) {
			LogUtil.logError("showTime", "initData Error");
			LogUtil.logError("error", LogUtil.getStackTrace(localException));
		}
		this.isReady = false;
		postInvalidate();
	}

	/**
	 * Clears the chart, asks for a full grid load, and for indicator type 0 replays the response
	 * saved by onFormDetached.
	 */
	@Override
	public void onPause() {
		resetState();
		this.showGrid = true;
		setBusy(false);
		if (this.indicatorType == 0) {
			RequestDbStore replayTask = new RequestDbStore(this, 1004);
			if (replayTask != null)
				replayTask.load();
		}

	}

}
