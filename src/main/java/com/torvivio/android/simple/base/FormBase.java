package com.torvivio.android.simple.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.MyScrollView;
import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.app.PageNavigator;
import com.torvivio.android.simple.app.PhoneViewGroup;
import com.torvivio.android.simple.app.RefreshTimerTask;
import com.torvivio.android.simple.app.StockKey;
import com.torvivio.android.simple.app.ViewState;
import com.torvivio.android.simple.tool.CanvasPainter;
import com.torvivio.android.simple.tool.LogUtil;
import com.torvivio.android.simple.ui.BroadcastView;
import com.torvivio.android.simple.ui.ItemFilter;
import com.torvivio.android.simple.ui.StateListener;

import java.util.Random;
import java.util.Vector;

public class FormBase extends View implements PageCallback {
    private static int density;

    // The current stock's code. Until a list, search or link picks one, the quote pages show
    // the index that stands in for "no stock" elsewhere (AppController.fillStockCode).
    public static String titleText = "1A0001";
    public static String subtitleText;
    public static int itemId;
    public static String emptyString = "";

    /**
     * Set while network activity is in progress for this form.
     */
    public boolean isLoading;

    /**
     * Text passed with the last message posted by postTextMessage().
     */
    public String pendingText;
    /**
     * Flag passed with the last pending page change.
     */
    public boolean pendingFlag;
    public int pendingCode;

    public NetLinkSession currentForm;
    protected StateListener titleView;
    protected ItemFilter menuView;
    /**
     * Cached count of visible rows in the table area.
     * Recalculated on init based on bounds height and row size.
     */
    private int itemCount;
    /**
     * Height of one row in pixels.
     */
    private int itemSize;
    public ActionDialog pendingEvent;
    public RefreshTimerTask timerTask;

    public Bounds scrollStart;
    public Bounds scrollEnd;
    public String[][] tableData;
    /**
     * Time of the last touch-down in milliseconds.
     */
    public long touchDownTime;
    public int touchDownX;
    public int touchDownY;
    public int deltaX;
    public int deltaY;
    public boolean isPromptShowing;

    /**
     * Singleton reference to the application controller.
     */
    public AppController appState = AppController.getInstance();
    public final int borderWidth = 5;

    public ViewState formInfo = new ViewState();
    // Other names the forms use for the same form state and controller.
    public ViewState queryState = formInfo;
    public ViewState pageInfo = formInfo;
    public ViewState viewState = formInfo;
    public ViewState state = formInfo;
    public AppController appSettings = appState;
    public AppController marketData = appState;
    public AppController pageHelper = appState;
    public AppController settings = appState;

    /**
     * Painter used for all drawing of this form.
     */
    public CanvasPainter painter = new CanvasPainter();

    /**
     * Scroll direction: 0 = no constraint, 1 = vertical only, 2 = horizontal only.
     */
    public int scrollMode = 0;
    public boolean isBusy = false;
    public boolean isPaused = false;
    private int baseOffset = 0;
    public final int separator = appState.isFeatureBlocked(2);
    public int lastState = 0;
    protected boolean needsRefresh = false;
    protected int selectedIndex = 0;
    /**
     * Cached highlight color (avoids a field lookup every paint).
     */
    protected int colorHighlight = DataUtils.colorAccent;
    /**
     * Cached border color.
     */
    protected int colorBorder = DataUtils.colorNeutral;
    private Handler handler1 = new FormHandler(this);

    public View parentView;

    public Scroller scroller;
    /**
     * Reference to this same instance, used when passing itself as a parameter.
     */
    public FormBase self;

    public Bounds bounds;
    public boolean hasBackground;
    public boolean isReady;

    public FormBase(final Activity context, View owner, Bounds bounds,
                    int topMargin, boolean replaceInstance) {
        super(context);
        this.parentView = owner;
        this.scroller = new Scroller(this.getContext());
        this.self = this;

        // In simple mode the form keeps its own copy of the bounds, so later edits do not reach
        // the caller's object. Otherwise the instance is shared.
        if (!AppController.config.enabled) {
            this.bounds = new Bounds(bounds);
        } else {
            this.bounds = bounds;
        }

        this.hasBackground = false;
        this.isReady = true;
        // initFields copies bounds into scrollStart and scrollEnd, so bounds must be set first.
        this.initFields();
        this.initLayout();
    }

    /**
     * This constructor sets neither bounds nor scroller, so methods that use them fail on an
     * instance built this way.
     */
    public FormBase(Context context, AttributeSet attrs1) {
        super(context, attrs1);
    }

    public FormBase(Context context, View owner, Bounds bounds, boolean isSubForm) {
        super(context);
        this.setWillNotDraw(false);
        this.parentView = owner;
        this.scroller = new Scroller(this.getContext());
        this.self = this;

        if (!AppController.config.enabled) {
            this.bounds = new Bounds(bounds);
        } else {
            this.bounds = bounds;
        }

        this.hasBackground = false;
        this.isReady = true;
        this.initFields();
        this.initLayout();
    }

    /**
     * Default text height of the painter.
     *
     * @return Text height in pixels
     */
    public static int getTextHeight() {
        return CanvasPainter.getDefaultTextHeight();
    }

