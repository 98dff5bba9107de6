// Stand-in for google-direction-library's GoogleDirection (com.akexorcist.googledirection),
// which no registry serves. Directions come from Google's server, a host that can't be had:
// this stand-in calls no outside host. It computes a plain route on the device, a straight line
// from origin to destination, with status "OK":
// GoogleDirection.withServerKey(serverKey).from(origin).to(destination) ... .execute(callback).
package com.akexorcist.googledirection;

import com.akexorcist.googledirection.request.DirectionOriginRequest;

public class GoogleDirection {

    private GoogleDirection() {
    }

    /** Starts a request made with this server key. */
    public static DirectionOriginRequest withServerKey(String serverKey) {
        return new DirectionOriginRequest(serverKey);
    }
}
