/*
 * Runs a set of fund business forms on one page object, where the page type passed to the
 * constructor (kept in state.columnCount) decides the title, the layout, the requests sent and
 * which grid columns fill which views. setBusy picks an action code for the page. The first call
 * sends a loading action and later calls send the page's submit action. buildPacket maps each
 * action code to a builder that copies this object's request fields onto the session. sendPacket
 * routes each response to a loader that parses the returned grid into state.cells and reads the
 * column indexes, then posts updateSpinners to refill spinners and views. Field values move from
 * the selected grid row and the input views into the request fields in fillFieldsFromRow and
 * submitCurrentOperation, and a confirmation answer in onEvent triggers the submit.
 */
package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.MarkerLabel;
import com.torvivio.android.simple.tool.LogUtil;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * One instance serves every page type, and every switch below keys off state.columnCount. A new
 * page type therefore needs cases in initTitle, setBusy, updateSpinners, fillFieldsFromRow and
 * submitCurrentOperation, and in showToolbar and buildView if it needs its own buttons or setup.
 */
public class FundBusinessView extends BasePage
{

    /**
     * Number of rows asked for per query, sent as MaxCount by buildQueryRequest; the constructor
     * derives it from the page height and never lets it go below 15.
     */
    private int pageSize;
    /**
     * Chooses between the loading action and the submit action in setBusy; the constructor sets it
     * true, and setBusy and onEvent clear it, so only the first setBusy builds the view and loads
     * data.
     */
    private boolean needsQuery = false;
    /**
     * Fund code and fund company code are copied from the selected or filtered grid row and sent
     * by most of the fund builders as FUNDCODE and JJDJGSDM.
     */
    protected String fundCode = "";
    protected String fundCompanyCode = "";
    /**
     * Cleared to an empty string whenever a loaded grid response reports a MaxCount of zero or
     * less.
     */
    protected String pageMessage = "";
    /**
     * The request fields from here down are only read by the builders, so the code that sets them
     * (fillFieldsFromRow, submitCurrentOperation or a loader) must run before the matching action
     * is sent.
     */
    private String subscribeMode = "";
    private String riskLevel = "";
    private String customerQualification = "";
    private String entrustMode = "";
    private String serviceFlag = "";
    /**
     * Agreement number taken from the selected row's contractIdIndex column and sent as ContactID
     * by the 573, 574 and 577 builders.
     */
    private String contractId = "";
    /**
     * Both dates start empty. buildView sets them to today for page 4116, loadServerDate
     * overwrites endDate with the server's date, and fillFieldsFromRow and submitCurrentOperation
     * can overwrite endDate from a row.
     */
    private String beginDate = "";
    private String endDate = "";
    /**
     * Reset to an empty string at the start of every updateSpinners, so it must be filled again
     * from a row or an input view after each response and before a submit.
     */
    protected String balance = "";
    private String bankIndent = "";
    private String moneyType = "";
    private String dealDate = "";
    private String contractState = "";
    /**
     * Holds "1" or "0" from the service check box, or the text before the first "-" of a row's
     * service flag cell when parseServiceFlag reads one.
     */
    private String serviceFlagValue = "";
    /**
     * Replaced by the ANSWERNO of each answer handled in loadAnswerResult, and by the selected
     * row's serial number when page 4116 submits.
     */
    private String serialNo = "";
    /**
     * Column positions into the currency grid, read by loadCurrencyGrid; -1 means the response did
     * not name the column.
     */
    protected int fundAccountIndex;
    private int currencyIndex;
    private int bankIndex;
    private int bankNameIndex;
    protected int usableIndex;
    private int passwordIdentifyIndex;
    private int availableIndex;
    /**
     * Column positions of the current grid, refilled by whichever loader handled the last
     * response; -1 means the response did not report the column, and the guarded paths skip a
     * column that is -1.
     */
    public int jjMcIndex = -1;
    public int jjDmIndex = -1;
    public int jjStateIndex = -1;
    public int priceIndex = -1;
    public int jjGsdmIndex = -1;
    public int jjGsmcIndex = -1;
    public int jjFxdjIndex = -1;
    public int jjSffsIndex = -1;
    public int contractIdIndex = -1;
    public int dateIndex = -1;
    public int balanceIndex = -1;
    public int serviceFlagIndex = -1;
    public int initDateIndex = -1;
    public int serialNoIndex = -1;
    private int currencyCodeIndex;
    public int statesOptionIndex = -1;
    /**
     * Row of state.cells that most views read from; each spinner fill resets it to 0, and the
     * spinner listeners move it.
     */
    public int selectedRow;
    /**
     * Position inside filteredRows of the entry picked in the filtered spinner;
     * fillFilteredSpinner resets it to 0.
     */
    public int filteredIndex;
    /**
     * Rows of the action 116 response with the header row removed; fillFieldsFromRow reads only
     * its first row.
     */
    public String tellerMoneyRows[][];
    /**
     * Matching rows collected by fillFilteredSpinner, packed at the front in grid order, so
     * spinner position k matches filteredRows[k].
     */
    public String filteredRows[][];
    /**
     * Pairs of [label, value] parsed from config in buildView; the spinner shows the labels, and
     * submitCurrentOperation sends the value at statesOptionIndex as STATE.
     */
    public String statesOptions[][];
    /**
     * Distinct values of the key column in first-seen order, as built by fillUniqueSpinner and
     * shown in its spinner.
     */
    public String uniqueNames[];
    /**
     * Listener objects built with this page as their argument; buildView attaches the click
     * listener to the date field of page 4114.
     */
    View.OnClickListener dateClickListener = new DateClickListener(this);
    DatePickerDialog.OnDateSetListener dateSetListener = new DateSetListener2(this);
    /**
     * Date parts as Calendar returns them, so dateMonth is zero-based and every formatter adds 1
     * before printing it.
     */
    int dateYear;
    int dateMonth;
    int dateDay;

    /**
     * Builds the page for one page type. Views and data are not built here; the first setBusy does
     * that, because needsQuery is left true.
     */
    public FundBusinessView(Activity activity, View view, int pageType, Bounds bounds)
    {
        super(activity, view, bounds, pageType, true);
        setGravity(3);
        // The page type is kept in state.columnCount, and every page-type switch in the class
        // reads it from there.
        state.columnCount = pageType;
        int unitWidth = controller.rowHeight;
        // Integer division first: a height of 800 with a row height of 50 gives 16 * 3 = 48 rows,
        // while a height of 200 gives 12, which the next check raises to 15.
        pageSize = bounds.height() / unitWidth * 3;
        if(pageSize < 15) {
            pageSize = 15;
        }

        // initTitle runs before needsQuery is set and ends by calling showInitialDialog, so the
        // title is shown before any request is sent.
        initTitle();
        needsQuery = true;
    }

    /**
     * Builds action 116, sent by loadAccountList. Paging starts at state.step and the size is
     * fixed at 100. Like every builder here, it only puts parameters on the session and returns
     * null, and an exception from refresh or putParam is logged and swallowed.
     */
    private byte[] buildPageRequest(NetLinkSession session)
    {
        try
        {
            session.refresh();
            session.putParam("StartPos", (new StringBuilder()).append(state.step).toString());
            session.putParam("MaxCount", "100");
        }
        catch(Exception e)
        {
            LogUtil.logError("error", LogUtil.getStackTrace(e));
        }
        return null;
    }

    /**
     * Builds action 572, the submit for page 4103. The values come from fillFieldsFromRow, and
     * serviceFlag comes from the check box in submitCurrentOperation.
     */
    private byte[] buildInfoRequest(NetLinkSession session)
    {
        try
        {
            session.refresh();
            // Two parameter formats: separate named parameters when AppController.initialized is
            // true, otherwise one HsString parameter holding every pair as a CRLF-prefixed
            // KEY=value line.
            if(AppController.initialized)
            {
                session.putParam("JJDJGSDM", fundCompanyCode);
                session.putParam("FUNDCODE", fundCode);
                session.putParam("JJSFFS", subscribeMode);
                session.putParam("JJFXDJ", riskLevel);
                session.putParam("KHQR", customerQualification);
                session.putParam("SJWTFS", entrustMode);
                session.putParam("SERVICEFLAG", serviceFlag);
            }
            else
            {
                // With a fund code of 000001 and an empty risk level, the string holds the line
                // pairs FUNDCODE=000001 and JJFXDJ= in order. Unlike the other HsString builders,
                // it adds no trailing CRLF.
                session.putParam("HsString", (((((((("\r\nJJDJGSDM=" + fundCompanyCode) + "\r\nFUNDCODE=" + fundCode) + "\r\nJJSFFS=" + subscribeMode) + "\r\nJJFXDJ=" + riskLevel) + "\r\nKHQR=" + customerQualification) + "\r\nSJWTFS=" + entrustMode) + "\r\nSERVICEFLAG=" + serviceFlag)));
            }
        }
        catch(Exception e)
        {
            LogUtil.logError("error", LogUtil.getStackTrace(e));
        }
        return null;
    }

    /**
     * Builds action 573, the submit for page 4109; contractId was copied from the selected row
     * just before the confirmation was shown.
     */
    private byte[] buildContactRequest(NetLinkSession session)
    {
        try
        {
            session.refresh();
            session.putParam("ContactID", contractId);
        }
        catch(Exception e)
        {
            LogUtil.logError("error", LogUtil.getStackTrace(e));
        }
        return null;
    }

    /**
     * Builds action 574, the submit for page 4104. endDate holds the row's date column set in
     * fillFieldsFromRow, and balance holds the text of the amount field.
     */
    private byte[] buildBalanceRequest(NetLinkSession session)
    {
        try
        {
            session.refresh();
            session.putParam("ContactID", contractId);
            session.putParam("EndDate", endDate);
            if(AppController.initialized)
            {
                session.putParam("Balance", balance);
            }
            else
            {
                // Only the amount goes into HsString; the contract id and end date are always
                // separate parameters, in both formats.
                session.putParam("HsString", (("\r\nBalance=" + balance) + "\r\n"));
            }
        }
        catch(Exception e)
        {
            LogUtil.logError("error", LogUtil.getStackTrace(e));
        }
        return null;
    }

    /**
     * Builds actions 575 (page 4107 submit) and 576 (page 4108 submit). The bank, currency code,
     * amount and deal date are all set in submitCurrentOperation before the confirmation.
     */
    private byte[] buildMoneyDealRequest(NetLinkSession session)
    {
        try
        {
            session.refresh();
            session.putParam("BankIndent", bankIndent);
            if(AppController.initialized)
            {
                session.putParam("MONEYTYPE", moneyType);
                session.putParam("Balance", balance);
                session.putParam("DealDate", dealDate);
            }
            else
            {
                session.putParam("HsString", (((("\r\nMONEYTYPE=" + moneyType) + "\r\nBalance=" + balance) + "\r\nDealDate=" + dealDate) + "\r\n"));
            }
        }
        catch(Exception e)
        {
            LogUtil.logError("error", LogUtil.getStackTrace(e));
        }
        return null;
    }