    /**
     * Get the text height cached by initLayout().
     *
     * @return Cached text height
     */
    public static int getCachedDensity() {
        return density;
    }

    /**
     * title must not be null, since trim() is called before the check. A blank title leaves
     * titleText unchanged. A non-empty subtitle always replaces subtitleText; an empty one clears
     * it only when a new title is set.
     */
    public static void setTitleAndItem(String title, String subtitle, int itemIndex) {
        if (!DataUtils.isNullOrEmpty(title.trim())) {
            titleText = title.trim();
            if (DataUtils.isNullOrEmpty(subtitle)) {
                subtitleText = "";
            }
        }
        if (!DataUtils.isNullOrEmpty(subtitle)) {
            subtitleText = subtitle.trim();
        }
        itemId = itemIndex;
    }

    public int getBoundsHeight() {
        return this.bounds.getHeight();
    }

    public int getItemCount() {
        return this.itemCount;
    }

    /**
     * Get the cached item height in pixels.
     *
     * @return Item height value
     */
    public int getItemSize() {
        return this.itemSize;
    }

    /**
     * Width of the bounds minus the base offset.
     *
     * @return The usable width in pixels
     */
    public int getAvailableWidth() {
        return this.bounds.getWidth() - this.baseOffset;
    }

    public void navigateByScroll() {
        if (this.scrollMode == 1) {

            // Mode 1 maps an upward drag (negative deltaY) to 0x44C and a downward drag to 0x44D.
            onAction(this.deltaY < 0 ? 0x44C : 0x44D);
        } else if (this.scrollMode == 2) {

            // The horizontal actions evaluate to 21 for negative deltaX and 22 otherwise.
            onAction(this.deltaX < 0 ? (1095 - 1074) : (1096 - 1074));
        }

    }

    /**
     * Determine if the current gesture is a vertical fling (|deltaY| &gt; 5).
     *
     * @return True if vertical movement dominates
     */
    public boolean isVerticalFling() {
        return Math.abs(this.deltaY) > 5;
    }

    /**
     * Determine if the current gesture is a horizontal fling (|deltaX| &gt; 5).
     *
     * @return True if horizontal movement dominates
     */
    public boolean isHorizontalFling() {
        return Math.abs(this.deltaX) > 5;
    }

    /**
     * Calls onTick() wrapped in try-catch, then clears isLoading and refreshes content.
     */
    public void refreshWithCheck() {
        try {
            this.onTick();
        } catch (Exception e) {
            LogUtil.logError("error", LogUtil.getStackTrace(e));
        }
        this.isLoading = false;
        refresh();
    }

    public void openCurrentItem() {
        // The phone (config.enabled, as BroadcastView/ViewGroupBase tell it from the pad) opens the
        // stock's pages; the pad selects it in its PadViewGroup.
        if (AppController.config.enabled) {
            if (appState.isTradePage(itemId)) {
                onStateChanged(0x641, true);
            } else {
                onStateChanged(0x640, true);
            }
        } else {
            appState.selectInGroup(itemId, appState.asViewGroupBase(parentView));
        }
    }

    /**
     * Reset both scroll bounds to the form bounds and request a redraw.
     */
    public void initFields() {
        // Both scroll bounds share the same Bounds object as bounds, so the scroll ranges start at
        // 0.
        this.scrollStart = this.bounds;
        this.scrollEnd = this.bounds;

        requestRedraw();
    }

    /**
     * Measure text width with the indexY text size.
     *
     * @param text The string to measure
     * @return The pixel width of the rendered text
     */
    public float textWidth(String text) {
        if (text == null) return 0;
        return painter.measureTextWithSize(text, appState.columnY);
    }

    public int colorRgb(int r, int g, int b) {
        return rgbColor(r, g, b);
    }

    public int rgbColor(int r, int g, int b) {
        return Color.rgb(r, g, b);
    }

    public void requestRedraw() {
        handler1.sendMessage(Message.obtain(handler1, 5));
    }

    /**
     * Handle an event for this form.
     *
     * @param eventId Event identifier
     * @param param   Event parameter
     */
    @Override
    public void onEvent(int eventId, int param) {
    }

    @Override
    public void onCodeChanged(int index) {
    }

    public void startScrollAnimation(int startX, int startY, int dx, int dy, int duration) {
        scroller.startScroll(startX, startY, dx, dy, duration);
    }

    @Override
    public void onActivityResult(int upperBound, int resultCode, Intent data) {
    }

    @Override
    public void onCommand(int eventMode, String text, int code) {
    }

    /**
     * Open a page through the application controller.
     * Cancels the refresh timer before navigating.
     *
     * @param pageType Page type/tab number to navigate to
     * @param stockCode Optional stock code parameter
     * @param forceBackOnTradeZone Flag passed on to the controller
     */
    public void openPage(int index, boolean b) {
        onStateChanged(index, b);
    }

    public void refreshView() {
        refresh();
    }

