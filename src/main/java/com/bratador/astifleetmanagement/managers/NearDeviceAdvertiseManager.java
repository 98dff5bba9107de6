/*
 * Connects this device to a nearby peer through Google Play services Nearby Connections.
 * Advertising and discovery both use one shared service ID and a point-to-point strategy.
 * startAdvertising makes the device visible to others. startDiscovery finds advertisers and
 * requests a connection to each one it finds. Both routes feed the same
 * connectionLifecycleCallback, which accepts every initiated connection and attaches a listener
 * that logs incoming bytes as UTF-8 text. The context field must be set first, as connectNear
 * does, because every Nearby call uses it; results are only logged and never returned to callers.
 */
package com.bratador.astifleetmanagement.managers;

import android.content.Context;

import com.google.android.gms.nearby.Nearby;
import com.google.android.gms.nearby.connection.AdvertisingOptions;
import com.google.android.gms.nearby.connection.ConnectionInfo;
import com.google.android.gms.nearby.connection.ConnectionLifecycleCallback;
import com.google.android.gms.nearby.connection.ConnectionResolution;
import com.google.android.gms.nearby.connection.ConnectionsStatusCodes;
import com.google.android.gms.nearby.connection.DiscoveredEndpointInfo;
import com.google.android.gms.nearby.connection.DiscoveryOptions;
import com.google.android.gms.nearby.connection.EndpointDiscoveryCallback;
import com.google.android.gms.nearby.connection.Payload;
import com.google.android.gms.nearby.connection.PayloadCallback;
import com.google.android.gms.nearby.connection.PayloadTransferUpdate;
import com.google.android.gms.nearby.connection.Strategy;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.application.LoggerManager;

import java.io.UnsupportedEncodingException;

public class NearDeviceAdvertiseManager {
    /**
     * Advertisers and discoverers only see each other when they pass the same service ID, so both
     * start methods use this constant.
     */
    private static final String SERVICE_ID = "com.bratador.astifleetmanagement";
    /**
     * P2P_POINT_TO_POINT allows one connection per device at a time; both sides need the same
     * strategy, so one constant serves advertising and discovery.
     */
    private static final Strategy STRATEGY = Strategy.P2P_POINT_TO_POINT;
    /**
     * Instance handed out by connectNear; it stays null until the first connectNear call on this
     * object.
     */
    NearDeviceAdvertiseManager nearDeviceAdvertiseManager;
    /**
     * Null until connectNear assigns the application context; every Nearby.getConnectionsClient
     * call reads it.
     */
    Context context;
    /**
     * Id of the endpoint whose connection last reported STATUS_OK; each later success overwrites
     * it, and a disconnect leaves it unchanged.
     */
    private String finalEndPoint;
    /**
     * Used only by startDiscovery; each endpoint advertising the same service ID is reported here.
     */
    private final EndpointDiscoveryCallback endpointDiscoveryCallback =
            new EndpointDiscoveryCallback() {
                @Override
                public void onEndpointFound(String endpointId, DiscoveredEndpointInfo info) {
                    // The connection request carries the employee name as the local endpoint name.
                    // These listeners only log whether the request was sent; the connection's
                    // outcome arrives later through connectionLifecycleCallback.
                    Nearby.getConnectionsClient(context).requestConnection(getUserNickname(), endpointId, connectionLifecycleCallback)
                            .addOnSuccessListener(
                                    aVoid -> LoggerManager.getLoggerManager().logErrorMessage("NearbyAPI", "near ;+endpoint success"))
                            .addOnFailureListener(
                                    e -> LoggerManager.getLoggerManager().logErrorMessage("NearbyAPI", "near ;+endpoint fail" + e));
                }

                // A lost endpoint is ignored, so a pending request or a stored finalEndPoint is
                // left as it was.
                @Override
                public void onEndpointLost(String endpointId) {

                }
            };
    /**
     * Shared by advertising and by outgoing requests, so a link runs the same accept and result
     * steps whichever side started it.
     */
    private final ConnectionLifecycleCallback connectionLifecycleCallback =
            new ConnectionLifecycleCallback() {
                @Override
                public void onConnectionInitiated(String endpointId, ConnectionInfo info) {
                    LoggerManager.getLoggerManager().logErrorMessage("NearbyAPI", "near ;+connection startedID" + endpointId + info.getEndpointName());
                    ReceiveBytesPayloadListener receiveBytesPayloadListener = new ReceiveBytesPayloadListener();
                    // Accepts without checking the endpoint or its name, with a new payload
                    // listener for each connection; onConnectionResult reports STATUS_OK only
                    // after both sides have accepted.
                    Nearby.getConnectionsClient(context).acceptConnection(endpointId, receiveBytesPayloadListener);
                }

                @Override
                public void onConnectionResult(String endpointId, ConnectionResolution result) {
                    // Only a success status records the endpoint; rejected or failed results are
                    // dropped without a log.
                    if (result.getStatus().getStatusCode() == ConnectionsStatusCodes.STATUS_OK) {
                        finalEndPoint = endpointId;
                        LoggerManager.getLoggerManager().logErrorMessage("NearbyAPI", "near : device is connected " + result.getStatus().getStatusMessage());
                    }
                }

                @Override
                public void onDisconnected(String endpointId) {
                    // finalEndPoint is not cleared here, so after a disconnect it still holds the
                    // old endpoint id.
                    LoggerManager.getLoggerManager().logErrorMessage("NearbyAPI", "near : device is disconneted");
                }
            };

