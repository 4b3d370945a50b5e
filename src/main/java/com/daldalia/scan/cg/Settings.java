/*
 * Stores the lock screen's hidden-button, sound, vibration and help flags in an SQLite settings
 * table and copies them into static fields that ScreenLockActivity reads. The static methods share
 * one database connection, which CheckConnectionState opens lazily and which InsertSettings and
 * getSettings open through it first. Each save inserts a new row with the next _id and then
 * reloads, so the table keeps every save and readers take the last row returned. After a save or
 * the back key, the activity starts the lock screen and finishes.
 */
package com.daldalia.scan.cg;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

public class Settings extends Activity {
    Button Save;
    public static CheckBox hide, sound, vibrate, help;
    /**
     * Only Help has an initializer of 1; Hidden, Sound and Vibrate start at 0 until they are
     * loaded.
     */
    public static int Hidden, Sound, Vibrate, Help = 1;
    private static SQLiteDatabase mDB = null;
    private static DBACESS mDbAccess = null;
    public static Context context = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        DBACESS.DATABASE_NAME = "Lock_App.db";
        context = getApplicationContext();
        Save = (Button) findViewById(R.id.button_save);
        hide = (CheckBox) findViewById(R.id.checkBox_hide);
        sound = (CheckBox) findViewById(R.id.checkBox_sound);
        vibrate = (CheckBox) findViewById(R.id.checkBox_vibrate);
        help = (CheckBox) findViewById(R.id.CheckBox_hide_help);
        Save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // For all four options a checked box stores 0 and an unchecked one stores 1, and
                // ScreenLockActivity treats 1 as sound, vibration, unlock button or help shown.
                if (sound.isChecked())
                    Sound = 0;
                else
                    Sound = 1;
                if (vibrate.isChecked())
                    Vibrate = 0;
                else
                    Vibrate = 1;
                if (hide.isChecked())
                    Hidden = 0;
                else
                    Hidden = 1;
                if (help.isChecked())
                    Help = 0;
                else
                    Help = 1;
                InsertSettings(context, Hidden, Sound, Vibrate, Help);
                getSettings(context, mDB);
                Intent locker = new Intent(Settings.this, ScreenLockActivity.class);
                startActivity(locker);
                finish();

            }
        });

    }

    public static void CheckConnectionState(Context context) {
        // Opens only when there is no connection or it was closed, so repeated calls reuse one
        // connection and reload settings only on opening.
        if (mDB == null || !mDB.isOpen()) {
            DBACESS.DATABASE_NAME = "Lock_App1.db";
            mDbAccess = new DBACESS(context);
            mDB = mDbAccess.getReadableDatabase();
            // mDB is assigned before this call, so getSettings' own call back into this method
            // finds the database open and does not recurse.
            getSettings(context, mDB);
        }
    }

    public static void InsertSettings(Context context,
                                      int hide, int sound, int vibration, int help) {
        CheckConnectionState(context);
        try {

            ContentValues ctVal = new ContentValues();
            ctVal.clear();
            // GetMax returns one more than the largest _id, so each save adds a row instead of
            // replacing one.
            ctVal.put("_id", GetMax(mDB));
            ctVal.put("hidden", hide);
            ctVal.put("sound", sound);
            ctVal.put("vibration", vibration);
            ctVal.put("help", help);
            // Insert failures, such as a duplicate _id, are caught and only logged, and the static
            // fields keep the values the caller just set.
            mDB.insertOrThrow("settings", null, ctVal);

        } catch (Exception e) {

            Log.e("Settings", e.toString());
        }
    }


    public static void getSettings(Context context, SQLiteDatabase mDB) {
        CheckConnectionState(context);
        try {
            String[] Columns = {"_id", "hidden", "sound", "vibration", "help"};
            Cursor DbReader = mDB.query("settings", Columns, null, null, null,
                    null, null);

            // Walks every row and each row overwrites the fields, so the last row the cursor
            // returns wins; an empty table leaves the fields as they were.
            if (DbReader.moveToFirst()) {

                do {
                    Hidden = DbReader.getInt(1);
                    Sound = DbReader.getInt(2);
                    Vibrate = DbReader.getInt(3);
                    Help = DbReader.getInt(4);

                } while (DbReader.moveToNext());
            }
            if (DbReader != null && !DbReader.isClosed())
                DbReader.close();

        } catch (Exception e) {
            Log.e("BusBookMArks11", e.toString());
        }


    }

    public static int GetMax(SQLiteDatabase mDB) {
        int id = 0;

        // With _id values 0 to 4 present this returns 5; on an empty table max(_id) is NULL, and
        // so is the sum.
        String SQL = "select max(_id)+1 from settings";
        Cursor cr = mDB.rawQuery(SQL, null);
        if ((cr != null) && (cr.moveToFirst())) {
            id = cr.getInt(0);
            cr.close();
        } else
            try {
                cr.close();
            } catch (Exception ex) {

            }
        return id;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back returns to the lock screen without saving.
        Intent lock = new Intent(Settings.this, ScreenLockActivity.class);
        startActivity(lock);
        finish();
    }
}
