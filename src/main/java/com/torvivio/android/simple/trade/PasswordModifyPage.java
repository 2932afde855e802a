/*
 * Runs the password-change form for three kinds of page id. Page 4015 and page 4705 each read
 * their own ini list of password types and send actions 432 and 173; any other id uses the default
 * list and sends action 112. buildViews lays out a type spinner and three password inputs, and
 * code 1104 calls submitPasswordChange, which validates and stores the entries before setBusy
 * starts the session that buildPacket fills. sendPacket shows the reply under the action code, and
 * onEvent reacts to that code by clearing login flags and navigating, or by clearing the form.
 * InputWatcher and TypeSpinnerListener2 read and write the package-private fields directly.
 */
package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.graphics.Color;
import android.text.InputFilter;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.app.PageNavigator;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.MarkerLabel;
import com.torvivio.android.simple.base.tztEditText;
import com.torvivio.android.simple.tool.LogUtil;
import com.torvivio.android.simple.tool.tztSpinner;

import java.util.ArrayList;

public class PasswordModifyPage extends BasePage {
	private LinearLayout typeRow;
	int selectedIndex;// row of the password-type spinner (TypeSpinnerListener2)

	public PasswordModifyPage(Activity activity, View view, int i, Bounds bounds) {
		super(activity, view, bounds, i, false);
		// Stores the page id, which chooses the type list's ini key and the request action.
		this.viewState.columnCount = i;
		if (AppController.config.brokerCode == 1602) {
			this.bounds = adjustBounds(true, this.bounds);
		}
		initTitle();
	}

	/**
	 * Values last accepted for the three fields. InputWatcher updates them while typing, and
	 * submitPasswordChange overwrites them just before a request, so the request builders read
	 * these fields rather than the views.
	 */
	String originalPassword;
	String newPassword;
	String confirmPassword;
	/**
	 * Code column of the chosen type row, copied at submit and sent as PASSWORDTYPE.
	 */
	String passwordType;
	/**
	 * Rows parsed from the ini config. Column 0 is the shown name and column 1 the type code; code
	 * 3 hides the original field.
	 */
	String[][] typeList;
	/**
	 * Name used in hints and error messages; loadPasswordTypes and the spinner listener replace it
	 * with the selected row's name.
	 */
	String typeName = "密码";
	LinearLayout originalRow;
	tztEditText originalInput;
	private LinearLayout newRow;
	tztEditText newInput;
	private LinearLayout confirmRow;
	tztEditText confirmInput;
	private tztSpinner typeSpinner;
	private TextView titleLabel;

	private void loadPasswordTypes() {
		this.selectedIndex = 0;
		ArrayList arraylist = new ArrayList();
		// The ini key follows the page id: 4015 and 4705 have their own lists, and all other ids
		// share tztpwdtypelist.
		if (this.viewState.columnCount == 4015)
			typeList = DataUtils.parseNestedTable(AppController.getIniConfig().getString(
					"tztpwdtypelistrzrq", 0));
		else if (this.viewState.columnCount == 4705)
			typeList = DataUtils.parseNestedTable(AppController.getIniConfig().getString(
					"tztpwdtypelistfutures", 0));
		else
			typeList = DataUtils.parseNestedTable(AppController.getIniConfig().getString(
					"tztpwdtypelist", 0));
		// This guard protects only the typeName read. The loop below checks typeList for null
		// itself.
		if (typeList != null && this.selectedIndex < typeList.length)
			typeName = typeList[this.selectedIndex][0];
		// A null list leaves the spinner with an empty adapter.
		for (int j = 0; typeList != null && j < typeList.length; j++)
			arraylist.add(typeList[j][0]);
		ArrayAdapter arrayadapter = new ArrayAdapter(AppController.currentActivity,
				0x1090008, arraylist);
		arrayadapter.setDropDownViewResource(0x1090009);
		typeSpinner.setAdapter(arrayadapter);
		typeSpinner.setSelection(0);
		if (AppController.config.brokerCode == 2100 || AppController.config.brokerCode == 2101) {
			// a preset password type locks the spinner on that entry
			String s = DataUtils.takeConfigValue("PARAM_TRADE_PASSWORD", true);
			if (!DataUtils.isNullOrEmpty(s) && typeList != null && typeList.length > 0) {
				int i = 0;
				// The last row whose code equals the preset value wins, and with no match row 0 is
				// kept. For example, codes 1, 2, 2 with preset 2 select row 2.
				for (int k = 0; k < typeList.length; k++)
					if (s.equals(typeList[k][1]))
						i = k;

				selectedIndex = i;
				typeName = typeList[selectedIndex][0];
				typeSpinner.setSelection(selectedIndex);
				typeSpinner.setEnabled(false);
				// Locking to a preset type also clears both login flags.
				AppController.accountLoggedIn = false;
				AppController.amLoggedIn = false;
				return;
			}
		}
	}

