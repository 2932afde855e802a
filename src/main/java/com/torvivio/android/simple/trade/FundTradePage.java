package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.torvivio.android.simple.tool.tztSpinner;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * The page passes itself to each NetLinkSession it creates; buildPacket and sendPacket are the
 * overrides that handle the request side and the reply side of every action used here. Nearly
 * every method switches on viewState.columnCount, so adding a form means adding a case to the
 * constructor path (resolveTitle, resetState), to submitTrade, sendRequest, updateSelection and
 * refreshFields, and to the tag chains in applyFieldAction and setBusy.
 */
public class FundTradePage extends BasePage implements StateListener {
    // 变量

    public String[][] gridRows;
    /**
     * Account rows from a 150 or 151 reply. Column 0 is the account sent as WTACCOUNT, column 1
     * its type sent as WTACCOUNTTYPE and column 2 the amount shown in the on-exchange available
     * field; selectedIndex picks the row.
     */
    private String[][] accountRows;

    /**
     * Built only when the configuration hides the shared title, so it stays null otherwise and
     * rebuildViews skips adding it.
     */
    private TextView titleView;

    /**
     * Column positions read from a 145 reply by parseHoldings; -1 marks a column the reply did not
     * name. fundCodeIndex is overwritten right after by readColumnIndexes, so its final value
     * comes from jjdmindex, not StockIndex.
     */
    public int fundCodeIndex = -1;
    public int accountIndex = -1;
    public int contactIndex = -1;
    public int drawIndex = -1;

    /**
     * Column positions in gridRows, set by readColumnIndexes from a 145 or 666 reply.
     * refreshFields range-checks each against row 1 before reading, so -1 leaves the matching form
     * field empty (or, for the redemption state field, the default 正常).
     */
    public int fundNameIndex = -1;
    public int fundStateIndex = -1;
    public int priceIndex = -1;
    public int companyCodeIndex = -1;
    public int companyNameIndex = -1;

    /**
     * Code of the fund the form works on. It comes from the PARAM_STOCKCODE config value, from the
     * dividend code field when that is written, and from the conversion out-code field at submit;
     * it is sent as FUNDCODE or StockCode and is the key the risk and detail parsers match rows
     * against.
     */
    public String fundCode = "";
    public String title = "";
    /**
     * Target fund of a conversion, copied from the in-code field by submitTrade and sent as
     * IFUNDCODE by the 143 request.
     */
    public String inFundCode = "";
    /**
     * Carries two values at different times: the price from a 150 or 151 reply, shown by
     * refreshFields and then cleared, and the amount the user typed, which submitTrade copies in
     * before the trade request sends it as Price, MONEY or VOLUME.
     */
    private String price = "";
    /**
     * Name shown by the dividend and account-opening forms. applyFieldAction updates it whenever
     * those name fields are written, and submitTrade refuses an account-opening request while it
     * is empty.
     */
    public String companyName = "";
    public String branchName = "";
    /**
     * Available funds or units shown in the form's available field. Set by parseAvailableBalance,
     * parseFundInfo, parseHoldings and parseStockList; the last two fall back to "0.000" when the
     * reply omits it.
     */
    private String availableAmount = "";
    /**
     * Company code sent as JJDJGSDM. setBusy clears it before a code lookup, the 145 and 666
     * replies refill it from row 1, and the account-opening and conversion pickers set it from
     * companyKeys or companyCodes.
     */
    public String companyCode = "";
    /**
     * Current dividend setting text of the selected fund, taken from PARAM_INFOSTRING or from
     * currentSets when a fund is picked on the dividend forms.
     */
    public String infoString = "";
    /**
     * Extra fund account typed on form 4161; sent as JJTADM with action 153 and listed in the
     * confirmation when non-empty.
     */
    public String addAccount = "";
    /**
     * Tag of the field whose data is being fetched. setBusy turns it into a query action,
     * refreshFields uses it after a list reply to open the matching picker, and sendRequest clears
     * it so a trade reply opens no picker.
     */
    public String currentTag = "";
    /**
     * Index into displayItems, and by the same position into accountRows, companyKeys, currentSets
     * and companyCodes. The picker result sets it; the list parsers reset it to 0 whenever they
     * rebuild a list.
     */
    public int selectedIndex = -1;
    /**
     * Entries shown in the picker dialog. Fund lists hold entries of the form "(code)name", which
     * updateSelection and refreshFields split or match again; the company list and the account
     * list hold plain names or accounts.
     */
    public LinkedList displayItems = new LinkedList();

    protected LinkedList listItems = new LinkedList();
    /**
     * Company codes read row by row from a 137 reply on the conversion form; updateSelection reads
     * the one at selectedIndex when the out-fund is chosen.
     */
    private LinkedList companyCodes = new LinkedList();
    /**
     * Position of the chosen dividend option in dividendTypes; sent as FHTYPE with action 142 and
     * as Continue with action 140.
     */
    public int dividendIndex = 0;
    /**
     * Dividend options split on "|" from a configuration value by resetState, and shown in the
     * dividend spinner and in the dividend confirmation text.
     */
    public ArrayList dividendTypes = new ArrayList();
    /**
     * Current dividend setting of each fund in a 137 reply, filled on forms 2516 and 4160 and read
     * at selectedIndex when a fund is picked.
     */
    private ArrayList currentSets = new ArrayList();
    /**
     * Company codes kept at the same positions as the names in displayItems, since
     * parseCompanyList adds both together; applyFieldAction reads it only while the two lists have
     * the same size.
     */
    private LinkedList companyKeys = new LinkedList();

    /**
     * Risk level and name of the current fund, from a 145, 561 or 666 reply. -1 means no level was
     * found, which lets any account level pass the check in submitTrade.
     */
    protected int riskLevel = -1;
    protected String riskLevelName = "";
    /**
     * Flag and FmFlag strings from a 561 reply, reduced to "" when blank.
     */
    protected String flag = "";
    protected String fmFlag = "";

    protected boolean dataLoaded = false;

    /**
     * The tag is stored in viewState.columnCount before resolveTitle and rebuildViews run, since
     * both switch on it to pick the title, the table and the field setup.
     */
    public FundTradePage(Activity mainActivity, View parentView, int tag, Bounds iBounds) {
        super(mainActivity, parentView, iBounds, tag, true);
        setGravity(Gravity.LEFT);
        // Product type 1602 gets its bounds adjusted before any view is built.
        int pType = AppController.config.productType;
        if (pType == 1602) {
            bounds = adjustBounds(true, bounds);
        }
        viewState.columnCount = tag;
        resolveTitle();// 获取标题名称
        rebuildViews();
    }

    /**
     * Field initializers run right after the super constructor and before the constructor body, so
     * both listeners already exist when rebuildViews calls resetState to attach them.
     */
    public View.OnClickListener clickListener = new PageClickListener(this);

    /**
     * Receives spinner selections; resetState attaches it to the dividend-type spinner.
     */
    public AdapterView.OnItemSelectedListener selectListener = new PageItemSelectedListener(this);

    /**
     * Handles the 154 reply: builds the picker of companies that accept an account opening, with
     * names in displayItems and codes in companyKeys at the same positions. It returns true on
     * every path, and a reply with MaxCount of 0 or no grid leaves the previous lists in place.
     */
    private boolean parseCompanyList(NetLinkSession packet) {
        int maxCount = packet.response.getInt("MaxCount");
        if (maxCount > 0) {
            String grid = packet.response.getString("Grid");
            if (!DataUtils.isNullOrEmpty(grid)) {
                // The second argument to splitLines is the count countChar returns for the grid,
                // where parseFundList passes MaxCount instead.
                String[][] rows = NetLinkSession.splitLines(grid, NetLinkSession.countChar(grid, 13));
                if (rows != null && rows.length > 0) {
                    displayItems.clear();
                    companyKeys.clear();
                    // A rebuilt list restarts the selection at its first entry, so an index from
                    // an older list is never used against it.
                    selectedIndex = 0;
                    // The company code and name columns default to 0 and 1 when the reply does not
                    // name them, so replies without these keys are still read.
                    int index = packet.response.getInt("jjgsdm", 0);
                    int index2 = packet.response.getInt("jjgsmc", 1);

                    // Row 0 is a header and is skipped.
                    for (int i = 1; i < rows.length; i++) {
                        String[] row = rows[i];
                        if (row == null || row.length <= 0 || index < 0 || index >= row.length || index2 < 0 || index2 >= row.length) {
                            continue;
                        }

                        String key = row[index];
                        String name = row[index2];
                        // A row with a blank code or blank name keeps its name but gets an empty
                        // code, so it is still listed unless the special-code filter below rejects
                        // the empty code.
                        if (DataUtils.isNullOrEmpty(key) || DataUtils.isNullOrEmpty(name)) {
                            key = "";
                        }

                        // On special-code forms a company is kept only when isFundCodeAllowed
                        // accepts its code; other forms keep every row that reaches here.
                        if (!DataUtils.isSpecialCode(viewState.columnCount) || DataUtils.isFundCodeAllowed(key, false)) {
                            // Rows whose code or name carries the server's status text (处理成功 or
                            // 查无记录) are not companies and are dropped.
                            if (key.indexOf("处理成功") >= 0 || key.indexOf("查无记录") >= 0 || name.indexOf("处理成功") >= 0
                                    || name.indexOf("查无记录") >= 0) {
                                continue;
                            }

                            if (DataUtils.isSpecialCode(viewState.columnCount)) {
                                if (DataUtils.isFundCodeAllowed(key, false)) {
                                    displayItems.add(name);
                                    companyKeys.add(key);
                                }
                            } else {
                                displayItems.add(name);
                                companyKeys.add(key);
                            }
                        }
                    }

                    // An empty result still returns true; the user only sees the no-record dialog
                    // and the picker stays closed.
                    if (displayItems == null || displayItems.size() <= 0) {
                        showDialog(941, "提示信息", "查无可开户基金记录!", 3);
                    }

                    return true;
                }
            }
        }

        return true;
    }

    /**
     * Reports the outcome of a trade or account-opening reply, replacing an empty error message
     * with a success text so the dialog is never blank.
     */
    private void showResultMessage(NetLinkSession packet) {
        if (DataUtils.isNullOrEmpty(packet.errorMessage)) {
            packet.errorMessage = "操作成功！";
        }

        showDialog(941, "提示信息", packet.errorMessage, 1);
    }

    /**
     * Handles the 353, 354, 664 and 665 replies: the lists of funds open for subscription or
     * purchase. Each row becomes one "(code)name" entry in displayItems; the column keys default
     * to -1, so a reply without them adds nothing and ends in the not-found dialog.
     */
    private boolean parseFundList(NetLinkSession packet) {
        int maxCount = packet.response.getInt("MaxCount");
        if (maxCount > 0) {
            String grid = packet.response.getString("Grid");
            if (!DataUtils.isNullOrEmpty(grid)) {
                // Unlike the company list, the row count passed to splitLines is MaxCount itself.
                String[][] rows = NetLinkSession.splitLines(grid, maxCount);
                if (rows != null && rows.length > 0) {
                    displayItems.clear();
                    selectedIndex = 0;

                    int index = packet.response.getInt("jjdmindex", -1);
                    int index2 = packet.response.getInt("jjmcindex", -1);
                    // Rows are read from 0; status rows are filtered by their text below rather
                    // than by position.
                    for (int i = 0; i < rows.length; i++) {
                        String[] row = rows[i];
                        if (row == null || row.length <= 0 || index < 0 || index >= row.length || index2 < 0 || index2 >= row.length) {
                            continue;
                        }

                        String key = row[index];

                        // Special-code forms drop funds whose code isFundCodeAllowed rejects.
                        if (DataUtils.isSpecialCode(viewState.columnCount) && !DataUtils.isFundCodeAllowed(key, true)) {
                            continue;
                        }

                        String value;
                        if (DataUtils.isNullOrEmpty(key)) {
                            value = "";
                        } else {
                            // For code 123456 and name Alpha the entry is "(123456)Alpha";
                            // updateSelection later splits it back into the code and name fields.
                            value = "(" + key + ")" + row[index2];
                        }

                        // A blank code yields an empty entry, which contains neither status text
                        // and is therefore still added.
                        if (value.indexOf("处理成功") < 0 && value.indexOf("查无记录") < 0) {
                            displayItems.add(value);
                        }
                    }

                    if (displayItems == null || displayItems.size() <= 0) {
                        String msg = "查无基金记录!";
                        // The not-found text depends on the form: 2501 and 2502 name the kind of
                        // list they asked for, other forms get the general text.
                        if (viewState.columnCount == 2501) {
                            msg = "查无可认购基金";
                        } else if (viewState.columnCount == 2502) {
                            msg = "查无可申购基金";
                        }
                        showDialog(941, "提示信息", msg, 3);
                    }

                    return true;
                }
            }
        }

        return true;
    }

