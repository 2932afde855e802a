/*
 * Selection listener that EntrustListPage attaches to its drag list; both callbacks are empty, so
 * selecting or clearing a list item changes nothing on the page.
 */
package com.torvivio.android.simple.trade;

import android.view.View;
import android.widget.AdapterView;

class ItemSelectListener
  implements AdapterView.OnItemSelectedListener
{
  final EntrustListPage page;
  
  ItemSelectListener(EntrustListPage paramEntrustListPage)
  {
    this.page = paramEntrustListPage;
  }
  
  @Override
  public void onItemSelected(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {}
  
  @Override
  public void onNothingSelected(AdapterView<?> paramAdapterView) {}
}
