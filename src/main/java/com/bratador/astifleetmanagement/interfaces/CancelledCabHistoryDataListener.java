/*
 * Callback delivering cancelled history as a message, success flag and raw list, or a failure.
 */
package com.bratador.astifleetmanagement.interfaces;

import java.util.List;

public interface CancelledCabHistoryDataListener {
    void onCancelledHistoryFetched(String message, boolean success, List list);

    void onCancelledHistoryFailed();


}
