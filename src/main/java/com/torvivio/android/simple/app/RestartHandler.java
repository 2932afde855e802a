/*
 * Handler for tztRestartActivity. Any message, whatever its what value, is logged and then
 * triggers the activity's dealRefresh.
 */
package com.torvivio.android.simple.app;

import android.os.Handler;
import android.os.Message;

import com.torvivio.android.simple.tool.LogUtil;

class RestartHandler extends Handler
{
  final tztRestartActivity activity;

  RestartHandler(tztRestartActivity paramtztRestartActivity)
  {
    this.activity = paramtztRestartActivity;
  }

  public void handleMessage(Message paramMessage)
  {
    LogUtil.logInfo("tztRestartActivity", "handleMessage()");
    this.activity.dealRefresh();
  }
}
