/*
 * Click handler that passes a view's tag to the page. It reads the tag as a String, wraps it in a
 * MarkerLabel with an empty first text, a default Bounds and 0, and passes that to handleMessage;
 * a null view is ignored.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.MarkerLabel;

class TagClickListener
  implements View.OnClickListener
{
  private final BasePage page;
  
  TagClickListener(BasePage paramBasePage)
  {
    this.page = paramBasePage;
  }
  
  @Override
  public void onClick(View paramView)
  {
    if (paramView == null) {
      return;
    }
    String str = (String)paramView.getTag();
    MarkerLabel localMarkerLabel = new MarkerLabel("", str, new Bounds(), 0);
    this.page.handleMessage(localMarkerLabel);
  }
}
