/*
 * Handler that logs and calls the host's dealPushMsg for every message, on the thread whose looper
 * it was created with.
 */
package com.torvivio.android.simple.app;

import android.os.Handler;
import android.os.Message;

import com.torvivio.android.simple.tool.LogUtil;

/**
 * 实时行情推送回调
 */
class MsgHandler extends Handler {
	final tztActivityMsg host;
	
	MsgHandler(tztActivityMsg host) {
		this.host = host;
	}

	@Override
	public void handleMessage(Message msg) {
			LogUtil.logInfo("", "handleMessage()");
			host.dealPushMsg();
	}
  };
