/*
 * Fills an empty local stock database from a full download on a background thread. It stores the
 * update date as the single row of the update table, then inserts each stock row, read as
 * [stocktype, stockcode, stockname, stockpyjc], with a 1-based id. After that it inserts each
 * market row, read as [markettype, marketid], with status 0. Any exception is printed and stops
 * the remaining inserts.
 */
package com.torvivio.android.simple.trade;

import com.torvivio.android.simple.tool.LogUtil;

class StockDataWriter implements Runnable {

	private final String updateDate;
	private final String[][] stockRows;
	private final String[][] marketRows;
	final StockDatabaseHelper owner;

	StockDataWriter(StockDatabaseHelper stockdb, String date, String stocks[][], String markets[][]) {
		super();
		owner = stockdb;
		updateDate = date;
		stockRows = stocks;
		marketRows = markets;
	}

	@Override
	public void run() {
		long l = System.currentTimeMillis();
		try {
			String sql = String.format("delete from %s", new Object[]{"stockupdata"});
			owner.dbHelper.getOrOpenDatabase().execSQL(sql, new Object[0]);
			sql = String.format("insert into %s(%s) values(?)", new Object[] { "stockupdata", "updatedate" });
			owner.dbHelper.getOrOpenDatabase().execSQL(sql, new Object[] { updateDate });
			// stockRows must not be null here; saveStockList checks this before it starts the
			// writer.
			for (int i = 0; i < stockRows.length; i++) {
				String ss[] = stockRows[i];
				if (ss != null && ss.length >= 4) {
					sql = String.format("insert into %s(%s, %s, %s, %s, %s, %s) values(?, ?, ?, ?, ?, ?)", new Object[] { "userstocklocal",
							"id", "stockcode", "stockname", "stocktype", "stockpyjc", "updatedate" });
					// The id is the row's position in the array plus one, so skipped short rows
					// leave gaps in the ids.
					owner.dbHelper.getOrOpenDatabase().execSQL(sql, new Object[] { (new StringBuilder(String.valueOf(i + 1))).toString(), ss[1],
							ss[2], ss[0], ss[3], updateDate });
					LogUtil.logError("Toum", (new StringBuilder("DownloadStock--InsertStock:")).append(i + 1).append(":").append(ss[1]).toString());
				}
			}

			if (marketRows != null && marketRows.length > 0) {
				for (int j = 0; j < marketRows.length; j++) {
					String ss1[] = marketRows[j];
					if (ss1 != null && ss1.length >= 2) {
						sql = String.format("insert into %s(%s, %s, %s, %s) values(?, ?, ?, ?)", new Object[] {
								"marketlist", "id", "markettype", "marketid", "marketstatus"
						});
						owner.dbHelper.getOrOpenDatabase().execSQL(sql, new Object[] { (new StringBuilder(String.valueOf(j + 1))).toString(),
								ss1[0], ss1[1], "0" });
						LogUtil.logError("Toum", (new StringBuilder("DownloadStock--InsertMarket:")).append(j + 1).toString());
					}
				}
				// The elapsed time is logged only when market rows were given.
				l = (System.currentTimeMillis() - l) / 1000L;
				LogUtil.logError("Toum", (new StringBuilder("DownloadStock--NeedTime:")).append(l).toString());
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

}
