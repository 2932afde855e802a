/*
 * Runs one fund-trading form whose behavior is fixed by the view code given to the constructor:
 * the code picks the caption, the rows attached, the request actions and the input checks. Queries
 * start in loadData or requestFundInfo with action 145 or 150; sendPacket parses the reply into
 * fundRows or gridRows, which can chain action 132 or 137 to fill availableAmount. Submissions
 * start in submitOrder, which validates and raises a confirm dialog; onEvent then sends through
 * sendRequest, and buildPacket fills the request from the shared string fields. Each handled reply
 * ends in dispatchData, which posts showData to copy those fields into the widgets.
 */
package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.MainApplication;
import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.app.StateListener;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.MarkerLabel;
import com.torvivio.android.simple.base.tztEditText;
import com.torvivio.android.simple.tool.LogUtil;
import com.torvivio.android.simple.tool.tztSpinner;

import java.util.ArrayList;

public class FundOperationView extends BasePage
  implements StateListener
{
  private LinearLayout noteRow;
  private LinearLayout redeemFlagRow;
  private LinearLayout accountCategoryRow;
  private LinearLayout transferInRow;
  private TextView titleView;
  private TextView accountPickText;
  private TextView shareholderLabel;
  private TextView stockCodeLabel;
  private TextView transferInLabel;
  private TextView amountLabel;
  private TextView fundNameLabel;
  private TextView fundNameValue;
  private TextView fundStateLabel;
  private TextView fundStateValue;
  private TextView maxTransferLabel;
  private TextView maxTransferValue;
  private TextView netValueLabel;
  private TextView netValueValue;
  private TextView navLabel;
  private TextView navValue;
  private TextView availableLabel;
  private TextView availableValue;
  private TextView bonusModeLabel;
  private TextView currentSettingLabel;
  private TextView currentSettingValue;
  private TextView fundCompanyLabel;
  /**
   * Rows split from the action 150 reply grid and indexed by selectedOption: column 0 is sent as
   * WTACCOUNT, column 1 as WTACCOUNTTYPE, and column 2 is copied into maxShareCount by
   * refreshAccountPick.
   */
  public String[][] gridRows;
  /**
   * Rows split from the action 145 reply grid. Only row 1 is read for values, through the column
   * numbers in mcIndex, stateIndex, priceIndex and companyIndex; fundDataMissing treats fewer than
   * two rows as no data.
   */
  public String[][] fundRows;
  /**
   * Kept as text: parseInitResponse stores the reply's MaxCount here, while parseFundInfo and
   * isAllowed reset it to empty.
   */
  public String maxShareCount;
  private LinearLayout accountPickRow;
  private LinearLayout stockCodeRow;
  private LinearLayout amountRow;
  private LinearLayout fundNameRow;
  private LinearLayout fundStateRow;
  private LinearLayout maxTransferRow;
  private LinearLayout netValueRow;
  private LinearLayout navRow;
  private LinearLayout availableRow;
  private LinearLayout bonusModeRow;
  private LinearLayout currentSettingRow;
  private LinearLayout companyCodeRow;
  private LinearLayout companyNameRow;
  LinearLayout newAccountRow;
  private TextView fundCompanyValue;
  private TextView companyCodeLabel;
  private TextView companyCodeValue;
  private TextView newAccountLabel;
  private TextView noteView;
  private TextView redeemFlagLabel;
  private TextView accountCategoryLabel;
  tztEditText stockCodeInput;
  tztEditText transferInInput;
  tztEditText amountInput;
  private tztEditText newAccountInput;
  private tztSpinner bonusModeSpinner;
  private tztSpinner redeemFlagSpinner;
  private tztSpinner accountCategorySpinner;
  private ArrayList bonusOptions;
  private ArrayList redeemOptions;
  private ArrayList accountOptions;
  private String amountLabelText;
  /**
   * Column numbers into the fundRows rows, read from the action 145 reply. The value -1 means the
   * reply gave none, and showData then shows empty text for that value instead of indexing.
   */
  public int stockIndex = -1;
  public int accountIndex = -1;
  public int contactIndex = -1;
  public int drawIndex = -1;
  public int mcIndex = -1;
  public int stateIndex = -1;
  public int priceIndex = -1;
  public int companyIndex = -1;
  /**
   * Fund code sent by the requests. submitOrder overwrites it from the code input, and
   * parseInitResponse overwrites it from the reply's StockCode when one is present.
   */
  public String stockCode = "";
  /**
   * Sent as IFUNDCODE for the transfer action 143, and it must be alphanumeric for submitOrder to
   * go on in view 2517.
   */
  public String transferInCode = "";
  /**
   * Holds the amount the user typed once submitOrder accepts it; buildOrderParams then sends it as
   * Price, MONEY or VOLUME, depending on the action. parseInitResponse also stores the reply's
   * Price here, and showData shows it as the net value for views 2504 to 2506.
   */
  public String price = "";
  public String companyName = "";
  /**
   * Read from config for view 2517, and filled by parseShareGrid or parseCurrencyGrid after a
   * chained query. showData shows it, and for views 2504 to 2506 it turns an empty value into "0".
   */
  public String availableAmount = "";
  public String departCode = "";
  public String infoString = "";
  public String newAccountNo = "";
  /**
   * Stays true until the first showData for views 2516 and 4160; while it is true, loadData
   * dispatches a blank redraw for those views instead of doing nothing.
   */
  private boolean firstLoad = true;
  /**
   * Spinner position shared by the bonus, redeem-flag and account-category spinners, and each fill
   * method resets it to 0. It is sent as FHTYPE or Continue and indexes gridRows; the value 1
   * makes view 2527 require a new account number.
   */
  int selectedOption;
  /**
   * Multiplier for the 3-unit right padding that each label gets.
   */
  private int density = controller.isFeatureBlocked(1);
  View.OnClickListener accountPickListener = new AccountPickClickListener(this);
  /**
   * Code for which fund data was last loaded. submitOrder refuses to submit unless the code in the
   * input still equals it, so changing the code means querying again first.
   */
  protected String lastStockCode;


  /**
   * Builds the page for one trade function. The view id is stored in viewState.columnCount, and every
   * later switch in this class branches on that code.
   */
  public FundOperationView(Activity activity, View container, int view, Bounds bounds)
  {
    // Gravity 3 is Gravity.LEFT, so the stacked rows line up on the left edge.
    super(activity, container, bounds, view, true);
    this.setGravity(3);
    // This must be set before setTitleText and rebuildView, because both of them read
    // viewState.columnCount.
    viewState.columnCount = view;
    // Reads the start values that this view needs from config before the first layout is built, so
    // the code input opens prefilled. lastStockCode is set to the same code so that the prefilled
    // code counts as the loaded one.
    switch(viewState.columnCount) {
      case 2501:
      case 2502:
      case 2503:
      case 2504:
      case 2505:
      case 2506:
      case 4152:
      case 4153:
      case 4154:
        this.stockCode = DataUtils.takeConfigValue("PARAM_STOCKCODE", true);
        this.lastStockCode = this.stockCode;
        break;
      case 2516:
      case 2527:
      case 4160:
        this.stockCode = DataUtils.takeConfigValue("PARAM_STOCKCODE", true);
        this.companyName = DataUtils.takeConfigValue("PARAM_ACCOUNT_COMPANY", true);
        this.infoString = DataUtils.takeConfigValue("PARAM_INFOSTRING", true);
        this.departCode = DataUtils.takeConfigValue("PARAM_ACCOUNT_DEPART", true);
        this.lastStockCode = this.stockCode;
        break;
      case 2517:
        this.stockCode = DataUtils.takeConfigValue("PARAM_STOCKCODE", true);
        this.availableAmount = DataUtils.takeConfigValue("PARAM_JIJIN_COUNT", true);
        this.lastStockCode = this.stockCode;
    }

    // The caption is set first; rebuildView calls setTitleText itself only when the caption is
    // still empty.
    this.setTitleText();
    this.rebuildView();
  }

  /**
   * Fills the bonus spinner with its two choices and selects the first, so the spinner and
   * selectedOption both start at 0; position 0 or 1 is later sent as FHTYPE.
   */
  private void fillBonusOptions() {
    this.selectedOption = 0;
    this.bonusOptions = new ArrayList();
    this.bonusOptions.add("份额分红");
    this.bonusOptions.add("现金分红");
    ArrayAdapter modeAdapter = new ArrayAdapter(MainApplication.getAppContext(), android.R.layout.simple_spinner_item, this.bonusOptions);
    modeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    this.bonusModeSpinner.setAdapter(modeAdapter);
    this.bonusModeSpinner.setSelection(0);
  }

  /**
   * Same pattern for the redeem-flag spinner, whose position is sent as Continue with action 140.
   */
  private void fillRedeemOptions() {
    this.selectedOption = 0;
    this.redeemOptions = new ArrayList();
    this.redeemOptions.add("取消");
    this.redeemOptions.add("顺延");
    ArrayAdapter modeAdapter = new ArrayAdapter(MainApplication.getAppContext(), android.R.layout.simple_spinner_item, this.redeemOptions);
    modeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    this.redeemFlagSpinner.setAdapter(modeAdapter);
    this.redeemFlagSpinner.setSelection(0);
  }

  /**
   * Same pattern for the account-category spinner of view 2527, where position 1 makes submitOrder
   * read and check the new account number.
   */
  private void fillAccountOptions() {
    this.selectedOption = 0;
    this.accountOptions = new ArrayList();
    this.accountOptions.add("新开账户");
    this.accountOptions.add("新增账户");
    ArrayAdapter modeAdapter = new ArrayAdapter(MainApplication.getAppContext(), android.R.layout.simple_spinner_item, this.accountOptions);
    modeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    this.accountCategorySpinner.setAdapter(modeAdapter);
    this.accountCategorySpinner.setSelection(0);
  }

  /**
   * Fills the request for actions 142, 143 and 153, which are sent by views 2516/4160, 2517 and
   * 2527. refresh() runs first, and every field is then set with setParam. The method returns
   * null, and buildPacket passes that on. An exception is printed, and the request keeps whatever
   * fields were set before it.
   */
  private byte[] buildStockParams(NetLinkSession request) {
    try {
      request.refresh();
      switch(request.action) {
        case 142:
          // Packed form: each field goes as CRLF, name, '=' and value, with a trailing CRLF. For
          // example, companyName "A1", stockCode "110022" and selectedOption 1 give
          // "\r\nJJDJGSDM=A1\r\nFUNDCODE=110022\r\nFHTYPE=1\r\n".
          String hsString = "\r\nJJDJGSDM=" + this.companyName + "\r\nFUNDCODE=" + this.stockCode + "\r\nFHTYPE=" + this.selectedOption + "\r\n";
          // Fields go either one by one or packed into a single "Hsstring" parameter
          if(AppController.initialized) {
            request.setParam("FUNDCODE", this.stockCode);
            request.setParam("JJDJGSDM", this.companyName);
            request.setParam("FHTYPE", String.valueOf(this.selectedOption));
          } else {
            request.setParam("Hsstring", hsString);
          }
          break;
        case 143:
          // The volume is read straight from the amount input here, not from price. If there is no
          // input, an empty volume is sent.
          String hsString2 = "\r\nOFUNDCODE=" + this.stockCode + "\r\nIFUNDCODE=" + this.transferInCode + "\r\nVolume=" + (this.amountInput != null?this.amountInput.getText().toString():"") + "\r\n";
          if(AppController.initialized) {
            request.setParam("FUNDCODE", this.stockCode);
            request.setParam("IFUNDCODE", this.transferInCode);
            request.setParam("Volume", this.amountInput != null?this.amountInput.getText().toString():"");
          } else {
            request.setParam("Hsstring", hsString2);
          }
          break;
        case 153:
          // Six fields go out empty. Only JJDJGSDM (from departCode) and JJTADM (from
          // newAccountNo, which submitOrder fills when position 1 is chosen) carry values.
          if(AppController.initialized) {
            request.setParam("JJGDXM", "");
            request.setParam("JJGDLB", "");
            request.setParam("JJSEX", "");
            request.setParam("JJYZBM", "");
            request.setParam("JJADDRESS", "");
            request.setParam("JJTELPHONE", "");
            request.setParam("JJDJGSDM", this.departCode);
            request.setParam("JJTADM", this.newAccountNo);
          } else {
            request.setParam("Hsstring", "\r\nJJGDXM=\r\nJJGDLB=\r\nJJSEX=\r\nJJYZBM=\r\nJJADDRESS=\r\nJJTELPHONE=\r\nJJDJGSDM=" + this.departCode + "\r\nJJTADM=" + this.newAccountNo + "\r\n");
          }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    return null;
  }

  /**
   * Fills the order actions. Price and Direction "B" are set first for each of them, and then the
   * fields for the action. Actions 139, 140 and 144 read fundRows[1][companyIndex], which
   * submitOrder checks with fundDataMissing before it raises the confirm dialog. Actions 146 to
   * 148 read the account pair from gridRows at selectedOption. An index that is out of range
   * throws; the exception is printed and the fields set so far are kept.
   */
  private byte[] buildOrderParams(NetLinkSession request) {
    try {
      request.refresh();
      request.setParam("Price", this.price);
      request.setParam("Direction", "B");
      switch(request.action) {
        case 139:
        case 144:
          String hsString = "\r\nFUNDCODE=" + this.stockCode + "\r\nJJDJGSDM=" + this.fundRows[1][this.companyIndex] + "\r\nMONEY=" + this.price + "\r\n";
          if(AppController.initialized) {
            request.setParam("FUNDCODE", this.stockCode);
            request.setParam("JJDJGSDM", this.fundRows[1][this.companyIndex]);
            request.setParam("MONEY", this.price);
          } else {
            request.setParam("Hsstring", hsString);
          }
          break;
        case 140:
          // Action 140 adds Continue, the redeem-flag position; Price is set again with the same
          // value.
          String hsString1 = "\r\nFUNDCODE=" + this.stockCode + "\r\nJJDJGSDM=" + this.fundRows[1][this.companyIndex] + "\r\nPrice=" + this.price + "\r\nContinue=" + this.selectedOption + "\r\n";
          if(AppController.initialized) {
            request.setParam("FUNDCODE", this.stockCode);
            request.setParam("JJDJGSDM", this.fundRows[1][this.companyIndex]);
            request.setParam("Price", this.price);
            request.setParam("Continue", String.valueOf(this.selectedOption));
          } else {
            request.setParam("Hsstring", hsString1);
          }
          break;
        case 146:
        case 147:
        case 148:
          // For example, with selectedOption 0 and a gridRows row {"A123", "1", "500"}, this sends
          // WTACCOUNTTYPE=1 and WTACCOUNT=A123, with VOLUME equal to price.
          String hsString2 = "\r\nWTACCOUNTTYPE=" + this.gridRows[this.selectedOption][1] + "\r\nWTACCOUNT=" + this.gridRows[this.selectedOption][0] + "\r\nFUNDCODE=" + this.stockCode + "\r\nVOLUME=" + this.price + "\r\n";
          if(AppController.initialized) {
            request.setParam("FUNDCODE", this.stockCode);
            request.setParam("WTACCOUNTTYPE", this.gridRows[this.selectedOption][1]);
            request.setParam("WTACCOUNT", this.gridRows[this.selectedOption][0]);
            request.setParam("VOLUME", String.valueOf(this.price));
          } else {
            request.setParam("Hsstring", hsString2);
          }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    return null;
  }

  /**
   * Parameters for action 150: up to 100 entries starting at position 1 for the current stockCode,
   * with NeedCheck set to 0.
   */
  private byte[] buildListParams(NetLinkSession request) {
    try {
      request.refresh();
      request.setParam("StartPos", "1");
      request.setParam("MaxCount", "100");
      request.setParam("StockCode", this.stockCode);
      request.setParam("NeedCheck", "0");
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    return null;
  }

  /**
   * Parameters shared by the chained queries 132 and 137: date 0 and at most 100 entries. No fund
   * code is sent, so parseShareGrid has to find the matching row itself.
   */
  public byte[] buildDateParams(NetLinkSession request) {
    try {
      request.refresh();
      request.setParam("date", "0");
      request.setParam("MaxCount", "100");
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    return null;
  }

  /**
   * Parameters for the fund-info query 145. It starts at position 0, where action 150 starts at 1,
   * and the fund code is sent alone or packed into Hsstring.
   */
  private byte[] buildQueryParams(NetLinkSession request) {
    try {
      request.refresh();
      request.setParam("StartPos", "0");
      request.setParam("MaxCount", "100");
      if(AppController.initialized) {
        request.setParam("FUNDCODE", this.stockCode);
      } else {
        request.setParam("Hsstring", "\r\nFUNDCODE=" + this.stockCode + "\r\n");
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    return null;
  }

  /**
   * Reports a trade reply. isAllowed runs first with the reply's error number and action; when it
   * passes, it clears the cached form fields and posts a redraw. A null or empty error message is
   * replaced by a success text before the notice with id 937 is shown.
   */
  private void showResultMessage(NetLinkSession response) {
    this.isAllowed(2, response.errorNo, response.action);
    if(response.errorMessage == null || response.errorMessage.equals("")) {
      response.errorMessage = "操作成功！";
    }

    this.showMessage(937, "提示信息", response.errorMessage, 1);
  }

  /**
   * Handles the chained action 137 reply by finding this fund's row and storing one of its columns
   * in availableAmount. The grid is split into MaxCount + 1 rows, so MaxCount 3 gives 4. If either
   * column number is missing or beyond the width of row 0, nothing changes. The scan stops at the
   * first row whose code column starts with stockCode, so this is a prefix match, and an empty
   * stockCode matches row 0. Always returns true.
   */
  private boolean parseShareGrid(NetLinkSession result) {
    int maxCount = result.response.getInt("MaxCount");
    if(maxCount > 0) {
      String searchIndex = result.response.getString("Grid");
      if(searchIndex != null) {
        int rowCount = maxCount + 1;
        String[][] gridData = NetLinkSession.splitLines(searchIndex, rowCount);
        int codeIndex = result.response.getInt("jjkyindex", -1);
        int countIndex = result.response.getInt("jjdmindex", -1);
        if(countIndex < 0 || countIndex >= gridData[0].length || codeIndex < 0 || codeIndex >= gridData[0].length) {
          return true;
        }

        for(int i = 0; i < gridData.length; ++i) {
          if(gridData[i][countIndex].startsWith(this.stockCode)) {
            this.availableAmount = gridData[i][codeIndex];
            break;
          }
        }
      }
    }

    return true;
  }

  /**
   * Handles the chained action 132 reply. The row count is the number of newline characters (code
   * 10) in Grid. Each row whose currency column equals the renminbi label overwrites
   * availableAmount with its usable column, so the last matching row wins. Missing column numbers
   * leave availableAmount unchanged. Always returns true.
   */
  private boolean parseCurrencyGrid(NetLinkSession result) {
    int maxCount = result.response.getInt("MaxCount");
    if(maxCount > 0) {
      String searchIndex = result.response.getString("Grid");
      if(searchIndex != null) {
        int gridData = NetLinkSession.countChar(searchIndex, 10);
        String[][] rows = NetLinkSession.splitLines(searchIndex, gridData);
        int usableIndex = result.response.getInt("usableindex", -1);
        int currencyIndex = result.response.getInt("currencyindex", -1);

        for(int i = 0; i < rows.length; ++i) {
          if(currencyIndex >= 0 && currencyIndex < rows[i].length && rows[i][currencyIndex].equals("人民币") && usableIndex >= 0 && usableIndex < rows[0].length) {
            this.availableAmount = rows[i][usableIndex];
          }
        }
      }
    }

    return true;
  }

  /**
   * Handles the action 150 reply for views 2504 to 2506. Title always replaces companyName, and
   * null gives empty; StockCode and Price replace their fields only when present. With a positive
   * MaxCount, the count goes into maxShareCount and Grid is split into exactly MaxCount rows,
   * unlike the MaxCount + 1 of parseShareGrid. A non-empty gridRows marks stockCode as loaded.
   */
  private boolean parseInitResponse(NetLinkSession result) {
    String searchIndex = result.response.getString("Title");
    if(searchIndex != null) {
      this.companyName = searchIndex;
    } else {
      this.companyName = "";
    }

    String gridData = result.response.getString("StockCode");
    if(gridData != null) {
      this.stockCode = gridData;
    }

    String priceValue = result.response.getString("Price");
    if(priceValue != null) {
      this.price = priceValue;
    }

    int maxCount = result.response.getInt("MaxCount");
    if(maxCount > 0) {
      this.maxShareCount = "" + maxCount;
      String grid = result.response.getString("Grid");
      if(grid != null) {
        this.gridRows = NetLinkSession.splitLines(grid, maxCount);
        if(this.gridRows != null && this.gridRows.length > 0) {
          this.lastStockCode = this.stockCode;
        }

        // Chains the query that fills availableAmount: action 132 for views 2504 and 2505, 137 for
        // view 2506; other codes chain nothing.
        NetLinkSession request = null;
        switch(viewState.columnCount) {
          case 2504:
          case 2505:
            request = new NetLinkSession(132, 1, this);
            break;
          case 2506:
            request = new NetLinkSession(137, 1, this);
        }

        if(request != null) {
          // The follow-up is sent with cancelled set to true, the same value that requestFundInfo
          // uses for its queries.
          request.cancelled = true;
          request.onFinish();
        }
      }
    }

    return true;
  }

  /**
   * Handles the action 145 reply for views 2501 to 2503 and 4152 to 4154. The four index fields
   * are read first, so they update even when the grid is empty. A MaxCount of 0 or less only
   * clears maxShareCount and leaves fundRows as it was. Otherwise rows are counted by
   * carriage-return characters (code 13). stockCode counts as loaded only with at least two rows
   * and more than two columns in row 0.
   */
  private boolean parseFundInfo(NetLinkSession result) {
    this.stockIndex = result.response.getInt("StockIndex", -1);
    this.accountIndex = result.response.getInt("AccountIndex", -1);
    this.contactIndex = result.response.getInt("ContactIndex", -1);
    this.drawIndex = result.response.getInt("DrawIndex", -1);
    int maxCount = result.response.getInt("MaxCount");
    if(maxCount <= 0) {
      this.maxShareCount = "";
    } else {
      String grid = result.response.getString("Grid");
      if(grid != null) {
        int gridData = NetLinkSession.countChar(grid, 13);
        this.fundRows = NetLinkSession.splitLines(grid, gridData);
        if(this.fundRows != null && this.fundRows.length >= 2 && this.fundRows[0].length > 2) {
          this.lastStockCode = this.stockCode;
        }

        // readIndexes runs only when Grid is present. It keeps the StockIndex value read above
        // unless the reply also carries jjdmindex.
        this.readIndexes(result);
        NetLinkSession request = null;
        switch(viewState.columnCount) {
          case 2501:
          case 2502:
          case 4152:
          case 4153:
            request = new NetLinkSession(132, 1, this);
            break;
          case 2503:
          // Views 2501, 2502, 4152 and 4153 chain action 132 and views 2503 and 4154 chain 137,
          // each sent with cancelled set to true.
          case 4154:
            request = new NetLinkSession(137, 1, this);
        }

        if(request != null) {
          request.cancelled = true;
          request.onFinish();
        }
      }
    }

    return true;
  }

  /**
   * Reads the grid column numbers for name, state, price and company. Each defaults to -1, which
   * showData and fundDataMissing treat as absent.
   */
  private void readIndexes(NetLinkSession result) {
    this.mcIndex = result.response.getInt("jjmcindex", -1);
    this.stateIndex = result.response.getInt("jjstateindex", -1);
    this.priceIndex = result.response.getInt("priceindex", -1);
    this.companyIndex = result.response.getInt("jjgsdm", -1);
    this.stockIndex = result.response.getInt("jjdmindex", this.stockIndex);
  }

  /**
   * Passes the current caption to notifyMessage with two empty strings; setTitleText calls this
   * after it sets the caption.
   */
  public void addHeaderView() {
    this.notifyMessage(viewState.caption, "", "");
  }

  /**
   * Builds the four rows of the transfer form: outgoing code, incoming code, maximum amount and
   * amount. The rows are created for any view code but attached only for 2517. amountLabelText is
   * reset first, so a label from an earlier build does not carry over.
   */
  public void buildTransferLayout() {
    this.amountLabelText = "";
    switch(viewState.columnCount) {
      case 2517:
        this.amountLabelText = "基金转换";
    }

    this.stockCodeRow = this.createRow(DataUtils.getDrawableId(this.getContext(), "tzt_tablegroupcellheader"), 1);
    this.stockCodeLabel = this.createLabel("转出代码", -1, controller.fontSize, -2, 0);
    this.stockCodeLabel.setPadding(0, 0, 3 * density, 0);
    this.stockCodeInput = this.createEditText("", -1, -2);
    this.applyNumberKeys(true, this.stockCodeInput);
    // LengthFilter(6) limits each code input to six characters, and applyNumberKeys above sets
    // number keys for it.
    this.stockCodeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
    if(!DataUtils.isNullOrEmpty(this.stockCode)) {
      this.stockCodeInput.setText(this.stockCode);
    }

    this.addStockCodeWatcher(this.stockCodeInput);
    this.stockCodeInput.setOnTouchListener(new AccountFieldTouchListener(this));
    this.stockCodeRow.addView(this.stockCodeLabel);
    this.stockCodeRow.addView(this.stockCodeInput);
    this.transferInRow = this.createRow(DataUtils.getDrawableId(this.getContext(), "tzt_tablegroupcellcenter"), 0);
    this.transferInLabel = this.createLabel("转入代码", -1, controller.fontSize, -2, 0);
    this.transferInLabel.setPadding(0, 0, 3 * density, 0);
    this.transferInInput = this.createEditText("", -1, -2);
    this.applyNumberKeys(true, this.transferInInput);
    this.transferInInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
    if(!DataUtils.isNullOrEmpty(this.transferInCode)) {
      this.transferInInput.setText(this.transferInCode);
    }

    this.addProductCodeWatcher(this.transferInInput);
    this.transferInInput.setOnTouchListener(new ProductFieldTouchListener(this));
    this.transferInRow.addView(this.transferInLabel);
    this.transferInRow.addView(this.transferInInput);
    this.maxTransferRow = this.createRow(DataUtils.getDrawableId(this.getContext(), "tzt_tablegroupcellcenter"), 0);
    this.maxTransferRow.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
    this.maxTransferRow.setOrientation(0);
    this.maxTransferRow.setGravity(19);
    this.maxTransferLabel = this.createLabel("最大可转", -1, controller.fontSize, -2, 0);
    this.maxTransferLabel.setPadding(0, 0, 3 * density, 0);
    this.maxTransferValue = new TextView(this.getContext());
    this.maxTransferValue.setTextSize(controller.fontSize);
    // The maximum shown is availableAmount, which the constructor reads from config for view 2517.
    // It is set here once, since showData has no branch for this view.
    this.maxTransferValue.setText(this.availableAmount);
    this.maxTransferRow.addView(this.maxTransferLabel);
    this.maxTransferRow.addView(this.maxTransferValue);
    this.amountRow = this.createRow(DataUtils.getDrawableId(this.getContext(), "tzt_tablegroupcellcenter"), 2);
    this.amountLabel = this.createLabel("转换份额", -1, controller.fontSize, -2, 0);
    this.amountLabel.setPadding(0, 0, 3 * density, 0);
    this.amountInput = this.createEditText("", -1, -2);
    // Input type 8194 is the number class with the decimal flag, so an amount may have a
    // fractional part.
    this.amountInput.setInputType(8194);
    this.amountInput.setOnTouchListener(new ExtraFieldTouchListener(this));
    this.amountRow.addView(this.amountLabel);
    this.amountRow.addView(this.amountInput);
    // Only view 2517 attaches the rows; the default branch adds nothing.
    switch(viewState.columnCount) {
      case 2517:
        this.addView(this.stockCodeRow);
        this.addView(this.transferInRow);
        this.addView(this.maxTransferRow);
        this.addView(this.amountRow);
      default:
    }
  }

  /**
   * Builds the rows for all views except 2517, creating every row on each call but attaching only
   * the set chosen by the view code. The first switch chooses the amount label, the label of the
   * value row and that row's style. rebuildView calls this after removeAllViews, so a rebuild
   * replaces the widget fields and drops the old rows.
   */
  public void buildSubscribeLayout() {
    this.amountLabelText = "";
    String valueLabel = "可用资金";
    int rowStyle = 0;
    switch(viewState.columnCount) {
      case 2501:
      case 2504:
      case 4152:
        this.amountLabelText = "认购金额";
        rowStyle = 0;
        valueLabel = "可用资金";
        break;
      case 2502:
      case 2505:
      case 4153:
        this.amountLabelText = "申购金额";
        rowStyle = 0;
        valueLabel = "可用资金";
        break;
      // Views 2503 and 4154 set their value label and then fall through into the 2506 branch, so
      // they share its row style 2 and its amount label.
      case 2503:
      case 4154:
        valueLabel = "可用份额";
      case 2506:
        rowStyle = 2;
        this.amountLabelText = "赎回份额";
    }

    this.stockCodeRow = this.createRow(DataUtils.getDrawableId(this.getContext(), "tzt_tablegroupcellheader"), 1);
    this.stockCodeLabel = this.createLabel("基金代码", -1, controller.fontSize, -2, 0);
    this.stockCodeLabel.setPadding(0, 0, 3 * density, 0);
    this.stockCodeInput = this.createEditText("", -1, -2);
    this.applyNumberKeys(true, this.stockCodeInput);
    this.stockCodeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
    if(!DataUtils.isNullOrEmpty(this.stockCode)) {
      this.stockCodeInput.setText(this.stockCode);
    }

    this.addStockCodeWatcher(this.stockCodeInput);
    this.stockCodeInput.setOnTouchListener(new AccountFieldFocusListener(this));
    this.stockCodeRow.addView(this.stockCodeLabel);
    this.stockCodeRow.addView(this.stockCodeInput);
    this.accountPickRow = this.createRow(DataUtils.getDrawableId(this.getContext(), "tzt_tablegroupcellcenter"), 0);
    this.accountPickText = this.createLabel("点击选择账号", DataUtils.getDrawableId(this.getContext(), "tzt_querystock_srk"), controller.fontSize, -1, 8);
    this.accountPickText.setOnClickListener(this.accountPickListener);
    this.shareholderLabel = new TextView(this.getContext());
    this.shareholderLabel.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
    this.shareholderLabel.setText("股东账号 ");
    this.shareholderLabel.setPadding(0, 0, 3 * density, 0);
    this.shareholderLabel.setTextSize(controller.fontSize);
    this.accountPickRow.addView(this.shareholderLabel);
    this.accountPickRow.addView(this.accountPickText);
    this.amountRow = this.createRow(DataUtils.getDrawableId(this.getContext(), "tzt_tablegroupcellcenter"), 0);
    this.amountLabel = this.createLabel(this.amountLabelText, -1, controller.fontSize, -2, 0);
    this.amountLabel.setText(this.amountLabelText);
    this.amountLabel.setPadding(0, 0, 3 * density, 0);
    this.amountInput = this.createEditText("", -1, -2);
    this.amountInput.setInputType(8194);
    this.amountInput.setOnTouchListener(new ExtraFieldFocusListener(this));
    this.amountRow.addView(this.amountLabel);
    this.amountRow.addView(this.amountInput);
    // The redeem-flag row is created only when config.left is not 2300, which is why it is
    // attached further down only under the same test.
    if(AppController.config.left != 2300) {
      this.redeemFlagRow = this.createHorizontalPanel(DataUtils.getDrawableId(this.getContext(), "tzt_tablegroupcellcenter"), 0);
      this.redeemFlagRow.setOrientation(0);
      this.redeemFlagRow.setGravity(19);
      this.redeemFlagLabel = this.createLabel("赎回标记", -1, controller.fontSize, -2, 0);
      this.redeemFlagLabel.setPadding(0, 0, 3 * density, 0);
      this.redeemFlagSpinner = this.createSpinner("");
      this.fillRedeemOptions();
      this.redeemFlagSpinner.setOnItemSelectedListener(new PeriodSpinnerListener(this));
      this.redeemFlagRow.addView(this.redeemFlagLabel);
      this.redeemFlagRow.addView(this.redeemFlagSpinner);
    }

    this.fundNameRow = this.createRow(DataUtils.getDrawableId(this.getContext(), "tzt_tablegroupcellcenter"), 0);
    this.fundNameRow.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
    this.fundNameRow.setOrientation(0);
    this.fundNameRow.setGravity(19);
    this.fundNameLabel = this.createLabel("基金名称", -1, controller.fontSize, -2, 0);
    this.fundNameLabel.setPadding(0, 0, 3 * density, 0);
    this.fundNameValue = new TextView(this.getContext());
    this.fundNameValue.setTextSize(controller.fontSize);
    this.fundNameRow.addView(this.fundNameLabel);
    this.fundNameRow.addView(this.fundNameValue);
    this.fundStateRow = this.createRow(DataUtils.getDrawableId(this.getContext(), "tzt_tablegroupcellcenter"), 0);
    this.fundStateRow.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
    this.fundStateRow.setOrientation(0);
    this.fundStateRow.setGravity(19);
    this.fundStateLabel = this.createLabel("基金状态", -1, controller.fontSize, -2, 0);
    this.fundStateLabel.setPadding(0, 0, 3 * density, 0);
    this.fundStateValue = new TextView(this.getContext());
    this.fundStateValue.setTextSize(controller.fontSize);
    this.fundStateRow.addView(this.fundStateLabel);
    this.fundStateRow.addView(this.fundStateValue);
    this.maxTransferRow = this.createRow(DataUtils.getDrawableId(this.getContext(), "tzt_tablegroupcellcenter"), rowStyle);
    this.maxTransferRow.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
    this.maxTransferRow.setOrientation(0);
    this.maxTransferRow.setGravity(19);
    this.maxTransferLabel = this.createLabel(valueLabel, -1, controller.fontSize, -2, 0);
    this.maxTransferLabel.setPadding(0, 0, 3 * density, 0);
    this.maxTransferValue = new TextView(this.getContext());
    this.maxTransferValue.setTextSize(controller.fontSize);
    this.maxTransferRow.addView(this.maxTransferLabel);
    this.maxTransferRow.addView(this.maxTransferValue);
    this.netValueRow = this.createRow(DataUtils.getDrawableId(this.getContext(), "tzt_tablegroupcellcenter"), 2);
    this.netValueRow.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
    this.netValueRow.setOrientation(0);
    this.netValueRow.setGravity(19);
    this.netValueLabel = this.createLabel("基金净值", -1, controller.fontSize, -2, 0);
    this.netValueLabel.setPadding(0, 0, 3 * density, 0);
    this.netValueValue = new TextView(this.getContext());
    this.netValueValue.setTextSize(controller.fontSize);
    this.netValueRow.addView(this.netValueLabel);
    this.netValueRow.addView(this.netValueValue);
    this.navRow = this.createRow(DataUtils.getDrawableId(this.getContext(), "tzt_tablegroupcellcenter"), 2);
    this.navRow.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
    this.navRow.setOrientation(0);
    this.navRow.setGravity(19);
    this.navLabel = this.createLabel("基金净值", -1, controller.fontSize, -2, 0);
    this.navLabel.setPadding(0, 0, 3 * density, 0);
    this.navValue = new TextView(this.getContext());
    this.navValue.setTextSize(controller.fontSize);
    this.navRow.addView(this.navLabel);
    this.navRow.addView(this.navValue);
    this.accountCategoryRow = this.createHorizontalPanel(DataUtils.getDrawableId(this.getContext(), "tzt_tablegroupcellcenter"), 0);
    this.accountCategoryRow.setOrientation(0);
    this.accountCategoryRow.setGravity(19);
    this.accountCategoryLabel = this.createLabel("开户类别", -1, controller.fontSize, -2, 0);
    this.accountCategoryLabel.setPadding(0, 0, 3 * density, 0);
    this.accountCategorySpinner = this.createSpinner("");
    this.fillAccountOptions();
    this.accountCategorySpinner.setOnItemSelectedListener(new PeriodVisibilitySpinnerListener(this));
    this.accountCategoryRow.addView(this.accountCategoryLabel);
    this.accountCategoryRow.addView(this.accountCategorySpinner);
    this.bonusModeRow = this.createRow(DataUtils.getDrawableId(this.getContext(), "tzt_tablegroupcellcenter"), 0);
    this.bonusModeRow.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
    this.bonusModeRow.setOrientation(0);
    this.bonusModeRow.setGravity(19);
    this.bonusModeLabel = this.createLabel("分红方式", -1, controller.fontSize, -2, 0);
    this.bonusModeLabel.setPadding(0, 0, 3 * density, 0);
    this.bonusModeSpinner = this.createSpinner("");
    this.fillBonusOptions();
    // The fill methods have just reset selectedOption to 0, so this selects the first entry again.
    this.bonusModeSpinner.setSelection(this.selectedOption);
    this.bonusModeSpinner.setOnItemSelectedListener(new SortSpinnerListener(this));
    this.bonusModeRow.addView(this.bonusModeLabel);
    this.bonusModeRow.addView(this.bonusModeSpinner);
    this.currentSettingRow = this.createRow(DataUtils.getDrawableId(this.getContext(), "tzt_tablegroupcellcenter"), 2);
    this.currentSettingRow.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
    this.currentSettingRow.setOrientation(0);
    this.currentSettingRow.setGravity(19);
    this.currentSettingLabel = this.createLabel("当前设置", -1, controller.fontSize, -2, 0);
    this.currentSettingLabel.setPadding(0, 0, 3 * density, 0);
    this.currentSettingValue = new TextView(this.getContext());
    this.currentSettingValue.setTextSize(controller.fontSize);
    // The current-setting text is infoString, which the constructor or onStart reads from config
    // for the bonus views.
    this.currentSettingValue.setText(this.infoString);
    this.currentSettingRow.addView(this.currentSettingLabel);
    this.currentSettingRow.addView(this.currentSettingValue);
    this.availableRow = this.createRow(DataUtils.getDrawableId(this.getContext(), "tzt_tablegroupcellcenter"), 2);
    this.availableRow.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
    this.availableRow.setOrientation(0);
    this.availableRow.setGravity(19);
    this.availableLabel = this.createLabel("可用份额", -1, controller.fontSize, -2, 0);
    this.availableLabel.setPadding(0, 0, 3 * density, 0);
    this.availableValue = new TextView(this.getContext());
    this.availableValue.setTextSize(controller.fontSize);
    this.availableRow.addView(this.availableLabel);
    this.availableRow.addView(this.availableValue);
    this.companyCodeRow = this.createRow(DataUtils.getDrawableId(this.getContext(), "tzt_tablegroupcellheader"), 1);
    this.companyCodeLabel = this.createLabel("公司代码", -1, controller.fontSize, -2, 0);
    this.companyCodeLabel.setPadding(0, 0, 3 * density, 0);
    this.companyCodeValue = new TextView(this.getContext());
    this.companyCodeValue.setTextSize(controller.fontSize);
    this.companyCodeRow.addView(this.companyCodeLabel);
    this.companyCodeRow.addView(this.companyCodeValue);
    this.companyNameRow = this.createRow(DataUtils.getDrawableId(this.getContext(), "tzt_tablegroupcellheader"), 1);
    this.fundCompanyLabel = this.createLabel("基金公司", -1, controller.fontSize, -2, 0);
    this.fundCompanyLabel.setPadding(0, 0, 3 * density, 0);
    this.fundCompanyValue = new TextView(this.getContext());
    this.fundCompanyValue.setTextSize(controller.fontSize);
    this.companyNameRow.addView(this.fundCompanyLabel);
    this.companyNameRow.addView(this.fundCompanyValue);
    this.newAccountRow = this.createRow(DataUtils.getDrawableId(this.getContext(), "tzt_tablegroupcellcenter"), 2);
    this.newAccountLabel = this.createLabel("新增账号", -1, controller.fontSize, -2, 0);
    this.newAccountLabel.setPadding(0, 0, 3 * density, 0);
    this.newAccountInput = this.createEditText("", -1, -2);
    this.newAccountInput.setInputType(2);
    this.newAccountRow.addView(this.newAccountLabel);
    this.newAccountRow.addView(this.newAccountInput);
    this.noteRow = this.createRow(DataUtils.getDrawableId(this.getContext(), "tzt_tablegroupcellcenter"), 2);
    this.noteView = new TextView(this.getContext());
    this.noteView.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
    this.noteView.setTextSize(controller.fontSize);
    // The colour -19456 is the ARGB value 0xFFFFB400, fully opaque.
    this.noteView.setTextColor(-19456);
    this.noteView.setText("注：若您已经在该机构登记过账户，请输入该账户；若未在该机构登记，则请忽略此项。");
    this.noteRow.addView(this.noteView);
    // Attaches the rows for the view code. Rows not listed stay detached but still exist, so
    // showData can write to them.
    switch(viewState.columnCount) {
      case 2501:
      case 2502:
      case 2503:
      case 4152:
      case 4153:
      case 4154:
        this.addView(this.stockCodeRow);
        this.addView(this.amountRow);
        // Only view 2503 gets the redeem-flag row, not 4154.
        if(viewState.columnCount == 2503 && AppController.config.left != 2300) {
          this.addView(this.redeemFlagRow);
        }

        this.addView(this.fundNameRow);
        this.addView(this.fundStateRow);
        this.addView(this.maxTransferRow);
        this.addView(this.netValueRow);
        break;
      case 2504:
        this.addView(this.stockCodeRow);
        this.addView(this.accountPickRow);
        this.addView(this.amountRow);
        this.addView(this.fundNameRow);
        this.addView(this.maxTransferRow);
        this.addView(this.navRow);
        break;
      case 2505:
        this.addView(this.stockCodeRow);
        this.addView(this.accountPickRow);
        this.addView(this.amountRow);
        this.addView(this.fundNameRow);
        this.addView(this.maxTransferRow);
        break;
      case 2506:
        this.addView(this.stockCodeRow);
        this.addView(this.accountPickRow);
        this.addView(this.amountRow);
        this.addView(this.fundNameRow);
        this.addView(this.availableRow);
        break;
      case 2516:
      case 4160:
        this.addView(this.stockCodeRow);
        this.addView(this.bonusModeRow);
        this.addView(this.currentSettingRow);
        this.fundNameValue.setText(this.companyName);
        this.addView(this.fundNameRow);
        // The test excludes 2516, so only view 4160 gives the code input focus and opens the soft
        // keyboard; flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
        if(this.stockCodeInput != null && viewState.columnCount != 2516 && this.stockCodeInput != null) {
          this.stockCodeInput.setFocusableInTouchMode(true);
          this.stockCodeInput.requestFocus();
          ((InputMethodManager)this.stockCodeInput.getContext().getSystemService("input_method")).toggleSoftInput(0, 2);
        }
        break;
      case 2527:
        this.fundCompanyValue.setText(this.companyName);
        this.addView(this.companyNameRow);
        this.addView(this.accountCategoryRow);
        this.addView(this.newAccountRow);
        // 8 is View.GONE, so the new-account row starts hidden; submitOrder reads its input only
        // when selectedOption is 1.
        this.newAccountRow.setVisibility(8);
        break;
      default:
        break;
    }

  }

  /**
   * Queries fund data again when handleMessage gets 1109. It sends action 145 for the direct fund
   * views and 150 for views 2504 to 2506, and sends nothing while the stockCode field is empty. It
   * reads that field, not the input text. Unlike loadData, it always sets cancelled to true.
   */
  public void requestFundInfo()
  {
    this.pendingRefresh = true;
    NetLinkSession session = null;
    switch(viewState.columnCount) {
      case 2501:
      case 2502:
      case 2503:
      case 4152:
      case 4153:
      case 4154:
        if(!DataUtils.isNullOrEmpty(this.stockCode)) {
          session = new NetLinkSession(145, 1, this);
        }
        break;
      case 2504:
      case 2505:
      case 2506:
        if(!DataUtils.isNullOrEmpty(this.stockCode)) {
          session = new NetLinkSession(150, 1, this);
        }
        break;
      default:
        break;
    }

    if(session != null) {
      session.cancelled = true;
      session.onFinish();
    }
  }

  /**
   * Validates the form and, when all checks pass, raises a confirm dialog whose id is the view
   * code; it sends nothing itself. For each view except 2527, it first takes stockCode from the
   * input and requires it to equal lastStockCode with fund data present, so a typed code must have
   * been queried. Each failure shows a notice with id 941 and returns.
   */
  public void submitOrder() {
    switch(viewState.columnCount) {
      case 2527:
        break;
      default:
        this.stockCode = this.stockCodeInput.getText().toString();
        if(!DataUtils.isNullOrEmpty(this.lastStockCode) && this.lastStockCode.equals(this.stockCode) && !this.fundDataMissing()) {
          break;
        }
        this.showMessage(941, "提示信息", "基金代码信息查询错误!", 3);
        return;
    }

    String amount;
    if(this.amountInput != null) {
      amount = this.amountInput.getText().toString();
    } else {
      amount = "";
    }

    // Default confirm text built from the inputs; views 2516, 4160, 2517 and 2527 replace it
    // below.
    String msg = "基金代码:" + (this.stockCodeInput != null?this.stockCodeInput.getText().toString():"") + "\r\n" + "基金名称:" + (this.fundNameValue != null?this.fundNameValue.getText().toString():"") + "\r\n" + this.amountLabelText + ":" + amount + "\r\n" + "是否同意发出该笔委托?";
    switch(viewState.columnCount) {
      case 2501:
      case 2502:
      case 2504:
      case 2505:
      case 4152:
      case 4153:
        // The purchase views here and the redeem views below go through the same isPositiveDecimal
        // check. A failure gives a prompt built from the view's amount label.
        if(!DataUtils.isPositiveDecimal(amount, true)) {
          this.showMessage(941, "提示信息", "请输入" + this.amountLabelText, 3);
          return;
        }
        break;
      case 2503:
      case 2506:
      case 4154:
        if(!DataUtils.isPositiveDecimal(amount, true)) {
          this.showMessage(941, "提示信息", "请输入" + this.amountLabelText, 3);
          return;
        }
        break;
      case 2516:
      case 4160:
        // selectedOption indexes the two-entry bonusOptions list here and is read as the bonus
        // position.
        String bonusMode = (String)this.bonusOptions.get(this.selectedOption);
        msg = "基金代码: " + this.stockCode + "\r\n" + "基金名称: " + this.companyName + "\r\n" + "分红方式: " + bonusMode + "\r\n";
        if(!DataUtils.isAlphanumeric(this.stockCode)) {
          this.showMessage(941, "提示信息", "请输入基金代码", 3);
          return;
        }
        break;
      case 2517:
        msg = "转出代码: " + this.stockCode + "\r\n" + "转入代码: " + this.transferInCode + "\r\n" + "转出份额: " + amount + "\r\n";
        if(!DataUtils.isAlphanumeric(this.transferInCode)) {
          this.showMessage(941, "提示信息", "请输入转入代码", 3);
          return;
        }

        if(!DataUtils.isPositiveDecimal(amount, true)) {
          this.showMessage(941, "提示信息", "请输入转换份额", 3);
          return;
        }
        break;
      case 2527:
        // View 2527 shows departCode on the code line and needs it to be non-empty.
        msg = "基金代码: " + this.departCode + "\r\n" + "基金名称: " + this.companyName + "\r\n";
        if(this.departCode.equals("")) {
          this.showMessage(941, "提示信息", "基金公司代码不能为空", 3);
          return;
        }

        // Position 1 of the account-category spinner needs a non-empty alphanumeric account
        // number. The number is stored in newAccountNo, which buildStockParams sends as JJTADM.
        if(this.selectedOption == 1 && this.newAccountInput != null) {
          this.newAccountNo = this.newAccountInput.getText().toString();
          if(DataUtils.isNullOrEmpty(this.newAccountNo) || !DataUtils.isAlphanumeric(this.newAccountNo)) {
            this.showMessage(941, "提示信息", "新增基金账号有误", 3);
            return;
          }

          msg = msg + "新增账号: " + this.newAccountNo + "\r\n";
        }
        break;
      default:
        break;
    }

    // For codes that isSpecialCode accepts, the code input must also pass isFundCodeAllowed. On
    // the passing path, a non-empty amount is copied into price so that buildOrderParams sends it;
    // an empty amount keeps the earlier price.
    if(DataUtils.isSpecialCode(viewState.columnCount) && !DataUtils.isFundCodeAllowed(this.stockCodeInput.getText().toString(), false)) {
      this.showMessage(941, "提示信息", "请输入正确的紫金理财产品代码!", 3);
    } else {
      if(!DataUtils.isNullOrEmpty(amount)) {
        this.price = amount;
      }

      this.showDialog(viewState.columnCount, "", msg, 0);
    }

  }

  /**
   * True for the direct fund views when fundRows has no row 1, or when companyIndex does not fit
   * in that row, which is the cell that buildOrderParams reads. Other views are never reported as
   * missing.
   */
  private boolean fundDataMissing() {
    switch(viewState.columnCount) {
      case 2501:
      case 2502:
      case 2503:
      case 4152:
      case 4153:
      case 4154:
        return this.fundRows == null || this.fundRows.length < 2 || this.companyIndex < 0 || this.companyIndex >= this.fundRows[1].length;
      default:
        return false;
    }
  }

  /**
   * Attaches ProductCodeWatcher to a code input; buildTransferLayout uses it for the incoming
   * code.
   */
  public void addProductCodeWatcher(tztEditText edit) {
    edit.addTextChangedListener(new ProductCodeWatcher(this, edit));
  }

  /**
   * Shows column 0 of the gridRows row at selectedIndex and copies column 2 of the row at
   * selectedOption into maxShareCount; with no grid, both become empty. showData passes
   * selectedOption, so there both refer to the same row.
   */
  public void refreshAccountPick(int selectedIndex) {
    if(this.gridRows != null && this.gridRows != null) {
      this.accountPickText.setText(this.gridRows[selectedIndex][0]);
      this.maxShareCount = this.gridRows[this.selectedOption][2];
    } else {
      this.accountPickText.setText("");
      this.maxShareCount = "";
    }

    this.refreshLayout();
  }

  /**
   * Sends the trade action for the view code: 144 for 2501/4152, 139 for 2502/4153, 140 for
   * 2503/4154, 146 to 148 for 2504 to 2506, 142 for 2516/4160, 143 for 2517 and 153 for 2527.
   * buildPacket routes each of these to its builder.
   */
  public void sendRequest() {
    this.pendingRefresh = true;
    NetLinkSession session = null;
    switch(viewState.columnCount) {
      case 2501:
      case 4152:
        session = new NetLinkSession(144, 1, this);
        break;
      case 2502:
      case 4153:
        session = new NetLinkSession(139, 1, this);
        break;
      case 2503:
      case 4154:
        session = new NetLinkSession(140, 1, this);
        break;
      case 2504:
        session = new NetLinkSession(146, 1, this);
        break;
      case 2505:
        session = new NetLinkSession(147, 1, this);
        break;
      case 2506:
        session = new NetLinkSession(148, 1, this);
        break;
      case 2516:
      case 4160:
        session = new NetLinkSession(142, 1, this);
        break;
      case 2517:
        session = new NetLinkSession(143, 1, this);
        break;
      case 2527:
        session = new NetLinkSession(153, 1, this);
        break;
      default:
        break;
    }

    if(session != null) {
      // Trades go out with cancelled set to false, unlike the fund queries.
      session.cancelled = false;
      session.onFinish();
    }

  }

  /**
   * Refreshes config values each time the page starts. Views 2516 and 2527 reload their fields and
   * rebuild the whole layout; any other view with a code input only writes the configured code
   * into it. View 4160 is not reloaded here, even though the constructor reads the same values for
   * it as for 2516.
   */
  @Override
  public void onStart() {
    if(viewState.columnCount == 2516) {
      this.stockCode = DataUtils.takeConfigValue("PARAM_STOCKCODE", true);
      this.companyName = DataUtils.takeConfigValue("PARAM_ACCOUNT_COMPANY", true);
      this.infoString = DataUtils.takeConfigValue("PARAM_INFOSTRING", true);
      this.departCode = DataUtils.takeConfigValue("PARAM_ACCOUNT_DEPART", true);
      this.lastStockCode = this.stockCode;
      this.rebuildView();
    } else if(viewState.columnCount == 2527) {
      this.departCode = DataUtils.takeConfigValue("PARAM_ACCOUNT_DEPART", true);
      this.companyName = DataUtils.takeConfigValue("PARAM_ACCOUNT_COMPANY", true);
      this.rebuildView();
    } else if(this.stockCodeInput != null) {
      this.stockCodeInput.setText(DataUtils.takeConfigValue("PARAM_STOCKCODE", true));
    }

  }

  /**
   * Sends the trade when it is called with one of the view codes and errorNo 23; submitOrder
   * raises its confirm dialog with the view code as id. Id 941, which this class uses for its
   * notices, is skipped first, so closing a notice never sends anything.
   */
  @Override
  public void onEvent(int nMsg, int errorNo) {
    if(nMsg != 941) {
      if(errorNo == 23) {
        switch(nMsg) {
          case 2501:
          case 2502:
          case 2503:
          case 2504:
          case 2505:
          case 2506:
          case 2516:
          case 2517:
          case 2527:
          case 4152:
          case 4153:
          case 4154:
          case 4160:
            this.sendRequest();
        }
      }
    }

  }

  /**
   * Value 1104 submits the form and 1109 queries fund data again; other values go to BasePage.
   */
  @Override
  public void handleMessage(MarkerLabel item) {
    switch(item.colorValue) {
      case 1104:
        this.submitOrder();
        break;
      case 1109:
        this.requestFundInfo();
        break;
      default:
        super.handleMessage(item);
    }

  }

  /**
   * Handles a message text for a request. It calls onFlagsUpdated(false, true, 100) while
   * pendingRefresh is set, and then shows any non-empty text. A negative errorNo passes through
   * isAllowed and is shown with id 938; otherwise the text is a notice with id 941.
   */
  @Override
  public void onPacketSent(String msg, int requestCode, NetLinkSession session) {
    if(this.pendingRefresh) {
      this.onFlagsUpdated(false, true, 100);
    }

    if(!DataUtils.isNullOrEmpty(msg)) {
      if(session.errorNo < 0) {
        this.isAllowed(2, session.errorNo, session.action);
        this.showMessage(938, "", msg, 3);
      } else {
        this.showMessage(941, "提示信息", msg, 3);
      }
    }

  }

  @Override
  public void onDone(boolean success) {
  }

  /**
   * Extends the BasePage check. When that check returns true, the order views clear their cached
   * fund data and input values, view 2527 clears newAccountNo, and a redraw is posted with a
   * session whose action is the view code. showData writes stockCode and price back into the
   * inputs when fundRows is null, so this empties the form. Exceptions from posting are ignored.
   */
  @Override
  public boolean isAllowed(int diff, int level, int netCode) {
    boolean ok = super.isAllowed(diff, level, netCode);
    if(ok) {
      switch(viewState.columnCount) {
        case 2501:
        case 2502:
        case 2503:
        case 2504:
        case 2505:
        case 2506:
        case 4152:
        case 4153:
        case 4154:
          this.fundRows = null;
          this.lastStockCode = "";
          this.price = "";
          this.stockCode = "";
          this.availableAmount = "";
          this.companyName = "";
          this.maxShareCount = "";
          break;
        case 2527:
          this.newAccountNo = "";
          break;
        default:
          break;
      }

      try {
        this.dispatchData(new NetLinkSession(viewState.columnCount, 0, null));
      } catch (Exception ex) {
      }
    }

    return ok;
  }

  /**
   * Routes each action to the builder that sets its parameters. The builders all return null, and
   * unknown actions return null too.
   */
  @Override
  public byte[] buildPacket(NetLinkSession request) {
    switch(request.action) {
      case 132:
      case 137:
        return this.buildDateParams(request);
      case 139:
      case 144:
        return this.buildOrderParams(request);
      case 140:
        return this.buildOrderParams(request);
      case 142:
        return this.buildStockParams(request);
      case 143:
        return this.buildStockParams(request);
      case 145:
        return this.buildQueryParams(request);
      case 146:
      case 147:
      case 148:
        return this.buildOrderParams(request);
      case 150:
        return this.buildListParams(request);
      case 153:
        return this.buildStockParams(request);
      default:
        return null;
    }
  }

  /**
   * Handles a reply, synchronized so that replies are handled one at a time. Actions not listed
   * return at once, with no redraw. A handled reply is parsed and, after a 100 ms pause,
   * dispatchData posts showData; onTick runs next, with its errors printed, and refreshLayout runs
   * last.
   */
  @Override
  public synchronized void sendPacket(NetLinkSession result) {
    switch(result.action) {
      case 132:
        this.parseCurrencyGrid(result);
        break;
      case 137:
        this.parseShareGrid(result);
        break;
      case 139:
      case 140:
      case 142:
      case 143:
      case 144:
      case 146:
      case 147:
      case 148:
        this.showResultMessage(result);
        break;
      case 145:
        this.parseFundInfo(result);
        break;
      case 150:
        this.parseInitResponse(result);
        break;
      case 153:
        this.showResultMessage(result);
        break;
      default:
        return;
    }

    try {
      Thread.sleep(100L);
    } catch (Exception ex) {
    }

    this.dispatchData(result);

    try {
      this.onTick();
    } catch (Exception ex) {
      System.out.println("initData Error");
      ex.printStackTrace();
    }

    this.refreshLayout();
  }

  /**
   * Attaches AccountCodeWatcher to a code input; both layouts use it for the fund or outgoing
   * code.
   */
  public void addStockCodeWatcher(tztEditText edit) {
    edit.addTextChangedListener(new AccountCodeWatcher(this, edit));
  }

  /**
   * Copies the shared fields into the widgets, branching on the view code rather than on its
   * argument; dispatchData runs it on the UI thread.
   */
  public void showData(int warning) {
    switch(viewState.columnCount) {
      case 2501:
      case 2502:
      case 2503:
      case 4152:
      case 4153:
      case 4154:
        // With fund rows present, the name, state and net value come from row 1 and the available
        // value from availableAmount; the inputs are left as they are, so typed text is kept.
        if(this.fundRows != null) {
          // Column indexes are checked against both bounds of row 1, and a missing row 1 gives
          // empty text.
          String fundName = this.fundRows.length < 2 || this.mcIndex < 0 || this.mcIndex >= this.fundRows[1].length?"":this.fundRows[1][this.mcIndex];
          this.fundNameValue.setText(fundName);
          String fundState = this.fundRows.length < 2 || this.stateIndex < 0 || this.stateIndex >= this.fundRows[1].length?"":this.fundRows[1][this.stateIndex];
          this.fundStateValue.setText(fundState);
          this.maxTransferValue.setText(this.availableAmount);
          String netValue = this.fundRows.length < 2 || this.priceIndex < 0 || this.priceIndex >= this.fundRows[1].length?"":this.fundRows[1][this.priceIndex];
          this.netValueValue.setText(netValue);
          break;
        }

        // Without fund rows, as after isAllowed clears them, the value labels empty and the inputs
        // take stockCode and price, so a reset state also clears the inputs.
        this.fundNameValue.setText("");
        this.fundStateValue.setText("");
        this.netValueValue.setText("");
        this.maxTransferValue.setText(this.availableAmount);
        this.stockCodeInput.setText(this.stockCode);
        this.amountInput.setText(this.price);
        break;
      case 2504:
      case 2505:
      case 2506:
        // Views 2504 to 2506 redraw only when gridRows exists; the amount input is then always
        // cleared.
        if(this.gridRows != null) {
          this.refreshAccountPick(this.selectedOption);
          this.fundNameValue.setText(this.companyName);
          if(DataUtils.isNullOrEmpty(this.availableAmount)) {
            this.availableAmount = "0";
          }

          if(DataUtils.isNullOrEmpty(this.availableAmount)) {
            this.availableAmount = "0";
          }

          this.maxTransferValue.setText(this.availableAmount);
          this.navValue.setText(this.price);
          this.stockCodeInput.setText(this.stockCode);
          this.amountInput.setText("");
        }
        break;
      case 2516:
      case 4160:
        // On the first showData, the bonus views lock the code input: focus is removed, the
        // keyboard is hidden and the input is disabled, so the code from config cannot be edited.
        if(this.firstLoad && this.stockCodeInput != null) {
          this.stockCodeInput.clearFocus();
          controller.hideInputMethods();
          this.stockCodeInput.setEnabled(false);
        }

        this.firstLoad = false;
        break;
      case 2526:
      case 2527:
        // Shows newAccountNo, which isAllowed empties after a successful account request for view
        // 2527.
        this.newAccountInput.setText(this.newAccountNo);
        break;
      default:
        break;
    }

    this.refreshLayout();
  }

  /**
   * Runs the BasePage busy handling, then loadData with the same flag, which becomes the cancelled
   * value of the query.
   */
  @Override
  public void setBusy(boolean background) {
    super.setBusy(background);
    this.loadData(background);
  }

  /**
   * Sets the caption for the view code; codes not listed keep the caption they already had.
   */
  public void setTitleText() {
    switch(viewState.columnCount) {
      case 2501:
        viewState.caption = "基金认购";
        break;
      case 2502:
        viewState.caption = "基金申购";
        break;
      case 2503:
        viewState.caption = "基金赎回";
        break;
      case 2504:
        viewState.caption = "场内认购";
        break;
      case 2505:
        viewState.caption = "场内申购";
        break;
      case 2506:
        viewState.caption = "场内赎回";
        break;
      case 2516:
        viewState.caption = "分红设置";
        break;
      case 2517:
        viewState.caption = "基金转换";
        break;
      case 2518:
        viewState.caption = "基金开户";
        break;
      case 2527:
        viewState.caption = "基金开户";
        break;
      case 4152:
        viewState.caption = "产品认购";
        break;
      case 4153:
        viewState.caption = "产品申购";
        break;
      case 4154:
        viewState.caption = "产品赎回";
    }

    this.addHeaderView();
  }

  /**
   * Starts the first query for the view. The direct fund views send action 145 and views 2504 to
   * 2506 send 150, in both cases only when a fund code is known. The bonus views do a blank
   * dispatch on first load, and the transfer view does a local redraw. The background flag becomes
   * the query's cancelled value.
   */
  public void loadData(boolean background) {
    this.pendingRefresh = true;
    NetLinkSession session = null;
    switch(viewState.columnCount) {
      case 2501:
      case 2502:
      case 2503:
      case 4152:
      case 4153:
      case 4154:
        if(!DataUtils.isNullOrEmpty(this.stockCode)) {
          session = new NetLinkSession(145, 1, this);
        }
        break;
      case 2504:
      case 2505:
      case 2506:
        if(!DataUtils.isNullOrEmpty(this.stockCode)) {
          session = new NetLinkSession(150, 1, this);
        }
        break;
      case 2516:
      case 4160:
        if(this.firstLoad) {
          try {
            // A blank session reaches showData, which locks the code input on this first pass; an
            // exception is swallowed and the method returns either way.
            this.dispatchData(new NetLinkSession());
            return;
          } catch (Exception ex) {
            return;
          }
        }
        return;
      case 2517:
        this.refreshView();
        break;
      default:
        break;
    }

    if(session != null) {
      session.cancelled = background;
      session.onFinish();
    }

  }

  /**
   * Runs onTick with its errors logged, clears pendingRefresh and lays the page out again;
   * loadData uses this for view 2517 in place of a query.
   */
  public void refreshView() {
    try {
      this.onTick();
    } catch(Exception e) {
      LogUtil.logError("error", LogUtil.getStackTrace(e));
    }
    this.pendingRefresh = false;
    this.refreshLayout();
  }

  /**
   * Rebuilds the page from scratch: it removes all children, adds the title, then the layout for
   * the view code. Codes in neither case of the switch get only the title.
   */
  public void rebuildView() {
    this.removeAllViews();
    // The title is created only when showTitle is set, but an existing titleView is added again
    // even when the flag is off.
    if(AppController.config.showTitle) {
      if(DataUtils.isNullOrEmpty(viewState.caption)) {
        this.setTitleText();
      }

      this.titleView = this.createTitleText(viewState.caption);
    }

    if(this.titleView != null) {
      this.addView(this.titleView);
    }

    switch(viewState.columnCount) {
      case 2501:
      case 2502:
      case 2503:
      case 2504:
      case 2505:
      case 2506:
      case 2516:
      case 2527:
      case 4152:
      case 4153:
      case 4154:
      case 4160:
        this.buildSubscribeLayout();
        break;
      case 2517:
        this.buildTransferLayout();
    }

    this.refreshLayout();
  }

  /**
   * Posts showData to the view's message queue, so widget updates run on the UI thread even when
   * called from a network callback; the session's action is passed along.
   */
  private void dispatchData(final NetLinkSession session) {
    post(new Runnable() { public void run() { showData(session.action); } });
  }
}
