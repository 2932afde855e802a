/*
 * Draws a quote card from the controller's shared record (appState.accountManager), which onTick
 * copies into fundInfo on each tick. onDraw picks one of two layouts: drawFundColumns alone when
 * itemId is a quote code, or else a large last-lap price with an add/delete icon, bottom-row text,
 * drawDetailRows and an optional title bitmap on the right. While drawing it records upperArea and
 * lowerArea, which onTouchEvent uses as tap targets. A tap on the upper area toggles the item in
 * the self-stock list and sends a query through sendQuery and buildPacket. A tap on the lower area
 * writes config values and raises page state 1505. The constructor calls onReset, so titleImage
 * exists before onTick rescales it.
 */
package com.torvivio.android.simple.ui;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.app.StockKey;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.FormBase;
import com.torvivio.android.simple.base.RaceData;
import com.torvivio.android.simple.tool.BitmapHolder;
import com.torvivio.android.simple.tool.CanvasPainter;

public class FundCardView extends FormBase {

	/**
	 * drawTop and drawRight are recomputed on each onDraw. drawRight starts at width minus 3 and
	 * moves left by the title bitmap's width. drawTop ends as the left edge of the detail rows.
	 * queryFlag is 1 for a delete and 0 for an add, and buildPacket sends it.
	 */
	private int drawTop = 0, drawRight = 0, queryFlag;
	/**
	 * Tap targets set during drawing. lowerArea is reset on each non-quote draw, but upperArea is
	 * only ever replaced, never cleared.
	 */
	private Bounds upperArea = null, lowerArea = null;
	/**
	 * An action fires only when ACTION_DOWN and ACTION_UP both land in the same area.
	 */
	private boolean upperPressed = false, lowerPressed = false;

	private RaceData fundInfo;
	/**
	 * queryIcon is the add or delete icon that onTick chooses. titleImage is created square in
	 * onReset and may be widened in onTick.
	 */
	private BitmapHolder queryIcon, titleImage;
	
	public FundCardView(Activity activity, View parentView, int mode, Bounds bounds) {
		super(activity, parentView, bounds, mode, false);
		// A static field, so the mode of the most recently built card is the one that onDraw later
		// passes to showOverlay.
		BroadcastView.mode = mode;
		fundInfo = appState.accountManager;// drawn before the first onTick too (the controller's shared quote record)
		onReset();
	}

