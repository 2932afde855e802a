/*
 * Drives a two-mode LOF fund order form whose views are found by tag. Typing a code or clicking
 * gl_lof_kerengou records currentTag, and setBusy opens a NetLinkSession with action 151 or 117.
 * buildPacket fills that session's parameters, and sendPacket parses the reply into fundName,
 * fundCode, accountList, gridRows or fundList. releaseSession then posts refreshFields, which
 * writes those values into views or opens a picker whose choice comes back through onEvent.
 * Confirming shows a summary dialog; accepting it calls submitRequest, which sends action 632 or
 * 633 with the chosen account row, code and volume.
 */
package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.text.InputFilter;
import android.view.Gravity;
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

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Every per-page switch here handles only page id 2621; any other id leaves views unwired, sends
 * no request and gives confirmTrade empty field values.
 */
public class LofSplitPage extends BasePage implements StateListener
{
	private TextView titleView;
		
	public int codeColumn = -1;

	public int nameColumn = -1;

	public int extraColumn = -1;

	public int typeColumn = -1;

	public int directionColumn = -1;

	public int spareColumn = -1;

	public int volumeColumn = -1;

	public int statusColumn = -1;
	
	/**
	 * Set from column 2 of the first account grid row and shown in gl_lof_keyongshuliang after a
	 * stock query.
	 */
	public String availableVolume = "";
	
	/**
	 * Decides what onEvent does with a picker index: 0 stores it as fundIndex, 1 as accountIndex.
	 */
	public int selectMode = 0;

	private String holdingLabel = "";

	private String batchFlag = "0";

	/**
	 * Package-visible so CodeTextWatcher can write the typed code; picker choices and stock
	 * replies also set it, and requests send it as StockCode.
	 */
	String fundCode = "";

	/**
	 * Sent as Volume with actions 632 and 633; set by confirmTrade and by the Price field of a
	 * stock reply.
	 */
	private String volume = "";

	private String fundName = "";

	/**
	 * Rows of the last account grid; buildHoldingRequest reads columns 0 and 1 of row
	 * accountIndex.
	 */
	public String[][] gridRows;
	
	/**
	 * Holds column 0 of each account grid row in grid order, so an index into it also indexes
	 * gridRows.
	 */
	private LinkedList accountList = new LinkedList();
	
	int accountIndex;

	/**
	 * Tag of the view whose event started the current request; setBusy and refreshFields branch on
	 * it, and a reset empties it.
	 */
	private String currentTag = "";
	
	/**
	 * Index into fundList: -1 until a list reply arrives, then 0, then the picked or matched
	 * entry.
	 */
	int fundIndex = -1;
	
	LinkedList fundList = new LinkedList();
	
	/**
	 * Spinner position; 0 and 1 map to actions 632 and 633, and any other value makes
	 * submitRequest use action 0.
	 */
	int splitMode = -1;
	
	ArrayList splitOptions = new ArrayList();
	
	
    /**
     * pageId is kept as viewState.columnCount, the key every switch below tests.
     */
    public LofSplitPage(Activity context, View parent, int pageId, Bounds bounds){
    	super(context, parent, bounds, pageId, true);
    	setGravity(Gravity.LEFT);
    	viewState.columnCount = pageId;
    	initTitle();
    	rebuildView();
    }
    
