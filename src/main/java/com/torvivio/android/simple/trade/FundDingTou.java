/*
 * Drives a two-mode trade form chosen by the tag passed to the constructor: tag 2604 starts a new
 * plan from config defaults and today's date, and tag 2605 loads a stored plan from the
 * PARAM_INFOSTRING table so it can be edited. A user action records the field's tag in clickTag
 * and calls setBusy, which opens a NetLinkSession. buildPacket fills that session's parameters by
 * action code, and sendPacket parses each reply into shared fields such as fundCodes,
 * companyNames, fundRows and usableMoney. After parsing, applySession posts refreshFields to the
 * UI thread, and refreshFields reads clickTag again to decide whether to open a picker or fill the
 * tagged fields. Submitting validates the form, asks for confirmation and sends action 551 or 615
 * through sendQuery; onSubmitResult shows the reply.
 */
package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.app.StateListener;
import com.torvivio.android.simple.base.ActionDialog;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.MarkerLabel;
import com.torvivio.android.simple.tool.LogUtil;
import com.torvivio.android.simple.tool.tztSpinner;

import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;

/**
 * Implements StateListener so dialog picks and other events reach onEvent; viewState.columnCount
 * holds the page tag that the mode switches throughout the class read.
 */
public class FundDingTou extends BasePage implements StateListener
{
	/**
	 * Plan mode value sent as ACTIONMODE. loadParams reads it from the stored plan, and
	 * submitOrder overwrites it from the koukuanTypes row at koukuanTypeIndex.
	 */
	public String actionmode ;
	/**
	 * Day value sent as SENDDAY. submitOrder reads it from the funddtkh_koukuandate field, and
	 * loadParams uses it to position that spinner.
	 */
	public String sendday ;
	private TextView titleView ;
	/**
	 * Date parts filled by initDates. Months are zero-based, so showBeginDate, showEndDate and the
	 * date string builders add one before printing.
	 */
	int startYear ;
	int startMonth ;
	int startDay ;
	int endYear ;
	int endMonth ;
	int endDay ;
	/**
	 * Rows of the action 145 reply, with the first grid line dropped by onColumnsResult.
	 * refreshFields reads name, price, fee and company code values from row 0.
	 */
	public String[][] fundRows ;
	protected String maxCount ;
	/**
	 * Rows split from an action 150 reply by onQueryGridResult; isAllowed sets this back to null
	 * when it resets the page.
	 */
	private String[][] gridData ;
	/**
	 * Column indexes into reply rows, each -1 until a reply names the column. refreshFields
	 * compares them against the row length before indexing, so a missing column shows as empty
	 * text.
	 */
	public int codeIndex  = -1 ;
	public int accountIndex  = -1 ;
	public int contactIndex  = -1 ;
	public int drawIndex  = -1 ;
	public int nameIndex  = -1 ;
	public int buyactive  = -1 ;
	public int blockcode  = -1 ;
	public int companyCodeIndex  = -1 ;
	public int companyNameIndex  = -1 ;
	public int feeIndex  = -1 ;
	/**
	 * Held as yyyy-MM-dd for display; the request builders strip the dashes before sending.
	 */
	public String begindate  = "" ;
	public String enddate  = "" ;
	public String sendsn  = "" ;
	public String sno  = "" ;
	public String producttype  = "" ;
	/**
	 * Copy of begindate made by initDates. refreshFields writes it into funddtkh_shenqinriqi, so
	 * that field shows this date and not a value from a reply.
	 */
	private String applyDate ="" ;
	/**
	 * Rows parsed from config. Column 0 is the label shown in the type spinner, and column 1, when
	 * a row has it, is the value submitOrder sends as actionmode.
	 */
	public String[][] koukuanTypes  =  null ;
	/**
	 * Records which list the open ActionDialog shows (0 for fund codes, 1 for companies), so the
	 * 936 case in onEvent passes the pick to the matching branch of refreshSelectView.
	 */
	public int selectMode  =  0 ;
	public String fundCode ="" ;
	public String fundName ="" ;
	private String money ="" ;
	protected String title ="" ;
	protected String usableMoney ="" ;
	public String companyCode ="" ;
	/**
	 * Tag of the field that started the current lookup. setBusy uses it to choose which action to
	 * send, and refreshFields uses it again to decide what to do with the reply; an empty value
	 * makes refreshFields clear the form.
	 */
	public String clickTag ="";
	/**
	 * Position chosen in the ActionDialog. It indexes companyNames and companyCodes together in
	 * mode 1, or fundCodes in mode 0.
	 */
	public int selectIndex  =  -1 ;
	int cursorIndex;
	/**
	 * Filled together with companyCodes by onCompanyList, one entry each per kept row, so the same
	 * index gives one company's name and code.
	 */
	public LinkedList companyNames  =  new LinkedList() ;
	LinkedList fundCodes  =  new LinkedList() ;
	/**
	 * Shared selection index. submitOrder uses it to pick the koukuanTypes row, and
	 * buildOrderRequest sends it as Continue. initView sets it to 0 while binding each spinner.
	 */
	public int koukuanTypeIndex  =  -1 ;
	ArrayList extraList  =  new ArrayList() ;
	public LinkedList companyCodes  =  new LinkedList() ;
	boolean active  =  true ;
	/**
	 * Handlers that initView and loadParams attach to the tagged picker, spinner and date views.
	 */
	public View.OnClickListener fundCodeClickListener =  new SubmitClickListener(this) ;
	public View.OnClickListener companyClickListener  =  new ResetClickListener3(this) ;
	public AdapterView.OnItemSelectedListener spinnerSelectListener = new IndexSelectListener(this) ;
	public View.OnClickListener beginDateClickListener = new BeginDateClickListener(this) ;
	public View.OnClickListener endDateClickListener = new EndDateClickListener2(this) ;
	DatePickerDialog.OnDateSetListener beginDateSetListener = new BeginDateSetListener(this) ;
	DatePickerDialog.OnDateSetListener endDateSetListener = new EndDateSetListener2(this) ;

	/**
	 * The tag both selects the page mode and is stored in viewState.columnCount. It must be stored
	 * before initTitle and initLayout run, because both branch on it.
	 */
	public FundDingTou(Activity ctx, View root, int tag, Bounds account) {
		super(ctx, root, account, tag, true);
		setGravity(3);
		viewState.columnCount = tag;
		initTitle();
		initLayout();
	}


