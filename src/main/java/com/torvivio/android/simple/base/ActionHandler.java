package com.torvivio.android.simple.base;

import android.os.Handler;
import android.os.Message;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.MyScrollView;

/**
 * Dispatches page messages by what-code on the handler's thread; every branch acts on the host
 * page, so codes must match what the page posts.
 */
class ActionHandler extends Handler {
    final BasePage host;

    ActionHandler(BasePage page) {
        super();
        host = page;
    }

    @Override
    public void handleMessage(Message msg) {
        // Codes 4, 8, 9 and 11 to 15 hide the input methods first on screen types 1600 and 1602;
        // codes 0 to 3, 5, 6, 7 and 10 leave the keyboard as it is.
        if (msg.what > 3 && msg.what != 5 && msg.what != 6 && msg.what != 7 && msg.what != 10) {
            if (AppController.config.screenType == 1600 || AppController.config.screenType == 1602) {
                host.owner.hideInputMethods();
            }
        }
        switch (msg.what) {
            case 0:
            case 1:
            case 2:
            case 3:
                // A pending toast text is shown once and then cleared, so a later repaint does not
                // show it again.
                if (!DataUtils.isNullOrEmpty(host.toastText)) {
                    host.owner.showToast(host.toastText);
                    host.toastText = "";
                }
                host.invalidate();
                break;
            case 4:
                // The progress indicator is hidden before the page handles the loaded data, so the
                // callback runs with no indicator showing.
                host.owner.getPage(host.container).hideProgress();
                if (AppController.config.screenType == 1600 || AppController.config.screenType == 1602) {
                    host.owner.hideInputMethods();
                }
                host.onDataLoaded();
                // Records the action id followed by the request params, for example action 2001
                // with params "a=1" gives "2001a=1"; null or empty params add nothing.
                host.owner.getPage(host.container).history.record(-1, new StringBuilder(String.valueOf(host.request.actionId)).append(DataUtils.isNullOrEmpty(host.request.params) ? "" : host.request.params).toString());
                break;
            case 5:
                // Relayout only happens when the container is a MyScrollView; any other container
                // ignores this code.
                if (host.container != null && (host.container instanceof MyScrollView)) {
                    ((MyScrollView) host.container).layoutChildren(true, host.contentView.getLeft(), host.contentView.getTop(), host.contentView.getWidth(), host.contentView.getHeight());
                    break;
                }
                break;
            case 6:
                // These action ids use the page's own waiting view unless the default progress is
                // configured; every other id always uses the owner page's progress.
                switch (host.request.actionId) {
                    case 1513:
                    case 2001:
                    case 2050:
                    case 2051:
                    case 4020:
                        if (AppController.config.useDefaultProgress) {
                            host.owner.getPage(host.container).showProgress();
                            break;
                        } else {
                            host.showWaiting();
                            break;
                        }
                    default:
                        host.owner.getPage(host.container).showProgress();
                        break;
                }
                host.refreshView();
                break;
            case 7:
                // Must pick the same indicator as code 6 for each action id, otherwise the one
                // that was shown is never hidden.
                switch (host.request.actionId) {
                    case 1513:
                    case 2001:
                    case 2050:
                    case 2051:
                    case 4020:
                        if (AppController.config.useDefaultProgress) {
                            host.owner.getPage(host.container).hideProgress();
                            break;
                        } else {
                            host.hideWaiting();
                            break;
                        }
                    default:
                        host.owner.getPage(host.container).hideProgress();
                        break;
                }
                host.refreshView();
                break;
            case 8:
                // Nothing is shown when no dialog info is set or the owner is busy, and then
                // onDialogShown is not called either.
                if (!(host.dialogInfo == null || host.owner.isBusy)) {
                    // The dialog type selects the ActionDialog constructor: 929, 931 and 942 pass
                    // a true flag, 932 and 944 pass the extra field, and 943 passes the buttons
                    // with an empty string.
                    switch (host.dialogInfo.type) {
                        case 929:
                        case 931:
                        case 942:
                            new ActionDialog(AppController.currentActivity, host.contentView, true, host.dialogInfo.type, host.dialogInfo.title, host.dialogInfo.message);
                            break;
                        case 932:
                        case 944:
                            new ActionDialog(AppController.currentActivity, host.contentView, host.dialogInfo.type, host.dialogInfo.title, host.dialogInfo.message, host.dialogInfo.extra);
                            break;
                        case 943:
                            new ActionDialog(AppController.currentActivity, host.contentView, host.dialogInfo.type, host.dialogInfo.title, host.dialogInfo.message, host.dialogInfo.buttons, "");
                            break;
                        default:
                            new ActionDialog(AppController.currentActivity, host.contentView, host.dialogInfo.type, host.dialogInfo.title, host.dialogInfo.message, host.dialogInfo.buttons);
                            break;
                    }
                    host.onDialogShown();
                }
                break;
            case 9:
                // Reuses the current request's params with the pending target and option.
                host.sendRequest(host.pendingTarget, host.request.params, host.pendingOption);
                break;
            case 10:
                if (host.childPage != null) {
                    // Ignored when no child page is set.
                    host.openChildPage(host.childPage.pageId);
                    break;
                }
                break;
            case 11:
                host.changeScreen(1600, false);
                break;
            case 12:
                host.owner.hideInputMethods();
                break;
            case 13:
                host.refreshData();
                break;
            case 14:
                host.refreshLayout();
                break;
            case 15:
                // contentView must implement PageCallback, or the cast throws ClassCastException.
                host.owner.setCallback((PageCallback) host.contentView);
                break;
        }
    }
}
