package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.app.StateListener;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.MarkerLabel;
import com.torvivio.android.simple.base.ActionDialog;
import com.torvivio.android.simple.base.tztEditText;
import com.torvivio.android.simple.tool.LogUtil;

import java.util.LinkedList;

public class OtcFundView extends BasePage implements StateListener {
	private String amount = "";
	String fundCode = "";
	private int selectedIndex = 0;
	private LinkedList productRows = new LinkedList();
	private TextView titleView;
	private String pendingFieldTag = "";
	private String availableAmount = "";
	private int fundCodeIndex = 0;
	private int fundNameIndex = 0;
	private int endDateIndex = 0;
	private int yieldIndex = 0;
	private int priceIndex = 0;
	private int yieldAvailableIndex = 0;

	public AdapterView.OnItemSelectedListener spinnerListener = new EmptySpinnerListener(this);
	private View.OnClickListener productClickListener = new ButtonClickListener(this);
	private View.OnClickListener allClickListener = new ShuhuiCountClickListener(this);

	public OtcFundView(Activity parent, View view, int code, Bounds bounds) {
		super(parent, view, bounds, code, false);

		// The code is stored before initTitle and rebuildView because both choose the title,
		// layout and footer by viewState.columnCount.
		this.viewState.columnCount = code;
		initTitle();
		rebuildView();
	}

	/**
	 * Submits the order by sending the request that belongs to the current page.
	 *
	 * <p>
	 * Page codes and their message IDs:
	 * <ul>
	 *   <li>20010 -&gt; 5211</li>
	 *   <li>20011 -&gt; 5210</li>
	 *   <li>20012 -&gt; 5212</li>
	 * </ul>
	 * Other page codes send nothing.
	 * </p>
	 */
	private void submitOrder() {
		NetLinkSession localNetLinkSession = null;
		// Setting this flag makes onPacketSent call onFlagsUpdated when the reply arrives.
		this.pendingRefresh = true;
		switch (this.viewState.columnCount)
		{
		case 20010:
			localNetLinkSession = new NetLinkSession(5211, 1, this);
			break;
		case 20011:
			localNetLinkSession = new NetLinkSession(5210, 1, this);
			break;
		case 20012:
			localNetLinkSession = new NetLinkSession(5212, 1, this);
			break;
		default:
			break;
		}

		if (localNetLinkSession != null) {
			// The session is sent right here through onFinish. buildPacket fills its fields from
			// fundCode and amount as stored by submitApplication.
			localNetLinkSession.cancelled = false;
			localNetLinkSession.onFinish();
		}
	}

	/**
	 * Shows a selection dialog listing the provided products; the choice comes back through {@link #onResult(int, int)} with code 936.
	 *
	 * @param title label used in the dialog title (will be prefixed with "选择"); if null, an empty title portion is used
	 * @param rows  list of product records; each record is a String[] where element at {@code JJDMIndex} is the product code and
	 *              element at {@code JJMCIndex} is the product name. If null or empty, no dialog is shown.
	 */
	private void showProductPicker(String title, LinkedList rows) {
		if (title == null) {
			title = "";
		}

		if (rows != null && rows.size() > 0) {
			// Each new picker starts at the first row. selectedIndex is replaced by the user's
			// choice in onResult with code 936.
			this.selectedIndex = 0;
			String[] displayItems = new String[rows.size()];
			for (int counter = 0; counter < rows.size(); counter++) {
				// Each entry reads "code  name" with two spaces, for example "000001  Fund A", in
				// the same order as the rows, so the chosen position indexes productRows directly.
				displayItems[counter] = ((String[])rows.get(counter))[fundCodeIndex] + "  " + ((String[])rows.get(counter))[fundNameIndex];
			}
			new ActionDialog(AppController.currentActivity, this, 936, "选择" + title, displayItems);
			refresh();
		}
	}

	/**
	 * Clears the product fields of the subscription, purchase and redemption pages.
	 *
	 * @param clearSelection not used
	 */
	private void reset(boolean clearSelection) {
		// All three pages' tags are cleared. Fields not present on the current page are looked up
		// as null and skipped by applyFieldAction.
		View currencyCsgField = findViewWithTag("tzttradefund_otc_rengou_currencytype");
		applyFieldAction(currencyCsgField, 2, "");
		View nameCsgField = findViewWithTag("tzttradefund_otc_rengou_name");
		applyFieldAction(nameCsgField, 2, "");
		View riqigCsgField = findViewWithTag("tzttradefund_otc_rengou_riqi");
		applyFieldAction(riqigCsgField, 2, "");
		View shouyilvCsgField = findViewWithTag("tzttradefund_otc_rengou_shouyilv");
		applyFieldAction(shouyilvCsgField, 2, "");
		View priceCsgField = findViewWithTag("tzttradefund_otc_rengou_price");
		applyFieldAction(priceCsgField, 2, "");

		View sgcurrencyCsgField = findViewWithTag("tzttradefund_otc_shengou_currencytype");
		applyFieldAction(sgcurrencyCsgField, 2, "");
		View sgnameCsgField = findViewWithTag("tzttradefund_otc_shengou_name");
		applyFieldAction(sgnameCsgField, 2, "");
		View sgpriceCsgField = findViewWithTag("tzttradefund_otc_shengou_price");
		applyFieldAction(sgpriceCsgField, 2, "");

		View shcurrencyCsgField = findViewWithTag("tzttradefund_otc_shuhui_currencytype");
		applyFieldAction(shcurrencyCsgField, 2, "");
		View shnameCsgField = findViewWithTag("tzttradefund_otc_shuhui_name");
		applyFieldAction(shnameCsgField, 2, "");
		View shpriceCsgField = findViewWithTag("tzttradefund_otc_shuhui_price");
		applyFieldAction(shpriceCsgField, 2, "");
		View shkequjineCsgField = findViewWithTag("tzttradefund_otc_shuhui_kequjine");
		applyFieldAction(shkequjineCsgField, 2, "");
	}

