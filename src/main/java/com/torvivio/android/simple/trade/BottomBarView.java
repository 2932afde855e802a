/*
 * Builds a vertical query page whose contents depend on the query code stored in
 * viewState.columnCount. The page can hold a code input row, an expired-contract checkbox row, a
 * side table, a quote grid made by the view group's action handler, a bottom button bar and a
 * legacy search bar. The button rows in buttonTable come from an ini section chosen by
 * loadBarConfig for quote codes, or from the PARAM_HQMENUBUTTONS value through loadMenuConfig for
 * menu types. The grid gets whatever height the other rows leave. The helper listeners share the
 * page's quoteGridFarme, stockCode, buttonTable, selectedButton and firstButton fields.
 * rebuildLayout runs from the constructor and again on every setBusy call, and each run discards
 * all child views and creates a new grid.
 */
package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.graphics.Color;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.app.ViewGroupBase;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.QuoteGridView;
import com.torvivio.android.simple.base.tztEditText;
import com.torvivio.android.simple.ui.ButtonBarForm;
import com.torvivio.android.simple.ui.ItemFilter;
import com.torvivio.android.simple.ui.TztTableFixLineLayout;

import java.util.Vector;

public class BottomBarView extends BasePage {
    /**
     * Initial checked state of the expired-contract checkbox, read each time
     * createExpiredFilterRow builds that row.
     */
    boolean showExpired;
    /**
     * Grid built by rebuildLayout and replaced on each rebuild; the lifecycle methods forward to
     * it only when it is non-null.
     */
    QuoteGridView quoteGridFarme;
    /**
     * Set only by the legacy branch of rebuildLayout; when non-null it is appended as the last
     * row.
     */
    ButtonBarForm searchBar;
    /**
     * Bounds passed to the grid: the page bounds with the height of every other row subtracted.
     */
    Bounds contentBounds;
    /**
     * Bottom-bar buttons in order, so a button's tag equals its position here; a new list is made
     * on each rebuild.
     */
    private Vector<Button> menuButtons;
    /**
     * Last clicked button, set by BottomButtonClickListener; onRefresh reapplies focus to it on
     * non-quote pages and then clears it.
     */
    Button selectedButton;
    /**
     * First bar button on non-quote pages, which starts out selected; the click listener unselects
     * it once another index is chosen.
     */
    Button firstButton;
    /**
     * Created lazily by updateTable and kept across rebuilds, so removeAllViews only detaches it
     * and updateTable attaches it again.
     */
    private TztTableFixLineLayout tableLayout;
    /**
     * Height reserved for the side table and subtracted from the grid's height; it is 0 until the
     * 1505 branch of rebuildLayout sets it, and it keeps that value across later rebuilds.
     */
    private int tableHeight = 0;
    /**
     * Code that last caused a grid reload; StockCodeWatcher2 compares new input with it, and
     * createCodeInputRow resets it to empty.
     */
    String stockCode = "";
    /**
     * One listener instance, attached as the grid's side listener only when rebuildLayout decides
     * a table is needed.
     */
    private ItemFilter filter2 = new BottomBarTableListener(this);




    /**
     * The query code goes to the base page and is also stored as viewState.columnCount, which
     * every later choice of rows, config section and button behaviour reads. The layout is built
     * at once, so the page is complete after construction.
     */
    public BottomBarView(Activity activity, View uiContainer, int queryCode,
                         Bounds bounds) {
        super(activity, uiContainer, bounds, queryCode, false);
        viewState.columnCount = queryCode;
        if(AppController.config.left == 1602){
            bounds = adjustBounds(true, bounds);
        }
        rebuildLayout();
    }


