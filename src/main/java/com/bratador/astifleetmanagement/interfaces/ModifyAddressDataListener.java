/*
 * Callback for address change requests; success and change results carry the shift id with a
 * status flag.
 */
package com.bratador.astifleetmanagement.interfaces;

public interface ModifyAddressDataListener {
    void onRequestSendSuccess(String shiftId,boolean status);

    void onRequestSendFailed(String message);

    void onAddressChangeResult(String shiftId, boolean status);
}
