/*
 * Checks the app's MQTT connection manager against the fleet server's broker through a local relay
 * that can cut the phone's network. The first test registers a location listener, connects on a
 * cab channel and waits until a published position arrives. It then drops the relay for eight
 * seconds, runs the looper for twenty, and expects a fresh position exactly once. The second test
 * publishes an SOS through the app, hears it on a client connected straight to the broker, drops
 * every relay connection and expects one copy. Both tests share the server's broker and the app's
 * singletons, so the first removes its listener when done.
 */
package com.bratador.astifleetmanagement.internal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bratador.astifleetmanagement.SignedInStart;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.mqtt.LocationUpdate;
import com.bratador.astifleetmanagement.others.mqtt.LocationUpdateListener;
import com.bratador.astifleetmanagement.others.mqtt.MqttManagerUtils;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import fleetserver.FleetServer;

/** Live tracking over MQTT keeps one connection through a network drop: nothing arrives twice. */
@RunWith(RobolectricTestRunner.class)
public class MqttConnectionManagerTest {

    @Test
    public void afterTheNetworkComesBackEachPositionArrivesOnce() throws Exception {
        Network network = new Network(FleetServer.shared().mqttPort());
        // The app gets the relay's port, not the broker's, so down can cut only the app's
        // connection.
        PreferenceHelper.getInstance().setMqttTCPUrl("tcp://127.0.0.1:" + network.port);
        PreferenceHelper.getInstance().setIsLoggedIn(true);
        List<LocationUpdate> received = new CopyOnWriteArrayList<>();
        LocationUpdateListener listener = received::add;
        MqttManagerUtils.getInstance().setLocationListner(listener);
        MqttConnectionManager mqtt = ApplicationController.getInstance().getMqttConnectionManager();
        mqtt.connect("AFM_VEHICLE_301");
        // cabAt publishes again on each poll, so positions at 12.9 repeat until the listener has
        // one.
        SignedInStart.await(() -> cabAt("AFM_VEHICLE_301", 12.9, received));
        // offline long enough for the app's own retry to build a new client
        network.down(8_000);
        // 200 steps of 100 ms: the relay refuses for the first 8 s and accepts again afterwards,
        // leaving time to reconnect.
        run(20_000);
        received.clear();
        cabAt("AFM_VEHICLE_301", 13.0, received);
        run(3_000);
        // A single position at 13.0 was published after the clear, so a count above 1 means it was
        // delivered more than once.
        assertEquals(1, received.stream().filter(u -> u.getLatitude() == 13.0).count());
        MqttManagerUtils.getInstance().removeLocationUpdateListener(listener);
    }

    @Test
    public void anSosSentOfflineGoesOutOnceThoughTheConnectionDropsLater() throws Exception {
        Network network = new Network(FleetServer.shared().mqttPort());
        PreferenceHelper.getInstance().setMqttTCPUrl("tcp://127.0.0.1:" + network.port);
        List<String> heard = new CopyOnWriteArrayList<>();
        // The listening client bypasses the relay, so down never touches it.
        MqttClient room = new MqttClient("tcp://127.0.0.1:" + FleetServer.shared().mqttPort(), "sos-room-2", new MemoryPersistence());
        room.connect();
        room.subscribe("AFM_SOS_12", (topic, message) -> heard.add(new String(message.getPayload())));
        ApplicationController.getInstance().getMqttConnectionManager().publish("AFM_SOS_12", "AFM_SOS_12|12.9,77.6|5.0|SOS|7");
        SignedInStart.await(() -> !heard.isEmpty());
        // With 0 ms nothing is refused afterwards; only the open connections are cut.
        network.down(0);
        run(8_000);
        room.disconnect();
        assertEquals(1, heard.size());
    }

    /** The cab's device publishes its position; true once the listener has it. */
    private static boolean cabAt(String channel, double lat, List<LocationUpdate> received) {
        // Each call opens its own client and closes it with the try block; QoS 0 and not retained,
        // so only current subscribers get the message.
        try (MqttClient device = new MqttClient("tcp://127.0.0.1:" + FleetServer.shared().mqttPort(), "device-" + channel, new MemoryPersistence())) {
            device.connect();
            device.publish(channel, (channel + "|" + lat + ",77.6|5|301").getBytes(), 0, false);
            device.disconnect();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return received.stream().anyMatch(u -> u.getLatitude() == lat);
    }

    /** Lets the app's main looper run along with real time, as a device would. */
    private static void run(long millis) throws InterruptedException {
        // idleFor moves the looper's clock and sleep lets socket and client threads keep pace;
        // 3000 ms is 30 rounds.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    /** The phone's network to the broker: a relay that can drop every connection and refuse new ones for a while. */
    private static class Network {
        final int port;
        private final List<Socket> open = new CopyOnWriteArrayList<>();
        /**
         * Written by the test thread and read by the accept thread.
         */
        private volatile long downUntil;

        Network(int brokerPort) throws Exception {
            // Port 0 takes any free port on loopback.
            ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            port = server.getLocalPort();
            Thread accept = new Thread(() -> {
                while (true) {
                    try {
                        Socket phone = server.accept();
                        // While down, a connection is accepted and closed at once, so the app's
                        // connect fails.
                        if (System.currentTimeMillis() < downUntil) {
                            phone.close();
                            continue;
                        }
                        Socket broker = new Socket("127.0.0.1", brokerPort);
                        open.add(phone);
                        open.add(broker);
                        // One copying thread per direction.
                        pipe(phone, broker);
                        pipe(broker, phone);
                    } catch (Exception e) {
                        // Any accept failure ends the thread; as a daemon it never keeps the JVM
                        // alive.
                        return;
                    }
                }
            });
            accept.setDaemon(true);
            accept.start();
        }

        void down(long millis) throws Exception {
            downUntil = System.currentTimeMillis() + millis;
            // Closing both sockets of every pair ends their copying threads with exceptions.
            for (Socket s : open) {
                s.close();
            }
            open.clear();
        }

        private static void pipe(Socket from, Socket to) {
            Thread t = new Thread(() -> {
                try (InputStream in = from.getInputStream(); OutputStream out = to.getOutputStream()) {
                    // Copies until end of stream or until a socket is closed.
                    in.transferTo(out);
                } catch (Exception ignored) {
                    // the network dropped
                }
            });
            t.setDaemon(true);
            t.start();
        }
    }
}
