/*
 * Callback for loading earlier requests and cancelling one; each action has its own success and
 * failure method, and cancel success carries a status flag and message.
 */
package com.bratador.astifleetmanagement.interfaces;

import java.util.List;

public interface AdHocHistoryDataListener {
    void onPreviousRequestFetchSuccess(List requests);

    void onPreviousRequestFetchFailed();

    void onRequestCancelSuccess(boolean status, String message);

    void onRequestCancelFailed();

}
