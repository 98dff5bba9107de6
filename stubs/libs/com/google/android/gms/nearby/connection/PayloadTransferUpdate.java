// Stand-in for Nearby Connections (com.google.android.gms.nearby.connection); play-services-nearby is not served.
// How far a payload's transfer has got.
package com.google.android.gms.nearby.connection;

public final class PayloadTransferUpdate {

    private final long bytesTransferred;

    PayloadTransferUpdate(long bytesTransferred) {
        this.bytesTransferred = bytesTransferred;
    }

    public long getBytesTransferred() {
        return bytesTransferred;
    }
}
