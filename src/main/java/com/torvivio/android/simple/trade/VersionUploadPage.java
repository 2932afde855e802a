/*
 * Prepares an upload of the controller's log, cut to at most 1000 characters, along with the app
 * version, an empty image URL and the current timestamp. buildPacket fills these into the
 * NetLinkSession it receives. setBusy refreshes the log, creates a session with code 41040, sets
 * its cancelled flag to the busy value, calls onFinish, then reports a state change for
 * MainActivity.requestCode.
 */
package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.view.View;

import com.torvivio.android.simple.app.MainActivity;
import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.tool.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class VersionUploadPage extends BasePage {
	/**
	 * The initializer runs before the constructor body, and setBusy reads the log again before
	 * each send.
	 */
	String gridData = controller.getLog();
	public VersionUploadPage(Activity parent,View titlebar, int pageid, Bounds bounds) {
		super(parent,titlebar, bounds, pageid,false);
		initTitle();
	}

	@Override
	public byte[] buildPacket(NetLinkSession ls) {
		return buildVersionPacket(ls);
	}

	@Override
	public synchronized void sendPacket(NetLinkSession ls) {

	}

	public void initTitle() {
	}

	@Override
	public void setBusy(boolean busy) {
		gridData = controller.getLog();
		// A 1500-character log keeps only its first 1000 characters.
		if(gridData.length()>1000){
			gridData = gridData.substring(0, 1000);
		};
		NetLinkSession session = new NetLinkSession(41040, 0, this);
		if (session != null) {
			session.cancelled = busy;
			session.onFinish();
		}
		onStateChanged(MainActivity.requestCode, false);
	}

	public byte[] buildVersionPacket(NetLinkSession ls) {
		try {
			// The session is refreshed before the fields are written. Any exception is logged
			// rather than thrown.
			ls.refresh();
			ls.putParam("Version", controller.appVersion);
			ls.put("Grid", gridData);
			ls.put("ImageUrl", "");
			Date   currentTime   =   new   Date();  
			// Local time in 24-hour format, with a two-digit hour from 00 to 23.
			SimpleDateFormat formatter =   new   SimpleDateFormat   ("yyyy-MM-dd HH:mm:ss");    
			String   dateString   =   formatter.format(currentTime);   
			ls.put("date", dateString);
		} catch (Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
		return null;
	}
}
