/*
 * Keeps account records (name, password, date) in the SQLite table that AccountDbHelper creates,
 * and opens a writable connection on construction. save looks up a record by name through
 * queryByName, then either updates that record by id or inserts a new row. update, the insert
 * branch of save, delete and queryAll close the shared connection when they finish, so open must
 * be called again before the next write through the same instance. queryByName leaves the
 * connection open, which lets save keep writing after its lookup.
 */
package com.dalvotia.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalvotia.bean.RecordInfo;

import java.util.ArrayList;
import java.util.List;

public class AccountDatabase {

    private AccountDbHelper dbHelper;
    /**
     * Writable connection shared by the write methods; each call to open replaces it.
     */
    private SQLiteDatabase database;
    private Context context;

    public AccountDatabase(Context context) {
        this.context = context;
        open(context);
    }

    public void open(Context context) {
        dbHelper = new AccountDbHelper(context);
        database = dbHelper.getWritableDatabase();
    }

    /**
     * The context argument is not used; only the connection held in database is closed.
     */
    public void close(Context context) {
        if (database.isOpen()) {
            database.close();
        }
    }

    /**
     * 单个值更新
     */
    public int update(String table, ContentValues values, int id) {
        // Returns the number of rows matched by the id, or 0 if none match.
        int flag = database.update(table, values, "id = ?", new String[]{String.valueOf(id)});
        close(context);
        return flag;
    }

    public void save(String table, ContentValues values) {
        // The lookup always reads the account table, whatever table is passed, and matches on the
        // name value only.
        RecordInfo record = queryByName(values.getAsString("name"));
        if (record != null) {
            //同名帐号已存在，更新
            update(table, values, record.getId());
        } else {
            //不同帐号
            database.insert(table, null, values);
            close(context);
        }
    }

    public void delete(String table, int id) {
        try {
            // Exceptions from the delete are printed and swallowed, so a failed delete looks the
            // same as a successful one to the caller.
            database.delete(table, "id = ?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(context);
        }
    }

    public List<RecordInfo> queryAll() {
        List<RecordInfo> list = new ArrayList<RecordInfo>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Rows come newest first by the text ordering of date; an empty table gives an empty list.
        Cursor cursor = db.rawQuery("select id, name, pwd, date from account order by date DESC", new String[]{});
        while (cursor.moveToNext()) {
            RecordInfo record = new RecordInfo();
            record.setId(cursor.getInt(0));
            record.setName(cursor.getString(1));
            record.setPassword(cursor.getString(2));
            record.setDate(cursor.getString(3));

            list.add(record);
        }

        cursor.close();
        close(context);

        return list;
    }

    public RecordInfo queryByName(String name) {
        // Returns the first row with the given name, or null when no row has it; the connection
        // stays open afterwards.
        RecordInfo record = new RecordInfo();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select id, name, pwd, date from account where name = ?", new String[]{name});

        if (cursor.moveToNext()) {
            record.setId(cursor.getInt(0));
            record.setName(cursor.getString(1));
            record.setPassword(cursor.getString(2));
            record.setDate(cursor.getString(3));
        } else {
            cursor.close();
            return null;
        }
        cursor.close();
        return record;
    }

}
