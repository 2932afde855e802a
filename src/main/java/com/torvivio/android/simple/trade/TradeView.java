/*
 * Runs a form page for four action ids (4082, 4083, 4086, 12350). The constructor stores the id in
 * viewState.columnCount, and every switch in the class picks fields, titles and requests by it.
 * setupField routes each view tag to a step. Step 1 usually sets pendingTag and calls setBusy to
 * start a request, step 2 writes text, and step 3 wires input handling. setBusy maps pendingTag to
 * an action id and buildPacket sets that request's parameters. The overridden sendPacket parses
 * the response into shared fields, and onLoadingDone copies those values into the page and often
 * starts the next request. stockCode, termCodes with selectedItem, volume, accountType and
 * accountRows carry state from one request to the next.
 */
package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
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

import java.util.LinkedList;
import java.util.List;

/**
 * The page id passed in as actionId decides which tagged fields exist, which requests go out, and
 * how the submit (1104) and clear (1112) messages behave.
 */
public class TradeView extends BasePage implements StateListener
{
	/**
	 * Created in buildView only when config.showTitle is set; buildView adds it only when it is
	 * non-null.
	 */
	private TextView titleView;

	public int selectedRow = -1;
	public int selectedIndex = -1;

	/**
	 * Sent as StockCode by most builders. This class only clears it, in isAllowed. confirmEntrust
	 * stops while it is empty, and the code-field lookups in setupField wait until it has at least
	 * 6 characters.
	 */
	public String stockCode = "";
	public String extraText = "";

	/**
	 * Comes from a 406 response. onLoadingDone writes it into the keyong field on page 4082 or the
	 * baozhengjin field on page 4086.
	 */
	private String creditBalance = "";

	/**
	 * Column indexes read from 7001 and 7009 responses. They stay -1 until a response sets them,
	 * and onLoadingDone uses a cell only when the index lies inside row 0's width.
	 */
	int stdRateIndex = -1;
	int rateIndex = -1;

	/**
	 * Column of the code in a 7000/7008 grid; loadStockGrid uses it to collect selectableCodes.
	 */
	private int stockCodeIndex = -1;
	/**
	 * Set by 7001, 7009 and 7000/7008 responses alike, so the most recent of these decides which
	 * column is read as the name.
	 */
	private int stockNameIndex = -1;

	/**
	 * Title from a 150 response; page 12350 shows it as the security name.
	 */
	private String title = "";
	/**
	 * Answerno from a 7011 or 7007 response, shown in the keyong field of page 4086 or 12350.
	 */
	private String answerNo = "";
	/**
	 * Quantity taken in confirmEntrust and sent with the 7003, 7010 and 7005 requests.
	 */
	private String volume = "";
	/**
	 * Read from row 1 of a 7001 grid at MarketIndex and sent as WtAccountType with 7003, 7010 and
	 * 7011.
	 */
	private String accountType = "";
	/**
	 * Names the field whose request setBusy should start. setupField sets it right before setBusy
	 * and empties it right after, so only that call sees it. When it is empty, setBusy creates no
	 * request.
	 */
	public String pendingTag = "";
	/**
	 * Index of the chosen term in termCodes, and in termList for 7005. The 1112 clear message
	 * resets it to 0.
	 */
	public int selectedItem = 0;
	
	/**
	 * Sent as RefMode by buildRefQuery. setBusy sets it to 1 for the yysq code field and to 0 for
	 * the zxtcsb code field, because both fields use action 7001.
	 */
	public String refMode = "";
	/**
	 * Codes parsed from a term spinner's config string, at the same indexes as that spinner's
	 * labels. Step 1 of each term spinner rebuilds it, so the spinner loaded last owns it.
	 */
	public String[] termCodes = null;
	/**
	 * Holds entries of the form label,code. Step 3 of the mrqixian spinner shows the label parts
	 * and buildSubmitRequest sends the code parts. Nothing in this class assigns it.
	 */
	public List termList = null;
	public List rowList = null;
	/**
	 * Codes for the flcx ywlb spinner, parsed the same way as termCodes. handleMessage stores a
	 * code of & as empty.
	 */
	public String[] typeNames = null;
	/**
	 * Grid from a 7001 response; its row 1 supplies the name, rates and account type. isAllowed
	 * sets it back to null.
	 */
	public String[][] marketRows = null;
	/**
	 * Grid from a 150 response, split on carriage returns. Columns 1 and 0 of row 1 become
	 * WtAccountType and WtAccount for 7007 and 7005.
	 */
	public String[][] accountRows = null;

	/**
	 * Codes offered by the picker dialog. loadStockGrid only appends to this list and nothing here
	 * clears it, so codes build up over successive responses.
	 */
	private LinkedList selectableCodes = new LinkedList();
	
	/**
	 * A non-empty PARAM_TITLE config value wins. Otherwise the page id picks a fixed title, and
	 * ids outside the four cases keep whatever the config returned. showTitle then passes the
	 * title to notifyMessage.
	 */
	@Override
	public void initTitle()
	{
		viewState.title = DataUtils.takeConfigValue("PARAM_TITLE", true);
		if (DataUtils.isNullOrEmpty(viewState.title))
		{
			switch (viewState.columnCount)
			{
				case 4082:
					viewState.title = "转融券预约申请"; 
					break;
				case 4083:
					viewState.title = "转融券预约期限费率查询";
					break;
				case 4086:
					viewState.title = "专项头寸证券申报";
					break;
				case 12350:
					viewState.title = "证券出借";
					break;
			}
		}
		showTitle();
	}

	/**
	 * columnCount must hold actionId before initTitle and buildView run, because both switch on it
	 * to choose the title and the field set.
	 */
	public TradeView(Activity activity, View parentView, int actionId, Bounds bounds)
	{
		super(activity, parentView, bounds, actionId, true);
		setGravity(Gravity.LEFT);
		viewState.columnCount = actionId;
		if (AppController.config.left == 1602)
			bounds = adjustBounds(true, bounds);
		initTitle();
		buildView();
	}

	public void showTitle()
	{
		notifyMessage(viewState.title, "", "");
	}

	/**
	 * Needs the tagged views that addTableGroup creates. Spinners get step 1 to load their
	 * options, and entry fields get step 3 to add input rules or listeners. On page 4082, a stored
	 * PARAM_ZRT_STOCKCODESETTING is then written into the code field with step 2. Page 4083 writes
	 * that same key in handleMessage.
	 */
	private void initViews()
	{
		switch (viewState.columnCount)
		{
			case 4082:
				setupField(findViewWithTag("tzttradezrt_zrq_yysq_code"), 3, "");
				setupField(findViewWithTag("tzttradezrt_zrq_yysq_qixian"), 1, "");
				String stockCodeSetting = DataUtils.takeConfigValue("PARAM_ZRT_STOCKCODESETTING", true);
				if (!DataUtils.isNullOrEmpty(stockCodeSetting))
				{
					setupField( findViewWithTag("tzttradezrt_zrq_yysq_code"), 2, stockCodeSetting );
				}
				break;
			case 4083:
				setupField(findViewWithTag("tzttradezrt_zrq_flcx_ywlb"), 1, "");
				setupField(findViewWithTag("tzttradezrt_zrq_flcx_qx"), 1, "");
				setupField(findViewWithTag("tzttradezrt_zrq_flcx_code"), 3, "");
				break;
			case 4086:
				setupField(findViewWithTag("tzttraderzrq_zxtcsb_code"), 3, "");
				setupField(findViewWithTag("tzttraderzrq_zxtcsb_qixian"), 1, "");
				setupField(findViewWithTag("tzttraderzrq_zxtcsb_keyongcode"), 3, "");
				break;
			case 12350:
				setupField(findViewWithTag("tzttraderzrq_zqcj_mrqixian"), 1, "");
				setupField(findViewWithTag("tzttraderzrq_zqcj_code"), 3, "");
				setupField(findViewWithTag("tzttraderzrq_zqcj_qixian3"), 3, "");
				setupField(findViewWithTag("tzttraderzrq_zqcj_qixian7"), 3, "");
				setupField(findViewWithTag("tzttraderzrq_zqcj_qixian14"), 3, "");
				setupField(findViewWithTag("tzttraderzrq_zqcj_qixian28"), 3, "");
				setupField(findViewWithTag("tzttraderzrq_zqcj_qixian182"), 3, "");
				break;
		}
	}

