/*
 * Horizontal bar of stock-index cells, one per data row of a grid table shared through
 * controller.tabController. setBusy sends a 20401 request, or on its first call redraws from
 * tabController if that is already initialized. buildPacket sets the request parameters on the
 * session. sendPacket passes the reply to buildGridText, which rewrites the shared table, market
 * codes and column indexes, and then caches the grid text. parseResponse then leads to
 * onLoadingDone, and onTick resizes and refills the cells from the shared table.
 */
package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;

public class IndexBarView extends BasePage {
	// Height of one StockCell row; every cell writes it (title line + text line + three paddings).
	int rowHeight;
	/**
	 * Column positions inside each grid row. buildRows sets defaults, and buildGridText replaces
	 * them from the reply while mirroring them into tabController.
	 */
	private int priceIndex;
	private int nameIndex;
	private int codeIndex;
	private int upDownIndex;
	private int upDownPctIndex;
	private int totalMinIndex;
	/**
	 * One cell per table row after row 0, so the length is the row count minus one.
	 */
	private StockCell[] cells;
	
	public int height;

	/**
	 * Cleared by the first setBusy, which may then draw from the shared table instead of sending a
	 * request.
	 */
	public boolean needsRefresh = true;


	public IndexBarView(Activity context, View rootView, Bounds pageBounds, boolean loadPage) {
		super(context, rootView, pageBounds, DataUtils.defaultCode, loadPage);
		
		setGravity(Gravity.CENTER);
		viewState.columnCount = DataUtils.defaultCode;
		
		// The first timer starts only when config.left is not 2700, no timer is running, and the
		// page code is a list page.
		if (AppController.config.left != 2700
                && refreshTask == null && controller.isListPage(viewState.columnCount)) {
			scheduleTimer(this, controller.hqRefreshTime);
		}
		
		buildRows();
	}
	
	@Override
	public byte[] buildPacket(NetLinkSession session) {
		try {
			session.refresh();
			// Requests up to 100 rows starting at position 0.
			session.putParam("StartPos", "0");
			session.putParam("MaxCount", "100");
			session.putParam("DeviceType", "0");
            
			// For action 20401 with config.left 1000 or 1001, an empty Grid is sent, plus the menu
			// title when volume logging is on.
			if (session.action == 20401) {
				if (AppController.config.left == 1000
						|| AppController.config.left == 1001) {
					session.putParam("Grid", "");
					if (AppController.logVolumeEnabled) {
						session.putParam("LogVolume", controller.menuTitle);
					}
				}
			}
    		session.putParam("NewMarketNo", "1");
		}
		catch (Exception e) {
		}
		return null;
	}

    @Override
    public synchronized void sendPacket(NetLinkSession session) {
    	// The grid text, with any market list appended, is cached before layout; an empty string
    	// is cached when the reply has no usable rows.
    	String grid = buildGridText(session);
    	controller.saveCache37(grid);
        
        onPacketSent(session);
        if (session.status == -202008) {
            controller.clearCache(rootView);
            if (!DataUtils.isNullOrEmpty(session.label)) {
            	showDialog(941, "提示", session.label, 2);
            }
        }

        if (refreshTask == null && controller.isListPage(viewState.columnCount)) {
            scheduleTimer(this, controller.hqRefreshTime);
        }
    }
    
    public void onTimeTick(int loopCount) {
    	onTick();
    }
    
	public void refreshOnDemand(boolean withSchedule) {
        if (refreshTask == null && controller.isListPage(viewState.columnCount)) {
            scheduleTimer(this, controller.hqRefreshTime);
        }
        setBusy(withSchedule);
	}

    public String buildGridText(NetLinkSession session) {
        // ErrorNo is passed to splitLines together with the grid; zero or less ends parsing with
        // an empty string.
        viewState.maxCount = session.response.getInt("MaxCount");
        viewState.errorNo = session.response.getInt("ErrorNo");
        
        if (viewState.errorNo <= 0) {
            return "";
        }
        String grid = session.response.getString("Grid");
        if (grid == null || grid.equals("")) {
        	return "";
        }
        
        String[][] table = NetLinkSession.splitLines(grid, viewState.errorNo);
        // A header row of at least five columns is needed; otherwise the shared table is left
        // untouched.
        if (table.length < 1 || table[0].length < 5) {
        	return "";
        }
        
        // From here the shared table is overwritten, and onTick reads it on the next draw.
        controller.tabController.clear();
        controller.tabController.table = table;
        String DeviceType = session.response.getString("DeviceType");
        String marketNo = session.response.getString("NewMarketNo");
        
        // NewMarketNo takes precedence over DeviceType. The chosen '|' list gives each row its
        // market and is appended to the cached grid after "DeviceType=".
        if (marketNo != null && !marketNo.equals("")) {
        	viewState.marketNames = DataUtils.splitByChar(marketNo, '|');
        	controller.tabController.codes = viewState.marketNames.clone();
        	grid += "DeviceType=" + marketNo;
        }
        else if (DeviceType != null && !DeviceType.equals("")) {
			viewState.marketNames = DataUtils.splitByChar(DeviceType, '|');
			controller.tabController.codes = viewState.marketNames.clone();
			grid += "DeviceType=" + DeviceType;
		}
        // Each index keeps its current value when its key is missing and is copied into a
        // tabController field.
        controller.tabController.type = priceIndex = session.response.getInt("newpriceindex", priceIndex);
		controller.tabController.sort = nameIndex = session.response.getInt("stocknameindex", nameIndex);
		controller.tabController.align = codeIndex = session.response.getInt("stockcodeindex", codeIndex);
		controller.tabController.width = upDownIndex = session.response.getInt("updownindex", upDownIndex);
		controller.tabController.flag = upDownPctIndex = session.response.getInt("updownpindex", upDownPctIndex);
		controller.tabController.min = totalMinIndex = session.response.getInt("totalmindex", totalMinIndex);
        
        return grid;
    }
	