	/**
	 * Used for actions 112 and 173. Fills the session's parameters and returns null in every case,
	 * logging any exception.
	 */
	private byte[] buildPasswordRequest(NetLinkSession netlinksession) {
		try {
			netlinksession.refresh();
			netlinksession.setParam("password", originalPassword);
			netlinksession.setParam("NewPassword", newPassword);
			netlinksession.setParam("PASSWORDTYPE", (new StringBuilder()).append(passwordType).toString());
		} catch (Exception exception) {
			LogUtil.logError("error", LogUtil.getStackTrace(exception));
		}
		return null;
	}

	/**
	 * Action 432 only. Sends the same fields plus the account number of
	 * AppController.pendingSession, added with putParam rather than setParam.
	 */
	private byte[] buildAccountPasswordRequest(NetLinkSession netlinksession) {
		try {
			netlinksession.refresh();
			netlinksession.putParam("account", AppController.pendingSession.accountNo);
			netlinksession.setParam("password", originalPassword);
			netlinksession.setParam("NewPassword", newPassword);
			netlinksession.setParam("PASSWORDTYPE", (new StringBuilder()).append(passwordType).toString());
		} catch (Exception exception) {
			LogUtil.logError("error", LogUtil.getStackTrace(exception));
		}
		return null;
	}

	// brokers 2700 and 2702 require passwords of exactly six characters
	private boolean isLengthValid(String s) {
		return (AppController.config.brokerCode == 2700 || AppController.config.brokerCode == 2702) ? s.length() == 6
				: true;
	}

	public void refreshTitle() {
		notifyMessage(viewState.title, "", "");
	}

	public void submitPasswordChange() {
		// Ignored while pendingRefresh is set. Within this class that flag is cleared only when
		// setBusy rebuilds views instead of sending.
		if (!pendingRefresh) {
			String s = originalInput.getText().toString();
			String s1 = newInput.getText().toString();
			String s2 = confirmInput.getText().toString();
			// Checks run in the order original, new, confirm and stop at the first failure. A
			// hidden original row (type code 3) skips the first check. For broker 2700, an
			// original of 12345 fails here because the length must be 6.
			if ((!DataUtils.isNullOrEmpty(s) && isLengthValid(s)) || originalRow.getVisibility() != 0) {
				if (!DataUtils.isNullOrEmpty(s1) && isLengthValid(s1)) {
					if (s1.equals(s2) && isLengthValid(s2)) {
						// Brokers 2100 and 2101 may use non-digits but not 888888; all other
						// brokers must use digits only.
						if (AppController.config.brokerCode == 2100 || AppController.config.brokerCode == 2101) {
							if (s1.equals("888888") || s2.equals("888888")) {
								showMessage(941, "", "请不要设置888888为通讯密码", 2);
								return;
							}
						} else if (!DataUtils.isAllDigits(s1)) {
							showMessage(941, "", "密码只允许为数字，请重新输入", 2);
							return;
						}
						originalPassword = s;
						newPassword = s1;
						confirmPassword = s2;
						// Takes the code of the selected spinner row; typeList must be non-empty
						// at this point.
						passwordType = typeList[selectedIndex][1];
						controller.hideInputMethods();
						// With newPassword now set, setBusy sends the request instead of
						// rebuilding the form.
						setBusy(false);
					} else {
						showMessage(941, "", (new StringBuilder()).append("新").append(typeName).append(
								"和确认").append(typeName).append("不一致").toString(), 2);
					}
				} else {
					showMessage(941, "", (new StringBuilder()).append("新").append(typeName).append(
							"不能为空且长度为6位").toString(), 2);
				}
			} else {
				showMessage(941, "", (new StringBuilder()).append("原").append(typeName).append("不能为空且长度为6位")
						.toString(), 2);
			}
		}
	}

