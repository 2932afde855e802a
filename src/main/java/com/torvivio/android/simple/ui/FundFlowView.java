/*
 * Shows one stock's fund-flow data as a chart, picked by formInfo.columnCount, and for two request
 * types also as a list. setBusy maps the mode to a NetLinkSession action (1996→44330, 1997→44331,
 * 1998→44332, 1999→44333) and starts the session. buildPacket fills the request parameters through
 * parseLongValues. sendPacket routes the reply to a parser that splits the "Grid" string into
 * formInfo.cells and reads column indices, then calls showForm. onDraw picks the drawing method by
 * the same mode, and each one falls back to a built-in table of zeros. onPacketSent leads to
 * refreshAfterError, which rebuilds contentLayout through populateList for 44332 and 44333.
 */
package com.torvivio.android.simple.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.FormBase;
import com.torvivio.android.simple.tool.CanvasPainter;
import com.torvivio.android.simple.tool.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Page that shows fund-flow data for one stock in four forms, selected by formInfo.columnCount: 1996
 * pie chart with a legend table, 1997 buy/sell bars per time slot, 1998 net-value bars, 1999
 * paired buy/sell bars. The column index fields below are filled from the server response and
 * select the columns of formInfo.cells.
 */
public class FundFlowView extends OrderQueuePage {

	/**
	 * Column of the stock code in formInfo.cells; every parser sets it from "StockCodeIndex", and
	 * it becomes -1 when the key is absent.
	 */
	private int stockCodeIndex;
	/** 说明 */
	private int captionIndex;
	/** 买卖方向 */
	private int directionIndex;
	/** 金额 */
	int priceIndex;
	/** 标识 */
	private int flagIndex;
	/** 时间 */
	private int timeIndex;
	/** 买入 */
	private int buyIndex;
	/** 卖出 */
	private int sellIndex;
	/** 日期 */
	int dateIndex;
	
	/**
	 * Raw list of row maps rebuilt by populateList, keyed by "gtja_textTime", "gtja_textbug" and,
	 * for 44333, "gtja_textsell"; the header row is not in it.
	 */
	List items;
	
	/**
	 * Must be assigned before populateList runs, because that method calls removeAllViews on it
	 * with no null check.
	 */
	public LinearLayout contentLayout;
	
	protected FundFlowView() {
		super(null, null, 0, null);
	}
	
