/*
 * Drives one wealth-product trading screen whose mode is the function code passed to the
 * constructor: 4121 subscription, 4122 purchase, 4123 withdrawal and 4128 dividend setting. User
 * actions on tagged views set pendingTag, and setBusy turns that tag into a query session.
 * buildPacket fills each outgoing session by action number, and sendPacket parses the reply by the
 * same number into shared fields such as fundNameList, fundRows and the column indexes. Each
 * parsed reply ends in applySession, which posts onRefresh; onRefresh either opens the product
 * picker for the pending tag or writes the product row into the mode's fields. submitOrder
 * validates input, may first fetch the account's risk evaluation (action 189), and then shows a
 * confirmation whose id is the mode; accepting it makes onEvent call requestData, which sends the
 * mode's trade action.
 */
package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.app.StateListener;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.base.ActionDialog;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.MarkerLabel;
import com.torvivio.android.simple.tool.LogUtil;

import java.util.ArrayList;
import java.util.LinkedList;

/** 理财产品认购、申购、退出及分红设置界面 */
public class FundTradePanel extends BasePage implements StateListener {

	/**
	 * Heading view created in initLayout only when the config shows titles; it stays null
	 * otherwise and is then not added.
	 */
	private TextView titleView;

	/**
	 * Row count of the last 150 reply as text; a 145 reply with no rows sets it to empty.
	 */
	protected String recordCount;

	/**
	 * Rows split from the 150 reply's Grid; isAllowed clears it when the panel state resets.
	 */
	private String[][] gridData;

	/**
	 * Column positions read from the 145 reply, -1 when the key is absent; readColumnIndexes,
	 * called later in the same handler, overwrites stockIndex with the jjdmindex column.
	 */
	public int stockIndex = -1,accountIndex = -1,contactIndex =-1,drawIndex = -1;

	/**
	 * Column positions filled by readColumnIndexes; -1 means the reply did not name the column,
	 * and readers then skip that field.
	 */
	public int fundNameIndex = -1;

	public int fundStateIndex = -1;
	public int priceIndex = -1;
	
	public int companyCodeIndex = -1;

	/**
	 * Set only by handleStockInfo; onRefresh reads the risk name from this column of row 1.
	 */
	public int riskLevelNameIndex = -1;
	
	public int currentSetIndex = -1;    //当前设置

	/**
	 * Column holding the available amount in the 355 reply; its values go into availableList.
	 */
	public int availableIndex = -1;

	/**
	 * Product code used by queries and orders; it is set from config parameters, the picker and
	 * 145/150 replies. setBusy sends 145 only when it is non-empty, and submitOrder stops while it
	 * is empty.
	 */
	String stockCode = "";

	/**
	 * Amount sent as MONEY or Price in trade requests; submitOrder overwrites it with the entered
	 * amount, and a 150 reply may also set it.
	 */
	private String price = "";

	/**
	 * Product name from the 150 reply's Title or from the dividend name field; the 4128
	 * confirmation text shows it.
	 */
	private String fundName = "";

	/**
	 * Available amount text shown in the product fields; it is "0.000" when StockNum or Usable is
	 * absent from the reply.
	 */
	private String usableAmount = "";

	/**
	 * Company code taken from the selected 355 row in dividend mode and sent as JJDJGSDM by
	 * buildDividendRequest.
	 */
	private String fundCode = "";

	/**
	 * Tag of the view that asked for data. setBusy picks the query action from it, and onRefresh
	 * picks the picker title from it; an empty value means the mode's fields are reset.
	 */
	private String pendingTag = "";

	/**
	 * Position chosen in the picker dialog; the list handlers reset it to 0.
	 */
	int selectedIndex = -1;

	/**
	 * Entries offered by the picker. The 353, 354, 355 and 137 handlers fill it with the jjdmindex
	 * column (product codes), while the 154 handler fills it with company names.
	 */
	LinkedList fundNameList = new LinkedList();

	/**
	 * Available amounts from the 355 reply, one for each row that has the column; withdrawal mode
	 * shows the entry at selectedIndex for some config.left values.
	 */
	private LinkedList availableList = new LinkedList();

	/**
	 * Selected position in the withdrawal-type spinner, sent as Continue with action 140; it is
	 * set to 0 during setup.
	 */
	int continueIndex = -1;

	/**
	 * Withdrawal types split from a '|'-separated config value; for example "X|Y" gives two
	 * entries, at positions 0 and 1.
	 */
	ArrayList withdrawTypeList = new ArrayList();

	/**
	 * Selected position in the dividend-type spinner, sent as FHTYPE and used to pick the type
	 * text for the 4128 confirmation.
	 */
	int dividendTypeIndex = -1;

	ArrayList dividendTypeList = new ArrayList();

	public String remark = "";

	/**
	 * Rows from the 145 or 666 reply; row 1 is the product row that onRefresh, submitOrder and
	 * buildPurchaseRequest read.
	 */
	private String[][] fundRows;

	/**
	 * Company codes from the 154 reply, added in the same loop step as the names in fundNameList,
	 * so position i in both lists belongs to the same row.
	 */
	private LinkedList fundCodeList = new LinkedList();

	/**
	 * Product risk level from the last row of the 145 reply; submitOrder warns when the account's
	 * level is lower than this.
	 */
	protected int riskLevel = -1;

	/**
	 * Product risk name from the same row, inserted into the risk warning text.
	 */
	protected String riskLevelName = "";

	/** 产品列表视图的点击监听器 */
	private View.OnClickListener clickListener = new ProductClickListener(this);

	/** 下拉选项的选择监听器 */
	private AdapterView.OnItemSelectedListener itemSelectedListener = new ProductSpinnerListener(this);

	public FundTradePanel(Activity parent, View container,int func, Bounds bounds) {
		super(parent, container,bounds, func, true);
		setGravity(3);
		// The mode must be stored before refreshTitle and initLayout run, since both switch on
		// viewState.columnCount.
		viewState.columnCount = func;
		refreshTitle();
		this.initLayout();
	}

