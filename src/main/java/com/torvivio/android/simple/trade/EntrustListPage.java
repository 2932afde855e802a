/*
 * Shows entrust records for one stock on one day: a chart in the top panel, a toolbar with a
 * toggle button, a three-column header and a list below. The constructor takes the mobile code,
 * date and stock code from the PARAM_HTTPSERVER_PARAM config string, and puts the stock code in
 * the shared FormBase.titleText. buildPacket fills the request. sendPacket splits the Grid reply
 * into viewState.cells and attaches per-point notes to the chart, and onLoadingDone lists the
 * cells of queryDate. queryDate (yyyyMMdd) filters the rows and displayDate (yyyy-MM-dd) labels
 * them; setting either one derives the other.
 */
package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.FormBase;
import com.torvivio.android.simple.base.ListItem;
import com.torvivio.android.simple.tool.DragListAdapter;
import com.torvivio.android.simple.tool.DragListView;
import com.torvivio.android.simple.tool.LogUtil;
import com.torvivio.android.simple.ui.TechCanvasView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

public class EntrustListPage
  extends BasePage
{
  TechCanvasView canvasView;
  LinearLayout topPanel;
  LinearLayout bottomPanel;
  private DragListView dragList;
  private DragListAdapter itemAdapter;
  private LinearLayout toolbar;
  private LinearLayout headerRow;
  private TextView dateLabel;
  private Button revokeButton;
  /**
   * Sent as MobileCode_BZ; stays empty unless the config string has a mobilecode_bz key.
   */
  private String mobileCode = "";
  /**
   * True until the first setBusy call, which only passes the busy state to the chart.
   */
  private boolean firstLoad = true;
  /**
   * Day filter in yyyyMMdd form, matched as a prefix of each row's first field.
   */
  private String queryDate = "";
  private String displayDate;
  
  public EntrustListPage(Activity paramActivity, View paramView, int paramInt, Bounds paramBounds)
  {
    super(paramActivity, paramView, paramBounds, paramInt, false);
    buildViews();
    // An empty config string leaves every default in place; the views are already built by this
    // point.
    String str = DataUtils.takeConfigValue("PARAM_HTTPSERVER_PARAM", true);
    if (DataUtils.isNullOrEmpty(str)) {
      return;
    }
    // key=value pairs separated by '&'
    String[] arrayOfString = DataUtils.splitByChar(str, '&');
    for (int i = 0; i < arrayOfString.length; i++)
    {
      // Keys are matched by prefix and the value is everything after the first '=', so
      // "mobilecode_bz=ab" gives "ab"; a pair with no '=' is ignored.
      if (arrayOfString[i].startsWith("mobilecode_bz"))
      {
        int j = arrayOfString[i].indexOf("=");
        if (j > -1) {
          this.mobileCode = arrayOfString[i].substring(j + 1, arrayOfString[i].length());
        }
      }
      if (arrayOfString[i].startsWith("date"))
      {
        int k = arrayOfString[i].indexOf("=");
        if (k > -1)
        {
          this.displayDate = arrayOfString[i].substring(k + 1, arrayOfString[i].length());
          syncQueryDate();
        }
      }
      if (arrayOfString[i].startsWith("stockcode"))
      {
        int m = arrayOfString[i].indexOf("=");
        if (m > -1) {
          // Stored in a static field shared with other pages, and read back by buildPacket.
          FormBase.titleText = arrayOfString[i].substring(m + 1, arrayOfString[i].length());
        }
      }
    }
  }
  
  /**
   * Mirrors syncQueryDate. When queryDate does not parse, the conversion gives "" and an existing
   * displayDate is kept; only an empty displayDate is then overwritten with "".
   */
  private void resolveDate()
  {
    if ((DataUtils.isNullOrEmpty(this.displayDate)) || (!DataUtils.isNullOrEmpty(convertDate(this.queryDate, true)))) {
      this.displayDate = convertDate(this.queryDate, true);
    }
  }
  
  final void updateRevokeButton()
  {
    // Returns without effect when the button has not been built yet.
    if (this.revokeButton == null) {
      return;
    }
    Button localButton = this.revokeButton;
    String str;
    // The label is picked from settings.showRevoke, which RevokeToggleListener flips before
    // calling here.
    if (this.settings.showRevoke) {
      str = "隐藏撤单";
    } else {
      str = "显示撤单";
    }
    localButton.setText(str);
  }
  
  private TextView createHeaderCell(Context paramContext, String paramString)
  {
    TextView localTextView = new TextView(paramContext);
    // Each cell takes a third of the page width inside the padding, the same width onLoadingDone
    // gives each list column; a 720 page with padding 10 gives (720 - 20) / 3 = 233.
    int i = getPageWidth();
    int j = this.padding * 2;
    localTextView.setWidth((i - j) / 3);
    localTextView.setTextColor(-986896);
    localTextView.setText(paramString);
    localTextView.setGravity(17);
    return localTextView;
  }
  
  // true: yyyyMMdd -> yyyy-MM-dd, false: yyyy-MM-dd -> yyyyMMdd; "" when the input does not parse
  private String convertDate(String paramString, boolean paramBoolean)
  {
    String str;
    if (paramBoolean) {
      str = "yyyyMMdd";
    } else {
      str = "yyyy-MM-dd";
    }
    SimpleDateFormat localSimpleDateFormat1 = new SimpleDateFormat(str);
    if (!paramBoolean) {
      str = "yyyyMMdd";
    } else {
      str = "yyyy-MM-dd";
    }
    SimpleDateFormat localSimpleDateFormat2 = new SimpleDateFormat(str);
    Date localDate = null;
    try
    {
      // A parse failure leaves localDate null; format then throws, the second catch swallows it,
      // and "" is returned.
      localDate = localSimpleDateFormat1.parse(paramString);
    }
    catch (Exception localException1)
    {
      localException1.printStackTrace();
    }
    String result = "";
    try
    {
      result = localSimpleDateFormat2.format(localDate);
    }
    catch (Exception localException2) {}
    return result;
  }
  
  private void syncQueryDate()
  {
    // When displayDate does not parse, the existing queryDate is kept unless queryDate is still
    // empty.
    if ((DataUtils.isNullOrEmpty(this.queryDate)) || (!DataUtils.isNullOrEmpty(convertDate(this.displayDate, false)))) {
      this.queryDate = convertDate(this.displayDate, false);
    }
  }
  
  private LinearLayout createRow(int paramInt)
  {
    LinearLayout localLinearLayout = new LinearLayout(getContext());
    localLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(getPageWidth(), paramInt));
    localLinearLayout.setGravity(17);
    return localLinearLayout;
  }
  
  @Override
  public byte[] buildPacket(NetLinkSession paramNetLinkSession)
  {
    // Begin and end dates are read from config only while null, so later requests reuse the first
    // values.
    if (this.viewState.beginDate == null) {
      this.viewState.beginDate = DataUtils.takeConfigValue("PARAM_DATE_BEGIN", true);
    }
    if (this.viewState.endDate == null) {
      this.viewState.endDate = DataUtils.takeConfigValue("PARAM_DATE_END", true);
    }
    try
    {
      paramNetLinkSession.refresh();
      paramNetLinkSession.putParam("MobileCode_BZ", this.mobileCode);
      paramNetLinkSession.putParam("StockCode", FormBase.titleText);
      paramNetLinkSession.putParam("direction", "1");
      paramNetLinkSession.putParam("begindate", this.viewState.beginDate);
      paramNetLinkSession.putParam("enddate", this.viewState.endDate);
    }
    catch (Exception localException)
    {
      LogUtil.logError("error", LogUtil.getStackTrace(localException));
    }
    return null;
  }
  
  @Override
  public synchronized void sendPacket(NetLinkSession paramNetLinkSession)
  {
    this.viewState.maxCount = paramNetLinkSession.response.getInt("MaxCount");
    String str = paramNetLinkSession.response.getString("Grid");
    // A reply without Grid returns early, keeping the previous cells and chart notes and skipping
    // the base sendPacket.
    if (str == null) {
      return;
    }
    this.viewState.cells = NetLinkSession.splitLines(str, this.viewState.maxCount);
    // One note per chart data value, in the same order. Each row whose first field starts with the
    // value's digits adds "field1|field2|" and a line break, so value 12 matches rows starting
    // "12" and "123"; a value with no matching row gets "".
    long[] arrayOfLong = this.canvasView.getDataArray();
    String[] arrayOfString = new String[arrayOfLong.length];
    for (int i = 0; i < arrayOfLong.length; i++)
    {
      String str1 = "";
      for (int j = 0; j < this.viewState.cells.length; j++) {
        if (this.viewState.cells[j][0].startsWith(String.valueOf(arrayOfLong[i]))) {
          str1 = str1 + this.viewState.cells[j][1] + "|" + this.viewState.cells[j][2] + "|\r\n";
        }
      }
      arrayOfString[i] = str1;
    }
    this.canvasView.setNotes(arrayOfString);
    this.canvasView.refresh();
    super.sendPacket(paramNetLinkSession);
  }
  
  @Override
  public void onLoadingDone(int paramInt)
  {
    Vector localVector = new Vector();
    for (int i = 0; i < this.viewState.cells.length; i++) {
      if (this.viewState.cells[i][0].startsWith(this.queryDate)) {
        localVector.add(this.viewState.cells[i]);
      }
    }
    // With no matching row, the list and the date label keep their old contents, but the layout is
    // still refreshed.
    if (localVector.size() > 0)
    {
      this.items = new ArrayList();
      int j = (getPageWidth() - this.padding * 2) / 3;
      // the row (DragListAdapter 1965) shows title, code and subtitle under the header's time, 委托类型 and 价格
      for (int k = 0; k < localVector.size(); k++)
      {
        ListItem localListItem = new ListItem();
        String[] arrayOfString = (String[])localVector.elementAt(k);
        // The first field needs at least ten characters; for "yyyyMMddHHmm" the title is "HH:mm".
        localListItem.title = arrayOfString[0].substring(8, 10) + ":" + arrayOfString[0].substring(10);
        String str;
        // Type codes "1" and "3" each get their own label and any other code gets a third; field 3
        // equal to "1" picks one bracketed marker, anything else picks the other.
        if (arrayOfString[1].equals("1")) {
          str = "委买";
        } else if (arrayOfString[1].equals("3")) {
          str = "撤单";
        } else {
          str = "委卖";
        }
        localListItem.code = str + "(" + (arrayOfString[3].equals("1") ? "实" : "模") + ")";
        localListItem.subtitle = arrayOfString[2];
        localListItem.titleColor = -986896;
        int m;
        // Colour follows the same type code: "1" uses colorUp, "3" the plain text colour, and any
        // other code colorDown.
        if (arrayOfString[1].equals("1")) {
          m = DataUtils.colorUp;
        } else if (arrayOfString[1].equals("3")) {
          m = -986896;
        } else {
          m = DataUtils.colorDown;
        }
        localListItem.subtitleColor = m;
        localListItem.codeColor = -986896;
        localListItem.titleWidth = j;
        localListItem.codeWidth = j;
        localListItem.subtitleWidth = j;
        localListItem.textSize = this.controller.fontSize;
        localListItem.tint = this.settings.itemColor;
        this.items.add(localListItem);
      }
      // A new adapter is built on every load, the list returns to the top, and the header shows
      // displayDate.
      this.itemAdapter = new DragListAdapter(AppController.currentActivity, this.dragList, this.items, this.viewState.columnCount);
      this.dragList.setAdapter(this.itemAdapter);
      this.dragList.setSelection(0);
      this.dateLabel.setText(this.displayDate);
    }
    refreshLayout();
  }
  
  @Override
  public void setBusy(boolean paramBoolean)
  {
    if (this.firstLoad)
    {
      this.canvasView.setBusy(paramBoolean);
      this.firstLoad = false;
      return;
    }
    // With no data yet, a new session is handed to onFinish, carrying the busy flag as cancelled.
    if (this.viewState.cells == null)
    {
      NetLinkSession localNetLinkSession = new NetLinkSession(41104, 1, this);
      if (localNetLinkSession != null)
      {
        localNetLinkSession.cancelled = paramBoolean;
        localNetLinkSession.onFinish();
      }
      return;
    }
    // Otherwise the list is reloaded only when PARAM_DATE differs from queryDate.
    String str = DataUtils.takeConfigValue("PARAM_DATE", true);
    if (str.equals(this.queryDate)) {
      return;
    }
    this.queryDate = str;
    resolveDate();
    try
    {
      // The base sendPacket gets a fresh session, so this class's Grid parsing is skipped and
      // viewState.cells stays as last loaded.
      super.sendPacket(new NetLinkSession());
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
  
  @Override
  public void buildViews()
  {
    // With height 900, title bar 60 and padding 10, the top panel is 600 - 30 = 570, the bottom
    // panel 300 - 20 = 280, and the list inside it 300 - 30 = 270.
    int i = AppController.getTitleBarHeight();
    topPanel = createRow(getBoundsHeight() * 2 / 3 - i / 2);
    topPanel.setPadding(padding, padding, padding, 0);
    bottomPanel = createRow(getBoundsHeight() / 3 - padding * 2);
    bottomPanel.setPadding(0, padding, padding, padding);
    bottomPanel.setOrientation(LinearLayout.VERTICAL);
    dragList = new DragListView(AppController.currentActivity, this, true);
    LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(getBoundsWidth() - padding * 2, getBoundsHeight() / 3 - i / 2);
    dragList.setLayoutParams(localLayoutParams);
    dragList.setHandler(handler);
    dragList.setVerticalFadingEdgeEnabled(false);
    bottomPanel.addView(dragList);
    toolbar = new LinearLayout(getContext());
    toolbar.setBackgroundColor(3351331);
    toolbar.setLayoutParams(new LinearLayout.LayoutParams(-1, i));
    toolbar.setGravity(17);
    revokeButton = new Button(getContext());
    revokeButton.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
    // Runs after the button exists, so the first label matches settings.showRevoke.
    updateRevokeButton();
    revokeButton.setBackgroundResource(DataUtils.getDrawableId(getContext(), "tzt_tabselected"));
    revokeButton.setTextColor(-986896);
    revokeButton.setOnClickListener(new RevokeToggleListener(this));
    toolbar.addView(revokeButton);
    headerRow = new LinearLayout(getContext());
    headerRow.setLayoutParams(new LinearLayout.LayoutParams(getPageWidth() - padding * 2, -2));
    headerRow.setOrientation(LinearLayout.HORIZONTAL);
    headerRow.setGravity(17);
    headerRow.setBackgroundColor(-7829368);
    // The first header cell starts empty and becomes dateLabel.
    headerRow.addView(dateLabel = createHeaderCell(getContext(), ""));
    headerRow.addView(createHeaderCell(getContext(), "委托类型"));
    headerRow.addView(createHeaderCell(getContext(), "价格"));
    dragList.setOnItemSelectedListener(new ItemSelectListener(this));
    int j = 1606;
    int k = 0;
    Bounds localBounds = new Bounds(k, k, getBoundsWidth() - padding * 2, getBoundsHeight() * 2 / 3);
    canvasView = new TechCanvasView(AppController.currentActivity, rootView, j, localBounds);
    canvasView.host = this;
    topPanel.addView(canvasView);
    // The panels are added in this order, which sets their order on the page.
    addView(topPanel);
    addView(toolbar);
    addView(headerRow);
    addView(bottomPanel);
  }
}
