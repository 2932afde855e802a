/*
 * Holds one table snapshot: row and column counts, a cell grid, a size array, a header row, a
 * sorted flag and an optional NetLinkSession. set() clears everything first and then stores the
 * caller's arrays by reference. The counts are not checked against the arrays.
 */
package com.torvivio.android.simple.base;

import com.torvivio.android.simple.app.NetLinkSession;

class TableData {
   private int columnCount;
   private String[] headers;
   private int rowCount;
   private String[][] cells;
   private int[] sizes;
   private boolean sorted;
   private NetLinkSession sourceRecord;

   public TableData() {}

   public void clear() {
      this.rowCount = 0;
      this.columnCount = 0;
      this.headers = null;
      this.cells = null;
      this.sizes = null;
      this.sorted = false;
      this.sourceRecord = null;
   }

   public void set(int rows, int cols, String[][] data, int[] sizeInfo, String[] headerRow, boolean isSorted) {
      // Because clear() also nulls sourceRecord, setRecord must be called after set() for the
      // record to survive.
      this.clear();
      this.rowCount = rows;
      this.columnCount = cols;
      this.cells = data;
      this.sizes = sizeInfo;
      this.headers = headerRow;
      this.sorted = isSorted;
   }

   public void setRecord(NetLinkSession record) {
      this.sourceRecord = record;
   }

   public boolean isEmpty() {
      // Depends only on cells, not rowCount; a rowCount of 5 with null cells still reports empty.
      return this.cells == null || this.cells.length <= 0;
   }

   public int getColumnCount() {
      return this.columnCount;
   }

   public int getRowCount() {
      return this.rowCount;
   }

   public String[][] getCells() {
      return this.cells;
   }

   public int[] getSizes() {
      return this.sizes;
   }

   public String[] getHeaders() {
      return this.headers;
   }

   public boolean isSorted() {
      return this.sorted;
   }

   public NetLinkSession getRecord() {
      return this.sourceRecord;
   }
}
