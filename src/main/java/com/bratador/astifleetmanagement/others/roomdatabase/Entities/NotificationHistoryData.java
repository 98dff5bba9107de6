package com.bratador.astifleetmanagement.others.roomdatabase.Entities;

/**
 * One row of the Room table NotificationHistoryData (see RDatabase_Impl and
 * NotificationHistoryDAO_Impl): a notification synced from the server for an employee.
 * notificationTime holds the server's epoch milliseconds as text, notificationTimeForSort the
 * same moment as "yyyy-MM-dd HH:mm:ss", and isViewed is 0 until the notification is seen.
 */
public class NotificationHistoryData {

    private int notificationId;
    private String notificationTime;
    private String notificationMessage;
    private String correspondingId;
    private String notificationTimeForSort;
    private String notificationType;
    private String empId;
    private int isViewed;

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public String getNotificationTime() {
        return notificationTime;
    }

    public void setNotificationTime(String notificationTime) {
        this.notificationTime = notificationTime;
    }

    public String getNotificationMessage() {
        return notificationMessage;
    }

    public void setNotificationMessage(String notificationMessage) {
        this.notificationMessage = notificationMessage;
    }

    public String getCorrespondingId() {
        return correspondingId;
    }

    public void setCorrespondingId(String correspondingId) {
        this.correspondingId = correspondingId;
    }

    public String getNotificationTimeForSort() {
        return notificationTimeForSort;
    }

    public void setNotificationTimeForSort(String notificationTimeForSort) {
        this.notificationTimeForSort = notificationTimeForSort;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    public String getEmpId() {
        return empId;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public int getIsViewed() {
        return isViewed;
    }

    public void setIsViewed(int isViewed) {
        this.isViewed = isViewed;
    }
}
