/*
 * Builds a quote-display settings page with toggles for auto refresh and small-screen fitting,
 * plus pickers for refresh interval, two font sizes and row height. The constructor turns the
 * controller's stored values into positions in the option arrays, and initViews draws every row
 * from those positions and the two flags. The sibling listeners open choice dialogs, and a choice
 * arriving in onEvent updates one index and its label. Apart from the small-screen flag, which its
 * toggle listener writes straight to the controller, nothing is stored until saveSettings copies
 * every value back and saves the config when button code 1104 arrives.
 */
package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.ViewGroupBase;
import com.torvivio.android.simple.app.tztRestartActivity;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.MarkerLabel;

public class DisplaySettingsView extends BasePage {
    /**
     * These are positions in the option arrays below, not the values themselves, and each must
     * stay within its array because onEvent, initViews and saveSettings index with them directly.
     */
    int commonFontIndex, quoteFontIndex, refreshIntervalIndex, rowHeightIndex;

    /**
     * Refresh intervals in seconds, shown with a 秒 suffix in the picker and in the row's value
     * box.
     */
    int[] refreshIntervalOptions = {5, 10, 15, 20, 25, 30, 60, 120};
    /**
     * Both the common font and the quote font pickers use this array, so both indexes point into
     * it.
     */
    int[] fontSizeOptions = {10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20};
    int[] rowHeightOptions = {20, 25, 30, 35, 40, 45, 50};
    /**
     * Working copies of the two flags, edited on the page and written to shared state by
     * saveSettings.
     */
    boolean autoRefresh;
    boolean smallScreen;

    private TextView titleLabel;
    private LinearLayout autoRefreshRow;
    private TextView autoRefreshLabel;
    /**
     * Package-visible so the toggle listener can swap its image.
     */
    ImageView autoRefreshToggle;
    private LinearLayout smallScreenRow;
    private TextView smallScreenLabel;
    ImageView smallScreenToggle;
    /**
     * Package-visible so the auto-refresh listener can hide it while auto refresh is off.
     */
    LinearLayout refreshIntervalRow;
    private TextView refreshIntervalLabel;
    private TextView refreshIntervalValue;
    private LinearLayout commonFontRow;
    private TextView commonFontLabel;
    private TextView commonFontValue;
    private LinearLayout quoteFontRow;
    private TextView quoteFontLabel;
    private TextView quoteFontValue;
    private LinearLayout rowHeightRow;
    private TextView rowHeightLabel;
    private TextView rowHeightValue;

    /**
     * Created as fields, so each exists before initViews attaches it to its control.
     */
    View.OnClickListener refreshIntervalClickListener = new RefreshIntervalClickListener(this);
    View.OnClickListener commonFontClickListener = new CommonFontClickListener(this);
    View.OnClickListener quoteFontClickListener = new QuoteFontClickListener(this);
    View.OnClickListener rowHeightClickListener = new RowHeightClickListener(this);
    View.OnClickListener autoRefreshToggleListener = new AutoRefreshToggleListener(this);
    View.OnClickListener smallScreenToggleListener = new SmallScreenToggleListener(this);

    public void showTitle() {
        notifyMessage(viewState.title, "", "");
    }

    public void saveSettings() {
        // Copies the working flags and the chosen option values into shared state before
        // saveConfig persists them.
        marketData.autoRefresh = autoRefresh;
        controller.enableFilter = smallScreen;
        // Each index maps back to its value; for example, refreshIntervalIndex 2 stores 15 as
        // hqRefreshTime.
        controller.hqRefreshTime = refreshIntervalOptions[refreshIntervalIndex];
        controller.columnX = fontSizeOptions[commonFontIndex];
        controller.columnY = fontSizeOptions[quoteFontIndex];
        controller.columnZ = rowHeightOptions[rowHeightIndex];
        marketData.saveConfig();

        // Both branches show the same dialog keyed by viewState.columnCount; only the non-standard
        // build adds the request to restart the app.
        if (AppController.config.standardBuild) {
            showDialog(viewState.columnCount, "", "行情设置成功", 1);
        } else {
            showDialog(viewState.columnCount, "", "行情设置成功,请重启软件", 1);
        }
    }

    public DisplaySettingsView(Activity activity, View host, int pageType, Bounds bounds) {
        super(activity, host, bounds, pageType, false);
        // pageType is kept in viewState.columnCount, which later serves as the id of the save
        // confirmation dialog.
        viewState.columnCount = pageType;
        // Each index defaults to the first option, so a stored value absent from its array (for
        // example hqRefreshTime 7) is shown as 5 seconds instead of failing.
        refreshIntervalIndex = 0;
        commonFontIndex = 0;
        quoteFontIndex = 0;
        rowHeightIndex = 0;

        // Linear search for the stored value; break keeps the first match.
        for (int i = 0; i < this.refreshIntervalOptions.length; i++) {
            if (controller.hqRefreshTime == this.refreshIntervalOptions[i]) {
                refreshIntervalIndex = i;
                break;
            }
        }
        for (int i = 0; i < this.fontSizeOptions.length; i++) {
            if (controller.columnX == fontSizeOptions[i]) {
                commonFontIndex = i;
                break;
            }
        }
        for (int i = 0; i < this.fontSizeOptions.length; i++) {
            if (controller.columnY == fontSizeOptions[i]) {
                quoteFontIndex = i;
                break;
            }
        }
        for (int i = 0; i < this.rowHeightOptions.length; i++) {
            if (controller.columnZ == rowHeightOptions[i]) {
                rowHeightIndex = i;
                break;
            }
        }
        autoRefresh = marketData.autoRefresh;
        smallScreen = controller.enableFilter;
        // Sets the page title and posts it through notifyMessage.
        this.initTitle();
    }

