/*
 * Drives a three-step form for adding a trading account. It fetches the broker list (action 200),
 * then the branch and account-type lists for the chosen broker (201), then submits the account
 * (208). pendingStep chooses which request setBusy starts. sendPacket parses each reply into
 * securitiesList, branchList, accountTypeList and needCommPassword, and onLoadingDone then fills
 * the spinners and moves to the next step. onSubmit checks the inputs and moves to step 2, and the
 * 208 reply raises dialog 937, whose events in onEvent either open a trade or query page or close
 * this one.
 */
package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.MarkerLabel;
import com.torvivio.android.simple.base.tztEditText;
import com.torvivio.android.simple.tool.LogUtil;
import com.torvivio.android.simple.tool.tztSpinner;

import java.util.Vector;

public class AccountAddView extends BasePage {

	// ==============================================================================================

	private LinearLayout securitiesRow;
	private LinearLayout branchRow;
	private LinearLayout accountTypeRow;
	private LinearLayout accountNumRow;
	private LinearLayout passwordRow;
	private LinearLayout commPasswordRow;
	LinearLayout dynPasswordRow;
	private TextView titleLabel;
	private View headerView;// page head shown outside a trade session (createViews)
	LinearLayout progressRow;// busy row shown outside trade state (createViews)
	private TextView securitiesLabel;
	private TextView branchLabel;
	private TextView accountTypeLabel;
	private TextView accountNumLabel;
	private TextView passwordLabel;
	private TextView commPasswordLabel;
	private TextView dynPasswordLabel;
	private tztEditText accountInput;
	private tztEditText passwordInput;
	private tztEditText commPasswordInput;
	private tztEditText dynPasswordInput;
	private tztSpinner securitiesSpinner;
	private tztSpinner branchSpinner;
	private tztSpinner accountTypeSpinner;
	/**
	 * Broker rows parsed from the 200 reply: column 0 is the code sent as YybCode in the 201
	 * request, and column 1 is the name shown in the spinner.
	 */
	private String[][] securitiesList;
	/**
	 * Branch rows from the 201 reply's Grid. Column 0 is sent as YybCode on submit and column 1 is
	 * shown. A value of "1" in column 2 marks a branch that sends a dynamic password in place of
	 * the comm password.
	 */
	String[][] branchList;
	/**
	 * Account-type rows from the 201 reply, possibly narrowed by channel config in
	 * loadAccountTypes; column 0 is the code sent as accounttype and column 1 the shown name.
	 */
	String[][] accountTypeList;
	/**
	 * Values captured by onSubmit for the 208 request; isAllowed clears the first three, and
	 * onLoadingDone writes them back into the inputs.
	 */
	private String account;
	private String password;
	private String commPassword;
	private String dynPassword;
	/**
	 * Set from the 201 reply's ComPassword flag; it decides whether the comm password row is shown
	 * and whether onSubmit demands that field.
	 */
	boolean needCommPassword;
	/**
	 * Row indexes into securitiesList, branchList and accountTypeList, read when building the 201
	 * and 208 requests; each must stay below its list's length or the array access throws.
	 */
	int securitiesIndex;
	int branchIndex;
	int accountTypeIndex;
	private LinearLayout riskRow;
	private CheckBox riskCheckBox;
	TextView riskLabel;

	/**
	 * The initial value 0 makes setBusy build the views and request the broker list.
	 */
	int pendingStep = 0; // 2-提交添加账号,1-获取账号类型列表
	/**
	 * Must be true before onSubmit sends anything when appType is 2800. It is read from the check
	 * box on submit or set by event 2051, and createViews uses it to pick the risk label text.
	 */
	boolean riskAccepted = false;

	// ==============================================================================================

	private AdapterView.OnItemSelectedListener securitiesListener = new ItemSelectionListener(this);
	private AdapterView.OnItemSelectedListener branchListener = new SpinnerVisibilityListener(this);
	private AdapterView.OnItemSelectedListener accountTypeListener = new ItemSelectedListener(this);

