/*
 * Runs a fund order form in three variants, chosen by viewState.columnCount (2651, 2652 or 2653),
 * each with its own set of tagged fields. Clicks, picker results and the footer message set
 * currentTag or read the form, then open a NetLinkSession with an action code. buildPacket fills a
 * session's request fields by action, and sendPacket routes each response to a parser. The parsers
 * update shared state (items, shareholderAccounts, stockCode, volume, balance, availableVolume,
 * column indices). sendPacket then posts refreshFieldViews, which copies that state into the
 * fields. The path to an order is checkAndSubmit, then a confirmation dialog, then onEvent with
 * result 23, then requestSubmit; isAllowed clears the form when the base check passes.
 */
package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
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

import java.util.LinkedList;

public class FundTradeView extends BasePage implements StateListener
{
	/**
	 * Column positions taken from response keys by parseInitData and readIndices; each stays -1
	 * when its key is absent.
	 */
	public int stockIndex=-1;
	public int accountIndex=-1;
	public int contactIndex=-1;
	public int drawIndex=-1;
	public int fundNameIndex=-1;
	public int fundStateIndex=-1;
	public int priceIndex=-1;
	public int fundCompanyIndex=-1;

	/**
	 * Set by parseHoldings from the row whose code cell equals stockCode. refreshFieldViews writes
	 * it into gl_huobi_shuhui_shangxian after an action 117 response.
	 */
	private String availableVolume="";
	/**
	 * onEvent reads this to decide whether a dialog 936 result is stored in selectedIndex (items)
	 * or in selectedAccount (shareholderAccounts).
	 */
	public int pickerMode=0; // 0 - 可申赎产品，1 - 股东帐号

	/**
	 * Fund code that the request builders send as StockCode. It is set from config, from a picker
	 * choice in updateSelection, or from the StockCode key of a query response.
	 */
	public String stockCode="";
	/**
	 * Sent as Volume by the order builders. checkAndSubmit sets it from the amount field, and
	 * parseQueryResult overwrites it with the response Price.
	 */
	public String volume="";
	private String title="";
	private String balance="";
	public String currentTag="";
	/**
	 * Index into items, used by updateSelection; it must stay below items.size() whenever the
	 * product picker result is applied.
	 */
	int selectedIndex=-1;
	/**
	 * Row index into shareholderAccounts, read by the order builders and refreshFieldViews;
	 * isAllowed resets it to 0.
	 */
	int selectedAccount;
	/**
	 * Rows from parseQueryResult. Column 0 is sent as WTAccount, column 1 as WTAccountType, and
	 * column 2 is shown in the shangxian or zhijin field.
	 */
	public String[][] shareholderAccounts;
	/**
	 * Row count from the last query response, as text; parseInitData clears it when MaxCount is
	 * zero or less.
	 */
	protected String maxCount;
	private String[][] grid;
	private TextView titleView;
	/**
	 * Product code texts collected by the parsers; showItemPicker casts each element to String.
	 */
	LinkedList items=new LinkedList();

	/**
	 * qc goes both to the base page and into viewState.columnCount, which chooses the variant in
	 * every switch below. initTitle must run before rebuildView, because rebuildView builds the
	 * title text from viewState.title.
	 */
	public FundTradeView(Activity parent,View parentView,int qc,Bounds bo)
	{
		super(parent,parentView,bo,qc,true);
		setGravity(Gravity.LEFT);
		viewState.columnCount=qc;
		// Only for product type 1602, the bounds are adjusted before any view is laid out.
		if(AppController.config.productType==1602)
			bounds=adjustBounds(true,bounds);
		initTitle();
		rebuildView();
	}

	private void setupViews()
	{

		// For each variant, this attaches the two picker listeners and prepares the code and
		// amount edits. Each instanceof check skips a field the table did not produce.
		switch(viewState.columnCount)
			{
				case 2651:
				{
					// Only variant 2651 loads PARAM_STOCKCODE into stockCode here; onStart puts
					// the same config value into the code edit for all three variants.
					stockCode=DataUtils.takeConfigValue("PARAM_STOCKCODE",true);
					View ct=findViewWithTag("gl_huobi_rengou_kerengou");
					if(ct instanceof TextView)
						ct.setOnClickListener(codeClickListener);
					ct=findViewWithTag("gl_huobi_rengou_zhanghao");
					if(ct instanceof TextView)
						ct.setOnClickListener(accountClickListener);
					View edit=findViewWithTag("gl_huobi_rengou_jjcode");
					if(edit instanceof EditText)
						{
							((EditText)edit).setFilters(new InputFilter[]
							{ new InputFilter.LengthFilter(6) });
							addTextWatcher((EditText)edit);
							applyNumberKeys(true,edit);
							// Type 2 with an empty value clears the field through
							// GridModel.setFieldText.
							applyFieldValue(edit,2,"");
						}
					edit=findViewWithTag("gl_huobi_rengou_jine");
					if(edit instanceof EditText)
						{
							applyNumberKeys(true,edit);
							applyFieldValue(edit,2,"");
						}
					break;
				}
				case 2652:
				{
					View ct=findViewWithTag("gl_huobi_shengou_kerengou");
					if(ct instanceof TextView)
						ct.setOnClickListener(codeClickListener);
					ct=findViewWithTag("gl_huobi_shengou_zhanghao");
					if(ct instanceof TextView)
						ct.setOnClickListener(accountClickListener);
					View edit=findViewWithTag("gl_huobi_shengou_jjcode");
					if(edit instanceof EditText)
						{
							((EditText)edit).setFilters(new InputFilter[]
							{ new InputFilter.LengthFilter(6) });
							addTextWatcher((EditText)edit);
							applyNumberKeys(true,edit);
							applyFieldValue(edit,2,"");
						}
					edit=findViewWithTag("gl_huobi_shengou_jine");
					if(edit instanceof EditText)
						{
							applyNumberKeys(true,edit);
							applyFieldValue(edit,2,"");
						}
					break;
				}
				case 2653:
				{
					View ct=findViewWithTag("gl_huobi_shuhui_kerengou");
					if(ct instanceof TextView)
						ct.setOnClickListener(codeClickListener);
					ct=findViewWithTag("gl_huobi_shuhui_zhanghao");
					if(ct instanceof TextView)
						ct.setOnClickListener(accountClickListener);
					View edit=findViewWithTag("gl_huobi_shuhui_jjcode");
					if(edit instanceof EditText)
						{
							((EditText)edit).setFilters(new InputFilter[]
							{ new InputFilter.LengthFilter(6) });
							addTextWatcher((EditText)edit);
							applyNumberKeys(true,edit);
							applyFieldValue(edit,2,"");
						}
					edit=findViewWithTag("gl_huobi_shuhui_jine");
					if(edit instanceof EditText)
						{
							applyNumberKeys(true,edit);
							applyFieldValue(edit,2,"");
						}
					break;
				}
			}
	}