	/**
	 * Each call adds another watcher, so running step 3 twice on the same field leaves two
	 * watchers attached.
	 */
	private void addCodeWatcher(EditText codeText)
	{
		GoldCodeTextWatcher codeWatcher = new GoldCodeTextWatcher(this, codeText);
		codeText.addTextChangedListener(codeWatcher);
	}

	/**
	 * Parses a 150 response and reads title first in every case. Only when MaxCount is positive
	 * does it split the grid on character 13 (carriage return) into accountRows. It returns false
	 * only when a grid string is present but splits into no rows. A missing grid or a MaxCount of
	 * 0 returns true and leaves accountRows as it was.
	 */
	private boolean loadAccountGrid(NetLinkSession linkSession)
	{
		title = linkSession.response.getString("Title");
		DataUtils.isNullOrEmpty(linkSession.response.getString("StockCode"));
		linkSession.response.getString("Price");
		int maxCount = linkSession.response.getInt("MaxCount");
		if (maxCount > 0)
		{
			String gridStr = linkSession.response.getString("Grid");
			if (gridStr == null)
			{
				return true;
			}
			int delimCount = NetLinkSession.countChar(gridStr, 13);
			accountRows = NetLinkSession.splitLines(gridStr, delimCount);
			if (accountRows == null || accountRows.length <= 0)
			{
				return false;
			}
			linkSession.response.getString("CommBatchEntrustInfo");
			linkSession.response.getString("BankMoney");
			linkSession.response.getString("StockKind");
			linkSession.response.getString("BankVolume");
		}

		return true;
	}

	/**
	 * Handles a 7009 response. With a positive MaxCount and a grid present, it splits the grid on
	 * newlines into viewState.cells and takes the rate and name column indexes. In every other
	 * case all of these keep their old values.
	 */
	private boolean loadRateGrid(NetLinkSession linkSession)
	{
		int maxCount = linkSession.response.getInt("MaxCount");
		if ( maxCount > 0 )
		{
			String gridStr = linkSession.response.getString("Grid");
			if (gridStr != null)
			{
				int delimCount = NetLinkSession.countChar(gridStr, 10);
				viewState.cells = NetLinkSession.splitLines(gridStr, delimCount);
				
				stdRateIndex = linkSession.response.getInt("StdRateIndex");
				rateIndex = linkSession.response.getInt("RateIndex");
				stockNameIndex = linkSession.response.getInt("StockNameIndex");

			}
		}

		return true;
	}
	
	/**
	 * Handles 7000 and 7008 responses. It splits the grid into viewState.cells and appends the
	 * code column of every row after row 0 to selectableCodes. Example: StockCodeIndex 0 with rows
	 * header, A and B adds A and B. Collecting is skipped when there is no data row or the index
	 * is not below row 0's width.
	 */
	private boolean loadStockGrid(NetLinkSession linkSession)
	{
		int maxCount = linkSession.response.getInt("MaxCount");
		if (maxCount > 0)
		{
			String gridStr = linkSession.response.getString("Grid");
			if (gridStr != null)
			{
				int delimCount = NetLinkSession.countChar(gridStr, 10);
				viewState.cells = NetLinkSession.splitLines(gridStr, delimCount);
				
				stockNameIndex = linkSession.response.getInt("StockNameIndex");
				stockCodeIndex = linkSession.response.getInt("StockCodeIndex");
				
				if (viewState.cells != null && viewState.cells.length > 1 && stockCodeIndex < viewState.cells[0].length)
				{
					for (int i = 1; i < viewState.cells.length; i++)
					{
						String stockCodeStr = viewState.cells[i][stockCodeIndex];
						selectableCodes.add(stockCodeStr);
					}
				}
			}
		}

		return true;
	}

	/**
	 * Shared by 7011 and 7007. When a grid is present it replaces viewState.cells and reads
	 * Answerno; without a grid, answerNo keeps its previous value.
	 */
	private boolean loadAnswer(NetLinkSession linkSession)
	{
		linkSession.response.getInt("MaxCount");
		String gridStr = linkSession.response.getString("Grid");
		if (gridStr != null)
		{
			int delimCount = NetLinkSession.countChar(gridStr, 10);
			viewState.cells = NetLinkSession.splitLines(gridStr, delimCount);
			answerNo = linkSession.response.getString("Answerno");
		}
		return true;
	}

	/**
	 * Handles a 406 response by taking the cell at CreditBalanceIndex from the last grid row.
	 * Example: a header plus two data rows with index 2 gives cells[2][2]. If the index is missing
	 * (default -1), there is no data row, or there is no grid, creditBalance keeps its previous
	 * value.
	 */
	private boolean loadCreditBalance(NetLinkSession linkSession)
	{
		String gridStr = linkSession.response.getString("Grid");
		if (gridStr != null)
		{
			int delimCount = NetLinkSession.countChar(gridStr, 10);
			viewState.cells = NetLinkSession.splitLines(gridStr, delimCount);
			int creditBalanceIndex = linkSession.response
					.getInt("CreditBalanceIndex", -1);
			if (creditBalanceIndex > -1 && viewState.cells != null
					&& viewState.cells.length > 1
					&& creditBalanceIndex < viewState.cells[1].length)
			{
				creditBalance = viewState.cells[viewState.cells.length - 1][creditBalanceIndex];
			}
		}
		return true;
	}

	/**
	 * Handles a 7001 response. It splits the grid into marketRows and reads the rate and name
	 * indexes. accountType comes from row 1 at MarketIndex, but only when that index is present
	 * and inside row 0's width.
	 */
	private boolean loadMarketGrid(NetLinkSession linkSession)
	{
		linkSession.response.getInt("MaxCount");
		String gridStr = linkSession.response.getString("Grid");
		if (gridStr != null)
		{
			int delimCount = NetLinkSession.countChar(gridStr, 10);
			marketRows = NetLinkSession.splitLines(gridStr, delimCount);
			
			stdRateIndex = linkSession.response.getInt("StdRateIndex");
			rateIndex = linkSession.response.getInt("RateIndex");
			
			stockNameIndex = linkSession.response.getInt("StockNameIndex");
			int marketIndex = linkSession.response.getInt("MarketIndex", -1);
			if (marketRows != null && marketRows.length > 1 && marketIndex > -1 && marketIndex < marketRows[0].length)
			{
				accountType = marketRows[1][marketIndex];
			}
		}
		return true;
	}

	/**
	 * A pending refresh raised by setBusy is handled before the response is examined. A negative
	 * errorNo goes through isAllowed, which clears this page's request state, and the response
	 * text is then shown in dialog 938. Otherwise the text goes to postText. Null or empty text
	 * gets only the refresh step.
	 */
	@Override
	public void onPacketSent(String responseStr, int flag,
			NetLinkSession linkSession)
	{
		if (pendingRefresh)
		{
			onFlagsUpdated(false, true, 100);
		}
		if (!DataUtils.isNullOrEmpty(responseStr))
		{
			if (linkSession.errorNo < 0)
			{
				isAllowed(2, linkSession.errorNo,
						linkSession.action);
				showDialog(938, "", responseStr,
						3);
			}
			else
			{
				postText(responseStr, flag);
			}
		}
	}

