/*
 * Draws a title bar and turns taps on it into navigation. onReset loads the icons and works out
 * tap areas from the parent PadViewGroup's panel widths; onDraw and onTouchEvent both switch on
 * padView.layoutMode to draw and hit-test back, arrow, edit or clear, and left/right swipe regions
 * for that mode. A tap on the search area at the right edge opens popup 1512 and starts a 500 ms
 * timer, and onInput keeps the typed code shown after the search icon and feeds it to a
 * StockQueryList. Clearing recent stocks passes through a confirm dialog whose result arrives in
 * onEvent.
 */
package com.torvivio.android.simple.ui;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.PadViewGroup;
import com.torvivio.android.simple.app.RefreshTimerTask;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.FormBase;
import com.torvivio.android.simple.tool.BitmapHolder;
import com.torvivio.android.simple.tool.CanvasPainter;
import com.torvivio.android.simple.tool.QueryKeyboard;
import com.torvivio.android.simple.trade.StockQueryList;

/**
 * 页面标题栏：导航按钮、标题文字和股票搜索入口
 *
 */
public class StockSearchView extends FormBase
{

    /**
     * Code typed so far, cut to 6 characters unless it starts with '.'; drawn after the search
     * icon.
     */
    private String             inputCode    = "";
    /**
     * Drawn centred over the left panel, in layout mode 1 only.
     */
    private String             topText;
    /**
     * Main title, centred on the full width or between leftArea and rightArea depending on the
     * layout mode.
     */
    private String             bottomText;
    private BitmapHolder       leftArrowIcon;
    private BitmapHolder       rightArrowIcon;
    private BitmapHolder       searchIcon;
    private BitmapHolder       navBarBackIcon;
    private BitmapHolder       arrowRightIcon;
    private BitmapHolder       editBackIcon;
    private BitmapHolder       closeIcon;
    /**
     * Tap regions set in onReset from icon sizes and panel widths; searchArea is also rebuilt on
     * each draw.
     */
    private Bounds             leftArea;
    private Bounds             rightArea;
    private Bounds             searchArea;
    private Bounds             backArea;
    private Bounds             arrowArea;
    private Bounds             editArea;
    private Bounds             closeArea;
    /**
     * parentView cast in onReset; gives layoutMode, panel widths and the edit and clear state.
     */
    private PadViewGroup       padView;
    protected int              viewMode;
    /**
     * When true a '|' is drawn after inputCode; reset clears it.
     */
    public boolean             cursorVisible;
    /**
     * Created on the first non-null input or when force is set, then reused.
     */
    private StockQueryList     inputPanel;
    /**
     * Timer task started by a search tap; startRefresh cancels the old one through reset, so at
     * most one is held.
     */
    private RefreshTimerTask       refreshTask;

    /**
     * Stores the form code as columnCount and runs onReset, so icons and tap areas exist before
     * the first draw or touch.
     */
    public StockSearchView(Activity context, View parent, int formCode, Bounds bounds)
    {
        super(context, parent, bounds, formCode, false);
        formInfo.columnCount = formCode;
        onReset();
    }

    public String getInputCode()
    {
        return inputCode;
    }

    /**
     * Cancels the refresh timer if any, hides the cursor and clears the typed code before
     * redrawing.
     */
    public void reset()
    {
        if (refreshTask != null)
        {
            this.refreshTask.cancel();
            this.refreshTask = null;
        }

        this.cursorVisible = false;

        this.inputCode = "";
        refresh();
    }

    /**
     * Result 941 is the notice shown after clearing, so closing it does nothing. Result 1029 is
     * the id of the clear-history confirmation: for field 23 the recent stocks are cleared, the
     * pad's current form gets state 1009, and the 941 notice follows.
     */
    @Override
    public void onEvent(int resultcode, int currentfid)
    {
        if (resultcode == 941)
        {
            return;
        }
        if (currentfid == 23)
        {
            if (resultcode == 1029)
            {
                appState.resetRecentStocks();
                padView.getForm(padView.currentForm).onStateChanged(1009, false);
                this.showDialog(941, "", "清空最近浏览记录成功！", 3);
            }
        }

    }

