// Stand-in for the MQTT Android service's MqttAndroidClient (info.mqtt.android.service, hannesa2
// fork, served by JitPack only). It hands every call on to the served paho client,
// org.eclipse.paho.client.mqttv3.MqttAsyncClient, which talks MQTT over the network to the
// broker at serverURI. The library runs that client inside an Android service; this stand-in
// runs it in the app's process, so the service settings (the last two constructor arguments)
// are taken and not used. Only the members the app calls are here.
package info.mqtt.android.service;

import android.content.Context;

import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MqttAndroidClient {

    private final MqttAsyncClient client;
    private boolean buffering;

    public MqttAndroidClient(Context context, String serverURI, String clientId, Ack ackType,
                             MqttClientPersistence persistence, boolean serviceInForeground,
                             int serviceNotificationId) {
        try {
            client = new MqttAsyncClient(serverURI, clientId,
                    persistence != null ? persistence : new MemoryPersistence());
        } catch (MqttException e) {
            throw rethrow(e);
        }
        // AUTO_ACK: paho acknowledges each message once messageArrived returns.
        client.setManualAcks(false);
    }

    public void setCallback(MqttCallback callback) {
        client.setCallback(callback);
    }

    public IMqttToken connect(MqttConnectOptions options, Object userContext, IMqttActionListener callback) {
        try {
            return client.connect(options, userContext, callback);
        } catch (MqttException e) {
            throw rethrow(e);
        }
    }

    public void setBufferOpts(DisconnectedBufferOptions bufferOpts) {
        client.setBufferOpts(bufferOpts);
        buffering = true;
    }

    public IMqttToken subscribe(String topic, int qos, Object userContext, IMqttActionListener callback) {
        try {
            return client.subscribe(topic, qos, userContext, callback);
        } catch (MqttException e) {
            throw rethrow(e);
        }
    }

    public IMqttToken unsubscribe(String[] topics) {
        try {
            return client.unsubscribe(topics);
        } catch (MqttException e) {
            throw rethrow(e);
        }
    }

    public IMqttToken disconnect() {
        try {
            return client.disconnect();
        } catch (MqttException e) {
            throw rethrow(e);
        }
    }

    /**
     * The library unbinds its service and receivers here, so the service's callbacks no longer
     * reach this client; this stand-in has no service and drops its callback instead.
     */
    public void unregisterResources() {
        client.setCallback(null);
    }

    /**
     * Ends the client for good: a closed paho client stops its automatic reconnect. The library's
     * service reports a failure (still connected or connecting) to no caller, and so does this.
     */
    public void close() {
        try {
            client.close();
        } catch (MqttException e) {
            // not closed: the client is still connected or connecting
        }
    }

    public IMqttDeliveryToken publish(String topic, MqttMessage message) {
        try {
            return client.publish(topic, message);
        } catch (MqttException e) {
            throw rethrow(e);
        }
    }

    /** Without buffer options nothing is buffered (paho has no buffer to count then). */
    public int getBufferedMessageCount() {
        return buffering ? client.getBufferedMessageCount() : 0;
    }

    /** The library is Kotlin and throws MqttException unchecked; so does this stand-in. */
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException rethrow(Throwable e) throws E {
        throw (E) e;
    }
}