	/**
	 * Lays out three rows of label/value pairs in two columns. Rows start at y 3 and are a third
	 * of the bounds height apart; for example, a height of 60 puts them at y 3, 23 and 43. Each
	 * value is drawn sep pixels after its label.
	 */
	private void drawDetailRows(CanvasPainter canvas, int left, int right) {
		int margin = 3, lineSpacing = (getBoundsHeight() / 3);
		// Measured with the full-width colon instead of the ':' that is actually drawn.
		int sep = canvas.measureTextWidth("额：");

		int w1 = canvas.measureTextWidth("额:" + fundInfo.getPenalty());
		int w2 = canvas.measureTextWidth("高:" + fundInfo.getGapToLeader());
		int w3 = canvas.measureTextWidth("低:" + fundInfo.getIntervalAhead());
		// maxWidth is the widest label-plus-value of the first column; rightWidth below is the
		// same for the second column.
		int maxWidth = w1 >= w2 ? w1 : w2;
		maxWidth = maxWidth >= w3 ? maxWidth : w3;

		int w4 = canvas.measureTextWidth("开:" + fundInfo.getTyreCompound());
		int w5 = canvas.measureTextWidth("收:" + fundInfo.getBestLap());
		int w6 = canvas.measureTextWidth("时:" + fundInfo.getClock());
		int rightWidth = w4 >= w5 ? w4 : w5;
		rightWidth = rightWidth < w6 ? w6 : rightWidth;

		// two columns of label/value pairs, spaced evenly across the free width
		int gap = (right - left - maxWidth - rightWidth) / 3;
		// Example: left 100, right 400, maxWidth 80, rightWidth 70 gives gap (400-100-80-70)/3 =
		// 50, so the first column sits at x 150 and the second at 150+80+50 = 280.
		int xOffset = left + gap;
		int yOffset = margin;

		canvas.setColor(DataUtils.colorNeutral);
		canvas.drawText("额:", xOffset, yOffset);
		canvas.setColor(fundInfo.getBrakeColor());
		canvas.drawText(fundInfo.getGrid(), xOffset + sep, yOffset);

		yOffset += lineSpacing;
		canvas.setColor(DataUtils.colorNeutral);
		canvas.drawText("高:", xOffset, yOffset);
		canvas.setColor(fundInfo.getGapMs());
		canvas.drawText(fundInfo.getGapToLeader(), xOffset + sep, yOffset);

		// Derived from margin rather than added to the previous row, which gives the same y.
		yOffset = margin + lineSpacing * 2;
		canvas.setColor(DataUtils.colorNeutral);
		canvas.drawText("低:", xOffset, yOffset);
		canvas.setColor(fundInfo.getPositionColor());
		canvas.drawText(fundInfo.getIntervalAhead(), xOffset + sep, yOffset);

		xOffset += maxWidth + gap;
		yOffset = margin;
		canvas.setColor(DataUtils.colorNeutral);
		canvas.drawText("开:", xOffset, yOffset);
		canvas.setColor(fundInfo.getRankColor());
		canvas.drawText(fundInfo.getTyreCompound(), xOffset + sep, yOffset);

		yOffset += lineSpacing;
		canvas.setColor(DataUtils.colorNeutral);
		canvas.drawText("收:", xOffset, yOffset);
		canvas.setColor(fundInfo.getSector1Ms());
		canvas.drawText(fundInfo.getBestLap(), xOffset + sep, yOffset);

		yOffset = margin + lineSpacing * 2;
		canvas.setColor(DataUtils.colorNeutral);
		canvas.drawText("时:", xOffset, yOffset);
		canvas.setColor(fundInfo.getLapsColor());
		canvas.drawText(fundInfo.getClock(), xOffset + sep, yOffset);
	}

