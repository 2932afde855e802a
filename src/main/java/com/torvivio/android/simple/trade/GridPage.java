/*
 * Builds a menu page from a grid definition and routes each chosen row to another page, a dialog
 * or a server request. The page code in viewState.columnCount picks the definition: an INI entry
 * found through gridNameForCode, or a config value for page 1115. onTick parses it into rows,
 * nesting children through loadSubItems, and buildLayout shows the rows as a drag list or a
 * nine-grid view, depending on client type and home layout. A click goes to openItem, which checks
 * the client type and the shared login and account state in AppController before it calls
 * onStateChanged. Some codes first send a NetLinkSession: buildPacket fills the request by action,
 * sendPacket passes the reply to a handler, and the handler stores column indexes in
 * FundTransferView, FundPortfolioPage or the controller before it opens targetPageId.
 */
package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.app.ViewGroupBase;
import com.torvivio.android.simple.base.ActionDialog;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.FormBase;
import com.torvivio.android.simple.base.ListItem;
import com.torvivio.android.simple.base.PageCallback;
import com.torvivio.android.simple.tool.DragListAdapter;
import com.torvivio.android.simple.tool.DragListView;
import com.torvivio.android.simple.tool.LogUtil;
import com.torvivio.android.simple.tool.TztGridViewRoot;
import com.torvivio.android.simple.tool.ToolSettings;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A grid menu page. The page code passed to the constructor is kept in viewState.columnCount, and
 * that one value picks the grid definition, the caption, the layout and the back-key handling.
 */
