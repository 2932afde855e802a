/*
 * Drives a two-variant order form for subscribing to newly issued shares: it builds tagged input
 * views, fetches the list of open offerings and the user's shareholder accounts, fills the fields
 * from the replies, steps the price by ticks, and confirms and sends the purchase. The layout
 * value passed to the constructor (12318 or 4091) picks the set of view tags and the request codes
 * used. A request starts when handleViewAction in mode 1 sets requestTag and calls setBusy, which
 * maps the tag to an action code. buildPacket then fills that session's parameters. The reply
 * passes through sendPacket, which parses it into the grids and strings shared by all methods.
 * onLoadingDone then copies those values into the views.
 */
package com.torvivio.android.simple.trade;

import com.torvivio.android.simple.app.DataUtils;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.app.StateListener;
import com.torvivio.android.simple.base.ActionDialog;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.MarkerLabel;
import com.torvivio.android.simple.base.tztEditText;
import com.torvivio.android.simple.tool.KeyboardActionCallback;
import com.torvivio.android.simple.tool.LogUtil;

/**
 * Form page that also receives its own network session callbacks, because it implements
 * StateListener and the session constructors are given this.
 */
public class NewShareOrderPanel extends BasePage
  implements StateListener
{
  /**
   * When true, a list reply fills the form from the first offering row; when false, the offering
   * picker opens instead.
   */
  boolean autoFillGrid;
  private View.OnClickListener dropdownClickListener;
  private KeyboardActionCallback editTextListener;
  /**
   * Rows parsed from the offering-list reply. Row 0 is never shown in a dialog, so dialog item n
   * maps to row n + 1.
   */
  public String[][] newShareGrid;
  /**
   * Dialog position of the chosen offering; the matching grid row is newShareIndex + 1.
   */
  public int newShareIndex;
  /**
   * Column of the security code in newShareGrid, read from the list reply; stays -1 until a list
   * reply arrives.
   */
  private int stockCodeIndex;
  private int stockNameIndex;
  /**
   * Order price. A purchase reply sets it, and so does submitPurchase from the price field. The
   * price step methods do nothing while it is empty.
   */
  public String price;
  public View.OnClickListener minusClickListener;
  public View.OnClickListener plusClickListener;
  // Price ticks redraw the inputs as the other order pages do.
  void refreshInputs() { refreshLayout(); }
  public String productCode;
  /**
   * Tag of the view whose request is being started. setBusy reads it, and every caller clears it
   * right after, so it is only non-empty during that call.
   */
  public String requestTag;
  /**
   * Rows parsed from the purchase reply. Column 0 holds the shareholder account and column 1 its
   * type. Row holderIndex + 1 is the selected one.
   */
  public String[][] shareholderGrid;
  public int holderIndex;
  /**
   * Tells which picker is open, because both dialogs report their choice with the same event id,
   * 936. True routes the choice to the offering list, false to the shareholder list.
   */
  public boolean showingCodeList;
  private String title;
  public AdapterView.OnItemSelectedListener itemSelectedListener;
  /**
   * Column of the collateral ratio in the 406 reply. It is fetched once and cached, and asked for
   * again only while it is still -1.
   */
  private int blindIndex;
  private String collateralRatio;
  private String availableAmount;
  private String lowAmount;
  /**
   * Digits after the point in the stepped price, taken as the digit count of priceScale minus one,
   * so a scale of 100 gives 2 and 1000 gives 3.
   */
  int priceDecimals;
  /**
   * Ticks per price unit. The step methods refresh it from the text in the price field.
   */
  int priceScale;
  private TextView titleView;
  private String volume;

  /**
   * The int argument becomes viewState.columnCount, which selects the layout. It must be stored
   * before initTitle and buildView, since both branch on it.
   */
  public NewShareOrderPanel(Activity paramActivity, View paramView, int paramInt, Bounds paramBounds)
  {
    super(paramActivity, paramView, paramBounds, paramInt, true);
    this.productCode = "";
    this.price = "";
    this.priceScale = 100;
    this.priceDecimals = 2;
    this.autoFillGrid = true;
    this.shareholderGrid = ((String[][])null);
    this.newShareGrid = ((String[][])null);
    this.requestTag = "";
    this.holderIndex = 0;
    this.newShareIndex = 0;
    this.showingCodeList = false;
    this.dropdownClickListener = new ItemClickListener(this);

    this.stockCodeIndex = -1;
    this.stockNameIndex = -1;
    this.title = "";
    this.availableAmount = "";
    this.lowAmount = "";
    this.volume = "";
    this.blindIndex = -1;
    this.collateralRatio = "";

    this.editTextListener = new TradeResultCallback(this);
    this.plusClickListener = new FirstActionClickListener2(this);
    this.minusClickListener = new SecondActionClickListener2(this);
    this.itemSelectedListener = new AccountIndexListener(this);
    // Sets gravity to 3, the value of Gravity.LEFT in the Android platform.
    setGravity(3);
    // Only broker type 1602 has its bounds adjusted before the views are built.
    if (AppController.config.brokerType == 1602)
    {
      this.bounds = adjustBounds(true, this.bounds);
    }
    viewState.columnCount = paramInt;
    initTitle();
    buildView();
  }

  /**
   * Runs setup mode 3 on each interactive view of the current layout. This attaches the dropdown
   * and step listeners and the code field filters. Any other layout value sets up nothing.
   */
  private void initViews()
  {
    switch (viewState.columnCount)
    {
    default:
      break;
    case 12318:
      handleViewAction(findViewWithTag("tzttrade_xingushengou_chaxun"), 3, "");
      handleViewAction(findViewWithTag("tzttrade_xingushengou_jian"), 3, "");
      handleViewAction(findViewWithTag("tzttrade_xingushengou_jia"), 3, "");
      handleViewAction(findViewWithTag("tzttrade_xingushengou_code"), 3, "");
      handleViewAction(findViewWithTag("tzttrade_xingushengou_gudongzhanghao"), 3, "");
      // The price field is disabled only for broker type 1500, because only that broker runs its
      // setup. Elsewhere the field keeps its default enabled state.
      if (AppController.config.brokerType == 1500)
      {
        handleViewAction(findViewWithTag("tzttrade_xingushengou_jiage"), 3, "");
      }
      break;
    case 4091:
      handleViewAction(findViewWithTag("tzttraderzrq_xingushengou_chaxun"), 3, "");
      handleViewAction(findViewWithTag("tzttraderzrq_xingushengou_jian"), 3, "");
      handleViewAction(findViewWithTag("tzttraderzrq_xingushengou_jia"), 3, "");
      handleViewAction(findViewWithTag("tzttraderzrq_xingushengou_code"), 3, "");
      handleViewAction(findViewWithTag("tzttraderzrq_xingushengou_gudongzhanghao"), 3, "");
      if (AppController.config.brokerType == 1500)
      {
        handleViewAction(findViewWithTag("tzttraderzrq_xingushengou_jiage"), 3, "");
      }
      break;
    }
  }

  /**
   * The watcher object gets both the page and the field, so it can reach this page when the code
   * text changes.
   */
  private void addTextWatcher(EditText paramEditText)
  {
    paramEditText.addTextChangedListener(new CodeTextWatcher3(this, paramEditText));
  }

  /**
   * Lists the code column of every offering row after the header and opens a picker for it.
   * Setting showingCodeList first makes the chosen index go to newShareIndex when event 936
   * returns. With no data row (null, or one row or fewer), no dialog opens. Example: a grid of 4
   * rows gives a 3-item dialog, and picking item 2 later selects row 3.
   */
  private void showNewShareDialog(String paramString)
  {
    if (paramString == null)
      paramString = "";
    if ((this.newShareGrid == null) || (this.newShareGrid.length <= 1))
      return;
    this.showingCodeList = true;
    String[] arrayOfString = new String[-1 + this.newShareGrid.length];
    // Loop with no end test: it copies rows 1 to length - 1 into slots 0 to length - 2, then opens
    // the dialog and exits once i passes the last row.
    for (int i = 1; ; i++)
    {
      if (i >= this.newShareGrid.length)
      {
        new ActionDialog(AppController.currentActivity, this, 936, "选择" + paramString, arrayOfString);
        // Hides the soft keyboard so it does not cover the picker.
        controller.hideInputMethods();
        break;
      }
      arrayOfString[(i - 1)] = this.newShareGrid[i][this.stockCodeIndex];
    }
  }

  /**
   * Lists column 0, the account, of every shareholder row after the header. Clearing
   * showingCodeList makes event 936 update holderIndex. Nothing opens when the grid has no data
   * row.
   */
  private void showShareholderDialog(String paramString)
  {
    if (paramString == null)
      paramString = "";
    if ((this.shareholderGrid == null) || (this.shareholderGrid.length <= 1))
      return;
    this.showingCodeList = false;
    String[] arrayOfString = new String[-1 + this.shareholderGrid.length];
    for (int i = 1; ; i++)
    {
      if (i >= this.shareholderGrid.length)
      {
        new ActionDialog(AppController.currentActivity, this, 936, "选择" + paramString, arrayOfString);
        controller.hideInputMethods();
        break;
      }
      arrayOfString[(i - 1)] = this.shareholderGrid[i][0];
    }
  }

  /**
   * Stores the code and name column positions from the reply, then replaces newShareGrid with the
   * parsed grid. If the reply has no grid text, the old grid is kept. Always returns true.
   */
  private boolean parseNewShareList(NetLinkSession paramNetLinkSession)
  {
    this.stockCodeIndex = paramNetLinkSession.response.getInt("StockCodeIndex");
    this.stockNameIndex = paramNetLinkSession.response.getInt("StockNameIndex");
    paramNetLinkSession.response.getInt("MaxCount");
    String str = paramNetLinkSession.response.getString("Grid");
    NetLinkSession.countChar(str, '\r');
    if (str != null)
    {
      // The carriage-return count is passed as the row count to split the text into rows.
      int i = NetLinkSession.countChar(str, '\r');
      this.newShareGrid = NetLinkSession.splitLines(str, i);
      // At most one line means a header and no offering, so an information message (id 941) is
      // shown instead.
      if (i <= 1)
        showMessage(941, "提示信息", "查无可申购新股", 3);
    }
    return true;
  }

  /**
   * Stores the collateral ratio from the first data row of a 406 reply. This happens only when the
   * reply has rows (MaxCount > 0), a data row exists, and the cached column lies within the header
   * row. Otherwise collateralRatio keeps its previous value.
   */
  private boolean parseCollateralRatio(NetLinkSession paramNetLinkSession)
  {
    if (this.blindIndex == -1)
    {
      this.blindIndex = paramNetLinkSession.response.getInt("dbblindex", -1);
    }
    int i = paramNetLinkSession.response.getInt("MaxCount");
    if (i > 0)
    {
      String str = paramNetLinkSession.response.getString("Grid");
      if (str != null)
      {
        int j = NetLinkSession.countChar(str, '\r');
        String[][] arrayOfString = NetLinkSession.splitLines(str, j);
        if ((arrayOfString != null) && (arrayOfString.length > 1) && (this.blindIndex > -1) && (this.blindIndex < arrayOfString[0].length))
        {
          this.collateralRatio = arrayOfString[1][this.blindIndex];
        }
      }
    }
    return true;
  }

  /**
   * Parses a 150 or 428 reply. A NewShares value of "0" shows an error and stops. A reply whose
   * StockCode differs from the current productCode returns false before price, amounts or accounts
   * change, so a reply for an earlier code cannot overwrite the form. A missing code counts as "",
   * which matches an empty productCode.
   */
  private boolean parsePurchaseResponse(NetLinkSession paramNetLinkSession) {
    if ("0".equals(paramNetLinkSession.response.getString("NewShares")))
    {
      showMessage(938, "", "申购代码无效!", 1);
      return true;
    }
    String str1 = paramNetLinkSession.response.getString("Title");
    if (str1 != null)
      this.title = str1;
    String str2 = paramNetLinkSession.response.getString("StockCode");
    if (DataUtils.isNullOrEmpty(str2))
      str2 = "";
    if (!str2.equals(this.productCode))
    {
      return false;
    }
    String str3 = paramNetLinkSession.response.getString("Price");
    if (str3 != null)
      this.price = str3;
    // LowAmountIndex is read only when AvailableAmt is present. An empty value in either one is
    // stored as "0".
    String str4 = paramNetLinkSession.response.getString("AvailableAmt");
    if (str4 != null)
    {
      this.availableAmount = str4;
      if (DataUtils.isNullOrEmpty(this.availableAmount))
        this.availableAmount = "0";
      String str5 = paramNetLinkSession.response.getString("LowAmountIndex");
      if (str5 != null)
      {
        this.lowAmount = str5;
        if (DataUtils.isNullOrEmpty(this.lowAmount))
          this.lowAmount = "0";
      }
    }
    // With no rows reported, the previous shareholderGrid is kept and the parse still counts as a
    // success.
    int i = paramNetLinkSession.response.getInt("MaxCount");
    if (i <= 0)
      return true;
    String str6 = paramNetLinkSession.response.getString("Grid");
    if (str6 == null)
      return true;
    int j = NetLinkSession.countChar(str6, '\r');
    this.shareholderGrid = NetLinkSession.splitLines(str6, j);
    if ((this.shareholderGrid == null) || (this.shareholderGrid.length <= 0))
      return false;
    paramNetLinkSession.response.getString("CommBatchEntrustInfo");
    paramNetLinkSession.response.getString("BankMoney");
    paramNetLinkSession.response.getString("StockKind");
    paramNetLinkSession.response.getString("BankVolume");
    return true;
  }

  /**
   * Fills a 5014 offering-list request: paging from 0 with up to 100 rows. The code filter comes
   * from session.label, which onLoadingDone sets to productCode, but only while productCode is not
   * empty. Like every builder here, it adds parameters to the session and returns null.
   */
  private byte[] buildStockQuery(NetLinkSession paramNetLinkSession)
  {
    try
    {
      paramNetLinkSession.refresh();
      paramNetLinkSession.addParam("StartPos", "0");
      paramNetLinkSession.addParam("MaxCount", "100");
      if (!DataUtils.isNullOrEmpty(this.productCode))
      {
        String str = paramNetLinkSession.label;
        paramNetLinkSession.addParam("StockCode", str);
      }
    }
    catch (Exception localException)
    {
      LogUtil.logError("error", LogUtil.getStackTrace(localException));
    }
    return null;
  }

  /**
   * Fills the 7104 list request with the pending session's account number and the same 0/100
   * paging window. Any exception is logged and the method still returns null.
   */
  private byte[] buildAccountQuery(NetLinkSession paramNetLinkSession)
  {
    try
    {
      paramNetLinkSession.refresh();
      String str = AppController.pendingSession.accountNo;
      paramNetLinkSession.addParam("account", str);
      paramNetLinkSession.addParam("StartPos", "0");
      paramNetLinkSession.addParam("MaxCount", "100");
    }
    catch (Exception localException)
    {
      LogUtil.logError("error", LogUtil.getStackTrace(localException));
    }
    return null;
  }

  /**
   * Fills the 406 collateral-ratio request with the same account and paging parameters as the 7104
   * request.
   */
  private byte[] buildAccountListQuery(NetLinkSession paramNetLinkSession)
  {
    try
    {
      paramNetLinkSession.refresh();
      String str = AppController.pendingSession.accountNo;
      paramNetLinkSession.addParam("account", str);
      paramNetLinkSession.addParam("StartPos", "0");
      paramNetLinkSession.addParam("MaxCount", "100");
    }
    catch (Exception localException)
    {
      LogUtil.logError("error", LogUtil.getStackTrace(localException));
    }
    return null;
  }

  /**
   * Fills the 150 request for the current productCode with price type 3 and the
   * CommBatchEntrustInfo flag. UpdateSign is added for every broker type except 1600 and 1601.
   */
  private byte[] buildPriceQuery(NetLinkSession session)
  {
	    try
	    {
	      session.refresh();
	      session.addParam("startpos", "0");
	      session.addParam("maxcount", "100");
	      session.addParam("StockCode", this.productCode);
	      session.addParam("PRICETYPE", "3");
	      if ((AppController.config.brokerType != 1600) && (AppController.config.brokerType != 1601))
	        session.addParam("UpdateSign", "1");
	      session.addParam("CommBatchEntrustInfo", "1");
	    }
	    catch (Exception localException)
	    {
	      localException.printStackTrace();
	    }
	    return null;
  }

  /**
   * Checks the form and asks for confirmation; it does not send anything. It reads code, name,
   * count and price from the current layout's fields. The code must be alphanumeric and the count
   * a positive decimal. It then opens a dialog whose id is the layout value. onEvent matches that
   * id when the dialog answers 23 and starts the order request.
   */
  public void submitPurchase()
  {
    if (DataUtils.isNullOrEmpty(this.productCode))
    {
      showMessage(941, "提示信息", "请输入产品代码!", 3);
      return;
    }
    String str1 = "";
    String str2 = "";
    String str3 = "";
    String str4 = "";
    String str5 = "";
    switch (viewState.columnCount)
    {
    default:
      break;
    case 12318:
      str1 = GridModel.getViewText(this, "tzttrade_xingushengou_code");
      str2 = GridModel.getViewText(this, "tzttrade_xingushengou_name");
      str5 = GridModel.getViewText(this, "tzttrade_xingushengou_count");
      str4 = GridModel.getViewText(this, "tzttrade_xingushengou_jiage");
      if (!DataUtils.isAlphanumeric(str1))
      {
        showMessage(941, "提示信息", "请输入" + "证券代码", 3);
        return;
      }
      str3 = "可买数量";
      if (!DataUtils.isPositiveDecimal(str5, true))
      {
        showMessage(941, "提示信息", "请输入" + "可买数量", 3);
        return;
      }
      break;
    case 4091:
    	str1 = GridModel.getViewText(this, "tzttraderzrq_xingushengou_code");
        str2 = GridModel.getViewText(this, "tzttraderzrq_xingushengou_name");
        str5 = GridModel.getViewText(this, "tzttraderzrq_xingushengou_count");
        str4 = GridModel.getViewText(this, "tzttraderzrq_xingushengou_jiage");
        if (!DataUtils.isAlphanumeric(str1))
        {
          showMessage(941, "提示信息", "请输入" + "证券代码", 3);
          return;
        }
        str3 = "可买数量";
        if (!DataUtils.isPositiveDecimal(str5, true))
        {
          showMessage(941, "提示信息", "请输入" + "可买数量", 3);
          return;
        }
        break;
    }
    String str6 = "证券代码:" + str1 + "\r\n证券名称:" + str2 + "\r\n" + str3 + ":" + str5 + "\r\n是否同意发出该笔委托?";
    // Only non-empty field text replaces the stored volume and price, so an empty price field
    // keeps the price from the last reply.
    if (!DataUtils.isNullOrEmpty(str5))
      this.volume = str5;
    if (!DataUtils.isNullOrEmpty(str4))
      this.price = str4;
    showDialog(viewState.columnCount, "", str6, 0);
  }

  /**
   * Pushes viewState.title to notifyMessage with empty second and third arguments.
   */
  public void refreshTitle()
  {
    notifyMessage(viewState.title, "", "");
  }

  // Lowers the price field by one tick (never below zero).
  public void increasePrice()
  {
    if (DataUtils.isNullOrEmpty(this.price))
      return;
    String str1 = "";
    switch (viewState.columnCount)
    {
    default:
      break;
    case 4091:
      str1 = GridModel.getViewText(this, "tzttraderzrq_xingushengou_jiage");
      break;
    case 12318:
      str1 = GridModel.getViewText(this, "tzttrade_xingushengou_jiage");
      break;
    }
    // Unparseable text counts as 0.0, and the clamp below then holds the result at 0.
    double d = DataUtils.parseDoubleSafe(str1, 0.0D);
    this.priceScale = DataUtils.getDecimalScale(str1, this.priceScale);
    StringBuilder localStringBuilder = new StringBuilder(String.valueOf(this.priceScale));
    // Example: a scale of 100 has 3 digits, so two decimals are shown.
    this.priceDecimals = (-1 + localStringBuilder.toString().length());
    // The 1e-5 nudge stops a value stored just under a tick from losing a whole tick when
    // truncated. In double arithmetic 0.29 * 100 is 28.999999999999996, which would truncate to
    // 28. With the nudge it becomes 29, so one tick down gives 28 and the field shows "0.28".
    int i = (int)((d + 1.0E-005D) * this.priceScale) - 1;
    int j = i < 0 ? 0 : i;
    // The inner format builds the pattern, for example "%.2f" for two decimals. The outer one
    // prints the tick count divided back into price units.
    String str2 = String.format(String.format("%%.%df", new Object[] { Integer.valueOf(this.priceDecimals) }), new Object[] { Float.valueOf((float)j / this.priceScale) });
    switch (viewState.columnCount)
    {
    default:
      break;
    case 4091:
      handleViewAction(findViewWithTag("tzttraderzrq_xingushengou_jiage"), 2, str2);
      break;
    case 12318:
      handleViewAction(findViewWithTag("tzttrade_xingushengou_jiage"), 2, str2);
      break;
    }
    // Writes the stepped value through mode 2 of the current layout's price field, then redraws.
    refreshInputs();
  }

  // Raises the price field by one tick.
  public void decreasePrice()
  {
    if (DataUtils.isNullOrEmpty(this.price))
      return;
    String str1 = "";
    switch (viewState.columnCount)
    {
    default:
      break;
    case 4091:
      str1 = GridModel.getViewText(this, "tzttraderzrq_xingushengou_jiage");
      break;
    case 12318:
      str1 = GridModel.getViewText(this, "tzttrade_xingushengou_jiage");
      break;
    }
    double d = DataUtils.parseDoubleSafe(str1, 0.0D);
    this.priceScale = DataUtils.getDecimalScale(str1, this.priceScale);
    StringBuilder localStringBuilder = new StringBuilder(String.valueOf(this.priceScale));
    this.priceDecimals = (-1 + localStringBuilder.toString().length());
    // Same nudge-and-truncate as the step down, plus one tick. With a scale of 100, "0.29" becomes
    // 30 ticks and is shown as "0.30". There is no upper limit.
    int j = (int)((d + 1.0E-005D) * this.priceScale) + 1;
    String str2 = String.format(String.format("%%.%df", new Object[] { Integer.valueOf(this.priceDecimals) }), new Object[] { Float.valueOf((float)j / this.priceScale) });
    switch (viewState.columnCount)
    {
    default:
      break;
    case 4091:
      handleViewAction(findViewWithTag("tzttraderzrq_xingushengou_jiage"), 2, str2);
      break;
    case 12318:
      handleViewAction(findViewWithTag("tzttrade_xingushengou_jiage"), 2, str2);
      break;
    }
    refreshInputs();
  }

  @Override
  public void onStart()
  {
  }

  /**
   * Handles dialog results. Id 941 is the plain information message and is ignored. Id 936 is the
   * shared picker and passes the chosen position to selectShareholder. Result 23 from the
   * confirmation dialog, whose id is the layout value, triggers mode 1 on the count field. That
   * sets requestTag, and setBusy sends request 110 or 400.
   */
  @Override
  public void onEvent(int paramInt1, int paramInt2)
  {
    if (paramInt1 == 941)
      return;
    if (paramInt1 == 936)
    {
      selectShareholder(paramInt2);
      return;
    }
    if (paramInt2 == 23)
    {
      switch (paramInt1)
      {
      case 12318:
        handleViewAction(findViewWithTag("tzttrade_xingushengou_count"), 1, "");
        break;
      case 4091:
        handleViewAction(findViewWithTag("tzttraderzrq_xingushengou_count"), 1, "");
        break;
      default:
        break;
      }
    }
  }

  /**
   * Acts on one tagged view in one of three modes. Mode 1 starts a request or opens a picker. Mode
   * 2 writes a value through GridModel.setValue. Mode 3 does one-time setup such as listeners and
   * input filters. A null view or a view without a tag is ignored, so callers may pass the result
   * of findViewWithTag for the other layout's tags.
   */
  public void handleViewAction(View paramView, int paramInt, String paramString)
  {
    if (paramView == null)
      return;
    String str1 = (String)paramView.getTag();
    if (DataUtils.isNullOrEmpty(str1))
      return;
    if (str1.equals("tzttrade_xingushengou_chaxun"))
    {
      if (paramInt == 1)
      {
        // If the offering list is already loaded, the picker opens from memory. Otherwise the tag
        // is set so that setBusy fetches the list (5014), and the reply path then fills or shows
        // it.
        if ((this.newShareGrid != null) && (this.newShareGrid.length > 0))
        {
          showNewShareDialog("可申购新股");
        }
        else
        {
          this.requestTag = str1;
          setBusy(false);
          this.requestTag = "";
        }
      }
      else if (paramInt == 2)
      {
        GridModel.setValue(this, str1, paramString);
      }
      else if (paramInt == 3)
      {
        paramView.setOnClickListener(this.dropdownClickListener);
      }
    }
    else if (str1.equals("tzttrade_xingushengou_code"))
    {
      if (paramInt == 1)
      {
        // A lookup starts only once the code has at least six characters, which is also the most
        // the length filter below allows. The request is 150.
        if ((!DataUtils.isNullOrEmpty(this.productCode)) && (this.productCode.length() >= 6))
        {
          this.requestTag = str1;
          setBusy(false);
          this.requestTag = "";
        }
      }
      else if (paramInt == 2)
      {
        GridModel.setValue(this, str1, paramString);
      }
      else if ((paramInt == 3) && (paramView instanceof tztEditText))
      {
        tztEditText localtztEditText = (tztEditText)paramView;
        InputFilter[] arrayOfInputFilter = new InputFilter[1];
        arrayOfInputFilter[0] = new InputFilter.LengthFilter(6);
        localtztEditText.setFilters(arrayOfInputFilter);
        // Broker types 2100, 2101 and 1500 get no clear icon and no key callback. The text watcher
        // and number keys are added for every broker type.
        if ((AppController.config.brokerType != 2100) && (AppController.config.brokerType != 2101) && (AppController.config.brokerType != 1500))
        {
          Drawable localDrawable = getResources().getDrawable(DataUtils.getDrawableId(AppController.currentActivity, "tzt_edittext_dlgbg"));
          localtztEditText.setClearDrawable(localDrawable, true);
          localtztEditText.setCallback(this.editTextListener);
        }
        addTextWatcher((EditText)localtztEditText);
        applyNumberKeys(true, localtztEditText);
      }
    }
    else if (str1.equals("tzttrade_xingushengou_name"))
    {
      if (paramInt == 2)
        GridModel.setValue(this, str1, paramString);
    }
    else if (str1.equals("tzttrade_xingushengou_gudongzhanghao"))
    {
      if (paramInt == 1)
      {
        if ((this.shareholderGrid != null) && (this.shareholderGrid.length > 0))
          showShareholderDialog("股东账号");
      }
      else if (paramInt == 2)
      {
        GridModel.setValue(this, str1, paramString);
      }
      else if (paramInt == 3)
      {
        paramView.setOnClickListener(this.dropdownClickListener);
      }
    }
    else if (str1.equals("tzttrade_xingushengou_jian"))
    {
      if (paramInt == 2)
      {
        GridModel.setValue(this, str1, paramString);
      }
      else if ((paramInt == 3) && (paramView instanceof ImageView))
      {
        ((ImageView)paramView).setImageResource(DataUtils.getDrawableId(getContext(), "tzt_arrowdown1"));
        ((ImageView)paramView).setOnClickListener(this.minusClickListener);
      }
    }
    else if (str1.equals("tzttrade_xingushengou_jiage"))
    {
      // Setup disables the price field, so the step buttons and replies are what change it.
      if (paramInt == 2)
      {
        GridModel.setValue(this, str1, paramString);
      }
      else if (paramInt == 3)
      {
        ((EditText)paramView).setEnabled(false);
      }
    }
    else if (str1.equals("tzttrade_xingushengou_jia"))
    {
      if (paramInt == 2)
      {
        GridModel.setValue(this, str1, paramString);
      }
      else if ((paramInt == 3) && (paramView instanceof ImageView))
      {
        ((ImageView)paramView).setImageResource(DataUtils.getDrawableId(getContext(), "tzt_arrowup1"));
        ((ImageView)paramView).setOnClickListener(this.plusClickListener);
      }
    }
    else if (str1.equals("tzttrade_xingushengou_edu"))
    {
      if (paramInt == 2)
        GridModel.setValue(this, str1, paramString);
    }
    else if (str1.equals("tzttrade_xingushengou_low"))
    {
      if (paramInt == 2)
        GridModel.setValue(this, str1, paramString);
    }
    else if (str1.equals("tzttrade_xingushengou_kemai"))
    {
      if (paramInt == 2)
        GridModel.setValue(this, str1, paramString);
    }
    else if (str1.equals("tzttrade_xingushengou_count"))
    {
      // Mode 1 on the count field is how the confirmed order is sent: request 110 in this layout,
      // 400 in the other.
      if (paramInt == 1)
      {
        this.requestTag = str1;
        setBusy(false);
        this.requestTag = "";
      }
      else if (paramInt == 2)
      {
        GridModel.setValue(this, str1, paramString);
      }
    }
    else if (str1.equals("tzttraderzrq_xingushengou_chaxun"))
    {
      if (paramInt == 1)
      {
        if ((this.newShareGrid != null) && (this.newShareGrid.length > 0))
        {
          showNewShareDialog("可申购新股");
        }
        else
        {
          this.requestTag = str1;
          setBusy(false);
          this.requestTag = "";
        }
      }
      else if (paramInt == 2)
      {
        GridModel.setValue(this, str1, paramString);
      }
      else if (paramInt == 3)
      {
        paramView.setOnClickListener(this.dropdownClickListener);
      }
    }
    else if (str1.equals("tzttraderzrq_xingushengou_code"))
    {
      if (paramInt == 1)
      {
        if ((!DataUtils.isNullOrEmpty(this.productCode)) && (this.productCode.length() >= 6))
        {
          this.requestTag = str1;
          setBusy(false);
          this.requestTag = "";
        }
      }
      else if (paramInt == 2)
      {
        GridModel.setValue(this, str1, paramString);
      }
      else if ((paramInt == 3) && (paramView instanceof tztEditText))
      {
        tztEditText localtztEditText = (tztEditText)paramView;
        InputFilter[] arrayOfInputFilter = new InputFilter[1];
        arrayOfInputFilter[0] = new InputFilter.LengthFilter(6);
        localtztEditText.setFilters(arrayOfInputFilter);
        if ((AppController.config.brokerType != 2100) && (AppController.config.brokerType != 2101) && (AppController.config.brokerType != 1500))
        {
          Drawable localDrawable = getResources().getDrawable(DataUtils.getDrawableId(AppController.currentActivity, "tzt_edittext_dlgbg"));
          localtztEditText.setClearDrawable(localDrawable, true);
          localtztEditText.setCallback(this.editTextListener);
        }
        addTextWatcher((EditText)localtztEditText);
        applyNumberKeys(true, localtztEditText);
      }
    }
    else if (str1.equals("tzttraderzrq_xingushengou_name"))
    {
      if (paramInt == 2)
        GridModel.setValue(this, str1, paramString);
    }
    else if (str1.equals("tzttraderzrq_xingushengou_gudongzhanghao"))
    {
      if (paramInt == 1)
      {
        if ((this.shareholderGrid != null) && (this.shareholderGrid.length > 0))
          showShareholderDialog("股东账号");
      }
      else if (paramInt == 2)
      {
        GridModel.setValue(this, str1, paramString);
      }
      else if (paramInt == 3)
      {
        paramView.setOnClickListener(this.dropdownClickListener);
      }
    }
    else if (str1.equals("tzttraderzrq_xingushengou_jian"))
    {
      if (paramInt == 2)
      {
        GridModel.setValue(this, str1, paramString);
      }
      else if ((paramInt == 3) && (paramView instanceof ImageView))
      {
        ((ImageView)paramView).setImageResource(DataUtils.getDrawableId(getContext(), "tzt_arrowdown1"));
        ((ImageView)paramView).setOnClickListener(this.minusClickListener);
      }
    }
    else if (str1.equals("tzttraderzrq_xingushengou_jiage"))
    {
      if (paramInt == 2)
      {
        GridModel.setValue(this, str1, paramString);
      }
      else if (paramInt == 3)
      {
        ((EditText)paramView).setEnabled(false);
      }
    }
    else if (str1.equals("tzttraderzrq_xingushengou_jia"))
    {
      if (paramInt == 2)
      {
        GridModel.setValue(this, str1, paramString);
      }
      else if ((paramInt == 3) && (paramView instanceof ImageView))
      {
        ((ImageView)paramView).setImageResource(DataUtils.getDrawableId(getContext(), "tzt_arrowup1"));
        ((ImageView)paramView).setOnClickListener(this.plusClickListener);
      }
    }
    else if (str1.equals("tzttraderzrq_xingushengou_edu"))
    {
      if (paramInt == 2)
        GridModel.setValue(this, str1, paramString);
    }
    else if (str1.equals("tzttraderzrq_xingushengou_kemai"))
    {
      if (paramInt == 2)
        GridModel.setValue(this, str1, paramString);
    }
    else if (str1.equals("tzttraderzrq_xingushengou_count"))
    {
      if (paramInt == 1)
      {
        this.requestTag = str1;
        setBusy(false);
        this.requestTag = "";
      }
      else if (paramInt == 2)
      {
        GridModel.setValue(this, str1, paramString);
      }
    }
    else if (str1.equals("tzttraderzrq_xingushengou_weichidanbaobi"))
    {
      if (paramInt == 1)
      {
        this.requestTag = str1;
        setBusy(false);
        this.requestTag = "";
      }
      else if (paramInt == 2)
      {
        GridModel.setValue(this, str1, paramString);
      }
    }
  }

  /**
   * Message 1104 starts the check-and-confirm step. Message 1112 falls out of the first switch to
   * clear the current layout's fields and reset both picker positions. Every other value goes to
   * the base class.
   */
  @Override
  public void handleMessage(MarkerLabel paramMarkerLabel)
  {
    switch (paramMarkerLabel.colorValue)
    {
    default:
      super.handleMessage(paramMarkerLabel);
      return;
    case 1104:
      submitPurchase();
      return;
    case 1112:
    }
    switch (viewState.columnCount)
    {
    default:
      return;
    case 12318:
      this.holderIndex = 0;
      this.newShareIndex = 0;
      View localView7 = findViewWithTag("tzttrade_xingushengou_code");
      if (localView7 != null)
        handleViewAction(localView7, 2, "");
      View localView8 = findViewWithTag("tzttrade_xingushengou_name");
      if (localView8 != null)
        handleViewAction(localView8, 2, "");
      View localView9 = findViewWithTag("tzttrade_xingushengou_gudongzhanghao");
      if (localView9 != null)
        handleViewAction(localView9, 2, "");
      View localView10 = findViewWithTag("tzttrade_xingushengou_jiage");
      if (localView10 != null)
        handleViewAction(localView10, 2, "");
      View localView11 = findViewWithTag("tzttrade_xingushengou_edu");
      if (localView11 != null)
        handleViewAction(localView11, 2, "");
      View localView12 = findViewWithTag("tzttrade_xingushengou_low");
      if (localView12 != null)
        handleViewAction(localView12, 2, "");
      View localView13 = findViewWithTag("tzttrade_xingushengou_kemai");
      if (localView13 != null)
        handleViewAction(localView13, 2, "");
      View localView14 = findViewWithTag("tzttrade_xingushengou_count");
      if (localView14 != null)
        handleViewAction(localView14, 2, "");
      return;
    // The 4091 case has no body and falls out of the switch into the clearing code below it.
    case 4091:
    }
    this.holderIndex = 0;
    this.newShareIndex = 0;
    View localView1 = findViewWithTag("tzttraderzrq_xingushengou_code");
    if (localView1 != null)
      handleViewAction(localView1, 2, "");
    View localView2 = findViewWithTag("tzttraderzrq_xingushengou_name");
    if (localView2 != null)
      handleViewAction(localView2, 2, "");
    View localView3 = findViewWithTag("tzttraderzrq_xingushengou_gudongzhanghao");
    if (localView3 != null)
      handleViewAction(localView3, 2, "");
    View localView4 = findViewWithTag("tzttraderzrq_xingushengou_jiage");
    if (localView4 != null)
      handleViewAction(localView4, 2, "");
    View localView5 = findViewWithTag("tzttraderzrq_xingushengou_edu");
    if (localView5 != null)
      handleViewAction(localView5, 2, "");
    View localView6 = findViewWithTag("tzttraderzrq_xingushengou_kemai");
    if (localView6 != null)
      handleViewAction(localView6, 2, "");
    View localView15 = findViewWithTag("tzttraderzrq_xingushengou_count");
    if (localView15 == null)
      return;
    handleViewAction(localView15, 2, "");
  }

  /**
   * Runs when the send finishes. If a refresh is pending, onFlagsUpdated is called first. An empty
   * message ends there. A negative errorNo resets the order state through isAllowed and shows the
   * message as an error. Otherwise the text goes to postText with its code.
   */
  @Override
  public void onPacketSent(String paramString, int paramInt, NetLinkSession paramNetLinkSession)
  {
    if (this.pendingRefresh)
      onFlagsUpdated(false, true, 100);
    if (DataUtils.isNullOrEmpty(paramString))
      return;
    if (paramNetLinkSession.errorNo < 0)
    {
      isAllowed(2, paramNetLinkSession.errorNo, paramNetLinkSession.action);
      showMessage(938, "", paramString, 3);
      return;
    }
    postText(paramString, paramInt);
  }

  @Override
  public void onDone(boolean paramBoolean)
  {
  }

  /**
   * Used here as a reset after a failed request. It clears code, title, amounts, volume and
   * shareholder rows, then passes a blank session straight to the base class's sendPacket,
   * skipping this class's reply parsing. Exceptions are dropped and the result is always true.
   */
  @Override
  public boolean isAllowed(int paramInt1, int paramInt2, int paramInt3)
  {
    this.volume = "";
    this.availableAmount = "";
    this.lowAmount = "";
    this.productCode = "";
    this.title = "";
    this.shareholderGrid = ((String[][])null);
    try
    {
      NetLinkSession localNetLinkSession = new NetLinkSession(0, 0, null);
      super.sendPacket(localNetLinkSession);
    }
    catch (Exception localException)
    {
    }
    return true;
  }

  /**
   * Sends each action code to its parameter builder. Unknown codes add no parameters. Every
   * builder returns null, which is passed back unchanged.
   */
  @Override
  public byte[] buildPacket(NetLinkSession paramNetLinkSession)
  {
    byte[] arrayOfByte = null;
    switch (paramNetLinkSession.action)
    {
    default:
      break;
    case 5014:
      arrayOfByte = buildStockQuery(paramNetLinkSession);
      break;
    case 7104:
      arrayOfByte = buildAccountQuery(paramNetLinkSession);
      break;
    case 400:
      arrayOfByte = buildSubmitRequest(paramNetLinkSession);
      break;
    case 428:
      arrayOfByte = buildPrecheckRequest(paramNetLinkSession);
      break;
    case 110:
      arrayOfByte = buildOrderRequest(paramNetLinkSession);
      break;
    case 150:
    	arrayOfByte = buildPriceQuery(paramNetLinkSession);
     break;
    case 406:
    	  arrayOfByte = buildAccountListQuery(paramNetLinkSession);
    	  break;
    }
    return arrayOfByte;

  }

  /**
   * Receives a finished session and parses its reply by action code into this page's fields before
   * the base class handles it. Other codes only show a non-empty errorMessage. After that, onInit
   * runs and the layout redraws for every reply, so the views show the updated fields.
   */
  @Override
  public synchronized void sendPacket(NetLinkSession paramNetLinkSession)
  {
    switch (paramNetLinkSession.action)
    {
    default:
      if ((paramNetLinkSession.errorMessage != null) && (!paramNetLinkSession.errorMessage.equals("")))
        showMessage(938, "", paramNetLinkSession.errorMessage, 1);
      break;
    case 150:
    case 428:
      parsePurchaseResponse(paramNetLinkSession);
      break;
    case 7104:
    case 5014:
      parseNewShareList(paramNetLinkSession);
      break;
    case 406:
      parseCollateralRatio(paramNetLinkSession);
      break;
    }
    super.sendPacket(paramNetLinkSession);
    try
    {
      onInit();
    }
    catch (Exception localException)
    {
      System.out.println("initData Error");
      localException.printStackTrace();
    }
    refreshLayout();
  }

  /**
   * Copies parsed replies into the views once loading finishes. A 150 reply in layout 12318 starts
   * a 5014 list query for the same code and shows the selected account and its column 2. A 428
   * reply in layout 4091 fills the form and then fetches the collateral ratio. A 406 reply shows
   * that ratio. List replies (5014, 7104) fill from row 1 or open the picker. Any other code with
   * no request in flight clears both layouts' fields.
   */
  @Override
  public void onLoadingDone(int paramInt)
  {
    if (paramInt == 150)
    {
      switch (viewState.columnCount)
      {
      default:
        break;
      case 12318:
        // The session is labelled with the current code because buildStockQuery reads its
        // StockCode filter from the label, not from productCode.
        NetLinkSession localNetLinkSession = new NetLinkSession(5014, 1, this);
        localNetLinkSession.label = this.productCode;
        if (localNetLinkSession != null)
        {
          localNetLinkSession.cancelled = false;
          localNetLinkSession.onFinish();
        }
        if ((this.shareholderGrid != null) && (this.shareholderGrid.length > this.holderIndex + 1))
        {
          handleViewAction(findViewWithTag("tzttrade_xingushengou_gudongzhanghao"), 2, this.shareholderGrid[(this.holderIndex + 1)][0]);
          handleViewAction(findViewWithTag("tzttrade_xingushengou_kemai"), 2, this.shareholderGrid[(this.holderIndex + 1)][2]);
        }
        break;
      }
    }
    else if (paramInt == 428)
    {
      switch (viewState.columnCount)
      {
      default:
        break;
      case 4091:
        // Empty amounts are shown as "0" rather than blank.
        if (DataUtils.isNullOrEmpty(this.availableAmount))
          this.availableAmount = "0";
        if (DataUtils.isNullOrEmpty(this.lowAmount))
          this.lowAmount = "0";
        handleViewAction(findViewWithTag("tzttraderzrq_xingushengou_name"), 2, this.title);
        handleViewAction(findViewWithTag("tzttraderzrq_xingushengou_jiage"), 2, this.price);
        handleViewAction(findViewWithTag("tzttraderzrq_xingushengou_edu"), 2, this.availableAmount);
        handleViewAction(findViewWithTag("tzttraderzrq_xingushengou_low"), 2, this.lowAmount);
        if ((this.shareholderGrid != null) && (this.shareholderGrid.length > this.holderIndex + 1))
        {
          handleViewAction(findViewWithTag("tzttraderzrq_xingushengou_gudongzhanghao"), 2, this.shareholderGrid[(this.holderIndex + 1)][0]);
          handleViewAction(findViewWithTag("tzttraderzrq_xingushengou_kemai"), 2, this.shareholderGrid[(this.holderIndex + 1)][2]);
        }
        if ((this.showingCodeList) && (this.newShareGrid != null) && (this.newShareGrid.length > 0) && (this.stockNameIndex > -1))
        {
          handleViewAction(findViewWithTag("tzttraderzrq_xingushengou_name"), 2, this.newShareGrid[(this.newShareIndex + 1)][this.stockNameIndex]);
          handleViewAction(findViewWithTag("tzttrade_xingushengou_edu"), 2, this.newShareGrid[(this.newShareIndex + 1)][(this.stockNameIndex + 4)]);
          handleViewAction(findViewWithTag("tzttrade_xingushengou_low"), 2, this.newShareGrid[(this.newShareIndex + 1)][(this.stockNameIndex + 3)]);
          handleViewAction(findViewWithTag("tzttrade_xingushengou_jiage"), 2, this.newShareGrid[(this.newShareIndex + 1)][(this.stockNameIndex + 2)]);
          this.showingCodeList = false;
        }
        // Chains the next request: mode 1 on the ratio field sends 406, and its reply reaches the
        // 406 branch below.
        handleViewAction(findViewWithTag("tzttraderzrq_xingushengou_weichidanbaobi"), 1, "");
        break;
      }
    }
    else if (paramInt == 406)
    {
      handleViewAction(findViewWithTag("tzttraderzrq_xingushengou_weichidanbaobi"), 2, this.collateralRatio);
    }
    else if ((paramInt != 5014) && (paramInt != 7104))
    {
      // With no request tag set, every field of both layouts is cleared. Tags missing from the
      // current layout find no view and are skipped inside handleViewAction.
      if (this.requestTag.equals(""))
      {
        this.handleViewAction(this.findViewWithTag("tzttrade_xingushengou_code"), 2, "");
        this.handleViewAction(this.findViewWithTag("tzttrade_xingushengou_name"), 2, "");
        this.handleViewAction(this.findViewWithTag("tzttrade_xingushengou_gudongzhanghao"), 2, "");
        this.handleViewAction(this.findViewWithTag("tzttrade_xingushengou_jiage"), 2, "");
        this.handleViewAction(this.findViewWithTag("tzttrade_xingushengou_edu"), 2, "");
        this.handleViewAction(this.findViewWithTag("tzttrade_xingushengou_low"), 2, "");
        this.handleViewAction(this.findViewWithTag("tzttrade_xingushengou_kemai"), 2, "");
        this.handleViewAction(this.findViewWithTag("tzttrade_xingushengou_count"), 2, "");

        this.handleViewAction(this.findViewWithTag("tzttraderzrq_xingushengou_code"), 2, "");
        this.handleViewAction(this.findViewWithTag("tzttraderzrq_xingushengou_name"), 2, "");
        this.handleViewAction(this.findViewWithTag("tzttraderzrq_xingushengou_gudongzhanghao"), 2, "");
        this.handleViewAction(this.findViewWithTag("tzttraderzrq_xingushengou_jiage"), 2, "");
        this.handleViewAction(this.findViewWithTag("tzttraderzrq_xingushengou_edu"), 2, "");
        this.handleViewAction(this.findViewWithTag("tzttraderzrq_xingushengou_kemai"), 2, "");
        this.handleViewAction(this.findViewWithTag("tzttraderzrq_xingushengou_count"), 2, "");
        this.handleViewAction(this.findViewWithTag("tzttraderzrq_xingushengou_weichidanbaobi"), 2, "");
      }
      else if (!this.requestTag.equals("") && !this.requestTag.equals("") && !this.requestTag.equals("") && !this.requestTag.equals("")
          && !this.requestTag.equals("") && !this.requestTag.equals("") && !this.requestTag.equals("") && !this.requestTag.equals(""))
      {
        this.requestTag.equals("");
      }
    }
    else
    {
      // Fills only when a data row exists and a code has been entered, and always uses the first
      // offering row. Clearing showingCodeList makes the next 936 event address the shareholder
      // list.
      if ((this.autoFillGrid) && (this.newShareGrid != null) && (this.newShareGrid.length > 1) && (!DataUtils.isNullOrEmpty(this.productCode)))
      {
        handleViewAction(findViewWithTag("tzttrade_xingushengou_name"), 2, this.newShareGrid[1][0]);
        handleViewAction(findViewWithTag("tzttrade_xingushengou_edu"), 2, this.newShareGrid[1][4]);
        handleViewAction(findViewWithTag("tzttrade_xingushengou_low"), 2, this.newShareGrid[1][3]);
        handleViewAction(findViewWithTag("tzttrade_xingushengou_jiage"), 2, this.newShareGrid[1][(this.stockNameIndex + 2)]);
        this.showingCodeList = false;
      }
      if (!this.autoFillGrid)
        showNewShareDialog("可申购新股");
    }
  }

  /**
   * The activity flag is also passed to setBusy, where it becomes the cancelled flag of any
   * request the current requestTag maps to. With an empty tag, nothing is sent.
   */
  @Override
  public void propagateActive(boolean paramBoolean)
  {
    super.propagateActive(paramBoolean);
    setBusy(paramBoolean);
  }

  /**
   * Takes the title from the PARAM_TITLE config value and uses a fixed default only for the two
   * known layouts. Any other layout keeps an empty title. The title is then pushed out through
   * refreshTitle.
   */
  @Override
  public void initTitle()
  {
    viewState.title = DataUtils.takeConfigValue("PARAM_TITLE", true);
    if (DataUtils.isNullOrEmpty(viewState.title))
    {
      switch (viewState.columnCount)
      {
      case 4091:
      case 12318:
        viewState.title = "新股申购";
        break;
      default:
        break;
      }
    }
    refreshTitle();
  }

  /**
   * Despite its role as the base-class hook, this is where requests start. It marks a refresh as
   * pending, maps requestTag to an action code, and starts that session with the given cancelled
   * flag. The codes are 150, 110, 428, 400, 406, 5014 and 7104. Sessions for the 4091 layout are
   * built with the extra constructor argument 1. An unmatched tag, including "", sends nothing.
   */
  @Override
  public void setBusy(boolean paramBoolean)
  {
    NetLinkSession localNetLinkSession = null;
    this.pendingRefresh = true;
    if (this.requestTag.equals("tzttrade_xingushengou_code"))
      localNetLinkSession = new NetLinkSession(150, 1, this);
    else if (this.requestTag.equals("tzttrade_xingushengou_count"))
      localNetLinkSession = new NetLinkSession(110, 1, this);
    else if (this.requestTag.equals("tzttraderzrq_xingushengou_code"))
      localNetLinkSession = new NetLinkSession(428, 1, this, 1);
    else if (this.requestTag.equals("tzttraderzrq_xingushengou_count"))
      localNetLinkSession = new NetLinkSession(400, 1, this, 1);
    else if (this.requestTag.equals("tzttraderzrq_xingushengou_weichidanbaobi"))
      localNetLinkSession = new NetLinkSession(406, 1, this, 1);
    else if (this.requestTag.equals("tzttrade_xingushengou_chaxun"))
      localNetLinkSession = new NetLinkSession(5014, 1, this);
    else if (this.requestTag.equals("tzttraderzrq_xingushengou_chaxun"))
      localNetLinkSession = new NetLinkSession(7104, 1, this, 1);
    if (localNetLinkSession != null)
    {
      localNetLinkSession.cancelled = paramBoolean;
      localNetLinkSession.onFinish();
    }
  }

  /**
   * Fills the 428 lookup for the current code as a buy ("B") with blank account and price. When
   * AppController.initialized is true, the credit type, price type and flags go in as separate
   * parameters. Otherwise credit type and price type are packed into one HsString of
   * CRLF-separated key=value lines.
   */
  protected byte[] buildPrecheckRequest(NetLinkSession session)
  {
    try
    {
      session.refresh();
      session.addParam("StartPos", "0");
      session.addParam("MaxCount", "100");
      session.addParam("StockCode", this.productCode);
      session.addParam("WTACCOUNT", "");
      session.addParam("WTACCOUNTTYPE", "");
      session.addParam("Price", "");
      session.addParam("Direction", "B");
      session.addParam("NeedCheck", "0");
      if (AppController.initialized)
      {
        session.addParam("CREDITTYPE", "1");
        session.addParam("PRICETYPE", "3");
        session.addParam("CommBatchEntrustInfo", "1");
        session.addParam("UpdateSign", "1");
      }
      else
      {
        session.addParam("HsString", "\r\nCREDITTYPE=1\r\nPRICETYPE=3\r\n");
      }
    }
    catch (Exception localException)
    {
      Log.e("error", Log.getStackTraceString(localException));
    }
    return null;
  }

  /**
   * Fills the 400 purchase for the 4091 layout. Precondition: shareholderGrid must hold row
   * holderIndex + 1. If it does not, the array access throws, the catch logs it, and the session
   * keeps only the parameters added before the failure. Price and volume are the values
   * submitPurchase stored.
   */
  protected byte[] buildSubmitRequest(NetLinkSession paramNetLinkSession)
  {
    try
    {
      paramNetLinkSession.refresh();
      String str1 = AppController.pendingSession.accountNo;
      paramNetLinkSession.addParam("account", str1);
      paramNetLinkSession.addParam("StockCode", this.productCode);
      paramNetLinkSession.addParam("WTACCOUNT", this.shareholderGrid[(1 + this.holderIndex)][0]);
      paramNetLinkSession.addParam("WTACCOUNTTYPE", this.shareholderGrid[(1 + this.holderIndex)][1]);
      paramNetLinkSession.addParam("Direction", "B");
      paramNetLinkSession.addParam("Price", this.price);
      paramNetLinkSession.addParam("Volume", this.volume);
      // The same initialized switch as buildPrecheckRequest, but with price type 0 in place of 3.
      if (AppController.initialized)
      {
        paramNetLinkSession.addParam("PRICETYPE", "0");
        paramNetLinkSession.addParam("CREDITTYPE", "1");
      }
      else
      {
        paramNetLinkSession.addParam("HsString", "\r\nPRICETYPE=0\r\nCREDITTYPE=1\r\n");
      }
    }
    catch (Exception localException)
    {
      Log.e("error", Log.getStackTraceString(localException));
    }
    return null;
  }

  /**
   * Fills the 110 purchase for the 12318 layout from the selected shareholder row, using column 1
   * as the account type and column 0 as the account. It sends the stored price and volume as a buy
   * with price type 0. It has the same shareholderGrid precondition as buildSubmitRequest.
   */
  protected byte[] buildOrderRequest(NetLinkSession session)
  {
    try
    {
      session.refresh();
      session.addParam("WTAccountType", this.shareholderGrid[(1 + this.holderIndex)][1]);
      session.addParam("WTAccount", this.shareholderGrid[(1 + this.holderIndex)][0]);
      session.addParam("StockCode", this.productCode);
      session.addParam("Price", this.price);
      session.addParam("Volume", this.volume);
      session.addParam("Direction", "B");
      session.addParam("CommBatchEntrustInfo", "0");
      session.addParam("PriceType", "0");
    }
    catch (Exception localException)
    {
      LogUtil.logError("error", LogUtil.getStackTrace(localException));
    }
    return null;
  }

  /**
   * Applies a picker choice at position paramInt to whichever list showingCodeList names; grid row
   * paramInt + 1 is used. Both layouts' tags are tried, and only the one present in the current
   * layout finds a view. An offering choice writes the code into the code field through mode 2.
   */
  public void selectShareholder(int paramInt)
  {
    if ((!this.showingCodeList) && (this.shareholderGrid != null) && (this.shareholderGrid.length > paramInt))
    {
      this.holderIndex = paramInt;
      View localView3 = findViewWithTag("tzttrade_xingushengou_gudongzhanghao");
      if (localView3 != null)
        handleViewAction(localView3, 2, this.shareholderGrid[(paramInt + 1)][0]);
      View localView4 = findViewWithTag("tzttraderzrq_xingushengou_gudongzhanghao");
      if (localView4 != null)
        handleViewAction(localView4, 2, this.shareholderGrid[(paramInt + 1)][0]);
    }
    if ((this.showingCodeList) && (this.newShareGrid != null) && (this.newShareGrid.length > paramInt))
    {
      this.newShareIndex = paramInt;
      View localView1 = findViewWithTag("tzttrade_xingushengou_code");
      if (localView1 != null)
      {
        String[][] arrayOfString2 = this.newShareGrid;
        int j = 1 + paramInt;
        int k = this.stockCodeIndex;
        String str2 = arrayOfString2[j][k];
        handleViewAction(localView1, 2, str2);
      }
      View localView2 = findViewWithTag("tzttraderzrq_xingushengou_code");
      if (localView2 != null)
      {
        String[][] arrayOfString1 = this.newShareGrid;
        int i = 1 + paramInt;
        int m = this.stockCodeIndex;
        String str1 = arrayOfString1[i][m];
        handleViewAction(localView2, 2, str1);
      }
    }
  }

  /**
   * Rebuilds the whole page. A title view is created only when config.showTitle is false, and it
   * is added only when it is not null. The table for the current layout is added before initViews,
   * so the tagged views exist when their listeners are attached. The footer buttons are added
   * last.
   */
  @Override
  public void buildView()
  {
    removeAllViews();
    if (!AppController.config.showTitle)
      this.titleView = createTitleText(viewState.title);
    if (this.titleView != null)
      addView(this.titleView);
    GridModel.addTableGroup(this, "", viewState.columnCount, this.controller);
    initViews();
    loadButtons();
  }

  /**
   * Adds the footer buttons under the "commonyes" key with the count or kind value 9, as
   * GridModel.addFooterButtons defines it.
   */
  @Override
  public void loadButtons()
  {
    GridModel.addFooterButtons(this, "commonyes", 9);
  }
}
