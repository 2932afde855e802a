/*
 * Shows a one-line market ticker for two index rows, picked out by their codes, and scrolls
 * broadcast messages into that line. sendPacket turns the shared tabController table into a
 * two-row table of texts plus a parallel table of colours. onDraw paints one of those rows, chosen
 * by pageIndex, either beside the current message or in place of it. onNewMessage wraps incoming
 * text into pending and records it in the static broadcasts list, which the dialog opened from
 * handleTouch pages through. A RefreshThread scrolls each line in from below; a RefreshTask wakes
 * it every five seconds and also calls setBusy to send a new request.
 */
package com.torvivio.android.simple.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.FormBase;
import com.torvivio.android.simple.tool.LogUtil;
import com.torvivio.android.simple.trade.IndexBarView;

import java.lang.reflect.Array;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class BroadcastView extends FormBase {
	private IndexBarView indexBar; // 报盘对象
	public static int footerOffset;
	public static int mode; // form code of the fund card (FundCardView), the overlay tip it shows
	/**
	 * Static, so every BroadcastView shares this list. registerBroadcast keeps each text only
	 * once, with the latest at the end, and the dialog pages through it counting from 1.
	 */
	public static Vector broadcasts = new Vector(); // 播报缓存数组
	public String currentText = new String(); // 要显示的文本
	/**
	 * Wrapped lines still to scroll. RefreshThread takes them from the front, and showDialog
	 * empties the queue.
	 */
	public Vector pending = new Vector(); // 等待播报的内容
	private int[][] colors; // 上证和深证的颜色
	int pageIndex = 0; // 页索引
	boolean queueEmpty = false; // 播报队列是否为空
	String message = ""; // 正在播放的内容
	protected float textX;
	protected float textY; // 文字显示坐标

	long lastSwitchTime = 0; // 最后播放时间
	long now = 0;
	long lastRefreshTime = 0; // 最后一次刷新时间
	private final int intervalMs = 5000; // 刷新时间间隔
	public Dialog dialog; // 消息提示框
	int dialogIndex = 0; // 播放第几条

	public String[][] rows; // 数据行列
	private Bounds bounds2;
	private int maxTextWidth = 0; // 最大的占用空间

	/**
	 * Field initializers, touchListener among them, run before this body, so setOnTouchListener
	 * gets a ready listener. When config.left is not 2700, the constructor starts the scrolling
	 * thread. Only if the view is taller than 3 does it also create a daemon Timer, which runs the
	 * task first after 2 s and then every 5 s. Without the timer, the thread scrolls once and then
	 * waits.
	 */
	public BroadcastView(Activity paramActivity, View paramView, int paramInt, Bounds paramc) {
		super(paramActivity, paramView, paramc, paramInt, false);

		setBackgroundColor (-1);
		setOnTouchListener(this.touchListener);
		onReset();
		// The index bar is a page with its own handler, so it is made here on the UI thread; the timer's setBusy only refreshes it.
		this.indexBar = new IndexBarView(AppController.currentActivity, this.parentView, new Bounds(), false);
		if (AppController.config.left != 2700) {
			this.refreshThread = new RefreshThread(this);

			this.refreshThread.start();
			if (this.refreshTask == null) {
				this.now = (this.lastSwitchTime = System.currentTimeMillis());
				this.refreshTask = new RefreshTask(this);
			}
			if ((this.timer == null) && (paramc.getHeight() > 3)) {
				this.timer = new Timer(true);
			}
			if (this.timer != null) {
				this.timer.schedule(this.refreshTask, 2000L, 5000L);
			}
		}
	}

	public TimerTask refreshTask;
	private Timer timer;
	RefreshThread refreshThread;

	/**
	 * Shows entry dialogIndex, counted from 1, with "n/total" in the title and the entry's text as
	 * the message, so dialogIndex must lie between 1 and broadcasts.size(). Example: index 2 of 3
	 * gives the title 实时播报(2/3) and shows broadcasts element 1.
	 */
	final void refreshDialog() {
		this.dialog.setTitle("实时播报(" + this.dialogIndex + "/" + broadcasts.size() + ")");
		((AlertDialog) this.dialog)
				.setMessage((CharSequence) broadcasts.elementAt(this.dialogIndex - 1));
	}

	/**
	 * X of the divider between the message area on the left and the quotes on the right. It stays
	 * 0 until data arrive when config.enabled is false, and onNewMessage ignores messages while it
	 * is 0.
	 */
	private int panelX = 0;

	/**
	 * Picks the colour by the sign of the change text: "1.5" gives colorUp and "-0.3" gives
	 * colorDown. Blank or unparsable text counts as 0 and gets the neutral colour.
	 */
	private int colorForChange(String paramString) {
		float f = 0.0F;
		if (!DataUtils.isNullOrEmpty(paramString)) {
			try {
				f = Float.parseFloat(paramString);
			} catch (Exception localException) {
			}
		}
		return f > 0.0F ? DataUtils.colorUp : f < 0.0F ? DataUtils.colorDown : -986896;
	}

	View.OnTouchListener touchListener = new BroadcastTouchListener(this);

	/**
	 * Clears hasNew and the pending lines before building the dialog, so the ticker stops
	 * scrolling the queued message once it is opened. The dialog starts at the dialogIndex that
	 * handleTouch set, which is the newest entry.
	 */
	public void showDialog() {
		this.hasNew = false;
		this.pending.removeAllElements();
		AlertDialog.Builder localBuilder = new AlertDialog.Builder(getContext());
		localBuilder.setIcon(0);

		localBuilder.setNeutralButton("关闭", closeListener);
		localBuilder.setPositiveButton("上一条", prevListener);
		localBuilder.setNegativeButton("下一条", nextListener);
		this.dialog = localBuilder.create();
		refreshDialog();
		postInvalidate();
		this.dialog.show();
	}

	/*
	 * 触摸事件
	 */
	public void handleTouch(MotionEvent paramMotionEvent) {
		// Decides whether the touch opens the message dialog. With config.enabled it does so only
		// while onDraw last painted a message; otherwise it does so when the touch lies left of
		// panelX.
		boolean temp = false;
		if (AppController.config.enabled)
			temp = this.messageShown;
		else
			temp = (int) paramMotionEvent.getX() >= this.panelX ? false : true;

		if (temp) {
			// Starts at the newest entry. The dialog opens only for unread news and never over a
			// dialog that is already showing.
			this.dialogIndex = broadcasts.size();
			if ((this.hasNew) && (this.dialogIndex > 0) && (!broadcasts.isEmpty())) {
				if ((this.dialog == null) || (!this.dialog.isShowing())) {
					if ((AppController.config.enabled)
							|| (!AppController.config.enabled) && (this.bounds2 != null)) {
						showDialog();
					}
				}
			}
		} else {
			// Otherwise the touch opens the quote row on screen. Before any data arrive, rows is
			// null and the exception is swallowed; nothing happens either when the row's code is
			// already the open title.
			try {
				int i = this.pageIndex;
				if (!this.rows[i][5].equals(FormBase.titleText)) {
					String str = this.rows[i][5];
					if (DataUtils.isAlphanumeric(str)) {
						FormBase.titleText = str;
						int j = this.rows[i][6].indexOf(".");
						// Keeps the text after the first dot: "X.Y" becomes "Y". With no dot, the
						// whole text is used.
						FormBase.subtitleText = (j < 0 ? this.rows[i][6] : this.rows[i][6].substring(j + 1, this.rows[i][6].length()));
						FormBase.itemId = DataUtils.parseIntSafe(this.rows[i][7]);
						if (AppController.config.enabled) {
							openPage(1600, null, false);
						} else {
							openCurrentItem();
						}
					}
				}
			} catch (Exception localException) {
			}
		}
	}

	/**
	 * Set by onDraw when it paints a message in config.enabled mode and cleared when it paints
	 * quotes; handleTouch reads it.
	 */
	private boolean messageShown;
	/**
	 * Copy of tabController.codes, the source of column 7 in each built row.
	 */
	private String[] labels;

	@Override
	public void onPacketSent(String paramString, int paramInt, NetLinkSession paramb) {
		if (this.isLoading) {
			onFlagsUpdated(false, true, 100);
		}
	}

	/*
	 * 创建请求内容
	 */
	@Override
	public byte[] buildPacket(NetLinkSession paramb) {
		// Fills the request with two items starting at 0, for the grid codes that sendPacket later
		// matches rows against. Exceptions are ignored and no byte array is returned.
		try {
			paramb.refresh();
			paramb.putParam("StartPos", "0");
			paramb.putParam("MaxCount", "2");
			paramb.putParam("DeviceType", "0");
			paramb.putParam("Grid", "1A0001,2A01");
			paramb.putParam("LogVolume", "");
			paramb.putParam("NewMarketNo", "1");
		} catch (Exception localException) {
		}

		return null;
	}

	/*
	 * 数据解析
	 */
	@Override
	public synchronized void sendPacket(NetLinkSession paramb) {
		// Runs under the view's lock, as onDraw does, so a frame never sees rows and colors taken
		// from different replies.
		String text = "";
		boolean bool = this.appState.tabController.isInitialized();

		text = this.indexBar.buildGridText(paramb);

		// The grid text is cached only while the tab controller is not yet initialized.
		if (!bool) {
			this.appState.saveCache37(text);
		}
		this.indexBar.onTick();
		// Clones the outer arrays, so replacing rows below leaves tabController.table as it was.
		this.rows = ((String[][]) appState.tabController.table.clone());
		labels = appState.tabController.codes == null ? null : ((String[]) appState.tabController.codes.clone());
		// Builds a 2 x 8 text table and a 2 x 5 colour table, with row 0 for 沪 and row 1 for 深.
		// Colour columns 0 and 4 are fixed, and columns 1 to 3 follow the sign of the change.
		int[] arrayOfInt = { 2, 8 };
		String[][] as = (String[][]) Array.newInstance(String.class, arrayOfInt);
		arrayOfInt = new int[] { 2, 5 };

		this.colors = ((int[][]) Array.newInstance(Integer.TYPE, arrayOfInt));
		as[0][0] = "沪";
		this.colors[0][0] = (this.colors[1][0] = this.colors[0][4] = this.colors[1][4] = -22016);
		as[1][0] = "深";

		for (int i = 0; i < rows.length; ++i) {
			int j = 0;
			int k = 0;

			// The trimmed last column chooses the row: 1A0001 fills row 0, 2A01 fills row 1, and
			// other rows are skipped. A code that is absent therefore leaves that row's columns 1
			// to 7 null.
			if (rows[i][(rows[i].length - 1)].trim().equals("1A0001")) {
				j = 0;
				k = 1;
			} else if (rows[i][(rows[i].length - 1)].trim().equals("2A01")) {
				j = 1;
				k = 1;
			}

			if (k != 0) {
				// 涨跌值
				as[j][1] = rows[i][appState.tabController.width];
				// 涨跌幅
				as[j][2] = rows[i][appState.tabController.flag];
				// 成交额
				as[j][3] = rows[i][appState.tabController.min];
				// 成交量
				as[j][4] = rows[i][appState.tabController.width];
				as[j][5] = rows[i][(rows[i].length - 1)];
				// 代码
				as[j][6] = rows[i][0];
				as[j][7] = labels == null || i - 1 >= labels.length ? "" : labels[(i - 1)];

				// 颜色都一样
				this.colors[j][1] = this.colors[j][2] = this.colors[j][3] = colorForChange(rows[i][appState.tabController.flag]);
			}
		}

		this.rows = as; // 重新设置数据行列
		// Measures the widest row over the first five columns, the same columns onDraw paints.
		this.maxTextWidth = 0; // 计算宽度
		for (int i = 0; i < as.length; ++i) {
			String str = "";
			for (int m = 0; m < this.colors[0].length; ++m) {
				str = new StringBuilder(String.valueOf(str)).append(as[i][m]).toString();
			}
			int n = (int) textWidth(str);
			if (n > this.maxTextWidth) {
				this.maxTextWidth = n;
			}
		}
		if (!AppController.config.enabled) {
			// Without config.enabled the quotes take the right 30% of the width, widened to the
			// widest row plus five spaces if needed. Example: width 1000 and a widest row of 250
			// give a 300-wide panel and panelX 700; bounds2 then marks the message area to the
			// left of it.
			int i1 = getAvailableWidth() * 3 / 10;
			if (i1 < this.maxTextWidth)
				i1 = (int) (this.maxTextWidth + textWidth("     "));
			this.panelX = (getAvailableWidth() - i1);
			this.bounds2 = new Bounds(0, 0, this.panelX, getBoundsHeight());
		}
		if ((AppController.config.left == 1600) || (AppController.config.left == 1602)) {
			formInfo.caption = "";
		}
		refreshView();
	}

	@Override
	public void refreshAfterError(NetLinkSession paramb) {
		super.refreshAfterError(paramb);
	}

	public boolean hasNew = false;

	public void onNewMessage(String paramString) {
		// Messages are accepted always with config.enabled; otherwise only once panelX is set.
		if ((AppController.config.enabled) || (this.panelX != 0)) {
			if (isUsable(paramString)) {
				this.currentText = paramString.trim();
				if (this.currentText.endsWith("\n")) {
					this.currentText = this.currentText.substring(0, this.currentText.length() - 1);
				}
				prepareTextDraw();
				Vector localVector = null;
				if (AppController.config.enabled)
					localVector = wrapText(this.currentText, getAvailableWidth() - getBoundsHeight());
				else
					localVector = wrapText(this.currentText, this.panelX - 6);
				// The wrapped lines are queued once before registerBroadcast and once after it, so
				// RefreshThread scrolls the message through twice before the quotes return.
				this.pending = new Vector();
				this.pending.addAll(localVector);
				registerBroadcast(this.currentText);
				this.pending.addAll(localVector);
				// Marks unread news, so the next touch on the message opens the dialog.
				this.hasNew = true;
			}
		}
	}

	@Override
	public void setBusy(boolean paramBoolean) {
		// For orderTotal 1, the view refreshes first and then falls through into case 0; any other
		// value does nothing.
		switch (this.appState.orderTotal) {
		case 1:
			refreshWithCheck();
		case 0:
			if (!this.appState.isBusy) {
				// Flips pageIndex between 0 and 1 so the other index row is shown.
				this.pageIndex += 1;
				this.pageIndex %= 2;
				if (this.indexBar == null) {
					this.indexBar = new IndexBarView(AppController.currentActivity, this.parentView, new Bounds(), false);
				} else
					this.indexBar.refreshOnDemand(paramBoolean);
				// On phones the request is sent only while the current form is a market form or
				// form 1000 or 1035.
				// Shown as a page itself (the eight grid's 实时播报), it asks too.
				if (AppController.config.enabled) {
					if ((this.parentView != null)
							&& (this.appState.asViewGroupBase(this.parentView) != null)
							&& (this.appState.asViewGroupBase(this.parentView).getPageCallback((View) null) != null)) {
						int i = appState.asViewGroupBase(this.parentView).getPageCallback((View) null).getPageId();
						if ((AppController.isStockToHuGuDbCode(i)) || (i == 1000) || (i == 1035)
								|| (appState.asViewGroupBase(this.parentView).getPageCallback((View) null) == this)) {
							NetLinkSession localb = new NetLinkSession(20401, 0, this);
							localb.cancelled = paramBoolean;
							localb.onFinish();
						}
					}
				} else {
					NetLinkSession localb1 = new NetLinkSession(20401, 0, this);
					localb1.cancelled = paramBoolean;
					localb1.onFinish();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * A text already present is moved to the end instead of being added twice, so broadcasts holds
	 * no duplicates and keeps the latest last. Only a text not seen before shows the form, and
	 * only without config.enabled; failures there are ignored.
	 */
	public void registerBroadcast(String paramString) {
		boolean bool = false;
		int i = 0;
		while (i < broadcasts.size()) {
			if (((String) broadcasts.elementAt(i)).equals(paramString)) {
				bool = true;
				broadcasts.removeElementAt(i);
				break;
			}

			++i;
		}
		broadcasts.add(paramString);
		if ((!bool) && (!AppController.config.enabled)) {
			try {
				showForm(new NetLinkSession(0, 0, this));
			} catch (Exception localException) {
			}
		}
	}

	/**
	 * Returns false only when the text holds 上证指数, then 涨跌 after it, then both 成交额 and 深证成指 after
	 * that 涨跌, and finally 涨跌 followed by 成交额 after 深证成指. Any other text, including one without
	 * 上证指数, counts as usable.
	 */
	public boolean isUsable(String paramString) {
		boolean bool = true;
		int i = paramString.indexOf("上证指数");
		if (i >= 0) {
			paramString = paramString.substring(i);
			i = paramString.indexOf("涨跌");
			if (i >= 0) {
				paramString = paramString.substring(i);
				i = paramString.indexOf("成交额");
				if (i >= 0) {
					i = paramString.indexOf("深证成指");
					if (i >= 0) {
						paramString = paramString.substring(i);
						i = paramString.indexOf("涨跌");
						if (i >= 0) {
							paramString = paramString.substring(i);
							i = paramString.indexOf("成交额");
							if (i >= 0) {
								bool = false;
							}
						}
					}
				}
			}
		}
		return bool;
	}

	@Override
	public synchronized void onDraw(Canvas paramCanvas) {
		// Holds the same lock as sendPacket. textY comes from RefreshThread, which moves it up
		// between frames so lines scroll in from below.
		int i = 0;
		int j = 0;
		this.painter.setCanvas(paramCanvas);
		this.painter.setColor(3355443);
		this.painter.drawRect(0, 0, this.bounds.width(), this.bounds.height());
		prepareTextDraw();
		float f1 = this.textY;
		float f2 = this.textX;
		try {
			// With config.enabled, a message, when present, replaces the quotes on the whole line.
			if (AppController.config.enabled) {
				if (!this.message.equals("")) {
					this.painter.setColor(16759296);
					this.painter.drawText(this.message, f2, f1);
					this.messageShown = true;
				} else if ((this.rows != null) && (this.rows.length > 0)) {
					i = this.pageIndex;
					// Spreads the spare width over the gaps between the five columns. Width 600
					// and a widest row of 420 give (600 - 12 - 420) / 6 = 28 per gap; a negative
					// result is replaced by 3.
					int k = (getAvailableWidth() - 12 - this.maxTextWidth)
							/ (this.colors[0].length + 1);
					if (k < 0)
						k = 3;
					// A pageIndex beyond the rows falls back to row 1.
					if (i >= this.rows.length)
						i = 1;
					float m = f2;
					if (this.colors != null) {
						for (j = 0; j < this.colors[i].length; ++j) {
							this.painter.setColor(this.colors[i][j]);
							this.painter.drawText(this.rows[i][j], m, f1);
							m = m + k + textWidth(this.rows[i][j]);
						}
					}
					this.messageShown = false;
				}
			} else {
				// Without config.enabled, the quotes sit right of panelX, which is pushed to at
				// least 70% of the width. The message is drawn at x 3 on the left, and a line
				// divides the two areas.
				this.painter.drawBitmapAligned(DataUtils.prefStore8, 0, -1, Paint.Align.LEFT);
				float f3 = this.textY;
				i = this.pageIndex;
				if ((this.rows != null) && (this.rows.length > 0)) {
					int k = (getAvailableWidth() - 12 - this.panelX - this.maxTextWidth)
							/ (this.colors[0].length + 1);
					if (k < 0)
						k = 3;
					if (i >= this.rows.length)
						i = 1;
					if (this.panelX < getAvailableWidth() * 7 / 10)
						this.panelX = (getAvailableWidth() * 7 / 10);
					float m = this.panelX + 3;
					for (int n = 0; n < this.colors[i].length; ++n) {
						this.painter.setColor(this.colors[i][n]);
						this.painter.drawText(this.rows[i][n], m, f3);
						m = m + k + textWidth(this.rows[i][n]);
					}
					if (!this.message.equals("")) {
						this.painter.setColor(16759296);
						this.painter.drawText(this.message, 3.0F, f3);
					}
					this.painter.setColor(DataUtils.colorNone);
					disableDrawing();
					this.painter.drawLine(this.panelX, 0, this.panelX, getBoundsHeight());
				}
			}
		} catch (Exception localException) {
			LogUtil.logError("error", Log.getStackTraceString(localException));
		}
	}

	@Override
	public void onReset() {
		this.textX = 3.0F;
	}

	/**
	 * Rebuilds the two display rows from the cached tabController table the same way sendPacket
	 * does, skipping the table's first row. Nothing beyond the copy happens when codes is null or
	 * the rows have fewer than six columns.
	 */
	public void restoreFromCache() {
		int[] arrayOfInt = { appState.tabController.table.length - 1, appState.tabController.table[0].length };
		this.rows = (String[][]) Array.newInstance(String.class, arrayOfInt);
		System.arraycopy(appState.tabController.table, 1, this.rows, 0, this.rows.length);
		if (appState.tabController.codes != null) {
			labels = ((String[]) appState.tabController.codes.clone());
			if ((this.rows != null) && (this.rows[0].length >= 6)) {
				arrayOfInt = new int[] { 2, 8 };
				String[][] as = (String[][]) Array.newInstance(String.class, arrayOfInt);
				arrayOfInt = new int[] { 2, 5 };

				this.colors = ((int[][]) Array.newInstance(Integer.TYPE, arrayOfInt));
				as[0][0] = "沪";
				this.colors[0][0] = (this.colors[1][0] = this.colors[0][4] = this.colors[1][4] = -22016);
				as[1][0] = "深";

				for (int i = 0; i < rows.length; ++i) {
					int j = 0;
					int k = 0;

					if (rows[i][(rows[i].length - 1)].trim().equals("1A0001")) {
						j = 0;
						k = 1;
					} else if (rows[i][(rows[i].length - 1)].trim().equals("2A01")) {
						j = 1;
						k = 1;
					}

					if (k != 0) {
						as[j][1] = rows[i][appState.tabController.width];
						as[j][2] = rows[i][appState.tabController.flag];
						as[j][3] = rows[i][appState.tabController.min];
						as[j][4] = rows[i][appState.tabController.width];
						as[j][5] = rows[i][(rows[i].length - 1)];
						as[j][6] = rows[i][0];
						as[j][7] = labels[i];

						// 颜色都一样
						this.colors[j][1] = this.colors[j][2] = this.colors[j][3] = colorForChange(rows[i][appState.tabController.flag]);
					}
				}

				this.rows = as; // 重新设置数据行列
				this.maxTextWidth = 0; // 计算宽度
				for (int i = 0; i < as.length; ++i) {
					String str = "";
					// Here the width covers the first four columns only.
					for (int m = 0; m < this.colors[0].length - 1; ++m) {
						str = new StringBuilder(String.valueOf(str)).append(as[i][m]).toString();
					}
					int n = (int) textWidth(str);
					if (n > this.maxTextWidth) {
						this.maxTextWidth = n;
					}
				}
				// Sets panelX as sendPacket does but leaves bounds2 unchanged, so the dialog still
				// waits for the bounds2 that sendPacket sets.
				if (!AppController.config.enabled) {
					int i1 = getAvailableWidth() * 3 / 10;
					if (i1 < this.maxTextWidth)
						i1 = (int) (this.maxTextWidth + textWidth("     "));
					this.panelX = (getAvailableWidth() - i1);
				}
			}
		}
	}

	/**
	 * 返回按钮
	 */
	DialogInterface.OnClickListener prevListener = new PreviousClickListener(this);

	/**
	 * 向前按钮
	 */
	DialogInterface.OnClickListener nextListener = new NextClickListener(this);

	/**
	 * 关闭按钮
	 */
	DialogInterface.OnClickListener closeListener = new CloseClickListener(this);

}