	// state 1 loads data, 2 sets the text, 3 prepares the view
	public void setupField(View view, int state, String data)
	{
		// Ignores a null view, which findViewWithTag returns for tags not on the current page, and
		// an untagged view; callers can therefore pass any page's tags. Each tag acts only on the
		// steps listed under it, and other step numbers do nothing for that tag.
		if (view != null)
		{
			String fieldTag = (String) view.getTag();
			if (DataUtils.isNullOrEmpty(fieldTag))
			{
				return;
			}
			
			// Code entry for page 4082. Because step 3 caps input at 6 characters, step 1 waits
			// for a complete code before starting the 7001 lookup.
			if (fieldTag.equals("tzttradezrt_zrq_yysq_code"))
			{
				if (state == 1)
				{
					if (!DataUtils.isNullOrEmpty(this.stockCode)
							&& this.stockCode.length() >= 6)
					{
						// pendingTag must be set before setBusy, which picks the request from it.
						// It is emptied afterwards so that later setBusy calls, such as from
						// propagateActive, send nothing for this field.
						pendingTag = fieldTag;
						setBusy(false);
						pendingTag = "";
					}
				}

				else if (state == 2)
				{
					GridModel.setViewText(this, fieldTag, data);
				}
				else if (state == 3)
				{
					if (view instanceof EditText)
					{
						EditText et = (EditText) view;
						InputFilter[] fs =
						{ new InputFilter.LengthFilter(6) };
						// LengthFilter(6) caps the entry at 6 characters; setFilters replaces any
						// filters the layout had set.
						et.setFilters(fs);
						addCodeWatcher(et);
						applyNumberKeys(true, et);
					}
				}
			}
			else if (fieldTag.equals("tzttradezrt_zrq_yysq_name"))
			{
				if (state == 2)
				{
					GridModel.setViewText(this, fieldTag, data);
				}
			}
			else if (fieldTag.equals("tzttradezrt_zrq_yysq_qixian"))
			{
				if (state == 1)
				{
					// The config string holds pairs separated by |, each written as label,code.
					// Labels go to the adapter and codes go to termCodes at the same index.
					// Example: A,3|B,7 gives labels A and B and termCodes 3 and 7. A pair with no
					// comma makes termPair[1] throw.
					String configValue = GridModel.getConfigValue("tzttradezrt_zrq_yysqhyqx");
					String[] termPairs = DataUtils.splitToArray(configValue, "|");
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(AppController.currentActivity, android.R.layout.simple_spinner_item);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					termCodes = new String[termPairs.length];
					for (int i = 0; i < termPairs.length; i++)
					{
	                    String[] termPair = DataUtils.splitToArray(termPairs[i], ",");
	                    adapter.add(termPair[0]);
	                    termCodes[i] = termPair[1];
	                }
					
					((tztSpinner) view).setAdapter(adapter);

					((tztSpinner) view).setSelection(0);
					((tztSpinner) view).setOnItemSelectedListener(itemSelectedListener);
					return;
				}
			}
			else if (fieldTag.equals("tzttradezrt_zrq_yysq_zhanyong"))
			{
				if (state == 2)
				{
					GridModel.setViewText(this, fieldTag, data);
				}
			}
			else if (fieldTag.equals("tzttradezrt_zrq_yysq_shiyong"))
			{
				if (state == 2)
				{
					GridModel.setViewText(this, fieldTag, data);
				}
			}
			else if (fieldTag.equals("tzttradezrt_zrq_yysq_count"))
			{
				// Step 1 sends 7003, which needs stockCode, accountType, a valid selectedItem and
				// volume.
				if (state == 1)
				{
					pendingTag = fieldTag;
					setBusy(false);
					pendingTag = "";
				}
				else if (state == 2)
				{
					GridModel.setViewText(this, fieldTag, data);
				}
			}
			else if (fieldTag.equals("tzttradezrt_zrq_yysq_keyong"))
			{
				// Step 1 sends 406, and onLoadingDone writes creditBalance here on page 4082.
				if (state == 1)
				{
					pendingTag = fieldTag;
					setBusy(false);
					pendingTag = "";
				}
				else if (state == 2)
				{
					GridModel.setViewText(this, fieldTag, data);
				}
			}
			else if (fieldTag.equals("tzttraderzrq_zxtcsb_keyongcode"))
			{
				if (state == 1)
				{
					if (selectableCodes != null && selectableCodes.size() > 0)
					{
						// If codes are already collected, the picker opens at once. Otherwise a
						// 7008 request fetches them, and onLoadingDone opens the picker when
						// action 7008 completes.
						showSelectDialog("可用证券");
					}
					else
					{
						pendingTag = fieldTag;
						setBusy(false);
						pendingTag = "";
					}
				}
				else if (state == 2)
				{
					GridModel.setViewText(this, fieldTag, data);
				}
				else if (state == 3)
				{
					// A tap on this field goes to keyongClickListener.
					view.setOnClickListener(keyongClickListener);
				}
			}
			else if (fieldTag.equals("tzttraderzrq_zxtcsb_code"))
			{
				if (state == 1)
				{
					if (!DataUtils.isNullOrEmpty(this.stockCode) && stockCode.length() >= 6)
					{
						pendingTag = fieldTag;
						setBusy(false);
						pendingTag = "";
					}
				}
				else if (state == 2)
				{
					GridModel.setViewText(this, fieldTag, data);
				}
				else if (state == 3)
				{
					if (view instanceof EditText)
					{
						EditText et = (EditText) view;
						InputFilter[] fs =
						{ new InputFilter.LengthFilter(6) };
						et.setFilters(fs);
						addCodeWatcher(et);
						applyNumberKeys(true, et);
					}
				}
			}
			else if (fieldTag.equals("tzttraderzrq_zxtcsb_name"))
			{
				if (state == 2)
				{
					GridModel.setViewText(this, fieldTag, data);
				}
			}
			else if (fieldTag.equals("tzttraderzrq_zxtcsb_qixian"))
			{
				if (state == 1)
				{
					// Parses its own config key the same way as the yysq term spinner, and also
					// overwrites termCodes.
					String configValue = GridModel.getConfigValue("tzttraderzrq_zxtcsb_yysqhyqx");
					String[] termPairs = DataUtils.splitToArray(configValue, "|");
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(AppController.currentActivity, android.R.layout.simple_spinner_item);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					termCodes = new String[termPairs.length];
					for (int i = 0; i < termPairs.length; i++)
					{
						String[] termPair = DataUtils.splitToArray(termPairs[i], ",");
						adapter.add(termPair[0]);
						termCodes[i] = termPair[1];
					}

					((tztSpinner) view).setAdapter(adapter);

					((tztSpinner) view).setSelection(0);
					((tztSpinner) view).setOnItemSelectedListener(itemSelectedListener);
					return;
				}
			}
			else if (fieldTag.equals("tzttraderzrq_zxtcsb_zhanyong"))
			{
				if (state == 2)
				{
					GridModel.setViewText(this, fieldTag, data);
				}
			}
			else if (fieldTag.equals("tzttraderzrq_zxtcsb_shiyong"))
			{
				if (state == 2)
				{
					GridModel.setViewText(this, fieldTag, data);
				}
			}
			else if (fieldTag.equals("tzttraderzrq_zxtcsb_keyong"))
			{
				// Step 1 sends 7011. onLoadingDone shows the returned Answerno here and then
				// requests the baozhengjin field.
				if (state == 1)
				{
					pendingTag = fieldTag;
					setBusy(false);
					pendingTag = "";
				}
				else if (state == 2)
				{
					GridModel.setViewText(this, fieldTag, data);
				}
			}
			else if (fieldTag.equals("tzttraderzrq_zxtcsb_count"))
			{
				// Step 1 sends 7010, whose request uses the same parameters as 7003.
				if (state == 1)
				{
					pendingTag = fieldTag;
					setBusy(false);
					pendingTag = "";
				}
				else if (state == 2)
				{
					GridModel.setViewText(this, fieldTag, data);
				}
			}
			else if (fieldTag.equals("tzttradezrt_zrq_yysq_baozhengjin"))
			{
				// Step 1 sends 406, the same action as the yysq keyong field, so onLoadingDone
				// chooses the target field by page id.
				if (state == 1)
				{
					pendingTag = fieldTag;
					setBusy(false);
					pendingTag = "";
				}
				else if (state == 2)
				{
					GridModel.setViewText(this, fieldTag, data);
				}
			}
			else if (fieldTag.equals("tzttradezrt_zrq_flcx_ywlb"))
			{
				if (state == 1)
				{
					// Fills typeNames in the same label,code form, from its own config key.
					String configValue = GridModel.getConfigValue("tzttradezrt_zrq_flcx_ywlbtype");
					String[] typePairs = DataUtils.splitToArray(configValue, "|");
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(AppController.currentActivity, android.R.layout.simple_spinner_item);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					// typeNames is indexed by this spinner's own selection in handleMessage, termCodes
					// by selectedItem, which the term spinner sets.
					typeNames = new String[typePairs.length];
					for (int i = 0; i < typePairs.length; i++)
					{
						String[] typePair = DataUtils.splitToArray(typePairs[i], ",");
						adapter.add(typePair[0]);
						typeNames[i] = typePair[1];
					}

					((tztSpinner) view).setAdapter(adapter);

					((tztSpinner) view).setSelection(0);

					((tztSpinner) view).setOnItemSelectedListener(itemSelectedListener);

					return;
				}
			}
			else if (fieldTag.equals("tzttradezrt_zrq_flcx_qx"))
			{
				if (state == 1)
				{
					// Term spinner of page 4083; like the other term spinners, it overwrites
					// termCodes.
					String configValue = GridModel.getConfigValue("tzttradezrt_zrq_flcx_yysqhyqx");
					String[] termPairs = DataUtils.splitToArray(configValue, "|");
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(AppController.currentActivity, android.R.layout.simple_spinner_item);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					termCodes = new String[termPairs.length];
					for (int i = 0; i < termPairs.length; i++)
					{
						String[] termPair = DataUtils.splitToArray(termPairs[i], ",");
						adapter.add(termPair[0]);
						termCodes[i] = termPair[1];
					}

					((tztSpinner) view).setAdapter(adapter);

					((tztSpinner) view).setSelection(0);

					((tztSpinner) view).setOnItemSelectedListener(itemSelectedListener);

					return;
				}
			}
			else if (fieldTag.equals("tzttradezrt_zrq_flcx_code"))
			{
				// Has no step 1, so typing here starts no lookup. handleMessage reads its text
				// when message 1104 arrives on page 4083.
				if (state == 2)
				{
					GridModel.setViewText(this, fieldTag, data);
				}
				else if (state == 3)
				{
					if (view instanceof EditText)
					{
						EditText et = (EditText) view;
						InputFilter[] fs =
						{ new InputFilter.LengthFilter(6) };
						et.setFilters(fs);
						addCodeWatcher(et);
						applyNumberKeys(true, et);
					}
				}
			}
			else if (fieldTag.equals("tzttraderzrq_zqcj_code"))
			{
				// Once 6 characters are present, step 1 sends 150. onLoadingDone then shows its
				// Title as the name and requests keyong.
				if (state == 1)
				{
					if (!DataUtils.isNullOrEmpty(this.stockCode)
							&& this.stockCode.length() >= 6)
					{
						pendingTag = fieldTag;
						setBusy(false);
						pendingTag = "";
					}
				}
				else if (state == 2)
				{
					GridModel.setViewText(this, fieldTag, data);
				}
				else if (state == 3)
				{
					if (view instanceof EditText)
					{
						EditText et = (EditText) view;
						InputFilter[] fs =
						{ new InputFilter.LengthFilter(6) };
						et.setFilters(fs);
						addCodeWatcher(et);
						applyNumberKeys(true, et);
					}
				}
			}
			else if (fieldTag.equals("tzttraderzrq_zqcj_name"))
			{
				if (state == 2)
				{
					GridModel.setViewText(this, fieldTag, data);
				}
			}
			else if (fieldTag.equals("tzttraderzrq_zqcj_qixian3"))
			{
				if (state == 2)
				{
					GridModel.setViewText(this, fieldTag, data);
				}
				else if (state == 3)
				{
					if (view instanceof CheckBox)
					{
						CheckBox chkBox = (CheckBox) view;
						// The five boxes take ids 0 to 4 in the order 3, 7, 14, 28, 182. They all
						// share checkChangeListener, and the id is the only per-box value set
						// here.
						chkBox.setId(0);
						chkBox.setOnCheckedChangeListener(checkChangeListener);
					}
				}
			}
			else if (fieldTag.equals("tzttraderzrq_zqcj_qixian7"))
			{
				if (state == 2)
				{
					GridModel.setViewText(this, fieldTag, data);
				}
				else if (state == 3)
				{
					if (view instanceof CheckBox)
					{
						CheckBox chkBox = (CheckBox) view;
						chkBox.setId(1);
						chkBox.setOnCheckedChangeListener(checkChangeListener);
					}
				}
			}
			else if (fieldTag.equals("tzttraderzrq_zqcj_qixian14"))
			{
				if (state == 2)
				{
					GridModel.setViewText(this, fieldTag, data);
				}
				else if (state == 3)
				{
					if (view instanceof CheckBox)
					{
						CheckBox chkBox = (CheckBox) view;
						chkBox.setId(2);
						chkBox.setOnCheckedChangeListener(checkChangeListener);
					}
				}
			}
			else if (fieldTag.equals("tzttraderzrq_zqcj_qixian28"))
			{
				if (state == 2)
				{
					GridModel.setViewText(this, fieldTag, data);
				}
				else if (state == 3)
				{
					if (view instanceof CheckBox)
					{
						CheckBox chkBox = (CheckBox) view;
						chkBox.setId(3);
						chkBox.setOnCheckedChangeListener(checkChangeListener);
					}
				}
			}
			else if (fieldTag.equals("tzttraderzrq_zqcj_qixian182"))
			{
				if (state == 2)
				{
					GridModel.setViewText(this, fieldTag, data);
				}
				else if (state == 3)
				{
					if (view instanceof CheckBox)
					{
						CheckBox chkBox = (CheckBox) view;
						chkBox.setId(4);
						chkBox.setOnCheckedChangeListener(checkChangeListener);
					}
				}
			}
			else if (fieldTag.equals("tzttraderzrq_zqcj_mrqixian"))
			{
				if (state == 1)
				{
					// Step 1 installs an empty adapter; options appear only through step 3.
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(AppController.currentActivity, android.R.layout.simple_spinner_item);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					
					((tztSpinner) view).setAdapter(adapter);
					((tztSpinner) view).setSelection(0);
					((tztSpinner) view).setOnItemSelectedListener(itemSelectedListener);
				}
				else if (state == 3)
				{
					// Reuses the spinner's current adapter, so step 1 must already have run, and
					// termList must be non-null. It clears the adapter and adds the label part of
					// each termList entry.
					ArrayAdapter<String> adapter = (ArrayAdapter<String>) ((tztSpinner) view).getAdapter();
					
					adapter.clear();
					
					for (int i=0; i<termList.size(); i++)
					{
						adapter.add(DataUtils.splitToArray((String) termList.get(i), ",")[0]);								
					}
					
					
					((tztSpinner) view).setAdapter(adapter);
					return;
				}
			}
			else if (fieldTag.equals("tzttraderzrq_zqcj_keyong"))
			{
				// Step 1 sends 7007, which uses accountRows from an earlier 150 response.
				if (state == 1)
				{
					pendingTag = fieldTag;
					setBusy(false);
					pendingTag = "";
				}
				else if (state == 2)
				{
					GridModel.setViewText(this, fieldTag, data);
				}
			}
			else if (fieldTag.equals("tzttraderzrq_zqcj_count"))
			{
				// Step 1 sends 7005, the request that carries every termList code together with
				// volume.
				if (state == 1)
				{
					pendingTag = fieldTag;
					setBusy(false);
					pendingTag = "";
				}
				else if (state == 2)
				{
					GridModel.setViewText(this, fieldTag, data);
				}
			}
		}
	}
	