    private void setupLofViews()
    {
    	// Views are found by tag, so this must run after GridModel.addTableGroup has built them;
    	// each block is skipped when its view is missing or of another type.
    	switch(viewState.columnCount)
    	{
    	case 2621:
    		{
    			View tmpView = null;
    			// splitOptions feeds both the adapter below and the range check in
    			// SplitItemSelectedListener.
    			DataUtils.splitInto(GridModel.getConfigValue("tzttrade_gl_lof_caozhuo"), "|", splitOptions);
    			tmpView = findViewWithTag("gl_lof_caozhuotype");
    			if (tmpView instanceof Spinner){
    				ArrayAdapter adapter = new ArrayAdapter(
    						AppController.currentActivity, 
    						android.R.layout.simple_spinner_item, 
    						splitOptions);
    				adapter.setDropDownViewResource(
    						android.R.layout.simple_spinner_dropdown_item);
    				// splitMode starts at 0, so before any selection event it matches the first
    				// spinner entry and action 632.
    				splitMode = 0;
    				((Spinner)tmpView).setSelection(splitMode);
    				((Spinner)tmpView).setOnItemSelectedListener(itemSelectedListener);
    				((Spinner)tmpView).setAdapter(adapter);
    			}
    			
    			tmpView = findViewWithTag("gl_lof_kerengou");
    			if (tmpView instanceof TextView){
    				tmpView.setOnClickListener(kerengouClickListener);
    			}
    			
    			tmpView = findViewWithTag("gl_lof_zhanghao");
    			if (tmpView instanceof TextView){
    				tmpView.setOnClickListener(zhanghaoClickListener);
    			}
    			
    			// The LengthFilter caps input at six characters, the length at which
    			// CodeTextWatcher starts a lookup; a type 2 event then blanks the field.
    			tmpView = findViewWithTag("gl_lof_jjcode");
    			if (tmpView instanceof EditText){
    				watchCodeInput((EditText)tmpView);
    				((EditText)tmpView).setFilters(new InputFilter[] {
    						new InputFilter.LengthFilter(6)});
    				
    				applyNumberKeys(true, tmpView);
    				this.handleFieldEvent(((EditText)tmpView), 2, "");
    			}
    			
    			tmpView = findViewWithTag("gl_lof_jine");
    			if (tmpView instanceof EditText){
    				applyNumberKeys(true, tmpView);
    				this.handleFieldEvent(((EditText)tmpView), 2, "");
    			}
    			
    			tmpView = findViewWithTag("gl_lof_jjname");
    			if (tmpView instanceof TextView){
    				this.handleFieldEvent(((TextView)tmpView), 2, "");
    			}
    			
    			tmpView = findViewWithTag("gl_lof_zhuangtai");
    			if (tmpView instanceof TextView){
    				this.handleFieldEvent(((TextView)tmpView), 2, "");
    			}
    		}
    		break;
    		
    	default:
    		break;
    	}
    }
    
    /**
     * These initializers run after the BasePage constructor and before the constructor body, so
     * they are set by the time rebuildView wires them.
     */
    private View.OnClickListener kerengouClickListener = new FieldClickListener(this);
    private View.OnClickListener zhanghaoClickListener = new AccountClickListener(this);
    private AdapterView.OnItemSelectedListener itemSelectedListener = new SplitItemSelectedListener(this);
    
    // type: 1 = clicked/changed, 2 = set text, 3 = pick account
    void handleFieldEvent(View view, int type, String val)
    {
    	// Views with no tag or an empty String tag are ignored, and a non-String tag fails the
    	// cast. A type 1 event on the code field or gl_lof_kerengou records currentTag and calls
    	// setBusy(false), which starts the matching request.
    	String viewTag; 
    	if (view != null && !DataUtils.isNullOrEmpty((viewTag = (String)view.getTag())))
    	{
			if (viewTag.equals("gl_lof_jjcode")){
				if (type == 1){
					currentTag = viewTag;
					setBusy(false);
				}else if (type == 2){
					GridModel.setViewText(this, viewTag, val);
				}
			}else if (viewTag.equals("gl_lof_kerengou")){
				if (type == 1){
					currentTag = viewTag;
					setBusy(false);
				}else if (type == 2){
					GridModel.setViewText(this, viewTag, val);
				}
			}else if (viewTag.equals("gl_lof_zhanghao")){
				if (type == 3){
					// Opens the account list with selectMode 1, so onEvent stores the choice as
					// accountIndex.
					showListDialog("股东账号", accountList, 1);
				}else if (type == 2){
					GridModel.setViewText(this, viewTag, val);
				}
			}else if (viewTag.equals("gl_lof_jine")){
				if (type == 2){
					GridModel.setViewText(this, viewTag, val);
				}
			}else if (viewTag.equals("gl_lof_jjname")){
				if (type == 2){
					GridModel.setViewText(this, viewTag, val);
				}
			}else if (viewTag.equals("gl_lof_zhuangtai")){
				if (type == 2){
					GridModel.setViewText(this, viewTag, val);
				}
			}else if (viewTag.equals("gl_lof_jinename")){
				if (type == 2){
					GridModel.setViewText(this, viewTag, val);
				}
			}else if (viewTag.equals("gl_lof_caozhuotype")){
				// This branch ignores type and the incoming val. It builds the amount label from
				// config.left or splitMode and writes it into gl_lof_jinename; for example,
				// splitMode 1 with any other left value picks the second label.
				if (AppController.config.left == 2800){
					val = "委托数量";
				}else {
					switch(this.splitMode){
					case 0:
						val = "拆分份额";
						break;
					case 1:
						val = "合并份额";
						break;
					default:
						val = "";
						break;
					}
				}
				View labelView = this.findViewWithTag("gl_lof_jinename");
				if (labelView instanceof TextView){
					this.handleFieldEvent(labelView, 2, val);
				}
			}else if(viewTag.equals("gl_lof_keyongshuliang")){
				if (type == 2){
					GridModel.setViewText(this, viewTag, val);
				}
			}
    	}
    }

