/*
 * Handler for a PadViewGroup: message 1600 activates page 0, and every other what value is
 * ignored.
 */
package com.torvivio.android.simple.app;

import android.os.Handler;
import android.os.Message;

class PadHandler extends Handler
{
  final PadViewGroup view;

  PadHandler(PadViewGroup paramPadViewGroup)
  {
    this.view = paramPadViewGroup;
  }

  public void handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    case 1600:
      this.view.activatePage(0);
    }
  }
}