    /**
     * Finds the button whose tag string equals an index and returns that index, or 0 when none
     * matches. On non-quote pages the match becomes focusable in touch mode and takes focus, while
     * every other button loses touch-mode focusability on any page. Example: with four buttons and
     * a tag of 2, it returns 2 and sets buttons 0, 1 and 3 not focusable in touch mode.
     */
    int selectMenuButton(Button selectedButton) {
        int selectedIndex = 0;
        for (int index = 0; index < menuButtons.size(); index++) {
            // Tags are the Integer positions set in rebuildLayout, so toString gives the same
            // digits as String.valueOf(index).
            if (selectedButton.getTag().toString().equals(
                    String.valueOf(index))) {
                if(!controller.isQuoteCode(viewState.columnCount)) {   // not quote.
                    menuButtons.get(index).setFocusableInTouchMode(true);
                    menuButtons.get(index).requestFocus();
                    selectedIndex = index;
                }
                else
                    selectedIndex = index;
            } else {
                menuButtons.get(index).setFocusableInTouchMode(false);
            }
        }
        return selectedIndex;
    }

    /**
     * Attaches the side table and binds data to it. The first call creates it at the page width
     * and tableHeight; later calls reuse it and re-add it only when it has no parent, as after
     * removeAllViews in rebuildLayout. Because addView appends, the table lands below whatever
     * rows are already present at that moment.
     */
    void updateTable(String[] selectedCode, int[] flags) {
        if (tableLayout == null) {
            tableLayout = new TztTableFixLineLayout(getContext());
            LayoutParams params = new LayoutParams(getBoundsWidth(),
                    tableHeight);
            tableLayout.setLayoutParams(params);
            tableLayout.setGravity(Gravity.CENTER);
            tableLayout.setBackgroundColor(Color.rgb(32, 32, 32));
            tableLayout.setSize(getBoundsWidth(), tableHeight);
            addView(tableLayout);
        } else if (tableLayout.getParent() == null) {
            addView(tableLayout);
        }
        // rebuildLayout calls this with two nulls just to place the table; BottomBarTableListener
        // later passes the rows the grid reports.
        tableLayout.bindData(selectedCode, flags);
    }