	/**
	 * Field initializers run after the super call and before the rest of the constructor body, so
	 * these listeners already exist when buildView's initViews attaches them.
	 */
	private View.OnClickListener keyongClickListener = new ButtonClickListener3(this);
	public CompoundButton.OnCheckedChangeListener checkChangeListener = new CheckedChangeListener(this);

	/**
	 * Ignores its parameters. It clears the code, answer, title, balance, volume and both grids.
	 * It then sends an empty session straight through BasePage's sendPacket, which skips this
	 * class's response parsing. Any exception is swallowed, and it returns true.
	 */
	@Override
	public boolean isAllowed(int param1, int titleHeight, int param3)
	{
		answerNo = "";
		title = "";
		stockCode = "";
		creditBalance = "";
		volume = "";
		accountRows = null;
		marketRows = null;
		try
		{
			NetLinkSession linkSession = new NetLinkSession(0, 0, null);
			super.sendPacket(linkSession);
		}
		catch (Exception exp)
		{
		}
		return true;
	}

	/**
	 * marker.colorValue carries the message id. On page 4083, 1104 stores the query settings and
	 * raises state 4090; on other pages it calls confirmEntrust. 1112 clears the current page's
	 * fields and resets selectedItem. All other ids go to BasePage.
	 */
	@Override
	public void handleMessage(MarkerLabel marker)
	{
		switch (marker.colorValue)
		{
			case 1104:
				if (viewState.columnCount == 4083)
				{
					// Both arrays must already be loaded by their spinners' step 1, and
					// selectedItem must fall inside termCodes. A code of & is stored as empty; for
					// example, typeNames {&, X} at position 0 stores an empty
					// PARAM_ZRT_YEWUSETTING.
					String ywlbStr = typeNames[((tztSpinner) findViewWithTag("tzttradezrt_zrq_flcx_ywlb")).getSelectedItemPosition()];
					String qxStr = termCodes[selectedItem];
					if (ywlbStr.equals("&"))
						ywlbStr = "";
					if (qxStr.equals("&"))
						qxStr = "";
					DataUtils.putConfigValue("PARAM_ZRT_STOCKCODESETTING", GridModel.getViewText(this, "tzttradezrt_zrq_flcx_code"));
					DataUtils.putConfigValue("PARAM_ZRT_YEWUSETTING", ywlbStr);
					DataUtils.putConfigValue("PARAM_ZRT_QIXIANSETTING", qxStr);
					onStateChanged(4090, true);
					break;
				}
				confirmEntrust();
				break;
			case 1112:
				switch (viewState.columnCount)
				{
					case 4082:
					{
						selectedItem = 0;
						setupField( findViewWithTag("tzttradezrt_zrq_yysq_code"), 2, "" );
						setupField( findViewWithTag("tzttradezrt_zrq_yysq_name"), 2, "" );
						setupField( findViewWithTag("tzttradezrt_zrq_yysq_zhanyong"), 2, "" );
						setupField( findViewWithTag("tzttradezrt_zrq_yysq_shiyong"), 2, "" );
						setupField( findViewWithTag("tzttradezrt_zrq_yysq_count"), 2, "" );
						setupField( findViewWithTag("tzttradezrt_zrq_yysq_keyong"), 2, "" );
					}
					break;
					case 4083:
					{
						selectedItem = 0;
						// Page 4083 reloads its spinners with step 1 instead of clearing them.
						// This resets their selection to 0 and rebuilds typeNames and termCodes.
						setupField( findViewWithTag("tzttradezrt_zrq_flcx_ywlb"), 1, "" );
						setupField( findViewWithTag("tzttradezrt_zrq_flcx_qx"), 1, "" );
						setupField( findViewWithTag("tzttradezrt_zrq_flcx_code"), 2, "" );
					}
						break;
					case 4086:
					{
						selectedItem = 0;
						setupField( findViewWithTag("tzttraderzrq_zxtcsb_code"), 2, "" );
						setupField( findViewWithTag("tzttraderzrq_zxtcsb_name"), 2, "" );
						setupField( findViewWithTag("tzttraderzrq_zxtcsb_zhanyong"), 2, "" );
						setupField( findViewWithTag("tzttraderzrq_zxtcsb_shiyong"), 2, "" );
						setupField( findViewWithTag("tzttraderzrq_zxtcsb_keyong"), 2, "" );
						setupField( findViewWithTag("tzttraderzrq_zxtcsb_count"), 2, "" );
						setupField( findViewWithTag("tzttradezrt_zrq_yysq_baozhengjin"), 2, "" );
					}
					break;
					case 12350:
					{
						selectedItem = 0;
						setupField( findViewWithTag("tzttraderzrq_zqcj_code"), 2, "" );
						setupField( findViewWithTag("tzttraderzrq_zqcj_name"), 2, "" );
						setupField( findViewWithTag("tzttraderzrq_zqcj_keyong"), 2, "" );
						setupField( findViewWithTag("tzttraderzrq_zqcj_count"), 2, "" );
					}
					break;
				}
				break;
			default:
				super.handleMessage(marker);
				break;
		}
	}

