/*
 * Wraps an SQLite database on top of SQLiteOpenHelper. The constructor opens the database,
 * replaces it with a copy from res/raw when onUpgrade flags a version rise, and then builds the
 * tables, indexes and views described by tableNames and columnDefs. Reads and writes go through
 * the cached handle from getOrOpenDatabase. Typed values travel in ColumnData objects: the numeric
 * type code picks the Cursor getter in readColumn and the ContentValues put in putColumn.
 * queryRows instead returns each row as a map from column name to string.
 */
package com.torvivio.android.simple.e;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.MainApplication;
import com.torvivio.android.simple.tool.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Vector;

public class BaseDatabaseHelper extends SQLiteOpenHelper {

    //存放数据表名的列表
    protected LinkedList tableNames = null;
    //存放表名和列定义的集合信息
    protected Map columnDefs = null;
    //当前查询使用的游标
    protected Cursor cursor = null;
    /**
     * Database file name as given to the constructor, used by onUpgrade and by the
     * delete-and-reimport step.
     */
    private String dbName = "";
    /**
     * Cached writable handle; it is null until opened and is briefly null again during a reimport.
     */
    private SQLiteDatabase database;
    /**
     * Set by onUpgrade during the first open in the constructor, and cleared once the reimport
     * step there has run.
     */
    private boolean reimportPending = false;