    /**
     * Picks the ini section that holds the bottom-bar buttons for the current query code and
     * parses it into buttonTable; codes not listed fall back to searchcommon. A few codes also
     * depend on AppController.config.left: for example 2106 reads queryzhijin when left is 1100
     * and searchcommon otherwise.
     */
    public void loadBarConfig() {
        String sectionName;

        switch (viewState.columnCount) {
            case 1063:
                sectionName = "fundduoguyibar";
                break;
            case 1064:
            case 1065:
            case 1066:
            case 1067:
                sectionName = "fundlicaibar";
                break;
            case 1071:
                sectionName = "searchstockinfo";
                break;
            case 2105:
            case 2108:
            case 2624:
            case 2625:
            case 3001:
            case 3002:
            case 4375:
            case 4654:
            case 4655:
                sectionName = "searchcancel";
                break;
            case 2106:
                if (AppController.config.left == 1100) {
                    sectionName = "queryzhijin";
                } else {
                    sectionName = "searchcommon";
                }
                break;
            case 2107:
                sectionName = "searchstock";
                break;
            case 2109:
            case 2120:
            case 2121:
            case 2123:
            case 2124:
            case 2125:
            case 2126:
            case 2132:
            case 2137:
            case 2141:
            case 2153:
            case 2154:
            case 2155:
            case 2520:
            case 2521:
            case 2523:
            case 2528:
            case 2529:
            case 2534:
            case 2535:
            case 2622:
            case 2623:
            case 2626:
            case 2655:
            case 3004:
            case 3013:
            case 3504:
            case 4011:
            case 4012:
            case 4013:
            case 4014:
            case 4018:
            case 4029:
            case 4030:
            case 4031:
            case 4032:
            case 4033:
            case 4034:
            case 4035:
            case 4037:
            case 4038:
            case 4039:
            case 4040:
            case 4051:
            case 4052:
            case 4059:
            case 4061:
            case 4062:
            case 4063:
            case 4078:
            case 4079:
            case 4080:
            case 4081:
            case 4087:
            case 4088:
            case 4090:
            case 4093:
            case 4094:
            case 4102:
            case 4113:
            case 4125:
            case 4127:
            case 4131:
            case 4132:
            case 4157:
            case 4158:
            case 4162:
            case 4255:
            case 4260:
            case 4262:
            case 4264:
            case 4352:
            case 4353:
            case 4363:
            case 4383:
            case 4384:
            case 4618:
            case 4620:
            case 4621:
            case 4638:
            case 4656:
            case 4674:
            case 4677:
            case 4678:
            case 4679:
            case 4695:
            case 4696:
            case 4697:
            case 4698:
            case 4699:
            case 4704:
            case 12365:
            case 12384:
            case 13450:
            case 13451:
                sectionName = "searchcommon";
                break;
            case 2139:
                sectionName = "multmoneycollection";
                break;
            case 2146:
                sectionName = "searchmyinfo";
                break;
            case 2515:
            case 4160:
                sectionName = "fundfenhong";
                break;
            case 2519:
            case 2522:
            case 4124:
            case 4126:
            case 4155:
            case 4156:
            case 4358:
            case 4362:
            case 4616:
            case 4619:
            case 4694:
            case 13452:
                sectionName = "fundcancel";
                break;
            case 2524:
                sectionName = "fundzhuanhuan";
                break;
            case 2525:
                sectionName = "fundjingzhi";
                break;
            case 2526:
            case 2530:
            case 4161:
                sectionName = "fundkaihusearch";
                break;
            case 2533:
            case 2670:
            case 4159:
            case 4361:
                sectionName = "fundsearchfund";
                break;
            case 2602:
                sectionName = "funddingtou";
                break;
            case 2603:
                sectionName = "fundkedingtou";
                break;
            case 2607:
                sectionName = "fundyidingtou";
                break;
            case 2609:
            case 2610:
            case 2611:
            case 2613:
            case 2614:
                sectionName = "tradyijianbar";
                // For 2613 only, a PARAM_YIJIAN_XIANSHI value of 1120 blanks the name, so the load
                // below is skipped.
                if (viewState.columnCount == 2613
                        && DataUtils.takeConfigValue("PARAM_YIJIAN_XIANSHI", false).equals("1120"))
                    sectionName = "";
                break;
            case 2612:
                sectionName = "tradekaihubar";
                break;
            case 2616:
            case 3517:
            case 3518:
            case 3519:
                sectionName = "fundxianjinguanjia";
                break;
            case 2617:
                sectionName = "funddingshidinge";
                break;
            case 2654:
                // left 2500 or 1500 gives searchcommon; any other value gives searchcancel.
                if (AppController.config.left != 2500 && AppController.config.left != 1500)
                    sectionName = "searchcancel";
                else
                    sectionName = "searchcommon";
                break;
            case 2656:
                // The sense is the reverse of 2654: left 1600, 1602, 2100 or 2101 gives
                // searchcancel, and anything else gives searchcommon.
                if (AppController.config.left != 1600 && AppController.config.left != 1602
                        && AppController.config.left != 2100 && AppController.config.left != 2101)
                    sectionName = "searchcommon";
                else
                    sectionName = "searchcancel";
                break;
            case 3502:
                sectionName = "tradebjhgtiqiangouhui";
                break;
            case 3503:
            case 3509:
                sectionName = "tradebjhgweituochaxun";
                break;
            case 3508:
                sectionName = "tradebjhgkexuanchanpin";
                break;
            case 3510:
                sectionName = "tradebjhgxuzhuozhongzhi";
                break;
            case 3511:
                sectionName = "tradebjhgdaeyuyuezhongzhi";
                break;
            case 3512:
                sectionName = "tradebjhgyuyuetiqiangouhui";
                break;
            case 3520:
                sectionName = "tianhuibaoxingkaihuigou";
                break;
            case 3521:
                sectionName = "tianhuibaobuzaixuzhuo";
                break;
            case 3522:
                sectionName = "tianhuibaotiqianhuigou";
                break;
            case 3523:
                sectionName = "tianhuibaotiqianhuigouyuyue";
                break;
            case 3524:
                sectionName = "tianhuibaodailiweituo";
                break;
            case 4007:
            case 4010:
                sectionName = "traderzrqcancel";
                break;
            case 4008:
                if (AppController.config.left == 1100)
                    sectionName = "traderzrqchaxunfund";
                else
                    sectionName = "searchcommon";
                break;
            case 4009:
                if (AppController.config.left == 1100)
                    sectionName = "traderzrqchaxungupiao";
                else
                    sectionName = "searchcommon";
                break;
            case 4028:
            case 4050:
            case 4056:
            case 4254:
                sectionName = "searchcancel";
                break;
            case 4084:
                sectionName = "traderzrqyybdxxcx";
                break;
            case 4085:
                sectionName = "traderzrqyyhycx";
                break;
            case 4095:
                sectionName = "traderzrqzidinyishunxu";
                break;
            case 4117:
                sectionName = "searchinquirytellermoneybar";
                break;
            case 4351:
                sectionName = "funddianzihetong";
                break;
            case 12336:
                sectionName = "searchnewstock";
                break;
            case 20013:
            case 20050:
                sectionName = "searchcommon";
                break;
            case 20051:
            case 20052:
                sectionName = "fundotcchedan";
                break;
            case 20053:
                sectionName = "fundotcfenesearch";
                break;
            default:
                sectionName = "searchcommon";
                break;
        }
        // An empty name skips the load and leaves buttonTable as it was; otherwise the named
        // section's string is parsed as a nested table of button rows.
        if (sectionName.length() > 0)
            buttonTable = DataUtils
                    .parseNestedTable(AppController.getIniConfig().getString(sectionName, 9));
    }

