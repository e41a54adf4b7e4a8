/*
 * Creates and versions the account.db file, which holds one account table with an auto-increment
 * id and text columns for name, pwd, phone and date.
 */
package com.dalvotia.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AccountDbHelper extends SQLiteOpenHelper {

    public AccountDbHelper(Context context) {
        super(context, "account.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created, so a change to this schema does not
        // reach existing files unless the version passed to super is raised.
        db.execSQL("CREATE TABLE IF NOT EXISTS account (id INTEGER primary key AutoIncrement,name varchar(20),pwd varchar(20), phone varchar(15), date varchar(14))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
