/*
 * Maps NotificationHistoryData objects to and from the NotificationHistoryData table through a
 * RoomDatabase. The constructor builds an insert adapter and shared SQL statements bound to that
 * database. insert and deleteAll run their statement inside a transaction. The three readers each
 * acquire a pooled RoomSQLiteQuery, bind the employee id, and copy each cursor row column by
 * column into a new entity. Each method that touches the database first checks that no suspending
 * transaction is active, and each reader closes its cursor and releases its query in a finally
 * block, so the pooled query is returned even when mapping throws.
 */
package com.bratador.astifleetmanagement.others.roomdatabase.DAO;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bratador.astifleetmanagement.others.roomdatabase.Entities.NotificationHistoryData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NotificationHistoryDAO_Impl implements NotificationHistoryDAO {
  // Database that every query and transaction below goes through; it is also handed to each
  // adapter so their statements compile against the same connection.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<NotificationHistoryData> __insertionAdapterOfNotificationHistoryData;

  private final SharedSQLiteStatement __updateAdapterOfNotificationHistoryData;

  private final SharedSQLiteStatement __deleteAdapterOfNotificationHistoryData;

  private final SharedSQLiteStatement __deleteAdapterOfNotificationHistoryData_1;

  public NotificationHistoryDAO_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Binds entity fields to the eight placeholders in column order. INSERT OR REPLACE means a
    // second insert with an existing notificationId overwrites that row instead of failing:
    // inserting id 7 twice leaves one row holding the second entity's values.
    this.__insertionAdapterOfNotificationHistoryData = new EntityInsertionAdapter<NotificationHistoryData>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `NotificationHistoryData` (`notificationId`,`notificationTime`,`notificationMessage`,`correspondingId`,`notificationTimeForSort`,`notificationType`,`empId`,`isViewed`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final NotificationHistoryData entity) {
        // notificationId and isViewed go through bindLong with no null check, matching their NOT
        // NULL columns. Each String field is tested first because bindString does not accept null,
        // so a null field is stored as SQL NULL.
        statement.bindLong(1, entity.getNotificationId());
        if (entity.getNotificationTime() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getNotificationTime());
        }
        if (entity.getNotificationMessage() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getNotificationMessage());
        }
        if (entity.getCorrespondingId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getCorrespondingId());
        }
        if (entity.getNotificationTimeForSort() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getNotificationTimeForSort());
        }
        if (entity.getNotificationType() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getNotificationType());
        }
        if (entity.getEmpId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getEmpId());
        }
        statement.bindLong(8, entity.getIsViewed());
      }
    };
    this.__updateAdapterOfNotificationHistoryData = new SharedSQLiteStatement(__db) {
      @NonNull
      @Override
      public String createQuery() {
        final String _query = "Update NotificationHistoryData set  notificationId =? where notificationTime =?";
        return _query;
      }
    };
    this.__deleteAdapterOfNotificationHistoryData = new SharedSQLiteStatement(__db) {
      @NonNull
      @Override
      public String createQuery() {
        final String _query = "Delete from NotificationHistoryData where notificationId =?";
        return _query;
      }
    };
    // Statement with no placeholders that deleteAll acquires and releases; sharing it lets
    // repeated calls reuse one compiled statement instead of compiling a new one each time.
    this.__deleteAdapterOfNotificationHistoryData_1 = new SharedSQLiteStatement(__db) {
      @NonNull
      @Override
      public String createQuery() {
        final String _query = "Delete from NotificationHistoryData";
        return _query;
      }
    };
  }

  // Returns no converters because every column maps to a plain int or String; RDatabase_Impl
  // reports this list as the DAO's required type converters.
  @NonNull
  public static List<Class<?>> createTypeConverters() {
    return Collections.emptyList();
  }

  @Override
  public long insert(@NonNull final NotificationHistoryData notificationHistoryData) {
    // Rejects the call if a suspending transaction is active, before the blocking transaction
    // below begins.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the SQLite row id of the inserted row. Because notificationId is the table's only
      // primary key column and is declared INTEGER, it aliases the row id, so the result equals
      // the entity's notificationId. If the insert throws, setTransactionSuccessful is skipped and
      // endTransaction rolls back.
      final long _result = __insertionAdapterOfNotificationHistoryData.insertAndReturnId(notificationHistoryData);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  @NonNull
  public List<NotificationHistoryData> getByEmpId(@Nullable final String empId) {
    final String _sql = "Select * from NotificationHistoryData where empId =?";
    // Acquires a pooled query sized for one argument; it must be released in the finally below and
    // not touched afterwards, since the pool may hand it to another caller.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null empId binds NULL, and since empId = NULL is never true in SQL, the result is then an
    // empty list, not the rows whose empId is null.
    if (empId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, empId);
    }
    __db.assertNotSuspendingTransaction();
    // Runs the query with no cancellation signal; false means the cursor is used directly rather
    // than first copied into memory.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once per query, not per row. getColumnIndexOrThrow fails
      // fast with an exception if the table lacks a column, for example a file where isViewed was
      // never added.
      final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationId");
      final int _cursorIndexOfNotificationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationTime");
      final int _cursorIndexOfNotificationMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationMessage");
      final int _cursorIndexOfCorrespondingId = CursorUtil.getColumnIndexOrThrow(_cursor, "correspondingId");
      final int _cursorIndexOfNotificationTimeForSort = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationTimeForSort");
      final int _cursorIndexOfNotificationType = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationType");
      final int _cursorIndexOfEmpId = CursorUtil.getColumnIndexOrThrow(_cursor, "empId");
      final int _cursorIndexOfIsViewed = CursorUtil.getColumnIndexOrThrow(_cursor, "isViewed");
      // Initial capacity is the row count, so an empty result yields an empty list and the method
      // never returns null.
      final List<NotificationHistoryData> _result = new ArrayList<NotificationHistoryData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NotificationHistoryData _item;
        _item = new NotificationHistoryData();
        final int notificationId;
        // Read with getInt and no null check, relying on the NOT NULL constraint on
        // notificationId.
        notificationId = _cursor.getInt(_cursorIndexOfNotificationId);
        _item.setNotificationId(notificationId);
        final String notificationTime;
        // Each nullable TEXT column is tested with isNull first so a stored NULL reaches the
        // entity as a Java null.
        if (_cursor.isNull(_cursorIndexOfNotificationTime)) {
          notificationTime = null;
        } else {
          notificationTime = _cursor.getString(_cursorIndexOfNotificationTime);
        }
        _item.setNotificationTime(notificationTime);
        final String notificationMessage;
        if (_cursor.isNull(_cursorIndexOfNotificationMessage)) {
          notificationMessage = null;
        } else {
          notificationMessage = _cursor.getString(_cursorIndexOfNotificationMessage);
        }
        _item.setNotificationMessage(notificationMessage);
        final String correspondingId;
        if (_cursor.isNull(_cursorIndexOfCorrespondingId)) {
          correspondingId = null;
        } else {
          correspondingId = _cursor.getString(_cursorIndexOfCorrespondingId);
        }
        _item.setCorrespondingId(correspondingId);
        final String notificationTimeForSort;
        if (_cursor.isNull(_cursorIndexOfNotificationTimeForSort)) {
          notificationTimeForSort = null;
        } else {
          notificationTimeForSort = _cursor.getString(_cursorIndexOfNotificationTimeForSort);
        }
        _item.setNotificationTimeForSort(notificationTimeForSort);
        final String notificationType;
        if (_cursor.isNull(_cursorIndexOfNotificationType)) {
          notificationType = null;
        } else {
          notificationType = _cursor.getString(_cursorIndexOfNotificationType);
        }
        _item.setNotificationType(notificationType);
        final String empIdValue;
        if(_cursor.isNull(_cursorIndexOfEmpId)){
          empIdValue=null;
        }else {
          empIdValue=_cursor.getString(_cursorIndexOfEmpId);
        }
        _item.setEmpId(empIdValue);
        // isViewed is NOT NULL in the schema, so it is read directly; rows that existed before the
        // 2-to-3 migration hold its default of 0.
        final int isViewed=_cursor.getInt(_cursorIndexOfIsViewed);
        _item.setIsViewed(isViewed);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs on both normal return and exceptions; the cursor is closed before the query goes back
      // to the pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  @NonNull
  public List<NotificationHistoryData> getByEmpIdAndViewed(@Nullable final String empId,
      @Nullable final Integer isViewed) {
    // Both conditions must hold: with empId "E1" and isViewed 1, only rows whose empId is E1 and
    // whose isViewed is exactly 1 are returned.
    final String _sql = "Select * from NotificationHistoryData where empId =? AND isViewed =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (empId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, empId);
    }
    _argIndex = 2;
    // A null isViewed binds NULL and, like a null empId, makes the WHERE clause match no rows,
    // giving an empty list.
    if (isViewed == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, isViewed);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationId");
      final int _cursorIndexOfNotificationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationTime");
      final int _cursorIndexOfNotificationMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationMessage");
      final int _cursorIndexOfCorrespondingId = CursorUtil.getColumnIndexOrThrow(_cursor, "correspondingId");
      final int _cursorIndexOfNotificationTimeForSort = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationTimeForSort");
      final int _cursorIndexOfNotificationType = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationType");
      final int _cursorIndexOfEmpId = CursorUtil.getColumnIndexOrThrow(_cursor, "empId");
      final int _cursorIndexOfIsViewed = CursorUtil.getColumnIndexOrThrow(_cursor, "isViewed");
      final List<NotificationHistoryData> _result = new ArrayList<NotificationHistoryData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NotificationHistoryData _item;
        _item = new NotificationHistoryData();
        final int notificationId;
        notificationId = _cursor.getInt(_cursorIndexOfNotificationId);
        _item.setNotificationId(notificationId);
        final String notificationTime;
        if (_cursor.isNull(_cursorIndexOfNotificationTime)) {
          notificationTime = null;
        } else {
          notificationTime = _cursor.getString(_cursorIndexOfNotificationTime);
        }
        _item.setNotificationTime(notificationTime);
        final String notificationMessage;
        if (_cursor.isNull(_cursorIndexOfNotificationMessage)) {
          notificationMessage = null;
        } else {
          notificationMessage = _cursor.getString(_cursorIndexOfNotificationMessage);
        }
        _item.setNotificationMessage(notificationMessage);
        final String correspondingId;
        if (_cursor.isNull(_cursorIndexOfCorrespondingId)) {
          correspondingId = null;
        } else {
          correspondingId = _cursor.getString(_cursorIndexOfCorrespondingId);
        }
        _item.setCorrespondingId(correspondingId);
        final String notificationTimeForSort;
        if (_cursor.isNull(_cursorIndexOfNotificationTimeForSort)) {
          notificationTimeForSort = null;
        } else {
          notificationTimeForSort = _cursor.getString(_cursorIndexOfNotificationTimeForSort);
        }
        _item.setNotificationTimeForSort(notificationTimeForSort);
        final String notificationType;
        if (_cursor.isNull(_cursorIndexOfNotificationType)) {
          notificationType = null;
        } else {
          notificationType = _cursor.getString(_cursorIndexOfNotificationType);
        }
        _item.setNotificationType(notificationType);
        // Same mapping as getByEmpId; the locals empIdValue and isViewedValue keep the method
        // parameters empId and isViewed from being shadowed.
        final String empIdValue;
        if(_cursor.isNull(_cursorIndexOfEmpId)){
          empIdValue=null;
        }else {
          empIdValue=_cursor.getString(_cursorIndexOfEmpId);
        }
        _item.setEmpId(empIdValue);
        final int isViewedValue=_cursor.getInt(_cursorIndexOfIsViewed);
        _item.setIsViewed(isViewedValue);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired outside the transaction and released in the outer finally,
    // so it returns to its shared slot even if beginTransaction or the delete throws.
    final SupportSQLiteStatement _stmt = __deleteAdapterOfNotificationHistoryData_1.acquire();
    try {
      __db.beginTransaction();
      try {
        // Returns the number of rows removed, 0 on an empty table. Unlike
        // RDatabase_Impl.clearAllTables, this does not checkpoint the log or vacuum the file
        // afterwards.
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __deleteAdapterOfNotificationHistoryData_1.release(_stmt);
    }
  }

  @Override
  public NotificationHistoryData getLatestByEmpId(String empId) {
    // Picks the row with the greatest notificationId, not the newest notificationTime: for rows
    // with ids 5, 9 and 7 under one empId, the row with id 9 is returned.
    final String _sql = "Select * from NotificationHistoryData where empId =? ORDER BY notificationId DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (empId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, empId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationId");
      final int _cursorIndexOfNotificationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationTime");
      final int _cursorIndexOfNotificationMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationMessage");
      final int _cursorIndexOfCorrespondingId = CursorUtil.getColumnIndexOrThrow(_cursor, "correspondingId");
      final int _cursorIndexOfNotificationTimeForSort = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationTimeForSort");
      final int _cursorIndexOfNotificationType = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationType");
      final int _cursorIndexOfEmpId = CursorUtil.getColumnIndexOrThrow(_cursor, "empId");
      final int _cursorIndexOfIsViewed = CursorUtil.getColumnIndexOrThrow(_cursor, "isViewed");
      // Stays null when the employee has no rows or empId is null, so callers must handle a null
      // result.
      NotificationHistoryData _result = null;

      // moveToFirst replaces the loop because LIMIT 1 yields at most one row; a false result
      // leaves _result null.
      if (_cursor.moveToFirst()) {
        _result = new NotificationHistoryData();
        final int notificationId;
        notificationId = _cursor.getInt(_cursorIndexOfNotificationId);
        _result.setNotificationId(notificationId);
        final String notificationTime;
        if (_cursor.isNull(_cursorIndexOfNotificationTime)) {
          notificationTime = null;
        } else {
          notificationTime = _cursor.getString(_cursorIndexOfNotificationTime);
        }
        _result.setNotificationTime(notificationTime);
        final String notificationMessage;
        if (_cursor.isNull(_cursorIndexOfNotificationMessage)) {
          notificationMessage = null;
        } else {
          notificationMessage = _cursor.getString(_cursorIndexOfNotificationMessage);
        }
        _result.setNotificationMessage(notificationMessage);
        final String correspondingId;
        if (_cursor.isNull(_cursorIndexOfCorrespondingId)) {
          correspondingId = null;
        } else {
          correspondingId = _cursor.getString(_cursorIndexOfCorrespondingId);
        }
        _result.setCorrespondingId(correspondingId);
        final String notificationTimeForSort;
        if (_cursor.isNull(_cursorIndexOfNotificationTimeForSort)) {
          notificationTimeForSort = null;
        } else {
          notificationTimeForSort = _cursor.getString(_cursorIndexOfNotificationTimeForSort);
        }
        _result.setNotificationTimeForSort(notificationTimeForSort);
        final String notificationType;
        if (_cursor.isNull(_cursorIndexOfNotificationType)) {
          notificationType = null;
        } else {
          notificationType = _cursor.getString(_cursorIndexOfNotificationType);
        }
        _result.setNotificationType(notificationType);
        final String empIdValue;
        if(_cursor.isNull(_cursorIndexOfEmpId)){
          empIdValue=null;
        }else {
          empIdValue=_cursor.getString(_cursorIndexOfEmpId);
        }
        _result.setEmpId(empIdValue);
        final int isViewed=_cursor.getInt(_cursorIndexOfIsViewed);
        _result.setIsViewed(isViewed);
      }
      // The entity holds copied values, so closing the cursor in the finally does not affect what
      // is returned.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

}