    public void openPage(int pageType, String stockCode, boolean forceBackOnTradeZone) {
        isLoading = true;
        clearTimers();
        this.onStart();

        boolean shouldBackToTradeZone;
        // Only page 1004 depends on the current item. It goes back to the trade zone only when
        // itemId is not a trade code.
        if (pageType == 1004) {
            shouldBackToTradeZone = !appState.isTradePage(itemId);
        } else {
            shouldBackToTradeZone = true;
        }

        appState.dispatchClick(this, parentView, formInfo, bounds, pageType, stockCode, forceBackOnTradeZone, shouldBackToTradeZone);
    }

    @Override
    public void onStateChanged(int index, boolean b) {
        // Page type 0x642 stops the refresh timer before every pending page change.
        if (AppController.config.left == 0x642) {
            this.clearTimers();
        }
        this.pendingCode = index;
        this.pendingFlag = b;
        handler1.sendMessage(Message.obtain(handler1, 9));
    }

    @Override
    public void handleMessage(MarkerLabel msg) {
        // Cases that end in return skip the fallback onStateChanged. 0x507, when not logged in
        // on page type 0xaf0, and all unlisted codes fall through to the fallback.
        appState.clearOnErrorCode(msg.colorValue);
        switch (msg.colorValue) {
            case 0x3e8:
                clearTimers();

                PageNavigator pageNavigator = appState.asViewGroupBase(parentView).actionHandler;
                // The code 1000 is turned into a back-stack key to pop back to.
                pageNavigator.popStackUntil(pageNavigator.getBackStack(), String.valueOf(msg.colorValue), true);
                return;
            case 0x44C:
                onAction(0x44C);
                return;
            case 0x44D:
                onAction(0x44D);
                return;
            case 0x450:
                onAction(23);
                return;
            case 0x451:
                onAction(4);
                return;
            case 0x452:
                this.refreshMenu();
                return;
            case 0x454:
                setBusy(false);
                return;
            case 0x507:
                if (AppController.config.left == 0xaf0 && AppController.accountLoggedIn) {
                    appState.showTradeMenuAt(parentView, 0x507);
                    return;
                }
                break;
            case 2103:
            case 2151:
                DataUtils.putConfigValue("PARAM_TITLE", titleText);
                onStateChanged(msg.colorValue, true);
                return;
            case 0x5ea:
                appState.showTradeMenuAt(parentView, -1);
                return;
            case 0x3f4:
                DataUtils.putConfigValue("PARAM_TITLE", "");
                onStateChanged(msg.colorValue, true);
                return;
        }

        this.onStateChanged(msg.colorValue, true);
    }

    @Override
    public void onBoundsChanged(Bounds newBounds, String text) {
    }

    /**
     * Schedule a periodic refresh task with a random start offset of up to 4 seconds.
     *
     * @param callback Callback run by the task
     * @param seconds  Period in seconds
     */
    public void startTimer(PageCallback callback, int seconds) {
        // Only one refresh task is kept per form, so any running one is cancelled before the new
        // one is scheduled.
        if (this.timerTask != null) {
            clearTimers();
        }
        // With no resolved parent group nothing is scheduled and timerTask stays null.
        if (appState.asViewGroupBase(this.parentView) != null) {
            if (appState.asViewGroupBase(this.parentView).timer == null) {
                appState.asViewGroupBase(this.parentView).createTimer();
            } else {
                appState.asViewGroupBase(this.parentView).timer.purge();
            }
            this.timerTask = new RefreshTimerTask(callback, 0, 0);
            // The multiplication is done in int before widening to long, so a very large seconds
            // value overflows before the assignment.
            long period = seconds * 1000;
            // The first run is shifted by -4000..+3999 ms. A first delay below 0 is raised to 0,
            // since Timer.schedule rejects negative delays.
            int jitter = new Random().nextInt(8000) - 4000;
            appState.asViewGroupBase(this.parentView).timer.schedule(this.timerTask, Math.max(0L, jitter + period), period);
        }
    }

    public void drawPanelBackground(CanvasPainter canvas, int x, int y) {
        if (!AppController.config.enabled) {
        }
        canvas.setColor(-13948117);
        canvas.drawRect(x, y + 1, this.bounds.width() - x, this.scrollStart.bottom - 1 - y);
    }

    public void drawHorizontalLine(CanvasPainter canvas, int y, int startX, int endX) {
        canvas.setColor(-13948117);
        this.disableDrawing();
        canvas.drawLine(startX, y, endX, y);
        this.enableDrawing();
    }

    public void showMessage(int index, String title, String content, int mode) {
        showDialog(index, title, content, mode);
    }

    public void showAlert(int index, String title, String content, int mode) {
        showDialog(index, title, content, mode);
    }

    public void showDialog(int index, String title, String content, int mode) {
        // Empty or blank content is dropped, except for index 0x3a1, which may post an event with
        // no text.
        if ((index != 0x3a1) && (DataUtils.isNullOrEmpty(content) || DataUtils.isNullOrEmpty(content.trim()))) {
            return;
        }

        this.pendingEvent = new ActionDialog();

        this.pendingEvent.index = index;
        this.pendingEvent.title = title;
        this.pendingEvent.content = content;
        this.pendingEvent.mode = mode;
        // Message 8 is posted only for a positive index. A zero or negative index still replaces
        // pendingEvent but shows nothing.
        if (this.pendingEvent.index > 0) {
            handler1.sendMessage(Message.obtain(handler1, 8));
        }
    }

