/*
 * Handles a tap on one BottomToolbar item. It lets the toolbar's listener veto the tap, restyles
 * every item so only the tapped one looks selected, then either hands the choice to the listener
 * or navigates by the tapped row's id. The row is found by parsing the item's tag, which
 * buildLayout sets to the row index, so items, buttonTable and tags must stay in step. Navigation
 * goes through the root container's current page and its PageNavigator. The final highlightItem
 * call only has an effect when the toolbar was built with highlightFirst.
 */
package com.torvivio.android.simple.trade;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.PageNavigator;
import com.torvivio.android.simple.base.PageCallback;

class ToolbarItemClickListener implements View.OnClickListener {

    /**
     * The item view this listener is attached to; its tag gives the table row.
     */
    private final LinearLayout item;
    final BottomToolbar toolbar;

    ToolbarItemClickListener(BottomToolbar toolbar, LinearLayout item) {
        this.toolbar = toolbar;
        this.item = item;
    }

    public void onClick(View view) {
        // Called first on every tap, before any veto.
        toolbar.onFlagsUpdated(false, true, 100);
        int id;
        AppController.appendLog("1、onClick()");
        if (toolbar.getListener() != null) {
            id = DataUtils.parseIntSafe(
                    toolbar.buttonTable[DataUtils.parseIntSafe(
                            item.getTag().toString())][1]);
            // A true answer ends the click with the styling unchanged and no navigation.
            if (toolbar.getListener().onBeforeSelect(item, id)) {
                return;
            }
        }
        int nSelectedIndex = 0;
        int nAction = -1;
        for (int i = 0; i < toolbar.items.size(); i++) {
            int imageId = 0;
            int textColor = 0;
            // Tags and positions are compared as text; with buildLayout's tags, item i matches
            // only when it is the tapped one.
            if (!item.getTag().toString()
                    .equals(String.valueOf(i))) {
                ((LinearLayout) toolbar.items
                        .elementAt(i))
                        .setBackgroundDrawable(null);
                String sImageName = "tzt_toolbar_"
                        + toolbar.buttonTable[i][1];
                imageId = DataUtils.getDrawableId(
                        toolbar.getContext(), sImageName);
                // Unselected items get a light grey label here.
                textColor = Color.rgb(179, 179, 179);
            } else {
                // The tapped row's id becomes the action to run below.
                nAction = DataUtils.parseIntSafe(toolbar.buttonTable[i][1]);
                ((LinearLayout) toolbar.items
                        .elementAt(i))
                        .setBackgroundResource(DataUtils
                                .getDrawableId(toolbar.getContext(),
                                        "tzt_footbarselectbg"));
                String sImageName = "tzt_toolbar_on_"
                        + toolbar.buttonTable[i][1];
                imageId = DataUtils.getDrawableId(
                        toolbar.getContext(), sImageName);
                textColor = Color.rgb(221, 60, 66);
                nSelectedIndex = i;
            }
            View childitem = ((LinearLayout) toolbar.items.elementAt(i))
                    .getChildAt(0);
            View childitem2 = ((LinearLayout) toolbar.items.elementAt(i))
                    .getChildAt(1);
            if (childitem instanceof ImageView) {
                ((ImageView) childitem).setImageResource(imageId);
                ((TextView) childitem2).setTextColor(textColor);
            } else {
                ((ImageView) childitem2).setImageResource(imageId);
                ((TextView) childitem).setTextColor(textColor);
            }
        }
        // With a listener set, the default navigation never runs: the listener is told the id, and
        // unless it returns true, nAction is cleared to -1 so only highlightItem follows.
        if (toolbar.getListener() != null) {
            id = DataUtils.parseIntSafe(
                    toolbar.buttonTable[DataUtils.parseIntSafe(
                            item.getTag().toString())][1]);
            // Input methods are hidden for every id except 50521.
            if (id != 50521) {
                toolbar.controller.hideInputMethods();
            }
            if (toolbar.getListener().onAfterSelect(item, id))
                return;
            nAction = -1;
        }
        AppController.appendLog("2、nAction=" + nAction);
        // Ids that parse to zero or less, and the -1 left by a listener, skip navigation.
        if (nAction > 0) {
            PageCallback page = toolbar.controller.asViewGroupBase(toolbar.rootView).getPageCallback(
                    (View) null);
            PageNavigator pbroadcastreceiver = toolbar.controller.asViewGroupBase(toolbar.rootView).actionHandler;
            // For 1130, 1131 and 1132, if the page shown already passes that button's check, the
            // back stack for the action is reset and nothing new opens.
            switch (nAction) {
                case 1130:
                    if (page != null && AppController.isMenuAllowed(page.getPageId(), 1)) {
                        toolbar.controller.closePopupWindow();
                        pbroadcastreceiver.resetBackStack(nAction);
                        toolbar.highlightItem(nSelectedIndex);
                        return;
                    }
                    break;

                case 1131:
                    if (page != null && AppController.isStockToHuGuDbCode(page.getPageId())) {
                        toolbar.controller.closePopupWindow();
                        pbroadcastreceiver.resetBackStack(nAction);
                        toolbar.highlightItem(nSelectedIndex);
                        return;
                    }
                    break;

                case 1132:
                    if (page != null && AppController.isListPageCode(page.getPageId())) {
                        toolbar.controller.closePopupWindow();
                        pbroadcastreceiver.resetBackStack(nAction);
                        toolbar.highlightItem(nSelectedIndex);
                        return;
                    }
                    break;
            }
            // Otherwise those three ids reset their stack and either return to the page on it or,
            // when it is empty, open a fixed start page.
            switch (nAction) {
                case 1130:
                case 1131:
                case 1132:
                    toolbar.controller.closePopupWindow();
                    pbroadcastreceiver.resetBackStack(nAction);
                    if (page != null) {
                        // A non-empty stack means there is a page to return to. For 1130 with no
                        // logged-in account, the stacked page is saved as pending and the page
                        // switches to 2050 instead.
                        if (!pbroadcastreceiver.isStackEmpty(nAction)) {
                            if (nAction == 1130
                                    && !AppController.accountLoggedIn) {
                                AppController.setPendingPage(pbroadcastreceiver.popTradePageId());
                                page.onStateChanged(2050, false);
                                break;
                            }
                            pbroadcastreceiver.goBack(-1, "");
                        } else {
                            // Empty stack: 1130 opens PageNavigator.getDefaultPageId(), 1131 opens
                            // 1206, and 1132 sets the current action and opens 1012.
                            int nPage = 0;
                            switch (nAction) {
                                default:
                                    break;

                                case 1130:
                                    nPage = PageNavigator.getDefaultPageId();
                                    break;

                                case 1131:
                                    nPage = 1206;
                                    break;

                                case 1132:
                                    toolbar.controller.setCurrentAction(nAction);
                                    nPage = 1012;
                                    break;
                            }
                            page.onStateChanged(nPage, true);
                            break;
                        }
                    }
                    break;

                case 1514:
                    AppController.appendLog("3、switch(nAction)=" + nAction);
                    // 1514 opens the trade menu over the root view instead of a page.
                    toolbar.controller.showTradeMenuAt(toolbar.rootView, -1);
                    break;

                default:
                    // Any other id is recorded as the current action and then opened in one of
                    // three ways.
                    toolbar.controller.setCurrentAction(nAction);
                    // With config.left equal to 1602, the back stack is popped back to this id
                    // with false and the page is opened with false.
                    if (AppController.config.left == 1602) {
                        pbroadcastreceiver.popStackUntil(
                                pbroadcastreceiver.getBackStack(),
                                new StringBuilder(String.valueOf(nAction))
                                        .toString(), false);
                        page.onStateChanged(nAction, false);
                    } else if (nAction == DataUtils.defaultCode) {
                        toolbar.controller.closePopupWindow();
                        pbroadcastreceiver.popStackUntil(
                                pbroadcastreceiver.getBackStack(),
                                new StringBuilder(String.valueOf(nAction))
                                        .toString(), true);
                    } else {
                        page.onStateChanged(nAction, true);
                    }
                    break;
            }
        }
        // Reached after navigation, or when the listener let the click through; it only acts with
        // highlightFirst.
        toolbar.highlightItem(nSelectedIndex);
        return;
    }
}
