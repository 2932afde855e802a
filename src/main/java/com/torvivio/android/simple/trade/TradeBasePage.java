/*
 * Drives a multi-step trading-account login page: buildViews assembles the form, and setBusy turns
 * viewState.columnCount (such as 2050, 4020 or 4691), loginStep and the product code into a
 * NetLinkSession with an action code such as 201, 207, 100, 104, 101, 209 or 395. buildPacket
 * writes that request's parameters from one of the static holders AppController.account,
 * pendingSession or backupConfig. sendPacket handles the response by parsing grids into controller
 * arrays and stores, and onLoadingDone then refreshes spinners, filters the account list and
 * applies the selection. State is shared through those static AppController fields and the
 * controller's saved-account and remember flags, so which holder a step reads depends on
 * columnCount tests repeated across methods.
 */
package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.app.ViewGroupBase;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.tztEditText;
import com.torvivio.android.simple.tool.LogUtil;
import com.torvivio.android.simple.tool.ToolSettings;
import com.torvivio.android.simple.tool.tztSpinner;

import java.util.ArrayList;
import java.util.Random;
import java.util.Vector;

/**
 * Login form whose fields hold both the built views and the parsed server data; setBusy passes
 * this page into each NetLinkSession it creates, and the buildPacket and sendPacket overrides
 * switch on the same action codes.
 */
public class TradeBasePage extends BasePage {
    protected LinearLayout spacerRow;
    protected LinearLayout dynPwdRow;
    protected LinearLayout switchRow;
    protected LinearLayout independentRow;
    protected LinearLayout accountRow;
    protected LinearLayout passwordRow;
    protected LinearLayout buttonRow;
    protected LinearLayout commPwdRow;
    protected LinearLayout branchRow;
    protected ImageView dividerImage;
    protected Button smsButton;
    /**
     * Rows from the branch Grid read in parseAccountTypes; fillBranches reads column 0 as the code
     * and column 1 as the display name.
     */
    protected String[][] branchData;
    /**
     * Rows from the accounttype field, column 0 the code and column 1 the name; fillAccountTypes
     * turns them into spinner entries.
     */
    protected String[][] accountTypeData;
    /**
     * Four-digit number from 1000 to 9999 drawn in buildViews and shown in captchaText next to
     * captchaInput.
     */
    protected String captchaCode;
    /**
     * AnswerNo from an action 395 response; onLoadingDone copies it into dynPwdInput once and then
     * empties it.
     */
    protected String dynPwdAnswer;
    protected String reservedText;
    protected String reservedNote;
    protected LinearLayout accountTypeRow;
    protected LinearLayout rememberRow;
    protected LinearLayout verifyCodeRow;
    protected LinearLayout tabRow;
    protected LinearLayout captchaSpinnerRow;
    protected LinearLayout mockRow;
    protected Button mockButton;
    protected TextView hintView;
    protected TextView accountInput;
    protected TextView tipText;
    protected TextView rememberLabel;
    protected TextView captchaText;
    protected TextView[] tabButtons;
    protected Button addAccountButton;
    protected Button deleteAccountButton;
    protected Button standaloneButton;
    protected tztEditText dynPwdInput;
    protected tztEditText tradePwdInput;
    protected tztEditText commPwdInput;
    protected tztEditText tradeAccountInput;
    protected tztEditText captchaInput;
    protected tztSpinner branchSpinner;
    protected tztSpinner accountTypeSpinner;
    protected tztSpinner dynPwdSpinner;
    protected CheckBox dynPwdCheckBox;
    protected ImageView rememberToggle;
    /**
     * Step read by setBusy: 0 asks for the account list or account types, 1 sends the login, 2
     * sends action 209 (on 2050 and 4691), and 395 asks for a dynamic password; a 209 response,
     * restartLogin and the 395 branch of setBusy put it back to 0.
     */
    protected int loginStep = 0;
    /**
     * Accounts from AppController.stockList kept for the current tab or columnCount by
     * onLoadingDone; when it is empty, rememberTradeState and the saved-account lookup fall back
     * to stockList itself.
     */
    protected Vector filteredAccounts = new Vector();
    /**
     * Index into tabButtons, where tab 0 is the fixed all tab; products 1500/1501 may preset it to
     * 0 or 1 from PARAM_TRADE_LOGINTYPE.
     */
    protected int selectedTabIndex = 0;
    /**
     * With layoutMode 2 on columnCount 2050, routes login step 1 to action 104 instead of 100 and
     * lets the 104 response take the selectAccountCode path.
     */
    protected boolean tabAccountEnabled = false;
    /**
     * Spinner labels for branches; index 0 is always the placeholder, so a label at index n pairs
     * with branchCodes at n - 1.
     */
    protected ArrayList branchNames = new ArrayList();
    protected ArrayList branchCodes = new ArrayList();
    protected ArrayList accountTypeNames = new ArrayList();
    protected ArrayList accountTypeCodes = new ArrayList();
    protected ArrayList captchaTypeNames = new ArrayList();
    /**
     * Position in branchCodes of the last branch kept by the 融资融券 filter in fillBranches; its
     * spinner entry is one higher because of the placeholder.
     */
    protected int rzrqBranchIndex = 0;
    protected int defaultBranchIndex = 0;
    /**
     * Each listener is created once per page with this page passed in; buildViews attaches them to
     * the views it builds.
     */
    public View.OnClickListener tabClickListener = new TabClickListener(this);
    public View.OnClickListener toggleClickListener = new ToggleClickListener(this);
    public View.OnClickListener accountClickListener = new AccountPickClickListener3(this);
    public View.OnClickListener loginClickListener = new TradeSubmitListener(this);
    public AdapterView.OnItemSelectedListener branchSelectedListener = new AccountSelectListener(this);
    public View.OnClickListener closeClickListener = new RefreshClickListener2(this);
    View.OnClickListener independentClickListener = new ScrollTopClickListener(this);
    public View.OnClickListener addAccountListener = new AccountTypeClickListener(this);
    public View.OnClickListener deleteAccountListener = new DeleteAccountClickListener(this);
    public View.OnClickListener mockTradeListener = new BuyClickListener(this);
    /**
     * savedAccount comes from controller.accountNo, and the next two from lastSessionCode and
     * brokerCode with "-1" turned into an empty string; they prefill the account inputs in
     * buildViews.
     */
    protected String savedAccount;
    protected String savedRzrqAccount;
    protected String savedSecAccount;
    /**
     * Default depends on the product in the constructor; loadRememberFlag replaces it from the
     * controller for columnCount 4020 and 2050.
     */
    protected boolean rememberAccount;
    /**
     * Index into the list last passed to selectAccount or scanned by findAccountIndex;
     * findAccountIndex leaves it unchanged when nothing matches.
     */
    public int selectedIndex;
    /**
     * When true, fillRequestFlags adds Direction 1 and DtPassword to login requests, except on
     * products 1600/1602, which send DtklUserReconnect and Direction 0 instead.
     */
    public boolean useDynPwd;
    public int selectedBranchIndex;
    /**
     * loadingRow exists only when config.enabled is false; footerRow holds the login and close
     * buttons.
     */
    LinearLayout loadingRow;
    LinearLayout footerRow;
    Button loginButton;
    Button closeButton;
    View extraView;
    String savedAccountCode;
    String savedAccountType;

    public TradeBasePage(Activity paramActivity, View paramView, int paramInt, Bounds paramBounds) {
        super(paramActivity, paramView, paramBounds, paramInt, true);
        // columnCount picks the login variant used throughout; in applyAccountSelection, 4020
        // fills pendingSession, 4691 backupConfig and the rest AppController.account.
        viewState.columnCount = paramInt;
        this.savedAccount = controller.accountNo;
        this.savedRzrqAccount = controller.lastSessionCode;
        this.savedSecAccount = controller.brokerCode;
        // A value of "-1" is treated as no saved account here, so buildViews shows the hint
        // instead of prefilling it.
        if (this.savedRzrqAccount.equals("-1")) {
            this.savedRzrqAccount = "";
        }
        if (this.savedSecAccount.equals("-1")) {
            this.savedSecAccount = "";
        }
        // 为不同产品设置不同的记住账号的缺省值
        if (AppController.config.productCode == 2700 || AppController.config.productCode == 2702) {
            this.rememberAccount = false;
        } else {
            this.rememberAccount = true;
        }
        if (AppController.config.productCode == 1500 || AppController.config.productCode == 1501) {
            String str = DataUtils.takeConfigValue("PARAM_TRADE_LOGINTYPE", false);
            // Only "0" or "1" are accepted, so parseInt cannot throw; any other value leaves tab 0
            // selected.
            if ((!DataUtils.isNullOrEmpty(str)) && (str.equals("0") || str.equals("1"))) {
                this.selectedTabIndex = Integer.parseInt(str);
            }
        }

        if (AppController.config.productCode == 2700 || AppController.config.productCode == 2702) {
            // Products 2700/2702 switch the page to simple mode and their own background; when
            // config.enabled, defaultCode becomes 1609 once accountLoggedIn is set and 1000
            // before.
            viewState.simpleMode = true;
            if (AppController.config.enabled) {
                DataUtils.defaultCode = (AppController.accountLoggedIn ? 1609 : 1000);
            }
            setBackgroundResource(DataUtils.getDrawableId(getContext(), "tzt_tradeloginbgimg"));
        }
        // Runs after the product default above, so for columnCount 4020 and 2050 the controller's
        // saved flag wins; initTitle then sets the title only when config.enabled.
        loadRememberFlag();
        initTitle();
    }

    /**
     * Handles the response to the action 101 request that setBusy creates on columnCount 4691:
     * saves or clears controller.brokerCode, which the constructor later reads as savedSecAccount,
     * copies the user code and fund account into backupConfig, marks quotes loaded and moves to
     * the state chosen by selectAccountCode.
     */
    private void fillAccountsOnLogin(NetLinkSession packet) {
        // brokerCode is saved before backupConfig is updated from this response, so it stores the
        // account number the request was sent with.
        if (this.rememberAccount) {
            ToolSettings account = new ToolSettings();
            account.accountNo = AppController.backupConfig.accountNo;
            controller.brokerCode = account.accountNo;
            controller.saveFuturesAccount = this.rememberAccount;
            controller.saveConfig();
        } else {
            controller.brokerCode = "";
            controller.saveFuturesAccount = this.rememberAccount;
            controller.saveConfig();
        }
        String userCode;
        String fundAccount;
        // When AppController.initialized is set, the one-argument getString is used; otherwise
        // absent fields default to an empty string.
        if (AppController.initialized) {
            userCode = packet.response.getString("usercode");
            fundAccount = packet.response.getString("fundaccount");
        } else {
            userCode = packet.response.getString("usercode", "");
            fundAccount = packet.response.getString("fundaccount", "");
        }
        // Both values must be non-empty, so a response lacking either leaves backupConfig's user
        // code and account number untouched.
        if (AppController.backupConfig != null && !DataUtils.isNullOrEmpty(userCode)
                && !DataUtils.isNullOrEmpty(fundAccount)) {
            AppController.backupConfig.userCode = userCode;
            AppController.backupConfig.accountNo = fundAccount;
        }
        // Products 1200/1201 store the fund account even when it is empty.
        if (AppController.config.productCode == 1200 || AppController.config.productCode == 1201) {
            AppController.backupConfig.fundAccount = fundAccount;
        }
        AppController.quoteLoaded = true;
        controller.emptyBranch = true;
        // selectAccountCode copies response fields into AppController.account here and returns
        // 2101, 1609 or 4000, which resolveSavedState maps to the next state.
        onStateChanged(AppController.resolveSavedState(selectAccountCode(packet, AppController.account, true)), false);
        super.sendPacket(packet);
    }