    public void postTextMessage(String text, int what) {
        this.pendingText = text;
        handler1.sendMessage(Message.obtain(handler1, what));
    }

    /**
     * Set the loading flag and post message 6 (show) or 7 (hide) to the handler.
     *
     * @param show True to show the loading state, false to hide it
     */
    public void requestLoading(boolean show) {
        int messageType = show ? 6 : 7;
        isLoading = show;
        handler1.sendMessage(Message.obtain(handler1, messageType));
    }

    /**
     * Handle incoming network response data.
     * Ends the loading state, then shows an error event or posts the message to the handler.
     *
     * @param message        The response message string
     * @param messageType    Message category type
     * @param handler        The net-link session that received the response
     */
    @Override
    public void onPacketSent(String message, int messageType, NetLinkSession handler) {
        // The loading state ends before the result is handled, even when the message is then
        // dropped.
        if (isLoading) {
            this.onFlagsUpdated(false, true, 100);
        }
        // Type -1 and empty or cancelled results show nothing. A negative errorNo shows the text
        // as a dialog instead of a handler message.
        if (messageType != -1) {
            if (!DataUtils.isNullOrEmpty(message) && !handler.cancelled) {
                if (handler.errorNo < 0) {
                    showDialog(formInfo.columnCount, "", message, 3);
                } else {
                    postTextMessage(message, messageType);
                }
            }
        }
    }

    public void openLink(String key, String url, String ext) {
        if (parentView == null || !appState.canShow(this.formInfo.columnCount, (NetLinkSession) null)) {
            return;
        }

        String target = key;
        // On page type 0xaf0 with an account set, keys for column counts from 2101 up, except
        // 4020, get the account suffix.
        if (AppController.config.left == 0xaf0 && formInfo.columnCount >= 2101 && formInfo.columnCount != 4020 && AppController.account != null) {
            target = appState.appendAccountName(key);
        }

        appState.notifyViewMessage(parentView, target, url, ext, this);
    }

    @Override
    public void onFlagsUpdated(boolean redraw, boolean saveDrawingState, int slideDelta) {
        // A slideDelta of 0 starts loading and 100 ends it. Any other value is ignored.
        if (slideDelta == 0) {
            requestLoading(true);
        } else if (slideDelta == 100) {
            isLoading = false;
            requestLoading(false);
        }

    }

    /**
     * Convert packed color codes (3 bits red, 3 bits green, 2 bits blue) into RGB colors.
     *
     * @param codes Packed color codes
     */
    public void applyColorCodes(int[] codes) {
        // A null array leaves formInfo.colors unchanged. An empty array sets it to a new empty
        // array.
        if (codes != null) {
            formInfo.colors = new int[codes.length];
            for (int i = 0; i < codes.length; i++) {
                int code = codes[i];
                // Each 3-bit channel is spread to 6 bits by repeating it, then multiplied by 4. A
                // channel value of 7 gives ((7 << 3) + 7) * 4 = 63 * 4 = 252, and 0 stays 0.
                int red = (((code >> 5) % 8 << 3) + (code >> 5) % 8) * 4;
                int green = (((code >> 2) % 8 << 3) + (code >> 2) % 8) * 4;
                // Blue has only 2 bits, so it is repeated three times (bits shifted by 4, 2 and 0)
                // to fill 6 bits. A code % 4 of 3 gives (3 + 48 + 12) * 4 = 252.
                int blueBase = (code % 4 << 4) + (code % 4 << 2);
                int blue = (code % 4 + blueBase) * 4;
                formInfo.colors[i] = rgbColor(red, green, blue);
            }
        }
    }

    /**
     * Pass this form's table data on to the form shown by the parent view.
     *
     * @param data Table data (not used; the form's own tableData is passed)
     */
    public void forwardTableData(String[][] data) {
        // forwardTableData only runs in simple, non-full-screen mode while data is not frozen.
        // When the parent view is itself a FormBase, the call goes to that form.
        if (appState.canShow(formInfo.columnCount, (NetLinkSession) null) && !appState.isFrozen
                && !AppController.config.fullScreen && !AppController.config.enabled && parentView != null
                && appState.canShow(formInfo.columnCount, (NetLinkSession) null)) {
            FormBase targetForm;
            if (parentView instanceof MyScrollView) {
                targetForm = (FormBase) ((MyScrollView) parentView).parentGroup.getPageCallback(null);
            } else if (parentView instanceof PhoneViewGroup) {
                targetForm = (FormBase) ((PhoneViewGroup) parentView).getPageCallback(null);
            } else {
                targetForm = (FormBase) parentView;
            }
            if (targetForm != null) {
                targetForm.forwardTableData(tableData);
            }
        }
    }

    /**
     * Build a default request packet. Override in subclasses.
     *
     * @param request The request object
     * @return Always null here
     */
    @Override
    public byte[] buildPacket(NetLinkSession request) {
        return null;
    }

