/*
 * Customer-service list page for page code 1545, built on InfoListView. setBusy builds a 221 or
 * 222 session, depending on viewState.flags, and calls onFinish on it. buildPacket only refreshes
 * the session for either code and always returns null. sendPacket handles the reply: for 222 it
 * merges the grid through parseCustomerGrid, starts the poll timer if none is running, and hands
 * the session to parseResponse.
 */
package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.tool.LogUtil;

import java.util.ArrayList;

public class CustomerServicePage extends InfoListView {
    /**
     * Spare lists that parseCustomerGrid rotates with viewState.items after each non-empty grid.
     */
    ArrayList backupItems = new ArrayList();
    ArrayList allItems = new ArrayList();

    public CustomerServicePage(Activity context, View rootView, int pageCode, Bounds bounds) {
        super(context, rootView, pageCode, bounds);
        
        viewState.flags = 1;
        // columnCount holds the page code here; the title, request and list-page checks all switch
        // on it.
        viewState.columnCount = pageCode;
        
        if (pollTask == null && controller.isListPage(viewState.columnCount)) {
            // The first poll waits ten refresh periods; sendPacket later schedules with a single
            // period.
            scheduleTimer(this, controller.hqRefreshTime * 10);
        }

        resolveTitle();
        loadHeaderBar();
    }
    
	@Override
	public byte[] buildPacket(NetLinkSession session) {
		byte[] reqPacket = null;
		switch (session.action) {
			case 221:
				reqPacket = handleCode221(session);
				break;
			case 222:
				reqPacket = handleCode222(session);
				break;
			default:
				break;
		}
		
		return reqPacket;
	}
	
	/**
	 * Both handlers only reset the session. Exceptions are logged and not rethrown, so buildPacket
	 * returns null either way.
	 */
	private byte[] handleCode221(NetLinkSession session) {
		try {
			session.refresh();
		}
		catch (Exception e) {
			LogUtil.logError("error", Log.getStackTraceString(e));
		}
		return null;
	}
	
	private byte[] handleCode222(NetLinkSession session) {
		try {
			session.refresh();
		}
		catch (Exception e) {
			LogUtil.logError("error", Log.getStackTraceString(e));
		}
		return null;
	}

    @Override
    public synchronized void sendPacket(NetLinkSession session) {
    	switch (session.action) {
    		case 222:
    			parseCustomerGrid(session);
    			break;
			default:
    			break;
    	}
        
        // Polling is rescheduled only when no timer is live, local mode is off, and the page code
        // is a list page.
        if (pollTask == null && !AppController.config.localMode
        		&& controller.isListPage(viewState.columnCount)) {
            scheduleTimer(this, controller.hqRefreshTime);
        }
        parseResponse(session);
    }
    
    @Override
    public void resolveTitle() {
		// A title is filled in only in local mode, and only when the caption is null or empty.
		if (AppController.config.localMode) {
	        if (viewState.caption == null || viewState.caption.equals("")) {
	            switch (viewState.columnCount) {
	            	case 1545:
	            		viewState.caption = "在线客服";
	            		break;
					default:
						break;
	            }
	        }
	        
	        updateTitle();
    	}
    }  
    
    @Override
    public void setBusy(boolean keepPage) {
        // The page fetches its own data only when the controller's tryOpenPage returns false.
        if (!controller.tryOpenPage(viewState.columnCount, keepPage, controller.asViewGroupBase(rootView))) {
            pendingRefresh = true;
            
            NetLinkSession session = null;
            
            reloadList();
            switch (viewState.columnCount) {
	        	case 1545:
	        		if (viewState.flags == 1) {
	        			session = new NetLinkSession(221, 0, this);
	        		}
	        		else {
	        			session = new NetLinkSession(222, 0, this);
	        		}
	        		break;
				default:
					break;
            }
            
            if (session != null) {
                // keepPage is copied into the session's cancelled flag before onFinish is called.
                session.cancelled = keepPage;
                session.onFinish();
            }
        }
    }
    
    protected boolean parseCustomerGrid(NetLinkSession session) {
    	viewState.flags = 1;
        viewState.maxCount = session.response.getInt("MaxCount");
        String grid = session.response.getString("Grid");
        if (grid != null) {
            appendLines(grid, session);
            // Rotation when the grid filled items: with items=A (new), backupItems=B and
            // allItems=C, the result is items=B, allItems=A and backupItems=C.
            if (viewState.items != null && viewState.items.size() > 0) {
                ArrayList item = viewState.items;
                viewState.items = backupItems;
                backupItems = item;
                item = allItems;
                allItems = backupItems;
                backupItems = item;
            }
        }
        
        return true;
    }
}