	/**
	 * The request fields are written into the session itself, and the return value is always null.
	 * An exception is only logged, leaving the session partly filled.
	 */
	private byte[] fillFundListRequest(NetLinkSession session) {
		try {
			session.refresh();

			session.putParam("StartPos", "1");
			session.putParam("MaxCount", "100");
		}
		catch (Exception ex) {
			LogUtil.logError("error", LogUtil.getStackTrace(ex));
		}
		return null;
	}

	/**
	 * Used for redemption (5212), which sends the amount as VOLUME, while 5210 and 5211 send it as
	 * MONEY.
	 */
	private byte[] fillVolumeRequest(NetLinkSession session) {
		try
		{
			session.refresh();

			session.putParam("FUNDCODE", fundCode);
			session.putParam("VOLUME", amount);
		}
		catch (Exception ex) {
			LogUtil.logError("error", LogUtil.getStackTrace(ex));
		}
		return null;
	}

	private byte[] fillMoneyRequest(NetLinkSession session) {
		try
		{
			session.refresh();

			session.putParam("FUNDCODE", fundCode);
			session.putParam("MONEY", amount);
		}
		catch (Exception ex) {
			LogUtil.logError("error", LogUtil.getStackTrace(ex));
		}
		return null;
	}

	private byte[] fillProductListRequest(NetLinkSession session) {
		try {
			session.refresh();

			session.putParam("StartPos", "1");
			session.putParam("MaxCount", "100");
		}
		catch (Exception ex) {
			LogUtil.logError("error", LogUtil.getStackTrace(ex));
		}
		return null;
	}

	private boolean parseProductGrid(NetLinkSession session) {
		// Column positions come from the response itself, and -1 marks a column the server did not
		// report. Using a -1 index on a row would throw, so these must be read before any row is
		// indexed.
		fundCodeIndex = session.response.getInt("JJDMIndex", -1);
		fundNameIndex = session.response.getInt("JJMCIndex", -1);
		endDateIndex = session.response.getInt("EndDateIndex", -1);
		yieldIndex = session.response.getInt("YieldIndex", -1);
		priceIndex = session.response.getInt("PriceIndex", -1);

		// A MaxCount of zero or less leaves the previous rows in place; only a positive count
		// clears them before the new grid is loaded.
		if (session.response.getInt("MaxCount") > 0) {
			productRows.clear();
			String grid = session.response.getString("Grid");
			if (grid != null) {
				// Rows are split on character 13 (carriage return), and the number of carriage
				// returns sizes the row array.
				String[][] rows = NetLinkSession.splitLines(grid, NetLinkSession.countChar(grid, 13));
				// A grid with no rows, or whose first row has fewer than two columns, counts as
				// empty. After clear() the list stays empty and a page-specific "no products"
				// message is shown.
				if ((rows != null) && (rows.length >= 1) && (rows[0].length >= 2)) {
					for (int i = 0; i < rows.length; i++) {
						productRows.add(rows[i]);
					}
				} else {
					String message = "查无产品记录!";
					if (viewState.columnCount == 20011) {
						message = "查无可认购产品";
					} else if (viewState.columnCount == 20010) {
						message = "查无可申购产品";
					}

					showMessage(941, "提示信息", message, 3);
					return true;
				}
			}
		}

		return true;
	}

	/**
	 * Resets the internal fund-related state and clears the UI fields.
	 *
	 * <p>This clears any stored fund code and amount and calls {@code reset(false)}
	 * to clear the product fields.</p>
	 *
	 */
	public void resetState() {
		fundCode = "";
		amount = "";

		reset(false);
	}

