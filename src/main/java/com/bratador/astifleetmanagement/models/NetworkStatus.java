package com.bratador.astifleetmanagement.models;

/**
 * The event posted on the EventBus when the device goes on or off line. It is the
 * {@link com.bratador.astifleetmanagement.others.mqtt.NetworkStatus} callback made into a value:
 * onConnect and onDisconnect set the state that isConnected reads.
 */
public class NetworkStatus implements com.bratador.astifleetmanagement.others.mqtt.NetworkStatus {

    private boolean connected;

    public NetworkStatus() {
    }

    public NetworkStatus(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    @Override
    public void onConnect() {
        connected = true;
    }

    @Override
    public void onDisconnect() {
        connected = false;
    }
}
