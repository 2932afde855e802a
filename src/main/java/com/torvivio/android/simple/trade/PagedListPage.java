/*
 * Paged list of items for the stock code held in the shared FormBase.titleText. buildPacket sends
 * the start position, the stock code and the page size. sendPacket turns each Grid line that has
 * at least five "|" fields into a ListItem appended to rowItems, then calls parseResponse;
 * onLoadingDone binds rowItems to the list adapter. setBusy reloads when the shared code has
 * changed since the last request. A click stores the item's title, subtitle and the stock code in
 * config before signalling state 1022.
 */
package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.FormBase;
import com.torvivio.android.simple.base.ListItem;
import com.torvivio.android.simple.tool.DragListAdapter;
import com.torvivio.android.simple.tool.DragListView;

import java.util.ArrayList;
import java.util.List;

public class PagedListPage
  extends BasePage
{
  private DragListView listView;
  /**
   * Neither pageStart nor pageSize is changed in this class, so every request sends StartPos 1 and
   * MaxCount 100.
   */
  private int pageStart = 1;
  private int pageSize = 100;
  private List rowItems = new ArrayList();
  private String stockCode;
  
  public PagedListPage(Activity paramActivity, View paramView, int paramInt, Bounds paramBounds)
  {
    super(paramActivity, paramView, paramBounds, paramInt, true);
    // The page id doubles as the adapter column count and as the id passed to tryOpenPage.
    viewState.columnCount = paramInt;
    this.bounds = adjustBounds(true, this.bounds);
    this.bounds = applyHeader(this.bounds);
    // A snapshot of the shared code, compared in setBusy to detect a change.
    this.stockCode = FormBase.titleText;
    initViews();
  }
  
  /**
   * The list is rebound to a new empty list, which empties the view before the next load.
   */
  public void resetItems()
  {
    this.rowItems.clear();
    this.rowItems = null;
    this.rowItems = new ArrayList();
    onLoadingDone(0);
  }
  
  @Override
  public void onItemClick(ListItem paramListItem)
  {
    if (paramListItem == null) {
      return;
    }
    String str2 = paramListItem.subtitle;
    String str1 = paramListItem.title;
    DataUtils.putConfigValue("PARAM_TITLE", str1);
    DataUtils.putConfigValue("PARAM_INFOSTRING", str2);
    str1 = this.stockCode;
    DataUtils.putConfigValue("PARAM_STOCKCODE", str1);
    onStateChanged(1022, true);
  }
  
  @Override
  public byte[] buildPacket(NetLinkSession paramNetLinkSession)
  {
    paramNetLinkSession.refresh();
    int i = this.pageStart;
    paramNetLinkSession.putParam("StartPos", String.valueOf(i));
    String str = this.stockCode;
    paramNetLinkSession.putParam("StockCode", str);
    paramNetLinkSession.putParam("Title", "1");
    paramNetLinkSession.putParam("Volume", "10");
    i = this.pageSize;
    paramNetLinkSession.putParam("MaxCount", String.valueOf(i));
    return super.buildPacket(paramNetLinkSession);
  }
  
  @Override
  public synchronized void sendPacket(NetLinkSession paramNetLinkSession)
  {
    // A missing ErrorNo reads as -1, so it counts as an error too: the dialog shows ErrorMessage
    // and no rows are added.
    if (paramNetLinkSession.response.getInt("ErrorNo", -1) < 0)
    {
      showDialog(941, "", paramNetLinkSession.response.getString("ErrorMessage", ""), 3);
      return;
    }
    String str = paramNetLinkSession.response.getString("Grid");
    if ((str == null) || (str.length() <= 0)) {
      return;
    }
    ArrayList localArrayList = new ArrayList();
    localArrayList.clear();
    DataUtils.splitInto(str, "\r\n", localArrayList);
    if (localArrayList.size() <= 0) {
      return;
    }
    // Rows are appended to rowItems, so a fresh load depends on resetItems running first, as it
    // does in setBusy.
    for (int i = 0; i < localArrayList.size(); i++)
    {
      String[] arrayOfString = DataUtils.splitToArray((String)localArrayList.get(i), "|");
      // Lines with fewer than five fields are skipped, but index still counts every line:
      // "A|B|x|y|V" becomes title "■B", subtitle and code "A", and value "V".
      if ((arrayOfString == null) || (arrayOfString.length < 5)) {
        continue;
      }
      int j = getPageWidth();
      ListItem localListItem = new ListItem();
      localListItem.title = "■" + arrayOfString[1];
      localListItem.col1Width = (j + 20);
      localListItem.tint = this.settings.itemColor;
      localListItem.strokeColor = DataUtils.colorDark;
      localListItem.bgColor = -986896;
      localListItem.index = i;
      localListItem.subtitle = arrayOfString[0];
      localListItem.code = arrayOfString[0];
      localListItem.value = arrayOfString[4];
      localListItem.action = "1022";
      this.rowItems.add(localListItem);
    }
    parseResponse(paramNetLinkSession);
  }
  
  @Override
  public void onLoadingDone(int paramInt)
  {
    if (this.rowItems == null)
    {
      this.rowItems = new ArrayList();
      this.rowItems.clear();
    }
    ListAdapter localListAdapter = this.listView.getAdapter();
    // The first load creates the adapter; later loads reuse it and notify the change, and an
    // adapter of another type is left alone.
    if (localListAdapter == null)
    {
      DragListAdapter localDragListAdapter = new DragListAdapter(getContext(), this.listView, this.rowItems, viewState.columnCount);
      localDragListAdapter.setItems(this.rowItems);
      this.listView.setAdapter(localDragListAdapter);
    }
    else if ((localListAdapter instanceof DragListAdapter))
    {
      DragListAdapter localDragListAdapter = (DragListAdapter)localListAdapter;
      localDragListAdapter.setItems(this.rowItems);
      localDragListAdapter.notifyDataSetChanged();
    }
  }
  
  @Override
  public void setBusy(boolean paramBoolean)
  {
    // Runs only when tryOpenPage returns false and the argument is false, so cancelled below is
    // always false.
    if ((!this.controller.tryOpenPage(viewState.columnCount, paramBoolean, this.controller.asViewGroupBase(rootView))) && (!paramBoolean))
    {
      if (DataUtils.isNullOrEmpty(this.stockCode)) {
        this.stockCode = FormBase.titleText;
      }
      // A changed code goes through reloadFirstPage, which calls back here once; the codes then
      // match and the else branch sends the request.
      if ((!DataUtils.isNullOrEmpty(this.stockCode)) && (!this.stockCode.equals(FormBase.titleText)))
      {
        this.stockCode = FormBase.titleText;
        reloadFirstPage();
      }
      else
      {
        // An empty code that is still empty after the copy also lands here, and the request is
        // sent with it.
        resetItems();
        this.pendingRefresh = true;
        NetLinkSession localNetLinkSession = new NetLinkSession(81, 0, this);
        if (localNetLinkSession != null)
        {
          localNetLinkSession.cancelled = paramBoolean;
          localNetLinkSession.onFinish();
        }
      }
    }
  }
  
  public void reloadFirstPage()
  {
    resetItems();
    setBusy(false);
  }
  
  public void initViews()
  {
    // Clears earlier children, so a repeated call replaces the list instead of adding a second
    // one.
    removeAllViews();
    this.listView = new DragListView(getContext(), this, true);
    LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(getBoundsWidth(), getBoundsHeight());
    this.listView.setLayoutParams(localLayoutParams);
    addView(this.listView);
  }
}