    public byte[] buildContactRequest(NetLinkSession request, String contactId) {
        request.refresh();
        request.putParam("ContactID", contactId);
        return null;
    }

    public float measureTextWithSize(String text, int sizeId) {
        if (text == null) return 0;
        return painter.measureTextWithSize(text, sizeId);
    }

    @Override
    public View getView() {
        return parentView;
    }

    /**
     * Hook run before a refresh by refreshWithCheck() and refreshAfterError().
     */
    @Override
    public void onTick() {
    }

    /**
     * Handle a server response. Override in subclasses.
     *
     * @param response The server response object
     */
    @Override
    public synchronized void sendPacket(NetLinkSession response) {
    }

    public void onTextReceived(String text) {
    }

    @Override
    public void setPageFocus(boolean loading) {
        this.isLoading = loading;
    }

    /**
     * Draw a rectangle in the border color when the page type is 1602.
     *
     * @param canvas      The canvas to draw on
     * @param x           Left edge X coordinate
     * @param y           Top edge Y coordinate
     * @param width       Rectangle width
     * @param borderWidth Rectangle height
     */
    public void drawFocusBorder(CanvasPainter canvas, int x, int y, int width, int borderWidth) {
        if (AppController.config.left != 0x642) {
            return;
        }

        this.disableDrawing();
        canvas.setColor(this.colorBorder);
        canvas.drawRect(x, y - 1, width, borderWidth);
        this.enableDrawing();
    }

    /**
     * Draw a rectangle in the highlight color when the page type is 1602.
     */
    public void drawHighlightBorder(CanvasPainter canvas, int x, int y, int width, int height) {
        if (AppController.config.left != 0x642) {
            return;
        }

        this.disableDrawing();
        canvas.setColor(this.colorHighlight);
        canvas.drawRect(x, y - 1, width, height);
        this.enableDrawing();
    }

    public void drawBox(CanvasPainter canvas, Bounds box, int fillColor, int borderColor) {
        this.disableDrawing();
        canvas.setColor(fillColor);
        canvas.drawAlphaRect(box, 191);
        canvas.setColor(borderColor);
        canvas.drawRectOutline(box.left, box.top, box.right, box.bottom, -1);
    }

    /**
     * Wrap a string into lines that fit within the given width.
     * Breaks on newline characters and wraps at any character.
     *
     * @param content     The string to wrap
     * @param wrapLimit The maximum width in pixels for each line
     * @return A Vector of wrapped line strings
     */
    public final Vector wrapText(String content, int wrapLimit) {
        Vector lines = new Vector();

        if (content != null) {
            char[] charBuffer = new char[1];
            int lineCharCount = 0;
            int lineStartIndex = 0;
            float currentLineWidth = 0;

            for (int i = 0; i < content.length(); ++i) {
                charBuffer[0] = content.charAt(i);

                // Carriage returns are skipped and neither counted nor measured. A "\r\n" pair
                // therefore breaks a line only once, but the skipped '\r' is still copied into the
                // substring of the current line.
                if (charBuffer[0] == 13) {

                    continue;
                }

                if (charBuffer[0] == 10) {
                    // The newline itself is left out of both lines, and an empty line is added for
                    // consecutive newlines.
                    lines.addElement(content.substring(lineStartIndex, lineCharCount + lineStartIndex));
                    lineCharCount = 0;
                    lineStartIndex = i + 1;
                    currentLineWidth = 0;
                    continue;
                }

                float charWidth = this.textWidth(String.valueOf(charBuffer[0]));
                currentLineWidth += charWidth;
                // The character that overflows starts the next line, so its width seeds
                // currentLineWidth. A single character wider than wrapLimit still lands on a line
                // of its own, and an empty line is added before it when it comes first.
                if (currentLineWidth > wrapLimit) {
                    lines.addElement(content.substring(lineStartIndex, lineCharCount + lineStartIndex));
                    lineCharCount = 0;
                    lineStartIndex = i;
                    currentLineWidth = charWidth;
                }

                ++lineCharCount;
            }

            // A trailing newline adds no extra empty line. Null or empty content gives an empty
            // Vector.
            if (lineCharCount > 0) {
                lines.addElement(content.substring(lineStartIndex, lineStartIndex + lineCharCount));
            }
        }

        return lines;
    }

    @Override
    public void refresh() {
        handler1.sendMessage(Message.obtain(handler1, 0));
    }

    public void showForm(NetLinkSession form) {
        this.currentForm = form;
        handler1.sendMessage(Message.obtain(handler1, 10));
    }

    @Override
    public void onNewMessage(String message) {
        if (AppController.config.enabled) {
            ((BroadcastView) appState.asViewGroupBase(parentView).broadcastView).onNewMessage(message);
        }
    }

    @Override
    public void onShow(boolean isDetail) {
        this.onAttach();
        this.onResume();
    }

    public boolean isKeyConsumed(int key) {
        return true;
    }

    @Override
    public void computeScroll() {
        // While the scroller animates, each frame scrolls the view and posts a refresh, so that
        // computeScroll runs again until the animation ends.
        if (this.scroller.computeScrollOffset()) {
            this.onScrollChanged();
            super.scrollTo(this.scroller.getCurrX(), this.scroller.getCurrY());
            this.refresh();
        }
    }

