/*
 * Lays out and paints the shared frame of a quote chart on top of FormBase: layoutRects splits the
 * form's bounds into a main price area, a sub-chart area and a bottom area (mainRect, subRect,
 * bottomRect), and the drawing helpers read those rectangles together with the offsetX/offsetY
 * shifts and the cursor position. Scale labels come from quoteLabels, whose entries 0-4, 5-7 and
 * 8-10 feed three separate label painters, while detail and info text come from a two-row string
 * table cut into sections by columnCounts. The three frame painters lay the rectangles out on
 * demand when they are null, and resetLayout nulls them so the next paint recomputes them. Tap
 * timestamps implement double-tap detection, and network replies are routed to a dialog or to
 * posted text.
 */
package com.torvivio.android.simple.base;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.MyScrollView;
import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.app.PadViewGroup;
import com.torvivio.android.simple.app.ViewGroupBase;
import com.torvivio.android.simple.tool.BitmapHolder;
import com.torvivio.android.simple.tool.CanvasPainter;

/**
 * 行情图表基类
 * */
public class QuoteChartForm extends FormBase{
	/**
	 * Several drawing methods declare a local fontHeight taken from getTextHeight(), which hides
	 * this field inside those methods.
	 */
	public final int fontHeight = 8;
	public boolean isPressed = false;
	public boolean isZoomed = false;
	/**
	 * Added to the x and y of most drawn coordinates, so every painted element shifts together
	 * with the form's placement.
	 */
	public int offsetX, offsetY;
	public int chartLeft;
	/**
	 * Crosshair position; cursorY is compared with mainRect edges without offsetY, and a negative
	 * cursorY suppresses the price readout in drawDetailTable.
	 */
	public int cursorX, cursorY;
	public int touchStartX=0, touchStartY=0;
	public int rowHeight;

	public long timeStamp;
	public long lastUpdateTime;
	public int lastIndex = -1;

	/**
	 * drawIndicatorTitles writes slot 0 for the main-chart button and slot 1 for the sub-chart
	 * button, so the array must be created with at least two entries before painting.
	 */
	public Bounds[] buttonRects;
	/**
	 * Set by layoutRects; for some columnCount values two or three of them refer to the same
	 * Bounds object.
	 */
	public Bounds mainRect, bottomRect, subRect;
	public BitmapHolder indicatorButton;

	public int pageSize;

	/**
	 * Passed to DataUtils.formatFixed when the price under the cursor is formatted.
	 */
	public int decimalDigits = 2;	//小数位数
	/**
	 * Vertical price scale of mainRect: its top row maps to maxValue and its bottom row to
	 * minValue.
	 */
	public long maxValue=0, minValue=0;	//最大值、最小值
	public long maxVolume=0, minVolume=0, totalVolume=0;

	public boolean isIndexSelected = false;
	public boolean showGrid = true;
	/**
	 * unitScale is passed to formatFixed for the cursor price; unitDivisor selects how
	 * toUnitString rewrites unit characters.
	 */
	public int unitScale, unitDivisor;
	/**
	 * Eleven entries: 0-4 are drawn by drawQuoteLabels, 5-7 by drawMidQuoteLabels, 8-10 by
	 * drawLowerLabels; computeLabelWidth measures the first five, or eight for index-type items.
	 */
	public String[] quoteLabels;
	public int lastPrice;
	public int sliderCount;
	/**
	 * Row of appState.gridTable whose column 1 gives the sub-chart title; drawLeftTable also
	 * checks whether it is zero.
	 */
	public int selectedIndex2;
	/**
	 * Together with sliderCount > 0 this narrows the main and sub areas to two thirds of the
	 * available width in layoutRects.
	 */
	public boolean isExpanded;

	//颜色
	public int highlightColor = 0xffffaa00;
	/**
	 * Replaced by DataUtils.colorDown in the constructor when config.left is 1500.
	 */
	public int upColor = 0x00ffff;
	public int ma5Color = 0xffff00;
	public int ma10Color = 0xff00ff;
	public int volumeUpColor = 0x008000;
	public int backgroundColor = 0xffffff;
	public int textColor = DataUtils.colorUp;
	public int gridColor = 0x008000;
	/**
	 * Text color per table entry, indexed the same way as the columns of tableData, so it needs at
	 * least as many entries as the tables drawn.
	 */
	public int columnColors[];	//各列字体颜色

	//双击状态值
	public long firstTapTime = 0, secondTapTime = 0;
	public int tapCount = 0;

	/**
	 * Two labels per weighted column: index 2i is drawn left-aligned at the column start and 2i+1
	 * right-aligned at its end, so its length must be at least twice columnWeights.length.
	 */
	public String[] columnLabels;		//列标签
	/**
	 * Relative column widths; each column gets width * weight / sum of weights pixels.
	 */
	public int[] columnWeights;			//表格各列权重
	/**
	 * Section sizes of the two-row table: [0] rows of the detail box, [1] items in the band above
	 * mainRect, [2] items in the sub-chart band, and everything after their sum goes on the bottom
	 * line.
	 */
	public int[] columnCounts;			//各部分表格的列数
	public String[][] tableData2;


	/**
	 * 初始化
	 * @param controller 当前Activity
	 * @param parent 父界面
	 * @param itemId 界面编号
	 * @param bounds 区域
	 * */
	public QuoteChartForm(Activity controller, View parent, int itemId, Bounds bounds)
	{
		super(controller, parent, bounds, itemId, false);
		// Only the value 1500 changes anything here; every other config.left keeps the default
		// upColor.
		switch(AppController.config.left)
		{
		case 1500:
			upColor = DataUtils.colorDown;
			break;
		}
		// Gives quoteLabels eleven entries before any data arrives, so label measuring and
		// painting have strings to read.
		initQuoteLabels();
	}

	/**
	 * 初始化
	 * */
	@Override
	public void initFields() {
		// Both scroll limits are set to the form's own bounds object, then a repaint is requested.
		scrollStart = bounds;
		scrollEnd = bounds;
		requestRedraw();
	}

	/**
	 * 初始化标识符数组
	 * */
	public void initQuoteLabels() {
		quoteLabels = new String[] {
				"0.00","0.00","0.00","0.00","0.00",
				"0.00","0.00","0.00",
				"0.00","0.00","0.00"
			};
	}