	/**
	 * Pie chart with an eight-row legend for mode 1996. It is synchronized like sendPacket, so it
	 * never runs while a response is being parsed into formInfo.cells.
	 */
	private synchronized void drawQueueLists(CanvasPainter pen) {
		String[][] gridData = formInfo.cells;
		if (gridData == null || gridData.length < 0) {
			gridData = new String[][] {
					{ "股票代码", "说明", "买卖方向", "金额", "标识" },
					{ "000000", "买入50-200万", "B", "0", "2" },
					{ "000000", "卖出50-200万", "S", "0", "6" },
					{ "000000", "买入50万以下", "B", "0", "1" },
					{ "000000", "卖出50万以下", "S", "0", "5" },
					{ "000000", "买入200-500万", "B", "0", "3" },
					{ "000000", "买入500万以上", "S", "0", "4" },
					{ "000000", "卖出200-500万", "S", "0", "7" },
					{ "000000", "卖出500万以上", "S", "0", "8" } };
		}

		disableDrawing();

		// 行高
		int yyy = getRowHeight() + 6;
		Math.min(5 * yyy, getAvailableWidth() / 2);

		// 饼图部分
		int top = 3 - getScrollOffset();

		// Pie diameter: the view height minus eight row heights kept for the legend table below
		// it.
		int h = bounds.getHeight() - yyy * 8;
		int[] array = new int[3];
		// 设置颜色数组
		int[] color = new int[] { 16744319, 16072511, 14950689, 10292236,
				7859576, 3132208, 956431, 619786 };

		// 调整环形图的宽度
		if (array != null) {
			// The diameter is also capped by the available width; the array entries are still zero
			// here, so the width alone is the limit.
			h = Math.min(
					h,
					getAvailableWidth()
							- (array[0] + array[1] + array[2]));
		}

		// Centres the pie horizontally, e.g. width 480 and diameter 300 give left 90.
		int left = bounds.getWidth() / 2 - h / 2;
		float[] angle = new float[8];
		for (int i = 0; i < angle.length; i++) {
			angle[i] = 0;
		}
		// 八块角度的总和
		float angleAll = 0, jml1 = 0, jml2 = 0, dayBuy = 0, dayBuy2 = 0;
		// Row 0 is the header. Each amount is added to the total; flags 1 to 4 go to the left
		// legend column (jml1) and flags 5 to 8 to the right one (jml2).
		for (int i = 1; i < gridData.length; i++) {
			dayBuy += Float.parseFloat(gridData[i][priceIndex]);
			if (Integer.parseInt(gridData[i][flagIndex]) < 5) {
				jml1 += Float.parseFloat(gridData[i][priceIndex]);
			} else {
				jml2 += Float.parseFloat(gridData[i][priceIndex]);
			}
		}

		// Keeps the unrounded total so that slice percentages below use the exact sum.
		dayBuy2 = dayBuy;

		// Shows the sums in units of 10,000 with two decimals, e.g. 1234567 → round(12345.67) =
		// 12346 → 123.46, printed as 万元.
		jml1 = (Math.round(jml1 / 100)) / 100f;
		jml2 = (Math.round(jml2 / 100)) / 100f;
		dayBuy = (Math.round(dayBuy / 100)) / 100f;
		
		for (int i = 1; i < gridData.length; i++) {
			// The slice slot is flag − 1, so every flag must lie in 1..8; a repeated flag
			// overwrites the earlier slice. The value is a whole percent, e.g. 250 of 1000 → 25.
			// When the total is 0, 0/0 is NaN and Math.round gives 0.
			angle[Integer.parseInt(gridData[i][flagIndex]) - 1] = Math
					.round(Float.parseFloat(gridData[i][priceIndex])
							/ dayBuy2 * 100);
		}

		// 求出角度的总和
		for (int k = 0; k < angle.length; k++) {
			// Converts percent to degrees, e.g. 25 → 90.
			angle[k] = (360) * angle[k] / (100);
			angleAll += angle[k];
		}
		// When every slice is zero, each slot gets 60 degrees so that sectors are still drawn.
		if (angleAll == 0) {
			for (int j = 0; j < angle.length; j++) {
				angle[j] = 60;
			}
		}
		// 从-90度开始依次累加每块的角度, 最后一块补足到270度
		int ang = -90;
		// Each start angle adds the truncated sweep of the one before. The eighth sweep runs to
		// 270, so the circle closes at −90 + 360 despite truncation, e.g. seven sweeps summing to
		// 300 leave 270 − 210 = 60.
		for (int j = 0; j < 8; j++) {
			if (j >= 1) {
				ang = ang + (int) angle[j - 1];
			}
			int angx = j < 7 ? (int) angle[j] : 270 - ang;
			pen.setColor(color[j]);
			pen.drawArc(new Bounds(left, top, left + h, top + h), ang, angx,
					true);
		}

		// Legend captions by flag − 1; a slot with no row keeps "--".
		String[] jk = new String[8];
		for (int i = 0; i < jk.length; i++) {
			jk[i] = "--";
		}
		
		for (int i = 1; i < gridData.length; i++) {
			jk[Integer.parseInt(gridData[i][flagIndex]) - 1] = gridData[i][captionIndex];
		}
		
		// 画表格
		// jkl的作用就是将屏幕等分4份,这个变量代表其中一份
		int jkl = (bounds.getWidth()) / 4;

		// The legend table starts just below the pie: a box six rows plus 10 px high, split into
		// buy and sell halves by a centre line.
		int toy = top + h;
		pen.setColor(-986896);
		pen.drawRectOutlineBySize(0, toy + 5,
				(bounds.getWidth()), yyy * 6 + 10);
		pen.setColor(-986896);
		pen.drawLine((bounds.getWidth()) / 2, toy + 5, (bounds
				.getWidth()) / 2, toy + 5 + yyy * 6 + 10);
		// Gap from a text baseline down to its row separator, e.g. row height 30 gives 190 / 5 −
		// 30 = 8.
		int yj = (yyy * 6 + 10) / 5 - yyy;

		toy = toy + yyy;

		// The header words are centred on the first and third quarter points.
		int z = pen.getFontHolder().getTextWidth("买入");

		pen.setColor(-986896);
		pen.drawTextAligned("买入", jkl - z / 2, toy, Paint.Align.LEFT);
		pen.drawTextAligned("卖出", 3 * jkl - z / 2, toy, Paint.Align.LEFT);

		pen.setColor(-986896);
		pen.drawLine(0, toy + yj, (bounds.getWidth()) - 1, toy + yj);
		toy = toy + yyy;
		pen.setColor(-986896);
		pen.drawTextAligned("共", 3, toy, Paint.Align.LEFT);

		pen.drawTextAligned("共", (bounds.getWidth()) / 2 + 3, toy,
				Paint.Align.LEFT);
		pen.setColor(-256);
		float jml11 = 0, jml22 = 0;
		// Share of each side in the rounded total, to two decimals, e.g. 60 of 100 → 60.0. A zero
		// total gives NaN, which rounds to 0.
		jml11 = (Math.round(jml1 / dayBuy * 10000)) / 100f;
		jml22 = (Math.round(jml2 / dayBuy * 10000)) / 100f;

		// The leading spaces leave room for the "共" already drawn at the same x.
		pen.drawTextAligned("     " + jml1 + "万元 " + jml11 + "%", 3, toy,
				Paint.Align.LEFT);
		pen.drawTextAligned("     " + jml2 + "万元 " + jml22 + "%",
				(bounds.getWidth()) / 2 + 3, toy, Paint.Align.LEFT);
		pen.setColor(-986896);
		pen.drawLine(0, toy + yj, (bounds.getWidth()) - 1, toy + yj);
		toy = toy + yyy;
		// Legend rows run from top to bottom over slots 4/8, 3/7, 2/6 and 1/5, and each swatch
		// uses the colour of the pie sector with the same index.
		pen.setColor(color[3]);
		pen.drawRect(3, toy - yyy + yj + 1, yyy - 5, yyy - 5);
		pen.setColor(color[7]);
		pen.drawRect((bounds.getWidth()) / 2 + 3, toy - yyy + yj + 1,
				yyy - 5, yyy - 5);
		pen.setColor(-986896);
		pen.drawTextAligned(jk[3], yyy + 3, toy, Paint.Align.LEFT);
		pen.drawTextAligned(jk[7], yyy + 3 + (bounds.getWidth()) / 2, toy,
				Paint.Align.LEFT);
		pen.setColor(-986896);
		pen.drawLine(0, toy + yj, (bounds.getWidth()) - 1, toy + yj);
		toy = toy + yyy;
		pen.setColor(color[2]);
		pen.drawRect(3, toy - yyy + yj + 1, yyy - 5, yyy - 5);
		pen.setColor(color[6]);
		pen.drawRect((bounds.getWidth()) / 2 + 3, toy - yyy + yj + 1,
				yyy - 5, yyy - 5);
		pen.setColor(-986896);
		pen.drawTextAligned(jk[2], yyy + 3, toy, Paint.Align.LEFT);
		pen.drawTextAligned(jk[6], yyy + 3 + (bounds.getWidth()) / 2, toy,
				Paint.Align.LEFT);
		pen.setColor(-986896);
		pen.drawLine(0, toy + yj, (bounds.getWidth()) - 1, toy + yj);
		toy = toy + yyy;
		pen.setColor(color[1]);
		pen.drawRect(3, toy - yyy + yj + 1, yyy - 5, yyy - 5);
		pen.setColor(color[5]);
		pen.drawRect((bounds.getWidth()) / 2 + 3, toy - yyy + yj + 1,
				yyy - 5, yyy - 5);
		pen.setColor(-986896);
		pen.drawTextAligned(jk[1], yyy + 3, toy, Paint.Align.LEFT);
		pen.drawTextAligned(jk[5], yyy + 3 + (bounds.getWidth()) / 2, toy,
				Paint.Align.LEFT);
		pen.setColor(-986896);
		pen.drawLine(0, toy + yj, (bounds.getWidth()) - 1, toy + yj);
		toy = toy + yyy;
		pen.setColor(color[0]);
		pen.drawRect(3, toy - yyy + yj + 1, yyy - 5, yyy - 5);
		pen.setColor(color[4]);
		pen.drawRect((bounds.getWidth()) / 2 + 3, toy - yyy + yj + 1,
				yyy - 5, yyy - 5);
		pen.setColor(-986896);
		pen.drawTextAligned(jk[0], yyy + 3, toy, Paint.Align.LEFT);
		pen.drawTextAligned(jk[4], yyy + 3 + (bounds.getWidth()) / 2, toy,
				Paint.Align.LEFT);
	}