    /**
     * Reads the application context into this object. It creates the inner instance on the first
     * call and reuses it on later calls, copies the same context into it, and returns it so that
     * its start methods have a context to use.
     */
    NearDeviceAdvertiseManager connectNear() {
        this.context = ApplicationController.getAppContext();
        if (nearDeviceAdvertiseManager == null) {
            nearDeviceAdvertiseManager = new NearDeviceAdvertiseManager();
        }
        nearDeviceAdvertiseManager.context = this.context;
        return nearDeviceAdvertiseManager;
    }

    public void startAdvertising() {
        // Built on each call; the strategy must match the one used in startDiscovery on the other
        // device.
        AdvertisingOptions advertisingOptions = new AdvertisingOptions.Builder().setStrategy(STRATEGY).build();
        LoggerManager.getLoggerManager().logErrorMessage("NearbyAPI", "near ;+advertisingOptions");
        // The employee name becomes the endpoint name that peers receive in ConnectionInfo.
        // Incoming connection requests reach connectionLifecycleCallback.
        Nearby.getConnectionsClient(context).startAdvertising(getUserNickname(), SERVICE_ID, connectionLifecycleCallback, advertisingOptions)
                .addOnSuccessListener(
                        aVoid -> LoggerManager.getLoggerManager().logErrorMessage("NearbyAPI", "near ;+advertising success"))
                .addOnFailureListener(
                        e -> LoggerManager.getLoggerManager().logErrorMessage("NearbyAPI", "near ;+advertising fail" + e));
    }

    public void startDiscovery() {
        DiscoveryOptions discoveryOptions = new DiscoveryOptions.Builder().setStrategy(STRATEGY).build();
        LoggerManager.getLoggerManager().logErrorMessage("NearbyAPI", "near ;+setdiscoeryoption");
        // Found endpoints reach endpointDiscoveryCallback, which asks each one to connect without
        // any filtering.
        Nearby.getConnectionsClient(context).startDiscovery(SERVICE_ID, endpointDiscoveryCallback, discoveryOptions)
                .addOnSuccessListener(
                        unused -> LoggerManager.getLoggerManager().logErrorMessage("NearbyAPI", "near ;+discover success"))
                .addOnFailureListener(
                        e -> LoggerManager.getLoggerManager().logErrorMessage("NearbyAPI", "near ;+discover fail" + e));
    }

    /**
     * Reads the name from PreferenceHelper on each call; both advertising and outgoing requests
     * use it as the endpoint name.
     */
    private String getUserNickname() {
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
        return preferenceHelper.getEmployeeName();
    }

    /**
     * Static, so it uses none of the outer object's state; it only logs what arrives.
     */
    static class ReceiveBytesPayloadListener extends PayloadCallback {
        @Override
        public void onPayloadReceived(String endpointId, Payload payload) {
            // This always gets the full data of the payload. Is null if it's not a BYTES payload.
            byte[] receivedBytes = payload.asBytes();
            // Stays empty if decoding throws, though the value is logged only on success.
            String text = "";
            try {
                // Every Java platform must support UTF-8, so the catch exists only because the
                // checked exception has to be handled.
                text = new String(receivedBytes, "UTF-8");
                LoggerManager.getLoggerManager().logErrorMessage("NearbyAPI", "near : device is conneted " + text);
            } catch (UnsupportedEncodingException e) {
                LoggerManager.getLoggerManager().error(e);
            }


        }

        @Override
        public void onPayloadTransferUpdate(String endpointId, PayloadTransferUpdate update) {
            // Called repeatedly as a transfer progresses; it logs the running byte count, for
            // example 512 and then 1024 for a two-step transfer.
            LoggerManager.getLoggerManager().logErrorMessage("NearbyAPI", "near : device is conneted " + endpointId + "Update : " + update.getBytesTransferred());
        }
    }
}
