/*
 * Handles the reply to a push request. It clears the pending-push flag and prints the sent and
 * received fields. On success, oper 4 with modify 22, 23 or 24 routes to page 2109, 2132 or 1600:
 * the current page is told, or MainActivity is launched with the page in requestCode. Every other
 * success stores the HTTP server and opens page 1636 the same way.
 */
package com.torvivio.android.simple.app;

import android.content.Intent;

import com.torvivio.android.simple.base.FormBase;
import com.torvivio.android.simple.base.PageCallback;
import com.torvivio.android.simple.tool.LogUtil;
import com.torvivio.android.simple.webserver.TztNetWork;

import java.util.Iterator;
import java.util.Map;

class PushCallback
  implements TztNetWork.ResponseCallback
{
  private final String httpServer;
  final tztActivityMsg activity;

  PushCallback(tztActivityMsg paramtztActivityMsg, String paramString)
  {
    this.activity = paramtztActivityMsg;
    this.httpServer = paramString;
  }

  public void onResponse(Object paramObject, TztNetWork.NetResponse paramNetResponse1, TztNetWork.NetResponse paramNetResponse2)
  {
    // The flag drops here and in onError, so it clears whether the reply succeeds or fails.
    tztActivityMsg.dealingPush = false;
    LogUtil.logError("ISDEALPUSHReq", "ISDEALPUSHReq:" + tztActivityMsg.dealingPush);
    Iterator localIterator = paramNetResponse1.fields.entrySet().iterator();
    Map.Entry localEntry;
    while (localIterator.hasNext())
    {
      localEntry = (Map.Entry)localIterator.next();
      TztNetWork.ResponseField localNetEntry = (TztNetWork.ResponseField)localEntry.getValue();
      System.out.println("SendData : " + localNetEntry.name + "=" + new String(localNetEntry.value));
    }
    localIterator = paramNetResponse2.fields.entrySet().iterator();
    while (localIterator.hasNext())
    {
      localEntry = (Map.Entry)localIterator.next();
      TztNetWork.ResponseField localNetEntry = (TztNetWork.ResponseField)localEntry.getValue();
      System.out.println("DealData : " + localNetEntry.name + "=" + new String(localNetEntry.value));
    }
    // A reply without ErrorNo reads as -1 and counts as an error.
    if (paramNetResponse2.getInt("ErrorNo", -1) < 0)
    {
      String str1 = paramNetResponse2.getString("ErrorMessage", " Error !");
      System.out.println("TztPushMsg Action : 41048 " + str1);
    }
    else
    {
      String str2 = paramNetResponse2.getString("title", "");
      String str3 = paramNetResponse2.getString("StockCode", "");
      int i = paramNetResponse2.getInt("modify", -1);
      int j = paramNetResponse2.getInt("oper", -1);
      // Modify 26 keeps whatever status was there. Other unlisted values set -1 and fall through
      // to the 1636 path below.
      if (j == 4)
      {
        switch (i)
        {
        case 22:
          this.activity.status = 2109;
          break;
        case 23:
          this.activity.status = 2132;
          break;
        case 24:
          // Page 1600 also takes the stock code as its title text.
          this.activity.status = 1600;
          FormBase.titleText = str3;
          break;
        case 26:
          break;
        default:
          this.activity.status = -1;
          break;
        }
        if (this.activity.status > 0)
        {
          if (this.activity.viewGroup != null)
          {
            // When the app is busy, MainActivity is brought forward first, and the page is still
            // notified.
            if (AppController.getInstance().isBusy)
            {
              Intent localIntent = new Intent(this.activity, MainActivity.class);
              this.activity.startActivity(localIntent);
            }
            // A MyScrollView wraps the real page, so its content is the PageCallback; any other
            // view is cast directly.
            Object localObject = this.activity.viewGroup.contentView;
            if ((localObject instanceof MyScrollView)) {
              localObject = (PageCallback)((MyScrollView)localObject).content;
            } else {
              localObject = (PageCallback)localObject;
            }
            // The push title is stored only when none is set yet, with a fixed suffix added.
            if (DataUtils.isNullOrEmpty(DataUtils.takeConfigValue("PARAM_PUSH_TITLE", false))) {
              DataUtils.putConfigValue("PARAM_PUSH_TITLE", str2 + "默认");
            }
            ((PageCallback)localObject).onStateChanged(this.activity.status, true);
          }
          else
          {
            // With no view group yet, the status goes into MainActivity.requestCode for
            // MainActivity to open.
            MainActivity.requestCode = this.activity.status;
            Intent localIntent = new Intent(this.activity, MainActivity.class);
            this.activity.startActivity(localIntent);
          }
          // Status is reset so the next reply starts from -1.
          this.activity.status = -1;
          return;
        }
      }
      // Success without a matching oper/modify pair lands here and shows page 1636.
      if (this.activity.viewGroup != null)
      {
        if (AppController.getInstance().isBusy)
        {
          Intent localIntent = new Intent(this.activity, MainActivity.class);
          this.activity.startActivity(localIntent);
        }
        Object localObject = this.activity.viewGroup.contentView;
        if ((localObject instanceof MyScrollView)) {
          localObject = (PageCallback)((MyScrollView)localObject).content;
        } else {
          localObject = (PageCallback)localObject;
        }
        if (DataUtils.isNullOrEmpty(DataUtils.takeConfigValue("PARAM_PUSH_TITLE", false))) {
          DataUtils.putConfigValue("PARAM_PUSH_TITLE", str2 + "默认");
        }
        DataUtils.putConfigValue("PARAM_HTTPServer", this.httpServer);
        // Phone layout tells the current page to show 1636, while pad layout switches the
        // PadViewGroup's page.
        if (AppController.config.enabled) {
          ((PageCallback)localObject).onStateChanged(1636, true);
        }
        else {
          ((PadViewGroup)this.activity.viewGroup).switchPage(1636);
        }
      }
      else
      {
        DataUtils.putConfigValue("PARAM_HTTPServer", this.httpServer);
        if (AppController.config.enabled)
        {
          MainActivity.requestCode = 1636;
        }
        else
        {
          // Pad layout opens 2049 and leaves 1636 in defaultCode, which
          // PageController.restoreState does not overwrite for page 2049.
          MainActivity.requestCode = 2049;
          DataUtils.defaultCode = 1636;
        }
        Intent localIntent = new Intent(this.activity, MainActivity.class);
        this.activity.startActivity(localIntent);
      }
    }
  }

  /**
   * Only clears the flag and prints the message; no page is opened.
   */
  public void onError(Object paramObject, TztNetWork.NetResponse paramNetResponse, String paramString)
  {
    tztActivityMsg.dealingPush = false;
    LogUtil.logError("ISDEALPUSHReq", "ISDEALPUSHReq:" + tztActivityMsg.dealingPush);
    System.out.println("SendData : " + paramString);
  }
}
