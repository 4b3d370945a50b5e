/*
 * Opens an SQLite database at schema version 1 and, when the file is first created, builds one
 * settings table in which each row holds four integer flags under an _id key.
 */
package com.daldalia.scan.cg;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBACESS extends SQLiteOpenHelper {
    /**
     * The name is read each time a helper is constructed, so the value at that moment decides
     * which database file opens.
     */
    public static String DATABASE_NAME = "Lock_App.db";

    public DBACESS(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table settings (_id integer primary key, hidden integer, "
                + "sound integer, vibration integer, help integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