	/**
	 * Validates the input, then asks the user to confirm the order for the current page.
	 *
	 * <p>Reads product code, name and count depending on viewState.columnCount:
	 * 20010: shengou fields, label "申购数量".
	 * 20011: rengou fields, label "认购份额".
	 * 20012: shuhui fields, label "赎回数量".
	 *
	 * <p>When the code and count pass the checks, the code and count are stored into
	 * this.fundCode and this.amount and a confirmation dialog is shown.
	 */
	public void submitApplication() {
		String inputCode = "";
		String inputName = "";
		String title = "";
		String inputCount = "";
		switch (viewState.columnCount)
		{
		case 20010:
			inputCode = GridModel.getViewText(this, "tzttradefund_otc_shengou_currencytype");
			inputName = GridModel.getViewText(this, "tzttradefund_otc_shengou_name");
			inputCount = GridModel.getViewText(this, "tzttradefund_otc_shengou_count");
			title = "申购数量";
			break;
		case 20011:
			inputCode = GridModel.getViewText(this, "tzttradefund_otc_rengou_currencytype");
			inputName = GridModel.getViewText(this, "tzttradefund_otc_rengou_name");
			inputCount = GridModel.getViewText(this, "tzttradefund_otc_rengou_count");
			title = "认购份额";
			break;
		case 20012:
			inputCode = GridModel.getViewText(this, "tzttradefund_otc_shuhui_currencytype");
			inputName = GridModel.getViewText(this, "tzttradefund_otc_shuhui_name");
			inputCount = GridModel.getViewText(this, "tzttradefund_otc_shuhui_count");
			title = "赎回数量";
			break;
		default:
			break;
		}

		String msg = null;
		// The code must pass the alphanumeric check and the count the all-digits check. Only then
		// are fundCode and amount overwritten, so a rejected entry keeps the earlier values.
		if (!DataUtils.isAlphanumeric(inputCode)) {
			showMessage(941, "提示信息", "请输入产品代码", 3);
		}
		else if (!DataUtils.isAllDigits(inputCount)) {
			showMessage(941, "提示信息", "请输入产品数量", 3);
		}
		else {
			msg = "产品代码:" + inputCode + 
				"\r\n产品名称:" + inputName + 
				"\r\n" + title + ":" + inputCount + 
				"\r\n是否同意发出该笔委托?";

			// These values feed the FUNDCODE/MONEY or FUNDCODE/VOLUME fields built in buildPacket
			// once the user confirms.
			this.fundCode = inputCode;
			this.amount = inputCount;
			if (!DataUtils.isNullOrEmpty(msg))
				showDialog(viewState.columnCount, "提示信息", msg, 0);
		}
	}

	/**
	 * Populates the input fields of the current page from the selected product row.
	 */
	public void fillFieldsFromRow() {
		if ((productRows == null) && (productRows.size() < 1)) {
			return;
		}

		switch (viewState.columnCount)
		{
		case 20010:
			View csgcurrencyCsgField = findViewWithTag("tzttradefund_otc_shengou_currencytype");
			applyFieldAction(csgcurrencyCsgField, 2, ((String[])productRows.get(selectedIndex))[fundCodeIndex].toString());
			View csgnameCsgField = findViewWithTag("tzttradefund_otc_shengou_name");
			applyFieldAction(csgnameCsgField, 2, ((String[])productRows.get(selectedIndex))[fundNameIndex].toString());
			View csgpriceField = findViewWithTag("tzttradefund_otc_shengou_price");
			applyFieldAction(csgpriceField, 2, ((String[])productRows.get(selectedIndex))[priceIndex].toString());
			
			break;
		case 20011:
			View rgcurrencyCsgField = findViewWithTag("tzttradefund_otc_rengou_currencytype");
			applyFieldAction(rgcurrencyCsgField, 2, ((String[])productRows.get(selectedIndex))[fundCodeIndex].toString());
			View rgnameCsgField = findViewWithTag("tzttradefund_otc_rengou_name");
			applyFieldAction(rgnameCsgField, 2, ((String[])productRows.get(selectedIndex))[fundNameIndex].toString());
			View rgriqiCsgField = findViewWithTag("tzttradefund_otc_rengou_riqi");
			applyFieldAction(rgriqiCsgField, 2, ((String[])productRows.get(selectedIndex))[endDateIndex].toString());
			View rgshouyilvCsgField = findViewWithTag("tzttradefund_otc_rengou_shouyilv");
			applyFieldAction(rgshouyilvCsgField, 2, ((String[])productRows.get(selectedIndex))[yieldIndex].toString());
			View rgpriceField = findViewWithTag("tzttradefund_otc_rengou_price");
			applyFieldAction(rgpriceField, 2, ((String[])productRows.get(selectedIndex))[priceIndex].toString());
			
			break;
		case 20012:
			View shcurrencyCsgField = findViewWithTag("tzttradefund_otc_shuhui_currencytype");
			applyFieldAction(shcurrencyCsgField, 2, ((String[])productRows.get(selectedIndex))[fundCodeIndex].toString());
			View shnameCsgField = findViewWithTag("tzttradefund_otc_shuhui_name");
			applyFieldAction(shnameCsgField, 2, ((String[])productRows.get(selectedIndex))[fundNameIndex].toString());
			View shekyfenCsgField = findViewWithTag("tzttradefund_otc_shuhui_kequjine");
			applyFieldAction(shekyfenCsgField, 2, ((String[])productRows.get(selectedIndex))[yieldAvailableIndex].toString());
			
			fundCode = GridModel.getViewText(this, "tzttradefund_otc_shuhui_currencytype");
			View shpriceField = findViewWithTag("tzttradefund_otc_shuhui_price");
			// The price is not in the 5214 row, so it is requested here with a 5216 lookup.
			applyFieldAction(shpriceField, 1, "");
			
			break;
		default:
			break;
		}
	}

