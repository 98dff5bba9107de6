/*
 * Callback for shuttle requests: a fetched raw list, update and result outcomes carrying an
 * untyped object with a status, or a failure.
 */
package com.bratador.astifleetmanagement.interfaces;

import java.util.List;

public interface ShuttleReqListener {
    void onShuttleRequestsFetched(List list);

    void onShuttleRequestUpdated(Object object, boolean status);

    void onShuttleRequestResult(Object object, boolean status);

    void onShuttleRequestFailed();
}