    /**
     * Builds action 577, the submit for page 4105. contractState is the value half of the chosen
     * option pair in statesOptions.
     */
    private byte[] buildStateRequest(NetLinkSession session)
    {
        try
        {
            session.refresh();
            session.putParam("ContactID", contractId);
            if(AppController.initialized)
            {
                session.putParam("STATE", contractState);
            }
            else
            {
                session.putParam("HsString", (("\r\nSTATE=" + contractState) + "\r\n"));
            }
        }
        catch(Exception e)
        {
            LogUtil.logError("error", LogUtil.getStackTrace(e));
        }
        return null;
    }

    /**
     * Builds action 340, the first load for page 4107. It sends the logged-in account number and
     * logs failures through android.util.Log rather than LogUtil.
     */
    private byte[] buildAccountRequest(NetLinkSession session)
    {
        try
        {
            session.refresh();
            session.putParam("account", AppController.account.accountNo);
        }
        catch(Exception e)
        {
            Log.e("error", Log.getStackTraceString(e));
        }
        return null;
    }

    /**
     * Builds action 579, sent by requestServerDate. Its response is read by loadServerDate into
     * endDate.
     */
    private byte[] buildAccountTypeRequest(NetLinkSession session)
    {
        try
        {
            session.refresh();
            session.putParam("WTAccountType", "");
        }
        catch(Exception e)
        {
            LogUtil.logError("error", LogUtil.getStackTrace(e));
        }
        return null;
    }

    /**
     * Reads the lower-case index keys used by the 570, 571 and 581 responses, with -1 when a key
     * is absent. The company code key is "jjgsdm", without the "index" suffix.
     */
    private void loadColumnIndexes(NetLinkSession session)
    {
        jjMcIndex = session.response.getInt("jjmcindex", -1);
        jjStateIndex = session.response.getInt("jjstateindex", -1);
        priceIndex = session.response.getInt("priceindex", -1);
        jjGsdmIndex = session.response.getInt("jjgsdm", -1);
        jjDmIndex = session.response.getInt("jjdmindex", -1);
        jjGsmcIndex = session.response.getInt("jjgsmcindex", -1);
        jjFxdjIndex = session.response.getInt("jjfxdjindex", -1);
        jjSffsIndex = session.response.getInt("jjsffsindex", -1);
        contractIdIndex = session.response.getInt("xybhindex", -1);
        dateIndex = session.response.getInt("dateindex", -1);
        // customerQualification becomes the decimal text of the integer, so a response without
        // khqr leaves it as "-1", and that text is then sent as KHQR by action 572.
        customerQualification = new StringBuilder(String.valueOf(session.response.getInt("khqr", -1))).toString();
        balanceIndex = session.response.getInt("balanceindex", -1);
        currencyIndex = session.response.getInt("currencyindex", -1);
        currencyCodeIndex = session.response.getInt("currencycodeindex", -1);
        bankIndex = session.response.getInt("bankindex", -1);
    }

    /**
     * Prints the date as year-month-day with dashes, padding month and day to two digits; a
     * dateMonth of 0 and a dateDay of 5 print as 01 and 05.
     */
    void showDate(TextView view)
    {
        view.setText( dateYear + "-"+padTwoDigits( dateMonth + 1) + "-" +padTwoDigits(dateDay));
    }

    /**
     * Fills the item spinner with the valueCol cells of every row whose keyCol cell equals
     * matchValue, keeping those rows in filteredRows so a spinner position can be mapped back to
     * its row. With keys A, B, A and matchValue A, the spinner shows the values of rows 0 and 2,
     * and filteredRows[0] and filteredRows[1] point to those rows.
     */
    void fillFilteredSpinner(String tag, int keyCol, int valueCol, String matchValue)
    {
        // Reset before the guard, so the index points at the first match even when the fill is
        // skipped.
        filteredIndex=0;
        // Only the key column is checked against the row width; state.cells[0] is used as the
        // width for all rows.
        if ((state.cells != null) && (state.cells.length >= 1) && (keyCol < state.cells[0].length))
        {
            ArrayList local1 = new ArrayList();
            int[] arrayOfInt = new int[2];
            arrayOfInt[0] = state.cells.length;
            arrayOfInt[1] = state.cells[0].length;
            // Allocated with as many rows as state.cells, so only the first matchCount entries are
            // filled and the remaining entries stay null.
            this.filteredRows = ((String[][]) Array.newInstance(String.class, arrayOfInt));
            // Starts at -1 and is incremented before use, so the first match lands at position 0.
            int j = -1;
            for (int i = 0; i < state.cells.length; i++)
            {
                if (state.cells[i][keyCol].equals(matchValue) == true)
                {
                    j++;
                    local1.add(state.cells[i][valueCol]);
                    filteredRows[j] = state.cells[i];
                }
            }

            // The adapter needs a Context; AppController.currentActivity is used for it, not this
            // view's own context.
            ArrayAdapter arrayAdapter = new ArrayAdapter(AppController.currentActivity, android.R.layout.simple_spinner_item, local1);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            Spinner spinner = (Spinner) findViewWithTag(tag);
            spinner.setAdapter(arrayAdapter);
            // Setting the listener replaces any listener from an earlier fill of the same spinner.
            spinner.setOnItemSelectedListener(new SpinnerTypeListener(this, spinner));
        }
    }


    /**
     * Builds the list of distinct keyCol values for the group spinner and attaches a
     * SpinnerBindListener, which is given the item spinner tag and both columns. The list is built
     * in two passes over the rows: one counts the distinct keys and the other fills the array, and
     * each row is compared against all earlier rows.
     */
    private void fillUniqueSpinner(String spinnerTag, String itemTag, int keyCol, int valueCol)
    {
        // Any fill starts over at the first row, so views read after the fill show row 0.
        this.selectedRow = 0;
        // The guard matches fillFilteredSpinner, but a negative keyCol is not rejected here.
        if (state.cells == null || state.cells.length < 1 || keyCol >= state.cells[0].length)
            return;

        ArrayList localList = new ArrayList();
        // Starts at 1 for row 0 and adds 1 for each later row whose key is not in an earlier row.
        // For example, keys A, B, A, C give 3 and the list A, B, C.
        int unqiueCount = 1;
        for (int i = 0; i < state.cells.length; i++)
        {
            if (i > 0 && !isKeyBefore(i, keyCol))
                unqiueCount++;
        }

        uniqueNames = new String[unqiueCount];
        // Row 0 is always the first name, because nothing comes before it to duplicate.
        uniqueNames[0] = state.cells[0][keyCol];
        int index = 1;
        // Row 0 is already placed, so scanning starts at row 1 and keeps every key that is not in
        // an earlier row, in row order.
        for (int i = 1; i < state.cells.length; i++)
        {
            if (!isKeyBefore(i, keyCol))
            {
                uniqueNames[index]=state.cells[i][keyCol];
                index++;
            }
        }

        // The array is copied into a list for the ArrayAdapter.
        for (index = 0; index < uniqueNames.length; index++)
            localList.add(uniqueNames[index]);

        ArrayAdapter localAdapter = new ArrayAdapter(AppController.currentActivity, android.R.layout.simple_spinner_item, localList);
        localAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner localSpinner = (Spinner) findViewWithTag(spinnerTag);

        localSpinner.setAdapter(localAdapter);
        // Selecting position 0 lines the spinner up with selectedRow, which was reset to 0 above.
        localSpinner.setSelection(0);
        localSpinner.setOnItemSelectedListener(new SpinnerBindListener(this, localSpinner, itemTag, keyCol, valueCol));

        // For config.left values 1600 and 1602, the item spinner is filled at once with the first
        // name's rows; for other values, it is left for the bind listener to fill when a group is
        // selected.
        if (((AppController.config.left == 1600) || (AppController.config.left == 1602)) && (uniqueNames != null & uniqueNames.length > 0))
            fillFilteredSpinner(itemTag, keyCol, valueCol, uniqueNames[0]);
    }

    /**
     * Turns an EditText fully on or off; when turning it off it also removes focusability, but
     * turning it on again does not restore focusability. A CheckBox only gets enabled or disabled,
     * and any other view or a missing tag is left alone.
     */
    private void setViewEnabled(String paramString, boolean paramBoolean1)
    {
        View localObject = (View)findViewWithTag(paramString);
        if ((localObject instanceof EditText)) {
            ((EditText)localObject).setEnabled(paramBoolean1);
            ((EditText)localObject).setClickable(paramBoolean1);
            if (!paramBoolean1) {
                ((EditText)localObject).setFocusable(paramBoolean1);
            }
        } else if ((localObject instanceof CheckBox)) {
            localObject.setEnabled(paramBoolean1);
        }
    }

    /**
     * Lists one cell per row from the given column, so spinner position i is state.cells row i.
     * That lets the SpinnerRefreshListener use the position directly as a row index.
     */
    private void fillColumnSpinner(String tag, int column)
    {
        this.selectedRow = 0;
        if ((state.cells == null) || (state.cells.length < 1)) {
            return;
        }
        // Unlike fillFilteredSpinner, a negative column is rejected as well as one past the row
        // width.
        if ((column < 0) || (column >= state.cells[0].length)) {
            return;
        }
        ArrayList localArrayList = new ArrayList();
        for (int i = 0; i < state.cells.length; i++)
        {
            localArrayList.add(state.cells[i][column]);
        }
        ArrayAdapter localArrayAdapter = new ArrayAdapter(AppController.currentActivity, android.R.layout.simple_spinner_item, localArrayList);
        localArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner localSpinner = (Spinner)findViewWithTag(tag);
        // Also false when no view carries the tag, so a layout without this spinner is skipped
        // quietly.
        if ((localSpinner instanceof Spinner))
        {
            localSpinner.setAdapter(localArrayAdapter);
            localSpinner.setSelection(0);
            localSpinner.setOnItemSelectedListener(new SpinnerRefreshListener(this, localSpinner));
        }
    }


    /**
     * A missing view or one that is not a TextView is left unchanged, so page types whose layout
     * lacks the tag can share this call.
     */
    private void setTextViewText( String tag, String text)
    {
        View v = findViewWithTag(tag);
        if(v instanceof TextView) {
            ((TextView)v).setText(text);
        }
    }

