/*
 * A background loop that drives the welcome fade by calling fadeStep until loadState reaches 2.
 */
package com.torvivio.android.simple.trade;

import com.torvivio.android.simple.tool.LogUtil;

class HeadPageTicker
  implements Runnable
{
  final HeadPage page;

  HeadPageTicker( HeadPage page)
  {
    this.page = page;
  }

  @Override
  public void run()
  {
    while (this.page.loadState < 2)
      try
      {
        // The first pass steps at once. Later passes sleep 60 ms, or 180 ms in animationMode 1, so
        // the default fade down to 49 takes about 6 s.
        if (this.page.loadState == 0)
        {
          this.page.loadState = 1;
        }
        else
        {
          int sec = 60;
          int stepIndex = 1;
          if ( this.page.appSettings.animationMode == 1)
        	  stepIndex = 3;
          Thread.sleep(stepIndex * sec);
        }
        this.page.fadeStep();
      }
      catch (Exception e)
      {
        // Errors are logged and the loop keeps running.
        LogUtil.logError("error", LogUtil.getStackTrace(e));
      }
  }
}
