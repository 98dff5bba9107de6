package com.bratador.astifleetmanagement.interfaces;

/**
 * Notified when a cab request's status changes, with the request's success flag.
 */
public interface CabRequestStatusDataListener {
    void onRequestStatusChanged(boolean success);
}
