/*
 * Settings page for futures orders, used with code 4706. buildView lays out a table group and
 * footer buttons, then loadSettings reads the stored settings string under config key "38" and
 * fills each spinner from a "|"-separated option list. Each spinner selects the entry equal to its
 * saved value. A label with colorValue 1104 makes buildSummary read every field, rebuild
 * settingsString and ask for confirmation. onEvent with which 23 then writes settingsString back
 * under the same key. Because getSetting parses settingsString, it must be loaded before
 * applyValue runs in mode 1.
 */
package com.torvivio.android.simple.trade;

import com.torvivio.android.simple.app.DataUtils;
import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.MarkerLabel;
import com.torvivio.android.simple.base.tztEditText;

import java.util.ArrayList;
import java.util.LinkedList;

public class FuturesSettingsView extends BasePage {
	private TextView titleView;

	/**
	 * setBusy creates a session only while this is empty.
	 */
	private String pendingQuery = "";
	/**
	 * CodeInputWatcher compares new six-character codes with this; resetPage sets it back to
	 * empty.
	 */
	String lastCode = "";

	/**
	 * Spinner positions chosen by applyValue mode 1 for direction, buy position, sell position,
	 * tip and linkage; each stays -1 until its spinner has been filled.
	 */
	public int directionIndex = -1;
	public int buyPosIndex = -1;
	public int sellPosIndex = -1;
	public int tipIndex = -1;
	public int linkageIndex = -1;
	
	private LinkedList pendingBuyList = new LinkedList();
	private LinkedList pendingSellList = new LinkedList();
	private LinkedList pendingTipList = new LinkedList();
	
	/**
	 * Stored as key=value pairs, each ending with '|', for example "fangxiang=A|tishi=B|";
	 * getSetting relies on the trailing '|' to find where a value ends.
	 */
	public String settingsString = "";

	public AdapterView.OnItemSelectedListener spinnerListener = new SettingsSpinnerListener(this);
	protected View.OnClickListener clickListener = new SettingsClickListener(this);
	
	public FuturesSettingsView(Activity at, View packetView, int code, Bounds bs) {
		super(at, packetView, bs, code, false);
		
		// initTitle, buildView, loadSettings, buildSummary and loadButtons all switch on
		// columnCount, so it is set before any of them runs.
		this.viewState.columnCount = code;
		initTitle();
		buildView();
	}
	
	private void updateState(boolean init) {
	}

	@Override
	public void resetPage() {
		pendingBuyList.clear();
		pendingSellList.clear();
		pendingTipList.clear();
		
		lastCode = "";
		
		updateState(false);
	}

	public void loadSettings() {
		// Only code 4706 loads anything. settingsString is read first because applyValue picks
		// each spinner's selection through getSetting.
		switch (viewState.columnCount) {
		case 4706:
			settingsString = DataUtils.takeConfigValue(String.valueOf(38), false);
			this.applyValue(this.findViewWithTag("tzttradefutures_setting_fangxiang"), 1,"");
			this.applyValue(this.findViewWithTag("tzttradefutures_setting_buychangwei"), 1,"");
			this.applyValue(this.findViewWithTag("tzttradefutures_setting_sellchangwei"), 1,"");
			this.applyValue(this.findViewWithTag("tzttradefutures_setting_tishi"), 1,"");
			this.applyValue(this.findViewWithTag("tzttradefutures_setting_liandong"), 1,"");
			break;
		default:
			break;
		}
	}

	public void reloadView()
	{
		notifyMessage(viewState.caption, "", "");
	}
	