	/**
	 * 双击处理
	 * */
	public void handleDoubleTap() {
		// Tap state is only tracked when config.enabled is true.
		if(!AppController.config.enabled)
			return;
		// The first tap is stamped; a second tap within 300 ms calls the parent's onDoubleTap,
		// otherwise it becomes the new first tap. Taps at 1000 and 1250 ms differ by 250 and count
		// as a double tap; taps at 1000 and 1400 ms restart the sequence. After a successful
		// double tap secondTapTime stays non-zero, so further taps do nothing until resetTapState
		// clears both stamps.
		if(firstTapTime==0)
		{
			firstTapTime = System.currentTimeMillis();
		}
		else if(secondTapTime==0)
		{
			secondTapTime = System.currentTimeMillis();
			if(secondTapTime - firstTapTime < 300)		//300ms内的第二次点击视为双击
			{
				// While paused a quick second tap is still consumed without action; parentView
				// must be a PadViewGroup for the cast below.
				if(!isPaused)
					((PadViewGroup)parentView).onDoubleTap();
			}
			else
			{
				firstTapTime = System.currentTimeMillis();
				secondTapTime = 0;
			}
		}
	}

	/**
	 * 重置双击状态
	 * */
	public void resetTapState() {
		if(!AppController.config.enabled)
			return;
		// Clears only once a second tap was recorded, so a lone pending first tap survives and can
		// still pair with the next one.
		if(secondTapTime != 0)
			firstTapTime = secondTapTime = 0;
	}


	/**
	 * 重新调整布局
	 * */
	public void resetLayout() {
		if(!AppController.config.enabled)
			return;
		// Nulling the rectangles makes the frame painters call layoutRects again; onReset,
		// initFields and onTick then run in that order.
		bottomRect = mainRect = subRect = null;		//清空
		onReset();
		initFields();
		onTick();
	}

	/**
	 * 创建各区域并对之布局
	 * */
	public void layoutRects() {
		// Measured first so every area starts to the right of the price labels.
		int labelWidth = computeLabelWidth();	//价格标识宽

		switch(formInfo.columnCount){
		case 1255:
			prepareTextDraw();
			int margin = getTextHeight()*2;				//行间距
			int h = getBoundsHeight() - margin;				//除去行间距总长
			// One Bounds shared by all three areas, from margin down to boundsHeight - margin;
			// with text height 10 and bounds height 300 it spans y 20 to 280.
			mainRect = subRect = bottomRect = new Bounds(labelWidth, margin, getAvailableWidth() - 1,
				margin + (h - margin));
			break;
		case 1606:
			prepareTextDraw();
			margin = getTextHeight()*2;				//行间距
			h = getBoundsHeight() - margin - 3;				//除去行间距总长
			// Rounds down to a multiple of three, e.g. 302 becomes 300; bottomRect is not assigned
			// in this case and keeps whatever it held before.
			h = (h / 3)*3;		//向前舍3的整数倍
			mainRect = new Bounds(labelWidth, 3, getAvailableWidth() - 1,
					3 + h);
			subRect = mainRect;
			break;
		case 1604:
		case 1605:
		case 1627:
			prepareTextDraw();
			margin = getTextHeight()*2;				//行间距
			// Reserves a text band both above and below the single shared area.
			h = getBoundsHeight() - margin*2 - 3;				//除去行间距总长
			h = (h / 3)*3;		//向前舍3的整数倍
			mainRect = new Bounds(labelWidth, margin + 3, getAvailableWidth() - 1,
					margin + 3 + h);
			subRect = mainRect;
			break;
		default:
		// Main area gets two thirds of the usable height and the sub area one third, separated by
		// margin. For columnCount values outside the list below, with bounds height 330 and margin
		// 20: h = (330 - 60) / 3 = 90, main spans 20..200 and sub spans 220..310. The listed
		// values start at y = 3 instead and reserve only two margins.
		if (!AppController.config.enabled) {
			prepareTextDraw();
			margin = getTextHeight()*2;				//行间距
			int y = 3;
			if((formInfo.columnCount != 1003)
					&&(formInfo.columnCount != 1605)
					&&(formInfo.columnCount != 1627)
					&&(formInfo.columnCount != 1587)
					&&(formInfo.columnCount != 1603)){
				h = (getBoundsHeight() - margin*3) / 3;
				y = margin;
			}else{
				h = (getBoundsHeight() - margin*2 - 3) / 3;
			}
			int r = 0;
			if((sliderCount > 0)&&isExpanded){//主图指标展开
				// With the indicator panel expanded the right edge drops to two thirds of the
				// width, leaving the rest to the right of the chart free.
				r = (getAvailableWidth() * 2 / 3) - 1;
			}else{
				r = getAvailableWidth() - 1;
			}
			mainRect = new Bounds(labelWidth, y, r, y + (h * 2));
			subRect = new Bounds(labelWidth, y + (h * 2) + margin, r, y + (h * 2) + margin + h);
			// In the default layouts the bottom area is the same object as the sub area.
			bottomRect = subRect;
		} else {
			prepareTextDraw();
			margin = getTextHeight()*2;				//行间距
			// Value 1003 starts at y = 0 and subtracts two margins; every other value starts one
			// margin down and subtracts three.
			h = getBoundsHeight() - margin*(formInfo.columnCount==1003?2:3);				//除去行间距总长
			h = h/3;
			int y = (formInfo.columnCount==1003?0:margin);
			int r = 0;
			if((sliderCount > 0)&&isExpanded){//主图指标展开
				r = (getAvailableWidth() * 2 / 3) - 1;
			}else{
				r = getAvailableWidth() - 1;
			}
			mainRect = new Bounds(labelWidth, y, r,
					y + (h * 2));
			subRect = new Bounds(labelWidth, y + (h * 2) + margin,
					r, y + (h * 2) + margin + h);
			bottomRect = subRect;

		}
		}
	}

	/**
	 * 计算绘制价格标识所需宽度
	 * @return 宽度
	 * */
	public int computeLabelWidth() {
		prepareTextDraw();
		// Starts from the width of a sample number; on widths of at least 640 the sample includes
		// a unit character, so it is wider.
		int width =getAvailableWidth()>=640?(int) textWidth("88.88万"):(int) textWidth("88.88");
		// Index-type items measure eight labels, others five, and both are capped at the array
		// length so a shorter array cannot be overrun.
		int count = 5;	//防止越界
		if(appState.isIndexTypeCode(FormBase.itemId))
			count = 8;
		count = Math.min(count, quoteLabels.length);
		for(int i = 0; i < count; i++) {
			if(!DataUtils.isNullOrEmpty(quoteLabels[i])) {
				// The trailing space for config.left 2900 matches the one the label painters
				// append, so the measured width fits the drawn text.
				int tempWidth = (int)textWidth(quoteLabels[i]
					+ (AppController.config.left == 2900 ? " ": ""));
				if(width < tempWidth)
					width = tempWidth;
			}
		}
		// Adds three pixels of room when appState.exitFlag is set.
		if(appState.exitFlag)
			width += 3;
		return width;
	}


