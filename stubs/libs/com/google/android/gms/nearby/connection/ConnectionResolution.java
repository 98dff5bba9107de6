// Stand-in for Nearby Connections (com.google.android.gms.nearby.connection); play-services-nearby is not served.
// The outcome of a connection: STATUS_OK once both sides have accepted it.
package com.google.android.gms.nearby.connection;

import com.google.android.gms.common.api.Status;

public final class ConnectionResolution {

    private final Status status;

    ConnectionResolution(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