	/**
	 * Draws the fund name on the left and two label/value rows on the right half. The layout
	 * depends on appState.isShortCode(itemId). Values start labelWidth to the right of their
	 * label, which is the label's width plus 6. The left and right parameters are not read.
	 */
	private void drawFundColumns(CanvasPainter canvas, int left, int right) {
		boolean landscape = appState.isShortCode(itemId);
		int labelWidth = 6 + canvas
				.measureTextWidth("基金名称");
		int fontSize = getTextHeight();

		if (landscape) {
			int yOffset = 0, margin = 3;
			// In this layout the name is centred vertically, and the left half shows no second
			// row.
			yOffset = (getBoundsHeight() / 2) - (fontSize / 2);

			canvas.setColor(DataUtils.colorNeutral);
			canvas.drawText("基金名称", margin, yOffset);

			canvas.setColor(0xffffaa00);

			float nameWidth = measureTextWithSize(fundInfo.getTeamName(),
					appState.getScaledSizeX());
			float boundary = getAvailableWidth() / 2 - (margin + labelWidth);
			// If the name is wider than the space left in the left half, it is split at half its
			// character count and drawn half a font height above and below the row; a 10-character
			// name becomes 5 + 5.
			if ((int) nameWidth > boundary) {
				int breakPos = fundInfo.getTeamName().length() / 2;
				String lastLap = fundInfo.getTeamName();
				String[] lines = { lastLap.substring(0, breakPos),
						lastLap.substring(breakPos, lastLap.length()) };
				canvas.drawText(lines[0], margin + labelWidth, yOffset
						- (fontSize / 2));
				canvas.drawText(lines[1], margin + labelWidth, yOffset
						+ (fontSize / 2));
			} else {
				canvas.drawText(fundInfo.getTeamName(), margin + labelWidth,
						yOffset);
			}

			margin = 3;
			// The first row's y is (H/2 - fontSize)/2, and the second adds (H - fontSize)/2. For
			// example, H 60 and fontSize 20 give rows at 5 and 25.
			yOffset = (getBoundsHeight() / 2 - fontSize) / 2;

			int xOffset = getAvailableWidth() / 2 + margin;
			canvas.setColor(DataUtils.colorNeutral);
			canvas.drawText("万份收益", xOffset, yOffset);
			canvas.setColor(DataUtils.colorNeutral);
			canvas.drawText(fundInfo.getSpeedBest(), xOffset + labelWidth,
					yOffset);

			yOffset += (getBoundsHeight() - fontSize) / 2;
			canvas.setColor(DataUtils.colorNeutral);
			canvas.drawText("七日年化", xOffset, yOffset);
			canvas.setColor(0xffffaa00);
			canvas.drawText(fundInfo.getFuelBest(), xOffset + labelWidth,
					yOffset);
		} else {
			int margin = 3;
			int yOffset = (getBoundsHeight() / 2 - fontSize) / 2;
			canvas.setColor(DataUtils.colorNeutral);
			canvas.drawText("基金名称", margin, yOffset);

			canvas.setColor(0xffffaa00);
			float nameWidth = measureTextWithSize(fundInfo.getTeamName(),
					appState.getScaledSizeX());
			float boundary = getAvailableWidth() / 2 - (margin + labelWidth);
			if ((int) nameWidth > boundary) {
				int breakPos = fundInfo.getTeamName().length() / 2;
				String lastLap = fundInfo.getTeamName();
				String[] lines = { lastLap.substring(0, breakPos),
						lastLap.substring(breakPos, lastLap.length()) };
				canvas.drawText(lines[0], margin + labelWidth, yOffset
						- (fontSize / 2));
				canvas.drawText(lines[1], margin + labelWidth, yOffset
						+ (fontSize / 2));
			} else {
				canvas.drawText(fundInfo.getTeamName(), margin + labelWidth,
						yOffset);
			}

			yOffset += (getBoundsHeight() - fontSize) / 2;
			canvas.setColor(DataUtils.colorNeutral);
			canvas.drawText("基金净值", margin, yOffset);
			canvas.setColor(fundInfo.getSector3Ms());
			canvas.drawText(fundInfo.getLastLap(), margin + labelWidth, yOffset);

			int xOffset = getAvailableWidth() / 2 + margin;
			yOffset = (getBoundsHeight() / 2 - fontSize) / 2;
			canvas.setColor(DataUtils.colorNeutral);
			canvas.drawText("周涨幅", xOffset, yOffset);
			canvas.setColor(fundInfo.getRowColor());
			// In this layout the right-column values start at three quarters of labelWidth after
			// the label, not at the full labelWidth.
			canvas.drawText(fundInfo.getGapBest(), xOffset + labelWidth * 3
					/ 4, yOffset);

			yOffset += (getBoundsHeight() - fontSize) / 2;
			canvas.setColor(DataUtils.colorNeutral);
			canvas.drawText("月涨幅", xOffset, yOffset);
			canvas.setColor(fundInfo.getRowColorAlt());
			canvas.drawText(fundInfo.getPitLossTime(),
					xOffset + labelWidth * 3 / 4, yOffset);
		}

		// The icon sits 6 px in from the right edge. Its tap area runs from the icon's left edge
		// to the right edge over the full height.
		if (queryIcon != null) {
			painter.drawBitmapAligned(queryIcon,
					getAvailableWidth() - 6 - queryIcon.getWidth(),
					getBoundsHeight() / 2 - queryIcon.getHeight() / 2, Paint.Align.LEFT);
			upperArea = new Bounds(getAvailableWidth() - 6 - queryIcon.getWidth(),
					0, getAvailableWidth(), getBoundsHeight());
		}
	}

	@Override
	public byte[] buildPacket(NetLinkSession session) {
		int action = session.action;
		// Falls back to titleText and itemId when there is no record. It sends "name|index" with
		// the queryFlag set by the last sendQuery.
		String teamName = fundInfo == null ? titleText : fundInfo
				.getDriverName();
		int itemId2 = fundInfo == null ? itemId : fundInfo.getCarIndex();
		return appState.buildRequest(session,
				teamName.trim() + "|" + itemId2, queryFlag, 0);
	}