	/**
	 * 打开指标列表
	 * */
	public void openIndicatorDetail() {
		// Where an indicator list exists the page handler's onAction runs and any exception is
		// ignored; otherwise, except for 1603, a link is opened with title text built by the
		// parent group.
		if(AppController.hasIndicatorList(formInfo.columnCount)){
			ViewGroupBase base = appState.asViewGroupBase(parentView);
			try
			{
				base.pageHandler.onAction();
			}
			catch (Exception e)
			{
			}
		}else if (formInfo.columnCount != 1603)
		{
			openLink(appState.asViewGroupBase(parentView).buildTitleText(1), "", "");
		}
	}


	/**
	 * 返回数据缩放级别
	 * @param digit 最低位数
	 * @param maxVol 最大值
	 * @return 缩放比率数
	 * */
	public int scaleLevel(int digit, long maxVol) {
		// digit must be non-zero; the quotient is cast to int before the checks. For maxVol
		// 5,000,000 and digit 100 the quotient 50,000 is above 10000 but not 100000, giving level
		// 5; anything up to 100 gives 2.
		int maxAvgVolume = (int)(maxVol / digit);
		if(maxAvgVolume > 100000)
			return 6;
		else if(maxAvgVolume > 10000)
			return 5;
		else if(maxAvgVolume > 1000)
			return 4;
		else if(maxAvgVolume > 100)
			return 3;
		else
			return 2;
	}


	/**
	 * 绘制各列分隔线
	 * @param g 画笔
	 * @param left 左边位置
	 * @param top 顶部位置
	 * @param width 宽度
	 * @param bounds 区域
	 * */
	public void drawColumnDividers(CanvasPainter g, int left, int top,
			int width, Bounds bounds) {
		// Without weights no dividers are drawn.
		if (columnWeights == null)
			return;
		// With three or more weights one line is drawn at the end of each column, the last one at
		// the right edge; weights {1,1,2} over width 400 give lines at left+100, left+200 and
		// left+400.
		if (columnWeights.length > 2) {
			int sum = 0, index;
			for(int weight : columnWeights) {
				sum += weight;
			}
			for (index = 0; index < columnWeights.length; index++) {
				left += columnWeights[index] * width / sum;
				g.drawLine(left, top, left, bounds.bottom + offsetY + 1);
			}
		} else {
			// With two weights the three lines sit in the middle of the first column, at the
			// column boundary, and in the middle of the second; weights {1,3} over 400 give 50,
			// 100 and 250. With fewer than two weights the lines fall at quarters of the width.
			int offsetNextX1,offsetNextX2, offsetNextX3;	//3条线各自的偏移量
			if (columnWeights.length == 2) {
				offsetNextX1 = (columnWeights[0] * width * 2
						/ (columnWeights[0] + columnWeights[1]) / 4);
				offsetNextX3 = (columnWeights[1] * width * 2
						/ (columnWeights[0] + columnWeights[1]) / 4);
				offsetNextX2 = offsetNextX1 * 2;
				offsetNextX3 += offsetNextX2;
			} else {
				offsetNextX1 = width / 4;
				offsetNextX2 = width * 2 / 4;
				offsetNextX3 = width * 3 / 4;
			}
			g.drawLine(offsetNextX1 + left, top, offsetNextX1 + left, bounds.bottom
					+ offsetY + 1);
			g.drawLine(offsetNextX2 + left, top, offsetNextX2 + left, bounds.bottom
					+ offsetY + 1);
			g.drawLine(offsetNextX3 + left, top, offsetNextX3 + left, bounds.bottom
					+ offsetY + 1);
		}
	}

	/**
	 * 绘制十字工作竖线
	 * @param g 画笔
	 * @param bounds 区域
	 * */
	public void drawCrosshairLine(CanvasPainter g, Bounds bounds) {
		disableDrawing();
		g.setColor(0xfff0f0f0);
		g.drawLine(cursorX + offsetX, bounds.top + offsetY, cursorX + offsetX, bounds.bottom + offsetY);
	}

	/**
	 * 绘制列标签
	 * @param g 画笔
	 * @param rect 表格区域
	 * @param screenIndex 第一列起始位置
	 * */
	public void drawColumnLabels(CanvasPainter g, Bounds rect, int screenIndex) {
		//绘制列标签（防超出）
		boolean canDrawColumnLabel1 = true, canDrawColumnLabels2 = true;
		int sum, i;
		if (columnWeights == null)
			return;
		//设置字体
		if(formInfo.columnCount==1627)
			g.setColor(Color.rgb(0xa2, 0xa2, 0xa2));
		else
			g.setColor(0xfff0f0f0);
		// This local offsetY hides the field, which is why the field is read as this.offsetY; the
		// label baseline sits one text height plus 2 below rect.bottom.
		int offsetY = getTextHeight() + rect.bottom + 2;
		for (sum = 0, i = 0; i < columnWeights.length; i++)
			sum += columnWeights[i];

		int dx = screenIndex;
		for (i = 0; i < columnWeights.length; i++) {
			if (columnLabels[i * 2] != null) {
				// First pass only checks fit: a non-first left label must fit its column, the last
				// column's pair must fit together, and a non-last right label must fit together
				// with its left partner. With width 300 and weights {1,2} the columns are 100 and
				// 200 pixels wide.
				if ((i > 0	&& textWidth(columnLabels[i * 2]) > rect.width() * columnWeights[i]	/ sum)
						|| (i == columnWeights.length - 1 && textWidth(columnLabels[i * 2]
								+ columnLabels[i * 2 + 1]) > rect.width() * columnWeights[i]
								/ sum))
					canDrawColumnLabel1 = false;
			}
			dx += rect.width() * columnWeights[i] / sum;
			if (columnLabels[i * 2 + 1] != null) {
				if (i < columnWeights.length - 1
						&& textWidth(columnLabels[i * 2]
								+ columnLabels[i * 2 + 1]) > rect.width() * columnWeights[i]
						/ sum)
					canDrawColumnLabels2 = false;
			}
		}
		// If any left label is too wide the right labels are hidden too; the first left label and
		// the last right label are always drawn.
		if (!canDrawColumnLabel1)
			canDrawColumnLabels2 = false;
		dx = screenIndex;
		for (i = 0; i < columnWeights.length; i++) {
			if (columnLabels[i * 2] != null) {
				if (canDrawColumnLabel1 || i == 0) {
					g.drawTextAligned(columnLabels[i * 2], dx + 1 + offsetX, offsetY
							+ this.offsetY, Paint.Align.LEFT);
				}
			}
			dx += rect.width() * columnWeights[i] / sum;
			if (columnLabels[i * 2 + 1] != null) {
				if (canDrawColumnLabels2 || i == columnWeights.length - 1) {
					g.drawTextAligned(columnLabels[i * 2 + 1], dx - 1 + offsetX, offsetY
							+ this.offsetY, Paint.Align.RIGHT);
				}
			}
		}
	}