	@Override
	public void onStart()
	{
	}

	/**
	 * setBusy(reset) sends a request only if pendingTag names a field at this moment; otherwise it
	 * just raises pendingRefresh.
	 */
	@Override
	public void propagateActive(boolean reset)
	{
		super.propagateActive(reset);
		setBusy(reset);
	}

	/**
	 * Ignores action 941, the id used by confirmEntrust's prompts. For 936, the code picker,
	 * result is the chosen index. For any other action, a result of 23 requests the quantity field
	 * of page 4082, 4086 or 12350.
	 */
	@Override
	public void onEvent(int action, int result)
	{
		if (action != 941)
		{
			if (action == 936)
			{
				selectCode(result);
			}
			else if (result == 23)
			{
				switch ( viewState.columnCount )
				{
					case 4082:
					{
						setupField( findViewWithTag("tzttradezrt_zrq_yysq_count"), 1, "" );
					}
					break;
					case 4086:
					{
						setupField( findViewWithTag("tzttraderzrq_zxtcsb_count"), 1, "" );
					}
					break;
					case 12350:
					{
						setupField( findViewWithTag("tzttraderzrq_zqcj_count"), 1, "" );
					}
						break;
				}
			}
		}
	}

	/**
	 * Copies selectableCodes into an array and opens an ActionDialog with id 936, titled with the
	 * given type. The choice comes back through onEvent(936, index). Nothing happens when the list
	 * is empty.
	 */
	private void showSelectDialog(String dialogType)
	{
		if (dialogType == null)
			dialogType = "";
		if (selectableCodes != null && selectableCodes.size() > 0)
		{
			String[] items = new String[selectableCodes.size()];
			String item = "";
			for (int i = 0; i < selectableCodes.size(); i++)
			{
				item = (String) selectableCodes.get(i);
				items[i] = item;
			}

			new ActionDialog(AppController.currentActivity, this, 936, "选择" + dialogType, items);
			controller.closePopupWindow();
		}

	}

