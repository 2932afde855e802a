/*
 * Caches server replies for the stock identified by FormBase.titleText and FormBase.itemId in the
 * local database "reqdata.db". The request type picks the table: 1003 for trendReq and 1004 for
 * techReq, both sharing one column list. save stores the reply held by a NetLinkSession as one row
 * per code and type. load reads those rows back, rebuilds a session from each and replays it
 * through onAnswer as if the reply had just arrived.
 */
package com.torvivio.android.simple.app;

import com.torvivio.android.simple.base.FormBase;
import com.torvivio.android.simple.e.ColumnData;
import com.torvivio.android.simple.tool.LogUtil;
import com.torvivio.android.simple.webserver.TztNetWork;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Vector;

public class RequestDbStore {
	private String[] columnNames = null;

	private Map tableColumns = null;

	com.torvivio.android.simple.e.DatabaseHelper dbHelper = null;
	private final String  trendTable = "trendReq";
	private final String  techTable = "techReq";
	private final String  idColumn = "id";
	private final String  stockCodeColumn = "StockCode";
	private final String  stockTypeColumn = "StockType";
	private final String  errorNoColumn = "errorNo";
	private final String  endDateColumn = "endDate";
	private final String  startPosColumn = "startPos";
	private final String  recDataColumn = "RecData";
	private final String  lastTimeColumn = "LastTime";
	private String tableName;
	private int reqType;
	
    /**
     * Reads the given columns from this store's table. Returns null when the helper is missing or
     * the query throws.
     */
    public Vector query2(LinkedList columns, String selection,
	                         String[] selectionArgs) {

        try {
        if (dbHelper != null)
	    return dbHelper.queryColumns(this.tableName, columns, selection,
	                                     selectionArgs, "", "");
        } 
        catch (Exception e) {
        	e.printStackTrace();
        }
        return null;
    }
    
  com.torvivio.android.simple.base.PageCallback callback;
    
    /**
     * Any type other than 1003 or 1004 leaves tableName null.
     */
    public RequestDbStore(com.torvivio.android.simple.base.PageCallback callback, int type) {
    	super();
    	this.callback = callback;
    	reqType = type;
    	switch(type) {
    	case 1003:
    		tableName = trendTable;
    		break;
    	case 1004:
    		tableName = techTable;
    		break;
    	}
    	initDb();
    }
    
  /**
   * Leaves tableName and callback unset; only insert and update, which take the table name as an
   * argument, name a table.
   */
  public RequestDbStore() {

      initDb();
  } 
  /**
   * Opens the database with schema version 4, using AppController.currentActivity as context, so
   * that activity must be set first. Both tables are registered with the same column definitions.
   */
  public void initDb() {

      columnNames = new String[] {
        stockCodeColumn + " varchar",
        stockTypeColumn + " int",
        errorNoColumn + " int",
        startPosColumn + " int",
        endDateColumn + " varchar",
        lastTimeColumn + " varchar",
        recDataColumn   +" BLOB"
        };
      tableColumns = new HashMap();
      tableColumns.put(this.trendTable, columnNames);
      tableColumns.put(this.techTable, columnNames);
      LinkedList<String> createTables = new LinkedList<String>();
      createTables.add(trendTable);
      createTables.add(techTable);
      dbHelper = new com.torvivio.android.simple.e.DatabaseHelper(AppController.currentActivity, "reqdata.db", 4,
                                    		  createTables,
                                    		  tableColumns);
      
  }

  public void insert(String tableName, LinkedList values) {
      if (dbHelper != null)
          dbHelper.insertRow(tableName, values);
  }

  public void update(String table, LinkedList values, String where,
                     String[] whereArg) {
      dbHelper.updateRows(table, values, where, whereArg);
  }

  public void delete(String where, String[] whereArg) {
    if (dbHelper != null)
      dbHelper.deleteRows(this.tableName, where, whereArg);
  }