	/**
	 * 添加代码输入框的文本改变监听器
	 */
	private void addTextWatcher(EditText et)
	{
		// The watcher receives both this page and the edit it observes.
		et.addTextChangedListener(new ProductCodeWatcher2(this,et));
	}

	/**
	 * show selection dialog
	 * 
	 * @param vt
	 *            the text of the dialog title
	 * @param items
	 *            the texts of list
	 */
	private void showPicker(String vt,String[][] items,int mode)
	{
	    // pickerMode must be set before the dialog opens, so that onEvent knows which list the
	    // chosen index belongs to.
	    pickerMode=mode;
		if(null==vt)
			vt="";
		// The account picker opens only with two or more rows. With a single row no dialog appears
		// and selectedAccount keeps its current value, 0 after a reset.
		if(items!=null&&items.length>1)
			{
				// The labels are column 0 of each row, so three account rows give three labels in
				// the same order as shareholderAccounts.
				String[] target=new String[items.length];
				for(int i=0;i<items.length;i++)
					target[i]=items[i][0];
				// Dialog id 936 sends the chosen index back to onEvent; the title is the escaped
				// prefix followed by vt.
				new ActionDialog(AppController.currentActivity,this,936,"\u9009\u62e9"+vt,target);
				controller.hideInputMethods();
			}

	}

	/**
	 * 显示可选基金列表
	 * 
	 * @param vt
	 * @param mode
	 */
	private void showItemPicker(String vt,int mode)
	{
		pickerMode=mode;
		if(null==vt)
			vt="";
		// Unlike showPicker, one item is enough to open this list.
		if(items!=null&&items.size()>0)
			{
				String[] target=new String[items.size()];
				for(int i=0;i<items.size();i++)
					target[i]=(String)items.get(i);
				new ActionDialog(AppController.currentActivity,this,936,"\u9009\u62e9"+vt,target);
				controller.hideInputMethods();
			}
	}

	/**
	 * parse the assets for user
	 * 
	 * @param session
	 * @return
	 */
	private boolean parseStockGrid(NetLinkSession session)
	{
		int count=0;
		// A missing StockNum leaves balance at the text "0.000".
		String vol=session.response.getString("StockNum");
		balance=vol==null?"0.000":vol;
		count=session.response.getInt("MaxCount");
		if(count>0)
			{
				String grid=session.response.getString("Grid");
				if(!DataUtils.isNullOrEmpty(grid))
					{
						// The grid is split into MaxCount + 1 rows, so MaxCount 5 gives six rows.
						// Column indices are read only when at least one row results.
						count++;
						this.grid=NetLinkSession.splitLines(grid,count);
						if(this.grid!=null&&this.grid.length>0)
							readIndices(session);
					}
			}
		// Always returns true, whatever the response held.
		return true;
	}

	/**
	 * parse a list of items
	 * 
	 * @param session
	 * @return
	 */
	private boolean parseItems(NetLinkSession session)
	{
		int count=0;
		int index=-1;
		count=session.response.getInt("MaxCount");
		if(count>0)
			{
				String grid=session.response.getString("Grid");
				if(!DataUtils.isNullOrEmpty(grid))
					{
						// Unlike parseStockGrid and parseProducts, this splits into exactly
						// MaxCount rows and keeps row 0.
						String[][] list=NetLinkSession.splitLines(grid,count);
						if(list!=null&&list.length>0)
							{
								// items is cleared and selectedIndex is reset only when the split
								// yields rows; an empty grid leaves the previous list in place.
								items.clear();
								selectedIndex=0;
								index=session.response.getInt("jjdmindex",-1);
								for(int i=0;i<list.length;i++)
									{
										String[] fields=list[i];
										if(fields!=null&&fields.length>0)
											{
												if(index>=0&&index<fields.length)
													{
														// A null or empty code cell is kept as an empty
														// string, so it still becomes a pickable entry.
														String text=fields[index];
														if(DataUtils.isNullOrEmpty(text))
															text="";

														// Rows whose code cell contains either escaped
														// marker are dropped, not listed.
														if(text.indexOf("\u5904\u7406\u6210\u529f")>=0||text.indexOf("\u67e5\u65e0\u8bb0\u5f55")>=0)
															;
														else
															items.add(text);
													}
											}
									}
								// When every row was dropped, a notice dialog 941 is shown, and
								// its text depends on the variant.
								if(items==null||items.size()<=0)
									{
										String error="\u67e5\u65e0\u4ea7\u54c1\u8bb0\u5f55!";
										if(viewState.columnCount==2651)
											error="\u67e5\u65e0\u53ef\u8ba4\u8d2d\u4ea7\u54c1";
										else if(viewState.columnCount==2502)
											error="\u67e5\u65e0\u53ef\u7533\u8d2d\u4ea7\u54c1";
										showDialog(941,"\u63d0\u793a\u4fe1\u606f",error,3);
									}
							}
					}
			}
		return true;
	}

	/**
	 * parse a list of products
	 * 
	 * @param session
	 * @return
	 */
	private boolean parseProducts(NetLinkSession session)
	{
		int count=0;
		int index=-1;
		String grid;
		String[][] list;
		count=session.response.getInt("MaxCount");
		if(count>0)
			{
				grid=session.response.getString("Grid");
				if(grid!=null)
					{
						// The grid is split into MaxCount + 1 rows and the loop starts at row 1,
						// so row 0 never becomes an item. At least two rows are required.
						count++;
						list=NetLinkSession.splitLines(grid,count);
						if(list!=null&&list.length>1)
							{
								index=session.response.getInt("jjdmindex",-1);
								items.clear();
								for(int i=1;i<list.length;i++)
									{
										String[] fields=list[i];
										// The index is checked against row 1's length and then
										// applied to each row.
										if(fields!=null&&index>=0&&index<list[1].length)
											{
												String text=fields[index];
												// Unlike parseItems, empty code cells are skipped
												// here.
												if(!DataUtils.isNullOrEmpty(text)
														&&text.indexOf("\u5904\u7406\u6210\u529f")<0
														&&text.indexOf("\u67e5\u65e0\u8bb0\u5f55")<0)
													items.add(text);
											}
									}
								if(items==null||items.size()<=0)
									{
										String fundType="\u4ea7\u54c1\u4fe1\u606f";
										if(viewState.columnCount==2516)
											fundType="\u53ef\u5206\u7ea2\u4ea7\u54c1";
										else if(viewState.columnCount==2503)
											fundType="\u53ef\u8d4e\u56de\u4ea7\u54c1";
										showDialog(941,"\u63d0\u793a\u4fe1\u606f","\u67e5\u65e0"+fundType,3);
									}
							}
					}
			}
		return true;
	}

