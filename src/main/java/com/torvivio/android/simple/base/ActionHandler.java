/*
 * Turns message codes posted to this handler into actions on the owning BasePage: redraw, init,
 * layout, loading indicator, dialogs, page dispatch and login. The page fills shared fields such
 * as pendingText, pendingDialog, pendingCode, pendingFlag and viewState before sending a code, and
 * the matching case reads them. For some cases it consumes them afterwards. Codes with no case do
 * nothing beyond the input-method check.
 */
package com.torvivio.android.simple.base;

import android.os.Handler;
import android.os.Message;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.MyScrollView;

class ActionHandler extends Handler {
    final BasePage host;

    /**
     * The no-argument Handler constructor binds to the current thread's Looper, so this must be
     * built on a thread that has one, and messages run there.
     */
    ActionHandler(BasePage page) {
        super();
        host = page;
    }

    @Override
    public void handleMessage(Message msg) {
        // The input method is hidden first only for codes 4, 8, 9, 11 and above, and only when
        // config.left is 1600 or 1602. Codes 0 to 3, 5, 6, 7, 10 and any negative code skip this.
        if (msg.what > 3 && msg.what != 5 && msg.what != 6 && msg.what != 7 && msg.what != 10) {
            if (AppController.config.left == 1600 || AppController.config.left == 1602) {
                host.controller.hideInputMethods();
            }
        }
        switch (msg.what) {
            case 0:
            case 1:
            case 2:
            case 3:
                // The pending text is toasted once and then reset to an empty string, so later
                // redraws do not show it again.
                if (!DataUtils.isNullOrEmpty(host.pendingText)) {
                    host.controller.showToast(host.pendingText);
                    host.pendingText = "";
                }
                host.invalidate();
                break;
            case 4:
                host.controller.asViewGroupBase(host.rootView).hideLoading();
                if (AppController.config.left == 1600 || AppController.config.left == 1602) {
                    host.controller.hideInputMethods();
                }
                // onInit runs after the loading indicator is hidden and before goBack is called.
                host.onInit();
                // The string passed is columnCount followed by the page text. For example,
                // columnCount 2001 with text "abc" gives "2001abc", and with null or empty text it
                // gives just "2001".
                host.controller.asViewGroupBase(host.rootView).actionHandler.goBack(-1, new StringBuilder(String.valueOf(host.viewState.columnCount)).append(DataUtils.isNullOrEmpty(host.viewState.text) ? "" : host.viewState.text).toString());
                break;
            case 5:
                // Only a MyScrollView root is laid out again, using the page's own bounds; any
                // other root, or a null one, is left alone.
                if (host.rootView != null && (host.rootView instanceof MyScrollView)) {
                    ((MyScrollView) host.rootView).layoutChildren(true, host.getLeft(), host.getTop(), host.getWidth(), host.getHeight());
                    break;
                }
                break;
            case 6:
                // For the five listed column counts, page focus replaces the loading indicator
                // when useDefaultProgress is false. Every other column count always shows the
                // indicator. refreshView runs in all cases.
                switch (host.viewState.columnCount) {
                    case 1513:
                    case 2001:
                    case 2050:
                    case 2051:
                    case 4020:
                        if (AppController.config.useDefaultProgress) {
                            host.controller.asViewGroupBase(host.rootView).showLoading();
                            break;
                        } else {
                            host.setPageFocus(true);
                            break;
                        }
                    default:
                        host.controller.asViewGroupBase(host.rootView).showLoading();
                        break;
                }
                host.refreshView();
                break;
            case 7:
                // This mirrors code 6: it either hides the indicator or clears page focus under
                // the same column-count rule, then refreshes.
                switch (host.viewState.columnCount) {
                    case 1513:
                    case 2001:
                    case 2050:
                    case 2051:
                    case 4020:
                        if (AppController.config.useDefaultProgress) {
                            host.controller.asViewGroupBase(host.rootView).hideLoading();
                            break;
                        } else {
                            host.setPageFocus(false);
                            break;
                        }
                    default:
                        host.controller.asViewGroupBase(host.rootView).hideLoading();
                        break;
                }
                host.refreshView();
                break;
            case 8:
                // Nothing is shown when no dialog is pending or the controller is busy, and then
                // the pending dialog is not cleared either.
                if (!(host.pendingDialog == null || host.controller.isBusy)) {
                    // The dialog type selects the ActionDialog constructor: 929, 931 and 942 pass
                    // a true flag, 932 and 944 pass the stock code, and 943 passes the mode
                    // with an empty string.
                    switch (host.pendingDialog.index) {
                        case 929:
                        case 931:
                        case 942:
                            new ActionDialog(AppController.currentActivity, host.self, true, host.pendingDialog.index, host.pendingDialog.title, host.pendingDialog.content);
                            break;
                        case 932:
                        case 944:
                            new ActionDialog(AppController.currentActivity, host.self, host.pendingDialog.index, host.pendingDialog.title, host.pendingDialog.content, host.pendingDialog.stockCode);
                            break;
                        case 943:
                            new ActionDialog(AppController.currentActivity, host.self, host.pendingDialog.index, host.pendingDialog.title, host.pendingDialog.content, host.pendingDialog.mode, "");
                            break;
                        default:
                            new ActionDialog(AppController.currentActivity, host.self, host.pendingDialog.index, host.pendingDialog.title, host.pendingDialog.content, host.pendingDialog.mode);
                            break;
                    }
                    host.clearDialog();
                }
                break;
            case 9:
                // Opens the pending page with the page's text and the pending flag.
                host.dispatchPage(host.pendingCode, host.viewState.text, host.pendingFlag);
                break;
            case 10:
                if (host.session != null) {
                    // Ignored when no session is set.
                    host.onTabChanged(host.session.action);// open the child page (tab) of the session's action
                    break;
                }
                break;
            case 11:
                // This opens page code 1600 with no text and a false flag, ignoring the pending
                // code and flag that code 9 uses.
                host.dispatchPage(1600, null, false);
                break;
            case 12:
                host.controller.hideInputMethods();
                break;
            case 13:
                host.refreshSafely();
                break;
            case 14:
                host.refreshLayout();
                break;
            case 15:
                // host.self is cast to PageCallback, so a page whose self does not implement it
                // throws ClassCastException here.
                host.controller.handleLoginRequest((PageCallback) host.self);
                break;
        }
    }
}