	/**
	 * Binds the 2604 form from config defaults and the current date, or hands the 2605 form to
	 * loadParams. Any other tag leaves the form views unbound.
	 */
	public void initView() {
		Object localObject;
		switch (viewState.columnCount) {

		case 2604:
			fundCode = DataUtils.takeConfigValue("PARAM_STOCKCODE", true);
			// PARAM_JIJIN_CHAXUNDAIMA is read only when the PARAM_STOCKCODE value is null or
			// empty.
			if (DataUtils.isNullOrEmpty(fundCode)) {
				fundCode = DataUtils.takeConfigValue("PARAM_JIJIN_CHAXUNDAIMA", false);
			}
			companyCode = DataUtils.takeConfigValue("PARAM_JIJIN_GONGSIDAIMA", true);
			// initDates must run before the date fields are bound below, because those fields
			// display the begindate and enddate strings it builds.
			initDates();


			// Only column 0 of each row goes into the spinner, in table order, so a spinner
			// position and koukuanTypeIndex select the same koukuanTypes row.
			koukuanTypes = DataUtils.parseNestedTable(GridModel.getConfigValue("tzttradefunddtkhkoukuantype"));
			ArrayList koukuanTypeNames = new ArrayList();


			for ( int i = 0; i < koukuanTypes.length; i++)
				koukuanTypeNames.add(koukuanTypes[i][0]);
			localObject = findViewWithTag("funddtkh_koukuantype");
			if ((localObject instanceof Spinner))
			{

				ArrayAdapter localArrayAdapter = new ArrayAdapter(AppController.currentActivity,
						android.R.layout.simple_spinner_item, koukuanTypeNames);


				localArrayAdapter.setDropDownViewResource(17367049);


				// A new plan starts on the first type; koukuanTypeIndex is shared with submitOrder
				// and buildOrderRequest.
				koukuanTypeIndex = 0;
				((Spinner)localObject).setSelection(koukuanTypeIndex);

				((Spinner)localObject).setOnItemSelectedListener(spinnerSelectListener);
				((Spinner)localObject).setAdapter(localArrayAdapter);
			}

			ArrayList localArrayList1 = new ArrayList();
			// The day spinner starts with the list under the ...month config key. applyTagValue
			// rebinds it from the ...week key when it receives a type value other than "0".
			DataUtils.splitInto(GridModel.getConfigValue("tzttradefunddtkhkoukuandatemonth"), "|", localArrayList1);
			localObject = findViewWithTag("funddtkh_koukuandate");
			if ((localObject instanceof Spinner))
			{
				ArrayAdapter localArrayAdapter = new ArrayAdapter(AppController.currentActivity,
						android.R.layout.simple_spinner_item, localArrayList1);
				localArrayAdapter.setDropDownViewResource(17367049);
				// koukuanTypeIndex is set to 0 again while binding this spinner and the next, so
				// it is 0 when initView finishes.
				koukuanTypeIndex = 0;
				((Spinner)localObject).setSelection(koukuanTypeIndex);
				((Spinner)localObject).setAdapter(localArrayAdapter);
			}
			ArrayList qimaitiaojian = new ArrayList();
			DataUtils.splitInto(GridModel.getConfigValue("tzttradefunddtkhqmtj"), "|", qimaitiaojian);
			localObject = findViewWithTag("funddtkh_qimaitiaojian");
			if ((localObject instanceof Spinner))
			{
				ArrayAdapter localArrayAdapter = new ArrayAdapter(AppController.currentActivity,
						android.R.layout.simple_spinner_item, qimaitiaojian);
				localArrayAdapter.setDropDownViewResource(17367049);
				koukuanTypeIndex = 0;
				((Spinner)localObject).setSelection(koukuanTypeIndex);
				((Spinner)localObject).setAdapter(localArrayAdapter);
			}
			// The company and fund pickers are TextViews that start lookups through their click
			// listeners; they are not edited directly.
			localObject = findViewWithTag("funddtkh_kerengou");
			if ((localObject instanceof TextView)) {
				((View)localObject).setOnClickListener(companyClickListener);
			}
			localObject = findViewWithTag("funddtkh_fundcodekerengou");
			
			
			if ((localObject instanceof TextView)) {
				((View)localObject).setOnClickListener(fundCodeClickListener);
			}
			// The fund code box takes at most six characters, gets a FundCodeWatcher and the
			// number keypad, and starts with the config fund code.
			localObject = findViewWithTag("funddtkh_fundcode");
			if ((localObject instanceof EditText))
			{
				((EditText)localObject).setFilters(new InputFilter[] {
						new InputFilter.LengthFilter(6) });

				addTextWatcher((EditText)localObject);
				applyNumberKeys(true, (View)localObject);
				applyTagValue((View)localObject, 2, fundCode);
			}
			// Both date fields get the input-box background and a click listener; their text is
			// the string initDates built just before.
			localObject = findViewWithTag("funddtkh_begindate");
			if ((localObject instanceof TextView))
			{
				((View)localObject).setBackgroundResource(DataUtils.getDrawableId(getContext(), "tzt_querystock_srk"));
				((View)localObject).setOnClickListener(beginDateClickListener);
				applyTagValue((View)localObject, 2, begindate);
			}
			localObject = findViewWithTag("funddtkh_enddate");
			if ((localObject instanceof TextView))
			{

				((View)localObject).setBackgroundResource(DataUtils.getDrawableId(getContext(), "tzt_querystock_srk"));
				((View)localObject).setOnClickListener(endDateClickListener);
				applyTagValue((View)localObject, 2, enddate);
			}
			localObject = findViewWithTag("funddtkh_touzijine");
			if ((localObject instanceof EditText))
			{

				applyNumberKeys(true, (View)localObject);
				applyTagValue((View)localObject, 2,"");
			}
			// usableMoney is empty here until a reply such as action 145 sets it; refreshFields
			// writes it into this field again later.
			localObject = findViewWithTag("funddtkh_canusemoney");
			applyTagValue((View)localObject, 2, usableMoney);
			localObject = findViewWithTag("funddtkh_touziyongtu");
			applyTagValue((View)localObject, 2, "");
			break;


		case 2605:
			loadParams();
			break;
		}
	}

	/**
	 * Rebuilds the 2605 edit form from the stored plan. The PARAM_INFOSTRING table holds one value
	 * per row in column 0, and the PARAM_TRADE_FUND_SHUOYING config names which row holds which
	 * value.
	 */
	private void loadParams() {
		this.fundCode = DataUtils.takeConfigValue("PARAM_JIJIN_CHAXUNDAIMA", true);

		String str = DataUtils.takeConfigValue("PARAM_INFOSTRING", true);
		String indexConfig = DataUtils.takeConfigValue("PARAM_TRADE_FUND_SHUOYING", false);
		String[][] arrayOfString = DataUtils.parseNestedTable(str);


		// Each index defaults to -1, and a -1 index leaves its field at the reset value below. For
		// example, begindateindex=2 makes begindate the first cell of row 2.
		int n = controller.getIntConfig(indexConfig, "kgzqindex", -1);
		int j = controller.getIntConfig(indexConfig, "kgrqindex", -1);
		int k = controller.getIntConfig(indexConfig, "begindateindex", -1);
		int i1 = controller.getIntConfig(indexConfig, "enddateindex", -1);
		int m = controller.getIntConfig(indexConfig, "tzjeindex", -1);
		int i2 = controller.getIntConfig(indexConfig, "stockindex", -1);
		int i3 = controller.getIntConfig(indexConfig, "snoindex", -1);
		int i4 = controller.getIntConfig(indexConfig, "sendsnindex", -1);
		int i5 = controller.getIntConfig(indexConfig, "producttypeindex", -1);
		int i6 = controller.getIntConfig(indexConfig, "jjgsdm", -1);

		// Every plan field is cleared before reading, so values from an earlier plan cannot
		// survive when an index or row is missing.
		String investAmount = "";
		String stockCode = "";
		this.begindate = "";
		this.enddate = "";
		this.sendsn = "";
		this.sno = "";
		this.producttype = "";
		this.fundCode = "";
		if ((arrayOfString != null) && (arrayOfString.length > 0)) {
			if (k > -1)
				this.begindate = arrayOfString[k][0];
			if (i1 > -1)
				this.enddate = arrayOfString[i1][0];
			if (m > -1)
				investAmount = arrayOfString[m][0];
			if (n > -1)
				this.actionmode = arrayOfString[n][0];
			if (j > -1)
				this.sendday = arrayOfString[j][0];
			if (i2 > -1) {
				stockCode = arrayOfString[i2][0];
				this.fundCode = stockCode;
			}
			// sno, sendsn and companyCode are read only when the row has more than 11, 13 and 14
			// fields respectively. Shorter rows leave those fields at their reset values, and
			// companyCode keeps whatever it held before.
			if ((i3 > -1) && (arrayOfString.length > 11))
				this.sno = arrayOfString[i3][0];
			if ((i4 > -1) && (arrayOfString.length > 13))
				this.sendsn = arrayOfString[i4][0];
			if (i5 > -1)
				this.producttype = arrayOfString[i5][0];
			if ((i6 > -1) && (arrayOfString.length > 14)) {
				this.companyCode = arrayOfString[i6][0];
			}
		}

		this.koukuanTypes = DataUtils.parseNestedTable(GridModel.getConfigValue("tzttradefunddtkhkoukuantype"));
		ArrayList koukuanTypeNames = new ArrayList();


		for (int i7 = 0; i7 < koukuanTypes.length; i7++)
			koukuanTypeNames.add(koukuanTypes[i7][0]);
		View localObject3 = findViewWithTag("funddtkh_koukuantype");
		ArrayAdapter localArrayAdapter;
		if ((localObject3 instanceof Spinner))
		{

			localArrayAdapter = new ArrayAdapter(AppController.currentActivity,
					android.R.layout.simple_spinner_item, koukuanTypeNames);


			localArrayAdapter.setDropDownViewResource(17367049);


			// An actionmode of "1" selects the second type; any other value, null included,
			// selects the first. Putting the literal first in "1".equals avoids a null check.
			koukuanTypeIndex = ("1".equals(actionmode) ? 1 : 0);

			((Spinner)localObject3).setAdapter(localArrayAdapter);
			((Spinner)localObject3).setSelection(koukuanTypeIndex);

			((Spinner)localObject3).setOnItemSelectedListener(spinnerSelectListener);
		}
		ArrayList koukuanDates = new ArrayList();
		DataUtils.splitInto(GridModel.getConfigValue("tzttradefunddtkhkoukuandatemonth"), "|", koukuanDates);
		localObject3 = findViewWithTag("funddtkh_koukuandate");
		if ((localObject3 instanceof Spinner))
		{
			localArrayAdapter = new ArrayAdapter(AppController.currentActivity,
					android.R.layout.simple_spinner_item, koukuanDates);
			localArrayAdapter.setDropDownViewResource(17367049);
			((Spinner)localObject3).setAdapter(localArrayAdapter);
			((Spinner)localObject3).setSelection(Math.max(DataUtils.parseIntSafe(sendday) - 1, 0));
		}
		ArrayList qimaitiaojian = new ArrayList();
		DataUtils.splitInto(GridModel.getConfigValue("tzttradefunddtkhqmtj"), "|", qimaitiaojian);
		localObject3 = findViewWithTag("funddtkh_qimaitiaojian");
		if ((localObject3 instanceof Spinner))
		{
			localArrayAdapter = new ArrayAdapter(AppController.currentActivity,
					android.R.layout.simple_spinner_item, qimaitiaojian);
			localArrayAdapter.setDropDownViewResource(17367049);

			((Spinner)localObject3).setSelection(0);
			((Spinner)localObject3).setAdapter(localArrayAdapter);
		}
		localObject3 = findViewWithTag("funddtkh_fundcode");
		if ((localObject3 instanceof EditText))
		{
			((EditText)localObject3).setFilters(new InputFilter[] {
					new InputFilter.LengthFilter(6) });

			addTextWatcher((EditText)localObject3);
			// The box keeps its previous text when the stored plan has no stock code.
			if (!DataUtils.isNullOrEmpty(stockCode))
				applyTagValue(localObject3, 2, stockCode);
			applyNumberKeys(true, localObject3);
			// Disabled so an edited plan keeps its fund; the box text still comes from the stored
			// plan.
			localObject3.setEnabled(false);
		}
		localObject3 = findViewWithTag("funddtkh_begindate");
		if ((localObject3 instanceof TextView))
		{
			localObject3.setBackgroundResource(DataUtils.getDrawableId(getContext(), "tzt_querystock_srk"));
			localObject3.setOnClickListener(beginDateClickListener);
			applyTagValue(localObject3, 2, begindate);
		}
		localObject3 = findViewWithTag("funddtkh_enddate");
		if ((localObject3 instanceof TextView))
		{

			localObject3.setBackgroundResource(DataUtils.getDrawableId(getContext(), "tzt_querystock_srk"));
			localObject3.setOnClickListener(endDateClickListener);
			applyTagValue(localObject3, 2, enddate);
		}
		localObject3 = findViewWithTag("funddtkh_touzijine");
		if ((localObject3 instanceof EditText))
		{

			applyNumberKeys(true, localObject3);
			// investAmount stays "" when tzjeindex is missing, which empties the amount box.
			applyTagValue(localObject3, 2, investAmount);
		}
	}