    /**
     * Rebuilds the account-type spinner from accountTypeData after action 201, keeping names
     * (column 1) and codes (column 0) index-aligned with the spinner. On columnCount 4020 the last
     * row whose code starts with rzrq, ignoring case, is preselected: rows with codes ZJACCOUNT
     * and RZRQACCT give i = 1 and selection 1, while no match keeps selection 0.
     */
    public void fillAccountTypes() {
        this.accountTypeNames = new ArrayList();
        this.accountTypeCodes = new ArrayList();
        int i;
        if (this.accountTypeData != null) {
            i = -1;
            for (int j = 0; j < this.accountTypeData.length; j++) {
                this.accountTypeNames.add(this.accountTypeData[j][1]);
                this.accountTypeCodes.add(this.accountTypeData[j][0]);
                if ((viewState.columnCount == 4020) && (this.accountTypeData[j][0].toLowerCase().startsWith("rzrq"))) {
                    i = j;
                }
            }
        } else {
            i = -1;
        }
        ArrayAdapter localArrayAdapter = new ArrayAdapter(AppController.currentActivity, DataUtils.getLayoutId(AppController.currentActivity, "tzt_spinneradapteritem"), this.accountTypeNames);
        localArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.accountTypeSpinner.setAdapter(localArrayAdapter);
        this.accountTypeSpinner.setSelection(0);
        if ((viewState.columnCount == 4020) && (i != -1) && (this.accountTypeData.length > 0)) {
            this.accountTypeSpinner.setSelection(i);
        }
    }

    /**
     * Fills dynPwdSpinner with two fixed entries, verification code then dynamic password, and
     * attaches TypeSpinnerListener only after selection 0 is set; buildViews calls it only for
     * products 2700/2702, where dynPwdSpinner is created.
     */
    public void populateCaptchaTypes() {
        this.captchaTypeNames = new ArrayList();
        this.captchaTypeNames.add("验证码");
        this.captchaTypeNames.add("动态口令");
        ArrayAdapter localArrayAdapter = new ArrayAdapter(AppController.currentActivity, DataUtils.getLayoutId(AppController.currentActivity, "tzt_spinneradapteritem"), this.captchaTypeNames);
        localArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.dynPwdSpinner.setAdapter(localArrayAdapter);
        this.dynPwdSpinner.setSelection(0);

        this.dynPwdSpinner.setOnItemSelectedListener(new TypeSpinnerListener(this));
    }

    /**
     * Copies the typed account and password into a new AppController.account on columnCount 2050,
     * or a new pendingSession otherwise, with fixed type ZJACCOUNT and code 22656, so fields from
     * an earlier selection are dropped. It then sets loginStep 395 and calls setBusy(false); on
     * 4020, and on 2050 outside products 1500/1501, setBusy turns that step into an action 395
     * request and resets the step to 0, while 4691 has no 395 branch and creates nothing.
     */
    public void requestDynPassword() {
        if (viewState.columnCount == 2050) {
            AppController.account = new ToolSettings();
            AppController.account.accountNo = this.accountInput.getText().toString();
            AppController.account.password = this.tradePwdInput.getText().toString();
            AppController.account.accountType = "ZJACCOUNT";
            AppController.account.code = "22656";
        }
        else {
            AppController.pendingSession = new ToolSettings();
            AppController.pendingSession.accountNo = this.accountInput.getText().toString();
            AppController.pendingSession.password = this.tradePwdInput.getText().toString();
            AppController.pendingSession.accountType = "ZJACCOUNT";
            AppController.pendingSession.code = "22656";
        }
        this.loginStep = 395;
        setBusy(false);
    }

    /** Extra view added below the login form on pads; none by default. */
    protected View createExtraView() {
        return null;
    }

    /**
     * Shows the current viewState.title with empty extra texts; initTitle calls it right after
     * setting the title.
     */
    public void showStatusMessage() {
        notifyMessage(viewState.title, "", "");
    }

    /**
     * 4020 reads saveTraderZrqAccount and 2050 saveTradeAccount; other columnCounts keep the
     * product default set in the constructor.
     */
    public void loadRememberFlag() {
        if (viewState.columnCount == 4020) {
            this.rememberAccount = controller.saveTraderZrqAccount;
        } else if (viewState.columnCount == 2050) {
            this.rememberAccount = controller.saveTradeAccount;
        }
    }

    /**
     * Mirror of loadRememberFlag that only updates the controller fields; unlike
     * rememberTradeState and the 104 response it does not call saveConfig.
     */
    public void saveRememberFlag() {
        if (viewState.columnCount == 4020) {
            controller.saveTraderZrqAccount = this.rememberAccount;
        } else if (viewState.columnCount == 2050) {
            controller.saveTradeAccount = this.rememberAccount;
        }
    }

    /**
     * For layout 2, the keyword comes from AppController.account. For other layouts, it comes from
     * the filteredAccounts entry at selectedIndex (the stockList entry on a page that narrows no
     * list), so that index must be valid here.
     */
    public void rememberTradeState() {
        if (this.rememberAccount) {
            ToolSettings account;
            if (AppController.config.layoutMode == 2) {
                account = new ToolSettings();
            } else {
                // Example: with filteredAccounts empty and selectedIndex 2, stockList element 2 is
                // read; an index at or past the list size makes elementAt throw.
                account = (ToolSettings) (this.filteredAccounts.isEmpty() ? AppController.stockList : this.filteredAccounts).elementAt(this.selectedIndex);
            }
            // On layout 2 the saved number comes from AppController.account rather than from the
            // picked list entry.
            if (AppController.config.layoutMode == 2) {
                account.accountNo = AppController.account.accountNo;
            }
            controller.saveTradeAccount = this.rememberAccount;
            // controller.accountNo is what the constructor reads back as savedAccount and what
            // onLoadingDone uses to find the saved entry after action 207.
            controller.accountNo = account.accountNo;
            controller.saveConfig();
        } else {
            controller.saveTradeAccount = this.rememberAccount;
            // Clearing it makes the next page show the hint instead of a saved account.
            controller.accountNo = "";
            controller.saveConfig();
        }
    }

    /**
     * Optionally copies login-response fields into account, then returns the next state code: 1609
     * for products 2700/2702 (also setting loginPending and DataUtils.defaultCode), 4000 for 1500
     * on a tab other than 0 or for 1501 on columnCount 4020, and 2101 otherwise. Example: product
     * 1501 on columnCount 2050 returns 2101.
     */
    public int selectAccountCode(NetLinkSession packet, ToolSettings account, boolean autoFill) {
        int accountCode = 2101;
        if ((packet != null) && (autoFill)) {
            // Any exception, such as from a null account, ends the copying silently and leaves the
            // fields set before it in place.
            try {
                // A title or device type already present is kept; the other fields are
                // overwritten, with an empty string for absent ones.
                if (DataUtils.isNullOrEmpty(account.title)) {
                    account.title = packet.response.getString("username", "");
                }
                account.userCode = packet.response.getString("usercode", "");
                account.customerBranch = packet.response.getString("khbranch", "");
                account.fundAccount = packet.response.getString("fundaccount", "");
                // An empty fund account falls back to AppController.account's number once action
                // 100 has set accountLoggedIn, else to pendingSession's once action 104 has set
                // amLoggedIn.
                if (DataUtils.isNullOrEmpty(account.fundAccount)) {
                    if (AppController.accountLoggedIn) {
                        account.fundAccount = AppController.account.accountNo;
                    }
                    else {
                        if (AppController.amLoggedIn) {
                            account.fundAccount = AppController.pendingSession.accountNo;
                        }
                    }
                }
                account.osKey = packet.response.getString("oskey", "");
                account.lastNetAddress = packet.response.getString("lastnetaddr", "");
                account.lastLoginTime = packet.response.getString("lastlogintime", "");
                if (DataUtils.isNullOrEmpty(account.deviceType)) {
                    account.deviceType = packet.response.getString("ylxx", "");
                }
            } catch (Exception localException) {}
        }

        if ((AppController.config.productCode == 2700) || (AppController.config.productCode == 2702)) {
            AppController.loginPending = true;
            DataUtils.defaultCode = 1609;
            accountCode = 1609;
        }
        else {
            if (AppController.config.productCode == 1500) {
                if (this.selectedTabIndex != 0) {
                    accountCode = 4000;
                }
            }
            else if (AppController.config.productCode == 1501) {
                if (viewState.columnCount != 4020) {
                    accountCode = 2101;
                }
                else {
                    accountCode = 4000;
                }
            }
        }

        return accountCode;
    }

    /**
     * Picks the entry at paramInt, clamping an index at or past the end to 0 (size 3 with paramInt
     * 5 becomes 3, then selectedIndex 0), shows commPwdRow for an entry with hidden set and
     * dynPwdRow for one with debugMode, and writes its account number to accountInput. An empty
     * list yields a new blank ToolSettings with both rows hidden. The returned object is the list
     * entry itself, so a caller storing it in an AppController holder shares it with the list.
     */
    public ToolSettings selectAccount(Vector paramVector, ToolSettings account, String paramString, int paramInt) {
        ToolSettings account1;
        if (!DataUtils.isEmptyVector(paramVector)) {
            if (paramInt >= paramVector.size()) {
                paramInt = paramVector.size();
            }
            if (paramInt >= paramVector.size()) {
                this.selectedIndex = 0;
            } else {
                this.selectedIndex = paramInt;
            }
            account1 = (ToolSettings) paramVector.elementAt(this.selectedIndex);
            if (!account1.hidden) {
                this.commPwdRow.setVisibility(View.GONE);
            } else {
                this.commPwdRow.setVisibility(View.VISIBLE);
            }
            if (account1.debugMode) {
                this.dynPwdRow.setVisibility(View.VISIBLE);
            } else {
                this.dynPwdRow.setVisibility(View.GONE);
            }
        }
        else {
            this.selectedIndex = 0;
            account1 = new ToolSettings();
            this.commPwdRow.setVisibility(View.GONE);
            this.dynPwdRow.setVisibility(View.GONE);
        }
        String str = account1.accountNo;
        if (str != null) {
            this.accountInput.setText(str);
        }
        return account1;
    }

