/*
 * Callback to refresh a notification count and act on a status string.
 */
package com.bratador.astifleetmanagement.interfaces;

public interface NotificationListener {
    void showNotificationCount();
    void performAction(String status);
}
