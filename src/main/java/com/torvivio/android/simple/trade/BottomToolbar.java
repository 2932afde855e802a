/*
 * Builds a row of toolbar buttons from the "newcomtoolbar" table in the ini config. Each row gives
 * a label in column 0 and an id in column 1. The id names the button's icons ("tzt_toolbar_" plus
 * id, or "tzt_toolbar_on_" plus id when selected) and is compared with the current page id to
 * decide which button is marked. The buttons are made by buildLayout, which setBusy calls, not by
 * the constructors. Each item's tag is its row index and items keeps the item views in row order,
 * so index i in items, in buttonTable and in the tag all name the same button;
 * ToolbarItemClickListener and highlightItem depend on that.
 */
package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.ViewGroupBase;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;

import java.util.Vector;

@SuppressWarnings("unchecked")
public class BottomToolbar extends BasePage {

    /**
     * Optional hook read by ToolbarItemClickListener; when it is set, its callbacks can stop a
     * click, and the toolbar's own navigation is skipped.
     */
    private ToolbarItemListener listener;
    /**
     * Item views in buttonTable row order, replaced by a new vector on each buildLayout; left
     * empty if the table is missing or has no rows.
     */
    public Vector items;
    /**
     * When true, buildLayout marks the first button and highlightItem restyles the toolbar; when
     * false, the button whose id equals the shown page id is marked and highlightItem does
     * nothing.
     */
    boolean highlightFirst = false;

    public BottomToolbar(Activity act, View parent, int pageId,
                         Bounds bounds) {
        // Base setup only; no buttons are created here, so items stays null until buildLayout
        // runs.
        super(act, parent, bounds, pageId, false);
        this.viewState.columnCount = pageId;
        setBackgroundDrawable(getResources().getDrawable(DataUtils.getDrawableId(getContext(), "tzt_toolbarbg")));
    }

    public BottomToolbar(Activity act, View parent, int pageId,
                         Bounds bounds, boolean flag) {
        // Runs the base constructor first; setting highlightFirst afterwards works because no
        // layout is built during construction.
        this(act, parent, pageId, bounds);
        highlightFirst = flag;
    }

    public ToolbarItemListener getListener() {
        return listener;
    }

    /**
     * Ignores flag: each call tears down and rebuilds every button from the current config and
     * page, then redraws.
     */
    @Override
    public void setBusy(boolean flag) {
        buildLayout();
        refresh();
    }

