/*
 * Drives the fund-portfolio purchase, redemption and description screens; viewState.columnCount
 * picks the layout, the requests and the refresh path. setBusy either starts an action 25024
 * session, or reuses the grid cached in controller.cookieText and starts an action 132 session.
 * buildPacket fills request parameters by action, and sendPacket parses the response by action
 * into shared fields: viewState.cells, the static column indexes, usableFunds and selectedFunds.
 * sendPacket then posts refreshViews, which fills spinners and labels from the row at selectedRow.
 * handleMessage checks the user's input, writes the chosen funds to config through
 * savePortfolioParams and then switches page state.
 */
package com.torvivio.android.simple.trade;

import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.app.ViewGroupBase;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.MarkerLabel;
import com.torvivio.android.simple.tool.LogUtil;
import com.torvivio.android.simple.tool.tztSpinner;

import java.util.ArrayList;
import java.util.Vector;

public class FundPortfolioPage extends BasePage {

	/**
	 * Column positions within gridData, read from the action 612 response; each is -1 when the
	 * response lacks its key.
	 */
	private int fundCodeIndex;// 基金代码索引
	private int qzIndex;// 权重索引
	private int exKeyIndex;

	String portfolioCode;

	/**
	 * Sent as CommBatchEntrustInfo by buildBatchRequest for actions 620 to 625.
	 */
	private String batchEntrustInfo;

	AdapterView.OnItemSelectedListener spinnerListener;

	/**
	 * Set by parseUsableCurrency from the row whose currency column reads 人民币. It is shown in the
	 * fund_keyong label, and the purchase check in handleMessage parses that label back as the
	 * upper limit.
	 */
	private String usableFunds;// 可用资金
	String minBuyAmount;// 最低买入金额

	EditText amountInput;
	private LinearLayout rowLayout;// 组合名称行
	private tztSpinner strategySpinner;// 组合策略
	/**
	 * Holds entries of the form "&code&weight" when built by parseFundGridIndexes; refreshViews
	 * for page 2608 instead replaces it with the comma-split stock column of the selected row.
	 * savePortfolioParams splits each entry on '&'.
	 */
	String[] selectedFunds;// 选中的基金
	/**
	 * When this is 1, fillSpinnerColumn disables the spinner it fills.
	 */
	private int spinnerLocked;// spinner是否可修改
	/**
	 * Row of viewState.cells that every detail read uses; it must stay below cells.length.
	 */
	int selectedRow;

	/**
	 * Rows of the action 612 grid; row 0 is the header, so data starts at row 1.
	 */
	public String[][] gridData;// 表格

	private BottomBarView comboListView;
	private TextView groupNameLabel;

	protected int companyCodeIndex;
	protected int companyNameIndex;

	/**
	 * Static, so values survive across page instances. parseProductIndexes overwrites a column
	 * index only when the response sends a value of 0 or more; otherwise the default shown here
	 * stays.
	 */
	public static String selectedGroupCode = "";
	public static int productIndex = 0;
	public static int groupCodeIndex = 2;// 策略编码
	public static int groupNameIndex = 1;// 策略名称
	public static int groupTypeIndex = 3;// 策略类型
	public static int updateDateIndex = 6;// 更新日期
	public static int riskWarningIndex = 7;// 风险提示
	public static int initDateIndex = 8;// 初始日期
	public static int groupStockIndex = 16;// 组合中的股票
	public static int amountIndex = 15;// 最低买入金额
	public static int latestIndex = 17;// 组合概况

	protected Vector items;

