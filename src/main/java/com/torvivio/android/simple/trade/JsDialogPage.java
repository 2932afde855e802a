/*
 * Page that answers a pending JavaScript dialog. setResult stores the WebView's JsResult, and
 * onEvent later confirms it when the second argument is 23 and cancels it for any other value.
 * setResult must run first, because onEvent uses jsResult without a null check.
 */
package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.view.View;
import android.webkit.JsResult;

import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;

public class JsDialogPage
  extends BasePage
{
  JsResult jsResult;
  
  public JsDialogPage(Activity paramActivity, View paramView, int paramInt, Bounds paramBounds)
  {
    super(paramActivity, paramView, paramBounds, paramInt, false);
  }
  
  @Override
  public void onEvent(int paramInt1, int paramInt2)
  {
    if (paramInt2 == 23) {
      this.jsResult.confirm();
    } else {
      this.jsResult.cancel();
    }
  }
  
  public void setResult(JsResult paramJsResult)
  {
    this.jsResult = paramJsResult;
  }
}
