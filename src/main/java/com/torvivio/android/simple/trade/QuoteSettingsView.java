/*
 * Settings page for quote refresh, font sizes, ex-rights mode and indicator parameters. The
 * constructor maps the controller's current values to indices into fixed option arrays and copies
 * the controller's parameter table. rebuildView, which setBusy runs, recreates every row from
 * those indices and that copy. Pickers and inputs report back through onEvent with numeric action
 * codes, and each case updates an index and its label and then refreshes. applySettings writes the
 * refresh and font choices to the controller, while saveParams validates the inputs and writes
 * ex-rights and the parameter table; both end with controller.saveConfig.
 */
package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.ViewGroupBase;
import com.torvivio.android.simple.app.tztRestartActivity;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.MarkerLabel;
import com.torvivio.android.simple.base.tztEditText;

public class QuoteSettingsView extends BasePage {
	Button confirmButton, backButton;
	LinearLayout footerRow;
	/**
	 * Indices into the option arrays below. paramIndex picks the paramTable row whose parameters
	 * are shown and edited, and exRightsIndex indexes exRightsOptions.
	 */
	int paramIndex, fontIndex, quoteFontIndex, refreshIndex, exRightsIndex, extraIndex;
	
	/**
	 * Positions in these arrays are the stored indices, so a pick from a dialog built from one of
	 * these arrays is an index into that same array.
	 */
	int[] refreshIntervals = new int[] { 5, 10, 15, 20, 25, 30, 60, 120 };
	int[] fontSizes = new int[] { 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20 };
	int[] barWidthOptions = new int[] { 20, 25, 30, 35, 40, 45, 50 };
	String[] exRightsOptions = new String[] { "不复权", "复权" };
	/**
	 * Working copy of the controller's parameter table. Column 0 is the row name shown in the
	 * picker; columns 2 to 4, and 5 when present, hold parameter values.
	 */
	String[][] paramTable;
	String[] paramNames;
	
	private LinearLayout paramRow;
	private LinearLayout param1Row;
	private LinearLayout param2Row;
	private LinearLayout param3Row;
	private LinearLayout param4Row;
	
	tztEditText param1Input;
	tztEditText param2Input;
	tztEditText param3Input;
	tztEditText param4Input;
	
	boolean autoRefresh;
	
	private LinearLayout timerHeaderRow;
	
	ImageView toggleImage;
	
	LinearLayout refreshRow;
	
	private LinearLayout generalFontRow;
	
	private LinearLayout quoteFontRow;
	
	TextView paramLabel;
	
	private LinearLayout exRightsRow;
	
	Button restoreButton;
	
	private LinearLayout restoreRow;
	
	TextView param1Label;
	
	TextView param2Label;
	
	private TextView refreshIntervalLabel;
	
	private TextView refreshIntervalValue;
	
	private TextView generalFontLabel;
	
	private TextView generalFontValue;
	
	private TextView quoteFontLabel;
	
	private TextView quoteFontValue;
	
	private TextView timerLabel;
	
	TextView exRightsLabel;
	
	TextView exRightsValue;
	
	private TextView titleLabel;
	
	TextView paramValue;
	
	TextView param3Label;
	
	TextView param4Label;
	
	OnClickListener refreshIntervalClick;
	OnClickListener generalFontClick;
	OnClickListener quoteFontClick;
	
	/**
	 * The listener objects are created first because rebuildView attaches them to views. If a
	 * saved value is not in its option array, its index stays 0. For example, a saved refresh time
	 * of 7 leaves refreshIndex at 0, so the page shows 5 seconds and applySettings would save 5.
	 */
	public QuoteSettingsView(Activity activity, View parent, int mode, Bounds area) {
		super(activity, parent, area, mode, false);
		refreshIntervalClick = new RefreshIntervalClick(this);
		generalFontClick = new GeneralFontClick(this);
		quoteFontClick = new QuoteFontClick(this);
		changeClick = new LineHeightClickListener(this);
		toggleClick = new ToggleClickListener2(this);
		exRightsClick = new ExRightsClickListener(this);
		paramClick = new SettingItemClickListener(this);
		viewState.columnCount = mode;
		if (AppController.config.left == 1602) {
			bounds = adjustBounds(true, bounds);
		}
		refreshIndex = 0;
		fontIndex = 0;
		quoteFontIndex = 0;
		extraIndex = 0;
		int i = 0;
		for (i = 0; i < refreshIntervals.length; i++) {
			if (controller.hqRefreshTime == refreshIntervals[i]) {
				refreshIndex = i;
				break;
			}
		}
		for (i = 0; i < fontSizes.length; i++) {
			if (controller.columnX == fontSizes[i]) {
				fontIndex = i;
				break;
			}
		}
		for (i = 0; i < fontSizes.length; i++) {
			if (controller.columnY == fontSizes[i]) {
				quoteFontIndex = i;
				break;
			}
		}
		// controller.autoRefresh changes only when applySettings copies this value back.
		autoRefresh = controller.autoRefresh;
		// setTitleText ends with showTitle, so the title is sent as soon as it is set.
		// loadParamTable must run before any rebuildView, because rebuildView reads paramTable and
		// paramNames.
		setTitleText();
		loadParamTable();
	}
	