    /**
     * Only a CheckBox is touched; other view types and a missing tag do nothing.
     */
    private void setCheckBoxEnabled(String paramString, boolean paramBoolean)
    {
        View localObject = (View)findViewWithTag(paramString);
        if ((localObject instanceof CheckBox)) {
            ((CheckBox)localObject).setEnabled(paramBoolean);
        }
    }

    /**
     * The cast accepts null, so a missing view falls through the instanceof test and nothing is
     * set.
     */
    private void setEditTextText( String tag, String text)
    {
        EditText et = (EditText) findViewWithTag(tag);
        if ((et instanceof EditText))
        {
            et.setText(text);
        }
    }

    /**
     * Only a CheckBox is checked or unchecked; any other result of the tag lookup is ignored.
     */
    private void setCheckBoxChecked( String tag, boolean checked)
    {
        View cb = (View) findViewWithTag(tag);
        if ((cb instanceof CheckBox))
        {
            ((CheckBox) cb).setChecked(checked);
        }
    }

    /**
     * Returns an empty string when no view carries the tag, and callers treat that the same as an
     * empty field.
     */
    private String getEditTextValue(String tag)
    {
        EditText et = (EditText) findViewWithTag(tag);
        if(et != null) {
            return et.getText().toString();
        }
        return "";
    }

    /**
     * Reads any TextView with the tag, including EditText, since EditText extends TextView;
     * submitCurrentOperation uses it to read amount fields.
     */
    private String getTextViewValue(String tag)
    {
        TextView tv = (TextView) findViewWithTag(tag);
        if(tv != null) {
            return tv.getText().toString();
        }

        return "";
    }

    /**
     * Returns false when the view is missing, so an absent check box sends "0" as its flag.
     */
    private boolean getCheckBoxValue(String tag)
    {
        CheckBox cb = (CheckBox) findViewWithTag(tag);
        if(cb != null) {
            return cb.isChecked();
        }
        return false;
    }

    /**
     * Pads a number below 10 with one leading zero: 7 becomes 07, while 12 stays 12.
     */
    private String padTwoDigits(int dateDay)
    {
        if (dateDay < 10) {
            return "0" + String.valueOf(dateDay);
        }
        return String.valueOf(dateDay);
    }

    /**
     * Returns true when any row above the given row has an equal key cell; row 0 always gives
     * false, because the loop has no rows to check.
     */
    private boolean isKeyBefore(int row, int keyCol)
    {
        for (int i = 0; i < row; i++)
        {
            if (state.cells[i][keyCol].equals(state.cells[row][keyCol]))
                return true;
        }
        return false;
    }

    /**
     * Reads from filteredRows whenever that array exists, otherwise from state.cells at the same
     * index. Nothing in this class sets filteredRows back to null.
     */
    private String[] filteredRow()
    {
        return this.filteredRows != null ? this.filteredRows[this.filteredIndex] : this.state.cells[this.filteredIndex];
    }

    /**
     * Builds action 539, the first load for page 4110. It only refreshes the session and adds no
     * parameters.
     */
    private byte[] buildSimpleRequest(NetLinkSession session)
    {
        try
        {
            session.refresh();
        }
        catch(Exception e)
        {
            LogUtil.logError("error", LogUtil.getStackTrace(e));
        }
        return null;
    }

    /**
     * Builds action 538, which sends only the fund company code; its response is handled by
     * loadJjGridData.
     */
    private byte[] buildFundCompanyRequest(NetLinkSession session)
    {
        try
        {
            session.refresh();
            session.putParam("JJDJGSDM", fundCompanyCode);
        }
        catch(Exception e)
        {
            LogUtil.logError("error", LogUtil.getStackTrace(e));
        }
        return null;
    }

    /**
     * Builds action 537, the submit for page 4116. endDate holds the selected row's init date
     * copied in submitCurrentOperation, not today's date.
     */
    private byte[] buildSerialRequest(NetLinkSession session)
    {
        try
        {
            session.refresh();
            session.putParam("INITDATE", endDate);
            session.putParam("SERIALNO", serialNo);
        }
        catch(Exception e)
        {
            LogUtil.logError("error", LogUtil.getStackTrace(e));
        }
        return null;
    }


    /**
     * Builds action 536, the first load for page 4116. buildView has just set both dates to today
     * in yyyyMMdd form, and the page size comes from the constructor.
     */
    private byte[] buildQueryRequest(NetLinkSession session)
    {
        try
        {
            session.refresh();
            session.putParam("BEGINDATE", beginDate);
            session.putParam("ENDDATE", endDate);
            session.putParam("StartPos", new StringBuilder(String.valueOf(state.step)).toString());
            session.putParam("MaxCount", new StringBuilder(String.valueOf(pageSize)).toString());
            session.putParam("JJDJGSDM", fundCompanyCode);
            session.putParam("FUNDCODE", fundCode);
        }
        catch (Exception e)
        {
            LogUtil.logError("error", LogUtil.getStackTrace(e));
        }
        return null;
    }

    /**
     * Builds action 535, the submit for page 4114. dealDate is the picked date in yyyyMMdd form,
     * and balance is the amount field read in submitCurrentOperation.
     */
    private byte[] buildDealBalanceRequest(NetLinkSession session)
    {
        try
        {
            session.refresh();
            session.putParam("JJDJGSDM", fundCompanyCode);
            session.putParam("FUNDCODE", fundCode);
            session.putParam("DEALDATE", dealDate);
            session.putParam("BALANCE", balance);
        }
        catch (Exception e)
        {
            LogUtil.logError("error", LogUtil.getStackTrace(e));
        }
        return null;
    }

    /**
     * Builds action 534, the submit for page 4115; the balance is taken from the filtered row, not
     * from an input field.
     */
    private byte[] buildFundRequest(NetLinkSession session)
    {
        try
        {
            session.refresh();
            session.putParam("JJDJGSDM", fundCompanyCode);
            session.putParam("FUNDCODE", fundCode);
        }
        catch (Exception e)
        {
            LogUtil.logError("error", LogUtil.getStackTrace(e));
        }
        return null;
    }

    /**
     * Builds action 533, the submit for page 4110. serviceFlagValue is the check box state and
     * balance is the validated amount field.
     */
    private byte[] buildServiceBalanceRequest(NetLinkSession session)
    {
        try
        {
            session.refresh();
            session.putParam("JJDJGSDM", fundCompanyCode);
            session.putParam("SERVICEFLAG", serviceFlagValue);
            session.putParam("FUNDCODE", fundCode);
            session.putParam("BALANCE", balance);
        }
        catch (Exception e)
        {
            LogUtil.logError("error", LogUtil.getStackTrace(e));
        }
        return null;
    }


    /**
     * Builds action 531, the submit for page 4111, with the check box state as SERVICEFLAG.
     */
    private byte[] buildServiceFlagRequest(NetLinkSession session)
    {
        try
        {
            session.refresh();
            session.putParam("JJDJGSDM", fundCompanyCode);
            session.putParam("FUNDCODE", fundCode);
            session.putParam("SERVICEFLAG", serviceFlagValue);
        }
        catch (Exception e)
        {
            LogUtil.logError("error", LogUtil.getStackTrace(e));
        }
        return null;
    }


    /**
     * Builds actions 570 and 571. Only these two actions reach this builder through buildPacket,
     * so the paging pair of 0 and 100 is always added before the fund codes.
     */
    private byte[] buildStatesRequest(NetLinkSession session)
    {
        try
        {
            session.refresh();
            switch (session.action)
            {
                case 570:
                case 571:
                    session.putParam("StartPos", "0");
                    session.putParam("MaxCount", "100");
                    break;
            }

            session.putParam("FUNDCODE", fundCode);
            session.putParam("JJDJGSDM", fundCompanyCode);
        }
        catch (Exception e)
        {
            LogUtil.logError("error", LogUtil.getStackTrace(e));
        }
        return null;
    }


    /**
     * Builds action 581, the first load for page 4108. It always asks for the first 100 rows of
     * the logged-in account.
     */
    private byte[] buildAccountPageRequest(NetLinkSession session)
    {
        try
        {
            session.refresh();
            session.putParam("StartPos", "0");
            session.putParam("MaxCount", "100");
            session.putParam("account", AppController.account.accountNo);
        }
        catch (Exception e)
        {
            LogUtil.logError("error", LogUtil.getStackTrace(e));
        }
        return null;
    }


    /**
     * Parses the 570 and 571 responses. The grid text is split into rows using the count of
     * carriage returns (character 13) as the row count, and row 0 is treated as the header and
     * dropped. Column indexes are read only when a grid came back, and the method always returns
     * true.
     */
    private boolean loadGridData(NetLinkSession session)
    {
        boolean result = true;
        if(session.response.getInt("MaxCount") <= 0) {
            pageMessage = "";
        }

        String grid = session.response.getString("Grid");
        if(grid != null) {
            int rowCount = NetLinkSession.countChar(grid, 13);
            state.cells = NetLinkSession.splitLines(grid, rowCount);
            // When there is at least a header and one data row, rows 1 to rowCount-1 are copied
            // into a new array; with rowCount 4 the three data rows become rows 0 to 2. With fewer
            // than two rows, the split array is kept as it is.
            if(state.cells.length >= 2) {
                String[][] rows = state.cells;
                state.cells = new String[rowCount - 1][state.cells[0].length];
                // arraycopy copies row references, so the inner arrays created by the new array
                // are replaced by the split rows.
                System.arraycopy(rows, 1, state.cells, 0,rowCount - 1);
            }

            loadColumnIndexes(session);
        }

        return result;
    }

    /**
     * Parses the 538 and 539 responses with mixed-case index keys; the service flag column is read
     * under "ServerFlagIndex" here. The index keys are read even when no grid is present, and
     * balanceIndex is not touched.
     */
    private boolean loadJjGridData(NetLinkSession session)
    {
        jjGsdmIndex = session.response.getInt("JJGSDM",-1);
        jjGsmcIndex = session.response.getInt("JJGSMC",-1);
        jjDmIndex = session.response.getInt("JJDMIndex",-1);
        jjMcIndex = session.response.getInt("JJMCIndex",-1);
        serviceFlagIndex = session.response.getInt("ServerFlagIndex",-1);
        if(session.response.getInt("MaxCount") <= 0) {
            pageMessage = "";
        }

        String grid = session.response.getString("Grid");
        if(grid != null) {
            int rowCount = NetLinkSession.countChar(grid, 13);
            state.cells = NetLinkSession.splitLines(grid, rowCount);
            if(state.cells.length >= 2) {
                String[][] rows = state.cells;
                this.state.cells = new String[rowCount - 1][this.state.cells[0].length];

                System.arraycopy(rows, 1, state.cells,0, rowCount -1);
            }
        }

        return true;
    }


