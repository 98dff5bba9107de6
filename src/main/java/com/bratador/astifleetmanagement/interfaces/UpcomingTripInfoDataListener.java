package com.bratador.astifleetmanagement.interfaces;

/**
 * Result of an upcoming trip call request with a message and status flag, or a failure.
 */
public interface UpcomingTripInfoDataListener {
    void onUpcomingTripInfoCallSuccess(String message, boolean  paymentStatus);

    void onUpcomingTripInfoCallRequestFailed();
}