	/**
	 * Buy/sell bars per time slot (mode 1997), followed by a three-column table.
	 */
	private synchronized void drawQueueHeaders(CanvasPainter pen) {
		// 先用默认数据, 有返回数据时再覆盖进来
		String[][] gridData = null;
		// Default table: a header and four time slots of zeros.
		if (gridData == null || gridData.length < 0) {
			gridData = new String[][] { { "股票代码", "时间段", "买入金额(万)", "卖出金额(万)" },
					{ "000000", "9:30-10:30", "0", "0" },
					{ "000000", "10:30-11:30", "0", "0" },
					{ "000000", "13:00-14:00", "0", "0" },
					{ "000000", "14:00-15:00", "0", "0" } };
			// Server rows overwrite the defaults from row 0. The copy targets a five-row table, so
			// cells may hold at most five rows; a longer one makes arraycopy throw, and onDraw
			// logs it.
			if (formInfo.cells != null && formInfo.cells.length > 1) {
				System.arraycopy(formInfo.cells, 0, gridData, 0, formInfo.cells.length);
			} else {
				// With no server rows, the indices are set to fit the default table's columns.
				timeIndex = 1;
				buyIndex = 2;
				sellIndex = 3;
			}
		}

		disableDrawing();

		int yyy = getRowHeight() + 6;
		int yk = 3 - getScrollOffset() ;
		int i, ind;

		// 直方图部分
		// 画坐标系,获得最大值,然后进行均分
		int model = 0;
		int yi = yk + appState.isFeatureBlocked(10);
		// Height of one grid band: one eighth of the view height less the top offset.
		int h = bounds.getHeight()/8 - yi;
		/** 竖坐标进行定标 */
		int bun;
		model = 0;
		bun = 0;
		float sc, sd;
		sc = 0;
		sd = 0;
		// Finds the widest value label (model), the widest time label (bun) and the largest buy or
		// sell amount (sc), which scales the axis.
		for (i = 1; i < gridData.length; i++) {
			// 获得买入的数据,将最大值输出
			int len = pen.getFontHolder().getTextWidth(gridData[i][buyIndex]);
			float bug2 = Float.parseFloat(gridData[i][buyIndex]);
			model = model <= len ? len : model;
			sc = sc > bug2 ? sc : bug2;
			// 获得卖出的数据,将最大值输出
			int l2 = pen.getFontHolder().getTextWidth(gridData[i][sellIndex]);
			sd = Float.parseFloat(gridData[i][sellIndex]);
			model = model <= l2 ? l2 : model;
			sc = sc > sd ? sc : sd;
			bun = Math.max(bun, pen.getFontHolder().getTextWidth(gridData[i][timeIndex]));
		}
		// 起始点位置
		int xnum = model + CanvasPainter.getDefaultTextHeight() / 2 * 3;
		// 均分条数据的线宽
		int wk = (bounds.getWidth() - xnum - bun * 4) / 4;
		pen.setColor(-986896);

		// Five grid lines, labelled from sc down to 0 in quarters with one decimal, e.g. sc 80 →
		// 80.0, 60.0, 40.0, 20.0, 0.0.
		for (i = 0; i < 5; i++) {
			pen.drawLine(xnum, h * i + yi + 2 - CanvasPainter.getDefaultTextHeight() / 2,
					bounds.getWidth(), h * i + yi + 2 - CanvasPainter.getDefaultTextHeight() / 2);
			pen.drawTextAligned(""
					+ (Math.round(10 * (sc - sc / 4 * i)) / (float) 10),
					xnum,
					h * i + yi + 2, Paint.Align.RIGHT);
		}

		int ml = pen.getTextSize();
		// Time labels use a font two points smaller; the old size is restored after the loop.
		pen.setTextSizeReturningOld(ml - 2);
		pen.drawLine(xnum, yi - 2, xnum, h * 4 + yi - 4);

		// This reads rows 1 to 4, so gridData needs at least five rows, which the default table
		// ensures.
		for (int k = 0; k < 4; k++) {
			pen.drawLine(bun / 2 + xnum + wk * k + bun * k, yi - 2,
					bun / 2 + xnum + wk * k + bun * k, h * 4 + yi - 4);
			pen.drawTextAligned(gridData[k + 1][timeIndex], wk * k + xnum + bun
					* k, h * 4 + yi + 2 + CanvasPainter.getDefaultTextHeight() / 2,
					Paint.Align.LEFT);
		}
		pen.drawLine(bounds.getWidth(), yi - 4, bounds.getWidth(), h * 4 + yi - 4);
		pen.setTextSizeReturningOld(ml);

		// 这里是对表格内部的数据进行填充
		ind = h * 4;
		int num = gridData.length - 1;
		int[] bugx = new int[num * 2];
		for (int k = 0, j = 1; j < gridData.length; j++) {
			bugx[k] = (int) (ind * (Float.parseFloat(gridData[j][buyIndex]) / sc));
			k++;
			bugx[k] = (int) (ind * (Float.parseFloat(gridData[j][sellIndex]) / sc));
			k++;
		}
		// 这里是表格数据填充的线宽
		int fil = bun / 2;
		// In each slot the buy bar fills the bun/4 to the left of the slot's centre line and the
		// sell bar the bun/4 to its right.
		for (int k = 0, j = 1; j < gridData.length; j++) {
			pen.fillRect(fil + xnum + (j - 1) * wk + (j - 1) * bun - bun / 4, h * 4
					+ yi + 2 - CanvasPainter.getDefaultTextHeight() / 2 - bugx[k],
					(j - 1) * bun + (fil + xnum + (j - 1) * wk),
					h * 4 + yi + 2 - CanvasPainter.getDefaultTextHeight() / 2,
					   DataUtils.colorUp);
			k++;
			pen.fillRect((j - 1) * bun + (fil + xnum + (j - 1) * wk), h * 4
					+ yi + 2 - CanvasPainter.getDefaultTextHeight() / 2
					- bugx[k], fil + xnum + (j - 1) * wk + (j - 1) * bun
					+ bun / 4, h * 4 + yi + 2 - CanvasPainter.getDefaultTextHeight() / 2,
					    DataUtils.colorDown);
			k++;
		}
		
		// 设置文字和颜色
		
		int yd = yi + h * 5;
		int yx = (h - getTextHeight()) / 3;
		
		pen.setColor(-986896);
		pen.drawRectOutlineBySize(0, yd, bounds.width(), h * 5 + 10);
		pen.drawLine(bounds.getWidth() / 3, yd, bounds.getWidth() / 3, h * 5 + yd + 10);
		pen.drawLine(bounds.getWidth() / 3 * 2, yd, bounds.getWidth() / 3 * 2, h * 5 + yd + 10);
		
		pen.drawLine(0, yd+ h + 4, bounds.getWidth(), yd + h + 4);
		
		pen.setColor(-986896);
		pen.drawTextAligned("时间", 
			bounds.getWidth() / 3 / 2
				- pen.getFontHolder().getTextWidth("时间")
				/ 2, yd + h
				- yx, Paint.Align.LEFT);
		pen.drawTextAligned(gridData[0][buyIndex], bounds.getWidth() / 3 + 3 + h,
			yd + h - yx, Paint.Align.LEFT);
		pen.drawTextAligned(gridData[0][sellIndex], bounds.getWidth() / 3 * 2 + 3
				+ h, yd + h - yx, Paint.Align.LEFT);
		
		// Colour swatches before the buy and sell headers match the bar colours.
		pen.fillRect(bounds.width() / 3 + 3, yd + h / 2 - 2 -yx, bounds.width() / 3 + h, yd + h + 2 - yx, DataUtils.colorUp);
		pen.fillRect(bounds.width() / 3 * 2 + 3, yd + h / 2 - 2 - yx, bounds.width() / 3 * 2 + h, yd + h + 2 - yx, DataUtils.colorDown);
		
		int ys = yd + h;
		// One row per slot; no separator is drawn after the last row.
		for (int j = 1; j < gridData.length; j++) {
			pen.setColor(-986896);
			pen.drawTextAligned(gridData[j][timeIndex],
				bounds.getWidth() / 3 / 2
					- pen.getFontHolder().getTextWidth(
							gridData[j][timeIndex])
					/ 2, h* j + ys - yx, Paint.Align.LEFT);
		pen.drawTextAligned(
				gridData[j][buyIndex],
					bounds.getWidth() / 3 + 3 + bounds.getWidth() / 3 / 2
						- pen.getFontHolder().getTextWidth(
								gridData[j][buyIndex]) / 2, h* j + ys- yx, Paint.Align.LEFT);
			pen.drawTextAligned(gridData[j][sellIndex],
				bounds.getWidth() / 3 * 2 + 3 + bounds.getWidth()
						/ 3 / 2
						- pen.getFontHolder().getTextWidth(
								gridData[j][sellIndex]) / 2, h
						* j + ys - yx, Paint.Align.LEFT);
			if (j == gridData.length - 1) {
				continue;
			}
			pen.setColor(-986896);
			pen.drawLine(0, h * j + ys + 4, bounds.getWidth(), h * j + ys + 4);
	   }
	}