	/**
	 * Writes the chosen code into the zxtcsb code field and ignores an index at or past the list
	 * size. Only the field text is set here; stockCode is left unchanged.
	 */
	public void selectCode(int index)
	{
		if (selectableCodes != null && selectableCodes.size() > index)
		{
			setupField( findViewWithTag("tzttraderzrq_zxtcsb_code"), 2, (String) selectableCodes.get(index));
		}
	}
	
	/**
	 * A single listener shared by every spinner on the page.
	 */
	public AdapterView.OnItemSelectedListener itemSelectedListener = new ZrtSpinnerListener(this);

	/**
	 * Order matters: removeAllViews lets a rebuild start from an empty page, and addTableGroup
	 * must create the tagged views before initViews looks them up.
	 */
	@Override
	public void buildView()
	{
		removeAllViews();
		if (!!AppController.config.showTitle)
		{
			titleView = createTitleText(viewState.title);
		}
		
		if (titleView != null)
		{
			addView(titleView);
		}
		GridModel.addTableGroup(this, "", viewState.columnCount, controller);
		initViews();
		loadButtons();
	}

	/**
	 * Adds the same footer button set whatever the page id is.
	 */
	@Override
	public void loadButtons()
	{
		int actionId = viewState.columnCount;
		GridModel.addFooterButtons(this, "traderzrqqxflcx", 9);
	}

	/**
	 * Takes a finished action id, copies parsed values into the current page's fields, and often
	 * starts the next request. On page 4082, 7001 fills the name and rates and then sends 406 for
	 * keyong. On page 4086, 7001 leads to 7011 and then to 406 for baozhengjin.
	 */
	@Override
	public void onLoadingDone(int action)
	{
		if ( action == 7001 )
		{
			switch ( viewState.columnCount )
			{
				case 4082:
					// A cell is used only when marketRows has a data row and the index is set and
					// inside row 0's width; otherwise that field keeps its text.
					if (marketRows != null && marketRows.length > 1 && stockNameIndex > -1 && stockNameIndex < marketRows[0].length)
					{
						setupField( findViewWithTag("tzttradezrt_zrq_yysq_name"), 2, marketRows[1][stockNameIndex] );
					}
					if (marketRows != null && marketRows.length > 1 && stdRateIndex > -1 && stdRateIndex < marketRows[0].length)
					{
						setupField( findViewWithTag("tzttradezrt_zrq_yysq_zhanyong"), 2, marketRows[1][stdRateIndex] );
					}
					if (marketRows != null && marketRows.length > 1 && rateIndex > -1 && rateIndex < marketRows[0].length)
					{
						setupField( findViewWithTag("tzttradezrt_zrq_yysq_shiyong"), 2, marketRows[1][rateIndex] );
					}
					// Then asks for keyong, which setBusy sends as 406 on this page.
					setupField( findViewWithTag("tzttradezrt_zrq_yysq_keyong"), 1, "" );
				break;
				case 4086:
					if (marketRows != null && marketRows.length > 1 && stockNameIndex > -1 && stockNameIndex < marketRows[0].length)
					{
						setupField( findViewWithTag("tzttraderzrq_zxtcsb_name"), 2, marketRows[1][stockNameIndex] );
					}
					if (marketRows != null && marketRows.length > 1 && stdRateIndex > -1 && stdRateIndex < marketRows[0].length)
					{
						setupField( findViewWithTag("tzttraderzrq_zxtcsb_zhanyong"), 2, marketRows[1][stdRateIndex] );
					}
					if (marketRows != null && marketRows.length > 1 && rateIndex > -1 && rateIndex < marketRows[0].length)
					{
						setupField( findViewWithTag("tzttraderzrq_zxtcsb_shiyong"), 2, marketRows[1][rateIndex] );
					}
					setupField( findViewWithTag("tzttraderzrq_zxtcsb_keyong"), 1, "" );
				break;
			}
		}
		else if ( action == 406 )
		{
			switch ( viewState.columnCount )
			{
				case 4082:
				{
					setupField( findViewWithTag("tzttradezrt_zrq_yysq_keyong"), 2, creditBalance );
				}
				break;
				case 4086:
					setupField( findViewWithTag("tzttradezrt_zrq_yysq_baozhengjin"), 2, creditBalance );
					break;
			}
		}
		else if ( action == 7011 )
		{
			switch ( viewState.columnCount )
			{
				case 4086:
					setupField( findViewWithTag("tzttraderzrq_zxtcsb_keyong"), 2, answerNo );
					// Starts the 406 request whose creditBalance the 406 branch above writes into
					// baozhengjin.
					setupField( findViewWithTag("tzttradezrt_zrq_yysq_baozhengjin"), 1, "" );
				break;
			}
		}
		else if ( action == 7000 )
		{
			switch ( viewState.columnCount )
			{
				case 12350:
					
					if (viewState.cells != null && viewState.cells.length > 1 && stockNameIndex > -1 && stockNameIndex < viewState.cells[0].length)
					{
						setupField( findViewWithTag("tzttraderzrq_zqcj_name"), 2, viewState.cells[1][stockNameIndex] );
					}
					
					setupField( findViewWithTag("tzttraderzrq_zqcj_keyong"), 1, "" );
				break;
				// On any page other than 12350, a finished 7000 load opens the code picker.
				default:
					showSelectDialog("可用证券");
				break;
			}
		}
		else if ( action == 7007 )
		{
			setupField( findViewWithTag("tzttraderzrq_zqcj_keyong"), 2, answerNo );
		}
		else if ( action == 7008 )
		{
			showSelectDialog("可用证券");
		}
		else if ( action == 150 )
		{
			switch ( viewState.columnCount )
			{
				case 12350:
				{
					// Shows the Title from the 150 response as the name, then starts 7007 for the
					// keyong value.
					setupField( findViewWithTag("tzttraderzrq_zqcj_name"), 2, title );
					setupField( findViewWithTag("tzttraderzrq_zqcj_keyong"), 1, "" );
				}
				break;
			}
		}
		else if ( pendingTag.equals("") )
		{
			setupField( findViewWithTag("tzttradezrt_zrq_yysq_code"), 2, "" );
			setupField( findViewWithTag("tzttradezrt_zrq_yysq_name"), 2, "" );
			setupField( findViewWithTag("tzttradezrt_zrq_yysq_zhanyong"), 2, "" );
			setupField( findViewWithTag("tzttradezrt_zrq_yysq_shiyong"), 2, "" );
			setupField( findViewWithTag("tzttradezrt_zrq_yysq_count"), 2, "" );
			setupField( findViewWithTag("tzttradezrt_zrq_yysq_keyong"), 2, "" );
			setupField( findViewWithTag("tzttraderzrq_zqcj_code"), 2, "" );
			setupField( findViewWithTag("tzttraderzrq_zqcj_name"), 2, "" );
			setupField( findViewWithTag("tzttraderzrq_zqcj_keyong"), 2, "" );
			setupField( findViewWithTag("tzttraderzrq_zqcj_count"), 2, "" );

			setupField( findViewWithTag("tzttraderzrq_zxtcsb_code"), 2, "" );
			setupField( findViewWithTag("tzttraderzrq_zxtcsb_name"), 2, "" );
			setupField( findViewWithTag("tzttraderzrq_zxtcsb_zhanyong"), 2, "" );
			setupField( findViewWithTag("tzttraderzrq_zxtcsb_shiyong"), 2, "" );
			setupField( findViewWithTag("tzttraderzrq_zxtcsb_keyong"), 2, "" );
			setupField( findViewWithTag("tzttraderzrq_zxtcsb_count"), 2, "" );
			setupField( findViewWithTag("tzttradezrt_zrq_yysq_baozhengjin"), 2, "" );
		}
		else if ( !pendingTag.equals("") &&
				  !pendingTag.equals("") &&
				  !pendingTag.equals("") &&
				  !pendingTag.equals("") &&
				  !pendingTag.equals("") &&
				  !pendingTag.equals("") &&
				  !pendingTag.equals("") &&
				  !pendingTag.equals("") )
		{
			pendingTag.equals("");
		}
	}