	/**
	 * Runs on onEvent(16, 23). The config is saved with the table cleared and ex-rights set to 0.
	 * loadParamTable then sees a null table, parses it again from the ini entry techsetindicate,
	 * and sets paramIndex and exRightsIndex back to 0 before the rows are rebuilt.
	 */
	private void resetToDefaults() {
		controller.gridTable = null;
		controller.klineFuquan = 0;
		controller.saveConfig();
		loadParamTable();
		rebuildView();
	}
	
	/**
	 * Returns at the first invalid input. Column 2 of rows 0 and 1 also feeds barHeight and
	 * cellPadding. An exception while parsing leaves that field as it was, and the table is still
	 * copied and saved.
	 */
	final void saveParams() {
		if (!validateInputs()) {
			return;
		}
		controller.klineFuquan = exRightsIndex;
		try {
			controller.barHeight = DataUtils.parseIntSafe(paramTable[0][2]);
		}
		catch (Exception e) {
		}
		try {
			controller.cellPadding = DataUtils.parseIntSafe(paramTable[1][2]);
		}
		catch (Exception e) {
		}
		// Each row is copied, so later edits on this page change no saved row; the copy fails if
		// the saved table is shorter than paramTable.
		for (int i = 0; i < paramTable.length; i++)
			controller.gridTable[i] = paramTable[i].clone();
		controller.saveConfig();
	}
	
	/**
	 * Reads the inputs of the row at paramIndex into paramTable. Rows 0 and 1 check only that
	 * parameter 1 is not empty. Every other row needs each shown parameter to parse to a value
	 * from 1 to 99, so "100" or "0" fails. Values are stored one by one, so when parameter 2
	 * fails, parameter 1 is already written. Each error dialog carries code 13, 14, 15 or 17, and
	 * onEvent answers each code by making the matching input focusable.
	 */
	public boolean validateInputs() {
		String text = param1Input.getText().toString();
		if (paramIndex < 2) {
			if (text.length() == 0) {
				showDialog(13, "错误提示", "参数1输入错误，必须为大于0的整数!",
						3);
				return false;
			}
			paramTable[paramIndex][2] = text;
		}
		else {
			// A column whose stored value begins with "-1" has no input on screen, so its check is
			// skipped.
			if (!paramTable[paramIndex][2].startsWith("-1")) {
				if (text.length() == 0 || DataUtils.parseIntSafe(text) <= 0
						|| DataUtils.parseIntSafe(text) >= 100) {
					showDialog(13, "错误提示",
							"参数1输入错误，必须为大于0且小于100的整数!",
							3);
					return false;
				}
				paramTable[paramIndex][2] = text;
			}
			if (!paramTable[paramIndex][3].startsWith("-1")) {
				text = param2Input.getText().toString();
				if (text.length() == 0 || DataUtils.parseIntSafe(text) <= 0
						|| DataUtils.parseIntSafe(text) >= 100) {
					showDialog(14, "错误提示",
							"参数2输入错误，必须为大于0且小于100的整数!",
							3);
					return false;
				}
				paramTable[paramIndex][3] = text;
			}
			if (!paramTable[paramIndex][4].startsWith("-1")) {
				text = param3Input.getText().toString();
				if (text.length() == 0 || DataUtils.parseIntSafe(text) <= 0
						|| DataUtils.parseIntSafe(text) >= 100) {
					showDialog(15, "错误提示",
							"参数3输入错误，必须为大于0且小于100的整数!",
							3);
					return false;
				}
				paramTable[paramIndex][4] = text;
			}
			// Column 5 exists only on longer rows, so the length is checked before indexing.
			if (paramTable[paramIndex].length > 5) {
				if (!paramTable[paramIndex][5].startsWith("-1")) {
					text = param4Input.getText().toString();
					if (text.length() == 0 || DataUtils.parseIntSafe(text) <= 0
							|| DataUtils.parseIntSafe(text) >= 100) {
						showDialog(17, "错误提示",
								"参数4输入错误，必须为大于0且小于100的整数!",
								3);
						return false;
					}
					paramTable[paramIndex][5] = text;
				}
			}
		}
		// The keyboard is hidden only when every check passes.
		controller.hideInputMethods();
		return true;
	}
	
