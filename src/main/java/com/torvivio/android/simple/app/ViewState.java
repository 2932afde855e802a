/*
 * Mutable state for a list or chart view: code and name, paging, sorting and count fields, table
 * cells, headers and widths, plus many strings that pages fill. Lists start empty; cursor and
 * focus start at -1, step and scale at 1, and version at 56. enabled and visible start true. The
 * constructor sets dirty only when AppController reports a margin key.
 */
package com.torvivio.android.simple.app;

import java.util.ArrayList;

public class ViewState
{
  public String code = "";
  public String name = "";
  public int flags = 0;
  public int startIndex = 0;
  public int endIndex = 0;
  public int step = 1;
  public int scale = 1;
  public int mode = 0;
  public short type = 0;
  public short version = 56;
  public int position = 0;
  public ArrayList items = new ArrayList();
  public ArrayList rows = new ArrayList();
  public ArrayList columns = new ArrayList();
  public int cursor = -1;
  public ArrayList extras = new ArrayList();
  public ArrayList groups = new ArrayList();
  public int focus = -1;
  public ArrayList filters = new ArrayList();
  public boolean enabled = true;
  public boolean visible = true;
  public boolean dirty;
  public String[] headers;
  public int[] widths;
  public int sortColumn;
  public int sortOrder;
  public String[][] cells;
  public int rowCount;
  public int columnCount;
  public boolean hasHeader;
  public int selected;
  public int pageSize;
  public String title;
  public String caption;
  public String subtitle;
  public String description;
  public String label;
  public String footer;
  public int pageIndex, pageNumber, index, pageRecordCount, totalCount, itemCount, lineCount, maxCount, pageCount, errorNo, currentType, toolbarId, nextCount, limitA, limitB, firstTotal, secondTotal, requestState, resultKind, stockIndex, menuIndex, sourcePageId;
  public String pageUrl, indexConfig, configText, columnInfo, stockCode, beginDate, endDate, sysName, text, link, queryText, titleSuffix, indexSummary, detailIndexSummary, pageTag, selectedCode, menuId;
  public String[] marketNames, labels, deviceTypes;
  public int[] colors;
  public boolean simpleMode, showTitle;

  public ViewState()
  {
    // StockSortPage shows title + titleSuffix; no page sets a suffix, so it starts empty
    this.titleSuffix = "";
    // Without a margin key, dirty keeps its default of false.
    if (AppController.hasMarginKey()) {
      this.dirty = true;
    }
  }
}