	@Override
	public void onDone(boolean focused)
	{
	}

	/**
	 * Maps each request-starting tag to one action id, and several tags share an id. Both code
	 * fields use 7001 and differ only in refMode, and the yysq keyong and baozhengjin fields both
	 * use 406. reset becomes the session's cancelled flag before onFinish is called.
	 */
	@Override
	public void setBusy(boolean reset)
	{
		// pendingRefresh is raised even when no request is made; onPacketSent checks it.
		pendingRefresh = true;
		NetLinkSession linkSession = null;
		if (pendingTag.equals("tzttradezrt_zrq_yysq_code"))
		{
			linkSession = new NetLinkSession(7001, 1, this, 1);
			refMode = "1";
		}
		else if (pendingTag.equals("tzttradezrt_zrq_yysq_keyong"))
		{
			linkSession = new NetLinkSession(406, 1, this, 1);
		}
		else if (pendingTag.equals("tzttraderzrq_zxtcsb_code"))
		{
			linkSession = new NetLinkSession(7001, 1, this, 1);
			refMode = "0";
		}
		else if (pendingTag.equals("tzttraderzrq_zxtcsb_keyong"))
		{
			linkSession = new NetLinkSession(7011, 1, this, 1);
		}
		else if (pendingTag.equals("tzttradezrt_zrq_yysq_baozhengjin"))
		{
			linkSession = new NetLinkSession(406, 1, this, 1);
		}
		
		else if (pendingTag.equals("tzttradezrt_zrq_yysq_count"))
		{
			linkSession = new NetLinkSession(7003, 1, this, 1);
		}
		else if (pendingTag.equals("tzttraderzrq_zxtcsb_count"))
		{
			linkSession = new NetLinkSession(7010, 1, this, 1);
		}
		else if (pendingTag.equals("tzttraderzrq_zxtcsb_keyongcode"))
		{
			linkSession = new NetLinkSession(7008, 1, this, 1);
		}
		else if (pendingTag.equals("tzttraderzrq_zqcj_code"))
		{
			linkSession = new NetLinkSession(150, 1, this);
		}
		else if (pendingTag.equals("tzttraderzrq_zqcj_count"))
		{
			linkSession = new NetLinkSession(7005, 1, this);
		}
		else if (pendingTag.equals("tzttraderzrq_zqcj_keyong"))
		{
			linkSession = new NetLinkSession(7007, 1, this);
		}

		if (linkSession != null)
		{
			linkSession.cancelled = reset;
			linkSession.onFinish();
		}
	}

	/**
	 * Checks the current page's fields and shows a confirmation dialog whose id is the page id.
	 * stockCode must be non-empty, the code text alphanumeric and the quantity a positive decimal.
	 * Each failure shows a 941 prompt and stops.
	 */
	public void confirmEntrust()
	{
		if ( DataUtils.isNullOrEmpty(stockCode) )
		{
			showDialog(941, "提示信息",
					"请输入产品代码!",
					3);
		}
		else
		{
			String productCode = "";
			String productName = "";
			String productLabel = "";
			String productValue = "";
			switch ( viewState.columnCount )
			{
				case 4082:
				{
					productCode = GridModel.getViewText(this, "tzttradezrt_zrq_yysq_code");
					productName = GridModel.getViewText(this, "tzttradezrt_zrq_yysq_name");
					productValue = GridModel.getViewText(this, "tzttradezrt_zrq_yysq_count");
					if ( !DataUtils.isAlphanumeric(productCode) )
					{
						showDialog(941, "提示信息",
								"请输入" + "证券代码",
								3);
						return ;
					}
					else
					{
						productLabel = "预约数量";
						if ( !DataUtils.isPositiveDecimal(productValue, true) )
						{
							showDialog(941, "提示信息",
									"请输入" + productLabel,
									3);
							return ;
						}
					}
				}
				break;
				case 4086:
				{
					productCode = GridModel.getViewText(this, "tzttraderzrq_zxtcsb_code");
					productName = GridModel.getViewText(this, "tzttraderzrq_zxtcsb_name");
					productValue = GridModel.getViewText(this, "tzttraderzrq_zxtcsb_count");
					if ( !DataUtils.isAlphanumeric(productCode) )
					{
						showDialog(941, "提示信息",
								"请输入" + "证券代码",
								3);
						return ;
					}
					else
					{
						productLabel = "预约数量";
						if ( !DataUtils.isPositiveDecimal(productValue, true) )
						{
							showDialog(941, "提示信息",
									"请输入" + productLabel,
									3);
							return ;
						}
					}
				}
					break;
				case 12350:
				{
					productCode = GridModel.getViewText(this, "tzttraderzrq_zqcj_code");
					productName = GridModel.getViewText(this, "tzttraderzrq_zqcj_name");
					productValue = GridModel.getViewText(this, "tzttraderzrq_zqcj_count");
					if ( !DataUtils.isAlphanumeric(productCode) )
					{
						showDialog(941, "提示信息",
								"请输入" + "证券代码",
								3);
						return ;
					}
					else
					{
						productLabel = "融出数量";
						if ( !DataUtils.isPositiveDecimal(productValue, true) )
						{
							showDialog(941, "提示信息",
									"请输入" + productLabel,
									3);
							return ;
						}
					}
				}
				break;
			}

			// Example: code 123456, name N and quantity 100 give four lines: the code, the name,
			// the label followed by :100, and the agreement question. On a page id outside the
			// three cases, every part stays empty.
			String warningText = "证券代码:" + productCode + "\r\n" + "证券名称:" + productName + "\r\n" + productLabel + ":" + productValue + "\r\n" + "是否同意发出该笔委托?";
			// An empty quantity leaves volume at its previous value.
			if ( !DataUtils.isNullOrEmpty(productValue) )
				volume = productValue;
			showDialog(viewState.columnCount, "", warningText, 0);
		}
	}