	/**
	 * parse fund available
	 * 
	 * @param session
	 * @return
	 */
	private boolean parseBalance(NetLinkSession session)
	{
		String grid;
		String[][] list;
		int index;
		int index2;
		if(session.response.getInt("MaxCount")>0)
			{
				grid=session.response.getString("Grid");
				if(grid!=null)
					{
						// The row count is the number of newline characters, so a grid of two
						// newline-ended lines gives two rows.
						list=NetLinkSession.splitLines(grid,NetLinkSession.countChar(grid,'\n'));
						index=session.response.getInt("usableindex",-1);
						index2=session.response.getInt("currencyindex",-1);
						for(int i=0;i<list.length;i++)
							{
								// A row counts only when both columns exist and its currency cell
								// equals the escaped value. If several rows match, the last one
								// wins; if none match, balance keeps its previous value.
								if(index2>=0&&index2<list[i].length&&index>=0&&index<list[i].length
										&&list[i][index2].equals("\u4eba\u6c11\u5e01"))
									balance=list[i][index];
							}
					}
			}
		return true;
	}

	/**
	 * parse init data
	 * 
	 * @param session
	 * @return
	 */
	private boolean parseInitData(NetLinkSession session)
	{
		int count=0;
		String grid;
		// These four indices are read even when the grid is empty.
		stockIndex=session.response.getInt("StockIndex",-1);
		accountIndex=session.response.getInt("AccountIndex",-1);
		contactIndex=session.response.getInt("ContactIndex",-1);
		drawIndex=session.response.getInt("DrawIndex",-1);
		count=session.response.getInt("MaxCount");
		if(count<=0)
			{
				maxCount="";
			}
		else
			{
				grid=session.response.getString("Grid");
				if(grid!=null)
					{
						// Here the row count comes from carriage returns rather than MaxCount.
						count=NetLinkSession.countChar(grid,'\r');
						this.grid=NetLinkSession.splitLines(grid,count);
						if(this.grid!=null&&this.grid.length>=2)
							count=this.grid[0].length;
						// readIndices runs after stockIndex was read from StockIndex, and it
						// replaces stockIndex with the jjdmindex value.
						readIndices(session);
						String vol=session.response.getString("Usable");
						if(null==vol)
							vol="0.000";
						// A missing Usable key gives "0.000".
						balance=vol;
					}
			}
		return true;
	}

	private byte[] buildFundCodeRequest(NetLinkSession session)
	{
		// Returns null; its whole output is the fields placed on the refreshed session. An
		// exception is printed and swallowed, which can leave only some fields set.
		try
			{
				session.refresh();
				session.put("StartPos","1");
				session.put("MaxCount","100");
				session.put("StockCode",stockCode);
				session.put("NeedCheck","0");
			}
		catch(Exception e)
			{
				e.printStackTrace();
			}
		return null;
	}

	private byte[] buildAccountRequest(NetLinkSession session)
	{
		try
			{
				session.refresh();
				// Action 666 asks with an empty company field and a cap of 100 rows; every other
				// action asks for up to 1000 rows.
				if(session.action==666)
					{
						session.put("JJDJGSDM","");
						session.put("FUNDCODE",stockCode);
						session.put("StartPos","0");
						session.put("MaxCount","100");
					}
				else
					{
						session.put("StartPos","0");
						session.put("MaxCount","1000");
						// Before the app is initialized, the code travels inside Hsstring as a
						// CRLF-wrapped pair, e.g. stockCode "ABC" gives "\r\nFUNDCODE=ABC\r\n".
						if(AppController.initialized)
							session.put("FUNDCODE",stockCode);
						else
							session.put("Hsstring","\r\n"+"FUNDCODE="+stockCode+"\r\n");
					}
			}
		catch(Exception e)
			{
				e.printStackTrace();
			}
		return null;
	}

	// request to submit the trade order
	public void requestSubmit()
	{
		// The flag makes onPacketSent call onFlagsUpdated for this exchange.
		pendingRefresh=true;
		NetLinkSession session=null;
		// Variants map to actions 110, 641 and 642, which buildPacket sends to buildBuyRequest,
		// buildSellRequest and buildVolumeRequest. Any other variant sends nothing.
		switch(viewState.columnCount)
			{
				case 2651:
					session=new NetLinkSession(110,1,this);
					break;
				case 2652:
					session=new NetLinkSession(641,1,this);
					break;
				case 2653:
					session=new NetLinkSession(642,1,this);
					break;
			}
		if(session!=null)
			{
				// An order session always goes out with cancelled cleared, whereas setBusy passes
				// its caller's flag.
				session.cancelled=false;
				session.onFinish();
			}
	}

	// check the input and submit
	public void checkAndSubmit()
	{
		String text="";
		String volumeText="";
		String countText="";
		String policyNo="";
		String amountName="";
		// stockCode is checked before the form is read, so an empty code stops here for every
		// variant.
		if(DataUtils.isNullOrEmpty(stockCode))
			{
				showDialog(941,"\u63d0\u793a\u4fe1\u606f","\u8bf7\u8f93\u5165\u4ea7\u54c1\u4ee3\u7801!",3);
				return;
			}
		switch(viewState.columnCount)
			{
				case 2651:
					// volumeText holds the jine field, countText the jjcode field, and policyNo
					// the jjname field; the same reads repeat for each variant.
					volumeText=GridModel.getViewText(this,"gl_huobi_rengou_jine");
					countText=GridModel.getViewText(this,"gl_huobi_rengou_jjcode");
					policyNo=GridModel.getViewText(this,"gl_huobi_rengou_jjname");
					// The code must pass isAlphanumeric and the amount must pass
					// isPositiveDecimal. Each failure shows dialog 941 and returns before any
					// confirmation.
					if(!DataUtils.isAlphanumeric(countText))
						{
							showDialog(941,"\u63d0\u793a\u4fe1\u606f","\u8bf7\u8f93\u5165"+"\u57fa\u91d1\u4ee3\u7801",3);
							return;
						}
					amountName="\u8ba4\u8d2d\u91d1\u989d";
					if(!DataUtils.isPositiveDecimal(volumeText,true))
						{
							showDialog(941,"\u63d0\u793a\u4fe1\u606f","\u8bf7\u8f93\u5165"+amountName,3);
							return;
						}
					break;
				case 2652:
					volumeText=GridModel.getViewText(this,"gl_huobi_shengou_jine");
					countText=GridModel.getViewText(this,"gl_huobi_shengou_jjcode");
					policyNo=GridModel.getViewText(this,"gl_huobi_shengou_jjname");
					if(!DataUtils.isAlphanumeric(countText))
						{
							showDialog(941,"\u63d0\u793a\u4fe1\u606f","\u8bf7\u8f93\u5165"+"\u57fa\u91d1\u4ee3\u7801",3);
							return;
						}
					amountName="\u7533\u8d2d\u4efd\u989d";
					if(!DataUtils.isPositiveDecimal(volumeText,true))
						{
							showDialog(941,"\u63d0\u793a\u4fe1\u606f","\u8bf7\u8f93\u5165"+amountName,3);
							return;
						}
					break;
				case 2653:
					volumeText=GridModel.getViewText(this,"gl_huobi_shuhui_jine");
					countText=GridModel.getViewText(this,"gl_huobi_shuhui_jjcode");
					policyNo=GridModel.getViewText(this,"gl_huobi_shuhui_jjname");
					if(!DataUtils.isAlphanumeric(countText))
						{
							showDialog(941,"\u63d0\u793a\u4fe1\u606f","\u8bf7\u8f93\u5165"+"\u57fa\u91d1\u4ee3\u7801",3);
							return;
						}
					amountName="\u8d4e\u56de\u4efd\u989d";
					if(!DataUtils.isPositiveDecimal(volumeText,true))
						{
							showDialog(941,"\u63d0\u793a\u4fe1\u606f","\u8bf7\u8f93\u5165"+amountName,3);
							return;
						}
					break;
			}
		// The confirmation lists code, name and amount on CRLF-separated lines, followed by the
		// question.
		text="\u57fa\u91d1\u4ee3\u7801:"+countText+"\r\n"+"\u57fa\u91d1\u540d\u79f0:"+policyNo+"\r\n"+amountName+":"+volumeText+"\r\n"+"\u662f\u5426\u540c\u610f\u53d1\u51fa\u8be5\u7b14\u59d4\u6258?";
		// For variants that isSpecialCode accepts, the code must also pass isFundCodeAllowed;
		// otherwise only an error dialog appears.
		if(DataUtils.isSpecialCode(viewState.columnCount)&&!DataUtils.isFundCodeAllowed(countText,false))
			{
				showDialog(941,"\u63d0\u793a\u4fe1\u606f","\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u7d2b\u91d1\u4ea7\u54c1\u4ee3\u7801!",3);
				return;
			}
		else
			{
				// volume is replaced only by non-empty text, so an unmatched variant keeps the
				// previous volume.
				if(!DataUtils.isNullOrEmpty(volumeText))
					volume=volumeText;

				// The dialog id is the variant number, so its answer lands in onEvent's 2651 to
				// 2653 cases.
				showDialog(viewState.columnCount,"",text,0);
			}
	}

