/*
 * Drives a bank transfer form whose behaviour is chosen by the type number held in
 * viewState.columnCount. Types 4016, 4017 and 4021 are card mode and work from codes; 2130, 2131
 * and 2133 work from names. setBusy is the hub: before submission it rebuilds the form through
 * buildLayout and may start a query, and after submitTransfer it starts the transfer or balance
 * request. buildPacket fills the outgoing session fields for each action, and sendPacket and
 * onPacketSent handle the replies. Widget updates from replies go through refreshFields, which
 * handleSession posts.
 */
package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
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

import java.lang.reflect.Array;
import java.util.ArrayList;

public class TransferView extends BasePage {
	private LinearLayout amountRow;
	private tztEditText amountEdit;
	private LinearLayout fundPasswordRow;
	tztEditText fundPasswordEdit;
	tztSpinner currencySpinner;
	String statusText;
	String messageText;
	tztSpinner bankSpinner;
	private LinearLayout currencyRow;
	private LinearLayout bankRow;
	private LinearLayout bankPasswordRow;
	tztEditText bankPasswordEdit;
	private LinearLayout withdrawableRow;
	private TextView withdrawableLabel;
	private TextView withdrawableValue;
	private TextView titleView;
	/**
	 * amountText, fetchPassword, bankPassword, moneyType and bankIndent are set by submitTransfer
	 * and read by the request builders. isAllowed empties the amount and both passwords after a
	 * permitted reply.
	 */
	private String amountText;
	private String fetchPassword;
	private String bankPassword;
	private String moneyType;
	private String bankIndent;
	/**
	 * Set by submitTransfer and cleared in refreshFields only for type 2131 after action 126.
	 * setBusy reads it to choose between rebuilding the form and sending the request.
	 */
	private boolean submitted;
	/**
	 * setBusy writes "0" for types 2130 and 4016 and "1" for 2131 and 4017. Only the two transfer
	 * builders send it.
	 */
	private String bankDirection;
	/**
	 * Cell taken from the last grid row by parseGrid or parseMaxCount and shown in
	 * withdrawableValue. It is empty when the reply gives no usable column index.
	 */
	private String withdrawableAmount = "";
	/**
	 * Spinner positions, reset to 0 whenever a spinner is refilled. submitTransfer and
	 * updateRowVisibility use them as array indexes.
	 */
	int currencyIndex;
	int bankIndex;
	String lastBankPassword = "";
	String lastNote = "";
	
	
	/**
	 * The type argument becomes viewState.columnCount, which every later switch in this class
	 * reads. It must be assigned before setTitleByType runs, because the title is chosen from it.
	 */
	public TransferView(Activity activity, View view, int type, Bounds bounds)
    {
        super(activity, view, bounds, type, false);
        this.viewState.columnCount = type;
        // Bounds are adjusted only when config.left is 1602; for other values they stay as passed
        // to the base constructor.
        if(AppController.config.left == 1602){
        	this.bounds = this.adjustBounds(true,this.bounds);
        }
        this.submitted = false;
        this.setTitleByType();
      
    }
	/**
	 * Fills the currency spinner with codes in card mode or names otherwise. If the list for the
	 * current mode is null, the spinner gets no adapter and no listener, but currencyIndex is
	 * still reset to 0.
	 */
	private void fillCurrencySpinner()
    {
		currencyIndex = 0;
        // Because & binds tighter than ||, this reads as (card mode and codes present) or (not
        // card mode and names present).
        if (this.isCardMode()& this.settings.currencyCodes!=null || !this.isCardMode()& this.settings.currencyNames!=null)
        {
            ArrayList tempBuffer = new ArrayList();
            int index;
            if (this.isCardMode())
            {
                for (index = 0; index < this.settings.currencyCodes.length; ++index)
                {
                    tempBuffer.add(this.settings.currencyCodes[index]);
                }
            }
            else
            {
                for (index = 0; index < this.settings.currencyNames.length; ++index)
                {
                    tempBuffer.add(this.settings.currencyNames[index]);
                }
            }
            ArrayAdapter adapter = new ArrayAdapter(AppController.currentActivity, android.R.layout.simple_spinner_item, tempBuffer);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            this.currencySpinner.setAdapter(adapter);
            this.currencySpinner.setSelection(0);;
            this.currencySpinner.setOnItemSelectedListener(new FirstSpinnerListener(this));
        }
    }
	/**
	 * Same scheme as fillCurrencySpinner, using bankCodes or bankNames and resetting bankIndex to
	 * 0; updateRowVisibility reads the password flags at this index.
	 */
	private void fillBankSpinner()
    {
		bankIndex = 0;
        if (this.isCardMode() & this.settings.bankCodes!=null || !this.isCardMode() & this.settings.bankNames!=null)
        {
            ArrayList tempBuffer = new ArrayList();
            int index;
            if (this.isCardMode())
            {
                for (index = 0; index < this.settings.bankCodes.length; ++index)
                {
                    tempBuffer.add(this.settings.bankCodes[index]);
                }
            }
            else
            {
                for (index = 0; index < this.settings.bankNames.length; ++index)
                {
                    tempBuffer.add(this.settings.bankNames[index]);
                }
            }
            ArrayAdapter adapter = new ArrayAdapter(AppController.currentActivity, android.R.layout.simple_spinner_item, tempBuffer);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            this.bankSpinner.setAdapter(adapter);
            this.bankSpinner.setSelection(0);;
            this.bankSpinner.setOnItemSelectedListener(new SecondSpinnerListener(this));
        }
    }
	/**
	 * Builds action 425, which setBusy sends for types 4016 and 4017 when config.transferMode is
	 * 0. Fields go into the session by setParam, and the method returns null.
	 */
	private byte[] buildTransferRequest(NetLinkSession session)
    {
        // a single entered password serves as both fetch and bank password
        if (this.fetchPassword != null && !this.fetchPassword.equals(""))
        {
            this.bankPassword = this.fetchPassword;
        }
        else
        {
            this.fetchPassword = this.bankPassword;
        }
        try
        {
            // Every builder in this class calls refresh before setting any parameter.
            session.refresh();
            session.setParam("account", AppController.pendingSession.accountNo);
            session.setParam("FetchPassword", this.fetchPassword);
            session.setParam("BankPassword", this.bankPassword);
            session.setParam("BankIndent", this.bankIndent);
            session.setParam("BankDirection", this.bankDirection);
            session.setParam("BankVolume", this.amountText);
            session.setParam("MONEYTYPE", this.moneyType);
            
        }
        catch (Exception ex)
        {
          LogUtil.logError("error", LogUtil.getStackTrace(ex));
        }
        return null;
    }
	 /**
	  * Builds action 126. Unlike buildTransferRequest, it fills branch, account, account type and
	  * login password with putParam, taking them from pendingSession when AppController.isIn40xx
	  * holds for the type and from AppController.account otherwise. The transfer fields then go in
	  * by setParam.
	  */
	 private byte[] buildTransferRequestV2(NetLinkSession session)
	    {
	        // Same password sharing as buildTransferRequest: a non-empty fund password overwrites
	        // the bank password, and otherwise the bank password fills the fund one.
	        if (this.fetchPassword != null && !this.fetchPassword.equals(""))
	        {
	            this.bankPassword = this.fetchPassword;
	        }
	        else
	        {
	            this.fetchPassword = this.bankPassword;
	        }
	        try
	        {
	            session.refresh();
	            session.putParam("YybCode", AppController.isIn40xx(this.viewState.columnCount) ? AppController.pendingSession.code : AppController.account.code);
	            session.putParam("account", AppController.isIn40xx(this.viewState.columnCount) ? AppController.pendingSession.accountNo : AppController.account.accountNo);
	            session.putParam("accounttype", AppController.isIn40xx(this.viewState.columnCount) ? AppController.pendingSession.accountType : AppController.account.accountType);
	            session.putParam("password", AppController.isIn40xx(this.viewState.columnCount) ? AppController.pendingSession.password : AppController.account.password);
	            session.setParam("BankIndent", this.bankIndent);
	            session.setParam("BankPassword", this.bankPassword);
	            session.setParam("FetchPassword", this.fetchPassword);
	            session.setParam("BankDirection", this.bankDirection);
	            session.setParam("MONEYTYPE", this.moneyType);
	            session.setParam("BankVolume", this.amountText);
	        }
	        catch (Exception ex)
	        {
	        	  LogUtil.logError("error", LogUtil.getStackTrace(ex));
	        }
	        return null;
	    }
	  /**
	   * Builds action 427, the balance request for type 4021 when transferMode is 0. It sends the
	   * account, both passwords as captured and the bank, but no amount, direction or currency.
	   */
	  private byte[] buildBankRequest(NetLinkSession session)
	    {
	        try
	        {
	            session.refresh();
	            session.setParam("account", AppController.pendingSession.accountNo);
	            session.setParam("FetchPassword", this.fetchPassword);
	            session.setParam("BankPassword", this.bankPassword);
	            session.setParam("BankIndent", this.bankIndent);
	        }
	        catch (Exception ex)
	        {
	        	  LogUtil.logError("error", LogUtil.getStackTrace(ex));
	        	  
	        }
	        return null;
	    }
	  /**
	   * Builds action 128, the balance request for 2133, and for 4021 when transferMode is not 0.
	   * It uses the same account selection as buildTransferRequestV2, plus bank, both passwords
	   * and currency, with no amount or direction.
	   */
	  private byte[] buildCardRequest(NetLinkSession session)
	    {
	        try
	        {
	            session.refresh();
	            session.putParam("YybCode", AppController.isIn40xx(this.viewState.columnCount) ? AppController.pendingSession.code : AppController.account.code);
	            session.putParam("account", AppController.isIn40xx(this.viewState.columnCount) ? AppController.pendingSession.accountNo : AppController.account.accountNo);
	            session.putParam("accounttype", AppController.isIn40xx(this.viewState.columnCount) ? AppController.pendingSession.accountType : AppController.account.accountType);
	            session.putParam("password", AppController.isIn40xx(this.viewState.columnCount) ? AppController.pendingSession.password : AppController.account.password);
	            session.setParam("BankIndent", this.bankIndent);
	            session.setParam("BankPassword", this.bankPassword);
	            session.setParam("FetchPassword", this.fetchPassword);
	            session.setParam("MONEYTYPE", this.moneyType);
	        }
	        catch (Exception ex)
	        {
	        	 LogUtil.logError("error", LogUtil.getStackTrace(ex));
	         
	        }
	        return null;
	    }
	  /**
	   * Builds action 406, which setBusy sends for type 4017 after a rebuild. It asks for up to
	   * 100 rows from position 0 for the pending account, and parseGrid reads the reply.
	   */
	  private byte[] buildAccountQuery(NetLinkSession session)
	    {
	        try
	        {
	            session.refresh();
	            session.setParam("account", AppController.pendingSession.accountNo);
	            session.setParam("StartPos", "0");
	            session.setParam("MaxCount", "100");
	        }
	        catch (Exception ex)
	        {
	        	LogUtil.logError("error", LogUtil.getStackTrace(ex));
	          
	        }
	        return null;
	    }
	  /**
	   * Action 194: requests rows 0 to 99 with empty filters. Depending on
	   * AppController.initialized, the filters go as separate fields or packed into one
	   * Hsstring of CRLF-separated key=value lines.
	   */
	  private byte[] buildPageQuery(NetLinkSession session)
	    {
	        try
	        {
	            session.refresh();
	            session.setParam("StartPos", "0");
	            session.setParam("MaxCount", "100");
	            if (AppController.initialized)
	            {
	                session.setParam("FUNDACCOUNT", "");
	                session.setParam("MONEYTYPE", "0");
	                session.setParam("Direction", "");
	            }
	            else
	            {
	                // In this packed form MONEYTYPE is left empty, whereas the separate-field form
	                // sends "0".
	                session.setParam("Hsstring", "\r\nFUNDACCOUNT=\r\nMONEYTYPE=\r\nDirection=\r\n");
	            }
	        }
	        catch (Exception ex)
	        {
	        	 Log.e("error", Log.getStackTraceString(ex));
	         
	        }
	        return null;
	    }
	  /**
	   * Splits the Grid reply into rows, one per newline, and stores them in viewState.cells
	   * without dropping a header. If kyindex is 0 or more, withdrawableAmount becomes that column
	   * of the last row; otherwise it is emptied. When Grid is absent nothing changes; true is
	   * returned in every case.
	   */
	  private boolean parseGrid(NetLinkSession session)
	    {
	        String grid = session.response.getString("Grid");
	        if (grid != null)
	        {
	            int rowCount = NetLinkSession.countChar(grid, '\n');
	            this.viewState.cells = NetLinkSession.splitLines(grid, rowCount);
	            session.response.getInt("ZJKYIndex", -1);
	            if (session.response.getInt("KZCDBIndex", -1) > -1)
	            {
	               
	            }
	            int availableIndex = session.response.getInt("kyindex", -1);
	            // Cleared before the lookup so that a reply without kyindex leaves no earlier
	            // amount behind.
	            this.withdrawableAmount = "";
	            if (availableIndex > -1)
	            {
	                this.withdrawableAmount = this.viewState.cells[this.viewState.cells.length - 1][availableIndex];
	            }
	        }
	        return true;
	    }
	 /**
	  * Validates the form. If it passes, captures the inputs and calls setBusy(false) with
	  * submitted set, which sends the request for the current type. Each failure shows a message
	  * and leaves submitted unchanged.
	  */
	 public void submitTransfer()
	    {
	        String amount = this.amountEdit.getText().toString();
	        // Password edits may be null, in which case empty strings are used.
	        String bankPwd = this.bankPasswordEdit == null ? "" : this.bankPasswordEdit.getText().toString();
	        String fundPwd = this.fundPasswordEdit == null ? "" : this.fundPasswordEdit.getText().toString();
	        // Both spinner indexes must fall inside the lists for the current mode, codes in card
	        // mode and names otherwise.
	        if (this.currencyIndex < (this.isCardMode() ? this.controller.currencyCodes.length : this.controller.currencyNames.length) && this.bankIndex < (this.isCardMode() ? this.controller.bankCodes.length : this.controller.bankNames.length))
	        {
	            // Types 2133 and 4021 have no amount row, so only the other types require an
	            // amount.
	            if (this.viewState.columnCount != 2133 && this.viewState.columnCount != 4021 && DataUtils.isNullOrEmpty(amount))
	            {
	                this.showMessage(941, "提示信息", "转账金额不能为空", 3);
	            }
	            else
	            {
	                if (this.isCardMode())
	                {
	                    if (this.settings.currencyCodes == null)
	                    {
	                        this.showMessage(941, "提示信息", "币种不能为空", 3);
	                        return;
	                    }
	                    if (this.settings.bankCodes == null)
	                    {
	                        this.showMessage(941, "提示信息", "银行不能为空", 3);
	                        return;
	                    }
	                }
	                else
	                {
	                    if (this.settings.currencyNames == null)
	                    {
	                        this.showMessage(941, "提示信息", "币种不能为空", 3);
	                        return;
	                    }
	                    if (this.settings.bankNames == null)
	                    {
	                        this.showMessage(941, "提示信息", "银行不能为空", 3);
	                        return;
	                    }
	                }
	                // On failure the amount field is cleared so the user has to type it again.
	                if (this.viewState.columnCount != 2133 && this.viewState.columnCount != 4021 && !DataUtils.isPositiveDecimal(amount, true))
	                {
	                    this.showMessage(941, "提示信息", "转账金额错误，请重新输入", 3);
	                    if (this.amountEdit != null)
	                    {
	                        this.amountEdit.setText("");
	                    }
	                }
	                else
	                {
	                    // Passwords are stored as typed; the transfer builders later apply the
	                    // sharing rule between them.
	                    this.fetchPassword = fundPwd;
	                    this.bankPassword = bankPwd;
	                    if (this.isCardMode())
	                    {
	                        this.moneyType = this.controller.currencyCodes[this.currencyIndex];
	                        this.bankIndent = this.controller.bankCodes[this.bankIndex];
	                    }
	                    else
	                    {
	                        this.moneyType = this.controller.currencyNames[this.currencyIndex];
	                        this.bankIndent = this.controller.bankNames[this.bankIndex];
	                    }
	                    this.amountText = amount;
	                    // submitted must be true before setBusy is called, or setBusy would only
	                    // rebuild the form instead of sending.
	                    this.settings.hideInputMethods();
	                    this.submitted = true;
	                    this.setBusy(false);
	                }
	            }
	        }
	        else
	        {
	           this.showMessage(941, "提示信息", "币种和银行不能为空", 3);
	        }
	    }
	 /**
	  * Passes the title held in viewState.code, set by setTitleByType, to notifyMessage with empty
	  * extra strings.
	  */
	 public void showTitleMessage()
	    {
	        this.notifyMessage(this.viewState.code, "", "");
	    }
	 /**
	  * True only for types 4016, 4017 and 4021, which take codes; 2130, 2131 and 2133 use names.
	  */
	 public boolean isCardMode()
	    {
		 boolean result = false;
	        switch (this.viewState.columnCount)
	        {
	           
	            case 4016:
	            case 4017:
	            case 4021:
	            	result = true;
	                break;
	            default:
	                break;
	        }
	        return result;
	    }
	 /**
	  * Shows both password rows, then hides each row whose required digit is missing from the flag
	  * string of the selected bank. Example: with flags "235" and type 2130, "3" keeps the bank
	  * password row and the missing "4" hides the fund password row; with type 2131, the missing
	  * "1" hides the bank row and "2" keeps the fund row.
	  */
	 public void updateRowVisibility()
	    {
	        this.bankPasswordRow.setVisibility(View.VISIBLE);
	        this.fundPasswordRow.setVisibility(View.VISIBLE);
	        // The main rules apply unless config.left is 2300 or 2800, or the account or pending
	        // session has code "22016"; those cases use the reduced rules in the else branch.
	        if (AppController.config.left != 2300 && (AppController.account == null || !AppController.account.code.equals("22016")) && (AppController.pendingSession == null || !AppController.pendingSession.code.equals("22016")) && AppController.config.left != 2800)
	        {
	            // For config.left from 1000 to 1099 the flag list becomes the single entry "235",
	            // so in that case only bankIndex 0 has a flag string.
	            if (AppController.config.left >= 1000 && AppController.config.left < 1100)
	            {
	                this.controller.passwordFlags = new String[]{"235"};
	            }
	            // Types 2130, 2131 and 2133 read controller.passwordFlags, while 4016, 4017 and
	            // 4021 read settings.rowFlagsAlt with the same digit pairs per type.
	            switch (this.viewState.columnCount)
	            {
	                case 2130:
	                    if (this.controller.passwordFlags[this.bankIndex].indexOf("3") < 0)
	                    {
	                        this.bankPasswordRow.setVisibility(View.GONE);
	                    }
	                    if (this.controller.passwordFlags[this.bankIndex].indexOf("4") < 0)
	                    {
	                        this.fundPasswordRow.setVisibility(View.GONE);
	                    }
	                    break;
	                case 2131:
	                    if (this.controller.passwordFlags[this.bankIndex].indexOf("1") < 0)
	                    {
	                        this.bankPasswordRow.setVisibility(View.GONE);
	                    }
	                    if (this.controller.passwordFlags[this.bankIndex].indexOf("2") < 0)
	                    {
	                        this.fundPasswordRow.setVisibility(View.GONE);
	                    }
	                    break;
	                case 2133:
	                    if (this.controller.passwordFlags[this.bankIndex].indexOf("5") < 0)
	                    {
	                        this.bankPasswordRow.setVisibility(View.GONE);
	                    }
	                    if (this.controller.passwordFlags[this.bankIndex].indexOf("6") < 0)
	                    {
	                        this.fundPasswordRow.setVisibility(View.GONE);
	                    }
	                    break;
	                case 4016:
	                    if (this.settings.rowFlagsAlt[this.bankIndex].indexOf("3") < 0)
	                    {
	                        this.bankPasswordRow.setVisibility(View.GONE);
	                    }
	                    if (this.settings.rowFlagsAlt[this.bankIndex].indexOf("4") < 0)
	                    {
	                       this.fundPasswordRow.setVisibility(View.GONE);
	                    }
	                    break;
	                case 4017:
	                    if (this.settings.rowFlagsAlt[this.bankIndex].indexOf("1") < 0)
	                    {
	                        this.bankPasswordRow.setVisibility(View.GONE);
	                    }
	                    if (this.settings.rowFlagsAlt[this.bankIndex].indexOf("2") < 0)
	                    {
	                        this.fundPasswordRow.setVisibility(View.GONE);
	                    }
	                    break;
	                case 4021:
	                    if (this.settings.rowFlagsAlt[this.bankIndex].indexOf("5") < 0)
	                    {
	                        this.bankPasswordRow.setVisibility(View.GONE);
	                    }
	                    if (this.settings.rowFlagsAlt[this.bankIndex].indexOf("6") < 0)
	                    {
	                        this.fundPasswordRow.setVisibility(View.GONE);
	                    }
	                    break;
	                default:
	                    break;
	            }
	        }
	        else
	        {
	            // Reduced rules: 2131 and 4017 hide only the bank password row and keep the fund
	            // row. 2130, 2133, 4016 and 4021 hide the fund row and keep the bank row only when
	            // the flag string has "1".
	            switch (this.viewState.columnCount)
	            {
	                case 2130:
	                case 2133:
	                    if (this.controller.passwordFlags[this.bankIndex].indexOf("1") < 0)
	                    {
	                        this.bankPasswordRow.setVisibility(View.GONE);
	                    }
	                    fundPasswordRow.setVisibility(View.GONE);
	                    break;
	                case 2131:
	                	bankPasswordRow.setVisibility(View.GONE);
	                    break;
	                case 4016:
	                case 4021:
	                    if (this.settings.rowFlagsAlt[this.bankIndex].indexOf("1") < 0)
	                    {
	                       this.bankPasswordRow.setVisibility(View.GONE);
	                    }
	                    this. fundPasswordRow.setVisibility(View.GONE);
	                    break;
	                case 4017:
	                	bankPasswordRow.setVisibility(View.GONE);
	                    break;
	                default:
	                    break;
	            }
	        }
	    }
	/**
	 * Message 1104 submits the transfer and 1105 goes back; any other value goes to BasePage.
	 */
	@Override
	public void handleMessage(MarkerLabel message)
    {
        switch (message.colorValue)
        {
            case 1104:
                this.submitTransfer();
                break;
            case 1105:
                this.goBack();
                break;
            default:
                super.handleMessage(message);
                break;
        }
    }
	/**
	 * When a refresh is pending, calls onFlagsUpdated(false, true, 100) first. A non-empty message
	 * is shown with style 938 after isAllowed when errorNo is negative, or otherwise with style
	 * 941 and a prompt title. An empty message shows nothing.
	 */
	@Override
	public void onPacketSent(String message, int code, NetLinkSession session)
    {
        if (this.pendingRefresh)
        {
            this.onFlagsUpdated(false, true, 100);
        }
        if (!DataUtils.isNullOrEmpty(message))
        {
            if (session.errorNo < 0)
            {
                this.isAllowed(2, session.errorNo, session.action);
                this.showMessage(938, "", message, 3);
            }
            else
            {
                this.showMessage(941, "提示信息", message, 3);
            }
        }
    }
	
