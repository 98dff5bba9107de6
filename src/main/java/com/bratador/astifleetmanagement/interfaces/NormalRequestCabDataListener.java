/*
 * Callback for shift and stop data loading, with success and failure methods for shifts, stop
 * lists and single stop data.
 */
package com.bratador.astifleetmanagement.interfaces;

import java.util.List;

public interface NormalRequestCabDataListener {

    void onShiftsFetchFailed();

    void onShiftsFetchSuccess(List shifts);

    void onStopsDataFetchSuccess(List stops);

    void onStopsDataFetchFailed();

    void onStopDataFetchFailed();


    void onStopDataFetchSuccess();
}
