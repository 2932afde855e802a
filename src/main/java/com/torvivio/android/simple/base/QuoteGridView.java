/*
 * A scrollable, paged table view: it measures column widths from the cell text, draws a pinned
 * header row, a first column that stays put, and a body clipped so it can scroll sideways, and it
 * turns taps, header clicks, keys and drags into selection, sort and page changes. Server replies
 * are parsed by parseGridResponse or parsePagedResponse into dataModel. onScrollChanged then
 * copies dataModel into formInfo (cells, totals, colours, headers), may filter rows, clears
 * dataModel and calls onTick, which rebuilds headerText, column widths and scroll bounds before
 * refresh. Paging state is formInfo.step (start position) and pageSize, which every request
 * builder writes into the NetLinkSession as StartPos and MaxCount. formInfo.flags is the selected
 * data row, and cells row 0 is always the header, so data row n is drawn as cells[n + 1].
 */
package com.torvivio.android.simple.base;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.app.PadViewGroup;
import com.torvivio.android.simple.tool.BitmapHolder;
import com.torvivio.android.simple.tool.CanvasPainter;
import com.torvivio.android.simple.tool.LogUtil;
import com.torvivio.android.simple.ui.ItemFilter;
import com.torvivio.android.simple.ui.StateListener;

import java.util.Arrays;

/**
 * 表格基类
 */

public class QuoteGridView extends FormBase {
	/** 每一屏翻页多少页 */
	public final int paddingMultiplier = 3;
	/**
	 * Set to true in refreshAfterError when a reply with a positive session action makes the view
	 * jump to its paged scroll end.
	 */
	public boolean pendingScrollRefresh;
	/** 是否处于滚动 */
	public boolean isFlinging = false;
	/** 按下后是否暂停了点击（滑动中） */
	public boolean isPaused = false;
	/** 每次更新最大条数 */
	public int pageSize;
	/** 按正负着色的列 */
	public int sortColumn;
	/**
	 * Tiled across the header row by drawHeaderBackground. When it is null a flat colour rectangle
	 * is drawn instead. The constructor loads it only if the drawable resource id is nonzero.
	 */
	public BitmapHolder headerBackground;
	/**
	 * Created only when versionType is 2700. For columnCount 2613 and 2614, computeColumnWidths
	 * scales it to the fixed column's width minus 4 and the row height minus 4.
	 */
	public BitmapHolder modifyIcon = null;
	/**
	 * Both arrow icons are loaded from drawable resources in the constructor. The header drawing
	 * code draws sortIcon, not these two.
	 */
	public BitmapHolder sortUpIcon = null;
	public BitmapHolder sortDownIcon = null;
	/**
	 * Drawn just past the caption of a sortable header column that is not the active sort column.
	 * Nothing is drawn while it is null.
	 */
	public BitmapHolder sortIcon;
	/** 业务号 */
	public int businessId = -1;
	/** 第一列关键字 */
	public int keyColumn = -1;
	public int selectedRow = -1;
	/** 第二列关键字 */
	public int altKeyColumn = -1;
	/** 所有需要排序的列 */
	public String[][] sortableColumns;
	public int sortKeyColumn = -1;
	/**
	 * When set, the next parsed reply is applied at once through onScrollChanged. The session is
	 * then marked cancelled and the flag cleared. parseGridResponse also nulls columnWidths so the
	 * widths are measured again.
	 */
	public boolean needsReload;
	/** BinData 中解析出的单元格颜色 */
	private int[] cellFlags;
	/** 待应用的颜色 */
	public int[] pendingFlags;
	/** 状态列 */
	public int statusColumn = -1;
	/** 每列的宽度 */
	public int[] columnWidths;
	/** 是否高亮 */
	public boolean highlightEnabled;
	public int columnPadding = 20;
	/**
	 * Each entry is a pair {sortOrder, selected}. goPreviousPage and goNextPage copy the pair into
	 * formInfo after moving formInfo.sortColumn. A null array makes both methods do nothing.
	 */
	public int[][] pageRanges;
	/**
	 * 排序的是哪一列:当前可以排序列中的那一列
	 */
	public int sortedColumnIndex = -1;
	/** 表头行 */
	public String headerText = "";
	/** 是否向后翻页 */
	public boolean pagingBackward;
	public boolean pendingRefresh = false;
	
	/** 上次操作时间，约束时间间隔 */
	public long lastActionTime;
	/** 是否是第一次加载数据 */
	public boolean firstLoad = true;
	
	/** 是否有表头 */
	public boolean hasHeaderRow = false;
	public int headerCount = 0;

	public int sortRow = 0;
	
	/** 固定列的索引 */
	public int fixedColumnIndex = 0;
	/** 固定列的开始坐标 */
	public int fixedColumnStart = 0;
	/** 固定列的结束坐标 */
	public int fixedColumnEnd = 0;
	
	public boolean isSelectable=false;
	
	
	/** 表格“代码”索引 */
	public int codeColumn = -1;
	/** 表格“名称”索引 */
	public int nameColumn = -1;
	/** 表格“现手”索引 */
	public int volumeColumn = -1;
	/** 表格“现价”索引 */
	public int priceColumn = -1;
	public int closeColumn = -1;
	
	public int highColumn = -1;
	public int lowColumn = -1;
	public int openColumn = -1;

	/** 是否显示翻页等提示 */
	public boolean showStatusHints = true;
	/** 上次按下的行 */
	private int pressedRow = -1;
	/**
	 * Staging buffer between parsing and display. The parse methods fill it, onScrollChanged
	 * copies it into formInfo and then clears it, so each reply is applied once.
	 */
	public TableData dataModel;
	
	/** 重新加载表格数据 */
	public void refreshColumns() {
		// Widths must come first: initFields returns early while columnWidths is null, and it
		// derives the scroll bounds from those widths.
		computeColumnWidths(formInfo.cells);
		initFields();
	}
	
	/**
	 * pageSize is the visible row count times paddingMultiplier, so 10 visible rows ask the server
	 * for 30 per page. Columns that isSpecialCode accepts use 1000 instead. titleView and menuView
	 * are cleared, so the paging and side listeners stay null until a subclass or caller sets
	 * them.
	 */
	public QuoteGridView(Activity context, View parentView, int columnCount, Bounds drawBounds) {
		super(context, parentView, drawBounds,columnCount, false);
		pageSize = getItemCount() * paddingMultiplier;
		titleView = null;
		menuView = null;
		if (DataUtils.isSpecialCode(columnCount)) {
			pageSize = 1000;
		}
		formInfo.columnCount = columnCount;
		sortableColumns = null;
		highlightEnabled = true;
		dataModel = new TableData();
		// The header image is created only if the resource exists; a zero id leaves
		// headerBackground null and the header gets a colour fill.
		if (headerBackground == null
				&& DataUtils.getDrawableId(getContext(),"tzt_tableheadbg") != 0) {
			headerBackground = new BitmapHolder(
					AppController.currentActivity, DataUtils.getDrawableId(
							getContext(),"tzt_tableheadbg"), 100,
					getItemSize());
		}
		if (AppController.config.versionType == 2700) {
			if (modifyIcon == null) {
				modifyIcon = new BitmapHolder(
						AppController.currentActivity, DataUtils.getDrawableId(
								getContext(),"tzt_modifyimage"));
			}
		}
		if (sortUpIcon == null) {
			sortUpIcon = new BitmapHolder(AppController.currentActivity, DataUtils.getDrawableId(
					getContext(),"tzt_jiantoushang"));
		}
		if (sortDownIcon == null) {
			sortDownIcon = new BitmapHolder(AppController.currentActivity,DataUtils.getDrawableId(
					getContext(),"tzt_jiantouxia"));
		}
		
		// In this version the paging position and first/last page hints are not posted.
		if (AppController.config.versionType == 1602) {
			showStatusHints = false;
		}
	}

	/** 根据请求投数据，填充自己的数组 */
	@Override
	public void initFields() {
			// With no cells the base class lays out the form. Otherwise the scroll areas are built
			// from the measured column widths.
			if (formInfo.cells == null) {
				super.initFields();
			} else {
				if (columnWidths == null) {
					return;
				}
				// Total content width: for bounds.left 0 and widths [100, 80, 80], this gives 260,
				// then 265 after the 5 px margin added below.
				int width = bounds.left + columnWidths[0];
				for (int i = 1; i < columnWidths.length; i++) {
					width += columnWidths[i];
				}
				int height;
				// The content height is never less than the view height, so short tables still
				// fill the scroll area.
				height = formInfo.cells.length * getItemSize();
				if (height < bounds.height()) {
					height = bounds.height();
				}
				// Space left below the last full row. For example, a 530 px view with 50 px rows
				// and 10 visible rows leaves 30, which is added to scrollStart's bottom.
				int lessHeight = bounds.height() - getItemSize() * getItemCount();
				width += 5;
				// scrollStart covers the whole content to the right of the first column and below
				// the header. scrollEnd is the visible part of that region, and drawGrid uses it
				// as the clip for the body and as the gate for drawing cell text.
				scrollStart = new Bounds(bounds.left + columnWidths[0], bounds.top + getItemSize(),
						width, (bounds.top + height + lessHeight));
				scrollEnd = new Bounds(bounds.left + columnWidths[0], bounds.top + getItemSize(),
						bounds.right,bounds.bottom );
				requestRedraw();
				refresh();
			}
	}


