// Stand-in for google-direction-library (no registry serves it): the request step that takes
// the destination, to(destination). See GoogleDirection.
package com.akexorcist.googledirection.request;

import com.google.android.gms.maps.model.LatLng;

public class DirectionDestinationRequest {

    private final String serverKey;
    private final LatLng origin;

    DirectionDestinationRequest(String serverKey, LatLng origin) {
        this.serverKey = serverKey;
        this.origin = origin;
    }

    public DirectionRequest to(LatLng destination) {
        return new DirectionRequest(serverKey, origin, destination);
    }
}