	/**
	 * Binds the click handlers of the current page.
	 *
	 * - 20010: shengou product code field -> productClickListener
	 * - 20011: rengou product code field -> productClickListener
	 * - 20012: shuhui product code field -> productClickListener, shuhui quanbu field -> allClickListener
	 */
	public void bindFieldClicks() {
		switch (viewState.columnCount)
		{
		case 20010:
			View csgcurrencyCsgField = findViewWithTag("tzttradefund_otc_shengou_currencytype");
			applyFieldAction(csgcurrencyCsgField, 3, "");
		break;

		case 20011:
			View rgcurrencyCsgField = findViewWithTag("tzttradefund_otc_rengou_currencytype");
			applyFieldAction(rgcurrencyCsgField, 3, "");
		break;

		case 20012:
			View shcurrencyCsgField = findViewWithTag("tzttradefund_otc_shuhui_currencytype");
			applyFieldAction(shcurrencyCsgField, 3, "");
			
			View shquanbuField = findViewWithTag("tzttradefund_otc_shuhui_quanbu");
			applyFieldAction(shquanbuField, 3, "");
			break;
		default:
			break;
		}
	}

	/**
	 * Binds the title bar for the current context using the configured bounds title.
	 *
	 * @see #notifyMessage(String, String, String)
	 */
	public void showTitle() {
		notifyMessage(this.viewState.caption, "", "");
	}

	/**
	 * Initializes the fields of the current page from the stored fund parameters.
	 */
	@Override
	public void onStart() {
		// The stored fund code seeds the code field on whichever page is shown, while the name,
		// price and other values come from config keys.
		fundCode = DataUtils.takeConfigValue("PARAM_JIJIN_CHAXUNDAIMA", true);
		switch (viewState.columnCount)
		{
		case 20010:
			View rgcsgcurrencyCsgField = findViewWithTag("tzttradefund_otc_shengou_currencytype");
			applyFieldAction(rgcsgcurrencyCsgField, 2, fundCode);
			View rgcsgnameCsgField = findViewWithTag("tzttradefund_otc_shengou_name");
			applyFieldAction(rgcsgnameCsgField, 2, DataUtils.takeConfigValue("PARAM_JIJIN_GONGSIMINGCHEN", true));
			View rgcsgpriceCsgField = findViewWithTag("tzttradefund_otc_shengou_price");
			applyFieldAction(rgcsgpriceCsgField, 2, DataUtils.takeConfigValue("PARAM_JIJIN_JINZHI", true));
			View rgcsgkequjineCsgField = findViewWithTag("tzttradefund_otc_shengou_kequjine");
			// Action 1 on the available-amount field sends request 116 at once, so this page start
			// also triggers a network fetch.
			applyFieldAction(rgcsgkequjineCsgField, 1, "");
			break;
		case 20011:
			View rgcurrencyCsgField = findViewWithTag("tzttradefund_otc_rengou_currencytype");
			applyFieldAction(rgcurrencyCsgField, 2, fundCode);
			View rgnameCsgField = findViewWithTag("tzttradefund_otc_rengou_name");
			applyFieldAction(rgnameCsgField, 2, DataUtils.takeConfigValue("PARAM_JIJIN_GONGSIMINGCHEN", true));
			View rgriqiCsgField = findViewWithTag("tzttradefund_otc_rengou_riqi");
			applyFieldAction(rgriqiCsgField, 2, DataUtils.takeConfigValue("PARAM_DATE", true));
			View rgshouyilvCsgField = findViewWithTag("tzttradefund_otc_rengou_shouyilv");
			applyFieldAction(rgshouyilvCsgField, 2, DataUtils.takeConfigValue("PARAM_JIJIN_SOUYILU", true));
			View rgpriceCsgField = findViewWithTag("tzttradefund_otc_rengou_price");
			applyFieldAction(rgpriceCsgField, 2, DataUtils.takeConfigValue("PARAM_JIJIN_JINZHI", true));
			View rgkequjineCsgField = findViewWithTag("tzttradefund_otc_rengou_kequjine");
			applyFieldAction(rgkequjineCsgField, 1, "");
			
			break;	
		
		case 20012:
			View shcurrencyCsgField = findViewWithTag("tzttradefund_otc_shuhui_currencytype");
			applyFieldAction(shcurrencyCsgField, 2,  fundCode);
			View shnameCsgField = findViewWithTag("tzttradefund_otc_shuhui_name");
			applyFieldAction(shnameCsgField, 2,DataUtils.takeConfigValue("PARAM_JIJIN_GONGSIMINGCHEN", true));
			View shekyfenCsgField = findViewWithTag("tzttradefund_otc_shuhui_kequjine");
			applyFieldAction(shekyfenCsgField, 2, DataUtils.takeConfigValue("PARAM_JIJIN_COUNT", true));
			View shpriceCsgField = findViewWithTag("tzttradefund_otc_shuhui_price");
			// On redemption, page start asks for the price through 5216 instead of reading it from
			// config.
			applyFieldAction(shpriceCsgField, 1, "");
			break;
		default:
			break;
		}
	}

