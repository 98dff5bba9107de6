package com.bratador.astifleetmanagement.others.database;

import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the one open helper of the app's SQLite database ({@link Database}), set once when the
 * application starts its services. Later calls keep the first helper.
 */
public class DatabaseManager {

    private static DatabaseManager instance;
    private final SQLiteOpenHelper databaseHelper;

    private DatabaseManager(SQLiteOpenHelper helper) {
        this.databaseHelper = helper;
    }

    public static synchronized void initializeInstance(SQLiteOpenHelper helper) {
        if (instance == null) {
            instance = new DatabaseManager(helper);
        }
    }
}
