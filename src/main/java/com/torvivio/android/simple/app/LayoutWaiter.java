package com.torvivio.android.simple.app;

import android.os.Message;

import com.torvivio.android.simple.base.Bounds;

/**
 * Busy-waits until the container has a size, there is no page yet, and areaTop, bottomOffset or
 * full screen is set.
 */
class LayoutWaiter extends Thread
{
  final PageController controller;

  LayoutWaiter(PageController paramPageController)
  {
    this.controller = paramPageController;
  }

  public void run()
  {
    for (;;)
    {
      try
      {
        // Polls until the container has been laid out, then hands off to the handler.
        for (;;)
        {
          synchronized (this)
          {
            if ((this.controller.container != null) && (this.controller.pageView != null))
            {
              int i = this.controller.container.getWidth();
              int j = this.controller.container.getHeight();
              boolean bool = (this.controller.app.areaTop != 0) || (this.controller.app.bottomOffset != 0) || (AppController.config.fullScreen);
              if ((this.controller.pageView.contentView != null) || (i <= 0) || (j <= 0) || (!bool)) {
                // continue spins without sleeping, keeping a CPU busy until the conditions hold.
                continue;
              }
              this.controller.bounds = new Bounds(0, 0, i, j);
              this.controller.handler.sendMessage(Message.obtain(this.controller.handler, 0));
              if (!this.controller.app.exitFlag) {
                this.controller.app.startMsgService(this.controller.pageView);
              }
            }
            // Returns after one dispatch, or right away when container or pageView is null.
            return;
          }
        }
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
  }
}