	/**
	 * 初始化基金自定义视图集
	 */
	private void initViewsForType() {
		View spinner = null;
		View textView = null;
		View name = null;
		View share = null;
		View money = null;
		// Only these four modes wire listeners; any other code leaves the table exactly as
		// GridModel built it.
		switch (viewState.columnCount) {
		case 4121:

			// Subscription mode alone seeds stockCode from the PARAM_STOCKCODE config value when
			// the views are built.
			stockCode = DataUtils.takeConfigValue("PARAM_STOCKCODE", true);

			name = findViewWithTag("gl_rengou_kerengou");
			if (name instanceof TextView) {
				name.setOnClickListener(clickListener);
			}
			textView = findViewWithTag("gl_rengou_jjcode");
			// The code field accepts at most 6 characters, gets a text watcher and a numeric
			// keyboard, and is emptied through updateFieldValue's direction-2 path.
			if (textView instanceof EditText) {
				((EditText) textView).setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
				this.addInputWatcher((EditText) textView);
				this.applyNumberKeys(true, textView);
				updateFieldValue(textView, 2, "");

			}
			money = findViewWithTag("gl_rengou_jine");
			if (money instanceof EditText) {
				this.applyNumberKeys(true, money);
				updateFieldValue(money, 2, "");
			}

			break;
		case 4122:
			name = findViewWithTag("gl_sengou_kerengou");
			if (name instanceof TextView) {
				name.setOnClickListener(clickListener);
			}
			textView = findViewWithTag("gl_sengou_jjcode");
			if (textView instanceof EditText) {
				((EditText) textView).setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
				this.addInputWatcher((EditText) textView);
				this.applyNumberKeys(true, textView);
				updateFieldValue(textView, 2, "");
			}
			money = findViewWithTag("gl_sengou_jine");
			if (money instanceof EditText) {
				this.applyNumberKeys(true, money);
				updateFieldValue(money, 2, "");
			}
			break;
		case 4123:
			// Spinner entries come from a config string split on '|'; continueIndex starts at 0,
			// so an untouched spinner sends the first type.
			DataUtils.splitInto(GridModel.getConfigValue("tzttrade_gl_licai_tuichu_juetype"), "|", this.withdrawTypeList);
			spinner = findViewWithTag("gl_tuichu_jue_juetype");
			if (spinner instanceof Spinner) {
				ArrayAdapter adapter = new ArrayAdapter(AppController.currentActivity, android.R.layout.simple_spinner_item, withdrawTypeList);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				continueIndex = 0;
				((Spinner) spinner).setSelection(continueIndex);
				((Spinner) spinner).setOnItemSelectedListener(itemSelectedListener);
				((Spinner) spinner).setAdapter(adapter);
			}
			name = findViewWithTag("gl_tuichu_kerengou");
			if (name instanceof TextView) {
				name.setOnClickListener(clickListener);
			}
			textView = findViewWithTag("gl_tuichu_jjcode");
			if (textView instanceof EditText) {
				((EditText) textView).setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
				this.addInputWatcher((EditText) textView);
				this.applyNumberKeys(true, textView);
				updateFieldValue(textView, 2, "");

			}
			money = findViewWithTag("gl_tuichu_jine");
			if (money instanceof EditText) {
				this.applyNumberKeys(true, money);
				updateFieldValue(money, 2, "");
			}
			break;
		case 4128:
			share = findViewWithTag("tzttradefundlichaichanping_fenhong_kefenhong");
			if (share instanceof TextView) {
				share.setOnClickListener(clickListener);
			}

			// Dividend types are loaded the same way; dividendTypeIndex starts at 0, so FHTYPE is
			// "0" unless the user changes the spinner.
			DataUtils.splitInto(GridModel.getConfigValue("tzttradefundlichaichanping_fenhong_type"), "|", this.dividendTypeList);
			spinner = findViewWithTag("tzttradefundlichaichanping_fenhong_jjfenhongtype");
			if (spinner instanceof Spinner) {
				ArrayAdapter adapter = new ArrayAdapter(AppController.currentActivity, android.R.layout.simple_spinner_item, dividendTypeList);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				dividendTypeIndex = 0;
				((Spinner) spinner).setSelection(dividendTypeIndex);
				((Spinner) spinner).setOnItemSelectedListener(itemSelectedListener);
				((Spinner) spinner).setAdapter(adapter);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 处理视图的操作: direction为1时发起查询, 为2时设置视图的当前值
	 * 
	 * @param anchor
	 *            按标签识别的视图
	 */
	void updateFieldValue(View anchor, int direction, String content) {
		// Views without a non-empty String tag are ignored; the tag alone decides what each
		// direction does.
		if (anchor == null)
			return;
		String tag = (String) anchor.getTag();
		if (DataUtils.isNullOrEmpty(tag))
			return;
		if (tag.equals("gl_rengou_kerengou")) {
			// Direction 1 on a picker label opens the picker at once when a list is already
			// loaded. Otherwise it records the tag and calls setBusy(false) to query the list, and
			// onRefresh opens the picker when the reply arrives.
			if (direction == 1) {
				if (fundNameList == null || fundNameList.size() <= 0) {
					pendingTag = tag;
					setBusy(false);
				} else {
					this.showFundPicker("可认购产品");
				}
			} else if (direction == 2) {
				GridModel.setViewText(this, tag, content);
			}
		} else if (tag.equals("gl_rengou_jjcode")) {
			// Direction 1 on a code field always records the tag and asks setBusy to query;
			// setBusy sends 145 only when stockCode is not empty.
			if (direction == 1) {
				pendingTag = tag;
				setBusy(false);
			} else if (direction == 2) {
				GridModel.setViewText(this, tag, content);
			}
		} else if (tag.equals("gl_rengou_jine")) {
			// Amount, name, available, net-value and risk tags react only to direction 2, which
			// writes content into the view.
			if (direction == 2) {
				GridModel.setViewText(this, tag, content);
			}
		} else if (tag.equals("gl_rengou_jjname")) {
			if (direction == 2) {
				GridModel.setViewText(this, tag, content);
			}
		} else if (tag.equals("gl_rengou_keyongjine")) {
			if (direction == 2) {
				GridModel.setViewText(this, tag, content);
			}
		} else if (tag.equals("gl_rengou_jjjingzhi")) {
			if (direction == 2) {
				GridModel.setViewText(this, tag, content);
			}
		} else if (tag.equals("gl_rengou_fengxian")) {
			if (direction == 2) {
				GridModel.setViewText(this, tag, content);
			}
		} else if (tag.equals("gl_sengou_kerengou")) {
			if (direction == 1) {
				if (fundNameList == null || fundNameList.size() <= 0) {
					pendingTag = tag;
					setBusy(false);
				} else {
					this.showFundPicker("可申购产品");
				}
			} else if (direction == 2) {
				GridModel.setViewText(this, tag, content);
			}
		} else if (tag.equals("gl_sengou_jjcode")) {
			if (direction == 1) {
				pendingTag = tag;
				setBusy(false);
			} else if (direction == 2) {
				GridModel.setViewText(this, tag, content);
			}
		} else if (tag.equals("gl_sengou_jine")) {
			if (direction == 2) {
				GridModel.setViewText(this, tag, content);
			}
		} else if (tag.equals("gl_sengou_jjname")) {
			if (direction == 2) {
				GridModel.setViewText(this, tag, content);
			}
		} else if (tag.equals("gl_sengou_keyongjine")) {
			if (direction == 2) {
				GridModel.setViewText(this, tag, content);
			}
		} else if (tag.equals("gl_sengou_jjjingzhi")) {
			if (direction == 2) {
				GridModel.setViewText(this, tag, content);
			}
		} else if (tag.equals("gl_sengou_fengxian")) {
			if (direction == 2) {
				GridModel.setViewText(this, tag, content);
			}
		} else if (tag.equals("gl_tuichu_kerengou")) {
			if (direction == 1) {
				if (fundNameList == null || fundNameList.size() <= 0) {
					pendingTag = tag;
					setBusy(false);
				} else {
					this.showFundPicker("可退出产品");
				}
			} else if (direction == 2) {
				GridModel.setViewText(this, tag, content);
			}
		} else if (tag.equals("gl_tuichu_jjcode")) {
			if (direction == 1) {
				pendingTag = tag;
				setBusy(false);
			} else if (direction == 2) {
				GridModel.setViewText(this, tag, content);
			}
		} else if (tag.equals("gl_tuichu_jine")) {
			if (direction == 2) {
				GridModel.setViewText(this, tag, content);
			}
		} else if (tag.equals("gl_tuichu_jjname")) {
			if (direction == 2) {
				GridModel.setViewText(this, tag, content);
			}
		} else if (tag.equals("gl_tuichu_keyongjine")) {
			if (direction == 2) {
				GridModel.setViewText(this, tag, content);
			}
		} else if (tag.equals("gl_tuichu_ketuijine")) {
			if (direction == 2) {
				GridModel.setViewText(this, tag, content);
			}
		} else if (tag.equals("gl_tuichu_jjjingzhi")) {
			if (direction == 2) {
				GridModel.setViewText(this, tag, content);
			}
		} else if (tag.equals("gl_tuichu_fengxian")) {
			if (direction == 2) {
				GridModel.setViewText(this, tag, content);
			}
		} else if (tag.equals("tzttradefundlichaichanping_fenhong_kefenhong")) {
			if (direction == 1) {
				if (fundNameList == null || fundNameList.size() <= 0) {
					pendingTag = tag;
					setBusy(false);
				} else {
					this.showFundPicker("可退出产品");
				}
			} else if (direction == 2) {
				GridModel.setViewText(this, tag, content);
			}
		} else if (tag.equals("tzttradefundlichaichanping_fenhong_jjname")) {
			if (direction == 2) {
				// The dividend name is also kept in fundName, so the 4128 confirmation can show
				// it.
				fundName = content;
				GridModel.setViewText(this, tag, content);
			}
		} else if (tag.equals("tzttradefundlichaichanping_fenhong_jjcurrendset")) {
			if (direction == 2) {
				GridModel.setViewText(this, tag, content);
			}
		} else if (tag.equals("tzttradefundlichaichanping_fenhong_jjfenhongtype")) {
			if (direction == 2) {
				GridModel.setViewText(this, tag, content);
			}
		} else if (tag.equals("tzttradefundlichaichanping_fenhong_jjzhangtai")) {
			if (direction == 2) {
				GridModel.setViewText(this, tag, content);
			}
		}

	}

	/**
	 * 为输入框加上内容监听器
	 * 
	 * @param input
	 *            不能为空
	 */
	private void addInputWatcher(EditText input) {
		input.addTextChangedListener(new ProductInputWatcher(this, input));
	}

	/**
	 * 显示对话框，供用户选取基金
	 * 
	 * @param desc
	 *            对话框标题描述文字, 为空时按空串处理
	 */
	private void showFundPicker(String desc) {
		// A null title becomes empty text; an empty list shows no dialog at all, so callers must
		// load the list first.
		if (desc == null) {
			desc = "";
		}
		if (fundNameList != null && fundNameList.size() > 0) {
			String[] items = new String[fundNameList.size()];
			for (int i = 0; i < fundNameList.size(); i++) {
				items[i] = (String) fundNameList.get(i);
			}
			// Dialog id 936 routes the chosen position back to onEvent, which stores selectedIndex
			// and fills the fields.
			new ActionDialog(AppController.currentActivity, this, 936, "选择" + desc, items);
			controller.hideInputMethods();
		}
	}

	/**
	 * 处理风险测评查询返回的结果
	 */
	private boolean handleRiskEval(NetLinkSession manager) {
		manager.response.getInt("MaxCount");
		String valid_date = manager.response.getString("valid_date");
		String current_date = controller.getTodayDateString();
		// Both dates are parsed to integers and compared numerically, so they must share a format
		// in which later dates give larger numbers.
		int valid_date_int = DataUtils.parseIntSafe(valid_date);
		int current_date_int = DataUtils.parseIntSafe(current_date);
		if (valid_date_int < current_date_int) {
			// An expired evaluation clears the account level. The dialog's id is the reply action,
			// 189 here, so accepting it makes onEvent call onStateChanged(2150, true).
			AppController.account.riskLevel = -1;
			AppController.account.riskLevelName = "";
			showDialog(manager.action, "提示信息", "您的风险测评已过期，是否重新测评?", 0);
		} else {

			String grid = manager.response.getString("Grid");
			if (DataUtils.isNullOrEmpty(grid)) {
				// With no Grid, errorNo and errorMessage are stored as the account level and name
				// before the order check runs again.
				AppController.account.riskLevel = manager.errorNo;
				AppController.account.riskLevelName = manager.errorMessage;
				this.handleMessage(new MarkerLabel("", "1104", new Bounds(0, 0, 0, 0), 0));
			} else {
				// Rows are counted by newline characters (code 10) in Grid; a count of 0 only
				// shows the reply's message.
				int rowCount = NetLinkSession.countChar(grid, 10);
				if (rowCount <= 0) {
					if (manager.errorMessage != null && !manager.errorMessage.equals("")) {
						this.showDialog(941, "", manager.errorMessage, 1);
					} else {
						this.showDialog(941, "", manager.errorMessage, 1);
					}
				} else {
					String[][] cells = NetLinkSession.splitLines(grid, rowCount);
					// The last row supplies the account level and name, read from the columns
					// given by KHFXJBIndex and KHFXJBNameIndex.
					int khfxjbindex = manager.response.getInt("KHFXJBIndex", -1);
					int BBIndex = manager.response.getInt("KHFXJBNameIndex", -1);
					AppController.account.riskLevel = DataUtils.parseIntSafe(cells[cells.length - 1][khfxjbindex]);
					AppController.account.riskLevelName = cells[cells.length - 1][BBIndex];

					// The 1104 marker makes handleMessage call submitOrder again, which now
					// compares the stored account level with the product's.
					this.handleMessage(new MarkerLabel("", "1104", new Bounds(0, 0, 0, 0), 0));

				}

			}
		}
		return true;
	}

	/**
	 * 处理可开户基金公司列表返回的结果
	 */
	private boolean handleFundList(NetLinkSession manager) {
		// Action 154 reply. A zero MaxCount, an empty Grid or no split rows return before the
		// lists are touched, so the previous lists stay in place.
		int recordCount = manager.response.getInt("MaxCount");
		if (recordCount <= 0)
			return true;
		String grid = manager.response.getString("Grid");
		if (DataUtils.isNullOrEmpty(grid))
			return true;

		String cells[][] = NetLinkSession.splitLines(grid, recordCount);
		if (cells == null || cells.length <= 0)
			return true;
		String[] row = null;
		if (fundNameList != null)
			fundNameList.clear();
		if (fundCodeList != null)
			fundCodeList.clear();
		selectedIndex = 0;
		int jjdmIndex = manager.response.getInt("jjgsdm", -1);
		int jjmcIndex = manager.response.getInt("jjgsmc", -1);
		
		String dm = "";
		String name = "";
		for (int i = 0; i < cells.length; i++) {
			row = cells[i];
			if (row == null || row.length <= 0)
				continue;
			// A row is skipped when either column index is missing or lies beyond that row's
			// length, so short rows are dropped rather than read.
			if (jjdmIndex < 0)
				continue;
			if (jjdmIndex >= row.length)
				continue;
			if (jjmcIndex < 0)
				continue;
			if (jjmcIndex >= row.length)
				continue;
			dm = row[jjdmIndex];
			name = row[jjmcIndex];

			if (DataUtils.isNullOrEmpty(dm) || DataUtils.isNullOrEmpty(name)) {
				dm = "";
			}
			
			// Entries whose code or name contains either status text are left out; name and code
			// are added together, keeping the two lists aligned.
			if (dm.indexOf("处理成功") < 0 && dm.indexOf("查无记录") < 0
					&& name.indexOf("处理成功") < 0 && name.indexOf("查无记录") < 0) {
				fundNameList.add(name);
				fundCodeList.add(dm);
			}
		}

		if (fundNameList == null || fundNameList.size() <= 0) {
			this.showDialog(941, "提示信息", "查无可开户基金记录!", 3);
			return true;
		} else {
			return true;
		}
	}

	/**
	 * 处理交易委托返回的结果
	 */
	private void handleTradeResult(NetLinkSession manager) {
		// An empty reply message becomes a default success text; isAllowed(2, ...) may reset the
		// panel's state before the result dialog appears.
		if (DataUtils.isNullOrEmpty(manager.errorMessage)) {
			manager.errorMessage = "操作成功！";
		}
		isAllowed(2, manager.errorNo, manager.action);
		this.showDialog(941, "提示信息", manager.errorMessage, 1);

	}

	/**
	 * 处理持仓数量查询返回的结果
	 */
	private boolean handleStockNum(NetLinkSession manager) {
		// Action 666 reply: StockNum becomes usableAmount. Grid is split with MaxCount + 1 as the
		// row count, and readers treat row 1 as the product row.
		String stock = manager.response.getString("StockNum");
		usableAmount = (null == stock) ? "0.000" : stock;
		int recordCount = manager.response.getInt("MaxCount");
		if (recordCount > 0) {
			String grid = manager.response.getString("Grid");
			if (DataUtils.isNullOrEmpty(grid))
				return true;

			fundRows = NetLinkSession.splitLines(grid, recordCount + 1);
			if (fundRows == null || fundRows.length <= 0)
				return true;

			this.readColumnIndexes(manager);
		}
		return true;
	}

	/**
	 * 处理可认购/可申购理财产品列表返回的结果
	 */
	private boolean handleWithdrawList(NetLinkSession manager) {
		// Actions 353 and 354: every split row, starting from row 0, adds its jjdmindex column to
		// fundNameList, and the picker shows these entries.
		int recordCount = manager.response.getInt("MaxCount");
		if (recordCount <= 0) {
			this.showDialog(941, "提示信息", "查无" + (this.viewState.columnCount == 4123 ? "可退出理财产品" : "理财产品信息"), 3);
			return true;
		}
		String grid = manager.response.getString("Grid");
		if (DataUtils.isNullOrEmpty(grid))
			return true;

		String cells[][] = NetLinkSession.splitLines(grid, recordCount);
		if (cells == null || cells.length <= 0)
			return true;
		String[] row = null;
		if (fundNameList != null)
			fundNameList.clear();
		selectedIndex = 0;
		int jjdmIndex = manager.response.getInt("jjdmindex", -1);
		for (int i = 0; i < cells.length; i++) {
			row = cells[i];
			if (row == null || row.length <= 0)
				continue;
			if (jjdmIndex < 0)
				continue;
			if (jjdmIndex >= row.length)
				continue;
			String dm = row[jjdmIndex];
			if (DataUtils.isNullOrEmpty(dm)) {
				dm = "";
			}
			// Entries containing either status text are dropped; an empty code becomes "" first,
			// so indexOf is never called on null.
			if (dm.indexOf("处理成功") < 0 && dm.indexOf("查无记录") < 0 && fundNameList != null) {
				fundNameList.add(dm);
			}
		}
		if (fundNameList == null || fundNameList.size() <= 0) {
			String tip = "查无理财产品记录!";
			if (this.viewState.columnCount == 4121) {
				tip = "查无可认购理财产品";
			} else if (viewState.columnCount == 2502) {
				tip = "查无可申购理财产品";
			}
			this.showDialog(941, "提示信息", tip, 3);
			return true;
		} else {
			return true;
		}
	}

	/**
	 * 处理可退出理财产品列表(含可用份额)返回的结果
	 */
	private boolean handleWithdrawListWithRemain(NetLinkSession manager) {
		// Action 355: the split rows are kept in viewState.cells, so dividend mode can read more
		// columns of the picked row later. Row 0 is skipped, and a result with no row after it
		// stops early.
		int recordCount = manager.response.getInt("MaxCount");
		if (recordCount <= 0) {
			this.showDialog(941, "提示信息", "查无" + (this.viewState.columnCount == 4123 ? "可退出理财产品" : "理财产品信息"), 3);
			return true;
		}
		String grid = manager.response.getString("Grid");

		if (grid == null)
			return true;

		this.viewState.cells = NetLinkSession.splitLines(grid, recordCount + 1);
		if (this.viewState.cells == null || this.viewState.cells.length <= 1)
			return true;

		int jjdmIndex = manager.response.getInt("jjdmindex", -1);
		this.availableIndex = manager.response.getInt("JJKYIndex", -1);

		if (this.fundNameList != null)
			this.fundNameList.clear();
		if (this.availableList != null)
			this.availableList.clear();

		String[] row = null;
		for (int i = 1; i < this.viewState.cells.length; i++) {
			row = this.viewState.cells[i];
			if (row == null)
				continue;
			// Bounds are checked against the current row's length, so shorter later rows are not
			// indexed past their end.
			if (jjdmIndex >= 0 && jjdmIndex < row.length) {
				String dm = row[jjdmIndex];
				if (!DataUtils.isNullOrEmpty(dm) && dm.indexOf("处理成功") < 0 && dm.indexOf("查无记录") < 0) {
					this.fundNameList.add(dm);
				}
			}
			// An available amount is added for each row that has the column, separately from
			// whether that row's code was kept.
			if (availableIndex >= 0 && availableIndex < row.length) {
				this.availableList.add(row[availableIndex]);
			}
		}
		if (this.fundNameList == null || this.fundNameList.size() <= 0) {
			this.showDialog(941, "提示信息", "查无" + (this.viewState.columnCount == 4123 ? "可退出理财产品" : "理财产品信息"), 3);
		}
		// Column indexes are refreshed from this reply; fillFieldsFromSelection uses them for the
		// dividend fields.
		this.readColumnIndexes(manager);
		return true;
	}

	/**
	 * 处理可分红/可赎回理财产品列表返回的结果
	 */
	private boolean handleDividendList(NetLinkSession manager) {
		// Action 137: collects product codes from row 1 onward with the same text filter as the
		// 355 handler, but does not keep the rows.
		int recordCount = manager.response.getInt("MaxCount");
		if (recordCount <= 0)
			return true;
		String grid = manager.response.getString("Grid");
		if (grid == null)
			return true;

		String cells[][] = NetLinkSession.splitLines(grid, recordCount + 1);
		if (cells == null || cells.length <= 1)
			return true;
		String[] row = null;
		int jjdmIndex = manager.response.getInt("jjdmindex", -1);
		if (fundNameList != null)
			fundNameList.clear();
		for (int i = 1; i < cells.length; i++) {
			row = cells[i];
			if (row == null)
				continue;
			if (jjdmIndex < 0)
				continue;
			if (jjdmIndex >= cells[1].length)
				continue;
			String dm = row[jjdmIndex];
			if (!DataUtils.isNullOrEmpty(dm) && dm.indexOf("处理成功") < 0 && dm.indexOf("查无记录") < 0) {
				fundNameList.add(dm);
			}
		}
		if (fundNameList == null || fundNameList.size() <= 0) {
			String tip = "理财产品信息";
			if (this.viewState.columnCount == 2516) {
				tip = "可分红理财产品";
			} else if (viewState.columnCount == 2503) {
				tip = "可赎回理财产品";
			}
			this.showDialog(941, "提示信息", "查无" + tip, 3);
			return true;
		} else {
			return true;
		}
	}

	/**
	 * 处理可用资金查询返回的结果
	 */
	private boolean handleUsableAmount(NetLinkSession manager) {
		// Action 132: rows are counted by newline characters, and the currency and usable columns
		// come from currencyindex and usableindex; if no row matches, usableAmount keeps its
		// previous value.
		int rows = manager.response.getInt("MaxCount");
		if (rows > 0) {
			String gridInfo = manager.response.getString("Grid");
			if ((gridInfo != null)) {
				int num = NetLinkSession.countChar(gridInfo, 10);
				String fundGridRows[][] = NetLinkSession.splitLines(gridInfo, num);
				int usable_index = manager.response.getInt("usableindex", -1);
				int currency_index = manager.response.getInt("currencyindex", -1);
				for (int i = 0; i < fundGridRows.length; i++) {
					// Only the row whose currency is "人民币" sets usableAmount, and a later matching row
					// overwrites an earlier one.
					if (currency_index >= 0 && currency_index < fundGridRows[i].length && fundGridRows[i][currency_index].equals("人民币")) {
						if (usable_index >= 0 && usable_index < fundGridRows[0].length) {
							usableAmount = fundGridRows[i][usable_index];
						}
					}
				}
			}

		}
		return true;
	}

	/**
	 * 处理理财产品基本信息查询返回的结果
	 */
	private boolean handleTitleData(NetLinkSession session) {
		// Action 150: a missing Title clears fundName, while a missing StockCode or Price leaves
		// the old value in place.
		String title = session.response.getString("Title");
		if (title != null) {
			fundName = title;
		} else {
			fundName = "";
		}

		String code = session.response.getString("StockCode");
		if (code != null)
			stockCode = code;

		String price = session.response.getString("Price");
		if (price != null)
			this.price = price;

		int count = session.response.getInt("MaxCount");

		if (count > 0) {
			// MaxCount is stored as text, and Grid is split into that many rows.
			recordCount = count + "";
			String result = session.response.getString("Grid");
			if (result != null) {
				gridData = NetLinkSession.splitLines(result, count);
				if (gridData != null) {
					int rowCount = gridData.length;
				}
			}
		}

		return true;
	}

	/**
	 * 处理理财产品详细信息查询返回的结果
	 */
	private boolean handleStockInfo(NetLinkSession session) {
		// Action 145: these indexes are read first, so the readColumnIndexes call below overrides
		// stockIndex with the jjdmindex column.
		stockIndex = session.response.getInt("StockIndex", -1);
		accountIndex = session.response.getInt("AccountIndex", -1);
		contactIndex = session.response.getInt("ContactIndex", -1);
		drawIndex = session.response.getInt("DrawIndex", -1);
		riskLevelNameIndex = session.response.getInt("risklevelnameindex", -1);
		int count = session.response.getInt("MaxCount");

		// With no rows, fundRows becomes null, and submitOrder then stops trade modes with its
		// not-found message.
		if (count <= 0) {
			recordCount = "";
			fundRows = null;
		} else {
			String result = session.response.getString("Grid");
			if (result != null) {
				// Here the row count comes from carriage-return characters (code 13), not
				// newlines.
				fundRows = NetLinkSession.splitLines(result, NetLinkSession.countChar(result, 13));
				if (fundRows != null && fundRows.length >= 2) {
					int rowCount = fundRows[0].length;
				}
				this.readColumnIndexes(session);
				String usable = session.response.getString("Usable");
				usableAmount = (null == usable) ? "0.000" : usable;

				// The product's risk name and level come from the last row; submitOrder compares
				// this level with the account's.
				this.riskLevelName = fundRows[fundRows.length - 1][session.response.getInt("RiskLevelNameIndex")];
				this.riskLevel = DataUtils.parseIntSafe(fundRows[fundRows.length - 1][session.response.getInt("RiskLevelIndex", -1)]);
			}
		}

		return true;
	}

	/**
	 * Reads column positions from a reply, each -1 when its key is absent. onRefresh and
	 * fillFieldsFromSelection check them before indexing, while buildPurchaseRequest reads
	 * companyCodeIndex directly and relies on submitOrder's guard.
	 */
	private void readColumnIndexes(NetLinkSession session) {

		fundNameIndex = session.response.getInt("jjmcindex", -1);
		fundStateIndex = session.response.getInt("jjstateindex", -1);
		priceIndex = session.response.getInt("priceindex", -1);
		companyCodeIndex = session.response.getInt("jjgsdm", -1);
		stockIndex = session.response.getInt("jjdmindex", -1);
		currentSetIndex = session.response.getInt("currentset",-1);

	}

	/**
	 * 组成分红设置请求包
	 */
	private byte[] buildDividendRequest(NetLinkSession session) {
		try {
			session.refresh();
			// JJDJGSDM carries the company code kept in fundCode, FUNDCODE carries the product
			// code, and FHTYPE carries the spinner position as text, for example "1" for the
			// second type.
			session.put("JJDJGSDM", fundCode);
			session.put("FUNDCODE", stockCode);
			session.put("FHTYPE", dividendTypeIndex + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Like every builder here, it writes into the session and returns null.
		return null;
	}

	/**
	 * 组成理财认购、申购、退出请求包
	 */
	private byte[] buildPurchaseRequest(NetLinkSession session) {
		try {
			session.refresh();
			// 139 has no statements of its own and falls through to 144, so purchase and
			// subscription both send Direction B with the same fields.
			switch (session.action) {
			case 139:

			case 144:
				session.put("Direction", "B"); // 买入
				// With AppController.initialized each value is its own field. Otherwise all values
				// go into one Hsstring of CRLF-separated pairs; for example, code X, company Y and
				// amount Z give "\r\nFUNDCODE=X\r\nJJDJGSDM=Y\r\nMONEY=Z\r\n".
				if (AppController.initialized) {
					session.put("FUNDCODE", stockCode);
					// fundRows[1][companyCodeIndex] needs a 145 reply that contains a product row;
					// submitOrder checks this before the order can be confirmed.
					session.put("JJDJGSDM", fundRows[1][companyCodeIndex]);
					session.put("MONEY", price);
				} else {
					session.put("Hsstring", new StringBuilder().append("\r\nFUNDCODE=").append(stockCode) // 基金代码
							.append("\r\nJJDJGSDM=").append(fundRows[1][companyCodeIndex]) // 基金公司代码
							.append("\r\nMONEY=").append(price) // 金额
							.append("\r\n").toString());
				}
				break;
			case 140:
				if (AppController.initialized) {
					session.put("FUNDCODE", stockCode);
					session.put("JJDJGSDM", fundRows[1][companyCodeIndex]);
					session.put("Price", price);
					// Continue is left out for config.left 2200 and 2201 in the field form, but
					// the Hsstring form below always includes it.
					if ((AppController.config.left != 2200) && (AppController.config.left != 2201)) {
						session.put("Continue", continueIndex + "");
					}
				} else {
					session.put("Hsstring", new StringBuilder().append("\r\nFUNDCODE=").append(stockCode).append("\r\nJJDJGSDM=").append(fundRows[1][companyCodeIndex])// 基金公司代码
							.append("\r\nPrice=").append(price) // 金额
							.append("\r\nContinue=").append(continueIndex)
							.append("\r\n").toString());
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 组成理财产品信息查询包
	 */
	private byte[] buildQueryRequest(NetLinkSession manager) {
		try {
			manager.refresh();
			// Action 150 asks for up to 100 records, starting at position 1, for stockCode, with
			// NeedCheck set to 0.
			manager.put("StartPos", "1");
			manager.put("MaxCount", "100");
			manager.put("StockCode", stockCode);
			manager.put("NeedCheck", "0");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 请求指定理财产品的信息
	 */
	private byte[] buildListRequest(NetLinkSession manager) {
		try {
			manager.refresh();
			// Actions 666 and 355 always send separate fields with an empty company code; other
			// actions (145 here) use the field or Hsstring form chosen by
			// AppController.initialized, with paging starting at 0.
			if (manager.action == 666 || manager.action == 355) {
				manager.put("JJDJGSDM", "");
				manager.put("FUNDCODE", stockCode);
				manager.put("startpos", "0");
				manager.put("maxcount", "100");
				return null;
			}
			manager.put("startpos", "0");
			manager.put("maxcount", "100");
			if (AppController.initialized) {
				manager.put("FUNDCODE", stockCode);
			} else {
				manager.put("Hsstring", new StringBuilder().append("\r\nFUNDCODE=").append(stockCode).append("\r\n").toString());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 发送当前功能的委托请求
	 */
	public void requestData() {
		// pendingRefresh makes onPacketSent update the page flags for each message this request
		// produces.
		pendingRefresh = true;
		NetLinkSession manager = null;
		// Each mode maps to one trade action: 4121 to 144, 4122 to 139, 4123 to 140 and 4128 to
		// 142; any other mode sends nothing.
		switch (viewState.columnCount) {
		case 4121:
			manager = new NetLinkSession(144, 1, this);

			break;
		case 4122:
			manager = new NetLinkSession(139, 1, this);
			break;
		case 4123:
			manager = new NetLinkSession(140, 1, this);
			break;
		case 4128:
			manager = new NetLinkSession(142, 1, this);
			break;
		default:
			break;
		}

		if (manager != null) {
			manager.cancelled = false;
			manager.onFinish();
		}
	}

	/**
	 * 校验用户输入并弹出委托确认框
	 */
	public void submitOrder() {
		String amount = "";
		String fundCode = "";
		String fundName = "";
		String nameTip = "";
		// A product code must already have been set by the picker, config or a reply before any
		// mode-specific check runs.
		if (DataUtils.isNullOrEmpty(stockCode)) {
			this.showDialog(941, "提示信息", "请输入理财产品代码!", 3);
			return;
		}
		switch (viewState.columnCount) {
		case 4121:
			amount = GridModel.getViewText(this, "gl_rengou_jine");
			fundCode = GridModel.getViewText(this, "gl_rengou_jjcode");
			fundName = GridModel.getViewText(this, "gl_rengou_jjname");
			// Each trade mode reads its own code, name and amount fields; the code must be
			// alphanumeric and the amount a positive decimal, otherwise a prompt names the missing
			// value.
			if (!DataUtils.isAlphanumeric(fundCode)) {
				showDialog(941, "提示信息", "请输入" + "产品代码", 3);
				return;
			}

			nameTip = "认购金额";
			if (!DataUtils.isPositiveDecimal(amount, true)) {
				showDialog(941, "提示信息", "请输入" + nameTip, 3);
				return;
			}
			break;
		case 4122:
			amount = GridModel.getViewText(this, "gl_sengou_jine");
			fundCode = GridModel.getViewText(this, "gl_sengou_jjcode");
			fundName = GridModel.getViewText(this, "gl_sengou_jjname");
			if (!DataUtils.isAlphanumeric(fundCode)) {
				showDialog(941, "提示信息", "请输入" + "产品代码", 3);
				return;
			}
			nameTip = "参与金额";
			if (!DataUtils.isPositiveDecimal(amount, true)) {
				showDialog(941, "提示信息", "请输入" + nameTip, 3);
				return;
			}
			break;
		case 4123:
			amount = GridModel.getViewText(this, "gl_tuichu_jine");
			fundCode = GridModel.getViewText(this, "gl_tuichu_jjcode");
			fundName = GridModel.getViewText(this, "gl_tuichu_jjname");
			if (!DataUtils.isAlphanumeric(fundCode)) {
				showDialog(941, "提示信息", "请输入" + "产品代码", 3);
				return;
			}
			nameTip = "退出金额";
			if (!DataUtils.isPositiveDecimal(amount, true)) {
				showDialog(941, "提示信息", "请输入" + nameTip, 3);
				return;
			}
			break;
		default:
			break;
		}
		// 144, 139 and 140 send the company code from the product's detail row, so an order waits
		// for a 145 reply that has found the product.
		if (viewState.columnCount >= 4121 && viewState.columnCount <= 4123
				&& (fundRows == null || fundRows.length < 2 || companyCodeIndex < 0)) {
			showDialog(941, "提示信息", "查无理财产品信息", 3);
			return;
		}
		// The default confirmation lists code, name and amount; some modes replace it below.
		String tip = "理财产品代码:" + fundCode + "\r\n理财产品名称:" + fundName + "\r\n" + nameTip + ":" + amount + "\r\n是否同意发出该笔委托?";
		// Of the four modes wired in initViewsForType, 4121 and 4128 have cases here: 4121 repeats
		// the empty-amount check, and 4128 builds its text from stockCode, fundName and the chosen
		// dividend type.
		switch (viewState.columnCount) {
		case 2502:
		case 2503:
		case 4121:
		case 4152:
		case 4153:
		case 4154:
			if (amount.equals("")) {
				showDialog(941, "提示信息", "请输入" + nameTip, 3);
				return;
			}
			break;
		case 2527:
			tip = "理财产品代码: " + this.fundCode + "\r\n理财产品名称: " + this.fundName + "\r\n";
			if (this.fundCode.equals("")) {
				this.showDialog(941, "提示信息", "理财产品代码不能为空", 3);
				return;
			}
			break;
		case 4128:
			tip = "产品代码: " + this.stockCode + "\r\n产品名称: " + this.fundName + "\r\n分红方式: "
					+ (String) this.dividendTypeList.get(this.dividendTypeIndex) + "\r\n";
			break;
		case 4160:
			tip = "理财产品代码: " + this.stockCode + "\r\n理财产品名称: " + this.fundName + "\r\n分红方式: "
					+ (String) this.withdrawTypeList.get(this.continueIndex) + "\r\n";
			break;
		default:
			break;
		}

		// For codes that isSpecialCode accepts, the product code must also pass isFundCodeAllowed.
		if (DataUtils.isSpecialCode(viewState.columnCount) && !DataUtils.isFundCodeAllowed(fundCode, false)) {
			showDialog(941, "提示信息", "请输入正确的星河理财产品代码!", 3);
			return;
		}

		// The entered amount is copied into price, which buildPurchaseRequest sends as MONEY or
		// Price; dividend mode has no amount and leaves price unchanged.
		if (amount != null && !DataUtils.isNullOrEmpty(amount)) {
			price = amount;
		}
		switch (viewState.columnCount) {
		case 4121:
		case 4122:
			// For subscription and purchase with risk checks on, a negative account level starts a
			// 189 query and stops here, and handleRiskEval later calls submitOrder again. An
			// account level below the product's, for example 2 against 3, shows a warning whose id
			// is the mode, so accepting it still sends the order.
			if (AppController.config.isRiskEnabled()) {
				if (AppController.account.riskLevel < 0) {
					// 尚无风险测评结果, 先查询测评
					NetLinkSession session = new NetLinkSession(189, 1, this);
					if (session != null) {
						session.cancelled = false;
						session.onFinish();
						return;
					}
					break;
				} else {
					if (AppController.account.riskLevel < this.riskLevel) {
						tip = String.format(AppController.currentActivity.getResources().getString(DataUtils.getStringId(AppController.currentActivity, "tzt_fund_fengxitishi")), this.riskLevelName,
								AppController.account.riskLevelName);
						showDialog(viewState.columnCount, "提示信息", tip, 0);
						return;
					}
				}
			}
			break;
		default:
			break;
		}

		// The confirmation's id is the mode, so onEvent turns acceptance into requestData.
		this.showDialog(viewState.columnCount, "", tip, 0);
	}

	/**
	 * 显示当前标题
	 */
	public void applyTitle() {
		notifyMessage(viewState.title, "", "");
	}

	/**
	 * 获取焦点时执行的方法
	 */
	@Override
	public void onStart() {
		EditText fundCodeEdit = null;
		// Each trade mode refills its code field from PARAM_STOCKCODE; withdrawal mode also shows
		// PARAM_JIJIN_COUNT as the withdrawable amount.
		switch (viewState.columnCount) {
		case 4121:
			fundCodeEdit = (EditText) findViewWithTag("gl_rengou_jjcode");
			break;
		case 4122:
			fundCodeEdit = (EditText) findViewWithTag("gl_sengou_jjcode");
			break;
		case 4123:
			fundCodeEdit = (EditText) findViewWithTag("gl_tuichu_jjcode");
			updateFieldValue(findViewWithTag("gl_tuichu_ketuijine"), 2, DataUtils.takeConfigValue("PARAM_JIJIN_COUNT", true));
			break;
		case 4128:
			stockCode = DataUtils.takeConfigValue("PARAM_STOCKCODE", true);
			updateFieldValue(findViewWithTag("tzttradefundlichaichanping_fenhong_kefenhong"), 2, stockCode);
			// Direction 1 on the dividend label opens the picker if a list is loaded; otherwise it
			// queries 145 or 355, depending on whether stockCode is empty.
			updateFieldValue(findViewWithTag("tzttradefundlichaichanping_fenhong_kefenhong"), 1, "");
			stockCode = DataUtils.takeConfigValue("PARAM_TRADE_FUND_STATE", true);
			updateFieldValue(findViewWithTag("tzttradefundlichaichanping_fenhong_jjzhangtai"), 2, stockCode);
			break;
		default:
			break;
		}
		if (fundCodeEdit != null)
			fundCodeEdit.setText(DataUtils.takeConfigValue("PARAM_STOCKCODE", true));
	}

	/**
	 * 处理对话框的选择结果
	 */
	@Override
	public void onEvent(int id, int index) {
		// 941 is the id used for the info dialogs, which need no follow-up.
		if (id == 941)
			return;
		if (id == 936) {
			this.selectedIndex = index;
			this.fillFieldsFromSelection(1);
		} else {
			// Index 23 is the only choice acted on: id 189 leads to onStateChanged(2150, true),
			// and a mode id sends that mode's trade.
			if (index == 23) {
				switch (id) {
				case 189:
					this.onStateChanged(2150, true);
					break;
				case 4121:
				case 4122:
				case 4123:
				case 4128:
					this.requestData();
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * 响应按钮点击事件
	 * 
	 * @param marker
	 *            包含按钮的类型和标识值信息
	 */
	@Override
	public void handleMessage(MarkerLabel marker) {
		// 1104 starts the order flow; every other marker goes to the base page.
		switch (marker.colorValue) {
		case 1104:
			this.submitOrder();
			break;
		default:
			super.handleMessage(marker);
			break;
		}
	}

	/**
	 * 处理请求返回的提示信息
	 */
	@Override
	public void onPacketSent(String message, int processedCount, NetLinkSession manager) {
		// A negative errorNo resets state through isAllowed and shows dialog 938; any other
		// non-empty message goes to postText with the processed count.
		if (pendingRefresh)
			this.onFlagsUpdated(false, true, 100);
		if (!DataUtils.isNullOrEmpty(message)) {
			if (manager.errorNo < 0) {
				isAllowed(2, manager.errorNo, manager.action);
				this.showDialog(938, "", message, 3);
			} else {
				this.postText(message, processedCount);
			}
		}
	}

	/**
	 * 触发器
	 * 
	 * @param success
	 *            业务请求成功与否
	 */
	@Override
	public void onDone(boolean success) {
	}

	/**
	 * 复原初始状态
	 * 
	 * @return boolean 返回true和false分别标识业务数据是否发生过改变
	 */
	@Override
	public boolean isAllowed(int func, int mPacketSize, int bufferSize) {
		// When the base reports a change, the lists, pendingTag, selection, stockCode, price and
		// gridData are cleared. A blank session is then applied, so onRefresh later runs with
		// pendingTag empty and resets the mode's fields.
		boolean changed = super.isAllowed(func, mPacketSize, bufferSize);

		if (changed) {
			fundNameList.clear();
			availableList.clear();
			this.pendingTag = "";
			selectedIndex = 0;
			viewState.startIndex = 0;
			stockCode = "";
			this.price = "";
			gridData = null;
			// An exception from building or posting the blank session is dropped; the fields
			// cleared above stay cleared either way.
			try {
				this.applySession(new NetLinkSession(0, 0, null));
			} catch (Exception e) {

			}
		}
		return changed;
	}

	/**
	 * 制做用于发送的协议包
	 */
	@Override
	public byte[] buildPacket(NetLinkSession manager) {
		byte[] result = null;
		// 139, 144 and 140 share buildPurchaseRequest, and 145, 355 and 666 share
		// buildListRequest; unknown actions give null.
		switch (manager.action) {
		case 132:
		case 137:
			result = buildPagedRequest(manager);
			break;
		case 139:
		case 144:

			result = buildPurchaseRequest(manager);
			break;
		case 140:
			result = buildPurchaseRequest(manager);
			break;
		case 142:
			result = buildDividendRequest(manager);
			break;
		case 145:
			result = buildListRequest(manager);
			break;
		case 150:
			result = buildQueryRequest(manager);
			break;
		case 189:
			result = buildRiskQueryRequest(manager);
			break;
		case 353:
		case 354:
			result = buildProductQueryRequest(manager);
			break;
		case 355:
		case 666:
			result = buildListRequest(manager);
			break;
		default:
			result = null;
			break;
		}
		return result;
	}

	/**
	 * 处理请求返回的数据并刷新界面
	 */
	@Override
	synchronized public void sendPacket(NetLinkSession manager) {
		// 189 returns right after its handler, skipping applySession, onTick and refreshView, and
		// unknown actions return without any refresh.
		switch (manager.action) {
		case 132:
			handleUsableAmount(manager);
			break;
		case 137:
			handleDividendList(manager);
			break;
		case 139:
		case 140:
		case 142:
		case 143:
		case 144:
		case 146:
		case 147:
		case 148:
			handleTradeResult(manager);
			break;
		case 145:
			handleStockInfo(manager);
			break;
		case 150:
			handleTitleData(manager);
			break;
		case 153:
			handleTradeResult(manager);
			break;
		case 154:
			handleFundList(manager);
			break;
		case 189:
			handleRiskEval(manager);
			return;
		case 353:
		case 354:
			handleWithdrawList(manager);
			break;
		case 355:
			handleWithdrawListWithRemain(manager);
			break;
		case 666:
			handleStockNum(manager);
			break;
		default:
			return;
		}

		// onRefresh runs later from the view's queue rather than inside this call.
		this.applySession(manager);
		// An exception from onTick is printed and does not stop refreshView.
		try {
			onTick();
		} catch (Exception e) {
			System.out.println("initData Error");
			e.printStackTrace();
		}
		this.refreshView();
	}

	/**
	 * 根据返回的请求刷新界面数据
	 */
	public void onRefresh(int action) {
		// Replies other than 145 and 666 either open the picker for the pending tag or, with no
		// pending tag, reset the mode's fields to their placeholder text.
		if (action != 145 && action != 666) {
			if (pendingTag.equals("gl_rengou_kerengou")) {
				this.showFundPicker("可认购理财产品");
			} else if (pendingTag.equals("gl_sengou_kerengou")) {
				this.showFundPicker("可申购理财产品");
			} else if (pendingTag.equals("gl_tuichu_kerengou")) {
				this.showFundPicker("可退出理财产品");
			} else if (pendingTag.equals("tzttradefundlichaichanping_fenhong_kefenhong")) {
				this.showFundPicker("可分红基金");
			} else if (pendingTag.equals("")) {
				switch (viewState.columnCount) {
				case 4121:
					updateFieldValue(findViewWithTag("gl_rengou_kerengou"), 2, "查询可认购基金");
					updateFieldValue(findViewWithTag("gl_rengou_jjname"), 2, "");
					updateFieldValue(findViewWithTag("gl_rengou_keyongjine"), 2, "");
					updateFieldValue(findViewWithTag("gl_rengou_jjjingzhi"), 2, "");
					updateFieldValue(findViewWithTag("gl_rengou_jjcode"), 2, "");
					updateFieldValue(findViewWithTag("gl_rengou_jine"), 2, "");
					updateFieldValue(findViewWithTag("gl_rengou_fengxian"), 2, "");
					break;
				case 4122:
					updateFieldValue(findViewWithTag("gl_sengou_kerengou"), 2, "查询可申购基金");
					updateFieldValue(findViewWithTag("gl_sengou_jjname"), 2, "");
					updateFieldValue(findViewWithTag("gl_sengou_keyongjine"), 2, "");
					updateFieldValue(findViewWithTag("gl_sengou_jjjingzhi"), 2, "");
					updateFieldValue(findViewWithTag("gl_sengou_jjcode"), 2, "");
					updateFieldValue(findViewWithTag("gl_sengou_jine"), 2, "");
					updateFieldValue(findViewWithTag("gl_sengou_fengxian"), 2, "");
					break;
				case 4123:
					updateFieldValue(findViewWithTag("gl_tuichu_kerengou"), 2, "查询可赎回基金");
					updateFieldValue(findViewWithTag("gl_tuichu_jjname"), 2, "");
					updateFieldValue(findViewWithTag("gl_tuichu_jjjingzhi"), 2, "");
					updateFieldValue(findViewWithTag("gl_tuichu_ketuijine"), 2, "");
					updateFieldValue(findViewWithTag("gl_tuichu_jjcode"), 2, "");
					updateFieldValue(findViewWithTag("gl_tuichu_jine"), 2, "");
					updateFieldValue(findViewWithTag("gl_tuichu_fengxian"), 2, "");
					break;
				case 4128:
					updateFieldValue(findViewWithTag("tzttradefundlichaichanping_fenhong_kefenhong"), 2, "");
					updateFieldValue(findViewWithTag("tzttradefundlichaichanping_fenhong_jjname"), 2, "");
					updateFieldValue(findViewWithTag("tzttradefundlichaichanping_fenhong_jjzhangtai"), 2, "");
					break;
				default:
				}
			} else if (pendingTag.equals("")) {
				

			} else if (pendingTag.equals("")) {
			} else if (pendingTag.equals("")) {
			} else if (pendingTag.equals("")) {
			} else if (pendingTag.equals("")) {
			} else if (pendingTag.equals("")) {
			} else if (pendingTag.equals("")) {
			} else if (pendingTag.equals("")) {
			} else if (pendingTag.equals("")) {
			} else if (pendingTag.equals("")) {
			} else if (pendingTag.equals("")) {
			}
		} else if (fundRows != null && fundRows.length > 1) {
			// The available amount defaults to usableAmount; for config.left 1500 the first
			// availableList entry is used instead, when one exists.
			String fundName = this.usableAmount;
			if (AppController.config.left == 1500 && this.availableList != null && availableList.size() > 0) {
				fundName = (String) this.availableList.get(0);
			}
			String name = "";
			String price = "";
			String risk = "";
			// Name, price and risk are read from row 1 only when their column index lies inside
			// that row; otherwise they stay empty.
			if (fundNameIndex >= 0 && fundNameIndex < fundRows[1].length) {
				name = fundRows[1][fundNameIndex];
			}
			DataUtils.isNullOrEmpty(fundStateIndex >= 0 && fundStateIndex < fundRows[1].length ? fundRows[1][fundStateIndex] : "");
			if (priceIndex >= 0 && priceIndex < fundRows[1].length) {
				price = fundRows[1][priceIndex];
			}
			if (riskLevelNameIndex >= 0 && riskLevelNameIndex < fundRows[1].length) {
				risk = fundRows[1][riskLevelNameIndex];
			}
			switch (viewState.columnCount) {
			case 4121:
				updateFieldValue(findViewWithTag("gl_rengou_jjname"), 2, name);
				updateFieldValue(findViewWithTag("gl_rengou_keyongjine"), 2, fundName);
				updateFieldValue(findViewWithTag("gl_rengou_jjjingzhi"), 2, price);
				updateFieldValue(findViewWithTag("gl_rengou_fengxian"), 2, risk);
				break;
			case 4122:
				updateFieldValue(findViewWithTag("gl_sengou_jjname"), 2, name);
				updateFieldValue(findViewWithTag("gl_sengou_keyongjine"), 2, fundName);
				updateFieldValue(findViewWithTag("gl_sengou_jjjingzhi"), 2, price);
				updateFieldValue(findViewWithTag("gl_sengou_fengxian"), 2, risk);
				break;
			case 4123:
				updateFieldValue(findViewWithTag("gl_tuichu_jjname"), 2, name);
				updateFieldValue(findViewWithTag("gl_tuichu_jjjingzhi"), 2, price);
				// For config.left 1500, 2000 and 2002 the withdrawable amount is the availableList
				// entry at selectedIndex; other configs show the available amount computed above.
				if (AppController.config.left == 1500 || AppController.config.left == 2000 || AppController.config.left == 2002) {

					if (selectedIndex > -1 && availableList.size() > 0)
						updateFieldValue(findViewWithTag("gl_tuichu_ketuijine"), 2, (String) availableList.get(selectedIndex));

				} else {
					updateFieldValue(findViewWithTag("gl_tuichu_ketuijine"), 2, fundName);
				}

				updateFieldValue(findViewWithTag("gl_tuichu_fengxian"), 2, risk);
				updateFieldValue(findViewWithTag("gl_tuichu_fengxian"), 2, risk);
				updateFieldValue(findViewWithTag("gl_tuichu_fengxian"), 2, risk);
				updateFieldValue(findViewWithTag("gl_tuichu_fengxian"), 2, risk);
				break;
			case 4128:
				updateFieldValue(findViewWithTag("tzttradefundlichaichanping_fenhong_jjname"), 2, name);
				break;
			default:
			}
		}
	}

	/**
	 * 感知数据服务是否有效
	 * 
	 * @param enabled
	 */
	@Override
	public void setPageFocus(boolean enabled) {
		super.setPageFocus(enabled);
		// A focus change re-runs setBusy, which sends the query for the current pendingTag, if
		// any, with cancelled set to the focus flag.
		setBusy(enabled);
	}

	/**
	 * 提供动态标题
	 */
	public void refreshTitle() {
		// Titles depend on the mode; config.left 2200 or 2201 selects the collective wording, and
		// 1500 selects the exit wording for withdrawal.
		switch (viewState.columnCount) {
		case 4121:
			viewState.title = "理财认购";
			if (AppController.config.left == 2200 || AppController.config.left == 2201) {
				viewState.title = "集合认购";
			}
			break;
		case 4122:
			viewState.title = "理财申购";
			if (AppController.config.left == 2200 || AppController.config.left == 2201) {
				viewState.title = "集合申购";
			}
			break;
		case 4123:
			if (AppController.config.left == 1500) {
				viewState.title = "理财退出";					
			} else if ((AppController.config.left == 2200) || (AppController.config.left == 2201)) {
				viewState.title = "集合赎回";
			} else {
				viewState.title = "理财赎回";
			}
			break;
		case 4128:
			viewState.title = "理财产品分红设置";
			break;
		default:
			break;
		}
		applyTitle();
	}

	/**
	 * 按待处理的视图标签请求服务数据
	 * 
	 * @param started
	 */
	@Override
	public void setBusy(boolean started) {
		this.pendingRefresh = true;
		NetLinkSession manager = null;
		// Picker tags always query their list (353, 354 or 355), and code tags query 145 only when
		// stockCode is set. The dividend label queries 355 without a code and 145 with one, while
		// an empty or unknown tag sends nothing.
		if (pendingTag.equals("gl_rengou_kerengou")) {
			manager = new NetLinkSession(353, 1, this);
		} else if (pendingTag.equals("gl_rengou_jjcode")) {
			if (!DataUtils.isNullOrEmpty(stockCode)) {
				manager = new NetLinkSession(145, 1, this);
			}
		} else if (pendingTag.equals("gl_sengou_kerengou")) {
			manager = new NetLinkSession(354, 1, this);
		} else if (pendingTag.equals("gl_sengou_jjcode")) {
			if (!DataUtils.isNullOrEmpty(stockCode)) {
				manager = new NetLinkSession(145, 1, this);
			}

		} else if (pendingTag.equals("gl_tuichu_kerengou")) {
			manager = new NetLinkSession(355, 1, this);
		} else if (pendingTag.equals("gl_tuichu_jjcode")) {
			if (!DataUtils.isNullOrEmpty(stockCode)) {
				manager = new NetLinkSession(145, 1, this);
			}
		} else if (pendingTag.equals("tzttradefundlichaichanping_fenhong_kefenhong")) {
			if (DataUtils.isNullOrEmpty(stockCode)) {
				manager = new NetLinkSession(355, 1, this);
			} else {
				manager = new NetLinkSession(145, 1, this);
			}

		}

		if (manager != null) {
			// The started flag goes into cancelled; updateFieldValue passes false, and
			// setPageFocus passes the focus flag.
			manager.cancelled = started;
			manager.onFinish();
		}
	}

	/**
	 * 组成风险测评查询包
	 */
	public byte[] buildRiskQueryRequest(NetLinkSession manager) {
		try {
			// The 189 query adds no fields beyond the refreshed session; failures are logged
			// through LogUtil.
			manager.refresh();
		} catch (Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * 组成分页查询包
	 */
	public byte[] buildPagedRequest(NetLinkSession manager) {
		try {
			manager.refresh();
			// Used by actions 132 and 137, starting at position 0 with up to 1000 rows.
			manager.put("StartPos", "0");
			manager.put("MaxCount", "1000");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 请求理财产品列表
	 */
	public byte[] buildProductQueryRequest(NetLinkSession manager) {
		try {
			manager.refresh();
			// Actions 353 and 354 list products with empty company and product codes, starting at
			// position 1 with up to 1000 rows.
			manager.put("JJDJGSDM", "");
			manager.put("FUNDCODE", "");
			manager.put("StartPos", "1");
			manager.put("MaxCount", "1000");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 选择基金后，将该基金信息填入相应控件
	 * 
	 * @param trigger
	 *            为1时同时填入产品代码
	 */
	public void fillFieldsFromSelection(int trigger) {
		View fundName = null, fundCode = null;
		// Trade modes show the picked entry in the picker label; with trigger 1 the entry also
		// becomes stockCode and the code field's text.
		switch (viewState.columnCount) {
		case 4121:
			fundName = findViewWithTag("gl_rengou_kerengou");
			fundCode = findViewWithTag("gl_rengou_jjcode");
			break;
		case 4122:
			fundName = findViewWithTag("gl_sengou_kerengou");
			fundCode = findViewWithTag("gl_sengou_jjcode");
			break;
		case 4123:
			fundName = findViewWithTag("gl_tuichu_kerengou");
			fundCode = findViewWithTag("gl_tuichu_jjcode");
			break;
		case 4128:
			// Dividend mode reads extra columns from the viewState.cells kept by the 355 handler.
			// It uses row selectedIndex + 1 because that list was built from row 1, so picking
			// entry 0 reads cells[1].
			if (fundNameList != null && fundNameList.size() > 0) {
				String name = (String) fundNameList.get(selectedIndex);
				String text = name == null ? "" : name;
				updateFieldValue(findViewWithTag("tzttradefundlichaichanping_fenhong_kefenhong"), 2, text);
			}

			if (this.viewState.cells != null && this.viewState.cells.length > 1) {
				if (this.priceIndex > -1) {
					updateFieldValue(findViewWithTag("tzttradefundlichaichanping_fenhong_jjcurrendset"), 2, viewState.cells[selectedIndex + 1][priceIndex]);
				}
				if (this.fundNameIndex > -1) {
					updateFieldValue(findViewWithTag("tzttradefundlichaichanping_fenhong_jjname"), 2, viewState.cells[selectedIndex + 1][fundNameIndex]);
				}
				if (this.fundStateIndex > -1) {
					// The value is read from the fundStateIndex column of the selected row.
					updateFieldValue(findViewWithTag("tzttradefundlichaichanping_fenhong_jjzhangtai"), 2, viewState.cells[selectedIndex + 1][fundStateIndex]);
				}
				// Any valid code column, including position 0, is copied into stockCode.
				if (this.stockIndex > -1) {
					stockCode = viewState.cells[selectedIndex + 1][stockIndex];
				}
				// The company code lands in the fundCode field, which buildDividendRequest sends
				// as JJDJGSDM.
				if (this.companyCodeIndex > -1) {
					this.fundCode = viewState.cells[selectedIndex + 1][companyCodeIndex];
				}
			}
			// Dividend mode returns here, leaving the generic label update below to the trade
			// modes.
			return;
		default:
			break;
		}
		if (fundName != null && fundName instanceof TextView) {
			if (fundNameList != null && fundNameList.size() > 0) {
				String code = (String) fundNameList.get(selectedIndex);
				code = code == null ? "" : code;
				updateFieldValue(fundName, 2, code);
				if (trigger == 1) {
					stockCode = code;
					updateFieldValue(fundCode, 2, code);
				}

			} else {
				// With no loaded list, the label is cleared instead.
				updateFieldValue(fundName, 2, "");
			}
		}

	}

	/**
	 * 重建界面视图
	 */
	public void initLayout() {
		// The layout is rebuilt from scratch: old views are removed, then the optional title, the
		// mode's table, initViewsForType and the footer buttons are added. initViewsForType needs
		// the table's tagged views to exist.
		removeAllViews();
		if (AppController.config.showTitle) {
			titleView = createTitleText(viewState.title);
		}
		if (titleView != null) {
			addView(titleView);
		}
		GridModel.addTableGroup(this, "", viewState.columnCount, controller);
		initViewsForType();
		GridModel.addFooterButtons(this, "commonyes", 3);
	}

	/**
	 * onRefresh receives the session's action when the posted runnable runs, not when it is
	 * posted.
	 */
	private void applySession(final NetLinkSession session) {
		post(new Runnable() { public void run() { onRefresh(session.action); } });
	}
}