    /**
     * Called when the form is shown.
     * Override to set up resources or start animations.
     */
    @Override
    public void onAttach() {
    }

    /**
     * Run onTick() and refresh; the response is not used.
     */
    public void refreshAfterError(NetLinkSession response) {
        try {
            this.onTick();
        } catch (Exception e) {
            LogUtil.logError("error", LogUtil.getStackTrace(e));
        }

        this.refresh();
    }

    @Override
    public void setBusy(boolean isBusy) {
    }


    @Override
    public int getPageId() {
        return formInfo.columnCount;
    }

    public void onFormDetached(NetLinkSession request) {
    }

    public void onFocusChanged(boolean hasFocus) {
    }

    @Override
    public void goBack() {
        // With a popup showing on a parent that cannot take input, back only closes the popup and
        // leaves the timer running.
        if (!appState.canInteract(this.parentView) && (appState.popupWindow.isShowing())) {
            appState.popupWindow.dismiss();
            return;
        }
        this.clearTimers();

        handler1.sendMessage(Message.obtain(handler1, 4));
    }

    public void showOverlayForm(NetLinkSession form) {
        this.currentForm = form;
        handler1.sendMessage(Message.obtain(handler1, 0x10));
    }

    @Override
    public boolean onAction(int action) {
        return true;
    }

    public void paintBackground(boolean isEmpty) {
        int dr = 0;
        if (this.parentView instanceof MyScrollView) {
            dr = ((MyScrollView) this.parentView).getScrollY();
        }
        if (!isEmpty) {
            if (!AppController.config.enabled) {
                if (this.formInfo.columnCount == 0xe63) {
                    painter.setColor(Color.rgb(22, 22, 22));
                } else {
                    painter.setColor(DataUtils.colorDark);
                }
            } else {
                if (this.bounds.width() == appState.asViewGroupBase(this.parentView).contentBounds.width()) {
                    painter.setColor(-14935012);
                } else {
                    painter.setColor(-16777216);
                }
            }
        } else {
            if (this.formInfo.columnCount == 0xe63) {
                painter.setColor(Color.rgb(22, 22, 22));
            } else {
                painter.setColor(DataUtils.colorDark);
            }
        }


        // The drawn area is offset by the parent scroll view's scroll Y, so it follows the
        // scrolled viewport.
        painter.drawRect(this.bounds.left - this.bounds.width(), dr, this.scrollStart.top + this.bounds.width() * borderWidth, dr + this.bounds.height() * borderWidth);

    }

    /**
     * Cancel and clean up the current timer task.
     * Stops the periodic refresh cycle and purges the timer.
     */
    @Override
    public void clearTimers() {
        // The parent group lookup only runs when a task exists. With a task set and no parent
        // group it throws.
        if (this.timerTask != null) {
            this.timerTask.cancel();
            this.timerTask = null;
            appState.asViewGroupBase(this.parentView).timer.purge();
        }
    }

    public void saveCredentials(boolean addDefaultEntry) {
        boolean needsRegistration = appState.containsCurrentStock();

        appState.addItem(needsRegistration, new StockKey(subtitleText, titleText, itemId));
    }

    public boolean parseGridData(NetLinkSession session) {
        String gridData = session.response.getString("Grid");
        if (gridData != null && gridData.length() != 0) {
            // The grid value is split on '|' (124). The first field is dropped, the second is the
            // title and the third is the content. A value with fewer than three separators makes
            // substring throw.
            gridData = gridData.substring(gridData.indexOf(124) + 1);
            String title = gridData.substring(0, gridData.indexOf(124));
            gridData = gridData.substring(gridData.indexOf(124) + 1);
            String content = gridData.substring(0, gridData.indexOf(124));
            this.showDialog(this.formInfo.columnCount, title, content, 3);
            return true;
        }

        return false;
    }

    @Override
    public void onDestroy() {
    }

    /**
     * Drop the pending dialog event.
     */
    public void clearPopup() {
        this.pendingEvent = null;
    }

    public void onScrollChanged() {
    }

    /**
     * Pull distance of the parent scroll view.
     *
     * @return Pull distance as integer, or 0 when the parent is no MyScrollView
     */
    public int getScrollOffset() {
        if (this.parentView instanceof MyScrollView) {
            return (int) ((MyScrollView) this.parentView).pullDistance;
        }
        return 0;
    }

