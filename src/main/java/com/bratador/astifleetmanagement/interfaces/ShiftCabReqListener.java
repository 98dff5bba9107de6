/*
 * Callback reporting a request's message and status, with a flag marking edits.
 */
package com.bratador.astifleetmanagement.interfaces;

public interface ShiftCabReqListener {
    void onShiftRequestResult(String message, boolean status, boolean fromEdit);

    void onShiftRequestFailed();
}
