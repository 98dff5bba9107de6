/*
 * Finds nearby devices using the same service id through the Nearby Connections API and connects
 * to each one found, naming this device with the stored employee name. onCreate starts a timer
 * display and discovery. The discovery callback requests a connection, and the lifecycle callback
 * accepts it with a payload listener and stores the endpoint once the result is OK. sendMessage
 * then sends a short byte message to that endpoint, while advertise lets this device be found
 * instead. Pressing back stops discovery, advertising and every connection.
 */
package com.bratador.astifleetmanagement.view.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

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
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.models.PreferenceHelper;

import java.io.UnsupportedEncodingException;

public class SearchNearBy extends AppCompatActivity {
    /**
     * Service id that advertisers and discoverers must share to find each other; startDiscovery
     * passes the same text as a literal.
     */
    private static final String SERVICE_ID = "com.bratador.astifleetmanagement";
    /**
     * The star strategy lets one device hold connections to several others, and both sides must
     * use the same strategy.
     */
    private static final Strategy STRATEGY = Strategy.P2P_STAR;
    PreferenceHelper preferenceHelper;
    /**
     * Endpoint id of the latest connection whose result was OK, and null before that. A later
     * successful connection replaces it, and a disconnect does not clear it.
     */
    private String finalEndPoint = null;
    /**
     * Elapsed seconds drawn by runTimer; it only grows while running is true.
     */
    private int seconds = 0;
    private boolean running = false;
    private TextView timerTv;
    private final EndpointDiscoveryCallback endpointDiscoveryCallback =
            new EndpointDiscoveryCallback() {
                @Override
                public void onEndpointFound(
                        @NonNull String endpointId, @NonNull DiscoveredEndpointInfo info) {
                    // Every endpoint found is asked to connect. The success and failure logs only
                    // report whether the request was sent, not whether the connection was made.
                    Nearby.getConnectionsClient(SearchNearBy.this)
                            .requestConnection(getUserNickname(), endpointId, connectionLifecycleCallback)
                            .addOnSuccessListener(
                                    (Void unused) -> {
                                        LoggerManager.getInstance().logError("NearbyAPI", "near ;+endpoint success");
                                    })
                            .addOnFailureListener(
                                    (Exception e) -> {
                                        LoggerManager.getInstance().logError("NearbyAPI", "near ;+endpoint fail" + e);
                                    });
                }

                @Override
                public void onEndpointLost(@NonNull String endpointId) {
                }
            };
    private final ConnectionLifecycleCallback connectionLifecycleCallback =
            new ConnectionLifecycleCallback() {

                @Override
                public void onConnectionInitiated(String endpointId, ConnectionInfo connectionInfo) {
                    // Accept the connection automatically.
                    LoggerManager.getInstance().logError("NearbyAPI", "near ;+connection startedID" + endpointId + connectionInfo.getEndpointName());
                    // Each accepted connection gets its own listener instance.
                    ReceiveBytesPayloadListener payloadCallback = new ReceiveBytesPayloadListener();
                    Nearby.getConnectionsClient(SearchNearBy.this)
                            .acceptConnection(endpointId, payloadCallback);
                }

                @Override
                public void onConnectionResult(@NonNull String s, @NonNull ConnectionResolution connectionResolution) {
                    // Only an OK status stores the endpoint; a rejected or failed connection
                    // leaves finalEndPoint as it was.
                    if (connectionResolution.getStatus().getStatusCode() == ConnectionsStatusCodes.STATUS_OK) {
                        // We're connected! Can now start sending and receiving data.
                        finalEndPoint = s;
                        LoggerManager.getInstance().logError("NearbyAPI", "near : device is connected " + connectionResolution.getStatus().getStatusMessage());

                    }
                }

                @Override
                public void onDisconnected(@NonNull String s) {
                    // We've been disconnected from this endpoint. No more data can be
                    // sent or received.
                    LoggerManager.getInstance().logError("NearbyAPI", "near : device is disconneted ");
                }
            };

    /**
     * Reads the name from preferences on each call; preferenceHelper is assigned in onCreate, so
     * this must not run before that.
     */
    private String getUserNickname() {
        return preferenceHelper.getEmployeeName();
    }