    /**
     * Builds the row with the product-code label and a code field that takes the remaining width.
     * The field is capped at six characters and watched by StockCodeWatcher2, which requests a
     * reload once the text reaches that length.
     */
    public LinearLayout createCodeInputRow() {
        DataUtils.takeConfigValue("PARAM_ZRT_STOCKCODESETTING", true);
        LinearLayout codeInputRow = createHorizontalPanel(0, 0);
        LayoutParams lp2 = new LayoutParams(getBoundsWidth(),
                AppController.getItemSize());
        codeInputRow.setLayoutParams(lp2);
        // Ids come from hashCode, so each view gets an id without a resource definition.
        codeInputRow.setId(codeInputRow.hashCode());
        TextView label = createLabel("产品代码 ", Color.WHITE,
                controller.columnX, LayoutParams.WRAP_CONTENT, 0);
        label.setId(label.hashCode());
        tztEditText codeInput = createEditText("", LayoutParams.WRAP_CONTENT, AppController
                .getItemSize());
        LayoutParams layoutParams = (LayoutParams) codeInput.getLayoutParams();
        layoutParams.topMargin = 5;
        layoutParams.bottomMargin = 5;
        layoutParams.leftMargin = 10;
        // Weight 1 lets the field fill what the label leaves of the row width.
        layoutParams.weight = 1.0f;
        codeInput.setLayoutParams(layoutParams);
        codeInput.setId(codeInput.hashCode());

        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(6);
        codeInput.setFilters(filters);
        addTextWatcher(codeInput);
        // Clearing the remembered code means the first six-character code typed into this new
        // field always differs from it and causes a reload.
        stockCode = "";

        codeInputRow.addView(label);
        codeInputRow.addView(codeInput);
        return codeInputRow;
    }

