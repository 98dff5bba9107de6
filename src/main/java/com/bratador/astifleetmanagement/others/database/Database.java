/*
 * SQLite helper for the local "AFM_DB" database, which holds one employee_history table of
 * notification records keyed by notification_id. Besides the open-helper callbacks, it can drop
 * that table through an open connection or delete the whole database file through the application
 * context.
 */
package com.bratador.astifleetmanagement.others.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.others.application.ApplicationController;

public class Database extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "AFM_DB";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade the next time an older database
     * file is opened.
     */
    private static final int DATABASE_VERSION = 5;


    public Database(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static void deleteAppDatabase() {
        // Without an application context there is nothing to delete, so the call does nothing.
        if (ApplicationController.getAppContext() != null) {
            try {
                ApplicationController.getAppContext().deleteDatabase(DATABASE_NAME);
            } catch (SQLiteException e) {
                // ignored
            }
        }
    }

    public void dropEmployeeHistoryTable() {
        // getWritableDatabase opens or creates the file if needed, which can run onCreate or
        // onUpgrade first.
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS employee_history");
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS employee_history( notification_id INTEGER PRIMARY KEY, notification_time VARCHAR, notification_message VARCHAR, corresponding_id VARCHAR, notification_time_for_sort VARCHAR, notification_type VARCHAR)");

        LoggerManager.getInstance().logWarning("Database", "Table Created Successfully");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // SQLiteOpenHelper calls onUpgrade only when the stored version is below 5, so this holds
        // on every upgrade. The table is dropped and recreated empty, and its stored history is
        // lost.
        if (oldVersion <= 5) {
            // the database being upgraded must be used here; getWritableDatabase() would recurse
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS employee_history");
        }
        onCreate(sqLiteDatabase);
    }
}