    /**
     * Handles the 137 reply, the list of held funds used by the redemption, dividend and
     * conversion pickers. Besides the "(code)name" entries it collects per-row extras: current
     * dividend settings for 2516 and 4160, company codes for 2517.
     */
    private boolean parseRedeemableFunds(NetLinkSession packet) {
        int fundIndex;
        int setIndex;
        int nameIndex;
        int companyIndex;
        packet.response.getInt("MaxCount");
        String grid = packet.response.getString("Grid");

        // A missing grid leaves every list as it was; a grid that splits into no rows does the
        // same.
        if (grid != null) {
            // The row count again comes from countChar, while the MaxCount value read above is not
            // used.
            String[][] rows = NetLinkSession.splitLines(grid, NetLinkSession.countChar(grid, 13));
            if (rows == null || rows.length <= 0) {
                return true;
            }

            // All four column keys default to -1; a missing code or name column skips every row,
            // and a missing extra column only skips the extra list.
            fundIndex = packet.response.getInt("jjdmindex", -1);
            setIndex = packet.response.getInt("currentset", -1);
            nameIndex = packet.response.getInt("jjmcindex", -1);
            companyIndex = packet.response.getInt("JJGSDM", -1);

            displayItems.clear();
            currentSets.clear();
            companyCodes.clear();

            for (int i = 0; i < rows.length; i++) {
                String[] row = rows[i];
                // Only the code and name columns are required; a row lacking them adds nothing to
                // any of the three lists.
                if (row == null || fundIndex < 0 || fundIndex >= rows[i].length || nameIndex < 0 || nameIndex >= rows[i].length) {
                    continue;
                }

                String key = row[fundIndex];
                if (DataUtils.isSpecialCode(viewState.columnCount) && !DataUtils.isFundCodeAllowed(key, true)) {
                    continue;
                }

                String value;
                if (DataUtils.isNullOrEmpty(key)) {
                    value = "";
                } else {
                    value = "(" + key + ")" + row[nameIndex];
                }

                // Empty or status entries are left out of displayItems, while the extra lists
                // below are still filled for that row.
                if (!DataUtils.isNullOrEmpty(value) && value.indexOf("处理成功") < 0 && value.indexOf("查无记录") < 0) {
                    displayItems.add(value);
                }

                // Dividend forms 2516 and 4160 keep the fund's current setting so updateSelection
                // can show it when the fund is picked.
                if ((viewState.columnCount == 2516 || viewState.columnCount == 4160)
                        && setIndex >= 0 && setIndex < rows[i].length) {
                    currentSets.add(rows[i][setIndex]);
                }
                // The conversion form keeps each fund's company code for the company lookup done
                // when a fund is chosen.
                if (viewState.columnCount == 2517 && companyIndex >= 0 && companyIndex < rows[i].length) {
                    companyCodes.add(rows[i][companyIndex]);
                }
            }

            // The missing-list message names the list the form asked for: dividend, redemption or
            // conversion; other forms get the general text.
            if (displayItems == null || displayItems.size() <= 0) {
                String buff = "基金信息";
                if (viewState.columnCount == 2516) {
                    buff = "可分红基金";
                } else if (viewState.columnCount == 2503) {
                    buff = "可赎回基金";
                } else if (viewState.columnCount == 2517) {
                    buff = "可转换基金";
                }

                showDialog(941, "提示信息", "查无" + buff, 3);
            }
            return true;
        } else {
            return true;
        }
    }

    /**
     * Handles the 132 reply: looks for the row whose currency column reads 人民币 and stores its
     * usable column in availableAmount. The loop keeps going after a match, so with two such rows
     * the later one wins; with none, availableAmount keeps its earlier value.
     */
    private boolean parseAvailableBalance(NetLinkSession packet) {
        int maxCount = packet.response.getInt("MaxCount");
        String grid;
        String[][] strTemp;
        int index_current, index_amount;
        if (maxCount > 0) {
            grid = packet.response.getString("Grid");
            if (grid != null) {
                // The row count comes from countChar with 10, unlike the list parsers that pass 13
                // or MaxCount.
                int colCount = NetLinkSession.countChar(grid, 10);
                strTemp = NetLinkSession.splitLines(grid, colCount);
                index_amount = packet.response.getInt("usableindex", -1);
                index_current = packet.response.getInt("currencyindex", -1);

                // Rows are read from 0, and a row is skipped when the currency column is missing
                // or holds another currency.
                for (int i = 0; i < strTemp.length; i++) {
                    if (index_current < 0 || index_current >= strTemp[i].length || !strTemp[i][index_current].equals("人民币")) {
                        continue;
                    }
                    if (index_amount < 0 || index_amount >= strTemp[0].length) {
                        continue;
                    }
                    // Example: with usableindex 2 and a row [人民币, x, 5000.00], availableAmount
                    // becomes "5000.00".
                    availableAmount = strTemp[i][index_amount];
                }
            }
        }

        return true;
    }

    /**
     * Handles the 189 reply, the account's risk assessment. An expired assessment clears the
     * account level and asks whether to redo it; otherwise the level and name are stored on
     * AppController.account and submitTrade is entered again through handleMessage, so the
     * submission that sent this query goes on from where it stopped.
     */
    private boolean checkRiskAssessment(NetLinkSession packet) {
        packet.response.getInt("MaxCount");
        String validDate = packet.response.getString("valid_date");
        String todayDate = appSettings.getTodayDateString();
        // The validity value and today's date are compared as integers through parseIntSafe; a
        // validity value below today's counts as expired.
        if (DataUtils.parseIntSafe(validDate) < DataUtils.parseIntSafe(todayDate)) {
            AppController.account.riskLevel = -1;
            AppController.account.riskLevelName = "";
            // The dialog uses the action, 189, as its id; onEvent answers a confirmed 189 with
            // onStateChanged(2150, true).
            showDialog(packet.action, "提示信息", "您的风险测评已过期，是否重新测评?", 0);
        } else {
            String grid = packet.response.getString("Grid");

            // With no grid, the reply's error number and message are stored as the account's level
            // and name, and submitTrade runs again with them.
            if (DataUtils.isNullOrEmpty(grid)) {
                AppController.account.riskLevel = packet.errorNo;
                AppController.account.riskLevelName = packet.errorMessage;

                // handleMessage sends the 1104 case to submitTrade, which now sees the account
                // level just stored.
                handleMessage(new MarkerLabel("", "1104", new Bounds(0, 0, 0, 0), 0));
            } else {
                // A grid with no counted lines only shows the reply's message and does not resume
                // the submission.
                int colCount = NetLinkSession.countChar(grid, 10);
                if (colCount <= 0) {
                    if (packet.errorMessage != null && !packet.errorMessage.equals("")) {
                        showDialog(941, "", packet.errorMessage, 1);
                    } else {
                        showDialog(941, "", packet.errorMessage, 1);
                    }
                    return true;
                }

                String[][] strTemp = NetLinkSession.splitLines(grid, colCount);
                int index = packet.response.getInt("KHFXJBIndex", -1);
                int index2 = packet.response.getInt("KHFXJBNameIndex", -1);

                // The last row holds the account's level; its KHFXJBIndex and KHFXJBNameIndex
                // columns become the level and its name.
                AppController.account.riskLevel = DataUtils.parseIntSafe(strTemp[strTemp.length - 1][index]);
                AppController.account.riskLevelName = strTemp[strTemp.length - 1][index2];

                handleMessage(new MarkerLabel("", "1104", new Bounds(0, 0, 0, 0), 0));
            }
        }

        return true;
    }

    /**
     * Handles the 150 and 151 replies for the on-exchange forms: fund title, code and price, then
     * the shareholder account rows used by the account picker and by the trade request.
     * availableAmount is taken from BankVolume only when the reply has rows.
     */
    private boolean parseFundInfo(NetLinkSession packet) {
        // The title falls back to "" when missing, while StockCode and Price keep their old values
        // when missing.
        String grid = packet.response.getString("Title");
        if (grid != null) {
            title = grid;
        } else {
            title = "";
        }

        grid = packet.response.getString("StockCode");
        if (grid != null) {
            fundCode = grid;
        }

        grid = packet.response.getString("Price");
        if (grid != null) {
            price = grid;
        }

        int maxCount = packet.response.getInt("MaxCount");
        if (maxCount > 0) {
            grid = packet.response.getString("Grid");
            if (grid != null) {
                // Rows are kept whole in accountRows because buildPurchaseRequest later needs
                // columns 0 and 1 and refreshFields column 2.
                accountRows = NetLinkSession.splitLines(grid, NetLinkSession.countChar(grid, 13));

                if (accountRows != null && accountRows.length > 0) {
                    displayItems.clear();
                    selectedIndex = 0;
                    // Each row's first column, the account, becomes one picker entry; a null
                    // account is listed as "".
                    for (int i = 0; i < accountRows.length; i++) {
                        String[] row = accountRows[i];
                        if (row == null || row.length <= 0) {
                            continue;
                        }
                        String value = row[0];
                        if (value == null) {
                            value = "";
                        }

                        displayItems.add(value);
                    }
                }

                packet.response.getString("CommBatchEntrustInfo");
                packet.response.getString("BankMoney");
                packet.response.getString("StockKind");
                // A blank BankVolume is stored as "", so the available field shows nothing rather
                // than null.
                availableAmount = packet.response.getString("BankVolume");
                if (DataUtils.isNullOrEmpty(availableAmount)) {
                    availableAmount = "";
                }
            }
        }

        return true;
    }

    /**
     * Handles the 145 reply, the fund details looked up from the code field. It stores the rows in
     * gridRows, the column indexes, the available amount and the fund's risk level; refreshFields
     * later copies them into the form.
     */
    private boolean parseHoldings(NetLinkSession packet) {
        // These indexes are stored before the MaxCount check, so even an empty reply replaces
        // them.
        fundCodeIndex = packet.response.getInt("StockIndex", -1);
        accountIndex = packet.response.getInt("AccountIndex", -1);
        contactIndex = packet.response.getInt("ContactIndex", -1);
        drawIndex = packet.response.getInt("DrawIndex", -1);
        int maxCount = packet.response.getInt("MaxCount");

        // An empty reply only shows its error text and keeps the previous gridRows.
        if (maxCount <= 0) {
            if (!DataUtils.isNullOrEmpty(packet.errorMessage)) {
                postText(packet.errorMessage, 0);
            }
            return true;
        }

        String grid = packet.response.getString("Grid");

        if (grid != null) {
            // The row count comes from countChar with 13, as in the company list.
            gridRows = NetLinkSession.splitLines(grid, NetLinkSession.countChar(grid, 13));
            if (gridRows != null && gridRows.length >= 2) {
                int colCount = gridRows[0].length;
            }

            // readColumnIndexes runs after the StockIndex read above and replaces fundCodeIndex
            // with jjdmindex, or -1 when that key is absent.
            readColumnIndexes(packet);

            // On the conversion form, rows whose code equals fundCode are dropped, so the spinner
            // filled from gridRows does not offer that fund. Example: codes [header, 111111,
            // 222222] with fundCode 111111 leave [header, 222222].
            if (viewState.columnCount == 2517 && fundCodeIndex >= 0 && fundCodeIndex < gridRows[0].length) {
                LinkedList nodes = new LinkedList();
                for (int i = 0; i < gridRows.length; i++) {
                    String[] row = gridRows[i];
                    if (row == null || row.length <= 0) {
                        continue;
                    }

                    String value = row[fundCodeIndex];
                    if (value.equals(fundCode)) {
                        continue;
                    }

                    nodes.add(row);
                }

                // The kept rows are copied back into a new array sized to the number kept.
                gridRows = new String[nodes.size()][];
                for (int i = 0; i < nodes.size(); i++) {
                    String[] row = (String[]) nodes.get(i);
                    if (row == null || row.length <= 0) {
                        continue;
                    }

                    gridRows[i] = row;
                }
            }

            // A missing Usable value is shown as "0.000".
            grid = packet.response.getString("Usable");
            if (grid == null) {
                grid = "0.000";
            }
            availableAmount = grid;

            // The risk name and level come from the last row; a missing column gives "" and -1, so
            // the risk check in submitTrade lets the trade through.
            int index = packet.response.getInt("RiskLevelNameIndex", -1);
            if (index < 0) {
                riskLevelName = "";
            } else {
                riskLevelName = gridRows[gridRows.length - 1][index];
            }

            index = packet.response.getInt("RiskLevelIndex", -1);
            if (index < 0) {
                riskLevel = -1;
            } else {
                riskLevel = DataUtils.parseIntSafe(gridRows[gridRows.length - 1][index]);
            }
        }

        return true;
    }

    /**
     * Reads the gridRows column positions shared by parseHoldings and parseStockList; each key
     * missing from the reply gives -1, which the readers treat as an absent column.
     */
    private void readColumnIndexes(NetLinkSession packet) {
        fundNameIndex = packet.response.getInt("jjmcindex", -1);
        fundStateIndex = packet.response.getInt("jjstateindex", -1);
        priceIndex = packet.response.getInt("priceindex", -1);
        companyCodeIndex = packet.response.getInt("jjgsdm", -1);
        // This replaces any fundCodeIndex set earlier from StockIndex.
        fundCodeIndex = packet.response.getInt("jjdmindex", -1);
        companyNameIndex = packet.response.getInt("jjgsmc", -1);
    }

