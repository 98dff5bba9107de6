// Stand-in for Nearby Connections (com.google.android.gms.nearby.connection); play-services-nearby is not served.
// Told of payloads received over a connection and of their transfer.
package com.google.android.gms.nearby.connection;

public abstract class PayloadCallback {
    public abstract void onPayloadReceived(String endpointId, Payload payload);

    public abstract void onPayloadTransferUpdate(String endpointId, PayloadTransferUpdate update);
}
