package com.torvivio.android.simple.e;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.tool.LogUtil;

import java.util.LinkedList;
import java.util.Map;
import java.util.Vector;

public class DatabaseHelper extends BaseDatabaseHelper {

    /**
     * 构造方法,初始化数据库帮助对象
     * @param context 上下文
     * @param databaseName 数据库文件名称(包含扩展名)
     * @param currentVersion 更新版本号
     * */
    public DatabaseHelper(Context context, String databaseName, int currentVersion, LinkedList tblNames, Map colDefs) {
        this(context, databaseName, null, currentVersion, tblNames, colDefs);
    }
    /**
     * 构造方法,初始化数据库帮助对象
     * @param context 上下文
     * @param databaseName 数据库文件名称(包含扩展名)
     * @param factory 游标工厂
     * @param currentVersion 更新版本号
     * @param tblNames 该数据库的表名定义
     * @param colDefs 该数据库的表字段定义
     * */
    public DatabaseHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int currentVersion, LinkedList tblNames, Map colDefs) {
        super(context, databaseName, factory, currentVersion, tblNames, colDefs);
    }

    /**
     * 根据表名和列定义代码查询返回数据(包含多条)
     * @param tableName 要查询的表名称
     * @param columns 要查询的列定义
     * @param selection 查询条件
     * @param orderBy 排序方式
     * @param limit 结果限制条目数
     * @return 返回查询结果数据集合，内部结构为：Vector<Vector<ColumnData>>
     * @see ColumnData
     * */
    public Vector queryColumns(String tableName, LinkedList columns, String selection, String[] selectionArgs, String orderBy, String limit) {
        Vector result = new Vector();
        // An empty table name or column list returns null, but a database that cannot be opened
        // returns an empty Vector, so callers must handle both.
        if (tableName == null || tableName.length() <= 0) return null;
        if (columns == null || columns.size() <= 0) return null;
        SQLiteDatabase wdb = getWritableDatabase();
        if (wdb == null) return result;
        if (DataUtils.isNullOrEmpty(orderBy)) {
            orderBy = "";
        } else {
            // Sorting is always ascending; the caller passes only the column name, e.g. "time"
            // becomes "time asc".
            orderBy += " asc";
        }

        try {
            //组装需要查询出来的列数组定义，用于传递给query()方法的参数
            String[] columnNames = new String[columns.size()];
            for (int i = 0; i < columns.size(); i++) {
                columnNames[i] = ((ColumnData) columns.get(i)).columnName;
            }

            // This uses the shared cursor field, so two overlapping queries on the same helper
            // would replace each other's cursor.
            cursor = wdb.query(tableName, columnNames, selection, selectionArgs, null, null, orderBy , limit);
            // A new rowData is created for each row, so every entry in result is its own Vector
            // holding that row's columns. For example, 2 rows of 3 columns give 2 separate
            // 3-element Vectors.
            Vector rowData = new Vector();
            if (cursor != null) {
                cursor.moveToFirst();
                ColumnData readedData = null;
                while (!cursor.isAfterLast()) {
                    rowData = new Vector();
                    for (int i = 0; i < columnNames.length; i++) {
                        //根据列数据类型读取数据
                        readedData = readColumn(cursor, (ColumnData) columns.get(i));
                        rowData.add(readedData);
                    }
                    result.add(rowData);
                    cursor.moveToNext();
                }

            }

        } catch(Exception e) {
            LogUtil.logError("error", LogUtil.getStackTrace(e));
        } finally {
            if (cursor != null)
                cursor.close();
        }

        // This closes the database even though BaseDatabaseHelper keeps the same handle in its
        // database field.
        wdb.close();

        return result;
    }
    /**
     * 新增一条表数据(插入行)
     * @param tableName 表名称
     * @param values 数据值集合
     * */
    public void insertRow(final String tableName, LinkedList values) {
        if (tableName == null || tableName.length() <= 0) return;
        if (values == null || values.size() <= 0) return;
        SQLiteDatabase wdb = getWritableDatabase();

        if (wdb != null) {
            final int size = values.size();
            ContentValues ctxValues = new ContentValues();

            for (int i = 0; i < size; i ++) {
                super.putColumn(ctxValues, (ColumnData)values.get(i));
            }

            try {
                // "id" is the null-column hack name; it matches the id primary key that
                // createTables adds to every table.
                long insertedPos = wdb.insertOrThrow(tableName, "id", ctxValues);
                LogUtil.logError("db", "insert();pos="+insertedPos);
            } catch (SQLException e) {
                e.printStackTrace();
            }

        }

    }
    /**
     * 更新表行数据
     * @param tableName 表名称
     * @param values 要更新的数据值集合
     * @param whereClause 更新的条件定义
     * @param whereArgs 更新的条件值
     * */
    public void updateRows(final String tableName, LinkedList values, String whereClause, String[] whereArgs) {
        if (tableName == null || tableName.length() <= 0) return;
        if (values == null || values.size() <= 0) return;
        if (whereClause == null || whereClause.length() <= 0) return;
        // With no where arguments the update is skipped, so a condition with no ? placeholders is
        // never run here.
        if (whereArgs == null || whereArgs.length <= 0) return;
        SQLiteDatabase wdb = getWritableDatabase();

        if (wdb != null) {
            final int size = values.size();
            ContentValues ctxValues = new ContentValues();

            for (int i = 0; i < size; i ++) {
                super.putColumn(ctxValues, (ColumnData)values.get(i));
            }

            int affectedRows = wdb.update(tableName, ctxValues, whereClause, whereArgs);
            LogUtil.logError("db", "update();rows="+affectedRows);
            wdb.close();
        }
    }

}