	/**
	 * 绘制行情标签
	 * @param g 画笔
	 * @param region		区域
	 * @param hAlign		对齐方式
	 * */
	public void drawQuoteLabels(CanvasPainter g, Bounds region, Paint.Align hAlign) {
		// Five labels at the top, first quarter, middle, third quarter and bottom of the region.
		int encroachedPixels = getTextHeight();
		int formY = 0;
		int blankGap = region.height()/4;
		// Quarter labels 1 and 3 are drawn only when the region is taller than eight text heights,
		// e.g. text height 10 needs more than 80 pixels.
		boolean b2 = encroachedPixels*2*4 < region.height();

		int loopSize = 5;
		for(int i = 0; i < loopSize; i++) {
			if(i == 0) {
				formY = encroachedPixels - 1;
				g.setColor(DataUtils.colorUp);
				formY += region.top;
			}
			else if(i == 1) {
				formY = blankGap - encroachedPixels/2 + encroachedPixels;
				g.setColor(DataUtils.colorUp);
				formY += region.top;
				if(!b2) continue;
			}
			else if(i == 2) {
				// This position already includes region.top, so it is not added again like the
				// other rows.
				formY = (region.top + region.top + region.height())/2 - encroachedPixels/2 + encroachedPixels - 2;
				if(appState.isIndexTypeCode(FormBase.itemId))
					g.setColor(DataUtils.colorUp);
				else
					g.setColor(0xfffffcf3);
			}
			else if(i == 3) {
				formY = blankGap*3 - encroachedPixels/2 + encroachedPixels;
				if(appState.isIndexTypeCode(FormBase.itemId))
					g.setColor(DataUtils.colorUp);
				else
					g.setColor(DataUtils.colorDown);
				formY += region.top;
				if(!b2) continue;
			}
			else if(i == 4) {
				// Baseline one pixel above the region bottom; index-type items draw every label in
				// colorUp, others draw the lower two in colorDown.
				formY = region.height() - encroachedPixels + encroachedPixels - 1;
				if(appState.isIndexTypeCode(FormBase.itemId))
					g.setColor(DataUtils.colorUp);
				else
					g.setColor(DataUtils.colorDown);
				formY += region.top;
			}
			if(quoteLabels[i] != null)
				g.drawTextAligned(quoteLabels[i] + (AppController.config.left == 2900?" ":""), region.left +
						offsetX, formY + offsetY, hAlign);
		}
	}

	/**
	 * 绘制十字线信息及明细表格
	 * @param g 画笔
	 * @param mainRect 主区域
	 * @param bottomRect 时间标签所在区域
	 * @param tableData 表格数据
	 * @param alignRight 表格是否靠右显示
	 * */
	public void drawDetailTable(CanvasPainter g, Bounds mainRect, Bounds bottomRect,
			String tableData[][], boolean alignRight) {
		// Needs a two-row table with at least columnCounts[0] entries per row.
		if (tableData == null || tableData.length <= 0)
			return;

		float sepWidth, sepWidth2;
		sepWidth = sepWidth2 = 0;
		int formY, left;
		formY = 2;
		int rowHeight = getTextHeight()*3/2;
		// Width is the widest label plus the widest value plus 15 pixels, e.g. 40 + 60 + 15 = 115;
		// height is rows * rowHeight + 4.
		for (int i = 0; i < columnCounts[0]; i++) {
			float tempWidth = textWidth(tableData[0][i]);
			if (sepWidth < tempWidth)
				sepWidth = tempWidth;
			tempWidth = textWidth(tableData[1][i]);
			if (sepWidth2 < tempWidth)
				sepWidth2 = tempWidth;
		}
		int width = (int) (sepWidth + sepWidth2 + 15);
		int height = columnCounts[0] * rowHeight + formY + 2;
		// alignRight puts the box against the right edge of mainRect, otherwise at x 0.
		if (!alignRight)
			left = 0;
		else
			left = mainRect.right - width - 1;
		disableDrawing();
		g.setColor(0xfff0f0f0);
		// The crosshair and its readouts are drawn only once the cursor is at or right of the
		// chart's left edge.
		if (cursorX + offsetX >= mainRect.left) {//十字工作线
			int fontHeight = getTextHeight();
			g.drawLine(cursorX + offsetX, mainRect.top + offsetY, cursorX + offsetX, mainRect.bottom + offsetY);
			if(!appState.isIndexTypeCode(FormBase.itemId))
			{
				if(bottomRect != null)
					g.drawLine(cursorX + offsetX, bottomRect.top + offsetY, cursorX + offsetX, bottomRect.bottom + offsetY);

				if(!AppController.config.enabled&&(this.bottomRect != null))
					g.drawLine(cursorX + offsetX, this.bottomRect.top + offsetY, cursorX + offsetX, this.bottomRect.bottom + offsetY);
				//价格
				if(cursorY >= 0) {
					int textY = cursorY - fontHeight/2 + 3;
					// The price box follows the cursor but is clamped so it stays inside the field
					// mainRect.
					if(cursorY < this.mainRect.top + fontHeight/2)
						textY = (this.mainRect.top + 3);
					else if(cursorY > this.mainRect.bottom - fontHeight/2 - 3)
						textY = this.mainRect.bottom - fontHeight;
					// Price is interpolated from the cursor's height: max 1200, min 1000, rect top
					// 0 and height 200 with cursorY 50 give 1200 - 200 * 0.25 = 1150.
					String priceStr = DataUtils.formatFixed((long)(maxValue - (maxValue - minValue) *
							((float)(cursorY - this.mainRect.top) / this.mainRect.height())), unitScale, decimalDigits);
					g.fillRect(0, textY - 3, this.mainRect.left, textY + fontHeight, DataUtils.colorNone);
					g.setColor(0xfff0f0f0);
					g.drawRectOutlineBySize(0, textY - 3, this.mainRect.left, fontHeight + 3);
					g.drawLine(this.mainRect.left, cursorY, this.mainRect.right, cursorY);
					prepareTextDraw();
					g.drawTextAligned(priceStr, this.mainRect.left - 1, textY + fontHeight - 3, Paint.Align.RIGHT);
				}
			}

			 //时间
			String s = tableData[1][0];
			if(!DataUtils.isNullOrEmpty(s)) {
				int fontWidth2 = (int) textWidth(s) + 6;
				int textX = cursorX + offsetX - fontWidth2/2;
				if(cursorX < this.mainRect.left + fontWidth2/2)
					textX = this.mainRect.left + 3;
				else if(cursorX > this.mainRect.right - fontWidth2/2 - 3)
					textX = this.mainRect.right - fontWidth2;
				int textY = fontHeight/2-3;
				g.fillRect(textX, bottomRect.bottom + textY +  3, textX + fontWidth2, bottomRect.bottom + textY + 6 + fontHeight,
						DataUtils.colorNone);
				g.setColor(0xfff0f0f0);
				g.drawRectOutlineBySize(textX, bottomRect.bottom + textY +  3, fontWidth2, fontHeight + 6);

				prepareTextDraw();
				g.drawTextAligned(s, textX + 3, bottomRect.bottom + fontHeight  + textY +  3, Paint.Align.LEFT);
			}
		}

		//绘制表格标识区域
		if(!appState.isIndexTypeCode(FormBase.itemId))
		{
			drawBox(g,
				new Bounds(left + 1 + offsetX, mainRect.top + offsetY, left + width
					+ offsetX, mainRect.top + height + offsetY),
				DataUtils.colorDark, DataUtils.colorUp
			);
			prepareTextDraw();
			formY = rowHeight - 2 + mainRect.top;
			for (int i = 0; i < columnCounts[0]; i++) {
				if(AppController.config.left == 1600 || AppController.config.left == 1602)
					g.setColor(0xc6c6c6);
				else
					g.setColor(0x48ffff);
				if (tableData[0][i] != null)
					g.drawTextAligned(tableData[0][i], left + 1 + offsetX,
							formY + offsetY, Paint.Align.LEFT);

				// Each value row takes its color from columnColors at the same index.
				g.setColor(columnColors[i]);
				if (tableData[1][i] != null)
					g.drawTextAligned(tableData[1][i], left + width + offsetX,
							formY + offsetY, Paint.Align.RIGHT);
				formY += rowHeight;
			}
		}
	}