	/**
	 * Reads each field by tag and builds a multi-line confirmation text. settingsString is
	 * replaced before the dialog opens, so confirming in onEvent saves the values read here. The
	 * code field appears only in the dialog text, not in settingsString. For codes other than
	 * 4706, every value is empty.
	 */
	public void buildSummary()
	{
		String fangxiang = "";
		String buychangwei = "";
		String sellchangwei = "";
		String price = "";
		String count = "";
		String tishi = "";
		String liandong = "";
		String dm = "";
		
		switch (viewState.columnCount) {
		case 4706:
			dm = GridModel.getViewText(this, "tzttradefutures_setting_code");
			fangxiang = GridModel.getViewText(this, "tzttradefutures_setting_fangxiang");
			buychangwei = GridModel.getViewText(this, "tzttradefutures_setting_buychangwei");
			sellchangwei = GridModel.getViewText(this, "tzttradefutures_setting_sellchangwei");
			price = GridModel.getViewText(this, "tzttradefutures_setting_price");
			count = GridModel.getViewText(this, "tzttradefutures_setting_count");
			tishi = GridModel.getViewText(this, "tzttradefutures_setting_tishi");
			liandong = GridModel.getViewText(this, "tzttradefutures_setting_liandong");
			break;
		default:
			break;
		}
		
		String note = "默认交易代码:" + dm + "\r\n默认买卖方向:" + fangxiang + "\r\n买入默认仓位:" + buychangwei + 
				"\r\n卖出默认仓位:" + sellchangwei + "\r\n默认交易价格:" + price + "\r\n默认交易数量:" + count
				+ "\r\n委托是否提示:" + tishi + "\r\n委托价格联动:" + liandong + "\r\n是否保存该设置?";
		
		this.settingsString = "fangxiang=" + fangxiang + "|buychangwei=" + buychangwei + "|sellchangwei=" + sellchangwei + "|pirce=" + 
				price + "|count=" + count + "|tishi=" + tishi + "|liandong=" + liandong + "|";
		
		if(!DataUtils.isNullOrEmpty(note))
			this.showDialog(viewState.columnCount, "提示信息", note, 0);

	}
	
	@Override
	public void onEvent(int code, int which) {
		if (code == 936) {
			this.onIndexChanged(which);
			return;
		}

		switch (which) {
		case 23:
			switch (code) {
			case 4706:
				DataUtils.putConfigValue(String.valueOf(38), this.settingsString);
				showDialog(941, "提示信息", "保存成功", 2);
				break;
			default:
				break;
			}
			break;
		}
	}