	/**
	 * Net-value bars (mode 1998) around a zero line in the middle of the chart.
	 */
	private synchronized void drawSummaryTable(CanvasPainter pen) {
		// 先用默认数据, 有返回数据时再替换
		String[][] gridData = null;
		if (gridData == null || gridData.length < 0) {
			gridData = new String[][] { { "股票代码", "日期", "金额净值" },
					{ "000000", "--", "0" }, { "000000", "--", "0" },
					{ "000000", "--", "0" }, { "000000", "--", "0" },
					{ "000000", "--", "0" }, { "000000", "--", "0" },
					{ "000000", "--", "0" }, { "000000", "--", "0" },
					{ "000000", "--", "0" } };
			if (formInfo.cells != null && formInfo.cells.length > 1) {
				// When the server sends fewer than 10 rows, its rows are copied over the start
				// of the local table of defaults, which is then drawn. Otherwise the
				// server table is used directly.
				if (formInfo.cells.length < gridData.length) {
					System.arraycopy(formInfo.cells, 0, gridData, 0, formInfo.cells.length);
					// Padded default rows keep the amount in column 2, so the index is forced to
					// match.
					priceIndex = 2;
				} else {
					gridData = formInfo.cells;
				}
			}
		}
		disableDrawing();

		int yyy = getRowHeight() + 6;

		// 直方图部分
		int yk =
			3
				- getScrollOffset() +
					 appState.isFeatureBlocked(10);
		int h = (bounds.getHeight()/ 8 - yk);
		// 纵坐标按照6等分,数据部分使用5等分
		float bug, bun;
		bug = bun = 0;
		int model = 0, i;
		// Amounts are cut at the decimal point before parsing. bug tracks the maximum and bun the
		// minimum; both start at 0, so bug ≥ 0 ≥ bun.
		for (i = 1; i < gridData.length; i++) {
			int len = pen.getFontHolder().getTextWidth(gridData[i][priceIndex]);
			model = model > len ? model : len;
			float bug2 = gridData[i][priceIndex].indexOf(".") >= 0 ? DataUtils
					.parseFloatSafe(gridData[i][priceIndex].substring(0,
							gridData[i][priceIndex].indexOf("."))) : DataUtils
					.parseFloatSafe(gridData[i][priceIndex]);
			bug = bug > bug2 ? bug : bug2;
			if (!(bun < bug2)) {
				bun = bug2;
			}
		}
		// 表格的最大总宽
		int relcl = model + CanvasPainter.getDefaultTextHeight() / 2;
		// 均分横条宽
		int fj = (bounds.getWidth() - relcl) / gridData.length + 1;
		pen.setColor(-986896);
		int left = relcl - fj / 2;
		// The right edge snaps to a whole number of columns counted from left.
		int right = (bounds.getWidth() - left) / fj * fj + left;
		
		// Six labels step from bug to bun in fifths. The long cast drops fractions before the
		// ×100, e.g. bug 500 and bun −300 give 500, 340, 180, 20, −140, −300.
		for (i = 0; i < 6; i++) {
			long l = (long) (bug - (bug - bun) / 5 * i) * 100;
			pen.drawTextAligned("" + DataUtils.formatDecimal(l, 2, 2), left,
					h * i + yk, Paint.Align.RIGHT);
			pen.drawLine(left, h * i + yk - CanvasPainter.getDefaultTextHeight() / 2,
					right, h * i + yk - CanvasPainter.getDefaultTextHeight() / 2);
		}
		
		pen.setColor(-986896);
		pen.drawLine(left, yk - CanvasPainter.getDefaultTextHeight() / 2, left, h * 5
				+ yk - CanvasPainter.getDefaultTextHeight() / 2);
		for (int k = 0; k < gridData.length; k++) {
			pen.drawLine(fj * k + relcl + fj / 2, yk - CanvasPainter.getDefaultTextHeight() / 2,
					fj * k + relcl + fj / 2 , h * 5
							+ yk - CanvasPainter.getDefaultTextHeight() / 2);
		}
		// Half the five-band height: positive values rise from the middle scaled by bug, and the
		// rest fall scaled by bun. E.g. half 250, value 250 and bug 500 give 125 px.
		int model2 = h * 5 / 2;
		int[] d = new int[gridData.length - 1];
		pen.setColor(8028128);
		for (i = 0; i < d.length; i++) {
			float l = gridData[i + 1][priceIndex].indexOf(".") >= 0 ? DataUtils
					.parseFloatSafe(gridData[i + 1][priceIndex].substring(0,
							gridData[i + 1][priceIndex].indexOf("."))) : DataUtils
					.parseFloatSafe(gridData[i + 1][priceIndex]);

			// A zero value takes this branch; if bun is also 0, NaN casts to 0 and nothing is
			// drawn.
			if (l > 0) {

				d[i] = (int) (model2 * (Math.abs(l) * 100 / Math.abs(bug)) / 100);
				pen.drawRect(fj * i + relcl, yk - CanvasPainter.getDefaultTextHeight() / 2 + model2- d[i], fj, d[i]);
			} else {
				d[i] = (int) (model2 * (Math.abs(l) * 100 / Math.abs(bun)) / 100);
				pen.drawRect(fj * i + relcl, yk - CanvasPainter.getDefaultTextHeight() / 2 + model2, fj, d[i]);
			}
		}

	}