    /**
     * Makes this device findable by peers discovering the same service id. Incoming requests go
     * through the same lifecycle callback, so they are accepted automatically too.
     */
    private void startAdvertising() {
        AdvertisingOptions advertisingOptions =
                new AdvertisingOptions.Builder().setStrategy(STRATEGY).build();
        LoggerManager.getInstance().logError("NearbyAPI", "near ;+advertisingOptions");
        Nearby.getConnectionsClient(this)
                .startAdvertising(
                        getUserNickname(), SERVICE_ID, connectionLifecycleCallback, advertisingOptions)
                .addOnSuccessListener(
                        (Void unused) -> {
                            LoggerManager.getInstance().logError("NearbyAPI", "near ;+advertising success");
                            // We're advertising!
                        })
                .addOnFailureListener(
                        (Exception e) -> {
                            // We were unable to start advertising.
                            LoggerManager.getInstance().logError("NearbyAPI", "near ;+advertising fail" + e);
                        });
    }

    private void startDiscovery() {
        DiscoveryOptions discoveryOptions =
                new DiscoveryOptions.Builder().setStrategy(STRATEGY).build();
        LoggerManager.getInstance().logError("NearbyAPI", "near ;+setdiscoeryoption");
        Nearby.getConnectionsClient(this)
                .startDiscovery("com.bratador.astifleetmanagement", endpointDiscoveryCallback, discoveryOptions)
                .addOnSuccessListener(
                        (Void unused) -> {
                            LoggerManager.getInstance().logError("NearbyAPI", "near ;+discover success");
                            // We're discovering!
                        })
                .addOnFailureListener(
                        (Exception e) -> {
                            // We're unable to start discovering.
                            LoggerManager.getInstance().logError("NearbyAPI", "near ;+discover fail" + e);
                        });
    }

    /**
     * advertise and discover take a View so they can act as click handlers; discover repeats what
     * onCreate already started.
     */
    public void advertise(View view) {
        startAdvertising();
        LoggerManager.getInstance().logError("NearbyAPI", "near ;+onclick");
    }

    public void discover(View view) {
        startDiscovery();
    }

    @Override
    public void onBackPressed() {
        // Discovery, advertising and all endpoint connections are stopped here. The screen is then
        // closed with finish() rather than super.onBackPressed().
        Nearby.getConnectionsClient(this).stopDiscovery();
        Nearby.getConnectionsClient(this).stopAdvertising();
        Nearby.getConnectionsClient(this).stopAllEndpoints();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_near_by);
        timerTv = findViewById(R.id.timing_tv);
        preferenceHelper = PreferenceHelper.getInstance();
        runTimer();
        startDiscovery();

    }

    /**
     * Posts a task on the main thread that formats seconds as h:mm:ss. While running is true, it
     * adds one second and posts itself again a second later; otherwise it draws once and stops.
     * For example, 3725 seconds gives 3725/3600 = 1 hour, 125/60 = 2 minutes and 3725%60 = 5
     * seconds, shown as "1:02:05".
     */
    public void runTimer() {
        final Handler handler =
                new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override

            public void run() {
                int hours = seconds / 3600;
                int minutes = (seconds % 3600) / 60;
                int secs = seconds % 60;
                String time
                        = String
                        .format("%d:%02d:%02d", hours,
                                minutes, secs);
                timerTv.setText(time);
                if (running) {
                    seconds++;
                    handler.postDelayed(this, 1000);
                }
            }
        });
    }

    public void sendMessage(View view) {
        // Only the one stored endpoint receives the message, not every connected device; with no
        // successful connection yet, nothing is sent.
        if (finalEndPoint != null) {
            Payload bytesPayload = Payload.fromBytes("Hello".getBytes());
            Nearby.getConnectionsClient(this).sendPayload(finalEndPoint, bytesPayload);
        }
    }

    /**
     * Static, so it holds no reference to the activity. Received bytes are decoded as UTF-8 text
     * and only logged.
     */
    static class ReceiveBytesPayloadListener extends PayloadCallback {

        @Override
        public void onPayloadReceived(String s, Payload payload) {
            byte[] receivedBytes = payload.asBytes();
            try {
                LoggerManager.getInstance().logError("NearbyAPI", "near : device is conneted " + new String(receivedBytes, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                LoggerManager.getInstance().logException(e);
            }

        }

        @Override
        public void onPayloadTransferUpdate(String s, PayloadTransferUpdate payloadTransferUpdate) {
            // Called as a transfer progresses; only the endpoint id and the bytes moved so far are
            // logged.
            LoggerManager.getInstance().logError("NearbyAPI", "near : device is conneted " + s + "Update : " + payloadTransferUpdate.getBytesTransferred());

        }
    }
}