	private void watchCodeInput(final EditText baseEdit)
    {
    	baseEdit.addTextChangedListener(new CodeTextWatcher(this, baseEdit));
    }
	
	/**
	 * Copies the list into an array and opens an ActionDialog with id 936; onEvent routes its
	 * choice by the selectMode set here. A null or empty list opens nothing but still changes
	 * selectMode.
	 */
	private void showListDialog(String caption, LinkedList fundList, int mode)
	{
		selectMode = mode;
		
		if (caption == null){
			caption = "";
		}
		
		if (fundList != null && fundList.size() > 0){
			String[] fundArray  = new String[fundList.size()];
			for (int i=0; i<fundList.size(); ++i){
				fundArray[i] = (String)fundList.get(i);
			}
			new ActionDialog(AppController.currentActivity, this, 
					936, "选择" + caption, fundArray);
			controller.hideInputMethods();
		}
		
	}
	
	/**
	 * Like showListDialog, but always lists the fundList field; refreshFields calls it with mode 0
	 * after a gl_lof_kerengou lookup.
	 */
	private void showFundDialog(String caption, int mode)
	{
		selectMode = mode;
		
		if (caption == null){
			caption = "";
		}
		
		if (fundList != null && fundList.size() > 0){
			String[] fundArray  = new String[fundList.size()];
			for (int i=0; i<fundList.size(); ++i){
				fundArray[i] = (String)fundList.get(i);
			}
			new ActionDialog(AppController.currentActivity, this, 
					936, "选择" + caption, fundArray);
			controller.hideInputMethods();
		}
		
	}
	
	/**
	 * Rebuilds fundList from column StockIndex of each Grid row. It drops rows that lack that
	 * column or whose text contains either status marker; for example, StockIndex 1 with rows
	 * [a,X] and [b] adds only X. Every path returns true.
	 */
	private boolean parseFundGrid(NetLinkSession clientSession)
	{
		// A missing StockIndex gives -1, which fails the column check for every row and leaves
		// fundList empty.
		int column = clientSession.response.getInt("StockIndex", -1);		
		clientSession.response.getInt("maxcount");
		String grid = clientSession.response.getString("Grid");
		
		int lines;
		String[][] rows;
		if (grid != null)
		{
			lines = NetLinkSession.countChar(grid, (int)'\n');
			rows = NetLinkSession.splitLines(grid, lines);
			if (rows != null && rows.length > 0){
				// The list is cleared and fundIndex reset only when the grid yields at least one
				// row; otherwise fundList keeps its old entries.
				fundList.clear();
				fundIndex = 0;
				for (int i=0; i<rows.length; ++i){
					String[] row = rows[i];
					if (row != null && row.length > 0 && 
							(column >= 0 && column < row.length)){
						
						String fundText = row[column];
						if (DataUtils.isNullOrEmpty(fundText)){
							fundText = "";
						}
						if (fundText.indexOf("处理成功") >= 0 
								|| fundText.indexOf("查无记录") >= 0){
							continue;
						}
						
						fundList.add(fundText);
					}
				}
				
				if (fundList != null && fundList.size() > 0){
					return true;
				}else {
					showMessage(941, "提示信息", "查无产品!", 3);
					return true;
				}
			}
		}
		
		return true;
	}

	/**
	 * Creates a NetLinkSession for the spinner mode and calls onFinish on it; pendingRefresh makes
	 * onPacketSent call onFlagsUpdated.
	 */
	public void submitRequest()
	{
		pendingRefresh = true;
		
		NetLinkSession clientSession = null;
		
		switch(viewState.columnCount)
		{
		case 2621:
			{				
				int action = 0;
				if (splitMode == 0){
					action = 632;
				}else if (splitMode == 1){
					action = 633;
				}
				clientSession = new NetLinkSession(action, 
						1, this);
			}
			break;
			
		}
		
		if (clientSession != null){
			clientSession.cancelled = false;
			clientSession.onFinish();
		}
	}
	