	/**
	 * Handle results from dialogs for the view.
	 *
	 * - If requestCode is 936 (selection dialog), updates {@code selectedIndex} from {@code resultCode}
	 *   and populates the input fields from the chosen row.
	 * - Else, if {@code resultCode} is 23 and {@code requestCode} is one of the page codes
	 *   20010, 20011 or 20012 (order confirmation), submits the order.
	 *
	 * @param requestCode the identifier of the dialog that produced this result
	 * @param resultCode  the result value from the dialog (index for selection or a button code)
	 */
	@Override
	public void onEvent(int requestCode, int resultCode) {
		if (requestCode == 936) {
			// For code 936 the result is the position chosen in the picker, which indexes
			// productRows.
			selectedIndex = resultCode;
			fillFieldsFromRow();
		}
		else if (resultCode == 23) {
			switch (requestCode)
			{
			case 20010:
			case 20011:
			case 20012:
				submitOrder();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Configure or update a UI field based on its tag and an action code.
	 *
	 * @param field  the target View to operate on; no action is performed if null
	 * @param action the operation to apply:
	 *               1 = show the product picker, or request the field's data when needed,
	 *               2 = set the field's text to {@code value},
	 *               3 = attach the field's OnClickListener
	 * @param value  the text to set when {@code action} == 2 (ignored otherwise)
	 */
    public void applyFieldAction(View field, int action, String value) {
        // A null view, as findViewWithTag returns for tags absent from the current page, is
        // ignored, and so is a view with no tag. That lets callers pass tags from any page.
        if(field!=null){
        String tag = (String) field.getTag();
		// This if governs the whole tag chain below. A tag that matches none of the cases, or an
		// action a tag does not support, does nothing.
		if (!DataUtils.isNullOrEmpty(tag))   //判断当前TAG是否为空
			
		if(tag.equals("tzttradefund_otc_rengou_currencytype"))
		{
			if (action == 1)
			{
				// With no product rows loaded yet, the list is fetched first; once rows exist, the
				// picker opens directly from the cached rows.
				if ((productRows == null) || (productRows.size() < 1)) {
					// The tag is set only for the duration of sendRequest, which picks the action
					// from it, and is then reset to "" so later calls send nothing unless a tag is
					// set again.
					pendingFieldTag = tag;
					setBusy(false);
					pendingFieldTag = "";
				} else {
					showProductPicker("OTC产品代码", productRows);
				}
			}
			else if (action == 2)
				GridModel.setViewText(this, tag, value);
			else if (action == 3)
				field.setOnClickListener(productClickListener);	
		}
		else if(tag.equals("tzttradefund_otc_rengou_name")) {
			if (action == 2) {
			GridModel.setViewText(this, tag, value);
			}
		}
		else if(tag.equals("tzttradefund_otc_rengou_riqi")) {
			if (action == 2) {
			GridModel.setViewText(this, tag, value);
			}
		}
		else if(tag.equals("tzttradefund_otc_rengou_shouyilv")) {
			if (action == 2) {
			GridModel.setViewText(this, tag, value);
			}
		}
		else if(tag.equals("tzttradefund_otc_rengou_price")) {
			if (action == 2) {
			GridModel.setViewText(this, tag, value);
			}
		}
		else if(tag.equals("tzttradefund_otc_rengou_kequjine")) {
			if (action == 1) {
				pendingFieldTag = tag;
				setBusy(false);
				pendingFieldTag = "";
			}
			else if (action == 2) {
				GridModel.setViewText(this, tag, value);
			}
		}
		else if(tag.equals("tzttradefund_otc_rengou_count")) {
			if (action == 2) {
				GridModel.setViewText(this, tag, value);
			}
		}
		else if(tag.equals("tzttradefund_otc_shengou_currencytype"))
			//申购页面
		{
			if (action == 1) {
				if ((productRows == null) || (productRows.size() < 1)) {
					pendingFieldTag = tag;
					setBusy(false);
					pendingFieldTag = "";
				} else {
					showProductPicker("OTC产品代码", productRows);
				}
			}
			else if (action == 2)
				GridModel.setViewText(this, tag, value);
			else if (action == 3)
				field.setOnClickListener(productClickListener);
		}
		else if(tag.equals("tzttradefund_otc_shengou_name")) {
			if (action == 2) {
				GridModel.setViewText(this, tag, value);
				}
		}
		else if(tag.equals("tzttradefund_otc_shengou_price")) {
			if (action == 2) {
				GridModel.setViewText(this, tag, value);
				}
		}
		else if(tag.equals("tzttradefund_otc_shengou_kequjine")) {
			if (action == 1) {
				pendingFieldTag = tag;
				setBusy(false);
				pendingFieldTag = "";
			}
			else if (action == 2) {
				GridModel.setViewText(this, tag, value);
			}
		}
		else if(tag.equals("tzttradefund_otc_shengou_count")) {
			if (action == 2) {
				GridModel.setViewText(this, tag, value);
			}
		}
		else if(tag.equals("tzttradefund_otc_shuhui_currencytype")) 
		{
			if (action == 1) {
				if ((productRows == null) || (productRows.size() < 1)){
					pendingFieldTag = tag;
					setBusy(false);
					pendingFieldTag = "";
				}
				else {
					showProductPicker("OTC产品代码", productRows);
				}
			}
			else if (action == 2)
				GridModel.setViewText(this, tag, value);
			else if (action == 3)
				field.setOnClickListener(productClickListener);
		}
		else if(tag.equals("tzttradefund_otc_shuhui_name")) {
			if (action == 2) {
				GridModel.setViewText(this, tag, value);
				}
		}
		else if(tag.equals("tzttradefund_otc_shuhui_price")) {
			if (action == 1) {
				pendingFieldTag = tag;
				setBusy(false);
				pendingFieldTag = "";
			}
			else if (action == 2) {
				GridModel.setViewText(this, tag, value);
			}
		}
		else if(tag.equals("tzttradefund_otc_shuhui_kequjine")) {
			if (action == 2) {
				GridModel.setViewText(this, tag, value);
			}
		}
		else if(tag.equals("tzttradefund_otc_shuhui_count")) {
			if (action == 2) {
				GridModel.setViewText(this, tag, value);
			}
		}
		else if(tag.equals("tzttradefund_otc_shuhui_quanbu")) {
			if (action == 2) {
				GridModel.setViewText(this, tag, value);
			}
			else if (action == 3) {
				field.setOnClickListener(allClickListener);
			}
		}
		}
    }
	/**
	 * Handle an event request forwarded from a widget or component.
	 *
	 * Routes the event based on its color value:
	 * - 1104: perform the application submission workflow
	 * - all other values: delegate to the superclass for default handling
	 *
	 * @param event the event or request object; its {@code colorValue} is used to determine routing
	 *
	 */
	@Override
	public void handleMessage(MarkerLabel event) {
		switch (event.colorValue)
		{
		// 1104 is the submit event; it validates the input and shows the confirmation dialog
		// instead of sending the order directly.
		case 1104:
			this.submitApplication();
			break;
		default:
			super.handleMessage(event);
		}
	}

	/**
	 * Called when a request has finished; shows the error or passes the message on.
	 *
	 * @param message        the message returned for the request
	 * @param packetLength   passed on together with the message
	 * @param netLinkSession the NetLinkSession of the request
	 */
	@Override
	public void onPacketSent(String message, int packetLength, NetLinkSession netLinkSession) {
		if (this.pendingRefresh) {
			onFlagsUpdated(false, true, 100);
		}

		// An empty message ends handling here, without any error display or response handling.
		if (!DataUtils.isNullOrEmpty(message))
			if (netLinkSession.errorNo < 0) {
				isAllowed(2, netLinkSession.errorNo, netLinkSession.action);
				showMessage(938, "", message, 3);
			} else {
				postText(message, packetLength);
			}
	}

	@Override
	public void onDone(boolean isLogin) {
	}

	/**
	 * Fills the request fields of the given NetLinkSession based on its action code.
	 *
	 * @param session the NetLinkSession containing the action code and request details
	 * @return always {@code null}; the session itself is filled
	 */
	@Override
	public byte[] buildPacket(NetLinkSession session) {
		byte[] bytes = null;
		switch (session.action)
		{
		case 5216:
			bytes = fillStockRequest(session);
			break;
		case 5210:
		case 5211:
			bytes = fillMoneyRequest(session);
			break;
		case 5212:
			bytes = fillVolumeRequest(session);
			break;
		case 5214:
			bytes = fillFundListRequest(session);
			break;
		case 116:
			bytes = fillProductListRequest(session);
			break;
		default:
			bytes = null;
			break;
		}
		return bytes;
	}

	/**
	 * Process a response packet received from a network session.
	 *
	 * <p>Dispatches the payload to the appropriate handlers based on the session's action code,
	 * handles common trade response processing, and runs the UI update.
	 * Exceptions thrown by the UI update are caught and printed.</p>
	 *
	 */
	@Override
	public synchronized void sendPacket(NetLinkSession session) {
		switch (session.action)
		{
		case 5216:
			parseProductGrid(session);
			break;
		case 116:
			parseAvailableAmount(session);
			break;
		case 5210:
		case 5211:
		case 5212:
			// A finished order request (5210, 5211, 5212) shows its result message and leaves the
			// cached product rows and column indexes as they are.
			showResult(session);
			break;
		case 5214:
			parseProductGridNoYield(session);
			break;
		default:
			break;
		}

		// This runs for every action, including ones the switch ignores, before the UI refresh
		// below.
		handleTradeResponse(session);
		try
		{
			// Errors from the UI refresh are printed and swallowed, so a failed refresh never
			// escapes this synchronized method.
			onTick();
		} catch (Exception e) {
			System.out.println("initData Error");
			e.printStackTrace();
		}
	}

	@Override
	public void addTextWatcher(tztEditText passwd) {
		TextWatcher watcher = new AmountInputWatcher(this, passwd);
		passwd.addTextChangedListener(watcher);
	}

	/**
	 * Refreshes UI fields after a request for the given action has finished.
	 *
	 * <p>For action 5216 shows the product picker (20010, 20011) and requests the available amount,
	 * or fills the redemption price (20012).
	 * For action 116 fills the available amount field (20010, 20011).
	 * For action 5214 shows the product picker (20012).</p>
	 */
	public void refreshFields(int action) {
		// 5216 is the product list reply for the subscription and purchase pages. After it the
		// picker opens, and the available amount is requested only if rows arrived.
		if (action == 5216) {
			switch (viewState.columnCount)
			{
			case 20011:			
				showProductPicker("OTC产品代码", productRows); 
				if ((productRows != null) && (productRows.size() > 0)) {
					View rgkequjine = findViewWithTag("tzttradefund_otc_rengou_kequjine");
					applyFieldAction(rgkequjine, 1, "");
				}	
				break;
			case 20010:			
				showProductPicker("OTC产品代码", productRows); 
				if ((productRows != null) && (productRows.size() > 0)) {
					View csgkequjine = findViewWithTag("tzttradefund_otc_shengou_kequjine");
					applyFieldAction(csgkequjine, 1, "");
				}
				break;
			case 20012:				
				if ((productRows != null) && (productRows.size() > 0)) {
					View shpriceField = findViewWithTag("tzttradefund_otc_shuhui_price");
					// On the redemption page 5216 is the price lookup, so the selected row's price
					// column fills the price field.
					applyFieldAction(shpriceField, 2, ((String[])productRows.get(selectedIndex))[priceIndex].toString());
				}
				break;
			default:
				break;
			}
		}else if (action == 116) {
			switch (viewState.columnCount)
			{
			case 20010: 
				View csgkequjineCsgField = findViewWithTag("tzttradefund_otc_shengou_kequjine");
				applyFieldAction(csgkequjineCsgField, 2, availableAmount);
				break;
			case 20011: 
				View rgkequjineCsgField = findViewWithTag("tzttradefund_otc_rengou_kequjine");
				applyFieldAction(rgkequjineCsgField, 2, availableAmount);
				break;
			default:
				break;
			}
		}else if (action == 5214) {
			switch (viewState.columnCount)
			{
			case 20012: 
				showProductPicker("OTC产品代码", productRows);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Set the page title based on the current bounds code and update the visible title bar.
	 *
	 * Supported viewState.columnCount values:
	 * - 20010: "otc产品申购"
	 * - 20011: "otc产品认购"
	 * - 20012: "otc产品赎回"
	 *
	 * After updating {@code this.viewState.caption}, calls {@code showTitle()} to apply the title UI.
	 *
	 */
	public void initTitle() {
		switch (viewState.columnCount)
		{
		case 20010:
			viewState.caption = "otc产品申购";
			break;
		case 20011:
			viewState.caption = "otc产品认购";
			break;
		case 20012:
			viewState.caption = "otc产品赎回";
			break;
		default:
			break;
		}

		showTitle();
	}

	/**
	 * Sends a request for fund data based on the currently pending field tag.
	 *
	 * <p>Maps the value of <code>pendingFieldTag</code> to the corresponding remote action and sends a
	 * request using the appropriate <code>NetLinkSession</code>.</p>
	 *
	 * @param flag value stored in the session's <code>cancelled</code> field before it is sent
	 */
	@Override
    public void setBusy(boolean flag){
            NetLinkSession session = null;
            pendingRefresh = true;
            // Both the subscription and purchase code fields load the product list (5216), while
            // the redemption code field loads list 5214. Any tag not listed here leaves the
            // session null, and nothing is sent.
            if (pendingFieldTag.equals("tzttradefund_otc_rengou_currencytype")) {
            	session = new NetLinkSession(5216, 1, this);
	        } else if (pendingFieldTag.equals("tzttradefund_otc_shengou_currencytype")) {
	        	session = new NetLinkSession(5216, 1, this);
	        } else if (pendingFieldTag.equals("tzttradefund_otc_shuhui_currencytype")) {
	        	session = new NetLinkSession(5214, 1, this);
	        } else if (pendingFieldTag.equals("tzttradefund_otc_rengou_kequjine")) {
	        	session = new NetLinkSession(116, 1, this);
	        } else if (pendingFieldTag.equals("tzttradefund_otc_shengou_kequjine")) {
	        	session = new NetLinkSession(116, 1, this);
	        } else if (pendingFieldTag.equals("tzttradefund_otc_shuhui_price")) {
	        	// The redemption price field also uses 5216; refreshFields then copies the
	        	// selected row's price into the field on page 20012.
	        	session = new NetLinkSession(5216, 1, this);
	        }
            if (session != null) {
                   // submitOrder always sends with false, while all field lookups in this class
                   // pass false as well.
                   session.cancelled = flag;
                   session.onFinish();
            }
    }
    
    /**
	 * Set fixed paging parameters and the requested stock code on the provided NetLinkSession.
	 *
	 * @param session NetLinkSession to receive the fields "StartPos" = "1", "MaxCount" = "100"
	 *                and "StockCode" = the current fund code.
	 * @return {@code null} always; the provided session is populated instead.
	 */
    protected byte[] fillStockRequest(NetLinkSession session) {
		try
		{

			session.refresh();

			session.putParam("StartPos", "1");
			session.putParam("MaxCount", "100");
			session.putParam("StockCode", fundCode);
		}
		catch (Exception ex) {
			Log.e("error", Log.getStackTraceString(ex));
		}
		return null;
	}
    
    /**
     * Parse a product grid response without date, yield and price columns.
     *
     * Fills the internal product rows list; shows a message when the grid holds no rows.
     *
     * @param session the NetLinkSession containing the response and metadata keyed
     *                by strings such as "JJDMIndex", "JJMCIndex", "JJKYIndex",
     *                "MaxCount", and "Grid"
     * @return {@code true} after processing the grid
     */
	public boolean parseProductGridNoYield(NetLinkSession session) {
		fundCodeIndex = session.response.getInt("JJDMIndex", -1);
		fundNameIndex = session.response.getInt("JJMCIndex", -1);
		yieldAvailableIndex = session.response.getInt("JJKYIndex", -1);
		
		if (session.response.getInt("MaxCount") > 0) {
			productRows.clear();
			String grid = session.response.getString("Grid");
			if (grid != null) {
				String[][] rows = NetLinkSession.splitLines(grid, NetLinkSession.countChar(grid, 13));
				if ((rows != null) && (rows.length >= 1) && (rows[0].length >= 2)) {
					for (int i = 0; i < rows.length; i++) {
						productRows.add(rows[i]);
					}
				} else {
					String message = "查无产品记录!";
					showMessage(941, "提示信息", message, 3);
					return true;
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Shows the result message of an order request.
	 *
	 * @param session the NetLinkSession containing error info and action code
	 * @return true after the message has been shown
	 */
	protected boolean showResult(NetLinkSession session) {
		isAllowed(2, session.errorNo, session.action);
		
		showMessage(937, "", session.errorMessage, 1);
			
		return true;
	}
	
	/**
     * Extracts the value of the "availableindex" column from the first data row and stores it in {@code availableAmount}.
     *
     * @param session NetLinkSession containing a "MaxCount" response field and a text "Grid" response field;
     *                if the grid contains more than one row, the first row is skipped.
     * @return {@code true} after the session data has been processed.
     */
    public boolean parseAvailableAmount(NetLinkSession session) {
		if (session.response.getInt("MaxCount") > 0) {
			String gridlist = session.response.getString("Grid");
			if (gridlist != null) {
				// The count of carriage returns sizes both the split and the copy below. With two
				// or more rows the first row is dropped, and the data starts at the second.
				int count = NetLinkSession.countChar(gridlist, 13);
				String[][] strings = NetLinkSession.splitLines(gridlist, count);
				if (strings.length >= 2) {
					String[][] tmpStr = new String[count - 1][strings[0].length];
					System.arraycopy(strings, 1, tmpStr, 0, count - 1);
					strings = tmpStr;
				}
				// A missing "availableindex" gives -1. Any row passes the length check with that
				// value, so pos must be a real column before it indexes the row.
				int pos = session.response.getInt("availableindex", -1);
				if ((strings != null) && (strings.length > 0) && (pos >= 0) && (strings[0].length > pos)) {
					// availableAmount keeps its earlier value when the grid is empty or the column
					// is out of range, and refreshFields(116) then shows that earlier value.
					availableAmount = strings[0][pos];
				}
			}
		}

		return true;
	}

	/**
	 * Rebuilds the view contents and layout.
	 *
	 * Clears existing children, recreates the title view, conditionally attaches the title
	 * based on visibility configuration, adds the main table group with the current bounds,
	 * rebuilds the footer and binds the field click handlers.
	 */
	public void rebuildView() {
		removeAllViews();

		titleView = createTitleText(viewState.caption);
		// The in-page title view is added only when the config visible flag is false.
		if (!AppController.config.visible)
		addView(titleView);
        
		GridModel.addTableGroup(this, "", viewState.columnCount, controller); //主要页面								
 
		buildFooter(); //重新构建页面底部
		// Click handlers are bound after the table group is built, because the fields must exist
		// for findViewWithTag to find them.
		bindFieldClicks();
	}
	
	public void buildFooter() {
		String type = "";
		switch (viewState.columnCount)
		{
		case 20010:
		case 20011:
		case 20012:
			// All three pages share the same footer bar.
			type = "fundotcrengoubar";
			break;
		default:
			break;
		}
		GridModel.addFooterButtons(this, type, 5);
	}

	private void handleTradeResponse(final NetLinkSession session) {
		post(new Runnable() { public void run() { refreshFields(session.action); } });
	}
}
