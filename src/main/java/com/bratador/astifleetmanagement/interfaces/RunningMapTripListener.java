/*
 * Callback for a running trip on a map: map clicks as a LatLng, ETA and location updates with
 * distance, status changes, and trip start and completion.
 */
package com.bratador.astifleetmanagement.interfaces;

import com.google.android.gms.maps.model.LatLng;

public interface RunningMapTripListener {
    void onMapClick(LatLng latLng);


    void onTripEtaUpdated(String eta);

    void onTripStatusChanged(boolean status);

    void onTripLocationUpdated(double distance, String currentLocation, boolean onTrip);

    void onTripStarted();

    void onTripCompleted();
}