	/**
	 * Builds a spinner adapter from column index of every row in viewState.cells. It returns
	 * without change when there are no rows or the index is beyond the first row's width, then
	 * selects selectedRow.
	 */
	private void fillSpinnerColumn(String tag, int index) {
		if (viewState.cells == null || viewState.cells.length < 1
				|| index >= viewState.cells[0].length) {
			return;
		}
		ArrayList list = new ArrayList();
		for (int i = 0; i < viewState.cells.length; i++) {
			list.add(viewState.cells[i][index]);
		}
		ArrayAdapter adapter = new ArrayAdapter<String>(
				com.torvivio.android.simple.app.AppController.currentActivity,
				android.R.layout.simple_spinner_item, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Object field = findViewWithTag(tag);
		if (spinnerLocked == 1) {
			((Spinner) field).setEnabled(false);
		}
		if (field instanceof Spinner) {
			Spinner spinner = (Spinner) field;
			spinner.setAdapter(adapter);
			spinner.setOnItemSelectedListener(new ProductSpinnerListener2(this));
			spinner.setSelection(selectedRow);
		}
	}

	private void setTagText(String tag, String text) {
		Object field = findViewWithTag(tag);
		if (field instanceof TextView) {
			TextView textView = (TextView) field;
			textView.setText(text);
		}
	}

	/**
	 * A Grid with fewer than two newlines leaves gridData and selectedFunds unchanged. For
	 * example, with fundCodeIndex 0, qzIndex 1 and a data row of "000001" and "40", the entry
	 * becomes "&000001&40". Always returns true.
	 */
	private boolean parseFundGridIndexes(NetLinkSession packet) {
		fundCodeIndex = packet.response.getInt("JJDMIndex", -1);
		qzIndex = packet.response.getInt("QZIndex", -1);
		exKeyIndex = packet.response.getInt("ExKeyIndex", -1);
		packet.response.getInt("MaxCount");
		String grid = packet.response.getString("Grid");
		if (grid != null) {
			int rowCount = NetLinkSession.countChar(grid, '\n');
			if (rowCount >= 2) {
				gridData = NetLinkSession.splitLines(grid, rowCount);
				if (gridData != null && gridData.length > 1) {
					// Row 1 is used because row 0 is the header.
					selectedGroupCode = gridData[1][exKeyIndex];
					selectedFunds = null;
					selectedFunds = new String[gridData.length - 1];
					for (int i = 1; i < gridData.length; i++) {
						selectedFunds[i - 1] = "&" + gridData[i][fundCodeIndex]
								+ "&" + gridData[i][qzIndex];
					}
				}
			}
		}

		return true;
	}

	/**
	 * Returns "" when no view carries the tag; otherwise the view is cast to EditText.
	 */
	private String readEditText(String tag) {
		Object field = findViewWithTag(tag);
		if (field == null) {
			return "";
		}

		EditText editText = (EditText) field;
		return editText.getText().toString();

	}

	/**
	 * Keeps the fund-company code and name column indexes only for actions 620 and 621. For every
	 * action it replaces viewState.cells with the whole Grid split into lines; the header row is
	 * kept here, unlike in parseProductIndexes.
	 */
	private boolean parseFundGrid(NetLinkSession packet) {
		String grid;
		switch (packet.action) {
		case 620:
		case 621:
			companyCodeIndex = packet.response.getInt("JJGSDM", -1);
			companyNameIndex = packet.response.getInt("JJGSMC", -1);
			break;
		case 622:
		case 623:
			packet.response.getInt("JJDMIndex", -1);
			packet.response.getInt("ContactIndex", -1);
			break;
		case 624:
			packet.response.getInt("JJDMIndex", -1);
			packet.response.getInt("ContactIndex", -1);
			break;
		case 625:
			packet.response.getInt("JJDMIndex", -1);
			packet.response.getInt("KYIndex", -1);
			break;
		}
		packet.response.getInt("MaxCount");
		grid = packet.response.getString("Grid");
		if (grid != null) {
			int rowCount = NetLinkSession.countChar(grid, '\n');
			viewState.cells = NetLinkSession.splitLines(grid, rowCount);
		}
		return true;

	}

	private String readTextViewValue(String tag) {
		Object field = findViewWithTag(tag);
		if (field == null) {
			return "";
		}
		TextView textView = (TextView) field;
		return textView.getText().toString();
	}

	/**
	 * Example: a response without GroupNameIndex gives getInt -1, so groupNameIndex keeps its
	 * value, 1 by default. The raw Grid is cached in controller.cookieText so that a later setBusy
	 * can rebuild the rows through reloadCachedGrid without another 25024 request.
	 */
	private boolean parseProductIndexes(NetLinkSession packet) {
		Object gridData;
		int idx = packet.response.getInt("ProductIndex", -1);
		productIndex = idx > -1 ? idx : productIndex;
		idx = packet.response.getInt("GroupCodeIndex", -1);
		groupCodeIndex = idx > -1 ? idx : groupCodeIndex;
		idx = packet.response.getInt("GroupNameIndex", -1);
		groupNameIndex = idx > -1 ? idx : groupNameIndex;
		idx = packet.response.getInt("GroupStockIndex", -1);
		groupStockIndex = idx > -1 ? idx : groupStockIndex;
		idx = packet.response.getInt("LatestIndex", -1);
		latestIndex = idx > -1 ? idx : latestIndex;
		idx = packet.response.getInt("GroupTypeIndex", -1);
		groupTypeIndex = idx > -1 ? idx : groupTypeIndex;
		idx = packet.response.getInt("InitDateIndex", -1);
		initDateIndex = idx > -1 ? idx : initDateIndex;
		idx = packet.response.getInt("UpdateDateIndex", -1);
		updateDateIndex = idx > -1 ? idx : updateDateIndex;
		idx = packet.response.getInt("RiskWarningIndex", -1);
		riskWarningIndex = idx > -1 ? idx : riskWarningIndex;
		idx = packet.response.getInt("AmountIndex", -1);
		amountIndex = idx > -1 ? idx : amountIndex;
		packet.response.getInt("MaxCount");
		gridData = packet.response.getString("Grid");
		if (gridData != null) {
			controller.cookieText = (String) gridData;
			int rowCount = NetLinkSession.countChar((String) gridData, '\n');
			viewState.cells = NetLinkSession.splitLines((String) gridData, rowCount);
			if (viewState.cells.length >= 2) {
				// 去掉表头行
				String[][] tempCells = viewState.cells;
				// For example, rowCount 3 gives a two-row array filled from rows 1 and 2 of the
				// split grid. This needs splitLines to return at least rowCount rows.
				viewState.cells = new String[rowCount - 1][viewState.cells[0].length];
				System.arraycopy(tempCells, 1, viewState.cells, 0, rowCount - 1);
			}
			// Follows up with action 132 so that usable funds are fetched once the strategy list
			// is known.
			requestGroupInfo();
		}
		return true;
	}

	/**
	 * Parameters are written onto the session itself; the returned buffer is always null.
	 * Exceptions are printed and swallowed.
	 */
	private byte[] buildPortfolioRequest(NetLinkSession packet) {
		byte[] buffer = null;
		try {
			packet.refresh();
			packet.putParam("PortfolioCode", portfolioCode);
			packet.putParam("EX_TYPE", "");
			packet.putParam("StartPos", "0");
			packet.putParam("MaxCount", "100");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return buffer;
	}

	private byte[] buildBatchRequest(NetLinkSession packet) {
		byte[] buffer = null;
		try {
			packet.refresh();
			packet.putParam("FUNDACCOUNT",
					com.torvivio.android.simple.app.AppController.account.accountNo);
			packet.putParam("CommBatchEntrustInfo", batchEntrustInfo);
			packet.putParam("StartPos", "0");
			packet.putParam("MaxCount", "100");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return buffer;
	}

	/**
	 * When AppController.initialized is set, p_type goes as its own parameter; otherwise it goes
	 * inside an HsString value, framed by CRLF.
	 */
	private byte[] buildPTypeRequest(NetLinkSession packet) {
		byte[] buffer = null;
		try {
			packet.refresh();
			if (com.torvivio.android.simple.app.AppController.initialized) {
				packet.putParam("p_type", 2 + "");
			} else {
				packet.putParam("HsString", "\r\np_type=2\r\n");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return buffer;
	}

	protected boolean loadPending;

	protected FundPortfolioPage() {
		super(null, null, null, 0, false);
	}

	/**
	 * Starts a load only when no request is pending; setBusy(false) then marks one pending.
	 */
	public void refreshIfIdle() {
		if (!pendingRefresh) {
			loadPending = true;
			setBusy(false);
		}
	}

	// 申购/说明页面静态布局
	public void buildPurchaseView() {
		GridModel.addTableGroup(this, "", viewState.columnCount,
				controller);
		loadBarText();
		// Only page 2608 gets number-with-decimal input on the fund_jine field.
		switch (viewState.columnCount) {
		case 2608: {// 组合申购金额
			View view = findViewWithTag("fund_jine");
			if (view instanceof EditText) {
				((EditText) view)
						.setInputType(InputType.TYPE_CLASS_NUMBER
								| InputType.TYPE_NUMBER_FLAG_DECIMAL);
			}
		}
		}
	}

	// 一键交易页面策略动态布局
	public void buildLayout() {
		// Builds a name row two row heights tall. Pages 2608 and 2610 get the label and a disabled
		// amountInput, page 2609 gets the label and strategySpinner, and other values get the
		// label alone. Below the row it creates a child page whose type is 2614 for 2609, 2613 for
		// 2610 and 0 otherwise, and casts it to BottomBarView.
		items = new Vector();
		rowLayout = createHorizontalPanel(com.torvivio.android.simple.app.DataUtils.getDrawableId(getContext(),"tzt_tablegroupcelloneline"),0);
		rowLayout.setLayoutParams(new LinearLayout.LayoutParams(
				getBoundsWidth(), controller.rowHeight * 2));
		rowLayout.setId(rowLayout.hashCode());

		groupNameLabel = createLabel("组合名称 ", -1,
				controller.fontSize, controller.isFeatureBlocked(90),
				0);
		groupNameLabel.setId(groupNameLabel.hashCode());
		groupNameLabel.setTextColor(-19456);
		switch(viewState.columnCount){
		case 2608:// 组合申购
		case 2610: {// 组合赎回
			amountInput = createEditText("", LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) amountInput
					.getLayoutParams();
			lp.topMargin = 5;
			lp.bottomMargin = 5;
			lp.leftMargin = 10;
			lp.weight = 1;
			amountInput.setLayoutParams(lp);
			amountInput.setId(amountInput.hashCode());
			amountInput.setEnabled(false);
			rowLayout.addView(groupNameLabel);
			rowLayout.addView(amountInput);
			break;
		}
		case 2609: {// 组合赎回组合策略
			strategySpinner = createSpinner("");
			strategySpinner.setOnItemSelectedListener(spinnerListener);
			rowLayout.addView(groupNameLabel);
			rowLayout.addView(strategySpinner);
			break;
		}

		}
		addView(rowLayout);

		// 子页面位于组合名称行之下
		int margin = controller.rowHeight * 2;
		// The bottom is pulled up by two row heights so that the child page plus the name row fit
		// the page height.
		Bounds subViewBounds = new Bounds(bounds.left, bounds.top,
				bounds.right, bounds.bottom - margin);
		ViewGroupBase vgb = controller.asViewGroupBase(rootView);
		int viewType = 0;
		if (viewState.columnCount == 2609) {
			viewType = 2614;
		} else if (viewState.columnCount == 2610) {
			viewType = 2613;
		}

		comboListView = (BottomBarView) vgb.actionHandler
				.createPage(AppController.currentActivity, rootView, viewType,
						subViewBounds, false, true);
		addView(comboListView);
		switch (viewState.columnCount) {
		case 2610:
			// Reads back the group name that fillFundDetails stored for other page types.
			String value = DataUtils
					.takeConfigValue("PARAM_YIJIAN_ZHUHEMINCHENG", false);
			if (amountInput != null) {
				amountInput.setText(value);
			}

		}

	}

	public void updateTitle() {
		notifyMessage(viewState.code, "", "");
	}

	// 填充组合数据
	public void fillFundDetails() {
		// Page 2615 fills its labels from the selected row. A group type of 1, 2 or 3 maps to a
		// text; an unparsable or other type gives "". The stock count is the number of commas in
		// the stock column, so "a,b,c" shows 2. Other pages save the fund parameters and the
		// selected group name to config.
		if (viewState.cells == null || viewState.cells.length <= 0) {
			return;
		}
		switch (viewState.columnCount) {
		case 2615: {// 组合说明
			setTagText("fund_funddata", viewState.cells[selectedRow][updateDateIndex]);
			setTagText("fund_fundchenglidata", viewState.cells[selectedRow][initDateIndex]);
			int type64 = 0;
			try {
				type64 = Integer.valueOf(viewState.cells[selectedRow][groupTypeIndex]);
			} catch (Exception e) {

			}
			String buffer = "";
			switch (type64) {
			case 1:
				buffer = "股票";
				break;
			case 2:
				buffer = "开放式基金";
				break;
			case 3:
				buffer = "定投基金";
				break;
			}
			setTagText("fund_zhuhetype", buffer);
			setTagText("fund_zhuheshuliang", "" + NetLinkSession
					.countChar(viewState.cells[selectedRow][groupStockIndex], ','));
			setTagText("fund_zhuidi", viewState.cells[selectedRow][amountIndex]);
			break;
		}
		default: {
			savePortfolioParams();
			com.torvivio.android.simple.app.DataUtils.putConfigValue("PARAM_YIJIAN_ZHUHEMINCHENG",
					viewState.cells[selectedRow][groupNameIndex]);
		}
		}
	}

	@Override
	public void onEvent(int action, int errorCode) {

	}

	/**
	 * Marks a request pending and starts action 132. buildPacket routes that action to
	 * buildGroupRequest and sendPacket routes it to parseUsableCurrency.
	 */
	public void requestGroupInfo() {
		pendingRefresh = true;
		NetLinkSession packet = new NetLinkSession(132, 1, this);
		if (packet != null) {
			packet.cancelled = false;
			packet.onFinish();
		}
	}

	/**
	 * Same pattern for action 612, which is parsed by parseFundGridIndexes.
	 */
	public void requestStrategyIndex() {
		pendingRefresh = true;
		NetLinkSession packet = new NetLinkSession(612, 1, this);
		if (packet != null) {
			packet.cancelled = false;
			packet.onFinish();
		}
	}

	/**
	 * Reparses the cached grid the same way parseProductIndexes does, header row dropped. It then
	 * calls refreshViews(25024) directly, so the spinner is refilled as if a fresh 25024 response
	 * had arrived.
	 */
	public void reloadCachedGrid() {
		if (controller.cookieText != null) {
			int rowCount = NetLinkSession.countChar(controller.cookieText, '\n');
			viewState.cells = NetLinkSession.splitLines(controller.cookieText, rowCount);
			if (viewState.cells.length >= 2) {
				// 去掉表头行
				String[][] tempCells = viewState.cells;
				viewState.cells = new String[rowCount - 1][viewState.cells[0].length];
				System.arraycopy(tempCells, 1, viewState.cells, 0, rowCount - 1);
			}
			refreshViews(25024);

		}
	}

	// 保存组合变量
	public void savePortfolioParams() {
		// Example: entries "&A&40" and "&B&60" with fund_jine 1000 give FUNDCODE "A;B;",
		// ZHUHESHUJU "A,400.0;B,600.0;" and QUANZHONGJINE "40,400.0;60,600.0;". An entry without
		// '&' returns before any key is written; an empty list clears all four keys.
		if (selectedFunds != null && selectedFunds.length > 0
				&& selectedFunds[0] != null) {
			String code = "";
			String zhuhedata = "";
			String quanzhong = "";
			for (int i = 0; i < selectedFunds.length; i++) {
				if (selectedFunds[i] == null
						|| selectedFunds[i].indexOf('&') < 0) {
					return;
				}

				String[] rows = DataUtils.splitByChar(selectedFunds[i], '&');

				code += rows[1] + ";";
				zhuhedata = zhuhedata + rows[1] + "," + calcShareAmount(rows[2])
						+ ";";
				quanzhong = quanzhong + rows[2] + ","
						+ calcShareAmount(rows[2]) + ";";

			}
			DataUtils.putConfigValue("PARAM_YIJIAN_FUNDCODE", code);// 将组合代码保存到公用配置文件中
			DataUtils.putConfigValue("PARAM_YIJIAN_PAGETYPE", viewState.columnCount
					+ "");
			DataUtils.putConfigValue("PARAM_YIJIAN_ZHUHESHUJU", zhuhedata);
			DataUtils.putConfigValue("PARAM_YIJIAN_QUANZHONGJINE", quanzhong);
		} else {
			DataUtils.putConfigValue("PARAM_YIJIAN_FUNDCODE", "");
			DataUtils.putConfigValue("PARAM_YIJIAN_PAGETYPE", "");
			DataUtils.putConfigValue("PARAM_YIJIAN_ZHUHESHUJU", "");
			DataUtils.putConfigValue("PARAM_YIJIAN_QUANZHONGJINE", "");
		}

	}

	@Override
	public void handleMessage(MarkerLabel event) {
		// colorValue 1104 reloads, 1105 goes back, 1120 saves funds and opens state 2613, 1121
		// checks the amount and opens state 2612, and 1123 or 1124 shows a text dialog.
		String warning = "";
		switch (event.colorValue) {
		case 1104:
			refreshIfIdle();
			return;
		case 1105:
			goBack();
			return;
		case 1120:
			if (selectedFunds != null && selectedFunds.length > 0) {
				if (selectedFunds[0] == null) {
					showMessage(941, "",
							"该组合策略的股票代码为空", 1);
					return;
				}
				com.torvivio.android.simple.app.DataUtils.putConfigValue("PARAM_YIJIAN_XIANSHI",
						"1120");
				savePortfolioParams();
				onStateChanged(2613,
						true);
			} else
				showMessage(941, "", "请选择组合策略", 1);
			break;
		case 1121:
			// Only page 2608 checks the amount, in this order: empty, not a positive decimal,
			// unparsable (including a non-numeric fund_keyong), above usable funds, below the
			// minimum. Example: input 500 against usable 300 is rejected. An unparsable minimum
			// counts as 0.
			float buyAmount = 0f;
			String inputStr = readEditText("fund_jine");
			switch (viewState.columnCount) {
			case 2608:
				if (DataUtils.isNullOrEmpty(inputStr)) {
					showMessage(941, "",
							"请输入申购金额", 1); 

					return;
				} else if (!DataUtils.isPositiveDecimal(
						inputStr, true)) { 
					showMessage(941, "", "申购金额输入错误",
							1);
					return;
				} else {
					float usableAmount;
					try {
						buyAmount = Float.parseFloat(inputStr);// 输入的金额
						usableAmount = Float
								.parseFloat(readTextViewValue("fund_keyong"));
					} catch (Exception e) {// 转换错误
						showMessage(941, "", "申购金额输入错误",
								1);
						return;
					}
					if (buyAmount > usableAmount) {
						showMessage(941, "", "申购金额大于可用资金",
								1);
						return;
					}
					// 最低申购量
					float minAmount = 0.0f;
					try {
						minAmount = Float.parseFloat(readTextViewValue("fund_zhuixiao"));
					} catch (Exception e) {

					}
					if (minAmount > buyAmount) {
						showMessage(941, "", "申购金额小于最低买入金额",
								1);
						return;
					}
				}
				break;
			default:
				break;
			}
			if (selectedFunds != null && selectedFunds.length > 0) {
				if (selectedFunds[0] == null) {
					showMessage(941, "", "该组合策略的股票代码为空", 1);
					return;
				}
				savePortfolioParams();// 将组合代码保存到公用配置文件中
				com.torvivio.android.simple.app.DataUtils.takeConfigValue("PARAM_TITLE", true);
				onStateChanged(2612,
						true);

			} else
				showMessage(941, "", "请选择组合策略", 1);
			break;
		case 1123:// 风险提示
		case 1124:// 组合概况
			// At least one row is required. Otherwise the text falls back to "无相关说明".
			if (viewState.cells != null && viewState.cells.length > 0) {
				if (event.colorValue == 1124) {
					warning = viewState.cells[selectedRow][latestIndex];
				} else
					warning = viewState.cells[selectedRow][riskWarningIndex];
			}
			if (DataUtils.isNullOrEmpty(warning)) {
				warning = "无相关说明";
			}
			String title = "";
			switch (event.colorValue) {
			case 1123:
				title = "风险提示";
				break;
			case 1124:
				title = "组合概况";
				break;
			}
			showMessage(941, title, warning, 3);
			break;
		}
	}

	@Override
	public byte[] buildPacket(NetLinkSession packet) {
		byte[] buffer = null;
		switch (packet.action) {
		case 132:
			buffer = buildGroupRequest(packet);
			break;
		case 612:
			buffer = buildPortfolioRequest(packet);
			break;
		case 620:
		case 621:
		case 622:
		case 623:
		case 624:
		case 625:
			buffer = buildBatchRequest(packet);
			break;
		case 25024:
			buffer = buildPTypeRequest(packet);
			break;
		}
		return buffer;
	}

	@Override
	public synchronized void sendPacket(NetLinkSession packet) {
		switch (packet.action) {
		case 132:
			parseUsableCurrency(packet);
			break;
		case 612:
			parseFundGridIndexes(packet);
			break;
		case 620:
		case 621:
		case 622:
		case 623:
		case 624:
		case 625:
			parseFundGrid(packet);
			break;
		case 25024:
			parseProductIndexes(packet);
			break;
		}
		handleResponse(packet);
		try {
			onTick();
		} catch (Exception e) {

			LogUtil.logInfo("", "initData Error");
			LogUtil.logError("error",
					LogUtil.getStackTrace(e));
		}
		finishLoad();
	}

	/**
	 * res is the action of the response. The strategy spinner for pages 2608 and 2615 is refilled
	 * only when res is 25024.
	 */
	public void refreshViews(int res) {
		switch (viewState.columnCount) {
		case 2609: {// 组合赎回组合策略界面
			// The spinner is filled only when there is at least one row, and it always resets to
			// row 0.
			if (strategySpinner != null
					&& viewState.cells != null && viewState.cells.length > 0) {
				ArrayList resultList = new ArrayList();
				for (int i = 0; i < viewState.cells.length; i++) {
					resultList.add(viewState.cells[i][groupNameIndex]);
				}
				ArrayAdapter adapter = new ArrayAdapter(
						com.torvivio.android.simple.app.AppController.currentActivity,
						android.R.layout.simple_spinner_item, resultList);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				strategySpinner.setAdapter(adapter);
				strategySpinner.setSelection(0);
				fillFundDetails();
				// Uses comboListView, so buildLayout must have run for this page.
				comboListView.quoteGridFarme.setBusy(false);
			}
			break;
		}
		case 2615: {// 组合说明界面
			if (viewState.cells != null && viewState.cells.length > 0) {
				if (res == 25024) {// 刷新策略选择spinner
					fillSpinnerColumn("fund_zhuhechelueshuomin",
							groupNameIndex);

				}
				// This reads selectedRow only when cells holds at least one row.
				minBuyAmount = viewState.cells[selectedRow][amountIndex];
			}
			fillFundDetails();
			setTagText("fund_keyong", usableFunds);// 可用资金
			setTagText("fund_zhuixiao", minBuyAmount);// 最低买入资金
			break;
		}
		case 2608:
			if (viewState.cells != null && viewState.cells.length > 0) {
				if (res == 25024) {// 刷新策略选择spinner
					fillSpinnerColumn("fund_zhuhechelue", groupNameIndex);
					if (viewState.cells[selectedRow][groupStockIndex] != null
							&& !com.torvivio.android.simple.app.DataUtils
									.isNullOrEmpty(viewState.cells[selectedRow][groupStockIndex])) {
						// Replaces any "&code&weight" entries with plain codes split on ','.
						selectedFunds = com.torvivio.android.simple.app.DataUtils
								.splitByChar(viewState.cells[selectedRow][groupStockIndex],
										',');
					}

					if (viewState.cells[selectedRow][amountIndex] != null
							&& !com.torvivio.android.simple.app.DataUtils
									.isNullOrEmpty(viewState.cells[selectedRow][amountIndex])) {
						minBuyAmount = viewState.cells[selectedRow][amountIndex];
					}
				}
			}
			setTagText("fund_keyong", usableFunds);// 可用资金
			setTagText("fund_zhuixiao", minBuyAmount);// 最低买入金额
			break;
		default:
		}
		refreshLayout();
	}

	/**
	 * Pages 2609 and 2610 share one title; other values keep the current code. updateTitle then
	 * passes it on.
	 */
	public void setTitleAndLoad() {
		switch (viewState.columnCount) {
		case 2608: {
			viewState.code = "组合申购";
			break;
		}
		case 2609: {
			viewState.code = "组合赎回";
			break;
		}

		case 2610: {
			viewState.code = "组合赎回";
			break;
		}
		case 2615: {
			viewState.code = "组合说明";
			break;
		}

		}
		updateTitle();
	}

	@Override
	public void setBusy(boolean state) {
		// pendingRefresh is set whatever the argument. The argument only becomes the packet's cancelled
		// flag.
		pendingRefresh = true;
		NetLinkSession packet = null;
		// Cases 2608 and 2609 have empty bodies and no break, so they fall through to 2615.
		switch (viewState.columnCount) {
		case 2608: {
		}
		case 2609: {
		}
		case 2615: {
			// Without a cached grid a new 25024 session is made, not enabled and with cancelled
			// set to the argument. Otherwise the cached grid is reused and only action 132 is
			// requested.
			if (com.torvivio.android.simple.app.DataUtils.isNullOrEmpty(controller.cookieText)) {
				packet = new NetLinkSession(25024, 2, this);
			} else {
				requestGroupInfo();
				reloadCachedGrid();
			}
			break;
		}

		default:
			break;
		}
		if (packet != null) {
			packet.enabled = false;
			packet.cancelled = state;
			packet.onFinish();
		}
	}

	/**
	 * Skipped entirely when MaxCount is 0 or less. When several rows are 人民币, the last one wins.
	 * usableIndex is bounds-checked against row 0 only.
	 */
	public boolean parseUsableCurrency(NetLinkSession packet) {
		int maxCount = packet.response.getInt("MaxCount");
		if (maxCount > 0) {
			String gridData = packet.response.getString("Grid");
			if (gridData != null) {
				String[][] cells = NetLinkSession
						.splitLines(
								gridData,
								NetLinkSession.countChar(gridData, '\n'));
				int usableIndex = packet.response.getInt("usableindex", -1);
				int currencyIndex = packet.response.getInt("currencyindex", -1);
				for (int i = 0; i < cells.length; i++) {
					if (currencyIndex >= 0 && currencyIndex < cells[i].length && cells[i][currencyIndex].equals("人民币")
							&& usableIndex >= 0
							&& usableIndex < cells[0].length) {
						usableFunds = cells[i][usableIndex];
					}
				}
			}
		}
		return true;
	}

	public byte[] buildGroupRequest(NetLinkSession packet) {
		byte[] buffer = null;
		try {
			packet.refresh();
			packet.putParam("StartPos", "0");
			packet.putParam("MaxCount", "100");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return buffer;
	}

	/**
	 * The weight is cut to an int before use: "33.7" gives 33, and 33 with an amount of 1000 gives
	 * "330.0". If the weight fails to parse, the amount is not read either, and the result is
	 * "0.0".
	 */
	public String calcShareAmount(String quanzhong) {
		int q4 = 0;
		float jine = 0f;
		try {
			q4 = (int) Float.parseFloat(quanzhong);// 权重
			jine = Float.parseFloat(readEditText("fund_jine"));
		} catch (Exception e) {
		}
		float shareAmount = jine * q4 / 100;
		return shareAmount + "";
	}

	// 清除页面上所有的内容并重新布局
	public void rebuildViews() {
		// Pages 2608 and 2615 get the static layout; 2609, 2610 and 2611 fall through to the
		// dynamic one.
		removeAllViews();
		switch (viewState.columnCount) {
		case 2608: {// 组合申购
		}
		case 2615: {// 组合说明
			buildPurchaseView();
			break;
		}
		case 2609: {
		}
		case 2610: {// 组合赎回
		}
		case 2611: {
			buildLayout();
			break;
		}
		default: {
			break;
		}
		}

	}
	/**
	 * Each page type reads its own bar table from the ini config. Only 2608 and 2615 build buttons
	 * from it; 2609 to 2611 only store the parsed table in buttonTable.
	 */
	public void loadBarText() {
		switch (viewState.columnCount) {
		case 2608: {// 组合申购
			String gridKey = "tradedibubar";
			if (gridKey.length() > 0) {
				buttonTable = DataUtils.parseNestedTable(AppController
						.getIniConfig().getString(gridKey, 5));
			}
			buildButtons(buttonTable);
			break;
		}
		case 2609:
		case 2610:// 组合赎回
		case 2611: {
			String gridKey = "tradyijianbar";
			if (gridKey.length() > 0) {
				buttonTable = DataUtils.parseNestedTable(AppController
						.getIniConfig().getString(gridKey, 5));
			}
			break;
		}
		case 2615: {// 组合说明
			String gridKey = "tradeshuominbar";
			if (gridKey.length() > 0) {
				buttonTable = DataUtils.parseNestedTable(AppController
						.getIniConfig().getString(gridKey, 5));
			}
			buildButtons(buttonTable);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * refreshViews is queued on the view's message queue rather than run inline inside sendPacket.
	 */
	private void handleResponse(final NetLinkSession packet) {
		post(new Runnable() { public void run() { refreshViews(packet.action); } });
	}

	private void finishLoad() {
		onFlagsUpdated(false, true, 100);
	}
}