    /**
     * Update scroll state based on direction.
     * Refreshes the form after updating the scroll position.
     *
     * @return 0 (unused return value)
     */
    public synchronized int updateScrollState() {
        if (scrollMode != 1 && scrollMode != 2) {
            return 0;
        }
        if (this.scrollStart == null || this.scrollEnd == null) {
            return 0;
        }

        // A release within 200 ms of touch-down counts as a fling, and its distance is scaled by
        // its speed.
        boolean shortDrag = (System.currentTimeMillis() - touchDownTime) < 200;

        if (scrollMode == 1) {
            int scrollY = getScrollY();
            // The vertical range is how far scrollStart extends below scrollEnd. A zero range
            // makes scrollY == 0 match first, so only the top-edge branch runs.
            int scrollRange = this.scrollStart.bottom - this.scrollEnd.bottom;

            // Pushing past an edge fires the page action (0x44C at the top, 0x44D at the bottom)
            // instead of scrolling.
            if (scrollY == 0) {
                if (deltaY < 0) {
                    onAction(0x44C);
                    return 0;
                }
            } else if (scrollY == scrollRange) {
                if (deltaY > 0) {
                    onAction(0x44D);
                    return 0;
                }
            }

            if (scrollY <= 0) {
                if (deltaY < 0) {
                    onAction(0x44C);
                }
                // A duration of 1 ms snaps the view back into range almost at once.
                startScrollAnimation(this.scroller.getCurrX(), 0, 0, -scrollY, 1);
            } else if (scrollY >= scrollRange) {
                if (deltaY > 0) {
                    onAction(0x44D);
                }
                startScrollAnimation(this.scroller.getCurrX(), 0, 0, scrollRange, 1);
            } else {
                float delta2 = 0.0f;
                if (shortDrag) {
                    // The speed is pixels per millisecond divided by 0.2, and the distance is
                    // deltaY times the absolute speed. For deltaY = 40 over 100 ms this is 0.4 /
                    // 0.2 = 2, so the distance is 80 px.
                    float v = (float) deltaY / ((float) (System.currentTimeMillis() - touchDownTime)) / 0.2f;
                    delta2 = Math.abs(v);
                    delta2 *= (float) deltaY;
                }
                int currX = this.scroller.getCurrX();
                int currY = this.scroller.getCurrY() + deltaY;
                if (currY < 0) {
                    currY = 0;
                }
                if (deltaY < 0) {
                    if (scrollY + delta2 <= 0) {
                        onAction(0x44C);
                        delta2 = -scrollY;
                    }
                } else if (deltaY > 0) {
                    if (scrollY > scrollRange - delta2) {
                        onAction(0x44D);
                        delta2 = scrollRange - currY;
                    }
                }
                LogUtil.logError("goToScroll", "nScrollStartY=" + currY + ";getScrollY=" + scrollY + ";nHoleCanDelta=" + scrollRange + ";nScrollToY=" + delta2);
                if (deltaY != 0) {
                    startScrollAnimation(currX, currY, 0, (int) delta2, 200);
                }
            }
        } else if (scrollMode == 2) {
            int scrollX = getScrollX();
            int scrollRangeX = this.scrollStart.getWidth() - this.scrollEnd.getWidth();

            if (scrollX <= 0) {
                startScrollAnimation(0, this.scroller.getCurrY(), -scrollX, 0, 1);
            } else if (scrollX >= scrollRangeX) {
                startScrollAnimation(0, this.scroller.getCurrY(), scrollRangeX, 0, 1);
            } else {
                float delta3 = 0.0f;
                if (shortDrag) {
                    float v = (float) deltaX / ((float) (System.currentTimeMillis() - touchDownTime)) / 0.2f;
                    delta3 = Math.abs(v);
                    delta3 *= (float) deltaX;
                }
                // In horizontal mode the names are swapped: currXVal holds the Y position and
                // currYVal holds the X position plus deltaX, as passed to startScrollAnimation.
                int currXVal = this.scroller.getCurrY();
                int currYVal = this.scroller.getCurrX() + deltaX;
                if (currYVal < 0) {
                    currYVal = this.scrollEnd.left;
                }

                if (deltaX < 0) {
                    if (scrollX <= 0) {
                        delta3 = -currYVal;
                    } else if (scrollX + delta3 <= this.scrollStart.left) {
                        delta3 = -scrollX;
                    }
                } else if (deltaX >= 0) {
                    if (scrollX >= scrollRangeX) {
                        delta3 = scrollRangeX - currYVal;
                    } else if (scrollX > scrollRangeX - delta3) {
                        delta3 = scrollRangeX - currYVal;
                    }
                }
                if (deltaX != 0) {
                    startScrollAnimation(currYVal, currXVal, (int) delta3, (int) 0.0f, 200);
                }
            }
        }

        this.refresh();
        return 0;
    }

    public final void initLayout() {

        density = getTextHeight();
        if (appState.asViewGroupBase(this.parentView) != null) {
            this.itemSize = appState.columnZ;
            // itemSize comes from getIndexZ(). A zero value throws ArithmeticException here.
            this.itemCount = this.bounds.getHeight() / this.itemSize;
            // The count is forced to at least 1 so the next division cannot divide by zero when
            // the bounds are shorter than one row.
            if (this.itemCount == 0) {
                this.itemCount = 1;
            }

            // Leftover height is spread across the rows. For a height of 100 and a row size of 30:
            // 3 rows, each 33 px.
            int adjustedItemHeight = this.bounds.getHeight() / this.itemCount;
            this.itemSize = Math.max(this.itemSize, adjustedItemHeight);

            if (this.formInfo.columnCount == 0x5e1 && this.itemCount == 5) {
            }
        }
    }