	/** 是否复式表格类 */
	public boolean isMultiColumnType() {
		// True for business id 20199 and for ids 20650 through 20653. These tables carry a second
		// header-like row in cells[1].
		return (businessId == 20199 || (businessId >= 20650 && businessId <= 20653));
	}

	/** 是否有头 */
	public boolean hasExtraHeaderRow() {
		// Same ids as isMultiColumnType, but false once needsRefresh is set. drawGrid sets
		// needsRefresh when it removes row 1 from cells, so the extra header is then no longer
		// laid out.
		return ((!needsRefresh) &&(businessId == 20199 || (businessId >= 20650 && businessId <= 20653)));
	}
	

	/**
	 * 加载起止日期
	 */
	public void loadDateRange() {
		// Reads the begin and end dates only when the subtitle is empty, so values already loaded
		// are kept. They are written back to the config so later reads find them. The date request
		// builders send them as BeginDate and EndDate.
		if (formInfo.subtitle == null || formInfo.subtitle.length() <= 0) {
			formInfo.subtitle = DataUtils.takeConfigValue(
					"PARAM_DATE_BEGIN", false);
			formInfo.caption = DataUtils.takeConfigValue(
					"PARAM_DATE_END", false);
			DataUtils.putConfigValue("PARAM_DATE_BEGIN", formInfo.subtitle);
			DataUtils.putConfigValue("PARAM_DATE_END", formInfo.caption);
		}
	}

	/** 清空已加载的起止日期，下次 loadDateRange 重新读取 */
	public void resetDateParams() {
		// Empty strings make the next loadDateRange call read the dates from the config again.
		formInfo.subtitle = "";
		formInfo.caption = "";
	}


	/** 获取当前单行所有数据 */
	public boolean updateSelectedRow() {
		// Needs at least one data row, and flags must point at a data row inside cells. Because
		// row 0 is the header, flags 0 reads cells[1].
		if (formInfo == null 
				|| formInfo.cells == null 
				|| formInfo.cells.length <= 1
				|| formInfo.flags >= formInfo.cells.length - 1) {
				return false;
		}
		
		try {
			// The title comes from the selected row's last column. The subtitle is the first
			// column after its first '.'; with no '.', indexOf gives -1, so idx is 0 and the whole
			// text is kept.
			titleText = formInfo.cells[formInfo.flags + 1][formInfo.cells[0].length - 1];
			int idx = formInfo.cells[formInfo.flags + 1][0].indexOf(".") + 1;
			subtitleText = formInfo.cells[formInfo.flags + 1][0].substring(idx,formInfo.cells[formInfo.flags + 1][0].length());
		} catch (Exception e){
		}
	
		try {
			itemId = 0;
			if (formInfo.headers != null) {
				// For multi-column types the header index is shifted by one, matching the extra
				// row those tables carry. Any parse or index failure falls back to itemId 0.
				itemId = DataUtils.parseIntSafe(formInfo.headers[formInfo.flags + (isMultiColumnType() ? 1 : 0)]);
			}
		} catch (Exception e) {
			itemId = 0;
		}
		return true;
	}


	/**
	 * 初始化组件之前回调
	 */
	public void onBeforeLoad() {
		
	}
	
	
	/**
	 * Steps back one entry in pageRanges and stops at entry 0; refresh runs even when the index
	 * did not move.
	 */
	public void goPreviousPage() {
		if (pageRanges == null) {
			return;
		}
		if (formInfo.sortColumn > 0) {
			formInfo.sortColumn--;
			formInfo.sortOrder = pageRanges[formInfo.sortColumn ][0];
			formInfo.selected = pageRanges[formInfo.sortColumn][1];
		}
		refresh();
	}

	public void goNextPage() {
		if (pageRanges == null) {
			return;
		}
		// Stops at the last entry of pageRanges; past that only the refresh happens.
		if (formInfo.sortColumn < pageRanges.length - 1) {
			formInfo.sortColumn++;
			formInfo.sortOrder = pageRanges[formInfo.sortColumn][0];
			formInfo.selected = pageRanges[formInfo.sortColumn][1];
		}
		refresh();
	}

	/**
	 * 获取能滚动的最大的像素
	 */
	public int getMaxScrollY() {
		// With 10 visible rows of 50 px this gives 500 when paging backward and 550 otherwise.
		// refreshAfterError scrolls here after a paged reload.
		if (pagingBackward) {
			return getItemCount() * getItemSize();
		} else {
			return (getItemCount() + 1) * getItemSize();
		}
	}

	/**
	 * Always false here. The press-to-confirm paths in onTap and onTouchEvent (pressedRow) run
	 * only in subclasses that return true.
	 */
	public boolean isPressActive() {
		return false;
	}

	/** 当前列是否可以撤单 */
	public boolean isCancelableType() {
		// Columns that have a cancel status column. For these, parsePagedResponse rewrites
		// statusColumn values "0" and "1" into text.
		return (formInfo.columnCount == 4362 || formInfo.columnCount == 2105
				|| formInfo.columnCount == 2519 || formInfo.columnCount == 4050
				|| formInfo.columnCount == 2654 || formInfo.columnCount == 4124
				|| formInfo.columnCount == 4358 || formInfo.columnCount == 2624
				|| formInfo.columnCount == 4694 || formInfo.columnCount == 2108
				|| formInfo.columnCount == 2522 || formInfo.columnCount == 3002
				|| formInfo.columnCount == 2625 || formInfo.columnCount == 4155
				|| formInfo.columnCount == 3001 || formInfo.columnCount == 4126
				|| formInfo.columnCount == 4156 || formInfo.columnCount == 20051
				|| formInfo.columnCount == 20052 || formInfo.columnCount == 2656);
	}

	/** 翻页监听 */
	public StateListener getPagingListener() {
		// The paging listener is stored in titleView, which the constructor sets to null.
		return titleView;
	}
	
	/** 过滤接口 */
	public ItemFilter getSideListener() {
		return menuView;
	}

	/**
	 * Stored in menuView. drawGrid consults this filter only for multi-column tables in version
	 * 1602.
	 */
	public void setSideListener(ItemFilter listener) {
		menuView = listener;
	}

	
	/** 获取最大的长度
	 * @param columnTexts 所有的部分
	 * @param flag 备用
	 */
	public int measureMaxTextWidth(String[] columnTexts, boolean flag) {
		// Returns the widest non-empty string at appState.fontSize, or 0 when every entry is null
		// or empty. The flag parameter is not read.
		int maxWidth = 0;
		for (int i = 0; i < columnTexts.length; i++) {
			if (!DataUtils.isNullOrEmpty(columnTexts[i])) {
				int width = (int) painter.measureTextWithSize(
						columnTexts[i], appState.fontSize);
				if (maxWidth < width) {
					maxWidth = width;
				}
			}
		}
		return maxWidth;
	}

	/**
	 * Adds 20 px of padding, so a widest text of 60 px gives 80, and an empty grid gives just 20.
	 * Every row must have an entry at columnIndex.
	 */
	public int measureColumnWidth(String[][] grid, int columnIndex) {
		int width = 0;
		if (grid != null && grid.length > 0 && grid[0] != null
				&& grid[0].length > 0 && grid[0][0] != null) {
			String[] columnStrings = new String[grid.length];
			for (int i = 0; i < grid.length; i++) {
				columnStrings[i] = grid[i][columnIndex];
			}
			width = measureMaxTextWidth(columnStrings, true);
		}
		return width + 20;
	}

	/** 处理消息（第一优先级的处理，单键处理）
	 * @param message
	 */
	@Override
	public void handleMessage(MarkerLabel message) {
		// 1100 and 1101 go straight to the paging branch of handleNavKey. The listed trade message
		// codes go to the onPreviewMessage hook. Anything else is left to the base class.
		switch (message.colorValue) {
		case 1100:
			handleNavKey(message.colorValue);
			break;
		case 1101:
			handleNavKey(message.colorValue);
			break;
		case 2104:
		case 2105:
		case 2115:
		case 2139:
		case 2142:
		case 2502:
		case 2503:
		case 2516:
		case 2519:
		case 4042:
		case 4156:
		case 4358:
		case 4375:
		case 4616:
		case 4694:
		case 12319:
		case 20013:
		case 20050:
		case 20051:
		case 20052:
		case 20053:
		{	
			
			onPreviewMessage(message);
			break;}
		default:
			super.handleMessage(message);
			break;
		}
		
	}

	/**
	 * Empty hook that subclasses override to act on the message codes that handleMessage routes
	 * here.
	 */
	public void onPreviewMessage(MarkerLabel message) {
		
	}
	
