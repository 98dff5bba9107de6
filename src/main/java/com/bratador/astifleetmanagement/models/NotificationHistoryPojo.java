package com.bratador.astifleetmanagement.models;

/**
 * One row of the employee_history table as {@link com.bratador.astifleetmanagement.others.database.HistoryController}
 * reads it: the notification's id, message, request id, type and time.
 */
public class NotificationHistoryPojo {

    private int notificationId;
    private String notificationMessage;
    private String requestId;
    private String notificationType;
    private String notificationTime;

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public void setNotificationMessage(String notificationMessage) {
        this.notificationMessage = notificationMessage;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    public void setNotificationTime(String notificationTime) {
        this.notificationTime = notificationTime;
    }
}
