/*
 * Handles the two buttons of HqdlConfigPage, telling them apart by the view's tag, which must be a
 * String for the cast to succeed; a null, empty or unknown tag does nothing.
 */
package com.torvivio.android.simple.config.zxjtui;

import android.view.View;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.trade.GridModel;

class HqdlClickListener implements View.OnClickListener {
   final HqdlConfigPage page;

   HqdlClickListener(HqdlConfigPage page) {
      this.page = page;
   }

   public void onClick(View view) {
      String tag = (String)view.getTag();
      if (!DataUtils.isNullOrEmpty(tag)) {
         if (tag.equals("tzttrade_hqdl_send")) {
            // On the send path only the SMS content is required; the number is read from its cell
            // and passed on without a check.
            String content = GridModel.getViewText(this.page, "tzttrade_hqdl_key");
            String number = GridModel.getViewText(this.page, "tzttrade_hqdl_telphone");
            // After the dialog, the code stops here when the content is empty.
            if (DataUtils.isNullOrEmpty(content)) {
               this.page.showDialog(941, "提示信息", "请输入短信内容", 3);
               return;
            }

            this.page.sendSmsMessage(number, content);
         } else if (tag.equals("tzttrade_hqdl_jihuo")) {
            // The activate path requires a non-empty phone value and shows a prompt dialog
            // otherwise.
            String phone = GridModel.getViewText(this.page, "tzttrade_hqdl_phone");
            if (DataUtils.isNullOrEmpty(phone)) {
               this.page.showDialog(941, "提示信息", "请输入手机号码", 3);
               return;
            }

            // The phone number is stored globally, and CardActivationView.setBusy
            // reads it to prefill the mobile field.
            AppController.ipAddress = phone;
            // Both the global phone value and autoLogin are set before setBusy(false) runs, so
            // that call already sees them.
            this.page.marketData.autoLogin = true;
            this.page.setBusy(false);
         }
      }

   }
}