	@Override
	public void onEvent(int i, int j) {
		// The codes match those passed to showMessage in this class: 941 for validation errors,
		// and the request action in sendPacket. Code 941 keeps the typed values, while any code
		// without its own case clears all three fields and inputs.
		switch (i) {
		default:
			originalPassword = "";
			newPassword = "";
			confirmPassword = "";
			originalInput.setText(originalPassword);
			newInput.setText(newPassword);
			confirmInput.setText(confirmPassword);
			break;

		case 432:
			// Brokers 1600 and 1602 stay on the page after a 432 reply.
			if (AppController.config.brokerCode == 1600 || AppController.config.brokerCode == 1602)
				break;
			AppController.amLoggedIn = false;
			// Outside tab mode a key-up with code 4 goes to the root view. In tab mode the back
			// stack is popped to 4020 and a next page opens: 4000 for brokers 1700, 1200, 1400,
			// 1401 and 1500, 1287 for 2100, none for 2500, and 4020 otherwise.
			if (!AppController.config.tabMode) {
				controller.asViewGroupBase(rootView).onKeyUp(4, null);
				break;
			}
			clearTimers();
			PageNavigator pagenavigator1 = controller.asViewGroupBase(rootView).actionHandler;
			pagenavigator1.popStackUntil(pagenavigator1.getBackStack(), "4020", false);
			if (AppController.config.brokerCode != 1700 && AppController.config.brokerCode != 1200
					&& AppController.config.brokerCode != 1400 && AppController.config.brokerCode != 1401
					&& AppController.config.brokerCode != 1500) {
				if (AppController.config.brokerCode == 2100) {
					openPage(1287, false);
					break;
				}
				if (AppController.config.brokerCode != 2500)
					openPage(4020, false);
				break;
			}
			openPage(4000, false);
			break;

		case 112:
			if (AppController.config.brokerCode == 1600 || AppController.config.brokerCode == 1602)
				break;
			// Same flow as 432, but it clears accountLoggedIn and returns to 2050, or to 1287 for
			// broker 2100.
			AppController.accountLoggedIn = false;
			if (!AppController.config.tabMode) {
				controller.asViewGroupBase(rootView).onKeyUp(4, null);
				break;
			}
			clearTimers();
			PageNavigator pagenavigator = controller.asViewGroupBase(rootView).actionHandler;
			pagenavigator.popStackUntil(pagenavigator.getBackStack(), "2050", false);
			if (AppController.config.brokerCode == 2100) {
				openPage(1287, false);
				break;
			}
			openPage(2050, false);
			break;

		case 173:
			// The futures reply clears quoteLoaded and simply goes back.
			AppController.quoteLoaded = false;
			goBack();
			break;

		case 941:
			break;
		}
	}

	@Override
	public void handleMessage(MarkerLabel markerlabel) {
		switch (markerlabel.colorValue) {
		case 1104:
			submitPasswordChange();
			break;

		case 1105:
			goBack();
			break;

		default:
			super.handleMessage(markerlabel);
			break;
		}
	}

	@Override
	public byte[] buildPacket(NetLinkSession netlinksession) {
		byte[] data = null;
		switch (netlinksession.action) {
		case 432:
			data = buildAccountPasswordRequest(netlinksession);
			break;

		case 112:
		case 173:// the futures password (4705) is asked as 112 is, on the futures link
			data = buildPasswordRequest(netlinksession);
			break;
		}
		return data;
	}

	@Override
	public synchronized void sendPacket(NetLinkSession netlinksession) {
		switch (netlinksession.action) {
		case 432:
		case 112:
		case 173:
			// Each reply, error or not, is shown under its action code, which onEvent then
			// handles.
			if (!AppController.config.tabMode)
				setRefreshing(false);
			showMessage(netlinksession.action, "", netlinksession.errorMessage, 1);
			break;
		}
		try {
			// The page is re-initialised after every reply, including other actions. A failure
			// there is logged and refreshView still runs.
			onInit();
		} catch (Exception exception) {
			LogUtil.logInfo("", "initData Error");
			LogUtil.logError("error", LogUtil.getStackTrace(exception));
		}
		refreshView();
	}

	@Override
	public void addTextWatcher(tztEditText tzteditext) {
		tzteditext.addTextChangedListener(new InputWatcher(this, tzteditext));
		super.addTextWatcher(tzteditext);
	}

	@Override
	public void initTitle() {
		pageInfo.title = "修改密码";
		refreshTitle();
	}

