package com.bratador.astifleetmanagement.interfaces;

/**
 * Notified when a cab request's status changes. The flag is passed as the payment status.
 */
public interface CabRequestStatusDataListener {
    void onRequestStatusChanged(boolean paymentStatus);
}