    /**
     * Null text is ignored. Text starting with '.' goes whole to the query list and becomes
     * inputCode; two such commands, compared in lower case, open popup 1626 or show the logcat.
     * Other text is cut to 6 characters.
     */
    public void onInput(View parent, QueryKeyboard keyboard, String appendtext, boolean force)
    {
        String append = appendtext;
        if (append != null)
        {
            if (this.inputPanel == null || force)
            {
                this.inputPanel = new StockQueryList(AppController.currentActivity, parentView, parent, keyboard, 1512, bounds);
            }

            if (append.startsWith("."))
            {
                this.inputPanel.onStockCodeInput(append);
                this.inputCode = append;
                if (append.toLowerCase().equals(".zztzt"))
                {
                    appState.showPopup(1626, null, null, appState.asViewGroupBase(parentView));
                }
                else if (append.toLowerCase().equals(".logcat".toLowerCase()))
                {
                    AppController.setUsingDefaultPub(false);
                    AppController.showLogcat();
                }
            }
            else
            {
                // "6000001" becomes "600000".
                if (append.length() > 6)
                {
                    append = append.substring(0, 6);
                }

                // Once inputCode holds 6 characters, only shorter text replaces it: a held
                // "600000" ignores "600001" but takes "60000".
                if (this.inputCode.length() < 6 || append.length() < 6)
                {
                    this.inputCode = append;
                    refresh();
                
                    if (this.inputPanel != null)
                    {
                        // The list is queried only from 3 characters on, so "60" updates the bar
                        // but not the list.
                        if (append.length() >= 3)
                        {
                            this.inputPanel.onStockCodeInput(append);
                        }
                    }
                }
            }
        }
    }

    /**
     * A running task is cancelled through reset, which also clears inputCode and the cursor. The
     * new task runs on the parent group's timer after 500 ms and every 500 ms after that.
     */
    public void startRefresh(FormBase form)
    {
        if (refreshTask != null)
        {
            this.reset();
        }

        refreshTask = new RefreshTimerTask(form, 3, 0);
        appState.asViewGroupBase(parentView).timer.schedule(refreshTask, 500, 500);
    }

    /**
     * n = width / tileWidth + 1: width 480 with a 100 px tile gives 5 tiles at x 0 to 400, the
     * last clipped. The x test skips a tile starting at the edge, as with width 400 where the
     * fifth would start at 400. Without the bitmap, the bounds are filled with config.posX.
     */
    public void drawContent(CanvasPainter painter)
    {
        if (DataUtils.prefStore2 != null)
        {
            // 背景图横向平铺
            int n = this.getAvailableWidth() / DataUtils.prefStore2.getWidth() + 1;
            for (int i = 0, x = 0; i < n; i++)
            {
                if (x < this.getAvailableWidth())
                {
                    painter.drawBitmap(DataUtils.prefStore2, x, 0, 0);
                    x += DataUtils.prefStore2.getWidth();
                }
            }
        }
        else
        {
            painter.setColor(AppController.config.posX);
            painter.drawRect(this.bounds.left, this.bounds.top, this.bounds.width(), this.bounds.height());
        }
    }

    public void setTexts(String top, String bottom)
    {
        topText = top;
        bottomText = bottom;

        refresh();
    }

    /**
     * Clears topText, so layout mode 1 shows only the main title.
     */
    public void setBottomText(String text)
    {
        topText = "";
        bottomText = text;

        refresh();
    }

    /**
     * Only redraws; the title bar sends no request.
     */
    @Override
    public void setBusy(boolean isbusy)
    {
        refreshWithCheck();
    }

