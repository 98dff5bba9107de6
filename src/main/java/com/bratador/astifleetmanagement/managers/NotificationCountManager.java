/*
 * Forwards three UI events, a notification count refresh, an alert and a server error alert, to a
 * single process-wide NotificationListener. The shared instance has one listener slot, so adding a
 * listener replaces any earlier one. Removal clears the slot only when it is given the same
 * object. Each trigger does nothing while no listener is set.
 */
package com.bratador.astifleetmanagement.managers;

import com.bratador.astifleetmanagement.interfaces.NotificationListener;

public class NotificationCountManager {

    public static NotificationCountManager notificationCountManager;
    public NotificationListener mNotificationListener;

    /**
     * Creates the shared instance on its first call and returns that same object afterwards.
     */
    public static NotificationCountManager getNotificationCountManager() {
            if (notificationCountManager == null) {
                notificationCountManager = new NotificationCountManager();
            }
            return notificationCountManager;
    }
    public void addNotificationListener(NotificationListener mNotificationListener) {
        this.mNotificationListener = mNotificationListener;
    }
    public void removeAttendanceListeners(NotificationListener mNotificationListener) {
        // Reference comparison means a screen removing a stale listener cannot drop a newer
        // listener that replaced it.
        if (this.mNotificationListener == mNotificationListener) {
            this.mNotificationListener = null;
        }
    }


    public void triggerShowNotificationCount() {

        if (mNotificationListener != null) {
            mNotificationListener.showNotificationCount();
        }
    }
    public void triggerShowAlert(){
        if (mNotificationListener != null) {
            mNotificationListener.showAlert();
        }
    }
    public void triggerServerErrorAlert(){
        if (mNotificationListener != null) {
            mNotificationListener.showServerError();
        }
    }



}