	/**
	 * Synchronized so drawing does not interleave with other synchronized work on the view, such
	 * as onTick. Each row's top position advances by one row height, skipped rows included. Row 0
	 * is pinned at scrollY; later rows are shifted by getScrollOffset and clipped under the
	 * header.
	 */
	public synchronized void drawGrid(CanvasPainter painter) {
		if(formInfo == null || formInfo.cells == null)
			return;
		if (formInfo.cells[0] == null)
			return;
		if (columnWidths == null) {
			computeColumnWidths(formInfo.cells);
		}
		if (columnWidths == null) {
			return;
		}
		// Each row's text, the first column and the body, is drawn only once initFields has
		// created scrollEnd.
		for (int i = 0; i > columnWidths.length; i++) {
			if (columnWidths[i] <= 0)
				return;
		}
		// In version 1602, for multi-column types outside 20650–20653, at the first or last
		// selectedIndex, the side filter decides on row 1. If it accepts, row 1 is removed from
		// cells and its colour block from widths. For 5 rows of 4 columns, cells becomes 4 rows,
		// and widths keeps entries 0–3 plus entries 8 onward.
		if (isMultiColumnType() && AppController.config.versionType == 1602
				&& (businessId < 20650 || businessId > 20653)
				&& getSideListener() != null &&  (selectedIndex == 0 || formInfo.cells.length - 1 == selectedIndex)
				) {
			needsRefresh = getSideListener().accept(formInfo.cells[1],
					cellFlags, 1);
			if (needsRefresh) {
				String[][] converted = new String[formInfo.cells.length - 1][];
				System.arraycopy(formInfo.cells, 0, converted, 0, 1);
				System.arraycopy(formInfo.cells, 2, converted, 1, formInfo.cells.length - 2);
				// widths holds one colour per cell, indexed row times columns plus column, so
				// removing row 1 removes the block from one to two times the column count.
				int[] flags2 = new int[formInfo.widths.length
						- formInfo.cells[0].length];
				System.arraycopy(formInfo.widths, 0, flags2, 0,
						formInfo.cells[0].length);
				System.arraycopy(formInfo.widths,
						formInfo.cells[0].length * 2, flags2,
						formInfo.cells[0].length, formInfo.widths.length
								- formInfo.cells[0].length * 2);
				formInfo.cells = null;
				formInfo.cells = converted;
				// Setting selectedIndex to the new length makes the trigger condition false
				// afterwards, so the row is removed only once.
				selectedIndex = formInfo.cells.length;
				formInfo.widths = null;
				formInfo.widths = flags2;
			}
		}
		String[][] currentCells = formInfo.cells;
		int[] colWidths = columnWidths;
		int[] rowHeights = formInfo.widths;
		// Clamps the selection so it never points past the rows now in cells.
		if (formInfo.flags >= currentCells.length) {
			formInfo.flags = currentCells.length;
		}
		int scrollY = getScrollY();
		int scrollX = getScrollX();
		int bgColor = DataUtils.colorDark;
		int headerBgColor = DataUtils.colorDeepGreen;
		int textColor = 0xfff0f0f0;
		int defaultColor = -256;
		// Above 2000 the first column is plain text and the last column is drawn as a normal body
		// column. Otherwise the first column shows two lines (the text plus the row's last
		// column), and the last column is left out of the body.
		boolean symbolicData = formInfo.columnCount > 2000;
		if (AppController.config.versionType == 1602) {
			bgColor = DataUtils.colorDeepGreen;
		}
		// Light palette for column 10422. colorBorder and colorHighlight are fields, so the change
		// stays for later draws.
		if(formInfo.columnCount == 10422){
			bgColor = Color.rgb(228, 228, 228);
			headerBgColor = Color.rgb(228, 228, 228);
			textColor = Color.rgb(85, 85, 85);
			colorBorder = Color.rgb(215, 215, 215);
			colorHighlight = Color.rgb(240, 240, 240);
		}
		drawBackground(painter, scrollY, bgColor);
		drawHeaderBackground(painter, scrollX, scrollY, scrollY, headerBgColor);
		int top = 0;
		Canvas canvas = painter.getCanvas();
		// Recorded so every clip save made for the scrolling rows can be undone in one step after
		// the loop.
		int gridSaveCount = canvas.getSaveCount();
		for (int i = 0; i < currentCells.length; i++) {
			if (i >= currentCells.length) {
				break;
			}
			painter.paint.setFakeBoldText(false);
			if (i == 0) {
				// The header row follows scrollY, so it stays visible while the body scrolls
				// vertically.
				top = scrollY + getCenterX();
			} else if (i == 1 && hasExtraHeaderRow()) {
				top = scrollY + getItemSize() + getCenterX();
				if (businessId == 20199) {
					painter.paint.setFakeBoldText(true);
					painter.setTextSizeReturningOld(appState.fontSize + 2); 
				}
			} else if (i == 2 && hasExtraHeaderRow()) {
				int rowOffset = getItemSize() * 2;
				if (needsRefresh) {
					rowOffset = getItemSize(); 
				}
				// The first data row of a table with an extra header is placed below both header
				// rows, or below one if row 1 was removed. The clip saved here stays active for
				// all following rows.
				top = rowOffset + getCenterX() - getScrollOffset();
				if (scrollEnd != null) {
						canvas.save();
					canvas.clipRect(bounds.left + scrollX, rowOffset + scrollY,
							scrollEnd.right + scrollX,
							scrollEnd.bottom + scrollY);
				}
			} else if (i == 1 && !hasExtraHeaderRow()) {
				top = getItemSize() + getCenterX() - getScrollOffset();
				if (scrollEnd != null) {
					
					canvas.save();
					canvas.clipRect(bounds.left + scrollX,
							getItemSize() + scrollY,
							scrollEnd.right + scrollX,
							scrollEnd.bottom + scrollY);
				}
			} else {
				// Rows outside the visible window are skipped. With scrollY 500 and 50 px rows,
				// flag is 10, so rows up to 10 and rows past 10 plus the visible count plus 2 are
				// not drawn.
				float flag = (float)scrollY/ getItemSize();
				if (i <= flag || i > flag + getItemCount() + 2.0F) {
					top += getItemSize();//小技巧：因为循环必须连续，所以用continue跳过，但是i是要一直在变化的，所以top += getItemSize()
					continue;
				}
			}
			if (scrollEnd != null) {
				drawRowHighlight(painter, top, scrollX, i);
				int padX = bounds.left + 3 + scrollX;
				// The first column's colour is taken from the widths array at this row's first
				// cell. The header row keeps the default text colour.
				int cellIndex = currentCells[0].length * i;
				int messageType = textColor;
				if (rowHeights != null && i != 0 && cellIndex >= 0
						&& cellIndex < rowHeights.length) {
					messageType = rowHeights[cellIndex];
				}
				if (symbolicData == false) {
					drawNameCell(painter, currentCells[i][0], currentCells[i][currentCells[i].length - 1], messageType, padX, top, i, defaultColor);
				} else {
					if (i == 0 && AppController.config.versionType == 1602) {
						messageType = Color.rgb(123, 123, 123);
					}
					drawFixedColumnText(painter, currentCells[i][0], messageType, padX, top);
				}
				Canvas anotherCanvas = painter.getCanvas();
				// The body is clipped to scrollEnd, so columns scrolled left do not paint over the
				// first column. The clip is restored after each row.
				anotherCanvas.save();
				anotherCanvas.clipRect(scrollEnd.left + scrollX,scrollY,
						scrollEnd.right + scrollX,
						scrollEnd.bottom + scrollY);
				// Text is right-aligned at each column's right edge. With bounds.left 0 and widths
				// [100, 80], the first body column ends at 183.
				int colLeft = bounds.left + 3 + colWidths[0];
				int maxCols = currentCells[0].length;
				if (symbolicData == false) {
					maxCols = currentCells[0].length - 1;
				}
				for (int j = 1; j < maxCols; j++) {
					// A hideSegmentIndex above -1 hides every column from that index on.
					if (AppController.hideSegmentIndex <= -1 || j < AppController.hideSegmentIndex) {
						int rowOffset = currentCells[0].length * i + j;
						colLeft += colWidths[j];
						int messageType2 = textColor;
						if (i > 0 && rowHeights != null
								&& rowOffset >= 0
								&& rowOffset < rowHeights.length) {
							messageType2 = rowHeights[rowOffset];
						}
						// Sign colouring. When sortColumn is positive, its column, or every column
						// in versions 1600 and 1602, takes colorDown if the sortColumn cell starts
						// with '-' and colorUp otherwise.
						if (i > 0 && sortColumn > 0 && (sortColumn == j 
								|| AppController.config.versionType == 1600 
								|| AppController.config.versionType == 1602)) {
							messageType2 = currentCells[i][sortColumn].length() > 0
									&& currentCells[i][sortColumn].charAt(0) == '-' ? DataUtils.colorDown
											: DataUtils.colorUp;
						}
						drawCellText(painter, currentCells[i][j], messageType2, colLeft, top, i, defaultColor);
					}
				}
				anotherCanvas.restore();
			}
//			绘制单元格之间的线
			int yLine = (getItemSize() - getCachedDensity()) / 2 + top;
			// When highlighting is on and the data is symbolic, the lines on either side of the
			// selected row are left out so the highlight border stands alone.
			if (i > 0
					&& (!(formInfo.flags == i - 1 || formInfo.flags == i) || !highlightEnabled || !symbolicData)) {
				// Under the extra header row a 2 px line in the accent colour is drawn instead of
				// the normal separator.
				if (i == 1 && hasExtraHeaderRow()) {
					painter.setColor(0xff2b2b2b);
					disableDrawing();
					this.painter.swapStrokeWidth(2.0F);
					this.painter.setColor(DataUtils.colorAccent);
					painter.drawLine(scrollX, yLine, bounds.right
							+ scrollX, yLine);
					enableDrawing();
				} else {
					drawHorizontalLine(painter, yLine, scrollX, bounds.right + scrollX);
				}
				
			}

			top += getItemSize();
		}
		// Balances a clip save above; when no clipped row was drawn nothing is restored.
		canvas.restoreToCount(gridSaveCount);

	}
	