    /**
     * Text baseline y = (height + cachedDensity) / 2 - 2: height 50 and density 2 give 24. Modes
     * 0, 2 and 3 draw the back icon only when config.left is 1501 or 2600; modes 4 to 7 always
     * draw it. The search icon and typed code are drawn last, over the mode's content.
     */
    @Override
    public synchronized void onDraw(Canvas canvas)
    {
        painter.setCanvas(canvas);
        this.enableDrawing();
        this.paintBackground(false);

        CanvasPainter painter = this.painter;
        try
        {
            int h, startX, y;
            drawContent(painter);
            painter.setColor(Color.WHITE);

            y = (this.getBoundsHeight() + this.getCachedDensity()) / 2 - 2;

            switch (padView.layoutMode)
            {
                case 0:
                {
                    // editArea and backArea both start at x 0, so the else-if chain shows at most
                    // one of edit, clear or back.
                    if (this.padView.isSingleColumn() && this.padView.canEditStocks())
                    {
                        if (!editBackIcon.isEmpty())
                        {
                            painter.drawBitmap(this.editBackIcon, this.editArea.left, this.editArea.top, 0);
                        }

                        painter.drawTextAligned("编辑", this.editArea.left + this.editArea.width() / 2, y, Paint.Align.CENTER);
                    }
                    else if (this.padView.isSingleColumn() && this.padView.canClearHistory())
                    {
                        if (!editBackIcon.isEmpty())
                        {
                            painter.drawBitmap(this.editBackIcon, this.editArea.left, this.editArea.top, 0);
                        }
                        painter.drawTextAligned("清空", this.editArea.left + this.editArea.width() / 2, y, Paint.Align.CENTER);
                    }
                    else if ((1501 == AppController.config.left || AppController.config.left == 2600))
                    {
                        painter.drawBitmap(this.navBarBackIcon, this.backArea.left, this.backArea.top, 0);
                    }
                    if (!DataUtils.isEmpty(this.bottomText))
                    {
                        painter.drawTextAligned(this.bottomText, this.getAvailableWidth() / 2, y, Paint.Align.CENTER);
                    }
                    break;
                }
                case 1:
                {
                    if (!arrowRightIcon.isEmpty())
                    {
                        painter.drawBitmap(this.arrowRightIcon, this.arrowArea.left, this.arrowArea.top, 0);
                    }

                    // Skipped when the left panel has no width.
                    if (!DataUtils.isEmpty(this.topText) && this.padView.leftPanelWidth > 0)
                    {
                        painter.drawTextAligned(this.topText, this.padView.leftPanelWidth / 2, y, Paint.Align.CENTER);
                    }

                    if (!this.padView.isSingleColumn() && this.padView.canEditStocks())
                    {
                        if (!editBackIcon.isEmpty())
                        {
                            painter.drawBitmap(this.editBackIcon, this.editArea.left, this.editArea.top, 0);
                        }

                        painter.drawTextAligned("编辑", this.editArea.left + this.editArea.width() / 2, y, Paint.Align.CENTER);
                    }
                    else if (!this.padView.isSingleColumn() && this.padView.canClearHistory())
                    {
                        if (!editBackIcon.isEmpty())
                        {
                            painter.drawBitmap(this.editBackIcon, this.editArea.left, this.editArea.top, 0);
                        }

                        painter.drawTextAligned("清空", this.editArea.left + this.editArea.width() / 2, y, Paint.Align.CENTER);
                    }

                    if (!leftArrowIcon.isEmpty())
                    {
                        // Each arrow icon's left edge sits at the middle of its area, vertically
                        // centred: an area from 250 to 300 places it at 275.
                        painter.drawBitmap(this.leftArrowIcon, (this.leftArea.left + this.leftArea.right) / 2, (this.leftArea.getHeight() - leftArrowIcon.getHeight()) / 2, 0);
                    }

                    if (!DataUtils.isEmpty(this.bottomText))
                    {
                        h = this.getAvailableWidth() - this.padView.leftPanelWidth - this.padView.rightPanelWidth;
                        // The title is centred between the arrow areas: leftArea.right 300 and
                        // rightArea.left 550 give 425.
                        startX = (this.leftArea.right + this.rightArea.left) / 2;
                        painter.drawTextAligned(this.bottomText, startX, y, Paint.Align.CENTER);
                    }

                    if (!rightArrowIcon.isEmpty())
                    {
                        painter.drawBitmap(this.rightArrowIcon, (this.rightArea.left + this.rightArea.right) / 2, (this.rightArea.getHeight() - this.rightArrowIcon.getHeight()) / 2, 0);
                    }
                    break;
                }
                case 2:
                case 3:
                {
                    if ((1501 == AppController.config.left || AppController.config.left == 2600))
                    {
                        painter.drawBitmap(this.navBarBackIcon, this.backArea.left, this.backArea.top, 0);
                    }
                    if (!DataUtils.isEmpty(this.bottomText))
                    {
                        painter.drawTextAligned(this.bottomText, this.getAvailableWidth() / 2, y, Paint.Align.CENTER);
                    }
                    break;
                }
                case 4:
                case 5:
                case 6:
                case 7:
                {
                    painter.drawBitmap(this.navBarBackIcon, this.backArea.left, this.backArea.top, 0);
                    if (!DataUtils.isEmpty(this.bottomText))
                    {
                        h = this.getAvailableWidth() - this.padView.leftPanelWidth - this.padView.rightPanelWidth;
                        startX = (this.leftArea.right + this.rightArea.left) / 2;
                        // Config 2101 in mode 4 centres on the full width instead.
                        startX = (AppController.config.left == 2101 && this.padView.layoutMode == 4) ? this.getAvailableWidth() / 2 : startX;
                        painter.drawTextAligned(this.bottomText, startX, y, Paint.Align.CENTER);
                    }
                    break;
                }
                default:
                {
                    break;
                }
            }

            h = (this.getBoundsHeight() - searchIcon.getHeight()) / 2;
            {
                // Rebuilt from the current width on each draw, so onTouchEvent tests the latest
                // position.
                this.searchArea = new Bounds(this.getAvailableWidth() - searchIcon.getWidth(), h, this.getAvailableWidth(), this.getAvailableWidth() - h);
            }
            {
                if (!searchIcon.isEmpty())
                {
                    painter.drawBitmap(this.searchIcon, this.searchArea.left, this.searchArea.top, 0);
                    painter.setColor(DataUtils.colorNone);
                    // The code starts 30 px right of the icon's left edge.
                    painter.drawTextAligned(inputCode + (cursorVisible ? "|" : ""), this.searchArea.left + 30, y, Paint.Align.LEFT);
                }
            }

        }
        catch (Exception ex)
        {
            // 忽略绘制异常
        }
    }