    /**
     * Parses the action 536 response for page 4116. It adds the init date and serial number
     * columns that updateSpinners and submitCurrentOperation read for that page.
     */
    private boolean loadInitDateGrid(NetLinkSession session)
    {
        jjGsmcIndex = session.response.getInt("JJGSMC",-1);
        jjDmIndex = session.response.getInt("JJDMIndex",-1);
        jjMcIndex = session.response.getInt("JJMCIndex",-1);
        initDateIndex = session.response.getInt("InitDateIndex",-1);
        serialNoIndex = session.response.getInt("SerialNoIndex",-1);

        if(session.response.getInt("MaxCount") <= 0) {
            pageMessage = "";
        }

        String grid = session.response.getString("Grid");
        if(grid != null) {
            int rowCount = NetLinkSession.countChar(grid, 13);
            state.cells = NetLinkSession.splitLines(grid, rowCount);
            if(state.cells.length >= 2) {
                String rows[][] = state.cells;
                state.cells = new String[rowCount - 1][state.cells[0].length];
                System.arraycopy(rows, 1, state.cells, 0, rowCount-1);
            }
        }
        return true;
    }

    /**
     * Parses the action 581 response for page 4108 exactly as loadGridData does, including the
     * lower-case index keys.
     */
    private boolean loadGridWithIndexes(NetLinkSession session)
    {
        boolean result = true;
        if(session.response.getInt("MaxCount") <= 0) {
            pageMessage = "";
        }

        String grid = session.response.getString("Grid");
        if(grid != null) {
            int rowCount = NetLinkSession.countChar(grid, 13);
            state.cells = NetLinkSession.splitLines(grid, rowCount);
            if(state.cells.length >= 2) {
                String rows[][] = state.cells;
                state.cells = new String[rowCount - 1][state.cells[0].length];
                System.arraycopy(rows, 1, state.cells, 0, rowCount -1);
            }

            loadColumnIndexes(session);
        }

        return result;
    }

    /**
     * Handles the answers to actions 572 and 575 to 577, showing dialog 937 when errorNo is
     * positive. It always returns true.
     */
    private boolean checkAnswerResult(NetLinkSession session)
    {
        boolean result = true;
        if(session.errorNo > 0) {
            showDialog(937, "", session.errorMessage, 1);
        }

        if(session.response.getString("answerno") == null) {
        }

        return result;
    }

    /**
     * Handles action 579. The server's date replaces endDate, which page 4107 then shows and sends
     * as its deal date.
     */
    private boolean loadServerDate(NetLinkSession session)
    {
        endDate = session.response.getString("date");
        return true;
    }