	// ==============================================================================================

	/**
	 * 添加交易账号
	 * 
	 * @param app 当前Activity
	 * @param host 承载视图
	 * @param id 功能号
	 * @param pageBounds Bounds
	 */
	public AccountAddView(Activity app, View host, int id, Bounds pageBounds) {
		super(app, host, pageBounds, id, false);
		// setBusy switches on this value and builds requests only for 2051, so a page made with
		// any other id sends nothing.
		viewState.columnCount = id;
		initTitle();
	}

	// ==============================================================================================

	private void fillSecuritiesSpinner() {
		// Null until parseSecuritiesList has seen a Grid field; until then the spinner is left
		// empty.
		if (securitiesList != null) {
			// 填充证券公司名称下拉列表
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(AppController.currentActivity, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			for (int i = 0; i < securitiesList.length; i++) {
				// Column 1 holds the display name, so a spinner position equals the row index in
				// securitiesList.
				adapter.add(securitiesList[i][1]);
			}
			securitiesSpinner.setAdapter(adapter);
			securitiesSpinner.setSelection(0);
			// With a single broker there is nothing to choose, so the spinner is disabled.
			securitiesSpinner.setEnabled(securitiesList.length > 1);
			securitiesSpinner.setOnItemSelectedListener(securitiesListener);
		}
	}

	private void fillBranchSpinner() {
		// Only row 0's dynamic-password flag is checked, because the selection has just been reset
		// to position 0.
		if (branchList != null) {
			// 填充营业部名称下拉列表
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(AppController.currentActivity, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			for (int i = 0; i < branchList.length; i++) {
				adapter.add(branchList[i][1]);
			}
			branchSpinner.setAdapter(adapter);
			branchSpinner.setSelection(0);
			branchSpinner.setOnItemSelectedListener(branchListener);
			// 动态密码，设置控件可视
			if (branchList[0][2].equals("1"))
				dynPasswordRow.setVisibility(View.VISIBLE);
		}
	}

	private void fillAccountTypeSpinner() {
		if (accountTypeList != null) {
			// 填充账号类型下拉列表
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(AppController.currentActivity, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			for (int i = 0; i < accountTypeList.length; i++) {
				adapter.add(accountTypeList[i][1]);
			}
			accountTypeSpinner.setAdapter(adapter);
			accountTypeSpinner.setSelection(0);
			accountTypeSpinner.setOnItemSelectedListener(accountTypeListener);
		}
	}

	// ==============================================================================================

	/**
	 * 创建一个空请求包，只包括通用不变的请求字段
	 * 
	 * @param session 数据包
	 * @return
	 */
	private byte[] buildBaseRequest(NetLinkSession session) {
		// Used for the broker list (200) and for any action buildPacket does not list. MaxCount is
		// left empty here, unlike the 100 sent with the 201 request.
		try {
			session.refresh();
			session.putParam("StartPos", "0");
			session.putParam("MaxCount", "");
		} catch (Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * 创建所选券商的账号类型列表请求
	 * 
	 * @param session 数据包
	 * @return
	 */
	private byte[] buildBrokerRequest(NetLinkSession session) {
		try {
			session.refresh();
			// If securitiesList is null or the index is past its end, the exception is only logged
			// and the paging fields after it are not set.
			session.putParam("YybCode", securitiesList[securitiesIndex][0]);
			session.putParam("StartPos", "0");
			session.putParam("MaxCount", "100");
		} catch (Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * 构造提交交易请求
	 * 
	 * @param session 数据包对象
	 * @return
	 */
	private byte[] buildSubmitRequest(NetLinkSession session) {
		try {
			session.refresh();
			// As in the other builders, a failure such as a null list or an out-of-range index is
			// only logged, and the fields after it stay unset.
			session.putParam("YybCode", branchList[branchIndex][0]);
			session.putParam("account", account);
			session.putParam("accounttype", accountTypeList[accountTypeIndex][0]);
			session.putParam("password", password);
			// Dynamic-password branches send the dynamic password in the ComPassword slot. Other
			// branches send the comm password, which onSubmit leaves empty when it is not
			// required.
			session.putParam("ComPassword", branchList[branchIndex][2].equals("1") ? dynPassword : commPassword);
			// 是否动态密码登录: 0--非动态密码，1--动态密码
			session.putParam("Direction", branchList[branchIndex][2].equals("1") ? "1" : "0");
		} catch (Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	// ==============================================================================================

	private boolean loadAccountTypes(NetLinkSession session) {
		// 填充账号类型列表
		String values = session.response.getString("accounttype");
		// Account types and branches both come from the 201 reply; if accounttype is absent,
		// neither branchList nor needCommPassword is updated.
		if (values != null) {
			// Counts character 13 (carriage return) in the text and passes that count to
			// splitLines as the number of rows.
			int len = NetLinkSession.countChar(values, 13);
			accountTypeList = NetLinkSession.splitLines(values, len);
			// A non-empty PARAM_TRADE_ACCOUNTTYPE overrides the server list. The value "all" keeps
			// the server list minus predefined types, and any other value becomes the only type.
			String ats = DataUtils.takeConfigValue("PARAM_TRADE_ACCOUNTTYPE", false);
			if (!DataUtils.isNullOrEmpty(ats)) {
				if (ats.equals("all")) {
					// '这些渠道可以有多种账号类型
					String tempTabType = AppController.getIniConfig().getString("jytabtype", 0); // 自定义账号类型列表
					// Each |-separated entry of jytabtype is split on commas, and its second item
					// is a code prefix. For example, with "A,hk|B,sh" any server type whose
					// lower-cased code starts with "hk" or "sh" is dropped, and the rest are kept
					// in order.
					String[] Atms = DataUtils.splitByChar(tempTabType, '|');
					Vector<String[]> filterList = new Vector<String[]>();
					for (int i = 0; i < accountTypeList.length; i++) {
						boolean bIsPredefine = true;
						for (int j = 0; j < Atms.length; j++) {
							String[] Atm = Atms[j].split(","); // 以第二项识别预设的账号类型
							if (accountTypeList[i][0].toLowerCase().startsWith(Atm[1])) {
								// 该账号类型属于预设的账号类型，不显示在页面
								bIsPredefine = false;
								break;
							}
						}
						if (bIsPredefine) {
							filterList.add(accountTypeList[i]); // 添加页面默认显示账号类型的列表
						}
					}
					// '把符合条件的界面显示账号类型，进行存储处理！
					accountTypeList = new String[filterList.size()][accountTypeList[0].length];
					for (int i = 0; i < filterList.size(); i++) {
						accountTypeList[i] = (String[]) filterList.elementAt(i);
					}
				} else {
					// '这些渠道只能使用一种账号类型
					accountTypeList = new String[][] { { ats, DataUtils.takeConfigValue("PARAM_TRADE_ACCOUNTTYPENAME", false) } };
				}
			}

			values = session.response.getString("Grid");
			if (values != null) {
				// A trailing CRLF is added when missing so the carriage-return count includes the
				// last row; for example "a\r\nb" counts 1 before and 2 after.
				if (!values.endsWith("\r\n"))
					values += "\r\n";
				len = NetLinkSession.countChar(values, 13);
				branchList = NetLinkSession.splitLines(values, len);
				values = session.response.getString("ComPassword");
				// Only the exact value "1" turns the comm password on; a missing or different
				// value turns it off.
				if (values != null && values.equals("1")) {
					needCommPassword = true;
				} else {
					needCommPassword = false;
				}
			}
		}
		return true;
	}

	/**
	 * 处理添加账号的应答,重置字段并提示结果
	 * 
	 * @param session 数据包
	 * @return
	 */
	private boolean handleRequestError(NetLinkSession session) {
		// Runs for every 208 reply, success or not. isAllowed may clear the entered values, then
		// dialog 937 shows the server message, and its close is handled in onEvent.
		isAllowed(2, session.errorNo, session.action);
		showDialog(937, "", session.errorMessage, 1);
		return true;
	}

	public void showTitleMessage() {
		notifyMessage(viewState.title, "", "");
	}

	/**
	 * Validates in order: account, then password, then (if required) the comm password. When the
	 * branch uses dynamic passwords, the dynamic password is read too.
	 * Only appType 2800 also requires the risk notice to be accepted.
	 */
	public void onSubmit() {
		// Ignored while pendingRefresh is set; setBusy sets it whenever it starts a request.
		if (!pendingRefresh) {
			controller.hideInputMethods();
			account = accountInput.getText().toString();
			password = passwordInput.getText().toString();
			// Reset so that a branch without a comm password sends an empty value.
			commPassword = "";
			if (DataUtils.isNullOrEmpty(account)) {
				showDialog(941, "提示信息", "交易账号不能为空", 3);
			} else if (DataUtils.isNullOrEmpty(password)) {
				showDialog(941, "提示信息", "交易密码不能为空", 3);
			} else {
				if (needCommPassword) {
					commPassword = commPasswordInput.getText().toString();
					if (DataUtils.isNullOrEmpty(commPassword)) {
						showDialog(941, "提示信息", "通讯密码不能为空", 3);
						return;
					}
				}
				// 动态密码，获取动态密码的值
				if (branchList[branchIndex][2].equals("1"))
					dynPassword = dynPasswordInput.getText().toString();
				if ((AppController.config.appType == 2800)) {
					// 强制提醒风险提示信息
					if (riskCheckBox != null)
						riskAccepted = riskCheckBox.isChecked();
					if (!riskAccepted) {
						showDialog(941, "系统提示", "请您先阅读风险提示，并同意。", 2);
						return;
					}
				}
				// Step 2 makes setBusy start the 208 add-account request; the false argument
				// becomes the session's cancelled flag.
				pendingStep = 2;
				setBusy(false);
			}
		}
	}

	@Override
	public void onEvent(int id, int tag) {
		// For tag 23, id 937 follows the add-account result dialog and id 2051 marks the risk
		// notice as read; tag 4 on id 937 goes back.
		if (tag == 23) {
			switch (id) {
			case 937: {
				int state = AppController.getSavedStateOrDefault();
				if (AppController.config.inTradeState) {
					// 如果存在交易状态,说明在交易状态加完账号后马上进行的查询.
					// 如果没用交易状态,说明是收藏进入的,所以去登录页面
					if (state == 4020 || state == 2050) {
						AppController.setDefaultServerPort(state);
						onStateChanged(state, false);
					}
				} else {
					// Five-digit states are cut to four digits before the checks; for example
					// 20501 becomes 2050.
					if (state > 10000)
						state /= 10;
					// A trade function opens popup 2050, and otherwise a query function opens
					// 4020; any other state opens nothing.
					if (AppController.isTradeFunction(state, 0)) {
						// 获取查询交易数据
						controller.showPopup(2050, null, null, controller.asViewGroupBase(rootView));
					} else {
						// 获取查询交易数据
						if (AppController.isQueryFunction(state))
							controller.showPopup(4020, null, null, controller.asViewGroupBase(rootView));
					}
				}
				break;
			}
			case 2051:
				// 强制阅读风险提示信息
				if ((AppController.config.appType == 2800)) {
					// Acceptance applies only when appType is 2800, the same condition under which
					// createViews builds the risk row.
					riskAccepted = true;
					if (riskCheckBox != null)
						riskCheckBox.setChecked(riskAccepted);
					if (riskLabel != null)
						riskLabel.setText("我同意，已经阅读风险提示");
				}
				break;
			}
			return;
		}
		if (tag == 4) {
			switch (id) {
			case 937: {
				goBack();
			}
			}
		}
	}

	@Override
	public void handleMessage(MarkerLabel sender) {
		switch (sender.colorValue) {
		case 1104: // 添加帐号
			onSubmit();
			break;
		case 1105: // 取消
			// Outside trade state, cancel opens the trade page popup 2050 instead of closing this
			// page.
			if (AppController.config.inTradeState) {
				goBack(); // 关闭当前页
			} else {
				controller.showPopup(2050, null, null, controller.asViewGroupBase(rootView));
			}
			break;
		default:
			super.handleMessage(sender);
		}
	}

	@Override
	public void onPacketSent(String description, int id, NetLinkSession session) {
		// Base flags are updated first while a request is pending. A negative errorNo clears the
		// entered values through isAllowed and shows the description in dialog 938.
		if (pendingRefresh) {
			onFlagsUpdated(false, true, 100);
		}
		if (session.errorNo < 0) {
			// 重置字段
			isAllowed(2, session.errorNo, session.action);
			showDialog(938, "", description, 3);
		}
	}

	@Override
	public boolean isAllowed(int type, int id, int action) {
		// The entered values are wiped only when the base page allows it. A session with action 0
		// is then handed to the base sendPacket and any exception from it is ignored;
		// onLoadingDone treats action 0 like 208.
		if (super.isAllowed(type, id, action)) {
			account = "";
			password = "";
			commPassword = "";
			try {
				super.sendPacket(new NetLinkSession(0, 0, null));
			} catch (Exception e) {
			}
			return true;
		} else {
			return false;
		}
	}

	@Override
	public byte[] buildPacket(NetLinkSession session) {
		byte[] reqData = null;
		// Each builder writes its fields into the session; any action other than 201 and 208 gets
		// the paging-only request.
		switch (session.action) {
		case 200: // 券商列表
			reqData = buildBaseRequest(session);
			break;
		case 201: // 账号类型列表
			reqData = buildBrokerRequest(session);
			break;
		case 208: // 帐户交易添加
			reqData = buildSubmitRequest(session);
			break;
		default:
			reqData = buildBaseRequest(session);
		}
		return reqData;
	}

	@Override
	public synchronized void sendPacket(NetLinkSession session) {
		// Parses the reply for its action into this page's fields before the base handler runs;
		// afterwards onTick is called and anything it throws is logged.
		switch (session.action) {
		case 200: // 券商列表
			parseSecuritiesList(session);
			break;
		case 201: // 账号类型列表
			loadAccountTypes(session);
			break;
		case 208: // 帐户交易添加
			handleRequestError(session);
			break;
		default:
			;
		}
		super.sendPacket(session);

		try {
			onTick();
		} catch (Exception e2) {
			LogUtil.logInfo("", "initData Error");
			LogUtil.logError("error", LogUtil.getStackTrace(e2));
		}
	}

	@Override
	public void onLoadingDone(int id) {
		switch (id) {
		case 200: // 券商列表
			fillSecuritiesSpinner();
			// Moving to step 1 here starts the account-type request right after the broker list,
			// for the broker row at securitiesIndex.
			pendingStep = 1;
			this.setBusy(false);
			break;
		case 201: // 账号类型列表
			fillBranchSpinner();
			fillAccountTypeSpinner();
			// Visibility follows the flag just parsed from the 201 reply.
			if (needCommPassword)
				commPasswordRow.setVisibility(View.VISIBLE);
			else
				commPasswordRow.setVisibility(View.GONE);
			controller.hideInputMethods();
			break;
		case 0:
		case 208: // 帐户交易添加
			// Action 0 (sent from isAllowed) and 208 both copy the stored values back, which
			// empties the inputs after isAllowed has cleared them.
			accountInput.setText(account);
			passwordInput.setText(password);
			if (commPasswordInput != null)
				commPasswordInput.setText(commPassword);
			break;
		}
	}

	public void initTitle() {
		if (AppController.config.inTradeState) {
			queryState.title = "添加交易账号";
			showTitleMessage();
		}
	}

	@Override
	public void setBusy(boolean flag) {
		// Marks a request as pending before it starts; onSubmit ignores input while this is set.
		pendingRefresh = true;
		NetLinkSession session = null;
		switch (viewState.columnCount) {
		case 2051: // 帐号添加
			if (pendingStep == 2) {
				session = new NetLinkSession(208, 1, this);
			} else if (pendingStep == 1) {
				session = new NetLinkSession(201, 1, this);
			} else {
				// Step 0 rebuilds the whole form, so typed input is discarded before the broker
				// list is fetched.
				createViews(); // 创建功能的视图
				resetPage();
				session = new NetLinkSession(200, 1, this); // 查券商列表
			}
			break;
		}
		// =====================================================================
		if (session != null) {
			// The flag argument is stored as the session's cancelled flag before onFinish; every
			// call to setBusy in this class passes false.
			session.cancelled = flag;
			session.onFinish();
		}
	}

	/**
	 * 解析券商列表,按渠道配置过滤
	 * 
	 * @param session 数据包对象
	 * @return
	 */
	public boolean parseSecuritiesList(NetLinkSession session) {
		// Without a Grid field securitiesList keeps its previous value, null at first, and
		// fillSecuritiesSpinner then does nothing.
		String values = session.response.getString("Grid");
		if (values != null) {
			int len = NetLinkSession.countChar(values, 13);
			String[][] allSecuritiesList = NetLinkSession.splitLines(values, len);
			int appType = AppController.config.appType;
			// Channel type 3 keeps only brokers whose code contains the tztqsindex config string.
			// Matches are counted in one pass and copied in a second so the array has the exact
			// size. For example, with three rows of which two match, securitiesList gets those two
			// rows in their original order.
			if (AppController.config.channelType == 3) {
				// 该渠道不允许显示所有的券商,去除部分券商
				String tztqsindexs = AppController.getIniConfig().getString("tztqsindex", 0);
				int validCount = 0;
				for (int i = 0; i < allSecuritiesList.length; i++) {
					if (allSecuritiesList[i][0].indexOf(tztqsindexs) >= 0) {
						validCount++;
					}
				}
				securitiesList = new String[validCount][2];
				// 过滤后...
				validCount = 0;
				for (int i = 0; i < allSecuritiesList.length; i++) {
					if (allSecuritiesList[i][0].indexOf(tztqsindexs) >= 0) {
						securitiesList[validCount] = allSecuritiesList[i];
						validCount++;
					}
				}
			} else {
				securitiesList = allSecuritiesList;
			}
		}
		return true;
	}

	public void createViews() {
		// Clears the page and rebuilds every row; setBusy calls it at step 0.
		removeAllViews();
		titleLabel = this.createTitleText("添加交易账号");
		// 仅当不处于交易状态时,创建页面头部
		if (!AppController.config.inTradeState) {
			// headerView is kept as a field, so once created it is added again on every later
			// rebuild.
			headerView = createSplitLine();
		}

		// 创建券商选择行
		securitiesRow = createHorizontalPanel(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellheader"), 1);
		securitiesLabel = createLabel("券商列表", LayoutParams.FILL_PARENT, controller.fontSize, controller.isFeatureBlocked(80), 0);
		securitiesSpinner = createSpinner("券商");
		securitiesRow.addView(securitiesLabel);
		securitiesRow.addView(securitiesSpinner);
		// 创建branch选择行
		branchRow = createHorizontalPanel(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellcenter"), 0);
		branchLabel = createLabel("营业部", LayoutParams.FILL_PARENT, controller.fontSize, controller.isFeatureBlocked(80), 0);
		branchSpinner = createSpinner("营业部");
		branchRow.addView(branchLabel);
		branchRow.addView(branchSpinner);
		// 创建登录账号类型选择行
		accountTypeRow = createHorizontalPanel(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellcenter"), 0);
		accountTypeLabel = createLabel("账号类型", LayoutParams.FILL_PARENT, controller.fontSize, controller.isFeatureBlocked(80), 0);
		accountTypeSpinner = createSpinner("账号类型");
		accountTypeRow.addView(accountTypeLabel);
		accountTypeRow.addView(accountTypeSpinner);
		// 创建交易账号输入行
		accountNumRow = createHorizontalPanel(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellcenter"), 0);
		accountNumLabel = createLabel("交易账号", LayoutParams.FILL_PARENT, controller.fontSize, controller.isFeatureBlocked(80), 0);
		accountInput = createEditText("请输入交易账号", LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		applyNumberKeys(true, accountInput);
		accountNumRow.addView(accountNumLabel);
		accountNumRow.addView(accountInput);
		// 创建密码行
		passwordRow = createHorizontalPanel(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellcenter"), 0);
		passwordLabel = createLabel("交易密码", LayoutParams.FILL_PARENT, controller.fontSize, controller.isFeatureBlocked(80), 0);
		passwordInput = createEditText("请输入交易密码", LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		applyNumberKeys(true, passwordInput);
		passwordRow.addView(passwordLabel);
		passwordRow.addView(passwordInput);
		// 创建通讯密码行
		commPasswordRow = createHorizontalPanel(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellcenter"), 0);
		commPasswordLabel = createLabel("通讯密码", LayoutParams.FILL_PARENT, controller.fontSize, controller.isFeatureBlocked(80), 0);
		commPasswordInput = createEditText("请输入通讯密码", LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		commPasswordInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		commPasswordRow.addView(commPasswordLabel);
		commPasswordRow.addView(commPasswordInput);
		// Uses needCommPassword as known so far; onLoadingDone for 201 updates the row once the
		// reply arrives.
		if (needCommPassword)
			commPasswordRow.setVisibility(View.VISIBLE);
		else
			commPasswordRow.setVisibility(View.GONE);
		// 强制阅读风险提示信息
		if ((AppController.config.appType == 2800)) {
			riskRow = createHorizontalPanel(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellcenter"), 0);
			riskCheckBox = new CheckBox(getContext());
			riskCheckBox.setOnCheckedChangeListener(new RiskCheckListener(this));
			riskLabel = createLabel(riskAccepted ? "我同意，已经阅读风险提示" : "点击阅读风险提示信息", LayoutParams.FILL_PARENT, controller.fontSize, LayoutParams.WRAP_CONTENT, 0);
			riskLabel.setOnClickListener(new RiskWarningClickListener(this));
			riskRow.addView(riskCheckBox);
			riskRow.addView(riskLabel);
		}
		// 增加动态密码输入框
		dynPasswordRow = createHorizontalPanel(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellcenter"), 0);
		dynPasswordLabel = createLabel("动态密码", LayoutParams.FILL_PARENT, controller.fontSize, controller.isFeatureBlocked(80), 0);
		dynPasswordInput = createEditText("请输入动态密码", LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		dynPasswordInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		dynPasswordRow.addView(dynPasswordLabel);
		dynPasswordRow.addView(dynPasswordInput);
		// Stays hidden until fillBranchSpinner finds that the first branch uses dynamic passwords.
		dynPasswordRow.setVisibility(View.GONE);
		// 添加视图到容器
		if (!AppController.config.inTradeState) {
			addView(titleLabel);
		}
		if (headerView != null)
			addView(headerView);
		addView(securitiesRow);
		addView(branchRow);
		addView(accountTypeRow);
		addView(accountNumRow);
		addView(passwordRow);
		addView(commPasswordRow);
		if (riskRow != null) {
			addView(riskRow);
		}
		addView(dynPasswordRow);
		// the confirm bar (commonyes: 确定 -> 1104, handled by handleMessage)
		loadButtons();
		this.refreshLayout();
		// 增加进度条
		if (!AppController.config.inTradeState) {
			progressRow = createHorizontalPanel(-1, 0);
			ProgressBar progressBar = new ProgressBar(getContext());
			progressBar.setMinimumWidth(controller.asViewGroupBase(rootView).loadingSize);
			progressBar.setMinimumHeight(controller.asViewGroupBase(rootView).loadingSize);
			progressRow.addView(progressBar);
			addView(progressRow);
			progressRow.setVisibility(View.GONE);
		}
	}

}
