/*
 * Plain holder for one grid row's code, name, price, count and index, tied to its GridModel.
 */
package com.torvivio.android.simple.trade;

public class GridRow
{
  public String code;
  public String name;
  public String price;
  public int count;
  public int index;
  final GridModel model;
  
  public GridRow(GridModel paramGridModel)
  {
    this.model = paramGridModel;
  }
}
