/*
 * Defines the app's encrypted Room database holding the NotificationHistoryData table and hands it
 * out as a lazily built singleton. getInstance loads the SQLCipher native library, reads the
 * stored secret key from PreferenceHelper as a UTF-8 passphrase, and builds the database with the
 * two manual migrations. The 2-to-3 migration calls hasColumn before each ALTER, so it can run on
 * files that already have one or both columns.
 */
package com.bratador.astifleetmanagement.others.roomdatabase;

import android.database.Cursor;
import android.database.SQLException;

import androidx.annotation.NonNull;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.roomdatabase.DAO.NotificationHistoryDAO;
import com.bratador.astifleetmanagement.others.utils.Commonutils;

import java.nio.charset.StandardCharsets;

public abstract class RDatabase extends RoomDatabase {

    public abstract NotificationHistoryDAO getNotificationHistoryDAO();

    /**
     * Cached singleton; it stays null until getInstance manages to build the database.
     */
    private static RDatabase instance;

    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER  TABLE NotificationHistoryData"
                    + " ADD COLUMN empId TEXT ");
        }
    };
    private static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            try {
                if(!hasColumn(database,"NotificationHistoryData","isViewed"))
                {
                    // DEFAULT 0 is required because SQLite cannot add a NOT NULL column to a table
                    // with existing rows without a non-null default.
                    database.execSQL("ALTER  TABLE NotificationHistoryData"
                            + " ADD COLUMN isViewed INTEGER NOT NULL DEFAULT 0 ");
                }
            } catch (SQLException e) {
                // A failed ALTER is reported and swallowed so the empId check below still runs;
                // Room's schema validation after migration then decides whether the file can be
                // opened.
                LoggerManager.getInstance().reportException(e);
            }
            try {
                if(!hasColumn(database,"NotificationHistoryData","empId"))
                {
                    database.execSQL("ALTER  TABLE NotificationHistoryData"
                            + " ADD COLUMN empId TEXT ");
                }
            } catch (SQLException e) {
                LoggerManager.getInstance().reportException(e);
            }
        }
    };

    public RDatabase() {
        super();
    }

    public static RDatabase getInstance() {
        if (instance == null) {
            // The native library has to be loaded before the SQLCipher helper factory below opens
            // the file.
            System.loadLibrary("sqlcipher");

            // When the stored key fails isMeaningful, getAppSignatureHash is called first, and the
            // key is then read again on the next line.
            if (!Commonutils.isMeaningful(PreferenceHelper.getInstance().getSecretHashKey()))
                Commonutils.getAppSignatureHash();
            byte[] passphrase = PreferenceHelper.getInstance().getSecretHashKey().getBytes(StandardCharsets.UTF_8);
            // If the key yields no bytes, nothing is built, instance stays null and this call
            // returns null; the next call tries again.
            if (passphrase.length > 0) {
                // Logs only the key's length, never its content.
                LoggerManager.getInstance().logWarning("RDatabase", "secretHashKey length " + passphrase.length);

                final net.zetetic.database.sqlcipher.SupportOpenHelperFactory factory = new net.zetetic.database.sqlcipher.SupportOpenHelperFactory(passphrase);

                instance =
                        Room.databaseBuilder(ApplicationController.getAppContext(), RDatabase.class, "AFMEmployeeDB")
                                .addMigrations(MIGRATION_1_2, MIGRATION_2_3)
                                .openHelperFactory(factory)
                                .allowMainThreadQueries()
                                .addCallback(new Callback() {
                                    @Override
                                    public void onCreate(@NonNull SupportSQLiteDatabase db) {
                                        super.onCreate(db);
                                    }
                                })
                                .build();
            }

        }
        return instance;
    }

    static boolean hasColumn(SupportSQLiteDatabase db,String table,String column){
        return checkColumnExists(db, table, column);
    }
    private static boolean checkColumnExists(SupportSQLiteDatabase db, String tableName , String columnName) {
        boolean columnExists = false;
        try (
                Cursor cursor = db.query("SELECT * FROM " + tableName + " LIMIT 0", null)) {
            columnExists = cursor.getColumnIndex(columnName) != -1;
        } catch (Exception ignored) {
            return false;
        }
        return columnExists;
    }

}