	/**
	 * Dispatches on linkSession.action to the builder that sets that request's parameters on the
	 * session. Every builder returns null, so this method returns null for every action, including
	 * unknown ones.
	 */
	@Override
	public byte[] buildPacket(NetLinkSession linkSession)
	{
		byte[] data = null;
		switch (linkSession.action)
		{	

			case 7005:
			data = buildSubmitRequest(linkSession);
			break;		
			case 7009:
			data = buildPagedRequest(linkSession);
			break;
		case 406:
			data = buildTradeQuery(linkSession);
			break;
		case 150:
			data = buildCodeQuery(linkSession);
			break;
		case 7000:
		case 7008:
			data = buildDetailQuery(linkSession);
			break;
		case 7003:
			data = buildVolumeRequest(linkSession);
			break;
		case 7007:
			data = buildAccountQuery(linkSession);
			break;
		case 7010:
			data = buildEntrustRequest(linkSession);
			break;
		case 7011:
			data = buildTermRequest(linkSession);
			break;
		case 7001:
			data = buildRefQuery(linkSession);
			break;
		}
		
		return data;
	}

	

	/**
	 * Parses a response by action into this page's fields. It then hands the session to BasePage,
	 * runs onInit (an error there is printed and does not stop the method), and refreshes the
	 * layout. For 7003, 7005, 7010 and other actions, it only shows a non-empty errorMessage in
	 * dialog 938.
	 */
	@Override
	public synchronized void sendPacket(NetLinkSession linkSession)
	{
		switch ( linkSession.action )
		{
			case 7011:
				loadAnswer(linkSession);
				break;
			case 7009:
				loadRateGrid(linkSession);
				break;
			case 7000:
			case 7008:
				loadStockGrid(linkSession);
				break;
			case 7007:
				loadAnswer(linkSession);
				break;
			case 7001:
				loadMarketGrid(linkSession);
				break;
			case 406:
				loadCreditBalance(linkSession);
				break;
			case 150:
				loadAccountGrid(linkSession);
				break;
			default :
				if (linkSession.errorMessage != null 
						&& !linkSession.errorMessage.equals(""))
				{
					showDialog(938, "", linkSession.errorMessage,
							1);
				}
				break;
		}
		super.sendPacket(linkSession);
		try
		{
			onInit();
		}
		catch (Exception exp)
		{
			System.out.println("initData Error");
			exp.printStackTrace();
		}
		refreshLayout();
	}

	/**
	 * Builds the 7001 request: stockCode and refMode, for the first 100 rows. setBusy must set
	 * refMode before this runs.
	 */
	private byte[] buildRefQuery(NetLinkSession linkSession)
	{
		try
		{
			linkSession.refresh();
			linkSession.setParam("StockCode", this.stockCode);
			linkSession.setParam("direction", "1");
			linkSession.setParam("StartPos", "0");
			linkSession.setParam("MaxCount", "100");

			linkSession.setParam("RefMode", refMode);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Builds the 406 request with the account from AppController.pendingSession, for the first 100
	 * rows. Exceptions are logged through LogUtil, and the session keeps whatever was set before
	 * the failure.
	 */
	private byte[] buildTradeQuery(NetLinkSession linkSession)
	{
		try
		{
			linkSession.refresh();
			linkSession.setParam("account", AppController.pendingSession.accountNo);
			linkSession.setParam("StartPos", "0");
			linkSession.setParam("MaxCount", "100");
		}
		catch (Exception e)
		{
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Builds the 150 request, which uses lowercase startpos and maxcount keys, unlike the other
	 * builders.
	 */
	private byte[] buildCodeQuery(NetLinkSession linkSession)
	{
		try
		{
			linkSession.refresh();
			linkSession.setParam("startpos", "0");
			linkSession.setParam("maxcount", "100");
			
			linkSession.setParam("StockCode", stockCode);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Builds the 7000/7008 request for up to 1000 rows, ten times the limit the other list
	 * requests use.
	 */
	private byte[] buildDetailQuery(NetLinkSession linkSession)
	{
		try
		{
			linkSession.refresh();
			linkSession.setParam("StockCode", stockCode);
			linkSession.setParam("StartPos", "0");
			linkSession.setParam("MaxCount", "1000");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Builds the 7007 request. WtAccountType and WtAccount are added only after a 150 response has
	 * supplied a data row with at least two columns.
	 */
	private byte[] buildAccountQuery(NetLinkSession linkSession)
	{
		try
		{
			linkSession.refresh();
			linkSession.setParam("account", AppController.account.accountNo);
			linkSession.setParam("StockCode", stockCode);
			if (accountRows != null && accountRows.length > 1 && accountRows[1].length > 1)
			{
				linkSession.setParam("WtAccountType", accountRows[1][1]);
				linkSession.setParam("WtAccount", accountRows[1][0]);
			}
			linkSession.setParam("StartPos", "0");
			linkSession.setParam("MaxCount", "100");
		}
		catch ( Exception exp )
		{
			exp.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Builds the 7010 request. termCodes must be loaded with selectedItem inside it; otherwise the
	 * exception is caught at TermCode and Volume is never set.
	 */
	private byte[] buildEntrustRequest(NetLinkSession linkSession)
	{
		try
		{
			linkSession.refresh();
			linkSession.setParam("StockCode", stockCode);
			linkSession.setParam("WtAccountType", accountType);
			linkSession.setParam("TermCode", termCodes[selectedItem]);
			linkSession.setParam("Volume", volume);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Builds the 7003 request with the same parameters, in the same order, as 7010.
	 */
	private byte[] buildVolumeRequest(NetLinkSession linkSession)
	{
		try
		{
			linkSession.refresh();
			linkSession.setParam("StockCode", stockCode);
			linkSession.setParam("WtAccountType", accountType);
			linkSession.setParam("TermCode", termCodes[selectedItem]);
			linkSession.setParam("Volume", volume);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Builds the 7011 request. TermCode comes before WtAccountType, so a bad selectedItem leaves
	 * WtAccountType unset.
	 */
	private byte[] buildTermRequest(NetLinkSession linkSession)
	{
		try
		{
			linkSession.refresh();
			linkSession.setParam("StockCode", stockCode);
			linkSession.setParam("TermCode", termCodes[selectedItem]);
			linkSession.setParam("WtAccountType", accountType);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Builds the 7005 request. EnTermCode lists the code part of every termList entry, each
	 * followed by a comma; entries a,3 and b,7 give 3,7, with a trailing comma. TermCode is the
	 * code at selectedItem. Either one falls back to empty when termList is null or an entry has
	 * no comma.
	 */
	private byte[] buildSubmitRequest(NetLinkSession linkSession)
	{
		String termStrs = "";
		try
		{
			for (int i=0; i<termList.size(); i++)
			{
				termStrs += DataUtils.splitToArray( (String) termList.get(i), ",")[1] + ",";				
			}
		}
		catch (Exception exp)
		{
			termStrs = "";
		}
		
		String selectedTermCode = "";
		try
		{
			selectedTermCode = DataUtils.splitToArray( (String) termList.get(selectedItem), ",")[1];
		}
		catch (Exception exp)
		{
			selectedTermCode = "";
		}
		
		try
		{
			linkSession.refresh();
			linkSession.setParam("account", AppController.account.accountNo);
			linkSession.setParam("StockCode", stockCode);
			if (accountRows != null && accountRows.length > 1 && accountRows[1].length > 1)
			{
				linkSession.setParam("WtAccountType", accountRows[1][1]);
				linkSession.setParam("WtAccount", accountRows[1][0]);
			}
			linkSession.setParam("TermCode", selectedTermCode);
			linkSession.setParam("EnTermCode", termStrs);
			linkSession.setParam("Volume", volume);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Builds the 7009 request for the first 100 rows, with no code or account parameters.
	 */
	private byte[] buildPagedRequest(NetLinkSession linkSession)
	{
		try
		{
			linkSession.refresh();
			linkSession.setParam("StartPos", "0");
			linkSession.setParam("MaxCount", "100");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
}
