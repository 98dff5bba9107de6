/*
 * Callback for fetching cab requests and shifts, with separate failure methods for each.
 */
package com.bratador.astifleetmanagement.interfaces;

import java.util.List;

public interface CabRequestDataListener {
    void onCabRequestsFetched(List requests);

    void onCabRequestsFetchFailed();

    void onShiftsFetchFailed();

    void onShiftsFetchSuccess(List shifts);
}