	public void showTitleBar()
	{
		notifyMessage(viewState.title,"","");
	}

	/**
	 * opens the product picker
	 */
	private View.OnClickListener codeClickListener=new ConfirmClickListener2(this);

	/**
	 * opens the shareholder account picker
	 */
	private View.OnClickListener accountClickListener=new CancelClickListener3(this);

	@Override
	public void onStart()
	{
		EditText et=null;
		// Unlike setupViews, the found view is cast to EditText without an instanceof check.
		switch(viewState.columnCount)
			{
				case 2651:
					et=(EditText)findViewWithTag("gl_huobi_rengou_jjcode");
					break;
				case 2652:
					et=(EditText)findViewWithTag("gl_huobi_shengou_jjcode");
					break;
				case 2653:
					et=(EditText)findViewWithTag("gl_huobi_shuhui_jjcode");
					break;
			}
		if(et!=null)
			{
				String code=DataUtils.takeConfigValue("PARAM_STOCKCODE",true);
				et.setText(code);
			}
	}

	@Override
	public void onEvent(int dlgID,int result)
	{
		// Confirmation dialogs submit only on result 23. Dialog 941 needs no follow-up, and picker
		// dialog 936 returns the chosen index.
		switch(dlgID)
		{
			case 2651:
			case 2652:
			case 2653:
				if(result==23)
					requestSubmit();
				break;
			case 941:
				break;
			case 936:
				// A product choice uses mode 1, so it also sets stockCode and the code edit. An
				// account choice uses mode 0, so only the account text changes.
				if(pickerMode==0)
					{
						selectedIndex=result;
						updateSelection(1);
					}
				else if(pickerMode==1)
					{
						selectedAccount=result;
						updateAccountFields(0,shareholderAccounts);
					}
				break;
		}
	}

	/**
	 * 更新相关数据项
	 * 
	 * @param mode
	 */
	public void updateAccountFields(int mode,String[][] accounts)
	{
		View readonlyV=null;
		View inputV=null;
		// The readonly view is the variant's zhanghao field and the input view is its jjcode
		// field.
		switch(viewState.columnCount)
			{
				case 2651:
					readonlyV=findViewWithTag("gl_huobi_rengou_zhanghao");
					inputV=findViewWithTag("gl_huobi_rengou_jjcode");
					break;
				case 2652:
					readonlyV=findViewWithTag("gl_huobi_shengou_zhanghao");
					inputV=findViewWithTag("gl_huobi_shengou_jjcode");
					break;
				case 2653:
					readonlyV=findViewWithTag("gl_huobi_shuhui_zhanghao");
					inputV=findViewWithTag("gl_huobi_shuhui_jjcode");
					break;
			}
		if(readonlyV!=null&&readonlyV instanceof TextView)
			{
				if(accounts!=null&&accounts.length>0)
					{
						// selectedAccount must be a valid row index, or this throws.
						String value=accounts[selectedAccount][0];
						if(value==null)
							value="";
						applyFieldValue(readonlyV,2,value);
						if(mode==1)
							{
								stockCode=value;
								applyFieldValue(inputV,2,value);
							}
						// For product types 1600 and 1602 in variant 2653, column 2 of the chosen
						// row goes into the zhijin field, so rows need at least three columns
						// there.
						if(AppController.config.productType==1600
								||AppController.config.productType==1602)
							if(viewState.columnCount==2653)
								{
									readonlyV=findViewWithTag("gl_huobi_shuhui_zhijin");
									applyFieldValue(readonlyV,2,accounts[selectedAccount][2]);
								}

					}
				else
					{
						// With no account rows, the account text is cleared.
						applyFieldValue(readonlyV,2,"");
					}
			}
	}

