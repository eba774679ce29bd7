/*
 * SQLite store with two tables: event_log holds event contents per account, and order_info holds
 * pending orders per account. Callers open the database themselves and pass it into every helper
 * method, so this class keeps no connection of its own. Inserts and deletes run as single execSQL
 * statements with bound arguments. Queries select rows by accid and return them in id order.
 */
package com.selvidor.androidsdk.hcsdk.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selvidor.androidsdk.hcsdk.bean.SqlOrderInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据库：未上报成功的事件日志，以及未确认的订单(补单)
 */
public class EvenDBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "selvidor_event.db";
    /**
     * On an existing database, raising this number makes SQLiteOpenHelper call onUpgrade instead
     * of onCreate.
     */
    private static final int DB_VERSION = 1;

    public EvenDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created. AUTOINCREMENT ids record insertion
        // order, and the queries sort on them.
        db.execSQL("CREATE TABLE event_log (id INTEGER PRIMARY KEY AUTOINCREMENT, accid TEXT, content TEXT)");
        db.execSQL("CREATE TABLE order_info (id INTEGER PRIMARY KEY AUTOINCREMENT, accid TEXT, cp_order_id TEXT, sdk_order_id TEXT, payload TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertEvent(SQLiteDatabase db, String accid, String content) {
        // Bound arguments keep the text of content from being parsed as SQL.
        db.execSQL("INSERT INTO event_log (accid, content) VALUES (?, ?)", new Object[]{accid, content});
    }

    /**
     * The contents of the events kept for an account, oldest first.
     */
    public List<String> queryAll(SQLiteDatabase db, String accid) {
        List<String> list = new ArrayList<>();
        // try-with-resources closes the cursor even if reading throws. Column 0 is content, the
        // only column selected, and an account with no rows yields an empty list.
        try (Cursor cursor = db.rawQuery("SELECT content FROM event_log WHERE accid = ? ORDER BY id", new String[]{accid})) {
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
        }
        return list;
    }

    public void deleteEvents(SQLiteDatabase db, List<String> contents) {
        // Matches on content only, not on id or accid, so equal texts from any account are all
        // removed; an empty list deletes nothing.
        for (String content : contents) {
            db.execSQL("DELETE FROM event_log WHERE content = ?", new Object[]{content});
        }
    }

    public void insertOrder(SQLiteDatabase db, String accid, SqlOrderInfo info) {
        db.execSQL("INSERT INTO order_info (accid, cp_order_id, sdk_order_id, payload) VALUES (?, ?, ?, ?)",
                new Object[]{accid, info.getCp_order_id(), info.getSdk_order_id(), info.getPayload()});
    }

    public List<SqlOrderInfo> queryOrderList(SQLiteDatabase db, String accid) {
        List<SqlOrderInfo> list = new ArrayList<>();
        // The column indexes 0 to 2 follow this SELECT, not the table, whose first columns are id
        // and accid.
        try (Cursor cursor = db.rawQuery("SELECT cp_order_id, sdk_order_id, payload FROM order_info WHERE accid = ? ORDER BY id", new String[]{accid})) {
            while (cursor.moveToNext()) {
                SqlOrderInfo info = new SqlOrderInfo();
                info.setCp_order_id(cursor.getString(0));
                info.setSdk_order_id(cursor.getString(1));
                info.setPayload(cursor.getString(2));
                list.add(info);
            }
        }
        return list;
    }

    public void deleteOrder(SQLiteDatabase db, String sdkOrderId) {
        // Removes every row with this sdk_order_id, so repeated inserts of the same order are all
        // deleted together.
        db.execSQL("DELETE FROM order_info WHERE sdk_order_id = ?", new Object[]{sdkOrderId});
    }

    public void deleteOrderTable(SQLiteDatabase db) {
        // Empties order_info for every account but keeps the table itself.
        db.execSQL("DELETE FROM order_info");
    }
}
