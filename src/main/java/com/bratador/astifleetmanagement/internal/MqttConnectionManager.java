/*
 * Keeps one MQTT client connection open on Android. It connects, subscribes to topics, publishes
 * payloads and turns incoming pipe-separated text into location or shuttle updates for registered
 * listeners. Public entry points post their work to the main looper after a 500 ms delay.
 * doConnect then decides whether to subscribe on the live client, ignore the request, or build a
 * fresh client. The `connected` flag and the atomic `connecting` guard are shared by every path.
 * Connect failures, subscribe failures and lost connections go through scheduleReconnect, which
 * re-enters connectWithTopics after a further 5 seconds.
 */
package com.bratador.astifleetmanagement.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.interfaces.LocationShuttleListener;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.TraceShuttleScheduleVehicles;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.mqtt.LocationUpdate;
import com.bratador.astifleetmanagement.others.mqtt.MqttManagerUtils;
import com.bratador.astifleetmanagement.others.utils.Commonutils;

import info.mqtt.android.service.Ack;
import info.mqtt.android.service.MqttAndroidClient;
import info.mqtt.android.service.QoS;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;

import timber.log.Timber;

public class MqttConnectionManager {

    /**
     * Replaced by each doConnect that gets past its guards, and the previous instance is released
     * first; other methods use whatever instance is current.
     */
    private MqttAndroidClient client;
    /**
     * Read once in the constructor, so a URL stored in preferences later is not seen by this
     * instance.
     */
    String serverUri;
    /**
     * A null value makes doConnect create a new id, a fixed prefix followed by the current time in
     * milliseconds.
     */
    String clientId;
    /**
     * Set true by onConnectComplete or onConnectSuccess, whichever runs first. Cleared by a lost
     * connection, by scheduleReconnect and by disconnect.
     */
    private boolean connected = false;
    /**
     * Static, so it is shared by every instance. Within this class it is only ever reset to zero.
     */
    static int attemptCount;
    /**
     * Set by doConnect and cleared by every connect callback and by doConnect's catch block. While
     * set, further connects are dropped and ensureSubscribed polls instead of acting.
     */
    private AtomicBoolean connecting = new AtomicBoolean(false);
    Context context;

    /**
     * No connection is made here; a connect or ensureSubscribed call starts one.
     */
    public MqttConnectionManager(Context context) {
        this.context = context;
        this.serverUri = PreferenceHelper.getInstance().getMqttTCPtUrl();
    }