    /**
     * Reads the menu button definition from the config value. Lines are split on carriage returns
     * (0xD), and fields 2 to 5 of each line become the label, action, third column and sort value
     * of a button. The full rows stay in viewState.cells because the click listener passes
     * them to applyMenuAction. Each line needs at least 6 fields, or indexing throws.
     */
    public void loadMenuConfig() {
        String subConfig = DataUtils.takeConfigValue("PARAM_HQMENUBUTTONS", true);
        // With no PARAM_HQMENUBUTTONS value, buttonTable and viewState.cells are left unchanged.
        if (!DataUtils.isNullOrEmpty(subConfig)) {
            int tagCount = NetLinkSession.countChar(subConfig, 0xD);
            viewState.cells = NetLinkSession.splitLines(subConfig, tagCount);
            // Rows here have four columns, so the click listener's check for a sort column always
            // passes for menu-config rows.
            buttonTable = new String[viewState.cells.length][4];
            for (int i = 0; i < viewState.cells.length; i++) {
                buttonTable[i][0] = viewState.cells[i][2];
                buttonTable[i][1] = viewState.cells[i][3];
                buttonTable[i][2] = viewState.cells[i][4];
                buttonTable[i][3] = viewState.cells[i][5];
            }
        }
    }

    /**
     * Each call adds another watcher to the given field; createCodeInputRow calls this once for
     * each new field it creates.
     */
    @Override
    public void addTextWatcher(tztEditText edit) {
        edit.addTextChangedListener(new StockCodeWatcher2(this, edit));
    }


    /**
     * Passes the forced flag to the grid's setBusy. On non-quote pages a pending click is then
     * honoured once: the clicked button regains focus, and selectedButton is cleared so later
     * refreshes leave focus alone.
     */
    public void onRefresh(boolean forced) {
        if (quoteGridFarme != null)
            quoteGridFarme.setBusy(forced);
        if (selectedButton != null && !controller.isQuoteCode(viewState.columnCount)) {
            selectMenuButton(selectedButton);
            selectedButton = null;
        }
    }

    @Override
    public void onPause() {
        if (quoteGridFarme != null)
            quoteGridFarme.onPause();
    }

    /**
     * Ignores the flag and rebuilds the whole page, which discards and recreates the grid, the
     * buttons and the code input. The grid's own setBusy is a separate call that the listeners
     * use.
     */
    @Override
    public void setBusy(boolean busy) {
        rebuildLayout();
    }

    public void onDestroy() {
        // For codes that AppController.isSpecialFeature accepts, the begin and end date parameters
        // are emptied before the page is destroyed.
        if (AppController.isSpecialFeature(viewState.columnCount)) {
            DataUtils.putConfigValue("PARAM_DATE_BEGIN", "");
            DataUtils.putConfigValue("PARAM_DATE_END", "");
        }
        super.onDestroy();
    }


    /**
     * Forwards to the grid with true.
     */
    public void onShow() {
        if (quoteGridFarme != null)
            quoteGridFarme.onShow(true);
    }

    // Run by StockCodeWatcher2 after every code edit (the reload itself is decided there): redraws the grid.
    public void applyFilter() {
        if (quoteGridFarme != null)
            quoteGridFarme.refresh();
    }

    /**
     * Builds a row of the given height holding one checkbox that fills it. The checkbox's initial
     * state comes from showExpired, and toggling it goes to ExpiredContractListener.
     */
    public LinearLayout createExpiredFilterRow(int itemHeight) {
        LinearLayout row = createHorizontalPanel(0, 0);
        row.setLayoutParams(new LayoutParams(getBoundsWidth(), itemHeight));
        row.setId(row.hashCode());
        CheckBox checkBox = new CheckBox(row.getContext());
        checkBox.setId(checkBox.hashCode());
        checkBox.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        checkBox.setChecked(showExpired);
        checkBox.setTextColor(Color.WHITE);
        checkBox.setText("  仅显示申请展期合约");
        checkBox.setOnCheckedChangeListener(new ExpiredContractListener(this));
        row.addView(checkBox);
        return row;
    }

