/*
 * Drives the first display of a page inside an activity. The constructor maps launch types of
 * 30000 and up to page ids, then finds the container, the page view and the keyboard view. start
 * spawns LayoutWaiter, which waits for a laid-out container, sets bounds and posts to LoadHandler.
 * onActivityResult, onPause and resume forward to the page view afterwards.
 */
package com.torvivio.android.simple.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.widget.LinearLayout;

import com.torvivio.android.simple.base.FormBase;
import com.torvivio.android.simple.base.PageCallback;
import com.torvivio.android.simple.tool.TztKeyBoardView;

public class PageController
{
  AppController app;
  LayoutWaiter loadThread;

  private String title;
  public Handler handler;
  public ViewGroupBase pageView;
  public int pageType;
  public boolean autoRefresh;
  private int retryCount;
  LinearLayout container;
  com.torvivio.android.simple.base.Bounds bounds;

  private PageController(Activity paramActivity, int paramInt)
  {
    this.app = AppController.getInstance();
    this.handler = new LoadHandler(this);
    this.autoRefresh = true;

    this.retryCount = 0;
    this.pageType = paramInt;
    AppController.currentActivity = paramActivity;
    // LayoutWaiter starts the message service only while exitFlag is false, so it stays off unless
    // something clears the flag before layout.
    this.app.exitFlag = true;
    // For example, 30003 becomes 1004, while unlisted values such as 30006 are kept as they are.
    if (this.pageType >= 30000) {
      switch (this.pageType)
      {
      case 30001:
        this.pageType = 1002;
        break;
      case 30002:
        this.pageType = 1003;
        break;
      case 30003:
        this.pageType = 1004;
        break;
      case 30004:
        this.pageType = 1604;
        break;
      case 30005:
        this.pageType = 1605;
        break;
      case 30007:
        this.pageType = 1607;
        break;
      }
    }
  }

  public PageController(Activity paramActivity, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    this(paramActivity, paramInt4);
    this.container = ((LinearLayout)paramActivity.findViewById(paramInt1));
    this.pageView = ((ViewGroupBase)paramActivity.findViewById(paramInt2));
    this.pageView.keyboardView = ((TztKeyBoardView)paramActivity.findViewById(paramInt3));
    // A layout with no keyboard view turns off hasMarket on the shared AppController.
    if (this.pageView.keyboardView == null) {
      AppController.getInstance().hasMarket = false;
    }
  }

  private void restoreState()
  {
    // Page 2049 keeps whatever defaultCode a caller set, e.g. 1636 from PushCallback.
    if ((!AppController.hasAppTitle()) && (this.pageType != 2049)) {
      DataUtils.defaultCode = AppController.config.limit;
    }
    if (this.app.exitFlag);
  }

  public void start()
  {
    // LayoutWaiter sets bounds, so a second start after layout does nothing.
    if ((this.container != null) && (this.pageView != null) && (this.bounds == null))
    {
      if (this.title != null) {
        FormBase.titleText = this.title;
      }
      restoreState();
      this.loadThread = new LayoutWaiter(this);
      this.loadThread.start();
    }
  }

  public void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    this.pageView.handleResult(paramInt1, paramInt2, paramIntent);
  }

  public void onPause()
  {
    this.pageView.dispatchPause();
  }

  // Back in front: the current page is resumed, as onPause paused it.
  public void resume()
  {
    // Either the page view or its callback may be null, and then nothing is resumed.
    PageCallback page = this.pageView == null ? null : this.pageView.getPageCallback(this.pageView.contentView);
    if (page != null) {
      page.onResume();
    }
  }
}
