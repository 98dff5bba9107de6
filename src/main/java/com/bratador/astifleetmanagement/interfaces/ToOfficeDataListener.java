/*
 * Callback for office requests: result with message and status, update with an object and flag, a
 * fetched raw list, and separate failures.
 */
package com.bratador.astifleetmanagement.interfaces;

import java.util.List;

public interface ToOfficeDataListener {
    void onOfficeRequestResult(String message, boolean status);

    void onOfficeRequestUpdated(Object object, boolean flag);

    void onOfficeRequestFailed();

    void onOfficeRequestsFetched(List list);

    void onSchedulesFetchFailed();
}