    /**
     * Clears the page and rebuilds it from the top: code input row, expired-contract row, optional
     * side table, the grid, the bottom buttons and the legacy search bar. Each row's height is
     * recorded before the grid is made, so the grid gets what remains.
     */
    public void rebuildLayout() {
        // Removing every child detaches the old grid and buttons; tableLayout survives as a field
        // and is re-added by updateTable.
        removeAllViews();
        setOrientation(VERTICAL);
        menuButtons = new Vector<Button>();
        int searchBarHeight = 0;
        ViewGroupBase viewGroup = controller.asViewGroupBase(rootView);
        // buttonTable has to be filled here because the menu height below depends on whether it
        // has rows.
        prepareBarConfig();
        // Only config left 2800 with useLegacy and a query code under 2000 gets a search bar, one
        // item high at the page's left edge. Codes 1516 and 1001 read oldselfstockbar, and the
        // others read olduserstockbar.
        if (AppController.config.left == 2800 && AppController.config.useLegacy) {
            if (viewState.columnCount < 2000) {
                searchBarHeight = AppController.getItemSize();
                searchBar = new ButtonBarForm(AppController.currentActivity, viewGroup, viewState.columnCount, new Bounds(bounds.left, 0, bounds.width(), AppController.getItemSize()));
                String bar = "olduserstockbar";
                if (viewState.columnCount == 1516
                        || viewState.columnCount == 1001)
                    bar = "oldselfstockbar";
                searchBar.forwardTableData(DataUtils.parseNestedTable(AppController.getIniConfig().getString(bar, 3)));
            }
        }
        int menuHeight = 0;
        // The button bar takes one item height, or none when there are no button rows.
        if (buttonTable != null && buttonTable.length > 0)
            menuHeight = AppController.getItemSize();
        int codeInputHeight = 0;
        // Added before any other row, so the code input sits at the top.
        if (controller.hasCodeInput(viewState.columnCount)) {
            codeInputHeight = AppController.getItemSize();
            addView(createCodeInputRow());
        }
        int expiredFitlerHeight = 0;
        if (viewState.columnCount == 4085) {
            // For 4085 only, the row height is whatever controller.isFeatureBlocked(60) returns.
            expiredFitlerHeight = controller.isFeatureBlocked(60);
            addView(createExpiredFilterRow(expiredFitlerHeight));
        }

        boolean needTable = false;
        if (viewState.columnCount == 1505) {
            if (AppController.config.left == 1602) {
                int nQueryCode = DataUtils.parseIntSafe(
                        DataUtils.takeConfigValue("PARAM_HQMENUACTION", false));
                // Together the two clauses hold only for 20199: a value from 20650 to 20653 fails
                // the first clause, and any other value except 20199 fails the second.
                if((nQueryCode < 20650 || nQueryCode > 20653)
                        && (nQueryCode == 20199 || (nQueryCode >= 20650 && nQueryCode <= 20653)))
                {
                    // The table height comes from the same isFeatureBlocked(60) call as the
                    // expired row, and the table is attached before the grid so it sits above it.
                    tableHeight = controller.isFeatureBlocked(60);
                    needTable = true;

                    updateTable(null,null);
                }
            }
        }

        // Example: a bounds height of 800 with item size 60, a button bar, a code input row and no
        // other rows leaves 800 - 60 - 60 = 680 for the grid.
        contentBounds = new Bounds(bounds.left, bounds.top,
                bounds.width(), bounds.height() - menuHeight - searchBarHeight
                - codeInputHeight - expiredFitlerHeight - tableHeight);
       LinearLayout quoteLayout = new LinearLayout(this.getContext());
       LayoutParams lp = new LayoutParams(getBoundsWidth(), contentBounds.height());
       quoteLayout.setLayoutParams(lp);
       // The action handler builds the page for this query code, and the result is cast to
       // QuoteGridView, so the handler must return that type for this code or the cast throws.
       QuoteGridView quoteGrid = (QuoteGridView) viewGroup.actionHandler.createPage(
                AppController.currentActivity, viewGroup, viewState.columnCount,
                contentBounds, false, false);
       quoteGridFarme = quoteGrid;
       quoteLayout.addView(quoteGridFarme);
       addView(quoteLayout);

         // Side rows reach the table only when it was set up above.
         if (needTable) {
             quoteGrid.setSideListener(filter2);
         }



        if (buttonTable != null && buttonTable.length > 0) {
            HorizontalScrollView horizon = null;
            // More than three buttons go into a horizontal scroll view with its scroll bar hidden;
            // three or fewer are added directly.
            if (buttonTable.length > 3) {
                horizon = new HorizontalScrollView(getContext());
                LayoutParams para = new LayoutParams(getBoundsWidth(), menuHeight);
                horizon.setLayoutParams(para);
            }
            LinearLayout layContain = new LinearLayout(getContext());
            LayoutParams simpleParams = new LayoutParams(getBoundsWidth(), menuHeight);
            layContain.setLayoutParams(simpleParams);
            layContain.setMinimumWidth(getBoundsWidth());
            layContain.setOrientation(HORIZONTAL);
            layContain.setGravity(Gravity.CENTER_HORIZONTAL);
            for (int i = 0; i < buttonTable.length; i++) {
                Button button = new Button(getContext());
                LayoutParams params = new LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER;

                // Equal weights share the bar's width evenly among the buttons.
                params.weight = 1.0f;

                // Quote pages on this product use a different background and no gaps. Every other
                // case spaces the buttons by padding, with no left margin on the first button.
                if(AppController.config.left == 1602) {
                    if(controller.isQuoteCode(viewState.columnCount))
                        button.setBackgroundResource(DataUtils.getDrawableId(getContext(), "tzt_hqbottombtnbg"));
                    else {
                        layContain.setPadding(padding, 0, padding, 0);
                        params.setMargins(i == 0 ? 0 : padding, 0, 0, 0);
                        button.setBackgroundResource(DataUtils.getDrawableId(getContext(), "tzt_bottombtnbarbg"));
                    }

                }
                else {
                    layContain.setPadding(padding, 0, padding, 0);
                    params.setMargins(i == 0 ? 0 : padding, 0, 0, 0);
                    button.setBackgroundResource(DataUtils.getDrawableId(getContext(), "tzt_bottombtnbarbg"));
                }
                button.setLayoutParams(params);
                button.setFocusable(true);

                button.setTextColor(Color.rgb(0xf0, 0xf0, 0xf0));
                // The Integer position is what selectMenuButton matches against.
                button.setTag(i);
                button.setText(buttonTable[i][0]);
                // On non-quote pages the first button starts focused and selected and is
                // remembered as firstButton; on quote pages firstButton is not set here.
                if (!controller.isQuoteCode(viewState.columnCount) && i == 0) { // not quoute
                    button.setFocusable(true);
                    button.setFocusableInTouchMode(true);
                    button.requestFocus();
                    button.requestFocusFromTouch();
                    button.setSelected(true);
                    firstButton = button;
                }
                button.setOnClickListener(new BottomButtonClickListener(this, button));
                layContain.addView(button);
                menuButtons.add(button);
            }
            // horizon is non-null exactly when there are more than three rows, so both tests
            // agree.
            if (buttonTable.length > 3 && horizon != null) {
                horizon.setHorizontalScrollBarEnabled(false);
                horizon.addView(layContain);
                addView(horizon);
            } else {
                addView(layContain);
            }
        }

        // The legacy search bar, when built, is added last and so sits at the bottom.
        if (searchBar != null) {
            LinearLayout layContain = new LinearLayout(getContext());
            LayoutParams simpleParams = new LayoutParams(getBoundsWidth(),
                    AppController.getItemSize());
            layContain.setLayoutParams(simpleParams);
            layContain.addView(searchBar);
            addView(layContain);
        }
    }

    /**
     * Quote codes take their buttons from an ini section, and otherwise menu-type codes take them
     * from PARAM_HQMENUBUTTONS. Any other code leaves buttonTable as it was, and a code accepted
     * by both checks uses the ini section.
     */
    public void prepareBarConfig() {
        if (controller.isQuoteCode(viewState.columnCount))
            loadBarConfig();
        else if (controller.isMenuType(viewState.columnCount))
            loadMenuConfig();
    }
}