	@Override
	public synchronized void sendPacket(NetLinkSession session) {
		// Hands the session straight back to appState.onPacket with this card as the target.
		int action = session.action;
		appState.onPacket(session,this);
	}

	@Override
	public void refresh() {
		super.refresh();
	}

	/**
	 * Ignores busy and only asks for a checked refresh.
	 */
	@Override
	public void setBusy(boolean busy) {
		refreshWithCheck();
	}

	/**
	 * queryFlag is set before the session is created, so buildPacket for this request already sees
	 * it. The session uses action 55 with this card as its target, is marked not cancelled, and
	 * onFinish is then called on it.
	 */
	public void sendQuery(boolean del) {
		queryFlag = del ? 1 : 0;
		NetLinkSession s = new NetLinkSession(55, 0, this);
		if (s == null)
			return;
		s.cancelled = false;
		s.onFinish();
	}

	@Override
	public synchronized void onDraw(Canvas canvas) {
		painter.setCanvas(canvas);
		drawTop = 3;
		drawRight = getAvailableWidth() - 3;

		prepareTextDraw();

		painter.setColor(fundInfo.getSector3Ms());

		// Quote-code items draw only the fund columns and return early, so neither tap area is
		// updated on this path.
		if (appState.isQuoteCode(itemId)) {
			enableDrawing();
			drawFundColumns(painter, 0, 0);
			return;
		}

		// The title block is shown only when the race status text is longer than 3 characters.
		// numWidth13 is half the bitmap's width, so drawRight + numWidth13 is the bitmap's centre.
		if (fundInfo.getRaceStatus().length() > 3) {
			int base = titleImage.getWidth(),numWidth13 = base / 2;
			drawRight -= base;
			painter.drawBitmapAligned(titleImage, drawRight, (getBoundsHeight() - titleImage.getHeight()) / 2, Paint.Align.CENTER);
			lowerArea = new Bounds(drawRight, 0, getAvailableWidth(), getBoundsHeight());
			
			painter.setTextSizeReturningOld(appState.getScaledSizeY());
			painter.setColor(0xfff0f0f0);
			float fontSize = painter.measureTextWithSize(fundInfo.getLapTimeText(), appState.getScaledSizeY());
			String title = "板块指数";
			
			float fontSize2 = painter.measureTextWithSize(title, appState.getScaledSizeY());
			// Lap-time text wider than the reference title is right-aligned to the bitmap's right
			// edge instead of centred on it.
			if (fontSize > fontSize2)
				painter.drawTextAligned(fundInfo.getLapTimeText(), drawRight + numWidth13 + numWidth13, (getBoundsHeight() / 2) - 3 - CanvasPainter.getDefaultTextHeight() / 2, Paint.Align.RIGHT);				
			else
				painter.drawTextAligned(fundInfo.getLapTimeText(), drawRight + numWidth13, (getBoundsHeight() / 2) - 3 - CanvasPainter.getDefaultTextHeight() / 2, Paint.Align.CENTER);
			painter.setColor(fundInfo.getTyreLapMs());
			painter.drawTextAligned(fundInfo.getTyreTempPct(), numWidth13 + drawRight, (getBoundsHeight() / 2) + 3+ CanvasPainter.getDefaultTextHeight(), Paint.Align.CENTER);
		} else
			lowerArea = null;

		painter.swapStrokeWidth(2f);
		painter.setTextSizeReturningOld(appState.getScaledSizeY() * 2);

		int textTop = 3 + CanvasPainter.getDefaultTextHeight();
		painter.setColor(fundInfo.getSector3Ms());
		painter.drawTextAligned(fundInfo.getLastLap(), 3, textTop, Paint.Align.LEFT);	
		// textRight is the width of the last-lap text plus a space at double size, so the icon
		// follows the price text. textRight then grows by the icon's width.
		int textRight = (int) painter.measureTextWithSize(fundInfo.getLastLap() + " ",appState.getScaledSizeY() * 2);
		if (queryIcon != null) {
			painter.drawBitmapAligned(queryIcon, textRight, textTop / 2 
					- queryIcon.getHeight()/ 2 + 9, Paint.Align.LEFT);
			upperArea = new Bounds(textRight - 3, 3, textRight
					+ queryIcon.getWidth() + 3, 3 + queryIcon.getHeight() + 3);
			textRight += queryIcon.getWidth();
		}

		prepareTextDraw();

		// Baseline of the bottom row: 3 px plus one text height up from the bottom edge.
		int missingTop = getBoundsHeight() - (3 + CanvasPainter.getDefaultTextHeight());     
		painter.setColor(fundInfo.getPitCountColor());
		painter.drawTextAligned(fundInfo.getPitTime(), 3, missingTop,Paint.Align.LEFT);
		String t = fundInfo.getPitTime() + fundInfo.getFuelPct()+"  ";
		int posX = CanvasPainter.measureTextWidth(t, appState.getScaledSizeY());     
		// The detail rows start at the larger of the two row widths; for example, textRight 120
		// and posX 90 give 120. The fuel text is drawn at drawTop minus its own width, so it is
		// right-aligned to that edge.
		drawTop = textRight >= posX ? textRight : posX;
		painter.setColor(fundInfo.getIntervalColor());
		painter.drawTextAligned(fundInfo.getFuelPct(),drawTop - painter.measureTextWidth(fundInfo.getFuelPct()), missingTop, Paint.Align.LEFT);

		drawDetailRows(painter, drawTop, drawRight);
		
		// The navigation overlay is shown only when both tap areas exist and featureFlags[1] is
		// set.
		boolean showIndicator = lowerArea != null && upperArea != null && appState.featureFlags[1];
		if (showIndicator) {
			Bounds[] list = new Bounds[4];
			list[0] = upperArea;
			// list[0] and list[1] are the upperArea and lowerArea objects themselves, not copies,
			// so these edits also change the tap areas.
			list[0].left -= queryIcon.getWidth();
			list[1] = lowerArea;
			list[1].right += titleImage.getHeight() / 2;
			list[2] = new Bounds(appState.colorText / 2, AppController.getTitleBarHeight()+ 10, 0, 0);
			prepareTextDraw();
			list[3] = new Bounds((int) textWidth(fundInfo.getLastLap()) + 30,
					AppController.getTitleBarHeight()+ (appState.colorDown - AppController.getTitleBarHeight()
							- appState.asViewGroupBase(parentView).toolbarView.getHeight()) / 3, 0, 0);
			list[3].right -= 10;

			appState.drawNavigationBitmaps(1, list, parentView);
			appState.showOverlay(BroadcastView.mode, 1);
		}
	}