	/**
	 * Despite its name, this draws the paired buy/sell bars for mode 1999.
	 */
	private synchronized void drawPieCharts(CanvasPainter pen) {
		// 先用默认数据, 有返回数据时再替换
		String[][] gridData = null;
		if (gridData == null || gridData.length < 0) {
			gridData = new String[][] { { "股票代码", "成交日期", "大单净买值(万元)",
					"大单净卖值(万元)" }, { "000000", "0", "0", "0" },
					{ "000000", "0", "0", "0" }, { "000000", "0", "0", "0" },
					{ "000000", "0", "0", "0" }, { "000000", "0", "0", "0" },
					{ "000000", "0", "0", "0" }, { "000000", "0", "0", "0" },
					{ "000000", "0", "0", "0" }, { "000000", "0", "0", "0" } };
			if (formInfo.cells != null && formInfo.cells.length > 1) {
				if (formInfo.cells.length < gridData.length) {
					System.arraycopy(formInfo.cells, 0, gridData, 0, formInfo.cells.length);
					// Padded default rows hold buy and sell in columns 2 and 3.
					buyIndex = 2;
					sellIndex = 3;
				} else {
					gridData = formInfo.cells;
				}
			}
		}

		disableDrawing();

		int yyy = getRowHeight() + 6;
		int yk =
			3
				- getScrollOffset() +
					appState.isFeatureBlocked(10);
		int h = bounds.getHeight()/ 8 - yk;

		long bug;
		int model = 0, i;
		bug = 0;
		// Values are parsed with Long.parseLong, so a decimal string throws NumberFormatException;
		// onDraw catches it. bug becomes the largest buy or sell value.
		for (i = 1; i < gridData.length; i++) {
			int len = pen.getFontHolder().getTextWidth(gridData[i][buyIndex]);
			long bug2 = Long.parseLong(gridData[i][buyIndex]);
			model = model > len ? model : len;
			bug = bug > bug2 ? bug : bug2;

			int l2 = pen.getFontHolder().getTextWidth(gridData[i][sellIndex]);
			long bun2 = Long.parseLong(gridData[i][sellIndex]);
			model = model > l2 ? model : l2;
			bug = bug > bun2 ? bug : bun2;
		}

		int relcl = model + CanvasPainter.getDefaultTextHeight() / 2;
		// 画线
		pen.setColor(-986896);
		for (i = 0; i < 6; i++) {
			pen.drawLine(relcl, h * i + yk + 2 - CanvasPainter.getDefaultTextHeight() / 2,
					bounds.getWidth(), h * i + yk + 2 - CanvasPainter.getDefaultTextHeight() / 2);
			// Labels use long division, e.g. bug 1000 → 1000, 800, …, 0; bug 7 steps by 1 → 7, 6,
			// 5, 4, 3, 2.
			pen.drawTextAligned("" + (bug - bug / 5 * i), relcl, h * i + yk + 2, Paint.Align.RIGHT);
		}
		pen.drawLine(relcl, yk - 2, relcl, h * 5
				+ yk + 2 - CanvasPainter.getDefaultTextHeight() / 2);

		// Slot width divides the space right of the axis by the row count, header included.
		int fj =(bounds.getWidth() - relcl) / gridData.length;

		// 划线
		pen.setColor(-986896);
		for (i = 0; i < gridData.length - 1; i++) {
			pen.drawLine(fj * i + relcl + fj, yk - 2, fj
					* i + relcl + fj, h * 5 + yk + 2
					- CanvasPainter.getDefaultTextHeight() / 2);
		}

		pen.drawLine(bounds.getWidth(), yk - 2, bounds.getWidth(), h
				* 5 + yk + 2 - CanvasPainter.getDefaultTextHeight() / 2);

		// 填充矩形
		int model2 = h * 5;
		int[] d = new int[(gridData.length - 1) * 2];
		int k = 0;
		for (i = 1; i < gridData.length; i++) {
			// v·100/bug is long division, so the percent is truncated, e.g. 333 of 1000 → 33, and
			// 500 px → 165. If every value is 0, bug is 0 and this throws ArithmeticException,
			// which onDraw logs.
			d[k] = (int) (model2 * ((Long.parseLong(gridData[i][buyIndex]) * 100 / bug)) / 100);
			k++;
			d[k] = (int) (model2 * ((Long.parseLong(gridData[i][sellIndex]) * 100 / bug)) / 100);
			k++;
		}

		for (i = 1, k = 0; i < gridData.length; i++) {
			// At each slot boundary the buy bar takes the half width on the left and the sell bar
			// the half width on the right.
			pen.fillRect(relcl + fj * i, h
					* 5 + yk + 2 - CanvasPainter.getDefaultTextHeight() / 2
				- d[k], fj * i + relcl- fj/2, h * 5
				+ yk + 2 - CanvasPainter.getDefaultTextHeight() / 2,
				DataUtils.colorUp);
			k++;
			pen.fillRect(relcl + fj * i, h
				* 5 + yk + 2 - CanvasPainter.getDefaultTextHeight() / 2
				- d[k], fj/2 + (fj * i + relcl), h * 5
				+ yk + 2 - CanvasPainter.getDefaultTextHeight() / 2,
				DataUtils.colorDown);
			k++;
		}
	}

