/*
 * Edits a working copy of the controller's gridTable rows and the klineFuquan choice, writing both
 * back only on save. onTick loads the table, parsing the ini value when none is held, and copies
 * it row by row. buildViews recreates the whole layout for the selected row, with one numeric
 * input per parameter column that does not start with "-1". validateInput copies input text into
 * the working row. Dialogs and pickers report back through onEvent by context number.
 */
package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.tztEditText;

public class TechSettingsView extends BasePage {
	Button confirmButton, backButton;
	LinearLayout footerGroup;
	/**
	 * Index into resetOptions. It is taken from klineFuquan in onTick, changed by onEvent context
	 * 1, and stored back only by save.
	 */
	int selectedOption;
	TextView resetLabel, resetValue, paramLabel, paramValue;
	TextView param1Label, param2Label, param3Label, param4Label;
	tztEditText param1Input, param2Input, param3Input, param4Input;
	private LinearLayout resetGroup, paramGroup, param1Group, param2Group;
	private LinearLayout param3Group, param4Group, restoreGroup;
	Button restoreButton;
	TextView titleLabel;

	/**
	 * Column 0 of each working row, in row order, shown in the parameter-row dialog.
	 */
	String[] itemNames;
	String[] resetOptions = {"不复权", "复权"};
	/**
	 * Columns 2 to 5 hold parameter values, and a value starting with "-1" is neither shown nor
	 * validated. Column 5 exists only in rows longer than five.
	 */
	String[][] rows;
	/**
	 * These two listeners are created once and reused by every buildViews; the button listeners
	 * are created anew on each build.
	 */
	View.OnClickListener resetClickListener = new ResetClickListener(this);
	View.OnClickListener paramClickListener = new ParamClickListener(this);

	/**
	 * onTick must fill rows and itemNames before buildViews reads them. viewState.columnCount
	 * receives the form id.
	 */
	public TechSettingsView(Activity activity, View parent, int formId, Bounds bounds) {
		super(activity, parent, bounds, formId, false);
		viewState.columnCount = formId;
		onTick();
		setupTitle();
		buildViews();
	}

	/**
	 * Clears the held table and klineFuquan and saves that config. Because gridTable is now null,
	 * onTick reparses the ini default, and the views are rebuilt from it.
	 */
	private void reload() {
		controller.gridTable = null;
		controller.klineFuquan = 0;
		controller.saveConfig();
		onTick();
		buildViews();
	}

	/**
	 * Works only when validateInput accepts the inputs, which also writes them into rows.
	 * rows[0][2] and rows[1][2] become barHeight and cellPadding. gridTable has the same row count
	 * because rows was cloned from it in onTick.
	 */
	final void save() {
		if (validateInput()) {
			controller.klineFuquan = selectedOption;
			// A failure here, such as a table with fewer than two rows, keeps the previous value
			// and lets the save continue.
			try {
				controller.barHeight = DataUtils.parseIntSafe(rows[0][2]);
			} catch (Exception ex) {
			}
			try {
				controller.cellPadding = DataUtils.parseIntSafe(rows[1][2]);
			} catch (Exception ex) {
			}
			// Each row is copied, so later edits on this page change no saved row.
			for (int i = 0; i < rows.length; i++)
				controller.gridTable[i] = rows[i].clone();
			controller.saveConfig();
			showDialog(10, "提示信息", "操作成功!", 1);
		}
	}

	/**
	 * Context 1 sets the reset choice, 2 switches the parameter row, 3 to 5 match validateInput's
	 * error dialogs and make an input focusable, and 6 reloads defaults when the answer is 23.
	 */
	@Override
	public void onEvent(int context, int actionType) {
		switch (context) {
			case 1:
				selectedOption = actionType;
				// selectedOption must be 0 or 1, the two indexes of resetOptions.
				resetValue.setText("  " + resetOptions[selectedOption]);
				break;
			case 2:
				// The current row's inputs are checked and stored first. On failure the selection
				// stays and only the error dialog shows.
				if (validateInput()) {
					viewState.selected = actionType;
					buildViews();
					refresh();
				}
				break;
			case 3:
				param1Input.setFocusable(true);
				break;
			case 4:
				param2Input.setFocusable(true);
				break;
			case 5:
				param3Input.setFocusable(true);
				break;
			case 6:
				if (actionType == 23)
					reload();
				break;
		}
	}