    /**
     * Puts the parameters of the dividend (142), conversion (143) and account-opening (153)
     * requests on the packet. When AppController.initialized is true each value is its own
     * parameter; otherwise they go into one Hsstring parameter of CRLF-separated key=value lines.
     * It returns null, and any exception is printed and dropped.
     */
    private byte[] buildFundRequest(NetLinkSession packet) {
        try {
            packet.refresh();
            switch (packet.action) {
                // Example for the Hsstring form: companyCode C01, fundCode 123456 and
                // dividendIndex 1 give "\r\nJJDJGSDM=C01\r\nFUNDCODE=123456\r\nFHTYPE=1\r\n".
                case 142:
                    if (AppController.initialized) {
                        packet.putParam("JJDJGSDM", companyCode);
                        packet.putParam("FUNDCODE", fundCode);
                        packet.putParam("FHTYPE", String.valueOf(dividendIndex));
                    } else {
                        // FHTYPE is the position of the chosen dividend option in dividendTypes.
                        packet.putParam("Hsstring", "\r\n" + "JJDJGSDM=" + companyCode + "\r\n" + "FUNDCODE=" + fundCode + "\r\n"
                                + "FHTYPE=" + dividendIndex + "\r\n");
                    }
                    break;

                // Conversion sends the out-fund as OFUNDCODE and the in-fund as IFUNDCODE; the
                // Hsstring form carries only those two and Volume.
                case 143:
                    if (AppController.initialized) {
                        packet.putParam("OFUNDCODE", fundCode);
                        packet.putParam("IFUNDCODE", inFundCode);
                        packet.putParam("JJDJGSDM", companyCode);
                        // price holds the conversion amount here, copied from the amount field by
                        // submitTrade.
                        packet.putParam("Volume", String.valueOf(price));
                    } else {
                        packet.putParam("Hsstring", "\r\n" + "OFUNDCODE=" + fundCode + "\r\n" + "IFUNDCODE=" + inFundCode + "\r\n"
                                + "Volume=" + price + "\r\n");
                    }
                    break;
                // Account opening sends the company code and the optional extra account; the
                // Hsstring form also lists the personal detail keys with empty values.
                case 153:
                    if (AppController.initialized) {
                        packet.putParam("JJDJGSDM", companyCode);
                        packet.putParam("JJTADM", addAccount);
                    } else {
                        packet.putParam("Hsstring", "\r\n" + "JJGDXM=" + "\r\n" + "JJGDLB=" + "\r\n" + "JJSEX=" + "\r\n" + "JJYZBM=" + "\r\n"
                                + "JJADDRESS=" + "\r\n" + "JJTELPHONE=" + "\r\n" + "JJDJGSDM=" + companyCode + "\r\n" + "JJTADM=" + addAccount
                                + "\r\n");
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The parameters travel on the packet, so buildPacket gets null back.
        return null;
    }

    /**
     * Puts the parameters of the subscription and purchase (144, 139), redemption (140) and
     * on-exchange (146, 147, 148) trades on the packet. Price and Direction B are put before the
     * action switch, so every action here carries them.
     */
    private byte[] buildPurchaseRequest(NetLinkSession packet) {
        try {
            packet.refresh();
            packet.putParam("Price", price);
            packet.putParam("Direction", "B");
            switch (packet.action) {
                case 139:
                // The company code is read from row 1 of the 145 reply; without that reply, or
                // with companyCodeIndex at -1, the read throws and the catch below leaves the
                // packet with only Price and Direction.
                case 144:
                    if (AppController.initialized) {
                        packet.putParam("FUNDCODE", fundCode);
                        packet.putParam("JJDJGSDM", gridRows[1][companyCodeIndex]);
                        packet.putParam("MONEY", price);
                    } else {
                        packet.putParam("Hsstring",
                                "\r\n" + "FUNDCODE=" + fundCode + "\r\n" + "JJDJGSDM=" + gridRows[1][companyCodeIndex] + "\r\n" + "MONEY="
                                        + price + "\r\n");
                    }
                    break;
                // Redemption sends dividendIndex as Continue next to the price, which holds the
                // typed share amount.
                case 140:
                    if (AppController.initialized) {
                        packet.putParam("FUNDCODE", fundCode);
                        packet.putParam("JJDJGSDM", gridRows[1][companyCodeIndex]);
                        packet.putParam("Price", price);
                        packet.putParam("Continue", String.valueOf(dividendIndex));
                    } else {
                        packet.putParam("Hsstring", "\r\n" + "FUNDCODE=" + fundCode + "\r\n" + "JJDJGSDM=" + gridRows[1][companyCodeIndex]
                                + "\r\n" + "Price=" + price + "\r\n" + "Continue=" + dividendIndex + "\r\n");
                    }
                    break;
                // On-exchange trades send the account row chosen in the picker; submitTrade has
                // already checked that the row exists and has at least two columns.
                case 146:
                case 147:
                case 148:
                    if (AppController.initialized) {
                        packet.putParam("FUNDCODE", fundCode);
                        packet.putParam("WTACCOUNTTYPE", accountRows[selectedIndex][1]);
                        packet.putParam("WTACCOUNT", accountRows[selectedIndex][0]);
                        packet.putParam("VOLUME", price);
                    } else {
                        packet.putParam("Hsstring", "\r\n" + "WTACCOUNTTYPE=" + accountRows[selectedIndex][1] + "\r\n" + "WTACCOUNT="
                                + accountRows[selectedIndex][0] + "\r\n" + "FUNDCODE=" + fundCode + "\r\n" + "VOLUME=" + price + "\r\n");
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
     * Puts the paging and StockCode parameters of the 150 and 151 on-exchange lookups on the
     * packet; the keys here are lower-case, unlike StartPos and MaxCount in the other builders.
     */
    private byte[] buildQueryRequest(NetLinkSession packet) {
        try {
            packet.refresh();
            packet.putParam("startpos", "1");
            packet.putParam("maxcount", "100");
            packet.putParam("StockCode", fundCode);
            packet.putParam("NeedCheck", "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends the trade for the current form after the user confirms. Mapping: 2501 and 4152 go to
     * 144, 2502 and 4153 to 139, 2503 and 4154 to 140, 2504, 2505 and 2506 to 146, 147 and 148,
     * 2516 and 4160 to 142, 2517 to 143, and 2527, 2537 and 4161 to 153; any other tag sends
     * nothing.
     */
    public void sendRequest() {
        // Clearing currentTag keeps refreshFields from reopening a picker when the trade reply
        // arrives.
        currentTag = "";
        // pendingRefresh makes onPacketSent call onFlagsUpdated for this request.
        pendingRefresh = true;
        NetLinkSession packet = null;
        switch (viewState.columnCount) {
            case 2501:
            case 4152:
                // 认购
                packet = new NetLinkSession(144, 1, this);
                break;
            case 2502:
            case 4153:
                // 申购
                packet = new NetLinkSession(139, 1, this);
                break;
            case 2503:
            case 4154:
                // 赎回
                packet = new NetLinkSession(140, 1, this);
                break;
            case 2504:
                packet = new NetLinkSession(146, 1, this);
                break;
            case 2505:
                packet = new NetLinkSession(147, 1, this);
                break;
            case 2506:
                packet = new NetLinkSession(148, 1, this);
                break;
            case 2516:
            case 4160:
                // 基金分红
                packet = new NetLinkSession(142, 1, this);
                break;
            case 2517:
                // 基金转换
                packet = new NetLinkSession(143, 1, this);
                break;
            case 2527:
            case 2537:
            case 4161:
                // 基金开户
                packet = new NetLinkSession(153, 1, this);
                break;
            default:
                break;
        }
        // cancelled is cleared before onFinish, the call the page uses to start every request it
        // creates.
        if (packet != null) {
            packet.cancelled = false;
            packet.onFinish();
        }
    }

    /**
     * Validates the current form, builds the confirmation text and shows it with the form tag as
     * dialog id; confirming reaches onEvent, which calls sendRequest. Subscription and purchase
     * forms may first query the account's risk assessment (189) and return, in which case
     * checkRiskAssessment calls this method again once the reply is in.
     */
    public void submitTrade() {
        // Fund codes shorter than six characters are refused on every form except account opening
        // and conversion, which check their own fields. Example: "12345" (5 characters) shows the
        // code error.
        if (viewState.columnCount != 2527 && viewState.columnCount != 4161 && viewState.columnCount != 2517
                && viewState.columnCount != 2537
                && (DataUtils.isNullOrEmpty(fundCode) || fundCode.length() < 6)) {
            showDialog(941, "提示信息", "基金代码错误!", 3);
            return;
        }
        String code = "", name = "", amount = "", caption = "";
        // Each form reads its amount, code and name fields by tag; the three off-exchange and
        // three on-exchange trades refuse an empty amount, using the caption in the message.
        switch (viewState.columnCount) {
            case 2501:
                amount = GridModel.getViewText(this, "tradefund_rengou_jine");
                code = GridModel.getViewText(this, "tradefund_rengou_jjcode");
                name = GridModel.getViewText(this, "tradefund_rengou_jjname");
                caption = "认购金额";
                if (amount.equals("")) {
                    showDialog(941, "提示信息", "请输入" + caption, 3);
                    return;
                }
                break;
            case 2502:
                amount = GridModel.getViewText(this, "tradefund_shengou_jine");
                code = GridModel.getViewText(this, "tradefund_shengou_jjcode");
                name = GridModel.getViewText(this, "tradefund_shengou_jjname");
                caption = "申购金额";
                if (amount.equals("")) {
                    showDialog(941, "提示信息", "请输入" + caption, 3);
                    return;
                }
                break;
            case 2503:
                amount = GridModel.getViewText(this, "tradefund_shuhui_jine");
                code = GridModel.getViewText(this, "tradefund_shuhui_jjcode");
                name = GridModel.getViewText(this, "tradefund_shuhui_jjname");
                caption = "赎回份额";
                if (amount.equals("")) {
                    showDialog(941, "提示信息", "请输入" + caption, 3);
                    return;
                }
                break;
            case 2504:
                amount = GridModel.getViewText(this, "tradefundin_rengou_jine");
                code = GridModel.getViewText(this, "tradefundin_rengou_jjcode");
                name = GridModel.getViewText(this, "tradefundin_rengou_jjname");
                caption = "认购金额";
                if (amount.equals("")) {
                    showDialog(941, "提示信息", "请输入" + caption, 3);
                    return;
                }
                break;
            case 2505:
                amount = GridModel.getViewText(this, "tradefundin_shengou_jine");
                code = GridModel.getViewText(this, "tradefundin_shengou_jjcode");
                name = GridModel.getViewText(this, "tradefundin_shengou_jjname");
                caption = "申购金额";
                if (amount.equals("")) {
                    showDialog(941, "提示信息", "请输入" + caption, 3);
                    return;
                }
                break;
            case 2506:
                amount = GridModel.getViewText(this, "tradefundin_shuhui_jine");
                code = GridModel.getViewText(this, "tradefundin_shuhui_jjcode");
                name = GridModel.getViewText(this, "tradefundin_shuhui_jjname");
                caption = "赎回份额";
                if (amount.equals("")) {
                    showDialog(941, "提示信息", "请输入" + caption, 3);
                    return;
                }
                break;
            // Conversion copies the out and in codes into fundCode and inFundCode here, so
            // buildFundRequest sends what the user typed and not what the form was opened with.
            case 2517: {
                code = GridModel.getViewText(this, "tradefund_zhuanhuan_outcode");
                String inCode = GridModel.getViewText(this, "tradefund_zhuanhuan_incode");
                amount = GridModel.getViewText(this, "tradefund_zhuanhuan_fene");
                fundCode = code;
                if (DataUtils.isNullOrEmpty(fundCode)) {
                    showDialog(941, "提示信息", "请输入转出基金代码!", 3);
                    return;
                }

                inFundCode = inCode;
                if (DataUtils.isNullOrEmpty(inFundCode)) {
                    showDialog(941, "提示信息", "请输入转入基金代码!", 3);
                    return;
                }
                if (DataUtils.isNullOrEmpty(amount)) {
                    showDialog(941, "提示信息", "请输入转换份额!", 3);
                    return;
                }
                break;
            }
            // Account-opening forms use the company name field as the value to check; an empty
            // name stops here.
            case 2527:
            case 2537:
                code = GridModel.getViewText(this, "tradefund_kaihu_jjgsname");
                if (DataUtils.isNullOrEmpty(code)) {
                    showDialog(941, "提示信息", "基金公司信息错误!", 3);
                    return;
                }
                break;
            case 4152:
                amount = GridModel.getViewText(this, "tradefund_rengou_jine");
                code = GridModel.getViewText(this, "tradefund_rengou_jjcode");
                name = GridModel.getViewText(this, "tradefund_rengou_jjname");
                caption = "认购金额";
                if (amount.equals("")) {
                    showDialog(941, "提示信息", "请输入" + caption, 3);
                    return;
                }
                break;
            case 4153:
                amount = GridModel.getViewText(this, "tradefund_shengou_jine");
                code = GridModel.getViewText(this, "tradefund_shengou_jjcode");
                name = GridModel.getViewText(this, "tradefund_shengou_jjname");
                caption = "申购金额";
                if (amount.equals("")) {
                    showDialog(941, "提示信息", "请输入" + caption, 3);
                    return;
                }
                break;
            case 4154:
                amount = GridModel.getViewText(this, "tradefund_shuhui_jine");
                code = GridModel.getViewText(this, "tradefund_shuhui_jjcode");
                name = GridModel.getViewText(this, "tradefund_shuhui_jjname");
                caption = "赎回份额";
                if (amount.equals("")) {
                    showDialog(941, "提示信息", "请输入" + caption, 3);
                    return;
                }
                break;
            // Form 4161 also reads the optional extra account; a blank one is stored as "" so the
            // confirmation and the request omit it.
            case 4161:
                code = GridModel.getViewText(this, "tradefund_kaihu_jjgsname");
                if (DataUtils.isNullOrEmpty(code)) {
                    showDialog(941, "提示信息", "基金公司信息错误!", 3);
                    return;
                }
                addAccount = GridModel.getViewText(this, "tradefund_kaihu_addkaihuaccount");
                if (DataUtils.isNullOrEmpty(addAccount)) {
                    addAccount = "";
                }
                break;
            default:
                break;
        }
        // Default confirmation text for the trades; the switch below replaces it for the dividend,
        // conversion and account-opening forms.
        String message = "基金代码:" + code + "\r\n基金名称:" + name + "\r\n" + caption + ":" + amount + "\r\n是否同意发出该笔委托?";
        switch (viewState.columnCount) {
            case 2501:
            case 2502:
            case 2503:
            case 2504:
            case 2505:
            case 2506:
            case 4152:
            case 4153:
            case 4154:
                if (amount.equals("")) {
                    showDialog(941, "提示信息", "请输入" + caption, 3);
                    return;
                }
                break;
            case 2516:
                // The dividend confirmation shows the option at dividendIndex; companyName holds
                // the fund name written to the dividend name field.
                message = "基金代码: " + fundCode + "\r\n基金名称: " + companyName + "\r\n分红方式: " + (String) dividendTypes.get(dividendIndex)
                        + "\r\n";
                break;
            case 2517:
                message = "转出代码: " + code + "\r\n转入代码: " + inFundCode + "\r\n转换份额: " + amount + "\r\n";
                break;
            case 2527:
            case 2537:
                // The extra account line is added only when one was entered, and an empty company
                // name stops the submission.
                message = "基金公司代码: " + companyCode + "\r\n基金公司名称: " + companyName + "\r\n";
                if (!DataUtils.isNullOrEmpty(addAccount)) {
                    message += "新增基金账号:" + addAccount + "\r\n";
                }
                if (companyName.equals("")) {
                    showDialog(941, "提示信息", "基金公司不能为空", 3);
                    return;
                }
                break;
            case 4160:
                code = fundCode;
                message = "基金代码: " + fundCode + "\r\n基金名称: " + companyName + "\r\n分红方式: " + (String) dividendTypes.get(dividendIndex)
                        + "\r\n";
                break;
            case 4161:
                message = "基金公司代码: " + companyCode + "\r\n基金公司名称: " + companyName + "\r\n";
                if (!DataUtils.isNullOrEmpty(addAccount)) {
                    message += "新增基金账号:" + addAccount + "\r\n";
                }
                if (companyName.equals("")) {
                    showDialog(941, "提示信息", "基金公司不能为空", 3);
                    return;
                }
                break;
            default:
                break;
        }
        // Special-code forms other than 4161 stop when isFundCodeAllowed rejects the code read
        // from the form.
        if (DataUtils.isSpecialCode(viewState.columnCount) && viewState.columnCount != 4161
                && !DataUtils.isFundCodeAllowed(code, false)) {
            showDialog(941, "提示信息", "请输入正确的云帆理财产品代码!", 3);
            return;
        }
        switch (viewState.columnCount) {
            case 2504:
            case 2505:
            case 2506:
                // The on-exchange trades need an account row with at least two columns, since
                // buildPurchaseRequest sends columns 0 and 1 of it.
                if (selectedIndex < 0 || accountRows == null || selectedIndex >= accountRows.length
                        || accountRows[selectedIndex].length < 2) {
                    showDialog(941, "提示信息", "请选择股东代码!", 3);
                    return;
                }
                break;
            default:
                break;
        }
        // The amount is copied only when present, so forms without an amount field keep price as
        // it was.
        if (!DataUtils.isNullOrEmpty(amount)) {
            price = amount;
        }

        // Only forms 2501 and 2502 run the risk check, and only when the configuration enables it.
        switch (viewState.columnCount) {
            case 2501:
            case 2502:
                if (AppController.config.isRiskEnabled()) {
                    // An unknown account level (below 0) sends the 189 query and stops;
                    // checkRiskAssessment stores the level and calls back into this method.
                    if (AppController.account.riskLevel < 0) {
                        NetLinkSession packet = new NetLinkSession(189, 1, this);
                        if (packet != null) {
                            packet.cancelled = false;
                            packet.onFinish();
                            return;
                        }
                        break;
                    }
                    // Example: fund level 3 and account level 2 show the warning; account level 3
                    // passes. A fund level of -1 lets any known account level pass. The warning
                    // uses the form tag as id, the same id as the confirmation, so onEvent answers
                    // both with sendRequest.
                    if (AppController.account.riskLevel < riskLevel) {
                        showDialog(viewState.columnCount, "提示信息",
                                String.format(AppController.currentActivity.getResources().getString(DataUtils.getStringId(AppController.currentActivity, "tzt_fund_fengxitishi")), riskLevelName,
                                        AppController.account.riskLevelName), 0);
                        return;
                    }
                }
                break;
            default:
                break;
        }

        // The plain confirmation; its answer goes to onEvent under the form tag.
        showDialog(viewState.columnCount, "", message, 0);
    }

    /**
     * Wires and fills the form's fields once rebuildViews has built the table. Event -1 attaches
     * listeners or watchers and event 2 writes a value; dividend, conversion and account-opening
     * forms also load their state from configuration values.
     */
    public void resetState() {
        // The code passed in by the opener; each form below writes it into its code field.
        String buff = DataUtils.takeConfigValue("PARAM_STOCKCODE", true);

        switch (viewState.columnCount) {
            case 2501:
                applyFieldAction(findViewWithTag("tradefund_rengou_kerengou"), -1, "");
                // Event -1 attaches the watcher and writes fundCode; the event 2 call after it
                // overwrites the field with the passed-in code.
                applyFieldAction(findViewWithTag("tradefund_rengou_jjcode"), -1, buff);
                applyFieldAction(findViewWithTag("tradefund_rengou_jjcode"), 2, buff);
                break;
            case 2502:
                applyFieldAction(findViewWithTag("tradefund_shengou_kerengou"), -1, "");
                applyFieldAction(findViewWithTag("tradefund_shengou_jjcode"), -1, "");
                applyFieldAction(findViewWithTag("tradefund_shengou_jjcode"), 2, buff);
                break;
            case 2503:
                applyFieldAction(findViewWithTag("tradefund_shuhui_kerengou"), -1, "");
                applyFieldAction(findViewWithTag("tradefund_shuhui_jjcode"), -1, "");
                applyFieldAction(findViewWithTag("tradefund_shuhui_jjcode"), 2, buff);
                break;
            case 2504:
                applyFieldAction(findViewWithTag("tradefundin_rengou_jjcode"), -1, "");
                applyFieldAction(findViewWithTag("tradefundin_rengou_jjcode"), 2, buff);
                applyFieldAction(findViewWithTag("tradefundin_rengou_account"), -1, "");
                break;
            case 2505:
                applyFieldAction(findViewWithTag("tradefundin_shengou_jjcode"), -1, "");
                applyFieldAction(findViewWithTag("tradefundin_shengou_jjcode"), 2, buff);
                applyFieldAction(findViewWithTag("tradefundin_shengou_account"), -1, "");
                break;
            case 2506:
                applyFieldAction(findViewWithTag("tradefundin_shuhui_jjcode"), -1, "");
                applyFieldAction(findViewWithTag("tradefundin_shuhui_jjcode"), 2, buff);
                applyFieldAction(findViewWithTag("tradefundin_shuhui_account"), -1, "");
                break;
            // The dividend form takes code, name, current setting and company code from
            // configuration, fills the spinner with the options split from the configuration
            // value, and wires the code field to the picker.
            case 2516: {
                fundCode = buff;
                companyName = DataUtils.takeConfigValue("PARAM_ACCOUNT_COMPANY", true);
                infoString = DataUtils.takeConfigValue("PARAM_INFOSTRING", true);
                companyCode = DataUtils.takeConfigValue("PARAM_ACCOUNT_DEPART", true);
                // splitInto fills the existing dividendTypes list, which the spinner adapter below
                // then shows.
                DataUtils.splitInto(GridModel.getConfigValue("tzttradefund_fenhong_type"), "|", dividendTypes);
                // The spinner is wired only when the view is a Spinner; dividendIndex restarts at
                // 0 with it.
                View cell = findViewWithTag("tradefund_fenhong_jjfenhongtype");
                if (cell instanceof Spinner) {
                    ArrayAdapter adapter = new ArrayAdapter(AppController.currentActivity, android.R.layout.simple_spinner_item, dividendTypes);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    dividendIndex = 0;
                    ((Spinner) cell).setSelection(dividendIndex);
                    ((Spinner) cell).setOnItemSelectedListener(selectListener);
                    ((Spinner) cell).setAdapter(adapter);
                }
                // Tapping the code field opens the dividend-fund picker through clickListener.
                View codeCell = findViewWithTag("tradefund_fenhong_kefenhong");
                if (codeCell instanceof TextView) {
                    codeCell.setOnClickListener(clickListener);
                    applyFieldAction(findViewWithTag("tradefund_fenhong_kefenhong"), 2, fundCode);
                }

                if (!DataUtils.isNullOrEmpty(companyName)) {
                    applyFieldAction(findViewWithTag("tradefund_fenhong_jjname"), 2, companyName);
                }

                if (!DataUtils.isNullOrEmpty(infoString)) {
                    applyFieldAction(findViewWithTag("tradefund_fenhong_jjcurrendset"), 2, infoString);
                }
                break;
            }
            // The conversion form clears the picker and in-code fields, writes the out-code and
            // the maximum count, and clears the amount.
            case 2517: {
                fundCode = buff;
                // PARAM_JIJIN_COUNT is shown in the max-count field; onStart writes the same value
                // into the amount field.
                String maxCount = DataUtils.takeConfigValue("PARAM_JIJIN_COUNT", true);
                applyFieldAction(findViewWithTag("tradefund_zhuanhuan_kezhuanhuan"), -1, "");
                applyFieldAction(findViewWithTag("tradefund_zhuanhuan_outcode"), 2, fundCode);
                applyFieldAction(findViewWithTag("tradefund_zhuanhuan_incode"), -1, "");
                applyFieldAction(findViewWithTag("tradefund_zhuanhuan_maxcount"), 2, maxCount);
                applyFieldAction(findViewWithTag("tradefund_zhuanhuan_fene"), -1, "");
                break;
            }
            // The account-opening form takes the company from configuration and wires its name
            // field to the company picker.
            case 2527: {
                fundCode = buff;
                companyName = DataUtils.takeConfigValue("PARAM_ACCOUNT_COMPANY", true);
                infoString = DataUtils.takeConfigValue("PARAM_INFOSTRING", true);
                companyCode = DataUtils.takeConfigValue("PARAM_ACCOUNT_DEPART", true);
                View cell = findViewWithTag("tradefund_kaihu_jjgsname");
                if (cell instanceof TextView) {
                    cell.setOnClickListener(clickListener);
                }

                // Every product type except 2800 gets a hint row about entering an account already
                // registered with the company, added below the table.
                if (AppController.config.productType != 2800) {
                    LinearLayout layout = createHorizontalPanel(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellcenter"), 2);
                    TextView label = new TextView(getContext());
                    label.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    label.setTextSize(controller.fontSize);
                    label.setTextColor(0xffffb400);

                    label.setText("注：若您已经在该机构登记过账户，请输入该账户；若未在该机构登记，则请忽略此项。");
                    layout.addView(label);

                    addView(layout);
                }

                ((TextView) cell).setText(companyName);
                ((TextView) findViewWithTag("tradefund_kaihu_jjgscode")).setText(companyCode);
                break;
            }
            // Same as 2527 but without the hint row.
            case 2537: {
                fundCode = buff;
                companyName = DataUtils.takeConfigValue("PARAM_ACCOUNT_COMPANY", true);
                infoString = DataUtils.takeConfigValue("PARAM_INFOSTRING", true);
                companyCode = DataUtils.takeConfigValue("PARAM_ACCOUNT_DEPART", true);
                View cell = findViewWithTag("tradefund_kaihu_jjgsname");
                if (cell instanceof TextView) {
                    cell.setOnClickListener(clickListener);
                }

                ((TextView) cell).setText(companyName);
                ((TextView) findViewWithTag("tradefund_kaihu_jjgscode")).setText(companyCode);
                break;
            }
            // Form 4160 only loads the state and dividend options; no field is wired here.
            case 4160:
                fundCode = buff;
                companyName = DataUtils.takeConfigValue("PARAM_ACCOUNT_COMPANY", true);
                infoString = DataUtils.takeConfigValue("PARAM_INFOSTRING", true);
                companyCode = DataUtils.takeConfigValue("PARAM_ACCOUNT_DEPART", true);
                DataUtils.splitInto(GridModel.getConfigValue("tzttradefund_fenhong_type"), "|", dividendTypes);
                break;
            default:
                break;
        }
    }

    /**
     * A code shorter than six characters, or the same code again (ProductCodeWatcher3): the fund
     * fields filled for the last code are emptied until a reply fills them again.
     */
    public void resetInput() {
        // Fifteen tags are cleared, five fields on each of the three off-exchange forms, whichever
        // form is shown; tags the current form lacks are passed to setViewText all the same.
        String[] forms = {"tradefund_rengou_", "tradefund_shengou_", "tradefund_shuhui_"};
        String[] fields = {"jjname", "jjstate", "keyongjine", "keyongfene", "jjjingzhi"};
        for (int i = 0; i < forms.length; i++) {
            for (int j = 0; j < fields.length; j++) {
                GridModel.setViewText(this, forms[i] + fields[j], "");
            }
        }
    }

    /**
     * Pushes viewState.title to notifyMessage with empty extra arguments.
     */
    public void refreshTitle() {
        notifyMessage(viewState.title, "", "");
    }

    /**
     * Refills the form from configuration values when the page starts: the code field of the trade
     * forms, or the preset fields of the dividend, conversion and account-opening forms. codeInput
     * stays null for forms that fill their fields themselves.
     */
    @Override
    public void onStart() {
        EditText codeInput;

        // The six trade forms only get their code field; 4152, 4153, 4154, 4160 and 4161 fall to
        // default and are not refilled here.
        switch (viewState.columnCount) {
            case 2501:
                codeInput = (EditText) findViewWithTag("tradefund_rengou_jjcode");
                break;
            case 2502:
                codeInput = (EditText) findViewWithTag("tradefund_shengou_jjcode");
                break;
            case 2503:
                codeInput = (EditText) findViewWithTag("tradefund_shuhui_jjcode");
                break;
            case 2504:
                codeInput = (EditText) findViewWithTag("tradefundin_rengou_jjcode");
                break;
            case 2505:
                codeInput = (EditText) findViewWithTag("tradefundin_shengou_jjcode");
                break;
            case 2506:
                codeInput = (EditText) findViewWithTag("tradefundin_shuhui_jjcode");
                break;
            // The dividend form casts its code and name views to TextView without a check, while
            // the current-setting view is checked for null first.
            case 2516:
                fundCode = DataUtils.takeConfigValue("PARAM_STOCKCODE", true);
                companyName = DataUtils.takeConfigValue("PARAM_ACCOUNT_COMPANY", true);
                infoString = DataUtils.takeConfigValue("PARAM_INFOSTRING", true);
                ((TextView) findViewWithTag("tradefund_fenhong_kefenhong")).setText(fundCode);
                ((TextView) findViewWithTag("tradefund_fenhong_jjname")).setText(companyName);
                if (findViewWithTag("tradefund_fenhong_jjcurrendset") != null) {
                    ((TextView) findViewWithTag("tradefund_fenhong_jjcurrendset")).setText(infoString);
                }
                codeInput = null;
                break;
            // The conversion form puts PARAM_JIJIN_COUNT into the amount field, next to the
            // out-code.
            case 2517: {
                View cell = findViewWithTag("tradefund_zhuanhuan_outcode");
                if (cell instanceof TextView) {
                    ((TextView) cell).setText(DataUtils.takeConfigValue("PARAM_STOCKCODE", true));
                } else if (cell instanceof EditText) {
                    ((EditText) cell).setText(DataUtils.takeConfigValue("PARAM_STOCKCODE", true));
                }

                ((EditText) findViewWithTag("tradefund_zhuanhuan_fene")).setText(DataUtils.takeConfigValue("PARAM_JIJIN_COUNT", true));
                codeInput = null;
                break;
            }
            // Account-opening forms show the preset company name and code.
            case 2527:
            case 2537:
                companyName = DataUtils.takeConfigValue("PARAM_ACCOUNT_COMPANY", true);
                companyCode = DataUtils.takeConfigValue("PARAM_ACCOUNT_DEPART", true);
                ((TextView) findViewWithTag("tradefund_kaihu_jjgsname")).setText(companyName);
                ((TextView) findViewWithTag("tradefund_kaihu_jjgscode")).setText(companyCode);
                codeInput = null;
                break;
            default:
                codeInput = null;
                break;
        }

        if (codeInput != null) {
            codeInput.setText(DataUtils.takeConfigValue("PARAM_STOCKCODE", true));
        }
    }

    /**
     * Answers dialogs. 941 marks the information dialogs, whose answers are dropped; 936 is the
     * picker, whose tag is the chosen row; other ids are acted on only with tag 23, where 189
     * starts the risk assessment flow and a form tag sends the confirmed trade.
     */
    @Override
    public void onEvent(int result, int tag) {
        if (result != 941) {
            // The picker result is stored and updateSelection(1) copies the chosen entry into the
            // form, also updating the secondary field.
            if (result == 936) {
                selectedIndex = tag;
                updateSelection(1);
            } else if (tag == 23) {
                switch (result) {
                    case 189:
                        onStateChanged(2150, true);
                        break;
                    case 2501:
                    case 2502:
                    case 2503:
                    case 2504:
                    case 2505:
                    case 2506:
                    case 2516:
                    case 2517:
                    case 2527:
                    case 2537:
                    case 4152:
                    case 4153:
                    case 4154:
                    case 4160:
                    case 4161:
                        sendRequest();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Central handler for every field, keyed by the view's tag. eventType -1 wires the field, 1
     * asks for its data (opening the picker when displayItems has entries, otherwise setting
     * currentTag and calling setBusy(false) to fetch), and 2 writes a value. A null view or a view
     * without tag is ignored, which lets callers pass findViewWithTag results for fields the form
     * lacks.
     */
    public void applyFieldAction(View cell, int eventType, String value) {
        if (cell == null) {
            return;
        }

        String tag = (String) cell.getTag();

        if (DataUtils.isNullOrEmpty(tag)) {
            return;
        }
        // Picker fields open the cached list at once; with an empty list the fetch goes out and
        // refreshFields opens the picker after the reply.
        if (tag.equals("tradefund_rengou_kerengou")) {
            if (eventType == -1) {
                if (cell instanceof TextView) {
                    cell.setOnClickListener(clickListener);
                }
            } else if (eventType == 1) {
                if (displayItems != null && displayItems.size() > 0) {
                    showSelectDialog("可认购基金");
                } else {
                    currentTag = tag;
                    setBusy(false);
                }
            } else if (eventType == 2) {
                GridModel.setViewText(this, tag, value);
            }
        } else if (tag.equals("tradefund_rengou_jjcode")) {
            // Code fields get the text watcher and show fundCode; event 1 looks the code up
            // through setBusy.
            if (eventType == -1) {
                if (cell instanceof EditText) {
                    addInputWatcher((EditText) cell);
                    // This nested call is an event 2 on the same field, so it only writes
                    // fundCode.
                    applyFieldAction((EditText) cell, 2, fundCode);
                }
            } else if (eventType == 1) {
                currentTag = tag;
                setBusy(false);
            } else if (eventType == 2) {
                GridModel.setViewText(this, tag, value);
            }
        } else if (tag.equals("tradefund_rengou_jjname")) {
            if (eventType == 2) {
                GridModel.setViewText(this, tag, value);
            }
        } else if (tag.equals("tradefund_rengou_jjstate")) {
            if (eventType == 2) {
                GridModel.setViewText(this, tag, value);
            }
        } else if (tag.equals("tradefund_rengou_keyongjine")) {
            if (eventType == 2) {
                GridModel.setViewText(this, tag, value);
            }
        } else if (tag.equals("tradefund_rengou_jjjingzhi")) {
            if (eventType == 2) {
                GridModel.setViewText(this, tag, value);
            }
        } else if (tag.equals("tradefund_shengou_kerengou")) {
            if (eventType == -1) {
                if (cell instanceof TextView) {
                    cell.setOnClickListener(clickListener);
                }
            } else if (eventType == 1) {
                if (displayItems != null && displayItems.size() > 0) {
                    showSelectDialog("可申购基金");
                } else {
                    currentTag = tag;
                    setBusy(false);
                }
            } else if (eventType == 2) {
                GridModel.setViewText(this, tag, value);
            }
        } else if (tag.equals("tradefund_shengou_jjcode")) {
            if (eventType == -1) {
                if (cell instanceof EditText) {
                    addInputWatcher((EditText) cell);
                    applyFieldAction((EditText) cell, 2, fundCode);
                }
            } else if (eventType == 1) {
                currentTag = tag;
                setBusy(false);
            } else if (eventType == 2) {
                GridModel.setViewText(this, tag, value);
            }
        } else if (tag.equals("tradefund_shengou_jine")) {
            if (eventType == 2) {
                GridModel.setViewText(this, tag, value);
            }
        } else if (tag.equals("tradefund_shengou_jjname")) {
            if (eventType == 2) {
                GridModel.setViewText(this, tag, value);
            }
        } else if (tag.equals("tradefund_shengou_jjstate")) {
            if (eventType == 2) {
                GridModel.setViewText(this, tag, value);
            }
        } else if (tag.equals("tradefund_shengou_keyongjine")) {
            if (eventType == 2) {
                GridModel.setViewText(this, tag, value);
            }
        } else if (tag.equals("tradefund_shengou_jjjingzhi")) {
            if (eventType == 2) {
                GridModel.setViewText(this, tag, value);
            }
        } else if (tag.equals("tradefund_shuhui_kerengou")) {
            // Unlike the other picker fields, -1 and 1 are tested separately here; with -1 only
            // the first test applies.
            if (eventType == -1 && (cell instanceof TextView)) {
                cell.setOnClickListener(clickListener);
            }
            if (eventType == 1) {
                if (displayItems != null && displayItems.size() > 0) {
                    showSelectDialog("可赎回基金");
                } else {
                    currentTag = tag;
                    setBusy(false);
                }
            } else if (eventType == 2) {
                GridModel.setViewText(this, tag, value);
            }
        } else if (tag.equals("tradefund_shuhui_jjcode")) {
            if (eventType == -1) {
                if (cell instanceof EditText) {
                    addInputWatcher((EditText) cell);
                    applyFieldAction((EditText) cell, 2, fundCode);
                }
            } else if (eventType == 1) {
                currentTag = tag;
                setBusy(false);
            } else if (eventType == 2) {
                GridModel.setViewText(this, tag, value);
            }
        } else if (tag.equals("tradefund_shuhui_jine")) {
            if (eventType == 2) {
                GridModel.setViewText(this, tag, value);
            }
        } else if (tag.equals("tradefund_shuhui_jjname")) {
            if (eventType == 2) {
                GridModel.setViewText(this, tag, value);
            }
        } else if (tag.equals("tradefund_shuhui_jjstate")) {
            if (eventType == 2) {
                GridModel.setViewText(this, tag, value);
            }
        } else if (tag.equals("tradefund_shuhui_keyongfene")) {
            if (eventType == 2) {
                GridModel.setViewText(this, tag, value);
            }
        } else if (tag.equals("tradefund_shuhui_jjjingzhi")) {
            if (eventType == 2) {
                GridModel.setViewText(this, tag, value);
            }
        } else if (tag.equals("tradefund_kaihu_jjgsname")) {
            if (eventType == 1) {
                if (displayItems != null && displayItems.size() > 0) {
                    showSelectDialog("可开户基金");
                } else {
                    currentTag = tag;
                    setBusy(false);
                }
            } else if (eventType == 2) {
                // The displayed company name is also stored, since submitTrade refuses account
                // opening while companyName is empty.
                companyName = value;
                GridModel.setViewText(this, tag, value);
            }
        } else if (tag.equals("tradefund_kaihu_jjgscode")) {
            // The passed value is ignored; the code is read from companyKeys at selectedIndex, and
            // only while companyKeys lines up with displayItems. Example: choosing entry 2 writes
            // companyKeys[2] to the field and to companyCode.
            if (eventType == 2 && displayItems.size() == companyKeys.size()) {
                String buff = (String) companyKeys.get(selectedIndex);
                if (buff == null) {
                    buff = "";
                }
                companyCode = buff;
                GridModel.setViewText(this, tag, buff);
            }
        } else if (tag.equals("tradefund_kaihu_addkaihuaccount")) {
            if (eventType == 2) {
                GridModel.setViewText(this, tag, value);
            }
        } else if (tag.equals("tradefund_fenhong_kefenhong")) {
            if (eventType == 1) {
                if (displayItems != null && displayItems.size() > 0) {
                    showSelectDialog("可分红基金");
                } else {
                    currentTag = tag;
                    setBusy(false);
                }
            }
            if (eventType == 2) {
                fundCode = value;
                GridModel.setViewText(this, tag, value);
            }
        } else if (tag.equals("tradefund_fenhong_jjname")) {
            if (eventType == 2) {
                companyName = value;
                GridModel.setViewText(this, tag, value);
            }
        } else if (tag.equals("tradefund_fenhong_jjcurrendset")) {
            if (eventType == 2) {
                GridModel.setViewText(this, tag, value);
            }
        } else if (tag.equals("tradefund_fenhong_jjfenhongtype")) {
            if (eventType == 2) {
                GridModel.setViewText(this, tag, value);
            }
        } else if (tag.equals("tradefund_zhuanhuan_kezhuanhuan")) {
            if (eventType == -1) {
                cell.setOnClickListener(clickListener);
            } else if (eventType == 1) {
                if (displayItems != null && displayItems.size() > 0) {
                    showSelectDialog("可转换基金");
                } else {
                    currentTag = tag;
                    setBusy(false);
                }
            } else if (eventType == 2) {
                GridModel.setViewText(this, tag, value);
            }
        } else if (tag.equals("tradefund_zhuanhuan_outcode")) {
            if (eventType == 2) {
                GridModel.setViewText(this, tag, value);
            }
        } else if (tag.equals("tradefund_zhuanhuan_incode")) {
            // The in-code field as an EditText takes digits only, at most six, and gets the code
            // watcher.
            if (eventType == -1) {
                if (cell instanceof EditText) {
                    applyNumberKeys(true, (EditText) cell);
                    ((EditText) cell).setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                    addInputWatcher((EditText) cell);
                }
            } else if (eventType == 1 && cell instanceof tztSpinner) {
                if (selectedIndex >= 0 && companyCodes != null && companyCodes.size() > 0 && selectedIndex < companyCodes.size()) {
                    companyCode = (String) companyCodes.get(selectedIndex);
                    if (!DataUtils.isNullOrEmpty(companyCode)) {
                        currentTag = tag;
                        setBusy(false);
                    }
                }
            } else if (eventType == 2) {
                // With a 145 reply of at least two rows, the spinner is refilled with the codes
                // from row 1 onward and set to its first entry; the passed value is not used.
                if (cell instanceof tztSpinner) {
                    if (gridRows != null && gridRows.length > 1) {
                        ArrayAdapter adapter = new ArrayAdapter(AppController.currentActivity, android.R.layout.simple_spinner_item);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        for (int i = 1; i < gridRows.length; i++) {
                            if (fundCodeIndex < 0 || fundCodeIndex >= gridRows[i].length) {
                                continue;
                            }

                            adapter.add(gridRows[i][fundCodeIndex]);
                        }

                        ((tztSpinner) cell).setAdapter(adapter);
                        ((tztSpinner) cell).setSelection(0);
                        return;
                    }
                } else {
                    GridModel.setViewText(this, tag, value);
                }
            }
        } else if (tag.equals("tradefund_zhuanhuan_maxcount")) {
            if (eventType == 2) {
                GridModel.setViewText(this, tag, value);
            }
        } else if (tag.equals("tradefund_zhuanhuan_fene")) {
            if (eventType == -1) {
                ((EditText) cell).setInputType(EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);
            } else if (eventType == 2) {
                GridModel.setViewText(this, tag, value);
            }
        } else if (tag.equals("tradefundin_rengou_jjcode")) {
            if (eventType == -1) {
                if (cell instanceof EditText) {
                    addInputWatcher((EditText) cell);
                    applyFieldAction(cell, 2, fundCode);
                }
            } else if (eventType == 1) {
                currentTag = tag;
                setBusy(false);
            } else if (eventType == 2) {
                GridModel.setViewText(this, tag, value);
            }
        } else if (tag.equals("tradefundin_rengou_account")) {
            if (eventType == -1) {
                cell.setOnClickListener(clickListener);
            } else if (eventType == 1) {
                if (displayItems != null || displayItems.size() > 0) {
                    showSelectDialog("股东账号");
                }
            } else if (eventType == 2) {
                GridModel.setViewText(this, tag, value);
            }
        } else if (tag.equals("tradefundin_rengou_jjname")) {
            if (eventType == 2) {
                GridModel.setViewText(this, tag, value);
            }
        } else if (tag.equals("tradefundin_rengou_keyongjine")) {
            if (eventType == 2) {
                GridModel.setViewText(this, tag, value);
            }
        } else if (tag.equals("tradefundin_rengou_jjjingzhi")) {
            if (eventType == 2) {
                GridModel.setViewText(this, tag, value);
            }
        } else if (tag.equals("tradefundin_shengou_jjcode")) {
            if (eventType == -1) {
                if (cell instanceof EditText) {
                    addInputWatcher((EditText) cell);
                    applyFieldAction(cell, 2, fundCode);
                }
            } else if (eventType == 1) {
                currentTag = tag;
                setBusy(false);
            } else if (eventType == 2) {
                GridModel.setViewText(this, tag, value);
            }
        } else if (tag.equals("tradefundin_shengou_account")) {
            if (eventType == -1) {
                cell.setOnClickListener(clickListener);
            } else if (eventType == 1) {
                if (displayItems != null || displayItems.size() > 0) {
                    showSelectDialog("股东账号");
                }
            } else if (eventType == 2) {
                GridModel.setViewText(this, tag, value);
            }
        } else if (tag.equals("tradefundin_shengou_jjname")) {
            if (eventType == 2) {
                GridModel.setViewText(this, tag, value);
            }
        } else if (tag.equals("tradefundin_shengou_keyongjine")) {
            if (eventType == 2) {
                GridModel.setViewText(this, tag, value);
            }
        } else if (tag.equals("tradefundin_shengou_jjjingzhi")) {
            if (eventType == 2) {
                GridModel.setViewText(this, tag, value);
            }
        } else if (tag.equals("tradefundin_shuhui_jjcode")) {
            if (eventType == -1) {
                if (cell instanceof EditText) {
                    addInputWatcher((EditText) cell);
                    applyFieldAction(cell, 2, fundCode);
                }
            } else if (eventType == 1) {
                currentTag = tag;
                setBusy(false);
            } else if (eventType == 2) {
                GridModel.setViewText(this, tag, value);
            }
        } else if (tag.equals("tradefundin_shuhui_account")) {
            if (eventType == -1) {
                cell.setOnClickListener(clickListener);
            } else if (eventType == 1) {
                if (displayItems != null || displayItems.size() > 0) {
                    showSelectDialog("股东账号");
                }
            } else if (eventType == 2) {
                GridModel.setViewText(this, tag, value);
            }
        } else if (tag.equals("tradefundin_shuhui_jjname")) {
            if (eventType == 2) {
                GridModel.setViewText(this, tag, value);
            }
        } else if (tag.equals("tradefundin_shuhui_keyongjine")) {
            if (eventType == 2) {
                // the third column of the selected account row holds its available amount
                if (selectedIndex >= 0 && accountRows != null && selectedIndex < accountRows.length && accountRows[selectedIndex].length > 2) {
                    value = accountRows[selectedIndex][2];
                }
                GridModel.setViewText(this, tag, value);
            }
        } else if (tag.equals("tradefundin_shuhui_jjjingzhi")) {
            if (eventType == 2) {
                GridModel.setViewText(this, tag, value);
            }
        }
    }

    /**
     * addTextChangedListener adds a listener rather than replacing one, so calling this twice on
     * one field attaches two watchers.
     */
    public void addInputWatcher(EditText codeInput) {
        codeInput.addTextChangedListener(new ProductCodeWatcher3(this, codeInput));
    }

    /**
     * The 1104 case restarts submitTrade; checkRiskAssessment sends it once the account's risk
     * level is stored.
     */
    @Override
    public void handleMessage(MarkerLabel event) {
        switch (event.colorValue) {
            case 1104:
                submitTrade();
                break;
            default:
                super.handleMessage(event);
                break;
        }
    }

    /**
     * Called after a request; a failed request (negative error number) goes through isAllowed,
     * which refreshes the fields when the base class allows, and then shows the message in an
     * error dialog, while other messages are posted as text.
     */
    @Override
    public void onPacketSent(String message, int requestAction, NetLinkSession packet) {
        // Set by sendRequest and setBusy before each request they start.
        if (pendingRefresh) {
            onFlagsUpdated(false, true, 100);
        }
        if (!DataUtils.isNullOrEmpty(message)) {
            if (packet.errorNo < 0) {
                isAllowed(2, packet.errorNo, packet.action);
                showDialog(938, "", message, 3);
            } else {
                postText(message, requestAction);
            }
        }
    }

    @Override
    public void onDone(boolean createdSuccess) {
    }

    /**
     * The fields are refreshed only when the base class allows the result.
     */
    @Override
    public boolean isAllowed(int result, int errorNo, int action) {
        boolean bool = super.isAllowed(result, errorNo, action);
        if (bool) {
            refreshFields(action);
        }
        return bool;
    }

    /**
     * Chooses the parameter builder for each action. Every builder called here returns null, so
     * data is always null and the request content is the set of parameters put on the packet.
     */
    @Override
    public byte[] buildPacket(NetLinkSession packet) {
        byte[] data;
        // Actions 132 and 154 share the company builder, 139, 140, 144 and 146 to 148 the trade
        // builder, 142, 143 and 153 the fund builder, and 145 and 666 the detail builder.
        switch (packet.action) {
            case 132:
                data = buildCompanyRequest(packet);
                break;
            case 137:
                data = buildFundListRequest(packet);
                break;
            case 139:
            case 144:
                data = buildPurchaseRequest(packet);
                break;
            case 140:
                data = buildPurchaseRequest(packet);
                break;
            case 142:
                data = buildFundRequest(packet);
                break;
            case 143:
                data = buildFundRequest(packet);
                break;
            case 145:
                data = buildDetailRequest(packet);
                break;
            case 146:
            case 147:
            case 148:
                data = buildPurchaseRequest(packet);
                break;
            case 150:
            case 151:
                data = buildQueryRequest(packet);
                break;
            case 153:
                data = buildFundRequest(packet);
                break;
            case 154:
                data = buildCompanyRequest(packet);
                break;
            case 189:
                data = buildNoParamRequest(packet);
                break;
            case 353:
            case 354:
            case 664:
            case 665:
                data = buildInitialRequest(packet);
                break;
            case 561:
                data = buildFundDetailRequest(packet);
                break;
            case 666:
                data = buildDetailRequest(packet);
                break;
            default:
                data = null;
                break;
        }

        return data;
    }

    /**
     * Routes each reply to its parser, then posts refreshFields to the UI thread and ends the
     * refreshing state. Being synchronized, two replies for this page are not parsed at once.
     */
    @Override
    public synchronized void sendPacket(NetLinkSession packet) {
        switch (packet.action) {
            case 132:
                parseAvailableBalance(packet);
                break;
            case 137:
                parseRedeemableFunds(packet);
                break;
            case 139:
            case 140:
            case 142:
            case 143:
            case 144:
            case 146:
            case 147:
            case 148:
                showResultMessage(packet);
                break;
            case 145:
                parseHoldings(packet);
                break;
            case 150:
            case 151:
                parseFundInfo(packet);
                break;
            case 153:
                showResultMessage(packet);
                break;
            case 154:
                parseCompanyList(packet);
                break;
            // The 189 reply returns before the common tail, so no refreshFields post and no
            // setRefreshing(false) follow it; checkRiskAssessment goes on with a dialog or by
            // calling submitTrade.
            case 189:
                checkRiskAssessment(packet);
                return;
            case 353:
            case 354:
            case 664:
            case 665:
                parseFundList(packet);
                break;
            case 561:
                parseRiskInfo(packet);
                break;
            case 666:
                parseStockList(packet);
                break;
            // Unknown actions also skip the common tail.
            default:
                return;
        }

        // The parsers run on the calling thread, while handleTradeResponse moves the view updates
        // to the UI thread.
        handleTradeResponse(packet);
        // A failing onTick is printed so setRefreshing(false) still runs.
        try {
            onTick();
        } catch (Exception e) {
            System.out.println("initData Error");
            e.printStackTrace();
        }
        setRefreshing(false);
    }

    /**
     * Copies parsed state into the form after a reply. List and trade replies reopen the picker
     * named by currentTag, 150 and 151 fill the on-exchange fields, and 145 and 666 fill the fund
     * details from gridRows. Trade and account-opening replies then clear the inputs.
     */
    public void refreshFields(int action) {
        if (action != 145 && action != 666) {
            if (action != 150 && action != 151) {
                // After a list reply the picker for the field that asked is opened, now that
                // displayItems holds the list.
                if (currentTag.equals("tradefund_rengou_kerengou")) {
                    showSelectDialog("可认购基金");
                } else if (currentTag.equals("tradefund_shengou_kerengou")) {
                    showSelectDialog("可申购基金");
                } else if (currentTag.equals("tradefund_shuhui_kerengou")) {
                    showSelectDialog("可赎回基金");
                } else if (currentTag.equals("tradefund_kaihu_jjgsname")) {
                    showSelectDialog("可开户基金");
                } else if (currentTag.equals("tradefund_fenhong_kefenhong")) {
                    showSelectDialog("可分红基金");
                } else if (currentTag.equals("tradefund_zhuanhuan_kezhuanhuan")) {
                    showSelectDialog("可转换基金");
                } else if (action == 143) {
                    applyFieldAction(findViewWithTag("tradefund_zhuanhuan_fene"), 2, "");
                } else if (!currentTag.equals("") && !currentTag.equals("") && !currentTag.equals("") && !currentTag.equals("")
                        && !currentTag.equals("") && !currentTag.equals("") && !currentTag.equals("") && !currentTag.equals("")
                        && !currentTag.equals("")) {
                    currentTag.equals("");
                }
            } else {
                // The on-exchange fields show the first account and its column 2 amount, and only
                // when row 0 has more than two columns.
                String balance = "";
                String account = "";
                if (accountRows != null && accountRows.length > 0 && accountRows[0].length > 2) {
                    account = accountRows[0][0];
                    balance = accountRows[0][2];
                }
                // Purchase and subscription show availableAmount; redemption shows the first
                // account's own amount instead.
                switch (viewState.columnCount) {
                    case 2504:
                        applyFieldAction(findViewWithTag("tradefundin_rengou_account"), 2, account);
                        applyFieldAction(findViewWithTag("tradefundin_rengou_jjname"), 2, title);
                        applyFieldAction(findViewWithTag("tradefundin_rengou_keyongjine"), 2, availableAmount);
                        applyFieldAction(findViewWithTag("tradefundin_rengou_jjjingzhi"), 2, price);
                        break;
                    case 2505:
                        applyFieldAction(findViewWithTag("tradefundin_shengou_account"), 2, account);
                        applyFieldAction(findViewWithTag("tradefundin_shengou_jjname"), 2, title);
                        applyFieldAction(findViewWithTag("tradefundin_shengou_keyongjine"), 2, availableAmount);
                        applyFieldAction(findViewWithTag("tradefundin_shengou_jjjingzhi"), 2, price);
                        break;
                    case 2506:
                        applyFieldAction(findViewWithTag("tradefundin_shuhui_account"), 2, account);
                        applyFieldAction(findViewWithTag("tradefundin_shuhui_jjname"), 2, title);
                        applyFieldAction(findViewWithTag("tradefundin_shuhui_keyongjine"), 2, balance);
                        applyFieldAction(findViewWithTag("tradefundin_shuhui_jjjingzhi"), 2, price);
                        break;
                    default:
                        break;
                }
                // price is emptied after it is shown; submitTrade sets it again from the amount
                // field.
                price = "";
            }
        } else if (gridRows != null && gridRows.length > 1) {
            String value1;
            String value2 = availableAmount;
            String value3 = "";
            String value4 = "";
            // Redemption forms look for a row whose code matches fundCode and fill the fields only
            // then.
            if (viewState.columnCount == 2503 || viewState.columnCount == 4154) {
                value1 = "";
                for (int i = 1; i < gridRows.length; i++) {
                    // value2 is emptied on each pass and gets availableAmount back only on a
                    // match, so without a match the available field is blank.
                    value2 = "";
                    if (fundCodeIndex >= 0 && fundCodeIndex < gridRows[i].length && gridRows[i][fundCodeIndex].equals(fundCode)) {
                        if (fundNameIndex >= 0 && fundNameIndex < gridRows[1].length) {
                            value1 = gridRows[1][fundNameIndex];
                        } else {
                            value1 = "";
                        }
                        if (fundStateIndex >= 0 && fundStateIndex < gridRows[1].length) {
                            value3 = gridRows[1][fundStateIndex];
                        } else {
                            // A missing state column shows 正常 on the redemption forms and "" on
                            // the others.
                            value3 = "正常";
                        }
                        if (priceIndex >= 0 && priceIndex < gridRows[1].length) {
                            value4 = gridRows[1][priceIndex];
                        } else {
                            value4 = "";
                        }
                        if (companyNameIndex >= 0 && companyNameIndex < gridRows[1].length) {
                            branchName = gridRows[1][companyNameIndex];
                        } else {
                            branchName = "";
                        }
                        if (companyCodeIndex >= 0 && companyCodeIndex < gridRows[1].length) {
                            companyCode = gridRows[1][companyCodeIndex];
                        } else {
                            companyCode = "";
                        }
                        // The picker entry matching the looked-up fund is selected again. Example:
                        // fundCode 123456 with name Alpha matches the entry "(123456)Alpha".
                        if (displayItems != null && displayItems.size() > 0) {
                            int index = displayItems.indexOf("(" + fundCode + ")" + value1);
                            if (index >= 0) {
                                selectedIndex = index;
                                updateSelection(0);
                            }
                        }
                        value2 = availableAmount;
                        break;
                    }
                }
            } else {
                // Other forms take the details from row 1 without checking the code.
                if (fundNameIndex >= 0 && fundNameIndex < gridRows[1].length) {
                    value1 = gridRows[1][fundNameIndex];
                } else {
                    value1 = "";
                }
                if (fundStateIndex >= 0 && fundStateIndex < gridRows[1].length) {
                    value3 = gridRows[1][fundStateIndex];
                } else {
                    value3 = "";
                }
                if (priceIndex >= 0 && priceIndex < gridRows[1].length) {
                    value4 = gridRows[1][priceIndex];
                } else {
                    value4 = "";
                }
                if (companyNameIndex >= 0 && companyNameIndex < gridRows[1].length) {
                    branchName = gridRows[1][companyNameIndex];
                } else {
                    branchName = "";
                }
                if (companyCodeIndex >= 0 && companyCodeIndex < gridRows[1].length) {
                    companyCode = gridRows[1][companyCodeIndex];
                } else {
                    companyCode = "";
                }
                if (displayItems != null && displayItems.size() > 0) {
                    int index = displayItems.indexOf("(" + fundCode + ")" + value1);
                    if (index >= 0) {
                        selectedIndex = index;
                        updateSelection(0);
                    }
                }
            }
            // Forms 2501 and 4152 share their subscription tags, 2502 and 4153 the purchase tags,
            // 2503 and 4154 the redemption tags.
            switch (viewState.columnCount) {
                case 2501:
                    applyFieldAction(findViewWithTag("tradefund_rengou_jjname"), 2, value1);
                    applyFieldAction(findViewWithTag("tradefund_rengou_jjstate"), 2, value3);
                    applyFieldAction(findViewWithTag("tradefund_rengou_keyongjine"), 2, value2);
                    applyFieldAction(findViewWithTag("tradefund_rengou_jjjingzhi"), 2, value4);
                    break;
                case 2502:
                    applyFieldAction(findViewWithTag("tradefund_shengou_jjname"), 2, value1);
                    applyFieldAction(findViewWithTag("tradefund_shengou_jjstate"), 2, value3);
                    applyFieldAction(findViewWithTag("tradefund_shengou_keyongjine"), 2, value2);
                    applyFieldAction(findViewWithTag("tradefund_shengou_jjjingzhi"), 2, value4);
                    break;
                case 2503:
                    applyFieldAction(findViewWithTag("tradefund_shuhui_jjname"), 2, value1);
                    applyFieldAction(findViewWithTag("tradefund_shuhui_jjstate"), 2, value3);
                    applyFieldAction(findViewWithTag("tradefund_shuhui_keyongfene"), 2, value2);
                    applyFieldAction(findViewWithTag("tradefund_shuhui_jjjingzhi"), 2, value4);
                    break;
                // For conversion, writing the in-code field refills its spinner from gridRows; the
                // empty value is not used.
                case 2517:
                    applyFieldAction(findViewWithTag("tradefund_zhuanhuan_incode"), 2, "");
                    break;
                case 4152:
                    applyFieldAction(findViewWithTag("tradefund_rengou_jjname"), 2, value1);
                    applyFieldAction(findViewWithTag("tradefund_rengou_jjstate"), 2, value3);
                    applyFieldAction(findViewWithTag("tradefund_rengou_keyongjine"), 2, value2);
                    applyFieldAction(findViewWithTag("tradefund_rengou_jjjingzhi"), 2, value4);
                    break;
                case 4153:
                    applyFieldAction(findViewWithTag("tradefund_shengou_jjname"), 2, value1);
                    applyFieldAction(findViewWithTag("tradefund_shengou_jjstate"), 2, value3);
                    applyFieldAction(findViewWithTag("tradefund_shengou_keyongjine"), 2, value2);
                    applyFieldAction(findViewWithTag("tradefund_shengou_jjjingzhi"), 2, value4);
                    break;
                case 4154:
                    applyFieldAction(findViewWithTag("tradefund_shuhui_jjname"), 2, value1);
                    applyFieldAction(findViewWithTag("tradefund_shuhui_jjstate"), 2, value3);
                    applyFieldAction(findViewWithTag("tradefund_shuhui_keyongfene"), 2, value2);
                    applyFieldAction(findViewWithTag("tradefund_shuhui_jjjingzhi"), 2, value4);
                    break;
                default:
                    break;
            }
        }

        // After a trade or account-opening reply the inputs are cleared for the next entry.
        switch (action) {
            case 139:
            case 140:
            case 142:
            case 143:
            case 144:
            case 146:
            case 147:
            case 148:
            case 153:
                GridModel.clearInputs(this);
                break;
            default:
                break;
        }
    }

    /**
     * Becoming visible or hidden also calls setBusy, which reissues the query for currentTag with
     * the visibility as the packet's cancelled flag.
     */
    @Override
    public void setPageFocus(boolean visible) {
        super.setPageFocus(visible);
        setBusy(visible);
    }

    /**
     * Takes the title from PARAM_TITLE; when it is empty, a default title for the form is put on
     * queryState.title. refreshTitle then pushes viewState.title.
     */
    public void resolveTitle() {
        viewState.title = DataUtils.takeConfigValue("PARAM_TITLE", true);
        if (DataUtils.isNullOrEmpty(viewState.title)) {
            switch (viewState.columnCount) {
                case 2501:
                    queryState.title = "基金认购";
                    break;
                case 2502:
                    queryState.title = "基金申购";
                    break;
                case 2503:
                    queryState.title = "基金赎回";
                    break;
                case 2504:
                    queryState.title = "场内认购";
                    break;
                case 2505:
                    queryState.title = "场内申购";
                    break;
                case 2506:
                    queryState.title = "场内赎回";
                    break;
                case 2516:
                    queryState.title = "分红设置";
                    break;
                case 2517:
                    queryState.title = "基金转换";
                    break;
                case 2527:
                    queryState.title = "基金开户";
                    break;
                case 2537:
                    queryState.title = "基金开户(已有账户开户)";
                    break;
                case 4152:
                    queryState.title = "产品认购";
                    break;
                case 4153:
                    queryState.title = "产品申购";
                    break;
                case 4154:
                    queryState.title = "产品赎回";
                    break;
                case 4160:
                    queryState.title = "分红设置";
                    break;
                case 4161:
                    queryState.title = "云帆开户";
                    break;
                default:
                    break;
            }
        }

        refreshTitle();
    }

    @Override
    public void setBusy(boolean flag) {
        // Set before the request so onPacketSent updates the flags when it completes.
        pendingRefresh = true;
        NetLinkSession packet = null;
        // Maps the pending field to a query: subscription pickers use 353 on 4152 and 664
        // otherwise, purchase pickers 354 on 4153 and 665 otherwise, and the redemption, dividend
        // and conversion pickers all use 137.
        if (currentTag.equals("tradefund_rengou_kerengou")) {
            if (viewState.columnCount == 4152) {
                packet = new NetLinkSession(353, 1, this);
            } else {
                packet = new NetLinkSession(664, 1, this);
            }
        } else if (currentTag.equals("tradefund_rengou_jjcode")) {
            if (!DataUtils.isNullOrEmpty(fundCode)) {
                companyCode = "";
                packet = new NetLinkSession(145, 1, this);
            }
        } else if (currentTag.equals("tradefund_shengou_kerengou")) {
            if (viewState.columnCount == 4153) {
                packet = new NetLinkSession(354, 1, this);
            } else {
                packet = new NetLinkSession(665, 1, this);
            }
        } else if (currentTag.equals("tradefund_shengou_jjcode")) {
            if (!DataUtils.isNullOrEmpty(fundCode)) {
                companyCode = "";
                packet = new NetLinkSession(145, 1, this);
            }
        } else if (currentTag.equals("tradefund_shuhui_kerengou")) {
            packet = new NetLinkSession(137, 1, this);
        } else if (currentTag.equals("tradefund_shuhui_jjcode")) {
            if (!DataUtils.isNullOrEmpty(fundCode)) {
                companyCode = "";
                packet = new NetLinkSession(666, 1, this);
            }
        } else if (currentTag.equals("tradefund_kaihu_jjgsname")) {
            packet = new NetLinkSession(154, 1, this);
        } else if (currentTag.equals("tradefund_fenhong_kefenhong")) {
            packet = new NetLinkSession(137, 1, this);
        } else if (currentTag.equals("tradefund_zhuanhuan_kezhuanhuan")) {
            packet = new NetLinkSession(137, 1, this);
        } else if (currentTag.equals("tradefundin_rengou_jjcode")) {
            if (!DataUtils.isNullOrEmpty(fundCode)) {
                packet = new NetLinkSession(150, 1, this);
            }
        } else if (currentTag.equals("tradefundin_shengou_jjcode")) {
            if (!DataUtils.isNullOrEmpty(fundCode)) {
                packet = new NetLinkSession(150, 1, this);
            }
        } else if (currentTag.equals("tradefundin_shuhui_jjcode")) {
            if (!DataUtils.isNullOrEmpty(fundCode)) {
                packet = new NetLinkSession(151, 1, this);
            }
        } else if (currentTag.equals("tradefund_zhuanhuan_incode")) {
            packet = new NetLinkSession(145, 1, this);
        }
        // A tag with no mapping sends nothing.
        if (packet != null) {
            packet.cancelled = flag;
            packet.onFinish();
        }
    }

    /**
     * Handles the 561 reply: finds the row of the current fund and stores its risk name and level,
     * then stores Flag and FmFlag. A row is matched when its code column, trimmed, equals
     * fundCode; the first match wins.
     */
    protected boolean parseRiskInfo(NetLinkSession packet) {
        int maxCount = packet.response.getInt("MaxCount");
        String grid = packet.response.getString("Grid");
        if (!DataUtils.isNullOrEmpty(grid)) {
            // Without MaxCount the row count falls back to the countChar result for the grid.
            if (maxCount <= 0) {
                maxCount = NetLinkSession.countChar(grid, 10);
            }

            // One row is added for the header. Example: MaxCount 3 splits into four rows, and rows
            // 1 to 3 are searched.
            maxCount += 1;
            String[][] strTemp = NetLinkSession.splitLines(grid, maxCount);
            if (strTemp != null && strTemp.length > 1) {
                for (int i = 1; i < strTemp.length; i++) {
                    String[] row = strTemp[i];
                    if (row == null || row.length <= 0) {
                        continue;
                    }

                    // The three column keys are read again for each row; a missing key skips every
                    // row and keeps the previous risk values.
                    int index = packet.response.getInt("jjdmindex", -1);
                    int index2 = packet.response.getInt("fxjbnameindex", -1);
                    int index3 = packet.response.getInt("jjfxjbindex", -1);
                    if (index < 0 || index2 < 0 || index3 < 0 || index >= row.length || index2 >= row.length || index3 >= row.length) {
                        continue;
                    }

                    grid = row[index];
                    if (!fundCode.equals(grid.trim())) {
                        continue;
                    }

                    riskLevelName = row[index2];
                    riskLevel = DataUtils.parseIntSafe(row[index3]);
                    break;
                }

                // The flags are stored whether or not a fund matched, as long as the grid split
                // into more than one row.
                flag = packet.response.getString("Flag", "");
                if (DataUtils.isNullOrEmpty(flag)) {
                    flag = "";
                }
                fmFlag = packet.response.getString("FmFlag", "");
                if (DataUtils.isNullOrEmpty(fmFlag)) {
                    fmFlag = "";
                }
                return true;
            }
        }

        return true;
    }

    /**
     * Handles the 666 reply for the redemption code lookup: stores the held amount, replaces
     * gridRows with the fund rows, reads the column indexes and takes the current fund's risk name
     * and level. An empty reply keeps the previous gridRows.
     */
    protected boolean parseStockList(NetLinkSession packet) {
        int numberIndex;
        int buyRiskNameIndex;
        int buyRiskIndex;
        // A missing StockNum is shown as "0.000".
        String grid = packet.response.getString("StockNum");
        availableAmount = grid;
        if (grid == null) {
            availableAmount = "0.000";
        }

        int maxCount = packet.response.getInt("MaxCount");
        if (maxCount > 0) {
            grid = packet.response.getString("Grid");
            if (!DataUtils.isNullOrEmpty(grid)) {
                // One row is added for the header, as in parseRiskInfo.
                maxCount += 1;
                gridRows = NetLinkSession.splitLines(grid, maxCount);
                if (gridRows != null && gridRows.length > 0) {
                    // The indexes are read before the search so refreshFields can use them on
                    // these rows.
                    readColumnIndexes(packet);
                    for (int i = 1; i < gridRows.length; i++) {
                        String[] row = gridRows[i];
                        if (row == null || row.length <= 0) {
                            continue;
                        }

                        numberIndex = packet.response.getInt("jjdmindex", -1);
                        buyRiskNameIndex = packet.response.getInt("fxjbnameindex", -1);
                        buyRiskIndex = packet.response.getInt("jjfxjbindex", -1);
                        if (numberIndex < 0 || buyRiskNameIndex < 0 || buyRiskIndex < 0 || numberIndex >= row.length
                                || buyRiskNameIndex >= row.length || buyRiskIndex >= row.length) {
                            continue;
                        }

                        grid = row[numberIndex];
                        // The trimmed code must equal fundCode; the first match ends the method.
                        if (!fundCode.equals(grid.trim())) {
                            continue;
                        }

                        riskLevelName = row[buyRiskNameIndex];
                        riskLevel = DataUtils.parseIntSafe(row[buyRiskIndex]);
                        return true;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Opens the picker over displayItems with id 936, so the chosen position returns to onEvent as
     * the new selectedIndex. Nothing opens for an empty list or one holding the exact entry 处理成功.
     */
    public void showSelectDialog(String title) {
        if (title == null) {
            title = "";
        }
        if (displayItems != null && displayItems.size() > 0 && displayItems.indexOf("处理成功") < 0) {
            String[] items = new String[displayItems.size()];
            for (int i = 0; i < displayItems.size(); i++) {
                items[i] = (String) displayItems.get(i);
            }
            // The keyboard is hidden so it does not cover the picker.
            new ActionDialog(AppController.currentActivity, this, 936, "选择" + title, items);
            controller.hideInputMethods();
        }
    }

    /**
     * Used for the 189 assessment query, which needs no parameters.
     */
    public byte[] buildNoParamRequest(NetLinkSession packet) {
        try {
            packet.refresh();
        } catch (Exception e) {
            LogUtil.logError("error", LogUtil.getStackTrace(e));
        }
        return null;
    }

    /**
     * Builds the 561 request for the fund's details by company and fund code; rows start at 0 and
     * at most 100 are asked for.
     */
    public byte[] buildFundDetailRequest(NetLinkSession packet) {
        try {
            packet.refresh();

            packet.putParam("StartPos", "0");
            packet.putParam("MaxCount", "100");
            packet.putParam("JJDJGSDM", companyCode);
            packet.putParam("FUNDCODE", fundCode);
        } catch (Exception e) {
            LogUtil.logError("error", LogUtil.getStackTrace(e));
        }
        return null;
    }

    /**
     * Builds the 137 request for held funds, rows 1 to 1000, with no code filter.
     */
    public byte[] buildFundListRequest(NetLinkSession packet) {
        try {
            packet.refresh();

            packet.putParam("StartPos", "1");
            packet.putParam("MaxCount", "1000");
        } catch (Exception e) {
            LogUtil.logError("error", LogUtil.getStackTrace(e));
        }
        return null;
    }

    /**
     * Copies the entry at selectedIndex into the form's name and code fields. update is 1 after a
     * picker choice and 0 when refreshFields reselects; some forms replace it. Example: entry
     * "(123456)Alpha" writes the whole entry to the name field and 123456 to the code field; with
     * update 1 the code field gets the text after ")" of 123456, which is 123456 again.
     */
    public void updateSelection(int update) {
        View nameSelect;
        View codeSelect;
        switch (viewState.columnCount) {
            case 2501:
                nameSelect = findViewWithTag("tradefund_rengou_kerengou");
                codeSelect = findViewWithTag("tradefund_rengou_jjcode");
                break;
            case 2502:
                nameSelect = findViewWithTag("tradefund_shengou_kerengou");
                codeSelect = findViewWithTag("tradefund_shengou_jjcode");
                break;
            case 2503:
                nameSelect = findViewWithTag("tradefund_shuhui_kerengou");
                codeSelect = findViewWithTag("tradefund_shuhui_jjcode");
                break;
            // On-exchange subscription and purchase only show the chosen account, so update is
            // forced to -1 and there is no code field.
            case 2504:
                nameSelect = findViewWithTag("tradefundin_rengou_account");
                update = -1;
                codeSelect = null;
                break;
            case 2505:
                nameSelect = findViewWithTag("tradefundin_shengou_account");
                update = -1;
                codeSelect = null;
                break;
            // On-exchange redemption forces update 1, so the available field is written too;
            // applyFieldAction replaces the passed account with column 2 of the chosen account
            // row.
            case 2506:
                nameSelect = findViewWithTag("tradefundin_shuhui_account");
                codeSelect = findViewWithTag("tradefundin_shuhui_keyongjine");
                update = 1;
                break;
            // Dividend forms show the fund's current setting and split "(code)name" into the code
            // and name fields; the entry at selectedIndex is read from currentSets and
            // displayItems as it stands.
            case 2516: {
                View codeCell = findViewWithTag("tradefund_fenhong_kefenhong");
                View nameCell = findViewWithTag("tradefund_fenhong_jjname");
                if (currentSets != null && currentSets.size() > 0) {
                    // currentSets is read at the picker position, so it must hold an entry for
                    // each listed fund.
                    String buff = (String) currentSets.get(selectedIndex);
                    infoString = buff == null ? "" : buff;
                    applyFieldAction(findViewWithTag("tradefund_fenhong_jjcurrendset"), 2, infoString);
                }

                if (codeCell != null && codeCell instanceof TextView) {
                    if (displayItems != null && displayItems.size() > 0) {
                        String value = (String) displayItems.get(selectedIndex);
                        if (value == null) {
                            value = "";
                        }
                        if (value.indexOf("(") == 0 && value.indexOf(")") > 0) {
                            applyFieldAction(codeCell, 2, value.substring(value.indexOf("(") + 1, value.indexOf(")")));
                        } else {
                            applyFieldAction(codeCell, 2, value);
                        }
                        // The name is the text after ")"; an entry without ")" is written whole,
                        // since indexOf returns -1 and the substring starts at 0.
                        applyFieldAction(nameCell, 2, value.substring(value.indexOf(")") + 1));
                        return;
                    }
                    applyFieldAction(codeCell, 2, "");
                }
                return;
            }
            // Choosing an out-fund also asks the in-code field for the company lookup before the
            // name and code fields are written.
            case 2517:
                nameSelect = findViewWithTag("tradefund_zhuanhuan_kezhuanhuan");
                codeSelect = findViewWithTag("tradefund_zhuanhuan_outcode");
                // Event 1 on the in-code spinner takes the company code for the new selection and
                // starts the 145 lookup.
                applyFieldAction(findViewWithTag("tradefund_zhuanhuan_incode"), 1, "");
                break;
            // Company entries have no "(", so the code field is written only with update 1, and
            // applyFieldAction then takes the code from companyKeys rather than from the entry.
            case 2527:
            case 2537:
                nameSelect = findViewWithTag("tradefund_kaihu_jjgsname");
                codeSelect = findViewWithTag("tradefund_kaihu_jjgscode");
                break;
            case 4152:
                nameSelect = findViewWithTag("tradefund_rengou_kerengou");
                codeSelect = findViewWithTag("tradefund_rengou_jjcode");
                break;
            case 4153:
                nameSelect = findViewWithTag("tradefund_shengou_kerengou");
                codeSelect = findViewWithTag("tradefund_shengou_jjcode");
                break;
            case 4154:
                nameSelect = findViewWithTag("tradefund_shuhui_kerengou");
                codeSelect = findViewWithTag("tradefund_shuhui_jjcode");
                break;
            case 4160: {
                View codeCell = findViewWithTag("tradefund_fenhong_kefenhong");
                View nameCell = findViewWithTag("tradefund_fenhong_jjname");
                if (currentSets != null && currentSets.size() > 0) {
                    String buff = (String) currentSets.get(selectedIndex);
                    infoString = buff == null ? "" : buff;
                    applyFieldAction(findViewWithTag("tradefund_fenhong_jjcurrendset"), 2, infoString);
                }

                if (codeCell != null && codeCell instanceof TextView) {
                    if (displayItems != null && displayItems.size() > 0) {
                        String value = (String) displayItems.get(selectedIndex);
                        if (value == null) {
                            value = "";
                        }
                        if (value.indexOf("(") == 0 && value.indexOf(")") > 0) {
                            applyFieldAction(codeCell, 2, value.substring(value.indexOf("(") + 1, value.indexOf(")")));
                        } else {
                            applyFieldAction(codeCell, 2, value);
                        }
                        applyFieldAction(nameCell, 2, value.substring(value.indexOf(")") + 1));
                        return;
                    }
                    applyFieldAction(codeCell, 2, "");
                }
                return;
            }
            case 4161:
                nameSelect = findViewWithTag("tradefund_kaihu_jjgsname");
                codeSelect = findViewWithTag("tradefund_kaihu_jjgscode");
                break;
            default:
                codeSelect = null;
                nameSelect = null;
                break;
        }
        // Forms with a name field show the chosen entry; an empty list clears the name field.
        if (nameSelect != null && nameSelect instanceof TextView) {
            if (displayItems != null && displayItems.size() > 0) {
                String buff = (String) displayItems.get(selectedIndex);
                if (buff == null) {
                    buff = "";
                }
                applyFieldAction(nameSelect, 2, buff);

                // Only entries that start with "(" have a code to copy into the code field.
                if (buff.indexOf("(") == 0 && buff.indexOf(")") > 0) {
                    buff = buff.substring(buff.indexOf("(") + 1, buff.indexOf(")"));
                    applyFieldAction(codeSelect, 2, buff);
                }

                // With update 1 the secondary field gets the text after ")", or the entry whole
                // when it has none.
                if (update == 1) {
                    if (buff.indexOf(")") >= 0) {
                        applyFieldAction(codeSelect, 2, buff.substring(buff.indexOf(")") + 1));
                    } else {
                        applyFieldAction(codeSelect, 2, buff);
                    }
                }
            } else {
                applyFieldAction(nameSelect, 2, "");
            }
        }
    }

    /**
     * Used for both the 132 balance and the 154 company list: rows from 0, at most 1000.
     */
    public byte[] buildCompanyRequest(NetLinkSession packet) {
        try {
            packet.refresh();
            packet.putParam("StartPos", "0");
            packet.putParam("MaxCount", "1000");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Used for the subscription and purchase lists (353, 354, 664, 665): empty company and fund
     * codes, rows 1 to 1000.
     */
    public byte[] buildInitialRequest(NetLinkSession packet) {
        try {
            packet.refresh();
            packet.putParam("JJDJGSDM", "");
            packet.putParam("FUNDCODE", "");
            packet.putParam("StartPos", "1");
            packet.putParam("MaxCount", "1000");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the detail lookups: 666 asks for one row for fundCode with an empty company code, and
     * 145 asks for up to 100 rows.
     */
    protected byte[] buildDetailRequest(NetLinkSession packet) {
        try {
            packet.refresh();

            if (packet.action == 666) {
                packet.putParam("JJDJGSDM", "");
                packet.putParam("FUNDCODE", fundCode);
                packet.putParam("StartPos", "0");
                packet.putParam("MaxCount", "1");
            } else {
                packet.putParam("StartPos", "0");
                packet.putParam("MaxCount", "100");

                // Without initialization the 145 request carries only the fund code, in the
                // Hsstring form.
                if (AppController.initialized) {
                    packet.putParam("FUNDCODE", fundCode);
                    packet.putParam("JJDJGSDM", companyCode);
                } else {
                    packet.putParam("Hsstring", "\r\n" + "FUNDCODE=" + fundCode + "\r\n");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Rebuilds the whole page for the current form: title, field table, field setup and footer
     * buttons, in that order.
     */
    public void rebuildViews() {
        removeAllViews();
        // A title row is added only when the configuration hides the shared title.
        if (!AppController.config.showTitle) {
            titleView = createTitleText(viewState.title);
        }

        if (titleView != null) {
            addView(titleView);
        }
        // The table must be added before resetState, which finds every field by its tag.
        GridModel.addTableGroup(FundTradePage.this, "", viewState.columnCount, controller);

        resetState();
        GridModel.addFooterButtons(FundTradePage.this, "commonyes", 3);
    }

    /**
     * Posts refreshFields to the view's queue, so it runs on the UI thread after sendPacket
     * returns; the packet is captured as final so its action can be read then.
     */
    private void handleTradeResponse(final NetLinkSession packet) {
        post(new Runnable() { public void run() { refreshFields(packet.action); } });
    }
}
