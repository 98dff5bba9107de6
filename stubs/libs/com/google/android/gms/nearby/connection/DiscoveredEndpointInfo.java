// Stand-in for Nearby Connections (com.google.android.gms.nearby.connection); play-services-nearby is not served.
// What is known of an endpoint found by discovery.
package com.google.android.gms.nearby.connection;

public final class DiscoveredEndpointInfo {

    private final String endpointName;

    DiscoveredEndpointInfo(String endpointName) {
        this.endpointName = endpointName;
    }

    public String getEndpointName() {
        return endpointName;
    }
}
