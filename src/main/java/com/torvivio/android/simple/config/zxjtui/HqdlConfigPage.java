/*
 * Builds the page for type 2001 as a LoginView subclass. The constructor stores the type in
 * state.columnCount, runs onInit, then rebuildView. rebuildView clears the page, adds a title,
 * builds the table group through GridModel and finishes with applyCellStyles. That method styles a
 * footer and, for type 2001, sends each tagged cell through styleCell: first in mode 3 for look
 * and behaviour, then in mode 2 for text. The send and activate buttons share one
 * HqdlClickListener, which reads the cells back by tag.
 */
package com.torvivio.android.simple.config.zxjtui;

import android.app.Activity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.MarkerLabel;
import com.torvivio.android.simple.trade.LoginView;
import com.torvivio.android.simple.trade.GridModel;

public class HqdlConfigPage extends LoginView {
   /**
    * One listener instance serves both buttons, because it dispatches on the clicked view's tag.
    */
   View.OnClickListener clickListener = new HqdlClickListener(this);

   public HqdlConfigPage(Activity activity, View parent, int pageType, Bounds bounds) {
      super(activity, parent, pageType, bounds);
      // Must be set before rebuildView, since applyCellStyles switches on this value.
      this.state.columnCount = pageType;
      this.onInit();
      this.rebuildView();
   }

   public void applyCellStyles() {
      // Expects a LinearLayout with id 4000 among the page's views; if none is found, the next
      // line throws.
      LinearLayout footer = (LinearLayout)this.findViewById(4000);
      footer.setBackgroundResource(DataUtils.getDrawableId(this.getContext(), "tzt_tablegroupcellfooter"));
      // Left padding comes from controller.isFeatureBlocked(20), top padding is zeroed and right
      // padding is kept.
      footer.setPadding(this.controller.isFeatureBlocked(20), 0, footer.getPaddingRight(), footer.getBottom());
      // Only type 2001 gets cell styling; any other type keeps the table group's defaults.
      switch(this.state.columnCount) {
      case 2001:
         // The mode 3 passes run first and set look and listeners; the mode 2 calls after them
         // only set text. The phone cell gets neither pass here.
         this.styleCell(this.findViewWithTag("tzttrade_hqdl_telphone"), 3, "");
         this.styleCell(this.findViewWithTag("tzttrade_hqdl_sendmessage"), 3, "");
         this.styleCell(this.findViewWithTag("tzttrade_hqdl_jihuomessage"), 3, "");
         this.styleCell(this.findViewWithTag("tzttrade_hqdl_send"), 3, "");
         this.styleCell(this.findViewWithTag("tzttrade_hqdl_jihuo"), 3, "");
         // The key cell is given the starting text "K", and the hint text below asks the user to
         // type after it.
         this.styleCell(this.findViewWithTag("tzttrade_hqdl_key"), 2, "K");
         this.styleCell(this.findViewWithTag("tzttrade_hqdl_sendmessage"), 2, "请在K后输入理财经理号,若无理财经理编号,请直接点击‘发送’进行注册");
         this.styleCell(this.findViewWithTag("tzttrade_hqdl_jihuomessage"), 2, "请输入已注册的手机号码,点击‘激活’登录手机证券");
         break;
      default:
      }

   }

   public void onEvent(int action, int result) {
      super.onEvent(action, result);
   }