	/**
	 * Rows 0 and 1 accept any non-empty parameter 1. Every other row needs each shown parameter to
	 * parse to a value from 1 to 99. Each value is written into rows as soon as it passes, so an
	 * earlier column can change even when a later one fails. Example: entering 12 and 0 on row 3
	 * stores 12 in column 2, then rejects column 3. The inputs must come from the latest
	 * buildViews for this row.
	 */
	public boolean validateInput() {
		String value1 = param1Input.getText().toString();
		if (viewState.selected < 2) {
			if (value1.length() == 0) {
				showDialog(3, "错误提示", "参数1输入错误，必须为大于0的整数!", 3);
				return false;
			}
			rows[viewState.selected][2] = value1;
		} else {
			// A column starting with "-1" has no input built for it, so its check and copy are
			// skipped.
			if (!rows[viewState.selected][2].startsWith("-1") && (value1.length() == 0 || DataUtils.parseIntSafe(value1) <= 0 || DataUtils.parseIntSafe(value1) >= 100)) {
				showDialog(3, "错误提示", "参数1输入错误，必须为大于0且小于100的整数!", 3);
				return false;
			}
			if (!rows[viewState.selected][2].startsWith("-1"))
				rows[viewState.selected][2] = value1;
			if (!rows[viewState.selected][3].startsWith("-1")) {
				String value2 = param2Input.getText().toString();
				if (value2.length() == 0 || DataUtils.parseIntSafe(value2) <= 0 || DataUtils.parseIntSafe(value2) >= 100) {
					showDialog(4, "错误提示", "参数2输入错误，必须为大于0且小于100的整数!", 3);
					return false;
				}
				rows[viewState.selected][3] = value2;
			}
			if (!rows[viewState.selected][4].startsWith("-1")) {
				String value3 = param3Input.getText().toString();
				if (value3.length() == 0 || DataUtils.parseIntSafe(value3) <= 0 || DataUtils.parseIntSafe(value3) >= 100) {
					showDialog(5, "错误提示", "参数3输入错误，必须为大于0且小于100的整数!", 3);
					return false;
				}
				rows[viewState.selected][4] = value3;
			}
			if (rows[viewState.selected].length > 5 && !rows[viewState.selected][5].startsWith("-1")) {
				String value4 = param4Input.getText().toString();
				if (value4.length() == 0 || DataUtils.parseIntSafe(value4) <= 0 || DataUtils.parseIntSafe(value4) >= 100) {
					showDialog(5, "错误提示", "参数4输入错误，必须为大于0且小于100的整数!", 3);
					return false;
				}
				rows[viewState.selected][5] = value4;
			}
		}
		// The soft keyboard is hidden only after every check has passed.
		controller.hideInputMethods();
		return true;
	}

	public void setupTitle() {
		formInfo.title = "K线设置";
		notifyMessage(viewState.title, "", "");
	}

	/**
	 * Any busy change only triggers a full rebuild of the views.
	 */
	@Override
	public void setBusy(boolean flag) {
		buildViews();
	}