    // dialog ids: 1 refresh interval, 2 common font, 3 quote font, 5 row height
    @Override
    public void onEvent(int action, int index) {
        // index is the chosen dialog row and is used without a range check, so it must fit the
        // matching array; the value label is updated at once.
        if (action == 1) {
            refreshIntervalIndex = index;
            refreshIntervalValue.setText("  " + refreshIntervalOptions[refreshIntervalIndex] + "秒");
        } else if (action == 2) {
            commonFontIndex = index;
            commonFontValue.setText("  " + fontSizeOptions[commonFontIndex]);
        } else if (action == 3) {
            quoteFontIndex = index;
            quoteFontValue.setText("  " + fontSizeOptions[quoteFontIndex]);
        } else if (action == 5) {
            rowHeightIndex = index;
            rowHeightValue.setText("  " + rowHeightOptions[rowHeightIndex]);
        } else if (action == 1015) {
            AppController.getInstance().loadSelfStocks();
            AppController.getInstance().reloadTabItems();
            if (index == 23) {
                if (AppController.config.standardBuild) {
                    // In the standard build, refreshes the root view group when the controller can
                    // supply one, then reopens the default code page in place.
                    ViewGroupBase vgb = controller.asViewGroupBase(rootView);
                    if (vgb != null) {
                        vgb.refreshContent();
                    }
                    openPage(DataUtils.defaultCode, false);
                } else {
                    // In other builds, flushes the stock buffer, starts the restart activity
                    // tagged padrestart, kills the process unless keepProcess is set, then exits
                    // with status 10.
                    AppController.getInstance().flushStockBuffer();
                    android.content.Intent tzt_intent = new Intent(AppController.currentActivity, tztRestartActivity.class);
                    tzt_intent.putExtra("restarttype", "padrestart");
                    AppController.currentActivity.startActivity(tzt_intent);
                    if (!AppController.config.keepProcess) {
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                    System.exit(10);
                }

            }
            // Returns early so refresh is not called on a page that may be torn down.
            return;
        }
        // Redraws after every dialog choice, including unrecognised actions.
        refresh();
    }

    @Override
    public void handleMessage(MarkerLabel item) {
        // colorValue carries the button code: 1104 saves, 1105 goes back, and any other code is
        // passed to the base page.
        switch (item.colorValue) {
            case 1104:
                saveSettings();
                break;
            case 1105:
                goBack();
                break;
            default:
                super.handleMessage(item);
                break;
        }
    }

    public void initTitle() {
        queryState.title = "行情设置";
        showTitle();
    }

    @Override
    public void setBusy(boolean bBusy) {
        // Ignores the flag and rebuilds the whole view from the current indexes and flags before
        // refreshing.
        initViews();
        refreshView();
    }

    public void initViews() {
        // Clears the old children first so repeated calls do not stack duplicate rows.
        removeAllViews();
        titleLabel = createTitleText("行情设置");

        autoRefreshRow = createHorizontalPanel(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellheader"), 1);
        autoRefreshRow.setOrientation(LinearLayout.HORIZONTAL);
        autoRefreshRow.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        autoRefreshLabel = createLabel("是否定时刷新", -1, 0, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
        // Labels take six tenths of the page width, and integer division runs first, so a width of
        // 725 gives 72 * 6 = 432 pixels, not 435.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getBoundsWidth() / 10 * 6, LinearLayout.LayoutParams.WRAP_CONTENT);
        autoRefreshLabel.setLayoutParams(params);
        // Uses the saved common font size from the controller, not the pending commonFontIndex.
        autoRefreshLabel.setTextSize(controller.columnX);
        autoRefreshToggle = new ImageView(getContext());
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Weight 1 lets the toggle fill the rest of the row after a left margin of four paddings.
        params2.weight = 1;
        params2.setMargins(padding * 4, 0, 0, 0);
        autoRefreshToggle.setLayoutParams(params2);
        if (!this.autoRefresh) {
            autoRefreshToggle.setImageResource(DataUtils.getDrawableId(getContext(), "tzt_toggle_off"));
        } else {
            autoRefreshToggle.setImageResource(DataUtils.getDrawableId(getContext(), "tzt_toggle_on"));
        }
        autoRefreshToggle.setOnClickListener(autoRefreshToggleListener);
        autoRefreshRow.addView(autoRefreshLabel);
        autoRefreshRow.addView(autoRefreshToggle);

        smallScreenRow = createHorizontalPanel(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellcenter"), 0);
        smallScreenRow.setOrientation(LinearLayout.HORIZONTAL);
        smallScreenRow.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        smallScreenLabel = createLabel("是否自适应小屏幕", -1, 0, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(getBoundsWidth() / 10 * 6, LinearLayout.LayoutParams.WRAP_CONTENT);
        smallScreenLabel.setLayoutParams(params3);
        smallScreenLabel.setTextSize(controller.columnX);
        smallScreenToggle = new ImageView(getContext());
        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params4.weight = 1;
        params4.setMargins(padding * 4, 0, 0, 0);
        smallScreenToggle.setLayoutParams(params4);
        if (!this.smallScreen) {
            smallScreenToggle.setImageResource(DataUtils.getDrawableId(getContext(), "tzt_toggle_off"));
        } else {
            smallScreenToggle.setImageResource(DataUtils.getDrawableId(getContext(), "tzt_toggle_on"));
        }
        smallScreenToggle.setOnClickListener(smallScreenToggleListener);
        smallScreenRow.addView(smallScreenLabel);
        smallScreenRow.addView(smallScreenToggle);

        // Each picker row stacks a caption over a clickable value box, and the box's initial text
        // is replaced at once by the current option.
        refreshIntervalRow = createHorizontalPanel(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellcenter"), 0);
        refreshIntervalRow.setOrientation(LinearLayout.VERTICAL);
        refreshIntervalLabel = createLabel("刷新间隔",
                -1, controller.columnX, LinearLayout.LayoutParams.FILL_PARENT, 0);
        refreshIntervalValue = createLabel("刷新间隔",
                DataUtils.getDrawableId(getContext(), "tzt_querystock_srk"), controller.columnX, LinearLayout.LayoutParams.FILL_PARENT, 8);
        refreshIntervalValue.setText("  " + refreshIntervalOptions[refreshIntervalIndex] + "秒");
        refreshIntervalValue.setOnClickListener(refreshIntervalClickListener);
        refreshIntervalRow.addView(refreshIntervalLabel);
        refreshIntervalRow.addView(refreshIntervalValue);

        commonFontRow = createHorizontalPanel(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellcenter"), 0);
        commonFontRow.setOrientation(LinearLayout.VERTICAL);
        commonFontLabel = createLabel("通用字体设置",
                -1, controller.columnX, LinearLayout.LayoutParams.FILL_PARENT, 0);
        commonFontValue = createLabel("点击选择字体",
                DataUtils.getDrawableId(getContext(), "tzt_querystock_srk"), controller.columnX, LinearLayout.LayoutParams.FILL_PARENT, 8);
        commonFontValue.setText("  " + fontSizeOptions[commonFontIndex]);
        commonFontValue.setOnClickListener(commonFontClickListener);
        commonFontRow.addView(commonFontLabel);
        commonFontRow.addView(commonFontValue);

        quoteFontRow = createHorizontalPanel(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellcenter"), 0);
        quoteFontRow.setOrientation(LinearLayout.VERTICAL);
        quoteFontLabel = createLabel("行情字体设置",
                -1, controller.columnX, LinearLayout.LayoutParams.FILL_PARENT, 0);
        quoteFontValue = createLabel("点击选择字体",
                DataUtils.getDrawableId(getContext(), "tzt_querystock_srk"), controller.columnX, LinearLayout.LayoutParams.FILL_PARENT, 8);
        quoteFontValue.setText("  " + fontSizeOptions[quoteFontIndex]);
        quoteFontValue.setOnClickListener(quoteFontClickListener);
        quoteFontRow.addView(quoteFontLabel);
        quoteFontRow.addView(quoteFontValue);

        rowHeightRow = createHorizontalPanel(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellcenter"), 0);
        rowHeightRow.setOrientation(LinearLayout.VERTICAL);
        rowHeightLabel = createLabel("行高设置",
                -1, controller.columnX, LinearLayout.LayoutParams.FILL_PARENT, 0);
        rowHeightValue = createLabel("点击选择行高",
                DataUtils.getDrawableId(getContext(), "tzt_querystock_srk"), controller.columnX, LinearLayout.LayoutParams.FILL_PARENT, 8);
        rowHeightValue.setText("  " + rowHeightOptions[rowHeightIndex]);
        rowHeightValue.setOnClickListener(rowHeightClickListener);
        rowHeightRow.addView(rowHeightLabel);
        rowHeightRow.addView(rowHeightValue);

        addView(titleLabel);
        addView(autoRefreshRow);
        // The small-screen row is added only outside the standard build; on the standard build it
        // is hidden and never attached.
        if (!AppController.config.standardBuild) {
            addView(smallScreenRow);
        } else {
            smallScreenRow.setVisibility(View.GONE);
        }
        addView(refreshIntervalRow);
        // Starts hidden when auto refresh is off, matching what the toggle listener does on later
        // taps.
        if (!autoRefresh) {
            refreshIntervalRow.setVisibility(View.GONE);
        }
        addView(commonFontRow);
        addView(quoteFontRow);
        addView(rowHeightRow);

        loadButtons();
    }
}
