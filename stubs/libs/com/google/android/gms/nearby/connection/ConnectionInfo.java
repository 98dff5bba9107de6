// Stand-in for Nearby Connections (com.google.android.gms.nearby.connection); play-services-nearby is not served.
// What is known of an endpoint that asks to connect, or is asked.
package com.google.android.gms.nearby.connection;

public final class ConnectionInfo {

    private final String endpointName;

    ConnectionInfo(String endpointName) {
        this.endpointName = endpointName;
    }

    public String getEndpointName() {
        return endpointName;
    }
}