	/**
	 * handle a field: type 1 and 3 open a query or picker, type 2 sets the value.
	 * 
	 * @param field
	 * @param type
	 * @param value
	 */
	public void applyFieldValue(View field,int type,String value)
	{
		String tag="";
		// A null view or an empty tag does nothing; an unknown tag or type is ignored.
		if(field!=null)
			{
				tag=((String)field.getTag());
			}
		else
			return;
		if(DataUtils.isNullOrEmpty(tag))
			return;
		// The three variants repeat one pattern. For kerengou, type 1 opens the product list if it
		// is loaded, and otherwise queries for it. For zhanghao, type 3 opens the account list.
		// For jjcode and shuhui_shangxian, type 1 queries. Type 2 writes text for every tag.
		if(tag.equals("gl_huobi_rengou_kerengou"))
			{
				if(type==1)
					{
						if(items!=null&&items.size()>0)
							showItemPicker("\u53ef\u8ba4\u8d2d\u4ea7\u54c1",0);
						else
							{
								// currentTag must be set before setBusy, because setBusy picks the
								// action from currentTag; here that is action 117.
								currentTag=tag;
								setBusy(false);
							}
					}
				else if(type==2)
					{
						GridModel.setFieldText(this,tag,value);
					}
			}
		else if(tag.equals("gl_huobi_rengou_zhanghao"))
			{
				if(type==3)
					showPicker("\u80a1\u4e1c\u8d26\u53f7",shareholderAccounts,1);
				else if(type==2)
					{
						GridModel.setFieldText(this,tag,value);
					}
			}
		else if(tag.equals("gl_huobi_rengou_jjcode"))
			{
				if(type==1)
					{
						currentTag=tag;
						setBusy(false);
					}
				else if(type==2)
					{
						GridModel.setFieldText(this,tag,value);
					}
			}
		else if(tag.equals("gl_huobi_rengou_jine"))
			{
				if(type==2)
					{
						GridModel.setFieldText(this,tag,value);
					}
			}
		else if(tag.equals("gl_huobi_rengou_jjname"))
			{
				if(type==2)
					{
						GridModel.setFieldText(this,tag,value);
					}
			}
		else if(tag.equals("gl_huobi_rengou_zhijin"))
			{

				if(type==2)
					{
						GridModel.setFieldText(this,tag,value);
					}
			}
		else if(tag.equals("gl_huobi_rengou_shangxian"))
			{

				if(type==2)
					{
						GridModel.setFieldText(this,tag,value);
					}
			}
		else if(tag.equals("gl_huobi_shengou_kerengou"))
			{
				if(type==1)
					{
						if(items!=null&&items.size()>0)
							showItemPicker("\u53ef\u7533\u8d2d\u4ea7\u54c1",0);
						else
							{
								currentTag=tag;
								setBusy(false);
							}
					}
				else if(type==2)
					{
						GridModel.setFieldText(this,tag,value);
					}
			}
		else if(tag.equals("gl_huobi_shengou_zhanghao"))
			{
				if(type==3)
					showPicker("\u80a1\u4e1c\u8d26\u53f7",shareholderAccounts,1);
				else if(type==2)
					{
						GridModel.setFieldText(this,tag,value);
					}
			}
		else if(tag.equals("gl_huobi_shengou_jjcode"))
			{
				if(type==1)
					{
						currentTag=tag;
						setBusy(false);
					}
				else if(type==2)
					{
						GridModel.setFieldText(this,tag,value);
					}
			}
		else if(tag.equals("gl_huobi_shengou_jine"))
			{
				if(type==2)
					{
						GridModel.setFieldText(this,tag,value);
					}
			}
		else if(tag.equals("gl_huobi_shengou_jjname"))
			{
				if(type==2)
					{
						GridModel.setFieldText(this,tag,value);
					}
			}
		else if(tag.equals("gl_huobi_shengou_zhijin"))
			{

				if(type==2)
					{
						GridModel.setFieldText(this,tag,value);
					}
			}
		else if(tag.equals("gl_huobi_shengou_shangxian"))
			{

				if(type==2)
					{
						GridModel.setFieldText(this,tag,value);
					}
			}
		else if(tag.equals("gl_huobi_shuhui_kerengou"))
			{
				if(type==1)
					{
						if(items!=null&&items.size()>0)
							showItemPicker("\u53ef\u8d4e\u56de\u4ea7\u54c1",0);
						else
							{
								currentTag=tag;
								setBusy(false);
							}
					}
				else if(type==2)
					{
						GridModel.setFieldText(this,tag,value);
					}
			}
		else if(tag.equals("gl_huobi_shuhui_zhanghao"))
			{
				if(type==3)
					showPicker("\u80a1\u4e1c\u8d26\u53f7",shareholderAccounts,1);
				else if(type==2)
					{
						GridModel.setFieldText(this,tag,value);
					}
			}
		else if(tag.equals("gl_huobi_shuhui_jjcode"))
			{
				if(type==1)
					{
						currentTag=tag;
						setBusy(false);
					}
				else if(type==2)
					{
						GridModel.setFieldText(this,tag,value);
					}
			}
		else if(tag.equals("gl_huobi_shuhui_jine"))
			{
				if(type==2)
					{
						GridModel.setFieldText(this,tag,value);
					}
			}
		else if(tag.equals("gl_huobi_shuhui_jjname"))
			{
				if(type==2)
					{
						GridModel.setFieldText(this,tag,value);
					}
			}
		else if(tag.equals("gl_huobi_shuhui_zhijin"))
			{
				if(type==2)
					{
						GridModel.setFieldText(this,tag,value);
					}
			}
		else if(tag.equals("gl_huobi_shuhui_shangxian"))
			{
				// This type 1 branch starts the action 117 holdings query; parseHoldings then
				// fills availableVolume for this field.
				if(type==1)
					{
						currentTag=tag;
						setBusy(false);
					}
				else if(type==2)
					{
						GridModel.setFieldText(this,tag,value);
					}
			}
	}

	@Override
	public void handleMessage(MarkerLabel ml)
	{
		// Message 1104 reads the form through checkAndSubmit; every other value goes to the base
		// page.
		switch(ml.colorValue)
			{
				case 1104:
					checkAndSubmit();
					break;
				default:
					super.handleMessage(ml);
					break;
			}
	}

	/**
	 * shows the message text of a session, as an error dialog if the session failed
	 * 
	 * @param bodyText
	 * @param length
	 * @param session
	 */
	@Override
	public void onPacketSent(String bodyText,int length,NetLinkSession session)
	{
		// onFlagsUpdated is called for every message while pendingRefresh is set, because this
		// method does not clear the flag.
		if(pendingRefresh)
			onFlagsUpdated(false,true,100);
		// An empty body shows nothing. A negative errorNo passes through isAllowed first, so a
		// passing base check also resets the form before dialog 938.
		if(!DataUtils.isNullOrEmpty(bodyText))
			{
				if(session.errorNo<0)
					{
						isAllowed(2,session.errorNo,session.action);
						showDialog(938,"",bodyText,
								3);
					}
				else
					postText(bodyText,length);
			}
	}

	@Override
	public void onDone(boolean success)
	{
	}

	/**
	 * callers pass (2, errorNo, action). When the base result is true, the state is reset and the
	 * fields are refreshed.
	 */
	@Override
	public boolean isAllowed(int queryCode,int client,int bonusType)
	{
		boolean result=super.isAllowed(queryCode,client,bonusType);
		if(result)
			{
				currentTag="";
				selectedIndex=0;
				selectedAccount=0;
				stockCode="";
				volume="";
				availableVolume="";
				shareholderAccounts=null;
				try
				{
					// A session with action 0 posts refreshFieldViews(0). Since currentTag is now
					// empty, that call writes the placeholder texts and clears the other fields.
					// Any exception while building it is ignored.
					NetLinkSession session=new NetLinkSession(0,0,null);
					applySession(session);
				}
				catch(Exception ex)
				{

				}
			}
		return result;
	}

