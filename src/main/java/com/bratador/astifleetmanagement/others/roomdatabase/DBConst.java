/*
 * Constants for the local database: its name, schema version 3, a shared primary-key column
 * fragment and the column names of the notification history table.
 */
package com.bratador.astifleetmanagement.others.roomdatabase;

public class DBConst {
    /**
     * Column definition with a trailing comma, meant to sit first inside a CREATE TABLE column
     * list.
     */
    public static final String DBID = " id INTEGER PRIMARY KEY AUTOINCREMENT not null,";

    public static final String DATABASE_NAME = "AFMEmployeeDB";

    public static final int DATABASE_VERSION = 3;

    public static class CREATE_TABLE_QUERIES {
        public static final String DBID = " id INTEGER PRIMARY KEY AUTOINCREMENT not null,";
    }

    public static class DROP_TABLE_QUERIES {
    }

    public static class ALTER_TABLE_QUERIES {
    }

    public static class RENAME_TABLE_QUERIES {
    }

    public static class MOVE_DATA_QUERIES {
    }

    public static class MIGRATION_SCRIPT {
    }

    /**
     * A non-static inner class, yet its static final String constants are still read as
     * DBConst.Contants.NAME without an instance.
     */
    public class Contants {

        /*Parameter of Notification History table*/
        public static final String TABLE_NOTIFICATION_HISTORY = "NotificationHistoryData";
        public static final String notificationId = "notificationId";
        public static final String notificationType = "notificationType";
        public static final String notificationTimeForSort = "notificationTimeForSort";
        public static final String notificationTime = "notificationTime";
        public static final String notificationMessage = "notificationMessage";
        public static final String correspondingId = "correspondingId";
        public static final String isViewed = "isViewed";
        public static final String empId = "empId";
    }
}