    public void handleAction(int nType) {
        switch (nType) {
            case 1608:
            case 1614:
            case 1612:
            case 1200:
            case 1000:
            case 1609:
            case 1617:
            case 1221:
                break;
            default:
                if (AppController.config.left == 2800) {
                    switch (nType) {
                        default:
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Restyles the buttons so that only nPageIndex looks selected: it gets the select background,
     * the "on" icon and red text, while the rest lose their background and get the normal icon and
     * white text. It works on the toolbar view held by the root container rather than on this
     * instance. If that view is a MainToolbar, it passes the parsed id of row nPageIndex to
     * selectItem instead.
     */
    public void highlightItem(int nPageIndex) {
        if (highlightFirst) {
            ViewGroupBase container = controller.asViewGroupBase(rootView);
            if (container != null) {
                View aniframe = container.toolbarView;
                if (aniframe != null) {
                    View child = aniframe;
                    if (child instanceof BottomToolbar) {
                        BottomToolbar bottomtoollbar = (BottomToolbar) child;
                        for (int i = 0; i < bottomtoollbar.items.size(); i++) {
                            int imageId = 0;
                            int textColor = 0;
                            // Icon names come from this instance's buttonTable, so the toolbar
                            // found must have the same rows.
                            if (nPageIndex != i) {
                                LinearLayout layoutitem = (LinearLayout) bottomtoollbar.items
                                        .elementAt(i);
                                layoutitem.setBackgroundDrawable(null);
                                String sImageName = "tzt_toolbar_"
                                        + buttonTable[i][1];
                                imageId = DataUtils.getDrawableId(getContext(),
                                        sImageName);
                                textColor = Color.WHITE;
                            } else {
                                LinearLayout layoutitem = (LinearLayout) bottomtoollbar.items
                                        .elementAt(i);
                                layoutitem.setBackgroundResource(DataUtils.getDrawableId(
                                        getContext(), "tzt_footbarselectbg"));
                                String sImageName = "tzt_toolbar_on_"
                                        + buttonTable[i][1];
                                imageId = DataUtils.getDrawableId(getContext(),
                                        sImageName);
                                textColor = Color.rgb(221, 60, 66);
                            }
                            View childitem = ((LinearLayout) bottomtoollbar.items
                                    .elementAt(i)).getChildAt(0);
                            View childitem2 = ((LinearLayout) bottomtoollbar.items
                                    .elementAt(i)).getChildAt(1);
                            // An item's image and label can be in either order, so the first
                            // child's type decides which child gets the icon and which gets the
                            // colour.
                            if (childitem instanceof ImageView) {
                                ((ImageView) childitem)
                                        .setImageResource(imageId);
                                ((TextView) childitem2).setTextColor(textColor);
                            } else {
                                ((ImageView) childitem2)
                                        .setImageResource(imageId);
                                ((TextView) childitem).setTextColor(textColor);
                            }
                        }

                        refresh();
                    } else if (child instanceof MainToolbar) {
                        ((MainToolbar) child)
                                .selectItem(DataUtils
                                        .parseIntSafe(buttonTable[nPageIndex][1]));
                    }
                }
            }
        }
    }

    public void buildLayout() {
        removeAllViews();
        // Id of the page the root container shows now, used below to pick the button to mark.
        int nPreviousPageId = controller.asViewGroupBase(rootView).getPageCallback((View) null).getPageId();
        // For page 1035 the marked button follows that page's targetPageId instead of its own id.
        if (nPreviousPageId == 1035) {
            nPreviousPageId = ((BasePage) controller.asViewGroupBase(rootView).getPageCallback((View) null)).targetPageId;
        }
        items = new Vector();
        buttonTable = DataUtils.parseNestedTable(AppController.getIniConfig().getString(
                "newcomtoolbar", 3));
        if (buttonTable != null && buttonTable.length > 0) {
            // Even share of the width after padding on both sides; for example, a width of 480
            // with padding 0 and 5 rows gives 96 per item, with integer division dropping any
            // remainder.
            int nItemWidth = (getBoundsWidth() - padding * 2)
                    / buttonTable.length;
            // The icon gets the height left over after one padding and a line of text, whose
            // height is the larger of the two font values.
            int iconHeight = getBoundsHeight() - Math.max(controller.isFeatureBlocked(controller.fontSize),
                    controller.fontSize) - padding;
            LinearLayout.LayoutParams params;
            LinearLayout layoutitems = new LinearLayout(getContext());
            params = new LinearLayout.LayoutParams(getBoundsWidth(), LinearLayout.LayoutParams.FILL_PARENT);
            layoutitems.setLayoutParams(params);
            layoutitems.setOrientation(LinearLayout.HORIZONTAL);
            layoutitems.setGravity(Gravity.CENTER_HORIZONTAL);
            layoutitems.setPadding(0, 0, 0, 0);
            for (int i = 0; i < buttonTable.length; i++) {
                LinearLayout item = new LinearLayout(getContext());
                params = new LinearLayout.LayoutParams(nItemWidth, getBoundsHeight());
                params.gravity = Gravity.CENTER;
                // Equal weights also split any leftover width equally among the items.
                params.weight = 1.0F;
                item.setLayoutParams(params);
                item.setOrientation(LinearLayout.VERTICAL);
                item.setGravity(Gravity.CENTER);
                // ToolbarItemClickListener reads this tag back to find the button's table row.
                item.setTag(i);
                ImageView image = new ImageView(getContext());
                params = new LinearLayout.LayoutParams(nItemWidth, iconHeight);
                image.setLayoutParams(params);
                image.setPadding(3, 3, 3, 0);
                String sImageName = "tzt_toolbar_" + buttonTable[i][1];
                image.setImageResource(DataUtils.getDrawableId(getContext(), sImageName));
                image.setId(i);
                TextView textview = createLabel(buttonTable[i][0],
                        -1,
                        controller.fontSize, -2,
                        0);
                // A button with an empty label shows only its icon.
                if (DataUtils.isNullOrEmpty(buttonTable[i][0])) {
                    textview.setVisibility(View.GONE);
                }
                textview.setGravity(Gravity.TOP);
                textview.setTextSize(12);
                textview.setTextColor(Color
                        .parseColor("#999999"));
                item.addView(image);
                item.addView(textview);
                // At most one branch applies. With highlightFirst, row 0 is marked whatever page
                // is shown; otherwise the row whose id text equals nPreviousPageId is marked. A
                // page with no matching row leaves every button plain.
                if (highlightFirst && i == 0) {
                    sImageName = "tzt_toolbar_on_" + buttonTable[i][1];
                    image.setImageResource(DataUtils.getDrawableId(getContext(), sImageName));
                    textview.setTextColor(Color.rgb(221, 60, 66));
                    item.setBackgroundResource(DataUtils.getDrawableId(
                            getContext(), "tzt_footbarselectbg"));
                } else if (!highlightFirst
                        && buttonTable[i][1].equals(String
                        .valueOf(nPreviousPageId))) {
                    sImageName = "tzt_toolbar_on_" + buttonTable[i][1];
                    image.setImageResource(DataUtils.getDrawableId(getContext(), sImageName));
                    textview.setTextColor(Color.rgb(221, 60, 66));
                    item.setBackgroundResource(DataUtils.getDrawableId(
                            getContext(), "tzt_footbarselectbg"));
                }
                // Each listener holds its own item so it can tell which button was tapped.
                item.setOnClickListener(new ToolbarItemClickListener(this, item));
                layoutitems.addView(item);
                items.addElement(item);
            }
            addView(layoutitems);
        }
    }

}
