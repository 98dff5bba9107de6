/*
 * Callback that reports a request's completion and its result message with a transport status
 * flag.
 */
package com.bratador.astifleetmanagement.interfaces;

public interface AdHocDataListener {
    void onRequestCompleted();

    void onRequestResult(String message,boolean transportStatus);
}