	/**
	 * False when config.left is from 1000 to 1100 inclusive, or is 1500 or 2800; true otherwise.
	 * Example: 1099 and 1100 give false, 1101 gives true. It decides whether types 2131 and 4017
	 * show the withdrawable row and whether 2131 sends the 194 query.
	 */
	public boolean usesFundPassword()
	{
		return (AppController.config.left < 1000 || AppController.config.left >= 1100)
				&& AppController.config.left != 2800 && AppController.config.left != 1100
				&& AppController.config.left != 1500;
	}
	/**
	 * When the base class allows it, the amount and both passwords are emptied and refreshFields
	 * is posted for a new session. When that session's action is 0, refreshFields writes the empty
	 * values back into the edits. Exceptions while posting are ignored.
	 */
	@Override
	public boolean isAllowed(int kind, int errorNo, int action)
    {
		boolean result = super.isAllowed(kind, errorNo, action);
        if (result)
        {
            this.bankPassword = "";
            this.fetchPassword = "";
            this.amountText = "";
            try
            {
                this.handleSession(new NetLinkSession(0, 0, null));
            }
            catch (Exception ex)
            {
               
            }
        }
        return result;
    }
	/**
	 * Dispatches on session.action to the matching builder. Every builder writes its fields into
	 * the session and returns null, so the result is null for each action.
	 */
	@Override
	public byte[] buildPacket(NetLinkSession session) {
		byte[] bufferRet = null;
		 switch (session.action)
		    {
			 	case 194:
	                bufferRet = this.buildPageQuery(session);
	                break;
		        case 128:
		        	bufferRet = this.buildCardRequest(session);
		            break;
		        case 425:
		        	bufferRet = this.buildTransferRequest(session);
		            break;
		        case 126:
		        	bufferRet = this.buildTransferRequestV2(session);
		            break;
		        case 406:
		        	 bufferRet = buildAccountQuery(session);
		            break;
			    case 427:
			    	 bufferRet = buildBankRequest(session);
			         break;
		       
		    }
        
		return bufferRet;
		
	}
	/**
	 * Handles a reply by action: 194 is read by parseMaxCount and 406 by parseGrid, each followed
	 * by a posted refreshFields and a refresh. Any other action goes through isAllowed and then
	 * shows the session's error message, or goes back when there is none.
	 */
	@Override
	public synchronized void sendPacket(NetLinkSession session) {
        switch (session.action)
        {
            case 194:
                this.parseMaxCount(session);
                this.handleSession(session);
                this.refresh();
                break;
            case 406:
            	 this.parseGrid(session);
            	 this.handleSession(session);
            	 this.refresh();
            	break;
            	
            default:
            {
                this.isAllowed(2, session.errorNo, session.action);
                if (session.errorMessage != null && !session.errorMessage.equals(""))
                {
                    this.showMessage(938, "", session.errorMessage, 1);
                }
                else
                {
                   this.goBack();
                }
            }
        }
		
	}
		/**
		 * Adds an InputTextWatcher for the edit before the base class's own handling. buildLayout
		 * uses it only for the two password edits when config.left is 2700 or 2702.
		 */
		@Override
	public void addTextWatcher(tztEditText edit)
    {
        edit.addTextChangedListener(new InputTextWatcher(this, edit));
        super.addTextWatcher(edit);
    }
	
