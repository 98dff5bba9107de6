/*
 * Callback returning a request's response and status, or a failure message.
 */
package com.bratador.astifleetmanagement.interfaces;

public interface ModifyOfficeAddressDataListener {
    void onRequestSendSuccess(String response,boolean status);

    void onRequestSendFailed(String message);
}