	public void showTitle() {
		notifyMessage(viewState.title, "", "");
	}
	
	/**
	 * Fonts are written only when config.left is 1000, the same case in which rebuildView shows
	 * the font rows. columnZ is raised to at least twice the general font plus padding: with font
	 * 14 and padding 5 it becomes at least 33. Dialog 1015 comes back through onEvent, which
	 * reloads or restarts.
	 */
	public void applySettings() {
		controller.autoRefresh = this.autoRefresh;
		controller.hqRefreshTime = refreshIntervals[refreshIndex];
		if (AppController.config.left == 1000) {
			controller.columnX = fontSizes[fontIndex];
			controller.columnY = fontSizes[quoteFontIndex];
			if (controller.columnZ < (controller.columnX * 2 + padding)) {
				controller.columnZ = controller.columnX * 2
						+ padding;
			}
		}
		controller.saveConfig();
		if (AppController.config.standardBuild) {
			showDialog(1015, "", "行情设置成功", 1);
		}
		else {
			showDialog(1015, "", "行情设置成功,请重启软件", 1);
		}
	}
	
	/**
	 * Dialog answers arrive here. action tells which picker or dialog answered, and extra is the
	 * chosen index or answer. Each case that breaks reaches the final refresh, while case 1015
	 * returns without it.
	 */
	@Override
	public void onEvent(int action, int extra) {
		ViewGroupBase base;
		switch (action) {
		case 1: {
			refreshIndex = extra;
			refreshIntervalValue.setText(
					"  " + refreshIntervals[refreshIndex] + "秒");
			break;
		}
		case 2: {
			fontIndex = extra;
			generalFontValue.setText("  " + fontSizes[fontIndex]);
			break;
		}
		case 3: {
			quoteFontIndex = extra;
			quoteFontValue.setText("  " + fontSizes[quoteFontIndex]);
			break;
		}
		case 11: {
			exRightsIndex = extra;
			exRightsValue.setText("  " + exRightsOptions[exRightsIndex]);
			break;
		}
		// Switching rows first stores and validates the current row's inputs. If they fail,
		// paramIndex keeps its value and nothing is rebuilt.
		case 12: {
			if (validateInputs()) {
				paramIndex = extra;
				rebuildView();
				this.refresh();
			}
			break;
		}
		case 13: {
			param1Input.setFocusable(true);
			break;
		}
		case 14: {
			param2Input.setFocusable(true);
			break;
		}
		case 15: {
			param3Input.setFocusable(true);
			break;
		}
		case 17: {
			param4Input.setFocusable(true);
			break;
		}
		// Code 16 comes from the restore dialog of RestoreKlineClick, and only answer 23 resets.
		case 16: {
			switch (extra) {
			case 23: {
				resetToDefaults();
				break;
			}
			}
			break;
		}
		// Reached after the success dialog of applySettings. Stocks and tab items reload on any
		// answer. Extra 23 also refreshes the root view and opens the default code in standard
		// builds.
		case 1015: {
			AppController.getInstance().loadSelfStocks();
			AppController.getInstance().reloadTabItems();
			if (extra == 23) {
				if (AppController.config.standardBuild) {
					base = controller.asViewGroupBase(rootView);
					if (base != null) {
						base.refreshContent();
					}
					openPage(DataUtils.defaultCode, false);
				}
				else {
					// other builds restart the app to apply the settings
					AppController.getInstance().flushStockBuffer();
					Intent intent = new Intent(AppController.currentActivity,
							tztRestartActivity.class);
					intent.putExtra("restarttype", "padrestart");
					AppController.currentActivity.startActivity(intent);
					// The process is killed right after the restart activity starts unless
					// keepProcess is set; in both cases System.exit(10) follows.
					if (!AppController.config.keepProcess) {
						android.os.Process.killProcess(android.os.Process.myPid());
					}
					System.exit(10);
					return;
				}
			}
			return;
		}
		}
		refresh();
	}
	
