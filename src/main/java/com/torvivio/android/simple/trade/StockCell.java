/*
 * Draws one stock quote tile as a custom-painted text view. setStock stores the values, trims the
 * name and picks a text colour from the sign of the change rate. onDraw paints name and price on a
 * bold title row, then code, change rate and amount on a smaller second row. setWidth widens the
 * tile so both rows fit. Font sizes, padding and row height come from the owning IndexBarView and
 * its controller, and clicks go to StockCellClickListener.
 */
package com.torvivio.android.simple.trade;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint.Align;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.tool.CanvasPainter;
import com.torvivio.android.simple.tool.LogUtil;

class StockCell extends TextView {
	public CanvasPainter painter = new CanvasPainter();
	final IndexBarView listView;
	String stockName, stockCode, stockType;
	String lastPrice, changePercent, amount;
	int defaultColor = 0xFFFFFF;
	int riseColor, fallColor, textColor;
	int padding;

	public StockCell(IndexBarView owner, Context context) {
		super(context);
		this.listView = owner;

		// With config.left equal to 1501 the shared up and down colours are used. Otherwise RGB
		// parts are packed as r*65536+g*256+b, giving 0xCD0D0D for rising and 0x009933 for
		// falling.
		if (AppController.config.left == 1501) {
			riseColor = DataUtils.colorUp;
			fallColor = DataUtils.colorDown;
		} else {
			riseColor = 205 * 65536 + 13 * 256 + 13;
			fallColor = 0 * 65536 + 153 * 256 + 51;
		}
		stockName = "";
		stockCode = "";
		stockType = "";
		lastPrice = "";
		changePercent = "";
		amount = "";
		textColor = defaultColor;
		padding = owner.padding;
		// Writes the owner's shared rowHeight as one title-font line plus one text-font line plus
		// three paddings. Every new cell writes it again.
		listView.rowHeight = painter.measureDefaultHeight(listView.controller.titleFontSize) + painter.measureDefaultHeight(listView.controller.textFontSize) + padding * 3;

		setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, listView.rowHeight));
		setMinimumWidth(listView.getBoundsWidth() / 2);
		setOnClickListener(new StockCellClickListener(this));
	}

	public void setStock(String name, String price, String code, String type, String changeRate, String tradeAmount) {
		LogUtil.logError("StockType", "Stockname=" + name + "Stockcode=" + code + "StockType=" + type);

		// name must not be null. Text after the first dot is kept only when the dot is not the
		// first character, so "SH.ABC" becomes "ABC" while ".ABC" stays whole.
		stockName = name.trim();
		int position = stockName.indexOf('.');
		if (position > 0)
			stockName = stockName.substring(position + 1);
		stockCode = code;
		// The type is replaced only when it parses to a positive integer; otherwise the previous
		// type stays.
		if (DataUtils.parseIntSafe(type) > 0)
			stockType = type;
		lastPrice = price;
		changePercent = changeRate;
		amount = tradeAmount;
		// Positive rates take riseColor, negative take fallColor, and zero or unparsable text
		// takes defaultColor. A null or empty rate leaves the previous colour.
		if (changePercent != null && changePercent.length() > 0) {
			try {
				double value = Double.parseDouble(changeRate);
				textColor = (value > 0 ? riseColor : (value < 0 ? fallColor : defaultColor));
			} catch (Exception ex) {
				textColor = defaultColor;
			}
		}
		setGravity(Gravity.CENTER);
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int space = padding;
		// defaultColor is recomputed on every draw: white when config.left is 1005, 0x333333
		// otherwise. textColor keeps whatever defaultColor was when setStock ran.
		defaultColor = (AppController.config.left == 1005 ? 0xFFFFFF : 0x333333);
		painter.setCanvas(canvas);
		painter.setTextSizeReturningOld(listView.controller.titleFontSize);
		painter.paint.setFakeBoldText(true);
		painter.setColor(defaultColor);
		int baseline = painter.getDefaultTextHeight() + padding;
		painter.drawTextAligned(stockName, space, baseline, Align.LEFT);

		space = getWidth() - padding * 2;
		painter.setColor(textColor);
		painter.drawTextAligned(lastPrice, space, baseline, Align.RIGHT);

		painter.paint.setFakeBoldText(false);
		space = listView.padding;
		// The step to the second baseline is measured while the title font size is still set, so
		// it matches the title row's height.
		baseline += painter.getDefaultTextHeight() + padding;
		painter.setTextSizeReturningOld(listView.controller.textFontSize);
		painter.setColor(defaultColor);
		painter.drawTextAligned(stockCode, space, baseline, Align.LEFT);

		// The change rate is centred at half the width, between the left-aligned code and the
		// right-aligned amount.
		space = getWidth() / 2;
		painter.setColor(textColor);
		painter.drawTextAligned(changePercent, space, baseline, Align.CENTER);

		space = getWidth() - listView.padding * 2;
		painter.setColor(textColor);
		painter.drawTextAligned(amount, space, baseline, Align.RIGHT);
	}

	/**
	 * The width is the largest of the requested pixels, the bold name-and-code width, and twice
	 * each half-row. Each half-row is half the change text plus the price or amount text, so the
	 * centred rate clears both sides. Three paddings are added at the end. Example: with 100
	 * requested, 120, 70 and 80, the maximum of 100, 120, 140 and 160 is 160, and the width set is
	 * 160 plus three paddings.
	 */
	@Override
	public void setWidth(int pixels) {
		painter.paint.setFakeBoldText(true);
		int width1 = painter.measureTextWidth(stockName + stockCode + "   ", listView.controller.titleFontSize) + padding * 2;
		painter.paint.setFakeBoldText(false);
		int changeWidth = painter.measureTextWidth(changePercent, listView.controller.textFontSize);
		int width2 = changeWidth / 2 + painter.measureTextWidth(lastPrice + "    ", listView.controller.textFontSize) + padding;
		int width3 = changeWidth / 2 + painter.measureTextWidth(amount + "    ", listView.controller.textFontSize) + padding;

		pixels = (pixels < width1 ? width1 : pixels);
		pixels = (pixels < width2 * 2 ? width2 * 2 : pixels);
		pixels = (pixels < width3 * 2 ? width3 * 2 : pixels);

		super.setWidth(pixels + padding * 3);
	}
}