	/**
	 * Formats the start parts as yyyy-MM-dd, adding one to the zero-based month: month 0 and day 5
	 * print as -01-05 after the year.
	 */
	void showBeginDate(TextView paramTextView)
	{
		paramTextView.setText(startYear + "-" + pad2(startMonth + 1) + "-" + pad2(startDay));
	}

	void showEndDate(TextView paramTextView) {
		paramTextView.setText(endYear + "-" + pad2(endMonth + 1) + "-" + pad2(endDay));
	}

	/**
	 * Pads one-digit values: 7 gives "07", 12 gives "12". Negative values get no padding.
	 */
	private String pad2(int paramInt) {
		return paramInt < 10 ? "0" + String.valueOf(paramInt) : String.valueOf(paramInt);
	}

	/**
	 * Handles the reply to 551 or 615. isAllowed may reset the form when the base check accepts
	 * the error code, and the server message is then shown as alert 937. sendPacket ignores the
	 * return value.
	 */
	private boolean onSubmitResult(NetLinkSession session) {

		isAllowed(2, session.errorNo, session.action);
		showAlert(937, "", session.errorMessage, 1);

		return true;
	}


	/**
	 * Parses the action 154 grid into companyNames and companyCodes, using the jjgsdm and jjgsmc
	 * column indexes named in the reply. A MaxCount of 0 or an empty grid leaves the lists as they
	 * were.
	 */
	private boolean onCompanyList(NetLinkSession param)
	{

		int j = param.response.getInt("MaxCount");
		if (j > 0)
		{
			String str = param.response.getString("Grid");
			if (!DataUtils.isNullOrEmpty(str))
			{
				String[][] arrayOfString = NetLinkSession.splitLines(str, j);
				if ((arrayOfString != null) && (arrayOfString.length > 0))
				{

					// Both lists are cleared together and selectIndex is reset, so an earlier pick
					// cannot point past the new lists.
					companyNames.clear();
					companyCodes.clear();
					selectIndex = 0;
					int i = param.response.getInt("jjgsdm", -1);
					int k = param.response.getInt("jjgsmc", -1);
					int m = 0;
					while (m < arrayOfString.length)
					{
						String[] arrayOfString1 = arrayOfString[m];
						String codeStr = null;
						String nameStr = null;
						// Rows that are null, empty or too short for either index are skipped.
						// This keeps the two lists the same length.
						if ((arrayOfString1 != null) && (arrayOfString1.length > 0) && (i >= 0) && (i < arrayOfString1.length) && (k >= 0) && (k < arrayOfString1.length))
						{

							codeStr = arrayOfString1[i];
							nameStr = arrayOfString1[k];

							// An empty code or name blanks the code, but the row is still added
							// unless the code or name contains one of the two status texts
							// (processed successfully, no records found) that take the place of
							// data.
							if ((DataUtils.isNullOrEmpty(codeStr)) || (DataUtils.isNullOrEmpty(nameStr)))
								codeStr = "";
							if (((codeStr.indexOf("处理成功") >= 0) || (codeStr.indexOf("查无记录") >= 0) || (nameStr.indexOf("处理成功") >= 0) || (nameStr.indexOf("查无记录") >= 0)))
							{
								m++;
								continue;
							}
							companyNames.add(nameStr);
							companyCodes.add(codeStr);
						}
						m++;
					}


					// When nothing survives the filter, alert 941 reports that no fund company was
					// found.
					if ((companyNames == null) || (companyNames.size() <= 0))
					{

						showAlert(941, "提示信息", "查无基金公司记录!", 3);
						return true;
					}
				}
			}
		}
		return true;
	}


	/**
	 * Shows the server message for order replies. A null or empty message is replaced by a fixed
	 * success text, and that text is written back into the session.
	 */
	private void showMessage(NetLinkSession session) {
		if(DataUtils.isNullOrEmpty(session.errorMessage)) {
			session.errorMessage="操作成功！";
		}
		showAlert(941, "提示信息", session.errorMessage, 1);
	}

	/**
	 * Parses the action 355 grid into fundCodes through the jjdmindex column, dropping empty codes
	 * and status rows.
	 */
	private boolean onFundCodeList(NetLinkSession session)
	{

		int j = session.response.getInt("MaxCount");

		if (j > 0)
		{
			String str = session.response.getString("Grid");
			if (str != null)
			{
				// The row count is raised by one because the grid carries a header line. Data rows
				// therefore start at index 1, and the column bound check uses each row's own length.
				j += 1;
				String[][] arrayOfString = NetLinkSession.splitLines(str, j);

				if ((arrayOfString != null) && (arrayOfString.length > 1))
				{
					int k = session.response.getInt("jjdmindex", -1);
					this.fundCodes.clear();
					for (int m = 1; m < arrayOfString.length; m++)
					{

						String[] arrayOfString1 = arrayOfString[m];
						String codeStr = null;
						if ((arrayOfString1 != null) && (k >= 0) && (k < arrayOfString1.length))
						{

							codeStr = arrayOfString1[k];
							if ((DataUtils.isNullOrEmpty(codeStr)) || (codeStr.indexOf("处理成功") >= 0) || (codeStr.indexOf("查无记录") >= 0))
								continue;
							fundCodes.add(codeStr);
						}
					}


					if ((fundCodes != null) && (fundCodes.size() > 0))
					{
						return true;
					}
					String message = "基金信息";
					// The no-data message names a fund kind for tags 2516 and 2503 and uses a
					// general fund text for other tags, including 2604 and 2605.
					if (viewState.columnCount == 2516)
						message = "可分红基金";
					else if (viewState.columnCount == 2503)
						message = "可赎回基金";
					showAlert(941, "提示信息", "查无" + message, 3);
				}
			}
		}


		return true;
	}
 	
	/**
	 * Reached from action 137 and parses the same way as onFundCodeList: the row count is raised
	 * by one and data is read from row 1.
	 */
	private boolean onFundCodeListRetry(NetLinkSession paramNetLinkSession) {
		int j = paramNetLinkSession.response.getInt("MaxCount");

		if (j > 0)
		{
			String str = paramNetLinkSession.response.getString("Grid");
			if (str != null)
			{
				j += 1;
				String[][] arrayOfString = NetLinkSession.splitLines(str, j);

				if ((arrayOfString != null) && (arrayOfString.length > 1))
				{
					int k = paramNetLinkSession.response.getInt("jjdmindex", -1);
					this.fundCodes.clear();
					for (int m = 1; m < arrayOfString.length; m++)
					{
						String[] arrayOfString1 = arrayOfString[m];
						String codeStr = null;
						if ((arrayOfString1 != null) && (k >= 0) && (k < arrayOfString1.length))
						{

							codeStr = arrayOfString1[k];
							if ((DataUtils.isNullOrEmpty(codeStr)) || (codeStr.indexOf("处理成功") >= 0) || (codeStr.indexOf("查无记录") >= 0))
								continue;
							fundCodes.add(codeStr);
						}
					}

					if ((fundCodes != null) && (fundCodes.size() > 0))
					{
						return true;
					}
					String message = "基金信息";
					if (viewState.columnCount == 2516)
						message = "可分红基金";
					else if (viewState.columnCount == 2503)
						message = "可赎回基金";
					showAlert(941, "提示信息", "查无" + message, 3);
				}
			}
		}

		return true;
	}
	