    /*
     *导入库文件(*.db)在资源目录（res/raw）下
     * */
    public static boolean importDatabase(String fileName) {
        boolean b_return = false;

        if (DataUtils.isNullOrEmpty(fileName)) return false;
        // The resource name is the text before the first dot, e.g. "app.db" looks up raw resource
        // "app"; a name with no dot makes substring(0, -1) throw. A result of 0 means no such
        // resource.
        int resourceId = DataUtils.getRawId(AppController.currentActivity, fileName.substring(0, fileName.indexOf(".")));

        if (resourceId == 0) return false;

        // The copy lands in the app's databases directory under the given file name.
        final String dbPath = "/data/data/" + MainApplication.getInstance().getPackageName() + "/databases/"+fileName;
        FileOutputStream outFile;
        File dir = new File("/data/data/"+MainApplication.getInstance().getPackageName()+"/databases/");
        // mkdir creates only this last directory level.
        if(!dir.exists()){
            dir.mkdir();
        }

        try {
            // Opening the stream creates or truncates the file, so any database already there is
            // overwritten.
            outFile = new FileOutputStream(dbPath);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            return false;
        }

        //用getResources().openRawResource把raw（原始资源）中的.db文件转换成InputStream
        InputStream is = AppController.currentActivity.getResources().openRawResource(resourceId);
        int count = 0;
        //创建缓冲区
        byte[] buffer = new byte[1024 * 8];
        try {
            // Copies in 8 KB chunks; read returns -1 at the end of the stream, which ends the
            // loop.
            while ((count = is.read(buffer)) > 0) {
                //在每次循环中把缓冲区的内容写入数据库文件
                outFile.write(buffer, 0, count);
                outFile.flush();
            }
        } catch (IOException e) {
            return false;
        }

        try {
            //关闭数据流
            is.close();
            outFile.close();
            // True is returned only when the copy and both closes finish without an IOException.
            b_return = true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return b_return;
    }
    /**
     * 构造方法,初始化数据库帮助对象
     * @param context 上下文
     * @param databaseName 数据库文件名称(包含扩展名)
     * @param factory 游标工厂
     * @param version 更新版本号
     * @param tblNames 该数据库的表名定义
     * @param colDefs 该数据库的表字段定义
     * */
    public BaseDatabaseHelper(final Context context, final String databaseName, SQLiteDatabase.CursorFactory factory, int version, LinkedList tblNames, Map colDefs) {
        super(context, databaseName, factory, version);
        dbName = databaseName;
        // Null or empty definitions leave the fields null, and createTables then does nothing.
        if (tblNames != null && tblNames.size() > 0)
            setTableNames(tblNames);
        if (colDefs != null && colDefs.size() > 0)
            setColumnDefs(colDefs);
        // This first open can make SQLiteOpenHelper call onCreate or onUpgrade. onCreate runs
        // while database is still null, so createTable returns without building anything, and
        // onUpgrade only sets reimportPending.
        database = getWritableDatabase();
        if (reimportPending) {
            // The helper is closed before the file is deleted; if the deletion fails, no import
            // happens and the old file is reopened.
            close();
            database = null;
            if (AppController.currentActivity.deleteDatabase(dbName)) {
                importDatabase(dbName);
            }
            database = getWritableDatabase();
            reimportPending = false;
        }
        // This explicit call is what builds the schema on the now-set handle. It runs on every
        // construction; "create table if not exists" tolerates that, and failing index or view
        // statements are ignored in createTable.
        onCreate(database);
    }
    /**
     * 读取数据列表指定列行数据
     * @param cur 设置好指向数据列的光标Cursor对象
     * @param col 指定列详细信息：列名称(columnName)和列数据类型(type)
     * @return 返回列的数据ColumnData对象
     * @see ColumnData
     * */
    public ColumnData readColumn(final Cursor cur, final ColumnData col) {
        // A null cursor or column returns col unchanged. The cursor must already sit on a row, and
        // the value lands in the field that matches type. The same object is returned, so a reused
        // ColumnData is overwritten on each call.
        if (cur == null || col == null) return col;
        //类型码参见ColumnData.type
        switch (col.type) {
            case 3 :{
                col.blobValue = cur.getBlob(cur.getColumnIndex(col.columnName));
            }
            break;
            case 9 : {
                col.stringValue = cur.getString(cur.getColumnIndex(col.columnName));
            }
            break;
            case 6 : {
                col.intValue = cur.getInt(cur.getColumnIndex(col.columnName));
            }
            break;
            case 5 : {
                col.floatValue = cur.getFloat(cur.getColumnIndex(col.columnName));
            }
            break;
            case 7 : {
                col.longValue = cur.getLong(cur.getColumnIndex(col.columnName));
            }
            break;
            case 8 : {
                col.shortValue = cur.getShort(cur.getColumnIndex(col.columnName));
            }
            break;
            case 4 : {
                col.doubleValue = cur.getDouble(cur.getColumnIndex(col.columnName));
            }
            break;
            // Type 10 (null) and unknown codes leave every value field as it was.
            default:
                break;
        }

        return col;
    }
    /**
     * 根据表名和列定义代码查询返回数据(包含多条)
     * @param tableName 要查询的表名称
     * @param columns 要查询的列定义
     * @return 返回查询结果数据集合，内部结构为：Vector<Map<String, String>>
     *
     * */
    public Vector queryRows(String tableName, String[] columns, String selection, String[] selectionArgs, String groupBy, String limit) {
        Vector result = new Vector();

        // An empty table name returns null, while a missing database returns an empty Vector.
        if (tableName == null || tableName.length() <= 0) return null;
        if (getOrOpenDatabase() == null) return result;

        // This value fills the orderBy slot of query (groupBy and having are passed as null), so
        // an empty string becomes null to mean no ordering.
        if (DataUtils.isNullOrEmpty(groupBy)) {
            groupBy = null;
        }

        try {
            cursor = getOrOpenDatabase().query(tableName, columns, selection, selectionArgs, null, null, groupBy, limit);

            Map rowData = null;
            if (cursor != null) {
                result.clear();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    rowData = new HashMap();
                    rowData.clear();
                    for (int i = 0; i < columns.length; i++) {
                        String col = columns[i];
                        // A qualified name keeps only the part after the first dot, e.g. "t.name"
                        // becomes "name", used both as the map key and for the cursor lookup. A
                        // name with a dot at index 0 is kept whole.
                        if (col.indexOf(".") > 0) {
                            col = col.substring(col.indexOf(".") + 1);
                        }
                        // Every value is read as text with getString, whatever the column's
                        // declared type.
                        rowData.put(col, cursor.getString(cursor.getColumnIndex(col)));
                    }
                    result.add(rowData);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {

        } finally {
            // The shared cursor field is closed here, so it cannot be used after the call returns.
            if (cursor != null) cursor.close();
        }

        return result;
    }

    /**
     * 创建数据表、索引或视图
     * */
    public void createTables() {
        // Both definitions must be non-empty; a name with no entry in columnDefs is skipped by the
        // loop.
        if (getTableNames() == null || getTableNames().size() <= 0) return;
        if (getColumnDefs() == null || getColumnDefs().size() <= 0) return;

        for (int i = 0; i < getTableNames().size(); i ++) {
            String tblName = getTableNames().get(i).toString();

            String[] columns = (String[]) getColumnDefs().get(tblName);
            if (columns == null || columns.length <= 0) continue;
            String objName = "";//表的列定义或索引、视图的定义语句
            boolean isTable = true;
            // A name containing "(createview)" or "(createindex)" after its first character marks
            // an entry whose strings are joined without separators into one complete SQL
            // statement. The name itself serves only as the map key.
            if (tblName.indexOf("(createview)") > 0) {//创建视图
                objName = "";
                isTable = false;
            } else if (tblName.indexOf("(createindex)") > 0) {//创建索引
                objName = "";
                isTable = false;
            } else {//创建表
                // Tables get an id integer primary key column first, and the definitions are
                // comma-joined. For example, user with {"name text","age integer"} gives: create
                // table if not exists user(id integer primary key,name text,age integer).
                objName += "id integer primary key,";
            }

            for (int j = 0; j < columns.length; j ++) {
                objName += columns[j];
                //非创建表不需要逗号分隔
                if (j != columns.length -1 && isTable) objName += ",";
            }

            // Uses the database field, not the argument passed to onCreate.
            createTable(database, tblName, objName, isTable);
        }
    }
    /**
     * 把数据放到数据值对象中
     * @param values 待添加数据的数据值对象
     * @param col 列数据所对应的ColumnData对象
     * */
    public void putColumn(ContentValues values, ColumnData col) {
        // Type 10 stores SQL NULL; codes not listed add nothing to values.
        if (values == null || col == null) return;

        switch (col.type) {
            case 3 : {
                values.put(col.columnName, col.blobValue);
                break;
            }
            case 9 : {
                values.put(col.columnName, col.stringValue);
                break;
            }
            case 6 : {
                values.put(col.columnName, col.intValue);
                break;
            }
            case 5 : {
                values.put(col.columnName, col.floatValue);
                break;
            }
            case 10 : {
                values.putNull(col.columnName);
                break;
            }

            case 7 : {
                values.put(col.columnName, col.longValue);
                break;
            }
            case 8 : {
                values.put(col.columnName, col.shortValue);
                break;
            }
            case 4 : {
                values.put(col.columnName, col.doubleValue);
                break;
            }
        }
    }
    /**
     * 创建表,索引或视图
     * @param tblName 表名称或索引名称或视图名称
     * @param objDefineStr 表: 列的名称和定义,多个之间用","隔开;
     * 索引：索引定义语句，建立索引sql语句;
     * 视图：视图定义语句，建立视图sql语句
     * @param isTable true:创建表; false:创建索引或视图
     * */
    public void createTable(SQLiteDatabase wdb, String tblName, String objDefineStr, boolean isTable) {
        if (tblName == null || tblName.length() <= 0) return;
        if (objDefineStr == null || objDefineStr.length() <= 0) return;
        if (wdb == null) return;
        String sql = "";
        // For an index or view, objDefineStr is executed as the whole statement.
        if (isTable)
            sql = "create table if not exists "+tblName+ "(";
        else
            sql = "";

        try {
            sql += objDefineStr;
            if (isTable) sql += ")";

            // An SQLException from execSQL is swallowed, so a failed statement leaves no trace and
            // the loop in createTables carries on.
            wdb.execSQL(sql);
        } catch (SQLException e) {

        }
    }

    /**
     * 根据条件删除表行数据
     * @param tableName 表名称
     * @param whereClause 删除最条件定义
     * @param whereArgs 删除的条件值
     * */
    public void deleteRows(String tableName, String whereClause, String[] whereArgs) {

        // A null whereClause makes SQLiteDatabase.delete remove every row. The number of deleted
        // rows is logged under the tag db.
        if (getOrOpenDatabase() != null) {
            int affectedRows = getOrOpenDatabase().delete(tableName, whereClause, whereArgs);
            LogUtil.logError("db", "delete();pos="+affectedRows);
        }
    }
    /**
     * 设置表列表
     * */
    public void setTableNames(LinkedList value) {
        tableNames = value;
    }
    /**
     * 设置表字段定义集合
     * */
    public void setColumnDefs(Map value) {
        columnDefs = value;
    }
    /**
     * 获取已保存的表列表
     * */
    public LinkedList getTableNames() {
        return tableNames;
    }
    /**
     * 获取已保存的表字段定义集合
     * */
    public Map getColumnDefs() {
        return columnDefs;
    }

    /**
     * 获取或打开数据库读写权限
     * */
    public SQLiteDatabase getOrOpenDatabase() {
        // Opens lazily once, then returns the same handle on later calls.
        if (database == null)
            database = getWritableDatabase();

        return database;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Builds from the stored definitions and the database field; db is not used.
        createTables();

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        //数据库版本升级时删除旧库并从资源重新导入
        if (oldVersion < newVersion) {
            // Only a rise in version reaches here. With no current activity the flag stays unset
            // and the old file is kept.
            if (AppController.currentActivity == null) return;
            if (!DataUtils.isNullOrEmpty(dbName)) {
                // The old file is replaced from raw resources after the open, in the constructor,
                // only if deletion succeeds, and only while an activity exists, because
                // importDatabase uses it to find the resource.
                reimportPending = true;
            }
        }
    }
}
