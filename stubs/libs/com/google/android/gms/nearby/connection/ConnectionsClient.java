// Stand-in for Nearby Connections (com.google.android.gms.nearby.connection); play-services-nearby
// is not served, and the radios it uses are a host that can't be had. This client works within
// the app's process: advertisements, discoveries and connections are kept in one process-wide
// registry (as the real service keeps them per device), so an advertiser and a discoverer in
// the same process find each other, connect once both accept, and exchange byte payloads.
// Callbacks run on the main thread. Only the members the app calls are here.
package com.google.android.gms.nearby.connection;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ConnectionsClient {

    private static final Object LOCK = new Object();
    private static final AtomicInteger NEXT_ENDPOINT = new AtomicInteger(1);
    private static Advertisement advertisement;
    private static final List<Discovery> discoveries = new ArrayList<>();
    /** Each side of a connection, under the id of the endpoint at its other end. */
    private static final Map<String, Side> sides = new HashMap<>();

    private final Handler mainThread = new Handler(Looper.getMainLooper());

    /** Use Nearby.getConnectionsClient. */
    public ConnectionsClient() {
    }

    public Task<Void> startAdvertising(String name, String serviceId,
                                       ConnectionLifecycleCallback callback, AdvertisingOptions options) {
        synchronized (LOCK) {
            if (advertisement != null) {
                return failure("STATUS_ALREADY_ADVERTISING");
            }
            advertisement = new Advertisement(newEndpointId(), name, serviceId, options.getStrategy(), callback);
            for (Discovery discovery : discoveries) {
                report(advertisement, discovery);
            }
        }
        return Tasks.forResult(null);
    }

    public Task<Void> startDiscovery(String serviceId, EndpointDiscoveryCallback callback,
                                     DiscoveryOptions options) {
        synchronized (LOCK) {
            for (Discovery discovery : discoveries) {
                if (discovery.serviceId.equals(serviceId)) {
                    return failure("STATUS_ALREADY_DISCOVERING");
                }
            }
            Discovery discovery = new Discovery(serviceId, options.getStrategy(), callback);
            discoveries.add(discovery);
            if (advertisement != null) {
                report(advertisement, discovery);
            }
        }
        return Tasks.forResult(null);
    }

    public void stopDiscovery() {
        synchronized (LOCK) {
            discoveries.clear();
        }
    }

    public void stopAdvertising() {
        synchronized (LOCK) {
            advertisement = null;
        }
    }

    /** Ends every connection; each side is told that its endpoint has gone. */
    public void stopAllEndpoints() {
        synchronized (LOCK) {
            for (Side side : sides.values()) {
                mainThread.post(() -> side.lifecycle.onDisconnected(side.remoteId));
            }
            sides.clear();
            if (advertisement != null) {
                advertisement.connections = 0;
            }
        }
    }

    /** Asks the advertised endpoint for a connection; both sides are then told of it. */
    public Task<Void> requestConnection(String name, String endpointId, ConnectionLifecycleCallback callback) {
        synchronized (LOCK) {
            Advertisement advertised = advertisement;
            if (advertised == null || !advertised.endpointId.equals(endpointId)) {
                return failure("STATUS_ENDPOINT_UNKNOWN");
            }
            if (sides.containsKey(endpointId)) {
                return failure("STATUS_ALREADY_CONNECTED_TO_ENDPOINT");
            }
            if (!advertised.strategy.allowsManyConnections() && advertised.connections > 0) {
                return failure("P2P_POINT_TO_POINT: the endpoint is already connected");
            }
            String requesterId = newEndpointId();
            Side requester = new Side(endpointId, callback);
            Side advertiser = new Side(requesterId, advertised.callback);
            requester.peer = advertiser;
            advertiser.peer = requester;
            sides.put(endpointId, requester);
            sides.put(requesterId, advertiser);
            advertised.connections++;
            mainThread.post(() -> {
                callback.onConnectionInitiated(endpointId, new ConnectionInfo(advertised.name));
                advertised.callback.onConnectionInitiated(requesterId, new ConnectionInfo(name));
            });
        }
        return Tasks.forResult(null);
    }

    /** Accepts a connection asked for or offered; it is made once both sides accept. */
    public Task<Void> acceptConnection(String endpointId, PayloadCallback payloadCallback) {
        synchronized (LOCK) {
            Side side = sides.get(endpointId);
            if (side == null) {
                return failure("STATUS_ENDPOINT_UNKNOWN");
            }
            side.payloadCallback = payloadCallback;
            if (side.peer.payloadCallback != null) {
                Side peer = side.peer;
                mainThread.post(() -> {
                    peer.lifecycle.onConnectionResult(peer.remoteId,
                            new ConnectionResolution(new Status(ConnectionsStatusCodes.STATUS_OK)));
                    side.lifecycle.onConnectionResult(side.remoteId,
                            new ConnectionResolution(new Status(ConnectionsStatusCodes.STATUS_OK)));
                });
            }
        }
        return Tasks.forResult(null);
    }

    /** Sends the payload to a connected endpoint, whose PayloadCallback receives it. */
    public Task<Void> sendPayload(String endpointId, Payload payload) {
        synchronized (LOCK) {
            Side side = sides.get(endpointId);
            if (side == null || side.payloadCallback == null || side.peer.payloadCallback == null) {
                return failure("STATUS_ENDPOINT_UNKNOWN");
            }
            Side receiver = side.peer;
            long size = payload.asBytes().length;
            mainThread.post(() -> {
                receiver.payloadCallback.onPayloadReceived(receiver.remoteId, payload);
                receiver.payloadCallback.onPayloadTransferUpdate(receiver.remoteId, new PayloadTransferUpdate(size));
                side.payloadCallback.onPayloadTransferUpdate(endpointId, new PayloadTransferUpdate(size));
            });
        }
        return Tasks.forResult(null);
    }

    private void report(Advertisement advertised, Discovery discovery) {
        if (advertised.serviceId.equals(discovery.serviceId) && advertised.strategy == discovery.strategy) {
            mainThread.post(() -> discovery.callback.onEndpointFound(advertised.endpointId,
                    new DiscoveredEndpointInfo(advertised.name)));
        }
    }

    private static String newEndpointId() {
        return String.format("E%03d", NEXT_ENDPOINT.getAndIncrement());
    }

    private static Task<Void> failure(String reason) {
        return Tasks.forException(new ApiException(new Status(CommonStatusCodes.ERROR, reason)));
    }

    private static final class Advertisement {
        final String endpointId;
        final String name;
        final String serviceId;
        final Strategy strategy;
        final ConnectionLifecycleCallback callback;
        int connections;

        Advertisement(String endpointId, String name, String serviceId, Strategy strategy,
                      ConnectionLifecycleCallback callback) {
            this.endpointId = endpointId;
            this.name = name;
            this.serviceId = serviceId;
            this.strategy = strategy;
            this.callback = callback;
        }
    }

    private static final class Discovery {
        final String serviceId;
        final Strategy strategy;
        final EndpointDiscoveryCallback callback;

        Discovery(String serviceId, Strategy strategy, EndpointDiscoveryCallback callback) {
            this.serviceId = serviceId;
            this.strategy = strategy;
            this.callback = callback;
        }
    }

    /** One end of a connection: its callbacks, and the id of the endpoint at the other end. */
    private static final class Side {
        final String remoteId;
        final ConnectionLifecycleCallback lifecycle;
        Side peer;
        PayloadCallback payloadCallback;

        Side(String remoteId, ConnectionLifecycleCallback lifecycle) {
            this.remoteId = remoteId;
            this.lifecycle = lifecycle;
        }
    }
}