	/**
	 * Mode 1 fills a spinner from an option list in config, and mode 2 writes value into the field
	 * that has this tag. A null view or one with an empty tag is ignored.
	 */
	public void applyValue(View view, int mode, String value)
	{
		if(view == null) return;
		
		String tag = (String)view.getTag();
		if(DataUtils.isNullOrEmpty(tag)) return;
		
		if(tag.equals("tzttradefutures_setting_fangxiang"))
		{
			if(mode == 1)
			{
				String values[] = null;
				int i = 0;
				
				ArrayList list = new ArrayList();
				
				// Example: options "X,1|Y,2" with a saved fangxiang of "Y,2" give the list [X, Y]
				// and selection 1; a saved value that matches no entry leaves the selection at 0.
				values = DataUtils.splitToArray(GridModel.getConfigValue("tzttradefutures_setting_fangxiang"), "|");
				
				if(values == null || values.length <= 0)
				{
					i = 0;
				}else
				{
					i = 0;
					for (int k = 0; k < values.length; k++)
					{
						String[] ss = DataUtils.splitToArray(values[k], ",");
						// Only the part before the first comma is shown, but the whole entry is
						// compared with the saved value, and the last matching entry wins.
						list.add(ss[0]);
						
						if (values[k].equals(this.getSetting("fangxiang")))
							i = k;
					}
				}
			
				if(view instanceof Spinner)
				{
					ArrayAdapter adapter = new ArrayAdapter(com.torvivio.android.simple.app.AppController.currentActivity, 
							android.R.layout.simple_spinner_item, list);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					
					try {
						// An empty saved value selects position 0 whatever the loop found, and any
						// exception here also falls back to 0.
						if (DataUtils.isNullOrEmpty(this.getSetting("fangxiang")))
							directionIndex = 0;
						else
							directionIndex = i;
					} catch (Exception e) {
						directionIndex = 0;
					}
					
					((Spinner)view).setAdapter(adapter);
					((Spinner)view).setSelection(directionIndex, true);
				}
				
				
			}else if(mode == 2)
			{
				GridModel.setViewText(this, tag, value);
			}
		}else if(tag.equals("tzttradefutures_setting_buychangwei"))
		{
			// Same fill-and-select steps as the direction spinner, keyed by the saved buychangwei
			// and stored in buyPosIndex.
			if(mode == 1)
			{
				String values[] = null;
				int i = 0;
				
				ArrayList list = new ArrayList();
				
				values = DataUtils.splitToArray(GridModel.getConfigValue("tzttradefutures_setting_sellchangwei_value"), "|");
				
				if(values == null || values.length <= 0)
				{
					i = 0;
				}else
				{
					i = 0;
					for (int k = 0; k < values.length; k++)
					{
						String[] ss = DataUtils.splitToArray(values[k], ",");
						list.add(ss[0]);
						
						if (values[k].equals(this.getSetting("buychangwei")))
							i = k;
					}
				}
			
				if(view instanceof Spinner)
				{
					ArrayAdapter adapter = new ArrayAdapter(com.torvivio.android.simple.app.AppController.currentActivity, 
							android.R.layout.simple_spinner_item, list);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					
					try {
						if (DataUtils.isNullOrEmpty(this.getSetting("buychangwei")))
							buyPosIndex = 0;
						else
							buyPosIndex = i;
					} catch (Exception e) {
						buyPosIndex = 0;
					}
					
					((Spinner)view).setAdapter(adapter);
					((Spinner)view).setSelection(buyPosIndex, true);
				}
				
				
			}else if(mode == 2)
			{
				GridModel.setViewText(this, tag, value);
			}
		}else if(tag.equals("tzttradefutures_setting_sellchangwei"))
		{
			// Same steps again, keyed by sellchangwei and stored in sellPosIndex.
			if(mode == 1)
			{
				String values[] = null;
				int i = 0;
				
				ArrayList list = new ArrayList();
				
				values = DataUtils.splitToArray(GridModel.getConfigValue("tzttradefutures_setting_sellchangwei_value"), "|");
				
				if(values == null || values.length <= 0)
				{
					i = 0;
				}else
				{
					i = 0;
					for (int k = 0; k < values.length; k++)
					{
						String[] ss = DataUtils.splitToArray(values[k], ",");
						list.add(ss[0]);
						
						if (values[k].equals(this.getSetting("sellchangwei")))
							i = k;
					}
				}
			
				if(view instanceof Spinner)
				{
					ArrayAdapter adapter = new ArrayAdapter(com.torvivio.android.simple.app.AppController.currentActivity, 
							android.R.layout.simple_spinner_item, list);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					
					try {
						if (DataUtils.isNullOrEmpty(this.getSetting("sellchangwei")))
							sellPosIndex = 0;
						else
							sellPosIndex = i;
					} catch (Exception e) {
						sellPosIndex = 0;
					}
					
					((Spinner)view).setAdapter(adapter);
					((Spinner)view).setSelection(sellPosIndex, true);
				}
				
				
			}else if(mode == 2)
			{
				GridModel.setViewText(this, tag, value);
			}
		}else if(tag.equals("tzttradefutures_setting_tishi"))
		{
			if(mode == 1)
			{
				String values[] = null;
				int i = 0;
				
				ArrayList list = new ArrayList();
				
				values = DataUtils.splitToArray(GridModel.getConfigValue("tzttradefutures_setting_liandong_value"), "|");
				
				if(values == null || values.length <= 0)
				{
					i = 0;
				}else
				{
					i = 0;
					for (int k = 0; k < values.length; k++)
					{
						String[] ss = DataUtils.splitToArray(values[k], ",");
						list.add(ss[0]);
						
						if (values[k].equals(this.getSetting("tishi")))
							i = k;
					}
				}
			
				if(view instanceof Spinner)
				{
					ArrayAdapter adapter = new ArrayAdapter(com.torvivio.android.simple.app.AppController.currentActivity, 
							android.R.layout.simple_spinner_item, list);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					
					try {
						if (DataUtils.isNullOrEmpty(this.getSetting("tishi")))
							tipIndex = 0;
						else
							tipIndex = i;
					} catch (Exception e) {
						tipIndex = 0;
					}
					
					((Spinner)view).setAdapter(adapter);
					((Spinner)view).setSelection(tipIndex, true);
				}
				
				
			}else if(mode == 2)
			{
				GridModel.setViewText(this, tag, value);
			}
		}else if(tag.equals("tzttradefutures_setting_liandong"))
		{
			if(mode == 1)
			{
				String values[] = null;
				int i = 0;
				
				ArrayList list = new ArrayList();
				
				values = DataUtils.splitToArray(GridModel.getConfigValue("tzttradefutures_setting_liandong_value"), "|");
				
				if(values == null || values.length <= 0)
				{
					i = 0;
				}else
				{
					i = 0;
					for (int k = 0; k < values.length; k++)
					{
						String[] ss = DataUtils.splitToArray(values[k], ",");
						list.add(ss[0]);
						
						if (values[k].equals(this.getSetting("liandong")))
							i = k;
					}
				}
			
				if(view instanceof Spinner)
				{
					ArrayAdapter adapter = new ArrayAdapter(com.torvivio.android.simple.app.AppController.currentActivity, 
							android.R.layout.simple_spinner_item, list);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					
					try {
						if (DataUtils.isNullOrEmpty(this.getSetting("liandong")))
							linkageIndex = 0;
						else
							linkageIndex = i;
					} catch (Exception e) {
						linkageIndex = 0;
					}
					
					((Spinner)view).setAdapter(adapter);
					((Spinner)view).setSelection(linkageIndex, true);
				}
				
				
			}else if(mode == 2)
			{
				GridModel.setViewText(this, tag, value);
			}
		}else if(tag.equals("tzttradefutures_setting_code"))
		{
			// The code, price and count fields have nothing to fill in mode 1; only mode 2 writes
			// their text.
			if(mode == 1)
			{
				;
			}else if(mode == 2)
			{
				GridModel.setViewText(this, tag, value);
			}
		}else if(tag.equals("tzttradefutures_setting_price"))
		{
			if(mode == 1)
			{
				;
			}else if(mode == 2)
			{
				GridModel.setViewText(this, tag, value);
			}
		}else if(tag.equals("tzttradefutures_setting_count"))
		{
			if(mode == 1)
			{
				;
			}else if(mode == 2)
			{
				GridModel.setViewText(this, tag, value);
			}
		}
	}
	public void onIndexChanged(int index) {
	}