	/**
	 * Action 0 writes the stored passwords and amount into the edits, which buildLayout must
	 * already have created. For other actions only types 2131 and 4017 react: 2131 after action
	 * 126 clears submitted and rebuilds through setBusy(false), and otherwise both types copy
	 * withdrawableAmount into its label and refresh.
	 */
	public void refreshFields(int action)
    {
        if (action == 0)
        {
            this.fundPasswordEdit.setText(this.fetchPassword);
            this.bankPasswordEdit.setText(this.bankPassword);
            this.amountEdit.setText(this.amountText);
        }
        else
        {
            switch (this.viewState.columnCount)
            {
                // With no return outside the if, case 2131 falls through into 4017 for any action
                // other than 126.
                case 2131:
                    if (action == 126)
                    {
                        this.submitted = false;
                        this.setBusy(false);
                        return;
                    }
                
                case 4017:
                	 // withdrawableValue exists only when buildLayout added the withdrawable row.
                	 if (this.withdrawableValue != null)
                     {
                         this.withdrawableValue.setText(this.withdrawableAmount);
                         LogUtil.logError("m_sKeQuMoney", this.withdrawableAmount);
                     }
                     refresh();
                   
                default:
                    break;
            }
          
            
            
        }
    }
	/**
	 * Pairs of types share a title: 4016 with 2130, 4017 with 2131, and 4021 with 2133. Any other
	 * type keeps the current viewState.code, which is then sent through showTitleMessage.
	 */
	public void setTitleByType()
    {
		switch (this.viewState.columnCount)
		{
		   
		    case 4016:
		    case 2130:
		    	 viewState.code = "卡转证券";
		    	 break;
		    case 4017:
		    case 2131:
		    	 viewState.code = "证券转卡";
		    	 break;
		    case 4021:
		    case 2133:
		    	 viewState.code = "银行余额";
		    	 break;
		    default:
		    	 break;
		}
		showTitleMessage();
    }
	/**
	 * Rebuilds the form or starts a request, depending on type and submitted. Before submission,
	 * 2131 may start query 194 and 4017 starts query 406 after the rebuild; the others return
	 * after the rebuild. After submission, 2130 and 2131 send 126 and 2133 sends 128. 4016 and
	 * 4017 send 126, or 425 when config.transferMode is 0, and 4021 sends 128 or 427. Types not
	 * listed create no session.
	 */
	@Override
	public void setBusy(boolean cancel)
    {
		NetLinkSession session = null;
		// Set on every call, including calls that only rebuild; onPacketSent reads it.
		pendingRefresh = true;
		switch (this.viewState.columnCount)
		{
		
			case 2130:
			{
	            bankDirection = "0";
	            if (submitted)
	            {
	                // The transfer sessions are created with enabled false; the balance sessions
	                // for 2133 and 4021 are not.
	                session = new NetLinkSession(126, 1, this);
	                session.enabled = false;
	            }
	            else
	            {
	                buildLayout();
	                refreshLayout();
	                return;
	            }
	        }
	        break;
	        case 2131:
	        {
	        	  bankDirection = "1";
	                if (submitted)
	                {
	                    session = new NetLinkSession(126, 1, this);
	                    session.enabled = false;
	                }
	                else
	                {
	                    buildLayout();
	                    refreshLayout();
	                    if (this.usesFundPassword())
	                    {
	                        session = new NetLinkSession(194, 1, this);
	                    }
	                }
	        }
	        break;
	        case 2133:
	        {
	        	if (submitted)
                {
                    session = new NetLinkSession(128, 1, this);
                }
                else
                {
                    buildLayout();
                    refreshLayout();
                    return;
                }
	        }
            break;
		    case 4016:
	            bankDirection = "0";
	            if (submitted)
	            {
	                // Only the card-mode types use the four-argument constructor with a trailing
	                // 1.
	                session = new NetLinkSession(AppController.config.transferMode != 0 ? 126 : 425, 1, this, 1);
	                session.enabled = false;
	            }
	            else
	            {
	                buildLayout();
	                refreshLayout();
	                return;
	                
	            }
	            break;
	        case 4017:
                bankDirection = "1";
                if (submitted)
                {
                    session = new NetLinkSession(AppController.config.transferMode != 0 ? 126 : 425, 1, this, 1);
                    session.enabled = false;
                }
                else
                {
                    buildLayout();
                    refreshLayout();
                    session = new NetLinkSession(406, 1, this, 1);
                }
                break;
		    case 4021:
		    	 if (submitted)
	                {
	                    session = new NetLinkSession(AppController.config.transferMode != 0 ? 128 : 427, 1, this, 1);
	                }
	                else
	                {
	                    buildLayout();
	                    refreshLayout();
	                    return;
	                }
		    break;
		}
		
		if (session != null)
		{
			// cancel only takes effect when a session was created; paths that only rebuild ignore
			// it.
			session.cancelled = cancel;
			session.onFinish();
		}
    }
	/**
	 * Clears the view and rebuilds the rows in this order: optional title, currency, bank,
	 * withdrawable, amount, bank password, fund password, then the footer buttons. The
	 * withdrawable row appears only when usesFundPassword holds and the type is 2131 or 4017. The
	 * amount row is skipped for 2133 and 4021, but its edit is still created because
	 * submitTransfer reads it.
	 */
	public void buildLayout()
    {
        this.removeAllViews();
        this.titleView = this.createTitleText(this.viewState.code);
        this.currencyRow = this.createRow(DataUtils.getDrawableId(this.getContext(), "tzt_tablegroupcellheader"), 1);
        this.currencySpinner = this.createSpinner("币种类别");
        // Filling resets currencyIndex to 0, so a rebuild always starts from the first currency.
        this.fillCurrencySpinner();
        this.currencyRow.addView(this.currencySpinner);
        this.bankRow = this.createRow(DataUtils.getDrawableId(this.getContext(), "tzt_tablegroupcellcenter"), 0);
        this.bankSpinner = this.createSpinner("转账银行");
        this.fillBankSpinner();
        this.bankRow.addView(this.bankSpinner);
        if (AppController.config.showTitle)
        {
            this.addView(this.titleView);
        }
        this.addView(this.currencyRow);
        this.addView(this.bankRow);
        if (this.usesFundPassword() && (this.viewState.columnCount == 2131 || this.viewState.columnCount == 4017))
        {
            this.withdrawableRow = this.createRow(DataUtils.getDrawableId(this.getContext(), "tzt_tablegroupcellcenter"), 0);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, and orientation 0 is horizontal.
            this.withdrawableRow.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
            this.withdrawableRow.setOrientation(0);
            this.withdrawableRow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            this.withdrawableLabel = new TextView(this.getContext());
            this.withdrawableLabel.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
            this.withdrawableLabel.setTextSize(this.controller.fontSize);
            this.withdrawableLabel.setText("可取金额:");
            this.withdrawableLabel.setPadding(this.padding, 0, 3 * this.padding, 0);
            this.withdrawableValue = new TextView(this.getContext());
            this.withdrawableValue.setTextSize(this.controller.fontSize);
            // Shows whatever withdrawableAmount holds now; a later reply updates it through
            // refreshFields.
            this.withdrawableValue.setText(this.withdrawableAmount);
            this.withdrawableRow.addView(this.withdrawableLabel);
            this.withdrawableRow.addView(this.withdrawableValue);
            this.addView(this.withdrawableRow);
        }
        this.amountRow = this.createRow(DataUtils.getDrawableId(this.getContext(), "tzt_tablegroupcellcenter"), 0);
        this.amountEdit = this.createEditText("转账金额", -1, -2);
        // 8194 combines the number class with the decimal flag, so the keyboard allows a
        // fractional amount.
        this.amountEdit.setInputType(8194);
        this.amountRow.addView(this.amountEdit);
        if (this.viewState.columnCount != 2133 && this.viewState.columnCount != 4021)
        {
            this.addView(this.amountRow);
        }
        this.bankPasswordRow = this.createRow(DataUtils.getDrawableId(this.getContext(), "tzt_tablegroupcellcenter"), 2);
        this.bankPasswordEdit = this.createEditText("银行密码", -1, -2);
        // Type 2 is the plain number class, and the password transformation masks the digits.
        this.bankPasswordEdit.setInputType(2);
        this.bankPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        if (AppController.config.left == 2700 || AppController.config.left == 2702)
        {
            this.addTextWatcher(this.bankPasswordEdit);
        }
   
        this.applyNumberKeys(true, this.bankPasswordEdit);
        this.bankPasswordRow.addView(this.bankPasswordEdit);
        this.addView(this.bankPasswordRow);
        this.fundPasswordRow = this.createRow(DataUtils.getDrawableId(this.getContext(), "tzt_tablegroupcellcenter"), 2);
        this.fundPasswordEdit = this.createEditText("资金密码", -1, -2);
        this.fundPasswordEdit.setInputType(2);
        this.fundPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        if (AppController.config.left == 2700 || AppController.config.left == 2702)
        {
            this.addTextWatcher(this.fundPasswordEdit);
        }
        this.applyNumberKeys(true, this.fundPasswordEdit);
        this.fundPasswordRow.addView(this.fundPasswordEdit);
        this.addView(this.fundPasswordRow);
        // the confirm bar (1104 = submitTransfer), as FundTransferView has it
        GridModel.addFooterButtons(this, "commonyes", 3);
        // Must run after both password rows exist and the bank spinner has reset bankIndex.
        this.updateRowVisibility();
        this.refreshLayout();
    }
	/**
	 * Reads the Grid of a 194 reply. pageSize is first set from MaxCount, then replaced by the
	 * newline count minus one, the number of data rows. Example: a header and two rows, each
	 * ending in a newline, count 3, so pageSize is 2 and three rows are split; dropping the header
	 * leaves two rows in cells. withdrawableAmount then comes from the last row at availableindex,
	 * or is emptied.
	 */
	public boolean parseMaxCount(NetLinkSession session)
    {
        int maxCount = session.response.getInt("MaxCount");
        this.viewState.pageSize = maxCount;
        String grid = session.response.getString("Grid");
        this.viewState.pageSize = NetLinkSession.countChar(grid, '\n') - 1;
        if (grid != null && grid.length() > 0)
        {
            this.viewState.cells = NetLinkSession.splitLines(grid, this.viewState.pageSize + 1);
            int availableIndex = session.response.getInt("availableindex", -1);
            // With fewer than two rows nothing is dropped, so a single row stays in cells.
            if (this.viewState.cells.length >= 2)
            {
            	// drop the header row
            	String[][] oldCells = this.viewState.cells;
                this.viewState.cells = (String[][])Array.newInstance(String.class, this.viewState.pageSize, this.viewState.cells[0].length);
                System.arraycopy(oldCells, 1, this.viewState.cells, 0, this.viewState.pageSize);
            }
            if (availableIndex >= 0)
            {
                this.withdrawableAmount = this.viewState.cells[this.viewState.cells.length - 1][availableIndex];
            }
            else
            {
                this.withdrawableAmount = "";
            }
        }
        return true;
    }

	

	/**
	 * Runs refreshFields for the session's action through post, so it executes later from the
	 * view's message queue rather than in the caller.
	 */
	private void handleSession(final NetLinkSession session)
	{
		post(new Runnable() { public void run() { refreshFields(session.action); } });
	}
}