    /**
     * The retry runs about 5.5 s later: 5000 ms here plus the 500 ms that connectWithTopics adds.
     * When topics is null, the new connection subscribes to nothing, because ensureSubscribed
     * ignores a null array.
     */
    private void scheduleReconnect(String[] topics, String payload) {
        // Prevent multiple reconnections
        if (connecting.get()) {
            log("Already trying to reconnect, ignoring duplicate request");
            return;
        }

        // Generate a new client ID every time we try to reconnect
        clientId = null;

        connected = false;

        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            connectAfterDelay(topics, payload);
        }, 5000);
    }

    private void log(String message) {
        Timber.d(message);
        // The second line prefixes the local time in the pattern HH:mm.ss.SSS to the same text.
        Timber.d(new SimpleDateFormat("HH:mm.ss.SSS", Locale.ENGLISH).format(new Date()) + " action " + message);
    }


    /**
     * Handles three shapes of message. "runningStatus|endRide|<channel>" reports the ride end only
     * when the channel matches the stored vehicle channel. A first field starting with AFM_SOS
     * returns an empty update. Anything else reads "<channel>|<lat>,<lng>|<accuracy>|<vehicleId>";
     * for example, "bus7|12.97,77.59|5.0|42" gives lat 12.97, lng 77.59, accuracy 5.0 and vehicle
     * id 42.0. Missing fields or non-numeric text throw to the caller.
     */
    private LocationUpdate parseLocationUpdate(String message) {
        LocationUpdate locationUpdate = new LocationUpdate();
        String[] parts = message.split("\\|");
        if (parts[0].equalsIgnoreCase("runningStatus")) {
            String status = parts[1];
            String currentChannel = PreferenceHelper.getInstance().getVEHICLE_CHANNEL();
            if (status.equalsIgnoreCase("endRide") && currentChannel.equalsIgnoreCase(parts[2])) {
                ApplicationController.getInstance().notifyRideEnded(parts[2]);
            }
        } else if (!parts[0].startsWith("AFM_SOS")) {
            locationUpdate.setTopic(parts[0]);
            locationUpdate.setChannel(parts[0]);
            String[] latLong = parts[1].split(",");
            locationUpdate.setLatitude(Double.parseDouble(latLong[0]));
            locationUpdate.setLongitude(Double.parseDouble(latLong[1]));
            // The timestamp is the time of receipt, not a value carried in the message.
            locationUpdate.setTimestamp(System.currentTimeMillis());
            locationUpdate.setAccuracy(Double.parseDouble(parts[2]));
            locationUpdate.setVehicleId(Double.parseDouble(parts[3]));
        }
        return locationUpdate;
    }

    /**
     * Only the first two fields are read. For example, "ch1|12.9,77.5" yields channel "ch1",
     * latitude "12.9" and longitude "77.5". The result is never null: a bad second field leaves it
     * unset, and an exception such as a message with no pipe is logged.
     */
    private TraceShuttleScheduleVehicles parseScheduleVehicles(String message) {
        String[] parts = message.split("\\|");
        TraceShuttleScheduleVehicles traceShuttleScheduleVehicles = new TraceShuttleScheduleVehicles();
        try {

            String latlong = parts[1];
            if (Commonutils.isMeaningful(latlong) && latlong.contains(",")) {
                String channel = parts[0];
                traceShuttleScheduleVehicles.setVehicleChannel(channel);
                String[] latLong = latlong.split(",");
                traceShuttleScheduleVehicles.setLatitude(latLong[0]);
                traceShuttleScheduleVehicles.setLongitude(latLong[1]);

            }

        } catch (Exception exception) {
            LoggerManager.getInstance().logException(exception);
        }
        return traceShuttleScheduleVehicles;

    }

    private void onAlreadyConnected(String[] topics) {
        log("Already Connected: " + serverUri);
        ensureSubscribed(topics);
    }

    private void logConnecting() {
        log("Connecting: " + serverUri);
    }

    /**
     * First, an existing live client only gets its subscriptions ensured. Second, a connect
     * already in flight means the call is dropped. Otherwise a new client is built and connected
     * asynchronously, and the callbacks below carry topics and payload into subscribe or publish.
     */
    private void doConnect(final String[] topics, final String payload) {

        try {
            if (client != null && connected) {
                new Handler(Looper.getMainLooper()).post(() -> onAlreadyConnected(topics));
                return;
            }

            // Prevent multiple simultaneous connection attempts
            if (connecting.get()) {
                log("Connection already in progress, ignoring duplicate request");
                return;
            }

            connecting.set(true);

            // Create a new client ID only when needed
            if (clientId == null || clientId.isEmpty()) {
                clientId = "afm_emp" + System.currentTimeMillis();
            }

            // The old client's resources are released before it is dropped. Errors are only
            // logged, so a new client is still built.
            if (client != null) {
                try {
                    client.unregisterResources();
                    client.close();
                } catch (Exception e) {
                    LoggerManager.getInstance().logException(e);
                }
            }

            client = new MqttAndroidClient(context, serverUri, clientId, Ack.AUTO_ACK, null, true, 100);

            // Every callback re-posts to the main looper, so flag updates happen on the same
            // thread as the posted public work.
            client.setCallback(new MqttCallbackExtended() {
                @Override
                public void connectComplete(boolean reconnect, String serverUri) {
                    new Handler(Looper.getMainLooper()).post(() -> onConnectComplete(reconnect, serverUri, topics, payload));
                }

                @Override
                public void connectionLost(Throwable cause) {
                    new Handler(Looper.getMainLooper()).post(() -> onConnectionLost(topics, payload));
                }

                @Override
                public void messageArrived(String topic, final MqttMessage message) {
                    new Handler(Looper.getMainLooper()).post(() -> onMessageArrived(message, topic));

                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken deliveryToken) {
                    new Handler(Looper.getMainLooper()).post(() -> onDeliveryComplete());
                }

                private void onConnectComplete(boolean reconnect, String serverUri, String[] topics, String payload) {
                    // The connecting guard is cleared here as well as in onConnectSuccess, because
                    // either callback may arrive first.
                    connecting.set(false);
                    connected = true;
                    if (reconnect) {
                        log("Reconnected: " + serverUri);
                    } else {
                        log("Connected: " + serverUri);
                    }

                    // With a payload, only the first topic receives it by publish, on the first
                    // connection of this client only, and no subscription is made; without one,
                    // all topics are subscribed.
                    if (topics != null && topics.length > 0) {
                        if (payload != null) {
                            if (!reconnect) {
                                publish(topics[0], payload);
                            }
                        } else {
                            ensureSubscribed(topics);
                        }
                    }
                }

                // The connecting guard is cleared first; otherwise scheduleReconnect would treat
                // the retry as a duplicate and drop it.
                private void onConnectionLost(String[] topics, String payload) {
                    connected = false;
                    connecting.set(false);
                    log("The Connection was lost.");
                    // A payload was already published on connect, so the retry carries neither it
                    // nor its topic.
                    scheduleReconnect(payload != null ? null : topics, null);
                }

                private void onDeliveryComplete() {
                    log("Delivery complete.");
                }

                // A malformed message is logged here instead of escaping into the client callback.
                private void onMessageArrived(MqttMessage message, String topic) {
                    try {
                        log("Incoming message: " + new String(message.getPayload()));
                        handleMessage(topic, message.getPayload());
                    } catch (Exception e) {
                        LoggerManager.getInstance().logException(e);
                    }
                }
            });

            // Automatic reconnect lets the client retry after a drop. connectComplete then fires
            // with reconnect set to true. A clean session of false asks the broker to keep
            // subscriptions and queued messages for the same client id.
            MqttConnectOptions options = new MqttConnectOptions();
            options.setAutomaticReconnect(true);
            options.setCleanSession(false);

            new Handler(Looper.getMainLooper()).post(() -> logConnecting());
            client.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    new Handler(Looper.getMainLooper()).post(() -> onConnectSuccess(topics));

                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    new Handler(Looper.getMainLooper()).post(() -> onConnectFailure(exception, topics, payload));
                }

                // The guard is cleared before scheduleReconnect for the same reason as in
                // onConnectionLost, and the retry keeps both topics and payload.
                private void onConnectFailure(Throwable exception, String[] topics, String payload) {
                    connecting.set(false);
                    log("Failed to connect: " + serverUri + " " + exception.getMessage());
                    scheduleReconnect(topics, payload);
                }

                // Allows up to 100 messages published while offline to be held in memory only.
                // With delete-oldest off, a full buffer refuses new messages. The requested topics
                // are subscribed here whether or not a payload was given.
                private void onConnectSuccess(String[] topics) {
                    DisconnectedBufferOptions disconnectedBufferOptions = new DisconnectedBufferOptions();
                    disconnectedBufferOptions.setBufferEnabled(true);
                    disconnectedBufferOptions.setBufferSize(100);
                    disconnectedBufferOptions.setPersistBuffer(false);
                    disconnectedBufferOptions.setDeleteOldestMessages(false);
                    connected = true;
                    connecting.set(false);
                    if (client != null)
                        client.setBufferOpts(disconnectedBufferOptions);
                    ensureSubscribed(topics);
                }
            });
        } catch (Exception e) {
            // Clearing the guard stops a failed setup from blocking every later connect; no retry
            // is scheduled from here.
            connecting.set(false);
            LoggerManager.getInstance().logException(e);
        }
    }

    private void connectAfterDelay(String[] topics, String payload) {
        connectWithTopics(topics, payload);
    }


    /**
     * Does nothing unless connected. Each non-empty topic is subscribed separately at QoS 0, and
     * every success logs the whole array. Any failure schedules a reconnect with the same topics;
     * scheduleReconnect drops it while another attempt is in progress.
     */
    private void subscribeTopics(String[] topics) {
        try {

            if (connected) {
                for (String topicString : topics) {
                    if (topicString == null || topicString.isEmpty()) {
                        continue;
                    }

                    client.subscribe(topicString, QoS.AtMostOnce.getValue(), null, new IMqttActionListener() {
                        @Override
                        public void onSuccess(IMqttToken asyncActionToken) {
                            log("Subscribed to " + topics.length + " topics: " + String.join(", ", topics));

                        }

                        @Override
                        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                            log("Failed to subscribe " + exception);
                            scheduleReconnect(topics, null);
                        }
                    });
                }
            }
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
            scheduleReconnect(topics, null);
        }
    }

    /**
     * Messages are used only while the user is logged in; otherwise the client unsubscribes from
     * their topic. When the shuttle listener map is non-empty, a topic with a registered listener
     * goes to the shuttle parser. When the map is empty, AFM_SOS text goes to location listeners
     * if any exist. Everything not handled falls through to a location parse. Exceptions are
     * reported rather than just logged.
     */
    private void handleMessage(String topic, byte[] payload) {
        try {
            MqttManagerUtils mqttManagerUtils = MqttManagerUtils.getInstance();

            if (PreferenceHelper.getInstance().getIsLoggedIn()) {

                LoggerManager.getInstance().logWarning("MQTT", "MessageReceived topic " + topic + " message ===== " + new String(payload));
                HashMap<String, LocationShuttleListener> locationShuttleListener = mqttManagerUtils.getLocationShuttleListener();
                String message = new String(payload);
                boolean handled = false;
                if (Commonutils.isMeaningful(topic)) {
                    if (Commonutils.isNotEmpty(locationShuttleListener)) {
                        if (locationShuttleListener.get(topic) != null) {
                            TraceShuttleScheduleVehicles traceShuttleScheduleVehicles = parseScheduleVehicles(message);
                            // parseScheduleVehicles never returns null, so the notification always
                            // runs.
                            if (traceShuttleScheduleVehicles != null)
                                mqttManagerUtils.notifyLocationShuttleListener(traceShuttleScheduleVehicles);
                            handled = true;
                        }
                    } else {
                        if (message.contains("AFM_SOS")) {
                            if (mqttManagerUtils.getLocationListeners() != null && mqttManagerUtils.getLocationListeners().size() > 0) {
                                LocationUpdate locationUpdate = parseLocationUpdate(message);
                                // The AFM_SOS path of parseLocationUpdate returns an empty update,
                                // so the channel set here is its only field.
                                locationUpdate.setChannel(topic);
                                mqttManagerUtils.notifyLocationListener(locationUpdate);
                                handled = true;

                            }

                        }

                    }

                    // This runs for every message on a meaningful topic, after the branches above,
                    // notifies location listeners unless a branch above already handled it, and
                    // records the time of the last transit.
                    if (!handled) {
                        LocationUpdate locationUpdate = parseLocationUpdate(message);
                        locationUpdate.setChannel(topic);
                        mqttManagerUtils.notifyLocationListener(locationUpdate);
                    }
                    // Reached only if the parsing and notifying above did not throw, so a
                    // malformed message leaves the previous time in place.
                    mqttManagerUtils.setLastSuccessfullTransit(System.currentTimeMillis());

                }
            } else {
                unsubscribeTopic(topic);
            }


        } catch (Exception exception) {
            LoggerManager.getInstance().reportException(exception);
        }

    }

    /**
     * Called by disconnect. Because the counter is static, this resets it for every instance.
     */
    public void resetAttempts() {
        attemptCount = 0;
    }

    /**
     * When there is no live connection, subscribing is left to the connect callbacks for these
     * topics; while another attempt is in progress, the request is retried shortly.
     */
    public void ensureSubscribed(String[] topics) {
        // For example, a call made while connecting with ["a"] re-posts itself every 500 ms until
        // the guard clears. A null or empty array skips this wait and, if not connected, starts a
        // connect with no topics.
        if (connecting.get() && topics != null && topics.length != 0) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> ensureSubscribed(topics), 500);
            return;
        }
        if (client == null || !connected) {
            connectWithTopics(topics, null);
            return;
        }

        if (topics != null && topics.length != 0) {
            // Posted rather than called directly, so the subscribe runs after the current
            // main-thread work.
            new Handler(Looper.getMainLooper()).post(() -> subscribeTopics(topics));
        }
    }

    public void unsubscribeTopic(String topic) {
        if (client != null && topic != null) {
            unsubscribeTopics(new String[]{topic});
        }
    }

    /**
     * Needs only a client and does not check `connected`. The result arrives asynchronously and is
     * only logged.
     */
    public void unsubscribeTopics(String[] topics) {
        if (client != null && topics != null && topics.length != 0) {
            IMqttToken unSubToken = client.unsubscribe(topics);
            unSubToken.setActionCallback(new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken iMqttToken) {
                    log("Successfully unsubscribed from " + topics.length + " topics");
                }

                @Override
                public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                    log("Failed to unsubscribe from topics: " + throwable.getMessage());
                }

            });
        }
    }

    public void connect() {
        connect(null, null);
    }

    public void connect(String topic) {
        connect(topic, null);
    }

    /**
     * A single topic is wrapped in a one-element array; a null topic becomes a null array, meaning
     * "connect without subscribing".
     */
    public void connect(String topic, String payload) {
        String[] topics = (topic != null) ? new String[]{topic} : null;
        connectWithTopics(topics, payload);
    }

    /**
     * Every connect path goes through this 500 ms delay. doConnect then chooses between
     * subscribing, ignoring the request and reconnecting.
     */
    public void connectWithTopics(String[] topics, final String payload) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> doConnect(topics, payload), 500);
    }

    /**
     * Does nothing unless the connection is live, so a connect still in flight is not stopped. The
     * flags are cleared immediately instead of waiting for the asynchronous disconnect to finish.
     */
    public void disconnect() {
        if (client != null && connected) {
            client.disconnect();
            connected = false;
            connecting.set(false);
            log("Disconnected!");
            resetAttempts();
        }
    }

    /**
     * When connected, the payload is sent as UTF-8 with MqttMessage's default QoS. Otherwise a
     * connect is started that publishes the payload to this topic once, on the client's first
     * connectComplete.
     */
    public void publish(String topic, String payload) {
        if (client != null && connected) {
            MqttMessage message = new MqttMessage();
            message.setPayload(payload.getBytes(StandardCharsets.UTF_8));

            if (connected) {
                client.publish(topic, message);
                log("Message Published to " + topic);
                if (!connected) {
                    log(client.getBufferedMessageCount() + " messages in buffer.");
                }
            } else {
                log("Not connected");
            }
        } else {
            connect(topic, payload);
        }
    }
}
