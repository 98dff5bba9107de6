/*
 * Listens for nearby BLE messages and hands the text of each found message to NearByMangaer as a
 * waiting submission. It also holds Nearby Connections callbacks that request, auto-accept and log
 * point-to-point connections. One shared instance is built on the first getInstance call and keeps
 * that first Context for every Nearby client it makes. subscribeToMessages must run before
 * unsubscribeFromMessages does anything, because it creates the listener that unsubscribe removes.
 * On the connection side, discoveryCallback requests a connection for each found endpoint,
 * connectionCallback accepts it with a new payload listener and records the endpoint id on an OK
 * result, and payloads are only logged.
 */
package com.bratador.astifleetmanagement.others.utils;

import android.content.Context;

import com.google.android.gms.nearby.Nearby;
import com.google.android.gms.nearby.connection.ConnectionInfo;
import com.google.android.gms.nearby.connection.ConnectionLifecycleCallback;
import com.google.android.gms.nearby.connection.ConnectionResolution;
import com.google.android.gms.nearby.connection.ConnectionsStatusCodes;
import com.google.android.gms.nearby.connection.DiscoveredEndpointInfo;
import com.google.android.gms.nearby.connection.EndpointDiscoveryCallback;
import com.google.android.gms.nearby.connection.Payload;
import com.google.android.gms.nearby.connection.PayloadCallback;
import com.google.android.gms.nearby.connection.PayloadTransferUpdate;
import com.google.android.gms.nearby.messages.BleSignal;
import com.google.android.gms.nearby.messages.Message;
import com.google.android.gms.nearby.messages.MessageFilter;
import com.google.android.gms.nearby.messages.MessageListener;
import com.google.android.gms.nearby.messages.MessagesClient;
import com.google.android.gms.nearby.messages.MessagesOptions;
import com.google.android.gms.nearby.messages.NearbyPermissions;
import com.google.android.gms.nearby.messages.Strategy;
import com.google.android.gms.nearby.messages.SubscribeOptions;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.interfaces.ShuttleWaitingListener;
import com.bratador.astifleetmanagement.managers.NearByMangaer;

import java.io.UnsupportedEncodingException;

public class NearBySearch implements ShuttleWaitingListener, AsyncTaskCompleteListener {
    private static NearBySearch instance = null;
    private static final Strategy messageStrategy = new Strategy.Builder().setTtlSeconds(Strategy.TTL_SECONDS_MAX).build();
    private MessagesClient messagesClient;
    private Context context;
    private static final  com.google.android.gms.nearby.connection.Strategy connectionStrategy =  com.google.android.gms.nearby.connection.Strategy.P2P_POINT_TO_POINT;
    /**
     * Set by connectionCallback when a connection result is STATUS_OK and null until then. It
     * keeps the last id after a disconnect, since onDisconnected only logs.
     */
    private String remoteEndpointId = null;
     /**
      * Created by subscribeToMessages and checked by unsubscribeFromMessages. A second subscribe
      * replaces it, so unsubscribe then removes only the newest listener.
      */
     MessageListener messageListener;

    private NearBySearch(Context context) {
        this.context = context;
    }

    /**
     * Creates the instance on the first call only. The Context passed on any later call is
     * ignored, so every Nearby client built here uses the first caller's Context.
     */
    public static NearBySearch getInstance(Context context) {
        if (instance == null) {
            instance = new NearBySearch(context);
        }
        return instance;
    }

    /**
     * Passed as the first argument of requestConnection, which the Connections API treats as this
     * device's endpoint name shown to the remote side.
     */
    private String getServiceId() {
        return "AFM-" + "employee";
    }

    /**
     * Builds a messages client with BLE permission, then subscribes with BLE_ONLY scanning. The
     * filter admits only messages of the given namespace and type, so other publishers' messages
     * never reach the listener. Calling this again builds a new client and listener without
     * removing the earlier subscription.
     */
    public void subscribeToMessages() {
        messagesClient = Nearby.getMessagesClient(context, new MessagesOptions.Builder()
                .setPermissions(NearbyPermissions.BLE)
                .build());
        messageListener = new MessageListener() {
            @Override
            public void onBleSignalChanged(Message message, BleSignal bleSignal) {
                LoggerManager.getInstance().logError("NearbyAPI", "near : device is lost 2 " + bleSignal);
            }

            @Override
            public void onFound(Message message) {
                // The content bytes are turned into text with the platform default charset and
                // passed on as the waiting entry. onFound is the only callback that forwards
                // anything; onLost and onBleSignalChanged just log.
                NearByMangaer.getInstance().submitWaiting(new String(message.getContent()));
                LoggerManager.getInstance().logError("NearbyAPI", "near : device is conneted 2 " + new String(message.getContent())+message.getNamespace());
            }

            @Override
            public void onLost(Message message) {
                LoggerManager.getInstance().logError("NearbyAPI", "near : device is lost 2 " + new String(message.getContent()));
            }
        };

        MessageFilter messageFilter = new MessageFilter.Builder()
                .includeNamespacedType("com.bratador.astifleetmanagement", "hello2")
                .build();

        SubscribeOptions subscribeOptions = new SubscribeOptions.Builder()
                .setStrategy(Strategy.BLE_ONLY)
                .setFilter(messageFilter)
                .build();
        LoggerManager.getInstance().logError("NearbyAPI", "near : device is subscribe");
        // The catch handles exceptions thrown while starting the call. A subscription that fails
        // later reaches onSubscribeFailure instead.
        try {
            messagesClient.subscribe(messageListener, subscribeOptions)
                    .addOnSuccessListener(NearBySearch::onSubscribeSuccess)
                    .addOnFailureListener(NearBySearch::onSubscribeFailure);
        }catch (Exception e)
        {
            LoggerManager.getInstance().logError("NearbyAPI", "near : device is subscribe ; "+e);

        }
    }