	@Override
	public void handleMessage(MarkerLabel label) {
		// A label with colorValue 1104 starts the save summary; every other value goes to
		// BasePage's handling.
		switch (label.colorValue)
		{
		case 1104:
			buildSummary();	
			break;
		default:
			super.handleMessage(label);
		}
		
	}
	
	@Override
	public void buildView() {
		this.removeAllViews();

		// The title is always created, but it is added only when AppController.config.enabled is
		// false.
		titleView = createTitleText(viewState.caption);
		
		if( ! com.torvivio.android.simple.app.AppController.config.enabled)
			this.addView(titleView);

		GridModel.addTableGroup(this, "", viewState.columnCount, settings);
		
		// loadSettings runs after the table group exists, because it finds the spinners by tag.
		loadButtons();
		this.loadSettings();
		
	}
	
	@Override
	public void loadButtons() {
		String bottom = "";
		// Only code 4706 names a button set; for other codes an empty name is passed.
		switch (viewState.columnCount) {
		case 4706:
			bottom = "tradefuturescommonyes";
			break;
		default:
			break;
		}
		GridModel.addFooterButtons(this, bottom, 10);
	}

	// Reads the value stored after "key=" in the "|"-separated settings string
	public String getSetting(String key) {
		String va = "";
		int pos = -1;
		
		// Example: for "fangxiang=A|tishi=B|", key tishi gives pos 12. The value starts at 12 + 5
		// + 1 = 18, just past '=', and ends at the '|' at 19, so the result is "B".
		pos = settingsString.indexOf(key);
		
		if(pos < 0)
			va = "";
		else {
			try {
				va = settingsString.substring(
						(pos + key.length() + 1),
						settingsString.indexOf("|", pos+1));
			} catch (Exception e) {
				va = "";
			}
		}
		
		return va;
	}
	
	@Override
	public void addTextWatcher(tztEditText view) {
		view.addTextChangedListener(new CodeInputWatcher(this, view));
	}

	@Override
	public byte[] buildPacket(NetLinkSession session) {
		int command = session.action;
		byte[] content = null;
		return content;
	}
	
	@Override
	public synchronized void sendPacket(NetLinkSession session) {
		
		int command = session.action;

		// The response is parsed before onTick runs; an exception from onTick is printed and not
		// rethrown.
		parseResponse(session);

		try {
			this.onTick();

		} catch (Exception e) {
			System.out.println("initData Error");
			e.printStackTrace();
		}
	}
	
	@Override
	public void onLoadingDone(int scenario) {
	}

	@Override
	public void initTitle() {

		// Only code 4706 sets a caption; reloadView then passes the caption to notifyMessage for
		// any code.
		switch (viewState.columnCount) {
		case 4706:
			viewState.caption = "期货设置"; 
			break;
		default:
			break;
		}

		reloadView();
	
	}
	
	@Override
	public void setBusy(boolean val) {
		// Sets pendingRefresh and, only when pendingQuery is empty, creates NetLinkSession(0, 1,
		// this). The session is finished, with cancelled set to val, only when it exists and its
		// action is above zero.
		pendingRefresh = true;
		NetLinkSession session = null;

		if (pendingQuery.equals("")) {
			session = new NetLinkSession(0, 1, this);
		}

		if (session == null || session.action <= 0){
				
		} else {
			session.cancelled = val;
			session.onFinish();
		}
	}
}
