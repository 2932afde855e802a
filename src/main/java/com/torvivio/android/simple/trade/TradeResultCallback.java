/*
 * Keyboard callback whose primary action starts a session chosen by the panel's code. Code 4091
 * finishes a session with action 7104; code 12318 first clears autoFillGrid, then finishes a
 * session with action 5014. Each session has cancelled set to false before onFinish. Other codes
 * and the secondary action do nothing.
 */
package com.torvivio.android.simple.trade;

import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.tool.KeyboardActionCallback;

class TradeResultCallback implements KeyboardActionCallback
{
	final NewShareOrderPanel owner;

	TradeResultCallback(NewShareOrderPanel panel) { owner = panel; }

	@Override
	public void onPrimary() {
		if(owner.viewState.columnCount == 4091)
		{
			NetLinkSession session = new NetLinkSession(7104, 1, owner, 1);
			session.cancelled = false;
			session.onFinish();
		}else if(owner.viewState.columnCount == 12318)
		{
			owner.autoFillGrid = false;
			NetLinkSession zhplSession = new NetLinkSession(5014, 1, owner);
			zhplSession.cancelled = false;
			zhplSession.onFinish();
		}
	}
	
	@Override
	public void onSecondary() {
		
	}
}
