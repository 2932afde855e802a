/*
 * Shows two lists loaded from request 10124, ten rows per request. Page type 1285 or 1286,
 * switched by handleMessage, picks the list that is shown and filled: the inherited listView,
 * adapter and items, or fundListView, fundAdapter and fundList. direction, 0 or 1, is sent with
 * each request. sendPacket stores the response total and splits the Grid text into rows.
 * onLoadingDone turns those rows into ListItems, and rebuildLayout binds them to the list view,
 * creating the view and adapter on first use.
 */
package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.view.View;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.ListItem;
import com.torvivio.android.simple.base.MarkerLabel;
import com.torvivio.android.simple.tool.DragListAdapter;
import com.torvivio.android.simple.tool.DragListView;
import com.torvivio.android.simple.tool.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class GreenSoftwarePage extends BasePage {
   /**
    * 0 while the 1285 list is shown and 1 for 1286. It is sent as Direction, and handleMessage
    * uses it to skip switching to the list already shown.
    */
   private int direction = 0;
   /**
    * Cell indexes in each grid row: id 2, code 3, name 4, price 5, sort 6, change 7, so every row
    * needs at least eight cells.
    */
   private int sortColumnIndex = 6;
   private int changeColumnIndex = 7;
   private int priceColumnIndex = 5;
   private int nameColumnIndex = 4;
   private int codeColumnIndex = 3;
   private int idColumnIndex = 2;
   /**
    * Items of the 1286 list; the 1285 list uses the inherited items, adapter and listView.
    */
   private List fundList = null;
   private DragListAdapter fundAdapter = null;
   private DragListView fundListView = null;

   public GreenSoftwarePage(Activity activity, View rootView, int pageType, Bounds bounds) {
      super(activity, rootView, bounds, pageType, false);
      this.viewState.columnCount = pageType;
      // A startIndex of 1 marks the first page, so the first load starts a new list.
      this.viewState.startIndex = 1;
      this.loadTitle();
   }

   // Redraws the list of the current type once its items are set.
   private void updateListState() {
      (this.viewState.columnCount == 1286 ? this.fundAdapter : this.adapter).notifyDataSetChanged();
   }

   private DragListView createListView() {
      DragListView listView = new DragListView(AppController.currentActivity, this, true);
      listView.setHandler(this.handler);
      // Each list gets a click handler that shows the detail dialog and a GridScrollListener bound
      // to this page.
      listView.setOnItemClickListener(new GreenSoftItemClickListener(this));
      listView.setOnScrollListener(new GridScrollListener(this));
      listView.setVerticalFadingEdgeEnabled(false);
      return listView;
   }

   @Override
   public void handleMessage(MarkerLabel msg) {
      // The page type always follows the message, but the view is rebuilt only when direction
      // changes. An empty or missing adapter triggers a fresh load from the first row; a filled
      // one is re-added and redrawn.
      switch(msg.colorValue) {
      case 1285:
         this.viewState.columnCount = msg.colorValue;
         if(this.direction != 0) {
            this.removeAllViews();
            this.direction = 0;
            if(this.adapter == null || this.adapter.getCount() == 0) {
               // When the list view does not exist yet, rebuildLayout creates and adds it after
               // the load.
               if(this.listView != null) {
                  this.addView(this.listView);
               }
               this.viewState.startIndex = 1;
               this.setBusy(false);
               return;
            }

            this.addView(this.listView);
            this.refresh();
         }
         break;
      case 1286:
         this.viewState.columnCount = msg.colorValue;
         if(this.direction != 1) {
            this.removeAllViews();
            this.direction = 1;
            if(this.fundAdapter == null || this.fundAdapter.getCount() == 0) {
               if(this.fundListView != null) {
                  this.addView(this.fundListView);
               }
               this.viewState.startIndex = 1;
               this.setBusy(false);
               return;
            }

            this.addView(this.fundListView);
            this.refresh();
         }
         break;
      default:
         super.handleMessage(msg);
      }

   }

   @Override
   public byte[] buildPacket(NetLinkSession session) {
      // Writes the request parameters into the session and returns null; an exception is only
      // logged.
      try {
         session.refresh();
         session.putParam("Direction", new StringBuilder(String.valueOf(this.direction)).toString());
         session.putParam("StartPos", new StringBuilder(String.valueOf(this.viewState.startIndex)).toString());
         session.putParam("MaxCount", "10");
         session.putParam("contactid", "2");
      } catch (Exception e) {
         LogUtil.logError("error", LogUtil.getStackTrace(e));
      }
      return null;
   }

   @Override
   public synchronized void sendPacket(NetLinkSession session) {
      // A startIndex of 0 is treated as the first row.
      if(this.viewState.startIndex == 0) {
         this.viewState.startIndex = 1;
      }

      // The response's MaxCount is kept as the total of the current list; other page types leave
      // both totals as they are.
      switch(this.viewState.columnCount) {
      case 1285:
         this.queryState.firstTotal = session.response.getInt("MaxCount");
         break;
      case 1286:
         this.queryState.secondTotal = session.response.getInt("MaxCount");
         break;
      default:
         break;
      }

      String gridText = session.response.getString("Grid");
      if(gridText == null) {
         this.viewState.cells = null;
      } else {
         // Rows are separated by char 10, a newline, and the number of newlines gives the row
         // count passed to splitLines; two newlines give 2.
         int rows = NetLinkSession.countChar(gridText, 10);
         this.viewState.cells = NetLinkSession.splitLines(gridText, rows);
      }

      this.parseResponse(session);
      if(this.controller.canShow(this.viewState.columnCount, session)) {
         this.loadTitle();
      }
      this.refresh();
   }

   @Override
   public void onLoadingDone(int action) {
      // When startIndex is 1, the list of the current type is replaced by an empty one; otherwise
      // new rows are appended to it.
      if(this.viewState.startIndex == 1) {
         switch(this.viewState.columnCount) {
         case 1285:
            this.items = new ArrayList();
            break;
         case 1286:
            this.fundList = new ArrayList();
            break;
         }
      }

      // Only types 1285 and 1286 take rows; for any other type nothing is added.
      if((this.viewState.columnCount == 1285 || this.viewState.columnCount == 1286) && this.viewState.cells != null) {
         for(int i = 0; this.viewState.cells != null && i < this.viewState.cells.length; ++i) {
            ListItem listItem = new ListItem();
            listItem.title = this.viewState.cells[i][this.idColumnIndex];
            listItem.subtitle = this.viewState.cells[i][this.codeColumnIndex];
            listItem.nameText = this.viewState.cells[i][this.nameColumnIndex];
            listItem.extra = this.viewState.cells[i][this.priceColumnIndex];
            listItem.sortText = this.viewState.cells[i][this.sortColumnIndex];
            listItem.changeText = this.viewState.cells[i][this.changeColumnIndex];
            // Both row colors get the same value, so the list shows no alternating shade.
            listItem.bgColor = -986896;
            listItem.altBgColor = -986896;
            listItem.textSize = this.controller.fontSize;
            switch(this.viewState.columnCount) {
            case 1285:
               this.items.add(listItem);
               break;
            case 1286:
               this.fundList.add(listItem);
               break;
            }
         }
      }

      this.rebuildLayout();
      this.refresh();
   }

   public void loadTitle() {
      this.notifyMessage("绿色软件", "", "");
   }

   @Override
   public void setBusy(boolean cancelled) {
      // Creates a 10124 request owned by this page, sets its cancelled flag from the argument and
      // calls onFinish on it.
      NetLinkSession request = new NetLinkSession(10124, 0, this);
      request.cancelled = cancelled;
      request.onFinish();
   }

   public void rebuildLayout() {
      // For the current type, creates and adds the list view and adapter on first use, or hands
      // the current list to the existing adapter, then redraws. Other types only refresh.
      switch(this.viewState.columnCount) {
      case 1285:
         if(this.listView == null) {
            this.listView = this.createListView();
            this.addView(this.listView);
         }

         if(this.items == null) {
            this.items = new ArrayList();
         }

         if(this.adapter == null) {
            this.adapter = new DragListAdapter(AppController.currentActivity, this.listView, this.items, this.viewState.columnCount);
            this.listView.setAdapter(this.adapter);
         } else {
            this.adapter.setItems(this.items);
         }

         this.updateListState();
         break;
      case 1286:
         if(this.fundListView == null) {
            this.fundListView = this.createListView();
            this.addView(this.fundListView);
         }

         if(this.fundList == null) {
            this.fundList = new ArrayList();
         }

         if(this.fundAdapter == null) {
            this.fundAdapter = new DragListAdapter(AppController.currentActivity, this.fundListView, this.fundList, this.viewState.columnCount);
            this.fundListView.setAdapter(this.fundAdapter);
         } else {
            this.fundAdapter.setItems(this.fundList);
         }

         this.updateListState();
      }

      this.refresh();
   }
}