	/**
	 * tid 936 carries a picker index and 941 is ignored. Any other tid with result 23 submits when
	 * that tid is 2621, the id confirmTrade gives its dialog on this page.
	 */
	@Override
	public void onEvent(int tid, int result)
	{
		switch(tid)
		{
		case 941:
			break;
			
		case 936:
			{
				if (this.selectMode == 0){
					this.fundIndex = result;
					this.updateFundField(1);
				}else if (this.selectMode == 1){
					this.accountIndex = result;
					// refreshType 0 rewrites only the account field, leaving fundCode as it is.
					this.refreshAccounts(0, accountList);
				}
			}
			break;
			
		default:
			{
				switch(result)
				{
				case 23:
					{
						switch(tid)
						{
						case 2621:
							submitRequest();
							break;
						}
					}
					break;
				}
			}
			break;
		}
	}
	
	/**
	 * Writes entry accountIndex of holderList into gl_lof_zhanghao; for example, list [A1, A2]
	 * with accountIndex 1 shows A2. refreshType 1 also copies it into fundCode and the code field,
	 * and an empty or null list blanks the account field.
	 */
	public void refreshAccounts(int refreshType, LinkedList holderList)
	{
		View dgView = null;
		View cpView = null;
		switch(viewState.columnCount)
		{
		case 2621:
			dgView = this.findViewWithTag("gl_lof_zhanghao");
			cpView = this.findViewWithTag("gl_lof_jjcode");
			break;
		}
		
		if (dgView != null && dgView instanceof TextView){
			if (holderList != null && holderList.size() > 0){
				String holderText = (String)holderList.get(accountIndex);
				
				if (holderText == null){
					holderText = "";
				}
				this.handleFieldEvent(dgView, 2, holderText);
				if (refreshType == 1){
					fundCode = holderText;
					this.handleFieldEvent(cpView, 2, fundCode);
				}
			}else{
				this.handleFieldEvent(dgView, 2, "");
			}
			
		}
	}
	
	/**
	 * Label value 1104 opens the order confirmation; any other value goes to BasePage.
	 */
	@Override
	public void handleMessage(MarkerLabel label)
	{	
		switch(label.colorValue)
		{
		case 1104:
			confirmTrade();
			break;
			
		default:
			super.handleMessage(label);
			break;
		}
	}
	
	/**
	 * A non-empty reply with a negative errorNo resets the page through isAllowed and shows the
	 * reply text as message 938; any other non-empty reply goes to postText.
	 */
	@Override
	public void onPacketSent(String data, int type, NetLinkSession session)
	{
		if (pendingRefresh){
			onFlagsUpdated(false, true, 100);
		}
		
		String message = "";
		
		if (!DataUtils.isNullOrEmpty(data))
		{
			if (session.errorNo < 0)
			{
				this.isAllowed(2, session.errorNo, session.action);
		
				message = data;
				this.showMessage(938, "", message, 3);
				return;
			}
			this.postText(data, type);
		}
	}
	
	/**
	 * Checks the code and amount fields and stores the amount in volume for buildHoldingRequest.
	 * It then shows a confirmation whose dialog id is the page id.
	 */
	public void confirmTrade()
	{
		if (DataUtils.isNullOrEmpty(fundCode)){
			showMessage(941, "提示信息", "请输入LOF基金代码!", 3);
			return;
		}
		
		String volumeText = "";
		
		String codeText = "";
		
		String nameText = "";
		
		String volumeLabel = "";
		
		switch(viewState.columnCount)
		{
		case 2621:
			{
				codeText = GridModel.getViewText(this, "gl_lof_jjcode");
				volumeText = GridModel.getViewText(this, "gl_lof_jine");
				nameText = GridModel.getViewText(this, "gl_lof_jjname");
					
				if (!DataUtils.isAlphanumeric(codeText)){
					showMessage(941, "提示信息", "请输入" + "基金代码", 3);
					return;
				}
				
				volumeLabel = "份额";
				if (!DataUtils.isPositiveDecimal(volumeText, true)){
					showMessage(941, "提示信息", "请输入" + "份额", 3);
					return;
				}
			}
			break;
			
		}
		
		
		String tradeName = "";
		
		// Lines are joined with CRLF: code, name, then the amount under volumeLabel, then the
		// question.
		tradeName = "LOF基金代码:" + codeText + "\r\n" + 
				"LOF基金名称:" + nameText + "\r\n" +
				volumeLabel + ":" + volumeText + "\r\n" + 
				"是否同意发出该笔委托?";

		if (!DataUtils.isNullOrEmpty(volumeText)){
			this.volume = volumeText;
		}
		
		showDialog(viewState.columnCount, "", tradeName, 0);
	}
	
