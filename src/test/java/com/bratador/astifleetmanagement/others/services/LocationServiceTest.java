/*
 * Checks that SOS tracking publishes the device's location fixes on the branch SOS MQTT topic. A
 * local MqttClient subscribes to that topic on FleetServer's broker, and then LocationService is
 * started through the recorded start intent. The test feeds simulated GPS fixes and advances the
 * main looper until a message is heard, then reads the pipe-separated payload.
 */
package com.bratador.astifleetmanagement.others.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.bratador.astifleetmanagement.SignedInStart;
import com.bratador.astifleetmanagement.models.PreferenceHelper;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import fleetserver.FleetServer;

/** Location updates: the SOS tracking service, started as Android starts it, sends each fix. */
@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {

    @Test
    public void sosTrackingKeepsEachFixAndPublishesItOnTheBranchSosChannel() throws Exception {
        SignedInStart.signIn("arjun", "Arjun@2026");
        Application app = RuntimeEnvironment.getApplication();
        // Fine location must be granted, or the service would receive no fixes.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // the branch's control room, on the broker
        LinkedBlockingQueue<String> heard = new LinkedBlockingQueue<>();
        MqttClient room = new MqttClient("tcp://127.0.0.1:" + FleetServer.shared().mqttPort(), "sos-room", new MemoryPersistence());
        room.connect();
        // The subscriber collects each payload into a queue that the test thread polls.
        room.subscribe("AFM_SOS_11", (topic, message) -> heard.add(new String(message.getPayload())));

        // startSosTracking only records a service start; building the service with that intent
        // runs it.
        LocationService.startSosTracking();
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1);

        // Each pass moves the latitude 0.001 north, so the first fix is at 12.9726; the loop stops
        // at the first heard message, or after 40 fixes.
        double lat = 12.9716;
        for (int i = 0; i < 40 && heard.isEmpty(); i++) {
            lat += 0.001;
            SignedInStart.gpsFix(lat, 77.5946, 5f);
            // a fix every 2 s, as the service asks
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // The real sleep gives the MQTT publish, which happens off the looper, time to reach
            // the broker.
            Thread.sleep(250);
        }
        room.disconnect();
        // The payload fields are separated by "|": field 0 is the topic name, 1 is "lat,lng", 3 is
        // the kind, and 4 is the employee id; field 2 is not checked.
        String[] sent = heard.poll(5, TimeUnit.SECONDS).split("\\|");
        assertEquals("AFM_SOS_11", sent[0]);
        // Compares with the latitude the app kept, not with lat, since any of the fixes sent could
        // be the one published.
        assertEquals(PreferenceHelper.getInstance().getEmployeeCurrentLat() + ",77.5946", sent[1]);
        assertEquals("SOS", sent[3]);
        assertEquals("102", sent[4]);
    }
}