    /**
     * Restore text size, stroke width and anti-aliasing after disableDrawing().
     */
    public void enableDrawing() {
        // Unlike prepareTextDraw, this restores the indexX text size and a stroke width of 1.
        painter.setTextSizeReturningOld(this.appState.columnX);
        painter.swapStrokeWidth(1.0f);
        painter.setAntiAlias(true);
    }

    /**
     * Set the stroke width to 0 and turn anti-aliasing off.
     * Call enableDrawing() to reverse.
     */
    public void disableDrawing() {
        painter.swapStrokeWidth(0.0f);
        painter.setAntiAlias(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Key 82 is KEYCODE_MENU. The menu opens on key up, so key down only consumes it.
            case 82:

                break;
            default:
                this.isKeyConsumed(keyCode);
                break;
        }

        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        painter.setCanvas(canvas);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case 82:

                appState.showTradeMenuAt(this.parentView, -1);
                break;
            default:
                // An open popup swallows the key and is closed; the key is not passed to onAction.
                if (appState.isPopupShowing()) {
                    appState.closePopupWindow();
                } else {
                    if (isLoading) {
                        requestLoading(false);
                    }
                    this.onAction(keyCode);
                }
                break;
        }

        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.touchDownX = (int) event.getX();
                this.touchDownY = (int) event.getY();
                this.touchDownTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                // The deltas are origin minus current. A positive deltaY means the finger moved
                // up, which scrolls the content toward larger offsets.
                this.deltaX = this.touchDownX - (int) event.getX();
                this.deltaY = this.touchDownY - (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // When touchDownX and touchDownY are both 0, no ACTION_DOWN has recorded a
                // position. The first move then becomes the origin, and no delta is taken from it.
                boolean isFirstMove = this.touchDownX == 0 && this.touchDownY == 0;
                if (this.touchDownX == 0) {
                    this.touchDownX = (int) event.getX();
                }

                if (this.touchDownY == 0) {
                    this.touchDownY = (int) event.getY();
                }
                if (!isFirstMove) {
                    this.deltaX = this.touchDownX - (int) event.getX();
                    this.deltaY = this.touchDownY - (int) event.getY();
                }
                break;
        }

        return true;
    }

    /**
     * Prepare the painter for text rendering.
     * Sets text size to indexY, disables stroke, enables anti-aliasing.
     */
    public void prepareTextDraw() {
        painter.setTextSizeReturningOld(this.appState.columnY);
        painter.swapStrokeWidth(0.0f);
        painter.setAntiAlias(true);
    }

    /**
     * Calculate the height of a single row.
     *
     * @return Row height as integer
     */
    public int getRowHeight() {
        prepareTextDraw();
        return getTextHeight() + 3;
    }

    public void onReset() {
    }

    @Override
    public void scrollTo(int x, int y) {
        // Scroll modes other than 1 and 2 pass x and y straight to View.scrollTo.
        if (scrollMode == 1) {
            if (y < 0) {
                y = scroller.getCurrY() + deltaY;
                if (y < 0) {
                    y = 0;
                }
            }
            x = scroller.getCurrX();
            int scrollY = getScrollY();
            int maxScroll = scrollStart.bottom - scrollEnd.bottom;

            // The clamp is based on the current scroll offset, not on the requested y, so a
            // requested y outside the range passes through while the view itself is in range.
            if (scrollY < 0) {
                y = 0;
            } else if (scrollY > maxScroll) {
                y = maxScroll;
            }
            // At an edge, a drag further past it is ignored rather than clamped, so no scroll
            // happens at all.
            if (scrollY == 0) {
                if (deltaY < 0) {
                    return;
                }
                if (y > maxScroll) {
                    y = maxScroll;
                }
            } else if (scrollY == maxScroll) {
                if (deltaY > 0) {
                    return;
                }
            }
        } else if (scrollMode == 2) {
            if (x < 0) {
                x = scroller.getCurrX() + deltaX;
                if (x < 0) {
                    x = 0;
                }
            }
            y = scroller.getCurrY();
            int scrollX = getScrollX();
            int maxScrollX = scrollStart.getWidth() - scrollEnd.getWidth();
            if (scrollX < 0) {
                x = 0;
            } else if (scrollX > maxScrollX) {
                x = maxScrollX;
            }
            if (scrollX == 0) {
                if (deltaX < 0) {
                    return;
                }
            } else if (scrollX == maxScrollX) {
                if (deltaX > 0) {
                    return;
                }
            }
        }
        super.scrollTo(x, y);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStart() {
    }

    /**
     * Passed on from a restored flow page (stockpage) to the form it shows.
     */
    public void propagateActive(boolean active) {
    }

    public void setChildVisible(boolean visible) {
    }

    public void refreshMenu() {
        appState.showOptionsMenu();
    }

    // Hook the forms override and call themselves to set the title (BasePage.initTitle's twin).
    public void initTitle() {
    }

    public int getCenterX() {
        // The average of the row size and the cached text height, shifted left by separator. For a
        // row of 30, a text height of 20 and a separator of 0 this is 25.
        return ((this.getItemSize() + getCachedDensity()) / 2) - separator;
    }
}
