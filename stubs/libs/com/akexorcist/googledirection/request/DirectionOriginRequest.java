// Stand-in for google-direction-library (no registry serves it): the request step that takes
// the origin, from(origin). See GoogleDirection.
package com.akexorcist.googledirection.request;

import com.google.android.gms.maps.model.LatLng;

public class DirectionOriginRequest {

    private final String serverKey;

    public DirectionOriginRequest(String serverKey) {
        this.serverKey = serverKey;
    }

    public DirectionDestinationRequest from(LatLng origin) {
        return new DirectionDestinationRequest(serverKey, origin);
    }
}