	public void showNotice()
	{
		notifyMessage(viewState.title, "", "");
	}
	
	@Override
	public void onStart()
	{
		EditText view = null;
		
		switch(viewState.columnCount)
		{
		case 2621:
			view = (EditText)findViewWithTag("gl_lof_jjcode");
			break;
		}
		
		// setText on the code field fires CodeTextWatcher, so a six-character PARAM_STOCKCODE
		// value starts a code lookup at once.
		if (view != null){
			view.setText(DataUtils.takeConfigValue("PARAM_STOCKCODE", true));
		}
	}

	@Override
	public void onDone(boolean faceUpdate)
	{	
		
	}

	/**
	 * On a handled reset the page state is cleared and splitMode follows the choice the spinner
	 * still shows.
	 */
	@Override
	public boolean isAllowed(int animation, int reason, int gridAnimation)
	{
		boolean sosHandled = super.isAllowed(animation, reason, 
				gridAnimation);
		if (sosHandled)
		{
			currentTag = "";
			
			View modeView = findViewWithTag("gl_lof_caozhuotype");
			splitMode = (modeView instanceof Spinner
					&& ((Spinner)modeView).getSelectedItemPosition() >= 0)
					? ((Spinner)modeView).getSelectedItemPosition() : 0;
			
			fundCode = "";
			
			volume = "";
			
			gridRows = null;
			
			accountList = new LinkedList();
			
			try
			{
				// refreshFields then runs with this session's action. Unless that action is 150 or
				// 151, the emptied currentTag makes it blank the name, account, code and amount
				// fields. Exceptions here are dropped.
				NetLinkSession disposeHint = new NetLinkSession(0, 0, null);
				this.releaseSession(disposeHint);
			}
			catch(Exception e)
			{
				
			}
		}
		
		return sosHandled;
	}
	
	/**
	 * The builders shown set parameters on the session and return null, so the result is null for
	 * these actions and for any other.
	 */
	@Override
 	public byte[] buildPacket(NetLinkSession clientSession)
	{	 
		byte[] content = null;
		switch(clientSession.action)
	  	{
		case 117:
			content = buildListRequest(clientSession);
			break;
			
	  	case 150:
		case 151:
			content = buildStockRequest(clientSession);
	  		break;
	  		
	  	case 632:
		case 633:
			content = buildHoldingRequest(clientSession);
			break;
	  	}
	  	
	  	return content;
	}
	
	/**
	 * Parses the reply with the parser for the action it was built for, then posts refreshFields,
	 * runs onTick with any error printed, and refreshes. Replies to 632 and 633 always go to
	 * handleRequestError.
	 */
	@Override
	public synchronized void sendPacket(NetLinkSession clientSession)
	{
		switch(clientSession.action)
		{
		case 117:
			parseFundGrid(clientSession);
			break;
			
		case 150:
		case 151:
			parseAccountInfo(clientSession);
			break;
			
		case 632:
		case 633:
			handleRequestError(clientSession);
			break;
			
		default:
			break;
		}
 	    
		releaseSession(clientSession);
		
 	    try {
			this.onTick();
		} catch (Exception e) {
			System.out.println("initData Error");
			e.printStackTrace();
		}
		refresh();
	}
	
