/*
 * Owns the Paho Android client and drives connecting, subscribing, publishing and retrying for the
 * app. Connection state lives in static flags shared with the callbacks. Once a connection
 * succeeds, isConnected and isConnecting are both true, and connectAndSubscribe treats that pair
 * as "ready to subscribe". Each fresh connect first releases the old client, then builds a new one
 * with automatic reconnect off. Failures are retried here on the main looper after 3 s.
 * subscribeUsingHttp is a separate HTTP request path, throttled by the last time a vehicle-channel
 * message arrived.
 */
package com.bratador.astifleetmanagement.others.mqtt;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.networking.HttpRequester;
import com.bratador.astifleetmanagement.others.utils.Const;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class MqttManager implements NetworkStatus,ConnectionStatusListener,AsyncTaskCompleteListener {


    private static final String TAG = "Mqttmanaer";
    private static ConnectionStatusListener connectionStatus;
    MqttAndroidClient mqttAndroidClient;
    static Context context;
    /**
     * Generated once per instance. Each new client appends the current time to it, so every client
     * id differs.
     */
    String clientId = MqttClient.generateClientId();

    /**
     * A static field of a nested class is set once, when the class first loads. Later changes to
     * the URL in preferences are not picked up.
     */
    static class Constants {
        public static String url = PreferenceHelper.getInstance().getMqttTCPtUrl();
    }

    /**
     * Static, so every instance and every callback reads and writes the same connection state.
     */
    public static boolean isConnecting=false;
    public static boolean isConnected=false;
    /**
     * Counts consecutive failures in connectAndSubscribe; it is reset on success and by each
     * getInstance call.
     */
    public static int reconnctTryCounter = 0;

    private static MqttManager mqttManager;

    public static MqttManager getExistingInstance(){
        return mqttManager;
    }

    /**
     * Each call resets the retry counter, including calls made from MqttCallBack.
     */
    public static MqttManager getInstance(Context context) {
        if (mqttManager == null)
            mqttManager = new MqttManager(context);
        resetRetryCounter();
        return mqttManager;
    }

    /**
     * Registers itself as the connection listener and marks reconnection as required.
     */
    public MqttManager(Context context) {
        setContext(context);
        intializeClient();
        MqttManagerUtils.getInstance().setConnectionStatusListener(this);
        MqttManagerUtils.setIsReconnectionRequired(true);

    }

    /** Ends the client being replaced, so that it reconnects no more beside the new one. */
    private void releaseClient() {
        if (mqttAndroidClient != null) {
            mqttAndroidClient.unregisterResources();
            mqttAndroidClient.close();
        }
    }

    /**
     * Builds the client only if none exists and attaches the shared MqttCallBack.
     */
    private void intializeClient(){
        if (mqttAndroidClient==null) {
            mqttAndroidClient = new MqttAndroidClient(context, Constants.url, clientId + System.currentTimeMillis());
            mqttAndroidClient.setCallback(MqttCallBack.getMqttCallBack());
        }
    }

    /**
     * Clears both flags first so that connect's guard lets the retry through. It then waits 3 s on
     * the main looper before trying again. This path does not read the retry counter.
     */
    private void reconnect(){
        LoggerManager.getInstance().logDebug("MQTT", "Connection Failed");
        updateDisconnectStatus();
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            LoggerManager.getInstance().logWarning("MQTT", "From Connect()");
            LoggerManager.getInstance().logWarning(TAG, "Reconnection attempt -" + reconnctTryCounter);
            connectIfRequired();
        }, 3000);
    }

    public static void resetRetryCounter() {
        reconnctTryCounter = 0;
    }

    /**
     * Static entry point so the anonymous listener in connect can start a retry.
     */
    static void triggerReconnect(MqttManager mqttManager){
        mqttManager.reconnect();
    }

    private void setContext(Context applicationContext) {
        this.context = applicationContext;
    }

    /**
     * Success and failure both clear the state and turn off the reconnection-required flag, so the
     * outcome of the disconnect does not matter afterwards.
     */
    public void Disconnect() {
        try {
            IMqttToken disconToken;

            if (mqttAndroidClient!=null) {
                disconToken = mqttAndroidClient.disconnect();
                if (disconToken!=null) {
                    disconToken.setActionCallback(new IMqttActionListener() {
                        @Override
                        public void onSuccess(IMqttToken asyncActionToken) {
                            updateDisconnectStatus();
                            MqttManagerUtils.setIsReconnectionRequired(false);
                            LoggerManager.getInstance().logWarning(TAG, "MQTT disconnected");
                        }

                        @Override
                        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                            updateDisconnectStatus();
                            MqttManagerUtils.setIsReconnectionRequired(false);
                            LoggerManager.getInstance().logWarning(TAG, "MQTT disconnected");
                        }
                    });
                }
            }
        } catch (MqttException e) {
            LoggerManager.getInstance().logException(e);
        }catch (Exception e){
            LoggerManager.getInstance().logException(e);
        }
    }

    /**
     * Locks on this and checks both flags, so a second call made while a connect is pending does
     * nothing.
     */
    public void connect() {
        synchronized (this) {
            if ((!isConnected) && (!isConnecting)) {
                isConnecting = true;
                LoggerManager.getInstance().logDebug("MQTT", "Connection Intialized");
                // The old client is released before a new one replaces the field.
                releaseClient();
                mqttAndroidClient = new MqttAndroidClient(ApplicationController.getFallbackContext(), Constants.url, clientId + System.currentTimeMillis());
                mqttAndroidClient.setCallback(new MqttCallBack());


                MqttConnectOptions mqttConnectOptions = new MqttConnectOptions();
                // With automatic reconnect off, all retries come from reconnect and
                // connectAndSubscribe. Clean session off keeps the broker-side session between
                // connects.
                mqttConnectOptions.setAutomaticReconnect(false);
                mqttConnectOptions.setCleanSession(false);
                try {
                    mqttAndroidClient.connect(mqttConnectOptions, null, new IMqttActionListener() {
                        @Override
                        public void onSuccess(IMqttToken asyncActionToken) {
                            // Queues up to 100 outgoing messages in memory while disconnected.
                            // When the buffer is full, new messages are not accepted in place of
                            // old ones.
                            DisconnectedBufferOptions disconnectedBufferOptions = new DisconnectedBufferOptions();
                            disconnectedBufferOptions.setBufferEnabled(true);
                            disconnectedBufferOptions.setBufferSize(100);
                            disconnectedBufferOptions.setPersistBuffer(false);
                            disconnectedBufferOptions.setDeleteOldestMessages(false);
                            isConnected = true;
                            // isConnecting is left true, so after success both flags read true.
                            reconnctTryCounter = 0;
                            mqttAndroidClient.setBufferOpts(disconnectedBufferOptions);
                        }

                        @Override
                        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                            exception.printStackTrace();
                            // Schedules a retry 3 s later, with no limit on the number of
                            // attempts.
                            MqttManager.triggerReconnect(MqttManager.this);
                        }
                    });
                } catch (MqttException e) {
                    LoggerManager.getInstance().logException(e);
                    // A synchronous connect error takes the same retry path as an asynchronous
                    // failure.
                    reconnect();
                }
            }
        }
    }

    /**
     * The finally block runs even when disconnect throws, so the flags and clientId are always
     * reset.
     */
    public void updateDisconnectStatus(){
        try {
            mqttAndroidClient.disconnect();
        } catch (MqttException e) {

        } finally {
            clientId = null;
            isConnecting = false;
            isConnected = false;
        }
    }

    /**
     * Subscribes directly only when both flags are true, which is the state left by a successful
     * connect. Any other state starts a new connection and subscribes once it succeeds.
     */
    public synchronized void connectAndSubscribe(String topic) {
        synchronized (this) {
            if (isConnected && isConnecting) {
                subscribe(topic, 0);
            } else {
                isConnecting = true;
                LoggerManager.getInstance().logWarning("MQTT", "Connection Intialized");
                releaseClient();
                mqttAndroidClient = new MqttAndroidClient(ApplicationController.getFallbackContext(), Constants.url, clientId + System.currentTimeMillis());
                mqttAndroidClient.setCallback(new MqttCallBack());

                MqttConnectOptions mqttConnectOptions = new MqttConnectOptions();
                mqttConnectOptions.setAutomaticReconnect(false);
                mqttConnectOptions.setCleanSession(false);
                try {
                    mqttAndroidClient.connect(mqttConnectOptions, null, new IMqttActionListener() {
                        @Override
                        public void onSuccess(IMqttToken asyncActionToken) {
                            LoggerManager.getInstance().logDebug("MQTT", "Connected");
                            DisconnectedBufferOptions disconnectedBufferOptions = new DisconnectedBufferOptions();
                            disconnectedBufferOptions.setBufferEnabled(true);
                            disconnectedBufferOptions.setBufferSize(100);
                            disconnectedBufferOptions.setPersistBuffer(false);
                            disconnectedBufferOptions.setDeleteOldestMessages(false);

                            mqttAndroidClient.setBufferOpts(disconnectedBufferOptions);
                            isConnected = true;
                            reconnctTryCounter = 0;
                            // Subscribing inside onSuccess means the topic is only requested once
                            // the client is connected.
                            subscribe(topic, 0);

                        }

                        @Override
                        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                            LoggerManager.getInstance().logWarning("MQTT", "Connection Failed");
                            updateDisconnectStatus();
                            // For example, with the counter at 9 a failure raises it to 10 and no
                            // further retry is scheduled. A success or a call to getInstance sets
                            // it back to 0.
                            reconnctTryCounter = reconnctTryCounter + 1;
                            LoggerManager.getInstance().logWarning("MQTT", "Retry Counter-->" + reconnctTryCounter);
                            if (reconnctTryCounter < 10) {
                                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                    LoggerManager.getInstance().logWarning("MQTT", "From ConnectAndSubscribe(topic)");
                                    LoggerManager.getInstance().logWarning(TAG, "Reconnection attempt -" + reconnctTryCounter);
                                    connectIfRequiredAndSubscribe(topic);
                                }, 3000);
                            }
                        }
                    });

                } catch (MqttException e) {
                    LoggerManager.getInstance().logException(e);
                    // A synchronous connect error clears the state but schedules no retry.
                    updateDisconnectStatus();
                }
            }
        }
    }


    /**
     * A missing client counts as not connected even when the flag says connected.
     */
    public void connectIfRequired() {
        if (!isConnected || (mqttAndroidClient == null)) {
            LoggerManager.getInstance().logDebug("MQTT", "Connection Check failed");
            connect();
        } else {
            LoggerManager.getInstance().logDebug("MQTT", "Already Connected");
        }
    }

    /**
     * Same check as connectIfRequired, but it subscribes to the topic on either path.
     */
    public synchronized void connectIfRequiredAndSubscribe(String topic) {
        if (!isConnected || (mqttAndroidClient == null)) {
            LoggerManager.getInstance().logDebug("MQTT", "Connection Check failed");
            connectAndSubscribe(topic);
        } else {
            LoggerManager.getInstance().logDebug("MQTT", "Already Connected");
            subscribe(topic, 0);
        }
    }

    public String getClientId() {
        if (clientId == null) {
            clientId = clientId + System.currentTimeMillis();
        }
        return clientId;
    }

    public ConnectionStatusListener getConnectionStatusListener() {
        return connectionStatus;
    }

    /**
     * The payload is sent as UTF-8 bytes. Any error, including having no client yet, is logged and
     * the message is dropped.
     */
    public void publish(String topic, String msg) {
        try {
            LoggerManager.getInstance().logWarning(TAG, "Publish->" + msg);
            MqttMessage message = new MqttMessage(msg.getBytes(StandardCharsets.UTF_8));
            mqttAndroidClient.publish(topic, message);

        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);

        }
    }


    /**
     * connect is asynchronous, so the thread sleeps 2 s to give it time before subscribing.
     * Calling this on the main thread blocks that thread for the whole wait.
     */
    public void subscribe(String topic, int qos) {
        LoggerManager.getInstance().logWarning(TAG, "Inside subscribe");
        if ((mqttAndroidClient == null) || (!isConnected)) {
            connect();
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                LoggerManager.getInstance().reportException(e);
            }
        }
        try {
            IMqttToken subToken = mqttAndroidClient.subscribe(topic, qos);
            subToken.setActionCallback(new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    LoggerManager.getInstance().logWarning(TAG, "Subscribed! " + asyncActionToken);
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    // The subscription could not be performed, maybe the user was not
                    // authorized to subscribe on the specified topic e.g. using wildcards
                    isConnected = false;
                    isConnecting = false;
                    exception.printStackTrace();
                }
            });
        } catch (MqttException e) {
            LoggerManager.getInstance().logException(e);
        }
    }

    /**
     * A null topic or missing client returns silently, and the unsubscribe result is ignored.
     */
    public void unSubscribe(final String topic) {
        if (topic == null || mqttAndroidClient == null)
            return;
        try {
            IMqttToken subToken = mqttAndroidClient.unsubscribe(topic);
            subToken.setActionCallback(new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                }
            });
        } catch (MqttException e) {
            LoggerManager.getInstance().logException(e);
        }
    }

    /**
     * Dropping the client makes the next connectIfRequired build a new one.
     */
    @Override
    public void onDisconnected() {
        isConnected=false;
        mqttAndroidClient=null;
    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onDisconnect() {

    }

    @Override
    public void onConnect() {

    }

    /**
     * Receives the result of the HTTP request made by subscribeUsingHttp; the response is only
     * logged.
     */
    @Override
    public void onTaskCompleted(String response, int requestCode, Object data) {
        LoggerManager.getInstance().logWarning("MQTT","HTTP Response ==="+response);
    }

    @Override
    public void onError(int statusCode, int requestCode, Object data) {

    }
    /**
     * Sends at most one request per 20 s window after the last vehicle-channel message. For
     * example, with the last message at t=0, a call at t=15000 does nothing. A call at t=25000
     * sends the request and moves the stamp to 25000.
     */
    public void subscribeUsingHttp(String topic){
        MqttManagerUtils mqttManagerUtils=MqttManagerUtils.getInstance();
        if (System.currentTimeMillis()-mqttManagerUtils.getLastSuccessfullTransit()>20000) {
            mqttManagerUtils.setLastSuccessfullTransit(System.currentTimeMillis());
            HashMap<String,String> map=new HashMap<>();
            String httpmqtturl="http://pushservice.example:8161/api/message?destination=topic://";
            map.put("url", httpmqtturl + topic);
            LoggerManager.getInstance().logWarning("MQTT", "map" + map);
            // Request code 57 identifies this call; the response comes back to onTaskCompleted.
            new HttpRequester(ApplicationController.getFallbackContext(), Const.statusNone, map, 57, this, true);
        }

    }
}