    /**
     * Sets usableMoney from the row whose currency column reads 人民币 (renminbi). The row count
     * comes from counting character code 10 in the grid, not from MaxCount. Because the loop never
     * breaks, the last matching row wins when several match.
     */
    private boolean onUsableMoney(NetLinkSession paramNetLinkSession)
    {
      int j = paramNetLinkSession.response.getInt("MaxCount");

      if (j > 0)
      {
        String str = paramNetLinkSession.response.getString("Grid");
        if (str != null)
        {
          String[][] arrayOfString = NetLinkSession.splitLines(str, NetLinkSession.countChar(str, 10));
          int k = paramNetLinkSession.response.getInt("usableindex", -1);
          int m = paramNetLinkSession.response.getInt("currencyindex", -1);
          for (int i = 0; i < arrayOfString.length; i++) {
				if ((m < 0) || (m >= arrayOfString[i].length) || !arrayOfString[i][m].equals("人民币")) continue;
        	
				if ((k < 0) || (k >= arrayOfString[0].length)) continue;
				this.usableMoney = arrayOfString[i][k];
          		}
        }
      }

      return true;
    }

	/**
	 * Copies the column indexes named in the action 145 reply; a missing key gives -1. The
	 * codeIndex set here replaces the StockIndex value that onColumnsResult read just before
	 * calling this.
	 */
	private void readColumnIndexes(NetLinkSession param) {
		nameIndex = param.response.getInt("jjmcindex", -1);
		buyactive = param.response.getInt("jjstateindex", -1);
		blockcode = param.response.getInt("priceindex", -1);
		companyCodeIndex = param.response.getInt("jjgsdm", -1);
		codeIndex = param.response.getInt("jjdmindex", -1);
		feeIndex = param.response.getInt("jjsffsindex", -1);
		companyNameIndex = param.response.getInt("jjgsmc", -1);
	}

