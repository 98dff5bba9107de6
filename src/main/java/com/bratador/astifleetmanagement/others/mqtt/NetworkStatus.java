/*
 * Network up and down callbacks; MqttManager implements both as empty methods.
 */
package com.bratador.astifleetmanagement.others.mqtt;

public interface NetworkStatus {
    void onConnect();
    void onDisconnect();
}