    /**
     * Rebuilds the branch spinner after action 201 with 选择营业部列表 as entry 0. Products other than
     * 2700/2702 list every row; those two list only names without 融资融券 on 2050 while
     * accountLoggedIn is false, or only names with it on 4020 while amLoggedIn is false. Example:
     * three rows on 4020 where rows 0 and 2 match give branchCodes of size 2 and rzrqBranchIndex
     * 1.
     */
    public void fillBranches() {
        this.branchNames = new ArrayList();
        this.branchCodes = new ArrayList();
        this.branchNames.add("选择营业部列表");
        if (this.branchData != null) {
            for (int i = 0; i < this.branchData.length; i++) {
                if ((AppController.config.productCode != 2700) && (AppController.config.productCode != 2702)) {
                    this.branchNames.add(this.branchData[i][1]);
                    this.branchCodes.add(this.branchData[i][0]);
                } else if (!AppController.accountLoggedIn && viewState.columnCount == 2050
                        && this.branchData[i][1].toLowerCase().indexOf("融资融券") < 0) {
                    this.branchNames.add(this.branchData[i][1]);
                    this.branchCodes.add(this.branchData[i][0]);
                } else if (!AppController.amLoggedIn && viewState.columnCount == 4020
                        && this.branchData[i][1].toLowerCase().indexOf("融资融券") >= 0) {
                    this.branchNames.add(this.branchData[i][1]);
                    this.branchCodes.add(this.branchData[i][0]);
                    this.rzrqBranchIndex = this.branchCodes.size() - 1;
                }
            }
        }
        ArrayAdapter localArrayAdapter = new ArrayAdapter(AppController.currentActivity, DataUtils.getLayoutId(AppController.currentActivity, "tzt_spinneradapteritem"), this.branchNames);
        localArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.branchSpinner.setAdapter(localArrayAdapter);
        // With exactly one branch row, entry 1, the first after the placeholder, is preselected.
        if (this.branchData != null && this.branchData.length == 1) {
            this.branchSpinner.setSelection(1);
        }
    }

    /**
     * Event 941 is ignored and 936 applies paramInt2 as the account index; 939 with 23 on product
     * 2700 goes to the root view's onDialogResult when loginPending is false and asViewGroupBase
     * returns a view group.
     */
    @Override
    public void onEvent(int paramInt1, int paramInt2) {
        if (paramInt1 == 941) {
            return;
        }
        if (paramInt1 == 936) {
            applyAccountSelection(paramInt2);
            return;
        }
        if ((paramInt2 == 23) && (paramInt1 == 939) && (AppController.config.productCode == 2700) && (!AppController.loginPending))
        {
            ViewGroupBase localViewGroupBase = controller.asViewGroupBase(rootView);
            if (localViewGroupBase != null) {
                localViewGroupBase.onDialogResult(paramInt1, paramInt2);
            }
        }
    }

    /**
     * Adds the dynamic-password flags for the three login builders. Direction is sent when the
     * account is hidden or useDynPwd is set: 1 with useDynPwd on products other than 1600/1602,
     * else 0. Products 1600/1602 mark the account hidden, so Direction 0 is always sent, and add
     * DtklUserReconnect. Example: product 1600 with useDynPwd true sends DtklUserReconnect 1,
     * Direction 0 and DtPassword from account.badge.
     */
    public void fillRequestFlags(NetLinkSession packet, ToolSettings account) {
        int direction = 0;
        if ((AppController.config.productCode != 1600) && (AppController.config.productCode != 1602)) {
            if (this.useDynPwd) {
                direction = 1;
            }
        } else {
            // hidden is set on the holder object itself, which selectAccount reads to show
            // commPwdRow.
            account.hidden = true;
            packet.putParam("DtklUserReconnect", new StringBuilder(String.valueOf(this.useDynPwd ? 1 : 0)).toString());
        }

        if ((account.hidden) || (this.useDynPwd)) {
            packet.putParam("Direction", new StringBuilder(String.valueOf(direction)).toString());
        }

        if (this.useDynPwd) {
            packet.putParam("DtPassword", account.badge);
        }
    }

    @Override
    public void onPacketSent(String title, int nullcode, NetLinkSession packet) {
        if (this.pendingRefresh) {
            onFlagsUpdated(false, true, 100);
        }

        if (packet.errorNo < 0) {
            showDialog(viewState.columnCount, "", title, 3);
            if ((!AppController.config.enabled) && (!controller.isPopupShowing())) {
                controller.showPopup(viewState.columnCount, null, null, controller.asViewGroupBase(rootView));
            }
        } else if (!DataUtils.isNullOrEmpty(title)) {
            postText(title, 0);
        }
    }

    /**
     * Sets selectedIndex to the first entry whose accountNo is a prefix of paramString, leaving it
     * unchanged when none matches. Example: "12345" against entries "999" and "123" gives 1; an
     * entry with an empty accountNo matches any string. paramString must be non-null.
     */
    public void findAccountIndex(String paramString, Vector paramVector) {
        int i = 0;
        while (i < paramVector.size()) {
            ToolSettings account = (ToolSettings) paramVector.elementAt(i);
            if (paramString.startsWith(account.accountNo)) {
                this.selectedIndex = i;
                return;
            }
            i += 1;
        }
    }