	/**
	 * 绘制指标按钮及指标名称
	 * @param g 画笔
	 * @param content 区域
	 * @param indicatorContent 主图指标名称
	 * */
	public void drawIndicatorTitles(CanvasPainter g, Bounds content,
			String indicatorContent) {
		int fontHeight = getTextHeight();
		int indicatorWidth = 3;	//预留3像素前空
		// Centres the text vertically in the band above mainRect.
		int formY = mainRect.top - (mainRect.top - fontHeight) / 2;
		// The returned number is used as the threshold width for choosing left or centre alignment
		// of the titles.
		int buttonWidth = appState.isFeatureBlocked(45);
		if (indicatorContent.length() > 0 && AppController.config.left != 1602) {
			try {
				if (!appState.exitFlag) {
					// One bitmap, two text heights minus 2 high, is created once and reused for
					// both buttons.
					if (indicatorButton == null)
						indicatorButton = new BitmapHolder(AppController.currentActivity,
							DataUtils.getDrawableId(getContext(), "tzt_indicatebtn"), 0, getTextHeight() * 2 - 2);
					buttonRects[0] = new Bounds(indicatorWidth, 0,
						indicatorWidth + indicatorButton.getWidth(), indicatorButton.getHeight()
					);
					g.drawBitmap(indicatorButton, indicatorWidth, 1, 0);
				}
				g.setColor(0xfff0f0f0);//指标名称
				int w = (int)textWidth(indicatorContent);		//总长
				// Titles at least as wide as the threshold are centred over two thirds of the
				// button width; shorter ones are centred on half the threshold.
				if(w >= buttonWidth) {
					int beginX = offsetX + indicatorWidth;
					g.drawTextAligned(indicatorContent, beginX + (buttonRects[0].width() * 2 / 3 - w) / 2,
						formY + offsetY - 2, Paint.Align.LEFT);
				}
				else
				g.drawTextAligned(indicatorContent, offsetX + indicatorWidth + buttonWidth/2, formY + offsetY - 2, Paint.Align.CENTER);
			} catch (Exception e) {
				// On any failure the title is drawn as plain text and the following x position
				// moves past it.
				g.setColor(DataUtils.colorUp);
				g.drawTextAligned(indicatorContent, offsetX + indicatorWidth, formY + offsetY, Paint.Align.LEFT);
				indicatorWidth += textWidth(indicatorContent) + indicatorWidth;
			}
		}


		// Index-type items stop after the main-chart title.
		if (appState.isIndexTypeCode(FormBase.itemId))
			return;
		indicatorContent = appState.gridTable[selectedIndex2][1];
		// Centres the sub-chart title in the gap between mainRect and subRect.
		formY = subRect.top - (subRect.top - mainRect.bottom - fontHeight) / 2;

		try {
			if (!appState.exitFlag) {
				if (indicatorButton == null)
					indicatorButton = new BitmapHolder(AppController.currentActivity,
							DataUtils.getDrawableId(getContext(), "tzt_indicatebtn"), 0,
							getTextHeight() * 2 - 2);
				buttonRects[1] = new Bounds(indicatorWidth, mainRect.bottom,
					indicatorWidth + indicatorButton.getWidth(), subRect.top
				);
				g.drawBitmap(indicatorButton, indicatorWidth, mainRect.bottom + 2, 0);
			}

			g.setColor(0xfff0f0f0);
			// While an index is selected and the chart is zoomed a fixed label replaces the grid
			// title.
			if (isIndexSelected && isZoomed)
				indicatorContent = "指标";
			int w = (int)textWidth(indicatorContent);
			if(w >= buttonWidth)
				g.drawTextAligned(indicatorContent, indicatorWidth + offsetX + (buttonRects[1].width() * 2 / 3 - w) / 2,
					formY + offsetY + 3 - 2, Paint.Align.LEFT);

			else
				g.drawTextAligned(indicatorContent, indicatorWidth + offsetX + buttonWidth/2,
					formY + offsetY + 3 - 2, Paint.Align.CENTER);
		} catch (Exception e) {
		}
	}