	/**
	 * Resets the session and sets StockCode, AccountIndex "1" and NewMarketNo. Any exception is
	 * logged, and the result is always null.
	 */
	private byte[] parseLongValues(NetLinkSession session) {
		try {
			session.refresh();
			session.putParam(
					"StockCode",
					 stockCode);
			session.putParam("AccountIndex", "1");
			session.putParam("NewMarketNo", FormBase.itemId + "");
		} catch (Exception ex) {
			LogUtil.logError("error", LogUtil.getStackTrace(ex));
		}
		return null;
	}

	/**
	 * Parser for 44330 (pie data). An empty "Grid" returns false and leaves formInfo.cells as it
	 * was. Otherwise the text is split into rows, using its newline count.
	 */
	private boolean parseGridResponse(NetLinkSession session) {

		String value = session.response.getString("Grid");

		if (DataUtils.isNullOrEmpty(value)) {
			return false;
		}
		int line = NetLinkSession.countChar(value, '\n');

		formInfo.cells = NetLinkSession.splitLines(value, line);

		// 股票代码
		stockCodeIndex = session.response.getInt("StockCodeIndex", -1);
		// 说明
		captionIndex = session.response.getInt("CaptionIndex", -1);
		// 买卖方向
		directionIndex = session.response.getInt("DirectionIndex", -1);
		// 金额
		priceIndex = session.response.getInt("PriceIndex", -1);
		// 标识
		flagIndex = session.response.getInt("FlagIndex", -1);

		if (stockCodeIndex >= 0) {
		}

		// The session goes to appState.checkMessage only while ordering and when the response's
		// AccountIndex is positive.
		int aa = session.response.getInt("AccountIndex");
		if (appState.isOrdering && aa > 0) {
			appState.checkMessage(session);
		}

		return true;
	}

	/**
	 * Parser for 44331 (time-slot data); it works like parseGridResponse but reads the time, buy
	 * and sell column indices.
	 */
	private boolean parseMarketResponse(NetLinkSession session) {
		String value = session.response.getString("Grid");

		if (DataUtils.isNullOrEmpty(value)) {
			return false;
		}
		int line = NetLinkSession.countChar(value, '\n');

		formInfo.cells = NetLinkSession.splitLines(value, line);

		// 股票代码
		stockCodeIndex = session.response.getInt("StockCodeIndex", -1);
		// 时间
		timeIndex = session.response.getInt("TimeIndex", -1);
		// 买入
		buyIndex = session.response.getInt("BuyIndex", -1);
		// 卖出
		sellIndex = session.response.getInt("SellIndex", -1);

		int aa = session.response.getInt("AccountIndex");
		if (appState.isOrdering && aa > 0) {
			appState.checkMessage(session);
		}

		return true;
	}