	/** 绘制每一行具体的数据
	 * @param painter
	 * @param columnText
	 * @param left
	 * @param top
	 */
	private void drawCellText(CanvasPainter painter, String columnText, int color, int left, int top, int rowNO, int acc) {
		// In the header row, sortable captions take the accent colour. The active sort column gets
		// ↑ when formInfo.mode is 0 and ↓ otherwise. Other sortable captions get sortIcon after
		// them. left is the column's right edge, because all body text is right-aligned.
		if (rowNO == 0) {
			if(AppController.config.versionType == 1602) {
				color = Color.rgb(123, 123, 123);
				acc = Color.rgb(123, 123, 123);
			}
			if ( sortableColumns != null && sortableColumns.length > 0) {
				for (int i1 = 0; i1 < sortableColumns.length; i1++) {
					if (columnText.equals(sortableColumns[i1][0])) {
						color = acc;
						break;
					}
				}
			}
		}
		painter.setColor(color);
		if (rowNO == 0 ) {
			if (sortableColumns != null && sortedColumnIndex >= 0
					&& sortedColumnIndex < sortableColumns.length
					&& sortableColumns[sortedColumnIndex][0]
					.equals(columnText)) {
				columnText = new StringBuilder(String.valueOf(columnText)).append(
						formInfo.mode == 0 ? "↑" : "↓").toString();
				painter.drawTextAligned(columnText, left, top, Paint.Align.RIGHT);
				return;
			} else {
				boolean isSortable = false;
				if (sortableColumns != null)
				for (int i = 0; i < sortableColumns.length; i++) {
					if (sortableColumns[i][0].equals(columnText)) {
						isSortable = true;
						break;
					}
				}
				if (isSortable) {
					painter.drawTextAligned(columnText, left, top,
							Paint.Align.RIGHT);
					if (sortIcon != null) {
						// The icon's x is left shifted by appState.isFeatureBlocked(3). Its y
						// centres it in the header row at the current scrollY.
						painter.drawBitmap(sortIcon, appState.isFeatureBlocked(3) + left,
								getScrollY() + (getItemSize() - sortIcon.getHeight()) / 2, 255);
					}
					return;
				}
			}
		}
		painter.drawTextAligned(columnText, left, top, Paint.Align.RIGHT);
	}
	
	/** 绘数据
	 * @param painter 画布对象
	 * @param columnText 列
	 * @param color 文字颜色
	 * @param left 表格左边界
	 * @param top 纵坐标
	 */
	private void drawFixedColumnText(CanvasPainter painter, String columnText, int color, int left, int top) {

		// A null cell draws nothing; other text is left-aligned in the fixed column.
		if (columnText != null) {
			painter.setColor(color);
			painter.drawTextAligned(columnText, left, top, Paint.Align.LEFT);
		}
	}

	/**
	 * 
	 * @param painter
	 * @param columnText 该列的文字
	 * @param subText 该列的文字2
	 * @param color 字体的颜色
	 * @param x 左边距
	 * @param y 纵坐标
	 * @param rowIndex 行号
	 * @param accentColor 可排序表头的颜色
	 */
	private void drawNameCell(CanvasPainter painter, String columnText,
			String subText, int color, int x, int y, int rowIndex, int accentColor) {
		// The header caption is padded with spaces in version 1602. The comparison with the active
		// sort column uses trim, so the padding does not stop the arrow from being added.
		if (columnText != null) {
			if (rowIndex == 0) {
				if(AppController.config.versionType == 1602)
					accentColor = Color.rgb(123, 123, 123);
				if (sortableColumns != null && sortableColumns.length > 0) {
					for (int i1 = 0; i1 < sortableColumns.length; i1++) {
						if (columnText.equals(sortableColumns[i1][0])) {
							painter.setColor(accentColor);
							break;
						}
					}
				}
				
				columnText = AppController.config.versionType == 1602 ?
						"        " + columnText : columnText;
				
				if (sortableColumns != null && sortedColumnIndex >= 0
						&& sortedColumnIndex < sortableColumns.length
						&& sortableColumns[sortedColumnIndex][0]
								.equals(columnText.trim())) {
					columnText = new StringBuilder(String.valueOf(columnText)).append(
							formInfo.mode == 0 ? "↑" : "↓").toString();
					painter.drawTextAligned(columnText, x
							+ appState.isFeatureBlocked(2), y, Paint.Align.LEFT);
				} else {
					painter.drawTextAligned(columnText, x, y,
							Paint.Align.LEFT);
					if (sortIcon != null) {
						painter.drawBitmap(
								sortIcon,
								x
										+ (int) this.painter
												.measureTextWithSize(
														columnText,
														appState.fontSize)
										+ appState.isFeatureBlocked(3), getScrollY()
										+ (getItemSize() - sortIcon.getHeight())
										/ 2, 255);
					}
				}
			} else {
				
				// Data rows show two lines: the main text above the row centre at fontSize, and
				// subText below in grey at textFontSize.
				int upY = y - getCachedDensity()/2 - separator;
				painter.setTextSizeReturningOld(appState.fontSize);
				painter.setColor(color);
				painter.drawTextAligned(columnText, x + appState.isFeatureBlocked(2), upY,
						Paint.Align.LEFT);
				
				int downY = y + getCachedDensity()/2 + separator;
				// Moves the second line to fit the row. With 80 px rows and a 20 px gap between
				// the lines, 40 − 20 = 20 is at least 15, so downY moves down 15. A result of −12
				// or less moves it up 15.
				if(getItemSize()/2-Math.abs(upY - downY) >= 15){
					downY += 15;
				}else if(getItemSize()/2-Math.abs(upY - downY) <= -12){
					downY -= 15;
				}
				
				painter.setTextSizeReturningOld(appState.textFontSize);
				painter.setColor(0xff666666);
				painter.drawTextAligned(subText, x + appState.isFeatureBlocked(2), downY,
						Paint.Align.LEFT);
			}
		}
	}
	
	/** 绘制背景
	 * @param painter
	 * @param top
	 * @param color
	 */
	private void drawBackground(CanvasPainter painter, int top, int color) {
		// The rectangle reaches one view width to the left and several widths and heights past the
		// content, so over-scrolling still shows the fill. It reads scrollStart, so initFields
		// must have run first; if it throws here, onDraw catches the error.
		this.painter.setColor(color);
		this.painter.drawRect(bounds.left - bounds.width(),
				top, scrollStart.right + bounds.width() * 5,
				top + bounds.height() * 5);
	}

	/**  画选中行
	 * @param painter
	 * @param top
	 * @param left
	 * @param cellIndex
	 */
	private void drawRowHighlight(CanvasPainter painter, int top, int left, int cellIndex) {
		// cellIndex is the drawn row, so the selected data row flags matches cellIndex − 1. That
		// row gets the highlight border; other non-header rows get the focus border.
		if (formInfo.flags >= 0 && formInfo.flags == cellIndex - 1 &&
				highlightEnabled) {
			int yOffset = top - getCenterX() - 2;
			drawHighlightBorder(painter, left + bounds.left, yOffset, getAvailableWidth(),getItemSize());
		} else  if (cellIndex != 0) {
			int  yOffset = top - getCenterX() - 2;
			drawFocusBorder(painter, left + bounds.left, yOffset, getAvailableWidth(),getItemSize());
		}
		
	}

	/**  绘制表头背景
	 * @param painter
	 * @param left 横坐标
	 * @param top 纵坐标
	 * @param offsetX 横向偏移
	 * @param bgColor 背景颜色
	 */
	private int drawHeaderBackground(CanvasPainter painter, int left, int top, int offsetX, int bgColor) {
		// Tile count is (max(left, 0) + available width) / tile width + 1. With left 0, width 720
		// and 100 px tiles, 8 tiles are drawn. Returns the x after the last tile, or left
		// unchanged when a colour fill is used.
		if (headerBackground != null) {
			int count = left >= 0 ? left : 0;
			count = (count + getAvailableWidth()) / headerBackground.getWidth() + 1;
			for (int i = 0; i < count; i++) {
				painter.drawBitmap(headerBackground, left, top, 0);
				left += headerBackground.getWidth();
			}
		} else {
			painter.setColor(bgColor);
			painter.drawRect(bounds.left + offsetX, top,
					getAvailableWidth() ,
					getItemSize());
		}
		return left;
	}

	
	
	/** 按键处理，限制 100ms 内重复触发
	 * @param key 键值
	 */
	@Override
	public boolean onAction(int key) {
		// While no cells are loaded, every key except 4 is reported as handled and ignored.
		// Actions less than 100 ms after the previous one return false without doing anything.
		if (isLoadingEmpty(key)) {
			return true;
		}
		long now = System.currentTimeMillis();
		if (now - lastActionTime < 100L) {
			return false;
		}
		lastActionTime = now;
		remoteRefresh(key, 3);
		return true;
	}