    public void unsubscribeFromMessages() {
        if(messageListener!=null) {
            // Uses a new client from the same Context. The Messages API matches the subscription
            // by its listener object, so the stored messageListener must be the same one that was
            // passed to subscribe.
            Nearby.getMessagesClient(context).unsubscribe(messageListener);
        }
    }

    private static void onSubscribeSuccess(Void unused) {
        LoggerManager.getInstance().logError("NearbyAPI", "near : success ");

    }

    private static void onSubscribeFailure(Exception e) {
        LoggerManager.getInstance().logError("NearbyAPI", "near : failure " + e);
    }

    @Override
    public void onError(int requestCode, int errorCode, Object object) {

    }

    @Override
    public void onTaskCompleted(String dataJsonString, int responseCode, Object classModel) {

    }

    /**
     * Requests a connection with connectionCallback as soon as each endpoint is found. The
     * request's own outcome is only logged; the connection itself proceeds through
     * connectionCallback.
     */
    private final EndpointDiscoveryCallback discoveryCallback =
            new EndpointDiscoveryCallback() {
                @Override
                public void onEndpointFound(String endpointId, DiscoveredEndpointInfo info) {

                    Nearby.getConnectionsClient(NearBySearch.this.context)
                            .requestConnection(getServiceId(), endpointId, connectionCallback)
                            .addOnSuccessListener(
                                    (Void unused) ->  onRequestSuccess(unused))
                            .addOnFailureListener(
                                    (Exception e) -> onRequestFailure(e));
                }



                @Override
                public void onEndpointLost(String endpointId) {
                }

                private static void onRequestSuccess(Void unused) {
                    LoggerManager.getInstance().logError("NearbyAPI", "near ;+endpoint success");

                }

                private static void onRequestFailure(Exception e) {
                    LoggerManager.getInstance().logError("NearbyAPI", "near ;+endpoint fail"+e);

                }
            };

    /**
     * Accepts every initiated connection without any check and gives each one its own
     * ReceiveBytesPayloadListener.
     */
    private final ConnectionLifecycleCallback connectionCallback =
            new ConnectionLifecycleCallback() {
                @Override
                public void onConnectionInitiated(String endpointId, ConnectionInfo connectionInfo) {
                    LoggerManager.getInstance().logError("NearbyAPI", "near ;+connection startedID"+endpointId+connectionInfo.getEndpointName());
                    ReceiveBytesPayloadListener payloadCallback = new ReceiveBytesPayloadListener();
                    Nearby.getConnectionsClient(context).acceptConnection(endpointId, payloadCallback);
                }

                @Override
                public void onConnectionResult(String endpointId, ConnectionResolution result) {
                    // Only STATUS_OK records the endpoint; rejected or failed results leave
                    // remoteEndpointId unchanged.
                    if (result.getStatus().getStatusCode() == ConnectionsStatusCodes.STATUS_OK) {
                        remoteEndpointId = endpointId;
                        LoggerManager.getInstance().logError("NearbyAPI", "near : device is connected "+result.getStatus().getStatusMessage());
                    }
                }

                @Override
                public void onDisconnected(String endpointId) {
                    LoggerManager.getInstance().logError("NearbyAPI", "near : device is disconneted");

                }
            };
    /**
     * Only logs: received bytes are decoded as UTF-8, and transfer updates are logged with their
     * running byte count. Nothing is stored or passed on.
     */
    static class ReceiveBytesPayloadListener extends PayloadCallback {
        @Override
        public void onPayloadReceived(String endpointId, Payload payload) {
            byte[] receivedBytes = payload.asBytes();
            // Convert received bytes to a string

            try {
                // Naming a charset makes the String constructor declare the checked
                // UnsupportedEncodingException, so the catch is required even though every Java
                // platform supports UTF-8.
                LoggerManager.getInstance().logError("NearbyAPI", "near : device is conneted "+new String(receivedBytes, "UTF-8"));

            } catch (UnsupportedEncodingException e) {
                LoggerManager.getInstance().logException(e);

            }
        }

        @Override
        public void onPayloadTransferUpdate(String endpointId, PayloadTransferUpdate update) {
            LoggerManager.getInstance().logError("NearbyAPI", "near : device is conneted "+endpointId+"Update : "+update.getBytesTransferred());

        }
    }
}