	@Override
	public void onTick() {
		if (controller.gridTable == null) {
			// The "techsetindicate" ini value is parsed only when the controller holds no table,
			// so later visits reuse the saved one.
			controller.gridTable = DataUtils.parseNestedTable(AppController.getIniConfig().getValue("techsetindicate", 8));
		}
		// Each row is cloned too, so edits change no row of gridTable before a save.
		rows = controller.gridTable.clone();
		itemNames = new String[rows.length];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = rows[i].clone();
			itemNames[i] = rows[i][0];
		}
		selectedOption = controller.klineFuquan;
		// Each load restarts at row 0, so itemNames and rows always have that index.
		viewState.selected = 0;
	}

	/**
	 * Removes and recreates every child view, so any text that was typed but not validated is
	 * replaced by the values in rows. A field for an input not built this time keeps its earlier
	 * widget.
	 */
	public void buildViews() {
		removeAllViewsInLayout();
		titleLabel = createTitleText("K线设置");
		addView(titleLabel);
		
		resetGroup = createPanel(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellheader"), 1);
		resetGroup.setOrientation(LinearLayout.VERTICAL);
		resetLabel = createLabel("除复权设置", -1, controller.columnX, -1, 0);

		resetValue = createLabel("除复权设置", DataUtils.getDrawableId(getContext(), "tzt_querystock_srk"), controller.columnX, -1, 8);
		resetValue.setText("  " + resetOptions[selectedOption]);
		resetValue.setOnClickListener(resetClickListener);
		resetGroup.addView(resetLabel);
		resetGroup.addView(resetValue);
		addView(resetGroup);

		paramGroup = createPanel(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellcenter"), 0);
		paramGroup.setOrientation(LinearLayout.VERTICAL);
		paramLabel = createLabel("参数设置", -1, controller.columnX, -1, 0);

		paramValue = createLabel("选择设置项", DataUtils.getDrawableId(getContext(), "tzt_querystock_srk"), controller.columnX, -1, 8);
		paramValue.setPadding(0, 8, 0, 8);
		// viewState.selected must be a valid index into itemNames and rows.
		paramValue.setText("  " + itemNames[viewState.selected]);
		paramValue.setOnClickListener(paramClickListener);
		paramGroup.addView(paramLabel);
		paramGroup.addView(paramValue);
		addView(paramGroup);

		if (!rows[viewState.selected][2].startsWith("-1")) {
			param1Group = createPanel(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellcenter"), 0);
			param1Group.setOrientation(LinearLayout.VERTICAL);
			param1Label = createLabel("参数1", -1, controller.columnX, -1, 0);

			param1Input = createEditText("请输入参数值", -1, -2);
			param1Input.setInputType(InputType.TYPE_CLASS_NUMBER);
			param1Input.setText(rows[viewState.selected][2]);
			param1Group.addView(param1Label);
			param1Group.addView(param1Input);
			addView(param1Group);
		}

		if (!rows[viewState.selected][3].startsWith("-1")) {
			param2Group = createPanel(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellcenter"), 0);
			param2Group.setOrientation(LinearLayout.VERTICAL);
			param2Label = createLabel("参数2", -1, controller.columnX, -1, 0);

			param2Input = createEditText("请输入参数值", -1, -2);
			param2Input.setInputType(InputType.TYPE_CLASS_NUMBER);
			param2Input.setText(rows[viewState.selected][3]);
			param2Group.addView(param2Label);
			param2Group.addView(param2Input);
			addView(param2Group);
		}

		if (!rows[viewState.selected][4].startsWith("-1")) {
			param3Group = createPanel(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellcenter"), 0);
			param3Group.setOrientation(LinearLayout.VERTICAL);
			param3Label = createLabel("参数3", -1, controller.columnX, -1, 0);

			param3Input = createEditText("请输入参数值", -1, -2);
			param3Input.setInputType(InputType.TYPE_CLASS_NUMBER);
			param3Input.setText(rows[viewState.selected][4]);
			param3Group.addView(param3Label);
			param3Group.addView(param3Input);
			addView(param3Group);
		}

		if (rows[viewState.selected].length > 5 && !rows[viewState.selected][5].startsWith("-1")) {
			param4Group = createPanel(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellcenter"), 0);
			param4Group.setOrientation(LinearLayout.VERTICAL);
			param4Label = createLabel("参数4", -1, controller.columnX, -1, 0);

			param4Input = createEditText("请输入参数值", -1, -2);
			param4Input.setInputType(InputType.TYPE_CLASS_NUMBER);
			param4Input.setText(rows[viewState.selected][5]);
			param4Group.addView(param4Label);
			param4Group.addView(param4Input);
			addView(param4Group);
		}

		// With a back button configured, restore gets its own panel and the footer holds back.
		// Otherwise the footer's second button is restore.
		if (AppController.config.hasBackButton) {
			restoreGroup = createPanel(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellcenter"), 0);
			restoreGroup.setOrientation(LinearLayout.VERTICAL);
			restoreButton = createButton(" 还原设置 ", -2, 0);
			restoreButton.setOnClickListener(new RestoreClickListener(this));
			restoreGroup.addView(restoreButton);
			addView(restoreGroup);
		}

		footerGroup = createPanel(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellfooter"), 2);
		confirmButton = createButton("确定", -2, 0);
		LinearLayout.LayoutParams params = buttonParams(confirmButton, 2, 0);
		confirmButton.setLayoutParams(params);
		confirmButton.setOnClickListener(new SaveClickListener(this));
		footerGroup.addView(confirmButton);

		if (AppController.config.hasBackButton) {
			backButton = createButton("返回", -2, 0);
			params = buttonParams(backButton, 2, 1);
			backButton.setLayoutParams(params);
			backButton.setOnClickListener(new BackClickListener(this));
		} else {
			backButton = createButton(" 还原设置 ", -2, 0);
			params = buttonParams(backButton, 2, 1);
			backButton.setLayoutParams(params);
			backButton.setOnClickListener(new RestoreFallbackClickListener(this));
		}

		footerGroup.addView(backButton);
		addView(footerGroup);
	}
}