    /**
     * Acts only on ACTION_UP and returns true for every event. Branches that return true skip the
     * search-area test after the switch; those that break reach it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        int x, y;
        switch (event.getAction())
        {
            case MotionEvent.ACTION_UP:
            {
                x = (int) event.getX();
                y = (int) event.getY();
                switch (padView.layoutMode)
                {
                    case 1:
                        // arrowArea is tested first, then left and right halves split at the
                        // midpoint between the arrow areas; those x ranges ignore y, and a tap in
                        // them swipes before any edit check.
                        if (this.arrowArea.contains(x, y))
                        {
                            this.padView.onKeyUp(KeyEvent.KEYCODE_BACK, null);
                            return true;
                        }
                        else if ((this.leftArea.contains(x, y) || (x >= this.leftArea.right && x <= (this.leftArea.right + this.rightArea.left) / 2)))
                        {
                            this.padView.swipe(19);
                            return true;
                        }
                        else if (this.rightArea.contains(x, y) || (x <= this.rightArea.left && x >= (this.leftArea.right + this.rightArea.left) / 2))
                        {
                            this.padView.swipe(20);
                            return true;
                        }
                        else if (!this.padView.isSingleColumn() && this.padView.canEditStocks() && this.editArea.contains(x, y))
                        {
                            appState.showPopup(1518, null, null, appState.asViewGroupBase(parentView));
                            return true;
                        }
                        else if (!this.padView.isSingleColumn() && this.padView.canClearHistory() && this.editArea.contains(x, y))
                        {
                            // The answer arrives in onEvent with result 1029.
                            this.showDialog(1029, "", "确定清空最近浏览记录？", 0);
                            return true;
                        }
                        break;
                    case 2:
                    case 3:
                        // Back acts only when config.hasBackButton is set.
                        if (AppController.config.hasBackButton && backArea.contains(x, y))
                        {
                            appState.asViewGroupBase(parentView).actionHandler.goBack(-1, "");
                        }
                        break;
                    case 4:
                        if (backArea != null && backArea.contains(x, y))
                        {
                            // A web view with history steps back inside the page; otherwise the
                            // pad gets a back key.
                            if (padView.webForm != null && padView.webForm.webView != null && padView.webForm.webView.canGoBack())
                            {
                                padView.webForm.goBack();
                            }
                            else
                            {
                                padView.onKeyUp(KeyEvent.KEYCODE_BACK, null);
                            }
                            return true;
                        }
                        else if (closeArea != null && closeArea.contains(x, y))
                        {
                            padView.onKeyUp(KeyEvent.KEYCODE_BACK, null);
                            return true;
                        }
                        break;
                    case 5:
                    case 7:
                        // onReset assigns backArea unconditionally, which this test relies on.
                        if (backArea.contains(x, y))
                        {
                            padView.onKeyUp(KeyEvent.KEYCODE_BACK, null);
                        }
                        break;
                    case 6:
                        if (backArea.contains(x, y))
                        {
                            // Mode 6 switches the pad to itemId instead of going back.
                            padView.switchItem(itemId);
                        }
                        break;
                    default:
                        // Mode 0 and any unlisted mode land here, testing single-column edit and
                        // clear before back.
                        if (padView.isSingleColumn() && padView.canEditStocks() && editArea.contains(x, y))
                        {
                            appState.showPopup(1518, null, null, appState.asViewGroupBase(parentView));
                            return true;
                        }
                        else if (padView.isSingleColumn() && padView.canClearHistory() && editArea.contains(x, y))
                        {
                            showDialog(1029, "", "确定清空最近浏览记录？", 0);
                            return true;
                        }
                        else if (AppController.config.hasBackButton && backArea.contains(x, y))
                        {
                            appState.asViewGroupBase(parentView).actionHandler.goBack(-1, "");
                        }

                        break;
                }

                // Reached by every branch that did not return; opens the search popup and starts
                // the refresh timer for this view.
                if (this.searchArea.contains(x, y))
                {
                    appState.showPopup(1512, null, null, appState.asViewGroupBase(parentView));
                    this.startRefresh(this);
                }
                break;
            }
            default:
                break;
        }
        return true;
    }

    /**
     * Requires parentView to be a PadViewGroup. Loads every icon, then derives each tap area from
     * icon sizes, getBoundsHeight and the pad's panel widths.
     */
    @Override
    public void onReset()
    {
        padView = (PadViewGroup) parentView;
        this.leftArrowIcon = new BitmapHolder(AppController.currentActivity, DataUtils.getDrawableId(getContext(), "tzt_leftarrow"));
        this.rightArrowIcon = new BitmapHolder(AppController.currentActivity, DataUtils.getDrawableId(getContext(), "tzt_rightarrow"));
        this.searchIcon = new BitmapHolder(AppController.currentActivity, DataUtils.getDrawableId(getContext(), "tzt_searchstock"));

        this.editBackIcon = new BitmapHolder(AppController.currentActivity, DataUtils.getDrawableId(getContext(), "tzt_userstockeditbg"));

        this.arrowRightIcon = new BitmapHolder(AppController.currentActivity, DataUtils.getDrawableId(getContext(), "tzt_arrowright"));

        this.navBarBackIcon = new BitmapHolder(AppController.currentActivity, DataUtils.getDrawableId(getContext(), "tzt_navbarbackbg"));

        this.closeIcon = new BitmapHolder(AppController.currentActivity, DataUtils.getDrawableId(getContext(), "tzt_infoclose"));

        // Vertically centred: height 50 and a 30 px icon give marginTop 10.
        int marginTop = (this.getBoundsHeight() - searchIcon.getHeight()) / 2;
        {
            this.searchArea = new Bounds(this.getAvailableWidth() - searchIcon.getWidth(), marginTop, this.getAvailableWidth(), this.getAvailableWidth() - marginTop);
        }
        int pannelLeft, pannelRight, pannelWidth;
        // Both start as the width left between the side panels.
        pannelRight = (pannelLeft = this.getAvailableWidth() - this.padView.leftPanelWidth - this.padView.rightPanelWidth);

        final int y = (this.getBoundsHeight() - leftArrowIcon.getHeight()) / 2;
        // w is the width of a sample title; the arrow areas begin 50 px outside a title that wide
        // centred in the middle region.
        int w = (int) textWidth("上证指数   1A0001");
        pannelRight = (pannelRight + w) / 2 + this.padView.leftPanelWidth + 50;

        pannelWidth = (leftArrowIcon.getWidth() * 5);
        // Width 800, side panels 100 each and w 200: middle 600, leftArea starts at (600 - 200) /
        // 2 + 100 - 50 = 250 and spans five arrow widths, rightArea starts at (600 + 200) / 2 +
        // 100 + 50 = 550.
        this.leftArea = new Bounds(pannelLeft = ((pannelLeft - w) / 2 + this.padView.leftPanelWidth - 50), 0, pannelLeft + pannelWidth, this.getBoundsHeight());
        this.rightArea = new Bounds(pannelRight, 0, pannelRight + (rightArrowIcon.getWidth() * 5), this.getBoundsHeight());

        marginTop = (this.getBoundsHeight() - arrowRightIcon.getHeight()) / 2;
        // A single column puts the arrow at the left edge; otherwise it ends at the left panel's
        // right edge, so panel 200 and icon 40 give x 160 to 200.
        if (this.padView.isSingleColumn())
        {
            this.arrowArea = new Bounds(0, marginTop, arrowRightIcon.getWidth(), this.getAvailableWidth() - marginTop);
        }
        else
        {
            this.arrowArea = new Bounds(this.padView.leftPanelWidth - arrowRightIcon.getWidth(), marginTop, this.padView.leftPanelWidth, this.getAvailableWidth() - marginTop);
        }
        marginTop = (this.getBoundsHeight() - navBarBackIcon.getHeight()) / 2;
        {
            // backArea and editArea both begin at x 0; onDraw and onTouchEvent choose between them
            // by layout and state.
            this.backArea = new Bounds(0, marginTop, navBarBackIcon.getWidth(), this.getAvailableWidth() - marginTop);
        }
        marginTop = (this.getBoundsHeight() - editBackIcon.getHeight()) / 2;
        {
            this.editArea = new Bounds(0, marginTop, editBackIcon.getWidth(), this.getAvailableWidth() - marginTop);
        }

        marginTop = (this.getBoundsHeight() - closeIcon.getHeight()) / 2;
        // Two close-icon widths wide at the right edge.
        this.closeArea = new Bounds(this.getAvailableWidth() - (closeIcon.getWidth() * 2), marginTop, this.getAvailableWidth(), this.getBoundsHeight() - marginTop);

        viewMode = 0;
    }

}
