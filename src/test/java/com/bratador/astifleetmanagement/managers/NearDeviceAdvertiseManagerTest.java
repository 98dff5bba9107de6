/*
 * Plays both ends of a Nearby Connections exchange in one process: NearDeviceAdvertiseManager
 * advertises for the employee, and a second ConnectionsClient discovers it, asks to connect,
 * accepts and sends a payload. The steps are nested callbacks: a found endpoint leads to
 * requestConnection, initiation to acceptConnection, and the result to sendPayload. Nothing runs
 * until the main looper is idled. After that the test checks the discovered endpoint name and the
 * phone's log line that carries the payload text.
 */
package com.bratador.astifleetmanagement.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.annotation.NonNull;

import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.application.LoggerManager;
import com.google.android.gms.nearby.Nearby;
import com.google.android.gms.nearby.connection.ConnectionInfo;
import com.google.android.gms.nearby.connection.ConnectionLifecycleCallback;
import com.google.android.gms.nearby.connection.ConnectionResolution;
import com.google.android.gms.nearby.connection.ConnectionsClient;
import com.google.android.gms.nearby.connection.DiscoveredEndpointInfo;
import com.google.android.gms.nearby.connection.DiscoveryOptions;
import com.google.android.gms.nearby.connection.EndpointDiscoveryCallback;
import com.google.android.gms.nearby.connection.Payload;
import com.google.android.gms.nearby.connection.PayloadCallback;
import com.google.android.gms.nearby.connection.PayloadTransferUpdate;
import com.google.android.gms.nearby.connection.Strategy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Nearby advertise: the employee's phone advertises; a device nearby finds it, connects and sends it a payload. */
@RunWith(RobolectricTestRunner.class)
public class NearDeviceAdvertiseManagerTest {

    @Test
    public void theAdvertisedPhoneIsFoundByItsEmployeeNameAndReceivesThePayloadSentToIt() {
        // The employee name set here is the endpoint name the discovering side must report at the
        // end.
        PreferenceHelper.getInstance().setEmployeeName("Arjun Rao");
        // The final check reads the NearbyAPI log tag, so logging is switched on before the
        // manager starts.
        LoggerManager.enableLogging();
        NearDeviceAdvertiseManager phone = new NearDeviceAdvertiseManager();
        phone.connectNear();
        phone.startAdvertising();

        // the device nearby, on the same service and strategy
        ConnectionsClient device = Nearby.getConnectionsClient(RuntimeEnvironment.getApplication());
        List<String> found = new ArrayList<>();
        // acceptConnection needs a payload callback, and the discovering side has nothing to do
        // with payloads it receives.
        PayloadCallback ignore = new PayloadCallback() {
            @Override
            public void onPayloadReceived(@NonNull String id, @NonNull Payload payload) {
            }

            @Override
            public void onPayloadTransferUpdate(@NonNull String id, @NonNull PayloadTransferUpdate update) {
            }
        };
        ConnectionLifecycleCallback lifecycle = new ConnectionLifecycleCallback() {
            @Override
            public void onConnectionInitiated(@NonNull String endpointId, @NonNull ConnectionInfo info) {
                device.acceptConnection(endpointId, ignore);
            }

            @Override
            public void onConnectionResult(@NonNull String endpointId, @NonNull ConnectionResolution result) {
                // The payload is sent on any connection result, without checking the resolution's
                // status; its text "201/7" is what the phone's log line must contain.
                device.sendPayload(endpointId, Payload.fromBytes("201/7".getBytes()));
            }

            @Override
            public void onDisconnected(@NonNull String endpointId) {
            }
        };
        // The service id and the point-to-point strategy must match what the advertising side
        // uses, or the endpoint is never found.
        device.startDiscovery("com.bratador.astifleetmanagement", new EndpointDiscoveryCallback() {
            @Override
            public void onEndpointFound(@NonNull String endpointId, @NonNull DiscoveredEndpointInfo info) {
                found.add(info.getEndpointName());
                // Each found endpoint is asked to connect under the name "Shuttle 201"; found
                // collects names so the test can check that exactly one endpoint was seen.
                device.requestConnection("Shuttle 201", endpointId, lifecycle);
            }

            @Override
            public void onEndpointLost(@NonNull String endpointId) {
            }
        }, new DiscoveryOptions.Builder().setStrategy(Strategy.P2P_POINT_TO_POINT).build());
        // A single idle runs the whole queued chain, from discovery through connection to payload
        // delivery, before the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("Arjun Rao"), found);
        assertTrue(ShadowLog.getLogsForTag("NearbyAPI").stream()
                .anyMatch(log -> log.msg.equals("near : device is conneted 201/7")));
    }
}
