package com.bratador.astifleetmanagement.interfaces;

/**
 * Result of an upcoming trip call request with a message and whether to show it, or a failure.
 */
public interface UpcomingTripInfoDataListener {
    void onUpcomingTripInfoCallSuccess(String message, boolean  showMessage);

    void onUpcomingTripInfoCallRequestFailed();
}