	/**
	 * After a stock query (150 or 151), shows the fund name, the first account and the available
	 * volume. For other actions it branches on currentTag: an empty tag blanks the entry fields,
	 * and gl_lof_kerengou opens the fund picker.
	 */
	public void refreshFields(int lastAction)
	{				
		if (lastAction == 150 || lastAction == 151)
		{
			View tvView= null;
			
			switch(viewState.columnCount)
			{
			case 2621:
				tvView = findViewWithTag("gl_lof_jjname");
				this.handleFieldEvent(tvView, 2, fundName);
				
				tvView = findViewWithTag("gl_lof_zhanghao");
				// The account field is cleared if the stock query returned no account rows.
				this.handleFieldEvent(tvView, 2,
						accountList.isEmpty() ? "" : (String)accountList.get(0));
				
				tvView = findViewWithTag("gl_lof_keyongshuliang");
				this.handleFieldEvent(tvView, 2, this.availableVolume);
				break;
			}
		}
		else
		{
			if (currentTag.equals("")){
				
				View tvView;
				tvView = findViewWithTag("gl_lof_jjname");
				this.handleFieldEvent(tvView, 2, "");
				
				tvView = findViewWithTag("gl_lof_zhanghao");
				this.handleFieldEvent(tvView, 2, "");
				
				tvView = findViewWithTag("gl_lof_jjcode");
				this.handleFieldEvent(tvView, 2, "");
				
				tvView = findViewWithTag("gl_lof_jine");;
				this.handleFieldEvent(tvView, 2, "");
				
			}else if (currentTag.equals("gl_lof_kerengou")){
				
				showFundDialog("货币基金", 0);
				
			}else if (currentTag.equals("")){
				
			} else if (currentTag.equals("")){
				
			} else if (currentTag.equals("")){
				
			} else if (currentTag.equals("")){
				
			} else if (currentTag.equals("")){
				
			}
		}
	}
	
	@Override
	public void setPageFocus(boolean activeStack)
	{
		super.setPageFocus(activeStack);
		// activeStack becomes the new session's cancelled flag, so a focus change re-issues the
		// request for currentTag.
		this.setBusy(activeStack);
	}

	public void initTitle()
	{
        switch(viewState.columnCount)
        {        
        case 2621:
        	pageInfo.title = "基金拆分合并";
        	break;
        }
        
        showNotice();
	}
	
	/**
	 * Only the code field (151) and gl_lof_kerengou (117) start requests; any other currentTag
	 * only sets pendingRefresh.
	 */
	@Override
	public void setBusy(boolean active)
	{
		NetLinkSession sessionLink;
		
		pendingRefresh = true;
		
		sessionLink = null;
		
		if (currentTag.equals("gl_lof_jjcode")){
			
			sessionLink = new NetLinkSession(151, 
					1, this);
			
		}else if (currentTag.equals("gl_lof_kerengou")){
			
			sessionLink = new NetLinkSession(117, 
					1, this);
			
		}
		if (sessionLink != null){
			sessionLink.cancelled = active;
			sessionLink.onFinish();
		}
	}

	/**
	 * Every reply to 632 or 633 comes here: the page is reset, the session's errorMessage is shown
	 * as message 937, and true is returned.
	 */
	protected boolean handleRequestError(NetLinkSession clientSession)
	{
		this.isAllowed(2, clientSession.errorNo, clientSession.action);
		
		showMessage(937, "", 
				clientSession.errorMessage, 1);
		return true;
	}

	/**
	 * Title, StockCode and Price overwrite fundName, fundCode and volume only when present. Each
	 * Grid row adds its column 0 to accountList, the rows are kept in gridRows, and row 0 column 2
	 * becomes availableVolume. With MaxCount 0 or no Grid, the account state stays as it was.
	 */
	protected boolean parseAccountInfo(NetLinkSession clientSession)
	{
		clientSession.response.getString("BankLsh");

		String tmpStr = clientSession.response.getString("Title");
		if (tmpStr != null)
		{
			this.fundName = tmpStr;
		}
		
		tmpStr = clientSession.response.getString("StockCode");
		if (tmpStr != null)
		{
			fundCode = tmpStr;
		}
		
		tmpStr = clientSession.response.getString("Price");
		if (tmpStr != null)
		{
			volume = tmpStr;
		}
		
		tmpStr = clientSession.response.getString("buysell");
		
		//查询股东代码
		int lines;
		int maxCount = clientSession.response.getInt("MaxCount");
		String grid;
		String[][] rows;
		
		if (maxCount > 0){
			grid = clientSession.response.getString("Grid");
			if (grid != null)
			{
				lines 
					= NetLinkSession.countChar(grid, (int)'\r');
				rows = NetLinkSession.splitLines(grid, lines);
				gridRows = rows;
				
				accountList.clear();
				for (int i=0; i<rows.length; ++i){
					accountList.add(rows[i][0]);
				}
				
				availableVolume = rows[0][2];
				
				// Only action 150 keeps a ChiCangL value in holdingLabel; other actions clear it.
				if (clientSession.action == 150){
					tmpStr = clientSession.response.getString("Lead");
					if (DataUtils.isNullOrEmpty(tmpStr)){
					}
					
					tmpStr = clientSession.response.getString("ChiCangL");
					holdingLabel = (DataUtils.isNullOrEmpty(tmpStr) ? "" : 
						tmpStr);
				}else{
					holdingLabel = "";
				}
			}
		}
		
		return true;
	}