	/**
	 * Despite its name, this parses the 44332 reply, reading the date and amount column indices.
	 */
	private boolean buildRequestStockOnly(NetLinkSession session) {
		String value = session.response.getString("Grid");

		if (DataUtils.isNullOrEmpty(value)) {
			return false;
		}
		int line = NetLinkSession.countChar(value, '\n');

		formInfo.cells = NetLinkSession.splitLines(value, line);

		// 股票代码
		stockCodeIndex = session.response.getInt("StockCodeIndex", -1);
		// 日期
		dateIndex = session.response.getInt("DateIndex", -1);
		// 金额
		priceIndex = session.response.getInt("PriceIndex", -1);

		int aa = session.response.getInt("AccountIndex");
		if (appState.isOrdering && aa > 0) {
			appState.checkMessage(session);
		}

		return true;
	}

	/**
	 * Parses the 44333 reply, reading the date, buy and sell column indices.
	 */
	private boolean buildRequestWithCount(NetLinkSession session) {
		String value = session.response.getString("Grid");
		if (DataUtils.isNullOrEmpty(value)) {
			return false;
		}
		int line = NetLinkSession.countChar(value, '\n');

		formInfo.cells = NetLinkSession.splitLines(value, line);

		// 股票代码
		stockCodeIndex = session.response.getInt("StockCodeIndex", -1);
		// 日期
		dateIndex = session.response.getInt("DateIndex", -1);
		// 买入
		buyIndex = session.response.getInt("BuyIndex", -1);
		// 卖出
		sellIndex = session.response.getInt("SellIndex", -1);

		int aa = session.response.getInt("AccountIndex");
		if (appState.isOrdering && aa > 0) {
			appState.checkMessage(session);
		}

		return true;
	}
	
	/**
	 * Inflates the named layout and fills the time, buy and sell cells. They come from map id of
	 * list, or from header row 0 of formInfo.cells at columns k, i and j when list is null. m == 2
	 * hides the sell cell and its image, and when id equals Id the second image gets visibility
	 * gone.
	 */
	public View createItemView(String name, List list, int k, int i, int j, int m,
			int id, int Id, int gone) {
		View view;
		view = LayoutInflater.from(getContext()).inflate(
				DataUtils.getLayoutId(AppController.currentActivity, name), null);
		TextView tv = (TextView) view.findViewById(DataUtils
				.getViewId(AppController.currentActivity, "gtja_textTime"));
		// size() is never negative, so the header branch runs only when list is null. In that case
		// k, i and j index the header row of formInfo.cells.
		if (list == null || list.size() < 0) {
			tv.setText(formInfo.cells[0][k]);
		} else {
			Map map = (Map) list.get(id);
			tv.setText((String) map.get("gtja_textTime"));
		}

		TextView tv1 = (TextView) view.findViewById(DataUtils
				.getViewId(AppController.currentActivity, "gtja_textbug"));
		if (list == null || list.size() < 0) {
			tv1.setText(formInfo.cells[0][i]);
		} else {
			Map map = (Map) list.get(id);
			tv1.setText((String) map.get("gtja_textbug"));
		}

		ImageView gone1 = (ImageView) view.findViewById(DataUtils
				.getViewId(AppController.currentActivity, "gtja_imageView4"));
		if (m == 2) {
			gone1.setVisibility(View.GONE);
		}
		TextView tv2 = (TextView) view.findViewById(DataUtils
				.getViewId(AppController.currentActivity, "gtja_textsell"));
		if (m == 2) {
			tv2.setVisibility(View.GONE);
		}
		if (list == null || list.size() < 0) {
			tv2.setText(formInfo.cells[0][j]);
		} else {
			Map map = (Map) list.get(id);
			tv2.setText((String) map.get("gtja_textsell"));
		}

		ImageView img2 = (ImageView) view.findViewById(DataUtils
				.getViewId(AppController.currentActivity, "gtja_imageView2"));
		if (id == Id) {
			img2.setVisibility(gone);
		}

		return view;
	}

	@Override
	public void onPacketSent(String errorCode, int errorNo,
			NetLinkSession session) {

		// Every sent packet, whatever errorCode and errorNo hold, goes to refreshAfterError.
		this.refreshAfterError(session);
	}

	@Override
	public synchronized void sendPacket(NetLinkSession session) {
		// While a popup is showing, the reply is neither parsed nor shown.
		if (appState.isPopupShowing()) {
			return;
		}

		switch (session.action) {

		case 44330: {
			parseGridResponse(session);
			break;
		}
		case 44331: {
			parseMarketResponse(session);
			break;
		}
		case 44332: {
			buildRequestStockOnly(session);
			break;
		}
		case 44333: {
			buildRequestWithCount(session);
			break;
		}
		default:
			super.sendPacket(session);
			break;
		}

		// The refresh timer starts only once (while timerTask is null), only when config.enabled
		// is false, and only when isStockToHuGuDbCode accepts the mode.
		if (timerTask == null && !AppController.config.enabled
				&& AppController.isStockToHuGuDbCode(formInfo.columnCount)) {
			startTimer(this, appState.hqRefreshTime);
		}

		// Called after every action, including those passed to the superclass.
		this.showForm(session);
	}

	@Override
	public byte[] buildPacket(NetLinkSession session) {
		// All four fund-flow actions share the same request parameters.
		switch (session.action) {

		case 44330: {
			return parseLongValues(session);
		}
		case 44331: {
			return parseLongValues(session);
		}
		case 44332: {
			return parseLongValues(session);
		}
		case 44333: {
			return parseLongValues(session);
		}

		default:
			super.buildPacket(session);
			break;
		}
		return null;
	} 

	@Override
	public void onShow(boolean recursive) {
		super.onShow(recursive);
	}

	@Override
	public void refreshAfterError(NetLinkSession session) {

		// While ordering, repaintTopHq is called with 1995.
		if (appState.isOrdering) {
			appState.repaintTopHq(1995);
		}

		switch (session.action) {

		// Only the two list-backed modes rebuild contentLayout.
		case 44332:
		case 44333: {
			populateList(session.action);

			break;
		}

		default:
			break;
		}
	}

