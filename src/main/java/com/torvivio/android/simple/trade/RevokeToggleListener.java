/*
 * Click handler for the toggle button on EntrustListPage: it flips settings.showRevoke, updates
 * the button label to match, then refreshes the chart.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

class RevokeToggleListener
  implements View.OnClickListener
{
  final EntrustListPage page;
  
  RevokeToggleListener(EntrustListPage paramEntrustListPage)
  {
    this.page = paramEntrustListPage;
  }
  
  @Override
  public void onClick(View paramView)
  {
    this.page.settings.showRevoke = !this.page.settings.showRevoke;
    this.page.updateRevokeButton();
    this.page.canvasView.refresh();
  }
}
