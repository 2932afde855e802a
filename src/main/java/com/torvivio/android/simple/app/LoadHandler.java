/*
 * Runs when LayoutWaiter posts message 0 after the container has a size. It lays out the page
 * view's panels inside the controller's measured bounds and clears loadThread. It then loads the
 * mobile pass and, for variants other than 2900, the logos if prefStore1 is still null. For
 * variants outside a fixed list it may also start RefreshTask once.
 */
package com.torvivio.android.simple.app;

import android.os.Handler;
import android.os.Message;

import com.torvivio.android.simple.base.Bounds;

class LoadHandler extends Handler
{
  final PageController controller;

  LoadHandler(PageController paramPageController)
  {
    this.controller = paramPageController;
  }

  public void handleMessage(Message paramMessage)
  {
    if (this.controller.pageView == null) {
      return;
    }
    if (this.controller.app.colorDown == 0) {
      this.controller.app.updateScreenMetrics(AppController.currentActivity, this.controller.bounds);
    }
    this.controller.app.resetLayout();
    // A controller built with page type 0 or lower opens page 2004.
    if (this.controller.pageType <= 0) {
      this.controller.pageType = 2004;
    }
    // Panels are laid out from origin 0,0 with the measured width and height, e.g. a 720x1200
    // container gives Bounds(0, 0, 720, 1200).
    this.controller.pageView.layoutPanels(new Bounds(0, 0, this.controller.bounds.width(), this.controller.bounds.height()), this.controller.pageType);
    this.controller.loadThread = null;
    AppController.loadMobilePass(AppController.currentActivity);
    if ((AppController.config.left != 2900) && (DataUtils.prefStore1 == null)) {
      this.controller.app.initLogos();
    }
    // autoRefresh is cleared only inside this branch. An excluded variant such as 2900 keeps it
    // true, while any other variant starts RefreshTask at most once per controller.
    if ((this.controller.autoRefresh) && (AppController.config.left != 2700) && (AppController.config.left != 2702) && (AppController.config.left != 1004) && (AppController.config.left != 2300) && (AppController.config.left != 1100) && (AppController.config.left != 1900) && (AppController.config.left != 1600) && (AppController.config.left != 1602) && (AppController.config.left != 2502) && (AppController.config.left != 2500) && (AppController.config.left != 2900) && (AppController.config.left != 2800) && (AppController.config.left != 2000) && (AppController.config.left != 2001) && (AppController.config.left != 2002) && (AppController.config.left != 2100) && (AppController.config.left != 2101))
    {
      if (this.controller.autoRefresh) {
        new Thread(new RefreshTask(this)).start();
      }
      this.controller.autoRefresh = false;
    }
  }
}