	/**
	 * Fills the session for order actions 139, 140 and 144 in place and returns null. When
	 * AppController.initialized is false, the fields are packed into one Hsstring value made of
	 * KEY=value lines joined by CRLF.
	 */
	private byte[] buildOrderRequest(NetLinkSession param) {
		try {
			param.refresh();
			param.setParam("Price", money);
			param.setParam("Direction", "B");
			switch (param.action) {
				case 139:
				case 144:
					if (AppController.initialized) {
						param.setParam("FUNDCODE", fundCode);
						// The company code comes from row 1 of fundRows at companyCodeIndex. If
						// either is out of range, the exception is caught and printed, and the
						// session keeps only the parameters set before it.
						param.setParam("JJDJGSDM", this.fundRows[1][companyCodeIndex]);
						param.setParam("MONEY", money);
					} else {
						StringBuilder str = new StringBuilder();
						str.append("\r\n");
						str.append("FUNDCODE=" + fundCode + "\r\n");
						str.append("JJDJGSDM=" + this.fundRows[1][companyCodeIndex] + "\r\n");
						str.append("MONEY=" + money + "\r\n");
						param.setParam("Hsstring", str.toString());
					}
					break;
				case 140:
					if (AppController.initialized) {
						param.setParam("FUNDCODE", fundCode);
						param.setParam("JJDJGSDM", this.fundRows[1][companyCodeIndex]);
						param.setParam("MONEY", money);
						// Action 140 also sends koukuanTypeIndex as Continue; in the packed form
						// the amount goes under Price instead of MONEY.
						param.setParam("Continue", koukuanTypeIndex + "");
					} else {
						StringBuilder str = new StringBuilder();
						str.append("\r\n");
						str.append("FUNDCODE=" + fundCode + "\r\n");
						str.append("JJDJGSDM=" + this.fundRows[1][companyCodeIndex] + "\r\n");
						str.append("Price=" + money + "\r\n");
						str.append("Continue=" + koukuanTypeIndex + "\r\n");
						param.setParam("Hsstring", str.toString());
					}
					break;
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		return null;
	}

	/**
	 * Action 150 request: up to 100 rows from position 1 for fundCode, with NeedCheck 0.
	 */
	private byte[] buildStockQueryRequest(NetLinkSession param) {
		try {
			param.refresh();
			param.setParam("StartPos", "1");
			param.setParam("MaxCount", "100");
			param.setParam("StockCode", fundCode);
			param.setParam("NeedCheck", "0");
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		return null;
	}

	/**
	 * Action 145 request. Any action other than 666 and 355 sends the current fundCode and
	 * companyCode and asks for up to 1000 rows; 666 and 355 send an empty company code and a limit
	 * of 100.
	 */
	private byte[] buildFundListRequest(NetLinkSession param) {
		try {
			param.refresh();
			if (param.action != 666 && param.action != 355)
			{
				param.setParam("StartPos", "0");
				param.setParam("MaxCount", "1000");
				if (AppController.initialized) {
					param.setParam("FUNDCODE", fundCode);
					param.setParam("JJDJGSDM", companyCode);
				} else {
					StringBuilder str = new StringBuilder();
					str.append("\r\n");
					str.append("FUNDCODE=" + fundCode + "\r\n");
					str.append("JJDJGSDM=" + this.companyCode + "\r\n");
					param.setParam("Hsstring", str.toString());
				}
			} else {
				param.setParam("JJDJGSDM", "");
				param.setParam("FUNDCODE", fundCode);
				param.setParam("StartPos", "0");
				param.setParam("MaxCount", "100");
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		return null;
	}

	/**
	 * Sends the final plan request: action 551 for tag 2604 and 615 for tag 2605. buildPacket maps
	 * these to buildSubscribeRequest and buildSubmitRequest. Any other tag sends nothing.
	 */
	public void sendQuery() {
		pendingRefresh = true;
		NetLinkSession localNetLinkSession = null;
		switch (viewState.columnCount)
		{
			case 2604:
				localNetLinkSession = new NetLinkSession(551, 1, this);
				break;
			case 2605:
				localNetLinkSession = new NetLinkSession(615, 1, this);
				break;
		}

		if (localNetLinkSession != null) {
			// cancelled is fixed to false here, while setBusy copies its argument into it.
			localNetLinkSession.cancelled = false;
			localNetLinkSession.onFinish();
		}
	}

	public void showTitle() {
		notifyMessage(viewState.title, "", "");
	}

	/**
	 * For tags 2604 and 2605, derives the plan window from today: it starts today and ends ten
	 * years later, and a start on the month's last day moves the end to the first day of the next
	 * month. Other tags reformat eight-digit begindate and enddate strings into yyyy-MM-dd.
	 */
	public void initDates() {
		if ((viewState.columnCount == 2604) || (viewState.columnCount == 2605)) {
			Calendar localCalendar = Calendar.getInstance();
			startYear = localCalendar.get(1);
			startMonth = localCalendar.get(2);
			startDay = localCalendar.get(5);

			SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat("yyyy/MM");
			try
			{
				// Resets the calendar to the first day of the current month so that
				// getActualMaximum below returns that month's length. If parsing fails, the
				// calendar stays on today, which is in the same month.
				localCalendar.setTime(localSimpleDateFormat.parse(this.startYear + "/" + (this.startMonth + 1 < 10 ? "0" : "") + (this.startMonth + 1)));
			}
			catch (Exception localObject)
			{
			}
			int i = localCalendar.getActualMaximum(5);
			endYear = (startYear + 10);
			// Example: if startDay equals the month length and startMonth is 11, the end is month
			// 0, day 1 of startYear+11. With startMonth 4 it is month 5, day 1 of startYear+10.
			// Any other day keeps the same month and day.
			if (startDay == i)
				if (startMonth == 11)
				{
					endYear += 1;
					endMonth = 0;
					endDay = 1;
				}
				else
				{
					endMonth = (startMonth + 1);
					endDay = 1;
				}
			else
			{
				endMonth = startMonth;
				endDay = startDay;
			}

			// Builds yyyy-MM-dd with a two-digit month and day; applyDate receives the same
			// string.
			begindate = (startYear + "-" + (startMonth + 1 < 10 ? "0" + (startMonth + 1) : new StringBuilder().append("").append(startMonth + 1).toString()) + "-" + (startDay < 10 ? "0" + startDay : Integer.valueOf(startDay)));

			applyDate = begindate;
			enddate = (endYear + "-" + (endMonth + 1 < 10 ? "0" + (endMonth + 1) : new StringBuilder().append("").append(endMonth + 1).toString()) + "-" + (endDay < 10 ? "0" + endDay : Integer.valueOf(endDay)));
		}
		else
		{
			try
			{
				// Expects yyyyMMdd: characters 0–3 are the year, 4–5 the month (stored minus one)
				// and 6–7 the day. A shorter string throws, and the empty catch leaves the parts
				// assigned before the throw.
				startYear = DataUtils.parseIntSafe(this.begindate.substring(0, 4));
				startMonth = (DataUtils.parseIntSafe(this.begindate.substring(4, 6)) - 1);
				startDay = DataUtils.parseIntSafe(this.begindate.substring(6, 8));
				endYear = DataUtils.parseIntSafe(this.enddate.substring(0, 4));
				endMonth = (DataUtils.parseIntSafe(this.enddate.substring(4, 6)) - 1);
				endDay = DataUtils.parseIntSafe(this.enddate.substring(6, 8));

				begindate = (startYear + "-" + (startMonth + 1 < 10 ? "0" + (startMonth + 1) : new StringBuilder().append("").append(startMonth + 1).toString()) + "-" + (startDay < 10 ? "0" + startDay : Integer.valueOf(startDay)));

				applyDate = begindate;
				enddate = (endYear + "-" + (endMonth + 1 < 10 ? "0" + (endMonth + 1) : new StringBuilder().append("").append(endMonth + 1).toString()) + "-" + (endDay < 10 ? "0" + endDay : Integer.valueOf(endDay)));
			}
			catch (Exception localException)
			{
			}
		}
	}

	/**
	 * On each start, tag 2604 reloads the fund code text and the company code from config, and tag
	 * 2605 re-reads the stored plan. The 2604 branch casts the tagged view to EditText without
	 * checking, so the layout must contain that field.
	 */
	@Override
	public void onStart() {
		Object localObject1;
		Object localObject2;
		switch (viewState.columnCount) {
		case 2604:
			localObject1 = DataUtils.takeConfigValue("PARAM_JIJIN_CHAXUNDAIMA", true);
			localObject2 = findViewWithTag("funddtkh_fundcode");
			((EditText)localObject2).setText((CharSequence)localObject1);
			companyCode = DataUtils.takeConfigValue("PARAM_JIJIN_GONGSIDAIMA", true);
			break;
		case 2605:
			loadParams();
			break;
		}
	}

	@Override
	public void onEvent(int msgId, int param) {
		switch (msgId) {
		case 936:
			selectIndex = param;
			refreshSelectView(1, selectMode);
			break;
		case 941:
			break;
		default:
			if (param == 23)
				switch (msgId) {
				case 2604:
				case 2605:
					sendQuery();
					break;
				}
			break;
		}
	}

	/**
	 * Dispatches on the view's String tag. Flag 2 writes str into the field through
	 * GridModel.setFieldValue, and flag 1 starts a lookup for the picker fields. A null view or an
	 * empty tag is ignored.
	 */
	public void applyTagValue(View paramView, int flag, String str) {
		if (paramView == null) {
			return;
		}

		String tag =(String) paramView.getTag();
		if( DataUtils.isNullOrEmpty(tag)){
			return;
		}

		if (tag.equals("funddtkh_kerengou")) {
			// If the company list is already loaded, the picker opens at once. Otherwise the tag
			// is recorded and setBusy sends action 154, and refreshFields opens the picker when
			// the reply arrives.
			if (flag == 1) {
				if ((companyNames != null) && (companyNames.size() > 0))
					showSelectDialog("基金公司选择", 1);
				else {
					clickTag =tag;
					setBusy(false);
				}
			}
			else if (flag == 2) {
				GridModel.setFieldValue(this, tag, str);
			}
		} else if (tag.equals("funddtkh_fundcodekerengou")) {
			// Clearing fundCode before setBusy means the action 145 request goes out with an empty
			// FUNDCODE and the current company code.
			if (flag == 1) {
				this.clickTag =tag;
				this.fundCode = "";
				setBusy(false);
			}
			else if (flag == 2) {
				GridModel.setFieldValue(this, tag, str);
			}
		} else if (tag.equals("funddtkh_fundcode")) {
			// Clearing companyCode means the action 145 request that follows sends an empty
			// JJDJGSDM with the typed code.
			if (flag == 1) {
				clickTag =tag;
				this.companyCode = "";
				setBusy(false);
			}
			else if (flag == 2) {
				GridModel.setFieldValue(this, tag, str);
			}
		} else if (tag.equals("funddtkh_touzijine")) {
			if (flag == 2) {
				GridModel.setFieldValue(this, tag, str);
			}
		} else if (tag.equals("funddtkh_fundname")) {
			if (flag == 2) {
				GridModel.setFieldValue(this, tag, str);
			}
		} else if (tag.equals("funddtkh_begindate")) {
			if (flag == 2) {
				GridModel.setFieldValue(this, tag, str);
			}
		} else if (tag.equals("funddtkh_enddate")) {
			if (flag == 2) {
				GridModel.setFieldValue(this, tag, str);
			}
		} else if (tag.equals("funddtkh_jinzhi")) {
			if (flag == 2) {
				GridModel.setFieldValue(this, tag, str);
			}
		} else if (tag.equals("funddtkh_shoufei")) {
			if (flag == 2) {
				GridModel.setFieldValue(this, tag, str);
			}
		} else if (tag.equals("funddtkh_shenqinriqi")) {
			if (flag == 2) {
				GridModel.setFieldValue(this, tag, str);
			}
		} else if (tag.equals("funddtkh_koukuantype")) {
			ArrayList localArrayList;
			Object localObject1;
			if (flag == 2) {
				GridModel.setFieldValue(this, tag, str);
			} else if (flag == 1) {
				localArrayList = new ArrayList();
				// A type value of "0" loads the list under the ...month key and any other value
				// the list under the ...week key; the day spinner is then rebound with that list.
				DataUtils.splitInto(
						GridModel.getConfigValue(str.equals("0") ? "tzttradefunddtkhkoukuandatemonth" : "tzttradefunddtkhkoukuandateweek"), "|", localArrayList);


				localObject1 = findViewWithTag("funddtkh_koukuandate");
				if ((localObject1 instanceof Spinner)) {
					ArrayAdapter localArrayAdapter = new ArrayAdapter(AppController.currentActivity, android.R.layout.simple_spinner_item, localArrayList);
					localArrayAdapter.setDropDownViewResource(17367049);
					((Spinner)localObject1).setSelection(koukuanTypeIndex);
					((Spinner)localObject1).setOnItemSelectedListener(spinnerSelectListener);
					((Spinner)localObject1).setAdapter(localArrayAdapter);
				}

			}
		} else if (tag.equals("funddtkh_koukuandate")) {
			if (flag == 2) {
				GridModel.setFieldValue(this, tag, str);
			}
		} else if (tag.equals("funddtkh_canusemoney")) {
			if (flag == 2) {
				GridModel.setFieldValue(this, tag, str);
			}
		} else if (tag.equals("funddtkh_touziyongtu")) {
			// Fills only a tztSpinner. str is ignored; the choices are column 0 of the
			// tzttradefunddtkhtouzitype table, and the first is selected. An empty or unparsed
			// table leaves the spinner unchanged.
			if ((flag == 2) && ((paramView instanceof tztSpinner)))
			{
				String[][] ss = DataUtils.parseNestedTable(GridModel.getConfigValue("tzttradefunddtkhtouzitype"));

				if ((ss == null) || (ss.length <= 0))
					return;
				ArrayAdapter localObject = new ArrayAdapter(getContext(), 17367048);
				localObject.setDropDownViewResource(17367049);
				for (int i = 0; i < ss.length; i++)
					localObject.add(ss[i][0]);
				((tztSpinner)paramView).setAdapter(localObject);
				((tztSpinner)paramView).setSelection(0);
			}
		}
	}
    
    /**
     * Attaches a FundCodeWatcher bound to this page and the field. Each call adds another watcher,
     * and initView and loadParams each call it when they bind the fund code box.
     */
    public void addTextWatcher(EditText editText)
    {
    	FundCodeWatcher fundWatcher = new FundCodeWatcher(this,editText);
      editText.addTextChangedListener( fundWatcher);
    }

	/**
	 * colorValue 1104 starts submitOrder with 0, which may show the custom keyboard popup first;
	 * other labels go to the base page.
	 */
	@Override
	public void handleMessage(MarkerLabel label) {
		switch (label.colorValue) {
		case 1104:
			submitOrder(0);
			break;
		default:
			super.handleMessage(label);
			break;
		}
	}

	@Override
	public void onPacketSent(String paramString, int paramInt, NetLinkSession param) {
		if (pendingRefresh) {
			onFlagsUpdated(false, true, 100);
		}

		if (DataUtils.isNullOrEmpty(paramString))
			return;
		if (param.errorNo < 0) {
			isAllowed(2, param.errorNo, param.action);

			showAlert(938, "", paramString, 3);
		}
		else {
			postText(paramString, paramInt);
		}
	}

	@Override
	public void onDone(boolean paramBoolean) {
	}

	@Override
	public boolean isAllowed(int paramInt1, int paramInt2, int paramInt3) {
		boolean bool = super.isAllowed(paramInt1, paramInt2, paramInt3);
		if (bool) {
			fundCodes.clear();
			clickTag =("");
			selectIndex = 0;
			cursorIndex = 0;
			fundCode = "";
			money = "";
			gridData = null;

			try
			{
				// The blank session only carries action 0 to applySession; a failure while
				// building it is swallowed.
				NetLinkSession localNetLinkSession = new NetLinkSession(0, 0, null);
				applySession(localNetLinkSession);
			}
			catch (Exception localException)
			{
			}

		}

		return bool;
	}

	@Override
	public byte[] buildPacket(NetLinkSession param) {

		switch (param.action)
		{
			case 132:
			case 137:
				return buildGridRequest(param);
			case 139:
			case 144:
				return buildOrderRequest(param);
			case 140:
				return buildOrderRequest(param);
			case 145:
				return buildFundListRequest(param);
			case 150:
				return buildStockQueryRequest(param);
			case 154:
				return buildHistoryRequest(param);
			case 551:
				return buildSubscribeRequest(param);
			case 615:
				return buildSubmitRequest(param);
		}
		return null;
	}
    
    @Override
    public synchronized void sendPacket(NetLinkSession paramNetLinkSession)
    {
      switch (paramNetLinkSession.action)
      {
      case 132:
        onUsableMoney(paramNetLinkSession);
        break;
      case 137:
        onFundCodeListRetry(paramNetLinkSession);
        break;
      case 139:
      case 140:
      case 142:
      case 143:
      case 144:
      case 146:
      case 147:
      case 148:
        showMessage(paramNetLinkSession);
        break;
      case 145:
        onColumnsResult(paramNetLinkSession);
        break;
      case 150:
        onQueryGridResult(paramNetLinkSession);
        break;
      case 153:
        showMessage(paramNetLinkSession);
        break;
      case 154:
        onCompanyList(paramNetLinkSession);
        break;
      case 353:
      case 354:
        onFundCodeResult(paramNetLinkSession);
        break;
      case 355:
        onFundCodeList(paramNetLinkSession);
        break;
      case 551:
      case 615:
        onSubmitResult(paramNetLinkSession);
        break;
      default:
        return;
      }

      applySession(paramNetLinkSession);
      try
      {
        onTick();
      }
      catch (Exception localException)
      {
        System.out.println("initData Error");
        localException.printStackTrace();
      }

      refreshView();
    }
    
    /**
     * Copies fundCodes (mode 0) or companyNames (mode 1) into the choices of an ActionDialog that
     * reports the picked position as event 936. selectMode is stored first so onEvent knows which
     * list the position indexes. An empty list returns before any dialog is shown.
     */
    public void showSelectDialog(String title, int mode) {
		int i = 0;
		 String [] localObject = null;

		if (title == null) {
			title = "";
		}
		selectMode = mode;

		switch (mode) {
		case 0:
			if ((fundCodes == null) || (fundCodes.size() <= 0)) {
				return;
			}
			localObject = new String[this.fundCodes.size()];
			i = 0;
			while (i < this.fundCodes.size()) {
				localObject[i] = ((String)this.fundCodes.get(i));
				i++;
			}
			break;
		case 1:
			if ((companyNames == null) || (companyNames.size() <= 0)) {
				return;
			}
			localObject = new String[this.companyNames.size()];
			i = 0;
			while (i < this.companyNames.size()) {
				localObject[i] = ((String)this.companyNames.get(i));
				i++;
			}

		}

		new ActionDialog(AppController.currentActivity, this, 936, "选择" + title, localObject);

		controller.hideInputMethods();
	}
    
    /**
     * Runs on the UI thread after each reply or reset, and clickTag picks the branch. The branches
     * are: the company picker; the fund code picker, plus details for an action 145 reply; a typed
     * fund code with details; a 2605 detail fill for action 145 under any other non-empty tag; or
     * a cleared form when the tag is empty.
     */
    public void refreshFields(int action) {
		if (clickTag.equals("funddtkh_kerengou")) {
			showSelectDialog("基金公司选择", 1);
		} else if (clickTag.equals("funddtkh_fundcodekerengou")) {
			showSelectDialog("基金代码选择", 0);
			// The fund picker opens first. Details are filled only after an action 145 reply that
			// left rows in fundRows and a non-empty fundCode.
			if ((action != 145) || (fundRows == null) || (fundRows.length <= 0) || (DataUtils.isNullOrEmpty(fundCode))) {
				return;
				}

			String fundName = "";
			String fundlimitBl = "";
			String fundBl = "";
			String fundDate = this.applyDate;

			// Values come from row 0 of fundRows, and each index is checked against that row's
			// length. companyCode is updated here too, so a later request uses the fund's own
			// company.
			if (isMultiRow(fundRows))
			{
				fundName = (nameIndex < 0) || (nameIndex >= fundRows[0].length) ? "" : fundRows[0][nameIndex];
				fundlimitBl = (blockcode < 0) || (blockcode >= fundRows[0].length) ? "" : fundRows[0][blockcode];
				fundBl = (feeIndex < 0) || (feeIndex >= fundRows[0].length) ? "" : fundRows[0][feeIndex];
				companyCode = ((companyCodeIndex < 0) || (companyCodeIndex >= fundRows[0].length) ? "" : fundRows[0][companyCodeIndex]);
			}

			switch (viewState.columnCount) {
			case 2604:
				applyTagValue(findViewWithTag("funddtkh_fundname"), 2, fundName);
				applyTagValue(findViewWithTag("funddtkh_jinzhi"), 2, fundlimitBl);
				applyTagValue(findViewWithTag("funddtkh_shoufei"), 2, fundBl);
				applyTagValue(findViewWithTag("funddtkh_shenqinriqi"), 2, fundDate);
				applyTagValue(findViewWithTag("funddtkh_canusemoney"), 2, usableMoney);
				
				LogUtil.logError("FundDingTou",fundName + ";" + fundlimitBl + ";" + fundBl + ";" + fundDate + ";" + usableMoney);
				break;
			}
		} else if (clickTag.equals("funddtkh_fundcode")) {
			if ((fundRows == null) || (fundRows.length <= 0) || (DataUtils.isNullOrEmpty(fundCode))) {
				return;
				}

			String fundName = "";
			String fundLimitBl = "";
			String fundBl = "";
			String fundDate = this.applyDate;

			if (isMultiRow(fundRows))
			{
				fundName = (nameIndex < 0) || (nameIndex >= fundRows[0].length) ? "" : fundRows[0][nameIndex];
				fundLimitBl = (blockcode < 0) || (blockcode >= fundRows[0].length) ? "" : fundRows[0][blockcode];
				fundBl = (feeIndex < 0) || (feeIndex >= fundRows[0].length) ? "" : fundRows[0][feeIndex];
				companyCode = ((companyCodeIndex < 0) || (companyCodeIndex >= fundRows[0].length) ? "" : fundRows[0][companyCodeIndex]);
			}

			switch (viewState.columnCount) {
			case 2604:
					case 2605:
						applyTagValue(findViewWithTag("funddtkh_fundname"), 2, fundName);
						applyTagValue(findViewWithTag("funddtkh_jinzhi"), 2, fundLimitBl);
						applyTagValue(findViewWithTag("funddtkh_shoufei"), 2, fundBl);
						applyTagValue(findViewWithTag("funddtkh_shenqinriqi"), 2, fundDate);
						applyTagValue(findViewWithTag("funddtkh_canusemoney"), 2, usableMoney);
				
				break;
			}
		} else if (action == 145) {
			if ((fundRows == null) || (fundRows.length <= 0) || (DataUtils.isNullOrEmpty(fundCode))) {
				return; }
			String nameStr = "";
			String limitStr = "";
			String feeStr = "";

			nameStr = (nameIndex < 0) || (nameIndex >= fundRows[0].length) ? "" : fundRows[0][this.nameIndex];
			limitStr = (blockcode < 0) || (blockcode >= fundRows[0].length) ? "" : fundRows[0][this.blockcode];
			feeStr = (feeIndex < 0) || (feeIndex >= fundRows[0].length) ? "" : fundRows[0][this.feeIndex];


			switch (viewState.columnCount) {
			case 2605:
					
					applyTagValue(findViewWithTag("funddtkh_fundname"), 2, nameStr);
					applyTagValue(findViewWithTag("funddtkh_jinzhi"), 2, limitStr);
					applyTagValue(findViewWithTag("funddtkh_shoufei"), 2, feeStr);
				break;
			}
		} else if (clickTag.equals("")) {
			switch (viewState.columnCount) {
			case 2604:
				applyTagValue(findViewWithTag("funddtkh_fundname"), 2,  "");
				applyTagValue(findViewWithTag("funddtkh_jinzhi"), 2,  "");
				applyTagValue(findViewWithTag("funddtkh_shenqinriqi"), 2,  "");
				applyTagValue(findViewWithTag("funddtkh_shoufei"), 2,  "");

				applyTagValue(findViewWithTag("funddtkh_fundcode"), 2,  "");
				applyTagValue(findViewWithTag("funddtkh_kerengou"), 2,  "点击查询基金公司");
				applyTagValue(findViewWithTag("funddtkh_fundcodekerengou"), 2,  "点击选择基金代码");


				applyTagValue(findViewWithTag("funddtkh_canusemoney"), 2, usableMoney);
				applyTagValue(findViewWithTag("funddtkh_touzijine"), 2, money);
				break;
			case 2605:
				applyTagValue(findViewWithTag("funddtkh_touzijine"), 2,  "");
				applyTagValue(findViewWithTag("funddtkh_fundcode"), 2,  "");
				applyTagValue(findViewWithTag("funddtkh_fundname"), 2,  "");
				applyTagValue(findViewWithTag("funddtkh_jinzhi"), 2,  "");
				
				break;
			}

		} else if (!clickTag.equals("") && !clickTag.equals("") && !clickTag.equals("") && !clickTag.equals("") && !clickTag.equals("")
				&& !clickTag.equals("") && !clickTag.equals("") && !clickTag.equals("") && !clickTag.equals("") && !clickTag.equals("")) {
			clickTag.equals("");
		}
	}
    
	@Override
	public void onShow(boolean paramBoolean) {
		// A visibility change resends the lookup for the current clickTag, with the visibility
		// flag copied into the session's cancelled field.
		super.onShow(paramBoolean);
		setBusy(paramBoolean);
	}

	/**
	 * Other tags keep whatever title viewState already holds.
	 */
	public void initTitle() {
		switch (viewState.columnCount) {
		case 2604:
			viewState.title = "定投申请";
			break;
		case 2605:
			viewState.title = "定投修改";
			break;

		}
		showTitle();
	}

	@Override
	public void setBusy(boolean paramBoolean) {
		pendingRefresh = true;
		NetLinkSession localNetLinkSession = null;
		if (clickTag.equals("funddtkh_kerengou")) {
			localNetLinkSession = new NetLinkSession(154, 1, this);
		}
		else if (clickTag.equals("funddtkh_fundcodekerengou")) {
			localNetLinkSession = new NetLinkSession(145, 1, this);
		}
		else if (clickTag.equals("funddtkh_fundcode")) {
			localNetLinkSession = new NetLinkSession(145, 1, this);
		}
		else if ((viewState.columnCount == 2605) && (!DataUtils.isNullOrEmpty(fundCode))) {
			localNetLinkSession = new NetLinkSession(145, 1, this);
		}

		if (localNetLinkSession != null) {
			localNetLinkSession.cancelled = paramBoolean;
			localNetLinkSession.onFinish();
		} else {
			pendingRefresh = false;
		}
	}

	/**
	 * Parses action 353 and 354 grids into fundCodes and resets selectIndex. Empty codes are kept
	 * as "", while rows carrying the status texts are dropped. The no-data message depends on tags
	 * 4121 and 2502.
	 */
	public boolean onFundCodeResult(NetLinkSession param) {

		int j = param.response.getInt("MaxCount");
		if (j > 0)
		{
			String str = param.response.getString("Grid");
			if (!DataUtils.isNullOrEmpty(str))
			{
				String[][] arrayOfString = NetLinkSession.splitLines(str, j);
				if ((arrayOfString != null) && (arrayOfString.length > 0))
				{

					this.fundCodes.clear();
					this.selectIndex = 0;
					int i = param.response.getInt("jjdmindex", -1);
					int k = 0;
					while (k < arrayOfString.length)
					{
						String[] arrayOfString1 = arrayOfString[k];
						String codeStr = null;
						if ((arrayOfString1 != null) && (arrayOfString1.length > 0) && (i >= 0) && (i < arrayOfString1.length))
						{

							codeStr = arrayOfString1[i];
							if (DataUtils.isNullOrEmpty(codeStr)) {
								codeStr = "";
							}
							if ((codeStr.indexOf("处理成功") >= 0) || (codeStr.indexOf("查无记录") >= 0))
							{
								k++;
								continue;
							}

							this.fundCodes.add(codeStr);
						}
						k++;
					}


					if ((this.fundCodes == null) || (this.fundCodes.size() <= 0))
					{
						String message = "查无基金记录!";
						if (viewState.columnCount == 4121) {
							message = "查无可认购基金";
						}
						else if (viewState.columnCount == 2502) {
							message = "查无可申购基金";
						}
						showAlert(941, "提示信息", message, 3);
						return true;
					}
				}
			}
		}

		return true;
	}

	/**
	 * Applies a picker choice at selectIndex. Mode 1 shows the company name and sets companyCode,
	 * and a non-null code clears fundCodes and fundCode so the next fund lookup starts fresh.
	 * Other modes act only on tag 2604, where the views are looked up; the code is shown on the
	 * picker and, when flag is 1, also becomes fundCode and the box text.
	 */
	public void refreshSelectView(int flag, int mode) {
		View kerengouView = null;
		if (mode == 1) {

			kerengouView = findViewWithTag("funddtkh_kerengou");
			if ((companyNames != null) && (companyNames.size() > 0))
			{
				 // selectIndex must be below the list size; onEvent stores the dialog position
				 // here directly.
				 String  nameStr = (String)companyNames.get(selectIndex);
					if (nameStr == null) {
						nameStr = "";
					}
					companyCode = (String)companyCodes.get(selectIndex);

					if (companyCode == null){
						companyCode = "";
					}else{
						fundCodes.clear();
						fundCode = "";
					}
					applyTagValue(kerengouView, 2, nameStr);
			}else		{
				applyTagValue(kerengouView, 2,  "");
			}
		}else {

			View fundcodekerengouView = null;
			View fundcodeView = null;
			switch (viewState.columnCount) {
			case 2604:
				fundcodekerengouView = findViewWithTag("funddtkh_fundcodekerengou");
				fundcodeView = findViewWithTag("funddtkh_fundcode");
				break;
			}



			if ((fundcodekerengouView == null) || (!(fundcodekerengouView instanceof TextView))) {
				return;
			}

			if ((fundCodes != null) && (fundCodes.size() > 0)) {
				String fundCodeSt = ((String)fundCodes.get(selectIndex));
				if (fundCodeSt == null) {
					fundCodeSt = "";
				}
				applyTagValue(fundcodekerengouView, 2,  fundCodeSt);
				if (flag == 1) {
					fundCode=(fundCodeSt);
					applyTagValue(fundcodeView, 2, fundCodeSt);
				}
			} else {
				applyTagValue(fundcodekerengouView,2, "");
			}


		}
	}


	/**
	 * Stores the title, fund code and price from an action 150 reply, keeping the old fund code or
	 * price when a key is missing. It then splits the grid into gridData using MaxCount rows.
	 */
	public boolean onQueryGridResult(NetLinkSession param)
	{
		String str1 = param.response.getString("Title");
		if (str1 != null)
			title = str1;
		else
			title = "";
		str1 = param.response.getString("StockCode");
		if (str1 != null)
			fundCode = str1;
		str1 = param.response.getString("Price");
		if (str1 != null)
			money = str1;
		int j = param.response.getInt("MaxCount");
		if (j > 0)
		{
			maxCount = (j + "");
			str1 = param.response.getString("Grid");
			if (str1 != null)
			{
				gridData = NetLinkSession.splitLines(str1, j);
				if (gridData != null) {
					int m = gridData.length;
				}
				NetLinkSession localObject2 = null;
				switch (viewState.columnCount) {
				case 2504:
				case 2505:
					localObject2 = new NetLinkSession(132, 1, this);
					break;
				case 2506:
					localObject2 = new NetLinkSession(137, 1, this);
					break;
				}

				if (localObject2 != null) {
					localObject2.cancelled = true;
					param.onFinish();
				}
			}
		}
		return true;
	}

	/**
	 * Handles action 145: it records column indexes, keeps the grid minus its first line in
	 * fundRows, sets usableMoney (default "0.000") and rebuilds fundCodes. The row count is the
	 * number of character-13 codes in the grid: with 4 of them, fundRows receives split rows 1 to
	 * 3.
	 */
	public boolean onColumnsResult(NetLinkSession param)
	{

		codeIndex = param.response.getInt("StockIndex", -1);
		accountIndex = param.response.getInt("AccountIndex", -1);
		contactIndex = param.response.getInt("ContactIndex", -1);
		drawIndex = param.response.getInt("DrawIndex", -1);


		String str;
		int k;

		if (param.response.getInt("MaxCount") <= 0)
			maxCount = "";
		else {
			str = param.response.getString("Grid");

			if (str != null)
			{
				int[] arrayOfInt = new int[2];
				k = NetLinkSession.countChar(str, 13);
				String[][] arrayOfString = NetLinkSession.splitLines(str, k);
				arrayOfInt[0] = (k - 1);
				arrayOfInt[1] = arrayOfString[0].length;
				// Array.newInstance allocates k-1 rows as wide as the first line, but arraycopy
				// then replaces each row reference with the parsed row, so the rows keep their
				// parsed widths.
				this.fundRows = ((String[][])Array.newInstance(String.class, arrayOfInt));
				System.arraycopy(arrayOfString, 1, this.fundRows, 0, k - 1);
				if ((this.fundRows != null) && (this.fundRows.length >= 2)) {
					int m = this.fundRows[0].length;
				}
				// Runs after the index reads above, so its jjdmindex value replaces StockIndex in
				// codeIndex before the loop below uses it.
				readColumnIndexes(param);
				String amountStr = param.response.getString("Usable");
				if (amountStr == null) {
					amountStr = "0.000";
				}
				this.usableMoney = amountStr;
				this.fundCodes.clear();
				if (isMultiRow(this.fundRows))
				{
					for (int i1 = 0; i1 < this.fundRows.length; i1++)
					{
						String[] arrayOfString1 = this.fundRows[i1];
						String codeStr = null;
						// A row is used only when both its code and name columns exist, although
						// only the code is stored.
						if ((arrayOfString1 != null) && (arrayOfString1.length > 0) && (this.codeIndex >= 0) && (this.codeIndex < arrayOfString1.length) && (this.nameIndex >= 0) && (this.nameIndex < arrayOfString1.length))
						{
							codeStr = arrayOfString1[this.codeIndex];
							if (DataUtils.isNullOrEmpty(codeStr)) {
								codeStr = "";
							}
							if ((codeStr.indexOf("处理成功") < 0) && (codeStr.indexOf("查无记录") < 0))
							{
								this.fundCodes.add(codeStr);
							}
						}
					}
					// companyCode follows row 0 whenever isMultiRow accepts the rows.
					companyCode = this.fundRows[0][companyCodeIndex];
				}


				if ((this.fundCodes == null) || (this.fundCodes.size() <= 0))
				{
					showAlert(941, "提示信息", "查无基金代码记录!", 3);
				}
			}
		}
		return true;
	}

	/**
	 * Request for action 154, the company lookup that setBusy sends: up to 1000 rows from position
	 * 1, filtered by the current fundCode.
	 */
	public byte[] buildHistoryRequest(NetLinkSession param) {
		try {
			param.refresh();

			param.setParam("StartPos", "1");
			param.setParam("MaxCount", "1000");
			param.setParam("FUNDCODE", this.fundCode);
		} catch (Exception localException) {
			LogUtil.logError("error", LogUtil.getStackTrace(localException));
		}

		return null;
	}

	/**
	 * Request for actions 132 and 137: up to 1000 rows from position 0, with no filter.
	 */
	public byte[] buildGridRequest(NetLinkSession param) {
		try {
			param.refresh();
			param.setParam("StartPos", "0");
			param.setParam("MaxCount", "1000");
		} catch (Exception localException) {
			localException.printStackTrace();
		}

		return null;
	}

	/**
	 * Validates the form and asks for confirmation. For tags 2604 and 2605 it reads amount, code,
	 * name, dates and the day field, and takes actionmode from koukuanTypes. A non-alphanumeric
	 * code or a non-positive amount raises alert 941 and stops. money changes only after both
	 * checks pass.
	 */
	public void submitOrder(int paramInt) {
		if (DataUtils.isNullOrEmpty(fundCode)) {
			showAlert(941, "提示信息", "请输入基金代码!", 3);
		} else {
			Object localObject1 = "";
			Object localObject2 = "";
			String  str1 = "";
			String  info = "";

			switch (viewState.columnCount) {
			case 2604:
			case 2605:
				localObject1 = GridModel.getFieldValue(this, "funddtkh_touzijine");
				localObject2 = GridModel.getFieldValue(this, "funddtkh_fundcode");
				str1 = GridModel.getFieldValue(this, "funddtkh_fundname");

				if (DataUtils.isNullOrEmpty(str1))
				{
					str1 = fundName;
				}

				begindate = GridModel.getFieldValue(this, "funddtkh_begindate");
				enddate = GridModel.getFieldValue(this, "funddtkh_enddate");

				if ((koukuanTypes != null) && (koukuanTypes.length > 0)) {
					// koukuanTypeIndex must be inside koukuanTypes. A row with a second column
					// sends that column; otherwise the label itself is sent.
					if (koukuanTypes[koukuanTypeIndex].length > 1)
						actionmode = koukuanTypes[koukuanTypeIndex][1];
					else
						actionmode = koukuanTypes[koukuanTypeIndex][0];
				} else {
					actionmode = "";
				}


				sendday = GridModel.getFieldValue(this, "funddtkh_koukuandate");
				if (!DataUtils.isAlphanumeric((String)localObject2)) {
					showAlert(941, 
							"提示信息", 
							"请输入" + "基金代码", 
							3);
					return;
				}
				if (!DataUtils.isPositiveDecimal((String)localObject1, true)) {
					showAlert(941, 
							"提示信息", 
							"请输入" + "投资金额", 
							3);
					return;
				}
				money = ((String)localObject1);
				info = "投资金额";

				break;
			}


			// With the custom keyboard option on, a call with any argument other than 1 opens
			// popup 10021 and returns, and the confirmation is reached only through a call with 1.
			// Without a shown title, the popup bounds start below the title and status bars.
			if (AppController.config.options.customKeyboard) {
				switch (viewState.columnCount) {
				case 2604:
				case 2605:
					if (paramInt != 1) {
						if (!AppController.config.showTitle) {
							int i = AppController.getTitleBarHeight() + AppController.getStatusBarHeight(AppController.currentActivity);
							Bounds localBounds = new Bounds(0, i, controller.screenWidth, AppController.getMargin() - AppController.getTitleBarHeight() + i);

							controller.showPopup(10021, this, localBounds, controller.asViewGroupBase(rootView));
						} else {
							controller.showPopup(10021, this, null, controller.asViewGroupBase(rootView));
						}
						return;
					}
					break;
				}
			}
			// The confirmation lists code, name and amount on CRLF-separated lines under the page
			// tag as its id. onEvent sends the plan when it later receives that tag with param 23.
			Object localObject3 = "基金代码:" + (String)localObject2 + "\r\n" + 

					"基金名称:" + str1 + "\r\n" + 

					info + ":" + (String)localObject1 + 
					"\r\n" + 
					"是否同意发出该笔委托?";
			showDialog(viewState.columnCount, "", (String)localObject3, 0);
		}
	}


	/**
	 * Action 615 request for tag 2605. It sends the stored SENDSN and ProductType, with dashes
	 * stripped from the dates so yyyy-MM-dd goes out as yyyyMMdd. ENTRUSTDATE, SNO and Title are
	 * sent empty.
	 */
	public byte[] buildSubmitRequest(NetLinkSession param) {
		try {
			param.refresh();
			param.setParam("FUNDACCOUNT", AppController.account.fundAccount);
			param.setParam("JJDJGSDM", this.companyCode);
			param.setParam("SENDSN", sendsn);
			param.setParam("FUNDCODE", this.fundCode);
			param.setParam("ENTRUSTDATE", "");
			param.setParam("SNO", "");
			param.setParam("SENDDAY", sendday);
			param.setParam("BEGINDATE", begindate.replace("-", ""));
			param.setParam("ENDDATE", enddate.replace("-", ""));
			param.setParam("VOLUME", money);
			param.setParam("ACTIONMODE", actionmode);
			param.setParam("Title", "");
			param.setParam("ProductType", producttype);
		} catch (Exception localException) {
			LogUtil.logError("error", LogUtil.getStackTrace(localException));
		}
		return null;
	}

	/**
	 * Action 551 request for tag 2604. It sends the same plan fields as buildSubmitRequest but
	 * without SENDSN, SNO or ProductType, and it uses the funddtkh_touziyongtu field value as
	 * Title.
	 */
	public byte[] buildSubscribeRequest(NetLinkSession param) {
		try {
			param.refresh();
			param.setParam("FUNDACCOUNT", AppController.account.fundAccount);
			param.setParam("JJDJGSDM", this.companyCode);
			param.setParam("FUNDCODE", this.fundCode);
			param.setParam("SENDDAY", sendday);
			param.setParam("BEGINDATE", begindate.replace("-", ""));
			param.setParam("ENDDATE", enddate.replace("-", ""));
			param.setParam("VOLUME", money);
			param.setParam("ACTIONMODE", actionmode);
			param.setParam("Title", GridModel.getFieldValue(this, "funddtkh_touziyongtu"));
		} catch (Exception localException) {
			LogUtil.logError("error", LogUtil.getStackTrace(localException));
		}
		return null;
	}

	/**
	 * The order matters: views are removed, the optional title is added and the table group for
	 * this tag is built before initView runs, because initView finds its views by tag. The footer
	 * buttons go last.
	 */
	public void initLayout() {
		removeAllViews();

		if (AppController.config.showTitle) {
			this.titleView = createTitleText(viewState.title);
		}
		if (this.titleView != null) {
			addView(this.titleView);
		}
		GridModel.addTableGroup(this, "", viewState.columnCount, controller);

		initView();

		GridModel.addFooterButtons(this, "commonyes", 3);
	}

	/**
	 * Posts refreshFields with the session's action onto the view's queue, so the field updates
	 * happen on the UI thread after the caller returns.
	 */
	private void applySession(final NetLinkSession session) {
		post(new Runnable() { public void run() { refreshFields(session.action); } });
	}
}