	/**
	 * create a commission packet to be sent
	 * 
	 * @param session
	 * @return
	 */
	@Override
	public byte[] buildPacket(NetLinkSession session)
	{
		byte[] content=null;
		// Actions without a case, such as 137 and 664 to 666, leave the session untouched and
		// return null, as do all the builders shown.
		switch(session.action)
			{
				case 110:
					content=buildBuyRequest(session);
					break;
				case 117:
					content=buildBasicRequest(session);
					break;
				case 132:
					content=buildBasicRequest(session);
					break;
				case 145:
					content=buildAccountRequest(session);
					break;
				case 150:
				case 151:
					content=buildFundCodeRequest(session);
					break;
				case 641:
					content=buildSellRequest(session);
					break;
				case 642:
					content=buildVolumeRequest(session);
					break;
			}
		return content;
	}

	/**
	 * handle the response of a session and refresh the view
	 * 
	 * @param session
	 */
	@Override
	public synchronized void sendPacket(NetLinkSession session)
	{
		// An action with no case returns at once, so no refresh is posted for it.
		switch(session.action)
			{
				case 110:
					// isAllowed runs before the dialog, so a passing order result clears the form
					// under dialog 937.
					isAllowed(2,session.errorNo,session.action);
					showDialog(937,"",session.errorMessage,1);
					break;
				case 117:
					parseHoldings(session);
					break;
				case 132:
					parseBalance(session);
					break;
				case 137:
					parseProducts(session);
					break;
				case 145:
					parseInitData(session);
					break;
				case 150:
				case 151:
					parseQueryResult(session);
					break;
				case 641:
				case 642:
					showResult(session);
					break;
				case 664:
				case 665:
					parseItems(session);
					break;
				case 666:
					parseStockGrid(session);
					break;
				default:
					return;
			}

		// Field updates are posted to the view queue, while onTick and refresh run right away in
		// this call. An exception from onTick is printed and does not stop refresh.
		applySession(session);
		try
		{
			onTick();
		}
		catch(Exception e)
		{
			System.out.println("initData Error");
			e.printStackTrace();
		}
		refresh();
	}

	public void refreshFieldViews(int opCode)
	{
		// A code query (150 or 151) copies the response title, balance and the selected account's
		// columns 0 and 2 into the variant's fields. Account values are filled only when rows have
		// more than two columns.
		if(opCode==150||opCode==151)
			{
				String title=this.title;
				String assets=this.balance;
				String marketValue="";
				String account="";
				if(shareholderAccounts!=null&&shareholderAccounts.length>=1
						&&shareholderAccounts[0].length>2)
					{
						marketValue=shareholderAccounts[selectedAccount][2];
						account=shareholderAccounts[selectedAccount][0];
					}
				switch(viewState.columnCount)
					{
						case 2651:
							applyFieldValue(findViewWithTag("gl_huobi_rengou_jjname"),2,title);
							applyFieldValue(findViewWithTag("gl_huobi_rengou_zhijin"),2,assets);
							applyFieldValue(findViewWithTag("gl_huobi_rengou_shangxian"),2,marketValue);
							applyFieldValue(findViewWithTag("gl_huobi_rengou_zhanghao"),2,account);
							break;
						case 2652:
							applyFieldValue(findViewWithTag("gl_huobi_shengou_jjname"),2,title);
							applyFieldValue(findViewWithTag("gl_huobi_shengou_zhijin"),2,assets);
							applyFieldValue(findViewWithTag("gl_huobi_shengou_shangxian"),2,marketValue);
							applyFieldValue(findViewWithTag("gl_huobi_shengou_zhanghao"),2,account);
							break;
						case 2653:
							// For product types 1600 and 1602, redemption shows column 2 of the
							// account row in zhijin instead of balance.
							if(AppController.config.productType==1600
									||AppController.config.productType==1602)
								assets=marketValue;
							applyFieldValue(findViewWithTag("gl_huobi_shuhui_jjname"),2,title);
							applyFieldValue(findViewWithTag("gl_huobi_shuhui_zhijin"),2,assets);
							// type 1 queries the redeemable volume
							applyFieldValue(findViewWithTag("gl_huobi_shuhui_shangxian"),1,"");
							applyFieldValue(findViewWithTag("gl_huobi_shuhui_zhanghao"),2,account);
							break;
					}
			}
		else
			{
				// While currentTag names a kerengou field, every refresh reopens the product list,
				// because nothing here clears the tag.
				if(currentTag.equals("gl_huobi_rengou_kerengou"))
					{
						showItemPicker("\u53ef\u8ba4\u8d2d\u57fa\u91d1",0);
					}
				else if(currentTag.equals("gl_huobi_shengou_kerengou"))
					{
						showItemPicker("\u53ef\u7533\u8d2d\u57fa\u91d1",0);
					}
				else if(currentTag.equals("gl_huobi_shuhui_kerengou"))
					{
						showItemPicker("\u53ef\u8d4e\u56de\u57fa\u91d1",0);
					}
				else if(opCode==117)
					{
						applyFieldValue(findViewWithTag("gl_huobi_shuhui_shangxian"),2,
								availableVolume);
					}
				else
					{

						// An empty tag, as after isAllowed, restores the placeholder labels and
						// clears the variant's other fields.
						if(currentTag.equals(""))
							switch(viewState.columnCount)
								{
									case 2651:
										applyFieldValue(findViewWithTag("gl_huobi_rengou_kerengou"),
												2,"\u67e5\u8be2\u53ef\u8ba4\u8d2d\u57fa\u91d1");
										applyFieldValue(findViewWithTag("gl_huobi_rengou_zhanghao"),
												2,"\u80a1\u4e1c\u8d26\u53f7");
										applyFieldValue(findViewWithTag("gl_huobi_rengou_jjname"),
												2,"");
										applyFieldValue(findViewWithTag("gl_huobi_rengou_zhijin"),
												2,"");
										applyFieldValue(findViewWithTag("gl_huobi_rengou_shangxian"),
												2,"");
										applyFieldValue(findViewWithTag("gl_huobi_rengou_jjcode"),
												2,"");
										applyFieldValue(findViewWithTag("gl_huobi_rengou_jine"),
												2,"");
										break;
									case 2652:
										applyFieldValue(findViewWithTag("gl_huobi_shengou_kerengou"),
												2,"\u67e5\u8be2\u53ef\u7533\u8d2d\u57fa\u91d1");
										applyFieldValue(findViewWithTag("gl_huobi_shengou_zhanghao"),
												2,"\u80a1\u4e1c\u8d26\u53f7");
										applyFieldValue(findViewWithTag("gl_huobi_shengou_jjname"),
												2,"");
										applyFieldValue(findViewWithTag("gl_huobi_shengou_zhijin"),
												2,"");
										applyFieldValue(findViewWithTag("gl_huobi_shengou_shangxian"),
												2,"");
										applyFieldValue(findViewWithTag("gl_huobi_shengou_jjcode"),
												2,"");
										applyFieldValue(findViewWithTag("gl_huobi_shengou_jine"),
												2,"");
										break;
									case 2653:
										applyFieldValue(findViewWithTag("gl_huobi_shuhui_kerengou"),
												2,"\u67e5\u8be2\u53ef\u8d4e\u56de\u57fa\u91d1");
										applyFieldValue(findViewWithTag("gl_huobi_shuhui_zhanghao"),
												2,"\u80a1\u4e1c\u8d26\u53f7");
										applyFieldValue(findViewWithTag("gl_huobi_shuhui_jjname"),
												2,"");
										applyFieldValue(findViewWithTag("gl_huobi_shuhui_zhijin"),
												2,"");
										applyFieldValue(findViewWithTag("gl_huobi_shuhui_shangxian"),
												2,"");
										applyFieldValue(findViewWithTag("gl_huobi_shuhui_jjcode"),
												2,"");
										applyFieldValue(findViewWithTag("gl_huobi_shuhui_jine"),
												2,"");
										break;
								}
						else if(currentTag.equals("gl_huobi_shengou_jjcode"))
							{
								// For example, after action 132 in variant 2652 while the code
								// edit is current, a non-empty balance goes into zhijin; a null
								// balance from parseQueryResult is skipped.
								if(balance!=null&&balance.length()>0)
									applyFieldValue(findViewWithTag("gl_huobi_shengou_zhijin"),
											2,balance);
							
								else
									;
							}
						else if(currentTag.equals(""))
							;
						else if(currentTag.equals(""))
							;
						else if(currentTag.equals(""))
							;
						else if(currentTag.equals(""))
							;
						else if(currentTag.equals(""))
							;
						else if(currentTag.equals(""))
							;
						else if(currentTag.equals(""))
							;
						else if(currentTag.equals(""))
							;
						else if(currentTag.equals(""))
							;
					}
			}
	}