  /**
   * Looks up the ids of rows for the current code and type, then reuses the same list, minus the
   * id column, to hold the new row. If more than one row exists, all are deleted and one row is
   * inserted; exactly one row is updated in place; none leads to an insert. So one row per key
   * remains. session.response must be set, since EndDate and the body come from it. The result is
   * always true.
   */
  public boolean save(NetLinkSession session, String asKey, String s) {
		LinkedList list = new LinkedList();
		list.add(new ColumnData(this.idColumn, 6, 0));
		String[] selectArg = {FormBase.titleText, 
				new StringBuilder().append(FormBase.itemId).toString()};
		Vector rows = query2(list, stockCodeColumn + "=? and " +
				stockTypeColumn + "=?", selectArg);
		list.remove(0);
		list.add(new ColumnData(this.stockCodeColumn, 9, FormBase.titleText));
        list.add(new ColumnData(this.stockTypeColumn, 6, FormBase.itemId));
        list.add(new ColumnData(this.errorNoColumn, 6, session.errorNo));
        list.add(new ColumnData(this.startPosColumn, 6, session.status));
        list.add(new ColumnData(this.endDateColumn, 9,
        		session.response.getString("EndDate")));
        list.add(new ColumnData(this.lastTimeColumn, 9, this.currentTime()));
        list.add(new ColumnData(this.recDataColumn, 3, session.response.getBody()));
        if (rows != null && rows.size() > 0) {
        	if (rows.size() > 1) {
        		delete(stockCodeColumn + "=? and " + stockTypeColumn + "=?", selectArg);
        		insert(tableName, list);
        	}
        	else
        		update(tableName, list, stockCodeColumn + "=? and " + stockTypeColumn + "=?", selectArg);
        }
        else
        	insert(tableName, list);
        return true;
	}
  
  /**
   * Uses the 12-hour field hh with no AM/PM marker, so 13:05:09 is written as 01:05:09.
   */
  public String currentTime() {
		SimpleDateFormat bartDateFormat = new SimpleDateFormat(
	    "yyyy-MM-dd hh:mm:ss");
	    
	    Date   currentTime = new Date();
	    String time = bartDateFormat.format(currentTime);
	  
	    return time;
	}

  /**
   * Reads every stored row for the current code and type, except the LastTime column. Each row
   * becomes a fresh session marked not cancelled and needing refresh. errorNo, startPos, endDate
   * and RecData are copied into errorNo, status, info and the response body; the code and type
   * columns are ignored. Each session is answered with a null request, and its failures are
   * swallowed. Returns true whether or not rows were found.
   */
  public boolean load() {
	    
      LinkedList list = new LinkedList();
      list.add(new ColumnData(this.stockCodeColumn, 9, ""));
      list.add(new ColumnData(this.stockTypeColumn, 6, 0));      
      list.add(new ColumnData(this.errorNoColumn, 6, 0));
      list.add(new ColumnData(this.startPosColumn, 6, 0));
      list.add(new ColumnData(this.endDateColumn, 9, ""));
      list.add(new ColumnData(this.recDataColumn, 3, new byte[0]));
      String[] selectArg = {FormBase.titleText, 
      new StringBuilder().append(FormBase.itemId).toString()};
      Vector rows = query2(list, stockCodeColumn + "=? and " + stockTypeColumn + "=?", selectArg);
      if (rows != null && rows.size() > 0) {
    	  for (int i = 0; i < rows.size(); i++) {
    		  Vector row = (Vector)rows.elementAt(i);
    		  if (row == null)
    			  continue;
    		  LogUtil.logError("db", "query();size=" + rows.size());
    		  NetLinkSession session = new NetLinkSession();
    		  session.cancelled = false;
    		  session.needRefresh = true;
    		  session.callback = this.callback;
    		    for (int j = 0; j < row.size(); j++) {
    		        ColumnData columnData = (ColumnData)row.elementAt(j);
    		        if (!columnData.columnName.equals(this.stockCodeColumn) && !columnData.columnName.equals(this.stockTypeColumn)) {
    		            if (columnData.columnName.equals(this.errorNoColumn))
    		            	session.errorNo = columnData.intValue;
    		            else if (columnData.columnName.equals(this.startPosColumn))
    		            	session.status = columnData.intValue;
    		            else if (columnData.columnName.equals(this.endDateColumn))
    		            	session.info = columnData.stringValue;
    		            else if (columnData.columnName.equals(this.recDataColumn)) {
    		            	session.response = new TztNetWork.NetResponse();
    		            	session.response.setBody(columnData.blobValue);
    		            }
    		        }
    		    }
    		  try {
    			  session.onAnswer(null);
    		  }
    		  catch (Exception e) {
    		  }
    	  }
    	  return true;
      }
      return true;
  }
}