	/**
	 * The current row is read before the key moves it. The refresh is skipped while a load is
	 * running. refreshMode is not read.
	 */
	public void remoteRefresh(int key, int refreshMode) {
			updateSelectedRow();
			handleNavKey(key);
			if(!isLoading)
				refresh();
	}


	/**
	 * Measuring is skipped when config.enabled is set and the existing widths already match the
	 * header's column count, unless the page is special or formInfo has no cells. Below column
	 * code 2000 the last column is not given a width, because it is drawn as the second line of
	 * the first column.
	 */
	public void computeColumnWidths(String[][] cells) {
		if (cells == null
				|| (AppController.config.enabled
						&& columnWidths != null
						&& columnWidths.length > 0 &&
						(formInfo.cells == null || formInfo.cells.length <= 0 || 
						(columnWidths.length == formInfo.cells[0].length && !appState
						.isSpecialPage(formInfo.columnCount))))
				) {
			return;
		}
		int columnNum;
		if (formInfo.columnCount < 2000) {
			columnNum = cells[0].length - 1;
		} else {
			columnNum = cells[0].length;
		}
		columnWidths = null;
		columnWidths = new int[columnNum];
		int textWidth = getItemSize() * 2;
		enableDrawing();
		for (int i = 0; i < columnWidths.length; i++) {
			columnWidths[i] = measureColumnWidth(cells, i);
			// Every column after the first is at least two row heights wide.
			if (i > 0 && textWidth > 0 && columnWidths[i] < textWidth) {
				columnWidths[i] = textWidth;
			}
		}
		int totalWidth = 0;
		for (int i = 0; i < columnWidths.length; i++) {
			totalWidth += columnWidths[i];
		}
		// Spare width is shared evenly, less 2 px per column. With 720 px available, 560 px used
		// and 4 columns, each column gains 38.
		if ((totalWidth < getAvailableWidth())
				&& (formInfo.columnCount >= 2000 || (formInfo.columnCount < 2000 &&
				(AppController.config.enabled|| (!AppController.config.enabled && ((PadViewGroup) appState
						.asViewGroupBase(parentView)).displayMode == 0))))
				) {
			
			int averageWidth = (getAvailableWidth() - totalWidth)
					/ columnWidths.length
					- 2;
			for (int i = 0; i < columnWidths.length; i++) {
				columnWidths[i] += averageWidth;
			}
		}

		// In pad display mode 1, the first three columns are widened to fill fixedAreaWidth, each
		// getting a third of the shortfall minus 3.
		if (!AppController.config.enabled && formInfo.columnCount < 2000
				&& (columnNum >= 3)
				&& ((PadViewGroup) appState.asViewGroupBase(parentView)).displayMode == 1) {
			int width = ((PadViewGroup) appState.asViewGroupBase(parentView)).fixedAreaWidth;
			if (columnWidths[0] + columnWidths[1] + columnWidths[2] < width) {
				int averageWidth = (width - (columnWidths[0]
						+ columnWidths[1] + columnWidths[2])) / 3 - 3;
				columnWidths[0] += averageWidth;
				columnWidths[1] += averageWidth;
				columnWidths[2] += averageWidth;
			}
		}
		
		if(AppController.config.versionType == 2700){
			/** 特殊处理固定列 **/
			switch (formInfo.columnCount) {
			case 2613:{
				fixedColumnStart = 0;
				for(int i= 0 ;i < columnWidths.length - 1;i++)
					fixedColumnStart += columnWidths[i];
				fixedColumnEnd = fixedColumnStart + columnWidths[columnWidths.length - 1];
				
				if(modifyIcon != null)
					modifyIcon.scale(fixedColumnEnd -  fixedColumnStart - 4,getItemSize() - 4);
			}break;
			case 2614:{
				fixedColumnStart = 0;
				for(int i= 0 ;i < fixedColumnIndex ;i++)
					fixedColumnStart += columnWidths[i];
				fixedColumnEnd = fixedColumnStart + columnWidths[fixedColumnIndex];
				
				if(modifyIcon != null)
					modifyIcon.scale(fixedColumnEnd -  fixedColumnStart - 4,getItemSize() - 4);
			}break;
			default:
				break;
			}
		}
	}

	/**
	 * Row i covers y from i row heights minus scrollY. A tap in the header does nothing. Each row
	 * missed resets flags to −1 (unless isPressActive), and the row that is hit becomes selected,
	 * which updates the row text and refreshes.
	 */
	public void onTap(int x, int y) {
		if(formInfo == null || formInfo.cells == null)
			return;
		int dY = -getScrollY();
		for (int i = 0; i < formInfo.cells.length; i++) {
			if (i == 0) {
				if (y >= 0  && y <= getItemSize()+ 0) {
					return;
				}
			} else if (i == 1 && hasExtraHeaderRow()) {
				if (hasExtraHeaderRow()) {
					// The extra header row can be tapped and selects data row 0.
					if (y >= getItemSize() && y <= getItemSize() * 2) {
						formInfo.flags = i - 1;
						updateSelectedRow();
						onReset();
						refresh();
						return;
					}
				}
			} else if (y >= dY && y <= dY + getItemSize()) {
				if (formInfo.flags == i - 1 && isPressActive()) {
					deltaX = 0;
					deltaY = 0;
					if (isLoadingEmpty(0) == false
							&& (y < 0 || y > getItemSize() + 0)) {
						if (isPaused == false && (isPressActive() == false)) {
							onRowSelected(23);
							return;
						} else {
							isPaused = false;
						}
					}
					return;
				}
				// With config.enabled, tapping the row already selected leaves everything as it
				// is.
				if (formInfo.flags == i - 1 && AppController.config.enabled) {
					return;
				}
				formInfo.flags = i - 1;
				updateSelectedRow();
				onReset();
				refresh();
				return;
			} else {
				if (isPressActive() == false) {
					formInfo.flags = -1;
				}
			}
			dY += getItemSize();
		}
	}

	/**
	 * Reports every key as handled.
	 */
	@Override
	public boolean isKeyConsumed(int paramInt) {
		return true;
	}

