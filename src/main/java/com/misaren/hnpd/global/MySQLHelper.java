/*
 * Opens the local SQLite store and makes two tables, tb_news_info and tb_channel, on first
 * creation. It runs any SQL given by callers: reads come back as lists of string maps keyed by
 * column name. Every read and write takes the static DBLockObj, gets the database, runs the
 * statement and closes the database before releasing the lock. So calls from any thread or helper
 * instance run one at a time.
 */
package com.misaren.hnpd.global;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 数据库访问实现类
 */
public class MySQLHelper extends SQLiteOpenHelper {

    private Context context;
    /**
     * Static, so one lock is shared by all helper instances in the process.
     */
    public static Object DBLockObj=new Object();
    public MySQLHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
    }

    public MySQLHelper(Context context, String name, int version) {
        this(context, name, null, version);
    }

    public MySQLHelper(Context context, String name) {
        // Without arguments the file is "my_db" at version 20, through this chain of constructors.
        this(context, name, 20);
    }

    public MySQLHelper(Context context) {
        this(context, "my_db");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i("MySQLHelper", "onCreate：创建数据库表。");
        this.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i("MySQLHelper", "onUpgrade：更新数据库表。");
    }

    /**
     * 创建数据库表
     * @param db
     */
    private void createTable(SQLiteDatabase db){
        String sql = null;

        synchronized(DBLockObj){
            // ID is the primary key, so a REPLACE INTO with an existing ID overwrites that row
            // rather than adding another.
            sql =   "CREATE TABLE IF NOT EXISTS tb_news_info ("
                    + "ID     int primary key ,"
                    + "CHANNEL_ID      text,"
                    + "CHANNEL_NAME      text,"
                    + "TITLE   text,"
                    + "TYPE      text,"
                    + "FINAL_CHECK_TIME      text,"
                    + "THUMB_URL  text,"
                    + "ARTICLE_ABSTRACT text"
                    +")";
            db.execSQL(sql);

            sql = "create table if not exists tb_channel" + "(ID INTEGER PRIMARY KEY, NAME TEXT , ORDERID TEXT , SELECTED TEXT)";
            db.execSQL(sql);
        }

    }

    /**
     * Returns an empty list when nothing matches. The SQL and args are passed to rawQuery
     * unchanged.
     */
    public ArrayList<HashMap<String, String>> getRecords(String sql, String[] args) {
        synchronized(DBLockObj){
            ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
            SQLiteDatabase db = this.getReadableDatabase();
            HashMap<String, String> map = null;
            Cursor cursor = db.rawQuery(sql, args);
            // Keys come from the result's column names, so aliases in the SELECT become the map
            // keys.
            String[] columnNames = cursor.getColumnNames();

            while (cursor.moveToNext()) {
                map = new HashMap<String, String>();
                for (String columnName : columnNames) {
                    // Every column is read as a string, whatever its stored type, and SQL NULL
                    // gives a null value.
                    String value = cursor.getString(cursor.getColumnIndex(columnName));
                    map.put(columnName, value);
                }
                list.add(map);
            }
            cursor.close();
            // The database is closed after each call and reopened by the next one, which is why it
            // is done inside the lock.
            db.close();

            return list;
        }
    }

    /**
     * 修改、插入、删除数据
     * @param sql
     */
    public void executeSQL(String sql) {
        // Runs a single statement with no bound arguments. The database is opened for writing and
        // closed again within the lock.
        synchronized(DBLockObj){
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL(sql);
            db.close();
        }
    }

    public void executeSQL(String sql, Object[] args) {
        synchronized(DBLockObj){
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL(sql, args);
            db.close();
        }
    }
}