	@Override
	public void setBusy(boolean show) {
		// Acts only when tryOpenPage returns false. If the page's stock code matches the title, it
		// starts the session for the mode; otherwise it adopts the title's code and calls onPause.
		if (!appState.tryOpenPage(formInfo.columnCount, show, appState.asViewGroupBase(parentView))) {
			if (!DataUtils.isNullOrEmpty(stockCode)
					&& stockCode.equals(FormBase.titleText)) {
				isLoading = true;
				NetLinkSession session = null;

				switch (formInfo.columnCount) {

				case 1996: {
					session = new NetLinkSession(44330, 0,
							this);

					break;
				}
				case 1997: {
					session = new NetLinkSession(44331, 0,
							this);

					break;
				}
				case 1998: {
					session = new NetLinkSession(44332, 0,
							this);

					break;
				}
				case 1999: {
					session = new NetLinkSession(44333, 0, this);

					break;
				}

				default:
					break;
				}
				// The session is null for a mode outside 1996–1999, so nothing is started,
				// although isLoading is already true.
				if (session != null) {
					// Passes show on to the session's cancelled flag before onFinish.
					session.cancelled = show;
					session.onFinish();
				}
			} else {
				stockCode = FormBase.titleText;
				onPause();
			}
		}
	}
	
	 /**
	  * Rebuilds contentLayout as a header view over a ListView. The table's default padding
	  * matches drawSummaryTable and drawPieCharts, so the list and chart agree on the data.
	  */
	 public void populateList(int requestType) {
		 contentLayout.removeAllViews();
		 items = new ArrayList();
		 LinearLayout layout = null;
		 if (requestType == 44332) {
			 String[][] gridData = null;
			 if (gridData == null || gridData.length < 0) {
			 		gridData = new String[][] { { "股票代码", "日期", "金额净值" },
						{ "000000", "--", "0" }, { "000000", "--", "0" },
						{ "000000", "--", "0" }, { "000000", "--", "0" },
						{ "000000", "--", "0" }, { "000000", "--", "0" },
						{ "000000", "--", "0" }, { "000000", "--", "0" },
						{ "000000", "--", "0" } };
				if (formInfo.cells != null && formInfo.cells.length > 1) {
					if (formInfo.cells.length < gridData.length) {
						System.arraycopy(formInfo.cells, 0, gridData, 0, formInfo.cells.length);
						priceIndex = 2;
					} else {
						gridData = formInfo.cells;
					}
				}
			}
			List header = new ArrayList();
			Map head = new HashMap<String, String>();
			head.put("gtja_textTime", gridData[0][dateIndex]);
			head.put("gtja_textbug", gridData[0][priceIndex]);
			header.add(head);
			// The header list is not null, so createItemView reads map 0 instead of
			// formInfo.cells; m = 2 hides the sell column, which 44332 lacks.
			layout = (LinearLayout) createItemView("tzt_gtja_zhijinliuxiang", header, dateIndex,
					priceIndex, 0, 2, 0, 0, 0);
			// Data rows start at 1 because row 0 is the header.
			for (int i = 1; i < gridData.length; i++) {
				Map map = new HashMap<String, String>();
				map.put("gtja_textTime", gridData[i][dateIndex]);
				map.put("gtja_textbug", gridData[i][priceIndex]);
				items.add(map);
			}
		} else if (requestType == 44333) {
			String[][] gridData = null;
			if (gridData == null || gridData.length < 0) {
					gridData = new String[][] { { "股票代码", "成交日期", "大单净买值(万元)",
					"大单净卖值(万元)" }, { "000000", "0", "0", "0" },
					{ "000000", "0", "0", "0" }, { "000000", "0", "0", "0" },
					{ "000000", "0", "0", "0" }, { "000000", "0", "0", "0" },
					{ "000000", "0", "0", "0" }, { "000000", "0", "0", "0" },
					{ "000000", "0", "0", "0" }, { "000000", "0", "0", "0" } };
				if (formInfo.cells != null && formInfo.cells.length > 1) {
					if (formInfo.cells.length < gridData.length) {
						System.arraycopy(formInfo.cells, 0, gridData, 0, formInfo.cells.length);
						buyIndex = 2;
						sellIndex = 3;
					} else {
						gridData = formInfo.cells;
					}
				}
			}
			List header = new ArrayList();
			Map head = new HashMap<String, String>();
			head.put("gtja_textTime", gridData[0][dateIndex]);
			head.put("gtja_textbug", gridData[0][buyIndex]);
			head.put("gtja_textsell", gridData[0][sellIndex]);
			header.add(head);
			// m = 3 keeps the sell column visible.
			layout = (LinearLayout) createItemView("tzt_gtja_zhijinliuxiang", header, dateIndex,
					buyIndex, sellIndex, 3, 0, 0, 0);
			for (int i = 1; i < gridData.length; i++) {
				Map map = new HashMap<String, String>();
				map.put("gtja_textTime", gridData[i][dateIndex]);
				map.put("gtja_textbug", gridData[i][buyIndex]);
				map.put("gtja_textsell", gridData[i][sellIndex]);
				items.add(map);
			}
		}
		
		ListView list = new ListView(getContext());
		// The adapter gets this view and the request type, so it can read the view's state, such
		// as items.
		FlowListAdapter adapter = new FlowListAdapter(FundFlowView.this, requestType);
		list.setAdapter(adapter);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.addView(layout);
		contentLayout.addView(list);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Order matters: the painter needs the canvas before drawing is enabled and the background
		// painted, and the chart draws over it.
		painter.setCanvas(canvas);
		
		enableDrawing();
		paintBackground(true);
		
		try {
			switch (formInfo.columnCount) {
			case 1996: {
				drawQueueLists(painter);
				break;
			}
			case 1997: {
				drawQueueHeaders(painter);
				break;
			}
			case 1998: {
				drawSummaryTable(painter);
				break;
			}
			case 1999: {
				drawPieCharts(painter);
				break;
			}
			default:
				super.onDraw(canvas);
				return;
			}
			return;
		} catch (Exception ex) {
			LogUtil.logError("error",
					LogUtil.getStackTrace(ex));
		}
		return;
	}

}