	@Override
	public void setPageFocus(boolean focused)
	{
		super.setPageFocus(focused);
		// The focus flag is passed as the cancelled flag of the query for the current tag.
		setBusy(focused);
	}

	public void initTitle()
	{
		// PARAM_TITLE takes priority; the variant default is used only when it is empty, and an
		// unmatched variant keeps the empty text.
		viewState.title=DataUtils.takeConfigValue("PARAM_TITLE",true);
		if(DataUtils.isNullOrEmpty(viewState.title))
			{
				switch(viewState.columnCount)
					{
						case 2651:
							viewState.title="\u8d27\u5e01\u8ba4\u8d2d";
							break;
						case 2652:
							viewState.title="\u8d27\u5e01\u7533\u8d2d";
							break;
						case 2653:
							viewState.title="\u8d27\u5e01\u8d4e\u56de";
							break;
					}
			}
		// The title is pushed to the title bar here, from the constructor, before the views exist.
		showTitleBar();
	}

	/**
	 * read the column indices of the fund grid
	 * 
	 * @param session
	 */
	public void readIndices(NetLinkSession session)
	{
		// Each index is -1 when the response lacks its key.
		fundNameIndex=session.response.getInt("jjmcindex",-1);
		fundStateIndex=session.response.getInt("jjstateindex",-1);
		priceIndex=session.response.getInt("priceindex",-1);
		fundCompanyIndex=session.response.getInt("jjgsdm",-1);
		stockIndex=session.response.getInt("jjdmindex",-1);
	}

	/**
	 * send the query that belongs to the current tag
	 * 
	 * @param cancelled
	 */
	@Override
	public void setBusy(boolean cancelled)
	{
		// pendingRefresh is set even when no session is created.
		pendingRefresh=true;
		NetLinkSession session=null;
		// kerengou fields and shuhui_shangxian query with action 117. The jjcode fields query with
		// 150, or 151 for redemption, and only once stockCode is non-empty.
		if(currentTag.equals("gl_huobi_rengou_kerengou"))
			session=new NetLinkSession(117,1,this);
		else if(currentTag.equals("gl_huobi_rengou_jjcode"))
			{
				if(!DataUtils.isNullOrEmpty(stockCode))
					session=new NetLinkSession(150,1,this);
			}
		else if(currentTag.equals("gl_huobi_shengou_kerengou"))
			session=new NetLinkSession(117,1,this);
		else if(currentTag.equals("gl_huobi_shengou_jjcode"))
			{
				if(!DataUtils.isNullOrEmpty(stockCode))
					session=new NetLinkSession(150,1,this);
			}
		else if(currentTag.equals("gl_huobi_shuhui_kerengou"))
			session=new NetLinkSession(117,1,this);
		else if(currentTag.equals("gl_huobi_shuhui_jjcode"))
			{
				if(!DataUtils.isNullOrEmpty(stockCode))
					session=new NetLinkSession(151,1,this);
			}
		else if(currentTag.equals("gl_huobi_shuhui_shangxian"))
			session=new NetLinkSession(117,1,this);
		if(session!=null)
			{
				session.cancelled=cancelled;
				session.onFinish();
			}
	}

	protected byte[] buildBuyRequest(NetLinkSession session)
	{
		// This needs shareholderAccounts loaded and selectedAccount in range. A null or short
		// array throws inside the try, and the error is logged with only the fields put so far.
		try
			{
				session.refresh();
				session.put("WTAccountType",shareholderAccounts[selectedAccount][1]);
				session.put("WTAccount",shareholderAccounts[selectedAccount][0]);
				session.put("StockCode",stockCode);
				session.put("Price","");
				session.put("Volume",volume);
				// A purchase sends an empty Price and direction B.
				session.put("Direction","B");
			}
		catch(Exception e)
			{
				LogUtil.logError("error",LogUtil.getStackTrace(e));
			}
		return null;
	}

	/**
	 * 更新可选产品相关内容
	 * 
	 * @param mode
	 *            - 修改mode为1表示可改变单选相关数据项
	 */
	public void updateSelection(int mode)
	{
		View readonlyV=null;
		View inputV=null;
		switch(viewState.columnCount)
			{
				case 2651:
					readonlyV=findViewWithTag("gl_huobi_rengou_kerengou");
					inputV=findViewWithTag("gl_huobi_rengou_jjcode");
					break;
				case 2652:
					readonlyV=findViewWithTag("gl_huobi_shengou_kerengou");
					inputV=findViewWithTag("gl_huobi_shengou_jjcode");
					break;
				case 2653:
					readonlyV=findViewWithTag("gl_huobi_shuhui_kerengou");
					inputV=findViewWithTag("gl_huobi_shuhui_jjcode");
					break;
			}
		// The product list index comes from selectedIndex, which parseItems and parseHoldings
		// reset to 0 whenever they reload items.
		if(readonlyV!=null&&readonlyV instanceof TextView)
			{
				if(items!=null&&items.size()>0)
					{
						String value=(String)items.get(selectedIndex);
						if(value==null)
							value="";
						applyFieldValue(readonlyV,2,value);
						if(mode==1)
							{
								stockCode=value;
								applyFieldValue(inputV,2,value);
							}
					}
				else
					{
						applyFieldValue(readonlyV,2,"");
					}
			}
	}