    /**
     * Runs on the UI thread after every response, through afterPacket. It clears balance, refills
     * the page's spinners from the new grid unless the response answered a submit, copies the
     * first row into the detail views on pages that show them, and then redraws.
     */
    public void updateSpinners(int requestId) {
        this.balance = "";
        boolean refresh;
        // The listed actions are the submit answers handled by loadAnswerResult. Skipping the
        // refill for them keeps the user's current spinner choices on screen.
        switch(requestId) {
            case 531:
            case 532:
            case 533:
            case 534:
            case 535:
            case 537: {
                refresh = false;
                break;
            }
            default: {
                refresh = true;
                break;
            }
        }

        if(refresh) {
            switch(state.columnCount) {
                case 4103: {
                    if(this.state.cells != null && this.state.cells.length > 0) {
                        // For these pages, one spinner lists distinct company names and a second
                        // spinner lists the funds of the chosen company, which the bind listener
                        // fills.
                        this.fillUniqueSpinner("openui_jjgsmc", "openui_jjdm", this.jjGsmcIndex, this.jjDmIndex);
                    }
                    break;
                }
                case 4104: {
                    if(this.state.cells != null && this.state.cells.length > 0) {
                        this.fillColumnSpinner("setedu_jjdm", this.jjDmIndex);
                    }
                    break;
                }
                case 4105: {
                    if(this.state.cells != null && this.state.cells.length > 0) {
                        this.fillUniqueSpinner("setstates_jjgs", "setstates_jjdm", this.jjGsmcIndex, this.jjDmIndex);
                    }
                    break;
                }
                case 4107: {
                    if(this.state.cells != null && this.state.cells.length > 0) {
                        // bankNameIndex and currencyIndex come from the currency grid loaded by
                        // action 340.
                        this.fillUniqueSpinner("tellermoney_outbank", "tellermoney_currency", this.bankNameIndex, this.currencyIndex);
                    }
                    break;
                }
                case 4108: {
                    if(this.state.cells != null && this.state.cells.length > 0) {
                        this.fillColumnSpinner("tellerwithdraw_fsdate", this.dateIndex);
                    }
                    break;
                }
                case 4109: {
                    if(this.state.cells != null && this.state.cells.length > 0) {
                        this.fillColumnSpinner("cancelxjlc_jjdm", this.jjDmIndex);
                    }
                    break;
                }
                case 4110:
                // Page 4110 only fills the spinners; page 4115 also fills the check box, name and
                // amount from selectedRow, which the fill has reset to 0.
                case 4115: {
                    if(this.state.cells != null && this.state.cells.length > 0) {
                        this.fillUniqueSpinner("openui_ht_jjgsmc", "openui_ht_jjdm", this.jjGsmcIndex, this.jjDmIndex);
                    }

                    if(this.state.columnCount == 4115) {
                        if(this.jjMcIndex >= 0 && this.balanceIndex >= 0 && this.jjMcIndex < this.state.cells[0].length && this.balanceIndex < this.state.cells[0].length) {
                            this.setCheckBoxChecked("openui_ht_enjoytype", this.parseServiceFlag() == 1);
                            this.setTextViewText("openui_ht_jjdmmc", this.state.cells[this.selectedRow][this.jjMcIndex]);
                            this.setEditTextText("openui_ht_moneyvalue", this.state.cells[this.selectedRow][this.balanceIndex]);
                            break;
                        }

                        // The return skips refresh() when a needed column is missing or outside
                        // the row width, so the views keep their earlier contents.
                        return;
                    }
                    break;
                }
                case 4111: {
                    if(this.state.cells != null && this.state.cells.length > 0) {
                        // Every column written below is checked against the row width before the
                        // spinner fill, so a grid that lacks one leaves the page unchanged and not
                        // redrawn.
                        if(this.jjGsmcIndex >= 0 && this.jjDmIndex >= 0 && this.jjMcIndex >= 0 && this.balanceIndex >= 0 && this.jjGsmcIndex < this.state.cells[0].length && this.jjDmIndex < this.state.cells[0].length && this.jjMcIndex < this.state.cells[0].length && this.balanceIndex < this.state.cells[0].length) {
                            this.fillUniqueSpinner("openui_ht_jjgsmc", "openui_ht_jjdm", this.jjGsmcIndex, this.jjDmIndex);
                            this.setCheckBoxChecked("openui_ht_enjoytype", this.parseServiceFlag() == 1);
                            this.setTextViewText("openui_ht_jjdmmc", this.state.cells[this.selectedRow][this.jjMcIndex]);
                            this.setEditTextText("openui_ht_moneyvalue", this.state.cells[this.selectedRow][this.balanceIndex]);
                            break;
                        }

                        return;
                    }
                    break;
                }
                case 4112: {
                    if(this.state.cells != null && this.state.cells.length > 0) {
                        if(this.jjGsmcIndex >= 0 && this.jjDmIndex >= 0 && this.jjMcIndex >= 0 && this.balanceIndex >= 0 && this.jjGsmcIndex < this.state.cells[0].length && this.jjDmIndex < this.state.cells[0].length && this.jjMcIndex < this.state.cells[0].length && this.balanceIndex < this.state.cells[0].length) {
                            this.fillUniqueSpinner("openui_ht_jjgsmc", "openui_ht_jjdm", this.jjGsmcIndex, this.jjDmIndex);
                            this.setCheckBoxChecked("openui_ht_enjoytype", this.parseServiceFlag() == 1);
                            this.setCheckBoxEnabled("openui_ht_enjoytype", false);
                            // This page reads the row at filteredIndex in state.cells, while pages
                            // 4111 and 4115 read selectedRow; both are 0 right after the fill.
                            this.setTextViewText("openui_ht_jjdmmc", this.state.cells[this.filteredIndex][this.jjMcIndex]);
                            this.setEditTextText("openui_ht_moneyvalue", this.state.cells[this.filteredIndex][this.balanceIndex]);
                            break;
                        }

                        return;
                    }
                    break;
                }
                case 4114: {
                    if(this.state.cells != null && this.state.cells.length > 0) {
                        if(this.jjGsmcIndex >= 0 && this.jjDmIndex >= 0 && this.jjMcIndex >= 0 && this.jjGsmcIndex < this.state.cells[0].length && this.jjDmIndex < this.state.cells[0].length && this.jjMcIndex < this.state.cells[0].length) {
                            this.fillUniqueSpinner("tellermoney_ht_jjgsmc", "tellermoney_ht_jjdm", this.jjGsmcIndex, this.jjDmIndex);
                            this.setTextViewText("tellermoney_ht_jjdmmc", this.state.cells[this.filteredIndex][this.jjMcIndex]);
                            break;
                        }

                        return;
                    }
                    break;
                }
                case 4116: {
                    // Here the row width is compared with serialNoIndex before the emptiness
                    // check, and the indexes are compared with -1 one line below.
                    if(this.state.cells != null && this.state.cells[0].length > this.serialNoIndex) {
                        if(this.serialNoIndex >= 0 && this.jjGsmcIndex >= 0 && this.jjDmIndex >= 0 && this.jjMcIndex >= 0 && this.initDateIndex >= 0 && this.serialNoIndex < this.state.cells[0].length && this.jjGsmcIndex < this.state.cells[0].length && this.jjDmIndex < this.state.cells[0].length && this.jjMcIndex < this.state.cells[0].length && this.initDateIndex < this.state.cells[0].length) {
                            // Serial numbers are listed one per row, so a spinner position is also
                            // the state.cells row that the four detail texts are read from.
                            this.fillColumnSpinner("canceltellermoney_ht_lsh", this.serialNoIndex);
                            this.setTextViewText("canceltellermoney_ht_jjgsmc", this.state.cells[this.selectedRow][this.jjGsmcIndex]);
                            this.setTextViewText("canceltellermoney_ht_jjdm", this.state.cells[this.selectedRow][this.jjDmIndex]);
                            this.setTextViewText("canceltellermoney_ht_jjdmmc", this.state.cells[this.selectedRow][this.jjMcIndex]);
                            this.setTextViewText("canceltellermoney_ht_fsrq", this.state.cells[this.selectedRow][this.initDateIndex]);
                            break;
                        }

                        return;
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }

        // Reached for every response except the early returns above.
        this.refresh();
    }

    /**
     * The title comes from the PARAM_TITLE config value. Only when that is empty is a fixed title
     * per page type written; pages 4107 and 4114 share one, and 4113 gets none.
     */
    public void initTitle() {
        viewState.code = DataUtils.takeConfigValue("PARAM_TITLE", true);
        if(DataUtils.isNullOrEmpty(viewState.code)) {
            switch(state.columnCount) {
                case 4103: {
                    state.code = "合约开通";
                    break;
                }
                case 4104: {
                    state.code = "额度设置";
                    break;
                }
                case 4105: {
                    state.code = "状态设置";
                    break;
                }
                case 4107:
                case 4114: {
                    state.code = "预约取款";
                    break;
                }
                case 4108: {
                    state.code = "预约撤单";
                    break;
                }
                case 4109: {
                    state.code = "合约注销";
                    break;
                }
                case 4110: {
                    state.code = "开通天天发";
                    break;
                }
                case 4111: {
                    state.code = "服务策略";
                    break;
                }
                case 4112: {
                    state.code = "保留金额";
                    break;
                }
                case 4115: {
                    state.code = "取消天天发";
                    break;
                }
                case 4116: {
                    state.code = "预约取消";
                    break;
                }
                default: {
                    break;
                }
            }
        }
        // Shows the title through notifyMessage whether it came from config or from the switch.
        showInitialDialog();
    }

    /**
     * Handles the 573 and 574 answers. The dialog is shown for any errorNo of zero or more, so a
     * success message is shown too, and a negative errorNo shows nothing.
     */
    public void showResultMessage(NetLinkSession session) {
        if(session.errorNo >= 0) {
            showDialog(941, "提示信息", session.errorMessage, 1);
        }
    }

    /**
     * Sends one request for the page. While needsQuery is true, it builds the views and sends the
     * loading action; after that, it sends the page's submit action. For example, page 4111 loads
     * with 530 and submits with 531, and page 4107 loads with 340 and submits with 575. Page 4113
     * has only a loading action, so its later calls send nothing.
     */
    @Override
    public void setBusy(boolean cancelled) {
        NetLinkSession session = null;
        // Marks a redraw as pending before the request is dispatched; loadAccountList and
        // requestServerDate set the same flag.
        this.pendingRefresh = true;
        // A step of 1 is turned back to 0, so the paged builders ask for data from the first row.
        if(this.state.step == 1) {
            this.state.step = 0;
        }

        switch(this.state.columnCount) {
            case 4103: {
                if(this.needsQuery) {
                    this.buildView();
                    this.needsQuery = false;
                    session = new NetLinkSession(570, 1, this);
                    break;
                }
                session = new NetLinkSession(572, 1, this);
                break;
            }
            case 4104: {
                if(this.needsQuery) {
                    this.buildView();
                    this.needsQuery = false;
                    session = new NetLinkSession(571, 1, this);
                    break;
                }
                session = new NetLinkSession(574, 1, this);
                break;
            }
            case 4105: {
                if(this.needsQuery) {
                    this.buildView();
                    this.needsQuery = false;
                    session = new NetLinkSession(571, 1, this);
                    break;
                }
                session = new NetLinkSession(577, 1, this);
                break;
            }
            case 4107: {
                if(this.needsQuery) {
                    this.buildView();
                    this.needsQuery = false;
                    session = new NetLinkSession(340, 1, this);
                    break;
                }
                session = new NetLinkSession(575, 1, this);
                break;
            }
            case 4108: {
                if(this.needsQuery) {
                    this.buildView();
                    this.needsQuery = false;
                    session = new NetLinkSession(581, 1, this);
                    break;
                }
                session = new NetLinkSession(576, 1, this);
                break;
            }
            case 4109: {
                if(this.needsQuery) {
                    this.buildView();
                    this.needsQuery = false;
                    session = new NetLinkSession(571, 1, this);
                    break;
                }
                session = new NetLinkSession(573, 1, this);
                break;
            }
            case 4110: {
                if(this.needsQuery) {
                    this.buildView();
                    this.needsQuery = false;
                    session = new NetLinkSession(539, 1, this);
                    break;
                }
                session = new NetLinkSession(533, 1, this);
                break;
            }
            case 4111: {
                if(this.needsQuery) {
                    this.buildView();
                    this.needsQuery = false;
                    session = new NetLinkSession(530, 1, this);
                    break;
                }
                session = new NetLinkSession(531, 1, this);
                break;
            }
            case 4112: {
                if(this.needsQuery) {
                    this.buildView();
                    this.needsQuery = false;
                    session = new NetLinkSession(530, 1, this);
                    break;
                }
                session = new NetLinkSession(532, 1, this);
                break;
            }
            case 4113: {
                if(this.needsQuery) {
                    this.buildView();
                    this.needsQuery = false;
                    session = new NetLinkSession(530, 1, this);
                }
                break;
            }
            case 4114: {
                if(this.needsQuery) {
                    this.buildView();
                    this.needsQuery = false;
                    session = new NetLinkSession(530, 1, this);
                    break;
                }
                session = new NetLinkSession(535, 1, this);
                break;
            }
            case 4115: {
                if(this.needsQuery) {
                    this.buildView();
                    this.needsQuery = false;
                    session = new NetLinkSession(530, 1, this);
                    break;
                }
                session = new NetLinkSession(534, 1, this);
                break;
            }
            case 4116: {
                if(this.needsQuery) {
                    this.buildView();
                    this.needsQuery = false;
                    session = new NetLinkSession(536, 1, this);
                    break;
                }
                session = new NetLinkSession(537, 1, this);
                break;
            }
            default: {
                break;
            }
        }

        // session stays null for unknown page types and for page 4113 after its load. The argument
        // is copied into session.cancelled before onFinish is called on the session.
        if(session != null) {
            session.cancelled = cancelled;
            session.onFinish();
        }
    }

    /**
     * On result 23 for one of the page codes, it clears needsQuery and calls setBusy, so the
     * page's submit action is sent. This is how a confirmation from submitCurrentOperation turns
     * into a request. For other codes, result 23 only clears the flag.
     */
    @Override
    public void onEvent(int actionId, int resultCode) {
        if(resultCode == 23) {
            switch(actionId) {
                case 4103:
                case 4104:
                case 4105:
                case 4107:
                case 4108:
                case 4109:
                case 4110:
                case 4111:
                case 4112:
                case 4113:
                case 4114:
                case 4115:
                case 4116: {
                    needsQuery = false;
                    this.setBusy(false);
                    break;
                }
                default: {
                    needsQuery = false;
                    break;
                }
            }
        }
        else if(resultCode == 4) {
            // On result 4, the listed codes are left unchanged; 4116 is not in this list, so it
            // takes the default branch and clears needsQuery. Results other than 23 and 4 are
            // ignored.
            switch(actionId) {
                case 4103:
                case 4104:
                case 4105:
                case 4107:
                case 4108:
                case 4109:
                case 4110:
                case 4111:
                case 4112:
                case 4113:
                case 4114:
                case 4115: {
                    break;
                }
                default: {
                    needsQuery = false;
                    break;
                }
            }
        }
    }

    /**
     * Routes toolbar buttons by the value in label.colorValue: 1104 submits the current form, 1105
     * goes back, 4110 to 4117 switch the page through onStateChanged, and anything else goes to
     * BasePage.
     */
    @Override
    public void handleMessage(MarkerLabel label) {
        switch (label.colorValue) {
            case 1104:
                this.submitCurrentOperation();
                break;

            case 1105:
                this.goBack();
                break;

            case 4110:
                this.onStateChanged(4110, false);
                break;

            case 4114:
            case 4116:
                this.onStateChanged(label.colorValue, false);
                break;

            case 4115:
                this.onStateChanged(4115, false);
                break;

            // Before switching to page 4117, both stored date filters are cleared and the button
            // table is rebuilt from the inquirytellermoneybar config entry.
            case 4117:
                DataUtils.putConfigValue("PARAM_DATE_BEGIN", "");
                DataUtils.putConfigValue("PARAM_DATE_END", "");
                this.buttonTable = DataUtils.parseNestedTable(AppController.getIniConfig().getString("inquirytellermoneybar", 9));
                this.onStateChanged(4117, false);
                break;

            default:
                super.handleMessage(label);
                break;
        }
    }

    /**
     * Reads the selected row's service flag cell and parses the text before its first "-" as an
     * integer; "1-abc" gives 1 and also stores "1" in serviceFlagValue. A cell without "-" makes
     * substring fail before the assignment, so the result is 0 and serviceFlagValue is left as it
     * was. A cell such as "x-y" stores "x" and then returns 0.
     */
    public int parseServiceFlag() {
        int flag = 0;
        // Column 0 is never read as a flag, because the index must be above 0; loadFundGrid
        // defaults the column to 4 when the response omits it.
        if(this.serviceFlagIndex > 0 && this.state.cells != null && this.state.cells.length > 0 && this.state.cells[0].length > this.serviceFlagIndex) {
            String value = this.state.cells[this.selectedRow][this.serviceFlagIndex];
            try {
                flag = Integer.valueOf(this.serviceFlagValue = value.substring(0, value.indexOf("-")));
            }
            catch(Exception e) {
            }
        }

        return flag;
    }


    /**
     * Called when a row is picked. It first copies the common codes from selectedRow, taking the
     * fund code from the filtered row when one exists, and then fills the page's detail views. The
     * page-specific cases index rows with no range check, so the listener that calls this needs
     * valid column indexes for the page.
     */
    public void fillFieldsFromRow()
    {
        boolean bool = true;

        if ((this.state.cells == null) || (this.state.cells.length <= 0))
            return;
        if (this.jjGsdmIndex > -1)
            this.fundCompanyCode = this.state.cells[this.selectedRow][this.jjGsdmIndex];
        if (this.jjDmIndex > -1)
            this.fundCode = filteredRow()[this.jjDmIndex];
        if (this.jjSffsIndex > -1)
            this.subscribeMode = this.state.cells[this.selectedRow][this.jjSffsIndex];
        if (this.jjFxdjIndex > -1)
            this.riskLevel = this.state.cells[this.selectedRow][this.jjFxdjIndex];
        // bool starts true, and pages 4111, 4112 and 4115 clear it unless the row's flag parses to
        // 1, so the check box shows the stored service flag.
        switch (this.state.columnCount)
        {
            case 4103:
                setTextViewText("openui_jjdmmc", this.filteredRows[this.filteredIndex][this.jjMcIndex]);
                // the request's fund is the one shown: the company's fund rows (filteredRows), not
                // state.cells rows at those positions (they gave the first company's first fund)
                this.fundCompanyCode = this.filteredRows[this.filteredIndex][this.jjGsdmIndex];
                this.fundCode = this.filteredRows[this.filteredIndex][this.jjDmIndex];
                this.subscribeMode = this.filteredRows[this.filteredIndex][this.jjSffsIndex];
                this.riskLevel = this.filteredRows[this.filteredIndex][this.jjFxdjIndex];
                break;
            case 4104:
                setTextViewText("setedu_jjdmmc", this.state.cells[this.selectedRow][this.jjMcIndex]);

                setTextViewText("setedu_stopdate", this.state.cells[this.selectedRow][this.dateIndex]);

                setEditTextText("setedu_moneyvalue", this.state.cells[this.selectedRow][this.balanceIndex]);

                // endDate is set to the row's date here because buildBalanceRequest sends it, and
                // submitCurrentOperation does not set it for this page.
                this.endDate = this.state.cells[this.selectedRow][this.dateIndex];
                break;
            case 4105:
                setTextViewText("setstates_jjdmmc", this.filteredRows[this.filteredIndex][this.jjMcIndex]);

                setEditTextText("setstates_moneyvalue", this.filteredRows[this.filteredIndex][this.balanceIndex]);

                break;
            case 4107:
                // The available amount is read from the first row of the action 116 grid, whatever
                // row is selected here.
                if ((this.tellerMoneyRows != null) && (this.tellerMoneyRows.length > 0))
                    setTextViewText("tellermoney_canusemoney", this.tellerMoneyRows[0][this.availableIndex]);

                // endDate holds the server date from action 579 at this point;
                // submitCurrentOperation later copies it into dealDate.
                setTextViewText("tellermoney_tellermoneydate", this.endDate);
                break;
            case 4108:
                setTextViewText("tellerwithdraw_currency", this.state.cells[this.selectedRow][this.currencyIndex]);

                setTextViewText("tellerwithdraw_qukuanmoney", this.state.cells[this.selectedRow][this.balanceIndex]);

                break;
            case 4109:
                setTextViewText("cancelxjlc_jjdmmc", this.state.cells[this.selectedRow][this.jjMcIndex]);
                setEditTextText("cancelxjlc_moneyvalue", this.state.cells[this.selectedRow][this.balanceIndex]);
                setTextViewText("cancelxjlc_xieyiid", this.state.cells[this.selectedRow][this.contractIdIndex]);
                break;
            case 4110:
                setTextViewText("openui_ht_jjdmmc", this.filteredRows[this.filteredIndex][this.jjMcIndex]);
                break;
            case 4111:
                if (this.parseServiceFlag() != 1)
                    bool = false;
                setCheckBoxChecked("openui_ht_enjoytype", bool);
                setTextViewText("openui_ht_jjdmmc", filteredRow()[this.jjMcIndex]);

                setEditTextText("openui_ht_moneyvalue", filteredRow()[this.balanceIndex]);

                break;
            case 4112:
                if (this.parseServiceFlag() != 1)
                    bool = false;
                setCheckBoxChecked("openui_ht_enjoytype", bool);
                // Page 4112 shows the flag read-only; its check box is disabled each time a row is
                // picked.
                setCheckBoxEnabled("openui_ht_enjoytype", false);

                setTextViewText("openui_ht_jjdmmc", filteredRow()[this.jjMcIndex]);

                setEditTextText("openui_ht_moneyvalue", filteredRow()[this.balanceIndex]);

                break;
            case 4113:
                setTextViewText("tellerwithdraw_currency", this.state.cells[this.selectedRow][this.currencyIndex]);
                break;
            case 4114:
                setTextViewText("tellermoney_ht_jjdmmc", filteredRow()[this.jjMcIndex]);
                break;
            case 4115:
                if (this.parseServiceFlag() != 1)
                    bool = false;
                setCheckBoxChecked("openui_ht_enjoytype", bool);
                setTextViewText("openui_ht_jjdmmc", filteredRow()[this.jjMcIndex]);

                setEditTextText("openui_ht_moneyvalue", filteredRow()[this.balanceIndex]);

                break;
            case 4116:
                setTextViewText("canceltellermoney_ht_jjgsmc", this.state.cells[this.selectedRow][this.jjGsmcIndex]);
                setTextViewText("canceltellermoney_ht_jjdm", this.state.cells[this.selectedRow][this.jjDmIndex]);
                setTextViewText("canceltellermoney_ht_jjdmmc", this.state.cells[this.selectedRow][this.jjMcIndex]);
                setTextViewText("canceltellermoney_ht_fsrq", this.state.cells[this.selectedRow][this.initDateIndex]);
                break;
            default:
                break;
        }
    }

    /**
     * Collects the page's inputs into the request fields and asks the user to confirm. Type 0 is
     * the confirmation whose answer reaches onEvent with the page code, and type 3 is used for a
     * plain notice when input is missing or invalid. Nothing is sent from here.
     */
    public void submitCurrentOperation()
    {
        String str1 = "";
        switch (this.state.columnCount)
        {
            case 4103:
                this.serviceFlag = getCheckBoxValue("openui_enjoytype") ? "1" : "0";
                // 4103-4109 confirm as 4110-4116 do; onEvent sends the page's request on the answer
                showMessage(this.state.columnCount, "", "基金代码:" + this.fundCode + "\r\n是否同意发出该笔委托?", 0);
                break;
            case 4104:
                this.balance = getTextViewValue("setedu_moneyvalue");

                if ((this.state.cells != null) && (this.selectedRow >= 0) && (this.contractIdIndex >= 0) && (this.selectedRow < this.state.cells.length) && (this.contractIdIndex < this.state.cells[this.selectedRow].length))
                    this.contractId = this.state.cells[this.selectedRow][this.contractIdIndex];

                // An empty amount shows a notice and no confirmation, so the 574 request is never
                // sent with a blank amount.
                if (this.balance.equals(""))
                    showMessage(this.state.columnCount, "提示信息", "请输入保留金额", 3);
                else
                    showMessage(this.state.columnCount, "", "协议编号:" + this.contractId + "\r\n保留金额:" + this.balance + "\r\n是否同意发出该笔委托?", 0);
                break;
            case 4105:
                if ((this.state.cells != null) && (this.selectedRow >= 0) && (this.contractIdIndex >= 0) && (this.selectedRow < this.state.cells.length) && (this.contractIdIndex < this.state.cells[this.selectedRow].length))
                    this.contractId = this.state.cells[this.selectedRow][this.contractIdIndex];

                // The option index must lie inside statesOptions; otherwise the previous
                // contractState, or an empty string, is kept and shown.
                if ((this.statesOptions != null) && (this.statesOptions.length > this.statesOptionIndex) && (this.statesOptionIndex >= 0))
                    this.contractState = this.statesOptions[this.statesOptionIndex][1];
                showMessage(this.state.columnCount, "", "协议编号:" + this.contractId + "\r\n合约状态:" + this.contractState + "\r\n是否同意发出该笔委托?", 0);
                break;
            case 4107:
                str1 = getTextViewValue("tellermoney_tellermoneymoney");
                if (str1.equals(""))
                    showMessage(this.state.columnCount, "提示信息", "预约取款金额不能为空", 3);
                else
                {
                    // The currency code and the bank id both come from the selected row of the
                    // currency grid loaded by action 340.
                    if ((this.state.cells != null) && (this.selectedRow >= 0) && (this.selectedRow < this.state.cells.length) && (this.currencyCodeIndex < this.state.cells[0].length))
                    {
                        this.moneyType = this.state.cells[this.selectedRow][this.currencyCodeIndex];

                        this.bankIndent = this.state.cells[this.selectedRow][this.bankIndex];
                    }

                    this.balance = getTextViewValue("tellermoney_tellermoneymoney");

                    // The deal date is the server date from action 579, not a date the user
                    // picked.
                    this.dealDate = this.endDate;
                    showMessage(this.state.columnCount, "", "日期:" + this.dealDate + "\r\n取款金额:" + this.balance + "\r\n是否同意发出该笔委托?", 0);
                }
                break;
            case 4108:
                // The guard checks contractIdIndex, but the values read below come from the date,
                // currency code, balance and bank columns.
                if ((this.state.cells != null) && (this.selectedRow >= 0) && (this.selectedRow < this.state.cells.length) && (this.contractIdIndex < this.state.cells[this.selectedRow].length))
                {
                    this.dealDate = this.state.cells[this.selectedRow][this.dateIndex];
                    this.moneyType = this.state.cells[this.selectedRow][this.currencyCodeIndex];

                    this.balance = this.state.cells[this.selectedRow][this.balanceIndex];

                    this.bankIndent = this.state.cells[this.selectedRow][this.bankIndex];
                    showMessage(this.state.columnCount, "", "日期:" + this.dealDate + "\r\n取款金额:" + this.balance + "\r\n是否同意撤销该笔预约?", 0);
                }
                break;
            case 4109:
                this.balance = getTextViewValue("cancelxjlc_moneyvalue");

                if ((this.state.cells != null) && (this.selectedRow >= 0) && (this.contractIdIndex >= 0) && (this.selectedRow < this.state.cells.length) && (this.contractIdIndex < this.state.cells[this.selectedRow].length))
                    this.contractId = this.state.cells[this.selectedRow][this.contractIdIndex];
                showMessage(this.state.columnCount, "", "协议编号:" + this.contractId + "\r\n是否同意注销该合约?", 0);
                break;
            case 4110:
                // Nothing is shown unless a filtered fill has run, since the company and fund
                // codes come from filteredRows.
                if ((this.filteredRows == null) || (this.filteredIndex < 0) || (this.filteredIndex > this.filteredRows.length))
                    break;
                if (this.jjGsdmIndex > -1)
                    this.fundCompanyCode = this.filteredRows[this.filteredIndex][this.jjGsdmIndex];
                if (this.jjDmIndex > -1)
                    this.fundCode = this.filteredRows[this.filteredIndex][this.jjDmIndex];
                if (this.jjGsmcIndex > -1)
                    str1 = this.filteredRows[this.filteredIndex][this.jjGsmcIndex];

                this.serviceFlagValue = getCheckBoxValue("openui_ht_enjoytype") ? "1" : "0";
                this.balance = getEditTextValue("openui_ht_moneyvalue");
                if (DataUtils.isNullOrEmpty(this.balance))
                {
                    showMessage(this.state.columnCount, "提示信息", "请输入保留金额", 3);
                    break;
                }

                // parseDoubleSafe falls back to -1 for text it cannot parse, so "abc" and "-5"
                // both show the error notice, while "0" and "12.5" go on to the confirmation.
                if (DataUtils.parseDoubleSafe(this.balance, -1.0D) < 0.0D)
                {
                    showMessage(this.state.columnCount, "提示信息", "保留金额输入有误", 3);
                    break;
                }

                showMessage(4110, "", "基金公司:" + str1 + "\r\n基金代码:" + this.fundCode + "\r\n数量:" + this.balance + "\r\n" + "是否同意发出该笔委托?", 0);
                break;
            case 4111:
            case 4112:
            case 4115:
                if ((this.filteredRows == null) || (this.filteredIndex < 0) || (this.filteredIndex > this.filteredRows.length))
                    break;
                if (this.jjGsdmIndex > -1)
                    this.fundCompanyCode = this.filteredRows[this.filteredIndex][this.jjGsdmIndex];
                if (this.jjDmIndex > -1)
                    this.fundCode = this.filteredRows[this.filteredIndex][this.jjDmIndex];
                if (this.balanceIndex > -1) {
                    // The amount comes from the filtered row, and page 4112 replaces it with the
                    // typed amount on the next step, because that page lets the user edit the
                    // amount.
                    this.balance = this.filteredRows[this.filteredIndex][this.balanceIndex];
                }
                if (this.state.columnCount == 4112)
                    this.balance = getEditTextValue("openui_ht_moneyvalue");
                // The company name shown is read from state.cells at selectedRow, while the codes
                // are read from filteredRows at filteredIndex.
                if (this.jjGsmcIndex > -1)
                    str1 = this.state.cells[this.selectedRow][this.jjGsmcIndex];
                this.serviceFlagValue = getCheckBoxValue("openui_ht_enjoytype") ? "1" : "0";
                String str2 = "基金公司:" + str1 + "\r\n基金代码:" + this.fundCode + "\r\n数量:" + this.balance + "\r\n是否同意发出该笔委托?"
                        ;

                showMessage(this.state.columnCount, "", str2, 0);
                break;
            case 4114:
                // The deal date is written without separators: a dateMonth of 0 and a dateDay of 9
                // give the year followed by 0109. showDate puts dashes into the same parts.
                this.dealDate = (this.dateYear + padTwoDigits(1 + this.dateMonth) + padTwoDigits(this.dateDay));

                this.balance = getEditTextValue("tellermoney_ht_tellermoneymoney");

                if (DataUtils.isNullOrEmpty(this.balance))
                {
                    showMessage(this.state.columnCount, "提示信息", "预约金额不能为空", 3);
                }
                else
                {
                    if (this.jjGsmcIndex > -1)
                        str1 = this.state.cells[this.selectedRow][this.jjGsmcIndex];

                    String message = "基金公司:" + str1 + "\r\n" + "基金代码:" + this.fundCode + "\r\n" + "日期:" + this.dealDate + "\r\n" + "取款金额:" + this.balance + "\r\n是否同意发出该笔委托?";

                    showMessage(this.state.columnCount, "", message, 0);
                }
                break;
            case 4116:
                // The checks are nested: a confirmation appears only when both the fund code
                // column and the init date column lie inside the selected row.
                if ((this.selectedRow < 0) || (this.state.cells == null) || (this.state.cells.length <= 0))
                    break;
                if ((this.jjGsdmIndex > -1) && (this.jjGsdmIndex < this.state.cells[this.selectedRow].length))
                    this.fundCompanyCode = this.state.cells[this.selectedRow][this.jjGsdmIndex];
                if ((this.jjDmIndex > -1) && (this.jjDmIndex < this.state.cells[this.selectedRow].length))
                {
                    this.fundCode = this.state.cells[this.selectedRow][this.jjDmIndex];

                    if ((this.balanceIndex > -1) && (this.balanceIndex < this.state.cells[this.selectedRow].length))
                        this.balance = this.state.cells[this.selectedRow][this.balanceIndex];

                    if ((this.initDateIndex > -1) && (this.initDateIndex < this.state.cells[this.selectedRow].length))
                    {
                        // endDate is overwritten with the row's init date because
                        // buildSerialRequest sends endDate as INITDATE, together with the serial
                        // number read next.
                        this.endDate = this.state.cells[this.selectedRow][this.initDateIndex];

                        if ((this.serialNoIndex > -1) && (this.serialNoIndex < this.state.cells[this.selectedRow].length))
                            this.serialNo = this.state.cells[this.selectedRow][this.serialNoIndex];

                        if ((this.jjGsmcIndex > -1) && (this.jjGsmcIndex < this.state.cells[this.selectedRow].length))
                            str1 = this.state.cells[this.selectedRow][this.jjGsmcIndex];

                        String str3 = "基金公司:" + str1 + "\r\n基金代码:" + this.fundCode + "\r\n发生日期:" + this.endDate + "\r\n是否同意取消该笔委托?";

                        showMessage(this.state.columnCount, "", str3, 0);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends action 116. loadCurrencyGrid calls this after the 340 response, and the reply fills
     * tellerMoneyRows.
     */
    public void loadAccountList()
    {
        this.pendingRefresh=true;
        NetLinkSession session = new NetLinkSession(116, 1, this);
        if (session != null)
        {
            session.cancelled = false;
            session.onFinish();
        }
    }

    /**
     * Sends action 579, whose reply sets endDate; it is also chained from loadCurrencyGrid.
     */
    public void requestServerDate()
    {
        this.pendingRefresh = true;
        NetLinkSession session = new NetLinkSession(579, 1, this);
        if (session != null)
        {
            session.cancelled = false;
            session.onFinish();
        }
    }

    /**
     * Passes the page title kept in viewState.code to notifyMessage, with two empty strings as the
     * other arguments.
     */
    public void showInitialDialog()
    {
        notifyMessage(this.viewState.code, "", "");
    }

    /**
     * Handles the answers to the submit actions 531 to 535 and 537. Any non-empty error message is
     * shown as dialog 938, the answer number replaces serialNo, and the method always returns
     * true.
     */
    protected boolean loadAnswerResult(NetLinkSession session)
    {
        if (!DataUtils.isNullOrEmpty(session.errorMessage))
            showDialog(938, "", session.errorMessage, 1);
        this.serialNo = session.response.getString("ANSWERNO");
        return true;
    }

    /**
     * Parses the action 530 response, the first load for pages 4111 to 4115. It reads the company,
     * fund, name, service flag and balance column keys.
     */
    public boolean loadFundGrid(NetLinkSession session)
    {
        this.jjGsdmIndex = session.response.getInt("JJGSDM", -1);
        this.jjGsmcIndex = session.response.getInt("JJGSMC", -1);
        this.jjDmIndex = session.response.getInt("JJDMIndex", -1);
        this.jjMcIndex = session.response.getInt("JJMCIndex", -1);
        this.serviceFlagIndex = session.response.getInt("ServiceFlagIndex", -1);
        this.balanceIndex = session.response.getInt("BaLanceIndex", -1);
        // When the response names no service flag column, column 4 is assumed.
        if (this.serviceFlagIndex == -1)
            this.serviceFlagIndex = 4;
        if (session.response.getInt("MaxCount") <= 0)
            this.pageMessage = "";
        String str = session.response.getString("Grid");
        if (str != null)
        {
            int i = NetLinkSession.countChar(str, 13);
            this.state.cells = NetLinkSession.splitLines(str, i);
            if (this.state.cells.length >= 2)
            {
                String arrayOfString[][] = this.state.cells;
                int[] arrayOfInt = new int[2];
                arrayOfInt[0] = (i - 1);
                arrayOfInt[1] = this.state.cells[0].length;
                // Same header drop as the other loaders: a (rows - 1) by columns array receives
                // rows 1 onward by reference.
                this.state.cells = ((String[][]) Array.newInstance(String.class, arrayOfInt));
                System.arraycopy(arrayOfString, 1, this.state.cells, 0, i - 1);
            }
        }
        return true;
    }

    /**
     * Parses the action 116 response only when MaxCount is positive. Otherwise tellerMoneyRows and
     * availableIndex keep their earlier values.
     */
    public boolean loadTellerMoneyGrid(NetLinkSession session)
    {
        if (session.response.getInt("MaxCount") > 0)
        {
            String str = session.response.getString("Grid");
            if (str != null)
            {
                int i = NetLinkSession.countChar(str, 13);
                this.tellerMoneyRows = NetLinkSession.splitLines(str, i);
                if (this.tellerMoneyRows.length >= 2)
                {
                    String arrayOfString[][] = this.tellerMoneyRows;
                    int[] arrayOfInt = new int[2];
                    arrayOfInt[0] = (i - 1);
                    arrayOfInt[1] = this.tellerMoneyRows[0].length;
                    this.tellerMoneyRows = ((String[][]) Array.newInstance(String.class, arrayOfInt));
                    System.arraycopy(arrayOfString, 1, this.tellerMoneyRows, 0, i - 1);
                }
                this.availableIndex = session.response.getInt("availableindex", -1);
            }
        }
        return true;
    }

    /**
     * Parses the action 340 response for page 4107. The line feed count minus one is the number of
     * data rows; with a header and three rows, pageSize becomes 3 and the grid splits into 4 rows.
     * The header is then dropped, and the account list and server date requests are sent. With no
     * grid text it returns false and sends nothing more.
     */
    public boolean loadCurrencyGrid(NetLinkSession session)
    {
        String str = session.response.getString("Grid");
        if (str != null)
        {
            this.state.pageSize = (NetLinkSession.countChar(str, 10) - 1);
            this.state.cells = NetLinkSession.splitLines(str, this.state.pageSize + 1);
            // A two-row, one-column reply is shown as a notice joining both cells with a comma;
            // processing still continues afterwards.
            if ((this.state.cells != null) && (this.state.cells.length == 2) && (this.state.cells[0].length == 1))
                showMessage(938, "", this.state.cells[0][0] + "," + this.state.cells[1][0], 3);
            this.currencyIndex = session.response.getInt("currencyindex", -1);
            this.bankIndex = session.response.getInt("bankindex", -1);
            this.bankNameIndex = session.response.getInt("banknameindex", -1);
            this.fundAccountIndex = session.response.getInt("fundaccountindex", -1);
            this.currencyCodeIndex = session.response.getInt("currencycodeindex", -1);
            this.usableIndex = session.response.getInt("usableindex", -1);
            this.passwordIdentifyIndex = session.response.getInt("passwordidentifyindex", -1);
            // One flag per data row, taken from rows 1 onward of viewState.cells, so the header at
            // row 0 is skipped. Each flag is "1" when the response names no password column.
            controller.passwordFlags = new String[this.viewState.pageSize];
            int i = 0;
            for (int j = 1; j < this.state.cells.length; j++)
            {
                controller.passwordFlags[i] = this.passwordIdentifyIndex > -1 ? this.viewState.cells[j][this.passwordIdentifyIndex] : "1";
                i++;
            }
            if (this.state.cells.length >= 2)
            {
                String[][] arrayOfString = this.state.cells;
                this.state.cells = ((String[][])Array.newInstance(String.class, new int[] { this.state.pageSize, this.state.cells[0].length }));
                System.arraycopy(arrayOfString, 1, this.state.cells, 0, this.state.pageSize);
            }

            // Chains two more requests: action 116 for the teller money grid, then action 579 for
            // the server date.
            loadAccountList();
            requestServerDate();
            return true;
        }
        return false;
    }

    /**
     * Builds action 532, the submit for page 4112, with the amount the user typed.
     */
    protected byte[] buildFundBalanceRequest(NetLinkSession session)
    {
        try
        {
            session.refresh();
            session.putParam("JJDJGSDM", fundCompanyCode);
            session.putParam("FUNDCODE", fundCode);
            session.putParam("BALANCE", balance);
        }
        catch (Exception e)
        {
            LogUtil.logError("error", LogUtil.getStackTrace(e));
        }
        return null;
    }

    /**
     * Builds action 530 with the current codes, which are still empty on the first load.
     */
    public byte[] buildFundCodeRequest(NetLinkSession session)
    {
        try
        {
            session.refresh();
            session.putParam("FUNDCODE", fundCode);
            session.putParam("JJDJGSDM", fundCompanyCode);
        }
        catch (Exception e)
        {
            LogUtil.logError("error", LogUtil.getStackTrace(e));
        }
        return null;
    }

    /**
     * Rebuilds the page from scratch: it clears the child views, adds the table group for the page
     * type, adds the footer buttons, and then applies setup for each page type. Only the first
     * setBusy calls it, so spinners and fields created here are refilled later by updateSpinners.
     */
    public void buildView() {
        this.removeAllViews();
        GridModel.addTableGroup(this, "", this.viewState.columnCount, controller);
        this.showToolbar();
        if(this.state.columnCount == 4105) {
            View optionView = this.findViewWithTag("setstates_statesoption");
            if(optionView instanceof Spinner) {
                // The config value has the form label,value|label,value; "A,1|B,2" gives
                // statesOptions [[A,1],[B,2]], and the spinner shows A and B.
                String optionConfig = AppController.getIniConfig().getString("tzttradexjlc_setstates_option", 9);
                if(DataUtils.isNullOrEmpty(optionConfig)) {
                    // This early return also skips disabling the amount field below, so a missing
                    // option config leaves that field editable.
                    return;
                }

                String[] options = DataUtils.splitToArray(optionConfig, "|");
                this.statesOptions = new String[options.length][2];
                ArrayAdapter adapter = new ArrayAdapter(AppController.currentActivity, android.R.layout.simple_spinner_item);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                for(int i = 0; i < options.length; ++i) {
                    String[] parts = DataUtils.splitToArray(options[i], ",");
                    this.statesOptions[i][0] = parts[0];
                    this.statesOptions[i][1] = parts[1];
                    adapter.add(this.statesOptions[i][0]);
                }

                ((Spinner)optionView).setAdapter(adapter);
                ((Spinner)optionView).setOnItemSelectedListener(new SpinnerIndexListener(this));
            }

            View moneyView = this.findViewWithTag("setstates_moneyvalue");
            if(moneyView instanceof EditText) {
                ((EditText) moneyView).setEnabled(false);
            }
        }
        else if(this.state.columnCount == 4109) {
            View moneyView = this.findViewWithTag("cancelxjlc_moneyvalue");
            if(moneyView instanceof EditText) {
                ((EditText) moneyView).setEnabled(false);
            }
        }
        else if(this.state.columnCount == 4103) {
            View enjoyView = this.findViewWithTag("openui_enjoytype");
            if(enjoyView instanceof CheckBox) {
                ((CheckBox)enjoyView).setChecked(true);
            }
        }
        else if(this.state.columnCount == 4115) {
            this.setViewEnabled("openui_ht_moneyvalue", false);
            this.setViewEnabled("openui_ht_enjoytype", false);
        }
        else if(this.state.columnCount == 4111) {
            this.setViewEnabled("openui_ht_moneyvalue", false);
        }
        else if(this.state.columnCount == 4114) {
            Calendar calendar = Calendar.getInstance();
            // Calendar field 5 is DATE, so the default pickup date is tomorrow, including month
            // and year rollover. Fields 1 and 2 are YEAR and the zero-based MONTH.
            calendar.add(5, 1);
            this.dateYear = calendar.get(1);
            this.dateMonth = calendar.get(2);
            this.dateDay = calendar.get(5);
            TextView dateView = ((TextView)this.findViewWithTag("tellermoney_ht_tellermoneydate"));
            dateView.setBackgroundResource(DataUtils.getDrawableId(this.getContext(), "tzt_querystock_srk"));
            dateView.setOnClickListener(this.dateClickListener);
            this.showDate(dateView);
        }
        else if(this.state.columnCount == 4116) {
            Calendar calendar = Calendar.getInstance();
            this.dateYear = calendar.get(1);
            this.dateMonth = calendar.get(2);
            this.dateDay = calendar.get(5);
            // Today in yyyyMMdd form is used as both ends of the range that action 536 queries.
            this.endDate = (this.dateYear + this.padTwoDigits(this.dateMonth + 1) + this.padTwoDigits(this.dateDay));
            this.beginDate = this.endDate;
        }
    }

    /**
     * Chooses the footer button set by page type; pages without their own set use "commonyes". The
     * button set name is passed to GridModel.addFooterButtons along with 9.
     */
    public void showToolbar() {
        String barId = "commonyes";
        switch (this.state.columnCount) {
            case 4110: {
                barId = "openxjlcbar";
                break;
            }
            case 4114: {
                barId = "tellermoneybar";
                break;
            }
            case 4115: {
                barId = "cancelxjlcbar";
                break;
            }
            case 4116: {
                barId = "canceltellermoneybar";
                break;
            }
            case 4117: {
                barId = "inquirytellermoneybar";
                break;
            }
        }
        GridModel.addFooterButtons(this, barId, 9);
    }

    /**
     * Maps each action code to the builder that puts its parameters on the session; actions not
     * listed here are built by BasePage.
     */
    @Override
    public byte[] buildPacket(NetLinkSession session) {
        byte[] result = null;
        switch (session.action) {
            case 116: {
                result = this.buildPageRequest(session);
                break;
            }
            case 530: {
                result = this.buildFundCodeRequest(session);
                break;
            }
            case 531: {
                result = this.buildServiceFlagRequest(session);
                break;
            }
            case 532: {
                result = this.buildFundBalanceRequest(session);
                break;
            }
            case 533: {
                result = this.buildServiceBalanceRequest(session);
                break;
            }
            case 534: {
                result = this.buildFundRequest(session);
                break;
            }
            case 535: {
                result = this.buildDealBalanceRequest(session);
                break;
            }
            case 537: {
                result = this.buildSerialRequest(session);
                break;
            }
            case 536: {
                result = this.buildQueryRequest(session);
                break;
            }
            case 539: {
                result = this.buildSimpleRequest(session);
                break;
            }
            case 538: {
                result = this.buildFundCompanyRequest(session);
                break;
            }
            case 340: {
                result = this.buildAccountRequest(session);
                break;
            }
            // The book (575) and cancel (576) requests share one builder, because both send bank,
            // currency, amount and date.
            case 575:
            case 576: {
                result = this.buildMoneyDealRequest(session);
                break;
            }
            case 574: {
                result = this.buildBalanceRequest(session);
                break;
            }
            case 579: {
                result = this.buildAccountTypeRequest(session);
                break;
            }
            case 570:
            case 571: {
                result = this.buildStatesRequest(session);
                break;
            }
            case 577: {
                result = this.buildStateRequest(session);
                break;
            }
            case 581: {
                result = this.buildAccountPageRequest(session);
                break;
            }
            case 573: {
                result = this.buildContactRequest(session);
                break;
            }
            case 572: {
                result = this.buildInfoRequest(session);
                break;
            }
            default: {
                result = super.buildPacket(session);
                break;
            }
        }
        return result;
    }

    /**
     * Receives every response and passes it to the loader for its action. It then posts the
     * spinner refill, runs onTick with any exception logged, and finally calls onPacketComplete.
     * It is synchronized, so responses are handled one at a time.
     */
    @Override
    public synchronized void sendPacket(NetLinkSession session) {
        switch (session.action) {
            case 116: {
                this.loadTellerMoneyGrid(session);
                break;
            }
            case 340: {
                this.loadCurrencyGrid(session);
                break;
            }
            case 530: {
                this.loadFundGrid(session);
                break;
            }
            case 536: {
                this.loadInitDateGrid(session);
                break;
            }
            case 538:
            case 539: {
                this.loadJjGridData(session);
                break;
            }
            case 570:
            case 571: {
                this.loadGridData(session);
                break;
            }
            // Contract cancel (573) and amount setting (574) only show the server's message; no
            // grid is read.
            case 573:
            case 574: {
                this.showResultMessage(session);
                break;
            }
            case 572:
            case 575:
            case 576:
            case 577: {
                this.checkAnswerResult(session);
                break;
            }
            case 579: {
                this.loadServerDate(session);
                break;
            }
            case 581: {
                this.loadGridWithIndexes(session);
                break;
            }
            case 531:
            case 532:
            case 533:
            case 534:
            case 535:
            case 537: {
                this.loadAnswerResult(session);
                break;
            }
        }
        // The spinner refill is queued rather than run here, so it happens later on the UI thread
        // after this method returns.
        this.afterPacket(session);
        try {
            this.onTick();
        }
        catch (Exception localException) {
            LogUtil.logInfo("", "initData Error");
            LogUtil.logError("error", LogUtil.getStackTrace(localException));
        }
        this.onPacketComplete();
    }

    /**
     * session is final so the Runnable can read its action code after this method returns; post
     * places updateSpinners on the view's message queue.
     */
    private void afterPacket(final NetLinkSession session) {
        post(new Runnable() { public void run() { updateSpinners(session.action); } });
    }

    /**
     * Calls onFlagsUpdated with false, true and 100 once each response has been fully handled.
     */
    private void onPacketComplete() {
        onFlagsUpdated(false, true, 100);
    }

}
