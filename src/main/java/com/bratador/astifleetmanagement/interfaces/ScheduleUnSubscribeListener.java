/*
 * Callback given the id of a schedule that was unsubscribed.
 */
package com.bratador.astifleetmanagement.interfaces;

public interface ScheduleUnSubscribeListener {
    void onScheduleUnsubscribed(String id);
}
