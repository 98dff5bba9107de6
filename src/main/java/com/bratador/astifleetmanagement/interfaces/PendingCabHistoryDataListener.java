/*
 * Callback for loading earlier requests and cancelling one; cancel success carries a status flag
 * and message, and each action has a failure method.
 */
package com.bratador.astifleetmanagement.interfaces;

import java.util.List;

public interface PendingCabHistoryDataListener {
    void onPreviousRequestFetchSuccess(List result);

    void onPreviousRequestFetchFailed();

    void onRequestCancelSuccess(boolean status, String message);

    void onRequestCancelFailed();
}