	/**
	 * Asks for up to 100 rows from position 1 for fundCode, and action 150 also sets the batch
	 * flag to 1. Exceptions are logged, and null is returned either way.
	 */
	protected byte[] buildStockRequest(NetLinkSession clientSession)
	{
		try{
			clientSession.refresh();
			
			clientSession.setParam("StartPos", "1");
			clientSession.setParam("MaxCount", "100");
			clientSession.setParam("StockCode", fundCode);
			clientSession.setParam("NeedCheck", "1");
			
			if (clientSession.action == 150){
				batchFlag = "1";
				holdingLabel = "";
				clientSession.setParam("CommBatchEntrustInfo", batchFlag);
			}
			
		}catch(Exception e){
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
		
		return null;
	}
	
	/**
	 * Asks for up to 1000 rows from position 1 and sets no StockCode.
	 */
	public byte[] buildListRequest(NetLinkSession clientSession)
	{
		try{
			clientSession.refresh();
			
			clientSession.setParam("StartPos", "1");
			clientSession.setParam("MaxCount", "1000");
		
		}catch(Exception e){
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
						
		return null;
	}
	
	/**
	 * Takes row accountIndex from the last stock reply, sending column 1 as WTAccountType and
	 * column 0 as WTAccount, plus fundCode and the confirmed volume. Any exception while filling
	 * is logged, and null is returned.
	 */
	protected byte[] buildHoldingRequest(NetLinkSession clientSession)
	{
		try{
			clientSession.refresh();
			
			clientSession.putParam("Account", AppController.account.accountNo);
			clientSession.setParam("WTAccountType", gridRows[accountIndex][1]);
			clientSession.setParam("WTAccount", gridRows[accountIndex][0]);
			clientSession.setParam("StockCode", fundCode);
			clientSession.setParam("Volume", volume);
			
		}catch(Exception e){
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
							
		return null;
	}
	
	/**
	 * Shows entry fundIndex of fundList in gl_lof_kerengou; for example, [X, Y] with fundIndex 1
	 * shows Y. refreshType 1, used for a picker choice, also sets fundCode and the code field,
	 * while CodeTextWatcher passes 0 because the code is already typed.
	 */
	public void updateFundField(int refreshType)
	{
		View dgView = null;
		View cpView = null;
		switch(viewState.columnCount)
		{
		case 2621:
			dgView = this.findViewWithTag("gl_lof_kerengou");
			cpView = this.findViewWithTag("gl_lof_jjcode");
			break;
		}
		
		if (dgView != null && dgView instanceof TextView){
			if (fundList != null && fundList.size() > 0){
				String holderText = (String)fundList.get(fundIndex);
				
				if (holderText == null){
					holderText = "";
				}
				this.handleFieldEvent(dgView, 2, holderText);
				if (refreshType == 1){
					fundCode = holderText;
					this.handleFieldEvent(cpView, 2, fundCode);
				}
			}else{
				this.handleFieldEvent(dgView, 2, "");
			}
		}
	}
	
    /**
     * The table group must exist before setupLofViews looks up its views by tag, and the footer
     * buttons are added last.
     */
    public void rebuildView()
    {
    	removeAllViews();
    	
    	if (AppController.config.showTitle){
    		titleView = createTitleText(viewState.title);
    	}
    	
    	if (titleView != null){
    		addView(titleView);
    	}
    	
    	//表格区域
    	GridModel.addTableGroup(this, "", viewState.columnCount, controller);
    	
    	setupLofViews();
    	
    	//底部按钮
    	GridModel.addFooterButtons(this, "commonyes", 3);
    }



	/**
	 * post defers refreshFields to the view's message queue instead of running it inline; the
	 * final session is captured for the Runnable.
	 */
	private void releaseSession(final NetLinkSession session)
	{
		post(new Runnable() { public void run() { refreshFields(session.action); } });
	}
}