	protected byte[] buildVolumeRequest(NetLinkSession session)
	{
		// Same fields as the sell builder; actions 641 and 642 differ only in the action code of
		// the session.
		try
			{
				session.refresh();
				session.put("WTAccountType",shareholderAccounts[selectedAccount][1]);
				session.put("WTAccount",shareholderAccounts[selectedAccount][0]);
				session.put("StockCode",stockCode);
				session.put("Volume",volume);
			}
		catch(Exception e)
			{
				LogUtil.logError("error",LogUtil.getStackTrace(e));
			}
		return null;
	}

	protected byte[] buildSellRequest(NetLinkSession session)
	{
		try
			{
				session.refresh();
				session.put("WTAccountType",shareholderAccounts[selectedAccount][1]);
				session.put("WTAccount",shareholderAccounts[selectedAccount][0]);
				session.put("StockCode",stockCode);
				session.put("Volume",volume);
			}
		catch(Exception e)
			{
				LogUtil.logError("error",LogUtil.getStackTrace(e));
			}
		return null;
	}

	/**
	 * show result of trade for user
	 * 
	 * @param session
	 */
	public void showResult(NetLinkSession session)
	{
		// An empty server message is replaced by the escaped default text before it is shown.
		if(DataUtils.isNullOrEmpty(session.errorMessage))
			{
				session.errorMessage="\u64cd\u4f5c\u6210\u529f\uff01";
			}
		// The reset through isAllowed happens before the result dialog, so the form is cleared
		// beneath it.
		isAllowed(2,session.errorNo,session.action);
		showDialog(941,"\u63d0\u793a\u4fe1\u606f",session.errorMessage,1);
	}

	/**
	 * parse fund code
	 * 
	 * @param session
	 * @return
	 */
	public boolean parseQueryResult(NetLinkSession session)
	{
		int count=0;
		String temp;
		String product="";
		String grid;
		NetLinkSession info;
		// A missing Title clears the stored title. StockCode and Price replace the stored values
		// only when present, and Price goes into volume.
		product=session.response.getString("Title");
		if(product!=null)
			title=product;
		else
			title="";
		temp=session.response.getString("StockCode");
		if(temp!=null)
			stockCode=temp;
		temp=session.response.getString("Price");
		if(temp!=null)
			volume=temp;
		count=session.response.getInt("MaxCount");
		if(count>0)
			{
				maxCount=(count)+"";
				grid=session.response.getString("Grid");
				if(grid!=null)
					{
						// The account rows are exactly MaxCount lines. BankVolume replaces balance
						// even when it is missing, which makes balance null.
						shareholderAccounts=NetLinkSession.splitLines(grid,count);
						if(shareholderAccounts!=null)
							count=shareholderAccounts.length;
						info=null;
						balance=session.response.getString("BankVolume");
						// Some variants chain one more query: 2504 and 2505 use 132, 2506 uses
						// 137, and 2652 uses 132 only for product types 2500 and 2502.
						switch(viewState.columnCount)
							{
								case 2504:
								case 2505:
									info=new NetLinkSession(132,1,this);
									break;
								case 2506:
									info=new NetLinkSession(137,1,this);
									break;
								case 2652:
									if(AppController.config.productType!=2500
											&&AppController.config.productType!=2502)
										break;
									info=new NetLinkSession(132,1,this);
									break;
							}
						if(info!=null)
							{
								// The chained query is sent with cancelled set.
								info.cancelled=true;
								info.onFinish();
							}
					}
			}
		return true;
	}

	protected byte[] buildBasicRequest(NetLinkSession session)
	{
		try
			{
				// Used for actions 117 and 132, asking for up to 1000 rows starting at 1.
				session.refresh();
				session.put("StartPos","1");
				session.put("MaxCount","1000");
			}
		catch(Exception e)
			{
				e.printStackTrace();
			}
		return null;
	}

	public boolean parseHoldings(NetLinkSession session)
	{
		int count=0;
		int index=-1;
		int index2=-1;
		// StockIndex gives the code column and kyindex the available-volume column. Both must be
		// in range for a row to count.
		index=session.response.getInt("StockIndex");
		index2=session.response.getInt("kyindex",-1);
		session.response.getInt("maxcount");
		String grid=session.response.getString("Grid");
		String[][] list;
		if(grid!=null)
			{
				// The row count is the number of newline characters in the grid.
				count=NetLinkSession.countChar(grid,'\n');
				list=NetLinkSession.splitLines(grid,count);
				if(list!=null&&list.length>0)
					{
						items.clear();
						selectedIndex=0;
						for(int i=0;i<list.length;i++)
							{
								String[] fields=list[i];
								if(fields!=null&&fields.length>0&&index>=0&&index<fields.length
										&&index2>=0&&index2<fields.length)
									{
										String text=fields[index];
										if(DataUtils.isNullOrEmpty(text))
											text="";

										// The row whose code equals stockCode sets
										// availableVolume, and an empty cell becomes "0". With no
										// match, the previous value stays.
										if(list[i][index].equals(stockCode))
											{
												availableVolume=list[i][index2];
												if(DataUtils.isNullOrEmpty(availableVolume))
													availableVolume="0";
											}
										if(text.indexOf("\u5904\u7406\u6210\u529f")>=0||text.indexOf("\u67e5\u65e0\u8bb0\u5f55")>=0)
											;
										else
											items.add(text);
									}
							}
						// An empty result shows a notice, except during the volume query from
						// gl_huobi_shuhui_shangxian.
						if(items==null||items.size()<=0)
							{
								if(!currentTag.equals("gl_huobi_shuhui_shangxian"))
									showDialog(941,"\u63d0\u793a\u4fe1\u606f",
											"\u67e5\u65e0\u4ea7\u54c1!",3);
							}
						// For that query, currentTag is cleared so the next refreshFieldViews(117)
						// writes availableVolume, with "0" when nothing was found.
						if(currentTag.equals("gl_huobi_shuhui_shangxian"))
							{
								if(DataUtils.isNullOrEmpty(availableVolume))
									availableVolume="0";
								currentTag="";
							}
						
					}
			}
		return true;
	}

	public void rebuildView()
	{
		removeAllViews();
		// A title text is created only when the config title bar is off.
		if(!AppController.config.showTitle)
			titleView=createTitleText(viewState.title);
		if(titleView!=null)
			{
				addView(titleView);
			}
		GridModel.addTableGroup(this,"",viewState.columnCount,controller);
		// setupViews must follow addTableGroup, since it finds the fields by tag in this page; the
		// footer buttons are added last.
		setupViews();
		GridModel.addFooterButtons(this,"commonyes",3);
	}


	private void applySession(final NetLinkSession session)
	{
		// The update is queued on this view's message queue, so field writes run after the current
		// call and use the action of the session that was passed in.
		post(new Runnable() { public void run() { refreshFieldViews(session.action); } });
	}
}