	/**
	 * Codes 1104 and 1105 are handled here, and any other marker goes to BasePage.
	 */
	@Override
	public void handleMessage(MarkerLabel button) {
		switch (button.colorValue) {
		case 1104: {
			applySettings();
			break;
		}
		case 1105: {
			goBack();
			break;
		}
		default: {
			super.handleMessage(button);
			break;
		}
		}
	}
	
	/**
	 * A non-empty PARAM_TITLE config value overrides the built-in title. The built-in title
	 * depends on whether config.left is 2301.
	 */
	public void setTitleText() {
		String text = DataUtils.takeConfigValue("PARAM_TITLE", true);
		if (DataUtils.isNullOrEmpty(text)) {
			if (AppController.config.left == 2301) {
				viewState.title = "系统设置";
			}
			else {
				viewState.title = "行情设置";
			}
		}
		else {
			viewState.title = text;
		}
		showTitle();
	}
	
	/**
	 * Ignores isBusy: every call rebuilds all rows from the current indices and redraws the page.
	 */
	@Override
	public void setBusy(boolean isBusy) {
		rebuildView();
		refreshView();
	}
	
	public void loadParamTable() {
		// The table is parsed from the ini config only when the controller holds none, so a table
		// stored by saveParams is reused.
		if (controller.gridTable == null) {
			controller.gridTable = DataUtils
					.parseNestedTable(AppController.getIniConfig()
							.getString("techsetindicate", 8));
		}
		// Each row is cloned too, so edits through paramTable change no saved row before a save.
		paramTable = (String[][]) controller.gridTable.clone();
		paramNames = new String[paramTable.length];
		for (int i = 0; i < paramTable.length; i++) {
			paramTable[i] = paramTable[i].clone();
			paramNames[i] = paramTable[i][0];
		}
		// Reloading also resets the selected row to 0 and takes ex-rights from the controller,
		// which drops any unsaved picks.
		exRightsIndex = controller.klineFuquan;
		paramIndex = 0;
	}
	
