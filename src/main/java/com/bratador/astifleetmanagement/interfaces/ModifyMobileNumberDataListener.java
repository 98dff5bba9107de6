/*
 * Callback returning a request's response and status, or a failure message.
 */
package com.bratador.astifleetmanagement.interfaces;

public interface ModifyMobileNumberDataListener {
    void onRequestSendSuccess(String response,boolean status);

    void onRequestSendFailed(String message);
}
