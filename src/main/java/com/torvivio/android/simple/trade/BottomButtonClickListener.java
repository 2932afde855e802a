/*
 * Handles a tap on a bottom-bar button: it marks the button as the page's selected button,
 * resolves its row index, and sends that row's action to the grid. The action goes either as a
 * message or, on menu-type pages, through config parameters followed by a reload call.
 */
package com.torvivio.android.simple.trade;

import android.view.View;
import android.widget.Button;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.MarkerLabel;

class BottomButtonClickListener implements View.OnClickListener {
    final BottomBarView parent;
    private final Button button;

    BottomButtonClickListener(BottomBarView parent, Button button) {
        this.parent = parent;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        parent.selectedButton = button;
        // The index comes from the button's tag, and the focus changes happen inside
        // selectMenuButton.
        int selectedIndex = parent.selectMenuButton(button);
        // The first button starts selected on non-quote pages, so choosing any other index
        // unselects it; index 0 leaves it selected.
        if (!parent.controller.isQuoteCode(parent.viewState.columnCount)
                && selectedIndex != 0) {
            parent.firstButton.setSelected(false);
        }
        String menuAction = parent.buttonTable[selectedIndex][1];
        // Rows with an empty action change only the focus and selection.
        if (menuAction.length() > 0) {
            // Config left 2800 with code 1516 always sends the action as a message, even on a
            // menu-type page.
            if (AppController.config.left == 2800
                    && parent.viewState.columnCount == 1516) {
                parent.quoteGridFarme.handleMessage(new MarkerLabel("", menuAction,
                        new Bounds(0, 0, 0, 0), 0));

            } else {
                if (parent.controller.isMenuType(parent.viewState.columnCount)) {
                    // The title, action and sort value are written to config before onTextReceived,
                    // which reads them as the grid reloads.
                    DataUtils.putConfigValue("PARAM_TITLE",parent.buttonTable[selectedIndex][0]);
                    DataUtils.putConfigValue("PARAM_HQMENUACTION", menuAction);
                    if (parent.buttonTable[selectedIndex].length >= 4) {
                        DataUtils.putConfigValue("PARAM_SORT", parent.buttonTable[selectedIndex][3]);
                    }
                    // The action is parsed as a number and passed with the index and the full
                    // config rows to applyParamInfo before the grid reloads.
                    int value = DataUtils.parseIntSafe(parent.buttonTable[selectedIndex][1]);
                    parent.controller.applyParamInfo(value, selectedIndex, parent.viewState.cells);
                    parent.quoteGridFarme.onTextReceived(menuAction);
                } else {
                    parent.quoteGridFarme.handleMessage(new MarkerLabel("",
                            menuAction, new Bounds(0, 0, 0, 0), 0));
                }
            }
        }
    }
}