   // mode 2 sets the cell text, mode 3 applies the cell's look and behaviour.
   public void styleCell(View view, int mode, String text) {
      // A null view or a tag not listed below is ignored, and every mode 1 branch does nothing.
      if (view != null) {
         String tag = (String)view.getTag();
         if (!DataUtils.isNullOrEmpty(tag)) {
            if (tag.equals("tzttrade_hqdl_telphone")) {
               if (mode == 1) {
                  ;
               } else if (mode == 3) {
                  ((TextView)view).setBackgroundResource(DataUtils.getDrawableId(this.getContext(), "tzt_querystock_srk"));
                  ((TextView)view).setGravity(3);
                  // Mode 3 on the number cell ignores the passed text and replaces it with a
                  // number chosen by SIM operator code.
                  TelephonyManager telephonyManager = (TelephonyManager)AppController.currentActivity.getSystemService("phone");
                  String simOperator = telephonyManager.getSimOperator();
                  // The SMS number depends on the SIM's carrier.
                  if (!simOperator.equals("46000") && !simOperator.equals("46002") && !simOperator.equals("46007")) {
                     if (simOperator.equals("46001")) {
                        text = "106500000001";
                     } else if (simOperator.equals("46003")) {
                        text = "057100000002";
                     } else {
                        text = "057100000002";
                     }
                  } else {
                     text = "106500000003";
                  }

                  GridModel.setViewText(this, tag, text);
               }
            } else if (tag.equals("tzttrade_hqdl_key")) {
               if (mode == 1) {
                  ;
               } else if (mode == 2) {
                  GridModel.setViewText(this, tag, text);
               }
            } else if (tag.equals("tzttrade_hqdl_send")) {
               if (mode == 1) {
                  ;
               } else if (mode == 2) {
                  GridModel.setViewText(this, tag, text);
               } else if (mode == 3) {
                  // Clicks on this cell go to the shared HqdlClickListener.
                  view.setOnClickListener(this.clickListener);
               }
            } else if (tag.equals("tzttrade_hqdl_sendmessage")) {
               if (mode == 1) {
                  ;
               } else if (mode == 2) {
                  GridModel.setViewText(this, tag, text);
               } else if (mode == 3) {
                  ((TextView)view).setSingleLine(false);
                  ((TextView)view).setGravity(3);
                  ((TextView)view).setTextSize(GridModel.textSize - 6);
                  // New LayoutParams replace any earlier ones, so only these equal side margins
                  // from controller.isFeatureBlocked(10) remain.
                  LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
                  params.leftMargin = this.controller.isFeatureBlocked(10);
                  params.rightMargin = this.controller.isFeatureBlocked(10);
                  ((TextView)view).setLayoutParams(params);
               }
            } else if (tag.equals("tzttrade_hqdl_phone")) {
               if (mode == 1) {
                  ;
               } else if (mode == 2) {
                  GridModel.setViewText(this, tag, text);
               }
            } else if (tag.equals("tzttrade_hqdl_jihuo")) {
               if (mode == 1) {
                  ;
               } else if (mode == 2) {
                  GridModel.setViewText(this, tag, text);
               } else if (mode == 3) {
                  // Same shared listener as the send button; it tells the two apart by tag.
                  view.setOnClickListener(this.clickListener);
               }
            } else if (tag.equals("tzttrade_hqdl_jihuomessage")) {
               if (mode == 1) {
                  ;
               } else if (mode == 2) {
                  GridModel.setViewText(this, tag, text);
               } else if (mode == 3) {
                  ((TextView)view).setSingleLine(false);
                  ((TextView)view).setGravity(3);
                  ((TextView)view).setTextSize(GridModel.textSize - 6);
                  LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
                  params.leftMargin = this.controller.isFeatureBlocked(10);
                  params.rightMargin = this.controller.isFeatureBlocked(10);
                  ((TextView)view).setLayoutParams(params);
               }
            }
         }
      }

   }

   public void handleMessage(MarkerLabel label) {
      super.handleMessage(label);
   }

   public byte[] buildPacket(NetLinkSession session) {
      return super.buildPacket(session);
   }

   public synchronized void sendPacket(NetLinkSession session) {
      super.sendPacket(session);
   }

   public void rebuildView() {
      this.removeAllViews();
      // The title is rebuilt from viewState.caption each time, because removeAllViews dropped the
      // earlier one.
      this.titleView = this.createTitleText(this.viewState.caption);
      this.addView(this.titleView);
      GridModel.addTableGroup(this, "", this.viewState.columnCount, this.controller);
      // Runs last so that the tagged cells from addTableGroup exist to be found; a cell not found
      // reaches styleCell as null and is skipped.
      this.applyCellStyles();
   }
}
