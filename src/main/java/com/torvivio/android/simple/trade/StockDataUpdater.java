/*
 * Applies an incremental server update to the local stock database on a background thread. It
 * records the new update date, then applies market changes, then stock changes, and logs the
 * elapsed seconds. Market rows are read as [markettype, marketid, status] and stock rows as
 * [stocktype, stockcode, stockname, stockpyjc, action]. Rows that are null or too short are
 * skipped without notice. Every statement goes through the owner's shared database helper, and no
 * exception is caught, so a failing statement ends the run and leaves the remaining rows
 * unapplied.
 */
package com.torvivio.android.simple.trade;

import android.util.Log;

import com.torvivio.android.simple.tool.LogUtil;

class StockDataUpdater
    implements Runnable
{

    /**
     * Owning helper whose dbHelper supplies the open database for every statement; it is read on
     * the executor thread.
     */
    final StockDatabaseHelper owner;
    private final String marketRows[][];
    private final String stockRows[][];
    private final String updateDate;

    /**
     * Takes markets before stocks, the reverse of StockDataWriter's constructor, so callers must
     * pass the arrays in this order.
     */
    StockDataUpdater(StockDatabaseHelper stockdb, String date, String markets[][], String stocks[][])
    {
        super();
        owner = stockdb;
        updateDate = date;
        marketRows = markets;
        stockRows = stocks;
    }

    @Override
    public void run()
    {
        // The update table holds a single row: it is emptied before the new date is written, so
        // the date read back later is this one.
        String sql = String.format("delete from %s", new Object[] {
            "stockupdata"
        });
        owner.dbHelper.getOrOpenDatabase().execSQL(sql, new Object[0]);
        sql = String.format("insert into %s(%s) values(?)", new Object[] {
            "stockupdata", "updatedate"
        });
        owner.dbHelper.getOrOpenDatabase().execSQL(sql, new Object[] {
            updateDate
        });
        // Start time in milliseconds; it is turned into whole seconds at the end for the log.
        long l = System.currentTimeMillis();
        if (marketRows != null && marketRows.length > 0)
        {
            for (int j = 0; j < marketRows.length; j++)
            {
                String row[] = marketRows[j];
                // At least three columns are needed because the status is read from index 2.
                if (row == null || row.length < 3)
                {
                    continue;
                }
                String status = row[2];
                // Status "2" removes a market and its stocks, and status "1" inserts it; any other
                // status leaves the market untouched.
                if (status.equals("2"))
                {
                    // The market's stocks go first, while its row (kept with status 1) is still there
                    // for the subquery.
                    sql = String.format("delete from %s where %s=(select %s from %s where %s=? and %s=?)", new Object[] {
                        "userstocklocal", "stocktype", "markettype", "marketlist", "markettype", "marketstatus"
                    });
                    owner.dbHelper.getOrOpenDatabase().execSQL(sql, new Object[] {
                        row[0], "1"
                    });
                    Log.e("Toum", (new StringBuilder("UpdateStock--DeleteMarketWithStockTable:")).append(j + 1).append(";").append(row[0]).append(";").append(row[1]).append(";").append(row[2]).toString());
                    sql = String.format("delete from %s where %s=?", new Object[] {
                        "marketlist", "markettype"
                    });
                    owner.dbHelper.getOrOpenDatabase().execSQL(sql, new Object[] {
                        row[0]
                    });
                    Log.e("Toum", (new StringBuilder("UpdateStock--DeleteMarket:")).append(j + 1).append(";").append(row[0]).append(";").append(row[1]).append(";").append(row[2]).toString());
                }
                // A removed market falls through to here and is skipped, so status "2" never
                // re-inserts the market.
                if (!status.equals("1"))
                {
                    continue;
                }
                // This is a plain insert with no delete first, so sending the same market twice
                // with status "1" yields two rows with the same markettype.
                sql = String.format("insert into %s(%s, %s, %s) values(?, ?, ?)", new Object[] {
                    "marketlist", "markettype", "marketid", "marketstatus"
                });
                owner.dbHelper.getOrOpenDatabase().execSQL(sql, new Object[] {
                    row[0], row[1], row[2]
                });
                LogUtil.logError("Toum", (new StringBuilder("UpdateStock--InsertMarket:")).append(j + 1).append(";").append(row[0]).append(";").append(row[1]).append(";").append(row[2]).toString());
            }

        }
        for (int i = 0; i < stockRows.length; i++)
        {
            String row[] = stockRows[i];
            // At least five columns are needed because the action is read from index 4.
            if (row == null || row.length < 5)
            {
                continue;
            }
            String action = row[4];
            // Actions "1" and "2" both replace the stock: delete by code and type, then insert
            // with the new date. Action "3" only deletes, and other actions are ignored.
            if (action.equals("1"))
            {
                // Rows are matched on code plus type, e.g. a row of type 1 and code 600000 deletes
                // only the stored stock with that code and that type.
                sql = String.format("delete from %s where %s=? and %s=?", new Object[] {
                    "userstocklocal", "stockcode", "stocktype"
                });
                owner.dbHelper.getOrOpenDatabase().execSQL(sql, new Object[] {
                    row[1], row[0]
                });
                // The bind order differs from the row order: code, name and pyjc come first, then
                // the type from row[0], then the update date.
                sql = String.format("insert into %s(%s, %s, %s, %s, %s) values(?, ?, ?, ?, ?)", new Object[] {
                    "userstocklocal", "stockcode", "stockname", "stockpyjc", "stocktype", "updatedate"
                });
                owner.dbHelper.getOrOpenDatabase().execSQL(sql, new Object[] {
                    row[1], row[2], row[3], row[0], updateDate
                });
                Log.e("Toum", (new StringBuilder("UpdateStock--InsertStock:")).append(i + 1).append(";").append(row[0]).append(";").append(row[1]).append(";").append(row[2]).append(";").append(row[3]).toString());
            } else
            if (action.equals("2"))
            {
                sql = String.format("delete from %s where %s=? and %s=?", new Object[] {
                    "userstocklocal", "stockcode", "stocktype"
                });
                owner.dbHelper.getOrOpenDatabase().execSQL(sql, new Object[] {
                    row[1], row[0]
                });
                sql = String.format("insert into %s(%s, %s, %s, %s, %s) values(?, ?, ?, ?, ?)", new Object[] {
                    "userstocklocal", "stockcode", "stockname", "stockpyjc", "stocktype", "updatedate"
                });
                owner.dbHelper.getOrOpenDatabase().execSQL(sql, new Object[] {
                    row[1], row[2], row[3], row[0], updateDate
                });
                Log.e("Toum", (new StringBuilder("UpdateStock--UpdateStock:")).append(i + 1).append(";").append(row[0]).append(";").append(row[1]).append(";").append(row[2]).append(";").append(row[3]).toString());
            } else
            if (action.equals("3"))
            {
                sql = String.format("delete from %s where %s=? and %s=?", new Object[] {
                    "userstocklocal", "stockcode", "stocktype"
                });
                owner.dbHelper.getOrOpenDatabase().execSQL(sql, new Object[] {
                    row[1], row[0]
                });
                Log.e("Toum", (new StringBuilder("UpdateStock--DeleteStock:")).append(i + 1).append(";").append(row[0]).append(";").append(row[1]).append(";").append(row[2]).append(";").append(row[3]).toString());
            }
        }

        // Integer division, so a run shorter than one second logs 0.
        l = (System.currentTimeMillis() - l) / 1000L;
        Log.e("Toum", (new StringBuilder("UpdateStock---NeedTime:")).append(l).toString());
    }
}
