/*
 * Callback delivering fetched details as a raw list, or a failure.
 */
package com.bratador.astifleetmanagement.interfaces;

import java.util.List;

public interface TransportDeskDataListener {
    void onTransportDetailsFetchSuccess(List details);

    void onTransportDetailsFetchFailed();
}