	/**
	 * ACTION_DOWN records which area was hit. ACTION_UP acts only when it lands in the area that
	 * was pressed, and any other outcome clears both flags. Every event is still passed on to
	 * super.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX(), y = (int) event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (upperArea != null && upperArea.contains(x, y)) {
				lowerPressed = false;
				upperPressed = true;
			} else if (lowerArea != null && lowerArea.contains(x, y)) {
				upperPressed = false;
				lowerPressed = true;
			} else {
				upperPressed = false;
				lowerPressed = false;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (upperArea != null && upperArea.contains(x, y)) {
				lowerPressed = false;
				if (upperPressed) {
					upperPressed = false;
					// The toggle runs only when DataUtils.isAlphanumeric accepts the trimmed
					// driver name.
					boolean driver = DataUtils. isAlphanumeric(fundInfo
							.getDriverName().trim());
					if (driver) {
						StockKey k = new StockKey(fundInfo.getTeamName(),
								fundInfo.getDriverName(), fundInfo
										.getCarIndex());
						if (DataUtils. isEmptyVector(AppController.selfStocks))
							appState.loadDefaultSelfStock();
						// If the key is already valid the tap means delete. addItem runs before
						// onTick so that onTick picks the icon for the new state, and sendQuery
						// then reports the same flag.
						boolean delete = appState.isValidItem(k);
						appState.addItem(delete, k);
						onTick();
						refresh();
						sendQuery(delete);
						setBusy(true);
					}
				}
			} else if (lowerArea != null && lowerArea.contains(x, y)) {
				upperPressed = false;
				if (lowerPressed) {
					lowerPressed = false;
					String info = fundInfo.getRaceStatus();
					String title = fundInfo.getLapTimeText();
					boolean hasInfo = !DataUtils. isNullOrEmpty(info);
					// Nothing happens when the race status is empty. Otherwise the card takes the
					// status as its title, resets itemId to 0 and raises page state 1505 after
					// writing the four config values.
					if (hasInfo) {
						titleText = info;
						subtitleText = title;
						itemId = 0;
						DataUtils. putConfigValue("PARAM_TITLE",
								subtitleText);
						DataUtils. putConfigValue(
								"PARAM_HQMENUACTION", "20199");
						DataUtils. putConfigValue(
								"PARAM_INFOSTRING", titleText);
						DataUtils. putConfigValue(
								"PARAM_MENU_PAGETYPE", "");
						appState.asViewGroupBase(parentView).getPageCallback((View) null).onStateChanged(1505, false);
					}
				}
			} else {
				upperPressed = false;
				lowerPressed = false;
			}
			break;
		}

		return super.onTouchEvent(event);
	}

	@Override
	public void onReset() {
		// The bitmap is a square 3 px inside the bounds on each side; a height of 50 gives 44x44.
		int size = getBoundsHeight() - 6;
		titleImage = new BitmapHolder(AppController.currentActivity, DataUtils. getDrawableId(
				getContext(), "tzt_industry"), size,
				size);
	}

	@Override
	public void onTick() {
		// Refreshes the record first, so the icon below is chosen from the current driver name and
		// car index.
		fundInfo = appState.accountManager;
		int numWidth6 = (int) (painter.measureTextWithSize("板块指数",appState.getScaledSizeY()) + 6f + 0.5);
		int numWidth12 = (int) (painter.measureTextWithSize("板块指数",appState.getScaledSizeY()) + 6f + 0.5);
		int fontSize = numWidth6 >= numWidth12 ? numWidth6 : numWidth12;
		// Widens the title bitmap to fit the reference label plus 6 px, rounded. If the label
		// later fits within the height of a wider bitmap, the bitmap goes back to square. For
		// example, a label of 60 turns 44x44 into 60x44, and a later label of 40 turns 60x44 back
		// into 44x44.
		if (fontSize > titleImage.getWidth())
			titleImage.scale(fontSize, titleImage.getHeight());
		else if(titleImage.getHeight() < titleImage.getWidth() 
				&& fontSize < titleImage.getHeight())
			titleImage.scale(titleImage.getHeight(), titleImage.getHeight());

		// A record with no driver name and car index -1 keeps its current icon. An icon is chosen
		// for such a record only when none has been set yet.
		boolean dynStocks = DataUtils. isNullOrEmpty(fundInfo.getDriverName())
				&& fundInfo.getCarIndex() == -1;
		int iconId = -1;

		if (!dynStocks || queryIcon == null) {
			StockKey k = new StockKey(fundInfo.getDriverName(), fundInfo
					.getCarIndex());
			if(appState.isValidItem(k)) 
				iconId = DataUtils. getDrawableId(
						getContext(), "tzt_padquerydelstock");
			else 
				iconId = DataUtils. getDrawableId(
						getContext(), "tzt_padqueryaddstock");
		}
		if (iconId != -1) {
			if (AppController.config.clientType == 2002) {
					if (emptyString.equals("") || emptyString.equals("Y"))
						queryIcon = new BitmapHolder(AppController.currentActivity, iconId);
			} else {
				queryIcon = new BitmapHolder(AppController.currentActivity, iconId);
			}
		}
		
	}
}
