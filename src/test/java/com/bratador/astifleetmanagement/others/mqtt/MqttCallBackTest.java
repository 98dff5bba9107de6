/*
 * Runs the app's MQTT path end to end. With a running trip in place, MqttManager connects through
 * the Paho MqttService and subscribes to the trip's vehicle channel. A position published on that
 * channel must reach the listener registered with MqttManagerUtils, carrying the channel and both
 * coordinates. Delivery crosses threads, so the test polls with a bounded loop.
 */
package com.bratador.astifleetmanagement.others.mqtt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.bratador.astifleetmanagement.SignedInStart;
import com.bratador.astifleetmanagement.TripJobs;
import com.bratador.astifleetmanagement.models.PreferenceHelper;

import org.eclipse.paho.android.service.MqttService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import fleetserver.TripsGiven;

/** The broker's messages on the running trip's vehicle channel reach MqttCallBack through MqttManager. */
@RunWith(RobolectricTestRunner.class)
public class MqttCallBackTest {

    @Test
    public void aPositionTheCabPublishesReachesTheLocationListeners() throws Exception {
        TripJobs.homeWithRunningTrip();
        // The running-trip setup stored this channel in the preferences, so the subscription and
        // the published position use the same topic.
        String channel = PreferenceHelper.getInstance().getVEHICLE_CHANNEL();
        Application app = RuntimeEnvironment.getApplication();
        // Android creates the manifest's MQTT service for the client that binds it
        MqttService service = Robolectric.buildService(MqttService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class),
                service.onBind(new Intent(app, MqttService.class)));
        // Copy-on-write, since the listener may add from the MQTT client's thread while the test's
        // loop streams the list.
        List<LocationUpdate> received = new CopyOnWriteArrayList<>();
        LocationUpdateListener listener = received::add;
        MqttManagerUtils.getInstance().setLocationListner(listener);
        try {
            MqttManager.getInstance(app).connectIfRequiredAndSubscribe(channel);
            // Subscribing happens on the connection, so the test waits for the isConnected flag
            // before it publishes anything.
            SignedInStart.await(() -> MqttManager.isConnected);
            for (int i = 0; i < 100 && received.stream().noneMatch(u -> u.getLatitude() == 12.95); i++) {
                // The position is published again on rounds 0, 10, 20 and so on, so a message sent
                // before the subscription took effect does not leave the loop waiting for nothing.
                if (i % 10 == 0) {
                    TripsGiven.cabAt(channel, 12.95, 77.64);
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }
            // orElseThrow fails the test if no update with latitude 12.95 arrived within the 100
            // rounds.
            LocationUpdate update = received.stream().filter(u -> u.getLatitude() == 12.95).findFirst().orElseThrow();
            assertEquals(channel, update.getChannel());
            assertEquals(77.64, update.getLongitude(), 0);
        } finally {
            // the connection ends with this test's process, as nothing in the app disconnects it
            MqttManagerUtils.getInstance().removeLocationUpdateListener(listener);
        }
    }
}
