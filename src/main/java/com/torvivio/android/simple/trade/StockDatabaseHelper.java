/*
 * Manages the local SQLite stock database used for stock search. On construction it makes sure the
 * database file exists, copying it from a raw resource if it cannot be opened, and then sets up
 * the tables, view and indexes through a DatabaseHelper. Searches run a LIKE query on the joined
 * view and turn the cursor into ListItems with add or remove icons. A full download is written by
 * StockDataWriter and an incremental one by StockDataUpdater, each on its own single-thread
 * executor. The current update date is read back from the update table into curDate.
 */
package com.torvivio.android.simple.trade;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.MainApplication;
import com.torvivio.android.simple.app.StockKey;
import com.torvivio.android.simple.base.CacheFile;
import com.torvivio.android.simple.base.ListItem;
import com.torvivio.android.simple.e.DatabaseHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class StockDatabaseHelper {
	
	/**
	 * The path is built from the application's package name, so MainApplication must already have
	 * an instance when this class is loaded.
	 */
	public static final String databaseDir = "/data/data/" + MainApplication.getInstance().getPackageName() + "/databases/";
	private final String stockTypeColumn = "stocktype";
	private final String stockCodeColumn = "stockcode";
	private final String stockNameColumn = "stockname";
	private final String stockPyjcColumn = "stockpyjc";
	private final String updateDateColumn = "updatedate";
	private final String marketTypeColumn = "markettype";
	private final String marketIdColumn = "marketid";
	private final String marketStatusColumn = "marketstatus";
	
	/**
	 * These keys equal the column names.
	 */
	private final String stockCodeKey = stockCodeColumn;
	private final String stockNameKey = stockNameColumn;
	private final String stockPyjcKey = stockPyjcColumn;
	private final String marketTypeKey = marketTypeColumn;
	private final String marketIdKey = marketIdColumn;
	
	private final String tableUserStockLocal = "userstocklocal";
	private final String tableMarketList = "marketlist";
	private final String tableStockUpdate = "stockupdata";
	private final String tableQueryView = "queryview";
	
	/**
	 * Shared with StockDataWriter and StockDataUpdater, which use it from their own threads; it
	 * stays null until createTables runs.
	 */
	DatabaseHelper dbHelper;
	
	/**
	 * Update date last read by hasStockData; empty when none is known.
	 */
	private String curDate = "";
	protected AppController settings;
	
	public StockDatabaseHelper(AppController controller) {
		super();
		this.curDate = "";
		this.settings = controller;
		// Forces the controller's cookiePath to a fixed value before the database is set up.
		if (!"[20140729]001".equals(controller.cookiePath)) {
			controller.cookiePath = "[20140729]001";
		}
		// The bundled copy is written only when the file can't be opened, so an existing database
		// is kept.
		if (!canOpenDatabase("reqdata.db")) {
			copyDatabaseFromRaw("reqdata.db");
		}
		createTables();
	}
	
	/**
	 * Linear scan comparing code, name and type; it returns true at the first item equal in all
	 * three. It returns false for a null or empty list or a null item. Each item's fields must be
	 * non-null, which searchStocks ensures by replacing nulls.
	 */
	private boolean containsStock(ListItem stockinfo, LinkedList stocklist){
		boolean result = false;
		if (stocklist != null && stocklist.size() > 0 && stockinfo != null) {
			for (int i = 0; i < stocklist.size(); i++) {
				ListItem localstock1 = (ListItem) stocklist.get(i);
				String scode1 = localstock1.code;
				String sname1 = localstock1.name;
				String stocktype1 = localstock1.type;
				
				String scode2 = stockinfo.code;
				String sname2 = stockinfo.name;
				String stocktype2 = stockinfo.type;
				
				if (scode1.equals(scode2) && sname1.equals(sname2) && stocktype1.equals(stocktype2)) {
					return true;
				}
			}
		}
		return result;
	}
	
	public static boolean canOpenDatabase(String dbname) {
		boolean flag = false;
		if (!DataUtils.isNullOrEmpty(dbname)) {
			try {
				String dbpath = databaseDir + dbname;
				// Flag 1 is SQLiteDatabase.OPEN_READONLY, so this check does not create a missing
				// file.
				SQLiteDatabase sqlitedatabase = SQLiteDatabase.openDatabase(dbpath, null, 1);
				if (sqlitedatabase != null) {
					sqlitedatabase.close();
				}
				flag = sqlitedatabase != null;
			} catch (SQLException sqlexception) {
				// If opening fails, the presence of the file alone counts as openable.
				flag = (new File(databaseDir + dbname)).exists();
			}
		}
		return flag;
	}
	
	public static boolean copyDatabaseFromRaw(String dbname) {
		boolean flag = false;
		if (!DataUtils.isNullOrEmpty(dbname)) {
			// The raw resource is looked up by the part of the name before the first dot, so
			// "reqdata.db" uses resource "reqdata". An id of 0 means there is no such resource,
			// and nothing is copied.
			int dbId = DataUtils.getRawId(AppController.currentActivity, dbname.substring(0, dbname.indexOf(".")));
			if (dbId != 0) {
				String targetDbPath = databaseDir + dbname;
				File targetDbFile = new File(databaseDir);
				FileOutputStream fileOutputStream;
				if (!targetDbFile.exists()) {
					// mkdir creates only the last directory, so the parent directory must already
					// exist.
					targetDbFile.mkdir();
				}
				try {
					fileOutputStream = new FileOutputStream(targetDbPath);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return flag;
				}
				InputStream sourceStream = MainApplication.getInstance().getResources().openRawResource(dbId);
				// Copies in 8 KB chunks until read returns no more bytes.
				byte bytes[] = new byte[8192];
				int length;
				try {
					while ((length = sourceStream.read(bytes)) > 0) {

						fileOutputStream.write(bytes, 0, length);
						fileOutputStream.flush();
					}
				} catch (IOException e) {
					// A read or write failure returns false without closing either stream.
					return flag;
				}
				try {
					sourceStream.close();
					fileOutputStream.close();
					// This is reached only after the whole resource is copied and both streams are
					// closed.
					flag = true;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return flag;
	}
	
	/**
	 * Returns -1 for a null cursor, the same value getColumnIndex gives for a missing column.
	 */
	public int getStockCodeIndex(Cursor cursor) {
		return cursor != null ? cursor.getColumnIndex(stockCodeColumn) : -1;
	}
	
	public int getStockNameIndex(Cursor cursor) {
		return cursor != null ? cursor.getColumnIndex(stockNameColumn) : -1;
	}
	
	public int getMarketTypeIndex(Cursor cursor) {
		return cursor != null ? cursor.getColumnIndex(marketTypeColumn) : -1;
	}
	
	/**
	 * Builds a map from each name to its column definitions. Keys ending in "(createview)" or
	 * "(createindex)" map instead to a single complete statement. A list fixes the order: the
	 * three tables, then the view, then the two indexes. Both go to a new DatabaseHelper for
	 * reqdata.db with version 4, which replaces any earlier one in dbHelper.
	 */
	public void createTables(){
		String fields[] = new String[1];
		fields[0] = (new StringBuilder(String.valueOf(updateDateColumn))).append(" varchar").toString();
		Map<String, String[]> tablesAndFields = new HashMap<String, String[]>();
		tablesAndFields.put(tableStockUpdate, fields);
	      
		String uslFields[] = new String[5];
		uslFields[0] = (new StringBuilder(String.valueOf(stockTypeColumn))).append(" varchar").toString();
		uslFields[1] = (new StringBuilder(String.valueOf(stockCodeColumn))).append(" varchar").toString();
		uslFields[2] = (new StringBuilder(String.valueOf(stockNameColumn))).append(" varchar").toString();
		uslFields[3] = (new StringBuilder(String.valueOf(stockPyjcColumn))).append(" varchar").toString();
		uslFields[4] = (new StringBuilder(String.valueOf(updateDateColumn))).append(" varchar").toString();
		tablesAndFields.put(tableUserStockLocal, uslFields);
	      
		String mlFields[] = new String[3];
		// Market columns are integers, while userstocklocal stores stocktype as text; the view
		// joins on these two columns.
		mlFields[0] = (new StringBuilder(String.valueOf(marketTypeColumn))).append(" integer").toString();
		mlFields[1] = (new StringBuilder(String.valueOf(marketIdColumn))).append(" integer").toString();
		mlFields[2] = (new StringBuilder(String.valueOf(marketStatusColumn))).append(" integer").toString();
		tablesAndFields.put(tableMarketList, mlFields);
	      
		// The view pairs each stock with the markets whose markettype equals its stocktype. The
		// WHERE on b.markettype discards stocks with no matching market, since NULL > 0 is false,
		// and also markets with markettype 0 or less.
		String createViewSql = String.format("create view if not exists %s as select b.%s, a.%s ,a.%s, a.%s, b.%s FROM %s as a left outer join %s as b on a.%s = b.%s WHERE b.%s > 0", new Object[] {
				tableQueryView, marketTypeColumn, stockCodeColumn, stockNameColumn, stockPyjcColumn, marketIdColumn, tableUserStockLocal, tableMarketList, 
				stockTypeColumn, marketTypeColumn, marketTypeColumn });
		String cvFields[] = new String[1];
		cvFields[0] = createViewSql;
		tablesAndFields.put((new StringBuilder(String.valueOf(tableQueryView))).append("(createview)").toString(), cvFields);
		String indexName = (new StringBuilder(String.valueOf(tableUserStockLocal))).append("index").toString();
		// One index covers code, name and pyjc, the three columns searched with LIKE.
		String usiSql = String.format("create index if not exists %s on %s(%s)", new Object[] { indexName, tableUserStockLocal, (new StringBuilder(String.valueOf(stockCodeColumn))).append(",").append(
				stockNameColumn).append(",").append(stockPyjcColumn).toString() });
		String usiFields[] = new String[1];
		usiFields[0] = usiSql;
		tablesAndFields.put((new StringBuilder(String.valueOf(indexName))).append("(createindex)").toString(), usiFields);
		// indexName now holds the market list index name, which the last list entry below relies
		// on.
		indexName = new StringBuilder(String.valueOf(tableMarketList)).append("index").toString();
		String mliSql = String.format("create index if not exists %s on %s(%s)", new Object[] { indexName, tableMarketList, marketTypeColumn });
		String mliFields[] = new String[1];
		mliFields[0] = mliSql;
		tablesAndFields.put((new StringBuilder(String.valueOf(indexName))).append("(createindex)").toString(), mliFields);
		LinkedList<String> tableNames = new LinkedList<String>();
		tableNames.add(tableStockUpdate);
		tableNames.add(tableUserStockLocal);
		tableNames.add(tableMarketList);
		tableNames.add((new StringBuilder(String.valueOf(tableQueryView))).append("(createview)").toString());
		tableNames.add((new StringBuilder(String.valueOf(tableUserStockLocal))).append("index").append("(createindex)").toString());
		tableNames.add((new StringBuilder(String.valueOf(indexName))).append("(createindex)").toString());
		dbHelper = new DatabaseHelper(MainApplication.getInstance(), "reqdata.db", 4, tableNames, tablesAndFields);
	}
	
	/**
	 * Returns an empty list for a null or empty keyword. Each cursor row becomes a ListItem with
	 * nulls replaced: "" for code and name, "0" for type. Rows with an empty type are left out,
	 * and duplicates by code, name and type are added once. Codes longer than two characters get
	 * the delete-stock drawable when settings.isValidItem accepts the key and the add-stock
	 * drawable otherwise; shorter codes get no icon.
	 */
	public LinkedList searchStocks(String keyword, int limit) {
		LinkedList result = new LinkedList();
		result.clear();
		if (!DataUtils.isNullOrEmpty(keyword)) {
			if (dbHelper == null) {
				createTables();
			}
			Cursor cursor = queryStockCursor(keyword, limit);
			if (cursor != null) {
				int scodeindex = getStockCodeIndex(cursor);
				int snameindex = getStockNameIndex(cursor);
				int stypeindex = getMarketTypeIndex(cursor);
				cursor.moveToFirst();
				int i = cursor.getCount();
				// moveToPosition sets the row on each pass, so the cursor position left by earlier
				// steps doesn't matter.
				for (int j = 0; j < i; j++) {
					cursor.moveToPosition(j);
					ListItem listitem = new ListItem();
					String scode = cursor.getString(scodeindex);
					if (scode == null) {
						scode = "";
					}
					listitem.code = scode;
					String sname = cursor.getString(snameindex);
					if (sname == null) {
						sname = "";
					}
					listitem.name = sname;
					String stype = cursor.getString(stypeindex);
					if (stype == null) {
						stype = "0";
					}
					listitem.type = stype;
					boolean typeEmpty = DataUtils.isNullOrEmpty(stype);
					if (typeEmpty) {
						cursor.moveToNext();
					} else {
						StockKey stockKey = new StockKey(listitem.name, listitem.code, stype);
						if (!containsStock(listitem, result)) {
							boolean vaild = settings.isValidItem(stockKey);
							if (stockKey.code.length() > 2) {
								if (vaild) {
									int iconId = DataUtils.getDrawableId(MainApplication.getInstance(), "tzt_padquerydelstock");
									listitem.iconId = iconId;
								} else {
									int iconId = DataUtils.getDrawableId(MainApplication.getInstance(), "tzt_padqueryaddstock");
									listitem.iconId = iconId;
								}
							} else {
								listitem.iconId = 0;
							}
							result.add(listitem);
						}
					}
				}
				// The cursor is closed only after all rows are read.
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return result;
	}
	
	/**
	 * Writes the date through a CacheFile. A null or empty date writes nothing, and any exception
	 * is swallowed.
	 */
	public void persistDate(String date) {
		if (!DataUtils.isNullOrEmpty(date)) {
			CacheFile cacheFile = new CacheFile(40, true);
			try {
				if (cacheFile != null && !DataUtils.isNullOrEmpty(date)) {
					cacheFile.writeString(date);
				}
				cacheFile.close();
			} catch (Exception exception1) {
				return;
			}
		}
	}
	
	/**
	 * Starts a full write only when no update date is stored and there is at least one stock row.
	 * The write runs on a new single-thread executor, so this method returns at once and
	 * persistDate runs before the rows are in the database.
	 */
	public void saveStockList(String stockRows[][], String marketRows[][], String updateDate) {
		if (!hasStockData()) {
			if (stockRows != null && stockRows.length > 0) {
				Executor executor = Executors.newSingleThreadExecutor();
				executor.execute(new StockDataWriter(this, updateDate, stockRows, marketRows));
				persistDate(updateDate);
			}
		}
	}
	
	/**
	 * Wraps the keyword in % so it matches anywhere in code, name or pyjc; e.g. "60" becomes
	 * "%60%". marketid is aliased as _id, the column Android cursor adapters need, and rows are
	 * sorted by it ascending. The limit is bound as a string, so 20 becomes "20". Returns null for
	 * a null or empty keyword, and the caller owns the cursor and must close it.
	 */
	public Cursor queryStockCursor(String keyword, int limit) {
		Cursor cursor = null;
		if (!DataUtils.isNullOrEmpty(keyword)) {
			if (dbHelper == null) {
				createTables();
			}
			keyword = (new StringBuilder("%")).append(keyword).append("%").toString();
			String sql = String.format("select %s, %s, %s, %s as _id from %s where %s like ? or %s like ? or %s like ? order by %s ASC limit ?", new Object[] { 
					stockCodeColumn, stockNameColumn, marketTypeColumn, marketIdColumn, tableQueryView, stockCodeColumn, stockNameColumn, stockPyjcColumn, marketIdColumn });
			Log.e("Toum", sql);
			String[] args = { keyword, keyword, keyword, (new StringBuilder(String.valueOf(limit))).toString()};
			cursor = dbHelper.getOrOpenDatabase().rawQuery(sql, args);
		}
		return cursor;
	}
	
	public void updateStockData(String stockRows[][], String marketRows[][], String updateDate) {
		if (stockRows != null && stockRows.length > 0) {
			// Before the background update starts, every stock still carrying the stored date is
			// moved to the new date. This runs on the caller's thread, and getCurDate reads the
			// stored date from the update table, which the updater then replaces.
			String sql = String.format("update %s set %s=? where %s=?", new Object[] { tableUserStockLocal, updateDateColumn, updateDateColumn });
			dbHelper.getOrOpenDatabase().execSQL(sql, new Object[] { updateDate, getCurDate() });
			Executor executor = Executors.newSingleThreadExecutor();
			executor.execute(new StockDataUpdater(this, updateDate, marketRows, stockRows));
			persistDate(updateDate);
		}
	}
	
	/**
	 * Returns true when an update date is found, and stores that date in curDate. It reads the
	 * update table first; if that fails or is empty, it falls back to userstocklocal rows with id
	 * greater than 1. The date is taken from the last row returned. A row without a date leaves
	 * curDate unchanged, so a value from an earlier call can still make this return true;
	 * getCurDate clears curDate before calling it.
	 */
	public boolean hasStockData() {
		boolean flag = true;
		Vector vector = null;
		try {
			vector = dbHelper.queryRows(tableStockUpdate, new String[] { updateDateColumn }, null, null, null, null);
		} catch (Exception ignored) {
			vector = null;
		}
		if (vector == null || vector.size() <= 0) {
			vector = dbHelper.queryRows(tableUserStockLocal, new String[] { updateDateColumn }, "id>?", new String[] { "1" }, null, null);
			if (vector == null || vector.size() <= 0) {
				return false;
			}
		}
		if (vector.size() > 0) {
			Map row = (Map) vector.get(vector.size() - 1);
			if (row != null && row.get(updateDateColumn) != null) {
				String s = (String) row.get(updateDateColumn);
				curDate = s;
			}
		}
		if (DataUtils.isNullOrEmpty(curDate)) {
			curDate = "";
			flag = false;
		} else {
			Log.e("Toum", (new StringBuilder("m_sCurDate=")).append(curDate).toString());
		}
		return flag;
	}
	
	/**
	 * Clears curDate, then lets hasStockData refill it; returns "" when no date is stored.
	 */
	public String getCurDate() {
		curDate = "";
		String s = "";
		if (!hasStockData()) {
			s = "";
		} else {
			if (curDate == null) {
				curDate = "";
			}
			s = curDate;
		}
		return s;
	}
	
}