	@Override
	public void setBusy(boolean flag) {
		// Set first, so submitPasswordChange ignores further clicks from here on.
		pendingRefresh = true;
		NetLinkSession netlinksession = null;
		// A non-empty newPassword means a request is sent: page 4015 sends 432, page 4705 sends
		// 173, and any other id sends 112. An empty one rebuilds the form instead.
		if (!DataUtils.isNullOrEmpty(newPassword)) {
			if (viewState.columnCount == 4015)
				netlinksession = new NetLinkSession(432, 1, this, 1);
			else if (viewState.columnCount == 4705)
				netlinksession = new NetLinkSession(173, 1, this, 2);
			else
				netlinksession = new NetLinkSession(112, 1, this);
		} else {
			buildViews();
			refreshLayout();
			// only the views were built: no answer is awaited (submitPasswordChange waits for none)
			pendingRefresh = false;
		}
		if (netlinksession != null) {
			netlinksession.cancelled = flag;
			netlinksession.onFinish();
		}
	}

	@Override
	public void buildViews() {
		removeAllViews();
		titleLabel = createTitleText("修改密码");
		typeRow = createRow(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellheader"), 1);
		typeSpinner = createSpinner("密码类型");
		// Runs before the inputs exist, so their hints use the typeName it picked. It also runs
		// before the selection listener is attached.
		loadPasswordTypes();
		typeSpinner.setOnItemSelectedListener(new TypeSpinnerListener2(this));
		typeRow.addView(typeSpinner);
		originalRow = createRow(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellcenter"), 0);
		originalInput = createEditText((new StringBuilder()).append("原").append(typeName).toString(), -1, -2);
		originalInput.setInputType(129);
		// For 2700 and 2702 the original field is watched and capped at six characters; 2100 and
		// 2101 cap only the new and confirm fields.
		if (AppController.config.brokerCode == 2700 || AppController.config.brokerCode == 2702) {
			addTextWatcher(originalInput);
			originalInput.setFilters(new InputFilter[] { new android.text.InputFilter.LengthFilter(6) });
		}
		applyNumberKeys(true, originalInput);
		originalRow.addView(originalInput);
		newRow = createRow(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellcenter"), 0);
		newInput = createEditText((new StringBuilder()).append("新").append(typeName).toString(), -1, -2);
		newInput.setInputType(129);
		if (AppController.config.brokerCode == 2700 || AppController.config.brokerCode == 2702
				|| AppController.config.brokerCode == 2100 || AppController.config.brokerCode == 2101) {
			addTextWatcher(newInput);
			newInput.setFilters(new InputFilter[] { new android.text.InputFilter.LengthFilter(6) });
		}
		applyNumberKeys(true, newInput);
		newRow.addView(newInput);
		confirmRow = createRow(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellcenter"), 0);
		confirmInput = createEditText((new StringBuilder()).append("确认").append(typeName).toString(), -1, -2);
		confirmInput.setInputType(129);
		if (AppController.config.brokerCode == 2700 || AppController.config.brokerCode == 2702
				|| AppController.config.brokerCode == 2100 || AppController.config.brokerCode == 2101) {
			addTextWatcher(confirmInput);
			confirmInput.setFilters(new InputFilter[] { new android.text.InputFilter.LengthFilter(6) });
		}
		applyNumberKeys(true, confirmInput);
		confirmRow.addView(confirmInput);
		if (!AppController.config.tabMode)
			addView(titleLabel);
		addView(typeRow);
		addView(originalRow);
		addView(newRow);
		addView(confirmRow);
		GridModel.addFooterButtons(this, "commonyes", 3);
		// Broker 1602 restyles the four rows with vertical padding from
		// controller.isFeatureBlocked(5) and a dark grey rgb(34,34,34) background.
		if (AppController.config.brokerCode == 1602) {
			int i = controller.isFeatureBlocked(5);
			int j = controller.isFeatureBlocked(5);
			int k = Color.rgb(34, 34, 34);
			typeRow.setPadding(typeRow.getPaddingLeft(), i, typeRow.getPaddingRight(), j);
			originalRow.setPadding(originalRow.getPaddingLeft(), i, originalRow.getPaddingRight(), j);
			newRow.setPadding(newRow.getPaddingLeft(), i, newRow.getPaddingRight(), j);
			confirmRow.setPadding(confirmRow.getPaddingLeft(), i, confirmRow.getPaddingRight(), j);
			typeRow.setBackgroundColor(k);
			originalRow.setBackgroundColor(k);
			newRow.setBackgroundColor(k);
			confirmRow.setBackgroundColor(k);
		}
	}
}
