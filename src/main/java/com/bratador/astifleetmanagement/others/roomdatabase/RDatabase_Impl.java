/*
 * Concrete RDatabase that Room instantiates, tying the version-3 NotificationHistoryData schema to
 * an SQLite open helper. createOpenHelper wraps a RoomOpenHelper delegate that creates, drops and
 * validates the single table and forwards lifecycle events to builder callbacks. It then passes
 * the configuration to the chosen helper factory, which is SQLCipher's when built through
 * RDatabase.getInstance. On open, the delegate records the database and starts the invalidation
 * tracker, which watches only NotificationHistoryData. The DAO is created once per database on
 * first request and shared afterwards.
 */
package com.bratador.astifleetmanagement.others.roomdatabase;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.bratador.astifleetmanagement.others.roomdatabase.DAO.NotificationHistoryDAO;
import com.bratador.astifleetmanagement.others.roomdatabase.DAO.NotificationHistoryDAO_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RDatabase_Impl extends RDatabase {
  // volatile so that a DAO published by one thread in getNotificationHistoryDAO is seen fully
  // constructed by other threads that skip the lock.
  private volatile NotificationHistoryDAO _notificationHistoryDAO;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Version 3 is the schema the migrations in RDatabase lead to; opening a version-1 file runs
    // 1-to-2 and then 2-to-3 before onValidateSchema checks the result.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase _db) {
        // New files get the full version-3 table directly, including empId and isViewed, so the
        // migrations only apply to older files.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `NotificationHistoryData` (`notificationId` INTEGER NOT NULL, `notificationTime` TEXT, `notificationMessage` TEXT, `correspondingId` TEXT, `notificationTimeForSort` TEXT, `notificationType` TEXT, `empId` TEXT, `isViewed` INTEGER NOT NULL, PRIMARY KEY(`notificationId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the identity hash that RoomOpenHelper later compares with the first hash argument
        // passed below; a mismatch on open means the schema changed without a version change, and
        // Room refuses to open.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '43a67198b1dcb31ac40233b6e0f26e16')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase _db) {
        // Drops the only table, then tells each builder callback that a destructive migration
        // happened.
        _db.execSQL("DROP TABLE IF EXISTS `NotificationHistoryData`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase _db) {
        // The database is stored before the invalidation tracker and callbacks run, since both may
        // use it.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase _db) {
        // Removes full-text-search sync triggers before any migration runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase _db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase _db) {
        // Expected shape: eight columns, notificationId as primary key position 1, notificationId
        // and isViewed NOT NULL, and no foreign keys or indices.
        final HashMap<String, TableInfo.Column> _columnsNotificationHistoryData = new HashMap<String, TableInfo.Column>(8);
        _columnsNotificationHistoryData.put("notificationId", new TableInfo.Column("notificationId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationHistoryData.put("notificationTime", new TableInfo.Column("notificationTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationHistoryData.put("notificationMessage", new TableInfo.Column("notificationMessage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationHistoryData.put("correspondingId", new TableInfo.Column("correspondingId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationHistoryData.put("notificationTimeForSort", new TableInfo.Column("notificationTimeForSort", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationHistoryData.put("notificationType", new TableInfo.Column("notificationType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationHistoryData.put("empId", new TableInfo.Column("empId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationHistoryData.put("isViewed", new TableInfo.Column("isViewed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNotificationHistoryData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNotificationHistoryData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNotificationHistoryData = new TableInfo("NotificationHistoryData", _columnsNotificationHistoryData, _foreignKeysNotificationHistoryData, _indicesNotificationHistoryData);
        final TableInfo _existingNotificationHistoryData = TableInfo.read(_db, "NotificationHistoryData");
        // A mismatch, such as an upgraded file where the 2-to-3 ALTER for isViewed failed and was
        // only logged, returns an invalid result carrying the Expected/Found text, and Room does
        // not open the database.
        if (!_infoNotificationHistoryData.equals(_existingNotificationHistoryData)) {
          return new RoomOpenHelper.ValidationResult(false, "NotificationHistoryData(com.bratador.astifleetmanagement.others.roomdatabase.Entities.NotificationHistoryData).\n"
                  + " Expected:\n" + _infoNotificationHistoryData + "\n"
                  + " Found:\n" + _existingNotificationHistoryData);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "43a67198b1dcb31ac40233b6e0f26e16", "e36672af7953890f7c42fed49f031254");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only this table is observed, so invalidation observers are notified only for writes to
    // NotificationHistoryData.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "NotificationHistoryData");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `NotificationHistoryData`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the delete commits, a full WAL checkpoint moves logged changes into the main file.
      // VACUUM, which SQLite refuses inside a transaction, runs only when no outer transaction is
      // still open and shrinks the file.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Links the DAO to its empty converter list from
    // NotificationHistoryDAO_Impl.createTypeConverters.
    _typeConvertersMap.put(NotificationHistoryDAO.class, NotificationHistoryDAO_Impl.createTypeConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No automatic migrations: upgrades come only from the manual migrations added in
    // RDatabase.getInstance.
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public NotificationHistoryDAO getNotificationHistoryDAO() {
    if (_notificationHistoryDAO != null) {
      return _notificationHistoryDAO;
    } else {
      // Locks on the database instance and checks again, so only one NotificationHistoryDAO_Impl
      // is built even when threads race on first use.
      synchronized(this) {
        if(_notificationHistoryDAO == null) {
          _notificationHistoryDAO = new NotificationHistoryDAO_Impl(this);
        }
        return _notificationHistoryDAO;
      }
    }
  }
}
