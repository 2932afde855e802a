/*
 * Shows a market risk panel: a column of five risk labels beside a picture, a marker at the
 * current level, and a bordered box with the risk, the suggested position and paged, wrapped
 * advice text. buildRequest puts the stock code, account index and market number on the session.
 * sendPacket runs parseResponse, which stores the decoded score in viewState.flags and the text in
 * responseText, and then shows the form. drawContent turns the score into a level, wraps the text
 * lazily and stores the page count in viewState.endIndex. onTouchEvent turns pages when a vertical
 * fling ends. onDraw loads the bitmaps before drawing because the layout depends on their sizes.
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
import com.torvivio.android.simple.app.ViewState;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.FormBase;
import com.torvivio.android.simple.tool.BitmapHolder;
import com.torvivio.android.simple.tool.CanvasPainter;
import com.torvivio.android.simple.tool.LogUtil;

import java.util.Vector;

// 大盘风险提示
public class RiskPositionForm extends FormBase {
    public RiskPositionForm(Activity activity, View parent, int columns, Bounds bounds) {
        super(activity, parent, bounds, columns, false);
        this.viewState.columnCount = columns;
        // A flags value of -1 means no score yet, and drawContent then skips both the marker and
        // the advice box.
        this.viewState.flags = -1;
    }
	/**
	 * The current zero-based page of wrapped text; onTouchEvent keeps it between 0 and
	 * viewState.endIndex - 1.
	 */
	int page = 0;
	// 一到五显示
	int[] riskColors = { 0xF80000 , 0xC80000 , 0x800000 , 0x400000 , 0x00FF00 };
	String[] riskLabels = { "高风险" , "次风险" , "适中" , "较安全" , "很安全" };
	String[] positionLabels = { "空仓" , "20%以内" , "40%以内" , "65%以内" , "85%以内" };
	
	/**
	 * A null value means the text must be wrapped again; parseResponse resets it so that new text
	 * is re-wrapped and re-paged on the next draw.
	 */
	Vector pageLines;
	
	// 控件图片
	BitmapHolder positionImage , selectedImage , borderImage;
	
	// 风险提示信息
	String responseText = "";
	
	// 解析应答，BinData 解码后存入 viewState
	private boolean parseResponse(NetLinkSession session) {
		// An exception stops parsing at that step and keeps the fields already set; the method
		// still returns true.
		try {
			this.viewState.pageSize = session.response.getInt("MaxCount");
			// BinData is Base64-decoded with default flags, and only when the app controller is
			// initialized.
			if(AppController.initialized) {
				byte[] data = session.response.getBytes("BinData");
				byte[] decoded = data;
				if(data!=null) {
					decoded = Base64.decode(data, 0, data.length, 0);
				}

				// Without data the length is -1, so a missing or empty payload keeps the previous
				// subtitle and score.
				int length;
				if(decoded!=null){
					length = decoded.length;
				}else{
					length = -1;
				}

				if(length > 0) {
					// Two values are decoded from the payload, starting at offsets 0 and 4 with
					// length 4 each: the first becomes the subtitle text and the second becomes
					// the score in flags.
					this.viewState.subtitle = new StringBuilder(String.valueOf(session.decodeNibbles(decoded, 0, 4))).toString();
					this.viewState.flags = session.decodeNibbles(decoded, 4, 4);
				}
			}
			this.responseText = session.errorMessage;
			this.pageLines = null;
	
			// 应答带有账号序号时交给 appState 处理
			int accountIndex = session.response.getInt("AccountIndex");
			// The session is passed on for message checking only while ordering and only when the
			// reply carries a positive account index.
			if(this.appState.isOrdering && accountIndex > 0)
			{
				this.appState.checkMessage(session);
			}
		} catch(Exception ex) {}
	
		return true;
	}

	@Override
	public void onBoundsChanged(Bounds newBounds, String text) {
		// A null value keeps the current bounds; the form is then paused and its fields are
		// re-initialized.
		if(newBounds != null) {
			this.bounds = newBounds;
		}

		this.onPause();
		this.initFields();
	}

	/**
	 * Synchronized with sendPacket, so the score and the text cannot change halfway through a
	 * draw.
	 */
	public synchronized void drawContent(CanvasPainter canvasPainter) {
		canvasPainter.setColor(-986896);
		this.enableDrawing();
		canvasPainter.drawTextAligned("大盘风险提示：", 9 , this.getCachedDensity() + 6 , Paint.Align.LEFT);
		
		// The header takes density + 6 pixels. Each column is a quarter of the available width
		// minus a 6-pixel margin, and each of the five risk rows gets a fifth of the remaining
		// height.
		int height = this.getCachedDensity() + 6;
		int width = (this.getAvailableWidth() - 6) / 4;
		int divideheight = (this.getBoundsHeight() - height) / 5;
		
		height += 6;
		this.prepareTextDraw();
		canvasPainter.drawBitmap(this.positionImage, 9, height, 0);
		canvasPainter.setColor(DataUtils.colorNone);
		// Each band of 20 points is one level, capped at 4: 0–19 gives 0 (high risk), 45 gives 2,
		// and 100 would give 5, so it becomes 4.
		int level = this.viewState.flags / 20;
		if(level >= 5) {
			level = 4;
		}

		// These offsets pull the labels toward the middle of the picture. With divideheight 80
		// they are 20, 10, 0, -10 and -20 for rows 0 to 4; row 2 keeps the default 0.
		int[] offsets = new int[5];
		offsets[0] = divideheight/4;
		offsets[1] = divideheight/8;
		offsets[3] = -divideheight/8;
		offsets[4] = -divideheight/4;

		for(int row = 0; row < 5; ++row) {
			canvasPainter.drawTextAligned(this.riskLabels[row], width / 2 + 9, this.getCachedDensity() + height + (divideheight - this.getCachedDensity()) / 2 + offsets[row], Paint.Align.CENTER);

			if(row == level && this.viewState.flags >= 0) {
				canvasPainter.drawBitmap(this.selectedImage, 9 + width, height + (divideheight - this.selectedImage.getHeight()) / 2 - 3, 0);
			}

			height += divideheight;
		}
		
		// The advice box starts just right of the marker column.
		int left = 9 + width + this.selectedImage.getWidth();
		
		height = this.getCachedDensity() + 12;
		canvasPainter.drawBitmap(this.borderImage, left, height, 0);
		if(this.viewState.flags >= 0) {
			left += 3;
			height += 3 + this.getCachedDensity();
			canvasPainter.setColor(-22016);
			canvasPainter.drawTextAligned("风险:" + this.riskLabels[level], left, (this.getRowHeight() - this.getCachedDensity()) / 2 + height, Paint.Align.LEFT);
			canvasPainter.drawTextAligned("仓位:" + this.positionLabels[level], left + width * 3 / 2 - 20 , (this.getRowHeight() - this.getCachedDensity()) / 2 + height, Paint.Align.LEFT);
			// The number of lines per page is the lines that fit in the border, less one for the
			// risk and position header: a 300-pixel border with rowHeight 27 gives 300/30 - 1 = 9.
			int linesPerPage = this.borderImage.getHeight() / (this.getRowHeight() + 3) - 1;
			if(this.pageLines == null) {
				this.pageLines = this.wrapText(this.responseText, this.borderImage.getWidth() - 18);
				ViewState state = this.viewState;
				// The page count rounds up: 20 lines at 9 per page gives 2 full pages plus 1, so
				// endIndex is 3.
				int fullPages = this.pageLines.size() / linesPerPage;
				int extraPage;
				if(this.pageLines.size() % linesPerPage != 0) {
					extraPage = 1;
				} else {
					extraPage = 0;
				}

				state.endIndex = fullPages + extraPage;
			}

			height += this.getRowHeight() + 3;
			// Spreads the page's lines evenly over the border height left below the header row.
			int lineHeight = (this.borderImage.getHeight() - this.getRowHeight() - 6) / linesPerPage;
			canvasPainter.setColor(-986896);

			// Only the lines of the current page are drawn; on the last page, indexes past the end
			// are skipped.
			for(int line = this.page * linesPerPage; line < (this.page + 1) * linesPerPage; ++line) {
				if(line < this.pageLines.size()) {
					canvasPainter.drawTextAligned(this.pageLines.elementAt(line).toString(), left, height, Paint.Align.LEFT);
					height += lineHeight;
				}
			}
		}

	}
	
	// 组包
	private byte[] buildRequest(NetLinkSession session) {
		try {
			session.refresh();
			String marketNo = "";
			String stockCode;
			// A title that is neither 1A0001 nor 2A01 (case-insensitive) is replaced. 2A01 is used
			// when isSpecialKeyA holds and itemId is in 0–32 or 0x1100–0x11FF; otherwise 1A0001 is
			// used.
			if(!titleText.toUpperCase().equals("1A0001") && !titleText.toUpperCase().equals("2A01")) {
				if(this.appState.isSpecialKeyA(FormBase.itemId) && (FormBase.itemId >= 0 && FormBase.itemId <= 32 || FormBase.itemId >= 0x1100 && FormBase.itemId < 0x1200)) {
					stockCode = "2A01";
				} else {
					stockCode = "1A0001";
				}
			} else {
				stockCode = this.titleText;
			}

			// The market number is set only when the title itself is one of the two codes;
			// otherwise an empty string is sent.
			if(this.titleText.toUpperCase().equals("1A0001")) {
				marketNo = "4352";
			} else if(this.titleText.toUpperCase().equals("2A01")) {
				marketNo = "4608";
			}

			session.addParam("StockCode", stockCode);
			session.addParam("AccountIndex", this.appState.getAccountIndex());
			session.addParam("NewMarketNo", marketNo);
		} catch(Exception ex) {
			LogUtil.logError("error", LogUtil.getStackTrace(ex));
		}

		// Always returns null; the request is carried by the parameters added to the session.
		return null;
	}

	@Override
	public byte[] buildPacket(NetLinkSession session) {
		return this.buildRequest(session);
	}

	// 解包并显示
	@Override
	synchronized public void sendPacket(NetLinkSession session) {
		this.parseResponse(session);
		this.showForm(session);
	}

	@Override
	public void refreshAfterError(NetLinkSession session) {
		// Top quotes are repainted with 1600 only when the config is enabled and ordering is
		// active; the base error handling runs after that in every case.
		if(AppController.config.enabled && this.appState.isOrdering) {
			this.appState.repaintTopHq(1600);
		}

		super.refreshAfterError(session);
	}

	@Override
	public void setBusy(boolean cancel) {
		// Creates session 20124 and finishes it at once, marking it cancelled as requested.
		this.isLoading = true;
		NetLinkSession session = new NetLinkSession(20124, 0, this);
		if(session != null) {
			session.cancelled = cancel;
			session.onFinish();
		}

	}

	@Override
	public void onDraw(Canvas canvas) {
		this.painter.setCanvas(canvas);
		this.paintBackground(true);

		// Image loading and drawing are guarded separately, so drawing is still tried when loading
		// fails.
		try {
			if(this.positionImage == null) {
				;
			}

			this.loadImages();
		} catch(Exception ex) {
			;
		}

		try {
			this.drawContent(this.painter);
		} catch(Exception ex) {
			;
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		// Paging runs only when the base handler consumed the event; in position 3 the event is
		// consumed but the page does not change.
		boolean superHandled = super.onTouchEvent(event);
		if(!superHandled) {
			;
		} else if(this.viewState.position == 3) {
			handled = true;
		} else {
			switch(event.getAction()) {
			// On action 1 (ACTION_UP), after a vertical fling and when there is more than one
			// page, a positive deltaY moves to the next page and any other value moves back,
			// staying within range. The deltas are reset after each lift.
			case 1:
				if(this.isPaused && this.viewState.endIndex > 1) {
					if(this.deltaY > 0) {
						if(this.page < this.viewState.endIndex - 1) {
							++this.page;
						}
					} else if(this.page > 0) {
						--this.page;
					}

					this.refresh();
				}
				this.deltaX = 0;
				this.deltaY = 0;
				
				break;
			// Action 2 (ACTION_MOVE) sets isPaused when the movement is a vertical fling, which
			// enables the page turn on lift.
			case 2:
				if(this.isVerticalFling())
					this.isPaused = true;
			default:
			}

			handled = true;
		}

		return handled;
	}
	
	/**
	 * Each bitmap is loaded only when it is missing or empty. selectedImage must load before
	 * borderImage because the border's width is three column widths minus the marker width and 6.
	 */
	public void loadImages() {
		this.isLoading = false;
		int width = (this.getAvailableWidth() - 6) / 4;
		this.enableDrawing();
		// The picture and the border fill the height below the header, which is density + 12
		// pixels.
		int height = this.getBoundsHeight() - this.getCachedDensity() - 12;
		if(this.positionImage == null || this.positionImage.isEmpty()) {
			this.positionImage = new BitmapHolder(AppController.currentActivity , DataUtils.getDrawableId(this.getContext(), "tzt_dapancangwei"), width, height);
		}

		if(this.selectedImage == null || this.selectedImage.isEmpty()) {
			this.selectedImage = new BitmapHolder(AppController.currentActivity, DataUtils.getDrawableId(this.getContext(), "tzt_dapancangweiselect"));
		}

		if(this.borderImage == null || this.borderImage.isEmpty()) {
			this.borderImage = new BitmapHolder(AppController.currentActivity , DataUtils.getDrawableId(this.getContext(), "tzt_dapancangweiborder"), width * 3 - this.selectedImage.getWidth() - 6, height);
		}

	}
}