	/**
	 * 在底部区域上方绘制附加信息
	 * @param g 画笔
	 * @param mainRect 区域
	 * @param tableData 表格数据
	 * */
	public void drawRightTable(CanvasPainter g, Bounds mainRect, String tableData[][]) {
		// Draws, left to right from bottomRect.left, every entry after the first three sections,
		// joining label and value as label:value and leaving 3 pixels between items.
		if (tableData == null || tableData.length <= 0)
			return;
		int indicatorWidth;
		int i, fontHeight = getTextHeight();
		indicatorWidth = bottomRect.left;
		// Centres the line between subRect and bottomRect; for 1255 it is centred in the band
		// above bottomRect instead.
		int formY = bottomRect.top - (bottomRect.top - subRect.bottom - fontHeight) / 2;
		if(formInfo.columnCount == 1255)
			formY = bottomRect.top - (bottomRect.top - fontHeight) / 2;
		int beginY = columnCounts[0] + columnCounts[1];
		for (i = columnCounts[2] + beginY; i < tableData[0].length; i++) {
			if(!tableData[0][i].equals("")) {
				String buffer = tableData[0][i];
				if (tableData[1][i] != null && !tableData[1][i].equals(""))
					buffer += ":" + tableData[1][i];
				g.setColor(columnColors[i]);
				g.drawTextAligned(buffer, indicatorWidth + offsetX, formY + offsetY,
						Paint.Align.LEFT);
				indicatorWidth = (int) (textWidth(buffer) + 3 + indicatorWidth);
			}
		}
	}

	/**
	 * 绘制各区域上方的表格数据
	 * @param g 画笔
	 * @param region 区域
	 * @param tableData 表格数据
	 * @param indicatorContent 指标名称
	 * */
	public void drawLeftTable(CanvasPainter g, Bounds region, String tableData[][],
			String indicatorContent) {
		if (tableData == null || tableData.length <= 0)
			return;
		int indicatorWidth, fontHeight = getTextHeight();
		int formY = mainRect.top - (mainRect.top - fontHeight) / 2;
		// Text starts after the indicator button with 3 pixels on each side, or one text height
		// past mainRect.left when exitFlag is set; if the button is missing the fallback draws the
		// indicator name and starts after it.
		try {
			if (!appState.exitFlag)
				indicatorWidth = 3 + indicatorButton.getWidth() + 3;
			else
				indicatorWidth = mainRect.left + getTextHeight();
		} catch (Exception e) {
			g.setColor(DataUtils.colorUp);
			g.drawTextAligned(indicatorContent, offsetX + 3, formY + offsetY, Paint.Align.LEFT);
			indicatorWidth = (int) (3 + (textWidth(indicatorContent) + 3));
		}
		int beginX = 0;
		int[] cumulativeColumnCounts = columnCounts;
		// For these columnCount values the section-1 entries are drawn on the line above mainRect.
		if((formInfo.columnCount == 1004)
				|| (formInfo.columnCount == 1607)
				|| (formInfo.columnCount == 1588)
				|| (formInfo.columnCount == 1604)
				|| (formInfo.columnCount == 1606)
				|| (formInfo.columnCount == 1605)
				|| (formInfo.columnCount == 1627)
				|| (formInfo.columnCount == 1603)
				|| (formInfo.columnCount == 1587)
				|| ((formInfo.columnCount == 1003) && AppController.config.enabled)
				) {
			beginX = 0;
			for (int i = cumulativeColumnCounts[0] + beginX; i < cumulativeColumnCounts[0]
					+ cumulativeColumnCounts[1]; i++) {
				if (tableData[0][i] == null)
					continue;
				// Index-type items also draw empty labels, which still advance x by 3 pixels.
				if(appState.isIndexTypeCode(FormBase.itemId) || !tableData[0][i].equals("")) {
					String buffer = tableData[0][i];
					if (tableData[1][i] != null && !tableData[1][i].equals(""))
						buffer += ":" + tableData[1][i];
					g.setColor(columnColors[i]);
					g.drawTextAligned(buffer, indicatorWidth + offsetX, formY + offsetY,
						Paint.Align.LEFT);
					indicatorWidth = (int) (textWidth(buffer) + 3 + indicatorWidth);
				}
			}
		}
		// Index-type items and 1604-1606 draw nothing below the main line.
		if (!appState.isIndexTypeCode(FormBase.itemId) && formInfo.columnCount != 1604
				&& formInfo.columnCount != 1605 && formInfo.columnCount != 1606) {
			// Most forms put the entries after all three sections on the line above bottomRect;
			// 1607, 1004, 1588, and 1003, 1603 or 1587 while selectedIndex2 is 0, draw section 2
			// in the sub-chart band instead.
			if ((formInfo.columnCount != 1003 && formInfo.columnCount != 1603 && formInfo.columnCount != 1587 || selectedIndex2 != 0)
					&& formInfo.columnCount != 1607 && formInfo.columnCount != 1004 && formInfo.columnCount != 1588) {
				beginX = 3;//预留3像素前空
				fontHeight = getTextHeight();
				formY = bottomRect.top - (bottomRect.top - mainRect.bottom - fontHeight) / 2;
				if(formInfo.columnCount == 1255)
					formY = bottomRect.top - (bottomRect.top - fontHeight) / 2;
				int beginY = cumulativeColumnCounts[0] + cumulativeColumnCounts[1]	+ cumulativeColumnCounts[2];
				for (int i = beginY; i < tableData[0].length; i++) {
					if(!tableData[0][i].equals("")) {
						String buffer = tableData[0][i];
						if (tableData[1][i] != null && !tableData[1][i].equals(""))
							buffer += ":" + tableData[1][i];
						g.setColor(columnColors[i]);
						g.drawTextAligned(buffer, beginX + offsetX, formY + offsetY, Paint.Align.LEFT);
						beginX = (int) (textWidth(buffer) + 3 + beginX);
					}
				}
			} else {
				beginX = 3;//预留3像素前空
				fontHeight = getTextHeight();
				formY = subRect.top - (subRect.top - mainRect.bottom - fontHeight) / 2;
				int beginY = cumulativeColumnCounts[0] + cumulativeColumnCounts[1];
				int endY = cumulativeColumnCounts[2] + beginY;
				for (int i = beginY; i < endY; i++) {
					if(!tableData[0][i].equals("")) {
						String buffer = tableData[0][i];
						// The first entry in the band is pushed right past the indicator button so
						// the two do not overlap.
						if(indicatorContent.length() > 0 && i == beginY) {
							try {
								if (!appState.exitFlag)
									beginX += indicatorButton.getWidth() + 3;
								else
									beginX = mainRect.left + getTextHeight();
							} catch (Exception e) {
							}
						}
						if (tableData[1][i] != null && !tableData[1][i].equals(""))
							buffer += ":" + tableData[1][i];
						g.setColor(columnColors[i]);
						g.drawTextAligned(buffer, beginX + offsetX, formY + offsetY,
								Paint.Align.LEFT);
						beginX = (int) (beginX + (textWidth(buffer) + 3));
					}
				}
			}
		}
	}