    @Override
    public boolean isKeyConsumed(int keyCode) {
        switch (keyCode) {
            case 4:
                onPause();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public byte[] buildPacket(NetLinkSession packet) {
        byte[] bytes;
        switch (packet.action) {
            case 101:
                bytes = buildAccountQuery(packet);
                break;

            case 104:
                bytes = buildSecondaryLoginRequest(packet);
                break;

            case 201:
                bytes = buildCellRequest(packet);
                break;

            case 207:
                bytes = buildPagedRequest(packet);
                break;

            case 209:
                if ((AppController.config.productCode == 1500) || (AppController.config.productCode == 1501)) {
                    if (selectedTabIndex == 0) {
                        bytes = buildPrimaryLoginRequest(packet);
                    }
                    else {
                        bytes = buildSecondaryLoginRequest(packet);
                    }
                }
                else {
                    bytes = buildPrimaryLoginRequest(packet);
                }
                break;

            case 395:
                bytes = buildTradeAccountRequest(packet);
                break;

            default:
                bytes = buildPrimaryLoginRequest(packet);
                break;
        }
        return bytes;
    }

    @Override
    public synchronized void sendPacket(NetLinkSession packet) {
        this.pendingRefresh = false;
        switch (packet.action) {
            case 100: {
                // The remembered account is saved before the login flags change.
                // rememberTradeState reads AppController.account or the selected filteredAccounts entry,
                // depending on layout.
                rememberTradeState();
                String fundAccount;
                // As in fillAccountsOnLogin, AppController.initialized picks the getString form
                // without a default.
                if (AppController.initialized) {
                    fundAccount = packet.response.getString("fundaccount");
                } else {
                    fundAccount = packet.response.getString("fundaccount", "");
                }

                if (AppController.config.productCode == 1200 || AppController.config.productCode == 1201) {
                    AppController.account.fundAccount = fundAccount;
                }

                // accountLoggedIn is set before selectAccountCode runs, so its fallback for an
                // empty fund account uses AppController.account; emptyBranch is preset true and
                // parseRzrqBankAccounts clears it unless the bank list is a single empty code.
                AppController.accountLoggedIn = true;
                controller.emptyBranch = true;
                parseRzrqBankAccounts(packet);
                onStateChanged(AppController.resolveSavedState(selectAccountCode(packet, AppController.account, true)), false);
                super.sendPacket(packet);
                return;
            }

            case 101:
                fillAccountsOnLogin(packet);
                break;

            case 104: {
                // The account number is saved as controller.lastSessionCode, which the constructor
                // reads back as savedRzrqAccount.
                if (this.rememberAccount) {
                    ToolSettings account1 = new ToolSettings();
                    account1.accountNo = AppController.pendingSession.accountNo;
                    controller.lastSessionCode = account1.accountNo;
                    controller.saveTraderZrqAccount = this.rememberAccount;
                    controller.saveConfig();
                } else {
                    controller.lastSessionCode = "";
                    controller.saveTraderZrqAccount = this.rememberAccount;
                    controller.saveConfig();
                }

                // amLoggedIn and emptyBank are set before parsing, so a response without BankMoney
                // leaves emptyBank true.
                AppController.amLoggedIn = true;
                controller.emptyBank = true;
                parseBankAndAccounts(packet);
                refreshMenu();

                // 根据产品适配登录选项
                if (((viewState.columnCount == 2050) && (tabAccountEnabled) && (AppController.config.layoutMode == 2)) ||
                        (AppController.config.productCode == 1500) ||
                        (AppController.config.productCode == 1501)) {
                    // autoFill is true except on products 2700/2702, which only get the 1609 code
                    // without copying response fields into pendingSession.
                    boolean hasAccount = false;
                    if ((AppController.config.productCode != 2700) && (AppController.config.productCode != 2702)) {
                        hasAccount = true;
                    }
                    int code = selectAccountCode(packet, AppController.pendingSession, hasAccount);
                    onStateChanged(AppController.resolveSavedState(code), false);
                } else {
                    // Products 2500, 2200, 1700 and 1701 go straight to state 4000 without
                    // resolveSavedState; the rest resolve 2101.
                    if ((AppController.config.productCode != 2500) && (AppController.config.productCode != 2200) &&
                            (AppController.config.productCode != 1700) && (AppController.config.productCode != 1701)) {
                        onStateChanged(AppController.resolveSavedState(2101), false);
                    } else {
                        onStateChanged(4000, false);
                    }
                }
                super.sendPacket(packet);
                return;
            }

            case 201:
                parseAccountTypes(packet);
                break;

            case 207:
                parseAccountGrid(packet);
                break;

            case 209:
                // A 209 response only posts its error message and returns loginStep to 0.
                postText(packet.errorMessage, 0);
                this.loginStep = 0;
                break;

            case 395: {
                // An empty AnswerNo keeps any earlier answer; the SMS prompt is shown in both
                // cases.
                String answerNo = packet.response.getString("AnswerNo");
                if (!DataUtils.isNullOrEmpty(answerNo)) {
                    this.dynPwdAnswer = answerNo;
                }
                showMessage(0, "", "动态口令已发送,请短信接收验证码!" , 2);
                break;
            }

            default:
                break;
        }

        super.sendPacket(packet);
        // onInit failures are logged, so refreshLayout still runs.
        try {
            onInit();
        } catch (Exception localException) {
            LogUtil.logInfo("", "initData Error");
            LogUtil.logError("error", LogUtil.getStackTrace(localException));
        }
        refreshLayout();
    }

    @Override
    public void addTextWatcher(tztEditText editText) {
        // PriceTextWatcher is registered before any watcher the base class adds, so it is called
        // first on each change.
        editText.addTextChangedListener(new PriceTextWatcher(this, editText));
        super.addTextWatcher(editText);
    }

    @Override
    public void onLoadingDone(int action) {
        switch (action) {
            case 100:
            case 104:
                // Menu refresh and hiding the keyboard happen only when config.enabled is false.
                if (!AppController.config.enabled) {
                    refreshMenu();
                    controller.hideInputMethods();
                }
                break;

            case 201:
                fillAccountTypes();
                fillBranches();
                // On product 2700 the account field loses focus and the keyboard is hidden before
                // the layout refresh.
                if (AppController.config.productCode == 2700 && this.tradeAccountInput != null) {
                    this.tradeAccountInput.clearFocus();
                    controller.hideInputMethods();
                }
                refreshLayout();
                break;

            case 207:
                // In tab mode (buildViews creates tabButtons only for products 1500/1501), a fresh
                // list is built from stockList using each tab's tag[1] as a prefix of the
                // lower-cased account type. Example with tags all and rzrq: on tab 1 type RZRQ01
                // is kept; on tab 0 it is left out because tab 1 matches it, while ZJ01 is kept.
                // Tag prefixes must be lower case to match.
                if (this.tabButtons != null && this.tabButtons.length > 1) {
                    String[] tag = (String[]) this.tabButtons[this.selectedTabIndex].getTag();
                    this.filteredAccounts = new Vector();
                    for (int i = 0; i < AppController.stockList.size(); i++) {
                        ToolSettings account = (ToolSettings) AppController.stockList.elementAt(i);
                        if (this.selectedTabIndex == 0) {
                            // the first tab collects the accounts that belong to none of the other tabs
                            boolean matchesNone = true;
                            for (int k = 1; k < this.tabButtons.length; k++) {
                                String[] otherTag = (String[]) this.tabButtons[k].getTag();
                                if (account.accountType.toLowerCase().startsWith(otherTag[1])) {
                                    matchesNone = false;
                                    break;
                                }
                            }
                            if (matchesNone) {
                                this.filteredAccounts.add(account);
                            }
                        } else if (account.accountType.toLowerCase().startsWith(tag[1])) {
                            this.filteredAccounts.add(account);
                        }
                    }
                } else if (viewState.columnCount == 4020) {
                    // 4020 keeps only accounts whose lower-cased type starts with rzrq and 2050
                    // keeps the rest; both reuse the vector and skip null entries.
                    this.filteredAccounts.clear();
                    for (int i = 0; i < AppController.stockList.size(); i++) {
                        ToolSettings account = (ToolSettings) AppController.stockList.get(i);
                        if (account != null && account.accountType.toLowerCase().startsWith("rzrq")) {
                            this.filteredAccounts.add(account);
                        }
                    }
                } else if (viewState.columnCount == 2050) {
                    this.filteredAccounts.clear();
                    for (int i = 0; i < AppController.stockList.size(); i++) {
                        ToolSettings account = (ToolSettings) AppController.stockList.get(i);
                        if (account != null && !account.accountType.toLowerCase().startsWith("rzrq")) {
                            this.filteredAccounts.add(account);
                        }
                    }
                }
                // the futures login (4691) lists every account of the device, as its account picker
                // shows them; applyAccountSelection takes backupConfig from this list
                else if (viewState.columnCount == 4691) {
                    this.filteredAccounts = new Vector(AppController.stockList);
                }
                if (AppController.config.productCode != 1500 && AppController.config.productCode != 1501) {
                    // Outside 1500/1501, the saved account is looked up in filteredAccounts, which
                    // selection later reads, or in stockList when no list was narrowed. Within 1500/1501 the lookup
                    // uses filteredAccounts and the saved account of the current tab.
                    if (controller.accountNo != null && controller.accountNo.length() > 0
                            && AppController.stockList != null && AppController.stockList.size() > 0) {
                        findAccountIndex(controller.accountNo, this.filteredAccounts.isEmpty() ? AppController.stockList : this.filteredAccounts);
                    }
                } else {
                    // Tab 1 looks up controller.lastSessionCode, any other tab
                    // controller.accountNo.
                    findAccountIndex(this.selectedTabIndex == 1 ? controller.lastSessionCode : controller.accountNo,
                            this.filteredAccounts);
                }
                // If no saved account matched, selectedIndex keeps its earlier value, and
                // selectAccount clamps it to 0 when it is past the list end.
                applyAccountSelection(this.selectedIndex);
                break;

            case 209:
                // With loginStep back at 0 after the 209 response, this creates the step-0 request
                // again with packet.cancelled set to true.
                setBusy(true);
                break;

            case 395:
                // The answer is used once and cleared, so a later 395 response without AnswerNo
                // does not refill the input.
                if (!DataUtils.isNullOrEmpty(this.dynPwdAnswer)) {
                    this.dynPwdInput.setText(this.dynPwdAnswer);
                    this.dynPwdAnswer = "";
                }
                break;

            default:
                break;
        }
    }

    /**
     * Returns to step 0 and creates its request again; busy becomes that request's cancelled flag.
     */
    public void restartLogin(boolean busy) {
        this.loginStep = 0;
        setBusy(busy);
    }

    /**
     * When config.enabled, titles 4020 pages 融资融券登录 and all others 交易登录 and shows the title;
     * otherwise the title is left as it is.
     */
    public void initTitle() {
        if (AppController.config.enabled) {
            if (viewState.columnCount == 4020) {
                viewState.title = "融资融券登录";
            }
            else {
                viewState.title = "交易登录";
            }
            showStatusMessage();
        }
    }

    @Override
    public void setBusy(boolean busy) {
        if (controller.tryOpenPage(viewState.columnCount, busy, controller.asViewGroupBase(rootView))) {
            return;
        }

        // onPacketSent calls onFlagsUpdated while this is still true, and sendPacket clears it.
        this.pendingRefresh = true;
        NetLinkSession packet = null;
        switch (viewState.columnCount) {
            case 2050:
                if (loginStep == 2) {
                    packet = new NetLinkSession(209, 1, this);
                }
                else if (AppController.config.productCode == 1500 || AppController.config.productCode == 1501) {
                    if (loginStep == 1) {
                        String str = ((String[])tabButtons[selectedTabIndex].getTag())[1];
                        if (str.startsWith("rzrq")) {
                            packet = new NetLinkSession(104, 1, this, 1);
                        }
                        else {
                            packet = new NetLinkSession(100, 1, this, 0);
                        }
                    }
                    else if (loginStep == 0) {
                        // hintView is null until buildViews has run, so the form is built once
                        // before the first list request.
                        if (hintView == null) {
                            buildViews();
                            refreshLayout();
                        }
                        packet = new NetLinkSession(207, 1, this);
                    }
                }
                else if (loginStep == 395) {
                    loginStep = 0;
                    packet = new NetLinkSession(395, 1, this);
                }
                else if (loginStep == 1) {
                    // tabAccountEnabled on layout 2 sends the login as action 104 with extra
                    // argument 1; otherwise it goes as action 100 with 0.
                    if ((tabAccountEnabled) && (AppController.config.layoutMode == 2)) {
                        packet = new NetLinkSession(104, 1, this, 1);
                    }
                    else {
                        packet = new NetLinkSession(100, 1, this, 0);
                    }
                }
                else if (loginStep == 0) {
                    if (hintView == null) {
                        buildViews();
                        refreshLayout();
                    }

                    // Layout 2 asks for account types and branches (201), which fill the spinners
                    // later; other layouts ask for the account list (207).
                    if (AppController.config.layoutMode == 2) {
                        packet = new NetLinkSession(201, 1, this);
                    }
                    else {
                        packet = new NetLinkSession(207, 1, this);
                    }
                }
                break;

            case 4020:
                if (loginStep == 395) {
                    loginStep = 0;
                    packet = new NetLinkSession(395, 1, this);
                }
                else if (loginStep == 1) {
                    packet = new NetLinkSession(104, 1, this, 1);
                }
                else if (loginStep == 0) {
                    if (hintView == null) {
                        buildViews();
                        refreshLayout();
                    }

                    if (AppController.config.layoutMode == 2) {
                        packet = new NetLinkSession(201, 1, this);
                    }
                    // other layouts list the device's accounts (207), as 2050 and 4691 do; without a
                    // request the page stayed busy and took no tap
                    else {
                        packet = new NetLinkSession(207, 1, this);
                    }

                    // These products ask for the account list (207) on any layout, replacing the
                    // 201 choice above.
                    if (AppController.config.productCode == 2200 ||
                            AppController.config.productCode == 2201 ||
                            AppController.config.productCode == 1100 ||
                            AppController.config.productCode == 1700 ||
                            AppController.config.productCode == 1701 ||
                            AppController.config.productCode == 1501) {
                        packet = new NetLinkSession(207, 1, this);
                    }
                }
                break;

            case 4691:
                if (loginStep == 2) {
                    packet = new NetLinkSession(209, 1, this);
                }
                else if (loginStep == 1) {
                    // Step 1 on 4691 sends action 101, which buildAccountQuery fills from
                    // backupConfig.
                    packet = new NetLinkSession(101, 1, this, 2);
                }
                else if (loginStep == 0) {
                    if (hintView == null) {
                        buildViews();
                        refreshLayout();
                    }

                    if (AppController.config.layoutMode == 2) {
                        packet = new NetLinkSession(201, 1, this);
                    }
                    else {
                        packet = new NetLinkSession(207, 1, this);
                    }
                }
                break;

            default:
                break;
        }

        if (packet != null)
        {
            // cancelled carries the busy argument and is set before onFinish.
            packet.cancelled = busy;
            packet.onFinish();
        }
    }

    /**
     * Returns true for every value.
     */
    public boolean shouldIntercept(int paramInt) {
        return true;
    }

    /**
     * Fills the action 101 request from backupConfig, the holder applyAccountSelection fills on
     * columnCount 4691, adding device info as Hardno and the dynamic-password flags. Errors are
     * logged and the partly filled packet is kept.
     */
    public byte[] buildAccountQuery(NetLinkSession packet) {
        try {
            packet.refresh();
            packet.putParam("YybCode", AppController.backupConfig.code);
            packet.putParam("account", AppController.backupConfig.accountNo);
            packet.putParam("accounttype", AppController.backupConfig.accountType);
            packet.putParam("password", AppController.backupConfig.password);
            packet.putParam("MaxCount", "100");
            packet.putParam("Hardno", controller.buildDeviceInfo());
            fillRequestFlags(packet, AppController.backupConfig);
        } catch (Exception localException) {
            LogUtil.logError("error", LogUtil.getStackTrace(localException));
        }
        return null;
    }

    /**
     * Action 207 request for the account list, with a fixed StartPos of 0 and MaxCount of 100.
     */
    public byte[] buildPagedRequest(NetLinkSession packet) {
        try {
            packet.refresh();
            packet.putParam("StartPos", "0");
            packet.putParam("MaxCount", "100");
        } catch (Exception localException) {
            LogUtil.logError("error", LogUtil.getStackTrace(localException));
        }
        return null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Action 201 request; YybCode comes from the ini key tztcellindex, or from tztcellindexrzrq on
     * columnCount 4020 when config.left is 2200 or 2201.
     */
    public byte[] buildCellRequest(NetLinkSession packet) {
        try {
            packet.refresh();
            String str = AppController.getIniConfig().getString("tztcellindex", 0);
            if ((viewState.columnCount == 4020) && ((AppController.config.left == 2200) || (AppController.config.left == 2201))) {
                str = AppController.getIniConfig().getString("tztcellindexrzrq", 0);
            }
            packet.putParam("YybCode", str);
            packet.putParam("StartPos", "0");
            packet.putParam("MaxCount", "100");
        } catch (Exception localException) {
            LogUtil.logError("error", LogUtil.getStackTrace(localException));
        }
        return null;
    }

    /**
     * Action 395 request read from the same holder requestDynPassword filled:
     * AppController.account on columnCount 2050 and pendingSession otherwise.
     */
    public byte[] buildTradeAccountRequest(NetLinkSession packet) {
        try {
            // AppController.ipAddress is saved and restored around refresh, so it holds the same
            // value after this call as before, whatever refresh does to it.
            String ip = AppController.ipAddress;
            packet.refresh();
            AppController.ipAddress = ip;
            if (viewState.columnCount == 2050) {
                packet.putParam("YybCode", AppController.account.code);
                packet.putParam("PASSWORD", AppController.account.password);
                packet.putParam("ACCOUNTTYPE", AppController.account.accountType);
                packet.putParam("ACCOUNT", AppController.account.accountNo);
            } else {
                packet.putParam("YybCode", AppController.pendingSession.code);
                packet.putParam("PASSWORD", AppController.pendingSession.password);
                packet.putParam("ACCOUNTTYPE", AppController.pendingSession.accountType);
                packet.putParam("ACCOUNT", AppController.pendingSession.accountNo);
            }
        } catch (Exception localException) {
            LogUtil.logError("error", LogUtil.getStackTrace(localException));
        }
        return null;
    }

    /**
     * Builds action 104, and 209 on a tab other than 0 for products 1500/1501, from
     * pendingSession; ComPassword takes pendingSession.region and is added after the flags.
     */
    public byte[] buildSecondaryLoginRequest(NetLinkSession packet) {
        try {
            packet.refresh();
            packet.putParam("YybCode", AppController.pendingSession.code);
            packet.putParam("account", AppController.pendingSession.accountNo);
            packet.putParam("accounttype", AppController.pendingSession.accountType);
            packet.putParam("password", AppController.pendingSession.password);
            packet.putParam("MaxCount", "100");
            packet.putParam("Hardno", controller.buildDeviceInfo());
            fillRequestFlags(packet, AppController.pendingSession);
            packet.putParam("ComPassword", AppController.pendingSession.region);
        } catch (Exception localException) {
            LogUtil.logError("error", LogUtil.getStackTrace(localException));
        }
        return null;
    }

    /**
     * Chooses which AppController holder receives the selected entry: with tabs, a tab tagged rzrq
     * fills pendingSession and the others AppController.account; without tabs, 4020 fills
     * pendingSession, 4691 backupConfig and the rest AppController.account. The holder is replaced
     * by the list entry or a blank ToolSettings, then the layout refreshes.
     */
    public void applyAccountSelection(int i) {
        if (this.tabRow != null) {
            // tabRow and tabButtons are created together in buildViews, so a non-null tabRow means
            // the tab array exists.
            String name = ((String[]) this.tabButtons[this.selectedTabIndex].getTag())[1];
            if (name.startsWith("rzrq")) {
                AppController.pendingSession = selectAccount(this.filteredAccounts, AppController.pendingSession, this.savedRzrqAccount, i);
            }
            else {
                AppController.account = selectAccount(this.filteredAccounts, AppController.account, this.savedAccount, i);
            }
        }
        else {
            if (viewState.columnCount == 4020) {
                AppController.pendingSession = selectAccount(this.filteredAccounts, AppController.pendingSession, this.savedRzrqAccount, i);
            }
            else {
                if (viewState.columnCount == 4691) {
                    AppController.backupConfig = selectAccount(this.filteredAccounts, AppController.backupConfig, this.savedSecAccount, i);
                }
                else {
                    AppController.account = selectAccount(this.filteredAccounts, AppController.account, this.savedAccount, i);
                }
            }
        }

        refreshLayout();
    }

    /**
     * Builds action 100, any other action without its own builder, and 209 except on a tab other
     * than 0 for products 1500/1501, from AppController.account; filename, CellIndex and StartPos
     * are sent empty.
     */
    public byte[] buildPrimaryLoginRequest(NetLinkSession packet) {
        try {
            packet.refresh();
            packet.putParam("YybCode", AppController.account.code);
            packet.putParam("account", AppController.account.accountNo);
            packet.putParam("accounttype", AppController.account.accountType);
            packet.putParam("password", AppController.account.password);
            packet.putParam("MaxCount", "100");
            packet.putParam("ComPassword", AppController.account.region);
            fillRequestFlags(packet, AppController.account);
            packet.putParam("filename", "");
            packet.putParam("CellIndex", "");
            packet.putParam("StartPos", "");
            packet.putParam("Hardno", AppController.getInstance().buildDeviceInfo());
        } catch (Exception localException) {
            LogUtil.logError("error", LogUtil.getStackTrace(localException));
        }
        return null;
    }

    /**
     * Replaces AppController.stockList from the Grid of a 207 response; with no Grid the list is
     * emptied and AppController.account becomes null. needdynpwdindex defaults to -1 when absent.
     */
    public boolean parseAccountGrid(NetLinkSession packet) {
        controller.dynPwdIndex = packet.response.getInt("needdynpwdindex", -1);
        String str = packet.response.getString("Grid");
        if (str == null) {
            AppController.stockList.removeAllElements();
            AppController.account = null;
        } else {
            // Text not ending in \r\n gets one appended so parseLines sees its last line
            // terminated, e.g. "x" becomes "x\r\n"; an empty Grid is passed on unchanged.
            if (str.length() > 0 && !str.endsWith("\r\n")) {
                str = new StringBuilder(String.valueOf(str)).append("\r\n").toString();
            }
            AppController.stockList = packet.parseLines(str);
        }
        return true;
    }

    /**
     * Reads the 201 response: accounttype rows into accountTypeData and, only when accounttype is
     * present, Grid rows into branchData, with the carriage-return count as the row count for
     * splitLines. Without accounttype both arrays keep their earlier values.
     */
    public boolean parseAccountTypes(NetLinkSession packet) {
        String str1 = packet.response.getString("accounttype");
        if (str1 != null) {
            int i = NetLinkSession.countChar(str1, '\r');
            this.accountTypeData = NetLinkSession.splitLines(str1, i);
            String str2 = packet.response.getString("Grid");
            if (str2 != null) {
                this.branchData = NetLinkSession.splitLines(str2, NetLinkSession.countChar(str2, '\r'));
                packet.response.getString("ComPassword");
            }
        }
        return true;
    }

    /**
     * Parses the 104 response into controller: bank names and codes, account rows, the rows whose
     * code equals the first bank code, a password flag per row in tradeStore, and session details
     * into pendingSession and thirdTabPanel. Nothing changes when errorNo is negative, and nothing
     * past the bank list when Grid is absent.
     */
    public boolean parseBankAndAccounts(NetLinkSession packet) {
        new Vector();
        if (packet.errorNo >= 0) {
            packet.response.getString("Title");
            String bankMoney = packet.response.getString("BankMoney");

            if (bankMoney != null) {
                // BankMoney items give parallel bankNames and bankCodes; emptyBank ends true only
                // for a single empty code, so [""] gives true while ["0"] or two codes give false.
                Vector items = packet.parseItemsDelim3(bankMoney);
                controller.bankCodes = new String[items.size()];
                controller.bankNames = new String[items.size()];

                int count = 0;
                while (count < items.size()) {
                    ToolSettings account = (ToolSettings) items.elementAt(count);
                    controller.bankNames[count] = account.description;
                    controller.bankCodes[count] = account.keyword;
                    count += 1;
                }

                if (controller.bankCodes.length == 1) {
                    if (controller.bankCodes[0].equals("")) {
                        controller.emptyBank = true;
                    }
                    else {
                        controller.emptyBank = false;
                    }
                }
                else {
                    controller.emptyBank = false;
                }
            }
            else {
                // Without BankMoney a single default currency with code 0 is used, and emptyBank
                // keeps the value sendPacket set.
                controller.bankNames = new String[]{"人民币"};
                controller.bankCodes = new String[] { "0" };
            }

            packet.response.getString("AccountList");
            packet.response.getString("MaxCount");
            if (controller.tradeStore == null) {
                controller.tradeStore = new MultiValueStore();
            }
            String grid = packet.response.getString("Grid");
            if (grid != null) {
                // rows and splitLines split the same grid into columns; every loop here is indexed
                // by grid row and starts at 1, so row 0 is skipped and the name and code arrays
                // get size - 1 entries.
                String[][] rows = NetLinkSession.splitLines(grid, packet.parseLines(grid).size());
                Vector vector = packet.parseLines(grid);
                controller.tradeRows = vector;
                controller.accountNames = new String[vector.size() - 1];
                controller.accountCodes = new String[vector.size() - 1];
                int filteredCount = 0;
                int count = 1;
                while (count < vector.size()) {
                    ToolSettings account = (ToolSettings) vector.elementAt(count);
                    // filteredCount counts rows whose code matches the first bank code; the
                    // filtered arrays below are sized from it.
                    if (account.code.equals(controller.bankCodes[0])) {
                        filteredCount += 1;
                    }
                    controller.accountNames[count - 1] = account.accountType;
                    controller.accountCodes[count - 1] = account.accountNo;
                    count += 1;
                }

                String[][] splitLines = NetLinkSession.splitLines(grid, vector.size());
                // Used as a column index into each row for its password flag; -1 when absent.
                int i = packet.response.getInt("passwordidentifyindex", -1);

                controller.filteredNames = new String[filteredCount];
                controller.filteredCodes = new String[filteredCount];
                controller.passwordIdents = new String[filteredCount];
                int k = 1;
                int j = 0;
                while (k < vector.size()) {
                    if (((ToolSettings) vector.elementAt(k)).code.equals(controller.bankCodes[0])) {
                        controller.filteredNames[j] = ((ToolSettings) vector.elementAt(k)).accountType;
                        controller.filteredCodes[j] = ((ToolSettings) vector.elementAt(k)).accountNo;
                        // The flag is column i of the row when i is in range; otherwise "1" for
                        // config.left 2300 or pendingSession code 22016, else "235". Example: i =
                        // -1, left 1000 and code 11111 give "235".
                        controller.passwordIdents[j] = ((i > -1) && (i < splitLines[k].length) ? splitLines[k][i] : (AppController.config.left == 2300) || (AppController.pendingSession.code.equals("22016")) ? "1" : "235");
                        j += 1;
                    }
                    k += 1;
                }

                int m = 1;
                while (m < rows.length) {
                    String[] row = rows[m];
                    if ((row != null) && (row.length > 0)) {
                        // tradeStore is keyed by grid columns: row[2] under row[3], row[0] as alt
                        // value under row[1], row[1] appended to row[3]'s list, and the flag under
                        // row[3] + row[1]; a row {a, b, c, d, ...} stores its flag under "db".
                        controller.tradeStore.putValue(row[3], row[2]);
                        controller.tradeStore.putAltValue(row[1], row[0]);
                        controller.tradeStore.addToList(row[3], row[1]);
                        if ((i >= 0) && (i < row.length)) {
                            // Product 2300 stores a flag of "1" as "235"; rows without column i
                            // get "235".
                            if ((AppController.config.productCode == 2300) && (row[i].equals("1"))) {
                                row[i] = "235";
                            }
                            controller.tradeStore.putFlag(new StringBuilder(String.valueOf(row[3])).append(row[1]).toString(), row[i]);
                        }
                        else {
                            controller.tradeStore.putFlag(new StringBuilder(String.valueOf(row[3])).append(row[1]).toString(), "235");
                        }
                    }

                    m += 1;
                }

                // No matching rows still leaves one default flag, "235".
                if (filteredCount == 0) {
                    controller.passwordIdents = new String[]{"235"};
                }

                // The flag stays true when productCode is 2700 or pendingSession has no account
                // number; only then are DeviceType and Amount copied into pendingSession, with the
                // account number as title when both are empty.
                boolean isLoggedIn = true;
                if (((AppController.config.productCode != 2700) || (AppController.config.productCode == 2702))
                        && (AppController.pendingSession != null)
                        && (!DataUtils.isNullOrEmpty(AppController.pendingSession.accountNo))) {
                    isLoggedIn = false;
                }

                String deviceType = packet.response.getString("DeviceType");
                if ((isLoggedIn) && (!DataUtils.isNullOrEmpty(deviceType))) {
                    AppController.pendingSession.deviceType = deviceType;
                }
                String amount = packet.response.getString("Amount");
                if (isLoggedIn) {
                    if (!DataUtils.isNullOrEmpty(amount)) {
                        AppController.pendingSession.title = amount;
                    }
                    if (DataUtils.isNullOrEmpty(AppController.pendingSession.title)) {
                        AppController.pendingSession.title = AppController.pendingSession.accountNo;
                    }
                }

                String userCode;
                if (AppController.initialized) {
                    userCode = packet.response.getString("usercode");
                } else {
                    userCode = packet.response.getString("usercode", "");
                }
                // A non-empty user code creates a new thirdTabPanel holder of type zjaccount that
                // takes pendingSession's code.
                if (!DataUtils.isNullOrEmpty(userCode)) {
                    AppController.thirdTabPanel = new ToolSettings();
                    AppController.thirdTabPanel.accountNo = userCode;
                    AppController.thirdTabPanel.userCode = userCode;
                    AppController.thirdTabPanel.accountType = "zjaccount";
                    AppController.thirdTabPanel.code = AppController.pendingSession.code;
                }
                return true;
            }
        }

        return true;
    }

    /**
     * Parses the 100 response into the rzrq arrays and quoteStore in the same way, except that
     * every data row is kept with no bank-code filter, passwordidentifyindex defaults to 5,
     * products 2300 and 2301 map flag "1" to "235", the fallback checks AppController.account's
     * code, and DeviceType, Amount and the title fallback go into AppController.account.
     */
    public boolean parseRzrqBankAccounts(NetLinkSession packet) {
        new Vector();
        if (packet.errorNo >= 0) {
            String bankMoney = packet.response.getString("BankMoney");
            if (bankMoney != null) {
                Vector items = packet.parseItemsDelim3(bankMoney);
                controller.rzrqBranchCodes = new String[items.size()];
                controller.rzrqBranchNames = new String[items.size()];
                int i = 0;
                while (i < items.size()) {
                    ToolSettings account = (ToolSettings) items.elementAt(i);
                    controller.rzrqBranchNames[i] = account.description;
                    controller.rzrqBranchCodes[i] = account.keyword;
                    i += 1;
                }

                // emptyBranch, preset true by sendPacket, ends true only for a single empty code.
                if (controller.rzrqBranchCodes.length == 1) {
                    if (controller.rzrqBranchCodes[0].equals("")) {
                        controller.emptyBranch = true;
                    }
                    else {
                        controller.emptyBranch = false;
                    }
                }
                else {
                    controller.emptyBranch = false;
                }
            }
            else {
                controller.rzrqBranchNames = new String[]{"人民币"};
                controller.rzrqBranchCodes = new String[] { "0" };
            }
            if (controller.quoteStore == null) {
                controller.quoteStore = new MultiValueStore();
            }

            String grid = packet.response.getString("Grid");
            if (grid != null) {
                String[][] rows = NetLinkSession.splitLines(grid, packet.parseLines(grid).size());
                Vector vector = packet.parseLines(grid);
                controller.rzrqRows = vector;
                controller.rzrqRowNames = new String[vector.size() - 1];
                controller.rzrqRowCodes = new String[vector.size() - 1];
                int count = 0;
                int i = 1;
                while (i < vector.size()) {
                    ToolSettings account = (ToolSettings) vector.elementAt(i);
                    // count ends at size - 1, one per data row, so all rows go into the name, code
                    // and flag arrays.
                    count = count + 1;
                    controller.rzrqRowNames[i - 1] = account.accountType;
                    controller.rzrqRowCodes[i - 1] = account.accountNo;
                    i += 1;
                }
                String[][] splitLines = NetLinkSession.splitLines(grid, vector.size());
                // With the field absent, column 5 is used for rows with more than five columns,
                // and other rows fall back to "1" or "235".
                int pwdIndex = packet.response.getInt("passwordidentifyindex", 5);

                controller.rzrqNames = new String[count];
                controller.rzrqCodes = new String[count];
                controller.rzrqPwdIdents = new String[count];
                int k = 1;
                while (k < vector.size()) {
                    controller.rzrqNames[k - 1] = ((ToolSettings) vector.elementAt(k)).accountType;
                    controller.rzrqCodes[k - 1] = ((ToolSettings) vector.elementAt(k)).accountNo;
                    controller.rzrqPwdIdents[k - 1] = ((pwdIndex > -1) && (pwdIndex < splitLines[k].length) ? splitLines[k][pwdIndex] : (AppController.config.left == 2300) || (AppController.account.code.equals("22016")) ? "1" : "235");
                    k += 1;
                }

                int m = 1;
                while (m < rows.length) {
                    String[] row = rows[m];
                    if ((row != null) && (row.length > 0)) {
                        controller.quoteStore.putValue(row[3], row[2]);
                        controller.quoteStore.putAltValue(row[1], row[0]);
                        controller.quoteStore.addToList(row[3], row[1]);
                        if ((pwdIndex >= 0) && (pwdIndex < row.length)) {
                            if (((AppController.config.productCode == 2300) || (AppController.config.productCode == 2301)) && (row[pwdIndex].equals("1"))) {
                                row[pwdIndex] = "235";
                            }
                            controller.quoteStore.putFlag(new StringBuilder(String.valueOf(row[3])).append(row[1]).toString(), row[pwdIndex]);
                        }
                        else {
                            controller.quoteStore.putFlag(new StringBuilder(String.valueOf(row[3])).append(row[1]).toString(), "235");
                        }
                    }
                    m += 1;
                }

                // count is 0 only for a grid holding just its first row, which then gets one
                // default flag.
                if (count == 0) {
                    controller.rzrqPwdIdents = new String[]{"235"};
                }

                String deviceType = packet.response.getString("DeviceType");
                if (!DataUtils.isNullOrEmpty(deviceType)) {
                    AppController.account.deviceType = deviceType;
                }
                String amount = packet.response.getString("Amount");
                if (!DataUtils.isNullOrEmpty(amount)) {
                    AppController.account.title = amount;
                }
                // The account number becomes the title when neither Amount nor an earlier title
                // gave one.
                if (DataUtils.isNullOrEmpty(AppController.account.title)) {
                    AppController.account.title = AppController.account.accountNo;
                }
                return true;
            }

        }

        return true;
    }

    /**
     * Builds every form row, then adds a product-dependent subset to the page in display order.
     * removeAllViews first means a second call rebuilds the form; setBusy calls it only while
     * hintView is null. verifyCodeRow and rememberRow are always built but added only for products
     * 2700/2702.
     */
    public void buildViews() {
        removeAllViews();
        setGravity(Gravity.LEFT);
        hintView = createPlainText("请输入交易账户和密码");
        // Layout 2 hides the hint, though it is still added first.
        if (AppController.config.layoutMode == 2) {
            hintView.setVisibility(View.GONE);
        }

        if ((AppController.config.productCode == 1500) || (AppController.config.productCode == 1501)) {
            tabRow = createPanel(0, 0);
            // jytabtype holds '|'-separated tabs, each a comma-separated label and tag, after one
            // fixed tab. Example: "A,rzrq|B,xy" gives 3 tabs, tab 1 tagged {"A", "rzrq"}.
            String jytabtype = AppController.getIniConfig().getString("jytabtype", 0);
            int jytabtypeCount = NetLinkSession.countChar(jytabtype, '|');
            tabButtons = new TextView[jytabtypeCount + 1];
            String[] tabTags = DataUtils.splitByChar(jytabtype, '|');
            for (int i = 0; i < jytabtypeCount + 1; i++) {
                String[] args;
                // Tab 0's tag item all is never compared with account types here: onLoadingDone
                // gives tab 0 the accounts no other tab matches.
                if (i == 0) {
                    tabButtons[i] = createLabel("普通交易", 0, controller.fontSize, -2, 8);
                    tabButtons[0].setTag(new String[] { "普通交易", "all" });
                }
                else {
                    args = tabTags[i - 1].split(",");
                    tabButtons[i] = createLabel(args[0], 0, controller.fontSize, -2, 8);
                    tabButtons[i].setTag(args);
                }

                tabButtons[i].setId(i);
                tabButtons[i].setOnClickListener(tabClickListener);
                tabButtons[i].setBackgroundColor(DataUtils.colorDark);
                tabButtons[i].setTextColor(-986896);
                tabRow.addView(tabButtons[i]);
            }

            // The selected tab swaps the dark background and light text used by the others.
            tabButtons[selectedTabIndex].setBackgroundColor(-986896);
            tabButtons[selectedTabIndex].setTextColor(DataUtils.colorDark);
        }

        // The extra view is requested only when config.enabled is false; by default it is null and
        // not added.
        if (!AppController.config.enabled) {
            extraView = createExtraView();
        }

        if (AppController.config.layoutMode == 2) {
            // -1 is MATCH_PARENT; products 2700/2702 use two thirds of the bounds width instead,
            // e.g. 720 gives 480.
            int width = -1;
            if ((AppController.config.productCode == 2700) || (AppController.config.productCode == 2702)) {
                width = getBoundsWidth() * 2 / 3;
            }
            branchRow = createRow(0, 1);
            branchRow.setLayoutParams(new LinearLayout.LayoutParams(width, -2));
            // Both spinners start with one placeholder entry; fillBranches and fillAccountTypes
            // replace their adapters after action 201.
            branchSpinner = createSpinner("选择营业部列表");
            if ((AppController.config.productCode == 2700) || (AppController.config.productCode == 2702)) {
                branchSpinner.setBackgroundResource(DataUtils.getDrawableId(getContext(), "tzt_hxsctradeloginaccounttypebg"));
            }
            ArrayAdapter adapter = new ArrayAdapter(AppController.currentActivity, DataUtils.getLayoutId(AppController.currentActivity, "tzt_spinneradapteritem"));
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            adapter.add("选择营业部列表");
            branchSpinner.setAdapter(adapter);
            branchSpinner.setSelection(0);
            branchSpinner.setOnItemSelectedListener(branchSelectedListener);
            branchRow.addView(branchSpinner);

            accountTypeRow = createRow(0, 0);
            accountTypeRow.setLayoutParams(new LinearLayout.LayoutParams(width, -2));
            accountTypeSpinner = createSpinner("选择账号类型");
            if ((AppController.config.productCode == 2700) || (AppController.config.productCode == 2702)) {
                accountTypeSpinner.setBackgroundResource(DataUtils.getDrawableId(getContext(), "tzt_hxsctradeloginaccounttypebg"));
            }
            adapter = new ArrayAdapter(AppController.currentActivity, DataUtils.getLayoutId(AppController.currentActivity, "tzt_spinneradapteritem"));
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            adapter.add("资金账号");
            accountTypeSpinner.setAdapter(adapter);
            accountTypeSpinner.setSelection(0);

            // Until fillAccountTypes runs, the type lists hold only ZJACCOUNT, matching the single
            // spinner entry.
            this.accountTypeNames = new ArrayList();
            this.accountTypeCodes = new ArrayList();
            this.accountTypeNames.add("资金账号");
            this.accountTypeCodes.add("ZJACCOUNT");

            // The type spinner shares branchSelectedListener with the branch spinner.
            accountTypeSpinner.setOnItemSelectedListener(branchSelectedListener);
            accountTypeRow.addView(accountTypeSpinner);

            if ((AppController.config.productCode >= 1200 && AppController.config.productCode < 1200)) {
                accountTypeRow.setVisibility(View.GONE);
            }
        }

        // Layout 2 uses plain rows and the editable tradeAccountInput; other layouts use grouped
        // backgrounds and the clickable accountInput with accountClickListener.
        this.accountRow = createRow((AppController.config.layoutMode == 2) ? 0 : DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellheader"), 1);
        this.accountInput = createLabel("点击选择账号", DataUtils.getDrawableId(getContext(), "tzt_querystock_srk"), controller.fontSize, -1, 8);
        if ((AppController.config.productCode != 1500) && (AppController.config.productCode != 1501)) {
            // savedAccount is shown unless config.left is 2200/2201 on columnCount 4020, where
            // savedRzrqAccount, or else the first filtered account, is shown.
            if ((AppController.config.left != 2200) && (AppController.config.left != 2201) || (viewState.columnCount != 4020)) {
                if (DataUtils.isNullOrEmpty(this.savedAccount)) {
                    this.accountInput.setHint("点击选择账号");
                } else {
                    this.accountInput.setText(this.savedAccount);
                }
            }
            else {
                String account = this.savedRzrqAccount;
                if ((filteredAccounts != null) && (filteredAccounts.size() > 0) && DataUtils.isNullOrEmpty(account)) {
                    account = ((ToolSettings) filteredAccounts.get(0)).accountNo;
                }

                if (DataUtils.isNullOrEmpty(account)) {
                    accountInput.setHint("点击选择账号");
                } else {
                    accountInput.setText(account);
                }
            }
        }
        else {
            // In tab mode the selected tab's tag picks the saved account, which is shown only
            // while loginPending is false.
            String account = this.savedAccount;
            String str = ((String[])tabButtons[selectedTabIndex].getTag())[1];
            if (str.startsWith("rzrq")) {
                account = this.savedRzrqAccount;
            }

            if ((!DataUtils.isNullOrEmpty(account)) && (!DataUtils.isNullOrEmpty(account)) && (!AppController.loginPending)) {
                accountInput.setText(account);
            }
            else {
                accountInput.setHint("点击选择账号");
            }
        }

        this.accountInput.setOnClickListener(this.accountClickListener);
        this.accountInput.setTextColor(-16777216);
        this.accountInput.setHighlightColor(DataUtils.colorNone);
        this.accountInput.setGravity(16);

        this.tradeAccountInput = createEditText("请输入交易账号", -1, -2);
        applyNumberKeys(true, tradeAccountInput);
        // Each columnCount prefills its own saved number: 4020 savedRzrqAccount, 4691
        // savedSecAccount, others savedAccount; an empty one shows the hint.
        if (viewState.columnCount == 4020) {
            if (DataUtils.isNullOrEmpty(savedRzrqAccount)) {
                tradeAccountInput.setHint("请输入交易账号");
            }
            else {
                tradeAccountInput.setText(savedRzrqAccount);
            }
        }
        else if (viewState.columnCount == 4691) {
            if (DataUtils.isNullOrEmpty(savedSecAccount)) {
                tradeAccountInput.setHint("请输入交易账号");
            }
            else {
                tradeAccountInput.setText(savedSecAccount);
            }
        }
        else {
            if (DataUtils.isNullOrEmpty(this.savedAccount)) {
                tradeAccountInput.setHint("请输入交易账号");
            }
            else {
                tradeAccountInput.setText(this.savedAccount);
            }
        }

        if (AppController.config.layoutMode == 2) {
            this.accountRow.addView(this.tradeAccountInput);
        }
        else {
            this.accountRow.addView(accountInput);
        }

        this.passwordRow = createRow(AppController.config.layoutMode == 2 ? 0 : DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellcenter"), 0);
        this.tradePwdInput = createEditText("请输入交易密码", -1, -2);
        // 129 is TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD, so the typed password is masked.
        tradePwdInput.setInputType(129);
        if ((AppController.config.productCode == 2700) || (AppController.config.productCode == 2702)) {
            // Only products 2700/2702 add the text watcher to the password fields.
            addTextWatcher(this.tradePwdInput);
        }
        applyNumberKeys(true, this.tradePwdInput);
        this.passwordRow.addView(this.tradePwdInput);

        this.commPwdRow = createRow(AppController.config.layoutMode == 2 ? 0 : DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellcenter"), 0);
        this.commPwdInput = createEditText("请输入通讯密码", -1, -2);
        this.commPwdInput.setInputType(129);
        if ((AppController.config.productCode == 2700) || (AppController.config.productCode == 2702)) {
            addTextWatcher(this.commPwdInput);
        }
        applyNumberKeys(true, this.commPwdInput);
        this.commPwdRow.addView(this.commPwdInput);
        // commPwdRow starts hidden; selectAccount shows it for an entry with hidden set.
        this.commPwdRow.setVisibility(View.GONE);

        this.switchRow = createRow(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellcenter"), 0);
        this.dynPwdCheckBox = new CheckBox(this.switchRow.getContext());
        this.dynPwdCheckBox.setId(this.dynPwdCheckBox.hashCode());
        this.dynPwdCheckBox.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        this.dynPwdCheckBox.setChecked(useDynPwd);
        this.dynPwdCheckBox.setTextColor(-1);
        this.dynPwdCheckBox.setText("  是否使用动态口令");
        this.dynPwdCheckBox.setOnCheckedChangeListener(new ToggleCheckListener(this));
        this.switchRow.addView(this.dynPwdCheckBox);

        this.footerRow = createRow(AppController.config.layoutMode == 2 ? 0 : DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellfooter"), AppController.config.layoutMode == 2 ? 0 : 2);
        // The login label gets a 立即 prefix when config.left is 2700 or 2702, and the button width
        // is -1 on layout 2.
        this.loginButton = createButton((AppController.config.left == 2700 || AppController.config.left == 2702 ? "立即" : "") + "登录", AppController.config.layoutMode == 2 ? -1 : controller.isFeatureBlocked(80), 0);
        this.loginButton.setOnClickListener(this.loginClickListener);
        if (AppController.config.layoutMode == 2) {
            if ((AppController.config.productCode == 2700) || (AppController.config.productCode == 2702)) {
                this.loginButton.setBackgroundResource(DataUtils.getDrawableId(getContext(), "tzt_hxsctradeloginbtnbg"));
            }
            if (AppController.config.productCode == 1501) {
                this.loginButton.setTextColor(-986896);
            }
        }
        this.closeButton = createButton(AppController.config.enabled ? "返回" : "关闭", controller.isFeatureBlocked(80), controller.isFeatureBlocked(40));
        this.closeButton.setOnClickListener(this.closeClickListener);
        // 8 is View.GONE and 0 View.VISIBLE: layout 2 hides the close, add and delete buttons and
        // the tip text.
        this.closeButton.setVisibility(AppController.config.layoutMode == 2 ? 8 : 0);
        this.footerRow.addView(this.loginButton);
        this.footerRow.addView(this.closeButton);

        this.buttonRow = createRow(-1, 2);
        this.addAccountButton = createButton("添加账号", controller.isFeatureBlocked(80), 0);
        this.addAccountButton.setOnClickListener(this.addAccountListener);
        this.addAccountButton.setVisibility(AppController.config.layoutMode == 2 ? 8 : 0);
        this.deleteAccountButton = createButton("删除账号", controller.isFeatureBlocked(80), controller.isFeatureBlocked(40));
        this.deleteAccountButton.setOnClickListener(this.deleteAccountListener);
        this.deleteAccountButton.setVisibility(AppController.config.layoutMode == 2 ? 8 : 0);
        this.buttonRow.addView(this.addAccountButton);
        this.buttonRow.addView(this.deleteAccountButton);

        this.mockRow = createRow(-1, 2);
        this.mockButton = createButton("模拟交易", controller.isFeatureBlocked(200), 0);
        this.mockButton.setOnClickListener(this.mockTradeListener);
        this.mockRow.addView(this.mockButton);

        this.tipText = createPlainText("1.若尚未开通手机委托，暂无法使用此功能，请至开户营业部开通手机委托方式;\r\n2.若忘记交易密码 请至开户营业部办理交易密码重置业务;");
        this.tipText.setSingleLine(false);
        this.tipText.setLines(5);
        this.tipText.setVisibility(AppController.config.layoutMode == 2 ? 8 : 0);

        if ((AppController.config.productCode == 2700) || (AppController.config.productCode == 2702)) {
            // Products 2700/2702 get a verification-type spinner, a dynamic-password panel with an
            // SMS button, a standalone button row and a divider image.
            this.captchaSpinnerRow = createRow(0, 0);
            this.captchaSpinnerRow.setLayoutParams(new LinearLayout.LayoutParams(this.getBoundsWidth() * 2 / 3, -2));
            this.dynPwdSpinner = createSpinner("");
            this.dynPwdSpinner.setBackgroundResource(DataUtils.getDrawableId(getContext(), "tzt_hxsctradeloginaccounttypebg"));
            populateCaptchaTypes();
            this.captchaSpinnerRow.addView(this.dynPwdSpinner);

            // The input and the SMS button each take half the bounds width minus the same margin.
            this.dynPwdRow = createPanel(-1, 0);
            this.dynPwdInput = createEditText("请输入动态口令", this.getBoundsWidth() / 2 - controller.isFeatureBlocked(20), -2);
            this.dynPwdRow.addView(this.dynPwdInput);
            this.smsButton = createButton("短信获取动态口令", this.getBoundsWidth() / 2 - controller.isFeatureBlocked(20), 0);
            this.smsButton.setBackgroundResource(DataUtils.getDrawableId(getContext(), "tzt_hxsctradeloginbtnbg"));
            this.smsButton.setSingleLine(true);
            this.smsButton.setOnClickListener(new SubmitOrderClickListener(this));
            this.dynPwdRow.addView(this.smsButton);

            this.independentRow = createRow(0, 2);
            this.standaloneButton = createButton("独立行情", AppController.config.layoutMode == 2 ? -1 : controller.isFeatureBlocked(80), 0);
            this.standaloneButton.setBackgroundResource(DataUtils.getDrawableId(getContext(), "tzt_hxsctradeloginbtnbg"));
            this.standaloneButton.setId(this.standaloneButton.hashCode());
            this.standaloneButton.setOnClickListener(this.independentClickListener);
            this.independentRow.addView(this.standaloneButton);

            this.dividerImage = new ImageView(this.getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(this.getBoundsWidth(), -2);
            this.dividerImage.setLayoutParams(lp);
            this.dividerImage.setImageResource(DataUtils.getDrawableId(getContext(), "tzt_lineimage"));
        } else {
            // Other products get a single masked dynamic-password row that starts hidden.
            this.dynPwdRow = createRow(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellcenter"), 0);
            this.dynPwdInput = createEditText("请输入动态口令", -1, -2);
            this.dynPwdInput.setInputType(129);
            this.dynPwdRow.addView(this.dynPwdInput);
            this.dynPwdRow.setVisibility(View.GONE);
        }

        this.verifyCodeRow = new LinearLayout(this.getContext());
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(this.getBoundsWidth(), -2);
        lp2.setMargins(0, padding, 0, padding * 2);
        this.verifyCodeRow.setLayoutParams(lp2);
        this.verifyCodeRow.setPadding(controller.isFeatureBlocked(20), 0, controller.isFeatureBlocked(20), 0);
        this.verifyCodeRow.setOrientation(LinearLayout.HORIZONTAL);
        this.verifyCodeRow.setGravity(Gravity.LEFT | Gravity.CENTER);
        // The input takes three quarters of the width left after the margin; captchaText sits
        // beside it.
        this.captchaInput = createEditText("请输入验证码", (this.getBoundsWidth() - controller.isFeatureBlocked(20)) * 3 / 4, -2);
        this.captchaInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        this.captchaInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
        Random rand = new Random();
        // nextInt(10000) gives 0 to 9999 and values below 1000 get 1000 added, so the code always
        // has four digits, matching LengthFilter(4); 37 becomes 1037.
        int number = Math.abs(rand.nextInt(10000));
        if (number < 1000) {
            number += 1000;
        }
        this.captchaCode = new StringBuilder(String.valueOf(number)).toString();
        this.captchaText = createLabel(this.captchaCode, -1, controller.fontSize, -2, 0);
        this.captchaText.setTextSize(controller.fontSize);
        this.captchaText.setGravity(Gravity.CENTER);
        this.captchaText.setTextColor(-986896);
        this.captchaText.setBackgroundResource(DataUtils.getDrawableId(getContext(), "tzt_yym_bg"));
        this.verifyCodeRow.addView(this.captchaInput);
        this.verifyCodeRow.addView(this.captchaText);

        this.rememberRow = createRow(-1, 2);
        this.rememberRow.setOrientation(LinearLayout.HORIZONTAL);
        this.rememberRow.setGravity(Gravity.LEFT | Gravity.CENTER);

        this.rememberLabel = createLabel("记住账号", -1, 0, -2, 0);
        // The label takes six tenths of the bounds width, dividing first, so 725 gives 72 * 6 =
        // 432; the toggle with weight 1 takes the rest.
        LinearLayout.LayoutParams lpr1 = new LinearLayout.LayoutParams(this.getBoundsWidth() / 10 * 6, -2);
        this.rememberLabel.setLayoutParams(lpr1);
        this.rememberLabel.setTextSize(controller.fontSize);
        this.rememberLabel.setTextColor(-5887960);
        this.rememberToggle = new ImageView(this.getContext());
        LinearLayout.LayoutParams lpr2 = new LinearLayout.LayoutParams(-2, -2);
        lpr2.weight = 1.0F;
        lpr2.setMargins(padding * 4, 0, 0, 0);
        this.rememberToggle.setLayoutParams(lpr2);
        // The toggle image reflects rememberAccount as it stands after loadRememberFlag.
        if (!this.rememberAccount) {
            this.rememberToggle.setImageResource(DataUtils.getDrawableId(getContext(), "tzt_toggle_off"));
        }
        else {
            this.rememberToggle.setImageResource(DataUtils.getDrawableId(getContext(), "tzt_toggle_on"));
        }
        this.rememberToggle.setOnClickListener(this.toggleClickListener);
        this.rememberRow.addView(this.rememberLabel);
        this.rememberRow.addView(this.rememberToggle);

        this.spacerRow = new LinearLayout(this.getContext());
        this.spacerRow.setLayoutParams(new LinearLayout.LayoutParams(this.getBoundsWidth(), controller.isFeatureBlocked(50)));

        // The progress row is sized from the root view's loadingSize, exists only when
        // config.enabled is false, and is added hidden.
        if (!AppController.config.enabled) {
            this.loadingRow = createRow(-1, 0);
            ProgressBar progressBar = new ProgressBar(this.getContext());
            progressBar.setMinimumWidth(controller.asViewGroupBase(rootView).loadingSize);
            progressBar.setMinimumHeight(controller.asViewGroupBase(rootView).loadingSize);
            this.loadingRow.addView(progressBar);
        }

        addView(this.hintView);
        if (this.extraView != null) {
            addView(this.extraView);
        }
        // On layout 2 the type spinner row comes first; the branch row is left out for products
        // 2700/2702.
        if (AppController.config.layoutMode == 2) {
            addView(this.accountTypeRow);
            if ((AppController.config.productCode != 2700) && (AppController.config.productCode != 2702)) {
                addView(this.branchRow);
            }
        }
        addView(this.accountRow);
        addView(this.passwordRow);
        if ((AppController.config.productCode == 2700) || (AppController.config.productCode == 2702)) {
            addView(this.captchaSpinnerRow);
            addView(this.verifyCodeRow);
            // dynPwdRow is added exactly once, here for 2700/2702 and below for other products,
            // since Android rejects adding a view that already has a parent.
            addView(this.dynPwdRow);
            this.dynPwdRow.setVisibility(View.GONE);
        }
        addView(this.commPwdRow);
        addView(this.switchRow);
        // switchRow starts hidden; controller.splitMode 1 shows it and dynPwdRow for products
        // other than 2700/2702.
        this.switchRow.setVisibility(View.GONE);

        if ((AppController.config.productCode != 2700) && (AppController.config.productCode != 2702)) {
            addView(this.dynPwdRow);
            this.dynPwdRow.setVisibility(View.GONE);
            if (controller.splitMode == 1) {
                this.switchRow.setVisibility(View.VISIBLE);
                this.dynPwdRow.setVisibility(View.VISIBLE);
            }
        }
        addView(this.footerRow);
        if ((AppController.config.productCode != 2700) && (AppController.config.productCode != 2702)) {
            addView(this.buttonRow);
            // The mock-trade row appears only when config.enabled and config.left is 1000 or 1001.
            if (AppController.config.enabled && (AppController.config.left == 1000 || AppController.config.left == 1001)) {
                addView(this.mockRow);
            }
            addView(this.tipText);
        }
        else {
            // The standalone button row is left out while loginPending is set, except on product
            // 2702.
            if ((!AppController.loginPending) || (AppController.config.productCode == 2702)) {
                addView(this.independentRow);
            }
            addView(this.dividerImage);
            addView(this.rememberRow);
            addView(this.spacerRow);
        }
        if (this.loadingRow != null) {
            addView(this.loadingRow);
        }
        if (this.loadingRow != null) {
            this.loadingRow.setVisibility(View.GONE);
        }

        // Products 2700/2702 focus the account field and toggle the soft keyboard.
        if ((AppController.config.productCode == 2700) || (AppController.config.productCode == 2702)) {
            if (this.tradeAccountInput != null && this.tradeAccountInput != null) {
                this.tradeAccountInput.setFocusableInTouchMode(true);
                this.tradeAccountInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) this.tradeAccountInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}
