/*
 * Timer task that acts on a page on each tick according to the refresh mode given at construction,
 * but only while the controller's isBusy flag is clear. Modes 1 and 2 refresh the page. Mode 3
 * toggles a search view's cursorVisible and then refreshes. Mode 4 reports completion through a
 * StateListener, and mode 5 marks the page busy. Mode 0 marks it busy only for ProtocolCallback
 * pages when enableFilter is set, and other modes do nothing. Any exception is logged instead of
 * thrown, because an exception escaping run would end the Timer's thread.
 */
package com.torvivio.android.simple.app;

import com.torvivio.android.simple.base.PageCallback;
import com.torvivio.android.simple.base.ProtocolCallback;
import com.torvivio.android.simple.tool.LogUtil;
import com.torvivio.android.simple.ui.StockSearchView;

import java.util.TimerTask;

public class RefreshTimerTask extends TimerTask
{
    private int refreshType;

    PageCallback page;

    public RefreshTimerTask(PageCallback pPage, int pRefreshMode, int pType)
    {
        this.refreshType = pRefreshMode;
        this.page = pPage;
    }

    @Override
    public void run()
    {
        try
        {
            if (this.page == null) 
            {
                cancel();
            }

            if (!AppController.getInstance().isBusy)
            {
                switch (this.refreshType)
                {
                    case 0:
                        if (this.page instanceof ProtocolCallback && AppController.getInstance().enableFilter)
                        {
                            this.page.setBusy(true);
                        }
                        return;
                    case 1:
                    case 2:
                        break;
                    // 光标闪动
                    case 3:
                        ((StockSearchView) this.page).cursorVisible = !((StockSearchView) this.page).cursorVisible;
                        break;
                    case 4:
                        ((StateListener) this.page).onDone(true);
                        return;
                    case 5:
                        this.page.setBusy(true);
                        return;
                    default:
                        return;
                }

                if (this.page instanceof PageCallback)
                {
                    this.page.refresh();
                }
            }
        } 
        catch (Exception ex)
        {
            LogUtil.logError("Refresh", LogUtil.getStackTrace(ex));
        }
    }
}
