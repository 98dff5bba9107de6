/*
 * Callback for trip tracking: date-wise cab requests, QR and trip validation statuses with
 * response codes, ETA keyed by trip id, shuttle data and co-passengers, running-trip route data,
 * and call-request outcomes.
 */
package com.bratador.astifleetmanagement.interfaces;

import com.google.android.gms.maps.model.LatLng;
import com.bratador.astifleetmanagement.models.UpcomingTrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public interface TraceBusDataListener {
    void onDateWiseCabReqFetchSuccess(List requests, boolean flag, String message);

    void QrEmpTripStatus(boolean status, int responseCode, String response);

    void onEtaGetSuccess(String response, String tripId);

    void onShuttleDataFetched(List result);

    void onCoPassengersList(ArrayList shuttleTripCoPassengers);

    /**
     * The route arrives as start and end LatLng with names, waypoint and position lists, a marker
     * point, a padding map and the UpcomingTrip model.
     */
    void onRunningTripDataFetched(LatLng startLatlng, String startName, LatLng endLatLng, String endName, List wayPoints, List positionList, LatLng markerPoint, HashMap mapPadding, UpcomingTrip upcomingTrip);

    void onUpcomingTripDataFethFailed(String message);

    void onCallRequestSendSuccess();

    void onCallRequestSendFailed();

    void onValidateTripStatus(boolean status, int responseCode, String response);
}