public class GridPage extends BasePage {
/**
 * Row height of the nine-grid view, set only in buildLayout's grid branch as bounds height divided
 * by the grid's row count, plus topOffset; for example 800 / 4 + 0 = 200.
 */
int gridHeight;
/**
 * Cleared by the constructor for client type 2700 on pages 1000, 1287 and 1220; no code in this
 * class reads it.
 */
boolean hasBorder = true;
// Extra height added to each home grid row (buildGrid); 0 unless set.
int topOffset;
/**
 * List used for list-style pages; its position field supplies selectedIndex when a row is clicked.
 */
private DragListView listView;
private LinearLayout container;
/**
 * Nine-grid view, created by every buildLayout call but added to the page only in the grid branch.
 */
private TztGridViewRoot gridView;
/**
 * Never reassigned in this class, so it is true wherever it is passed as the open flag to
 * onStateChanged.
 */
private boolean autoLoad = true;
/**
 * Row last clicked in the list; -1 until then. bindAdapter restores the selection from it and
 * onAction key 23 reopens that row; -1 fails showItemAt's range check, so nothing opens.
 */
private int selectedIndex = -1;
/**
 * Page opened once a network reply arrives: set by openItem for codes 2608, 2609, 2130, 2131 and
 * 2133, and read by every reply handler and by onPacketSent.
 */
public int targetPageId = 0;
/**
 * Top-level menu items filled by parseGridRows; a raw list, so each read casts to ListItem.
 */
private LinkedList rows = new LinkedList<>();

/**
 * Order matters: the page code is stored first because updateTitle, the background rules, onTick
 * and buildLayout all read it.
 */
public GridPage(Activity activity, View view, int pageId, Bounds pageBounds) {
    super(activity, view, pageBounds, pageId, false);
    // The page id becomes columnCount; every page-code check in this class reads that field, not
    // pageId.
    this.viewState.columnCount = pageId;
    this.viewState.showTitle = false;
    this.updateTitle();
    // Client type 2700 uses the nine-grid background on every page and also drops the border on
    // pages 1000, 1287 and 1220.
    if(AppController.config.left == 2700) {
        if(this.viewState.columnCount == 1000 || this.viewState.columnCount == 1287 || this.viewState.columnCount == 1220) {
            this.hasBorder = false;
            // The page's bounds take the style tag of the group's page frame (nothing sets or reads it yet).
            this.bounds.tag = controller.asViewGroupBase(this.rootView).contentBounds.tag;
        }

        // The background is applied only for a positive resource id, so a missing drawable leaves
        // the default background.
        int backgroundId = DataUtils.getDrawableId(this.getContext(), "tzt_ninegridbgimg");
        if(backgroundId > 0) {
            this.setBackgroundResource(backgroundId);
        }
    }
    else if(AppController.config.left == 2800) {
        int backgroundId = DataUtils.getDrawableId(this.getContext(), "tzt_ninegridbgimg");
        if(backgroundId > 0) {
            this.setBackgroundResource(backgroundId);
        }
    }
    else if((AppController.config.left == 2000 || AppController.config.left == 2002)
            && (AppController.config.homeLayout.getGridMode() == 1
            || AppController.config.homeLayout.getMenuStyle() == 0 && (this.viewState.columnCount == 1000 || this.viewState.columnCount == 1287))) {
        int backgroundId = DataUtils.getDrawableId(this.getContext(), "tzt_ninegridbgimg");
        if(backgroundId > 0) {
            this.setBackgroundResource(backgroundId);
        }
    }

    // Only client type 1602 adjusts the bounds, and it does so before buildLayout sizes the
    // container from them.
    if(AppController.config.left == 1602) {
        this.bounds = this.adjustBounds(true, this.bounds);
    }

    // Rows are parsed before the layout is built, because buildLayout binds the adapter only when
    // rows is non-empty; the other order would show an empty list.
    this.onTick();
    this.buildLayout();
}

/**
 * Copies rows into a new list for the adapter, putting a blank ListItem in place of any null entry
 * so that every position holds an item.
 */
private List buildRowList() {
    List list = new ArrayList<>();
    list.clear();
    for(int i = 0; i < this.rows.size(); ++i) {
        ListItem emptyItem = new ListItem();
        ListItem item = (ListItem)this.rows.get(i);
        if(item == null) {
            item = emptyItem;
        }

        list.add(item);
    }

    return list;
}

/**
 * Each call makes a new adapter over a fresh snapshot of rows, so later changes to rows show only
 * after another bind; the page code tells the adapter which page it serves.
 */
private void bindAdapter() {
    // The adapter takes AppController.currentActivity rather than this page's context.
    DragListAdapter adapter = new DragListAdapter(AppController.currentActivity, this.listView, this.buildRowList(), this.viewState.columnCount);
    this.listView.setAdapter(adapter);
    // Restores the last clicked row; before any click this is -1.
    this.listView.setSelection(this.selectedIndex);
}

/**
 * Fills parent.children from the INI grid named by parent.childGridName. It uses the same row
 * format as parseGridRows but without its filter or icon column, and it recurses for each child
 * whose flag is "1". parentIndex is the parent's row number in its own table.
 */
private void loadSubItems(ListItem parent, int parentIndex) {
    if(!DataUtils.isNullOrEmpty(parent.childGridName) && parent.hasChildren) {
        String gridData = "";
        if(parent.hasChildren) {
            // Read with the same second argument, 2, that onTick uses for top-level grids.
            gridData = AppController.getIniConfig().getString(parent.childGridName, 2);
        }

        // With no INI data the existing children, possibly null, are left untouched.
        if(!DataUtils.isNullOrEmpty(gridData)) {
            if(parent.children == null) {
                parent.children = new LinkedList<>();
            }

            // Cleared before refilling so a second load does not append duplicates.
            parent.children.clear();
            // The first four characters of the entry are dropped before the table is parsed, as in
            // parseGridRows.
            String[][] table = DataUtils.parseNestedTable(gridData.substring(4));
            int rowCount = table.length;
            if(rowCount > 0) {
                for(int i = 0; i < rowCount; ++i) {
                    int columnCount = table[i].length;
                    // Rows with fewer than four fields are skipped.
                    if(columnCount >= 4) {
                        String title = table[i][0];
                        // Rows with an empty title are skipped, but their row number is still
                        // used, so child index values can have gaps.
                        if(!DataUtils.isNullOrEmpty(title)) {
                            ListItem child = new ListItem();
                            child.title = title;
                            String action = table[i][1];
                            // An empty action becomes "0", which gives icon name "tzt_0" and makes
                            // openItem ignore the item; for action "2101" the icon name is
                            // "tzt_2101".
                            if(DataUtils.isNullOrEmpty(action)) {
                                child.iconId = 0;
                                action = "0";
                            }

                            child.iconId = DataUtils.getDrawableId(this.getContext(), "tzt_" + action);
                            child.action = action;
                            child.code = action;
                            // index is the row's position in the parsed table, not in children.
                            child.index = i;
                            child.parentIndex = parentIndex;
                            if(columnCount >= 3) {
                                String flag = table[i][2];
                                if(DataUtils.isNullOrEmpty(flag)) {
                                    flag = "";
                                }

                                // Only the exact flag "1" marks an item as having children; an
                                // empty or missing flag means none.
                                child.hasChildren = flag.equals("1");
                            }

                            if(columnCount >= 4) {
                                String childGrid = table[i][3];
                                if(DataUtils.isNullOrEmpty(childGrid)) {
                                    // An empty child grid name becomes "0".
                                    childGrid = "0";
                                }

                                child.childGridName = childGrid;
                                if(child.hasChildren) {
                                    // The child's own row number is handed down as parentIndex for
                                    // its children.
                                    this.loadSubItems(child, i);
                                }
                            }

                            parent.children.add(child);
                        }
                    }
                }
            }
        }
    }
}

/**
 * Maps a page code to the INI key that holds its grid. For an unknown code emptyIfUnknown chooses
 * between "" and defaultGridName's answer. onTick passes false, so page 1000 gets "gridindex" and
 * page 9999 gets "".
 */
public static String gridNameForCode(int code, boolean emptyIfUnknown) {
    String name;
    switch(code) {
        case 1062: {
            name = "gridtradelcy";
            break;
        }
        case 1287: {
            name = "gridtradetype";
            break;
        }
        case 1290: {
            name = "gridtradeteseyewu";
            break;
        }
        case 1291: {
            name = "gridyewubanli";
            break;
        }
        case 1292: {
            name = "gridtradeotheryewu";
            break;
        }
        case 1293: {
            name = "gridtradeyewubanli";
            break;
        }
        case 1900: {
            name = "gridchaifuzhongyuan";
            break;
        }
        case 1905: {
            name = "gridzhaixianjiaoliu";
            break;
        }
        case 1906: {
            name = "gridkehujinli";
            break;
        }
        case 1907: {
            name = "gridzhaixiankefu";
            break;
        }
        case 2101: {
            name = "gridtrade";
            break;
        }
        case 2102: {
            name = "gridtrademore";
            break;
        }
        case 2129: {
            name = "gridtransfer";
            break;
        }
        case 2134: {
            name = "gridtradeyzzzdfcg";
            break;
        }
        case 2500: {
            name = "gridtradefund";
            break;
        }
        case 2536: {
            name = "gridtradefundquery";
            break;
        }
        case 2600: {
            name = "gridtradefundin";
            break;
        }
        case 2601: {
            name = "gridtradefunddingtou";
            break;
        }
        case 2620: {
            name = "gridtradeloffund";
            break;
        }
        case 2650: {
            name = "gridtradehuobifund";
            break;
        }
        case 2672: {
            name = "gridtradefundother";
            break;
        }
        case 3011: {
            name = "gridtradesanban";
            break;
        }
        case 3515: {
            name = "gridtradebjhg";
            break;
        }
        case 4000: {
            name = "gridninerzrq";
            break;
        }
        case 4019: {
            name = "gridrzrqyzzz";
            break;
        }
        case 4045: {
            name = "gridninerzrqwt";
            break;
        }
        case 4046: {
            name = "gridninerzrqquery";
            break;
        }
        case 4047: {
            name = "gridninerzrqquerymore";
            break;
        }
        case 4048: {
            name = "gridninerzrqother";
            break;
        }
        case 4072: {
            name = "gridtradezrt";
            break;
        }
        case 4073: {
            name = "gridtradezrtzxrzrq";
            break;
        }
        case 4089: {
            name = "gridtraderzrqtc";
            break;
        }
        case 4101: {
            name = "gridtradexjlc";
            break;
        }
        case 4120: {
            name = "gridtradelicaifund";
            break;
        }
        case 4140: {
            name = "gridtradeyuliuxiaoxi";
            break;
        }
        case 4151: {
            name = "gridtradezjlc";
            break;
        }
        case 4251: {
            name = "gridtradeetf";
            break;
        }
        case 4263: {
            name = "gridtradeetfkuashi";
            break;
        }
        case 4354: {
            name = "gridtradejhjh";
            break;
        }
        case 4379: {
            name = "gridtradetty";
            break;
        }
        case 4451: {
            name = "gridtradezqhg";
            break;
        }
        case 4611: {
            name = "gridtradefunddkry";
            break;
        }
        case 4631: {
            name = "gridtradedzjy";
            break;
        }
        case 4651: {
            name = "gridtradefundpanhou";
            break;
        }
        case 4671: {
            name = "gridtradefundzyhg";
            break;
        }
        case 4692: {
            name = "gridtradefutures";
            break;
        }
        case 4700: {
            name = "gridtradefuturesbank";
            break;
        }
        case 4791: {
            name = "gridtradezqcj";
            break;
        }
        case 4811: {
            name = "gridtradexgsg";
            break;
        }
        case 4812: {
            name = "gridtraderzrqxgsg";
            break;
        }
        case 20001: {
            name = "gridtradefundotc";
            break;
        }
        default: {
            // With emptyIfUnknown set, even the codes that defaultGridName knows, such as 1000 and
            // 1006, give "".
            name = emptyIfUnknown ? "" : defaultGridName(code);
            break;
        }
    }

    return name;
}

/**
 * Request builder for action 25024. After refresh it adds p_type 2, as its own parameter once
 * AppController is initialized, otherwise as an HsString block of CRLF-separated lines. The
 * request travels as session parameters; the method returns null.
 */
private byte[] requestPageType(NetLinkSession session) {
    try {
        session.refresh();
        if(AppController.initialized) {
            session.putParam("p_type", "2");
        }
        else {
            session.putParam("HsString", "\r\np_type=2\r\n");
        }
    }
    catch(Exception e) {
        // Any failure is only printed; the method still returns null and the session is left as it
        // stands.
        e.printStackTrace();
    }

    return null;
}

/**
 * Fallback grid names for the home, settings and related pages; 1006 and 1200 share "gridsetting",
 * and any other code gives "".
 */
public static String defaultGridName(int code) {
    String name;
    switch(code) {
        case 1000: {
            name = "gridindex";
            break;
        }
        case 1006: {
            name = "gridsetting";
            break;
        }
        case 1061: {
            name = "gridtradecft";
            break;
        }
        case 1200: {
            name = "gridsetting";
            break;
        }
        case 1220: {
            name = "gridindex1";
            break;
        }
        default: {
            name = "";
            break;
        }
    }

    return name;
}

/**
 * Request builder for action 340: sends the current account number so the reply can list transfer
 * accounts for handleAccountGrid.
 */
private byte[] requestAccount(NetLinkSession session) {
    try {
        session.refresh();
        // Reads AppController.account.accountNo directly, so a null account ends in the catch
        // below and is logged.
        session.putParam("account", AppController.account.accountNo);
    }
    catch(Exception e) {
        Log.e("error", Log.getStackTraceString(e));
    }

    return null;
}

/**
 * Request builder for action 194: asks for up to 100 records from position 0, with fund account,
 * money type and direction left empty.
 */
private byte[] requestPagingParams(NetLinkSession session) {
    try {
        session.refresh();
        session.putParam("StartPos", "0");
        session.putParam("MaxCount", "100");
        session.putParam("FUNDACCOUNT", "");
        session.putParam("MONEYTYPE", "");
        session.putParam("Direction", "");
    }
    catch(Exception e) {
        Log.e("error", Log.getStackTraceString(e));
    }

    return null;
}

/**
 * Reply handler for action 25024. Each column index is copied into FundPortfolioPage only when the
 * reply carries it; a missing key gives -1, which fails the > -1 test and keeps the earlier value.
 * The method returns true whether or not the reply had a Grid.
 */
private boolean applyGridIndexes(NetLinkSession session) {
    int index = session.response.getInt("ProductIndex", -1);
    int notFound = -1;
    if(index > notFound) {
        FundPortfolioPage.productIndex = index;
    }

    index = session.response.getInt("GroupCodeIndex", -1);
    if(index > notFound) {
        FundPortfolioPage.groupCodeIndex = index;
    }

    index = session.response.getInt("GroupNameIndex", -1);
    if(index > notFound) {
        FundPortfolioPage.groupNameIndex = index;
    }

    index = session.response.getInt("GroupStockIndex", -1);
    if(index > notFound) {
        FundPortfolioPage.groupStockIndex = index;
    }

    index = session.response.getInt("LatestIndex", -1);
    if(index > notFound) {
        FundPortfolioPage.latestIndex = index;
    }

    index = session.response.getInt("GroupTypeIndex", -1);
    if(index > notFound) {
        FundPortfolioPage.groupTypeIndex = index;
    }

    index = session.response.getInt("InitDateIndex", -1);
    if(index > notFound) {
        FundPortfolioPage.initDateIndex = index;
    }

    index = session.response.getInt("UpdateDateIndex", -1);
    if(index > notFound) {
        FundPortfolioPage.updateDateIndex = index;
    }

    index = session.response.getInt("RiskWarningIndex", -1);
    if(index > notFound) {
        FundPortfolioPage.riskWarningIndex = index;
    }

    index = session.response.getInt("AmountIndex", -1);
    if(index > notFound) {
        FundPortfolioPage.amountIndex = index;
    }

    session.response.getInt("MaxCount");
    // A Grid in the reply is kept in controller.cookieText, which makes later refreshGrid calls
    // skip the request, and then the target page opens; without a Grid nothing opens here.
    String grid = session.response.getString("Grid");
    if(grid != null) {
        controller.cookieText = grid;
        this.onStateChanged(this.targetPageId, this.autoLoad);
    }

    return true;
}

/**
 * Opens targetPageId once controller.cookieText is known. If it is empty, sends action 25024 and
 * lets the reply (applyGridIndexes or onPacketSent) open the page; if it is set, opens the page at
 * once.
 */
public void refreshGrid() {
    DataUtils.takeConfigValue("PARAM_TITLE", true);
    if(DataUtils.isNullOrEmpty(controller.cookieText)) {
        // pendingRefresh makes onPacketSent call onFlagsUpdated when action 25024 completes.
        this.pendingRefresh = true;
        NetLinkSession session = new NetLinkSession(25024, 2, this);
        if(session != null) {
            // Every session this class sends sets cancelled to true before send.
            session.cancelled = true;
            session.send();
        }
    }
    else {
        this.onStateChanged(this.targetPageId, this.autoLoad);
    }
}

/**
 * Shows the current caption through notifyMessage, with both remaining texts empty.
 */
public void showTitleDialog() {
    this.notifyMessage(this.viewState.caption, "", "");
}

@Override
public void onEvent(int dialogId, int action) {
    // For client type 2800, dialogs 2128 and 4043 are the logout menu. Action 0 clears every
    // stored account. Any other action only removes the current account from alertList. Both end on page
    // 1287 and skip the general handling below.
    if(AppController.config.left == 2800) {
        if(dialogId == 2128 || dialogId == 4043) {
            if(action == 0) {
                AppController.account = new ToolSettings();
                AppController.alertList.clear();
                AppController.accountLoggedIn = false;
                AppController.amLoggedIn = false;
            }
            else {
                AppController.accountLoggedIn = false;
                AppController.amLoggedIn = false;
                // The current account is dropped from alertList before it is replaced.
                AppController.alertList.remove(AppController.account);
                AppController.account = new ToolSettings();
            }

            this.onStateChanged(1287, false);
            return;
        }

        // Action 23 on the account-switch prompts 2050 and 4020 opens page 1987, then continues
        // into the switch, where neither dialog id matches any branch.
        if(action == 23 && (dialogId == 2050 || dialogId == 4020)) {
            this.onStateChanged(1987, false);
        }
    }

    // Action 4 and action 23 are handled per dialog id; all other actions are ignored. Dialog 945
    // is openItem's logout prompt, 934 and 935 are handleUpdateCheck's dialogs, and 2527 is the
    // account-agreement dialog.
    switch(action) {
        case 4: {
            // Under action 4, dialog 939 does nothing, 2128 and 4043 open page 1000, and 945 logs
            // out with false, remembers this page as pending and opens page 2050.
            if(dialogId != 939) {
                if(dialogId != 2128 && dialogId != 4043) {
                    if(dialogId == 945) {
                        controller.handleLogout(2128, this, 2128, false);
                        // The current page code is saved as pending before page 2050 opens.
                        AppController.setPendingPage(this.viewState.columnCount);
                        this.onStateChanged(2050, true);
                    }

                    break;
                }

                this.onStateChanged(1000, false);
            }

            break;
        }
        case 23: {
            // Dialog 939 is passed to the view group for handling, if there is one.
            if(dialogId == 939) {
                ViewGroupBase viewGroup = controller.asViewGroupBase(this.rootView);
                if(viewGroup != null) {
                    viewGroup.onDialogResult(dialogId, action);
                }

                break;
            }

            if(dialogId != 2128 && dialogId != 4043) {
                if(dialogId == 2527) {
                    // Action 23 on the agreement dialog opens page 2527 with the open flag true.
                    this.onStateChanged(dialogId, true);
                    break;
                }

                if(dialogId == 945) {
                    // Action 23 on dialog 945 logs out with true and, unlike action 4, neither
                    // saves a pending page nor opens page 2050.
                    controller.handleLogout(2128, this, 2128, true);
                    break;
                }

                if(dialogId == 946) {
                    controller.handleLogout(946, this, 946, true);
                    break;
                }

                // Only the update dialogs 934 and 935 go on to open the update address; other
                // dialog ids stop here.
                if(dialogId != 934 && dialogId != 935) {
                    break;
                }

                // With no address from the server, the INI key tztupdateurl supplies one.
                if(DataUtils.isNullOrEmpty(controller.updateUrl)) {
                    controller.updateUrl = AppController.getIniConfig().getString("tztupdateurl", 1);
                }

                controller.openUrl(AppController.currentActivity, controller.updateUrl, true, controller.asViewGroupBase(this.rootView));
                break;
            }

            // Dialogs 2128 and 4043 return to page 1000.
            this.onStateChanged(1000, false);
            break;
        }
        default: {
            break;
        }
    }
}

/**
 * Opens the item at position in items. A null or empty list falls back to rows, and a position
 * outside the list, including -1, opens nothing.
 */
public void showItemAt(int position, LinkedList items) {
    if(items == null || items.size() <= 0) {
        items = this.rows;
    }

    if(position >= 0 && position < items.size()) {
        this.openItem((ListItem)items.get(position));
    }
}

/**
 * Adds nothing to BasePage's handling; every page change in this class goes through this method.
 */
@Override
public void onStateChanged(int pageId, boolean flag) {
    super.onStateChanged(pageId, flag);
}

/**
 * Records the list position before opening the item, so bindAdapter and key 23 can reuse it.
 */
@Override
public void onItemClick(ListItem item) {
    this.selectedIndex = this.listView.position;
    this.openItem(item);
    // Focus is turned off but touch focus is kept on after each click; refreshView does the same.
    this.listView.setFocusable(false);
    this.listView.setFocusableInTouchMode(true);
}

/**
 * Completion of actions 25024, 340 and 194 is handled here rather than by BasePage. If a refresh
 * was pending, onFlagsUpdated runs with false, true and 100. Any code other than -1 then opens
 * targetPageId, in addition to the opening done by the reply handlers.
 */
@Override
public void onPacketSent(String message, int code, NetLinkSession session) {
    if(session.action != 25024 && session.action != 340 && session.action != 194) {
        super.onPacketSent(message, code, session);
    }
    else {
        if(this.pendingRefresh) {
            this.onFlagsUpdated(false, true, 100);
        }

        if(code != -1) {
            this.onStateChanged(this.targetPageId, this.autoLoad);
        }
    }
}

/**
 * Key 4 asks the view group to confirm exit on page 1000 and goes back on any other page, and it
 * reports the key as not handled. Key 23 opens the selected row and then refreshes like any other
 * key; every key other than 4 returns true.
 */
@Override
public boolean onAction(int keyCode) {
    boolean handled;
    switch(keyCode) {
        case 4: {
            if(this.viewState.columnCount == 1000) {
                ViewGroupBase viewGroup = controller.asViewGroupBase(this.rootView);
                if(viewGroup != null) {
                    viewGroup.confirmExit();
                }
            }
            else {
                this.goBack();
            }

            // Key 4 returns false even though it has acted.
            handled = false;
            break;
        }
        case 23: {
            this.showItemAt(this.selectedIndex, this.rows);
            // falls through to the refresh below
        }
        default: {
            this.updateTitle();
            this.refresh();
            handled = true;
            break;
        }
    }

    return handled;
}

/**
 * Picks the request builder for each action this page sends: 2 version check, 194 paging, 340
 * account, 10116 contact id "1003", 25024 page type. Each builder here returns null and leaves its
 * request as parameters on the session; other actions get null too.
 */
@Override
public byte[] buildPacket(NetLinkSession session) {
    byte[] packet;
    switch(session.action) {
        case 2: {
            packet = this.buildVersionRequest(session);
            break;
        }
        case 194: {
            packet = this.requestPagingParams(session);
            break;
        }
        case 340: {
            packet = this.requestAccount(session);
            break;
        }
        case 10116: {
            packet = this.putContactId(session, "1003");
            break;
        }
        case 25024: {
            packet = this.requestPageType(session);
            break;
        }
        default: {
            packet = null;
            break;
        }
    }

    return packet;
}

/**
 * Request builder for action 10116: refreshes the session and puts the given contact id.
 */
public byte[] putContactId(NetLinkSession session, String contactId) {
    session.refresh();
    session.putParam("ContactID", contactId);
    return null;
}

/**
 * Passes each reply to the handler for its action, the counterpart of buildPacket's table. It is
 * synchronized, so replies are handled one at a time against the shared static fields.
 */
@Override
public synchronized void sendPacket(NetLinkSession session) {
    switch(session.action) {
        case 2: {
            this.handleUpdateCheck(session);
            break;
        }
        case 194: {
            this.handleFundGrid(session);
            break;
        }
        case 340: {
            this.handleAccountGrid(session);
            break;
        }
        case 10116: {
            this.handleInfoGrid(session);
            break;
        }
        case 25024: {
            this.applyGridIndexes(session);
            break;
        }
        default: {
            break;
        }
    }
}

/**
 * Acts on a chosen menu item. The action text is read as a page code. Some codes are handled here
 * and return: logout, data clearing, SMS, phone, refresh and the network-first pages. The rest
 * fall to the shared path: the title and info parameters are saved, client type 2800 checks or
 * switches the account, and any code of 1000 or more opens through onStateChanged.
 */
public void openItem(ListItem item) {
    if(item != null) {
        String action = item.action;
        // Action "0", which parseGridRows gives rows with no action, does nothing.
        if(!action.equals("0") && !DataUtils.isNullOrEmpty(action)) {
            int code = DataUtils.parseIntSafe(action);
            // Features flagged special start with an empty date range.
            if(AppController.isSpecialFeature(code)) {
                DataUtils.putConfigValue("PARAM_DATE_BEGIN", "");
                DataUtils.putConfigValue("PARAM_DATE_END", "");
            }

            // The current action is set before any branch, so codes that only show a dialog or
            // return early are recorded too.
            controller.setCurrentAction(code);
            // The open flag starts as autoLoad, which is true; codes 1018 and 1019 set it to true
            // explicitly.
            boolean openFlag = this.autoLoad;
            // Codes 2101, 2102, 3011, 2500 and 2600 skip the special cases. They take over
            // controller.lastStockName, which is cleared so that it is used only once.
            if(code != 2101 && code != 2102 && code != 3011 && code != 2500 && code != 2600) {
                // Code 2128 depends on the client type. 2700 sets the default code to 1609 when
                // logged in or 1000 otherwise, then logs out. 2800 shows the exit menu. 1600 and
                // 1602 ask first through dialog 945 when an account is logged in. Every other type
                // logs out directly.
                if(code == 2128) {
                    if(AppController.config.left == 2700) {
                        DataUtils.defaultCode = AppController.accountLoggedIn ? 1609 : 1000;
                        controller.handleLogout(code, this, code, true);
                        return;
                    }

                    if(AppController.config.left != 1600 && AppController.config.left != 1602) {
                        if(AppController.config.left == 2800) {
                            this.showExitMenu(code);
                            return;
                        }

                        controller.handleLogout(code, this, code, true);
                        return;
                    }

                    if(AppController.accountLoggedIn) {
                        // Dialog 945 (style 5) gets its answer in onEvent: action 4 logs out and
                        // opens 2050, action 23 logs out only.
                        this.showDialog(945, "", "\u786e\u5b9a\u8981\u6ce8\u9500\u5f53\u524d\u767b\u5f55\u8d26\u53f7?", 5);
                        return;
                    }

                    controller.handleLogout(code, this, code, true);
                    return;
                }

                // Code 4043 shows the exit menu on client type 2800 and logs out directly on every
                // other type.
                if(code == 4043) {
                    if(AppController.config.left == 2800) {
                        this.showExitMenu(code);
                        return;
                    }

                    controller.handleLogout(code, this, code, true);
                    return;
                }

                // Code 1515 resets the login state and then continues as code 2001.
                if(code == 1515) {
                    controller.resetLoginState(this.getContext());
                    code = 2001;
                }
                else if(code == 1987) {
                    if(AppController.alertList == null || AppController.alertList.size() <= 0) {
                        AppController.setPendingPage(1987);
                        code = 2050;
                    }
                }
                else {
                    if(code == 1991) {
                        // Code 1991 only asks for confirmation; both listeners receive this page,
                        // and the page itself does not change here.
                        new AlertDialog.Builder(this.getContext())
                                .setMessage("\u8be5\u64cd\u4f5c\u5c06\u6e05\u9664\u91d1\u76c8\u901a\u8d26\u6237\u767b\u5f55\u4fe1\u606f\uff0c\u662f\u5426\u8981\u7ee7\u7eed\u6267\u884c \uff1f")
                                .setTitle("\u6570\u636e\u6e05\u7406")
                                .setPositiveButton("\u6e05\u7406", new ClearDataListener(this))
                                .setNegativeButton("\u53d6\u6d88", new CancelClickListener2(this)).show();
                        return;
                    }

                    // Code 1034 opens the SMS composer with a preset body on client type 2800; on
                    // any other type it continues to the shared path as an ordinary page code.
                    if(code == 1034) {
                        if(AppController.config.left == 2800) {
                            Intent intent = new Intent();
                            // SENDTO with the bare "smsto:" scheme opens a message with no
                            // recipient filled in.
                            intent.setAction("android.intent.action.SENDTO");
                            intent.setData(Uri.parse("smsto:"));
                            intent.putExtra("sms_body",
                                    "\u6211\u6b63\u5728\u4f7f\u7528\u91d1\u76c8\u901a\u7406\u8d22\u7248\uff0c\u89c9\u5f97\u5f88\u4e0d\u9519\uff0c\u63a8\u8350\u60a8\u4e5f\u6765\u4f7f\u7528\u3002\u8bf7\u53d1\u90018\u81f300000\u6216\u767b\u5f55http://wap.broker.example/down.jsp \u514d\u8d39\u4e0b\u8f7d");
                            AppController.currentActivity.startActivity(intent);
                            return;
                        }
                    }
                    else {
                        // Code 1105 only refreshes this page.
                        if(code == 1105) {
                            this.refresh();
                            return;
                        }

                        if(code == 1018) {
                            openFlag = true;
                        }
                        else if(code == 1019) {
                            // On client type 2800, code 1019 runs the version check (action 2)
                            // instead of opening a page; on other types it opens page 1019.
                            if(AppController.config.left == 2800) {
                                this.pendingRefresh = true;
                                NetLinkSession session = new NetLinkSession(2, 0, this);
                                if(session != null) {
                                    session.cancelled = true;
                                    session.send();
                                }

                                return;
                            }

                            openFlag = true;
                        }
                        else {
                            // Code 1549 dials the number in the tzt_CompanyInfo_Phone string
                            // resource, and does nothing when that string is empty.
                            if(code == 1549) {
                                String phone = this.getResources()
                                        .getString(DataUtils.getStringId(AppController.currentActivity, "tzt_CompanyInfo_Phone"));
                                if(!phone.equals("")) {
                                    controller.asViewGroupBase(this.rootView).dialPhone(phone);
                                }

                                return;
                            }

                            // Codes 2608 and 2609 open through refreshGrid, which first fetches
                            // the page-type data unless controller.cookieText is already set.
                            if(code == 2608 || code == 2609) {
                                this.targetPageId = code;
                                DataUtils.putConfigValue("PARAM_TITLE", item.title);
                                this.refreshGrid();
                                return;
                            }

                            // Codes 2130, 2131 and 2133 (TransferView) need the transfer accounts
                            // first: reply 340 fills them (handleAccountGrid) and opens targetPageId.
                            if(code == 2130 || code == 2131 || code == 2133) {
                                this.targetPageId = code;
                                DataUtils.putConfigValue("PARAM_TITLE", item.title);
                                // pendingRefresh makes onPacketSent call onFlagsUpdated when
                                // action 340 completes.
                                this.pendingRefresh = true;
                                NetLinkSession session = new NetLinkSession(340, 1, this);
                                session.cancelled = true;
                                session.send();
                                return;
                            }
                        }
                    }
                }
            }
            else {
                DataUtils.putConfigValue("PARAM_STOCKNAME", controller.lastStockName);
                controller.lastStockName = "";
            }

            // Every code that reaches the shared path starts with an empty info string.
            DataUtils.putConfigValue("PARAM_INFOSTRING", "");
            // The item title becomes the next page's title, except for page 1000.
            if(code != 1000 && code != 1105) {
                DataUtils.putConfigValue("PARAM_TITLE", item.title);
            }

            if(AppController.config.left == 2700) {
                // Client type 2700 sets the default code from the login state on each opening, as
                // code 2128 does.
                DataUtils.defaultCode = AppController.accountLoggedIn ? 1609 : 1000;
            }
            else if(AppController.config.left == 2800) {
                // On client type 2800, code 2527 shows the account-agreement text from the
                // tzttradefundkaihuwarning resource. If that text is empty, dialog 941 reports a
                // configuration problem instead. onEvent opens page 2527 when dialog 2527 gets
                // action 23.
                if(code == 2527) {
                    String agreement = this.getResources()
                            .getString(DataUtils.getStringId(AppController.currentActivity, "tzttradefundkaihuwarning"));
                    if(DataUtils.isNullOrEmpty(agreement)) {
                        this.showDialog(941, "\u6e29\u99a8\u63d0\u793a",
                                "\u8bf7\u68c0\u67e5\u914d\u7f6e\u4fe1\u606f\u662f\u5426\u6b63\u786e!!!", 2);
                        return;
                    }

                    this.showDialog(2527, "\u8bf7\u9605\u8bfb\u4ee5\u4e0b\u5f00\u6237\u534f\u8bae", agreement, 4);
                    return;
                }

                // Page 4000 needs an account of type "1". If none is active, the first stored type
                // "1" account becomes current. If there is none, nothing changes and the page
                // still opens.
                if(code == 4000) {
                    if(!AppController.amLoggedIn) {
                        if(AppController.account == null || !AppController.account.accountType.equals("1")) {
                            for(int i = 0; i < AppController.alertList.size(); ++i) {
                                if(((ToolSettings)AppController.alertList.get(i)).accountType.equals("1")) {
                                    AppController.account = (ToolSettings)AppController.alertList.get(i);
                                    AppController.amLoggedIn = true;
                                    break;
                                }
                            }
                        }
                        else {
                            AppController.amLoggedIn = true;
                        }
                    }
                }
                else if(code != 2101 && code != 2500 && code != 3515) {
                    // Codes that isMenuAllowed accepts with 0 want an account of type "0". With a
                    // type "1" account active and a type "0" account stored, dialog 2050 offers to
                    // switch; with any other type, accountLoggedIn is set.
                    if(AppController.isMenuAllowed(code, 0)) {
                        if(AppController.account != null
                                && !AppController.account.accountNo.equals("")
                                && !AppController.account.accountType.equals("")) {
                            if(AppController.account.accountType.equals("1")) {
                                for(int i = 0; i < AppController.alertList.size(); ++i) {
                                    if(((ToolSettings)AppController.alertList.get(i)).accountType.equals("0")) {
                                        this.showDialog(2050, "",
                                                "\u60a8\u5f53\u524d\u7684\u64cd\u4f5c\u8d26\u53f7\u662f\u878d\u8d44\u878d\u5238\u8d26\u53f7\uff0c\u662f\u5426\u66f4\u6362\u5230\u666e\u901a\u8d26\u53f7\uff1f",
                                                0);
                                        return;
                                    }
                                }
                            }
                            else {
                                AppController.accountLoggedIn = true;
                            }
                        }
                    }
                    else if(AppController.isIn40xx(code) && AppController.account != null
                            && !AppController.account.accountNo.equals("")
                            && !AppController.account.accountType.equals("")) {
                        if(AppController.account.accountType.equals("0")) {
                            for(int i = 0; i < AppController.alertList.size(); ++i) {
                                if(((ToolSettings)AppController.alertList.get(i)).accountType.equals("1")) {
                                    this.showDialog(4020, "",
                                            "\u60a8\u5f53\u524d\u7684\u64cd\u4f5c\u8d26\u53f7\u662f\u666e\u901a\u8d26\u53f7\uff0c\u662f\u5426\u66f4\u6362\u5230\u878d\u8d44\u878d\u5238\u8d26\u53f7\uff1f",
                                            0);
                                    return;
                                }
                            }
                        }
                        else {
                            AppController.amLoggedIn = true;
                        }
                    }
                }
                else if(!AppController.accountLoggedIn) {
                    if(AppController.account == null || !AppController.account.accountType.equals("0")) {
                        for(int i = 0; i < AppController.alertList.size(); ++i) {
                            if(((ToolSettings)AppController.alertList.get(i)).accountType.equals("0")) {
                                AppController.account = (ToolSettings)AppController.alertList.get(i);
                                AppController.accountLoggedIn = true;
                                break;
                            }
                        }
                    }
                    else {
                        AppController.accountLoggedIn = true;
                    }
                }
            }

            // On client types 1600 and 1602, codes that isMenuAllowed accepts with 1 get the item
            // title, even page 1000.
            if(AppController.isMenuAllowed(code, 1)
                    && (AppController.config.left == 1600 || AppController.config.left == 1602)) {
                DataUtils.putConfigValue("PARAM_TITLE", item.title);
            }

            // Codes of 1000 or more open as pages; smaller codes open nothing, and client type
            // 2700 shows a notice instead.
            if(code >= 1000) {
                this.onStateChanged(code, openFlag);
            }
            else if(AppController.config.left == 2700) {
                this.postText("\u8be5\u529f\u80fd\u5c1a\u672a\u5f00\u653e\uff0c\u656c\u8bf7\u671f\u5f85", 0);
            }
        }
    }
}

/**
 * Redraws the page from the current rows. It clears the date range for special pages, rebuilds the
 * grid view at the bounds' size, and invalidates the list adapter, which still holds the rows from
 * the last bind.
 */
public void refreshView(boolean force) {
    if(AppController.isSpecialFeature(this.viewState.columnCount)) {
        DataUtils.putConfigValue("PARAM_DATE_BEGIN", "");
        DataUtils.putConfigValue("PARAM_DATE_END", "");
    }

    this.listView.setFocusable(false);
    this.listView.setFocusableInTouchMode(true);
    if(this.gridView != null) {
        this.gridView.initWithPage(this.getContext(), this.getBoundsWidth(), this.getBoundsHeight(), this);
    }

    if(this.listView != null) {
        DragListAdapter adapter = (DragListAdapter)this.listView.getAdapter();
        if(adapter != null) {
            adapter.notifyDataSetInvalidated();
        }
    }
}

/**
 * Sets the caption from the page code while it is still empty, then shows it. Some pages get a
 * different caption for certain client types, and codes not listed use the saved PARAM_TITLE.
 * Nothing happens when config.showTitle is off.
 */
public void updateTitle() {
    if(AppController.config.showTitle) {
        // The saved title is taken on every call, although only the default case uses it.
        String savedTitle = DataUtils.takeConfigValue("PARAM_TITLE", true);
        if(DataUtils.isNullOrEmpty(this.viewState.caption)) {
            switch(this.viewState.columnCount) {
                case 1000:
                case 1220: {
                    this.viewState.caption = controller.sysName;
                    break;
                }
                case 1006: {
                    // For page 1006, client type 2501 and types 1600 and 1602 share one caption;
                    // every other type gets another.
                    if(AppController.config.left == 2501) {
                        this.viewState.caption = "\u7cfb\u7edf\u8bbe\u7f6e";
                        break;
                    }

                    if(AppController.config.left != 1600 && AppController.config.left != 1602) {
                        this.viewState.caption = "\u670d\u52a1\u4e2d\u5fc3";
                        break;
                    }

                    this.viewState.caption = "\u7cfb\u7edf\u8bbe\u7f6e";
                    break;
                }
                case 1008: {
                    if(AppController.config.left != 1600 && AppController.config.left != 1602) {
                        this.viewState.caption = "\u5927\u76d8\u6307\u6570";
                        break;
                    }

                    this.viewState.caption = "\u7cfb\u7edf\u529f\u80fd";
                    break;
                }
                case 1061: {
                    this.viewState.caption = "\u8d22\u5bcc\u901a";
                    break;
                }
                case 1062: {
                    this.viewState.caption = "\u7406\u8d22\u6613";
                    break;
                }
                case 1115: {
                    this.viewState.caption = "\u9009\u62e9\u80a1\u7968";
                    break;
                }
                case 1200: {
                    this.viewState.caption = "\u7cfb\u7edf\u8bbe\u7f6e";
                    break;
                }
                case 1287: {
                    this.viewState.caption = "\u59d4\u6258\u4ea4\u6613";
                    break;
                }
                // Pages 1288 and 1289 get an empty caption, so the check above runs again on the
                // next call.
                case 1288:
                case 1289: {
                    this.viewState.caption = "";
                    break;
                }
                case 1290: {
                    this.viewState.caption = "\u7279\u8272\u4e1a\u52a1";
                    break;
                }
                case 1291: {
                    this.viewState.caption = "\u4e1a\u52a1\u529e\u7406";
                    break;
                }
                case 1292: {
                    this.viewState.caption = "\u5176\u4ed6\u4e1a\u52a1";
                    break;
                }
                case 1293: {
                    this.viewState.caption = "\u4e1a\u52a1\u529e\u7406";
                    break;
                }
                case 2101: {
                    this.viewState.caption = "\u80a1\u7968\u4ea4\u6613";
                    break;
                }
                case 2102: {
                    this.viewState.caption = "\u59d4\u6258\u4ea4\u6613";
                    break;
                }
                case 2117: {
                    this.viewState.caption = "\u4fee\u6539\u5bc6\u7801";
                    break;
                }
                case 2129: {
                    if(AppController.config.left == 1500) {
                        this.viewState.caption = "\u94f6\u8bc1\u4e1a\u52a1";
                        break;
                    }

                    this.viewState.caption = "\u94f6\u8bc1\u8f6c\u8d26";
                    break;
                }
                case 2134: {
                    if(AppController.config.left != 1600 && AppController.config.left != 1602) {
                        if(AppController.config.left == 1200) {
                            this.viewState.caption = "\u94f6\u8bc1\u8f6c\u8d26";
                            break;
                        }

                        if(AppController.config.left == 1500) {
                            this.viewState.caption = "\u591a\u94f6\u884c\u5b58\u7ba1";
                            break;
                        }

                        this.viewState.caption = "\u591a\u65b9\u5b58\u7ba1";
                        break;
                    }

                    this.viewState.caption = "\u8d22\u5bcc\u5e73\u53f0";
                    break;
                }
                case 2145: {
                    this.viewState.caption = "\u8d44\u91d1\u5f52\u96c6";
                    break;
                }
                case 2500: {
                    if(AppController.config.left != 1600 && AppController.config.left != 1602) {
                        this.viewState.caption = "\u57fa\u91d1\u4ea4\u6613";
                        break;
                    }

                    this.viewState.caption = "\u57fa\u91d1\u7533\u8d4e";
                    break;
                }
                case 2536: {
                    this.viewState.caption = "\u57fa\u91d1\u67e5\u8be2";
                    break;
                }
                case 2600: {
                    this.viewState.caption = "\u573a\u5185\u57fa\u91d1";
                    break;
                }
                case 2601: {
                    this.viewState.caption = "\u57fa\u91d1\u5b9a\u6295";
                    break;
                }
                case 2672: {
                    this.viewState.caption = "\u57fa\u91d1\u5176\u4ed6";
                    break;
                }
                case 3011: {
                    this.viewState.caption = "\u4e09\u677f\u4ea4\u6613";
                    break;
                }
                case 3515: {
                    this.viewState.caption = "\u62a5\u4ef7\u56de\u8d2d";
                    // The caption for page 3515 is replaced on client types 2200 and 2201; page
                    // 4671 works the same way.
                    if(AppController.config.left != 2200 && AppController.config.left != 2201) {
                        break;
                    }

                    this.viewState.caption = "\u4fdd\u5229\u91d1";
                    break;
                }
                case 4000: {
                    this.viewState.caption = "\u878d\u8d44\u878d\u5238";
                    break;
                }
                case 4019: {
                    this.viewState.caption = "\u94f6\u8bc1\u8f6c\u8d26";
                    break;
                }
                case 4045: {
                    this.viewState.caption = "\u59d4\u6258";
                    break;
                }
                case 4046:
                case 4047: {
                    this.viewState.caption = "\u67e5\u8be2";
                    break;
                }
                case 4048: {
                    this.viewState.caption = "\u5176\u4ed6";
                    break;
                }
                case 4072: {
                    this.viewState.caption = "\u8f6c\u878d\u901a";
                    break;
                }
                case 4073: {
                    this.viewState.caption = "\u4e13\u9879\u878d\u8d44\u878d\u5238";
                    break;
                }
                case 4089: {
                    this.viewState.caption = "\u516c\u53f8\u81ea\u6709\u8bc1\u5238\u4e13\u9879\u5934\u5bf8\u7533\u62a5";
                    break;
                }
                case 4101: {
                    if(AppController.config.left != 1600 && AppController.config.left != 1602) {
                        if(AppController.config.left != 2000 && AppController.config.left != 2002) {
                            this.viewState.caption = "\u73b0\u91d1\u5b9d";
                            break;
                        }

                        this.viewState.caption = "\u73b0\u91d1\u7406\u8d22";
                        break;
                    }

                    this.viewState.caption = "\u5929\u5929\u53d1";
                    break;
                }
                case 4151: {
                    this.viewState.caption = "\u7d2b\u91d1\u7406\u8d22";
                    break;
                }
                case 4251: {
                    this.viewState.caption = "ETF\u7f51\u4e0b";
                    break;
                }
                case 4379: {
                    this.viewState.caption = "\u5929\u5929\u76c8";
                    break;
                }
                case 4611: {
                    this.viewState.caption = "\u591a\u7a7a\u5982\u5f08";
                    break;
                }
                case 4631: {
                    this.viewState.caption = "\u5927\u5b97\u4ea4\u6613";
                    break;
                }
                case 4651: {
                    this.viewState.caption = "\u57fa\u91d1\u76d8\u540e";
                    break;
                }
                case 4671: {
                    this.viewState.caption = "\u8d28\u62bc\u56de\u8d2d";
                    if(AppController.config.left != 2200 && AppController.config.left != 2201) {
                        break;
                    }

                    this.viewState.caption = "\u503a\u5238\u56de\u8d2d";
                    break;
                }
                case 4791: {
                    this.viewState.caption = "\u5176\u4ed6\u4ea4\u6613";
                    break;
                }
                case 4811: {
                    this.viewState.caption = "\u65b0\u80a1\u7533\u8d2d";
                    break;
                }
                case 4812: {
                    this.viewState.caption = "\u878d\u8d44\u878d\u5238\u65b0\u80a1\u7533\u8d2d";
                    break;
                }
                case 20001: {
                    this.viewState.caption = "OTC\u4e1a\u52a1";
                    break;
                }
                default: {
                    this.viewState.caption = savedTitle;
                    break;
                }
            }
        }

        // The caption is shown whenever titles are on, whether or not it was set in this call.
        this.showTitleDialog();
    }
}

/**
 * Runs each time the page is bound to the controller. It re-parses the grid, shows the disclaimer
 * or starts an update check, and on client type 2800 marks the toolbar item for pages 1000 and
 * 1287. Last, it registers this page through onBind.
 */
@Override
public void setBusy(boolean busy) {
    int currentPageId = this.viewState.columnCount;
    // Re-reads the grid into rows; the list shows the change only after the next bindAdapter.
    this.onTick();
    // The disclaimer from asset tzt_duty.html shows once while dutyShownCount is still 0, except
    // on client types 1600 and 1602. The count rises before the dialog opens.
    if(controller.dutyShownCount <= 0 && AppController.config.left != 1600 && AppController.config.left != 1602) {
        ++controller.dutyShownCount;
        this.showDialog(941, "\u514d\u8d23\u6761\u6b3e", AppController.readAsset("tzt_duty.html"), 3);
    }
    else if(controller.autoCheckUpdate && (AppController.config.checkUpdateAfterLogin && AppController.isLoggedIn || !AppController.config.checkUpdateAfterLogin)
            && !AppController.loginPending
            && !DataUtils.isNullOrEmpty(AppController.updateMessage)) {
        this.checkUpdate();
    }

    if(AppController.config.left == 2800) {
        switch(this.viewState.columnCount) {
            case 1000:
            case 1287: {
                ((MainToolbar)controller.asViewGroupBase(this.rootView).toolbarView).selectItem(this.viewState.columnCount);
                break;
            }
            default: {
                break;
            }
        }
    }

    controller.onBind((PageCallback)this);
}

/**
 * Request builder for action 2: sends the app version from the controller.
 */
public byte[] buildVersionRequest(NetLinkSession session) {
    try {
        session.refresh();
        session.putParam("Version", controller.appVersion);
    }
    catch(Exception e) {
        LogUtil.logError("error", LogUtil.getStackTrace(e));
    }

    return null;
}

/**
 * Reply handler for action 2. UpdateAddr, when present, replaces the update address. Sign "1"
 * shows dialog 935 and sign "2" clears the pending login and shows dialog 934, both with the
 * server's message text, and both return false. An empty or other sign, or updates turned off,
 * shows the fixed-text dialog 934 and returns true.
 */
public boolean handleUpdateCheck(NetLinkSession session) {
    boolean result = false;
    String updateSign = session.response.getString("UpdateSign");
    if(updateSign != null && updateSign.length() > 0 && !AppController.config.updateDisabled) {
        String message = session.errorMessage;
        String updateAddress = session.response.getString("UpdateAddr");
        if(updateAddress != null && updateAddress.length() > 0) {
            controller.updateUrl = updateAddress;
        }

        if(updateSign.equals("1")) {
            this.showDialog(935, this.getUpgradeTitle(), message, 0);
            return result;
        }

        if(updateSign.equals("2")) {
            AppController.loginPending = false;
            this.showDialog(934, this.getUpgradeTitle(), message, 0);
            return result;
        }
    }

    // This dialog uses id 934 too, so action 23 on it also opens the update address in onEvent.
    this.showDialog(934, "", "\u5f53\u524d\u5df2\u7ecf\u662f\u6700\u65b0\u7248\u672c!", 3);
    return true;
}

/**
 * Rebuilds rows from grid text. After the first four characters it parses rows of at least four
 * fields: title, action, child flag, child grid, and an optional icon. The filter below drops rows
 * the current account may not use. Empty input leaves rows as they were.
 */
public void parseGridRows(String gridData) {
    if(!DataUtils.isNullOrEmpty(gridData)) {
        if(this.rows == null) {
            this.rows = new LinkedList<>();
        }

        // Cleared before parsing so repeated onTick calls do not duplicate rows.
        this.rows.clear();
        // each row: title, action code, has-children flag, child grid name and an optional icon name
        String[][] table = DataUtils.parseNestedTable(gridData.substring(4));
        int rowCount = table.length;
        if(rowCount > 0) {
            for(int i = 0; i < rowCount; ++i) {
                int columnCount = table[i].length;
                if(columnCount >= 4) {
                    String title = table[i][0];
                    if(!DataUtils.isNullOrEmpty(title)) {
                        ListItem item = new ListItem();
                        item.title = title;
                        String action = table[i][1];
                        // An empty action becomes "0", and the icon is then looked up as "tzt_0".
                        if(DataUtils.isNullOrEmpty(action)) {
                            item.iconId = 0;
                            action = "0";
                        }

                        item.iconId = DataUtils.getDrawableId(this.getContext(), "tzt_" + action);
                        item.action = action;
                        // the list's click (DragListView.onItemClick) opens rows with a code
                        item.code = action;
                        // The client type, login state and feature flags decide whether a row is
                        // kept. Off client types 1600 and 1602, or when no account is logged in,
                        // every row is kept. Otherwise row 4000 needs marginEnabled == 1, rows
                        // 4072, 4073 and 4089 need tradeMode "1", and an empty action
                        // needs startMode "1".
                        if(AppController.config.left != 1600 && AppController.config.left != 1602
                                || !AppController.accountLoggedIn || (!action.equals("4000") || AppController.xinyongEnableInfo == 1)
                                && (!action.equals("") || controller.startMode.equals("1")) && (!action.equals("4072")
                                && !action.equals("4089") && !action.equals("4073") || controller.tradeMode.equals("1"))) {
                            // A fifth field names the icon directly and replaces the "tzt_" +
                            // action icon.
                            if(table[i].length > 4) {
                                String iconName = table[i][4];
                                item.iconId = DataUtils.getDrawableId(this.getContext(), iconName);
                            }

                            if(columnCount >= 3) {
                                String flag = table[i][2];
                                if(DataUtils.isNullOrEmpty(flag)) {
                                    flag = "";
                                }

                                // Only the flag "1" loads child rows.
                                item.hasChildren = flag.equals("1");
                            }

                            if(columnCount >= 4) {
                                String childGrid = table[i][3];
                                if(DataUtils.isNullOrEmpty(childGrid)) {
                                    childGrid = "0";
                                }

                                item.childGridName = childGrid;
                                if(item.hasChildren) {
                                    // Children are loaded with this row's number as their
                                    // parentIndex.
                                    this.loadSubItems(item, i);
                                }
                            }

                            this.rows.add(item);
                        }
                    }
                }
            }
        }
    }
}

/**
 * Reply handler for action 340. Column indexes go into FundTransferView, and the controller's
 * bank, currency, account and password arrays are filled from the data lines, the first line being
 * skipped. The grid text is kept, and targetPageId opens whether or not the reply had a Grid.
 */
public boolean handleAccountGrid(NetLinkSession session) {
    boolean handled = false;
    String grid = session.response.getString("Grid");
    if(grid != null) {
        // Array size is the newline count minus one; a grid with a header and two data lines, each
        // ending in '\n', counts 3 and gives 2 entries.
        int rowCount = NetLinkSession.countChar(grid, 10) - 1;
        String[][] table = NetLinkSession.splitLines(grid, rowCount + 1);
        FundTransferView.currencyIndex = session.response.getInt("currencyindex", -1);
        FundTransferView.bankIndex = session.response.getInt("bankcodeindex", -1);
        // When bankcodeindex is missing, bankindex is used.
        if(FundTransferView.bankIndex == -1) {
            FundTransferView.bankIndex = session.response.getInt("bankindex", -1);
        }

        FundTransferView.bankNameIndex = session.response.getInt("banknameindex", -1);
        FundTransferView.fundAccountIndex = session.response.getInt("fundaccountindex", -1);
        FundTransferView.currencyCodeIndex = session.response.getInt("currencycodeindex", -1);
        FundTransferView.usableIndex = session.response.getInt("usableindex", -1);
        FundTransferView.passwordIdentifyIndex = session.response.getInt("passwordidentifyindex", -1);
        // The available index is set to 0 here, while handleFundGrid reads it from the reply.
        FundTransferView.availableIndex = 0;
        controller.currencyCodes = new String[rowCount];
        controller.currencyNames = new String[rowCount];
        controller.bankNames = new String[rowCount];
        controller.bankCodes = new String[rowCount];
        controller.fundAccounts = new String[rowCount];
        controller.passwordFlags = new String[rowCount];
        int target = 0;
        for(int row = 1; row < table.length; ++row) {
            controller.currencyNames[target] = table[row][FundTransferView.currencyIndex];
            controller.currencyCodes[target] = table[row][FundTransferView.currencyCodeIndex];
            controller.bankNames[target] = table[row][FundTransferView.bankNameIndex];
            controller.bankCodes[target] = table[row][FundTransferView.bankIndex];
            controller.fundAccounts[target] = table[row][FundTransferView.fundAccountIndex];
            // With no password column, every entry gets "235".
            controller.passwordFlags[target] = FundTransferView.passwordIdentifyIndex > -1 ? table[row][FundTransferView.passwordIdentifyIndex] : "235";
            ++target;
        }

        // The grid is kept in controller.gridText only when at least one data line was filled.
        if(controller.currencyNames != null && controller.currencyNames.length > 0) {
            controller.gridText = grid;
        }

        this.onStateChanged(this.targetPageId, this.autoLoad);
        return true;
    }

    this.onStateChanged(this.targetPageId, this.autoLoad);
    return handled;
}

/**
 * Reply handler for action 194. It keeps the Grid text in controller.gridText, reads the transfer
 * column indexes and opens targetPageId. With no Grid it still opens the page, but it returns
 * false and leaves the indexes unchanged.
 */
public boolean handleFundGrid(NetLinkSession session) {
    session.response.getInt("MaxCount");
    String grid = session.response.getString("Grid");
    boolean handled;
    if(grid == null) {
        this.onStateChanged(this.targetPageId, this.autoLoad);
        handled = false;
    }
    else {
        controller.gridText = grid;
        FundTransferView.usableIndex = session.response.getInt("usableindex", -1);
        FundTransferView.fundAccountIndex = session.response.getInt("fundaccountindex", -1);
        FundTransferView.bankNameIndex = session.response.getInt("banknameindex", -1);
        FundTransferView.currencyIndex = session.response.getInt("currencyindex", -1);
        FundTransferView.currencyCodeIndex = session.response.getInt("currencycodeindex", -1);
        FundTransferView.bankIndex = session.response.getInt("bankcodeindex", -1);
        // When bankcodeindex is missing, bankindex is used, as in handleAccountGrid.
        if(FundTransferView.bankIndex == -1) {
            FundTransferView.bankIndex = session.response.getInt("bankindex", -1);
        }

        FundTransferView.availableIndex = session.response.getInt("availableindex", -1);
        this.onStateChanged(this.targetPageId, this.autoLoad);
        handled = true;
    }

    return handled;
}

/**
 * Reply handler for action 10116. The grid holds '|'-separated fields: the first is skipped, and
 * the second and third become a dialog's title and content. The dialog id is this page's code. A
 * null or empty grid shows nothing and returns false.
 */
public boolean handleInfoGrid(NetLinkSession session) {
    boolean handled = false;
    String grid = session.response.getString("Grid");
    if(grid != null && grid.length() != 0) {
        // fields are separated by '|': skip the first, then take the title and the content
        String afterFirst = grid.substring(grid.indexOf(124) + 1);
        String title = afterFirst.substring(0, afterFirst.indexOf(124));
        String afterTitle = afterFirst.substring(afterFirst.indexOf(124) + 1);
        String content = afterTitle.substring(0, afterTitle.indexOf(124));
        this.showDialog(this.viewState.columnCount, title, content, 3);
        handled = true;
    }

    return handled;
}

/**
 * Shows the client type 2800 exit menu: the first item leaves every account and the second names
 * the current account. The choice returns to onEvent with pageId, 2128 or 4043, as the dialog id,
 * where action 0 means the first item.
 */
public void showExitMenu(int pageId) {
    String[] items = new String[]{"\u9000\u51fa\u5168\u90e8", AppController.getInstance().appendAccountName(AppController.account.accountNo)};
    if(items != null && items.length > 0) {
        new ActionDialog(AppController.currentActivity, this, pageId, "\u4ea4\u6613\u9000\u51fa", items);
        // The controller's popup window closes once the menu is up.
        controller.closePopupWindow();
    }
}

/**
 * Loads the grid text for the current page and parses it into rows. Page 1115 takes
 * PARAM_MatchingMultiple from the config values, and every other page looks up its INI entry under
 * gridNameForCode's name.
 */
@Override
public void onTick() {
    if(DataUtils.isNullOrEmpty("")) {
        String gridData;
        if(this.viewState.columnCount == 1115) {
            gridData = DataUtils.takeConfigValue("PARAM_MatchingMultiple", false);
        }
        else {
            String gridName = gridNameForCode(this.viewState.columnCount, false);
            gridData = AppController.getIniConfig().getString(gridName, 2);
        }

        if(this.viewState.columnCount != 1006) {
            this.parseGridRows(gridData);
        }
        else {
            // In debug mode, page 1006 gets an extra row with action 1525, added after the INI
            // text.
            if(AppController.debugMode) {
                gridData = gridData + "\u65e5\u5fd7,1525,0,0|";
            }

            this.parseGridRows(gridData);
        }
    }
}

/**
 * Replaces the page content with a vertical container holding either the list or the nine-grid
 * view. The list is styled by client type, and it is bound only when rows exist.
 */
public void buildLayout() {
    this.removeAllViews();
    this.container = new LinearLayout(this.getContext());
    this.container.setLayoutParams(new LinearLayout.LayoutParams(this.getBoundsWidth(), this.getBoundsHeight()));
    // Orientation 1 is LinearLayout.VERTICAL.
    this.container.setOrientation(1);
    this.listView = new DragListView(this.getContext(), this, true);
    this.listView.setHandler(this.handler);
    this.listView.setCacheColorHint(Color.parseColor("#FF1D1D1D"));
    // Client type 2800 uses a transparent cache colour, its own divider colour and a cell
    // background; every other type keeps the dark cache colour and a grey divider.
    if(AppController.config.left != 2800) {
        this.listView.setDivider(new ColorDrawable(-13421773));
    }
    else {
        this.listView.setCacheColorHint(0);
        this.listView.setDivider(new ColorDrawable(-12105913));
        this.listView.setBackgroundResource(DataUtils.getDrawableId(this.getContext(), "tzt_tablegroupcelloneline"));
    }

    this.listView.setDividerHeight(controller.isFeatureBlocked(1));
    this.gridView = new TztGridViewRoot(this.getContext());
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.getBoundsWidth(), this.getBoundsHeight());
    // Gravity 17 is Gravity.CENTER.
    params.gravity = 17;
    this.gridView.setLayoutParams(params);
    this.gridView.setNumColumns(-1);
    this.gridView.setHorizontalScrollBarEnabled(false);
    this.gridView.setVerticalScrollBarEnabled(false);
    // Pages the controller treats as list pages always get the list. Otherwise the grid is used
    // when grid mode is 1, when menu style is 0 on page 1000 or 1287, or when menu style is 1 on
    // page 1000, 1287, 1290 or 1291. Every other case gets the list.
    if(controller.isListPage(this.viewState.columnCount)) {
        if(this.rows != null && this.rows.size() > 0) {
            this.bindAdapter();
        }

        this.container.addView(this.listView);
    }
    else if(AppController.config.homeLayout.getGridMode() != 1
            && (AppController.config.homeLayout.getMenuStyle() != 0 || this.viewState.columnCount != 1000 && this.viewState.columnCount != 1287)
            && (AppController.config.homeLayout.getMenuStyle() != 1
            || this.viewState.columnCount != 1000 && this.viewState.columnCount != 1287 && this.viewState.columnCount != 1290 && this.viewState.columnCount != 1291)) {
        // The adapter is bound only when rows exist, so an empty grid gives an empty list with no
        // adapter.
        if(this.rows != null && this.rows.size() > 0) {
            this.bindAdapter();
        }

        this.container.addView(this.listView);
    }
    else {
        this.container.addView(this.gridView);
        // The grid view reads the page to build its cells before its row count is used.
        this.gridView.initWithPage(this.getContext(), this.getBoundsWidth(), this.getBoundsHeight(), this);
        int gridRows = this.gridView.getRows();
        // Row height is the bounds height divided by the grid's row count, plus topOffset; with
        // height 900, 3 rows and offset 10 it is 310.
        this.gridHeight = this.getBoundsHeight() / gridRows + this.topOffset;
        this.setBackgroundResource(DataUtils.getDrawableId(AppController.currentActivity, "tzt_ninegridbgimg"));
    }

    // The container is added last, once it holds either the list or the grid.
    this.addView(this.container);
}

/**
 * Asks the server for the current version (action 2, as code 1019 does); handleUpdateCheck shows
 * the reply.
 */
public void checkUpdate() {
    NetLinkSession session = new NetLinkSession(2, 0, this);
    session.cancelled = true;
    session.send();
}
}