	@SuppressWarnings("deprecation")
	public void rebuildView() {
		removeAllViews();
		LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(controller.isFeatureBlocked(100),
				LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams fillParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		fillParams.weight = 1;
		titleLabel = createTextView("行情设置");
		timerHeaderRow = createRow(DataUtils.getDrawableId(getContext(),
				"tzt_tablegroupcellheader"), 1);
		timerHeaderRow.setOrientation(LinearLayout.HORIZONTAL);
		timerHeaderRow.setGravity(19);
		timerLabel = createLabel("是否定时刷新", -1, 0,
				LayoutParams.WRAP_CONTENT, 0);
		// Integer division comes first: with a width of 725, 725 / 10 is 72, and the label is 432
		// wide.
		LinearLayout.LayoutParams timerLabelLayoutParams = new LinearLayout.LayoutParams(
				getBoundsWidth() / 10 * 6, LinearLayout.LayoutParams.WRAP_CONTENT);
		timerLabel.setLayoutParams(timerLabelLayoutParams);
		timerLabel.setTextSize(controller.columnX);
		toggleImage = new ImageView(getContext());
		LinearLayout.LayoutParams toggleImageLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		toggleImageLayoutParams.weight = 1;
		toggleImageLayoutParams.setMargins(4 * padding, 0, 0, 0);
		toggleImage.setLayoutParams(toggleImageLayoutParams);
		if (!autoRefresh) {
			toggleImage.setImageResource(DataUtils.getDrawableId(getContext(),
					"tzt_toggle_off"));
		}
		else {
			toggleImage.setImageResource(DataUtils.getDrawableId(getContext(),
					"tzt_toggle_on"));
		}
		toggleImage.setOnClickListener(toggleClick);
		timerHeaderRow.addView(timerLabel);
		timerHeaderRow.addView(toggleImage);
		refreshRow = createRow(DataUtils.getDrawableId(getContext(),
				"tzt_tablegroupcellcenter"), 0);
		refreshRow.setOrientation(LinearLayout.HORIZONTAL);
		refreshIntervalLabel = createLabel("刷新间隔", -1,
				controller.columnX,
				LayoutParams.WRAP_CONTENT,
				0);
		refreshIntervalLabel.setLayoutParams(labelParams);
		refreshIntervalValue = createLabel("刷新间隔", DataUtils.getDrawableId(
				getContext(), "tzt_querystock_srk"),
				controller.columnX, LayoutParams.WRAP_CONTENT,
				8);
		refreshIntervalValue.setText("  " + refreshIntervals[refreshIndex] + "秒");
		refreshIntervalValue.setPadding(0, 0, 0, 0);
		refreshIntervalValue.setGravity(19);
		refreshIntervalValue.setOnClickListener(refreshIntervalClick);
		refreshIntervalValue.setLayoutParams(fillParams);
		refreshRow.addView(refreshIntervalLabel);
		refreshRow.addView(refreshIntervalValue);
		generalFontRow = createRow(DataUtils.getDrawableId(getContext(),
				"tzt_tablegroupcellcenter"), 0);
		generalFontRow.setOrientation(LinearLayout.HORIZONTAL);
		generalFontLabel = createLabel("通用字体", -1,
				controller.columnX,
				LayoutParams.WRAP_CONTENT,
				0);
		generalFontLabel.setLayoutParams(labelParams);
		generalFontValue = createLabel("点击选择字体", DataUtils.getDrawableId(
				getContext(), "tzt_querystock_srk"),
				controller.columnX, -1, 8);
		generalFontValue.setText("  " + fontSizes[fontIndex]);
		generalFontValue.setOnClickListener(generalFontClick);
		generalFontRow.addView(generalFontLabel);
		generalFontRow.addView(generalFontValue);
		quoteFontRow = createRow(DataUtils.getDrawableId(getContext(),
				"tzt_tablegroupcellcenter"), 0);
		quoteFontRow.setOrientation(LinearLayout.HORIZONTAL);
		quoteFontLabel = createLabel("行情字体", -1,
				controller.columnX,
				LayoutParams.WRAP_CONTENT,
				0);
		quoteFontLabel.setLayoutParams(labelParams);
		quoteFontValue = createLabel("点击选择字体", DataUtils.getDrawableId(
				getContext(), "tzt_querystock_srk"),
				controller.columnX, -1, 8);
		quoteFontValue.setText("  " + fontSizes[quoteFontIndex]);
		quoteFontValue.setOnClickListener(quoteFontClick);
		quoteFontRow.addView(quoteFontLabel);
		quoteFontRow.addView(quoteFontValue);
		// Rows are added in display order: the title (non-standard builds only), timer header,
		// interval, fonts, ex-rights, parameter picker, parameter inputs, restore row and footer.
		if(!AppController.config.standardBuild)
			addView(titleLabel);
		addView(timerHeaderRow);
		addView(refreshRow);
		if (!autoRefresh) {
			refreshRow.setVisibility(View.GONE);
		}
		if (AppController.config.left == 1000) {
			addView(generalFontRow);
			addView(quoteFontRow);
		}
		exRightsRow = createRow(DataUtils.getDrawableId(getContext(),
				"tzt_tablegroupcellcenter"), 1);
		exRightsRow.setOrientation(LinearLayout.HORIZONTAL);
		exRightsLabel = createLabel("除复权设置", -1,
				controller.columnX, LayoutParams.WRAP_CONTENT, 0);
		exRightsLabel.setLayoutParams(labelParams);
		exRightsValue = createLabel("除复权设置", DataUtils.getDrawableId(getContext(),"tzt_querystock_srk"),
				controller.columnX, LayoutParams.WRAP_CONTENT, 8);
		exRightsValue.setPadding(0, 0, 0, 0);
		exRightsValue.setGravity(19);
		exRightsValue.setText("  " + exRightsOptions[exRightsIndex]);
		exRightsValue.setOnClickListener(exRightsClick);
		exRightsValue.setLayoutParams(fillParams);
		exRightsRow.addView(exRightsLabel);
		exRightsRow.addView(exRightsValue);
		addView(exRightsRow);
		paramRow = createRow(DataUtils.getDrawableId(getContext(),
				"tzt_tablegroupcellcenter"), 0);
		paramRow.setOrientation(LinearLayout.HORIZONTAL);
		paramLabel = createLabel("参数设置", -1,
				controller.columnX, LayoutParams.WRAP_CONTENT, 0);
		paramLabel.setLayoutParams(labelParams);
		paramValue = createLabel("选择设置项", DataUtils.getDrawableId(getContext(),
				"tzt_querystock_srk"), controller.columnX,
				LayoutParams.WRAP_CONTENT, 8);
		// The picker shows the name from column 0 of the selected row.
		paramValue.setText("  " + paramNames[paramIndex]);
		paramValue.setPadding(0, 0, 0, 0);
		paramValue.setGravity(19);
		paramValue.setOnClickListener(paramClick);
		paramValue.setLayoutParams(fillParams);
		paramRow.addView(paramLabel);
		paramRow.addView(paramValue);
		addView(paramRow);
		// entries starting with "-1" mark parameters that are not used
		if (!paramTable[paramIndex][2].startsWith("-1")) {
			param1Row = createRow(
					DataUtils.getDrawableId(getContext(),
							"tzt_tablegroupcellcenter"), 0);
			param1Row.setOrientation(LinearLayout.HORIZONTAL);
			param1Label = createLabel("参数1", -1,
					controller.columnX, LayoutParams.WRAP_CONTENT,
					0);
			param1Label.setLayoutParams(labelParams);
			param1Input = createEditText("请输入参数值",
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			param1Input.setInputType(2);
			param1Input.setText(paramTable[paramIndex][2]);
			param1Input.setPadding(padding, 0, 0, 0);
			param1Input.setGravity(19);
			param1Input.setLayoutParams(fillParams);
			param1Row.addView(param1Label);
			param1Row.addView(param1Input);
			addView(param1Row);
		}
		if (!paramTable[paramIndex][3].startsWith("-1")) {
			param2Row = createRow(
					DataUtils.getDrawableId(getContext(),
							"tzt_tablegroupcellcenter"), 0);
			param2Row.setOrientation(LinearLayout.HORIZONTAL);
			param2Label = createLabel("参数2", -1,
					controller.columnX, LayoutParams.WRAP_CONTENT,
					0);
			param2Label.setLayoutParams(labelParams);
			param2Input = createEditText("请输入参数值",
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			param2Input.setInputType(2);
			param2Input.setText(paramTable[paramIndex][3]);
			param2Input.setPadding(padding, 0, 0, 0);
			param2Input.setGravity(19);
			param2Input.setLayoutParams(fillParams);
			param2Row.addView(param2Label);
			param2Row.addView(param2Input);
			addView(param2Row);
		}
		if (!paramTable[paramIndex][4].startsWith("-1")) {
			param3Row = createRow(
					DataUtils.getDrawableId(getContext(),
							"tzt_tablegroupcellcenter"), 0);
			param3Row.setOrientation(LinearLayout.HORIZONTAL);
			param3Label = createLabel("参数3", -1,
					controller.columnX, LayoutParams.WRAP_CONTENT,
					0);
			param3Label.setLayoutParams(labelParams);
			param3Input = createEditText("请输入参数值",
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			param3Input.setInputType(2);
			param3Input.setText(paramTable[paramIndex][4]);
			param3Input.setPadding(padding, 0, 0, 0);
			param3Input.setGravity(19);
			param3Input.setLayoutParams(fillParams);
			param3Row.addView(param3Label);
			param3Row.addView(param3Input);
			addView(param3Row);
		}
		if (paramTable[paramIndex].length > 5) {
			if (!paramTable[paramIndex][5].startsWith("-1")) {
				param4Row = createRow(
						DataUtils.getDrawableId(getContext(),
								"tzt_tablegroupcellcenter"), 0);
				param4Row.setOrientation(LinearLayout.HORIZONTAL);
				param4Label = createLabel("参数4", -1,
						controller.columnX, LayoutParams.WRAP_CONTENT,
						0);
				param4Label.setLayoutParams(labelParams);
				param4Input = createEditText("请输入参数值",
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				param4Input.setInputType(2);
				param4Input.setText(paramTable[paramIndex][5]);
				param4Input.setPadding(padding, 0, 0, 0);
				param4Input.setGravity(19);
				param4Input.setLayoutParams(fillParams);
				param4Row.addView(param4Label);
				param4Row.addView(param4Input);
				addView(param4Row);
			}
		}
		// Standard builds put the K-line restore button in its own row and a back button in the
		// footer. When config.left is not 1602, other builds use the second footer button for
		// restore, through the confirmation dialog of RestoreKlineClick.
		if (AppController.config.standardBuild) {
			restoreRow = createRow(
					DataUtils.getDrawableId(getContext(),
							"tzt_tablegroupcellcenter"), 0);
			restoreRow.setOrientation(LinearLayout.VERTICAL);
			restoreButton = createButton(" 还原K线设置 ", LayoutParams.WRAP_CONTENT, 0);
			restoreButton.setOnClickListener(new RestoreKLineClickListener(this));
			LinearLayout.LayoutParams restoreParams = (LinearLayout.LayoutParams) restoreButton
					.getLayoutParams();
			restoreParams.height = controller.isFeatureBlocked(45);
			restoreButton.setLayoutParams(restoreParams);
			restoreRow.addView(restoreButton);
			addView(restoreRow);
		}
		footerRow = createRow(
				DataUtils.getDrawableId(getContext(),
						"tzt_tablegroupcellfooter"),
				2);
		// Every build gets a confirm button. When config.left is 1602, it is replaced by a styled
		// one sized by isFeatureBlocked(45), and no second footer button is added.
		confirmButton = createButton("确定", LayoutParams.WRAP_CONTENT, 0);
		if (AppController.config.left == 1602) {
			confirmButton = createButton("确定", LayoutParams.WRAP_CONTENT, 0);
			confirmButton.setBackgroundResource(DataUtils.getDrawableId(getContext(), "tzt_htsccfttradebtnbg"));
			confirmButton.setTextColor(0xffffffff);
			footerRow.setBackgroundColor(Color.rgb(34, 34, 34));
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) confirmButton
					.getLayoutParams();
			params.height = controller.isFeatureBlocked(45);
			confirmButton.setLayoutParams(params);
		}
		LinearLayout.LayoutParams buttonParams = buttonParams(
				confirmButton, 2, 0);
		confirmButton.setLayoutParams(buttonParams);
		confirmButton.setOnClickListener(new ResetClickListener2(this));
		footerRow.addView(confirmButton);
		if (!(AppController.config.left == 1602)) {
			if (AppController.config.standardBuild) {
				backButton = createButton("返回", LayoutParams.WRAP_CONTENT, 0);
				buttonParams = buttonParams(backButton, 2, 1);
				backButton.setLayoutParams(buttonParams);
				backButton.setOnClickListener(new BackClick(this));
			}
			else {
				backButton = createButton(" 还原K线设置 ", LayoutParams.WRAP_CONTENT, 0);
				buttonParams = buttonParams(backButton, 2, 1);
				backButton.setLayoutParams(buttonParams);
				backButton.setOnClickListener(new RestoreKlineClick(this));
			}
			footerRow.addView(backButton);
		}
		addView(footerRow);
		// When config.left is 1602, the header and each row field that is not null get a dark grey
		// background.
		if (AppController.config.left == 1602) {
			int color = Color.rgb(34, 34, 34);
			timerHeaderRow.setBackgroundColor(color);
			if (refreshRow != null) {
				refreshRow.setBackgroundColor(color);
			}
			if (exRightsRow != null) {
				exRightsRow.setBackgroundColor(color);
			}
			if (paramRow != null) {
				paramRow.setBackgroundColor(color);
			}
			if (param1Row != null) {
				param1Row.setBackgroundColor(color);
			}
			if (param2Row != null) {
				param2Row.setBackgroundColor(color);
			}
			if (param3Row != null) {
				param3Row.setBackgroundColor(color);
			}
			if (restoreRow != null)
				restoreRow.setBackgroundColor(color);
		}
	}
	
	/**
	 * Set once in the constructor and attached to new views on each rebuild.
	 */
	OnClickListener changeClick;
	
	OnClickListener paramClick;
	
	OnClickListener toggleClick;
	
	OnClickListener exRightsClick;
}