	@Override
    public void setBusy(boolean keepPage) {
    	// Only the first call may skip the request, and only when tabController is already
    	// initialized.
    	if (needsRefresh) {
    		needsRefresh = false;
    		if (controller.tabController.isInitialized()) {
    			onTick();
    			return;
    		}
    	}

    	// When the root group has a page callback, a request goes out only for pages 1000 or 2004.
    	// Without one, it goes out only when the default code is 1000 and the index bar is
    	// enabled.
    	if (rootView != null && controller.asViewGroupBase(rootView) != null && controller.asViewGroupBase(rootView).getPageCallback((View) null) != null) {
    		int pageCode = controller.asViewGroupBase(rootView).getPageCallback((View) null).getPageId();
    		if (pageCode == 1000 || pageCode == 2004) {
				NetLinkSession session = new NetLinkSession(20401, 0, this);
				session.cancelled = keepPage;
				session.onFinish();
    		}
    	}
    	else if (DataUtils.defaultCode == 1000 && AppController.config.indexBarEnabled) {
			NetLinkSession session = new NetLinkSession(20401, 0, this);
			session.cancelled = keepPage;
			session.onFinish();
    	}
    }
	
	@Override
	public void onTick() {
        viewState.cells = controller.tabController.table;
		// The market list is cloned so later changes to tabController.codes leave this view's
		// array alone.
		viewState.marketNames = controller.tabController.codes == null ? null : controller.tabController.codes.clone();
        StockCell[] newCells;
        if (viewState.cells != null && cells.length != viewState.cells.length - 1) {
        	// newCells takes the new length; the loop below creates any cells beyond the old length.
        	newCells = new StockCell[viewState.cells.length - 1];
        	System.arraycopy(cells, 0, newCells, 0, Math.min(cells.length, newCells.length));
        }
        else {
        	newCells = cells.clone();
        }

        // Every cell is refilled from table row i+1. Example: 3 old cells and a 6-row table give 5
        // cells, and indexes 3 and 4 are created and added to the layout.
        for (int i=0; i<newCells.length; i++) {
        	if (i >= cells.length) {
        		newCells[i] = new StockCell(this, getContext());
        		addView(newCells[i]);
        	}
        	// A cell with no matching market entry gets market "0".
        	newCells[i].setStock(viewState.cells[i+1][nameIndex], viewState.cells[i+1][priceIndex], viewState.cells[i+1][codeIndex],
                    viewState.marketNames == null || i >= viewState.marketNames.length ? "0" : viewState.marketNames[i], viewState.cells[i+1][upDownIndex], viewState.cells[i+1][upDownPctIndex]);
        	newCells[i].setWidth(1);
        }
        // If the table shrank, the surplus old cells are removed from the end. For example, going
        // from 5 cells to 3 removes indexes 4 and 3.
        if (newCells.length < cells.length) {
        	for (int i=cells.length-1; i>newCells.length-1; i--) {
        		removeView(cells[i]);
        	}
        }
        
        cells = newCells;
        refresh();
	}
	
	public void buildRows() {
		// Default column layout, used until a reply supplies its own indexes.
		priceIndex = 2;
		nameIndex = 0;
		codeIndex = 5;
		upDownIndex = 3;
		upDownPctIndex = 1;
		totalMinIndex = 4;
		
		setPadding(0, 0, 0, 0);
		setOrientation(LinearLayout.HORIZONTAL);
		
		viewState.cells = controller.tabController.table;
		viewState.marketNames = controller.tabController.codes;
        // codeIndex is clamped to the last column of a narrow table; rows of 5 columns move it
        // from 5 to 4.
        if (viewState.cells != null && viewState.cells.length > 0 && codeIndex >= viewState.cells[0].length) {
        	codeIndex = viewState.cells[0].length - 1;
        }

        cells = new StockCell[viewState.cells == null ? 0 : viewState.cells.length - 1];
        for (int i=1; viewState.cells != null && i<viewState.cells.length; i++) {
        	cells[i-1] = new StockCell(this, getContext());
    		cells[i-1].setStock(viewState.cells[i][nameIndex], viewState.cells[i][priceIndex], viewState.cells[i][codeIndex],
                    viewState.marketNames == null || i >= viewState.marketNames.length - 1 ? "0" : viewState.marketNames[i-1], viewState.cells[i][upDownIndex], viewState.cells[i][upDownPctIndex]);
    		cells[i-1].setWidth(1);
    		addView(cells[i-1]);
        }

    	setBackgroundResource(DataUtils.getDrawableId(getContext(), "tzt_zhishubg"));
    	setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height));
	}

	// The reply's rows are laid out on the page's handler thread (BasePage.parseResponse -> onLoadingDone).
	void onPacketSent(NetLinkSession session) {
		parseResponse(session);
	}

	@Override
	public void onLoadingDone(int action) {
		onTick();
	}
}