	/**
	 * 绘制主区域的边框及横线
	 * @param g 画笔
	 * @param withBorder 是否绘制列分隔线
	 * */
	public void drawVolumeBars(CanvasPainter g, boolean withBorder) {
		// Lays out on demand, so this can be the first paint after resetLayout.
		if(null == mainRect) layoutRects();
		int lenX = mainRect.width();
		// Horizontal lines at each quarter: a height of 200 gives lenY 50 and lines at dy+51,
		// dy+101 and dy+151.
		int lenY = mainRect.height() / 4;
		int dy = mainRect.top + offsetY;
		int dx = mainRect.left + offsetX;

		//外框
		g.setColor(DataUtils.colorGray);
		g.drawRectOutlineBySize(dx, dy, lenX + 1, mainRect.height() + 2);
		//中间三条线
		g.drawLine(dx, lenY * 2 + dy + 1, dx + lenX, lenY * 2 + dy + 1);
		g.drawLine(dx, dy + lenY + 1, dx + lenX, dy + lenY + 1);
		g.drawLine(dx, lenY * 3 + dy + 1, dx + lenX, lenY * 3 + dy + 1);
		if (withBorder)
			drawColumnDividers(g, dx, dy, lenX, mainRect);

		//涨跌幅
		if(formInfo.columnCount == 1003 || formInfo.columnCount == 1603 || formInfo.columnCount == 1587)
		{
			prepareTextDraw();
			double beforeValue = 0, value = 0;
			String textBefore = "-.-%";
			String text = "-.-%";

			try {
				beforeValue = Double.parseDouble(quoteLabels[0]);
			} catch (Exception e) {
			}
			try
			{
				value = Double.parseDouble(quoteLabels[2]);
				if(value > 0)
				{
					// The difference is scaled by 1e5 relative to the reference before
					// formatDecimal renders it with the arguments 3 and 2.
					textBefore = DataUtils.formatDecimal((long)((beforeValue - value) * 1e5 / value), 3, 2) + "%";
					text = "-" + textBefore;
				}
			}
			catch (Exception e)
			{
			}

			// Both texts are right-aligned to mainRect.right without offsetX.
			int beforeWidth = mainRect.right - g.measureTextWidth(textBefore);
			int width = mainRect.right - g.measureTextWidth(text);
			g.setColor(DataUtils.colorUp);
			g.drawText(textBefore, beforeWidth, mainRect.top);
			g.setColor(DataUtils.colorDown);
			g.drawText(text, width, mainRect.bottom - getRowHeight());
		}
	}

	@Override
	public void onPacketSent(String message, int linkType, NetLinkSession session) {
		// The loading flags are updated before the message is checked, so even ignored replies end
		// the loading state.
		if (isLoading)
			onFlagsUpdated(false, true, 100);

		// Replies with link type -1, empty text or a cancelled session are dropped.
		if(linkType == -1 || DataUtils.isNullOrEmpty(message))
			return;
		if (session.cancelled)
			return;
		// A negative error number shows the text in a dialog; otherwise it is posted as a message
		// for the link type.
		if(session.errorNo < 0)
			showDialog(formInfo.columnCount, "", message, 3);
		else
			postTextMessage(message, linkType);
	}

	/**
	 * 绘制副图的边框及中线
	 * @param g 画笔
	 * @param withBorder 是否绘制列分隔线
	 * */
	public void drawSubChart(CanvasPainter g, boolean withBorder) {
		// Lays out on demand like the other frame painters.
		if(subRect == null)
			layoutRects();

		int lenY = subRect.height() / 2;
		int lenX = subRect.width();
		int dy = subRect.top + offsetY;
		int dx = subRect.left + offsetX;

		//外框
		g.setColor(DataUtils.colorGray);
		g.drawRectOutlineBySize(dx, dy, lenX + 1, subRect.height() + 2);
		//中间线
		disableDrawing();
		g.drawLine(dx, lenY  + dy + 1, dx + lenX, lenY  + dy + 1);
		if (withBorder)
			drawColumnDividers(g, dx, dy, lenX, subRect);

		// In enabled mode the strip from subRect's bottom to the form's bottom is outlined as
		// well.
		if(AppController.config.enabled)
			g.drawRectOutlineBySize(subRect.left + offsetX, subRect.bottom + offsetY,
				subRect.width() + 1,
				bounds.bottom - subRect.bottom);
	}

	/**
	 * 绘制区域旁的价格标识（第6至8个）
	 * @param g 画笔
	 * @param mainRect 区域
	 * @param hAlign 对齐方式
	 * */
	public void drawMidQuoteLabels(CanvasPainter g, Bounds mainRect, Paint.Align hAlign) {
		// Labels 5-7 go at the top, middle and bottom of the given area; the middle one needs the
		// area to be taller than four text heights.
		int encroachedPixels = getTextHeight();
		int formY;
		int blankGap = mainRect.height() / 2;
		boolean b2 = (encroachedPixels * 2 * 2) < mainRect.height();
		int loopSize = 8;
		for (int i = 5; i < loopSize; i++) {
			if (i == 5) {
				formY = encroachedPixels + mainRect.top;
				g.setColor(DataUtils.colorUp);
			} else if (i == 6) {
				formY = blankGap - encroachedPixels / 2 + encroachedPixels + mainRect.top;
				g.setColor(DataUtils.colorUp);
				if (!b2)
					continue;
			} else {
				formY = mainRect.height() - encroachedPixels + encroachedPixels
						+ mainRect.top;
				g.setColor(DataUtils.colorUp);
			}
			if (quoteLabels[i] != null) {
				// A label wider than label 0 is drawn at x 1 with the requested alignment;
				// otherwise it is right-aligned against the area's left edge.
				if (textWidth(quoteLabels[i]) > textWidth(quoteLabels[0]))
					g.drawTextAligned(quoteLabels[i]
							+ (AppController.config.left == 2900 ? " " : ""), 1, formY + offsetY, hAlign);
				else
					g.drawTextAligned(quoteLabels[i]
						+ (AppController.config.left == 2900 ? " " : ""), mainRect.left + offsetX, formY + offsetY, Paint.Align.RIGHT);
			}
		}
	}