	/**
	 * 取得数据后的处理
	 */
	@Override
	public void refreshAfterError(NetLinkSession session) {
		// Runs after a reply is processed: a positive action applies the data through onTick, and
		// the view always refreshes. Failures are logged, not thrown.
		try {
			if (session.action > 0) {
				onTick();
			}
			this.refresh();
		} catch(Exception e)
		{
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}

		// A negative action stops here. A running fling is cut short and x snapped back with y at
		// 0. A reload that was not cancelled, past the first page or paging backward, jumps to
		// getMaxScrollY so the next page lines up.
		if (session.action < 0) {
		} else if (isFlinging) {
			isFlinging = false;
			super.scrollTo(scroller.getCurrX(), 0);
			this.startScrollAnimation(scroller.getCurrX(),0,0,1, 1);
		} else if (!session.cancelled
				&& (formInfo.step > 1 || (formInfo.step <= 1 && pagingBackward))) {
			try {
				LogUtil.logError("doDealAfterGetData", "doDealAfterGetData");
				if (session.action > 0) {
					pendingScrollRefresh = true;
				}
				super.scrollTo(0, getMaxScrollY());
				this.startScrollAnimation(scroller.getCurrX(),getScrollY(),	0,0, 1);
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Empty here, so the busy calls in this class have no effect unless a subclass overrides this.
	 */
	@Override
	public void setBusy(boolean busy) {
	}

	/**
	 * The same as cells == null && code != 4. Code 0 gives true on an empty table; code 4 gives
	 * false.
	 */
	public boolean isLoadingEmpty(int code) {
		return formInfo.cells == null
				&& (code == 0 || (code != 0 && code != 4));
	}

	/** 
	 * @param key
	 */
	public void handleNavKey(int key) {
		// 19 and 20 move the selection within 0 to rowCount − 1 and post a hint at either end. 21
		// and 22 step through pageRanges. 4 and 23 go to the subclass hooks.
		switch (key) {
		case 4:
			onCellAction(key);
			break;
		case 19:
			if (formInfo.flags > 0) {
				formInfo.flags--;
				refresh();
				onRowSelected(23);
			} else {
				postTextMessage("第一条", 0);
			}
			break;
		case 20:
			if (formInfo.flags < formInfo.rowCount - 1) {
				formInfo.flags++;
				refresh();
				onRowSelected(23);
			} else {
				postTextMessage("最后一条", 0);
			}
			break;
		case 21:
			goPreviousPage();
			break;
		case 22:
			goNextPage();
			break;
		case 23:
			onRowSelected(key);
			break;
		// Only for positions 0, 1 and 3. When the total is above pageSize and step is past 1, step
		// moves back a third of a page: with pageSize 30, step 31 becomes 21. Otherwise the
		// first-page hint and listener onStart fire.
		case 1100:
			if (formInfo.position != 0 && formInfo.position != 1
					&& formInfo.position != 3) {
				break;
			}
			if (formInfo.pageSize
					> pageSize && formInfo.step > 1) {
				if (formInfo.step > 1) {
					formInfo.step -= pageSize / 3;
				} else {
					formInfo.flags = 0;
					formInfo.step = 1;
				}
				pagingBackward = true;
				setBusy(false);
				break;
			}
			if (showStatusHints) {
				postTextMessage("第一页", 0);
			}
			if (getPagingListener() != null) {
				getPagingListener().onStart();
			}
			break;
		// Moves forward a third of a page while step + pageSize stays within the total. With a
		// total of 100 and pageSize 30, step 1 becomes 11. A step past the total wraps to 1. At
		// the end, the last-page hint and listener onStop fire.
		case 1101:
			if (formInfo.position != 0 && formInfo.position != 1
					&& formInfo.position != 3) {
				break;
			}
			if (formInfo.pageSize
					> pageSize && formInfo.step + pageSize <= formInfo.pageSize) {
				formInfo.step += pageSize / 3;
				if (formInfo.step - 1 >= formInfo.pageSize) {
					formInfo.step = 1;
				}
				pagingBackward = false;
				setBusy(false);
				break;
			}
			if (showStatusHints) {
				postTextMessage("最后一页", 0);
			}
			if (getPagingListener() != null) {
				getPagingListener().onStop();
			}
			break;
		default:
			break;
		}
	}

	/** 切换
	 * @param focused
	 */
	@Override
	public void onFocusChanged(boolean focused) {
		// Ignored while loading. Gaining focus pages backward and losing it pages forward, both
		// through the debounced onAction.
		if (isLoading) {
			return;
		}
		if (focused) {
			onAction(1100);
		} else {
			onAction(1101);
		}
	}


	/**
	 * Empty hook that subclasses override; this class calls it with 23 when a row is confirmed.
	 */
	public void onRowSelected(int key) {
	}

	/**
	 * Empty hook for key 4 from handleNavKey.
	 */
	public void onCellAction(int key) {
	}

	/**
	 * Empty hook that receives the third field of the tapped sortableColumns entry, parsed as an
	 * int.
	 */
	public void onSortChanged(int msg) {
	}
	
	
	

	/**
	 * Resets the session, then writes the current start position and page size. Errors are logged.
	 * The returned array is null.
	 */
	public byte[] buildSortRequest(NetLinkSession session) {
		try {
			session.refresh();
			session.putParam("StartPos",
					new StringBuilder(String.valueOf(formInfo.step)).toString());
			session.putParam("MaxCount",
					new StringBuilder(String.valueOf(pageSize)).toString());
		} catch(Exception e){
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
		byte[] http = null;
		return http;
	}
	
	/**
	 * Same parameters as buildSortRequest, plus direction 1.
	 */
	public byte[] buildReversePageRequest(NetLinkSession session) {
		try {
			session.refresh();
			session.putParam("StartPos",
					new StringBuilder(String.valueOf(formInfo.step)).toString());
			session.putParam("MaxCount",
					new StringBuilder(String.valueOf(pageSize)).toString());
			session.putParam("direction", "1");
		} catch(Exception e)
		{
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
		byte[] http = null;
		return http;
	}

	@Override
	public void onScrollChanged() {
		// Nothing happens until a parse method has filled dataModel. After the copy it is cleared,
		// so the same reply is never applied twice.
		if (dataModel != null && !dataModel.isEmpty()) {
			// dataModel.set(total, rows, cells, colors, market numbers, flag) keeps the total as its
			// row count and the rows as its column count.
			formInfo.pageSize = dataModel.getRowCount();
			formInfo.rowCount = dataModel.getColumnCount();
			pendingFlags = dataModel.getSizes();
			formInfo.headers = dataModel.getHeaders();
			NetLinkSession record = dataModel.getRecord();
			formInfo.cells = dataModel.getCells();
			// The position hint needs an active form, an idle app, an action other than 20400 and
			// 20401, a positive total and more than one header column. Without config.enabled it
			// also waits until after the first load. With step 31, pageSize 30 and a total of 45,
			// it shows 31~45 of 45.
			if (currentForm != null && !currentForm.cancelled
					&& !AppController.getInstance().isBusy
					&& currentForm.action != 20400
					&& currentForm.action != 20401
					&& formInfo.pageSize > 0 && formInfo.cells[0].length > 1
					&& ((!AppController.config.enabled && !firstLoad) || (AppController.config.enabled))) {
				int total = formInfo.step + pageSize - 1;
				if (formInfo.step + pageSize > formInfo.pageSize) {
					total = formInfo.pageSize;

				}
				if (showStatusHints) {
					postTextMessage("当前:" + formInfo.step + "~" + total + ",总共:" + formInfo.pageSize, 0);
				}
			}
			if (firstLoad) {
				firstLoad = false;
			}
			// For sorted special-code data in versions 1600 and 1602, rows whose key column fails
			// isFundCodeAllowed are dropped. The result is cut to a page starting at step.
			if (record != null && dataModel.isSorted()
					&& (AppController.config.versionType == 1600 || AppController.config.versionType == 1602)
					&& DataUtils.isSpecialCode(formInfo.columnCount)) {
				if ((keyColumn >= 0) || (altKeyColumn >= 0 && record.action == 154)) {
					// Action 154 checks altKeyColumn with isFundType false; other actions check
					// keyColumn.
					int keyColumn = record.action == 154 ? altKeyColumn
							 : this.keyColumn;
					boolean isFundType = record.action != 154;
					int counter = 1;
					for (int i = 1; i < formInfo.cells.length; i++) {
						if (DataUtils.isFundCodeAllowed(formInfo.cells[i][keyColumn],isFundType)) {
							counter++;
						} else {
							formInfo.cells[i] = null;
						}
					}
					// counter starts at 1 for the header. If no row passes, only a copy of the
					// header row is kept.
					if (counter <= 1) {
						String[][] tmp = new String[1][];
						tmp[0] = formInfo.cells[0].clone();
						formInfo.cells = tmp;
					}
					if (formInfo.step > counter|| formInfo.step == 0) {
						formInfo.step = 1;
					}
					// max counts the header too. With 10 rows kept (counter 11), step 1 and
					// pageSize 30, max is 11, so rowCount becomes 10 and the total becomes 10.
					int max;
					if ((counter - formInfo.step) < pageSize) {
						max = counter - formInfo.step + 1;
					} else {
						max = pageSize + 1;
					}
					String[][] dataCache = formInfo.cells;
					formInfo.cells = new String[max][dataCache[0].length];
					formInfo.cells[0] = dataCache[0];
					int cursor = 1;
					int callbackId = 1;
					// cursor skips the first step − 1 rows that passed, so the page starts at the
					// requested position.
					for (int i = 1; i < dataCache.length; i++) {
						if (dataCache[i] != null) {
							if (cursor < formInfo.step) {
								cursor++;
								continue;
							}
							if (formInfo.cells.length <= callbackId) {
								break;
							}
							formInfo.cells[callbackId] = dataCache[i];
							callbackId++;
						}
					}
					formInfo.rowCount = max - 1;
					formInfo.pageSize = counter - 1;
				}
			}
			dataModel.clear();
			onTick();
			refresh();
		}
	}

	/**
	 * Some column codes need extra empty parameters, and column 4124 also sends direction 1. The
	 * returned array is null.
	 */
	public byte[] buildQuoteRequest(NetLinkSession session) {
		byte[] http = null;
		try {
			session.refresh();
			if (formInfo.columnCount == 4262) {
				session.putParam("WTAccount", "");
				session.putParam("StockCode", "");
				session.putParam("CompCode", "");
			}
			if(formInfo.columnCount == 4125|| formInfo.columnCount == 4121||formInfo.columnCount == 4122){
				session.putParam("JJDJGSDM", "");
				session.putParam("FUNDCODE", "");
			}
			session.putParam("StartPos",
					new StringBuilder(String.valueOf(formInfo.step)).toString());
			session.putParam("MaxCount",
					new StringBuilder(String.valueOf(pageSize)).toString());
			if (formInfo.columnCount == 4124) {
				session.putParam("direction", "1");
			}
		} catch (Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
		return http;
	}


	/**
	 * The futures code comes from the config, and the date range from subtitle and caption as
	 * filled by loadDateRange.
	 */
	public byte[] buildFuturesRequest(NetLinkSession session) {
		String code = DataUtils.takeConfigValue("PARAM_QH_FUTURESCODE", true);
		try {
			session.refresh();
			// 当前位置
			session.putParam("StartPos",
					new StringBuilder(String.valueOf(formInfo.step)).toString());
			// 每次翻页加载的grid个数
			session.putParam("MaxCount",
					new StringBuilder(String.valueOf(pageSize)).toString());
			// 期货的代码
			session.putParam("StockCode", code);
			session.putParam("BeginDate", formInfo.subtitle);
			session.putParam("EndDate", formInfo.caption);
		} catch (Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
		byte[] http = null;
		return http;
	}

	/**
	 * Paging parameters plus the date range held in subtitle and caption.
	 */
	public byte[] buildDateRangeRequest(NetLinkSession session) {
		try {
			session.refresh();
			session.putParam("StartPos",
					new StringBuilder(String.valueOf(formInfo.step)).toString());
			session.putParam("MaxCount",
					new StringBuilder(String.valueOf(pageSize)).toString());
			session.putParam("BeginDate", formInfo.subtitle);
			session.putParam("EndDate", formInfo.caption);
		} catch (Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
		byte[] http = null;
		return http;
	}

	/**
	 * Paging parameters, money type 0 and the date range.
	 */
	public byte[] buildMoneyRequest(NetLinkSession session) {
		try {
			session.refresh();
			session.putParam("StartPos",
					new StringBuilder(String.valueOf(formInfo.step)).toString());
			session.putParam("MaxCount",
					new StringBuilder(String.valueOf(pageSize)).toString());
			// 资金流向类型
			session.putParam("MONEYTYPE", "0");
			session.putParam("BeginDate", formInfo.subtitle);
			session.putParam("EndDate", formInfo.caption);
		} catch (Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
		byte[] http = null;
		return http;
	}

	/**
	 * The local pageSize hides the field and holds ErrorNo, used as the line count for splitLines.
	 * When it is 0 or less, or Grid is empty, the reply is reported as handled and nothing
	 * changes.
	 */
	protected boolean parseGridResponse(NetLinkSession session) {
		boolean parseResult = false;
		// 服务器一共的条数
		int maxCount = session.response.getInt("MaxCount");
		// 每页的条数
		int pageSize = session.response.getInt("ErrorNo");
		if (pageSize <= 0) {
			parseResult = true;
		} else {
			String subData = session.response.getString("Grid");
			if (subData != null && !subData.equals("")) {
				String[][] dataCells = NetLinkSession.splitLines(subData, pageSize);

				for (int i = 0; i < dataCells.length; i++) {
					// Anything up to and including the first '.' in the first column is stripped.
					if (dataCells[i][0].indexOf(".") >= 0) {
						dataCells[i][0] = dataCells[i][0].substring(dataCells[i][0]
								.indexOf(".") + 1, dataCells[i][0].length());
					}
				}
				if (AppController.config.enabled) {
					if (!session.cancelled) {
						updateSelectedRow();
					}
				}
				// ErrorNo minus one goes to dataModel.set, which onScrollChanged later reads into
				// formInfo.rowCount.
				int columnCount = pageSize - 1;
				byte[] dataCache = session.response.getBytes("BinData");
				if (dataCache != null) {
					dataCache = Base64.decode(dataCache, 0, dataCache.length,
							Base64.DEFAULT);
				}
				int dataCacheLength = (dataCache == null ? -1 : dataCache.length);
				// A missing BinData gives a length of −1 and skips this block, as does one over
				// 20000 bytes. After the first two bytes, each byte is decoded into one cell
				// colour.
				if (dataCacheLength >= 0 && dataCacheLength <= 20000) {
					int cursor = session.decodeNibbles(dataCache, 0, 1)
							* 100 + session.decodeNibbles(dataCache, 1, 1);
					int length = dataCacheLength - 2;
					int[] colors;
					try {
						colors = new int[length];
					} catch (Exception e) {
						colors = new int[dataCells.length
								* dataCells[0].length];
					}
					// 颜色数据从第三个字节开始
					int offset = 2;
					try {
						for (int i = 0; i < colors.length; i++) {
							colors[i] = session.decodeNibbles(dataCache,
									offset, 1);
							offset++;
						}
						cellFlags = colors;
					} catch (Exception e) {
						// If colour decoding fails, the method returns false and dataModel is not
						// set.
						Arrays.fill(colors, 0x00FFFFFF);
						setBusy(true);
						return parseResult;
					}
					String deviceType = session.response.getString("DeviceType");
					String[] deviceTypeCells = null;
					// Header values prefer NewMarketNo, then DeviceType split on '|', and fall
					// back to one "0" per row.
					if (deviceType != null && !deviceType.equals("")) {
						deviceTypeCells = DataUtils.splitByChar(deviceType, '|');

					} else {
						deviceTypeCells = new String[columnCount];
						Arrays.fill(deviceTypeCells, "0");
					}
					String dataHeaders = session.response.getString("NewMarketNo");
					String[] dataHeadCells;
					if (dataHeaders != null && !dataHeaders.equals("")) {
						dataHeadCells = DataUtils.splitByChar(dataHeaders, '|');
					} else {
						dataHeadCells = deviceTypeCells;
					}
					dataModel.set(maxCount, columnCount, dataCells, colors,
							dataHeadCells, false);
					// The reply is applied at once only when nothing is shown yet and scrolling
					// has stopped, or when the session is cancelled, or when needsReload is set.
					// Otherwise it waits in dataModel for the next onScrollChanged.
					if ((this.scroller.isFinished() && formInfo.cells == null)
							|| session.cancelled || needsReload) {
						onScrollChanged();
						if (needsReload) {
							columnWidths = null;
							session.cancelled = true;
							needsReload = false;
						}
					}
					return true;
				}
				Arrays.fill(new int[dataCells.length * dataCells[0].length], 0);
				// Without usable BinData, no grid data is staged, yet the reply is still reported
				// as handled.
				setBusy(true);
				return true;
			}
			parseResult = true;
		}
		return parseResult;
	}

	/**
	 * A missing Grid is reported as handled. A MaxCount of zero or less falls back to the line
	 * count, and if that is zero too, dialog 941 shows the session's error message.
	 */
	public boolean parsePagedResponse(NetLinkSession session) {
		boolean parseResult;
		String subData = session.response.getString("Grid");
		if (subData == null) {
			parseResult = true;
		} else {
			// 服务器一共的条数
			int maxCount = session.response.getInt("MaxCount");
			String dataHeaders;
			String[][] dataHeaderCells;
			if (maxCount <= 0) {
				maxCount = NetLinkSession.splitLines(subData, 0).length;
				if (maxCount <= 0) {
					if (session.errorMessage != null && !session.errorMessage.equals("")) {
						showDialog(941, "", session.errorMessage,1);
						return true;
					} else {
						showDialog(941, "", session.errorMessage, 1);
						return true;
					}
				}
			}
			// Data lines are counted by newline (char 10). On the first request, step 0, the
			// header line is not counted.
			int remoteRows = NetLinkSession.countChar(subData,10);
			if (formInfo.step == 0) {
				remoteRows--;
			}
			int fromIndex;
			if (formInfo.step == 0) {
				fromIndex = formInfo.step + 1;
			} else {
				fromIndex = formInfo.step;
			}
			int localRows;
			// The rows kept are clipped to what the reply holds. With 45 lines, fromIndex 31 and
			// pageSize 30, 31 + 29 = 60 ≥ 45, so 15 rows are kept.
			if ((fromIndex + pageSize - 1) >= remoteRows) {
				localRows = remoteRows - fromIndex + 1;
			} else {
				localRows = pageSize;
			}
			int columnCount;
			if (formInfo.step == 0) {
				columnCount = localRows + 1;
			} else {
				columnCount = localRows;
			}
			String[][] dataCells;
			// Later pages carry no header, so the cached headerText is put in front and one more
			// line is parsed to keep the header at row 0. For column 4059 the rows are cut to
			// code, name, price and volume through the column index fields; if that fails, the
			// full rows stay.
			if (formInfo.step > 0 && !DataUtils.isSpecialCode(formInfo.columnCount)) {
				columnCount++;
				if (formInfo.columnCount != 4059) {
					dataCells = NetLinkSession.splitLines(new StringBuilder(
							String.valueOf(headerText)).append(subData)
							.toString(), columnCount);
				} else {
					dataHeaders = new StringBuilder(String.valueOf(headerText)).append(subData).toString();
					dataCells = NetLinkSession.splitLines(dataHeaders,columnCount);
					String[][] sideCells = new String[dataCells.length][4];
					dataHeaderCells = sideCells;
					try {
						for (int i = 0; i < dataHeaderCells.length; i++) {
							dataHeaderCells[i][0] = dataCells[i][codeColumn];// 对应代码
							dataHeaderCells[i][1] = dataCells[i][nameColumn];// 对应名称
							dataHeaderCells[i][2] = dataCells[i][priceColumn];// 对应价格
							dataHeaderCells[i][3] = dataCells[i][volumeColumn];// 对应现手
						}
						dataCells = dataHeaderCells;
					} catch (Exception e) {
						// Don't copy anything if the blind copy fails
					}
				}

			} else {
				// First page: the header line is cached in headerText for later pages and step
				// becomes 1. Special codes parse every line instead of the clipped count.
				if(formInfo.columnCount == 4059){
					dataCells = NetLinkSession.splitLines(subData,columnCount);
					headerText = session.joinPipe(dataCells[0]);
					
					String[][] sideCells = new String[dataCells.length][4];
					dataHeaderCells = sideCells;

					for (int i = 0; i < dataHeaderCells.length; i++) {
						dataHeaderCells[i][0] = dataCells[i][codeColumn];// 对应代码
						dataHeaderCells[i][1] = dataCells[i][nameColumn];// 对应名称
						dataHeaderCells[i][2] = dataCells[i][priceColumn];// 对应价格
						dataHeaderCells[i][3] = dataCells[i][volumeColumn];// 对应现手
					}
					dataCells = dataHeaderCells;
					
					
					formInfo.step = 1;
				}else {
					headerText = session.firstLine(subData);
					if (DataUtils.isSpecialCode(formInfo.columnCount)) {
						columnCount = NetLinkSession.countChar(subData, 10);
					} else {
						formInfo.step = 1;
					}
					dataCells = NetLinkSession.splitLines(subData, columnCount);
				}
			}
			// Unless the result is exactly two rows with a one-column header, the selection is
			// clamped to the last data row. With 16 rows including the header, flags is at most
			// 14.
			if (dataCells == null || dataCells.length != 2 || dataCells[0].length != 1) {
				if (formInfo.flags > dataCells.length - 2) {
					formInfo.flags = dataCells.length - 2;
				}
				if (!session.cancelled) {
					updateSelectedRow();
				}
			}
			// In cancelable tables, status values "0" and "1" become display text; other values
			// are left as they are.
			if (dataCells != null && dataCells[0] != null && isCancelableType() && statusColumn > 0 && statusColumn < dataCells[0].length) {
				for (int i = 0; i < dataCells.length; i++) {
					if (!DataUtils.isNullOrEmpty(dataCells[i][statusColumn])) {
						if (dataCells[i][statusColumn].equals("0")) {
							dataCells[i][statusColumn] = "不可撤";
						} else if (dataCells[i][statusColumn].equals("1")) {
							dataCells[i][statusColumn] = "可撤";
						}
					}
				}
			}
			// The session is stored with the data, so onScrollChanged can read its action for the
			// fund-code filter.
			dataModel.set(maxCount, localRows, dataCells, null, null,true);
			dataModel.setRecord(session);
			if ((this.scroller.isFinished() && formInfo.cells == null)
					|| session.cancelled || needsReload) {
				onScrollChanged();
				if (needsReload) {
					session.cancelled = true;
					needsReload = false;
				}
			}

			parseResult = true;
		}

		return parseResult;
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Any exception from drawGrid is logged here and not passed up to the view system.
		painter.setCanvas(canvas);
		enableDrawing();
		paintBackground(false);
		try {
			drawGrid(painter);
		} catch (Exception e2) {
			setBusy(true);
			LogUtil.logError("", LogUtil.getStackTrace(e2));
		}
	}
	

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (scroller.computeScrollOffset()) {
			scroller.abortAnimation();
		}
		boolean inside = super.onTouchEvent(ev);
		if (inside) {
			switch (ev.getAction()) {
			case 0:// ACTION_DOWN
				if (scrollMode >= 0) {
					scrollMode = 0;
				}
				if (isLoadingEmpty(0) == false) {
					onTap((int) ev.getX(), (int) ev.getY());
				}
				break;
			case 1:// ACTION_UP
				// A vertical drag on a table shorter than the visible rows does not scroll.
				// Instead, it tells the paging listener: onStart when dragged downward, onReset
				// otherwise.
				if (scrollMode > 0) {
					if (scrollMode != 1
							|| formInfo.pageSize > getItemCount() - 1) {
						updateScrollState();
					}
					if (scrollMode == 1
							&& formInfo.pageSize <= getItemCount() - 1) {
						if (getPagingListener() != null
								&& (formInfo.pageSize <= pageSize
										|| formInfo.step <= 1)
								&& scrollMode == 1) {
							if (touchDownY < ev.getY()) {
								getPagingListener().onStart();
							} else {
								getPagingListener().onReset();
							}
						}
					}
					scrollMode = 0;
				}
				if (isLoadingEmpty(0) == false) {
					if ((isPaused == false && isVerticalFling() == false && isHorizontalFling() == false)) {
						int y = (int) ev.getY();
						// The tap x plus scrollX is matched to a column by adding up widths: with
						// widths [100, 80, 80], x 150 falls in column 1. Tapping the active sort
						// column flips mode. A new column starts at mode 1 if one was sorted
						// before, or flips mode otherwise.
						if (y >= 0  && y <=getItemSize() + 0) {//处于表头
							int x = (int) ev.getX();
							if (sortableColumns != null && columnWidths != null && columnWidths.length > 2) {
								x += getScrollX();
								int off = 0;
								for (int i = 0; i < columnWidths.length; i++) {
									if (x >= off && x <= off + columnWidths[i]) {
										for (int j = 0; j < sortableColumns.length; j++) {
											if (sortableColumns[j][0].equals(formInfo.cells[0][i])) {
												if (sortedColumnIndex == j) {
													formInfo.mode = (formInfo.mode + 1) % 2;
												} else {
													formInfo.mode = (sortedColumnIndex >= 0 
															? 1 : (formInfo.mode + 1) % 2);
													sortedColumnIndex = j;
												}
												onSortChanged(DataUtils.parseIntSafe(sortableColumns[j][2]));
												refresh();
												return true;
											}
										}
										break;
									}
									off += columnWidths[i];
								}
							}
							break;
						} else {
							// A tap on the body confirms the selected row. In version 2700,
							// columns 2613 and 2614 confirm only inside the fixed column's x
							// range.
							if (formInfo.flags >= 0) {
								if (isPressActive()) {
									if (pressedRow >= 0
											&& pressedRow == formInfo.flags) {
										pressedRow = -1;
										onRowSelected(23);
									} else {
										pressedRow = formInfo.flags;
									}
								} else {
									if(AppController.config.versionType != 2700)
										onRowSelected(23);
									else{
										//2700 的判断特殊处理
										int x = (int) ev.getX();
										x = x + getScrollX();
										switch (formInfo.columnCount) {
										case 2613:
											if(x > fixedColumnStart && x < fixedColumnEnd)
												onRowSelected(23);
											break;
										case 2614:
											if(x > fixedColumnStart && x < fixedColumnEnd)
												onRowSelected(23);
											break;
										default:
											onRowSelected(23);
											break;
										}
										
									}
								}
							}
						}
					} else {
						isPaused = false;
					}
				}

				deltaX = 0;
				deltaY = 0;
				break;
			case 2:// ACTION_MOVE
				// touchDownX and touchDownY at 0 mark a new gesture. The first move only records
				// them and returns false.
				boolean isNewGesture = touchDownX == 0 && touchDownY == 0;
				if (isNewGesture) {
					if (scrollMode >= 0) {
						scrollMode = 0;
					}
				}
				if (touchDownX == 0) {
					touchDownX = (int) ev.getX();
				}
				if (touchDownY == 0) {
					touchDownY = (int) ev.getY();
				}
				if (isNewGesture) {
					return false;
				}
				deltaX = touchDownX - (int) ev.getX();
				deltaY = touchDownY - (int) ev.getY();
				// Once the base class reports a fling threshold, the larger delta fixes the
				// direction. isPaused is set so lifting the finger does not count as a tap.
				if (scrollMode == 0) {
					if (isVerticalFling() || isHorizontalFling()) {
						isPaused = true;
						if (Math.abs(deltaX) > Math.abs(deltaY)) {
							scrollMode = 2;
						} else { 
							scrollMode = 1;
						}
					} else {
						return false;
					}
				}
				if (scrollMode > 0) {
					// Scrolling follows the drag unless it is a vertical drag on a short table;
					// vertical moves also reset the paging listener.
					if (scrollMode != 1
							|| formInfo.pageSize > getItemCount() - 1) {
						scrollTo(-1, -1);
						if (getPagingListener() != null
								&& ev.getX() > 0 
								&& scrollMode != 2)
							getPagingListener().onReset();
					}
				}
				break;
			default:
				break;
			}
		}
		return inside;
	}

	@Override
	public synchronized void onTick() {
		// Applies newly copied data. The first time, headerText is built from row 0, each cell
		// followed by '|' and then CRLF, so ["A", "B"] gives "A|B|\r\n". Widths and scroll bounds
		// are then rebuilt, the pending colours applied and cleared, and onReset is called if
		// appState allows this form to show.
		isLoading = false;
		if (!this.isLoading) {
			onBeforeLoad();
			if (formInfo.cells != null) {
				if (headerText.equals("")) {
					for (int i = 0; i < formInfo.cells[0].length; i++) {
						headerText = new StringBuilder(String.valueOf(headerText))
								.append(formInfo.cells[0][i]).append("|").toString();
					}
					headerText = new StringBuilder(String.valueOf(headerText)).append(
							"\r\n").toString();
				}
				refreshColumns();
				applyColorCodes(pendingFlags);
				pendingFlags = null;
			}
			if (appState.canShow(formInfo.columnCount, currentForm)) {
				onReset();
			}
		}
		isReady = false;
	}

	@Override
	public void onResume() {
		// Columns 1133, 1134, 1001 and 1516 read the "selfstockbar" node, except in versions 1600
		// and 1602; every other column reads "coml2". Entry 9 of that node is parsed into
		// tableData and forwarded.
		String nodeName = "";
		switch (formInfo.columnCount) {
		case 1133:
		case 1134:
		case 1001:
		case 1516:
			nodeName = "selfstockbar";
			if (AppController.config.versionType == 1600 || AppController.config.versionType == 1602) {
				nodeName = "coml2";
			}
			break;
		default:
			nodeName = "coml2";
			break;
		}
		tableData = DataUtils.parseNestedTable(AppController.getIniConfig().getValue(
				nodeName, 9));
		forwardTableData(tableData);
	}

}
