/*
 * Stores and reads notification history in the SQLite table employee_history through a Database
 * helper. Saving first checks by notification id, so each id is stored once. Each row keeps the
 * raw epoch-millis time and a "yyyy-MM-dd HH:mm:ss" copy that date-range queries filter on. The
 * two readers turn rows into NotificationHistoryPojo lists: one returns only the last seven days,
 * newest first, and the other returns every row. Database errors are swallowed, giving false or an
 * empty or partial list.
 */
package com.bratador.astifleetmanagement.others.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.bratador.astifleetmanagement.models.NotificationHistoryPojo;
import com.bratador.astifleetmanagement.others.application.LoggerManager;
import com.bratador.astifleetmanagement.others.utils.Commonutils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HistoryController {
    public static final String TBL_HISTORY = "employee_history";
    public static final String NOTIFICATION_MESSAGE = "notification_message";
    public static final String NOTIFICATION_ID = "notification_id";
    public static final String CORRESPONDING_ID = "corresponding_id";
    public static final String NOTIFICATION_TYPE = "notification_type";
    public static final String NOTIFICATION_TIME = "notification_time";
    /**
     * This column holds fixed-width "yyyy-MM-dd HH:mm:ss" text, so comparing it as a string
     * matches date order, which the BETWEEN query needs.
     */
    public static final String NOTIFICATION_TIME_FOR_SORT = "notification_time_for_sort";

    private final Database database;
    private Context context;
    private static final String TAG = "HistoryController";

    /**
     * Constructor
     *
     * @param context - context used to open the database
     */
    public HistoryController(Context context) {
        this.context = context;
        database = new Database(context);
    }

    /**
     * Method to save Notification details in database
     *
     * @param messageId
     * @param message
     * @param type
     * @param time
     * @param id
     * @return boolean
     */
    public boolean saveNotificationDtls(int messageId, String message, String type, String time, String id) {
        final SQLiteDatabase db;
        long noOfRowsInserted;
        boolean isDataInserted = false;
        // A duplicate id returns true without inserting, so true means the notification is
        // present, not that it was just added.
        boolean isNotificationExisted = checkNotificationAlreadyExisted(messageId);
        if (isNotificationExisted)
            return true;
        try {
            // time must be decimal epoch milliseconds; null or non-numeric text throws
            // NumberFormatException, which the catch below absorbs, so nothing is inserted and
            // false is returned.
            long timeMillis = Long.parseLong(time);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timeMillis);
            Date dateAndTime = calendar.getTime();
            // Formats in the device's default time zone; for example "0" in a UTC zone becomes
            // "1970-01-01 00:00:00".
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String dateStr = sdf.format(dateAndTime);
            ContentValues values = new ContentValues();
            values.put(NOTIFICATION_ID, messageId);
            values.put(NOTIFICATION_MESSAGE, message);
            values.put(NOTIFICATION_TYPE, type);
            values.put(CORRESPONDING_ID, id);
            values.put(NOTIFICATION_TIME, time);
            values.put(NOTIFICATION_TIME_FOR_SORT, dateStr);
            db = database.getWritableDatabase();
            // SQLiteDatabase.insert returns -1 on failure, so the check against 0 turns that into
            // false.
            noOfRowsInserted = db.insert(TBL_HISTORY, null, values);
            LoggerManager.getLoggerManager().logInfoMessage(TAG, "inserted rows --> " + noOfRowsInserted);
            isDataInserted = noOfRowsInserted > 0;
        } catch (Exception e) {
            // The exception text is discarded; any failure just leaves isDataInserted false.
            e.toString();
        }
        return isDataInserted;
    }

    /**
     * Method to check for already existing notification
     *
     * @param messageId -service unique Id
     * @return boolean true for existing notification
     */
    public boolean checkNotificationAlreadyExisted(int messageId) {
        SQLiteDatabase db;

        db = database.getReadableDatabase();
        // messageId is an int, so pasting it into the SQL text can only add digits and a minus
        // sign.
        String query = "select * from " + TBL_HISTORY + "  WHERE notification_id=" + messageId;
        Cursor cursor = db.rawQuery(query, null);
        // A null cursor is treated as "not existing".
        boolean isExisted = cursor != null && cursor.getCount() > 0;
        if (cursor != null)
            cursor.close();
        return isExisted;
    }

    /**
     * Method to get notifications saved during the last seven days
     *
     * @return List<NotificationHistoryPojo>
     */
    public List<NotificationHistoryPojo> getSavedNotifications() {

        List<NotificationHistoryPojo> notificationHistoryList = new ArrayList<>();
        try {
            Calendar calendar = Calendar.getInstance();
            Calendar calendarOld = (Calendar) calendar.clone();
            // The window runs from exactly seven days ago to now, both formatted like the stored
            // sort column.
            calendarOld.add(Calendar.DATE, -7);

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String start_date = simpleDateFormat.format(calendarOld.getTime());
            String end_date = simpleDateFormat.format(calendar.getTime());

            SQLiteDatabase db;
            db = database.getReadableDatabase();
            // BETWEEN includes both ends and filters on the formatted column, so future-dated rows
            // are left out; results are ordered descending by the raw time column.
            String query = "select * from " + TBL_HISTORY + " where " + NOTIFICATION_TIME_FOR_SORT +
                    " BETWEEN '" + start_date + "' AND '" + end_date + "' ORDER BY " + NOTIFICATION_TIME + " DESC";
            Cursor cursor = db.rawQuery(query, null);
            // With no matching rows the method only logs and returns the empty list.
            if (!Commonutils.isNullObject(cursor) && cursor.getCount() != 0) {
                cursor.moveToFirst();
                do {
                    NotificationHistoryPojo notificationHistory = new NotificationHistoryPojo();
                    if (!Commonutils.isNullObject(cursor.getString(cursor.getColumnIndex(NOTIFICATION_MESSAGE))))
                        notificationHistory.setNotificationMessage(cursor.getString(cursor.getColumnIndex(NOTIFICATION_MESSAGE)));

                    if (!Commonutils.isNullObject(cursor.getString(cursor.getColumnIndex(CORRESPONDING_ID))))
                        notificationHistory.setRequestId(cursor.getString(cursor.getColumnIndex(CORRESPONDING_ID)));

                    // A NULL notification_id also reads as 0 here, so both cases leave the pojo's
                    // id unset.
                    if ((cursor.getInt(cursor.getColumnIndex(NOTIFICATION_ID))) != 0)
                        notificationHistory.setNotificationId(cursor.getInt(cursor.getColumnIndex(NOTIFICATION_ID)));

                    if (!Commonutils.isNullObject(cursor.getString(cursor.getColumnIndex(NOTIFICATION_TYPE))))
                        notificationHistory.setNotificationType(cursor.getString(cursor.getColumnIndex(NOTIFICATION_TYPE)));

                    if (!Commonutils.isNullObject(cursor.getString(cursor.getColumnIndex(NOTIFICATION_TIME))))
                        notificationHistory.setNotificationTime(cursor.getString(cursor.getColumnIndex(NOTIFICATION_TIME)));
                    notificationHistoryList.add(notificationHistory);
                } while (cursor.moveToNext());

            } else {
                LoggerManager.getLoggerManager().logInfoMessage(TAG, " Table is empty...");
            }
            if (cursor != null)
                cursor.close();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return notificationHistoryList;
    }

    /**
     * Method to get all saved notification data
     *
     * @return List<NotificationHistoryPojo>
     */
    public List<NotificationHistoryPojo> getAllSavedNotifications() {
        // No date filter and no ORDER BY, so row order is whatever SQLite returns; unlike
        // getSavedNotifications, notification_id is not copied into the pojo.
        List<NotificationHistoryPojo> notificationHistoryList = new ArrayList<>();
        try {
            SQLiteDatabase db;
            db = database.getReadableDatabase();
            String query = "select * from " + TBL_HISTORY;
            Cursor cursor = db.rawQuery(query, null);
            if (!Commonutils.isNullObject(cursor) && cursor.getCount() != 0) {
                cursor.moveToFirst();
                do {
                    NotificationHistoryPojo notificationHistory = new NotificationHistoryPojo();
                    if (!Commonutils.isNullObject(cursor.getString(cursor.getColumnIndex(NOTIFICATION_MESSAGE))))
                        notificationHistory.setNotificationMessage(cursor.getString(cursor.getColumnIndex(NOTIFICATION_MESSAGE)));

                    if (!Commonutils.isNullObject(cursor.getString(cursor.getColumnIndex(CORRESPONDING_ID))))
                        notificationHistory.setRequestId(cursor.getString(cursor.getColumnIndex(CORRESPONDING_ID)));

                    if (!Commonutils.isNullObject(cursor.getString(cursor.getColumnIndex(NOTIFICATION_TYPE))))
                        notificationHistory.setNotificationType(cursor.getString(cursor.getColumnIndex(NOTIFICATION_TYPE)));

                    if (!Commonutils.isNullObject(cursor.getString(cursor.getColumnIndex(NOTIFICATION_TIME))))
                        notificationHistory.setNotificationTime(cursor.getString(cursor.getColumnIndex(NOTIFICATION_TIME)));
                    notificationHistoryList.add(notificationHistory);
                } while (cursor.moveToNext());

            } else {
                LoggerManager.getLoggerManager().logInfoMessage(TAG, " Table is empty...");
            }
            if (cursor != null)
                cursor.close();

        } catch (SQLException e) {
        }
        return notificationHistoryList;
    }

}