	/**
	 * 绘制底部区域的边框及中线
	 * @param g 画笔
	 * @param withBorder 是否绘制列分隔线
	 * */
	public void drawBottomChart(CanvasPainter g, boolean withBorder) {
		// Lays out on demand; unlike drawSubChart the strip below is always outlined.
		if(bottomRect == null)
			layoutRects();

		int lenY = bottomRect.height() / 2;
		int lenX = bottomRect.width();
		int dy = bottomRect.top + offsetY;
		int dx = bottomRect.left + offsetX;

		//外框
		g.setColor(DataUtils.colorGray);
		g.drawRectOutlineBySize(dx, dy, lenX + 1, bottomRect.height() + 2);
		//中间线
		disableDrawing();
		g.setColor(DataUtils.colorUp);
		g.drawLine(dx, lenY  + dy + 1, dx + lenX, lenY  + dy + 1);
		if (withBorder)
			drawColumnDividers(g, dx, dy, lenX, bottomRect);

		g.drawRectOutlineBySize(bottomRect.left + offsetX, bottomRect.bottom + offsetY,
				bottomRect.width() + 1,
				bounds.bottom - bottomRect.bottom);
	}

	/**
	 * 绘制底部价格标识（第9至11个）
	 * @param g 画笔
	 * @param bottomRect 区域
	 * @param hAlign 对齐方式
	 * */
	public void drawLowerLabels(CanvasPainter g, Bounds bottomRect, Paint.Align hAlign) {
		// Labels 8-10 use the same placement and width rules as drawMidQuoteLabels, and null
		// entries are skipped.
		String buffer;
		int encroachedPixels = getTextHeight();
		int formY, x2 = 1;
		int blankGap = bottomRect.height() / 2;
		boolean b2 = (encroachedPixels * 2 * 2) < bottomRect.height();
		int loopSize = 11;
		for (int i = 8; i < loopSize; i++) {
			if (quoteLabels[i] == null)
				continue;
			if (i == 8) {
				formY = encroachedPixels + bottomRect.top;
			} else if (i == 9) {
				formY = blankGap - encroachedPixels / 2 + encroachedPixels
						+ bottomRect.top;
				if (!b2)
					continue;
			} else {
				formY = bottomRect.height() - encroachedPixels + encroachedPixels
						+ bottomRect.top;
			}

			// A leading minus sign selects colorDown, anything else colorUp.
			g.setColor(quoteLabels[i].startsWith("-") ? DataUtils.colorDown
					: DataUtils.colorUp);
			buffer = quoteLabels[i];

			if(quoteLabels[i] != null) {
				if(textWidth(quoteLabels[i]) > textWidth(quoteLabels[0]))
					g.drawTextAligned(buffer, x2, formY + offsetY, hAlign);
				else
					g.drawTextAligned(buffer, bottomRect.left + offsetX, formY + offsetY, Paint.Align.RIGHT);
			}
		}
	}

	/**
	 * 按缩放系数调整数字的单位（万、亿）
	 * @param str 转换前数字
	 * */
	public String toUnitString(String str)
	{
		// With unitDivisor 10000 "12.3万" becomes "12.3亿" and "5亿" becomes "5万亿"; with 100000000
		// they become "12.3万亿" and "5亿亿"; any other divisor leaves the string unchanged.
		StringBuffer sb = new StringBuffer();
		int i = str.indexOf('万');
		sb.append(str);
		if(i > -1)
		{
			if(unitDivisor == 10000)
				sb.setCharAt(i, '亿');
			else if(unitDivisor == 100000000)
				sb.insert(i + 1, '亿');
		}
		else
		{
			i = str.indexOf('亿');
			if(i > -1)
			{
				if(unitDivisor == 10000)
					sb.insert(i, '万');
				else if(unitDivisor == 100000000)
					sb.insert(i, '亿');
			}
		}

		return sb.toString();
	}

	/**
	 * Reply to the detail request (action 10116): Grid is "x|title|content|", shown in a dialog.
	 */
	public void parseContactResponse(NetLinkSession session) {
		String grid = session.response.getString("Grid");
		if (grid != null && grid.length() != 0) {
			String[] parts = DataUtils.splitToArray(grid, "|");
			// Fewer than three parts shows no dialog.
			if (parts != null && parts.length > 2)
				showDialog(formInfo.columnCount, parts[1], parts[2], 3);
		}
	}

	public void onAction() {
		// Only acts when config.enabled is false.
		if (!AppController.config.enabled) {
			openIndicatorDetail();
		}
	}

	// Called once the chart's data is laid out (init and each refresh that passes the feature
	// check); subclasses hook in here (TrendView sets the history date on form 1603).
	public void onLoad() {
	}

	@Override
	public void refreshAfterError(NetLinkSession session) {
		// The base handling runs first in both modes.
		super.refreshAfterError(session);
		// In enabled mode the parent page is refreshed unless the current request was cancelled,
		// and nothing else runs.
		if (AppController.config.enabled) {
			if (!currentForm.cancelled)
				appState.asViewGroupBase(parentView).refreshPage(appState.asViewGroupBase(parentView).contentView);// PadViewGroup.onDataRefreshed, which the phone's group lacks
			return;
		}
		// While ordering, forms other than 1606 and 1627 repaint the top quote with 1600 for 1003
		// and 1605, and with 1601 for the rest.
		if (appState.isOrdering && (formInfo.columnCount != 1606)
				&& (formInfo.columnCount != 1627)) {
			if ((formInfo.columnCount != 1003)
					&& (formInfo.columnCount != 1605))
				appState.repaintTopHq(1601);
			else
				appState.repaintTopHq(1600);
		}
	}

	@Override
	public void paintBackground(boolean b) {
		if (!AppController.config.enabled) {
			super.paintBackground(b);
		} else {
			// Inside a MyScrollView the fill starts at the current scroll offset so it covers the
			// visible part.
			int scrolly = 0;
			if (parentView instanceof MyScrollView) {
				MyScrollView sv = ((MyScrollView) parentView);
				scrolly = sv.getScrollY();
			}

			// Fills black from one form width left of bounds.left to five widths past
			// scrollStart.right, and five form heights down from the scroll offset.
			painter.setColor(0xff000000);
			painter.drawRect(bounds.left - (bounds.width() * 1), scrolly,
					(scrollStart.right + (bounds.width() * 5)), scrolly
							+ (bounds.height() * 5));
		}

	}
}
